/*
 * Abstract checked exception base that passes only a message up to Exception.
 */
package jp.garsaza.celldesigner.exception;

public abstract class CellDesignerException extends Exception {


    public CellDesignerException(String msg) {
        super(msg);
    }
}

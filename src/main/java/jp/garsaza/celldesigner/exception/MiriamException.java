/*
 * Concrete checked exception in the CellDesignerException family, carrying only a message.
 */
package jp.garsaza.celldesigner.exception;

public class MiriamException extends CellDesignerException {


    public MiriamException(String msg) {
        super(msg);
    }
}

/*
 * Checked exception with an optional message; it adds nothing to Exception.
 */
package jp.garsaza.sbml;

public class SIdFormatException extends Exception {

    public SIdFormatException(){
        super();
    }
    
    public SIdFormatException(String message){
        super(message);
    }
    
}

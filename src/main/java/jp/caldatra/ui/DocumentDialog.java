/*
 * Holds the name, size, title and last button choice for a document settings dialog. showDialog
 * builds a modal ActiveDialog, which reads and writes these fields, and returns lastOption once
 * the dialog closes. lastOption starts at 0 and is not reset between calls, so a window closed
 * without either button returns whatever value it held before.
 */
package jp.caldatra.ui;

import java.awt.Dimension;
import java.awt.Frame;

public class DocumentDialog {
    public static final int APPROVE_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    public static final int ERROR_OPTION = 3;

    private String documentName="";
    private Dimension documentSize=new Dimension(0,0);
    private String dialogTitle="Document Setting";
    private int lastOption=0;

    public DocumentDialog(){
      super();
    }

    /**
     * The given Dimension is stored as is; an approved dialog replaces it with a new Dimension
     * rather than changing it.
     */
    public DocumentDialog(String name,Dimension size){
      documentName=name;
      documentSize=size;
    }

    public String getDocumentName(){
      return(documentName);
    }

    public Dimension getDocumentSize(){
      return(documentSize);
    }

    public void setDialogTitle(String title){
      dialogTitle=title;
    }

    public void setDocumentName(String name){
      documentName=name;
    }

    public void setDocumentSize(Dimension size){
      documentSize=size;
    }

    protected void setLastOption(int option){
      lastOption=option;
    }

    public int showDialog(Frame parent) {
    	ActiveDialog dialog = new ActiveDialog(this, parent, dialogTitle);
    	// Blocks until the modal dialog is disposed, so lastOption has been set by then.
    	dialog.show();
        return(lastOption);
    }

    public int showDialog() {
    	ActiveDialog dialog = new ActiveDialog(this, dialogTitle);
    	dialog.show();
        return(lastOption);
    }
}

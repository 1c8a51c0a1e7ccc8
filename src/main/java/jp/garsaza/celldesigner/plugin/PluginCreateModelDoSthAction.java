/*
 * Base for create-model plugin actions. Each event is logged, the base model XML file is handed to
 * the main window's plugin-started hook, and processMyAction runs only if that hook returns true.
 * Any failure shows a single error dialog.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBModel;

	public abstract class PluginCreateModelDoSthAction extends PluginDoSthAbstractAction{
		
		/** 
		 * Modelを生成できなかった時の警告メッセージ 
		 */ 
		private static final String strCreateModelErrMessage = "Can not create Model.";
		
		final public void actionPerformed(ActionEvent e) {
			
			SBEventRecorder.addLog(SBEventRecorder.getOperationName(30) + "\tOBJECTLIST=[]");
			
			File xmlFileBase = null;
			try{
				xmlFileBase = SBModel.getBaseModelXmlFile(null);
				boolean bParentSaved = true;
				if(!MainWindow.getLastInstance().setPluginStartedEvent(e, xmlFileBase, bParentSaved, false)) {
					// A false result from the hook is turned into an exception, so it reaches the
					// same error dialog as any other failure in this block.
					throw new Exception();
				}
				processMyAction(e);				
			}
			catch (Exception myErr){
				JOptionPane.showMessageDialog(
						null,
						strCreateModelErrMessage, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}

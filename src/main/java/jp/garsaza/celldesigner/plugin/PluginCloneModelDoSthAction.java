/*
 * Base for clone-model plugin actions: each event is logged as operation 30 with an empty object
 * list and then handed to processMyAction; actionPerformed is final, so subclasses cannot skip the
 * log.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;

import jp.garsaza.celldesigner.SBEventRecorder;

	public abstract class PluginCloneModelDoSthAction extends PluginDoSthAbstractAction{
		
		final public void actionPerformed(ActionEvent e) {
			SBEventRecorder.addLog(SBEventRecorder.getOperationName(30) + "\tOBJECTLIST=[]");
						
			processMyAction(e);
			
		}
		
	}

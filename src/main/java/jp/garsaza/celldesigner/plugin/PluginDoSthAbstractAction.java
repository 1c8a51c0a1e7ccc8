/*
 * Shared runner for plugin actions: processMyAction wraps the subclass's myActionPerformed in an
 * event group on the current model, with event logging turned off while it runs.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

	public abstract class PluginDoSthAbstractAction extends AbstractAction implements PluginActionListener{
		
		protected void processMyAction(ActionEvent e) {
			SBModel sbm = null;
			try {
				sbm = MainWindow.getLastInstance().getCurrentModel().getSBModel();
				if(sbm != null){
					sbm.setEventLogOutputEnable(false);
					sbm.eventGroupBegan(null);
					myActionPerformed(e);
				}
				
			} catch (Exception myErr){
			} finally { 
				// Runs even when the action throws, so whenever a model was found the group is
				// closed, logging is turned back on and the selection is refreshed; exceptions
				// from the action itself are swallowed.
				if(sbm != null) {
					sbm.eventGroupEnded(null);
					sbm.setEventLogOutputEnable(true);
					
					try {
						MainWindow mw = MainWindow.getLastInstance();
				        mw.componentSelectionChanged();
					} catch(Exception repaintErr){
						
					}
				}
				
			}
		}
		
	}

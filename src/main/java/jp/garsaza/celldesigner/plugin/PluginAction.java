/*
 * Base Swing action that runs a plugin's myActionPerformed inside CellDesigner's bookkeeping. It
 * runs only if the main window accepts the start event. While it runs, the current model is
 * flagged as running a plugin. All of its edits share one event group, with event logging turned
 * off. Afterwards the selection is refreshed.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

public abstract class PluginAction extends AbstractAction implements PluginActionListener {
	/**
	 * Final, so subclasses supply behaviour only through myActionPerformed.
	 */
	public final void actionPerformed( ActionEvent e){
		if( MainWindow.getLastInstance().setPluginStartedEvent( e)){
			SBModel sbmodel = null;
			try{
			    sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			    sbmodel.setPluginIsRunning( true);
			    processMyAction( e, sbmodel);
			}catch(Exception exc){
			}finally{
			    // sbmodel stays null if no current model could be fetched, so the flag is reset
			    // only when it was set.
			    if( sbmodel != null){
				sbmodel.setPluginIsRunning( false);
			    }
			}
		}
	}

	private void processMyAction( final ActionEvent e, final SBModel sbmodel) {
		if( sbmodel == null){
			return;
		}		
		try{
		    sbmodel.setEventLogOutputEnable( false);
			sbmodel.eventGroupBegan( null);
			myActionPerformed( e);
		}catch(Exception exc){
		}finally{
			// Done in finally so a failing action still closes the group and restores logging.
			sbmodel.eventGroupEnded( null);
			sbmodel.setEventLogOutputEnable( true);
			try{
				MainWindow.getLastInstance().componentSelectionChanged();
			}catch(Exception exc){
			}
		}
	}
}

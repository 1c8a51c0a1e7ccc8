package com.lorsalix.panther.pathway.plugin;

import java.awt.event.ActionEvent;

import jp.garsaza.celldesigner.plugin.PluginAction;
import jp.garsaza.celldesigner.plugin.PluginModel;

public class CDToBioPAX3PluginAction extends PluginAction {

    CDBioPAX3Plugin plugin;
    
    public CDToBioPAX3PluginAction(CDBioPAX3Plugin plugin) {
	this.plugin = plugin;
    }

    /**
     * Does nothing when no model is selected in CellDesigner.
     */
    public void myActionPerformed(ActionEvent e) {
	final PluginModel pModel = plugin.getSelectedModel();
	if(pModel == null) {
	    return;
	}
    }


}// CDToBioPAX3PluginAction

package com.lorsalix.panther.pathway.plugin;

import java.awt.event.ActionEvent;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.plugin.PluginAction;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.util.CelldUtil;

import com.lorsalix.panther.pathway.converter.CDToBioPax3;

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
	// The selected model is the current one; it is prepared and converted as the File menu's
	// BioPAX export does.
	SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
	sbModel.setSBOTerm(sbModel.getModel());
	CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
	new CDToBioPax3(sbModel);
    }


}// CDToBioPAX3PluginAction

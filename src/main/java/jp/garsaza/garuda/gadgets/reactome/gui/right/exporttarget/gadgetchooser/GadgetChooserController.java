package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

/**
 * Defines all methods needed to communicate with GarudaGadgets
 */
public interface GadgetChooserController<V> extends Controller<V> {
	
	/** this asks the Garuda Gadget sender what is the currently selected exportFormat is.
	  * This is needed to find out which Garuda Gadgets can work with such a file */
	public void requestSelectedExportFormat();
	
	/** 
	 * Asks for the Garuda gadgets that can load files of the given type and extension.
	 * */
	public void sendRequestForLoadableGadgets(String fileType, String fileExtension);
	
	/** let all those Garuda Gadgetty things know that you pressed the button and finally want to use them. */
	public void newGadgetSelected(String gadgetName);
}

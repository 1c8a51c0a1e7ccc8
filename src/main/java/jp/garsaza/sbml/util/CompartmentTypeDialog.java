package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;

import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.SBase;

/**
 * Dialog to set the properties of a compartment type.
 */
public class CompartmentTypeDialog extends SBaseTypeDialog {
	/**
	 * This is the title returned by getDefaultDialogTitle.
	 */
	private static final String strDefaultDialogTitle = "CompartmentType";


	public CompartmentTypeDialog() {
		super();
	}
	
	
	public CompartmentTypeDialog(Dialog owner) {
		super(owner);
	}
	

	public CompartmentTypeDialog(Frame owner) {
		super(owner);
	}


    /**
     * return an initial object for dialog fields.<br> 
     */
	protected SBase createInitialObject() {
		// Each call returns a new CompartmentType as the initial object for the dialog fields.
		return LibSBMLUtil.createForCurrentModel(CompartmentType::new);
	}


	protected String getDefaultDialogTitle() {
		return strDefaultDialogTitle;
	}

}

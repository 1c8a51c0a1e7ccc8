/*
 * Builds twelve list panels for the lists of an SBML model, pairs each with an element dialog, and
 * returns a panel or dialog for a list constant. The constructor fills both arrays by panel index
 * 0 to 11 and marks every index as first showing. setModel then binds each panel to the matching
 * list of a libSBML Model, or to null. Public constants 0 to 7 equal their panel index, while 14
 * to 17 are shifted down by DIFFER to indices 8 to 11. The reaction dialog gets a listener that
 * refreshes the parameter panel. releaseAllPanels must come last because it nulls both arrays.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.lang.reflect.Constructor;

import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;

/**	
 * Holds a set of [ListPanel + SBaseDialog] pairs, one for each SBML list of a model
 * (function definitions, unit definitions, compartments, species, parameters, rules,
 * reactions, events, species types, compartment types, initial assignments and constraints).
 */
public class SBMLPanelLists {

	//////////////////////////////////////////////////////////////////////////
	//
	//	Static	variables(constants)
	//
	//////////////////////////////////////////////////////////////////////////
	public static final int LIST_OF_FUNCTION_DEFINITIONS = 0;
	public static final int LIST_OF_UNIT_DEFINITIONS 	 = 1;
	public static final int LIST_OF_COMPARTMENTS 		 = 2;
	public static final int LIST_OF_SPECIES 			 = 3;
	public static final int LIST_OF_PARAMETERS 			 = 4;
	public static final int LIST_OF_RULES 				 = 5;
	public static final int LIST_OF_REACTIONS 			 = 6;
	public static final int LIST_OF_EVENTS 				 = 7;
	public static final int LIST_OF_SPECIES_TYPES 		 = 14;
	public static final int LIST_OF_COMPARTMENT_TYPES 	 = 15;
	/**
	 * Number of panel slots. Both arrays and the first-showing flags are sized by it, so valid
	 * panel indices run 0 to 11.
	 */
	public static final int SIZE_OF_LISTS 				 = 12;
	// offset between the public list constants 14..17 and their panel index 8..11
	public static final int DIFFER 				 = 6;
	/**
	 * These constants have no panel slot. getSBaseListPanel and getElementDialog return null for
	 * 12 and 13; 9 through 11 are also the panel indices 9 through 11, which the callers walking
	 * the panels 0 to 11 read.
	 */
	public static final int LIST_OF_MODIFIER			 = 9;
	public static final int LIST_OF_PROTEIN 			 = 10;
	public static final int LIST_OF_GENE 				 = 11;
	public static final int LIST_OF_RNA 				 = 12;
	public static final int LIST_OF_ANTI_SENSE_RNA		 = 13;
	public static final int LIST_OF_INITIAL_ASSIGNMENTS  = 16;
	public static final int LIST_OF_CONSTRAINTS  		 = 17;

	/**
	 * Indexed by panel index, not by public constant: slot 8 holds species types and slot 11 holds
	 * constraints.
	 */
	private SBaseListPanel[] listPanel = new SBaseListPanel[SIZE_OF_LISTS];
	/**
	 * An entry stays null when its dialog class could not be built reflectively, and
	 * getElementDialog then returns null for that index.
	 */
	private SBaseDialog[] elementDialogs  = new SBaseDialog[SIZE_OF_LISTS];
	
	/**
	 * Simple class names, in panel-index order, of the dialogs loaded from this class's own
	 * package. Entry i is the dialog for panel i, so the order must match listTab and listToolTip.
	 */
	private static final String[] panelClassName = {
		"FunctionDefinitionDialog","UnitDefinitionDialog", "CompartmentDialog",
		"SpeciesDialog","ParameterDialog",
		"RuleDialog","ReactionDialog","EventDialog",
		"SpeciesTypeDialog","CompartmentTypeDialog","InitialAssignmentDialog" ,
		"ConstraintDialog"};

	private static final String[] dialogClassNameForRule = {
		"AlgebraicRuleDialog",
		"SpeciesConcentrationRuleDialog",
		"CompartmentVolumeRuleDialog",
		"ParameterRuleDialog"
	};
	private static final String[] elementClassNameForRule = {
		"AlgebraicRule",
		"SpeciesConcentrationRule",
		"CompartmentVolumeRule",
		"ParameterRule",
	};
	
	/**
	 * Tooltip per panel index; must keep twelve entries in the same order as panelClassName.
	 */
	private static final String[] listToolTip = { 
		"list Of Function Definitions", "list Of Unit Definitions", 
		"list Of Compartments", "list Of Species", "list Of Parameters",
		"list Of Rules", "list Of Reactions", "list Of Events",
		"list Of SpeciesTypes","list Of CompartmentTypes",
		"list Of InitialAssignments" , "list Of Constraints"};
	
	/**
	 * Tab name per panel index, also set as the panel's component name; same length and order as
	 * panelClassName.
	 */
	private static final String[] listTab = {
		"Functions", "UnitDefinitions", "Compartments", 
		"Species", "Parameters","Rules", 
		"Reactions", "Events",
		"SpeciesTypes", "CompartmentTypes",
		"InitialAssignments" , "Constraints"};


	//////////////////////////////////////////////////////////////////////////
	//
	//	Variables
	//
	//////////////////////////////////////////////////////////////////////////	
	private boolean[] isFirstShowing;

	//////////////////////////////////////
	// Constant
	//////////////////////////////////////
	private final int NONE = 501;
	private final int FRAME = 502;
	private final int DIALOG = 503;

	/**
	 * Main window handed to every panel and passed as the owner Frame argument when each dialog is
	 * constructed.
	 */
	private MainWindowAccess mainwindowaccess = null;

	//////////////////////////////////////////////////////////////////////////
	//
	//	Constructor
	//
	//////////////////////////////////////////////////////////////////////////
	public  SBMLPanelLists(MainWindowAccess access) {
		// Stored before initListPanels runs, because that method passes it to the panels and the
		// dialog constructors.
		mainwindowaccess = access;

		initListPanels();
		initIsFirstShowing();
	}

	//////////////////////////////////////////////////
	//
	//	Init List Panels
	//
	//////////////////////////////////////////////////
	private void initListPanels()
	{
		// For each panel index this creates the panel type that index needs, names it, and then
		// tries to build its dialog.
		for(int i = 0; i < (listPanel.length) ; i++)
		{
			// Rules, parameters and species get their own panel subclasses; every other index gets
			// a plain ListPanel.
			if( i == LIST_OF_RULES)
			{
				listPanel[i] = new RuleListPanel();
			}
			else if ( i == LIST_OF_PARAMETERS)//Parameter
			{
				listPanel[i] = new ParameterListPanel();
			}
			else if ( i ==  LIST_OF_SPECIES)//Species
			{
				listPanel[i] = new SpeciesListPanel();
			}
			else //default
			{
				listPanel[i] = new ListPanel();
			}

			listPanel[i].setName(listTab[i]);
			listPanel[i].setToolTipText(listToolTip[i]);
			listPanel[i].setMainWindowAccess( mainwindowaccess );

			SBaseDialog elementDialog = null;
			// The dialog class is looked up in the same package as this class; for example, index
			// 3 gives the package name plus ".SpeciesDialog".
			String dialogName = getClass().getPackage().getName() + "." + panelClassName[i];
			try
			{
				// each element dialog is built reflectively with the main window as its owner frame
				Constructor constructor = Class.forName( dialogName ).getConstructor( Class.forName("java.awt.Frame") );
				elementDialog = (SBaseDialog) constructor.newInstance( mainwindowaccess );
			}catch(Exception eX)
			{
				DebugPrinter.println( 1 , "SBMLPanelLists-initListDialogs-cannnot construct:" + panelClassName[i] +" ,skip");
				System.err.println( eX.getMessage() );
				// On any failure the panel keeps no element dialog and its elementDialogs slot
				// stays null. The loop moves on to the next index instead of aborting
				// construction.
				continue;
			}
			if( elementDialog != null)
			{
				// The title comes from LibSBMLUtil for the Model's list at the same index i.
				elementDialog.setTitle( LibSBMLUtil.getElementClassName( "Model",  i));
				listPanel[i].setElementDialog( elementDialog );
				// Kept here as well, so getElementDialog can return the dialog without going
				// through the panel.
				this.elementDialogs[i] = elementDialog;
			}
		}

		// DIFFER is 6, which is also the panel index of reactions, so this registers the listener
		// on the reaction dialog. It runs after the loop because the dialog must exist first.
		this.elementDialogs[DIFFER].addSBaseDialogListener( new ParameterListsReactionDilalogListener() );

	}

	///////////////////////////////////////////////
    /**
     *  Refreshes the parameter list whenever a reaction is created or updated.
	 */
	protected class ParameterListsReactionDilalogListener implements SBaseDialogListener{
		public void objectCreated( SBase element ){
			SBMLPanelLists.this.listPanel[ LIST_OF_PARAMETERS ].updateDialog();
		}
		public void objectUpdated( SBase element , String[] keys){
			SBMLPanelLists.this.listPanel[ LIST_OF_PARAMETERS ].updateDialog();
		}
		/**
		 * A cancel leaves the parameter panel as it is, since no reaction was created or changed.
		 */
		public void dialogCanceled( SBase element ){
			//Do Nothing
		}
	}

	
    /**
     * Binds each panel index to its list in the model. Indices 8 to 11 are matched by subtracting
     * DIFFER from the public constants; for example, 16 - 6 = 10 for initial assignments.
     */
    private void setListDialogs( Model model)
    {
		for( int i = 0 ; i < ( listPanel.length); i++) {
			if( model != null) {
				if( i == LIST_OF_FUNCTION_DEFINITIONS){
					listPanel[i].setSBaseList(  model.getListOfFunctionDefinitions() );
				}else if( i == LIST_OF_UNIT_DEFINITIONS){
					listPanel[i].setSBaseList(  model.getListOfUnitDefinitions() );
				}else if( i == LIST_OF_COMPARTMENTS){
					listPanel[i].setSBaseList(  model.getListOfCompartments() );
				}else if( i == LIST_OF_SPECIES){
					listPanel[i].setSBaseList(  model.getListOfSpecies() );
				}else if( i == LIST_OF_PARAMETERS){
					listPanel[i].setSBaseList(  model.getListOfParameters() );
				}else if( i == LIST_OF_RULES){
					listPanel[i].setSBaseList(  model.getListOfRules() );
				}else if( i == LIST_OF_REACTIONS){
					listPanel[i].setSBaseList(  model.getListOfReactions() );
				}else if( i == LIST_OF_EVENTS){
					listPanel[i].setSBaseList(  model.getListOfEvents() );
				}else if( i == LIST_OF_SPECIES_TYPES - DIFFER){
					listPanel[i].setSBaseList(  model.getListOfSpeciesTypes() );
				}else if( i == LIST_OF_COMPARTMENT_TYPES - DIFFER){
					listPanel[i].setSBaseList(  model.getListOfCompartmentTypes() );
				}else if( i == LIST_OF_INITIAL_ASSIGNMENTS - DIFFER){
					listPanel[i].setSBaseList(  model.getListOfInitialAssignments() );
				}else if( i == LIST_OF_CONSTRAINTS - DIFFER){
					listPanel[i].setSBaseList(  model.getListOfConstraints() );
				}else{
					listPanel[i].setSBaseList( null );
				}
			}else{
				// A null model clears every panel instead of leaving the lists of a previous model
				// in place.
				listPanel[i].setSBaseList( null );
			}
		}
	}

	//////////////////////////////////////////////////
	//
	//	Init Others
	//
	//////////////////////////////////////////////////
	private void initIsFirstShowing()
	{
		// One flag per panel index, each starting true.
		this.isFirstShowing = new boolean[SIZE_OF_LISTS];
		for(int i = 0; i < isFirstShowing.length ; i++)
		{
			isFirstShowing[i] = true;
		}
	}

	//////////////////////////////////////////////////
	//
	//	Action for Dialog which includes dialogs
	//
	//////////////////////////////////////////////////
	protected void updateChildDialog()
	{
		// Asks every panel that is present to refresh itself; null entries are skipped.
		for( int j = 0; j < SIZE_OF_LISTS ; j++)
		{
			SBaseListPanel childPanel = ( SBaseListPanel) listPanel[j];
			if( childPanel != null) {
                childPanel.updateDialog();
			}
		}
	}

	//////////////////////////////////////////////////
	//
	//	SBMLPanel-Set&Get Functions
	//
	//////////////////////////////////////////////////
	public void updateAllDialog()
	{
		// Public entry point; it does exactly what updateChildDialog does.
		updateChildDialog();
	}
	
	/**
	 * Replaces the lists shown by all panels; pass null to detach the model.
	 */
	public void setModel(Model model) {
		    setListDialogs( model);
	}
	
	//////////////////////////////////////////////////
	//
	//	setListElementDialogMode of the dialogs
	//
	//////////////////////////////////////////////////
    public void setInitialLocationTarget( Component initialLocation){
    }
    
	/**
	 * Applies mode to every panel except indices 8 and 9. For example, mode 0 sets panels 0 to 7,
	 * 10 and 11 to 0, while 8 and 9 get 1.
	 */
	public void setListElementDialogMode(int mode ) {
		// species types and compartment types always use mode 1
		for( int i = 0 ; i < (listPanel.length) ; i++) {
			if( i != LIST_OF_SPECIES_TYPES - DIFFER && i != LIST_OF_COMPARTMENT_TYPES - DIFFER ) {
				listPanel[i].setElementDialogMode( mode );
			} else {
				listPanel[i].setElementDialogMode( 1 );
			}
		}
    }	

	//////////////////////////////////////////////////
	//
	//	Get Lists
	//
	//////////////////////////////////////////////////
	public SBaseListPanel getSBaseListPanel ( int list_const) {
		// Constants 14 to 17 map to panel indices 8 to 11; for example, 17 gives 11 for
		// constraints. Values 0 to 11 index directly, and anything else, including 12, 13 and
		// negatives, returns null.
		if( (list_const == LIST_OF_SPECIES_TYPES) 
				|| (list_const == LIST_OF_COMPARTMENT_TYPES) 
				|| (list_const == LIST_OF_INITIAL_ASSIGNMENTS) 
				|| (list_const == LIST_OF_CONSTRAINTS) ){
			return listPanel[ list_const - DIFFER ];
		}
		else if( list_const >= 0 && list_const < SIZE_OF_LISTS){
			return listPanel[list_const];
		}
		return null;
	}
	//////////////////////////////////////////////////
	public SBaseDialog getElementDialog( int list_const)
	{
		// Uses the same mapping as getSBaseListPanel. It also returns null when the dialog at that
		// index could not be constructed.
		if( (list_const == LIST_OF_SPECIES_TYPES) 
				|| (list_const == LIST_OF_COMPARTMENT_TYPES) 
				|| (list_const == LIST_OF_INITIAL_ASSIGNMENTS) 
				|| (list_const == LIST_OF_CONSTRAINTS) )
		{
			return elementDialogs[ list_const - DIFFER ];
		}
		else if( list_const >= 0 && list_const < SIZE_OF_LISTS)
		{
			return elementDialogs[list_const];
		}
		return null;
	}
	
	/**
	 * Releases each panel, then drops both arrays, so this must be the last call made on the
	 * object.
	 */
	public void releaseAllPanels(){
		for( int i = 0; i < listPanel.length ; i++){
			listPanel[i].releaseAll();
			listPanel[i] = null;
			elementDialogs[i] = null;
		}
		listPanel = null;
		elementDialogs = null;
	}

}

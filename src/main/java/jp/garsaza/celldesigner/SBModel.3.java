package jp.garsaza.celldesigner;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GPointedContainer;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {

	// Referece
	private SBModelFrame sbframe;
	private SBMLDocument sbmlDocument;// libSBMLDocument
	private SBFactory factory;

	// Model
	private SBMLPanelLists sbmlPanelLists;
	private SBaseListPanel proteinListPanel;// protein
	private SBaseListPanel geneListPanel;// gene
	private SBaseListPanel rnaListPanel;// rna
	private SBaseListPanel antisensernaListPanel;// antisensernaListPanel
	private MyTreePanel myTreePanel;// Model Tree
	private Model model;

	private GStructure gStructure;

	// ListOf
	private ListOf listOfProteins;
	private ListOf listOfGenes;
	private ListOf listOfRNAs;
	private ListOf listOfAntiSenseRNAs;

	private SBEventRecorder recorder;// recorder
	private GStructureEditor editor;// GStructureEditor
	private SBModelNamespace namespace;// SBModelNamespace
	private SBModelHighlighter modelHighlighter;

	/**
	 * Null means no listeners; both fire methods then return without doing anything.
	 */
	private Vector listeners = null;

	// ProteinListPanelListener
	private ProteinListPanelListener pListPnlListener;
	// GeneListPanelListener
	private GeneListPanelListener gListPnlListener;
	// RNAListPanelListener
	private RNAListPanelListener rListPnlListener;
	// AntiSenseRNAListPanelListener
	private AntiSenseRNAListPanelListener asrListPnlListener;

	private HashMap hashModelAnnotation;
	private HashMap hashModelNotes;

	private HashMap hashSpeciesAnnotation;
	private HashMap hashSpeciesNotes;

	private HashMap hashCompartmentAnnotation;
	private HashMap hashCompartmentNotes;

	private HashMap hashParameterNotes;

	private HashMap hashFunctionNotes;

	private HashMap hashUnitNotes;

	private HashMap hashRuleNotes;

	private HashMap hashEventNotes;

	private HashMap hashSpeciesTypeNotes;

	private HashMap hashCompartmentTypeNotes;

	private HashMap hashInitialAssignmentNotes;

	private HashMap hashConstraintNotes;

	private HashMap hashReactionAnnotation;
	private HashMap hashReactionNotes;

	private HashMap hashKineticLawNotes;

	private HashMap hashSpeciesReferenceReactantsAnnotation;
	private HashMap hashSpeciesReferenceProductsAnnotation;

	private HashMap hashModifierSpeciesReferenceAnnotation;

	private HashMap hashProtein;
	private HashMap hashProteinNotes;

	private HashMap hashRNA;
	private HashMap hashRNANotes;

	private HashMap hashGene;
	private HashMap hashGeneNotes;

	private HashMap hashAntiSenseRNA;
	private HashMap hashAntiSenseRNANotes;

	void fireModelInformationChanged() {
		if (listeners == null)
			return;

		for (int i = 0; i < listeners.size(); i++) {
			((SBModelListener) listeners.elementAt(i)).modelInformationChanged(this);
		}
	}

	void fireComponentSelectionChanged() {
		if (listeners == null)
			return;

		for (int i = 0; i < listeners.size(); i++) {
			((SBModelListener) listeners.elementAt(i)).componentSelectionChanged();
		}
	}

	/** This method is called when the SBModel is disused. */
	public void releaseAll() {
		// remove SBaseListPanelListener
		proteinListPanel.removeSBaseListPanelListener(pListPnlListener);
		pListPnlListener = null;
		geneListPanel.removeSBaseListPanelListener(gListPnlListener);
		gListPnlListener = null;
		rnaListPanel.removeSBaseListPanelListener(rListPnlListener);
		rListPnlListener = null;
		antisensernaListPanel.removeSBaseListPanelListener(asrListPnlListener);
		asrListPnlListener = null;

		// dispose
		editor.dispose();
		editor = null;
		recorder.dispose();
		recorder = null;
		namespace.dispose();
		namespace = null;
		modelHighlighter.dispose();
		modelHighlighter = null;

		// release
		gStructure.removeStructureListener(this);
		gStructure.dispose();
		gStructure = null;
		this.removeAllSBModelListener();
		myTreePanel = null;

		// The panels release their lists here but stay referenced until after the document is
		// deleted; they are nulled further down.
		proteinListPanel.releaseSBaseList();
		rnaListPanel.releaseSBaseList();
		geneListPanel.releaseSBaseList();
		antisensernaListPanel.releaseSBaseList();

		listOfProteins = null;
		listOfGenes = null;
		listOfRNAs = null;
		listOfAntiSenseRNAs = null;

		// free SBase having child SBase

		ModelAnnotation mExt = (ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null);
		mExt.releaseAll();
		model.delete();
		model = null;

		hashAntiSenseRNA.clear();
		hashAntiSenseRNA = null;
		hashAntiSenseRNANotes.clear();
		hashAntiSenseRNANotes = null;
		hashCompartmentAnnotation.clear();
		hashCompartmentAnnotation = null;
		hashCompartmentNotes.clear();
		hashCompartmentNotes = null;
		hashParameterNotes.clear();
		hashParameterNotes = null;
		hashFunctionNotes.clear();
		hashFunctionNotes = null;
		hashUnitNotes.clear();
		hashUnitNotes = null;
		hashRuleNotes.clear();
		hashRuleNotes = null;
		hashEventNotes.clear();
		hashEventNotes = null;
		hashSpeciesTypeNotes.clear();
		hashSpeciesTypeNotes = null;
		hashCompartmentTypeNotes.clear();
		hashCompartmentTypeNotes = null;
		hashInitialAssignmentNotes.clear();
		hashInitialAssignmentNotes = null;
		hashConstraintNotes.clear();
		hashConstraintNotes = null;
		hashGene.clear();
		hashGene = null;
		hashGeneNotes.clear();
		hashGeneNotes = null;

		hashKineticLawNotes.clear();
		hashKineticLawNotes = null;
		hashModelAnnotation.clear();
		hashModelAnnotation = null;
		hashModelNotes.clear();
		hashModelNotes = null;

		hashModifierSpeciesReferenceAnnotation.clear();
		hashModifierSpeciesReferenceAnnotation = null;

		hashProtein.clear();
		hashProtein = null;
		hashProteinNotes.clear();
		hashProteinNotes = null;

		hashReactionAnnotation.clear();
		hashReactionAnnotation = null;
		hashReactionNotes.clear();
		hashReactionNotes = null;
		hashRNA.clear();
		hashRNA = null;
		hashRNANotes.clear();
		hashRNANotes = null;
		hashSpeciesAnnotation.clear();
		hashSpeciesAnnotation = null;
		hashSpeciesNotes.clear();
		hashSpeciesNotes = null;

		hashSpeciesReferenceProductsAnnotation.clear();
		hashSpeciesReferenceProductsAnnotation = null;
		hashSpeciesReferenceReactantsAnnotation.clear();
		hashSpeciesReferenceReactantsAnnotation = null;

		// The document is deleted only after the model's annotation has been released and the
		// model deleted.
		sbmlDocument.delete();

		// Releases panels 0 through 11 of sbmlPanelLists by index; the count is fixed here and
		// must match the number of panels it holds.
		for (int i = 0; i < 12; i++) {
			sbmlPanelLists.getSBaseListPanel(i).releaseSBaseList();
		}
		proteinListPanel = null;
		geneListPanel = null;
		rnaListPanel = null;
		antisensernaListPanel = null;
		sbmlPanelLists = null;

		factory = null;
		sbmlDocument = null;
		sbframe = null;
	}

	public SBMLDocument getSBMLDocument() {
		return sbmlDocument;
	}

	public Model getModel() {
		return model;
	}

	/** getListOfProteins */
	public ListOf getListOfProteins() {
		return listOfProteins;
	}

	/** getListOfGenes */
	public ListOf getListOfGenes() {
		return listOfGenes;
	}

	/** getListOfRNAs */
	public ListOf getListOfRNAs() {
		return listOfRNAs;
	}

	/** getListOfAntiSenseRNAs */
	public ListOf getListOfAntiSenseRNAs() {
		return listOfAntiSenseRNAs;
	}

	public GStructure getGStructure() {
		return gStructure;
	}

	public SBEventRecorder getRecorder() {
		return recorder;
	}

	public void setEventRecordEnable(boolean flg) {
		recorder.setEventRecordEnable(flg);
	}

	public void setEventLogOutputEnable(boolean flg) {
		recorder.setEventLogOutputEnable(flg);
	}

	/** Called when an existing model is opened. */
	public boolean start(java.awt.Frame dialogOwner) {
		// Runs before the version check, so even a file that is then refused has already had its
		// default compartment added.
		initDefaultCompartment();

		// Model Annotation
		ModelAnnotation mExt = (ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null);
		double version = mExt.getModelVersion();

		// Check for compatibility
		if (version < 4.0) {
			final String title = "File conversion needed";
			final Object msg = "The file seems to be created by lower version of CellDesigner.\nIt's need to convert this model to work with the current version.\n\nBut Please Notice ...\nIf you convert it to the current version, the file what you converted \ncan not be opened by lower version of CellDesigner no longer.\n\nDo you want to convert this model to work with the current version?     \n";

			// Stays 0 (Yes) when the notice is suppressed, so conversion then goes ahead without
			// asking.
			int ans = 0;

			if (!MainWindow.isIgnorAllCheckAndMessageNotice()) {
				ans = JOptionPane.showOptionDialog(dialogOwner, msg, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, new Object[] { "Yes", "Cancel" }, "Yes");
			}

			// Any answer other than Yes, including closing the dialog, leaves the model
			// unconverted and returns false.
			if (ans != 0) {
				return false;
			}

			// Only files below 2.2 go through convertToS22; files from 2.2 up to below 4.0 are
			// only restamped.
			if (version < 2.2) {
				boolean isC1 = SBModelConverter.convertToS22(this, namespace);
				String msg2 = "The conversion has finished successfully.\n";

				if (!isC1) {
					msg2 += "But species in <listOfSpecies> and compartments in <listOfCompartments> were remade,\n";
					msg2 += "so that their id numbers were renewed and their SBML field values were initialized.\n";
					msg2 += "Please input the values and check consistency in the model (see documents attached).";
				}

				JOptionPane.showMessageDialog(dialogOwner, msg2, "Caution", JOptionPane.INFORMATION_MESSAGE);
			}

			// Stamping 4.0 makes the next open skip this whole branch.
			mExt.setModelVersion(4.0);
		}
		else if (version > 4.0) {
			// ERROR CHECK -- Created by newer version of CellDesigner
			final String title = "Cannot read file";
			final String msg4 = "File seems to be created by CellDesigner higher version.\nPlease use the latest version of CellDesigner.\n";
			JOptionPane.showMessageDialog(dialogOwner, msg4, title, JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Runs only after any conversion, so it sees the converted model; a failure aborts the
		// open with false.
		try {
			namespace.initCounters(this);
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(dialogOwner, e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Only this dialog variant sets up default unit definitions and converts substance units;
		// the variant without an owner frame does not.
		initDefaultUnitDefinition();
		changeToNewSubstanceUnitsFromOldSubstanceUnits();

		return true;
	}

	private boolean autoConvert = true;
	public static final int OTHER = 0;
	public static final int ADDED = 1;
	public static final int REMOVED = 2;
	public static final int MOVED = 3;
	public static final int RESIZED = 4;
	public static final int XMLFILEREADED = 99;

	/** Called when an existing model is opened. */
	public boolean start() {
		String separator = System.getProperty("line.separator");

		initDefaultCompartment();

		// Model Annotation
		ModelAnnotation mExt = (ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null);
		double version = mExt.getModelVersion();

		// Check for compatibility
		if (version < 4.0) {
			if (!autoConvert) {
				return false;
			}

			if (version < 2.2) {
				boolean isC1 = SBModelConverter.convertToS22(this, namespace);
				String msg2 = "The conversion has finished successfully.";
				msg2 += separator;

				if (!isC1) {
					msg2 += "But species in <listOfSpecies> and compartments in <listOfCompartments> were remade,";
					msg2 += separator;
					msg2 += "so that their id numbers were renewed and their SBML field values were initialized.";
					msg2 += separator;
					msg2 += "Please input the values and check consistency in the model (see documents attached).";
				}

				System.out.println(msg2);
			}

			mExt.setModelVersion(4.0);
		}
		else if (version > 4.0) {
			// ERROR CHECK -- Created by newer version of CellDesigner
			final String msg4 = "File seems to be created by CellDesigner higher version.\nPlease use the latest version of CellDesigner.\n";
			return false;
		}

		try {
			namespace.initCounters(this);
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Does nothing if a "default" compartment already exists, which makes repeated calls harmless.
	 */
	private void initDefaultCompartment() {
		ListOf list = model.getListOfCompartments();

		if (model.getCompartment("default") != null) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			Compartment c = (Compartment) list.get(i);
			// Compartments with no outside value are placed inside the new "default" compartment.
			if (c.getOutside().equals("")) {
				// initial parent
				c.setOutside("default");
			}
		}

		// Compartment
		Compartment dc = new Compartment();
		dc.setId("default");
		LibSBMLUtil.setDefaultUnitsValueOf(dc);
		// Volume is set only for level 2 documents.
		if (model.getSBMLDocument().getLevel() == 2) {
			dc.setVolume(1.0f);
		}

		LibSBMLUtil.insertSBase(model, 2, 0, dc);

		list = model.getListOfSpecies();

		for (int i = 0; i < list.size(); i++) {
			Species s = (Species) list.get(i);
			// Species with no compartment are placed in "default".
			if (s.getCompartment().equals("")) {
				// initial parent
				s.setCompartment("default");
			}
		}
	}

	/** Process of saving SBModel. Called before save. */
	public void prepareSave() throws Exception {
		// SpeciesAnnotation
		ListOf listOfSpecies = model.getListOfSpecies();
		ListOf listOfReactions = model.getListOfReactions();

		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species s = (Species) listOfSpecies.get(i);
			String speciesid = s.getId();
			SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, s, null);

			// reactions in which this species is a modifier
			Vector catalizedReactions = new Vector();
			for (int k = 0; k < listOfReactions.size(); k++) {
				Reaction r = (Reaction) listOfReactions.get(k);
				ListOf listOfModifiers = r.getListOfModifiers();
				for (int t = 0; t < listOfModifiers.size(); t++) {
					ModifierSpeciesReference msr = (ModifierSpeciesReference) listOfModifiers.get(t);
					String id = msr.getSpecies();
					// The break and the contains check add each reaction at most once; a species
					// listed twice in R1 and once in R2 gets [R1, R2].
					if (speciesid.equals(id) && !catalizedReactions.contains(r)) {
						catalizedReactions.add(r);
						break;
					}
				}
			}
			// insert catalizedReactions
			sExt.setCatalizedReactions(catalizedReactions);
		}
	}

	/**
	 * For assignment rules whose getType() is 0, looks up the variable among compartment, species
	 * and parameter ids, in that order, and sets the matching L1 type code. The first match wins;
	 * a variable found in none keeps its current code.
	 */
	private void completeRule() {
		if (Preference.isDebug) {
			System.out.println("SBModel@1246 completeRule");
		}
		ListOf listOfRules = model.getListOfRules();

		ListOf listOfCompartments = model.getListOfCompartments();
		ListOf listOfSpecies = model.getListOfSpecies();
		ListOf listOfParameters = model.getListOfParameters();

		int clistsize = (int) listOfCompartments.size();
		Vector compartmentIdList = new Vector(clistsize);
		for (int i = 0; i < clistsize; i++) {
			compartmentIdList.addElement(((Compartment) listOfCompartments.get(i)).getId());
		}

		int slistsize = (int) listOfSpecies.size();
		Vector speciesIdList = new Vector(slistsize);
		for (int i = 0; i < slistsize; i++) {
			speciesIdList.addElement(((Species) listOfSpecies.get(i)).getId());
		}

		int plistsize = (int) listOfParameters.size();
		Vector parameterIdList = new Vector(plistsize);
		for (int i = 0; i < plistsize; i++) {
			parameterIdList.addElement(((Parameter) listOfParameters.get(i)).getId());
		}

		for (int r = 0; r < listOfRules.size(); r++) {
			Rule rule = (Rule) listOfRules.get(r);

			if ((rule instanceof AssignmentRule)) {
				AssignmentRule ar = (AssignmentRule) rule;

				if (ar.getType() == 0) {
					String variable = ar.getVariable();

					boolean found = false;

					for (int c = 0; c < clistsize; c++) {
						if (variable.equals(compartmentIdList.elementAt(c))) {
							found = true;
							ar.setL1TypeCode(25);// L1TYPECODE_COMPARTMENT
							break;
						}
					}
					if (!found) {
						for (int s = 0; s < slistsize; s++) {
							if (variable.equals(speciesIdList.elementAt(s))) {
								found = true;
								ar.setL1TypeCode(24);// L1TYPECODE_SPECIES
								break;
							}
						}
						if (found)
							continue;

						for (int p = 0; p < plistsize; p++) {
							if (variable.equals(parameterIdList.elementAt(p))) {
								found = true;
								ar.setL1TypeCode(26);// L1TYPECODE_PARAMETER
								break;
							}
						}
					}
				}

			}
			else if ((rule instanceof RateRule)) {
				RateRule rule1 = (RateRule) rule;
			}

		}

	}

	/** This method do some process before saving SBMLDocument. */
	public void prepareSaveForLevel1() throws Exception {
		// Rule type codes are filled in before the stoichiometry check.
		completeRule();

		checkStoichiometry();
	}

	private void checkStoichiometry() throws Exception {
	}

	/** getModel id */
	public String getModelName() {
		return model.getId();
	}

	/** set Model id */
	public void setModelName(String name) throws SIdFormatException {
		char[] chars = name.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			if (Character.isWhitespace(chars[i])) {
				chars[i] = '_';
			}
		}

		String tempname = new String(chars);

		try {

			if (!tempname.equals("")) {
				// check SId
				SId.check(tempname);
			}

			// Fetched before setId so the same annotation and notes can be stored again under the
			// new id below.
			ModelAnnotation modelAnno = (ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null);
			Notes modelNotes = (Notes) LibSBMLUtil.getNotes(this, model, null);

			model.setId(tempname);

			// These maps are keyed by model id.
			hashModelAnnotation.put(model.getId(), modelAnno);
			hashModelNotes.put(model.getId(), modelNotes);

		}
		catch (SIdFormatException e) {
			// The check runs before setId, so on failure the model id is unchanged.
			throw e;
		}
	}

	/** getModelSize */
	public Dimension getModelSize() {
		return ((ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null)).getModelDisplaySize();
	}

	/** setModelSize */
	public void setModelSize(Dimension size) {
		((ModelAnnotation) LibSBMLUtil.getAnnotation(this, model, null)).setModelDisplaySize(size);

		Vector containers = gStructure.getContainers();
		int n = containers.size();

		for (int i = 0; i < n; i++) {
			if (containers.get(i) instanceof GFramedContainer) {
				((GFramedContainer) containers.get(i)).setMaxArea(size);
			}
			else if (containers.get(i) instanceof GPointedContainer) {
				((GPointedContainer) containers.get(i)).setMaxArea(size);
			}
		}
	}

}

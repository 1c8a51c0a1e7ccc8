package jp.garsaza.celldesigner;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

/**
 * SBModel runs the modules related to the models for SBFrame <br>
 */
public class SBModel implements GStructureListener
{
	private SBModelFrame			sbframe;

	private SBMLDocument			sbmlDocument;
	private SBFactory				factory;

	private SBMLPanelLists				sbmlPanelLists;
	private SBaseListPanel				proteinListPanel;
	private SBaseListPanel				geneListPanel;
	private SBaseListPanel				rnaListPanel;
	private SBaseListPanel				antisensernaListPanel;
	private MyTreePanel			myTreePanel;

	private Model					model;
	private GStructure				gStructure;
	private ListOf					listOfProteins;
	private ListOf					listOfGenes;
	private ListOf					listOfRNAs;
	private ListOf					listOfAntiSenseRNAs;
	private SBEventRecorder 		recorder;
	private GStructureEditor		editor;
	private SBModelNamespace		namespace;
	private SBModelHighlighter		modelHighlighter;

	private Vector					listeners;

	private ProteinListPanelListener				pListPnlListener;
	private GeneListPanelListener					gListPnlListener;

	private PanelForNotesListener				panelListenerOfParameter;
	private PanelForNotesListener				panelListenerOfFunction;
	private PanelForNotesListener				panelListenerOfUnit;
	private PanelForNotesListener				panelListenerOfRule;
	private PanelForNotesListener				panelListenerOfEvent;

	private PanelForNotesListener	panelListenerOfSpeciesType;
	private PanelForNotesListener	panelListenerOfCompartmentType;
	private PanelForNotesListener	panelListenerOfInitialAssignment;
	private PanelForNotesListener	panelListenerOfConstraint;



	private RNAListPanelListener				rListPnlListener;
	private AntiSenseRNAListPanelListener		asrListPnlListener;
	
	/**
	 * Stays true only for the constructor that receives the panel lists.
	 */
	private boolean isInCellDesignerApplication = true;

	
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
 	
	private SpeciesTypeChangedObservable speciestypeChangedObservable = new SpeciesTypeChangedObservable();; 

	/**
	 * Static and replaced by every constructor, so it always holds the prefix-to-URI pairs of the
	 * most recently constructed model's document. A prefix that appears twice keeps its last URI.
	 */
	public static HashMap currentNameSpaceHash;

	private HashMap hashRepairSpecies;
	private HashMap hashRepairDummySpecies;
	
	/**
	 * Constructor. <br>
	 * @param sbmlDocument	Document for SBMLFile
	 * @param factory   SBFactory
	 * @param sbmlPanelLists	SBMLPanelLists
	 * @param proteinListPanel	SBaseListPanel
	 * @param geneListPanel	SBaseListPanel
	 * @param rnaListPanel	SBaseListPanel
	 * @param antisensernaListPanel	SBaseListPanel
	 * @param myTreePanel TreePanel
	 */
	public SBModel(SBMLDocument sbmlDocument, SBFactory factory, SBMLPanelLists sbmlPanelLists, SBaseListPanel proteinListPanel ,
			SBaseListPanel geneListPanel, SBaseListPanel rnaListPanel, SBaseListPanel antisensernaListPanel, MyTreePanel myTreePanel) throws Exception
	{

		
	    // A new map is assigned here rather than the old one cleared, so code still holding the
	    // previous map keeps the previous document's namespaces.
	    currentNameSpaceHash = new HashMap();
	    
		for (int i=0;i<sbmlDocument.getNamespaces().getLength();i++){
			currentNameSpaceHash.put(sbmlDocument.getNamespaces().getPrefix(i), sbmlDocument.getNamespaces().getURI(i));
		}

		this.sbmlDocument = sbmlDocument;
		this.factory = factory;
		this.sbmlPanelLists = sbmlPanelLists;
		this.proteinListPanel = proteinListPanel;
		this.geneListPanel = geneListPanel;
		this.rnaListPanel = rnaListPanel;
		this.antisensernaListPanel = antisensernaListPanel;
		this.myTreePanel = myTreePanel;	
		
 		hashModelAnnotation = new HashMap();
 		hashModelNotes = new HashMap();
 		hashSpeciesAnnotation = new HashMap();			 			 		
 		hashSpeciesNotes = new HashMap();
 		hashCompartmentAnnotation = new HashMap();
 		hashCompartmentNotes = new HashMap();
 		hashParameterNotes = new HashMap();
 		hashFunctionNotes = new HashMap();
 		hashUnitNotes = new HashMap();
 		hashRuleNotes = new HashMap();
 		hashEventNotes = new HashMap();
 		hashSpeciesTypeNotes = new HashMap();
 		hashCompartmentTypeNotes = new HashMap();
 		hashInitialAssignmentNotes = new HashMap();
 		hashConstraintNotes = new HashMap();
 		hashReactionAnnotation = new HashMap();
 		hashReactionNotes = new HashMap();
 		hashKineticLawNotes = new HashMap();
 		hashSpeciesReferenceReactantsAnnotation = new HashMap();
 		hashSpeciesReferenceProductsAnnotation = new HashMap();
 		hashModifierSpeciesReferenceAnnotation = new HashMap();
 		hashProtein = new HashMap();
 		hashGene = new HashMap();
 		hashRNA = new HashMap();
 		hashAntiSenseRNA = new HashMap();
 		
 		hashProteinNotes = new HashMap();
 		hashGeneNotes = new HashMap();
 		hashRNANotes = new HashMap();
 		hashAntiSenseRNANotes = new HashMap();		
 		
		this.model = sbmlDocument.getModel();
		
		// Converts the time expressions of the given sbml file.
		LibSBMLUtil.changetoAstTimeNode(model);
			
		namespace = new SBModelNamespace(model);
		
		
		//initialize
		namespace.setSpeciesNameTag("s");
		namespace.setCompartmentNameTag("c");
		namespace.setReactionNameTag("re");
		namespace.setProteinNameTag("pr");
		namespace.setGeneNameTag("gn");
		namespace.setRNANameTag("rn");
		namespace.setAntiSenseRNANameTag("arn");
		
		// Both maps are keyed by the id of a species added by the loop below. The first holds the
		// Species itself; the second marks that id with true.
		hashRepairSpecies = new HashMap();
		hashRepairDummySpecies = new HashMap();
		//check reaction 
		for(int i = 0; i<model.getNumReactions();i++){
			Reaction r = model.getReaction(i);
			if (r.getNumReactants() == 0){
		        Species sp = model.createSpecies();
		        sp.setCompartment("default");
		        sp.setInitialAmount(0.0);
		        sp.setId(SBModel.this.createNewSpeciesId());
		        SpeciesReference ref = r.createReactant();
		        ref.setSpecies(sp.getId());
		        hashRepairSpecies.put(sp.getId(), sp);
		        hashRepairDummySpecies.put(sp.getId(), new Boolean(true));
			}
			
			if (r.getNumProducts() == 0){
		        Species sp = model.createSpecies();
		        sp.setCompartment("default");
		        sp.setInitialAmount(0.0);
		        sp.setId(SBModel.this.createNewSpeciesId());
		        SpeciesReference ref = r.createProduct();
		        ref.setSpecies(sp.getId());
		        hashRepairSpecies.put(sp.getId(), sp);
		        hashRepairDummySpecies.put(sp.getId(), new Boolean(true));
				}
			
		}
		
		
		

		
		
		// This runs after the loop above, so the species added there are already in the model when
		// the annotation is read and the structure is built.
		ModelAnnotation mExt = (ModelAnnotation)LibSBMLUtil.getAnnotation(this,model,null);
		// These replace the empty maps allocated above with the annotation's own maps, so later
		// changes go to the annotation's maps.
		hashProtein = mExt.getHashProtein();
		hashGene = mExt.getHashGene();
		hashRNA = mExt.getHashRNA();
		hashAntiSenseRNA = mExt.getHashAntiSenseRNA();
		mExt.buildGStructureByDOMTree(this,model);
		this.gStructure = mExt.getGStructure();
		// This model is registered as a structure listener before the SBModelChangeEvent added
		// further down, so it is registered first.
		gStructure.addStructureListener(this);

 		modelHighlighter = new SBModelHighlighter(model,gStructure,sbmlPanelLists,this.proteinListPanel,this.geneListPanel
 				,this.rnaListPanel,this.antisensernaListPanel,myTreePanel);

		
		listOfProteins = mExt.getListOfProteins();
 		listOfGenes = mExt.getListOfGenes();
 		listOfRNAs = mExt.getListOfRNAs();
 		listOfAntiSenseRNAs = mExt.getListOfAntiSenseRNAs();

		pListPnlListener = this.new ProteinListPanelListener();
		proteinListPanel.addSBaseListPanelListener(pListPnlListener);
 		gListPnlListener = this.new GeneListPanelListener();
 		geneListPanel.addSBaseListPanelListener(gListPnlListener);
 		
 		rListPnlListener = this.new RNAListPanelListener();
 		rnaListPanel.addSBaseListPanelListener(rListPnlListener);		
 		asrListPnlListener = this.new AntiSenseRNAListPanelListener();
 		antisensernaListPanel.addSBaseListPanelListener(asrListPnlListener);
 		
 		// parameter
 		SBaseListPanel sBaseListPanelOfParameter = sbmlPanelLists.getSBaseListPanel(4);
 		panelListenerOfParameter = this.new PanelForNotesListener();
 		sBaseListPanelOfParameter.addSBaseListPanelListener(panelListenerOfParameter);
 		// function
 		SBaseListPanel sBaseListPanelOfFunction = sbmlPanelLists.getSBaseListPanel(0);
 		panelListenerOfFunction = this.new PanelForNotesListener();
 		sBaseListPanelOfFunction.addSBaseListPanelListener(panelListenerOfFunction);
 		// unit
 		SBaseListPanel sBaseListPanelOfUnit = sbmlPanelLists.getSBaseListPanel(1);
 		panelListenerOfUnit = this.new PanelForNotesListener();
 		sBaseListPanelOfUnit.addSBaseListPanelListener(panelListenerOfUnit);
 		// rule
 		SBaseListPanel sBaseListPanelOfRule = sbmlPanelLists.getSBaseListPanel(5);
 		panelListenerOfRule = this.new PanelForNotesListener();
 		sBaseListPanelOfRule.addSBaseListPanelListener(panelListenerOfRule);
 		// event
 		SBaseListPanel sBaseListPanelOfEvent = sbmlPanelLists.getSBaseListPanel(7);
 		panelListenerOfEvent = this.new PanelForNotesListener();
 		sBaseListPanelOfEvent.addSBaseListPanelListener(panelListenerOfEvent);

 		// speciestype
 		SBaseListPanel sBaseListPanelOfSpeciesType = sbmlPanelLists.getSBaseListPanel(14);
 		panelListenerOfSpeciesType = this.new PanelForNotesListener();
 		sBaseListPanelOfSpeciesType.addSBaseListPanelListener(panelListenerOfSpeciesType);
 		// Only the species type panel is also attached as an observer of species type changes.
 		speciestypeChangedObservable.addObserver(sBaseListPanelOfSpeciesType);
 		// compartmenttype
 		SBaseListPanel sBaseListPanelOfCompartmentType = sbmlPanelLists.getSBaseListPanel(15);
 		panelListenerOfCompartmentType = this.new PanelForNotesListener();
 		sBaseListPanelOfCompartmentType.addSBaseListPanelListener(panelListenerOfCompartmentType);
 		// initialassignment
 		SBaseListPanel sBaseListPanelOfInitialAssignment = sbmlPanelLists.getSBaseListPanel(16);
 		panelListenerOfInitialAssignment = this.new PanelForNotesListener();
 		sBaseListPanelOfInitialAssignment.addSBaseListPanelListener(panelListenerOfInitialAssignment);
 		// constraint
 		SBaseListPanel sBaseListPanelOfConstraint = sbmlPanelLists.getSBaseListPanel(17);
 		panelListenerOfConstraint = this.new PanelForNotesListener();
 		sBaseListPanelOfConstraint.addSBaseListPanelListener(panelListenerOfConstraint);
 		
 		// The recorder and editor are created only after the structure has been built from the
 		// annotation.
 		recorder = new SBEventRecorder(this);
 		editor = new GStructureEditor(gStructure);
 		// A second structure listener, registered after this model itself.
 		gStructure.addStructureListener(new SBModelChangeEvent(this));

		// A MainWindow instance must already exist, because its last instance is used without a
		// check.
		MainWindow.getLastInstance().createRootNode(gStructure,this);
				
		// Only this constructor rewrites MIRIAM id formats and merges notes. Both calls come last,
		// after the structure, listeners and root node are in place.
		MiriamUtils.changeMiriamIdFormat(model);
		CelldUtil.mergeNewAndOldNotes(this);
	}

	/**
	 * Constructor for Application. <br>
	 * @param sbmlDocument
	 * @param factory
	 */
	public SBModel(SBMLDocument sbmlDocument, SBFactory factory) throws Exception
	{
		// Both constructors without panels set this flag to false and create their own
		// SBModelFrame. The panel constructor leaves it true and gets its frame later through
		// setSBModelFrame.
		isInCellDesignerApplication = false;
		currentNameSpaceHash = new HashMap();
		
		for (int i=0;i<sbmlDocument.getNamespaces().getLength();i++){
			currentNameSpaceHash.put(sbmlDocument.getNamespaces().getPrefix(i), sbmlDocument.getNamespaces().getURI(i));
		}
		
		this.sbmlDocument = sbmlDocument;
		this.factory = factory;

 		hashModelAnnotation = new HashMap();
 		hashModelNotes = new HashMap();
 		hashSpeciesAnnotation = new HashMap();			 			 		
 		hashSpeciesNotes = new HashMap();
 		hashCompartmentAnnotation = new HashMap();
 		hashCompartmentNotes = new HashMap();
 		hashParameterNotes = new HashMap();
 		hashFunctionNotes = new HashMap();
 		hashUnitNotes = new HashMap();
 		hashRuleNotes = new HashMap();
 		hashEventNotes = new HashMap();
 		hashSpeciesTypeNotes = new HashMap();
 		hashCompartmentTypeNotes = new HashMap();
 		hashInitialAssignmentNotes = new HashMap();
 		hashConstraintNotes = new HashMap();
 		hashReactionAnnotation = new HashMap();
 		hashReactionNotes = new HashMap();
 		hashKineticLawNotes = new HashMap();
 		hashSpeciesReferenceReactantsAnnotation = new HashMap();
 		hashSpeciesReferenceProductsAnnotation = new HashMap();
 		hashModifierSpeciesReferenceAnnotation = new HashMap();
 		hashProtein = new HashMap();
 		hashGene = new HashMap();
 		hashRNA = new HashMap();
 		hashAntiSenseRNA = new HashMap();
 		
 		hashProteinNotes = new HashMap();
 		hashGeneNotes = new HashMap();
 		hashRNANotes = new HashMap();
 		hashAntiSenseRNANotes = new HashMap();		
 		
 		
		this.model = sbmlDocument.getModel();
		namespace = new SBModelNamespace(model);

		//initialize
		namespace.setSpeciesNameTag("s");
		namespace.setCompartmentNameTag("c");
		namespace.setReactionNameTag("re");
		namespace.setProteinNameTag("pr");
		namespace.setGeneNameTag("gn");
		namespace.setRNANameTag("rn");
		namespace.setAntiSenseRNANameTag("arn");
		
		hashRepairSpecies = new HashMap();
		hashRepairDummySpecies = new HashMap();
		//check reaction 
		for(int i = 0; i<model.getNumReactions();i++){
			Reaction r = model.getReaction(i);
			if (r.getNumReactants() == 0){
		        Species sp = model.createSpecies();
		        sp.setCompartment("default");
		        sp.setInitialAmount(0.0);
		        sp.setId(SBModel.this.createNewSpeciesId());
		        SpeciesReference ref = r.createReactant();
		        ref.setSpecies(sp.getId());
		        hashRepairSpecies.put(sp.getId(), sp);
		        hashRepairDummySpecies.put(sp.getId(), new Boolean(true));
			}
			
			if (r.getNumProducts() == 0){
		        Species sp = model.createSpecies();
		        sp.setCompartment("default");
		        sp.setInitialAmount(0.0);
		        sp.setId(SBModel.this.createNewSpeciesId());
		        SpeciesReference ref = r.createProduct();
		        ref.setSpecies(sp.getId());
		        hashRepairSpecies.put(sp.getId(), sp);
		        hashRepairDummySpecies.put(sp.getId(), new Boolean(true));
				}
			
		}
		
		
		
		
		
		
		
		
		
		ModelAnnotation mExt = (ModelAnnotation)LibSBMLUtil.getAnnotation(this,model,null);
		hashProtein = mExt.getHashProtein();
		hashGene = mExt.getHashGene();
		hashRNA = mExt.getHashRNA();
		hashAntiSenseRNA = mExt.getHashAntiSenseRNA();
		mExt.buildGStructureByDOMTree(this,model) ;
		this.gStructure = mExt.getGStructure();
		gStructure.addStructureListener(this);

		listOfProteins = mExt.getListOfProteins();
 		listOfGenes = mExt.getListOfGenes();
 		listOfRNAs = mExt.getListOfRNAs();
 		listOfAntiSenseRNAs = mExt.getListOfAntiSenseRNAs();

		// The frame is created before the recorder so the recorder can be given it right away.
		sbframe = new SBModelFrame(this);

 		recorder = new SBEventRecorder(this);
 		recorder.setSBModelFrame(sbframe);
		editor = new GStructureEditor(gStructure);
 		gStructure.addStructureListener(new SBModelChangeEvent(this));

		MainWindow.getLastInstance().createRootNode(gStructure,this);
	}

	/**
	 * The flag is passed to the annotation before the structure is built, so it applies during the
	 * build.
	 */
	public SBModel(SBMLDocument sbmlDocument, SBFactory factory,boolean isProgressShowing) throws Exception
	{
		isInCellDesignerApplication = false;
		currentNameSpaceHash = new HashMap();
		
		for (int i=0;i<sbmlDocument.getNamespaces().getLength();i++){
			currentNameSpaceHash.put(sbmlDocument.getNamespaces().getPrefix(i), sbmlDocument.getNamespaces().getURI(i));
		}
		
		this.sbmlDocument = sbmlDocument;
		this.factory = factory;

 		hashModelAnnotation = new HashMap();
 		hashModelNotes = new HashMap();
 		hashSpeciesAnnotation = new HashMap();			 			 		
 		hashSpeciesNotes = new HashMap();
 		hashCompartmentAnnotation = new HashMap();
 		hashCompartmentNotes = new HashMap();
 		hashParameterNotes = new HashMap();
 		hashFunctionNotes = new HashMap();
 		hashUnitNotes = new HashMap();
 		hashRuleNotes = new HashMap();
 		hashEventNotes = new HashMap();
 		hashSpeciesTypeNotes = new HashMap();
 		hashCompartmentTypeNotes = new HashMap();
 		hashInitialAssignmentNotes = new HashMap();
 		hashConstraintNotes = new HashMap();
 		hashReactionAnnotation = new HashMap();
 		hashReactionNotes = new HashMap();
 		hashKineticLawNotes = new HashMap();
 		hashSpeciesReferenceReactantsAnnotation = new HashMap();
 		hashSpeciesReferenceProductsAnnotation = new HashMap();
 		hashModifierSpeciesReferenceAnnotation = new HashMap();
 		hashProtein = new HashMap();
 		hashGene = new HashMap();
 		hashRNA = new HashMap();
 		hashAntiSenseRNA = new HashMap();
 		
 		hashProteinNotes = new HashMap();
 		hashGeneNotes = new HashMap();
 		hashRNANotes = new HashMap();
 		hashAntiSenseRNANotes = new HashMap();		
 		
 		
		// Unlike the other constructors, this one builds the structure before the namespace
		// exists. It also neither converts time expressions nor adds species for empty reaction
		// sides, so the repair maps stay empty.
		this.model = sbmlDocument.getModel();
		ModelAnnotation mExt = (ModelAnnotation)LibSBMLUtil.getAnnotation(this,model,null);
		mExt.setProgressShowing(isProgressShowing);
		hashProtein = mExt.getHashProtein();
		hashGene = mExt.getHashGene();
		hashRNA = mExt.getHashRNA();
		hashAntiSenseRNA = mExt.getHashAntiSenseRNA();
		mExt.buildGStructureByDOMTree(this,model) ;
		this.gStructure = mExt.getGStructure();
		gStructure.addStructureListener(this);
		
		namespace = new SBModelNamespace(model);

		//initialize
		namespace.setSpeciesNameTag("s");
		namespace.setCompartmentNameTag("c");
		namespace.setReactionNameTag("re");
		namespace.setProteinNameTag("pr");
		namespace.setGeneNameTag("gn");
		namespace.setRNANameTag("rn");
		namespace.setAntiSenseRNANameTag("arn");


		listOfProteins = mExt.getListOfProteins();
 		listOfGenes = mExt.getListOfGenes();
 		listOfRNAs = mExt.getListOfRNAs();
 		listOfAntiSenseRNAs = mExt.getListOfAntiSenseRNAs();

		sbframe = new SBModelFrame(this);

 		recorder = new SBEventRecorder(this);
 		recorder.setSBModelFrame(sbframe);
		editor = new GStructureEditor(gStructure);
 		gStructure.addStructureListener(new SBModelChangeEvent(this));

		MainWindow.getLastInstance().createRootNode(gStructure,this);
	}
	
	
	/**
	 * Sets SBModelFrame. <br>
	 * @param frame SBModelFrame
	 */
	public void setSBModelFrame(SBModelFrame frame)
	{
		sbframe = frame;
		
		// The frame is given to the highlighter, the recorder and, through the editor, the
		// structure view, in that order.
		modelHighlighter.setSBModelFrame(sbframe);
		
		recorder.setSBModelFrame(frame); 
		frame.setGStructureEditor(editor);
	}

	/**
	 * Sets SBModelListener. <br>
	 * @param modelListener
	 */
	public void addSBModelListener(SBModelListener modelListener)
	{
		if (modelListener == null) return;
		if (listeners == null)
			listeners = new Vector();
		if (!listeners.contains(modelListener)) {
			listeners.addElement(modelListener);
		}
	}

	/**
	 * The vector is set to null, so the next add starts a new one.
	 */
	public void removeAllSBModelListener()
	{
		if (listeners != null)
			listeners.clear();
		listeners = null;
	}
	
	
	/**
	 * Protein list panel events are passed on only for adds and removes; selection and deselection
	 * are ignored. Every element from this panel is cast to Protein.
	 */
	private class ProteinListPanelListener implements SBaseListPanelListener
	{
		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbase selected element.
		 */
 		public void elementMousePressed(SBase sbase){}

		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbases selected elements.
		 */
		 public void elementsSelected(SBase[] sbases){}

		/**
		 * called after preferences deselected in a SBaseListPanel.
		 */
		 public void elementsDeselected(){}

		 public void elementsDeselectedByList(){}

		/**
		 * called after a preference added.
		 * @param sbase added element.
		 */
		 public void elementAdded(SBase sbase)
		 {
			proteinAdded((Protein)sbase);			 			
		 }

		/**
		 * called after a preference updated.
		 * @param sbase updated element.
		 * @param values updated element values.
		 */
		 public void elementUpdated(SBase sbase, String[] values)
		 {
		 	sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
		 }

		/**
		 * called after preferences removed.
		 * @param sbases removed elements.
		 * @param oldValues the indeces of removed elements.
		 */
		 public void elementsRemoved(SBase[] sbases, int[] oldValues)
		 {
			 for(int i=0; i<sbases.length; i++)
			 {
			 	proteinRemoved((Protein)sbases[i]);
			 }
		 }
	}
	


	/**
	 * Gene list panel events are passed on only for adds and removes. Every element from this
	 * panel is cast to Gene.
	 */
	private class GeneListPanelListener implements SBaseListPanelListener
	{
		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbase selected element.
		 */
 		public void elementMousePressed(SBase sbase){}

		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbases selected elements.
		 */
		 public void elementsSelected(SBase[] sbases){}

		/**
		 * called after preferences deselected in a SBaseListPanel.
		 */
		 public void elementsDeselected(){}

		 public void elementsDeselectedByList(){}

		/**
		 * called after a preference added.
		 * @param sbase added element.
		 */
		 public void elementAdded(SBase sbase)
		 {
		 	geneAdded((Gene)sbase);
		 }

		/**
		 * called after a preference updated.
		 * @param sbase updated element.
		 * @param values updated element values.
		 */
		 public void elementUpdated(SBase sbase, String[] values)
		 {
		 	sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
		 }

		/**
		 * called after preferences removed.
		 * @param sbases removed elements.
		 * @param oldValues the indeces of removed elements.
		 */
		 public void elementsRemoved(SBase[] sbases, int[] oldValues)
		 {
			 for(int i=0; i<sbases.length; i++)
			 {
			 	geneRemoved((Gene)sbases[i]);
			 }
		 }
	}
	

	


}

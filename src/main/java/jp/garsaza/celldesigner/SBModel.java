package jp.garsaza.celldesigner;

import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureEditor;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;

/**
 * Holds one SBML document together with its diagram structure, the lookup maps for CellDesigner
 * extension elements (proteins, genes, RNAs, antisense RNAs), and the notes and annotation maps
 * for each kind of SBML element. It listens to the structure and to the list panels.
 */
public class SBModel implements GStructureListener
{
    /*
     * For SBaseListDialog */
    private class ProteinListPanelListener implements SBaseListPanelListener
    {
        public void elementAdded(SBase sbase)
        {
            // The cast throws ClassCastException if any other SBase type arrives, so this listener
            // must be attached only to the protein list panel.
            proteinAdded((Protein)sbase);
        }

        public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
        }

        public void elementsRemoved(SBase[] sbases, int[] index)
        {
            // Each removed element is handed on in turn. An empty array changes nothing.
            for (int i=0; i<sbases.length; i++)
                proteinRemoved((Protein)sbases[i]);
        }

        /**
         * Selection and mouse events require no change to the model, so they are ignored.
         */
        public void elementsSelected(SBase[] sb){}
        public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
        public void elementMousePressed(SBase sb){}
    };

    private class GeneListPanelListener implements SBaseListPanelListener
    {
        public void elementAdded(SBase sbase)
        {
            // The cast requires that this listener is attached only to the gene list panel.
            geneAdded((Gene)sbase);
        }

        public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
        }

        public void elementsRemoved(SBase[] sbases, int[] index)
        {
            for (int i=0; i<sbases.length; i++)
                geneRemoved((Gene)sbases[i]);
        }

         public void elementsSelected(SBase[] sb){}
        public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
        public void elementMousePressed(SBase sb){}
   };

    private class RNAListPanelListener implements SBaseListPanelListener
    {
        public void elementAdded(SBase sbase)
        {
            // The cast requires that this listener is attached only to the RNA list panel.
            rnaAdded((RNA)sbase);
        }

        public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING rnaUpdated listend by SBaseListDialogListener");
        }

        public void elementsRemoved(SBase[] sbases, int[] index)
        {
            for (int i=0; i<sbases.length; i++)
                rnaRemoved((RNA)sbases[i]);
        }

        public void elementsSelected(SBase[] sb){}
        public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
        public void elementMousePressed(SBase sb){}
    };

    private class AntiSenseRNAListPanelListener implements SBaseListPanelListener
    {
        public void elementAdded(SBase sbase)
        {
            // The cast requires that this listener is attached only to the antisense RNA list
            // panel.
            antisensernaAdded((AntiSenseRNA)sbase);
        }

        public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING antisensernaUpdated listend by SBaseListDialogListener");
        }

        public void elementsRemoved(SBase[] sbases, int[] index)
        {
            for (int i=0; i<sbases.length; i++)
                antisensernaRemoved((AntiSenseRNA)sbases[i]);
        }

        public void elementsSelected(SBase[] sb){}
        public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
        public void elementMousePressed(SBase sb){}
    };

    class SpeciesTypeChangedObservable extends Observable
    {
        /* marks the observable changed, notifies the observers and clears the flag again */
        private void notifyChange(Object sbmd)
        {
            // Observable.notifyObservers does nothing unless the changed flag is set first, so
            // setChanged must stay ahead of it.
            setChanged();
            notifyObservers(sbmd);
            clearChanged();
        }
    }

    /**
     * This is static, so every SBModel instance shares the same vector. Vector synchronizes each
     * single call, but a sequence of calls is not atomic.
     */
    static Vector<SBase> referredSBase = new Vector<SBase>();

    private long cnt = 0;
    private SBModelFrame sbframe;
    private SBMLDocument sbmlDocument;
    private SBFactory factory;

    private SBMLPanelLists sbmlPanelLists;
    private SBaseListPanel proteinListPanel;
    private SBaseListPanel geneListPanel;
    private SBaseListPanel rnaListPanel;
    private SBaseListPanel antisensernaListPanel;
    private MyTreePanel myTreePanel;

    private Model model;
    private GStructure gStructure;
    private ListOf listOfProteins;
    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;
    private SBEventRecorder recorder;
    private GStructureEditor editor;

    private SBModelNamespace namespace;
    private SBModelHighlighter modelHighlighter;

    /**
     * This stays null until something assigns it, so readers must check for null.
     */
    private Vector listeners = null;

    /*
     * Listeners of the SBaseListPanels of proteins, genes, RNAs and antisense RNAs */
    private ProteinListPanelListener pListPnlListener;
    private GeneListPanelListener gListPnlListener;
    /*
     * PanelForNotesListener Observer for ListDialogs       */
    private PanelForNotesListener panelListenerOfParameter;
    private PanelForNotesListener panelListenerOfFunction;
    private PanelForNotesListener panelListenerOfUnit;
    private PanelForNotesListener panelListenerOfRule;
    private PanelForNotesListener panelListenerOfEvent;
    private PanelForNotesListener panelListenerOfSpeciesType;
    private PanelForNotesListener panelListenerOfCompartmentType;
    private PanelForNotesListener panelListenerOfInitialAssignment;
    private PanelForNotesListener panelListenerOfConstraint;
    private RNAListPanelListener rListPnlListener;
    private AntiSenseRNAListPanelListener asrListPnlListener;

    private boolean isInCellDesignerApplication = true;

    /* Annotation and notes maps */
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
    /* Annotations of the reactant and product species references of reactions */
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

    /**
     * The rotation direction is a compile-time constant. Classes that read it inline the value, so
     * a change needs a full recompile.
     */
    private static final boolean bClockWise = true;//  反時計回り：false , 時計回り：true
    /**
     * This is minus a quarter turn (-90 degrees), measured from angle zero.
     */
    private static final double dStartAngle = - Math.PI / 2.0;
    /**
     * This is pi/12, or 15 degrees, so 24 steps make one full turn.
     */
    private static final double dDeltaAngle = Math.PI / 12.0;
    /**
     * The radius starts at 50 and grows by dDeltaR per step, giving 50, 75, 100 and so on.
     */
    private static final double dStartR = 50.0;
    private static final double dDeltaR = 25.0;
    private static final double dComplexFrameBuffer = 5.0;

    private boolean pluginIsRunning = false;

    /**
     * This is public, so other classes may read this default size directly.
     */
    public static final double DefaultCompartmentSize = 1.0;
    private static final double DefaultSpeciesInitialAmount = 0.0;
    public boolean isPastedFromOtherSBModel = false;
    public boolean isNotRegiestNotesToSBModel = false;
    public boolean bSkipThisNote = false;

    private CreateCompartmentDialog createCompartmentDialog;

    /* Base model XML file names */
    private static final String BaseModelResourceDirName = "resource/";
    private static final String L1V1BaseModelXmlFileName = "L1V1BaseModel.xml";
    private static final String L1V2BaseModelXmlFileName = "L1V2BaseModel.xml";
    private static final String L2V1BaseModelXmlFileName = "L2V1BaseModel.xml";
    private static final String L2V2BaseModelXmlFileName = "L2V2BaseModel.xml";
    private static final String L2V3BaseModelXmlFileName = "L2V3BaseModel.xml";
    private static final String L2V4BaseModelXmlFileName = "L2V4BaseModel.xml";

    /* System default base model: L2V4 */
    private static final String SysDefaultBaseModelXmlFileName = L2V4BaseModelXmlFileName;

    /**
     * A public static final boolean is inlined into every class that reads it. Flipping it needs
     * all of those classes recompiled.
     */
    public final static boolean bAutoUpdateSpeciesType = false;
    private boolean bAutoCreateSpeciesType = false;
    private Vector vAutoCreatedSpeciesType = new Vector();//AutoCreate/Updateで生成もしくは更新されたSpeciesType群
    /**
     * A single observable is kept per model, so observers registered once see every later
     * notifyChange call.
     */
    private SpeciesTypeChangedObservable speciestypeChangedObservable = new SpeciesTypeChangedObservable();

    private static final String strMetaidPrefix = "CDMT";
    private long lMetaidCounter = 0;
    private Vector vectMetaids = new Vector();

    private PluginReaction backPluginReaction = null;

    /* to read XML Namespace */
    public static HashMap currentNameSpaceHash = null;

    /* for Repair Backup */
    private HashMap hashRepairSpecies;
    private HashMap hashRepairDummySpecies;

    /**
     * getting HashMap AntiSenseRNA
     */
    public HashMap getHashAntiSenseRNA()
    {
        return hashAntiSenseRNA;
    }

    /**
     * Search AntiSenseRNA object by using the haskeys
     */
    public AntiSenseRNA getAntiSenseRNA(String key)
    {
        // Returns null when the key is absent. It throws ClassCastException if the map holds
        // something other than an AntiSenseRNA under that key.
        return (AntiSenseRNA)hashAntiSenseRNA.get(key);
    }

    /**
     * Setting HashMap AntiSenseRNA
     */
    public void setHashAntiSenseRNA(HashMap hashAntiSenseRNA)
    {
        // Stores the caller's map itself, so later changes the caller makes to that map show up
        // here too. The same holds for every setHash* setter below.
        this.hashAntiSenseRNA = hashAntiSenseRNA;
    }

    /**
     * getting HashMap Gene
     */
    public HashMap getHashGene()
    {
        // Returns the live map, not a copy, so callers that change it change this model's state.
        // The same holds for every getHash* getter.
        return hashGene;
    }

    /**
     * Search Gene object by using the haskeys
     */
    public Gene getGene(String key)
    {
        // Returns null when the key is absent. It throws ClassCastException if the value is not a
        // Gene.
        return (Gene)hashGene.get(key);
    }

    /**
     * Setting HashMap Gene
     */
    public void setHashGene(HashMap hashGENE)
    {
        this.hashGene = hashGENE;
    }

    /**
     * getting HashMap Protein
     */
    public HashMap getHashProtein()
    {
        return hashProtein;
    }

    /**
     * Search Protein object by using the haskeys
     */
    public Protein getProtein(String key)
    {
        // Returns null when the key is absent. It throws ClassCastException if the value is not a
        // Protein.
        return (Protein)hashProtein.get(key);
    }

    /**
     * Setting HashMap Protein
     */
    public void setHashProtein(HashMap hashProtein)
    {
        this.hashProtein = hashProtein;
    }

    /**
     * getting HashMap RNA
     */
    public HashMap getHashRNA()
    {
        return hashRNA;
    }

    /**
     * Search RNA object by using the haskeys
     */
    public RNA getRNA(String key)
    {
        // Returns null when the key is absent. It throws ClassCastException if the value is not an
        // RNA.
        return (RNA)hashRNA.get(key);
    }

    /**
     * Setting HashMap RNA
     */
    public void setHashRNA(HashMap hashRNA)
    {
        this.hashRNA = hashRNA;
    }

    /**
     * Getting HashMap Compartment Annotation
     */
    public HashMap getHashCompartmentAnnotation()
    {
        return hashCompartmentAnnotation;
    }

    /**
     * Setting HashMap Compartment Annotation
     */
    public void setHashCompartmentAnnotation(HashMap hashCompartmentAnnotation)
    {
        this.hashCompartmentAnnotation = hashCompartmentAnnotation;
    }

    /**
     * Getting HashMap CompartmentNotes
     */
    public HashMap getHashCompartmentNotes()
    {
        return hashCompartmentNotes;
    }
    /**
     * Setting HashMap CompartmentNotes
     */
    public void setHashCompartmentNotes(HashMap hashCompartmentNotes)
    {
        this.hashCompartmentNotes = hashCompartmentNotes;
    }

    /**
     * Getting HashMap ParameterNotes
     */
    public HashMap getHashParameterNotes()
    {
        return hashParameterNotes;
    }

    /**
     * Setting HashMap ParameterNotes
     */
    public void setHashParameterNotes(HashMap hashParameterNotes)
    {
        this.hashParameterNotes = hashParameterNotes;
    }

    /**
     * Getting HashMap FunctionNotes
     */
    public HashMap getHashFunctionNotes()
    {
        return hashFunctionNotes;
    }

    /**
     * Setting HashMap FunctionNotes
     */
    public void setHashFunctionNotes(HashMap hashFunctionNotes)
    {
        this.hashFunctionNotes = hashFunctionNotes;
    }
    /**
     * Getting HashMap UnitNotes
     */
    public HashMap getHashUnitNotes()
    {
        return hashUnitNotes;
    }

    /**
     * Setting HashMap UnitNotes
     */
    public void setHashUnitNotes(HashMap hashUnitNotes)
    {
        this.hashUnitNotes = hashUnitNotes;
    }

    /**
     * Getting HashMap RuleNotes
     */
    public HashMap getHashRuleNotes()
    {
        return hashRuleNotes;
    }

    /**
     * Setting HashMap RuleNotes
     */
    public void setHashRuleNotes(HashMap hashRuleNotes)
    {
        this.hashRuleNotes = hashRuleNotes;
    }

    /**
     * Getting HashMap EventNotes
     */
    public HashMap getHashEventNotes()
    {
        return hashEventNotes;
    }

    /**
     * Setting HashMap EventNotes
     */
    public void setHashEventNotes(HashMap hashEventNotes)
    {
        this.hashEventNotes = hashEventNotes;
    }
    /**
     * Getting HashMap SpeciesTypeNotes
     */
    public HashMap getHashSpeciesTypeNotes()
    {
        return hashSpeciesTypeNotes;
    }

    /**
     * Setting HashMap SpeciesTypeNotes
     */
    public void setHashSpeciesTypeNotes(HashMap hashSpeciesTypeNotes)
    {
        this.hashSpeciesTypeNotes = hashSpeciesTypeNotes;
    }

    /**
     * Getting HashMap CompartmentTypeNotes
     */
    public HashMap getHashCompartmentTypeNotes()
    {
        return hashCompartmentTypeNotes;
    }

    /**
     * Setting HashMap CompartmentTypeNotes
     */
    public void setHashCompartmentTypeNotes(HashMap hashCompartmentTypeNotes)
    {
        this.hashCompartmentTypeNotes = hashCompartmentTypeNotes;
    }

    /**
     * Getting HashMap InitialAssignmentNotes
     */
    public HashMap getHashInitialAssignmentNotes()
    {
        return hashInitialAssignmentNotes;
    }

    /**
     * Setting HashMap InitialAssignmentNotes
     */
    public void setHashInitialAssignmentNotes(HashMap hashInitialAssignmentNotes)
    {
        this.hashInitialAssignmentNotes = hashInitialAssignmentNotes;
    }
    /**
     * Getting HashMap ConstraintNotes
     */
    public HashMap getHashConstraintNotes()
    {
        return hashConstraintNotes;
    }

    /**
     * Setting HashMap ConstraintNotes
     */
    public void setHashConstraintNotes(HashMap hashConstraintNotes)
    {
        this.hashConstraintNotes = hashConstraintNotes;
    }

    /**
     * Getting HashMap KineticLawNotes
     */
    public HashMap getHashKineticLawNotes()
    {
        return hashKineticLawNotes;
    }

    /**
     * Setting HashMap KineticLawNotes
     */
    public void setHashKineticLawNotes(HashMap hashKineticLawNotes)
    {
        this.hashKineticLawNotes = hashKineticLawNotes;
    }

    /**
     * getting HashMap Model Annotation
     */
    public HashMap getHashModelAnnotation()
    {
        return hashModelAnnotation;
    }

    /**
     * Setting HashMap Model Annotation
     */
    public void setHashModelAnnotation(HashMap hashModelAnnotation)
    {
        this.hashModelAnnotation = hashModelAnnotation;
    }

    /**
     * Getting HashMap Model Notes
     */
    public HashMap getHashModelNotes()
    {
        return hashModelNotes;
    }

    /**
     * Setting HashMap Model Notes
     */
    public void setHashModelNotes(HashMap hashModelNotes)
    {
        this.hashModelNotes = hashModelNotes;
    }


    /**
     * getting HashMap ModifierSpeciesReference Annotation
     */
    public HashMap getHashModifierSpeciesReferenceAnnotation()
    {
        return hashModifierSpeciesReferenceAnnotation;
    }

    /**
     * Setting HashMap ModifierSpeciesReference Annotation
     */
    public void setHashModifierSpeciesReferenceAnnotation(
        HashMap hashModifierSpeciesReferenceAnnotation)
    {
        this.hashModifierSpeciesReferenceAnnotation =
            hashModifierSpeciesReferenceAnnotation;
    }

    /**
     * getting HashMap Reaction Annotation
     */
    public HashMap getHashReactionAnnotation()
    {
        return hashReactionAnnotation;
    }
    /**
     * Setting HashMap Reaction Annotation
     */
    public void setHashReactionAnnotation(HashMap hashReactionAnnotation)
    {
        this.hashReactionAnnotation = hashReactionAnnotation;
    }

    /**
     * Getting HashMap ReactionNotes
     */
    public HashMap getHashReactionNotes()
    {
        return hashReactionNotes;
    }


    /**
     * Setting HashMap ReactionNotes
     */
    public void setHashReactionNotes(HashMap hashReactionNotes)
    {
        this.hashReactionNotes = hashReactionNotes;
    }
    /**
     * getting HashMap Species Annotation
     */
    public HashMap getHashSpeciesAnnotation()
    {
        return hashSpeciesAnnotation;
    }

    /**
     * Setting HashMap Species Annotation
     */
    public void setHashSpeciesAnnotation(HashMap hashSpeciesAnnotation)
    {
        this.hashSpeciesAnnotation = hashSpeciesAnnotation;
    }

    /**
     * getting HashMap Species Notes
     */
    public HashMap getHashSpeciesNotes()
    {
        return hashSpeciesNotes;
    }

    /**
     * Setting HashMap Species Notes
     */
    public void setHashSpeciesNotes(HashMap hashSpeciesNotes)
    {
        this.hashSpeciesNotes = hashSpeciesNotes;
    }

    /**
     * getting HashMap SpeciesReferenceReactantsAnnotation
     */
    public HashMap getHashSpeciesReferenceReactantsAnnotation()
    {
        return hashSpeciesReferenceReactantsAnnotation;
    }

    /**
     * getting HashMap SpeciesReferenceProductAnnotation
     */
    public HashMap getHashSpeciesReferenceProductsAnnotation()
    {
        return hashSpeciesReferenceProductsAnnotation;
    }

    /**
     * setting HashMap SpeciesReferenceReactantsAnnotation
     */
    public void setHashSpeciesReferenceReactantsAnnotation(
        HashMap hashSpeciesReferenceReactantsAnnotation)
    {
        this.hashSpeciesReferenceReactantsAnnotation =
            hashSpeciesReferenceReactantsAnnotation;
    }

    /**
     * setting HashMap SpeciesReferenceProductAnnotation
     */
    public void setHashSpeciesReferenceProductsAnnotation(
        HashMap hashSpeciesReferenceProductsAnnotation)
    {
        this.hashSpeciesReferenceProductsAnnotation =
            hashSpeciesReferenceProductsAnnotation;
    }

    /**
     * gettingHashMap  AntiSenseRNA Notes
     */
    public HashMap getHashAntiSenseRNANotes()
    {
        return hashAntiSenseRNANotes;
    }
    /**
     * settingHashMap  AntiSenseRNA Notes
     */
    public void setHashAntiSenseRNANotes(HashMap hashAntiSenseRNANotes)
    {
        this.hashAntiSenseRNANotes = hashAntiSenseRNANotes;
    }

    /**
     * gettingHashMap  Gene Notes
       */
    public HashMap getHashGeneNotes()
    {
        return hashGeneNotes;
    }
    /**
     * settingHashMap  Gene Notes
     */
    public void setHashGeneNotes(HashMap hashGeneNotes)
    {
        this.hashGeneNotes = hashGeneNotes;
    }
    /**
     * gettingHashMap  Protein Notes
     */
    public HashMap getHashProteinNotes()
    {
        return hashProteinNotes;
    }
    /**
     * settingHashMap  Protein Notes
     */
    public void setHashProteinNotes(HashMap hashProteinNotes)
    {
        this.hashProteinNotes = hashProteinNotes;
    }

    /**
     * gettingHashMap  RNA Notes
     */
    public HashMap getHashRNANotes()
    {
        return hashRNANotes;
    }
    /**
     * settingHashMap  RNA Notes
     */
    public void setHashRNANotes(HashMap hashRNANotes)
    {
        this.hashRNANotes = hashRNANotes;
    }
    /**
     * Return current selected row of the SBaseListPanel at tabIndex
     */
    public int getSBMLPanelListsSelectedRow(int tabIndex)
    {
        // sbmlPanelLists must already be set, or this throws NullPointerException.
        return this.sbmlPanelLists.getSBaseListPanel(tabIndex).getSelectedRow();
    }
    public SBMLPanelLists getSBMLPanelLists(){
    	return sbmlPanelLists;
    }

    public String getNextSpeciesId()
    {
        return namespace.nextNewSpeciesId();
    }
    public String createNewSpeciesId() {
        return namespace.createNewSpeciesId();
    }
    public String createNewReactionId() {
        return namespace.createNewReactionId();
    }
    public String createNewCompartmentId() {
        return namespace.createNewCompartmentId();
    }
    public String createNewProteinId() {
        return namespace.createNewProteinId();
    }
    public String createNewGeneId() {
        return namespace.createNewGeneId();
    }
    public String createNewRNAId() {
        return namespace.createNewRNAId();
    }
    public String createNewAntiSenseRNAId() {
        return namespace.createNewAntiSenseRNAId();
    }
    public String createNewAliasId() {
        // The id is the structure's atom name tag followed by its current atom count. For example,
        // a tag of "x" and a count of 12 gives "x12". Two calls made while the count is unchanged
        // return the same id.
        return String.valueOf(gStructure.atomNametag()) + gStructure.getAtomCnt();
    }

    /* For Repair Backup */
    public HashMap getHashRepairSpecies()
    {
        // Unlike getHashRepairDummySpecies, this does not create the map and may return null.
        return hashRepairSpecies;
    }
    public HashMap getHashRepairDummySpecies() {
        // The map is created on first request, so this never returns null, and later calls return
        // the same map.
        if (hashRepairDummySpecies == null)
        {
            hashRepairDummySpecies = new HashMap();
        }
        return hashRepairDummySpecies;
    }
}

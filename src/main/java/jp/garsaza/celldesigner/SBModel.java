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
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GPointedContainer;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Rule;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTextInputDialog;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTextSymbol;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.plugin.util.PluginCompartmentSymbolType;
import jp.garsaza.celldesigner.plugin.util.PluginReactionSymbolType;
import jp.garsaza.celldesigner.plugin.util.PluginSpeciesSymbolType;
import jp.caldatra.graphics.draw.GResizable;
import jp.garsaza.celldesigner.plugin.PluginInformationBox;
import java.awt.geom.Point2D;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import java.awt.geom.Rectangle2D;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GPointed;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;
import java.util.List;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModification;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import org.sbml.libsbml.Constraint;
import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.garsaza.celldesigner.plugin.PluginStructuralState;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.celldesigner.plugin.PluginBindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.sbml.util.ConstraintDialog;
import org.sbml.libsbml.AlgebraicRule;
import java.util.ArrayList;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkHandlePointForUndo;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import java.util.Iterator;
import java.util.LinkedHashMap;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.MappingArrayMassShowerMainWinFrm;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GGroupTarget;
import jp.garsaza.sbml.util.ReactionDialog;
import java.util.Arrays;
import jp.garsaza.sbml.util.SpeciesDialog;
import org.sbml.libsbml.XMLNode;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.garsaza.sbml.util.CompartmentDialog;
import java.util.HashSet;
import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.sbml.util.SBaseDialog;
import java.awt.Color;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.garsaza.celldesigner.symbol.reaction.Inhibition;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import javax.swing.SwingUtilities;
import jp.caldatra.graphics.draw.GLinkHandlePoint;
import jp.caldatra.util.WeakReferenceMonitor;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.symbol.reaction.Transcription;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalInhibition;
import jp.garsaza.celldesigner.symbol.reaction.Translation;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalInhibition;
import java.awt.geom.AffineTransform;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;
import org.sbml.libsbml.Delay;
import org.sbml.libsbml.ListOfCompartmentTypes;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfConstraints;
import org.sbml.libsbml.ListOfEventAssignments;
import org.sbml.libsbml.ListOfEvents;
import org.sbml.libsbml.ListOfFunctionDefinitions;
import org.sbml.libsbml.ListOfInitialAssignments;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.ListOfReactions;
import org.sbml.libsbml.ListOfRules;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.ListOfSpeciesTypes;
import org.sbml.libsbml.Trigger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI.RsltDtBindingFrm;
import jp.garsaza.celldesigner.util.ReturnValue;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;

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

		/**
		 * called after a preference added.
		 * @param sbase added element.
		 */
		 public void elementAdded(SBase sbase)
        {
            // The cast throws ClassCastException if any other SBase type arrives, so this listener
            // must be attached only to the protein list panel.
            proteinAdded((Protein)sbase);
        }

		/**
		 * called after a preference updated.
		 * @param sbase updated element.
		 * @param values updated element values.
		 */
		 public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
        }

		/**
		 * called after preferences removed.
		 * @param sbases removed elements.
		 * @param oldValues the indeces of removed elements.
		 */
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

		/**
		 * called after preferences deselected in a SBaseListPanel.
		 */
		 public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbase selected element.
		 */
 		public void elementMousePressed(SBase sb){}
    };
	


	/**
	 * Gene list panel events are passed on only for adds and removes. Every element from this
	 * panel is cast to Gene.
	 */
	private class GeneListPanelListener implements SBaseListPanelListener
    {

		/**
		 * called after a preference added.
		 * @param sbase added element.
		 */
		 public void elementAdded(SBase sbase)
        {
            // The cast requires that this listener is attached only to the gene list panel.
            geneAdded((Gene)sbase);
        }

		/**
		 * called after a preference updated.
		 * @param sbase updated element.
		 * @param values updated element values.
		 */
		 public void elementUpdated(SBase sbase, String[] oldValues)
        {
            // updates are not handled here; only a warning is shown
            sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
        }

		/**
		 * called after preferences removed.
		 * @param sbases removed elements.
		 * @param oldValues the indeces of removed elements.
		 */
		 public void elementsRemoved(SBase[] sbases, int[] index)
        {
            for (int i=0; i<sbases.length; i++)
                geneRemoved((Gene)sbases[i]);
        }

		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbases selected elements.
		 */
		 public void elementsSelected(SBase[] sb){}

		/**
		 * called after preferences deselected in a SBaseListPanel.
		 */
		 public void elementsDeselected(){}
        public void elementsDeselectedByList(){}
		/**
		 * called after a preference selected in a SBaseListPanel. 
		 * @param sbase selected element.
		 */
 		public void elementMousePressed(SBase sb){}
   };

    /**
     * Routes additions and removals from the RNA list panel. Edits are applied through rnaUpdated,
     * not through this listener.
     */
    private class RNAListPanelListener implements SBaseListPanelListener
    {
        public void elementAdded(SBase sbase)
        {
            // The cast requires that this listener is attached only to the RNA list panel.
            rnaAdded((RNA)sbase);
        }

        /**
         * Only shows a warning, and the model is not changed here.
         */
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

    /**
     * Routes additions and removals from the antisense RNA list panel. Edits only show a warning.
     */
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

	/** count of working method. to check performance of SBModel methods.*/
	private long cnt = 0;

	// Referece
	private SBModelFrame sbframe;
    private SBMLDocument sbmlDocument;
    private SBFactory factory;

	// Model
	private SBMLPanelLists sbmlPanelLists;
	/** Proteinリストパネル */
	private SBaseListPanel proteinListPanel;
	/** Geneリストパネル */
	private SBaseListPanel geneListPanel;
	/** RNAリストパネル */
	private SBaseListPanel rnaListPanel;
	/** AntiSenseRNAリストパネル */
	private SBaseListPanel antisensernaListPanel;
    private MyTreePanel myTreePanel;
	/** SBMLモデル */
	private Model model;
	/** 図形構造 */
	private GStructure gStructure;

	// ListOf
	private ListOf listOfProteins;
    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;

	/** recorder of the events of this model. */
	private SBEventRecorder recorder;
    private GStructureEditor editor;
	/** モデルの名前空間 */
	private SBModelNamespace namespace;

	/**
	 * SBModelHighligher of this model. this object manages model object
	 * highlighter and resize handle.
	 */
	private SBModelHighlighter modelHighlighter;

    /**
     * This stays null until something assigns it, so readers must check for null.
     */
    private Vector listeners = null;

    /*
     * Listeners of the SBaseListPanels of proteins, genes, RNAs and antisense RNAs */
    private ProteinListPanelListener pListPnlListener;
	// GeneListPanelListener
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
	// RNAListPanelListener
	private RNAListPanelListener rListPnlListener;
	// AntiSenseRNAListPanelListener
	private AntiSenseRNAListPanelListener asrListPnlListener;
	
	/**
	 * Stays true only for the constructor that receives the panel lists.
	 */
	private boolean isInCellDesignerApplication = true;

    /* Annotation and notes maps */
    private HashMap hashModelAnnotation;
    private HashMap hashModelNotes;

    private HashMap hashSpeciesAnnotation;
    private HashMap hashSpeciesNotes;

    private HashMap hashCompartmentAnnotation;
	/** CompartmentのNotesとのハッシュ */
	private HashMap hashCompartmentNotes;
	/**
	 * Notes kept per model element outside the libSBML objects. Rules are keyed by formula,
	 * initial assignments by symbol, parameters by LibSBMLUtil.getHashKey, and the rest by id. A
	 * null map means notes of that kind are not tracked.
	 */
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
	/** ReactionのNotesとのハッシュ */
	private HashMap hashReactionNotes;
    private HashMap hashKineticLawNotes;
    /* Annotations of the reactant and product species references of reactions */
    private HashMap hashSpeciesReferenceReactantsAnnotation;
	/** Productのノードアノテーションとのハッシュ */
	private HashMap hashSpeciesReferenceProductsAnnotation;
	/** Modifierのノードアノテーションとのハッシュ */
	private HashMap hashModifierSpeciesReferenceAnnotation;
	/** IDをキーとするProteinのハッシュ */
	private HashMap hashProtein;
    /**
     * Notes are stored by protein id. The key is cleared when a protein from pasted content takes
     * that id.
     */
    private HashMap hashProteinNotes;
	/** IDをキーとするRNAのハッシュ */
	private HashMap hashRNA;
    private HashMap hashRNANotes;
	/** IDをキーとするGeneのハッシュ */
	private HashMap hashGene;
    private HashMap hashGeneNotes;
	/** IDをキーとするAntiSenseRNAのハッシュ */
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
    /**
     * When set, newly registered proteins, genes and RNAs drop any notes entry already stored
     * under their id.
     */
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

	/*
	 * The last reaction created from a plugin reaction.
	 */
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
		Compartment dc = new Compartment(model.getLevel(), model.getVersion());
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

	/**
	 * Handles an element drawn by the user. The element is added only after naming succeeds, so
	 * any early return leaves it out of the structure.
	 */
	public void elementCreated(GElement element)
	{
		if((MainWindow.getLastInstance() != null) 
			&& ( MainWindow.getLastInstance().getTargetControlPanelWindow() != null))
		{
			// Index 0 is the YES answer. Any other answer, including closing the dialog, cancels
			// creation and leaves the control panel open.
			if(JOptionPane.showConfirmDialog(null,"It becomes impossible to take ControlPanel and adjustment. ControlPanel is shutdown. Is it all right?") == 0)
			{
				MainWindow win = MainWindow.getLastInstance();
				win.removeListOfCP(win.getTargetControlPanelWindow());
			}else
			{
				return;
			}
		}
		if(element instanceof SpeciesAlias)
		{
			SpeciesAlias alias = (SpeciesAlias) element;
			String defaultId = namespace.nextNewSpeciesId();

			String input = defaultId;
			if(sbframe.inqSetNameFlg())
			{
				input = (String) JOptionPane.showInputDialog(
										sbframe,
										"",
										"Name of the species",
										JOptionPane.QUESTION_MESSAGE,
										null,
										null,
										defaultId);

				// A null input means the dialog was cancelled.
				if(input == null)
				{
					return;	
				}else if(input.equals(""))
				{
					String msg = "A species needs its name.\nCreation skipped.";
					JOptionPane.showMessageDialog(
								sbframe,
								msg,
								"Creation skipped",
								JOptionPane.WARNING_MESSAGE );
					return;
				}

			}
	
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono.getProperty();
			
			// The drawn type is read before the property type is overwritten below. A newly made
			// Protein, Gene, RNA or AntiSenseRNA keeps the drawn type, while the property gets the
			// generic one.
			String type = property.getType();
				
			if (SBFactory.isProtein(property.getType()))
			{
	
				// An existing protein with the same name is reused, so several aliases share one
				// protein. Only a newly created one gets the drawn type.
				Protein p = namespace.getCorrespondingProtein(input);
	
	
				if (p == null){
					p = new Protein();
					p.setName(input);
					p.setType(type);
				}
	
				property.setType("PROTEIN");
				property.setProtein(p);
			}
			else if (SBFactory.isGene(property.getType()))
			{
	
				Gene p = namespace.getCorrespondingGene(input);
				
				if (p == null)
				{
					p = new Gene();
					p.setName(input);
					p.setType(type);
				}
				
				property.setType("GENE");
				property.setGene(p);
				property.setName(input);
			}
			else if (SBFactory.isRNA(property.getType()))
			{
				RNA p = namespace.getCorrespondingRNA(input);
				
				if (p == null){
					p = new RNA();
					p.setName(input);
					p.setType(type);
				}
					
				property.setType("RNA");
				property.setRNA(p);
				property.setName(input);
			}
			else if (SBFactory.isAntiSenseRNA(property.getType()))
			{
				AntiSenseRNA p = namespace.getCorrespondingAntiSenseRNA(input);
				
				if (p == null){
					p = new AntiSenseRNA();
					p.setName(input);
					p.setType(type);
				}
					
				property.setType("ANTISENSE_RNA");
				property.setAntiSenseRNA(p);
				property.setName(input);
			}
			else
			{
				property.setName(input);
			}
			// The shape is rebuilt after its type and name change and before the element is added.
			mono.resetShape();
				
			gStructure.add(element);
			// This must follow add, because the complex has to be in the structure before it can
			// be reordered.
			if (element instanceof ComplexSpeciesAlias) // reorder the complex according to its frame bounds
			 gStructure.changeComplexOrder(element,((GFramed)element).getFrameBounds());
			
	
			sbframe.resetComboBox();

		}
		else if (element instanceof CompartmentAlias)
		{
			String defaultId = namespace.nextNewCompartmentId();

			String input = defaultId;
	
			if(sbframe.inqSetNameFlg())
			{
		
				createCompartmentDialog = new CreateCompartmentDialog(MainWindow.getLastInstance(), this, defaultId);
				createCompartmentDialog.setVisible(true);
				// Without the naming flag, the generated id is used as the name.
				input = createCompartmentDialog.getCompartmentName();
		
			}
			
			if(input == null ){
				return;	
			}
	
			
			((CompartmentAlias) element).setCompartmentName(input);
			
			
			// The dialog field keeps its value across calls. The flag check stops a dialog left
			// from an earlier creation from supplying the size.
			if(sbframe.inqSetNameFlg() && (createCompartmentDialog != null))
			{
				((CompartmentAlias) element).setCompartmentInitSize(createCompartmentDialog.getCompartmentSize());
				((CompartmentAlias) element).setCompartmentHasInitSizeFlg(createCompartmentDialog.IsCompartmentHasInitSize()); 
			}
		
			// The has-init-size flag is cleared after the add whether or not the add throws.
			try
			{
				gStructure.add(element);
			}catch(Exception e)
			{
				
			}
			finally
			{
				((CompartmentAlias) element).setCompartmentHasInitSizeFlg(false);
				
			}

			sbframe.resetComboBox();			
	
		}
		else if (element instanceof ReactionLink)
		{
			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		
		//-----layer -----
		else if (element instanceof LayerSpeciesAlias)
		{
			// Creation is aborted when no layer is selected or the window cannot be reached.
			try
			{
				LayerManager layer =MainWindow.getLastInstance().getSelectedLayer();
				if (layer == null) return;
			}catch(Exception e)
			{
				return;
			}
			LayerTextInputDialog d = new LayerTextInputDialog((LayerSpeciesAlias)element);
			d.setVisible(true);
			String input = d.getText();
			// Null, empty or cancelled text creates nothing.
			if((input == null) || (input.equals("")) || d.isCanceled())
			{						
				return;	
			}
			((LayerSpeciesAlias)element).setText(input);
			((LayerMonoSpeciesShape)((LayerSpeciesAlias)element).getGFramedShape()).setColor(LayerTextSymbol.LayerTextDefaultColor);

			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		else if (element instanceof LayerCompartmentAlias)
		{		
			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		else if (element instanceof LayerReactionLink)
		{
			gStructure.add(element);
			sbframe.resetComboBox();
			// The temporary element is cleared only after the link has been added.
			gStructure.setTemporalGElement(null);
		}
		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Temporary state used while elements are created from plugin objects.
	
	private PluginSpecies tempPluginSpecies = null;
	/**
	 * Temporary fields are set while a plugin object is turned into an element. They are reset to
	 * null only on the success path, so an early return leaves them set.
	 */
	private PluginReaction tempPluginReaction = null;
	private PluginCompartment tempPluginCompartment = null;
	
	/** ReactionLinkPointsの一時保存 */
	private GLinkPositionInfo[] tempLinkPoints;
	/** GLnkedShapeの一時保管を行う ベースリンク用 */
	private GLinkedShape tempGLinkedShape;

	/** GLnkedShapeの一時保管を行う Modifier用*/
	private Vector templistOfModifierLinkAnchor;
	/** ReactionLinkPointsの一時保管を行う Modifier用 */
	private Vector tempListOfModifierLinkPoints;
	/** ReactionLinkPointsの一時保管を行うリストを作成する AddReactant用 */
	private Vector tempListOfAddReactantLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する AddReactant用*/
	private Vector tempListOfAddReactantGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する AddProduct用 */
	private Vector tempListOfAddProductLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する AddProduct用 */
	private Vector tempListOfAddProductGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する GLogicGate用 */
	private Vector tempListOfGLogicGateLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する GLogicGate用*/
	private Vector tempListOfGLogicGateGLinkedShape;
	/** StartPointの一時保管を行うリストを作成する GLogicGate用 */
	private Vector tempListOfGLogicGateStartPoint;
	/** ReactionLinkPointsの一時保管を行うリストを作成する GLogicGate用 */
	private Vector tempListOfGLogicGateChildrenLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する GLogicGate用*/
	private Vector tempListOfGLogicGateChildrenGLinkedShape;
	private HashMap map;

	/**
	 * Handles an element built from a plugin object. Unlike the user path, the control panel is
	 * closed without asking, and names come from the plugin object.
	 */
	public void elementCreated(GElement element, PluginSBase sbase)
	{

		
		if((MainWindow.getLastInstance() != null) && (MainWindow.getLastInstance().getTargetControlPanelWindow() != null))
		{
			MainWindow win = MainWindow.getLastInstance();
			win.removeListOfCP(win.getTargetControlPanelWindow());
		}
		
		if(element instanceof SpeciesAlias)
		{
			SpeciesAlias alias = (SpeciesAlias) element;
			
			tempPluginSpecies = (PluginSpecies)sbase;
	
			String input = tempPluginSpecies.getName();
			
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono.getProperty();
	
			String type = property.getType();
				
			if (SBFactory.isProtein(property.getType()))
			{
	
				Protein p = namespace.getCorrespondingProtein(input);
	
				if (p == null)
				{
					p = new Protein();
					p.setName(input);
					p.setType(type);
					// A new entity takes the extension id of the species' first alias, so the
					// species needs at least one alias here.
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
	
				// The annotation from the first alias's protein is copied even when an existing
				// protein was reused, which overwrites its annotation.
				if ((tempPluginSpecies.getListOfSpeciesAlias()!= null)&&(tempPluginSpecies.getListOfSpeciesAlias().size() > 0) )
				{
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias ) tempPluginSpecies.getListOfSpeciesAlias().get(0);
					if (psa1.getProtein() != null)
						p.setAnnotation( psa1.getProtein().getAnnotation());
				
				}
				
				property.setType("PROTEIN");
				property.setProtein(p);
				
			}
			else if (SBFactory.isGene(property.getType()))
			{
	
				Gene p = namespace.getCorrespondingGene(input);
	
				if (p == null)
				{
					p = new Gene();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				
				
				property.setType("GENE");
				property.setGene(p);
				property.setName(input);
				
			}
			else if (SBFactory.isRNA(property.getType()))
			{
	
				RNA p = namespace.getCorrespondingRNA(input);
	
				if (p == null)
				{
					p = new RNA();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				property.setType("RNA");
				property.setRNA(p);
				property.setName(input);
			}
			else if (SBFactory.isAntiSenseRNA(property.getType()))
			{
				AntiSenseRNA p = namespace.getCorrespondingAntiSenseRNA(input);
	
				if (p == null)
				{
					p = new AntiSenseRNA();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				property.setType("ANTISENSE_RNA");
				property.setAntiSenseRNA(p);
				property.setName(input);
			}
			else
			{
				property.setName(input);
			}
			// The plugin species' annotation is copied onto the original species before the
			// element is added.
			ModelAnnotation.setAnnotationOfSBase(tempPluginSpecies,alias.getOriginalSpecies(),null);

			gStructure.add(element);
			
			tempPluginSpecies = null;

			sbframe.resetComboBox();			
	
		}
		else if (element instanceof CompartmentAlias)
		{
			tempPluginCompartment = (PluginCompartment)sbase;
		
			String defaultId = namespace.nextNewCompartmentId();
			String input = defaultId;
	
			// Without the naming flag, the plugin name is ignored and a generated id is used.
			if(sbframe.inqSetNameFlg())
			{
				input = ((PluginCompartment)sbase).getName();
			}
	
			if(input == null ){
				return;	
			}
			// The name "default" cannot be used for a compartment.
			if(input.equals("default")){
				sbframe.showErrorMessage("the name \"default\" is reserved.\nCreation skipped.");
				return;
			}

			if(input.equals("")){
				String msg = "A compartment needs its name.\nCreation skipped.";
				JOptionPane.showMessageDialog(
							sbframe,
							msg,
							"Creation skipped",
							JOptionPane.WARNING_MESSAGE );
				return;
			}
			
			((CompartmentAlias) element).setCompartmentName(input);
			gStructure.add(element);
			sbframe.resetComboBox();
			tempPluginCompartment = null;

		}
		else if (element instanceof ReactionLink)
		{
			tempPluginReaction = (PluginReaction)sbase;
			
			String input = tempPluginReaction.getName();
			
			ReactionLink alias = (ReactionLink) element;
			alias.setName(input);
			gStructure.add(element);
			sbframe.resetComboBox();
			// The reaction stays reachable here after the temporary field is cleared.
			backPluginReaction = tempPluginReaction;	
			tempPluginReaction = null;

		}

	}
	
	/****************************************************************************************************/
	/****************************************************************************************************/
	
	/**
	 * notifies the SBModel that a new SBasePlugin has been added to the model.<br>
	 * 
	 * @param sbase
	 *          the SBase object that has been added as a SBasePlugin.
	 * 
	 * @return whether the event was successful or not.
	 */
	public boolean notifySBaseAdded(PluginSBase sbase)
	{
		// Types that match no branch fall through and return false.
		boolean returnValue = false;
		// The flag is true only while one dispatch runs. Every return in this method sets it back
		// to false.
		MainWindow.isNotify = true;
		/* species or SpeciesAlias added */
		if (sbase instanceof PluginSpecies)
		{
			PluginSpecies sp = (PluginSpecies) sbase;
			if (!PluginSpeciesSymbolType.isValidSpeciesType(sp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This speciesAlias illegal type <" + sp.getSpeciesAlias(0).getExtensionType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
			}

			// The cast gives the argument a more specific static type, so this call picks the
			// matching private overload instead of calling back into this method.
			returnValue = notifySBaseAdded(sp);
			
		}
		else if (sbase instanceof PluginSpeciesAlias)
		{
			PluginSpeciesAlias sp = (PluginSpeciesAlias) sbase;
			if (!PluginSpeciesSymbolType.isValidSpeciesAliasType(sp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This speciesAlias illegal type <" + sp.getType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(sp);
			
		}
		else if (sbase instanceof PluginReaction)
		{
			PluginReaction re = (PluginReaction) sbase;
			if (!PluginReactionSymbolType.isValidReaction(re))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This reaction invalid.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(re);
		}
		else if (sbase instanceof PluginSimpleSpeciesReference)
		{
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference) sbase;
			if (!PluginReactionSymbolType.isValidModifierType(ref))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This reference invalid type.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(ref);
		}
			
		else if (sbase instanceof PluginKineticLaw)
		{
			PluginKineticLaw law = (PluginKineticLaw) sbase;
			
			returnValue = notifySBaseAdded(law);

			
		}
		else if (sbase instanceof PluginParameter)
		{
			PluginParameter pparam = (PluginParameter) sbase;
			
			returnValue = notifySBaseAdded(pparam);

			
		}
		else if (sbase instanceof PluginCompartment)
		{
			PluginCompartment cp = (PluginCompartment) sbase;
			if (!PluginCompartmentSymbolType.isValidCompartmentType(cp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This compartment illegal type <" + cp.getCompartmentType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
			}			
			
			returnValue = notifySBaseAdded(cp);

			
		}
		else if (sbase instanceof PluginRule)
		{
			PluginRule rule = (PluginRule) sbase;
			
			
			returnValue = notifySBaseAdded(rule);

			
		}
		else if (sbase instanceof PluginEvent)
		{
			PluginEvent ev = (PluginEvent) sbase;
			returnValue = notifySBaseAdded(ev);

			
		}
		else if (sbase instanceof PluginEventAssignment)
		{
			PluginEventAssignment ev = (PluginEventAssignment) sbase;
			returnValue = notifySBaseAdded(ev);

			
		}
		else if (sbase instanceof PluginFunctionDefinition)
		{
			PluginFunctionDefinition def = (PluginFunctionDefinition) sbase;	 
			
			returnValue = notifySBaseAdded(def);

			
		}
		else if(sbase instanceof PluginUnitDefinition)
		{	
			PluginUnitDefinition punit = (PluginUnitDefinition) sbase;
			
			returnValue = notifySBaseAdded(punit);
		}
		else if(sbase instanceof PluginUnit) 
		{
			PluginUnit punit = (PluginUnit) sbase;			

			returnValue = notifySBaseAdded(punit);	
		}
		else if(sbase instanceof PluginSpeciesType) 
		{
			PluginSpeciesType pst = (PluginSpeciesType) sbase;			

			returnValue = notifySBaseAdded(pst);	
		}
		else if(sbase instanceof PluginCompartmentType) 
		{
			PluginCompartmentType pct = (PluginCompartmentType) sbase;			

			returnValue = notifySBaseAdded(pct);	
			
		}
		else if(sbase instanceof PluginInitialAssignment) 
		{
			PluginInitialAssignment pia = (PluginInitialAssignment) sbase;				
			
			returnValue = notifySBaseAdded(pia);
			
		}
		else if(sbase instanceof PluginConstraint) 
		{
			PluginConstraint pctt = (PluginConstraint) sbase;			

			returnValue = notifySBaseAdded(pctt);	
		}

		else if (sbase instanceof PluginModel)
		{
			PluginModel pmodel = (PluginModel)sbase;
			returnValue = notifySBaseAdded(pmodel);
		}
		else if (sbase instanceof PluginModificationResidue)
		{
			PluginModificationResidue presidue = (PluginModificationResidue)sbase;
			returnValue = notifySBaseAdded(presidue);
			
		}
		else if (sbase instanceof PluginModificationRegion)
		{
			PluginModificationRegion pregion = (PluginModificationRegion)sbase;
			returnValue = notifySBaseAdded(pregion);
		}
		MainWindow.isNotify = false;

		return returnValue;

	}


	/**
	 * a PluginSpecies has been added to the SBModel.
	 */
	private boolean notifySBaseAdded(PluginSpecies pSpecies)
	{
		
		try
		
		{
			String currentType =pSpecies.getSpeciesAlias((0)).getExtensionType();
			if ((currentType == null) || (currentType.equals("")))
			{
				currentType = "UNKNOWN";
			}
			// Each alias is added one at a time.
			for (int i = 0; i < pSpecies.getListOfSpeciesAlias().size(); i++)
			{

				PluginSpeciesAlias alias = pSpecies.getSpeciesAlias(i);
				
				notifySBaseAdded(alias);
			}
			
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			

			sbframe.repaintFrameContents();
			
			return true;
		
		}
		catch (Exception e)
		{
			return false;
		}
		
	}

    /**
     * Adds a diagram alias for a species alias supplied by a plugin. Returns true on success; any
     * exception yields false, and changes made before it are not undone.
     */
    private boolean notifySBaseAdded(PluginSpeciesAlias pSpeciesAlias) {
        try {
            String currentType = pSpeciesAlias.getExtensionType();
            // An absent or empty extension type becomes "UNKNOWN", which selects the factory
            // object and symbol when a new species is created.
            if (currentType == null || currentType.equals("")) currentType = "UNKNOWN";

            // A species already in the model gets a copy of one of its aliases; otherwise a new
            // element is built from the extension type.
            Species originSpecies = model.getSpecies(pSpeciesAlias.getSpecies().getId());
            if (originSpecies != null) {
                // The species already exists: copy one of its aliases and paste it as the new alias.
                gStructure.deselectAll();
                Vector atoms = gStructure.getAtoms();
                for (int i = 0; i < atoms.size(); i++) {
                    GElement el = (GElement) atoms.get(i);
                    if (el instanceof ElementSpeciesAlias) {
                        ElementSpeciesAlias esa = (ElementSpeciesAlias) el;
                        if (originSpecies.getId().equals(esa.getOriginalSpecies().getId())) {
                            esa.setHighlighted(true);
                            // Only resizable matches are copied. Others stay highlighted and the
                            // search continues.
                            if (esa instanceof GResizable) {
                                esa.activateHandle(true);
                                gStructure.select(el);
                                editor.copySelecteds(this);
                                editor.checkNotesBeforePast(sbframe, false);
                                editor.pasteCopies(sbframe.getLogicalViewArea());
                                // The last atom is taken as the pasted copy, so this relies on
                                // pasting appending to this vector.
                                ElementSpeciesAlias addAlias = (ElementSpeciesAlias) atoms.get(atoms.size() - 1);
                                addAlias.setName(pSpeciesAlias.getAliasID());
                                addAlias.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                                // The size is applied only when both dimensions are positive.
                                // Otherwise the copy keeps the source alias's size.
                                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                                    addAlias.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                                }
                                SpeciesSymbol speciesSymbol = addAlias.getSpeciesSymbol();
                                // The copy may carry the source's info box, so a missing plugin
                                // box clears it rather than leaving the old one.
                                if (speciesSymbol != null && LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
                                    PluginInformationBox infoBox = pSpeciesAlias.getPluginInformationBox();
                                    if (infoBox != null) {
                                        InformationBox newInforBox = new InformationBox(infoBox.getStateString(),
                                                infoBox.getLabel1String(), infoBox.getLabel2String(), addAlias);
                                        addAlias.setInfoBox(newInforBox);
                                    } else {
                                        addAlias.setInfoBox(null);
                                    }
                                }
                                addAlias.update();
                                // Stops at the first match, so at most one alias is pasted in this
                                // pass.
                                break;
                            }
                        }
                    }
                }
                // A second pass searches the containable atoms for complex aliases of the same
                // species, using the same copy-and-paste steps.
                gStructure.deselectAll();
                atoms = gStructure.getContainableAtoms();
                for (int i = 0; i < atoms.size(); i++) {
                    GElement el = (GElement) atoms.get(i);
                    if (el instanceof ComplexSpeciesAlias) {
                        ComplexSpeciesAlias esa = (ComplexSpeciesAlias) el;
                        if (originSpecies.getId().equals(esa.getOriginalSpecies().getId())) {
                            esa.setHighlighted(true);
                            if (esa instanceof GResizable) {
                                esa.activateHandle(true);
                                gStructure.select(el);
                                editor.copySelecteds(this);
                                editor.checkNotesBeforePast(sbframe, false);
                                editor.pasteCopies(sbframe.getLogicalViewArea());
                                ComplexSpeciesAlias addAlias = (ComplexSpeciesAlias) atoms.get(atoms.size() - 1);
                                addAlias.setName(pSpeciesAlias.getAliasID());
                                addAlias.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                                    addAlias.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                                }
                                addAlias.update();
                                break;
                            }
                        }
                    }
                }
            } else {
                GFramed creatingGFramd = null;
                SpeciesSymbol briefSymbol = null;
                creatingGFramd = (GFramed) factory.createObject(currentType);
                briefSymbol = (SpeciesSymbol) SBFactory.createSymbol(currentType);

                ((GElement) creatingGFramd).setName(pSpeciesAlias.getAliasID());
                creatingGFramd.setFramePosition(pSpeciesAlias.getX(), pSpeciesAlias.getY());
                // With a zero or negative width or height, the symbol's default size is used, for
                // example when the plugin leaves both at 0.
                if (pSpeciesAlias.getWidth() > 0.0 && pSpeciesAlias.getHeight() > 0.0) {
                    creatingGFramd.setFrameSize(pSpeciesAlias.getWidth(), pSpeciesAlias.getHeight());
                } else {
                    creatingGFramd.setFrameSize(briefSymbol.defaultSize().width, briefSymbol.defaultSize()
                            .height);
                }
                if (creatingGFramd != null && creatingGFramd instanceof SpeciesAlias) {
                    SpeciesAlias alias = (SpeciesAlias) creatingGFramd;
                    SpeciesSymbol speciesSymbol = alias.getSpeciesSymbol();
                    if (speciesSymbol != null && LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
                        PluginInformationBox infoBox = pSpeciesAlias.getPluginInformationBox();
                        if (infoBox != null) {
                            InformationBox newInforBox = new InformationBox(infoBox.getStateString(), infoBox
                                    .getLabel1String(), infoBox.getLabel2String(), alias);
                            alias.setInfoBox(newInforBox);
                        } else {
                            alias.setInfoBox(null);
                        }
                    }
                }
                ((GElement) creatingGFramd).update();
                // The annotation is copied only when the alias has an original species, which is
                // checked after elementCreated.
                elementCreated((GElement) creatingGFramd, pSpeciesAlias.getSpecies());
                if (creatingGFramd instanceof SpeciesAlias
                        && ((SpeciesAlias) creatingGFramd).getOriginalSpecies() != null){
                    ModelAnnotation.setAnnotationOfSBase(pSpeciesAlias.getSpecies(),
                            ((SpeciesAlias) creatingGFramd).getOriginalSpecies(), null);
                }
            }
            
            // Runs after either branch, so the list panel and frame reflect the added alias.
            sbmlPanelLists.getSBaseListPanel(3).updateDialog();
            sbframe.repaintFrameContents();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the reaction link of the given reaction, together with its
     * reactant, product, modifier and logic gate links.
     *
     * @param pReaction PluginReaction  to be added
     * @return true if the links were created, false otherwise
     */
    private boolean notifySBaseAdded(PluginReaction pReaction) {
        // Any exception makes the method return false. Links already passed to elementCreated are
        // not removed here, and the same holds for every early return below.
        try {
            String currentType = pReaction.getReactionType();

            // Without a reaction type no link class can be created, so nothing is built.
            if (currentType == null || currentType.equals("")) {
                System.out.println("**currentType is null!");
                return false;
            }

            String gateType = pReaction.getGateType();

            // Reactions with a logic gate type are built entirely by notifyBaseLinkLogicGateAdded,
            // and nothing below runs for them.
            if (GLogicGate.isGLogicGateType(gateType)) {
                return notifyBaseLinkLogicGateAdded(pReaction, gateType, currentType);
            }

            // add Compounds and link

            ReactionLink baseLink = (ReactionLink)factory.createObject(currentType);

            // The first reactantCount reactants and productCount products are the ends of the base
            // link; any further ones become ADD_REACTANT or ADD_PRODUCT branches. For
            // HETERODIMER_ASSOCIATION with 3 reactants, reactants 0 and 1 feed the base link and
            // reactant 2 gets its own branch.
            int reactantCount = 0;
            int productCount = 0;

            if (currentType.equals("HETERODIMER_ASSOCIATION")) {
                reactantCount = 2;
                productCount = 1;
            } else if (currentType.equals("DISSOCIATION") ||
                    currentType.equals("TRUNCATION")) {
                reactantCount = 1;
                productCount = 2;
            } else {
                reactantCount = 1;
                productCount = 1;
            }

            /**
             * Adding a Reactant of ReactionLink
             */
            for (int i = 0; i < reactantCount; i++) {
                // This assumes the reaction has at least reactantCount reactants. If it has fewer,
                // the exception ends the method with false.
                PluginSpeciesReference ref = pReaction.getReactant(i);
                Species targetSpecies = model.getSpecies(ref.getSpecies());
                SpeciesAlias ralias = null;

                // When the model lacks the species, it is added from the plugin copy and looked up
                // again by id. If it is still absent, a species with the same content already
                // existed, so creation stops with a warning.
                if (targetSpecies == null) {//No equal Species
                    // Makes a Doppelgänger.
                    PluginSpecies psp = ref.getSpeciesInstance();
                    notifySBaseAdded(psp);
                    Species addedSpecies = model.getSpecies(psp.getId());

                    if (addedSpecies == null) { // didn't make

                        JOptionPane.showMessageDialog(sbframe,
                                "Because Species of the same content existed, \n" +
                                "it was not added.  <" + psp.getId() + ">.", "Creation skipped",
                                JOptionPane.WARNING_MESSAGE);

                        return false;
                    }

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(addedSpecies,
                                    null);

                    // The alias is matched by its name against the alias id of the reference. If
                    // nothing matches, ralias stays null and null is passed on as the link end.
                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                } else { // exist Species

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(targetSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                }

                if (tempLinkPoints != null) {
                    // tempLinkPoints lists the reactant ends first, then the product ends, so it
                    // needs at least reactantCount + productCount entries.
                    baseLink.addSource(ralias, tempLinkPoints[i]);
                } else
                    baseLink.addSource(ralias, (GLinkPositionInfo)null);
            }

            /**
             * Adding a Product of ReactionLink
             */
            for (int i = 0; i < productCount; i++) {
                PluginSpeciesReference ref = pReaction.getProduct(i);
                Species targetSpecies = model.getSpecies(ref.getSpecies());
                SpeciesAlias ralias = null;

                if (targetSpecies == null) {
                    //Doppelgänger.

                    PluginSpecies psp = ref.getSpeciesInstance();
                    notifySBaseAdded(psp);
                    Species addedSpecies = model.getSpecies(psp.getId());

                    if (addedSpecies == null) { // didn't make

                        JOptionPane.showMessageDialog(sbframe,
                                "Because Species of the same content existed, \n" +
                                "it was not added.  <" + psp.getId() + ">.", "Creation skipped",
                                JOptionPane.WARNING_MESSAGE);

                        return false;
                    }

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(addedSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                } else { // exist Species
                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(targetSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                }

                if (tempLinkPoints != null) {
                    // Product positions follow the reactant ones. For DISSOCIATION, entry 0 is the
                    // reactant and entries 1 and 2 are the two products.
                    baseLink.addDestination(ralias, tempLinkPoints[reactantCount + i]);
                } else{
                    baseLink.addDestination(ralias, (GLinkPositionInfo)null);
                }

            }

            // Stored positions are cleared once used, so they apply to this reaction only.
            tempLinkPoints = null;

            // The symbol is fetched before elementCreated and before any stored shape is swapped
            // in; the paint check below reads this object.
            GLinkedShape symbol = (GLinkedShape)baseLink.getSymbol();

            elementCreated(baseLink, pReaction);

            // A stored shape is reused only when it has the same class as the new symbol.
            // Otherwise it is dropped, and it is cleared in both cases.
            if (tempGLinkedShape != null) {
                if (symbol.getClass().equals(tempGLinkedShape.getClass())) {
                    baseLink.setGLinkedShape(tempGLinkedShape);
                }

                tempGLinkedShape = null;

                // The reaction's stored line width and color are applied only when they differ
                // from the symbol's; the current line type is kept.
                if (symbol.getColor() != pReaction.getLineColor() ||
                        symbol.getLineWidth() != pReaction.getLineWidth()) {

                    changeLinkPainting(baseLink, pReaction.getLineWidth(),
                            pReaction.getLineColor(),
                            baseLink.getGLinkedShape().getLineType(),
                            null);
                }
            } else {

                if (symbol.getColor() != pReaction.getLineColor() ||
                        symbol.getLineWidth() != pReaction.getLineWidth()) {

                    changeLinkPainting(baseLink, pReaction.getLineWidth(),
                            pReaction.getLineColor(),
                            baseLink.getGLinkedShape().getLineType(), null);
                }
            }

            /**
             * Adding a Reactant
             */
            for (int i = reactantCount; i < pReaction.getNumReactants(); i++) {
                PluginSpeciesReference ref = pReaction.getReactant(i);
                Species targetSpecies = model.getSpecies(ref.getSpecies());
                ReactionLink reactantLink = (ReactionLink)factory.
                        createObject("ADD_REACTANT");

                SpeciesAlias ralias = null;

                if (targetSpecies == null) {//No equal Species

                    // Make a Doppelgänger.
                    PluginSpecies psp = ref.getSpeciesInstance();

                    notifySBaseAdded(psp); // add SB
                    Species addedSpecies = model.getSpecies(psp.getId());

                    if (addedSpecies == null) { // didn't make

                        JOptionPane.showMessageDialog(sbframe,
                                "Because Species of the same content existed, \n" +
                                "it was not added.  <" + psp.getId() + ">.", "Creation skipped",
                                JOptionPane.WARNING_MESSAGE);

                        return false;
                    }

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(addedSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                } else { // exist Species
                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(targetSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                }

                // When no stored position exists for this branch, both ends get a null position.
                GLinkPositionInfo[] pointsInfo = new GLinkPositionInfo[2];

                // Stored branch positions are indexed from zero, so the index is offset by
                // reactantCount. For HETERODIMER_ASSOCIATION with 4 reactants, reactant 2 uses
                // entry 0 and reactant 3 uses entry 1.
                if (tempListOfAddReactantLinkPoints != null &&
                        tempListOfAddReactantLinkPoints.size() > i - reactantCount) {
                    pointsInfo = (GLinkPositionInfo[])tempListOfAddReactantLinkPoints.get(i - reactantCount);
                } else {
                    pointsInfo[0] = null;
                    pointsInfo[1] = null;
                }

                // Entry 0 is the species end and entry 1 is the end on the base link.
                reactantLink.addSource(ralias, pointsInfo[0]);
                reactantLink.addDestination(baseLink, pointsInfo[1]);

                elementCreated(reactantLink);

                if (tempListOfAddReactantGLinkedShape != null &&
                        tempListOfAddReactantGLinkedShape.size() > i - reactantCount) {
                    GLinkedShape shape = (GLinkedShape)tempListOfAddReactantGLinkedShape.get(i - reactantCount);
                    reactantLink.setGLinkedShape(shape);
                }
            }

            // The branch lists are cleared after the loop, whether or not they had an entry for
            // each branch.
            tempListOfAddReactantGLinkedShape = null;
            tempListOfAddReactantLinkPoints = null;

            /**
             * Adding a Product
             */
            for (int i = productCount; i < pReaction.getNumProducts(); i++) {
                PluginSpeciesReference ref = pReaction.getProduct(i);
                Species targetSpecies = model.getSpecies(ref.getSpecies());

                ReactionLink productLink = (ReactionLink)factory.
                        createObject("ADD_PRODUCT");

                GLinkPositionInfo[] pointsInfo = new GLinkPositionInfo[2];

                if (tempListOfAddProductLinkPoints != null &&
                        tempListOfAddProductLinkPoints.size() > i - productCount) {
                    pointsInfo = (GLinkPositionInfo[])tempListOfAddProductLinkPoints.get(i - productCount);
                } else {
                    pointsInfo[0] = null;
                    pointsInfo[1] = null;
                }

                // A product branch runs the other way: it starts at the base link and ends at the
                // species.
                productLink.addSource(baseLink, pointsInfo[0]);

                SpeciesAlias ralias = null;

                if (targetSpecies == null) {//No equal Species
                    // Makes a Doppelgänger.
                    PluginSpecies psp = ref.getSpeciesInstance();

                    notifySBaseAdded(psp); // add SB

                    Species addedSpecies = model.getSpecies(psp.getId());

                    if (addedSpecies == null) { // didn't make

                        JOptionPane.showMessageDialog(sbframe,
                                "Because Species of the same content existed, \n" +
                                "it was not added.  <" + psp.getId() + ">.", "Creation skipped",
                                JOptionPane.WARNING_MESSAGE);

                        return false;
                    }

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(addedSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                } else { // exist Species
                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(targetSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                }

                productLink.addDestination(ralias, pointsInfo[1]);

                elementCreated(productLink);

                if (tempListOfAddProductGLinkedShape != null &&
                        tempListOfAddProductGLinkedShape.size() > i - productCount) {
                    GLinkedShape shape = (GLinkedShape)tempListOfAddProductGLinkedShape.get(i - productCount);
                    productLink.setGLinkedShape(shape);
                }
            }
            tempListOfAddProductGLinkedShape = null;
            tempListOfAddProductLinkPoints = null;

            /**
             * Adding a ModifierLink
             */
            for (int i = 0; i < pReaction.getNumModifiers(); i++) {

                PluginModifierSpeciesReference ref = pReaction.getModifier(i);
                Species targetSpecies = model.getSpecies(ref.getSpecies());

                // The kind of modifier link comes from the reference's modification type.
                ReactionLink modifierLink = (ReactionLink)factory.createObject(ref.getModificationType());

                SpeciesAlias ralias = null;

                if (targetSpecies == null) {
                    //Makes a Doppelgänger.

                    PluginSpecies psp = ref.getSpeciesInstance();
                    notifySBaseAdded(psp);
                    Species addedSpecies = model.getSpecies(psp.getId());

                    if (addedSpecies == null) { // didn't make

                        JOptionPane.showMessageDialog(sbframe,
                                "Because Species of the same content existed, \n" +
                                "it was not added.  <" + psp.getId() + ">.", "Creation skipped",
                                JOptionPane.WARNING_MESSAGE);

                        return false;
                    }

                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(addedSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }

                } else { // exist Species
                    SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.
                            getAnnotation(targetSpecies,
                                    null);

                    for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                        SpeciesAlias alias = (SpeciesAlias)annotation.getReferingAliases().
                                get(k);

                        if (alias.getName().equals(ref.getAlias().getAliasID())) {
                            ralias = alias;
                            break;
                        }
                    }
                }

                GLinkPositionInfo[] pointsInfo = new GLinkPositionInfo[2];

                if (tempListOfModifierLinkPoints != null &&
                        tempListOfModifierLinkPoints.size() > i) {
                    pointsInfo = (GLinkPositionInfo[])tempListOfModifierLinkPoints.get(i);
                } else {
                    pointsInfo[0] = null;
                    pointsInfo[1] = null;
                }

                modifierLink.addSource(ralias, pointsInfo[0]);

                // The parent reaction is taken from the SBML model by the plugin reaction's id.
                Reaction parentReaction = model.getReaction(pReaction.getId());

                modifierLink.setParentReaction(parentReaction);
                modifierLink.addDestination(baseLink, pointsInfo[1]);

                GLinkedShape symbol2 = (GLinkedShape)modifierLink.getSymbol();

                // Modifier links take the reaction's line color and width before they are created.
                symbol2.setColor(pReaction.getLineColor());
                symbol2.setLineWidth(pReaction.getLineWidth());

                elementCreated(modifierLink);

                // A stored shape for modifier i replaces the new link's shape only after the link
                // has been created.
                if (templistOfModifierLinkAnchor != null &&
                        templistOfModifierLinkAnchor.size() > i) {
                    GLinkedShape shape = (GLinkedShape)templistOfModifierLinkAnchor.get(i);
                    modifierLink.setGLinkedShape(shape);
                }
            }

            templistOfModifierLinkAnchor = null;
            tempListOfModifierLinkPoints = null;

            /*adding AND,OR,NOT*/
            if (pReaction.getListOfGLogicGates() != null) {
                for (int i = 0; i < pReaction.getListOfGLogicGates().size(); i++) {
                    PluginGLogicGate pGLogicGate = (PluginGLogicGate)pReaction.getListOfGLogicGates().get(i);
                    String curType = pGLogicGate.getGLogicGateType();

                    // A gate with no type stops the handling of this and every later gate, but the
                    // method goes on and can still return true.
                    if (curType == null || curType.equals("")) {
                        System.out.println("**currentType is null!");

                        break;
                    }

                    ReactionLink booleanGateLink = (ReactionLink)factory.createObject(curType);
                    GLogicGate gate = (GLogicGate)booleanGateLink.getGLinkedShape();

                    gate.setModificationType(GLogicGate.getModificationTypeByString(pGLogicGate.getModificationType()));

                    // The gate's default child links are removed so that its child links match
                    // this gate's modifiers one for one and in order; target is filled in the same
                    // order, so child link j is drawn from target.get(j).
                    gate.removeChildrenLink();

                    Vector target = new Vector();

                    int size = pGLogicGate.getModifiers().size();

                    for (int j = 0; j < size; j++) {
                        PluginModifierSpeciesReference ref = (PluginModifierSpeciesReference)pGLogicGate.getModifiers().
                                get(j);

                        Species targetSpecies = model.getSpecies(ref.getSpecies());

                        SpeciesAlias ralias = null;

                        if (targetSpecies == null) {
                            PluginSpecies psp = ref.getSpeciesInstance();
                            notifySBaseAdded(psp);

                            // The species looked up after adding the plugin copy is reused below
                            // to find the alias.
                            targetSpecies = model.getSpecies(psp.getId());

                            if (targetSpecies == null) {
                                JOptionPane.showMessageDialog(sbframe,
                                        "Because Species of the same content existed, \n" +
                                        "it was not added.  <" + psp.getId() + ">.",
                                        "Creation skipped", JOptionPane.WARNING_MESSAGE);

                                return false;
                            }
                        }

                        ralias = getSpeciesAliasByRefAndSpecies(ref, targetSpecies);

                        // If no alias of the species matches the reference, the whole method
                        // returns false.
                        if (ralias == null) {
                            return false;
                        }

                        target.add(ralias);

                        // The gate's species set skips duplicates, but target and the child links
                        // do not, so a species named by two modifiers still gets two child links.
                        if (!gate.containSpecies(ralias)) {
                            gate.addSpecies(ralias);
                        }

                        ReactionLink modifierLink = (ReactionLink)factory.createObject(ref.getModificationType());

                        gate.addChildLink(modifierLink);
                    }

                    // A null pointsInfo or headPoint is passed as is when nothing is stored for
                    // gate i.
                    GLinkPositionInfo[] pointsInfo = null;

                    if (tempListOfGLogicGateLinkPoints != null &&
                            tempListOfGLogicGateLinkPoints.size() > i) {
                        pointsInfo = (GLinkPositionInfo[])tempListOfGLogicGateLinkPoints.get(i);
                    }

                    GCreasePoint headPoint = null;

                    if (tempListOfGLogicGateStartPoint != null &&
                            tempListOfGLogicGateStartPoint.size() > i) {
                        headPoint = (GCreasePoint)tempListOfGLogicGateStartPoint.get(i);
                    }

                    //1.create Link between Reaction and AND (or OR, NOT)

                    Point2D.Double gateLinkPoint = buildGateLink(baseLink, booleanGateLink,
                            target, pReaction, pointsInfo, headPoint);

                    // 1.1.set attribute of AND(or OR, NOT) shape

                    elementCreated(booleanGateLink);

                    // A stored gate shape supplies only its color and line width; the new gate
                    // symbol itself is kept.
                    if (tempListOfGLogicGateGLinkedShape != null &&
                            tempListOfGLogicGateGLinkedShape.size() > i) {
                        GLogicGate shape = (GLogicGate)tempListOfGLogicGateGLinkedShape.get(i);
                        GLinkedShape gateSymbol = (GLinkedShape)booleanGateLink.getSymbol();

                        gateSymbol.setColor(shape.getColor());
                        gateSymbol.setLineWidth(shape.getLineWidth());
                    }

                    Vector childrenLinkPoints = null;
                    Vector childrenLinkShapes = null;

                    if (tempListOfGLogicGateChildrenLinkPoints != null &&
                            tempListOfGLogicGateChildrenLinkPoints.size() > i) {
                        childrenLinkPoints = (Vector)tempListOfGLogicGateChildrenLinkPoints.get(i);
                    }

                    if (tempListOfGLogicGateChildrenGLinkedShape != null &&
                            tempListOfGLogicGateChildrenGLinkedShape.size() > i) {
                        childrenLinkShapes = (Vector)tempListOfGLogicGateChildrenGLinkedShape.get(i);
                    }

                    for (int j = 0; j < gate.getChildrenLink().size(); j++) {

                        ReactionLink modifierLink = (ReactionLink)gate.getChildrenLink().get(j);

                        SpeciesAlias ralias = (SpeciesAlias)target.get(j);

                        // Without a stored position, the species end is null and the gate end gets
                        // a default GLinkPositionInfo.
                        GLinkPositionInfo[] points = new GLinkPositionInfo[2];

                        if (childrenLinkPoints != null &&
                                childrenLinkPoints.size() > j) {
                            points = (GLinkPositionInfo[])childrenLinkPoints.get(j);
                        } else {
                            points[0] = null;
                            points[1] = new GLinkPositionInfo(-1, 0.0);
                        }

                        modifierLink.setTargetAt(ralias, 0, points[0]);

                        Reaction parentReaction = model.getReaction(pReaction.getId());

                        modifierLink.setParentReaction(parentReaction);
                        modifierLink.setTargetAt(booleanGateLink, 1, gateLinkPoint.x,
                                gateLinkPoint.y, points[1]);

                        GLinkedShape symbol3 = (GLinkedShape)modifierLink.getSymbol();

                        // Child links take the gate's color and width first, and a stored child
                        // shape overrides them afterwards.
                        symbol3.setColor(pGLogicGate.getColor());
                        symbol3.setLineWidth(pGLogicGate.getLineWidth());

                        elementCreated(modifierLink);

                        if (childrenLinkShapes != null &&
                                childrenLinkShapes.size() > j) {
                            GLinkedShape shape = (GLinkedShape)childrenLinkShapes.get(j);
                            GLinkedShape childSsymbol = (GLinkedShape)modifierLink.getSymbol();

                            childSsymbol.setColor(shape.getColor());
                            childSsymbol.setLineWidth(shape.getLineWidth());
                        }
                    }
                }
            }

            // The gate lists are cleared only after every gate has been handled.
            tempListOfGLogicGateLinkPoints = null;
            tempListOfGLogicGateGLinkedShape = null;
            tempListOfGLogicGateStartPoint = null;
            tempListOfGLogicGateChildrenLinkPoints = null;
            tempListOfGLogicGateChildrenGLinkedShape = null;

            if (baseLink != null && baseLink instanceof ReactionLink) {
                ReactionLink alias = (ReactionLink)baseLink;

                if (alias.getParentReaction() != null) {
                    // The annotation held in backPluginReaction is written onto the SBML reaction,
                    // and the field is then cleared so it is applied only once.
                    ModelAnnotation.setAnnotationOfSBase(backPluginReaction,
                            alias.getParentReaction(), null);
                }

                backPluginReaction = null;
            }

            // The list panel and the frame are refreshed, and links are updated last, once every
            // link exists.
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            sbframe.repaintFrameContents();

            gStructure.updateLinks();

        } catch (Exception e) {
            return false;
        }

        return true;
    }


	
	
	/**
	 * Returns the first alias of the species whose name equals the reference's alias ID, or null
	 * if none matches.
	 */
	public SpeciesAlias getSpeciesAliasByRefAndSpecies(PluginModifierSpeciesReference ref, Species sp){
		SpeciesAlias ralias = null;
		SpeciesAnnotation annotation  = (SpeciesAnnotation) 
		LibSBMLUtil.getAnnotation(sp, null);
		
		for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
			SpeciesAlias alias = (SpeciesAlias) annotation.getReferingAliases().get(k);
			if (alias.getName().equals(ref.getAlias().getAliasID())) {
				ralias = alias;
				break;
			}
		}
		return ralias;
	}


	/**
	 * Connects a logic gate to the reaction's base link and styles it with the reaction's line
	 * colour and width. It returns the point where the gate was placed.
	 */
	private Point2D.Double buildGateLink(GLink baseLink, ReactionLink booleanGateLink, Vector target,
			PluginReaction pReaction, GLinkPositionInfo[] points, GCreasePoint headPoint) {
		//building logicGate
		GLinkPositionInfo gatePointInfo = null;
		GLinkPositionInfo proLpi        = null;
		Point2D.Double gateLinkPoint = null;
		GLogicGate gate = (GLogicGate)booleanGateLink.getGLinkedShape();
		
		// When supplied, points[0] positions the gate end and points[1] the base-link end, so the
		// array needs at least two entries. Otherwise default positions (-1, 0.0) and (2, 0.0) are
		// used.
		if(points != null){
			gatePointInfo  = (GLinkPositionInfo)points[0];
			proLpi         = (GLinkPositionInfo)points[1];
		}else{
			gatePointInfo  = new GLinkPositionInfo(-1, 0.0);
			proLpi         = new GLinkPositionInfo(2, 0.0);
		}
		
		// With no crease point the gate position is computed from the targets. Otherwise the
		// crease point becomes the gate header and its position is used.
		if(headPoint == null){
			double x = 0, y = 0;
			for(int j = 0; j < target.size(); j++){
				x += ((SpeciesAlias)target.get(j)).getBounds().getCenterX();
				y += ((SpeciesAlias)target.get(j)).getBounds().getCenterY();
			}
			
			Point2D.Double ord = baseLink.getCoordinatesOfLinkPosition(proLpi);
				
			// The gate is placed at the average of the target aliases' centres and the base link's
			// point at proLpi. For example, targets centred at (0,0) and (100,0) with a link point
			// of (50,60) give ((0+100+50)/3, (0+0+60)/3) = (50,20). With no targets the divisor is
			// 1, so the gate sits on the link point.
			x = (x + ord.x)/(target.size()+1);
			y = (y + ord.y)/(target.size()+1);
			
			gateLinkPoint = new Point2D.Double(x, y);
			
			gate.setStartPoint(gateLinkPoint);
		}else{
			gateLinkPoint = new Point2D.Double(headPoint.getPosition().x, headPoint.getPosition().y);	
			gate.setHeaderPoint(headPoint);
		}
		
		// The source is the gate's header point. Both branches above set it first, by giving a
		// start point or a crease point.
		booleanGateLink.addSource(gate.getHeaderPoint(), gatePointInfo);
		Reaction parentReaction = model.getReaction(pReaction.getId());
		// The parent reaction is set before the destination is added, the same order the modifier
		// link follows.
		booleanGateLink.setParentReaction(parentReaction);
		booleanGateLink.addDestination(baseLink, proLpi);

		GLinkedShape symbol2 = (GLinkedShape) booleanGateLink.getSymbol();
		symbol2.setColor(pReaction.getLineColor());
		symbol2.setLineWidth(pReaction.getLineWidth());
		return gateLinkPoint;
	}
	
	/**
	 * Draws the link for a species reference added through the plugin side. A reactant runs from
	 * the alias to the base link, a product from the base link to the alias, and a modifier from
	 * the alias to the base link with the modification type as its kind. A PluginSpeciesReference
	 * of any other reference type draws nothing but still returns true. Any exception is reported
	 * as false, and the steps already done stay in place.
	 */
	private boolean  notifySBaseAdded(PluginSimpleSpeciesReference pRef) {
		try {
			String parentReactionId =  pRef.getParentReactionID();
			Reaction target = model.getReaction(parentReactionId);

			ReactionAnnotation anno = (ReactionAnnotation) LibSBMLUtil
					.getAnnotation(target, null);

			ReactionLink baseLink = anno.getBaseLink();

			if (pRef instanceof PluginSpeciesReference) {

				SpeciesReference ref = PluginSBaseConverter
						.convertToSpeciesReference(pRef);

				if (pRef.getReferenceType().equals(
						"reactant")) {

					Species targetSpecies = model.getSpecies(ref.getSpecies());
					ReactionLink reactantLink = (ReactionLink) factory
							.createObject("ADD_REACTANT");

					SpeciesAnnotation annotation = (SpeciesAnnotation) 
					LibSBMLUtil.getAnnotation(targetSpecies, null);

					// The first referring alias of the species is always the one linked. A species
					// with no alias throws here and ends in false.
					SpeciesAlias ralias = (SpeciesAlias) annotation
							.getReferingAliases().get(0);

					reactantLink.addSource((GLinkTarget) ralias,
							(GLinkPositionInfo) null);

					model.getReaction(target.getId());

					reactantLink.addDestination((GLinkTarget) baseLink,
							(GLinkPositionInfo) null);

					elementCreated(reactantLink);
				} else if (pRef.getReferenceType().equals(
						"product")) {


					Species targetSpecies = model.getSpecies(ref.getSpecies());

					ReactionLink productLink = (ReactionLink) factory
							.createObject("ADD_PRODUCT");

					model.getReaction(target.getId());

					productLink.addSource((GLinkTarget) baseLink,
							(GLinkPositionInfo) null);

					SpeciesAnnotation annotation = (SpeciesAnnotation) 
					LibSBMLUtil.getAnnotation(targetSpecies, null);

					SpeciesAlias ralias = (SpeciesAlias) annotation
							.getReferingAliases().get(0);
					productLink.addDestination(
							(GLinkTarget) ralias,
							(GLinkPositionInfo) null);

					elementCreated(productLink);
				}
			} else {
				ModifierSpeciesReference ref = PluginSBaseConverter
						.convertToModifierSpeciesReference(pRef);
				Species targetSpecies = model.getSpecies(ref.getSpecies());

				ReactionLink modifierLink = (ReactionLink) factory
						.createObject(((PluginModifierSpeciesReference) pRef)
								.getModificationType());

				SpeciesAnnotation annotation = (SpeciesAnnotation) 
				LibSBMLUtil.getAnnotation(targetSpecies, null);

				SpeciesAlias ralias = (SpeciesAlias) annotation
						.getReferingAliases().get(0);

				modifierLink.addSource((GLinkTarget) ralias,
						(GLinkPositionInfo) null);

				Reaction parentReaction = model
						.getReaction(target.getId());
				// The parent reaction is set before the destination is added, the same order
				// buildGateLink uses.
				modifierLink.setParentReaction(parentReaction);
				modifierLink.addDestination((GLinkTarget) baseLink,
						(GLinkPositionInfo) null);

				GLinkedShape symbol2 = (GLinkedShape) modifierLink
						.getSymbol();
				// Modifier links take their colour and width from the parent reaction.
				symbol2.setColor(pRef.getParentReaction().getLineColor());
				symbol2.setLineWidth(pRef.getParentReaction().getLineWidth());

				elementCreated(modifierLink);
			}
			// Kinetic law additions refresh this same panel index.
			sbmlPanelLists.getSBaseListPanel(6)
					.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
      }
	/**
	 * setKineticLaw puts this law on the parent reaction in place of any law it had.
	 */
	private boolean  notifySBaseAdded(PluginKineticLaw pKineticLaw){
        try{
        	String parentReactionId = pKineticLaw.getParentReactionID();
        	Reaction target = model.getReaction(parentReactionId);
        	KineticLaw law = PluginSBaseConverter.convertToKineticLaw(pKineticLaw);
        	target.setKineticLaw(law);
   		sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            return true;
        }catch(Exception e){
    		return false;
        }
	}
    private boolean  notifySBaseAdded(PluginParameter pParameter){
       try{
    		Parameter param = PluginSBaseConverter.convertToParameter(pParameter);

    		// A parameter with a parent reaction goes into that reaction's kinetic law, and an
    		// empty law is created first if there is none. A parameter without a parent reaction
    		// is added to the model as a global parameter. The lookup uses getParentSBaseID, not
    		// the reaction object.
    		if(pParameter.getParentReaction() != null){
    			String parentReactionId = pParameter.getParentSBaseID();
    			Reaction target = model.getReaction(parentReactionId);
    			if(target.getKineticLaw() == null ){
    				KineticLaw law = new KineticLaw(model.getLevel(), model.getVersion());
    				target.setKineticLaw(law);
    				target.getKineticLaw().addParameter(param);
    			}else{
    				target.getKineticLaw().addParameter(param);
    			}
    		}else{
    			model.addParameter(param);
    		}
    		
    		// Notes are keyed by LibSBMLUtil.getHashKey. An existing entry has its text replaced,
    		// otherwise a new Notes is stored. The text is stored even when it is empty. A null
    		// map or a null key leaves notes untouched.
    		if(hashParameterNotes != null){
    			String key = LibSBMLUtil.getHashKey(param, param.getId());
    			String value = pParameter.getNotesString();
    			if(key != null){
    				if(hashParameterNotes.get(key) != null){
    					((Notes)hashParameterNotes.get(key)).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashParameterNotes.put(key, note);
    				}
    			}
    		}
    		
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }
       
	private boolean  notifySBaseAdded(PluginCompartment pCompartment){
        try{
	    String currentType = pCompartment.getCompartmentType();
	    // A missing or empty compartment type is drawn as SQUARE.
	    if (currentType == null || currentType.equals(""))
	        currentType = "SQUARE";
		
	    // shapes other than square and oval are placed by a single point
	    if ( !currentType.equals("SQUARE")
		 && !currentType.equals("OVAL") ) {
		
	        // Point-placed shapes must be both GPointed and CompartmentAlias, or the cast throws
	        // and the method returns false.
	        GPointed creatingGFramed = (GPointed)factory.createObject(currentType);
	        Rectangle2D layout_element = new Rectangle2D.Double();
	        creatingGFramed.setPoint(pCompartment.getX(), pCompartment.getY());
		
	        CompartmentAlias alias = (CompartmentAlias)creatingGFramed;
	        CompartmentSymbol symbol = (CompartmentSymbol)alias.getSymbol();
		
	        CompartmentShapePainting cp
	            = new CompartmentShapePainting(CompartmentColorScheme.getMembrane(currentType),
	                                           pCompartment.getLineColor(),
	                                           CompartmentColorScheme.getScheme(currentType));
		
	        symbol.getMembrane().setThickness(pCompartment.getThickness());
	        symbol.getMembrane().setInnerLineWidth(pCompartment.getInnerWidth());
	        symbol.getMembrane().setOuterLineWidth(pCompartment.getOuterWidth());
	        symbol.setCompartmentShapePainting(cp);
		
	        // Set InformationBox
	        if (alias instanceof OpenedCompartmentAlias) {
	            PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
	            if (infoBox != null) {
	                InformationBox newInforBox = new InformationBox(
	                                                                infoBox.getStateString(),
	                                                                infoBox.getLabel1String(),
	                                                                infoBox.getLabel2String(),
	                                                                (OpenedCompartmentAlias)alias);
	                alias.setInfoBox(newInforBox);
	            }
	            else
	                alias.setInfoBox(null);
	        }
		
	        // The annotation is copied to the alias's original compartment only when that
	        // compartment is non-null at this point, after the element has been created.
	        elementCreated((GElement)creatingGFramed, pCompartment);
		
	        //
	        // Remember CompartmentAlias and its respective SBase(Compartment)
	        //
	        if (creatingGFramed instanceof CompartmentAlias &&
	            ((CompartmentAlias)creatingGFramed).getOriginalCompartment() != null) {
	        	ModelAnnotation.setAnnotationOfSBase(pCompartment, ((CompartmentAlias)creatingGFramed)
	        			.getOriginalCompartment(), null);
	        }
	    }
	    else {
		
	        // SQUARE and OVAL are framed shapes, placed by position and sized by width and height.
	        GFramed creatingGFramed = (GFramed)factory.createObject(currentType);
	        creatingGFramed.setFramePosition(pCompartment.getX(), pCompartment.getY());
	        creatingGFramed.setFrameSize(pCompartment.getWidth(), pCompartment.getHeight());
		
	        CompartmentAlias alias = (CompartmentAlias)creatingGFramed;
	        //
	        // Set InformationBox
	        //
	        if (alias instanceof ClosedCompartmentAlias) {
	            PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
	            if (infoBox != null) {
	                InformationBox newInforBox = new InformationBox(
	                                                                infoBox.getStateString(),
	                                                                infoBox.getLabel1String(),
	                                                                infoBox.getLabel2String(),
	                                                                (ClosedCompartmentAlias)alias);
	                alias.setInfoBox(newInforBox);
	            }
	            else
	                alias.setInfoBox(null);
	        }
	        elementCreated((GElement)creatingGFramed, pCompartment);
		
	        //
	        // Remember CompartmentAlias and its respective SBase(Compartment)
	        //
	        if (creatingGFramed instanceof CompartmentAlias &&
	            ((CompartmentAlias)creatingGFramed).getOriginalCompartment() != null) {
	        	ModelAnnotation.setAnnotationOfSBase(pCompartment, ((CompartmentAlias)creatingGFramed)
            			.getOriginalCompartment(), null);
	        }
	    }
						
	    sbmlPanelLists.getSBaseListPanel(2).updateDialog();
	    // Compartment additions also repaint the frame, which the other kinds here do not.
	    sbframe.repaintFrameContents();
	    return true;
        }catch(Exception e){
            return false;
        }
   }

    private boolean  notifySBaseAdded(PluginRule pRule){
    	try{
    		Rule rule = PluginSBaseConverter.convertToRule(pRule);
    		//change getMath
			LibSBMLUtil.changetoAstTimeNode(rule.getMath());
			model.addRule(rule);

    		// Rules are keyed by formula string, so two rules with the same formula share one
    		// Notes entry. A null formula skips notes.
    		if(hashRuleNotes != null){
    			String value = pRule.getNotesString();
    			if(rule.getFormula() != null){
    				if(hashRuleNotes.get(rule.getFormula()) != null){
    					((Notes)hashRuleNotes.get(rule.getFormula())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashRuleNotes.put(rule.getFormula(), note);
    				}
    			}
    		}
			
    		sbmlPanelLists.getSBaseListPanel(5).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginEvent pEvent){
       	try{
			Event event = PluginSBaseConverter.convertToEvent(pEvent);
    		
			model.addEvent(event);

    		if(hashEventNotes != null){
    			String value = pEvent.getNotesString();
    			// Event notes are keyed by id, and a null id skips them.
    			if(event.getId() != null){
    				if(hashEventNotes.get(event.getId()) != null){
    					((Notes)hashEventNotes.get(event.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashEventNotes.put(event.getId(), note);
    				}
    			}
    		}

    		sbmlPanelLists.getSBaseListPanel(7).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginEventAssignment pEventAs){
       	try{
    	    String parentEventId = pEventAs.getParentID();
   			Event target = model.getEvent(parentEventId);
   			EventAssignment eventAs = PluginSBaseConverter.convertToEventAssignment(pEventAs);
   			// The assignment is appended to the parent event found by id.
   			target.addEventAssignment(eventAs);
			
    		sbmlPanelLists.getSBaseListPanel(7).updateDialog();
    		return true;
        }catch(Exception e){
    		return false;
        }
	}

    private boolean  notifySBaseAdded(PluginFunctionDefinition pDef){
    	try{
    		FunctionDefinition fd = (FunctionDefinition)PluginSBaseConverter.
	    	convertToFunctionDefinition(pDef);
    		//change getMath
    		LibSBMLUtil.changetoAstTimeNode(fd.getMath());
    		model.addFunctionDefinition(fd);
    		
    		if(hashFunctionNotes != null){
    			String value = pDef.getNotesString();
    			if(fd.getId() != null){
    				if(hashFunctionNotes.get(fd.getId()) != null){
    					((Notes)hashFunctionNotes.get(fd.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashFunctionNotes.put(fd.getId(), note);
    				}
    			}
    		}
    		
			sbmlPanelLists.getSBaseListPanel(0).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }

       private boolean  notifySBaseAdded(PluginUnitDefinition pUnitDef){
       	try{
    		UnitDefinition unit = (UnitDefinition)PluginSBaseConverter.
	    	convertToUnitDefinition(pUnitDef);
			model.addUnitDefinition(unit);
			
    		if(hashUnitNotes != null){
    			String value = pUnitDef.getNotesString();			
    			if(unit.getId() != null){
    				if(hashUnitNotes.get(unit.getId()) != null){
    					((Notes)hashUnitNotes.get(unit.getId())).setText(value);
    				} else {
    					Notes note = new Notes();
    					note.setText(value);
    					hashUnitNotes.put(unit.getId(), note);
    				}
    			}
    		}
			
    		sbmlPanelLists.getSBaseListPanel(1).updateDialog();
    		return true;
    		}catch(Exception e){
    			return false;
    		}
       }
       
       private boolean  notifySBaseAdded(PluginUnit pUnit){
       	   try{
    	   		// The unit is added to the unit definition named by the plugin unit's parent id.
    	   		String parentUnitDefId = pUnit.getParentID();
    			UnitDefinition target = model.getUnitDefinition(parentUnitDefId);
    			Unit unit = PluginSBaseConverter.convertToUnit(pUnit);
    			if(!LibSBMLUtil.isValidSBMLUnitKind(unit.getKind())){
	    			unit.setKind(libsbml.UnitKind_forName(LibSBMLUtil.strListofSBMLKind[0]));
			    	((PluginUnit)pUnit).setKind(unit.getKind());
    			}
   			
    			target.addUnit(unit);
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
       	   }catch(Exception e){
       		   return false;
       	   }
       }

       private boolean notifySBaseAdded(PluginSpeciesType pSpeciesType)
       {
	   try {
	       SpeciesType speciesType = PluginSBaseConverter.convertToSpeciesType(pSpeciesType);
	       model.addSpeciesType(speciesType);

	       if (hashSpeciesTypeNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(speciesType.getNotes());
		   // The text comes from the converted object's own notes body, not from the plugin's
		   // notes string. A null or empty body leaves the map unchanged, unlike parameters,
		   // rules, events, functions and units.
		   if (speciesType.getId() != null && value != null && !"".equals(value)) {
		       if (hashSpeciesTypeNotes.get(speciesType.getId()) != null) {
			   ((Notes)hashSpeciesTypeNotes.get(speciesType.getId())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashSpeciesTypeNotes.put(speciesType.getId(), note);
		       }
		   }
	       }
	       sbmlPanelLists.getSBaseListPanel(14).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }

       private boolean notifySBaseAdded(PluginCompartmentType pCompartmentType)
       {
	   try {
	       CompartmentType compartmentType = PluginSBaseConverter.convertToCompartmentType(pCompartmentType);
	       model.addCompartmentType(compartmentType);
	       
	       if (hashCompartmentTypeNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(compartmentType.getNotes());
		   // As for species types, only a non-empty notes body is stored.
		   if (compartmentType.getId() != null && value != null && !"".equals(value)) {
		       if (hashCompartmentTypeNotes.get(compartmentType.getId())
			   != null) {
			   ((Notes)hashCompartmentTypeNotes.get(compartmentType.getId())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashCompartmentTypeNotes.put(compartmentType.getId(), note);
		       }
		   }
	       }

	       sbmlPanelLists.getSBaseListPanel(15).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }

       private boolean notifySBaseAdded(PluginInitialAssignment pInitialAssignment)
       {
	   try {
	       InitialAssignment initialAssignment = PluginSBaseConverter.convertToInitialAssignment(pInitialAssignment);
	       //change getMath
	       LibSBMLUtil.changetoAstTimeNode(initialAssignment.getMath());

	       model.addInitialAssignment(initialAssignment);

	       if (hashInitialAssignmentNotes != null) {
		   String value = LibSBMLUtil.getCDNotesBodyString(initialAssignment.getNotes());
		   // Initial assignment notes are keyed by the assigned symbol, so a second assignment to
		   // the same symbol overwrites the first one's notes.
		   if (initialAssignment.getSymbol() != null && value != null && !"".equals(value)) {
		       if (hashInitialAssignmentNotes.get(initialAssignment.getSymbol()) != null) {
			   ((Notes)hashInitialAssignmentNotes.get(initialAssignment.getSymbol())).setText(value);
		       } else {
			   Notes note = new Notes();
			   note.setText(value);
			   hashInitialAssignmentNotes.put(initialAssignment.getSymbol(),note);
		       }
		   }
	       }
	       sbmlPanelLists.getSBaseListPanel(16).updateDialog();
	       return true;
	   } catch (Exception e) {
	       return false;
	   }
       }

	/**
	 * Adds the constraint to the libsbml model and mirrors its notes into hashConstraintNotes. Any
	 * exception, including one after addConstraint, returns false.
	 */
	private boolean notifySBaseAdded(PluginConstraint pConstraint){

		try{
			Constraint constraint = PluginSBaseConverter.convertToConstraint(pConstraint);

			LibSBMLUtil.changetoAstTimeNode(constraint.getMath());
			model.addConstraint(constraint);

			if (hashConstraintNotes != null) {
				String value = LibSBMLUtil.getCDNotesBodyString(constraint.getNotes());
				// Notes are kept only for constraints that have math and a non-empty notes body.
				if (constraint.getMath() != null && value != null && !"".equals(value)) {
					String strMath = "";
					strMath = libsbml.formulaToString(constraint.getMath());
					// The key is the formula text, so constraints with the same math share one
					// Notes entry, and the latest text replaces the earlier one.
					if (hashConstraintNotes.get(strMath) != null) {
						((Notes) hashConstraintNotes.get(strMath)).setText(value);
					} else {
						Notes note = new Notes();
						note.setText(value);
						hashConstraintNotes.put(strMath, note);
					}
				}
			}

			sbmlPanelLists.getSBaseListPanel(17).updateDialog();
			return true;
		}
		catch(Exception e){
			return false;
		}
	}


	/**
	 * Adding a whole model opens it in the most recent MainWindow. It returns false when there is
	 * none.
	 */
	private boolean notifySBaseAdded(PluginModel pmodel){
		if(MainWindow.getLastInstance() != null)
			return MainWindow.getLastInstance().openModelFromString(pmodel);
		return false;
	}


	/**
	 * A residue is stored on its protein, so adding one is handled as a change to the parent
	 * protein.
	 */
	private boolean notifySBaseAdded(PluginModificationResidue pResidue) {
		try{
			return notifySBaseChanged(pResidue.getParentProtein());
		}
		catch (Exception e) {
			return false;
		}
	}

	private boolean notifySBaseAdded(PluginModificationRegion pRegion) {
		try{
			PluginSBase sbase = pRegion.getParentExtensionSBase();
			// A region without a parent has nothing to update.
			if (sbase == null) return false;

			return notifySBaseChanged(sbase);
		}
		catch (Exception e) {
			return false;
		}
	}


	/**
	 * Notify to update SBase object.
	 * 
	 * @param sbase Modified PluginSBase object.
	 * @return Boolean true if updated, false otherwise.
	 */
	public boolean notifySBaseChanged(PluginSBase sbase) {

		boolean returnValue = false;
		// isNotify stays true only while a change is being dispatched. Every early return below
		// clears it first.
		MainWindow.isNotify = true;

		// A null or unlisted SBase type matches no branch and yields false.
		if (sbase instanceof PluginSpecies) {
			PluginSpecies sp = (PluginSpecies) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginSpeciesAlias) {
			PluginSpeciesAlias sp = (PluginSpeciesAlias) sbase;
			// An alias of an unsupported type is rejected with a warning instead of being applied.
			if (!PluginSpeciesSymbolType.isValidSpeciesAliasType(sp)) {
				JOptionPane.showMessageDialog(sbframe,
						"This speciesAlias illegal type <" +
						sp.getExtensionType() + ">.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginProtein) {
			PluginProtein sp = (PluginProtein) sbase;
			if (!PluginSpeciesSymbolType.isValidProteinsType(sp)) {
				JOptionPane.showMessageDialog(sbframe,
						"This protein illegal type <" +
						sp.getType() + ">.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginGene) {
			PluginGene sp = (PluginGene) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginRNA) {
			PluginRNA sp = (PluginRNA) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginAntiSenseRNA) {
			PluginAntiSenseRNA sp = (PluginAntiSenseRNA) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginModificationResidue) {
			PluginModificationResidue presidue = (PluginModificationResidue) sbase;
			returnValue = notifySBaseChanged(presidue);
		}

		else if (sbase instanceof PluginModificationRegion) {
			PluginModificationRegion pregion = (PluginModificationRegion) sbase;
			returnValue = notifySBaseChanged(pregion);
		}

		else if (sbase instanceof PluginReaction) {
			PluginReaction re = (PluginReaction) sbase;
			if (!PluginReactionSymbolType.isValidReaction(re)) {
				JOptionPane.showMessageDialog(sbframe,
						"This reaction invalid.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseChanged(re);
		}

		else if (sbase instanceof PluginSimpleSpeciesReference) {
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference) sbase;
			if (!PluginReactionSymbolType.isValidModifierType(ref)) {
				JOptionPane.showMessageDialog(sbframe,
						"This reference invalid type.",
						"Creation skipped", JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return returnValue;
			}
			// A species reference is not updated on its own. Its parent reaction is refreshed
			// instead.
			PluginReaction parentReaction = ref.getParentReaction();
			returnValue = notifySBaseChanged(parentReaction);
		}

		else if (sbase instanceof PluginKineticLaw) {
			PluginKineticLaw law = (PluginKineticLaw) sbase;
			returnValue = notifySBaseChanged(law);
		}

		else if (sbase instanceof PluginParameter) {
			PluginParameter param = (PluginParameter) sbase;
			returnValue = notifySBaseChanged(param);
		}

		else if (sbase instanceof PluginCompartment) {
			PluginCompartment sp = (PluginCompartment) sbase;
			returnValue = notifySBaseChanged(sp);
		}

		else if (sbase instanceof PluginRule) {
			PluginRule ru = (PluginRule) sbase;
			returnValue = notifySBaseChanged(ru);
		}

		else if (sbase instanceof PluginEvent) {
			PluginEvent ev = (PluginEvent) sbase;
			returnValue = notifySBaseChanged(ev);
		}

		else if (sbase instanceof PluginEventAssignment) {
			PluginEventAssignment ev = (PluginEventAssignment) sbase;
			// Event assignments are applied by refreshing their parent event.
			PluginEvent parent = ev.getParentEvent();
			returnValue = notifySBaseChanged(parent);
		}

		else if (sbase instanceof PluginFunctionDefinition) {
			PluginFunctionDefinition def = (PluginFunctionDefinition) sbase;
			returnValue = notifySBaseChanged(def);
		}

		else if (sbase instanceof PluginUnitDefinition) {
			PluginUnitDefinition punit = (PluginUnitDefinition) sbase;
			returnValue = notifySBaseChanged(punit);
		}

		else if (sbase instanceof PluginUnit) {
			PluginUnit punit = (PluginUnit) sbase;
			// Units are applied by refreshing their parent unit definition.
			PluginUnitDefinition parent = punit.getParentUnitDefinition();
			returnValue = notifySBaseChanged(parent);
		}

		else if (sbase instanceof PluginSpeciesType) {
			PluginSpeciesType pst = (PluginSpeciesType) sbase;
			returnValue = notifySBaseChanged(pst);
		}

		else if (sbase instanceof PluginCompartmentType) {
			PluginCompartmentType pct = (PluginCompartmentType) sbase;
			returnValue = notifySBaseChanged(pct);
		}

		else if (sbase instanceof PluginInitialAssignment) {
			PluginInitialAssignment pia = (PluginInitialAssignment) sbase;
			returnValue = notifySBaseChanged(pia);
		}

		else if (sbase instanceof PluginConstraint) {
			PluginConstraint pctt = (PluginConstraint) sbase;
			returnValue = notifySBaseChanged(pctt);
		}

		else if (sbase instanceof PluginModel) {
			PluginModel pmodel = (PluginModel) sbase;
			returnValue = notifySBaseChanged(pmodel);
		}
		else if (sbase instanceof PluginGLogicGate) {
			PluginGLogicGate pgg = (PluginGLogicGate) sbase;
			returnValue = notifySBaseChanged(pgg);
		}

		MainWindow.isNotify = false;

		return returnValue;
	}



	private boolean notifySBaseChanged(PluginSpecies pSpecies) {
		try{
			// Species are matched by id only. An unknown id changes nothing and returns false.
			Species origin = model.getSpecies(pSpecies.getId());

			if (origin == null) 
			{
				System.out.println(
						"CAUTION !isAbleToChanged");
				return false;  	
			}

			origin.setBoundaryCondition( pSpecies.getBoundaryCondition() );
			origin.setCharge(pSpecies.getCharge());
			String oldcompartment = new String(origin.getCompartment());
			origin.setCompartment(pSpecies.getCompartment());
			origin.setConstant(pSpecies.getConstant());
			origin.setSpeciesType(pSpecies.getSpeciesType());
			origin.setHasOnlySubstanceUnits(pSpecies.getHasOnlySubstanceUnits());

			// An initial amount wins. The concentration is copied only when no amount is set.
			if (pSpecies.isSetInitialAmount()) {
				origin.setInitialAmount(pSpecies.getInitialAmount());
			}
			else {
				origin.setInitialConcentration(
						pSpecies.getInitialConcentration());
			}
			// This name can be replaced below by the protein, gene, RNA or antisense RNA name of
			// the first alias of this species that has one. The loop stops at that first match.
			origin.setName(pSpecies.getName());

			if (gStructure != null) {

				Vector atoms = gStructure.getAtoms();
				if (atoms != null) {
					for (int i = 0; i < atoms.size(); i++) {

						// Every atom is cast to SpeciesAlias. A ClassCastException lands in the
						// catch and returns false, with the setters above already applied.
						SpeciesAlias alias = (SpeciesAlias) atoms.get(i);

						if ( alias.getOriginalSpecies() != null &&  
								origin.getId().equals(alias.getOriginalSpecies().getId())) {

							GFramedShape gshp = alias.getGFramedShape();

							if (gshp instanceof MonoSpeciesShape) {
								MonoSpeciesShape mshp = (MonoSpeciesShape) gshp;

								if (mshp.getSpeciesSymbol().isProtein()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										Protein pt = ((MonoSpeciesProperty)
												mshp.getProperty()).getProtein();
										if (pt != null) {
											origin.setName(pt.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isGene()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										Gene ge = ((MonoSpeciesProperty)
												mshp.getProperty()).getGene();
										if (ge != null) {
											origin.setName(ge.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isRNA()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										RNA rna = ((MonoSpeciesProperty)
												mshp.getProperty()).getRNA();
										if (rna != null) {
											origin.setName(rna.getName());
											break;
										}
									}
								} else if (mshp.getSpeciesSymbol().isAntiSenseRNA()) {
									if (mshp.getProperty() instanceof MonoSpeciesProperty) {
										AntiSenseRNA arna = ((MonoSpeciesProperty)
												mshp.getProperty()).getAntiSenseRNA();
										if (arna != null) {
											origin.setName(arna.getName());
											break;
										}
									}
								}
							}
						}
					}
				}
			}

			origin.setSpatialSizeUnits(pSpecies.getSpatialSizeUnits());
			origin.setSubstanceUnits(pSpecies.getSubstanceUnits());
			origin.setUnits(pSpecies.getUnits());

			// Notes and annotation are copied after the attributes so the list panel and frame
			// repaint show the final state.
			changePluginSbaseNote(origin, pSpecies);

			ModelAnnotation.setAnnotationOfSBase(pSpecies, origin, null);
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			sbframe.repaintFrameContents();

			return true;
		}
		catch(Exception e){
			return false;
		}
	}

	/**
	 * Tells whether the drawn alias already carries the same type, name, hypothetical and
	 * homodimer flags, modifications and structural states as the plugin alias.
	 */
	private boolean equalsAlias(SpeciesAlias alias, PluginSpeciesAlias pSpeciesAlias) {

		// The casts assume the alias is drawn as a MonoSpeciesShape with a MonoSpeciesProperty.
		// Any other shape throws here, and this method does not catch it.
		MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
		MonoSpeciesProperty editingProperty = (MonoSpeciesProperty) mono.getProperty();

		if (!editingProperty.getType().equals(pSpeciesAlias.getType())) return false;
		if (!editingProperty.getName().equals(pSpeciesAlias.getName())) return false;
		if (editingProperty.hypothetical != pSpeciesAlias.getHypothetical()) return false;
		if (editingProperty.homodimer != pSpeciesAlias.getHomodimer()) return false;


		Vector targetModifications = editingProperty.getModifications();
		Vector realModifications1 = new Vector();
		for (int i = 0; i < targetModifications.size(); i++) {
			Modification m = (Modification) targetModifications.elementAt(i);
			if (!(m.getState()).equals("empty"))
				realModifications1.add(m);
		}

		PluginListOf list = pSpeciesAlias.getModifications();
		Vector modifications = new Vector();
		for (int j = 0; j < list.size(); j++) {
			PluginModification pmodi = (PluginModification) list.get(j);
			// Plugin modifications are copied into Modification objects so that
			// Modification.equals can compare them with the editor's entries.
			Modification m = new Modification();
			m.clone(pmodi);
			modifications.add(m);
		}
		Vector realModifications2 = new Vector();
		for (int i = 0; i < modifications.size(); i++) {
			Modification m = (Modification) modifications.elementAt(i);
			if (!(m.getState()).equals("empty"))
				realModifications2.add(m);
		}

		// Only modifications whose state is not "empty" are compared, and order does not matter.
		// For example, an editor list of [phosphorylated, empty] against a plugin list of
		// [phosphorylated] leaves one entry on each side, so they match. Each entry on the editor
		// side only needs some equal entry on the plugin side, so duplicates are checked only
		// through the equal totals.
		if(realModifications1.size() != realModifications2.size())
			return false;
		for (int i = 0; i < realModifications1.size(); i++) {
			Modification m1 = (Modification) realModifications1.elementAt(i);
			Modification m2 = null;
			for (int k = 0; k < realModifications2.size(); k++) {
				Modification m = (Modification) realModifications2.elementAt(k);
				if (m.equals(m1)) {
					m2 = m;
					break;
				}
			}
			if (m2 == null) {
				return false;
			}
		}



		PluginListOf listOfPStructuralState = pSpeciesAlias.getPluginListOfStructuralStates();

		List plist = listOfPStructuralState.getArray();
		List targetList = editingProperty.getStructuralStates();

		// Structural states are compared with List.equals, so order matters here, unlike
		// modifications. A null plugin list matches only a null editor list.
		if ((plist != null && !plist.equals(targetList)) || 
				(plist == null && targetList != null))
		{
			return false;
		}


		return true;
	}

	/**
	 * Applies the state of a plugin species alias back to the model alias. Returns true when
	 * applied, and false when the species or alias is missing, the user cancels, input is
	 * rejected, or an error occurs.
	 */
	private boolean notifySBaseChanged(PluginSpeciesAlias pSpeciesAlias) { // true if changeable
		try {
			Species origin = this.model.getSpecies(pSpeciesAlias.getSpecies()
					.getId());
			// The plugin species id must still exist in the model. Otherwise nothing is changed
			// and false is returned.
			if (origin == null) {
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}

			SpeciesAnnotation ex = (SpeciesAnnotation) LibSBMLUtil
					.getAnnotation(origin, null);
			Vector referingAliases = ex.getReferingAliases();
			SpeciesAlias alias = null;

			for (int i = 0; i < referingAliases.size(); i++) {
				SpeciesAlias aliass = (SpeciesAlias) referingAliases.get(i);
				// The plugin alias id is matched against each referring alias's name. If no alias
				// matches, the method returns false without any dialog.
				if (aliass.getName().equals(pSpeciesAlias.getAliasID())) {
					alias = aliass;
					break;
				}
			}

			if (alias == null) {
				return false;
			}

			// Stays 3 when only one alias refers to the species, so no dialog is shown, and also
			// when the dialog is closed without an answer. It becomes 1 for "apply to all same
			// species" and 2 for "this alias only", and is passed on to changeSpeciesProperty and
			// changeSpeciesShapePainting.
			int flag = 3;
			SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil
					.getAnnotation(alias.getOriginalSpecies(), null);
			// The question is asked only when more than one alias refers to the same original
			// species. Cancel aborts the whole edit.
			if (sExt.getReferingAliases().size() > 1) {

				String title = "The same species exists.";
				Object msg = "Do you want to reflect the change to all the same species in this model?";
				int ans = JOptionPane.showConfirmDialog(null, msg, title,
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null);
				if (ans == JOptionPane.CANCEL_OPTION) {
					return false; // notify cancel to caller as a false
				} else if (ans == JOptionPane.YES_OPTION) {
					flag = 1;// all species
				} else if (ans == JOptionPane.NO_OPTION) {
					flag = 2;// single
				}
			}

			MonoSpeciesShape mono = (MonoSpeciesShape) alias
					.getGFramedShape();
			MonoSpeciesProperty editingProperty = (MonoSpeciesProperty) mono
					.getProperty();

			// The property is rebuilt only when equalsAlias reports a difference. Color, line
			// width, position and size below are checked and applied in every case.
			if (!equalsAlias(alias, pSpeciesAlias)) {

				// Changing to or from COMPLEX is refused, and so is changing to or from DEGRADED.
				// The COMPLEX checks run first, so a change between these two types reports the
				// complex message.
				if (editingProperty.getType().equals("COMPLEX")
						&& !pSpeciesAlias.getType().equals("COMPLEX")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change for complex.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				else if (!editingProperty.getType().equals("COMPLEX")
						&& pSpeciesAlias.getType().equals("COMPLEX")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change to complex.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				// degraded and others
				else if (editingProperty.getType().equals("DEGRADED")
						&& !pSpeciesAlias.getType().equals("DEGRADED")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change for degraded.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				else if (!editingProperty.getType().equals("DEGRADED")
						&& pSpeciesAlias.getType().equals("DEGRADED")) {
					JOptionPane
							.showMessageDialog(sbframe,
									"Don't change to degraded.",
									"Creation skipped",
									JOptionPane.WARNING_MESSAGE);
					return false;
				}

				MonoSpeciesProperty copy = (MonoSpeciesProperty) editingProperty
						.deepClone();
				MonoSpeciesProperty newProperty = null;

				String newType = pSpeciesAlias.getType();
				// A COMPLEX type needs a ComplexProperty. Every other type uses a plain
				// MonoSpeciesProperty.
				if (newType.equals("COMPLEX")) {
					newProperty = new ComplexProperty();
				} else {
					newProperty = new MonoSpeciesProperty();
				}

				newProperty.setType(newType);

				boolean isProtein = newType.equals("PROTEIN");
				boolean isGene = newType.equals("GENE");
				boolean isRNA = newType.equals("RNA");
				boolean isAntiSenseRNA = newType.equals("ANTISENSE_RNA");

				boolean isHypothetical = pSpeciesAlias.getHypothetical();

				newProperty.setHypothetical(isHypothetical);

				boolean activity = pSpeciesAlias.isActive();
				mono.setActive(activity);

				{
					// getHomodimer may throw NumberFormatException, and values below 1 are turned
					// into the same exception. Both cases show one warning and abort, so the
					// property always gets a value of 1 or more.
					int homodimer = 0;
					try {
						homodimer = pSpeciesAlias.getHomodimer();
						if (homodimer < 1) {
							throw new NumberFormatException();
						}
					} catch (NumberFormatException e) {
						JOptionPane
								.showMessageDialog(
										null,
										"Homomultimer value should be a positive integer.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
						return false;
					}
					newProperty.setHomodimer(homodimer);
				}
				String newName;
				// For protein, gene, RNA and antisense RNA the property name is left empty. The
				// displayed name comes from the attached extension object set below.
				if (isProtein || isGene || isRNA || isAntiSenseRNA) {
					newName = "";
					newProperty.setName(newName);
				} else {

					newName = pSpeciesAlias.getName();
					if (newName.equals("")) {
						JOptionPane.showMessageDialog(null,
								"Name is void.\n Please input name.",
								"Warning", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					newProperty.setName(newName);
				}

				SBModel sbModel = MainWindow.getLastInstance().getCurrentModel()
						.getSBModel();

				boolean isSelectedOriginal = false;

				// An extension id that is not found means a new protein. It needs a non-empty name
				// that no existing protein already has. An id that is found reuses the existing
				// protein, and the alias takes its name.
				if (isProtein) {
					Protein p = getProtein(pSpeciesAlias.getExtensionId());
					if (p == null) {

						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfProteins.size(); i++) {
							Species sp = (Species) this.listOfProteins
									.get(i);
							Protein pp = sbModel.getProtein(sp.getId());
							if (pp.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}
						p = new Protein();
						p.setName(newName);
						p.setId(pSpeciesAlias.getExtensionId());
						p.setType(pSpeciesAlias.getExtensionType());
						newProperty.setProtein(p);
					} else {
						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginProteinName = pSpeciesAlias
								.getProtein().getName();
						if (strPluginProteinName == null) {
							strPluginProteinName = "";
						}
						// A protein name edited on the plugin side is pushed to the protein first.
						// The alias name is then forced to the protein's name, so both end up
						// equal.
						if (!p.getName().equals(strPluginProteinName)) {
							notifySBaseChanged(pSpeciesAlias.getProtein());
						}
						if (!p.getName().equals(strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(p.getName());
						}
						{
							newProperty.setProtein(p);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getProtein() != null
									&& p == editingProperty.getProtein()) {
								palias = alias;
							} else {
								referencingAliases = p.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								// Modifications in the "empty" state are dropped, so only real
								// modification states are stored on the property.
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

							{
								PluginListOf slist = pSpeciesAlias
										.getPluginListOfStructuralStates();
								Vector slistNew = new Vector();
								for (int i = 0; i < slist.size(); i++) {
									PluginStructuralState pstate = (PluginStructuralState) slist
											.get(i);
									StructuralState stateNew = new StructuralState();
									stateNew.clone(pstate);
									slistNew.add(stateNew);
								}
								newProperty.setStructuralStates(slistNew);
							}

						}
					}

				} else {

					// Clearing the other extension references leaves at most the one that matches
					// the new type.
					newProperty.setProtein(null);

				}

				// Gene handling mirrors the protein branch. A missing id creates a gene with a
				// unique, non-empty name, and an existing gene is reused and pushes its name to
				// the alias.
				if (isGene) {
					Gene selectedGene = getGene(pSpeciesAlias.getExtensionId());
					if (selectedGene == null) {

						newName = pSpeciesAlias.getName();

						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfGenes.size(); i++) {
							Species sp = (Species) this.listOfGenes.get(i);
							Gene g = sbModel.getGene(sp.getId());
							if (g.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}

						selectedGene = new Gene();
						selectedGene.setName(newName);
						selectedGene.setId(pSpeciesAlias.getExtensionId());
						selectedGene.setType(newType);
						newProperty.setGene(selectedGene);

					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginGeneName = pSpeciesAlias.getGene()
								.getName();
						if (strPluginGeneName == null) {
							strPluginGeneName = "";
						}
						// gene
						if (!selectedGene.getName().equals(strPluginGeneName)) {
							notifySBaseChanged(pSpeciesAlias.getGene());
						}
						if (!selectedGene.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedGene.getName());
						}

						{

							newProperty.setGene(selectedGene);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getGene() != null
									&& selectedGene == editingProperty.getGene()) {
								palias = alias;
							} else {
								referencingAliases = selectedGene
										.getReferences();

								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {

					newProperty.setGene(null);

				}

				// rna
				if (isRNA) {
					RNA selectedRNA = getRNA(pSpeciesAlias.getExtensionId());
					if (selectedRNA == null) {

						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfRNAs.size(); i++) {
							Species sp = (Species) this.listOfRNAs.get(i);
							RNA r = sbModel.getRNA(sp.getId());
							if (r.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}

						selectedRNA = new RNA();
						selectedRNA.setName(newName);
						selectedRNA.setId(pSpeciesAlias.getExtensionId());
						selectedRNA.setType(newType);

						newProperty.setRNA(selectedRNA);

					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginRNAName = pSpeciesAlias.getRNA()
								.getName();
						if (strPluginRNAName == null) {
							strPluginRNAName = "";
						}
						if (!selectedRNA.getName().equals(strPluginRNAName)) {
							notifySBaseChanged(pSpeciesAlias.getRNA());
						}
						if (!selectedRNA.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedRNA.getName());
						}
						{
							newProperty.setRNA(selectedRNA);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getRNA() != null
									&& selectedRNA == editingProperty.getRNA()) {
								palias = alias;
							} else {
								referencingAliases = selectedRNA
										.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {
					newProperty.setRNA(null);
				}

				// antisensernaType
				if (isAntiSenseRNA) {
					AntiSenseRNA selectedAntiSenseRNA = getAntiSenseRNA(pSpeciesAlias
							.getExtensionId());
					if (selectedAntiSenseRNA == null) {
						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfAntiSenseRNAs.size(); i++) {
							Species sp = (Species) this.listOfAntiSenseRNAs
									.get(i);
							AntiSenseRNA r = sbModel.getAntiSenseRNA(sp.getId());
							if (r.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}
						selectedAntiSenseRNA = new AntiSenseRNA();
						selectedAntiSenseRNA.setName(newName);
						selectedAntiSenseRNA.setId(pSpeciesAlias
								.getExtensionId());
						selectedAntiSenseRNA.setType(newType);

						newProperty.setAntiSenseRNA(selectedAntiSenseRNA);
					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginARNAName = pSpeciesAlias
								.getAntiSenseRNA().getName();
						if (strPluginARNAName == null) {
							strPluginARNAName = "";
						}
						if (!selectedAntiSenseRNA.getName().equals(
								strPluginARNAName)) {
							notifySBaseChanged(pSpeciesAlias
									.getAntiSenseRNA());
						}
						if (!selectedAntiSenseRNA.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedAntiSenseRNA
									.getName());
						}
						{
							newProperty.setAntiSenseRNA(selectedAntiSenseRNA);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getAntiSenseRNA() != null
									&& selectedAntiSenseRNA == editingProperty
											.getAntiSenseRNA()) {
								palias = alias;
							} else {
								referencingAliases = selectedAntiSenseRNA
										.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {
					newProperty.setAntiSenseRNA(null);
				}

				SpeciesSymbol speciesSymbol = alias.getSpeciesSymbol();
				// The information box is replaced only for symbols that can show unit info. A null
				// plugin box removes the existing one.
				if (speciesSymbol != null
						&& LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
					PluginInformationBox infoBox = pSpeciesAlias
							.getPluginInformationBox();
					if (infoBox != null) {
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(), alias);
						alias.setInfoBox(newInforBox);
					} else {
						alias.setInfoBox(null);
					}
				}

				// The property is applied to one alias or to all aliases of the species, depending
				// on flag. The plugin note is copied afterwards.
				changeSpeciesProperty(alias, newProperty, flag);
				changePluginSbaseNote(alias, pSpeciesAlias);

				MainWindow lastInstance = MainWindow.getLastInstance();
				// An open simulation control panel reloads its table so it shows the changed
				// species.
				if (lastInstance != null) {
					ControlPanelMainWindow target = lastInstance
							.getTargetControlPanelWindow();
					if (target != null) {
						target.processTableReload(false);
					}
				}
			}

			// Default font size is 11. Layer aliases pass their own layer text font size instead.
			int fs = 11;
			if (alias instanceof LayerSpeciesAlias) {

				LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
						.getGFramedShape();
				fs = shape.getLayerTextFontSize();

			}

			// Shape painting is redone only if color or frame line width differ. The two booleans
			// tell the callee which one changed.
			if (pSpeciesAlias.getColor() != mono.getColor()
					|| pSpeciesAlias.getFrameLineWidth() != mono.getLineWidth()) {
				boolean isChangedLW = pSpeciesAlias.getFrameLineWidth() != mono
						.getLineWidth();
				boolean isChangedC = pSpeciesAlias.getColor() != mono.getColor();

				// Width and height are truncated to int, so 40.9 becomes 40.
				changeSpeciesShapePainting(alias, new Dimension((int) pSpeciesAlias
						.getWidth(),
						(int) pSpeciesAlias.getHeight()),
						new SpeciesShapePainting(pSpeciesAlias
								.getFrameLineWidth(), pSpeciesAlias.getColor(),
								mono.getPaintScheme()),
						fs, flag, false, false, isChangedLW, isChangedC, false);
			}

			// The move runs only when the frame position differs from the plugin coordinates.
			if (alias.getFramePosition().x != pSpeciesAlias.getX()
					|| alias.getFramePosition().y != pSpeciesAlias.getY()) {
				this.gStructure.move(alias, pSpeciesAlias.getX(),
						pSpeciesAlias.getY(), true);

			}

			if (alias.getFrameBounds().width != pSpeciesAlias.getWidth()
					|| alias.getFrameBounds().height != pSpeciesAlias
							.getHeight()) {
				// Resize also receives the plugin x and y, so the frame is placed and sized in one
				// call.
				this.gStructure.resize(alias, pSpeciesAlias.getX(),
						pSpeciesAlias.getY(), pSpeciesAlias.getWidth(),
						pSpeciesAlias.getHeight());
			}

			this.sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			// The list panel and frame are refreshed only after all changes are applied, so they
			// show the final state.
			this.sbframe.repaintFrameContents();
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * 変更されたProteinに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param protein Protein
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginProtein protein){
		// Returns false for an unknown extension ID, for a name the namespace already matches, or
		// for any exception.
		try {
			Protein target=(Protein)hashProtein.get(protein.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			// A non-null match from the namespace rejects the change before anything is modified.
			Protein same=namespace.getCorrespondingProtein(protein.getName(),target);
			if(same != null) return false;
			Protein newprotein = new Protein();
			// When the plugin protein equals the target, newprotein stays blank, and only notes
			// and annotation are carried over below.
			if(!target.equals(protein)){
				newprotein.setId(protein.getExtensionId());
				newprotein.setName(protein.getName());
				newprotein.setType(protein.getType());
				for(int i=0;i<protein.getNumResidues();i++){
					PluginModificationResidue rd=protein.getPluginModificationResidue(i);
					ModificationResidue r=new ModificationResidue();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setSide(rd.getSide());
					r.setAngle(rd.getAngle());
					// Each residue takes the annotation of its plugin residue, the same way the
					// parent protein does.
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newprotein.getListOfModificationResidues().add(r);					
				}
				for(int i=0;i<protein.getNumBindingRegions();i++){
					PluginBindingRegion pbr=protein.getPluginBindingRegion(i);
					BindingRegion br=new BindingRegion();
					br.setId(pbr.getId());
					br.setName(pbr.getName());
					br.setSize(pbr.getSize());
					br.setAngle(pbr.getAngle());
					br.setType(pbr.getType());
					ModelAnnotation.setAnnotationOfSBase(pbr, br, null);
					newprotein.getListOfBindingRegiones().add(br);
				}
				proteinUpdated(target, newprotein);				
			}
			changePluginSbaseNote(newprotein,protein);
			// The annotation goes onto the stored target object, not onto newprotein.
			ModelAnnotation.setAnnotationOfSBase(protein,target,null);
			proteinListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

	/**
	 * 変更されたGenelに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param gene Gene
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginGene gene) {
		try {
			// Unlike the other species types, an unknown ID here returns false without printing a
			// message.
			Gene target=(Gene)hashGene.get(gene.getExtensionId());
			if(target == null) return false;
			Gene same=namespace.getCorrespondingGene(gene.getName(),target);
			if(same != null) return false;
			Gene newgene = new Gene();
			if(!target.equals(gene)){
				newgene.setId(gene.getExtensionId());
				newgene.setName(gene.getName());
				newgene.setType(gene.getType());
				for(int i=0;i<gene.getNumRegions();i++){
					PluginModificationRegion rd=gene.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					r.setActive(rd.getActive());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newgene.getListOfRegions().add(r);
				}
				
				geneUpdated(target, newgene);
			}
			changePluginSbaseNote(newgene,gene);
			ModelAnnotation.setAnnotationOfSBase(gene,target,null);
			geneListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 変更されたRNAに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param rna RNA
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginRNA rna) {
		try {
			RNA target=(RNA)hashRNA.get(rna.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			RNA same=namespace.getCorrespondingRNA(rna.getName(),target);
			if(same != null) return false;
			RNA newrna = new RNA();
			if(!target.equals(rna)){
				newrna.setId(rna.getExtensionId());
				newrna.setName(rna.getName());
				newrna.setType(rna.getType());
				for(int i=0;i<rna.getNumRegions();i++){
					PluginModificationRegion rd=rna.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newrna.getListOfRegions().add(r);
				}
				
				rnaUpdated(target, newrna);
			}
			changePluginSbaseNote(newrna,rna);
			ModelAnnotation.setAnnotationOfSBase(rna,target,null);
			rnaListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 変更されたAntiSenseRNAに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param rna AntiSenseRNA
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginAntiSenseRNA rna) {
		try {
			AntiSenseRNA target=(AntiSenseRNA)hashAntiSenseRNA.get(rna.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			AntiSenseRNA same=namespace.getCorrespondingAntiSenseRNA(rna.getName(),target);
			if(same != null) return false;
			AntiSenseRNA newrna = new AntiSenseRNA();
			if(!newrna.equals(rna)){
				newrna.setId(rna.getExtensionId());
				newrna.setName(rna.getName());
				newrna.setType(rna.getType());
				for(int i=0;i<rna.getNumRegions();i++){
					PluginModificationRegion rd=rna.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newrna.getListOfRegions().add(r);
				}
				antisensernaUpdated(target, newrna);
			}
			changePluginSbaseNote(newrna,rna);
			ModelAnnotation.setAnnotationOfSBase(rna,target,null);
			antisensernaListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 変更されたModificationResidueに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param pResidue ModificationResidue
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginModificationResidue pResidue) {
		try {
			// A residue change is handled as a change to its parent protein, so the whole protein
			// is rebuilt.
			return notifySBaseChanged(pResidue.getParentProtein());
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 変更されたModificationRegionに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param pRegion ModificationRegion
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginModificationRegion pRegion) {
		try {
			// A region with no parent SBase cannot be applied and is reported as a failure.
			PluginSBase sbase=pRegion.getParentExtensionSBase();
			if(sbase == null) return false;
			// The argument is declared as PluginSBase, so Java picks the PluginSBase overload at
			// compile time, not the overload for the runtime subclass.
			return notifySBaseChanged(sbase);
		} catch (Exception e) {
			return false;
		}
	}


	/** 
	 * 変更されたGLogicGateに関する通知を受け取り、
	 * 親のReactionの変更として処理します。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pGate GLogicGate
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginGLogicGate pGate) {
		try {
			// A gate change is handled as a change to its parent reaction.
			PluginReaction pRet=pGate.getParentReaction();
			return notifySBaseChanged(pRet);
		} catch (Exception e) {
			return false;
		}
	}

	/** 
	 * 操作する事が可能なReactionに関する変更に対して、notifyを受け取ります。
	 * reaction形式のgategoryによる変更に対しても同様です。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pReaction Reaction
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginReaction pReaction) {
		try {
			Reaction target=model.getReaction(pReaction.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			//GLogicGate形式か否か
			MainWindow.isNotify=true;
			if(GLogicGate.isGLogicGateType(pReaction.getGateType())){				
				// The gate-type reaction is added anew first, and the old base link and reaction
				// are removed only afterwards. If the add fails, the existing reaction stays in
				// the model.
				if(notifySBaseAdded(pReaction)){
					try{
						ReactionAnnotation annotation=(ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
						gStructure.remove(annotation.getBaseLink());
						model.getReaction(target.getId()).delete();
						return true;
					}catch(Exception e){
						return false;
					}


				}
				else return false;
			}
			else{
				try{
					// These fields are refilled on every call, so no gate data from an earlier
					// reaction remains in them.
					tempListOfGLogicGateLinkPoints=new Vector();
					tempListOfGLogicGateGLinkedShape=new Vector();
					tempListOfGLogicGateStartPoint=new Vector();
					tempListOfGLogicGateChildrenLinkPoints=new Vector();
					tempListOfGLogicGateChildrenGLinkedShape=new Vector();
					Vector oldGates=new Vector();
					Vector newGates=new Vector();
					for(int i=0;i<pReaction.getListOfGLogicGates().size();i++){
						PluginGLogicGate pGate=(PluginGLogicGate)pReaction.getListOfGLogicGates().get(i);
						// GateのSpeciesAliasリストの取得
						Vector vctSpeciesAliases=new Vector();
						String newGateType=pGate.getGLogicGateType();
						// A gate with no aliases gets its aliases and modification type set up
						// before the modification type is read.
						if(pGate.getSpeciesAliases().size()==0){
							pGate.setGateSpeciesAliasesAndModificationType();
						}
						String newModType=pGate.getModificationType();
						if(!GLogicGate.isGLogicGateType(newGateType))
							return false;
						if(!GLogicGate.isModificationType(newModType))
							return false;
						vctSpeciesAliases=pGate.getSpeciesAliases();
						ReactionLink gateLink=pGate.getGateLink();
						GLogicGate gate=(GLogicGate)gateLink.getGLinkedShape();
						tempListOfGLogicGateGLinkedShape.add(gate);
						GLinkPositionInfo[] pointsInfo=gateLink.getLinkPositionInfos();
						// A link with no stored positions gets a two-element array of nulls, so
						// every list entry is an array.
						if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
						tempListOfGLogicGateLinkPoints.add(pointsInfo);
						tempListOfGLogicGateStartPoint.add(gate.getHeaderPoint());
						//子供のLinksを持っている場合のみ作成
						Vector childrenLinks=gate.getChildrenLink();
						// Children lists are added only for gates that have child links, so with
						// gates A (no children) and B (two children) the children lists hold one
						// entry, which belongs to B, not A. Their indices need not line up with
						// the gate lists.
						if(childrenLinks.size()>0){
							Vector tempChildrenGLinkedShape=new Vector();
							Vector tempChildrenLinkPoints=new Vector();
							for(int j=0;j<childrenLinks.size();j++){
								ReactionLink link=(ReactionLink)childrenLinks.get(j);
								tempChildrenGLinkedShape.add(link.getGLinkedShape());
								GLinkPositionInfo[] points=link.getLinkPositionInfos();
								if(points==null)points=new GLinkPositionInfo[2];
								tempChildrenLinkPoints.add(points);
							}
							tempListOfGLogicGateChildrenGLinkedShape.add(tempChildrenGLinkedShape);
							tempListOfGLogicGateChildrenLinkPoints.add(tempChildrenLinkPoints);
						}
						// 後でReactionから削除するためにGateを記憶
						oldGates.add(pGate);
						// 新しいGLogicGateを作成
						if(vctSpeciesAliases.size()>1){
							PluginGLogicGate newGate=new PluginGLogicGate(pReaction,vctSpeciesAliases,newGateType,newModType);
							newGates.add(newGate);
						}
					}
					// GateをReactionから削除
					for(int i=0;i<oldGates.size();i++){
						if(!deleteReferencesOfGateFromReaction((PluginGLogicGate)oldGates.get(i)))
							return false;
					}
					// 新しいGLogicGateを登録
					for(int i=0;i<newGates.size();i++)
						pReaction.addGLogicGate((PluginGLogicGate)newGates.get(i));
										
				}catch(Exception e){
				}
				
			}
			target.setName(pReaction.getName());
			target.setNotes(pReaction.getNotes());
			((Notes)hashReactionNotes.get(pReaction.getId())).setText(pReaction.getNotesString());
			target.setFast(pReaction.getFast());
			target.setReversible(pReaction.getReversible());
			ReactionAnnotation rannotation=(ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
			ReactionLink baseLink=rannotation.getBaseLink();
			List list=rannotation.getModificationLinks();
			// With no modification links, these fields keep whatever an earlier call left in them.
			// The same holds for the AddReactant and AddProduct lists below.
			if(list.size()>0){
				templistOfModifierLinkAnchor=new Vector();
				tempListOfModifierLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					templistOfModifierLinkAnchor.addElement(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfModifierLinkPoints.add(pointsInfo);
				}
			}
			list = rannotation.getAddReactantLinks(); //AddReactant
			if(list.size()>0){
				tempListOfAddReactantGLinkedShape=new Vector();
				tempListOfAddReactantLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					tempListOfAddReactantGLinkedShape.add(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfAddReactantLinkPoints.add(pointsInfo);
				}
			}
			list = rannotation.getAddProductLinks(); //AddProduct
			if(list.size()>0){
				tempListOfAddProductGLinkedShape =new Vector();
				tempListOfAddProductLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					tempListOfAddProductGLinkedShape.add(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfAddProductLinkPoints.add(pointsInfo);
				}
			}
			// The base link's shape and positions are saved before the link leaves the structure,
			// because the link is no longer reachable there afterwards.
			tempGLinkedShape=baseLink.getGLinkedShape();
			tempLinkPoints=baseLink.getLinkPositionInfos();
			gStructure.remove(baseLink);
			// getNumReactants returns a long and is cast to int for the loop bound.
			int count=(int)target.getNumReactants();
			for(int i=0;i<count;i++){
				target.getListOfReactants().remove(0L);
				// Reactants are always taken from the front, while hash keys are removed from the
				// highest index down. With count 3 the keys for indices 2, 1 and 0 are dropped, so
				// every key of this reaction is cleared.
				hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(target.getId(),count-i-1));
			}
			count=(int)target.getNumProducts();
			for(int i=0;i<count;i++){
				target.getListOfProducts().remove(0L);
				hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(target.getId(),count-i-1));
			}
			count=(int)target.getNumModifiers();
			for(int i=0;i<count;i++){
				target.getListOfModifiers().remove(0L);
				hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.getSpeciesReferenceModifierKey(target.getId(),count-i-1));
			}
			// Re-adding the reaction rebuilds its reactants, products and modifiers from the
			// plugin reaction. The annotation is copied only once that succeeds.
			if(notifySBaseAdded(pReaction)){
				ModelAnnotation.setAnnotationOfSBase(pReaction,target,null);
				MainWindow.isNotify=false;
				sbmlPanelLists.getSBaseListPanel(6).updateDialog();
				sbframe.repaintFrameContents();
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 変更されたCompartmentに関する通知を受け取ります。
	 * このメソッドを通してCompartmentのAnnotationの変更を行います。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pCompartment Compartment
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginCompartment pCompartment) {
		try {
			Compartment target=model.getCompartment(pCompartment.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			// The converted compartment replaces target, so the lookups below use the converted
			// object.
			target=PluginSBaseConverter.convertToCompartment(pCompartment,target);
			// Notes are updated only when this compartment has an entry in the notes hash.
			if(hashCompartmentNotes.get(target.getId())!=null)
				((Notes)hashCompartmentNotes.get(target.getId())).setText(pCompartment.getNotesString());
			CompartmentAnnotation annotation=(CompartmentAnnotation)LibSBMLUtil.getAnnotation(target, null);
			Vector listOfReferingAliases=annotation.getReferingAliases();
			for(int i=0;i<listOfReferingAliases.size();i++){
				CompartmentAlias alias=(CompartmentAlias)listOfReferingAliases.get(i);
				// Nameの変更
				if(!pCompartment.getName().equals(target.getName())){
					alias.setCompartmentName(pCompartment.getName());
					((GElement)alias).update();
				}

				// The name position is applied to every alias, whether or not the name changed.
				alias.setNameImagePosition(pCompartment.getNamePositionX(),pCompartment.getNamePositionY());
				// InformationBox
				if(alias instanceof ClosedCompartmentAlias){
					PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
					if(infoBox != null){
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(),
								(ClosedCompartmentAlias)alias);
						alias.setInfoBox(newInforBox);
					}
					else alias.setInfoBox(null);
				}
				else if(alias instanceof OpenedCompartmentAlias){
					PluginInformationBox infoBox=pCompartment.getPluginInformationBox();
					if(infoBox != null){
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(),
								(OpenedCompartmentAlias)alias);
						alias.setInfoBox(newInforBox);
					}
					else alias.setInfoBox(null);
				}
				// ShapeのPaint 線の色及び幅を変更
				CompartmentSymbol shape=(CompartmentSymbol)alias.getSymbol();
				// A copy of the painting keeps the old membrane and paint scheme for the new
				// painting, while only the line color is changed.
				CompartmentShapePainting original=new CompartmentShapePainting(shape.getComparmentShapePainting());
				if(pCompartment.getLineColor()!=original.getColor()
				|| pCompartment.getInnerWidth()!=shape.getMembrane().getInnerLineWidth()
				|| pCompartment.getOuterWidth()!=shape.getMembrane().getOuterLineWidth()
				|| pCompartment.getThickness()!=shape.getMembrane().getThickness()){
					changeCompartmentShapePainting(alias,new CompartmentShapePainting(original.getMembrane(),pCompartment.getLineColor(),original.getPaintScheme()),3);	
				}					
				// 位置及びサイズ変更
				if(alias instanceof GFramedContainer){
					GFramedContainer frame=(GFramedContainer)alias;
					// The frame bounds are two units wider on each side than the compartment size,
					// so a bounds width of 104 matches a plugin width of 100. The alias is resized
					// only when position or size really differ.
					if( frame.getFramePosition().x != pCompartment.getX() || 
						frame.getFramePosition().y != pCompartment.getY() || 
						frame.getBounds().width - 2*2   != pCompartment.getWidth() || 
						frame.getBounds().height - 2*2  != pCompartment.getHeight()
					)
				
					gStructure.resize(
						(GElement)alias,
						pCompartment.getX(),
						pCompartment.getY(),
						pCompartment.getWidth(),
						pCompartment.getHeight());
				}
			}
			sbmlPanelLists.getSBaseListPanel(2).updateDialog();
			sbframe.repaintFrameContents();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

    /**
     * Copies a plugin kinetic law onto the kinetic law of its parent reaction, creating an empty
     * one first if the reaction has none.
     */
    private boolean notifySBaseChanged(PluginKineticLaw pKineticLaw) {
        KineticLaw law = null;
        String parentReactionId;
        try {
            law = PluginSBaseConverter.convertToKineticLaw(pKineticLaw);
            if (law == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            parentReactionId = pKineticLaw.getParentReactionID();
            Reaction target = this.model.getReaction(parentReactionId);
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            KineticLaw targetLaw = target.getKineticLaw();
            if (targetLaw == null) {
                targetLaw = new KineticLaw(model.getLevel(), model.getVersion());
                target.setKineticLaw(targetLaw);
            }
            // The formula is set before the math is converted, so the time-node conversion runs on
            // the freshly parsed tree.
            targetLaw.setFormula(law.getFormula());
            targetLaw.setNotes(law.getNotes());
            LibSBMLUtil.changetoAstTimeNode(targetLaw.getMath());

            // The notes cache is only updated here, never added to, so a reaction without an
            // existing entry gets no cached notes.
            if (hashKineticLawNotes.get(parentReactionId) != null) {
                ((Notes) hashKineticLawNotes.get(parentReactionId))
                        .setText(law.getNotesString());
            }

            targetLaw.setSubstanceUnits(law.getSubstanceUnits());
            targetLaw.setTimeUnits(law.getTimeUnits());
            targetLaw.setAnnotation(law.getAnnotation());
            // Parameters are paired by position and bounded by the target's count. If the
            // converted law has fewer parameters, getParameter returns nothing for the extra
            // indexes and the catch turns that into false.
            for (int i = 0; i < targetLaw.getNumParameters(); ++i) {
                Parameter targetParam = targetLaw.getParameter(i);
                Parameter param = law.getParameter(i);
                targetParam.setConstant(param.getConstant());
                targetParam.setId(param.getId());
                targetParam.setName(param.getName());
                targetParam.setNotes(param.getNotes());
                targetParam.setUnits(param.getUnits());
                targetParam.setValue(param.getValue());
            }
            sbmlPanelLists.getSBaseListPanel(6)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Local parameters, those with a parent reaction, are updated inside that reaction's kinetic
     * law. Global parameters are looked up in the model by id.
     */
    private boolean notifySBaseChanged(PluginParameter pParameter) {
        try {
            Parameter param = PluginSBaseConverter.convertToParameter(pParameter);

            if (pParameter.getParentReaction() != null) {
                String parentReactionId = pParameter.getParentSBaseID();
                Reaction targetReaction = this.model.getReaction(parentReactionId);
                if (targetReaction == null) {
                    System.out.println("CAUTION !isAbleToChanged");
                    return false;
                }
                KineticLaw targetLaw = targetReaction.getKineticLaw();

                // Matching is by id. If no local parameter has the id, nothing is copied, but the
                // notes cache and panel are still updated and true is returned.
                for (int i = 0; i < targetLaw.getNumParameters(); ++i) {
                    Parameter targetParam = targetLaw.getParameter(i);
                    if (targetParam.getId().equals(param.getId())) {
                        targetParam.setConstant(param.getConstant());
                        targetParam.setId(param.getId());
                        targetParam.setName(param.getName());
                        targetParam.setNotes(param.getNotes());
                        targetParam.setUnits(param.getUnits());
                        targetParam.setValue(param.getValue());
                        targetParam.setAnnotation(param.getAnnotation());
                        break;
                    }
                }
            } else {
                Parameter targetParam = this.model.getParameter(pParameter.getId());
                if (targetParam == null) {
                    System.out.println("CAUTION !isAbleToChanged");
                    return false;
                }
                targetParam.setConstant(param.getConstant());
                targetParam.setId(param.getId());
                targetParam.setName(param.getName());
                targetParam.setNotes(param.getNotes());
                targetParam.setUnits(param.getUnits());
                targetParam.setValue(param.getValue());
                targetParam.setAnnotation(param.getAnnotation());
            }

            if (hashParameterNotes != null) {
                // A null hash key skips the cache entirely rather than storing under null.
                String key = LibSBMLUtil.getHashKey(param, param.getId());
                String value = pParameter.getNotesString();
                if (key == null) {
                } else {
                    if (hashParameterNotes.get(key) != null) {
                        ((Notes) hashParameterNotes.get(key)).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashParameterNotes.put(key, note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(4)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rewrites every rule in the model from the parent plugin model's rule list, not just pRule.
     * Rules are paired by index, so both lists must hold the same rules in the same order.
     */
    private boolean notifySBaseChanged(PluginRule pRule) {
        try {
            Rule targetRule = null;
            Rule convartRule = null;
            PluginModel pModel = pRule.getParentModel();
            PluginSBaseConverter.convertToListOf(pModel
                    .getListOfRules());

            for (int i = 0; i < this.model.getNumRules(); ++i) {
                targetRule = this.model.getRule(i);
                PluginRule rule = pModel.getRule(i);
                convartRule = PluginSBaseConverter.convertToRule(rule);
                targetRule.setFormula(convartRule.getFormula());
                targetRule.setNotes(convartRule.getNotes());
                targetRule.setAnnotation(convartRule.getAnnotation());

                // Each concrete rule type needs its own cast to reach its math. The variable is
                // copied only for assignment and rate rules, since algebraic rules have none.
                if (targetRule instanceof AlgebraicRule) {
                    LibSBMLUtil.changetoAstTimeNode(((AlgebraicRule) targetRule)
                            .getMath());
                } else if (targetRule instanceof AssignmentRule) {
                    AssignmentRule targetA = (AssignmentRule) targetRule;
                    AssignmentRule convartA = (AssignmentRule) convartRule;
                    // Casting the converted rule assumes it has the same subtype as the model rule
                    // at that index. A mismatch throws ClassCastException, which is caught and
                    // returns false.
                    targetA.setL1TypeCode(convartA.getL1TypeCode());
                    targetA.setVariable(convartA.getVariable());
                    LibSBMLUtil.changetoAstTimeNode(((AssignmentRule) targetRule)
                            .getMath());
                } else if (targetRule instanceof RateRule) {
                    RateRule targetA = (RateRule) targetRule;
                    RateRule convartA = (RateRule) convartRule;
                    targetA.setVariable(convartA.getVariable());
                    LibSBMLUtil
                            .changetoAstTimeNode(((RateRule) targetRule).getMath());
                }
            }

            if (hashRuleNotes != null) {
                Rule rule = PluginSBaseConverter.convertToRule(pRule);
                String value = pRule.getNotesString();
                // Rule notes are keyed by formula, so editing a formula stores notes under a new
                // key and leaves the old entry in place.
                if (rule.getFormula() == null) {
                } else {
                    if (hashRuleNotes.get(rule.getFormula()) != null) {
                        ((Notes) hashRuleNotes.get(rule.getFormula())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashRuleNotes.put(rule.getFormula(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(5)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the model event with the converted event's id, then overwrites its fields.
     */
    private boolean notifySBaseChanged(PluginEvent pEvent) {
        try {
            Event event = PluginSBaseConverter.convertToEvent(pEvent);
            Event target = this.model.getEvent(event.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            // Delay and trigger are replaced only when the converted event has them, so a missing
            // delay or trigger leaves the target's existing one untouched.
            if (event.getDelay() != null) {
                target.setDelay(event.getDelay());
                LibSBMLUtil.changetoAstTimeNode(event.getDelay().getMath());
            }
            target.setName(event.getName());
            target.setNotes(event.getNotes());
            target.setTimeUnits(event.getTimeUnits());
            target.setUseValuesFromTriggerTime(event.getUseValuesFromTriggerTime());
            if (event.getTrigger() != null) {
                target.setTrigger(event.getTrigger());
                LibSBMLUtil.changetoAstTimeNode(event.getTrigger().getMath());
            }
            target.setAnnotation(event.getAnnotation());
            // Event assignments are paired by position up to the target's count, so the converted
            // event needs at least as many.
            for (int i = 0; i < target.getNumEventAssignments(); ++i) {
                EventAssignment targetAs = target.getEventAssignment(i);
                EventAssignment as = event.getEventAssignment(i);
                if (as.getMath() != null) {
                    // The math is rebuilt from its formula string rather than assigned directly,
                    // and the time-node conversion then runs on the target's rebuilt tree.
                    targetAs.setMath(libsbml.parseFormula(libsbml.formulaToString(as
                            .getMath())));
                    LibSBMLUtil.changetoAstTimeNode(targetAs.getMath());
                }
                targetAs.setNotes(as.getNotes());
                targetAs.setVariable(as.getVariable());
                targetAs.setAnnotation(as.getAnnotation());
            }

            if (hashEventNotes != null) {
                String value = pEvent.getNotesString();
                if (event.getId() == null) {
                } else {
                    if (hashEventNotes.get(event.getId()) != null) {
                        ((Notes) hashEventNotes.get(event.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashEventNotes.put(event.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(7)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the function definition by id and copies its math, name, notes and annotation.
     */
    private boolean notifySBaseChanged(PluginFunctionDefinition pDef) {
        try {
            // Notifies this PluginFunctionDefinition to SBModel.
            FunctionDefinition def = PluginSBaseConverter
                    .convertToFunctionDefinition(pDef);
            FunctionDefinition target = this.model.getFunctionDefinition(def.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            if (def.getMath() != null) {
                // The math is round-tripped through its formula string like event assignment math.
                // A null math leaves the target's math as it was.
                target.setMath(libsbml.parseFormula(libsbml.formulaToString(def
                        .getMath())));
                LibSBMLUtil.changetoAstTimeNode(target.getMath());
            }
            target.setName(def.getName());
            target.setNotes(def.getNotes());
            target.setAnnotation(def.getAnnotation());

            if (hashFunctionNotes != null) {
                String value = pDef.getNotesString();
                if (def.getId() == null) {
                } else {
                    if (hashFunctionNotes.get(def.getId()) != null) {
                        ((Notes) hashFunctionNotes.get(def.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashFunctionNotes.put(def.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(0).updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the name, annotation and units are copied; the unit definition's own notes are not set
     * here.
     */
    private boolean notifySBaseChanged(PluginUnitDefinition pUnitDef) {
        try {
            // Notifies this PluginUnitDefinition to SBModel.
            UnitDefinition def = PluginSBaseConverter
                    .convertToUnitDefinition(pUnitDef);
            UnitDefinition target = this.model.getUnitDefinition(def.getId());
            if (target == null) {
                System.out.println("CAUTION !isAbleToChanged");
                return false;
            }
            target.setName(def.getName());
            target.setAnnotation(def.getAnnotation());
            // Units are paired by index up to the target's count, and every field of each unit is
            // overwritten.
            for (int i = 0; i < target.getNumUnits(); ++i) {
                Unit targetU = target.getUnit(i);
                Unit _def = def.getUnit(i);
                targetU.setExponent(_def.getExponent());
                targetU.setKind(_def.getKind());
                targetU.setMultiplier(_def.getMultiplier());
                targetU.setNotes(_def.getNotes());
                targetU.setOffset(_def.getOffset());
                targetU.setScale(_def.getScale());
                targetU.setAnnotation(_def.getAnnotation());
            }
            if (hashUnitNotes != null) {
                String value = pUnitDef.getNotesString();
                if (def.getId() == null) {
                } else {
                    if (hashUnitNotes.get(def.getId()) != null) {
                        ((Notes) hashUnitNotes.get(def.getId())).setText(value);
                    } else {
                        Notes note = new Notes();
                        note.setText(value);
                        hashUnitNotes.put(def.getId(), note);
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(1)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the overloads above, a missing target returns false without printing a caution.
     */
    private boolean notifySBaseChanged(PluginSpeciesType pSpeciesType) {
        try {
            SpeciesType st = PluginSBaseConverter
                    .convertToSpeciesType(pSpeciesType);
            SpeciesType target = this.model.getSpeciesType(st.getId());
            if (target == null) {
                return false;
            }
            target.setName(st.getName());
            target.setNotes(st.getNotes());
            target.setAnnotation(st.getAnnotation());

            if (hashSpeciesTypeNotes != null) {
                // The cache holds the notes body extracted from the converted notes. An empty or
                // null body removes the entry instead of storing blank text.
                String value = LibSBMLUtil.getCDNotesBodyString(st.getNotes());
                if (st.getId() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashSpeciesTypeNotes.remove(st.getId());
                    } else {
                        if (hashSpeciesTypeNotes.get(st.getId()) != null) {
                            ((Notes) hashSpeciesTypeNotes.get(st.getId()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashSpeciesTypeNotes.put(st.getId(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(14)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works the same way as the species-type overload: blank notes drop the cache entry, and a
     * missing target returns false silently.
     */
    private boolean notifySBaseChanged(PluginCompartmentType pCompartmentType) {
        try {
            CompartmentType ct = PluginSBaseConverter
                    .convertToCompartmentType(pCompartmentType);
            CompartmentType target = this.model.getCompartmentType(ct.getId());
            if (target == null) {
                return false;
            }
            target.setName(ct.getName());
            target.setNotes(ct.getNotes());
            target.setAnnotation(ct.getAnnotation());

            if (hashCompartmentTypeNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ct.getNotes());
                if (ct.getId() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashCompartmentTypeNotes.remove(ct.getId());
                    } else {
                        if (hashCompartmentTypeNotes.get(ct.getId()) != null) {
                            ((Notes) hashCompartmentTypeNotes.get(ct.getId()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashCompartmentTypeNotes.put(ct.getId(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(15)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Initial assignments are found and cached by symbol, which stands in for an id.
     */
    private boolean notifySBaseChanged(PluginInitialAssignment pInitialAssignment) {
        try {
            InitialAssignment ia = PluginSBaseConverter
                    .convertToInitialAssignment(pInitialAssignment);
            InitialAssignment target = this.model.getInitialAssignment(ia.getSymbol());
            if (target == null) {
                return false;
            }
            // The math is assigned directly here, not round-tripped through a formula string as in
            // events and function definitions.
            target.setMath(ia.getMath());
            LibSBMLUtil.changetoAstTimeNode(target.getMath());
            target.setNotes(ia.getNotes());
            target.setAnnotation(ia.getAnnotation());

            if (hashInitialAssignmentNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ia.getNotes());
                if (ia.getSymbol() == null) {
                } else {
                    if (value == null || value.equals("")) {
                        hashInitialAssignmentNotes.remove(ia.getSymbol());
                    } else {
                        if (hashInitialAssignmentNotes.get(ia.getSymbol()) != null) {
                            ((Notes) hashInitialAssignmentNotes.get(ia.getSymbol()))
                                    .setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashInitialAssignmentNotes.put(ia.getSymbol(), note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(16)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private boolean notifySBaseChanged(PluginConstraint pConstraint) {
        try {
            Constraint ctt = PluginSBaseConverter
                    .convertToConstraint(pConstraint);
            Constraint target = null;
            // The converted constraint's formula string is the lookup key. If pConstraint's math
            // was edited, no model constraint matches and false is returned.
            String strTempMath = libsbml.formulaToString(ctt.getMath());
            ListOf listCon = this.model.getListOfConstraints();
            String strTempMath1 = null;
            Constraint con = null;
            // Constraints have no id, so the target is found by its math formula.
            if (listCon != null) {
                for (int i = 0; i < listCon.size(); i++) {
                    con = (Constraint) (listCon.get(i));
                    strTempMath1 = libsbml.formulaToString(con.getMath());
                    // Constraints without math produce a null formula string and are skipped
                    // rather than compared.
                    if (strTempMath1 == null) {
                        continue;
                    } else if (strTempMath1.equals(strTempMath)) {
                        target = con;
                        break;
                    }
                }
            }

            if (target == null) {
                return false;
            }

            // This converts the source constraint's math before its message is read, so the
            // message is taken from the converted tree.
            LibSBMLUtil.changetoAstTimeNode(ctt.getMath());
            ConstraintDialog.resetMsgStringOfConstraint(target, ConstraintDialog
                    .getMsgStringOfConstraint(ctt));
            target.setNotes(ctt.getNotes());
            target.setAnnotation(ctt.getAnnotation());

            if (hashConstraintNotes != null) {
                String value = LibSBMLUtil.getCDNotesBodyString(ctt.getNotes());
                // With null math there is no formula key, so the notes cache is left untouched.
                if (ctt.getMath() == null) {
                } else {
                    // This is the same formula-string key used for the lookup, so the cache stays
                    // in step with the matching rule above.
                    String strMath = libsbml.formulaToString(ctt.getMath());
                    if (value == null || value.equals("")) {
                        hashConstraintNotes.remove(strMath);
                    } else {
                        if (hashConstraintNotes.get(strMath) != null) {
                            ((Notes) hashConstraintNotes.get(strMath)).setText(value);
                        } else {
                            Notes note = new Notes();
                            note.setText(value);
                            hashConstraintNotes.put(strMath, note);
                        }
                    }
                }
            }
            sbmlPanelLists.getSBaseListPanel(17)
                    .updateDialog();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * The model is found through MainWindow by pmodel's id, which may be a different SBModel than
     * this one. Only the name, notes and annotation are synchronised, and no panel is refreshed.
     */
    private boolean notifySBaseChanged(PluginModel pmodel) {
        try {
            SBModel targetModel = MainWindow.getLastInstance().getModel(
                    pmodel.getId());
            targetModel.getModel().setName(pmodel.getName());

            // The notes object is fetched and edited in place, so the cached notes change along
            // with the model.
            Notes modelNotes = (Notes) LibSBMLUtil.getNotes(targetModel, targetModel
                    .getModel(), null);
            modelNotes.setText(pmodel.getNotesString());
            ModelAnnotation.setAnnotationOfSBase(pmodel, targetModel.getModel(), null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	/**
	 * delete
	 * @param sbase SBase
	 * @return true:success
	 */
	public boolean notifySBaseDeleted(PluginSBase sbase){
		// Stays false when the object matches none of the handled types, so unknown types are a
		// no-op.
		boolean returnValue = false;
		// The flag stays true for the whole dispatch, including nested notifySBaseChanged calls.
		// Every return path of this method sets it back to false.
		MainWindow.isNotify = true;
		if(sbase instanceof PluginSpecies){
			PluginSpecies sp = (PluginSpecies)sbase;
			if(!PluginSpeciesSymbolType.isValidSpeciesType(sp)){
				MainWindow.isNotify = false;
				return returnValue;
			}
			returnValue = notifySBaseDeleted(sp);
		}else if(sbase instanceof PluginSpeciesAlias) {
			PluginSpeciesAlias sp = (PluginSpeciesAlias)sbase;
			returnValue = notifySBaseDeleted(sp);

		}else if(sbase instanceof PluginModificationResidue){
			PluginModificationResidue presidue = (PluginModificationResidue)sbase;
			returnValue = notifySBaseDeleted(presidue);

		}else if(sbase instanceof PluginModificationRegion){
			PluginModificationRegion pregion = (PluginModificationRegion)sbase;
			returnValue = notifySBaseDeleted(pregion);

		}else if(sbase instanceof PluginReaction){
			PluginReaction re = (PluginReaction)sbase;
			returnValue = notifySBaseDeleted(re);

		}else if(sbase instanceof PluginSimpleSpeciesReference){
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference)sbase;
			returnValue = notifySBaseDeleted(ref);

		}else if(sbase instanceof PluginKineticLaw){
			PluginKineticLaw law = (PluginKineticLaw)sbase;
			returnValue = notifySBaseDeleted(law);

		}else if(sbase instanceof PluginParameter){
			PluginParameter param = (PluginParameter)sbase;
			returnValue = notifySBaseDeleted(param);

		}else if(sbase instanceof PluginCompartment){
			PluginCompartment sp = (PluginCompartment)sbase;
			returnValue = notifySBaseDeleted(sp);
		
		}else if(sbase instanceof PluginRule){
			PluginRule ru = (PluginRule)sbase;
			returnValue = notifySBaseDeleted(ru);

		}else if(sbase instanceof PluginEvent){
			PluginEvent ev = (PluginEvent)sbase;
			returnValue = notifySBaseDeleted(ev);

		}else if(sbase instanceof PluginEventAssignment){
			PluginEventAssignment ev = (PluginEventAssignment)sbase;
			returnValue = notifySBaseDeleted(ev);

		}else if(sbase instanceof PluginFunctionDefinition){
			PluginFunctionDefinition def = (PluginFunctionDefinition)sbase;
			returnValue = notifySBaseDeleted(def);

		}else if(sbase instanceof PluginUnitDefinition){
			PluginUnitDefinition punit = (PluginUnitDefinition)sbase;
			returnValue = notifySBaseDeleted(punit);

		}else if(sbase instanceof PluginUnit){
			PluginUnit punit = (PluginUnit)sbase;
			returnValue = notifySBaseDeleted(punit);

		}else if(sbase instanceof PluginSpeciesType){
			PluginSpeciesType pst = (PluginSpeciesType)sbase;
			returnValue = notifySBaseDeleted(pst);

		}else if(sbase instanceof PluginCompartmentType){
			PluginCompartmentType pct = (PluginCompartmentType)sbase;
			returnValue = notifySBaseDeleted(pct);

		}else if(sbase instanceof PluginInitialAssignment){
			PluginInitialAssignment pia = (PluginInitialAssignment)sbase;
			returnValue = notifySBaseDeleted(pia);

		}else if(sbase instanceof PluginConstraint){
			PluginConstraint pcon = (PluginConstraint)sbase;
			returnValue = notifySBaseDeleted(pcon);

		}else if(sbase instanceof PluginModel){
			PluginModel pmodel = (PluginModel)sbase;
			returnValue = notifySBaseDeleted(pmodel);

		}else if(sbase instanceof PluginGLogicGate){
			PluginGLogicGate pGate = (PluginGLogicGate)sbase;
			returnValue = notifySBaseDeleted(pGate);
		}
		MainWindow.isNotify = false;
		return returnValue;
	}

	/**
	 * delete
	 * @param pSpecies PluginSpecies
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpecies pSpecies){
		// Any exception returns false without undoing earlier steps. For example, aliases already
		// removed stay removed.
		try{
			SBase target = model.getSpecies(pSpecies.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// remove every alias of the species first
			for(int i=0; i<pSpecies.getNumSpeciesAlias(); i++){
				PluginSpeciesAlias alias = pSpecies.getSpeciesAlias(i);
				notifySBaseDeleted(alias);
			}

			target = LibSBMLUtil.removeSBase(target, model.getListOfSpecies());
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			return true;

		}catch(Exception e){
			return false;
		}

	}

	/**
	 * delete
	 * @param pSpeciesAlias PluginSpeciesAlias
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpeciesAlias pSpeciesAlias){
		try{
			SBase target = model.getSpecies(pSpeciesAlias.getSpecies().getId());

			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// Only the first referring alias whose name equals the alias id is removed. The method
			// still returns true when none matches.
			SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(target, null);
			Vector listOfReferingAliases = annotation.getReferingAliases();
			for(int i=0; i<listOfReferingAliases.size(); i++){
				SpeciesAlias alias = (SpeciesAlias)listOfReferingAliases.get(i);
				if(alias.getName().equals(pSpeciesAlias.getAliasID())){
					gStructure.remove(alias);
					break;
				}
			}
			sbframe.repaintFrameContents();
				return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pResidue PluginModificationResidue
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModificationResidue pResidue){
		try{
			// the owning protein is notified as changed
			return notifySBaseChanged(pResidue.getParentProtein());
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pRegion PluginModificationRegion
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModificationRegion pRegion){
		try{
			// the owning PluginSBase is notified as changed
			PluginSBase sbase = pRegion.getParentExtensionSBase();
			// A region without a parent cannot be reported, so the deletion fails.
			if(sbase == null){
				return false;
			}
			return notifySBaseChanged(sbase);
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pGate PluginGLogicGate
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginGLogicGate pGate){
		try{
			if(!deleteReferencesOfGateFromReaction(pGate)){
				return false;
			}
			sbframe.repaintFrameContents();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/*
	 * Removes the gate, its modifiers and its link from the parent reaction.
	 * @param pGate PluginGLogicGate
	 * @return true:success
	 */
	private boolean deleteReferencesOfGateFromReaction(PluginGLogicGate pGate){
		try{
			PluginReaction pRet = pGate.getParentReaction();
			ReactionLink link = pGate.getGateLink();

			PluginListOf refs = pGate.getRefsOfGateInReaction();
			// Each modifier tied to the gate is removed from the reaction before the list is
			// cleared. Clearing first would leave them in the reaction. The drawn link is removed
			// from the structure last.
			for(int i=0; i<refs.size(); i++){
				pRet.removeModifier((PluginModifierSpeciesReference)refs.get(i));
			}
			refs.clear();
			pRet.removeGLogicGate(pGate);

			gStructure.remove(link);
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pReaction PluginReaction
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginReaction pReaction){
		try{
			SBase target = model.getReaction(pReaction.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// The model entry is deleted first. The base link taken from the reaction's annotation
			// is then removed from the drawing.
			model.getReaction(pReaction.getId()).delete();
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			ReactionAnnotation annotation = (ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
			gStructure.remove(annotation.getBaseLink());
			sbframe.repaintFrameContents();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pRef PluginSimpleSpeciesReference
	 * @return true:success
	 */

	private boolean notifySBaseDeleted(PluginSimpleSpeciesReference pRef){
		try{
			PluginReaction parentReaction = pRef.getParentReaction();
			// An invalid parent reaction shows a warning and resets the notify flag here before
			// returning false. A valid one has the reference deletion reported as a change to that
			// reaction.
			if(!PluginReactionSymbolType.isValidReaction(parentReaction)){
				JOptionPane.showMessageDialog(
										sbframe,
										"This reaction invalid.",
										"Creation skipped",
										JOptionPane.WARNING_MESSAGE);
				MainWindow.isNotify = false;
				return false;
			}
			if(notifySBaseChanged(parentReaction)){
				return true;
			}
			return false;

		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pCompartment PluginCompartment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginCompartment pCompartment){
		try{
			SBase target = model.getCompartment(pCompartment.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}

			// The annotation is read from the object returned by removeSBase. Every alias
			// referring to the compartment is then removed from the drawing.
			target = LibSBMLUtil.removeSBase(target, model.getListOfCompartments());
			sbmlPanelLists.getSBaseListPanel(2).updateDialog();

			CompartmentAnnotation annotation = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(target, null);
			gStructure.remove(annotation.getReferingAliases());
			sbframe.repaintFrameContents();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pKineticLaw PluginKineticLaw
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginKineticLaw pKineticLaw){
			try{
				String parentReactionId = pKineticLaw.getParentReactionID();
				Reaction target = model.getReaction(parentReactionId); 
				if(target == null){
					System.out.println("CAUTION !isAbleToDeleted");
					return false;
				}
				// Only the kinetic law is unset and the reaction stays. The refreshed panel is the
				// reaction panel.
				target.unsetKineticLaw();
				sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pParameter PluginParameter
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginParameter pParameter){
		try{
			Parameter param = PluginSBaseConverter.convertToParameter(pParameter);
			// A parameter with a parent reaction is local and is removed from that reaction's
			// kinetic law. Otherwise it is removed from the model's global list. Its notes entry
			// is keyed by getHashKey over the parameter and its id.
			if(pParameter.getParentReaction() != null){
				// local parameter of a reaction
				String parentReactionId = pParameter.getParentSBaseID();
				Reaction targetReaction = model.getReaction(parentReactionId);
				if(targetReaction == null){
					System.out.println("CAUTION !isAbleToDeleted");
					return false;
				}
				KineticLaw targetLaw = targetReaction.getKineticLaw();
				LibSBMLUtil.removeSBase(param, targetLaw.getListOfParameters());
			}else{
				LibSBMLUtil.removeSBase(param, model.getListOfParameters());
			}
			//hashParameterNotes
			if(hashParameterNotes != null){
				if(hashParameterNotes.get(LibSBMLUtil.getHashKey(param, param.getId())) != null){
					hashParameterNotes.remove(LibSBMLUtil.getHashKey(param, param.getId()));
				}
			}
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
			return true;
			
		}catch(Exception e){
			return false;
		}
	}


	/**
	 * delete
	 * @param pRule PluginRule
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginRule pRule){
		try{
			PluginModel pModel = pRule.getParentModel();
			// rebuild the model's rules from the plugin model
			ArrayList listOfRules = PluginSBaseConverter.convertToListOf(pModel.getListOfRules());
			int count = (int)model.getNumRules();
			// The count is taken before the loop because each remove(0) shrinks the list. With 3
			// rules, remove(0) runs three times and leaves it empty. The rules are then re-added
			// from the plugin model's current list, so the model mirrors that list rather than
			// removing one rule.
			for(int i=0; i<count; i++){
				model.getListOfRules().remove(0);
			}
			for(int i=0; i<listOfRules.size(); i++){
				Rule rule = (Rule)listOfRules.get(i);
				model.addRule(rule);
			}

			Rule rule = PluginSBaseConverter.convertToRule(pRule);
			//hashRuleNotes
			if(hashRuleNotes != null){
				// Rule notes are keyed by the rule's formula string, not by an id.
				if(hashRuleNotes.get(rule.getFormula()) != null){
					hashRuleNotes.remove(rule.getFormula());
				}
			}
			sbmlPanelLists.getSBaseListPanel(5).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pEvent PluginEvent
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginEvent pEvent){
		try{
			Event event = PluginSBaseConverter.convertToEvent(pEvent);
			LibSBMLUtil.removeSBase(event, model.getListOfEvents());
			//hashEventNotes
			if(hashEventNotes != null){
				if(hashEventNotes.get(event.getId()) != null){
					hashEventNotes.remove(event.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(7).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pEvent PluginEventAssignment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginEventAssignment pEvent){
		try{
			PluginEvent parentEvent = pEvent.getParentEvent();
			Event target = model.getEvent(parentEvent.getId()); 
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// rebuild the event assignments from the plugin event
			ArrayList listOfEventAs = PluginSBaseConverter.convertToListOf(parentEvent.getListOfEventAssignments());
			int count = (int)target.getNumEventAssignments();
			// Same clear-and-rebuild as for rules. The event's assignments are replaced by the
			// plugin event's current list, with the count fixed before removing from index 0.
			for(int i=0; i<count; i++){
				target.getListOfEventAssignments().remove(0);
			}
			for(int i=0; i<listOfEventAs.size(); i++){
				EventAssignment ev = (EventAssignment)listOfEventAs.get(i);
				target.addEventAssignment(ev);
			}
			sbmlPanelLists.getSBaseListPanel(7).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pDef PluginFunctionDefinition
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginFunctionDefinition pDef){
		try{
			FunctionDefinition def = PluginSBaseConverter.convertToFunctionDefinition(pDef);
			LibSBMLUtil.removeSBase(def, model.getListOfFunctionDefinitions());

			//hashFunctionNotes
			if(hashFunctionNotes != null){
				if(hashFunctionNotes.get(def.getId()) != null){
					hashFunctionNotes.remove(def.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(0).updateDialog();
		return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pUnitDef PluginUnitDefinition
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginUnitDefinition pUnitDef){
		try{
			UnitDefinition def = PluginSBaseConverter.convertToUnitDefinition(pUnitDef);
			LibSBMLUtil.removeSBase(def, model.getListOfUnitDefinitions());
			
			//hashUnitNotes
			if(hashUnitNotes != null){
				if(hashUnitNotes.get(def.getId()) != null){
					hashUnitNotes.remove(def.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pUnit PluginUnit
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginUnit pUnit){
		try{
			PluginUnitDefinition parentUnitDef = pUnit.getParentUnitDefinition();
			UnitDefinition target = model.getUnitDefinition(parentUnitDef.getId()); 
			if(target == null){
				System.out.println("CAUTION !isAbleToDeleted");
				return false;
			}
			// rebuild the units from the plugin unit definition
			ArrayList listOfUnit = PluginSBaseConverter.convertToListOf(parentUnitDef.getListOfUnits());
			
			int count = (int)target.getNumUnits();
			// Same clear-and-rebuild for the units of the parent definition. The panel index 1 is
			// shared with unit definitions.
			for(int i=0; i<count; i++){
				target.getListOfUnits().remove(0);
			}
			for(int i=0; i<listOfUnit.size(); i++){
				Unit un = (Unit)listOfUnit.get(i);
				target.addUnit(un);
			}
			sbmlPanelLists.getSBaseListPanel(1).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pSpeciesType PluginSpeciesType
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginSpeciesType pSpeciesType){
		try{
			SpeciesType speciesType = PluginSBaseConverter.convertToSpeciesType(pSpeciesType);
			LibSBMLUtil.removeSBase(speciesType, model.getListOfSpeciesTypes());
			//hashSpeciesTypeNotes;
			if(hashSpeciesTypeNotes != null){
				if(hashSpeciesTypeNotes.get(speciesType.getId()) != null){
					hashSpeciesTypeNotes.remove(speciesType.getId());
				}
			}

			sbmlPanelLists.getSBaseListPanel(14).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pCompartmentType PluginCompartmentType
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginCompartmentType pCompartmentType){
		try{
			CompartmentType compartmentType = PluginSBaseConverter.convertToCompartmentType(pCompartmentType);
			LibSBMLUtil.removeSBase(compartmentType, model.getListOfCompartmentTypes());
			//hashCompartmentTypeNotes;
			if(hashCompartmentTypeNotes != null){
				if(hashCompartmentTypeNotes.get(compartmentType.getId()) != null){
					hashCompartmentTypeNotes.remove(compartmentType.getId());
				}
			}
			sbmlPanelLists.getSBaseListPanel(15).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pInitialAssignment PluginInitialAssignment
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginInitialAssignment pInitialAssignment){
		try{
			InitialAssignment initialAssignment = PluginSBaseConverter.convertToInitialAssignment(pInitialAssignment);
			LibSBMLUtil.removeSBase(initialAssignment, model.getListOfInitialAssignments());
			//hashCompartmentTypeNotes;
			if(hashCompartmentTypeNotes != null){
				if(hashCompartmentTypeNotes.get(initialAssignment.getSymbol()) != null){
					hashCompartmentTypeNotes.remove(initialAssignment.getSymbol());
				}
			}
			sbmlPanelLists.getSBaseListPanel(16).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pConstraint PluginConstraint
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginConstraint pConstraint){
		try{
			Constraint constraint = PluginSBaseConverter.convertToConstraint(pConstraint);
			LibSBMLUtil.removeSBase(constraint, model.getListOfConstraints());

			// Constraint notes are keyed by the formula string of the math. A constraint without
			// math leaves the notes map untouched.
			if(constraint.getMath() != null){
				String strMath = "";
				strMath = libsbml.formulaToString(constraint.getMath());
				//hashConstraintNotes;
				if(hashConstraintNotes != null){
					if(hashConstraintNotes.get(strMath) != null){
						hashConstraintNotes.remove(strMath);
					}
				}
			}

			sbmlPanelLists.getSBaseListPanel(17).updateDialog();
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * delete
	 * @param pmodel PluginModel
	 * @return true:success
	 */
	private boolean notifySBaseDeleted(PluginModel pmodel){
		try{
			// closes the tab of the model
			if(MainWindow.getLastInstance() != null){
				SBModel targetModel = MainWindow.getLastInstance().getModel(pmodel.getId());

				MainWindow.getLastInstance().closeModelByTab(targetModel.sbframe);
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

	

	/* 
	 * @see jp.caldatra.graphics.draw.GStructureListener#elementAdded(jp.caldatra.graphics.draw.GElement)
	 */
	public void elementAdded(GElement element){
			// Recording runs under the instance lock. The layout menu update afterwards runs
			// outside it.
			synchronized (this) {
				SBEvent event = new SBEvent(1, element, null);
				SBEventProperty prop = new SBEventProperty();

				if(element instanceof CompartmentAlias){
					// For a compartment alias with an initial size, old and new values are the
					// same size. The addition records that size without any change.
					if(((CompartmentAlias)element).IsCompartmentHasInitSize()) {
						prop.bIsCompartmentHasInitSize = ((CompartmentAlias)element).IsCompartmentHasInitSize();

						prop.oldDouble =((CompartmentAlias)element).getCompartmentInitSize();
						prop.newDouble = ((CompartmentAlias)element).getCompartmentInitSize();
					}
				}

				event.setSBEventProperty(prop);
				Vector histories = null;
				// Reference histories from setElement and from re-checking species ids both go
				// into the one recorded event.
				histories = setElement(element, 1);
				histories.addAll(reconfirmSpeciesID(1));

				event.addReferenceHistories(histories);

				if( !(element instanceof SpeciesAlias) && !(element instanceof CompartmentAlias) ){

				}

				// The event is recorded before the compartment flag is cleared below. The property
				// above has already copied the flag's value.
				recorder.record(event);

				if(element instanceof CompartmentAlias){
					//must rollback
					((CompartmentAlias)element).setCompartmentHasInitSizeFlg(false);
				}

		}
			
		if(MainWindow.getLastInstance() != null){
			MainWindow.getLastInstance().updateLayoutMenuState();
		}
	}
  private boolean treeReset = true;

  /**
   * Called when multiple elements are added to the GStructure.
   */
  public void elementsAdded(Vector elements) {
    synchronized (this) {
      SBEvent event = new SBEvent(2, elements, null);
      // treeReset stays false while the batch is processed and is set back to true only just
      // before the single setTreeNode call at the end.
      treeReset = false;

      Vector histories = new Vector();
      for (int i = 0; i < elements.size(); i++) {
        GElement element = (GElement) elements.elementAt(i);

        histories = new Vector();
        histories = setElement(element, 1);
        event.addReferenceHistories(histories);
      }
      // On add, parent reactions are reset after every element is registered. On removal, below,
      // the reset runs before any element is processed.
      resetNullParentReactionInPerformingUndoOrRedo(elements);

      histories = new Vector();
      histories.addAll(reconfirmSpeciesID(1));
      event.addReferenceHistories(histories);

      treeReset = true;
      setTreeNode();

      recorder.record(event);
    }

    // The layout menu is updated outside the lock, and only when a main window exists.
    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  public void elementsPasted(Vector elements) {
    elementsPasted(elements, null);
  }

  /**
   * This is true only while elementsPasted runs.
   */
  private boolean bInelementsPasting = false;

  public boolean isInelementsPasting() {
    return bInelementsPasting;
  }

  /**
   * Called when multiple elements are pasted into the GStructure.
   */
  public void elementsPasted(Vector elements, Dimension newCanvasSize) {
    synchronized (this) {

      try {
        bInelementsPasting = true;

        SBEvent event = new SBEvent(3, elements, null);

        treeReset = false;

        // This flag stays false through registration and ID reconfirmation, and is set back before
        // the dialogs are updated.
        isInCellDesignerApplication = false;

        Species sp;
        // This maps species ID to Species from the model as it stands before any pasted element is
        // registered. The field is dropped again once the paste is recorded.
        map = new HashMap();
        for (int i = 0; i < model.getNumSpecies(); i++) {
          sp = model.getSpecies(i);
          map.put(sp.getId(), sp);
        }

        Vector histories = new Vector();
        for (int i = 0; i < elements.size(); i++) {
          GElement element = (GElement) elements.elementAt(i);

          // The historical species is set to the original species only for the setElement call
          // below and cleared right after it, so it never outlives one pasted element.
          if (element instanceof SpeciesAlias) {
            ((SpeciesAlias) element)
                .setHistoricalSpecies(((SpeciesAlias) element)
                    .getOriginalSpecies());
          }

          histories = new Vector();
          histories = setElement(element, 1);
          event.addReferenceHistories(histories);

          if (element instanceof SpeciesAlias) {
            ((SpeciesAlias) element).setHistoricalSpecies(null);
          }
        }

        // There is one slot per pasted element, in the same order as elements, and null where the
        // element is not a SpeciesAlias. The clones are taken after setElement has run for every
        // element.
        Vector oldVector = new Vector(elements.size());

        for (int i = 0; i < elements.size(); i++) {
          GElement ge = (GElement) elements.elementAt(i);
          Species sel = null;
          if (ge instanceof SpeciesAlias) {
            sel = ((SpeciesAlias) ge).getOriginalSpecies().cloneObject();
          }
          oldVector.addElement(sel);
        }

        histories = new Vector();
        histories.addAll(reconfirmSpeciesID(1));
        event.addReferenceHistories(histories);

        isInCellDesignerApplication = true;

        sbmlPanelLists.updateAllDialog();

        treeReset = true;
        setTreeNode();

        SBEventProperty property = new SBEventProperty();
        property.newVector = oldVector;
        event.setSBEventProperty(property);
        recorder.record(event);

        if (newCanvasSize != null) {
          // The current size is read before setModelSize, so oldSize holds the size from before
          // the paste.
          property.oldSize = getModelSize();
          property.newSize = newCanvasSize;
          setModelSize(newCanvasSize);
          fireModelInformationChanged();
        }
        map = null;
      } catch (Exception ex) {
      } finally {
        // The pasting flag and the default list panel are reset even when pasting fails partway.
        bInelementsPasting = false;
        resetListPanelOf("default");
      }
    }
  }

  /**
   * Called when a single element of the GStructure is removed.
   */
  public void elementRemoved(GElement element) {
    synchronized (this) {

      SBEvent event = new SBEvent(4, element, null);

      Vector histories = setElement(element, 2);
      event.addReferenceHistories(histories);

      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  /**
   * Called when multiple elements of the GStructure are removed.
   */
  public void elementsRemoved(Vector elements) {
    synchronized (this) {

      SBEvent event = new SBEvent(5, elements, null);

      treeReset = false;

      Vector histories = new Vector();
      resetNullParentReactionInPerformingUndoOrRedo(elements);

      for (int i = 0; i < elements.size(); i++) {
        GElement element = (GElement) elements.elementAt(i);

        histories = new Vector();
        histories = setElement(element, 2);
        event.addReferenceHistories(histories);
      }

      histories = new Vector();
      histories.addAll(reconfirmSpeciesID(2));
      event.addReferenceHistories(histories);

      treeReset = true;
      setTreeNode();

      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  /**
   * Called when elements are added to and removed from the GStructure in one step.
   */
  public void elementsAddedAndRemoved(Vector added, Vector removed) {
    synchronized (this) {

      SBEvent event = new SBEvent(6, added, removed, null);

      treeReset = false;

      if (added != null) {
        for (int i = 0; i < added.size(); i++) {
          GElement element = (GElement) added.elementAt(i);

          // Unlike the batch add and remove methods, species IDs are reconfirmed after each
          // element here. A null added or removed vector is simply skipped.
          Vector histories = setElement(element, 1);
          histories.addAll(reconfirmSpeciesID(1));
          event.addReferenceHistories(histories);
        }
      }

      if (removed != null) {
        for (int i = 0; i < removed.size(); i++) {
          GElement element = (GElement) removed.elementAt(i);

          Vector histories = setElement(element, 2);
          histories.addAll(reconfirmSpeciesID(2));
          event.addReferenceHistories(histories);
        }
      }

      treeReset = true;
      setTreeNode();
      recorder.record(event);
    }

    if (MainWindow.getLastInstance() != null)
      MainWindow.getLastInstance().updateLayoutMenuState();
  }

  public void reformSquareLinesBegan(GElement element) {
    synchronized (this) {
      SBEvent event = new SBEvent(22, element, null);
      recorder.record(event);
    }
  }

  public void reformSquareLinesEnded(GElement element) {
    synchronized (this) {
      SBEvent event = new SBEvent(23, element, null);
      recorder.record(event);
    }
  }

  public void squareLinesDirectionChanged(GElement element, Vector directions) {
    synchronized (this) {
      SBEventProperty prop = new SBEventProperty();
      prop.oldVector = directions;
      SBEvent event = new SBEvent(24, element, prop);
      recorder.record(event);
    }
  }

  public void eventGroupBegan(GElement element) {
    synchronized (this) {
      // The group-begin marker stores the process node index of a GLinkedLineComplex3, reached
      // directly or through a ReactionLink, so the index can be compared with the one stored at
      // group end. Other elements get a marker with no target.
      SBEvent event = new SBEvent(-1);
      GLinkedLineComplex3 compx3 = null;
      if (element instanceof ReactionLink) {
        GLinkedShape shape = ((ReactionLink) element).getGLinkedShape();
        if (shape instanceof GLinkedLineComplex3) {
          compx3 = (GLinkedLineComplex3) shape;
        }
      } else if (element instanceof GLinkedLineComplex3) {
        compx3 = (GLinkedLineComplex3) element;
      }
      if (compx3 != null) {
        event.setTarget(element);
        SBEventProperty property = new SBEventProperty();
        property.oldInt = compx3.getPorcessNodeIndex();
        event.setSBEventProperty(property);
      }
      recorder.record(event);
    }
  }

  public void eventGroupEnded(GElement element) {
    synchronized (this) {
      // The group-end marker stores the process node index as newInt, pairing with oldInt at group
      // begin.
      SBEvent event = new SBEvent(-2);
      GLinkedLineComplex3 compx3 = null;
      if (element instanceof ReactionLink) {
        GLinkedShape shape = ((ReactionLink) element).getGLinkedShape();
        if (shape instanceof GLinkedLineComplex3) {
          compx3 = (GLinkedLineComplex3) shape;
        }
      } else if (element instanceof GLinkedLineComplex3) {
        compx3 = (GLinkedLineComplex3) element;
      }
      if (compx3 != null) {
        event.setTarget(element);
        SBEventProperty property = new SBEventProperty();
        property.newInt = compx3.getPorcessNodeIndex();
        event.setSBEventProperty(property);
      }
      recorder.record(event);
    }
  }

  public final static String strBuildingGateFromOneModification = "BuildingGateFromOneModification";

  public final static String strChangeReactionConnectionPolicy = "ChangeReactionConnectionPolicy";

  public void eventGroupBegan(GElement mainObject, String strAction, Object oldobj, Object newobj) {
    synchronized (this) {
      if (mainObject != null && strAction != null || oldobj != null
          && newobj != null) {
        if (mainObject instanceof GLink
            && strAction.equals(strBuildingGateFromOneModification)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-1);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          event.setSBEventProperty(property);
          GLinkedShape shape = ((GLink) mainObject).getGLinkedShape();
          GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
          Vector target2 = new Vector();
          // The link's connect policy is stored boxed in target2 together with the marker. The
          // linked shape must implement GLinkConnectSchemeOwner, or the cast fails.
          target2.add(new Integer(cso.getConnectPolicy()));
          event.setTarget2(target2);
          recorder.record(event);
        } else if (mainObject instanceof GLink
            && strAction.equals(strChangeReactionConnectionPolicy)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-1);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          // A StateTransition stores its omitted shape index and a GLinkedLineComplex3 its process
          // node index. Any other shape leaves oldInt and newInt unset.
          if (oldobj instanceof StateTransition) {
            property.oldInt = ((StateTransition) oldobj)
                .getOmittedShapeIndex();
          } else if (oldobj instanceof GLinkedLineComplex3) {
            property.oldInt = ((GLinkedLineComplex3) oldobj)
                .getPorcessNodeIndex();
          }
          if (newobj instanceof StateTransition) {
            property.newInt = ((StateTransition) newobj)
                .getOmittedShapeIndex();
          } else if (newobj instanceof GLinkedLineComplex3) {
            property.newInt = ((GLinkedLineComplex3) newobj)
                .getPorcessNodeIndex();
          }
          event.setSBEventProperty(property);
          recorder.record(event);
        }
      }
    }
  }

  public void eventGroupEnd(GElement mainObject, String strAction, Object oldobj, Object newobj) {
    synchronized (this) {
      if (mainObject != null && strAction != null || oldobj != null
          && newobj != null) {
        if (mainObject instanceof GLink
            && strAction.equals(strBuildingGateFromOneModification)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-2);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          event.setSBEventProperty(property);
          GLinkedShape shape = ((GLink) mainObject).getGLinkedShape();
          GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
          Vector target2 = new Vector();
          target2.add(new Integer(cso.getConnectPolicy()));
          event.setTarget2(target2);
          recorder.record(event);
        } else if (mainObject instanceof GLink
            && strAction.equals(strChangeReactionConnectionPolicy)
            && oldobj instanceof GLinkedShape
            && newobj instanceof GLinkedShape) {

          SBEvent event = new SBEvent(-2);
          event.setTarget(mainObject);
          event.setAction(strAction);
          SBEventProperty property = new SBEventProperty();
          property.oldObject = oldobj;
          property.newObject = newobj;
          if (oldobj instanceof StateTransition) {
            property.oldInt = ((StateTransition) oldobj)
                .getOmittedShapeIndex();
          } else if (oldobj instanceof GLinkedLineComplex3) {
            property.oldInt = ((GLinkedLineComplex3) oldobj)
                .getPorcessNodeIndex();
          }
          if (newobj instanceof StateTransition) {
            property.newInt = ((StateTransition) newobj)
                .getOmittedShapeIndex();
          } else if (newobj instanceof GLinkedLineComplex3) {
            property.newInt = ((GLinkedLineComplex3) newobj)
                .getPorcessNodeIndex();
          }
          event.setSBEventProperty(property);
          recorder.record(event);
        }
      }
    }
  }

  public void elementSelected(GElement element) {
    synchronized (this) {
      modelHighlighter.elementSelected(element);
      if (Preference.isDebug)
        System.out.println("DEBUG: SBModel.elementSelected()");
    }
  }

  public void elementsSelected(Vector elements) {
    synchronized (this) {
      modelHighlighter.elementsSelected(elements);
      if (Preference.isDebug)
        System.out.println("DEBUG: SBModel.elementsSelected()");
    }
  }

  /**
   * Deselection needs no bookkeeping here.
   */
  public void elementDeselected(GElement element) {
  } // DO_NOTHING

  public void resetList(Vector selectedVector) {
    synchronized (this) {
      // All twelve list panels, indexes 0 to 11, are flagged as driven by the canvas before their
      // selections are cleared.
      for (int i = 0; i < 12; i++) {
        SBaseListPanel lpanel = sbmlPanelLists.getSBaseListPanel(i);
        lpanel.setFromCanvasEvent(true);
        lpanel.clearSelectElement();
      }

      // Species panels are reselected only when the first selected item is a SpeciesAlias. Later
      // items that are not aliases are skipped.
      if (selectedVector.size() > 0
          && selectedVector.elementAt(0) instanceof SpeciesAlias) {
        Vector indexs = new Vector();
        Vector ids = new Vector();
        SBaseListPanel lpanel = sbmlPanelLists.getSBaseListPanel(3);
        lpanel.setFromCanvasEvent(true);
        for (int j = 0; j < selectedVector.size(); j++) {
          if (selectedVector.elementAt(j) instanceof SpeciesAlias) {
            SpeciesAlias alias = (SpeciesAlias) selectedVector.elementAt(j);
            Species species = alias.getOriginalSpecies();
            if (species != null) {
              ListOf list = model.getListOfSpecies();
              // The panel index is the species' position in the model's species list, and only the
              // first ID match counts. Two aliases of one species add the same index twice.
              for (int k = 0; k < list.size(); k++) {
                Species s = (Species) list.get(k);
                if (species.getId().equals(s.getId())) {
                  indexs.add(new Integer(k));
                  ids.add(s.getId());
                  break;
                }
              }
            }
          }
        }
        if (ids.size() > 0) {
          // indexs and ids always grow together, so the array is sized to match the loop over ids.
          int[] idarray = new int[indexs.size()];
          for (int m = 0; m < ids.size(); m++) {
            Integer id = (Integer) indexs.elementAt(m);
            idarray[m] = id.intValue();
          }
          lpanel.setFromCanvasEvent(true);
          lpanel.selectElement(idarray);
        }

        proteinListPanel.setFromCanvasEvent(true);
        proteinListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("Protein"));
        geneListPanel.setFromCanvasEvent(true);
        geneListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("Gene"));
        rnaListPanel.setFromCanvasEvent(true);
        rnaListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("RNA"));
        antisensernaListPanel.setFromCanvasEvent(true);
        antisensernaListPanel.selectElement(sbframe
            .getSelectedProteinEtcVector("AntiSenseRNA"));
      }
    }
  }

  /**
   * Records the move of an element and updates the references it affects.
   * @param element   the moved element
   * @param prevpoint the position before the move
   */
  public void elementMoved(GElement element, Point2D.Double prevpoint) {
    synchronized (this) {

      // The species references are switched to the new alias before resetElement and
      // reconfirmSpeciesID run below, so the histories recorded for this move already see the new
      // reference.
      if (element instanceof GLinkHandlePointForUndo) {
        elementMovedForGLinkHandlePointForUndo(
            (GLinkHandlePointForUndo) element, prevpoint);
      }

      SBEventProperty property = new SBEventProperty();
      property.oldPoint = prevpoint;
      property.newPoint = GStructure.getPosition(element);

      if (element instanceof GLinkHandlePointForUndo) {
        GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo) element;

        property.oldLinkTarget = glhp.getOldTarget();
        property.newLinkTarget = glhp.getNewTarget();
        property.oldObject = glhp.getOldLpi();
        property.newObject = glhp.getNewLpi();
      }

      SBEvent event = new SBEvent(7, element, property);

      // Mode 3 is the one used for moves, as 1 is used on add paths and 2 on removal paths.
      Vector histories = resetElement(element, 3);

      histories.addAll(reconfirmSpeciesID(3));
      event.addReferenceHistories(histories);

      if (element instanceof GLinkHandlePointForUndo) {
        // For a handle point the owning link is highlighted, not the handle itself.
        GLink link = ((GLinkHandlePointForUndo) element).getTargetGLink();
        modelHighlighter.elementSelected(link);
      } else {
        modelHighlighter.elementSelected(element);
      }

      recorder.record(event);
    }
  }

  public void elementMoved(GElement element, Vector prevpoint) {
    synchronized (this) {

      SBEventProperty property = new SBEventProperty();
      // Element 0 of prevpoint holds the old positions and element 1 the new ones.
      property.oldVector = (Vector) prevpoint.get(0);
      property.newVector = (Vector) prevpoint.get(1);

      SBEvent event = new SBEvent(7, element, property);

      Vector histories = resetElement(element, 3);
      event.addReferenceHistories(histories);

      if (element instanceof GLinkHandlePointForUndo) {
        GLink link = ((GLinkHandlePointForUndo) element).getTargetGLink();
        modelHighlighter.elementSelected(link);
      } else {
        modelHighlighter.elementSelected(element);
      }

      recorder.record(event);
    }
  }

  /**
   * For undo/redo: change FROM oldtarget TO newtarget.
   */
  private void elementMovedForGLinkHandlePointForUndo(
                                                      GLinkHandlePointForUndo hp,
                                                      Point2D.Double prevpoint) {

    ReactionLink link = (ReactionLink) hp.getTargetGLink();
    GLinkTarget oldTarget = hp.getOldTarget();
    GLinkTarget newTarget = hp.getNewTarget();
    int targetIndex = hp.getTargetIndex();

    // ignore ReactionLink to ReactionLink link.
    if (oldTarget instanceof ReactionLink && newTarget instanceof ReactionLink) {
    } else if (oldTarget instanceof SpeciesAlias && newTarget instanceof SpeciesAlias) {
      SpeciesAlias oldAlias = (SpeciesAlias) oldTarget;
      oldAlias.notifyObserver();
      SpeciesAlias newAlias = (SpeciesAlias) newTarget;
      newAlias.notifyObserver();

      // A base link has no add-reactant or add-product role, so which end moved decides the list.
      // For DimerFormation only index 2 is on the product side, so indexes 0 and 1 both edit
      // reactants. For Dissociation and Truncation, and for every other shape, only index 0 edits
      // reactants. For example, index 1 on a Dissociation edits products.
      if (link.isBaseLink()) {
        // true when the moved end is on the reactant side of the base link
        boolean sourceChange = true;
        GLinkedShape shape = link.getGLinkedShape();
        if (shape instanceof DimerFormation) {
          if (targetIndex == 2)
            sourceChange = false;
        } else if (shape instanceof Dissociation || shape instanceof Truncation) {
          if (targetIndex != 0)
            sourceChange = false;
        } else if (targetIndex != 0)
          sourceChange = false;

        Reaction r = link.getParentReaction();

        // change reference: between old alias and new alias.
        ListOf list = null;
        if (sourceChange) {
          list = r.getListOfReactants();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Reactants");
        } else {
          list = r.getListOfProducts();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Products");
        }

        MainWindow.getLastInstance().SBaseChanged(r);
      } else {
        Reaction r = link.getParentReaction();

        // change reference: between old alias and new alias.
        ListOf list = null;
        // On a non-base link, add-reactant links and links in a base-link gate edit reactants and
        // add-product links edit products. Every other link is treated as a modifier.
        if (link.isAddReactantLink() || link.isPartOfBaseLinkGate()) {
          list = r.getListOfReactants();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Reactants");
        } else if (link.isAddProductLink()) {
          list = r.getListOfProducts();
          changeSpeciesReference(r, list, oldAlias, newAlias, "Products");
        } else {
          list = r.getListOfModifiers();
          changeModifierSpeciesReference(r, list, oldAlias, newAlias);
        }
        MainWindow.getLastInstance().SBaseChanged(r);
      }
    } else {
      throw new RuntimeException("[SBModel.elementMovedForGLinkHandlPointForUndo(): invalid states. Target(s) is not SpeciesAlias(s).");
    }
  }

	/** swap SpeciesAlias observer of SpeciesReference to other SpeciesAlias.*/
	private void changeSpeciesReference(Reaction r,
			ListOf list,
			SpeciesAlias oldAlias,
			SpeciesAlias newAlias, String type) {

		Vector debugVec = new Vector();

		for (int i = 0; i < list.size(); i++) {
			SpeciesReference ref = (SpeciesReference) list.get(i);
			if (ref == null) {
				continue;
			}
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil
					.getAnnotation(r, ref, type,
							i, null);
			SpeciesAlias alias = anno.getSpecieAlias();

			debugVec.addElement(alias.getName());

			Vector vecContainers = CelldUtil
					.foundAllParentComplexNodes(oldAlias);

			// A species inside a complex is drawn through the complex, so a reference annotated
			// with any enclosing complex also counts as a match. Only the first match is moved,
			// and then the method returns.
			if ((oldAlias == alias)
					|| (oldAlias.isIncludedInComplex() && (vecContainers
					.contains(alias)))) {

				// The observer is removed before it is added so the annotation is never registered
				// on both aliases. The notify then pushes newAlias's state to it at once.
				oldAlias.removeObserver(anno);
				newAlias.addObserver(anno);
				newAlias.notifyObserver();
				return;
			}
		}

		String debugList = "";
		for (int i = 0; i < debugVec.size(); i++) {
			debugList += (i == 0) ? "" : " ";
			debugList += debugVec.elementAt(i);
		}

		throw new RuntimeException("[" + this
				+ ".changeSpeciesReference()]: \n" + "   " + //$NON-NLS-1$
				"Cannot find SpeciesReference to change.\n" + "   " + //$NON-NLS-1$ //$NON-NLS-2$
				"oldAlias="
				+ oldAlias + //$NON-NLS-1$
				"  newAlias=" + newAlias + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
				"   " + list.toString()); //$NON-NLS-1$
	}

	/** swap SpeciesAlias observer of ModifierSpeciesReference.*/
	private void changeModifierSpeciesReference(Reaction r,
			ListOf list,
			SpeciesAlias oldAlias,
			SpeciesAlias newAlias) {

		Vector debugVec = new Vector();
		for (int i = 0; i < list.size(); i++) {
			ModifierSpeciesReference ref = (ModifierSpeciesReference) list
					.get(i);
			if (ref == null) {
				continue;
			}
			SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil
					.getAnnotation(r, ref, null,
							i, null);
			SpeciesAlias alias = anno.getSpecieAlias();

			debugVec.addElement(alias.getName());

			Vector vecContainers = CelldUtil
					.foundAllParentComplexNodes(oldAlias);

			if ((oldAlias == alias)
					|| (oldAlias.isIncludedInComplex() && (vecContainers
					.contains(alias)))) {

				oldAlias.removeObserver(anno);
				newAlias.addObserver(anno);
				newAlias.notifyObserver();
				return;
			}
		}
		throw new RuntimeException("[" + this //$NON-NLS-1$
				+ ".changeModifierSpeciesReference()]: " + //$NON-NLS-1$
				"Cannot find ModifierSpeciesReference to change."); //$NON-NLS-1$
	}

	/**
	 * check duplication of id.
	 * 
	 * @param list contains SpeciesAlias objects; GLink objects are skipped.
	 * @param speciesId id of species object
	 * @param aliasId alias id of SpeciesAlias object.
	 * @return if list contains, return true.
	 */
	private boolean isIncluded(Vector list, String speciesId, String aliasId) {
		int n = list.size();
		for (int i = 0; i < n; i++) {

			Object obj = list.get(i);

			if (obj instanceof GLink) {
				// links are skipped
			} else {
				SpeciesAlias alias = (SpeciesAlias) list.get(i);
				Species s = alias.getOriginalSpecies();
				String speciesId1 = s.getId();
				String aliasId1 = alias.getName();

				if (speciesId.equals(speciesId1) && aliasId.equals(aliasId1)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Records one undoable move event for the whole batch of moved elements.
	 */
	public void elementsMoved(Vector elements, Vector prevpoints) {
		synchronized (this) {
			
			int size = elements.size();
			
			SBEventProperty property = new SBEventProperty();
			property.oldVector = prevpoints;
			// Holds one position per element, in the order of elements.
			property.newVector = new Vector(size);
			property.oldPoints = new Vector();
			property.newPoints = new Vector();
			
	
			SBEvent event = new SBEvent(8, elements,
					property);
	
			// to avoid duplication, use LinkedHashMap to store SBEventReferenceHistory objects.
			LinkedHashMap historiesMap = new LinkedHashMap();
			          
			// Both flags are lowered while the loop resets elements. They are set back to true
			// afterwards rather than to their earlier values.
			isInCellDesignerApplication = false;
			 treeReset =false;
			 
	        Vector histories = new Vector();
	        
			for (int i = 0; i < size; i++) {
	
				
	
				GElement element = (GElement) elements.get(i);
				Point2D.Double newPoint = GStructure.getPosition(element);
	
				property.newVector.add(newPoint);
	
				if (element instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias) element;
					NameImage nameImage = compartment.getCompartmentNameImage();
					if (nameImage != null) {
	
						Vector allTargets = compartment
								.getAllChildrenOpenedCompartment();
						int allSize = allTargets.size();
	
						for (int k = 0; k < allSize; k++) {
							OpenedCompartmentAlias open = (OpenedCompartmentAlias) allTargets
									.elementAt(k);
	
							boolean isAdded = false;
	
							// Each nested opened compartment's name image is recorded once, even
							// when several moved compartments contain it.
							for (int j = 0; j < property.oldPoints.size(); j++) {
								Object[] added = (Object[]) property.oldPoints.elementAt(j);
	
								if (added[0].equals(open)) {
									isAdded = true;
								}
	
							}
	
							if (!isAdded) {
								NameImage openNameImage = open
										.getCompartmentNameImage();
	
								if (openNameImage != null) {
									// The backup position is the name image's place before the
									// move, and the frame position is its place after it.
									Object[] oldCompartmentAndPosition = {open,
											openNameImage.getBackupPosition()};
									Object[] newCompartmentAndPosition = {open,
											openNameImage.getFramePosition()};
	
									property.oldPoints.add(oldCompartmentAndPosition);
									property.newPoints.add(newCompartmentAndPosition);
								}
							}
	
						}
					}
				}
	
				
	
	
				if(element instanceof InformationBox){
					InformationBox informationBox = (InformationBox)element;
					
					SBEventProperty ev_property = new SBEventProperty();
						
						ev_property.bIsInfoObjectProperty = true;
						ev_property.oldHavingAngleObject = new Double(informationBox.getBackupAngleBeforeChangeInfo());
						ev_property.newHavingAngleObject = new Double(informationBox.getAngle());
					
					event = new SBEvent(34, element, informationBox.getInfoParent(), null, ev_property);
			
				}
	
	
				// This runs after the event is built, so it sees the element at its new position.
				Vector v = resetElement(element, 3);
	
				Iterator it = v.iterator();
				while (it.hasNext()) {
					SBEventReferenceHistory history = (SBEventReferenceHistory) it
							.next();
					historiesMap.put(history.getAlias(), history);
				}
			}
	
			 histories = new Vector(historiesMap.values());
        
        // The combined histories must be attached before the event is recorded, so that undo can
        // restore them.
        histories.addAll(reconfirmSpeciesID(3));
			event.addReferenceHistories(histories);
				
			isInCellDesignerApplication = true;
			// Dialogs and the tree are refreshed once here, after the loop.
			sbmlPanelLists.updateAllDialog();
		    treeReset=true;
			setTreeNode();
	
			recorder.record(event);
		}
	}

	/**isprivateReconfirmSpeciesIDinProcessing should be true*/
	private void reconfirmSpeciesIDofComplexSpeciesAlias(ComplexSpeciesAlias complex)
	{

		if (! isprivateReconfirmSpeciesIDinProcessing )
		{
			return;
		}
		
		
		
		
		historiesWhichusedbyprivateReconfirmSpeciesID.add(   resetSpeciesOf(complex)  );


		Vector targets = complex.getTargets();
		int size = targets.size();

		for (int n = 0; n < size; n++) {

		    if(targets.get(n) instanceof ComplexSpeciesAlias) // if nested complex
		    {
		        reconfirmSpeciesIDofComplexSpeciesAlias((ComplexSpeciesAlias)targets.get(n));
		    }
		    else if(targets.get(n) instanceof ElementSpeciesAlias)
		    {
		        historiesWhichusedbyprivateReconfirmSpeciesID.add(   resetSpeciesOf((ElementSpeciesAlias)targets.get(n))  );
		    }
		}
	
		
		return;

	}
	
	private boolean bFlghavebeenBackuped  = false;  
	private boolean bisInCellDesignerApplicationBak = true;
	private boolean btreeResetBak = true;
	
	
	public static final int iUpdateAllDialogAndTreeviewActionBACKFLAG = 10;
	public static final int iUpdateAllDialogAndTreeviewActionREFRESH = 20;
	public static final int iUpdateAllDialogAndTreeviewActionRESTOREFLAG = 30;
	public static final int iUpdateAllDialogAndTreeviewActionDISABLE = 40;
	public static final int iUpdateAllDialogAndTreeviewActionENABLE = 41;
	
	/**
	 * Save and restore of the dialog and tree flags. BACKFLAG saves them only once until
	 * RESTOREFLAG runs, so nested passes keep the outermost values. DISABLE and ENABLE do nothing
	 * unless a backup exists. REFRESH forces both flags on for one update, then puts back whatever
	 * values were current.
	 */
	public void updateAllDialogANDtreeview (int action)
	{
		if (action == iUpdateAllDialogAndTreeviewActionBACKFLAG )
		{
			// The saved state is already held, so it must not be overwritten with values a
			// surrounding pass has changed.
			if(bFlghavebeenBackuped)
			{
				return;
			}
			
			bisInCellDesignerApplicationBak =  isInCellDesignerApplication;    
			btreeResetBak  = treeReset; 	
				
			bFlghavebeenBackuped  = true; 
		}
		else if (action == iUpdateAllDialogAndTreeviewActionREFRESH )
		{
			boolean bisInCDA = isInCellDesignerApplication;
			boolean bTree = treeReset;
			
			isInCellDesignerApplication = true;
			treeReset = true;
			sbmlPanelLists.updateAllDialog();
			setTreeNode();
			isInCellDesignerApplication = bisInCDA;
			treeReset = bTree;
		}
		else if (action == iUpdateAllDialogAndTreeviewActionRESTOREFLAG)
		{

			if (!bFlghavebeenBackuped)
			{
				return;
			}		
			isInCellDesignerApplication = bisInCellDesignerApplicationBak;
			treeReset = btreeResetBak;
			bFlghavebeenBackuped  = false;
			
		}
		else if (action == iUpdateAllDialogAndTreeviewActionDISABLE)
		{

			if (! bFlghavebeenBackuped)
			{
				return;
			}	
			isInCellDesignerApplication = false;
			treeReset = false;
		}
		else if ( action == iUpdateAllDialogAndTreeviewActionENABLE )
		{

			if (! bFlghavebeenBackuped)
			{
				return;
			}	
			isInCellDesignerApplication = true;
			treeReset = true;
		}
		
	}

	private boolean isprivateReconfirmSpeciesIDinProcessing = false;
	private boolean bgiveNewIDbyUser = false;
	private Vector historiesWhichusedbyprivateReconfirmSpeciesID; 
	
	private Vector vReconfirmedSpeciesList;
	
	/**
	 * Recomputes species ids for the whole model and returns the reference histories of the
	 * species it reset. In UI type 2, or if reading the UI type throws, it returns an empty vector
	 * without any change.
	 */
	public Vector reconfirmSpeciesID(int action) {
		synchronized (this) {
		
		
		try{
		if  ( sbframe.getUIType() == 2)
		{
			//in this UI type do nothing.
			return   new Vector();
		}
		}
		catch (Exception ex)
		{
			//do nothing.
			return   new Vector();
		}
		Vector vectRtn = new Vector();
		
		
	
		 // The private overload returns an empty vector unless this flag is set.
		 isprivateReconfirmSpeciesIDinProcessing = true;
	historiesWhichusedbyprivateReconfirmSpeciesID = new Vector(); 
		vReconfirmedSpeciesList = new Vector();
		
		
	try{
		
	updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionBACKFLAG );	
		
		
	vectRtn = this.reconfirmSpeciesID(action , true);
	
	}
	catch (Exception myErr)
	{
		//Do nothing 
		return   new Vector();
	}
	
	finally
	{
		//ensure to give back the flag.
		isprivateReconfirmSpeciesIDinProcessing = false;
		vReconfirmedSpeciesList=null;
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionREFRESH );
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionRESTOREFLAG );
			}
	
	
	
	
	if( gStructure != null)
	{
		try{
			//exceptions while repainting are ignored.
		gStructure.reconfirmSameIDAutoTagNeedToPaint();
		// Any exception thrown while repainting or refreshing the shower, including a shower of
		// another type, is swallowed. In that case the histories are still returned.
		sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
		MappingArrayMassShowerMainWinFrm shower = (MappingArrayMassShowerMainWinFrm)gStructure.getCurrentInformationShowersControlFrame();
		if  (shower != null  )
		{
			if(shower.isVisible() && shower.isEnabled() )
			{
				shower.doStateChanged();
			}
			
		}



		
		
		}
		catch(Exception e)
		{
			//do nothing
		}
	}
	
	
	return vectRtn;
		}
	}

	
	/**
	 * reconfirm species id like reconfirmSpeciesID(int), without checking the UI type.
	 * @param action
	 * @return the reference histories of the reset species
	 */
	
	public Vector reconfirmSpeciesIDafterSBModelhavebeenbuilded(int action) {
		synchronized (this) {
		
	Vector vectRtn = new Vector();
	
	
	 isprivateReconfirmSpeciesIDinProcessing = true;
	historiesWhichusedbyprivateReconfirmSpeciesID = new Vector(); 
		vReconfirmedSpeciesList = new Vector();
		
		
	try{
		
	updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionBACKFLAG );	
		
		
	vectRtn = this.reconfirmSpeciesID(action , true);
	
	}
	catch (Exception myErr)
	{
		//Do nothing 
		return   new Vector();
	}
	
	finally
	{
		//ensure to give back the flag.
		isprivateReconfirmSpeciesIDinProcessing = false;
		vReconfirmedSpeciesList=null;
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionREFRESH );
		updateAllDialogANDtreeview(iUpdateAllDialogAndTreeviewActionRESTOREFLAG );
			}
	
	
	
	
	if( gStructure != null)
	{
		try{
			//exceptions while repainting are ignored.
		gStructure.reconfirmSameIDAutoTagNeedToPaint();
		sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
		
		}
		catch(Exception e)
		{
			//do nothing
		}
	}
	
	
	
	return vectRtn;
		}
	}
	
	
	
	
	
    
    
    
	public boolean isprivateReconfirmSpeciesIDinProcessing ()
    {
    	return isprivateReconfirmSpeciesIDinProcessing;
    }
	private Vector reconfirmSpeciesID(int action  , boolean bResetElement) {
		synchronized (this) {		
		if (! isprivateReconfirmSpeciesIDinProcessing  )
		{
			//このメソッドの中へ入るにはフラグが必要
			return new Vector();
		}
		
		
		long t = cnt;
		
		long ms;
		long startTime;
		long endTime;
		
		startTime = System.currentTimeMillis();
	Debug.outputDebugMessage("f" , "\t\tstartTime @ SBModel reconfirmSpeciesID(): " +  startTime , 0);
		// Returns the shared history vector, which is empty at this point.
		if ( gStructure == null )
		{
			return historiesWhichusedbyprivateReconfirmSpeciesID;
		}
		
		
		Vector containersofmodel;
		Vector atomsofthismodel;
		
	    containersofmodel= gStructure.getContainableAtoms();
	    
	    
	    if (containersofmodel == null)
	    {
	    	containersofmodel = new Vector();
	    }
		
	    //許容されるノード
	    Vector vbottomcomplexs = new Vector();
	    
	    // When the model has complexes that sit at top level or directly inside a compartment,
	    // only those are processed, and nested complexes are reached through them. Otherwise all
	    // containable atoms are scanned, and any that are not complexes are skipped.
	    for (int c = 0 ;  c < containersofmodel.size() ; c++)
	    {
	    	if(   (containersofmodel.get(c) instanceof ComplexSpeciesAlias  )         )
	    	{
	    	ComplexSpeciesAlias cmpx = ((ComplexSpeciesAlias)containersofmodel.get(c));
	    		
	    	if  (cmpx.getContainer() == null || cmpx.getContainer() instanceof ClosedCompartmentAlias || cmpx.getContainer() instanceof OpenedCompartmentAlias    )
	    	{
		    	vbottomcomplexs.add(cmpx);
	    		
	    	}	
	    	
	    		
	    		
	    	}
	    }
	    if (vbottomcomplexs.size()>0)
	    {
		    	
		    containersofmodel = vbottomcomplexs;
		    
	    }
		
	    for ( int m = 0  ; m< containersofmodel.size()  ;  m++ )
	    {
	    	if (containersofmodel.get(m) instanceof ComplexSpeciesAlias)
	    	{
	    		ComplexSpeciesAlias cmp = (ComplexSpeciesAlias)containersofmodel.get(m);
	    		
	    		
	    		 // vReconfirmedSpeciesList keeps a complex from being processed twice in one pass.
	    		 if (vReconfirmedSpeciesList != null && vReconfirmedSpeciesList.contains(cmp))
	    		 {
	    			 continue;
	    		 }
	    		
	    		
	    		 long cntA = cnt;
	    		 
	    		 if (   bResetElement  )
	    		 {
			    	    int size = cmp.getTargets().size();
			    	    
			    	    if (  Preference.isDebug)
			    	    {
			    	    	Debug.outputDebugMessage("f" , "cnt 11 @ SBModel private Vector reconfirmSpeciesID(int action, boolean bResetElement): " +  cnt , 0);
			    	    	System.out.println();
			    	    } 
			    	    historiesWhichusedbyprivateReconfirmSpeciesID.addAll(  resetElement(cmp, action));
			    	    
			    	    if (  Preference.isDebug)
			    	    {
			    	    Debug.outputDebugMessage("f" , "cnt 99 @ SBModel private Vector reconfirmSpeciesID(int action, boolean bResetElement): " +  cnt , 0);
			    	    long cntB = cnt;
			    	    // This is a debug-only check. The counter is expected to rise by one for
			    	    // the complex plus one for each target.
			    	    if (  (cntB - cntA)  != size+1 )
			    	    {
			    	    	 Debug.outputDebugMessage("f" , "????????????????????" , 0);
			    	    }
			    	    }
			    	    
			    	    
		    	 }
	    		 else
	    		 {
	    			 this.reconfirmSpeciesIDofComplexSpeciesAlias(cmp);
	    		 }
	    		 
	    		 if (vReconfirmedSpeciesList != null && !vReconfirmedSpeciesList.contains(cmp))
	    		 {
	    			 vReconfirmedSpeciesList.add(cmp);
	    		 }
	    		
	    	}
	    		
   
	    }
	    
	    
	    
	    long t1 = cnt;
	
	    atomsofthismodel = gStructure.getAtoms();
	    
	    
	    if (atomsofthismodel == null)
	    {
	    	atomsofthismodel = new Vector();
	    }
		
	    for ( int j = 0  ; j< atomsofthismodel.size()  ;  j++ )
	    {
	    	if (atomsofthismodel.get(j) instanceof ElementSpeciesAlias)
	    	{
	    		ElementSpeciesAlias atom = (ElementSpeciesAlias)atomsofthismodel.get(j);
	    		
	    		// In reset-element mode, atoms are left untouched. Only complexes were reset
	    		// above.
	    		if (  bResetElement  )
	    		{
	    			// atoms are not reset in this mode
	    			if (  (atom.getContainer()) != null )
		    		{

	    			if (!(atom.getContainer() instanceof ClosedCompartmentAlias)  )
	    			{
	    				if ( (atom.getContainer()) instanceof OpenedCompartmentAlias    )
	    				{
	    				}
	    			
	    				
	    			}
		    		}

	    		}
	    		else
	    		{
			    // Only atoms outside any complex are reset here. Members of a complex were handled
			    // along with their complex.
			    if (    (atom.getContainer()  ) == null
			    		|| (atom.getContainer()) instanceof ClosedCompartmentAlias
			    		|| (atom.getContainer()) instanceof OpenedCompartmentAlias    )
		    	{
			    	// only atoms outside complexes; complex members are reset with their complex
	    			     historiesWhichusedbyprivateReconfirmSpeciesID.add(  resetSpeciesOf(atom) ); 			  			           
		    	}
			    
			    
	    		}
	    	}
	    		
	    	
	    	
	    	
	    	
	    }
	    
	    
	    if (  Preference.isDebug )
	    {
	    Debug.outputDebugMessage("f" , "\t\tgStructure.getContainableAtoms().size():" +  gStructure.getContainableAtoms().size() , 0);
	    Debug.outputDebugMessage("f" , "\t\tgStructure.getAtoms().size():" +  gStructure.getAtoms().size() , 0);
	    Debug.outputDebugMessage("f" , "\t\tbefore SBModel reconfirmSpeciesID(int action) cnt: " +  t , 0);
	    Debug.outputDebugMessage("f" , "\t\tafter  SBModel ContainableAtoms . reconfirmSpeciesID(int action) cnt: " +  (t1 -t ) , 0);
	    Debug.outputDebugMessage("f" , "\t\tafter  SBModel reconfirmSpeciesID(int action) cnt: " +  (cnt -t) , 0);
	    }
	    
	    
	    
	    if (  Preference.isDebug )
	    {

		 endTime = System.currentTimeMillis();
		
	    ms = endTime - startTime;
		
	    Debug.outputDebugMessage("f" , "\t\tendTime   @ SBModel reconfirmSpeciesID(): " +  endTime , 0);
	    Debug.outputDebugMessage("f" , "\t\telapsed   @ SBModel reconfirmSpeciesID(): " +  ms + " ms   <<========" , 0);
	    };
	    
	    // Observers are told only after every id in this pass has been settled.
	    this.speciestypeChangedObservable.notifyChange(this);
	    return historiesWhichusedbyprivateReconfirmSpeciesID;
		}
	}
	/**
	 * find lowest complex of alias that contains the given element.
	 * 
	 * @param element
	 *            GElement
	 * @return the lowest complex of alias or null if not exists.
	 */
	private GElement findLowestComplexContainerOf(GElement element) {

		try {
			GElement element1 = element;

			if (((SpeciesAlias) element1).getContainer() == null) {
				return null;
			}

			element1 = (GElement) ((SpeciesAlias) element1).getContainer();

			while ((((SpeciesAlias) element1).getContainer() != null)
					&& (((SpeciesAlias) element1).getContainer() != null)
					&& (((SpeciesAlias) element1).getContainer() instanceof ComplexSpeciesAlias)) {
				element1 = (GElement) ((SpeciesAlias) element1)
						.getContainer();
			}

			return element1;
		} catch (Exception myErr) {
			return null;
		}

	}

	/**
	 * Set when a zero-sized resize is being undone. The next elementResized call then returns
	 * without recording, so the undoing resize does not become an event.
	 */
	private boolean isCancelingResize = false;
    /**
     * Set by getSpecies; true only when that call appended a species to the model.
     */
    private boolean isAdded;

	/** SBO Term Value for Model = 231*/
	public static final int intSBOTermForModel = 231;

	/** SBO Term Value for FunctionDefinition = 64*/
	public static final int intSBOTermForFunctionDefinition = 64;

	/** SBO Term Value for CompartmentType = 240*/
	public static final int intSBOTermForCompartmentType = 240;
	/** SBO Term Value for SpeciesType = 240*/
	public static final int intSBOTermForSpeciesType = 240;

	/** SBO Term Value for Compartment = 240*/
	public static final int intSBOTermForCompartment = 240;
	/** SBO Term Value for Species = 240*/
	public static final int intSBOTermForSpecies = 240;
	/** SBO Term Value for Reaction = 231*/
	public static final int intSBOTermForReaction = 231;

	/** SBO Term Value for Parameter = 2*/
	public static final int intSBOTermForParameter = 2;
	/** SBO Term Value for SpeciesReference = 3*/
	public static final int intSBOTermForSpeciesReference = 3;
	/** SBO Term Value for ModifierSpeciesReference = 3*/
	public static final int intSBOTermForModifierSpeciesReference = 3;

	/** SBO Term Value for KineticLaw = 1*/
	public static final int intSBOTermForKineticLaw = 1;

	/** SBO Term Value for InitialAssignment = 64*/
	public static final int intSBOTermForInitialAssignment = 64;

	/** SBO Term Value for AlgebraicRule = 64*/
	public static final int intSBOTermForAlgebraicRule = 64;
	/** SBO Term Value for AssignmentRule = 64*/
	public static final int intSBOTermForAssignmentRule = 64;
	/** SBO Term Value for RateRule = 64*/
	public static final int intSBOTermForRateRule = 64;

	/** SBO Term Value for Constraint = 64*/
	public static final int intSBOTermForConstraint = 64;

	/** SBO Term Value for Event = 231*/
	public static final int intSBOTermForEvent = 231;
	/** SBO Term Value for Trigger = 64*/
	public static final int intSBOTermForTrigger = 64;
	/** SBO Term Value for Delay = 64*/
	public static final int intSBOTermForDelay = 64;
	/** SBO Term Value for EventAssignment = 64*/
	public static final int intSBOTermForEventAssignment = 64;


	/** No SBO Term Value  = -1*/
	public static final int intNoSBOTermValue = -1;


		/**
		 * called when an element resized.
		 * 
		 * @see jp.caldatra.graphics.draw.GStructureListener#elementResized(
		 *      jp.caldatra.graphics.draw.GElement, java.awt.geom.Rectangle2D.Double)
		 */
	public void elementResized(GElement element, Rectangle2D.Double prevbounds) {
		synchronized (this) {
			if (isCancelingResize) {
				isCancelingResize = false;
				return;
			}
	
			if (element instanceof GFramed) {
	
				Rectangle2D.Double b = ((GFramed) element).getFrameBounds();
				if ((b.getWidth() == 0) || (b.getHeight() == 0)) {
					// The flag is set before the resize back to prevbounds, so that the resulting
					// callback is swallowed.
					isCancelingResize = true;
					this.gStructure.resize(element, prevbounds.x, prevbounds.y,
							prevbounds.width, prevbounds.height);
					sbframe.repaintFrameContents();
					return;
				}
			}
	
			SBEventProperty property = new SBEventProperty();
	
			property.oldBounds = prevbounds;
	
			if (element instanceof GFramed) {
				property.newBounds = ((GFramed) element).getFrameBounds();
			}
	
			// A pointed element's new bounds are its point with zero size. If the element is also
			// framed, this replaces the frame bounds.
			if (element instanceof GPointed) {
				Point2D.Double point = ((GPointed) element).getPoint();
				property.newBounds = new Rectangle2D.Double(
						point.x, 
						point.y,
						0, 
						0);
			}
	
			if (element instanceof CompartmentAlias) {
				NameImage nameImage = ((CompartmentAlias) element)
						.getCompartmentNameImage();
				if (nameImage != null) {
					property.oldPoint = nameImage.getBackupPosition();
					property.newPoint = nameImage.getFramePosition();
				}
			}
	
			SBEvent event = new SBEvent(9, element,
					property);
		    
		    
		    
			// Histories from the element's own reset come first, and histories from the model-wide
			// reconfirmation are appended after them.
			Vector histories = resetElement(element, 4);
			histories.addAll( reconfirmSpeciesID(4) );
		
			event.addReferenceHistories(histories);
			modelHighlighter.elementSelected(element);
	
			recorder.record(event);

		}

	}
	
	/**
	 * Action 1 means added; any other value means removed. Compartment results replace the history
	 * outright, and reaction links contribute no history.
	 */
	private Vector setElement(GElement element, int action) {
		Vector histories = new Vector();
		if (element instanceof ElementSpeciesAlias) {
			if (action == 1) {
				Vector historyVec = speciesAliasAddedAndChangeComplexProperty((ElementSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			} else {
				Vector historyVec = speciesAliasRemovedAndChangeComplexProperty((ElementSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			}
		} else if (element instanceof ComplexSpeciesAlias) {
			if (action == 1) {
				Vector historyVec = complexSpeciesAliasAdded((ComplexSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			} else {
				Vector historyVec = complexSpeciesAliasRemoved((ComplexSpeciesAlias) element);
				if (historyVec != null) {
					histories.addAll(historyVec);
				}
			}
		} else if (element instanceof CompartmentAlias) {
			if (action == 1) {
				histories = compartmentAliasAdded((CompartmentAlias) element);
			} else {
				histories = compartmentAliasRemoved((CompartmentAlias) element);
			}
		} else if (element instanceof ReactionLink) {
			if (action == 1) {
				reactionLinkAdded((ReactionLink) element);
			} else {
				reactionLinkRemoved((ReactionLink) element);
			}
		}
		return histories;
	}

	private Vector resetElement(GElement element, int action) {

		try {
			// UI type 2, or any failure reading the UI type, skips every reset and returns an
			// empty history.
			if (sbframe.getUIType() == 2) {
				return new Vector();
			}
		} catch (Exception ex) {
			return new Vector();
		}
		Vector histories = new Vector();
		if (element instanceof ElementSpeciesAlias) {
			Vector historyVec = resetPropertiesOfComplexesWhileChanging((ElementSpeciesAlias) element);
			histories.addAll(historyVec);
			SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias) element);
			if (history != null) {
				histories.add(history);
			}
		} else if (element instanceof ComplexSpeciesAlias) {
			// Collects each affected complex once: this one, the former parents of its current
			// children, and for action 4 the current parents of its former children. It also adds
			// its lowest enclosing complex.
			Vector complexAliases = new Vector();
			complexAliases.addElement(element);
			Vector previous = getPreviousParentComplexesOfCurrentChildrenOf((ComplexSpeciesAlias) element);
			for (int i = 0; i < previous.size(); i++) {
				Object o = previous.elementAt(i);
				if (!complexAliases.contains(o)) {
					complexAliases.addElement(o);
				}
			}
			if (action == 4) {
				Vector current = getCurrentParentComplexesOfPreviousChildrenOf((ComplexSpeciesAlias) element);
				for (int i = 0; i < current.size(); i++) {
					Object o = current.elementAt(i);
					if (!complexAliases.contains(o)) {
						complexAliases.addElement(o);
					}
				}
			}
			GElement element1 = findLowestComplexContainerOf(element);
			if (element1 != null) {
				if ((element1 != element) && !complexAliases.contains(element1)) {
					complexAliases.add(element1);
				}
			}

			// MonoSpecies
			Vector prevInners = getPreviousInners((ComplexSpeciesAlias) element);
			Vector refHistoryVec = resetMonoSpeciesPropertiesOfComplexes(complexAliases);
			histories.addAll(refHistoryVec);

			if (action == 3) {
				// The targets are cloned so merging other elements does not change the container's
				// own list.
				Vector currentInners = (Vector) ((GContainer) element).getTargets().clone();
				Vector historyVec = resetCompartmentOrOutsideOf(currentInners);
				histories.addAll(historyVec);
			} else if (action == 4) {
				// Action 4 resets both current and previous inner elements, each once.
				Vector currentAndPrevInners = (Vector) ((GContainer) element).getTargets().clone();
				for (int i = 0; i < prevInners.size(); i++) {
					Object obj = prevInners.elementAt(i);
					if (!currentAndPrevInners.contains(obj)) {
						currentAndPrevInners.add(obj);
					}
				}
				Vector historyVec = resetCompartmentOrOutsideOf(currentAndPrevInners);
				histories.addAll(historyVec);
			}
		} else if (element instanceof GGroup) {
			// Only species alias members of a group are reset.
			Vector v = ((GGroup) element).getMembers();
			for (int k = 0; k < v.size(); k++) {
				GGroupTarget target = (GGroupTarget) v.elementAt(k);
				if (target instanceof SpeciesAlias) {
					SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias) target);
					if (history != null) {
						histories.add(history);
					}
				}
			}
		} else if (element instanceof CompartmentAlias) {
			resetOutsideOf((CompartmentAlias) element);

			if (action == 3) {
				// Children of inner complexes are expanded one level so their compartments are
				// reset too.
				Vector temp = ((GContainer) element).getTargets();
				Vector currentInners = new Vector();
				for (int i = 0; i < temp.size(); i++) {
					GElement elem = (GElement) temp.elementAt(i);
					currentInners.add(elem);
					if (elem instanceof ComplexSpeciesAlias) {
						currentInners.addAll(((ComplexSpeciesAlias) elem).getTargets());
					}
				}
				histories = resetCompartmentOrOutsideOf(currentInners);
			} else if (action == 4) {
				Vector temp = ((GContainer) element).getTargets();
				Vector prevInners = getPreviousInners((CompartmentAlias) element);
				for (int i = 0; i < prevInners.size(); i++) {
					Object obj = prevInners.elementAt(i);
					if (!temp.contains(obj)) {
						temp.add(obj);
					}
				}
				Vector currentAndPrevInners = new Vector();
				for (int i = 0; i < temp.size(); i++) {
					GElement elem = (GElement) temp.elementAt(i);
					currentAndPrevInners.add(elem);
					if (elem instanceof ComplexSpeciesAlias) {
						currentAndPrevInners.addAll(((ComplexSpeciesAlias) elem).getTargets());
					}
				}
				histories = resetCompartmentOrOutsideOf(currentAndPrevInners);
			}
		}
		return histories;

	}

	/*******************************************************************************************/
	/*						Reactions															*/
	/*******************************************************************************************/
	private void reactionLinkAdded(ReactionLink link) {
		reactionLinkAdded(link, false);
	
	}

	private void reactionLinkAdded(ReactionLink link, boolean addAsBaseLink) {
		// Base-link gates are handled separately and skip all reaction building below.
		if (link.isBaseLinkGate()) {
			baseLinkLogicGateAdded(link);
		} else if (addAsBaseLink || link.isBaseLink()) {
			int index = -1;
			boolean isNewReaction = false;
			Reaction r = link.getParentReaction();
			// With no parent reaction on the link, the link at target 1 is tried. A failure there
			// leaves r null, so a new reaction is created.
			if (r == null) {
				try {
					r = ((ReactionLink) link.getTargetAt(1)).getParentReaction();
				} catch (Exception e) {
				}
			}
			if (r != null) {
				index = link.getPrevReactionIndex();
				// A reaction with an empty id gets a fresh one, and its kinetic law parameters are
				// re-annotated with that id. If the id fails the check, the id stays empty but the
				// reaction is still treated as new.
				if (r.getId().equals("")) {
					String id = namespace.createNewReactionId();
					try {
						SId.check(id);
						r.setId(id);
						// change kinetic law parameter annotation ID
						if (r.getKineticLaw() != null) {
							KineticLaw k = r.getKineticLaw();
							for (int j = 0; j < k.getNumParameters(); j++) {
								Parameter p = k.getParameter(j);
								p.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(r.getId()));
							}
						}
					} catch (SIdFormatException e) {
					}
					isNewReaction = true;
				}
			} else {
				r = new Reaction(model.getLevel(), model.getVersion());
				String id = "";
				//Plug-In
				if (tempPluginReaction!=null){
					id = tempPluginReaction.getId();
					r.setName(tempPluginReaction.getName());
					r.setFast(tempPluginReaction.getFast());
					if (tempPluginReaction.getKineticLaw() != null) {
						r.setKineticLaw(PluginSBaseConverter.convertToKineticLaw(tempPluginReaction.getKineticLaw()));
					}
					r.setNotes(tempPluginReaction.getNotes());
					if (hashReactionNotes.get(r.getId()) !=  null) {
						((Notes)hashReactionNotes.get(r.getId())).setText(r.getNotesString());
					}
					r.setReversible(tempPluginReaction.getReversible());
					
				}else{
					id = namespace.createNewReactionId();
				}				
				try {
					SId.check(id);
					r.setId(id);
				} catch (SIdFormatException e) {
				}
				isNewReaction = true;
			}
			if (isNewReaction) {
				// The symbol's reversibility is set first and then overridden when a plug-in
				// reaction is pending.
				r.setReversible(((ReactionSymbol) link.getSymbol()).isReversible());
				//Plug-In
				if (tempPluginReaction!=null){
					r.setReversible(tempPluginReaction.getReversible());
				}
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).setType(link.getSymbol().getCode());
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).setBaseLink(link);
				link.setParentReaction(r);
			}
			ReactionLink linkDist = null;
			Vector aliases = link.getSources();
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
				addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
			}
			try {
				linkDist = (ReactionLink) link.getTargetAt(1);
			} catch (Exception myErr) {
				linkDist = null;
			}
			aliases = link.getDistinations();
			// Products come from the link's own destinations unless it is being added as a base
			// link or has none. Then they come from the link at target 1, and stay null if that
			// lookup throws.
			if (addAsBaseLink || aliases == null || aliases.size() <= 0) {
				try {
					aliases = linkDist.getDistinations();
				} catch (Exception myErr) {
					aliases = null;
				}
			}
			if (aliases != null && aliases.size() > 0 && (linkDist == null || !linkDist.isBaseLinkGate())) {
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfProducts(), alias, "Products", i);
				}
			}
			if (link.getTmpInfo().equals("HOMODIMER_FORMATION")) {
				// Homodimer formation: the first reactant gets stoichiometry 2 and the first
				// product 1. Any exception here, such as a missing reference, is ignored.
				SpeciesReference ref1 = (SpeciesReference) r.getListOfReactants().get(0L);
				SpeciesReference ref2 = (SpeciesReference) r.getListOfProducts().get(0L);
				try {
					ref1.setStoichiometry(2d);
					ref2.setStoichiometry(1d);
				} catch (Exception e) {
				}
			}
			ListOf list = model.getListOfReactions();
			// Only a stored index strictly between 0 and the list size is used for insertion. An
			// index of 0 or -1 falls through to appending.
			if (index > 0 && index < list.size()) {
				LibSBMLUtil.insertSBase(model, 6, index, r);
			} else {
				// Links whose target-1 link is a base-link gate are never appended here, matching
				// the products skipped above.
				if ((linkDist == null || !linkDist.isBaseLinkGate())) {
					list.appendAndOwn(r);
				}
			}
			if (!isNewReaction) {
				// An existing reaction takes this link as its base link.
				ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null);
				rExt.setBaseLink(link);
			}
			MainWindow.getLastInstance().SBaseAdded(r);
		} else {
			Reaction rParentLink = null;
			try {
				rParentLink = ((ReactionLink) link.getTargetAt(1)).getParentReaction();
			} catch (Exception e) {
			}
			Reaction r = getTargetReactionOf(link);
			if (r == null) {
				// No reaction claims this link yet, so it is handled as a base link instead. The
				// early return matters: the recursive call already refreshed the panels and tree.
				reactionLinkAdded(link, true);
				return;
			}
			// The parent reaction of the link at target 1 wins over the one found by searching the
			// model.
			if (rParentLink != null) {
				if (r != rParentLink) {
					r = rParentLink;
				}
			}

			link.setParentReaction(r);
			ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
			// Parts of a base-link gate add reactants without being recorded in the reaction
			// annotation.
			if (link.isPartOfBaseLinkGate()) {
				Vector aliases = link.getSources();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
				}
				rDlg.getSBaseListPanel(0).updateDialog();
			} else if (link.isAddReactantLink()) {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addAddReactantLink(link);
				Vector aliases = link.getSources();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfReactants(), alias, "Reactants", i);
				}
				rDlg.getSBaseListPanel(0).updateDialog();
			} else if (link.isAddProductLink()) {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addAddProductLink(link);
				Vector aliases = link.getDistinations();
				for (int i = 0; i < aliases.size(); i++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
					addSpeciesReference(r, r.getListOfProducts(), alias, "Products", i);
				}
				rDlg.getSBaseListPanel(1).updateDialog();
			} else {
				((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).addModificationLink(link);
				Vector aliases = link.getSources();
				for (int k = 0; k < aliases.size(); k++) {
					SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(k);
					addModifierSpeciesReference(r, r.getListOfModifiers(), alias, k);
				}
				rDlg.getSBaseListPanel(2).updateDialog();
			}
			MainWindow.getLastInstance().SBaseChanged(r);
		}
		// Panel refresh and tree updates happen only inside the application. The frame repaints
		// only when nothing is selected in panel 6.
		if (isInCellDesignerApplication) {
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			sbmlPanelLists.getSBaseListPanel(4).updateDialog();
			if (sbmlPanelLists.getSBaseListPanel(6).getSelectedRowCount() == 0) {
				sbframe.repaintFrameContents();
			}
			if (myTreePanel != null) {
				setTreeNode();
			}
		}
	}

	/**
	 * Returns the first reaction whose base link this link reaches, preferring that base link's
	 * own parent reaction. Returns null when none matches.
	 */
	private Reaction getTargetReactionOf(ReactionLink link) {
		Reaction rtn = null;
		ListOf list = model.getListOfReactions();
		for (int i = 0; i < list.size(); i++) {
			Reaction r = (Reaction) list.get(i);
			ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null);
			ReactionLink baseLink = rExt.getBaseLink();
			if (isLinkTarget(link, baseLink)) {
				if (baseLink.getParentReaction() != null) {
					rtn = baseLink.getParentReaction();
				} else {
					rtn = r;
				}
				break;
			}
		}
		return rtn;
	}

	/**
	 * True if any target is the base link itself, or a logic-gate link whose target 1 is the base
	 * link. Any exception is reported and yields false.
	 */
	private boolean isLinkTarget(ReactionLink link, ReactionLink baseLink) {
		boolean rtn = false;
		for (int i = 0; i < link.targetSize(); i++) {
			try {
				Object elem = link.getTargetAt(i);
				if (elem instanceof ReactionLink) {
					if (elem == baseLink) {
						rtn = true;
						break;
					} else if (((ReactionLink) elem).getGLinkedShape() instanceof GLogicGate && ((ReactionLink) elem).getTargetAt(1) == baseLink) {
						rtn = true;
						break;
					}
				}
			} catch (Exception e) {
				sbframe.showErrorMessage("[SBModel]isLinkTarget(), exception = " + e.getMessage());
				return false;
			}
		}
		return rtn;
	}

	private void addSpeciesReference(Reaction r, ListOf list, SpeciesAlias alias, String type, int index) {
		SpeciesReference ref = new SpeciesReference(model.getLevel(), model.getVersion());
		ref.setSpecies(alias.getOriginalSpecies().getId());
		// The annotation gets the list size before the reference is appended, i.e. the position
		// the new reference will take. With two reactants already present, the new one is at index
		// 2.
		SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(this, r, ref, type, (int) list.size(), null);
		// Registering and notifying at once brings the new annotation in line with the alias's
		// current state.
		alias.addObserver(anno);
		alias.notifyObserver();
		list.appendAndOwn(ref);
		//Plug-In
		if (tempPluginReaction != null){
			if (type.equals("Reactants")) {
				// The plug-in stoichiometry is looked up by the alias's position in the link's
				// sources. That position is not the one in the reaction's list.
				ref.setStoichiometry(tempPluginReaction.getReactant(index).getStoichiometry());
				if (tempPluginReaction.getReactant(index).getStoichiometryMath() != null) {
					ref.setStoichiometryMath(tempPluginReaction.getReactant(index).getStoichiometryMath());
					if (ref.getStoichiometryMath() != null) {
						LibSBMLUtil.changetoAstTimeNode(ref.getStoichiometryMath().getMath());
					}
				}
			}else if (type.equals("Products")) {
				ref.setStoichiometry(tempPluginReaction.getProduct(index).getStoichiometry());
				if (tempPluginReaction.getProduct(index).getStoichiometryMath() != null) {
					ref.setStoichiometryMath(tempPluginReaction.getProduct(index).getStoichiometryMath());
					if (ref.getStoichiometryMath() != null) {
						LibSBMLUtil.changetoAstTimeNode(ref.getStoichiometryMath().getMath());
					}
				}					
			}							
		}
	}

	/**
	 * Modifiers take no stoichiometry from a plug-in reaction and carry no reference type.
	 */
	private void addModifierSpeciesReference(Reaction r, ListOf list, SpeciesAlias alias, int index) {
		ModifierSpeciesReference ref = new ModifierSpeciesReference(model.getLevel(), model.getVersion());
		ref.setSpecies(alias.getOriginalSpecies().getId());
		SpeciesReferenceAnnotation anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(this, r, ref, null, (int) list.size(), null);
		alias.addObserver(anno);
		alias.notifyObserver();
		list.appendAndOwn(ref);

	}

    //
    // Private Material
    //
    /**
     * If ReactionLink is removed, the reaction and its species references are updated
     * @param link ReactionLink to be removed
     */
    private void reactionLinkRemoved(ReactionLink link) {

        // Without a parent reaction nothing can be updated, so the removal is reported and the
        // model is left untouched.
        Reaction r = link.getParentReaction();
        if (r == null) {
            sbframe.showErrorMessage("[SBModel]reactionLinkRemoved(), parentReaction==null at ReactionRink="
                    + link.getName());
            return;
        }

        if (link.isBaseLink()) { // reconstruction reactions
            boolean bDepreciateGate = false;

            // The gate is kept only when exactly one child link is left on it and at least one of
            // this link's gate members is still in the structure. In that case the reaction
            // survives and is handed to that remaining child link instead of being dismantled.
            if (link.getGLinkedShape() instanceof GLogicGate) { // if only one child link of the gate remains and a gate member
                // still exists, that remaining link takes over the reaction
                if (((GLogicGate) link.getGLinkedShape()).getChildrenLink().size() == 1) {
                    Vector v = gStructure.getLinks();
                    Vector members = link.getBaseLinkGateMembers();
                    for (int i = 0; i < members.size(); i++) {
                        if (v.contains(members.get(i))) {
                            bDepreciateGate = true;
                            break;
                        }
                    }
                }
            }
            // The position is taken before the removal, because afterwards the reaction is no
            // longer in the list and the position could not be read back.
            link.setPrevReactionIndex(namespace.getIndexOf(r));
            Reaction removed = (Reaction) LibSBMLUtil.removeSBase(r, this.model.getListOfReactions());
            link.setParentReaction(removed);
            ReactionLink lk = null;
            if (bDepreciateGate == true) {

                // The surviving child link becomes the new base link, and the reaction type
                // follows that link's symbol code.
                lk = (ReactionLink) ((GLogicGate) link.getGLinkedShape()).getChildrenLink().get(0);

                ReactionAnnotation reAnno = (ReactionAnnotation) LibSBMLUtil.getAnnotation(this, removed, null);

                reAnno.setType(lk.getSymbol().getCode());

                reAnno.setBaseLink(lk);
                lk.setParentReaction(removed);

                // The reaction goes back where it was when the saved index is from 1 to size-1.
                // Any other index, 0 included, appends it at the end. For example, with 5
                // reactions left and a saved index of 2, it is inserted back at position 2.
                int index = link.getPrevReactionIndex();
                ListOf list = this.model.getListOfReactions();
                if (index > 0 && index < list.size()) {
                    LibSBMLUtil.insertSBase(model, 6, index,
                            removed);
                }
                else {
                    list.appendAndOwn(removed);
                }
            }

            // When the reaction is not handed over, the species references of this link's own
            // sources and destinations are taken out of the reactant and product lists.
            if (bDepreciateGate == false) {
                removeSpeciesReference(r, r.getListOfReactants(),
                        link.getSources(), "Reactants");
                removeSpeciesReference(r, r.getListOfProducts(),
                        link.getDistinations(), "Products");
            }

            MainWindow.getLastInstance().SBaseDeleted(r);

            // The sources of a real base link are also listed as modifiers, so they are removed
            // from the modifier list as well.
            if (link.isRealBaseLink()) {
                Vector aliases = link.getSources();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
                    removeModifierSpeciesReference(r, r.getListOfModifiers(),
                            alias, i);
                }
            }

        }
        else { // modification
            // A gate member link only contributes reactants, so only the reactant list is touched,
            // and the reaction annotation keeps its link lists.
            if (link.isPartOfBaseLinkGate()) {
                Vector aliases = link.getSources();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
                    removeSpeciesReference(r, r.getListOfReactants(), alias,
                            "Reactants", i);
                }
                if (isInCellDesignerApplication) {
                    ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
                    rDlg.getSBaseListPanel(0)
                            .updateDialog();
                }
            }
            else if (link.isAddReactantLink()) {
                ((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).removeAddReactantLink(link);
                // The annotation forgets the add-reactant link first, then the reference of each
                // of its source aliases is dropped from the reactants.
                Vector aliases = link.getSources();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
                    removeSpeciesReference(r, r.getListOfReactants(), alias,
                            "Reactants", i);
                }
                if (isInCellDesignerApplication) {
                    ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
                    rDlg.getSBaseListPanel(0)
                            .updateDialog();
                }
            }
            else if (link.isAddProductLink()) {
                ((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).removeAddProductLink(link);
                // For an add-product link the destinations, not the sources, hold the species to
                // drop from the products.
                Vector aliases = link.getDistinations();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
                    removeSpeciesReference(r, r.getListOfProducts(), alias,
                            "Products", i);
                }
                if (isInCellDesignerApplication) {
                    ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
                    rDlg.getSBaseListPanel(1)
                            .updateDialog();
                }
            }
            else {
                ((ReactionAnnotation) LibSBMLUtil.getAnnotation(this, r, null)).removeModificationLink(link);
                // Any other modification link is dropped from the annotation, and its sources lose
                // their modifier references.
                Vector aliases = link.getSources();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
                    removeModifierSpeciesReference(r, r.getListOfModifiers(),
                            alias, i);
                }
                if (isInCellDesignerApplication) {
                    ReactionDialog rDlg = (ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog();
                    rDlg.getSBaseListPanel(2)
                            .updateDialog();
                }
            }

            // A modification keeps the reaction, so listeners get a change event rather than the
            // delete event sent for a base link.
            MainWindow.getLastInstance().SBaseChanged(r);
        }

        // Dialogs and the tree are refreshed only when isInCellDesignerApplication is set.
        if (isInCellDesignerApplication) {
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            sbmlPanelLists.getSBaseListPanel(4).updateDialog();
            sbmlPanelLists.getSBaseListPanel(6).getSelectedRowCount();
            setTreeNode();
        }
    }

    /*
    *  Remove species references
    */
    private void removeSpeciesReference(Reaction r, ListOf list,
                                        Vector aliases, String type) {
        // Each alias removes at most one reference per call; the position i is passed through
        // unchanged.
        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
            removeSpeciesReference(r, list, alias, type, i);
        }
    }

    /*
    *  Remove a species reference
    *
    *  SpeciesAlias alias : the species symbol which is defined for the specie represented by the link
    *  ListOf (SpeciesReference) list: the list of species references of the reaction
    *  String type: "Reactants" or "Products"
    */
    private void removeSpeciesReference(Reaction r, ListOf list,
                                        SpeciesAlias alias, String type, int index
    ) {
        SpeciesReferenceAnnotation anno;
        int numSize = (int) list.size();

        // The list is searched from the end, so the last matching reference is the one removed,
        // and the method returns right after it. A duplicate reference of the same alias stays in
        // place.
        for (int i = (int) list.size() - 1; i >= 0; i--) { // list: ListOf (SpeciesReference)

            SpeciesReference ref = (SpeciesReference) list.get(i);
            if (ref != null) {

                anno = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(this, r, ref, type, i, null);

                SpeciesAlias annoAlias = anno.getSpecieAlias();
                boolean mustRemove = false;
                Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
                // A reference matches in three cases: it points at the alias itself; the alias
                // sits inside a complex and the reference points at one of the enclosing
                // complexes; or the reference points at a complex that holds the alias.
                if (alias == annoAlias ||
                        (alias.isIncludedInComplex() && vecContainers.contains(annoAlias))) {
                    mustRemove = true;
                }
                else if (annoAlias instanceof ComplexSpeciesAlias) {
                    Vector vecMembers = ((ComplexSpeciesAlias) annoAlias).getAllTargetsInMe(true);
                    if (vecMembers.contains(alias)) {
                        mustRemove = true;
                    }
                }

                if (mustRemove) {

                    // shift the annotations behind the removed reference down by one
                    if (type.equals("Reactants")) {
                        // Annotations are stored by reaction id plus position, so every annotation
                        // after i has to move one slot down. The slots are walked upward so that
                        // each one is read before it is overwritten. For example, with 4
                        // references and i=1, slot 2 moves to 1 and slot 3 moves to 2.
                        int k = 0;
                        SpeciesReferenceAnnotation an;
                        for (int count = 0; count < list.size(); count++) {
                            if (k == i) {
                                k++;
                                continue;
                            }
                            if (k > i) {
                                an = (SpeciesReferenceAnnotation)
                                        this.hashSpeciesReferenceReactantsAnnotation.get(
                                                LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k));
                                this.hashSpeciesReferenceReactantsAnnotation.put(
                                        LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k - 1),
                                        an);
                                k++;
                            }
                            else {
                                k++;
                            }
                        }
                        // list.size() still counts the reference being removed here, so size-1 is
                        // the last slot, and that slot is now a duplicate. In the example it is
                        // slot 3.
                        this.hashSpeciesReferenceReactantsAnnotation.remove(
                                LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), list.size() - 1));
                    }
                    else if (type.equals("Products")) {
                        int k = 0;
                        SpeciesReferenceAnnotation an;
                        for (int count = 0; count < list.size(); count++) {
                            if (k == i) {
                                k++;
                                continue;
                            }
                            if (k > i) {
                                an = (SpeciesReferenceAnnotation)
                                        this.hashSpeciesReferenceProductsAnnotation.get(
                                                LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k));
                                this.hashSpeciesReferenceProductsAnnotation.put(
                                        LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k - 1),
                                        an);
                                k++;
                            }
                            else {
                                k++;
                            }
                        }
                        this.hashSpeciesReferenceProductsAnnotation.remove(
                                LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), list.size() - 1));
                    }

                    // The SBML reference is removed only after the annotation slots have moved,
                    // because the loops above depend on the old size.
                    list.remove(i);
                    // The annotation stops observing the alias, so later changes to the alias no
                    // longer reach the removed reference.
                    alias.removeObserver(anno);
                    return;
                }
            }
        }
    }


    private void removeModifierSpeciesReference(Reaction r, ListOf list,
                                                SpeciesAlias alias, int index
    ) {
        SpeciesReferenceAnnotation anno;
        int numSize = (int) list.size();
        // modifierSpeciesReference
        for (int i = (int) list.size() - 1; i >= 0; i--) { // list:ListOf (SpeciesReference)
            ModifierSpeciesReference ref = (ModifierSpeciesReference) list.get(i);

            if (ref != null) {

                anno = (SpeciesReferenceAnnotation)
                        LibSBMLUtil.getAnnotation(this, r, ref, null, i, null);

                SpeciesAlias annoAlias = anno.getSpecieAlias();
                Vector vecContainers = CelldUtil.foundAllParentComplexNodes(
                        alias
                );

                // Modifiers match only the alias itself or one of its enclosing complexes. Unlike
                // reactants and products, a complex that holds the alias is not a match.
                if (alias == annoAlias || (alias.isIncludedInComplex() && vecContainers.contains(annoAlias))) {
                    // shift the annotations behind the removed reference down by one
                    int k = 0;
                    SpeciesReferenceAnnotation an;
                    for (int count = 0; count < list.size(); count++) {
                        if (k == i) {
                            k++;
                            continue;
                        }
                        if (k > i) {
                            an = (SpeciesReferenceAnnotation)
                                    this.hashModifierSpeciesReferenceAnnotation.get(
                                            LibSBMLUtil.getSpeciesReferenceModifierKey(r.getId(), k));
                            this.hashModifierSpeciesReferenceAnnotation.put(
                                    LibSBMLUtil.getSpeciesReferenceModifierKey(r.getId(), k - 1),
                                    an);
                            k++;
                        }
                        else {
                            k++;
                        }
                    }
                    // Here the reference is removed before the last slot is dropped, so
                    // list.size() already points at the old last slot. This is the same slot that
                    // size-1 gives before the removal.
                    list.remove(i);
                    this.hashModifierSpeciesReferenceAnnotation.remove(
                            LibSBMLUtil.getSpeciesReferenceModifierKey(r.getId(), list.size()));
                    alias.removeObserver(anno);
                    return;
                }
            }
        }
    }

    /*
     *  If SpeciesAlias is added, functions for CelldesignerSpeciesSymbol are initialized
     * @param alias SpeciesAlias
     */
    private Vector speciesAliasAddedAndChangeComplexProperty(
            ElementSpeciesAlias alias) {

        // The protein, gene and RNA references are registered first, then the complexes are
        // adjusted, and the species is set last. The complex histories come before the species
        // history in the returned list.
        Vector histories = new Vector();
        addProteinReferer(alias);
        addGeneReferer(alias);
        addRNAReferer(alias);
        addAntiSenseRNAReferer(alias);

        Vector compHist = resetPropertiesOfComplexesWhileChanging(alias); // when species symbols was put into a complex, the complex properties must be modified automatically
        histories.addAll(compHist);

        SBEventReferenceHistory history = setSpeciesOf(alias);
        histories.addElement(history);

        return histories;
    }
    /*
     *  If SpeciesAlias is removed, functions for CelldesignerSpeciesSymbol are initialized
     * @param alias SpeciesAlias
     */
    private SBEventReferenceHistory speciesAliasRemoved(SpeciesAlias alias) {

        // The species is removed before the protein, gene and RNA references are released.
        SBEventReferenceHistory history = removeSpeciesOf(alias);

        removeProteinReferer(alias);
        removeGeneReferer(alias);
        removeRNAReferer(alias);
        removeAntiSenseRNAReferer(alias);

        return history;
    }

    private Vector speciesAliasRemovedAndChangeComplexProperty(
            ElementSpeciesAlias alias) {

        Vector histories = new Vector();
        // This runs in the reverse order of the add case: the complexes are reset first, then the
        // species is removed, and the protein, gene and RNA references are released last.
        Vector compHist = resetPropertiesOfComplexesWhileChanging(alias); // when species symbols was put into a complex, the complex properties must be modified automatically
        histories.addAll(compHist);

        SBEventReferenceHistory history = removeSpeciesOf(alias);
        histories.addElement(history);

        removeProteinReferer(alias);
        removeGeneReferer(alias);
        removeRNAReferer(alias);
        removeAntiSenseRNAReferer(alias);
        return histories;
    }

    /*
    *  If an ComplexSpeciesAlias is added,
    *  each target's reference will be added and each target's species name will be changed
    *  and get compartment id of the complex symbol.
    *  @param alias ComplexSpeciesAlias
    */
    private Vector complexSpeciesAliasAdded(ComplexSpeciesAlias alias) {
        Vector histories = new Vector();
        // A null history from setSpeciesOf is skipped, so the result holds only real events.
        updateMonoSpeciesPropertiesOf(alias);

        SBEventReferenceHistory history = setSpeciesOf(alias);
        if (history != null)
            histories.add(history);

        Vector currentInners = alias.getTargets();
        int i = 0;
        int size = currentInners.size();

        // Inner complexes are taken out of the vector without advancing i, and the size is read
        // again after each pass. Only simple members go on to the compartment reset. An inner
        // complex gets this complex's species id only when it has none yet.
        while (i < size) {
            if (currentInners.elementAt(i) instanceof ComplexSpeciesAlias) {
                // set the outer complex species id to inner complex species
                Species inSp = ((SpeciesAlias) currentInners.elementAt(i)).getOriginalSpecies();
                SpeciesAnnotation inSpAnnotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, inSp, null);
                if (inSpAnnotation.getComplexSpecies() == null) {
                    inSpAnnotation.setComplexSpecies(alias.getOriginalSpecies().getId());
                }

                currentInners.removeElementAt(i);
            }
            else {
                i++;
            }
            size = currentInners.size();
        }

        Vector innerhistories = resetCompartmentOrOutsideOf(currentInners);
        histories.addAll(innerhistories);

        return histories;
    }

    /*
    *  If an ComplexSpeciesAlias is removed,
    *  each target's reference has to be removed
    *  and we have to remove their species name.
    *  @param alias ComplexSpeciesAlias
    */

    private Vector complexSpeciesAliasRemoved(ComplexSpeciesAlias alias) {
        Vector histories = new Vector();

        // The former members are reset before this complex's species is removed.
        Vector prevInners = getPreviousInners(alias);
        Vector innerhistories = resetCompartmentOrOutsideOf(prevInners);
        histories.addAll(innerhistories);

        updateMonoSpeciesPropertiesOf(alias);
        SBEventReferenceHistory history = removeSpeciesOf(alias);
        if (history != null)
            histories.add(history);

        return histories;
    }

    /*
    *  If a CompartmentAlias is added,
    *  all objects which was list in the targets list of the CompartmentAlias
    *  have to be initialized with the functions to reflect the change of CompartmentAlias
    *  @param alias CompartmentAlias
    */
    private Vector compartmentAliasAdded(CompartmentAlias alias) {
        Vector histories = new Vector();

        // The compartment is set before the outside and member updates, which run against it.
        SBEventReferenceHistory history = setCompartmentOf(alias);
        if (history != null)
            histories.add(history);

        resetOutsideOf(alias);

        // Members are gathered one level deep: the direct targets, plus the targets of each
        // complex among them.
        Vector temp = ((GContainer) alias).getTargets();
        Vector currentInners = new Vector();
        for (int i = 0; i < temp.size(); i++) {
            GElement elem = (GElement) temp.elementAt(i);
            currentInners.add(elem);
            if (elem instanceof ComplexSpeciesAlias) {
                currentInners.addAll(((ComplexSpeciesAlias) elem).getTargets());
            }
        }

        Vector innerhistories = resetCompartmentOrOutsideOf(currentInners);
        histories.addAll(innerhistories);

        return histories;
    }

    /*
    *  If a CompartmentAlias is removed,
    *  all objects which was list in the targets list of the CompartmentAlias
    *  have to be initialized with the functions to reflect the change of CompartmentAlias
    *  @param alias CompartmentAlias
    */
    private Vector compartmentAliasRemoved(CompartmentAlias alias) {
        Vector histories = new Vector();

        // The former members are reset first; the compartment itself is removed last.
        Vector temp = getPreviousInners(alias);
        Vector prevInners = new Vector();
        for (int i = 0; i < temp.size(); i++) {
            GElement elem = (GElement) temp.elementAt(i);
            prevInners.add(elem);
            if (elem instanceof ComplexSpeciesAlias) {
                prevInners.addAll(
                        ((ComplexSpeciesAlias) elem).getTargets());
            }
        }

        Vector innerhistories = resetCompartmentOrOutsideOf(prevInners);
        histories.addAll(innerhistories);

        SBEventReferenceHistory history = removeCompartmentOf(alias);
        if (history != null)
            histories.add(history);

        return histories;
    }

    /*
    *  Add a protein reference which is kept in the protein of the SpeciesAlias
    */
    private void addProteinReferer(SpeciesAlias alias) {
        // If the alias cannot give its protein references, the error is shown and nothing is
        // registered.
        Vector proteins;
        try {
            proteins = alias.getInnerProteinRefs();
        }
        catch (Exception e) {
            this.sbframe.showErrorMessage("addProteinReferer(), " + e.getMessage());
            return;
        }

        for (int i = 0; i < proteins.size(); i++) {
            Protein p = (Protein) proteins.elementAt(i);

            String name = p.getName();
            // Proteins are shared by name. When a protein with this name is already registered,
            // that object is used and the alias's own copy is replaced by it.
            Protein protein = this.namespace.getCorrespondingProtein(name);
            if (protein == null) {
                protein = p;
                // An adopted protein gets a fresh id when its id is empty or already taken. If
                // setId throws, the old id is kept.
                if (protein.getId().equals("")) {
                    String id = this.namespace.createNewProteinId();
                    try {
                        protein.setId(id);
                    }
                    catch (Exception e) {
                    }
                }
                else if (namespace.isSameProteinIDExists(protein.getId())) {
                    String id = this.namespace.createNewProteinId();
                    try {
                        protein.setId(id);
                    }
                    catch (Exception e) {
                    }
                }

                // The list takes ownership of the protein object.
                this.listOfProteins.appendAndOwn(protein);

                this.hashProtein.put(protein.getId(), protein);
                // For content pasted from another model, a notes entry stored under the same id is
                // dropped from this model.
                if (isPastedFromOtherSBModel)
                    this.hashProteinNotes.remove(protein.getId());

                if (isInCellDesignerApplication)
                    this.proteinListPanel.updateDialog();
            }

            // After this the alias refers to the registered protein, so every alias that uses the
            // name shares one object.
            if (p != protein) {
                try {
                    alias.replaceInnerProteinRef(p, protein);
                }
                catch (Exception e) {
                }
            }
            // Each alias adds one reference; the remove path drops the protein once none are left.
            protein.addReference(alias);
        }
    }

    /*
     *  Remove a protein reference which is kept in the protein of the SpeciesAlias
     *  @param alias SpeciesAlias to be removed
     */

    private void removeProteinReferer(SpeciesAlias alias) {
        Vector proteins;
        try {
            proteins = alias.getInnerProteinRefs();
        }
        catch (Exception e) {
            this.sbframe.showErrorMessage("removeProteinReferer(), " + e.getMessage());
            return;
        }
        for (int i = 0; i < proteins.size(); i++) {
            Protein p = (Protein) proteins.elementAt(i);
            // A protein stays in the list for as long as any alias still refers to it.
            p.removeReference(alias);
            if (p.hasReferences() == false) {
                Species removed = (Species) LibSBMLUtil.removeSBase(p, this.listOfProteins);
                // The removed element is kept in the shared static list of deleted elements.
                referredSBase.add(removed);
                MainWindow.getLastInstance().SBaseDeleted(p);
                this.proteinListPanel.updateDialog();
            }
        }
    }

    /*
    *  Add a gene reference which is kept in the gene of the SpeciesAlias
    *
    *  SpeciesAlias alias
    */
    private void addGeneReferer(SpeciesAlias alias) {
        // If the gene references cannot be read, the error is shown and nothing is registered.
        Vector genes;
        try {
            genes = alias.getInnerGeneRefs();
        }
        catch (Exception e) {
            this.sbframe.showErrorMessage("addGeneReferer(), " + e.getMessage());
            return;
        }

        for (int i = 0; i < genes.size(); i++) {
            Gene g = (Gene) genes.elementAt(i);

            String name = g.getName();
            // Genes are shared by name in the same way as proteins. An adopted gene gets a fresh
            // id when its id is empty or already taken, and if setId throws the old id is kept.
            Gene gene = this.namespace.getCorrespondingGene(name);
            if (gene == null) {
                gene = g;
                if (gene.getId().equals("")) {
                    String id = this.namespace.createNewGeneId();
                    try {
                        gene.setId(id);
                    }
                    catch (Exception e) {
                    }
                }
                else if (namespace.isSameGeneIDExists(gene.getId())) {
                    String id = this.namespace.createNewGeneId();
                    try {
                        gene.setId(id);
                    }
                    catch (Exception e) {
                    }
                }

                this.listOfGenes.appendAndOwn(gene);

                // For pasted content, an existing notes entry under the same id is dropped.
                this.hashGene.put(gene.getId(), gene);
                if (isPastedFromOtherSBModel)
                    this.hashGeneNotes.remove(gene.getId());

                if (isInCellDesignerApplication)
                    this.geneListPanel.updateDialog();
            }

            if (g != gene) {
                try {
                    alias.replaceInnerGeneRef(g, gene);
                }
                catch (Exception e) {
                }
            }

            gene.addReference(alias);
        }
    }

    /*
     *  Remove the reference of the specie
     */
    private void removeGeneReferer(SpeciesAlias alias) {
        Vector genes;
        try {
            genes = alias.getInnerGeneRefs();
        }
        catch (Exception e) {
            this.sbframe.showErrorMessage("removeGeneReferer(), " + e.getMessage());
            return;
        }
        for (int i = 0; i < genes.size(); i++) {
            Gene g = (Gene) genes.elementAt(i);
            // A gene is dropped from the list and reported as deleted only once the last alias has
            // let go of it.
            g.removeReference(alias);
            if (g.hasReferences() == false) {
                Species removed = (Species) LibSBMLUtil.removeSBase(g, this.listOfGenes);
                referredSBase.add(removed);
                MainWindow.getLastInstance().SBaseDeleted(g);
                this.geneListPanel.updateDialog();
            }
        }
    }

    /*
    *  Add a rna reference which is kept in the rna of the SpeciesAlias
    *
    *  SpeciesAlias alias
    */
    private void addRNAReferer(SpeciesAlias alias) {
        // If the RNA references cannot be read, the error is shown and nothing is registered.
        Vector rnas;
        try {
            rnas = alias.getInnerRNARefs();
        }
        catch (Exception e) {
            this.sbframe.showErrorMessage("addRNAReferer(), " + e.getMessage());
            return;
        }

        for (int i = 0; i < rnas.size(); i++) {
            RNA r = (RNA) rnas.elementAt(i);

            String name = r.getName();
            // RNAs are shared by name in the same way as proteins. An adopted RNA gets a fresh id
            // when its id is empty or already taken, and if setId throws the old id is kept.
            RNA rna = this.namespace.getCorrespondingRNA(name);
            if (rna == null) {
                rna = r;
                if (rna.getId().equals("")) {
                    String id = this.namespace.createNewRNAId();
                    try {
                        rna.setId(id);
                    }
                    catch (Exception e) {
                    }
                }
                else if (namespace.isSameRNAIDExists(rna.getId())) {

                    String id = this.namespace.createNewRNAId();
                    try {
                        rna.setId(id);
                    }
                    catch (Exception e) {
                    }
                }

                this.listOfRNAs.appendAndOwn(rna);

                this.hashRNA.put(rna.getId(), rna);
                if (isPastedFromOtherSBModel)
                    this.hashRNANotes.remove(rna.getId());

                if (isInCellDesignerApplication)
                    this.rnaListPanel.updateDialog();
            }

            // The alias is pointed at the registered RNA, so all aliases with this name share one
            // object.
            if (r != rna) {
                try {
                    alias.replaceInnerRNARef(r, rna);
                }
                catch (Exception e) {
                }
            }
            rna.addReference(alias);
        }
    }

    /**
     * Each inner RNA loses this alias as a reference. An RNA left with no references is removed
     * from the model's RNA list and announced as deleted. If the references cannot be read,
     * nothing changes.
     */
    private void removeRNAReferer(SpeciesAlias alias) {
        Vector rnas;
        try {
            rnas = alias.getInnerRNARefs();
        } catch (Exception e) {
            sbframe.showErrorMessage("removeRNAReferer(), " + e.getMessage());
            return;
        }
        for (int i = 0; i < rnas.size(); i++) {
            RNA r = (RNA) rnas.elementAt(i);
            r.removeReference(alias);
            if (!r.hasReferences()) {
                Species removed = (Species) LibSBMLUtil.removeSBase(r, listOfRNAs);
                // The detached species is kept in the shared static list rather than dropped.
                referredSBase.add(removed);
                MainWindow.getLastInstance().SBaseDeleted(r);
                rnaListPanel.updateDialog();
            }
        }
    }

    /**
     * Each inner antisense RNA is merged by name into one shared entry: an existing entry is
     * reused; otherwise the alias's own object is given a unique id and added. The alias is then
     * pointed at the shared entry and counted as one of its references.
     */
    private void addAntiSenseRNAReferer(SpeciesAlias alias) {
        Vector asrnas;
        try {
            asrnas = alias.getInnerAntiSenseRNARefs();
        } catch (Exception e) {
            sbframe.showErrorMessage("addAntiSenseRNAReferer(), " + e.getMessage());
            return;
        }
        for (int i = 0; i < asrnas.size(); i++) {
            AntiSenseRNA r = (AntiSenseRNA) asrnas.elementAt(i);
            String name = r.getName();

            // Lookup is by name, so aliases holding equally named RNAs share one entry.
            AntiSenseRNA asrna = namespace.getCorrespondingAntiSenseRNA(name);
            if (asrna == null) {
                asrna = r;
                if (asrna.getId().equals("")) {
                    String id = namespace.createNewAntiSenseRNAId();
                    try {
                        asrna.setId(id);
                    } catch (Exception e) {

                    }
                } else {
                    // A clashing id is replaced so hashAntiSenseRNA keys stay unique.
                    if (namespace.isSameAntiSenseRNAIDExists(asrna.getId())) {
                        String id = namespace.createNewAntiSenseRNAId();
                        try {
                            asrna.setId(id);
                        } catch (Exception e) {
                        }
                    }
                }

                listOfAntiSenseRNAs.appendAndOwn(asrna);
                // Registered only after the id is final, since the id is the key.
                hashAntiSenseRNA.put(asrna.getId(), asrna);
                if (isPastedFromOtherSBModel) {
                    // Notes already stored under this id are dropped for a pasted entry.
                    hashAntiSenseRNANotes.remove(asrna.getId());
                }
                if (isInCellDesignerApplication) {
                    antisensernaListPanel.updateDialog();
                }
            }
            // The alias reference is swapped only when an existing entry replaced the alias's own
            // object.
            if (r != asrna) {
                try {
                    alias.replaceInnerAntiSenseRNARef(r, asrna);
                } catch (Exception e) {
                }
            }
            asrna.addReference(alias);
        }
    }

    /**
     * Same as removeRNAReferer, for antisense RNAs.
     */
    private void removeAntiSenseRNAReferer(SpeciesAlias alias) {
        Vector asrnas;
        try {
            asrnas = alias.getInnerAntiSenseRNARefs();
        } catch (Exception e) {
            sbframe.showErrorMessage("removeAntiSenseRNAReferer(), " + e.getMessage());
            return;
        }
        for (int i = 0; i < asrnas.size(); i++) {
            AntiSenseRNA r = (AntiSenseRNA) asrnas.elementAt(i);
            r.removeReference(alias);
            if (!r.hasReferences()) {
                Species removed = (Species) LibSBMLUtil.removeSBase(r, listOfAntiSenseRNAs);
                referredSBase.add(removed);
                MainWindow.getLastInstance().SBaseDeleted(r);
                antisensernaListPanel.updateDialog();
            }
        }
    }

    /**
     * Resolution order: a namespace species matching the profile is returned as is; otherwise the
     * historical species is reused if its profile corresponds; for pasted aliases that do not
     * correspond, a copy of it is made; otherwise a new species is built. Any species not found in
     * the namespace is appended to the model, and isAdded becomes true.
     */
    private Species getSpecies(SpeciesProfile profile, Species historicalSpecies,
            Species currentSpecies) {
        Species s = namespace.getCorrespondingSpecies(profile);
        // Reset first so a true value left by an earlier call is not read by setSpeciesOf.
        isAdded = false;
        if (s == null) {
            if (historicalSpecies != null) {
                SpeciesProfile h_profile = SpeciesProfile.createProfile(historicalSpecies);
                if (profile.corresponds(h_profile)) {
                    List listofUnitDefinitionsID = SpeciesDialog.getListOfIdForUnitDefinitions();
                    String substan = historicalSpecies.getSubstanceUnits();
                    String strCompartment = historicalSpecies.getCompartment();
                    String strUnits = "";
                    boolean showflag = false;
                    // A substanceUnits value of the form "a/b" is split in two: "mole/litre" gives
                    // substan "mole", checked as a substance unit, and strUnits "litre", compared
                    // with the compartment's units.
                    if ((substan != null) && (substan.contains("/"))) {
                        strUnits = new String(substan.split("/")[1]);
                        substan = substan.split("/")[0];
                    }

                    // A blank unit is left alone; a unit found neither in the built-in list nor
                    // among the unit definition ids is reset to "" after a warning.
                    if (!((substan == null) || "".equals(substan.trim()))) {
                        List tempArray = Arrays.asList(LibSBMLUtil.strListofSubstanceUnits);
                        if (!tempArray.contains(substan) && !listofUnitDefinitionsID.contains(substan)) {
                            showflag = true;
                            String title = "Warning";
                            String message = "The [substanceUnits] of Species has been reset to Default value,\nbecause the old [substanceUnits] of the Species is Not existence.";
                            LibSBMLUtil.showWarningDialog(title, message, null);
                            historicalSpecies.setSubstanceUnits("");
                        }
                    }

                    // The compartment check runs only if the first check did not already reset the
                    // unit. An unknown compartment id or a null compartment keeps the unit.
                    if (!showflag) {
                        if (!((strUnits == null) || "".equals(strUnits))) {
                            if (!((strCompartment == null) || "".equals(strCompartment))) {
                                Compartment compartment = LibSBMLUtil.getCompartmentUsingID(strCompartment);
                                if (compartment != null && !strUnits.equals(compartment.getUnits())) {
                                    String title = "Warning";
                                    String message = "The [substanceUnits] of Species has been reset to Default value,\nbecause the old [substanceUnits] of the Species is Not existence.";
                                    LibSBMLUtil.showWarningDialog(title, message, null);
                                    historicalSpecies.setSubstanceUnits("");
                                }
                            }
                        }
                    }
                    s = historicalSpecies;
                    if (s != null) {
                        Notes notes = new Notes();
                        notes.setText(s.getNotesString());
                        profile.setNotes(notes);
                        profile.setAnnotation(s.getAnnotation());
                    }

                    // An id already used in the model is replaced by the plugin species' id or a
                    // fresh one. An id failing SId.check is not set, leaving the old id.
                    if (model.getSpecies(s.getId()) != null) {
                        String id = "";
                        if (tempPluginSpecies != null) {
                            id = tempPluginSpecies.getId();
                            s.setBoundaryCondition(tempPluginSpecies.getBoundaryCondition());
                            s.setCharge(tempPluginSpecies.getCharge());
                            String compartmentID = new String(s.getCompartment());
                            s.setCompartment(tempPluginSpecies.getCompartment());
                            s.setSpeciesType(tempPluginSpecies.getSpeciesType());
                            s.setConstant(tempPluginSpecies.getConstant());
                            s.setHasOnlySubstanceUnits(tempPluginSpecies.getHasOnlySubstanceUnits());
                            // An initial amount takes precedence; a concentration is copied only
                            // when no amount is set.
                            if (tempPluginSpecies.isSetInitialAmount()) {
                                s.setInitialAmount(tempPluginSpecies.getInitialAmount());
                            } else if (tempPluginSpecies.isSetInitialConcentration()) {
                                s.setInitialConcentration(tempPluginSpecies.getInitialConcentration());
                            }
                            s.setName(tempPluginSpecies.getName());
                            s.setNotes(tempPluginSpecies.getNotes());
                            // s still carries the historical id here, since setId comes after, so
                            // the cached notes updated are the ones under the old id.
                            if (hashSpeciesNotes.get(s.getId()) != null) {
                                ((Notes) hashSpeciesNotes.get(s.getId())).setText(s.getNotesString());
                            }
                            s.setSpatialSizeUnits(tempPluginSpecies.getSpatialSizeUnits());
                            s.setSubstanceUnits(tempPluginSpecies.getSubstanceUnits());
                            s.setUnits(tempPluginSpecies.getUnits());
                        } else {
                            id = namespace.createNewSpeciesId();
                        }
                        // setID
                        try {
                            SId.check(id);
                            s.setId(id);
                        } catch (SIdFormatException e) {

                        }
                    }
                } else {
                    if (Preference.isDebug) {
                        System.out.println("historical not corresponds with profile");
                        System.out.println("arg_profile=" + profile.toString());
                        System.out.println("historical =" + h_profile.toString());
                    }

                    if (isPastedFromOtherSBModel) {
                        Species sp = null;
                        try {
                            sp = model.getSpecies(historicalSpecies.getId());
                        } catch (Exception myErr) {
                            sp = null;
                        }
                        if (sp != null) {
                            // If the model already holds this very species, it is returned without
                            // appending, and isAdded stays false.
                            if (historicalSpecies.equals(sp)) {
                                return sp;
                            }
                        }

                        s = new Species(model.getLevel(), model.getVersion());
                        String id = null;
                        // The pasted id is kept when the model has no species with that id;
                        // otherwise a fresh id is made.
                        if (sp == null) {
                            id = historicalSpecies.getId();
                        } else {
                            id = namespace.createNewSpeciesId();
                        }
                        try {
                            s.setId(id);
                        } catch (Exception e) {
                        }

                        s.setNotes(historicalSpecies.getNotes());

                        s.setAnnotation(historicalSpecies.getAnnotation());

                        if (hashSpeciesNotes != null) {
                            String strHadNotes = null;
                            try {
                                strHadNotes = ((Notes) hashSpeciesNotes.get(s.getId())).getText();
                            } catch (Exception myErr) {
                                strHadNotes = null;
                            }
                            String strHistNotes = historicalSpecies.getNotesString();

                            if (strHadNotes == null) {
                                hashSpeciesNotes.put(s.getId(), historicalSpecies.getNotes());
                            } else if (strHadNotes.trim().equals("")) {
                                if (strHistNotes != null && !strHistNotes.trim().equals("")) {
                                    hashSpeciesNotes.put(s.getId(), historicalSpecies.getNotes());
                                }
                            }
                        }

                        s.setName(historicalSpecies.getName());
                        s.setBoundaryCondition(historicalSpecies.getBoundaryCondition());
                        s.setCharge(historicalSpecies.getCharge());
                        String compartmentID = new String(s.getCompartment());
                        s.setCompartment(historicalSpecies.getCompartment());
                        s.setConstant(historicalSpecies.getConstant());
                        s.setHasOnlySubstanceUnits(historicalSpecies.getHasOnlySubstanceUnits());
                        s.setInitialAmount(historicalSpecies.getInitialAmount());
                        s.setInitialConcentration(historicalSpecies.getInitialConcentration());
                        s.setSpatialSizeUnits(historicalSpecies.getSpatialSizeUnits());
                        s.setSubstanceUnits(historicalSpecies.getSubstanceUnits());
                        s.setUnits(historicalSpecies.getUnits());

                        // This overrides the amount copied above, so the pasted copy starts at
                        // 0.0.
                        s.setInitialAmount(0.0d);
                        // Profile name, compartment and annotation are applied last, over the
                        // copied fields.
                        setSpeciesTo(s, profile);

                    }
                }
            }
            if (s == null) {
                s = new Species(model.getLevel(), model.getVersion());
                if (currentSpecies != null) {
                    s.setSpeciesType(currentSpecies.getSpeciesType());
                }
                String id = "";
                if (tempPluginSpecies != null) {
                    id = tempPluginSpecies.getId();
                    s.setBoundaryCondition(tempPluginSpecies.getBoundaryCondition());
                    s.setCharge(tempPluginSpecies.getCharge());
                    s.setCompartment(tempPluginSpecies.getCompartment());
                    s.setSpeciesType(tempPluginSpecies.getSpeciesType());
                    s.setConstant(tempPluginSpecies.getConstant());
                    s.setHasOnlySubstanceUnits(tempPluginSpecies.getHasOnlySubstanceUnits());
                    if (tempPluginSpecies.isSetInitialAmount()) {
                        s.setInitialAmount(tempPluginSpecies.getInitialAmount());
                    } else if (tempPluginSpecies.isSetInitialConcentration()) {
                        s.setInitialConcentration(tempPluginSpecies.getInitialConcentration());
                    }
                    s.setName(tempPluginSpecies.getName());
                    s.setNotes(tempPluginSpecies.getNotes());
                    if (hashSpeciesNotes.get(s.getId()) != null) {
                        ((Notes) hashSpeciesNotes.get(s.getId())).setText(s.getNotesString());
                    }
                    s.setSpatialSizeUnits(tempPluginSpecies.getSpatialSizeUnits());
                    s.setSubstanceUnits(tempPluginSpecies.getSubstanceUnits());
                    s.setUnits(tempPluginSpecies.getUnits());
                } else {
                    id = namespace.createNewSpeciesId();
                }
                // setID

                try {
                    s.setId(id);
                } catch (Exception e) {
                }
                // A species with neither amount nor concentration gets an amount of 0.0.
                if (!s.isSetInitialAmount() && !s.isSetInitialConcentration()) {
                    s.setInitialAmount(0.0d);
                }
                setSpeciesTo(s, profile);

                // notes and annotation is moved from historical to this new species
                if (historicalSpecies != null) {
                    s.setNotes(historicalSpecies.getNotes());
                    s.setAnnotation(historicalSpecies.getAnnotation());

                    if (hashSpeciesNotes != null) {
                        String strHadNotes = null;
                        try {
                            Object notes = hashSpeciesNotes.get(s.getId());
                            if (notes instanceof Notes) {
                                strHadNotes = ((Notes) notes).getText();
                            }
                        } catch (Exception myErr) {
                            strHadNotes = null;
                        }
                        String strHistNotes = null;
                        Object notesHist = hashSpeciesNotes.get(historicalSpecies.getId());
                        if (notesHist instanceof Notes) {
                            strHistNotes = ((Notes) notesHist).getText();
                            // When the new id differs from the historical one, the historical text
                            // goes into a new Notes object, so the two ids never share one mutable
                            // Notes.
                            if (s.getId() != null) {
                                if (!s.getId().equals(historicalSpecies.getId())) {
                                    if (strHistNotes != null) {
                                        Notes notes = new Notes();
                                        notes.setText(new String(strHistNotes));
                                        notesHist = notes;
                                    }
                                }
                            }
                        }

                        // Cached notes are written only if none exist for this id, or if the
                        // existing ones are blank and the historical ones are not; non-blank notes
                        // are never overwritten.
                        if ((strHadNotes != null) || (notesHist != null)) {
                            if (strHadNotes == null) {
                                hashSpeciesNotes.put(s.getId(), notesHist);
                            } else if (strHadNotes.trim().equals("")) {
                                if (strHistNotes != null && !strHistNotes.trim().equals("")) {
                                    hashSpeciesNotes.put(s.getId(), notesHist);
                                }
                            }
                        }
                    }

                } else {
                    // With no historical species, notes and annotation come from the profile;
                    // empty notes are not copied.
                    Notes notes = profile.getNotes();
                    if (notes != null && notes.hasValue()) {
                        ((Notes) LibSBMLUtil.getNotes(this, s, null)).copyContentsOf(notes);
                    }
                    XMLNode annotation = profile.getAnnotation();
                    if (annotation != null) {
                        s.setAnnotation(annotation);
                    }
                }
            }
            // add species to model
            model.getListOfSpecies().appendAndOwn(s);
            // setSpeciesOf reads this to pick which SBaseAdded overload to call.
            isAdded = true;
            if (isInCellDesignerApplication) {
                sbmlPanelLists.getSBaseListPanel(3).updateDialog();
                ((ReactionDialog) sbmlPanelLists.getSBaseListPanel(6).getElementDialog()).updateKineticLawDialog();
                if (sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount() == 0) {
                    sbframe.repaintFrameContents();
                }
                setTreeNode();
            }

            boolean reconfimSpeciestype = false;
            SpeciesType defaultSpeciesType = null;

            String speciestype = s.getSpeciesType();
            if (s != historicalSpecies) {
                if (speciestype == null || speciestype.trim().equals("")) {
                    reconfimSpeciestype = true;
                }
            }

        }

        return s;
    }

    /**
     * Overwrites the species name and compartment from the profile and stores property, position
     * and complex species in the species annotation.
     */
    private void setSpeciesTo(Species s, SpeciesProfile profile) {
        s.setName(profile.getSpeciesProperty().createSpeciesName());
        // compartment
        try {
            String compartmentID = new String(s.getCompartment());
            s.setCompartment(profile.getCompartment());
        } catch (Exception e) {
        }
        // annotation
        SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, s, null);
        // A deep clone, so later changes to the profile's property do not reach the species
        // annotation.
        sExt.setSpeciesProperty(profile.getSpeciesProperty().deepClone());
        sExt.setPositionToCompartment(profile.getPositionToCompartment());
        sExt.setComplexSpecies(profile.getComplexSpecies());
    }

    /**
     * Binds the alias to a species and records the previous and next species for the event
     * history. Returns null, with the alias unchanged, if its profile cannot be built.
     */
    private SBEventReferenceHistory setSpeciesOf(SpeciesAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias(alias);
        history.setPrevReference(alias.getOriginalSpecies());

        Notes notesBak = null;
        String strNotesBak = "";

        SpeciesProfile a_profile;
        try {
            // The flag is true only while the profile of a pasted alias is built; finally clears
            // it even when createProfile throws.
            isNotRegiestNotesToSBModel = false;
            if (isPastedFromOtherSBModel) {
                isNotRegiestNotesToSBModel = true;
                try {
                    // The temporary notes string is used once and cleared. A null string throws
                    // here, so the catch leaves no backup.
                    strNotesBak = new String(alias.getTempNotesStr());
                    alias.setTempNotesStr(null);
                    notesBak = new Notes();
                    notesBak.setText(strNotesBak);
                } catch (Exception myErr) {
                    notesBak = null;
                    strNotesBak = "";
                }
            }
            a_profile = SpeciesProfile.createProfile(alias);
        } catch (Exception e) {
            sbframe.showErrorMessage(e.getMessage());
            return null;
        } finally {
            isNotRegiestNotesToSBModel = false;
        }
        Species historical = alias.getHistoricalSpecies();
        // The pasted notes are put on the historical species before the lookup, so getSpecies
        // copies them.
        if (isPastedFromOtherSBModel && strNotesBak != null && !strNotesBak.equals("")) {
            historical.setNotes(strNotesBak);
        }

        Species s = getSpecies(a_profile, historical, alias.getOriginalSpecies());

        // After the lookup, notes already cached for the resolved id win. The pasted backup is
        // cached only if no entry exists, which shows up as an exception in the lookup, and the
        // backup is not blank.
        if (isPastedFromOtherSBModel) {
            if (hashSpeciesNotes != null) {
                String strhadNotes = "";
                try {
                    strhadNotes = ((Notes) hashSpeciesNotes.get(s.getId())).getText();
                    strNotesBak = strhadNotes;
                } catch (Exception myErr) {
                    strhadNotes = null;
                }
                if (strNotesBak == null || strNotesBak.trim().equals("")) {
                } else {
                    if (strhadNotes == null) {
                        a_profile.setNotes(notesBak);
                        hashSpeciesNotes.put(s.getId(), notesBak);
                    }

                }
            }
        }

        alias.setOriginalSpecies(s);

        ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, s, null)).addReference(alias);
        // A newly appended species is announced alone; a reused one is announced together with the
        // alias. The flag is cleared after use.
        if (isAdded) {
            MainWindow.getLastInstance().SBaseAdded(s);
            isAdded = false;
        } else {
            MainWindow.getLastInstance().SBaseAdded(alias, s);
        }

        // profile setting
        SpeciesShape shape = (SpeciesShape) alias.getGFramedShape();
        // The shape's property overrides the one setSpeciesTo stored from the profile.
        Species sp = alias.getOriginalSpecies();
        ((SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, sp, null)).setSpeciesProperty(shape.getProperty());
        history.setNextReference(sp);
        return history;
    }

    /**
     * Unbinds the alias from its species and removes the species from the model once no alias
     * refers to it. Returns null if the alias has no species.
     */
    private SBEventReferenceHistory removeSpeciesOf(SpeciesAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias(alias);
        Species s = alias.getOriginalSpecies();
        if (s == null) {
            sbframe.showErrorMessage("original species of alias("
                    + alias.getName() + ") not found");
            return null;
        }
        SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, s, null);
        history.setPrevReference(s);
        MainWindow.getLastInstance().SBaseDeleted(alias, s);
        sExt.removeReference(alias);
        alias.setOriginalSpecies(null);
        history.setNextReference(null);

        if (!sExt.hasReferences()) {
            Species removed = (Species) LibSBMLUtil.removeSBase(s, model.getListOfSpecies());
            referredSBase.add(removed);
            MainWindow.getLastInstance().SBaseDeleted(s);
            // no caution when nothing left the model: the protein a macro set on an alias before
            // adding it is not in the model
            if (removed != null && Preference.showSpeciesRemovedCaution) {
                // The caution is not shown during undo or redo, nor while a plugin runs unless the
                // preference allows it.
                if (!recorder.isPerformingUndoOrRedo()) {
                    if (!pluginIsRunning || Preference.isShowingSpeciesRemovedDialogInPlugin) {
                        // Set around the modal dialog so its taking focus is not handled as the
                        // frame being deactivated; cleared after it closes.
                        sbframe.setWindowDeactivatedIgnored(true);
                        int ans = JOptionPane.showOptionDialog(
                                MainWindow.getLastInstance(),
                                Preference.speciesRemovedCaution,
                                "Species Removed",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE, null,
                                new Object[]{"Never show this", "Close"},
                                "Close");
                        // "Never show this" is option 0, which JOptionPane reports as YES_OPTION;
                        // choosing it turns the caution off in the static Preference, so no
                        // SBModel shows it again.
                        if (ans == JOptionPane.YES_OPTION) {
                            Preference.showSpeciesRemovedCaution = false;
                        }
                        sbframe.setWindowDeactivatedIgnored(false);
                    }
                }
            }
            if (isInCellDesignerApplication) {
                sbmlPanelLists.getSBaseListPanel(3).updateDialog();
                sbmlPanelLists.getSBaseListPanel(6).updateDialog();
                if (sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount() == 0) {
                }
                setTreeNode();
            }
        }
        return history;
    }

    /**
     * Depth-first: the alias itself is reset only if bRestMyself is set, and each child of a
     * complex alias always is. A null histories vector is replaced locally, so the caller sees
     * none of the histories.
     */
    private void resetSpeciesOf(
            SpeciesAlias alias, boolean bRestMyself, Vector histories) {
        if (histories == null) {
            histories = new Vector<SBEventReferenceHistory>();
        }
        if (alias == null) {
            return;
        }
        if (bRestMyself) {
            SBEventReferenceHistory history = resetSpeciesOf(alias);
            if (history != null) {
                histories.add(history);
            }
        }
        if (alias instanceof ComplexSpeciesAlias) {
            Vector children = ((ComplexSpeciesAlias) alias).getTargets();
            for (int i = 0; children != null && i < children.size(); i++) {
                resetSpeciesOf((SpeciesAlias) children.get(i), true, histories);
            }
        }
    }

    private SBEventReferenceHistory resetSpeciesOf(SpeciesAlias alias) {
		// The debug counter runs from 1 up to 100001 and then wraps to 1; it only advances in
		// debug mode.
		if(Preference.isDebug)
			if(cnt <= 100000){
				cnt++;
			}else {
				cnt=1;
			}
		
		SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias(alias);

        Species currentSpecies = alias.getOriginalSpecies();
        
        // A null return means no history; callers check for it before recording.
        if(currentSpecies==null){sbframe.showErrorMessage("[SBModel]resetSpeciesOf, currentSpecies==null, alias="+alias.getName());return null;}
        
        history.setPrevReference(currentSpecies);
        
        // whether currentSpecies needs to be replaced by another species or not.
	    SpeciesProfile a_profile;
	    
	    try {
	    	bSkipThisNote = false;
	    	// notes of species that are not known from the pasted model are skipped
	    	if(isPastedFromOtherSBModel && hashSpeciesNotes != null
	    			&& !hashSpeciesNotes.containsKey(currentSpecies.getId())){
	    		bSkipThisNote = true;
	    	}
	    	SpeciesProfile s_profile;
	    	// bSkipThisNote is read only while the two profiles are built; the finally clears it
	    	// on every exit, including when createProfile throws.
	    	try {
	    	    a_profile = SpeciesProfile.createProfile(alias);
	    	    s_profile = SpeciesProfile.createProfile(currentSpecies);
	    	} catch (Exception myErr) { bSkipThisNote = false; throw myErr; } finally { bSkipThisNote = false; }
	    	
	    	// Unless a new id was requested, a matching profile keeps the same species, so the
	    	// history ends with prev and next both set to currentSpecies.
	    	if(!bgiveNewIDbyUser && a_profile.corresponds(s_profile)) {
	    		history.setNextReference(currentSpecies);
		    	
		    	// Panel and tree refresh is skipped while species ids are being reconfirmed and
		    	// outside the main application.
		    	if (!isprivateReconfirmSpeciesIDinProcessing && isInCellDesignerApplication) {
		    		sbmlPanelLists.getSBaseListPanel(3).updateDialog();  // species panel
		    		sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount();
		    		setTreeNode();
		    	}
		    	MainWindow.getLastInstance().SBaseChanged(alias, currentSpecies);
		    	Vector listOfLinks = gStructure.getLinks();
		    	for (int k = 0; k < listOfLinks.size(); k++) {
		    		ReactionLink link = (ReactionLink) listOfLinks.get(k);
		    		Vector listOfSource = link.getSources();
		    		for(int j = 0; j < (listOfSource.size());j++){
		    			GElement el = (GElement)listOfSource.get(j);
		    			if(el instanceof SpeciesAlias){
		    				SpeciesAlias aliass = (SpeciesAlias)listOfSource.get(j);
		    				if(aliass.getName().equals(alias.getName())){
		    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
		    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
		    					}
		    					else
		    						continue;
		    				}
		    			}
		    		}
		    		Vector listOfDist = link.getDistinations();
		    		for(int j = 0; j < (listOfDist.size());j++){
		    			GElement el = (GElement)listOfDist.get(j);
		    			if(el instanceof SpeciesAlias){
		    				SpeciesAlias aliass = (SpeciesAlias)listOfDist.get(j);
		    				if(aliass.getName().equals(alias.getName())){
		    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
		    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
		    					}
		    					else
		    						continue;
		    				}
		    			}
		    		}
		    	}
		    	return history;
		    }
	    } catch (Exception e) {
	    	sbframe.showErrorMessage(e.getMessage());
	    	return history;
	    }

        // if there is species to replace currentSpecies, we use it.
        // otherwise, we create a new species.
		Species s= namespace.getCorrespondingSpecies(a_profile);		
		// With a map present, only species whose id is a key get their referrers counted; any
		// other species keeps refSize 0 and is always detached and replaced below.
		int refSize=0;
		if(map!=null){
			Object obj = map.get(currentSpecies.getId());
			if(obj!=null){
				refSize = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, currentSpecies, null)).getReferingAliases().size();
			}
		}else{
			refSize = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, currentSpecies, null)).getReferingAliases().size();
		}
		
		// The species is edited in place only when no other species already matches the new
		// profile and this alias is its sole referrer; otherwise the change would also show
		// through every other alias sharing it.
		if(s == null && refSize==1){
			// the current species is referred only by this alias: update it in place
			setSpeciesTo(currentSpecies, a_profile);
			history.setNextReference(currentSpecies);
			alias.notifyObserver();
			if (isInCellDesignerApplication) {
				SBaseListPanel spPanel = sbmlPanelLists.getSBaseListPanel(3);
				SBaseListPanel rPanel = sbmlPanelLists.getSBaseListPanel(6);
				spPanel.updateDialog();
				rPanel.updateDialog();
				// The selection is cleared when either the species panel or the reaction panel has
				// nothing selected.
				if(spPanel.getSelectedRowCount()==0 || rPanel.getSelectedRowCount()==0){
					gStructure.deselectAll();
				}
				setTreeNode();
			}
			MainWindow.getLastInstance().SBaseChanged(currentSpecies);
			MainWindow.getLastInstance().SBaseChanged(alias, currentSpecies);
			return history;
		}

		// Deletion is reported and the old species detached before a replacement is looked up or
		// created, so the alias never refers to two species at once.
		MainWindow.getLastInstance().SBaseDeleted(alias, currentSpecies);
		removeSpeciesOf(alias);
    		
		Species historicalSpecies = alias.getHistoricalSpecies(); 
		Species oldSpecies = null;
		// Only for pasted content, the species already in this model under the historical id is
		// looked up; a failed lookup counts as none, so the notes below are copied.
		if(isPastedFromOtherSBModel){
    		try{
    			oldSpecies = model.getSpecies(historicalSpecies.getId());
    		}catch(Exception backBone){
    			oldSpecies = null;
    		}
		}
		Species newSpecies = getSpecies(a_profile, historicalSpecies, currentSpecies);
            
        ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, newSpecies, null)).addReference(alias);
        alias.setOriginalSpecies(newSpecies); // must be done to set species profile coordinates
            
        // pasted species take over the notes of the pasted alias
        if(isPastedFromOtherSBModel && alias.getTempNotesStr()!=null && !alias.getTempNotesStr().equals("")
        		&& !newSpecies.equals(oldSpecies)){
        	newSpecies.setNotes(alias.getTempNotesStr());
        	Notes notes = new Notes();
        	notes.setText(alias.getTempNotesStr());
        	hashSpeciesNotes.put(newSpecies.getId(), notes);
        }

        // isAdded is cleared after one use, so only a single call reports a plain addition; later
        // calls report the addition against the alias.
        if(isAdded){
        	MainWindow.getLastInstance().SBaseAdded(newSpecies);
        	isAdded = false;
        }else{
        	MainWindow.getLastInstance().SBaseAdded(alias, newSpecies);
        }

    	if (isInCellDesignerApplication) {
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            setTreeNode();
    	}
	            
    	// Every reaction with this alias as a source or destination is reported changed, matching
    	// by alias name; reactions that are null or have an empty id are skipped, and one listed
    	// on both sides is reported twice.
    	Vector listOfLinks = gStructure.getLinks();
    	for (int k = 0; k < listOfLinks.size(); k++) {
    		ReactionLink link = (ReactionLink) listOfLinks.get(k);
    		Vector listOfSource = link.getSources();
    		for(int j = 0; j < (listOfSource.size());j++){
    			GElement el = (GElement)listOfSource.get(j);
    			if(el instanceof SpeciesAlias){
    				SpeciesAlias aliass = (SpeciesAlias)listOfSource.get(j);
    				if(aliass.getName().equals(alias.getName())){
    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
    					}
    					else
    						continue;
    				}
    			}
    		}
    		Vector listOfDist = link.getDistinations();
    		for(int j = 0; j < (listOfDist.size());j++){
    			GElement el = (GElement)listOfDist.get(j);
    			if(el instanceof SpeciesAlias){
    				SpeciesAlias aliass = (SpeciesAlias)listOfDist.get(j);
    				if(aliass.getName().equals(alias.getName())){
    					if(link.getParentReaction()!=null&&!link.getParentReaction().getId().equals("")){
    						MainWindow.getLastInstance().SBaseChanged(link.getParentReaction());
    					}
    					else
    						continue;
    				}
    			}
    		}
    	}
        history.setNextReference(newSpecies);
        return history;
    }

    private Compartment getCompartment(String name, Compartment historicalCompartment) {
    	// Without an alias there is no initial-size override.
    	return getCompartment(name, historicalCompartment, null);        
    }

    /**
     * Returns the compartment with the given name, reusing the historical compartment
     * or creating a new one when no such compartment exists yet.
     */
    private Compartment getCompartment(String name, Compartment historicalCompartment, CompartmentAlias alias) {
    	Compartment c = namespace.getCorrespondingCompartment(name);
    	if (c == null) {
    		// A historical compartment is reused only when its name equals the requested name.
    		if ((historicalCompartment != null)){
    			String hName = historicalCompartment.getName();
    			if (name.equals(hName)) {
    				// Spatial dimensions become a string key for unit lookup, for example 3 gives
    				// "3".
    				String dim = Long.toString(historicalCompartment.getSpatialDimensions());
    				String[] strUnits = LibSBMLUtil.getUnitsForCompartment(dim);  //set unit using spatial-dimension.
    				List listofUnitDefinitionsID = CompartmentDialog.getListOfIdFromUnitDefinitions(dim);
    				String strUnit = historicalCompartment.getUnits();
    				// A set unit that is neither a default unit for the dimension nor a known unit
    				// definition id is reset with a warning; an empty unit just gets the defaults.
    				if(strUnit != null && !strUnit.equals("")){ // check with valid or invalid
        				List tempArray = Arrays.asList(strUnits);
        				if(tempArray != null && (!tempArray.contains(strUnit) && !listofUnitDefinitionsID.contains(strUnit))){
	        				String title = "Warning";
	                        String message = "The [units] of Compartment has been reset to Default value,\nbecause the old [units] of the Compartment is Not existence.";
	                        LibSBMLUtil.showWarningDialog(title, message, null);
	        				historicalCompartment.setUnits("");
							LibSBMLUtil.setDefaultUnitsValueOf(historicalCompartment);
        				}
    				}else{
    					LibSBMLUtil.setDefaultUnitsValueOf(historicalCompartment);
    				}
		    		c = historicalCompartment;

		    		//check same id
		    		if(namespace.isSameCompartmentIDExists(c.getId())){
		    			String id = namespace.createNewCompartmentId();
		    			try{
		                	SId.check(id);
		                	c.setId(id);
		            	}catch(SIdFormatException e){
		            		//impossible
		            	}
		    		}
    			}

    			// The alias's initial size overrides the size carried by the historical
    			// compartment.
    			if(alias!=null){
    				if(alias.IsCompartmentHasInitSize()){
    					c.setSize(alias.getCompartmentInitSize());
    				}
    			}
    		}
    		if (c == null) {
    			c = new Compartment(model.getLevel(), model.getVersion());
    			String id = "";
    			// Fields are copied from tempPluginCompartment only when a plug-in call has set
    			// it; otherwise a fresh id comes from the namespace.
    			if(tempPluginCompartment != null){
    				id = tempPluginCompartment.getId();
    				
    				//it will be executed only in case of plugin
    				c.setConstant(tempPluginCompartment.getConstant());
    				c.setName(tempPluginCompartment.getName());
		            c.setCompartmentType(tempPluginCompartment.getCompartmentTypeOfPanel());
    				c.setNotes(tempPluginCompartment.getNotes());
    				if(hashCompartmentNotes.get(c.getId())!=null){
    					((Notes)hashCompartmentNotes.get(c.getId())).setText(c.getNotesString());
    				}
    				c.setOutside(tempPluginCompartment.getOutside());
    				c.setSize(tempPluginCompartment.getSize());
    				c.setSpatialDimensions(tempPluginCompartment.getSpatialDimensions());
    				c.setUnits(tempPluginCompartment.getUnits());
    				c.setVolume(tempPluginCompartment.getVolume());

    			}else{
    				id = namespace.createNewCompartmentId();
    			}    			
		        try	{
		        	c.setId(id); // set Id
		        } catch(Exception e) {
		        }		        
		        
		        this.setCompartmentTo(c, name);
		        // Size priority: the alias's initial size, then any size already set, then 1.0.
		        if(alias!=null && alias.IsCompartmentHasInitSize()){
		        	c.setSize(alias.getCompartmentInitSize());
		        }else if(!c.isSetSize()){
		        	c.setSize(1.0);
		        }
    		}
    		// appendAndOwn hands c over to the model's compartment list.
    		model.getListOfCompartments().appendAndOwn(c);
    		MainWindow.getLastInstance().SBaseAdded(c);
    
    		if (isInCellDesignerApplication) {
	    		sbmlPanelLists.getSBaseListPanel(2).updateDialog(); 
		        int nCompartmentSelectedCount = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
		        if(nCompartmentSelectedCount==0){
		            sbframe.repaintFrameContents();
		        }
		        this.setTreeNode();
    		}
    	}
    	// Default units are applied on every path, including an existing compartment found by
    	// name.
    	LibSBMLUtil.setDefaultUnitsValueOf(c);
    	return c;
    }
    
    private void setCompartmentTo(Compartment c, String name) {
       c.setName(name);
       CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null);
       cExt.setCompartmentName(name);
    }
    
    private SBEventReferenceHistory setCompartmentOf(CompartmentAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias((GElement) alias);
        history.setPrevReference(alias.getOriginalCompartment());
    
        String name = alias.getCompartmentName();
        Compartment historical = alias.getHistoricalCompartment();
        Compartment c = null;
        if (alias.IsCompartmentHasInitSize()) {
        	c = getCompartment(name, historical, alias);
        } else {
        	c = getCompartment(name, historical);
        }

       // The annotation reference lets removeCompartmentOf tell when the last alias is gone.
       alias.setOriginalCompartment(c);
       ((CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null)).addReference(alias);            
       
       history.setNextReference(c);
        return history;
    }
    
    private SBEventReferenceHistory removeCompartmentOf(CompartmentAlias alias) {
        SBEventReferenceHistory history = new SBEventReferenceHistory();
        history.setAlias((GElement)alias);
        
        Compartment c = alias.getOriginalCompartment();
        
        if (c == null) {
        	sbframe.showErrorMessage("original compartment of alias(" + ((GElement)alias).getName() +") not found");
        	return null;
        }
        
        CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(this, c, null);
        
        history.setPrevReference(c);
        cExt.removeReference(alias);
        alias.setOriginalCompartment(null);
        history.setNextReference(null);
        
        // The compartment leaves the model only when no alias refers to it any more; it is kept in
        // referredSBase so histories can still reach it.
        if (!cExt.hasReferences()) {
            Compartment removed = (Compartment)LibSBMLUtil.removeSBase(c, model.getListOfCompartments());
            referredSBase.add(removed);
            MainWindow.getLastInstance().SBaseDeleted(c);
            if (isInCellDesignerApplication) {
                sbmlPanelLists.getSBaseListPanel(3).updateDialog();  // species panel can have refs to compartment.
	            this.sbmlPanelLists.getSBaseListPanel(2).updateDialog();
	            int nCompartmentSelectedCount = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
	            if(nCompartmentSelectedCount==0){
		            sbframe.repaintFrameContents();
	            }              
                this.setTreeNode();
            }
        }
        return history;
    }
    
    private void resetOutsideOf(CompartmentAlias alias) {
        Compartment c = alias.getOriginalCompartment();
        if (c == null) {
            sbframe.showErrorMessage(
                new StringBuilder("original species is null, at CompartmentAlias = ")
                .append(((GElement)alias).getName()).toString()
            );
            return;
        }

        // A top-level alias gets the outside "default"; a nested alias gets its container's
        // compartment id.
        CompartmentAlias outsideAlias = (CompartmentAlias) ((GContainerTarget)alias).getContainer();
        if (outsideAlias == null) {
            try {
                SId.check("default");
                c.setOutside("default");
            } catch (SIdFormatException e){
                //impossible
            }
        } else {
            Compartment cOut = outsideAlias.getOriginalCompartment();
            // Returning here skips the panel refresh and the change notification.
            if (cOut == null) {
                sbframe.showErrorMessage(
                        new StringBuilder("original compartment is null, at compartmentAlias = ")
                        .append(((GElement)outsideAlias).getName()).toString()
                );
                return;
            }
            try {
                SId.check(cOut.getId());
                c.setOutside(cOut.getId());
            } catch (SIdFormatException e){
                //impossible
            }
        }

        if (isInCellDesignerApplication) {
    	    sbmlPanelLists.getSBaseListPanel(2).updateDialog();
        	sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
    	    setTreeNode();
        }
        MainWindow.getLastInstance().SBaseChanged(c);        
    }
    
	private Vector resetCompartmentOrOutsideOf(Vector targets){
		Vector histories = new Vector();
		for(int i = 0; i < targets.size(); i++){
            Object element = targets.elementAt(i);
            if (element instanceof SpeciesAlias) {
            	SpeciesAlias alias = (SpeciesAlias) element;
                // Aliases without a species are skipped and produce no history.
                if(alias.getOriginalSpecies()==null) {
                	if (Preference.isDebug)
                        System.out.println("[SBModel.resetCompartmentOrOutsideOf()] Species of one of targets is null. element=" + alias + " id=" + alias.getName());
                	continue;
                }
                // skip targets whose parent container has lost its SBase
                GContainer container = alias.getContainer();
                // When a container is present but is neither a complex nor a compartment alias,
                // sbase stays null and the alias is skipped too.
                if(container!=null){
                	SBase sbase = null;
                	if (container instanceof ComplexSpeciesAlias) {
                		sbase = ((SpeciesAlias)container).getOriginalSpecies();
                	}
                    else if (container instanceof CompartmentAlias){
                    	sbase = ((CompartmentAlias)container).getOriginalCompartment();
                    }
                	if(sbase==null){
                		if (Preference.isDebug)
                			System.out.println("[SBModel.resetCompartmentOrOutsideOf()] SBase of parent container is null. element=" + element +" container="+container);
                		continue;
                	}
                }
                // The current species is kept as historical before the reset so resetSpeciesOf can
                // fall back on it when a new species is made.
                if(element instanceof SpeciesAlias) {
                    ((SpeciesAlias)element).setHistoricalSpecies(
                        ((SpeciesAlias)element).getOriginalSpecies()
                    );
                }
                SBEventReferenceHistory history = resetSpeciesOf((SpeciesAlias)element);
                if (history != null) {
                	histories.add(history);
                	MainWindow.getLastInstance().SBaseChanged(((SpeciesAlias)element).getOriginalSpecies());
                }
            }
            // Compartment aliases only get their outside reset and add no history.
            if(element instanceof CompartmentAlias) {
                resetOutsideOf((CompartmentAlias)element);                
			}
		}  
		return histories;
	}
    
	/**
     * Public wrapper of the private method resetCompartmentOrOutsideOf().
     * 
     * @param targets
     * @return
     */    
    public Vector ResetCompartmentOrOutsideOf(Vector targets) {
        return resetCompartmentOrOutsideOf(targets);
    }

    /**
     * Resets the previous and current outer complexes of the alias and
     * the species of the other aliases inside them.
     */
    private Vector resetPropertiesOfComplexesWhileChanging(ElementSpeciesAlias alias) {
			Vector previousAndCurrentOuters = new Vector();
			
			// Both the complexes the alias has left and the one it is in now are refreshed.
			Vector previousOuter = getPreviousOuterComplexesOf(alias);
			previousAndCurrentOuters.addAll(previousOuter);

			GContainer container = alias.getContainer();
			if (container instanceof ComplexSpeciesAlias) {
				previousAndCurrentOuters.addElement(container);
			}
						
			Vector histories = resetMonoSpeciesPropertiesOfComplexes(previousAndCurrentOuters);
			
			for (int i = 0; i < previousAndCurrentOuters.size(); i++) {
				Object obj = previousAndCurrentOuters.elementAt(i) ;
				if (!(obj instanceof ComplexSpeciesAlias)) {
					if (Preference.isDebug)
						System.err.println("[DEBUG]SBModel.resetPropertiesOfComplexWhileChanging()The object is not a ComplexSpeciesAlias");
				}
				Vector others = ((ComplexSpeciesAlias)obj).getTargets();
				for (int j = 0; j < others.size(); j++){										
					GContainerTarget target = (GContainerTarget) (others.elementAt(j));
					// The moving alias itself is excluded; only its siblings inside those
					// complexes are reset.
					if (target != alias) {
                        if (((SpeciesAlias)target).getOriginalSpecies() != null) {
                            SBEventReferenceHistory hist = resetSpeciesOf((SpeciesAlias)target);
                            if (hist != null) {
                                histories.add(hist);
                            }
                        }
					}
				}
			}
			return histories;
	}
       
	/**
	 * Resets the mono species properties of each of the given complexes.
	 * 
	 * @param complexes list of complexes
	 */
	private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes){
		Vector histories = new Vector();
		Debug.outputDebugMessage("f" ,"size of complexes.size() @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes):"+ complexes.size(), 0);
		for(int i = 0; i < complexes.size(); i++){
			ComplexSpeciesAlias complex = (ComplexSpeciesAlias)complexes.elementAt(i);
				// each complex is reconfirmed only once
				if(vReconfirmedSpeciesList != null){
					if(vReconfirmedSpeciesList.contains(complex))
						continue;
					else
						vReconfirmedSpeciesList.add(complex);
				}
				
				SBEventReferenceHistory history = resetMonoSpeciesPropertiesOf(complex);				
				// The history may be null and is still added.
				histories.addElement(history);		 
				
				Debug.outputDebugMessage("f" ,"cnt 22 @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes): "+ cnt, 0);
				Debug.outputDebugMessage("f" ,"size of getTargets()  @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes):"+ complex.getTargets().size(), 0);

				if(isprivateReconfirmSpeciesIDinProcessing){
					resetSpeciesOf(complex,false,histories);
				}
				
				Debug.outputDebugMessage("f" ,"cnt 33 @ SBModel private Vector resetMonoSpeciesPropertiesOfComplexes(Vector complexes): "+ cnt, 0);
		}
		return histories;
	}
	
	private SBEventReferenceHistory resetMonoSpeciesPropertiesOf(ComplexSpeciesAlias alias) {
		// Mono species properties are updated first so the profile built in resetSpeciesOf
		// reflects them.
		updateMonoSpeciesPropertiesOf(alias);
		return resetSpeciesOf(alias);
	}

	//----  Alias (Species) ------------------------------------------

	/**
	 * Rebuilds the list of mono species properties of a complex from its children.
	 * @param alias ComplexSpeciesAlias to be updated monoSpeciesList(RNA, etc) and classType 
	 */
	private void updateMonoSpeciesPropertiesOf(ComplexSpeciesAlias alias) {
		if (alias == null)
			return;
		if (!(alias instanceof ComplexSpeciesAlias))
			return;

		// update childrens of alias
		Vector children = alias.getTargets();
		// Nested complexes are rebuilt first, so the clones taken below already carry their
		// children's updated lists.
		for (int i = 0; (children != null) && (i < children.size()); i++) {
			if (children.get(i) instanceof ComplexSpeciesAlias) {
				updateMonoSpeciesPropertiesOf((ComplexSpeciesAlias)children.get(i));
			}
		}

		// update monospecieslist
		MonoSpeciesShape monoshapeComplex = (MonoSpeciesShape) alias.getGFramedShape();
		ComplexProperty oldProperty =
			(ComplexProperty) monoshapeComplex.getProperty();
		// The new property is built on a deep clone and set as a whole at the end, so the old
		// property object is never modified.
		ComplexProperty newProperty = (ComplexProperty) oldProperty.deepClone();

		Vector properties = new Vector();
		// get Macro
		Vector targets;
		// During macro processing the macro targets replace the complex's own targets as the
		// source of the list.
		if (gStructure.getInMacroProcessingFlg()) {
			targets = gStructure.getMacroTargets();
		} else {
			targets = alias.getTargets();
		}

		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof ElementSpeciesAlias) {
				ElementSpeciesAlias elem =
					(ElementSpeciesAlias) targets.elementAt(i);
				// Each contributing child loses its target highlight while its property is copied.
				elem.setHighlightedAsTarget(false);
				MonoSpeciesShape monoshape =
					(MonoSpeciesShape) elem.getGFramedShape();
				MonoSpeciesProperty monopro =
					(MonoSpeciesProperty) monoshape.getProperty();

				properties.addElement(monopro.deepClone());

			} else if (targets.elementAt(i) instanceof ComplexSpeciesAlias) {
				ComplexSpeciesAlias elem =
					(ComplexSpeciesAlias) targets.elementAt(i);
				elem.setHighlightedAsTarget(false);
				MonoSpeciesShape monoshape =
					(MonoSpeciesShape) elem.getGFramedShape();
				ComplexProperty cmpxpro =
					(ComplexProperty) monoshape.getProperty();

				properties.addElement((ComplexProperty)cmpxpro.deepClone());
			}
		}
		newProperty.setMonoProperties(properties);

		monoshapeComplex.setProperty(newProperty);
	}

	/**
	 * get previous inner alias 
	 * need to search val and cmpx of this SBModel
	 * @param alias sourece alias
	 * @return  Vector of target alias 
	 */

	private Vector getPreviousInners(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Species original = (Species) alias.getOriginalSpecies();
		if (original == null)
			return v;
		String sid = original.getId();
		Vector atoms = gStructure.getAtoms();
		for (int i = 0; i < atoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) atoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				SpeciesAnnotation ann =
					(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
						this,
						s,
						null);
				if (ann != null) {
					String id = ann.getComplexSpecies();
					if (id.equals(sid)) {
						v.add(a);
					}
				}
			}
		}
		return v;
	}
	
	/**
	 * get the complexes that were recorded as parents of the current targets of ComplexSpeciesAlias
	 * need to search val and cmpx of this SBModel
	 * @param alias  source alias 
	 * @return Vector ret alias Vector
	 */
	private Vector getPreviousParentComplexesOfCurrentChildrenOf(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Vector childAlias = alias.getTargets();
		// A set, so each recorded parent id is matched once. Empty or null ids mean the child was
		// not recorded in any complex.
		HashSet parentIDs = new HashSet();

		for(int i = 0; i < childAlias.size(); i++) {
			SpeciesAlias sa = (SpeciesAlias) childAlias.elementAt(i);
			Species s = (Species)sa.getOriginalSpecies();
			SpeciesAnnotation annot = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, s, null);
			String pID = annot.getComplexSpecies();
			if(pID != null && !pID.equals("")) {
				parentIDs.add(pID);
			}
		}

		Vector complexAliases = gStructure.getContainableAtoms();
		for(int i = 0; i < complexAliases.size();i++) {
			SpeciesAlias complex = (SpeciesAlias) complexAliases.elementAt(i);
			Species sp = (Species)complex.getOriginalSpecies();
			String spID = sp.getId();
			if(parentIDs.contains(spID)) {
				v.addElement(complex);
			}
		}
		return v;
	}
	/**
	 * get current parent complex
	 * need to search val and cmpx of this SBModel
	*/
	private Vector getCurrentParentComplexesOfPreviousChildrenOf(ComplexSpeciesAlias alias) {
		Vector v = new Vector();
		Vector prevInners = getPreviousInners(alias);
		// ElementSpeciesAlias inner
		for (int i = 0; i < prevInners.size(); i++) {
			ElementSpeciesAlias inner = (ElementSpeciesAlias) prevInners.elementAt(i);
			GContainer parent = inner.getContainer();
			if(parent instanceof ComplexSpeciesAlias) {
				// Several previous inners may now sit in the same complex, so each parent is added
				// only once.
				if(!v.contains(parent)) {
					v.addElement(parent);
				}
				else {
					// already added parent 
				}
			}
			else {
				// when parent is not complex skip
			}
		}
		return v;		
	}	
	

	/**
	 * get aliases previously placed in the compartment of the alias,
	 * including compartments whose outside is that compartment
	  * need to search val and cmpx of this SBModel
	 * @param alias CompartmentAlias
	 * @return Vector of target alias
	 */
	private Vector getPreviousInners(CompartmentAlias alias) {
		Vector v = new Vector();
		Compartment original =
			(Compartment) alias.getOriginalCompartment();
		if (original == null)
			return v;
		String cid = original.getId();
		
		// Check SpeciesAlias
		Vector atoms = gStructure.getAtoms();
		for (int i = 0; i < atoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) atoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				String id = s.getCompartment();
				if (id.equals(cid)) {
					v.add(a);
				}
			}
		}
		
		// check ComplexSpeciesAlias
		Vector containeratoms = gStructure.getContainableAtoms();
		for (int i = 0; i < containeratoms.size(); i++) {
			SpeciesAlias a = (SpeciesAlias) containeratoms.elementAt(i);
			Species s = (Species) a.getOriginalSpecies();
			if (s != null) {
				String id = s.getCompartment();
				if (id.equals(cid)) {
					v.add(a);
				}
			}
		}
		

		// search outside Compartment
		Vector containers = gStructure.getContainers();
		for (int i = 0; i < containers.size(); i++) {
			CompartmentAlias a = (CompartmentAlias) containers.elementAt(i);
			Compartment c = (Compartment)a.getOriginalCompartment();
			if(c != null) {
				String id = c.getOutside();
				if(id.equals(cid)) {
					v.add(a);
				}
			}
		}
		return v;
	}

	/**
	 * getPreviousOuterComplexesOf
	 * @param alias ElementSpeciesAlias
	 * @return Vector
	 */
	private Vector getPreviousOuterComplexesOf(ElementSpeciesAlias alias) {
		Vector previousOuter = new Vector();
		Species species = (Species) alias.getOriginalSpecies();
		if (species == null)
			return previousOuter;
		SpeciesAnnotation sAnnot =
			(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
				this,
				species,
				null);
		String complexId = sAnnot.getComplexSpecies();
		// when complex
		if (!complexId.equals("")) {
			Vector complexes = gStructure.getContainableAtoms();
			for (int i = 0; i < complexes.size(); i++) {
				ComplexSpeciesAlias csa =
					(ComplexSpeciesAlias) complexes.elementAt(i);
				Species s = (Species) csa.getOriginalSpecies();
				if (complexId.equals(s.getId())) {
					previousOuter.addElement(csa);
				}
			}
			return previousOuter;
		} else {
			return previousOuter;
		}
	}

	/**
	 * get selected alias which can be Activated
	 * @return if no alias is selected or an unique selected alias cannot activate,  null will be returned.
	 */
	public SpeciesAlias getSelectedActivatableSpeciesAlias() {
		// check exactry one alias was selected
		if (editor.getSelecteds().size() != 1)
			return null;
		// check if the selected alias was a species alias
		if (!(editor.getSelecteds().elementAt(0) instanceof SpeciesAlias))
			return null;

		SpeciesAlias alias = (SpeciesAlias) editor.getSelecteds().elementAt(0);

		// all complexes can be active, eventhough its macroproteinRefs is empty
		if (alias instanceof ComplexSpeciesAlias) {
			return alias;
		}

		try {
			Vector prefs = alias.getInnerProteinRefs();
			if (prefs.size() <= 0)
				return null;
			return alias;
		} catch (Exception e) {
			sbframe.showErrorMessage(e.getMessage());
			return null;
		}
	}

	/**
	 * change Activity for selected species alias.
	 * @return if the selected species alias is activated, return value will be true, or false.
	 */
	public boolean changeSelectedActivity() {
		SpeciesAlias alias = getSelectedActivatableSpeciesAlias();
		if (alias != null) {
			// The toggle is applied first. The event (code 10) is recorded only when a selected
			// alias qualified.
			boolean  newstate = changeSpeciesAliasActivity(alias);
			// SBEvent create 
			SBEvent event = new SBEvent(10, alias, null);
			recorder.record(event);
			return newstate;
		}
		return false;
	}

	/**
	 * change Activity for selected species alias.
	 * @param alias
	 */
	public boolean changeSpeciesAliasActivity(SpeciesAlias alias) {
		// Returns the state after toggling, not the previous one.
		boolean current = alias.isActive();
		alias.setActive(!current);
		alias.update();
		gStructure.updateLinks();
		sbframe.repaintFrameContents();
		return !current;
	}

	/**
	 * change view complex selected by user.
	 * @param viewInt
	 */
	public void changeSelectedComplexView(int viewInt) {
		// get complex alias with changable view
		Vector complexes = getComplexWithChangableView();
		if (complexes.size() == 0)
			return;

		// old view
		int[] oldViews = new int[complexes.size()];
		int[] newViews = new int[complexes.size()];
		for (int i = 0; i < complexes.size(); i++) {
			oldViews[i] = ((GAtom) complexes.elementAt(i)).getCurrentView();
		}
		// new view
		for (int i = 0; i < complexes.size(); i++) {
			newViews[i] = viewInt;
		}

		Vector histories = changeComplexView(complexes, newViews);

		// create SBEvents
		SBEventProperty ev_property = new SBEventProperty();
		ev_property.oldObject = oldViews; 
		ev_property.newObject = newViews; 
		SBEvent event =
			new SBEvent(
				25,
				complexes,
				ev_property);

		event.addReferenceHistories(histories);
		recorder.record(event);
	}

	/**
	 * change view of complexes  without SBEvent creation
	 * @param aliases Vector of ComplexSpeciesAlias
	 * @param newViews  Array of int of corresponding complex aliase
	 * @return Vector of reference histories
	 */
	protected Vector changeComplexView(Vector aliases, int[] newViews) {
		// Nothing is added to this vector here. Callers attach it to the recorded event as it is.
		Vector histories = new Vector();
		Vector moved = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			ComplexSpeciesAlias alias =
				(ComplexSpeciesAlias) aliases.elementAt(i);
			Point2D.Double position = alias.getFramePosition();
			Point2D.Double oldsize = alias.getFrameSize();
			// Activity is read before the view change and set again afterwards, so the alias keeps
			// the active state it had.
			boolean activity = alias.isActive();

			alias.changeComplexView(new Integer(newViews[i]));

			Point2D.Double newsize = alias.getFrameSize();

			// Keeps the complex centred on its old centre after the view changes its size. For
			// example, a frame at (10,20) sized 100x60 that becomes 40x40 moves to (10+30, 20+10)
			// = (40,30).
			alias.setFramePosition(
				position.x + (oldsize.x - newsize.x) / 2.0d,
				position.y + (oldsize.y - newsize.y) / 2.0d);

			alias.setActive(activity);
			alias.update();

			GContainer container = gStructure.getOutside(alias);

			// The inner position is stored relative to the enclosing container's origin. A complex
			// container takes the alias as a target, after the alias is removed from its previous
			// parent, so it is never listed under two parents.
			if (container != null) {
				Point2D.Double containerpos = null;
				if (container instanceof GFramedContainer)
					containerpos = ((GFramed) container).getFramePosition();
				else if (container instanceof ComplexSpeciesAlias) {
					// remove target from old parents
					if (alias.getContainer() != null) {
						alias.getContainer().removeTarget(alias);
					}
					GStructure.setContainerTarget(container, alias);

					containerpos =
						((ComplexSpeciesAlias) container).getFramePosition();
				} else
					containerpos = ((GPointed) container).getPoint();
				Point2D.Double targetpos = alias.getFramePosition();
				Point2D.Double innerPosition =
					new Point2D.Double(
						targetpos.x - containerpos.x,
						targetpos.y - containerpos.y);
				alias.setInnerPosition(innerPosition);
			}

			// The alias and every element moved with it go into one list, so links are re-sorted
			// once, after all complexes have changed.
			Vector targets = alias.changeViewUpdate(gStructure);

			moved.addElement(alias);
			moved.addAll(targets);
		}
		// resort targets of alied alias if necessary
		gStructure.updateLinksAfterShapesMoving(moved, false);

		// SameID Need to be Recalculated
		if (gStructure != null) {
			try {
				gStructure.reconfirmSameIDAutoTagNeedToPaint();
				sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
			} catch (Exception e) {
			}
		}

		if(isInCellDesignerApplication) {
			    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			    sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			    setTreeNode();
		}

		return histories;
	}

	/**
	 * get complex aliase with Changeble view selected by user
	 * @return complexes : Vector of ComplexSpeciesAlias
	 */
	protected Vector getComplexWithChangableView() {
		Vector complexes = new Vector();
		Vector selecteds = editor.getSelecteds();
		for (int i = 0; i < selecteds.size(); i++) {
			GElement element = (GElement) selecteds.elementAt(i);
			// Only complexes with at least one target can change view.
			if (element instanceof ComplexSpeciesAlias
				&& ((GContainer) element).getTargets().size() > 0) {
				complexes.addElement(element);
			}
		}
		return complexes;
	}

	/**
	 * showSpeciesPropertyDialog 
	 * @param monoDialog MonoSpeciesPropertyDialog
	 */
	protected void showSpeciesPropertyDialog(MonoSpeciesPropertyDialog monoDialog) {
		// exactly one alias should be selected
		if (editor.getSelecteds().size() != 1)
			return;
		// SelectALias should be SpeciesALias
		if (!(editor.getSelecteds().elementAt(0) instanceof SpeciesAlias))
			return;

		SpeciesAlias alias =
			(SpeciesAlias) editor.getSelecteds().elementAt(0);
		SpeciesShape shape =
			(SpeciesShape) alias.getGFramedShape();
		boolean isValid;
		// when complexSpeciesShape
		if (shape instanceof ComplexSpeciesShape) {
			return;
		}
		// when MacroAtomShape
		else {
			monoDialog.setListOfProteins(listOfProteins);
			monoDialog.setListOfGenes(listOfGenes);
			monoDialog.setListOfRNAs(listOfRNAs);
			monoDialog.setListOfAntiSenseRNAs(listOfAntiSenseRNAs);
			isValid = monoDialog.setTarget((SpeciesAlias) alias);

			if (isValid) {
				monoDialog.updateDialog();
				monoDialog.show();
			}
		}
	}

	/**
	 * change property
	 * @param alias SpeciesAlias
	 * @param newSpeciesProperty SpeciesProperty new value 
	 * @param flag : for 3 and 1 all aliases referring to the species are changed too
	 */
	public void changeSpeciesProperty(
		SpeciesAlias alias,
		SpeciesProperty newSpeciesProperty,
		int flag) {

		Species species = (Species) alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage(
				"original species of alias("
					+ alias.getName()
					+ ") not found");
			return;
		}

		SpeciesAnnotation sExt =
			(SpeciesAnnotation) LibSBMLUtil.getAnnotation(
				this,
				species,
				null);

		// The old property is read from the species annotation before anything changes.
		SBEventProperty ev_property = new SBEventProperty();
		ev_property.oldSpeciesProperty = sExt.getSpeciesProperty();
		ev_property.newSpeciesProperty = newSpeciesProperty;

		// historical property
		boolean currentActive = alias.isActive();
		ev_property.oldBoolean = currentActive;

		// referring aliases become targets of the event too
		if ((flag == 3)
			|| (flag == 1)) {
			Vector aliases = sExt.getReferingAliases();

			Vector histories =
				changeSpeciesProperty(
					alias,
					species,
					aliases,
					newSpeciesProperty,
					currentActive);

			SBEvent event =
				new SBEvent(
					11,
					alias,
					species,
					aliases,
					ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		} else {
			Vector histories =
				changeSpeciesProperty(
					alias,
					species,
					null,
					newSpeciesProperty,
					currentActive);

			SBEvent event =
				new SBEvent(
					11,
					alias,
					species,
					null,
					ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		}

		// a species without protein references cannot stay active
		if (currentActive) {
			try {
				Vector prefs = alias.getInnerProteinRefs();
				if (prefs.size() == 0) {
					changeSpeciesAliasActivity(alias);
				}
			} catch (Exception e) {
				sbframe.showErrorMessage(e.getMessage());
			}
		}
		
		// Set last, so it holds the state after the possible deactivation above.
		ev_property.newBoolean = alias.isActive();			
	}

	/**
	 * change SpeciesProperty
	 * @param alias SpeciesAlias typically user selected one
	 * @param species Species corresponding to the alias
	 * @param aliases  targets of the alias 
	 * @param property new Property
	 * @param historicalActive boolean for alias.isActive flag
	 * @return Vector of reference histories
	 */
	protected Vector changeSpeciesProperty(
		SpeciesAlias alias,
		Species species,
		Vector aliases,
		SpeciesProperty property,
		boolean historicalActive) {

		Vector histories = new Vector();

		// Previous references are recorded before any change. Next references are filled in at the
		// end from the same history entries.
		SBEventReferenceHistory history = new SBEventReferenceHistory();
		history.setAlias(alias);
		history.setPrevReference((Species) alias.getOriginalSpecies());
		histories.add(history);

		// when ElementSpeciesAlias
		if (alias instanceof ElementSpeciesAlias) {
			speciesAliasRemovedAndChangeComplexProperty(
				(ElementSpeciesAlias) alias);
		} 
		// when ComplexSpeciesAlias
		else {
			complexSpeciesAliasRemoved((ComplexSpeciesAlias) alias);
		}

		if (aliases != null) {
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias a = (SpeciesAlias) aliases.elementAt(i);
				// The selected alias was handled above. Skipping it here keeps it from being
				// processed twice.
				if (a != alias) {
					SBEventReferenceHistory h =
						new SBEventReferenceHistory();
					h.setAlias(a);
					h.setPrevReference((Species) a.getOriginalSpecies());
					histories.add(h);

					if (a instanceof ElementSpeciesAlias) {
						speciesAliasRemovedAndChangeComplexProperty(
							(ElementSpeciesAlias) a);
					} else {
						complexSpeciesAliasRemoved((ComplexSpeciesAlias) a);
					}
				}
			}
		}

		// setNewProperty
		setNewProperty(alias, property);

		// The historical species is set only for the first change, and cleared again at the end
		// only in that case, so an earlier value is kept.
		boolean isFirstChange = (alias.getHistoricalSpecies() == null);

		// The species is written from the alias profile only when referring aliases are shared. If
		// the profile cannot be built, an empty history is returned and the remaining steps do not
		// run.
		if (aliases != null) {
			SpeciesProfile a_profile;
			try {
				a_profile = SpeciesProfile.createProfile(alias);
			} catch (Exception e) {
				sbframe.showErrorMessage(e.getMessage());
				return new Vector();
			}
			setSpeciesTo(species, a_profile);
			if (isFirstChange)
				alias.setHistoricalSpecies(species);
		}

		if (alias instanceof ElementSpeciesAlias) {
			speciesAliasAddedAndChangeComplexProperty(
				(ElementSpeciesAlias) alias);
		} else {
			complexSpeciesAliasAdded((ComplexSpeciesAlias) alias);
		}

		// when multi alias need to set
		if (aliases != null) {
			for (int i = 0; i < aliases.size(); i++) {
				SpeciesAlias a = (SpeciesAlias) aliases.elementAt(i);
				if (a != alias) {
					setNewProperty(a, property);
					if (a instanceof ElementSpeciesAlias) {
						speciesAliasAddedAndChangeComplexProperty(
							(ElementSpeciesAlias) a);
					} else {
						complexSpeciesAliasAdded((ComplexSpeciesAlias) a);
					}
				}
			}
		}

		for (int i = 0; i < histories.size(); i++) {
			SBEventReferenceHistory h =
				(SBEventReferenceHistory) histories.elementAt(i);
			SpeciesAlias a = (SpeciesAlias) h.getAlias();
			h.setNextReference((Species) a.getOriginalSpecies());
		}

		if (isFirstChange)
			alias.setHistoricalSpecies(null);

		// Histories from reconfirming species ids are appended after the reference histories.
		histories.addAll(reconfirmSpeciesID(0));

		// restore the activity the alias had before the change
		alias.setActive(historicalActive);
		alias.update();
		gStructure.updateLinks();
		sbframe.repaintFrameContents();


		if(isInCellDesignerApplication) {
			    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			    sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			    setTreeNode();
		}
		return histories;

	}

	/**
	 * only need to invoke setProperty and paint with reset(shape);
	 * @param alias SpeciesAlias
	 * @param newProperty SpeciesPrperty
	 */
	private void setNewProperty(
		SpeciesAlias alias,
		SpeciesProperty newProperty) {

		SpeciesShape shape = (SpeciesShape) alias.getGFramedShape();
		// A deep clone is handed to each shape, so aliases never share one property object. The
		// alias frame follows the bounds the shape computes for the new property.
		Rectangle2D.Double newBounds = shape.setProperty(newProperty.deepClone());

		// get bounds
		alias.setFramePosition(newBounds.x, newBounds.y);
		alias.setFrameSize(newBounds.width, newBounds.height);
		alias.update();
		
		// The structure is reset after the frame changes, and the alias is updated again
		// afterwards so it reflects the reset.
		gStructure.reset(alias);
		sbframe.needsRepaint(alias.getRepaintBounds());
		alias.update();

		sbframe.repaintFrameContents();

	}
	
	/**
	 * get alias of current selected compartment Alias
	 * @return CompartmentAlias(CompartmentAlias) if single compartment is selected, or null
	 */
	public CompartmentAlias getSelectedClosedCompartmentAlias() {
		// check no more or less than one
		if (editor.getSelecteds().size() != 1)
			return null;
		// check it's conpartment
		if (!(editor.getSelecteds().elementAt(0) instanceof ClosedCompartmentAlias))
			return null;

		CompartmentAlias alias =
			(CompartmentAlias) editor.getSelecteds().elementAt(0);
		// Only closed compartments with a symbol qualify.
		if (alias.getSymbol() != null)
			return alias;

		return null;
	}

	/**
	 * change selected compartment
	 *
	 */
	public void changeSelectedCompartmentAliasType() {
		CompartmentAlias alias = getSelectedClosedCompartmentAlias();
		if (alias != null) {
			SBEventProperty property = new SBEventProperty();
			Point2D.Double oldPoint = null;
			
			// The name image position is taken before and after the type change, so the event
			// keeps both. Either may be null when there is no name image.
			NameImage nameImage = alias.getCompartmentNameImage();
			if(nameImage != null) oldPoint = (Point2D.Double)nameImage.getFramePosition();
			
			property.oldPoint = oldPoint;

			SBEvent event =
				new SBEvent(12, alias, property);
			Vector histories = changeCompartmentAliasType(alias);
			
			Point2D.Double newPoint = null;
			nameImage = alias.getCompartmentNameImage();
			if(nameImage != null) newPoint = (Point2D.Double)nameImage.getFramePosition();
			property.newPoint = newPoint;
			
			event.addReferenceHistories(histories);
			recorder.record(event);
		}
	}

	/**
	 * change compartmentAlias Type
	 * @param alias selected CompartmentAlias
	 * @return Vector Historical of compartmentalias
	 */
	protected Vector changeCompartmentAliasType(CompartmentAlias alias) {

		String type = alias.getSymbol().getCode();
		// Toggles between SQUARE and OVAL. Any code other than SQUARE becomes SQUARE.
		String newType = "SQUARE";
		if (type.equals(newType))
			newType = "OVAL";

		SBSymbol newSymbol = SBFactory.createSymbol(newType);

		// for preserve compartmentshapepainting
		CompartmentSymbol newCSymbol = (CompartmentSymbol) newSymbol;
		CompartmentSymbol oldSymbol = (CompartmentSymbol) alias.getSymbol();
		newCSymbol.getMembrane().setThickness(
			oldSymbol.getMembrane().getThickness());
		newCSymbol.getMembrane().setOuterLineWidth(
			oldSymbol.getMembrane().getOuterLineWidth());
		newCSymbol.getMembrane().setInnerLineWidth(
			oldSymbol.getMembrane().getInnerLineWidth());
		newCSymbol.setCompartmentShapePainting(
			oldSymbol.getComparmentShapePainting());

		if (newSymbol != null) {
			try {
				alias.setSymbol(newSymbol);
				((GElement) alias).update();
				NameImage nameImage = alias.getCompartmentNameImage();
				if(nameImage != null) nameImage.resetPosition();
			} catch (Exception e) {
				sbframe.showErrorMessage(
					e.getMessage() + "\nChange skipped");
				return new Vector();
			}
		}

		// recalcurate position and size!!
		gStructure.reset((GElement) alias);

		// isOuter should be recalcuratd!
		resetOutsideOf(alias);

		// A clone, so adding previous inners does not change the container's own target list.
		// Entries already present are not added twice.
		Vector currentAndPrevInners =
			(Vector) ((GContainer) alias).getTargets().clone();
		Vector prevInners = getPreviousInners(alias);

		for (int i = 0; i < prevInners.size(); i++) {
			Object obj = prevInners.elementAt(i);
			if (!currentAndPrevInners.contains(obj))
				currentAndPrevInners.add(obj);
		}

		//-- link recalcurated 
		Vector histories = resetCompartmentOrOutsideOf(currentAndPrevInners);

		sbframe.repaintFrameContents();

		return histories;
	}

/**
 * Flag 1 or 3 renames the compartment shared by every alias that refers to it. Any other flag
 * changes only this alias and leaves the others on the old compartment. Either way one undoable
 * event is recorded.
 */
public void changeCompartmentProperty(CompartmentAlias alias,String newName,int flag){
	Rectangle2D redrawarea=null;
	try {
		// The repaint area starts null and grows by union. Bounds that cannot be computed are
		// skipped rather than aborting the rename.
		Rectangle2D redrawareatmp=alias.getCompartmentMaxRepaintBounds();
		redrawarea=GUtil.union(redrawarea, redrawareatmp);
	} catch (Exception e) {
	}
	
	Compartment compartment=alias.getOriginalCompartment();
	//変更前のannotationを取っておく。
	if (compartment==null){
		sbframe.showErrorMessage("original compartment of alias("+((GElement)alias).getName()+") not found");
		return;
		}
	CompartmentAnnotation cExt = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(this, compartment,null);
	SBEventProperty ev_property=new SBEventProperty();
	ev_property.oldName=cExt.getCompartmentName();
	ev_property.newName=newName;
	Vector aliases = cExt.getReferingAliases();
	if((flag==3) || flag==1) {//全て変更する
		// Old label positions must be captured before the change, in the same order as newpoints:
		// this alias first, then each referring alias.
		Vector oldpoints=new Vector();
		oldpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		for(int i=0; i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			oldpoints.addElement(ca.getCompartmentNameImage().getFramePosition());
		 }
		ev_property.oldPoints=oldpoints;
		Vector histories=changeCompartmentProperty(alias,compartment,aliases,newName);
		Vector newpoints=new Vector();
		newpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		for(int i=0; i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			newpoints.addElement(ca.getCompartmentNameImage().getFramePosition());
			try {
				Rectangle2D redrawareatmp=ca.getCompartmentMaxRepaintBounds();
				redrawarea=GUtil.union(redrawarea, redrawareatmp);
			} catch (Exception e) {
			}
		 }
                ev_property.newPoints=newpoints;
		// The event keeps the shared aliases so that undo can restore all of them together.
		SBEvent event=new SBEvent(13,alias,compartment,aliases,ev_property);
		event.addReferenceHistories(histories);
		recorder.record(event);
	} else {//変更されるalias以外をアイソレートする
		Vector oldpoints=new Vector();
		oldpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		ev_property.oldPoints=oldpoints;
		Vector histories=changeCompartmentProperty(alias,compartment,null,newName);
		Vector newpoints=new Vector();
		newpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		ev_property.newPoints=newpoints;
		// A null alias list marks this event as affecting only the one alias.
		SBEvent event=new SBEvent(13,alias,compartment,null,ev_property);
		event.addReferenceHistories(histories);
		recorder.record(event);
	}
	
	try
	{
		Point2D.Double pnt=null;
		// The recalculation works on a copy, so the live position changes only through the setter
		// below. A failure anywhere in this block skips the repaint but keeps the recorded change.
		pnt=(Point2D.Double)alias.getCompartmentNameImage().getFramePosition().clone();
		pnt=alias.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
		alias.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x,pnt.y);
		Rectangle2D redrawareatmp=alias.getCompartmentMaxRepaintBounds();
		redrawarea=GUtil.union(redrawarea, redrawareatmp);
		// The aliases list comes from the annotation in both branches, so label positions are
		// recalculated for every referring alias, even in the single-alias case.
		for(int i=0; aliases!=null && i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			pnt=(Point2D.Double)ca.getCompartmentNameImage().getFramePosition().clone();
			pnt=ca.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
			ca.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x,pnt.y);
			redrawareatmp=ca.getCompartmentMaxRepaintBounds();
			redrawarea=GUtil.union(redrawarea, redrawareatmp);
		}
		if(gStructure!=null){
			gStructure.callbyuserRepaint(redrawarea);
		}
	} catch (Exception e) {
	}
	
	
}
/**
 * Rebinds the alias, and every other alias in the list when one is given, to a compartment for the
 * new name. It returns one history entry per rebound alias, followed by the entries for their
 * contained targets.
 */
protected Vector changeCompartmentProperty(CompartmentAlias alias,Compartment compartment,Vector aliases,String name)
{
		Vector histories=new Vector();

		// The previous reference must be captured before removeCompartmentOf detaches the alias.
		SBEventReferenceHistory history=new SBEventReferenceHistory();
		history.setAlias((GElement)alias);
		history.setPrevReference(alias.getOriginalCompartment());
		histories.add(history);

		removeCompartmentOf(alias);
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
			CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				// The list may contain the alias itself. Skipping it keeps it from being detached,
				// recorded or renamed twice.
				if(a != alias) {
					SBEventReferenceHistory h=new SBEventReferenceHistory();
					h.setAlias((GElement)a);
					h.setPrevReference(a.getOriginalCompartment());
					histories.add(h);

					removeCompartmentOf(a);
				}
			}
		}

		setNewName(alias,name);
		// The historical compartment is set only for the duration of this call, and only if it was
		// not already set. It is cleared at the end so an outer caller's value survives.
		boolean isFirstChange = alias.getHistoricalCompartment()==null;
		if(aliases!=null){
			// The shared compartment object itself is renamed only when all aliases change. In the
			// single-alias case setCompartmentOf has to find or create a compartment for the new
			// name.
			setCompartmentTo(compartment,name);
		if(isFirstChange){
				alias.setHistoricalCompartment(compartment);
			}
		}
		setCompartmentOf(alias);// 選択したalias用にcompartmentをセットする。
		// 選択したaliasと同じ名前の他のaliasも同様にする。
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
				CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				if(a != alias) {
					setNewName(a,name);
					setCompartmentOf(a);
				}
			}
		}
		// record the new compartment each alias refers to
		for(int i=0; i<histories.size(); i++){
			SBEventReferenceHistory h=(SBEventReferenceHistory)histories.elementAt(i);
			CompartmentAlias a = (CompartmentAlias)h.getAlias();
			h.setNextReference(a.getOriginalCompartment());
		}
		if(isFirstChange){
			alias.setHistoricalCompartment(null);
		}

		// Contained species may now belong to a different compartment. Their reassignments are
		// appended to the same histories so that undo reverts them too.
		Vector v1=resetCompartmentOrOutsideOf(((GContainer)alias).getTargets());
		histories.addAll(v1);
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
				CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				if(a != alias) {
					Vector v2=resetCompartmentOrOutsideOf(((GContainer)a).getTargets());
					histories.addAll(v2);
				}
			}
		}
		// List panels exist only inside the full application. The change notification below is
		// sent in every case.
		if(isInCellDesignerApplication){
				sbmlPanelLists.getSBaseListPanel(3).updateDialog();
				sbmlPanelLists.getSBaseListPanel(2).updateDialog();
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			setTreeNode();
		}
		MainWindow.getLastInstance().SBaseChanged(compartment);
		return histories;
}
public void setNewName(CompartmentAlias alias, String name){
	alias.setCompartmentName(name);// name を設定する。
	((GElement)alias).update();
	sbframe.needsRepaint(((GElement)alias).getRepaintBounds());
}

/*
 * return true if same name exists.
 *@param name
 */
//############################################################
//####  Protein
private boolean rejectSameName(String name, Protein skip)
{
	Protein same = namespace.getCorrespondingProtein(name, skip);
	if(same == null){
		return false;
	}else{
		SBaseDialog pDialog =
			proteinListPanel.getElementDialog();
		JOptionPane.showMessageDialog(pDialog,
					"Same named protein exits. please rename.",
					"same name exists",
					JOptionPane.WARNING_MESSAGE);
		return true;
	}

}

private void proteinAdded(Protein protein){
	// A duplicate name undoes the addition by removing the protein from both the list and the
	// hash. Otherwise it gets a fresh generated ID, and a failure to set that ID is ignored.
	if(rejectSameName(protein.getName(), protein)){
		LibSBMLUtil.removeSBase(protein, listOfProteins);
		hashProtein.remove(protein);
	}else{
		String id=namespace.createNewProteinId();
		try {
			protein.setId(id);
		} catch (Exception e) {
// ★★★★★★エラーの時にnameを判定して変更した方が良いかも　要検討
		}
	}
	if(isInCellDesignerApplication){
			proteinListPanel.updateDialog();
		}
	}

private void proteinRemoved(Protein protein){
	}

/**
 * Collects the mono shapes that draw this protein. For a complex this means every inner mono that
 * points at it. Any inconsistency between aliases and properties throws, and the caller then
 * abandons the update.
 */
private Vector getReferingMonoSpeciesShapes(Protein protein)throws Exception{
	Vector rtn=new Vector();
	Vector aliases=protein.getReferences();
	for(int i=0; i<aliases.size(); i++){
		SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
		SpeciesShape shape=(SpeciesShape)alias.getGFramedShape();
		if (shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty=(MonoSpeciesProperty)shape.getProperty();
			if (!(monoProperty.getType().equals("PROTEIN"))){
				throw new Exception("getReferingMonoSpeciesShapes(), type is not Protein at alias="+alias.getName());
			}
			Protein p=monoProperty.getProtein();
			if (p!=protein){
				throw new Exception("getReferingMonoSpeciesShapes(), property.getProtein()!=protein at alias="+alias.getName());
				}
			rtn.add(shape);
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty=(ComplexSpeciesProperty)shape.getProperty();
			Vector InnerAliases=complexProperty.getSpeciesAliases();
			boolean isAdded=false;
			for(int k=0; k<InnerAliases.size(); k++){
				SpeciesAlias a=(SpeciesAlias)InnerAliases.elementAt(k);
				SpeciesShape mono=(SpeciesShape)a.getGFramedShape();
				MonoSpeciesProperty monoProperty=(MonoSpeciesProperty)mono.getProperty();
				if (monoProperty.getType().equals("PROTEIN")){
					Protein p=monoProperty.getProtein();
					if (p==protein){
						rtn.add(mono);
						isAdded=true;
					}
				}
			}
			if (!isAdded){
				throw new Exception("getReferingMonoSpeciesShapes(), complex contains no refering protein at alias="+alias.getName());
				}
			}
	}
	return rtn;
}

public void proteinUpdated(Protein protein,Protein newProtein){
		// The name check excludes the protein being edited, so keeping the same name is allowed.
		if(rejectSameName(newProtein.getName(), protein)){
			return;
		}
		Vector aliases=protein.getReferences();
		Vector monos=null;
		try {
			monos=getReferingMonoSpeciesShapes(protein);
		} catch (Exception e) {
			sbframe.showErrorMessage(e.getMessage());
			return;
		}

		SBEventProperty property=new SBEventProperty();
		property.oldProtein=protein.deepClone();
		property.newProtein=newProtein;

		Vector histories=new Vector();
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			Species s=alias.getOriginalSpecies();
			SBEventReferenceHistory history=new SBEventReferenceHistory();
			history.setAlias(alias);
			history.setPrevReference(s);
			histories.add(history);
			// The historical species is set only while updateProtein runs and cleared after the
			// next references are taken.
			alias.setHistoricalSpecies(s);
		}

		// Deep clones hold the pre-edit state for undo. Every new property is derived from a
		// clone, never from the live property.
		Vector oldProperties=new Vector();
		for(int i=0; i<monos.size(); i++){
			MonoSpeciesShape mono=(MonoSpeciesShape)monos.elementAt(i);
			oldProperties.add(mono.getProperty().deepClone());
		}

		Vector newProperties=new Vector();
		
		Vector newResidues  = newProtein.getListOfModificationResidues();
		
		// Each of the three passes appends one property per mono shape, so newProperties holds
		// three entries per shape in pass order. updateProtein pairs monos with newProperties by
		// index.
		for (int i = 0; i < oldProperties.size(); i++){
			MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();

			Vector oldModifications = oldProperty.getModifications(); 
			Vector newModifications = new Vector(); 


			// Keeps, in the new protein's residue order, the first old modification on each
			// residue that still exists. For example, new residues [r1, r3] with old modifications
			// on r1, r2 and r3 yield the modifications on r1 and r3.
			for (int k = 0; k < newResidues.size(); k++){
			  ModificationResidue rs = (ModificationResidue)newResidues.get(k);
			  String rsId = rs.getId();
			  
			  for (int s = 0; s < oldModifications.size(); s++){
			    Modification m = (Modification)oldModifications.elementAt(s);
			    if (m.getResidue().equals(rsId)){
			      newModifications.add(m);
			      break;
			    }
			  }
			}

			newProperty.setModifications(newModifications); // 修飾のみ反映させる
			newProperties.add(newProperty);
		}
		
		// binsingRegionsの比較関連付け
		
		Vector newBindingRegiones  = newProtein.getListOfBindingRegiones();
		 for (int i = 0; i < oldProperties.size(); i++){
			MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();

			Vector oldModifications = oldProperty.getModifications(); 
			Vector newModifications = new Vector(); 


			// Same filtering, keyed by binding region ID instead of residue.
			for (int k = 0; k < newBindingRegiones.size(); k++){
			  BindingRegion rs = (BindingRegion)newBindingRegiones.get(k);
			  String rsId = rs.getId();
			  
			  for (int s = 0; s < oldModifications.size(); s++){
			    Modification m = (Modification)oldModifications.elementAt(s);
			    if (m.getBindingRegion().equals(rsId)){
			      newModifications.add(m);
			      break;
			    }
			  }
			}

			newProperty.setModifications(newModifications); // 修飾のみ反映させる
			newProperties.add(newProperty);
		}
			Vector newStructuralStates=newProtein.getListOfStructuralStates();
			for (int i = 0; i < oldProperties.size(); i++){
				MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
				MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();
				Vector oldStructuralStates=oldProperty.getStructuralStates();
				Vector newAddStructuralStates=new Vector();
			
				// Keeps the old structural states whose state string is still offered by the new
				// protein, in the new protein's order.
				for (int k = 0; k < newStructuralStates.size(); k++){
					StructuralState structuralState = (StructuralState)newStructuralStates.get(k);
					String state=structuralState.getState();
				
					for (int s = 0; s < oldStructuralStates.size(); s++){
						StructuralState m= (StructuralState)oldStructuralStates.elementAt(s);
						if(m.getState().equals(state)){
							newAddStructuralStates.add(m);
							break;
							}
						}
					}
				newProperty.setStructuralStates(newAddStructuralStates);
				newProperties.add(newProperty);
				}
		
		updateProtein(protein,aliases,monos,newProtein,newProperties);
		// set new history
		for(int i=0; i<histories.size(); i++){
			SBEventReferenceHistory history=(SBEventReferenceHistory)histories.elementAt(i);
			SpeciesAlias alias=(SpeciesAlias)history.getAlias();
			history.setNextReference(alias.getOriginalSpecies());
		}
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			alias.setHistoricalSpecies(null);
		}

		property.oldVector=oldProperties;
		property.newVector=newProperties;

		SBEvent event=new SBEvent(14,protein,aliases,monos,property);
		event.addReferenceHistories(histories);
		recorder.record(event);
		MainWindow.getLastInstance().SBaseChanged(protein);
	}

	/**
	  * @param p ,This name is refering by monoSpeciesProperty
	  * @param aliases,
	  * @param monos
	  * @param newValue
	  */
public void updateProtein(Protein p,Vector aliases, Vector monos,
			  Protein newValue,Vector newProperties){
		// Any null argument, or a rejected value, leaves the model untouched without a message.
		if(p == null){
			return;
		}
		if(aliases == null){
			return;
		}
		if(monos == null){
			return;
		}
		if(newValue == null){
			return;
		}
		if(newProperties ==null){
			return;
		}

		if(! changeProteinToNewValue(p, newValue)){
			return;
		}

		// set name to each species which refers protein.
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			// Every referring species takes the protein's name so that the SBML names stay in step
			// with the drawing.
			alias.getOriginalSpecies().setName(p.getName());
		}
		for(int i=0; i < monos.size(); i++){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			SpeciesProperty property = (SpeciesProperty) newProperties.elementAt(i);

			((MonoSpeciesProperty)property).setName(p.getName());// 名前を合わせる
			mono.setProperty(property.deepClone());
			mono.resetShape();
			try {
				SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);//TODO needs check.
				SpeciesAnnotation spanno = (SpeciesAnnotation)
						hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId());				
					// A missing annotation for a species is ignored and does not stop the
					// remaining shapes.
					spanno.setSpeciesProperty(mono.getProperty());


			} catch (Exception e) {
			}

		}

		if(sbframe!=null){
			 sbframe.repaintFrameContents();
		 }
		// update selected data element.
		if(proteinListPanel != null){
			proteinListPanel.updateDialog();

		}
		if(sbmlPanelLists != null){
			if(sbmlPanelLists.getSBaseListPanel(3)!=null){
				sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			}
		}
		if(proteinListPanel != null){
			if(proteinListPanel.getElementDialog()!=null){
				proteinListPanel.getElementDialog().repaint();
			}
		}
	}
	/**修飾状態などの構造、光点など生物種固有の差別化表現 について、、
	 * somenone に newValue(表現) を反映させる。
	 * @param someone 差別化点を与えるObject
	 * @param newValue 差別化点
	 * @return someone に反映された場合にtrue
	 */
	public static final boolean changeProteinToNewValue(Protein someone,Protein newValue){
		return changeProteinToNewValue(someone,newValue,true);
	}
	/**
	 * With the check enabled, the new value is first applied to a throwaway Protein, so a value
	 * that throws is rejected before the target is modified. Without the check, an exception can
	 * leave the target partly changed.
	 */
	public static final boolean changeProteinToNewValue(Protein someone,Protein newValue,boolean DoCheckBeforeChange){
		try {
			if(DoCheckBeforeChange && !changeProteinToNewValue(new Protein(), newValue,false)){
				return false;
			}

			someone.setId(newValue.getId());
			someone.setName(newValue.getName());
			someone.setType(newValue.getType());
			// The list objects are refilled in place rather than replaced. The entries are shared
			// with newValue, not cloned.
			Vector pList = someone.getListOfModificationResidues(); 
			Vector newList = newValue.getListOfModificationResidues();
			pList.clear();
			for (int i = 0; i < newList.size(); i++) {
			pList.add(newList.get(i));
			}
			// binding coding
			 Vector pList2 = someone.getListOfBindingRegiones();
			 Vector newList2 = newValue.getListOfBindingRegiones();
			 pList2.clear();
			 for (int i = 0; i < newList2.size(); i++) {
				  pList2.add(newList2.get(i));
				}
			 	Vector pList3 = someone.getListOfStructuralStates();
			 	Vector newList3 = newValue.getListOfStructuralStates();
			 	pList3.clear();
			 	for (int i = 0; i < newList3.size(); i++) {
			 		pList3.add(newList3.get(i));
				 }
		} catch (Exception e) {
			return false;
		}
		return true;
	}

private void geneAdded(Gene gene){
	// A duplicate gene name removes the gene again. Otherwise it gets a fresh generated ID, and a
	// failure to set that ID is ignored.
	if(rejectSameName(gene.getName(), gene)){
		LibSBMLUtil.removeSBase(gene, listOfGenes);
		hashGene.remove(gene);
	}else{
		String id=namespace.createNewGeneId();
		try {
			gene.setId(id);
		} catch (Exception e) {
// ★★★★★★エラーの時にnameを判定して変更した方が良いかも　要検討
		}
	}
	if(isInCellDesignerApplication){
			geneListPanel.updateDialog();
		}
	}

/**
 * Returns true, after warning the user, when a gene other than skip already has this name.
 */
private boolean rejectSameName(String name, Gene skip)
{
	Gene same = namespace.getCorrespondingGene(name, skip);
	if(same == null){
		return false;
	}else{
		SBaseDialog pDialog =
			geneListPanel.getElementDialog();
		JOptionPane.showMessageDialog(pDialog,
					"Same named gene exits. please rename.",
					"same name exists",
					JOptionPane.WARNING_MESSAGE);
		return true;
	}

}

private void geneRemoved(Gene gene){
	}

    /**
     * Collects every mono shape that draws this gene, including those nested inside complexes.
     * Throws when a referring alias does not agree with the gene. Shapes that are neither mono nor
     * complex are skipped.
     */
    private Vector getReferingMonoSpeciesShapes(Gene gene) throws Exception {
        Vector rtn = new Vector();
        Vector aliases = gene.getReferences();
        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();

            if (shape instanceof MonoSpeciesShape) {
                MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();

                if (!monoProperty.getType().equals("GENE")) {
                    throw new Exception("getReferingMonoSpeciesShapes(), type is not Gene at alias=" + alias.getName());
                }

                Gene p = monoProperty.getGene();

                // The check is by identity, not by equals, so a mono must hold this exact Gene
                // instance.
                if (p != gene) {
                    throw new Exception("getReferingMonoSpeciesShapes(), property.getGene()!=gene at alias=" + alias.getName());
                }

                rtn.add(shape);
            } else if (shape instanceof ComplexSpeciesShape) {
                ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();

                Vector InnerAliases = complexProperty.getSpeciesAliases();
                // This is a local flag, separate from the field of the same name. It requires each
                // referring complex to hold at least one inner gene mono that points at this gene.
                boolean isAdded = false;

                for (int k = 0; k < InnerAliases.size(); k++) {
                    SpeciesAlias a = (SpeciesAlias)InnerAliases.elementAt(k);
                    SpeciesShape mono = (SpeciesShape)a.getGFramedShape();
                    MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)mono.getProperty();

                    if (monoProperty.getType().equals("GENE")) {
                        Gene p = monoProperty.getGene();

                        if (p == gene) {
                            rtn.add(mono);
                            isAdded = true;
                        }
                    }
                }

                // A complex in the reference list with no matching inner mono means the references
                // are inconsistent, so the whole update is refused.
                if (!isAdded) {
                    throw new Exception("getReferingMonoSpeciesShapes(), complex contains no refering gene at alias=" + alias.getName());
                }
            }
        }

        return rtn;
    }

    /**
     * Applies an edited gene to the model and records the change. Nothing is changed when the new
     * name clashes or the referring shapes are inconsistent.
     */
    public void geneUpdated(Gene gene, Gene newGene) {
        if (rejectSameName(newGene.getName(), gene)) {
            return;
        }

        Vector aliases = gene.getReferences();
        Vector monos;

        try {
            monos = getReferingMonoSpeciesShapes(gene);
        } catch (Exception e) {
            sbframe.showErrorMessage(e.getMessage());

            return;
        }

        SBEventProperty property = new SBEventProperty();
        // Cloned before updateGene runs, because updateGene overwrites the fields and region list
        // of gene in place.
        property.oldGene = gene.deepClone();
        property.newGene = newGene;

        Vector histories = new Vector();

        // The species of each alias is captured before the update. The alias also holds it as its
        // historical species while the update runs.
        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            Species s = alias.getOriginalSpecies();
            SBEventReferenceHistory history = new SBEventReferenceHistory();
            history.setAlias(alias);
            history.setPrevReference(s);
            histories.add(history);
            alias.setHistoricalSpecies(s);
        }

        Vector oldProperties = new Vector();

        // Deep copies are taken so that the old state kept in the event is not touched when the
        // shapes get new properties.
        for (int i = 0; i < monos.size(); i++) {
            MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
            oldProperties.add(mono.getProperty().deepClone());
        }

        Vector newProperties = new Vector();
        Vector newTranscriptions = newGene.getListOfRegions();
        for (int i = 0; i < oldProperties.size(); i++) {
            MonoSpeciesProperty oldProperty = (MonoSpeciesProperty)oldProperties.elementAt(i);

            MonoSpeciesProperty newProperty = (MonoSpeciesProperty)oldProperty.deepClone();
            Vector oldModifications = oldProperty.getModifications();
            Vector newModifications = new Vector();

            // Only modifications whose residue matches a region id of the new gene are kept, in
            // the order of the new region list. For example, regions [r1, r2] with old residues
            // [r2, r3, r1] give [r1, r2], and r3 is dropped.
            for (int k = 0; k < newTranscriptions.size(); k++) {
                ModificationRegion rs = (ModificationRegion)newTranscriptions.get(k);
                String rsId = rs.getId();

                for (int s = 0; s < oldModifications.size(); s++) {
                    Modification m = (Modification)oldModifications.elementAt(s);

                    if (m.getResidue().equals(rsId)) {
                        newModifications.add(m);
                        // At most one modification is taken per region, the first that matches.
                        break;
                    }
                }
            }

            newProperty.setModifications(newModifications);
            newProperties.add(newProperty);
        }

        // This must run after the snapshots above and before the next references are read below,
        // so that each history pairs the species before the change with the species after it.
        updateGene(gene, aliases, monos, newGene, newProperties);

        for (int i = 0; i < histories.size(); i++) {
            SBEventReferenceHistory history = (SBEventReferenceHistory)histories.elementAt(i);
            SpeciesAlias alias = (SpeciesAlias)history.getAlias();
            history.setNextReference(alias.getOriginalSpecies());
        }

        // The historical species is only needed while the update runs and is cleared once the
        // histories are complete.
        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            alias.setHistoricalSpecies(null);
        }

        property.oldVector = oldProperties;
        property.newVector = newProperties;

        SBEvent event = new SBEvent(26, gene, aliases, monos, property);
        event.addReferenceHistories(histories);

        recorder.record(event);

        // A failure while repainting is ignored, so the event is already recorded and SBaseChanged
        // still runs.
        if (gStructure != null) {
            try {
                gStructure.reconfirmSameIDAutoTagNeedToPaint();
                sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
            } catch (Exception ex) {
            }
        }

        MainWindow.getLastInstance().SBaseChanged(gene);
    }

    /**
     * Does nothing if any argument is null or if the gene cannot take the new values.
     * newProperties must be index-aligned with monos.
     */
    public void updateGene(Gene g, Vector aliases, Vector monos, Gene newValue, Vector newProperties) {
        if (g == null) {
            return;
        }

        if (aliases == null) {
            return;
        }

        if (monos == null) {
            return;
        }

        if (newValue == null) {
            return;
        }

        if (newProperties == null) {
            return;
        }

        // When this fails, the trial run has already failed and g is unchanged, so aliases and
        // shapes are left as they were.
        if (!changeGeneToNewValue(g, newValue)) {
            return;
        }

        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);

            // Every referring species is renamed to the gene's name.
            alias.getOriginalSpecies().setName(g.getName());
        }

        for (int i = 0; i < monos.size(); i++) {
            MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);

            // This sets the name on the element of newProperties itself, so the new vector
            // recorded in the event also carries the name.
            SpeciesProperty property = (SpeciesProperty)newProperties.elementAt(i);
            ((MonoSpeciesProperty)property).setName(g.getName());
            // Each shape receives its own copy and does not share the object kept in
            // newProperties.
            mono.setProperty(property.deepClone());
            mono.resetShape();

            //Update individual resources.
            try {
                SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
                // If no annotation is stored for the species id, the exception that follows is
                // ignored and the next mono is handled.
                SpeciesAnnotation spanno = (SpeciesAnnotation)hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId());
                spanno.setSpeciesProperty(mono.getProperty());
            } catch (Exception e) {
            }
        }

        if (sbframe != null) {
            sbframe.repaintFrameContents();
        }

        if (geneListPanel != null) {
            geneListPanel.updateDialog();
        }

        if ((sbmlPanelLists != null) && (sbmlPanelLists.getSBaseListPanel(3) != null)) {
            sbmlPanelLists.getSBaseListPanel(3).updateDialog();
        }

        if (geneListPanel != null && geneListPanel.getElementDialog() != null) {
            geneListPanel.getElementDialog().repaint();
        }
    }

    /**
     * Copies id, name, type and regions with a trial run first.
     */
    public static final boolean changeGeneToNewValue(Gene someone, Gene newValue) {
        return changeGeneToNewValue(someone, newValue, true);
    }

    /**
     * Returns false on any exception. With DoCheckBeforeChange false, the copy goes straight onto
     * someone, and a throw can leave it partly changed.
     */
    public static final boolean changeGeneToNewValue(Gene someone, Gene newValue, boolean DoCheckBeforeChange) {
        try {
            if (DoCheckBeforeChange) {
                // Trial run on a fresh gene before changing the real one.
                if (!changeGeneToNewValue((new Gene()), newValue, false)) {
                    return false;
                }
            }
            someone.setId(newValue.getId());
            someone.setName(newValue.getName());
            someone.setType(newValue.getType());
            Vector pList = someone.getListOfRegions();
            Vector newList = newValue.getListOfRegions();
            // The existing Vector instance is kept and refilled, so holders of that list see the
            // new regions. The region objects are shared with newValue, not copied.
            pList.clear();
            for (int i = 0; i < newList.size(); i++) {
                pList.add(newList.get(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A new RNA with a clashing name is taken out of the list and the hash again. Otherwise it
     * gets a fresh id from the namespace.
     */
    private void rnaAdded(RNA rna) {
        if (rejectSameName(rna.getName(), rna)) {
            LibSBMLUtil.removeSBase(rna, listOfRNAs);
            hashRNA.remove(rna);
        } else {
            // The id comes from the same generator that genes use.
            String id = namespace.createNewGeneId();

            try {
                rna.setId(id);
            } catch (Exception e) {
            }
        }

        // The panel exists only inside the application, so the refresh is limited to that case.
        if (isInCellDesignerApplication) {
            rnaListPanel.updateDialog();
        }
    }

    /**
     * Returns true and warns when another RNA already has this name. Passing the RNA itself as
     * skip keeps an unchanged name from clashing with itself.
     */
    private boolean rejectSameName(String name, RNA skip) {
        RNA same = namespace.getCorrespondingRNA(name, skip);

        if (same != null) {
            SBaseDialog pDialog = rnaListPanel.getElementDialog();
            JOptionPane.showMessageDialog(pDialog, "Same named gene exits. please rename.", "same name exists", JOptionPane.WARNING_MESSAGE);

            return true;
        } else {
            return false;
        }
    }

private void rnaRemoved(RNA rna) {
 }

    /**
     * Same rules as the gene version, but for RNA: monos must be of type RNA and hold this exact
     * RNA instance.
     */
    private Vector getReferingMonoSpeciesShapes(RNA rna) throws Exception {
        Vector rtn = new Vector();
        Vector aliases = rna.getReferences();

        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();

            if (shape instanceof MonoSpeciesShape) {
                MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();

                if (!monoProperty.getType().equals("RNA")) {
                    throw new Exception("getReferingMonoSpeciesShapes(), type is not RNA at alias=" + alias.getName());
                }

                RNA p = monoProperty.getRNA();

                if (p != rna) {
                    throw new Exception("getReferingMonoSpeciesShapes(), property.getRNA()!=rna at alias=" + alias.getName());
                }

                rtn.add(shape);
            } else if (shape instanceof ComplexSpeciesShape) {
                ComplexSpeciesProperty complexProperty = (ComplexSpeciesProperty)shape.getProperty();

                Vector InnerAliases = complexProperty.getSpeciesAliases();
                boolean isAdded = false;

                for (int k = 0; k < InnerAliases.size(); k++) {
                    SpeciesAlias a = (SpeciesAlias)InnerAliases.elementAt(k);
                    SpeciesShape mono = (SpeciesShape)a.getGFramedShape();
                    MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)mono.getProperty();

                    if (monoProperty.getType().equals("RNA")) {
                        RNA p = monoProperty.getRNA();

                        if (p == rna) {
                            rtn.add(mono);
                            isAdded = true;
                        }
                    }
                }

                if (!isAdded) {
                    throw new Exception("getReferingMonoSpeciesShapes(), complex contains no refering gene at alias=" + alias.getName());
                }
            }
        }

        return rtn;
    }

    /**
     * Follows the same steps and order as geneUpdated, for RNA.
     */
    public void rnaUpdated(RNA rna, RNA newRna) {
        if (rejectSameName(newRna.getName(), rna)) {
            return;
        }

        Vector aliases = rna.getReferences();
        Vector monos;

        try {
            monos = getReferingMonoSpeciesShapes(rna);
        } catch (Exception e) {
            sbframe.showErrorMessage(e.getMessage());

            return;
        }

        SBEventProperty property = new SBEventProperty();
        property.oldRNA = rna.deepClone();
        property.newRNA = newRna;

        Vector histories = new Vector();

        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            Species s = alias.getOriginalSpecies();
            SBEventReferenceHistory history = new SBEventReferenceHistory();
            history.setAlias(alias);
            history.setPrevReference(s);
            histories.add(history);
            alias.setHistoricalSpecies(s);
        }

        Vector oldProperties = new Vector();

        for (int i = 0; i < monos.size(); i++) {
            MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
            oldProperties.add(mono.getProperty().deepClone());
        }

        Vector newProperties = new Vector();
        Vector newTranscriptions = newRna.getListOfRegions();
        for (int i = 0; i < oldProperties.size(); i++) {
            MonoSpeciesProperty oldProperty = (MonoSpeciesProperty)oldProperties.elementAt(i);

            MonoSpeciesProperty newProperty = (MonoSpeciesProperty)oldProperty.deepClone();
            Vector oldModifications = oldProperty.getModifications();
            Vector newModifications = new Vector();

            // Keeps only the modifications whose residue is a region id of the new RNA, at most
            // one per region, in region order.
            for (int k = 0; k < newTranscriptions.size(); k++) {
                ModificationRegion rs = (ModificationRegion)newTranscriptions.get(k);
                String rsId = rs.getId();

                for (int s = 0; s < oldModifications.size(); s++) {
                    Modification m = (Modification)oldModifications.elementAt(s);

                    if (m.getResidue().equals(rsId)) {
                        newModifications.add(m);
                        break;
                    }
                }
            }

            newProperty.setModifications(newModifications);
            newProperties.add(newProperty);
        }

        // Must sit between capturing the previous references and reading the next ones.
        updateRNA(rna, aliases, monos, newRna, newProperties);

        for (int i = 0; i < histories.size(); i++) {
            SBEventReferenceHistory history = (SBEventReferenceHistory)histories.elementAt(i);
            SpeciesAlias alias = (SpeciesAlias)history.getAlias();
            history.setNextReference(alias.getOriginalSpecies());
        }

        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
            alias.setHistoricalSpecies(null);
        }

        property.oldVector = oldProperties;
        property.newVector = newProperties;

        SBEvent event = new SBEvent(27, rna, aliases, monos, property);
        event.addReferenceHistories(histories);

        recorder.record(event);

        if (gStructure != null) {
            try {
                gStructure.reconfirmSameIDAutoTagNeedToPaint();
                sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
            } catch (Exception ex) {
            }
        }

        MainWindow.getLastInstance().SBaseChanged(rna);
    }

    /**
     * Same contract as updateGene. newProperties must be index-aligned with monos.
     */
    public void updateRNA(RNA r, Vector aliases, Vector monos, RNA newValue, Vector newProperties) {
        if (r == null) {
            return;
        }

        if (aliases == null) {
            return;
        }

        if (monos == null) {
            return;
        }

        if (newValue == null) {
            return;
        }

        if (newProperties == null) {
            return;
        }

        if (!changeRnaToNewValue(r, newValue)) {
            return;
        }

        for (int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);

            alias.getOriginalSpecies().setName(r.getName());
        }

        for (int i = 0; i < monos.size(); i++) {
            MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);

            SpeciesProperty property = (SpeciesProperty)newProperties.elementAt(i);
            ((MonoSpeciesProperty)property).setName(r.getName());
            mono.setProperty(property.deepClone());
            mono.resetShape();

            //Updated individual resources.
            try {
                SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
                SpeciesAnnotation spanno = (SpeciesAnnotation)(hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId()));

                spanno.setSpeciesProperty(mono.getProperty());
            } catch (Exception netan) {
            }
        }

        if (sbframe != null) {
            sbframe.repaintFrameContents();
        }

        if (rnaListPanel != null) {
            rnaListPanel.updateDialog();
        }

        if ((sbmlPanelLists != null) && (sbmlPanelLists.getSBaseListPanel(3) != null)) {
            sbmlPanelLists.getSBaseListPanel(3).updateDialog();
        }

        if (rnaListPanel != null && rnaListPanel.getElementDialog() != null) {
            rnaListPanel.getElementDialog().repaint();
        }
    }

    public static final boolean changeRnaToNewValue(RNA someone, RNA newValue) {
        return changeRnaToNewValue(someone, newValue, true);
    }

    /**
     * Same trial-then-apply scheme as changeGeneToNewValue. The region Vector of someone is
     * refilled in place with elements shared with newValue.
     */
    public static final boolean changeRnaToNewValue(RNA someone, RNA newValue, boolean DoCheckBeforeChange) {
        try {
            if (DoCheckBeforeChange) {
                // Trial run on a fresh RNA before changing the real one.
                if (!changeRnaToNewValue((new RNA()), newValue, false)) {
                    return false;
                }
            }
            someone.setId(newValue.getId());
            someone.setName(newValue.getName());
            someone.setType(newValue.getType());
            Vector pList = someone.getListOfRegions();
            Vector newList = newValue.getListOfRegions();
            pList.clear();
            for (int i = 0; i < newList.size(); i++) {
                pList.add(newList.get(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A clashing name removes the new entry again. Otherwise it gets a fresh id from the generator
     * used for genes.
     */
    private void antisensernaAdded(AntiSenseRNA asrna) {
        if (rejectSameName(asrna.getName(), asrna)) {
            LibSBMLUtil.removeSBase(asrna, listOfAntiSenseRNAs);
            hashAntiSenseRNA.remove(asrna);
        } else {
            String id = namespace.createNewGeneId();

            try {
                asrna.setId(id);
            } catch (Exception e) {
            }
        }

        if (isInCellDesignerApplication) {
            antisensernaListPanel.updateDialog();
        }
    }

    /**
     * Returns true and warns when another antisense RNA has this name. The skip argument excludes
     * the entry itself.
     */
    private boolean rejectSameName(String name, AntiSenseRNA skip) {
        AntiSenseRNA same = namespace.getCorrespondingAntiSenseRNA(name, skip);

        if (same != null) {
            SBaseDialog pDialog = antisensernaListPanel.getElementDialog();
            JOptionPane.showMessageDialog(pDialog, "Same named AntiSenseRNA exits. please rename.", "same name exists", JOptionPane.WARNING_MESSAGE);

            return true;
        } else {
            return false;
        }
    }

private void antisensernaRemoved(AntiSenseRNA asrna) { }

	/**
	 * Collects the mono shapes that show this antisense RNA. A mono alias must itself be of type
	 * ANTISENSE_RNA and hold this exact instance, or an exception is thrown. A complex alias must
	 * contain at least one matching inner mono, and all matching inner monos are returned.
	 */
	private Vector getReferingMonoSpeciesShapes(AntiSenseRNA asrna) throws Exception{
		Vector rtn = new Vector();
		Vector aliases = asrna.getReferences();
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
			if(shape instanceof MonoSpeciesShape){
				MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)shape.getProperty();
				if(!monoProperty.getType().equals("ANTISENSE_RNA"))
					throw new Exception("getReferingMonoSpeciesShapes(), type is not AntiSenseRNA at alias="+alias.getName());
				AntiSenseRNA p = monoProperty.getAntiSenseRNA();
				if(p!=asrna)
					throw new Exception("getReferingMonoSpeciesShapes(), property.getAntiSenseRNA()"
							+"!=AntiSenseRNA at alias="+alias.getName());
				rtn.add(shape);
			}else if(shape instanceof ComplexSpeciesShape){
				ComplexSpeciesProperty complexProperty
					= (ComplexSpeciesProperty)shape.getProperty();
				Vector InnerAliases = complexProperty.getSpeciesAliases();
				// Per complex alias. It records whether any inner mono matched, so a complex that
				// lists the RNA without showing it is reported as an error.
				boolean isAdded = false;
				for(int k=0; k<InnerAliases.size(); ++k){
					SpeciesAlias a=(SpeciesAlias)InnerAliases.elementAt(k);
					SpeciesShape mono = (SpeciesShape)a.getGFramedShape();
					MonoSpeciesProperty monoProperty = (MonoSpeciesProperty)mono.getProperty();
					if(monoProperty.getType().equals("ANTISENSE_RNA")){
						AntiSenseRNA p = monoProperty.getAntiSenseRNA();
						if(p==asrna){
							rtn.add(mono);
							isAdded = true;
						}
					}
				}
				if(!isAdded)
					throw new Exception("getReferingMonoSpeciesShapes(), complex contains "
							+"no refering AntiSenseRNA at alias="+alias.getName());
			}
		}
		return rtn;
	}

	public void antisensernaUpdated(AntiSenseRNA asrna, final AntiSenseRNA newAntiSenseRNA){

		// if there is the same name
		if(rejectSameName(newAntiSenseRNA.getName(), asrna))
			return;

		// prepare data for events
		Vector aliases = asrna.getReferences();
		Vector monos;
		try{
			monos = getReferingMonoSpeciesShapes(asrna);
		}catch(Exception e){
			sbframe.showErrorMessage(e.getMessage());
			return;
		}
		SBEventProperty property = new SBEventProperty();
		// Cloned before the update so the recorded event still holds the pre-update values after
		// asrna is overwritten in place.
		property.oldAntiSenseRNA = asrna.deepClone();
		property.newAntiSenseRNA = newAntiSenseRNA;

		//prepare history of references of aliases
		Vector histories = new Vector();
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			Species s = alias.getOriginalSpecies();
			SBEventReferenceHistory history = new SBEventReferenceHistory();
			history.setAlias(alias);
			history.setPrevReference(s);
			histories.add(history);
			// The previous species is captured before the update, and the next species is captured
			// after it.
			alias.setHistoricalSpecies(s);
		}


		Vector oldProperties = new Vector();
		for(int i=0; i<monos.size(); ++i){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			// Deep copies, taken before updateAntiSenseRNA replaces the shapes' properties, form
			// the "before" state of the event.
			oldProperties.add(mono.getProperty().deepClone());
		}
		Vector newProperties = new Vector();
		//Declare vector of transcription
		Vector newTranscriptions;
		newTranscriptions = newAntiSenseRNA.getListOfRegions();
		for(int i=0; i<oldProperties.size(); ++i){
			MonoSpeciesProperty oldProperty = (MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty = (MonoSpeciesProperty)oldProperty.deepClone();
			//Declare vector of modifications(before update asRNA)
			Vector oldModifications;
			//Declare vector of modifications(after update asRNA)
			Vector newModifications;
			//Declare vector of original modifications
			oldModifications = oldProperty.getModifications();
			//Instance vector of modifications(after update asRNA
			newModifications = new Vector();
			// Keeps, in new-region order, the first old modification whose residue equals each
			// region id. Modifications on removed regions are dropped. For example, regions [r1,
			// r3] and old residues [r3, r2, r1] give [mod on r1, mod on r3].
			for(int k=0;k<newTranscriptions.size();k++){
				// Get new transcription
				ModificationRegion rs = (ModificationRegion)newTranscriptions.get(k);
				String rsId=rs.getId();
				//Select modification
				for(int s=0;s<oldModifications.size();++s){
					Modification m = (Modification)oldModifications.elementAt(s);
					if(m.getResidue().equals(rsId)==true){
						newModifications.add(m);
						break;
					}
				}
			}
			// Reset modifications
			newProperty.setModifications(newModifications);
			// Copy updated Monoproperty
			newProperties.add(newProperty);
		}

		// newProperties is index-aligned with monos; updateAntiSenseRNA pairs them by position.
		updateAntiSenseRNA(asrna, aliases, monos, newAntiSenseRNA, newProperties);
		// record the species each alias refers to after the update
		for(int i=0; i<histories.size(); ++i){
			SBEventReferenceHistory history = (SBEventReferenceHistory)histories.elementAt(i);
			SpeciesAlias alias = (SpeciesAlias)history.getAlias();
			history.setNextReference(alias.getOriginalSpecies());
		}
		// set reference to null
		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			alias.setHistoricalSpecies(null);
		}

		property.oldVector = oldProperties;
		property.newVector = newProperties;
		SBEvent event
			= new SBEvent(28, asrna, aliases, monos, property);
		event.addReferenceHistories(histories);
		recorder.record(event);

		if(gStructure!=null){
			try{
				gStructure.reconfirmSameIDAutoTagNeedToPaint();
				sbframe.repaintLogicalArea(sbframe.getLogicalViewArea());
			}catch(Exception e){}
		}
		MainWindow.getLastInstance().SBaseChanged(asrna);
	}

	public void updateAntiSenseRNA(AntiSenseRNA a, Vector aliases, Vector monos, AntiSenseRNA newValue, Vector newProperties){
		if(a==null)
			return;
		if(aliases==null)
			return;
		if(monos==null)
			return;
		if(newValue==null)
			return;
		if(newProperties==null)
			return;

		// If the copy fails, no names, shapes or panels are touched.
		if(!changeAntiSenseRNAToNewValue(a, newValue))
			return;

		for(int i=0; i<aliases.size(); ++i){
			SpeciesAlias	alias = (SpeciesAlias)aliases.elementAt(i);
			alias.getOriginalSpecies().setName(a.getName());
		}
		for(int i=0; i<monos.size(); ++i){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			SpeciesProperty property = (SpeciesProperty)newProperties.elementAt(i);
			((MonoSpeciesProperty)property).setName(a.getName());
			// The shape receives a clone rather than the instance held in newProperties for the
			// event.
			mono.setProperty(property.deepClone());
			mono.resetShape();
				try{
					SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
					// Mono i is paired with alias i. Any failure here, such as no annotation for
					// the species id, is ignored.
					SpeciesAnnotation spanno = (SpeciesAnnotation)hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId());
					spanno.setSpeciesProperty(mono.getProperty());
				}catch(Exception e){}
		}

		if(this.sbframe!=null)this.sbframe.repaintFrameContents();

		if(antisensernaListPanel!=null)antisensernaListPanel.updateDialog();
		if((sbmlPanelLists!=null)&&(sbmlPanelLists.getSBaseListPanel(3)!=null))
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
		if((antisensernaListPanel!=null)&&(antisensernaListPanel.getElementDialog()!=null))
			antisensernaListPanel.getElementDialog().repaint();

	}

	public static final boolean changeAntiSenseRNAToNewValue(AntiSenseRNA someone, AntiSenseRNA newValue){
		return changeAntiSenseRNAToNewValue(someone, newValue,true);
	}

	public static final boolean changeAntiSenseRNAToNewValue(AntiSenseRNA someone, AntiSenseRNA newValue, boolean DoCheckBeforeChange){
		try{
			if(DoCheckBeforeChange){
				// Dry run on a throwaway object, so a value that makes a setter throw leaves
				// someone unchanged.
				if(!changeAntiSenseRNAToNewValue(new AntiSenseRNA(), newValue,false))
				return false;
			}
			someone.setId(newValue.getId());
			someone.setName(newValue.getName());
			someone.setType(newValue.getType());
			Vector pList = someone.getListOfRegions();
			Vector newList = newValue.getListOfRegions();
			pList.clear();
			for(int i=0;i<newList.size();i++){
				// The region objects themselves are shared with newValue, not copied.
				pList.add(newList.get(i));
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}

    /**
     *  Linkのプロパティを変更します。<br>
     *  コンボボックスなどでこのメソッドを呼び出し、SBMLテーブル側へも反映されます。<br>
     *  戻るボタンなどでこのメソッドを呼び出す場合は、historicalSymbolにSBSymbolの
     *  初期オブジェクトを設定して下さい。
     *
     *  @param link 対象となるLink
     *  @param historicalSymbol 戻るボタンがクリックされたときだけ、SBSymbolの初期オブジェクトが渡されます
     *  @param newName 新しい名前
     *  @param newType 新しいタイプ
     *  @param newReversible 新しい向き
     *  @param newLineWidth 新しい線幅
     *  @param newColor 新しい色
     */
    public void changeLinkProperty(ReactionLink link
                          ,String newName
                          , String newType
                          , boolean newReversible
                          , double newLineWidth
                          , Color newColor
                          , SBSymbol historicalSymbol) {
        String newgatetype = "";
        String newmodificationtype = "";
        boolean bGatetypeisnotchanged = false;
        boolean bCalledbyThisMethod = false;


        // A type of the form "gate;modification", with ';' after the first character, marks the
        // compound form. The forwarding call at line 184 always builds it. In that form, lines
        // 397-405 take colour and width from a prototype, not from newLineWidth and newColor.
        if (newType.indexOf(";") > 0) {
            bCalledbyThisMethod = true;
        }
        if (link.getGLinkedShape() instanceof GLogicGate) {

            if (newType.indexOf(";") > 0) {
                newgatetype = newType.substring(0, newType.indexOf(";"));
                newmodificationtype = newType.substring(newType.indexOf(";") + 1);
            } else {
                newgatetype = newType;
            }

            // Only the gate part is compared. When it matches, lines 119 and 416 record the gate
            // and every child shape, so undo can refresh them all.
            bGatetypeisnotchanged = newgatetype.equals(((GLogicGate)link.getGLinkedShape()).getCode());

        }
        Reaction reaction = link.getParentReaction();
        if (reaction == null) {
            sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
            return;
        }
        String oldName = reaction.getName();
        String oldType = link.getSymbol().getCode();
        boolean oldReversible = reaction.getReversible();
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color oldColor = link.getGLinkedShape().getColor();
        SBSymbol newTempSymbol = SBFactory.createSymbol(newType);
        // Switching between Inhibition and StateTransition is refused silently: nothing is changed
        // or recorded.
        if ((newTempSymbol instanceof Inhibition && link.getSymbol() instanceof StateTransition) ||
                (newTempSymbol instanceof StateTransition && link.getSymbol() instanceof Inhibition)) {
            return;
        }
        // Taken before any change, so the final repaint also covers where the link used to be.
        Rectangle2D rect = link.getRepaintBounds();

        // For a gate, both types become "gateCode;realLineCode". A bare new gate type gets the
        // current line code. Then oldType.equals(newType) at line 142 is true only when neither
        // part changed.
        if (link.getGLinkedShape() instanceof GLogicGate) {
            oldType += ";" + ((SBSymbol)((GLogicGate)link.getGLinkedShape()).getRealLine()).getCode();
            if (newType.indexOf(";") <= 0) {
                newType += ";" + ((SBSymbol)((GLogicGate)link.getGLinkedShape()).getRealLine()).getCode();
            }
        }


        //Symbolのプロパティをrecorderに設定
        SBEventProperty property = new SBEventProperty();
        property.oldName = oldName;
        property.oldType = oldType;
        property.oldBoolean = oldReversible;
        property.oldDouble = oldLineWidth;
        property.oldColor = oldColor;
        property.oldObject = link.getSymbol();

        Vector oldSymbleVector = new Vector();
        if ((link.getGLinkedShape() instanceof GLogicGate) && bGatetypeisnotchanged) { //it means all the shapes need refresh
            property.oldObject = link.getGLinkedShape();
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                ReactionLink member = (ReactionLink)childrenLink.get(m);
                member.setHighlighted(false);
                member.update();
                oldSymbleVector.add(member.getGLinkedShape());
            }
        }
        property.oldVector = oldSymbleVector;

        property.newName = newName;
        property.newType = newType;
        property.newBoolean = newReversible;
        property.newDouble = newLineWidth;
        property.newColor = newColor;
        //Reactionのプロパティを設定

        if (link.isBaseLink()) {
            reaction.setName(newName);
            ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setReactionName(newName);
        }
        if (!oldType.equals(newType)) {
            //次に、基本となるLinkでSymbolの変更
            if (link.isBaseLink()) {
                if (link.isBaseLinkGate()) {
                    String temp = newType;
                    String sgType = temp.substring(0, temp.indexOf(";"));

                    ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setType(sgType);
                } else {
                    ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setType(newType);
                }
            }
            SBSymbol oldSymbol = link.getSymbol();
            // Capture these before setSymbol. Replacing the symbol also resets the targets, so the
            // process-node index and target position infos are needed at lines 372-388 to restore
            // them. Complex3 has three ends and StateTransition two; an end that throws leaves a
            // null slot.
            int iOldProcessNodeIdx = 0; // Transition
            GLinkPositionInfo[] glpInfoCompx3Old = new GLinkPositionInfo[3];
            if (oldSymbol instanceof GLinkedLineComplex3) {
                iOldProcessNodeIdx = ((GLinkedLineComplex3)oldSymbol).getPorcessNodeIndex();
                for (int i = 0; i < 3; i++) {
                    try {
                        glpInfoCompx3Old[i] = link.getTargetLinkPositionInfoAt(i);
                    } catch (Exception e) {
                    }
                }
            } else if (oldSymbol instanceof StateTransition) {
                iOldProcessNodeIdx = ((StateTransition)oldSymbol).getOmittedShapeIndex();
                for (int i = 0; i < 2; i++) {
                    try {
                        glpInfoCompx3Old[i] = link.getTargetLinkPositionInfoAt(i);
                    } catch (Exception e) {
                    }
                }
            }

            //a modification that belongs to a logic gate is changed through the gate link
            if (historicalSymbol == null &&
                    GLogicGate.isModification(link.getGLinkedShape()) &&
                    !((LinkedCreaseLine)link.getGLinkedShape()).isSingleLine()) {

                ReactionLink gateLink = (ReactionLink)((LinkedCreaseLine)link.getGLinkedShape()).getEndTarget();

                newType = ((GLogicGate)gateLink.getGLinkedShape()).getCode() + ";" + newType;

                changeLinkProperty(gateLink, newName, newType, newReversible, newLineWidth, newColor, historicalSymbol);
                return;
            }

            String newGateModificationType = "";
            if (link.getGLinkedShape() instanceof GLogicGate) {
                String temp = newType;
                newType = temp.substring(0, temp.indexOf(";"));
                newGateModificationType = temp.substring(temp.indexOf(";") + 1);
            }

            SBSymbol newSymbol = null;
            if (historicalSymbol != null) {
                newSymbol = historicalSymbol; // 戻るボタンなどにより
            } else {
                // createSymbol reads the global default connect policy. Forcing it to 0 here makes
                // a line whose old symbol used policy 0 keep it. The saved policy is put back at
                // line 223, so other creations are unaffected.
                int policy = GLinkedLine.getDefaultConnectPolicy();
                if (oldSymbol instanceof GLinkedCreaseLine) {
                    if (((GLinkedCreaseLine)oldSymbol).getConnectPolicy() == 0) {
                        GLinkedLine.setDefaultConnectPolicy(0);
                    }
                } else if (oldSymbol instanceof LinkedLineComplex3) {
                    if (((LinkedLineComplex3)oldSymbol).getConnectPolicy() == 0) {
                        GLinkedLine.setDefaultConnectPolicy(0);
                    }
                }
                newSymbol = SBFactory.createSymbol(newType); //create JAVA object type
                if (newSymbol instanceof GLinkedCreaseLine) {
                    // The new line is built with one more than the old edit-point count (e.g. 2
                    // points -> 3), so its point array has the old length. The copy loops index
                    // both arrays with the old length and rely on this.
                    int oldPointsLength = ((GEditable)oldSymbol).getEditPoints().length;
                    ((GLinkedCreaseLine)newSymbol).resetCreaseLineNumber(oldPointsLength + 1);
                } else if (newSymbol instanceof LinkedLineComplex3) {
                    GLinkedLineComplex3 complex3 = (GLinkedLineComplex3)oldSymbol;
                    GLinkedLine[] lines = complex3.getLines();
                    int[] num = new int[3];
                    for (int i = 0; i < num.length; i++) {
                        num[i] = ((GEditable)lines[i]).getEditPoints().length;
                    }

                    ((GLinkedLineComplex3)newSymbol).resetCreaseLineNumber(num[0] + 1, num[1] + 1, num[2] + 1);
                }
                GLinkedLine.setDefaultConnectPolicy(policy);
            }

            // changeGLogicGateProperty installs the new gate on the link itself. The symbol is
            // re-read from the link, and the rebuilt children's bounds join the repaint area.
            if (newSymbol instanceof GLogicGate) {
                rect = GUtil.union(rect, changeGLogicGateProperty(link,
                                                                   newType
                                                                   , GLogicGate.getModificationTypeByString(newGateModificationType)));
                newSymbol = link.getSymbol();
            }
            // An unknown type returns here before anything is recorded.
            if (newSymbol == null) {
                sbframe.showErrorMessage("createSymbol()==null type=" + newType + "\nChange skipped");
                return;
            }

            if (!(newSymbol instanceof GLogicGate)) {
                try {
                    // Gate symbols were already installed by changeGLogicGateProperty.
                    link.setSymbol(newSymbol); //Symbol を置き換えるときは、setTargetAtも同時に作用するため、あらかじめGLinkTargetを保持しておき、再設定します
                } catch (Exception e) {
                    sbframe.showErrorMessage("setting " + newType + " : " + e.getMessage() + "\nChange skipped");
                    return;
                }
            }



            // 基準Linkを変更(Symbolが変わると、終点を再設定する必要があります)
            if (link.isBaseLink()) {
                // Other links that target this base link (modifiers) must be re-attached to the
                // new symbol. ADD_PRODUCT hangs on its start end (index 0). Other lines use their
                // end (index 1), and a Complex3 uses the end of line 2.
                Vector links = gStructure.getLinks();

                for (int i = 0; i < links.size(); i++) {
                    ReactionLink rl = (ReactionLink)links.elementAt(i);
                    if (isLinkTarget(rl, link)) {
                        SBSymbol modifiresSymbol = rl.getSymbol();
                        if (modifiresSymbol instanceof GLinkedLine) {
                            GLinkedLineIndex lineIndex = ((GLinkedLine)modifiresSymbol).getEndLineIndex();
                            int index = 1;
                            if (modifiresSymbol.getCode().equals("ADD_PRODUCT")) {
                                lineIndex = ((GLinkedLine)modifiresSymbol).getStartLineIndex(); // ModifiresへのStartLineIndexを調べる
                                index = 0;
                            }
                            try {
                                GLinkTarget target = rl.getTargetAt(index);
                                ((GLinkedLine)modifiresSymbol).setTargetAt(target, index, lineIndex);
                            } catch (Exception e) {
                                sbframe.showErrorMessage(e.getMessage());
                            }
                        }
                        if (modifiresSymbol instanceof GLinkedLineComplex3) {
                            GLinkedLine gline = ((GLinkedLineComplex3)modifiresSymbol).getLine(2);
                            GLinkedLineIndex lineIndex = gline.getEndLineIndex();

                            try {
                                GLinkTarget target = rl.getTargetAt(2);
                                ((GLinkedLineComplex3)modifiresSymbol).setTargetAt(target, 2, lineIndex);
                            } catch (Exception e) {
                                sbframe.showErrorMessage(e.getMessage());
                            }
                        }
                    }
                }
            } else {
                // A non-base line keeps its old end target and the line index it was attached at.
                if (oldSymbol instanceof GLinkedLine && newSymbol instanceof GLinkedLine) {
                    GLinkedLineIndex lineIndex = ((GLinkedLine)oldSymbol).getEndLineIndex();
                    try {
                        GLinkTarget target = link.getTargetAt(1);
                        ((GLinkedLine)newSymbol).setTargetAt(target, 1, lineIndex);
                    } catch (Exception e) {
                        sbframe.showErrorMessage(e.getMessage());
                    }
                }

                if (oldSymbol instanceof GLinkedLineComplex3 && newSymbol instanceof GLinkedLineComplex3) {
                    GLinkedLine gline = ((GLinkedLineComplex3)oldSymbol).getLine(2);
                    GLinkedLineIndex lineIndex = gline.getEndLineIndex();

                    try {
                        GLinkTarget target = link.getTargetAt(2);
                        ((GLinkedLineComplex3)newSymbol).setTargetAt(target, 2, lineIndex);
                    } catch (Exception e) {
                        sbframe.showErrorMessage(e.getMessage());
                    }
                }
            }
            //copy the inner shape of old GEditable to the new one
            if ((oldSymbol instanceof GEditable) && (newSymbol instanceof GEditable)) {
                // updateLine(false) first, so the new points exist before the old positions are
                // copied onto them. Positions are cloned so the two symbols never share a Point2D.
                if (newSymbol instanceof GLinkedCreaseLine) {
                    (
                            (GLinkedCreaseLine)newSymbol
                    ).updateLine(false);
                    GEditPoint[] oldPoints = ((GEditable)oldSymbol).getEditPoints();
                    GEditPoint[] newPoints = ((GEditable)newSymbol).getEditPoints();
                    Point2D innerPos;
                    Point2D point;
                    for (int i = 0; i < oldPoints.length; i++) {
                        innerPos = oldPoints[i].getLocalPosition();
                        point = oldPoints[i].getPosition();
                        newPoints[i].setLocalPosition((Point2D.Double) innerPos.clone());
                        newPoints[i].setPosition(((Point2D.Double) point.clone()));
                    }
                } else if (newSymbol instanceof GLinkedLineComplex3) {
                    (
                            (GLinkedLineComplex3)newSymbol
                    ).updateShape(false);

                    GLinkedLine[] lines1 = ((GLinkedLineComplex3)oldSymbol).getLines();
                    GLinkedLine[] lines2 = ((GLinkedLineComplex3)newSymbol).getLines();
                    GEditPoint[] op = null;
                    GEditPoint[] np = null;
                    for (int i = 0; i < lines1.length; i++) {
                        op = ((GEditable)lines1[i]).getEditPoints();
                        np = ((GEditable)lines2[i]).getEditPoints();
                        Point2D point1;
                        Point2D point2;
                        for (int j = 0; j < op.length; j++) {
                            point1 = op[j].getLocalPosition();
                            point2 = op[j].getPosition();
                            np[j].setLocalPosition((Point2D.Double) point1.clone());
                            np[j].setPosition(((Point2D.Double) point2.clone()));
                        }
                    }
                    // The midpoint is copied separately, since it is not among the per-line edit
                    // points.
                    Point2D midPoint = ((GLinkedLineComplex3)oldSymbol).getMidPoint();
                    ((GLinkedLineComplex3)newSymbol).setMidCreasePoint(midPoint.getX(), midPoint.getY());
                } else if (newSymbol instanceof GLogicGate) {

                    LinkedCreaseLine oldLine = ((GLogicGate)oldSymbol).getRealLine();
                    LinkedCreaseLine newLine = ((GLogicGate)newSymbol).getRealLine();

                    newLine.updateShape(false);

                    GEditPoint[] oldPoints = oldLine.getEditPoints();
                    GEditPoint[] newPoints = newLine.getEditPoints();
                    Point2D innerPos;
                    Point2D point;
                    for (int i = 0; i < oldPoints.length; i++) {
                        innerPos = oldPoints[i].getLocalPosition();
                        point = oldPoints[i].getPosition();
                        newPoints[i].setLocalPosition((Point2D.Double) innerPos.clone());
                        newPoints[i].setPosition(((Point2D.Double) point.clone()));
                    }

                }
                //deactivate all of the editpoints of old link
                ((GEditable)oldSymbol).activateEditPoints(false);
                //activate only the editpoints of the new link if it is recording now
                if (historicalSymbol == null) {
                    ((GEditable)newSymbol).activateEditPoints(true);
                }
            }

            // Restore the process-node index captured at line 155, then re-attach each end with
            // its old position info. Ends that throw are left as setSymbol made them.
            if (newSymbol instanceof GLinkedLineComplex3) {
                ///Symbol の置き換え後、ProcessNode(CL-node) のインデックスを元に復帰します
                ((GLinkedLineComplex3)newSymbol).resetPorcessNode(newSymbol, iOldProcessNodeIdx);
                for (int i = 0; i < 3; i++) {
                    try {
                        ((GLinkedLineComplex3)newSymbol).setTargetAt(link.getTargetAt(i), i, glpInfoCompx3Old[i]);
                    } catch (Exception e) {
                    }
                }
            } else if (newSymbol instanceof StateTransition) {
                ((StateTransition)newSymbol).setRectangleIndex(iOldProcessNodeIdx);
                for (int i = 0; i < 2; i++) {
                    try {
                        ((StateTransition)newSymbol).setTargetAt(link.getTargetAt(i), i, glpInfoCompx3Old[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reversibility, like the name, is a reaction property, so it is set only from the base
        // link.
        if (link.isBaseLink()) {
            reaction.setReversible(newReversible);
            ((ReactionSymbol)link.getSymbol()).setReversible(newReversible);
        }

        if (bCalledbyThisMethod) {
            // The prototype from the modification type supplies one colour and width for the gate
            // and all its children.
            GLink  newsublink = (GLink)factory.createObject(newmodificationtype);
            ((GLogicGate)link.getGLinkedShape()).setColor(newsublink.getGLinkedShape().getColor());
            ((GLogicGate)link.getGLinkedShape()).setLineWidth(newsublink.getGLinkedShape().getLineWidth());
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                GLink childLink = (GLink)childrenLink.elementAt(m);
                childLink.getGLinkedShape().setColor(newsublink.getGLinkedShape().getColor());
                childLink.getGLinkedShape().setLineWidth(newsublink.getGLinkedShape().getLineWidth());
            }
        } else {
            link.getGLinkedShape().setLineWidth(newLineWidth);
            link.getGLinkedShape().setColor(newColor);
        }



        //recorderの処理
        property.newObject = link.getSymbol();
        Vector newSymbleVector = new Vector();
        if ((link.getGLinkedShape() instanceof GLogicGate) && bGatetypeisnotchanged) { //it means all the shapes need refresh
            property.newObject = link.getGLinkedShape();
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                ReactionLink member = (ReactionLink)childrenLink.get(m);
                member.setHighlighted(false);
                member.update();
                newSymbleVector.add(member.getGLinkedShape());
            }
        }
        property.newVector = newSymbleVector;
        // Event type 15 holds both old and new state, so undo can pass the old symbol back as
        // historicalSymbol.
        SBEvent event = new SBEvent(15, link, property);
        recorder.record(event);

        // The SBML list panel and tree exist only inside the application.
        if (isInCellDesignerApplication) {
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            setTreeNode();
        }

        rect = GUtil.union(gStructure.updateLinks(link), rect);
        gStructure.deselect(link, true);
        sbframe.needsRepaint(rect);
        MainWindow.getLastInstance().SBaseChanged(reaction);
    }

    /**
     * Replaces the gate symbol on link with a new gate of newType. The new gate keeps the old
     * header point, its children and its two end targets. Children whose modification type differs
     * from newModificationType are rebuilt. Returns a repaint area covering the link and every
     * rebuilt child.
     */
    private Rectangle2D changeGLogicGateProperty(ReactionLink link,
                            String newType
                            , int newModificationType) {
        SBSymbol newSymbol = SBFactory.createSymbol(newType);
        SBSymbol oldSymbol = link.getSymbol();
        Rectangle2D.Double rect = link.getRepaintBounds();

        GLogicGate gate = (GLogicGate)newSymbol;
        GLogicGate oldGate = (GLogicGate)oldSymbol;

        // Kept so the new gate reuses the same header point object at line 466. Children and
        // targets that refer to it stay valid.
        GCreasePoint headerPoint = oldGate.getHeaderPoint();

        gate.setModificationType(newModificationType);

        // One more crease segment than the old edit points, as at line 211.
        int oldPointsLength = ((GLogicGate)oldSymbol).getRealLine().getEditPoints().length;
        ((GLogicGate)newSymbol).getRealLine().resetCreaseLineNumber(oldPointsLength + 1);

        //        add all of the sublinks in the old logicgate to the new one
        (
                (GLogicGate)newSymbol
        ).addChildrenLink(
                ((GLogicGate)oldSymbol).getChildrenLink());

        // The new line starts at the old header position, so the gate does not move.
        Point2D.Double point = ((GLogicGate)oldSymbol).getHeaderPoint().getPosition();
        gate.getRealLine().setStartPoint(point);
        gate.setHeaderPoint(headerPoint);

        // End 0 attaches to the header point itself at offset 0.0. End 1 keeps the old real line's
        // end target and position info.
        GLinkPositionInfo pointPointInfo = new GLinkPositionInfo(0, 0.0);


        pointPointInfo.setElement(gate.getHeaderPoint());
        // A failure here is ignored, leaving the link with whatever was set before the exception.
        try {
            link.setSymbol(newSymbol);
            link.setTargetAt(gate.getHeaderPoint(), 0, point.x, point.y,
                             pointPointInfo);
            GLinkTarget endTarget = oldGate.getRealLine().getEndTarget();
            Point2D.Double endPoint = oldGate.getRealLine().getEndPoint();
            GLinkPositionInfo pif = oldGate.getRealLine().getEndLinkPositionInfo();
            link.setTargetAt(endTarget, 1, endPoint.x, endPoint.y, pif);
        } catch (Exception e) {
        }

        int size = gate.getChildrenLink().size();
        for (int i = 0; i < size; i++) {
            GLink childLink = (GLink)gate.getChildrenLink().elementAt(i);
            // Children that already have the requested modification type are left untouched and
            // not repainted.
            if (GLogicGate.getModificationType(childLink.getGLinkedShape()) != newModificationType) {
                rect = GUtil.union(
                        childLink.getRepaintBounds(), rect);
                SBSymbol oldChildSymbol = ((ReactionLink)childLink).getSymbol();
                // Each rebuilt child takes the code of the gate's real line, so all branches share
                // one modification type.
                SBSymbol newChildSymbol = SBFactory.createSymbol(((SBSymbol)gate.getRealLine()).getCode());
                int oldChildPointsLength = ((GEditable)oldChildSymbol).getEditPoints().length;
                ((GLinkedCreaseLine)newChildSymbol).resetCreaseLineNumber(oldChildPointsLength + 1);
                GLinkPositionInfo gatePointInfo = new GLinkPositionInfo(0, 0.0);
                gatePointInfo.setElement(link);
                try {
                    ((ReactionLink)childLink).setSymbol(newChildSymbol);

                    GLinkPositionInfo startInfo = ((GLinkedShape)oldChildSymbol).getTargetLinkPositionInfoAt(0);
                    Point2D.Double start = ((LinkedCreaseLine)oldChildSymbol).getStartPoint();
                    childLink.setTargetAt(((LinkedCreaseLine)oldChildSymbol).getStartTarget(), 0, start.x, start.y, startInfo);
                    // The child's end now points at the gate link, at the old header position,
                    // while its start keeps the old target and position info.
                    childLink.setTargetAt(link, 1, point.x, point.y, gatePointInfo);
                } catch (Exception e) {
                    sbframe.showErrorMessage(e.getMessage());
                }

                ((GLinkedCreaseLine)newChildSymbol).updateLine(false);
                GEditPoint[] oldPoints = ((GEditable)oldChildSymbol).getEditPoints();
                GEditPoint[] newPoints = ((GEditable)newChildSymbol).getEditPoints();
                Point2D innerPos;
                Point2D editPoint;
                // The old child's bend points are copied so the branch keeps its drawn shape.
                for (int j = 0; j < oldPoints.length; j++) {
                    innerPos = oldPoints[j].getLocalPosition();
                    editPoint = oldPoints[j].getPosition();
                    newPoints[j].setLocalPosition((Point2D.Double) innerPos.clone());
                    newPoints[j].setPosition(((Point2D.Double) editPoint.clone()));
                }
            }
        }
        return rect;
    }
    
	/**
	 * リンクの線の属性を変更する
	 */
	public void changeLinkPainting(ReactionLink link,
			double newLineWidth,
            Color newColor,
			int newLineType,
             SBSymbol historicalSymbol) {
		Reaction reaction = link.getParentReaction();
		if (reaction == null) {
			sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
			return;
		}



        // Old values are read before any setter runs; the event needs them to undo the change.
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();
        int  oldLineType = link.getGLinkedShape().getLineType();

		// Bounds are taken before the shape changes, so the union below repaints both the old area
		// and the new one.
		Rectangle2D rect = link.getRepaintBounds();
		
		
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
		
        property.oldInt = oldLineType;
        property.oldObject = link.getSymbol();
        
		property.newDouble = newLineWidth;
		property.newColor = newColor;

		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape().setLineWidth(newLineWidth);
		}
		// Colors are compared by reference, so an equal but distinct Color instance is still
		// applied.
		if (oldColor != newColor) {
			link.getGLinkedShape().setColor(newColor);
		}
		if (oldLineType!= newLineType){
			link.getGLinkedShape().setLineType(newLineType); 
		}
		property.newInt = newLineType;
		property.newObject = link.getSymbol();
		
        // Recorded only after the shape already holds the new values.
        SBEvent event = new SBEvent(21, link, property);
		recorder.record(event);

		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
		MainWindow.getLastInstance().SBaseChanged(reaction);
	}

    /**
     * リンクの線の属性を変更する
     */
    public void changeLinkPainting(LayerReactionLink link,
                                   double newLineWidth,
                                   Color newColor,
                                   boolean isDotted,
                                   SBSymbol historicalSymbol) {
        //firstly, get the old value
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();


        Rectangle2D rect = link.getRepaintBounds();
       
        
        // create an event
        SBEventProperty property = new SBEventProperty();
        property.oldDouble = oldLineWidth;
        property.oldColor = oldColor;
        property.oldObject = link.getSymbol();
        // The link's symbol must be a LayerReactionSymbol or this cast throws. The dotted flag
        // lives on the symbol, not on the shape.
        property.oldBoolean = ((LayerReactionSymbol)link.getSymbol()).isDotted();
        
        property.newDouble = newLineWidth;
        property.newColor = newColor;
        property.newBoolean = isDotted;
        
        if (oldLineWidth != newLineWidth) {
            link.getGLinkedShape().setLineWidth(newLineWidth);
        }
        if (oldColor != newColor) {
            link.getGLinkedShape().setColor(newColor);
        }

        ((LayerReactionSymbol)link.getSymbol()).setIsDotted(isDotted);
		property.newObject = link.getSymbol();
		
		
        SBEvent event = new SBEvent(21, link, property);
        recorder.record(event);

        rect = GUtil.union(gStructure.updateLinks(link), rect);
        // Unlike the ReactionLink variants, this one sends no SBaseChanged notice.
        sbframe.needsRepaint(rect);
    }

    /**
	 * リンクの線の属性を変更する
	 */
	public void changeLinkPainting(ReactionLink link,
									double newLineWidth,
									Color newColor,
									int newLineType,
									SBSymbol historicalSymbol,
                                          boolean doFlg,
									Vector oldObjectes,
									Vector newObjectes,
									Vector linkes) {
		Reaction reaction = link.getParentReaction();
		if (reaction == null) {
			sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
			return;
		}
		
        //firstly, get the old value
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color  oldColor = link.getGLinkedShape().getColor();
        int  oldType = link.getGLinkedShape().getLineType();
		
		Rectangle2D rect = link.getRepaintBounds();
	
        //create an event
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
        property.oldObject = link.getSymbol();
		property.oldInt = oldType;
		
		property.newDouble = newLineWidth;
		property.newColor = newColor;
		property.newInt = newLineType;

		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape().setLineWidth(newLineWidth);
		}
		if (oldColor != newColor) {
			link.getGLinkedShape().setColor(newColor);
		}
		if (oldType!=newLineType){
			link.getGLinkedShape().setLineType(newLineType);
		}
		property.newObject = link.getSymbol();
		// Batch mode: every call appends its property and link to the caller's vectors. Only the
		// call with doFlg true records one event covering everything gathered so far. The caller
		// must pass the same vectors on each call and set doFlg on the last one.
		oldObjectes.add(property);
		linkes.add(link);
		if (doFlg){
			SBEventProperty properties=new SBEventProperty();
			properties.oldObject = oldObjectes;
			properties.newObject = oldObjectes;
			SBEvent event = new SBEvent(31, linkes, properties);
			recorder.record(event);
		}
		
            
		// Repaint and notification happen on every call, whether or not an event was recorded.
		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
		MainWindow.getLastInstance().SBaseChanged(reaction);
	}
	
	/**
	 * モデルの名前,サイズを変更する 
	 */
	public void changeModelInformation(String newName, Dimension newSize) {
		String oldName = getModelName();
		Dimension oldSize = getModelSize();

		SBEventProperty property = new SBEventProperty();
		property.oldName = oldName;
		property.newName = newName;
		property.oldSize = oldSize;
		property.newSize = newSize;
        
		// The name is set first. If it is rejected, the method returns before the size changes and
		// before anything is recorded.
		try {
			setModelName(newName);
		} catch (SIdFormatException e) {
			sbframe.showErrorMessage(namespace.badIdMessage(newName) + "\nChange skipped.");
			return;
		}
		setModelSize(newSize);
        fireModelInformationChanged();

		Debug.println("changeModelInformation(), oldName=" + oldName + ", newName=" + newName);
		
		SBEvent event = new SBEvent(16, null, property);
		recorder.record(event);	
		MainWindow.getLastInstance().SBaseChanged(model);
	}
    /**
     * flag 1 applies the change to every alias of the same species; any other value changes only
     * this alias. ifs -1 keeps each alias's current font size; a size the font dialog rejects
     * falls back to Preference.speciesNameFont.
     */
    public void changeSpeciesShapePainting(SpeciesAlias alias, Dimension dimension, 
                                            SpeciesShapePainting painting, int ifs, int flag, boolean isChangedW, boolean isChangedH, boolean isChangedLW, boolean isChangedC, boolean isChangedP) {
        // Only MonoSpeciesShape aliases are handled; others are ignored silently.
        if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) return;
		
		Species species = alias.getOriginalSpecies();
		
		if (species == null) {
		    sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") not found");
		    return;
		}
		
        Vector aliases = new Vector();
        Vector olddimensions = new Vector();
        Vector oldpaintings = new Vector();
        Vector newdimensions = new Vector();
        Vector newpaintings = new Vector();
        Vector oldfntsizes = new Vector();
        Vector newfntsizes = new Vector();
        SBEventProperty ev_property = new SBEventProperty();
        SBEvent event = null;

		if (flag == 1) {
        	SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, species, null);
		    Vector tmpAliases = sExt.getReferingAliases();
       
			for (int i = 0; i < tmpAliases.size(); i++) {
				SpeciesAlias sa = (SpeciesAlias)tmpAliases.elementAt(i);
				// For a complex alias, only aliases in the same current view are included.
				if (alias instanceof ComplexSpeciesAlias) {
					if(alias.getCurrentView() != sa.getCurrentView()) continue;
				}
				
				aliases.add(sa);
////// record old values ////////////////
                Point2D.Double size = sa.getFrameSize();
                // The frame size is truncated to int, e.g. 80.7 x 40.2 becomes 80 x 40.
                olddimensions.addElement(new Dimension((int)size.x, (int)size.y));
				
				MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();
				
				oldpaintings.addElement(mono.getSpeciesShapePainting());
				oldfntsizes.addElement(mono.getNameFontSize()+"");
/////////////////////////////////////////
///// set new values /////////////////////
				newdimensions.addElement(getNewDimension(sa, dimension, isChangedW, isChangedH));
				newpaintings.addElement(  getNewPainting( sa, painting, isChangedLW, isChangedC, isChangedP)  );
				
				if (ifs == -1){
				    MonoSpeciesShape shape = (MonoSpeciesShape)sa.getGFramedShape();
                    newfntsizes.addElement(shape.getNameFontSize()+"");
				}else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
                    newfntsizes.addElement(ifs+"");
                }else{
                    newfntsizes.addElement(Preference.speciesNameFont+"");
                }
//////////////////////////////////////////
			}//end of the for loop
////////// create an event /////////////////////
            ev_property.oldObject = new Object[]{olddimensions, oldpaintings, oldfntsizes};
            ev_property.newObject = new Object[]{newdimensions, newpaintings, newfntsizes};
    
            event = new SBEvent(18, aliases, ev_property);
		}else{
			aliases.addElement(alias);
////// record old values ////////////////
			Point2D.Double size = alias.getFrameSize();	
			MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
			
			ev_property.oldSize = new Dimension((int)size.x, (int)size.y);
			ev_property.oldSpeciesShapePainting = mono.getSpeciesShapePainting();
			ev_property.oldFontSize = mono.getNameFontSize();
/////////////////////////////////////////
///// set new values /////////////////////
			newdimensions.addElement(dimension);
			newpaintings.addElement(painting);
			// This default of 12 is always overwritten by one of the three branches.
			int temfs = 12;
			if (ifs == -1){
			    newfntsizes.addElement(mono.getNameFontSize()+"");
			    temfs = mono.getNameFontSize();
			}else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
			    newfntsizes.addElement(ifs+"");
			    temfs = ifs;
			}else{
			    newfntsizes.addElement(Preference.speciesNameFont+"");
			    temfs = Preference.speciesNameFont;
			}
			
			ev_property.newFontSize = temfs;			
			ev_property.newSize = dimension;
			ev_property.newSpeciesShapePainting = painting;
			
			event = new SBEvent(17, alias, ev_property);			
		}
        // Changes are applied before recording, and the histories produced by the element resets
        // are attached to the event.
        Vector histories = changeSpeciesShapePainting(aliases, newdimensions, newpaintings, newfntsizes);
        event.addReferenceHistories(histories);		
        recorder.record(event);
        
        gStructure.select(alias);
		
		MainWindow.getLastInstance().SBaseChanged(species);
	}
	
    /**
     * Only fills the caller's vectors with aliases and their old and new values. It applies and
     * records nothing; doChange does that later with the same vectors. Unlike the single-alias
     * branch above, this one merges its branch through getNewDimension and getNewPainting.
     */
    public void changeSpeciesShapePainting(SpeciesAlias alias, Dimension dimension, SpeciesShapePainting painting, int fs, int flag, 
             Vector aliases, Vector olddimensions, Vector oldpaintings, Vector oldFntsizes, Vector newdimensions, Vector newpaintings, Vector newFntsizes, boolean isChangedW, boolean isChangedH, boolean isChangedLW, boolean isChangedC, boolean isChangedP) {
        if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) return;
        
        Species species = alias.getOriginalSpecies();
        
        if (species == null) {
            sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") not found");
            return;
        }
        
        Vector aliasesL=new Vector();
        if (flag == 1) {
        	SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(this, species, null);
            aliasesL = sExt.getReferingAliases();
            
            for (int i = 0; i < aliasesL.size(); i++) {
                SpeciesAlias sa = (SpeciesAlias)aliasesL.elementAt(i);
                if (alias instanceof ComplexSpeciesAlias) {
                    if(alias.getCurrentView() != sa.getCurrentView()) continue;
                }
                aliases.addElement(sa);
                ////// record old values ////////////////
                Point2D.Double size = sa.getFrameSize();
                int x=(int)size.x;
                int y=(int)size.y;
            
                olddimensions.addElement(new Dimension(x, y));
                MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();
                
                oldpaintings.addElement(mono.getSpeciesShapePainting());
				/////////////////////////////////////////
                ///// set new values /////////////////////
                newdimensions.addElement(getNewDimension(sa,dimension, isChangedW, isChangedH));
                newpaintings.addElement(  getNewPainting( sa,painting, isChangedLW, isChangedC, isChangedP)  );
                oldFntsizes.addElement(mono.getNameFontSize()+"");
                if (fs == -1){
                    newFntsizes.addElement(mono.getNameFontSize()+"");
                }else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(fs)){
                    newFntsizes.addElement(fs+"");
                }else{
                    newFntsizes.addElement(Preference.speciesNameFont+"");
                }
                //////////////////////////////////////////
            }//end of the for loop
        }else{
            aliases.addElement(alias);
            ////// record old values ////////////////
            Point2D.Double size = alias.getFrameSize();
            int x=(int)size.x;
            int y=(int)size.y;
        
            olddimensions.addElement(new Dimension(x, y));
            MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
            
            oldpaintings.addElement(mono.getSpeciesShapePainting());
			/////////////////////////////////////////
            ///// set new values /////////////////////
            newdimensions.addElement(getNewDimension(alias,dimension, isChangedW, isChangedH));
            newpaintings.addElement(  getNewPainting( alias,painting, isChangedLW, isChangedC, isChangedP)  );
            oldFntsizes.addElement(mono.getNameFontSize()+"");
            if (fs == -1){
                newFntsizes.addElement(mono.getNameFontSize()+"");
            }else if (PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(fs)){
                newFntsizes.addElement(fs+"");
            }else{
                newFntsizes.addElement(Preference.speciesNameFont+"");
            }
            
		}//end of turn flag
	MainWindow.getLastInstance().SBaseChanged(species);
	}
	/**
	 * A null dimension yields the current size; otherwise only the flagged axes are replaced.
	 * Example: current 80x40, dimension 100x60, only width flagged, result 100x40.
	 */
	private Dimension getNewDimension(GAtom sa, Dimension dimension, boolean isChangedW, boolean isChangedH){
		if (sa==null){
			return null;
		}
		Point2D.Double size = sa.getFrameSize();
		int x=(int)size.x;
		int y=(int)size.y;
		
		if (dimension==null){
			return new Dimension(x, y);
		}
		if (isChangedW==true){
			x=(int)dimension.getWidth();
		}
		if (isChangedH==true){
			y=(int)dimension.getHeight();
		}
		return new Dimension(x,y);
	}
	/**
	 * Same rule as getNewDimension: a null painting copies the current line width, color and paint
	 * scheme, and only the flagged fields come from painting.
	 */
	private SpeciesShapePainting getNewPainting(SpeciesAlias sa, 
			SpeciesShapePainting painting, boolean isChangedLW, boolean isChangedC, boolean isChangedP){
		if (sa==null){
			return null;
		}
		MonoSpeciesShape mono = (MonoSpeciesShape)sa.getGFramedShape();		
        double lineWidth = mono.getLineWidth();
        Color color = mono.getColor();
        PaintScheme painter = mono.getPaintScheme();
        if (painting==null){
        	return new SpeciesShapePainting(lineWidth, color, painter);
        }
        if (isChangedLW == true){
        	lineWidth = painting.getLineWidth();
        }
        if (isChangedC == true){
        	color = painting.getColor();
        }
        if (isChangedP == true){
        	painter = painting.getPaintScheme();
        }
		return new SpeciesShapePainting(lineWidth, color, painter);
	}
    /**
     * Applies vectors gathered by the accumulating changeSpeciesShapePainting and records them as
     * one event.
     */
    public void doChange(Vector aliases, Vector olddimensions, Vector oldpaintings, Vector oldFntsizes, Vector newdimensions, Vector newpaintings, Vector newFntsizes){
        SBEventProperty ev_property = new SBEventProperty();
        ev_property.oldObject = new Object[]{olddimensions, oldpaintings, oldFntsizes};
        ev_property.newObject = new Object[]{newdimensions, newpaintings, newFntsizes};
 
        // The selection is captured before the change and selected again afterwards.
        Object[] selected = gStructure.getSelecteds().toArray();

        Vector histories = changeSpeciesShapePainting(aliases, newdimensions, newpaintings, newFntsizes);

        SBEvent event = new SBEvent(18, aliases, ev_property);
        event.addReferenceHistories(histories);      
        recorder.record(event); 
        
        if (selected!=null){
            for (int i=0;i<selected.length;i++){
                gStructure.select((GElement)selected[i]);
            }
        }
    }
    
	/**
	 * All four vectors are parallel by index and font sizes are strings. Elements that are neither
	 * alias type are skipped, but the index still advances.
	 */
	protected Vector changeSpeciesShapePainting(Vector aliases,
						                        Vector dimensions,
						                        Vector paintings, Vector fntsize_vec) {
		
		Vector histories = new Vector();
		Vector shapes = new Vector();
		Rectangle2D rect = null;
		for (int i = 0; i < aliases.size(); i++) {
            if (aliases.elementAt(i) instanceof SpeciesAlias){
                SpeciesAlias sa = (SpeciesAlias)aliases.elementAt(i);
                shapes.addElement(sa);
    			int ifs;
    			try{
    			    // A size that cannot be parsed or that the font dialog rejects falls back to
    			    // Preference.speciesNameFont.
    			    ifs = Integer.valueOf((String)fntsize_vec.elementAt(i)).intValue();
    			    if (!PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(ifs)){
    			        throw new Exception();
    			    }
    			}catch (Exception ex){
    			    ifs = Preference.speciesNameFont;
    			}
    			
    			Dimension d = (Dimension)dimensions.elementAt(i);
    
                SpeciesShapePainting p = (SpeciesShapePainting)paintings.elementAt(i);		
                rect = GUtil.union(setSpeciesNewPainting(sa, d, p, ifs), rect);
                Vector hist = resetElement(sa, 4);
                // Species ids are reconfirmed for SpeciesAlias entries only.
                histories.addAll(reconfirmSpeciesID(4)); 
                if (hist.size() > 0) histories.addAll(hist);           
            }else if (aliases.elementAt(i) instanceof LayerSpeciesAlias){
            	
            	LayerSpeciesAlias sa = (LayerSpeciesAlias)aliases.elementAt(i);
        
                int ifs;
                try{
                    // Layer aliases get no validity check on the font size; only a parse failure
                    // falls back to 11.
                    ifs = Integer.valueOf((String)fntsize_vec.elementAt(i)).intValue();
                }catch (Exception ex){
                    ifs = 11;
                }

                shapes.addElement(sa);
    			
    			Dimension d = (Dimension)dimensions.elementAt(i);
    
                SpeciesShapePainting p = (SpeciesShapePainting)paintings.elementAt(i);      
                rect = GUtil.union(setSpeciesNewPainting(sa, d, p, ifs), rect);
                Vector hist = resetElement(sa, 4); 
                if (hist.size() > 0) histories.addAll(hist);           
            	
            }
		}// end of for loop

        boolean repaint = false;
		// Links are updated once for all shapes, and a single repaint covers the union of every
		// changed area.
		rect = GUtil.union(gStructure.updateLinksAfterShapesMoving(shapes, repaint), rect);  
		sbframe.needsRepaint(rect);	

        if(isInCellDesignerApplication){
		    sbmlPanelLists.getSBaseListPanel(3).updateDialog();
		    sbmlPanelLists.getSBaseListPanel(6).updateDialog();  
		    setTreeNode();
        }
        return histories;
	}
	/**
	 * Returns the area to repaint, or null when the shape is not a MonoSpeciesShape; in that case
	 * nothing is changed.
	 */
	private Rectangle2D setSpeciesNewPainting(SpeciesAlias alias, 
                                              Dimension newDimension, 
                                              SpeciesShapePainting newPainting, int ifs){
	
		SpeciesShape shape = (SpeciesShape)alias.getGFramedShape();
		if (!(shape instanceof MonoSpeciesShape)) {
		    return null;
		}

		MonoSpeciesShape mono = (MonoSpeciesShape)shape;
		
		// newDimension must not be null.
		alias.setFrameSize(newDimension.width, newDimension.height);
		mono.setSpeciesShapePainting(newPainting);
		
		Rectangle2D rect = alias.update();
		mono.setNameFontSize(ifs);
		gStructure.reset(alias); 
		
		// Updated again after the font size change and the structure reset, so the returned bounds
		// cover the final state as well as the resized one.
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
				
		return rect;
	}

	
	/**
	 *  Changes the property of an existing compartment alias
	 */
	public void changeCompartmentShapePainting(CompartmentAlias alias,
	        CompartmentShapePainting painting, int flag) {

		// Without the compartment behind the alias there are no sibling aliases to look up, so the
		// method reports the error and stops before anything is recorded.
		Compartment compartment = alias.getOriginalCompartment();
		if (compartment == null) {
			sbframe.showErrorMessage("original compartment of alias("
			        + ((GElement) alias).getName() + ") not found");
			return;
		}

		Vector aliases = new Vector();
		Vector oldpaintings = new Vector();
		Vector newpaintings = new Vector();
		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		// With flag 1 every alias that refers to the same compartment gets the painting, each
		// through its own copy. Any other flag changes only this alias and records a type 19 event
		// instead of type 20.
		if (flag == 1) {
			CompartmentAnnotation sExt = (CompartmentAnnotation) LibSBMLUtil
					.getAnnotation(this, compartment, null);
			aliases = sExt.getReferingAliases();
			for (int i = 0; i < aliases.size(); i++) {
				CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
				CompartmentSymbol symbol = (CompartmentSymbol) ca.getSymbol();
				oldpaintings
				        .addElement(symbol.getComparmentShapePainting());
				newpaintings.addElement(new CompartmentShapePainting(painting));
			}
			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;
			event = new SBEvent(20, aliases,
			        ev_property);
		} else {
			aliases.addElement(alias);
			CompartmentSymbol symbol = (CompartmentSymbol) alias.getSymbol();
			ev_property.oldCompartmentShapePainting = symbol
			        .getComparmentShapePainting();
			newpaintings.addElement(painting);
			ev_property.newCompartmentShapePainting = painting;
			event = new SBEvent(19, alias, ev_property);
		}

		// save old compartment name image positions
		Vector oldpoints = new Vector();
		// Name image positions are taken before and after the change because a new painting can
		// move the name image. The event stores both lists so the move can be undone.
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			oldpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.oldPoints = oldpoints;

		// change
		Vector histories = changeCompartmentShapePainting(aliases, newpaintings);

		// save new compartment name image positions
		Vector newpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			newpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.newPoints = newpoints;

		// add histories & put into buffer
		event.addReferenceHistories(histories);
		recorder.record(event);

		// notify the main window of the changed compartment
		MainWindow.getLastInstance().SBaseChanged(compartment);
	}

	/**
	 *  Changes the size, painting and font size of a layer species alias
	 */
	public void changeSpeciesShapePainting(LayerSpeciesAlias alias,
	        Dimension dimension, SpeciesShapePainting painting, int iFs, int flag) {

		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		Point2D.Double size = alias.getFrameSize();
		// This cast assumes every species alias given here has a mono species shape.
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		// The old size is cut to whole pixels, so a 40.7 x 25.3 frame is stored as 40 x 25.
		ev_property.oldSize = new Dimension((int) size.x, (int) size.y);
		ev_property.oldSpeciesShapePainting = mono
		        .getSpeciesShapePainting();
		ev_property.oldFontSize = mono.getLayerTextFontSize();
		ev_property.newSize = dimension;
		ev_property.newSpeciesShapePainting = painting;
		ev_property.newFontSize = iFs;
		// The event is built from the values taken above before the change is applied, so it holds
		// the pre-change state.
		event = new SBEvent(17, alias, ev_property);
		Rectangle2D rect = setSpeciesNewPainting(alias, dimension, painting,
				iFs);
		sbframe.needsRepaint(rect);
		recorder.record(event);

	}

	/**
	 *  Changes the size and painting of the given tag aliases
	 */
	public void changeTagShapePainting(LayerSpeciesAlias[] sas,
	        Dimension dimension, SpeciesShapePainting painting,
	        boolean isChangedW, boolean isChangedH, boolean isChangedLW,
	        boolean isChangedC, boolean isChangedP) {
		// Only the first alias decides whether anything is done. Later aliases that are not tag
		// symbols are skipped in the loop, so tmpAliases and the four vectors always stay
		// index-aligned.
		if (sas == null || sas.length < 1) {
			return;
		}
		// symbol must be kind of TagSymbol
		if (!(sas[0].getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) sas[0]
		        .getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}
		Vector olddimensions = new Vector();
		Vector oldpaintings = new Vector();
		Vector newdimensions = new Vector();
		Vector newpaintings = new Vector();

		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;
		Vector tmpAliases = new Vector();

		for (int i = 0; i < sas.length; i++) {

			LayerSpeciesAlias sa = sas[i];
			if (!(sa.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
				continue;
			}
			mono = (LayerMonoSpeciesShape) sa.getGFramedShape();
			// symbol must be kind of TagSymbol
			if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
				continue;
			}
			tmpAliases.add(sa);
			Point2D.Double size = sa.getFrameSize();
			olddimensions.addElement(new Dimension((int) size.x,
			        (int) size.y));
			oldpaintings.addElement(
			        mono.getSpeciesShapePainting());
			// Dimension and painting are worked out per alias, so unchanged parts keep each
			// alias's own values rather than the dialog's.
			newdimensions.addElement(getNewDimension(sa, dimension,
			        isChangedW, isChangedH));
			newpaintings.addElement(getNewPainting(sa, painting,
			        isChangedLW, isChangedC, isChangedP));
		}

		// Old and new state are each stored as a pair of parallel vectors, dimensions first and
		// paintings second.
		ev_property.oldObject = new Object[] { olddimensions, oldpaintings };
		ev_property.newObject = new Object[] { newdimensions, newpaintings };

		changeTagShapePainting(tmpAliases, newdimensions,
		        newpaintings);
		event = new SBEvent(35,
		        tmpAliases, ev_property);
		recorder.record(event);

		// set selected status
		Object[] selected = gStructure.getSelecteds().toArray();
		if (selected == null) {
			return;
		}
		for (int i = 0; i < selected.length; i++) {
			gStructure.select((GElement) selected[i]);
		}
	}

	private Rectangle2D setTagNewPainting(LayerSpeciesAlias alias,
	        Dimension newDimension, SpeciesShapePainting newPainting) {
		if (!(alias.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return null;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		// The first update gives the bounds at the new size. The second, after the structure
		// reset, gives the repaint bounds. Their union covers both areas.
		alias.setFrameSize(newDimension.width, newDimension.height);
		mono.setSpeciesShapePainting(newPainting);
		Rectangle2D rect = alias.update();
		gStructure.reset(alias);
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
		return rect;
	}

	/**
	 *  Changes the painting of tag aliases
	 */
	public void changeTagShapePainting(Vector aliases, Vector dimensions,
	        Vector paintings) {

		Vector shapes = new Vector();
		Rectangle2D rect = null;

		// symbol must be kind of TagSymbol
		if (aliases == null || aliases.size() == 0
		        || !(aliases.get(0) instanceof LayerSpeciesAlias)) {
			return;
		}
		if (!(((LayerSpeciesAlias) aliases.get(0)).getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) aliases
		        .get(0)).getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}

		// aliases
		for (int i = 0; i < aliases.size(); i++) {
			LayerSpeciesAlias sa = (LayerSpeciesAlias) aliases.elementAt(i);
			shapes.addElement(sa);

			// new Dimension
			Dimension d = (Dimension) dimensions.elementAt(i);

			// new Paintings
			SpeciesShapePainting p = (SpeciesShapePainting) paintings
			        .elementAt(i);

			// set new style
			rect = GUtil.union(setTagNewPainting(sa, d, p), rect);

			resetElement(sa, 4);
		}

		// update (re-route) connecting links
		boolean repaint = false;
		rect = GUtil.union(gStructure.updateLinksAfterShapesMoving(shapes, repaint), rect);
		sbframe.needsRepaint(rect);
	}

	/**
	 *  Changes the text of a tag alias
	 */
	public void changeTagText(LayerSpeciesAlias alias, String text) {

		// selected aliases
		if (alias == null) {
			return;
		}

		// new text
		if (text == null) {
			return;
		}

		// symbol must be kind of TagSymbol
		if (!(alias.getGFramedShape() instanceof LayerMonoSpeciesShape)) {
			return;
		}
		LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
		        .getGFramedShape();
		if (!(shape.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return;
		}
		// Any exception here is swallowed. Because the event is recorded before the text is set, a
		// failure after recording leaves the event in the recorder.
		try {
			SBEventProperty ev_property = new SBEventProperty();
			ev_property.oldObject = alias.getText();
			ev_property.newObject = text;
			SBEvent event = new SBEvent(36, alias,
			        null, null, ev_property);
			recorder.record(event);

			alias.setText(text);
			alias.update();
			// The shape is rebuilt at the alias's current frame bounds so its outline fits the new
			// text.
			alias.getGFramedShape().updateShape(alias.getFrameBounds().x,
					alias.getFrameBounds().y,
					alias.getFrameBounds().width,
					alias.getFrameBounds().height
					);
			// repaint for immediate response
			sbframe.repaintLogicalArea(alias.getRepaintBounds());
		} catch (Exception e) {
		}

	}

	/**
	 *  Builds the new painting of a tag alias from its current painting,
	 *  taking only the changed parts from the given painting
	 */
	private SpeciesShapePainting getNewPainting(LayerSpeciesAlias sa,
	        SpeciesShapePainting painting, boolean isChangedLW,
	        boolean isChangedC, boolean isChangedP) {
		if (sa == null) {
			return null;
		}
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) sa
		        .getGFramedShape();
		if (!(mono.getSpeciesSymbol() instanceof LayerTagSymbol)) {
			return null;
		}
		double lineWidth = mono.getLineWidth();
		Color color = mono.getColor();
		PaintScheme painter = mono.getPaintScheme();
		if (painting == null) {
			return  new SpeciesShapePainting(lineWidth,color,painter);
		}
		if (isChangedLW) {
			lineWidth = painting.getLineWidth();
		}
		if (isChangedC) {
			color = painting.getColor();
		}
		if (isChangedP) {
			painter = painting.getPaintScheme();
		}
		return new SpeciesShapePainting(lineWidth,color,painter);
	}

	/**
	 *  Changes a species alias
	 */
	private Rectangle2D setSpeciesNewPainting(LayerSpeciesAlias alias,
	        Dimension newDimension, SpeciesShapePainting newPainting, int ifs) {
		LayerSpeciesShape shape = (LayerSpeciesShape) alias.getGFramedShape();

		// set new size
		LayerMonoSpeciesShape mono = (LayerMonoSpeciesShape) shape;
		alias.setFrameSize(newDimension.width, newDimension.height);

		// set new painting
		mono.setSpeciesShapePainting(newPainting);
		// The species text takes the painting's color as its font color.
		mono.getSpeciesSymbol().setFontColor(newPainting
		        .getColor());
		mono.setLayerTextFontSize(ifs);
		Rectangle2D rect = alias.update();

		// apply geometry to logical object
		gStructure.reset(alias);
		alias.update();
		rect = GUtil.union(alias.getRepaintBounds(), rect);
		return rect;
	}
	
	

	/**
	 * Changes the property of an existing layer compartment alias,
	 * outer or inner painting
	 */
	public void changeCompartmentShapePainting(LayerCompartmentAlias alias,
	        CompartmentShapePainting painting, int flag, boolean inner,
	        boolean paintinner) {

		Vector aliases = new Vector();
		Vector oldpaintings = new Vector();
		Vector newpaintings = new Vector();
		SBEventProperty ev_property = new SBEventProperty();
		SBEvent event = null;

		if (flag == 1) {
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			oldpaintings.addElement(symbol
			        .getCompartmentShapePainting());
			newpaintings.addElement(new CompartmentShapePainting(painting));
			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;
			event = new SBEvent(20, aliases,
			        ev_property);
		} else {

			aliases.addElement(alias);
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			ev_property.oldCompartmentShapePainting = symbol
			        .getCompartmentShapePainting(inner);
			newpaintings.addElement(painting);
			ev_property.newCompartmentShapePainting = painting;
			if (symbol instanceof LayerCompartmentSymbol) {
				LayerCompartmentSymbol smb = symbol;
				ev_property.isInner = inner;
				// The old paint-inner flag is read before the change so the event can restore it.
				ev_property.oldIsPaintInner = smb.isPaintInner();
				ev_property.newIsPaintInner = paintinner;
			}
			event = new SBEvent(19, alias, ev_property);
		}

		// change
		Vector histories = changeLayerCompartmentShapePainting(aliases,
		        newpaintings, inner, paintinner);

		// add histories & put into buffer
		event.addReferenceHistories(histories);
		recorder.record(event);
	}

	/**
	 *  Applies the new paintings to the layer compartment aliases
	 */
	protected Vector changeLayerCompartmentShapePainting(Vector aliases,
	        Vector paintings, boolean inner, boolean paintinner) {
		if ((aliases == null) || (aliases.size() <= 0)) {
			return null;
		}
		if ((paintings == null) || (paintings.size() <= 0)) {
			return null;
		}

		Rectangle2D rectAll = null;
		Rectangle2D rect = null;
		for (int i = 0; i < aliases.size(); i++) {
			LayerCompartmentAlias alias = (LayerCompartmentAlias) aliases
			        .elementAt(i);
			CompartmentShapePainting newpainting = (CompartmentShapePainting) paintings
			        .elementAt(i);
			LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
			        .getSymbol();
			symbol.setCompartmentShapePainting(newpainting, inner);
			symbol.setPaintInnerFlg(paintinner);
			rect = ((GElement) alias).update();
			rectAll = GUtil.union(rectAll, rect);
		}

		// repaint
		gStructure.callbyuserRepaint(rectAll);
		return null;
	}

	/**
	 * Applies the new line width, color and dotted style to a layer
	 * reaction link
	 */
	public void changeLayerLinkPainting(LayerReactionLink link,
	        double newLineWidth, Color newColor, boolean isDotted,
	        SBSymbol historicalSymbol) {

		// keep old value
		double oldLineWidth = link.getGLinkedShape()
		        .getLineWidth();
		Color oldColor = link.getGLinkedShape()
		        .getColor();
		Rectangle2D rect = link.getRepaintBounds();
		boolean oldBoolean = ((LayerReactionSymbol) link.getSymbol())
		        .isDotted();

		// event
		SBEventProperty property = new SBEventProperty();
		property.oldDouble = oldLineWidth;
		property.oldColor = oldColor;
		property.oldObject = link.getSymbol();
		property.oldBoolean = oldBoolean;
		property.newDouble = newLineWidth;
		property.newColor = newColor;
		property.newBoolean = isDotted;

		// apply new value
		if (oldLineWidth != newLineWidth) {
			link.getGLinkedShape()
			        .setLineWidth(newLineWidth);
		}
		// Colors are compared by reference, so an equal color given as a different object is still
		// set.
		if (oldColor != newColor) {
			link.getGLinkedShape()
			        .setColor(newColor);
		}
		((LayerReactionSymbol) link.getSymbol()).setIsDotted(isDotted);
		property.newObject = link.getSymbol();

		SBEvent event = new SBEvent(21, link, property);
		recorder.record(event);

		// The old bounds are joined with the re-routed link bounds so both the old and the new
		// drawing are repainted.
		rect = GUtil.union(gStructure.updateLinks(link), rect);
		sbframe.needsRepaint(rect);
	}

	/**
	 *  Changes the property of an existing compartment alias
	 */
	public void changeCompartmentShapePainting(CompartmentAlias alias,
	        CompartmentShapePainting painting, int flag, boolean doFlg,
	        Vector aliases, Vector oldpaintings, Vector newpaintings,
	        boolean isChangedM, boolean isChangedC, boolean isChangedP,
	        boolean isChangedMt, boolean isChangedMo, boolean isChangedMi) {

		Compartment compartment = alias.getOriginalCompartment();
		if (compartment == null) {
			sbframe.showErrorMessage("original compartment of alias("
			        + ((GElement) alias).getName() + ") not found");
			return;
		}

		Vector aliasesL = new Vector();
		SBEvent event = null;
		// With flag 1 every alias of the compartment is included. Each alias keeps its own
		// membrane, color and scheme except for the parts flagged as changed.
		if (flag == 1) {
			CompartmentAnnotation sExt = (CompartmentAnnotation) LibSBMLUtil
					.getAnnotation(this, compartment, null);
			aliasesL = sExt.getReferingAliases();
			for (int i = 0; i < aliasesL.size(); i++) {
				CompartmentAlias ca = (CompartmentAlias) aliasesL.elementAt(i);
				aliases.addElement(ca);
				CompartmentSymbol symbol = (CompartmentSymbol) ca.getSymbol();
				oldpaintings
				        .addElement(symbol.getComparmentShapePainting());
				Membrane membrane = symbol
				        .getComparmentShapePainting().getMembrane();
				Color color = symbol.getComparmentShapePainting()
				        .getColor();
				PaintScheme p = symbol.getComparmentShapePainting()
				        .getPaintScheme();
				// Membrane parts are written into the membrane object returned by the alias's
				// current painting. The new painting is built around that same object.
				if (isChangedM) {
					if (isChangedMt) {
						membrane.setThickness(painting.getMembrane()
						        .getThickness());
					}
					if (isChangedMo) {
						membrane.setOuterLineWidth(painting.getMembrane()
						        .getOuterLineWidth());
					}
					if (isChangedMi) {
						membrane.setInnerLineWidth(painting.getMembrane()
						        .getInnerLineWidth());
					}
				}
				if (isChangedC) {
					color = painting.getColor();
				}
				if (isChangedP) {
					p = painting.getPaintScheme();
				}
				newpaintings.addElement(new CompartmentShapePainting(
				        membrane, color, p));
			}
		} else {
			aliases.addElement(alias);
			CompartmentSymbol symbol = (CompartmentSymbol) alias
			        .getSymbol();
			oldpaintings
			        .addElement(symbol.getComparmentShapePainting());

			Membrane membrane = symbol.getComparmentShapePainting()
			        .getMembrane();
			Color color = symbol.getComparmentShapePainting()
			        .getColor();
			PaintScheme p = symbol.getComparmentShapePainting()
			        .getPaintScheme();
			if (isChangedM) {
				if (isChangedM) {
					if (isChangedMt) {
						membrane.setThickness(painting.getMembrane()
						        .getThickness());
					}
					if (isChangedMo) {
						membrane.setOuterLineWidth(painting.getMembrane()
						        .getOuterLineWidth());
					}
					if (isChangedMi) {
						membrane.setInnerLineWidth(painting.getMembrane()
						        .getInnerLineWidth());
					}
				}
			}
			if (isChangedC) {
				color = painting.getColor();
			}
			if (isChangedP) {
				p = painting.getPaintScheme();
			}
			newpaintings.addElement(new CompartmentShapePainting(
			        membrane, color, p));
		}

		SBEventProperty ev_property = new SBEventProperty();

		// set old naming point to event
		Vector oldpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			oldpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.oldPoints = oldpoints;

		// The name positions are read before the change so undo can move the name images back.
		if (doFlg) {

			ev_property.oldVector = oldpaintings;
			ev_property.newVector = newpaintings;

			// change
			Vector histories = changeCompartmentShapePainting(aliases,
			        newpaintings);

			// add histories & put into buffer
			event = new SBEvent(20, aliases,
			        ev_property);
			event.addReferenceHistories(histories);
			recorder.record(event);
		}

		// set new name image point to event
		Vector newpoints = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			CompartmentAlias ca = (CompartmentAlias) aliases.elementAt(i);
			newpoints.addElement(ca.getCompartmentNameImage()
			        .getFramePosition());
		}
		ev_property.newPoints = newpoints;

		// notify the main window of the changed compartment
		MainWindow.getLastInstance().SBaseChanged(compartment);
	}

	/**
	 * Applies the new paintings to the compartment aliases and returns the
	 * collected histories
	 */
	protected Vector changeCompartmentShapePainting(Vector aliases,
	        Vector paintings) {
		Vector histories = new Vector();
		for (int i = 0; i < aliases.size(); i++) {
			if (aliases.elementAt(i) instanceof CompartmentAlias) {
				CompartmentAlias sa = (CompartmentAlias) aliases
				        .elementAt(i);
				CompartmentShapePainting p = (CompartmentShapePainting) paintings
				        .elementAt(i);
				setCompartmentNewPainting(sa, p);
				Vector hist = resetElement((GElement) sa,
				        3);
				if(hist != null && hist.size()>0)histories.addAll(hist);
			} else if (aliases.elementAt(i) instanceof LayerCompartmentAlias) {
				LayerCompartmentAlias sa = (LayerCompartmentAlias) aliases
				        .elementAt(i);
				CompartmentShapePainting p = (CompartmentShapePainting) paintings
				        .elementAt(i);
				setCompartmentNewPainting(sa, p);
				Vector hist = resetElement((GElement) sa,
				        3);
				if(hist != null && hist.size()>0)histories.addAll(hist);
			}
		}
		gStructure.updateLinks();
		sbframe.repaintFrameContents();

		// List panels and the tree are refreshed only inside the full application.
		if (isInCellDesignerApplication) {
			sbmlPanelLists
			        .getSBaseListPanel(3).updateDialog();
			sbmlPanelLists
			        .getSBaseListPanel(2).updateDialog();
			sbmlPanelLists
		            .getSBaseListPanel(6).updateDialog();
			setTreeNode();
		}
		return histories;
	}

	/** 
	 * Sets the new compartment shape painting
	 */
	private void setCompartmentNewPainting(CompartmentAlias alias,
	        CompartmentShapePainting newpainting) {
		// The alias is updated, reset into the structure, repainted, then updated again, because
		// the reset can change the geometry the first update produced.
		CompartmentSymbol symbol = (CompartmentSymbol) alias.getSymbol();

		symbol.setCompartmentShapePainting(newpainting);
		((GElement) alias).update();

		// apply geometry to logical object
		gStructure.reset((GElement) alias);

		// repaint for immediate response
		sbframe.needsRepaint(((GElement) alias).getRepaintBounds());
		// reset the painting
		((GElement) alias).update();
		sbframe.repaintFrameContents();
	}

	/**
	 *  Sets the new compartment shape painting
	 */
	private void setCompartmentNewPainting(LayerCompartmentAlias alias,
	        CompartmentShapePainting newpainting) {
		LayerCompartmentSymbol symbol = (LayerCompartmentSymbol) alias
		        .getSymbol();
		symbol.setCompartmentShapePainting(newpainting);
		((GElement) alias).update();

		// apply geometry to logical object
		gStructure.reset((GElement) alias);

		// repaint for immediate response
		sbframe.needsRepaint(((GElement) alias).getRepaintBounds());
		// reset painting
		((GElement) alias).update();
		sbframe.repaintFrameContents();
	}

	public void setChanged(boolean flag) {
		sbframe.setChanged(flag);
	}      
    /**
     * Does nothing while species IDs are being reconfirmed or while treeReset is off; callers
     * switch treeReset back on and call this once.
     */
    private void setTreeNode() {
    	if ( isprivateReconfirmSpeciesIDinProcessing ) {
        	return;
    	}
    	if ( treeReset ) {
    		myTreePanel.setTreeNode();
    	}
    }
    
    /**
     * Walks through the proteins of the aliases and the alias references of each protein.
     */ 
    public void dumpProteins() {
    	
    	int i,k;
    	SpeciesAlias alias;
    	
    	Vector atoms  = gStructure.getAtoms();
    	
    	for(i = 0; i < atoms.size(); i++) {
    		alias = (SpeciesAlias) atoms.elementAt(i);
    		Protein p;
    		
    		try {
    			Vector refs = alias.getInnerProteinRefs();
    			
    			for(k=0; k<refs.size(); k++) {
    				p = (Protein)refs.elementAt(k);
    			}
    			
    		}catch(Exception e) {
    		}
    		
    	}
    	
    	for(i=0; i<listOfProteins.size(); i++) {
        	Protein p = (Protein) listOfProteins.get(i);
        	Vector refs = p.getReferences();
        	
        	for(k=0; k<refs.size(); k++) {
        		alias = (SpeciesAlias)refs.elementAt(k);
        	}
        
    	}  	

    }
    
    /**
     * Resets all given elements after an automatic layout and records the layout event.
     * @param newSize new model size after the layout
     * @param elements structural elements of network
     * @param reactions reactions belonging to network
     * @param prev previous (old) values stored in the event
     * @param next new values stored in the event
     */
    
    public void elementsAutoLayout(Dimension newSize, Vector elements, Vector reactions, Vector prev, Vector next) {
    	SBEventProperty property = new SBEventProperty();
    	// Old and new name are the same because a layout never renames the model.
    	property.oldName = getModelName();
    	property.newName = getModelName();
    	// Read before setModelSize below, so the event holds the size from before the layout.
    	property.oldSize = getModelSize();
    	property.newSize = newSize;
    	
    	property.oldVector = prev;
    	property.newVector = next;
    	
    	SBEvent event = new SBEvent(29, elements, reactions, property);
    	// Keyed by alias, so an alias reached from several elements keeps one history, the last
    	// one put, in the order the alias was first met.
    	LinkedHashMap historiesMap = new LinkedHashMap();
    	// Both flags stay off while the elements are reset, which makes setTreeNode a no-op for
    	// each element; the tree is rebuilt once after the loop.
    	isInCellDesignerApplication =false;
    	treeReset = false;
    	int size = elements.size();
    	int i = 0;
    	Vector histories = new Vector();
    	GElement element;
    	for(i = 0; i < size; i++) {
    		element = (GElement)elements.get(i);
    		Vector v = resetElement(element, 3);

    		Iterator it = v.iterator();
    		while(it.hasNext()) {
    			SBEventReferenceHistory history = (SBEventReferenceHistory)it.next();
    			historiesMap.put(history.getAlias(), history);
    		}
    	}
    	histories = new Vector(historiesMap.values());
    	event.addReferenceHistories(histories);
    	isInCellDesignerApplication = true;
    	sbmlPanelLists.updateAllDialog();
    	treeReset = true;
    	setTreeNode();
    	// If an error occurs in resetElement, the vector (histories) becomes empty
    	// and no highlight is set; otherwise the highlighted objects are set by hand.
    	if(!histories.isEmpty()) {
    		modelHighlighter.elementsSelected(elements);
    		
    		// Deselect everything when no species, reaction or compartment row is selected.
    		int numSpecies = sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount();
    		int numReactions = sbmlPanelLists.getSBaseListPanel(6).getSelectedRowCount();
    		int numCompartment = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
    		
    		if(numSpecies == 0 && numReactions == 0 && numCompartment == 0) {
    			gStructure.deselectAll();
    		}
    	
    	}
    	
    	
    	if(Preference.isDebug) {
    		WeakReferenceMonitor.monitor(event);
    	}
    	recorder.record(event);
    	setModelSize(newSize);
    	fireModelInformationChanged();
    	fireComponentSelectionChanged();
    }

	public void setPluginStartedEvent(ActionEvent e) {
		SBEventProperty property = new SBEventProperty();
    	property.oldName = getModelName();
    	property.oldPrevId = model.getId();
    	property.oldSize = getModelSize();
		// The event stores a clone of the whole model taken before the plugin runs, together with
		// its id, name and size.
		SBEvent event = new SBEvent(30, model.cloneObject(),property);
		recorder.record(event);
	}
    
    /** 
     * Updates all tab panels
     */    
    public void allPanelUpdate() {
    	// Refreshes panel indices 0 through 11 only.
    	for(int i = 0; i < 12; i++) {
    		sbmlPanelLists.getSBaseListPanel(i).updateDialog();
    	}
    }
    
    public SBModelFrame getSbframe() {
    	return sbframe;
    }

    /**
     * Null or an unrecognised string refreshes all four lists, codes 10 to 13. A String is matched
     * after trimming, ignoring case. A Vector selects codes; an empty Vector returns at once, and
     * entries that are not Integer, or not 10 to 13, are ignored. Any other input type refreshes
     * nothing.
     */
    public void resetListPanelOf(Object input) {
    	boolean defaultRefresh = false;
		if (input == null) {
			defaultRefresh = true;
		}
		//リフレッシュ対象をパネル番号のリストで保持
		Vector objPanelLst = new Vector();
		//初期化処理
		if (defaultRefresh) {
			objPanelLst.add(Integer.valueOf(10));
			objPanelLst.add(Integer.valueOf(11));
			objPanelLst.add(Integer.valueOf(12));
			objPanelLst.add(Integer.valueOf(13));
		} else if(input instanceof String) {
			//１項目の場合は文字列で対象を記載
			if(((String)input).trim().toUpperCase().equals("PROTEIN".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(10));
			} else if(((String)input).trim().toUpperCase().equals("GENE".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(11));
			} else if(((String)input).trim().toUpperCase().equals("RNA".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(12));
			} else if(((String)input).trim().toUpperCase().equals("ANTISENSERNA".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(13));
			} else {
				objPanelLst.add(Integer.valueOf(10));
				objPanelLst.add(Integer.valueOf(11));
				objPanelLst.add(Integer.valueOf(12));
				objPanelLst.add(Integer.valueOf(13));
			}
		} else if(input instanceof Vector) {
			//複数項目の場合は数値で対象を記載
			Vector panelnamelists = (Vector)input;
			if (panelnamelists.size() == 0) {
				return;
			}
			Object obj;
			for(int i = 0; i < panelnamelists.size(); i++) {
				obj = panelnamelists.get(i);
				if (obj instanceof Integer) {
					objPanelLst.add(obj);
				}
			}
		}
		//実処理部
		//objPanelLstの中の対象パネル番号ごとにリストを再設定
		for(int i = 0; i < objPanelLst.size(); i++) {
			Object obj = objPanelLst.get(i);
			int panelname = (Integer)obj;
			
			if(panelname == 10) {
				proteinListPanel.setSBaseList(getListOfProteins());
			} else if(panelname == 11) {
				geneListPanel.setSBaseList(getListOfGenes());
			} else if(panelname == 12) {
				rnaListPanel.setSBaseList(getListOfRNAs());
			} else if(panelname == 13) {
				antisensernaListPanel.setSBaseList(getListOfAntiSenseRNAs());
			}
		}
    }

	/**
	 * Changes the angle of the same-ID auto tag of the given alias, or of all aliases
	 * of its species, and records an event for each changed alias.
	 * @param alias alias whose tag is changed
	 * @param newautotag tag holding the new angle
	 * @param flag 1 or 3 to change all aliases of the species, otherwise only the given alias
	 */

	public void changeSpeciesAutoTagAngle(SpeciesAlias alias, SameIDAutoTag newautotag, int flag) {
		if (alias == null) return;
		if (newautotag == null) return;
		
		Species species = alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") has not been found.");
			return;
		}
		
		Vector aliases = null;
		// Flag 1 or 3 reaches every alias of the species in any compartment; any other flag
		// changes only the given alias.
		if (flag == 3 || flag == 1) {
			SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, species, null);	//find aliases with equivalent ID in all compartments
			aliases = sExt.getReferingAliases();
		} else { //change only selected aliases
			aliases = new Vector();
			aliases.add(alias);
		}
		
		if (aliases == null) return;
		
		for(int i = 0; i < aliases.size(); i++)	{
				try {
					SpeciesAlias oldalias = (SpeciesAlias)aliases.get(i);
					MonoSpeciesShape oldshape = (MonoSpeciesShape)oldalias.getGFramedShape();
					SameIDAutoTag oldautotag = oldshape.getSameIDAutoTag();
					// Aliases without an auto tag are skipped.
					if(oldautotag == null) continue;
					SBEventProperty ev_property = new SBEventProperty();
					ev_property.bIsSameIDAutoTagObjectProperty = true;
					// Both tags are cloned, so later edits to the live tags leave the recorded old
					// and new values unchanged.
					ev_property.oldHavingAngleObject = (SameIDAutoTag) oldautotag.clone();
					ev_property.newHavingAngleObject = (SameIDAutoTag) newautotag.clone();
					SBEvent event = new SBEvent(34, oldalias, null, null, ev_property);
					// The event is recorded before the angle is set, so it holds the value from
					// before the change.
					recorder.record(event);
					
					oldautotag.setAngle(newautotag.getAngle());
					
				} catch (Exception e) {
					
				}
		}
	}


    public void changeSpeciesAliasStructuralStateAngle(SpeciesAlias alias, SpeciesProperty newProperty, int flag) {
    	if (alias == null) return;
    	if (!(newProperty instanceof MonoSpeciesProperty)) return;
    	
		Species species = alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") has not been found.");
			return;
		}
		
		Vector aliases = null;
		if (flag == 3 || flag == 1) {
			SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, species, null);	//find aliases with equivalent ID in all compartments
			aliases = sExt.getReferingAliases();
		} else { //change only selected aliases
			aliases = new Vector();
			aliases.add(alias);
		}
		
		if (aliases == null) return;
		
		// Only the first structural state gives the angle.
		Vector vct = ((MonoSpeciesProperty)newProperty).getStructuralStates();
		StructuralState state = null;
		if (vct != null && vct.size() > 0) {
			state = (StructuralState)vct.get(0);
		}
		
		// Pi over two is used when there is no structural state or the state is empty.
		double newAngle = 1.5707963267948966;
		if (!StructuralState.isEmptyState(state)) {
			newAngle = state.getAngle();
		}
		for(int i = 0; i < aliases.size(); i++)	{
			try {
				SpeciesAlias oldAlias = (SpeciesAlias)aliases.get(i);
				MonoSpeciesShape oldShape = (MonoSpeciesShape)oldAlias.getGFramedShape();
				double oldAngle = oldShape.getStructuralStateAngle();
				
				SBEventProperty ev_property = new SBEventProperty();
				ev_property.bIsMonoSpeciesAliasStructuralStateObjectProperty = true;
				// The angles are boxed because the event keeps them in object fields.
				ev_property.oldHavingAngleObject = new Double(oldAngle);
				ev_property.newHavingAngleObject = new Double(newAngle);
				SBEvent event = new SBEvent(34, oldAlias, null, null, ev_property);
				recorder.record(event);
				
				oldShape.setStructuralStateAngle(newAngle);
				
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
     * Writes currently visible graphics to a picture file.
     * @param strOutputFileDirName Directory of the file for export
     * @param strOutputFileName Name of the file for export
     * @param strOutputFileExtention Extension of out file for export
     * @return true if action succesfull
     */
    public synchronized boolean exportDrawAreaToImageFile(String strOutputFileDirName, String strOutputFileName, String strOutputFileExtention) {
    	try {
			if(sbframe == null) {
				return false;
			}		
			// The selection is cleared before the export is queued.
			sbframe.getSBModel().getGStructure().deselectAll();		
			sbframe.setExportPicImageFileName(strOutputFileDirName, strOutputFileName, strOutputFileExtention);
			// The export itself runs later on the Swing event thread, so a true result means only
			// that it was scheduled, not that the file was written.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					sbframe.exportImage(true);
				}
			});

          return true;
        } catch (Exception myErr) {
        	return false;
        }		
    }
    
    public boolean updatingreactionsfitSBGNViewer() {
    	boolean bRtn = false;
    	Vector updateobjList = new Vector();
    	try {
    		int i = 0;
    		for(i = 0; i < gStructure.getLinks().size(); i++) {
    			GLink glink = (GLink)gStructure.getLinks().get(i);
		    	GLinkedShape shape = glink.getGLinkedShape();
		    	if(shape instanceof Transcription || shape instanceof Translation) {
		    		// instanceof Object is true for any non-null value, so only links whose first
		    		// source is null are skipped; a link with no sources throws, and the catch
		    		// below makes the whole call return false before anything has been changed.
		    		if(!(glink.getSources().get(0) instanceof Object)) {
		    			continue;
		    		}
		    		updateobjList.add(glink);
		    	}
    		}
    		if(updateobjList.size() == 0) {
    			return true;
    		}    		
    	} catch (Exception myErr) {
    		return false;
		}
    	// all frame calculation
    	Vector vectWillBeAddedFrames = new Vector();
    	for (int i = 0; i < updateobjList.size(); i++) {
    		Rectangle2D.Double rectCmpxFrm = null;
    		try {
				ReactionLink glink = (ReactionLink)updateobjList.get(i);    
		    	rectCmpxFrm = autocalComplexFrameToFitSBGNViewer(gStructure,glink);
		    	if(rectCmpxFrm != null) {
		    		vectWillBeAddedFrames.add(rectCmpxFrm);
		    	}	    		
    		} catch (Exception e) {
    			continue;
    		}
    	}
    	Rectangle2D.Double[] arrfrms = null;
    	// Stays null when no complex frame is planned; the placement helper then receives null
    	// instead of an empty array.
    	Rectangle2D.Double[] willBeAddedFrames = (Rectangle2D.Double[])arrfrms;
    	if(vectWillBeAddedFrames.size() > 0) {
    		willBeAddedFrames = new Rectangle2D.Double[vectWillBeAddedFrames.size()];
    		for(int i = 0; i < vectWillBeAddedFrames.size(); i++){
    			willBeAddedFrames[i] = (Rectangle2D.Double)vectWillBeAddedFrames.get(i);
    		}
    	}
    	// Everything up to eventGroupEnded is grouped as a single edit.
    	eventGroupBegan(null);
    	int i;    
    	int iCountOfCreatedDegraded = 0;
    	int iCountOfCreatedComplex = 0;
    	for (i = 0; i < updateobjList.size(); i++) {
    		try {
    			Vector vCreatedGelements = new Vector();    			
				ReactionLink glink = (ReactionLink)updateobjList.get(i);
				StateTransition lineOld = (StateTransition)glink.getGLinkedShape();
				// Both end points are copied before the link is converted and its start handle
				// moved, so they keep the original geometry.
				Point2D.Double start = (Point2D.Double) lineOld.getStartPoint().clone();
				Point2D.Double end = (Point2D.Double) lineOld.getEndPoint().clone();		
				double dLen = start.distance(end);
				Line2D line = new Line2D.Double(0.0d, 0.0d, dLen, 0.0d); 
				// The link becomes a state transition but keeps its name, reversibility, line
				// width and colour.
				changeLinkProperty(glink,glink.getName(),"STATE_TRANSITION",lineOld.isReversible(),lineOld.getLineWidth(),lineOld.getColor(),null);
				
				SpeciesAlias oldSourceSpeciesAlias = (SpeciesAlias)glink.getSources().get(0);
				Vector vctModificationLinks = gStructure.getModificationsWhichislinkingtoME(glink);
				if (vctModificationLinks == null) {
					vctModificationLinks = new Vector();
				}
				Vector vctToBeDeletedLinks = new Vector();
				Vector vctSpeciesWillBeIncludedInComplex = new Vector();
				// Transcriptional or translational activation and inhibition modifiers are marked
				// for removal, and their first targets become members of a new complex.
				for (int j = 0; j < vctModificationLinks.size(); j++) {
					try {
						ReactionLink mdfLink = (ReactionLink)vctModificationLinks.get(j);
						GLinkedShape mdfShape = mdfLink.getGLinkedShape();
						boolean bWillToBeMember = false;
						if (mdfShape instanceof TranscriptionalActivation) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranslationalActivation) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranscriptionalInhibition) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranslationalInhibition) {
							bWillToBeMember = true;
						} 
						if (bWillToBeMember) {
							vctToBeDeletedLinks.add(mdfLink);
							vctSpeciesWillBeIncludedInComplex.add(mdfLink.getTargetAt(0));
						}
					} catch (Exception e) {
						
					}
				}
				ComplexSpeciesAlias aliasComplex = null;
				if (vctSpeciesWillBeIncludedInComplex.size() > 0) {
					// The old source species joins the complex as its last member.
					vctSpeciesWillBeIncludedInComplex.add(oldSourceSpeciesAlias);
					String creatingType = "COMPLEX";
					aliasComplex = (ComplexSpeciesAlias)factory.createObject(creatingType);					
					MonoSpeciesShape monoComplex = (MonoSpeciesShape)aliasComplex.getGFramedShape();
					ComplexProperty propertyComplex = (ComplexProperty)monoComplex.getProperty();
					propertyComplex.setType(creatingType);
					iCountOfCreatedComplex++;
					// The counter runs across all links in this call, giving AVCcomplex1,
					// AVCcomplex2 and so on.
					String strComplexName = "AVCcomplex" + iCountOfCreatedComplex;
					propertyComplex.setName(strComplexName);
					aliasComplex.clearTargets();
					Vector properties = new Vector();
					Rectangle2D rectComplexBound = null;
					for (int j = 0; j < vctSpeciesWillBeIncludedInComplex.size(); j++ ) {
						try {
							SpeciesAlias aliasComplexMember = (SpeciesAlias)vctSpeciesWillBeIncludedInComplex.get(j);
							aliasComplex.addTarget(aliasComplexMember);
							MonoSpeciesShape monoMember = (MonoSpeciesShape)aliasComplexMember.getGFramedShape();
							MonoSpeciesProperty propertyMember = (MonoSpeciesProperty)monoMember.getProperty();
							properties.addElement(propertyMember);
							rectComplexBound = GUtil.union(rectComplexBound,aliasComplexMember.getFrameBounds());							
						} catch (Exception e) {
							
						}
					}
					propertyComplex.setMonoProperties(properties);
					// The complex frame is the union of member bounds padded by 5 on each side: a
					// union at (100, 50) sized 40 by 20 gives a frame at (95, 45) sized 50 by 30.
					aliasComplex.setFramePosition(rectComplexBound.getX() - 5.0, rectComplexBound.getY() - 5.0);
					aliasComplex.setFrameSize(rectComplexBound.getWidth() + 10.0, rectComplexBound.getHeight() + 10.0);
					aliasComplex.update();
					vCreatedGelements = new Vector();
					vCreatedGelements.add(aliasComplex);	
					try {
						// The macro flag and targets are reset in finally, so a failed add cannot
						// leave them set.
						gStructure.setInMacroProcessingFlg(true); 
						gStructure.setMacroTargets(vctSpeciesWillBeIncludedInComplex);
						gStructure.add(vCreatedGelements);

					} catch (Exception myErr) {
						// With no complex, the modifier links are kept and the trigger starts at
						// the old source.
						aliasComplex = null;
					} finally {
						gStructure.setMacroTargets(new Vector());
						gStructure.setInMacroProcessingFlg(false);
					}					
				}
				GFramed creatingGFramed01 = null;
				MonoSpeciesProperty property = new MonoSpeciesProperty();
				iCountOfCreatedDegraded++;
				String name = "AVCdegraded" + iCountOfCreatedDegraded;
				property.setName(name);
				property.setType("DEGRADED");
				MonoSpeciesShape mono = new MonoSpeciesShape("DEGRADED");				
				mono.setProperty(property);
				SpeciesAlias aliasDegraded = new ElementSpeciesAlias();
				aliasDegraded.setGFramedShape(mono);
				aliasDegraded.setFrameSize(30.0d, 30.0d);
				// The 30 by 30 degraded species is placed clear of the planned complex frames;
				// when no position is found it falls back to the origin.
				Point2D.Double pntFramePostion = autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer(gStructure, start,end,new Rectangle2D.Double(0.0, 0.0, aliasDegraded.getFrameSize().getX(), aliasDegraded.getFrameSize().getY()),willBeAddedFrames);
				if(pntFramePostion != null) {
					aliasDegraded.setFramePosition(pntFramePostion.x, pntFramePostion.y);
				} else {
					aliasDegraded.setFramePosition(0.0d,0.0d);
				}
				aliasDegraded.update();
				creatingGFramed01 = (GFramed)aliasDegraded;
				vCreatedGelements = new Vector();
				vCreatedGelements.add((SpeciesAlias)creatingGFramed01);
				gStructure.add(vCreatedGelements);

				GEditPoint geditpoint = lineOld.getStartHandlePoint();				
				Rectangle2D.Double recDegraded = creatingGFramed01.getFrameBounds();
				// The new start point is the middle of the right edge of the degraded frame: a
				// frame at (10, 20) sized 30 by 30 gives (40, 35).
				Point2D.Double pntNewBaseLinkStartPnt = new Point2D.Double(recDegraded.getX() + recDegraded.getWidth(),recDegraded.getCenterY()); 	
				// The start handle is moved from the old source to the degraded species through an
				// undo wrapper that records both the old and the new connection and coordinates.
				GLinkHandlePointForUndo wrapperElem = new GLinkHandlePointForUndo((GLinkHandlePoint)geditpoint,glink,
						0,
						glink.getTargetAt(0),
						aliasDegraded,
						glink.getTargetLinkPositionInfoAt(0),
						aliasDegraded.getPointedLinkPosition(pntNewBaseLinkStartPnt.x, pntNewBaseLinkStartPnt.y),
						start.x,start.y,pntNewBaseLinkStartPnt.x,pntNewBaseLinkStartPnt.y);
				gStructure.move(wrapperElem, wrapperElem.getNewX(), wrapperElem.getNewY());
				if (aliasComplex != null) {
					gStructure.remove(vctToBeDeletedLinks);
				}
				// These defaults are static and shared; they are set to zero only while the
				// trigger is created and restored in finally so later link creation is unaffected.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);
				try {
					ReactionLink rlModification = (ReactionLink)factory.createObject("TRIGGER");
					rlModification.setParentReaction(glink.getParentReaction());					
					if (aliasComplex != null) {
						rlModification.addSource(aliasComplex, new GLinkPositionInfo(8, 0d));
					} else {
						rlModification.addSource(oldSourceSpeciesAlias, new GLinkPositionInfo(4, 0d));
					}
					rlModification.addDestination(glink, new GLinkPositionInfo(4, 0d));
					vCreatedGelements = new Vector();
					vCreatedGelements.add(rlModification);	
					gStructure.add(vCreatedGelements);
				} catch (Exception e) {
					
				} finally {
					GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
					GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				}
			} catch (Exception e) {
				
			}
    	}
    	try {
    		// Species IDs are reconfirmed once after all links are rebuilt; a failure here is
    		// ignored.
    		reconfirmSpeciesIDafterSBModelhavebeenbuilded(0);
    	} catch (Exception e) {
    		
    	}
    	eventGroupEnded(null);
    	// The recorded events are cleared after the group ends, and true is returned even when
    	// single links failed inside the loop.
    	recorder.clearEvents();
    	return true;
    }

	/**
	 * Searches positions around the end of a link for a place where the
	 * given frame fits inside the drawing area without overlapping other
	 * frames, and returns the top-left corner of that place, or null if none
	 * is found.
	 */
	private Point2D.Double autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer(
			GStructure gs, Point2D.Double pntGlinklineStart,
			Point2D.Double pntGlinklineEnd, Rectangle2D.Double autoAddedRectFrame,
			Rectangle2D.Double[] willBeAddedFrames)
	{
		
		Point2D.Double rtn = null;

		if (gs == null)
		{
			return rtn;
		}
		if (pntGlinklineStart == null)
		{
			return rtn;
		}
		if (pntGlinklineEnd == null)
		{
			return rtn;
		}
		if (autoAddedRectFrame == null)
		{
			return rtn;
		}

		Rectangle2D.Double maxArea = null;
		if (gs.getMaxDrawSize() == null)
		{
			return rtn;
		} else
		{
			maxArea = gs.getMaxDrawSize();
		}

		int iNumbersOfSpecies = 0;
		if (gs.getAtoms() != null)
		{
			iNumbersOfSpecies += gs.getAtoms().size();
		}
		if (gs.getContainableAtoms() != null)
		{
			iNumbersOfSpecies += gs.getContainableAtoms().size();
		}

		// Returns null when the structure has no atoms, even if planned frames were passed in;
		// those are counted only after this check.
		if (iNumbersOfSpecies <= 0)
		{
			return rtn;
		}
		if (willBeAddedFrames != null && willBeAddedFrames.length > 0)
		{
			iNumbersOfSpecies += willBeAddedFrames.length;
		}

		// Planned frames come first, then atoms, then containable atoms. The size is the sum of
		// the three, so iPtr never runs past the end.
		Rectangle2D.Double[] rectAllFrames = new Rectangle2D.Double[iNumbersOfSpecies];
		int iPtr = 0;
		if (willBeAddedFrames != null && willBeAddedFrames.length > 0)
		{
			for (int i = 0; i < willBeAddedFrames.length; i++)
			{
				rectAllFrames[iPtr] = (Rectangle2D.Double) willBeAddedFrames[i];
				iPtr++;
			}
		}

		if (gs.getAtoms() != null)
		{
			for (int i = 0; i < gs.getAtoms().size(); i++)
			{
				try
				{
					rectAllFrames[iPtr] = ((ElementSpeciesAlias) (gs.getAtoms().get(i)))
							.getFrameBounds();
				} catch (Exception myErr)
				{
					// An atom of another type leaves a null slot, which the overlap test skips.
					rectAllFrames[iPtr] = null;
				}
				iPtr++;
			}
		}
		if (gs.getContainableAtoms() != null)
		{
			for (int i = 0; i < gs.getContainableAtoms().size(); i++)
			{
				try
				{
					rectAllFrames[iPtr] = ((ComplexSpeciesAlias) (gs
							.getContainableAtoms().get(i))).getFrameBounds();
				} catch (Exception myErr)
				{
					rectAllFrames[iPtr] = null;
				}
				iPtr++;
			}
		}

		/*
		 * Start calculation
		 */

		// 1. calculate the center point of autoAddedRectFrame to orientation
		// from line's center to line's end.
		double dLineLen = (pntGlinklineStart.distance(pntGlinklineEnd));
		// #1 get straight line length
		Line2D.Double lineStraight = new Line2D.Double((-1.0 * dLineLen) / 2.0, 0,
				dLineLen / 2.0, 0);

		// #1 move the origin to the start of the straight line
		AffineTransform at01 = new AffineTransform();
		// Shifts the candidate by half the line length along x, so the offset measured from the
		// line's centre lands around its end once at02 maps it onto the real line.
		at01.translate(lineStraight.x1, lineStraight.y1);
		// #1 map back onto the real line's end and rotation
		AffineTransform at02 = new AffineTransform();
		at02.translate(pntGlinklineEnd.x, pntGlinklineEnd.y);
		GUtil.addRotateAT(at02, pntGlinklineStart, pntGlinklineEnd);

		// #2 walk around the line's end in steps of 15 degrees, widening the
		// radius while candidates still fit the drawing area, then narrowing it.
		// Screen Y points down, so Y is multiplied by -1.
		double dCurrAngle = (-1) * (Math.PI / 2.0);
		double dCurrR = 50.0;
		// One pass tries about one full turn of 15-degree steps. The angle is not reset between
		// passes, so each new radius carries on from where the previous pass stopped.
		int iMaxLoopCnt = (int) ((2 * Math.PI) / Math.abs(0.2617993877991494));
		boolean bHavePointInMaxArea = false;
		boolean bRadiusCanBeIncreased = true;
		boolean bRadiusCanBeDecreased = true;
		boolean bPointFound = false;
		Vector vectFrameTrack = new Vector();
		Rectangle2D.Double rectCurrFrame = null;
		Point2D.Double pntCurrCenterPoint = null;
		Point2D.Double pntTmp = null;
		Point2D.Double pntCurrAfterChangeCenterPoint = null;
		// Ends as soon as a free place is found, or once growing and then shrinking the radius are
		// both used up.
		while (bRadiusCanBeIncreased || bRadiusCanBeDecreased)
		{
		
			for (int i = iMaxLoopCnt; i > 0; i--)
			{
				pntCurrCenterPoint = new Point2D.Double(dCurrR * Math.cos(dCurrAngle),
						dCurrR * Math.sin(dCurrAngle));

				pntTmp = new Point2D.Double();
				at01.transform(pntCurrCenterPoint, pntTmp);
				pntTmp.y *= (-1.0);
				pntCurrAfterChangeCenterPoint = new Point2D.Double();
				at02.transform(pntTmp, pntCurrAfterChangeCenterPoint);
				
				// Cloned so the caller's frame is never moved; only its width and height are
				// reused to centre the candidate.
				rectCurrFrame = ((Rectangle2D.Double)autoAddedRectFrame.clone());
				
				rectCurrFrame.x = pntCurrAfterChangeCenterPoint.x
						- (rectCurrFrame.width / 2.0);
				rectCurrFrame.y = pntCurrAfterChangeCenterPoint.y
						- (rectCurrFrame.height / 2.0);
				

				// the candidate must lie inside the drawing area and overlap no other frame
				if (maxArea.contains(rectCurrFrame))
				{
					bHavePointInMaxArea = true;
					boolean bFrameHaveBeenContained = false;
					for (int m = 0; m < rectAllFrames.length; m++)
					{
						// Touching any existing or planned frame rejects the candidate; null slots
						// never block.
						if (rectAllFrames[m] != null
								&& (rectAllFrames[m]
										.intersects((Rectangle2D) rectCurrFrame)))
						{
							bFrameHaveBeenContained = true;
							break;
						}
					}
					if (!bFrameHaveBeenContained)
					{
						// this rectFrame can be used
						bPointFound = true;
					}
				}

				if (bPointFound)
				{
					break;
				}
				// Decrease the Angle
				dCurrAngle -= 0.2617993877991494;
			}

			if (bPointFound)
			{
				break;
			}

			/**
			 * Determine if radius can be changed
			 */
			if (!bHavePointInMaxArea)
			{
				if (bRadiusCanBeIncreased)
				{	
					// current radius can not be increased, we will change to decrease
					bRadiusCanBeIncreased = false;
					// Growth stops once a whole pass had no candidate inside the drawing area. The
					// radius then restarts at 50 and is cut by 25 before the next pass, so after
					// 50, 75, 100 … the only smaller radius tried is 25. Reaching 0 clears the
					// last flag before that radius is ever used.
					dCurrR = 50.0;
				}
			}
			if (bRadiusCanBeIncreased)
			{
				// Increase the Radius 
				dCurrR += 25.0;
			} else if (bRadiusCanBeDecreased)
			{
				// Decrease the Radius 
				dCurrR -= 25.0;
				if (dCurrR < 25.0)
				{
					bRadiusCanBeDecreased = false;
				}

			}
			// Cleared every pass so that growth depends only on the radius just tried.
			bHavePointInMaxArea = false;
		}
		gs.setVectOutputingImgInDebug(vectFrameTrack);
		if (bPointFound)
		{
			// The result is the frame's top-left corner, not the centre of the placed frame.
			rtn = new Point2D.Double(rectCurrFrame.x,rectCurrFrame.y);
		}
		return rtn;
	}// ENDMETHOD autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer
	
	/**
	 * Computes a frame enclosing the target of the link and the targets of
	 * the transcriptional and translational modifications linking to it, or
	 * null if there are no such modifications.
	 */
	
	private Rectangle2D.Double autocalComplexFrameToFitSBGNViewer(GStructure gs,
			ReactionLink clkedLinkLine) 
	{
		Rectangle2D.Double rectRtn = null;
		final int iMARGIN = 5;
		
		// A null result is treated as no modifications, which leads to a null return.
		Vector vctModificationLinks =  gs.getModificationsWhichislinkingtoME(clkedLinkLine);
		if (vctModificationLinks == null)
		{
			vctModificationLinks = new Vector();
		}
		
		
		// Task: find target of clicked link line and all possible species
		Vector vctSpeciesWillBeIncludedInComplex = new Vector();
		
		// Add all (possible) members in the complex
		for (int j = 0; j < vctModificationLinks.size(); j++)
		{
			try
			{
				ReactionLink mdfLink = (ReactionLink) vctModificationLinks.get(j);
				GLinkedShape mdfShape = mdfLink.getGLinkedShape();
				boolean bWillToBeMember = false;
				// Only these four modification kinds pull their species into the frame.
				if (mdfShape instanceof TranscriptionalActivation)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranslationalActivation)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranscriptionalInhibition)
				{
					bWillToBeMember = true;
				} else if (mdfShape instanceof TranslationalInhibition)
				{
					bWillToBeMember = true;
				}
				if (bWillToBeMember)
				{
					// Only the first target of each qualifying modification is used.
					vctSpeciesWillBeIncludedInComplex.add(mdfLink
							.getTargetAt(0));
				}
			} catch (Exception myEr)
			{
			}
		}
		// The clicked link's own target is added only when at least one modification qualified.
		if (vctSpeciesWillBeIncludedInComplex.size() > 0)
		{
			//  add target
			try
			{
				vctSpeciesWillBeIncludedInComplex.add(clkedLinkLine.getTargetAt(0));
			}catch(Exception myErr){}
			
			//  add others
			Rectangle2D rectComplexBound = null;
			for (int j = 0; j < vctSpeciesWillBeIncludedInComplex
					.size(); j++)
			{
				try
				{
					// A member that is not a SpeciesAlias is skipped and does not widen the bound.
					SpeciesAlias aliasComplexMember = (SpeciesAlias) vctSpeciesWillBeIncludedInComplex
							.get(j);
					rectComplexBound = GUtil
							.union(rectComplexBound, aliasComplexMember
									.getFrameBounds());
				} catch (Exception e)
				{

				}
			}
			
			rectRtn = new Rectangle2D.Double();
			// Pads by 5 on every side. For example, a bound at (10, 20) of size 100 x 40 becomes
			// (5, 15) of size 110 x 50.
			rectRtn.x = rectComplexBound.getX() - iMARGIN;
			rectRtn.y = rectComplexBound.getY() - iMARGIN;
			rectRtn.width = rectComplexBound.getWidth() + 2 * iMARGIN;
			rectRtn.height = rectComplexBound.getHeight() + 2 * iMARGIN;
		}
		return rectRtn;
	}//ENDMETHOD autocalComplexFrameToFitSBGNViewer
	
	
	
	public void updateBoundsForSBGNViewer()
	{
		if (gStructure != null)
		{
			boolean haveSetSBGNViewerFlag = false;
			/*
			 * check the atoms.
			 */
			Vector atoms = gStructure.getAtoms();
			if (atoms != null)
			{
				SpeciesSymbol symbol = null;
				Rectangle2D.Double frameBounds = null;
				MonoSpeciesShape framedShape = null;
				ElementSpeciesAlias atom = null;
				for (int i = 0; i < atoms.size(); i++)
				{
					// Every atom must be an ElementSpeciesAlias, or the cast throws.
					atom = (ElementSpeciesAlias) atoms.elementAt(i);
					if (atom.getGFramedShape() instanceof MonoSpeciesShape)
					{
						framedShape = (MonoSpeciesShape) atom.getGFramedShape();
						symbol = framedShape.getSpeciesSymbol();
						frameBounds = framedShape.getFrameBounds();
						/*
						 * If the symbol is in SBGNViewer.
						 */
						if ((symbol != null) && (frameBounds != null)
								&& (((SpeciesSymbolImpl) symbol).isInSBGNViewer()))
						{
							// Applies the frame bounds before the multimer shapes are repositioned
							// from them.
							framedShape.updateShape(frameBounds.x, frameBounds.y,
									frameBounds.width, frameBounds.height);
							/*
							 * adjust the multimer shape.
							 */
							CelldUtil.resetSBGNViewerPosOfMShapes(framedShape);

							/* Reset the position due to the multimer shape reset, */
							framedShape.updateShape(frameBounds.x, frameBounds.y,
									frameBounds.width, frameBounds.height);

							/*
							 * set the inforbox position if a state has been set into it.
							 */
							if (atom.getInfoBox() != null)
							{
								// The info box is moved only when it holds a non-empty state.
								if (!InformationBox.isEmptyState(atom.getInfoBox()
										.getStateString()))
								{
									/*
									 * If it intersects with mshape, turn the inforbox by an angle of pi.
									 */
									if (CelldUtil.mshapsIntersectsInforBox(framedShape, atom
											.getInfoBox().getBounds()))
									{
										atom.getInfoBox().setAngle(Math.PI);
									}

									// Runs even when the angle was not changed, so the centre
									// always follows the reset shape.
									atom.getInfoBox().resetCenterPointByAngle();
								}
							}

							if (!haveSetSBGNViewerFlag)
							{
								haveSetSBGNViewerFlag = true;
							}
						}// ENDIF
					}// ENDIF
				}// ENDFOR

				if (haveSetSBGNViewerFlag)
				{
					// Links are refreshed once after the loop, and only if some shape was reset.
					this.gStructure.updateLinks();
				}
			}// ENDIF
		}
	}

	public void setPluginIsRunning(boolean set)
	{
		this.pluginIsRunning = set;
	}

	/*
	 * judge if the given compartment name accords with an existing name.
	 */
	public boolean isSameCompartmentNameExists(String compartmentName)
	{
		Compartment c = namespace.getCorrespondingCompartment(compartmentName);

		if (c != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/*
	 * get the size of a compartment specified by the argument.
	 */
	public Double getCompartmentSize(String compartmentName)
	{
		Compartment c = namespace.getCorrespondingCompartment(compartmentName);

		if (c != null)
		{
			return new Double(c.getSize());
		} else
		{
			return null;
		}
	}

	/*
	 * Set SBOTerm to model,modelelement and listof element.
	 */
	public void setSBOTerm(Model model)
	{
		if (model == null)
		{
			return;
		}

		// A value of 0 skips everything, including the model's own term.
		if (Preference.SBOTERMVALUE_VIEW == 0)
		{
			return;
		}

		// The model itself is handled first, then each list in turn.
		setSBaseSBOTermVale(model, 231);

		ListOfFunctionDefinitions listOfFunctionDefinitions = model
				.getListOfFunctionDefinitions();
		ListOfCompartmentTypes listOfCompartmentTypes = model
				.getListOfCompartmentTypes();
		ListOfSpeciesTypes listOfSpeciesTypes = model.getListOfSpeciesTypes();
		ListOfCompartments listOfCompartments = model.getListOfCompartments();
		ListOfSpecies listOfSpecies = model.getListOfSpecies();
		ListOfReactions listOfReactions = model.getListOfReactions();
		ListOfParameters listOfParameters = model.getListOfParameters();
		ListOfInitialAssignments listOfInitialAssignments = model
				.getListOfInitialAssignments();
		ListOfRules listOfRules = model.getListOfRules();
		ListOfConstraints listOfConstraints = model.getListOfConstraints();
		ListOfEvents listOfEvents = model.getListOfEvents();

		setListOfFunctionDefinitionsSBOTermVale(listOfFunctionDefinitions);
		setListOfCompartmentTypesSBOTermVale(listOfCompartmentTypes);
		setListOfSpeciesTypesSBOTermVale(listOfSpeciesTypes);
		setListOfCompartmentsSBOTermVale(listOfCompartments);
		setListOfSpeciesSBOTermVale(listOfSpecies);
		setListOfReactionsSBOTermVale(listOfReactions);
		setListOfParametersSBOTermVale(listOfParameters);
		setListOfInitialAssignmentsSBOTermVale(listOfInitialAssignments);
		setListOfRulesSBOTermVale(listOfRules);
		setListOfConstraintsSBOTermVale(listOfConstraints);
		setListOfEventsSBOTermVale(listOfEvents);
	}

	public void setListOfFunctionDefinitionsSBOTermVale(
			ListOfFunctionDefinitions list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfCompartmentTypesSBOTermVale(ListOfCompartmentTypes list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfSpeciesTypesSBOTermVale(ListOfSpeciesTypes list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfCompartmentsSBOTermVale(ListOfCompartments list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfSpeciesSBOTermVale(ListOfSpecies list)
	{
		setListOfSBaseSBOTermVale(list, 240);
	}

	public void setListOfReactionsSBOTermVale(ListOfReactions list)
	{
		setListOfSBaseSBOTermVale(list, 231);
	}

	public void setListOfReactantsSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfModifiersSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfProductsSBOTermVale(ListOf list)
	{
		setListOfSBaseSBOTermVale(list, 3);
	}

	public void setListOfParametersSBOTermVale(ListOfParameters list)
	{
		setListOfSBaseSBOTermVale(list, 2);
	}

	public void setListOfInitialAssignmentsSBOTermVale(
			ListOfInitialAssignments list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfRulesSBOTermVale(ListOfRules list)
	{
		// The -1 reaches no rule: each of the three rule kinds gets 64 below, and a Rule of any
		// other kind is left as is.
		setListOfSBaseSBOTermVale(list, -1);
	}

	public void setListOfConstraintsSBOTermVale(ListOfConstraints list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	public void setListOfEventsSBOTermVale(ListOfEvents list)
	{
		setListOfSBaseSBOTermVale(list, 231);
	}

	public void setListOfEventAssignmentsSBOTermVale(ListOfEventAssignments list)
	{
		setListOfSBaseSBOTermVale(list, 64);
	}

	/*
	 * Set SBOTerm to SBase.
	 */
	private void setListOfSBaseSBOTermVale(ListOf list, int sbovalue)
	{
		// A null or empty list does nothing.
		if ((list == null) || (list.size() <= 0))
		{
			return;
		}

		// This loop variable hides the field cnt, which stays unchanged.
		for (int cnt = 0; cnt < list.size(); cnt++)
		{
			SBase sbase = list.get(cnt);
			if (sbase != null)
			{
				// A reaction also sets its kinetic law to 1 and its reactants, modifiers and
				// products to 3.
				if (sbase instanceof Reaction)
				{
					Reaction reaction = (Reaction) sbase;
					setSBaseSBOTermVale(reaction, sbovalue);

					KineticLaw kineticLaw = reaction.getKineticLaw();
					if (kineticLaw != null)
					{
						setSBaseSBOTermVale(kineticLaw, 1);
					}

					ListOf lst1 = reaction.getListOfReactants();
					ListOf lst2 = reaction.getListOfModifiers();
					ListOf lst3 = reaction.getListOfProducts();

					setListOfReactantsSBOTermVale(lst1);
					setListOfModifiersSBOTermVale(lst2);
					setListOfProductsSBOTermVale(lst3);

				} else if (sbase instanceof Rule)
				{
					if (sbase instanceof AlgebraicRule)
					{
						AlgebraicRule algebraicRule = (AlgebraicRule) sbase;
						setSBaseSBOTermVale(algebraicRule, 64);
					} else if (sbase instanceof AssignmentRule)
					{
						AssignmentRule assignmentRule = (AssignmentRule) sbase;
						setSBaseSBOTermVale(assignmentRule, 64);
					} else if (sbase instanceof RateRule)
					{
						RateRule rateRule = (RateRule) sbase;
						setSBaseSBOTermVale(rateRule, 64);
					}
				} else if (sbase instanceof Event)
				{
					Event event = (Event) sbase;

					// Trigger and delay get 64, the event gets the list's value, and its
					// assignments get 64.
					Trigger trigger = event.getTrigger();
					if (trigger != null)
					{
						setSBaseSBOTermVale(trigger, 64);
					}
					Delay delay = event.getDelay();
					if (delay != null)
					{
						setSBaseSBOTermVale(delay, 64);
					}

					setSBaseSBOTermVale(sbase, sbovalue);

					ListOfEventAssignments listOfEventAssignments = event
							.getListOfEventAssignments();
					setListOfEventAssignmentsSBOTermVale(listOfEventAssignments);

				} else
				{
					setSBaseSBOTermVale(sbase, sbovalue);
				}
			}
		}
	}

	public void setSBaseSBOTermVale(SBase sbase, int sbovalue)
	{
		// SET takes precedence over REMOVE. REMOVE writes -1 whatever value is passed, and with
		// neither selected the term is left untouched.
		if (Preference.isSelected_SBOTermSET())
		{
			sbase.setSBOTerm(sbovalue);
		} else if (Preference.isSelected_SBOTermREMOVE())
		{
			sbase.setSBOTerm(-1);
		}
	}
    	
    /**
     * Copies the notes string from the plugin object onto the matching model element and mirrors
     * it in the per-kind notes map keyed by element id. Null arguments or an unmatched pair of
     * types leave everything unchanged.
     */
    private void changePluginSbaseNote(Object targetObject, PluginSBase pSbase) {
       if(targetObject == null) {
         return;
       } //if
       if(pSbase == null) {
         return;
       } //if
       Species target = null;
       HashMap hmSbase = null;
       XMLNode xmlnodeSbase = null;
       String strNewNote = null;
       Notes notesSbase = null;
       if(targetObject instanceof SpeciesAlias &&
          pSbase instanceof PluginSpeciesAlias) {
         target = ((SpeciesAlias)targetObject).getOriginalSpecies();
         PluginSpecies plgnSpecies =
           ((PluginSpeciesAlias)pSbase).getSpecies();
         strNewNote = plgnSpecies.getNotesString();
         hmSbase = hashSpeciesNotes;
       } //if
       else if(targetObject instanceof Species &&
               pSbase instanceof PluginSpecies) {
         target = (Species)targetObject;
         strNewNote = ((PluginSpecies)pSbase).getNotesString();
         hmSbase = hashSpeciesNotes;
       } //else if
       else if(targetObject instanceof Protein &&
               pSbase instanceof PluginProtein) {
         target = (Protein)targetObject;
         strNewNote = ((PluginProtein)pSbase).getNotesString();
         hmSbase = hashProteinNotes;
       } //else if
       else if(targetObject instanceof Gene &&
               pSbase instanceof PluginGene) {
         target = (Gene)targetObject;
         strNewNote = ((PluginGene)pSbase).getNotesString();
         hmSbase = hashGeneNotes;
       } //else if
       else if(targetObject instanceof RNA &&
               pSbase instanceof PluginRNA) {
         target = (RNA)targetObject;
         strNewNote = ((PluginRNA)pSbase).getNotesString();
         hmSbase = hashRNANotes;
       } //else if
       else if(targetObject instanceof AntiSenseRNA &&
               pSbase instanceof PluginAntiSenseRNA) {
         target = (AntiSenseRNA)targetObject;
         strNewNote = ((PluginAntiSenseRNA)pSbase).getNotesString();
         hmSbase = hashAntiSenseRNANotes;
       } //else if
       else {
         return;
       } //else

       if(target == null) {
         return;
       } //if

       if(hmSbase == null) {
         return;
       } //if

       // A null note leaves the XML node null, so the element's notes are cleared and the map
       // stores null text.
       if(strNewNote != null) {
         strNewNote = new String(strNewNote);
         xmlnodeSbase = XMLNode.convertStringToXMLNode(strNewNote);
       } //if

       notesSbase = (Notes)hmSbase.get(target.getId());
       target.setNotes(xmlnodeSbase);

       // The first change for an id creates the map entry; later changes update the existing Notes
       // instance in place.
       if(notesSbase == null) {
         Notes nt = new Notes();
         nt.setText(strNewNote);
         hmSbase.put(target.getId(), nt);
       } //if
       else {
         notesSbase.setText(strNewNote);
       } //else
    } //changePluginSbaseNote

    /**
     * Forwards list panel events as selection changes, but only while this model is the current
     * one in the main window. A removal passes no selection with the flag set to true.
     */
    private class PanelForNotesListener implements SBaseListPanelListener {
       public void elementAdded(SBase sbase) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sbase;
           panelchange(sbases, false);
         } //if
       } //elementAdded
       public void elementUpdated(SBase sbase, String[] oldValues) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sbase;
           panelchange(sbases, false);
         } //if
       } //elementUpdated
       public void elementsRemoved(SBase[] sbases, int[] index) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(null, true);
         } //if
       } //elementsRemoved
       public void elementsSelected(final SBase[] sbases) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(sbases, false);
         } //if
       } //elementsSelected
       public void elementsDeselected() {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           panelchange(null, false);
         } //if         
       } //elementsDeselected
       public void elementsDeselectedByList() {
         // The result is not used, so a deselection from the list changes nothing here.
         MainWindow.getLastInstance().isCurrentSBModel(SBModel.this);
       } //elementsDeselectedByList
       public void elementMousePressed(SBase sb) {
         if(MainWindow.getLastInstance().isCurrentSBModel(SBModel.this) == true) {
           SBase[] sbases = new SBase[1];
           sbases[0] = sb;
           panelchange(sbases, false);
         } //if
       } //elementMousePressed
    } //PanelForNotesListener

    private SBase[] selectedSbase = null;

    private boolean pluralFlag = false;

    public static final String strSpCmpMatchingStyleAuto = "Auto";
    public static final String strSpCmpMatchingStyleID = "ID";
    public static final String strSpCmpMatchingStyleName = "Name";
    public static final String strSpCmpMatchingStyleBypass = "Bypass";

    private static final int iSpIColNum = 0;
    private static final int iSpNColNum = 1;
    private static final int iCmpColNum = 2;
    private static final int iMpkColNum = 3;
    private static final int iSptColNum = 4;
    private static final int iMcsColNum = 5;
    private static final int iNSpColNum = 6;

    public void setPanelSelectedSbase(SBase[] sbases) {
      selectedSbase = sbases;
    }

    public SBase[] getPanelSelectedSbase() {
      return selectedSbase;
    }

    public void setPluralFlagForSbaseListPanel(boolean flag) {
      pluralFlag = flag;
    } //setPluralFlagForSbaseListPanel

    public boolean isPluralInSbaseListPanel() {
      return pluralFlag;
    } //isPluralInSbaseListPanel

    /**
     * The selection and flag are set only while listeners are notified. The finally block always
     * clears them, including after a swallowed exception, so getPanelSelectedSbase is non-null
     * only during that call.
     */
    public void panelchange(SBase[] sbasesforpanel, boolean bProteinNoteButtonEnable) {
      setPanelSelectedSbase(sbasesforpanel);
      try {
        setPluralFlagForSbaseListPanel(bProteinNoteButtonEnable);
        fireMainWinComponentSelectionChanged();
        } catch (Exception e) {
        return;
      } finally {
        setPanelSelectedSbase(null);
        setPluralFlagForSbaseListPanel(false);
      }
    } //panelchange

    private void fireMainWinComponentSelectionChanged() {
      if (listeners == null) {
          return;
      }
      for (int i = 0; i < listeners.size(); i++) {
        if (listeners.elementAt(i) instanceof MainWindow) {
          ((MainWindow)listeners.elementAt(i)).componentSelectionChanged();
          // Only the first MainWindow among the listeners is notified.
          break;
        }
      }
    }

    /**
     * set default unit definition
     */
    private final void initDefaultUnitDefinition() {
      // Without a model or unit definition list, no defaults are added.
      if (getModel() == null || getModel().getListOfUnitDefinitions() == null) {
        return;
      }
      Model model = getModel();
      
      ListOf litsofUnit = model.getListOfUnitDefinitions();
      HashMap hm = new HashMap();
      
      // Records which of the five predefined ids the model already defines, and rewrites unit kind
      // meter to metre and liter to litre in every definition. The rewrite runs before the defaults are added,
      // so added definitions are not rewritten.
      for(int i=0; i<litsofUnit.size(); i++) {
    	  String strId = litsofUnit.get(i).getId();
    	  if (strId != null) {
    		  if (strId.equals("substance")) {
    			  hm.put("substance", "substance");
    		  }else if (strId.equals("volume")) {
    			  hm.put("volume", "volume");
    		  }else if (strId.equals("area")) {
    			  hm.put("area", "area");
    		  }else if (strId.equals("length")) {
    			  hm.put("length", "length");
    		  }else if (strId.equals("time")) {
    			  hm.put("time", "time");
    		  }    		  
    	  }
          UnitDefinition unitDefinition = (UnitDefinition)litsofUnit.get(i);
          ListOf units = unitDefinition.getListOfUnits();
          if(units != null && units.size() > 0) {
            // This loop variable hides the field of the same name; the field is not touched.
            for(int cnt=0; cnt<units.size(); cnt++) {
              Unit unit = (Unit)units.get(cnt);
              if(unit != null) {
                if (unit.getKind() == libsbml.UNIT_KIND_METER) {
                	unit.setKind(libsbml.UNIT_KIND_METRE);
                }else if (unit.getKind() == libsbml.UNIT_KIND_LITER) {
                	unit.setKind(libsbml.UNIT_KIND_LITRE);
                }
              }
            }
          }
      }
      
      // add the predefined unit definitions that the model lacks
      if (hm.get("substance") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition(model.getLevel(), model.getVersion());
    	  unitDefinition.setId("substance");
    	  unitDefinition.setName("substance");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(libsbml.UNIT_KIND_MOLE);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("volume") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition(model.getLevel(), model.getVersion());
    	  unitDefinition.setId("volume");
    	  unitDefinition.setName("volume");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(libsbml.UNIT_KIND_LITRE);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("area") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition(model.getLevel(), model.getVersion());
    	  unitDefinition.setId("area");
    	  unitDefinition.setName("area");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(libsbml.UNIT_KIND_METRE);
    	  unit.setExponent(2);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("length") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition(model.getLevel(), model.getVersion());
    	  unitDefinition.setId("length");
    	  unitDefinition.setName("length");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(libsbml.UNIT_KIND_METRE);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
      
      if (hm.get("time") == null) {
    	  UnitDefinition unitDefinition = new UnitDefinition(model.getLevel(), model.getVersion());
    	  unitDefinition.setId("time");
    	  unitDefinition.setName("time");
    	  Unit unit = unitDefinition.createUnit();
    	  unit.setKind(libsbml.UNIT_KIND_SECOND);
    	  unit.setExponent(1);
    	  model.addUnitDefinition(unitDefinition);
      }
    }

    /**
     * True when any rule's variable equals the species id. A null model, rule list or species, or
     * a blank id, gives false.
     */
    public static final boolean isSpeciesBeUsedAsVariableByRule(SBModel sbm, Species species) {
      if(sbm == null) {
        return false;
      }
      if(sbm.getModel() == null) {
          return false;
      }
      if(sbm.getModel().getListOfRules() == null) {
        return false;
      }      
      if(species == null) {
        return false;
      }
      if(species.getId() == null || species.getId().trim().equals("")) {
        return false;
      } 
      ListOf listRules = sbm.getModel().getListOfRules();
      for (int i = 0; i<listRules.size(); i++) {
        Rule rule = (Rule)listRules.get(i);
        if (species.getId().equals(rule.getVariable())) {
          return true;
        }
      } 
      return false;//not found
    }    
    
    /**
     * Looks at the graphic links of the structure, not at the SBML reactions.
     */
    public static final boolean beUsedAsReactantOrProductByReaction(SBModel sbm, Species species) {
      if(sbm == null) {
        return false;
      }
      if(sbm.getModel() == null) {
          return false;
      }
      if(sbm.getGStructure() == null) {
        return false;
      }
      if(sbm.getGStructure().getLinks() == null) {
          return false;
      }     
      if(species == null) {
        return false;
      }
      if(species.getId() == null || species.getId().trim().equals("")) {
        return false;
      }
      Vector glinks = sbm.getGStructure().getLinks();
      if (SBModel.isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, glinks,species)) {
        return true;
      }
      return false;//not found
    }

    /**
     * Returns true when a reaction link in the vector, or a link attached to a base link, targets
     * an alias of the species. The search recurses into the attached links. A null model, null
     * vector, null species or blank id gives false.
     */
    public static final boolean isSpeciesBeUsedAsReactantOrProductByReactionInLinks(SBModel sbm, Vector links, Species species) {
        if(sbm == null) {
            return false;
          }
          if(links == null) {
              return false;
          }     
          if(species == null) {
            return false;
          }
          if(species.getId() == null || species.getId().trim().equals("")) {
            return false;
          }
        for (int j=0; j<links.size(); j++) {
          if (links.get(j) instanceof ReactionLink) {
            ReactionLink rlink = (ReactionLink)links.get(j);

            GLinkedShape shape = rlink.getGLinkedShape();
            // logic gates and modifications are not reactants or products
            boolean confirm = true;
            if(shape instanceof GLogicGate) {
              confirm = false;
            }else if(GLogicGate.isModification(shape) == true) {
              confirm = false;
            }
            if(confirm == true) {
              GLinkTarget[] targes = rlink.getTargets();
              
              if (targes != null) {
                for (int k=0; k<targes.length; k++) {
                  if(targes[k] instanceof SpeciesAlias) {
                    SpeciesAlias alias = (SpeciesAlias)targes[k];
                    // Matching is by the original species id, so any alias of the species counts
                    // as a use.
                    if (alias.getOriginalSpecies() != null && alias.getOriginalSpecies().getId() != null && alias.getOriginalSpecies().getId().equals(species.getId())) {
                      return true;
                    }
                  }
                } 
              }
              
            }
            // The base link is searched even when its shape is a logic gate or modification, so a
            // species can still be found through links attached to it.
            if(rlink.isBaseLink() == true){
              //check links linking to the base link
              Vector allLinks = sbm.getGStructure().getReactionLinksWhichislinkingtoME(rlink);
              // Index 1 of the returned vector is read as the reactant links and index 2 as the
              // product links; index 0 is not examined.
              Vector vReactants = (Vector)allLinks.get(1);
              Vector vProductors = (Vector)allLinks.get(2);
              if (isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, vReactants, species)) {
                return true;
              }
              if (isSpeciesBeUsedAsReactantOrProductByReactionInLinks(sbm, vProductors, species)) {
                return true;
              }
            }
          }//end if
        }//end for
      return false;//not found
    }

    public void reNotifyModelHighlighter(int selectmode, Object object) {
      modelHighlighter.reNotifyObservers(selectmode, object);
    } //reNotifyModelHighlighter

    /**
     * Applies a new information box to the given alias, or to every alias of the same compartment
     * or species. Each alias change is recorded as event 37 before it is applied, with copies of
     * the old and new boxes.
     */
    public void changeInfo(Object alias, InformationBox newInformationBox, int flag ){

          if (alias == null) return;
          SBase sbase = null;
          if (alias instanceof CompartmentAlias) {
          	sbase = ((CompartmentAlias)alias).getOriginalCompartment();
          }else if (alias instanceof SpeciesAlias) {
          	sbase = ((SpeciesAlias)alias).getOriginalSpecies();
          }
          if (sbase == null) return;
          
          // flags 1 and 3 apply the change to every alias referring to the same element
          Vector aliases = null;
          // When the annotation is missing or of another type, nothing is changed.
          if (flag == 3 || flag == 1) {
          	Any sExt = LibSBMLUtil.getAnnotation(this, sbase, null);
	          if (sExt != null) {
	        	  	if (sExt instanceof CompartmentAnnotation) {
	        	  		aliases = ((CompartmentAnnotation)sExt).getReferingAliases();
	        	  	}else if (sExt instanceof SpeciesAnnotation) {
	        	  		aliases = ((SpeciesAnnotation)sExt).getReferingAliases();
	        	  	}else {
	        	  		return;
	        	  	}
	          }else {
	          	return;
	          }
        } else {
        	// Any other flag affects only the given alias.
        	aliases = new Vector();
            aliases.add(alias);
        }
        
        if (aliases == null) return;
        for (int i=0; i<aliases.size(); i++) {
          try{
		          Object oldAlias = aliases.get(i);
            	InformationBox oldinformationBox = null;
		          // Starts from the symbol's default angle. An existing non-empty box overrides
		          // it, so a replaced box keeps its orientation.
		          double Angle;
  
            	if (oldAlias instanceof CompartmentAlias) {
                oldinformationBox = ((CompartmentAlias)oldAlias).getInfoBox();
          			CompartmentSymbol compartmentSymbol = (CompartmentSymbol)((CompartmentAlias)oldAlias).getSymbol();
          			Angle = compartmentSymbol.getDefaultAngle();
            	}else if (oldAlias instanceof SpeciesAlias) {
                oldinformationBox = ((SpeciesAlias)oldAlias).getInfoBox();
              	SpeciesSymbol speciesSymbol = ((SpeciesAlias)oldAlias).getSpeciesSymbol();
              	Angle = speciesSymbol.getDefaultAngle();
            	}else {
            		// An alias of another type ends the whole loop, not just this iteration.
            		return;
            	}
            
	
	          SBEventProperty ev_property = new SBEventProperty();
	          // An empty-state box is recorded as null.
	          if (oldinformationBox == null || InformationBox.isEmptyState(oldinformationBox.getStateString())) {
	            ev_property.oldInfoBox = null;
	          }else {
	            ev_property.oldInfoBox = (InformationBox) oldinformationBox.createCopy();
	            Angle = oldinformationBox.getAngle(); 
	          }
      		if (newInformationBox == null || InformationBox.isEmptyState(newInformationBox.getStateString())) {
            ev_property.newInfoBox = null;
          }else {
            ev_property.newInfoBox = new InformationBox(newInformationBox.getStateString(), newInformationBox.getLabel1String(), newInformationBox.getLabel2String(),(GElement)oldAlias);
            ((InformationBox)ev_property.newInfoBox).setAngle(Angle);
          }
  	      SBEvent event = new SBEvent(37, oldAlias,null,null,ev_property);
  	      recorder.record(event);
    		
  	      if (ev_property.newInfoBox != null) {
  	          if (oldAlias instanceof CompartmentAlias) {
  	            CompartmentAlias temp = (CompartmentAlias)oldAlias;
  	          	// The alias gets its own copy, so the recorded event's box and the alias's box are
  	          	// separate objects.
  	          	temp.setInfoBox((InformationBox)(((InformationBox)ev_property.newInfoBox).createCopy()));
  	          }else if (oldAlias instanceof SpeciesAlias) {
  	            SpeciesAlias temp = (SpeciesAlias)oldAlias;
  	           	temp.setInfoBox((InformationBox)(((InformationBox)ev_property.newInfoBox).createCopy()));
  	          }
  	      }else {
  	          // An empty new box resets the existing box's state rather than removing the box.
  	          if (oldAlias instanceof CompartmentAlias) {
                CompartmentAlias temp = (CompartmentAlias)oldAlias;
                if (temp.getInfoBox() != null) {
                  temp.getInfoBox().resetStateString();
                }
              }else if (oldAlias instanceof SpeciesAlias) {
                SpeciesAlias temp = (SpeciesAlias)oldAlias;
                if (temp.getInfoBox() != null) {
                  temp.getInfoBox().resetStateString();
                }
              }
  	      }
  	      
  
          Rectangle2D paintbounds = null;
          if (oldAlias instanceof ClosedCompartmentAlias){
              paintbounds = ((ClosedCompartmentAlias)oldAlias).update();
          } else if (oldAlias instanceof OpenedCompartmentAlias){
              paintbounds = ((OpenedCompartmentAlias)oldAlias).update();
          } else if (oldAlias instanceof SpeciesAlias){
              paintbounds = ((SpeciesAlias)oldAlias).update();
          }
          // Bounds stay null for alias types not listed above.
          gStructure.callbyuserRepaint(paintbounds);
          } catch (Exception e) {}
        }
    }//changeInfo


  /**
   * Copies the base model resource for the given SBML level and version to a temporary file.
   */
  public static final File getBaseModelXmlFile(SpecInfo spcinfo) throws Exception {
      // Used when spcinfo is null or matches none of the listed level and version pairs.
      String strDefaultFileName = "L2V4BaseModel.xml";
      if (spcinfo != null) {
          if (spcinfo.isEqual(new SpecInfo(1,1))) {
              strDefaultFileName = "L1V1BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(1,2))) {
              strDefaultFileName = "L1V2BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,1))) {
              strDefaultFileName = "L2V1BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,2))) {
              strDefaultFileName = "L2V2BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,3))) {
              strDefaultFileName = "L2V3BaseModel.xml";
            } else if (spcinfo.isEqual(new SpecInfo(2,4))) {
              strDefaultFileName = "L2V4BaseModel.xml";
            }
      }
      // The resource name becomes the temp file prefix, so the name ends up with two .xml
      // suffixes.
      File file = File.createTempFile(strDefaultFileName, ".xml");
      FileOutputStream fos = new FileOutputStream(file);
      // Resolved relative to the Application class's package.
      InputStream inputstrm = Application.class.getResourceAsStream("resource/" + strDefaultFileName);
      byte[] buf = new byte[2048];
      int len;
      while ((len = inputstrm.read(buf)) != -1) {
        fos.write(buf, 0, len);
      }
      fos.flush();
      fos.close();
      inputstrm.close();
      
      if (file == null) {
          throw new Exception();
      }
      if (file.exists() == false) {
          throw new Exception();
      }
      if (file.isDirectory() == true) {
          throw new Exception();
      }
      return file;
  }

	/**
	 * Substance units written as a ratio ("a/b") are reduced to the part before the slash.
	 */
private final void changeToNewSubstanceUnitsFromOldSubstanceUnits() {
    if (getModel() == null || getModel().getListOfSpecies() == null) {
      return;
    }
    Model model = getModel();
    ListOf litsofSpecies = model.getListOfSpecies();
	  for (int i=0; i < litsofSpecies.size(); i++) {
		  Species species = (Species)litsofSpecies.get(i);
		  String subUnits = species.getSubstanceUnits();
		  // Null or blank units are left unchanged.
		  if (subUnits != null && !"".equals(subUnits.trim())) {
			  if (subUnits.contains("/")) {
				  // Example: "mole/litre" becomes "mole", and "a/b/c" becomes "a". A leading
				  // slash, as in "/litre", leaves an empty string.
				  String strsubUnits = subUnits.split("/")[0];
				  species.setSubstanceUnits(strsubUnits);
			  }
		  }
	  }
  }
        /**
         * Finds an existing species by ID or name, optionally also by species type and
         * compartment. Returns null on empty input, no model, no species, or no match.
         */
        public Species searchExistenceSpecies(boolean matchID, String id, String plgnspType, boolean matchingSpType, String spMatchingStyle, String cmp, String cmpMatchingStyle) {
            //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「ID」とる
            // (2)「IDで一致検索」の場合、IDがあるならコンパートメントで検索、無いなら存在しない、が結果となる。
            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
            //        コンパートメントで検索、に成功すれば存在する、が結果となる。
            //「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「名称」とる
            // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば存在する、が結果となる。
            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
            //        コンパートメントで検索、に成功すれば存在する、が結果となる。
            if ((id == null)||(id.trim().equals(""))) return null;
           String tyInput = plgnspType;
            // Shape properties are compared with "PROTEIN" when the requested type is "GENERIC".
            if  ("GENERIC".equals(plgnspType)) tyInput = "PROTEIN";
            if (this.getModel() == null) return null;
            Model model = this.getModel();
            if ((model.getListOfSpecies() == null)||(model.getListOfSpecies().size() <= 0)) return null;
            ListOfSpecies lstSpecies = model.getListOfSpecies();
            ListOfCompartments lstCompartments = model.getListOfCompartments();
            // A GStructure with atoms is required even when no type match is requested.
            if ((this.getGStructure() == null)||(this.getGStructure().getAtoms() == null)) return null;
            Vector atoms = this.getGStructure().getAtoms();
            Compartment cmpt = this.searchExistenceCompartment(cmp, cmpMatchingStyle);
            boolean haveCompartment = true;
            if (cmpt == null) haveCompartment = false;      
            String spMStyle = "Auto";
            if ("Auto".equals(spMatchingStyle)) spMStyle = "Auto";
            else if ("ID".equals(spMatchingStyle)) spMStyle = "ID";
            else if ("Name".equals(spMatchingStyle)) spMStyle = "Name";
            for (int i = 0; i < lstSpecies.size(); i ++) {
                Species spcs = lstSpecies.get(i);
                if (spcs == null) continue;
                Species rtn1 = null;
                Species rtn2 = null;
                // Only one of rtn1 and rtn2 can be set for a species, chosen by matchID. So style
                // "ID" can return only when matchID is true, "Name" only when it is false, and
                // "Auto" with either. ID is compared trimmed; name is compared as given.
                if (matchID && (id.trim().equals(spcs.getId()))) {
                    //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
                    rtn1 = spcs;
                }else if (!matchID && (id.equals(spcs.getName()))) {
                    // Nameが一致する場合に成功、以下ロジックになる。
                    //【種タイプが一致のみ別の場合】
                    if (matchingSpType) {
                        // The alias is matched by name only. An alias of another species with the
                        // same name also satisfies the type test. Every atom must be a
                        // SpeciesAlias, or the cast throws.
                        for (int k = 0; k < atoms.size() ; k ++) {
                            SpeciesAlias alias = (SpeciesAlias)atoms.get(k);
                            if (id.equals(alias.getOriginalSpecies().getName())) {
                                MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
                                String type = ((MonoSpeciesProperty)shape.getProperty()).getType();
                                if (type.equals(tyInput)) {
                                    rtn2 = spcs;    // 一致
                                    break;
                                }
                            }                                               
                        }
                    } else {
                        rtn2 = spcs;
                    }
                }
                if ((rtn1 == null) && (rtn2 == null)) continue;
                // "Bypass" skips the compartment check. Otherwise a missing compartment rejects
                // every candidate. A style other than Auto/ID/Name still requires the compartment
                // to exist, but does not compare it with the species' compartment.
                if (!"Bypass".equals(cmpMatchingStyle)) {
                    if (!haveCompartment) {
                        rtn1 = null;
                        rtn2 = null;
                    } else {
                        String spsCmpId =spcs.getCompartment();
                        String spsCmpNm = null;
                        if ((lstCompartments != null)&&(lstCompartments.size() > 0)) {
                            Compartment cmptemp = lstCompartments.get(spsCmpId);
                            if (cmptemp != null) spsCmpNm = cmptemp.getName();
                        }
                        // コンパートメントでの一致が成功しない場合は処理スキップする。
                        if ("Auto".equals(cmpMatchingStyle)) {
                            // Auto accepts a match on either the compartment ID or the compartment
                            // name.
                            if ((!cmpt.getId().equals(spsCmpId))&&(!cmpt.getName().equals(spsCmpNm))) {
                                rtn1 = null;
                                rtn2 = null;
                            }
                        } else if ("ID".equals(cmpMatchingStyle)) {
                            if (!cmpt.getId().equals(spsCmpId)) {
                                rtn1 = null;
                                rtn2 = null;
                            }
                        } else if ("Name".equals(cmpMatchingStyle)) {
                            if (!cmpt.getName().equals(spsCmpNm)) {
                                rtn1 = null;
                                rtn2 = null;
                            }                           
                        }
                    }
                }
                if ("Auto".equals(spMStyle)) {
                    if (rtn1 != null) return rtn1;
                    if (rtn2 != null) return rtn2;
                } else if ("ID".equals(spMStyle)) {
                    if (rtn1 != null) return rtn1;
                } else if ("Name".equals(spMStyle)) {
                    if (rtn2 != null) return rtn2;
                }
            }
            return null;
        }    
        /**
         * Finds a compartment by ID and/or name. An unknown style acts as "Auto". Returns null on
         * empty input or no compartments.
         */
        public Compartment searchExistenceCompartment(String cmp, String cmpMatchingStyle) {
            // 「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「ID」とる
            // (2)「IDで一致検索」の場合、IDで検索、に成功すれば存在する、が結果となる
            // (3)「Nameで一致検索」の場合、Nameで検索、に成功すれば存在する、が結果となる
            // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
            // (1)とりあえず「名称」とる
            // (2)「IDで一致検索」の場合、IDで検索、に成功すれば存在する、が結果となる
            // (3)「Nameで一致検索」の場合、Nameで検索、に成功すれば存在する、が結果となる
            if ((cmp == null)||(cmp.trim().equals(""))) return null;
            if (this.getModel() == null) return null;
            Model model = this.getModel();
            if ((model.getListOfCompartments() == null)||(model.getListOfCompartments().size() <= 0)) return null;
            ListOfCompartments lstCompartments = model.getListOfCompartments();
            String cmpMStyle = "Auto";
            if ("Auto".equals(cmpMatchingStyle)) cmpMStyle = "Auto";
            else if ("ID".equals(cmpMatchingStyle)) cmpMStyle = "ID";
            else if ("Name".equals(cmpMatchingStyle)) cmpMStyle = "Name";
            // The first compartment in list order wins. In Auto, an earlier compartment matching
            // by name beats a later one matching by ID.
            for (int i = 0; i < lstCompartments.size(); i ++) {
                Compartment cmpt = lstCompartments.get(i);
                if (cmpt == null) continue;
                if ("Auto".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getId())) return cmpt;
                    if (cmp.equals(cmpt.getName())) return cmpt;
                } else if ("ID".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getId())) return cmpt;                  
                } else if ("Name".equals(cmpMStyle)) {
                    if (cmp.equals(cmpt.getName())) return cmpt;                    
                }
            }
            return null;
        }       
        /**
         * Bounds covering atoms, containable atoms, containers and links. Returns null when there
         * is no GStructure.
         */
        public Rectangle2D getMaxComponentBounds() {
            GElement ge = null;
            Rectangle2D maxCompArea = null;
            
            if(gStructure == null) return maxCompArea;
            if(gStructure.getAtoms() != null){
                for(int i=0;i<gStructure.getAtoms().size();i++){
                    ge = (GElement)gStructure.getAtoms().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getContainableAtoms() != null){
                for(int i=0;i<gStructure.getContainableAtoms().size();i++){
                    ge = (GElement)gStructure.getContainableAtoms().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getContainers() != null){
                for(int i=0;i<gStructure.getContainers().size();i++){
                    ge = (GElement)gStructure.getContainers().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }
            if(gStructure.getLinks() != null){
                for(int i=0;i<gStructure.getLinks().size();i++){
                    ge = (GElement)gStructure.getLinks().get(i);
                    maxCompArea = GUtil.union(maxCompArea, ge.getBounds());
                }
            }            
            return maxCompArea;
        }
        /**
         * Matches each aux row to an existing species or creates it, then enlarges the canvas and
         * writes a log. Failures return bError; success returns strDataFromFile.
         */
        public ReturnValue createMassPluginCompartmentSpecies(String[][] strDataFromFile, RsltDtBindingFrm rsltDtBindingFrm) {
            ReturnValue rtn = new ReturnValue();
            rtn.bError = true;
            rtn.rtnObj = null;
            if (strDataFromFile == null) return rtn;
            if (rsltDtBindingFrm == null) return rtn;
            if (rsltDtBindingFrm.getAuxDatas() == null) return rtn;
            GStructure gstu = this.getGStructure();
            if (gstu == null) return rtn;
            Rectangle2D maxComponentBounds = null;
            Rectangle2D rectPaintArea = null;
            double newMaxComponentBoundsWid = 0.0;
            double newMaxComponentBoundsHi = 0.0;
            String typeCmp = "SQUARE";
            String typeSp = "GENERIC";
            String typeSpSeclected = "";
            try {
                // A missing selection or any other failure leaves the type GENERIC. Only GENE and
                // RNA override it.
                typeSpSeclected = rsltDtBindingFrm.getSpeciesTypeComboBox().getSelectedItem().toString();
            } catch (Exception myErr) {
                typeSpSeclected = "";
            }
            if ("GENE".equals(typeSpSeclected)) typeSp = "GENE"; 
            else if ("RNA".equals(typeSpSeclected)) typeSp = "RNA";
           String strDefaultCmpMatchingStyle = "Name";
            String strSpMatchingStyle = "ID";
            String mappingkey = "";
            try {
                mappingkey = rsltDtBindingFrm.getMappingKeyComboBox().getSelectedItem().toString();
            } catch (Exception myErr) {
                mappingkey = "";
            }
            // Any mapping key other than "ID" or "Name" runs neither search below. Species then
            // stays null and every row is marked "Y" for creation.
            if ("ID".equals(mappingkey)) {
                //「ID」の場合、idを用いて既存プロパティを検索、以下ロジックになる。
                // (1)とりあえず「ID」とる
                // (2)「IDで一致検索」の場合、IDがあるならコンパートメントで検索、無いなら存在しない、が結果となる。
                // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
                //        コンパートメントで検索、に成功すれば存在する、が結果となる。
                strSpMatchingStyle = "Auto";            
            } else if ("Name".equals(mappingkey)) {
                // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。
                // (1)とりあえず「名称」とる
                // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば存在する、が結果となる。
                // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、
                //        コンパートメントで検索、に成功すれば存在する、が結果となる。                
                strSpMatchingStyle = "Name";
            }
            String[][] strAuxDatas = rsltDtBindingFrm.getAuxDatas();
            Vector[] miriamDatas = rsltDtBindingFrm.getMiriamDatas();
            double spWid = 80.0;
            double spHi = 40.0;
            double cmpThk = 200.0;
            double bufMg = 10.0;
            if (strDataFromFile != null) {
                try {
                    maxComponentBounds = this.getMaxComponentBounds();
                    if(maxComponentBounds != null){
                        // These are the right and bottom edges of the existing drawing. New
                        // compartments are laid out below them.
                        newMaxComponentBoundsWid = maxComponentBounds.getX() + maxComponentBounds.getWidth();
                        newMaxComponentBoundsHi = maxComponentBounds.getY() + maxComponentBounds.getHeight();
                    }
                    rectPaintArea = gstu.getMaxDrawSize();
                    Dimension d = PluginSpeciesSymbolType.getDefaultSize(typeSp);
                    spWid = d.width;
                    spHi = d.height;
                    // The compartment alias is built only to read the default membrane thickness
                    // of a SQUARE compartment. Any failure here returns the error result before
                    // the model is changed.
                    SBFactory factory = new SBFactory();
                    CompartmentAlias ca = (CompartmentAlias) factory.createObject(typeCmp);
                    Membrane membrane = ((CompartmentSymbol) ca.getSymbol())
                        .getMembrane();
                    cmpThk = membrane.getThickness();               
                } catch (Exception myErr) {
                    return rtn;
                }
            }
            if (strDataFromFile != null) {
                try {
                    // 【ロジック補足】
                    // 「ID」の場合、 idを用いて既存プロパティを検索、以下ロジックになる。
                    // ※「名称」の場合も、Nameを用いるだけで以下ロジックにかわりない。
                    // (1)とりあえず「ID」とる、Aux.No5がYに値が設定されているなら処理スキップO
                    // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップX
                    // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、コンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップO
                    for (int i = 1; i<strAuxDatas.length; i++) {
                        String id = strAuxDatas[i][0];
                        String name = strAuxDatas[i][1]; 
                        String strCmpMatchingStyle = "Name";
                        // An empty compartment column means the compartment is ignored when
                        // looking for an existing species.
                        if ((strAuxDatas[i][2] == null)||(strAuxDatas[i][2].trim().equals(""))) strCmpMatchingStyle = "Bypass";
                        String typIpt = typeSp;
                        if  ("GENERIC".equals(typeSp)) typIpt = "PROTEIN";
                        boolean matchingSpType = false;
                        if ("Name".equals(strSpMatchingStyle)) matchingSpType = true;// 「Nameで一致検索」の場合を優先、となっている
                        Species species = null;
                        // 【ロジック補足】
                        // 「ID」の場合、 idを用いて既存プロパティを検索、以下ロジックになる。
                        if ("ID".equals(mappingkey)) {
                            // With the ID key, lookup is by ID first. On a miss it falls back to a
                            // name lookup that also requires the species type to match.
                            species = this.searchExistenceSpecies(true, id, typIpt, matchingSpType,  strSpMatchingStyle, strAuxDatas[i][2], strCmpMatchingStyle);
                            if (species == null) {
                                // IDで見つからない場合、Nameマッチングへ
                                matchingSpType = true;// 「Nameで一致検索」の場合を優先、となっている
                                species = this.searchExistenceSpecies(false, name, typIpt, matchingSpType,  "Name", strAuxDatas[i][2], strCmpMatchingStyle);
                            }                           
                        } else if ("Name".equals(mappingkey)) {
                            // 【ロジック補足】
                            // 「名称」の場合、Nameを用いて既存プロパティを検索、以下ロジックになる。                          
                            // (1)とりあえず「名称」とる、Aux.No5がYに値が設定されているなら処理スキップO
                            // (2)「IDで一致検索」の場合、IDからコンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップX
                            // (3)「Nameで一致検索」の場合、Nameから種タイプが一致のみ別として、コンパートメントで検索、に成功すれば処理スキップO、失敗すれば処理スキップO
                            species = this.searchExistenceSpecies(false, name, typIpt, matchingSpType,  strSpMatchingStyle, strAuxDatas[i][2], strCmpMatchingStyle);
                        }
                        // "Y" in column 5 marks a row to create. Column 6 receives the ID of the
                        // matched or created species. Row 0 is skipped as a header, and
                        // miriamDatas must have an entry for every row index.
                        if (species == null) {
                            // 種が存在しない
                            strAuxDatas[i][5] = "Y";
                        } else {
                            //既存プロパティのＩＤを設定
                            strAuxDatas[i][5] = "";
                            strAuxDatas[i][6] = species.getId();
                            List lsNotes = this.autosetMassMiriamInfo(species.getId(), miriamDatas[i]);
                            this.autosetMassNotes(species.getId(), lsNotes);
                        }
                    }
                    // 取り込む
                    for (int i = 1; i<strAuxDatas.length; i++) {
                        // Rows that already carry a species ID are skipped. This covers rows
                        // matched to an existing species and rows created earlier in this loop. A
                        // compartment group is created in one pass by the first "Y" row naming it,
                        // so later rows of that group are skipped here.
                        if ((strAuxDatas[i][6]!=null)&&(!strAuxDatas[i][6].equals(""))) continue;
                        if (!strAuxDatas[i][5].equals("Y")) continue;
                        Compartment cmpt = this.searchExistenceCompartment(strAuxDatas[i][2], "Name");
                        if ((cmpt != null)&&(!cmpt.getId().toLowerCase().equals("default".toLowerCase()))) {
                            Vector containers = gstu.getContainers();
                            CompartmentAlias cmpals = null;
                            Rectangle2D cmpbnd = null;
                            double locateX = 0.0;
                            double locateY = 0.0;
                            for (int j=0; j<containers.size(); j++) {
                                cmpals = (CompartmentAlias)containers.get(j);
                                String idtmp = cmpals.getOriginalCompartment().getId();
                                if (cmpt.getId().equals(idtmp)) {
                                    cmpbnd = cmpals.getInnerBound();                                    
                                    break;
                                }
                            }
                            // A container-less compartment aborts the whole import with the error
                            // result. Species already passed to notifySBaseAdded are not undone
                            // here.
                            if (cmpbnd == null) throw new Exception();
                            for (int j = 1; j<strAuxDatas.length; j++) {
                                if (strAuxDatas[j][2].equals(strAuxDatas[i][2])) {
                                    if (strAuxDatas[j][5].equals("Y")) {
                                        PluginSpecies psp = new PluginSpecies(typeSp, strAuxDatas[j][1]);
                                        psp.setCompartment(cmpt.getId());
                                        PluginSpeciesAlias spals = psp.getSpeciesAlias(0);
                                        // The position does not depend on j, so every species of
                                        // this group is placed at the same point, 10 in from the
                                        // inner bound's origin.
                                        locateX = cmpbnd.getX() + 10;
                                        locateY = cmpbnd.getY() + 10;
                                        Rectangle2D.Double cmpinnerbnd = cmpals.getInnerBound();
                                        // If the point 10 in from the origin lies outside the
                                        // inner bound, the origin itself is used. For a negative
                                        // width or height, half of it is added.
                                        if (!cmpinnerbnd.contains(new Point2D.Double(locateX, locateY))) {
                                            locateX = cmpinnerbnd.getX();
                                            locateY = cmpinnerbnd.getY();
                                            if (cmpinnerbnd.getWidth() < 0) locateX += cmpinnerbnd.getWidth() / 2;
                                            if (cmpinnerbnd.getHeight() < 0) locateY += cmpinnerbnd.getHeight() / 2;
                                        }
                                        spals.setFramePosition(locateX, locateY);
                                        notifySBaseAdded(psp);
                                        strAuxDatas[j][6] = psp.getId();
                                        // MIRIAM情報、Note情報をセットする
                                        List lsNotes = this.autosetMassMiriamInfo(psp.getId(), miriamDatas[j]);
                                        this.autosetMassNotes(psp.getId(), lsNotes);                    
                                        double tmpMaxWid = locateX + spWid + 10;
                                        double tmpMaxHi = locateY + spHi + 10;
                                        if (newMaxComponentBoundsWid < tmpMaxWid) newMaxComponentBoundsWid = tmpMaxWid;
                                        if (newMaxComponentBoundsHi < tmpMaxHi) newMaxComponentBoundsHi = tmpMaxHi;                      
                                    }
                                }
                            }
                        } else {
                            // This branch runs when the compartment is not found or its ID is
                            // "default" in any case. The returned rectangle is not a real bound:
                            // its width and height are the new right and bottom extents of the
                            // drawing, which feed the next group and the canvas resize.
                            Rectangle2D recttmp = this.createInnerPluginSpecies(strAuxDatas, typeSp, spWid, spHi, cmpt, strAuxDatas[i][2], cmpThk, newMaxComponentBoundsWid, newMaxComponentBoundsHi, bufMg, miriamDatas);
                            newMaxComponentBoundsWid = recttmp.getWidth();
                            newMaxComponentBoundsHi = recttmp.getHeight();                              
                        }
                    }
                    double newWid = rectPaintArea.getWidth();
                    double newHi = rectPaintArea.getHeight();
                    boolean sizechanged = false;
                    // The canvas only grows; it never shrinks below rectPaintArea. Sizes are
                    // truncated to int.
                    if (rectPaintArea.getWidth() < newMaxComponentBoundsWid) {
                        newWid = newMaxComponentBoundsWid;
                        sizechanged = true;
                    }
                    if (rectPaintArea.getHeight() < newMaxComponentBoundsHi) {
                        newHi = newMaxComponentBoundsHi;
                        sizechanged = true;
                    }
                    if (sizechanged) {
                        this.setModelSize(new Dimension((int) newWid, (int) newHi));
                        fireModelInformationChanged();
                    }
                    // The log goes to the file's parent directory, or null if there is none. Log
                    // failures do not affect the result.
                    if (rsltDtBindingFrm.getModelType() != 1) {
                        String dir = null;
                        try {
                            dir = rsltDtBindingFrm.getFile().getAbsolutePath();
                            String separator = System.getProperty("file.separator");
                            int last = dir.lastIndexOf(separator);
                            if (last > 0)  dir = dir.substring(0, last);
                            else dir = null;
                        } catch (Exception myErr) {
                            dir = null;
                        }
                        try {
                            outputMassLog(dir, strAuxDatas, strSpMatchingStyle);
                        } catch (Exception e) {}
                    }
                } catch (Exception myErr) {
                    return rtn;
                }
            }
            rtn = new ReturnValue();
            rtn.bSuccess = true;
            rtn.rtnObj = strDataFromFile;
            return rtn;
        }
        /**
         * Creates all "Y" species of one compartment name in a grid, inside a new compartment
         * unless it is default.
         */
        private Rectangle2D createInnerPluginSpecies(String[][] strAuxDatas, String typeSp, double spWid, double spHi, Compartment cmpt, String cmpidname, double cmpThnk, double newMaxComponentBoundsWid, double newMaxComponentBoundsHi, double bufMg, Vector[] miriamDatas) throws Exception {
            double cmpThk = cmpThnk;
            String typeCmp = "SQUARE";
            boolean isdefaultcmp = true;
            // The "default" test ignores case. A missing compartment with a non-empty, non-default
            // name gets a new compartment of that name. Otherwise species go into "default", with
            // no frame and zero thickness.
            if ((cmpt != null)&&(!cmpt.getId().toLowerCase().equals("default".toLowerCase()))) isdefaultcmp = false;
            else if ((cmpt == null)&&(cmpidname != null)&&(!cmpidname.trim().equals("")) && (!cmpidname.toLowerCase().equals("default".toLowerCase()))) isdefaultcmp = false;
            else cmpThk = 0.0;
            // 縦横の並び数がほぼ同じになるように配置する。
            int cmpCnt = 0;
            for (int j = 1; j<strAuxDatas.length; j++) {
                // Column 2 must be non-null in every row, since equals is called on it.
                if (strAuxDatas[j][2].equals(cmpidname)) {
                    if (strAuxDatas[j][5].equals("Y")) {
                        cmpCnt++;
                    }
                }
            }
            // Picks a near-square grid. Example: 5 species gives sqrt 2, and 2*2 is not 5, so 3
            // columns and ceil(5/3) = 2 rows. 4 species gives 2 by 2. cmpCnt is at least 1,
            // because the calling row itself matches.
            int iWdCnt = (int)Math.sqrt(cmpCnt);
            int iHiCnt = 0;
            if (iWdCnt*iWdCnt == cmpCnt) iHiCnt = iWdCnt;
            else {
                iWdCnt=(int)Math.ceil(Math.sqrt(cmpCnt));
                iHiCnt =(int)Math.ceil(cmpCnt * 1.0 / iWdCnt * 1.0);
            }
            // Each cell is a species plus a margin, with one extra margin at the far edge.
            // Example: 80x40 species, margin 10, 3x2 grid gives 90*3+10 = 280 wide and 50*2+10 =
            // 110 high. The outer size adds the membrane thickness on both sides, so a thickness
            // of 10 gives 300x130.
            int innerWid = (int)((bufMg+spWid)*iWdCnt + bufMg);
            int innerHi = (int)((bufMg+spHi)*iHiCnt + bufMg);
            int outterWid = (int)(cmpThk + innerWid + cmpThk);
            int outterHi = (int)(cmpThk + innerHi + cmpThk);
            String cmptid = "default";
            //新しいコンパートメントを取り込む。なければ、default。
            if (!isdefaultcmp) {
                PluginCompartment cmp = new PluginCompartment(typeCmp);         
                cmp.setName(cmpidname);
                cmp.setX(bufMg);
                // The new compartment sits at the left margin, just below the current drawing's
                // bottom extent. Species start one margin plus the thickness inside it.
                cmp.setY(newMaxComponentBoundsHi + bufMg);  
                cmp.setWidth(outterWid);
                cmp.setHeight(outterHi);
                notifySBaseAdded(cmp);
                cmptid = cmp.getId();                   
            }
            int iStartX = (int)(bufMg + cmpThk + bufMg);
            int iStartY = (int)(newMaxComponentBoundsHi + bufMg + cmpThk + bufMg);
            int iRowNum = 1;
            int iColNum = 1;
            for (int j = 1; j<strAuxDatas.length; j++) {
                if (strAuxDatas[j][2].equals(cmpidname)) {
                    if (strAuxDatas[j][5].equals("Y")) {
                        PluginSpecies psp = new PluginSpecies(typeSp, strAuxDatas[j][1]);
                        psp.setCompartment(cmptid);
                        PluginSpeciesAlias spals = psp.getSpeciesAlias(0);
                        int x = (int)(iStartX + (bufMg+spWid)*(iColNum-1));
                        int y = (int)(iStartY + (bufMg+spHi)*(iRowNum-1));
                        spals.setFramePosition(x, y);
                        notifySBaseAdded(psp);
                        strAuxDatas[j][6] = psp.getId();
                        List lsNotes = this.autosetMassMiriamInfo(psp.getId(), miriamDatas[j]);
                        this.autosetMassNotes(psp.getId(), lsNotes);
                        // Fills row by row, wrapping to a new row after iWdCnt columns.
                        iColNum++;
                        if (iColNum > iWdCnt) {
                            iRowNum++;
                            iColNum = 1;                                
                        }
                    }
                }
            }
            if(newMaxComponentBoundsWid < bufMg + outterWid + bufMg) newMaxComponentBoundsWid = bufMg + outterWid + bufMg;
            // Height always grows by the whole new compartment plus margins, so each new group
            // stacks below the previous one. Width grows only when this compartment is wider than
            // anything so far.
            newMaxComponentBoundsHi = newMaxComponentBoundsHi + bufMg + outterHi + bufMg;
            return new Rectangle2D.Double(0.0,0.0,newMaxComponentBoundsWid,newMaxComponentBoundsHi);
            
        }

    /**
     * Merges the given MIRIAM definitions into the annotation of species strSpId. Entries that
     * cannot be stored are returned as "relation,datatype,id" strings for the notes. Such entries
     * have a relation outside the MIRIAM enumeration, a data type unknown to MIRIAM, or an id that
     * checkID rejects. An empty list comes back for null or empty input, a blank id or an unknown
     * species.
     */
    private List autosetMassMiriamInfo(String strSpId, Vector vecMiriam) {
        List lsNotes = new ArrayList();
        if (vecMiriam == null || vecMiriam.size() <= 0) {
            return lsNotes;
        }
        if (strSpId == null || "".equals(strSpId.trim())) {
            return lsNotes;
        }
        SBase sbase = model.getListOfSpecies().get(strSpId);
        if (sbase == null) {
            return lsNotes;
        }
        Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(sbase);
        if (vecData == null) {
            vecData = new Vector();
        }
        boolean isChange = false;
        MiriamDefinition miriamInfo = null;
        String relation = null;
        Vector datas = null;
        for (int ui = 0; ui < vecMiriam.size(); ui++) {
            miriamInfo = (MiriamDefinition) (vecMiriam.get(ui));
            if (miriamInfo != null) {
                // Definitions without a relation are dropped entirely; they reach neither the
                // annotation nor the notes.
                if (miriamInfo.getRelation() == null || "".equals(miriamInfo.getRelation())) {
                    continue;
                }
                relation = miriamInfo.getRelation();
                datas = miriamInfo.getDatas();
                if (datas != null && datas.size() > 0) {
                    Vector vecrelation = MIRIAM.vectEnumerationRelationOfMIRIAM;
                    // For an unrecognised relation every entry goes to the notes.
                    if (!vecrelation.contains(relation)) {
                        for (int u = 0; u < datas.size(); u++) {
                            String strNotes = "";
                            MiriamSubDefinition subtemp = (MiriamSubDefinition) (datas.get(u));
                            strNotes = relation + "," + subtemp.strDataType + "," + subtemp.strId;
                            lsNotes.add(strNotes);
                        }
                    } else {
                        // miriamDatas is the live data vector of the first existing annotation
                        // entry with the same relation. When it is non-empty, the accepted entries
                        // are appended to it in place further down, so vecData already holds them.
                        // Otherwise a new definition with this relation is appended to vecData.
                        Vector miriamDatas = new Vector();
                        if (vecData != null && vecData.size() > 0) {
                            for (int t = 0; t < vecData.size(); t++) {
                                MiriamDefinition miriamDefinition = (MiriamDefinition) (vecData.get(t));
                                if (relation.equals(miriamDefinition.getRelation())) {
                                    miriamDatas = miriamDefinition.getDatas();
                                    if (miriamDatas == null) {
                                        miriamDatas = new Vector();
                                    }
                                    break;
                                }
                            }
                        }
                        Vector subAddDatas = new Vector();
                        for (int i = 0; i < datas.size(); i++) {
                            MiriamSubDefinition newsub = new MiriamSubDefinition();
                            String strNotes = "";
                            MiriamSubDefinition sub = (MiriamSubDefinition) (datas.get(i));
                            String datatype = new String(sub.strDataType);
                            String id = new String(sub.strId);

                            MIRIAM miriam = MainWindow.getInstanceOfMIRIAM();
                            Vector datatypenames = MiriamUtils.getNamesOfMIRIAM(miriam);
                            if (!(datatypenames.contains(datatype))) {
                                strNotes = relation + "," + datatype + "," + id;
                                lsNotes.add(strNotes);
                                continue;
                            }
                            try {
                                // Any exception from checkID sends the entry to the notes instead
                                // of the annotation. The check sees the entries already stored
                                // under this relation.
                                MiriamEditPanel2.checkID(miriam, id, datatype, miriamDatas);
                            } catch (Exception ex) {
                                strNotes = relation + "," + datatype + "," + id;
                                lsNotes.add(strNotes);
                                continue;
                            }

                            String strNewUri = MiriamUtils
                                    .makeUriUsingNameAndID(miriam, datatype, id);
                            newsub.strDataType = datatype;
                            newsub.strId = id;
                            newsub.strUri = new String(strNewUri);
                            subAddDatas.add(newsub);
                        }
                        if (subAddDatas.size() > 0) {
                            isChange = true;
                            MiriamDefinition miriamDefinition = new MiriamDefinition();
                            miriamDefinition.setRelation(relation);
                            // If the matching existing relation has no entries, this falls through
                            // to the else branch and a second definition with the same relation is
                            // added.
                            if (miriamDatas.size() > 0) {
                                miriamDatas.addAll(subAddDatas);
                            } else {
                                miriamDefinition.setDatas(subAddDatas);
                                vecData.add(miriamDefinition);
                            }
                        }
                    }
                }
            }
        }
        // The annotation is rewritten only when at least one entry was accepted.
        if (isChange) {
            StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),
                    sbase, vecData, true);
            XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
            sbase.setAnnotation(annt);

            sbase.setAnnotation(bufMiriam.toString());
        }
        return lsNotes;
    }

    /**
     * Puts a "Relation,DataType,Id" header and one line per entry in front of the existing notes
     * text. For example, entries ["r,T,1"] with old text "x" give
     * "Relation,DataType,Id\nr,T,1\nx". Unlike the MIRIAM step, a whitespace-only id is not
     * rejected here.
     */
    private void autosetMassNotes(String strSpId, List lsNotes) {
        if (lsNotes == null || lsNotes.size() < 1) {
            return;
        }
        if (strSpId == null || "".equals(strSpId)) {
            return;
        }
        SBase sbase = model.getListOfSpecies().get(strSpId);
        if (sbase == null) {
            return;
        }
        Notes notes = (Notes) LibSBMLUtil.getNotes(sbase, null);
        String strOldText = notes.getText();
        String strNewText = "Relation,DataType,Id";
        for (int i = 0; i < lsNotes.size(); i++) {
            String strNotes = lsNotes.get(i).toString();
            strNewText = strNewText + "\n" + strNotes;
        }
        String strTotal = "";
        if (strOldText == null || "".equals(strOldText)) {
            strTotal = strNewText;
        } else {
            strTotal = strNewText + "\n" + strOldText;
        }
        notes.setText(strTotal);
    }

    /**
     * Row 0 of log is skipped as a header, so fewer than two rows write nothing. The label comes
     * from column 0, or from column 1 when mappingkey is "Name". Column 5 equal to "Y" marks a
     * created species, so every row needs at least six columns.
     */
    private static final synchronized void outputMassLog(String dir, String[][] log,
            String mappingkey) {
        File MassLogFile = getMassLogFile(dir);
        if (MassLogFile == null) {
            return;
        }
        if (log == null || log.length <= 1) {
            return;
        }

        FileWriter fileWriter = null;
        BufferedWriter bufferWriter = null;
        try {
            boolean append = true;
            if (MassLogFile == null) {
                append = false;
            }
            synchronized (MassLogFile) {
                // The block starts with a timestamp line and ends with two blank lines, so
                // successive runs stay separated in the appended file.
                Date today = new Date();
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String data = format.format(today) + "\n";
                for (int i = 1; i < log.length; i++) {
                    String[] speceisInfo = log[i];
                    String spcol = speceisInfo[0];
                    if ("Name".equals(mappingkey)) {
                        spcol = speceisInfo[1];
                    }
                    String mcscol = speceisInfo[5];
                    if ("Y".equals(mcscol)) {
                        data += spcol + "\t" + "[Having been created]" + "\n";
                    } else {
                        data += spcol + "\t" + "[Using existence]" + "\n";
                    }
                }
                data += "\n\n";

                fileWriter = new FileWriter(MassLogFile, append);
                bufferWriter = new BufferedWriter(fileWriter);
                bufferWriter.write(data);
                bufferWriter.flush();
            }
        } catch (Exception e) {
        } finally {
            if (bufferWriter != null) {
                try {
                    bufferWriter.close();
                } catch (Exception myEx) {
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception myEx) {
                }
            }
        }
    }

    /**
     * A null or blank dir falls back to the user.dir working directory. A separator is added only
     * when dir lacks one, so "/tmp" and "/tmp/" both give "/tmp/Mass.log". This never returns
     * null.
     */
    private static final synchronized File getMassLogFile(String dir) {
        String separator = System.getProperty("file.separator");
        String MASS_LOGFILENAME = "Mass.log";
        File rtn = null;
        String fileName = null;
        if (dir == null || dir.trim().equals("")) {
            String pathName = System.getProperty("user.dir");
            fileName = pathName + separator + MASS_LOGFILENAME;
        } else {
            if (dir.endsWith(separator)) {
                fileName = dir + MASS_LOGFILENAME;
            } else {
                fileName = dir + separator + MASS_LOGFILENAME;
            }
        }
        rtn = new File(fileName);
        return rtn;
    }

    public boolean isAutoCreateSpeciesType() {
        return bAutoCreateSpeciesType;
    }

    public void setAutoCreateSpeciesType(boolean auto) {
        bAutoCreateSpeciesType = auto;
    }

    public Vector getAutoCreatedSpeciesTypes() {
        return vAutoCreatedSpeciesType;
    }

    public void notifySpeciestypeChangedObservable() {
        speciestypeChangedObservable.notifyChange(this);
    }

    /**
     * Also true when the model has no species.
     */
    private boolean isAllSpeciesTypeAreSpace() {
        ListOf lstSpecies = model.getListOfSpecies();
        boolean bAllSpace = true;
        for (int i = 0; i < lstSpecies.size(); i++) {
            Species species = (Species) lstSpecies.get(i);
            if (species != null) {
                if (species.getSpeciesType() != null && !species.getSpeciesType().trim().equals("")) {
                    // a single non-blank species type is enough
                    bAllSpace = false;
                    break;
                }
            }
        }
        return bAllSpace;
    }

    /**
     * Runs only when auto-creation is on and a structure exists. Every SpeciesAlias among the
     * atoms and containable atoms gets its original species' type overwritten with the default id.
     * A SpeciesType is added only when that id is not yet in the model, and only such new ids are
     * recorded in vAutoCreatedSpeciesType.
     */
    private void createAllDefaultSpeciesType(boolean buildsbmodel) {
        if (!bAutoCreateSpeciesType) {
            return;
        }
        if (gStructure == null) {
            return;
        }
        Vector createdAllSpeciesAliases = new Vector();
        if (gStructure.getAtoms() != null) {
            createdAllSpeciesAliases.addAll(gStructure.getAtoms());
        }
        if (gStructure.getContainableAtoms() != null) {
            createdAllSpeciesAliases.addAll(gStructure.getContainableAtoms());
        }
        if (createdAllSpeciesAliases != null && createdAllSpeciesAliases.size() > 0) {

            ListOf lstSpeciesTypes = model.getListOfSpeciesTypes();
            for (int i = 0; i < createdAllSpeciesAliases.size(); i++) {
                if (createdAllSpeciesAliases.get(i) instanceof SpeciesAlias) {
                    //get Original Species
                    SpeciesAlias alias = (SpeciesAlias) createdAllSpeciesAliases.get(i);
                    Species species = alias.getOriginalSpecies();
                    if (species != null) {
                        // monoprop stays null for shapes of other kinds and is passed on as null.
                        MonoSpeciesProperty monoprop = null;
                        if (alias.getGFramedShape() instanceof MonoSpeciesShape) {
                            monoprop = (MonoSpeciesProperty) ((MonoSpeciesShape) alias
                                    .getGFramedShape()).getProperty();
                        } else if (alias.getGFramedShape() instanceof ComplexSpeciesShape) {
                            monoprop = (MonoSpeciesProperty) ((ComplexSpeciesShape) alias
                                    .getGFramedShape()).getProperty();
                        }
                        String spstype = CelldUtil.createDefaultSpeciesType(buildsbmodel, alias,
                                monoprop).getId();
                        species.setSpeciesType(spstype);
                        boolean have = false;
                        // The list is live, so types appended for earlier aliases are found here
                        // and an id is never added twice.
                        for (long j = 0; j < lstSpeciesTypes.size(); j += 1) {
                            if (lstSpeciesTypes.get(j) != null) {
                                if (lstSpeciesTypes.get(j).getId() != null) {
                                    String id = lstSpeciesTypes.get(j).getId();
                                    if (id.equals(spstype)) {
                                        have = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!have) {
                            SpeciesType speciestype = new SpeciesType(model.getLevel(), model.getVersion());
                            speciestype.setId(spstype);
                            speciestype.setName(species.getName());
                            // appendAndOwn hands ownership of speciestype to the list.
                            lstSpeciesTypes.appendAndOwn(speciestype);
                            vAutoCreatedSpeciesType.add(spstype);
                        }
                    }
                }
            }
        }
    }

    public Vector getMetaIDs() {
        return vectMetaids;
    }

    /**
     * This replaces the vector rather than clearing it. A reference obtained earlier from
     * getMetaIDs keeps the old contents.
     */
    public Vector resetMetaIDs() {
        vectMetaids = new Vector();
        return vectMetaids;
    }

    public final boolean resetMetaId(SBase sbase, boolean addtoVector) {
        return CelldUtil.resetMetaId(this, sbase, addtoVector);
    }

    /**
     * The counter is incremented before formatting, so the first id is CDMT00001. Numbers are
     * zero-padded to five digits only below 10000. 10000 gives CDMT10000 and 123456 gives
     * CDMT123456. Existing metaids are not consulted here.
     */
    public final String CreateNewMetaID() {
        lMetaidCounter++;
        String strPrefix = "";
        if (lMetaidCounter < 10) {
            strPrefix = "0000";
        } else if (lMetaidCounter < 100) {
            strPrefix = "000";
        } else if (lMetaidCounter < 1000) {
            strPrefix = "00";
        } else if (lMetaidCounter < 10000) {
            strPrefix = "0";
        }
        return "CDMT" + strPrefix + lMetaidCounter;
    }

    /**
     * Each id skipped because it is already in vectMetaids still uses up a counter value. A null
     * vector behaves like the plain overload.
     */
    public final String CreateNewMetaID(Vector vectMetaids) {
        if (vectMetaids == null) {
            return CreateNewMetaID();
        }
        String newid;
        do {
            newid = CreateNewMetaID();
        } while (vectMetaids.contains(newid));
        return newid;
    }

    /**
     * Builds a logic gate only when the reaction has exactly one product and more than two
     * reactants. Otherwise it returns false and changes nothing. A missing product or reactant
     * species is first added through notifySBaseAdded. If it is still absent, a warning is shown
     * and false is returned. Any exception also yields false.
     */
    private boolean notifyBaseLinkLogicGateAdded(PluginReaction pReaction, String gateType,
            String currentType) {
        try {
            if (pReaction.getNumProducts() == 1 && pReaction.getNumReactants() > 2) {
                ReactionLink booleanGateLink = (ReactionLink) factory.createObject(gateType); //create new Link
                GLogicGate gate = (GLogicGate) booleanGateLink.getGLinkedShape();
                gate.setModificationType(GLogicGate.getModificationTypeByString(currentType));

                PluginSpeciesReference ref = pReaction.getProduct(0);
                Species targetSpecies = model.getSpecies(ref.getSpecies());
                if (targetSpecies == null) {
                    PluginSpecies psp = ref.getSpeciesInstance();
                    notifySBaseAdded(psp);
                    targetSpecies = model.getSpecies(psp.getId());
                    if (targetSpecies == null) {
                        JOptionPane
                                .showMessageDialog(
                                        sbframe,
                                        ("Because Species of the same content existed, \nit was not added.  <" + psp
                                                .getId()) + ">.", "Creation skipped",
                                        JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
                SpeciesAlias pAlias = getCorrSpeciesAlias(sbframe,
                        pReaction.getProduct(0), true);
                if (pAlias == null) {
                    return false;
                }
                Vector reactantAlias = new Vector();
                for (int i = 0; i < pReaction.getNumReactants(); i++) {
                    ref = pReaction.getReactant(i);
                    targetSpecies = model.getSpecies(ref.getSpecies());
                    if (targetSpecies == null) {
                        PluginSpecies psp = ref.getSpeciesInstance();
                        notifySBaseAdded(psp);
                        targetSpecies = model.getSpecies(psp.getId());
                        if (targetSpecies == null) {
                            JOptionPane
                                    .showMessageDialog(
                                            sbframe,
                                            ("Because Species of the same content existed, \nit was not added.  <" + psp
                                                    .getId()) + ">.", "Creation skipped",
                                            JOptionPane.WARNING_MESSAGE);
                            return false;
                        }
                    }
                    SpeciesAlias ralias = getCorrSpeciesAlias(sbframe, ref, true);
                    if (ralias == null) {
                        return false;
                    }
                    // A reactant alias already on the gate gets no second modifier link.
                    if (!gate.containSpecies(ralias)) {
                        reactantAlias.add(ralias);
                        gate.addSpecies(ralias);

                        ReactionLink modifierLink = (ReactionLink) factory
                                .createObject(currentType);
                        gate.addChildLink(modifierLink);
                    }
                }

                GLinkPositionInfo[] pointsInfo = null;
                GCreasePoint headPoint = null;
                Vector elementsAdd = new Vector();

                Vector childrenLinkPoints = null;//Linkの点情報を格納
                Vector childrenLinkShapes = null;//元のShapeの装飾情報を格納

                Point2D.Double gateLinkPoint = buildGateLink(pAlias, booleanGateLink,
                        reactantAlias, pReaction, pointsInfo, headPoint);

                elementsAdd.add(booleanGateLink);
                // Child link j belongs to reactantAlias j, because an alias and its modifier link
                // are always added together above. Repeated reactant aliases are skipped in both
                // lists, so the indices stay aligned.
                for (int j = 0; j < gate.getChildrenLink().size(); j++) {
                    ReactionLink modifierLink = (ReactionLink) gate.getChildrenLink().get(j);

                    SpeciesAlias ralias = (SpeciesAlias) reactantAlias.get(j);
                    GLinkPositionInfo[] points = new GLinkPositionInfo[2];
                    // With no stored points, each modifier link starts at its reactant alias with
                    // no position info. It ends on the gate link at gateLinkPoint with
                    // GLinkPositionInfo(-1, 0.0).
                    if (childrenLinkPoints != null && childrenLinkPoints.size() > j) {
                        points = (GLinkPositionInfo[]) childrenLinkPoints.get(j);
                    } else {
                        points[0] = null;
                        points[1] = new GLinkPositionInfo(-1, 0.0);
                    }
                    modifierLink.setTargetAt(ralias, 0, points[0]);
                    modifierLink.setTargetAt(booleanGateLink, 1, gateLinkPoint.x, gateLinkPoint.y,
                            points[1]);
                    elementsAdd.add(modifierLink);
                    if (childrenLinkShapes != null && childrenLinkShapes.size() > j) {
                        GLinkedShape shape = (GLinkedShape) childrenLinkShapes.get(j);
                        GLinkedShape childSsymbol = (GLinkedShape) modifierLink.getSymbol();
                        childSsymbol.setColor(shape.getColor());
                        childSsymbol.setLineWidth(shape.getLineWidth());
                    }
                }// end for
                // All new links go into the structure in a single add, only after every link has
                // its targets set. The list panel is then refreshed, the frame repainted and the
                // links updated.
                gStructure.add(elementsAdd);
                sbmlPanelLists.getSBaseListPanel(6).updateDialog();
                sbframe.repaintFrameContents();
                gStructure.updateLinks();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the alias, among those the species annotation lists as referring, whose name equals
     * the reference's alias id. The species is created first if missing. It returns null when no
     * alias matches, the species cannot be created, or anything throws. The error dialog appears
     * only when showmsg is set.
     */
    private static final SpeciesAlias getCorrSpeciesAlias(SBModelFrame sbframe,
            PluginSpeciesReference ref, boolean showmsg) {
        try {
            SpeciesAlias ralias = null;
            SBModel sbmodel = sbframe.getSBModel();
            Model model = sbmodel.getModel();
            Species targetSpecies = model.getSpecies(ref.getSpecies());
            if (targetSpecies == null) {
                PluginSpecies psp = ref.getSpeciesInstance();
                sbmodel.notifySBaseAdded(psp);
                targetSpecies = model.getSpecies(psp.getId());
                if (targetSpecies == null) {
                    if (showmsg) {
                        JOptionPane.showMessageDialog(sbframe,
                                "An error occurred while creating [" + psp.getId() + "] .",
                                "Creation error", JOptionPane.ERROR_MESSAGE);
                    }
                    return ralias;
                }
            }
            SpeciesAnnotation annotation = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbmodel,
                    targetSpecies, null);
            for (int k = 0; k < annotation.getReferingAliases().size(); k++) {
                SpeciesAlias alias = (SpeciesAlias) annotation.getReferingAliases().get(k);
                if (alias.getName().equals(ref.getAlias().getAliasID())) {
                    ralias = alias;
                    break;
                }
            }
            return ralias;
        } catch (Exception myErr) {
            return null;
        }
    }

    /**
     * Builds the GLink source and destination for a BooleanGate link.
     * 
     * @param pReaction
     *            PluginReaction of BooleanGate
     */
    private Point2D.Double buildGateLink(
            GLinkTarget baseSpecies,
            ReactionLink booleanGateLink,
            Vector target,
            PluginReaction pReaction,
            GLinkPositionInfo [] points,
            GCreasePoint headPoint) {
        GLinkPositionInfo gatePointInfo=null;
        GLinkPositionInfo proLpi=null;
        Point2D.Double gateLinkPoint=null;
        GLogicGate gate = (GLogicGate) booleanGateLink.getGLinkedShape();
        // points[0] is the gate end and points[1] is the base species end. Without points, both
        // ends get GLinkPositionInfo(-1, 0.0).
        if (points != null) {
            gatePointInfo = points[0];
            proLpi = points[1];
        } else {
            gatePointInfo = new GLinkPositionInfo(-1, 0.0);
            proLpi = new GLinkPositionInfo(-1, 0.0);
        }
        // With no head point, a start point is computed for the gate. Otherwise the gate reuses
        // the given crease point, and its position is returned.
        if (headPoint==null) {
            double x = 0;
            double y = 0;
            for (int j = 0; j < target.size(); j++) {
                x += ((jp.garsaza.celldesigner.SpeciesAlias) target.get(j)).getBounds().getCenterX();
                y += ((jp.garsaza.celldesigner.SpeciesAlias) target.get(j)).getBounds().getCenterY();
            }
            Point2D.Double ord=baseSpecies.getCoordinatesOfLinkPosition(proLpi);
            // Averages the target centres with the base species' link point, so the gate sits at
            // their centroid. Example: targets at (0,0) and (10,0) and a link point at (20,30)
            // give (30/3, 30/3) = (10,10). With no targets, the result is the link point itself.
            x = (x + ord.x) / (target.size() + 1);
            y = (y + ord.y) / (target.size() + 1);
            gateLinkPoint = new Point2D.Double(x, y);
            gate.setStartPoint(gateLinkPoint);
        } else {
            gateLinkPoint = new Point2D.Double(headPoint.getPosition().x, headPoint.getPosition().y);
            gate.setHeaderPoint(headPoint);
        }
        // The source is read from the gate after either branch above has set its start or header
        // point.
        booleanGateLink.addSource(gate.getHeaderPoint(), gatePointInfo);
        booleanGateLink.addDestination(baseSpecies, proLpi);
        // The gate takes the line color and width of the PluginReaction
        // connected to it.
        gate.setColor(pReaction.getLineColor());
        gate.setLineWidth(pReaction.getLineWidth());
        return gateLinkPoint;
    }

    /**
     * Called when a link with a logic gate has been added.
     * Attaches the link to a new or existing reaction and adds its
     * species references.
     */
    private void baseLinkLogicGateAdded(ReactionLink link) {
        boolean bUpgrade = false;
        Reaction re = link.getParentReaction();
        ListOfReactions rlist= model.getListOfReactions();
        Vector members = link.getBaseLinkGateMembers(); // For gates
        // When there is exactly one member with a parent reaction, that reaction replaces the
        // link's own parent reaction.
        if ((members != null) && (members.size() == 1)) {
            ReactionLink memberlink = (ReactionLink) members.get(0);
            if (memberlink.getParentReaction() != null) {
                re = memberlink.getParentReaction();
            }
        }
        // With no reaction yet, the first member that has a parent reaction supplies it and the
        // reaction is upgraded. Otherwise a new reaction with a fresh id is created.
        if (re == null) {
            Reaction reaction = null;
            for (int i = 0; i < members.size(); i++) {
                ReactionLink memberlink = (ReactionLink) members.get(i);
                if (memberlink.getParentReaction() != null) {
                    reaction = memberlink.getParentReaction();
                    break;
                }
            }
            if (reaction != null) {
                re = reaction;
                bUpgrade = true;
            } else {
                re = new Reaction(model.getLevel(), model.getVersion());
                String id = "";
                id = namespace.createNewReactionId();
                re.setId(id);
                re.setAnnotation("");
                re.setAnnotation(new XMLNode());
            }
        } else {
            // A blank id is replaced with a new one. Kinetic law parameters are re-annotated so
            // that they carry the new id.
            if (re.getId().trim().equals("")) {
                String id = namespace.createNewReactionId();
                re.setId(id);
                re.setAnnotation("");
                re.setAnnotation(new XMLNode());
                if(re.getKineticLaw()!=null) {
                    KineticLaw k = re.getKineticLaw();
                    for(int j=0;j<k.getNumParameters(); j++) {
                        Parameter p  = k.getParameter(j);
                        p.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags(re.getId()));
                    }
                }
            }
            // bUpgrade ends true only if the first member is the base link of some listed
            // reaction. The loop stops at the first member that is not found.
            for (int i = 0; i < members.size(); i++) {
                ReactionLink memberlink = (ReactionLink) members.get(i);
                int k;
                for(k=0;k<rlist.size();k++) {
                    Reaction ra= rlist.get(k);
                    ReactionAnnotation rExt= (ReactionAnnotation) LibSBMLUtil.getAnnotation(this,
                            ra, null);
                    ReactionLink rl= rExt.getBaseLink();
                    if(memberlink==rl) {
                        bUpgrade=true;
                        break;
                    }
                }
                if(k>=rlist.size()) {
                    break;
                }
            }
        }
        Vector aliases = new Vector();
        // In an upgrade, the reaction's annotation is pointed at this link and its symbol code.
        if (bUpgrade) {
            ReactionAnnotation rExt= (ReactionAnnotation) LibSBMLUtil.getAnnotation(this,
                    re, null);
            rExt.setType(link.getSymbol().getCode());
            rExt.setBaseLink(link);
            link.setParentReaction(re);
            boolean bHad=false;
            // Membership is tested by id, not by object identity.
            for(int k=0; k<rlist.size(); k++) {
                Reaction ra= rlist.get(k);
                if(ra.getId().equals(re.getId())) {
                    bHad=true;
                }
            }
            // Products are added only when the reaction was not already listed. Reactants are
            // added in every upgrade.
            if(!bHad) {
                rlist.appendAndOwn(re);
                aliases = link.getDistinations();
                for (int i = 0; i < aliases.size(); i++) {
                    SpeciesAlias alias = (SpeciesAlias) (aliases.elementAt(i));
                    addSpeciesReference(re, re.getListOfProducts(), alias, "Products", i);
                }
            }
            aliases = link.getSources();
            for (int i = 0; i < aliases.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) (aliases.elementAt(i));
                addSpeciesReference(re, re.getListOfReactants(), alias, "Reactants", i);
            }
        } else {
            // A reaction that is not an upgrade takes its reversibility from the link's symbol. It
            // is appended, and all its reactants and products are added.
            re.setReversible(((ReactionSymbol) link.getSymbol()).isReversible());
            ReactionAnnotation rExt= (ReactionAnnotation) LibSBMLUtil.getAnnotation(this,
                    re, null);
            rExt.setType(link.getSymbol().getCode());
            rExt.setBaseLink(link);
            link.setParentReaction(re);
            rlist.appendAndOwn(re);
            aliases = link.getSources();
            for (int i = 0; i < aliases.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) (aliases.elementAt(i));
                addSpeciesReference(re, re.getListOfReactants(), alias, "Reactants", i);
            }
            aliases = link.getDistinations();
            for (int i = 0; i < aliases.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) (aliases.elementAt(i));
                addSpeciesReference(re, re.getListOfProducts(), alias, "Products", i);
            }
        }
        // The main window is told only after the reaction and its species references are in place.
        MainWindow.getLastInstance().SBaseAdded(re);
    }

    /**
     * During undo or redo, gives each link without a parent reaction the
     * parent reaction of the gate link whose children include it.
     *
     * @param elements
     */
    private void resetNullParentReactionInPerformingUndoOrRedo(Vector elements) {
        Vector vGates = new Vector();
        Vector vNullParentReactions = new Vector();
        // This runs only while undo or redo is being performed; otherwise elements is left
        // untouched.
        if (recorder.isPerformingUndoOrRedo()) {
            for (int i = 0; i < elements.size(); i++) {
                if (elements.elementAt(i) instanceof ReactionLink) {
                    ReactionLink link = (ReactionLink) elements.elementAt(i);
                    if (link.isBaseLinkGate()) {
                        vGates.add(link);
                    }                    
                    // A gate link with no parent reaction is collected in both lists.
                    if (link.getParentReaction() == null) {
                        vNullParentReactions.add(link);
                    }
                }
            }
            // The first gate whose children include the link supplies the parent reaction, even if
            // that reaction is null. A link that is no gate's child keeps a null parent.
            for (int i = 0; i < vNullParentReactions.size(); i++) {
                ReactionLink linkParentlinkIsNull = (ReactionLink) vNullParentReactions
                        .elementAt(i);
                for (int j = 0; j < vGates.size(); j++) {
                    ReactionLink link = (ReactionLink) vGates.elementAt(j);
                    GLogicGate gate = (GLogicGate) link.getGLinkedShape();
                    Vector vChildLinks = gate.getChildrenLink();
                    boolean matched = false;
                    for (int k = 0; k < vChildLinks.size(); k++) {
                        if (vChildLinks.get(k) == linkParentlinkIsNull) {
                            linkParentlinkIsNull.setParentReaction(link
                                    .getParentReaction());
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        break;
                    }
                }
            }
        }
    }
}

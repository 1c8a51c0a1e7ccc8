/*
 * Reads, rebuilds and writes the model-level celldesigner annotation of an SBML model. readDOMTree
 * parses the version, the display size and the four biomolecule lists, keeps the alias, group,
 * included-species and layer sections as DOM nodes, and copies other top-level elements as text
 * while collecting creator and date values. buildGStructureByDOMTree must then run on the same
 * instance. It turns those nodes, or an automatic layout when no species aliases were read, into
 * compartment aliases, species aliases, reaction links and groups in a new GStructure.
 * updateAnnotation writes everything back onto the libSBML Model, and static helpers merge
 * description and MIRIAM data into rdf:RDF and move annotation text between plugin and SBML
 * objects.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.ModelDescription;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.blockDiagram.diagram.Annotation;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.LayerManagerBuilder;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.celldesigner.util.CelldUtil;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.sbml.autoLayout.AutoLayout;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.GraphLayout;
import jp.garsaza.sbml.autoLayout.y.YAutoLayout;
import jp.garsaza.sbml.autoLayout.y.option.DefaultAutoLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.runtime.IProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.IRunnableWithProgress;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.ProgressMonitorDialog;
import org.sbml.libsbml.Reaction;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import org.sbml.libsbml.Compartment;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.util.NameSpace;
import jp.garsaza.celldesigner.ComplexSpeciesProperty;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.sbml.debug.DebugPrinter;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.SpeciesReference;
import java.util.Iterator;
import jp.garsaza.celldesigner.ComplexProperty;
import java.util.Arrays;
import java.util.List;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import org.sbml.libsbml.SBase;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.HashSet;
import javax.swing.JDialog;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Parameter;

/**
 * State here is shared between the reading, building and writing steps. The DOM node fields set by
 * readDOMTree are only consumed by buildGStructureByDOMTree. The biomolecule lists and maps are
 * filled by both steps. Both steps must therefore run on the same instance for the build to see
 * what was read.
 */
public class ModelAnnotation implements Any {
    public static final String strXmlTagPrefixvCard = "vCard";
    public static final String strXmlTagFamilyName = "Family";
    public static final String strXmlTagGivenName = "Given";
    public static final String strXmlTagEMAIL = "EMAIL";
    public static final String strXmlTagOrgname = "Orgname";
    public static final String strXmlTagW3CDTF = "W3CDTF";
    public static final String strXmlTagPrefixDcterms = "dcterms";
    public static final String strXmlTagCreatedDate = "created";
    public static final String strXmlTagModifiedDate = "modified";
    /**
     * Only the first column of each row is read in this class. checkXmlTagOfModelAnnotation
     * compares against it case-insensitively, and getChildNodeUsingTagName lets a node match only
     * when its name appears here. W3CDTF appears at rows 13 and 15, and a lookup returns the first
     * match, 13.
     */
    public static final String[][] arrXmlTag_ModelDescriptionAnnotation = {
            // 0
            {"annotation", ""},
            // 1
            {"RDF", ""},
            // 2
            {"Description", ""},
            // 3
            {"creator", ""},
            // 4
            {"Bag", ""},
            // 5
            {"li", ""},
            // 6
            {"N", ""},
            // 7
            {strXmlTagFamilyName, ""},
            // 8
            {strXmlTagGivenName, ""},
            // 9
            {strXmlTagEMAIL, ""},
            // 10
            {"ORG", ""},
            // 11
            {strXmlTagOrgname, ""},
            // 12
            {strXmlTagCreatedDate, ""},
            // 13
            {strXmlTagW3CDTF, ""},
            // 14
            {strXmlTagModifiedDate, ""},
            // 15
            {strXmlTagW3CDTF, ""}};
    // max depth of xml tag = length of arrXmlTag_ModelDescriptionAnnotation + 3
    public static final int iMaxNest = arrXmlTag_ModelDescriptionAnnotation.length + 3;
    /**
     * Same value as the -1 that checkXmlTagOfModelAnnotation returns for a tag that is not in the
     * table.
     */
    public static final int iBadXmlTag = -1;
	
	/**
	 * Parsed from the modelVersion element. A value below 2.5 sends buildGStructureByDOMTree to
	 * the older builder. It stays 0.0 when the element is absent or cannot be parsed, which also
	 * selects the older builder. New and auto-laid-out models are set to 4.0.
	 */
	private double modelVersion = 0.0;
    /**
     * Display size in pixels from the sizeX and sizeY attributes of modelDisplay.
     * buildGStructureByDOMTree also uses it as the structure's maximum drawing area, so it must be
     * read before the build.
     */
    private Dimension size = new Dimension(0, 0);

    // For GStructure
    private GStructure gStructure = null;

	/**
	 * Set only through setParentSBase, which casts the given SBase to Model.
	 */
	private Model parentModel = null;
    /**
     * Spec info handed to LibSBMLUtil.readDOMTree when included species are read into model
     * species.
     */
    private static final SpecInfo sbmlSpec = new SpecInfo();

    /**
     * The four ListOf fields own the Protein, Gene, RNA and AntiSenseRNA objects through
     * appendAndOwn. The hash maps below index the same objects by id. Readers fill both from the
     * file, and the older build path adds generated entries to both.
     */
    private ListOf listOfProteins;
    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;

	// Hashtables to find annotation objects by sp's id
    private HashMap hashProtein;
    private HashMap hashRNA;
    private HashMap hashGene;
    private HashMap hashAntiSenseRNA;

    // DOM node of <includedSpecies>, parsed later into species
    private Node nodeListOfIncludedSpecies = null;

    // Retained so that ComplexSpeciesAliases can be reconstructed later
    // from this node's children.
    private Node nodeListOfComplexSpeciesAliases = null;
    /**
     * A null value after readDOMTree means the file stored no species aliases. The build then
     * either treats the model as new and empty, or lays it out automatically when it has species,
     * compartments or reactions.
     */
    private Node nodeListOfAliases = null;


    /**
     * Kept unparsed until buildCompartmentAliasesByDOMTree turns each compartmentAlias child into
     * an opened or closed alias.
     */
    private Node nodeListOfCompartmentAliases = null;
    /**
     * Kept unparsed until links exist. Each group child is then resolved to built aliases by
     * member name.
     */
    private Node nodeListOfGroups = null;

    // For Layers
    private Node nodeLayers = null;

	/** BlockDiagramDialog by protein id.*/
	private TreeMap blockDialogMapByProteinId;

	/**
	 * Kinetics Annotation(candidates for blocks)
	 */
	private BlockDiagramAnnotation blockDiagramAnnotation;
    /**
     * Same value that setModelVersion(4D) assigns to new and auto-laid-out models.
     */
    public static final double MODEL_VERSION = 4.0;
    public static final String NS_CELLDESIGNER = "celldesigner";
    /**
     * Static and public, so a change here affects every instance. This class only reads it through
     * getInputNamespace.
     */
    public static String inputNamespace = NS_CELLDESIGNER;
    public static String outputNamespace = NS_CELLDESIGNER;
    /**
     * Namespace URI that every celldesigner element must carry for readDOMTree and the DOM
     * builders to accept it. The builders below compare against the same literal written inline.
     */
    public static final String URI_CELLDESIGNER =
            "http://www.sbml.org/2001/ns/celldesigner";
    /**
     * Holds creator name, email, organisation and the created and modified dates.
     * readSomeAnnotation fills it from vCard and dcterms text, and updateAnnotation writes it back
     * into the rdf:RDF description.
     */
    private ModelDescription modeldescription = new ModelDescription();
    /**
     * Stack of recognised vCard and dcterms tag names still waiting for their text.
     * readSomeAnnotation pushes a name when such an element opens and pops it when the matching
     * text arrives.
     */
    private Vector<String> vectPKList = new Vector<String>();
    /**
     * Spec info used when reading protein, gene, RNA and antisense RNA elements. It is static, so
     * all instances share it.
     */
    private static SpecInfo specInfo = new SpecInfo();
    /**
     * Text copy of every top-level annotation element outside the celldesigner namespace.
     * updateAnnotation writes it back with its rdf:RDF part removed. setAnnotationOfSBase replaces
     * it when annotation text is edited through a plugin.
     */
    private StringBuffer bufAnnotation = new StringBuffer();
    /**
     * Maps prefix to URI for each xmlns: attribute on the annotation element, recorded while
     * foreign elements are copied.
     */
    private HashMap hashLocalNS = new HashMap();

    /**
     * Carries an error out of the layout runnable, whose run method cannot throw checked
     * exceptions. The builder rethrows it after dialog.run.
     */
    private Exception exception = null;
    /**
     * When false, the second automatic layout runs directly instead of inside a
     * ProgressMonitorDialog.
     */
    private boolean isProgressShowing = true;
	/**
	 * Counter for the placeholder species ids newID_0, newID_1 and so on, created for reactions
	 * that have no base link. It is never reset on this instance.
	 */
	private int newId = 0;

    /**
     * Starts with empty lists and maps and a fresh ModelDescription, so readDOMTree, the getters
     * and the builders can run before any file is read.
     */
    public ModelAnnotation() {
        listOfProteins = new ListOf();
        listOfGenes = new ListOf();
        listOfRNAs = new ListOf();
        listOfAntiSenseRNAs = new ListOf();
        hashProtein = new HashMap();
        hashGene = new HashMap();
        hashRNA = new HashMap();
        hashAntiSenseRNA = new HashMap();
        reInitModelDescription();
    }


    public static String getInputNamespace() {
        return inputNamespace;
    }

    public static String getOutputNamespace() {
        return outputNamespace;
    }

    public GStructure getGStructure() {
        return gStructure;
    }

    /**
     * Stores the caller's Dimension object itself, so later changes to that object also change
     * this size.
     */
    public void setModelDisplaySize(Dimension size) {
        this.size = size;
    }

    public Dimension getModelDisplaySize() {
        return size;
    }

    public void setModelVersion(double version) {
        this.modelVersion = version;
    }

    public double getModelVersion() {
        return modelVersion;
    }

    public ListOf getListOfProteins() {
        return listOfProteins;
    }

    public ListOf getListOfGenes() {
        return listOfGenes;
    }

    public ListOf getListOfRNAs() {
        return listOfRNAs;
    }

    public ListOf getListOfAntiSenseRNAs() {
        return listOfAntiSenseRNAs;
    }

    public HashMap getHashAntiSenseRNA() {
        return hashAntiSenseRNA;
    }

    public void setHashAntiSenseRNA(HashMap hashAntiSenseRNA) {
        this.hashAntiSenseRNA = hashAntiSenseRNA;
    }

    public HashMap getHashGene() {
        return hashGene;
    }

    public void setHashGene(HashMap hashGENE) {
        this.hashGene = hashGENE;
    }

    public HashMap getHashProtein() {
        return hashProtein;
    }

    public void setHashProtein(HashMap hashProtein) {
        this.hashProtein = hashProtein;
    }

    public HashMap getHashRNA() {
        return hashRNA;
    }

    public void setHashRNA(HashMap hashRNA) {
        this.hashRNA = hashRNA;
    }

    /**
     * This array, the short names and the column sizes line up by index with getAttributeValues:
     * sizeX first, then sizeY, each with a column width of 10.
     */
    public String[] getAttributeNames() {
        return new String[]{"sizeX", "sizeY"};
    }

    public String[] getAttributeShortNames() {
        return new String[]{"sizeX", "sizeY"};
    }

    public int[] getAttributeColumnSizes() {
        return new int[]{10, 10};
    }

    /**
     * Converts width and height to decimal text. For example, an 800 by 600 size gives the values
     * 800 and 600.
     */
    public String[] getAttributeValues() {
        return new String[]{
                new StringBuilder(String.valueOf(size.width)).toString(),
                new StringBuilder(String.valueOf(size.height)).toString()};
    }

    /**
     * True when there is something to write: both width and height are non-zero, or a structure
     * exists with at least one atom. For example, size 0 by 600 with a structure of two atoms
     * gives true, and the same size without a structure gives false.
     */
    public boolean hasValue() {
        if (gStructure == null)
            return (size.width != 0 && size.height != 0) ? true : false;
        else
            return (size.width != 0 && size.height != 0)
                    || gStructure.getAtoms().size() > 0 ? true : false;
    }

    /**
     * Makes one pass over the annotation's children, or two passes when a celldesigner:extension
     * element is found. The second pass runs over the extension's children. Recognised
     * celldesigner elements are handled on either pass. Other elements are copied to bufAnnotation
     * only on the first pass. The block diagram annotation is built last, from the level that held
     * the data.
     */
    public void readDOMTree(Element elem) throws Exception {
        // Starts every read from an empty description, so creator and date values from an earlier
        // read cannot remain when this file lacks them.
        reInitModelDescription();
        getOutputNamespace();

        NodeList childlistTop = elem.getChildNodes();
        NodeList childlistCellD = null;
        NodeList childlist = null;
        // At most two passes: first the top level, then the extension's children. iLoopMax counts
        // down, and iLoopMax == iLoopMaxTimes identifies the first pass.
        int iLoopMaxTimes = 2;
        int iLoopMax = iLoopMaxTimes;
        // Set once an extension element is found. It allows the second pass and picks the
        // extension's children for the block diagram build.
        boolean bCellDVerMaxThan401 = false;

//find celldesigner:extension tag

        for (childlist = childlistTop; ; childlist = childlistCellD, iLoopMax--) {

            for (int i = 0, childsize = childlist.getLength(); i < childsize; ++i) {
                Node child = childlist.item(i);

                //find top level of celldesigner:extension
                if (child.getNodeType() == Node.ELEMENT_NODE &&
                        ((Element) child).getPrefix() != null &&
                        ((Element) child).getPrefix().equals(NS_CELLDESIGNER) &&
                        ((Element) child).getLocalName() != null &&
                        ((Element) child).getLocalName().equals("extension")) {
                    // Remembers the extension's children as the node list for the second pass.
                    childlistCellD = child.getChildNodes();
                    if (childlistCellD != null && childlist.getLength() > 0) {
                        bCellDVerMaxThan401 = true;
                    } else {
                        // Aborts the whole read with a plain Exception that carries no message.
                        throw new Exception();
                    }

                } else if ((child.getNodeType() == Node.ELEMENT_NODE) &&
                        (URI_CELLDESIGNER.equals(child.getNamespaceURI()))) {
                    Element celldesignerExpansion = (Element) child;
                    String tag = celldesignerExpansion.getLocalName();

                    // Only the first child node's text is read. Text that Double.parseDouble
                    // rejects is ignored, leaving modelVersion unchanged.
                    if (tag.equals("modelVersion")) {
                        String strVersion = celldesignerExpansion.
                                getFirstChild().getNodeValue();
                        if (!strVersion.equals("")) {
                            try {
                                modelVersion =
                                        Double.parseDouble(strVersion);
                            } catch (Exception ex) {
                            }
                        }
                    } else if (tag.equals("modelDisplay")) {
                        // getAttributeNS returns an empty string for a missing attribute, and that
                        // is stored as width 0. A zero width keeps hasValue false unless the
                        // structure has atoms.
                        String strXVal =
                                celldesignerExpansion.getAttributeNS(null, "sizeX");

                        if (!strXVal.equals(""))
                            size.width = Integer.parseInt(strXVal);
                        else
                            size.width = 0;
                        String strYVal =
                                celldesignerExpansion.getAttributeNS(null, "sizeY");

                        if (!strYVal.equals(""))
                            size.height = Integer.parseInt(strYVal);
                        else
                            size.height = 0;
                    } else if (tag.equals("listOfIncludedSpecies")) {
                        // Included species are turned into model species only on the newer build
                        // path, which needs the model's species list to exist first.
                        nodeListOfIncludedSpecies = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfCompartmentAliases")) {
                        nodeListOfCompartmentAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals(
                            "listOfComplexSpeciesAliases")) {
                        // Kept until buildComplexSpeciesAliasesByDOMTree runs, which needs the
                        // compartment aliases built first.
                        nodeListOfComplexSpeciesAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfSpeciesAliases")) {
                        nodeListOfAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfGroups")) {
                        nodeListOfGroups = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfProteins")) {
                        // Each protein element in the celldesigner namespace is read through
                        // libSBML, appended to the owned list and indexed by id. A later protein
                        // with the same id replaces the map entry but both stay in the list.
                        NodeList nodeList = celldesignerExpansion.getChildNodes();

                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Node n = nodeList.item(j);

                            if (n.getNodeType() == Node.ELEMENT_NODE &&
                                    n.getNamespaceURI().equals(URI_CELLDESIGNER)) {
                                if (n.getLocalName().equals("protein")) {
                                    Protein p = new Protein();
                                    LibSBMLUtil.readDOMTree(p, (Element) n, specInfo);
                                    if (Preference.isDebug) {
                                        System.out.println("\nlistOfProteins append p = " + p.getId());
                                        System.out.println("listOfProteins append p = " + p.getName());
                                        System.out.println("listOfProteins append p annotation= " + p.getAnnotationString());
                                    }
                                    listOfProteins.appendAndOwn(p);
                                    hashProtein.put(p.getId(), p);
                                }
                            }
                        }
                    } else if (tag.equals("listOfGenes")) {
                        // Same pattern as proteins, for gene elements.
                        NodeList nodeList = celldesignerExpansion.getChildNodes();

                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Node n = nodeList.item(j);

                            if (n.getNodeType() == Node.ELEMENT_NODE &&
                                    n.getNamespaceURI().equals(URI_CELLDESIGNER)) {
                                if (n.getLocalName().equals("gene")) {
                                    Gene p = new Gene();
                                    LibSBMLUtil.readDOMTree(p, (Element) n, specInfo);
                                    if (Preference.isDebug) {
                                        System.out.println("\nlistOfGenes append g = " + p.getId());
                                        System.out.println("listOfGenes append g = " + p.getName());
                                        System.out.println("listOfGenes append g annotation= " + p.getAnnotationString());
                                    }
                                    listOfGenes.appendAndOwn(p);
                                    hashGene.put(p.getId(), p);
                                }
                            }
                        }
                    } else if (tag.equals("listOfRNAs")) {
                        // Same pattern as proteins, for RNA elements.
                        NodeList nodeList = celldesignerExpansion.getChildNodes();

                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Node n = nodeList.item(j);

                            if (n.getNodeType() == Node.ELEMENT_NODE &&
                                    n.getNamespaceURI().equals(URI_CELLDESIGNER)) {
                                if (n.getLocalName().equals("RNA")) {
                                    RNA p = new RNA();
                                    LibSBMLUtil.readDOMTree(p, (Element) n, specInfo);
                                    if (Preference.isDebug) {
                                        System.out.println("\nlistOfRNAs append p = " + p.getId());
                                        System.out.println("listOfRNAs append p = " + p.getName());
                                        System.out.println("listOfRNAs append p annotation= " + p.getAnnotationString());
                                    }
                                    listOfRNAs.appendAndOwn(p);
                                    hashRNA.put(p.getId(), p);
                                }
                            }
                        }
                    } else if (tag.equals("listOfAntisenseRNAs")) {
                        // The section name uses a lower-case s in Antisense and its children must
                        // be named AntisenseRNA. updateAnnotation writes the same spellings.
                        NodeList nodeList = celldesignerExpansion.getChildNodes();

                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Node n = nodeList.item(j);

                            if (n.getNodeType() == Node.ELEMENT_NODE &&
                                    n.getNamespaceURI().equals(URI_CELLDESIGNER)) {
                                if (n.getLocalName().equals("AntisenseRNA")) {
                                    AntiSenseRNA p = new AntiSenseRNA();
                                    LibSBMLUtil.readDOMTree(p, (Element) n, specInfo);
                                    if (Preference.isDebug) {
                                        System.out.println("\nlistOfAntiSenseRNAs append p = " + p.getId());
                                        System.out.println("listOfAntiSenseRNAs append p = " + p.getName());
                                        System.out.println("listOfAntiSenseRNAs append p annotation= " + p.getAnnotationString());
                                    }
                                    listOfAntiSenseRNAs.appendAndOwn(p);
                                    hashAntiSenseRNA.put(p.getId(), p);
                                }
                            }
                        }
                    } else if (tag.equals("listOfLayers")) {
                        // Stores the listOfLayers element itself. buildLayers later hands its
                        // children to LayerManagerBuilder.
                        nodeLayers = child;
                    }
                } else if (iLoopMax == iLoopMaxTimes && child.getNodeType() == Node.ELEMENT_NODE) {
                    // other top-level elements are copied verbatim into bufAnnotation
                    for (int k = 0; k < elem.getAttributes().getLength(); k++) {
                        // Reached only on the first pass, for elements outside the celldesigner
                        // namespace. The annotation element's xmlns: declarations are recorded
                        // again for every such element, which just rewrites the same keys.
                        Node n2 = elem.getAttributes().item(k);
                        // Only prefixed declarations contain xmlns:, so a default xmlns
                        // declaration is not recorded.
                        if (n2.getNodeName().indexOf("xmlns:") != -1) {
                            hashLocalNS.put(n2.getLocalName(), n2.getNodeValue());
                        }
                    }

                    Element celldesignerExpansion = (Element) child;
                    String tag = celldesignerExpansion.getLocalName();
                    // Rebuilds the start tag with the element's own prefix so the copied text
                    // keeps the same qualified names. Attribute values are escaped with
                    // StringTool.toEscape.
                    if (celldesignerExpansion.getPrefix() != null) {
                        bufAnnotation.append("<" + celldesignerExpansion.getPrefix() + ":" + tag);
                    } else {
                        bufAnnotation.append("<" + tag);
                    }
                    NamedNodeMap map = celldesignerExpansion.getAttributes();
                    // With no attributes the tag is closed at once. Otherwise the closing bracket
                    // and a newline follow the last attribute. For example, attributes a and b
                    // give <x a="1" b="2"> on one line.
                    if (map.getLength() == 0) {
                        bufAnnotation.append(">");
                    }
                    for (int k = 0; k < map.getLength(); k++) {
                        Node n = map.item(k);
                        bufAnnotation.append(" " + n.getNodeName() + "=\"" + StringTool.toEscape(n.getNodeValue()) + "\"");
                        if (k + 1 >= map.getLength()) {
                            bufAnnotation.append(">\n");
                        }
                    }
                    // Copies the descendants, and fills the model description from any vCard or
                    // dcterms text inside, before the end tag is written.
                    readSomeAnnotation(celldesignerExpansion);
                    if (celldesignerExpansion.getPrefix() != null) {
                        bufAnnotation.append("</" + celldesignerExpansion.getPrefix() + ":" + tag + ">\n");
                    } else {
                        bufAnnotation.append("</" + tag + ">\n");
                    }
                }
            }
            // Loop control. When an extension was found, iLoopMax drops from 2 to 1 here, then to
            // 0 in the for update, and the second pass runs over the extension's children. After
            // that pass it falls below 1 and the loop breaks. Without an extension there is only
            // one pass.
            if (bCellDVerMaxThan401) {
                iLoopMax--;
                if (iLoopMax > 0) {
                    continue;
                }
            }
            break;
        }

        // The builder receives the extension's children when a wrapper was found, otherwise the
        // top-level children.
        if (bCellDVerMaxThan401) {
            blockDiagramAnnotation = BlockDiagramAnnotationBuilder.
                    build(childlistCellD);
        } else {
            // OLD
            blockDiagramAnnotation = BlockDiagramAnnotationBuilder.
                    build(childlistTop);
        }
    }

    public HashMap getLocalNS() {
        return hashLocalNS;
    }

    /**
     * Recursively serialises a foreign element's children into bufAnnotation and, along the way,
     * fills the model description. A recognised vCard or dcterms name is pushed onto vectPKList
     * when its element opens, and text nodes then consume the top of that stack. Comments are
     * copied as comments, and any other non-blank text is escaped.
     */
    private void readSomeAnnotation(Element parent) {
        NodeList childlistAny = parent.getChildNodes();

        for (int j = 0; j < childlistAny.getLength(); ++j) {
            Node anyNode = childlistAny.item(j);

            if (anyNode.getNodeType() == Node.ELEMENT_NODE) {
                Element anyElement = (Element) anyNode;
                String tag = anyElement.getLocalName();
                if (anyElement.getPrefix() != null) {
                    bufAnnotation.append("<" + anyElement.getPrefix() + ":" + tag);
                } else {
                    bufAnnotation.append("<" + tag);
                }
                NamedNodeMap map = anyElement.getAttributes();
                if (map.getLength() == 0) {
                    bufAnnotation.append(">");
                }
                for (int k = 0; k < map.getLength(); k++) {
                    Node n = map.item(k);
                    bufAnnotation.append(" " + n.getNodeName() + "=\"" + StringTool.toEscape(n.getNodeValue()) + "\"");
                    if (k + 1 >= map.getLength()) {
                        bufAnnotation.append(">\n");
                    }
                }
                // Only prefixed elements are considered. Prefix and local name are trimmed and
                // compared ignoring case. The name pushed is the constant's spelling, so
                // vcard:family and vCard:Family push the same entry.
                if (anyElement.getPrefix() != null) {
                    Vector<String> vectPKlist = getVectPKList();
                    String strPrefixLowerCase = anyElement.getPrefix().trim().toLowerCase();
                    String strTagLowerCase = tag.trim().toLowerCase();
                    if (strXmlTagPrefixvCard.toLowerCase().equals(strPrefixLowerCase)) {
                        if (strXmlTagFamilyName.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagFamilyName);
                        } else if (strXmlTagGivenName.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagGivenName);
                        } else if (strXmlTagEMAIL.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagEMAIL);
                        } else if (strXmlTagOrgname.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagOrgname);
                        }
                    } else if (strXmlTagPrefixDcterms.toLowerCase().equals(strPrefixLowerCase)) {
                        if (strXmlTagCreatedDate.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagCreatedDate);
                        } else if (strXmlTagModifiedDate.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagModifiedDate);
                        } else if (strXmlTagW3CDTF.toLowerCase().equals(strTagLowerCase)) {
                            vectPKlist.add(strXmlTagW3CDTF);
                        }
                    }
                }
                // Recursion happens after the start tag and before the end tag, so the copied text
                // keeps the source nesting.
                readSomeAnnotation((Element) anyNode);
                if (anyElement.getPrefix() != null) {
                    bufAnnotation.append("</" + anyElement.getPrefix() + ":" + tag + ">\n");
                } else {
                    bufAnnotation.append("</" + tag + ">\n");
                }
            } else if (anyNode.getNodeType() == Node.COMMENT_NODE) {
                // The comment text is copied unescaped, inside comment markers.
                bufAnnotation.append("<!--" + anyNode.getNodeValue() + "-->");
            } else if (anyNode.getNodeValue() != null &&
                    !anyNode.getNodeValue().equals("") &&
                    !anyNode.getNodeValue().equals("\n")) {

                // the text belongs to the innermost pending tag
                Vector vectPKlist = getVectPKList();
                // Only the most recent pending name is examined. Family, Given, EMAIL and Orgname
                // each set the matching creator field and are popped.
                if (vectPKlist != null && vectPKlist.size() > 0) {
                    int s = vectPKlist.size();
                    Object o = vectPKlist.get(s - 1);
                    if (o instanceof String) {
                        String k = (String) o;
                        if (k.equals(strXmlTagFamilyName)) {
                            modeldescription.setCreatorFamilyName(anyNode.getNodeValue());
                            vectPKlist.remove(s - 1);
                        } else if (k.equals(strXmlTagGivenName)) {
                            modeldescription.setCreatorGivenName(anyNode.getNodeValue());
                            vectPKlist.remove(s - 1);
                        } else if (k.equals(strXmlTagEMAIL)) {
                            modeldescription.setCreatorEMAIL(anyNode.getNodeValue());
                            vectPKlist.remove(s - 1);
                        } else if (k.equals(strXmlTagOrgname)) {
                            modeldescription.setCreatorOrganization(anyNode.getNodeValue());
                            vectPKlist.remove(s - 1);
                        } else if (k.equals(strXmlTagW3CDTF)) {
                            // W3CDTF is popped first, then the entry below it decides which date
                            // the text sets. For example, a stack of created then W3CDTF, with
                            // timestamp text, pops W3CDTF, finds created, sets the created date
                            // and pops created as well.
                            vectPKlist.remove(s - 1);
                            // With W3CDTF alone on the stack, it is popped and no date is set.
                            if (s >= 2) {
                                o = vectPKlist.get(s - 2);
                                if (o instanceof String) {
                                    k = (String) o;
                                    if (k.equals(strXmlTagCreatedDate)) {
                                        modeldescription.setFileCreatedDate(anyNode.getNodeValue());
                                        vectPKlist.remove(s - 2);
                                    } else if (k.equals(strXmlTagModifiedDate)) {
                                        modeldescription.setFileModifiedDate(anyNode.getNodeValue());
                                        vectPKlist.remove(s - 2);
                                    }
                                }
                            }
                        }
                    }
                }
                // The text is copied whether or not it filled a description field.
                bufAnnotation.append(StringTool.toEscape(anyNode.getNodeValue()));
            }
        }
    }

    /**
     * Writes nothing while gStructure is null. Otherwise it writes every layer except the tag
     * layer, which the reader recreates from species aliases. When no other layer exists, the
     * self-closing listOfLayers element is written instead.
     */
    private void createLayerTag(StringBuffer buf) {
        if(gStructure != null) {
            Vector listOfLayersTemp = gStructure.getLayers();
            Vector listOfLayers = null;
            if(listOfLayersTemp != null && listOfLayersTemp.size() > 0) {
                listOfLayers = new Vector();
                LayerManager lm = gStructure.getTaglayer();
                for(int i=0; i < listOfLayersTemp.size(); i++) {
                    // Layers are compared by reference, so only the exact tag layer object is left
                    // out.
                    if(listOfLayersTemp.get(i) != lm) {
                        listOfLayers.add(listOfLayersTemp.get(i));
                    }
                }
            }

            if((listOfLayers == null) || (listOfLayers.size() == 0)){
                buf.append("<celldesigner:listOfLayers/>\n");
                return;
            } else {
                buf.append("<celldesigner:listOfLayers>\n");
                for(int i = 0; i < listOfLayers.size(); i++){
                    // Each remaining layer is a LayerManager and serialises itself with toSBML.
                    LayerManager m = (LayerManager)listOfLayers.get(i);
                    buf.append(m.toSBML());
                }

                buf.append("</celldesigner:listOfLayers>\n");
            }
        }
    }
    
    /**
	 * 
	 * @param node
	 * @throws Exception
	 */
	public void writeDOMTree( final Node node ) throws Exception {
	}
	
    /**
     * Rebuilds the model's whole annotation as one string in a fixed order. Inside the extension
     * come version, display size, included species, compartment aliases, complex and plain species
     * aliases, groups, the four biomolecule lists, layers and block diagrams. After it come the
     * copied foreign text without rdf:RDF and the regenerated description block. The string is
     * parsed with anntXmlNS and replaces m's annotation.
     */
    public void updateAnnotation(SBModel sbModel, Model m, XMLNamespaces anntXmlNS) {
        // Miriam data
        Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(m);
        
        // MIRIAM data is collected from m before sbModel's SBO term and MIRIAM reset run, so the
        // list reflects m as it was passed in.
        if (sbModel != null) {
        	// reset SBOTerm
        	sbModel.setSBOTerm(sbModel.getModel());

        	CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
        }
        
        StringBuffer buf = new StringBuffer();
        // The celldesigner prefix is declared on the root, so every celldesigner element written
        // below parses with it.
        buf.append("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n");
        buf.append("<celldesigner:extension>");		// 1st tab
        buf.append("<celldesigner:modelVersion>"+getModelVersion()+"</celldesigner:"+"modelVersion>\n");
        buf.append("<celldesigner:modelDisplay sizeX=\"" + (int) getModelDisplaySize().getWidth() + "\" sizeY=\"" + (int) getModelDisplaySize().getHeight() + "\"/>\n");

        // Alias, compartment and group sections are written only when sbModel has a structure.
        // Without one, a debug line is printed and writing continues with the biomolecule lists.
        if (sbModel.getGStructure() != null) {
            // Each included species is written with its id, its escaped name, optional notes
            // wrapped in an XHTML body, and its species annotation. The section is left out
            // entirely when there are none.
            ArrayList includedSpecies = LibSBMLUtil.getListOfIncludedSpecies(m.getListOfSpecies());
            if (includedSpecies.size() != 0) {
	            buf.append("<celldesigner:listOfIncludedSpecies>\n");
                for (int i=0; i < includedSpecies.size(); i++) {
                    Species species = (Species) includedSpecies.get(i);
                    buf.append("<celldesigner:species id=\"" + species.getId() + "\" name=\"" + StringTool.toEscape(species.getName()) + "\">\n");
                    Notes spNotes = (Notes) sbModel.getHashSpeciesNotes().get(species.getId());
                    if (spNotes != null) {
	                    buf.append("<celldesigner:notes>\n");

	                    buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
	                    buf.append("<!--Notes by CellDesigner-->\n");
	                    buf.append("<body>\n");

	                    buf.append(spNotes.getText());
	                    buf.append("\n");
	                    buf.append("</body>\n");
	                    buf.append("</html>");

	                    buf.append("</celldesigner:notes>\n");
                    }
                    buf.append("<celldesigner:annotation>\n");

                    // The species annotation is looked up by species id in sbModel and writes its
                    // own content into buf.
                    SpeciesAnnotation spAnno = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation().get(species.getId());
                    spAnno.updateAnnotation(buf, spAnno);
                    buf.append("</celldesigner:annotation>\n");
                    buf.append("</celldesigner:species>\n");
                }
                buf.append("</celldesigner:listOfIncludedSpecies>\n");
            }

            // Only opened and closed compartment aliases are written. A container of any other
            // type is skipped.
            Vector caVector = sbModel.getGStructure().getContainers();
            buf.append("<celldesigner:listOfCompartmentAliases>\n");
            for (int i=0; i < caVector.size(); i++) {
                CompartmentAlias alias = (CompartmentAlias) caVector.elementAt(i);
                if (alias instanceof OpenedCompartmentAlias) {
                    OpenedCompartmentAlias.updateAnnotation(buf, (OpenedCompartmentAlias) alias);
                } else if (alias instanceof ClosedCompartmentAlias) {
                    ClosedCompartmentAlias.updateAnnotation(buf, (ClosedCompartmentAlias) alias);
                }
            }
            buf.append("</celldesigner:listOfCompartmentAliases>\n");

            buf.append("<celldesigner:listOfComplexSpeciesAliases>\n");
            // Containable atoms are written with the tag-layer link lines that end on them, so tag
            // links can be restored from each alias.
            Vector complexAliasVector = sbModel.getGStructure().getContainableAtoms();
            for (int i = 0; i < complexAliasVector.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) complexAliasVector.elementAt(i);
                if (alias instanceof ElementSpeciesAlias) {
                    ElementSpeciesAlias.updateAnnotation(buf, (ElementSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                } else if (alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias.updateAnnotation(buf, (ComplexSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                }
            }
            buf.append("</celldesigner:listOfComplexSpeciesAliases>\n");
            // Plain atoms follow. An element alias is left out when its shape is null or its
            // species symbol is a Tag.
            Vector aliasVector = sbModel.getGStructure().getAtoms();
            buf.append("<celldesigner:listOfSpeciesAliases>\n");
            for (int i=0; i < aliasVector.size(); i++) {
                SpeciesAlias alias = (SpeciesAlias) aliasVector.elementAt(i);
                if (alias instanceof ElementSpeciesAlias) {
                    MonoSpeciesShape mshape = (MonoSpeciesShape) alias.getGFramedShape();
                    if (mshape != null) {
		                SpeciesSymbol symb = mshape.getSpeciesSymbol();
		                if (!(symb instanceof Tag)) {
		                    ElementSpeciesAlias.updateAnnotation(buf, (ElementSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
		                }
                    }
                } else if (alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias.updateAnnotation(buf, (ComplexSpeciesAlias) alias, sbModel.getGStructure().getLayerTagLinkLinesWhichLinksTo(alias));
                }
            }
            buf.append("</celldesigner:listOfSpeciesAliases>\n");

            // Groups are written as an id plus a comma-separated list of alias names. The reader
            // resolves those names against the built aliases.
            Vector groupVector = sbModel.getGStructure().getGroups();
            if (groupVector != null && groupVector.size() != 0) {
                buf.append("<celldesigner:listOfGroups>\n");
                for (int i = 0; i < groupVector.size(); i++) {
	                GGroup group = (GGroup) groupVector.elementAt(i);
	                String gname = group.getName();
	                String memberStr = "";
	                Vector members = group.getMembers();
	                for (int k = 0; k < members.size(); k++) {
	                    if (members.elementAt(k) instanceof SpeciesAlias) {
	                        SpeciesAlias alias = (SpeciesAlias) members.elementAt(k);
	                        if (k != 0) {
	                            memberStr += ",";
	                        }
	                        memberStr += alias.getName();
	                    }
	                }
	                buf.append("<celldesigner:group id=\"" + gname + "\" members=\""  + memberStr + "\"/>\n");
                }
                buf.append("</celldesigner:listOfGroups>\n");
            } else {
                buf.append("<celldesigner:listOfGroups/>\n");
            }
        } else {
            Debug.println("[ModelAnnotation]writeDOMTree(), gStructure=null" );
        }

        //Protein
        if (sbModel.getListOfProteins().size() != 0 ) {
            // For each protein species, notes that sbModel keeps for it are copied onto the
            // Protein before the Protein writes itself. An empty list writes the self-closing
            // element.
            buf.append("<celldesigner:listOfProteins>\n");
            for (int i=0; i < sbModel.getListOfProteins().size(); i++) {
                Species sp = (Species)sbModel.getListOfProteins().get(i);
                Protein p = sbModel.getProtein(sp.getId());

                if(sbModel.getHashProteinNotes().get(sp.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashProteinNotes().get(p.getId());
                    p.setNotes(notes.getText());
                }

                Protein.updateAnnotation(buf, p);
            }
            buf.append("</celldesigner:listOfProteins>\n");
        } else {
            buf.append("<celldesigner:listOfProteins/>\n");
        }

        //Gene
        if (sbModel.getListOfGenes().size() != 0 ) {
            // Same pattern as proteins, for genes.
            buf.append("<celldesigner:listOfGenes>\n");
            for (int i=0; i < sbModel.getListOfGenes().size(); i++) {
                Species sp = (Species)sbModel.getListOfGenes().get(i);
                Gene p = sbModel.getGene(sp.getId());

                if(sbModel.getHashGeneNotes().get(sp.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashGeneNotes().get(p.getId());
                    p.setNotes(notes.getText());
                }

                Gene.updateAnnotation(buf, p);
            }
            buf.append("</celldesigner:listOfGenes>\n");
        } else {
            buf.append("<celldesigner:listOfGenes/>\n");
        }

        //RNA
        if (sbModel.getListOfRNAs().size() != 0 ) {
            // Same pattern as proteins, for RNAs. Notes are looked up by the RNA's own id.
            buf.append("<celldesigner:listOfRNAs>\n");
            for (int i=0; i < sbModel.getListOfRNAs().size(); i++) {
                Species sp = (Species)sbModel.getListOfRNAs().get(i);
                RNA r = sbModel.getRNA(sp.getId());

                if(sbModel.getHashRNANotes().get(r.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashRNANotes().get(r.getId());
                    r.setNotes(notes.getText());
                }

                RNA.updateAnnotation(buf, r);
            }
            buf.append("</celldesigner:listOfRNAs>\n");
        } else {
            buf.append("<celldesigner:listOfRNAs/>\n");
        }

        //AntiSenseRNA
        if (sbModel.getListOfAntiSenseRNAs().size() != 0 ) {
            // Written with the lower-case Antisense spelling that readDOMTree accepts.
            buf.append("<celldesigner:listOfAntisenseRNAs>\n");
            for (int i=0; i < sbModel.getListOfAntiSenseRNAs().size(); i++) {
                Species sp = (Species)sbModel.getListOfAntiSenseRNAs().get(i);
                AntiSenseRNA r = sbModel.getAntiSenseRNA(sp.getId());

                if(sbModel.getHashAntiSenseRNANotes().get(r.getId()) != null){
                    Notes notes = (Notes)sbModel.getHashAntiSenseRNANotes().get(r.getId());
                    r.setNotes(notes.getText());
                }

                AntiSenseRNA.updateAnnotation(buf, r);
            }
            buf.append("</celldesigner:listOfAntisenseRNAs>\n");
        } else {
            buf.append("<celldesigner:listOfAntisenseRNAs/>\n");
        }

        // Layer
        createLayerTag(buf);

        // BlockDiagram
        if(blockDiagramAnnotation != null) {
        	// The block diagram annotation writes itself, given the model's protein list. When
        	// none was read, the empty listOfBlockDiagrams element is written instead.
        	Annotation.updateAnnotation(buf, (Annotation)blockDiagramAnnotation,
                sbModel.getListOfProteins());
        } else {
            buf.append("<celldesigner:listOfBlockDiagrams/>\n");
        }
        buf.append("</celldesigner:extension>");			// close 1st tab
        
        // add OriginalAnnotation, without the rdf:RDF read with it: the model description and
        // the MIRIAM data are written below, and libSBML keeps only the first rdf:RDF
        buf.append(getOtherAnnotation(bufAnnotation.toString()));

        // resetModelDescriptionAnnotation
        resetModelDescriptionAnnotation(m, buf, null, modeldescription, vecData);
        buf.append("</annotation>\n");
        // Parses the finished text with the caller's namespaces. The result replaces m's previous
        // annotation entirely.
        XMLNode annt = XMLNode.convertStringToXMLNode(buf.toString(), anntXmlNS);
        m.setAnnotation(annt);
    }

    /**
	 * Check all of members to see the Annotation cloud keeps them.
	 * If you forget to add codes to release members, let's review them.
	 */
	public void releaseAllMembers() {
        // Drops everything the instance holds, and disposes the structure before dropping it.
        // Afterwards the display size getter returns null, so the instance cannot build or write
        // again.
        size = null;	// Dimension

        // GStrucuture
        if (gStructure != null) {
            gStructure.dispose();
            gStructure = null;
        }

        listOfProteins =  null;

        listOfGenes =  null;
        listOfRNAs =  null;
        listOfAntiSenseRNAs =  null;

        hashProtein.clear();
        hashProtein =  null;

        hashGene.clear();
        hashGene =  null;

        hashRNA.clear();
        hashRNA =  null;

        hashAntiSenseRNA.clear();
        hashAntiSenseRNA =  null;
	}

	/**
	 * Clears and drops the biomolecule lists and maps but, unlike releaseAllMembers, keeps the
	 * display size and the structure.
	 */
	public void releaseAll() {
        listOfProteins =  null;

        listOfGenes =  null;
        listOfRNAs =  null;
        listOfAntiSenseRNAs =  null;

        hashProtein.clear();
        hashProtein =  null;

        hashGene.clear();
        hashGene =  null;

        hashRNA.clear();
        hashRNA =  null;

        hashAntiSenseRNA.clear();
        hashAntiSenseRNA =  null;
	}

    /**
     * buildGStructureByDOMTree (void)
     */
    public void buildGStructureByDOMTree(SBModel sbModel, Model model) throws Exception {
        // Creates a fresh structure whose name tags sa, csa, re, ca and g prefix atom, containable
        // atom, link, container and group names, bounded by the display size. Dispatch:
        // modelVersion below 2.5 uses the older builder, otherwise the newer one. For example, 4.0
        // takes the newer path, and a file without modelVersion keeps 0.0 and takes the older
        // path. readDOMTree must have run first.
        gStructure = new GStructure();
        gStructure.setAtomNametag("sa");
        gStructure.setContainableAtomNametag("csa");

        gStructure.setLinkNametag("re");
        gStructure.setContainerNametag("ca");
        gStructure.setGroupNametag("g");
   
        gStructure.setMaxDrawSize(new Rectangle2D.Double(0, 0, size.width, size.height));

        // MODEL_VERSION
        if (modelVersion < 2.5) {  // model versions before 2.5
        	buildGStructureByDOMTreeOld(sbModel, model);
        } else {  // model version 2.5 and later
        	buildGStructureByDOMTreeNew(sbModel, model);
        }
        // Since taglayer must exist at the end of the layers, we first remember the current taglayer
        LayerManager taglmg = gStructure.getTaglayer();
        buildLayers();

        // We restore the original taglayer
        gStructure.setTaglayer(taglmg);
    }

    /**
     * Does nothing when no listOfLayers element was read, leaving the structure's own default
     * layers.
     */
    private void buildLayers() {
        if(nodeLayers == null) {
            return;
        }

        Element elem = (Element) nodeLayers;
        NodeList children = elem.getChildNodes();
        
        Vector listOfLayers = LayerManagerBuilder.build(children, gStructure);
        gStructure.setLayers(listOfLayers);
    }
    public void setProgressShowing(boolean isProgressShowing) {
        this.isProgressShowing = isProgressShowing;
    }
    
    // Returns the first child of the species' annotation as a string
    private String getOriginalAnnotation(Species sp){
        // An absent annotation gives an empty string.
        XMLNode annt = sp.getAnnotation();
        if(annt == null){return "";}
        // Only the annotation's first child is returned. Callers append it after the generated
        // celldesigner elements so that part of the species' annotation survives.
        XMLNode andt = annt.getChild(0);
        String str = XMLNode.convertXMLNodeToString(andt);
        return str;
    }

	/**
	 * Builder for files below version 2.5. Three modes follow from the stored nodes. With no
	 * species aliases, an empty model is left as a new model, while a model with content is laid
	 * out automatically, after each species gets a generated annotation. Otherwise aliases are
	 * read and converted to the 2.5 form. In every non-empty mode, links then get their anchors
	 * corrected and groups are rebuilt.
	 */
	private void buildGStructureByDOMTreeOld(SBModel aliasProvider, Model unclonedAnyModel) throws Exception {
		boolean isInitialModel = false;
		boolean isAutoLayout = false;
		boolean autoCreateSpeciesAnnotation = false;
		if(nodeListOfAliases == null) {
			// libSBML list sizes are long values, hence the comparison with 0L.
			if(unclonedAnyModel.getListOfSpecies().size() == 0L && unclonedAnyModel.getListOfCompartments().size() == 0L && unclonedAnyModel.getListOfReactions().size() == 0L) {
				isInitialModel = true;
			} else {
				isAutoLayout = true;
				autoCreateSpeciesAnnotation = true;
			}
		}
		AutoLayoutResult auto = null;
		Vector vectDummySpeciesBounds = new Vector();
		// Species listed in the repair map become DEGRADED species. Every other species gets a new
		// GENERIC Protein with id pr1, pr2 and so on, in list order, and its annotation refers to
		// that protein. The default symbol sizes are collected in the same order, as bounds for
		// the layout.
		if(autoCreateSpeciesAnnotation) {
			int id = 1;
			ListOf listOfSpecies = unclonedAnyModel.getListOfSpecies();
			for(int i = 0; i < listOfSpecies.size(); i++) {
				Species sp = (Species)listOfSpecies.get(i);
				HashMap hashRepairSpecies = aliasProvider.getHashRepairSpecies();
				if(sp.getId()!= null && hashRepairSpecies != null) {
					if(hashRepairSpecies.containsKey(sp.getId())) {
						sp.setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\"><celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment>\n<celldesigner:speciesIdentity>\n<celldesigner:class>DEGRADED</celldesigner:class>\n</celldesigner:speciesIdentity>\n" + getOriginalAnnotation(sp) + "</annotation>");
						SpeciesSymbol briefSymbol01 = (SpeciesSymbol)(SBFactory.createSymbol("DEGRADED"));
						double w = briefSymbol01.defaultSize().width;
						double h = briefSymbol01.defaultSize().height;
						vectDummySpeciesBounds.add(new Rectangle2D.Double(0.0D, 0.0D, w, h));
						continue;
					}
				}
				Protein protein = new Protein();
				protein.setId("pr" + id);
				if(sp.getName().equals("")) {
					protein.setName(sp.getId());
				} else {
					protein.setName(sp.getName());
				}
				protein.setType("GENERIC");
				// The species' first original annotation child is appended after the generated
				// elements so it is kept.
				sp.setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\"><celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment>\n<celldesigner:speciesIdentity>\n<celldesigner:class>PROTEIN</celldesigner:class>\n<celldesigner:proteinReference>" + protein.getId() + "</celldesigner:proteinReference>\n" + "</celldesigner:speciesIdentity>\n" + getOriginalAnnotation(sp) + "</annotation>");
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)(SBFactory.createSymbol("GENERIC"));
				double w = briefSymbol01.defaultSize().width;
				double h = briefSymbol01.defaultSize().height;
				vectDummySpeciesBounds.add(new Rectangle2D.Double(0.0D, 0.0D, w, h));
				listOfProteins.appendAndOwn(protein);
				hashProtein.put(protein.getId(), protein);
				// The id advances only for protein-backed species. createSpeciesAliases counts the
				// same way when it looks up pr1, pr2 and so on again.
				id++;
			}

			// With the preferred layout module, the collected symbol sizes replace the species
			// bounds it returned. The fallback GraphLayout instead sets the display size from its
			// own document size.
			if(Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
				AutoLayout al = DefaultAutoLayoutDialog.createLayoutModule();
				auto = al.doLayout(unclonedAnyModel);
				if(vectDummySpeciesBounds.size() > 0) {
					auto.setSpeciesBounds(vectDummySpeciesBounds);
				}
			} else {
				AutoLayout al = new GraphLayout();
				auto = al.doLayout(unclonedAnyModel);
				setModelDisplaySize(auto.getDocumentSize());
			}
		}
		// All of the following is skipped for a new empty model, leaving an empty structure.
		if(!isInitialModel) {
			// Gene, RNA and antisense RNA entries are generated from species names only when
			// aliases were read from the file. In automatic mode every species is already a
			// protein or a degraded species.
			if(!isAutoLayout && modelVersion < 2.5D) {
				buildListOfGeneEtcByDOMTree(aliasProvider, unclonedAnyModel.getListOfSpecies());
			}
			Vector createdCompartmentAliases;
			if(isAutoLayout) {
				// The compartments place their names within the laid out document.
				gStructure.setMaxDrawSize(new Rectangle2D.Double(0, 0, auto.getDocumentSize().width, auto.getDocumentSize().height));
				createdCompartmentAliases = createCompartmentAliases(aliasProvider, gStructure.containerNametag(), unclonedAnyModel.getListOfCompartments(), auto.getCompartmentBounds());
			} else {
				createdCompartmentAliases = buildCompartmentAliasesByDOMTree(aliasProvider, unclonedAnyModel);
			}
			// Compartment aliases are stored first. Species aliases are placed into them, and
			// buildOutside resolves each alias against the others in the structure.
			gStructure.setContainers(createdCompartmentAliases);
			// Each compartment alias resolves its outside against the structure. An opened alias
			// without a stored name position gets its default name position.
			for(int i = 0; i < createdCompartmentAliases.size(); i++) {
				CompartmentAlias alias = (CompartmentAlias)createdCompartmentAliases.elementAt(i);
				alias.buildOutside(gStructure);
				if(alias instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)alias;
					if(!compartment.isNamePositionBuilded()) {
						Point2D.Double namePoint = compartment.getDefaultCompartmentNamePostion();
						compartment.setNameImagePosition(namePoint.x, namePoint.y);
					}
				}
			}

			Vector createdComplexSpeciesAlias = new Vector();
			Vector createdSpeciesAliases = new Vector();
			// Automatic mode produces no complex aliases, so the complex vector stays empty.
			// Otherwise the 2.5 conversion returns the complexes and the plain aliases separately.
			if(isAutoLayout) {
				createdSpeciesAliases = createSpeciesAliases(aliasProvider, gStructure.atomNametag(), unclonedAnyModel.getListOfSpecies(), createdCompartmentAliases, auto.getSpeciesBounds());
			} else if(modelVersion < 2.5D) {
				Vector aliasVecs[] = buildSpeciesAliasesByDOMTreeConvertTo25(aliasProvider, unclonedAnyModel, createdCompartmentAliases);
				createdComplexSpeciesAlias = aliasVecs[0];
				gStructure.setContainableAtoms(createdComplexSpeciesAlias);
				createdSpeciesAliases = aliasVecs[1];
			}
			gStructure.setAtoms(createdSpeciesAliases);
			// Clears the references the read step left on each biomolecule, then links each new
			// mono alias to the biomolecule its property names.
			reassignReferredSpeciesAliasesToBiomolecules(aliasProvider, listOfProteins, listOfGenes, listOfRNAs, listOfAntiSenseRNAs, createdSpeciesAliases);
			// Complex aliases come first in the combined list that reaction endpoints and
			// reference matching search.
			Vector createdAliases = new Vector(createdComplexSpeciesAlias.size() + createdSpeciesAliases.size());
			createdAliases.addAll(createdComplexSpeciesAlias);
			createdAliases.addAll(createdSpeciesAliases);
			Vector links = new Vector();
			ListOf listOfReactions = unclonedAnyModel.getListOfReactions();
			for(int i = 0; i < listOfReactions.size(); i++) {
				Reaction r = (Reaction)listOfReactions.get(i);
				ReactionAnnotation rExt = (ReactionAnnotation)LibSBMLUtil.getAnnotation(aliasProvider, r, null);
				Vector createdLinks = new Vector();
				if(isAutoLayout) {
					// The default connect policy is set to 0 only while automatic links are
					// created, then put back, so links created later keep the previous setting.
					int policy = GLinkedLine.getDefaultConnectPolicy();
					GLinkedLine.setDefaultConnectPolicy(0);
					createdLinks = createReactionLinks(aliasProvider, gStructure.linkNametag(), createdAliases, r);
					GLinkedLine.setDefaultConnectPolicy(policy);
				} else if(modelVersion < 2.5D) {
					createdLinks = rExt.buildReactionLinksByDOMTree(aliasProvider, createdAliases, r, unclonedAnyModel);
				}
				links.addAll(createdLinks);
			}

			// Must follow link creation, because it reads the base link that link creation stored
			// on each reaction annotation.
			attachSpeciesReferenceAnnotationsToSpeciesAlias(aliasProvider, unclonedAnyModel, unclonedAnyModel.getListOfReactions(), createdAliases);
			gStructure.setLinks(links);
			// Links are updated once for geometry. Their anchors are then corrected, and they are
			// updated again with the flag set so the corrected anchors take effect.
			gStructure.updateLinks();
			resetLinksPositionForVersion4(links);
			autoCalcPositionInfoFormVer4(links, gStructure);
			gStructure.updateLinks(true);
			Vector groups = new Vector();
			// Node type 1 is Node.ELEMENT_NODE.
			if(nodeListOfGroups != null) {
				NodeList children = nodeListOfGroups.getChildNodes();
				for(int i = 0; i < children.getLength(); i++) {
					Node n = children.item(i);
					if(n.getNodeType() == 1) {
						if(n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") && n.getLocalName().equals("group")) {
							Element nelem = (Element)n;
							String gid = nelem.getAttributeNS(null, "id");
							String members = nelem.getAttributeNS(null, "members");
							// Member names are split on commas and looked up among the atoms.
							// Names that match nothing are dropped, and on this path a group is
							// created even when no member is left.
							StringTokenizer st = new StringTokenizer(members, ",");
							Vector v = new Vector();
							while(st.hasMoreTokens())  {
								String aid = st.nextToken();
								GElement a = getGElement(aid, gStructure.getAtoms());
								if(a != null) {
									v.add(a);
								}
							}
							GGroup group = new GGroup(v);
							group.addCreasePointMember(gStructure);
							group.setName(gid);
							group.update();
							groups.add(group);
						}
					}
				}

			}
			gStructure.setGroups(groups);
		}
		// Runs the preferred layout a second time, over the built structure, and takes its
		// document size as the display size. With progress shown, the layout runs inside the
		// dialog's runnable, and any error is carried out through the exception field and rethrown
		// after dialog.run.
		if(isAutoLayout && Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
			try {
				final YAutoLayout layout = (YAutoLayout)DefaultAutoLayoutDialog.createLayoutModule();
				// Cleared first, so an error left from an earlier layout is not rethrown here.
				exception = null;
				if(!isProgressShowing) {
					AutoLayoutResult result = layout.doLayout(null, gStructure);
					setModelDisplaySize(result.getDocumentSize());
				} else {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(aliasProvider.getSbframe(), "Automatic Graph Layout");
					dialog.setMonitor(new LayoutProgressMonitor(dialog));
					dialog.run(new IRunnableWithProgress(){

						public void run(IProgressMonitor monitor) {
							try {
								layout.setMonitor(monitor);
								AutoLayoutResult result = layout.doLayout(null, gStructure);
								setModelDisplaySize(result.getDocumentSize());
							}
							catch(InterruptedException e) {
							}
							catch(Exception e) {
								// Any error other than an interruption is stored for rethrowing.
								// An interruption is ignored.
								exception = e;
							}
							finally {
								// done is called on success, error and interruption alike.
								monitor.done();
							}
						}

					});
				}
				if(exception != null) {
					throw exception;
				}
			}
			catch(Exception e) {
				throw e;
			}
		}
		// New and auto-laid-out models are marked 4.0. A save then writes that version, and a
		// later read takes the newer builder.
		if(isInitialModel || isAutoLayout) {
			setModelVersion(4D);
		}
	}

	/**
	 * Builder for version 2.5 and later. It uses the same three modes as the older builder, with
	 * these differences. Automatic mode generates no species annotations. In read mode, included
	 * species and species properties are rebuilt first and complex aliases are read from their own
	 * section. Groups may also name complex aliases and are dropped when empty.
	 */
	private void buildGStructureByDOMTreeNew(SBModel aliasProvider, Model unclonedAnyModel) throws Exception {
		boolean isInitialModel = false;
		boolean isAutoLayout = false;
		if(nodeListOfAliases == null) {
			if(unclonedAnyModel.getListOfSpecies().size() == 0L && unclonedAnyModel.getListOfCompartments().size() == 0L && unclonedAnyModel.getListOfReactions().size() == 0L) {
				isInitialModel = true;
			} else {
				isAutoLayout = true;
			}
		}
		AutoLayoutResult auto = null;
		if(isAutoLayout) {
			if(Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
				AutoLayout al = DefaultAutoLayoutDialog.createLayoutModule();
				auto = al.doLayout(unclonedAnyModel);
			} else {
				AutoLayout al = new GraphLayout();
				auto = al.doLayout(unclonedAnyModel);
				setModelDisplaySize(auto.getDocumentSize());
			}
		}
		if(!isInitialModel) {
			if(!isAutoLayout) {
				// Included species must become model species before species properties are built,
				// because complex members are looked up among the model's species.
				buildlIncludedSpeciesByDOMTree(unclonedAnyModel);
			}
			if(!isAutoLayout) {
				// Binds each species property to its biomolecule and fills the complex properties
				// before any alias reads them.
				buildSpeciesProperty(aliasProvider, unclonedAnyModel);
			}
			Vector createdCompartmentAliases;
			if(isAutoLayout) {
				// The compartments place their names within the laid out document.
				gStructure.setMaxDrawSize(new Rectangle2D.Double(0, 0, auto.getDocumentSize().width, auto.getDocumentSize().height));
				createdCompartmentAliases = createCompartmentAliases(aliasProvider, gStructure.containerNametag(), unclonedAnyModel.getListOfCompartments(), auto.getCompartmentBounds());
			} else {
				createdCompartmentAliases = buildCompartmentAliasesByDOMTree(aliasProvider, unclonedAnyModel);
			}
			gStructure.setContainers(createdCompartmentAliases);
			for(int i = 0; i < createdCompartmentAliases.size(); i++) {
				CompartmentAlias alias = (CompartmentAlias)createdCompartmentAliases.elementAt(i);
				alias.buildOutside(gStructure);
				if(alias instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)alias;
					if(!compartment.isNamePositionBuilded()) {
						Point2D.Double namePoint = compartment.getDefaultCompartmentNamePostion();
						compartment.setNameImagePosition(namePoint.x, namePoint.y);
					}
				}
			}

			Vector createdComplexSpeciesAlias = new Vector();
			Vector createdTagsWhichLinkingToComplexSpeciesAlias = new Vector();
			// Complex aliases are read only from the file. Automatic mode creates none.
			if(!isAutoLayout) {
				createdComplexSpeciesAlias = buildComplexSpeciesAliasesByDOMTree(aliasProvider, unclonedAnyModel, createdCompartmentAliases, createdTagsWhichLinkingToComplexSpeciesAlias);
			}
			gStructure.setContainableAtoms(createdComplexSpeciesAlias);
			Vector createdSpeciesAliases;
			if(isAutoLayout) {
				createdSpeciesAliases = createSpeciesAliases(aliasProvider, gStructure.atomNametag(), unclonedAnyModel.getListOfSpecies(), createdCompartmentAliases, auto.getSpeciesBounds());
			} else {
				// Element aliases are given both the compartment and the complex aliases, since an
				// alias may sit inside either.
				createdSpeciesAliases = buildSpeciesAliasesByDOMTreeNew(gStructure, aliasProvider, unclonedAnyModel, createdCompartmentAliases, createdComplexSpeciesAlias);
			}
			gStructure.setAtoms(createdSpeciesAliases);
			Vector createdAliases = new Vector(createdComplexSpeciesAlias.size() + createdSpeciesAliases.size());
			createdAliases.addAll(createdComplexSpeciesAlias);
			createdAliases.addAll(createdSpeciesAliases);
			Vector links = new Vector();
			ListOf listOfReactions = unclonedAnyModel.getListOfReactions();
			for(int i = 0; i < listOfReactions.size(); i++) {
				Reaction r = (Reaction)listOfReactions.get(i);
				ReactionAnnotation rExt = (ReactionAnnotation)LibSBMLUtil.getAnnotation(aliasProvider, r, null);
				Vector createdLinks;
				if(isAutoLayout) {
					createdLinks = createReactionLinks(aliasProvider, gStructure.linkNametag(), createdAliases, r);
				} else {
					// Each reaction annotation builds its links from its own stored data,
					// resolving endpoints against the combined alias list.
					createdLinks = rExt.buildReactionLinksByDOMTreeNew(aliasProvider, createdAliases, r);
				}
				links.addAll(createdLinks);
			}

			// Same order as in the older builder: match references after links exist, then update,
			// correct anchors and update again.
			attachSpeciesReferenceAnnotationsToSpeciesAlias(aliasProvider, unclonedAnyModel, unclonedAnyModel.getListOfReactions(), createdAliases);
			gStructure.setLinks(links);
			gStructure.updateLinks();
			resetLinksPositionForVersion4(links);
			autoCalcPositionInfoFormVer4(links, gStructure);
			gStructure.updateLinks(true);
			Vector groups = new Vector();
			if(nodeListOfGroups != null) {
				NodeList children = nodeListOfGroups.getChildNodes();
				for(int i = 0; i < children.getLength(); i++) {
					Node n = children.item(i);
					if(n.getNodeType() == 1) {
						if(n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") && n.getLocalName().equals("group")) {
							Element nelem = (Element)n;
							String gid = nelem.getAttributeNS(null, "id");
							String members = nelem.getAttributeNS(null, "members");
							StringTokenizer st = new StringTokenizer(members, ",");
							Vector v = new Vector();
							while(st.hasMoreTokens())  {
								String aid = st.nextToken();
								// A member name is looked up among plain atoms first, then among
								// complex aliases.
								GElement a = getGElement(aid, gStructure.getAtoms());
								if(a != null) {
									v.add(a);
								} else {
									a = getGElement(aid, gStructure.getContainableAtoms());
									if(a != null) {
										v.add(a);
									}
								}
							}
							// A group is created only when at least one member was found.
							if(v.size() > 0) {
								GGroup group = new GGroup(v);
								group.addCreasePointMember(gStructure);
								group.setName(gid);
								group.update();
								groups.add(group);
							}
						}
					}
				}

			}
			gStructure.setGroups(groups);
		}
		// Same second layout pass as in the older builder, with the error carried out through the
		// exception field.
		if(isAutoLayout && Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
			try {
				final YAutoLayout layout = (YAutoLayout)DefaultAutoLayoutDialog.createLayoutModule();
				exception = null;
				if(!isProgressShowing) {
					AutoLayoutResult result = layout.doLayout(null, gStructure);
					setModelDisplaySize(result.getDocumentSize());
				} else {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(aliasProvider.getSbframe(), "Automatic Graph Layout");
					dialog.setMonitor(new LayoutProgressMonitor(dialog));
					dialog.run(new IRunnableWithProgress(){

						public void run(IProgressMonitor monitor) {
							try {
								layout.setMonitor(monitor);
								AutoLayoutResult result = layout.doLayout(null, gStructure);
								setModelDisplaySize(result.getDocumentSize());
							}
							catch(InterruptedException e) {
							}
							catch(Exception e) {
								exception = e;
							}
							finally {
								monitor.done();
							}
						}

					});
				}
				if(exception != null) {
					throw exception;
				}
			}
			catch(Exception e) {
				throw e;
			}
		}
		// Marks new and auto-laid-out models as 4.0, as the older builder does.
		if(isInitialModel || isAutoLayout) {
			setModelVersion(4D);
		}
	}

    /**
     * Corrects attachment anchors on links. A modification or logic-gate line that ends on a state
     * transition, at a position outside 2 to 7, is reattached to the transition anchor, from 2 to
     * 7, nearest its last segment's start, which is then folded onto 2 or 3. Add-reactant links
     * get position 0 on target 1, and add-product links get position 1 on target 0.
     */
    private void resetLinksPositionForVersion4(java.util.Vector links){
        int size = links.size();

        for ( int i=0;i<size;i++) {
            ReactionLink link =(ReactionLink)links.elementAt(i);
            // A logic gate is handled through its real line. A plain modification line is handled
            // only when it is a single line.
            if ( GLogicGate.isModification(link.getGLinkedShape())   ||
            link.getGLinkedShape() instanceof GLogicGate){
                LinkedCreaseLine line = null;
                if ( GLogicGate.isModification(link.getGLinkedShape())){
                    line = (LinkedCreaseLine)link.getGLinkedShape();
                    if (!line.isSingleLine())
                    continue;
                }else {
                    line = ((GLogicGate)link.getGLinkedShape()).getRealLine();
                }
                // Only lines ending on another reaction link, with no end position or one outside
                // 2 to 7, are changed.
                if(line.getEndTarget() instanceof ReactionLink &&
                    (line.getEndLinkPositionInfo() ==null ||
                        line.getEndLinkPositionInfo().getPosition() < 2 ||
                        line.getEndLinkPositionInfo().getPosition() > 7)
                ){
                    GLinkedShape shape = ((ReactionLink)line.getEndTarget()).getGLinkedShape();
                    if ( shape instanceof StateTransition ){
                        StateTransition  stateTransition = (StateTransition)shape;
                        Point2D.Double arrDouble[] ;

                        // Only an omitted shape with exactly eight anchors is handled. The search
                        // starts from anchor 2 and keeps a strictly nearer anchor, so ties go to
                        // the lower index.
                        arrDouble = ((StateTransition)stateTransition).getOmittedShape().getAnchors(true);
                        if ( arrDouble != null && arrDouble.length ==8 ){
                            Point2D.Double startPoint = line.getLines()[line.getLineSize()-1].getStartPoint();

                            // Euclidean distance. For example, a start at (3,4) and an anchor at
                            // (0,0) give 5.
                            double dist = Math.pow(
                                Math.pow(startPoint.x-arrDouble[2].x,2) +
                                Math.pow(startPoint.y-arrDouble[2].y,2),
                                0.5);
                            double distTemp=0.0;
                            int indexDistMin =2;
                            for (int k=3;k<8;k++){
                                distTemp = Math.pow(
                                    Math.pow(startPoint.x-arrDouble[k].x,2) +
                                    Math.pow(startPoint.y-arrDouble[k].y,2),
                                    0.5);
                                if ( distTemp <dist ){
                                    indexDistMin = k;
                                    dist=distTemp;
                                }
                            }
                            // Anchors 2 and 3 stay as they are, 4 and 5 become 2, and 6 and 7
                            // become 3. For example, nearest index 6 gives position 3.
                            if ( indexDistMin == 2 || indexDistMin == 3 ){
                                // 2 and 3 are kept as they are
                            }else if ( indexDistMin == 4 || indexDistMin ==5 ){
                                indexDistMin = 2;
                            }else if ( indexDistMin == 6 || indexDistMin ==7 ){
                                indexDistMin = 3;
                            }else {
                                indexDistMin = 2;
                            }
                            // An error while retargeting is swallowed, and the line keeps its
                            // previous anchor.
                            try {
                                GLinkPositionInfo gPosInf = new GLinkPositionInfo(indexDistMin,0.0);
                                gPosInf.setElement((GElement)line.getEndTarget());
                                link.setTargetAt(line.getEndTarget(),1,gPosInf);
                            }catch(Exception ex){

                            }
                        }
                    }
                }
            }else if ( link.getGLinkedShape() instanceof AddReactant  ){
                // An add-reactant link keeps its anchor only when target 1 already has a position
                // of 0. A missing info array, a missing entry or another position is replaced by
                // position 0 with offset 0.0.
                boolean bMustresetPostionInfo = false;
                ReactionLink reactant = link;
                if ( reactant.getLinkPositionInfos()  == null || reactant.getLinkPositionInfos()[1] == null ){
                    bMustresetPostionInfo=true;
                }else {
                    if ( reactant.getLinkPositionInfos()[1].getPosition( ) != 0  ){
                        bMustresetPostionInfo=true;
                    }else {
                        bMustresetPostionInfo=false;
                    }
                }
                if (bMustresetPostionInfo){
                    try {
                        GLinkPositionInfo  pInfo = new GLinkPositionInfo(0,0.0) ;
                        pInfo.setElement((GElement)link.getTargetAt(1));
                        reactant.setTargetAt(link.getTargetAt(1),1,pInfo);
                        reactant.update();
                    }catch(Exception ex){
                    }
                }
            }else if ( link.getGLinkedShape() instanceof AddProduct){
                // Add-product links mirror this, on target 0 with position 1.
                boolean bMustresetPostionInfo = false;
                ReactionLink productor = link;
                if ( productor.getLinkPositionInfos()==null ||  productor.getLinkPositionInfos()[0] == null ){
                    bMustresetPostionInfo=true;
                }else {
                    if ( productor.getLinkPositionInfos()[0].getPosition() != 1 ){
                        bMustresetPostionInfo=true;
                    }else {
                        bMustresetPostionInfo=false;
                    }
                }
                if ( bMustresetPostionInfo){
                    try {
                        GLinkPositionInfo  pInfo = new GLinkPositionInfo(1,0.0) ;
                        pInfo.setElement((GElement)link.getTargetAt(0));
                        productor.setTargetAt(link.getTargetAt(0),0,pInfo);
                        productor.update();
                    }catch(Exception ex){
                    }
                }

            }
        }
    }

    /**
     * Normalises the anchors of links that attach to each base link drawn as GLinkedLineComplex3.
     * Reactants get position 0 and products position 1. Modifications get a position from 2 to 7:
     * the modification line's own end anchor is reused when it lies in that range, otherwise the
     * nearest anchor is chosen and folded onto 2 or 3. Errors while setting a target are
     * swallowed.
     */
    private void autoCalcPositionInfoFormVer4(java.util.Vector links,GStructure gstructure){
        for (int i=0;i<links.size();i++){
            ReactionLink link =(ReactionLink)links.elementAt(i);
            // Only base links are processed. The attached links are found through the structure
            // from each base link.
            if ( ! link.isBaseLink())
            continue;
            if ( link.getGLinkedShape() instanceof GLinkedLineComplex3 ){
                // A reactant keeps its anchor only when target 1 already has a position of 0.
                // Otherwise it is reset to position 0 with offset 0.0 on the base link.
                Vector vReactants = gstructure.getReactantsWhichislinkingtoME(link);
                for (int iReactant = 0;iReactant < vReactants.size();iReactant++ ){
                    ReactionLink reactant = (ReactionLink)vReactants.elementAt(iReactant);
                    boolean bMustresetPostionInfo = false;
                    if ( reactant.getLinkPositionInfos()  == null || reactant.getLinkPositionInfos()[1] == null ){
                        bMustresetPostionInfo=true;
                    }else {
                        if ( reactant.getLinkPositionInfos()[1].getPosition( ) != 0  ){
                            bMustresetPostionInfo=true;
                        }else {
                            bMustresetPostionInfo=false;
                        }
                    }
                    if (bMustresetPostionInfo){
                        GLinkPositionInfo pInfo = new GLinkPositionInfo(0,0.0);
                        pInfo.setElement(link);
                        try {
                            reactant.setTargetAt(link,1,pInfo);
                            reactant.update();
                        }catch(Exception ex){
                        }
                    }
                }
                // A product keeps its anchor only when target 0 already has a position of 1.
                // Otherwise it is reset to position 1.
                Vector vProductors  =  gstructure.getProductorWhichislinkingtoME(link);
                for ( int iProductor = 0;iProductor < vProductors.size();iProductor++ ){
                    ReactionLink productor = ( ReactionLink)vProductors.elementAt(iProductor);
                    boolean bMustresetPostionInfo = false;
                    if ( productor.getLinkPositionInfos()==null ||  productor.getLinkPositionInfos()[0] == null ){
                        bMustresetPostionInfo=true;
                    }else {
                        if ( productor.getLinkPositionInfos()[0].getPosition() != 1 ){
                            bMustresetPostionInfo=true;
                        }else {
                            bMustresetPostionInfo=false;
                        }
                    }
                    if ( bMustresetPostionInfo){
                        GLinkPositionInfo pInfo = new GLinkPositionInfo(1,0.0);
                        pInfo.setElement(link);
                        try {
                            productor.setTargetAt(link,0,pInfo);
                            productor.update();
                        }catch(Exception ex){
                        }
                    }
                }
                // A modification keeps its anchor when target 1 already has a position from 2 to
                // 7.
                Vector vModifications = gstructure.getModificationsWhichislinkingtoME(link);
                for (int iModification = 0;iModification <vModifications.size();iModification++ ){
                    ReactionLink modification  = (ReactionLink)vModifications.elementAt(iModification);
                    boolean bMustresetPostionInfo  = false;
                    if ( modification.getLinkPositionInfos()==null || modification.getLinkPositionInfos()[1] == null ){
                        bMustresetPostionInfo = true;
                    }else {
                        if ( modification.getLinkPositionInfos()[1].getPosition()  >=2  &&
                            modification.getLinkPositionInfos()[1].getPosition( ) <= 7){
                            bMustresetPostionInfo = false;
                        }else {
                            bMustresetPostionInfo = true;
                        }
                    }
                    if (bMustresetPostionInfo)    {
                        GLinkedLine lnklineModification = (GLinkedLine)modification.getGLinkedShape();
                        // A clone of the line's end anchor is tried first and used only when its
                        // position also lies from 2 to 7. A failure falls through to the computed
                        // anchor.
                        if ( lnklineModification.getEndLinkPositionInfo()!=null ){
                            try {
                                GLinkPositionInfo glpiClone =(GLinkPositionInfo)  lnklineModification.getEndLinkPositionInfo().clone();
                                if ( glpiClone.getPosition() >=2 && glpiClone.getPosition() <= 7){
                                    modification.setTargetAt(link,1,glpiClone);
                                    bMustresetPostionInfo  =false;
                                }else {
                                    bMustresetPostionInfo  =true;
                                }
                            }catch(Exception ex){
                                bMustresetPostionInfo  =true;
                            }
                        }
                    }
                    if (bMustresetPostionInfo)    {
                        try {
                            GLinkPositionInfo    pInfo = new GLinkPositionInfo(2,0.0);
                            GLinkedLineComplex3  compx3 = (GLinkedLineComplex3)link.getGLinkedShape();
                            // Uses anchors 2 to 7 of the base shape as six candidates. ShapeUtil's
                            // index is shifted by 2 back into that numbering and folded like the
                            // other anchors. For example, a returned 3 becomes 5, then 2. With
                            // fewer than eight points, position 2 is kept.
                            Point2D.Double arrAll[] = compx3.setupLinkAnchorCoord();
                            Point2D.Double arrModifications [] = new Point2D.Double[6];
                            if ( arrAll.length >= 8 ){
                                for ( int n=0;n< arrModifications.length;n++){
                                    arrModifications[n]  = arrAll[n+2];
                                }
                                Point2D.Double pointLineStart = ((GLinkedCreaseLine)modification.getGLinkedShape()).getStartPoint();
                                pInfo= ShapeUtil.getNearLinkAnchorPositionForLink(arrModifications,pointLineStart.x,pointLineStart.y);
                                pInfo.setPosition(pInfo.getPosition() +2);
                                if ( pInfo.getPosition() == 2 || pInfo.getPosition() == 3  ) ;
                                else if ( pInfo.getPosition() == 4 || pInfo.getPosition() == 5  ){
                                    pInfo.setPosition(2);
                                }else if ( pInfo.getPosition() == 6 || pInfo.getPosition() == 7 ){
                                    pInfo.setPosition(3);
                                }else {
                                    pInfo.setPosition(2);
                                }
                            }
                            pInfo.setElement(link);
                            modification.setTargetAt(link,1,pInfo);
                        }catch(Exception ex){
                            // When computing the anchor fails, a plain position 2 is tried as a
                            // last resort.
                            try {
                                modification.setTargetAt(link,1,new GLinkPositionInfo(2,0.0));
                            }catch(Exception e){
                            }
                        }
                        // Updated after any reset, so the new anchor takes effect.
                        modification.update();
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first element whose name equals id exactly, or null when none
     * does.
     */
    private GElement getGElement(String id, java.util.Vector elements)
    {
        GElement rtn = null;

        for (int j = 0; j < elements.size(); j++) {
            GElement elem = (GElement) elements.elementAt(j);

            if (elem.getName().equals(id)) {
                rtn = elem;
                break;
            }
        }

        return rtn;
    }

    /**
     * Creates one closed square alias per compartment except the one with id default. Each alias
     * is named tagName plus the compartment's list index and takes the bounds at that index. For
     * example, compartments default and cell give a single alias ca1, using bounds entry 1. An
     * empty compartment name is replaced by its id on the compartment and its annotation.
     */
    private Vector createCompartmentAliases(SBModel sbModel,
    String tagName,
    ListOf  listOfCompartments,
    Vector cBounds)
    {
        Vector        createdAliases = new Vector();
        for (int i = 0; i < listOfCompartments.size(); i++) {
            Compartment    c              = (Compartment) listOfCompartments.get(i);
            if ( c.getId().equals("default")) continue;
            CompartmentAnnotation    cExt           = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbModel,c,null);
            // The bounds list is indexed by the compartment's position in the full list, including
            // the skipped default, so it must be at least that long.
            Rectangle2D.Double         bounds         = (Rectangle2D.Double) cBounds.elementAt(i);
            ClosedCompartmentAlias alias          = new ClosedCompartmentAlias();

            alias.setName(tagName + i);
            alias.setOriginalCompartment(c);

            String name = c.getName();
            if (name.equals("")) {
                name = c.getId();
                c.setName(name);
            }
            alias.setCompartmentName(name);
            cExt.setCompartmentName(name);

            SBSymbol    symbol = SBFactory.createSymbol("SQUARE");

            if (symbol != null) {
                try {
                    alias.setSymbol(symbol);
                }
                catch (Exception e) {
                    Debug.println("[ModelAnnotaion]createCompartmentAliases()," + e.getMessage());
                }
            }
            // The maximum area comes from the structure's drawing bounds, which the callers set to
            // the layout's document size just before this.
            alias.setMaxArea(gStructure.getMaxDrawSize());
            alias.setFramePosition((double) bounds.x, (double) bounds.y);
            alias.setFrameSize((double) bounds.width, (double) bounds.height);
            alias.update();

            // Registers the alias with the compartment's annotation and returns it for the
            // structure.
            cExt.addReference(alias);
            createdAliases.add(alias);
        }
        return  createdAliases;
    }

    /**
     * Creates one species alias for each species and places it in its compartment alias.
     *
     * @return Vector of the created species aliases
     */
    private   Vector createSpeciesAliases(SBModel sbModel,
    String    tagName,
    ListOf    listOfSpecies,
    Vector    compartmentAliases,
    Vector    sBounds)
    {
        // Creates one element alias per species, named tagName plus its list index, positioned at
        // the layout bounds with the same index. Each alias is placed into the closed compartment
        // alias of its compartment, and a deep copy of its property is stored on the species
        // annotation.
        Vector         createdAliases = new Vector();

        // One-based counter over species outside the repair map. It is used to fetch pr1, pr2 and
        // so on, matching the order in which the older builder created them.
        int proteinNo = 1;
        for (int i = 0; i < listOfSpecies.size(); i++) {

            Species       s          = (Species) listOfSpecies.get(i);
            SpeciesAnnotation        sExt       = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel,s,null);
            Rectangle2D.Double       bounds = (Rectangle2D.Double) sBounds.elementAt(i);
            SpeciesAlias    alias  = new ElementSpeciesAlias();
            alias.setName(tagName + i);
            alias.setOriginalSpecies(s);
            String         name = s.getName();

            if (name.equals("")) {
                name = s.getId();
                s.setName(name);
            }

            // Repair-map species become DEGRADED and all others PROTEIN. The property name is the
            // species name, or its id when the name is empty.
            MonoSpeciesProperty         property = new MonoSpeciesProperty();
            java.util.HashMap     hashRepairSpecies = sbModel.getHashRepairSpecies();
            if ( s.getId() != null  && hashRepairSpecies != null && hashRepairSpecies.containsKey(s.getId()) ){
                property.setType("DEGRADED");
            }else {
                property.setType("PROTEIN");
            }
            property.setName(name);
            property.setHomodimer(1);

            MonoSpeciesShape    mono = new MonoSpeciesShape();
            mono.setProperty(property);
            alias.setGFramedShape(mono);
            alias.setFramePosition((double) bounds.x, (double) bounds.y);
            alias.setFrameSize((double) bounds.width, (double) bounds.height);
            String type = property.getType();
            if ( s.getId() == null || hashRepairSpecies == null || ! hashRepairSpecies.containsKey(s.getId()) ){
                // Protein keys are one-based and count only species not in the repair map, so the
                // first such species looks up "pr1". When no protein is found, the type stays PROTEIN.
                Protein protein = (Protein)hashProtein.get("pr"+ proteinNo++ );
                property.setProtein(protein);
                // When a protein is found, its own type drives the symbol, for example GENERIC for
                // proteins generated by the older builder.
                if ( property.getProtein() != null ){
                    type = property.getProtein().getType();
                }
            }
            mono.buildPaintingsForType(type);
            mono.changeView(new Integer(0));

            // The size comes from the preference table for the brief view type, falling back to
            // that symbol's default size. It replaces the layout's size, while the layout's
            // position is kept.
            String btype = SBFactory.getBriefViewType(type);
            Dimension   displayDimension = (Dimension) Preference.defaultSpeciesSize.get(btype);

            if (displayDimension == null) {
                SpeciesSymbol    bsymbol = (SpeciesSymbol) SBFactory.createSymbol(btype);
                displayDimension = bsymbol.defaultSize();
            }

            alias.setFrameSize(1,displayDimension.width, displayDimension.height);

            alias.update();

            // ###     Link  Species to compartment
            String         compartment = s.getCompartment();
            // Starts at 4. When a matching compartment alias is found, it becomes whatever
            // includes reports, with 0 turned back into 4. Species with no compartment, or in
            // default, keep 4.
            int            position = 4;

            if (!compartment.equals("") && !compartment.equals("default")) {

                GElement    matched = null;
                for (int k = 0; k < compartmentAliases.size(); k++) {
                    // Every alias passed here comes from createCompartmentAliases, so each one is
                    // a closed alias.
                    ClosedCompartmentAlias calias = (ClosedCompartmentAlias) compartmentAliases.elementAt(k);
                    Compartment  c = calias.getOriginalCompartment();

                    if (c.getId().equals(compartment)) {
                        matched = (GElement) calias;
                        break;
                    }
                }

                if (matched != null) {
                    GStructure.setContainerTarget((GContainer) matched, alias);
                    position = ((GContainer) matched).includes(alias);

                    if ( position == 0 ){
                        position = 4;
                    }
                }
            }

            sExt.addReference(alias);
            // The annotation gets a deep copy, so later edits to the shape's property do not reach
            // it.
            sExt.setSpeciesProperty(property.deepClone());
            sExt.setPositionToCompartment(position);

            createdAliases.add(alias);
        }

        return  createdAliases;
    }




    /**
     * Builds the links for one reaction in automatic mode. A STATE_TRANSITION base link goes from
     * the first reactant's alias to the first product's alias. ADD_REACTANT links lead further
     * reactants into it, ADD_PRODUCT links lead out of it to further products, and CATALYSIS links
     * come from modifiers. A reaction lacking a reactant or a product gets no links.
     */
    private Vector createReactionLinks(
        SBModel sbModel
        , String tagName
        , Vector createdSpeciesAliases
        , Reaction r) {
        Vector createdLinks = new Vector();

        ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
        String name = r.getName();
        if (name.equals("")) {
            name = r.getId();
            r.setName(name);
        }
        rExt.setReactionName(name);

        ListOf listOfReactants = r.getListOfReactants();
        ListOf listOfProducts = r.getListOfProducts();
        ListOf listOfModifiers = r.getListOfModifiers();

        if (listOfReactants.size() > 0 && listOfProducts.size() > 0) {
            // Base linked line

            SpeciesReference rref = (SpeciesReference) listOfReactants.get(0);
            String rId = rref.getSpecies();
            SpeciesAlias ralias = getSpeciesAlias(rId, createdSpeciesAliases);

            SpeciesReference pref = (SpeciesReference) listOfProducts.get(0);
            String pId = pref.getSpecies();
            SpeciesAlias palias = getSpeciesAlias(pId, createdSpeciesAliases);

            // (1) To get symbol, modify number of crease points.
            boolean cyclic = false;
            int originalDefaultCreasePoints =  GLinkedLine.getDefaultCreasePointNumber();
            // When the first reactant and the first product share one alias, the base line is
            // created with three crease points, and the default is restored right after, so only
            // this symbol is affected.
            if ( ralias != null  && ralias == palias){
                cyclic = true;
                GLinkedLine.setDefaultCreasePointNumber(3);
            }

            // The base link has one source slot and one destination slot, filled below only when
            // the aliases were found.
            ReactionLink baseLink = new ReactionLink(1,1);
            SBSymbol symbol = SBFactory.createSymbol("STATE_TRANSITION");

            // (2) Back to default num of crease point.
            if ( cyclic ){
                GLinkedLine.setDefaultCreasePointNumber(originalDefaultCreasePoints);
            }

            if ( symbol != null ) {
                try {
                    baseLink.setSymbol(symbol);
                } catch(Exception e) {
                    Debug.println("[ModelAnnotaion]createReactionLinks()," + e.getMessage());
                }
            }

            // The link is named after the reaction id, and its colour and line width come from the
            // colour scheme for the symbol's code.
            baseLink.setParentReaction(r);
            baseLink.setName(r.getId());
            String code = symbol.getCode();
            GLinkedShape linkedShape = (GLinkedShape) baseLink.getSymbol();
            linkedShape.setColor(ReactionColorScheme.getColor(code));
            linkedShape.setLineWidth(ReactionColorScheme.getLineWidth(code));
            // The alias name stored on the species reference annotation is what
            // attachSpeciesReferenceAnnotationsToSpeciesAlias later compares with each link
            // endpoint.
            if (ralias != null) {
                baseLink.addSource((GLinkTarget) ralias, (GLinkPositionInfo) null);
                ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                    sbModel, r, rref, "Reactants", 0, null)).setTmpAliasId(ralias.getName());
            }
            if (palias != null) {
                baseLink.addDestination((GLinkTarget) palias, (GLinkPositionInfo) null);
                ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                    sbModel, r, pref, "Products", 0, null)).setTmpAliasId(palias.getName());
            }


            // to import reversible information of Reaction entry
            ((ReactionSymbol)symbol).setReversible( r.getReversible() );
            // When the reaction annotation kept an RDF resource node, its MIRIAM entries are
            // rebuilt into the reaction's annotation.
            Node tempNode = rExt.getnodesResourceOfDescription();
            if( tempNode != null) {
                // to read miriam header
                Vector vecResource = LibSBMLUtil.getMiriamsFromNode(new Vector(),(Element)tempNode,null);
                StringBuffer buf = LibSBMLUtil.getMiriamValueFromMiriams( new StringBuffer(),r, vecResource, true );
                XMLNode annotation = XMLNode.convertStringToXMLNode( buf.toString() );
                r.setAnnotation(annotation);
                r.setAnnotation(buf.toString());

            }

            // The reaction type and the base link are stored on the annotation, where later steps
            // read them back.
            rExt.setType("STATE_TRANSITION");

            rExt.setBaseLink(baseLink);
            createdLinks.add(baseLink);

            // A self-loop's three edit points form a box right of and above the alias centre. For
            // example, an alias at (100,100) sized 40 by 20 has centre (120,110), so its points go
            // to (180,110), (180,70) and (120,70).
            if ( cyclic ){
                GEditPoint[] editPoints = ((GLinkedCreaseLine)linkedShape).getEditPoints();
                Rectangle2D.Double aliasPoint = ralias.getFrameBounds();
                double acx = aliasPoint.x + aliasPoint.width  / 2.0;
                double acy = aliasPoint.y + aliasPoint.height / 2.0;

                double dx = 60;
                double dy = 40;
                ((GLinkedCreaseLine)linkedShape).updateLine();
                ( (GLinkedCreaseLine)linkedShape).moveEditPoint(editPoints[0], acx + 60, acy);
                ( (GLinkedCreaseLine)linkedShape).moveEditPoint(editPoints[1], acx + 60, acy - 40);
                ( (GLinkedCreaseLine)linkedShape).moveEditPoint(editPoints[2], acx, acy - 40);
            }

            // Input entities links
            for (int i = 1; i < listOfReactants.size(); i++) {
                // Further reactants start at index 1 because reactant 0 is the base link's source.
                // Each link is named reaction id plus r plus index, for example R1r2.
                SpeciesReference ref = (SpeciesReference) listOfReactants.get(i);
                String id = ref.getSpecies();
                SpeciesAlias alias = getSpeciesAlias(id, createdSpeciesAliases);
                if (alias != null) {
                    ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                        sbModel, r, ref, "Reactants", i, null)).setTmpAliasId(alias.getName());

                    SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
                    ReactionLink link = new ReactionLink(((ReactionSymbol) sb).sourceSize(),
                                                         ( (ReactionSymbol) sb).destinationSize());
                    try {
                        link.setSymbol(sb);
                    } catch (Exception e) {
                    }
                    link.setParentReaction(r);
                    // Only reactants whose alias was found get a link, so a missing alias leaves a
                    // gap in the numbering but not in the list.
                    link.setName(r.getId() + "r" + i);
                    link.addSource((GLinkTarget) alias, (GLinkPositionInfo) null);
                    link.addDestination((GLinkTarget) baseLink, (GLinkPositionInfo) null);
                    GLinkedShape linkedShape1 = (GLinkedShape) link.getSymbol();
                    linkedShape1.setColor(ReactionColorScheme.getColor(sb.getCode()));
                    linkedShape1.setLineWidth(ReactionColorScheme.getLineWidth(sb.getCode()));
                    linkedShape1.setLineType(ReactionColorScheme.getLineType(sb.getCode()));
                    rExt.addAddReactantLink(link);
                    createdLinks.add(link);
                }
            }

            // Output entities links
            for (int i = 1; i < listOfProducts.size(); i++) {
                // Products mirror reactants from index 1, with links leading from the base link to
                // the alias and named with p.
                SpeciesReference ref = (SpeciesReference) listOfProducts.get(i);
                String id = ref.getSpecies();
                SpeciesAlias alias = getSpeciesAlias(id, createdSpeciesAliases);
                if (alias != null) {
                    ( (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                        sbModel, r, ref, "Products", i, null)).setTmpAliasId(alias.getName());

                    SBSymbol sb = SBFactory.createSymbol("ADD_PRODUCT");
                    ReactionLink link = new ReactionLink(( (ReactionSymbol) sb).sourceSize(),
                        ( (ReactionSymbol) sb).destinationSize());
                    try {
                        link.setSymbol(sb);
                    } catch (Exception e) {
                    }
                    link.setParentReaction(r);
                    link.setName(r.getId() + "p" + i);
                    link.addSource((GLinkTarget) baseLink, (GLinkPositionInfo) null);
                    link.addDestination((GLinkTarget) alias, (GLinkPositionInfo) null);
                    GLinkedShape linkedShape1 = (GLinkedShape) link.getSymbol();
                    linkedShape1.setColor(ReactionColorScheme.getColor(sb.getCode()));
                    linkedShape1.setLineWidth(ReactionColorScheme.getLineWidth(sb.getCode()));
                    linkedShape1.setLineType(ReactionColorScheme.getLineType(sb.getCode()));
                    rExt.addAddProductLink(link);
                    createdLinks.add(link);
                }
            }

            // Modifiers start at index 0, since none forms the base link, and their links are
            // named with m. They get no colour, width or line type here.
            for (int i = 0; i < listOfModifiers.size(); i++) {
                ModifierSpeciesReference ref = (ModifierSpeciesReference) listOfModifiers.
                    get(i);
                String id = ref.getSpecies();
                SpeciesAlias alias = getSpeciesAlias(id, createdSpeciesAliases);
                if (alias != null) {
                    ( (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                        sbModel, r, ref, null, i, null)).setTmpAliasId(alias.getName());

                    SBSymbol sb = SBFactory.createSymbol("CATALYSIS");
                    ReactionLink link = new ReactionLink( ( (ReactionSymbol) sb).sourceSize(),
                        ( (ReactionSymbol) sb).destinationSize());
                    try {
                        link.setSymbol(sb);
                    } catch (Exception e) {
                    }
                    link.setParentReaction(r);
                    link.setName(r.getId() + "m" + i);
                    link.addSource((GLinkTarget) alias, (GLinkPositionInfo) null);
                    link.addDestination((GLinkTarget) baseLink, (GLinkPositionInfo) null);
                    rExt.addModificationLink(link);
                    createdLinks.add(link);
                }
            }
            return createdLinks;

        }
        else {
            // A reaction without both a reactant and a product returns an empty vector.
            return createdLinks;

        }
    }

    /**
     * Returns the first alias whose original species id equals speciesId, or null.
     */
    private SpeciesAlias getSpeciesAlias(String speciesId, Vector aliases) {
        SpeciesAlias alias = null;
        for (int j = 0; j < aliases.size(); j++) {
            SpeciesAlias a = (SpeciesAlias) aliases.elementAt(j);
            Species s = a.getOriginalSpecies();
            if (s.getId().equals(speciesId)) {
                alias = a;
                break;
            }
        }
        return alias;
    }

    /**
     Gene, RNA, AntiSenseRNA等のID付けを行う。
     1. すでにあるか判定する
     2. 有ったら、既存のIDを使う
     3. なかったら新たに作る
     ID付けのために各名前をKeyにしてハッシュテーブルに格納(保持)しておく
     List()に追加もする
     */
    private void buildListOfGeneEtcByDOMTree(SBModel sbModel, ListOf listOfSpecies) throws Exception {
        // Names are unique per type. For example, two GENE species named X share one Gene and one
        // id. Ids come from NameSpace objects with prefixes gn, rn and arn, which first parse an
        // empty list. An empty name aborts the read with an exception naming the species.
        HashMap geneMap = new HashMap();
        HashMap rnaMap = new HashMap();
        HashMap aRnaMap = new HashMap();

        NameSpace gns = new NameSpace(Gene.class);
        gns.setPrefix("gn");
        gns.setGetName("getId");
        gns.setSetName("setId");
        gns.parse(new Vector());

        NameSpace rns = new NameSpace(RNA.class);
        rns.setPrefix("rn");
        rns.setGetName("getId");
        rns.setSetName("setId");
        rns.parse(new Vector());

        NameSpace arns = new NameSpace(AntiSenseRNA.class);
        arns.setPrefix("arn");
        arns.setGetName("getId");
        arns.setSetName("setId");
        arns.parse(new Vector());

        for (int i = 0; i < listOfSpecies.size(); i++) {
            Species species = (Species) listOfSpecies.get(i);
            SpeciesAnnotation spanno = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
            SpeciesProperty property = spanno.getSpeciesProperty();
            if (property instanceof MonoSpeciesProperty) {
                MonoSpeciesProperty monoProperty = (MonoSpeciesProperty) property;
                String type = monoProperty.getType();
                String name = monoProperty.getName();
                // Each new name creates a biomolecule, adds it to the owned list and map, and
                // stores its id under the name. A repeated name reuses the stored id.
                if (type.equals("GENE")) {
                    if (name.equals("")) {
                        throw new Exception("[" + this +
                                                 ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                 species.getId());
                    }
                    String id = null;
                    if (!geneMap.containsKey(name)) {
                        Gene gene = new Gene();
                        String subType = type;
                        gene.setType(subType);
                        gene.setName(name);
                        gns.assignNameTo(gene);
                        id = gene.getId();
                        geneMap.put(name, id);
                        listOfGenes.appendAndOwn(gene);
                        hashGene.put(gene.getId(), gene);
                    }
                    else {
                        id = (String) geneMap.get(name);
                    }
                    // The resolved id is stored on the property, where the later reading steps use
                    // it to find the biomolecule.
                    monoProperty.setReadingSomeId(id);
                }
                else if (type.equals("RNA")) {
                    if (name.equals("")) {
                        throw new Exception("[" + this +
                                                 ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                 species.getId());
                    }
                    String id = null;
                    if (!rnaMap.containsKey(name)) {
                        RNA rna = new RNA();
                        String subType = type;
                        rna.setType(subType);
                        rna.setName(name);
                        rns.assignNameTo(rna);
                        id = rna.getId();
                        rnaMap.put(name, id);
                        listOfRNAs.appendAndOwn(rna);
                        hashRNA.put(rna.getId(), rna);
                    }
                    else {
                        id = (String) rnaMap.get(name);
                    }
                    monoProperty.setReadingSomeId(id);
                }
                else if (type.equals("ANTISENSE_RNA")) {
                    if (name.equals("")) {
                        throw new Exception("[" + this +
                                                 ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                 species.getId());
                    }
                    String id = null;
                    if (!aRnaMap.containsKey(name)) {
                        AntiSenseRNA arna = new AntiSenseRNA();
                        String subType = type;
                        arna.setType(subType);
                        arna.setName(name);
                        arns.assignNameTo(arna);
                        id = arna.getId();
                        aRnaMap.put(name, id);
                        listOfAntiSenseRNAs.appendAndOwn(arna);
                        hashAntiSenseRNA.put(arna.getId(), arna);
                    }
                    else {
                        id = (String) aRnaMap.get(name);
                    }
                    monoProperty.setReadingSomeId(id);
                }
            }
            else if (property instanceof ComplexSpeciesProperty) {
                // Complex properties are walked through their reading entries. The third slot of
                // each entry holds a member's mono property, handled like a plain species.
                Vector entries = ( (ComplexSpeciesProperty) property).getReadingEntries();
                for (int j = 0; j < entries.size(); j++) {
                    Object[] entry = (Object[]) entries.elementAt(j);
                    MonoSpeciesProperty monoProperty = (MonoSpeciesProperty) entry[2];
                    String type = monoProperty.getType();
                    String name = monoProperty.getName();
                    if (type.equals("GENE")) {
                        if (name.equals("")) {
                            throw new Exception("[" + this +
                                                     ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                     species.getId());
                        }
                        String id = null;
                        if (!geneMap.containsKey(name)) {
                            Gene gene = new Gene();
                            String subType = type;
                            gene.setType(subType);
                            gene.setName(name);
                            gns.assignNameTo(gene);
                            id = gene.getId();
                            geneMap.put(name, id);
                            listOfGenes.appendAndOwn(gene);
                            hashGene.put(gene.getId(), gene);
                        }
                        else {
                            id = (String) geneMap.get(name);
                        }
                        monoProperty.setReadingSomeId(id);
                    }
                    else if (type.equals("RNA")) {
                        if (name.equals("")) {
                            throw new Exception("[" + this +
                                                     ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                     species.getId());
                        }
                        String id = null;
                        if (!rnaMap.containsKey(name)) {
                            RNA rna = new RNA();
                            String subType = type;
                            rna.setType(subType);
                            rna.setName(name);
                            rns.assignNameTo(rna);
                            id = rna.getId();
                            rnaMap.put(name, id);
                            listOfRNAs.appendAndOwn(rna);
                            hashRNA.put(rna.getId(), rna);
                        }
                        else {
                            id = (String) rnaMap.get(name);
                        }
                        monoProperty.setReadingSomeId(id);
                    }
                    else if (type.equals("ANTISENSE_RNA")) {
                        if (name.equals("")) {
                            throw new Exception("[" + this +
                                                     ".buildListOfGeneEtcByDOMTree()]: name of property is \"\" for Species=" +
                                                     species.getId());
                        }
                        String id = null;
                        if (!aRnaMap.containsKey(name)) {
                            AntiSenseRNA arna = new AntiSenseRNA();
                            String subType = type;
                            arna.setType(subType);
                            arna.setName(name);
                            arns.assignNameTo(arna);
                            id = arna.getId();
                            aRnaMap.put(name, id);
                            listOfAntiSenseRNAs.appendAndOwn(arna);
                            hashAntiSenseRNA.put(arna.getId(), arna);
                        }
                        else {
                            id = (String) aRnaMap.get(name);
                        }
                        monoProperty.setReadingSomeId(id);
                    }
                }
            }
        }
    }


    /**
     * <includedSpecies>要素の中をDOMツリーの形で持っておくので
     * その中身を解析して<species>タグ単位で実体に組み込んでやるわけ。
     * @param model
     */
    private void buildlIncludedSpeciesByDOMTree(Model model) {
        // Creates a model species for each species child of the included-species section and fills
        // it from the element.
        if (Preference.isDebug) {
            System.out.println("\n+++buildlIncludedSpeciesByDOMTree");
        }

        if (nodeListOfIncludedSpecies == null) {
            return;
        }
        NodeList children = nodeListOfIncludedSpecies.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node n = children.item(j);
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Non-element nodes such as whitespace, and elements in other namespaces or with other
            // names, are skipped.
            if (n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") == false) {
                continue;
            }
            if (n.getLocalName().equals("species") == false) {
                continue;
            }
            // createSpecies adds the species to the model before it is read, so a species whose
            // read fails is logged and left in the model with whatever was set.
            Species species = model.createSpecies();
            try {
                LibSBMLUtil.readDOMTree(species, (Element) n, sbmlSpec);
            }
            catch (Exception e) {
                DebugPrinter.println(1, "ModelAnnotation-readingList-catch reading <species> : " + e.getMessage() +", skip");
            }
        }
    }


    // Build whole SpeciesProperty from SpeciesAnnotation
    private void buildSpeciesProperty(SBModel sbModel, Model model)
        throws Exception {
            // first pass: check for complex property values
            HashMap complexToElements= new HashMap();
            // Three passes over the model's species. The first registers each COMPLEX id with an
            // empty member list. The second adds each species to its complex's list and resolves
            // its biomolecule through sbModel by the stored reading id. The third fills each
            // complex property with deep copies of its members' properties.
            ListOf listOfSpecies = model.getListOfSpecies();
            for (int i = 0;i < listOfSpecies.size();i++) {
                Species s = (Species)(listOfSpecies.get(i));
                SpeciesAnnotation sa = (SpeciesAnnotation)
                    LibSBMLUtil.getAnnotation(sbModel, s, null);
                // Every species must already have an annotation, otherwise the build aborts.
                if(sa==null) throw new Exception("["+this +".buildSpeciesProperty()]: SpeciesAnnotation is null "
                        +"for Species (id="+s.getId()+")");
                MonoSpeciesProperty sp = (MonoSpeciesProperty)
                    sa.getSpeciesProperty();
                String type = sp.getType();
                // mapping between complex and elements
                if (type.equals("COMPLEX")) {
                    // Complexes are registered first, so a member may precede its complex in the
                    // species list.
                    Vector complexElements = new Vector();
                    complexToElements.put(s.getId(),complexElements);
                }
            }
            // second pass: check for elements property values and bind complexes
            for (int i = 0;i < listOfSpecies.size();i++) {
                Species s = (Species)(listOfSpecies.get(i));
                SpeciesAnnotation sa = (SpeciesAnnotation)
                    LibSBMLUtil.getAnnotation(sbModel, s, null);
                // update mapping between complex and elements
                String complexId = sa.getComplexSpecies();
                // An empty complex id means the species is not inside a complex.
                if (!complexId.equals("")) {
                    Vector v = (Vector) complexToElements.get(complexId);
                    // A member that names an unknown complex is skipped in debug mode and is fatal
                    // otherwise.
                    if (v == null) {
                    	if(Preference.isDebug==true)
                    	{
                    		System.err.println("["+this +".buildSpeciesProperty()]: Complex (id="+complexId
    							+") does not exist for "
    							+ "element Species (id="+s.getId()+")");
                    		continue;
                    	}
                    	else
                    	{
                    		throw new Exception("["+this +".buildSpeciesProperty()]: Complex (id="+complexId
                            		+") does not exist for "
                            		+ "element Species (id="+s.getId()+")");
                    	}
            		}
                    v.addElement(s);
                }
                // update properties
                MonoSpeciesProperty sp = (MonoSpeciesProperty)
                    sa.getSpeciesProperty();
                String type = sp.getType();
                String someId = sp.getReadingSomeId();
                // These four types must carry a reading id. Other types, such as COMPLEX, may have
                // none.
                if (someId.equals("") && (
                        type.equals("PROTEIN") ||
                        type.equals("GENE") ||
                        type.equals("RNA") ||
                        type.equals("ANTISENSE_RNA") ))
                    throw new Exception("["+this
                            +".buildSpeciesProperty()]: Reading (protein, gene, RNA, or asRNA) "
                            +"reference is null for Species(id="+s.getId()+")");
                // The biomolecule is looked up through sbModel by the reading id, and a null
                // lookup result is stored as is.
                if (type.equals("PROTEIN")) {
                    Protein p = sbModel.getProtein(someId);
                    sp.setProtein(p);
                }
                else if (type.equals("GENE")) {
                    Gene g = sbModel.getGene(someId);
                    sp.setGene(g);
                }
                else if (type.equals("RNA")) {
                    RNA r = sbModel.getRNA(someId);
                    sp.setRNA(r);
                }
                else if (type.equals("ANTISENSE_RNA")) {
                    AntiSenseRNA asr = sbModel.getAntiSenseRNA(someId);
                    sp.setAntiSenseRNA(asr);
                }
                // The reading id is cleared once resolved, so it is used only during loading.
                sp.clearReadingSomeId();
            }

            // build complex's MonoProperties
            HashMap tmpComplexToElements=(HashMap)complexToElements.clone();
            // Works on a copy, since each update removes finished complexes. The loop ends when
            // every complex is done.
            int i=0;
            while(tmpComplexToElements.keySet().isEmpty()==false)
            {
                Iterator it = tmpComplexToElements.keySet().iterator();
                String id = (String)it.next();
                updateComplexMonoProperties(sbModel,model,tmpComplexToElements,id);
            }
        }

    // update the complesMonoProperty according to the current elements properties.
    private void updateComplexMonoProperties(SBModel sbModel,Model model,HashMap tmpElements,String id){
        // Fills a complex's property with deep copies of its members' properties. A member that is
        // itself an unfinished complex is filled first, so its copy includes its own members. For
        // example, complex C holding complex D holding protein P fills D with P, then C with D.
        // The id is removed at the end.
        ComplexProperty sp;
        Vector elements;
        Vector monoProps = new Vector();
        Species s = model.getSpecies(id);
        SpeciesAnnotation sa = (SpeciesAnnotation)
            LibSBMLUtil.getAnnotation(sbModel, s, null);
        sp = (ComplexProperty)
            sa.getSpeciesProperty();
        elements = (Vector)tmpElements.get(id);
        for (int j = 0;j < elements.size();j++) {
            Species selem = (Species)elements.elementAt(j);
            // Only members still in the map recurse, so a complex finished earlier is not
            // refilled.
            if(tmpElements.keySet().contains(selem.getId()))
            {
                updateComplexMonoProperties(sbModel,model,tmpElements,selem.getId());
            }
            SpeciesAnnotation selema = (SpeciesAnnotation) 
                LibSBMLUtil.getAnnotation(sbModel, selem, null);
            // Deep copies keep each complex's list independent of its members' later edits.
            MonoSpeciesProperty msp = (MonoSpeciesProperty)
                selema.getSpeciesProperty().deepClone();
            monoProps.addElement(msp);
        }
        sp.setMonoProperties(monoProps);
        // Removing the id marks this complex as done for the loop in buildSpeciesProperty.
        if(tmpElements.keySet().contains(id)) tmpElements.remove(id);
    }


    /**
     * A compartmentAlias with a bounds child becomes a closed alias, and one without it becomes an
     * opened alias. Both are limited to the structure's drawing area, read from their element, and
     * get their compartment's MIRIAM annotation rebuilt from the node the compartment annotation
     * kept.
     */
    private Vector buildCompartmentAliasesByDOMTree(
            SBModel sbModel,Model model ){
        Vector createdAliases = new Vector();
        if ( nodeListOfCompartmentAliases == null ) return createdAliases;
        NodeList children = nodeListOfCompartmentAliases.getChildNodes();
        for( int i = 0; i < children.getLength(); i++ ){
            Node n = children.item( i );
            if ( n.getNodeType() == Node.ELEMENT_NODE
                    && n.getNamespaceURI().equals(
                        "http://www.sbml.org/2001/ns/celldesigner" )){
                if ( n.getLocalName().equals( "compartmentAlias" ) ) {
                    NodeList nchild = n.getChildNodes();
                    Node boundsNode   = null;
                    for( int j = 0; j < nchild.getLength(); j++ ){
                        Node temp = nchild.item( j );
                        if ( temp.getNodeType() != Node.ELEMENT_NODE ){
                            continue;
                        }
                        if ( !temp.getNamespaceURI().equals(
                                    "http://www.sbml.org/2001/ns/celldesigner" )){
                            continue;
                        }
                        // Only the presence of a bounds child matters here. The alias reads its
                        // own element in full.
                        if      ( temp.getLocalName().equals( "bounds" ) )
                            boundsNode   = temp;
                    }
                    if ( boundsNode != null ) { //closed aliasse shape
                        ClosedCompartmentAlias alias = new ClosedCompartmentAlias();
                        if(gStructure!=null)
                        {
                        	Rectangle2D.Double maxarea
                            = gStructure.getMaxDrawSize();
                        	if(maxarea!=null) alias.setMaxArea(maxarea);
                        }

                        // The alias resolves its compartment from the element, which the MIRIAM
                        // lookup below needs.
                        alias.readDOMTree( sbModel, (Element) n, model );
                        // standard-annotation read
                        String strSID=alias.getOriginalCompartment().getId();
                        // A compartment whose annotation or MIRIAM node is missing keeps its
                        // current annotation.
                        CompartmentAnnotation cm = (CompartmentAnnotation)sbModel.getHashCompartmentAnnotation().get(strSID);
                        if (cm !=null)
                        {
                            Node annotationNode = cm.getNodeForMiriam();
                            if (annotationNode != null)
                            {
                                Element elem0 = (Element)annotationNode;
                                Vector veRealation = new Vector();
                                veRealation = LibSBMLUtil.getMiriamsFromNode
                                (veRealation, elem0 ,null);
                                StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                                (new StringBuffer(), alias.getOriginalCompartment() , veRealation ,true);
                                XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
                                alias.getOriginalCompartment().setAnnotation( annt );
                                alias.getOriginalCompartment().setAnnotation( bufMiriam.toString() );
                            }
                        }
                        createdAliases.add( alias );
                    }else { //opened aliasse shape
                        OpenedCompartmentAlias alias = new OpenedCompartmentAlias();
                        if(gStructure!=null)
                        {
                        	Rectangle2D.Double maxarea
                            = gStructure.getMaxDrawSize();
                        	if(maxarea!=null) alias.setMaxArea(maxarea);
                        }
                        alias.readDOMTree( sbModel, (Element)n, model );
                        // standard-annotation read
                        String strSID=alias.getOriginalCompartment().getId();
                        CompartmentAnnotation cm = (CompartmentAnnotation)sbModel.getHashCompartmentAnnotation().get(strSID);
                        if ( cm !=null)
                        {
                            Node annotationNode = cm.getNodeForMiriam();
                            if ( annotationNode != null )
                            {
                                Element elem0 = (Element)annotationNode;
                                Vector veRealation = new Vector();
                                veRealation = LibSBMLUtil.getMiriamsFromNode
                                (veRealation, elem0 ,null);
                                StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                                (new StringBuffer(), alias.getOriginalCompartment() , veRealation ,true );
                                XMLNode annt = XMLNode.convertStringToXMLNode( bufMiriam.toString() );
                                alias.getOriginalCompartment().setAnnotation( annt );
                                alias.getOriginalCompartment().setAnnotation(bufMiriam.toString());
                            }
                        }
                        createdAliases.add(alias);
                    }
                }
            }
        }
        return createdAliases;
    }


    /**
     * Reads complex aliases in two steps. First every alias is created and read. Then each alias
     * builds its contents from its element against the full list, so a complex may contain one
     * that appears later in the file. Tag texts and lines collected while reading move into the
     * structure's tag layer, and the alias's copies are cleared.
     */
    private Vector buildComplexSpeciesAliasesByDOMTree(
            SBModel sbModel, Model model, Vector compartmentAliases,Vector createdTagsWhichLinkingToComplexSpeciesAlias) {
        Vector createdAliases = new Vector();
        if ( nodeListOfComplexSpeciesAliases == null ) return createdAliases;
        NodeList children =
            nodeListOfComplexSpeciesAliases.getChildNodes();
        int childsize = children.getLength();
        // Kept index-aligned with createdAliases so the second step pairs each alias with its own
        // element.
        Vector elementVector = new Vector();
        for( int i = 0; i < childsize; i++ ){
            Node n = children.item(i);
            if ( n.getNodeType() == Node.ELEMENT_NODE
                    && n.getNamespaceURI().equals(
                        "http://www.sbml.org/2001/ns/celldesigner" )) {
                if ( n.getLocalName().equals( "complexSpeciesAlias" ) ) {
                    ComplexSpeciesAlias alias = new ComplexSpeciesAlias();
                    // The alias is given the biomolecule lists and the compartment aliases, so it
                    // can resolve its species and its container.
                    alias.readDOMTree( sbModel, (Element) n, model,
                            listOfProteins,listOfGenes,listOfRNAs,
                            listOfAntiSenseRNAs,compartmentAliases );
                    // tag
                    Vector vTmpTags=alias.getVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
                    // standard-annotation read
                    String strSID=alias.getOriginalSpecies().getId();
                    // When the species annotation kept a MIRIAM node, the species' annotation is
                    // rebuilt from it.
                    SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation)sbModel.getHashSpeciesAnnotation().get(strSID);
                    if (speciesAnnotation !=null)
                    {
                        Node annotationNode = speciesAnnotation.getNodeForMiriam();
                        if (annotationNode != null)
                        {
                            Element elem0 = (Element)annotationNode;
                            Vector veRealation = new Vector();
                            veRealation = LibSBMLUtil.getMiriamsFromNode
                            (veRealation, elem0 ,null);
                            StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams
                            (new StringBuffer(), alias.getOriginalSpecies() , veRealation ,true);
                            XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
                            alias.getOriginalSpecies().setAnnotation( annt );
                            alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());
                        }
                    }
                    createdAliases.add(alias);

                    // registered tag
                    if((vTmpTags!=null)&&(vTmpTags.size()>0))
                    {
                        // Tags need the structure's tag layer to exist. gStructure is created in
                        // buildGStructureByDOMTree before this runs.
                        gStructure.getTaglayer().getListOfTexts().addAll(vTmpTags);
                        gStructure.getTaglayer().getListOfFreeLines().addAll(
                                alias.getVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree());
                        alias.clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
                        alias.clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
                    }
                    elementVector.add((Element)n);
                }
            }
        }
        // build lists in the created ComplexSpeciesAliases.
        for (int i = 0;i < createdAliases.size();i++) {
            ((ComplexSpeciesAlias)createdAliases.elementAt(i)).
                buildComplexContainer((Element)elementVector.elementAt(i),createdAliases);
        }
        // Once all complex species aliases exist, reapply the current view
        // of each complex whose view is not 3 and update it.
        for (int i = 0; i < createdAliases.size(); ++i) {
            // Runs after every complex has its contents, so a view change can lay out members that
            // are themselves complexes.
            ComplexSpeciesAlias complex = (ComplexSpeciesAlias) createdAliases.elementAt(i);
                if (complex.getCurrentView() != 3) {
                    complex.changeComplexView(new Integer(complex.getCurrentView()));
                    complex.update();
                }
        }
        return createdAliases;
    }

	/**
	 * Converts pre-2.5 aliases. Members of an old complex species become included species with ids
	 * of the form parent_innerId. The complex gets a ComplexProperty and a line-broken name. Old
	 * complex-shaped aliases are replaced by ComplexSpeciesAlias objects with members placed
	 * inside. Included species get fresh ids and join the model. The result holds the complex
	 * aliases, then the other aliases.
	 */
	@SuppressWarnings("rawtypes")
	private Vector[] buildSpeciesAliasesByDOMTreeConvertTo25(SBModel sbModel, Model model,
			@SuppressWarnings("rawtypes") Vector compartmentAliases) throws java.lang.Exception {

		@SuppressWarnings("rawtypes")
		Vector createdComplex = new Vector();

		@SuppressWarnings("rawtypes")
		Vector createdAliases = new Vector();

		// Without stored species aliases, both result vectors are empty.
		if (nodeListOfAliases == null)
			return new Vector[] { createdComplex, createdAliases };

		NodeList children = nodeListOfAliases.getChildNodes();
		int childsize = children.getLength();

		for (int i = 0; i < childsize; i++) {
			Node n = children.item(i);

			// Each speciesAlias element becomes an element alias, including old complex ones.
			// Those are separated out further down.
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")
					&& n.getLocalName().equals("speciesAlias")) {

				ElementSpeciesAlias alias = new ElementSpeciesAlias();
				alias.readDOMTree(sbModel, (Element) n, model, listOfProteins, listOfGenes, listOfRNAs,
						listOfAntiSenseRNAs, compartmentAliases);

				String strSID = alias.getOriginalSpecies().getId();
				SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation()
						.get(strSID);
				if (speciesAnnotation != null) {
					Node annotationNode = speciesAnnotation.getNodeForMiriam();

					if (annotationNode != null) {
						Element elem0 = (Element) annotationNode;

						@SuppressWarnings("rawtypes")
						Vector veRealation = new Vector();

						veRealation = LibSBMLUtil.getMiriamsFromNode(veRealation, elem0, null);
						StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(
								new StringBuffer(), alias.getOriginalSpecies(), veRealation, true);
						XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
						alias.getOriginalSpecies().setAnnotation(annt);
						alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());

					}
				}

				createdAliases.add(alias);
			}
		}

		@SuppressWarnings("rawtypes")
		Vector createdIncludedSpecies = new Vector();

		ListOf listOfSpecies = model.getListOfSpecies();
		// Second step: each old complex species property is rewritten into the 2.5 form.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species s = (Species) listOfSpecies.get(i);
			SpeciesAnnotation annot = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, s, null);
			SpeciesProperty oldProperty = annot.getSpeciesProperty();

			if (oldProperty instanceof ComplexSpeciesProperty) {
				@SuppressWarnings("rawtypes")
				Vector propVec = new Vector();
				@SuppressWarnings("rawtypes")
				Vector oldPropAlias = ((ComplexSpeciesProperty) oldProperty).getSpeciesAliases();

				// Each member alias contributes its mono property to the new complex property, and
				// its species is detached and renamed.
				for (int j = 0; j < oldPropAlias.size(); j++) {
					SpeciesAlias sa = (SpeciesAlias) oldPropAlias.elementAt(j);
					MonoSpeciesProperty prop = (MonoSpeciesProperty) ((MonoSpeciesShape) sa.getGFramedShape())
							.getProperty();
					propVec.addElement(prop);

					Species si = sa.getOriginalSpecies();
					SpeciesAnnotation sia = ((ElementSpeciesAlias) sa).getOriginSpeciesAnnotation();

					// The alias is detached from its species and annotation before the species is
					// renamed, so nothing refers to it under the old id.
					sa.setOriginalSpecies(null);
					sia.removeReference(sa);
					// The id is checked with SId.check before use. For example, complex s5 with
					// inner id a1 becomes s5_a1 when valid. An invalid id keeps the species'
					// previous id and annotation key.
					try{
					SId.check(s.getId() + "_" + sa.getInnerId());
					si.setId(s.getId() + "_" + sa.getInnerId());
					sbModel.getHashSpeciesAnnotation().put(si.getId(), sia);
					}catch (SIdFormatException e){// invalid id: keep the old one
					}
					// The member species takes its property's name and records its parent
					// complex's id.
					si.setName(prop.getName());
					sia.setComplexSpecies(s.getId());

					createdIncludedSpecies.addElement(si);
				}

				//Change in order to make break lines
				String newname = complexNameBreakLine(s.getName());
				s.setName(newname);

				// The complex species gets a new ComplexProperty holding the members' mono
				// properties, replacing the old complex property.
				ComplexProperty newProperty = new ComplexProperty();
				newProperty.setType("COMPLEX");
				newProperty.setName(s.getName());
				newProperty.setMonoProperties(propVec);

				annot.setSpeciesProperty(newProperty);
			}
		}

		// get Complexes to build.
		@SuppressWarnings("rawtypes")
		Vector oldComplex = new Vector();

		// Iterator.remove takes complex-shaped aliases out of createdAliases while walking it, so
		// they are neither renamed nor returned as plain aliases.
		for (Iterator it = createdAliases.iterator(); it.hasNext();) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias) it.next();
			SpeciesShape shape = (SpeciesShape) alias.getGFramedShape();

			if (shape instanceof ComplexSpeciesShape) {
				oldComplex.addElement(alias);
				it.remove();
			}
		}

		// Configured with prefix sa and start 1 and given the remaining aliases, this NameSpace
		// supplies the names assigned to member aliases below.
		NameSpace nsa = new NameSpace(SpeciesAlias.class);
		nsa.setPrefix("sa");
		nsa.setStartNumber(1);
		nsa.setGetName("getName");
		nsa.setSetName("setName");
		nsa.parse(createdAliases);

		// Each old complex alias is taken out of its container and off its species, then replaced
		// by a new complex alias under the same name.
		for (int i = 0; i < oldComplex.size(); i++) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias) oldComplex.elementAt(i);
			ComplexSpeciesShape oldShape = (ComplexSpeciesShape) alias.getGFramedShape();
			ComplexSpeciesProperty oldProperty = (ComplexSpeciesProperty) oldShape.getProperty();
			Species species = alias.getOriginalSpecies();
			SpeciesAnnotation annot = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
			ComplexProperty updatedProperty = (ComplexProperty) annot.getSpeciesProperty();
			GContainer container = alias.getContainer();

			if (container != null) {
				container.removeTarget(alias);
				alias.setContainer(null);
				alias.setInnerPosition(null);
			}

			annot.removeReference(alias);
			alias.setOriginalSpecies(null);

			ComplexSpeciesAlias newAlias = new ComplexSpeciesAlias();
			MonoSpeciesShape newShape = new MonoSpeciesShape();
			// The new shape gets a deep copy of the updated property and is painted as COMPLEX in
			// view 0.
			ComplexProperty newProperty = (ComplexProperty) updatedProperty.deepClone();
			newShape.setProperty(newProperty);
			newShape.buildPaintingsForType("COMPLEX");
			newShape.changeView(new Integer(0));

			// Set Size
			String briefType = SBFactory.getBriefViewType("COMPLEX");
			// The brief size from preferences, or the symbol's default, is set first and then
			// replaced by the old bounds plus the margin.
			Dimension briefSize = (Dimension) Preference.defaultSpeciesSize.get(briefType);

			if (briefSize == null) {
				SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory.createSymbol(briefType);
				briefSize = briefSymbol.defaultSize();
			}
			newAlias.setFrameSize(1, briefSize.width, briefSize.height);
			newAlias.setGFramedShape(newShape);
			newAlias.setActive(alias.isActive());
			newAlias.setName(alias.getName());

			// Enclose the old bounds with a margin, wider when the alias is active
			Rectangle2D.Double oldbounds = alias.getBounds();
			// The margin is 1.25 plus 2.0 for an active alias. For example, active old bounds at
			// (10,20) sized 100 by 50 give a frame at (6.75,16.75) sized 106.5 by 56.5.
			double margin = 1.25
					+ (newAlias.isActive() ? 2.0 : 0.0);
			newAlias.setFramePosition(oldbounds.x - margin, oldbounds.y - margin);
			newAlias.setFrameSize(oldbounds.width + margin * 2.0, oldbounds.height + margin * 2.0);

			// The new alias takes the old alias's place in its compartment.
			if (container != null) {
				GStructure.setContainerTarget(container, newAlias);
			}
			newAlias.update();

			annot.addReference(newAlias);
			newAlias.setOriginalSpecies(species);

			String parentSId = species.getId();
			@SuppressWarnings("rawtypes")
			Vector included = oldProperty.getSpeciesAliases();

			// Each member is found by the parent_innerId id given above. When that id was
			// rejected, no species matches and the conversion aborts with an exception.
			for (int j = 0; j < included.size(); j++) {
				SpeciesAlias sa = (SpeciesAlias) included.elementAt(j);
				String tempID = parentSId + "_" + sa.getInnerId();

				Species sp = null;
				for (int k = 0; k < createdIncludedSpecies.size(); k++) {
					Species stemp = (Species) createdIncludedSpecies.elementAt(k);

					if (stemp.getId().equals(tempID)) {
						sp = stemp;
						break;
					}
				}

				if (sp == null)
					throw new java.lang.Exception("[" + this + ".buildSpeciesAliasesByDOMTreeConvertTo25()]: "
							+ "Cannot find internal Species. " + "Parent Complex=" + parentSId + " " + "Internal Alias="
							+ sa.getInnerId());

				SpeciesAnnotation sia = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, sp, null);
				// The member alias is attached to its species, renamed through the sa NameSpace,
				// loses its inner id and is placed inside the new complex.
				sia.addReference(sa);
				sa.setOriginalSpecies(sp);
				nsa.assignNameTo(sa);
				sa.setInnerId("");

				// customize position
				GStructure.setContainerTarget(newAlias, sa);
				sa.update();
				createdAliases.addElement(sa);
			}

			createdComplex.addElement(newAlias);
		}

		@SuppressWarnings("rawtypes")
		List speciesList = Arrays.asList(LibSBMLUtil.toArray(listOfSpecies));
		// After parsing all model species ids, this NameSpace, with prefix s and start 1, supplies
		// fresh ids for the included species.
		NameSpace ns = new NameSpace(Species.class);
		ns.setPrefix("s");
		ns.setStartNumber(1);
		ns.setGetName("getId");
		ns.setSetName("setId");
		ns.parse(speciesList);

		// Each included species takes a fresh id and is appended to the model. Its annotation is
		// moved from the old key to the new one.
		for (int i = 0; i < createdIncludedSpecies.size(); i++) {
			Species species = (Species) createdIncludedSpecies.elementAt(i);
			SpeciesAnnotation sia = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
			String oldID = species.getId();
			ns.assignNameTo(species);
			listOfSpecies.appendAndOwn(species);
			sbModel.getHashSpeciesAnnotation().put(species.getId(), sia);
			sbModel.getHashSpeciesAnnotation().remove(oldID);
		}

		return new Vector[] { createdComplex, createdAliases };
	}

	/**
	 * Break the complex name like Complex(a/a/a/a) as Complex_br_(a/a/_br_a/a)
	 * 
	 * @param original
	 * @return If original name matches as Complex(a/a/a/a) then return Complex_br_(a/a/_br_a/a).
	 */
	private String complexNameBreakLine(String original) {
		// String.matches tests the whole name, so a name with a different prefix or with text
		// after the closing parenthesis is returned unchanged, as is a name with no slash.
		if (original
				.matches("Complex\\([^/]+(/[^/]+)+\\)")) {
			//add "_br_" before the opening parenthesis as Complex_br_(a/a/a/a)
			String brPlus = original.replaceFirst("\\(", "_br_(");

			//split at the slashes
			String[] splitted = brPlus.split("/");

			//Get name
			StringBuffer strbuff = new StringBuffer();
			// The parts are rejoined with a slash after even indices and a slash plus break after
			// odd ones. Complex(a/b/c/d) splits into Complex_br_(a, b, c and d), which rejoin as
			// Complex_br_(a/b/_br_c/d).
			for (int i = 0; i < splitted.length; i++) {
				strbuff.append(splitted[i]);
				if (i < splitted.length - 1) {
					if (i % 2 == 0) {
						strbuff.append("/");
					} else {
						strbuff.append("/_br_");
					}
				}
			}
			return strbuff.toString();
		}
		// Names that do not match, such as Complex(a), are returned unchanged.
		return original;
	}

	
	/**
	 * Reads each speciesAlias with readDOMTreeNew, which is also given the complex aliases so an
	 * alias can be placed inside one. The gStructure parameter hides the field of the same name,
	 * and the caller passes the field itself.
	 */
	@SuppressWarnings({ "rawtypes"})
	 private Vector buildSpeciesAliasesByDOMTreeNew(GStructure gStructure, SBModel sbModel, Model model,
			Vector compartmentAliases, Vector complexSpeciesAliases) {
		// 戻り値生成
		@SuppressWarnings("rawtypes")
		Vector createdAliases = new Vector();

		// Without stored species aliases, the result is empty.
		if (nodeListOfAliases == null)
			return createdAliases;

		NodeList children = nodeListOfAliases.getChildNodes();
		int childsize = children.getLength();

		for (int i = 0; i < childsize; i++) {
			Node n = children.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")
					&& n.getLocalName().equals("speciesAlias")) {

				ElementSpeciesAlias alias = new ElementSpeciesAlias();
				// The alias resolves its species, its biomolecule and its container from the lists
				// passed in.
				alias.readDOMTreeNew(sbModel, (Element) n, model, listOfProteins, listOfGenes, listOfRNAs,
						listOfAntiSenseRNAs, compartmentAliases, complexSpeciesAliases);
				Vector vTags = alias.getVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
				createdAliases.add(alias);
				// Tag texts and lines collected by the alias move into the tag layer, and the
				// alias's copies are cleared.
				if (vTags != null && vTags.size() > 0) {
					gStructure.getTaglayer().getListOfTexts().addAll(vTags);
					gStructure.getTaglayer().getListOfFreeLines()
							.addAll(alias.getVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree());
					alias.clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
					alias.clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
				}

				String strSID = alias.getOriginalSpecies().getId();
				SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation()
						.get(strSID);
				if (speciesAnnotation != null) {
					Node annotationNode = speciesAnnotation.getNodeForMiriam();

					if (annotationNode != null) {
						Element elem0 = (Element) annotationNode;
						@SuppressWarnings("rawtypes")
						Vector veRealation = new Vector();
						veRealation = LibSBMLUtil.getMiriamsFromNode(veRealation, elem0, null);
						StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(
								new StringBuffer(), alias.getOriginalSpecies(), veRealation, true);
						XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
						alias.getOriginalSpecies().setAnnotation(annt);
						alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());
					}
				}
			}
		}

		return createdAliases;
	}
	
	/**
	 * First removes stored alias references from every protein, gene, RNA and antisense RNA,
	 * looking each up through sbModel by id. Then each alias is added to the biomolecule its mono
	 * property names. Aliases of other types are skipped. A missing biomolecule is fatal, except
	 * in debug mode, where it is logged and skipped.
	 */
	@SuppressWarnings("rawtypes")
	private void reassignReferredSpeciesAliasesToBiomolecules(SBModel sbModel, ListOf listOfProteins, ListOf listOfGenes, ListOf listOfRNAs, ListOf listOfAsRNAs, Vector aliases) throws java.lang.Exception 
	{
		// Index k selects the lookup: 0 protein, 1 gene, 2 RNA, 3 antisense RNA.
		ListOf[] listOfBiomolecules = {listOfProteins, listOfGenes, listOfRNAs, listOfAsRNAs}; 

		for (int k=0; k<listOfBiomolecules.length; k++) 
		{
			for (int i=0; i<listOfBiomolecules[k].size(); i++) 
			{
				SBase p = listOfBiomolecules[k].get(i);
				Vector reference = null;
					if (k==0) 
					{
						p = sbModel.getProtein(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else
					if (k==1) {
						p = sbModel.getGene(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else 
					if (k==2) {
						p = sbModel.getRNA(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else
					if (k==3) {
						p = sbModel.getAntiSenseRNA(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}

					for (int j=0; j<reference.size(); j++) 
					{
					  ((Biomolecule)p).removeReference((SpeciesAlias)reference.elementAt(j));
					}
				}
			}

	// Every alias here is expected to carry a MonoSpeciesShape and a MonoSpeciesProperty.
	for (int i=0; i<aliases.size(); i++) 
		{
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			
			MonoSpeciesShape monoShape = (MonoSpeciesShape)alias.getGFramedShape();
			MonoSpeciesProperty monoProp = (MonoSpeciesProperty)monoShape.getProperty();
			String type = monoProp.getType();
	
			Biomolecule bm = null;
			if (type.equals("PROTEIN")) {
						bm = monoProp.getProtein();
				}
			else if (type.equals("GENE")) {
				bm = monoProp.getGene();
			}
			else if (type.equals("RNA")) {
				bm = monoProp.getRNA();
			}
			else if (type.equals("ANTISENSE_RNA")) {
				bm = monoProp.getAntiSenseRNA();
			}
			else {
				continue;
			}
	
			if (bm==null) 
			{
				String message = "[" + this + ".reassignReferredSpeciesAliasesToBiomolecules()]: " +
						"Attached Biomolecule is null for id=" + alias.getName() +
						" type=" + type + ".";

					if (!Preference.isDebug) 
					{
					throw new java.lang.Exception (message);
					} 
					else {
					System.err.println(message);
					continue;
					}
				}
	
			bm.addReference(alias);
		}
	}

	/**
	 * Makes each alias an observer of the species reference annotations it stands for. Alias names
	 * must be unique. For reactants, products and modifiers alike, endpoints come from the base
	 * link and its add or modification links. Each endpoint claims a reference tagged with its own
	 * name or with an enclosing complex's name. Endpoints left unmatched get a new reference, and
	 * references left unclaimed are removed and the keys reindexed.
	 */
	private void attachSpeciesReferenceAnnotationsToSpeciesAlias(SBModel sbModel, Model model, ListOf listOfReactions, Vector aliases) throws Exception
	{
		// Duplicate alias names make name lookups ambiguous, so they are fatal unless in debug
		// mode.
		Vector duplicates = this.checkUniquenessOfIds(aliases);
		if (duplicates.size() > 0) {
			String message = "[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "ID(Name)s of elements are not unique. \n" + "Duplicates are: " + duplicates;
			if (!Preference.isDebug) throw new Exception(message);
			else System.err.println(message);
		}
		Object obj;
		for (int i = 0; i < listOfReactions.size(); i++) {
			Reaction r = (Reaction) listOfReactions.get(i);
			ReactionAnnotation anno = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
			ReactionLink baseLink = anno.getBaseLink();
			// A reaction with no base link gets a placeholder species as reactant and/or product,
			// and its cached annotation is removed so getAnnotation builds a fresh one from the
			// changed reaction.
			if (baseLink == null) {
				if (r.getNumReactants() == 0) {
					Species sp = model.createSpecies();
					sp.setId("newID_" + this.newId++);
					SpeciesReference ref = r.createReactant();
					ref.setSpecies(sp.getId());
				}
				if (r.getNumProducts() == 0) {
					Species sp = model.createSpecies();
					sp.setId("newID_" + this.newId++);
					SpeciesReference ref = r.createProduct();
					ref.setSpecies(sp.getId());
				}
				sbModel.getHashReactionAnnotation().remove(r.getId());
				anno = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
				baseLink = anno.getBaseLink();
			}
			// Copied, because add-reactant endpoints are appended below and must not reach the
			// link's own source list.
			Vector reactants = (Vector) baseLink.getSources().clone();
			// A base link with a gate takes its reactants from the gate's sources instead.
			if (baseLink.isBaseLinkGate()) reactants = (Vector) baseLink.getBaseLinkGateSource().clone();
			Vector products = (Vector) baseLink.getDistinations().clone();
			ReactionLink link;
			GLinkedLine gline;
			SpeciesAlias alias;
			// The start target of each add-reactant line is appended to the reactants. Products
			// likewise take the end target of each add-product line.
			List addReactantLinks = anno.getAddReactantLinks();
			for (int j = 0; j < addReactantLinks.size(); j++) {
				link = (ReactionLink) addReactantLinks.get(j);
				gline = (GLinkedLine) link.getSymbol();
				alias = (SpeciesAlias) gline.getStartTarget();
				reactants.add(alias);
			}
			List addProductLinks = anno.getAddProductLinks();
			for (int j = 0; j < addProductLinks.size(); j++) {
				link = (ReactionLink) addProductLinks.get(j);
				gline = (GLinkedLine) link.getSymbol();
				alias = (SpeciesAlias) gline.getEndTarget();
				products.add(alias);
			}
			// Modifiers are the sources of each modification link.
			Vector modifiers = new Vector();
			List modificationLinks = anno.getModificationLinks();
			for (int j = 0; j < modificationLinks.size(); j++) {
				link = (ReactionLink) modificationLinks.get(j);
				Vector sources = link.getSources();
				modifiers.addAll(sources);
			}

			/**
			 * Reactants
			 */
			List sbaseReactants = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfReactants())));
			// A count mismatch is only printed, and matching goes on.
			if (reactants.size() != sbaseReactants.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of reactants. " + "In (Reaction annotation, SpeciesReference)=(" + reactants.size() + "," + sbaseReactants.size() + ")"
						+ " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				reactants.size();
				sbaseReactants.size();
			}

			HashMap tempmap = new HashMap();
			SpeciesReference ref;
			SpeciesReferenceAnnotation refExt;
			ListIterator it, tempit = null;
			int tempitindex = 0;
			// Maps each reference to its starting index, since removals shift positions while the
			// annotation keys use the starting ones.
			tempit = sbaseReactants.listIterator(sbaseReactants.size());
			tempitindex = sbaseReactants.size() - 1;
			while (tempit.hasPrevious()) {
				ref = (SpeciesReference) tempit.previous();
				tempmap.put(ref, new Integer(tempitindex));
				tempitindex--;
			}
			// Endpoints run from last to first, each against references from last to first, and a
			// claimed reference is removed. For example, endpoints A and B with ref0 tagged A and
			// ref1 tagged B: B claims ref1, then A claims ref0.
			for (int j = reactants.size() - 1; j >= 0; j--) {
				alias = (SpeciesAlias) reactants.get(j);
				it = sbaseReactants.listIterator(sbaseReactants.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref, "Reactants", ((Integer) tempmap.get(ref)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					// A stored name that matches no alias aborts the whole method.
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					// An alias inside a complex also matches a reference tagged with any enclosing
					// complex.
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				// Only an endpoint without a match gets a new reference.
				if (found) continue;

				// No matching SpeciesReference: create a new one
				SpeciesReference sr = r.createReactant();
				// The new reference names the enclosing complex's species for an alias inside one,
				// otherwise the alias's own species. Its annotation is fetched at the last
				// reactant index, where createReactant appended it.
				Species original;
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {

					sr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias
						.addObserver((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, sr, "Reactants", (int) r.getListOfReactants().size() - 1, null));
			}
			// Unclaimed references are removed from the back, each at its starting index, with the
			// annotation keys above it shifted down. For example, with three reactants and ref1
			// unclaimed, the key 2 annotation moves to 1, element 1 is removed and key 2 is
			// dropped.
			if (sbaseReactants.size() > 0) {
				ListOf listOfReactants = r.getListOfReactants();
				it = sbaseReactants.listIterator(sbaseReactants.size());
				HashMap hashSpeciesReferenceReactantsAnnotation = sbModel.getHashSpeciesReferenceReactantsAnnotation();
				// The count after new references were added, used to bound the gap filling below.
				int originCount = (int) r.getNumReactants();
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref)).intValue();
					int k = 0;
					// Keys below the removed index stay, keys above it shift down by one, and a
					// missing annotation above it is fatal.
					for (int count = 0; count < listOfReactants.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ReactantSpeciesReference", k));
							}
							hashSpeciesReferenceReactantsAnnotation.put(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					// The stale top key is removed after each removal, so the keys again run 0 to
					// size - 1.
					listOfReactants.remove(index);
					hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), listOfReactants.size()));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				// Fills remaining key gaps: each empty slot k takes the next filled key from
				// startIndex on, which is then removed. For example, keys 0 and 2 with a count of
				// 3 become keys 0 and 1.
				for (int k = 0; k < originCount; k++) {
					obj = hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashSpeciesReferenceReactantsAnnotation.get(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), j));
							if (obj2 != null) {
								hashSpeciesReferenceReactantsAnnotation.put(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), k), obj2);
								hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}
			/**
			 * Products 
			 */
			List sbaseProducts = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfProducts())));
			// Products follow the same steps as reactants, against the product list and the
			// product annotation keys.
			if (products.size() != sbaseProducts.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of products. " + "In (Reaction annotation, SpeciesReference)=(" + products.size() + "," + sbaseProducts.size() + ")"
						+ " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				products.size();
				sbaseProducts.size();
			}

			tempmap = new HashMap();
			tempit = sbaseProducts.listIterator(sbaseProducts.size());
			tempitindex = sbaseProducts.size() - 1;
			while (tempit.hasPrevious()) {
				ref = (SpeciesReference) tempit.previous();
				tempmap.put(ref, new Integer(tempitindex));
				tempitindex--;
			}
			// Same backward matching as for reactants, using the product role in the annotation
			// lookup.
			for (int j = products.size() - 1; j >= 0; j--) {
				alias = (SpeciesAlias) products.get(j);
				it = sbaseProducts.listIterator(sbaseProducts.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref, "Products", ((Integer) tempmap.get(ref)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				if (found) continue;

				// No matching SpeciesReference: create a new one
				SpeciesReference sr = r.createProduct();
				Species original;
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {

					sr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias
						.addObserver((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, sr, "Products", (int) r.getListOfProducts().size() - 1, null));
			}
			// Same removal and reindexing as for reactants.
			if (sbaseProducts.size() > 0) {
				ListOf listOfProducts = r.getListOfProducts();
				it = sbaseProducts.listIterator(sbaseProducts.size());
				HashMap hashSpeciesReferenceProductsAnnotation = sbModel.getHashSpeciesReferenceProductsAnnotation();
				int originCount = (int) r.getNumProducts();
				while (it.hasPrevious()) {
					ref = (SpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref)).intValue();
					int k = 0;
					for (int count = 0; count < listOfProducts.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ProductSpeciesReference", k));
							}
							hashSpeciesReferenceProductsAnnotation.put(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					listOfProducts.remove(index);
					hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), listOfProducts.size()));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				for (int k = 0; k < originCount; k++) {
					obj = hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashSpeciesReferenceProductsAnnotation.get(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), j));
							if (obj2 != null) {
								hashSpeciesReferenceProductsAnnotation.put(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), k), obj2);
								hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}

			/**
			 * Modifiers
			 */
			List sbaseModifiers = new LinkedList(Arrays.asList(LibSBMLUtil.toArray(r.getListOfModifiers())));
			// Modifiers follow the same steps, with ModifierSpeciesReference objects and the
			// modifier annotation keys.
			if (modifiers.size() != sbaseModifiers.size()) {
				String message = "[ModelAnnotation.attachSpeciesReferenceAnnotationsToSpeciesAlias()] " + "Inconsistency in the number of modifiers. " + "In (Reaction annotation, ModifierSpeciesReference)="
						+ "(" + modifiers.size() + "," + sbaseModifiers.size() + ")" + " in reaction (id=" + r.getId() + ").";
				System.err.println(message);
				modifiers.size();
				sbaseModifiers.size();
			}

			tempmap = new HashMap();
			tempit = sbaseModifiers.listIterator(sbaseModifiers.size());
			tempitindex = sbaseModifiers.size() - 1;
			while (tempit.hasPrevious()) {
				ModifierSpeciesReference ref2 = (ModifierSpeciesReference) tempit.previous();
				tempmap.put(ref2, new Integer(tempitindex));
				tempitindex--;
			}

			ModifierSpeciesReference ref2;
			refExt = null;
			// refExt and ref2 are reset for every endpoint, so nothing is carried over from a
			// previous endpoint.
			for (int j = modifiers.size() - 1; j >= 0; j--) {
				ref2 = null;
				alias = (SpeciesAlias) modifiers.get(j);
				it = sbaseModifiers.listIterator(sbaseModifiers.size());
				boolean found = false;
				while (it.hasPrevious()) {
					ref2 = (ModifierSpeciesReference) it.previous();
					// Modifier annotations are looked up with a null role.
					refExt = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, ref2, null, ((Integer) tempmap.get(ref2)).intValue(), null);
					String tmpId = refExt.getTmpAliasId();
					SpeciesAlias aliasRef = (SpeciesAlias) this.getGElement(tmpId, aliases);
					if (aliasRef == null) throw new Exception("[" + this + ".attachSpeciesReferenceAnnotationsToSpeciesAlias] " + "Could not find SpeciesAlias id(name)= " + tmpId + " .");
					Vector vecContainers = CelldUtil.foundAllParentComplexNodes(alias);
					if (alias == aliasRef || (alias.isIncludedInComplex() && vecContainers.contains(aliasRef))) {
						// Match
						alias.addObserver(refExt);
						refExt.setTmpAliasId("");
						it.remove();
						found = true;
						break;
					}
				}
				if (found) continue;

				// No matching ModifierSpeciesReference: create a new one
				ModifierSpeciesReference msr = r.createModifier();
				Species original;
				if (alias.isIncludedInComplex()) {
					original = ((SpeciesAlias) alias.getContainer()).getOriginalSpecies();
				} else {
					original = alias.getOriginalSpecies();
				}
				try {
					msr.setSpecies(original.getId());
				} catch (Exception e) {

				}
				alias.addObserver((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, msr, null, (int) r.getListOfModifiers().size() - 1, null));
			}
			// Same removal and reindexing as for reactants, using the modifier keys.
			if (sbaseModifiers.size() > 0) {
				ListOf listOfModifiers = r.getListOfModifiers();
				it = sbaseModifiers.listIterator(sbaseModifiers.size());
				HashMap hashModifierSpeciesReferenceAnnotation = sbModel.getHashModifierSpeciesReferenceAnnotation();
				int originCount = (int) r.getNumModifiers();
				while (it.hasPrevious()) {
					ref2 = (ModifierSpeciesReference) it.previous();
					int index = ((Integer) tempmap.get(ref2)).intValue();
					int k = 0;
					for (int count = 0; count < listOfModifiers.size(); count++) {
						if (k == index) {
							k++;
						} else if (k > index) {
							SpeciesReferenceAnnotation an = (SpeciesReferenceAnnotation) hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), k));
							if (an == null) {
								throw new Exception(getSpeciesReferenceBuildErrMsg(r.getId(), "ModifierSpeciesReference", k));
							}
							hashModifierSpeciesReferenceAnnotation.put(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), k - 1), an);
							k++;
						} else {
							k++;
						}
					}
					listOfModifiers.remove(index);
					hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.
							getSpeciesReferenceModifierKey(r.getId(), listOfModifiers.size()));
				}

				// Fill in the empty spaces in HashMap
				int startIndex = 0;
				for (int k = 0; k < originCount; k++) {
					obj = hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
							getSpeciesReferenceModifierKey(r.getId(), k));
					if (obj == null) {
						if (startIndex < k) startIndex = k;
						for (int j = startIndex; j < originCount; j++) {
							Object obj2 = hashModifierSpeciesReferenceAnnotation.get(LibSBMLUtil.
									getSpeciesReferenceModifierKey(r.getId(), j));
							if (obj2 != null) {
								hashModifierSpeciesReferenceAnnotation.put(LibSBMLUtil.
										getSpeciesReferenceModifierKey(r.getId(), k), obj2);
								hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.
										getSpeciesReferenceModifierKey(r.getId(), j));
								startIndex = j;
								break;
							}
						}
					}
				}
			}
			tempmap.clear();
		}
		// Runs once, after all reactions are done, so each alias notifies its observers with the
		// final set of references.
		for (int i = 0; i < aliases.size(); i++) {
			SpeciesAlias alias = (SpeciesAlias) aliases.elementAt(i);
			alias.notifyObserver();
		}
	}

	/**
	 * @param v GElement
	 * @return Vector list of duplicated Id
	 */
	private Vector checkUniquenessOfIds(Vector v) {
		// Every repeat after the first is reported, so a name used three times appears twice.
		HashSet idSet = new HashSet();
		Vector duplicatedIds = new Vector();

		for (int i=0; i<v.size(); i++) {
			GElement elm = (GElement)v.elementAt(i);
			String id = elm.getName();
			if (idSet.contains(id)) duplicatedIds.addElement(id);
			idSet.add(id);
		}
		return duplicatedIds;
	}

	/**
	 * Returns BlockDiagramDialog which is refered by specified protein id.
	 *
	 * @param proteinId protein id
	 * @return JDialog
	 */
	public JDialog getBlockDiagramDialogByProteinId(String proteinId) {
		// Null before any dialog is stored, or for an unknown protein id.
		return blockDialogMapByProteinId != null ?
				(JDialog)blockDialogMapByProteinId.get(proteinId) : null;
	}

	/**
	 * Stores Block Diagram Dialog by protein id.
	 *
	 * @param proteinId protein id
	 * @param dialog block diagram dialog
	 */
	public void setBlockDiagramDialogByProteinId(String proteinId, JDialog dialog) {
		// The TreeMap is created on first store and keeps dialogs ordered by protein id.
		if (blockDialogMapByProteinId == null) blockDialogMapByProteinId = new TreeMap();
		blockDialogMapByProteinId.put(proteinId, dialog);
	}

	public void removeBlockDiagramDialog(String proteinId) {
		if (blockDialogMapByProteinId != null){
			blockDialogMapByProteinId.remove(proteinId);
		}
	}


	/**
	 * Returns BlockDiagramAnnotation.
	 * If <code>BlockDiagramAnnotation</code> is not available, builds one automatically.
	 * @return BlockDiagramAnnotation.
	 */
	public BlockDiagramAnnotation getBlockDiagramAnnotation() {
		// Built lazily from no nodes when no file supplied one, so callers always get an object.
		if (blockDiagramAnnotation == null) {
			blockDiagramAnnotation = BlockDiagramAnnotationBuilder.build(null);
		}
		return blockDiagramAnnotation;
	}

	/// The object to which this object belongs.
	public void setParentSBase(SBase sb) { parentModel = (Model)sb; }

	public ModelDescription getModelDescription(){
		return (modeldescription);
	}

	/**
	 * Null is replaced by an empty description, so modeldescription never becomes null through
	 * this setter.
	 */
	public void setModelDescription(ModelDescription md) {
		if (md == null) {
			this.modeldescription = new ModelDescription();
		} else {
			this.modeldescription = md;
		}
	}

	/*
	 * reinit moduledescription
	 */
	public void reInitModelDescription() {
		setModelDescription(null);
	}

	/**
	 * update the model description to a current date time
	 */
	public void updateModelDescriptionToCurrDataTimeInfo(boolean booleanCreated, boolean booleanModified){
		// Both dates get the same current time in W3CDTF form. A false flag leaves that date
		// unchanged.
		String strNow = ModelDescription.getCurrentTimeChangeToW3CDTF(null);
		if (booleanCreated) modeldescription.setFileCreatedDate(strNow);
		if (booleanModified) modeldescription.setFileModifiedDate(strNow);
	}

	/**
	 * get vect of pk list, creating it if needed
	 */
	private Vector<String> getVectPKList(){
		// Recreated on demand, so the stack is never null when used.
		if (vectPKList == null){
			vectPKList = new Vector<String>();
		}
		return (vectPKList);
	}

	/**
	 * get miriam annotation
	 * @param mdl
	 * @param modeldescription
	 * @param vecMiriamDatas
	 * @return
	 * <pre>
	 * <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" xmlns:dc="http://purl.org/dc/elements/1.1/" xmlns:dcterms="http://purl.org/dc/terms/" xmlns:vCard="http://www.w3.org/2001/vcard-rdf/3.0#" xmlns:bqbiol="http://biomodels.net/biology-qualifiers/" xmlns:bqmodel="http://biomodels.net/model-qualifiers/" >
	 * 		<rdf:Description rdf:about="#metaid_anyID">
	 * 			<dc:creator rdf:parseType=\"Resource\">
	 * 				<rdf:Bag>
	 * 					<rdf:li rdf:parseType=\"Resource\">
	 * 						<vCard:N rdf:parseType=\"Resource\">
	 * 							<vCard:Family>creatorFamilyName</vCard:Family>
	 * 							<vCard:Given>creatorGivenName</vCard:Given>
	 * 						</vCard:N>
	 * 						<vCard:EMAIL>creatorEMAIL</vCard:EMAIL>
	 * 						<vCard:ORG>
	 * 							<vCard:Orgname>Organization</vCard:Orgname>
	 * 						</vCard:ORG>
	 * 					</rdf:li>
	 * 				</rdf:Bag>
	 * 			</dc:creator>
	 * 			<dcterms:created rdf:parseType="Resource">
	 * 				<dcterms:W3CDTF>createdTime</dcterms:W3CDTF>
	 * 			</dcterms:created>
	 * 			<dcterms:modified rdf:parseType="Resource">
	 * 				<dcterms:W3CDTF>modifiedTime</dcterms:W3CDTF>
	 * 			</dcterms:modified>
	 * 			(miriam data)
	 * 		</rdf:Description>
	 * 	</rdf:RDF>
	 * </pre>
	 */
	public final static String makeModelDescriptionAnnotation(
					 Model mdl, ModelDescription modeldescription, Vector vecMiriamDatas){
		// Returns empty text for a null model, or when the description counts as empty and there
		// is no MIRIAM data. Otherwise one rdf:RDF block is built, whose Description is about the
		// model's metaid and holds creator, dates and MIRIAM relations, in that order, each only
		// when present.
		String strtAnnotationTmp = "";
		if (mdl == null) return strtAnnotationTmp;
		if (ModelDescription.isThisDataCanSeemAsNull(modeldescription) && (vecMiriamDatas == null || vecMiriamDatas.size() <= 0)) return strtAnnotationTmp;		
		String strMiriamInfo = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), 
														mdl, vecMiriamDatas, false).toString();
		String metaid = mdl.getMetaId();
		strtAnnotationTmp += "\n";
		strtAnnotationTmp += "\t<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\" xmlns:bqbiol=\"http://biomodels.net/biology-qualifiers/\" xmlns:bqmodel=\"http://biomodels.net/model-qualifiers/\" >";
		strtAnnotationTmp += "\n\t\t<rdf:Description rdf:about=\"#" + metaid + "\">";

		// Creator and dates are added only for a non-empty description. Each helper may still
		// return empty text for its own part.
		if (!ModelDescription.isThisDataCanSeemAsNull(modeldescription)){
			strtAnnotationTmp += makeModelCreatorDescription(modeldescription);
			strtAnnotationTmp += makeModelCreatedModifiedDescription(modeldescription);
		}

		if (vecMiriamDatas != null && vecMiriamDatas.size() > 0){
			strtAnnotationTmp += strMiriamInfo;		
		}

		strtAnnotationTmp += "\n\t\t</rdf:Description>";
		strtAnnotationTmp += "\n\t</rdf:RDF>";
		return (strtAnnotationTmp);
	}

	/**
	 * make Model Creator Description
	 * @param ModelDescription
	 * @return
	 * <pre>
	    <dc:creator rdf:parseType="Resource">
			<rdf:Bag>
				<rdf:li rdf:parseType="Resource">
					<vCard:N rdf:parseType="Resource">
						<vCard:Family>creatorFamilyName</vCard:Family>
						<vCard:Given>creatorGivenName</vCard:Given>
					</vCard:N>
					<vCard:EMAIL>creatorEMAIL</vCard:EMAIL>
					<vCard:ORG>
						<vCard:Orgname>Organization</vCard:Orgname>
					</vCard:ORG>
				</rdf:li>
			</rdf:Bag>
		</dc:creator>
	   </pre>
	 */
	public final static String makeModelCreatorDescription(ModelDescription modelDescription){
		String strtAnnotationTmp = "";
		// Returns empty text when the creator part counts as empty. Otherwise all four fields are
		// written and escaped, including blank ones.
		if (ModelDescription.isCreatorDescriptionOfThisDataCanSeemAsNull(modelDescription)) return strtAnnotationTmp;
		strtAnnotationTmp += "\n\t\t\t<dc:creator rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<rdf:Bag>";
		strtAnnotationTmp += "\n\t\t\t\t\t<rdf:li rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:N rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Family>" + StringTool.toEscape(modelDescription.getCreatorFamilyName()) + "</vCard:Family>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Given>" + StringTool.toEscape(modelDescription.getCreatorGivenName()) + "</vCard:Given>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t</vCard:N>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:EMAIL>" + StringTool.toEscape(modelDescription.getCreatorEMAIL()) + "</vCard:EMAIL>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:ORG>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Orgname>" + StringTool.toEscape(modelDescription.getCreatorOrganization()) + "</vCard:Orgname>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t</vCard:ORG>";
		strtAnnotationTmp += "\n\t\t\t\t\t</rdf:li>";
		strtAnnotationTmp += "\n\t\t\t\t</rdf:Bag>";
		strtAnnotationTmp += "\n\t\t\t</dc:creator>";
		return (strtAnnotationTmp);
	}

	/**
	 * make Model CreatedModified Description
	 * @param ModelDescription
	 * @return
	 * <pre>
	 * 		<dcterms:created rdf:parseType="Resource">
	 * 			<dcterms:W3CDTF>createdTime</dcterms:W3CDTF>
	 * 		</dcterms:created>
	 * 		<dcterms:modified rdf:parseType="Resource">
	 * 			<dcterms:W3CDTF>modifiedTime</dcterms:W3CDTF>
	 * 		</dcterms:modified>
	 * </pre>
	 */
	public final static String makeModelCreatedModifiedDescription(ModelDescription modelDescription){
		String strtAnnotationTmp = "";
		// Both date elements are written together once the check passes, and the dates are
		// inserted unescaped.
		if (ModelDescription.isCreatedModifiedDescriptionOfThisDataCanSeemAsNull(modelDescription)) return strtAnnotationTmp;
		strtAnnotationTmp += "\n\t\t\t<dcterms:created rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<dcterms:W3CDTF>" + modelDescription.getFileCreatedDate() + "</dcterms:W3CDTF>";
		strtAnnotationTmp += "\n\t\t\t</dcterms:created>";
		strtAnnotationTmp += "\n\t\t\t<dcterms:modified rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<dcterms:W3CDTF>" + modelDescription.getFileModifiedDate() + "</dcterms:W3CDTF>";
		strtAnnotationTmp += "\n\t\t\t</dcterms:modified>";
		return (strtAnnotationTmp);
	}
	/**
	 * Starts the search with a count of 0.
	 */
	public static final XMLNode getChildNodeUsingTagName(XMLNode baseNode, String strTagname){
		return (getChildNodeUsingTagName(baseNode, strTagname, 0));
	}
	/**
	 * Depth-first search for the first node whose name equals strTagname ignoring case. Only names
	 * in the description tag table can match. Returns null for a null node, a blank name, or a
	 * count of at least iMaxNest, which is 19 for the 16-row table.
	 */
	public static final XMLNode getChildNodeUsingTagName(XMLNode baseNode, String strTagname, int iCnt){
		if (iCnt >= iMaxNest) {
			return (null);
		}
		if (baseNode == null) return (null);
		if (strTagname == null || strTagname.trim().equals("")) return (null);
		// Matching uses the XMLNode name without prefix, so a search for creator finds dc:creator.
		if (checkXmlTagOfModelAnnotation(baseNode.getName()) != -1){
			if (strTagname.toLowerCase().equals(baseNode.getName().toLowerCase())){
				return (baseNode);
			}
		}
		XMLNode rtnNode = null;
		XMLNode rtnNodeTmp = null;
		int icnt = iCnt ++;
		for (int i=0;i<baseNode.getNumChildren();i++){
			rtnNodeTmp = getChildNodeUsingTagName(baseNode.getChild(i), strTagname,icnt);
			if (rtnNodeTmp != null){
				rtnNode = rtnNodeTmp;
				break;
			}
		}
		return (rtnNode);
	}

	 /**
	  * Returns the index of the first row equal to tag ignoring case, or -1. W3CDTF therefore
	  * gives 13, never 15.
	  */
	 public static final int checkXmlTagOfModelAnnotation(String tag){
		 if (tag == null) return (-1);
		 int rtnInt = -1;
		 for (int i=0;i<arrXmlTag_ModelDescriptionAnnotation.length;i++){
			 if (tag.toLowerCase().equals(arrXmlTag_ModelDescriptionAnnotation[i][0].toLowerCase())){
				 rtnInt = i;
				 break;
			 }
		 }
		 return (rtnInt);
	 }
	 /**
	  * Appends to buf an rdf:RDF block that merges description and MIRIAM data into an older
	  * annotation. Both calls in this class pass null for the old text and take the fresh-block
	  * branch. With old text, its Description keeps children other than creator, created, modified
	  * and MIRIAM relations, and the new ones are added. Returns false for null arguments or any
	  * exception.
	  */
	 public static final boolean resetModelDescriptionAnnotation(
			 Model mdl, StringBuffer buf, StringBuffer bufAnnotationOld,
			 ModelDescription mdscrpt, Vector vecMiriamDatas){

		 try{
			 if (mdl == null) return false;
			 if (buf == null) return false;
			 if (mdscrpt == null) return false;

			 int iDescriptionAnnotationStart = -1;
			 int iDescriptionAnnotationEnd = -1;
			 String strRdfAnnotationOld = null;
			 String strXmlNodeNew = "";
			 // Without old text, a fresh block is appended only when there is something to write,
			 // and the call reports success either way.
			 if (bufAnnotationOld == null || bufAnnotationOld.toString().trim().equals("")){
				 if (!ModelDescription.isThisDataCanSeemAsNull(mdscrpt) || (vecMiriamDatas != null && vecMiriamDatas.size() > 0)){
					 buf.append(makeModelDescriptionAnnotation(mdl, mdscrpt, vecMiriamDatas));
				 }
				 return (true);
			 }
			 String strBufAnnotationOld = new String(bufAnnotationOld.toString());
			 XMLNode xmlnodeRootOld = (XMLNode)XMLNode.convertStringToXMLNode(strBufAnnotationOld);
			 // When the whole old text does not parse, only its first rdf:RDF section is parsed,
			 // and the positions are kept so the result can be spliced back.
			 if (xmlnodeRootOld == null){
				 // fall back to parsing only the rdf:RDF block of the old annotation
				 iDescriptionAnnotationStart = strBufAnnotationOld.indexOf("<rdf:RDF");
				 iDescriptionAnnotationEnd = strBufAnnotationOld.indexOf("</rdf:RDF>");
				 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
					 strRdfAnnotationOld = strBufAnnotationOld.substring(iDescriptionAnnotationStart, iDescriptionAnnotationEnd + "</rdf:RDF>".length());
					 xmlnodeRootOld = (XMLNode)XMLNode.convertStringToXMLNode(strRdfAnnotationOld);
				 }
			 }

			 // All later merging works on this Description node. Without one, the new Description
			 // is added under the old root.
			 XMLNode xmlnodeChildDescription = getChildNodeUsingTagName(xmlnodeRootOld, "Description");

			 XMLNode xmlnodeChildCreator = null;
			 XMLNode xmlnodeChildCreated = null;
			 XMLNode xmlnodeChildModified = null;
			 String strXmlNodeCurrTmp = "";
			 String strXmlNodeCreatorTmp = "";
			 String strXmlNodeCreatedTmp = "";
			 String strXmlNodeModifiedTmp = "";
			 XMLNode nodeOldChildrenBak = new XMLNode();
			 XMLNode nodeTmp = null;
			 XMLNode newxmlnodeChildDescription = null;
			 if (xmlnodeChildDescription != null){
				 xmlnodeChildCreator = getChildNodeUsingTagName(xmlnodeChildDescription, "creator");
				 xmlnodeChildCreated = getChildNodeUsingTagName(xmlnodeChildDescription, "created");
				 xmlnodeChildModified = getChildNodeUsingTagName(xmlnodeChildDescription, "modified");
				 if (xmlnodeChildCreator != null){
					 strXmlNodeCreatorTmp = XMLNode.convertXMLNodeToString(xmlnodeChildCreator);
				 }
				 if (xmlnodeChildCreated != null){
					 strXmlNodeCreatedTmp = XMLNode.convertXMLNodeToString(xmlnodeChildCreated);
				 }
				 if (xmlnodeChildModified != null){
					 strXmlNodeModifiedTmp = XMLNode.convertXMLNodeToString(xmlnodeChildModified);
				 }
				 // keep old children that are neither creator/created/modified nor MIRIAM relations
				 for (long i=(long)xmlnodeChildDescription.getNumChildren() - 1;i>=0;i--){
					 // Old children are compared with the creator, created and modified nodes by
					 // their serialised text, so an identical copy counts as one of them.
					 strXmlNodeCurrTmp = XMLNode.convertXMLNodeToString(xmlnodeChildDescription.getChild(i));
					 if (!strXmlNodeCreatorTmp.equals(strXmlNodeCurrTmp) && 
							 !strXmlNodeCreatedTmp.equals(strXmlNodeCurrTmp) &&
							 !strXmlNodeModifiedTmp.equals(strXmlNodeCurrTmp)) {
						 XMLNode child = xmlnodeChildDescription.getChild(i);
						 String strTagName = child.getPrefix() + ":" + child.getName();
						 // A child whose prefix:name is a MIRIAM relation is not kept, since the
						 // new relations replace it.
						 if (!MIRIAM.vectEnumerationRelationOfMIRIAM.contains(strTagName)) {
							 nodeOldChildrenBak.addChild(xmlnodeChildDescription.getChild(i));
						 }
					 }
				 }
			 }
			 // With nothing new to write: without an old Description, the old text is appended
			 // unchanged; with one, only its kept children remain, and nothing is appended when
			 // none were kept.
			 if (ModelDescription.isThisDataCanSeemAsNull(mdscrpt) && (vecMiriamDatas == null || vecMiriamDatas.size() <= 0)){
				 if (xmlnodeChildDescription == null){
					 //add old to buffer

					 buf.append(bufAnnotationOld.toString());
				 } else {
					 //remove child but root
					 if (nodeOldChildrenBak.getNumChildren() > 0){
						 xmlnodeChildDescription.removeChildren();
						 //recover old children
						 for (int i=0;i<nodeOldChildrenBak.getNumChildren();i++){
							 try {
								 xmlnodeChildDescription.addChild(nodeOldChildrenBak.getChild(i));
							 } catch (Exception oErr){
								 //do nothing;
							 }
						 }
						 strXmlNodeNew = XMLNode.convertXMLNodeToString(xmlnodeRootOld);
						 // When only the rdf:RDF section was parsed, the rewritten block replaces
						 // that section inside the old text, so the text around it is kept.
						 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
							 strXmlNodeNew = strBufAnnotationOld.replace(strRdfAnnotationOld, strXmlNodeNew);
						 }
						 buf.append(strXmlNodeNew);
						 return (true);
					 }
				 }
			 } else {
				 // The new block is built by makeModelDescriptionAnnotation and searched for its
				 // creator, date and relation nodes.
				 XMLNode xmlnodeRootNew = (XMLNode)XMLNode.convertStringToXMLNode(makeModelDescriptionAnnotation(mdl, mdscrpt, vecMiriamDatas));

				 if (xmlnodeChildDescription != null){
					 nodeTmp = null;
					 //replace key nodes and remove others
					 xmlnodeChildDescription.removeChildren();
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "creator");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "created");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "modified");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 //add MIRIAM relation nodes
					 newxmlnodeChildDescription = getChildNodeUsingTagName(xmlnodeRootNew, "Description");
					 // Only children whose prefix:name is a MIRIAM relation are taken from the new
					 // Description.
					 for (long i=0;i<newxmlnodeChildDescription.getNumChildren();i++){
						 XMLNode childnode = (XMLNode)newxmlnodeChildDescription.getChild(i);
						 String strTagname1 = childnode.getPrefix() + ":" + childnode.getName();
						 if (MIRIAM.vectEnumerationRelationOfMIRIAM.contains(strTagname1)){
							 xmlnodeChildDescription.addChild(childnode);
						 }
					 }
					 //recover old children
					 for (int i=0;i<nodeOldChildrenBak.getNumChildren();i++){
						 try {
							 xmlnodeChildDescription.addChild(nodeOldChildrenBak.getChild(i));
						 } catch (Exception oErr){
							 //do nothing;
						 }
					 }
				 } else {
					 // Without an old Description, the new one is added under the old root,
					 // keeping the old content.
					 xmlnodeRootOld.addChild(getChildNodeUsingTagName(xmlnodeRootNew, "Description"));					
				 }	
				 strXmlNodeNew = XMLNode.convertXMLNodeToString(xmlnodeRootOld);
				 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
					 strXmlNodeNew = strBufAnnotationOld.replace(strRdfAnnotationOld, strXmlNodeNew);
				 }
				 buf.append(strXmlNodeNew);

			 }
		 } catch (Exception myErr){
			// Any failure returns false. Whatever was appended to buf before the failure stays
			// there.
			return (false);
		 }
		return (true);
	}

	/**
	 * For example, R1, ProductSpeciesReference and 2 give: Invalid [ProductSpeciesReference]
	 * (index:2) information of Reaction(id:R1) .
	 */
	private static final String getSpeciesReferenceBuildErrMsg(String id, String role, long i){
		return ("Invalid [" + role + "] (index:" + i + ") information of Reaction(id:" + id + ") .");
	}

	/**
	 * Returns the annotation text to show for an SBML object. For a model it is the copied foreign
	 * text plus a regenerated description block. For compartments, species and reactions it is the
	 * annotation's other text plus MIRIAM text rebuilt from the object. For anything else it is
	 * the raw annotation with the celldesigner extension removed. Null gives empty text.
	 */
	public static final String getAnnotationOfSBase(SBase sbase){
		if (sbase == null){
			return "";
		}
		if (sbase instanceof Model){
			ModelAnnotation ma = (ModelAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Model)sbase);
			StringBuffer strBuf = new StringBuffer();
			// Reads the model annotation's private buffer and description directly, since both are
			// fields of this class.
			strBuf.append(ma.bufAnnotation);
			resetModelDescriptionAnnotation((Model)sbase,strBuf,null,ma.modeldescription, vecData);

			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		} else if (sbase instanceof Compartment){
			// A compartment without an annotation object still gets its MIRIAM text.
			CompartmentAnnotation ca = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Compartment)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Compartment)sbase, vecData,true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		}  else if (sbase instanceof Species){
			SpeciesAnnotation ca = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Species)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Species)sbase, vecData, true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		}  else if (sbase instanceof Reaction){
			ReactionAnnotation ca = (ReactionAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Reaction)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Reaction)sbase, vecData, true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		} else {
			// Any other object type uses its raw annotation string with the celldesigner extension
			// removed.
			String strStrAnno = sbase.getAnnotationString();
			LibSBMLUtil.getAnnotation(sbase,null);
			String celldExt = LibSBMLUtil.removeCelldExtAnno(strStrAnno);
			return celldExt;
		}
	}


	/**
	 * Writes annotation text edited on a plugin object back to the SBML object. For models,
	 * compartments, plain species and reactions, blank text clears both the SBML annotation and
	 * the kept other text. Otherwise the plugin's MIRIAM entries become the SBML annotation, and
	 * the text outside rdf:RDF is kept. Other kinds only get MIRIAM text.
	 */
	public static final void setAnnotationOfSBase(PluginSBase psbase, SBase sbase, PluginKineticLaw parent) {
		if (psbase == null || sbase == null){
			return ;
		}
		if (sbase instanceof Model){
			String strAnnotation = psbase.getAnnotationString();
			ModelAnnotation ma = (ModelAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			if (ma == null){
				return ;
			}
			// Blank text also resets the model description and the copied foreign text.
			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setModelDescription(new ModelDescription());
				ma.bufAnnotation = new StringBuffer();
				sbase.setAnnotation("");
			}else{

				// Creator and dates are parsed from the plugin's text by plain string search.
				ModelDescription des = getDescriptionFromXMLNode(strAnnotation);
				ma.setModelDescription(des);

				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
				// The text outside rdf:RDF replaces the copied foreign text, so updateAnnotation
				// writes it back on the next save.
				ma.bufAnnotation = new StringBuffer(getOtherAnnotation(strAnnotation));
			}
		}else if (sbase instanceof Compartment){

			String strAnnotation = psbase.getAnnotationString();
			CompartmentAnnotation ma = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			if (ma == null){
				return ;
			}

			// Blank text clears the compartment's kept other text and its SBML annotation.
			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setOtherAnnotation(new StringBuffer());
				sbase.setAnnotation("");
			}else{
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());

				ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
			}
		}else if (sbase instanceof ModificationResidue){
			// Modification residues get only MIRIAM text and keep no other text.
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			sbase.setAnnotation(bufMiriam.toString());
		}else if (sbase instanceof Species){
			// Residues, binding regions and modification regions get only MIRIAM text. Other
			// species keep their non-RDF text in the species annotation.
			if (sbase instanceof ModificationResidue || sbase instanceof BindingRegion || sbase instanceof ModificationRegion){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
			}else{
				String strAnnotation = psbase.getAnnotationString();
				SpeciesAnnotation ma = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
				if (ma == null){
					return ;
				}
				if (strAnnotation == null || "".equals(strAnnotation.trim())){
					ma.setOtherAnnotation(new StringBuffer());
					sbase.setAnnotation("");
				}else{
					Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
					if (vecMiriam == null)
						vecMiriam = new Vector();
					StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
					sbase.setAnnotation(bufMiriam.toString());

					ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
				}
			}
		}else if (sbase instanceof Reaction){
			String strAnnotation = psbase.getAnnotationString();
			ReactionAnnotation ma = (ReactionAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			if (ma == null){
				return ;
			}
			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setOtherAnnotation(new StringBuffer());
				sbase.setAnnotation("");
			}else{
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
				ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
			}
		}else if (sbase instanceof KineticLaw){
			// A kinetic law is changed only when the plugin object is a PluginKineticLaw. The
			// MIRIAM text is enclosed with the parent reaction id.
			if (psbase instanceof PluginKineticLaw){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				String strReactionID = ((PluginKineticLaw)psbase).getParentReactionID();
				String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
				sbase.setAnnotation(rtn);
			}
		}else if (sbase instanceof  Parameter && parent != null){
			// A parameter passed with a kinetic-law parent uses that law's reaction id to enclose
			// its MIRIAM text.
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			String strReactionID = parent.getParentReactionID();
			String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
			sbase.setAnnotation(rtn);
		}else if (sbase instanceof  Parameter){
			// Without a parent argument, only a PluginParameter is handled. It is enclosed with
			// its parent SBase id when it has a parent reaction, and written plainly otherwise.
			if (psbase instanceof PluginParameter){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				if(((PluginParameter)psbase).getParentReaction() != null){
					String strReactionID = ((PluginParameter)psbase).getParentSBaseID();
					String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
					sbase.setAnnotation(rtn);
				}
				else{
					sbase.setAnnotation(bufMiriam.toString());
				}
			}
		}else{
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			sbase.setAnnotation(bufMiriam.toString());
		}
	}


	/**
	 * Extracts creator fields and dates by literal text search, so the vCard and dcterms prefixes
	 * and the exact created and modified start tags are required. A missing field becomes empty
	 * text.
	 */
	public static final ModelDescription getDescriptionFromXMLNode(String strNode){

		// Null or empty input returns null, not an empty description.
		if (strNode == null || "".equals(strNode)) return null;

		ModelDescription newDes = new ModelDescription();

		String strFamily = getVaule(strNode,"<vCard:Family>","</vCard:Family>");
		newDes.setCreatorFamilyName(strFamily);

		String strGiven = getVaule(strNode,"<vCard:Given>","</vCard:Given>");
		newDes.setCreatorGivenName(strGiven);

		String strOrgname = getVaule(strNode,"<vCard:Orgname>","</vCard:Orgname>");
		newDes.setCreatorOrganization(strOrgname);

		String strEmail = getVaule(strNode,"<vCard:EMAIL>","</vCard:EMAIL>");
		newDes.setCreatorEMAIL(strEmail);

		// Each date is searched for inside its own created or modified element's text, so one
		// W3CDTF value cannot be taken for the other date.
		String strCreateTime = getVaule(strNode,"<dcterms:created rdf:parseType=\"Resource\">","</dcterms:created>");

		String strCreateTimeValue = getVaule(strCreateTime,"<dcterms:W3CDTF>","</dcterms:W3CDTF>");
		newDes.setFileCreatedDate (strCreateTimeValue);

		String strModifiedTime = getVaule(strNode,"<dcterms:modified rdf:parseType=\"Resource\">","</dcterms:modified>");

		String strModifiedTimeValue = getVaule(strModifiedTime,"<dcterms:W3CDTF>","</dcterms:W3CDTF>");
		newDes.setFileModifiedDate(strModifiedTimeValue);

		return newDes;
	}


	/**
	 * Returns the text between the first splitValue1 and the following splitValue2. For example,
	 * <a>x</a> with markers <a> and </a> gives x.
	 */
	private static String getVaule(String strAnnotation, String splitValue1, String splitValue2){
		if (strAnnotation == null || "".equals(strAnnotation) || splitValue1 == null || "".equals(splitValue1) || splitValue2 == null || "".equals(splitValue2)){
			return "";
		}
		// Empty text when either marker is missing or any argument is null or empty.
		if (!strAnnotation.contains(splitValue1) || !strAnnotation.contains(splitValue2)){
			return "";
		}
		// The markers are passed to String.split, which treats them as regular expressions. The
		// tags used here contain no special characters.
		String str1[] = strAnnotation.split(splitValue1);
		if (str1.length > 1){
			String str2[] = str1[1].split(splitValue2);
			return str2[0];
		}
		return "";
	}

	// Returns the annotation text outside of the rdf:RDF block.
	public static String getOtherAnnotation(String strAnnotation){
		// Null or blank input gives empty text.
		if (strAnnotation == null || "".equals(strAnnotation.trim())){
			return "";
		}
		String strOtherAnnotation = "";
		// Keeps the text before the first <rdf:RDF and the text after the first </rdf:RDF>. For
		// example, <a/><rdf:RDF>x</rdf:RDF><b/> gives <a/><b/>.
		String annotationsStart[] = strAnnotation.split("<rdf:RDF");
		if (annotationsStart != null && annotationsStart.length > 0){
			strOtherAnnotation = annotationsStart[0];
		}

		// Without a closing tag, or with nothing after it, no tail is added. Text with no rdf:RDF
		// at all is returned whole.
		String annotationsEnd[] = strAnnotation.split("</rdf:RDF>");
		if (annotationsEnd.length >= 2){
			String strOtherAnnotationTem = annotationsEnd[1];
			strOtherAnnotation += strOtherAnnotationTem ;
		}
		return strOtherAnnotation;
	}


}

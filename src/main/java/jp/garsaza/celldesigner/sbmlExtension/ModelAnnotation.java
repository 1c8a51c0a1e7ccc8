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

/**
 * Reads and writes the model-level CellDesigner annotation. Proteins, genes, RNAs and antisense
 * RNAs are parsed into lists and id maps. Alias, group and layer nodes are only stored.
 * Unrecognised top-level elements are rebuilt as text in bufAnnotation, and vCard/dcterms values
 * found there go into modeldescription.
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
    public static final int iBadXmlTag = -1;
    private double modelVersion = 0.0;
    private Dimension size = new Dimension(0, 0);
    private GStructure gStructure = null;
    private Model parentModel = null;
    private static final SpecInfo sbmlSpec = new SpecInfo();
    private ListOf listOfProteins;
    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;
    private HashMap hashProtein;
    private HashMap hashRNA;
    private HashMap hashGene;
    private HashMap hashAntiSenseRNA;
    private Node nodeListOfIncludedSpecies = null;
    private Node nodeListOfComplexSpeciesAliases = null;
    private Node nodeListOfAliases = null;
    private Node nodeListOfCompartmentAliases = null;
    private Node nodeListOfGroups = null;
    private Node nodeLayers = null;
    private TreeMap blockDialogMapByProteinId;
    private BlockDiagramAnnotation blockDiagramAnnotation;
    public static final double MODEL_VERSION = 4.0;
    public static final String NS_CELLDESIGNER = "celldesigner";
    public static String inputNamespace = NS_CELLDESIGNER;
    public static String outputNamespace = NS_CELLDESIGNER;
    public static final String URI_CELLDESIGNER =
            "http://www.sbml.org/2001/ns/celldesigner";
    private ModelDescription modeldescription = new ModelDescription();
    private Vector<String> vectPKList = new Vector<String>();
    private static SpecInfo specInfo = new SpecInfo();
    private StringBuffer bufAnnotation = new StringBuffer();
    private HashMap hashLocalNS = new HashMap();

    private Exception exception = null;
    private boolean isProgressShowing = true;
    private int newId = 0;

    /**
     * The lists and maps start empty and readDOMTree only appends to them. Reading twice into one
     * instance keeps the entries from both reads.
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
     * The order must match getAttributeNames: width first, then height, as decimal strings.
     */
    public String[] getAttributeValues() {
        return new String[]{
                new StringBuilder(String.valueOf(size.width)).toString(),
                new StringBuilder(String.valueOf(size.height)).toString()};
    }

    /**
     * Both width and height must be non-zero. A size of 0 x 300 counts as no value unless a
     * GStructure with at least one atom is present.
     */
    public boolean hasValue() {
        if (gStructure == null)
            return (size.width != 0 && size.height != 0) ? true : false;
        else
            return (size.width != 0 && size.height != 0)
                    || gStructure.getAtoms().size() > 0 ? true : false;
    }

    public void readDOMTree(Element elem) throws Exception {
        reInitModelDescription();
        getOutputNamespace();

        NodeList childlistTop = elem.getChildNodes();
        NodeList childlistCellD = null;
        NodeList childlist = null;
        // Two passes at most. The first pass covers the children of elem. The second covers the
        // children of celldesigner:extension, if one was found.
        int iLoopMaxTimes = 2;
        int iLoopMax = iLoopMaxTimes;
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
                    // The extension is recognised by its literal prefix, while the branch below
                    // uses the namespace URI. An extension element bound to another prefix falls
                    // to that branch, where "extension" matches no tag and is skipped. If several
                    // extensions exist, only the last one's children are walked on the second
                    // pass.
                    childlistCellD = child.getChildNodes();
                    if (childlistCellD != null && childlist.getLength() > 0) {
                        bCellDVerMaxThan401 = true;
                    } else {
                        throw new Exception();
                    }

                } else if ((child.getNodeType() == Node.ELEMENT_NODE) &&
                        (URI_CELLDESIGNER.equals(child.getNamespaceURI()))) {
                    Element celldesignerExpansion = (Element) child;
                    String tag = celldesignerExpansion.getLocalName();

                    // Reads the first child's text. A value that is not a number is ignored and
                    // leaves the previous modelVersion in place.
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
                        // A missing attribute reads as "" and gives 0. A value that is not an
                        // integer throws NumberFormatException out of readDOMTree.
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
                        // Only the last element of each of these kinds is kept. A repeated list
                        // replaces the earlier node.
                        nodeListOfIncludedSpecies = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfCompartmentAliases")) {
                        nodeListOfCompartmentAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals(
                            "listOfComplexSpeciesAliases")) {
                        nodeListOfComplexSpeciesAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfSpeciesAliases")) {
                        nodeListOfAliases = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfGroups")) {
                        nodeListOfGroups = celldesignerExpansion;
                        // ここではパースしない。
                    } else if (tag.equals("listOfProteins")) {
                        NodeList nodeList = celldesignerExpansion.getChildNodes();

                        for (int j = 0; j < nodeList.getLength(); j++) {
                            Node n = nodeList.item(j);

                            // Only elements in the CellDesigner namespace with the exact local
                            // name are read. Other children, including text, are skipped.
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
                                    // A duplicate id replaces the earlier entry in the map, while
                                    // the list keeps both objects.
                                    hashProtein.put(p.getId(), p);
                                }
                            }
                        }
                    } else if (tag.equals("listOfGenes")) {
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
                        nodeLayers = child;
                    }
                } else if (iLoopMax == iLoopMaxTimes && child.getNodeType() == Node.ELEMENT_NODE) {
                    // other top-level elements are copied verbatim into bufAnnotation
                    for (int k = 0; k < elem.getAttributes().getLength(); k++) {
                        Node n2 = elem.getAttributes().item(k);
                        if (n2.getNodeName().indexOf("xmlns:") != -1) {
                            hashLocalNS.put(n2.getLocalName(), n2.getNodeValue());
                        }
                    }

                    Element celldesignerExpansion = (Element) child;
                    String tag = celldesignerExpansion.getLocalName();
                    if (celldesignerExpansion.getPrefix() != null) {
                        bufAnnotation.append("<" + celldesignerExpansion.getPrefix() + ":" + tag);
                    } else {
                        bufAnnotation.append("<" + tag);
                    }
                    NamedNodeMap map = celldesignerExpansion.getAttributes();
                    // A start tag with no attributes ends with ">" and no newline. With
                    // attributes, ">\n" is written after the last one, so <a x="1"> becomes <a
                    // x="1">\n.
                    if (map.getLength() == 0) {
                        bufAnnotation.append(">");
                    }
                    for (int k = 0; k < map.getLength(); k++) {
                        Node n = map.item(k);
                        bufAnnotation.append(" " + n.getNodeName() + "=\"" + n.getNodeValue() + "\"");
                        if (k + 1 >= map.getLength()) {
                            bufAnnotation.append(">\n");
                        }
                    }
                    readSomeAnnotation(celldesignerExpansion);
                    if (celldesignerExpansion.getPrefix() != null) {
                        bufAnnotation.append("</" + celldesignerExpansion.getPrefix() + ":" + tag + ">\n");
                    } else {
                        bufAnnotation.append("</" + tag + ">\n");
                    }
                }
            }
            // continue runs the loop update, which lowers iLoopMax a second time. The count goes 2
            // to 1 here and then to 0 before the second pass. After that pass it reaches -1 and
            // the loop breaks.
            if (bCellDVerMaxThan401) {
                iLoopMax--;
                if (iLoopMax > 0) {
                    continue;
                }
            }
            break;
        }

        // The block diagram is built from the extension's children when an extension was found.
        // Otherwise it is built from the top-level children.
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
     * Recursively copies parent's subtree into bufAnnotation, with the same start-tag format as
     * readDOMTree. Recursion depth follows the XML nesting depth. At the same time it feeds the
     * pending-key list used to fill modeldescription.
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
                    bufAnnotation.append(" " + n.getNodeName() + "=\"" + n.getNodeValue() + "\"");
                    if (k + 1 >= map.getLength()) {
                        bufAnnotation.append(">\n");
                    }
                }
                // Matching uses the prefix text, compared case-insensitively, not the namespace
                // URI. Elements without a prefix, or bound to another prefix, are never
                // recognised. The key is pushed before the children are read, and a closing tag
                // never removes it. Only a consumed text node does.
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
                readSomeAnnotation((Element) anyNode);
                if (anyElement.getPrefix() != null) {
                    bufAnnotation.append("</" + anyElement.getPrefix() + ":" + tag + ">\n");
                } else {
                    bufAnnotation.append("</" + tag + ">\n");
                }
            } else if (anyNode.getNodeValue() != null &&
                    !anyNode.getNodeValue().equals("") &&
                    !anyNode.getNodeValue().equals("\n")) {

                // the text belongs to the innermost pending tag
                Vector vectPKlist = getVectPKList();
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
                            // A date needs two keys: "created" or "modified", followed by W3CDTF.
                            // For dcterms:created containing dcterms:W3CDTF with text T, the list
                            // ends [..., created, W3CDTF] with s = n. W3CDTF is removed at n-1,
                            // then created is found at n-2, which stays valid because n-2 < n-1. T
                            // becomes the created date and created is removed too. If the entry
                            // below is neither key, T is dropped and that entry stays.
                            vectPKlist.remove(s - 1);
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
                // The text is copied whether or not it was used as a model description value.
                bufAnnotation.append(anyNode.getNodeValue());
            }
        }
    }


}

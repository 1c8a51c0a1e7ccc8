package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.util.Debug;
import jp.caldatra.util.NameSpace;
import jp.garsaza.celldesigner.ComplexSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelAnnotation implements Any {
    private static final SpecInfo sbmlSpec = new SpecInfo();

    private ListOf listOfGenes;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;
    private HashMap hashRNA; // hash for searching RNA annotation from the list of RNAs
    private HashMap hashGene;
    private HashMap hashAntiSenseRNA;

    // DOM node of <includedSpecies>, parsed later into species
    private Node nodeListOfIncludedSpecies = null;




    private Vector createReactionLinks(
        SBModel sbModel
        , String tagName
        , Vector createdSpeciesAliases
        , Reaction r) {
        Vector createdLinks = new Vector();

        ReactionAnnotation rExt = (ReactionAnnotation) LibSBMLUtil.getAnnotation(sbModel, r, null);
        String name = r.getName();
        // An unnamed reaction takes its id as its name, and the name is written back to the
        // reaction as well as to its annotation.
        if (name.equals("")) {
            name = r.getId();
            r.setName(name);
        }
        rExt.setReactionName(name);

        ListOf listOfReactants = r.getListOfReactants();
        ListOf listOfProducts = r.getListOfProducts();
        ListOf listOfModifiers = r.getListOfModifiers();

        // Links are built only when there is at least one reactant and one product. Otherwise an
        // empty vector is returned and any modifiers are left without links.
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
            // GLinkedLine keeps its default crease point count as a static setting, so it is saved
            // here and must be restored once the base symbol has been made.
            int originalDefaultCreasePoints =  GLinkedLine.getDefaultCreasePointNumber();
            // Both aliases are checked for null so that a reaction with no alias on either side is
            // not taken as a loop. Only a reaction whose first reactant and first product map to
            // the same alias gets the three crease points.
            if ( ralias != null  && ralias == palias){
                cyclic = true;
                GLinkedLine.setDefaultCreasePointNumber(3);
            }

            // The base link and its symbol are created while the temporary crease count is in
            // force. Their edit points depend on it, and the cyclic layout further down moves
            // exactly three of them.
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

            baseLink.setParentReaction(r);
            baseLink.setName(r.getId());
            String code = symbol.getCode();
            GLinkedShape linkedShape = (GLinkedShape) baseLink.getSymbol();
            linkedShape.setColor(ReactionColorScheme.getColor(code));
            linkedShape.setLineWidth(ReactionColorScheme.getLineWidth(code));
            // A species without a created alias leaves that end of the base link unattached. The
            // link is still recorded on the annotation and returned.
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
            // When the annotation holds a description resource node, the reaction's own annotation
            // is rebuilt from the MIRIAM entries read from that node.
            Node tempNode = rExt.getnodesResourceOfDescription();
            if( tempNode != null) {
                // to read miriam header
                Vector vecResource = LibSBMLUtil.getMiriamsFromNode(new Vector(),(Element)tempNode,null);
                StringBuffer buf = LibSBMLUtil.getMiriamValueFromMiriams( new StringBuffer(),r, vecResource, true );
                XMLNode annotation = XMLNode.convertStringToXMLNode( buf.toString() );
                r.setAnnotation(annotation);
                r.setAnnotation(buf.toString());

            }

            rExt.setType("STATE_TRANSITION");

            rExt.setBaseLink(baseLink);
            createdLinks.add(baseLink);

            // The three edit points of the loop are laid out around the alias centre. For a frame
            // at x=100, y=200, width 80, height 40, the centre is (140, 220) and the points go to
            // (200, 220), (200, 180) and (140, 180).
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
                SpeciesReference ref = (SpeciesReference) listOfReactants.get(i);
                String id = ref.getSpecies();
                SpeciesAlias alias = getSpeciesAlias(id, createdSpeciesAliases);
                if (alias != null) {
                    ((SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(
                        sbModel, r, ref, "Reactants", i, null)).setTmpAliasId(alias.getName());

                    SBSymbol sb = SBFactory.createSymbol("ADD_REACTANT");
                    // The source and destination sizes of the link are taken from its symbol, so
                    // the link matches whatever the symbol type declares.
                    ReactionLink link = new ReactionLink(((ReactionSymbol) sb).sourceSize(),
                                                         ( (ReactionSymbol) sb).destinationSize());
                    try {
                        link.setSymbol(sb);
                    } catch (Exception e) {
                    }
                    link.setParentReaction(r);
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

            // Modifiers have no base-link role, so all of them from index 0 become CATALYSIS links
            // into the base link, named with "m". The annotation lookup passes null as the list
            // name for this case.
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
            return createdLinks;

        }
    }

    /**
     * This is a linear search by the id of each alias's original species, and the first match
     * wins. It returns null when no alias matches, and callers skip that species.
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
        HashMap geneMap = new HashMap();
        HashMap rnaMap = new HashMap();
        HashMap aRnaMap = new HashMap();

        // Ids for each kind are assigned through its own NameSpace, using the prefix gn, rn or
        // arn.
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
            // Properties of any type other than GENE, RNA or ANTISENSE_RNA are passed over without
            // an id.
            if (property instanceof MonoSpeciesProperty) {
                MonoSpeciesProperty monoProperty = (MonoSpeciesProperty) property;
                String type = monoProperty.getType();
                String name = monoProperty.getName();
                if (type.equals("GENE")) {
                    // An empty name cannot serve as a key, so it aborts the whole build with an
                    // exception naming the species.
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
            else if (property instanceof ComplexSpeciesProperty) {
                Vector entries = ( (ComplexSpeciesProperty) property).getReadingEntries();
                for (int j = 0; j < entries.size(); j++) {
                    // Each reading entry is an Object array whose element 2 is the
                    // MonoSpeciesProperty of one component of the complex.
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
                        // geneMap, rnaMap and aRnaMap are shared with the single-species branch
                        // above, so a component reuses an id already given to a standalone species
                        // of the same name.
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
        if (Preference.isDebug) {
            System.out.println("\n+++buildlIncludedSpeciesByDOMTree");
        }

        if (nodeListOfIncludedSpecies == null) {
            return;
        }
        NodeList children = nodeListOfIncludedSpecies.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node n = children.item(j);
            // Only element children in the CellDesigner namespace with local name "species" are
            // read. Text, comments and other elements are skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") == false) {
                continue;
            }
            if (n.getLocalName().equals("species") == false) {
                continue;
            }
            // The species is created in the model before its content is read. If reading fails,
            // the message is logged and the created species is kept while the loop goes on to the
            // next element.
            Species species = model.createSpecies();
            try {
                LibSBMLUtil.readDOMTree(species, (Element) n, sbmlSpec);
            }
            catch (Exception e) {
                DebugPrinter.println(1, "ModelAnnotation-readingList-catch reading <species> : " + e.getMessage() +", skip");
            }
        }
    }
}

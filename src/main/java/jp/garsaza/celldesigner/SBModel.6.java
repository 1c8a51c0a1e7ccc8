package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {
    private SBModelFrame sbframe;

    private SBFactory factory;
    private SBMLPanelLists sbmlPanelLists;
    private Model model;
    private GStructure gStructure;
    private PluginReaction backPluginReaction = null;

    private GLinkPositionInfo[] tempLinkPoints;
    private GLinkedShape tempGLinkedShape;

    private Vector templistOfModifierLinkAnchor;
    private Vector tempListOfModifierLinkPoints;
    private Vector tempListOfAddReactantLinkPoints;
    private Vector tempListOfAddReactantGLinkedShape;
    private Vector tempListOfAddProductLinkPoints;
    private Vector tempListOfAddProductGLinkedShape;

    private Vector tempListOfGLogicGateLinkPoints;
    private Vector tempListOfGLogicGateGLinkedShape;
    private Vector tempListOfGLogicGateStartPoint;
    private Vector tempListOfGLogicGateChildrenLinkPoints;
    private Vector tempListOfGLogicGateChildrenGLinkedShape;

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
}

package jp.garsaza.celldesigner;
import java.util.HashMap;
import java.util.Vector;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

/**
 * SBModel listens to changes of the graphical structure and keeps the SBML model in step with them.
 * It also holds the lists of proteins, genes and RNAs of the model.
 */
public class SBModel
    implements GStructureListener
{
    //
    // Static Fields
    //
    /**
     * list of deleted model elements
     */
    static Vector<SBase> referredSBase = new Vector<SBase>();


    //
    // Fields
    //

    /**
     * frame used to show error messages
     */
    private SBModelFrame sbframe;

    private SBMLPanelLists sbmlPanelLists;

    /**
     * ListPanel for a list of SBML element : protein, gene,rna
     */
    private SBaseListPanel proteinListPanel, geneListPanel, rnaListPanel;

    /**
     * SBML model object
     */
    private Model model;

    /**
     * GStructure for SBML_Species modification graphics
     */
    private GStructure gStructure;

    /**
     * ListOf elements for SBML_Protein, SBML_Gene, SBML_RNA
     */
    private ListOf listOfProteins, listOfGenes, listOfRNAs;

    /**
     * namespace for SBML_Protein, SBML_Gene, SBML_RNA
     */
    private SBModelNamespace namespace;

    // if this is running in cell designer application, it is true
    private boolean isInCellDesignerApplication = true;

    /**
     * Each reference annotation is stored under a key made from the reaction id and the
     * reference's position in its list. Removing a reference therefore shifts these keys.
     */
    private HashMap hashSpeciesReferenceReactantsAnnotation;
    private HashMap hashSpeciesReferenceProductsAnnotation;
    private HashMap hashModifierSpeciesReferenceAnnotation;

    private HashMap hashProtein; // key=protein's id value=protein
    /**
     * Notes are stored by protein id. The key is cleared when a protein from pasted content takes
     * that id.
     */
    private HashMap hashProteinNotes;
    private HashMap hashRNA;
    private HashMap hashRNANotes;
    private HashMap hashGene;
    private HashMap hashGeneNotes;
    /**
     * When set, newly registered proteins, genes and RNAs drop any notes entry already stored
     * under their id.
     */
    public boolean isPastedFromOtherSBModel = false;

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



}

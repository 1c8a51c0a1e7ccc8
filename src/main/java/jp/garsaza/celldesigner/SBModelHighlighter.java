/*
 * Keeps the model's graph canvas, its SBML list panels, the protein/gene/RNA/antisense-RNA panels,
 * the tree and the math editors in step, so that selecting something in one place selects the
 * matching items in the others. Graph selections arrive through elementSelected and
 * elementsSelected, which map each alias or link to an index in a list panel. List selections
 * arrive through the inner highlighters, which act as SBaseListPanelListener callbacks: they
 * select or scroll to aliases on the GStructure and push an ObservableAspect to every registered
 * MathEditPanel. Two flags stop each direction from echoing back into the other. setSBModelFrame
 * must be called before any event arrives, because most handlers go through sbframe.
 */
package jp.garsaza.celldesigner;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.util.StopWatch;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.EventDialog;
import jp.garsaza.sbml.util.KineticLawDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.MathEditor;
import jp.garsaza.sbml.util.ObservableAspect;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import jp.garsaza.sbml.util.SpeciesListPanel;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * This class manages highlight linkage for SBModelFrame
 * The linkage contains that between mathmaticl expression and GUI components.<br>
 *
 */
public class SBModelHighlighter {
    
    /**
     * Frame that owns the canvas; it stays null until setSBModelFrame is called, and dispose sets
     * it back to null.
     */
    private SBModelFrame sbframe;
    private Model model;
    /**
     * Graph structure of this model; handlers compare it by identity with the current model's
     * structure to ignore events meant for another open model.
     */
    private GStructure gStructure;
    /**
     * Highlighters for species, compartments, reactions and parameters; each one listens to one
     * SBML list panel.
     */
    SpeciesHighlighter sh;
    CompartmentHighlighter ch;
    ReactionHighlighter rh;
    ParameterHighlighter ph;
    /**
     * Set while this code changes the selection on gStructure, so that elementSelected and
     * elementsSelected ignore the resulting canvas events and do not push the selection back into
     * the lists.
     */
    private boolean isSelectingStructureByMe = false;
    SBMLPanelLists sbmlPanelLists;
    /**
     * Highlighters for the protein, gene, RNA and antisense-RNA panels; each holds the type string
     * that is passed to the frame's lookups.
     */
    BaseHightlighter proteinH;
    BaseHightlighter geneH;
    BaseHightlighter ranH;
    BaseHightlighter antiRNAH;
    SBaseListPanel proteinListPanel;
    SBaseListPanel geneListPanel;
    SBaseListPanel rnaListPanel;
    SBaseListPanel antisensernaListPanel;
    MyTreePanel mytree;

    /**
     * Gathers the math editors from fixed dialog slots and builds one highlighter per list panel.
     * All highlighters except the reaction one register every collected MathEditPanel as an
     * observer. Every list panel gets its highlighter as a listener.
     */
    public SBModelHighlighter(Model model, GStructure gStructure, SBMLPanelLists sbmlPanelLists,SBaseListPanel proteinListPanel,SBaseListPanel geneListPanel,SBaseListPanel rnaListPanel,SBaseListPanel antisensernaListPanel,MyTreePanel mytree) {
        this.sbmlPanelLists = sbmlPanelLists;
        this.proteinListPanel = proteinListPanel;
        this.geneListPanel = geneListPanel;
        this.rnaListPanel = rnaListPanel;
        this.antisensernaListPanel = antisensernaListPanel;
        this.mytree = mytree;
        
        this.model = model;
        this.gStructure = gStructure;
        
        
        //for species
        Vector mathEditors = new Vector();
        // The casts to ReactionDialog and EventDialog assume those exact dialog classes sit in
        // these slots; any other class throws ClassCastException here.
        ReactionDialog rd = (ReactionDialog)sbmlPanelLists.getElementDialog(6);
        
    	mathEditors.addElement(rd.getSBaseListPanel(0).getElementDialog());
    	mathEditors.addElement(rd.getSBaseListPanel(1).getElementDialog());
    	mathEditors.addElement(rd.getKineticLawDialog());
        mathEditors.addElement(sbmlPanelLists.getElementDialog(0));
    	mathEditors.addElement(sbmlPanelLists.getElementDialog(5));
                  
        EventDialog ed = (EventDialog)sbmlPanelLists.getElementDialog(7);
        mathEditors.addElement(ed);
        mathEditors.addElement(ed.getSBaseListDialog(0).getElementDialog());
        
        mathEditors.addElement(sbmlPanelLists.getElementDialog(16));
        mathEditors.addElement(sbmlPanelLists.getElementDialog(17));
    	
        // The species highlighter listens both to the species list panel and to the first list
        // panel inside the kinetic-law dialog. A selection made in either panel drives the canvas.
        sh = new SpeciesHighlighter(sbmlPanelLists.getSBaseListPanel(3)
              ,((KineticLawDialog)rd.getKineticLawDialog()).getSBaseListPanel(0)
                , mathEditors);
        //for compartments
        ch = new CompartmentHighlighter(sbmlPanelLists.getSBaseListPanel(2)
           , mathEditors);
        
        //for reaction
        rh = new ReactionHighlighter(sbmlPanelLists.getSBaseListPanel(6));
        
        //for parameter
        ph = new ParameterHighlighter(sbmlPanelLists.getSBaseListPanel(4), mathEditors);
        //for protein
        proteinH= new BaseHightlighter(proteinListPanel,mathEditors,"Protein");
        //for gene
        geneH= new BaseHightlighter(geneListPanel,mathEditors,"Gene");
        //for RNA
        ranH= new BaseHightlighter(rnaListPanel,mathEditors,"RNA");

       //for AntiRNA
        antiRNAH= new BaseHightlighter(antisensernaListPanel,mathEditors,"AntiSenseRNA");

        
    }
    /**
     * Sets SBModelFrame to this class.
     */
    public void setSBModelFrame(SBModelFrame sbframe){
        this.sbframe = sbframe;
    }
    /**
     * Disposes all resources used by this object.
     */
    public void dispose(){
        //for species
        sh.dispose();
        //for compartment
        ch.dispose();
        //for reaction
        rh.dispose();
        //for parameter
        ph.dispose();        
        //for protein
        proteinH.dispose();
        //for gene
        geneH.dispose();
        //for RNA
        ranH.dispose();
       //for AntiRNA
        antiRNAH.dispose();  
        
        // Dropping the references after dispose means any later call on this object fails with a
        // NullPointerException rather than acting on a disposed model.
        sh = null;
        ch = null;
        rh = null;
        ph = null;
        proteinH = null;
        geneH = null;
        ranH = null;
        antiRNAH = null;
        
        model = null;
        gStructure = null;
        sbframe = null;
        
    }
    /**
     * When graph elements are selected,
     * programs determine what dialogs are shown for highlighting.
     * @param element the selected graph element.
     */
    public void elementSelected(GElement element){
        // A canvas selection made by this class itself must not be mapped back onto the lists.
        if(isSelectingStructureByMe){
            return;
        }
        // Clears the earlier list selections before the new element is applied, so only one kind
        // of element stays highlighted in the lists. The parameter panel is not cleared.
        sh.clearHighlightDialog();
        ch.clearHighlightDialog();  
        
        proteinH.clearHighlightDialog();
        geneH.clearHighlightDialog();
        ranH.clearHighlightDialog();
        antiRNAH.clearHighlightDialog();

        
        rh.clearHighlightDialog();
        // A null element still clears the lists, which acts as "nothing selected".
        if(element == null)return;
        //for species
        if(element instanceof SpeciesAlias){
            sh.highlightDialog((SpeciesAlias)element);
        }
        //for compartments
        if(element instanceof CompartmentAlias){
            ch.highlightDialog((CompartmentAlias)element);
        }
        //for ReactionLink
        if(element instanceof ReactionLink){
            rh.highlightDialog((ReactionLink)element);
        }
    }
    /**
     * When graph elements are selected,
     * programs determine what dialogs are shown for highlighting.
     * @param elements a vector of the selected graph elements.
     */
    public void elementsSelected(Vector elements){
        if(isSelectingStructureByMe){
            return;
        }
        // An empty or null vector clears only the species, compartment and reaction lists, and not
        // the four protein-type panels.
        if(elements == null || elements.size() == 0){
            sh.clearHighlightDialog();
            ch.clearHighlightDialog();
            rh.clearHighlightDialog();
            return;
        }
        //for species
        if(elements.get(0) instanceof SpeciesAlias){
            // The StopWatch start and stop pairs only measure how long each highlighter takes;
            // they do not change the result.
            StopWatch.start("sh");
            sh.highlightsDialog(elements);
            StopWatch.stop("sh");
        }
        //for compartments
        if(elements.get(0) instanceof CompartmentAlias){
            StopWatch.start("ch");
            ch.highlightsDialog(elements);
            StopWatch.stop("ch");
        }
        //for ReactionLink
        if(elements.get(0) instanceof ReactionLink){
            StopWatch.start("rh");
            rh.highlightsDialog(elements);
            StopWatch.stop("rh");
        }
        
        
    }
    /**
     * Tells the model that the component selection changed; sbframe must have been set already.
     */
    private void notifyComponentSelectionChanged(){
        sbframe.getSBModel().fireComponentSelectionChanged();
    }
    /**
     * Renotifies for each dialogs.
     */
    public void reNotifyObservers(int selectmode, Object object){
        // Mode 9 is sent with no object; every other mode carries the given object. Observers are
        // reached through the species highlighter, which observes the same collected
        // MathEditPanels as the other highlighters.
        if(selectmode == 9){
            sh.reNotifyObservers(new ObservableAspect(9));
        }
        else{
            sh.reNotifyObservers(new ObservableAspect(selectmode, object));
        }
        
    }
    /**
     * Species object uses this class to acquire highlightinig information etc.
     */
    private class SpeciesHighlighter extends Observable implements SBaseListPanelListener{
        /**
         * The species list panel, and the kinetic-law dialog's list panel, which also feeds
         * elementsSelected.
         */
        SBaseListPanel pnl;
        SBaseListPanel pnl2;
        /**
         * Set while highlightDialog or highlightsDialog selects rows in pnl. The panel's selection
         * callback then updates only the math editors and does not reselect aliases on the canvas.
         */
        private boolean isSelectingDlgByMe = false;
        /**
         * Each collected MathEditor contributes its MathEditPanel as an Observable observer, so
         * notifyObservers reaches every math editor at once.
         */
        private SpeciesHighlighter(SBaseListPanel pnl,SBaseListPanel pnl2, Vector mathEditors){
            this.pnl = pnl;
            this.pnl2 = pnl2;
            for(int i = 0; i < mathEditors.size(); i++){
                //add this object to observers as MathEditPanel.
                MathEditor me = (MathEditor)mathEditors.elementAt(i);
                addObserver(me.getMathEditPanel());
            }
            //add this object to listeners as ListPanelListener
            pnl.addSBaseListPanelListener(this);
            pnl2.addSBaseListPanelListener(this);
        }
        /**
         * Unregisters from both panels and drops all observers; a later clearHighlightDialog would
         * then fail because pnl is null.
         */
        private void dispose(){
            //delete this object from listeners
            pnl.removeSBaseListPanelListener(this);
            deleteObservers();
            pnl = null;
            pnl2.removeSBaseListPanelListener(this);
            deleteObservers();
            pnl2 = null;
        }
        public void elementAdded(SBase sbase){
        }
        public void elementUpdated(SBase sbase, String[] oldValues){
        }
        public void elementsRemoved(SBase[] sbases, int[] index){
        }
        /**
         * Deselection in the list sends aspect 9 to the math editors but leaves the canvas as it
         * is. The ByList variant below also clears the canvas selection first.
         */
        public void elementsDeselected(){
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        public void elementsDeselectedByList(){
            gStructure.deselectAll();
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        /**
         * Runs only when this highlighter's model is the current one in MainWindow; events for
         * other open models are ignored.
         */
        public void elementsSelected(org.sbml.libsbml.SBase[] sbases){
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            // The canvas is updated only when the selection came from a user action in the list
            // and not from highlightDialog.
            if(isSelectingDlgByMe == false){
                Rectangle2D rect = null;
                boolean deselectflg = true;
                // Only the first species clears the canvas selection (deselectflg becomes false
                // after it), so the aliases of all selected species add up. For example, species A
                // with two aliases and species B with one alias leave three aliases selected.
                for(int i=0;i<sbases.length;i++){
                    Species s = (Species)sbases[i];
                    rect = GUtil.union(higlightAliases(s,deselectflg),rect);
                    deselectflg = false;
                }
                // The flag covers the chained-link highlighting, the change notification and the
                // repaint. The canvas events they raise are then ignored by elementSelected and
                // elementsSelected.
                isSelectingStructureByMe = true;
                // The repaint rectangle is the union of the bounds returned for every selected
                // alias plus the chained links.
                rect = GUtil.union(gStructure.highlightChainedLinks(), rect);
                
                gStructure.notifyChangeSelected();
                sbframe.needsRepaint(rect);
                isSelectingStructureByMe = false;
            }
            // While the kinetic-law editor has focus, the math editors are not told about the
            // species. Only the last species in the array is sent with aspect 1.
            if(MainWindow.isFocusedKineticLaw()==false){
                Species s = (Species)sbases[sbases.length-1];
                setChanged();
                notifyObservers(new ObservableAspect(1, s));
                clearChanged();
            }
            notifyComponentSelectionChanged();

        }
        /**
         * Selects every alias that the species annotation lists as referring to it, without
         * changing other selection state (the three false arguments to select). It returns the
         * union of their bounds. The annotation cast assumes every species carries a
         * SpeciesAnnotation.
         */
        private Rectangle2D higlightAliases(Species species, boolean deselectflg){
            isSelectingStructureByMe = true;
            if(deselectflg) gStructure.deselectAll();
            Rectangle2D rect = null;
            Vector aliases = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null)).getReferingAliases();
            for(int i=0;i<aliases.size();i++){
                SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
                rect = GUtil.union(gStructure.select(alias, false,false,false), rect);
            }
            isSelectingStructureByMe = false;
            return rect;
            
        }
        
        /**
         * goes to the dilaog to show the species itno which alias is changed.
         */
        private void highlightDialog(SpeciesAlias alias){
            // Finds the alias's species by ID in the list of independent species and selects that
            // row. The row number is assumed to match the panel's display order.
            isSelectingDlgByMe = true;
            //select species in the list which has the set alias
            Species species = alias.getOriginalSpecies();
            // An alias without an original species leaves the list selection as it was.
            if(species == null) return;
            ArrayList lst = LibSBMLUtil.getListOfIndependentSpecies(model.getListOfSpecies());
            int index = -1;
            for(int k=0;k<lst.size();k++){
                Species sp = (Species)lst.get(k);
                if(sp.getId().equals(species.getId())){
                    index = k;
                    break;
                }
            }
            if(index != -1){
                if(pnl != null){
                    pnl.setFromTreeEvent(false);
                    pnl.selectElement(new int[]{index});
                }
            }
            // Whatever the species, the four protein-type panels are reselected from what the
            // frame currently reports as selected for each type.
            proteinListPanel.selectElement(sbframe.getSelectedProteinEtcVector("Protein"));
            geneListPanel.selectElement(sbframe.getSelectedProteinEtcVector("Gene"));
            rnaListPanel.selectElement(sbframe.getSelectedProteinEtcVector("RNA"));
            antisensernaListPanel.selectElement(sbframe.getSelectedProteinEtcVector("AntiSenseRNA"));
            
            isSelectingDlgByMe = false;
            
        }
        /**
         * Maps each SpeciesAlias to its row in the panel's display list. Each row is added once,
         * in the order first seen. For example, aliases of species at rows 5, 2 and 5 give the
         * selection {5, 2}.
         */
        private void highlightsDialog(Vector aliases){
            isSelectingDlgByMe = true;
            Vector indexs = new Vector();
            ArrayList lst = new ArrayList();
            // When pnl is not a SpeciesListPanel the display list stays empty, no row matches, and
            // the species list selection is left unchanged.
            if(pnl instanceof SpeciesListPanel) lst = ((SpeciesListPanel)pnl).getDisplayList();
            for(int i=0;i<aliases.size();i++){
                Object obj = aliases.get(i);
                if(obj instanceof SpeciesAlias){
                    SpeciesAlias alias = (SpeciesAlias)obj;
                    Species species = alias.getOriginalSpecies();
                    if(species != null){
                        int index = -1;
                        for(int k=0;k<lst.size();k++){
                            Species sp = (Species)lst.get(k);
                            if(sp.getId().equals(species.getId())){
                                index = k;
                                break;
                            }
                        }
                        if(index != -1){
                            Integer val = new Integer(index);
                            // Several aliases can point to the same species, so a row index is
                            // added only once.
                            if(! indexs.contains(val)){
                                indexs.add(val);
                            }
                        }
                    }
                }   
            }
            if(indexs.isEmpty()==false){
                if(pnl != null){
                    int[] idarray = new int[indexs.size()];
                    for(int i=0;i<indexs.size();i++){
                        Integer id = (Integer)indexs.get(i);
                        idarray[i] = id;
                    }
                    // setFromTreeEvent(false) is set before selectElement, so the panel does not
                    // treat this selection as coming from the tree.
                    pnl.setFromTreeEvent(false);
                    pnl.selectElement(idarray);
                }
            }
             
            proteinListPanel.selectElement(sbframe.getSelectedProteinEtcVector("Protein"));
            geneListPanel.selectElement(sbframe.getSelectedProteinEtcVector("Gene"));
            rnaListPanel.selectElement(sbframe.getSelectedProteinEtcVector("RNA"));
            antisensernaListPanel.selectElement(sbframe.getSelectedProteinEtcVector("AntiSenseRNA"));
            isSelectingDlgByMe = false;
        }
        
        /**
         * Called by the outer class before a new canvas selection; it clears only the species list
         * panel.
         */
        private void clearHighlightDialog(){
            pnl.clearSelectElement();
        }
        /**
         * A mouse press on a species row sends aspect 1 with that species, even when the
         * kinetic-law editor has focus, unlike elementsSelected. It ignores any non-species
         * element and any event for a model that is not current.
         */
        public void elementMousePressed(org.sbml.libsbml.SBase sb){
            if((sb instanceof Species) == false)return;
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            Species s = (Species)sb;
            setChanged();
            notifyObservers(new ObservableAspect(1, s));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        /**
         * Sends an aspect that a caller has already built to every math editor; a null aspect
         * sends nothing.
         */
        public void reNotifyObservers(ObservableAspect obsv){
            if(obsv == null)return;
            setChanged();
            notifyObservers(obsv);
            clearChanged();
        }
    }
    /**
     * Compartment object uses this class to acquire highlightinig information etc.
     *
     */
    private class CompartmentHighlighter extends Observable implements SBaseListPanelListener{
        /**
         * Compartment list panel; its highlighter works like the species one but sends aspect 4
         * with the compartment.
         */
        SBaseListPanel pnl;
        private boolean isSelectingDlgByMe = false;
        private CompartmentHighlighter(SBaseListPanel pnl, Vector mathEditors){
            this.pnl = pnl;
            for(int i=0;i<mathEditors.size();i++){
                MathEditor me = (MathEditor)mathEditors.elementAt(i);
                addObserver(me.getMathEditPanel());
            }
            pnl.addSBaseListPanelListener(this);
        }
        private void dispose(){
            pnl.removeSBaseListPanelListener(this);
            deleteObservers();
            pnl = null;
        }
        public void elementAdded(org.sbml.libsbml.SBase sbase){
        }
        public void elementUpdated(org.sbml.libsbml.SBase sbase, String[] oldValues){
        }
        public void elementsRemoved(org.sbml.libsbml.SBase[] sbases, int[] index){
        }
        public void elementsDeselected(){
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        public void elementsDeselectedByList(){
            gStructure.deselectAll();
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        /**
         * Selecting compartments in the list first selects all their aliases on the canvas. It
         * then sends the last compartment to the math editors. Last, it reselects the list rows
         * from the canvas selection, so the list matches whatever ended up selected on the canvas.
         */
        public void elementsSelected(org.sbml.libsbml.SBase[] sbases){
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            if(isSelectingDlgByMe == false){
            
                Rectangle2D rect = null;
                boolean deselectflg = true;
                for(int i=0;i<sbases.length;i++){
                    Compartment c = (Compartment)sbases[i];
                    rect = GUtil.union(higlightAliases(c, deselectflg), rect);
                    deselectflg = false;
                }
                isSelectingStructureByMe = true;
                gStructure.notifyChangeSelected();
                sbframe.needsRepaint(rect);
                isSelectingStructureByMe = false;
            }
            // This is sent whether or not the canvas was updated; it assumes sbases is not empty.
            Compartment compartment = (Compartment)sbases[sbases.length-1];
            setChanged();
            notifyObservers(new ObservableAspect(4, compartment));
            clearChanged();
            
            notifyComponentSelectionChanged();
            
            
            /*リスト側の選択*/
            ListOf list=model.getListOfCompartments();
            // Every selected canvas element is cast to CompartmentAlias, so this step assumes only
            // compartment aliases are selected at this point.
            Vector comps=gStructure.getSelecteds();
            Vector ids=new Vector();
            Vector indexs=new Vector();
            //選択されているコンパートメントをリストから
            for(int i=0;i<list.size();i++){
                // Rows are added in list order and at most once each, because the inner loop
                // breaks on the first alias that matches. For example, with list [c0, c1, c2] and
                // aliases of c2 and c0 selected, the result is {0, 2}.
                for(int j=0;j<comps.size();j++){
                    Compartment c=(Compartment)list.get(i);
                    CompartmentAlias alias = (CompartmentAlias)comps.get(j);
                    Compartment compartment1 = alias.getOriginalCompartment();
                    if(compartment1.getId().equals(c.getId())==true) {
                        indexs.add(new Integer(i));
                        ids.add(c.getId());
                        break;
                    }
                }
            }
            // ids runs in parallel with indexs and serves only to check whether anything matched.
            if(ids.size()>0){
                int[] idarray = new int[indexs.size()];
                for(int k=0;k<ids.size();k++){
                    Integer id=(Integer)indexs.elementAt(k);
                    idarray[k]=id.intValue();
                }
                // Marks the selection as coming from the canvas and not from the tree before the
                // rows are selected.
                pnl.setFromCanvasEvent(true);
                pnl.setFromTreeEvent(false);
                pnl.selectElement(idarray);
            }
        }
        /**
         * Same as the species version, but reads the aliases from the CompartmentAnnotation.
         */
        private Rectangle2D higlightAliases(Compartment compartment, boolean deselectflg){
            isSelectingStructureByMe = true;
            if(deselectflg) gStructure.deselectAll();
            Rectangle2D rect = null;
            Vector aliases = ((CompartmentAnnotation)LibSBMLUtil.getAnnotation(compartment, null)).getReferingAliases();
            for(int i=0;i<aliases.size();i++){
                CompartmentAlias alias = (CompartmentAlias)aliases.elementAt(i);
                rect = GUtil.union(gStructure.select((GElement)alias, false, false,false), rect);
            }
            isSelectingStructureByMe = false;
            return rect;
            
        }
        
        /**
         * Finds the compartment's row by ID in the model's compartment list. When no row matches,
         * the list is left unchanged.
         */
        private void highlightDialog(CompartmentAlias alias){
            isSelectingDlgByMe = true;
            Compartment compartment = alias.getOriginalCompartment();
            if(compartment == null) return;
            ListOf list = model.getListOfCompartments();
            
            int index = -1;
            for(int i=0;i<list.size();i++){
                Compartment c = (Compartment)list.get(i);
                if(compartment.getId().equals(c.getId())){
                    index = i;
                    break;
                }
            }
            if(index != -1){
                if(pnl != null){
                    pnl.setFromCanvasEvent(true);
                    pnl.setFromTreeEvent(false);
                    pnl.selectElement(new int[]{index});
                }
            }
           
            isSelectingDlgByMe = false;
        }
        /**
         * Turns a set of compartment aliases into distinct row indices, in the order first seen,
         * and selects them all at once. Entries that are not compartment aliases, and aliases with
         * no compartment, are skipped.
         */
        private void highlightsDialog(Vector aliases){
            isSelectingDlgByMe = true;
            Vector indexs = new Vector();
            ListOf list = model.getListOfCompartments();
            for(int i=0;i<aliases.size();i++){
                Object obj = aliases.get(i);
                if(obj instanceof CompartmentAlias){
                    CompartmentAlias alias = (CompartmentAlias)obj;
                    Compartment compartment = alias.getOriginalCompartment();
                    if(compartment != null){
                        int index = -1;
                        for(int k=0;k<list.size();k++){
                            Compartment c = (Compartment)list.get(k);
                            if(compartment.getId().equals(c.getId())){
                                index = k;
                                break;
                            }
                        }
                        if(index != -1){
                            Integer val = new Integer(index);
                            if(! indexs.contains(val)){
                                indexs.add(val);
                            }
                        }
                    }
                }   
                
            }
            if(indexs.size()>0){
                if(pnl != null){
                    int[] idarray = new int[indexs.size()];
                    for(int i=0;i<indexs.size();i++){
                        Integer id = (Integer)indexs.get(i);
                        idarray[i] = id.intValue();
                    }
                    pnl.setFromCanvasEvent(true);
                    pnl.setFromTreeEvent(false);
                    pnl.selectElement(idarray);
                }
            }
            isSelectingDlgByMe = false;
        }
        /**
         * Walks the aliases and skips the ones that are not compartments, but it selects nothing
         * and changes only the flag.
         */
        private void highlightsDialog_orgn(Vector aliases){
            isSelectingDlgByMe = true;
            Vector indexs = new Vector();
            for(int j=0;j<aliases.size();j++){
                if(aliases.elementAt(j) instanceof CompartmentAlias==false) continue;
                CompartmentAlias alias = (CompartmentAlias)aliases.elementAt(j);
                Compartment compartment = alias.getOriginalCompartment();
                if (compartment==null) continue;      
            }
            isSelectingDlgByMe = false;
        }
        private void clearHighlightDialog(){
            pnl.clearSelectElement();
        }
        /**
         * Casts without a type check, so it expects the compartment panel to pass only
         * compartments.
         */
        public void elementMousePressed(org.sbml.libsbml.SBase sb) {
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            Compartment c = (Compartment)sb;
            setChanged();
            notifyObservers(new ObservableAspect(4, c));
            clearChanged();
            notifyComponentSelectionChanged();
        }
    }

    /**
     * Links reaction list rows to reaction links on the canvas. Unlike the other highlighters, a
     * list selection here scrolls to the link and does not select it, and no math editor is
     * notified.
     */
    private class ReactionHighlighter extends Observable implements SBaseListPanelListener{
        SBaseListPanel pnl;
        private boolean isSelectingDlgByMe = false;
        private ReactionHighlighter(SBaseListPanel pnl){
            this.pnl = pnl;
            pnl.addSBaseListPanelListener(this);
        }
        private void dispose(){
            pnl.removeSBaseListPanelListener(this);
            pnl = null;
        }
        public void elementAdded(org.sbml.libsbml.SBase sbase){
        }
        public void elementUpdated(org.sbml.libsbml.SBase sbase, String[] oldValues){
        }
        public void elementsRemoved(org.sbml.libsbml.SBase[] sbases, int[] index){
        }
        public void elementsDeselected(){
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        public void elementsDeselectedByList(){
            gStructure.deselectAll();
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
            notifyComponentSelectionChanged();
        }
        
        /**
         * For each selected reaction, scrolls the canvas to the first link drawn for it. The flag
         * passed for the first reaction is true and for every later one is false.
         */
        public void elementsSelected(org.sbml.libsbml.SBase[] sbases){
            
           if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
               return;
           }
           
           SBModelFrame sbmdfrm = null;
           SBModel sbmd = null;
           GStructure gstru = null;
           
        // If the current model, its SBModel or its structure cannot be reached, the event is
        // dropped quietly.
        try {
            sbmdfrm = MainWindow.getLastInstance().getCurrentModel();
            sbmd = sbmdfrm.getSBModel(); 
            gstru = sbmd.getGStructure();
        }
        catch(Exception myErr) {
            return;
        } 
           
           
            // The structure is checked against this model a second time, now through
            // isSameGStructure, which also rejects null.
            if(isSameGStructure(gstru)==false) return;
            if(isSelectingDlgByMe == false){
                boolean deselectflg = true;
                for(int i = 0; i < sbases.length; i++){
                    Reaction r = (Reaction)sbases[i];
                    higlightLink(r, deselectflg);
                    deselectflg = false;
                }
            }
            notifyComponentSelectionChanged();
        }
        /**
         * Scans the links in canvas order and stops at the first one whose parent reaction has the
         * same ID, so a reaction drawn as several links scrolls only to the first. Links with no
         * parent reaction are skipped.
         */
        private void higlightLink(Reaction reaction, boolean deselectflg){
            isSelectingStructureByMe = true;
            Vector links = gStructure.getLinks();
            for(int i = 0; i < links.size(); i++){
                ReactionLink link = (ReactionLink)links.elementAt(i);
                Reaction r = link.getParentReaction();
                if(r != null && reaction.getId().equals(r.getId())){
                    //scroll to the link instead of selecting it
                    sbframe.scrollToShow(link, deselectflg);
                    break;
                }
            }
            isSelectingStructureByMe = false;
        }
        /**
         * Selects the row of the link's parent reaction in the model's reaction list; a link with
         * no reaction changes nothing.
         */
        private void highlightDialog(ReactionLink link){
            isSelectingDlgByMe = true;
            Reaction reaction = link.getParentReaction();
            if(reaction == null) return;
            ListOf lst = model.getListOfReactions();
            int index = -1;
            for(int k=0;k<lst.size();k++){
                Reaction r = (Reaction)lst.get(k);
                if(reaction.getId().equals(r.getId())){
                    index = k;
                    break;
                }
            }
            if(index != -1){
                pnl.setFromCanvasEvent(true);
                pnl.setFromTreeEvent(false);
                pnl.selectElement(new int[]{index});
            }
            isSelectingDlgByMe = false;
        }
        /**
         * Same distinct-row mapping as for compartments: two links of the same reaction yield one
         * row. The reactions vector is never filled.
         */
        private void highlightsDialog(Vector link){
            isSelectingDlgByMe = true;
            Vector reactions = new Vector();
            Vector indexs = new Vector();
            ListOf lst = model.getListOfReactions();
            
            for(int i=0;i<link.size();i++){
                Object obj = link.get(i);
                if(obj instanceof ReactionLink){
                    ReactionLink alias = (ReactionLink)obj;
                    Reaction reaction = alias.getParentReaction();
                    if(reaction != null){
                        int index = -1;
                        for(int k=0;k<lst.size();k++){
                            Reaction r = (Reaction)lst.get(k);
                            if(reaction.getId().equals(r.getId())){
                                index = k;
                                break;
                            }
                        }
                        if(index != -1){
                            Integer val = new Integer(index);
                            if(! indexs.contains(val)){
                                indexs.add(val);
                            }
                        }
                    }
                }   
                
            }
            if(indexs.size()>0){
                if(pnl != null){
                    int[] idarray = new int[indexs.size()];
                    for(int i=0;i<indexs.size();i++){
                        Integer id = (Integer)indexs.get(i);
                        idarray[i] = id.intValue();
                    }
                    pnl.setFromCanvasEvent(true);
                    pnl.setFromTreeEvent(false);
                    pnl.selectElement(idarray);
                }
            }
            
            isSelectingDlgByMe = false;
        }
        
        private void clearHighlightDialog(){
            pnl.clearSelectElement();
        }
        /**
         * Only reports the selection change; it sends no aspect.
         */
        public void elementMousePressed(org.sbml.libsbml.SBase sb) {
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            notifyComponentSelectionChanged();
        }
    }
    /**
     * Paremeter object uses this class to acquire highlightinig information etc.
     *
     */
    private class ParameterHighlighter extends Observable implements SBaseListPanelListener{
        /**
         * Parameter list panel; a list selection does nothing here, and only mouse presses and
         * deselections reach the math editors.
         */
        private SBaseListPanel pnl;
        private ParameterHighlighter(SBaseListPanel pnl, KineticLawDialog kld){
            this.pnl = pnl;
            addObserver(kld.getMathEditPanel());
            pnl.addSBaseListPanelListener(this);
        }
        /**
         * The constructor the outer class uses: every collected math editor observes this
         * highlighter.
         */
        private ParameterHighlighter(SBaseListPanel pnl, Vector mathEditors){
            this.pnl = pnl;
            for(int i=0;i<mathEditors.size();i++){
                MathEditor me = (MathEditor)mathEditors.elementAt(i);
                addObserver(me.getMathEditPanel());
            }
            pnl.addSBaseListPanelListener(this);
        }
        private void dispose(){
            pnl.removeSBaseListPanelListener(this);
            deleteObservers();
            pnl = null;
        }
        
        public void elementAdded(org.sbml.libsbml.SBase sbase){}
        public void elementUpdated(org.sbml.libsbml.SBase sbase, String[] oldValues){}
        public void elementsRemoved(org.sbml.libsbml.SBase[] sbases, int[] index){}
        /**
         * Parameter selection does not affect the canvas, because parameters have no aliases.
         */
        public void elementsSelected(org.sbml.libsbml.SBase[] sbases){}
        /**
         * Unlike the other highlighters, deselection here neither clears the canvas nor reports a
         * component selection change.
         */
        public void elementsDeselected(){
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
        }
        public void elementsDeselectedByList(){
            setChanged();
            notifyObservers(new ObservableAspect(9));
            clearChanged();
        }
        /**
         * Sends aspect 2 with the pressed parameter; it casts without a type check.
         */
        public void elementMousePressed(org.sbml.libsbml.SBase sb) {
            if(MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure()!=gStructure) {
                return;
            }
            Parameter p = (Parameter)sb;
            setChanged();
            notifyObservers(new ObservableAspect(2, p));
            clearChanged();
        }
    }
    
    /** Species object uses this class to acquire highlightinig information etc.
     */
    private class BaseHightlighter extends Observable implements SBaseListPanelListener{
	    /**
	     * One highlighter per protein-type panel (protein, gene, RNA, antisense RNA); type is the
	     * key passed to the frame's lookups.
	     */
	    SBaseListPanel pnl;
	    SpeciesListPanel sp = null;
	    String type ="";
	    private boolean isSelectingDlgByMe = false;
	    private BaseHightlighter(SBaseListPanel pnl, Vector mathEditors,String type){
	        this.pnl = pnl;
            this.type = type;
            // Keeps the species list panel, so that species found from a protein-type selection
            // can be selected there as well.
            this.sp = (SpeciesListPanel)sbmlPanelLists.getSBaseListPanel(3);
	        for(int i = 0; i < mathEditors.size(); i++){
	            //add this object to observers as MathEditPanel.
	            MathEditor me = (MathEditor)mathEditors.elementAt(i);
	            addObserver(me.getMathEditPanel());
	        }
	        //add this object to listeners as ListPanelListener
	        pnl.addSBaseListPanelListener(this);
	    }
	    private void dispose(){
	        //delete this object from listeners
	        pnl.removeSBaseListPanelListener(this);
	        deleteObservers();
	        pnl = null;
	        deleteObservers();
	    }
	    public void elementAdded(org.sbml.libsbml.SBase sbase){
	    }
	    public void elementUpdated(org.sbml.libsbml.SBase sbase, String[] oldValues){
	    }
	    public void elementsRemoved(org.sbml.libsbml.SBase[] sbases, int[] index){
	    }
	    public void elementsDeselected(){
	        setChanged();
	        notifyObservers(new ObservableAspect(9));
	        clearChanged();
	        notifyComponentSelectionChanged();
	    }
	    public void elementsDeselectedByList(){
	        gStructure.deselectAll();
	        setChanged();
	        notifyObservers(new ObservableAspect(9));
	        clearChanged();
	        notifyComponentSelectionChanged();
	    }
	    /**
	     * Turns the rows selected in the protein-type panel into the species of that type through
	     * the frame. It selects their aliases on the canvas, then selects the same species in the
	     * species list and in the tree. Unlike the species highlighter, it does not check which
	     * model is current.
	     */
	    public void elementsSelected(org.sbml.libsbml.SBase[] sbases_old){
	        Object[] rb=(Object[])null;
            try {
                // Any failure in the lookup, including a null result, drops the event without
                // changing anything.
                rb=sbframe.getSelectedProteinEtcByID(sbases_old,type).toArray();
            }
            catch(Exception ex) {
              return;
            }
            
	        if(isSelectingDlgByMe == false){
	            Rectangle2D rect = null;
	            // As in the species case, only the first species clears the canvas, and the
	            // aliases of all later species add to it.
	            boolean deselectflg = true;
	            for(int i=0;i<rb.length;i++){
	                Species s = (Species)rb[i];
	                rect = GUtil.union(higlightAliases(s,deselectflg),rect);
	                deselectflg = false;
	            }
	            isSelectingStructureByMe = true;
	            rect = GUtil.union(gStructure.highlightChainedLinks(), rect);
	            gStructure.notifyChangeSelected();
	            sbframe.needsRepaint(rect);
	            isSelectingStructureByMe = false;
	        }
            
	        notifyComponentSelectionChanged();
	        
	        // The species array is passed on to the species list panel and the tree as it is.
	        sp.selectElement(rb);
	        mytree.setProteinEtcSelectNode(rb);	        
	        // selectNode is called once for each species ID, so every species found is marked in
	        // the tree under node group 3.
	        for(int j=0;j<rb.length;j++){
	        	mytree.selectNode(3, ((Species)rb[j]).getId());
	        }
	    }
	    /**
	     * Same alias selection as SpeciesHighlighter.higlightAliases: it sets the structure flag
	     * while it runs and returns the union of the alias bounds.
	     */
	    private Rectangle2D higlightAliases(Species species, boolean deselectflg){
	        isSelectingStructureByMe = true;
	        if(deselectflg) gStructure.deselectAll();
	        Rectangle2D rect = null;
	        Vector aliases = ((SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null)).getReferingAliases();
	        for(int i=0;i<aliases.size();i++){
	            SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
	            rect = GUtil.union(gStructure.select(alias, false,false,false), rect);
	        }
	        isSelectingStructureByMe = false;
	        return rect;	    
	    }
	    private void clearHighlightDialog(){
	        pnl.clearSelectElement();
	    }
	    /**
	     * A mouse press only reports a selection change, and only for species elements.
	     */
	    public void elementMousePressed(org.sbml.libsbml.SBase sb){
	        if((sb instanceof Species) == false)return;
	        notifyComponentSelectionChanged();
	    }
	}
	
	//GStructureが同じか判定する。
	public boolean isSameGStructure(GStructure gst2) {
		// Compares by reference, so a structure with the same content but a different instance
		// gives false.
		if(gst2==null) return false;
        if(gst2==this.gStructure) {
        	return true;
        }
        else {
        	return false;
        }
	}
	
	
}

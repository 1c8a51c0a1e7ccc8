package jp.garsaza.celldesigner;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseDialog;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Listens to the drawing structure and keeps the gene, RNA and antisense RNA lists, the species
 * names, the shapes and the species annotations in step when one of these entries is added or
 * edited.
 */
public class SBModel implements GStructureListener {
    private SBModelFrame sbframe;
    private SBMLPanelLists sbmlPanelLists;
    private SBaseListPanel geneListPanel;
    private SBaseListPanel rnaListPanel;
    private SBaseListPanel antisensernaListPanel;
    private GStructure gStructure;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;
    private SBEventRecorder recorder;
    private SBModelNamespace namespace;
    private boolean isInCellDesignerApplication = true;
    private HashMap hashSpeciesAnnotation;
    private HashMap hashRNA;
    private HashMap hashAntiSenseRNA;
    private boolean isAdded;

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
     * Routes additions and removals from the RNA list panel. Edits are applied through rnaUpdated,
     * not through this listener.
     */
    private class RNAListPanelListener implements SBaseListPanelListener {
        public void elementAdded(SBase sbase) {
            rnaAdded((RNA)sbase);
        }

        /**
         * Only shows a warning, and the model is not changed here.
         */
        public void elementUpdated(SBase sbase, String[] oldValues) {
            sbframe.showErrorMessage("WARNING rnaUpdated listend by SBaseListDialogListener");

            return;
        }

        public void elementsRemoved(SBase[] sbases, int[] index) {
            for (int i = 0; i < sbases.length; i++) {
                rnaRemoved((RNA)sbases[i]);
            }
        }

        public void elementsSelected(SBase[] sbases) {
        }

        public void elementsDeselected() {
        }

        public void elementsDeselectedByList() {
        }


        public void elementMousePressed(SBase sb) {}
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
     * Routes additions and removals from the antisense RNA list panel. Edits only show a warning.
     */
    private class AntiSenseRNAListPanelListener implements SBaseListPanelListener {
        public void elementAdded(SBase sbase) {
            antisensernaAdded((AntiSenseRNA)sbase);
        }

        public void elementUpdated(SBase sbase, String[] oldValues) {
            sbframe.showErrorMessage("WARNING antisensernaUpdated listend by SBaseListDialogListener");

            return;
        }

        public void elementsRemoved(SBase[] sbases, int[] index) {
            for (int i = 0; i < sbases.length; i++) {
                antisensernaRemoved((AntiSenseRNA)sbases[i]);
            }
        }

        public void elementsSelected(SBase[] sbases) {
        }

        public void elementsDeselected() {
        }

        public void elementsDeselectedByList() {
        }


        public void elementMousePressed(SBase sb) {}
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

}

package jp.garsaza.celldesigner;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SpeciesDialog;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.XMLNode;

/**
 * Keeps species aliases bound to libSBML species and RNA entries. Entries are created or shared on
 * demand and removed when their last alias reference goes away. List panels are refreshed when
 * running inside the application.
 */
public class SBModel implements GStructureListener {

    /**
     * Static, so species removed by any SBModel collect in one list; the code here only adds to
     * it.
     */
    static Vector<SBase> referredSBase = new Vector<SBase>();

    private SBModelFrame sbframe;
    private SBMLPanelLists sbmlPanelLists;
    private SBaseListPanel rnaListPanel;
    private SBaseListPanel antisensernaListPanel;
    private Model model;
    private ListOf listOfRNAs;
    private ListOf listOfAntiSenseRNAs;
    private SBEventRecorder recorder;
    private SBModelNamespace namespace;
    private boolean isInCellDesignerApplication = true;
    private HashMap hashSpeciesNotes;
    private HashMap hashAntiSenseRNA;
    private HashMap hashAntiSenseRNANotes;
    private boolean pluginIsRunning = false;
    public boolean isPastedFromOtherSBModel = false;
    public boolean isNotRegiestNotesToSBModel = false;

    private PluginSpecies tempPluginSpecies = null;
    /**
     * Set by getSpecies; true only when that call appended a species to the model.
     */
    private boolean isAdded;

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

                        s = new Species();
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
                s = new Species();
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
            if (Preference.showSpeciesRemovedCaution) {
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
}

package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.XMLNode;

public class SBModel implements GStructureListener {

    private SBModelFrame sbframe = null;
    private SBFactory factory = null;
    private SBMLPanelLists sbmlPanelLists = null;
    private Model model = null;
    private GStructure gStructure = null;

    private boolean bAutoCreateSpeciesType = false;
    private Vector vAutoCreatedSpeciesType = new Vector();
    private SpeciesTypeChangedObservable speciestypeChangedObservable = new SpeciesTypeChangedObservable();

    private long lMetaidCounter = 0;
    private Vector vectMetaids = new Vector();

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

    class SpeciesTypeChangedObservable extends Observable {

        /**
         * Observable.notifyObservers does nothing unless setChanged was called first. The SBModel
         * is passed to observers as the argument.
         */
        private void notifyChange(Object sbmd) {
            setChanged();
            notifyObservers(sbmd);
            clearChanged();
        }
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
                            SpeciesType speciestype = new SpeciesType();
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

}

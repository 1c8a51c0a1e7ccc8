package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.util.Vector;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOfReactions;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.XMLNode;

public class SBModel implements GStructureListener {
    private Model model;
    private SBEventRecorder recorder;
    private SBModelNamespace namespace;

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
                re = new Reaction();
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

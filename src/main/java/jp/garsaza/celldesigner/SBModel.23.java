package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedLineIndex;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.Inhibition;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.Reaction;

/**
 *  SBMLファイルまたは各種記録媒体から読み入れた、SBMLモデルのデータ構造を保持します。
 *  全ての種類の更新は、このクラスを介して行われます。
 */
public class SBModel implements GStructureListener {
    private SBModelFrame sbframe = null;
    private SBFactory factory = null;
    private SBMLPanelLists sbmlPanelLists = null;
    private GStructure gStructure = null;
    private SBEventRecorder recorder = null;
    private boolean isInCellDesignerApplication = true;

    /**
     *  Linkのプロパティを変更します。<br>
     *  コンボボックスなどでこのメソッドを呼び出し、SBMLテーブル側へも反映されます。<br>
     *  戻るボタンなどでこのメソッドを呼び出す場合は、historicalSymbolにSBSymbolの
     *  初期オブジェクトを設定して下さい。
     *
     *  @param link 対象となるLink
     *  @param historicalSymbol 戻るボタンがクリックされたときだけ、SBSymbolの初期オブジェクトが渡されます
     *  @param newName 新しい名前
     *  @param newType 新しいタイプ
     *  @param newReversible 新しい向き
     *  @param newLineWidth 新しい線幅
     *  @param newColor 新しい色
     */
    public void changeLinkProperty(ReactionLink link
                          ,String newName
                          , String newType
                          , boolean newReversible
                          , double newLineWidth
                          , Color newColor
                          , SBSymbol historicalSymbol) {
        String newgatetype = "";
        String newmodificationtype = "";
        boolean bGatetypeisnotchanged = false;
        boolean bCalledbyThisMethod = false;


        // A type of the form "gate;modification", with ';' after the first character, marks the
        // compound form. The forwarding call at line 184 always builds it. In that form, lines
        // 397-405 take colour and width from a prototype, not from newLineWidth and newColor.
        if (newType.indexOf(";") > 0) {
            bCalledbyThisMethod = true;
        }
        if (link.getGLinkedShape() instanceof GLogicGate) {

            if (newType.indexOf(";") > 0) {
                newgatetype = newType.substring(0, newType.indexOf(";"));
                newmodificationtype = newType.substring(newType.indexOf(";") + 1);
            } else {
                newgatetype = newType;
            }

            // Only the gate part is compared. When it matches, lines 119 and 416 record the gate
            // and every child shape, so undo can refresh them all.
            bGatetypeisnotchanged = newgatetype.equals(((GLogicGate)link.getGLinkedShape()).getCode());

        }
        Reaction reaction = link.getParentReaction();
        if (reaction == null) {
            sbframe.showErrorMessage("[SBModel]changeLinkProperty(), getParentReaction()==null, at link=" + link.getName());
            return;
        }
        String oldName = reaction.getName();
        String oldType = link.getSymbol().getCode();
        boolean oldReversible = reaction.getReversible();
        double oldLineWidth = link.getGLinkedShape().getLineWidth();
        Color oldColor = link.getGLinkedShape().getColor();
        SBSymbol newTempSymbol = SBFactory.createSymbol(newType);
        // Switching between Inhibition and StateTransition is refused silently: nothing is changed
        // or recorded.
        if ((newTempSymbol instanceof Inhibition && link.getSymbol() instanceof StateTransition) ||
                (newTempSymbol instanceof StateTransition && link.getSymbol() instanceof Inhibition)) {
            return;
        }
        // Taken before any change, so the final repaint also covers where the link used to be.
        Rectangle2D rect = link.getRepaintBounds();

        // For a gate, both types become "gateCode;realLineCode". A bare new gate type gets the
        // current line code. Then oldType.equals(newType) at line 142 is true only when neither
        // part changed.
        if (link.getGLinkedShape() instanceof GLogicGate) {
            oldType += ";" + ((SBSymbol)((GLogicGate)link.getGLinkedShape()).getRealLine()).getCode();
            if (newType.indexOf(";") <= 0) {
                newType += ";" + ((SBSymbol)((GLogicGate)link.getGLinkedShape()).getRealLine()).getCode();
            }
        }


        //Symbolのプロパティをrecorderに設定
        SBEventProperty property = new SBEventProperty();
        property.oldName = oldName;
        property.oldType = oldType;
        property.oldBoolean = oldReversible;
        property.oldDouble = oldLineWidth;
        property.oldColor = oldColor;
        property.oldObject = link.getSymbol();

        Vector oldSymbleVector = new Vector();
        if ((link.getGLinkedShape() instanceof GLogicGate) && bGatetypeisnotchanged) { //it means all the shapes need refresh
            property.oldObject = link.getGLinkedShape();
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                ReactionLink member = (ReactionLink)childrenLink.get(m);
                member.setHighlighted(false);
                member.update();
                oldSymbleVector.add(member.getGLinkedShape());
            }
        }
        property.oldVector = oldSymbleVector;

        property.newName = newName;
        property.newType = newType;
        property.newBoolean = newReversible;
        property.newDouble = newLineWidth;
        property.newColor = newColor;
        //Reactionのプロパティを設定

        if (link.isBaseLink()) {
            reaction.setName(newName);
            ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setReactionName(newName);
        }
        if (!oldType.equals(newType)) {
            //次に、基本となるLinkでSymbolの変更
            if (link.isBaseLink()) {
                if (link.isBaseLinkGate()) {
                    String temp = newType;
                    String sgType = temp.substring(0, temp.indexOf(";"));

                    ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setType(sgType);
                } else {
                    ((ReactionAnnotation)LibSBMLUtil.getAnnotation(this, reaction, null)).setType(newType);
                }
            }
            SBSymbol oldSymbol = link.getSymbol();
            // Capture these before setSymbol. Replacing the symbol also resets the targets, so the
            // process-node index and target position infos are needed at lines 372-388 to restore
            // them. Complex3 has three ends and StateTransition two; an end that throws leaves a
            // null slot.
            int iOldProcessNodeIdx = 0; // Transition
            GLinkPositionInfo[] glpInfoCompx3Old = new GLinkPositionInfo[3];
            if (oldSymbol instanceof GLinkedLineComplex3) {
                iOldProcessNodeIdx = ((GLinkedLineComplex3)oldSymbol).getPorcessNodeIndex();
                for (int i = 0; i < 3; i++) {
                    try {
                        glpInfoCompx3Old[i] = link.getTargetLinkPositionInfoAt(i);
                    } catch (Exception e) {
                    }
                }
            } else if (oldSymbol instanceof StateTransition) {
                iOldProcessNodeIdx = ((StateTransition)oldSymbol).getOmittedShapeIndex();
                for (int i = 0; i < 2; i++) {
                    try {
                        glpInfoCompx3Old[i] = link.getTargetLinkPositionInfoAt(i);
                    } catch (Exception e) {
                    }
                }
            }

            //a modification that belongs to a logic gate is changed through the gate link
            if (historicalSymbol == null &&
                    GLogicGate.isModification(link.getGLinkedShape()) &&
                    !((LinkedCreaseLine)link.getGLinkedShape()).isSingleLine()) {

                ReactionLink gateLink = (ReactionLink)((LinkedCreaseLine)link.getGLinkedShape()).getEndTarget();

                newType = ((GLogicGate)gateLink.getGLinkedShape()).getCode() + ";" + newType;

                changeLinkProperty(gateLink, newName, newType, newReversible, newLineWidth, newColor, historicalSymbol);
                return;
            }

            String newGateModificationType = "";
            if (link.getGLinkedShape() instanceof GLogicGate) {
                String temp = newType;
                newType = temp.substring(0, temp.indexOf(";"));
                newGateModificationType = temp.substring(temp.indexOf(";") + 1);
            }

            SBSymbol newSymbol = null;
            if (historicalSymbol != null) {
                newSymbol = historicalSymbol; // 戻るボタンなどにより
            } else {
                // createSymbol reads the global default connect policy. Forcing it to 0 here makes
                // a line whose old symbol used policy 0 keep it. The saved policy is put back at
                // line 223, so other creations are unaffected.
                int policy = GLinkedLine.getDefaultConnectPolicy();
                if (oldSymbol instanceof GLinkedCreaseLine) {
                    if (((GLinkedCreaseLine)oldSymbol).getConnectPolicy() == 0) {
                        GLinkedLine.setDefaultConnectPolicy(0);
                    }
                } else if (oldSymbol instanceof LinkedLineComplex3) {
                    if (((LinkedLineComplex3)oldSymbol).getConnectPolicy() == 0) {
                        GLinkedLine.setDefaultConnectPolicy(0);
                    }
                }
                newSymbol = SBFactory.createSymbol(newType); //create JAVA object type
                if (newSymbol instanceof GLinkedCreaseLine) {
                    // The new line is built with one more than the old edit-point count (e.g. 2
                    // points -> 3), so its point array has the old length. The copy loops index
                    // both arrays with the old length and rely on this.
                    int oldPointsLength = ((GEditable)oldSymbol).getEditPoints().length;
                    ((GLinkedCreaseLine)newSymbol).resetCreaseLineNumber(oldPointsLength + 1);
                } else if (newSymbol instanceof LinkedLineComplex3) {
                    GLinkedLineComplex3 complex3 = (GLinkedLineComplex3)oldSymbol;
                    GLinkedLine[] lines = complex3.getLines();
                    int[] num = new int[3];
                    for (int i = 0; i < num.length; i++) {
                        num[i] = ((GEditable)lines[i]).getEditPoints().length;
                    }

                    ((GLinkedLineComplex3)newSymbol).resetCreaseLineNumber(num[0] + 1, num[1] + 1, num[2] + 1);
                }
                GLinkedLine.setDefaultConnectPolicy(policy);
            }

            // changeGLogicGateProperty installs the new gate on the link itself. The symbol is
            // re-read from the link, and the rebuilt children's bounds join the repaint area.
            if (newSymbol instanceof GLogicGate) {
                rect = GUtil.union(rect, changeGLogicGateProperty(link,
                                                                   newType
                                                                   , GLogicGate.getModificationTypeByString(newGateModificationType)));
                newSymbol = link.getSymbol();
            }
            // An unknown type returns here before anything is recorded.
            if (newSymbol == null) {
                sbframe.showErrorMessage("createSymbol()==null type=" + newType + "\nChange skipped");
                return;
            }

            if (!(newSymbol instanceof GLogicGate)) {
                try {
                    // Gate symbols were already installed by changeGLogicGateProperty.
                    link.setSymbol(newSymbol); //Symbol を置き換えるときは、setTargetAtも同時に作用するため、あらかじめGLinkTargetを保持しておき、再設定します
                } catch (Exception e) {
                    sbframe.showErrorMessage("setting " + newType + " : " + e.getMessage() + "\nChange skipped");
                    return;
                }
            }



            // 基準Linkを変更(Symbolが変わると、終点を再設定する必要があります)
            if (link.isBaseLink()) {
                // Other links that target this base link (modifiers) must be re-attached to the
                // new symbol. ADD_PRODUCT hangs on its start end (index 0). Other lines use their
                // end (index 1), and a Complex3 uses the end of line 2.
                Vector links = gStructure.getLinks();

                for (int i = 0; i < links.size(); i++) {
                    ReactionLink rl = (ReactionLink)links.elementAt(i);
                    if (isLinkTarget(rl, link)) {
                        SBSymbol modifiresSymbol = rl.getSymbol();
                        if (modifiresSymbol instanceof GLinkedLine) {
                            GLinkedLineIndex lineIndex = ((GLinkedLine)modifiresSymbol).getEndLineIndex();
                            int index = 1;
                            if (modifiresSymbol.getCode().equals("ADD_PRODUCT")) {
                                lineIndex = ((GLinkedLine)modifiresSymbol).getStartLineIndex(); // ModifiresへのStartLineIndexを調べる
                                index = 0;
                            }
                            try {
                                GLinkTarget target = rl.getTargetAt(index);
                                ((GLinkedLine)modifiresSymbol).setTargetAt(target, index, lineIndex);
                            } catch (Exception e) {
                                sbframe.showErrorMessage(e.getMessage());
                            }
                        }
                        if (modifiresSymbol instanceof GLinkedLineComplex3) {
                            GLinkedLine gline = ((GLinkedLineComplex3)modifiresSymbol).getLine(2);
                            GLinkedLineIndex lineIndex = gline.getEndLineIndex();

                            try {
                                GLinkTarget target = rl.getTargetAt(2);
                                ((GLinkedLineComplex3)modifiresSymbol).setTargetAt(target, 2, lineIndex);
                            } catch (Exception e) {
                                sbframe.showErrorMessage(e.getMessage());
                            }
                        }
                    }
                }
            } else {
                // A non-base line keeps its old end target and the line index it was attached at.
                if (oldSymbol instanceof GLinkedLine && newSymbol instanceof GLinkedLine) {
                    GLinkedLineIndex lineIndex = ((GLinkedLine)oldSymbol).getEndLineIndex();
                    try {
                        GLinkTarget target = link.getTargetAt(1);
                        ((GLinkedLine)newSymbol).setTargetAt(target, 1, lineIndex);
                    } catch (Exception e) {
                        sbframe.showErrorMessage(e.getMessage());
                    }
                }

                if (oldSymbol instanceof GLinkedLineComplex3 && newSymbol instanceof GLinkedLineComplex3) {
                    GLinkedLine gline = ((GLinkedLineComplex3)oldSymbol).getLine(2);
                    GLinkedLineIndex lineIndex = gline.getEndLineIndex();

                    try {
                        GLinkTarget target = link.getTargetAt(2);
                        ((GLinkedLineComplex3)newSymbol).setTargetAt(target, 2, lineIndex);
                    } catch (Exception e) {
                        sbframe.showErrorMessage(e.getMessage());
                    }
                }
            }
            //copy the inner shape of old GEditable to the new one
            if ((oldSymbol instanceof GEditable) && (newSymbol instanceof GEditable)) {
                // updateLine(false) first, so the new points exist before the old positions are
                // copied onto them. Positions are cloned so the two symbols never share a Point2D.
                if (newSymbol instanceof GLinkedCreaseLine) {
                    (
                            (GLinkedCreaseLine)newSymbol
                    ).updateLine(false);
                    GEditPoint[] oldPoints = ((GEditable)oldSymbol).getEditPoints();
                    GEditPoint[] newPoints = ((GEditable)newSymbol).getEditPoints();
                    Point2D innerPos;
                    Point2D point;
                    for (int i = 0; i < oldPoints.length; i++) {
                        innerPos = oldPoints[i].getLocalPosition();
                        point = oldPoints[i].getPosition();
                        newPoints[i].setLocalPosition((Point2D.Double) innerPos.clone());
                        newPoints[i].setPosition(((Point2D.Double) point.clone()));
                    }
                } else if (newSymbol instanceof GLinkedLineComplex3) {
                    (
                            (GLinkedLineComplex3)newSymbol
                    ).updateShape(false);

                    GLinkedLine[] lines1 = ((GLinkedLineComplex3)oldSymbol).getLines();
                    GLinkedLine[] lines2 = ((GLinkedLineComplex3)newSymbol).getLines();
                    GEditPoint[] op = null;
                    GEditPoint[] np = null;
                    for (int i = 0; i < lines1.length; i++) {
                        op = ((GEditable)lines1[i]).getEditPoints();
                        np = ((GEditable)lines2[i]).getEditPoints();
                        Point2D point1;
                        Point2D point2;
                        for (int j = 0; j < op.length; j++) {
                            point1 = op[j].getLocalPosition();
                            point2 = op[j].getPosition();
                            np[j].setLocalPosition((Point2D.Double) point1.clone());
                            np[j].setPosition(((Point2D.Double) point2.clone()));
                        }
                    }
                    // The midpoint is copied separately, since it is not among the per-line edit
                    // points.
                    Point2D midPoint = ((GLinkedLineComplex3)oldSymbol).getMidPoint();
                    ((GLinkedLineComplex3)newSymbol).setMidCreasePoint(midPoint.getX(), midPoint.getY());
                } else if (newSymbol instanceof GLogicGate) {

                    LinkedCreaseLine oldLine = ((GLogicGate)oldSymbol).getRealLine();
                    LinkedCreaseLine newLine = ((GLogicGate)newSymbol).getRealLine();

                    newLine.updateShape(false);

                    GEditPoint[] oldPoints = oldLine.getEditPoints();
                    GEditPoint[] newPoints = newLine.getEditPoints();
                    Point2D innerPos;
                    Point2D point;
                    for (int i = 0; i < oldPoints.length; i++) {
                        innerPos = oldPoints[i].getLocalPosition();
                        point = oldPoints[i].getPosition();
                        newPoints[i].setLocalPosition((Point2D.Double) innerPos.clone());
                        newPoints[i].setPosition(((Point2D.Double) point.clone()));
                    }

                }
                //deactivate all of the editpoints of old link
                ((GEditable)oldSymbol).activateEditPoints(false);
                //activate only the editpoints of the new link if it is recording now
                if (historicalSymbol == null) {
                    ((GEditable)newSymbol).activateEditPoints(true);
                }
            }

            // Restore the process-node index captured at line 155, then re-attach each end with
            // its old position info. Ends that throw are left as setSymbol made them.
            if (newSymbol instanceof GLinkedLineComplex3) {
                ///Symbol の置き換え後、ProcessNode(CL-node) のインデックスを元に復帰します
                ((GLinkedLineComplex3)newSymbol).resetPorcessNode(newSymbol, iOldProcessNodeIdx);
                for (int i = 0; i < 3; i++) {
                    try {
                        ((GLinkedLineComplex3)newSymbol).setTargetAt(link.getTargetAt(i), i, glpInfoCompx3Old[i]);
                    } catch (Exception e) {
                    }
                }
            } else if (newSymbol instanceof StateTransition) {
                ((StateTransition)newSymbol).setRectangleIndex(iOldProcessNodeIdx);
                for (int i = 0; i < 2; i++) {
                    try {
                        ((StateTransition)newSymbol).setTargetAt(link.getTargetAt(i), i, glpInfoCompx3Old[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reversibility, like the name, is a reaction property, so it is set only from the base
        // link.
        if (link.isBaseLink()) {
            reaction.setReversible(newReversible);
            ((ReactionSymbol)link.getSymbol()).setReversible(newReversible);
        }

        if (bCalledbyThisMethod) {
            // The prototype from the modification type supplies one colour and width for the gate
            // and all its children.
            GLink  newsublink = (GLink)factory.createObject(newmodificationtype);
            ((GLogicGate)link.getGLinkedShape()).setColor(newsublink.getGLinkedShape().getColor());
            ((GLogicGate)link.getGLinkedShape()).setLineWidth(newsublink.getGLinkedShape().getLineWidth());
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                GLink childLink = (GLink)childrenLink.elementAt(m);
                childLink.getGLinkedShape().setColor(newsublink.getGLinkedShape().getColor());
                childLink.getGLinkedShape().setLineWidth(newsublink.getGLinkedShape().getLineWidth());
            }
        } else {
            link.getGLinkedShape().setLineWidth(newLineWidth);
            link.getGLinkedShape().setColor(newColor);
        }



        //recorderの処理
        property.newObject = link.getSymbol();
        Vector newSymbleVector = new Vector();
        if ((link.getGLinkedShape() instanceof GLogicGate) && bGatetypeisnotchanged) { //it means all the shapes need refresh
            property.newObject = link.getGLinkedShape();
            Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
            for (int m = 0; m < childrenLink.size(); m++) {
                ReactionLink member = (ReactionLink)childrenLink.get(m);
                member.setHighlighted(false);
                member.update();
                newSymbleVector.add(member.getGLinkedShape());
            }
        }
        property.newVector = newSymbleVector;
        // Event type 15 holds both old and new state, so undo can pass the old symbol back as
        // historicalSymbol.
        SBEvent event = new SBEvent(15, link, property);
        recorder.record(event);

        // The SBML list panel and tree exist only inside the application.
        if (isInCellDesignerApplication) {
            sbmlPanelLists.getSBaseListPanel(6).updateDialog();
            setTreeNode();
        }

        rect = GUtil.union(gStructure.updateLinks(link), rect);
        gStructure.deselect(link, true);
        sbframe.needsRepaint(rect);
        MainWindow.getLastInstance().SBaseChanged(reaction);
    }

    /**
     * Replaces the gate symbol on link with a new gate of newType. The new gate keeps the old
     * header point, its children and its two end targets. Children whose modification type differs
     * from newModificationType are rebuilt. Returns a repaint area covering the link and every
     * rebuilt child.
     */
    private Rectangle2D changeGLogicGateProperty(ReactionLink link,
                            String newType
                            , int newModificationType) {
        SBSymbol newSymbol = SBFactory.createSymbol(newType);
        SBSymbol oldSymbol = link.getSymbol();
        Rectangle2D.Double rect = link.getRepaintBounds();

        GLogicGate gate = (GLogicGate)newSymbol;
        GLogicGate oldGate = (GLogicGate)oldSymbol;

        // Kept so the new gate reuses the same header point object at line 466. Children and
        // targets that refer to it stay valid.
        GCreasePoint headerPoint = oldGate.getHeaderPoint();

        gate.setModificationType(newModificationType);

        // One more crease segment than the old edit points, as at line 211.
        int oldPointsLength = ((GLogicGate)oldSymbol).getRealLine().getEditPoints().length;
        ((GLogicGate)newSymbol).getRealLine().resetCreaseLineNumber(oldPointsLength + 1);

        //        add all of the sublinks in the old logicgate to the new one
        (
                (GLogicGate)newSymbol
        ).addChildrenLink(
                ((GLogicGate)oldSymbol).getChildrenLink());

        // The new line starts at the old header position, so the gate does not move.
        Point2D.Double point = ((GLogicGate)oldSymbol).getHeaderPoint().getPosition();
        gate.getRealLine().setStartPoint(point);
        gate.setHeaderPoint(headerPoint);

        // End 0 attaches to the header point itself at offset 0.0. End 1 keeps the old real line's
        // end target and position info.
        GLinkPositionInfo pointPointInfo = new GLinkPositionInfo(0, 0.0);


        pointPointInfo.setElement(gate.getHeaderPoint());
        // A failure here is ignored, leaving the link with whatever was set before the exception.
        try {
            link.setSymbol(newSymbol);
            link.setTargetAt(gate.getHeaderPoint(), 0, point.x, point.y,
                             pointPointInfo);
            GLinkTarget endTarget = oldGate.getRealLine().getEndTarget();
            Point2D.Double endPoint = oldGate.getRealLine().getEndPoint();
            GLinkPositionInfo pif = oldGate.getRealLine().getEndLinkPositionInfo();
            link.setTargetAt(endTarget, 1, endPoint.x, endPoint.y, pif);
        } catch (Exception e) {
        }

        int size = gate.getChildrenLink().size();
        for (int i = 0; i < size; i++) {
            GLink childLink = (GLink)gate.getChildrenLink().elementAt(i);
            // Children that already have the requested modification type are left untouched and
            // not repainted.
            if (GLogicGate.getModificationType(childLink.getGLinkedShape()) != newModificationType) {
                rect = GUtil.union(
                        childLink.getRepaintBounds(), rect);
                SBSymbol oldChildSymbol = ((ReactionLink)childLink).getSymbol();
                // Each rebuilt child takes the code of the gate's real line, so all branches share
                // one modification type.
                SBSymbol newChildSymbol = SBFactory.createSymbol(((SBSymbol)gate.getRealLine()).getCode());
                int oldChildPointsLength = ((GEditable)oldChildSymbol).getEditPoints().length;
                ((GLinkedCreaseLine)newChildSymbol).resetCreaseLineNumber(oldChildPointsLength + 1);
                GLinkPositionInfo gatePointInfo = new GLinkPositionInfo(0, 0.0);
                gatePointInfo.setElement(link);
                try {
                    ((ReactionLink)childLink).setSymbol(newChildSymbol);

                    GLinkPositionInfo startInfo = ((GLinkedShape)oldChildSymbol).getTargetLinkPositionInfoAt(0);
                    Point2D.Double start = ((LinkedCreaseLine)oldChildSymbol).getStartPoint();
                    childLink.setTargetAt(((LinkedCreaseLine)oldChildSymbol).getStartTarget(), 0, start.x, start.y, startInfo);
                    // The child's end now points at the gate link, at the old header position,
                    // while its start keeps the old target and position info.
                    childLink.setTargetAt(link, 1, point.x, point.y, gatePointInfo);
                } catch (Exception e) {
                    sbframe.showErrorMessage(e.getMessage());
                }

                ((GLinkedCreaseLine)newChildSymbol).updateLine(false);
                GEditPoint[] oldPoints = ((GEditable)oldChildSymbol).getEditPoints();
                GEditPoint[] newPoints = ((GEditable)newChildSymbol).getEditPoints();
                Point2D innerPos;
                Point2D editPoint;
                // The old child's bend points are copied so the branch keeps its drawn shape.
                for (int j = 0; j < oldPoints.length; j++) {
                    innerPos = oldPoints[j].getLocalPosition();
                    editPoint = oldPoints[j].getPosition();
                    newPoints[j].setLocalPosition((Point2D.Double) innerPos.clone());
                    newPoints[j].setPosition(((Point2D.Double) editPoint.clone()));
                }
            }
        }
        return rect;
    }

}

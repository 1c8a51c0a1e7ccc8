package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;
import javax.swing.SwingUtilities;
import jp.caldatra.util.Debug;
import jp.caldatra.util.LogFactory;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.PopupSettingDialog;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * Turns mouse events on the drawing area into selection, moving, resizing and creation, using the
 * mode, grid and creator settings held here.
 */
public class GMouseInterpreter {

    public static final int MODE_SELECT = 1;
    public static final int MODE_CREATE = 2;

    public static final int MODE_CONTINUE = 100;
    public static final int MODE_NONCONTINUE = 0;

    protected final static int IGNORE_MOVE = 2;
    protected final static int IGNORE_CREATE = 5;

    private GStructure structure = null;
    private GElementFactory factory = null;

    private Rectangle2D.Double allArea;

    private String currentType;
    private boolean hasContext = false;

    private int currentMode = MODE_SELECT;

    private boolean isGridSnapON = false;
    private double gridWidth = 10.0;
    private double gridHeight = 10.0;

    private boolean isMultiSelectMode = false;

    private ElementSelector elementSelector;

    private GLinkCreater linkCreator = new GLinkCreater();
    private GFramedCreater frameCreater;

    private GMacroCreater01 macroCreater01;
    private GMacroCreater02 macroCreater02;
    private GMacroCreater03 macroCreater03;
    private GMacroCreater04 macroCreater04;
    private GMacroCreater05 macroCreater05;
    private GMacroCreater06 macroCreater06;
    private GMacroCreater07 macroCreater07;
    private GMacroCreater08 macroCreater08;
    private GMacroCreater09 macroCreater09;
    private GMacroCreater10 macroCreater10;
    private GMacroCreater11 macroCreater11;
    private GMacroCreater12 macroCreater12;
    private GMacroCreater13 macroCreater13;
    private GMacroCreater14 macroCreater14;
    private GMacroCreater15 macroCreater15;

    public static int macroCreatedObjCounter = 0;

    private GPointedCreater pointCreater;

    private GCreaterDriver createrDriver;

    private Line2D line = new Line2D.Double();

    public static final Color GRID_COLOR = new Color(0.8f, 0.8f, 0.8f);
    public static final Stroke GRID_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

    int cursorstate = Cursor.DEFAULT_CURSOR;

    private String tooltipString = null;
    private boolean isContinueMode = false;

    private Logger log = LogFactory.getLogger(GMouseInterpreter.class);

    private boolean popupMenuShowFlag = false;

    private static GMouseInterpreter mouseInterpreter;


    /**
     * Holds the state of one press-drag-release gesture. Which of movingGElement, selectRect,
     * resizingGFramed, movingGEditPoint or resizingGPointed is non-null decides what a drag does,
     * and clear() resets all of them for the next gesture.
     */
    private class ElementSelector {

        private GFramed resizingGFramed;
        private GPointed resizingGPointed;
        private GResizeHandle resizingHandle;

        private GEditPoint movingGEditPoint;
        private GElement movingGElement;

        private double mouseDownX, mouseDownY;
        private double startX, startY, startWidth, startHeight;

        private Rectangle2D.Double selectRect;
        private Rectangle2D selectRectPre;

        private List dragSelecteds;
        private List dragSelectSkips;

        private Point2D.Double pntPressedGElementFrameBoundCenterPosBak;

        private GEditPoint movingGEditPoint2;

        private GElement pressedGElement;

        private Vector startXYVec;

        private GMouseInterpreter interpreter;

        private GLinkHandleMover linkHandleMover;
        private GStructure structure;
        private ElementPosition elpos;


        /**
         * Position worked out for the current drag step. clear() zeroes the offsets and empties
         * posList so that nothing carries over from an earlier gesture.
         */
        class ElementPosition {

            double dx, dy;
            double xpos, ypos;

            List posList;

            public ElementPosition() {
                posList = new ArrayList();
                clear();
            }

            public void clear() {
                dx = 0.0D;
                dy = 0.0D;
                xpos = 0.0D;
                ypos = 0.0D;
                posList.clear();
            }
        }

        public ElementSelector(GMouseInterpreter interp) {

            resizingGFramed = null;
            resizingGPointed = null;
            resizingHandle = null;

            movingGEditPoint = null;
            movingGElement = null;

            mouseDownX = 0D;
            mouseDownY = 0D;
            startX = 0D;
            startY = 0D;
            startWidth = 0D;
            startHeight = 0D;

            selectRect = null;
            selectRectPre = null;

            dragSelecteds = new ArrayList();
            dragSelectSkips = new ArrayList();

            pntPressedGElementFrameBoundCenterPosBak = null;

            movingGEditPoint2 = null;
            this.pressedGElement = null;

            startXYVec = new Vector();

            interpreter = interp;
            this.elpos = new ElementPosition();
            this.linkHandleMover = new GLinkHandleMover();
        }

        public void setStructure(GStructure structure) {
            this.structure = structure;
        }

        private boolean isMove() {
            return movingGElement != null;
        }

        private boolean isSelect() {
            return selectRect != null;
        }

        private boolean isResize() {
            return resizingGFramed != null;
        }

        private boolean isMovePoint() {
            return movingGEditPoint != null;
        }

        /**
         * Ends the current gesture and returns the area to repaint, or null. If no edit point is
         * being moved, movingGEditPoint is null, the exception is swallowed, and only the
         * un-highlighting is skipped; the resets below always run.
         */
        private Rectangle2D clear() {
            Rectangle2D redrawArea = null;
            try {
                if (movingGEditPoint.getOwner() instanceof GLinkedShape) {
                    GLink owner = structure.getOwnerLink(movingGEditPoint);
                    GLinkTarget[] targets = owner.getTargets();
                    // Each target of the owning link loses its target highlight and its link
                    // anchors, and every affected area is merged into one redraw region.
                    for (int i = 0; i < targets.length; i++) {
                        if (targets[i] instanceof GElement) {
                            Rectangle2D area1 = structure.highlightAsTarget((GElement) targets[i], false, false);
                            redrawArea = (GUtil.union(area1, redrawArea));
                        }
                        Rectangle2D area2 = structure.hideLinkAnchors(targets[i], false);
                        redrawArea = (GUtil.union(area2, redrawArea));
                    }
                }
            } catch (Exception eee) {
            }
            // The structure keeps its own copy of the select rectangle and moving element, so both
            // are cleared here to stay in step with this selector.
            structure.setSelectRect(null);
            selectRect = null;
            selectRectPre = null;

            dragSelecteds.clear();
            dragSelectSkips.clear();

            resizingGFramed = null;
            resizingHandle = null;
            resizingGPointed = null;

            movingGEditPoint = null;
            movingGEditPoint2 = null;

            movingGElement = null;
            structure.setMovingElement(null);
            return redrawArea;
        }

        private void interpret(double x, double y, MouseEvent e) {
            // mouseDragged and mouseMoved lock this same monitor again. Java monitors are
            // reentrant, so the nested lock does not block.
            synchronized (this) {
                Rectangle2D redrawArea = null;
                // While a popup menu is shown, a release or drag closes it and is handled as a press
                if (GMouseInterpreter.this.popupMenuShowFlag == true) {
                    boolean bCancel = false;
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_RELEASED:
                            bCancel = true;
                            GMouseInterpreter.this.popupMenuShowFlag = false;
                            break;

                        case MouseEvent.MOUSE_DRAGGED:
                            bCancel = true;
                            GMouseInterpreter.this.popupMenuShowFlag = false;
                            break;
                        default:
                            break;
                    }
                    if (bCancel) {
                        GMouseInterpreter.this.popupMenuShowFlag = false;
                        // Handling the event as a press starts a new gesture from this point
                        // instead of continuing one begun before the popup opened.
                        redrawArea = mousePressed(x, y, e);
                        structure.notifyRepaint(redrawArea);
                        // Returning here keeps the event from also going through the normal
                        // dispatch below.
                        return;
                    }
                }
                switch (e.getID()) {
                    case MouseEvent.MOUSE_PRESSED:
                        redrawArea = mousePressed(x, y, e);
                        break;

                    case MouseEvent.MOUSE_RELEASED:
                        long startTime = System.currentTimeMillis();
                        Debug.outputDebugMessage("f", "startTime @ GMouseInterpreter interpret(double x, double y, MouseEvent e): " + startTime, 0);

                        redrawArea = mouseReleased(x, y, e);
                        if (Preference.isDebug) {
                            long endTime = System.currentTimeMillis();
                            Debug.outputDebugMessage("f", "endTime   @ GMouseInterpreter interpret(double x, double y, MouseEvent e): " + endTime, 0);
                            long ms = endTime - startTime;
                            Debug.outputDebugMessage("f", "elapsed   @ GMouseInterpreter interpret(double x, double y, MouseEvent e): " + ms + " ms   <<========", 0);
                            // Formats elapsed time as seconds plus two digits. For ms = 1234,
                            // iseconds = 1 and strSecs = "0001234", and substring(4, 6) gives
                            // "23", so the message reads "1.23 seconds". The "000" prefix makes
                            // strSecs at least four characters long, so the substring bounds are
                            // always valid.
                            int iseconds = (int) (ms / 1000);
                            String strMs = "" + ms;
                            String strSecs = "000" + strMs;
                            Debug.outputDebugMessage("f", "elapsed   @ GMouseInterpreter interpret(double x, double y, MouseEvent e): " + iseconds + "." + strSecs.substring((strSecs.length() - 3), (strSecs.length() - 1)) + " seconds", 0);
                            Debug.outputDebugMessage("f", "", 0);
                        }
                        break;

                    // Moving the mouse only updates the cursor and tooltip, so redrawArea stays
                    // null for this event.
                    case MouseEvent.MOUSE_MOVED:
                        mouseMoved(x, y, e);
                        break;

                    case MouseEvent.MOUSE_DRAGGED:
                        redrawArea = mouseDragged(x, y, e);
                        break;
                }

                structure.notifyRepaint(redrawArea);
            }
        }

        private Rectangle2D mouseDragged(double x, double y, MouseEvent e) {

            synchronized (this) {
                // Dragging with the right button changes nothing, and the returned redraw area is
                // null.
                if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                    return null;
                }

                Rectangle2D redrawArea = null;
                // The offsets are measured from the press point, not from the previous drag event,
                // so each drag step carries the total movement so far.
                double dx = x - mouseDownX;
                double dy = y - mouseDownY;

                // If an information box's center has already moved since the press, only the
                // remaining offset is applied. For example, dx = 30 with the center already 20 to
                // the right gives a delta of 10.
                if (this.movingGElement instanceof InformationBox) {
                    if (((InformationBox) movingGElement).getCenterPoint() != null) {
                        if (pntPressedGElementFrameBoundCenterPosBak != null) {
                            double dx1 = ((InformationBox) this.movingGElement).getCenterPoint().x
                                    - pntPressedGElementFrameBoundCenterPosBak.x;

                            double dy1 = ((InformationBox) this.movingGElement).getCenterPoint().y
                                    - pntPressedGElementFrameBoundCenterPosBak.y;
                            ((InformationBox) this.movingGElement).setDeltaPoint2DUsingOnlyByMoving(dx - dx1, dy - dy1);
                        }
                    }
                }

                // A rubber-band selection happens only when no move, resize or point drag is in
                // progress. Resize is checked before move.
                if (!isMove() && !isResize() && !isMovePoint() && resizingGPointed == null) {
                    redrawArea = doSelect(x, y);
                } else if (isResize()) {
                    redrawArea = resizeGFramed(x, y, dx, dy);
                } else {
                    // This must come first, because every branch below reads elpos.xpos and
                    // elpos.ypos, which this call sets.
                    setGridSnapPosition(dx, dy);
                    if (isMove()) {
                        // The raw, unsnapped offsets are also kept on the structure for this drag.
                        structure.setTemp_dx(dx);
                        structure.setTemp_dy(dy);

                        if (movingGElement instanceof GLink) {
                            GLinkedShape glinkedshape = ((GLink) movingGElement).getGLinkedShape();
                            // A reaction symbol that cannot move and is not a tag-free line also
                            // gets the raw dx and dy. All other elements move by the snapped
                            // position alone.
                            if (!glinkedshape.isMovable() && (glinkedshape instanceof LayerReactionSymbol) && !(glinkedshape instanceof LayerTagFreeLineSymbol)) {
                                redrawArea = doMove(elpos.xpos, elpos.ypos, dx, dy);
                            } else {
                                redrawArea = doMove(elpos.xpos, elpos.ypos);
                            }
                        } else {
                            redrawArea = doMove(elpos.xpos, elpos.ypos);
                        }
                    } else if (resizingGPointed != null) {
                        redrawArea = resizeGPointed(elpos.xpos, elpos.ypos);
                    } else if (isMovePoint()) {
                        redrawArea = movePoint(elpos.xpos, elpos.ypos, e);
                    }
                }
                return redrawArea;
            }
        }

        private void mouseMoved(double x, double y, MouseEvent e) {
            synchronized (this) {
                GElement gelement = structure.getElement(x, y);
                if (gelement != null) {
                    gelement.getName();
                    gelement = structure.getElement(x, y);
                }
                // The cursor and tooltip are reset on every move, so values from the element under
                // the previous position do not remain.
                cursorstate = Cursor.DEFAULT_CURSOR;
                tooltipString = null;

                if (gelement != null) {
                    // An information box under the pointer takes the place of the element found
                    // there.
                    GElement temp = getGelementForInformationBox(gelement, x, y);
                    if (temp != null) {
                        gelement = temp;
                    }
                }

                if (gelement != null) {
                    if ((gelement instanceof GEditPoint) || (gelement instanceof GResizeHandle)) {
                        cursorstate = Cursor.CROSSHAIR_CURSOR;
                    }
                    if (gelement instanceof InformationBox) {
                        InformationBox ib = (InformationBox) gelement;
                        Object parent = ((InformationBox) gelement).getInfoParent();
                        if (parent != null) {
                            if (parent instanceof CompartmentAlias) {
                                CompartmentAlias compartmentAlias = (CompartmentAlias) parent;
                                setTooltipString(ib, compartmentAlias.getOriginalCompartment());
                            } else if (parent instanceof SpeciesAlias) {
                                SpeciesAlias speciesAlias = (SpeciesAlias) parent;
                                setTooltipString(ib, speciesAlias.getOriginalSpecies());
                            }
                        }
                    }
                    if (gelement instanceof GLink) {
                        Reaction r;
                        cursorstate = Cursor.MOVE_CURSOR;
                        if (gelement instanceof ReactionLink) {
                            ReactionLink link = (ReactionLink) gelement;
                            r = link.getParentReaction();
                            tooltipString = PopupSettingDialog.getPopupString(r);
                        }
                    }
                    if (gelement instanceof GAtom) {
                        if (gelement instanceof SpeciesAlias) {
                            SpeciesAlias alias = (SpeciesAlias) gelement;
                            Species s = alias.getOriginalSpecies();
                            if (s != null) {
                                tooltipString = PopupSettingDialog.getPopupString(s);
                                GFramedShape gfshape = alias.getGFramedShape();
                                if (gfshape instanceof MonoSpeciesShape) {
                                    ModificationShape mshp = ((MonoSpeciesShape) gfshape).getModificationShapeOfSpeciesInformatBoxWhithPoint(x, y);
                                    if (mshp != null) {
                                        String[][] strRtnTipArr = ModificationShape.getSpeciesInformatShowingInMouseTooltip(mshp);
                                        String strRtnTip = null;
                                        try {
                                            // A null or empty tip array makes this lookup throw.
                                            // The exception leaves strRtnTip null, and the species
                                            // tooltip set above stays.
                                            strRtnTip = strRtnTipArr[0][0];
                                        } catch (Exception myErr) {
                                            strRtnTip = null;
                                        }
                                        if (strRtnTip != null) {
                                            // Swing shows tooltip text that starts with "<html>"
                                            // as HTML.
                                            tooltipString = "<html>\t<body>" + strRtnTip + "\t</body>" + "</html>";
                                        }
                                    }
                                }
                            }
                        }
                    } else if (gelement instanceof GFramedContainer) {
                        if (gelement instanceof CompartmentAlias) {
                            CompartmentAlias alias = (CompartmentAlias) gelement;
                            Compartment c = alias.getOriginalCompartment();
                            if (c != null) {
                                tooltipString = PopupSettingDialog.getPopupString(c);
                            }
                        }
                    } else if (gelement instanceof GGroup) {
                        GGroup group = (GGroup) gelement;
                        boolean hit = false;
                        for (int i = 0; i < group.getMembers().size(); i++) {
                            GElement member = (GElement) group.getMembers().get(i);

                            // The test uses a 1x1 rectangle at the pointer, so only a member
                            // directly under it supplies the tooltip.
                            if (member.intersects(new Rectangle2D.Double(x, y, 1.0, 1.0))) {
                                if (member instanceof GAtom) {
                                    SpeciesAlias alias = (SpeciesAlias) member;
                                    Species s = alias.getOriginalSpecies();
                                    if (s != null) {
                                        tooltipString = PopupSettingDialog.getPopupString(s);
                                        hit = true;
                                        break;
                                    }
                                } else if (member instanceof GFramedContainer) {
                                    CompartmentAlias alias = (CompartmentAlias) member;
                                    Compartment c = alias.getOriginalCompartment();
                                    if (c != null) {
                                        tooltipString = PopupSettingDialog.getPopupString(c);
                                        hit = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // If no member under the pointer gave a tooltip, the first link whose
                        // shape contains the point supplies the tooltip of its reaction instead.
                        if (!hit) {
                            Vector listOfLinks = structure.getLinks();
                            for (int j = 0; j < listOfLinks.size(); j++) {
                                GLink glink = (GLink) listOfLinks.get(j);
                                if (glink.inShape(x, y)) {
                                    ReactionLink link = (ReactionLink) glink;
                                    Reaction r = link.getParentReaction();
                                    tooltipString = PopupSettingDialog.getPopupString(r);
                                    break;
                                }
                            }
                        }
                    }
                }

                // When no element is found at the point, information boxes are looked up on their
                // own, because getElement did not return them here.
                if (gelement == null) {
                    InformationBox informationBox = getInformationBoxFromStructure(x, y);
                    if (informationBox != null) {
                        Object parent = informationBox.getInfoParent();
                        if (parent != null) {
                            if (parent instanceof CompartmentAlias) {
                                CompartmentAlias comparent = (CompartmentAlias) parent;
                                setTooltipString(informationBox, comparent.getOriginalCompartment());
                            } else if (parent instanceof SpeciesAlias) {
                                SpeciesAlias spparent = (SpeciesAlias) parent;
                                setTooltipString(informationBox, spparent.getOriginalSpecies());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Adds to the selection the header points of logic gates that lie inside the given compartment.
         * @param compartment
         */
        private void selectHeaderPointBySelectingCompartment(CompartmentAlias compartment) {
            // A logic gate's header point is selected when it lies inside the compartment's shape,
            // so that it goes along with the selected compartment.
            Vector links = structure.getLinks();
            int size = links.size();
            for (int i = 0; i < size; i++) {
                GLink link = (GLink) links.elementAt(i);
                if (link.getGLinkedShape() instanceof GLogicGate) {
                    Point2D.Double point = ((GLogicGate) link.getGLinkedShape()).getHeaderPoint().getPosition();
                    if (((GElement) compartment).inShape(point.x, point.y)) {
                        // Removing the point before adding it keeps this pass from adding a second
                        // copy of a header point that is already selected.
                        structure.getSelecteds().remove(((GLogicGate) link.getGLinkedShape()).getHeaderPoint());
                        structure.getSelecteds().add(((GLogicGate) link.getGLinkedShape()).getHeaderPoint());
                    }
                }
            }
        }
    }
}

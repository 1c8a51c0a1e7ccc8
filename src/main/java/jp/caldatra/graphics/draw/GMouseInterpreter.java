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
import org.sbml.libsbml.SBMLNamespaces;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import org.sbml.libsbml.SBase;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.SBModelFrame;
import java.awt.Dimension;
import java.util.Date;
import java.util.Iterator;
import javax.swing.JPanel;
import jp.garsaza.celldesigner.symbol.creator.CreateLayerTagWithLine;
import jp.garsaza.celldesigner.symbol.creator.Degradation;
import jp.garsaza.celldesigner.symbol.creator.HomodimerFormation;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Transport;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import jp.garsaza.celldesigner.symbol.reaction.UnknownTransition;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SelectResidueModificationDialog;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import javax.swing.JOptionPane;
import jp.garsaza.celldesigner.ReactionTargetDialog;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import java.awt.Graphics2D;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;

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

	
//********************************************************************************	
	private GStructure structure = null;
	/**
	 * It must be set before creatSpecies, which dereferences it without a null check.
	 */
	private GElementFactory factory = null;

    private Rectangle2D.Double allArea;

    private String currentType;
    private boolean hasContext = false;

    private int currentMode = MODE_SELECT;


	// =========================================================================================
	// ==================================== GRID or GUIDE ======================================
	// =========================================================================================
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

	/**
	 * This counter is static and public, so both macro creators and every press share it.
	 */
	public static int macroCreatedObjCounter = 0;

    private GPointedCreater pointCreater;

    private GCreaterDriver createrDriver;
	/**
	 * One instance is reused for every grid segment drawn.
	 */
	private Line2D line = new Line2D.Double();

    public static final Color GRID_COLOR = new Color(0.8f, 0.8f, 0.8f);
	/**
	 * A 1-pixel stroke with butt caps and miter joins.
	 */
	public static final Stroke GRID_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

    int cursorstate = Cursor.DEFAULT_CURSOR;

    private String tooltipString = null;
    private boolean isContinueMode = false;

    private Logger log = LogFactory.getLogger(GMouseInterpreter.class);

	//popupMenu
	private boolean popupMenuShowFlag = false;

    private static GMouseInterpreter mouseInterpreter;


    /**
     * Holds the state of one press-drag-release gesture. Which of movingGElement, selectRect,
     * resizingGFramed, movingGEditPoint or resizingGPointed is non-null decides what a drag does,
     * and clear() resets all of them for the next gesture.
     */
    private class ElementSelector {
        // select is on:
        //   - left click on an element.
        //   - ctrl/shift key with left click on an element.
        //   - left drag on or outside the element.
        //   - ctrl/shift key with left drag on or outside the element.
        // move is on:
        //   - drag on the element.
        //   - (one of) all element(s) is resizing.
        // resize is on:
        //   - drag on resize handle/connecting point
        private GFramed resizingGFramed;
        private GPointed resizingGPointed;
        private GResizeHandle resizingHandle;

        private GEditPoint movingGEditPoint;
        private GElement movingGElement;

        private double mouseDownX, mouseDownY;
        private double startX, startY, startWidth, startHeight;

        private Rectangle2D.Double selectRect;
        private Rectangle2D selectRectPre;
        private List dragSelecteds = new ArrayList();
        private List dragSelectSkips = new ArrayList();

    //鉄則 curror reactangleのcenterPoint
    private Point2D.Double pntPressedGElementFrameBoundCenterPosBak;

        private GEditPoint movingGEditPoint2;

        private GElement pressedGElement;

    /**
     * Start positions of everything the current drag moves, as ElementAndPosition entries. It is
     * cleared each time a press starts a new move, so entries from an earlier drag never mix in.
     */
    private Vector startXYVec = new Vector();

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

    /**
     *
     * @param x
     *@param y @param e AWTIvent
     *
     *鉄則　WrongClickでRightClickだとgElementのくるsubclass のpopupMemuに投げ
     *エリアとしては、space複数Compartmentselectして、SelectRectangleだし、点移動する
     *
     *
     */
    private Rectangle2D mousePressed(double x, double y, MouseEvent e) {
		// Locks on the selector so that two presses cannot interleave their resets and the start
		// values they record.
		synchronized (this) {
		
			// A press that opens a popup returns null before any reset, so the selection and the
			// previous drag targets stay as they were.
			if (showPopup(x, y, e)) {
		        return null;
		    }
        Rectangle2D r = null;

        this.mouseDownX = x;
        this.mouseDownY = y;

        // Clear every target from the previous press, so a later drag cannot move an element that
        // this press did not hit.
        this.resizingGFramed = null;
        this.resizingHandle = null;
        this.resizingGPointed = null;
        this.movingGEditPoint = null;
        this.movingGEditPoint2 = null;
        this.movingGElement = null;

        this.pressedGElement = null;
        this.pntPressedGElementFrameBoundCenterPosBak = null;

        GElement gelement = structure.getElement(x, y);
        if (gelement != null) {
          GElement temp = getGelementForInformationBox(gelement, x, y);
          if (temp != null) {
            gelement = temp;
          } //endif

        } else {
            // Pressing empty space clears the selection. Compartment name images and information
            // boxes are then checked here, because getElement did not return them.
            structure.deselectAll();
            Vector container = structure.getContainers();
            int size = container.size();
            for(int i = 0; i < size; i++) {
                if(container.elementAt(i) instanceof CompartmentAlias) {
                    CompartmentAlias compartmentAlias = (CompartmentAlias)container.elementAt(i);
                    NameImage nameImage = compartmentAlias.getCompartmentNameImage();
                    if(nameImage.inShape(x, y)) {
                        
                        this.movingGElement = nameImage;
                        this.movingGElement.setHighlighted(true);
                        r = structure.select(nameImage, false, false, false);
                        Point2D point = structure.getPosition(nameImage);
                        startX = point.getX();
                        startY = point.getY();

                        startXYVec.clear();

                        startXYVec.add(new ElementAndPosition(nameImage, -1, point));

                        this.selectRect = null;

                        return r;
                    }
                }
            }
            InformationBox informationBox = getInformationBoxFromStructure(x, y);
            if(informationBox != null) {
                this.movingGElement = informationBox;

                
                this.movingGElement.setHighlighted(true);
                r = structure.select(informationBox, false, false, false);
                Point2D point = structure.getPosition(informationBox);
                startX = point.getX();
                startY = point.getY();

                startXYVec.clear();

                startXYVec.add(new ElementAndPosition(informationBox, -1, point));
                this.pntPressedGElementFrameBoundCenterPosBak = ((InformationBox)this.movingGElement).getCenterPoint();
                informationBox.backupAngleBeforeChangeInfo();
                this.selectRect = null;

                return r;
            }

            // A zero-size rubber-band rectangle anchored at the press point. The drag grows it,
            // and r stays null.
            this.selectRect = new Rectangle2D.Double(this.mouseDownX, this.mouseDownY, 0,0);
          structure.setSelectRect(selectRect);
            return r;
        }
        // Back up the name image positions of the pressed compartment and of every selected
        // compartment before anything moves, so that all of them share the same baseline.
        this.pressedGElement = gelement;
        if (pressedGElement instanceof CompartmentAlias) {
          CompartmentAlias compartment = (CompartmentAlias) pressedGElement;
          compartment.backupNameImagePositionBeforeChangeCompartment();
        }
        List l = this.structure.getSelecteds();
        for (int i = 0; l != null && i < l.size(); i++) {
          GElement element = (GElement) l.get(i);
          if (element instanceof CompartmentAlias) {
            CompartmentAlias compartment = (CompartmentAlias) element;
            compartment.backupNameImagePositionBeforeChangeCompartment();
          }
        }
        // An information box is always selected alone, even in multi-select mode. Its center and
        // angle are backed up as the baseline for moving or turning it.
        if (pressedGElement instanceof InformationBox) {
          InformationBox ib = null;
          structure.deselectAll();
          ib = (InformationBox) this.pressedGElement;
          this.movingGElement = ib;
          this.movingGElement.setHighlighted(true);
          r = structure.select(ib, false, false, false);
          Point2D point = structure.getPosition(ib);
          this.startX = point.getX();
          this.startY = point.getY();

          this.startXYVec.clear();

          this.startXYVec.add(new ElementAndPosition(ib, -1, point));
          this.pntPressedGElementFrameBoundCenterPosBak = ( (
              InformationBox) this.movingGElement).getCenterPoint();
          ib.backupAngleBeforeChangeInfo();
          this.selectRect = null;
          return r;
        }
        if (gelement instanceof GLink) {
          GLinkedShape glinkedshape = ( (GLink) gelement).getGLinkedShape();
          if (glinkedshape instanceof GLogicGate) {
            glinkedshape = ( (GLogicGate) glinkedshape).getRealLine();
          }
          if (glinkedshape.isMovable()) {
            if (glinkedshape instanceof GLinkedCreaseLine) {
              GLinkedLineIndex index = ( (GLinkedCreaseLine) glinkedshape).
                  getLineIndex(x,
                               y);
              int size = ( (GLinkedCreaseLine) glinkedshape).
                  getCreasePointsSize();
              GEditPoint[] points = ( (GLinkedCreaseLine) glinkedshape).
                  getEditPoints();
              // Segments run from 0 to size, where size is the number of crease points. An end
              // segment moves one point; an inner segment k moves points k-1 and k. Example: with
              // size = 3, segment 2 moves points[1] and points[2], and segment 3 moves only
              // points[2].
              if (index != null && index.line >= 0 && index.line <= size) {
                if (index.line == 0) {
                  gelement = (GElement) points[0];
                } else if (index.line == size) {
                  gelement = (GElement) points[size - 1];
                } else {
                  gelement = (GElement) points[index.line - 1];
                  movingGEditPoint2 = (GEditPoint) points[index.line];
                }
              }
            } else if (glinkedshape instanceof GLinkedLineComplex3) {
              GLinkedLineIndex index = ( (GLinkedLineComplex3) glinkedshape).
                  getLineIndex(x,
                               y);
              GEditPoint[] points = ( (GLinkedLineComplex3) glinkedshape).
                  getEditPoints();
              int addIndex = 0;
              // offset of the pressed arm's edit points within the combined array
              for (int i = 0; i < 3 && i < index.arm; i++) {
                GLinkedLine line = ( (GLinkedLineComplex3) glinkedshape).getLine(i);
                int size = ( (GEditable) line).getEditPoints().length;
                addIndex += size;
              }
              GLinkedLine line = ( (GLinkedLineComplex3) glinkedshape).getLine(index.
                  arm);
              int size = ( (GEditable) line).getEditPoints().length;
              if (index != null && index.line >= 0 && index.line <= size) {
                if (index.line == 0) {
                  // Segment 0 of an arm pairs the last entry of the combined array with the arm's
                  // first point, so both move together.
                  gelement = (GElement) points[points.length - 1];
                  movingGEditPoint2 = (GEditPoint) points[addIndex + 0];
                } else if (index.line == size) {
                  gelement = (GElement) points[addIndex + size - 1];
                } else {
                  gelement = (GElement) points[addIndex + index.line - 1];
                  movingGEditPoint2 = (GEditPoint) points[addIndex + index.line];
                }
              }

            }
          } // endif
          if (gelement instanceof LayerReactionLink) {
            GLinkedCreaseLine line = (GLinkedCreaseLine) glinkedshape;
            // Clone the first segment's end points so that moving the line later does not change
            // the saved copies. The cast assumes that this shape is a crease line.
            line.starttemp = (Point2D.Double) line.lines[0].start.clone();
            line.endtemp = (Point2D.Double) line.lines[0].end.clone();
          }
        } // ここまでLink点をいどう編集endif

        //点移動を開始する

        if (gelement instanceof GResizeHandle) {
          // Frame position and size at the press are the baseline that the resize is measured
          // from. A compartment's name image is backed up as well, because it follows the frame.
          this.resizingHandle = (GResizeHandle) gelement;
          if (gelement instanceof GFrameHandle) {
            this.resizingGFramed = ( (GFrameHandle) resizingHandle).getOwner();
            Point2D pos = this.resizingGFramed.getFramePosition();
            this.startX = pos.getX();
            this.startY = pos.getY();

            this.startXYVec.clear();

            this.startXYVec.add(new ElementAndPosition(gelement, -1, pos));

            Point2D frameSize = this.resizingGFramed.getFrameSize();

            this.startWidth = frameSize.getX();
            this.startHeight = frameSize.getY();

            if (resizingGFramed instanceof CompartmentAlias) {
              NameImage nameImage = ( (CompartmentAlias) resizingGFramed).
                  getCompartmentNameImage();
              if (nameImage != null) {
                nameImage.backupPosition();
              }
            }

          } else {
            if (gelement instanceof GPointHandle) {
              this.resizingGPointed = ( (GPointHandle) resizingHandle).getOwner();
              Point2D pos = this.resizingGPointed.getPoint();
              this.startX = pos.getX();
              this.startY = pos.getY();

              this.startXYVec.clear();

              this.startXYVec.add(new ElementAndPosition(gelement, -1, pos));

              if (resizingGPointed instanceof CompartmentAlias) {
                NameImage nameImage = ( (CompartmentAlias) resizingGPointed).
                    getCompartmentNameImage();
                if (nameImage != null) {
                  nameImage.backupPosition();
                }
              }

            }

          } //endelseif
        }else if (gelement instanceof GEditPoint) {
          this.movingGEditPoint = (GEditPoint) gelement;
          this.structure.setMovingElement(movingGEditPoint);

          Point2D pos = this.movingGEditPoint.getPosition();
          this.startX = pos.getX();
          this.startY = pos.getY();

          this.startXYVec.clear();

          // Two points are appended when an inner segment was pressed; otherwise the point's
          // additional points are appended instead.
          this.movingGEditPoint.appendMovingPointAndPosition(this.startXYVec);
          if (movingGEditPoint2 != null) {
            pos = this.movingGEditPoint2.getPosition();
            movingGEditPoint2.appendMovingPointAndPosition(this.startXYVec);
          } else {
            this.movingGEditPoint.appendAdditionalMovingPointAndPosition(this.
                startXYVec);
          }
          GLink glink = this.structure.getOwnerLink(this.movingGEditPoint);
          // a crease point of a logic gate line belongs to the link of its logic gate
          if (glink == null) {
            // If the lookup fails on any exception, glink stays null and the select and deselect
            // calls below receive null.
            try {
              if (movingGEditPoint != null
                  && movingGEditPoint instanceof GCreasePoint
                  && ( (GCreasePoint) this.movingGEditPoint).getOwner() != null
                  && ( (GCreasePoint) this.movingGEditPoint).
                  getOwner() instanceof LinkedCreaseLine) {
                LinkedCreaseLine memberodificationLine = (LinkedCreaseLine) ( (
                    GCreasePoint) this.movingGEditPoint)
                    .getOwner();
                glink = this.structure.getOwnerLink(memberodificationLine.
                    getLogicGate());
              }
            }
            catch (Exception myErr) {
              glink = null;
            }
          }
          // In multi-select mode, pressing a link that is already selected toggles it off. Outside
          // that mode, other selections are cleared first.
          if (isMultiSelectMode && this.structure.isSelected(glink)) {
            r = this.structure.deselect(glink);
          } else {
            if (!isMultiSelectMode && !this.structure.isSelected(glink)) {
              this.structure.deselectAll();
            }
            if (!this.structure.isSelected(glink)) {
              r = this.structure.select(glink);
            }
          }

          if (movingGEditPoint instanceof GLinkHandlePoint) {
            // The area changed by the link handle mover is joined with the selection's area, so
            // both get repainted.
            r = GUtil.union(linkHandleMover.init(this.structure,
                (GLinkHandlePoint) movingGEditPoint, x, y),
                            r);
          } // ifend

        } else if (interpreter.isMultiSelectMode() && this.structure.isSelected(gelement)) {
            r = this.structure.deselect(gelement);
            this.structure.resetList();
        } else {
            if (!interpreter.isMultiSelectMode() && !this.structure.isSelected(gelement)) {
              this.structure.deselectAll();
            }
            if (!this.structure.isSelected(gelement)) {
              r = this.structure.select(gelement);
            } else {
              // Pressing an element that is already selected refreshes the notes panel and the
              // MIRIAM panel from the current selection. A null note clears the panel, and an
              // empty note does not fire componentSelectionChanged.
              MainWindow.getLastInstance().getGeneralNotesAction().setEnabled(false);
              MainWindow.getLastInstance().getProteinNotesAction().setEnabled(false);
              String strNote = MainWindow.getLastInstance().getCurrentModel().
                  getSelectedObjectsInfomation();
              SBase selectedsbase = MainWindow.getLastInstance().
                  getCurrentModel().
                  getSelectedSBase();
              MainWindow.getMiriamMainPanel().setDialogFromObject(selectedsbase);
              if (strNote != null) {
                MainWindow.getLastInstance().getNotesDisplayPanel().
                    setInformation(strNote);
                if (! (strNote.equals(""))) {
                  MainWindow.getLastInstance().componentSelectionChanged();
                }
              } else {
                MainWindow.getLastInstance().getNotesDisplayPanel().
                    setInformation("");
              }

              if ( (gelement !=
                  null) && (gelement instanceof SpeciesAlias)) {
                SpeciesAlias sa = (SpeciesAlias) gelement;
                // Highlighting happens only when the species has an original species, the event is
                // not a right-button event, and it is not a release.
                if (sa.getOriginalSpecies() != null &&
                    ! (SwingUtilities.isRightMouseButton(e)) &&
                    MouseEvent.MOUSE_RELEASED != e.getID()) {
                  MainWindow.getLastInstance().
                      getCurrentModel().getSBModel()
                      .reNotifyModelHighlighter(
                      1,
                      sa.getOriginalSpecies());
                }
              }
            }
            // Position at the press is the baseline for moving the element. The selection
            // rectangle is dropped, because this is a move and not a rubber-band select.
            this.movingGElement = gelement;

            this.structure.setMovingElement(this.movingGElement);

            if (gelement instanceof CompartmentAlias) {
              selectHeaderPointBySelectingCompartment( (CompartmentAlias)
                  gelement);
            }
            Point2D point = structure.getPosition(gelement);
            startX = point.getX();
            startY = point.getY();

            this.startXYVec.clear();

            this.startXYVec.add(new ElementAndPosition(gelement, -1, point));
            if (this.movingGElement instanceof OpenedCompartmentAlias) {
              ( (OpenedCompartmentAlias) this.movingGElement).
                  backupNameImagePosition();
            }

          this.selectRect = null;
        } //endelseif
        return r;
		}
	}


	    private Rectangle2D mouseReleased(double x, double y, MouseEvent e) {
	    	synchronized(this) {

//popupMenu
		if (structure.isMoveMode() == false && showPopup(x, y, e)) {
				return null;
		}

			double dx = x - mouseDownX;
			double dy = y - mouseDownY;
			
			Rectangle2D redrawArea = null;
			
			Rectangle2D editSize = interpreter.getEditSize();
			
	        double xpos = elpos.xpos;
	        double ypos = elpos.ypos;

			// A right button release ends any move or select mode and clears the selection; in
			// every other state it does nothing.
			if (SwingUtilities.isRightMouseButton(e)) {

				if (structure.isMoveMode() || structure.isSelectMode()) {

				structure.setMoveMode(false);
				structure.setLinkMoveMode(false);
				structure.setSelectMode(false);
				Rectangle2D r = structure.getRepaintArea();
				structure.setRepaintArea(null);

				structure.deselectAll();
				redrawArea = GUtil.union(clear(), r);
				
				return redrawArea;
				
				}
				return null;
				
			}
			
			
			//Drag or Click?
			///////////////////////
			
			if (dx == 0 && dy == 0) {
				if (movingGEditPoint != null) {
					if (movingGEditPoint instanceof GLinkHandlePoint) {
					}
				}
				redrawArea = GUtil.union(clear(), redrawArea);
				return redrawArea;
			}
			
			// Modes are reset before the branches so every later path ends with move mode off.
			structure.setMoveMode(false);
			structure.setLinkMoveMode(false);
			structure.setRepaintArea(null);
			
			
		//Move Mode///////////////////

			if (isMove()) {

			//準備
				if(movingGElement instanceof GLink) {
					GLinkedShape glinkshape = ((GLink)movingGElement).getGLinkedShape();
					
					if(glinkshape instanceof LayerReactionSymbol) {
					
					boolean compartmentBoolean = false;
					List selectedList = structure.getSelecteds();
					
					Rectangle2D r = null;
					for(int i =0; i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
					
						if(gelem instanceof GFramed) {
							
							r = ((GFramed)gelem).getFrameBounds();
						} else {
							
							r = gelem.getBounds();
						}
						
						
						if(editSize.contains(r) == false) {
							compartmentBoolean = true;
							break;
						}
						
					}
					
					// A reaction symbol drag under about one pixel on both axes counts as no move
					// and is undone.
					if(Math.abs(x-mouseDownX) < 1.01 && Math.abs(y-mouseDownY) < 1.01){
						compartmentBoolean = true;
					}
					
					
					
					r =  glinkshape.getShapeBounds();
					if(compartmentBoolean == true || editSize.contains(r) == false) {
						GLinkedCreaseLine glcl = (GLinkedCreaseLine)glinkshape;
						
						structure.setTemp_dx(0);
						structure.setTemp_dy(0);
						
						redrawArea = structure.moveSelectedElements(movingGElement, startX, startY);
						
						return redrawArea;
						
					} else {
						// Reaction symbol moves are applied in two steps: first everything is put
						// back to the start position, then the whole selection is moved to the
						// snapped position with the temp flag set around the call.
						structure.moveSelectedElements(movingGElement, startX, startY);
						structure.setTemp(true);

						structure.moveSelecteds(movingGElement, xpos, ypos);
						structure.setTemp(false);
					}
					
					}
					
					if (!glinkshape.isMovable()) {
						redrawArea = clear();
						return redrawArea;
					}
				}
				
				
				///////////////////
				Debug.outputDebugMessage("f","currentTimeMillis 111 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);

				boolean compartmentBoolean = false;

				// Any drag under 2 pixels on both axes counts as a click and is undone, not
				// applied.
				if(Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2){
					compartmentBoolean = true;
				} else {
				
					List selectedList = structure.getSelecteds();
					Rectangle2D r =null;

					
					for(int i =0; i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
						
						if(gelem instanceof GFramed) {
							
							r = ((GFramed)gelem).getFrameBounds();
							
							if(gelem instanceof ClosedCompartmentAlias) {
								r = ((ClosedCompartmentAlias)gelem).getCompartmentMaxRepaintBounds();
							} else if(gelem instanceof SpeciesAlias) {
								r = ((SpeciesAlias)gelem).getMaxRepaintBounds();
							}
							
						} else {
							
							r = gelem.getBounds();
							
							if(gelem instanceof OpenedCompartmentAlias) {
								r = ((OpenedCompartmentAlias)gelem).getCompartmentMaxRepaintBounds();
							}
						}
						
						
						// Compartments and species are checked by their maximum repaint bounds,
						// not just their frames, so a label leaving the edit area also cancels the
						// move; name images are exempt.
						if(editSize.contains(r) == false && !(gelem instanceof NameImage)) {
							compartmentBoolean = true;
							break;
						}
						
						
						// Only elements checked before the first out-of-bounds element reach
						// changeComplexOrder, because the loop stops there.
						structure.changeComplexOrder(gelem, r);
					}
					
				}
				
				Debug.outputDebugMessage("f","currentTimeMillis 222 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);

				// When the move is cancelled, the selected elements go back to startX/startY and
				// their repaint area is returned; compartment name images and an information box
				// angle are restored too, since the drag may have moved them.
				if(compartmentBoolean){
					// Move cancelled: put the selected elements back to the start position
					structure.setTemp_dx(0);
					structure.setTemp_dy(0);
					
			        redrawArea = structure.moveSelectedElements(movingGElement, startX, startY);

					List selectedList = structure.getSelecteds();
					
					Rectangle2D r= null;
					if(movingGElement instanceof CompartmentAlias) {
						CompartmentAlias ca = (CompartmentAlias)movingGElement;
						r = ca.restoreNameImagePositionAfterChangeCompartmentCancled();
						redrawArea = GUtil.union(redrawArea, r);
					}
					
					for(int i =0; selectedList != null && i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
						if(gelem instanceof CompartmentAlias){
							CompartmentAlias ca = (CompartmentAlias)gelem;
							r = ca.restoreNameImagePositionAfterChangeCompartmentCancled();
						    redrawArea = GUtil.union(redrawArea, r);
					    }
					}
					
					if(movingGElement instanceof InformationBox){
						InformationBox infobox = (InformationBox)movingGElement;
						r = infobox.restoreAngleAfterChangeInfoCancled();
					    redrawArea = GUtil.union(redrawArea, r);
					}
					
				} else {

					// Closed compartment bounds are collected both before and after the move, so
					// that the old and new areas are both repainted; failures while collecting are
					// ignored so the move itself still happens.
					Rectangle2D redrawArea2_local = null;
					try{
						if(movingGElement instanceof ClosedCompartmentAlias) {
							Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
							redrawArea2_local = GUtil.union(redrawArea2_local, r);
						}
						for(int i =0; structure.getSelecteds() != null&&  i< structure.getSelecteds().size(); i++) {
							if(structure.getSelecteds().get(i) instanceof ClosedCompartmentAlias){
								
								Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
								redrawArea2_local = GUtil.union(redrawArea2_local, r);
							}
						}
					}catch(Exception e1){
						
					}
					
					if(movingGElement instanceof NameImage){
						NameImage nameImage = (NameImage)movingGElement;
						// A name image is kept inside its parent by moving its target to the
						// nearest point there.
						Point2D.Double pnt = nameImage.getNearestPointInParent(new Point2D.Double(xpos, ypos));
						xpos = pnt.x;
						ypos = pnt.y;

					}
					
					// Elements are put back to their start position before the final move, so the
					// move is applied from where the drag began.
					structure.moveSelectedElements(movingGElement, startX, startY);
					
					Debug.outputDebugMessage("f","currentTimeMillis 333 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);
					
					structure.moveSelecteds(movingGElement, xpos, ypos);


					try{
						Point2D.Double pnt = null;
					if(movingGElement instanceof ClosedCompartmentAlias) {
						Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
						try{
							pnt = (Point2D.Double)((ClosedCompartmentAlias)movingGElement).getCompartmentNameImage().getFramePosition().clone();
							pnt = ((ClosedCompartmentAlias)movingGElement).recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
							((ClosedCompartmentAlias)movingGElement).getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
        					Rectangle2D r2 = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
		                    redrawArea2_local = GUtil.union(redrawArea2_local, r2);
                        	
						}catch(Exception ex){
						}
                    redrawArea2_local = GUtil.union(redrawArea2_local, r);
					}

					for(int i =0; structure.getSelecteds() != null&&  i< structure.getSelecteds().size(); i++) {
						if(structure.getSelecteds().get(i) instanceof ClosedCompartmentAlias){
							Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
							try{
								pnt = (Point2D.Double)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentNameImage().getFramePosition().clone();
								pnt = ((ClosedCompartmentAlias)structure.getSelecteds().get(i)).recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));

    	                		Rectangle2D r2 = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
								((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
		                    	redrawArea2_local = GUtil.union(redrawArea2_local, r2);
                        		
            				}catch(Exception ex){
							}
   		              		redrawArea2_local = GUtil.union(redrawArea2_local, r);
						}
					}

					}catch(Exception e1){
						
					}
					

					structure.callbyuserRepaint(redrawArea2_local);

				}
				
			} else if(isResize()) {
				

				Rectangle2D testRect = null;
				if(resizingGFramed instanceof SpeciesAlias) {
					testRect = ((SpeciesAlias)resizingGFramed).getMaxRepaintBounds();
				} else if(resizingGFramed instanceof CompartmentAlias) {
					testRect = ((CompartmentAlias)resizingGFramed).getCompartmentMaxRepaintBounds();
				} else {
					testRect = resizingGFramed.getFrameBounds();
				}
				
				// The frame bounds here already show the size reached during the drag; they are
				// saved before the element is reset to its start size and then resized again.
				Rectangle2D frameSize = resizingGFramed.getFrameBounds();
				double newX = frameSize.getX();
				double newY = frameSize.getY();
				double newWidth = frameSize.getWidth();
				double newHeight = frameSize.getHeight();
				
				boolean checkMagnification = false;
				

		        if(checkMagnification == false && resizingGFramed instanceof GElement) {
		        	structure.changeComplexOrder((GElement)resizingGFramed, frameSize);
		        }
				
				// The resize is undone for a click, for bounds leaving the edit area, or for a
				// width or height under 16.
				if(Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2

						|| editSize.contains(testRect) == false
						|| newWidth < 16 || newHeight < 16
						
						||checkMagnification
						
						){
					redrawArea = structure.resizeElement((GElement)resizingGFramed, startX, startY, startWidth, startHeight);
					
					if(resizingGFramed instanceof CompartmentAlias){
						NameImage nimg = ((CompartmentAlias)resizingGFramed).getCompartmentNameImage();
						if(nimg != null){
							redrawArea = GUtil.union(redrawArea, nimg.restorePosition());
						}
					}
				} else {
					Point2D.Double pos = null;
					NameImage nmimg = null;
					if(resizingGFramed instanceof ClosedCompartmentAlias || resizingGFramed instanceof OpenedCompartmentAlias) {
						nmimg = ((CompartmentAlias)resizingGFramed).getCompartmentNameImage();
						if(nmimg != null){
							// The compartment name position is copied before resizing and put back
							// afterwards, because the resize may move it.
							pos = (Point2D.Double)nmimg.getFramePosition().clone();
						}
					}
					
					structure.resizeElement((GElement)resizingGFramed, startX, startY, startWidth, startHeight);
					structure.resize((GElement)resizingGFramed, newX, newY, newWidth, newHeight);
				
					if(nmimg != null){
						nmimg.setFramePosition(pos.x, pos.y);
						
						MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
					}
				}

			} else if (resizingGPointed != null) {
				
				
				Rectangle2D r = null;
				if(resizingGPointed instanceof CompartmentAlias) {
					r = ((CompartmentAlias)resizingGPointed).getCompartmentMaxRepaintBounds();
				} else {
					r = ((GElement)resizingGPointed).getBounds();
				}
				
				if(editSize.contains(r)==false || Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2) {
					// Point-based elements are resized by position only; width and height are
					// always passed as 0.
					redrawArea = structure.resizeElement((GElement) resizingGPointed, startX, startY, 0, 0);
				} else {
					structure.resizeElement((GElement) resizingGPointed, startX, startY, 0, 0);
					structure.resize((GElement) resizingGPointed, xpos, ypos,0,0);
				}

			} else if(isMovePoint()) {
				
				if (movingGEditPoint instanceof GLinkHandlePoint) {
					redrawArea = linkHandleMover.processEvent(e.getID(), xpos, ypos);
				} else {
					
					int n = startXYVec.size();
					
					GLogicGate tmpLogicGate = GStructure.isGLogicGateHeaderPoint(movingGEditPoint);
					boolean isNotGateHead = true;
					if(tmpLogicGate != null) {
						isNotGateHead = false;
					}
					
					
					// Points are restored if any leaves the edit area (except at a logic gate
					// header) or the drag is under 2 pixels.
					if(containsGEditPoint(elpos.posList) == false && isNotGateHead || Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2) {
						// Restore the points to their start positions
						List resultList = new ArrayList();
						for (int i = 0; i < n; i++) {
							ElementAndPosition eap = (ElementAndPosition) startXYVec.get(i);
							Rectangle2D result = structure.doMoveMain(eap.getElement(), eap.getX(), eap.getY());
							
							if(i == 0) {
								redrawArea = result;
							} else {
								redrawArea = GUtil.union(redrawArea, result);
							}
							if(resultList.contains(eap.getElement()) == false) {
								resultList.add(eap.getElement());
							}
							
						}
						redrawArea = GUtil.union(structure.updateLinksAfterShapesMoving(resultList, false), redrawArea);
						
					
					} else {
		
						List movedElementList = new ArrayList();
						List movePointList = new ArrayList();
	
						List posvec = (List)elpos.posList;
						// startXYVec and elpos.posList are read by the same index: entry i is the
						// start of element i and its new point.
						for ( int i = 0; i < n; i++) {
							ElementAndPosition sep = (ElementAndPosition) startXYVec.get(i);
							Point2D pnt = (Point2D)posvec.get(i);
							
							structure.doMoveMain(sep.getElement(), sep.getX(), sep.getY());
							
							movedElementList.add(sep.getElement());
							movePointList.add(pnt);
							
						}
						
						structure.move(movedElementList, movePointList);
					}
				}
			} else if(isSelect()) {
				// The repaint area covers the selection, the rubber-band rectangle and the links
				// highlighted as chained.
				Rectangle2D r3 = structure.getSelectedVectorRepaint();
				redrawArea = GUtil.union(r3, selectRect);
				r3 = structure.highlightChainedLinks();
				redrawArea = GUtil.union(r3, redrawArea);

				structure.setSelectRect(null);
				
				
				structure.setSelectMode(false);
				structure.notifyChangeSelected();
			}

			
			// Every path that gets this far clears the drag state and adds the cleared area to the
			// redraw area.
			redrawArea = GUtil.union(clear(), redrawArea);
			
			return redrawArea;
		}
	    }
	    
		/**
		 * Returns true only if every point lies inside the edit area; an empty list gives true.
		 */
		private boolean containsGEditPoint(List pointList) {
			/*
			 * リスト内の点が、エディットエリア外にあるかどうか判定する。
			 */
			Rectangle2D editSize = interpreter.getEditSize();
			
			boolean isContains = true;
			
			for (int i = 0; i < pointList.size(); i++) {
				Point2D point = (Point2D)pointList.get(i);
				if (!editSize.contains(point)) {
					isContains = false;
					break;
				}
			}
			return isContains;
		}
		    
		private boolean showPopup(double x, double y, MouseEvent e) {

			SBModelFrame currentSBFrame = MainWindow.getLastInstance().getCurrentModel();
			if(currentSBFrame.getUIType() == 2){
				boolean enabled = MainWindow.getLastInstance().getMouseStatusForSBGNViewer(e.getID(), 2502);
				if(enabled == false){
					return false;
				}
			}

			////////////////
			boolean rightClickFlag = true;
			// On Linux a popup is only treated as asked for on a button 3 MOUSE_RELEASED event;
			// elsewhere isPopupTrigger decides.
			if(System.getProperty("os.name").equals("Linux")){
				
				rightClickFlag = (e.getButton() == 3 && e.getID() == 502);
				
			} else {
				rightClickFlag = e.isPopupTrigger();
			}
			////////////////
			
			
			if (rightClickFlag && (pressedGElement != null)) {
				GElement gelem = structure.getElement(x, y);
			
				// The popup is shown only if the release lands on the element that was pressed;
				// pressedGElement is then cleared so the same press cannot open it twice.
				if((gelem != null) && (pressedGElement == gelem) && pressedGElement.popupAvailable()) {
					pressedGElement.showPopup(e, x, y, structure);

					popupMenuShowFlag = true;
				} else {
					return false;
				}
				pressedGElement = null;
				return true;
			}
			
			return false;
		}
		

		private void setGridSnapPosition(double x, double y) {
			elpos.clear();
			double dx = x;
			double dy = y;
		    // Here x and y are offsets from the drag start, not absolute points: the target is
		    // startX + x, startY + y.
		    double xpos = startX + dx;
		    double ypos = startY + dy;

			List posvec;
			if (isMovePoint()) {
				// The wanted move vector is narrowed by restrictMoveVector, then dx, dy and the
				// target position are worked out again from the narrowed vector.
				Point2D p1 = this.movingGEditPoint.getPosition();
				double ddx1 = startX + dx - p1.getX();
				double ddy1 = startY + dy - p1.getY();
				Point2D.Double moveVec = new Point2D.Double(ddx1, ddy1);
				this.movingGEditPoint.restrictMoveVector(moveVec, this.movingGEditPoint2);
				dx = p1.getX() + moveVec.getX() - startX;
				dy = p1.getY() + moveVec.getY() - startY;
				xpos = startX + dx;
				ypos = startY + dy;
				posvec = this.movingGEditPoint.setMovedElementPosition(dx, dy, startXYVec);
			} else {
				posvec = GLinkedCreaseLine.setMovedElementPositionDefault(dx, dy, startXYVec);
			}

			//グリッドスナップ処理
			if (isGridSnapON) {

				// Snapping is skipped on an axis that moved 0.5 or less, so dragging along one
				// axis does not shift the other.
				if(movingGElement == null || movingGElement instanceof GFramed == false){
					
					
					//dxとdyが小さすぎるとき、スナップをキャンセルするように..
					boolean snapx = !(Math.abs(dx) <= 0.5);
					boolean snapy = !(Math.abs(dy) <= 0.5);
					
					if(snapx){
						xpos = interpreter.snapX(xpos);
					}
					
					if(snapy){
						ypos = interpreter.snapY(ypos);
					}

					
					int n = posvec.size();
					for (int i = 0; i < n; i++) {
						Point2D p = (Point2D) posvec.get(i);
						
		
						double px = p.getX();
						double py = p.getY();
					
						ElementAndPosition sep = (ElementAndPosition) startXYVec.get(i);
						
						double dx1 = px - sep.getX();
						double dy1 = py - sep.getY();
						
						boolean snapx1 = !(Math.abs(dx1) <= 0.5);
						boolean snapy1 = !(Math.abs(dy1) <= 0.5);
						
						
						if(snapx1){
							px = interpreter.snapX(px);
						}
						if(snapy1){
							py = interpreter.snapY(py);
						}
						p.setLocation(px, py);
					}
					
				//Framedのとき変化
				} else {
						
					Point2D framesize = ((GFramed)movingGElement).getFrameSize();


					// A framed element is snapped by its centre: with a 20 wide frame at xpos 103
					// the centre is 113; if snapX rounds that to 110, xpos becomes 100.
					double snappedX = interpreter.snapX(xpos + framesize.getX()/2);
					double snappedY = interpreter.snapY(ypos + framesize.getY()/2);

					

					xpos = snappedX - framesize.getX()/2;
					ypos = snappedY - framesize.getY()/2;
				}

			}

			// The results are stored in elpos; mouseReleased reads xpos, ypos and posList from
			// there.
			elpos.dx = dx;
			elpos.dy = dy;

			elpos.xpos = xpos;
			elpos.ypos = ypos;
			elpos.posList = posvec;

		}

        private Rectangle2D doMove(double xpos, double ypos){
            synchronized(this){
                Rectangle2D redrawArea = null;
                // Dragging a link whose linked shape is not movable does nothing and does not
                // enter move mode.
                if(movingGElement instanceof GLink){
                     GLinkedShape glinkedshape = ((GLink)movingGElement).getGLinkedShape();
                    if(!glinkedshape.isMovable())
                        return null;
                }
                redrawArea = structure.moveSelectedElements(movingGElement, xpos, ypos);
                // Only the first move of a drag switches on move mode and records the repaint
                // area.
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                }
                return redrawArea;
            }
        }

        /**
         * Unlike the two-argument form, this does not check whether a dragged link's shape is
         * movable.
         */
        private Rectangle2D doMove(double xpos, double ypos, double xposForline, double yposForline){
            synchronized(this){
                Rectangle2D redrawArea = null;
                redrawArea = structure.moveSelectedElements(movingGElement, xpos, ypos);
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                }
                return redrawArea;
            }
        }

        private Rectangle2D doSelect(double x, double y){
            synchronized(this){
                if(selectRect == null)
                    selectRect = new Rectangle2D.Double(mouseDownX, mouseDownY, 1, 1);
                Rectangle2D redrawArea = null;
                Rectangle2D clip = null;

                // Normalize so dragging up or left also works, then clamp to 0..allArea. Example:
                // down at (50,50), now at (20,80) gives x=20, y=50, w=30, h=30.
                double bboxX = Math.min(mouseDownX, x);
                double bboxY = Math.min(mouseDownY, y);
                double bboxXMax = Math.max(mouseDownX, x);
                double bboxYMax = Math.max(mouseDownY, y);
                bboxX = Math.max(0, bboxX);
                bboxY = Math.max(0, bboxY);
                bboxXMax = Math.min(bboxXMax, allArea.width);
                bboxYMax = Math.min(bboxYMax, allArea.height);

                selectRect.x = bboxX;
                selectRect.y = bboxY;
                selectRect.width = bboxXMax - bboxX;
                selectRect.height = bboxYMax - bboxY;
                // Elements in dragSelectSkips are never picked up by the rectangle.
                List selecteds = structure.getElements(selectRect, dragSelectSkips);

                GElement element = null;
                // Elements that left the rectangle are deselected first, using the iterator's
                // remove to avoid concurrent modification. Newly covered ones are selected next,
                // so each drag step only touches the difference.
                for(Iterator it = dragSelecteds.iterator(); it.hasNext();){
                    element = (GElement)it.next();
                    if(!selecteds.contains(element)){
                        clip = GUtil.union(structure.deselect(element, false, false, false), clip);
                        it.remove();
                    }
                }
                for(Iterator it = selecteds.iterator(); it.hasNext();){
                    element = (GElement)it.next();
                    if(!dragSelecteds.contains(element)){
                        clip = GUtil.union(structure.select(element, false, false, false), clip);
                        dragSelecteds.add(element);
                    }
                }
                redrawArea = clip;
                selectRectPre = clip;
                structure.setRepaintArea(redrawArea);
                structure.setSelectRect(selectRect);
                if(!structure.isSelectMode())
                    structure.setSelectMode(true);
                return redrawArea;
            }
        }

        private Rectangle2D resizeGFramed(double x, double y, double dx, double dy){
            synchronized(this){
                Rectangle2D redrawArea = null;
                boolean resizeflag = false;
                double newX = 0;
                double newY = 0;
                double newWidth = 0;
                double newHeight = 0;

                int location = resizingHandle.getLocation();
                switch (location) {
                case 1:{
                    // Top-left handle: the opposite corner stays fixed. The pointer must stay
                    // above and left of it, otherwise width or height would go negative and the
                    // drag is ignored. Example: startX=10, startWidth=40, dx=5 gives newX=15,
                    // newWidth=35.
                    if(x < startX + startWidth && y < startY + startHeight){// 論理的制約
                        resizeflag = true;
                        newX = startX + dx;
                        newY = startY + dy;
                        if(isGridSnapON){
                            newX = interpreter.snapX(newX);
                            newY = interpreter.snapY(newY);
                        }
                        // Width is taken from the snapped newX, so the right edge stays at
                        // startX+startWidth.
                        newWidth = startX + startWidth - newX;
                        newHeight = startY + startHeight - newY;
                    }
                    break;
                }

                case 2:{
                    if(x > startX && y < startY + startHeight){// 論理的制約
                        resizeflag = true;
                        newX = startX;
                        newY = startY + dy;
                        if(isGridSnapON)
                            newY = interpreter.snapY(newY);
                        newWidth = startWidth + dx;
                        if(isGridSnapON){
                            // The moving right edge is snapped, not the width, so the edge lands
                            // on the grid even when startX is off-grid.
                            double snappedX = interpreter.snapX(newX + newWidth);
                            newWidth = snappedX - newX;
                        }
                        newHeight = startY + startHeight - newY;
                    }
                    break;
                }

                case 3:{
                    if(x < startX + startWidth && y > startY){// 論理的制約
                        resizeflag = true;
                        newX = startX + dx;
                        if(isGridSnapON)
                            newX = interpreter.snapX(newX);
                        newY = startY;
                        newWidth = startX + startWidth - newX;
                        newHeight = startHeight + dy;
                        if(isGridSnapON){
                            // Same as the right edge: the moving bottom edge is snapped and the
                            // height is derived from it.
                            double snappedY = interpreter.snapY(newY + newHeight);
                            newHeight = snappedY - newY;
                        }
                    }
                    break;
                }

                case 4:{
                    if(x > startX && y > startY){// 論理的制約
                        resizeflag = true;
                        newX = startX;
                        newY = startY;
                        newWidth = startWidth + dx;
                        newHeight = startHeight + dy;
                        if(isGridSnapON){
                            double snappedX = interpreter.snapX(newX + newWidth);
                            double snappedY = interpreter.snapY(newY + newHeight);
                            newWidth = snappedX - newX;
                            newHeight = snappedY - newY;
                        }
                    }
                    break;
                }
                }
                if (resizeflag){
                    // Label clamp for compartments: the allowed range is the model size, shrunk by
                    // however far the name label already sticks out of the frame. Example: label
                    // x=5 and frame x=20 give dMinX=15, so the frame cannot move left of 15
                    // without pushing the label below 0.
                    if(this.resizingGFramed instanceof ClosedCompartmentAlias){//ラベル矩形がコンパートメントフレーム外にはみでないように
                        ClosedCompartmentAlias compartment = (ClosedCompartmentAlias)resizingGFramed;
                        Dimension dimsion = null;
                    	// If the model size cannot be read, nothing is resized and null is
                    	// returned.
                    	try{
	                        dimsion = MainWindow.getLastInstance().getCurrentModel().getModelSize();
                    	}catch(Exception myErr){	                        
	                        return null;                    		
                    	}
	                        double dMinX = 0.0;
	                        double dMaxX = dimsion.getWidth();
	                        double dMinY = 0.0;
	                        double dMaxY = dimsion.getHeight();
	                        
	                        Rectangle2D.Double rectCmpFrm = compartment.getFrameBounds();
	                        Rectangle2D.Double rectNmImgBounds = null;
	                        // A missing name image leaves rectNmImgBounds null, which skips the
	                        // clamp and falls through to the plain resize below.
	                        try{
	                            rectNmImgBounds = compartment.getCompartmentNameImage().getBounds();
	                        }catch(Exception myErr){
	                            rectNmImgBounds = null;
	                        }
	                        
	                        Rectangle2D.Double rectOldCmpFrmBak = null;
	                        Rectangle2D.Double rectOldNmImgBoundsBak = null;
	                        
	                        if((rectCmpFrm!=null)&&(rectNmImgBounds!=null)){
	                            // Copies of the pre-resize frame and label bounds, so the restore
	                            // below uses the values from before resizeElement runs.
	                            rectOldCmpFrmBak = (Rectangle2D.Double)rectCmpFrm.clone();
	                            rectOldNmImgBoundsBak = (Rectangle2D.Double)rectNmImgBounds.clone();
                        
	                            //compartment四隅とLabel矩形四隅の位置比較:MAX/MINを調整した上で、resize新値のチェックが妥当かどうか
	                            if(rectNmImgBounds.x<rectCmpFrm.x){
	                                dMinX=dMinX+(rectCmpFrm.x-rectNmImgBounds.x);
	                            }
	                            if(rectNmImgBounds.y<rectCmpFrm.y){
	                                dMinY=dMinY+(rectCmpFrm.y-rectNmImgBounds.y);
	                            }
	                            
	                            if((rectNmImgBounds.x+rectNmImgBounds.width)>(rectCmpFrm.x+rectCmpFrm.width)){
	                                dMaxX=dMaxX-(rectNmImgBounds.x+rectNmImgBounds.width-(rectCmpFrm.x+rectCmpFrm.width));
	                            }
	                            if((rectNmImgBounds.y+rectNmImgBounds.height)>(rectCmpFrm.y+rectCmpFrm.height)){
	                                dMaxY=dMaxY-(rectNmImgBounds.y+rectNmImgBounds.height-(rectCmpFrm.y+rectCmpFrm.height));
	                            }
	                            
	                            boolean bWillBeRtn = false;
	                            
	                            if(newX<dMinX)bWillBeRtn=true;
	                            if(newY<dMinY)bWillBeRtn=true;
	                            if(newX>dMaxX)bWillBeRtn=true;
	                            if(newY>dMaxY)bWillBeRtn=true;
	                            if((newX+newWidth)>dMaxX)bWillBeRtn=true;
	                            if((newY+newHeight)>dMaxY)bWillBeRtn=true;
	                            
	                            // An out-of-range size is still applied first. It is undone only
	                            // if the compartment's maximum repaint bounds then leave the model
	                            // area. Either way this branch returns early and skips the normal
	                            // resize.
	                            if(bWillBeRtn){
	                                //これ以上resizeできません。
	                                Rectangle2D redrawAreaTmp1 = structure.resizeElement((GElement)resizingGFramed, newX,newY,newWidth,newHeight);
                                    Rectangle2D.Double rectCmpFrmTmp = compartment.getCompartmentMaxRepaintBounds();
	                                redrawArea = GUtil.union(redrawArea, redrawAreaTmp1);
	                                redrawArea = GUtil.union(redrawArea, rectCmpFrmTmp);
	                                
	                                // 全ペイントのエリアもはみでれば
	                                if( (rectCmpFrmTmp.x<0.0) 
	                                ||
	                                	(rectCmpFrmTmp.y<0.0)
	                                ||  
	                                    (((rectCmpFrmTmp.x+rectCmpFrmTmp.width)) > dimsion.getWidth())
	                                ||
	                                    (((rectCmpFrmTmp.y+rectCmpFrmTmp.height)) > dimsion.height)){
	                                    // Restore the old frame, then put the label back. The
	                                    // repaint area covers the tried size, the restored frame
	                                    // and the restored label, so nothing stale stays on
	                                    // screen. Exceptions here are ignored and the area
	                                    // gathered so far is still returned.
	                                    try{
                                              // 元のサイズにもどす。
	                                          Rectangle2D redrawAreaTmp2 = structure.resizeElement((GElement)resizingGFramed, rectOldCmpFrmBak.x,rectOldCmpFrmBak.y,rectOldCmpFrmBak.width,rectOldCmpFrmBak.height);
                                              Rectangle2D redrawAreaTmp3 = (Rectangle2D)compartment.getCompartmentMaxRepaintBounds().clone();
                                              // label position has moved, we have to change it to original position also when resize
                                              compartment.getCompartmentNameImage().setFramePosition(rectOldNmImgBoundsBak.x,rectOldNmImgBoundsBak.y);
                                              Rectangle2D redrawAreaTmp4 = (Rectangle2D)compartment.getCompartmentMaxRepaintBounds().clone();
                                              //from "all" old range to current range.
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp2);
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp3);
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp4);
                                          }catch(Exception e){}
                                    }
                                    
	                                return redrawArea;
	                            }
	                        }
                    }
                    redrawArea = structure.resizeElement((GElement)resizingGFramed, newX,newY,newWidth,newHeight);
                }
                return redrawArea;
            }
        }

        private Rectangle2D resizeGPointed(double x, double y){
            synchronized(this){
                Rectangle2D redrawArea = null;
                if(resizingGPointed != null)
                    redrawArea = structure.resizeElement((GElement)resizingGPointed, x, y, 0,0);
                return redrawArea;
            }
        }

        private Rectangle2D movePoint(double x, double y, MouseEvent e){
            synchronized(this){
                Rectangle2D redrawArea = null;
                // Link handle points are handled entirely by linkHandleMover.
                if (movingGEditPoint instanceof GLinkHandlePoint)
                    return linkHandleMover.processEvent(e.getID(), x, y);

                Vector vec = new Vector();
                vec.add(structure.getOwnerLink(movingGEditPoint));

                // startXYVec and elpos.posList are read by the same index, so posList must hold at
                // least as many entries as startXYVec. The first area is taken as is and later
                // ones are unioned into it.
                int n =startXYVec.size();
                redrawArea = null;
                for(int i = 0; i < n; i++){
                    ElementAndPosition eap = (ElementAndPosition)startXYVec.get(i);
                    Point2D p = (Point2D)elpos.posList.get(i);
                    Rectangle2D redrawArea2 = structure.doMoveMain(eap.getElement(), p.getX(), p.getY());
                    if(i != 0)
                        redrawArea = GUtil.union(redrawArea, redrawArea2);
                    else
                        redrawArea = redrawArea2;
                }


                // The link owning the edit point is updated after all elements have moved.
                Rectangle2D r = structure.updateLinksAfterShapesMoving(vec, false);
                redrawArea = GUtil.union(redrawArea, r);

                // An area is returned only on the first call of a drag. Later calls return null.
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setLinkMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                    return redrawArea;
                }
                return null;

           }
        }

        private void interrupt(){
            // Release is sent one pixel off the press point, as the inline note says.
            int x = (int)mouseDownX + 1;// +1 for press,release be same place.
            int y = (int)mouseDownY + 1;
            MouseEvent e =
                new MouseEvent(new JPanel(), MouseEvent.MOUSE_RELEASED, (new Date()).getTime(), MouseEvent.BUTTON1, x, y, 1, false);
            interpret(x, y, e);
        }
    }

    private class GCreaterDriver {
        private GCreater drivingCreater;
        private GMouseInterpreter interpreter;

        private Vector skips = new Vector();
        private GElement selectedAsTarget = null;
        private GLinkPositionInfo selectedLpi = null;
        private GLinkTarget onMouseTarget = null;
        private GLinkPositionInfo onMouseTargetLinkPosition = null;

        public GCreaterDriver(GMouseInterpreter interpreter2) {
            this.interpreter = interpreter2;
        }

        private void interpret(double x, double y, int eventId){
            boolean active = false;
            GLinkPositionInfo lpiOld = null;
            // A cast failure, when the element is not a GLinkTarget, lands in the catch and counts
            // as no target.
            GElement gcurrent =  structure.getElement(x, y);
            if(gcurrent != null){
                try {
                    lpiOld = ((GLinkTarget)gcurrent).getPointedLinkPosition(x, y);
                    // The creater is made lazily on the first hover over an element. Everything is
                    // deselected and reset first. If the factory returns null, nothing else
                    // happens.
                    if(drivingCreater == null){
                        structure.deselectAll();
                        reset();
                        drivingCreater = (GCreater)factory.createObject(currentType);
                        if(drivingCreater == null)
                            return;
                    }
                    boolean canTouch = drivingCreater.isSelectable(gcurrent);
                    if(canTouch){
                        lpiOld.setElement(gcurrent);
                        active = canTouch;
                    }else{
                        gcurrent = null;
                        lpiOld = null;
                    }
                }catch(Exception myErr){
                    gcurrent = null;
                    lpiOld = null;
                }
            }
            if(active){
                // Anchors on the previous target are hidden when the pointer moves to another
                // element.
                if(onMouseTarget != gcurrent){
                    if(onMouseTarget != null)
                        structure.hideLinkAnchors(onMouseTarget);
                    onMouseTarget = (GLinkTarget)gcurrent;
                    onMouseTargetLinkPosition = lpiOld;
                }else if(!onMouseTargetLinkPosition.equals(lpiOld)){
                    onMouseTargetLinkPosition = lpiOld;
                }
                structure.showLinkAnchors(onMouseTarget, lpiOld, false);
                // Press remembers the target. Release creates only when it is over the same
                // element. For CreateLayerTagWithLine the link position must also match.
                if(eventId == MouseEvent.MOUSE_PRESSED){
                    structure.highlightAsTarget(gcurrent);
                    selectedAsTarget = gcurrent;
                    selectedLpi = lpiOld;
                }else if(eventId == MouseEvent.MOUSE_RELEASED){
                    boolean iscancreate = false;
                    if(drivingCreater instanceof CreateLayerTagWithLine){
                        if((selectedAsTarget == gcurrent)&&(selectedLpi.getPosition()==lpiOld.getPosition())){
                            iscancreate = true;
                        }
                    }else{
                        if(selectedAsTarget == gcurrent){
                            iscancreate = true;
                        }
                    }
                    if(iscancreate){
                        try{
                            if(drivingCreater instanceof CreateLayerTagWithLine){
                                ((CreateLayerTagWithLine)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }else if(drivingCreater instanceof HomodimerFormation){
                                ((HomodimerFormation)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }else if(drivingCreater instanceof Degradation){
                                ((Degradation)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }
                            GCreaterResult gcreaterresult = drivingCreater.doCreate(selectedAsTarget);
                            if(gcreaterresult != null && !gcreaterresult.isEndedWithError()){
                                // Only the first added element is moved into the edit area before
                                // everything is added to the structure.
                                GFramed framed = (GFramed)gcreaterresult.getAddingGElements().get(0);
                                Rectangle2D r = framed.getFrameBounds();
                                Point2D pos = adjustmentPosition(r.getX(), r.getY(), r.getWidth(), r.getHeight());
                                framed.setFramePosition(pos.getX(), pos.getY());
                                structure.addAndRemove(gcreaterresult.getAddingGElements(), gcreaterresult.getRemovingGElements());
                                structure.reconfirmSameIDAutoTagNeedToPaint();
                                MainWindow.getLastInstance().getCurrentModel().getSBModel()
                                    .getSbframe().repaintLogicalArea(MainWindow.getLastInstance().getCurrentModel().getSBModel()
                                        .getSbframe().getLogicalViewArea());
                                MainWindow.getLastInstance().resetComboBox();
                            }
                            reset();
                        }catch(Exception myErr){
                            interrupt();
                            return;
                        }
                    }else{
                        reset();
                    }
                }
            }else{
                // Leaving every selectable element discards the creater and its highlight.
                reset();
            }

        }

        public void interrupt(){
            reset();
        }

        /**
         * Does nothing while structure is null. The creater's interrupt result is applied to the
         * structure before the fields are cleared. Exceptions are ignored, so fields may stay
         * partly set.
         */
        private void reset(){
            try{
                if(structure != null){
                    if(drivingCreater != null){
                        GCreaterResult gcreaterresult = drivingCreater.interrupt();
                        if(gcreaterresult != null)
                            structure.addAndRemove(gcreaterresult.getAddingGElements(), gcreaterresult.getRemovingGElements());
                    }
                    if(onMouseTarget != null)
                        structure.hideLinkAnchors(onMouseTarget);
                    drivingCreater = null;
                    skips.clear();
                    onMouseTarget = null;
                    onMouseTargetLinkPosition = null;
                    selectedAsTarget = null;
                    structure.releaseHighlight();
                }
            }catch(Exception e){}
        }
        
        /**
         * Shifts the box inside the edit area without resizing it. Example: area 0..1000, x=980,
         * width=50 gives x=950. If the box is wider than the area, the left clamp wins.
         */
        private Point2D adjustmentPosition(double x, double y, double width, double height){
            Rectangle2D editSize = interpreter.getEditSize();
            if(!editSize.contains(x, y, width, height)){
                if(x < editSize.getX())
                    x = editSize.getX();
                else if(x + width > editSize.getMaxX())
                    x = editSize.getMaxX() - width;
                if(y < editSize.getY())
                    y = editSize.getY();
                else if(y + height > editSize.getMaxY())
                    y = editSize.getMaxY() - height;
            }
            return new Point2D.Double(x, y);
        }
    }

    private class GLinkCreater {
        private GLink creatingGLink;
        private int linkTargetSize = 0;
        private int linkedCnt = 0;
        private Vector skips = new Vector();
        private GLinkTarget onMouseTarget = null;
        private GLinkTarget selectedAsTarget = null;
        private GLinkPositionInfo onMouseTargetLinkPosition = null;
        private Vector connectingTargets = new Vector();
        private Vector connectingTargetsInfo = new Vector();
        private boolean pressed = false;
        private double mouseDownX;
        private double mouseDownY;

        /**
         * linkTargetSize is taken from the link being created before the counters are cleared.
         */
        private void reset(){
            if (creatingGLink != null)
                linkTargetSize = creatingGLink.targetSize();
            linkedCnt = 0;
            skips.clear();
            if(onMouseTarget != null)
                structure.hideLinkAnchors(onMouseTarget);
            if(connectingTargets != null){
                for(int i = 0; i < connectingTargets.size(); i++){
                    GLinkTarget t = (GLinkTarget)connectingTargets.elementAt(i);
                    structure.hideLinkAnchors(t);
                }
                connectingTargets.clear();
            }
            connectingTargetsInfo.clear();
            onMouseTarget = null;
            onMouseTargetLinkPosition = null;
            selectedAsTarget = null;
            pressed = false;
            if(structure != null)
                structure.releaseHighlight();
        }

		/**
		 * Drives link creation one mouse event at a time: press and release on the same linkable
		 * element confirm it as the next target, and the link is committed once linkTargetSize
		 * targets are confirmed. With no active element under the pointer, a LayerReactionLink is
		 * drawn freely instead.
		 */
		private void interpret(double x, double y, final int id) {
            if (creatingGLink == null) {// creatingGLink が null の場合
                structure.deselectAll();
                creatingGLink = (GLink) factory.createObject(currentType);
				if (creatingGLink == null) {
					return;
				}
                reset();
            }
            /***
             * All linkable interpretations should be  here !            ***/
            setOnMouseTargetAddingObjectFlag(creatingGLink, this.onMouseTarget);
            // skips holds every target already confirmed for this link, so the lookup does not
            // offer them again; linkedCnt tells it which target slot is being filled.
            final GLinkPositionInfo lpi = structure.getPointedLinkableElement(x, y, skips, creatingGLink, linkedCnt);
            restoreOnMouseTargetAddingObjectFlag(onMouseTarget);
            boolean active = false;
            if (lpi != null) {
                active = lpi.hasActive();
            }
            final GElement gelement = lpi != null ? lpi.getElement() : null;
            if(active){
                active = canTouched(creatingGLink.getGLinkedShape(), gelement, this.connectingTargets);
            }
            if(active){
            	active = isLinkAbleByReactantProductModifications(creatingGLink.getGLinkedShape(), gelement, lpi);
            }
            if (active) {
                // The pointer moved to another element: drop the previous element's anchors unless
                // it is already connected, since connected targets keep theirs visible.
                if (this.onMouseTarget != gelement) {
                    if (this.onMouseTarget != null && !connectingTargets.contains(this.onMouseTarget)) {
                        structure.hideLinkAnchors(this.onMouseTarget);
                    }
                    this.onMouseTarget = (GLinkTarget) gelement;
                    this.onMouseTargetLinkPosition = lpi;
                    if (!connectingTargets.contains(this.onMouseTarget)) {
                        setOnMouseTargetAddingObjectFlag(creatingGLink, this.onMouseTarget);
                        structure.showLinkAnchors(this.onMouseTarget, lpi, false);
                        restoreOnMouseTargetAddingObjectFlag(onMouseTarget);
                    }
                } else if (!this.onMouseTargetLinkPosition.equals(lpi)) {
                    this.onMouseTargetLinkPosition = lpi;
                    if (!connectingTargets.contains(this.onMouseTarget)) {
                        setOnMouseTargetAddingObjectFlag(creatingGLink, this.onMouseTarget);
                        structure.showLinkAnchors(this.onMouseTarget, lpi, false);
                        restoreOnMouseTargetAddingObjectFlag(onMouseTarget);
                    }
                }
                // A press only marks a candidate. The connection is confirmed on release, and only
                // if the release lands on the same element.
                if (id == MouseEvent.MOUSE_PRESSED) {
                    pressed = true;
                    if (gelement instanceof GLinkTarget) {
                        setOnMouseTargetAddingObjectFlag(creatingGLink, (GLinkTarget) gelement);
                    }
                    structure.highlightAsTarget(gelement);
                    if (gelement instanceof GLinkTarget) {
                        restoreOnMouseTargetAddingObjectFlag((GLinkTarget) gelement);
                    }
                    this.selectedAsTarget = (GLinkTarget) gelement;
                } else if (id == MouseEvent.MOUSE_RELEASED) {
                    pressed = false;
                    if (selectedAsTarget == gelement) {
                        // connectingTargetsInfo and connectingTargets are appended together, so
                        // index i refers to the same target in both.
                        connectingTargetsInfo.add(new TargetInfo(this.selectedAsTarget, x, y, lpi));
                        linkedCnt++;
                        skips.add(this.selectedAsTarget);
                        connectingTargets.add(this.selectedAsTarget);
                        setOnMouseTargetAddingObjectFlag(creatingGLink, this.onMouseTarget);
                        structure.showLinkAnchors(this.selectedAsTarget, lpi, true);
                        restoreOnMouseTargetAddingObjectFlag(this.onMouseTarget);
                        // multiCreate may finish the operation itself; returning here skips the
                        // single-link completion below and leaves selectedAsTarget set.
                        if (multiCreate(creatingGLink, connectingTargetsInfo, gelement)) {
                            return;
                        }
                        selectedAsTarget = null;
                        if (linkedCnt == linkTargetSize) {
                            int policy = GLinkedLine.getDefaultConnectPolicy();
                            Object shape = creatingGLink.getGLinkedShape();
                            if (shape instanceof GLinkConnectSchemeOwner) {
                                ((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);
                            }

                            // Segment count is one more than the crease point count, e.g. 2 crease
                            // points give 3 lines. A three-branch shape gets the same count on
                            // each branch.
                            int n = GLinkedLine.getDefaultCreasePointNumber() + 1;
                            if (shape instanceof GLinkedCreaseLine) {
                                ((GLinkedCreaseLine)shape).resetCreaseLineNumber(n);
                            } else if (shape instanceof GLinkedLineComplex3) {
                                ((GLinkedLineComplex3)shape).resetCreaseLineNumber(n, n, n);
                            }
                            TargetInfo ti;
                            GLinkTarget target;
                            // Targets are assigned in the order they were confirmed. If any
                            // assignment throws, the link is not committed and the creation state
                            // is kept as it is.
                            try {
                                for (int i = 0; i < connectingTargets.size(); ++i) {
                                    ti = (TargetInfo)connectingTargetsInfo.get(i);
                                    target = ti.getTarget();
                                    creatingGLink.setTargetAt(target, i, ti.getX(), ti.getY(), ti.getLpi());
                                }
                            } catch (Exception e) {
                                return;
                            }
                            structure.hideLinkAnchors(onMouseTarget, false);
                            structure.notifyChange(creatingGLink, 0, null);
                            creatingGLink = null;
                            // reset() runs before onMouseTarget is reassigned, so the element
                            // under the pointer stays tracked as hovered for the next link.
                            reset();//初期設定
                            onMouseTarget = (GLinkTarget) gelement;
                        }
                    } else {
                        // Press and release landed on different elements: cancel the pending
                        // selection and its highlight.
                        if (this.selectedAsTarget != null) {
                            structure.highlightAsTarget((GElement) this.selectedAsTarget, false);
                            this.selectedAsTarget = null;
                        }
                    }
                }
            }//ここまで if(active)
            else {
                if (this.onMouseTarget != null) {
                    if (!connectingTargets.contains(this.onMouseTarget)) {
                        structure.hideLinkAnchors(this.onMouseTarget);
                    }
                    this.onMouseTarget = null;
                }
                // No linkable element under the pointer: a LayerReactionLink is drawn as a free
                // line from the press point.
                if (creatingGLink instanceof LayerReactionLink) {
                    GLinkedCreaseLine shape = (GLinkedCreaseLine)creatingGLink.getGLinkedShape();
                    shape.setLineWidth(5.0);
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        creatingGLink.setHighlighted(true);
                        // Start and end both begin at the press point, so the line has zero length
                        // until the first drag.
                        shape.lines[0].start = new Point2D.Double(x, y);
                        shape.lines[0].end = new Point2D.Double(x, y);
                        structure.setTemporalGElement(creatingGLink);
						mouseDownX = x;
						mouseDownY = y;
                    } else if (id == MouseEvent.MOUSE_DRAGGED) {
						// The box is normalised so the press point may be any corner. For example,
						// press (50,40) and drag to (-10,90) give x 0..50 and y 40..90 after
						// clamping.
						double bboxX      = Math.min(mouseDownX, x);
						double bboxY      = Math.min(mouseDownY, y);
						double bboxXMax   = Math.max(mouseDownX, x);
						double bboxYMax   = Math.max(mouseDownY, y);
	
						//シーン外に出そうな場合は出さないようにする
						bboxX      = Math.max(0, bboxX);
						bboxY      = Math.max(0, bboxY);
						bboxXMax   = Math.min(bboxXMax, allArea.width);
						bboxYMax   = Math.min(bboxYMax, allArea.height);
		
						Rectangle2D redrawArea = structure.resizeElement(creatingGLink, bboxX, bboxY, (bboxXMax-bboxX), (bboxYMax-bboxY));
                        shape.lines[0].end = new Point2D.Double(x, y);
                        structure.notifyRepaint(redrawArea);
                    } else if (id == MouseEvent.MOUSE_RELEASED) {
                        shape.lines[0].end = new Point2D.Double(x, y);
                        // The handles are placed on the final line ends and attached to the shape
                        // before the change is announced.
                        shape.sHandlePoint.setPosition(shape.lines[0].start);
                        shape.eHandlePoint.setPosition(shape.lines[0].end);
                        shape.sHandlePoint.update();
                        shape.eHandlePoint.update();
                        shape.sHandlePoint.setOwner(shape);
                        shape.eHandlePoint.setOwner(shape);
                        creatingGLink.setHighlighted(false);
                        structure.notifyChange(creatingGLink, 0, null);
                    }
                } else {
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        pressed = true;
                    } else if (id == MouseEvent.MOUSE_RELEASED) {
                        pressed = false;
                        // A release over empty space cancels any pending selection from a press.
                        if (this.selectedAsTarget != null) {
                            structure.highlightAsTarget((GElement) this.selectedAsTarget, false);
                            this.selectedAsTarget = null;
                        }
                    }
                }
            }
        }
//		GMouseInterpreter.GLinkCreater:interrupt メソッド
        public void interrupt() {
            if (creatingGLink != null) {
                creatingGLink = null;

            }
            reset(); //初期設定
        }
        /**
         * True for the reaction shape types listed here, logic gates included. canTouched lets
         * these connect to any species alias.
         */
        private boolean isReaction(GLinkedShape linkshape) {
            if (linkshape instanceof StateTransition) {
                return true;
            } else if (linkshape instanceof KnownTransitionOmitted) {
                return true;
            } else if (linkshape instanceof UnknownTransition) {
                return true;
            } else if (linkshape instanceof Transport) {
                return true;
            } else if (linkshape instanceof DimerFormation) {
                return true;
            } else if (linkshape instanceof Dissociation) {
                return true;
            } else if (linkshape instanceof Truncation) {
                return true;
            } else if (linkshape instanceof GLogicGate) //二つのreactionとOR
            {
                return true;
            } else {
                return false;
            }
        }
        /**
         * Collects every element attached to baseLink as a modifier: starts of modification lines
         * ending on it, inputs of logic gates ending on it, ends of AddProduct lines starting from
         * it, and starts of AddReactant lines ending on it. The result may hold duplicates.
         */
        private Vector getAllModifiers(GLink baseLink) {
        	Vector modificationObjects = new Vector();
            Vector links = structure.getLinks();
            int size = links.size();
            GLink link;
            for (int i = 0; i < size; i++) {
                link = (GLink) links.elementAt(i);
                if (GLogicGate.isModification(link.getGLinkedShape())) {
                    if (((LinkedCreaseLine) link.getGLinkedShape()).getEndTarget() == baseLink) {
                        modificationObjects.add(((LinkedCreaseLine) link.getGLinkedShape()).getStartTarget());
                    }
                } else if (link.getGLinkedShape() instanceof GLogicGate) {
                    if (((GLogicGate) link.getGLinkedShape()).getRealLine().getEndTarget() == baseLink) {
                        modificationObjects.addAll(((GLogicGate) link.getGLinkedShape()).getTargetElement());
                    }
                } else if (link.getGLinkedShape() instanceof AddProduct) {
                    if (((AddProduct) link.getGLinkedShape()).getStartTarget() == baseLink) {
                        modificationObjects.add(((AddProduct) link.getGLinkedShape()).getEndTarget());
                    }
                } else if (link.getGLinkedShape() instanceof AddReactant) {
                    if (((AddReactant) link.getGLinkedShape()).getEndTarget() == baseLink) {
                        modificationObjects.add(((AddReactant) link.getGLinkedShape()).getStartTarget());
                    }
                }
            }
            return modificationObjects;
        }
        /**
         * Collects starts of modification lines and inputs of logic gates that end on this
         * species. The method name does not describe this.
         */
        private Vector getAllReactants(SpeciesAlias species) {
        	Vector modificationObjects = new Vector();
            Vector links = structure.getLinks();
            int size = links.size();
            GLink link;
            for (int i = 0; i < size; i++) {
                link = (GLink) links.elementAt(i);
                if (GLogicGate.isModification(link.getGLinkedShape())) {
                    if (((LinkedCreaseLine) link.getGLinkedShape()).getEndTarget() == species) {
                        modificationObjects.add(((LinkedCreaseLine) link.getGLinkedShape()).getStartTarget());
                    }
                } else if (link.getGLinkedShape() instanceof GLogicGate) {
                    if (((GLogicGate) link.getGLinkedShape()).getRealLine().getEndTarget() == species) {
                        modificationObjects.addAll(((GLogicGate) link.getGLinkedShape()).getTargetElement());
                    }
                }
            }
            return modificationObjects;
        }
        
        /**
         * Decides whether ge may become the next target of the link being created.
         * connectingObjects are the targets already confirmed, in order.
         */
        private boolean canTouched(GLinkedShape createdLink, GElement ge, Vector connectingObjects) {
            if (createdLink != null && ge instanceof SpeciesAlias) {
                SpeciesAlias alias = (SpeciesAlias) ge;
                if (aliasCanNotBeUsedByReaction(createdLink, alias)) {
                    return false;
                }
            }
            // When a modification points at a link, exitObjects gathers the elements already
            // taking part in that link. Any of them already confirmed as a target makes ge
            // unusable, so an element cannot join the same reaction twice.
            if (isModification(createdLink)) {
                if (ge instanceof GLink) {
                    GLinkedShape shape = ((GLink) ge).getGLinkedShape();
                    Vector exitObjects = new Vector();
                    if (GLogicGate.isModification(shape)) {
                        // A modification line whose start object is also a participant of its
                        // reaction cannot itself be targeted.
                        if (isAutocatalysisORisFeedbackModificationType((GLink) ge, "")) {
                            return false;
                        }
                        exitObjects.add(((LinkedCreaseLine) shape).getStartTarget());
                        // If the targeted modification ends on a base reaction, that reaction's
                        // participants are excluded too, and so is any confirmed target that
                        // already modifies it.
                        if (((LinkedCreaseLine) shape).isSingleLine() && ((LinkedCreaseLine) shape).getEndTarget() instanceof ReactionLink) {
                            ReactionLink reaction = (ReactionLink) ((LinkedCreaseLine) shape).getEndTarget();
                            if (reaction.isBaseLink()) {
                                exitObjects.addAll(reaction.getSources());
                                exitObjects.addAll(reaction.getDistinations());
                                Vector modificationObjects = getAllModifiers(reaction);
                                for (int i = 0; i < connectingObjects.size(); ++i) {
                                    if (modificationObjects.contains(connectingObjects.elementAt(i))) {
                                        return false;
                                    }
                                }
                            }
                        }
                    } else if (shape instanceof GLogicGate) {
                        exitObjects.addAll(((GLogicGate) shape).getTargetElement());
                        if (((GLogicGate) shape).getRealLine().getEndTarget() instanceof ReactionLink) {
                            ReactionLink reaction = (ReactionLink) ((GLogicGate) shape).getRealLine().getEndTarget();
                            if (reaction.isBaseLink()) {
                                exitObjects.addAll(reaction.getSources());
                                exitObjects.addAll(reaction.getDistinations());
                                Vector modificationObjects = getAllModifiers(reaction);
                                for (int i = 0; i < connectingObjects.size(); ++i) {
                                    if (modificationObjects.contains(connectingObjects.elementAt(i))) {
                                        return false;
                                    }
                                }
                            }
                        }
                    } else {
                        GLink baseLink = (GLink) ge;
                        Vector modificationObjects = getAllModifiers(baseLink);
                        if (!GLogicGate.isModification(createdLink)) {
                            exitObjects.addAll(baseLink.getSources());
                            exitObjects.addAll(baseLink.getDistinations());
                        }
                        int cnt = connectingObjects.size();
                        boolean isModification = GLogicGate.isModification(createdLink);
                        // An element that already modifies the reaction may be connected again
                        // only if it is also a source or destination of that reaction.
                        if (isModification && modificationObjects != null && modificationObjects.contains(connectingObjects.elementAt(0))) {
                            Vector targetObjects = new Vector();
                            targetObjects.addAll(baseLink.getSources());
                            targetObjects.addAll(baseLink.getDistinations());
                            if (!targetObjects.contains(connectingObjects.elementAt(0))) {
                                return false;
                            }
                        }
                        // Runs only when createdLink is not a GLogicGate modification: any
                        // confirmed target that already modifies the base link is rejected.
                        for (int i = 0; !isModification && i < cnt; ++i) {
                            if (modificationObjects.contains(connectingObjects.elementAt(i))) {
                                return false;
                            }
                        }
                    }
                    int exitCount = exitObjects.size();
                    for (int i = 0; i < exitCount; ++i) {
                        if (connectingObjects.contains(exitObjects.elementAt(i))) {
                            return false;
                        }
                    }
                } //以下のbracket(reaction以外で親が modification の場合)
                else if (ge instanceof SpeciesAlias && ((SpeciesAlias) ge).isPhenotype()) {
                    Vector modificationObjects = getAllReactants((SpeciesAlias) ge);
                    for (int i = 0; i < connectingObjects.size(); ++i) {
                        if (modificationObjects.contains(connectingObjects.elementAt(i))) {
                            return false;
                        }
                    }
                }
            }
            if (createdLink instanceof GLinkedCurveAndLine) {
                return true;
            }
            if (isReaction(createdLink) && ge instanceof SpeciesAlias) {
                return true;
            }
            int size = connectingObjects.size();
            // A logic gate needs at least two confirmed inputs before it may end on a link that is
            // not itself a gate. With at least one input confirmed, a GLink target is accepted.
            if (createdLink instanceof GLogicGate) {
                GLinkedShape shape = ((GLink) ge).getGLinkedShape();
                if (!(shape instanceof GLogicGate) && size < 2) {
                    return false;
                }
                if (ge instanceof GLink && size > 0) {
                    return true;
                }
            }
            // For a modification, the last slot must be a link or a phenotype, and every earlier
            // slot must be a species alias.
            if (isModification(createdLink)) {
                if (createdLink.targetSize() == size + 1) {
                    if (ge instanceof GLink || (ge instanceof SpeciesAlias && ((SpeciesAlias) ge).isPhenotype())) {
                        return true;
                    }
                } else if ((ge instanceof SpeciesAlias)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * True when the modification's start object is also a source or destination of the
         * reaction it ends on. Lines inside a boolean logic gate never count, and any exception,
         * such as an end target that is not a ReactionLink, gives false.
         */
        private boolean isAutocatalysisORisFeedbackModificationType(GLink gl, String action) {
            try {

                if (gl == null) {
                    return false;
                }
                GLinkedShape shape = gl.getGLinkedShape();
                if (!(shape instanceof LinkedCreaseLineModification)) {
                    return false;
                }
                LinkedCreaseLineModification modificationLine = (LinkedCreaseLineModification) shape;

                if (modificationLine.isMemberofBooleanLogicGate()) {
                    return false;
                }

                GLinkTarget modificationstartobj = modificationLine.getStartTarget();
                ReactionLink basereaction = (ReactionLink) modificationLine.getEndTarget();

                Vector targetObjects = new Vector();
                targetObjects.addAll(basereaction.getSources());
                targetObjects.addAll(basereaction.getDistinations());

                for (int i = 0; i < targetObjects.size(); i++) {

                    if (targetObjects.contains(modificationstartobj)) {//自己触媒
                        return true;
                    }
                }
                return false;
            } catch (Exception myErr) {
                return false;
            }
        }

		/**
		 * Returns false only when the caller should go on with normal two-point creation; true
		 * means the click was consumed, whether or not links were built.
		 */
		private boolean multiCreate(GLink glink, Vector vTargetInfo, GElement gl) {
			if(!isModification(glink.getGLinkedShape())) return false;

			//２点選択されていれば通常処理。２点以上選択されていて最後の点がPhenotype
			//もしくはGLogicGateの場合のみ
			int size = vTargetInfo.size();
			// With fewer than two clicks nothing is created yet.
			if(size < 2) return true;
			Vector vclink = new Vector();
			TargetInfo eti = (TargetInfo) vTargetInfo.get(vTargetInfo.size() - 1);
			GLinkTarget lastTarget = (GLinkTarget)eti.getTarget();
			boolean isPhenotype=false;
			if(lastTarget instanceof SpeciesAlias){
				if(((SpeciesAlias)lastTarget).isPhenotype()){
					isPhenotype=true;//フェノタイプのとき
				}
				else{
					// An ordinary species as the last click leaves the selection as it is.
					return true;//種のときは離れない
				}
			}
			boolean isGate=false;
			if(!isPhenotype){//種でないとき
				if(lastTarget instanceof GLink){
					isGate=((GLink)lastTarget).getGLinkedShape() instanceof GLogicGate;//最後の点がGLogicGateのとき
				}
				else{
					return true;
				}
			}
			GLink createdLink = null;
			if(isGate){//GLogicGateを最後に選択時する
				//最後の点以外を全てGLogicGateに繋ぎ変えます。
				for(int i = 0; i < size - 1; i++){
					GLogicGate gate=(GLogicGate)(((GLink)lastTarget).getGLinkedShape());
					LinkedCreaseLine creaseLine =gate.getRealLine();
					String type =((SBSymbol)creaseLine).getCode();
					createdLink = (GLink) factory.createObject(type);
						//接続形式はデフォルト値を使う
						int policy= GLinkedLine.getDefaultConnectPolicy();
						Object shape = createdLink.getGLinkedShape();
						if ( shape instanceof GLinkConnectSchemeOwner) {
							((GLinkConnectSchemeOwner)shape).setConnectPolicy( policy);
						}
						// クリースポイントの数をデフォルト値に合わせる
						int n = GLinkedLine.getDefaultCreasePointNumber()+1;
						if ( shape instanceof GLinkedCreaseLine) {
							((GLinkedCreaseLine)shape).resetCreaseLineNumber( n);
						}

					setTargetInfo(createdLink, (TargetInfo) vTargetInfo.get(i), eti);
					vclink.add(createdLink);
				}
			}
			else{//複数選択
				boolean isRealBaseLink=false;
				if(lastTarget instanceof ReactionLink){
					isRealBaseLink=((ReactionLink)lastTarget).isRealBaseLink();
				}
				//２点のみ選択されている時は通常のリンク作成に戻す
				if(size==2 && (isPhenotype ||isRealBaseLink)){
					//現在のタイプの設定
					String type=GMouseInterpreter.this.currentType;
					if (glink.getGLinkedShape() instanceof GLogicGate ) {
						GLogicGate gate= (GLogicGate)glink.getGLinkedShape();
						LinkedCreaseLine creaseLine =gate.getRealLine();
						type = ((SBSymbol) creaseLine).getCode();
					}
					// オブジェクトの作成
					creatingGLink = (GLink) factory.createObject(type);
					return false;
				}

				GLink booleanGate =null;
				if(glink.getGLinkedShape() instanceof GLogicGate){
					// An existing gate being drawn is reused rather than replaced.
					booleanGate=glink;//GLogicGateの場合はそのままとする
				}
				else{
					//それ以外は新規のANDゲートを生成
					booleanGate = (GLink)factory.createObject("BOOLEAN_LOGIC_GATE_AND");
				}
				GLogicGate gate = (GLogicGate) booleanGate.getGLinkedShape();
				// Only when the last target is an ordinary link does the gate take that link's
				// sign and adopt it as a child.
				if( !isPhenotype && !isRealBaseLink) {
					//正負の設定
					gate.setModificationType(GLogicGate.getModificationType(((GLink) lastTarget).getGLinkedShape()));
					//最後のリンクを子として登録。
					gate.addChildLink((GLink) (lastTarget));
				}
				double x=0.0;double y=0.0;
				Point2D.Double p=new Point2D.Double();//Phenotypeの座標値
				if(!isPhenotype && isRealBaseLink){
					//全ての点の座標値の平均を得る
					for(int i=0;i<size;i++){
						x=x+((TargetInfo) vTargetInfo.get(i)).getX();
						y=y+((TargetInfo) vTargetInfo.get(i)).getY();
					}
					// Gate start is the mean of every clicked point, e.g. (0,0), (30,0) and (0,30)
					// give (10,10).
					x=x/size;y=y/size;
				}
				else if(isPhenotype){//最後の点が表現型の場合
					p=((ElementSpeciesAlias)lastTarget).getSpeciesSymbol().getCoordinatesOfLinkPosition(eti.getLpi());
					for(int i=0;i<size-1;i++){
						x=x+((TargetInfo) vTargetInfo.get(i)).getX();
						y=y+((TargetInfo) vTargetInfo.get(i)).getY();
					}
					// The phenotype's link position stands in for the last clicked point, e.g.
					// (0,0), (20,0) and a link position of (10,30) give (10,10).
					x=(x+p.x)/size;
					y=(y+p.y)/size;//他の点とPhenotypeの接続点の座標値の平均
				}
				else{
				 	LinkedCreaseLine lines = (LinkedCreaseLine)((ReactionLink) lastTarget).getGLinkedShape();
				 	//接続位置の線分のターゲット位置をゲートの座標とする。
				 	GLinkedStraightLine straightLine=(GLinkedStraightLine)lines.getLines()[eti.getLpi().getPosition()];
				 	x=straightLine.targetPoint().x;y=straightLine.targetPoint().y;
				}
				gate.setStartPoint(new Point2D.Double(x, y)); //ゲートの始点の座標
				//終点の連結情報
				GLinkPositionInfo gatePointInfo = new GLinkPositionInfo(0, 0.0);
				gatePointInfo.setElement(booleanGate);
				//始点の連結情報
				GLinkPositionInfo pointPointInfo = new GLinkPositionInfo(0, 0.0);
				pointPointInfo.setElement(gate.getHeaderPoint());
				try {
					//ゲートの始点とヘッダーポイントを連結
					booleanGate.setTargetAt((GLinkTarget) gate.getHeaderPoint(), 0, x, y, pointPointInfo);
					//ゲートの終点を連結
					if(!isPhenotype && isRealBaseLink)
						booleanGate.setTargetAt(lastTarget, 1, eti.getX(), eti.getY(), eti.getLpi());
					else if(isPhenotype)
						booleanGate.setTargetAt(lastTarget, 1, p.x, p.y, eti.getLpi());
					else{//最後のリンクの終点のターゲットに接続
						// In that case the gate ends where the last link ends, at the same target
						// and position info.
						LinkedCreaseLine line = (LinkedCreaseLine) ((ReactionLink) lastTarget).getGLinkedShape();
						booleanGate.setTargetAt(line.getEndTarget(),1,line.getEndPoint().x,line.getEndPoint().y,line.getEndLinkPositionInfo());
					}
				}
				catch (Exception e) {}
				vclink.add(booleanGate);
				//最後の点以外を全てGLogicGateに繋ぎ変えます。
				LinkedCreaseLine creaseLine =gate.getRealLine();
				String type =((SBSymbol)creaseLine).getCode();
				for(int i = 0; i < size - 1; i++) {
					createdLink = (GLink) factory.createObject(type);
						//接続形式はデフォルト値を使う
						int policy= GLinkedLine.getDefaultConnectPolicy();
						Object shape = createdLink.getGLinkedShape();
						if ( shape instanceof GLinkConnectSchemeOwner) {
							((GLinkConnectSchemeOwner)shape).setConnectPolicy( policy);
						}
						// クリースポイントの数をデフォルト値に合わせる
						int n = GLinkedLine.getDefaultCreasePointNumber()+1;
						if ( shape instanceof GLinkedCreaseLine) {
							((GLinkedCreaseLine)shape).resetCreaseLineNumber( n);
						}
					//各点とゲートを連結
					setTargetInfo(createdLink, (TargetInfo) vTargetInfo.get(i), new TargetInfo(booleanGate, x, y, gatePointInfo));
					vclink.add(createdLink);
				}
				// createdLink is the one from the last loop pass; the loop runs at least once
				// because size is at least 2 here, so the gate takes the colour and width of the
				// new links.
				gate.setColor(createdLink.getGLinkedShape().getColor());
					gate.setLineWidth( createdLink.getGLinkedShape().getLineWidth());
			}
			// All new links are added together before their anchors are shown.
			structure.add(vclink);
			for (int k = 0; k < vclink.size(); k++) {
				structure.hideLinkAnchors((GLinkTarget) vclink.get(k), false);
			}
			// Creation state is cleared, and the element under the mouse becomes the new hover
			// target.
			creatingGLink = null;
			reset();
            onMouseTarget = (GLinkTarget) gl;
            MainWindow.getLastInstance().resetComboBox();
			return true;
		}

		/**
		 * Index 0 is the start and 1 is the end; connection exceptions are discarded.
		 */
		private void setTargetInfo(GLink gl, TargetInfo sti, TargetInfo eti) {
			try {
				gl.setTargetAt(sti.getTarget(), 0, sti.getX(), sti.getY(), sti.getLpi());
				gl.setTargetAt(eti.getTarget(), 1, eti.getX(), eti.getY(), eti.getLpi());
			} catch (Exception e) {}
		}
    }

	/**
	 * One clicked endpoint: the target, the point and its link position info.
	 */
	private class TargetInfo {
    	private GLinkTarget target;
    	private double x, y;
        private GLinkPositionInfo lpi;
       
//		GMouseInterpreter.TargetInfo:lpi getter メソッド
        public GLinkPositionInfo getLpi() {
            return lpi;
        }
//		GMouseInterpreter.TargetInfo:target getter メソッド
        public GLinkTarget getTarget() {
            return target;
        }
//		GMouseInterpreter.TargetInfo:x getter メソッド
        public double getX() {
            return x;
        }
//		GMouseInterpreter.TargetInfo:y getter メソッド
        public double getY() {
            return y;
        }
        public TargetInfo(GLinkTarget target, double x, double y, GLinkPositionInfo lpi) {
            this.target = target;
            this.x = x;
            this.y = y;
            this.lpi = lpi;
        }
    }

	/**
	 * True only for modification crease lines and logic gates.
	 */
	public static boolean isModification(GLinkedShape linkshape) {

		if ( !(linkshape instanceof LinkedCreaseLineModification)
			 && !(linkshape instanceof GLogicGate)) {
			return false;
		}

		return true;
	}

	/**
	 * Refuses a link only when the target is a non-layer GLink whose shape is a StateTransition
	 * and the position element is a GLink; every other case returns true.
	 */
	public static boolean isLinkAbleByReactantProductModifications(GLinkedShape shape,
																   GElement onMouseTarget,
																   GLinkPositionInfo info) {

		if ( onMouseTarget == null) {
			return true;
		}
		if ( !(onMouseTarget instanceof GLink)) {
			return true;
		}
		// Reaction layer check
		if ( onMouseTarget instanceof LayerReactionLink) {
			return true;
		}

		if ( !(((GLink)onMouseTarget).getGLinkedShape() instanceof StateTransition)) {
			return true;
		}

		if ( info == null) {
			return true;
		}

		if ( !(info.getElement() instanceof GLink)) {
			return true;
		}

		if ( isModification( shape )) {
			// Modifications may attach only at positions 2 to 7 of a state transition.
			if ( info.getPosition() <= 1 || info.getPosition() >= 8) {
				return false;
			}
		}
		else if ( shape instanceof AddProduct) {
			// AddProduct attaches only at position 1, and AddReactant only at position 0.
			if ( info.getPosition() == 1) {
				return true;
			}

			return false;
		}
		else if ( shape instanceof AddReactant) {
			if ( info.getPosition() == 0) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * The flag is 3 for a modifier, 2 for a product and 1 for a reactant; other shapes leave it
	 * unchanged.
	 */
	public static void setOnMouseTargetAddingObjectFlag( GLink addingLink,
														 GLinkTarget onMouseTarget) {

		if ( addingLink == null) {
			return;
		}

		if ( addingLink.getGLinkedShape() == null) {
			return;
		}

		if (  onMouseTarget != null
			  && onMouseTarget instanceof GLink
			  && ((((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition
					|| ((GLink) onMouseTarget).getGLinkedShape() instanceof LinkedLineComplex3 ))
           ) {

			GLinkedShape shape = addingLink.getGLinkedShape();

			// 3: modifier, 2: product, 1: reactant
			if ( ((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition) {
				Object onMouseTargetShape = ((StateTransition)((GLink) onMouseTarget).getGLinkedShape());

				if ( isModification( shape )) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 3);
				}
				else if ( shape instanceof AddProduct) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 2);
				}
				else if ( shape instanceof AddReactant) {
					((StateTransition)onMouseTargetShape).setAddingObjectFlag( 1);
				}
			}
			else {
				Object onMouseTargetShape = ((LinkedLineComplex3)((GLink) onMouseTarget).getGLinkedShape());

				if ( isModification( shape )) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 3);
				}
				else if ( shape instanceof AddProduct) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 2);
				}
				else if ( shape instanceof AddReactant) {
					((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 1);
				}
			}
		}
	}

	/**
	 * Resets the flag to 0 on a state transition or a LinkedLineComplex3 target.
	 */
	public static void restoreOnMouseTargetAddingObjectFlag( GLinkTarget onMouseTarget) {

		if (  onMouseTarget != null
			  && onMouseTarget instanceof GLink
			  && ((((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition
					|| ((GLink) onMouseTarget).getGLinkedShape() instanceof LinkedLineComplex3 ))
           ) {

			if ( ((GLink) onMouseTarget).getGLinkedShape() instanceof StateTransition) {
				Object onMouseTargetShape = ((StateTransition)((GLink) onMouseTarget).getGLinkedShape());

				((StateTransition)onMouseTargetShape).setAddingObjectFlag( 0);
			}
			else {
				Object onMouseTargetShape = ((LinkedLineComplex3)((GLink) onMouseTarget).getGLinkedShape());

				((LinkedLineComplex3)onMouseTargetShape).setAddingObjectFlag( 0);
			}
		}
	}

	private class GFramedCreater {
		private GFramed creatingGFramed;

		private double mouseDownX = 0.0;
		private double mouseDownY = 0.0;
		private GMouseInterpreter interpreter;
		private double x;
		private double y;

		public GFramedCreater(GMouseInterpreter interpreter) {
			this.interpreter = interpreter;
		}

		private void interpret(double pointX, double pointY, int eventId) {

			if ( isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();

			if (eventId == MouseEvent.MOUSE_PRESSED) {
				// A press outside the edit area is ignored, so later drags and the release act on
				// nothing.
				if(!editSize.contains(x, y)) return;
				structure.deselectAll();
				creatingGFramed = (GFramed) factory.createObject(currentType);
				if (creatingGFramed != null) {
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						Point2D framedSize = ((GDefaultSizeGiven)creatingGFramed).getDefaultSize();
						double width = framedSize.getX();
						double height = framedSize.getY();
						// Default-size elements are centred on the cursor, e.g. 80x40 at (100,100)
						// gives a box at (60,80).
						double bboxX = x - width / 2;
						double bboxY = y - height / 2;
						Point2D pos = adjustmentPosition(bboxX, bboxY, width, height);
						((GElement) creatingGFramed).setHighlighted(true);
						creatingGFramed.setFramePosition(pos.getX(), pos.getY());
						creatingGFramed.setFrameSize(width, height);
						structure.setTemporalGElement((GElement) creatingGFramed);
						Rectangle2D redrawArea = structure.resizeElement((GElement) creatingGFramed, pos.getX(), pos.getY(), width, height);
						structure.notifyRepaint(redrawArea);
					} else {
						((GElement) creatingGFramed).setHighlighted(true);
						creatingGFramed.setFramePosition(x, y);
						structure.setTemporalGElement((GElement) creatingGFramed);
					}
				}
				mouseDownX=x;
				mouseDownY=y;
			} else if (eventId == MouseEvent.MOUSE_DRAGGED) {
				if (creatingGFramed != null) {
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						Point2D framedSize = ((GDefaultSizeGiven)creatingGFramed).getDefaultSize();
						double width = framedSize.getX();
						double height = framedSize.getY();
						double bboxX = x - width / 2;
						double bboxY = y - height / 2;
						Point2D pos = adjustmentPosition(bboxX, bboxY, width, height);
						Rectangle2D redrawArea = structure.resizeElement((GElement) creatingGFramed, pos.getX(), pos.getY(), width, height);
						structure.notifyRepaint(redrawArea);
					}
					else {
						// The drag box spans the press point and the current point in either
						// direction, then is clamped to 0 and the full area's width and height.
						double bboxX = Math.min(mouseDownX, x);
						double bboxY = Math.min(mouseDownY, y);
						double bboxXMax = Math.max(mouseDownX, x);
						double bboxYMax = Math.max(mouseDownY, y);
						bboxX=Math.max(0, bboxX);
						bboxY=Math.max(0, bboxY);

						bboxXMax=Math.min(bboxXMax,allArea.width);
						bboxYMax=Math.min(bboxYMax,allArea.height);

						Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGFramed,bboxX,bboxY,bboxXMax-bboxX,bboxYMax-bboxY);
						structure.notifyRepaint(redrawArea);
					}
				}
			} else if (eventId == MouseEvent.MOUSE_RELEASED) {
				if (creatingGFramed != null) {

					((GElement) creatingGFramed).setHighlighted(false);
					if (creatingGFramed instanceof GDefaultSizeGiven) {
						structure.notifyChange((GElement) creatingGFramed, 0, null);
					}
					else if (Math.abs(x - mouseDownX) < 5 || Math.abs(y - mouseDownY) < 5) {
						// too small: not added
					} else {
						structure.notifyChange((GElement) creatingGFramed, 0, null);
					}

					// The temporary element is cleared whether or not it was added.
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}

		/**
		 * Drops the element being drawn without notifying the structure.
		 */
		public void interrupt() {
			if (creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}

		/**
		 * Shifts the box back inside the edit area, e.g. width 80 at x 450 in an area ending at
		 * 500 moves to 420. The left and top checks win over the right and bottom ones.
		 */
		private Point2D adjustmentPosition(double x, double y, double width, double height) {

			Rectangle2D editSize = interpreter.getEditSize();

			if (!editSize.contains(x, y, width, height)) {
				if (x < editSize.getX())
					x = editSize.getX();
				else if (x + width > editSize.getMaxX())
					x = editSize.getMaxX() - width;
				if (y < editSize.getY())
					y = editSize.getY();
				else if (y + height > editSize.getMaxY())
					y = editSize.getMaxY() - height;
			}
			return new Point2D.Double(x, y);
		}
	}



	//macro: two generic proteins joined by a state transition, catalysed by a third protein
	private class GMacroCreater01{

		/**
		 * Only the clamp of the corner uses this size. It is larger than the span the offsets
		 * below cover.
		 */
		double  dMacroWidth = 300;   //width of the area the macro occupies
		double dMacroHeight = 150;

		String strNamePrefix = "s";  //species names are this prefix followed by the running counter

		private GFramed creatingGFramed;

		private double x;
		private double y;
		private GMouseInterpreter interpreter;

		public GMacroCreater01(GMouseInterpreter mouseInterpreter){
			interpreter = mouseInterpreter;
		}

		//handles the mouse events that place the macro
		private void interpret(double pointX, double pointY, int eventId){

			// Snapping happens before the macro is kept inside the edit area, so the clamped
			// corner may lie off the grid.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}
			else{
				x = pointX;
				y = pointY;
			}

			// The edit area bounds where the macro may be placed.
			Rectangle2D editSize = interpreter.getEditSize();

			//top-left corner of the macro, kept inside the edit area
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);

			//position of the reactant protein
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			// The offsets lay the species out in two rows. For a corner of (100, 50) the reactant
			// is at (100, 110), the product at (260, 110) and the catalyst at (180, 50).
			double dPOTEIN01TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the product protein
			double dPOTEIN02TargetPoint_x = creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the catalysing protein
			double dPOTEIN03TargetPoint_x = creatingPos.getX() + 80.0;
			double dPOTEIN03TargetPoint_y = creatingPos.getY() + 0.0;

			//anchor points of the links at their sources and targets
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,  0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0);
			GLinkPositionInfo glpiCATALYSISsrc = new GLinkPositionInfo(8, 0);
			GLinkPositionInfo glpiCATALYSISdest = new GLinkPositionInfo(2, 0);


			if(eventId == MouseEvent.MOUSE_PRESSED){
				// Each press builds the whole macro at once, so no element carries over from an
				// earlier press.
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				// The counter is re-initialised on every press, and the loops below then skip
				// names that existing proteins already hold.
				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				// The product alias reuses the reactant's protein ID because both aliases stand
				// for the same protein before and after the state transition.
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				String strIDcreatingProtein03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();

				//advance the counter until the name is not used by an existing protein
				String strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
					strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );

				// The product carries the same name as the reactant, since it is the same protein
				// in another state.
				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				// The counter has already moved past the reactant's name, so the catalyst always
				// gets a different name from it.
				String strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
					strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );


				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				// The frame takes the default size of a freshly made GENERIC symbol rather than a
				// fixed size.
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono01 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed01 ).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				// The alias type is PROTEIN while the protein itself is GENERIC.
				property01.setType("PROTEIN");


				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono02 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed02 ).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				// Both aliases share one Protein object, so a rename or type change through either
				// alias shows on both.
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN"); //using same Protein Object...


				creatingType = "GENERIC";
				Protein creatingProtein03 = new Protein();
				creatingProtein03.setName(strNamecreatingSpecies03);
				creatingProtein03.setType(creatingType);
				creatingProtein03.setId(strIDcreatingProtein03);
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono03 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed03 ).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein03);
				property03.setType("PROTEIN");



				MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
				// The shapes are reset only after every frame has its size and protein set.
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();



				//links are drawn straight; the defaults are restored afterwards
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are static and apply to every link created while they are
				// changed, so they are restored right after the links are added.
				GLinkedLine.setDefaultConnectPolicy( 0 );
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber( 0 );


				// Both links are attached to one Reaction, so the state transition and its
				// catalysis form a single reaction.
				Reaction creatingReaction = new Reaction(sbmlNamespaces());
				ReactionLink rlSTATE_TRANSITION = (ReactionLink) factory.createObject("STATE_TRANSITION");
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc );
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );

				ReactionLink rlCATALYSIS = (ReactionLink) factory.createObject("CATALYSIS");
				rlCATALYSIS.setParentReaction(creatingReaction);
				rlCATALYSIS.addSource( (SpeciesAlias)creatingGFramed03, glpiCATALYSISsrc );
				// The catalysis targets the state transition line itself, not a species, so the
				// state transition must be built first.
				rlCATALYSIS.addDestination( rlSTATE_TRANSITION, glpiCATALYSISdest ); //destination by line


				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				//below is added 2 reaction line...
				vGFrameSet.add( rlSTATE_TRANSITION );
				vGFrameSet.add( rlCATALYSIS );
				// The three species and both links go into the structure in one add call.
				mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );


				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );


				// This runs only after the elements are in the structure.
				setMacroElementContainer( (GElement)creatingGFramed01 );
				setMacroElementContainer( (GElement)creatingGFramed02 );
				setMacroElementContainer( (GElement)creatingGFramed03 );


				//assign the new species to the compartment they lie in
				Vector currentInners = new Vector();
				currentInners.add( creatingGFramed01 );
				currentInners.add( creatingGFramed02 );
				currentInners.add( creatingGFramed03 );
				// This runs after all three positions are final, because the compartment is chosen
				// from where each species lies.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );



				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if( mWin.getCurrentModel().getSBModel().getGStructure() != null ){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();

						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
					} catch (Exception exc) {  }
				}

			}
			else if(eventId == MouseEvent.MOUSE_RELEASED){
				// The temporary element is cleared only while a frame is recorded as being
				// created.
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
	 	}

		/**
		 * This clears a creation in progress and the structure's temporary element. It does
		 * nothing when no creation is under way.
		 */
		public void interrupt(){   //this is for stop working at the center of generating process...
			if( creatingGFramed != null){
				this.creatingGFramed = null;

				structure.setTemporalGElement( null );
			}
		}

	}




	//macro: two generic proteins joined by a state transition, inhibited by a third protein
	public class GMacroCreater02{

		/**
		 * This creator matches the catalysis macro except that an INHIBITION link replaces the
		 * catalysis.
		 */
		double  dMacroWidth = 300;   //width of the area the macro occupies
		double dMacroHeight = 150;

		String strNamePrefix = "s";  //species names are this prefix followed by the running counter

		private GFramed creatingGFramed;

		private double x;
		private double y;
		private GMouseInterpreter interpreter;

		public GMacroCreater02(GMouseInterpreter mouseInterpreter){
			interpreter = mouseInterpreter;
		}

		//handles the mouse events that place the macro
		private void interpret(double pointX, double pointY, int eventId){

			// Snapping happens before the macro is kept inside the edit area, so the clamped
			// corner may lie off the grid.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}
			else{
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();

			//top-left corner of the macro, kept inside the edit area
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);

			//position of the reactant protein
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			// For a corner of (100, 50) the reactant is at (100, 110), the product at (260, 110)
			// and the inhibitor at (180, 50).
			double dPOTEIN01TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the product protein
			double dPOTEIN02TargetPoint_x = creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the inhibiting protein
			double dPOTEIN03TargetPoint_x = creatingPos.getX() + 80.0;
			double dPOTEIN03TargetPoint_y = creatingPos.getY() + 0.0;

			//anchor points of the links at their sources and targets
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,  0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0);
			GLinkPositionInfo glpiINHIBITIONsrc = new GLinkPositionInfo(8, 0);
			GLinkPositionInfo glpiINHIBITIONdest = new GLinkPositionInfo(2, 0);


			if(eventId == MouseEvent.MOUSE_PRESSED){
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				// The counter is re-initialised on every press, and the loops below then skip
				// names that existing proteins already hold.
				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				// The product alias reuses the reactant's protein ID because both aliases stand
				// for the same protein before and after the transition.
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				String strIDcreatingProtein03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();

				//advance the counter until the name is not used by an existing protein
				String strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
					strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );

				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				// The counter has already moved past the reactant's name, so the inhibitor always
				// gets a different name from it.
				String strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
					strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );



				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono01 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed01 ).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				property01.setType("PROTEIN");


				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono02 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed02 ).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				// Both aliases share one Protein object, so a change made through either alias
				// shows on both.
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN"); //using same Protein Object...


				creatingType = "GENERIC";
				Protein creatingProtein03 = new Protein();
				creatingProtein03.setName(strNamecreatingSpecies03);
				creatingProtein03.setType(creatingType);
				creatingProtein03.setId(strIDcreatingProtein03);
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono03 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed03 ).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein03);
				property03.setType("PROTEIN");



				MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();



				//links are drawn straight; the defaults are restored afterwards
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are static and apply to every link created while they are
				// changed, so they are restored right after the links are added.
				GLinkedLine.setDefaultConnectPolicy( 0 );
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber( 0 );


				// Both links are attached to one Reaction, so the transition and its inhibition
				// form a single reaction.
				Reaction creatingReaction = new Reaction(sbmlNamespaces());
				ReactionLink rlSTATE_TRANSITION = (ReactionLink) factory.createObject("STATE_TRANSITION");
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc );
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );


				ReactionLink rlINHIBITION = (ReactionLink) factory.createObject("INHIBITION");
				rlINHIBITION.setParentReaction(creatingReaction);
				rlINHIBITION.addSource( (SpeciesAlias)creatingGFramed03, glpiINHIBITIONsrc );
				// The inhibition targets the state transition line itself, so the state transition
				// must be built first.
				rlINHIBITION.addDestination( rlSTATE_TRANSITION, glpiINHIBITIONdest ); //destination by line


				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				//below is added 2 reaction line...
				vGFrameSet.add( rlSTATE_TRANSITION );
				vGFrameSet.add( rlINHIBITION );

				mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );


				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );


				setMacroElementContainer( (GElement)creatingGFramed01 );
				setMacroElementContainer( (GElement)creatingGFramed02 );
				setMacroElementContainer( (GElement)creatingGFramed03 );


				//assign the new species to the compartment they lie in
				Vector currentInners = new Vector();
				currentInners.add( creatingGFramed01 );
				currentInners.add( creatingGFramed02 );
				currentInners.add( creatingGFramed03 );
				// This runs after all three positions are final, because the compartment is chosen
				// from where each species lies.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );



				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if( mWin.getCurrentModel().getSBModel().getGStructure() != null ){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();

						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
					} catch (Exception exc) {  }
				}

			}
			else if(eventId == MouseEvent.MOUSE_RELEASED){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
	 	}

		/**
		 * This clears a creation in progress and the structure's temporary element. It does
		 * nothing when no creation is under way.
		 */
		public void interrupt(){   //this is for stop working at the center of generating process...
			if( creatingGFramed != null){
				this.creatingGFramed = null;

				structure.setTemporalGElement( null );
			}
		}

	}
	
	/**
	 * Inner class, so it reads the outer interpreter's grid-snap flag, element factory and
	 * structure. Each press builds two proteins and a complex holding two member aliases of those
	 * same proteins, joined by one heterodimer association.
	 */
	public class GMacroCreater03{
		private double x;
		private double y;
		private GMouseInterpreter interpreter;
	    
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		double dMacroWidth                = 270; // HETERODIMER_ASSOCIATION相当分
		double dMacroHeight               = 130;
		            
		String strNamePrefix              = "s";
	    
	    double offset                     = 10;
	    
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    // Creation temporal objects' infomation
	    private GFramed creatingGFramed = null;
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    
	    public GMacroCreater03(GMouseInterpreter intp) {
	        interpreter = intp;
	    }
	    
		/**
		 * On mouse press, builds two proteins, a complex holding two more proteins and the
		 * heterodimer association link between them; on mouse release, clears the temporal element.
		 */
	    private void interpret(double x, double y, int iEventType){
		
		// ---------------------------------------------------------------------------------------------------------------------------
	    if(isGridSnapON){
	    	// Snapping is applied before the macro is positioned, so every offset below is
	    	// measured from the snapped point.
	    	this.x = interpreter.snapX(x);
	    	this.y = interpreter.snapY(y);
	    }else{
	    	this.x = x;
	    	this.y = y;
	    }

	    // ---------------------------------------------------------------------------------------------------------------------------
	    Rectangle2D 	editSize = interpreter.getEditSize();
		// The macro's whole 270 by 130 footprint is passed so the returned corner can be kept
		// inside the edit area, not just the clicked point.
		Point2D         creatingPos = adjustmentMacroPosition(editSize,  this.x, this.y, dMacroWidth, dMacroHeight);    
		// I/O targets' relative position in Macro
		double 			dPOTEIN01TargetPoint_x_Creating = creatingPos.getX() + 0;
		// Offsets are relative to the adjusted corner. With a corner of (100, 50), protein 01 goes
		// to (100, 60), protein 02 to (100, 120), the complex to (270, 50), and its members to
		// (280, 60) and (280, 110).
		double 			dPOTEIN01TargetPoint_y_Creating = creatingPos.getY() + 10;
		double 			dPOTEIN02TargetPoint_x_Creating = creatingPos.getX() + 0;
		double 			dPOTEIN02TargetPoint_y_Creating = creatingPos.getY() + 70;
		double 			dPOTEIN03TargetPoint_x_Creating = creatingPos.getX() + 180;
		double 			dPOTEIN03TargetPoint_y_Creating = creatingPos.getY() + 10;
		double 			dPOTEIN04TargetPoint_x_Creating = creatingPos.getX() + 180;
		double 			dPOTEIN04TargetPoint_y_Creating = creatingPos.getY() + 60;
								
		double dComplex01TargetPoint_x_Creating = creatingPos.getX() + 170;
		double dComplex01TargetPoint_y_Creating = creatingPos.getY() + 0;
		String strIDcreatingProtein01 = "";
		String strIDcreatingProtein02 = "";
		String strIDcreatingProtein03 = "";
		String strIDcreatingProtein04 = "";
		String strNamecreatingSpecies01;
		String strNamecreatingSpecies02;
		String strNamecreatingSpecies03;
		String strNamecreatingSpecies04;
		String strNamecreatingSpecies05;
		
	    // ---------------------------------------------------------------------------------------------------------------------------
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONsrc1 = new GLinkPositionInfo(4, 0d);
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONsrc2 = new GLinkPositionInfo(4, 0d);
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONdest = new GLinkPositionInfo(12, 0d);
		 
		// ===========================================================================================================================
		if(iEventType == MouseEvent.MOUSE_PRESSED){
			try{// ==========================================================
			    creatingGFramed = null;
			    MainWindow mWin = MainWindow.getLastInstance();
		    // The shared static counter is reinitialised on each press before any name is drawn
		    // from it.
		    macroCreatedObjCounter = iniMacroCreatedObjCounter();
		    
		    // --------- IDs
		    strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		    strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		    // Members 03 and 04 reuse the IDs of proteins 01 and 02, so the complex holds the same
		    // proteins that feed the association.
		    strIDcreatingProtein03 = strIDcreatingProtein01;
		    strIDcreatingProtein04 = strIDcreatingProtein02;
		    
		    // --------- NAMEs
		    strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies01))
		    	strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);		
		    strNamecreatingSpecies02 = strNamePrefix + (macroCreatedObjCounter++);
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies02))
		    	strNamecreatingSpecies02 = strNamePrefix + (macroCreatedObjCounter++);		
		    strNamecreatingSpecies03 = strNamecreatingSpecies01;
		    strNamecreatingSpecies04 = strNamecreatingSpecies02;
		    strNamecreatingSpecies05 = strNamePrefix + (macroCreatedObjCounter++);		
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies05))
				strNamecreatingSpecies05 = strNamePrefix + (macroCreatedObjCounter++);

		    // ---------------------------------------------------------------------------------------------------------------------------
		    String creatingType = "GENERIC";
		    GFramed creatingGFramed01 = null;
		    Protein p = new Protein();
		        p.setName(strNamecreatingSpecies01);
		        p.setType(creatingType);
		        p.setId(strIDcreatingProtein01);
		        
			creatingGFramed01 = (GFramed)factory.createObject(creatingType);
			creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x_Creating, dPOTEIN01TargetPoint_y_Creating);
			SpeciesSymbol brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed01.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed01).setOriginalSpecies(p);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed01).getGFramedShape();
			MonoSpeciesProperty monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p);
			monop.setType("PROTEIN");		
	    
		    creatingType = "GENERIC";
		    GFramed creatingGFramed02 = null;
		    Protein p1 = new Protein();
		        p1.setName(strNamecreatingSpecies02);
		        p1.setType(creatingType);
		        p1.setId(strIDcreatingProtein02);
		        
			creatingGFramed02 = (GFramed)factory.createObject(creatingType);
			creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x_Creating, dPOTEIN02TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed02.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed02).setOriginalSpecies(p1);
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed02).getGFramedShape();
			monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p1);
			monop.setType("PROTEIN");		

		    creatingType = "GENERIC";
		    GFramed creatingGFramed03 = null;
			creatingGFramed03 = (GFramed)factory.createObject(creatingType);
			creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x_Creating, dPOTEIN03TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed03.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed03).setOriginalSpecies(p);
			((SpeciesAlias)creatingGFramed03).getOriginalSpecies().setCompartment("");  // コンプレクス内なのでコンパートメントはなし。
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed03).getGFramedShape();
			monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p);
			monop.setType("PROTEIN");		
	    
		    creatingType = "GENERIC";
		    GFramed creatingGFramed04 = null;
			creatingGFramed04 = (GFramed)factory.createObject(creatingType);
			creatingGFramed04.setFramePosition(dPOTEIN04TargetPoint_x_Creating, dPOTEIN04TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed04.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed04).setOriginalSpecies(p1);
			((SpeciesAlias)creatingGFramed04).getOriginalSpecies().setCompartment("");  // コンプレクス内なのでコンパートメントはなし。
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed04).getGFramedShape();
			MonoSpeciesProperty monop1 = (MonoSpeciesProperty) mono.getProperty();
			monop1.setProtein(p1);
			monop1.setType("PROTEIN");		
	    
		    creatingType = "COMPLEX";
		    GFramed creatingGFramed05 = null;
			creatingGFramed05 = (GFramed)factory.createObject(creatingType);
			creatingGFramed05.setFramePosition(dComplex01TargetPoint_x_Creating, dComplex01TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed05.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			mono = (MonoSpeciesShape) ((ComplexSpeciesAlias)creatingGFramed05).getGFramedShape();
			ComplexProperty monoc = (ComplexProperty) mono.getProperty();
			monoc.setType(creatingType);
			monoc.setName(strNamecreatingSpecies05);
			
			((ComplexSpeciesAlias)creatingGFramed05).clearTargets();
			((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed03);
			((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed04);
			// Taken after both members are added, so this list holds aliases 03 and 04 for the
			// macro-target setting below.
			Vector vctMacroTargets = ((ComplexSpeciesAlias)creatingGFramed05).getTargets();

			Vector monos = new Vector();
			// By this point monop holds alias 03's property (reassigned above) and monop1 holds
			// alias 04's, so the complex's mono properties are those of its members.
			monos.addElement(monop);
			monos.addElement(monop1);
			monoc.setMonoProperties(monos);
			
			
		    // --------- HETERODIMER_ASSOCIATION
		    int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
		    GLinkedLine.setDefaultConnectPolicy(0);
		    int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
		    GLinkedLine.setDefaultCreasePointNumber(0);

			GLink glHETERODIMER_ASSOCIATION = (GLink)factory.createObject("HETERODIMER_ASSOCIATION");
			// This reads back the value just set, so it is 0 here.
			int iConnectPolicy = GLinkedLine.getDefaultConnectPolicy();
			Object oGLink = glHETERODIMER_ASSOCIATION.getGLinkedShape();
			if (oGLink instanceof GLinkConnectSchemeOwner)
				((GLinkConnectSchemeOwner)oGLink).setConnectPolicy(iConnectPolicy);
			
		    // With the default forced to 0, each of the three branches gets 1 crease line.
		    int creaseNum = 1 + GLinkedLine.getDefaultCreasePointNumber();
		    ((GLinkedLineComplex3)oGLink).resetCreaseLineNumber(creaseNum, creaseNum, creaseNum);

			// Indices 0 and 1 are the two source proteins; index 2 is the complex that receives
			// the product.
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed01, 0, glpiHETERODIMER_ASSOCIATIONsrc1);
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed02, 1, glpiHETERODIMER_ASSOCIATIONsrc2);
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed05, 2, glpiHETERODIMER_ASSOCIATIONdest);
	    
			// --------- END HETERODIMER_ASSOCIATION

			// --------- iniShapeSettings
			MonoSpeciesShape monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed01).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed02).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed03).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed04).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed05).getGFramedShape());
	    		monoshape.resetShape();
			// ---------------------------------------------------------------------------------------------------------------------------
		    Vector vGFrameSet = new Vector();
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed01);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed02);
		    	vGFrameSet.add((ComplexSpeciesAlias)creatingGFramed05);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed03);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed04);
		    	vGFrameSet.add( glHETERODIMER_ASSOCIATION);
			try{
			    // The macro flag and targets are set only for the duration of the add. The finally
			    // block clears them and restores the link defaults even when the add fails.
			    mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(true);
			    mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(vctMacroTargets);
			    mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

			    // This runs after the add and moves the middle crease point 10 left. A midpoint of
			    // (300, 120) becomes (290, 120).
			    Point2D.Double newMidPntPosition = ((GLinkedLineComplex3)oGLink).getMidPoint();
			    	((GLinkedLineComplex3)oGLink).setMidCreasePoint(newMidPntPosition.x - offset, newMidPntPosition.y);

			}catch(Exception e){
				// The finally block still runs before this return, so the structure flags and link
				// defaults are reset.
				interrupt();
				return;
	    			}finally{
	    				mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(new Vector());
	    				mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(false);
	    				
	    				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				    		GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
			    		}
		    // Only the outer proteins and the complex are placed in a compartment here; the
		    // members are attached to the complex below.
		    setMacroElementContainer((GElement)creatingGFramed01);
		    setMacroElementContainer((GElement)creatingGFramed02);
	    		setMacroElementContainer((GElement)creatingGFramed05);
	    		Vector currentInners = new Vector();
	    		currentInners.add(creatingGFramed01);
	    		currentInners.add(creatingGFramed02);
	    		currentInners.add(creatingGFramed05);
	    		mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

			// ---------------------------------------------------------------------------------------------------------------------------
	    		currentInners = new Vector();
	    		// Members must be registered on the complex before its target list is cloned, or
	    		// the reset below would see an empty list.
	    		mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed03);
	    		mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed04);
			// A clone is passed, so the reset works on a separate list rather than the complex's
			// own target vector.
			currentInners = (Vector) ((GContainer)creatingGFramed05).getTargets().clone();
			mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

    			mWin.getCurrentModel().getSBModel().allPanelUpdate();

			// ---------------------------------------------------------------------------------------------------------------------------
			if (mWin.getCurrentModel().getSBModel().getGStructure() != null){
				// ======================================================================
				try{
					// Failures while retagging or repainting are ignored, so a drawing error never
					// undoes the elements already added.
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				}catch(Exception e2){}
			} // end if
		} catch (Exception e) {
			interrupt();
                    return;
                }
        }	// end (iEventType == MouseEvent.MOUSE_PRESSED){
        
           
// ======================================================================================
        if (iEventType == MouseEvent.MOUSE_RELEASED){
          	// The temporal element is cleared only when a creating frame has been recorded.
          	if (creatingGFramed != null){
              	structure.setTemporalGElement(null);
               	creatingGFramed = null;
           	}
		}	// end if (iEventType == MouseEvent.MOUSE_RELEASED){
        
        return;
	}

	/**
	 * This is a no-op unless a frame is being created. Otherwise it drops that frame and clears
	 * the structure's temporal element.
	 */
	public void interrupt() {
		if (creatingGFramed != null) {
           	creatingGFramed = null;
           	structure.setTemporalGElement(null);
		}
	} 
    }	// end Macro

	// Macro: a complex of two proteins dissociating into those two proteins
	public class GMacroCreater04 {
		double dMacroWidth = 270.0;
		double dMacroHeight = 130.0;
		String strNamePrefix = "s";

		private double x, y;
		double offset = 10.0;

		private GFramed creatingGFramed;
		
		private GMouseInterpreter interpreter;
		public GMacroCreater04(GMouseInterpreter owner) {
			interpreter = owner;
		}
		
		private void interpret(double pointX, double pointY, int eventId) {

			// With grid snap on, the press point is snapped before it is used.
			if (isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();
			
			// All part positions below are offsets from this point, with the macro measuring 270
			// by 130.
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
			
			// The free proteins sit on the right at x+190. The complex sits at the origin, and its
			// inner proteins sit at x+10.
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 190;
			double dPOTEIN01TargetPoint_y = creatingPos.getY()+ 10;	
			
			double dPOTEIN02TargetPoint_x = creatingPos.getX()+190;
			double dPOTEIN02TargetPoint_y = creatingPos.getY()+ 70;
			
			double dPOTEIN03TargetPoint_x = creatingPos.getX()+10;
			double dPOTEIN03TargetPoint_y = creatingPos.getY()+ 10;
			
			double dPOTEIN04TargetPoint_x = creatingPos.getX()+10;
			double dPOTEIN04TargetPoint_y = creatingPos.getY()+ 60;
			
			
			double dComplex01TargetPoint_x = creatingPos.getX()+0;
			double dComplex01TargetPoint_y = creatingPos.getY()+ 0;
			
			GLinkPositionInfo glpiDISSOCIATIONsrc = new GLinkPositionInfo(4, 0.0);

			GLinkPositionInfo glpiDISSOCIATIONdest1 = new GLinkPositionInfo(12, 0.0);
			GLinkPositionInfo glpiDISSOCIATIONdest2 = new GLinkPositionInfo(12, 0.0);

			
			
			// 501 and 502 match MouseEvent.MOUSE_PRESSED and MOUSE_RELEASED. The whole macro is
			// built on press.
			if (eventId == 501) {
				try {
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				//creating protein
				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein03 = strIDcreatingProtein01;
				String strIDcreatingProtein04 = strIDcreatingProtein02;

				// Each name uses the counter before incrementing it, and the loop skips names the
				// check reports. For example, a counter of 3 gives "s3" and leaves 4.
				String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies01)) strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
				String strNamecreatingSpecies02 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies02)) strNamecreatingSpecies02 = strNamePrefix + macroCreatedObjCounter++;
				String strNamecreatingSpecies03 = strNamecreatingSpecies01;
				String strNamecreatingSpecies04 = strNamecreatingSpecies02;
				String strNamecreatingSpecies05 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies05)) strNamecreatingSpecies05 = strNamePrefix + macroCreatedObjCounter++;

				//Species01 PROTEIN
				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);

				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);

				((SpeciesAlias)creatingGFramed01).setOriginalSpecies(creatingProtein01);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				property01.setType("PROTEIN");

				//Species02 PROTEIN
				creatingType = "GENERIC";
				Protein creatingProtein02 = new Protein();
				creatingProtein02.setName(strNamecreatingSpecies02);
				creatingProtein02.setType(creatingType);
				creatingProtein02.setId(strIDcreatingProtein02);

				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);

				((SpeciesAlias)creatingGFramed02).setOriginalSpecies(creatingProtein02);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setProtein(creatingProtein02);
				property02.setType("PROTEIN");

				//Species03 PROTEIN, inside the complex, same protein as Species01
				creatingType = "GENERIC";
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);

				((SpeciesAlias)creatingGFramed03).setOriginalSpecies(creatingProtein01);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein01);
				property03.setType("PROTEIN");

				//Species04 PROTEIN, inside the complex, same protein as Species02
				creatingType = "GENERIC";
				GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
				creatingGFramed04.setFramePosition(dPOTEIN04TargetPoint_x, dPOTEIN04TargetPoint_y);
				SpeciesSymbol briefSymbol04 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);

				((SpeciesAlias)creatingGFramed04).setOriginalSpecies(creatingProtein02);
				MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
				MonoSpeciesProperty property04 = (MonoSpeciesProperty)mono04.getProperty();
				property04.setProtein(creatingProtein02);
				property04.setType("PROTEIN");

				//Complex01
				creatingType = "COMPLEX";
				GFramed creatingGFramed05 = (GFramed)factory.createObject(creatingType);
				creatingGFramed05.setFramePosition(dComplex01TargetPoint_x, dComplex01TargetPoint_y);
				SpeciesSymbol briefSymbol05 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed05.setFrameSize(briefSymbol05.defaultSize().width, briefSymbol05.defaultSize().height);

				MonoSpeciesShape mono05 = (MonoSpeciesShape)((ComplexSpeciesAlias)creatingGFramed05).getGFramedShape();
				ComplexProperty property05 = (ComplexProperty)mono05.getProperty();
				property05.setType(creatingType);
				property05.setName(strNamecreatingSpecies05);

				//targets complex
				((ComplexSpeciesAlias)creatingGFramed05).clearTargets();
				((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed03);
				((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed04);
				// This list holds the two inner aliases and is passed as the macro targets during
				// the add.
				Vector vctMacroTargets = ((ComplexSpeciesAlias)creatingGFramed05).getTargets();

				// The property order follows the target order: inner protein 03, then 04.
				Vector properties = new Vector();
				properties.addElement(property03);
				properties.addElement(property04);
				property05.setMonoProperties(properties);

				// These link defaults are global. They are forced to 0 for this link and restored
				// in the finally block below, so other links do not inherit them.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);


				//Creating Dissociation
				GLink glDISSOCIATION = (GLink) factory.createObject("DISSOCIATION");

				int policy = GLinkedLine.getDefaultConnectPolicy();
				Object shape = glDISSOCIATION.getGLinkedShape();
				if (shape instanceof GLinkConnectSchemeOwner) {
					((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);
				}

					// The crease default was set to 0 above, so n is 1 for each of the three arms.
					int n = GLinkedLine.getDefaultCreasePointNumber() +1;
					( (GLinkedLineComplex3)shape ).resetCreaseLineNumber (n, n, n);

				// complex is the source, the two proteins are the products
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed05, 0, glpiDISSOCIATIONsrc);
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed01, 1, glpiDISSOCIATIONdest1);
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed02, 2, glpiDISSOCIATIONdest2);

				// Shapes are reset after the link is attached to them.
				MonoSpeciesShape monoshape;
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed05).getGFramedShape();
				monoshape.resetShape();
				
				// The complex is added before its inner proteins, and the dissociation comes after
				// every alias it refers to.
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((ComplexSpeciesAlias)creatingGFramed05);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add((SpeciesAlias)creatingGFramed04);
				vGFrameSet.add(glDISSOCIATION);
				

				try {
					// The macro flag and the targets are set only around the add and cleared in
					// finally, so later adds are not treated as part of this macro.
					mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(true);
					mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(vctMacroTargets);
					mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

					// The midpoint is read after the add and shifted right by offset. For example,
					// (300, 150) becomes (310, 150).
					Point2D.Double newMidPntPosition =  ((GLinkedLineComplex3)shape).getMidPoint();
					((GLinkedLineComplex3)shape).setMidCreasePoint(newMidPntPosition.x + offset, newMidPntPosition.y);

				} catch (Exception e) {
					// The finally block still runs before this return and resets the macro state
					// and the link defaults.
					interrupt();
					return;
				} finally {
					mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(new Vector());
					mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(false);
					GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
					GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				}

				// Only the top-level pieces (the two free proteins and the complex) are placed
				// here. The inner proteins are attached to the complex below.
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed05);

				{
					Vector currentInners = new Vector();
					currentInners.add(creatingGFramed01);
					currentInners.add(creatingGFramed02);
					currentInners.add(creatingGFramed05);
					mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				}

				Vector currentInners = new Vector();

				mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed03);
				mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed04);

				// The clone hands over a snapshot, not the complex's live target list.
				currentInners = (Vector)((GContainer)creatingGFramed05).getTargets().clone();
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();

				// refresh the same-ID tags and repaint the visible area
				if (mWin.getCurrentModel().getSBModel().getGStructure()!=null){
					// Failures while retagging or repainting are ignored, and the added elements
					// stay in place.
					try {
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					} catch (Exception e) {
					}

				}

				} catch (Exception e) {
					interrupt();
					return;
				}

			} else {
				// A release clears the temporary element only when a creation is pending.
				if(eventId == 502 && creatingGFramed != null) {
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}

		/**
		 * This clears any pending creation and does nothing when none is pending.
		 */
		public void interrupt() {
			if(creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}

	}
    
  
  /**
   * Builds a fixed macro in one press. It places two protein aliases joined by a state transition,
   * an ATP molecule feeding it through an add-reactant link, and an ADP molecule fed through an
   * add-product link.
   */
  public class GMacroCreater05{

    double dMacroWidth = 300;  // Define the width of the creating macro
    double dMacroHeight = 80;  // Define the height of the creating macro
    String strNamePrefix = "s";

    double offset = 10;

    private GFramed creatingGFramed = null;

    private double x, y;
    private GMouseInterpreter interpreter;
    public GMacroCreater05(GMouseInterpreter local){
      super();
      interpreter = local;
    }

    /**
     * Only MOUSE_PRESSED builds anything. MOUSE_RELEASED only clears a pending temporary element.
     */
    private void interpret(double pointX, double pointY, int eventId){

      if(isGridSnapON){
        x = interpreter.snapX(pointX);
        y = interpreter.snapY(pointY);
      }else{
        x = pointX;
        y = pointY;
      }

      // The 300 x 80 box is repositioned against the edit area. All offsets below are taken from
      // that adjusted corner.
      Rectangle2D editSize = interpreter.getEditSize();
      // Revise the position of the creating Macro
      Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
    
      // Define positions of the two proteins, ATP and ADP
      double dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y, dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y, dATPTargetPoint_x,dATPTargetPoint_y, dADPTargetPoint_x, dADPTargetPoint_y;
      // The offsets are relative to the adjusted corner. With a corner at (100, 100), protein 1
      // sits at (100, 140), protein 2 at (310, 140), ATP at (150, 100) and ADP at (280, 100).
      dPOTEIN01TargetPoint_x = creatingPos.getX() + 0;
      dPOTEIN01TargetPoint_y = creatingPos.getY() + 40;
    
      dPOTEIN02TargetPoint_x = creatingPos.getX() + 210;
      dPOTEIN02TargetPoint_y = creatingPos.getY() + 40;

      dATPTargetPoint_x = creatingPos.getX() + 50;
      dATPTargetPoint_y = creatingPos.getY() + 0;

      dADPTargetPoint_x = creatingPos.getX() + 180;
      dADPTargetPoint_y = creatingPos.getY() + 0;


      // Define link positions of the reaction lines
      GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
      GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
      GLinkPositionInfo glpiATPsrc = new GLinkPositionInfo(8, 0.0);
      GLinkPositionInfo glpiADPsrc = new GLinkPositionInfo(8, 0.0);
      GLinkPositionInfo glpiADDREACTANTdest = new GLinkPositionInfo(0, 0.0);
      GLinkPositionInfo glpiADDPRODUCTsrc = new GLinkPositionInfo(1, 0.0);

      if(eventId == MouseEvent.MOUSE_PRESSED){
        creatingGFramed = null;
      
        MainWindow mWin = MainWindow.getLastInstance();

        macroCreatedObjCounter = iniMacroCreatedObjCounter();
      
        String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
        // Both aliases get the same id, name and Protein object, so they show one protein before
        // and after the transition.
        String strIDcreatingProtein02 = strIDcreatingProtein01;

      
        // The post-increment leaves the counter past every name tried. With the counter at 3 and
        // "s3" already used by a protein, the result is "s4" and the counter ends at 5.
        String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) strNamecreatingSpecies01 = strNamePrefix+ macroCreatedObjCounter ++;

        String strNamecreatingSpecies02 = strNamecreatingSpecies01;

        String strNamecreatingSpecies03 = strNamePrefix+ macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies03)) strNamecreatingSpecies03 = strNamePrefix+ macroCreatedObjCounter ++;


        String strNamecreatingSpecies04 = strNamePrefix+ macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies04)) strNamecreatingSpecies04 = strNamePrefix+ macroCreatedObjCounter ++;

        // set Protein
        String creatingType = "GENERIC";
        Protein creatingProtein01 = new Protein();
        creatingProtein01.setName(strNamecreatingSpecies01);
        creatingProtein01.setType(creatingType);
        creatingProtein01.setId(strIDcreatingProtein01);

        GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
        creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
        // The symbol is created only to read its default frame size.
        SpeciesSymbol briefSymbol01= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width,briefSymbol01.defaultSize().height);

        MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
        MonoSpeciesProperty property01= (MonoSpeciesProperty)mono01.getProperty();
        property01.setProtein(creatingProtein01);
        property01.setType("PROTEIN");

        creatingType = "GENERIC";
        GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
        creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
        SpeciesSymbol briefSymbol02= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width,briefSymbol02.defaultSize().height);

        MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
        MonoSpeciesProperty property02= (MonoSpeciesProperty)mono02.getProperty();
        property02.setProtein(creatingProtein01);
        property02.setType("PROTEIN");

        //set ATP
        creatingType = "SIMPLE_MOLECULE";
        Species originSpecies03 = new Species(sbmlNamespaces());
        originSpecies03.setId(creatingType);
        originSpecies03.setName(strNamecreatingSpecies03);

        GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
        creatingGFramed03.setFramePosition(dATPTargetPoint_x, dATPTargetPoint_y);
        SpeciesSymbol briefSymbol03= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width,briefSymbol03.defaultSize().height);     
      
        MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
        MonoSpeciesProperty property03= (MonoSpeciesProperty)mono03.getProperty();
        property03.setName("ATP");

        //set ADP
        creatingType = "SIMPLE_MOLECULE";
        Species originSpecies04 = new Species(sbmlNamespaces());
        originSpecies04.setId(creatingType);
        originSpecies04.setName(strNamecreatingSpecies04);

       
        GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
        creatingGFramed04.setFramePosition(dADPTargetPoint_x, dADPTargetPoint_y);
        SpeciesSymbol briefSymbol04= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width,briefSymbol04.defaultSize().height);
 
      
        MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
        MonoSpeciesProperty property04= (MonoSpeciesProperty)mono04.getProperty();
        property04.setName("ADP");


        // These resets run after every alias has its protein, type or name assigned above.
        MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
        monoshape.resetShape();
              


        // These defaults are static and apply to every line created afterwards. They are saved
        // here and restored after the crease-point step, so only this macro's links use policy 0
        // and two crease points.
        int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
        GLinkedLine.setDefaultConnectPolicy(0);
    
        int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
        GLinkedLine.setDefaultCreasePointNumber(2);

      
        //set Reaction
        Reaction creatingReaction = new Reaction(sbmlNamespaces());

        //set STATE_TRANSITION
        ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION");
        // All three links share one Reaction.
        rlSTATE_TRANSITION.setParentReaction(creatingReaction);
        rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
        rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);

        //set ADD_REACTANT
        ReactionLink rlADD_REACTANT = (ReactionLink)factory.createObject("ADD_REACTANT");
        GLinkedCurveEndLine addreactantshape = (GLinkedCurveEndLine)rlADD_REACTANT.getGLinkedShape();
        addreactantshape.setLineType(0);
        rlADD_REACTANT.setParentReaction(creatingReaction);
        rlADD_REACTANT.addSource((SpeciesAlias)creatingGFramed03, glpiATPsrc);
        // The reactant link ends on the state-transition link itself, not on a species. The
        // product link below starts from it.
        rlADD_REACTANT.addDestination(rlSTATE_TRANSITION, glpiADDREACTANTdest);

        //set ADD_PRODUCT
        ReactionLink rlADD_PRODUCT = (ReactionLink)factory.createObject("ADD_PRODUCT");
        GLinkedCurveStartLine addproductshape = (GLinkedCurveStartLine)rlADD_PRODUCT.getGLinkedShape();
        addproductshape.setLineType(0);
        rlADD_PRODUCT.setParentReaction(creatingReaction);
        rlADD_PRODUCT.addSource(rlSTATE_TRANSITION, glpiADDPRODUCTsrc);
        rlADD_PRODUCT.addDestination((SpeciesAlias)creatingGFramed04, glpiADPsrc);
      


        Vector vGFrameSet = new Vector();
        vGFrameSet.add(creatingGFramed01);
        vGFrameSet.add(creatingGFramed02);
        vGFrameSet.add(creatingGFramed03);
        vGFrameSet.add(creatingGFramed04);
        vGFrameSet.add(rlSTATE_TRANSITION);
        vGFrameSet.add(rlADD_REACTANT);
        vGFrameSet.add(rlADD_PRODUCT);

      
        // The crease-point edits below read the state transition's edit points, and they run after
        // this add.
        mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

        //set crease_points for STATE_TRANSITION
        try {
          StateTransition st = (StateTransition)rlSTATE_TRANSITION.getGLinkedShape();
          GLinkedLineIndex index = new GLinkedLineIndex();
          index.line = 0;
          // Edit point 0 moves offset (10) to the left and edit point 1 moves 10 to the right. The
          // clones keep the edit points from sharing point objects with the new crease point.
          GCreasePoint newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x-offset, st.getEditPoints()[0].getPosition().y, index);
          st.getEditPoints()[0].setPosition((Point2D.Double)newPoint.getPosition().clone());
          st.getEditPoints()[0].setLocalPosition((Point2D.Double)newPoint.getLocalPosition().clone());

          index.line = 1;
          newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x+offset, st.getEditPoints()[1].getPosition().y, index);
          st.getEditPoints()[1].setPosition((Point2D.Double)newPoint.getPosition().clone());
          st.getEditPoints()[1].setLocalPosition((Point2D.Double)newPoint.getLocalPosition().clone());
          // The transition is updated first because the reactant and product links attach to it.
          rlSTATE_TRANSITION.update();
          rlADD_REACTANT.update();
          rlADD_PRODUCT.update();

	   //set area of repaint
          Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
          mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint(rec);
	    
        } catch (Exception ex) {

        }
	
        // This step is reached even when the crease-point step throws. In that case the macro
        // keeps its default geometry and that repaint is skipped.
        GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
        GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

      
      
        // Only the four species are passed here, not the three links.
        setMacroElementContainer((GElement)creatingGFramed01);
        setMacroElementContainer((GElement)creatingGFramed02);
        setMacroElementContainer((GElement)creatingGFramed03);
        setMacroElementContainer((GElement)creatingGFramed04);

        Vector currentInners = new Vector();
        currentInners.add(creatingGFramed01);
        currentInners.add(creatingGFramed02);
        currentInners.add(creatingGFramed03);
        currentInners.add(creatingGFramed04);
      
        //reset compartment membership of the new species
        mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
 
        mWin.getCurrentModel().getSBModel().allPanelUpdate();

        if(mWin.getCurrentModel().getSBModel().getGStructure() != null)
          try{
            mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
            // repaint the current logical view area
          
            mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
          }catch(Exception ex){
          }

      }else if(eventId == MouseEvent.MOUSE_RELEASED){
        if(creatingGFramed != null){
          structure.setTemporalGElement(null);
          creatingGFramed = null;
        }
      }
    }

    /**
     * Drops any pending temporary element without building anything.
     */
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
  }

	/**
	 * This class has been devided for the macro function.
	 *
	 */
	public class GMacroCreater06{
		/**
		 * Footprint of the whole macro (300 x 80). It is passed to adjustmentMacroPosition and
		 * used for the repaint rectangle.
		 */
		double dMacroWidth = 300;
		double dMacroHeight = 80;
		String strNamePrefix = "s";
		/**
		 * Distance by which each end of the state transition line is moved outward from its edit
		 * point.
		 */
		double offset = 10 ;
		
		private GFramed creatingGFramed;
		private double x;
		private double y;
		private GMouseInterpreter interpreter;
		
		public GMacroCreater06(GMouseInterpreter newInterpreter)
		{
			interpreter = newInterpreter;
		}
		
		/**
		 * Handles a press by building the complete macro at once and returning. A release only
		 * clears a pending temporary element.
		 */
		private void interpret(double pointX, double pointY, int eventId){
		if( isGridSnapON ){
			x = interpreter.snapX(pointX);
			y = interpreter.snapY(pointY);
		}else{
			x = pointX;
			y = pointY;
		}
		Rectangle2D editSize = interpreter.getEditSize();
		// Every species position below is an offset from this returned origin, not from the click
		// point.
		Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize,  x,  y,  dMacroWidth,  dMacroHeight);

		// Example: origin (100,50) puts protein 1 at (100,90), protein 2 at (310,90), GTP at
		// (150,50) and GDP at (280,50).
		double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0;
		double dPOTEIN01TargetPoint_y = creatingPos.getY() + 40;
		double dPOTEIN02TargetPoint_x = creatingPos.getX() + 210;
		double dPOTEIN02TargetPoint_y = creatingPos.getY() + 40;

		double dGTPTargetPoint_x = creatingPos.getX() + 50;
		double dGTPTargetPoint_y = creatingPos.getY() + 0;
		double dGDPTargetPoint_x = creatingPos.getX() + 180;
		double dGDPTargetPoint_y = creatingPos.getY() + 0; 
		
		// For reaction link
		GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,0);
		GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12,0);
		GLinkPositionInfo glpiGTPsrc = new GLinkPositionInfo(8,0);
		GLinkPositionInfo glpiGDPsrc = new GLinkPositionInfo(8,0);																	
		GLinkPositionInfo glpiADDREACTANTdest = new GLinkPositionInfo(0,0);
		GLinkPositionInfo glpiADDPRODUCTsrc = new GLinkPositionInfo(1,0);

		if ( eventId == MouseEvent.MOUSE_PRESSED ) {

			creatingGFramed = null;

			
			MainWindow mWin = MainWindow.getLastInstance();

//------------------------------------------------------------------------
			
				GMouseInterpreter.macroCreatedObjCounter = iniMacroCreatedObjCounter();
				// One new protein ID serves both protein species. Both aliases also reference the
				// same Protein object (see line 150).
				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				
				
				// Names are the prefix plus the counter, skipping any name
				// chkHavingCorrespondingProtein accepts. The counter is post-incremented on every
				// try, so the next name starts past the last one used.
				String strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
				{
					 strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
				}
				// Species 02 takes species 01's name because both stand for the same protein.
				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				String strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
				{
					strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
				}
				String strNamecreatingSpecies04 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies04 ) )
				{
					strNamecreatingSpecies04 = strNamePrefix + (macroCreatedObjCounter++);
				}


				//-------01-------------
				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				
				// The factory result is later cast to SpeciesAlias. A factory returning any other
				// GFramed type fails with ClassCastException.
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x ,dPOTEIN01TargetPoint_y);
				
				SpeciesSymbol briefSymbol01 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				
						
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
				
				property01.setProtein(creatingProtein01);
				// The alias is created with the "GENERIC" symbol, but its property type is set to
				// "PROTEIN".
				property01.setType("PROTEIN");

				
				//--------02------------------
				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x ,dPOTEIN02TargetPoint_y);
				
				SpeciesSymbol briefSymbol02 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty) mono02.getProperty();
			
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN");
				
				//--------03-----------------
				creatingType = "SIMPLE_MOLECULE";
				Species originSpecies03 = new Species(sbmlNamespaces());
				originSpecies03.setId(creatingType);
				originSpecies03.setName(strNamecreatingSpecies03);
				
				
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
			
				creatingGFramed03.setFramePosition(dGTPTargetPoint_x ,dGTPTargetPoint_y);
				SpeciesSymbol briefSymbol03 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);

				
				MonoSpeciesShape mono03 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty) mono03.getProperty();
				
				property03.setName("GTP");
				
				//--------04-----------------
				creatingType = "SIMPLE_MOLECULE";
				Species originSpecies04 = new Species(sbmlNamespaces());
				originSpecies04.setId(creatingType);
				originSpecies04.setName(strNamecreatingSpecies04);

				GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed04.setFramePosition(dGDPTargetPoint_x ,dGDPTargetPoint_y);
				SpeciesSymbol briefSymbol04 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);

				MonoSpeciesShape mono04 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed04).getGFramedShape();				
				MonoSpeciesProperty property04 = (MonoSpeciesProperty) mono04.getProperty();
				property04.setName("GDP");
				
				
				//----resetShape------------------------------				
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed01).getGFramedShape();
				// Shapes are reset only after every property has been set on all four species.
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed04).getGFramedShape();
				monoshape.resetShape();
				///---------------------------------------------
				
				// temporarily override the line defaults; restored below
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are in effect while the three links are created and updated. They
				// are restored at line 285, which is reached only if nothing before the try block
				// throws.
				GLinkedLine.setDefaultConnectPolicy(0);
				
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(2);
				
				
				// Reaction 
				Reaction creatingReaction = new Reaction(sbmlNamespaces());
				
				//-----STATE_TRANSITION---------------
				
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION");
				
				
				// The state transition must exist first. The reactant link ends on it, and the
				// product link starts from it, rather than on species.
				rlSTATE_TRANSITION.setParentReaction( creatingReaction );
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01 , glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02 , glpiSTATE_TRANSITIONdest);
				
				//-----ADD_REACTANT--------------------
				ReactionLink rlADD_REACTANT = (ReactionLink)factory.createObject("ADD_REACTANT");
				
				GLinkedCurveEndLine addreactantshape = (GLinkedCurveEndLine)rlADD_REACTANT.getGLinkedShape();
				addreactantshape.setLineType(0);
				
				rlADD_REACTANT.setParentReaction( creatingReaction  );
				rlADD_REACTANT.addSource( (SpeciesAlias)creatingGFramed03 , glpiGTPsrc);
				rlADD_REACTANT.addDestination(rlSTATE_TRANSITION, glpiADDREACTANTdest);
				
				//-----ADD_PRODUCT--------------------			   
				ReactionLink rlADD_PRODUCT = (ReactionLink)factory.createObject("ADD_PRODUCT");
				
				GLinkedCurveStartLine addproductshape = (GLinkedCurveStartLine) rlADD_PRODUCT.getGLinkedShape();
				addproductshape.setLineType(0);
				
				rlADD_PRODUCT.setParentReaction( creatingReaction );
				rlADD_PRODUCT.addSource(rlSTATE_TRANSITION, glpiADDPRODUCTsrc);
				rlADD_PRODUCT.addDestination((SpeciesAlias)creatingGFramed04, glpiGDPsrc);

				
				
				Vector vGFrameSet = new Vector();
				
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add((SpeciesAlias)creatingGFramed04);

				
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlADD_REACTANT);
				vGFrameSet.add(rlADD_PRODUCT);
				

				// All seven elements go into the structure before their shapes are adjusted below.
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

				
				//	ここで点の形を変形↓
				try{
					StateTransition st = (StateTransition)rlSTATE_TRANSITION.getGLinkedShape();
				
					GLinkedLineIndex index = new GLinkedLineIndex();
					
					index.line = 0;
					// A crease point is added 10 to the left of edit point 0 on line 0, and edit
					// point 0 moves onto it. For example, (200,90) becomes (190,90). Cloning keeps
					// the edit point from sharing the crease point's Point2D instance.
					GCreasePoint newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x - offset, st.getEditPoints()[0].getPosition().y, index);
					
					st.getEditPoints()[0].setPosition((Point2D.Double)((newPoint).getPosition()).clone());
					st.getEditPoints()[0].setLocalPosition((Point2D.Double)((newPoint).getLocalPosition()).clone());
		          
					
					// Same step mirrored: edit point 1 on line 1 moves 10 to the right.
					index.line = 1;
					newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x+ offset, st.getEditPoints()[1].getPosition().y, index);
					st.getEditPoints()[1].setPosition((Point2D.Double)(newPoint).getPosition().clone());
					st.getEditPoints()[1].setLocalPosition((Point2D.Double)(newPoint).getLocalPosition().clone());
				  	
					
					// The state transition updates before the two links attached to it.
					rlSTATE_TRANSITION.update();
					
					rlADD_REACTANT.update();
					
					rlADD_PRODUCT.update();
					Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
					mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint( rec );
					
				}catch(Exception e){
				}
				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );
				

				//----setMacroElementContainer-------
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				setMacroElementContainer((GElement)creatingGFramed04);
				//--------------------------------
				
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				currentInners.add(creatingGFramed04);
				
			
				// Only the species, not the links, are passed for compartment reassignment.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				
				
				
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null)
				{
					try
					{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						
						// Repaints the whole logical view area rather than only the macro
						// rectangle.
						Rectangle2D clipArea = mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea();
						
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(clipArea);
					}
					catch(Exception ee){}
				}
				

				
				// Press handling ends here, so the release check below never runs for a press.
				return;
			

			}
		
			
			
			// Clears the temporary element only when one is pending.
			if ( eventId == MouseEvent.MOUSE_RELEASED && creatingGFramed != null ) {
				structure.setTemporalGElement(null);//removeする
				creatingGFramed = null;
			}
		}
	
		/**
		 * Drops a pending element; does nothing when none exists.
		 */
		public void interrupt(){
			if( creatingGFramed != null ){
				creatingGFramed = null;
				structure.setTemporalGElement(null);//removeする
			}
		}
	}


	/**
	 * Builds one generic protein and one catalysis link from it to a clicked reaction.
	 */
	public class GMacroCreater07 {

		 //CATALYSISの場合は プロテイン１個とカタリシスのGLINK１本を作る
	     private String sMacro07Type = "CATALYSIS";
	     private int iMacro07LinktargetSize = 1;
	     String strNamePrefix = "s" ;
	    
	     private GLink creatingMacro07GLink; //カタリシス
	     
	     private Vector skips = new Vector();
	     private GLinkTarget onMouseTarget = null;
	     private GLinkTarget selectedAsTarget = null;
	     private GLinkPositionInfo onMouseTargetLinkPosition = null;
	     private Vector connectingTargets = new Vector();
	     private Vector connectingTargetsInfo = new Vector();
	     double dMacroWidth = 80;
	     double dMacroHeight = 70;
	     private boolean bisUP = true;

	     
	     /**
	      * Hides the anchors of the hovered and chosen targets and clears all selection state. The
	      * link being built is left alone.
	      */
	     private void reset() {
		skips.clear();
		if (onMouseTarget != null) {
		    structure.hideLinkAnchors(onMouseTarget);
		}
		if (connectingTargets != null) {
		    for (int i = 0; i < connectingTargets.size(); i++) {
			GLinkTarget t = (GLinkTarget) connectingTargets.elementAt(i);
			structure.hideLinkAnchors(t);
		    }
		    connectingTargets.clear();
		}
		connectingTargetsInfo.clear();
		onMouseTarget = null;
		onMouseTargetLinkPosition = null;
		selectedAsTarget = null;
		
		if (structure != null) {
		    structure.releaseHighlight();
		}

	    }
	     
	     
	     
	    private void interpret(double pointX, double pointY, int id) {

		GLinkPositionInfo glpiCATALYSISsrcU = new GLinkPositionInfo(8, 0.0);	//上つき
		GLinkPositionInfo glpiCATALYSISsrcD = new GLinkPositionInfo(0, 0.0);	//下つき
	   



		// The link is created on the first event of each macro. If the factory returns null,
		// nothing else happens.
		if (creatingMacro07GLink == null) {
		    structure.deselectAll();
		    creatingMacro07GLink = (GLink) factory.createObject(sMacro07Type);
		    if (creatingMacro07GLink == null) {
			return;
		    }
		    reset();
		}


		// Targets in skips, which are those already chosen, are excluded from hit testing.
		GLinkPositionInfo lpi = structure.getPointedLinkableElement(pointX, pointY, skips, creatingMacro07GLink, iMacro07LinktargetSize);
	    boolean active = false;
		GElement gelement = null;

	    if (lpi != null) {
		gelement = lpi.getElement();
		
		if(gelement instanceof ReactionLink) {
		    if(((ReactionLink)gelement).isBaseLink()) {
			GLinkedShape glinkedshape = ((GLink) gelement).getGLinkedShape();
			if(glinkedshape instanceof GLinkedLineComplex3) {
			    // On a base link drawn as GLinkedLineComplex3 or StateTransition, positions
			    // outside 2..7 are forced to 2. Logic gates and other shapes are rejected by
			    // nulling gelement.
			    if (lpi.getPosition()>= 2 && lpi.getPosition() <= 7) {
				active = lpi.hasActive();
			    } else {
				lpi.setPosition(2);
				active = lpi.hasActive();
			    }
			} else if(glinkedshape instanceof GLogicGate) {
			    gelement = null;
			} else if(glinkedshape instanceof StateTransition) {
			    if (lpi.getPosition()>= 2 && lpi.getPosition() <= 7) {
				active = lpi.hasActive();
			    } else {
				lpi.setPosition(2);
				active = lpi.hasActive();
			    }
			    
			} else {
	
			    gelement = null;
			}
		    }
		} else {
		    gelement = null;		    
		}
	    }


	    if (active) {
		if (onMouseTarget != gelement) {
		    // Anchors of targets already chosen stay visible when the pointer moves away.
		    if (onMouseTarget == null || connectingTargets.contains(onMouseTarget)) {

		    } else {
			structure.hideLinkAnchors(onMouseTarget);
		    }
		    onMouseTarget = (GLinkTarget) gelement;
		    onMouseTargetLinkPosition = lpi;

		    if (!connectingTargets.contains(onMouseTarget)) {
			structure.showLinkAnchors(onMouseTarget, lpi, false);
		    }
		} else {
		    // onMouseTarget == gelement
		    if(!onMouseTargetLinkPosition.equals(lpi)) {
			onMouseTargetLinkPosition = lpi;
			if (!connectingTargets.contains(onMouseTarget)) {
			    structure.showLinkAnchors(onMouseTarget, lpi, false);
			}
		    }		 
		}

		if (id == MouseEvent.MOUSE_PRESSED) {
		    structure.highlightAsTarget(gelement);
		    selectedAsTarget = (GLinkTarget) gelement;
		} else if (id == MouseEvent.MOUSE_RELEASED) {
		    // A target is accepted only when press and release land on the same element. A release
		    // anywhere else only removes the highlight.
		    if (selectedAsTarget == gelement ) { 
			//同じもので２回触るとここに入る作戦



				connectingTargetsInfo.add(new TargetInfo(selectedAsTarget, pointX, pointY, lpi));
			    skips.add(selectedAsTarget);


			connectingTargets.add(selectedAsTarget); //this is for this.reset()
		
			structure.showLinkAnchors(selectedAsTarget, lpi, true);
			
			selectedAsTarget = null;
			
			// we temporary need to fix line create mode

			//まず一時的に線をこの設定にもっていく
			/**
			 * 線のコネクトポリシーを変えるテクニック
			 */
			int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
			// These are static defaults shared by all lines. They are zeroed only so the new
			// catalysis link takes policy 0 and one line segment (0 crease points + 1).
			GLinkedLine.setDefaultConnectPolicy(0);
			int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
			GLinkedLine.setDefaultCreasePointNumber(0);


			int policy = GLinkedLine.getDefaultConnectPolicy();

			Object shape = creatingMacro07GLink.getGLinkedShape();
			
			((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);

			
			{
			    int n = GLinkedLine.getDefaultCreasePointNumber() + 1;
			    ((GLinkedCreaseLine)shape).resetCreaseLineNumber(n);
			}


	// The finally block restores the global line defaults even if building the macro throws.
	// Without it, every later link drawn anywhere would keep policy 0 and no crease points.
	try {

		    Rectangle2D editSize = getEditSize();
				

			
		 	double x, y; 
		 	
		  x = ((GLink)gelement).getCoordinatesOfLinkPosition(lpi).x ;
		  y = ((GLink)gelement).getCoordinatesOfLinkPosition(lpi).y ;
	  
		  Point2D creatingPos;
		  

		  
		  // If the link point has at least 70 units above it, the protein goes above; otherwise it
		  // goes below. For example, the point (200,150) gives a requested corner of (160,80), and
		  // the point (200,40) gives (160,40).
		  if( y >= dMacroHeight){ //上
			  bisUP = true;
			  creatingPos = adjustmentMacroPosition( editSize, x - ( dMacroWidth/2 ) , y - dMacroHeight , dMacroWidth , dMacroHeight);  
		  }else{
			  bisUP = false;
			  creatingPos = adjustmentMacroPosition( editSize, x - ( dMacroWidth/2 ) , y , dMacroWidth , dMacroHeight);  
		  }

		  
		  x = creatingPos.getX();
		  y = creatingPos.getY();

		  double dPOTEIN01TargetPoint_x , dPOTEIN01TargetPoint_y ;
		  if(bisUP){
			  dPOTEIN01TargetPoint_x = x;
			  dPOTEIN01TargetPoint_y = y;
		  }else{
			  dPOTEIN01TargetPoint_x = x;
			  // Below the link, the protein frame is moved 30 further down from the adjusted
			  // position.
			  dPOTEIN01TargetPoint_y = y + 30;
		  }
		  
		  MainWindow mWin = MainWindow.getLastInstance();
	
		  // The shared static counter is reinitialised first. It is then raised until
		  // prefix+counter names no existing protein.
		  macroCreatedObjCounter = iniMacroCreatedObjCounter();
		  
		  String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		  String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++; 
		  while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)){  //被っている限り繰り返す
			  strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
		  }
		  
		  
		  
		  String creatingType = "GENERIC" ;
		  Protein creatingProtein01 = new Protein();      
		  creatingProtein01.setName(strNamecreatingSpecies01);
		  creatingProtein01.setType(creatingType);
		  creatingProtein01.setId(strIDcreatingProtein01);
		  
		  GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
		  creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
		  
		  SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
		  creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
		  
		  //Protein GFramed　からGFramed Shapeを得る
		  MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
		  
		  //Protein GFramed から Speciesのプロパティの参照を得る
		  MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
		    
		  //Species propertyに保持しているProteinの値を更新
		  property01.setProtein(creatingProtein01);  
		  property01.setType("PROTEIN");
		  
		  //ProteinGFramed -> GFramedShapeを更新
		  MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed01).getGFramedShape();
		  monoshape.resetShape();        
		  


		  /**
		   *  macroWrapedGLINK 01の接続先をセットする
		   */
		  //catalisis source1, 下向きか上向きか
		  if(bisUP){
			  // The catalysis source anchors at position 8 when the protein is above and at 0 when
			  // it is below.
			  creatingMacro07GLink.setTargetAt((GLinkTarget)(GElement)creatingGFramed01,0, glpiCATALYSISsrcU);
		  }else{
			  creatingMacro07GLink.setTargetAt((GLinkTarget)(GElement)creatingGFramed01,0, glpiCATALYSISsrcD);		  
		  }
		  
		  
		  //catalisis target1
		  TargetInfo ti = (TargetInfo) connectingTargetsInfo.get(0);
		  GLinkTarget target = ti.getTarget();
		  creatingMacro07GLink.setTargetAt(target, 1, pointX, pointY, ti.getLpi());
		  
		  

		  //ここからPROTEINをマクロのセット
		  
		  Vector vGFrameSet = new Vector();
		
		  //CATALISISを生成
		  vGFrameSet.add(creatingGFramed01);
		  vGFrameSet.add(creatingMacro07GLink);
		  
		 structure.add(vGFrameSet);
		
		
		//macroのProteinにOutSideOfを設定：
		setMacroElementContainer((GElement)(GFramed)creatingGFramed01);
		
		Vector currentInners = new Vector();
   
		 
		currentInners.add((GElement)(GFramed)creatingGFramed01);		

		
		
		mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(
				currentInners);
		 
		 mWin.getCurrentModel().getSBModel().allPanelUpdate();
		 
		 if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
				// Repaint errors are ignored here, so they never reach the outer catch that would
				// discard the link.
				try{
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(
							mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				}catch(Exception e){
				}
			}
		
			// The link field is cleared before reset, so the next event starts a fresh catalysis
			// link.
			structure.hideLinkAnchors(this.onMouseTarget, false);
		    creatingMacro07GLink = null;
		    reset(); 
		    return;
		
	
	} catch(Exception e) {
	    // Any failure drops the half-built link and all selection state. The finally block still
	    // restores the line defaults.
	    interrupt();
	    return;
	} finally{
		GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
		GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
	}
	    
			
		    }

		    if(selectedAsTarget != null) {
		    	structure.highlightAsTarget((GElement)selectedAsTarget, false);
		    	selectedAsTarget = null;
		    }
		}

	    } else {
		if (onMouseTarget != null) {
		    if (!connectingTargets.contains(onMouseTarget)) {
			structure.hideLinkAnchors(onMouseTarget);
		    }
		    onMouseTarget = null;
		}

		if ( id == MouseEvent.MOUSE_RELEASED) {
		    if (selectedAsTarget == null) {
			;
		    } else {
		    	structure.highlightAsTarget((GElement)selectedAsTarget, false);
			    selectedAsTarget = null;			
		    }
		}
	    }
	}
	   /**
	    * Abandons the current macro and clears its state.
	    */
	   public void interrupt() {
				creatingMacro07GLink = null;
			    reset();
	    
	    }


	    }
	/**
	 * Builds one new protein species above or below a chosen reaction and joins it to that
	 * reaction with an INHIBITION link. The link is made on the first event and kept across events
	 * until the macro completes or is interrupted.
	 */
	public class GMacroCreater08{
		private String sMacro08Type = "INHIBITION";
		private int iMacro08LinktargetSize = 1;
	    String strNamePrefix = "s";
		private GLink creatingMacro08GLink;
		private Vector skips = new Vector();
		private GLinkTarget onMouseTarget=null,selectedAsTarget=null;
		private GLinkPositionInfo onMouseTargetLinkPosition=null;
		private Vector connectingTargets=new Vector();
		private Vector connectingTargetsInfo=new Vector();
		double dMacroWidth =80;
		double dMacroHeight=70;
		private boolean bisUP=true;
		/**
		 * Anchors are hidden while the target lists still hold the elements, and only then are the
		 * lists cleared.
		 */
		private void reset(){
			skips.clear();
			if(onMouseTarget!=null)structure.hideLinkAnchors(onMouseTarget);
			if(connectingTargets!= null){
				for(int i=0;i<connectingTargets.size();i++)
				{
					GLinkTarget t=(GLinkTarget)connectingTargets.elementAt(i);
					structure.hideLinkAnchors(t);
				}
				connectingTargets.clear();
			}
			connectingTargetsInfo.clear();
			onMouseTarget=null;onMouseTargetLinkPosition=null;
			selectedAsTarget=null;
			if(structure!=null) structure.releaseHighlight();
		}
		private void interpret(double pointX,double pointY,int id){
			GLinkPositionInfo glpiCATALYSISsrcU = new GLinkPositionInfo(8,0.0);
			GLinkPositionInfo glpiCATALYSISsrcD = new GLinkPositionInfo(0,0.0);

			if(creatingMacro08GLink == null){
				structure.deselectAll();
				creatingMacro08GLink=(GLink)factory.createObject(sMacro08Type);
				// If the factory cannot create the link type, the event is ignored and the state
				// is left untouched.
				if(creatingMacro08GLink == null) return;
				reset();
			}

			boolean active=false;
			// Already connected targets are passed as skips so they cannot be picked again.
			GLinkPositionInfo lpi=structure.getPointedLinkableElement(pointX,pointY,skips,creatingMacro08GLink,iMacro08LinktargetSize);
			GElement gelement=null;
			if(lpi != null){
				gelement = lpi.getElement();
				if(gelement instanceof ReactionLink){
					if(((ReactionLink)gelement).isBaseLink()){
						GLinkedShape glinkedshape =((GLink)gelement).getGLinkedShape();
						if(glinkedshape instanceof GLinkedLineComplex3){
							// Only positions 2 to 7 are accepted on these shapes; any other
							// position is moved to 2 rather than rejected.
							if(lpi.getPosition()>=2&&lpi.getPosition()<=7){
								active=lpi.hasActive();
							}else{ // not 2 <= x <= 7
								lpi.setPosition(2); // fall back to position 2
								active = lpi.hasActive();
							}
						}else if(glinkedshape instanceof GLogicGate){
							// Logic gates, other shapes, non-base links and non-reaction elements
							// leave active false, so the hover and click handling below ignores
							// them.
							gelement=null;
						}else if(glinkedshape instanceof StateTransition){
							if(lpi.getPosition()>=2&&lpi.getPosition()<=7){
								active=lpi.hasActive();
							}else{ // not 2 <= x <= 7
								lpi.setPosition(2); // fall back to position 2
								active = lpi.hasActive();
							}
						}else {
							gelement=null;
						}
					}
				}else{
					gelement=null;
				}
			}

			if(active){
				// Anchors are shown on the hovered target unless it is already connecting, because
				// connecting targets keep their selected-mode anchors.
				if(onMouseTarget!=gelement){
					if(onMouseTarget!=null&&!connectingTargets.contains(onMouseTarget)){
						structure.hideLinkAnchors(onMouseTarget);
					}
					onMouseTarget=(GLinkTarget)gelement;
					onMouseTargetLinkPosition=lpi;
					if(!connectingTargets.contains(onMouseTarget)){
						structure.showLinkAnchors(onMouseTarget,lpi,false);
					}
				}else if(!onMouseTargetLinkPosition.equals(lpi)){
					onMouseTargetLinkPosition=lpi;
					if(!connectingTargets.contains(onMouseTarget)){
						structure.showLinkAnchors(onMouseTarget,lpi,false);
					}
				}

				if(id==MouseEvent.MOUSE_PRESSED){
					structure.highlightAsTarget(gelement);
					selectedAsTarget=(GLinkTarget)gelement;
				}else if(id==MouseEvent.MOUSE_RELEASED){
					// A target is committed only when the press and the release land on the same
					// element; otherwise the pending highlight is dropped at 252.
					if(selectedAsTarget==gelement){//next target
						connectingTargetsInfo.add(new TargetInfo(selectedAsTarget,pointX,pointY,lpi));
						skips.add(selectedAsTarget);
						connectingTargets.add(selectedAsTarget);
						structure.showLinkAnchors(selectedAsTarget,lpi,true);
						selectedAsTarget=null;

						// The link shape is set up from the global defaults forced to 0, which
						// gives policy 0 and 0 + 1 = 1 crease line (a straight line). The finally
						// block at 248 restores the globals on the success return at 243 and after
						// any exception.
						int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
						GLinkedLine.setDefaultConnectPolicy(0);
						int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
						GLinkedLine.setDefaultCreasePointNumber(0);
						int policy=GLinkedLine.getDefaultConnectPolicy();
						Object shape= creatingMacro08GLink.getGLinkedShape();
						((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);
						int n=GLinkedLine.getDefaultCreasePointNumber()+1;
						((GLinkedCreaseLine)shape).resetCreaseLineNumber(n);
						
						try{
							double x = ((GLink) gelement).getCoordinatesOfLinkPosition(lpi).x;
							double y = ((GLink) gelement).getCoordinatesOfLinkPosition(lpi).y;
							
			                Rectangle2D editSize = getEditSize(); 
			                Point2D creatingPos;
			                // place the species above the link if there is room, otherwise below it
			                if(y>=dMacroHeight) {
			                	bisUP=true;
				                creatingPos = adjustmentMacroPosition(editSize,x-dMacroWidth/2,y-dMacroHeight, dMacroWidth, dMacroHeight);
			                }else{
			                	bisUP=false;
				                creatingPos = adjustmentMacroPosition(editSize,x-dMacroWidth/2,y, dMacroWidth, dMacroHeight);
			                }
			                x=creatingPos.getX();
			                y=creatingPos.getY();
			                
							double dPOTEIN01TargetPoint_x = 0;
							double dPOTEIN01TargetPoint_y = 0;
				            if(bisUP){
								dPOTEIN01TargetPoint_x = x;
				                dPOTEIN01TargetPoint_y = y; 
				            }else{
								dPOTEIN01TargetPoint_x = x;
				                // When placed below, the species frame is shifted 30 down inside
				                // the macro box.
				                dPOTEIN01TargetPoint_y = y+30; 
				            }
						    MainWindow mWin = MainWindow.getLastInstance();
						    // The counter is restarted each time and then incremented until the
						    // name prefix + N is not already used by a protein. Because the
						    // counter is static, it is shared by both macro creators.
						    macroCreatedObjCounter = iniMacroCreatedObjCounter();
					        String strNamecreatingSpecies01 = null;
						    String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();    // set Protein ID 
							// Sets a default name
							 strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) // not unique name
							{
								strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							}

							String creatingType = "GENERIC";
							// Create the Protein
							Protein creatingProtein01 = new Protein();
							creatingProtein01.setName(strNamecreatingSpecies01);
							creatingProtein01.setType(creatingType);
							creatingProtein01.setId(strIDcreatingProtein01);
							//   Macroのelementを実装(Species x 1 ,Reaction x 1)
							  // Spesies01 Macro
								GFramed creatingGFramed01 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x,dPOTEIN01TargetPoint_y);
									SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies01Width =	briefSymbol01.defaultSize().width;
									double dSpecies01Height =	briefSymbol01.defaultSize().height;
								creatingGFramed01.setFrameSize(dSpecies01Width,dSpecies01Height);				
								    // Assign the Protein to the SimpleSpesies01
									MonoSpeciesShape mono01 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
									MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
									property01.setProtein(creatingProtein01);   // add Protein
									property01.setType("PROTEIN");
							        // Refresh Display
									MonoSpeciesShape monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
						            monoshape.resetShape();
						           // Connect the link from SimpleSpesies01
						            if(bisUP){
										// The source anchor index depends on the side the species
										// was placed on, so the link leaves the species from the
										// face toward the reaction.
										creatingMacro08GLink.setTargetAt((GLinkTarget) (GElement)creatingGFramed01,0, glpiCATALYSISsrcU);
						            }else{
										creatingMacro08GLink.setTargetAt((GLinkTarget) (GElement)creatingGFramed01,0, glpiCATALYSISsrcD);
						            }
						            // Connect the link to the selected reaction
									TargetInfo ti = (TargetInfo)connectingTargetsInfo.get(0);
									GLinkTarget target=ti.getTarget();
									// End 1 attaches to the first recorded target at the release
									// point and its recorded link position.
									creatingMacro08GLink.setTargetAt(target, 1,pointX,pointY,ti.getLpi());
											
									Vector vGFrameSet = new Vector();
									vGFrameSet.add(creatingGFramed01);
									vGFrameSet.add(creatingMacro08GLink);
									structure.add(vGFrameSet);

								// Canvas Data Update
									setMacroElementContainer((GElement)creatingGFramed01);
							        Vector currentInners = new Vector();
							        currentInners.add(creatingGFramed01);
									mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);   
									mWin.getCurrentModel().getSBModel().allPanelUpdate();
								    
										if(mWin.getCurrentModel().getSBModel().getGStructure()!=null)	{
										  try{
											mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
											mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
										  }catch(Exception ex){}
										}
	
						    // Clearing the link makes the next event start a fresh macro.
						    structure.hideLinkAnchors(onMouseTarget,false);
						    creatingMacro08GLink = null;
						    reset();
						    return;						    
						}catch(Exception ex){
							interrupt();
							return;
						}finally{
							GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
							GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
						}
					}else if(selectedAsTarget!=null){
						structure.highlightAsTarget((GElement)selectedAsTarget,false);
						selectedAsTarget=null;
					}
				}
			}else{
				// Moving off every valid target hides the hover anchors, and a release there
				// cancels any pending selection.
				if(onMouseTarget!=null){
					if(!connectingTargets.contains(onMouseTarget))structure.hideLinkAnchors(onMouseTarget);
					onMouseTarget=null;
				}
				if(id==MouseEvent.MOUSE_RELEASED){
					if(selectedAsTarget!=null){
						structure.highlightAsTarget((GElement)selectedAsTarget,false);
						selectedAsTarget=null;
					}
				}
			}
		}


		public void interrupt(){
			creatingMacro08GLink=null;
			reset();
		}

	}
	/**
	 * Builds, on mouse press, two species of one new protein joined by a STATE_TRANSITION
	 * reaction. The second species carries the residue rs1 in the phosphorylated state.
	 */
	public class GMacroCreater09{
	    double dMacroWidth = 230;
		double dMacroHeight = 50;
		double dResidueAngle = 2.4;
		String strNamePrefix = "s";
		private GFramed creatingGFramed;
		private double x,y;
		private GMouseInterpreter interpreter;

		public GMacroCreater09(GMouseInterpreter mouseInterpreter){
			interpreter=mouseInterpreter;
		}
		private void interpret(double pointX,double pointY,int eventId){
			// With grid snap on, the macro is placed at the snapped point instead of the raw
			// pointer position.
			if(isGridSnapON){
				x=interpreter.snapX(pointX);
				y=interpreter.snapY(pointY);
			}else{
				x=pointX;y=pointY;
			}
            Rectangle2D editSize = interpreter.getEditSize(); 
            Point2D creatingPos = adjustmentMacroPosition(editSize,x,y, dMacroWidth, dMacroHeight);
			// Both species sit 5 inside the adjusted top-left of the 230 x 50 box, with the second
			// one 150 to the right of the first.
			double dPOTEIN01TargetPoint_x = creatingPos.getX()+5;
			double dPOTEIN01TargetPoint_y = creatingPos.getY()+5; 
			double dPOTEIN02TargetPoint_x = creatingPos.getX()+155;
			double dPOTEIN02TargetPoint_y = creatingPos.getY()+5; 

			
			// macro for STATE_TRANSITION
			  // link positions of source and destination
				GLinkPositionInfo glpiSTATE_TRANSITIONsrc  = new GLinkPositionInfo(4,0.0);
				GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12,0.0);
			 
			if(eventId==MouseEvent.MOUSE_PRESSED){
				
			//   Macroのelementを実装(Species x 2 ,Reaction x 1)
					        creatingGFramed = null;
						    MainWindow mWin = MainWindow.getLastInstance();
						    macroCreatedObjCounter = iniMacroCreatedObjCounter();					
					        String strNamecreatingSpecies01 = null;
						    String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();    // set Protein ID 

							// Sets a default name
							 strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) // not unique name
							{
								strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							}

							// The second species reuses the first one's name and Protein object,
							// so the two differ only in their modification state.
							String strNamecreatingSpecies02 = strNamecreatingSpecies01;
							String creatingType = "GENERIC";
							// Create the Protein
							Protein creatingProtein01 = new Protein();
							creatingProtein01.setName(strNamecreatingSpecies01);
							creatingProtein01.setType(creatingType);
							creatingProtein01.setId(strIDcreatingProtein01);
							
							
							// Add a ModificationResidue to the creatingProtein01
							ModificationResidue mResidue01 = new ModificationResidue();
							mResidue01.setId("rs1");
							mResidue01.setName("rs1");
							mResidue01.setSide("none");  
							mResidue01.setAngle(dResidueAngle); 
							
							//   Macroのelementを作る
							  // Spesies01 Macro
								GFramed creatingGFramed01 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x,dPOTEIN01TargetPoint_y);
									SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies01Width =	briefSymbol01.defaultSize().width;
									double dSpecies01Height =	briefSymbol01.defaultSize().height;
								creatingGFramed01.setFrameSize(dSpecies01Width,dSpecies01Height);				
								  // Add a Modification to the SimpleSpesies01
									MonoSpeciesShape mono01 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
									mono01.resetShape();
									MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
									property01.setProtein(creatingProtein01);   // add Protein
									property01.setType("PROTEIN");
	
									Modification modification01 =new Modification();
									modification01.setResidue(mResidue01.getId());  
								  //  ModificationList01
									Vector vctModification01 =new Vector();
									vctModification01.add(modification01);
									
									// The residue is registered once on the shared protein. Both
									// modifications refer to it only by its id "rs1".
									property01.getProtein().getListOfModificationResidues().add(mResidue01);   // add Protein's ModificationResidue
									property01.getModifications().add(modification01);     // add Spesies ModificationList
								  
							 // Spesies02 Macro
								creatingType = "GENERIC";
								GFramed creatingGFramed02 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x,dPOTEIN02TargetPoint_y);
								
									SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies02Width =	briefSymbol02.defaultSize().width;
									double dSpecies02Height =	briefSymbol02.defaultSize().height;
								creatingGFramed02.setFrameSize(dSpecies02Width,dSpecies02Height);
									
								   // Add a Modification to the SimpleSpesies02
									MonoSpeciesShape mono02 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
									mono02.resetShape();
									MonoSpeciesProperty property02 = (MonoSpeciesProperty) mono02.getProperty();
									property02.setProtein(creatingProtein01); // add Protein
										property02.setType("PROTEIN");
									Modification modification02 =new Modification();
									modification02.setResidue(mResidue01.getId());
									modification02.setState("phosphorylated"); // On second Spesies
									 // ModificationList02
									Vector vctModification02 =new Vector();
									vctModification02.add(modification02);
									property02.getModifications().add(modification02);     // add Spesies ModificationList

							        // Refresh Display
										MonoSpeciesShape monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
							            monoshape.resetShape();
										monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
							            monoshape.resetShape();
							  // macro for STATE_TRANSITION
								int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
								GLinkedLine.setDefaultConnectPolicy(0);
								int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
								GLinkedLine.setDefaultCreasePointNumber(0);
									Reaction creatingReaction = new Reaction(sbmlNamespaces());
									ReactionLink rlSTATE_TRANSITION=(ReactionLink)factory.createObject("STATE_TRANSITION");
									
									rlSTATE_TRANSITION.setParentReaction(creatingReaction);
									rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
									rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
									
									Vector vGFrameSet = new Vector();
									vGFrameSet.add((SpeciesAlias)creatingGFramed01);
									vGFrameSet.add((SpeciesAlias)creatingGFramed02);
									vGFrameSet.add(rlSTATE_TRANSITION);
									// All three elements are added together in a single call to
									// the current model's structure.
									mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
									
								GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
								GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

							// Canvas Data Update
								setMacroElementContainer((GElement)creatingGFramed01);
								setMacroElementContainer((GElement)creatingGFramed02);
						        Vector currentInners = new Vector();
						        currentInners.add(creatingGFramed01);
						        currentInners.add(creatingGFramed02);
								mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);   
								mWin.getCurrentModel().getSBModel().allPanelUpdate();
    
									if(mWin.getCurrentModel().getSBModel().getGStructure()!=null)	{
									  try{
										mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
										mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
									  }catch(Exception ex){}
									}

			
		    }else if(eventId==MouseEvent.MOUSE_RELEASED){
				if(creatingGFramed!=null){
					structure.setTemporalGElement(null);
					creatingGFramed=null;
				}
			}
		}
		public void interrupt(){
			if(creatingGFramed!=null){
				creatingGFramed=null;
				structure.setTemporalGElement(null);
			}
		}
	}
	
	
	/**
	 *    Adds a modification residue to the protein under the mouse,
	 *    or changes the state of the residue under the mouse.
	 */
	public class GMacroCreater10 {
	  String strNamePrefix = "s";
		final int maxDif = 3;
		MainWindow mWin = MainWindow.getLastInstance();
		
		private GLinkPositionInfo selectedLpi = null;
		private ModificationShape onMouseShape = null;
		private ModificationShape selectedShape = null;
		private GLinkTarget onMouseTarget = null;
		private GLinkTarget selectedAsTarget = null;
		private GLinkPositionInfo onMouseTargetLinkPosition=null;

		/**
		 * Highlights and anchors are removed before the references are cleared. Otherwise the
		 * shapes could stay highlighted with nothing pointing at them.
		 */
		private void reset() {
			if(onMouseShape!=null) {
				structure.highlightModification( onMouseShape, false, true );
			}
			onMouseShape = null;
			selectedShape = null;
			if(onMouseTarget!=null) {
				structure.hideLinkAnchors(onMouseTarget);
			}
			onMouseTarget = null;
			onMouseTargetLinkPosition = null;
			selectedAsTarget = null;
			if(structure!=null) {
			  structure.releaseHighlight();
			}
		}
		/**
		 * Hover, press and release all go through here. Only a GLinkTarget SpeciesAlias of type
		 * PROTEIN or GENERIC can become active. A failed cast or any other exception clears the
		 * residue, target and position.
		 */
		private void interpret(double pointX, double pointY, int id) {
			boolean active = false;
			GLinkPositionInfo lpiOld = null;
			
			GElement geOld = structure.getElement(pointX, pointY);

			GElement geNew = null;
			
			ModificationShape mShape=null;
			MonoSpeciesShape monoshapeOld = null;
			MonoSpeciesProperty propertyOld = null;
			MonoSpeciesShape monoshapeNew = null;
			MonoSpeciesProperty propertyNew = null;
			if(geOld!=null) {
				try {
					lpiOld = ((GLinkTarget)geOld).getPointedLinkPosition(pointX, pointY);
					
					monoshapeOld = (MonoSpeciesShape)((SpeciesAlias)geOld).getGFramedShape();
					propertyOld = (MonoSpeciesProperty)monoshapeOld.getProperty();
					if(propertyOld.getType().equals("PROTEIN") || propertyOld.getType().equals("GENERIC")) {
						mShape = monoshapeOld.getSelectedModificationResidueShape();
						lpiOld.setElement(geOld);
						// Edits go into propertyNew, taken from copies of the element and its
						// shape. propertyOld is passed on as the before-state, and geOld is the
						// alias that is changed.
						geNew = geOld.createCopy();
						monoshapeNew = (MonoSpeciesShape)((SpeciesAlias)geNew).getGFramedShape().createCopy();
						propertyNew = (MonoSpeciesProperty)monoshapeNew.getProperty().deepClone();
						
						if(mShape == null) {
							active = lpiOld.hasActive();
						} else {
							SelectResidueModificationDialog residueModificationDialog = mWin.getSelectResidueModificationDialog();
							String state = residueModificationDialog.getSelectedModification();
							// Pointing at a residue whose state already equals the dialog's
							// selection counts as pointing at no residue. Whether the gesture is
							// active then depends only on the link position.
							if (state.equals(mShape.getModification().getState())) {
								mShape = null;
								active = lpiOld.hasActive();
							} else {
								active = true;
							}
						}
						if(active && mShape==null) {
							// a position too close to the center of an existing residue cannot take a new one
							 
							Point2D.Double co = monoshapeOld.getCoordinatesOfLinkPosition(lpiOld);
							Vector mShapes = monoshapeOld.getMShapes();
							if(mShapes!=null) {
								for(int i=0; i<mShapes.size();i++ ) {
									ModificationShape ms = (ModificationShape) mShapes.get(i);
									if(ms.getModificationResidue() != null) {
										if(ms.inShape(co.getX(),co.getY())) {
											double cx=ms.getCircleBounds().getCenterX();
											double cy=ms.getCircleBounds().getCenterY();
											double difx = Math.abs(co.getX()-cx);
											double dify = Math.abs(co.getY()-cy);
											// A point within maxDif (3) of a residue's circle
											// centre on both axes gets position -1, so the release
											// check below refuses it. With centre (100, 50), point
											// (102, 53) is refused, but (104, 50) is accepted
											// because its x distance is 4.
											if(!(difx > maxDif) && !(dify > maxDif)) {
												lpiOld.setPosition(-1);
												
												break;
											}
										}
									}
								}
							}
						}
					} else {
						mShape = null;
						geOld = null;
						lpiOld = null;
						
					}
				} catch(Exception e) {
					mShape = null;
					geOld = null;
					lpiOld = null;
				}
			}
			
			
			if(active) {

				// change the onMouseTarget and setup LinkPosition information
				if(onMouseTarget != geOld) {
					if(onMouseTarget!=null) {
						structure.hideLinkAnchors(onMouseTarget);
					}
					if(onMouseShape!=null) {
						structure.highlightModification( onMouseShape, false, true );
					}
					onMouseShape = mShape;
					onMouseTarget = (GLinkTarget)geOld;
					onMouseTargetLinkPosition = lpiOld;
				} else {
					if(onMouseShape != mShape) {
						if(onMouseShape!=null) {
							structure.highlightModification( onMouseShape, false, true );
						}
						onMouseShape = mShape;
					}
					if(!onMouseTargetLinkPosition.equals(lpiOld)) {
						onMouseTargetLinkPosition = lpiOld;
					} 
				}
				
				if(onMouseShape != null) {
					structure.highlightModification( onMouseShape, true, true );
					structure.hideLinkAnchors(onMouseTarget);

				} else {
					structure.showLinkAnchors(onMouseTarget, lpiOld, false);
				}
				
				
				// The press only records the target, residue and position. Nothing in the model
				// changes until the matching release.
				if(id==MouseEvent.MOUSE_PRESSED) {
						selectedShape = mShape;
						if(selectedShape == null) {
						    structure.highlightAsTarget((GElement)geOld);
						}
						selectedAsTarget = (GLinkTarget)geOld;
						selectedLpi = lpiOld;
				} else if(id==MouseEvent.MOUSE_RELEASED) {
						boolean isSameResidue=false;
						try {
							
							// Both null (a new position) or the same residue object counts as the
							// same residue. A press on a residue followed by a release off it, or
							// the reverse, does not.
							if(selectedShape==null && mShape==null) {
								isSameResidue = true;
							} else if(selectedShape!=null && mShape!=null) {
								if(selectedShape == mShape) {
									isSameResidue = true;
								} 
							} else {
								isSameResidue = false;
							}
							
						} catch(Exception myErr) {
							isSameResidue = false;
						}
						
						
						
						// A release only commits when it lands on the same target, the same link
						// position index and the same residue (or on no residue) as the press,
						// with a position of 0 or more. Any other release cancels the selection.
						if(lpiOld.getPosition()>=0 && selectedAsTarget == geOld && isSameResidue && selectedLpi.getPosition() == lpiOld.getPosition()) {
							try {
								SBModel sbModel = mWin.getCurrentModel().getSBModel();
								SelectResidueModificationDialog residueModificationDialog = mWin.getSelectResidueModificationDialog();
								int iChgFlg=3;
								// All model changes for this gesture are made between
								// eventGroupBegan and eventGroupEnded.
								sbModel.eventGroupBegan(null);
								if(mShape != null && selectedShape == mShape) {
									
									String residue = mShape.getModificationResidue().getId();
									
									String state = residueModificationDialog.getSelectedModification();
									
									Modification modification = propertyNew.findModification(residue);
									if (modification != null) {
										modification.setState(state);
									} else {
										propertyNew.getModifications().add(new Modification(residue, state));
									}

									
									Vector  aliases = propertyOld.getProtein().getReferences();
									// The flag is 2 when the protein has more than one reference,
									// otherwise 3.
									if(aliases.size()>1) {
										iChgFlg=2;
									} else {
										iChgFlg=3;
									}
									sbModel.changeSpeciesProperty((SpeciesAlias)geOld, propertyNew, iChgFlg);
								} else {
									structure.showLinkAnchors(selectedAsTarget, lpiOld, true);					
									
									ModificationResidue mResidue = new ModificationResidue();
									
									Vector		vOldListOfModificationResidues = propertyNew.getProtein().getListOfModificationResidues();
									
									String		sTmpId = ""; 
									boolean		bFound = false;
									try {
										int			iLoopA = 1;
										// Picks the lowest free id of the form "rsN", starting at
										// 1. With rs1 and rs3 present, the result is rs2. Any
										// exception while scanning falls back to "rs999".
										while( true ) {
											sTmpId = new StringBuilder("rs").append(iLoopA).toString();
											bFound = false;
											for(int i=0; i<vOldListOfModificationResidues.size(); i++ ) {
												if( ( (ModificationResidue)vOldListOfModificationResidues.get(i) ).getId().equals(sTmpId) ) {
													bFound = true;
													break;			// ループ抜ける
												}
											}
											if( bFound == false ) {
												break;				// while ループ抜ける
											}
											iLoopA++;
										}
									} catch(Exception e) {
										sTmpId = "rs999";
									}
									
									mResidue.setId( sTmpId );
									mResidue.setSide("none");
									mResidue.setAngle(getAngleFromPosition(lpiOld));
									propertyNew.getProtein().getListOfModificationResidues().add(mResidue);
									// The new residue is registered on the protein before a
									// modification is attached to its id below.
									sbModel.proteinUpdated(propertyOld.getProtein(), propertyNew.getProtein());
									String state = residueModificationDialog.getSelectedModification();
									// 'empty' means no modification
									if (!state.equals("empty")) {
										// we have modification
										String residue = mResidue.getId();
										
										Species species = ((SpeciesAlias)geOld).getOriginalSpecies();
										// Counts the aliases in the structure that share this
										// species. More than one switches the change flag from 3
										// to 2.
										int speciesAliasRefCount = 0;
										Vector atoms = structure.getAtoms();
										for (int i = 0; i < atoms.size(); i++) {
											if (atoms.get(i) instanceof ElementSpeciesAlias) {
												ElementSpeciesAlias esa = (ElementSpeciesAlias) atoms.get(i);
												String esaId = esa.getOriginalSpecies().getId();
												if (esaId.equals(species.getId()))
													speciesAliasRefCount++;
											}
										}
										if(speciesAliasRefCount > 1) {
											iChgFlg=2;
										}
										Modification modification = propertyNew.findModification(residue);
										if (modification != null) {
											modification.setState(state);
										} else {
											propertyNew.getModifications().add(new Modification(residue, state));
										}
										sbModel.changeSpeciesProperty((SpeciesAlias)geOld, propertyNew, iChgFlg);
									}
								}
								sbModel.eventGroupEnded(null);
								
								// Failures while repainting are ignored, since the model change
								// has already been made.
								if(  mWin.getCurrentModel().getSBModel().getGStructure() != null) {
									try {
										mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); 
											
										mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
											
									} catch(Exception e) {
									}
								}

								// After a commit, the hover highlight, anchors and selection are
								// cleared so the next move starts fresh.
								reset();
							} catch (Exception e) {
								// Any failure while committing drops the hover and selection state
								// through reset().
								interrupt();
								return;
							}
							

						} else {
							cancelSelectedTarget();
						}
					
				}
			} else {
				if(onMouseTarget!=null) {
					structure.hideLinkAnchors(onMouseTarget);
					onMouseTarget = null;
				}
				if(onMouseShape != null) {
					structure.highlightModification( onMouseShape, false, true );
					onMouseShape = null;
				}
				
				if(id==MouseEvent.MOUSE_RELEASED) {
					cancelSelectedTarget();
				}
			}
		}
		/**
		 * Clears only the press-time selection. The hover state is left as it is.
		 */
		private void cancelSelectedTarget() {
			if(selectedAsTarget!=null) {
				structure.highlightAsTarget((GElement)selectedAsTarget,false);
			}
			if(selectedShape != null) {
				structure.highlightModification( selectedShape, false, true );
				selectedShape = null;
			}
			selectedShape = null;
			selectedAsTarget = null;
			selectedLpi = null;
		}
		public void interrupt() {
			reset();
		}
	}
	
	private class GMacroCreater11 {
		/** Width of the MacroObject */
		double dMacroWidth = 300.0;
		/** Height of the MacroObject */
		double dMacroHeight = 40.0;
		/** Name prefix of the MacroObject */
		String strNamePrefix = "s";
		private GFramed creatingGFramed;
		private GMouseInterpreter interpreter;
		private double x;
		private double y;
		public GMacroCreater11(GMouseInterpreter interpreter) {
			this.interpreter = interpreter;
		}
		
		
		/**
		 * On press, creates two proteins that share one Protein, linked by a STATE_TRANSITION,
		 * with the second placed 160 to the right of the first.
		 */
		private void interpret(double pointX, double pointY, int eventId) {
			if (isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}
			
			Rectangle2D editSize = interpreter.getEditSize();
			
			// The snapped point is passed together with the macro's 300 x 40 footprint.
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
			
			// position data
			
			double dPOTEIN01TargetPoint_x 	= creatingPos.getX();
			double dPOTEIN01TargetPoint_y	= creatingPos.getY();
			double dPOTEIN02TargetPoint_x	= creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y	= creatingPos.getY();
			
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc		= new GLinkPositionInfo( 4, 0.0 );
			GLinkPositionInfo glpiSTATE_TRANSITIONdest		= new GLinkPositionInfo( 12, 0.0 );


			if (eventId == MouseEvent.MOUSE_PRESSED) {
				creatingGFramed = null;
			  MainWindow mWin = MainWindow.getLastInstance();
			  macroCreatedObjCounter = iniMacroCreatedObjCounter();
			  String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
			  // The counter is static and shared, and it is advanced until the generated name does
			  // not match an existing protein.
			  String strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
			  while( chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) ) {
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
			  }
			  
			  String creatingType = "GENERIC";
			  Protein	creatingProtein01		= new Protein();
			  creatingProtein01.setName(strNamecreatingSpecies01);
			  creatingProtein01.setType(creatingType);
			  creatingProtein01.setId(strIDcreatingProtein01);
			  
			  GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
			  creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
			  SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			  creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
			  MonoSpeciesShape mono01 =  (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
			  MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty(); 
			  // Both frames are created as GENERIC, but both properties are set to type PROTEIN
			  // and refer to the same Protein object.
			  property01.setProtein(creatingProtein01);
			  property01.setType("PROTEIN");
			  
			  creatingType = "GENERIC";
			  GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
			  creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
			  SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			  creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
			  MonoSpeciesShape mono02 =  (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
			  MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty(); 
			  property02.setProtein(creatingProtein01);
			  property02.setType("PROTEIN");
			  MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
			  monoshape.resetShape();
			  monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
			  monoshape.resetShape();
			  
			  // The connect policy and crease point number are static defaults. They are set to 0
			  // only while the reaction link is built and added, then restored so later lines keep
			  // the user's defaults.
			  int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
			  GLinkedLine.setDefaultConnectPolicy( 0 );
			  int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
			  GLinkedLine.setDefaultCreasePointNumber( 0 );
			  Reaction creatingReaction = new Reaction(sbmlNamespaces());
			  ReactionLink rlSTATE_TRANSITION	= (ReactionLink)factory.createObject("STATE_TRANSITION");
			  rlSTATE_TRANSITION.setParentReaction(creatingReaction);
			  rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
			  rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );
			  
			  Vector vGFrameSet = new Vector();
			  vGFrameSet.add(creatingGFramed01);
			  vGFrameSet.add(creatingGFramed02);
			  vGFrameSet.add(rlSTATE_TRANSITION);
			  // Both species and the reaction link are added to the structure in a single call.
			  mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );
			  GLinkedLine.setDefaultConnectPolicy( iPolicyBak);
			  GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak);
				
			  setMacroElementContainer((GElement)creatingGFramed01);
			  setMacroElementContainer((GElement)creatingGFramed02);
			  
			  
			  // set compartment
			  Vector currentInners = new Vector();
			  currentInners.add(creatingGFramed01);
			  currentInners.add(creatingGFramed02);
			  // Compartments are reassigned only after the elements are in the structure.
			  mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

			  // all panel reupdate
			  mWin.getCurrentModel().getSBModel().allPanelUpdate();
				
			  if( mWin.getCurrentModel().getSBModel().getGStructure() != null) {
				try {
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); 
						
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				} catch(Exception e) {
					// nothing to do
				}
			  }
			  				
			} else if (eventId == MouseEvent.MOUSE_RELEASED && creatingGFramed != null) {
			  structure.setTemporalGElement(null);
				creatingGFramed = null;
			}
		}
		
		public void interrupt() {
			if (creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}
	}

	// Places a degraded species, an RNA and a gene, linked by a state transition
	// and a trigger, at the clicked position.
	private class GMacroCreater12{
		double dMacroWidth = 300.0;
		double dMacroHeight = 150.0;
		String strNamePrefix = "s";
		
		private GFramed creatingGFramed = null;
		private double x, y;
		private GMouseInterpreter interpreter = null;

		public GMacroCreater12(GMouseInterpreter interpreter_){
			super();
			interpreter = interpreter_;
		}
		/**
		 * Only event 501 builds the macro, and 502 only clears a pending temporary element. Any
		 * other id does nothing beyond computing positions.
		 */
		private void interpret(double pointX, double pointY, int eventId){
			// isGridSnapON belongs to the enclosing interpreter, but snapping goes through the
			// interpreter passed to the constructor.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}else{
				x = pointX;
				y = pointY;
			}
			Rectangle2D editSize = interpreter.getEditSize();
			double dPOTEIN01TargetPoint_x; 
			double dPOTEIN01TargetPoint_y;
			double dPOTEIN02TargetPoint_x; 
			double dPOTEIN02TargetPoint_y;
			double dPOTEIN03TargetPoint_x; 
			double dPOTEIN03TargetPoint_y;
			String creatingType;
			String strIDcreatingRNA02;
			String strIDcreatingGene03;
			String strNamecreatingSpecies01;
			String strNamecreatingSpecies02;
			String strNamecreatingSpecies03;
			GFramed creatingGFramed01;
			GFramed creatingGFramed02;
			GFramed creatingGFramed03;
			// The offsets below are relative to this adjusted corner, not to the raw click. For
			// example, a corner of (100, 40) puts the degraded species at (100, 40), the RNA at
			// (250, 43) and the gene at (159, 115).
			Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize, this.x, this.y, dMacroWidth, dMacroHeight);
			dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			dPOTEIN01TargetPoint_y = creatingPos.getY() + 0.0;
			dPOTEIN02TargetPoint_x = creatingPos.getX() + 150.0;
			dPOTEIN02TargetPoint_y = creatingPos.getY() + 3.0;
			dPOTEIN03TargetPoint_x = creatingPos.getX() + 59.0;
			dPOTEIN03TargetPoint_y = creatingPos.getY() + 75.0;
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
			GLinkPositionInfo glpiTRIGGERsrc = new GLinkPositionInfo(0, 0.0);
			GLinkPositionInfo glpiTRIGGERdest = new GLinkPositionInfo(3, 0.0);
			if( eventId == 501){
				creatingGFramed = null;
				MainWindow mWin = MainWindow.getLastInstance();
				macroCreatedObjCounter = iniMacroCreatedObjCounter();
				// Both ids are taken from the model before any element is created.
				strIDcreatingRNA02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewRNAId();
				strIDcreatingGene03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewGeneId();
				// pick names not already taken by existing species
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
				// Each retry uses up another counter value, so the three names can never collide
				// with each other. If the counter starts at 3 and a degraded species "s3" exists,
				// the names become "s4", "s5" and "s6", provided those are free. Each name is
				// checked only against species of its own kind.
				while(GMouseInterpreter.this.chkHavingCorrespondingSpecies(strNamecreatingSpecies01, "DEGRADED")){
					strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingRNA(strNamecreatingSpecies02)){
					strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingGene(strNamecreatingSpecies03)){
					strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}

				creatingType = "DEGRADED";
				creatingGFramed01 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setName(strNamecreatingSpecies01);
				property01.setType(creatingType);
				creatingType = "RNA";
				RNA creatingRNA02 = new RNA();
				creatingRNA02.setName(strNamecreatingSpecies02);
				creatingRNA02.setType(creatingType);
				creatingRNA02.setId(strIDcreatingRNA02);
				creatingGFramed02 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setRNA(creatingRNA02);
				property02.setType(creatingType);
				creatingType = "GENE";
				Gene creatingGene03 = new Gene();
				creatingGene03.setName(strNamecreatingSpecies03);
				creatingGene03.setType(creatingType);
				creatingGene03.setId(strIDcreatingGene03);
				creatingGFramed03 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setGene(creatingGene03);
				property03.setType(creatingType);
				// Shapes are reset only after every property has its name, type and RNA or gene
				// set.
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				// The link defaults are static and shared. They are forced to 0 while both links
				// are created and added, then restored after the structure add. This gives the
				// macro's links no crease points, whatever the defaults were before.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0); //---> always 0
				Reaction creatingReaction = new Reaction(sbmlNamespaces());
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)(GMouseInterpreter.this.factory.createObject("STATE_TRANSITION"));
				// Both links share this one Reaction.
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
				ReactionLink rlTRIGGER = (ReactionLink)(GMouseInterpreter.this.factory.createObject("TRIGGER"));
				rlTRIGGER.setParentReaction(creatingReaction);
				rlTRIGGER.addSource((SpeciesAlias)creatingGFramed03, glpiTRIGGERsrc);
				// The trigger ends on the state-transition link itself rather than on a species,
				// so the transition link must be built first.
				rlTRIGGER.addDestination(rlSTATE_TRANSITION, glpiTRIGGERdest);
				// The species go into the set before the links that attach to them, and all five
				// are added in a single call.
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlTRIGGER);
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				// Container and compartment assignment run only after the elements are in the
				// structure.
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					}catch(Exception e){
						return;
					}
				}
			}else if(eventId == 502){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}	
    /**
     * Clears the temporary element only when one is pending, so repeated calls do nothing more.
     */
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
	}

	// Places a degraded species, a generic protein and an RNA, linked by a state
	// transition and a trigger, at the clicked position.
	private class GMacroCreater13{
		double dMacroWidth = 300.0;
		double dMacroHeight = 150.0;
		String strNamePrefix = "s";
		
		private GFramed creatingGFramed = null;
		private double x, y;
		private GMouseInterpreter interpreter = null;

		public GMacroCreater13(GMouseInterpreter interpreter_){
			super();
			interpreter = interpreter_;
		}
		/**
		 * This follows the same flow as GMacroCreater12, with a generic protein as the transition
		 * target and an RNA as the trigger source.
		 */
		private void interpret(double pointX, double pointY, int eventId){
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}else{
				x = pointX;
				y = pointY;
			}
			Rectangle2D editSize = interpreter.getEditSize();
			double dPOTEIN01TargetPoint_x; 
			double dPOTEIN01TargetPoint_y;
			double dPOTEIN02TargetPoint_x; 
			double dPOTEIN02TargetPoint_y;
			double dPOTEIN03TargetPoint_x; 
			double dPOTEIN03TargetPoint_y;
			String creatingType;
			String strIDcreatingProtein02;
			String strIDcreatingRNA03;
			String strNamecreatingSpecies01;
			String strNamecreatingSpecies02;
			String strNamecreatingSpecies03;
			GFramed creatingGFramed01;
			GFramed creatingGFramed02;
			GFramed creatingGFramed03;
			// For a corner of (100, 40), this places the degraded species at (100, 45), the
			// protein at (259, 40) and the RNA at (151, 115).
			Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize, this.x, this.y, dMacroWidth, dMacroHeight);
			dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			dPOTEIN01TargetPoint_y = creatingPos.getY() + 5.0;
			dPOTEIN02TargetPoint_x = creatingPos.getX() + 159.0;
			dPOTEIN02TargetPoint_y = creatingPos.getY() + 0.0;
			dPOTEIN03TargetPoint_x = creatingPos.getX() + 51.0;
			dPOTEIN03TargetPoint_y = creatingPos.getY() + 75.0;
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
			// The trigger source uses 15 here, where the gene macro uses 0.
			GLinkPositionInfo glpiTRIGGERsrc = new GLinkPositionInfo(15, 0.0);
			GLinkPositionInfo glpiTRIGGERdest = new GLinkPositionInfo(3, 0.0);
			if( eventId == 501){
				creatingGFramed = null;
				MainWindow mWin = MainWindow.getLastInstance();
				macroCreatedObjCounter = iniMacroCreatedObjCounter();
				strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				strIDcreatingRNA03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewRNAId();
				// pick names not already taken by existing species
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
				// The same retry rule applies: every check uses up a counter value. The protein
				// name is checked only against proteins, and the RNA name only against RNAs.
				while(GMouseInterpreter.this.chkHavingCorrespondingSpecies(strNamecreatingSpecies01, "DEGRADED")){
					strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingProtein(strNamecreatingSpecies02)){
					strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingRNA(strNamecreatingSpecies03)){
					strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}

				creatingType = "DEGRADED";
				creatingGFramed01 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setName(strNamecreatingSpecies01);
				property01.setType(creatingType);
				creatingType = "GENERIC";
				Protein creatingProtein02 = new Protein();
				creatingProtein02.setName(strNamecreatingSpecies02);
				creatingProtein02.setType(creatingType);
				creatingProtein02.setId(strIDcreatingProtein02);
				creatingGFramed02 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setProtein(creatingProtein02);
				// The element and symbol are created as "GENERIC", but the property type is set to
				// "PROTEIN".
				property02.setType("PROTEIN");
				creatingType = "RNA";
				RNA creatingRNA03 = new RNA();
				creatingRNA03.setName(strNamecreatingSpecies03);
				creatingRNA03.setType(creatingType);
				creatingRNA03.setId(strIDcreatingRNA03);
				creatingGFramed03 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setRNA(creatingRNA03);
				property03.setType(creatingType);
				// Shapes are reset only after all three properties are filled in.
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				// The static link defaults are overridden here and restored after the structure
				// add, as in the RNA and gene macro.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0); //---> always 0
				Reaction creatingReaction = new Reaction(sbmlNamespaces());
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)(GMouseInterpreter.this.factory.createObject("STATE_TRANSITION"));
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
				ReactionLink rlTRIGGER = (ReactionLink)(GMouseInterpreter.this.factory.createObject("TRIGGER"));
				rlTRIGGER.setParentReaction(creatingReaction);
				rlTRIGGER.addSource((SpeciesAlias)creatingGFramed03, glpiTRIGGERsrc);
				// The trigger targets the state-transition link, so that link must exist before
				// this call.
				rlTRIGGER.addDestination(rlSTATE_TRANSITION, glpiTRIGGERdest);
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlTRIGGER);
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					}catch(Exception e){
						return;
					}
				}
			}else if(eventId == 502){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}	
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
	}

    /**
     * Creates the ion channel macro: an ion channel that changes its state
     * and catalyzes the transport of an ion.
     */
    private class GMacroCreater14 {
        /**
         * Bounding box of the whole macro. It is used to centre the drop on the click and as the
         * repaint area after the transport line is bent.
         */
        double dMacroWidth = 260;
        double dMacroHeight = 180;

        //
        // Macro's internal objects == 4 objects
        // (= 2 protein + ion + ion)
        //
        String strNamePrefix = "s";
        /**
         * Gap kept above the ion channels, where the transport line's first bend is placed.
         */
        double offset = 10;
        private GFramed creatingGFramed = null;
        private double x;
        private double y;
        private GMouseInterpreter interpreter = null;

        public GMacroCreater14(GMouseInterpreter interpreter) {
            this.interpreter = interpreter;
        }

        /**
         * Only MOUSE_PRESSED builds the macro, so one click creates all objects at once.
         * MOUSE_RELEASED only clears a pending preview. Other event ids do nothing.
         */
        private void interpret(double pointX, double pointY, int eventId) {
            // basic value of the next creating object
            if(isGridSnapON) {
                x = interpreter.snapX(pointX);
                y = interpreter.snapY(pointY);
            }else{
                x = pointX;
                y = pointY;
            }

            Rectangle2D editSize = interpreter.getEditSize();

            // CENTERING_CREATING_ZONE
            // adjust the creating position, in order to drop an object at the center of mouse-clicked.
            Point2D p = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
            // Offsets are relative to the adjusted corner p. For example, p = (100, 100) puts the
            // channels at (100, 160) and (260, 160) and the ions at (300, 100) and (300, 230). All
            // of these stay inside the 260 x 180 box.
            double dIonChannel01TargetPoint_x = p.getX() + 0;
            double dIonChannel01TargetPoint_y = p.getY() + 60;
            double dIonChannel02TargetPoint_x = p.getX() + 160;
            double dIonChannel02TargetPoint_y = p.getY() + 60;
            double dIon03TargetPoint_x = p.getX() + 200;
            double dIon03TargetPoint_y = p.getY() + 0;
            double dIon04TargetPoint_x = p.getX() + 200;
            double dIon04TargetPoint_y = p.getY() + 130;
            //
            GLinkPositionInfo glpiSTATE_TRANSITION01src = new GLinkPositionInfo(4, 0.0);
            GLinkPositionInfo glpiSTATE_TRANSITION01dest = new GLinkPositionInfo(12, 0.0);
            GLinkPositionInfo glpiTransport02src = new GLinkPositionInfo(8, 0.0);
            GLinkPositionInfo glpiTransport02dest = new GLinkPositionInfo(0, 0.0);
            GLinkPositionInfo glpiCatalysissrc = new GLinkPositionInfo(8, 0.0);
            GLinkPositionInfo glpiCatalysisdest = new GLinkPositionInfo(7, 0.0);

            if(eventId == MouseEvent.MOUSE_PRESSED) {
                // reset
                creatingGFramed = null;

                // get the ids of each objects
                MainWindow mWin = MainWindow.getLastInstance();
                // Names start from the counter's initial value. For example, if it returns 1 and a
                // protein "s1" exists, the protein becomes "s2". The ion then tries "s3" first.
                macroCreatedObjCounter = iniMacroCreatedObjCounter();
                String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
                // The id from this call is not kept. Both channel aliases share
                // strIDcreatingProtein01.
                mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
                // making unique name(couple of protein01 and protein02)
                String strNamecreatingProtein01 = strNamePrefix + (macroCreatedObjCounter++);
                // Loops until an unused name turns up. The counter keeps the last value tried plus
                // one.
                while(chkHavingCorrespondingProtein(strNamecreatingProtein01)){
                    // try next
                    strNamecreatingProtein01 = strNamePrefix + (macroCreatedObjCounter++);
                }
                String strIonCode = "ION";
                String strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
                while(chkHavingCorrespondingSpecies(strNamecreatingSpecies03, strIonCode)) {
                    strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
                }

                //
                String strTypeCodeIonChannel = "ION_CHANNEL";
                String strTypeCodeIon = "ION";

                // # 1st object : protein01
                Protein creatingIonChannel01 = new Protein();
                creatingIonChannel01.setName(strNamecreatingProtein01);
                creatingIonChannel01.setType(strTypeCodeIonChannel);
                creatingIonChannel01.setId(strIDcreatingProtein01);
                GFramed creatingGFramed01 = (GFramed)factory.createObject(strTypeCodeIonChannel);
                creatingGFramed01.setFramePosition(dIonChannel01TargetPoint_x, dIonChannel01TargetPoint_y);
                SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIonChannel);
                creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
                // Assumes the factory returns a SpeciesAlias whose shape is a MonoSpeciesShape. A
                // different object type ends in a ClassCastException.
                MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
                MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
                property01.setProtein(creatingIonChannel01);
                property01.setType("PROTEIN");
                // # 2nd object : ### same protein with protein01 ####
                GFramed creatingGFramed02 = (GFramed)factory.createObject(strTypeCodeIonChannel);
                creatingGFramed02.setFramePosition(dIonChannel02TargetPoint_x, dIonChannel02TargetPoint_y);
                SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIonChannel);
                creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
                ((SpeciesAlias)creatingGFramed02).setActive(true);
                MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
                MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
                // Both channel aliases get the same Protein instance, so they show one protein in
                // two states.
                property02.setProtein(creatingIonChannel01);
                property02.setType("PROTEIN");
                // # 3rd object : ion
                GFramed creatingGFramed03 = (GFramed)factory.createObject(strTypeCodeIon);
                creatingGFramed03.setFramePosition(dIon03TargetPoint_x, dIon03TargetPoint_y);
                SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIon);
                creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
                MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
                MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
                property03.setName(strNamecreatingSpecies03);
                property03.setType(strTypeCodeIon);
                // # 4th object : ### same species with ion(03) ####
                GFramed creatingGFramed04 = (GFramed)factory.createObject(strTypeCodeIon);
                creatingGFramed04.setFramePosition(dIon04TargetPoint_x, dIon04TargetPoint_y);
                SpeciesSymbol briefSymbol04 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIon);
                creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);
                MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
                MonoSpeciesProperty property04 = (MonoSpeciesProperty)mono04.getProperty();
                // Both ion aliases carry the same name and type, so they stand for the same ion on
                // either side of the transport.
                property04.setName(strNamecreatingSpecies03);
                property04.setType(strTypeCodeIon);

                // Adjust
                MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
                // Shapes are rebuilt after their properties are set, so size and type changes take
                // effect before any link attaches.
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
                monoshape.resetShape();


                // connect
                int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
                GLinkedLine.setDefaultConnectPolicy(0);
                int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
                GLinkedLine.setDefaultCreasePointNumber(0);

                // STATE_TRANSITION
                Reaction creatingReaction01 = new Reaction(sbmlNamespaces());
                ReactionLink rlSTATE_TRANSITION01 = (ReactionLink)factory.createObject("STATE_TRANSITION");
                rlSTATE_TRANSITION01.setParentReaction(creatingReaction01);
                rlSTATE_TRANSITION01.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITION01src);
                rlSTATE_TRANSITION01.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITION01dest);

                // TRANSPORT
                GLinkedLine.setDefaultCreasePointNumber(2);
                Reaction creatingReaction02 = new Reaction(sbmlNamespaces());
                ReactionLink rlTRANSPORT02 = (ReactionLink)factory.createObject("TRANSPORT");
                rlTRANSPORT02.setParentReaction(creatingReaction02);
                rlTRANSPORT02.addSource((SpeciesAlias)creatingGFramed03, glpiTransport02src);
                rlTRANSPORT02.addDestination((SpeciesAlias)creatingGFramed04, glpiTransport02dest);
                GLinkedLine.setDefaultCreasePointNumber(0);

                // # 5th object : CATALYSIS
                ReactionLink rlCatalysis = (ReactionLink)factory.createObject("CATALYSIS");
                // Catalysis is parented to the transport's reaction, not a new one. Its
                // destination is the transport link itself, so it modifies that reaction.
                rlCatalysis.setParentReaction(creatingReaction02);
                rlCatalysis.addSource((SpeciesAlias)creatingGFramed02, glpiCatalysissrc);
                rlCatalysis.addDestination(rlTRANSPORT02, glpiCatalysisdest);

                // build up a container
                Vector vGFrameSet = new Vector();
                vGFrameSet.add((SpeciesAlias)creatingGFramed01);
                vGFrameSet.add((SpeciesAlias)creatingGFramed02);
                vGFrameSet.add((SpeciesAlias)creatingGFramed03);
                vGFrameSet.add((SpeciesAlias)creatingGFramed04);
                vGFrameSet.add(rlSTATE_TRANSITION01);
                vGFrameSet.add(rlTRANSPORT02);
                vGFrameSet.add(rlCatalysis);

                // put in Symbols
                mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

                // bend the transport line around the ion channels
                try {
                    Transport st = (Transport)rlTRANSPORT02.getGLinkedShape();
                    GLinkedLineIndex	index = new GLinkedLineIndex();
                    index.line = 0;
                    // The first bend goes offset units above the channel row. The second goes to
                    // the channel row plus the channel symbol's height, so the line passes around
                    // the channels.
                    GCreasePoint	newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x, dIonChannel01TargetPoint_y - offset, index);
                    // Positions are cloned, so the edit point does not share a Point2D object with
                    // the crease point.
                    st.getEditPoints()[0].setPosition((Point2D.Double)newPoint.getPosition().clone());
                    st.getEditPoints()[0].setLocalPosition((Point2D.Double) newPoint.getLocalPosition().clone());
                    index.line = 1;
                    newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x, dIonChannel01TargetPoint_y + briefSymbol02.defaultSize().height, index);
                    st.getEditPoints()[1].setPosition((Point2D.Double)newPoint.getPosition().clone());
                    st.getEditPoints()[1].setLocalPosition((Point2D.Double) newPoint.getLocalPosition().clone());
                    rlTRANSPORT02.update();
                    rlCatalysis.update();
                    // The repaint area starts at the click point (snapped when grid snap is on),
                    // not at the centred corner p.
                    Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
                    mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint(rec);
                }catch(Exception exce){
                    ;
                }

                // restore the default link settings
                GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
                GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

                // set container
                setMacroElementContainer((GElement)creatingGFramed01);
                setMacroElementContainer((GElement)creatingGFramed02);
                setMacroElementContainer((GElement)creatingGFramed03);
                setMacroElementContainer((GElement)creatingGFramed04);

                // set outside (namely set host compartment)
                Vector currentInners = new Vector();
                currentInners.add(creatingGFramed01);
                currentInners.add(creatingGFramed02);
                currentInners.add(creatingGFramed03);
                currentInners.add(creatingGFramed04);
                // Puts the four new aliases into whichever compartment encloses them, or marks
                // them as outside.
                mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

                mWin.getCurrentModel().getSBModel().allPanelUpdate();

                // repaint-Symbols
                if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
                    try {
                        // Failures in this repaint are swallowed. The objects are already added at
                        // this point.
                        mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); // # All the layers
                        mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
                    }catch (Exception e){
                        ;
                    }
                }
            }else if(eventId == MouseEvent.MOUSE_RELEASED) {
                if(creatingGFramed != null){
                    // Clear_out
                    structure.setTemporalGElement(null);
                    // reset
                    creatingGFramed = null;
                }
            }
        }

        /**
         * Drops any pending preview. Does nothing when no object is being created.
         */
        public void interrupt(){
            if(creatingGFramed != null) {
                // reset
                creatingGFramed = null;
                // Clear_out
                structure.setTemporalGElement(null);
            }
        }
    }
    
    /**
     * Mouse handler that, on press, builds a row of species joined by STATE_TRANSITION reactions.
     * On release it clears the temporary element and the hovered target.
     */
    private class GMacroCreater15{
    	String strNamePrefix="s";
    	double Distance = 150;
    	MainWindow mWin = MainWindow.getLastInstance();
    	private GLinkTarget onMouseTarget = null;
    	private GLinkPositionInfo onMouseTargetLinkPosition = null;

    	private double x, y;
    	private GMouseInterpreter interpreter;
    	
    	public GMacroCreater15(GMouseInterpreter interpreter){
    		this.interpreter = interpreter;
    	}
    	
    	
    	private void interpret(double pointX, double pointY, int eventId){ 		
    		if(isGridSnapON){
    			 x = interpreter.snapX(pointX);
    	         y = interpreter.snapY(pointY);
    		}else{
    			this.x = pointX;
    			this.y = pointY;
    		}
    		
    		
            Rectangle2D editSize = interpreter.getEditSize();
            ReactionTargetDialog reactionTarget = mWin.getReactionTargetDialog();
            String strSelectedSpeciesType = reactionTarget.getSelectedSpeciesType().toUpperCase();
            String strSelectedReactionCount = reactionTarget.getSelectedReactionCount();

            // In getAngleFromPosition, position 4 gives angle 0 and position 12 gives PI, so
            // sources and destinations attach on opposite sides.
            GLinkPositionInfo glpiSTATE_TRANSITIONsrc =  new GLinkPositionInfo( 4, 0.0 );  
            GLinkPositionInfo glpiSTATE_TRANSITIONdest=  new GLinkPositionInfo(12, 0.0 ); 
            
            GLinkPositionInfo lpiOld = null;
            // The hit test uses the raw pointer, not the snapped coordinates.
            GElement geOld = structure.getElement( pointX, pointY );
            
            MonoSpeciesShape monoshapeSelected=null;
            // Tracks the species under the pointer. Anchors of the previous target are hidden when
            // the pointer moves onto another species.
            if( geOld !=null && geOld instanceof SpeciesAlias ){
            	try{
            		lpiOld= ((GLinkTarget)geOld).getPointedLinkPosition( pointX, pointY );
            		monoshapeSelected= (MonoSpeciesShape) ((SpeciesAlias) geOld).getGFramedShape();
            		if( onMouseTarget != geOld ){
            			if( onMouseTarget != null ){
            				structure.hideLinkAnchors( onMouseTarget );
            			}
            			onMouseTarget=(GLinkTarget)geOld;
            			onMouseTargetLinkPosition=lpiOld;
            		}else if( onMouseTargetLinkPosition != null && !onMouseTargetLinkPosition.equals(lpiOld) ){
            			onMouseTargetLinkPosition = lpiOld;
            		}
            	}catch (Exception e) {
            		  
            	}
            } 
            
            // Leaving all species hides the anchors but keeps onMouseTarget.
            if (monoshapeSelected==null){               
            	if( onMouseTarget != null ){
            		structure.hideLinkAnchors(onMouseTarget);
            	}
            }else{ 
            	structure.showLinkAnchors(onMouseTarget,lpiOld,false); 
            }
    		if (eventId == MouseEvent.MOUSE_PRESSED){ 
    			boolean fromPoint =false;
    			// Pressing on an anchor of an existing species moves the start point to that
    			// anchor's coordinates. The new species then continue from it.
    			if (lpiOld!=null) {
    			Point2D.Double co = monoshapeSelected.getCoordinatesOfLinkPosition(lpiOld);
    			x = co.getX();
    			y = co.getY();
                fromPoint =true;
                } 
    			MainWindow mWin = MainWindow.getLastInstance();
                // The counter restarts on every press from the model's next species id, with its
                // first character dropped. If that does not parse, it starts at 1. The loop then
                // skips names already used by a protein. The post-increment leaves the counter one
                // past the chosen name.
                macroCreatedObjCounter=iniMacroCreatedObjCounter(); 
                String strIDcreatingProtein01=mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId(); 
                String strNamecreatingSpecies01= strNamePrefix + macroCreatedObjCounter++;
                while (chkHavingCorrespondingProtein(strNamecreatingSpecies01)){
                    strNamecreatingSpecies01= strNamePrefix + macroCreatedObjCounter++;
                }  
                
                // A count that does not parse stays 0. Then no reactions are made, and one species
                // is created, or none when starting from an anchor.
                int reactioncount =0;
                try{
                	reactioncount = Integer.parseInt(strSelectedReactionCount);
                }catch (Exception ex){    
                }
                
                SpeciesSymbol tem = (SpeciesSymbol)SBFactory.createSymbol( strSelectedSpeciesType );
                double width = tem.defaultSize().getWidth();
                double hight= tem.defaultSize().getHeight();
                // Shifts y up by half the default height, so the new species are centred
                // vertically on the anchor.
                if (lpiOld!=null){
                	y -= tem.defaultSize().getHeight()/2;                	
                }  
        			// A free click must lie inside the edit area. A click from an anchor only
        			// needs its y range checked, because x comes from a species already on the
        			// canvas.
        			if(!fromPoint && ((x < 0) || (y < 0) ||(x >editSize.getWidth()  ) || (y > editSize.getHeight() ))) {
        				cancelSelectedTarget();
                        mWin.resetComboBox();
                        JOptionPane.showMessageDialog( mWin, "Please click in the Drawing Area. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}else if (fromPoint) {
        				if ((y < 0) ||(y + hight >  editSize.getHeight() )){
        					cancelSelectedTarget();
        					mWin.resetComboBox();
            				JOptionPane.showMessageDialog( mWin, "The height is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                            return;
        			  }                               
        			} else if(!fromPoint && ( (y + hight > editSize.getHeight() ))) {
        				cancelSelectedTarget();
        				mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The height is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}                    
                
        			// The last species starts at x + Distance*reactioncount, so its right edge
        			// must fit. For example, width 80, 2 reactions and x 100 need 80 + 300 + 100 =
        			// 480 units of width or less.
        			if (fromPoint && !(((width + (Distance*reactioncount)) + x )<= editSize.getWidth() )){
        				cancelSelectedTarget();
    					mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The length is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}else if(!fromPoint && !(((width + (Distance*reactioncount)) + x )<= editSize.getWidth() )) {
        				cancelSelectedTarget();
    					mWin.resetComboBox();
        				JOptionPane.showMessageDialog( mWin, "The length is not enough to create species. ", "Error", JOptionPane.OK_OPTION );
                        return;
        			}
        	
                double dPOTEIN01TargetPoint_x = x;
                double dPOTEIN01TargetPoint_y = y;

                Vector frames =new Vector();
                // Creates reactioncount+1 species spaced Distance apart, all with the same name
                // and protein id. When fromPoint, slot 0 is skipped because the clicked species
                // takes its place. For example, with reactioncount 2 and x 100, new species go at
                // x 100, 250 and 350, or only at 250 and 350 from an anchor.
                for( int i=0 ;i<reactioncount+1;i++){
                	
                	if (i==0 && fromPoint) {
                		continue;
                	}
                
                	GFramed gframe = creatSpecies( strSelectedSpeciesType, strNamecreatingSpecies01
                			, strIDcreatingProtein01, dPOTEIN01TargetPoint_x + Distance * i ,dPOTEIN01TargetPoint_y );               	
                	frames.add(gframe);
                }
                
                // Each new shape is reset only after all species exist, before any reaction is
                // attached.
                if (frames.size() >0 ){
               	 MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias)frames.get(0)).getGFramedShape();
                    monoshape.resetShape();
                    for(int ui=1;ui<frames.size();ui++ ){
               		monoshape = (MonoSpeciesShape) ((SpeciesAlias)frames.get(ui)).getGFramedShape();
	        		monoshape.resetShape();
               	 }
                } 
                Vector reactions = new Vector();
               
                // Connect policy and crease point number are static defaults shared by every link
                // made later. They are set to 0 only for the links created and added below, and
                // are put back at line 211.
                int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
                GLinkedLine.setDefaultConnectPolicy( 0 );
                int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
                GLinkedLine.setDefaultCreasePointNumber( 0 );
               
                int cntFrame=0;
                for(int tu=0;tu < reactioncount;tu ++){
                	 Reaction creatingReaction = new Reaction(sbmlNamespaces());                
                	 ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION"); 
                	 rlSTATE_TRANSITION.setParentReaction( creatingReaction );
                	 // The first reaction from an anchor uses the clicked species and its pointed
                	 // position as source.
                	 if (tu==0 && fromPoint){
                		 rlSTATE_TRANSITION.addSource( (SpeciesAlias)geOld, lpiOld );
                	 }else {
                		 // each later reaction starts at the species the one before ends at
                		 rlSTATE_TRANSITION.addSource( (SpeciesAlias)frames.get(tu == 0 ? cntFrame++ : cntFrame - 1), glpiSTATE_TRANSITIONsrc );
                	 }
                     
                     rlSTATE_TRANSITION.addDestination( (SpeciesAlias)frames.get(cntFrame++), glpiSTATE_TRANSITIONdest );
                     reactions.add(rlSTATE_TRANSITION);
                }

                // Species come before reactions in the vector given to add.
                Vector vGFrameSet = new Vector();
                for (int cnt = 0 ; cnt < frames.size(); cnt++ ){
                	vGFrameSet.add((SpeciesAlias)frames.get(cnt));
                } 
                for (int cut = 0 ; cut < reactions.size();cut++ ){
                	vGFrameSet.add((ReactionLink) reactions.get(cut));
                } 
                 
                mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
                GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
                GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );
                // Containers are assigned only after the species and links are in the structure.
                for (int cnt1 = 0; cnt1 < frames.size(); cnt1++){
                	setMacroElementContainer((GElement) frames.get(cnt1));
                } 
                Vector currentInners = new Vector();
                for (int cnt2 = 0; cnt2 < frames.size(); cnt2++){
                	currentInners.add(frames.get(cnt2));
                } 
                
               // Only the new species are passed in, not the reactions.
               mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
               mWin.getCurrentModel().getSBModel().allPanelUpdate(); 
               if(mWin.getCurrentModel().getSBModel().getGStructure()!=null){
              	  try{
              		  mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
          	          mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
          		  }catch(Exception ex){
          			 
          		  } 
          	  }
        		return;
        	}else if (eventId == MouseEvent.MOUSE_RELEASED){
        		structure.setTemporalGElement(null);
        		cancelSelectedTarget();
        		return;
        	}
    	}
    		 

    	
    	/**
    	 * Hides the hovered species' anchors and forgets it.
    	 */
    	private void cancelSelectedTarget(){
        	if( onMouseTarget != null ){
        		structure.hideLinkAnchors(onMouseTarget);
        	}
        	onMouseTarget=null;
    	}
		public void interrupt() {
		}
    }
    
    
    /**
     * Clamps a width x height box into editSize. The left and top edges win when the box is larger
     * than the area. For example, in 0..500 a box 100 wide at x 450 moves to 400, and one 600 wide
     * moves to 0.
     */
    private Point2D adjustmentMacroPosition( Rectangle2D editSize, double x, double y, double width, double height ){

    	if(!( editSize.contains(x, y, width, height) ) ){
    		if( x < editSize.getX()){
    			x=editSize.getX();
    		}else if( (x+width) > editSize.getMaxX()){
    			x=editSize.getMaxX() - width;
    			if( x < editSize.getX() ){
    				x = editSize.getX();
    			}				
    		}
    		if (y < editSize.getY()){
    			y=editSize.getY();
    		}else if( (y+height) > editSize.getMaxY()){
    			y=editSize.getMaxY() - height;
    			if( y < editSize.getY()){
    				y = editSize.getY();
    			}
    		}
    	}
    	return new Point2D.Double(x,y);
    }
    /**
     * Returns the number after the first character of the next species id, or 1 on any failure.
     */
    private  int iniMacroCreatedObjCounter (){
    	int iNextSpeciesId;
    	MainWindow mWin = MainWindow.getLastInstance();
    	try{
    		iNextSpeciesId = Integer.parseInt( mWin.getCurrentModel().getSBModel().getNextSpeciesId().substring( 1 ) );			
    	} catch( Exception ex ){
    		iNextSpeciesId = 1;
    	}
    	return iNextSpeciesId;
    }
    
	/**
	 * Matches on protein name only. Unlike the RNA and gene checks, exceptions reach the caller.
	 */
	public  boolean chkHavingCorrespondingProtein( String name ){ 
		boolean having=false;
		ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfProteins();
		SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
        Species s;
		Protein p;  
		for( int i= 0; i < list.size(); i++ ){ 	 
			s = (Species)(list.get( i ));  
			p = sbModel.getProtein( s.getId() );  
			if(p.getName().equals(name)){
				having=true;
				break;
			}
		} 
		return having;
	} 
	
	/**
	 * Matches RNA name or species id. Entries that throw are skipped, and any other failure
	 * returns false.
	 */
	public  boolean chkHavingCorrespondingRNA( String name ){   
		try{			
			boolean having=false;
			ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfRNAs();
			SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
	        Species s;
			RNA r;
			 
			for( int i= 0; i < list.size(); i++ ){ 
				try{	
					s = (Species)(list.get( i ));  
					r = sbModel.getRNA( s.getId() );   
					if(r.getName().equals(name) || s.getId().equals(name) ){
						having=true;
						break;
					}
				}catch (Exception ex){				 
				}
			} 
			return having;
		}catch (Exception e){
			return false;
		} 
	} 
	
	/**
	 * Matches gene name or species id. Entries that throw are skipped, and any other failure
	 * returns false.
	 */
	public  boolean chkHavingCorrespondingGene( String name ){   
		try{			
			boolean having=false;
			ListOf list = ( (ModelAnnotation)LibSBMLUtil.getAnnotation( MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel(), null ) ).getListOfGenes();
			SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
	        Species s;
			Gene g;
			 
			for( int i= 0; i < list.size(); i++ ){ 
				try{	
					s = (Species)(list.get( i ));  
					g = sbModel.getGene( s.getId() );   
					if(g.getName().equals(name) || s.getId().equals(name) ){
						having=true;
						break;
					}
				}catch (Exception ex){				 
				}
			} 
			return having;
		}catch (Exception e){
			return false;
		}
	} 
			
	/**
	 * Both the name or original species id and the symbol code must match. Atoms that are not
	 * species aliases are skipped through the caught exception.
	 */
	public boolean chkHavingCorrespondingSpecies( String name, String symbolCode ){     
		try{
		boolean having=false; 
		Vector atom =  structure.getAtoms();
		SpeciesAlias sa;
		SpeciesSymbol symbol;
		for( int i= 0; i < atom.size(); i++ ){ 
			try{	
			sa = (SpeciesAlias)( atom.get( i ) );  
			symbol=((MonoSpeciesShape)sa.getGFramedShape()).getSpeciesSymbol();
			if((sa.getName().equals(name) || sa.getOriginalSpecies().getId().equals(name))
					&& ((SBSymbol)symbol).getCode().equals(symbolCode)
					){
				having=true;
				break;
			}
			}catch (Exception ex){		
			}
		} 
		return having;
		}catch (Exception e){
			return false;
		}
	} 
	
	/**
	 * Returns false for null, for anything that is neither a GBasicAtom nor a GContainableAtom, or
	 * when any step throws. A species joins its outside container only when that container is in
	 * view 0 or 2, or is a compartment alias whose includes() returns 4. Otherwise its compartment
	 * becomes "default" with position 4.
	 */
	private boolean setMacroElementContainer( GElement target ){
		try{
		if ( target==null ){
			return false;
		}		
		if( target instanceof GBasicAtom || target instanceof  GContainableAtom ){	
			GContainer gct01 = structure.getOutside( (GContainerTarget)target );
			if ( gct01 != null ){
				if ( gct01 instanceof  GContainableAtom ){
					if (( (GContainableAtom)gct01 ).currentView == 0 || ((GContainableAtom)gct01 ).currentView == 2){
					  GStructure.setContainerTarget(gct01,(GContainerTarget)target);	
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4);
					}
				}else if(gct01 instanceof OpenedCompartmentAlias){
					if ( gct01.includes((GContainerTarget)target) == 4 ){
						  GStructure.setContainerTarget(gct01,(GContainerTarget)target);
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4); 
					}
				}else if (gct01 instanceof ClosedCompartmentAlias){
					if ( gct01.includes((GContainerTarget)target) == 4 ){
						  GStructure.setContainerTarget(gct01,(GContainerTarget)target);
					}else {
						((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
						SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
						sExt.setPositionToCompartment(4); 
					}					
				}								
			}else {
				((SpeciesAlias)target).getOriginalSpecies().setCompartment("default");
				SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation( ((SpeciesAlias)target).getOriginalSpecies(), null );
				sExt.setPositionToCompartment(4); 
			}
			return true;
		}
		return false;
		}catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Maps the 16 link positions to angles in steps of PI/8, going down from PI/2. Position 5
	 * gives PI/2 - 5PI/8 = -PI/8, stored as 1.875PI. Any position outside 0..15 gives PI, the same
	 * as position 12.
	 */
	private double getAngleFromPosition(GLinkPositionInfo lpi){
		double angle=Math.PI;
		if(lpi.getPosition()==0){
			angle=Math.PI*0.5;
		}else if(lpi.getPosition()==1){
			angle=Math.PI*0.375;
		}else if(lpi.getPosition()==2){
			angle=Math.PI*0.25;
		}else if(lpi.getPosition()==3){
			angle=Math.PI*0.125;
		}else if(lpi.getPosition()==4){
			angle=0.0;
		}else if(lpi.getPosition()==5){
			angle=Math.PI*1.875;
		}else if(lpi.getPosition()==6){
			angle=Math.PI*1.75;
		}else if(lpi.getPosition()==7){
			angle=Math.PI*1.625;
		}else if(lpi.getPosition()==8){
			angle=Math.PI*1.5;
		}else if(lpi.getPosition()==9){
			angle=Math.PI*1.375;
		}else if(lpi.getPosition()==10){
			angle=Math.PI*1.25;
		}else if(lpi.getPosition()==11){
			angle=Math.PI*1.125;
		}else if(lpi.getPosition()==12){
			angle=Math.PI;
		}else if(lpi.getPosition()==13){
			angle=Math.PI*0.875;
		}else if(lpi.getPosition()==14){
			angle=Math.PI*0.75;
		}else if(lpi.getPosition()==15){
			angle=Math.PI*0.625;
		}
		return angle;
	}
    
	 /**
	  * Press creates and highlights a temporary element, drag resizes it at the pointer, and
	  * release commits it through notifyChange.
	  */
	 private class GPointedCreater{
	    	private GPointed creatingGPointed;
	    	private double x, y;
	    	private GMouseInterpreter interpreter;
	    	public GPointedCreater(GMouseInterpreter interpreter){
	    		this.interpreter = interpreter;
	    	}
	    	
	    	
	    	private void interpret(double pointX, double pointY, int eventId){
	    		

	    		if(isGridSnapON){
	    			 x = interpreter.snapX(pointX);
	    	         y = interpreter.snapY(pointY);
	    		}else{
	    			this.x = pointX;
	    			this.y = pointY;
	    		}
	    		
	            Rectangle2D editSize = interpreter.getEditSize();
	    		if (eventId == MouseEvent.MOUSE_PRESSED){ 
	    			if (!editSize.contains(x, y)){
	    				return;            // outside the drawing area: create nothing
	    			}
	    			structure.deselectAll();
	    			this.creatingGPointed = (GPointed)factory.createObject(currentType);
		        	if(creatingGPointed != null){
		            	creatingGPointed.setPoint(x, y);
		            	creatingGPointed.setMaxArea( structure.getMaxDrawSize() );
		            	((GElement)creatingGPointed).setHighlighted(true);
		            	structure.setTemporalGElement((GElement)creatingGPointed);
		            	Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGPointed, x , y, 0, 0 );
		            	structure.notifyRepaint( redrawArea );
		            }
		        	return;
	    		}else if (eventId == MouseEvent.MOUSE_DRAGGED){ 
	    			if (creatingGPointed != null){
	    				Rectangle2D redrawArea = structure.resizeElement((GElement)creatingGPointed, x , y, 0, 0 );
		            	structure.notifyRepaint( redrawArea );
	    			}
	            	return;
	    		}else if (eventId == MouseEvent.MOUSE_RELEASED){
	    			if (creatingGPointed!= null){
						((GElement)creatingGPointed).setHighlighted(false);
						structure.notifyChange((GElement)creatingGPointed,0,null); 
						structure.setTemporalGElement(null);
			        	creatingGPointed = null;
					}
	    			return;
	    		}
	    	}

			/**
			 * Drops the element being created without notifyChange, so nothing is committed.
			 */
			public void interrupt() {
				if (creatingGPointed != null){
	    			creatingGPointed = null;
					structure.setTemporalGElement(null);
	    		}
			}
	    }
	
	/**
	 * Created on first call and shared by all callers, including the static adjustmentPosition.
	 */
	/**
	 * New SBML objects take the level and version of the current document's model.
	 */
	private static SBMLNamespaces sbmlNamespaces() {
		return MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel().getSBMLNamespaces();
	}

	public static GMouseInterpreter getInstance(){
		if(mouseInterpreter == null)	mouseInterpreter = new GMouseInterpreter();
		return mouseInterpreter;
	}

	private GMouseInterpreter(){
		elementSelector = new ElementSelector(this);
		createrDriver = new GCreaterDriver(this);
		frameCreater = new GFramedCreater(this);
		macroCreater01 = new GMacroCreater01(this);
		macroCreater02 = new GMacroCreater02(this);
		macroCreater03 = new GMacroCreater03(this);
		macroCreater04 = new GMacroCreater04(this);
		macroCreater05 = new GMacroCreater05(this);
		macroCreater06 = new GMacroCreater06(this);
		macroCreater07 = new GMacroCreater07();
		macroCreater08 = new GMacroCreater08();
		macroCreater09 = new GMacroCreater09(this);
		macroCreater10 = new GMacroCreater10();
		macroCreater11 = new GMacroCreater11(this);
		macroCreater12 = new GMacroCreater12(this);
		macroCreater13 = new GMacroCreater13(this);
		macroCreater14 = new GMacroCreater14(this);
		macroCreater15 = new GMacroCreater15(this);
		pointCreater = new GPointedCreater(this);
		currentType = "";
		allArea = new java.awt.geom.Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
	}
	
	/**
	 * Returns the element being moved only when it is a complex species alias, and null otherwise
	 * or on any error.
	 */
	public GElement getComplexForChangeView(){
		try{
			if(!(this.elementSelector.movingGElement instanceof ComplexSpeciesAlias)){
				return null;
			} else {
				return this.elementSelector.movingGElement;
			}
		} catch (Exception myErr){
			return null;
		}
	}

	public void setStartXStartYForChangeView(Point2D.Double point){
		this.elementSelector.startX = point.getX();
		this.elementSelector.startY = point.getY();
	}

	
	public void deselectAll(){
		structure.deselectAll();
	}
	
	public void drawGrids(Graphics2D graphics2d){
		Rectangle2D rect = graphics2d.getClipBounds();
		// Widens the clip by 10 on each side: a clip at x=15, w=100 becomes x=5, w=120.
		rect.setRect(rect.getX() - 10D, rect.getY() - 10D, rect.getWidth() + 20D, rect.getHeight() + 20D);
		double maxX = allArea.width, maxY = allArea.height;
		// The int cast rounds toward zero to a grid multiple. With a grid of 10, x=37 starts at
		// 30. Negative starts are then clamped to 0.
		double gridOriginX = gridWidth * (int)((rect.getX()) / gridWidth);
		if(gridOriginX < 0.0D)
			gridOriginX = 0.0D;
		double gridOriginY = gridHeight * (int)((rect.getY()) / gridHeight);
		if(gridOriginY < 0.0D)
			gridOriginY = 0.0D;
		// Grid lines never extend past the edit area.
		maxX = rect.getMaxX() <= maxX ? rect.getMaxX() : allArea.width;
		maxY = rect.getMaxY() <= maxY ? rect.getMaxY() : allArea.height;
		graphics2d.setStroke(GRID_STROKE);
		graphics2d.setColor(GRID_COLOR);
		double startY = rect.getY() > 0.0D ? rect.getY() : 0.0D;
		double endY = rect.getMaxY() >= maxY ? maxY : rect.getMaxY();
		// The bound is inclusive, so a line lying exactly on maxX is still drawn.
		for(double stepX = gridOriginX; stepX <= maxX; stepX += gridWidth){
			line.setLine(stepX, startY, stepX, endY);
			graphics2d.draw(line);
		}

		double startX = rect.getX() > 0.0D ? rect.getX() : 0.0D;
		double endX = rect.getMaxX() >= maxX ? maxX : rect.getMaxX();
		for(double stepY = gridOriginY; stepY <= maxY; stepY += gridHeight){
			line.setLine(startX, stepY, endX, stepY);
			graphics2d.draw(line);
		}

	}
	
	public double getGridHeight(){
		return gridHeight;
	}
	
	public double getGridWidth(){
		return gridWidth;
	}
	
	/**
	 * Cancels every creation tool. The element selector is cancelled separately through
	 * elementSelectorInterrupt.
	 */
	private void interruptTools(){
		linkCreator.interrupt();
		createrDriver.interrupt();
		frameCreater.interrupt();
		pointCreater.interrupt();
		macroCreater01.interrupt();
		macroCreater02.interrupt();
		macroCreater03.interrupt();
		macroCreater04.interrupt();
		macroCreater05.interrupt();
		macroCreater06.interrupt();
		macroCreater07.interrupt();
		macroCreater08.interrupt();
		macroCreater09.interrupt();
		macroCreater10.interrupt();
		macroCreater11.interrupt();
		macroCreater12.interrupt();
		macroCreater13.interrupt();
		macroCreater14.interrupt();
		macroCreater15.interrupt();
	}
	
	public void elementSelectorInterrupt(){
		elementSelector.interrupt();
	}
	
	public boolean isGridSnapON(){
		return isGridSnapON;
	}
	
	public boolean isMultiSelectMode(){
		return isMultiSelectMode;
	}
	
	/**
	 * Mode 1 sends every event to the element selector, and mode 2 sends it to a creation tool
	 * chosen by currentType. Other modes, or no context, ignore the event. The factory tests run
	 * in order, so a type that passes more than one goes to the first match only.
	 */
	public void mouseDrived(double x, double y, int i, MouseEvent e, boolean popupPreTrigger) {

		if(hasContext){
			
			switch(currentMode){
				case 1:
					elementSelector.interpret(x, y, e);
					break;
				case 2:
					if(!SwingUtilities.isRightMouseButton(e)){
						if(factory.isLinkable(currentType)) {
							linkCreator.interpret(x, y, i);
						} else if (factory.isFramed(currentType)) {
							frameCreater.interpret(x, y, i);
						} else if (factory.isPointed(currentType)) {
							pointCreater.interpret(x, y, i);
						} else if (factory.isCreater(currentType)){
							createrDriver.interpret(x, y, i);
						} else if (currentType != null && currentType.length() >= 5 && currentType.substring(0, 5).toLowerCase().equals("macro")){
							if(currentType.substring(5).equals("01")) {
								macroCreater01.interpret(x, y, i);
							} else if (currentType.substring(5).equals("02")) {  
								macroCreater02.interpret(x, y, i);
							} else if (currentType.substring(5).equals("03")) {
								macroCreater03.interpret(x, y, i);
							} else if (currentType.substring(5).equals("04")) {
								macroCreater04.interpret(x, y, i);
							} else if (currentType.substring(5).equals("05")) {
								macroCreater05.interpret(x, y, i);
							} else if (currentType.substring(5).equals("06")) {
								macroCreater06.interpret(x, y, i);
							} else if (currentType.substring(5).equals("07")) { 
								macroCreater07.interpret(x, y, i);
							} else if (currentType.substring(5).equals("08")) {
								macroCreater08.interpret(x, y, i);
							} else if (currentType.substring(5).equals("09")) {
								macroCreater09.interpret(x, y, i);
							} else if (currentType.substring(5).equals("10")) {
								macroCreater10.interpret(x, y, i);
							} else if (currentType.substring(5).equals("11")) {
								macroCreater11.interpret(x, y, i);
							} else if (currentType.substring(5).equals("12")) {
								macroCreater12.interpret(x, y, i);
							} else if (currentType.substring(5).equals("13")) {
								macroCreater13.interpret(x, y, i);
							} else if (currentType.substring(5).equals("14")) {
								macroCreater14.interpret(x, y, i);
							} else if (currentType.substring(5).equals("15")) {
								macroCreater15.interpret(x, y, i);
							}
							
							// This runs on every release for any macro type, even one whose suffix
							// matched no tool.
							if(e.getID() == MouseEvent.MOUSE_RELEASED){
								MainWindow mWin = MainWindow.getLastInstance();
								mWin.resetComboBox();
							}
						}
					} else {
						// right button cancels a creation in progress
						if(factory.isLinkable(currentType))
							linkCreator.interrupt();
						else if (currentType != null && currentType.length() >= 5 && currentType.substring(0, 5).toLowerCase().equals("macro")){
							if(currentType.substring(5).equals("07")) { 
								macroCreater07.interrupt();
							} else if (currentType.substring(5).equals("08")) {
								macroCreater08.interrupt();
							} else if (currentType.substring(5).equals("10")) {
								macroCreater10.interrupt();
							} 
						}
					}
					break;
				default :
					break;
			}
		}
	}

	public int getCorsorState(){
		return cursorstate;
	}
	
	public void setCursorstate(int cursorstate){
			this.cursorstate = cursorstate;
	}
	
	public String getTooltipString(){
		return tooltipString;
	}

	/**
	 * The allArea object is kept and only zeroed, so rectangles already returned by getEditSize
	 * see the change. No tool is interrupted here.
	 */
	public synchronized void releaseContext(){
		structure = null;
		factory = null;
		allArea.width = 0.0D;
		allArea.height = 0.0D;
		hasContext = false;
		elementSelector.setStructure(null);
	}
	
	/**
	 * The structure is assigned before setEditSize, so the new structure gets the max draw size.
	 * The dimension must not be null. hasContext becomes true only if both structure and factory
	 * are non-null.
	 */
	public synchronized void setContext(GStructure structure, GElementFactory factory, Dimension dimension){
		this.structure = structure;
		this.factory = factory;
		setEditSize(dimension);
		hasContext = false;
		if(this.structure != null && this.factory != null)
			hasContext = true;
		elementSelector.setStructure(this.structure);
		interruptTools();
	}
	
	public Rectangle2D getEditSize(){
		return allArea;
	}
	
	/**
	 * Mutates allArea in place, and x and y stay 0. Callers holding the result of getEditSize see
	 * the new size.
	 */
	public void setEditSize(Dimension dimension){
		allArea.width = dimension.width;
		allArea.height = dimension.height;
		if(structure != null)
			structure.setMaxDrawSize(new Rectangle2D.Double(0.0D, 0.0D, dimension.width, dimension.height));
	}
	
	/**
	 * Non-positive sizes are ignored, which keeps the grid loops advancing.
	 */
	public void setGridHeight(double newHeight){
		if(newHeight > 0.0D)
			gridHeight = newHeight;
	}
	
	public void setGridSnapON(boolean on){
		isGridSnapON = on;
	}
	
	/**
	 * Non-positive sizes are ignored, which keeps the grid loops advancing.
	 */
	public void setGridWidth(double newWidth){
		if(newWidth > 0.0D)
			gridWidth = newWidth;
	}
	
	/**
	 * Values above 100 select continuous processing: 102 gives mode 2 with isContinueMode set. Any
	 * mode change cancels every creation tool.
	 */
	public void setMode(int newMode){
		if (newMode > 100){ 
			/** In the case of continuous processing **/
			currentMode = newMode - 100;
			isContinueMode = true;
		} else {
			currentMode = newMode;
			isContinueMode = false;
		}
		interruptTools();
	}
	
	public int checkMode(){
		return currentMode;
	}
	
	public void setMultiSelectMode(boolean multiSelectOn){
		isMultiSelectMode = multiSelectOn;
	}
	
	/**
	 * Switching type cancels any creation in progress. When a context exists it also clears the
	 * selection.
	 */
	public void setType(String type){
		currentType = type;
		interruptTools();
		if(hasContext)
			structure.deselectAll();
	}

	private double snapX(double x){
		double adjust = x % gridWidth;
		if(adjust == 0.0D)
			return x;
		if(adjust < gridWidth / 2.0D)
			return x - adjust;
		else
			return x + (gridWidth - adjust);
	}

	private double snapY(double y){
		double adjust = y % gridHeight;
		if(adjust == 0.0D)
			return y;
		if(adjust < gridHeight / 2.0D)
			return y - adjust;
		else
			return y + (gridHeight - adjust);
	}

	/**
	 * Creates a layer text box tied to the selected alias or reaction and points it at the target.
	 */
	public void addLayerTextSymbol(Object selectedObj, LayerManager layer){
		structure.deselectAll();
		LayerSpeciesAlias creatingGFramed = (LayerSpeciesAlias)factory.createObject("LAYER_TEXT");
		
		double x = 0;
		double y = 0;
		double width = 0;
		double height = 0;

		// Other selection types leave the bounds at 0, so the box starts at (0,20).
		if (selectedObj instanceof SpeciesAlias) {
			// aliasを取得
			SpeciesAlias alias = (SpeciesAlias) selectedObj;
			// monoSpeciesShapeを取得
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			x = mono.getFrameBounds().x;
			y = mono.getFrameBounds().y;
			width = mono.getFrameBounds().width;
			height = mono.getFrameBounds().height;
		} else if (selectedObj instanceof CompartmentAlias) {
			// aliasを取得
			CompartmentAlias alias = (CompartmentAlias) selectedObj;
			if (alias instanceof ClosedCompartmentAlias) {
				// closed
				ClosedCompartmentAlias cAlias = (ClosedCompartmentAlias) alias;
				x = cAlias.getFrameBounds().x;
				y = cAlias.getFrameBounds().y;
				width = cAlias.getFrameBounds().width;
				height = cAlias.getFrameBounds().height;
			} else if (alias instanceof OpenedCompartmentAlias) {
				// opened
				OpenedCompartmentAlias cAlias = (OpenedCompartmentAlias) alias;
				x = cAlias.getBounds().x;
				y = cAlias.getBounds().y;
				width = cAlias.getBounds().width;
				height = cAlias.getBounds().height;
			}
		} else if (selectedObj instanceof ReactionLink) {
			// reaction linkを取得
			ReactionLink link =  (ReactionLink) selectedObj;
			x = link.getBounds().x;
			y = link.getBounds().y;
			width = link.getBounds().width;
			height = link.getBounds().height;
		}
		
		
		creatingGFramed.setTargetAlias(selectedObj);
		// アクティブ領域からはみ出さない位置に補正
		Point2D position = adjustmentPosition(x, y + height + 20, 100, 40);
		
		creatingGFramed.setFramePosition(position.getX(), position.getY());
		creatingGFramed.setFrameSize(100, 40);
		
		if (selectedObj instanceof ReactionLink) {
			Point2D.Double target = ((ReactionLink)selectedObj).getTargetPoint();
			if (target != null) {
				((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) target.getX(), (int) target.getY());
			}else {
				GLinkedShape linkShape = ((ReactionLink)selectedObj).getGLinkedShape();
				Point2D.Double point = null;
				// Any failure falls back to the centre of the bounds plus 10. That includes a link
				// shape matching none of the branches, where point stays null.
				try {
					
					if (linkShape instanceof GLinkedLine) {
						if (linkShape instanceof StateTransition) {
							StateTransition shape = (StateTransition) linkShape;
							point =  (java.awt.geom.Point2D.Double) shape.getLines()[shape.getOmittedShapeIndex()].targetPoint().clone();
						} else if (linkShape instanceof AddReactant || linkShape instanceof AddProduct) {
							point = ((GLinkedCurveAndLine) linkShape).getLinkPoint();
						} else {
							GLinkedLine shape = (GLinkedLine) linkShape;
							point = ((java.awt.geom.Point2D.Double) shape.targetPoint().clone());
						}
					} else if (linkShape instanceof GLinkedLineComplex3) {
						GLinkedLineComplex3 shape = (GLinkedLineComplex3) linkShape;
						point = ((java.awt.geom.Point2D.Double) shape.getMidPoint().clone());
					} else if (linkShape instanceof GLogicGate) {
						GLogicGate shape = (GLogicGate) linkShape;
						point = ((java.awt.geom.Point2D.Double)shape.getHeaderPoint().getPosition().clone());
					}
					((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) point.x, (int) point.y);
				} catch (Exception e) {
					((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) x + ((int)(width / 2)),(int) y + ((int)(height / 2)) + 10);
				}
			}
		} else {
			((LayerMonoSpeciesShape) creatingGFramed.framedShape).setTargetPosition((int) x + ((int)(width / 2)),(int) y + ((int)(height / 2)) + 10);
		}
		
		
			
		// updateShape below reads the frame bounds as they stand after update().
		creatingGFramed.update();
		
		((LayerMonoSpeciesShape) creatingGFramed.framedShape).updateShape(creatingGFramed.getFrameBounds().x,
                                                                           creatingGFramed.getFrameBounds().y,
		                                                                   creatingGFramed.getFrameBounds().width,
		                                                                   creatingGFramed.getFrameBounds().height);

		
		// The change is announced before the repaint of the shape's bounds.
		structure.notifyChange(creatingGFramed, 0, null);
		structure.notifyRepaint(((LayerMonoSpeciesShape) creatingGFramed.framedShape).getRepaintBounds());
		
	}
	
	/**
	 * Moves the given rectangle inside the edit area, if it sticks out.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return the adjusted position
	 */
	public static Point2D adjustmentPosition(double x, double y, double width, double height) {
		// The edit area always starts at 0,0 and is shared through the singleton. Each axis is
		// corrected once, and the left or top edge wins. A box wider than the area ends up at a
		// negative x: with width 80, w=100 and x=10, x becomes -20.
		GMouseInterpreter interpreter = GMouseInterpreter.getInstance();
		Rectangle2D editSize = interpreter.getEditSize();
		// With no context the area is 0 by 0, so every box fails this test and is moved to -width,
		// -height.
		if (!editSize.contains(x, y, width, height)) {
			if (x < editSize.getX()) {
				x = editSize.getX();
			} else if (x + width > editSize.getMaxX()) {
				x = editSize.getMaxX() - width;
			} 
			if (y < editSize.getY()) {
				y = editSize.getY();
			}else if (y + height > editSize.getMaxY()) {
				y = editSize.getMaxY() - height;
			}
		}
		return new Point2D.Double(x, y);
	}
	
	/**
	 * Unlike the other overload, this one never returns a negative coordinate. A box larger than
	 * the document is pinned to 0. For document width 200: x=150, w=100 gives 100, and w=300 gives
	 * 0.
	 */
	public static Point2D adjustmentPosition(Dimension documentSize, double x, double y, double width, double height) {

		/*************************************************************************************
		 * Ｘ座標の補正
		 ************************************************************************************/
		if (x < 0) {
			x = 0;
		} else if (x + width > documentSize.getWidth()) {
			/***********************************************************************************
			 * このとき変更後のX+WIDTHが下限値より大きい場合は、下限値からX座標を差し引い
			 * たものをXから引きます。これにより画像は、はみ出去ないように移動されます。
			 **********************************************************************************/
			x = documentSize.getWidth() - width;
			if (x < 0) {
				x = 0;
			}
		}

		/*************************************************************************************
		 * Ｙ座標の補正
		 ************************************************************************************/
		if (y < 0) {
			y = 0;
		} else if (y + height > documentSize.getHeight()) {
			/**********************************************************************************
			 * このとき変更後のY+HEIGHTが下限値より大きい場合は、下限値からY座標を差し引い たものを
			 * Yから引きます。これにより画像は、はみ出去ないように移動されます。
			 *********************************************************************************/
			y = documentSize.getHeight() - height;
			if (y < 0) {
				y = 0;
			}
		}

		
		Point2D decidePoint = new Point2D.Double(x ,y);
		return decidePoint;
	}
	
	/**
	 * Tells whether the species of the alias may not be used by the given reaction shape.
	 * @param shape
	 * @param alias
	 * @return
	 */
	public static final boolean aliasCanNotBeUsedByReaction(GLinkedShape shape, SpeciesAlias alias)
    {
        boolean bCanNotBeUsed = true;
        boolean bUnknow = false;
        if(shape == null || alias == null) return false;
        Species species = alias.getOriginalSpecies();
        if(species == null) return false;
        boolean bBoundaryCondition = species.getBoundaryCondition();
        boolean bConstant = species.getConstant();
        if(!isModification(shape) && !bBoundaryCondition && bConstant) return true;
        if(!bBoundaryCondition && !bConstant)
        {
            SBModel sbmd = CelldUtil.getAimSBModel(species);
            if(SBModel.isSpeciesBeUsedAsVariableByRule(sbmd, species)) return true;
        }
        return false;
    }
	
	/**
	 * 
	 * @param ibox
	 * @param sBase
	 */
	public void setTooltipString(InformationBox ibox, SBase sBase) {
		// Null input leaves the previous tooltip in place.
		if (ibox == null || sBase == null)	return;
		
		this.tooltipString = PopupSettingDialog.getPopupString(sBase);
		
		String info = InformationBox.getLabel(ibox);
		
		// The label is escaped before it is wrapped in HTML.
		this.tooltipString = CelldUtil.getHtmlText("&nbsp;" +  StringTool.toEscape(info) + "&nbsp;");
	}

	// -----------------------------------------------------------------------------
	/**
	 * 指定要素(または複合体の子要素)の情報ボックスのうち、座標を含むものを取得。
	 * 
	 * @param gelementpat
	 * @param pointSnapedWithGrid_x
	 * @param pointSnapedWithGrid_y
	 * @return GElement または null
	 */
	public GElement getGelementForInformationBox(GElement gelementpat,
			double pointSnapedWithGrid_x, double pointSnapedWithGrid_y) {
		GElement gelement = null;
		// A null element yields null rather than an exception.
		if (gelementpat == null)
			return gelement;
		if (gelementpat instanceof jp.garsaza.celldesigner.CompartmentAlias) {

			jp.garsaza.celldesigner.CompartmentAlias compartment = (jp.garsaza.celldesigner.CompartmentAlias) gelementpat;
			// Boxes in the empty state are treated as absent and never hit.
			if (compartment.getInfoBox() != null
					&& InformationBox.isEmptyState(compartment.getInfoBox()
							.getStateString()) == false) {
				if (compartment.getInfoBox().inShape(pointSnapedWithGrid_x,
						pointSnapedWithGrid_y)) {
					gelement = compartment.getInfoBox();
					return gelement;
				}
			}

		} else if (gelementpat instanceof jp.garsaza.celldesigner.SpeciesAlias) {
			if (gelementpat instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
				jp.garsaza.celldesigner.ComplexSpeciesAlias complexSpeciesAlias = (jp.garsaza.celldesigner.ComplexSpeciesAlias) gelementpat;

				// Only views 0 and 2 expose the children's boxes; the complex's own box is still
				// checked below.
				if (complexSpeciesAlias.getCurrentView() == 0
						|| 2 == complexSpeciesAlias.getCurrentView()) { // for
																		// open
																		// and
																		// closed
					Vector child = complexSpeciesAlias.getAllTargetsInMe(false);
					if (child != null) {

						for (int c = 0; c < child.size(); c++) {
							// Non-species children are skipped here, unlike
							// getInformationBoxFromStructure, which casts every child.
							if (child.elementAt(c) instanceof SpeciesAlias) {
								SpeciesAlias childspeciesalias = (SpeciesAlias) child
										.elementAt(c);
								if (childspeciesalias.getInfoBox() != null
										&& InformationBox
												.isEmptyState(childspeciesalias
														.getInfoBox()
														.getStateString()) == false) {
									if (childspeciesalias.getInfoBox().inShape(
											pointSnapedWithGrid_x,
											pointSnapedWithGrid_y)) {
										gelement = childspeciesalias
												.getInfoBox();
										return gelement;
									}// end if
								}// end if
							}// end if
						}// end for
					}// end if
				}
			}// end if

			// A complex is also a SpeciesAlias, so after its children are checked it falls through
			// here. Children's boxes take precedence over the complex's own box.
			SpeciesAlias sp = (SpeciesAlias) gelementpat;
			if (sp.getInfoBox() != null
					&& InformationBox.isEmptyState(sp.getInfoBox()
							.getStateString()) == false) {
				if (sp.getInfoBox().inShape(pointSnapedWithGrid_x,
						pointSnapedWithGrid_y)) {
					gelement = sp.getInfoBox();
					return gelement;
				}// end if
			}// end if
		}// end if
		return gelement;
	}// end getGelementForInformationBox

	/**
	 * ストラクチャ直下にある情報ボックスを取得。<br>
	 * 
	 * @return 情報ボックス (null の場合あり)
	 */
	public InformationBox getInformationBoxFromStructure(
			double pointSnapedWithGrid_x, double pointSnapedWithGrid_y) {

		InformationBox informationBox = null;
		// The structure field must be set before this is called; a null structure throws
		// NullPointerException.
		Vector atoms = structure.getAtoms();
		if (atoms != null) { // 1)最初に、Atoms-ElementSpeciesAlias についてチェックする
			// Atoms are scanned from last to first, so when boxes overlap the one later in the
			// list wins. Every atom is cast to ElementSpeciesAlias, so any other type here throws
			// ClassCastException.
			for (int cnt = atoms.size() - 1; cnt >= 0; cnt--) {
				ElementSpeciesAlias elementSpeciesAlias = (ElementSpeciesAlias) atoms
						.elementAt(cnt);
				if (elementSpeciesAlias.getInfoBox() != null
						&& InformationBox.isEmptyState(elementSpeciesAlias
								.getInfoBox().getStateString()) == false) {
					if (elementSpeciesAlias.getInfoBox().inShape(
							pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
						GContainer container = elementSpeciesAlias
								.getContainer();
						// A box whose atom has no complex container is returned directly, with no
						// view check.
						if (container != null
								&& container instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
							Vector parentNodes = new Vector();
							parentNodes.add(container);
							structure
									.foundAllParentComplexNodes(
											(jp.garsaza.celldesigner.ComplexSpeciesAlias) container,
											parentNodes);
							// A child's box is hidden if any enclosing complex, the direct
							// container or any ancestor found by foundAllParentComplexNodes, has
							// view -1, 1 or 3. Only the count being zero matters; a hidden box
							// does not end the search.
							int tu = 0;
							for (int i = 0; i < parentNodes.size(); i++) {
								jp.garsaza.celldesigner.ComplexSpeciesAlias cmp = (jp.garsaza.celldesigner.ComplexSpeciesAlias) parentNodes
										.get(i);
								if (cmp.getCurrentView() == -1
										|| cmp.getCurrentView() == 1
										|| cmp.getCurrentView() == 3) {
									tu++;
								}
							}
							if (tu == 0) {
								informationBox = elementSpeciesAlias
										.getInfoBox();
								return informationBox;
							}
						} else {
							informationBox = elementSpeciesAlias.getInfoBox();
							return informationBox;
						}
					}// end if
				}// end if
			}// end for
		}// end

		// Top-level complexes are scanned front to back, unlike the atoms above. Inside one
		// complex, its children are checked before the complex's own box.
		Vector containabel = structure.getContainableAtoms();
		if (containabel != null) {// 一番上のAtoms-ComplexSpeciesAlias をチェックする
			for (int con = 0; con < containabel.size(); con++) {
				jp.garsaza.celldesigner.ComplexSpeciesAlias complexSpeciesAlias = (jp.garsaza.celldesigner.ComplexSpeciesAlias) containabel
						.elementAt(con);

				// MimicでないComplex内のElementをチェックする。
				if (complexSpeciesAlias.getCurrentView() == 0
						|| 2 == complexSpeciesAlias.getCurrentView()) { // for
																		// open
																		// and
																		// closed
					Vector vecchild = complexSpeciesAlias.getAllTargetsInMe(false);
					if (vecchild != null) {
						for (int c = 0; c < vecchild.size(); c++) {
							// Every child is cast to SpeciesAlias without a type check.
							SpeciesAlias childspeciesalias = (SpeciesAlias) vecchild
									.elementAt(c);
							if (childspeciesalias.getInfoBox() != null
									&& InformationBox
											.isEmptyState(childspeciesalias
													.getInfoBox()
													.getStateString()) == false) {
								if (childspeciesalias.getInfoBox().inShape(
										pointSnapedWithGrid_x,
										pointSnapedWithGrid_y)) {
									informationBox = childspeciesalias
											.getInfoBox();
									return informationBox;
								}// end if
							}// end if
						}// end for
					}// end if
				}
				// -------------------------------------------------------//
				// ここまでは、Mimicでない
				// -------------------------------------------------------//
				if (complexSpeciesAlias.getInfoBox() != null
						&& InformationBox.isEmptyState(complexSpeciesAlias
								.getInfoBox().getStateString()) == false) {

					if (complexSpeciesAlias.getInfoBox().inShape(
							pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
						// The same rule as for atoms applies: the box is returned only if no
						// enclosing complex has view -1, 1 or 3.
						GContainer container = complexSpeciesAlias
								.getContainer();
						if (container != null
								&& container instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
							Vector parentNodes = new Vector();
							parentNodes.add(container);
							structure
									.foundAllParentComplexNodes(
											(jp.garsaza.celldesigner.ComplexSpeciesAlias) container,
											parentNodes);
							int tu = 0;
							for (int i = 0; i < parentNodes.size(); i++) {
								jp.garsaza.celldesigner.ComplexSpeciesAlias cmp = (jp.garsaza.celldesigner.ComplexSpeciesAlias) parentNodes
										.get(i);
								if (cmp.getCurrentView() == -1
										|| cmp.getCurrentView() == 1
										|| cmp.getCurrentView() == 3) {
									tu++;
								}
							}
							if (tu == 0) {

								informationBox = complexSpeciesAlias
										.getInfoBox();
								return informationBox;
							}
						} else {
							informationBox = complexSpeciesAlias.getInfoBox();
							return informationBox;
						}
					}// end if
				}// end if
			}// end for
		}// end if

		// Compartments are checked last, so species boxes always win over an overlapping
		// compartment box. Non-compartment containers are skipped.
		Vector container = structure.getContainers();
		if (container != null) { // 次は、コンパートメントをチェックする
			int size = container.size();
			for (int i = 0; i < size; i++) {
				if (container.elementAt(i) instanceof jp.garsaza.celldesigner.CompartmentAlias) {
					jp.garsaza.celldesigner.CompartmentAlias compartmentAlias = (jp.garsaza.celldesigner.CompartmentAlias) container
							.elementAt(i);
					if (compartmentAlias.getInfoBox() != null
							&& InformationBox.isEmptyState(compartmentAlias
									.getInfoBox().getStateString()) == false) {
						if (compartmentAlias.getInfoBox().inShape(
								pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
							informationBox = compartmentAlias.getInfoBox();
							return informationBox;
						}// end if
					}// end if
				}// end if
			}// end for

		}// end if containers
		// Null when no visible, non-empty box contains the point.
		return informationBox;

	}// end getInformationBoxFromStructure

	/**
	 * 
	 * @param strSpeciesType
	 * @param strNamecreatingSpecies
	 * @param strIDcreatingProtein
	 * @param dTargetPoint_x
	 * @param dTargetPoint_y
	 * @return
	 */
	public GFramed creatSpecies(String strSpeciesType,
			String strNamecreatingSpecies, String strIDcreatingProtein,
			double dTargetPoint_x, double dTargetPoint_y) {

		GFramed creatingGFramed = (GFramed) factory.createObject("GENERIC"); // dammy
		if (SBFactory.isProtein(strSpeciesType)) {

			Protein creatingProtein = new Protein();
			creatingProtein.setName(strNamecreatingSpecies);
			creatingProtein.setType(strSpeciesType);
			creatingProtein.setId(strIDcreatingProtein);
			// The factory must return a SpeciesAlias whose shape is a MonoSpeciesShape for this
			// type, or the casts below throw ClassCastException.
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			// The frame takes the symbol's default size, so callers set only the position.
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setProtein(creatingProtein);
			// The property type is the fixed "PROTEIN" here, while the Protein object itself keeps
			// strSpeciesType. The other branches store strSpeciesType in both places.
			property.setType("PROTEIN");

		} else if (SBFactory.isGene(strSpeciesType)) {

			Gene creatingGene = new Gene();
			creatingGene.setName(strNamecreatingSpecies);
			creatingGene.setType(strSpeciesType);
			// strIDcreatingProtein is used as the id for every molecule type, not only proteins.
			creatingGene.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setGene(creatingGene);
			property.setType(strSpeciesType);

		} else if (SBFactory.isRNA(strSpeciesType)) {

			RNA creatingRNA = new RNA();
			creatingRNA.setName(strNamecreatingSpecies);
			creatingRNA.setType(strSpeciesType);
			creatingRNA.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setRNA(creatingRNA);
			property.setType(strSpeciesType);

		} else if (SBFactory.isAntiSenseRNA(strSpeciesType)) {
			AntiSenseRNA creatingARNA = new AntiSenseRNA();
			creatingARNA.setName(strNamecreatingSpecies);
			creatingARNA.setType(strSpeciesType);
			creatingARNA.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setAntiSenseRNA(creatingARNA);
			property.setType(strSpeciesType);

		} else {
			// Types that are none of the four get no molecule object; only the property's name and
			// type are set.
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setName(strNamecreatingSpecies);
			property.setType(strSpeciesType);

		}
		return creatingGFramed;
	}
}

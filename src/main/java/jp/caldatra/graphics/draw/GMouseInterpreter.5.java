package jp.caldatra.graphics.draw;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DimerFormation;
import jp.garsaza.celldesigner.symbol.reaction.Dissociation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Transport;
import jp.garsaza.celldesigner.symbol.reaction.Truncation;
import jp.garsaza.celldesigner.symbol.reaction.UnknownTransition;

public class GMouseInterpreter {
    private GStructure structure = null;
    private GElementFactory factory = null;

	private String currentType;

	private Rectangle2D.Double allArea;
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
    
    private class GLinkCreater {
    	private GLink creatingGLink; // 作成中のリンク(唯一)
    	private int linkTargetSize = 0;
    	private int linkedCnt = 0;
    	private Vector skips = new Vector();
    	private GLinkTarget onMouseTarget = null; // マウスが押された、あるいは現在 over されている GLinkTarget
    	private GLinkTarget selectedAsTarget = null; // mousePressed で 処理された後の GLinkTarget
    	private GLinkPositionInfo onMouseTargetLinkPosition = null;
    	private Vector connectingTargets = new Vector(); // mouseReleased で 接続が確定した GLinkTarget
    	private Vector connectingTargetsInfo = new Vector(); // 接続が確定した GLinkTarget の位置情報 (TargetInfo)
    	private boolean pressed = false;
    	private double mouseDownX, mouseDownY;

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
    }
}

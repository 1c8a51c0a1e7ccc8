package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;

/**
 * Draws internal links of one type: a first click on a node that may start a link, then a
 * click on a node that may end one. The start is shown highlighted in between; a click elsewhere
 * drops it.
 */
public class InternalLinkPlacer extends ShapePlacerByClick {
	private int type;
	/**
	 * The node chosen by the first click, null until then; it stays highlighted while set.
	 */
	private InternalOperationalVC startvc;

	public InternalLinkPlacer(CanvasVCImpl canvasvc, int type) {
		super(canvasvc);
		this.type = type;
	}

	public String getMainShapeModelClassName() {
		return InternalLinkModel.class.getName();
	}

	public Map getShapeMVCClassNamesMap() {
		HashMap map = new HashMap();
		map.put(getMainShapeModelClassName(), InternalLinkVC.class.getName());
		return map;
	}

	/**
	 * A node that may start a link when none is chosen yet, one that may end it afterwards.
	 */
	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		if (!(sourcevc instanceof InternalOperationalVC)) {
			return false;
		}
		InternalOperationalVC vc = (InternalOperationalVC) sourcevc;
		if (startvc == null) {
			return vc.canBeAStartPoint();
		}
		// A node cannot link to itself.
		return vc.canBeAEndPoint() && vc != startvc;
	}

	protected void clicked(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		// Any click that cannot continue the link drops the pending start.
		if (!isCreateShape(e, sourcevc, canvasx, canvasy)) {
			clearStart();
			return;
		}
		if (startvc == null) {
			startvc = (InternalOperationalVC) sourcevc;
			startvc.setHilited(true);
			return;
		}
		InternalOperationalModel start = (InternalOperationalModel) ((ShapeVCImpl) startvc).getModel();
		InternalOperationalModel end = (InternalOperationalModel) sourcevc.getModel();
		// Cleared before creating, so the highlight ends even when the pair is already linked.
		clearStart();
		// At most one link per start and end pair; clicking the same pair again adds nothing.
		if (!isLinked(start, end)) {
			// Zero offsets put both ends on the node centers.
			createLinkWhenLoaded(start, end, 0.0, 0.0, 0.0, 0.0);
			handlerAfterCreateShape();
		}
	}

	private boolean isLinked(InternalOperationalModel start, InternalOperationalModel end) {
		for (Iterator it = start.getOutputLinkSet().iterator(); it.hasNext();) {
			if (((LinkModelImpl) it.next()).getShapeOf(1) == end) {
				return true;
			}
		}
		return false;
	}

	private void clearStart() {
		if (startvc != null) {
			startvc.setHilited(false);
			startvc = null;
		}
	}

	/**
	 * Links start to end. Each end sits at its node's center plus the given offset.
	 */
	public LinkModelImpl createLinkWhenLoaded(InternalOperationalModel start, InternalOperationalModel end,
			double sdx, double sdy, double edx, double edy) {
		ShapeModelImpl s = (ShapeModelImpl) start;
		ShapeModelImpl t = (ShapeModelImpl) end;
		InternalLinkModel linkm = new InternalLinkModel(type);
		int x = (int) Math.round(s.getCenterX() + sdx);
		int y = (int) Math.round(s.getCenterY() + sdy);
		// w and h span from the start point to the end point and may be negative. End x 60 from
		// start x 100 gives w -40.
		int w = (int) Math.round(t.getCenterX() + edx) - x;
		int h = (int) Math.round(t.getCenterY() + edy) - y;
		linkm.initialize(canvasm, x, y, w, h, false);
		linkm.addLastShape(s, new SimpleAnchorImpl(0, 11, sdx, sdy));
		linkm.addLastShape(t, new SimpleAnchorImpl(0, 11, edx, edy));
		canvasm.addLast(linkm);
		// Registering on both nodes lets readInputs find the link and removeInParent undo it.
		start.addOutputLink(linkm);
		end.addInputLink(linkm);
		return linkm;
	}
}

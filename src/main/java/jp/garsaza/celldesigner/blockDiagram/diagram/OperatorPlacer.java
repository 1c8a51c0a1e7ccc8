package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;

/**
 * Places operators of one type inside the block. An operator is anchored to the block's center;
 * one that holds a number gets a value label above it, and when placed by a click the user is
 * asked for the number (cancelling removes the operator).
 */
public class OperatorPlacer extends ShapePlacerByClick {
	private int type;

	public OperatorPlacer(CanvasVCImpl canvasvc, int type) {
		super(canvasvc);
		this.type = type;
	}

	/**
	 * A click on the block's inside, away from its edges.
	 */
	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		BlockVC blockvc = ((CanvasVC) canvasvc).getBlockvc();
		// A click on empty canvas, with a null source, is allowed; the position test below
		// decides.
		if (sourcevc != null && sourcevc != blockvc) {
			return false;
		}
		BlockModel blockm = (BlockModel) blockvc.getModel();
		// Keeps 6 pixels off the block's frame: a block at x 100 with width 200 accepts x 107 to
		// 293.
		int margin = 6;
		return canvasx > blockm.getX() + margin && canvasx < blockm.getX() + blockm.getWidth() - margin
			&& canvasy > blockm.getY() + margin && canvasy < blockm.getY() + blockm.getHeight() - margin;
	}

	protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		return true;
	}

	protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc) {
		return anchorToTheTarget(shape, false, 0.0, 0.0, null, 0.0, 0.0, 0);
	}

	/**
	 * Returns null if shape is not an OperatorModel, otherwise the block. When loaded, the
	 * operator's offset from the block center and its value label's offset from the operator come
	 * from the caller; subType, when not 0, is a threshold's relational operator.
	 */
	protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, boolean loaded, double offsetX,
			double offsetY, String value, double valueOffsetX, double valueOffsetY, int subType) {
		if (!(shape instanceof OperatorModel)) {
			return null;
		}
		OperatorModel om = (OperatorModel) shape;
		BlockModel blockm = (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();

		// A new operator keeps the offset from the block center at which it was clicked.
		double dx = loaded ? offsetX : om.getCenterX() - blockm.getCenterX();
		double dy = loaded ? offsetY : om.getCenterY() - blockm.getCenterY();
		om.addLastShape(blockm, new SimpleAnchorImpl(0, 10, dx, dy));

		if (om instanceof OperatorThresholdModel && subType != 0) {
			((OperatorThresholdModel) om).setRelationalOperatorType(subType);
		}

		// Operators without a number are complete at once; the others are not marked placed here.
		if (!om.needsValue()) {
			om.setPlaced();
			return blockm;
		}
		OperatorValueModel ovm = new OperatorValueModel(om, false, loaded);
		int w = 20;
		int h = 14;
		// Label of 20 by 14, centered over the operator with a 1-pixel gap above it.
		ovm.initialize(canvasm, om.getCenterX() - w / 2, om.getY() - h - 1, w, h);
		om.setValueModel(ovm);
		canvasm.addLast(ovm);
		((OperatorValueVC) canvasvc.getFromShapeVCByModel(ovm)).setPlacer(this);
		if (value != null) {
			ovm.setName(value);
		}
		// For a 20-high operator, the label center sits 18 above the operator center.
		double vdx = loaded ? valueOffsetX : ovm.getCenterX() - om.getCenterX();
		double vdy = loaded ? valueOffsetY : ovm.getCenterY() - om.getCenterY();
		ovm.addLastShape(om, new SimpleAnchorImpl(0, 10, vdx, vdy));
		// the operator is of no use without its value
		ovm.addRemoveShape(om);
		return blockm;
	}

	public ShapeModelImpl createShape() {
		// Centers the default 20 by 20 operator on the click.
		OperatorModel om = createOperatorModel(placeX - OperatorModel.getDefaultWidthStatic() / 2,
				placeY - OperatorModel.getDefaultHeightStatic() / 2);
		return createShape(om);
	}

	/**
	 * Gives the operator's view this placer and a mover that keeps it inside the block.
	 */
	protected ShapeModelImpl createShape(OperatorModel om) {
		BlockModel blockm = (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();
		ShapeVCImpl vc = canvasvc.getFromShapeVCByModel(om);
		vc.setMover(new RestrictedInShapeMover(blockm, RestrictedInShapeMover.BOTH));
		((OperatorVC) vc).setPlacer(this);
		return om;
	}

	/**
	 * Puts a new operator of this placer's type at x, y, not yet anchored.
	 */
	public OperatorModel createOperatorModel(int x, int y) {
		// THRESHOLD gets its own subclass, which OperatorModel.operate casts to.
		OperatorModel om = type == OperatorModel.THRESHOLD ? new OperatorThresholdModel() : new OperatorModel(type);
		om.initialize(canvasm, x, y);
		canvasm.addLast(om);
		return om;
	}

	public String getMainShapeModelClassName() {
		return type == OperatorModel.THRESHOLD ? OperatorThresholdModel.class.getName()
			: OperatorModel.class.getName();
	}

	public Map getShapeMVCClassNamesMap() {
		HashMap map = new HashMap();
		// Both operator classes share one symbol view.
		map.put(OperatorModel.class.getName(), OperatorSymbolVC.class.getName());
		map.put(OperatorThresholdModel.class.getName(), OperatorSymbolVC.class.getName());
		map.put(OperatorValueModel.class.getName(), OperatorValueVC.class.getName());
		return map;
	}
}

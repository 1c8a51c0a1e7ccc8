package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ResidueState;

/**
 * Places residues of one type on the block's north edge. A residue gets a tail up to the halo's
 * north edge (external modifiers link to the tail) and a name label below it.
 */
public class ResiduePlacer extends ShapePlacerByClick {
	private int type;

	public ResiduePlacer(CanvasVCImpl canvasvc, int type) {
		super(canvasvc);
		this.type = type;
	}

	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		BlockVC blockvc = ((CanvasVC) canvasvc).getBlockvc();
		// Only a click on or near the block's north edge creates a residue.
		return blockvc.isOnTheEdge(canvasx, canvasy, BlockVC.NORTH, 6, 6);
	}

	protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		return true;
	}

	protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc) {
		// A residue placed by click has no state and is not loaded. Its offsets come from where it
		// was dropped, and it always gets a name label.
		return anchorToTheTarget(shape, null, false, 0.0, null, 0.0, 0.0);
	}

	/**
	 * Returns null if shape is not a ResidueModel, otherwise the block. A residue state makes the
	 * residue predefined (not removable, its name taken from the state). When loaded, offsetX is
	 * the residue's offset from the block's center and the name, when given, sits at its offset;
	 * a loaded residue without a name gets no label.
	 */
	public ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, ResidueState rs, boolean loaded,
			double offsetX, String name, double nameOffsetX, double nameOffsetY) {
		if (!(shape instanceof ResidueModel)) {
			return null;
		}
		ResidueModel rm = (ResidueModel) shape;
		BlockModel blockm = (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();
		HaloModel halom = (HaloModel) ((CanvasVC) canvasvc).getHalovc().getModel();

		rm.setCanvasModel((CanvasModel) canvasm);
		if (rs != null) {
			rm.setResidueState(rs);
		}

		// onto the north edge, within the block's width
		int cx = Math.max(blockm.getX(), Math.min(rm.getCenterX(), blockm.getX() + blockm.getWidth() - 1));
		// Clamps the center to x..x+width-1 on the block's top. With block x 100 and width 50, a
		// residue centered at 160 moves to 149. It is moved only when it is off the edge.
		if (cx != rm.getCenterX() || blockm.getY() != rm.getCenterY()) {
			rm.move(cx - rm.getCenterX(), blockm.getY() - rm.getCenterY());
		}
		// Offset from the block's center: block center 125 and residue center 140 give 15. A
		// loaded residue keeps its saved offset instead.
		double dx = loaded ? offsetX : rm.getCenterX() - blockm.getCenterX();
		rm.addLastShape(blockm, new SimpleAnchorImpl(1, 10, dx, 0.0));

		// the tail runs up from the residue to the halo's north edge
		EmptyAnchoredShapeModelImpl tailbasem = new EmptyAnchoredShapeModelImpl();
		tailbasem.initialize(canvasm);
		canvasm.addLast(tailbasem);
		SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(1, 10, 0.0, 0.0);
		xAnchor.initialize(rm);
		SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(1, 10, 0.0, 0.0);
		yAnchor.initialize(halom);
		tailbasem.addLastAnchor(new XYAnchorImpl(xAnchor, yAnchor));

		ResidueTailModel tailm = new ResidueTailModel();
		tailm.setHeadless(true);
		// The tail starts vertical, from the residue's center to the base's y.
		tailm.initialize(canvasm, rm.getCenterX(), rm.getCenterY(), 0,
				tailbasem.getCenterY() - rm.getCenterY(), false);
		// The residue must be shape 0, because ResidueTailModel.getResidueModel reads shape 0.
		tailm.addLastShape(rm, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		tailm.addLastShape(tailbasem, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		canvasm.addLast(tailm);

		ResidueWithTailModel rtm = new ResidueWithTailModel();
		rtm.initialize(canvasm);
		LinkedList shapes = new LinkedList();
		// The residue goes in first, so ResidueWithTailModel.getResidueModel finds it at once.
		shapes.addLast(rm);
		shapes.addLast(tailm);
		rtm.add(shapes);

		// A label is created for every residue placed by click, and for a loaded one only when a
		// name was saved.
		if (!loaded || name != null) {
			ResidueNameModel namem = new ResidueNameModel(rs != null, loaded);
			namem.setResidueModel(rm);
			int w = 20;
			int h = 12;
			// A 20 by 12 label centered under the residue, 1 pixel below its bottom. A residue
			// centered at x 140 puts the label at x 130.
			namem.initialize(canvasm, rm.getCenterX() - w / 2, rm.getY() + rm.getHeight() + 1, w, h);
			canvasm.addLast(namem);
			((ResidueNameVC) canvasvc.getFromShapeVCByModel(namem)).setPlacer(this);
			// A saved name wins over the state's title. Without either, the name is left unset.
			if (name != null) {
				namem.setName(name);
			} else if (rs != null) {
				namem.setName(rs.getTitle());
			}
			// Saved label offsets are used only for a loaded residue with a name. Otherwise the
			// offset is taken from where the label was just put.
			boolean useGiven = loaded && name != null;
			double ndx = useGiven ? nameOffsetX : namem.getCenterX() - rm.getCenterX();
			double ndy = useGiven ? nameOffsetY : namem.getCenterY() - rm.getCenterY();
			namem.addLastShape(rm, new SimpleAnchorImpl(0, 10, ndx, ndy));
			rm.setNameModel(namem);
		}

		rm.setRelatedModels(rtm, tailm, tailbasem);
		// Only a residue without a state may be renamed. ResidueNameDialogThread checks this
		// before asking.
		rm.setEditableForName(rs == null);
		if (rs != null) {
			rm.setRemovable(false);
		}
		// The block is returned as the target the residue is anchored to.
		return blockm;
	}

	public ShapeModelImpl createShape() {
		int w = ResidueModel.getDefaultWidthStatic();
		int h = ResidueModel.getDefaultHeightStatic();
		// placeX and placeY are the click point. Subtracting half the size centers the residue on
		// it.
		return createShape(createResidueModel(placeX - w / 2, placeY - h / 2, type));
	}

	/**
	 * Keeps the residue on the block's north edge when it is dragged.
	 */
	public ShapeModelImpl createShape(ResidueModel rm) {
		BlockModel blockm = (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();
		ShapeVCImpl vc = canvasvc.getFromShapeVCByModel(rm);
		vc.setMover(new RestrictedInShapeMover(blockm, RestrictedInShapeMover.HORIZONTAL));
		return rm;
	}

	/**
	 * Puts a residue of the given type at x, y, not yet anchored.
	 */
	public ResidueModel createResidueModel(int x, int y, int type) {
		ResidueModel rm = newResidueModel(type);
		rm.initialize(canvasm, x, y);
		canvasm.addLast(rm);
		return rm;
	}

	/**
	 * A type that matches no case becomes ResidueModelUnknown.
	 */
	private static ResidueModel newResidueModel(int type) {
		switch (type) {
		case ResidueModel.PHOSPHORYLATED:
			return new ResidueModelPhosphorylated();
		case ResidueModel.ACETYLATED:
			return new ResidueModelAcetylated();
		case ResidueModel.UBIQUITINATED:
			return new ResidueModelUbiquitinated();
		case ResidueModel.METHYLATED:
			return new ResidueModelMethylated();
		case ResidueModel.HYDROXYLATED:
			return new ResidueModelHydroxylated();
		case ResidueModel.EMPTY:
			return new ResidueModelEmpty();
		case ResidueModel.DONTCARE:
			return new ResidueModelDontCare();
		default:
			return new ResidueModelUnknown();
		}
	}

	public String getMainShapeModelClassName() {
		// Builds an instance only to read its class name.
		return newResidueModel(type).getClass().getName();
	}

	public Map getShapeMVCClassNamesMap() {
		HashMap map = new HashMap();
		// Every number in the range maps to some class, gaps included (those go to
		// ResidueModelUnknown). All residue classes are drawn by ResidueVC.
		for (int t = ResidueModel.PHOSPHORYLATED; t <= ResidueModel.UNKNOWN; t++) {
			map.put(newResidueModel(t).getClass().getName(), ResidueVC.class.getName());
		}
		map.put(ResidueTailModel.class.getName(), ResidueTailVC.class.getName());
		map.put(ResidueWithTailModel.class.getName(), ResidueWithTailVC.class.getName());
		map.put(ResidueNameModel.class.getName(), ResidueNameVC.class.getName());
		// The tail base needs a view class too.
		map.put(EmptyAnchoredShapeModelImpl.class.getName(), EmptyAnchoredShapeVCImpl.class.getName());
		return map;
	}
}

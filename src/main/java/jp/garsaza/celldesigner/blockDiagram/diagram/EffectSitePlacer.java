package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyLinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.NameVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinActivity;

/**
 * Places effect sites on the block's south edge. Each site gets a corner point straight below
 * it, a line down to the corner and its name beside the corner; the corners of several sites
 * sit at different heights so that their names do not overlap.
 */
public class EffectSitePlacer extends ShapePlacerByClick {
	/** how far below the block a clicked site's corner goes */
	private static final int CORNER_DEPTH = 16;

	public EffectSitePlacer(CanvasVCImpl canvasvc) {
		super(canvasvc);
	}

	/**
	 * Only clicks on the block's south edge, within the tolerance given here, place a site.
	 */
	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		BlockVC blockvc = ((CanvasVC) canvasvc).getBlockvc();
		return blockvc.isOnTheEdge(canvasx, canvasy, BlockVC.SOUTH, 6, 6);
	}

	protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		return true;
	}

	/**
	 * Anything but a site is left unanchored (null). The new site's corner goes CORNER_DEPTH below
	 * the block: block y 50 and height 80 give a corner y of 146.
	 */
	protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc) {
		if (!(shape instanceof EffectSiteModel)) {
			return null;
		}
		BlockModel blockm = getBlockModel();
		int cornerY = blockm.getY() + blockm.getHeight() + CORNER_DEPTH;
		buildAround((EffectSiteModel) shape, cornerY, null, false, 0.0, 0.0, null, 0.0, 0.0);
		return blockm;
	}

	/**
	 * Creates a site whose center is at x on the block's south edge and its corner at height y,
	 * and returns the link from the site (shape 0) to the corner. The activity, when given, makes
	 * the site predefined and names it. When loaded, offsetX is the site's offset from the block
	 * center, offsetY the corner's offset from the block's south edge, and a given name sits at
	 * its offset from the corner.
	 */
	public LinkModelImpl createLink(int x, int y, ProteinActivity pa, boolean loaded, double offsetX,
			double offsetY, String name, double nameOffsetX, double nameOffsetY) {
		BlockModel blockm = getBlockModel();
		int w = EffectSiteModel.getDefaultWidthStatic();
		int h = EffectSiteModel.getDefaultHeightStatic();
		EffectSiteModel esm = new EffectSiteModel();
		// Centers the site on x and on the south edge. At 16 by 16, the top-left is at x - 8 and
		// south - 8.
		esm.initialize(canvasm, x - w / 2, blockm.getY() + blockm.getHeight() - h / 2);
		// The site goes on the canvas before createShape, which looks up the site's view by its
		// model.
		canvasm.addLast(esm);
		createShape(esm);
		return buildAround(esm, y, pa, loaded, offsetX, offsetY, name, nameOffsetX, nameOffsetY);
	}

	private EffectSiteInvisibleLinkModel buildAround(EffectSiteModel esm, int cornerY, ProteinActivity pa,
			boolean loaded, double offsetX, double offsetY, String name, double nameOffsetX, double nameOffsetY) {
		BlockModel blockm = getBlockModel();
		esm.setProteinActivity(pa);

		// onto the south edge, within the block's width
		int southY = blockm.getY() + blockm.getHeight();
		// Clamps the center into the block's width. With block x 100 and width 200 it stays in
		// 100..299, so a site at 350 moves to 299.
		int cx = Math.max(blockm.getX(), Math.min(esm.getCenterX(), blockm.getX() + blockm.getWidth() - 1));
		if (cx != esm.getCenterX() || southY != esm.getCenterY()) {
			esm.move(cx - esm.getCenterX(), southY - esm.getCenterY());
		}
		// The site's x is kept as an offset from the block center: center 200 and a site at 250
		// give 50.
		double dx = loaded ? offsetX : esm.getCenterX() - blockm.getCenterX();
		esm.addLastShape(blockm, new SimpleAnchorImpl(2, 10, dx, 0.0));

		// the corner: x of the site, y below the block's south edge
		EmptyAnchoredShapeModelImpl cornerm = new EmptyAnchoredShapeModelImpl();
		cornerm.initialize(canvasm, esm.getCenterX(), cornerY);
		canvasm.addLast(cornerm);
		// x follows the site and y stays a fixed distance below the south edge, so sliding the
		// site along the edge carries the corner with it.
		SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(0, 10, 0.0, 0.0);
		xAnchor.initialize(esm);
		SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(2, 10, 0.0, loaded ? offsetY : cornerY - southY);
		yAnchor.initialize(blockm);
		cornerm.addLastAnchor(new XYAnchorImpl(xAnchor, yAnchor));

		// the name, right of the corner
		ExternalNameForEffectSiteModel namem = new ExternalNameForEffectSiteModel(pa != null, loaded);
		namem.setCornerModel(cornerm);
		// Vertically centered on the corner (14 high, 7 above it) and 3 to its right. With width
		// 40, its center is 23 right of the corner; that offset is kept unless a loaded one is
		// used.
		namem.initialize(canvasm, cornerm.getCenterX() + 3, cornerm.getCenterY() - 7, 40, 14);
		canvasm.addLast(namem);
		if (name != null) {
			namem.setName(name);
		} else if (pa != null) {
			namem.setName(pa.getTitle());
		} else {
			namem.setDefaultName("name");
		}
		boolean useGiven = loaded && name != null;
		double ndx = useGiven ? nameOffsetX : namem.getCenterX() - cornerm.getCenterX();
		double ndy = useGiven ? nameOffsetY : namem.getCenterY() - cornerm.getCenterY();
		namem.addLastShape(cornerm, new SimpleAnchorImpl(0, 10, ndx, ndy));

		// the site's link to its corner, and the line that shows it
		EffectSiteInvisibleLinkModel linkm = new EffectSiteInvisibleLinkModel();
		linkm.initialize(canvasm, esm.getCenterX(), esm.getCenterY(), 0,
				cornerm.getCenterY() - esm.getCenterY(), false);
		linkm.addLastShape(esm, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		linkm.addLastShape(cornerm, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		canvasm.addLast(linkm);
		LinkModelImpl linem = new LinkModelImpl();
		linem.setHeadless(true);
		linem.initialize(canvasm, esm.getCenterX(), esm.getCenterY(), 0,
				cornerm.getCenterY() - esm.getCenterY(), false);
		linem.addLastShape(esm, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		linem.addLastShape(cornerm, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		canvasm.addLast(linem);

		EffectSiteWithLinkModel groupm = new EffectSiteWithLinkModel();
		groupm.initialize(canvasm);
		LinkedList shapes = new LinkedList();
		shapes.addLast(esm);
		shapes.addLast(linkm);
		shapes.addLast(linem);
		groupm.add(shapes);
		namem.addRemoveShape(groupm);
		namem.addRemoveShape(cornerm);

		esm.setRelatedModels(linkm, namem, groupm, cornerm);
		// setRemovable covers the site, link, name, group and corner but not linem, so the line is
		// fixed on its own.
		if (pa != null) {
			esm.setRemovable(false);
			linem.setDirectRemovable(false);
		}
		return linkm;
	}

	/**
	 * Keeps the site on the block's south edge when it is dragged.
	 */
	protected ShapeModelImpl createShape(EffectSiteModel esm) {
		// The mover keeps a dragged site moving horizontally, within the block.
		ShapeVCImpl vc = canvasvc.getFromShapeVCByModel(esm);
		vc.setMover(new RestrictedInShapeMover(getBlockModel(), RestrictedInShapeMover.HORIZONTAL));
		return esm;
	}

	public ShapeModelImpl createShape() {
		return createShape((EffectSiteModel) super.createShape());
	}

	private BlockModel getBlockModel() {
		return (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();
	}

	public String getMainShapeModelClassName() {
		return EffectSiteModel.class.getName();
	}

	public Map getShapeMVCClassNamesMap() {
		HashMap map = new HashMap();
		map.put(getMainShapeModelClassName(), EffectSiteVC.class.getName());
		map.put(EffectSiteWithLinkModel.class.getName(), EffectSiteWithLinkVC.class.getName());
		map.put(EffectSiteInvisibleLinkModel.class.getName(), EmptyLinkVCImpl.class.getName());
		map.put(LinkModelImpl.class.getName(), LinkVCImpl.class.getName());
		map.put(EmptyAnchoredShapeModelImpl.class.getName(), EmptyAnchoredShapeVCImpl.class.getName());
		map.put(ExternalNameForEffectSiteModel.class.getName(), NameVCImpl.class.getName());
		return map;
	}
}

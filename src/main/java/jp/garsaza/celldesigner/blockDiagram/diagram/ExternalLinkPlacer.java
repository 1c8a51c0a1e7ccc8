package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;

/**
 * Draws external links of one type (1 activation, 2 possible activation, 3 inhibition) from an
 * external modifier's name to residues. A click on a residue's tail links it at that height: to
 * the name whose row is there, or to a new name.
 */
public class ExternalLinkPlacer extends ShapePlacerByClick {
	/** how close in y a click must be to a name's row to link to that name */
	private static final int ROW_TOLERANCE = 5;

	private int type;

	public ExternalLinkPlacer(CanvasVCImpl canvasvc, int type) {
		super(canvasvc);
		this.type = type;
	}

	/**
	 * A click on a residue's tail, above the block.
	 */
	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		if (!(sourcevc instanceof ResidueTailVC)) {
			return false;
		}
		BlockModel blockm = (BlockModel) ((CanvasVC) canvasvc).getBlockvc().getModel();
		// The click must be higher than the block's top by half a residue height. With block y 100
		// and residue height 16, y must be below 92.
		return canvasy < blockm.getY() - ResidueModel.getDefaultHeightStatic() / 2;
	}

	protected void clicked(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		// isCreateShape is checked again here, since this placer handles the click itself.
		if (!isCreateShape(e, sourcevc, canvasx, canvasy)) {
			return;
		}
		ResidueTailModel tailm = (ResidueTailModel) sourcevc.getModel();
		ExternalNameForResidueModel namem = findNameAt(canvasy);
		// One link per name and residue, so a second click on the same row and tail does nothing.
		if (namem != null && namem.isLinkedTo(tailm.getResidueModel())) {
			return;
		}
		createLink(namem, false, tailm, canvasy, false, false, 0.0, null, 0.0, 0.0);
		handlerAfterCreateShape();
	}

	private ExternalNameForResidueModel findNameAt(int y) {
		for (Iterator it = canvasm.getShapesIterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof ExternalNameForResidueModel) {
				ExternalNameForResidueModel namem = (ExternalNameForResidueModel) obj;
				// The first name whose base is within 5 of the click wins: a base at y 120 takes
				// clicks from 115 to 125.
				if (Math.abs(namem.getBasemOnHaloWest().getCenterY() - y) <= ROW_TOLERANCE) {
					return namem;
				}
			}
		}
		return null;
	}

	/**
	 * Links the name to the residue of tailm and returns the link. With namem null, a new name is
	 * made at height y with its base on the halo's west edge; its height is kept as an offset from
	 * the center of the halo's north-west link (offsetY when loaded), and a given name sits at its
	 * offset from the base when loaded. predefinedOfNamem marks a name from the process diagram,
	 * predefine a link from it.
	 */
	public LinkModelImpl createLink(ExternalNameForResidueModel namem, boolean predefinedOfNamem,
			ResidueTailModel tailm, int y, boolean predefine, boolean loaded, double offsetY, String name,
			double nameOffsetX, double nameOffsetY) {
		if (namem == null) {
			namem = createName(predefinedOfNamem, y, loaded, offsetY, name, nameOffsetX, nameOffsetY);
		}
		EmptyAnchoredShapeModelImpl basem = namem.getBasemOnHaloWest();
		ResidueModel rm = tailm.getResidueModel();

		// the circle: x of the tail, y of the name's row
		ExternalCircleModel circlem = new ExternalCircleModel(type);
		// 8 by 8, centered on the tail's x and on the name's row.
		circlem.initialize(canvasm, tailm.getCenterX() - 4, basem.getCenterY() - 4);
		canvasm.addLast(circlem);
		// x follows the tail and y follows the name's base, so the circle stays where both meet.
		SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(0, 10, 0.0, 0.0);
		xAnchor.initialize(tailm);
		SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(0, 10, 0.0, 0.0);
		yAnchor.initialize(basem);
		circlem.addLastAnchor(new XYAnchorImpl(xAnchor, yAnchor));

		ExternalLinkModel linkm = new ExternalLinkModel();
		linkm.setHeadless(true);
		linkm.setNameModel(namem);
		// A horizontal link of height 0, from the base to the circle's center.
		linkm.initialize(canvasm, basem.getCenterX(), basem.getCenterY(),
				circlem.getCenterX() - basem.getCenterX(), 0, false);
		linkm.addLastShape(basem, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		linkm.addLastShape(circlem, new SimpleAnchorImpl(0, 11, 0.0, 0.0));
		canvasm.addLast(linkm);

		// The group's constructor already keeps a predefined group from direct removal. The link
		// and circle are fixed on their own as well.
		ExternalLinkWithCircleModel linkgm = new ExternalLinkWithCircleModel(type, predefine);
		linkgm.initialize(canvasm);
		LinkedList shapes = new LinkedList();
		shapes.addLast(linkm);
		shapes.addLast(circlem);
		linkgm.add(shapes);
		if (predefine) {
			linkm.setDirectRemovable(false);
			circlem.setDirectRemovable(false);
		}
		// The name observes the group, so removing the group drops this entry.
		namem.addExternalLink(rm, linkgm);
		((CanvasModel) canvasm).setEdited();
		return linkm;
	}

	private ExternalNameForResidueModel createName(boolean predefined, int y, boolean loaded, double offsetY,
			String name, double nameOffsetX, double nameOffsetY) {
		HaloModel halom = (HaloModel) ((CanvasVC) canvasvc).getHalovc().getModel();
		LinkModelImpl hnwem = (LinkModelImpl) ((CanvasVC) canvasvc).getHaloNorthWestvc().getModel();

		EmptyAnchoredShapeModelImpl basem = new EmptyAnchoredShapeModelImpl();
		basem.initialize(canvasm, halom.getX(), y);
		canvasm.addLast(basem);
		SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(4, 10, 0.0, 0.0);
		xAnchor.initialize(halom);
		// The base's height is kept relative to the halo's north-west link: a link center of 40
		// and y 120 give 80.
		SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(0, 10, 0.0, loaded ? offsetY : y - hnwem.getCenterY());
		yAnchor.initialize(hnwem);
		basem.addLastAnchor(new XYAnchorImpl(xAnchor, yAnchor));

		ExternalNameForResidueModel namem = new ExternalNameForResidueModel(predefined, loaded);
		namem.setBasemOnHaloWest(basem);
		int w = 50;
		int h = 14;
		// 50 by 14, ending 2 left of the base and centered on its row, so its center is 27 left of
		// the base.
		namem.initialize(canvasm, basem.getCenterX() - 2 - w, basem.getCenterY() - h / 2, w, h);
		canvasm.addLast(namem);
		if (name != null) {
			namem.setName(name);
		} else {
			namem.setDefaultName("name");
		}
		boolean useGiven = loaded && name != null;
		double ndx = useGiven ? nameOffsetX : namem.getCenterX() - basem.getCenterX();
		double ndy = useGiven ? nameOffsetY : namem.getCenterY() - basem.getCenterY();
		namem.addLastShape(basem, new SimpleAnchorImpl(0, 10, ndx, ndy));
		namem.addRemoveShape(basem);
		if (predefined) {
			namem.setDirectRemovable(false);
		}
		return namem;
	}

	public String getMainShapeModelClassName() {
		return ExternalLinkModel.class.getName();
	}

	public Map getShapeMVCClassNamesMap() {
		HashMap map = new HashMap();
		map.put(getMainShapeModelClassName(), LinkVCImpl.class.getName());
		map.put(ExternalCircleModel.class.getName(), ExternalCircleVC.class.getName());
		map.put(ExternalLinkWithCircleModel.class.getName(), CompositeShapeVCImpl.class.getName());
		map.put(ExternalNameForResidueModel.class.getName(), ExternalNameForResidueVC.class.getName());
		map.put(EmptyAnchoredShapeModelImpl.class.getName(), EmptyAnchoredShapeVCImpl.class.getName());
		return map;
	}
}

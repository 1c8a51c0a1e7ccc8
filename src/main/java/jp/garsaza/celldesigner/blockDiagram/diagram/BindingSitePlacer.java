package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.bridelio.star.gui.gef.swing.AnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;

/**
 * Places a binding site by clicking the block edge, then builds the tail base, tail link, name
 * label and group around it.
 */
public class BindingSitePlacer extends ShapePlacerByClick {
	public BindingSitePlacer(CanvasVCImpl canvasvc) {
		super(canvasvc);
	}
	
	
	/**
	 * The tolerances 4, 6 and 6 are interpreted by BlockVC.isOnTheEdge.
	 */
	protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc,
			int canvasx, int canvasy) {
		BlockVC blockvc = ((CanvasVC) canvasvc).getBlockvc();
		return blockvc.isOnTheEdge(canvasx, canvasy, 4, 6, 6);
	}
	
	protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy) {
		return true;
	}
	
	/**
	 * Interactive path: there is no protein state and nothing loaded, so all offsets come from the
	 * current geometry and the name is the default.
	 */
	protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc) {
		return anchorToTheTarget( shape, null, false, 0.0, null, 0.0, 0.0);
	}
	
	/**
	 * Returns null if the shape is not a BindingSiteModel. Otherwise returns the block, which
	 * becomes the parent of the new shapes. When loaded, offsetY replaces the computed offset to
	 * the block. A non-null name uses nameOffsetX and nameOffsetY for the label.
	 */
	protected ShapeModelImpl  anchorToTheTarget
	(ShapeModelImpl shape, ProteinState ps, boolean loaded, double offsetY, String name, double nameOffsetX, double nameOffsetY){
		
		//--------------------------------------------
		//Get some information about the target block 
		//--------------------------------------------
		ShapeVCImpl blockvc = ((CanvasVC) canvasvc).getBlockvc();
		BlockModel blockm = (BlockModel) blockvc.getModel();
		
		ShapeVCImpl halovc = ((CanvasVC) canvasvc).getHalovc();
		HaloModel halom = (HaloModel)halovc.getModel();

		ShapeVCImpl hwevc = ((CanvasVC) canvasvc).getHaloWestEdgevc();
		HaloWestEdgeModel hwem = (HaloWestEdgeModel)hwevc.getModel();

		//---------------------------------------
		//  BindingSiteModel  and its link
		//---------------------------------------		

		//Check this shape
		if(!(shape instanceof BindingSiteModel))
			return null;
		
		BindingSiteModel bsm = (BindingSiteModel)shape;
		//set protein if exists
		if(null != ps){
			bsm.setProteinState(ps);
			CanvasModel cm = (CanvasModel)canvasvc.getModel();
			bsm.setCanvasModel(cm);
		}
		
		//create an empty shape, and use its anchor points to make binding site and proper name linked 
		//with common coordinate data. 
		EmptyAnchoredShapeModelImpl tailbasem = new EmptyAnchoredShapeModelImpl();
		tailbasem.initialize(canvasm);
		canvasm.addLast(tailbasem);
		
		//if Y of the bindingSite model is out of range of blockm, y1 will be new Y, else, y1 will be 
		//same as original Y.
		int cx = bsm.getCenterX();
		int cy = bsm.getCenterY();
		int y1 = calcTheNearestYCoordOnTheBlock(((CanvasVC)canvasvc).getBlockvc(), cy);
		// Snaps the site's center to the block's x and into its vertical range. Example: block y
		// 100 and height 50 with center y 170 gives y1 149 and dy -21.
		if(cy != y1 || cx != blockm.getX()) {
			int dx = blockm.getX() - cx;
			int dy = y1 - cy;
			bsm.move(dx, dy);
			//move the shape to on the edge.
			cy = y1;
			cx = blockm.getX();
		}
		
		//anchoring to the block
		int targetCy = blockm.getCenterY();
		double dx = 0.0; 
		double dy = loaded ? offsetY : cy - targetCy;
		AnchorImpl anchor = new SimpleAnchorImpl(4, 10, dx, dy);
		anchor.initialize(blockm);
		bsm.addLastAnchor(anchor);
		
		// When loaded, the stored offset decides the position, so cy is read again after placing
		// the site from its anchor.
		if(loaded){
			bsm.setLocationByShape(blockm);
			cy = bsm.getCenterY();
		}
		
		
		//Setup tailbasem to make origin of both the binding site's tail and its name
		int anchorDx = 0;
		int anchorDy = 0;
		SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(4, 10, anchorDx, anchorDy);
		yAnchor.initialize(bsm);

		anchorDx = 0;
		anchorDy = cy - halom.getCenterY();
		SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(4, 10, anchorDx, anchorDy);
		xAnchor.initialize(halom);

		// xAnchor is on the halo and yAnchor on the binding site, so the tail base follows both.
		XYAnchorImpl xyAnchor = new XYAnchorImpl(xAnchor, yAnchor);
		
		tailbasem.addLastAnchor(xyAnchor);
		
		
		
		//namem is put just left of hwem, vertically centered on y1
		int x, y, w, h;
		ExternalNameForBidingSiteModel namem = new ExternalNameForBidingSiteModel(ps != null, loaded);
		x = hwem.getX();
		y = y1;
		w = 50;
		h = 14;
		x = x - w;
		y = y - h/2;
		namem.initialize(canvasm, x, y, w, h);
		canvasm.addLast(namem);
		
		// Name precedence: the explicit name, then the protein's name, then the default "name".
		if(null != name) {
			namem.setName(name);
		} else if(null != ps) {
			namem.setName(ps.getProtein().getName());
		}else {
			String defaultName = "name";
			namem.setDefaultName(defaultName);
		}
		
		//make namem anchored with the tail base
		double nameDx = name != null ? nameOffsetX : namem.getCenterX() - tailbasem.getCenterX();
		double nameDy = name != null ? nameOffsetY :  namem.getCenterY() - tailbasem.getCenterY();
		AnchorImpl nameAnchor = new SimpleAnchorImpl(0, 10, nameDx, nameDy);
		namem.addLastShape(tailbasem, nameAnchor);
		if(null != name){
			namem.setLocationByShape(tailbasem);
		}

		
		
		//Put a link between the tail base and the BindingSite shape.
		BindingSiteLinkModel tailm = new BindingSiteLinkModel();
		tailm.setHeadless(true); 
		
		//if very close, the width might be 0 or a negative value.
		int tailY = bsm.getCenterY();
		int tailX = halom.getX();
		int tailH = 0;
		// Example: halo x 20, block x 100 and site width 16 give a width of 72.
		int tailW = blockm.getX() - tailX - bsm.getWidth()/2;
		tailm.initialize(canvasm, tailX, tailY, tailW, tailH, false);
		tailm.addLastShape(tailbasem, new SimpleAnchorImpl(0, 11));
		tailm.addLastShape(bsm, new SimpleAnchorImpl(4, 11));
		canvasm.addLast(tailm);

		//Make tailm and bsm one logical unit.
		BindingSiteWithLinkModel bswlm = new BindingSiteWithLinkModel();
		bswlm.initialize(canvasm);
		LinkedList shapes = new LinkedList();
		shapes.addLast(bsm);
		shapes.addLast(tailm);
		bswlm.add(shapes);
		namem.addRemoveShape(bswlm);
		namem.addRemoveShape(tailbasem);

		bsm.setRelatedModels(tailm, namem, bswlm); 

		// Must come after setRelatedModels, because setRemovable also locks the link, the name and
		// the group.
		if(null != ps)
			bsm.setRemovable(false);
		
		return blockm; //this line decides the hierarchy of these shapes.
	}
	
	
	public ShapeModelImpl createShape() {
		return createShape(null);
	}
	/**
	 * Reuses the given model, or creates one. Either way its mover keeps it restricted to the
	 * block.
	 */
	protected ShapeModelImpl createShape(BindingSiteModel bsm) {
		ShapeVCImpl blockvc = ((CanvasVC) canvasvc).getBlockvc();
		BlockModel blockm = (BlockModel) blockvc.getModel();
		if(bsm == null) 
			bsm = (BindingSiteModel)super.createShape();
		ShapeVCImpl vc = canvasvc.getFromShapeVCByModel(bsm);
		vc.setMover(new RestrictedInShapeMover(blockm, 2));
		return bsm;
	}
	
	/**
	 * Clamps y to the range yb through yb + hb - 1; the upper bound is the block's last pixel row.
	 */
	protected static int calcTheNearestYCoordOnTheBlock
	(ShapeVCImpl blockvc, int y) {
		BlockModel blockm = (BlockModel) blockvc.getModel();
		int yb = blockm.getY();
		int hb = blockm.getHeight();
		if(y < yb) {
			y = yb;
		} else if(y > yb + hb - 1) {
			y = yb + hb - 1;
		}
		return y;
	}


	public String getMainShapeModelClassName(){
		return BindingSiteModel.class.getName(); 
		
	}
	/**
	 * Maps the model class to the view class for every shape this placer creates. A new shape type
	 * needs an entry here.
	 */
	public Map getShapeMVCClassNamesMap(){
		HashMap map = new HashMap();
		map.put(getMainShapeModelClassName(), BindingSiteVC.class.getName());
		map.put(BindingSiteWithLinkModel.class.getName(), BindingSiteWithLinkVC.class.getName());
		map.put(EmptyAnchoredShapeModelImpl.class.getName(), EmptyAnchoredShapeVCImpl.class.getName());
		map.put(BindingSiteLinkModel.class.getName(), BindingSiteLinkVC.class.getName());
		map.put(ExternalNameForBidingSiteModel.class.getName(), ExternalNameForBidingSiteVC.class.getName());
		return map;
	}
	

	/**
	 * Creates a bare site at x,y; no anchor, link or name is built here.
	 */
	public BindingSiteModel createBindingSiteModel(int x, int y){
		BindingSiteModel bsm = new BindingSiteModel();
		bsm.initialize(canvasm, x, y);
		canvasm.addLast(bsm);
		return bsm;
	}

}

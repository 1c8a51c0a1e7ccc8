/*
 * Places a degradation triangle on the block's east side with a mouse click and builds the shapes
 * that go with it. The first part is an invisible tail base, anchored to the halo and to the
 * triangle. Next comes a degrade symbol near the halo's east edge that carries the tail base. Then
 * a tail link runs from the triangle to the tail base, and a composite groups the triangle with
 * its tail. createShape ties the triangle to the block, the anchoring step builds the rest, and
 * afterward the pointer button is clicked.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;

import jp.co.bridelio.star.gui.gef.swing.AnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CanvasVCImpl;
import jp.co.bridelio.star.gui.gef.swing.CompositeShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.CompositeShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.EmptyAnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapePlacerByClick;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleAnchorImpl;
import jp.co.bridelio.star.gui.gef.swing.SwingVCImpl;
import jp.co.bridelio.star.gui.gef.swing.XYAnchorImpl;

public class DegradePlacer
  extends ShapePlacerByClick{

  /**
   * May be null; in that case nothing is clicked after a shape is placed.
   */
  private AbstractButton pointerButton;

  public DegradePlacer(CanvasVCImpl canvasvc, AbstractButton pointerButton){
    super(canvasvc);
    this.pointerButton = pointerButton;
  }

  /**
   * A click creates a triangle only within 6 pixels of the block's east side in each direction.
   */
  protected boolean isCreateShape(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy){
    BlockVC blockvc = ((CanvasVC)canvasvc).getBlockvc();
    return blockvc.isOnTheEdge(canvasx, canvasy, BlockVC.EAST, 6, 6);
  }

  /**
   * Every created triangle goes through anchorToTheTarget.
   */
  protected boolean isCreateShapeWithAnchoring(MouseEvent e, SwingVCImpl sourcevc, int canvasx, int canvasy){
    return true;
  }

  /**
   * Interactive path: there is no protein activity list and loaded is false, so all positions come
   * from the click instead of saved offsets.
   */
  protected ShapeModelImpl anchorToTheTarget(ShapeModelImpl shape, SwingVCImpl sourcevc){
    return anchorToTheTarget(shape, null, false, 0.0, 0, 0, 0.0, 0.0);
  }

  /**
   * Returns the block model, or null if shape is not a DegradeTriangleModel. When loaded is true,
   * dtmOffsetY, the degrade shape size and its offsets replace the computed values, so saved
   * layouts come back as stored.
   */
  protected ShapeModelImpl anchorToTheTarget(
    ShapeModelImpl shape, List dList, boolean loaded, double dtmOffsetY, int dsmWidth, int dsmHeight, double dsmOffsetX, double dsmOffsetY
  ){
    ShapeVCImpl blockvc = ((CanvasVC)canvasvc).getBlockvc();
    BlockModel blockm = (BlockModel)blockvc.getModel();
    ShapeVCImpl halovc = ((CanvasVC)canvasvc).getHalovc();
    HaloModel halom = (HaloModel)halovc.getModel();
    ShapeVCImpl heevc = ((CanvasVC)canvasvc).getHaloEastEdgevc();
    HaloEastEdgeModel heem = (HaloEastEdgeModel)heevc.getModel();
    if(!(shape instanceof DegradeTriangleModel)){
      return null;
    }
    DegradeTriangleModel dtm = (DegradeTriangleModel)shape;
    // A non-null, non-empty list makes the triangle predefined, which is tested at the end.
    dtm.setProteinActivityList(dList);
    //
    // tail base
    //
    AnchoredShapeModelImpl tailbasem = new EmptyAnchoredShapeModelImpl();
    {
      tailbasem.initialize(canvasm);
      canvasm.addLast(tailbasem);
    }
    //
    // MainShape vs Block
    //
    int cx = shape.getCenterX();
    int cy = shape.getCenterY();
    // Snaps the triangle onto the block's last pixel column. For example, with block x=50 and
    // width 100 the column is 149, so a centre at x=145 moves right by 4, and y moves to the
    // nearest coordinate that BindingSitePlacer computes.
    int y1 = BindingSitePlacer.calcTheNearestYCoordOnTheBlock(((CanvasVC)canvasvc).getBlockvc(), cy);
    int xOfBlockEastEdge = blockm.getX() + blockm.getWidth() - 1;
    if(cy != y1 || cx != xOfBlockEastEdge){
      int dx = xOfBlockEastEdge - cx;
      int dy = y1 - cy;
      shape.move(dx, dy);
      cx += dx;
      cy += dy;
    }
    int targetCy = blockm.getCenterY();
    {
      // Anchors the triangle to the block by its vertical offset from the block centre. For
      // example, cy=130 with a block centre of 100 gives dy=30, and a reload uses dtmOffsetY
      // instead.
      double dx = -1.0;
      double dy =
        loaded ? dtmOffsetY : cy - targetCy;
      AnchorImpl anchor = new SimpleAnchorImpl(3, 10, dx, dy);
      anchor.initialize(blockm);
      dtm.addLastAnchor(anchor);
    }
    {
      // On reload, the triangle is moved to follow the restored anchor, and cy is re-read so that
      // the tail base below uses the restored height.
      if(loaded){
        dtm.setLocationByShape(blockm);
        cy = dtm.getCenterY();
      }
    }
    {
      // The tail base's XYAnchorImpl combines a zero-offset anchor on the triangle with an anchor
      // on the halo. The halo anchor's vertical offset is the triangle centre minus the halo
      // centre.
      double dx = 0;
      double dy = 0;
      SimpleAnchorImpl yAnchor = new SimpleAnchorImpl(3, 10, dx, dy);
      yAnchor.initialize(dtm);
      dx = -1;
      dy = cy - halom.getCenterY();
      SimpleAnchorImpl xAnchor = new SimpleAnchorImpl(3, 10, dx, dy);
      xAnchor.initialize(halom);
      XYAnchorImpl xyAnchor = new XYAnchorImpl(xAnchor, yAnchor);
      tailbasem.addLastAnchor(xyAnchor);
    }
    //
    // degrade
    //
    DegradeShapeModel dsm = new DegradeShapeModel();
    // The degrade symbol starts one pixel left of the halo east edge model's x.
    int x = heem.getX() - 1;
    {
      int y = y1;
      if(loaded){
        dsm.initialize(canvasm, x, y, dsmWidth, dsmHeight);
      }else{
        dsm.initialize(canvasm, x, y);
      }
      canvasm.addLast(dsm);
    }
    {
      int h = dsm.getHeight();
      // Shifts the symbol up by half its height so that its centre lies near y1; with a height of
      // 22 it moves up 11, and odd heights round down.
      dsm.move(0, -h / 2);
    }
    {
      // Records the symbol's centre relative to (x, y1) as its offset from the tail base it
      // carries; a reload applies the saved offsets and moves the symbol to the tail base.
      double dx = loaded ? dsmOffsetX : dsm.getCenterX() - x;
      double dy = loaded ? dsmOffsetY : dsm.getCenterY() - y1;
      AnchorImpl a = new SimpleAnchorImpl(0, 10, dx, dy);
      dsm.addLastShape(tailbasem, a);
      if(loaded){
        dsm.setLocationByShape(tailbasem);
      }
    }
    //
    // tail
    //
    DegradeLinkModel tailm = new DegradeLinkModel();
    {
      // The tail starts at the triangle's right edge at its vertical centre, with zero height and
      // a width that reaches the tail base's x.
      int x1 = dtm.getX() + dtm.getWidth() - 1;
      int y2 = dtm.getCenterY();
      int h = 0;
      int w = tailbasem.getX() - x1;
      tailm.initialize(canvasm, x1, y2, w, h, false);
    }
    {
      // the degrade triangle first and then the tail base
      tailm.addLastShape(dtm, new SimpleAnchorImpl(0, 11));
      tailm.addLastShape(tailbasem, new SimpleAnchorImpl(0, 11));
      canvasm.addLast(tailm);
    }
    //
    // the group shape of tail and the degradeTriangle
    //
    CompositeShapeModelImpl groupm = new CompositeShapeModelImpl();
    {
      // Groups the triangle and its tail as one composite shape.
      groupm.initialize(canvasm);
      LinkedList shapes = new LinkedList();
      shapes.addLast(dtm);
      shapes.addLast(tailm);
      groupm.add(shapes);
    }
    //
    // link each other
    //
    dsm.addRemoveShape(groupm);
    dsm.addRemoveShape(tailbasem);
    dsm.addRemoveShape(dtm);
    // Must come before setRemovable, which dereferences these three related models.
    dtm.setRelatedModels(tailm, dsm, groupm);
    // Predefined triangles, along with their tail, symbol and group, are made not directly
    // removable.
    if(dtm.isPredefined()){
      dtm.setRemovable(false);
    }
    return blockm;
  }

  private void clickPointerButton(){
    if(pointerButton != null){
      pointerButton.doClick();
    }
  }

  public ShapeModelImpl createShape(){
    return createShape(null);
  }

  /**
   * Takes an existing triangle, or creates one through the superclass when dtm is null. It links
   * the triangle and the block in both directions and gives the triangle's VC a
   * RestrictedInShapeMover bound to the block.
   */
  protected ShapeModelImpl createShape(DegradeTriangleModel dtm){
    ShapeVCImpl blockvc = ((CanvasVC)canvasvc).getBlockvc();
    BlockModel blockm = (BlockModel)blockvc.getModel();
    if(dtm == null){
      dtm = (DegradeTriangleModel)super.createShape();
    }
    blockm.setDegradeTriangleModel(dtm);
    dtm.setBlockModel(blockm);
    {
      ShapeVCImpl vc = canvasvc.getFromShapeVCByModel(dtm);
      vc.setMover(new RestrictedInShapeMover(blockm, 2));
    }
    return dtm;
  }

  /**
   * Clicks the pointer button after each placement.
   */
  protected void handlerAfterCreateShape(){//overridden
    clickPointerButton();
  }

  public String getMainShapeModelClassName(){
    String mcname = DegradeTriangleModel.class.getName();
    return mcname;
  }

  /**
   * Maps the model class names to VC class names for the five shape kinds this placer creates.
   */
  public Map getShapeMVCClassNamesMap(){
    HashMap map = new HashMap();
    map.put(getMainShapeModelClassName(),
            DegradeTriangleVC.class.getName());
    map.put(DegradeLinkModel.class.getName(),
            DegradeLinkVC.class.getName());
    map.put(EmptyAnchoredShapeModelImpl.class.getName(),
            EmptyAnchoredShapeVCImpl.class.getName());
    map.put(DegradeShapeModel.class.getName(),
            DegradeShapeVC.class.getName());
    map.put(CompositeShapeModelImpl.class.getName(),
            CompositeShapeVCImpl.class.getName());
    return map;
  }

  /**
   * Creates a triangle at the given position and adds it to the canvas without anchoring or
   * linking it to the block.
   */
  public DegradeTriangleModel createDegradeTriangleModel(int x, int y){
    DegradeTriangleModel dtm = new DegradeTriangleModel();
    dtm.initialize(canvasm, x, y);
    canvasm.addLast(dtm);
    return dtm;
  }
}

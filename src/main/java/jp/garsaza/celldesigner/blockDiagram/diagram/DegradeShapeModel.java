/*
 * The degrade symbol's model, with a default size of 22 by 22. Each move, handle resize,
 * initialization and removal marks the owning CanvasModel as edited. Its canvas must therefore be
 * a CanvasModel, or the cast throws.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeWithHandleModelImpl;

public class DegradeShapeModel
  extends ShapeWithHandleModelImpl{

  private static final int DEFAULT_WIDTH             = 22;
  private static final int DEFAULT_HEIGHT            = 22;

  protected boolean needToSetNameInitially(){//overridden
    return false;
  }

  protected int getDefaultHeight(){//overridden
    return getDefaultHeightStatic();
  }

  protected int getDefaultWidth(){ //overridden
    return getDefaultWidthStatic();
  }

  protected static int getDefaultWidthStatic(){
    return DEFAULT_WIDTH;
  }

  protected static int getDefaultHeightStatic(){
    return DEFAULT_HEIGHT;
  }

  public void move(int dx, int dy, int aspect){
    super.move(dx, dy, aspect);
    ((CanvasModel)canvas).setEdited();
  }

  public void resizeByHandle(int type, int dx, int dy){
    super.resizeByHandle(type, dx, dy);
    ((CanvasModel)canvas).setEdited();
  }

  public void initialize(CanvasModelImpl canvas, int x, int y, int w, int h, boolean forDrag){
    super.initialize(canvas, x, y, w, h, forDrag);
    ((CanvasModel)this.canvas).setEdited();
  }

  /**
   * Marks the canvas as edited before the superclass removes the shape.
   */
  public void remove(){
    ((CanvasModel)canvas).setEdited();
    super.remove();
  }
}

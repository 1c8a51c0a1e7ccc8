/*
 * Draws the block as a rounded rectangle and tests whether a canvas point lies near one of its
 * four sides. It also installs the halo-driven movers that drag or resize the block. Other code
 * calls isOnTheEdge; for example, DegradePlacer uses it to accept clicks only near the east side.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Rectangle;

import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.RoundRectVC;

public class BlockVC
  extends RoundRectVC{

  /**
   * Side codes used by isOnTheEdge; any other value makes the edge test throw
   * IllegalArgumentException.
   */
  public static final int NORTH      = 1;
  public static final int SOUTH      = 2;
  public static final int EAST       = 3;
  public static final int WEST       = 4;

  protected Class getExpectedModelClass(){
    return BlockModel.class;
  }

  /**
   * Reads the block's current bounds from its model and delegates, so the test follows the block
   * as it moves or is resized.
   */
  protected boolean isOnTheEdge(int canvasx, int canvasy, int type, int marginx, int marginy){
    BlockModel m = (BlockModel)getModel();
    int x = m.getX();
    int y = m.getY();
    int w = m.getWidth();
    int h = m.getHeight();
    return isOnTheEdgeStatic(canvasx, canvasy, type, marginx, marginy, x, y, w, h);
  }

  // collapses the rectangle to the requested edge and tests the point against it widened by the margins
  protected static boolean isOnTheEdgeStatic(
    int canvasx, int canvasy, int type, int marginx, int marginy, int x, int y, int w, int h
  ){
    // Example for EAST with x=10, y=20, w=100, h=50 and margins of 6: the rectangle becomes (104,
    // 14, 12, 62), so canvasx must fall in 104..115 and canvasy in 14..75, because
    // Rectangle.contains excludes the far edges.
    switch(type){
    case NORTH:
      h = 0;
      break;
    case SOUTH:
      y += h;
      h = 0;
      break;
    case EAST:
      x += w;
      w = 0;
      break;
    case WEST:
      w = 0;
      break;
    default:
      throw new IllegalArgumentException("invalid type:" + type);
    }
    Rectangle r = new Rectangle(x - marginx, y - marginy,
                                w + 2 * marginx, h + 2 * marginy);
    return r.contains(canvasx, canvasy);
  }

  /**
   * Installs five HaloBlockMovers that share the halo model and this block's model. One, created
   * with index -1, becomes the main mover. The other four, indexed 0 to 3, become the handle
   * movers.
   */
  protected void setHaloVC(HaloVC halovc){
    HaloModel haloModel = (HaloModel)halovc.getModel();
    boolean forBlock = true;
    {
      MoverImpl mover = new HaloBlockMover(
        forBlock, haloModel, (BlockModel)getModel(), -1);
      setMover(mover);
    }
    {
      int nMover = 4;
      MoverImpl movers[] = new MoverImpl[nMover];
      for(int i = 0; i < nMover ; i++){
        movers[i] = new HaloBlockMover(
          forBlock, haloModel, (BlockModel)getModel(), i);
      }
      setHandleMovers(movers);
    }
  }

}

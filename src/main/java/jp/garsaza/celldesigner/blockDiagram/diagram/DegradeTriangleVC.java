/*
 * Draws the degradation triangle as a filled triangle pointing right. It can be the end point of a
 * link but never the start point. It is tinted through BindingSiteVC when highlighted.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import jp.co.bridelio.star.gui.gef.swing.AnchoredShapeVCImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;

public class DegradeTriangleVC
  extends AnchoredShapeVCImpl
  implements InternalOperationalVC{

  private boolean hilited = false;

  protected Class getExpectedModelClass(){
    return DegradeTriangleModel.class;
  }

  protected void paintGUIComponent(Graphics2D g2){
    ShapeModelImpl m = (ShapeModelImpl)getModel();
    Color foreColor = g2.getColor();
    g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
    g2.fill(getTriangleShape());
    g2.setColor(foreColor);
  }

  /**
   * Draws a vertical left side with its apex at mid-height on the right; for 16 by 16 bounds the
   * points are (0,0), (0,16) and (16,8), offset by the gap between the GUI bounds and the
   * component bounds.
   */
  protected Shape getTriangleShape(){
    Rectangle r = getGUIBounds();
    Rectangle rc = getGUIComponentBounds();

    int x = r.x - rc.x;
    int y = r.y - rc.y;
    int w = r.width;
    int h = r.height;

    GeneralPath gp = new GeneralPath();
    gp.moveTo(x,     y);
    gp.lineTo(x,     y + h);
    gp.lineTo(x + w, h * 0.5f + y);
    gp.lineTo(x,     y);
    return gp;
  }

  public boolean canBeAEndPoint(){//overridden
    return true;
  }

  public boolean canBeAStartPoint(){//overriden
    return false;
  }

  /**
   * Repaints at once so that the highlight shows without waiting for another update.
   */
  public void setHilited(boolean b){
    hilited = b;
    visualUpdate();
  }

  /**
   * Changes the selection colour only while highlighted; otherwise the superclass colour is used
   * unchanged.
   */
  protected Color getForeColorBySelectStatus(int selectStatus){ //overridden
    Color c = super.getForeColorBySelectStatus(selectStatus);
    if(hilited){
      c = BindingSiteVC.getForeColorConsideringHilited(hilited, c, this);
    }
    return c;
  }
}

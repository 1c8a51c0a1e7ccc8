/*
 * Draws the degrade symbol as an outlined circle crossed by a slanted line. It uses the colour for
 * the current selection state and restores the previous colour afterward.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.co.bridelio.star.gui.gef.swing.ShapeWithHandleVCImpl;

public class DegradeShapeVC
  extends ShapeWithHandleVCImpl{

  protected static final float MARGIN = 4.0f;

  protected Class getExpectedModelClass(){
    return DegradeShapeModel.class;
  }

  protected void paintGUIComponent(Graphics2D g2){
    ShapeModelImpl m = (ShapeModelImpl)getModel();
    Color foreColor = g2.getColor();
    g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
    g2.setStroke(getStroke());
    g2.draw(getShape());
    g2.setColor(foreColor);
  }

  // a circle crossed by a slanted line
  protected Shape getShape(){
    Rectangle r = getGUIBounds();
    Rectangle rc = getGUIComponentBounds();

    float margin = MARGIN;
    // For narrow bounds the margin shrinks so that the inner box stays at least one pixel across;
    // a width of 6 gives a margin of 2.5.
    if(r.width < 2.0f * margin){
      margin = (r.width - 1) * 0.5f;
    }
    if(r.height < 2.0f * margin){
      margin = (r.height - 1) * 0.5f;
    }

    float x0 = r.x - rc.x;
    float y0 = r.y - rc.y;
    float x = x0 + margin;
    float y = y0 + margin;
    float w0 = r.width;
    float h0 = r.height;
    float w = w0 - 2.0f * margin;
    float h = h0 - 2.0f * margin;

    GeneralPath gp = new GeneralPath();
    // The circle uses the smaller side and is centred along the longer side.
    if(w >= h){
      float dx = (w - h) * 0.5f;
      x += dx;
      Ellipse2D.Float e = new Ellipse2D.Float(x, y, h, h);
      gp.append(e, false);
      gp.moveTo(x + h * 0.7f, y - margin);
      gp.lineTo(x + h * 0.3f, y + h + margin);
    }else{
      float dy = (h - w) * 0.5f;
      y += dy;
      Ellipse2D.Float e = new Ellipse2D.Float(x, y, w, w);
      gp.append(e, false);
      gp.moveTo(x + w * 0.7f, y - margin);
      gp.lineTo(x + w * 0.3f, y + w + margin);
    }

    return gp;
  }
}

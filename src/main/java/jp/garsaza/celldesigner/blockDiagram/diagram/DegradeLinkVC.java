/*
 * Draws the tail link of a degradation triangle on the default layer. Its two end handles cannot
 * be dragged.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import javax.swing.JLayeredPane;

import jp.co.bridelio.star.gui.gef.ModelImpl;
import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;
import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.SimpleMoverImpl;

public class DegradeLinkVC
  extends LinkVCImpl{

  protected Class getExpectedModelClass(){
    return DegradeLinkModel.class;
  }

  public Integer getLayerIndex(){
    return JLayeredPane.DEFAULT_LAYER;
  }

  /**
   * Calls the superclass first, then replaces the handle movers with two SimpleMoverImpls created
   * with active set to false, one per link end.
   */
  public void initializevc(ModelImpl m){
    super.initializevc(m);

    int nMover = 2;
    MoverImpl movers[] = new MoverImpl[nMover];
    boolean active = false;
    movers[0] = new SimpleMoverImpl(active);
    movers[1] = new SimpleMoverImpl(active);
    setHandleMovers(movers);
  }
}

/*
 * A view-controller for empty links that accepts only BlockSouthEdgeModel as its model.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkVCImpl;

public class BlockSouthEdgeVC
  extends EmptyLinkVCImpl{

  protected Class getExpectedModelClass(){
    return BlockSouthEdgeModel.class;
  }
}

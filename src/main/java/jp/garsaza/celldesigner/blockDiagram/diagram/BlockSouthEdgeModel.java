/*
 * Declares a link model that adds nothing to EmptyLinkModelImpl.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkModelImpl;

public class BlockSouthEdgeModel
  extends EmptyLinkModelImpl{
}

/*
 * A plain link model that adds nothing to LinkModelImpl.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;

public class DegradeLinkModel
  extends LinkModelImpl{
}

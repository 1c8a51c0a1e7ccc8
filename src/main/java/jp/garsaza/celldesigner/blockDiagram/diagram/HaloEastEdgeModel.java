package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkModelImpl;

/**
 * The halo's east edge, from its north-east to its south-east corner.
 */
public class HaloEastEdgeModel extends EmptyLinkModelImpl {
}

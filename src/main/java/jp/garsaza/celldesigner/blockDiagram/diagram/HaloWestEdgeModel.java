package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.EmptyLinkModelImpl;

/**
 * The halo's west edge, from its north-west to its south-west corner.
 */
public class HaloWestEdgeModel extends EmptyLinkModelImpl {
}

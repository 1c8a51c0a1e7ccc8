package jp.garsaza.celldesigner.blockDiagram.diagram;

import jp.co.bridelio.star.gui.gef.swing.LinkModelImpl;

/**
 * A separate class so the placer can map it to BindingSiteLinkVC.
 */
public class BindingSiteLinkModel extends LinkModelImpl{
	//Marks the link attached to a BindingSite apart from other types of links.
}

package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the tree layout: gap between siblings and between levels.
 */
public class TreeLayoutDialog extends YDialog {

	public TreeLayoutDialog(JFrame owner) {
		super(owner, "title.tree");
		// 30 and 60 are also TreeLayoutModule's fallbacks when no dialog is used.
		getOptionHandler().addInt(OptionHandler.NODE_DISTANCE, 30, 0, 1000);
		getOptionHandler().addInt(OptionHandler.LAYER_DISTANCE, 60, 0, 1000);
	}
}

package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the hierarchical layout: gap between nodes of one layer and between layers.
 */
public class HierarchicLayoutDialog extends YDialog {

	public HierarchicLayoutDialog(JFrame owner) {
		super(owner, "title.hierarchical");
		// 30 within a layer and 60 between layers, as in the tree dialog.
		getOptionHandler().addInt(OptionHandler.NODE_DISTANCE, 30, 0, 1000);
		getOptionHandler().addInt(OptionHandler.LAYER_DISTANCE, 60, 0, 1000);
	}
}

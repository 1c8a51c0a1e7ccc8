package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the incremental hierarchical layout: gap between nodes of one layer and between layers.
 */
public class IncrementalHierarchicLayoutDialog extends YDialog {

	public IncrementalHierarchicLayoutDialog(JFrame owner) {
		super(owner, "title.incremental_hierarchical");
		// Starts at 30 within a layer and 60 between layers; both may be set as low as 0.
		getOptionHandler().addInt(OptionHandler.NODE_DISTANCE, 30, 0, 1000);
		getOptionHandler().addInt(OptionHandler.LAYER_DISTANCE, 60, 0, 1000);
	}
}

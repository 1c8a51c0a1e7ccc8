package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the smart organic layout: the gap aimed at between joined nodes and the least gap left between any two boxes.
 */
public class SmartOrganicLayoutDialog extends YDialog {

	public SmartOrganicLayoutDialog(JFrame owner) {
		super(owner, "title.smart_organic");
		getOptionHandler().addInt(OptionHandler.EDGE_LENGTH, 80, 10, 1000);
		// Added after EDGE_LENGTH, so its spinner is shown second.
		getOptionHandler().addInt(OptionHandler.MIN_DISTANCE, 10, 0, 500);
	}
}

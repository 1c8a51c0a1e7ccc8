package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the classic organic layout: the gap aimed at between joined nodes and the number of steps; boxes may still overlap.
 */
public class ClassicOrganicLayoutDialog extends YDialog {

	public ClassicOrganicLayoutDialog(JFrame owner) {
		super(owner, "title.organic");
		getOptionHandler().addInt(OptionHandler.EDGE_LENGTH, 80, 10, 1000);
		// Between 10 and 5000 steps, starting at 300, with the edge length listed first.
		getOptionHandler().addInt(OptionHandler.ITERATIONS, 300, 10, 5000);
	}
}

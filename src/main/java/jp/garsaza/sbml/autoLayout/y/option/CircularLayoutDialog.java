package jp.garsaza.sbml.autoLayout.y.option;

import javax.swing.JFrame;

/**
 * Settings of the circular layout: the least gap between two nodes next to each other on the circle.
 */
public class CircularLayoutDialog extends YDialog {

	public CircularLayoutDialog(JFrame owner) {
		super(owner, "title.circular");
		// Starts at 30 and ranges from 0 to 1000.
		getOptionHandler().addInt(OptionHandler.NODE_DISTANCE, 30, 0, 1000);
	}
}

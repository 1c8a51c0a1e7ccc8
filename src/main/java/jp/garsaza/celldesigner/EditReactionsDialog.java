package jp.garsaza.celldesigner;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jp.caldatra.graphics.draw.GLinkedLine;

/**
 * Preference > Connection Drawing: how new reactions are drawn, as a polyline (direct) or
 * orthogonally (square), and how many anchor points a new reaction line gets. OK stores both as
 * GLinkedLine's defaults, which Preference saves with the reaction settings.
 */
public class EditReactionsDialog extends OkCancelDialog {
	/**
	 * Upper end of the spinner. A stored default above it is shown, and saved again on OK, as this
	 * value.
	 */
	private static final int MAX_CREASE_POINTS = 10;

	private JRadioButton directButton = new JRadioButton("Polyline");
	private JRadioButton squareButton = new JRadioButton("Orthogonal");
	/**
	 * Starts at 0. show sets the real value before every showing.
	 */
	private SpinnerNumberModel creaseModel = new SpinnerNumberModel(0, 0, MAX_CREASE_POINTS, 1);

	public EditReactionsDialog(Frame owner, String title, Action extraAction, boolean modal) {
		super(owner, title, modal);

		ButtonGroup group = new ButtonGroup();
		group.add(directButton);
		group.add(squareButton);
		JPanel policyPanel = new JPanel(new GridLayout(2, 1));
		policyPanel.setBorder(BorderFactory.createTitledBorder("Connection"));
		policyPanel.add(directButton);
		policyPanel.add(squareButton);

		JPanel creasePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		creasePanel.setBorder(BorderFactory.createTitledBorder("Anchor points"));
		creasePanel.add(new JLabel("Number of anchor points of a new line"));
		creasePanel.add(new JSpinner(creaseModel));

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.add(policyPanel);
		center.add(creasePanel);
		layOut(center);
	}

	/**
	 * Each showing starts from the current defaults (setVisible(true) comes here as well).
	 */
	public void show() {
		// Any policy other than square shows as Polyline, so OK then stores the direct policy.
		if (GLinkedLine.getDefaultConnectPolicy() == GLinkedLine.CONNECT_POLICY_SQUARE) {
			squareButton.setSelected(true);
		} else {
			directButton.setSelected(true);
		}
		int n = GLinkedLine.getDefaultCreasePointNumber();
		// Keeps the value inside the spinner's range. For example, a stored default of 15 shows as
		// 10, and a negative one shows as 0.
		creaseModel.setValue(new Integer(Math.max(0, Math.min(MAX_CREASE_POINTS, n))));
		super.show();
	}

	protected boolean apply() {
		GLinkedLine.setDefaultConnectPolicy(squareButton.isSelected()
				? GLinkedLine.CONNECT_POLICY_SQUARE : GLinkedLine.CONNECT_POLICY_DIRECT);
		// Saves what the spinner holds, so the value is always within 0 to MAX_CREASE_POINTS.
		GLinkedLine.setDefaultCreasePointNumber(creaseModel.getNumber().intValue());
		return true;
	}
}

package jp.garsaza.sbml.autoLayout.y.option;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal dialog with the settings of one layout. The subclasses add the settings their layout
 * uses.
 */
public abstract class YDialog extends JDialog {

	/** What showDialog returns when the settings were confirmed. */
	public static final int OK = 1;

	public static final int CANCEL = 0;

	private OptionHandler optionHandler = new OptionHandler();

	private int answer = CANCEL;

	/**
	 * @param titleKey key of the title in the layout resource bundle
	 */
	protected YDialog(JFrame owner, String titleKey) {
		super(owner, LayoutResourceBundleUtil.getString(titleKey), true);
	}

	public OptionHandler getOptionHandler() {
		return optionHandler;
	}

	/**
	 * Shows the settings and waits; OK when they were confirmed, else CANCEL.
	 */
	public int showDialog() {
		// Reset, so a second showing of the same dialog cannot return an earlier OK.
		answer = CANCEL;
		JButton ok = new JButton(LayoutResourceBundleUtil.getString("button.ok"));
		JButton cancel = new JButton(LayoutResourceBundleUtil.getString("button.cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				answer = OK;
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// A new editor is built from the present values on each showing, so earlier changes carry
		// over.
		content.add(optionHandler.createEditor(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter confirms.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(getOwner());
		// Modal, so this blocks until OK or Cancel disposes the dialog. Closing the window leaves
		// answer at CANCEL.
		setVisible(true);
		return answer;
	}
}

package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Preference > Components Color & Shape: one button per species, compartment and reaction symbol.
 * A button opens the palette option dialog on that symbol, where its default size, colour, paint
 * pattern and line are edited (and stored in Preference and the colour schemes). "Apply To All"
 * gives every component of the current model the current defaults.
 */
public class EditComponentsDialog2 extends JDialog {
	/**
	 * Six symbol buttons per row; the grid adds as many rows as the codes need.
	 */
	private static final int COLUMNS = 6;

	private SBSymbolPaletteDialog paletteDlg = null;

	public EditComponentsDialog2(Frame owner, String title, Action applyToAllAction, boolean modal) {
		super(owner, title, modal);
		setResizable(false);

		JPanel center = new JPanel();
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		// Species and reaction icons come from "icons", compartment icons from "icons2".
		center.add(createSymbolPanel("Species", "icons", SBFactory.getSpeciesCodesOnToolbar()));
		center.add(createSymbolPanel("Compartments", "icons2", SBFactory.getCompartmentCodes()));
		center.add(createSymbolPanel("Reactions", "icons", SBFactory.getReactionCodes()));

		JPanel buttons = new JPanel();
		// Without an action there is no "Apply To All" button.
		if (applyToAllAction != null) {
			buttons.add(new JButton(applyToAllAction));
		}
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close only hides the dialog, so it can be shown again as it was.
				setVisible(false);
			}
		});
		buttons.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * A fresh instance of the symbol of the code (species, compartment, reaction or layer symbol),
	 * for previews that must not touch the symbols in use; null for an unknown code.
	 */
	public static SBSymbol getSymbolByCode(String code) {
		return SBFactory.createSymbol(code);
	}

	/**
	 * The palette option dialog that edits a symbol's defaults, placed next to this dialog when it
	 * opens. Without it the symbol buttons do nothing.
	 */
	public void setPaletteDlg(SBSymbolPaletteDialog paletteDlg, Component anchor) {
		this.paletteDlg = paletteDlg;
	}

	private JPanel createSymbolPanel(String title, String iconFolder, Vector codes) {
		JPanel panel = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
		panel.setBorder(BorderFactory.createTitledBorder(title));
		for (int i = 0; i < codes.size(); i++) {
			final String code = (String) codes.elementAt(i);
			JButton button;
			// Without an icon, the button shows the symbol's explanation as text.
			Image image = MainWindow.createImage(iconFolder, code);
			if (image != null) {
				button = new JButton(new ImageIcon(image));
			} else {
				button = new JButton(SBFactory.codenameToExplanation(code));
			}
			button.setToolTipText(SBFactory.codenameToExplanation(code));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showPalette(code);
				}
			});
			panel.add(button);
		}
		return panel;
	}

	private void showPalette(String code) {
		// Nothing happens until setPaletteDlg has been called.
		if (paletteDlg == null) {
			return;
		}
		// Each click hands the palette a fresh symbol, not one in use in the model.
		paletteDlg.setPanel(getSymbolByCode(code));
		// The palette is placed at the right edge of this dialog only when it opens, so a palette
		// the user has moved stays where it is.
		if (!paletteDlg.isShowing()) {
			paletteDlg.setLocation(getX() + getWidth(), getY());
			paletteDlg.setVisible(true);
		}
		// Brought to front on every click, even when already open.
		paletteDlg.toFront();
	}
}

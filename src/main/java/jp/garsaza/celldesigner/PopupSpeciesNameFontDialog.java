package jp.garsaza.celldesigner;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Preference > Set Font: the font size of species names on newly created species
 * (Preference.speciesNameFont). Also holds the font sizes the editor offers (iFsizeArr), which the
 * change-font panel lists and the file reader checks sizes against.
 */
public class PopupSpeciesNameFontDialog extends OkCancelDialog {

	/** offered species name font sizes, ascending */
	public static final int[] iFsizeArr = { 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 20, 24, 28, 36 };

	/**
	 * One shared dialog, made on first use.
	 */
	private static PopupSpeciesNameFontDialog instance = null;

	private JComboBox sizeCombo;

	/**
	 * Whether a font size can be used for a species name: any size from the smallest to the
	 * largest offered size (a file may carry sizes between the listed ones).
	 */
	public static boolean checkerFontSizeEffectiveness(int size) {
		// Example: 17 is accepted, while 7 and 40 are rejected.
		return size >= iFsizeArr[0] && size <= iFsizeArr[iFsizeArr.length - 1];
	}

	private PopupSpeciesNameFontDialog() {
		// The owner is whatever main window getLastInstance returns at first use, and it is kept
		// for all later showings.
		super(MainWindow.getLastInstance(), "Species Name Font", true);

		String[] sizes = new String[iFsizeArr.length];
		for (int i = 0; i < iFsizeArr.length; i++) {
			sizes[i] = String.valueOf(iFsizeArr[i]);
		}
		sizeCombo = new JComboBox(sizes);
		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(new JLabel("Font size of species names"));
		center.add(sizeCombo);
		layOut(center);
	}

	protected boolean apply() {
		// The combo is built from iFsizeArr in the same order, so the index maps straight onto a
		// size.
		Preference.speciesNameFont = iFsizeArr[sizeCombo.getSelectedIndex()];
		return true;
	}

	public static PopupSpeciesNameFontDialog getInstance() {
		if (instance == null) {
			instance = new PopupSpeciesNameFontDialog();
		}
		return instance;
	}

	/**
	 * Each showing starts at the current preference; a size not in the list selects the nearest
	 * smaller listed size.
	 */
	public void setVisible(boolean b) {
		if (b) {
			// Example: a preference of 17 selects 16, and 40 selects 36. A size below 8 stays at
			// index 0, that is 8.
			int index = 0;
			for (int i = 0; i < iFsizeArr.length; i++) {
				if (iFsizeArr[i] <= Preference.speciesNameFont) {
					index = i;
				}
			}
			sizeCombo.setSelectedIndex(index);
		}
		super.setVisible(b);
	}
}

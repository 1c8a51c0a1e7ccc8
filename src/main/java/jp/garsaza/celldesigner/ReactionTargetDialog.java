package jp.garsaza.celldesigner;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asked when the macro "Reaction Target" is picked: the kind of species the macro creates and how
 * many state transitions it chains. The macro reads both on each click (a row of count+1 species
 * joined by count reactions).
 */
public class ReactionTargetDialog extends OkCancelDialog {

	/** species kinds the macro can create; upper-cased they are the symbol codes */
	static final String[] SPECIES_TYPES = {
		"Generic", "Receptor", "Ion_Channel", "Truncated", "Gene", "RNA", "AntiSense_RNA" };

	/**
	 * Kept as strings so the combo shows them as they are; the caller parses the pick. For
	 * example, "3" gives 4 species joined by 3 reactions.
	 */
	static final String[] REACTION_COUNTS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	private static ReactionTargetDialog instance = null;

	/**
	 * The dialog is shared, so both combos keep their last selection between openings.
	 */
	private JComboBox typeCombo = new JComboBox(SPECIES_TYPES);
	private JComboBox countCombo = new JComboBox(REACTION_COUNTS);

	private ReactionTargetDialog(Frame owner) {
		super(owner, "Reaction Target", true);

		JPanel center = new JPanel(new GridLayout(2, 2, 6, 6));
		center.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		center.add(new JLabel("Species type"));
		center.add(typeCombo);
		center.add(new JLabel("Number of reactions"));
		center.add(countCombo);
		layOut(center);
	}

	/**
	 * owner counts only on the first call; later calls return the same dialog whatever frame is
	 * passed.
	 */
	public static ReactionTargetDialog getInstance(Frame owner) {
		if (instance == null) {
			instance = new ReactionTargetDialog(owner);
		}
		return instance;
	}

	public String getSelectedSpeciesType() {
		return (String) typeCombo.getSelectedItem();
	}

	public String getSelectedReactionCount() {
		return (String) countCombo.getSelectedItem();
	}
}

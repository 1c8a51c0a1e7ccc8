/*
 * Builds a table of the current model's species or reaction ids, checks each typed new id for SId
 * syntax, for duplicates among the rows and for clashes with the model's other ids, and colors
 * each row by the outcome. The table model listener runs update() after every edit; update() fills
 * rowColors and enables Replace only when some id changed and no row has an error. Replace renames
 * in two passes through temporary ids, so ids can be swapped. Each rename also moves species
 * references, math ids and the id-keyed annotation and notes maps of the SBModel.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SBaseList;
import org.sbml.libsbml.SimpleSpeciesReference;

/**
 * Edit &gt; Replace Species ID / Replace Reaction ID: lists the ids and names of the species (or
 * reactions) of the current model with a column for the new id. A new id that is no SId, or that
 * another element keeps or takes, is marked red; a valid change green. Replace renames every
 * changed element together, with all that refers to it: species references, math, rule and
 * assignment targets, and the annotations and notes the model keeps by id.
 */
public class SpeciesIDEditDialog extends JDialog {

	/** background of the columns that cannot be edited */
	public static final Color disableColor = new Color(230, 230, 230);
	/** background of the selected row */
	public static final Color selectedColor = new Color(51, 102, 204);

	/**
	 * Row backgrounds set by update(): white for an unchanged id, green for a valid change, red
	 * for any error.
	 */
	private static final Color UNCHANGED_COLOR = Color.white;
	private static final Color VALID_COLOR = new Color(200, 255, 200);
	private static final Color INVALID_COLOR = new Color(255, 190, 190);

	/**
	 * Set once in the constructor; it picks the list shown and whether rename() calls
	 * renameSpecies or renameReaction.
	 */
	private boolean isSpecies;
	private SBModel sbModel;
	private InnerTable table;
	/** background of the new id of each row, in the order the table shows them */
	private Object[] rowColors;
	private JButton replaceButton;
	private JLabel messageLabel;

	/**
	 * Opens the dialog for the current model.
	 * @param isSpecies true: species ids, false: reaction ids
	 */
	public SpeciesIDEditDialog(Frame owner, boolean isSpecies) {
		super(owner, isSpecies ? "Replace Species ID" : "Replace Reaction ID", true);
		this.isSpecies = isSpecies;
		sbModel = LibSBMLUtil.currentSBModel();
		// Without a current model the dialog is disposed and never shown, and table stays null.
		if (sbModel == null || sbModel.getModel() == null) {
			dispose();
			return;
		}
		ListOf list = isSpecies ? sbModel.getModel().getListOfSpecies() : sbModel.getModel().getListOfReactions();
		// The three columns start as old id, name, and a copy of the old id as the new id, so
		// every row begins unchanged.
		Object[][] data = new Object[(int) list.size()][3];
		for (int i = 0; i < data.length; i++) {
			SBase sb = list.get(i);
			data[i][InnerTable.ORIGIN_ID] = sb.getId();
			data[i][InnerTable.NAME] = sb.getName();
			data[i][InnerTable.NEW_ID] = sb.getId();
		}
		// Filled white here; the same array object goes to the renderer below, and update() only
		// replaces its entries.
		rowColors = new Object[data.length];
		for (int i = 0; i < rowColors.length; i++) {
			rowColors[i] = UNCHANGED_COLOR;
		}
		table = new InnerTable(this, data);
		ColoredTableCellRenderer renderer = new ColoredTableCellRenderer(rowColors);
		for (int col = 0; col < 3; col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			column.setCellRenderer(renderer);
		}
		table.getColumnModel().getColumn(InnerTable.NEW_ID).setCellEditor(
				new DefaultCellEditor((JTextField) InnerTable.COL_LIST[InnerTable.NEW_ID]));
		// Each cell edit fires this, so colors, button and message follow the typed text at once.
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				update();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		JLabel title = new JLabel("Type the new ids in the column \"New ID\".");
		title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		getContentPane().add(title, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(480, 300));
		getContentPane().add(scroll, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		messageLabel = new JLabel(" ");
		messageLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		south.add(messageLabel, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		replaceButton = new JButton("Replace");
		replaceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replace();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(replaceButton);
		buttons.add(cancelButton);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);

		// Run once before showing, so Replace starts disabled because no id has changed yet.
		update();
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * Checks every new id and colors it; Replace is enabled when something changed and all new
	 * ids are valid.
	 * @return true if all new ids are valid
	 */
	public boolean update() {
		if (table == null) {
			return false;
		}
		int rows = table.getRowCount();
		// Counts how many rows end with each new id; unchanged rows count under their old id.
		// Example: rows A→B and B unchanged give B a count of 2, so both rows turn red.
		HashMap finalCount = new HashMap();
		// The rows' own ids are left out of otherIds, because clashes among rows are found through
		// finalCount. This lets ids be swapped: A→B with B→A gives each id a count of 1 and no
		// clash.
		HashSet rowIds = new HashSet();
		for (int r = 0; r < rows; r++) {
			rowIds.add(originId(r));
			String id = newId(r);
			Integer n = (Integer) finalCount.get(id);
			finalCount.put(id, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
		// the other ids of the model share the namespace of the species and reactions
		HashSet otherIds = new HashSet();
		SBaseList all = sbModel.getModel().getListOfAllElements();
		for (int i = 0; i < all.getSize(); i++) {
			SBase sb = all.get(i);
			// Skips elements with an empty id, and elements whose parent's parent is a KineticLaw,
			// such as a law's local parameters, whose ids are local to that law.
			if (sb.getId().length() > 0 && !rowIds.contains(sb.getId()) && !(sb.getParentSBMLObject() != null
					&& sb.getParentSBMLObject().getParentSBMLObject() instanceof KineticLaw)) {
				otherIds.add(sb.getId());
			}
		}
		boolean changed = false;
		String problem = null;
		for (int r = 0; r < rows; r++) {
			String oldId = originId(r);
			String id = newId(r);
			// An unchanged row can still turn red when another row's new id equals it.
			if (id.equals(oldId)) {
				rowColors[r] = UNCHANGED_COLOR;
				if (((Integer) finalCount.get(id)).intValue() > 1) {
					rowColors[r] = INVALID_COLOR;
					problem = "\"" + id + "\" is used twice.";
				}
				continue;
			}
			changed = true;
			String error = null;
			try {
				SId.check(id);
			} catch (SIdFormatException e) {
				error = "\"" + id + "\" is not a valid id.";
			}
			// The checks run in order and the first failure wins: syntax first, then duplicate,
			// then clash with another element.
			if (error == null && ((Integer) finalCount.get(id)).intValue() > 1) {
				error = "\"" + id + "\" is used twice.";
			}
			if (error == null && otherIds.contains(id)) {
				error = "\"" + id + "\" is the id of another element of the model.";
			}
			rowColors[r] = (error == null) ? VALID_COLOR : INVALID_COLOR;
			if (error != null) {
				// Only the last error found is kept for the message line.
				problem = error;
			}
		}
		// If the buttons do not exist yet, only the colors are set.
		if (replaceButton != null) {
			replaceButton.setEnabled(changed && problem == null);
			messageLabel.setText(problem == null ? " " : problem);
		}
		table.repaint();
		return problem == null;
	}

	private String originId(int row) {
		return (String) table.getValueAt(row, InnerTable.ORIGIN_ID);
	}

	private String newId(int row) {
		Object value = table.getValueAt(row, InnerTable.NEW_ID);
		// A null cell becomes "", and surrounding blanks are trimmed, so " B " counts as B.
		return (value == null) ? "" : value.toString().trim();
	}

	/**
	 * Renames the changed elements: first to temporary ids, then to the new ones, so that ids may
	 * be exchanged among them.
	 */
	private void replace() {
		// Commits text still being typed in a cell; otherwise that edit would not reach the table
		// model, and update() and the renames would miss it.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		if (!update()) {
			JOptionPane.showMessageDialog(this, messageLabel.getText(), "Replace", JOptionPane.WARNING_MESSAGE);
			return;
		}
		HashMap renames = new HashMap();
		for (int r = 0; r < table.getRowCount(); r++) {
			if (!originId(r).equals(newId(r))) {
				renames.put(originId(r), newId(r));
			}
		}
		// When every row still equals its old id, the dialog just closes.
		if (renames.isEmpty()) {
			dispose();
			return;
		}
		Model model = sbModel.getModel();
		HashMap temporary = new HashMap();
		int n = 0;
		Iterator it = renames.keySet().iterator();
		while (it.hasNext()) {
			String oldId = (String) it.next();
			String tmp;
			// The counter n runs on across all renames and skips any candidate already used as an
			// id in the model. Swapping A and B might go A→_replacing_0 and B→_replacing_1, then
			// _replacing_0→B and _replacing_1→A. Renaming A straight to B would merge A's
			// references into B's.
			do {
				tmp = "_replacing_" + (n++);
			} while (model.getElementBySId(tmp) != null);
			rename(oldId, tmp);
			temporary.put(tmp, renames.get(oldId));
		}
		// By this pass no listed element keeps an old id, so the final targets cannot collide with
		// them.
		it = temporary.keySet().iterator();
		while (it.hasNext()) {
			String tmp = (String) it.next();
			rename(tmp, (String) temporary.get(tmp));
		}
		// Runs once, after all renames: the editor's dialogs and tree view are refreshed and the
		// frame is marked changed.
		sbModel.updateAllDialogANDtreeview(SBModel.iUpdateAllDialogAndTreeviewActionREFRESH);
		SBModelFrame frame = sbModel.getSbframe();
		if (frame != null) {
			frame.setHasAnySBaseChangedFlg(true);
			frame.repaint();
		}
		dispose();
	}

	private void rename(String oldId, String newId) {
		if (isSpecies) {
			renameSpecies(oldId, newId);
		} else {
			renameReaction(oldId, newId);
		}
		// Runs after the element rename, even when renameSpecies or renameReaction found no
		// element with oldId.
		LibSBMLUtil.replaceMathID(sbModel, oldId, newId, 0, "");
	}

	private void renameSpecies(String oldId, String newId) {
		Model model = sbModel.getModel();
		// When no species has oldId, references and maps are left untouched.
		if (model.getSpecies(oldId) == null) {
			return;
		}
		model.getSpecies(oldId).setId(newId);
		// Every reactant, product and modifier reference that names oldId, in every reaction, is
		// pointed at newId.
		for (int i = 0; i < model.getNumReactions(); i++) {
			Reaction r = model.getReaction(i);
			renameReferences(r.getListOfReactants(), oldId, newId);
			renameReferences(r.getListOfProducts(), oldId, newId);
			renameReferences(r.getListOfModifiers(), oldId, newId);
		}
		LibSBMLUtil.moveKey(sbModel.getHashSpeciesAnnotation(), oldId, newId);
		LibSBMLUtil.moveKey(sbModel.getHashSpeciesNotes(), oldId, newId);
		// Any species annotation whose complexSpecies value equals oldId is set to newId.
		Iterator it = sbModel.getHashSpeciesAnnotation().values().iterator();
		while (it.hasNext()) {
			Object annotation = it.next();
			if (annotation instanceof SpeciesAnnotation && oldId.equals(((SpeciesAnnotation) annotation).getComplexSpecies())) {
				((SpeciesAnnotation) annotation).setComplexSpecies(newId);
			}
		}
	}

	private static void renameReferences(ListOf refs, String oldId, String newId) {
		for (int k = 0; k < refs.size(); k++) {
			// Each entry is cast to SimpleSpeciesReference, so the list must hold only species
			// references.
			SimpleSpeciesReference ref = (SimpleSpeciesReference) refs.get(k);
			if (oldId.equals(ref.getSpecies())) {
				ref.setSpecies(newId);
			}
		}
	}

	private void renameReaction(String oldId, String newId) {
		Model model = sbModel.getModel();
		Reaction r = model.getReaction(oldId);
		if (r == null) {
			return;
		}
		KineticLaw law = r.getKineticLaw();
		if (law != null) {
			// Notes of local parameters are keyed by "local:Reaction(" + reaction id + ")" +
			// parameter id. For reaction r1 renamed r2 with parameter k, "local:Reaction(r1)k"
			// moves to "local:Reaction(r2)k".
			for (int i = 0; i < law.getNumParameters(); i++) {
				String pid = law.getParameter(i).getId();
				LibSBMLUtil.moveKey(sbModel.getHashParameterNotes(), "local:Reaction(" + oldId + ")" + pid,
						"local:Reaction(" + newId + ")" + pid);
			}
		}
		r.setId(newId);
		LibSBMLUtil.moveKey(sbModel.getHashReactionAnnotation(), oldId, newId);
		LibSBMLUtil.moveKey(sbModel.getHashReactionNotes(), oldId, newId);
		LibSBMLUtil.moveKey(sbModel.getHashKineticLawNotes(), oldId, newId);
		// Species reference annotations are keyed by reaction id and position in the list, so each
		// index moves to the same index under newId.
		for (int i = 0; i < r.getNumReactants(); i++) {
			LibSBMLUtil.moveKey(sbModel.getHashSpeciesReferenceReactantsAnnotation(), LibSBMLUtil.getSpeciesReferenceReactantKey(oldId, i),
					LibSBMLUtil.getSpeciesReferenceReactantKey(newId, i));
		}
		for (int i = 0; i < r.getNumProducts(); i++) {
			LibSBMLUtil.moveKey(sbModel.getHashSpeciesReferenceProductsAnnotation(), LibSBMLUtil.getSpeciesReferenceProductKey(oldId, i),
					LibSBMLUtil.getSpeciesReferenceProductKey(newId, i));
		}
		for (int i = 0; i < r.getNumModifiers(); i++) {
			LibSBMLUtil.moveKey(sbModel.getHashModifierSpeciesReferenceAnnotation(), LibSBMLUtil.getSpeciesReferenceModifierKey(oldId, i),
					LibSBMLUtil.getSpeciesReferenceModifierKey(newId, i));
		}
		LibSBMLUtil.setParameterAnnotation(model.getListOfReactions());
	}
}

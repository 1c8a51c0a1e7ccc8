package jp.garsaza.celldesigner.CelldCellEditor;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell showing a button, serving as both the renderer and the editor of its column. A
 * click ends the cell edit and then runs buttonPressed for the row of the cell.
 */
@SuppressWarnings("serial")
public abstract class ButtonTableCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

	protected JTable table;
	private String text;
	private JButton renderButton;
	private JButton editButton;
	/**
	 * Stays -1 until an edit begins; the action is skipped while it is -1.
	 */
	private int editingRow = -1;
	/** View column of the cell last edited, where the button was pressed. */
	protected int editingColumn = -1;

	public ButtonTableCell(JTable table, String text) {
		this.table = table;
		this.text = text;
		// Separate buttons for painting and for editing, so painting other cells with the render
		// button never touches the button being clicked.
		renderButton = createButton();
		editButton = createButton();
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row is taken before the edit is stopped and the action runs.
				int row = editingRow;
				// The edit ends before the action, because the action may remove the row.
				fireEditingStopped();
				if (row >= 0) {
					buttonPressed(row);
				}
			}
		});
	}

	private JButton createButton() {
		JButton button = new JButton(text);
		button.setMargin(new Insets(0, 0, 0, 0));
		// Not focusable, so a click leaves the keyboard focus on the table.
		button.setFocusable(false);
		return button;
	}

	/**
	 * Runs the action of the button for the given row.
	 */
	protected abstract void buttonPressed(int row);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return renderButton;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		editingRow = row;
		editingColumn = column;
		return editButton;
	}

	public Object getCellEditorValue() {
		// The editor's value is always the button text.
		return text;
	}
}

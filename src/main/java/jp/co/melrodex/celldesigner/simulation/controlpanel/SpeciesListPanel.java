/*
 * Shows the graph lines as a three-column table backed by the speciesList vector. Visibility and
 * colour are read from the SpeciesVisible and SpeciesColorSet each time a cell is drawn, so this
 * panel keeps no copy of them, and the setters may be called in any order because a missing set is
 * handled in every place it is used. Clicking and scrolling both go through fireLocationChanged,
 * which reports only a change of the top-most selected row in view.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import jp.garsaza.sbml.util.SBMLPanelLists;

/**
 * The list of graph lines beside the result graph: one row per line with its visibility
 * (check box, column 0), name (column 1) and colour (column 2; a double click changes it).
 * Changes go to the SpeciesVisible and SpeciesColorSet, whose events redraw this list.
 * Row selection is reported to ListSelectionListeners; a change of the top-most selected row
 * that is scrolled into view is reported to ListSelectionLocationListeners.
 */
public class SpeciesListPanel extends JPanel implements ColorChangeListener, VisibleChangeListener {
	private static final int COL_VISIBLE = 0;
	private static final int COL_NAME = 1;
	private static final int COL_COLOR = 2;
	private static final String[] COL_NAMES = { "Show", "Name", "Color" };

	private SBMLPanelLists sbmlPanelLists;
	private SimulationResultPanel simulationResultPanel;
	private SpeciesColorSet speciesColorSet;
	private SpeciesVisible speciesVisible;
	private Vector speciesList = new Vector();
	private Vector locationListeners = new Vector();
	/**
	 * The name last reported by fireLocationChanged, kept so that repeated viewport and selection
	 * events with the same top row do not notify listeners again.
	 */
	private String lastFirstSelectionTop = null;

	private LineTableModel model = new LineTableModel();
	private JTable table = new JTable(model);
	private JScrollPane scrollPane = new JScrollPane(table);

	public SpeciesListPanel() {
		setLayout(new BorderLayout());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(COL_VISIBLE).setPreferredWidth(40);
		table.getColumnModel().getColumn(COL_NAME).setPreferredWidth(120);
		table.getColumnModel().getColumn(COL_COLOR).setPreferredWidth(40);
		table.getColumnModel().getColumn(COL_COLOR).setCellRenderer(new ColorRenderer());
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a click below the last row, so only a double click on an
				// existing colour cell opens the chooser.
				if (e.getClickCount() == 2 && row >= 0 && table.columnAtPoint(e.getPoint()) == COL_COLOR) {
					chooseColor(row);
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the adjusting events to finish, so that a drag selection is reported
				// once.
				if (!e.getValueIsAdjusting()) {
					fireLocationChanged();
				}
			}
		});
		// The viewport changes on scrolling and resizing, which can move a selected row into or
		// out of view without changing the selection.
		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireLocationChanged();
			}
		});
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(200, 300));
	}

	public void setSBMLPanelLists(SBMLPanelLists sbmlPanelLists) {
		this.sbmlPanelLists = sbmlPanelLists;
	}

	public void setSimulationResultPanel(SimulationResultPanel simulationResultPanel) {
		this.simulationResultPanel = simulationResultPanel;
	}

	public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) {
		this.speciesColorSet = speciesColorSet;
		table.repaint();
	}

	public void setSpeciesVisible(SpeciesVisible speciesVisible) {
		this.speciesVisible = speciesVisible;
		table.repaint();
	}

	/**
	 * @param speciesList the line names, in the order of the graph
	 */
	public void setSpeciesList(Vector speciesList) {
		// Null becomes an empty vector so that getRowCount and the lookups by row never meet null;
		// the given vector itself is kept, not copied.
		this.speciesList = speciesList == null ? new Vector() : speciesList;
		model.fireTableDataChanged();
	}

	public JTable getSpeciesTable() {
		return table;
	}

	public void addListSelectionListener(ListSelectionListener l) {
		table.getSelectionModel().addListSelectionListener(l);
	}

	public void addListSelectionLocationListener(ListSelectionLocationListener l) {
		locationListeners.add(l);
	}

	/**
	 * @return the names of the selected rows, top to bottom
	 */
	public String[] getSelectedSpecies() {
		int[] rows = table.getSelectedRows();
		String[] names = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Row indexes match speciesList indexes because no row sorter is installed.
			names[i] = (String) speciesList.get(rows[i]);
		}
		return names;
	}

	/**
	 * Selects the rows of the given names (and only those).
	 * @param names String names
	 */
	public void changeSelectionData(Vector names) {
		// Clears first so that only the given names stay selected; names that are not in the list
		// are skipped.
		table.clearSelection();
		for (int i = 0; i < names.size(); i++) {
			int row = speciesList.indexOf(names.get(i));
			if (row >= 0) {
				table.addRowSelectionInterval(row, row);
			}
		}
	}

	/**
	 * Scrolls the list so that the first selected row is at the top, as far as it can go.
	 */
	public void setFirstSelectionTop() {
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		JViewport viewport = scrollPane.getViewport();
		Rectangle cell = table.getCellRect(row, 0, true);
		// Clamps so the view does not scroll past the end: with a table 400 high and a view 150
		// high, maxY is 250, and a row at y 320 scrolls only to 250.
		int maxY = Math.max(0, table.getHeight() - viewport.getExtentSize().height);
		viewport.setViewPosition(new Point(viewport.getViewPosition().x, Math.min(cell.y, maxY)));
	}

	/**
	 * @return the name of the top-most selected row that is in view, or null
	 */
	public String getFirstSelectionTop() {
		Rectangle view = scrollPane.getViewport().getViewRect();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			// getSelectedRows is in ascending order, so the first row that overlaps the view, even
			// partly, is the top-most selected one.
			if (table.getCellRect(rows[i], 0, true).intersects(view)) {
				return (String) speciesList.get(rows[i]);
			}
		}
		return null;
	}

	private void fireLocationChanged() {
		String top = getFirstSelectionTop();
		// Null-safe comparison: null and null count as equal, so a selection that stays out of
		// view sends nothing.
		if (top == null ? lastFirstSelectionTop == null : top.equals(lastFirstSelectionTop)) {
			return;
		}
		lastFirstSelectionTop = top;
		ListSelectionLocationEvent e = new ListSelectionLocationEvent(this);
		// Iterates over a copy so that a listener may add listeners while being notified.
		Iterator itr = new Vector(locationListeners).iterator();
		while (itr.hasNext()) {
			((ListSelectionLocationListener) itr.next()).stateChanged(e);
		}
	}

	private void chooseColor(int row) {
		if (speciesColorSet == null) {
			return;
		}
		String name = (String) speciesList.get(row);
		// Opens with the set's current colour; Cancel returns null, and then nothing changes.
		Color color = JColorChooser.showDialog(simulationResultPanel != null ? simulationResultPanel : this,
				"Color of " + name, speciesColorSet.getColor(name));
		if (color != null) {
			// The table is not repainted here; the repaint comes through
			// stateChanged(ColorChangeEvent) when this panel is registered with the set.
			speciesColorSet.addSpeciesColor(name, color);
		}
	}

	public void stateChanged(ColorChangeEvent e) {
		table.repaint();
	}

	public void stateChanged(VisibleChangeEvent e) {
		table.repaint();
	}

	private class LineTableModel extends AbstractTableModel {
		public int getRowCount() {
			return speciesList.size();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public Class getColumnClass(int col) {
			// Boolean makes JTable use its check box renderer and editor for column 0.
			return col == COL_VISIBLE ? Boolean.class : Object.class;
		}

		public Object getValueAt(int row, int col) {
			String name = (String) speciesList.get(row);
			if (col == COL_NAME) {
				return name;
			} else if (col == COL_VISIBLE) {
				// A line with no stored visibility, or no SpeciesVisible at all, is shown as
				// visible.
				Boolean visible = speciesVisible == null ? null : speciesVisible.isVisible(name);
				return visible == null ? Boolean.TRUE : visible;
			}
			// Column 2 gives a Color or null; ColorRenderer paints null as blue, the same default
			// as TimeSeriesPanel uses for lines.
			return speciesColorSet == null ? null : speciesColorSet.getColor(name);
		}

		public boolean isCellEditable(int row, int col) {
			// Editable only once a SpeciesVisible is set, which keeps setValueAt from
			// dereferencing null.
			return col == COL_VISIBLE && speciesVisible != null;
		}

		public void setValueAt(Object value, int row, int col) {
			// No table event is fired here; the check box is redrawn through
			// stateChanged(VisibleChangeEvent).
			speciesVisible.addSpeciesVisible((String) speciesList.get(row), ((Boolean) value).booleanValue());
		}
	}

	private static class ColorRenderer extends JLabel implements TableCellRenderer {
		ColorRenderer() {
			// A JLabel is not opaque by default, and without this the background colour would not
			// be painted.
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(value instanceof Color ? (Color) value : Color.BLUE);
			return this;
		}
	}
}

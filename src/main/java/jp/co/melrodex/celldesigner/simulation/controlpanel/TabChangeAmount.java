/*
 * Builds a Swing panel with an on/off checkbox, span and interval fields, and a table whose rows
 * are the parent window's species and whose columns are time points from 0 up to the span in steps
 * of the interval. setFixedPart supplies the rows from ControlPanelMainWindow.listOfSpeciesData
 * and setHeaderName supplies the columns. getMainTable merges both into the String grid
 * tblDataStorage, which the table model reads and the cell editors write. Accepted edits, span or
 * interval changes and checkbox toggles are pushed into the ChangeAmount object, which also
 * supplies the values when the parent reports a loaded XML file. spanValue and stepValue must be
 * set before getMainTable runs, because the columns are derived from them.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jp.co.melrodex.celldesigner.simulation.util.FormatF;
import jp.co.melrodex.celldesigner.simulation.util.SimulationCheck;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.co.melrodex.celldesigner.simulation.viewparts.LimitedField;
import jp.co.melrodex.celldesigner.simulation.viewparts.NumericField;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.Species;

/**
 * Tab for changing species amounts at given time points.
 */
public class TabChangeAmount extends JPanel implements ActionListener {

	/**
	 * Panel width and height in pixels, applied by setSize in initThisObjectInformation.
	 */
	private final int X_WIDTH = 850;

	private final int Y_WIDTH = 500;

	private File XMLFile = null;

	private JCheckBox chkChangeAmount = null;
	/**
	 * Last checkbox state chosen by the user; getChkChangeAmount starts each rebuilt checkbox from
	 * it unless a loaded XML file overrides it.
	 */
	private boolean bChangeAmount = false;
	private JTable mainTable = null;
	/**
	 * Column titles: "species/time point", "0", then one entry per step up to the span; its size
	 * sets the table's column count.
	 */
	private List headerName = new ArrayList();
	/**
	 * Filled together by setFixedPart, so index i of specieId and of initialQuantity describe the
	 * same table row.
	 */
	private List specieId = new ArrayList();
	private List initialQuantity = new ArrayList();
	private GridBagLayout grbLayout = null;
	private JScrollPane scrPane = null;
	private JLabel lblChangeAmount = null;
	/**
	 * Grid behind the table: one row per species, column 0 the species text, column 1 the initial
	 * amount or concentration, and columns from 2 on the user's amounts per time point, where null
	 * means nothing was entered.
	 */
	private String[][] tblDataStorage = null;
	private TableModel tblModel = null;
	private final int NUM_COL = 8;
	private TabPlotSetting plotSetting = null;
	private SBMLPanelLists sbmlPanelLists = null;
	private TabSpecies species = null;

	private JLabel lblInterval = null;
	/**
	 * Created in field initialisers, so both fields exist before any constructor body runs and
	 * already report Enter to actionPerformed.
	 */
	private JTextField txtFldSpan = getTextFieldSpan();
	private JTextField txtFldStep = getTextFieldStep();

	/**
	 * Current span and interval; setHeaderName derives the time-point columns from them.
	 */
	private double spanValue;
	private double stepValue;
	private ChangeAmount changeAmount = null;
	/**
	 * Same species text as specieId; setChangeAmount hands it to ChangeAmount.
	 */
	private ArrayList speciesList = new ArrayList();

	public ChangeAmount getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(ChangeAmount changeAmount) {
		this.changeAmount = changeAmount;
	}

	private ControlPanelMainWindow parent;

	/**
	 * Table most recently built by getMainTable; mainTable is assigned from it, and
	 * getMainTableObj exposes it.
	 */
	private JTable _mainTable;
	public JTable getMainTableObj() {
		return _mainTable;
	}

	public TabChangeAmount(TabPlotSetting plotSetting, File XMLFile) {
		this.plotSetting = plotSetting;
		this.XMLFile = XMLFile;
		initThisObjectInformation();
		addComponents();
		setEnableStatusOnComponents();
		plotSetting.setChangeAmount(this);
	}

	/**
	 * construct the change amount tab.
	 * 
	 * @param species
	 */
	public TabChangeAmount(ControlPanelMainWindow parent, ChangeAmount changeAmount,
							SBMLPanelLists sbmlPanelLists, TabSpecies species, TabPlotSetting plotSetting) {
		// The order matters: setInitValue puts the default span and interval in place before
		// addComponents builds columns from them, and setChangeAmount runs last so it can copy the
		// finished grid, headers and species list into changeAmount.
		this.parent = parent;
		this.changeAmount = changeAmount;
		this.sbmlPanelLists = sbmlPanelLists;
		this.plotSetting = plotSetting;
		this.species = species;
		species.setTabChangeAmount(this);
		setInitValue();
		plotSetting.setChangeAmount(this);
		initThisObjectInformation();
		addComponents();
		setChangeAmount(parent.isXMLLoad);
	}

	private void setInitValue() {
		// The defaults give time points 30 through 240, so with the species and "0" columns the
		// table has ten columns.
		double initSpanValue = 240.0;
		double initStepValue = 30.0;
		this.spanValue = initSpanValue;
		this.stepValue = initStepValue;
	}

	/**
	 * init method.
	 */
	private void initThisObjectInformation() {
		// The layout is kept in grbLayout so each child's constraints can be set on it before the
		// child is added.
		grbLayout = new GridBagLayout();
		this.setLayout(grbLayout);
		setSize(X_WIDTH, Y_WIDTH);
	}

	private void addComponents() {
		setLblChangeAmount();
	}

	/**
	 * set LblChangeAmount.
	 */
	public void setLblChangeAmount() {
		// A rebuild first removes the old checkbox and table panel and hides the panel, so a call
		// from actionPerformed replaces them; setVisible(true) at the end shows the result.
		if (this.chkChangeAmount != null) {
			this.remove(chkChangeAmount);
			this.setVisible(false);
		}
		if (this.lblChangeAmount != null) {
			this.remove(lblChangeAmount);
			this.setVisible(false);
		}
		GridBagConstraints grc = new GridBagConstraints();
		this.chkChangeAmount = getChkChangeAmount();
		// Row 0 holds the checkbox, anchored top-left.
		grc.gridx = 0;
		grc.gridy = 0;
		grc.gridwidth = 1;
		grc.gridheight = 1;
		grc.weightx = 1.0;
		grc.weighty = 0.0;
		grc.insets = new Insets(5, 5, 2, 2);
		grc.ipadx = 50;
		grc.ipady = 5;
		grc.anchor = GridBagConstraints.FIRST_LINE_START;
		grbLayout.setConstraints(this.chkChangeAmount, grc);
		this.add(this.chkChangeAmount);

		// With a loaded file, the stored flag overrides the bChangeAmount starting state.
		if (parent.isXMLLoad) {
			this.chkChangeAmount.setSelected(changeAmount.doChangeAmount());
		}

		// Row 1 is a 2 by 2 grid of labels and the span and interval fields; getLblInterval makes
		// a new container on each call.
		this.lblInterval = getLblInterval();
		txtFldSpan.setText(String.valueOf(spanValue));
		txtFldStep.setText(String.valueOf(stepValue));
		txtFldSpan.setHorizontalAlignment(JTextField.RIGHT);
		txtFldStep.setHorizontalAlignment(JTextField.RIGHT);
		this.lblInterval.add(new JLabel("To"));
		this.lblInterval.add(txtFldSpan);
		this.lblInterval.add(new JLabel("Interval"));
		this.lblInterval.add(txtFldStep);
		grc.gridx = 0;
		grc.gridy = 1;
		grc.gridwidth = 1;
		grc.gridheight = 1;
		grc.insets = new Insets(5, 5, 2, 2);
		grc.ipadx = 200;
		grc.ipady = 55;
		grc.anchor = GridBagConstraints.FIRST_LINE_START;
		grbLayout.setConstraints(this.lblInterval, grc);
		this.add(this.lblInterval);

		// Loaded span and interval replace the defaults here, before getMainTable below derives
		// the columns from them; Double.parseDouble throws if the stored text is not numeric.
		if (parent.isXMLLoad) {
			spanValue = Double.parseDouble(changeAmount.getSpan());
			stepValue = Double.parseDouble(changeAmount.getStep());
			txtFldSpan.setText(changeAmount.getSpan());
			txtFldStep.setText(changeAmount.getStep());
		}

		// Row 2 is the table in a scroll pane inside a titled panel; weighty 1.0 and fill BOTH
		// give it the remaining height.
		mainTable = getMainTable();
		scrPane = new JScrollPane(mainTable);
		lblChangeAmount = getLblChangeAmount();
		lblChangeAmount.add(scrPane);
		grc.gridx = 0;
		grc.gridy = 2;
		grc.gridwidth = 1;
		grc.gridheight = 1;
		grc.weighty = 1.0;
		grc.insets = new Insets(0, 5, 0, 5);
		grc.fill = GridBagConstraints.BOTH;
		grbLayout.setConstraints(lblChangeAmount, grc);
		this.add(lblChangeAmount);

		this.setVisible(true);
	}

	/**
	 * set enable status on components.
	 * 
	 */
	public void setEnableStatusOnComponents() {
		// The checkbox drives the enabled state of the fields, table and scroll pane; the cell
		// colours are switched separately by ColoredTableCellRenderer.
		if (chkChangeAmount.isSelected() == false) {
			lblChangeAmount.setEnabled(false);
			mainTable.setEnabled(false);
			txtFldSpan.setEnabled(false);
			txtFldStep.setEnabled(false);
			scrPane.setEnabled(false);
		} else {
			lblChangeAmount.setEnabled(true);
			mainTable.setEnabled(true);
			txtFldSpan.setEnabled(true);
			txtFldStep.setEnabled(true);
			scrPane.setEnabled(true);
		}
	}

	/**
	 * getChkChangeAmount.
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getChkChangeAmount() {
		// The checkbox's clicks are handled by this panel in actionPerformed.
		JCheckBox _chkChangeAmount = new JCheckBox("Change amount", false);
		_chkChangeAmount.setSelected(this.bChangeAmount);
		_chkChangeAmount.addActionListener(this);
		return _chkChangeAmount;
	}

	/**
	 * getLblChangeAmount.
	 * 
	 * @return JLabel
	 */
	private JLabel getLblChangeAmount() {
		JLabel _lblChangeAmount = new JLabel();
		_lblChangeAmount.setBorder(new TitledBorder("Change amount"));
		_lblChangeAmount.setLayout(new GridLayout(1, 1));
		return _lblChangeAmount;
	}

	/**
	 * getMainTable
	 */
	private JTable getMainTable() {
		// Headers and species rows are built first, because the grid's dimensions come from
		// headerName and specieId.
		_mainTable = null;
		setHeaderName();
		setFixedPart();

		// Three cases: with no stored amounts an empty grid is made; an existing grid is resized,
		// keeping overlapping columns; otherwise the grid already in changeAmount is taken as it
		// is.
		if (changeAmount.getAmounts() == null) {
			tblDataStorage = new String[specieId.size()][headerName.size()];
		} else {
			String[][] beforeTblDataStorage = null;
			if (tblDataStorage != null) {
				// keep the values already entered, trimmed or padded to the new column count
				beforeTblDataStorage = tblDataStorage;
				tblDataStorage = new String[specieId.size()][headerName
						.size()];
				// Shrinking span from 240 to 120 with step 30 goes from 10 to 6 columns and keeps
				// the first 6 of each row; growing keeps all old columns and leaves the new ones
				// null. Rows are copied by index up to the current species count, so the old grid
				// needs at least that many rows.
				if (headerName.size() > beforeTblDataStorage[0].length) {
					for (int i = 0; i < specieId.size(); i++) {
						for (int k = 0; k < beforeTblDataStorage[i].length; k++) {
							tblDataStorage[i][k] = beforeTblDataStorage[i][k];
						}
					}
				} else if (headerName.size() <= beforeTblDataStorage[0].length) {
					for (int i = 0; i < specieId.size(); i++) {
						for (int k = 0; k < headerName.size(); k++) {
							tblDataStorage[i][k] = beforeTblDataStorage[i][k];
						}
					}
				}
			} else {
				tblDataStorage = changeAmount.getAmounts();
			}
		}

		int i = 0;
		String value = "";
		Iterator itSpecieId = specieId.iterator();
		Iterator itInitQuantity = initialQuantity.iterator();

		// left and right become the longest integer and fraction digit counts over all initial
		// values; for 12.5 and 3.25 they are 2 and 2. Each value comes from
		// String.valueOf(double), which always contains a dot, so both nextToken calls find a
		// token; fractions in E notation are left out of right.
		int left = 0;
		int right = 0;
		for (; itInitQuantity.hasNext();) {
			String initialQuantity = (String) itInitQuantity.next();
			StringTokenizer token = new StringTokenizer(initialQuantity, ".");
			String firstToken = token.nextToken();
			if (firstToken.length() > left) {
				left = firstToken.length();
			}
			String lastToken = token.nextToken();
			if (lastToken.indexOf("E") == -1) {
				if (lastToken.length() > right) {
					right = lastToken.length();
				}
			}
		}

		// Columns 0 and 1 are rewritten on every build from the current species data; the two
		// iterators advance together because both lists hold one entry per species.
		for (i = 0, itInitQuantity = initialQuantity.iterator(); itSpecieId
				.hasNext();) {
			tblDataStorage[i][0] = (String) itSpecieId.next();

			value = (String) itInitQuantity.next();
			// Plain decimals are reformatted by FormatF with the widths found above and any commas
			// in the result are removed; E-notation values keep their text apart from comma
			// removal.
			if (value.indexOf("E") == -1) {
				FormatF df = new FormatF(left, right);
				value = String.valueOf(df.format(Double.parseDouble(value)));
				if (value.indexOf(",", 0) != -1) {
					value = StringTool.replaceString(value, ",", "");
				}
			} else {
				if (value.indexOf(",", 0) != -1) {
					value = StringTool.replaceString(value, ",", "");
				}
			}

			tblDataStorage[i++][1] = value;
		}

		// MyTableModel reads tblDataStorage directly, so the table always shows whatever the grid
		// holds.
		tblModel = new MyTableModel();
		_mainTable = new JTable(tblModel);
		_mainTable.setCellSelectionEnabled(true);
		_mainTable.getTableHeader().setReorderingAllowed(false);

		int colSize = headerName.size();
		// Each column gets its own text editor; columns from 2 on get the tinted editable
		// renderer, and the species column is widened to 100.
		for (int j = 0; j < colSize; j++) {
			TableColumn col = _mainTable.getColumnModel().getColumn(j);

			col.setCellEditor(new TextCellEditor(new JTextField()));
			col.setHeaderValue(String.valueOf(headerName.get(j)));
			if (j >= 2) {
				col.setCellRenderer(new ColoredTableCellRenderer(true));
			}
				else {
				col.setCellRenderer(new ColoredTableCellRenderer(false));
			}
			if (j == 0) {
				col.setPreferredWidth(100);
			}
		}

		// The grid is handed to changeAmount here and again after each accepted edit.
		// AUTO_RESIZE_OFF keeps column widths fixed, so a long row of time points scrolls
		// horizontally.
		changeAmount.setAmounts(tblDataStorage);
		_mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_mainTable.setSize(500, 300);
		return _mainTable;
	}

	public void setPlotSetting(TabPlotSetting plotSetting) {
		this.plotSetting = plotSetting;
	}

	/**
	 * set HeaderName.
	 */
	public void setHeaderName() {
		double stepValue = this.stepValue;
		double SpanValue = this.spanValue;

		String time = "";
		// Time points start at one step, since "0" is added separately; each later point is the
		// previous sum plus step, passed through StringTool.convertNumberFormat and parsed back
		// before it is compared with the span.
		double sumValue = stepValue;
		headerName.clear();

		headerName.add("species/time point");
		headerName.add("0");

		while (sumValue <= SpanValue) {
			time = String.valueOf(sumValue);
			headerName.add(time);

			// The loop ends only because step is greater than 0; actionPerformed turns 0 and
			// negative values away, since a negative step would loop forever.
			sumValue = Double.parseDouble(StringTool.convertNumberFormat(sumValue + stepValue));
		}
		// The cast holds because headerName is created as an ArrayList.
		changeAmount.setHeaderName((ArrayList) headerName);
	}

	/**
	 * pasteHeaderName.
	 */
	public void pasteHeaderName() {
		// Relabels the existing table's columns and gives each a fresh editor without rebuilding
		// the table; headerName must not have more entries than the table has columns, since
		// getColumn throws past the end.
		int colSize = headerName.size();
		for (int j = 0; j < colSize; j++) {
			TableColumn col = mainTable.getColumnModel().getColumn(j);
			col.setCellEditor(new TextCellEditor(new JTextField()));
			col.setHeaderValue(String.valueOf(headerName.get(j)));
		}
	}

	/**
	 * redraw MainTable.
	 */

	public void redrawMainTable() {
		// Replaces only the table panel, leaving the checkbox and span and interval row in place;
		// the grid is rebuilt through getMainTable, so entered values survive in overlapping
		// columns.
		this.remove(lblChangeAmount);
		this.setVisible(false);
		GridBagConstraints grc = new GridBagConstraints();
		mainTable = getMainTable();

		scrPane = new JScrollPane(mainTable);
		lblChangeAmount = getLblChangeAmount();
		lblChangeAmount.add(scrPane);

		grc.gridx = 0;
		grc.gridy = 2;
		grc.gridwidth = 1;
		grc.gridheight = 1;
		grc.weighty = 1.0;
		// These constraints use fixed padding and a large bottom inset instead of the fill BOTH
		// used by setLblChangeAmount.
		grc.insets = new Insets(0, 5, 350, 5);
		grc.ipadx = 500;
		grc.ipady = 350;
		grbLayout.setConstraints(lblChangeAmount, grc);
		this.add(lblChangeAmount);

		this.setVisible(true);
	}

	/**
	 * set Fixed Part.
	 */
	public void setFixedPart() {
		try {
			// All three lists are cleared first so repeated builds do not duplicate rows. Any
			// exception is printed and swallowed, leaving the rows added before it.
			initialQuantity.clear();
			specieId.clear();
			speciesList.clear();
			StringTokenizer tokenizer = null;
			String idSequence = "";
			ArrayList listOfSpeciesData = parent.listOfSpeciesData;
			for (int i = 0; i < listOfSpeciesData.size(); i++) {
				SpeciesData speciesD = (SpeciesData) listOfSpeciesData.get(i);
				Species species = speciesD.getSpecies();
				// The initial amount is used when set, else the initial concentration, stored as
				// String.valueOf text that getMainTable later splits at the dot.
				if (species.isSetInitialAmount()) {
					initialQuantity
							.add(String.valueOf(species.getInitialAmount()));
				} else {
					initialQuantity.add(String.valueOf(species
							.getInitialConcentration()));
				}
				String idseq = "";
				// The row label is SpeciesData.toString(), used both as table text and in
				// speciesList.
				idseq = speciesD.toString();
				specieId.add(idseq);
				speciesList.add(idseq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set Fixed Part By Xml.
	 */
	public void setFixedPartByXML(File filepath) {
		// Reads an SBML file with libSBML and appends species ids and initial quantities to
		// specieId and initialQuantity without clearing them first and without touching
		// speciesList; failures are printed and swallowed.
		org.sbml.libsbml.SBMLDocument sbmlDocument = new SBMLDocument();
		try {

			SBMLReader reader = new SBMLReader();
			sbmlDocument = reader.readSBML(filepath.getAbsolutePath());

			StringTokenizer tokenizer = null;
			String idSequence = "";

			idSequence = getElementIdSequence(sbmlDocument.getModel()
					.getListOfSpecies());

			// Ids are split back out of the comma-joined string from getElementIdSequence.
			tokenizer = new StringTokenizer(idSequence, ",", false);
			while (tokenizer.hasMoreTokens()) {
				specieId.add(tokenizer.nextToken());
			}
			ListOf lstSBase = sbmlDocument.getModel().getListOfSpecies();
			int lstSize = (int) lstSBase.size();
			for (int i = 0; i < lstSize; i++) {
				Species species = (Species) lstSBase.get(i);
				if (species.isSetInitialAmount()) {
					initialQuantity
							.add(String.valueOf(species.getInitialAmount()));
				} else {
					initialQuantity.add(String.valueOf(species
							.getInitialConcentration()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * get Element IdSequence.
	 * 
	 * @param list
	 * @return String
	 */
	public synchronized String getElementIdSequence(ListOf list) {
		// Joins species ids with commas, so ids A, B and C give "A,B,C"; a null or empty list
		// gives an empty string.
		String idseq = "";
		if (list == null) {
			return idseq;
		}
		int size = (int) list.size();
		if (size == 0) {
			return idseq;
		}

		Species s = (Species) list.get(0);
		idseq += s.getId();

		for (int i = 1; i < size; i++) {
			s = (Species) list.get(i);
			idseq += "," + s.getId();
		}

		return idseq;
	}

	/**
	 * set LabelChangeAmount.
	 */
	public void setLabelChangeAmount(String value) {
		// The text is set on the table panel before parseDouble runs, so a non-numeric value
		// throws after the label has changed. The header columns are not rebuilt here; they follow
		// the new span on the next table build.
		lblChangeAmount.setText(value);
		spanValue = Double.parseDouble(value);
		changeAmount.setSpan(value);
	}

	/**
	 * AbstractTableModel's setValueAt does nothing, so edits reach tblDataStorage only through
	 * TextCellEditorListener.
	 */
	private class MyTableModel extends AbstractTableModel {

		public int getRowCount() {
			// getColumnCount reads row 0, so with no species rows it throws.
			return tblDataStorage.length;
		}

		public int getColumnCount() {
			return tblDataStorage[0].length;
		}

		public Object getValueAt(int row, int col) {
			return tblDataStorage[row][col];
		}

		public boolean isCellEditable(int rowIndex, int colIndex) {
			if (colIndex <= 1) {
				return false; // species and initial value columns are not editable
			}
			return true;
		}
	}

	public List getHeaderName() {
		return headerName;
	}

	/**
	 * update DataStorageTable.
	 * 
	 * @param row
	 * @param value
	 */
	public void updateDataStorageTable(int row, String value) {

		// Overwrites a row's initial-value column; the next getMainTable rewrites column 1 from
		// the species data again.
		tblDataStorage[row][1] = value;
	}

	/**
	 * Remembers the row and column of the cell being edited, because the ChangeEvent given to the
	 * listener carries only the editor as its source.
	 */
	private class TextCellEditor extends DefaultCellEditor {
		/**
		 * row.
		 */
		int row;
		/**
		 * column.
		 */
		int col;

		/**
		 * for Text.
		 * 
		 * @param textField
		 */
		TextCellEditor(JTextField textField) {
			super(textField);
			// Editing starts on a single click.
			setClickCountToStart(1);
			addCellEditorListener(new TextCellEditorListener());
		}

		/**
		 * getTableCellEditorComponent.
		 * 
		 * @param table
		 * @param value
		 * @param isSelected
		 * @param row
		 * @param col
		 * @return Component
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {
			this.row = row;
			this.col = col;
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, col);
		}

		/**
		 * Text Cell Editor Listener.
		 */
		private class TextCellEditorListener implements CellEditorListener {
			/**
			 * editingStopped.
			 */
			@Override
			public void editingStopped(ChangeEvent e) {
				DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
				Object value = editor.getCellEditorValue();

				String sValue = (String) value;
				// Empty text clears a cell; any other text must pass
				// SimulationCheck.isBecomeToDouble. Accepted values have commas removed, are
				// written into the remembered cell, and the whole grid is handed to changeAmount.
				if (sValue.equals("") || SimulationCheck.isBecomeToDouble(sValue)) {

					if (sValue.indexOf(",", 0) != -1) {
						sValue = StringTool.replaceString(sValue, ",", "");
					}
					tblDataStorage[row][col] = sValue;
					changeAmount.setAmounts(tblDataStorage);
				} else {

					// On rejection the grid keeps its old value, and since the model ignores
					// editor values the cell shows that old value again.
					JOptionPane.showMessageDialog(null,
							"The value which is not the integer value is input. ",
							"WARN", JOptionPane.ERROR_MESSAGE);

				}

			}

			/**
			 * editingCanceled.
			 */
			@Override
			public void editingCanceled(ChangeEvent e) {
				// nothing
			}
		}
	}

	public class ColoredTableCellRenderer extends JLabel implements
			TableCellRenderer {

		/**
		 * True for columns 2 and up, the user-editable amounts.
		 */
		boolean editStatus;

		public ColoredTableCellRenderer(boolean editStatus) {
			this.editStatus = editStatus;
			setOpaque(true); // MUST do this for background to show up.

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object val, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Text is read straight from the model rather than taken from val.
			String value = (String) table.getModel().getValueAt(row, column);

			// Set the text.
			setText(value);
			// Unchecked, every cell gets a translucent grey. Checked, columns 0 and 1 are white,
			// editable ones a translucent blue, and selected cells are white on blue; the checkbox
			// handler repaints the table so these take effect.
			if (chkChangeAmount.isSelected() == false) {

				int RED = 50;
				int GREEN = 50;
				int BLUE = 50;
				int ALPHA = 50;

				setForeground(Color.BLACK);
				setBackground(new Color(RED, GREEN, BLUE, ALPHA));

			} else if (editStatus == false) {
				if (isSelected) {
					setForeground(Color.WHITE);
					setBackground(Color.BLUE);
				} else {
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				}
			} else {

				int RED = 0;
				int GREEN = 0;
				int BLUE = 120;
				int ALPHA = 25;

				if (isSelected) {
					setForeground(Color.WHITE);
					setBackground(Color.BLUE);
				} else {
					setForeground(Color.BLACK);
					setBackground(new Color(RED, GREEN, BLUE, ALPHA));
				}
			}
			// Species names align left and numbers right.
			if (column != 0) {
				setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			validate();
			return this;
		}
	}
	public ArrayList getSpeciesList() {
		return speciesList;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// A checkbox click updates enabled state, keeps the choice in bChangeAmount for later
		// rebuilds, repaints so the renderer switches colours, and records the flag in
		// changeAmount.
		if (e.getSource() == chkChangeAmount) {
			setEnableStatusOnComponents();
			bChangeAmount = this.chkChangeAmount.isSelected();
			mainTable.repaint();
			setDoChangeAmount();
			return;
		}

		// ignore span/step input that is not a number
		try {
			double tmpSpanValue = Double.parseDouble(txtFldSpan.getText());
			double tmpStepValue = Double.parseDouble(txtFldStep.getText());
		} catch (Exception ex) {
			return;
		}
		// Any other event comes from Enter in the span or interval field, and both fields are read
		// again whichever one fired.
		double sp = Double.parseDouble(this.txtFldSpan.getText());
		double st = Double.parseDouble(this.txtFldStep.getText());

		// Zero and negative values are turned away here.
		if (sp <= 0) {
			JOptionPane.showMessageDialog(null, "Please set values that are larger than 0 to span.", "WARN",
					JOptionPane.ERROR_MESSAGE);
			this.txtFldSpan.setText(changeAmount.getSpan());
			return;
		} else if (st <= 0) {
			JOptionPane.showMessageDialog(null, "Please set values that are larger than 0 to step.", "WARN",
					JOptionPane.ERROR_MESSAGE);
			this.txtFldStep.setText(changeAmount.getStep());
			return;
		} else if (sp < st) {
			// A step larger than the span is refused; a step equal to the span is allowed and
			// gives only the time points 0 and the span. Each refusal restores field text from
			// changeAmount, so the last accepted values stay in effect.
			JOptionPane.showMessageDialog(this, "Please input a value that is smaller than span to step. ", "WARN", 
					JOptionPane.INFORMATION_MESSAGE);
			this.txtFldSpan.setText(this.changeAmount.getSpan());
			this.txtFldStep.setText(changeAmount.getStep());
			return;
		}

		// With span 100 and step 25 the accepted values give four time points after 0, six columns
		// in all.
		spanValue = Double.parseDouble(this.txtFldSpan.getText());
		stepValue = Double.parseDouble(this.txtFldStep.getText());


		changeAmount.setSpan(this.txtFldSpan.getText());
		changeAmount.setStep(this.txtFldStep.getText());
		// setLblChangeAmount rebuilds the checkbox, interval row and table, keeping entered values
		// in overlapping columns; the parent then receives the new span text.
		this.setLblChangeAmount();
		parent.setSpanValue(this.txtFldSpan.getText());

	}

	/**
	 * Rebuilds only the table panel through redrawMainTable.
	 */
	public void stateChanged(ChangeEvent e) {
		redrawChangeAmount();
	}

	/**
	 * getLblInterval.
	 * 
	 * @return JLabel
	 */
	private JLabel getLblInterval() {
		JLabel _lblInterval = new JLabel();
		_lblInterval.setBorder(new TitledBorder("Time Point"));
		_lblInterval.setLayout(new GridLayout(2, 2));
		return _lblInterval;
	}

	/**
	 * getTextFieldSpan.
	 * 
	 * @return JTextField
	 */
	private JTextField getTextFieldSpan() {
		// LimitedField caps the text at 8 characters, and Enter sends an ActionEvent to this
		// panel.
		JTextField _txtFldSpan = new NumericField();
		_txtFldSpan.setDocument(new LimitedField(8));
		_txtFldSpan.addActionListener(this);
		_txtFldSpan.setPreferredSize(new Dimension(65, 20));
		return _txtFldSpan;
	}

	/**
	 * getTextFieldStep.
	 * 
	 * @return JTextField
	 */
	private JTextField getTextFieldStep() {
		JTextField _txtFldStep = new NumericField();
		_txtFldStep.setDocument(new LimitedField(8));
		_txtFldStep.addActionListener(this);
		_txtFldStep.setPreferredSize(new Dimension(65, 20));
		return _txtFldStep;
	}

	/**
	 * redraw ChangeAmount.
	 */
	private void redrawChangeAmount() {
		redrawMainTable();
	}

	/**
	 * store whether the amount is changed.
	 */
	private void setDoChangeAmount() {
		changeAmount.setDoChangeAmount(chkChangeAmount.isSelected());

	}
	/**
	 * isChkChangeAmount.
	 * @return boolean
	 */
	public boolean isChkChangeAmount() {
		return chkChangeAmount.isSelected();
	}
	/**
	 * getTblDataStorage.
	 * @return String[][]
	 */
	public String[][] getTblDataStorage() {
		return tblDataStorage;
	}
	/**
	 * setTblDataStorage.
	 * @param tblDataStorage String[][]
	 */
	public void setTblDataStorage(String[][] tblDataStorage) {
		// Replaces the grid the model reads; the table shows it on its next repaint, and the array
		// must keep the layout described for tblDataStorage.
		this.tblDataStorage = tblDataStorage;
	}

	/**
	 * set ChangeAmount.
	 * 
	 * @param isLoaded
	 * 
	 */
	private void setChangeAmount(boolean isLoaded) {
		// The branch follows parent.isXMLLoad, not the isLoaded argument. Without a loaded file,
		// the defaults and freshly built grid and headers are written into changeAmount; with one,
		// changeAmount already holds them and only the species list is set.
		if (parent.isXMLLoad == false) {
			changeAmount.setDoChangeAmount(chkChangeAmount.isSelected());
			changeAmount.setSpan(String.valueOf(spanValue));
			changeAmount.setStep(String.valueOf(stepValue));
			changeAmount.setSpeciesList(speciesList);
			changeAmount.setAmounts(tblDataStorage);
			changeAmount.setHeaderName((ArrayList) headerName);
		} else {
			changeAmount.setSpeciesList(speciesList);
		}
	}

}

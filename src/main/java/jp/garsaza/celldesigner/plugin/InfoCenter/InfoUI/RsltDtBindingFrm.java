package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import jp.caldatra.graphics.multiwindow.FileManager;
import jp.caldatra.io.util.FileSuffixFilter;
import jp.caldatra.io.util.MyFileFilter;
import jp.garsaza.celldesigner.Application;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.SId;

/**
 * The dialog class for binding the selectecd column of the excel file to the specified entity.
 */
public class RsltDtBindingFrm extends JDialog {

	/** This member variable stores the file seperator. */
	private static final String separator = System.getProperty("file.separator");
	/** This member variable shows the message which indicate that multiple column names can be specified for the "MIRIAM Relation" in the input dataFile. */
	private static final String sColsNameSpecifiedForMiriamRelation = "One or more column name can be specified for a [MIRIAMRelation].<BR>An example:   d,f,g";
	/** This member variable stores the key that indicates the Tab key of the keyboard. */
	private static final KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
	/** This member variable stores the key that indicates the ShiftTab key of the keyboard. */
	private static final KeyStroke shiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK);
	/** This member variable stores the key that indicates the up key of the keyboard. */
	private static final KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
	/** This member variable stores the key that indicates the down key of the keyboard. */
	private static final KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
	/** This member variable stores the key that indicates the PageUp key of the keyboard. */
	private static final KeyStroke pageup = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
	/** This member variable stores the key that indicates the PageDown key of the keyboard. */
	private static final KeyStroke pagedown = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
	/** This member variable stores the key that indicates the Ctrl+Home key of the keyboard. */
	private static final KeyStroke ctrlHome = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK);
	/** This member variable stores the key that indicates the Ctrl+End key of the keyboard. */
	private static final KeyStroke ctrlEnd = KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK, false);
	/** This member variable stores the maximum number of the columns in the dataFile. */
	private static final int iMaxInputDataColumns = 101;
	/** This member variable stores the minimum number of the columns in the dataFile. */
	private static final int iMinInputDataColumns = 2;
	/** This member variable stores the ID column of the dataFile. */
	public static final String strID = "ID";
	/** This member variable stores the Name column of the dataFile. */
	public static final String strName = "Name";
	/** This member variable stores the Column number of the species ID. */
	public static final int iSpIColNum = 0;
	/** This member variable stores the Column number of the species name. */
	public static final int iSpNColNum = 1;
	/** This member variable stores the Column number of the compartment. */
	public static final int iCmpColNum = 2;
	/** This member variable stores the Column number of the mappingKey.*/
	public static final int iMpkColNum = 3;
	/** This member variable stores the Column number of the species type. */
	public static final int iSptColNum = 4;
	/** This member variable stores the Column number of the MIRIAM Uri. */
	public static final int iMcsColNum = 5;
	/** This member variable stores the Column number of the New Species. */
	public static final int iNSpColNum = 6;


	/** This member variable stores the main panel instance of this dialog.*/
	private JPanel jPanelMain = null;
	/** This member variable stores the panel that is used to store the select file path and select sheet name of the select excel file. */
	private JPanel dataFilePanel = null;
	/** This member variable stores the panel that is used to store the the combobox of the List as below: 1. "keyRow" 2. "sameKey"  3. "dataRow" 4. "dataCol(s)" 5. "speciesID" 6. "speciesName" 7. "type" 8. "mappingKey" 9. "cluster". */
	private JPanel conditionPanel = null;
	/** This member variable stores the panel of the group.
	 * The "sameKey" CheckBox and the "keyRow" is under this panel. */
	private JPanel keyRowPanel = null;
	/** This member variable stores the panel of the group.
	 * The "MIRIAM Relation" and the "dataTypeRow" is under this panel. */
	private JPanel miriamPanel = null;
	/** This member variable stores the panel that is used to display the dataTable and rowNumTable. */
	private JPanel tabelPanel = null;
	/** This member variable stores the button that is used to choose the excel file. */
	private JButton FileSelectButton = null;
	/** This member variable stores the button of the miriamPanel which is used to "Clear" the miriamPanel. */
	private JButton clearMrmdttpsButton = null;
	/** This member variable stores the button of the miriamPanel which is used to "Reset" the miriamPanel. */
	private JButton resetMrmInfoButton = null;
	/** This member variable stores the ok-button. */
	private JButton okButton = null;
	/** This member variable stores the cancel-button. */
	private JButton cancelButton = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of all sheets in the selected excel file. */
	private JComboBox SheetSelectComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of speciesID of the selected sheet in the selected excel file. */
	private JComboBox SpeciesIdComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of speciesName of the selected sheet in the selected excel file. */
	private JComboBox SpeciesNameComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of the dataCol(s) of the selected sheet in the selected excel file. */
	private JComboBox dataColSelectComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of speciesType in ("GENE","RNA","PROTEIN") sheet in the selected excel file. */
	private JComboBox SpeciesTypeComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of mappingKey in ("ID","Name") sheet in the selected excel file. */
	private JComboBox mappingKeyComboBox = null;
	/** This member variable stores the combobox for the miriamPanel which is used to display the List of the dataTypeRow(s) of the selected sheet in the selected excel file. */
	private JComboBox mrmdataTypeRowComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of the timeLabel of the selected sheet in the selected excel file. */
	private JComboBox timeLabelComboBox = null;
	/** This member variable stores the combobox for the keyRowPanel which is used to display the List of the keyRow(s) of the selected sheet in the selected excel file. */
	private JComboBox keyRowComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of the dataRow(s) of the selected sheet in the selected excel file. */
	private JComboBox dataRowSelectComboBox = null;
	/** This member variable stores the combobox for the conditionPanel which is used to display the List of the cluster(s) of the selected sheet in the selected excel file. */
	private JComboBox clusterComboBox = null;
	/** This member variable stores the combobox for the miriamPanel which is used to display the List of all "MIRIAM Relation"(s) in the MIRIAM class. */
	private JComboBox miriamrelComboBox = null;
	/** This member variable stores the label of the dataFilePanel.
	 * This label shows the following message: fileName. */
	private JLabel FileNameLabel = null;
	/** This member variable stores the label of the dataFilePanel.
	 * This label shows the following message: sheetName. */
	private JLabel SheetNameLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: timeLabel. */
	private JLabel timeLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: keyRow . */
	private JLabel keyRowLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: dataRow. */
	private JLabel dataRowSelectLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: speciesID. */
	private JLabel SpeciesIDLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: speciesName. */
	private JLabel SpeciesNameLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: dataCol */
	private JLabel dataColSelectLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: type. */
	private JLabel NewSpeciesTypeLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: mappingKey. */
	private JLabel mappingKeyLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel timeMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel keyRowMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel dataRowMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel dataColMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel speciesIdMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel speciesNameMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: *. */
	private JLabel mappingMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label is placed beside the type and has no text. */
	private JLabel newSpeciesMustInputLabel = null;
	/** This member variable stores the label of the conditionPanel.
	 * This label shows the following message: cluster. */
	private JLabel clusterLabel = null;
	/** This member variable stores the label of the miriamPanel.
	 * This label shows the following message: MIRIAMRelation. */
	private JLabel miriamRelationLabel = null;
	/** This member variable stores the label of the miriamPanel.
	 * This label shows the following message: dataTypeRow. */
	private JLabel mrmdataTypeRowLabel = null;
	/** This member variable stores the label of the miriamPanel.
	 * This label shows the following message: dataCols. */
	private JLabel dataColsLabel = null;
	/** This member variable stores the label of the miriamPanel.
	 * This label shows the following message: (can specify multiple columns). */
	private JLabel noticeLabel = null;
	/** This member variable stores the Scroll Panel. */
	private JScrollPane jScrollPane = null;
	/** This member variable stores the table to display the data which is selected in the excel file.
	 * In addition, this member variable is added to the tabelPanel. */
	private JTable dataTable = null;
	/** This member variable stores the table to display the row number of the dataTable at the left. */
	private JTable rowNumTable = null;
	/** This member variable stores the value model of the dataTable. */
	private AbstractTableModel dataModel = null;
	/** This member variable stores the row number model of the rowNumTable. */
	private AbstractTableModel rowHeadModel = null;
	/** This member variable stores the text-field which display the information about the select excel file. */
	private JTextField FileNameTextField = null;
	/** This member variable stores the check-box. Its label is "use dataCol key only". */
	private JCheckBox sameKeyCheckBox = null;
	/** This member variable stores radio-button. */
	private JRadioButton addRadioButton = null;
	/** This member variable stores radio-button. */
	private JRadioButton deleteRadioButton = null;
	/** This member variable stores Multiple column names for the "MIRIAM Relation" in the input dataFile. */
	private JTextField txtfldMiriamdatatypeCols = null;

	/** This member variable stores the type of the input data of the excel file. */
	private int dataType;
	/** This member variable stores the model type. */
	private int modelType;
	/** This member variable stores all data of all sheets of the excel file. */
	private List<Object> datasFromFile;
	/** This member variable stores all data of the current sheet of the excel file at the present time. */
	private List<List<Object>> datasOfCurrentSheet;
	/** This member variable stores a select excel file object. */
	private File file;
	/** This member variable stores the "MIRIAM relation" Datas. */
	private List listRelationAndIDCol;
	/** This member variable stores the old index of the miriamRelation JComboBox. */
	private int miriamRelationBak = 0;
	/** This member variable stores the keyword of add text to a String. */
	private static final String strBufferKey = "_Text";
	/** This member variable stores the String which sign the current selecting column of the dataTable. */
	private String selectedCulomnName = "";
	/** This member variable stores the int which sign the pressed row firstly before the drag event. */
	private int rowIndexOfRowTable = -1;
	/** This member variable stores the JComponent which sign the pressed column firstly before the drag event. */
	private JComponent dragTo;
	/** This member variable stores whether the dialog is on the table column dragging event. */
	private boolean isDragingTabelHead = false;
	/** This member variable stores whether the dialog is on the table row dragging event. */
	private boolean isDragingTabelRowHead = false;
	/** This member variable stores whether this dialog is canceled or not. */
	private boolean bCanceled = false;
	/** This member variable stores a string of all input data. */
	private String[][] strDataFromFile;
	/** This member variable stores a string of auxiliary data. */
	private String[][] strAuxDatas;
	/** This member variable stores a string of miriam data. */
	private Vector[] miriamDatas;

	/** This member variable stores a string which indicate "sheetName".*/
	private static final String strSheetName = "sheetName";
	/** This member variable stores a string which indicate "fileName".*/
	private static final String strFileName = "fileName";
	/** This member variable stores a string which indicate "Browse".*/
	private static final String strBrowse = "Browse";
	/** This member variable stores a string which indicate "cluster".*/
	private static final String strCluster = "cluster";
	/** This member variable stores a string which indicate "timeLabel".*/
	private static final String strTimeLabel = "timeLabel";
	/** This member variable stores a string which indicate "keyRow".*/
	private static final String strKeyRow = "keyRow";
	/** This member variable stores a string which indicate "dataRow".*/
	private static final String strDataRowSelect = "dataRow";
	/** This member variable stores a string which indicate "dataCol".*/
	private static final String strDataColSelect = "dataCol";
	/** This member variable stores a string which indicate "mappingKey".*/
	private static final String strMappingKey = "mappingKey";
	/** This member variable stores a string which indicate "speciesID".*/
	private static final String strSpeciesID = "speciesID";
	/** This member variable stores a string which indicate species type.*/
	private static final String strSpeciesType = "type";
	/** This member variable stores a string which indicate "speciesName".*/
	private static final String strSpeciesName = "speciesName";
	/** This member variable stores a string which indicate "dataTypeRow".*/
	private static final String strDtaTypeRow = "dataTypeRow";
	/** This member variable stores a string which indicate "dataCols".*/
	private static final String strDataCols = "dataCols";

	/** This member variable stores a string which indicate "Error".*/
	private static final String strError = "Error";
	/** This member variable stores a string which indicate "xls".*/
	private static final String strXls = "xls";
	/** This member variable stores a string which indicate "*".*/
	private static final String strInptMustMark = "*";

	/**
	 * This is the main constructor of RsltDtBindingFrm class
	 * @param owner is the owner window instance.
	 * @param file is the excel file which user wants to read.
	 * @param datas is the table-data in a excel file.
	 * @param dataType is the type of the input data.
	 * @param modelType is the model type.
	 */
	public RsltDtBindingFrm(final Frame owner, final File file,final List datas, final int dataType, final int modelType) {
		// The file and sheet data must be set before initialize(). The file name field reads
		// getFile() once when it is built, and the sheet combo fills itself and loads the current
		// sheet from this data while the panels are being created. The model type is only stored,
		// so setting it after initialize() does not affect the layout.
		super(owner);
		this.setFile(file);
		this.setDatasOfAllSheet(datas);
		this.setDataType(dataType);
		this.initialize();
		this.setModelType(modelType);
	}
	/**
	 * This method initialize this dialog.
	 */
	private void initialize() {
		// The close box does nothing, so the dialog is hidden only by Ok after every check passes
		// or by Cancel. Because it is modal, a caller's setVisible(true) returns only then, and
		// isCanceled() tells which of the two ended it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setModal(true);
		setResizable(false);
		this.setSize(new Dimension(640, 660));
		super.setLocation(80,15);
		this.setTitle("Binding");
		this.setContentPane(getJPanelMain());
	}
	/**
	 * This method initialize jPanelMain
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMain() {
		if (jPanelMain == null) {
			jPanelMain = new JPanel();
			// With a null layout every child is placed by absolute bounds inside the fixed 640 x
			// 660 size, which is why initialize() turns resizing off.
			jPanelMain.setLayout(null);
			// Creation order matters. The data file panel comes first, so the sheet combo sets
			// datasOfCurrentSheet. The table panel comes next, so dataModel exists when the row
			// and column combos fill themselves. The condition panel must come before the MIRIAM
			// panel because it creates miriamRelationLabel, which getMiriamPanel adds.
			jPanelMain.add(getDataFilePanel(), null);
			jPanelMain.add(getTabelPanel(), null);
			jPanelMain.add(getConditionPanel(), null);
			jPanelMain.add(getMiriamPanel(), null);
			jPanelMain.add(getOkButton(), null);
			jPanelMain.add(getCancelButton(), null);
		}
		return jPanelMain;
	}
	/**
	 * This method initialize dataFilePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getDataFilePanel() {
		if (dataFilePanel == null) {
			SheetNameLabel = new JLabel();
			SheetNameLabel.setBounds(new Rectangle(5, 35, 100, 20));
			SheetNameLabel.setText(strSheetName);
			FileNameLabel = new JLabel();
			FileNameLabel.setBounds(new Rectangle(5, 10, 100, 20));
			FileNameLabel.setText(strFileName);
			dataFilePanel = new JPanel();
			dataFilePanel.setLayout(null);
			dataFilePanel.setBounds(new Rectangle(5, 10, 620, 65));
			dataFilePanel.add(FileNameLabel, null);
			dataFilePanel.add(SheetNameLabel, null);
			dataFilePanel.add(getFileNameTextField(), null);
			dataFilePanel.add(getSheetSelectComboBox(), null);
			dataFilePanel.add(getFileSelectButton(), null);
			dataFilePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		}
		return dataFilePanel;
	}

	/**
	 * This method initialize FileNameTextField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getFileNameTextField() {
		if (FileNameTextField == null) {
			FileNameTextField = new JTextField();
			FileNameTextField.setBounds(new Rectangle(105, 10, 400, 20));
			FileNameTextField.setEditable(false);
			// The path and the hover listener are set only when a file was given at construction.
			// A dialog opened without one never gets this listener.
			if (this.getFile() != null) {
				FileNameTextField.setText(this.getFile().getPath());
				// While a table row or header is being dragged, hovering over this field shows the
				// no-drop cursor, because it is not a drop target.
				FileNameTextField.addMouseListener(new MouseAdapter() {
					public void mouseEntered(final MouseEvent e) {
						if (isDragingTabelRowHead || isDragingTabelHead) {
							final Cursor c = DragSource.DefaultMoveNoDrop;
							FileNameTextField.setCursor(c);
						}
						else{
							final Cursor c = Cursor.getDefaultCursor();
							FileNameTextField.setCursor(c);
						}
					} }
				);
			}
		}
		return FileNameTextField;
	}
	/**
	 * This method initialize SheetSelectComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getSheetSelectComboBox() {
		if (SheetSelectComboBox == null) {
			SheetSelectComboBox = new JComboBox();
			SheetSelectComboBox.setBounds(new Rectangle(105, 35, 330, 20));
			// The listener is added before the items. Adding the first sheet name selects it, so
			// that sheet is loaded at once; resetDialog ignores this call until both table models
			// exist.
			SheetSelectComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(final ItemEvent e) {
					sheetSelectComboBox_itemStateChanged();
				}
			});
			initSheetSelectComboBoxValue();
		}
		return SheetSelectComboBox;
	}
	/**
	 * This method initialize value of SheetSelectComboBox
	 */
	private void initSheetSelectComboBoxValue() {
		if (SheetSelectComboBox != null) {
			// Clearing the list fires a deselect event, and sheetSelectComboBox_itemStateChanged
			// then finds no selection and returns.
			SheetSelectComboBox.removeAllItems();
			if (datasFromFile == null || datasFromFile.size() <= 0) {
				return;
			}
			// Any list element that is not a HashMap ends the scan without a message. Names added
			// before it stay listed.
			try {
				for (int i = 0; i < datasFromFile.size(); i++) {
					// Each element maps sheet names to that sheet's rows. Names follow HashMap key
					// order, so the combo order may differ from the workbook. Null or empty keys
					// are skipped.
					final HashMap sheetData = (HashMap) datasFromFile.get(i);
					if (sheetData == null) {
						continue;
					}
					else {
						final Iterator it = sheetData.keySet().iterator();
						while (it.hasNext()) {
							final Object key = it.next();
							if (key == null || "".equals(key)) {
								continue;
							}
							else {
								SheetSelectComboBox.addItem(key.toString());
							}
						}
					}
				}
			} catch (final Exception e) {

			}
			// Selecting index 0 fires no event when that item is already selected, so the current
			// sheet is loaded explicitly here.
			if (SheetSelectComboBox.getItemCount() > 0) {
				SheetSelectComboBox.setSelectedIndex(0);
				setDatasOfCurrentSheet(SheetSelectComboBox.getItemAt(0)
						.toString());
			}
		}
	}
	/**
	 * This method initialize FileSelectButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getFileSelectButton() {
		if (FileSelectButton == null) {
			FileSelectButton = new JButton();
			FileSelectButton.setBounds(new Rectangle(510, 10, 100, 20));
			FileSelectButton.setText(strBrowse);
			FileSelectButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					fileSelectButton_actionPerformed();
				}
			});
		}
		return FileSelectButton;
	}

	/**
	 * This method initialize conditionPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getConditionPanel() {
		if (conditionPanel == null) {
			miriamRelationLabel = new JLabel();
			miriamRelationLabel.setText("MIRIAMRelation");
			miriamRelationLabel.setBounds(new Rectangle(5, 15, 100, 20));

			clusterLabel = new JLabel();
			clusterLabel.setBounds(new Rectangle(320, 115, 100, 20));
			clusterLabel.setText(strCluster);
			timeLabel = new JLabel();
			timeLabel.setBounds(new Rectangle(5, 15, 100, 20));
			timeLabel.setText(strTimeLabel);
			timeMustInputLabel = new JLabel();
			timeMustInputLabel.setBounds(new Rectangle(280, 15, 20, 20));
			timeMustInputLabel.setText(strInptMustMark);
			keyRowLabel = new JLabel();
			keyRowLabel.setBounds(new Rectangle(5, 40, 100, 20));
			keyRowLabel.setText(strKeyRow);
			keyRowMustInputLabel = new JLabel();
			keyRowMustInputLabel.setBounds(new Rectangle(280, 40, 20, 20));
			keyRowMustInputLabel.setText(strInptMustMark);
			keyRowMustInputLabel.setVisible(false);
			dataRowSelectLabel = new JLabel();
			dataRowSelectLabel.setBounds(new Rectangle(5, 115, 100, 20));
			dataRowSelectLabel.setText(strDataRowSelect);
			dataRowMustInputLabel = new JLabel();
			dataRowMustInputLabel.setBounds(new Rectangle(280, 115, 20, 20));
			dataRowMustInputLabel.setText(strInptMustMark);
			dataColSelectLabel = new JLabel();
			dataColSelectLabel.setBounds(new Rectangle(5, 90, 100, 20));
			dataColSelectLabel.setText(strDataColSelect);
			dataColMustInputLabel = new JLabel();
			dataColMustInputLabel.setBounds(new Rectangle(280, 90, 20, 20));
			dataColMustInputLabel.setText(strInptMustMark);
			mappingKeyLabel = new JLabel();
			mappingKeyLabel.setBounds(new Rectangle(320, 65, 100, 20));
			mappingKeyLabel.setText(strMappingKey);
			mappingMustInputLabel = new JLabel();
			mappingMustInputLabel.setBounds(new Rectangle(595, 65, 20, 20));
			mappingMustInputLabel.setText(strInptMustMark);
			mappingMustInputLabel.setVisible(false);
			SpeciesIDLabel = new JLabel();
			SpeciesIDLabel.setBounds(new Rectangle(320, 15, 100, 20));
			SpeciesIDLabel.setText(strSpeciesID);
			speciesIdMustInputLabel = new JLabel();
			speciesIdMustInputLabel.setBounds(new Rectangle(595, 15, 20, 20));
			speciesIdMustInputLabel.setText(strInptMustMark);
			NewSpeciesTypeLabel = new JLabel();
			NewSpeciesTypeLabel.setBounds(new Rectangle(320, 90, 100, 20));
			NewSpeciesTypeLabel.setText(strSpeciesType);
			newSpeciesMustInputLabel = new JLabel();
			newSpeciesMustInputLabel.setBounds(new Rectangle(595, 90, 20, 20));
			SpeciesNameLabel = new JLabel();
			SpeciesNameLabel.setBounds(new Rectangle(320, 40, 100, 20));
			SpeciesNameLabel.setText(strSpeciesName);
			speciesNameMustInputLabel = new JLabel();
			speciesNameMustInputLabel.setBounds(new Rectangle(595, 40, 20, 20));
			speciesNameMustInputLabel.setText(strInptMustMark);
			speciesNameMustInputLabel.setVisible(false);
			conditionPanel = new JPanel();
			conditionPanel.setLayout(null);
			conditionPanel.setBounds(new Rectangle(5, 80, 620, 145));
			conditionPanel.add(timeLabel, null);
			conditionPanel.add(getTimeLabelComboBox(), null);
			conditionPanel.add(timeMustInputLabel, null);
			conditionPanel.add(keyRowLabel, null);
			conditionPanel.add(getKeyRowPanel(), null);
			conditionPanel.add(keyRowMustInputLabel, null);
			conditionPanel.add(dataRowSelectLabel, null);
			conditionPanel.add(getDataRowSelectComboBox(), null);
			conditionPanel.add(dataRowMustInputLabel, null);
			conditionPanel.add(dataColSelectLabel, null);
			conditionPanel.add(getDataColSelectComboBox(), null);
			conditionPanel.add(dataColMustInputLabel, null);
			conditionPanel.add(SpeciesIDLabel, null);
			conditionPanel.add(getSpeciesIdComboBox(), null);
			conditionPanel.add(speciesIdMustInputLabel, null);
			conditionPanel.add(SpeciesNameLabel, null);
			conditionPanel.add(getSpeciesNameComboBox(), null);
			conditionPanel.add(speciesNameMustInputLabel, null);
			conditionPanel.add(NewSpeciesTypeLabel, null);
			conditionPanel.add(getSpeciesTypeComboBox(), null);
			conditionPanel.add(newSpeciesMustInputLabel, null);
			conditionPanel.add(mappingKeyLabel, null);
			conditionPanel.add(getMappingKeyComboBox(), null);
			conditionPanel.add(mappingMustInputLabel, null);
			conditionPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Set Data"));
			conditionPanel.add(clusterLabel, null);
			conditionPanel.add(getClusterComboBox(), null);
		}
		return conditionPanel;
	}
	/**
	 * This method is used to control the visible of the mustInputLabels
	 * @param visible is the flag of the Visible value.
	 */
	private void setMustInputLabelVisible(final boolean visible){
		        timeMustInputLabel.setVisible(visible);
				dataRowMustInputLabel.setVisible(visible);
				dataColMustInputLabel.setVisible(visible);
				mappingMustInputLabel.setVisible(visible);
				speciesIdMustInputLabel.setVisible(visible);
				newSpeciesMustInputLabel.setVisible(visible);

	}
	/**
	 * This method initialize timeLabelComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getTimeLabelComboBox() {
		if (timeLabelComboBox == null) {
			timeLabelComboBox = new JComboBox();
			timeLabelComboBox.setBounds(new Rectangle(105, 15, 170, 20));
			init_RowComboBox_addListener(timeLabelComboBox);
			initRowLabelComboBoxValue(timeLabelComboBox);
		}
		return timeLabelComboBox;
	}
	/**
	 * This method initialize keyRowPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getKeyRowPanel() {
		if (keyRowPanel == null) {
			keyRowPanel = new JPanel();
			keyRowPanel.setLayout(null);
			keyRowPanel.setBounds(new Rectangle(105, 39, 170, 48));
			keyRowPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			keyRowPanel.add(getKeyRowComboBox());
			keyRowPanel.add(getSameKeyCheckBox());
		}
		return keyRowPanel;
	}
	/**
	 * This method initialize keyRowComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getKeyRowComboBox() {
		if (keyRowComboBox == null) {
			keyRowComboBox = new JComboBox();
			keyRowComboBox.setBounds(new Rectangle(2, 2, 165, 20));
			init_RowComboBox_addListener(keyRowComboBox);
			initRowLabelComboBoxValue(keyRowComboBox);
		}
		return keyRowComboBox;
	}
	/**
	 * This method initialize sameKeyCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSameKeyCheckBox() {
		if (sameKeyCheckBox == null) {
			sameKeyCheckBox = new JCheckBox();
			sameKeyCheckBox.setText("use dataCol key only");
			final Color clr = Color.RED;
			sameKeyCheckBox.setForeground(clr);
			sameKeyCheckBox.setBounds(new Rectangle(2, 25, 165, 20));
			// Ticking the box makes keyRow mandatory. Only the keyRow star follows it, and
			// checkInputForMustInput enforces the same rule.
			sameKeyCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					final boolean isVisible = sameKeyCheckBox.isSelected();
					keyRowMustInputLabel.setVisible(isVisible);
				}
			});
		}
		return sameKeyCheckBox;
	}
	/**
	 * This method initialize dataRowSelectComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getDataRowSelectComboBox() {
		if (dataRowSelectComboBox == null) {
			dataRowSelectComboBox = new JComboBox();
			dataRowSelectComboBox.setBounds(new Rectangle(105, 115, 170, 20));
			init_RowComboBox_addListener(dataRowSelectComboBox);
			initRowLabelComboBoxValue(dataRowSelectComboBox);
		}
		return dataRowSelectComboBox;
	}
	/**
	 * This method initialize value of the rowLabelComboBox.
	 * @param jComboBox the rowLabelComboBox object.
	 */
	private void initRowLabelComboBoxValue(final JComboBox jComboBox) {
		if (jComboBox == null) {
			return;
		}
		jComboBox.removeAllItems();
		// Index 0 is a blank entry meaning not selected, and the item at index i is row number i.
		// A 1-based row number can therefore be used directly as a combo index, as
		// rowNumTable_mouseReleased does.
		jComboBox.addItem("");
		jComboBox.setSelectedIndex(0);
		if (dataModel != null && dataModel.getRowCount() > 0) {
			// Example: a sheet with 4 rows gives the items "", 1, 2, 3, 4. Before the table model
			// exists the combo holds only the blank entry, and resetDialog refills it later.
			for (int i = 1; i <= dataModel.getRowCount(); i++) {
				jComboBox.addItem(i);
			}
		}
	}
	/**
	 * This method initialize speciesIdComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getSpeciesIdComboBox() {
		if (SpeciesIdComboBox == null) {
			SpeciesIdComboBox = new JComboBox();
			SpeciesIdComboBox.setBounds(new Rectangle(420, 15, 170, 20));
			init_ColComboBox_addListener(SpeciesIdComboBox);
			initColComboBoxValue(SpeciesIdComboBox);
		}
		return SpeciesIdComboBox;
	}
	/**
	 * This method initialize speciesNameComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getSpeciesNameComboBox() {
		if (SpeciesNameComboBox == null) {
			SpeciesNameComboBox = new JComboBox();
			SpeciesNameComboBox.setBounds(new Rectangle(420, 40, 170, 20));
			init_ColComboBox_addListener(SpeciesNameComboBox);
			initColComboBoxValue(SpeciesNameComboBox);
		}
		return SpeciesNameComboBox;
	}

	/**
	 * This method initialize clusterComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getClusterComboBox() {
		if (clusterComboBox == null) {
			clusterComboBox = new JComboBox();
			clusterComboBox.setBounds(new Rectangle(420, 115, 170, 20));
			init_ColComboBox_addListener(clusterComboBox);
			initColComboBoxValue(clusterComboBox);
		}
		return clusterComboBox;
	}
	/**
	 * This method initialize miriamrelComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getMiriamrelComboBox() {
		if (miriamrelComboBox == null) {
			miriamrelComboBox = new JComboBox();
			miriamrelComboBox.setBounds(new Rectangle(105, 15, 200, 20));
			// The listener is added before the items, so filling the list fires it. The old index
			// is still 0 at that point, so nothing is checked or stored.
			miriamrelComboBox.addActionListener(new ActionListener(){
				public void actionPerformed(final ActionEvent e) {
					MiriamComboBox_actionPerformed();
				}}
					);
			initMiriamComboBoxValue();
		}
		return miriamrelComboBox;
	}
	/**
	 * This method initialize value of the miriamrelComboBox.
	 */
	private void initMiriamComboBoxValue() {
		if (miriamrelComboBox == null) {
			return;
		}
		miriamrelComboBox.removeAllItems();
		miriamrelComboBox.addItem("");
		// A blank entry at index 0 means no relation. The relation strings that follow are the
		// keys under which the dataCols columns are stored.
		final Vector relation = MIRIAM.vectEnumerationRelationOfMIRIAM;
		if (relation != null) {
			for (int i = 0; i < relation.size(); i++) {
				final String strrelation = relation.get(i).toString();
				miriamrelComboBox.addItem(strrelation);
			}
		}
		miriamrelComboBox.setSelectedIndex(0);
	}
	/**
	 * This method initialize dataColSelectComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getDataColSelectComboBox() {
		if (dataColSelectComboBox == null) {
			dataColSelectComboBox = new JComboBox();
			dataColSelectComboBox.setBounds(new Rectangle(105, 90, 170, 20));
			init_ColComboBox_addListener(dataColSelectComboBox);
			initColComboBoxValue(dataColSelectComboBox);
		}
		return dataColSelectComboBox;
	}
	/**
	 * This method initialize SpeciesTypeComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getSpeciesTypeComboBox() {
		if (SpeciesTypeComboBox == null) {
			SpeciesTypeComboBox = new JComboBox();
			SpeciesTypeComboBox.setBounds(new Rectangle(420, 90, 170, 20));
			SpeciesTypeComboBox.removeAllItems();
			SpeciesTypeComboBox.addItem("GENE");
			SpeciesTypeComboBox.addItem("PROTEIN");
			SpeciesTypeComboBox.addItem("RNA");
			SpeciesTypeComboBox.setSelectedIndex(0);
		}
		return SpeciesTypeComboBox;
	}
	/**
	 * This method initialize mappingKeyComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getMappingKeyComboBox() {
		if (mappingKeyComboBox == null) {
			mappingKeyComboBox = new JComboBox();
			mappingKeyComboBox.setBounds(new Rectangle(420, 65, 170, 20));
			mappingKeyComboBox.removeAllItems();
			mappingKeyComboBox.addItem(strID);
			mappingKeyComboBox.addItem(strName);
			mappingKeyComboBox.setSelectedIndex(0);
			// Moves the star to the column the chosen mapping key needs: speciesID for ID,
			// speciesName for Name. It is added after setSelectedIndex(0), so the initial stars
			// come from the label setup and from resetDialog.
			mappingKeyComboBox.addItemListener(new ItemListener(){
				public void itemStateChanged(final ItemEvent e) {
					if (strID.equals(mappingKeyComboBox
							.getSelectedItem())) {
						speciesIdMustInputLabel.setVisible(true);
						speciesNameMustInputLabel.setVisible(false);
					} else if (strName
							.equals(mappingKeyComboBox.getSelectedItem())) {
						speciesIdMustInputLabel.setVisible(false);
						speciesNameMustInputLabel.setVisible(true);
					}
				}
			} );
		}
		return mappingKeyComboBox;
	}
	/**
	 * This method initialize value of the iComboBox.
	 * @param iComboBox is inputted as any combobox in the conditionPanel.
	 */
	private void initColComboBoxValue(final JComboBox iComboBox) {
		if (iComboBox == null) {
			return;
		}
		iComboBox.removeAllItems();
		// The blank entry at index 0 means no column is chosen. ok_actionPerformed finds no column
		// with that name and keeps the index at -1.
		iComboBox.addItem("");
		iComboBox.setSelectedIndex(0);
		if (dataModel != null && dataModel.getColumnCount() > 0) {
			for (int i = 0; i < dataModel.getColumnCount(); i++) {
				// The items are the model's letter names, so a chosen item can be turned back into
				// a column index by comparing names.
				final Object item = dataModel.getColumnName(i);
				if (item != null) {
					iComboBox.addItem(item);
				}
			}
		}
	}
	/**
	 * This method initialize tabelPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getTabelPanel() {
		if (tabelPanel == null) {
			tabelPanel = new JPanel();
			tabelPanel.setLayout(null);
			tabelPanel.setBounds(new Rectangle(5, 335, 620, 240));
			tabelPanel.add(getJScrollPane(), null);
			tabelPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		}
		return tabelPanel;
	}
	/**
	 * This method initialize jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(0, 0, 620, 240));
			final JTable dataTbl = getdataTable();
			jScrollPane.setViewportView(dataTbl);
			final JViewport viewport = new JViewport();
			final JTable rowNumTbl = getrowNumTable();
			viewport.setView(rowNumTbl);
			viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
			viewport.setPreferredSize(rowNumTbl.getPreferredSize());
			jScrollPane.setRowHeaderView(viewport);
			// The row number table's header fills the upper-left corner, so the header row lines
			// up with the data table's header.
			jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumTbl.getTableHeader());

			// Disable some key input of the table
			rowNumTbl.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);

			// The same bindings are removed from the data table and the scroll pane. The two
			// tables' selections are kept in step only by the mouse handlers, so keyboard
			// navigation would move one table's selection without the other.
			dataTbl.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);

			jScrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		}
		return jScrollPane;
	}

	/**
	 * This method is used to remove all key listeners of a component.
	 * @param cmpnt is the component.
	 */
	private void disableKeyInput(final Component cmpnt) {
		if (cmpnt == null) {
			return;
		}

		// Only KeyListeners are removed; bindings held in the component's InputMaps still act.
		final KeyListener[] klsnr = cmpnt.getKeyListeners();
		if (klsnr != null && klsnr.length > 0) {
			for (int i = 0; i < klsnr.length; i++) {
				cmpnt.removeKeyListener(klsnr[i]);
			}
		}
	}
	/**
	 * This method disables some keys in the input map.
	 * @param inputmap is the input map.
	 */
	private void disableSomeKeyInput(final InputMap inputmap) {
		// Binding the action name "none" hides any binding for the same key in this map's parent.
		// The shown code registers no action under that name, so these keys do nothing.
		inputmap.put(tab,"none");
		inputmap.put(shiftTab,"none");
		inputmap.put(up,"none");
		inputmap.put(down,"none");
		inputmap.put(pageup,"none");
		inputmap.put(pagedown,"none");
		inputmap.put(ctrlHome,"none");
		inputmap.put(ctrlEnd,"none");
	}
	/**
	 * This method initialize rowNumTable
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getrowNumTable() {
		if (rowNumTable == null) {
			rowHeadModel = new AbstractTableModel(){
				// A single column with a blank header. getValueAt returns row + 1, so the labels
				// match the 1-based numbers used in the row combos.
				String[] fixcolumnNames = {""} ;
				public String getColumnName(final int column) {
					if (fixcolumnNames[column] != null) {
						return fixcolumnNames[column];
					}
					else {
						return "";
					}
				}
				public int getRowCount() {
					if (datasOfCurrentSheet == null) {
						return 0;
					}
					return datasOfCurrentSheet.size();
				}
				public int getColumnCount() {
					return fixcolumnNames.length;
				}
				public Object getValueAt(final int row, final int col) {
					if (datasOfCurrentSheet == null) {
						return null;
					}
					// Example: model row 0 shows 1. rowNumTable_mousePressed also adds 1 to the
					// selection index to get this same number.
					return row + 1;
				}
			};
			rowNumTable = new JTable(rowHeadModel);
			init_rowNumTable_addListener();
			rowNumTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			rowNumTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			rowNumTable.getTableHeader().setReorderingAllowed(false);
			rowNumTable.getTableHeader().setResizingAllowed(false);
			final DefaultTableCellRenderer rederer = new DefaultTableCellRenderer();
			rederer.setHorizontalAlignment(SwingConstants.CENTER);
			rowNumTable.getColumnModel().getColumn(0).setCellRenderer(rederer);
		}
		return rowNumTable;
	}
	/**
	 * This method initialize dataTable
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getdataTable() {
		if (dataTable == null) {
			dataModel = new AbstractTableModel(){
				public String getColumnName(final int column) {
					// Delegating to super keeps the default spreadsheet names A, B, ... Z, AA, and
					// so on. Every column combo, the name lookup in ok_actionPerformed and the
					// dataCols parsing depend on these names.
					return super.getColumnName(column);
				}
				public int getRowCount() {
					if (datasOfCurrentSheet == null) {
						return 0;
					}
					return datasOfCurrentSheet.size();
				}
				public int getColumnCount() {
					if (datasOfCurrentSheet == null || datasOfCurrentSheet.size() <= 0) {
						return 0;
					}
					// The column count comes from the first row only. Cells past the end of a
					// shorter row show empty through getValueAt, and cells beyond the first row's
					// length are not shown.
					final List list = datasOfCurrentSheet.get(0);
					if (list == null) {
						return 0;
					}
					else {
						return list.size();
					}
				}
				public Object getValueAt(final int row, final int col) {
					try {
						// Any failed lookup, including a null or short row, gives an empty cell
						// instead of an exception during painting.
						final List mr = datasOfCurrentSheet.get(row);
						return mr.get(col);
					}
					catch (final Exception myErr) {
						return null;
					}
				}
			};
			dataTable = new JTable(dataModel);
			init_dataTable_addListener();
			dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dataTable.setAutoscrolls(false);
			// Selection is by whole rows, matching the row drag onto the row combos.
			dataTable.setColumnSelectionAllowed(false);
			dataTable.getTableHeader().setReorderingAllowed(false);
			// Columns keep their width and the pane scrolls sideways, instead of squeezing every
			// column into the panel width.
			dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			final TableCellRenderer cellRendererOfDataTable = dataTable.getTableHeader().getDefaultRenderer();
			if (cellRendererOfDataTable instanceof DefaultTableCellRenderer){
				final DefaultTableCellRenderer defaultcellRendererOfDataTable = (DefaultTableCellRenderer)cellRendererOfDataTable;
				defaultcellRendererOfDataTable.setHorizontalAlignment(SwingConstants.CENTER);
			}
		}
		return dataTable;
	}
	/**
	 * This method is used to fix the selected row.
	 * @param isFixedTable is the flag of the target table.
	 */
	private void fixSelection(final boolean isFixedTable) {
		if (rowNumTable == null) {
			return;
		}
		if (dataTable == null) {
			return;
		}
		// The source table must have a row selected. Its last selected row becomes the only
		// selected row of the other table, so the row number and the data row stay highlighted
		// together.
		if (isFixedTable) {
			final int[] fixedSelectedIndex = rowNumTable.getSelectedRows();
			dataTable.clearSelection();
			dataTable.setRowSelectionInterval(fixedSelectedIndex[fixedSelectedIndex.length - 1],
					fixedSelectedIndex[fixedSelectedIndex.length - 1]);
		}
		else {
			final int[] dataTableSelected = dataTable.getSelectedRows();
			rowNumTable.clearSelection();
			rowNumTable.setRowSelectionInterval(dataTableSelected[dataTableSelected.length - 1],
					dataTableSelected[dataTableSelected.length - 1]);
		}
	}
	/**
	 * This method initialize okButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setBounds(new Rectangle(160, 590, 80, 30));
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					ok_actionPerformed();
				}
			});
		}
		return okButton;
	}
	/**
	 * This method initialize cancelButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setBounds(new Rectangle(370, 590, 120, 30));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					cancel_actionPerformed();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initialize miriamPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMiriamPanel() {
		if (miriamPanel == null) {
			noticeLabel = new JLabel();
			noticeLabel.setBounds(new Rectangle(310, 65, 200, 20));
			noticeLabel.setText("(can specify multiple columns)");
			noticeLabel.setForeground(Color.RED);
			dataColsLabel = new JLabel();
			dataColsLabel.setBounds(new Rectangle(5, 65, 100, 20));
			dataColsLabel.setText(strDataCols);
			mrmdataTypeRowLabel = new JLabel();
			mrmdataTypeRowLabel.setBounds(new Rectangle(5, 40, 100, 20));
			mrmdataTypeRowLabel.setText(strDtaTypeRow);
			miriamPanel = new JPanel();
			miriamPanel.setLayout(null);
			miriamPanel.setBounds(new Rectangle(5, 230, 620, 95));
			miriamPanel.add(miriamRelationLabel, null);
			miriamPanel.add(getMiriamrelComboBox(), null);
			miriamPanel.add(getMrmdataTypeRowComboBox(), null);
			miriamPanel.add(getAddRadioButton(), null);
			miriamPanel.add(getDeleteRadioButton(), null);
			miriamPanel.add(getTxtfldMiriamdatatypeCols(), null);
			miriamPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Add annotation"));
			miriamPanel.add(mrmdataTypeRowLabel, null);
			miriamPanel.add(getClearMrmdttpsButton(), null);
			miriamPanel.add(getResetMrmInfoButton(), null);
			miriamPanel.add(dataColsLabel, null);
			miriamPanel.add(noticeLabel, null);
		}
		return miriamPanel;
	}
	/**
	 * This method initialize mrmdataTypeRowComboBox
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getMrmdataTypeRowComboBox() {
		if (mrmdataTypeRowComboBox == null) {
			mrmdataTypeRowComboBox = new JComboBox();
			mrmdataTypeRowComboBox.setBounds(new Rectangle(105, 40, 200, 20));
			init_RowComboBox_addListener(mrmdataTypeRowComboBox);
			initRowLabelComboBoxValue(mrmdataTypeRowComboBox);
		}
		return mrmdataTypeRowComboBox;
	}
	/**
	 * This method initialize addRadioButton (hidden).
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAddRadioButton() {
		if (addRadioButton == null) {
			addRadioButton = new JRadioButton();
			addRadioButton.setBounds(new Rectangle(1, 30, 50, 20));
			addRadioButton.setText("add");
			addRadioButton.setVisible(false);
		}
		return addRadioButton;
	}
	/**
	 * This method initialize deleteRadioButton (hidden).
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getDeleteRadioButton() {
		if (deleteRadioButton == null) {
			deleteRadioButton = new JRadioButton();
			deleteRadioButton.setBounds(new Rectangle(50, 30, 65, 20));
			deleteRadioButton.setText("delete");
			deleteRadioButton.setVisible(false);
		}
		return deleteRadioButton;
	}
	/**
	 * This method initialize txtfldMiriamdatatypeCols
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTxtfldMiriamdatatypeCols() {
		if (txtfldMiriamdatatypeCols == null) {
			txtfldMiriamdatatypeCols = new JTextField();
			txtfldMiriamdatatypeCols.setBounds(new Rectangle(105, 65, 200, 20));
			CelldUtil.getHtmlText(sColsNameSpecifiedForMiriamRelation);
			txtfldMiriamdatatypeCols.addMouseListener(new MouseAdapter() {
				public void mouseEntered(final MouseEvent e) {
					if (isDragingTabelRowHead || isDragingTabelHead) {
						final Cursor c = DragSource.DefaultMoveNoDrop;
						txtfldMiriamdatatypeCols.setCursor(c);
					}
					else {
						final Cursor c = Cursor.getDefaultCursor();
						txtfldMiriamdatatypeCols.setCursor(c);
					}
				} }
			);
		}
		return txtfldMiriamdatatypeCols;
	}
	/**
	 * This method initialize getResetMrmInfoButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getResetMrmInfoButton() {
		if (resetMrmInfoButton == null) {
			resetMrmInfoButton = new JButton();
			resetMrmInfoButton.setText("Reset");
			resetMrmInfoButton.setBounds(new Rectangle(535, 15, 80, 25));
			resetMrmInfoButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					resetMiriamPanel();
				}
			});
		}
		return resetMrmInfoButton;
	}
	/**
	 * This method initialize getClearMrmdttpsButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getClearMrmdttpsButton() {
		if (clearMrmdttpsButton == null) {
			clearMrmdttpsButton = new JButton();
			clearMrmdttpsButton.setText("Clear");
			clearMrmdttpsButton.setBounds(new Rectangle(515, 65, 100, 20));
			clearMrmdttpsButton.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					if (txtfldMiriamdatatypeCols != null) {
						txtfldMiriamdatatypeCols.setText("");
					}
					// After the action listener has run, the old index equals the current
					// selection, so this clears the relation now shown. With the blank entry
					// selected nothing is removed, because setRelationsAndIDCols never stores an
					// empty relation name.
					final String strRelation = miriamrelComboBox.getItemAt(getOldmiriamRelationIndex()).toString();
					if (listRelationAndIDCol != null) {
						for (int i = 0; i < listRelationAndIDCol.size(); i++) {
							final HashMap singleRelation = (HashMap) listRelationAndIDCol.get(i);
							if (singleRelation.containsKey(strRelation)) {
								// Only the first entry for the relation is removed. Returning at
								// once keeps the loop from going on over a list that has just
								// changed.
								listRelationAndIDCol.remove(singleRelation);
								return;
							}
						}
					}
				}
			});
		}
		return clearMrmdttpsButton;
	}
	/**
	 * This method is used for checking the Column which has been inputted to the "MIRIAM Relation"
	 * after the user selected an other "MIRIAM Relation".
	 */
	private void MiriamComboBox_actionPerformed() {
		try {
			// The text field belongs to the relation that was selected before this change. Its
			// columns are parsed and stored under that relation first. The field is cleared only
			// after that succeeds, so a rejected entry stays visible for correction.
			if (getOldmiriamRelationIndex() != 0) {
				checkDataColsOfMiriam();
				if (txtfldMiriamdatatypeCols != null) {
					txtfldMiriamdatatypeCols.setText("");
				}
			}
		} catch (final Exception ex) {
			JOptionPane.showMessageDialog(this,   ex.getMessage(), strError , JOptionPane.ERROR_MESSAGE );
			// On a parse error the combo goes back to the previous relation, so the text stays
			// with the relation it was typed for.
			miriamrelComboBox.setSelectedIndex(getOldmiriamRelationIndex());
			return;
		}
		// Shows the text stored earlier for the newly selected relation, if there is any.
		final String strRelation = miriamrelComboBox.getSelectedItem().toString();
		final List lsRelations = getRelationsAndIDCols();
		if (lsRelations != null) {
			for (int i = 0; i < lsRelations.size(); i++) {
				final HashMap singleRelation = (HashMap) lsRelations.get(i);
				if (singleRelation.containsKey(strRelation) && singleRelation.containsKey(strRelation + strBufferKey)) {
					final String strDataColeText = (String) singleRelation.get(strRelation + strBufferKey);
					txtfldMiriamdatatypeCols.setText(strDataColeText);
				}
			}
		}
		// This must run last, because the next change stores the field's text under the index
		// saved here.
		this.setOldmiriamRelationIndex(miriamrelComboBox.getSelectedIndex());
	}
	/**
	 * This mothod is used to select excel file.
	 */
	private void fileSelectButton_actionPerformed() {
		// openXlsFile returns null when no acceptable .xls file was chosen, and the dialog's
		// current file and data are then left as they were.
		final File xlsfile = openXlsFile(RsltDtBindingFrm.this);
		if (xlsfile == null) {
			return;
		}
		final List datas = CelldUtil.getDataFromExcelFile(xlsfile);
		// An unreadable or empty workbook is reported, and the previous file stays loaded.
		if (datas == null || datas.size() == 0) {
			JOptionPane.showMessageDialog(this,
					"It seems there are some errors in the input file.", strError, JOptionPane.ERROR_MESSAGE);
			return;
		}

		setFile(xlsfile);
		// The data must be replaced before the sheet combo is refilled, because filling it loads
		// the first sheet from datasFromFile.
		setDatasOfAllSheet(datas);
		initSheetSelectComboBoxValue();
		getFileNameTextField().setText(xlsfile.getPath());
		resetDialog();
	}


	/**
	 * This method is executed when the ok-button is pressed.
	 * It checks the input and makes the mass data, the auxiliary data and the {@link MIRIAM} data.
	 */
	private void ok_actionPerformed() {
		final String sheetName = SheetSelectComboBox.getSelectedItem().toString();
		final String timeLabel = timeLabelComboBox.getSelectedItem().toString();
		final String keyRow = keyRowComboBox.getSelectedItem().toString();
		final String dataRowSelect = dataRowSelectComboBox.getSelectedItem().toString();
		final String dataColSelect = dataColSelectComboBox.getSelectedItem().toString();
		final String speciesId = SpeciesIdComboBox.getSelectedItem().toString();
		final String speciesName = SpeciesNameComboBox.getSelectedItem().toString();
		final String speciesType = SpeciesTypeComboBox.getSelectedItem().toString();
		final String mappingKey = mappingKeyComboBox.getSelectedItem().toString();
		final String cluster = clusterComboBox.getSelectedItem().toString();
		final String miriam = miriamrelComboBox.getSelectedItem().toString();
		final String dataTypeRow = mrmdataTypeRowComboBox.getSelectedItem().toString();
		final boolean sameKey = sameKeyCheckBox.isSelected();

		try {
			checkInputForMustInput(timeLabel,keyRow,dataRowSelect,dataColSelect,sheetName,
					speciesId,speciesName,speciesType,mappingKey,cluster,miriam,dataTypeRow);
		}
		catch (final Exception ex) {
			JOptionPane.showMessageDialog(this,   ex.getMessage(), strError , JOptionPane.ERROR_MESSAGE );
			return;
		}
		// Chosen column names are matched back to indexes, and the loop stops once all four are
		// found. Example: speciesId "A" and dataCol "C" give speciedsIdColNum 0 and
		// dataColSelectColNum 2.
		int count = dataTable.getColumnCount();
		int dataColSelectColNum = -1;
		int speciedsIdColNum = -1;
		int speciedsNameColNum = -1;
		int clusterNum = -1;
		boolean speciedsIdFlag = false;
		boolean speciedsNameFlag = false;
		boolean rowSelectFlag = false;
		boolean clusterFlag = false;
		for (int i = 0;i< count; i++) {
			if (speciedsIdFlag && speciedsNameFlag && rowSelectFlag && clusterFlag) {
				break;
			}
			final Object obj =  dataTable.getColumnName(i);
			if (obj == null) {
				continue;
			}
			final String colName = obj.toString();
			if (colName.equals(speciesId)) {
				speciedsIdColNum = i;
				speciedsIdFlag = true;
			}
			if (colName.equals(speciesName)) {
				speciedsNameColNum = i;
				speciedsNameFlag = true;
			}
			if (colName.equals(dataColSelect)) {
				dataColSelectColNum = i;
				rowSelectFlag = true;
			}
			if (colName.equals(cluster)) {
				clusterNum = i;
				clusterFlag = true;
			}
		}
		// These parses cannot fail here. checkInputForMustInput has already rejected a blank
		// timeLabel and dataRow, and every other row combo item is a row number.
		final int inttimeLabel = Integer.parseInt(timeLabel);
		final int dataTypeRowNum;
		// A blank dataTypeRow becomes -1. getMiriamInfodata then returns null, and an array of
		// nulls takes its place below.
		if (dataTypeRow == null || "".equals(dataTypeRow)) {
			dataTypeRowNum = -1;
		}
		else {
			dataTypeRowNum = Integer.parseInt(dataTypeRow);
		}
		final int intdataRowSelect = Integer.parseInt(dataRowSelect);
		int intkeyRow = -1;
		if (keyRow != null && !"".equals(keyRow)) {
			intkeyRow = Integer.parseInt(keyRow);
		}
		try {
			// This check runs before the fallback below, so the SId rule applies only when an ID
			// column was actually chosen.
			checkInputForBusiness(speciedsIdColNum,mappingKey,clusterNum,intdataRowSelect);
		}
		catch (final Exception e) {
			JOptionPane.showMessageDialog(this,
					e.getMessage(), strError, JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// When mapping by Name with no speciesID column, the name column serves as the key
			// column. The mass data, auxiliary data and MIRIAM data all need a non-negative index.
			if (speciedsIdColNum < 0) {
				speciedsIdColNum = speciedsNameColNum;
			}
			Vector vecData = getMappingArrayMassData(inttimeLabel,intkeyRow,intdataRowSelect,dataColSelectColNum,
					speciedsIdColNum,speciedsNameColNum,sameKey);
			// checkDatas turns the mass rows into trimmed text and parsed numbers and enforces the
			// row and column limits.
			final String[][] rtn = checkDatas(vecData);
			setMassDatas(rtn);
			// Auxiliary rows and MIRIAM rows both have a blank entry at index 0, followed by one
			// entry per sheet row from dataRow to the end. The two lengths must therefore match,
			// and a mismatch is treated as a failure.
			String[][] newSpeciesDatas = getNewSpeciesDatas(speciedsIdColNum,speciedsNameColNum,clusterNum,intdataRowSelect);
			setAuxDatas(newSpeciesDatas);
			Vector[] miriamDatas = getMiriamInfodata(speciedsIdColNum,intdataRowSelect,dataTypeRowNum);
			final int auxDataSize = newSpeciesDatas.length;
			// Without MIRIAM settings, an array of nulls with the auxiliary length keeps both
			// arrays indexable the same way.
			if (miriamDatas == null) {
				miriamDatas = new Vector[auxDataSize];
			}
			final int miriamSize = miriamDatas.length;
			if (auxDataSize != miriamSize) {
				throw new Exception();
			}
			setMiriamDatas(miriamDatas);
		} catch (final Exception ec) {
			// Any failure while building the data, runtime exceptions included, shows one generic
			// message and keeps the dialog open. Values already stored by setMassDatas or
			// setAuxDatas are not undone.
			final String dataread_errormsg = "An error occurred while making the experimental data.\nPlease retry it or try other.";
			JOptionPane.showMessageDialog(this, dataread_errormsg,
					strError, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only a complete build hides the dialog, and bCanceled stays false on this path.
		setVisible(false);
	}
	/**
	 * This method is used for checking out the all mustInput
	 */
	private void checkInputForMustInput(final String timeLabel, final String keyRow, final String dataRowSelect, final String dataColSelect,
			final String sheetName, final String speciesId, final String speciesName, final String speciesType, final String mappingKey,
			final String cluster, final String miriam, final String dataTypeRow) throws Exception{
		if (timeLabel == null || "".equals(timeLabel)) {
			throw new Exception("[" + strTimeLabel + "]"+" is not selected.");
		}
		// keyRow is required only when "use dataCol key only" is ticked.
		if (sameKeyCheckBox != null && sameKeyCheckBox.isSelected()) {
			if (keyRow == null || "".equals(keyRow)) {
				throw new Exception("[" + strKeyRow + "]"+" is not selected.");
			}
		}
		if (dataRowSelect == null || "".equals(dataRowSelect)) {
			throw new Exception("[" + strDataRowSelect + "]"+" is not selected.");
		}
		if (dataColSelect == null || "".equals(dataColSelect)) {
			throw new Exception("[" + strDataColSelect + "]"+" is not selected.");
		}
		if (speciesType == null || "".equals(speciesType)) {
			throw new Exception("["+strSpeciesType+"]"+" is not selected.");
		}
		if (mappingKey == null || "".equals(mappingKey)) {
			throw new Exception("["+strMappingKey+"]"+" is not selected.");
		}
		else {
			// Only the column that the chosen mapping key needs is required; both the ID and Name
			// columns may be set.
			if (strID.equals(mappingKey)) {
				if (speciesId == null || "".equals(speciesId)) {
					throw new Exception("["+strSpeciesID+"]"+" is not selected.");
				}
			}
			if (strName.equals(mappingKey)) {
				if (speciesName == null || "".equals(speciesName)) {
					throw new Exception("["+strSpeciesName+"]"+" is not selected.");
				}
			}
		}
		// A chosen relation requires a dataTypeRow. A blank dataCols field is accepted only if
		// columns were already stored for some relation. Otherwise the text is parsed and stored
		// for the relation now shown. This is the only place the text typed last is saved before
		// the MIRIAM data is built.
		if (miriam != null && !"".equals(miriam.trim())) {
			if (dataTypeRow == null || "".equals(dataTypeRow.trim())){
				throw new Exception("["+strDtaTypeRow+"]"+" is not selected.");
			}
			final String dataColOfMiriam = txtfldMiriamdatatypeCols == null ? null : txtfldMiriamdatatypeCols.getText();
			if (dataColOfMiriam == null || "".equals(dataColOfMiriam.trim())) {
				if (listRelationAndIDCol == null || listRelationAndIDCol.size() <= 0) {
					throw new Exception("["+strDataCols+"]"+" is not inputed.");
				}
			}
			else {
				checkDataColsOfMiriam();
			}
		}
	}
	/**
	 * This method is used for checking the selected data rule in the original form.
	 * and method is called after rule for base class is <b>success</b>.
	 */
	private void checkInputForBusiness(final int speciedsIdColNum,final String mappingKey,
			final int clusterNum,final int intdataRowSelect) throws Exception{
		if (speciedsIdColNum < 0 && strID.equals(mappingKey)) {
			throw new Exception("["+strSpeciesID+"]"+" Col is not satisfied.");
		}
		// dataRow must be 2 or more, so row 1 is never a data row.
		if (intdataRowSelect < 2) {
			throw new Exception("["+strDataRowSelect+"]"+" Row is not satisfied.");
		}
		final int dataIndex = intdataRowSelect - 1;
		try {
			// Every row from dataRow to the end is checked. A chosen speciesID column must hold a
			// non-blank value that passes SId.check, and a chosen cluster column must be
			// non-blank. A row too short for the column counts as blank.
			if (datasOfCurrentSheet!= null && datasOfCurrentSheet.size() > dataIndex) {
				for (int ut = dataIndex; ut < datasOfCurrentSheet.size(); ut ++) {
					final List row = datasOfCurrentSheet.get(ut);
					try {
						if (speciedsIdColNum >= 0) {
							if (row == null || row.size() <= speciedsIdColNum){
								throw new Exception();
							}
							final Object obj = row.get(speciedsIdColNum);
							if (obj == null) {
								throw new Exception();
							}
							final String speciesID = obj.toString();
							if ("".equals(speciesID)) {
								throw new Exception();
							}
							try {
								SId.check(speciesID);
							} catch (final Exception ee) {
								throw new Exception();
							}
						}
					} catch (final Exception ex) {
						// The inner failures carry no message, so they are rethrown with a message
						// naming the column. The outer catch passes that message on.
						throw new Exception("["+strSpeciesID+"]"+" Col is not satisfied.");
					}
					try {
						if (clusterNum >= 0) {
							if (row == null || row.size() <= clusterNum){
								throw new Exception();
							}
							final Object objCluster = row.get(clusterNum);
							if (objCluster == null) {
								throw new Exception();
							}
							final String cluster = objCluster.toString();
							if ("".equals(cluster)) {
								throw new Exception();
							}
						}
					} catch (final Exception ex) {
						throw new Exception("["+strCluster+"]"+" Col is not satisfied.");
					}
				}
			}
		}
		catch (final Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}
	/**
	 * This method is converting original data to the mapping array mass data which is used in a specified form.
	 */
	private Vector getMappingArrayMassData(final int timeLabel, final int keyRow, final int dataRowSelect,final int dataColSelect,
			final int speciesId,final int speciesName,final boolean sameKey) {
		// Each result row is the key followed by the cells from dataCol to the end of the sheet
		// row. Example: with dataCol C (index 2) and key column A, the sheet row [s1, x, 1, 2, 3]
		// becomes [s1, 1, 2, 3].
		Vector vecData = new Vector();
		// Row 0 of the result is the timeLabel row, with blanks filled from the left and a blank
		// key. The rows after it are the sheet rows from dataRow to the end, keyed by the
		// speciesId column.
		getRowDataForMappingArrayMassData(timeLabel, timeLabel, dataColSelect, true,-1,vecData);
		getRowDataForMappingArrayMassData(dataRowSelect, datasOfCurrentSheet.size(), dataColSelect, false,speciesId,vecData);
		if (sameKey) {
			final Vector<String[]> selectedKeyRowDatas = new Vector();
			// The key row goes through the same transformation without blank filling. Only one row
			// is read, because the start and end are both keyRow.
			getRowDataForMappingArrayMassData(keyRow, keyRow, dataColSelect, false,-1,selectedKeyRowDatas);
			// the last of the selected key rows is used
			if (selectedKeyRowDatas == null || selectedKeyRowDatas.size() <= 0){
				return vecData;
			}
			final String[] keys = selectedKeyRowDatas.get(selectedKeyRowDatas.size() - 1);
			// Fewer than 3 entries means at most one data column, so the rows are returned
			// unfiltered.
			if (keys == null || keys.length < 3) {
				return vecData;
			}
			// keys[0] is the blank key slot and keys[1] is the first data column's key. Indexes 0
			// and 1 are always kept; a later column is kept only if its trimmed key equals
			// keys[1]. Example: keys ["", "a", "b", "a"] keep indexes 0, 1 and 3, so every row
			// keeps its key and its first and third data columns.
			final String strKey = keys[1];
			final List<Object> lstIndex = new ArrayList<Object>();
			lstIndex.add(0);
			lstIndex.add(1);
			for (int i = 2; i < keys.length; i++) {
				String temp = keys[i];
				if (strKey.trim().equals(temp.trim())) {
					lstIndex.add(i);
				}
			}
			final Vector<String[]> tempData = new Vector();
			if (vecData != null && vecData.size() > 0) {
				for (int ct = 0; ct < vecData.size(); ct++){
					final String[] rowdata = (String[]) vecData.get(ct);
					int cnt = 0;
					final String[] newRowData = new String[lstIndex.size()];
					for (cnt = 0; cnt < lstIndex.size(); cnt++) {
						newRowData[cnt] = rowdata[(Integer) lstIndex.get(cnt)];
					}
					tempData.add(newRowData);
				}
				vecData = tempData;
			}
		}
		return vecData;
	}
	/**
	 * This method is used for getting row data for the method getMappingArrayMassData().
	 */
	private void getRowDataForMappingArrayMassData(final int RowNum,final int maxRowNum,final int dataColSelect, final boolean CompensateBlank,final int MappingArrayMassDataKeyIndex,final Vector<String[]> dataVec) {
		if (datasOfCurrentSheet == null || datasOfCurrentSheet.size() <= 0) {
			return;
		}
		// A dataCol of 0 (column A) or -1 adds no rows, and checkDatas then rejects the result.
		// Since dataCol is at least 1 past this point, column 0 is always removed below, so its
		// type never matters for the String conversion.
		if (dataColSelect <= 0) {
			return;
		}
		// RowNum and maxRowNum are 1-based and inclusive, so passing the same value for both reads
		// a single row.
		if (RowNum < 1 || RowNum > maxRowNum) {
			return;
		}
		Vector vecData;
		if (dataVec == null) {
			vecData = new Vector();
		}
		else {
			vecData = dataVec;
		}
		try {
			for (int ut = RowNum; ut <= maxRowNum; ut ++) {
				final List<Object> row = datasOfCurrentSheet.get(ut - 1);
				// Work is done on a copy so the sheet's row stays unchanged. The key is read from
				// the original row below.
				final List<Object> rowClone = new ArrayList();
				rowClone.addAll(row);
				Object object = null;
				Object obj1 = null;
				tmMatcounter: for (int tm = 0; tm < rowClone.size(); tm ++) {
					Object temp =  rowClone.get(tm);
					object = temp;
					// Column 0 is left as it is, because it is always removed further down.
					if (tm == 0) {
						continue tmMatcounter;
					}
					if (CompensateBlank) {
						if (object == null || "".equals(object)) {
							// a blank cell takes the nearest non-blank value on its left
							ttmMatcounter: for (int ttm = tm - 1; ttm >= 0; ttm --) {
								// Filled cells are written back, so a run of blanks all take the
								// same value. Example: ["t", "0", "", "5", ""] becomes ["t", "0",
								// "0", "5", "5"]. A blank with nothing non-blank to its left stays
								// blank.
								obj1 = rowClone.get(ttm);
								if (obj1 == null || "".equals(obj1)) {
									continue ttmMatcounter;
								}
								rowClone.set(tm, obj1.toString());
								break ttmMatcounter;
							}
						}
						else {
							rowClone.set(tm, object.toString());
						}
					}
					else {
						// Without blank filling every non-null cell is turned into text. A null
						// cell stays null, and checkDatas rejects it if it is left in a data
						// column.
						rowClone.set(tm, object == null ? null : object.toString());
					}
				}
				// Removes columns 0 to dataCol-1, highest index first, so the lower indexes stay
				// valid while removing.
				for (int cnt = dataColSelect -1; cnt >= 0; cnt --) {
					rowClone.remove(cnt);
				}
				// The key comes from the original row at the speciesId index. A column past the
				// row's end, or an index of -1, gives ""; a null cell gives a null key.
				if ( MappingArrayMassDataKeyIndex >= 0 && row.size() > MappingArrayMassDataKeyIndex) {
					Object obj = row.get(MappingArrayMassDataKeyIndex);
					String strSpeceis = null;
					if (obj != null) {
						strSpeceis = new String(obj.toString());
					}
					rowClone.add(0,strSpeceis);
				}
				else {
					rowClone.add(0,"");
				}
				vecData.add(rowClone.toArray(new String[rowClone.size()]));
			}
		} catch (final Exception ex) {
		}
	}
	/**
	 * This method is used for getting auxiliary Data.
	 */
	private String[][] getNewSpeciesDatas(final int speciedsId,final int speciedsName,
			final int cluster,final int dataRowSelect) throws Exception{
		if (datasOfCurrentSheet == null || datasOfCurrentSheet.size() == 0){
			throw new Exception();
		}
		if (!(speciedsId >= 0 && dataRowSelect >= 1 && dataRowSelect <= (datasOfCurrentSheet.size()))) {
			throw new Exception();
		}
		// size is the number of sheet rows from dataRow to the end. Example: 10 rows with dataRow
		// 3 give size 8 and a 9-row array.
		final int size = datasOfCurrentSheet.size() - dataRowSelect + 1;
		// a blank line is added at the head
		final String[][] newSpeciesDatas = new String[size+1][7];
		try {
			// Row 0 holds only empty strings, so it lines up with the header row of the mass data.
			newSpeciesDatas[0][0] = "";
			newSpeciesDatas[0][1] = "";
			newSpeciesDatas[0][2] = "";
			newSpeciesDatas[0][3] = "";
			newSpeciesDatas[0][4] = "";
			newSpeciesDatas[0][5] = "";
			newSpeciesDatas[0][6] = "";
			int count = 1;
			for (int i = dataRowSelect - 1; i < datasOfCurrentSheet.size(); i++) {
				final List rowdata = (List) datasOfCurrentSheet.get(i);
				if (rowdata == null) {
					continue;
				}
				else {
					Object objSpeciesID = null;
					try {
						objSpeciesID = rowdata.get(speciedsId);
					} catch (final Exception myErr) {
						objSpeciesID = null;
					}
					Object objSpeciesName = null;
					try {
						objSpeciesName = rowdata.get(speciedsName);
					} catch (final Exception myErr) {
						objSpeciesName = null;
					}
					Object objCluster = null;
					if (cluster >= 0 && rowdata.size() > cluster) {
						objCluster = rowdata.get(cluster);
					}
					if (objCluster == null) {
						objCluster = "";
					}
					// Columns follow iSpIColNum to iNSpColNum: ID, name, cluster, mapping key,
					// species type, then two blanks. The mapping key is read from its combo for
					// every row.
					final String mpkey = mappingKeyComboBox.getSelectedItem().toString().trim();
					if (strID.equals(mpkey)) {
						// Under ID mapping a null ID throws and the whole call fails. Under Name
						// mapping the ID slot is left blank.
						newSpeciesDatas[count][0] = objSpeciesID.toString().trim();
					}
					else {
						newSpeciesDatas[count][0] = "";
					}
					if (objSpeciesName != null) {
						newSpeciesDatas[count][1] = objSpeciesName.toString().trim();
					}
					else {
						// A missing name falls back to the ID under ID mapping.
						if (strID.equals(mpkey)) {
							newSpeciesDatas[count][1] = objSpeciesID.toString().trim();
						}
						else {
							newSpeciesDatas[count][1] = "";
						}
					}
					newSpeciesDatas[count][2] = objCluster.toString().trim();
					newSpeciesDatas[count][3] = mpkey;
					newSpeciesDatas[count][4] = SpeciesTypeComboBox.getSelectedItem().toString();
					newSpeciesDatas[count][5] = "";
					newSpeciesDatas[count][6] = "";
					count++;
				}
			}
		} catch (final Exception ee) {
			throw new Exception();
		}
		return newSpeciesDatas;
	}

	/**
	 * This method checks the value of data.
	 * Whether the format, the number of columns and the number of rows are satisfied is confirmed in this method.
	 * When the format, the number of columns, and the number of rows are not satisfied, the Exception will be thrown
	 */
	private String[][] checkDatas(final Vector datas) throws Exception {
		// At least two rows are needed: the timeLabel header and one data row. There must be 2 to
		// 101 columns, meaning the key column plus 1 to 100 data columns, and every row must be as
		// long as the first.
		if (datas == null || datas.size() < 2) {
			throw new Exception();
		}
		String[][] strInputFromDataFile = (String[][])null;
		final int iNumOfRows = datas.size();
		final int iNumOfCols = ((String[])datas.get(0)).length;
		if (iNumOfCols > iMaxInputDataColumns) {
			throw new Exception();
		}
		else if (iMinInputDataColumns > iNumOfCols) {
			throw new Exception();
		}
		for (int i = 1; i < datas.size(); i++) {
			final String[] tmp = (String[]) datas.get(i);
			if (iNumOfCols != tmp.length) {
				throw new Exception();
			}
		}
		strInputFromDataFile = new String[iNumOfRows][iNumOfCols];

		for (int i = 0; i < datas.size(); i++) {
			final String[] tmp = (String[])datas.get(i);
			for (int j = 0; j < tmp.length; j++) {
				// Row 0 holds the time labels and column 0 the keys; both are kept as trimmed
				// text, with null becoming "".
				if ((0 == i) || (0 == j)) {
					if (tmp[j] == null) {
						strInputFromDataFile[i][j] = "";
					}
					else {
						strInputFromDataFile[i][j] = tmp[j].trim();
					}
				}
				else {
					try {
						// Other cells must be numbers. Commas are dropped and the value is written
						// back in Java's double form. Example: " 1,234.5 " becomes "1234.5" and
						// "3" becomes "3.0". A blank stays blank. Text, a null cell or a value
						// that overflows to infinity, such as "1e400", fails the whole check.
						final String strTmp = tmp[j].trim().replace(",", "");
						if ("".equals(strTmp)) {
							strInputFromDataFile[i][j] = "";
						}
						else {
							final double input = Double.parseDouble(strTmp);
							if (Double.isInfinite(input)) {
								throw new Exception();
							}
							strInputFromDataFile[i][j] = input+"";
						}
					} catch (final Exception myErr) {
						throw new Exception();
					}
				}
			}
		}
		return strInputFromDataFile;
	}
	/**
	 * This method is used for selecting sheet in sheetSelectComboBox.
	 */
	private void sheetSelectComboBox_itemStateChanged(){
		final Object ob = SheetSelectComboBox.getSelectedItem();
		if (ob == null) {
			return;
		}
		else {
			// Switching sheets discards every selection and every stored MIRIAM relation through
			// resetDialog.
			final String strSheetName = SheetSelectComboBox.getSelectedItem().toString();
			setDatasOfCurrentSheet(strSheetName);
			resetDialog();
		}
	}
	/**
	 * This method is used for reseting the other elements.
	 */
	private void resetDialog() {
		// During construction the models do not exist yet; the combos fill themselves as they are
		// created.
		if (rowHeadModel == null || dataModel == null) {
			return;
		}
		// A structure change makes the tables rebuild their columns, which drops the centered
		// renderer on the row number column, so it is set again below.
		rowHeadModel.fireTableStructureChanged();
		dataModel.fireTableStructureChanged();

		final TableCellRenderer cellRendererOfRowNumTable = rowNumTable.getTableHeader().getDefaultRenderer();
		if (cellRendererOfRowNumTable instanceof DefaultTableCellRenderer){
			final DefaultTableCellRenderer defaultcellRendererOfRowNumTable = (DefaultTableCellRenderer)cellRendererOfRowNumTable;
			defaultcellRendererOfRowNumTable.setHorizontalAlignment(SwingConstants.CENTER);
		}
		final DefaultTableCellRenderer rederer = new DefaultTableCellRenderer();
		rederer.setHorizontalAlignment(SwingConstants.CENTER);
		rowNumTable.getColumnModel().getColumn(0).setCellRenderer(rederer);
		final TableCellRenderer cellRendererOfDataTable = dataTable.getTableHeader().getDefaultRenderer();
		if (cellRendererOfDataTable instanceof DefaultTableCellRenderer){
			final DefaultTableCellRenderer defaultcellRendererOfDataTable = (DefaultTableCellRenderer)cellRendererOfDataTable;
			defaultcellRendererOfDataTable.setHorizontalAlignment(SwingConstants.CENTER);
		}
		// The combos are refilled from the new sheet's rows and columns, and each goes back to its
		// blank entry.
		initColComboBoxValue(SpeciesIdComboBox);
		initColComboBoxValue(SpeciesNameComboBox);
		initColComboBoxValue(dataColSelectComboBox);
		initColComboBoxValue(clusterComboBox);
		initRowLabelComboBoxValue(keyRowComboBox);
		initRowLabelComboBoxValue(timeLabelComboBox);
		initRowLabelComboBoxValue(dataRowSelectComboBox);
		initRowLabelComboBoxValue(mrmdataTypeRowComboBox);
		SpeciesTypeComboBox.setSelectedIndex(0);
		sameKeyCheckBox.setSelected(false);
		keyRowMustInputLabel.setVisible(false);
		// The stars are set directly, because setSelectedItem fires no item event when ID is
		// already selected.
		mappingKeyComboBox.setSelectedItem(strID);
		speciesIdMustInputLabel.setVisible(true);
		speciesNameMustInputLabel.setVisible(false);
		resetMiriamPanel();
		// A new viewport is built so that its preferred size follows the row number table for the
		// new sheet.
		final JViewport viewport = new JViewport();
		final JTable rowNumTbl = getrowNumTable();
		viewport.setView(rowNumTbl);
		viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
		viewport.setPreferredSize(rowNumTbl.getPreferredSize());
		jScrollPane.setRowHeaderView(viewport);
		// Clears any drag state left over from before the switch.
		releaseDragDrop();
	}
	/**
	 * This method is used for reseting the MiriamPanel.
	 */
	private void resetMiriamPanel() {
		listRelationAndIDCol = new ArrayList();
		if (miriamrelComboBox != null) {
			// The stored list was replaced above, and the old index is zeroed before the combo is
			// reset. The action listener then skips checkDataColsOfMiriam and does not file the
			// current text under the relation being left.
			this.setOldmiriamRelationIndex(0);
			miriamrelComboBox.setSelectedIndex(0);
		}
		if (mrmdataTypeRowComboBox != null) {
			mrmdataTypeRowComboBox.setSelectedIndex(0);
		}
		if (txtfldMiriamdatatypeCols != null) {
			txtfldMiriamdatatypeCols.setText("");
		}
	}
	/**
	 * This method is executed when the cancel-button is pressed.
	 */
	private void cancel_actionPerformed() {
		bCanceled = true;
		setVisible(false);
	}
	/**
	 * This method get whether this dialog canceled or not.
	 * @return Whether this dialog canceled or not.
	 */
	public boolean isCanceled() {
		return this.bCanceled;
	}
	/**
	 * This method is a setted method that sign the select column of the dataTable
	 * when the dialog enters the drag for the column.
	 * @param selection is simply the selected column name of the dataTable.
	 */
	private void setSelectedColumnName(final String selection) {
		this.selectedCulomnName = selection;
	}
	/**
	 * This method is a getter method that is used to obtain column name of the dataTable selected just before a drag.
	 * @return the selected column name of the dataTable.
	 */
	private String getSelectedColumnName() {
		return this.selectedCulomnName;
	}
	/**
	 * This method is a setted method that sign the select row of the rowNumTable
	 * when the dialog enters the drag for the row.
	 * @param rowSelectionCulomnIndex is simply the selected row number of the rowNumTable
	 */
	private void setPressRowIndexOfRowTable(final int rowSelectionCulomnIndex) {
		this.rowIndexOfRowTable = rowSelectionCulomnIndex;
	}
	/**
	 * This method is a getter method that is used to obtain row number of the rowNumTable selected just before a drag.
	 * @return the selected row number of the rowNumTable
	 */
	private int getPressRowIndexOfRowTable() {
		return this.rowIndexOfRowTable;
	}
	/**
	 * The listener that the dialog add to the rowNumTable for the row number drag event.
	 */
	private void init_rowNumTable_addListener(){
		if (rowNumTable == null) {
			return;
		}
		rowNumTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				rowNumTable_mousePressed(e); }
			public void mouseReleased(final MouseEvent e){
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				rowNumTable_mouseReleased(e); }
		}
		);
		rowNumTable.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				rowNumTable_mouseDrag(e);
			}
		}
		);
	}
	/**
	 * The processing that is executed when mouse button is pressed on the rowNumTable.
	 */
	private void rowNumTable_mousePressed(final MouseEvent e){
		if (e.getButton() !=  MouseEvent.BUTTON1) {
			return;
		}
		if (dataTable == null) {
			return;
		}
		try {
			if (e.getSource() instanceof JTable){
				final JTable table = (JTable)e.getSource();
				// The 0-based selection index plus one gives the 1-based row number, which is also
				// the item index in the row combos. With no selection it is 0.
				final int index = table.getSelectionModel().getMaxSelectionIndex()+1;
				setPressRowIndexOfRowTable(index);
			}
		}
		catch (final Exception ex) {
			return;
		}
		// This handler is shared by both tables, and the table that was clicked decides which way
		// the selection is copied.
		if (e.getSource() == rowNumTable) {
			fixSelection(true);
		}
		else if (e.getSource() == dataTable) {
			fixSelection(false);
		}
	}
	/**
	 * The processing that is executed when mouse button is released on the rowNumTable.
	 */
	private void rowNumTable_mouseReleased(final MouseEvent e) {
		if (dataTable == null) {
			return;
		}
		// dragTo is set by a combo's mouseEntered listener or by the macOS hit test, and it is
		// cleared on mouseExited. The row is therefore applied only when the button is released
		// over a row combo.
		final JComponent selection = getDragTo();
		final int index = getPressRowIndexOfRowTable();
		final Cursor c = Cursor.getDefaultCursor();
		// The default cursor is restored on the panel and on every target before the drop is
		// applied.
		jPanelMain.setCursor(c);
		setCursorBySpecification(c);
		if (selection != null && selection instanceof JComboBox) {
			final JComboBox combo = (JComboBox) selection;
			// A row number below 1 is not applied, so a drop never picks the blank entry.
			if (index >= 1) {
				combo.setSelectedIndex(index);
			}
			combo.setCursor(c);
		}
		releaseDragDrop();
		rowNumTable.clearSelection();
		rowNumTable.setRowSelectionInterval(index - 1,index - 1);
		if (e.getSource() == rowNumTable) {
			fixSelection(true);
		}
		else if (e.getSource() == dataTable) {
			fixSelection(false);
		}
	}
	/**
	 * The processing that is executed when mouse button is released on the dialog.
	 */
	private void releaseDragDrop() {
		this.isDragingTabelHead = false;
		this.isDragingTabelRowHead = false;
		setDragTo(null);
	}
	/**
	 * This method is a private method to enable the drop to the combobox of the conditionPanel
	 * after the drag is begun in the rowNumTable.
	 */
	private void rowNumTable_mouseDrag(final MouseEvent e) {
		if (dataTable == null) {
			return;
		}
		final int index = getPressRowIndexOfRowTable();
		rowNumTable.clearSelection();
		// The pressed row stays highlighted in both tables during the drag, whatever row is under
		// the cursor.
		rowNumTable.setRowSelectionInterval(index - 1, index - 1);
		dataTable.clearSelection();
		dataTable.setRowSelectionInterval(index - 1, index - 1);
		final Cursor c = DragSource.DefaultMoveNoDrop;
		jPanelMain.setCursor(c);
		this.isDragingTabelRowHead = true;
		// On macOS the drop target is found by testing the cursor's screen position against each
		// row combo, rather than through the combos' mouseEntered listeners.
		if (Application.isMacOSX) {
			// for OSX
			JComponent seleceted = null;
			final Point ePoint = e.getComponent().getLocationOnScreen();
			// Event coordinates are relative to the source component. Adding its screen location
			// gives the screen point that is compared with each combo.
			final Point newePoint = new Point((int)(ePoint.getX() + e.getX()),(int)(ePoint.getY() + e.getY()));
			seleceted = getSelectedComponentByCursorOver(
					dataRowSelectComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					keyRowComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					mrmdataTypeRowComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					timeLabelComboBox,newePoint,seleceted);
			// The first combo containing the point wins. When none does, dragTo becomes null and
			// the hand cursor is shown on the panel and every target.
			setDragTo(seleceted);
			if (seleceted != null) {
				final Cursor c1 = DragSource.DefaultCopyDrop;
				seleceted.setCursor(c1);
			}
			else {
				final Cursor c1 = new Cursor(Cursor.HAND_CURSOR );
				jPanelMain.setCursor(c1);
				setCursorBySpecification(c1);
			}
		}
	}

	/**
	 * The listener that the dialog add to the dataTable for the table column dragging event.
	 */
	private void init_dataTable_addListener(){
		if (dataTable == null) {
			return;
		}
		dataTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e){
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				// The data table reuses the row number handlers, so dragging a data row drops its
				// row number just as dragging from the row number column does.
				rowNumTable_mousePressed(e);
			}
			public void mouseReleased(final MouseEvent e){
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				rowNumTable_mouseReleased(e);
			}
		}
		);
		dataTable.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(final MouseEvent e){
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				rowNumTable_mouseDrag(e);
			}
		}
		);
		dataTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				dataTable_TableHeader_mousePressed(e);
			}
			public void mouseReleased(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				dataTable_TableHeader_mouseReleased();
			}
		}
		);
		dataTable.getTableHeader().addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return;
				}
				dataTable_TableHeader_mouseDragged(e);
			}
		}
		);
	}
	/**
	 * The processing that is executed when mouse button is pressed on the dataTable.
	 */
	private void dataTable_TableHeader_mousePressed(final MouseEvent e) {
		if (e.getButton() !=  MouseEvent.BUTTON1) {
			// drag by only left button
			return;
		}
		try {
			if (e.getSource() instanceof JTableHeader){
				final JTableHeader header = (JTableHeader)e.getSource();
				// The header cell under the press is remembered by its column name, which is what
				// the column combos list.
				final int index = header.getColumnModel().getColumnIndexAtX(e.getX());
				final String colName = String.valueOf(header.getColumnModel().getColumn(index).getHeaderValue());
				setSelectedColumnName(colName);
			}
		}
		catch (final Exception ex) {
			return;
		}
	}
	/**
	 * This method is a private method to display the drop to the combobox of the conditionPanel
	 * after the drag is begun in the dataTable.
	 */
	private void dataTable_TableHeader_mouseDragged(final MouseEvent e) {
		if (dataTable == null) {
			return;
		}
		final Cursor c = DragSource.DefaultMoveNoDrop;
		jPanelMain.setCursor(c);
		this.isDragingTabelHead = true;
		if (Application.isMacOSX) {
			// for OSX
			JComponent seleceted = null;
			final Point ePoint = e.getComponent().getLocationOnScreen();
			final Point newePoint = new Point((int)(ePoint.getX() + e.getX()),(int)(ePoint.getY() + e.getY()));
			// Only column combos are hit-tested for a header drag, because row combos are not
			// valid targets for a column.
			seleceted = getSelectedComponentByCursorOver(
					clusterComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					dataColSelectComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					SpeciesIdComboBox,newePoint,seleceted);
			seleceted = getSelectedComponentByCursorOver(
					SpeciesNameComboBox,newePoint,seleceted);
			setDragTo(seleceted);
			if (seleceted != null) {
				final Cursor c1 = DragSource.DefaultCopyDrop;
				seleceted.setCursor(c1);
			}
			else {
				final Cursor c1 = new Cursor(Cursor.HAND_CURSOR );
				jPanelMain.setCursor(c1);
				setCursorBySpecification(c1);
			}
		}
	}
	/**
	 * The processing that is executed when mouse button is released on the dataTable.
	 */
	private void dataTable_TableHeader_mouseReleased() {
		if (dataTable == null) {
			return;
		}
		final JComponent selection = getDragTo();
		final String colu = getSelectedColumnName();
		final Cursor c = Cursor.getDefaultCursor();
		jPanelMain.setCursor(c);
		setCursorBySpecification(c);
		if (selection != null && selection instanceof JComboBox) {
			final JComboBox combo = (JComboBox) selection;
			// Only a non-blank column name is applied.
			if (colu != null && !"".equals(colu)) {
				final int bak = combo.getSelectedIndex();
				combo.setSelectedItem(colu);
				if (combo.getSelectedIndex() == -1) {
					// selected item only when the item exist in combobox.
					combo.setSelectedIndex(bak);
				}
			}
			combo.setCursor(c);
		}
		releaseDragDrop();
	}

	/**
	 * This method is a private method to get the selected JComboBox
	 * after the drag is begun in the dataTable or the rowNumTable.
	 * @param comboBox is the JComboBox object to test against the cursor position.
	 * @param point is the position object on mouse drag.
	 * @param selectedCombo is simply the drag target of the selected JComboBox.
	 * @return selected component
	 */
	private JComponent getSelectedComponentByCursorOver(final JComboBox comboBox,final Point point, final JComponent selectedCombo) {
		if (comboBox == null) {
			return null;
		}
		// Once an earlier combo has been hit it is passed through unchanged. Chained calls
		// therefore keep the first match.
		if (selectedCombo != null) {
			return selectedCombo;
		}
		final Point pointCluster = comboBox.getLocationOnScreen();
		// The bounds are copied and moved to the combo's screen position, so the test uses the
		// same screen coordinates as the drag point without changing the combo's own bounds.
		final Rectangle rectangle = (Rectangle) comboBox.getBounds().clone();
		rectangle.setFrame(pointCluster.getX(), pointCluster.getY(), rectangle.getWidth(), rectangle.getHeight());
		if (rectangle.contains(point)) {
			return comboBox;
		} else {
			return null;
		}
	}

	/**
	 * This method set the cursor to components.
	 * @param c1 is the selected cursor.
	 */
	public void setCursorBySpecification(final Cursor c1) {
		if (c1 == null) {
			return;
		}
		// One cursor is applied to every drop-capable combo and both text fields, so no drop or
		// no-drop cursor is left behind after a drag.
		dataRowSelectComboBox.setCursor(c1);
		keyRowComboBox.setCursor(c1);
		mrmdataTypeRowComboBox.setCursor(c1);
		timeLabelComboBox.setCursor(c1);
		clusterComboBox.setCursor(c1);
		dataColSelectComboBox.setCursor(c1);
		SpeciesIdComboBox.setCursor(c1);
		SpeciesNameComboBox.setCursor(c1);
		FileNameTextField.setCursor(c1);
		txtfldMiriamdatatypeCols.setCursor(c1);
	}
	/**
	 * This method is setted method that sign the combobox that is selected as the move destination
	 * when the dialog enters the drag for the Column of the table.
	 * @param component is simply the move destination combobox.
	 */
	private void setDragTo(final JComponent component) {
		this.dragTo = component;
	}
	/**
	 * This method is getter method that is used to obtain combobox of the move destination
	 * when the dialog enters the drag for the column or index of the table.
	 */
	private JComponent getDragTo() {
		return this.dragTo;
	}
	/**
	 * The listener that the dialog add to the Column ComboBox for the dragging event.
	 */
	private void init_ColComboBox_addListener(final JComboBox combo){
		combo.addMouseListener(new MouseAdapter() {
			public void mouseEntered(final MouseEvent e){
				if ((e.getSource() instanceof JComponent) == false) {
					return;
				}
				final JComponent combo = (JComponent) e.getSource();
				// A column combo accepts only a header drag, becoming the drop target with the
				// drop cursor. A row drag shows the no-drop cursor here.
				if (isDragingTabelHead) {
					setDragTo(combo);
					final Cursor c = DragSource.DefaultMoveDrop;
					combo.setCursor(c);
				}
				else if (isDragingTabelRowHead) {
					final Cursor c = DragSource.DefaultMoveNoDrop;
					combo.setCursor(c);
				}
				else {
					final Cursor c = Cursor.getDefaultCursor();
					combo.setCursor(c);
				}
			}
			public void mouseExited(final MouseEvent e){
				// Leaving the combo clears the target, so a release anywhere else applies nothing.
				setDragTo(null);
			}
		}
		);
	}
	/**
	 * The listener that the dialog add to the Row Index ComboBox for the dragging event.
	 */
	private void init_RowComboBox_addListener(final JComboBox combo){
		combo.addMouseListener(new MouseAdapter() {
			public void mouseEntered(final MouseEvent e){
				if ((e.getSource() instanceof JComponent) == false) {
					return;
				}
				final JComponent combo = (JComponent) e.getSource();
				// A row combo accepts only a row drag, and a header drag shows the no-drop cursor
				// here.
				if (isDragingTabelRowHead) {
					setDragTo(combo);
					final Cursor c = DragSource.DefaultMoveDrop;
					combo.setCursor(c);
				}
				else if (isDragingTabelHead) {
					final Cursor c = DragSource.DefaultMoveNoDrop;
					combo.setCursor(c);
				}
				else {
					final Cursor c = Cursor.getDefaultCursor();
					combo.setCursor(c);
				}
			}
			public void mouseExited(final MouseEvent e){
				setDragTo(null);
			}
		}
		);
	}

	/**
	 * The Setter method to set input file type.
	 * @param dataType is the type of the data in the input file.
	 */
	public void setDataType(final int dataType) {
		this.dataType = dataType;
	}
	/**
	 * This method gets the type of the data in the input file.
	 * @return the type of the data in the input file.
	 */
	public int getDataType() {
		return dataType;
	}
	/**
	 * This method is a setter method to set the input file
	 * @param file is the input file.
	 */
	public void setFile(final File file) {
		this.file = file;
	}
	/**
	 * This method gets the input file.
	 * @return the input file.
	 */
	public File getFile() {
		return file;
	}
	/**
	 * This method is a setter method to set the data of all sheets in the inputted file.
	 * @param datas is the all sheet data type in the inputted file.
	 */
	public void setDatasOfAllSheet(final List datas) {
		this.datasFromFile = datas;
	}
	/**
	 * This method gets the data of all sheets in the inputted file.
	 * @return the all sheet data type in the inputted file.
	 */
	public List getDatasOfAllSheet() {
		return datasFromFile;
	}
	/**
	 * This method is a setter method to set the data of the elected sheet in the inputted file.
	 * @param strSheetName is the name of the elected sheet in the inputted file.
	 */
	private void setDatasOfCurrentSheet(final String strSheetName) {
		// The first map that holds the sheet name wins. An unknown name, or an element that is not
		// a HashMap, leaves an empty list, so both tables show nothing.
		datasOfCurrentSheet = new ArrayList();
		try {
			for (int i = 0; i < datasFromFile.size(); i ++){
				final HashMap sheetData =  (HashMap) datasFromFile.get(i);
				if (sheetData != null && sheetData.containsKey(strSheetName)) {
					// The sheet's row list is used directly, and the table models read from it.
					datasOfCurrentSheet = (List) sheetData.get(strSheetName);
					return;
				}
			}
		}
		catch (final Exception ex) {
			datasOfCurrentSheet = new ArrayList();
		}
	}
	/**
	 * This method gets the data of the selected sheet in the inputted file.
	 * @return the current data type of the input file.
	 */
	public List getDatasOfCurrentSheet() {
		return datasOfCurrentSheet;
	}
	/**
	 * This method is used to select a excel file to read from local directory.
	 * @return File the excel file object.
	 */
	public static final File openXlsFile(final Component parentfrm){

		final File rtn = null;
		File xlsfile;
		final String[] filetyps = {strXls};
		final FileSuffixFilter suffixFilter = new FileSuffixFilter(filetyps);
		final MyFileFilter xmlFilter = new MyFileFilter (filetyps, "Excel Files");
		final MyFileFilter[] fileFilters = { xmlFilter };
		String dir = ".";
		RsltDtBindingFrm bndfrm = null;
		// The path field is taken from the binding dialog held by the parent frame, or from the
		// parent itself when it is this dialog.
		if (parentfrm instanceof MappingArrayMassShowerMainWinFrm) {
			final MappingArrayMassShowerMainWinFrm massfrm = (MappingArrayMassShowerMainWinFrm)parentfrm;
			bndfrm = massfrm.getRsltDtBindingFrm();
		}
		else if (parentfrm instanceof RsltDtBindingFrm) {
			bndfrm = (RsltDtBindingFrm) parentfrm;
		}
		if (bndfrm != null) {
			final JTextField txtfld = bndfrm.getFileNameTextField();
			// The chooser starts in the folder of the file already shown. Example:
			// "/data/run1.xls" gives "/data/". A path whose only separator is at index 0 is passed
			// unchanged, and with no path the start is ".".
			if (txtfld.getText() != null && !txtfld.getText().trim().equals("")) {
				dir = txtfld.getText();
				final int last = dir.lastIndexOf(separator);
				if(last > 0){
					dir = dir.substring(0,last)+ separator ;
				}
			}
		}
		final Object objRtn = FileManager.openMyFile(parentfrm,fileFilters,dir);
		// An Integer result returns null with no message. A File without the xls suffix, or any
		// other result, shows an error and returns null.
		if (objRtn instanceof  Integer) {
			return rtn;
		}
		else if (objRtn instanceof  File) {
			xlsfile =  (File)  objRtn;
			if (suffixFilter.accept(xlsfile) == false) {
				JOptionPane.showOptionDialog(parentfrm,"The excel file you selected is not satisfied.",
						strError, JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE, null, null, null);
				return rtn;
			}
			return xlsfile;
		}
		else {
			JOptionPane.showOptionDialog(parentfrm,"The excel file you selected is not satisfied.",
					strError, JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE, null, null, null);
			return rtn;
		}
	}


	/**
	 * The getter method to get the fixed data.
	 * @return the fixed data.
	 */
	public String[][] getMassDatas() {
		return strDataFromFile;
	}
	/**
	 * This method is a setter method to set the fixed data.
	 * @param datas is the fixed data.
	 */
	public void setMassDatas(final String[][] datas) {
		this.strDataFromFile = datas;
	}
	/**
	 * This method is a getter method to get the auxDatas.
	 * @return the auxDatas.
	 */
	public String[][] getAuxDatas() {
		return strAuxDatas;
	}
	/**
	 * This method is a setter method to set the auxDatas.
	 * @param datas is the auxDatas.
	 */
	public void setAuxDatas(final String[][] datas) {
		this.strAuxDatas = datas;
	}
	/**
	 * This method is a setter method to set the model type.
	 * @param modelType is the model type.
	 */
	public void setModelType(final int modelType) {
		this.modelType = modelType;
	}
	/**
	 * This method gets the model type.
	 * @return the model type.
	 */
	public int getModelType() {
		return modelType;
	}
	/**
	 * This method is getter method to get the old "MIRIAM Relation" that is used for the other operation in this class.
	 * @return the old miriam
	 */
	public int getOldmiriamRelationIndex() {
		return miriamRelationBak;
	}
	/**
	 * This method is setter method to set the old "MIRIAM Relation" that is used for the other operation in this class.
	 * @param miriamRelationBak is the old index of the miriam relation.
	 */
	public void setOldmiriamRelationIndex(final int miriamRelationBak) {
		this.miriamRelationBak = miriamRelationBak;
	}
	/**
	 * The getter method to get the miriamDatas.
	 * @return the miriamDatas.
	 */
	public Vector[] getMiriamDatas() {
		return miriamDatas;
	}
	/**
	 * The setter method to set the miriamDatas.
	 * @param miriamDatas is the miriamDatas.
	 */
	public void setMiriamDatas(final Vector[] miriamDatas) {
		this.miriamDatas = miriamDatas;
	}
	/**
	 * This method is a getter method that is used to obtain MiriamRelation, column of the ID and text.
	 * @return the MiriamRelation, column of the ID and text.
	 */
	public List getRelationsAndIDCols() {
		return listRelationAndIDCol;
	}
	/**
	 * This method is a setter method that is used to set MiriamRelation, column of the ID and text.
	 * @param strRelation String object of the MiriamRelation object.
	 * @param IDCols is the column number of the type ID in the inputted MiriamRelation.
	 * @param strText is the String text of the dataCol in the inputted MiriamRelation.
	 */
	private void setRelationsAndIDCols(final String strRelation,final List IDCols, final String strText) {
		// Empty relation names and null lists or text are ignored. This is why clearing with the
		// blank relation selected finds nothing to remove.
		if (strRelation == null || "".equals(strRelation) || IDCols == null || strText == null) {
			return;
		}
		if (listRelationAndIDCol == null) {
			listRelationAndIDCol = new ArrayList();
		}
		// Each entry is a map with two keys: the relation name mapped to its list of column
		// indexes, and the name plus "_Text" mapped to the text typed for it. An existing entry
		// for the relation is updated in place, so each relation appears at most once.
		boolean inContains = false;
		for (int i = 0; i < listRelationAndIDCol.size(); i++) {
			final HashMap singleRelation = (HashMap) listRelationAndIDCol.get(i);
			if (singleRelation.containsKey(strRelation) && singleRelation.containsKey(strRelation + strBufferKey)) {
				singleRelation.put(strRelation, IDCols);
				singleRelation.put(strRelation + strBufferKey, strText);
				inContains = true;
				break;
			}
		}
		if (!inContains) {
			final HashMap temp = new HashMap();
			temp.put(strRelation, IDCols);
			temp.put(strRelation + strBufferKey, strText);
			listRelationAndIDCol.add(temp);
		}
	}
	/**
	 * This method is a getter method that is used to obtain MiriamRelation, column of the ID,dataTypeRow
	 * @param speciesIDNum is the number(index) of the speciesID column
	 * @param dataRowselectNum is the number(index) of the dataRowselect
	 * @param dataTypeRow is the number(index) of the dataTypeRow
	 * @return the MiriamRelation, column of the ID and text.
	 */
	private Vector[] getMiriamInfodata(final int speciesIDNum,final int dataRowselectNum,final int dataTypeRow){
		final List lsRelation = getRelationsAndIDCols();
		if (lsRelation == null || lsRelation.size() <= 0) {
			return null;
		}
		if (datasOfCurrentSheet == null || datasOfCurrentSheet.size() == 0){
			return null;
		}
		// MIRIAM data is built only with a non-negative key column and with dataRow and
		// dataTypeRow both between 1 and the row count. Otherwise null is returned and
		// ok_actionPerformed substitutes an array of nulls.
		if (!(speciesIDNum >= 0 && dataRowselectNum >= 1 &&dataTypeRow >= 1 &&
				dataRowselectNum <= (datasOfCurrentSheet.size()) &&
				dataTypeRow <= datasOfCurrentSheet.size())) {
			return null;
		}
		// The length matches the auxiliary data: one blank entry at index 0 plus one per sheet row
		// from dataRow to the end. Example: 10 rows with dataRow 3 give 9 entries.
		final int size = datasOfCurrentSheet.size() - dataRowselectNum + 1 + 1;
		int count = 0;
		final Vector[] miriams = new Vector[size];
		miriams[count++] = new Vector();
		// The dataTypeRow gives the data type of each chosen column, and each data row gives the
		// identifier in the same column.
		final List dataTypeRowData = datasOfCurrentSheet.get(dataTypeRow - 1);
		for (int i = dataRowselectNum - 1; i < datasOfCurrentSheet.size(); i++) {
			final List rowdata = (List) datasOfCurrentSheet.get(i);
			final Vector lsmiriams = new Vector();
			// A null sheet row still takes a slot, holding an empty vector, so the indexes stay
			// aligned with the auxiliary data.
			if (rowdata != null) {
				for (int ct = 0; ct < lsRelation.size(); ct ++) {
					final MiriamDefinition miriam = new MiriamDefinition();
					final Vector datas = new Vector();
					final HashMap singleRelation = (HashMap) lsRelation.get(ct);
					final Iterator it = singleRelation.keySet().iterator();
					while (it.hasNext()) {
						final Object key = it.next();
						if (key == null || "".equals(key)) {
							continue;
						}
						else if (key.toString().endsWith(strBufferKey)) {
							continue;
						}
						else {
							miriam.setRelation(key.toString());
						}
						final List dataCols = (List) singleRelation.get(key);
						for (int cnt = 0; cnt < dataCols.size(); cnt ++) {
							final MiriamSubDefinition singleDate = new MiriamSubDefinition();
							final int colIndex = Integer.parseInt(dataCols.get(cnt).toString());
							// A column past the end of the type row or the data row leaves that
							// field unset. A null cell within range throws, which
							// ok_actionPerformed reports as a generic error.
							if (colIndex < dataTypeRowData.size()) {
								final String strDataType = dataTypeRowData.get(colIndex).toString();
								singleDate.strDataType = new String(strDataType);
							}
							if (colIndex < rowdata.size()) {
								final String strMiriamId = rowdata.get(colIndex).toString();
								singleDate.strId = new String(strMiriamId);
							}
							datas.add(singleDate);
						}
					}
					miriam.setDatas(datas);
					lsmiriams.add(miriam);
				}
			}
			miriams[count] = lsmiriams;
			count ++;
		}
		return miriams;
	}
	/**
	 * This method checks the column names inputted in the dataCols field for the old "MIRIAM Relation"
	 * and stores their column indexes.
	 */
	private void checkDataColsOfMiriam() throws Exception{
		// Index 0 is the blank entry, so there is no relation to store columns for.
		if (this.getOldmiriamRelationIndex() <= 0) {
			return;
		}
		// The relation is the one at the saved old index. During a combo change that is the
		// relation being left; at Ok time it is the one shown.
		final String strRelation = miriamrelComboBox.getItemAt(this.getOldmiriamRelationIndex()).toString();
		final String dataColOfMiriam = txtfldMiriamdatatypeCols.getText();
		if (dataColOfMiriam == null || "".equals(dataColOfMiriam.trim())) {
			return;
		}
		else {
			Vector tmpCols = new Vector();
			String aHead = "";
			// Letters build up a column name, any digit rejects the whole text, and any other
			// character separates names. Example: "d,f,g" gives d, f and g; "ab c" gives ab and c;
			// "d1" is rejected.
			for (int i = 0; i < dataColOfMiriam.length(); i++) {
				final char achar = dataColOfMiriam.charAt(i);
				final String astr = new String(new char[]{achar});
				if (astr.matches("[a-zA-Z]")) {
					aHead = aHead + astr;
				}
				else if (astr.matches("[0-9]")) {
					throw new Exception("The format of ["+ strDataCols + "] is not satisfied.");
				}
				else {
					if (!"".equals(aHead.trim())) {
						tmpCols.add(aHead.trim());
					}
					aHead = "";
				}
			}
			if (!"".equals(aHead.trim())) {
				tmpCols.add(aHead);
			}
			final Object strColNums[] = tmpCols.toArray();
			if (strColNums == null || strColNums.length <= 0) {
				return;
			}
			if (dataModel == null) {
				return;
			}
			int size = dataModel.getColumnCount();
			List lsColNames = new ArrayList();
			for (int i = 0; i < size; i ++) {
				// Names are compared in lower case, so "d" matches column D. Example: "d,f,g"
				// stores the indexes 3, 5 and 6.
				lsColNames.add(dataModel.getColumnName(i).toLowerCase());
			}
			List dataColNums = new ArrayList();
			for (int ct = 0; ct < strColNums.length; ct ++) {
				final String colNum = strColNums[ct].toString();
				if (!lsColNames.contains(colNum.trim().toLowerCase())) {
					throw new Exception("The name in [dataCols]"+" is not satisfied.");
				}
				int idx = lsColNames.indexOf(colNum.trim().toLowerCase());
				// A repeated name stores its index only once, in the order of first appearance.
				if (!dataColNums.contains(idx)) {
					dataColNums.add(idx);
				}
			}
			// The raw text is stored as well, so it can be shown again when the relation is
			// selected again.
			setRelationsAndIDCols(strRelation, dataColNums, dataColOfMiriam);
		}
	}
}

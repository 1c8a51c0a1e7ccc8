/*
 * Edits one MIRIAM annotation entry, a data type plus an ID, inside the MiriamDefinition held by
 * the owning MiriamEditDialog, using a Swing panel with absolute layout. setDialogData fills the
 * ID field and the type combo from the dialog's selected entry. The Add/Update, OK and Next Record
 * buttons each validate the input through checkID and then store a new or rebuilt Vector with
 * setDatas. After Add/Update or OK, the panel finds the MiriamMainPanel through the dialog's
 * parent, may rewrite the SBase annotation and repaint, marks the current model changed, and hides
 * the dialog. setJDialog must be called first, because each save handler returns early when no
 * dialog is set.
 */
package jp.garsaza.celldesigner;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;

/**
 * 注釈開発用<br>
 * 注釈編集用Panelクラス<br>
 */
public class MiriamEditPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private JLabel jLabelID = null;
	private JTextField jTextFieldID = null;
	private JButton jButtonNextRecord = null;
	private JButton jButtonOk = null;
	private JButton jButtonCancel = null;
	private JButton jButtonUpdate = null;
	private JLabel jLabeDataType = null;
	/**
	 * Holds the data-type names loaded from the shared MIRIAM instance; its listener keeps the
	 * definition text area in step with the selection.
	 */
	private JComboBox jComboBoxDataType = null;
	private JLabel jLabelDefinition = null;
	private JTextArea jTextArea = null;
	private MiriamEditDialog jdialog = null;
	/**
	 * True when an existing entry is being edited (Update), false when a new one is added (Add).
	 * It picks the button label and the branch taken by
	 * updateAndAddbtnForSingleData_actionPerformed, and resetDialog clears it.
	 */
	private boolean editFlag = false;
	/**
	 * Type chosen when Next Record was pressed, so the next setDialogData call preselects it once;
	 * it is cleared after that use.
	 */
	private String previousSelectedDataType = null;
	private JButton jButtonAccess = null;

	/**
	 * Constructor
	 */
	public MiriamEditPanel2() {
		super();
		// The panel starts in add mode.
		editFlag = false;
		initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	public void initialize() {
        jLabeDataType = new JLabel();
        jLabeDataType.setBounds(new Rectangle(10, 10, 70, 20));
        jLabeDataType.setText("DataType");
        jLabelDefinition = new JLabel();
        jLabelDefinition.setBounds(new Rectangle(10, 35, 70, 20));
        jLabelDefinition.setText("Definition");
        jLabelID = new JLabel();
        jLabelID.setBounds(new Rectangle(390, 10, 20, 20));
        jLabelID.setText("ID");
        // With a null layout, every setBounds rectangle below is an absolute position inside the
        // 600x180 panel.
        this.setLayout(null);
        this.setBounds(new Rectangle(0,0, 600, 180));
        this.add(jLabelID, null);
        this.add(getJTextFieldID(), null);
        this.add(getJButtonNextRecord(), null);
        this.add(getJButtonOk(), null);
        this.add(getJButtonCancel(), null);
        this.add(getJButtonUpdate(), null);
        this.add(jLabeDataType, null);
        this.add(getJComboBoxDataType(), null);
        this.add(jLabelDefinition, null);
        this.add(getJTextArea(), null);
        this.add(getJButtonAccess(), null);

        // The combo is filled last, after the text area exists, because selecting a type fires the
        // combo listener, which writes into jTextArea.
        initComboBoxDataTypeValue();
	}

	/**
	 * This method initializes jTextFieldID
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldID() {
		if (jTextFieldID == null) {
			jTextFieldID = new JTextField();
			jTextFieldID.setBounds(new Rectangle(415, 10, 170, 20));
		}
		return jTextFieldID;
	}

	/**
	 * This method initializes jButtonNextRecord
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonNextRecord() {
		if (jButtonNextRecord == null) {
			jButtonNextRecord = new JButton();
			jButtonNextRecord.setBounds(new Rectangle(80, 140, 130, 30));
			jButtonNextRecord.setText("Next Record");
			jButtonNextRecord.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					nextRecordbtn_actionPerformed();
				}
			});
		}
		return jButtonNextRecord;
	}

	/**
	 * This method initializes jButtonOk
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setBounds(new Rectangle(365, 140, 80, 30));
			jButtonOk.setText("OK");
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					okbtn_actionPerformed();
				}
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jButtonUpdate
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonUpdate() {
		if (jButtonUpdate == null) {
			jButtonUpdate = new JButton();
			// These bounds overlap the OK button's, and setButtonVisable lets a caller choose
			// which of the two is shown.
			jButtonUpdate.setBounds(new Rectangle(350, 140, 110, 30));
			jButtonUpdate.setText("Update");
			jButtonUpdate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					updateAndAddbtnForSingleData_actionPerformed();
				}
			});
		}
		return jButtonUpdate;
	}

	/**
	 * This method initializes jButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(480, 140, 100, 30));
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					closebtn_actionPerformed();
				}
			});
		}
		return jButtonCancel;
	}

	/**<br><br>
	 * Set data to pull down and ID to edit.<br>
	 * <br>
	 *
	 * @return none<br>
	 */
	public void setDialogData() {
		// The label follows the mode: "Update" when an existing entry is edited, "Add" otherwise.
		if (this.getSubDataEditFlag() == true) {
			jButtonUpdate.setText("Update");
		} else {
			jButtonUpdate.setText("Add");
		}

		MIRIAM miriam = MainWindow.getInstanceOfMIRIAM();

		MiriamEditDialog drawer = this.getJDialog();

		if (drawer != null) {
			//get Selected Data from MiriamEditDialog
			MiriamSubDefinition selectedData = drawer.getSelectedData();

			if (selectedData != null) {
				String strSelectedID = new String(selectedData.strId);
				String strDataTypeName = new String(selectedData.strDataType);
				if(strSelectedID == null){
					return;
				}
				// The field shows the ID in display form (flag false); the save paths convert back
				// with flag true before storing.
				String utfId = MiriamUtils.changeMiriamIdFormat(strSelectedID,false);
				jTextFieldID.setText(utfId);

				// Resetting to the first item means that, if a later setSelectedItem names a type
				// not in the list, the non-editable combo keeps the first type rather than a stale
				// one.
				jComboBoxDataType.setSelectedIndex(0);

				// Type precedence: first the type remembered by Next Record, then the selected
				// entry's own type, and when that is empty, the type of the last entry of the last
				// main definition.
				if ((previousSelectedDataType != null) && (!(previousSelectedDataType.equals("")))) {
					jComboBoxDataType.setSelectedItem(previousSelectedDataType);
					previousSelectedDataType = null;
				} else {
					if (strDataTypeName != null) {
						if ("".equals(strDataTypeName) == true) {
							String strDT = getLastDataType(drawer);
							jComboBoxDataType.setSelectedItem(strDT);
						} else {
							jComboBoxDataType.setSelectedItem(strDataTypeName);
						}
					}
				}

				// The definition shown is looked up for whatever type ended up selected, so it
				// matches the combo even when a fallback was used.
				String strDefinition = MiriamUtils.getDefinitionOfMiriamDatatype(miriam, jComboBoxDataType.getSelectedItem().toString());
				this.setJLabelDefinition(strDefinition);
			}
		}
	}

	/**<br><br>
	 *
	 * Change display of Button "Next Record".
	 * <br>
	 * @param showflag [boolean]:Display flag<br>
	 * @return None<br>
	 */
	public void setJButtonNextRecordVisable(boolean showflag) {
		jButtonNextRecord.setVisible(showflag);
	}

	/**<br><br>
	 *
	 * Change display of Button "Ok".
	 * <br>
	 * @param showflag [boolean]:Display flag<br>
	 * @return None<br>
	 */
	public void setJButtonOkVisable(boolean showflag) {
		jButtonOk.setVisible(showflag);
	}

	/**<br><br>
	 *
	 * Change display of Button "Update".
	 * <br>
	 * @param showflag [boolean]:Display flag<br>
	 * @return None<br>
	 */
	public void setJButtonUpdateVisable(boolean showflag) {
		jButtonUpdate.setVisible(showflag);
	}

	/**<br><br>
	 *
	 * Change display of Button "Next Record", "Ok" and "Update".
	 * <br>
	 * @param nextrecordbtnflag [boolean]:"Next Record" Display flag<br>
	 * @param nextbtnflag [boolean]:"Ok" Display flag<br>
	 * @param updatebtnflag [boolean]:"Update" Display flag<br>
	 * @return None<br>
	 */
	public void setButtonVisable(boolean nextrecordbtnflag, boolean nextbtnflag, boolean updatebtnflag) {
		// The second flag controls the OK button, despite its name.
		setJButtonNextRecordVisable(nextrecordbtnflag);
		setJButtonOkVisable(nextbtnflag);
		setJButtonUpdateVisable(updatebtnflag);
	}

	/**<br><br>
	 * Set flag of editing data registered on list.<br>
	 * <br>
	 * @param editFlag [boolean]:Flag of editing data registered on list<br>
	 * @return None<br>
	 */
	public void setSubDataEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	/**<br><br>
	 * Get flag of editing registed data on list.<br>
	 * <br>
	 * @param None<br>
	 * @return [boolean]:Flag of editing registed data on list<br>
	 */
	public boolean getSubDataEditFlag() {
		return editFlag;
	}

	/**
	 * Close drawer<br>
	 */
	private void closebtn_actionPerformed() {
		// Only hides the dialog; no entry data is touched.
		MiriamEditDialog drawer = this.getJDialog();
		if (drawer != null) {
			drawer.setVisible(false);
		}
	}

	/**
	 * Register data to SubDefinition or MainDefinition.<br>
	 */
	private void updateAndAddbtnForSingleData_actionPerformed() {
		// Set only when the stored list really changes; it decides whether the model is flagged as
		// modified at the end.
		boolean hasChanged = false;
		MiriamEditDialog drawer = this.getJDialog();
		if (drawer == null) {
			return;
		}
		//get main data object from MiriamEditDialog
		MiriamDefinition miriam = (MiriamDefinition) drawer.getObject();
		if (miriam == null) {
			return;
		}
		MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();

		//Press "Update" for single selected data from list on MiriamMainDialog.
		if (this.getSubDataEditFlag() == true) {

			// Edit branch: the entry to replace is found by the original type and ID of the
			// dialog's selected entry, not by position.
			String strID = "";

			strID = jTextFieldID.getText();

			//edited data, thus make new data other than old selected data.
			Vector vecData = miriam.getDatas();
			if (vecData == null) {
				return;
			}

			MiriamSubDefinition selectedData = drawer.getSelectedData();

			if (selectedData == null) {
				return;
			}

			String oldSelectedID = new String(selectedData.strId);
			if (oldSelectedID == null) {
				return;
			}

			String oldDataType = new String(selectedData.strDataType);
			if (oldDataType == null) {
				return;
			}

			String datatype = jComboBoxDataType.getSelectedItem().toString();

			//make new list with new data and other data.
			if ((!(oldDataType.equals(datatype)))
					|| (!(oldSelectedID.equals(strID)))) {
				// Validation runs only when the type or the ID differs from the original;
				// otherwise checkID would match the unchanged entry itself and report "Same [ID]
				// exists." Example: original (A, "1") edited to (A, "2") checks "2" against type A
				// and all entries, and sets hasChanged.
				try{
					MiriamEditPanel2.checkID(miriamtemp, strID, datatype, vecData);
					hasChanged = true;
				}catch(Exception ex){
					JOptionPane.showMessageDialog(
							this,
							ex.getMessage(),
							"Error",
							JOptionPane.ERROR_MESSAGE);

					return;
				}
			}

			// A fresh Vector is built and handed to setDatas. Entries that are not edited are
			// reused as the same objects.
			Vector newList = new Vector();

			for (int cnt = 0; cnt < vecData.size(); cnt++) {
				MiriamSubDefinition newsingle = new MiriamSubDefinition();

				MiriamSubDefinition singleData = (MiriamSubDefinition) vecData.get(cnt);
				// A null element aborts the whole update, and nothing is saved.
				if (singleData == null) {
					return;
				}
				String strIDtemp = new String(singleData.strId);
				String strDataTypetemp = new String(singleData.strDataType);
				String strUri = new String(singleData.strUri);

				// Every entry that matches both the original type and ID is replaced with the
				// edited values.
				if (oldDataType.equals(strDataTypetemp)
						&& (oldSelectedID.equals(strIDtemp))){
					//update this single data
					newsingle.strDataType = new String(datatype);
					// The stored ID is in the converted form (flag true), while the text field
					// holds the display form.
					String asciiId = MiriamUtils.changeMiriamIdFormat(strID,true);
					newsingle.strId = new String(asciiId);
					if (strDataTypetemp != null) {
						// If the type changed, the URI is rebuilt from the type and ID. If not,
						// the last occurrence of the old ID in the URI is replaced and the prefix
						// is kept: for example "p/123" with old ID "123" and new ID "456" gives
						// index 2 and "p/456". When the old ID is not found, the URI is rebuilt.
						if (strDataTypetemp.equals(datatype) == false) {
							String strNewUri = MiriamUtils.makeUriUsingNameAndID(miriamtemp, datatype, asciiId);
							newsingle.strUri = new String(strNewUri);
						} else {
							if (strUri != null) {
								int idIndex = strUri.lastIndexOf(oldSelectedID);
								strUri = (idIndex >= 0) ? strUri.substring(0, idIndex)+asciiId : MiriamUtils.makeUriUsingNameAndID(miriamtemp, datatype, asciiId);
								newsingle.strUri = new String(strUri);
							}
						}
					}
				} else {
					newsingle = singleData;
				}
				newList.add(newsingle);
			}
			//set data to selected main data
			miriam.setDatas(newList);
		//Press "Add" button on MiriamEditDialog.
		} else {

			// Add branch: a new entry is validated against the whole list, and the ID is stored
			// exactly as typed in the field.
			String strID = "";

			strID = jTextFieldID.getText();

			String datatype = jComboBoxDataType.getSelectedItem().toString();

			//Press "add" button
			Vector vecData = miriam.getDatas();
			// A definition with no list yet gets a new Vector, which setDatas then attaches.
			if (vecData == null) {
				vecData = new Vector();
			}
			try{
				MiriamEditPanel2.checkID(miriamtemp, strID, datatype, vecData);
			}catch(Exception ex){
				JOptionPane.showMessageDialog(
						this,
						ex.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);

				return;
			}

			MiriamSubDefinition singleData = new MiriamSubDefinition();
			singleData.strDataType = new String(datatype);
			singleData.strId = new String(strID);

			String strNewUri = MiriamUtils.makeUriUsingNameAndID(miriamtemp, datatype, strID);
			singleData.strUri = new String(strNewUri);
			//add new recode.
			vecData.add(singleData);
			miriam.setDatas(vecData);

			hasChanged = true;
		}

		MiriamMainPanel miriamMainPanel = null;
		// The main panel is located from the dialog's parent: a MainWindow parent uses the static
		// main panel, and a MiriamMainDialog parent uses its own panel. With any other parent, no
		// annotation is rewritten.
		if(drawer.getParent() instanceof MainWindow){
			miriamMainPanel = MainWindow.getMiriamMainPanel();
		}else if(drawer.getParent() instanceof MiriamMainDialog){
			MiriamMainDialog miriamMainDialog = (MiriamMainDialog)drawer.getParent();
			miriamMainPanel = miriamMainDialog.getMiriamMainPanel();
		}

		if (miriamMainPanel != null) {
			// Writes the whole main definition list back into the SBase annotation, then refreshes
			// the sub-entry list on screen.
			MiriamMainPanel.updateSBaseAnnotation(miriamMainPanel.getSBase(), miriamMainPanel.getMainObject());
			//update main panel.
			miriamMainPanel.repaintPanelForSub();
		}

		//visible MiriamEditDialog false
		drawer.setShowFlag(false, false, false, false, false);

		// The current model is marked changed only when the list changed. Any exception, such as a
		// missing current model, is swallowed so the dialog still closes.
		if(hasChanged){
			try{
				SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
				sbmfrm.setHasAnySBaseChangedFlg(true);
			}catch (Exception ex){
				//can not set flag.
			}
		}

		closebtn_actionPerformed();
	}

	/**
	 * Register new data to list.<br>
	 */
	private void okbtn_actionPerformed() {
		// Appends one validated entry with a converted ID and a freshly built URI. When the dialog
		// is creating a new main definition, it also appends that definition to the main list.
		MiriamEditDialog drawer = this.getJDialog();

		MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();

		if (drawer == null) {
			return;
		}
		//get main data object from MiriamEditDialog
		MiriamDefinition miriam = (MiriamDefinition) drawer.getObject();
		if (miriam == null) {
			return;
		}
		String strID = "";

		strID = jTextFieldID.getText();

		String datatype = jComboBoxDataType.getSelectedItem().toString();

		//Press "add" button for list on MiriamEditDialog.
		Vector vecData = miriam.getDatas();
		if (vecData == null) {
			vecData = new Vector();
		}

		try{
			MiriamEditPanel2.checkID(miriamtemp, strID, datatype, vecData);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(
					this,
					ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);

			return;
		}

		MiriamSubDefinition singleData = new MiriamSubDefinition();
		singleData.strDataType = new String(datatype);

		String asciiId = MiriamUtils.changeMiriamIdFormat(strID,true);
		singleData.strId = new String(asciiId);

		String strNewUri = MiriamUtils.makeUriUsingNameAndID(miriamtemp, datatype, asciiId);
		singleData.strUri = new String(strNewUri);
		//add new recode.
		vecData.add(singleData);
		miriam.setDatas(vecData);

		MiriamMainPanel miriamMainPanel = null;
		if(drawer.getParent() instanceof MainWindow){
			miriamMainPanel = MainWindow.getMiriamMainPanel();
		}else if(drawer.getParent() instanceof MiriamMainDialog){
			MiriamMainDialog miriamMainDialog = (MiriamMainDialog)drawer.getParent();
			miriamMainPanel = miriamMainDialog.getMiriamMainPanel();
		}

		if (miriamMainPanel != null) {
			//Press new "New" button on MiriamMainDialog
			if (drawer.getNewMainFlag2() == true) {
				// Only for a new main definition: it is added to the main list, the sub selection
				// is cleared, the annotation is rewritten and the main list repainted. Otherwise
				// no annotation rewrite happens here.
				Vector vecMiriam = miriamMainPanel.getMainObject();
				if (vecMiriam == null) {
					vecMiriam = new Vector();
				}
				vecMiriam.add(miriam);
				miriamMainPanel.setMainObject(vecMiriam);
				miriamMainPanel.setSubObject(null);

				MiriamMainPanel.updateSBaseAnnotation(miriamMainPanel.getSBase(), miriamMainPanel.getMainObject());

				//update main panel
				miriamMainPanel.repaintPanelForMain();
			}
		}

		//visible MiriamEditDialog false
		drawer.setShowFlag(false, false, false, false, false);
		// Unlike Update, this always flags the model as changed once an entry was appended.
		try{
			SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
			sbmfrm.setHasAnySBaseChangedFlg(true);
		}catch (Exception ex){
			//can not set flag.
		}

		closebtn_actionPerformed();
	}

	/**
	 * Register new data to list and visible MiriamEditDialog true.<br>
	 */
	private void nextRecordbtn_actionPerformed() {
		// Appends a validated entry like Add but keeps the dialog open for another entry; no
		// annotation rewrite or model flag happens here.
		MiriamEditDialog drawer = this.getJDialog();

		MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();

		if (drawer == null) {
			return;
		}
		//get main data object from MiriamEditDialog
		MiriamDefinition miriam = (MiriamDefinition) drawer.getObject();
		if (miriam == null) {
			return;
		}
		String strID = "";

		strID = jTextFieldID.getText();

		String datatype = jComboBoxDataType.getSelectedItem().toString();

		// Press "Next Record" button for list on MiriamEditDialog.
		Vector vecData = miriam.getDatas();
		if (vecData == null) {
			vecData = new Vector();
		}
		try{
			MiriamEditPanel2.checkID(miriamtemp, strID, datatype, vecData);
		}catch(Exception ex){
			JOptionPane.showMessageDialog(
					this,
					ex.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);

			return;
		}

		MiriamSubDefinition singleData = new MiriamSubDefinition();

		singleData.strDataType = new String(datatype);
		singleData.strId = new String(strID);

		String strNewUri = MiriamUtils.makeUriUsingNameAndID(miriamtemp, datatype, strID);
		singleData.strUri = new String(strNewUri);
		// Remembered so that setDialogData preselects the same type for the next record.
		this.previousSelectedDataType = new String(datatype);
		//add new recode.
		vecData.add(singleData);
		miriam.setDatas(vecData);

		//visible MiriamEditDialog.
		drawer.setShowFlag(false, true, false, false, false);
		// Shows the dialog again and refreshes it for the next entry.
		drawer.updateDialog();
	}

	/**
	 * JDialogFrameをセット
	 * @param jdialog
	 */
	public void setJDialog(MiriamEditDialog jdialog) {
		this.jdialog = jdialog;
	}

	/**
	 * JDialogFrameを返す
	 * @return jdialog
	 */
	public MiriamEditDialog getJDialog() {
		return this.jdialog;
	}

	/**
	 * This method initializes jComboBoxDataType
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxDataType() {
		if (jComboBoxDataType == null) {
			jComboBoxDataType = new JComboBox();
			jComboBoxDataType.setBounds(new Rectangle(80, 10, 285, 20));
			// Fires on every selection change, including addItem and setSelectedItem done in code,
			// so the definition text always follows the combo.
			jComboBoxDataType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					Object obj = jComboBoxDataType.getSelectedItem();
					if (obj != null) {
						String dateType = obj.toString();
						MIRIAM miriam = MainWindow.getInstanceOfMIRIAM();
						String strDefinition = MiriamUtils.getDefinitionOfMiriamDatatype(miriam, dateType);
						setJLabelDefinition(strDefinition);
					}
				}
			});
		}
		return jComboBoxDataType;
	}

	/**
	 * This method initializes jTextArea
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setBounds(new Rectangle(80, 35, 505, 95));
			jTextArea.setLineWrap(true);
			jTextArea.setWrapStyleWord(true);
			// Read-only; it only displays the definition of the selected type.
			jTextArea.setEditable(false);
		}
		return jTextArea;
	}

	/**
	 * Set Definition of MIRIAM data to definition area
	 * @param strstrDefinition
	 */
	public void setJLabelDefinition(String strstrDefinition) {
		jTextArea.setText(strstrDefinition);
	}

	/**
	 * Checking validity of ID input<br>
	 * <br>
	 * @param miriam : MIRIAM object
	 * @param strID : ID character string for checking<br>
	 * @param strDataType : DataType character string for checking<br>
	 * @param vecData : registered data to check for duplicates<br>
	 * @return None<br>
	 */
	public static void checkID(MIRIAM miriam, String strID, String strDataType, Vector vecData) throws Exception {
		// A null type or a null list skips all checks, so the input is accepted.
		if(strDataType == null){
			return;
		}
		if(vecData == null){
			return;
		}

		//check mandatory.
		if( (strID == null) || (strID.equals("")) ){
			// The checks run in a fixed order: missing ID, then ID format for the type, then
			// duplicates. The first failure is thrown with its message, which callers show in an
			// error dialog.
			throw new Exception("[ID] must be input.");
		}else{
			//check whether inputted data is correct.
			boolean strResult = MiriamUtils.checkMiriamDatatypeID(miriam, strDataType, strID);
			if( !strResult ){
				throw new Exception("[ID] is not satisfied.");
			}

			//Not to overlap same recode.
			for(int cnt = 0; cnt < vecData.size(); cnt++ ){
				MiriamSubDefinition data = (MiriamSubDefinition) vecData.get(cnt);
				if(data == null){
					// A null element ends the duplicate scan, so entries after it are not
					// compared.
					return;
				}
				String strIDtemp = new String(data.strId);
				String strDataTypetemp = new String(data.strDataType);
				// A duplicate needs both the ID and the type to match exactly, case included.
				// Example: with (A, "10") stored, ("10", A) throws "Same [ID] exists.", while
				// ("10", B) passes if its format is valid.
				if( (strID.equals(strIDtemp)) && (strDataType.equals(strDataTypetemp)) ){
					throw new Exception("Same [ID] exists.");
				}
			}
		}
	}

	public void initComboBoxDataTypeValue(){
		// If the MIRIAM name list is null, the combo stays empty.
		jComboBoxDataType.removeAllItems();
		MIRIAM miriam = MainWindow.getInstanceOfMIRIAM();
		Vector datatypenames = MiriamUtils.getNamesOfMIRIAM(miriam);
		if (datatypenames != null) {
			jComboBoxDataType.removeAllItems();
			for (int i = 0; i < datatypenames.size(); i++) {
				String strdatatype = datatypenames.get(i).toString();
				jComboBoxDataType.addItem(strdatatype);
			}
			// Makes sure some item is selected after filling.
			if(jComboBoxDataType.getSelectedIndex()==-1){
				jComboBoxDataType.setSelectedIndex(0);
			}
		}
	}

	public void resetDialog(){
		// Returns to add mode and detaches the dialog; later save handlers return early until
		// setJDialog is called again.
		editFlag = false;
		jdialog = null;
	}

	/**
	 * Returns the type of the last entry of the last main definition, or "" when a level is
	 * missing, empty or null. setDialogData uses it when the selected entry has no type.
	 */
	public String getLastDataType(MiriamEditDialog dialog) {
		if (dialog == null) {
			return "";
		}

		MiriamMainPanel miriamMainPanel = null;

		if(dialog.getParent() instanceof MainWindow){
			miriamMainPanel = MainWindow.getMiriamMainPanel();
		}else if(dialog.getParent() instanceof MiriamMainDialog){
			MiriamMainDialog miriamMainDialog = (MiriamMainDialog)dialog.getParent();
			miriamMainPanel = miriamMainDialog.getMiriamMainPanel();
		}

		Vector vecMain = miriamMainPanel.getMainObject();

		if (vecMain != null) {
			if (vecMain.size() > 0) {
				MiriamDefinition miriamDefinition = (MiriamDefinition)vecMain.get(vecMain.size() - 1);
				if (miriamDefinition != null) {
					Vector vecSub = miriamDefinition.getDatas();
					if (vecSub != null) {
						if (vecSub.size() > 0) {
							MiriamSubDefinition miriamSubDefinition = (MiriamSubDefinition)vecSub.get(vecSub.size() - 1);
							if (miriamSubDefinition != null) {
								if (miriamSubDefinition.strDataType != null) {
									return miriamSubDefinition.strDataType;
								}
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * This method initializes jButtonAccess	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAccess() {
		if (jButtonAccess == null) {
			jButtonAccess = new JButton();
			jButtonAccess.setBounds(new Rectangle(230, 140, 100, 30));
			jButtonAccess.setText("Access");
			jButtonAccess.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The popup is built from the selected type and the converted ID, without
					// validating them. It is centred on the button, and a null menu shows nothing.
					String strID = jTextFieldID.getText();
					String datatype = jComboBoxDataType.getSelectedItem().toString();
					JPopupMenu popMenu = MiriamMainPanel.makePopupMenu(datatype,MiriamUtils.changeMiriamIdFormat(strID,true));
					if(popMenu != null){
						popMenu.show(jButtonAccess, jButtonAccess.getWidth()/2,jButtonAccess.getHeight()/2);
					}
				}
			});
		}
		return jButtonAccess;
	}

	private boolean isTypeOrIdChanged(){
		// Only in edit mode: compares the field and combo with the selected entry's original ID
		// and type. In add mode it returns false.
		if(this.getSubDataEditFlag() == true){
			String datatype = jComboBoxDataType.getSelectedItem().toString();

			String strID = "";

			strID = jTextFieldID.getText();

			MiriamEditDialog dialog = this.getJDialog();
			//get Selected Data from MiriamEditDialog
			MiriamSubDefinition selectedData = dialog.getSelectedData();

			String oldSelectedID = new String(selectedData.strId);
			String oldDataType = new String(selectedData.strDataType);

			if ((!(oldDataType.equals(datatype)))
					|| (!(oldSelectedID.equals(strID)))) {
				//some thing has changed.
				return true;
			}
		}

		return false;
	}

	private boolean inputCheck(String strID,String datatype,boolean showMsg){
		// Validation runs when adding, or when an edit changed the type or ID, matching the rule
		// in the Update handler. showMsg false suppresses the error dialog, and the method returns
		// true whenever the check is skipped.
		if( this.isTypeOrIdChanged() || (editFlag == false)){
			MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();
			MiriamEditDialog dialog = this.getJDialog();
			//get main data object from MiriamEditDialog
			MiriamDefinition miriam = (MiriamDefinition) dialog.getObject();
			Vector vecData = miriam.getDatas();
			if (vecData == null) {
				vecData = new Vector();
			}
			try{
				MiriamEditPanel2.checkID(miriamtemp, strID, datatype, vecData);
			}catch(Exception ex){
				if(showMsg)
					JOptionPane.showMessageDialog(
						this,
						ex.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
}

/*
 * Shows a fixed-layout modal dialog for editing a model's creator name, organization and e-mail
 * and its created and modified dates, then writes the edits back into a ModelDescription.
 * showInitializedWin takes a ModelDescription, or a ModelAnnotation it reads one from, copies its
 * values into the text fields, keeps it in objEditing and raises the dialog, while isBeenUsing
 * blocks a second open. OK validates any typed dates through ModelDescription.checkDateExist,
 * writes every field back into objEditing, and flags the current model as changed only when some
 * value differs. A successful OK, Cancel and the window's close box each dispose the dialog and
 * clear isBeenUsing.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;

public class ModelDescriptionFrm extends JDialog {

	private JButton jButtonCancel = null;

	private JButton jButtonOk = null;

	private JLabel jLabelCreatorEMAIL = null;

	private JLabel jLabelCreatorFamilyName = null;

	private JLabel jLabelCreatorGivenName = null;

	private JLabel jLabelCreatorInfo = null;

	private JLabel jLabelCreatorOrganization = null;

	private JLabel jLabelFileCreatedDate = null;

	private JLabel jLabelFileInfo = null;

	private JLabel jLabelFileModifiedDate = null;

	private JPanel jContentPane = null;

	private JPanel jPanelCreatorInfo = null;

	private JPanel jPanelFileInfo = null;

	private JTextField jTextFieldCreatorFamilyName = null;

	private JTextField jTextFieldCreatorGivenName = null;

	private JTextField jTextFieldCreatorOrganization = null;

	private JTextField jTextFieldCreatorEMAIL = null;

	private JTextField jTextFieldFileCreatedDate = null;

	private JTextField jTextFieldFileModifiedDate = null;

	private Frame owner = null;

	/**
	 * True from the moment showInitializedWin raises the dialog until OK succeeds or the dialog is
	 * cancelled or closed; while true, showInitializedWin returns at once without touching the
	 * fields.
	 */
	private boolean isBeenUsing = false;

	// 読み込んだデータ或は新たに作られるデータ
	Object objEditing = null;

	/**
	 * The sample labels show the user a fixed example of the expected date-time text beside each
	 * date field, and each now button fills its field with the current time.
	 */
	private JLabel jLabelFileCreatedDateSampleHead = null;
	private JLabel jLabelFileCreatedDateSample = null;
	private JButton jButtonCreatedDateAuto = null;
	private JLabel jLabelFileModifiedDateSampleHead = null;
	private JLabel jLabelFileModifiedDateSample = null;
	private JButton jButtonModifiedDateAuto = null;

	/**
	 * This is the constructor
	 */
	public ModelDescriptionFrm(java.awt.Frame owner,String title) {
		// The owner is passed to JDialog so the dialog is owned by that frame; initialize builds
		// the whole component tree here, once.
		super(owner);
		super.setTitle(title);
		this.owner = owner;
		this.initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
        // The absolute pixel layout below assumes this fixed 460 by 400 size, which is why
        // resizing is turned off. The frame's close button does nothing by itself here;
        // processWindowEvent turns it into a cancel. Being modal, setVisible(true) blocks until
        // the dialog is disposed.
        this.setSize(new Dimension(460, 400));
        setContentPane(getJContentPane());
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
	}

	/**
	 * コンポーネントの解除 
	 */
	public void releaseAll() {
		// Drops only the owner reference; the components and objEditing are left as they are.
		owner = null;
	}

	/**
	 * 初期化パネルを表示する。
	 * @param objInputed ModelDescriptionクラス又はModelAnnotationクラスのインスタンス
	 */
	public void showInitializedWin(Object objInputed) {
		// A dialog already on screen is left alone, so a second call while editing cannot swap
		// objEditing under the open form.
		if (this.IsWinBeenUsing()) {
			return;
		}
		ModelDescription valueInputed = null;
		// Anything that is neither type, null included, leaves valueInputed null, and an empty
		// ModelDescription is edited instead.
		if (objInputed instanceof ModelDescription) {
			valueInputed = (ModelDescription) objInputed;
		}
		else if (objInputed instanceof ModelAnnotation) {
			// If reading the description from the annotation throws, the dialog is not shown at
			// all and isBeenUsing stays false.
			try {
				valueInputed = ((ModelAnnotation) objInputed).getModelDescription();
			}
			catch (Exception myErr) {
			    return;
			}
		}
		if (valueInputed == null) {
			valueInputed = new ModelDescription();
		}
		// OK writes back into this same object rather than into a copy.
		objEditing = valueInputed;
		setDialogUsingInputedData(valueInputed);
		// Re-running initialize reuses the content pane already built, because getJContentPane
		// only builds it while the field is null, and reapplies size and modality before showing.
		this.initialize();
		// The flag is set before setVisible because on a modal dialog that call blocks until OK or
		// Cancel disposes the window, and those handlers clear it again.
		this.setIsWinBeenUsing(true);
		this.setVisible(true);

	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout each child is placed only by its setBounds rectangle, in pixels
			// relative to its parent.
			jContentPane.setLayout(null);
			jLabelCreatorInfo = new JLabel();
			jLabelCreatorInfo.setBounds(new Rectangle(10, 10, 150, 25));
			jLabelCreatorInfo.setText("Creator information");
			jLabelFileInfo = new JLabel();
			jLabelFileInfo.setBounds(new Rectangle(10, 170, 150, 25));
			jLabelFileInfo.setText("File information");
			jContentPane.add(jLabelCreatorInfo, null);
			jContentPane.add(getJPanelCreatorInfo(), null);
			jContentPane.add(jLabelFileInfo, null);
			jContentPane.add(getJPanelFileInfo(), null);
			jContentPane.add(getJButtonOk(), null);
			jContentPane.add(getJButtonCancel(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelCreatorInfo
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelCreatorInfo() {
		if (jPanelCreatorInfo == null) {
			jPanelCreatorInfo = new JPanel();
			jPanelCreatorInfo.setLayout(null);
			// Child bounds below are relative to this panel: labels at x 5 and their text fields
			// at x 120, in rows 30 pixels apart (y 2, 32, 62, 92).
			jPanelCreatorInfo.setBounds(new Rectangle(30, 37, 400, 120));
			jLabelCreatorFamilyName = new JLabel();
			jLabelCreatorFamilyName.setText("Family name");
			jLabelCreatorFamilyName.setBounds(new Rectangle(5, 2, 100, 25));
			jLabelCreatorGivenName = new JLabel();
			jLabelCreatorGivenName.setText("Given name");
			jLabelCreatorGivenName.setBounds(new Rectangle(5, 32, 100, 25));
			jLabelCreatorOrganization = new JLabel();
			jLabelCreatorOrganization.setBounds(new Rectangle(5, 62, 100, 25));
			jLabelCreatorOrganization.setText("Organization");
			jLabelCreatorEMAIL = new JLabel();
			jLabelCreatorEMAIL.setBounds(new Rectangle(5, 92, 100, 25));
			jLabelCreatorEMAIL.setText("EMAIL");
			jPanelCreatorInfo.add(jLabelCreatorFamilyName, null);
			jPanelCreatorInfo.add(getJTextFieldCreatorFamilyName(), null);
			jPanelCreatorInfo.add(jLabelCreatorGivenName, null);
			jPanelCreatorInfo.add(getJTextFieldCreatorGivenName(), null);
			jPanelCreatorInfo.add(jLabelCreatorOrganization, null);
			jPanelCreatorInfo.add(getJTextFieldCreatorOrganization(), null);
			jPanelCreatorInfo.add(jLabelCreatorEMAIL, null);
			jPanelCreatorInfo.add(getJTextFieldCreatorEMAIL(), null);
		}
		return jPanelCreatorInfo;
	}

	/**
	 * This method initializes jPanelFileInfo
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFileInfo() {
		if (jPanelFileInfo == null) {
			jPanelFileInfo = new JPanel();
			jPanelFileInfo.setLayout(null);
			jPanelFileInfo.setBounds(new Rectangle(30, 200, 400, 110));
			jPanelFileInfo.setFont(new Font("Dialog", Font.PLAIN, 10));
			jLabelFileCreatedDate = new JLabel();
			jLabelFileCreatedDate.setBounds(new Rectangle(5, 2, 100, 25));
			jLabelFileCreatedDate.setText("Created date");
			jLabelFileCreatedDateSampleHead = new JLabel();
			jLabelFileCreatedDateSampleHead.setBounds(new Rectangle(120, 30, 55, 20));
			jLabelFileCreatedDateSampleHead.setForeground(Color.MAGENTA);
			jLabelFileCreatedDateSampleHead.setText("sample");
			jLabelFileCreatedDateSampleHead.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabelFileCreatedDateSampleHead.setFont(new Font("Dialog", Font.BOLD, 11));
			jLabelFileCreatedDateSample = new JLabel();
			jLabelFileCreatedDateSample.setBounds(new Rectangle(180, 30, 135, 20));
			jLabelFileCreatedDateSample.setForeground(Color.BLUE);
			jLabelFileCreatedDateSample.setFont(new Font("Dialog", Font.BOLD, 11));
			jLabelFileCreatedDateSample.setText("2008-12-31T23:59:59");
			jLabelFileModifiedDate = new JLabel();
			jLabelFileModifiedDate.setBounds(new Rectangle(5, 57, 100, 25));
			jLabelFileModifiedDate.setText("Modified date");
			jLabelFileModifiedDateSampleHead = new JLabel();
			jLabelFileModifiedDateSampleHead.setBounds(new Rectangle(120, 88, 55, 20));
			jLabelFileModifiedDateSampleHead.setForeground(Color.MAGENTA);
			jLabelFileModifiedDateSampleHead.setText("sample");
			jLabelFileModifiedDateSampleHead.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabelFileModifiedDateSampleHead.setFont(new Font("Dialog", Font.BOLD, 11));
			jLabelFileModifiedDateSample = new JLabel();
			jLabelFileModifiedDateSample.setBounds(new Rectangle(180, 88, 135, 20));
			jLabelFileModifiedDateSample.setForeground(Color.BLUE);
			jLabelFileModifiedDateSample.setFont(new Font("Dialog", Font.BOLD, 11));
			jLabelFileModifiedDateSample.setText("2009-02-28T00:00:00");
			jPanelFileInfo.add(jLabelFileCreatedDate, null);
			jPanelFileInfo.add(jLabelFileModifiedDate, null);
			jPanelFileInfo.add(getJTextFieldFileCreatedDate(), null);
			jPanelFileInfo.add(getJTextFieldFileModifiedDate(), null);
			jPanelFileInfo.add(jLabelFileCreatedDateSampleHead, null);
			jPanelFileInfo.add(jLabelFileCreatedDateSample, null);
			jPanelFileInfo.add(getJButtonCreatedDateAuto(), null);
			jPanelFileInfo.add(jLabelFileModifiedDateSampleHead, null);
			jPanelFileInfo.add(jLabelFileModifiedDateSample, null);
			jPanelFileInfo.add(getJButtonModifiedDateAuto(), null);
		}
		return jPanelFileInfo;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(265, 325, 100, 30));
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Cancel writes nothing back, so objEditing and the model's change flag stay
					// as they were.
					doCancelClose();
				}
			});
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonOk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setBounds(new Rectangle(75, 325, 100, 30));
			jButtonOk.setText("OK");
			jButtonOk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// If a typed date fails validation the dialog stays open; otherwise
					// setObjUsingInputedData closes it itself.
					setObjUsingInputedData();
				}
			});
		}
		return jButtonOk;
	}

	/**
	 * This method initializes jTextFieldCreatorFamilyName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldCreatorFamilyName() {
		if (jTextFieldCreatorFamilyName == null) {
			jTextFieldCreatorFamilyName = new JTextField();
			jTextFieldCreatorFamilyName.setBounds(new Rectangle(120, 2, 270, 25));
		}
		return jTextFieldCreatorFamilyName;
	}

	/**
	 * This method initializes jTextFieldCreatorGivenName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldCreatorGivenName() {
		if (jTextFieldCreatorGivenName == null) {
			jTextFieldCreatorGivenName = new JTextField();
			jTextFieldCreatorGivenName.setBounds(new Rectangle(120, 32, 270, 25));
		}
		return jTextFieldCreatorGivenName;
	}

	/**
	 * This method initializes jTextFieldCreatorOrganization
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldCreatorOrganization() {
		if (jTextFieldCreatorOrganization == null) {
			jTextFieldCreatorOrganization = new JTextField();
			jTextFieldCreatorOrganization.setBounds(new Rectangle(120, 62, 270, 25));
		}
		return jTextFieldCreatorOrganization;
	}

	/**
	 * This method initializes jTextFieldCreatorEMAIL
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldCreatorEMAIL() {
		if (jTextFieldCreatorEMAIL == null) {
			jTextFieldCreatorEMAIL = new JTextField();
			jTextFieldCreatorEMAIL.setBounds(new Rectangle(120, 92, 270, 25));
		}
		return jTextFieldCreatorEMAIL;
	}

	/**
	 * This method initializes jTextFieldFileCreatedDate
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldFileCreatedDate() {
		if (jTextFieldFileCreatedDate == null) {
			jTextFieldFileCreatedDate = new JTextField();
			jTextFieldFileCreatedDate.setBounds(new Rectangle(120, 2, 270, 25));
		}
		return jTextFieldFileCreatedDate;
	}

	/**
	 * This method initializes jTextFieldFileModifiedDate
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldFileModifiedDate() {
		if (jTextFieldFileModifiedDate == null) {
			jTextFieldFileModifiedDate = new JTextField();
			jTextFieldFileModifiedDate.setBounds(new Rectangle(120, 60, 270, 25));
		}
		return jTextFieldFileModifiedDate;
	}

	/**
	 * Lets callers check whether the dialog is currently open for editing before calling
	 * showInitializedWin.
	 */
	public boolean IsWinBeenUsing() {
		return isBeenUsing;
	}

	/**
	 * Sets the guard read by showInitializedWin without showing or hiding the dialog.
	 */
	public void setIsWinBeenUsing(boolean bo) {
		isBeenUsing = bo;
	}

	/**
	 * 表示画面に入力されたModelDescriptionクラスインスタンスを設定する。
	 * @param valueInputed 表示されるModelDescriptionクラスのインスタンス
	 */
	private void setDialogUsingInputedData(ModelDescription valueInputed) {
		ModelDescription descript;
		// A null argument is shown as a blank ModelDescription.
		if (valueInputed == null) {
			descript = new ModelDescription();
		}
		else {
			descript = valueInputed;
		}
		// Null creator values become empty fields through rtn0ByteSpaceWhenInuptNull.
		getJTextFieldCreatorFamilyName().setText(
			rtn0ByteSpaceWhenInuptNull(descript.getCreatorFamilyName())
		);
		getJTextFieldCreatorGivenName().setText(
			rtn0ByteSpaceWhenInuptNull(descript.getCreatorGivenName())
		);
		getJTextFieldCreatorOrganization().setText(
			rtn0ByteSpaceWhenInuptNull(descript.getCreatorOrganization())
		);
		getJTextFieldCreatorEMAIL().setText(
			rtn0ByteSpaceWhenInuptNull(descript.getCreatorEMAIL())
		);

		String obj;
		// For each date, null gives an empty field; a value checkDateExist accepts (non-null
		// result) is shown reformatted by changeToW3CDTF; a value it rejects is shown exactly as
		// stored so the user can see and correct it.
		if (descript.getFileCreatedDate() == null) {
			getJTextFieldFileCreatedDate().setText("");
		}
		else {
			obj = ModelDescription.checkDateExist(descript.getFileCreatedDate());
			if (obj == null) {
				getJTextFieldFileCreatedDate().setText(
					descript.getFileCreatedDate()
				);
			}
			else {
				getJTextFieldFileCreatedDate().setText(
					ModelDescription.changeToW3CDTF(obj)
				);
			}
		}
		if (descript.getFileModifiedDate() == null) {
			getJTextFieldFileModifiedDate().setText("");
		}
		else {
			obj = ModelDescription.checkDateExist(descript.getFileModifiedDate());
			if (obj == null) {
				getJTextFieldFileModifiedDate().setText(
					descript.getFileModifiedDate()
				);
			}
			else {
				getJTextFieldFileModifiedDate().setText(
					ModelDescription.changeToW3CDTF(obj)
				);
			}
		}
	}

	/** 
	 * NULLを長さ0バイトの文字列に置き換える
	 * @param any 変換対象文字列
	 * @return 入力文字列がnullなら長さ0バイトの文字列を、そうでないならそのまま入力文字列を返す。
	 */
	public static final String rtn0ByteSpaceWhenInuptNull(String any) {
		if (any == null) {
			return "";
		}
		else {
			return any;
		}
	}

	/**
	 * 表示画面に変更された情報を読み込んだオブジェクトの情報として設定する。
	 */
	private void setObjUsingInputedData() {

        // All six fields are read before validation so the same strings feed both the change check
        // and the write-back.
        String sCreatorFamilyName = "";
        String sCreatorGivenName = "";
        String sCreatorOrganization = "";
        String sCreatorEMAIL = "";
        String sFileCreatedDate = "";
        String sFileModifiedDate = "";

		sCreatorFamilyName = getJTextFieldCreatorFamilyName().getText();
		sCreatorGivenName = getJTextFieldCreatorGivenName().getText();
		sCreatorOrganization = getJTextFieldCreatorOrganization().getText();
		sCreatorEMAIL = getJTextFieldCreatorEMAIL().getText();
		sFileCreatedDate = getJTextFieldFileCreatedDate().getText();
		sFileModifiedDate = getJTextFieldFileModifiedDate().getText();

		String dateFileCreatedDate = null;
		String dateFileModifiedDate = null;
		String strInputFieldName = "";
		boolean bDateTime = false;	// 日付時刻フィールドを入力したときtrue
		String obj;

		// 日付チェック
		try {
			// An empty date field is skipped, so a blank date is allowed and later stored as the
			// empty string. A non-empty one must pass checkDateExist; a null result throws so the
			// catch below can report the failing field named in strInputFieldName.
			if (sFileCreatedDate != null && !sFileCreatedDate.equals("")) {
				bDateTime = true;
				strInputFieldName = "[Created date]";
				obj = ModelDescription.checkDateExist(sFileCreatedDate);
				if (obj == null) {
					throw new Exception();
				}
				else {
					dateFileCreatedDate = obj;
				}
			}
			// The created date is checked first, so when both dates are invalid only [Created
			// date] is reported.
			if (sFileModifiedDate != null && !sFileModifiedDate.equals("")) {
				bDateTime = true;
				strInputFieldName = "[Modified date]";
				obj = ModelDescription.checkDateExist(sFileModifiedDate);
				if (obj == null) {
					throw new Exception();
				}
				else {
					dateFileModifiedDate = obj;
				}
			}
		}
		catch (Exception myErr) {
			// The message quotes the current time as a correctly formed sample; on this path the
			// method returns before anything is written or the dialog closed.
			if (bDateTime) {
				if (strInputFieldName != null && !strInputFieldName.equals("")) {
					String msg = 
						"It has error in " + strInputFieldName + "." + "\n"
						+ "Please input it as the sample." + "\n"
						+ ModelDescription.getCurrentTimeChangeToW3CDTF(null) + "\n";
					JOptionPane.showOptionDialog(
						this, msg, "Error",
						JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
						null, new Object[] { "Ok" },
						"Ok"
					);
					return;
				}
			}
		}

		// bChanged decides whether the model gets flagged below; any differing creator field sets
		// it at once.
		boolean bChanged = false;
		if (objEditing instanceof ModelDescription) {
			ModelDescription objDest = (ModelDescription) objEditing;

			// When all four creator strings match, the dates decide. If either the stored or the
			// typed date is empty, the raw strings are compared, so stored empty and typed empty
			// count as no change. Otherwise both go through checkDateExist and the results are
			// compared, so two differently written dates that checkDateExist maps to the same
			// value count as unchanged.
			if (		objDest.getCreatorFamilyName().equals(sCreatorFamilyName)
					&& 	objDest.getCreatorGivenName().equals(sCreatorGivenName)
					&& 	objDest.getCreatorOrganization().equals(sCreatorOrganization)
					&& 	objDest.getCreatorEMAIL().equals(sCreatorEMAIL)
			) {
				if (objDest.getFileCreatedDate().equals("") || sFileCreatedDate.equals("")) {
					if (!objDest.getFileCreatedDate().equals(sFileCreatedDate)) {
						bChanged = true;
					}
				}
				else {
					// Reaching here means sFileCreatedDate is non-empty, so the validation above
					// has already set dateFileCreatedDate to a non-null value.
					if (!
						dateFileCreatedDate.equals(
							ModelDescription.checkDateExist(objDest.getFileCreatedDate())
						)
					){
						bChanged = true;
					}
				}
				if (objDest.getFileModifiedDate().equals("") || sFileModifiedDate.equals("")) {
					if (!objDest.getFileModifiedDate().equals(sFileModifiedDate)) {
						bChanged = true;
					}
				}
				else {
					if (!
						dateFileModifiedDate.equals(
							ModelDescription.checkDateExist(objDest.getFileModifiedDate())
						)
					){
						bChanged = true;
					}
				}
			}
			else {
				bChanged = true;
			}
			// Fields are written back whether or not bChanged is set; a non-empty date is stored
			// as changeToW3CDTF formats the checkDateExist result, and an empty date is stored as
			// the empty string typed.
			objDest.setCreatorFamilyName(sCreatorFamilyName);
			objDest.setCreatorGivenName(sCreatorGivenName);
			objDest.setCreatorOrganization(sCreatorOrganization);
			objDest.setCreatorEMAIL(sCreatorEMAIL);
			if (dateFileCreatedDate != null) {
				objDest.setFileCreatedDate(ModelDescription.changeToW3CDTF(dateFileCreatedDate));
			}
			else {
				objDest.setFileCreatedDate(sFileCreatedDate);
			}
			if (dateFileModifiedDate != null) {
				objDest.setFileModifiedDate(ModelDescription.changeToW3CDTF(dateFileModifiedDate));
			}
			else {
				objDest.setFileModifiedDate(sFileModifiedDate);
			}
		}

		// Disposing here ends the blocking setVisible call in showInitializedWin; objEditing is
		// dropped so the next open starts from its new argument.
		this.dispose();
		objEditing = null;
		isBeenUsing = false;
		if (bChanged) {
			// Sets the change flag on the main window's current model only when some value really
			// differs.
			MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);
		}

		return;
	}

	/** 
	 * 初期化パネルを画面から消す。
	 */
	private void doCancelClose() {
        // Unlike OK, this leaves objEditing set and writes nothing; clearing the guard lets
        // showInitializedWin open the dialog again.
        this.dispose();
        isBeenUsing = false;
	}

	/** (非 Javadoc)
	 * Windowが閉じられるときに呼び出される。
	 * 本イベントをtrapして落とされないようにdoCancelClose()を呼び出す。
	 * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
	 */
	public void processWindowEvent(WindowEvent e) {
		// The default close operation is DO_NOTHING_ON_CLOSE, so this routes the frame's close
		// button through the same path as Cancel before normal event handling runs.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.doCancelClose();
		}
		super.processWindowEvent(e);
	}

	/**
	 * This method initializes jButtonCreatedDateAuto	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCreatedDateAuto() {
		if (jButtonCreatedDateAuto == null) {
			jButtonCreatedDateAuto = new JButton();
			jButtonCreatedDateAuto.setBounds(new Rectangle(320, 30, 70, 20));
			jButtonCreatedDateAuto.setText("now");
			jButtonCreatedDateAuto.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Filling the created date also copies the same text into the modified date
					// when that field is blank or only whitespace; a modified date already present
					// is kept.
					getJTextFieldFileCreatedDate().setText(ModelDescription.getCurrentTimeChangeToW3CDTF(null));
					if (getJTextFieldFileModifiedDate().getText() == null
						|| getJTextFieldFileModifiedDate().getText().trim().equals("")
					) {
						getJTextFieldFileModifiedDate().setText(getJTextFieldFileCreatedDate().getText());
					}
				}
			});
		}
		return jButtonCreatedDateAuto;
	}

	/**
	 * This method initializes jButtonModifiedDateAuto	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonModifiedDateAuto() {
		if (jButtonModifiedDateAuto == null) {
			jButtonModifiedDateAuto = new JButton();
			jButtonModifiedDateAuto.setBounds(new Rectangle(320, 88, 70, 20));
			jButtonModifiedDateAuto.setText("now");
			jButtonModifiedDateAuto.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Only the modified date is replaced; the created date is left as typed.
					getJTextFieldFileModifiedDate().setText(ModelDescription.getCurrentTimeChangeToW3CDTF(null));
				}
			});
		}
		return jButtonModifiedDateAuto;
	}
	
	/**
	 * Stand-alone launch for viewing the layout: English default locale, no owner frame, centred
	 * on screen. No data is loaded because showInitializedWin is not called, so OK finds
	 * objEditing null, writes nothing and just closes.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    Locale.setDefault(Locale.ENGLISH);
			    ModelDescriptionFrm inst = new ModelDescriptionFrm(null,"test");
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}

}

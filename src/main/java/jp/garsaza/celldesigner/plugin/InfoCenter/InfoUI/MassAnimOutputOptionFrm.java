/*
 * Modal dialog that collects the options for writing an animation of mass experiment results as a
 * GIF file, a MOV file or both. For each format it offers an on/off box, a read-only file name
 * filled by a Browse chooser, and an auto resize box. A caller runs initDialog or initDialogUsing
 * before showing it, because these reset the canceled flag and load the current values from a
 * MappingArrayMassShowerMainWinFrm. Showing it blocks until Ok or Cancel hides it, after which
 * isCanceled and the public component getters give the choices. When no file name is stored yet,
 * getOutputFileName builds a default from the result data file's directory, the current model's
 * name and a timestamp.
 */
package jp.garsaza.celldesigner.plugin.InfoCenter.InfoUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.caldatra.graphics.multiwindow.FileManager;
import jp.caldatra.io.util.MyFileFilter;
import jp.garsaza.celldesigner.MainWindow;

//相同パラメータの実験結果Gif, Mov出力オプションパラメータを設定する為Frm
public class MassAnimOutputOptionFrm extends JDialog
{
	/**
	 * Extension codes used both to pick the chooser filter and to pass to giveMeOutputFileName;
	 * getFileName checks only for the mov code and treats any other value as gif.
	 */
	private static final String strGifFileExtName = "gif";
	private static final String strMovFileExtName = "mov";
	/**
	 * Platform path separator, used to split a directory from a file name and to end a directory
	 * with it.
	 */
	private static final String separator = System.getProperty("file.separator");
		
	/**
	 * Set only by Cancel and cleared only by initDialog, so Ok leaves an earlier true in place
	 * unless the dialog is reinitialized before each showing.
	 */
	private boolean bCanceled = false;	

	private JButton jButtonCancel = null;
	private JButton jButtonGifFileSelect = null;
	private JButton jButtonMovFileSelect = null;
	private JButton jButtonOk = null;
	private JCheckBox jCheckBoxAutoResizeGif = null;
	private JCheckBox jCheckBoxAutoResizeMov = null;
	private JCheckBox jCheckBoxGifOut = null;
	private JCheckBox jCheckBoxMovOut = null;
	private JPanel jPanelMain = null;
	private JPanel jPanelGif = null;
	private JPanel jPanelMov = null;
	private JTextField jTextFieldGifFileName = null;
	private JTextField jTextFieldMovFileName = null;
	
	public MassAnimOutputOptionFrm(JFrame parent){
		super(parent);
		initialize();
	}
	
	private void initialize(){
		// The window close box is ignored, so the dialog can only be left through Ok or Cancel,
		// which keeps bCanceled meaningful.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setTitle("Output file type");
		// Modal, so setVisible(true) blocks the caller until a button hides the dialog.
		this.setModal(true);
		this.setResizable(false);		
		this.setSize(new Dimension(440, 300));
	
		this.setContentPane(getJPanelMain());
	}
	
	private JPanel getJPanelMain(){
		if(jPanelMain == null)
		{
			jPanelMain = new JPanel();
			// Absolute layout in which every child carries explicit bounds: the GIF block at y 5
			// to 105, the MOV block at y 110 to 210 and the buttons at y 220, inside a 440 by 300
			// dialog.
			jPanelMain.setLayout(null);
			jPanelMain.add(getJPanelGif(), null);
			jPanelMain.add(getJPanelMov(), null);
			jPanelMain.add(getJButtonOk(), null);
			jPanelMain.add(getJButtonCancel(), null);
		}
		
		return jPanelMain;
	}
	
	private JPanel getJPanelGif()
	{
		if(jPanelGif == null)
		{
			jPanelGif = new JPanel();
			jPanelGif.setLayout(null);
			jPanelGif.setBounds(new Rectangle(5, 5, 420, 100));
			jPanelGif.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			jPanelGif.add(getJCheckBoxGifOut(), null);
			jPanelGif.add(getJButtonGifFileSelect(), null);
			jPanelGif.add(getJTextFieldGifFileName(), null);
			jPanelGif.add(getJCheckBoxAutoResizeGif(), null);
		}
		
		return jPanelGif;
	}
	
	private JPanel getJPanelMov()
	{
		if(jPanelMov == null)
		{
			jPanelMov = new JPanel();
			jPanelMov.setLayout(null);
			jPanelMov.setBounds(new Rectangle(5, 110, 420, 100));
			jPanelMov.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
			jPanelMov.add(getJCheckBoxMovOut(), null);
			jPanelMov.add(getJButtonMovFileSelect(), null);
			jPanelMov.add(getJCheckBoxAutoResizeMov(), null);
			jPanelMov.add(getJTextFieldMovFileName(), null);
		}
		
		return jPanelMov;
	}
	
	public JCheckBox getJCheckBoxGifOut()
	{
		if(jCheckBoxGifOut == null)
		{
			jCheckBoxGifOut = new JCheckBox();
			jCheckBoxGifOut.setText("output gif file");
			jCheckBoxGifOut.setBounds(new Rectangle(10, 10, 120, 20));
		}
		
		return jCheckBoxGifOut;
	}
	
	public JCheckBox getJCheckBoxMovOut()
	{
		if(jCheckBoxMovOut == null)
		{
			jCheckBoxMovOut = new JCheckBox();
			jCheckBoxMovOut.setText("output mov file");
			jCheckBoxMovOut.setBounds(new Rectangle(10, 10, 140, 20));
		}
		
		return jCheckBoxMovOut;
	}
	
	public JCheckBox getJCheckBoxAutoResizeGif()
	{
		if(jCheckBoxAutoResizeGif == null)
		{
			jCheckBoxAutoResizeGif = new JCheckBox();
			jCheckBoxAutoResizeGif.setText("auto resize");
			jCheckBoxAutoResizeGif.setBounds(new Rectangle(30, 70, 180, 20));
		}
		
		return jCheckBoxAutoResizeGif;
	}
	
	public JCheckBox getJCheckBoxAutoResizeMov()
	{
		if(jCheckBoxAutoResizeMov == null)
		{
			jCheckBoxAutoResizeMov = new JCheckBox();
			jCheckBoxAutoResizeMov.setText("auto resize");
			jCheckBoxAutoResizeMov.setBounds(new Rectangle(30, 70, 180, 20));
		}
		
		return jCheckBoxAutoResizeMov;
	}
	
	private JButton getJButtonGifFileSelect()
	{
		if(jButtonGifFileSelect == null)
		{
			jButtonGifFileSelect = new JButton();
			jButtonGifFileSelect.setText("Browse");
			jButtonGifFileSelect.setBounds(new Rectangle(30, 40, 90, 20));
			
			// Browse fills the GIF name field from a chooser limited to gif files.
			jButtonGifFileSelect.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					getFileName(strGifFileExtName, jTextFieldGifFileName);
				}
			});
		}
		
		return jButtonGifFileSelect;
	}
	
	private JButton getJButtonMovFileSelect()
	{
		if(jButtonMovFileSelect == null)
		{
			jButtonMovFileSelect = new JButton();
			jButtonMovFileSelect.setText("Browse");
			jButtonMovFileSelect.setBounds(new Rectangle(30, 40, 90, 20));
			
			jButtonMovFileSelect.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					getFileName(strMovFileExtName, jTextFieldMovFileName);
				}
			});		
		}
		
		return jButtonMovFileSelect;
	}
	
	public JTextField getJTextFieldGifFileName()
	{
		if(jTextFieldGifFileName == null)
		{
			jTextFieldGifFileName = new JTextField();
			// Disabled and not editable, so the name can only come from Browse or initDialogUsing.
			jTextFieldGifFileName.setEnabled(false);
			jTextFieldGifFileName.setEditable(false);
			jTextFieldGifFileName.setBounds(new Rectangle(130, 40, 280, 20));
		}
		
		return jTextFieldGifFileName;
	}
	
	public JTextField getJTextFieldMovFileName()
	{
		if(jTextFieldMovFileName == null)
		{
			jTextFieldMovFileName = new JTextField();
			jTextFieldMovFileName.setEnabled(false);
			jTextFieldMovFileName.setEditable(false);
			jTextFieldMovFileName.setBounds(new Rectangle(130, 40, 280, 20));
		}
		
		return jTextFieldMovFileName;
	}
	
	private JButton getJButtonOk(){
		if(jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setBounds(new Rectangle(130, 220, 70, 30));
			jButtonOk.setText("Ok");
            jButtonOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Hides the dialog without touching bCanceled; the results are read afterwards
                    // from the components.
                    setVisible(false);
                }
            });
		}
		
		return jButtonOk;
	}
	
	private JButton getJButtonCancel(){
		if(jButtonCancel == null)
		{
			jButtonCancel = new JButton();
			jButtonCancel.setBounds(new Rectangle(260, 220, 90, 30));
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					bCanceled = true;
					setVisible(false);
				}
			});
		}
		
		return jButtonCancel;
	}

	public boolean isCanceled() {
		return bCanceled;
	}
	
	public void initDialog()
	{
		// Builds the components if needed, so the fields used below are non-null.
		this.getJPanelMain();
		
		this.jCheckBoxGifOut.setSelected(false);
		this.jTextFieldGifFileName.setText("");
		this.jCheckBoxAutoResizeGif.setSelected(false);
		
		this.jCheckBoxMovOut.setSelected(false);
		this.jTextFieldMovFileName.setText("");
		this.jCheckBoxAutoResizeMov.setSelected(false);
		
		bCanceled = false;	
	}

	public void initDialogUsing(MappingArrayMassShowerMainWinFrm value)
	{
		// Starts from blanks, so a null value leaves every option off and both names empty.
		this.initDialog();
		if (value == null) return;

		// One timestamp is shared by both defaults, so generated GIF and MOV names carry the same
		// time.
		Date now = new Date();
		jCheckBoxGifOut.setSelected(value.isOutputGif());
		String oldfilename = value.getOutputGifFileName();
		jTextFieldGifFileName.setText(
			this.getOutputFileName(oldfilename, MassAnimOutputOptionFrm.strGifFileExtName, now, value));
		jCheckBoxAutoResizeGif.setSelected(value.isScaleOutputGif());

		jCheckBoxMovOut.setSelected(value.isOutputMovie());
		oldfilename = value.getOutputMovFileName();
		jTextFieldMovFileName.setText(
			this.getOutputFileName(oldfilename, MassAnimOutputOptionFrm.strMovFileExtName, now, value));
		jCheckBoxAutoResizeMov.setSelected(value.isScaleOutputMovie());
	}
	
	/**
	 * Returns the stored name when it has any non-blank text; otherwise it returns a directory
	 * with a trailing separator plus a generated name.
	 */
	private String getOutputFileName(
			String oldfilename, String fileExtName, Date now, MappingArrayMassShowerMainWinFrm massfrm)
	{
		// 古いファイル名が決まっている場合にはそれを返す
		if ((oldfilename != null) && (!oldfilename.trim().equals(""))) 
			return oldfilename;

		// 結果生物学ファイルのあるディレクトリにファイルを出力したい時は、それを取ってくる
		String dir = null;
		try{
			// A failure anywhere in this chain, such as a missing binding frame or file, is caught
			// and treated as an unknown directory, which falls back to the user.dir property.
			dir = massfrm.getRsltDtBindingFrm().getFile().getAbsolutePath();
			int last = dir.lastIndexOf(MassAnimOutputOptionFrm.separator);
			// Cuts off the file name, so /data/run1/result.txt becomes /data/run1; an index of 0
			// or -1 leaves the path whole.
			if (last > 0) dir = dir.substring(0, last);
		}catch(Exception myErr) { dir = null; }

		// ディレクトリが分からない時はカレントディレクトリ
		if((dir == null) || (dir.trim().equals(""))) 
			dir = System.getProperty("user.dir");
		
		// 区切り文字で終わらせる。
		if (!dir.endsWith(MassAnimOutputOptionFrm.separator)) 
			dir = dir + MassAnimOutputOptionFrm.separator;

		// そのカレントディレクトリ後に作られるファイル名たち
		String strModelName = MainWindow.getLastInstance().getCurrentModel().getFilename();
		// Drops only a lowercase .xml suffix: cell.xml becomes cell, while CELL.XML stays as it
		// is.
		if (strModelName.endsWith(".xml")) 
			strModelName = strModelName.substring(0, strModelName.length()-4);
		// Fourteen-digit local timestamp appended after the model name and Mass, so two names made
		// in the same second coincide.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDatetime = df.format(now);
		String strAnimiName = MappingArrayMassShowerMainWinFrm.giveMeOutputFileName(
			strModelName + "Mass" + strDatetime, fileExtName);
		return dir + strAnimiName;
	}

	/**
	 * Opens a file chooser restricted to one extension and writes the chosen path, passed through
	 * giveMeOutputFileName, into the given field.
	 */
	private void getFileName(String type, JTextField txtfld)
	{
		if (txtfld == null) return;

		String tp = MassAnimOutputOptionFrm.strGifFileExtName;
		if (MassAnimOutputOptionFrm.strMovFileExtName.equals(type))
			tp = MassAnimOutputOptionFrm.strMovFileExtName;
		
		MyFileFilter filterGif = new MyFileFilter(
			new String[]{MassAnimOutputOptionFrm.strGifFileExtName}, "Gif  Files");
		MyFileFilter filterMov = new MyFileFilter(
			new String[]{MassAnimOutputOptionFrm.strMovFileExtName}, "Mov  Files");
		MyFileFilter filter = filterGif;
		if (MassAnimOutputOptionFrm.strMovFileExtName.equals(tp)) 
			filter = filterMov;
		
		MyFileFilter[] fileFilters = new MyFileFilter[]{filter};
		
		// The chooser starts in the directory of the current field text, keeping its trailing
		// separator (/out/a.gif gives /out/), or in the working directory when the field is blank.
		String dir = ".";
		if ((txtfld.getText() != null) && (!txtfld.getText().trim().equals("")))
		{
			dir = txtfld.getText();
			int last = dir.lastIndexOf(MassAnimOutputOptionFrm.separator);
			if (last > 0) 
				dir = dir.substring(0, last) + MassAnimOutputOptionFrm.separator;
		}

		Object objRtn = FileManager.selectTargetFile(this, fileFilters, dir);
		// Only a File result updates the field; a null or Integer result from the chooser leaves
		// the text as it was.
		if((objRtn != null) && (objRtn instanceof Integer) == false && (objRtn instanceof File)!= false) {
			File file = (File)objRtn;
			file.exists();

			txtfld.setText(
				MappingArrayMassShowerMainWinFrm.giveMeOutputFileName(file.getAbsolutePath(), tp));
		}
	}
}

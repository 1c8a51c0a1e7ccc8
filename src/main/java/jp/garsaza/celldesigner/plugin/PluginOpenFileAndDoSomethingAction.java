/*
 * Wraps a plugin action so that a model is in place before processMyAction runs. The model comes
 * from a file name set beforehand, which is checked and then opened, or from the current model, or
 * from an XML file the user is asked for. Both paths put the main window into plugin mode with
 * setPluginStartedEvent and stop with a notice dialog if that fails. The stored file name takes
 * precedence over the guide flag, which only affects the prompting path.
 */
package jp.garsaza.celldesigner.plugin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.caldatra.graphics.multiwindow.FileManager;
import jp.caldatra.io.util.MyFileFilter;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBModel;

/**
 * <p>
 * Plugin Action class and open file popup.
 * </p>
 *
 */

public abstract class PluginOpenFileAndDoSomethingAction extends
		PluginDoSthAbstractAction {

	private static final String strNeedOpenXmlFileMessage =
				"Please open a Celldesigner XML data file.";

	private static final String strOpenXmlFileErrMessage =
				"Can not open your file.";
	private static final String strCannotChangeintoPluginModelErrMessage = "Can not start plugin mode.";

	/**
	 * Constructor.
	 */
	public PluginOpenFileAndDoSomethingAction()
	{
		super();
	}

	/**
	 * guidance message flag
	 */
	private boolean bShowGuideMsgFlg = false;
	/**
	 * open filename
	 */
	private String strOpenFilename = null;

	/*
	 *
	 * @see jp.garsaza.celldesigner.plugin.PluginAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
    //====[EventRecord]====
    SBEventRecorder.addLog(	SBEventRecorder.getOperationName( 30 ) +
                "\t" + "OBJECTLIST=[]");
    //====
		if (strOpenFilename != null) {
			// A preset file name bypasses the chooser and the guide message entirely.
			doPerform(e, strOpenFilename);
		} else {
			doPerform(e, bShowGuideMsgFlg);
		}

	}

 /**
  * @param e
  * @param showGuideMsg
  */
	private final void doPerform(final ActionEvent e, final boolean showGuideMsg)
	{
		/** XML GetFile **/
		File xmlfile = null;
		MyFileFilter xmlFilter = new MyFileFilter(new String[]{"xml"}, "XML  Files");
		MyFileFilter[] fileFilters = new MyFileFilter[]{xmlFilter};

		/** Check whether a current model exists **/
		SBModel currentSBModel = null;
		// Starts true so that any failure reaching the current model, including an exception,
		// falls back to asking for a file.
		boolean bNeedOpenXmlFile = true;
		try {
			currentSBModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			bNeedOpenXmlFile = false;
		}
		catch (Exception myErr) {
			bNeedOpenXmlFile = true;
		}

		// CurrentModelが無い場合はxmlを読み込む。
		if (bNeedOpenXmlFile) {
			if (showGuideMsg) {
				int ret = JOptionPane.showOptionDialog(null,
								strNeedOpenXmlFileMessage,
								"Information",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								null,
								null,
								null);

				// Closing the guide dialog, rather than pressing its button, cancels the whole
				// action.
				if (ret == JOptionPane.CLOSED_OPTION) {
					return;
				}
			}

			Object objRtn = FileManager.openMyFile(
								MainWindow.getLastInstance().getMyFrame(),
								fileFilters, ".");
			// An Integer is a chooser return code: a cancel stops silently, other codes show the
			// error notice first.
			if (objRtn instanceof Integer) {
				final int	iRtn = ((Integer) objRtn).intValue();
				final int 	iCancel = JFileChooser.CANCEL_OPTION;

				if (iRtn != iCancel) {
					JOptionPane.showMessageDialog((Component) null, strOpenXmlFileErrMessage, "Notice",
							JOptionPane.OK_OPTION);
				}
				return;	/* Cancel; */
			} else if (objRtn instanceof File) {
				xmlfile = (File) objRtn;
			} else {
				JOptionPane.showMessageDialog((Component) null, strOpenXmlFileErrMessage, "Notice",
						JOptionPane.OK_OPTION);
				return;
			}

			if (xmlfile == null) {
				JOptionPane.showMessageDialog((Component) null, strOpenXmlFileErrMessage, "Notice",
						JOptionPane.OK_OPTION);
				return;
			}

		}

		// When a current model exists, no file was chosen and xmlfile is passed as null.
		if (!MainWindow.getLastInstance().setPluginStartedEvent(e, xmlfile, false, true)) {
			JOptionPane.showMessageDialog((Component) null, strCannotChangeintoPluginModelErrMessage, "Notice",
					JOptionPane.OK_OPTION);

			return;	/* cannot convert into plugin mode. */
		}

		// 目的とするファイル操作を実行する。
		processMyAction(e);
	}

 /**
  * @param flg
  */
	public void setShowGuideMsgFlg(final boolean flg) {
		this.bShowGuideMsgFlg = flg;
	}

	/**
	 *
	 * @return boolean
	 */
	public boolean isShowGuideMsg() {
		return this.bShowGuideMsgFlg;
	}

 /**
  * @param e
  * @param filename
  */
	private final void doPerform(final ActionEvent e, final String filename) {
		// A missing event or file name ends the action with no message.
		if (e == null) {
			return;
		}

		if (filename == null) {
			return;
		}

		File file = null;

		/** check if the file exist */
		try {
			file = new File(filename);

			// Missing files and directories are both thrown into the catch below, so they share
			// one notice.
			if (!file.exists()) {
				throw new Exception();
			}
			if (file.isDirectory()) {
				throw new Exception();
			}

		} catch (Exception myErr) {
			JOptionPane.showMessageDialog((Component) null,
						strOpenXmlFileErrMessage, "Notice", JOptionPane.OK_OPTION);
			return;
		}

		// processMyAction below runs only when this call returns true.
		if (!MainWindow.getLastInstance().setPluginStartedEvent(e, file, false, true)) {
			JOptionPane.showMessageDialog((Component) null,
					strCannotChangeintoPluginModelErrMessage, "Notice", JOptionPane.OK_OPTION);

			return;	/* cannot convert into plugin mode. */
		}

		// 目的とするファイル操作を実行する。
		processMyAction(e);
	}

	/**
	 * Sets the file to be processed.
	 * Setting null makes the action ask the user for the file again.
	 *
	 * @param filename
	 */
	public void setOpenFilename(final String filename) {
		// A non-null value is read on every actionPerformed, so it stays in effect until it is
		// reset.
		strOpenFilename = filename;
	}

	/**
	 *
	 * @return the file name to be processed
	 */
	public String getOpenFilename() {
		return strOpenFilename;
	}
}

package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

import org.apache.log4j.Logger;

/**
 * Consists mainly of a FileChooser. This provides a way to save the results
 * to file.
 */
public class FileChooserView extends JPanel {

	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private JFileChooser fileChooser;
	private JButton openFileButton;
	private FileChooserController controller;
	private boolean enabled = false;
	private String exportFormat = "xls";
	//a hash to quickly convert from textual label of filetype to natural file extension
	//this is used to build sane default file names
	private Map fileExtensionsHash = new HashMap();
	
	public FileChooserView(final FileChooserController fileChooserController) {
		this.controller = fileChooserController;
		fileChooserController.setView(this);
		//fill filetype/extension hash
		fileExtensionsHash.put("Excel", "xls");
		fileExtensionsHash.put("SBML (CellDesigner)", "xml");
		fileExtensionsHash.put("SBML", "xml");
		fileExtensionsHash.put("TSV", "tsv");
		fileExtensionsHash.put("CSV", "csv");
		this.init();
	}

	private void init() {

		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		// The dialog starts in the user's home directory.
		fileChooser = new JFileChooser(new File(System.getProperty("user.home")));
		openFileButton = new JButton("");

		// handles clicks on the open-file button
		openFileButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only react if component is enabled.
				if (!enabled)
					return;
				// showOpenDialog is used even though the file is a save target; only
				// APPROVE_OPTION goes on, and cancel or error does nothing.
				int returnVal = fileChooser.showOpenDialog(FileChooserView.this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {

					// The chosen notice is posted before the file itself, so subscribers see
					// OutputFileChosen ahead of DownloadToOutputFile.
					controller.outputFileChosen();

					// Get the file to be opened and pass it back to the controller.
					File file = fileChooser.getSelectedFile();
					controller.outputFileReady(file);
				} 
			}
		});

		openFileButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		openFileButton.setToolTipText("Save the results of your pathway analysis.");
		openFileButton.setText("Save to file");
		this.add(openFileButton);
		// Starts disabled until an analysis result or a kill event enables it.
		this.setEnabled(false);
	}

	/**
	 * Keeps the enabled field, the chooser and the button in step; the click handler reads only
	 * the field.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
		fileChooser.setEnabled(enabled);
		openFileButton.setEnabled(enabled);
	}

	/**
	 * May pass null if nothing was chosen and no export format has set a default name yet.
	 */
	public void sendSelectedFile() {
		controller.outputFileReady(fileChooser.getSelectedFile());
	}
	
	/** 
	 * Sets the extension of the selected export file according to the selected export format
	 */
	public void setExportFormat(String exportFormat) {
		//store input parameter
		this.exportFormat = exportFormat;
		//get associated file extension and set the default file name in the dialog
		File file = new File("AnalysisResults." + fileExtensionsHash.get(exportFormat));
		fileChooser.setSelectedFile(file);
	}
	
	
}

/*
 * Horizontal bar with an upload button and a label naming the current input data. A click opens a
 * file chooser that starts in the user's home directory and is filtered by the formats from
 * Parameters. The controller is told before the dialog opens, after approval, and on cancel or
 * failure, and those calls drive the enabling of this bar through the bus. setEnabled is
 * overridden so that disabling the bar also disables its button and label.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.InputFileFilter;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.platform.commons.FileFormat;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class InputFileView extends JPanel {
	
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private static final int HEIGHT = 30;
	
	// UI elements
	private JFileChooser fileChooser;
	private JButton openFileButton = null;
	private static final String NO_INPUT_DATA = "No data uploaded";
	private JLabel originLabel = null;

	// controller
	private InputFileController controller;
	
	public InputFileView(InputFileController controller) {
		
		// set controller
		this.controller = controller;
		controller.setView(this);
		
		// initialize view
		init();
		
	}

	private void init() {
			
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Width 0 with HEIGHT 30 fixes the bar's height and leaves its width to the parent's
		// BorderLayout.
		this.setMinimumSize(new Dimension(0, HEIGHT));		
		this.setPreferredSize(new Dimension(0, HEIGHT));		
		
		// file chooser
		fileChooser = new JFileChooser(new File(System.getProperty("user.home")));

		for (FileFormat fileType : Parameters.getInputFileTypes()) {
			// Each setFileFilter call makes that filter current, so the last format from
			// Parameters ends up selected.
			fileChooser.setFileFilter(new InputFileFilter(fileType));
		}

		// button for opening new input data file
		
		openFileButton = new JButton("");
		
		openFileButton.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent mouseEvent) {
				// A MouseListener is still called on a disabled button, unlike an ActionListener,
				// so this check stops a second chooser from opening while the bar is disabled.
				if (!openFileButton.isEnabled()) {
					return;
				}
				try {
					controller.choosingInputFile();
					int returnVal = fileChooser.showOpenDialog(InputFileView.this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {
						
						// input file approved of
						controller.inputFileChosen();
						
						// choose input file
						File inputFile = fileChooser.getSelectedFile();
						
						// upload chosen file
						controller.uploadFromInputFile(inputFile);
						// Returning here skips noInputFileChosen, which leaves the bar disabled
						// until results are parsed or the analysis is killed.
						return;
						
					}
				} catch(Exception e) {	
					controller.reportWarning("problem uploading your data to server, it may be down, please try again later.");
					controller.noInputFileChosen();
					e.printStackTrace(System.err);
				}
				controller.noInputFileChosen();
			}
		});
		
		// properties
		openFileButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		String allowedFileTypesToolTip = "";
		for (FileFormat fileType : Parameters.getInputFileTypes()) {
			// Each format name is followed by a space, so two formats A and B give "A B ".
			allowedFileTypesToolTip += fileType.getFileFormat()+" ";
		}
		openFileButton.setToolTipText("Upload an identifier list as a file for pathway analysis. Types are: "+allowedFileTypesToolTip);		
		openFileButton.setText("Upload your data");

		add(openFileButton);
		
		// name of input file for analysis
		originLabel = new JLabel();
		showInputDataOrigin(null);
		add(originLabel);
				
	}
	
	public void showInputDataOrigin (String origin) {
		if (origin != null) {
			originLabel.setText("  "+origin);
		} else {
			originLabel.setText("  "+NO_INPUT_DATA);
		}		
	}

	/**
	 * JPanel.setEnabled does not reach child components, so the button and label are switched
	 * explicitly.
	 */
	@Override
	public void setEnabled(boolean flag) {
		
		openFileButton.setEnabled(flag);
		originLabel.setEnabled(flag);
		
		super.setEnabled(flag);	

	
	}
}

/*
 * Lays out the export target panel as a title above a file chooser and a gadget chooser, one per
 * row, each built with a controller taken from this panel's controller.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser.FileChooserView;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser.GadgetChooserView;

import org.apache.log4j.Logger;

public class ExportTargetView extends JPanel {
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private JLabel title = new JLabel("Choose where you want your export to go");

	private FileChooserView fileChooserView;
	private GadgetChooserView gadgetChooserView;

	private ExportTargetController controller;

	public ExportTargetView(ExportTargetController exportTargetController) {
		this.controller = exportTargetController;
		this.controller.setView(this);
		init();
	}

	private void init() {
		this.setLayout(new GridLayout(0, 1));
		this.setBorder(new LineBorder(Color.DARK_GRAY, 1));
		this.setBackground(Parameters.BACKGROUND_COLOR);
		this.add(title);

		// The file chooser is added before the gadget chooser, so it sits in the upper row.
		fileChooserView = new FileChooserView(controller.getFileChooserController());
		fileChooserView.setBackground(Parameters.BACKGROUND_COLOR);
		this.add(fileChooserView);

		gadgetChooserView = new GadgetChooserView(controller.getGadgetChooserController());
		gadgetChooserView.setBackground(Parameters.BACKGROUND_COLOR);
		this.add(gadgetChooserView);

		// The panel starts disabled until its controller enables it.
		setEnabled(false);

	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the panel and its title change here; Swing does not pass the enabled state down to
		// children, so the two chooser views keep their own state.
		super.setEnabled(enabled);
		title.setEnabled(enabled);
	}

}

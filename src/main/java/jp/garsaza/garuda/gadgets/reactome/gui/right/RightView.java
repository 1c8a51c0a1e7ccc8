/*
 * Builds the right-hand export panel as a vertical stack of a fixed-size title, the export target
 * chooser and the export format chooser. Each sub-view is built with a controller fetched from
 * this panel's own controller, and every part gets the shared background color.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exportformat.ExportFormatView;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.ExportTargetView;
import jp.garsaza.garuda.gadgets.reactome.gui.right.options.OptionsView;

import org.apache.log4j.Logger;

public class RightView extends JPanel {
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

    private TitlePanel titlePanel;
  private ExportFormatView exportFormatView;
  private ExportTargetView exportTargetView;
    private OptionsView optionsView;

    private RightController controller;

    public RightView(RightController rightController) {
        this.controller = rightController;
        // The view is registered with the controller before init runs, so at that moment the
        // sub-view fields are still null.
        this.controller.setView(this);
        init();
    }
    


    private void init() {

        // A vertical BoxLayout places the children in the order they are added: title, then export
        // target, then export format.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBackground(Parameters.BACKGROUND_COLOR);
        this.setBorder(new LineBorder(Color.DARK_GRAY, 1));
        titlePanel = new TitlePanel();
        titlePanel.setBackground(Parameters.BACKGROUND_COLOR);
        this.add(titlePanel);

        // Each sub-view takes its controller in its constructor and registers itself there, so the
        // controller is wired before the sub-view is added.
        exportTargetView = new ExportTargetView(controller.getExportTargetController());
        exportTargetView.setBackground(Parameters.BACKGROUND_COLOR);
        this.add(exportTargetView);

        exportFormatView = new ExportFormatView(controller.getExportFormatController());
        exportFormatView.setBackground(Parameters.BACKGROUND_COLOR);
        this.add(exportFormatView);

        // the options view is created but not added to the panel
        optionsView = new OptionsView(controller.getOptionsController());
        optionsView.setBackground(Parameters.BACKGROUND_COLOR);

  
    }



}

/*
 * Top panel of the gadget. It registers itself with the given controller, then puts the banner
 * panel in its centre on the background colour from Parameters.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.top;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;

import org.apache.log4j.Logger;

public class TopView extends JPanel {
	private static final Logger LOG = Logger.getLogger(
			GarudaClientBackend.class);
	
	private ReactomeBannerPanel reactomeBannerPanel;
	private TopController controller;
	
	public TopView(TopController topController) {
		controller = topController;
		// The view is handed to the controller before init builds the children, so the controller
		// holds a panel that is still empty at that point.
		controller.setView(this);
		init();
	}

	private void init() {
		setLayout(new BorderLayout());
		setBackground(Parameters.BACKGROUND_COLOR);
		
		reactomeBannerPanel = new ReactomeBannerPanel();
		reactomeBannerPanel.setBackground(Parameters.BACKGROUND_COLOR);
		add(reactomeBannerPanel,BorderLayout.CENTER);		
		
	}
	
	
}

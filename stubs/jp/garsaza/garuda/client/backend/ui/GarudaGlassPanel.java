/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.client.backend.ui.GarudaGlassPanel: a
 * transparent layer over a gadget's window that holds the control panel at one side.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class GarudaGlassPanel extends JComponent {

	/**
	 * The caller adds the control panel itself (at BorderLayout.EAST).
	 */
	public GarudaGlassPanel(GarudaControlPanel controlPanel) {
		setLayout(new BorderLayout());
		setOpaque(false);
	}
}

/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.client.backend.ui.GarudaControlPanel: the one
 * panel of Garuda controls of this session, bound to the gadget's backend.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

public class GarudaControlPanel extends JPanel {

	private static GarudaControlPanel instance = null;

	private GarudaClientBackend backend = null;
	private JLabel status = new JLabel("Garuda: not connected");

	private GarudaControlPanel() {
		super(new BorderLayout());
		add(status, BorderLayout.NORTH);
	}

	public static synchronized GarudaControlPanel getInstance() {
		if (instance == null) {
			instance = new GarudaControlPanel();
		}
		return instance;
	}

	public void assignBackend(GarudaClientBackend backend) {
		this.backend = backend;
		status.setText(backend == null ? "Garuda: not connected" : "Garuda: connected");
	}
}

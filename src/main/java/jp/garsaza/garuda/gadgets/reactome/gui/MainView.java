/*
 * Main gadget window: it lays out the top panel above a centre panel, which holds the left view in
 * the middle and the right view on the east edge. Each of these views is built from a
 * sub-controller taken from the main controller. It sets the application icon, which also becomes
 * the dock icon on Mac OS X, and passes window closing on to the controller's stopGadget. The
 * frame starts hidden; the controller calls makeVisible and the report methods when the matching
 * bus events arrive.
 */
package jp.garsaza.garuda.gadgets.reactome.gui;

import com.apple.eawt.Application;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.gui.left.LeftView;
import jp.garsaza.garuda.gadgets.reactome.gui.right.RightView;
import jp.garsaza.garuda.gadgets.reactome.gui.top.TopView;

import org.apache.log4j.Logger;

public class MainView extends JFrame {
	
	/**
	 * Logs under the GarudaClientBackend category rather than under this class.
	 */
	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	private JPanel mainPanel;
	
	// sub-views
	private LeftView leftView;
	private RightView rightView;
	
	// controller
	private MainController controller;
		
	public MainView(final MainController controller) {
		
		// set controller
		this.controller = controller;
		// The view is registered before init builds the sub-views, so the controller can reach
		// this frame from its event handlers.
		controller.setView(this);
		
		// initialize base view
		init();
	
	}

	private void init() {

		// container
		getContentPane().setLayout(new BorderLayout());
		
		// application icon
		String iconImagePath = Parameters.getRelativeImagesPath()+"/ReactomeIcon.png";
		URL iconImageURL = MainView.class.getResource(iconImagePath);
		Image appIconImage = Toolkit.getDefaultToolkit().getImage(iconImageURL);
		setIconImage(appIconImage);
		// special Mac OS X code
		String osName = System.getProperty("os.name");
		// The os.name check limits the com.apple.eawt calls to Mac OS X.
		if ((osName.toLowerCase()).contains("mac")) {
			System.err.println("MainView.init: os.name="+osName);
			Application app = Application.getApplication();
			app.setDockIconImage(Toolkit.getDefaultToolkit().getImage(Image.class.getResource(iconImagePath))); 			   
		}
		
		setTitle("Reactome gadget, alpha release");
		
		// properties
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 800, 521);
		
		// if user closes window
		addWindowListener (new WindowAdapter() {
			// JFrame runs its window listeners before it applies EXIT_ON_CLOSE, so the StopGadget
			// event is posted before the JVM exits.
			public void windowClosing(WindowEvent e) {
				controller.stopGadget();
			}
        });
		
		// top panel
		TopView topView = new TopView(controller.getTopController());
		getContentPane().add(topView, BorderLayout.NORTH);
		
		// main panel
		mainPanel = new JPanel();
		getContentPane().add(mainPanel, BorderLayout.CENTER);		
		mainPanel.setLayout(new BorderLayout(0, 0));		
		
		// display left panel
		leftView = new LeftView(controller.getLeftController());
		mainPanel.add(leftView, BorderLayout.CENTER);
		
		// display right panel
		rightView = new RightView(controller.getRightController());
		mainPanel.add(rightView, BorderLayout.EAST);
		
	}
	
	// subscriber methods

	public void makeVisible() {
		this.setVisible(true);		
	}
	
	/**
	 * Each message dialog is modal and blocks the calling thread until the user dismisses it.
	 */
	public void reportStatus(String string) {
		JOptionPane.showMessageDialog(this, string);
	}
	
	public void reportWarning(String string) {
		JOptionPane.showMessageDialog(this, string, "Warning", JOptionPane.WARNING_MESSAGE);
	}
	
	public void reportError(String string) {
		JOptionPane.showMessageDialog(this, string, "Error", JOptionPane.ERROR_MESSAGE);
	}

}

/*
 * Shows one banner image in a panel. The constructor runs init, which reads a PNG through
 * Class.getResource at the images path from Parameters, wraps it in an ImageIcon and adds it as a
 * JLabel. If reading throws IOException, the stack trace is printed and the panel stays empty.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.top;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.Parameters;

import org.apache.log4j.Logger;

public class ReactomeBannerPanel extends JPanel {

	private static final Logger LOG =
		Logger.getLogger(GarudaClientBackend.class);
	
	public ReactomeBannerPanel() {
		super();		
		init();
	}

	/**
	 * Initialize this instance.
	 * 
	 */
	private void init() {
		try {
			// The resource name is the relative images path with the file name appended, resolved
			// as Class.getResource resolves names.
			BufferedImage bannerImageStream =
				ImageIO.read(getClass()
						.getResource(
							Parameters.getRelativeImagesPath()
							+ "/half_height_banner1.png"));
			ImageIcon bannerimage = new ImageIcon(bannerImageStream);
			JLabel banner = new JLabel(bannerimage);
			add(banner);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}

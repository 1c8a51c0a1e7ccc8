package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import jp.co.bridelio.star.gui.gef.swing.CanvasModelImpl;
import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;

/**
 * Saves the block diagram as a PNG or JPEG image. The pointer mode is set and the selection
 * cleared first, so the image shows the diagram as it is.
 */
public class ExportImageAction extends AbstractAction {
	private CanvasVC canvasvc;
	private AbstractButton pointerButton;

	public ExportImageAction(CanvasVC canvasvc, AbstractButton pointerButton) {
		super();
		this.canvasvc = canvasvc;
		this.pointerButton = pointerButton;
	}

	public void actionPerformed(ActionEvent e) {
		pointerButton.doClick();
		((CanvasModelImpl) canvasvc.getModel()).removeFromSelectedAll();
		JComponent c = canvasvc.getGuiComponent();

		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter png = new FileNameExtensionFilter("PNG image (*.png)", "png");
		FileNameExtensionFilter jpeg = new FileNameExtensionFilter("JPEG image (*.jpg)", "jpg", "jpeg");
		fc.addChoosableFileFilter(png);
		fc.addChoosableFileFilter(jpeg);
		fc.setFileFilter(png);
		if (fc.showSaveDialog(c) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		String name = file.getName().toLowerCase();
		// A name without a known extension gets one from the chosen filter: "diagram" becomes
		// "diagram.jpg" under the JPEG filter, and "a.gif" becomes "a.gif.png" under the PNG
		// filter.
		if (!name.endsWith(".png") && !name.endsWith(".jpg") && !name.endsWith(".jpeg")) {
			file = new File(file.getPath() + (fc.getFileFilter() == jpeg ? ".jpg" : ".png"));
		}
		try {
			writeImage(c, file);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(c, "Cannot write " + file + ": " + ex.getMessage(),
					"export image", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Paints the component into an image and writes it in the format its name ends with
	 * (.jpg or .jpeg for JPEG, else PNG).
	 */
	static void writeImage(JComponent c, File file) throws IOException {
		String name = file.getName().toLowerCase();
		boolean jpeg = name.endsWith(".jpg") || name.endsWith(".jpeg");
		// A component that has not been laid out yet has size 0. A 1x1 minimum keeps BufferedImage
		// from throwing.
		int w = Math.max(1, c.getWidth());
		int h = Math.max(1, c.getHeight());
		// The image is RGB with no alpha, so the same image can be written as either PNG or JPEG.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		// A white background fills any area the component itself does not paint.
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		c.printAll(g2);
		g2.dispose();
		// ImageIO.write returns false when no writer fits the format. That case is turned into an
		// IOException so it reaches the caller's error dialog.
		if (!ImageIO.write(img, jpeg ? "jpeg" : "png", file)) {
			throw new IOException("no writer for this image format");
		}
	}
}

package jp.garsaza.celldesigner.animationutil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Writes an animated GIF file: start(file), setDelay, addFrame for each frame, finish. The
 * encoding is done by the GIF writer of javax.imageio, which builds the palette of each frame.
 */
public class AnimatedGifEncoder {

	/**
	 * The JDK GIF writer's own metadata format; the GraphicControlExtension node edited below is
	 * part of it.
	 */
	private static final String GIF_METADATA_FORMAT = "javax_imageio_gif_image_1.0";

	/** Delay between frames in milliseconds. */
	private int delay = 0;

	private OutputStream fileOut = null;
	private ImageOutputStream out = null;
	private ImageWriter writer = null;

	/**
	 * Sets the delay before the next frames, in milliseconds (stored in 1/100 s).
	 */
	public void setDelay(int ms) {
		// The delay applies to frames added after this call; frames already written keep their own
		// delay.
		delay = ms;
	}

	/**
	 * Opens the file and begins the GIF. An existing file is overwritten.
	 *
	 * @return false if the file cannot be opened or no GIF writer writes sequences.
	 */
	public boolean start(String file) {
		try {
			fileOut = new FileOutputStream(file);
			out = new MemoryCacheImageOutputStream(fileOut);
			// The first GIF writer on the class path that writes sequences (the JDK's) is used.
			Iterator writers = ImageIO.getImageWritersByFormatName("gif");
			while (writers.hasNext()) {
				ImageWriter w = (ImageWriter) writers.next();
				w.setOutput(out);
				if (w.canWriteSequence()) {
					writer = w;
					break;
				}
				// A writer that cannot write sequences is released before the next one is tried.
				w.dispose();
			}
			// Closing here releases the file opened above, so no file handle remains open when
			// false is returned.
			if (writer == null) {
				close();
				return false;
			}
			// With null stream metadata, the writer writes its default GIF header.
			writer.prepareWriteSequence(null);
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	/**
	 * Adds a frame, shown for the current delay. Transparent parts become white.
	 *
	 * @return false if the GIF is not started or the frame cannot be written.
	 */
	public boolean addFrame(BufferedImage im) {
		if (writer == null || im == null) {
			return false;
		}
		try {
			// The frame is copied onto an opaque white RGB image because frames are written with
			// no transparent colour.
			BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, im.getWidth(), im.getHeight());
			g.drawImage(im, 0, 0, null);
			g.dispose();

			IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(rgb), null);
			IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(GIF_METADATA_FORMAT);
			// item(0) is null when the default tree has no such node; a new node is then added to
			// the tree.
			IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
			if (gce == null) {
				gce = new IIOMetadataNode("GraphicControlExtension");
				root.appendChild(gce);
			}
			// Each frame stays under the next one. The frames are full-size and opaque, so nothing
			// from an earlier frame shows through.
			gce.setAttribute("disposalMethod", "none");
			gce.setAttribute("userInputFlag", "FALSE");
			gce.setAttribute("transparentColorFlag", "FALSE");
			gce.setAttribute("transparentColorIndex", "0");
			// The delay is stored in hundredths of a second and rounded: 125 ms becomes 13, and 4
			// ms becomes 0.
			gce.setAttribute("delayTime", String.valueOf(Math.round(delay / 10.0f)));
			meta.setFromTree(GIF_METADATA_FORMAT, root);

			writer.writeToSequence(new IIOImage(rgb, null, meta), null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Ends the GIF and closes the file. Later calls do nothing.
	 *
	 * @return false if the GIF was not open or could not be ended.
	 */
	public boolean finish() {
		if (writer == null) {
			return false;
		}
		boolean ok = true;
		try {
			writer.endWriteSequence();
		} catch (IOException e) {
			ok = false;
		}
		// close runs even when ending the sequence failed, so the file is closed in either case.
		return close() && ok;
	}

	private boolean close() {
		boolean ok = true;
		try {
			if (out != null) out.close();
			if (fileOut != null) fileOut.close();
		} catch (IOException e) {
			ok = false;
		}
		if (writer != null) writer.dispose();
		// With the writer cleared, later calls to finish and addFrame return false.
		writer = null;
		out = null;
		fileOut = null;
		return ok;
	}
}

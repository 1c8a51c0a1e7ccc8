/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.JAI: only the "FileStore" operation,
 * which writes an image to a file with javax.imageio.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAI {

	/**
	 * "FileStore": writes image to path in the named format (e.g. "JPEG", "PNG", "BMP") and
	 * returns the image. Failures are thrown unchecked, as JAI does.
	 */
	public static RenderedImage create(String operation, RenderedImage image, String path, String format) {
		if (!"FileStore".equalsIgnoreCase(operation)) {
			throw new IllegalArgumentException("Unsupported operation: " + operation);
		}
		try {
			if (!ImageIO.write(image, format, new File(path))) {
				throw new IllegalArgumentException("No writer for format " + format);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + path, e);
		}
		return image;
	}
}

/*
 * Stand-in for the old JDK-internal com.sun.image.codec.jpeg.JPEGImageDecoder: reads a JPEG
 * image from a stream with javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {

	private InputStream in;

	JPEGImageDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		// Accepts any format ImageIO reads, not only JPEG as the JDK class does.
		BufferedImage image = ImageIO.read(in);
		if (image == null) {
			throw new IOException("Not a readable JPEG image");
		}
		return image;
	}
}

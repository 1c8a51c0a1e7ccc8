/*
 * Stand-in for the old JDK-internal com.sun.image.codec.jpeg.JPEGEncodeParam: the encoding
 * settings a JPEGImageEncoder uses (quality 0.0-1.0).
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	/**
	 * forceBaseline has no counterpart: the javax.imageio writer always writes baseline JPEG.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}
}

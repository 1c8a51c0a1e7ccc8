package jp.garsaza.celldesigner.animationutil;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimatedGifEncoderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The mapping's "Save animation" writes one GIF frame per time point, one second each. */
	@Test
	public void writesOneGifFramePerAddedImageWithTheDelay() throws Exception {
		File file = tmp.newFile("mass.gif");
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		assertTrue(encoder.start(file.getAbsolutePath()));
		encoder.setDelay(1000);
		Color[] colors = {Color.GREEN, Color.YELLOW, Color.RED};
		for (int i = 0; i < colors.length; i++) {
			BufferedImage im = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
			im.setRGB(5, 5, colors[i].getRGB());
			assertTrue(encoder.addFrame(im));
		}
		assertTrue(encoder.finish());
		assertFalse("a second finish, as in the caller's finally, does nothing", encoder.finish());

		ImageInputStream in = ImageIO.createImageInputStream(file);
		ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		assertEquals("gif", reader.getFormatName().toLowerCase());
		assertEquals(3, reader.getNumImages(true));
		for (int i = 0; i < 3; i++) {
			BufferedImage frame = reader.read(i);
			assertEquals(40, frame.getWidth());
			assertEquals(colors[i].getRGB(), frame.getRGB(5, 5));
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
			assertEquals("100", gce.getAttribute("delayTime"));
		}
		in.close();
	}
}

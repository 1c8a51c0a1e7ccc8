package jp.garsaza.celldesigner.animationutil;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JpegImagesToMovieTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Finds the atom of the given type among the atoms in [from, to) of the file. */
	private static int find(ByteBuffer b, String type, int from, int to) {
		for (int p = from; p < to; p += b.getInt(p)) {
			if (new String(new byte[] {b.get(p + 4), b.get(p + 5), b.get(p + 6), b.get(p + 7)}).equals(type)) {
				return p;
			}
		}
		fail("no " + type);
		return -1;
	}

	/** The mapping's movie output: the JPEG frames become the samples of a QuickTime movie. */
	@Test
	public void writesTheFramesAsMotionJpegSamplesOfAQuickTimeMovie() throws Exception {
		Vector names = new Vector();
		long total = 0;
		for (int i = 0; i < 3; i++) {
			File f = tmp.newFile("frame" + i + ".jpg");
			ImageIO.write(new BufferedImage(64 + 8 * i, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
			names.add(f.getAbsolutePath());
			total += f.length();
		}
		File mov = new File(tmp.getRoot(), "mass.mov");
		JpegImagesToMovie.generateJpegImagesToMovie(64, 48, 1, names, "file:" + mov.getAbsolutePath());

		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(mov.toPath()));
		int end = b.capacity();
		int mdat = find(b, "mdat", 0, end);
		assertEquals(8 + total, b.getInt(mdat));
		int moov = find(b, "moov", 0, end);
		assertEquals(end, moov + b.getInt(moov));

		int mvhd = find(b, "mvhd", moov + 8, end);
		assertEquals("3 frames at 1 per second", 3, b.getInt(mvhd + 24) / b.getInt(mvhd + 20));
		int trak = find(b, "trak", moov + 8, end);
		int tkhd = find(b, "tkhd", trak + 8, end);
		assertEquals(64, b.getInt(tkhd + 84) >> 16);
		int mdia = find(b, "mdia", trak + 8, trak + b.getInt(trak));
		int minf = find(b, "minf", mdia + 8, mdia + b.getInt(mdia));
		int stbl = find(b, "stbl", minf + 8, minf + b.getInt(minf));
		int stblEnd = stbl + b.getInt(stbl);
		int stsd = find(b, "stsd", stbl + 8, stblEnd);
		assertEquals("jpeg", new String(new byte[] {b.get(stsd + 20), b.get(stsd + 21), b.get(stsd + 22), b.get(stsd + 23)}));
		int stsz = find(b, "stsz", stbl + 8, stblEnd);
		int stco = find(b, "stco", stbl + 8, stblEnd);
		assertEquals(3, b.getInt(stsz + 16));
		assertEquals(3, b.getInt(stco + 12));
		for (int i = 0; i < 3; i++) {
			int size = b.getInt(stsz + 20 + 4 * i);
			int offset = b.getInt(stco + 16 + 4 * i);
			assertEquals(new File((String) names.get(i)).length(), size);
			byte[] frame = new byte[size];
			b.position(offset);
			b.get(frame);
			BufferedImage im = ImageIO.read(new java.io.ByteArrayInputStream(frame));
			assertEquals("sample " + i + " is frame " + i, 64 + 8 * i, im.getWidth());
		}
	}
}

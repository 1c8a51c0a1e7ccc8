package jp.garsaza.celldesigner.animationutil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Makes a QuickTime movie (.mov) of JPEG pictures: one video track of Motion-JPEG ('jpeg')
 * samples, each picture file stored unchanged as one frame.
 *
 * File layout: ftyp, mdat (the pictures one after the other), moov (mvhd, trak with tkhd and the
 * media description whose sample table gives the size and file offset of each frame).
 */
public class JpegImagesToMovie {

	/** Time units per second of the movie and the track. */
	private static final int TIME_SCALE = 600;

	/**
	 * @param width frame width in pixels
	 * @param height frame height in pixels
	 * @param frameRate frames per second
	 * @param inFiles names of the JPEG files, in frame order
	 * @param outputURL the movie file, as "file:" URL or as path
	 */
	public static void generateJpegImagesToMovie(int width, int height, int frameRate, Vector inFiles, String outputURL) throws IOException {
		// Only the "file:" prefix is removed. Any percent-escapes in the rest stay as they are.
		String path = outputURL.startsWith("file:") ? outputURL.substring("file:".length()) : outputURL;

		int n = inFiles.size();
		int[] sizes = new int[n];
		long total = 0;
		for (int i = 0; i < n; i++) {
			// Sizes are read before anything is written, because the mdat size field comes before
			// the picture data.
			sizes[i] = (int) new File((String) inFiles.get(i)).length();
			total += sizes[i];
		}
		// This is integer division: at 25 fps a frame lasts 24 units, while at 7 fps it lasts 85
		// units (595 units for 7 frames). A frameRate of 0 throws ArithmeticException.
		int frameDuration = TIME_SCALE / frameRate;
		int duration = frameDuration * n;

		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
		try {
			// ftyp
			out.writeInt(20);
			out.writeBytes("ftyp");
			out.writeBytes("qt  ");
			out.writeInt(0x200);
			out.writeBytes("qt  ");

			// mdat: the frames start right after its 8-byte header
			long offset = 20 + 8;
			out.writeInt((int) (8 + total));
			out.writeBytes("mdat");
			// offsets[i] is the file position of frame i and is written to stco.
			int[] offsets = new int[n];
			for (int i = 0; i < n; i++) {
				offsets[i] = (int) offset;
				Files.copy(new File((String) inFiles.get(i)).toPath(), out);
				offset += sizes[i];
			}

			// moov
			Atom stbl = new Atom("stbl")
				.add(stsd(width, height))
				.add(new Atom("stts").i32(0).i32(1).i32(n).i32(frameDuration))
				.add(new Atom("stsc").i32(0).i32(1).i32(1).i32(1).i32(1))
				.add(stsz(sizes))
				.add(stco(offsets));
			Atom minf = new Atom("minf")
				.add(new Atom("vmhd").i32(1).i16(0x40).i16(0x8000).i16(0x8000).i16(0x8000))
				.add(hdlr("dhlr", "alis", "Data Handler"))
				.add(new Atom("dinf").add(new Atom("dref").i32(0).i32(1).i32(12).str("alis").i32(1)))
				.add(stbl);
			Atom mdia = new Atom("mdia")
				.add(new Atom("mdhd").i32(0).i32(0).i32(0).i32(TIME_SCALE).i32(duration).i16(0).i16(0))
				.add(hdlr("mhlr", "vide", "Video Media Handler"))
				.add(minf);
			// Flags 0xF mark the track as enabled, in the movie, in the preview and in the poster.
			// The track ID is 1.
			Atom tkhd = new Atom("tkhd").i32(0xF).i32(0).i32(0).i32(1).i32(0).i32(duration)
				.i32(0).i32(0).i16(0).i16(0).i16(0).i16(0);
			// Width and height are 16.16 fixed point, so a width of 640 is written as 640 << 16.
			matrix(tkhd).i32(width << 16).i32(height << 16);
			// A rate of 0x10000 and a volume of 0x100 both mean 1.0 in fixed point.
			Atom mvhd = new Atom("mvhd").i32(0).i32(0).i32(0).i32(TIME_SCALE).i32(duration)
				.i32(0x10000).i16(0x100).i16(0).i32(0).i32(0);
			// The final 2 is the next free track ID, one more than the only track's ID.
			matrix(mvhd).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(2);
			Atom moov = new Atom("moov").add(mvhd).add(new Atom("trak").add(tkhd).add(mdia));
			// moov comes last because it needs the frame offsets, which are known only after mdat
			// is written.
			moov.writeTo(out);
		} finally {
			// The stream is closed on failure too, and a partly written file is left on disk.
			out.close();
		}
	}

	/** Sample description of Motion-JPEG frames, 72 dpi, 24 bit. */
	private static Atom stsd(int width, int height) {
		Atom a = new Atom("stsd").i32(0).i32(1);
		// 86 bytes = 16 (header and reference) + 16 (version to quality) + 18 (size, resolution,
		// frame count) + 32 (name) + 4 (depth, table).
		a.i32(86).str("jpeg").i32(0).i16(0).i16(1);          // size, format, reserved, data reference 1
		a.i16(0).i16(0).i32(0).i32(0).i32(512);              // version, revision, vendor, temporal/spatial quality
		// 0x480000 is 72.0 in 16.16 fixed point (72 << 16), for both horizontal and vertical
		// resolution.
		a.i16(width).i16(height).i32(0x480000).i32(0x480000).i32(0).i16(1);
		String name = "Photo - JPEG";
		// The name is a length byte followed by the text, zero-padded to 31 bytes, so it must be
		// at most 31 characters long.
		a.i8(name.length()).str(name);
		for (int i = name.length(); i < 31; i++) a.i8(0);
		return a.i16(24).i16(0xFFFF);                        // depth, no colour table
	}

	private static Atom stsz(int[] sizes) {
		// A sample size of 0 means each frame's size is listed separately after it.
		Atom a = new Atom("stsz").i32(0).i32(0).i32(sizes.length);
		for (int i = 0; i < sizes.length; i++) a.i32(sizes[i]);
		return a;
	}

	private static Atom stco(int[] offsets) {
		Atom a = new Atom("stco").i32(0).i32(offsets.length);
		for (int i = 0; i < offsets.length; i++) a.i32(offsets[i]);
		return a;
	}

	private static Atom hdlr(String type, String subtype, String name) {
		return new Atom("hdlr").i32(0).str(type).str(subtype).i32(0).i32(0).i32(0)
			.i8(name.length()).str(name);
	}

	/** The identity matrix of mvhd and tkhd. */
	private static Atom matrix(Atom a) {
		// The last entry, 0x40000000, is 1.0 in 2.30 fixed point; the other entries are 16.16.
		return a.i32(0x10000).i32(0).i32(0).i32(0).i32(0x10000).i32(0).i32(0).i32(0).i32(0x40000000);
	}

	/** An atom in memory: its own data, then its child atoms. */
	private static class Atom {
		private final String type;
		private final java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		private final Vector children = new Vector();

		Atom(String type) {
			this.type = type;
		}

		Atom i8(int v) {
			// ByteArrayOutputStream.write keeps only the low 8 bits, so i16 and i32 can pass
			// shifted values without masking them.
			data.write(v);
			return this;
		}

		Atom i16(int v) {
			return i8(v >> 8).i8(v);
		}

		Atom i32(int v) {
			return i16(v >> 16).i16(v);
		}

		Atom str(String s) {
			// Only the low byte of each character is written, so names must be ASCII.
			for (int i = 0; i < s.length(); i++) i8(s.charAt(i));
			return this;
		}

		Atom add(Atom child) {
			children.add(child);
			return this;
		}

		int size() {
			// The size includes the 8-byte size-and-type header and, recursively, every child.
			int size = 8 + data.size();
			for (int i = 0; i < children.size(); i++) size += ((Atom) children.get(i)).size();
			return size;
		}

		void writeTo(DataOutputStream out) throws IOException {
			out.writeInt(size());
			out.writeBytes(type);
			data.writeTo(out);
			for (int i = 0; i < children.size(); i++) ((Atom) children.get(i)).writeTo(out);
		}
	}
}

/*
 * Keeps the process-wide fill color, paint scheme and outline width for each species shape, keyed
 * by the CODENAME string that each listed species class exposes. Loading the class runs
 * initialize, which reads every CODENAME by reflection and fills the maps from the parallel
 * default arrays. It also records each code's position, so the getDefault and reset methods can
 * find that code's defaults. Getters return copies, fresh scheme instances or primitive widths,
 * set methods replace map entries, and serialize dumps the current settings as text.
 */
package jp.garsaza.celldesigner.symbol.color;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;

import jp.caldatra.graphics.draw.ColorPaint;
import jp.caldatra.graphics.draw.PaintScheme;

public class SpeciesColorScheme {
	protected static HashMap codeToColor	= new HashMap();
	protected static HashMap codeToPainter	= new HashMap();
	/**
	 * Outline width per code, boxed as Double; setLineWidth and resetLineWidth replace entries.
	 */
	protected static HashMap codeToLineWidth= new HashMap();
	/**
	 * Position of each code in ClassNames and the default arrays; only codes whose class loaded in
	 * initialize have an entry here.
	 */
	protected static HashMap codeToIndex	= new HashMap();
	protected static String packageName = "jp.garsaza.celldesigner.symbol.species";
	/**
	 * Seventeen class names relative to packageName. Entry i of DefaultColors, DefaultPainters and
	 * DefaultLineWidths belongs to ClassNames[i], so inserting a name here needs a matching
	 * insertion in each array.
	 */
	protected static final String[] ClassNames = {
		"Generic",
		"Receptor",
		"IonChannel",
		"Truncated",
		"Gene",
		"RNA",
		"AntiSenseRNA",
		"Phenotype",
		"Ion",
		"SimpleMolecule",
		"Drug",
		"Unknown",
		"Tag",
		"Complex",
		"ComplexBrief",
		"GeneralBrief",
	    "Degraded"
	};
	/**
	 * Components are red, green, blue and alpha; the entries for Unknown (index 11) and
	 * GeneralBrief (index 15) have alpha below 0xff.
	 */
	protected static final Color[] DefaultColors = {
		new Color(0xcc,0xff,0xcc,0xff),
		new Color(0xff,0xff,0xcc,0xff),
		new Color(0xcc,0xff,0xff,0xff),
		new Color(0xff,0xcc,0xcc,0xff),
		new Color(0xff,0xff,0x66,0xff),
		new Color(0x66,0xff,0x66,0xff),
		new Color(0xff,0x66,0x66,0xff),
		new Color(0xcc,0x99,0xff,0xff),
		new Color(0x99,0x99,0xff,0xff),
		new Color(0xcc,0xff,0x66,0xff),
		new Color(0xff,0x00,0xff,0xff),
		new Color(0xcc,0xcc,0xcc,0x7f),
		new Color(0x00,0xff,0x96,0xff),
		new Color(0xf7,0xf7,0xf7,0xff),
		new Color(0xf7,0xf7,0xf7,0xff),
		new Color(0xff,0x00,0x00,0x3f),	
		new Color(0xff,0xcc,0xcc,0xff)
	};
	protected static final PaintScheme[] DefaultPainters = {
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
		new ColorPaint(),
	};
	/**
	 * Unknown (index 11) and GeneralBrief (index 15) default to 0.0, Complex and ComplexBrief (13
	 * and 14) default to 2.0, and all others default to 1.0.
	 */
	protected static final Double[] DefaultLineWidths = {
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(1.0),
		new Double(0.0),
		new Double(1.0),
		new Double(2.0),
		new Double(2.0),
		new Double(0.0),
		new Double(1.0)
	
	};
	
	/**
	 * Fallbacks for a code with no map entry; unlike the compartment fallback, the unspecified
	 * painter here is a ColorPaint.
	 */
	protected static final Color		unpecifiedColor = new Color(0x7f,0x7f,0x7f);
	protected static final PaintScheme	unspecifiedScheme = new ColorPaint();
	protected static final Double		unspecifiedLineWidth = new Double(1.0);

	static {
		initialize();
	}
	/**
	 * For Gene (i = 4), its CODENAME maps to DefaultColors[4], DefaultPainters[4],
	 * DefaultLineWidths[4] and index 4. A class that cannot be loaded, or that has no public
	 * static CODENAME field, is skipped silently. Running this again restores the defaults for
	 * every code whose class loads.
	 */
	public static void initialize() {
		for (int i = 0; i < ClassNames.length; i++) {
			try {
				Class cl = Class.forName ( packageName+"."+ClassNames[i] );
				Field fd = cl.getField ("CODENAME");
				String code = (String)fd.get(null);
				codeToColor.put( code, DefaultColors[i] );
				codeToPainter.put( code, DefaultPainters[i] );
				codeToLineWidth.put( code, DefaultLineWidths[i] );
				codeToIndex.put( code, new Integer(i) );
			} catch (Exception e) {
			}
		}
	}

	public static void setColor(String code, Color color) {
		codeToColor.put(code, color);
	}
	/**
	 * Unknown codes get unpecifiedColor; the result is always a new Color, never the stored
	 * object.
	 */
	public static Color getColor(String code) {
		Color color = (Color)codeToColor.get(code);
		if (color == null) color = unpecifiedColor;
		return new Color(color.getRed(),color.getGreen(),color.getBlue(),color.getAlpha());
	}
	public static Color getDefaultColor(String code) {
		// Requires a code registered by initialize. For any other code the null index is unboxed
		// and a NullPointerException follows, here and in every getDefault and reset method.
		int index = ((Integer)codeToIndex.get(code)).intValue();
		Color color = DefaultColors[index];
		return new Color(color.getRed(),color.getGreen(),color.getBlue(),color.getAlpha());
	}
	public static Color resetColor(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		codeToColor.put(code, DefaultColors[index]);
		Color color = DefaultColors[index];
		return new Color(color.getRed(),color.getGreen(),color.getBlue(),color.getAlpha());
	}


	public static void setScheme(String code, PaintScheme scheme) {
		codeToPainter.put(code, scheme);
	}
	/**
	 * Returns a fresh instance of the stored scheme's class, built by its no-argument constructor,
	 * so only the class carries over. The stored object itself is returned only if that
	 * construction fails.
	 */
	public static PaintScheme getScheme(String code) {
		PaintScheme scheme = (PaintScheme)codeToPainter.get(code);
		if (scheme == null) scheme = unspecifiedScheme;
		try {
			scheme = (PaintScheme)scheme.getClass().newInstance();
		} catch (Exception e) {
		}
		return scheme;
	}
	public static PaintScheme getDefaultScheme(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		try {
			return (PaintScheme)DefaultPainters[index].getClass().newInstance();
		} catch (Exception e) {
			return unspecifiedScheme;
		}
	}
	/**
	 * Stores the shared default painter instance but hands back a separate new one.
	 */
	public static PaintScheme resetScheme(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		codeToPainter.put(code,DefaultPainters[index]);
		try {
			return (PaintScheme)DefaultPainters[index].getClass().newInstance();
		} catch (Exception e) {
			return unspecifiedScheme;
		}
	}

	/**
	 * Boxes the primitive, so the map holds Double values like the defaults do.
	 */
	public static void setLineWidth(String code, double lineWidth) {
		codeToLineWidth.put(code, new Double(lineWidth));
	}
	/**
	 * Returns 1.0 from unspecifiedLineWidth for a code never given a width; a stored 0.0, such as
	 * the default for Unknown, is returned as is.
	 */
	public static double getLineWidth(String code) {
		Double width = (Double) codeToLineWidth.get(code);
		if (width == null) width = unspecifiedLineWidth;
		return width.doubleValue();
	}
	public static double getDefaultLineWidth(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		return DefaultLineWidths[index].doubleValue();
	}
	/**
	 * Restores the default Double object and returns its value; for Complex it returns 2.0.
	 */
	public static double resetLineWidth(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		codeToLineWidth.put(code, DefaultLineWidths[index]);
		return DefaultLineWidths[index].doubleValue();
	}


	/**
	 * One line per code in codeToColor as "code r,g,b,a,schemeClass,width", with no newline after
	 * the last. With defaults, Generic's line reads "<code>
	 * 204,255,204,255,jp.caldatra.graphics.draw.ColorPaint,1.0". Line order follows HashMap iteration
	 * and is not fixed.
	 */
	public static String serialize() {
		// Only keys of codeToColor are written, so a code present only in the painter or width map
		// does not appear.
		Object[] codes = codeToColor.keySet().toArray();
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		for (int i = 0; i < codes.length; i++) {
			Color color = (Color) codeToColor.get(codes[i]);
			PaintScheme scheme = (PaintScheme) codeToPainter.get(codes[i]);
			if (scheme == null) scheme = unspecifiedScheme;
			Double width = (Double) codeToLineWidth.get(codes[i]);
			if (width == null) width = unspecifiedLineWidth;
			try {
				bw.write(codes[i] + " ");
				bw.write(	color.getRed()   + "," +
						color.getGreen() + "," +
						color.getBlue()  + "," +
						color.getAlpha());
				bw.write("," + scheme.getClass().getName());
				bw.write("," + width.toString());
				if (i != codes.length - 1)
					bw.newLine();
			} catch (IOException e) {
			}
		}
		// Flushing moves any text still held in the BufferedWriter into the StringWriter before
		// its contents are read.
		try {
			bw.flush();
		} catch (IOException e) {
		}
		return sw.toString();
	}
}

/*
 * Keeps the process-wide color, paint scheme and membrane settings for each compartment shape,
 * keyed by the CODENAME string that each listed compartment class exposes. The static block runs
 * initialize, which reads each CODENAME by reflection and fills the maps from the parallel default
 * arrays by position. It also stores each code's position, so the getDefault and reset methods can
 * find that code's defaults later. Getters hand out copies or fresh instances, set methods replace
 * map entries, and serialize writes the current maps as text.
 */
package jp.garsaza.celldesigner.symbol.color;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;

import jp.caldatra.graphics.draw.ColorPaint;
import jp.caldatra.graphics.draw.GradationPaint;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

public class CompartmentColorScheme {
	/**
	 * Current color per code; set and reset methods replace entries, and serialize takes its list
	 * of codes from this map's keys.
	 */
	protected static HashMap codeToColor	= new HashMap();
	protected static HashMap codeToPainter	= new HashMap();
	protected static HashMap codeToMembrane	= new HashMap();
	/**
	 * Position of each code in ClassNames and the default arrays; only codes whose class loaded in
	 * initialize have an entry here.
	 */
	protected static HashMap codeToIndex	= new HashMap();
	protected static String packageName = "jp.garsaza.celldesigner.symbol.compartment";
	/**
	 * Class names relative to packageName; the default arrays below must keep the same length and
	 * order, since entry i of each belongs to ClassNames[i].
	 */
	protected static final String[] ClassNames = {
		"CompartmentSquare",
		"CompartmentOval",
		"CompartmentSquareNW",
		"CompartmentSquareNE",
		"CompartmentSquareSW",
		"CompartmentSquareSE",
		"CompartmentSquareN",
		"CompartmentSquareE",
		"CompartmentSquareW",
		"CompartmentSquareS",
	};

	protected static final Color[] DefaultColors = {
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
		new Color(0xcc,0xcc,0x00,0xff),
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
	};

	/**
	 * Each default has thickness 12.0, outer line width 2.0 and inner line width 1.0, matching the
	 * argument order getMembrane uses when copying.
	 */
	protected static final Membrane[] DefaultMembranes = {
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
		new Membrane(12.0,2.0,1.0),
	};

	/**
	 * Fallbacks returned by the getters, and written by serialize, for a code with no map entry.
	 */
	protected static final Color		unpecifiedColor		= new Color(0x00,0x00,0x00);
	protected static final PaintScheme	unspecifiedScheme	= new GradationPaint();
	protected static final Membrane		unspecifiedMembrane = new Membrane (12.0,2.0,1.0);

	static {
		initialize();
	}
	/**
	 * For CompartmentOval (i = 1), the code read from its CODENAME maps to DefaultColors[1],
	 * DefaultPainters[1], DefaultMembranes[1] and index 1. A class that cannot be loaded, or that
	 * lacks a public static CODENAME, is skipped silently. Calling this again puts the defaults
	 * back over any values set since, but leaves in place codes added only through set methods.
	 */
	public static void initialize() {
		for (int i = 0; i < ClassNames.length; i++) {
			try {
				Class cl = Class.forName ( packageName+"."+ClassNames[i] );
				Field fd = cl.getField ("CODENAME");
				String code = (String)fd.get(null);
				codeToColor.put( code, DefaultColors[i] );
				codeToPainter.put( code, DefaultPainters[i] );
				codeToMembrane.put( code, DefaultMembranes[i] );
				codeToIndex.put( code, new Integer(i) );
			} catch (Exception e) {
			}
		}
	}

	public static void setColor(String code, Color color) {
		codeToColor.put(code, color);
	}
	/**
	 * Returns a new Color with the stored components, never the stored object; an unknown code
	 * gets unpecifiedColor.
	 */
	public static Color getColor(String code) {
		Color color = (Color)codeToColor.get(code);
		if (color == null) color = unpecifiedColor;
		return new Color(color.getRed(),color.getGreen(),color.getBlue(),color.getAlpha());
	}
	/**
	 * The code must have an index from initialize; otherwise the null Integer is unboxed and a
	 * NullPointerException is thrown. The same holds for every getDefault and reset method.
	 */
	public static Color getDefaultColor(String code) {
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
	 * Only the class of the stored scheme carries over: a new instance comes from its no-argument
	 * constructor, so state set on the stored object is not returned. If construction fails, the
	 * stored object itself is returned.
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
	 * Puts the shared default instance back in the map but returns a separate new instance.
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

	public static void setMembrane(String code, Membrane m) {
		codeToMembrane.put(code, m);
	}
	/**
	 * Copies thickness and both line widths into a new Membrane, falling back to
	 * unspecifiedMembrane for an unknown code.
	 */
	public static Membrane getMembrane(String code) {
		Membrane m = (Membrane)codeToMembrane.get(code);
		if (m == null) m = unspecifiedMembrane;
		return new Membrane(m.getThickness(),m.getOuterLineWidth(),m.getInnerLineWidth());
	}
	public static Membrane getDefaultMembrane(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		Membrane m = DefaultMembranes[index];
		return new Membrane(m.getThickness(),m.getOuterLineWidth(),m.getInnerLineWidth());
	}
	public static Membrane resetMembrane(String code) {
		int index = ((Integer)codeToIndex.get(code)).intValue();
		codeToMembrane.put(code,DefaultMembranes[index]);
		Membrane m = DefaultMembranes[index];
		return new Membrane(m.getThickness(),m.getOuterLineWidth(),m.getInnerLineWidth());
	}


	/**
	 * Writes one line per key of codeToColor: the code, a space, then r,g,b,a, the scheme class
	 * name and the membrane's toString, separated by commas. Lines are joined by newLine with none
	 * after the last, and their order follows HashMap iteration.
	 */
	public static String serialize() {
		Object[] codes = codeToColor.keySet().toArray();
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		for (int i = 0; i < codes.length; i++) {
			Color color = (Color) codeToColor.get(codes[i]);
			PaintScheme scheme = (PaintScheme) codeToPainter.get(codes[i]);
			if (scheme == null) scheme = unspecifiedScheme;
			Membrane membrane = (Membrane) codeToMembrane.get(codes[i]);
			if (membrane == null) membrane = unspecifiedMembrane;
			try {
				bw.write(codes[i] + " ");
				bw.write(	color.getRed()   + "," +
						color.getGreen() + "," +
						color.getBlue()  + "," +
						color.getAlpha());
				bw.write("," + scheme.getClass().getName());
				bw.write("," + membrane.toString());
				if (i != codes.length - 1)
					bw.newLine();
			} catch (IOException e) {
			}
		}
		// The BufferedWriter holds text in its buffer until flushed, so without this the
		// StringWriter could return less than was written.
		try {
			bw.flush();
		} catch (IOException e) {
		}
		return sw.toString();
	}
}

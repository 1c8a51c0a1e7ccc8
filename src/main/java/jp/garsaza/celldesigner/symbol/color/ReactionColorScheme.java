package jp.garsaza.celldesigner.symbol.color;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Static registry of color, line width and line type per reaction code. The key is the value of
 * each reaction class's public static CODENAME field. Line type 1 is a straight line and 0 a
 * curve; only curve-capable lines (add reactant, add product) use it.
 */
public class ReactionColorScheme {
	/**
	 * Keyed by code; the values are Color, Double and Integer objects, and the casts in the
	 * getters rely on that.
	 */
	protected static HashMap codeToColor	= new HashMap();
	protected static HashMap codeToLineWidth= new HashMap();
	protected static HashMap codeToLineType	= new HashMap();
	/**
	 * Fully qualified, because the layer lines live in another package. Every code starts with the
	 * same defaults.
	 */
	protected static final String[] ClassNames = {
		"jp.garsaza.celldesigner.symbol.reaction.StateTransition",
		"jp.garsaza.celldesigner.symbol.reaction.KnownTransitionOmitted",
		"jp.garsaza.celldesigner.symbol.reaction.UnknownTransition",
		"jp.garsaza.celldesigner.symbol.reaction.Transcription",
		"jp.garsaza.celldesigner.symbol.reaction.Translation",
		"jp.garsaza.celldesigner.symbol.reaction.Transport",
		"jp.garsaza.celldesigner.symbol.reaction.DimerFormation",
		"jp.garsaza.celldesigner.symbol.reaction.Dissociation",
		"jp.garsaza.celldesigner.symbol.reaction.Truncation",
		"jp.garsaza.celldesigner.symbol.reaction.AddReactant",
		"jp.garsaza.celldesigner.symbol.reaction.AddProduct",
		"jp.garsaza.celldesigner.symbol.reaction.Catalysis",
		"jp.garsaza.celldesigner.symbol.reaction.UnknownCatalysis",
		"jp.garsaza.celldesigner.symbol.reaction.Inhibition",
		"jp.garsaza.celldesigner.symbol.reaction.UnknownInhibition",
		"jp.garsaza.celldesigner.symbol.reaction.PhysicalStimulation",
		"jp.garsaza.celldesigner.symbol.reaction.Modulation",
		"jp.garsaza.celldesigner.symbol.reaction.Trigger",
		"jp.garsaza.celldesigner.symbol.reaction.Activation",
		"jp.garsaza.celldesigner.symbol.reaction.TranscriptionalActivation",
		"jp.garsaza.celldesigner.symbol.reaction.TranscriptionalInhibition",
		"jp.garsaza.celldesigner.symbol.reaction.TranslationalActivation",
		"jp.garsaza.celldesigner.symbol.reaction.TranslationalInhibition",
		"jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine",
		"jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateAnd",
		"jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateOr",
		"jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateNot",
		"jp.garsaza.celldesigner.symbol.reaction.GBooleanLogicGateUnknown",
		"jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineSymbol",
		"jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineArrowSymbol",
		"jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol",
	};

	/** Every reaction line starts opaque black. */
	protected static final Color DefaultColor = new Color(0x00, 0x00, 0x00, 0xff);
	/**
	 * One-unit line width.
	 */
	protected static final Double DefaultLineWidth = new Double(1.0);
	/** Curve, the same type a saved line without a type attribute is read as. */
	protected static final Integer DefaultLineType = new Integer(0);

	static {
		// Fills the maps with the defaults when the class is first used.
		initialize();
	}

	/**
	 * A class that cannot be loaded or has no public static String CODENAME is skipped. Calling
	 * this again restores the defaults for all registered codes.
	 */
	public static void initialize() {
		for (int i = 0; i < ClassNames.length; i++) {
			try {
				// Loading runs the class's static initialiser; getField finds only public fields,
				// and get(null) works only for a static one.
				Class cl = Class.forName(ClassNames[i]);
				Field fd = cl.getField("CODENAME");
				String code = (String) fd.get(null);
				// All codes share the one DefaultColor object; getColor hands out copies, never
				// that object.
				codeToColor.put(code, DefaultColor);
				codeToLineWidth.put(code, DefaultLineWidth);
				codeToLineType.put(code, DefaultLineType);
			} catch (Exception e) {
			}
		}
	}

	public static void setColor(String code, Color color) {
		codeToColor.put(code, color);
	}

	/**
	 * Returns a copy, so the stored Color is never handed out.
	 */
	public static Color getColor(String code) {
		Color color = (Color) codeToColor.get(code);
		// An unknown code gets the default, so the getters never return null.
		if (color == null) color = DefaultColor;
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	public static Color resetColor(String code) {
		codeToColor.put(code, DefaultColor);
		return new Color(DefaultColor.getRed(), DefaultColor.getGreen(), DefaultColor.getBlue(), DefaultColor.getAlpha());
	}

	public static void setLineWidth(String code, double lineWidth) {
		codeToLineWidth.put(code, new Double(lineWidth));
	}

	public static double getLineWidth(String code) {
		Double width = (Double) codeToLineWidth.get(code);
		if (width == null) width = DefaultLineWidth;
		return width.doubleValue();
	}

	public static double resetLineWidth(String code) {
		codeToLineWidth.put(code, DefaultLineWidth);
		return DefaultLineWidth.doubleValue();
	}

	public static void setLineType(String code, int lineType) {
		codeToLineType.put(code, new Integer(lineType));
	}

	public static int getLineType(String code) {
		Integer type = (Integer) codeToLineType.get(code);
		if (type == null) type = DefaultLineType;
		return type.intValue();
	}

	public static int resetLineType(String code) {
		codeToLineType.put(code, DefaultLineType);
		return DefaultLineType.intValue();
	}

	/**
	 * One line per code in codeToColor as "code r,g,b,a,width,lineType", the form
	 * Preference reads back, with no newline after the last.
	 */
	public static String serialize() {
		// Keys come in HashMap order, not in ClassNames order, and a code with only a width or a
		// type set is not written.
		Object[] codes = codeToColor.keySet().toArray();
		StringWriter sw = new StringWriter();
		BufferedWriter bw = new BufferedWriter(sw);
		for (int i = 0; i < codes.length; i++) {
			Color color = (Color) codeToColor.get(codes[i]);
			// A StringWriter does not fail on write, so these catches are left empty.
			try {
				bw.write(codes[i] + " ");
				bw.write(	color.getRed()   + "," +
						color.getGreen() + "," +
						color.getBlue()  + "," +
						color.getAlpha());
				// Width and type go through the getters, so a missing entry is written as its
				// default; a default line reads "<code> 0,0,0,255,1.0,0".
				bw.write("," + getLineWidth((String) codes[i]));
				bw.write("," + getLineType((String) codes[i]));
				if (i != codes.length - 1)
					bw.newLine();
			} catch (IOException e) {
			}
		}
		try {
			// BufferedWriter keeps text until flushed; without this the tail would be missing from
			// the result.
			bw.flush();
		} catch (IOException e) {
		}
		return sw.toString();
	}
}

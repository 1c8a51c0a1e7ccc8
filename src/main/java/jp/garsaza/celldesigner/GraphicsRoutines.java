package jp.garsaza.celldesigner;

/**
 * View numbers of a species alias. They are the keys of MonoSpeciesShape's reservoirs: 0 and 1
 * hold their own symbols, and the two complex views reuse them (2 shows the view-0 symbol, 3 the
 * view-1 symbol) for a species drawn inside a complex.
 */
public class GraphicsRoutines {
	/** The species' own symbol. */
	public static final int USUAL_VIEW = 0;
	/** The brief symbol. */
	public static final int BRIEF_VIEW = 1;
	/** The usual symbol of a species inside a complex. */
	public static final int COMPLEX_USUAL_VIEW = 2;
	/** The brief symbol of a species inside a complex that is shown brief. */
	public static final int COMPLEX_BRIEF_VIEW = 3;
}

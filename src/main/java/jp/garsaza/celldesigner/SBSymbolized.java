package jp.garsaza.celldesigner;

/**
 * An element drawn through an SBSymbol it holds. setSymbol refuses a symbol of the wrong kind by
 * throwing.
 */
public interface SBSymbolized {
	/**
	 * A refused symbol is reported only as Exception, so callers must catch Exception rather than
	 * a narrower type.
	 */
	public void setSymbol(SBSymbol symbol) throws Exception;

	public SBSymbol getSymbol();
}

package jp.garsaza.celldesigner;

import jp.caldatra.graphics.draw.GElement;

import org.sbml.libsbml.SBase;

/**
 * For one alias, the SBML object (Species or Compartment) it referred to before an edit and the
 * one it refers to after it. Undo hands the previous one back to the alias, redo the next one.
 */
public class SBEventReferenceHistory {
	/**
	 * All three stay null until their setters are called; toString copes with that.
	 */
	private GElement alias = null;
	private SBase prevReference = null;
	private SBase nextReference = null;

	public GElement getAlias() {
		return alias;
	}

	public void setAlias(GElement alias) {
		this.alias = alias;
	}

	public SBase getPrevReference() {
		return prevReference;
	}

	public void setPrevReference(SBase prevReference) {
		this.prevReference = prevReference;
	}

	public SBase getNextReference() {
		return nextReference;
	}

	public void setNextReference(SBase nextReference) {
		this.nextReference = nextReference;
	}

	/**
	 * e.g. "alias=sa1 prev=s1 next=s2", used by the recorder's debug output.
	 */
	public String toString() {
		return "alias=" + aliasName() + " prev=" + idOf(prevReference) + " next=" + idOf(nextReference);
	}

	private String aliasName() {
		if (alias == null) {
			return "null";
		}
		if (alias instanceof SpeciesAlias) {
			// A species alias prints its name; any other alias falls back to its own toString.
			return ((SpeciesAlias) alias).getName();
		}
		return alias.toString();
	}

	private static String idOf(SBase base) {
		// A null reference prints as "null" instead of failing.
		return (base == null) ? "null" : base.getId();
	}
}

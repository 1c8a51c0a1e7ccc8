package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.sbmlExtension.Modification;

/**
 * This class represents a pair of a residue id and the name of the modification done on the residue. This
 * modification will be represented as an underlined label on the corresponding protein.
 * 
 */
public class PluginModification extends PluginSBase {

	/**
	 * Phosphorylated
	 */
	public static final String STATE_PHOSPHORYLATED = "phosphorylated";
	
	/**
	 * Acetylated
	 */	
	public static final String STATE_ACETYLATED = "acetylated";

	/**
	 * Ubiquitinated
	 */	
	public static final String STATE_UBIQUITINATED = "ubiquitinated";

	/**
	 * Methylated
	 */	
	public static final String STATE_METHYLATED = "methylated";
	
	/**
	 * Hydroxylated
	 */	
	public static final String STATE_HYDROXYLATED = "hydroxylated";
	
	/**
	 * Empty
	 */	
	public static final String STATE_EMPTY = "empty";

	/**
	 * Don't care
	 */	
	public static final String STATE_DONT_CARE = "don't care";
	
	/**
	 * Unknown
	 */	
	public static final String STATE_UNKNOWN = "unknown";
	
	/**
	 * Glycosylated
	 */	
	public static final String STATE_GLYCOSYLATED = "glycosylated";
	
	/**
	 * Myristoylated
	 */	
	public static final String STATE_MYRISTOYLATED = "myristoylated";

	/**
	 * Palmytoylated
	 */	
	public static final String STATE_PALMYTOYLATED = "palmytoylated";
	
	/**
	 * Prenylated
	 */	
	public static final String STATE_PRENYLATED = "prenylated";
	
	/**
	 * Protonated
	 */	
	public static final String STATE_PROTONATED = "protonated";
	
	/**
	 * Sulfated
	 */	
	public static final String STATE_SULFATED = "sulfated";

	/**
	 * Histone 1
	 */	
	public static final String STATE_HISTON1 = "histone1";

	/**
	 * Histone 2
	 */	
	public static final String STATE_HISTON2 = "histone2";
	
	
	/**
	 * The identifier of the residue: short code of an aminoacid.
	 * Example: "S" in case of the aminoacid serine.
	 */
	private String residue;

	/**
	 * The name of the modification done on the residue (one of the STATE_ constants).
	 */
	private String state;

	
 /**
	 * コンストラクタ PluginModification().
	 */
	public PluginModification() {
		// A new modification has an empty residue and the state "empty", whose label is "".
		initAttributes();
	}
	
 /**
	 * コンストラクタ PluginModification(String).<br>
  * @param residue 
	 */
	public PluginModification(String residue){
		initAttributes();
		this.residue = residue;
	}
	
 /**
	 * コンストラクタ PluginModification(String, String).<br>
  * @param residue 
  * @param state 
	 */
	public PluginModification(String residue, String state){
		initAttributes();
		this.residue = residue;
		this.state = state;
	}

	/**
	 * Copies the residue and state of the given Modification.
	 * 
	 * @param modification
	 */
	protected void clone(Modification modification) {
		setResidue(modification.getResidue());
		setState(modification.getState());
	}
	
	/** init attributes */
	private void initAttributes() {
		this.residue = "";
		this.state = STATE_EMPTY;
	}

	/**
	 * 
	 * @param target
	 * @return whether the two objects are the same.
	 */
	public boolean equals(PluginModification target) {
		// Throws if target or either residue or state is null; this overloads rather than
		// overrides Object.equals, so hash-based collections do not use it.
		if (!target.getResidue().equals(this.residue))
			return false;
		if (!target.getState().equals(this.state))
			return false;
		return true;
	}

	/**
	 * Sets the identifier of the residue.
	 * 
	 * @param residue
	 *            The identifier of the residue
	 */
	public void setResidue(String residue) {
		this.residue = residue;
	}

	/**
	 * Returns the identifier of the residue.
	 * 
	 * @return The identifier of the residue
	 */
	public String getResidue() {
		return residue;
	}

	/**
	 * Sets the state of the modification.
	 * 
	 * @param state
	 *            The state of the modification.
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns the state of the modification.
	 * 
	 * @return The state of the modification.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Maps each state to a short label, for example "phosphorylated" gives "P". Histone states and
	 * any unknown string give "", the same as "empty"; a null state throws.
	 */
	public String getLabel() {
		if (state.equals(STATE_PHOSPHORYLATED))
			return "P";
		if (state.equals(STATE_ACETYLATED))
			return "Ac";
		if (state.equals(STATE_UBIQUITINATED))
			return "Ub";
		if (state.equals(STATE_METHYLATED))
			return "Me";
		if (state.equals(STATE_HYDROXYLATED))
			return "OH";
		if (state.equals(STATE_EMPTY))
			return "";
		if (state.equals(STATE_DONT_CARE))
			return "*";
		if (state.equals(STATE_UNKNOWN))
			return "?";
		if (state.equals(STATE_GLYCOSYLATED))
			return "G";
		if (state.equals(STATE_MYRISTOYLATED))
			return "My";
		if (state.equals(STATE_PALMYTOYLATED))
			return "Pa";
		if (state.equals(STATE_PRENYLATED))
			return "Pr";
		if (state.equals(STATE_PROTONATED))
			return "H";
		if (state.equals(STATE_SULFATED))
			return "S";

		return "";
	}

}

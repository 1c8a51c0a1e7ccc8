/*
 * A modification of a single residue, made of a residue string, a state string taken from the
 * constants below, and a binding region string. Every constructor first applies initAttributes, so
 * unset fields hold an empty residue, the state "empty" and an empty binding region. getLabel
 * turns the state into the short text drawn for the modification. The clone and equals methods
 * work only on residue and state.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import jp.garsaza.celldesigner.plugin.PluginModification;

public class Modification
{
	public static final String STATE_PHOSPHORYLATED = "phosphorylated";
	public static final String STATE_ACETYLATED = "acetylated";
	public static final String STATE_UBIQUITINATED = "ubiquitinated";
	public static final String STATE_METHYLATED = "methylated";
	public static final String STATE_HYDROXYLATED = "hydroxylated";
	public static final String STATE_EMPTY = "empty";
	public static final String STATE_DONT_CARE = "don't care";
	public static final String STATE_UNKNOWN = "unknown";
	
	public static final String STATE_GLYCOSYLATED = "glycosylated";
	public static final String STATE_MYRISTOYLATED = "myristoylated";
	public static final String STATE_PALMYTOYLATED = "palmytoylated";
	public static final String STATE_PRENYLATED = "prenylated";
	public static final String STATE_PROTONATED = "protonated";
	public static final String STATE_SULFATED = "sulfated";
	
	public static final String STATE_HISTON1 = "histone1";
	public static final String STATE_HISTON2 = "histone2";
	
	//residue
	private String residue;
	//state phosphorylated acetylated hydoxylated
	private String state;
	
	/**
	 * Carried and exposed through its getter and setter, but the clone methods and equals ignore
	 * it.
	 */
	private String bindingRegion;

	public Modification()
	{
		initAttributes();
	}

	/**
	 * 
	 * @param residue S Y T ...
	 */
	public Modification(String residue)
	{
		initAttributes();
		this.residue = residue;
	}

	public Modification(String residue, String state)
	{
		initAttributes();
		this.residue = residue;
		this.state = state;
	}
	
	/**
	 * Sets the defaults that the constructors then partly overwrite, so no field starts out null.
	 */
	private void initAttributes()
	{
		residue = "";
		state = Modification.STATE_EMPTY;
		bindingRegion = "";
	}
	
	/**
	 * Copies only the residue and the state, so the copy's binding region keeps the default empty
	 * string.
	 */
	public Object clone()
	{
		Modification m = new Modification();
		m.setResidue(residue);
		m.setState(state);
		return m;
	}
	
	/**
	 * Overwrites this object's residue and state from a plugin-side modification, leaving the
	 * binding region unchanged.
	 */
	public void clone(PluginModification m)
	{
		setResidue(m.getResidue());
		setState(m.getState());
	}
	
	/**
	 * Compares residue and state with String.equals and ignores the binding region. The parameter
	 * type is Modification, so this overloads Object.equals rather than overriding it, and a call
	 * made through an Object reference compares identity.
	 */
	public boolean equals(Modification target)
	{
		if(!target.getResidue().equals(residue))
			return false;
		if(!target.getState().equals(state))
			return false;
		
		return true;
	}
	
	/**
	 * @param residue ST ...
	 */
	public void setResidue(String residue)
	{
		this.residue = residue;
	}
	
	public String getBindingRegion()
	{
		return bindingRegion;
	}
	public void setBindingRegion(String bindingRegion)
	{
		this.bindingRegion = bindingRegion;
	}
	
	/**
	 * @return residue
	 */
	public String getResidue()
	{
		return residue;
	}
	
	public void setState(String state)
	{
		this.state = state;
	}
	
	public String getState()
	{
		return state;
	}
	
	
	/**
	 * Matches the state exactly, case included, against the constants. For example, "acetylated"
	 * gives "Ac" and "don't care" gives "*". Unlisted states, including the two histone states,
	 * fall through to an empty label, which is the same result as "empty".
	 */
	public String getLabel()
	{
		if(state.equals(Modification.STATE_PHOSPHORYLATED))
			return "P";
		if(state.equals(Modification.STATE_ACETYLATED))
			return "Ac";
		if(state.equals(Modification.STATE_UBIQUITINATED))
			return "Ub";
		if(state.equals(Modification.STATE_METHYLATED))
			return "Me";
		if(state.equals(Modification.STATE_HYDROXYLATED))
			return "OH";
		if(state.equals(Modification.STATE_EMPTY))
			return "";
		if(state.equals(Modification.STATE_DONT_CARE))
			return "*";
		if(state.equals(Modification.STATE_UNKNOWN))
			return "?";

		if(state.equals(Modification.STATE_GLYCOSYLATED))
			return "G";
		if(state.equals(Modification.STATE_MYRISTOYLATED))
			return "My";
		if(state.equals(Modification.STATE_PALMYTOYLATED))
			return "Pa";
		if(state.equals(Modification.STATE_PRENYLATED))
			return "Pr";
		if(state.equals(Modification.STATE_PROTONATED))
			return "H";
		if(state.equals(Modification.STATE_SULFATED))
			return "S";
		
		return "";
	}

}

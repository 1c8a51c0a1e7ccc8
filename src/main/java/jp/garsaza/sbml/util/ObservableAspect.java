package jp.garsaza.sbml.util;

/**
 * This is the aspect to observe in the SBML editor.
 */
public class ObservableAspect {

	// observable aspects

	/** SBase species selected */
	public final static int SELECT_SPECIES = 1;
	/** SBase parameter selected */
	public final static int SELECT_PARAMETER = 2;
	/** SBase localParameter selected */
	public final static int SELECT_LOCALPARAMETER = 3;
	/** SBase compartment selected */
	public final static int SELECT_COMPARTMENT = 4;
	/** de-select*/
	public final static int DESELECT = 9;
	
	// member data
	
	private int type;
	private Object object;
	
	// -----------------------------------------------
	// Constructor
	// -----------------------------------------------
	
	public ObservableAspect(int type, Object object) {
		
		this.type = type;
		this.object = object;
	}

	public ObservableAspect(int type) {
		
		this.type = type;
		this.object = null;
	}

	// -----------------------------------------------
	// public methods
	// -----------------------------------------------

	public Object getObject() {
		return object;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}
	
	// overrides method of parent class
	public String toString() {
		
		return new StringBuilder("type=").
				append(this.type).
				append(", object=").
				append(this.object).toString();
	}
}

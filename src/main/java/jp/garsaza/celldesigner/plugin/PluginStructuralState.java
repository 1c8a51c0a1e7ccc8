/*
 * Holds a structural state's text and drawing angle, which clone copies from an sbmlExtension
 * StructuralState through the two setters. Until they are set, the state is the empty string and
 * the angle is PI/2 radians, which is 90 degrees.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.sbmlExtension.StructuralState;

/**
 * StructuralState
 */
public class PluginStructuralState extends PluginSBase {
	public static final String STR_EMPTY = "empty";
	public static final String STR_OPEN = "open";
	public static final String STR_CLOSED = "closed";
	public static final String STR_USER_DEFINED = "user defined text";

    
    private String state = "";
    private double angle = Math.PI/2.0;
    
    /**
     * Clone
     * @param jp.garsaza.celldesigner.sbmlExtension.StructuralState structuralState
     */
    protected void clone(StructuralState structuralState){
        
        this.setState(structuralState.getState());
        this.setAngle(structuralState.getAngle());

        return;
    }

    
    /**
     * two structural states are equal
     */
    public boolean equals(StructuralState target){
        
        // Only the state text is compared, so two states with the same text but angles of, say, 0
        // and PI/2 count as equal. A null target throws NullPointerException.
        if(!target.getState().equals(this.state)) {
        	return false;
        }
        return true;
    }
    

	/**
	 * @param String state; 
	 */
	public void setState(String state) {
	    this.state =state;
	    return;
	}
	
	public String getState() {
		return this.state;
	}
	
	/**
	 * @param double angle;
	 */
	public void setAngle(double angle) {
	    this.angle =angle;
	    return;
	}
	public double getAngle() {
		return this.angle;
	}
	


}

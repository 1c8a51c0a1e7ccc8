/*
 * Holds an information box's state, two labels and an angle. Every state change goes through
 * setInfoAll, which checks the triple with InformationBox first. The constructor resets the box to
 * the "empty" state with blank labels.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.celldesigner.InformationBox;

public class PluginInformationBox extends PluginSBase
{
	public static final String STR_EMPTY_STATE = "empty";
	public static final String STR_OPEN_STATE = "open";
	private String state = "";
	private String strLabel1 = "";
	private String strLabel2 = "";
	private double angle = - Math.PI/2.0;

	public PluginInformationBox()
	{
		super();
		resetStateString();
	}

	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public double getAngle()
	{
		return angle;
	}
	

	/**
	 * Returns false and changes nothing when validation rejects the triple or throws. In an empty
	 * state both labels are stored as blank, whatever was passed.
	 */
	public boolean setInfoAll(String strState, String strLabel1, String strLabel2)
	{
		try{
			if (!InformationBox.isValidForInfo(strState, strLabel1, strLabel2)) {
				return false;
			}
		}catch(Exception ex){
			return false;
		}
		
		setStateString (strState);
		if (InformationBox.isEmptyState(strState)) 
		{
			setLabelString ("", "");
		} else {
			setLabelString (strLabel1, strLabel2);
		}
		return true;
	}
	
	public void resetStateString()
	{
		setInfoAll (STR_EMPTY_STATE, "", "") ;
	}
	
	private void setStateString(String str)
	{
		state=str;
	}
	
	public String getStateString()
	{
		return state;
	}
	
	private void setLabelString(String str1, String str2)
	{
		setLabel1String (str1);
		setLabel2String (str2);
	}
	
	private void setLabel1String(String str)
	{
		strLabel1=str;
	}
	
	public String getLabel1String()
	{
		return  strLabel1;
	}
	
	private void setLabel2String(String str)
	{
		strLabel2=str;
	}
	
	public String getLabel2String()
	{
		return  strLabel2;
	}
}

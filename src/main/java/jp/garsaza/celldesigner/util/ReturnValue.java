/*
 * Carries a call's outcome in public fields: error and warning flags with counts and codes,
 * success and yes-confirmation flags, and five result object slots.
 */
package jp.garsaza.celldesigner.util;

public class ReturnValue {
	public boolean bError=false;
	public int iErrorCounter=0;
	public String bErrorCode="";
	public boolean bWarning=false;
	public int iWarningCounter=0;
	public String bWarningCode="";
	public boolean bSuccess=false;
	public boolean bYesConfirmed=false;
	
	public Object rtnObj=new Object();
	public Object rtnFreeObj01=null;
	public Object rtnFreeObj02=null;
	public Object rtnFreeObj03=null;
	public Object rtnFreeObj04=null;

}

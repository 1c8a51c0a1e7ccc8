/*
 * Describes one undoable drawing edit as a numeric code from the constants below, up to three
 * untyped targets and an optional GEventProperty holding before and after geometry. Which targets
 * matter depends on the code: GEventRecorder reads target1 as a single element or a Vector of
 * elements, and reads target2 as the removed Vector for ADD_AND_REMOVE_ELEMENT_VECTOR. dispose
 * empties and drops these references when the event leaves the history.
 */
package jp.caldatra.graphics.draw.event;

import java.util.Vector;

public class GEvent {
	/**
	 * Codes 1 to 9 are matched by GEventRecorder.perform and by getString; 0, the default value of
	 * code, matches none of them.
	 */
	public static final int ADD_ELEMENT=1;
	public static final int ADD_ELEMENT_VECTOR=2;
	public static final int REMOVE_ELEMENT=3;
	public static final int REMOVE_ELEMENT_VECTOR=4;
	public static final int ADD_AND_REMOVE_ELEMENT_VECTOR=5;
	public static final int MOVE_ELEMENT=6;
	public static final int MOVE_ELEMENT_VECTOR=7;
	public static final int RESIZE_ELEMENT=8;
	public static final int PASTE_ELEMENT_VECTOR=9;
	
	private int code=0;
	private Object target1=null;
	private Object target2=null;
	private Object target3=null;
	private GEventProperty property=null;
		
	/**
	 * Leaves the targets and property null; GEventRecorder.record fills them in afterwards through
	 * the setters.
	 */
	public GEvent(int code){
		this.code=code;
	}
	
	public GEvent(int code,Object target1,Object target2,Object target3,GEventProperty property){
		this.code=code;
		this.target1=target1;
		this.target2=target2;
		this.target3=target3;
		this.property=property;
	}
	public GEvent(int code,Object target1,Object target2,GEventProperty property){
		this.code=code;
		this.target1=target1;
		this.target2=target2;
		this.property=property;
	}
	public GEvent(int code,Object target1,GEventProperty property){
		this.code=code;
		this.target1=target1;
		this.property=property;
	}
	/**
	 * Clears any target that is a Vector before dropping it; targets are stored by reference, so
	 * this also empties the caller's own list.
	 */
	public void dispose(){
		if(target1 instanceof Vector){
			((Vector)target1).clear();
		}
		target1=null;
		if(target2 instanceof Vector){
			((Vector)target2).clear();
		}
		target2=null;
		if(target3 instanceof Vector){
			((Vector)target3).clear();
		}
		target3=null;
		property=null;
	}
	//getters
	public int getCode(){
		return code;
	}
	public GEventProperty getGEventProperty(){
		return property;
	}
	/**
	 * Maps a code to the name of its constant, returning "NONE" for 0 or any unknown value.
	 */
	public static String getString(int code){
		if(code==ADD_ELEMENT){
			return "ADD_ELEMENT";
		}
		if(code==ADD_ELEMENT_VECTOR){
			return "ADD_ELEMENT_VECTOR";
		}
		if(code==PASTE_ELEMENT_VECTOR){
			return "PASTE_ELEMENT_VECTOR";
		}
		if(code==REMOVE_ELEMENT){
			return "REMOVE_ELEMENT";
		}
		if(code==REMOVE_ELEMENT_VECTOR){
			return "REMOVE_ELEMENT_VECTOR";
		}
		if(code==ADD_AND_REMOVE_ELEMENT_VECTOR){
			return "ADD_AND_REMOVE_ELEMENT_VECTOR";
		}
		if(code==MOVE_ELEMENT){
			return "MOVE_ELEMENT";
		}
		if(code==MOVE_ELEMENT_VECTOR){
			return "MOVE_ELEMENT_VECTOR";
		}
		if(code==RESIZE_ELEMENT){
			return "RESIZE_ELEMENT";
		}
		return "NONE";
	}
	public Object getTarget1(){
		return target1;
	}
	public Object getTarget2(){
		return target2;
	}
	public Object getTarget3(){
		return target3;
	}
	//setter
	public void setGEventProperty(GEventProperty property){
		this.property=property;
	}
	public void setTarget1(Object target1){
		this.target1=target1;
	}
	public void setTarget2(Object target2){
		this.target2=target2;
	}
	public void setTarget3(Object target3){
		this.target3=target3;
	}
}

/*
 * Stores the event history, with lastIndex pointing at the newest applied event, or -1 when none
 * is applied. prevEvent returns the event at lastIndex and then steps back; nextEvent steps
 * forward and returns that event. For example, with [A,B,C] and lastIndex 2, prevEvent gives C and
 * sets lastIndex to 1; inserting D then disposes C and leaves [A,B,D] with lastIndex 2.
 */
package jp.caldatra.graphics.draw.event;

import java.util.Vector;

class GEventVector extends Vector{
	private int lastIndex=-1;
	public GEventVector(){
	}
	public void deleteAll(){
		super.clear();
		lastIndex=-1;
	}
	public void dispose(){
		for(int i=0;i<super.size();i++){
			GEvent evt=(GEvent)super.elementAt(i);
			evt.dispose();
		}
		super.clear();
	}
	public synchronized boolean hasNextEvent(){
		if(lastIndex<super.size()-1){
			return true;
		}else{
			return false;
		}
	}
	public synchronized boolean hasPrevEvent(){
		if(lastIndex>=0){
			return true;
		}else{
			return false;
		}
	}
	public synchronized void insertNewEvent(GEvent newEvent){
		for(int i=super.size()-1;i>lastIndex;i-- ){
			GEvent evt=(GEvent)super.remove(i);
			evt.dispose();
		}
		super.add(newEvent);
		lastIndex=super.size()-1;
	}
	public synchronized GEvent nextEvent(){
		if(lastIndex>=super.size()-1){
			return null;
		}else{
			lastIndex++;
			GEvent retEvent=(GEvent)super.elementAt(lastIndex);
			return retEvent;
		}
	}
	public synchronized GEvent prevEvent(){
		if(lastIndex<0){
			return null;
		}else{
			GEvent retEvent=(GEvent)super.elementAt(lastIndex);
			lastIndex--;
			return retEvent;
		}
	}

}

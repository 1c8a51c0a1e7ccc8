/*
 * Keeps a linear undo and redo history of drawing edits for one GStructure and replays them on
 * request. Editing code calls record after a change; record appends an event to the GEventVector,
 * discarding events that had been undone, unless a replay is in progress. undo and redo move the
 * history cursor and hand the event to perform, which deselects everything, clears highlighting
 * and resize handles on the affected elements, and applies the old or new state through the
 * structure. A registered GEventRecorderListener is told after each record, clear, undo and redo.
 */
package jp.caldatra.graphics.draw.event;

import java.awt.geom.Point2D;
import java.util.Vector;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GResizable;
import jp.caldatra.graphics.draw.GStructure;

public class GEventRecorder 
{
	/**
	 * These tell perform which direction to apply: REDO applies the recorded change again, UNDO
	 * applies its inverse.
	 */
	private static final int UNDO=1;
	private static final int REDO=2;
	
	private GEventVector recordedEvents=new GEventVector();
	private GStructure structure=null;
	private GEventRecorderListener listener=null;
	/**
	 * Set for the length of perform so that record calls arriving during a replay, for example
	 * from the structure changes it makes, are ignored rather than cutting off the history.
	 */
	private boolean isPerformingUndoOrRedo=false;
	
	/**
	 * Registers itself with the structure, so the structure can reach this recorder.
	 */
	public GEventRecorder(GStructure structure){
		this.structure=structure;
		structure.setRecorder(this);
	}
	public void clearEvents(){
		recordedEvents.deleteAll();
		if(listener!=null){
			listener.eventsCleared();
		}
	}
	/**
	 * Disposes every stored event, which clears their Vector targets; the recorder cannot be used
	 * afterwards because its fields are null.
	 */
	public void dispose(){
		recordedEvents.dispose();
		recordedEvents=null;
		structure=null;
		listener=null;
	}
	public boolean isAbleToRedo(){
		return recordedEvents.hasNextEvent();
	}
	public boolean isAbleToUndo(){
		return recordedEvents.hasPrevEvent();
	}
	private synchronized void perform(GEvent event,int action){
		isPerformingUndoOrRedo=true;
		structure.deselectAll();
		int eventCode=event.getCode();
		GElement doingElem=null;
		Vector newPos=null;
		Vector oldPos=null;
		Vector vec1=null;
		Vector vec2=null;
		Vector vec3=null;
		GEventProperty gprop=event.getGEventProperty();
		switch(eventCode){
		case GEvent.ADD_ELEMENT:
			doingElem=(GElement)event.getTarget1();
			doingElem.setHighlighted(false);
			if(doingElem instanceof GResizable){
				((GResizable)doingElem).activateHandle(false);
			}
			if(action==REDO){
				structure.add(doingElem);
			}
			if(action==UNDO){
				structure.remove(doingElem);
			}
			break;
		// vec2 is vec1 reversed, e.g. [a,b,c] becomes [c,b,a]; redo re-adds the list in recorded
		// order and undo passes the reversed copy to remove.
		case GEvent.ADD_ELEMENT_VECTOR:
			vec1=(Vector)event.getTarget1();
			vec2=new Vector();
			for(int i=vec1.size()-1;i>=0;i--){
				doingElem=(GElement)vec1.elementAt(i);
				doingElem.setHighlighted(false);
				if(doingElem instanceof GResizable){
					((GResizable)doingElem).activateHandle(false);
				}
				vec2.add(doingElem);
			}
			if(action==REDO){
				structure.add(vec1);
			}
			if(action==UNDO){
				structure.remove(vec2);
			}
			break;
		case GEvent.REMOVE_ELEMENT:
			doingElem=(GElement)event.getTarget1();
			doingElem.setHighlighted(false);
			if(doingElem instanceof GResizable){
				((GResizable)doingElem).activateHandle(false);
			}
			if(action==REDO){
				structure.remove(doingElem);
			}
			if(action==UNDO){
				structure.add(doingElem);
			}
			break;
		// Mirror of ADD_ELEMENT_VECTOR: redo removes the recorded list and undo re-adds its
		// reversed copy.
		case GEvent.REMOVE_ELEMENT_VECTOR:
			vec1=(Vector)event.getTarget1();
			vec2=new Vector();
			for(int i=vec1.size()-1;i>=0;i--){
				doingElem=(GElement)vec1.elementAt(i);
				doingElem.setHighlighted(false);
				if(doingElem instanceof GResizable){
					((GResizable)doingElem).activateHandle(false);
				}
				vec2.add(doingElem);
			}
			if(action==REDO){
				structure.remove(vec1);
			}
			if(action==UNDO){
				structure.add(vec2);
			}
			break;
		// Undo swaps the roles: the originally removed elements, reversed, become the ones to add,
		// and the originally added ones, reversed, become the ones to remove; either list may be
		// null.
		case GEvent.ADD_AND_REMOVE_ELEMENT_VECTOR:
			vec1=(Vector)event.getTarget1();//target of add
			vec2=(Vector)event.getTarget2();//target of remove
			
			if(action==REDO){
				structure.addAndRemove(vec1,vec2);
			}
			if(action==UNDO){
				vec3=null;
				if(vec1!=null){
					vec3=new Vector();
					for(int i=vec1.size()-1;i>=0;i--){
						doingElem=(GElement)vec1.elementAt(i);
						doingElem.setHighlighted(false);
						if(doingElem instanceof GResizable){
							((GResizable)doingElem).activateHandle(false);
						}
						vec3.add(doingElem);
					}
				}
				vec1=null;
				if(vec2!=null){
					vec1=new Vector();
					for(int i=vec2.size()-1;i>=0;i--){
						doingElem=(GElement)vec2.elementAt(i);
						doingElem.setHighlighted(false);
						if(doingElem instanceof GResizable){
							((GResizable)doingElem).activateHandle(false);
						}
						vec1.add(doingElem);
					}
				}
				structure.addAndRemove(vec1,vec3);
				
			}//UNDO
			break;
		// Needs gprop with both newPoint and oldPoint set.
		case GEvent.MOVE_ELEMENT:
			doingElem=(GElement)event.getTarget1();
			doingElem.setHighlighted(false);
			if(doingElem instanceof GResizable){
				((GResizable)doingElem).activateHandle(false);
			}
			if(action==REDO){
				structure.move(doingElem,gprop.newPoint.x,gprop.newPoint.y);
			}
			if(action==UNDO){
				structure.move(doingElem,gprop.oldPoint.x,gprop.oldPoint.y);
			}
			break;
		// newVector and oldVector must hold one Point2D.Double per element at the same index; redo
		// moves elements first to last, and undo moves them last to first.
		case GEvent.MOVE_ELEMENT_VECTOR:
			vec1=(Vector)event.getTarget1();
			int n=vec1.size();
			for(int i=0;i<n;i++){
				doingElem=(GElement)vec1.elementAt(i);
				doingElem.setHighlighted(false);
				if(doingElem instanceof GResizable){
					((GResizable)doingElem).activateHandle(false);
				}
			}
			newPos=gprop.newVector;
			oldPos=gprop.oldVector;
			if(action==REDO){
				Point2D.Double doingPoint=null;
				for(int i=0;i<n;i++){
					doingElem=(GElement)vec1.elementAt(i);
					doingPoint=(Point2D.Double)newPos.elementAt(i);
					structure.move(doingElem,doingPoint.x,doingPoint.y);
				}
			}
			if(action==UNDO){
				Point2D.Double doingPoint=null;
				for(int i=n-1;i>=0;i--){
					doingElem=(GElement)vec1.elementAt(i);
					doingPoint=(Point2D.Double)oldPos.elementAt(i);
					structure.move(doingElem,doingPoint.x,doingPoint.y);
				}
			}
			break;
		// Needs gprop.oldBounds and newBounds; each is passed as x, y, width and height.
		case GEvent.RESIZE_ELEMENT:
			doingElem=(GElement)event.getTarget1();
			doingElem.setHighlighted(false);
			if(doingElem instanceof GResizable){
				((GResizable)doingElem).activateHandle(false);
			}
			if(action==REDO){
				structure.resize(doingElem
					,gprop.newBounds.x
					,gprop.newBounds.y
					,gprop.newBounds.width
					,gprop.newBounds.height
					);
			}
			if(action==UNDO){
				structure.resize(doingElem
					,gprop.oldBounds.x
					,gprop.oldBounds.y
					,gprop.oldBounds.width
					,gprop.oldBounds.height
					);
			}
			break;
		// Undo of a paste removes the pasted elements in reversed order, as for
		// ADD_ELEMENT_VECTOR.
		case GEvent.PASTE_ELEMENT_VECTOR:
			vec1=(Vector)event.getTarget1();
			vec2=new Vector();
			for(int i=vec1.size()-1;i>=0;i--){
				doingElem=(GElement)vec1.elementAt(i);
				doingElem.setHighlighted(false);
				if(doingElem instanceof GResizable){
					((GResizable)doingElem).activateHandle(false);
				}
				vec2.add(doingElem);
			}
			if(action==REDO){
				structure.paste(vec1);
			}
			if(action==UNDO){
				structure.remove(vec2);
			}
			break;
		}
		// Cleared before notifying the listener, so a record call made from a listener callback is
		// stored.
		isPerformingUndoOrRedo=false;
		if(listener!=null){
			if(action==REDO)
				listener.redoPerformed(event);
			if(action==UNDO)
				listener.undoPerformed(event);
		}
	}
	/**
	 * All three overloads build the event the same way and are ignored while perform is running;
	 * inserting drops any events that could still be redone.
	 */
	public synchronized void record(int code,Object target1,Object target2,Object target3,GEventProperty property){
		if(!isPerformingUndoOrRedo){
			GEvent event=new GEvent(code);
			event.setTarget1(target1);
			event.setTarget2(target2);
			event.setTarget3(target3);
			event.setGEventProperty(property);
			recordedEvents.insertNewEvent(event);
			if(listener!=null)
				listener.eventRecorded(event);
		}
	}
	public synchronized void record(int code,Object target1,Object target2,GEventProperty property){
		if(!isPerformingUndoOrRedo){
			GEvent event=new GEvent(code);
			event.setTarget1(target1);
			event.setTarget2(target2);
			event.setGEventProperty(property);
			recordedEvents.insertNewEvent(event);
			if(listener!=null)
			listener.eventRecorded(event);
		}
	}
	public synchronized void record(int code,Object target1,GEventProperty property){
		if(!isPerformingUndoOrRedo){
			GEvent event=new GEvent(code);
			event.setTarget1(target1);
			event.setGEventProperty(property);
			recordedEvents.insertNewEvent(event);
			if(listener!=null)
			listener.eventRecorded(event);
		}
	}
	/**
	 * Does nothing when nothing has been undone since the last record.
	 */
	public void redo(){
		if(recordedEvents.hasNextEvent()){
			GEvent nextEvent=recordedEvents.nextEvent();
			perform(nextEvent,REDO);
		}
	}
	public void setGEventRecorderListener(GEventRecorderListener listener){
		this.listener=listener;
	}
	/**
	 * Does nothing when the history is empty or fully undone.
	 */
	public void undo(){
		if(recordedEvents.hasPrevEvent()){
			GEvent prevEvent=recordedEvents.prevEvent();
			perform(prevEvent,UNDO);
		}
	}
}

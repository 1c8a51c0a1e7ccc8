/*
 * Keeps an undo/redo history of diagram edits and replays it. record() inserts each SBEvent into
 * an SBEventVector and writes a log line. undo() and redo() step that history backward or forward,
 * treating begin and end markers as nesting so a whole group replays at once, and pass every other
 * event to perform(). perform() switches on the event code and applies the old or new values held
 * in the event's SBEventProperty to the GStructure and SBModel, while the isPerformingUndoOrRedo
 * flag makes record() ignore events raised meanwhile. Static methods name each code and append
 * timestamped lines to a log file in the working directory.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GCreasePointForUndo;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkHandlePoint;
import jp.caldatra.graphics.draw.GLinkHandlePointForUndo;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GResizable;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerOvalSymbol;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerSquareSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineArrowSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.sbml.autoLayout.y.event.ReactionLinkForUndo;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * CellDesignerが行なった操作のログを記録、取り出し、制御を行なうオブジェクト．
 */
public class SBEventRecorder {
	/** PerformするUndoRedoAction種別を示す定数 */
	private static final int UNDO = 1;  private static final int REDO = 2;  private static final int CLEAR = 3;
	/**
	 * Frame that receives the changed flag, the status text and repaint areas. It may be null
	 * until setSBModelFrame is called. record() and clearEvents() check for null, but perform()
	 * and several replay cases use it directly, so it must be set before any undo or redo.
	 */
	SBModelFrame sbframe;
	/**
	 * Model whose species, compartments, links, paintings and layout the replay cases change
	 * through its change and update methods; dispose() clears it.
	 */
	SBModel sbmodel;
	/**
	 * Drawing structure taken from the model once, in the constructor. It holds the elements,
	 * links and layers that events add, remove, move and resize.
	 */
	GStructure structure;
	/**
	 * History that record() inserts into and that undo() and redo() walk with prevEvent() and
	 * nextEvent(). hasPrevEvent() and hasNextEvent() decide whether a step is possible and what
	 * the frame's changed flag shows.
	 */
	private SBEventVector recordedEvents;
	/**
	 * True only while an event is being replayed; perform() sets and clears it, and the finally
	 * blocks in undo() and redo() clear it again when a replay step throws.
	 */
	private boolean isPerformingUndoOrRedo = false;
	
	/** 操作を記録したLoggerのHashtable */
	private static Hashtable logger = null;
	
	/** 操作を記録したログFile */
	private static File LogFile = null;
	
	/** 操作を記録したログFileのパス */
	private static final String CELL_DESIGNER_LOGFILENAME = "Operation.log";
	
	/**
	 * When false, record() returns at once, so the event is neither added to the history nor
	 * written to the log.
	 */
	private boolean enableRec = true;
	/**
	 * Lets callers pause recording, for example around a batch of changes whose events should not
	 * become undo steps.
	 */
	public void setEventRecordEnable( boolean flg ){
		enableRec = flg;
    }
	/**
	 * When false, record() still stores events but writes no log line for them; the "Undo" and
	 * "Redo" lines written by undo() and redo() are not affected by this flag.
	 */
	private boolean enableLog = true;
	public void setEventLogOutputEnable( boolean flg ){
		enableLog = flg;
    }
	/**
	 * Starts with an empty history and caches the model's GStructure; the frame is attached later
	 * through setSBModelFrame, so a recorder can exist before its window does.
	 */
	public SBEventRecorder(SBModel sbmodel) {
		recordedEvents = new SBEventVector();
		this.sbmodel = sbmodel;
		structure = sbmodel.getGStructure();
	}

	/**
	 * Must be called before the first undo or redo, since perform() reports repaints and the
	 * changed flag through this frame.
	 */
	public void setSBModelFrame(SBModelFrame sbframe) {
		this.sbframe = sbframe;
	}
	/**
	 * Releases the history and drops every reference; after this, record(), undo() and redo()
	 * would dereference null fields, so the recorder must not be used again.
	 */
	public void dispose() {
		recordedEvents.dispose();
		recordedEvents = null;
		structure = null;
		sbmodel = null;
		sbframe = null;
	}
	/**
	 * 記録した全てのUndo/Redo情報を消去する．モデルデータ更新等のタイミングで呼ばれることを意図する．
	 * せっかく記録してもデータ更新を行なうとPerformすることができなくなるため．
	 */
	public synchronized void clearEvents() {
		// Empties the whole history, both undo and redo sides, and then recomputes the frame's
		// changed flag from the emptied history when a frame is attached.
		recordedEvents.deleteAll();
		if ( sbframe != null)
			sbframe.setChanged(recordedEvents.hasPrevEvent());
	}

	/**
	 * イベントを記録し、undo/redo可能にする。
	 * 
	 * @param event
	 *            記録したいイベント
	 */
	public synchronized void record(SBEvent event) {
		// Events raised while recording is disabled are dropped here before any history or log
		// work happens.
		if ( enableRec==false )return;
		// Events raised by the structure and model calls inside a replay arrive here and are
		// dropped, so replaying never writes new history.
		if (isPerformingUndoOrRedo) {
			return;
		}
		// START_PLUGIN は記録しない
		if ( event.getCode() != 30 )
		  recordedEvents.insertNewEvent(event);
		// Runs after every insertion attempt, including a skipped START_PLUGIN event, so empty
		// group events are pruned from the history in either case.
		recordedEvents.deleteNoContentGroupEvent();
		// Prints only when Preference.isDebug is set.
		debugPrint("EVENT RECOEDED", event);
		// A new edit updates the frame's changed flag from the history and clears the first status
		// bar field.
		if (sbframe != null ) {
			sbframe.setChanged(recordedEvents.hasPrevEvent());
			sbframe.getStatusBar().setString1("");
		}
		// Undo Log
		if ( enableLog==true )addLog(event);
	}

	/**
	 * Writes the event's code name and one line per reference history to standard output, and only
	 * when Preference.isDebug is set; an event without histories prints just the code line.
	 */
	private void debugPrint(String preface, SBEvent event) {
		if (Preference.isDebug) {
			System.out.println(preface + ", code="
					+ SBEvent.int2str(event.getCode()));
			Vector histories = event.getReferenceHistories();
			if (histories != null) {
				for (int i = 0; i < histories.size(); i++) {
					SBEventReferenceHistory history = (SBEventReferenceHistory) histories
							.elementAt(i);
					System.out.println(" " + history.toString());
				}
			}
		}
	}

	public synchronized void deletedLastEvent() {

	}

	/**
	 * SBEventに規定されるUNDO,REDOにの動作を実行する。
	 * 
	 * @param event
	 *            実行するイベント
	 * @param action
	 *            実行時の動作
	 */
	private synchronized void perform(SBEvent event, int action) {
		// Set first so that record() drops every event raised by the structure and model calls
		// below. Otherwise one undo would record its own inverse as new history. It is cleared
		// again at the end of this method, or by undo() and redo() when a step throws.
		isPerformingUndoOrRedo = true;
		structure.deselectAll();
		// Elementの種類を調べてUndo/Redo実体を構築する。
		int code = event.getCode();
		// These locals are shared by several cases; each case that uses element, elements,
		// reversed or rect sets them before reading.
		GElement element = null;
		Vector elements = null;
		Vector reversed = null;
		// The property holds both sides of the change: UNDO branches read the old* fields and REDO
		// branches read the new* fields, so the same recorded event serves both directions.
		SBEventProperty p = event.getSBEventProperty();
		Rectangle2D rect = null;
		if (action == UNDO) {
			debugPrint("PERFORMING UNDO", event);
		} else {
			debugPrint("PERFORMING REDO", event);
		}
		Vector histories = event.getReferenceHistories();
		// Before the switch each history alias is pointed at its previous SBML object for UNDO or
		// its next one for REDO; after the switch the same histories are set again with CLEAR,
		// which matches neither branch in setHistoricalReferences and so passes a null reference.
		if ( histories != null) setHistoricalReferences(histories, action);
		
		switch (code) {
		/* GElement追加のイベント */
		case 1: { // ADD_ELEMENT
			// A single GElement target. Its highlight and resize handles are turned off before it
			// is added or removed so it does not come back selected.
			element = (GElement) event.getTarget();
			element.setHighlighted(false);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(false);
			}

			GLinkedLineComplex3 parentComplex3 = null;
			GEditable owner  = null;

			Rectangle2D undoBounds = null;
			Rectangle2D undoOtherLinkBounds1 = null;
			Rectangle2D undoOtherLinkBounds2 = null;
			Rectangle2D undoOtherLinkBounds3 = null;
			GCreasePoint cp = null;
			ReactionLink rl = null;
			// For a crease point wrapper the original crease point, its owner and, when the owner
			// is a GLinkedCreaseLine, its complex3 parent are looked up so the process node index
			// can be restored along with the point.
			if( element instanceof GCreasePointForUndo ){
				cp = ( (GCreasePointForUndo)element ).getOriginal();
				owner = cp.getOwner();
				if( owner instanceof GLinkedCreaseLine )parentComplex3 = ((GLinkedCreaseLine)owner).getcomplex3Parent();
			}
			// rl stays null unless the structure reports a ReactionLink as the owner link of cp;
			// only then are the link's shape and connected links refreshed after the add or
			// remove.
			if( structure.getOwnerLink(cp) instanceof ReactionLink )rl = (ReactionLink)structure.getOwnerLink( cp );
			
			// REDO of an add puts the element back; a compartment alias first gets its
			// initial-size flag back from the property so the re-added compartment keeps the state
			// it was recorded with.
			if (action == REDO) {
				if ( element instanceof CompartmentAlias ){
					((CompartmentAlias)element).setCompartmentHasInitSizeFlg( p.bIsCompartmentHasInitSize );
                }
				 structure.add(element);
				 // A complex3 parent takes the new process node index; otherwise a StateTransition
				 // owner takes the same index as its rectangle index, and any other owner is left
				 // as it is.
				 if( parentComplex3 != null ){
				     parentComplex3.setPorcessNodeIndex(((GCreasePointForUndo)element).getNewProcessnodeIndex());
				 }else{
					 if( owner != null ){
					   if( owner instanceof StateTransition ){
						   ((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo)element).getNewProcessnodeIndex());
					   }
                    }
                 }
			} else if (action == UNDO) {
				// UNDO of an add removes the element again and restores the old process node index
				// through the same two paths as REDO.
				structure.remove(element);
                if( parentComplex3 != null ){
                    parentComplex3.setPorcessNodeIndex(((GCreasePointForUndo)element).getOldProcessnodeIndex());
                }else{
                	if( owner != null ){
                	   if( owner instanceof StateTransition ){
	                	   ((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo)element).getOldProcessnodeIndex());
                       }
                    }//if
                }//if
			}

			// Refresh order matters: the link shape is rebuilt first, then its line connections
			// are adjusted to the rebuilt shape, then the link and every link pointing at it are
			// repainted, each step returning a dirty rectangle.
			if(rl!=null){
				undoOtherLinkBounds1 = rl.getGLinkedShape().updateShape();
				undoOtherLinkBounds2 = structure.autoAjustLinkLineConn(rl);
				undoOtherLinkBounds3 = structure.repaintLinkandAllLinksWhichlinkingtome(rl, true, false);
           }//if
		
        	// The three dirty rectangles are merged into one area that is passed to the structure
        	// for repainting.
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds1);
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds2);
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds3);

			structure.callbyuserRepaint(undoBounds);
		}
			break;
		case 2: // ADD_ELEMENT_VECTOR
			elements = ((Vector) event.getTarget());
			reversed = new Vector();
			// The targets are copied into reversed while highlights and handles are turned off.
			// REDO adds them in recorded order and UNDO removes them last first, so an element
			// added after another is removed before it.
			for ( int i = elements.size() - 1; i >= 0; i--) {
				element = (GElement) elements.elementAt( i );
				element.setHighlighted(false);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(false);
				}
				reversed.add( element );
			}
			if (action == REDO) {
				structure.add(elements);
			} else  if (action == UNDO) {
				structure.remove(reversed);
			}
			break;
		case 3: // PASTE_ELEMENT_VECTOR
			elements = ((Vector) event.getTarget());
			reversed = new Vector();
			// Same reversal as ADD_ELEMENT_VECTOR, used by UNDO to remove pasted elements last
			// first.
			for ( int i = elements.size() - 1; i >= 0; i--) {
				element = (GElement) elements.elementAt( i );
				element.setHighlighted(false);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(false);
				}
				reversed.add( element );
			}
			if (action == REDO) {
				// p.newVector holds one Species per pasted element at the same index. Each pasted
				// SpeciesAlias gets a clone of its Species before pasting, so every redo starts
				// from a fresh copy of the stored Species.
				Vector originalSpecies = p.newVector; // Species
				for( int i = 0; i < elements.size(); i++ ){
					element = (GElement)elements.elementAt( i );
					if( element instanceof SpeciesAlias ){
						Species s = (Species)originalSpecies.elementAt( i );
						( (SpeciesAlias)element ).setOriginalSpecies( s.cloneObject() );
                    }
                }//for
				// The paste is repeated with the model size stored when the paste was recorded.
				structure.paste(elements, p.newSize, true);
			} else  if (action == UNDO) {
				structure.remove(reversed);
				// UNDO restores the model size only when one was recorded, and then tells
				// listeners that model information changed.
				if( p.oldSize != null ){
					sbmodel.setModelSize( p.oldSize );
	                sbmodel.fireModelInformationChanged();
                }
			}
			break;
		/* GElement削除のイベント */
		case 4: // REMOVE_ELEMENT
		{
			// Mirror of ADD_ELEMENT: REDO removes the element and applies the new process node
			// index, UNDO adds it back and applies the old index, and both refresh the owning
			// ReactionLink when there is one.
			element = (GElement) event.getTarget();
			element.setHighlighted(false);
			if (element instanceof GResizable) {
				( (GResizable)element ).activateHandle(false);
			}
			
			GLinkedLineComplex3 parentComplex3 = null;
			GEditable owner  = null;
			
			Rectangle2D undoBounds = null;
			Rectangle2D undoOtherLinkBounds1 = null;
			Rectangle2D undoOtherLinkBounds2 = null;
			Rectangle2D undoOtherLinkBounds3 = null;
			GCreasePoint cp = null;
			ReactionLink rl = null;
			if( element instanceof GCreasePointForUndo ){
				cp = ( (GCreasePointForUndo)element ).getOriginal();
				owner = cp.getOwner();
				if( owner instanceof GLinkedCreaseLine )parentComplex3 = ((GLinkedCreaseLine)owner).getcomplex3Parent();
			}
			if( structure.getOwnerLink(cp) instanceof ReactionLink )rl = (ReactionLink)structure.getOwnerLink( cp );
			
			if (action == REDO) {
				structure.remove(element);
	            if( parentComplex3 != null ){
	                parentComplex3.setPorcessNodeIndex(((GCreasePointForUndo)element).getNewProcessnodeIndex());
	            }else{
	            	if( owner != null ){
	            	   if( owner instanceof StateTransition ){
	                	   ((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo)element).getNewProcessnodeIndex());
	                   }
	                }//if
	            }//if
			} else if (action == UNDO) {
				 structure.add(element);
				 if( parentComplex3 != null ){
				     parentComplex3.setPorcessNodeIndex(((GCreasePointForUndo)element).getOldProcessnodeIndex());
				 }else{
					 if( owner != null ){
					   if( owner instanceof StateTransition ){
						   ((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo)element).getOldProcessnodeIndex());
					   }
                    }
                 }
			}

			// Same three-step refresh of the owning link as in ADD_ELEMENT, run after the element
			// is removed or restored.
			if( rl != null ){
	        	undoOtherLinkBounds1 = rl.getGLinkedShape().updateShape();
	        	undoOtherLinkBounds2 = structure.autoAjustLinkLineConn(rl);
	        	undoOtherLinkBounds3 = structure.repaintLinkandAllLinksWhichlinkingtome(rl, true, false);
           }//if
		
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds1);
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds2);
        	undoBounds = GUtil.union(undoBounds, undoOtherLinkBounds3);

			structure.callbyuserRepaint(undoBounds);
		}
			break;
		case 5: // REMOVE_ELEMENT_VECTOR
			elements = ((Vector)event.getTarget());
			reversed = new Vector();
			// Reversed copy used by UNDO, which adds the removed elements back last first; REDO
			// removes them in recorded order.
			for( int i = elements.size() - 1; i >= 0; i-- ){
				element = (GElement)elements.elementAt( i );
				element.setHighlighted(false);
				if (element instanceof GResizable) {
					((GResizable) element).activateHandle(false);
				}
				reversed.add( element );
			}
			if (action == REDO) {
				structure.remove(elements);
			} else if (action == UNDO) {
				structure.add(reversed);
			}
			break;
		/* GElement追加削除のイベント */
		case 6 : { // ADD_AND_REMOVE_ELEMENT_VECTOR
			// target holds the elements the operation added and target2 those it removed; either
			// may be null, and the UNDO branch builds a reversed list only for the ones present.
			Vector added = ((Vector) event.getTarget());
			Vector removed = ((Vector) event.getTarget2());
			if (action == REDO) {
				structure.addAndRemove(added, removed);
			} else if (action == UNDO) {
				// UNDO swaps the roles: it adds back the removed elements and removes the added
				// ones, each list in reverse order, with highlights and handles turned off first.
				Vector addedreversed = null;
				if( added != null ){
					addedreversed = new Vector();
					for( int i = added.size() - 1; i >= 0; i-- ){
						element = (GElement)added.elementAt( i );
						element.setHighlighted(false);
						if (element instanceof GResizable) {
							((GResizable) element).activateHandle(false);
						}
						addedreversed.add( element );
					}
				}
				Vector removedreversed = null;
				if( removed != null ){
					removedreversed = new Vector();
					for( int i = removed.size() - 1; i >= 0; i-- ){
						element = (GElement)removed.elementAt( i );
						element.setHighlighted(false);
						if (element instanceof GResizable) {
							((GResizable) element).activateHandle(false);
						}
						removedreversed.add( element );
					}
				}
				structure.addAndRemove(removedreversed, addedreversed);
			}
		}
			break;
		/* GElement移動のイベント */
		case 7: // MOVE_ELEMENT
			// Single moved element; the handling depends on its kind, and the shared link update
			// at the end runs only for elements that don't leave the switch early.
			element = (GElement) event.getTarget();
			element.setHighlighted(false);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(false);
			}
			if (action == REDO) {
				// For a link handle wrapper, REDO makes the recorded new link target and position
				// info current and the old ones previous; UNDO swaps them, so the handle returns
				// to its old target before the move call below.
				if( element instanceof GLinkHandlePointForUndo ){
					GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo)element;
					glhp.setNewTarget( p.newLinkTarget );
					glhp.setNewLpi( (GLinkPositionInfo)p.newObject );
					
					glhp.setOldTarget( p.oldLinkTarget );
					glhp.setOldLpi( (GLinkPositionInfo)p.oldObject );
				}else if(element instanceof LayerReactionLink){
					
					// A LayerReactionLink is moved by its two end points: p.oldVector and
					// p.newVector each hold the start at index 0 and the end at index 1.
					LayerReactionLink link = ((LayerReactionLink)element);
					GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();
					Point2D.Double oldstart = (Point2D.Double)p.oldVector.get(0);
					Point2D.Double oldend = (Point2D.Double)p.oldVector.get(1);
					Point2D.Double newstart = (Point2D.Double)p.newVector.get(0);
					Point2D.Double newend = (Point2D.Double)p.newVector.get(1);
					shape.starttemp = newstart;
					shape.endtemp = newend;
					structure.moveLayerLineForUndoRedo(element, newstart, newend);
					this.sbframe.needsRepaint(rect);
					// Leaving the switch here skips the shared move and link update that the other
					// elements go through.
					break;
                }
				// Other elements move to p.newPoint, and the area returned by the move is merged
				// into the repaint area.
				rect = GUtil.union(structure.move(element, p.newPoint.x,
						p.newPoint.y, false), rect);
			} else if (action == UNDO) {
				if( element instanceof GLinkHandlePointForUndo ){
					GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo)element;
					glhp.setNewTarget( p.oldLinkTarget );
					glhp.setNewLpi( (GLinkPositionInfo)p.oldObject );
					
					glhp.setOldTarget( p.newLinkTarget );
					glhp.setOldLpi( (GLinkPositionInfo)p.newObject );
				}else{
					if(element instanceof LayerReactionLink){
						
						// UNDO of a layer line moves it back to the old start and end points from
						// p.oldVector.
						LayerReactionLink link = ((LayerReactionLink)element);
						GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();
						Point2D.Double oldstart = (Point2D.Double)p.oldVector.get(0);
						Point2D.Double oldend = (Point2D.Double)p.oldVector.get(1);
						Point2D.Double newstart = (Point2D.Double)p.newVector.get(0);
						Point2D.Double newend = (Point2D.Double)p.newVector.get(1);
						shape.starttemp = newstart;
						shape.endtemp = newend;
						structure.moveLayerLineForUndoRedo(element, oldstart, oldend);
						this.sbframe.needsRepaint(rect);
						break;
	                }else{
	                if(element instanceof GLinkHandlePoint){
	    				// A handle point whose owner is a LayerReactionSymbol is moved through
	    				// moveLayerLineTarget to the recorded old point, then both end handles and
	    				// the line are refreshed; the break skips the shared move and link update.
	    				if( ( (GLinkHandlePoint)element ).getOwner() != null && ((GLinkHandlePoint)element).getOwner() instanceof LayerReactionSymbol){
	    			    	GLinkHandlePoint handle = (GLinkHandlePoint)element;
	    			    	GLinkedCreaseLine shape = (GLinkedCreaseLine)handle.getOwner();
	    			    	//移動処理
	    			    	rect = structure.moveLayerLineTarget(shape, handle, p.oldPoint.x, p.oldPoint.y,502);
	    			    	shape.getStartHandlePoint().update();
	    			    	shape.getEndHandlePoint().update();
	    			    	shape.updateLine();
	    			    	//描写座標セット
	    			    	this.sbframe.needsRepaint(rect);
	    			    	break;
	                    }
	                }
	                }
				}
	            // All remaining elements move back to p.oldPoint, and the returned area is merged
	            // into the repaint area.
	            rect = GUtil.union(structure.move(element, p.oldPoint.x,
					p.oldPoint.y, false), rect);
			}
			
			// After the move the attached links are updated without an immediate repaint: for a
			// handle wrapper that is its target GLink, for an edit point its owner link, and
			// otherwise the element itself.
			if( element instanceof GLinkHandlePointForUndo ){
				boolean repaint = false;
				Vector v = new Vector();
				v.addElement( ( (GLinkHandlePointForUndo)element ).getTargetGLink() );
				
				rect = GUtil.union( structure.updateLinksAfterShapesMoving( v, repaint ), rect );
			}else{
				boolean repaint = false;
				Vector v = new Vector();
				if( element instanceof GEditPoint ){
					v.add( structure.getOwnerLink( (GEditPoint)element ) );
				}else{
					v.add( element );
				}
				
				rect = GUtil.union( structure.updateLinksAfterShapesMoving( v, repaint ), rect );
            }
			// One repaint request covers the move and the link updates together.
			this.sbframe.needsRepaint(rect);
			break;
			
		case 8: // MOVE_ELEMENT_VECTOR
		{
			// Every moved element has its highlight and handles turned off before any position
			// changes.
			elements = (Vector) event.getTarget();
			for (int i = 0; i < elements.size(); i++) {
				GElement elem = ((GElement) elements.elementAt(i));
				elem.setHighlighted(false);
				if (elem instanceof GResizable) {
					((GResizable) elem).activateHandle(false);
				}
			}
			// Position lists run parallel to the targets. An entry of oldVector that is itself a
			// Vector marks a link moved by its end points; it holds two Vectors, old start/end at
			// index 0 and new start/end at index 1, and newVector is not read for that entry.
			Vector newPositions = p.newVector;
			Vector oldPositions = p.oldVector;
			// list gathers the elements or owner links whose links are updated after all moves;
			// elementList and positionList are filled by move and reported afterwards.
			Vector list = new Vector();
			Vector elementList = new Vector();
			Vector positionList = new Vector();
			// Collects child compartments whose name image position has already been set, so a
			// child reached from several moved compartments is handled only once.
			Vector hadRun = new Vector();
			if( action == REDO ){
				for( int i = 0; i < elements.size(); i++ ){
					element = (GElement)elements.elementAt( i );
					// Link entry: the line is moved to the new start and end taken from index 1 of
					// its position entry.
					if(oldPositions.elementAt(i) instanceof Vector){
						GLink link = ((GLink)element);
						GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();
						Vector listOfPoint = (Vector)oldPositions.elementAt(i);
						Vector newPoint = (Vector)listOfPoint.get(1);
						Point2D.Double newstart = (Point2D.Double)newPoint.get(0);
						Point2D.Double newend = (Point2D.Double)newPoint.get(1);
						shape.starttemp = newstart;
						shape.endtemp = newend;
						structure.moveLayerLineForUndoRedo(element, newstart, newend);
					}else{
						// For an opened compartment with a name image, each child opened
						// compartment's name image gets its backup position from p.newPoints, a
						// list of two-element arrays pairing a compartment with a point; a child
						// with no entry gets a null point.
						if( element instanceof OpenedCompartmentAlias ){
							OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
							NameImage nameImage = compartment.getCompartmentNameImage();
							if( nameImage != null ){
								Vector children = compartment.getAllChildrenOpenedCompartment();
								Vector newPoints = p.newPoints;
								for( int k = 0; k < children.size(); k++ ){
									if( !hadRun.contains( children.elementAt( k ) ) ){
										OpenedCompartmentAlias open = (OpenedCompartmentAlias)children.elementAt( k );
										Point2D.Double point = null;
										for( int j = 0; j < newPoints.size(); j++ ){
											Object[] object = (Object[])newPoints.elementAt( j );
											if( object[0].equals( open ) ){
												point = (Point2D.Double)object[1];
												break;
                                            }
                                        }//for
										NameImage newNameImage = open.getCompartmentNameImage();
										if( newNameImage != null ){
											newNameImage.setBackupPosition( point );
											nameImage.setUndoRedoFlg( true );
											hadRun.add( open );
                                        }
                                    }
                                }//for
                            }
                        }
					    Point2D.Double pos = (Point2D.Double)newPositions.elementAt( i );
					    // move also fills elementList and positionList, which are handed to
					    // notifyChagenVectorMove once every element has moved.
					    rect = GUtil.union( structure.move( element, pos.x, pos.y , false , elementList, positionList ), rect );
					    
						//LogicGateの点である(Reductant、Inhibitorのみ)は、Ownerはリンクではないので座標を設定しない
					    boolean isHeaderPoint = false;
					    if( element instanceof GCreasePoint ){
					    	if( ((GCreasePoint)element).isLogicGateHeaderPoint() ){
					    		isHeaderPoint = true;
	                        }
						}

					    // Edit points contribute their owner link to the update list, other
					    // elements contribute themselves.
					    if( element instanceof GEditPoint  && !isHeaderPoint ){
					        list.add( structure.getOwnerLink( (GEditPoint)element ) );
					    }else{
					        list.add( element );
		                }
					}
                }
			}else if( action == UNDO ){
				// UNDO walks the targets last to first, the reverse of REDO, and moves each
				// element to its old position.
				for( int i = elements.size()-1; i >= 0 ; i-- ){
					element = (GElement)elements.elementAt( i );
					// Link entry: the line goes back to the old start and end held at index 0.
					if(oldPositions.elementAt(i) instanceof Vector){
						GLink link = ((GLink)element);
						GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();
						Vector listOfPoint = (Vector)oldPositions.elementAt(i);
						Vector oldPoint = (Vector)listOfPoint.get(0);
						Point2D.Double oldstart = (Point2D.Double)oldPoint.get(0);
						Point2D.Double oldend = (Point2D.Double)oldPoint.get(1);
						shape.starttemp = oldstart;
						shape.endtemp = oldend;
						structure.moveLayerLineForUndoRedo(element, oldstart, oldend);
					}else{
						// Same child name image handling as REDO, using p.oldPoints instead of
						// p.newPoints.
						if( element instanceof OpenedCompartmentAlias ){
							OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
							NameImage nameImage = compartment.getCompartmentNameImage();
							if( nameImage != null ){
								Vector children = compartment.getAllChildrenOpenedCompartment();
								Vector oldPoints = p.oldPoints;
								for( int k = 0; k < children.size(); k++ ){
									if( !hadRun.contains( children.elementAt( k ) ) ){
										OpenedCompartmentAlias open = (OpenedCompartmentAlias)children.elementAt( k );
										Point2D.Double point = null;
										for( int j = 0; j < oldPoints.size(); j++ ){
											Object[] object = (Object[])oldPoints.elementAt( j );
											if( object[0].equals( open ) ){
												point = (Point2D.Double)object[1];
												break;
                                            }
                                        }//for
										NameImage newNameImage = open.getCompartmentNameImage();
										if( newNameImage != null ){
											newNameImage.setBackupPosition( point );
											nameImage.setUndoRedoFlg( true );
											hadRun.add( open );
                                        }
                                    }
                                }//for
                            }
                        }
					    Point2D.Double pos = (Point2D.Double)oldPositions.elementAt( i );
					    rect = GUtil.union( structure.move( element, pos.x, pos.y , false , elementList, positionList ), rect );


						//LogicGateの点である(Reductant、Inhibitorのみ)は、Ownerはリンクではないので座標を設定しない
					    boolean isHeaderPoint = false;
					    if( element instanceof GCreasePoint ){
					    	if( ((GCreasePoint)element).isLogicGateHeaderPoint() ){
					    		isHeaderPoint = true;
	                        }
						}

						if( element instanceof GEditPoint && !isHeaderPoint ){
					        list.add( structure.getOwnerLink( (GEditPoint)element ) );
					    }else{
					        list.add( element );
		                }
					}
                }
			}
			// Links of all moved elements are updated in one call, then the merged area is
			// repainted and listeners receive the moved elements and positions.
			rect = GUtil.union( structure.updateLinksAfterShapesMoving( list, false ), rect );
            this.sbframe.needsRepaint( rect );
			structure.notifyChagenVectorMove( elementList, positionList );
		}
		break;
		
		/* GElementのサイズ変更のイベント */
		case 9: // RESIZE_ELEMENT
		{
			element = (GElement) event.getTarget();
			element.setHighlighted(false);
			if (element instanceof GResizable) {
				((GResizable) element).activateHandle(false);
			}
			// A compartment's name image gets the recorded point as its backup position and the
			// undo/redo flag before the resize; with no name image or a null point nothing is set.
			if (element instanceof CompartmentAlias) {
				NameImage nameImage = ((CompartmentAlias)element).getCompartmentNameImage();
				if( nameImage != null ){
					Point2D.Double point = null;
					if( action == REDO ){
						point = p.newPoint;
                    }else if( action == UNDO ){
                    	point = p.oldPoint;
                    }
					if( point != null ){
						nameImage.setBackupPosition(point);
						nameImage.setUndoRedoFlg( true );
                    }
                }
            }
			// Bounds come from p.newBounds or p.oldBounds and are passed as x, y, width and
			// height.
			if (action == REDO) {
				structure.resize(element, p.newBounds.x, p.newBounds.y,
						p.newBounds.width, p.newBounds.height);
			} else if (action == UNDO) {
				structure.resize(element, p.oldBounds.x, p.oldBounds.y,
						p.oldBounds.width, p.oldBounds.height);
			}
		}
			break;
		/* SpeciesAliasのActivity変更のイベント */
		case 10 : { // CHANGE_SPECIESALIAS_ACTIVITY
			// The same call serves UNDO and REDO; no old or new value is passed to it.
			SpeciesAlias sa = ((SpeciesAlias) event.getTarget());
			sbmodel.changeSpeciesAliasActivity(sa);
		}
			break;
		/* Speciesのプロパティ変更のイベント */
		case 11 : { // CHANGE_SPECIES_PROPERTY
			// target is the alias, target2 the Species and target3, when present, a Vector of
			// further aliases; the new or old property and boolean are applied together through
			// the model.
			SpeciesAlias alias = (SpeciesAlias) event.getTarget();
			Species species = (Species) event.getTarget2();
			Vector aliases = null;
			if (event.getTarget3() != null) {
				aliases = (Vector) event.getTarget3();
			}
			if (action == REDO) {
				sbmodel.changeSpeciesProperty(alias, species, aliases,
						p.newSpeciesProperty, p.newBoolean);
			} else if (action == UNDO) {
				sbmodel.changeSpeciesProperty(alias, species, aliases,
						p.oldSpeciesProperty, p.oldBoolean);
			}
		}
			break;
		/* CompartmentAliasのCompartmentType変更のイベント */
		case 12 :{ // CHANGE_COMPARTMENTALIAS_TYPE
			// The same type-change call serves both directions; afterwards the compartment's name
			// image is moved to the recorded point and updated, and a null point or missing name
			// image skips that step.
			CompartmentAlias ca = ((CompartmentAlias) event.getTarget());
			sbmodel.changeCompartmentAliasType(ca);
			Point2D.Double point = null;
			if( action == REDO ){
				point = p.newPoint;
            }else if( action == UNDO ){
            	point = p.oldPoint;
            }
			if(point != null){
			   NameImage nameImage = ca.getCompartmentNameImage();
			   if(nameImage != null){
			   	  nameImage.setFramePosition(point.x,point.y);
			   	  nameImage.update();
				}
			}
		}
			break;
		/* Compartmentのプロパティ変更のイベント */
		case 13: { // CHANGE_COMPARTMENT_PROPERTY
			// target is the compartment alias, target2 the Compartment and target3, when present,
			// a Vector of further aliases; the new or old name is applied to all of them through
			// the model.
			CompartmentAlias calias = ((CompartmentAlias) event.getTarget());
			Compartment compartment = (Compartment) event.getTarget2();
			Vector caliases = null;
			if (event.getTarget3() != null) {
				caliases = (Vector) event.getTarget3();
			}
			if (action == REDO) {
				sbmodel.changeCompartmentProperty(calias, compartment, caliases,
						p.newName);
			} else if (action == UNDO) {
				sbmodel.changeCompartmentProperty(calias, compartment, caliases,
						p.oldName);
			}
			
			// newPoints and oldPoints hold name image positions: index 0 for the target alias and
			// index i+1 for the i-th alias in target3. With two extra aliases the list needs three
			// points, and a null point leaves that name image where it is.
			Vector vPs = new Vector();
			if( action == REDO ){
				vPs = p.newPoints;
			}else if( action == UNDO ){
				vPs = p.oldPoints;
            }
            Point2D.Double pnt = null;
            pnt = (Point2D.Double)vPs.get( 0 );
            if( pnt != null ){
             	NameImage nameImage = calias.getCompartmentNameImage();
                if(nameImage != null){
            	   nameImage.setFramePosition(pnt.x,pnt.y);
                }
             }
             
            for(int i=0;caliases != null && i < caliases.size();i++ ){
            	CompartmentAlias c = (CompartmentAlias)caliases.elementAt(i);
            	Point2D.Double pnt1 = (Point2D.Double)vPs.get( i + 1);
            	if( pnt1 != null ){
            		NameImage nameImage = c.getCompartmentNameImage();
                    if(nameImage != null){
                   	  nameImage.setFramePosition(pnt1.x,pnt1.y);
                    }
                 }
            }
			
			
			// The repaint goes through the main window's current model rather than through
			// sbframe.
			MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
		}
			break;
		/* Proteinの変更のイベント */
		case 14 : { // UPDATE_PROTEIN
			// The protein, the Vector from target2 and the Vector from target3 are passed together
			// with the new or old protein and vector; the model applies the stored state in one
			// call.
			Protein protein = (Protein) event.getTarget();
			Vector saliases = (Vector) event.getTarget2();
			Vector monos = (Vector) event.getTarget3();
			if (action == REDO) {
				sbmodel.updateProtein(protein, saliases, monos, p.newProtein,
						p.newVector);
			} else if (action == UNDO) {
				sbmodel.updateProtein(protein, saliases, monos, p.oldProtein,
						p.oldVector);
			}
		}
			break;
		/* Linkのプロパティ変更のイベント */
		case 15: { // CHANGE_LINK_PROPERTY
			ReactionLink link = (ReactionLink) event.getTarget();
			if (action == REDO) {
				
				// When the link's shape is a GLogicGate and a vector of member shapes was
				// recorded, the property is changed, the link gets the shape from newObject, and
				// each child link gets the shape at the same index, but only when the child count
				// equals the stored count.
				if( link.getGLinkedShape() instanceof GLogicGate && p.newVector != null ){
					
					sbmodel.changeLinkProperty(link, p.newName, p.newType,
							p.newBoolean, p.newDouble, p.newColor,
							(SBSymbol) p.newObject);
							
					// Failures while swapping shapes are dropped, so one link that cannot be
					// updated doesn't stop the others.
					try{
						
						link.setGLinkedShape( (GLinkedShape)p.newObject );
						link.update();
						structure.deselect( link );
						link.setHighlighted( false );
						link.update();
						structure.callbyuserRepaint( link.getBounds() );
					}catch( Exception myErr ){
						
					}
		
					Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
					
					if( childrenLink.size() == p.newVector.size() ){
					    for( int m = 0; m < childrenLink.size(); m++ ){
					    	ReactionLink member = (ReactionLink)childrenLink.get( m );
					    	try{
					    		
					    	member.setGLinkedShape( (GLinkedShape)p.newVector.get( m ) );
					    	member.update();
					    	structure.deselect( member );
					    	member.setHighlighted( false );
					   member.update();
					   structure.callbyuserRepaint( member.getBounds() );
					    	
					    	}catch( Exception myErr ){
					    	
					    	}
					    }
	                 }
					// Leaves the switch so the plain changeLinkProperty call below is not made a
					// second time.
					break;
	            }
				sbmodel.changeLinkProperty(link, p.newName, p.newType,
						p.newBoolean, p.newDouble, p.newColor,
						(SBSymbol) p.newObject);
			} else if (action == UNDO) {
				
				// UNDO of a logic gate mirrors REDO with oldObject for the link's shape and
				// oldVector for the children's shapes, again only when the counts match.
				if( link.getGLinkedShape() instanceof GLogicGate && p.oldVector != null ){
					
					sbmodel.changeLinkProperty(link, p.oldName, p.oldType,
							p.oldBoolean, p.newDouble, p.newColor,
							(SBSymbol) p.oldObject);
							
					try{
						
						link.setGLinkedShape( (GLinkedShape)p.oldObject );
						link.update();
						structure.deselect( link );
						link.setHighlighted( false );
						link.update();
						structure.callbyuserRepaint( link.getBounds() );
					}catch( Exception myErr ){
						
					}
					Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
					
					if( childrenLink.size() == p.oldVector.size() ){
					    for( int m = 0; m < childrenLink.size(); m++ ){
					    	ReactionLink member = (ReactionLink)childrenLink.get( m );
					    	
					    	try{
					    		
					    	member.setGLinkedShape( (GLinkedShape)p.oldVector.get( m ) );
					    	member.update();
					    	structure.deselect( member );
					    	member.setHighlighted( false );
					   member.update();
					   structure.callbyuserRepaint( member.getBounds() );
					    	
					    	}catch( Exception myErr ){
					    	
					    	}
					    }
	                 }
					break;
	            }
				sbmodel.changeLinkProperty(link, p.oldName, p.oldType,
						p.oldBoolean, p.newDouble, p.newColor,
						(SBSymbol) p.oldObject);
			}
		}
			break;
		/* Modelの変更のイベント */
		case 16: // CHANGE_MODEL_INFO
			// Name and model size are set together, from the new or old values.
			if (action == REDO) {
				sbmodel.changeModelInformation(p.newName, p.newSize);
			} else if (action == UNDO) {
				sbmodel.changeModelInformation(p.oldName, p.oldSize);
			}
			break;
		/* Speciesの色変更のイベント */
		case 17: { // CHANGE_SPECIES_PAINTING
			// The single alias is wrapped in one-element Vectors so the vector form of
			// changeSpeciesShapePainting can be reused; the font size is passed as a String.
			Vector alias_vec = new Vector(1);
			Vector size_vec = new Vector(1);
			Vector fntsize_vec = new Vector(1);
			Vector painting_vec = new Vector(1);
			alias_vec.addElement(event.getTarget());
			if (action == REDO) {
				size_vec.addElement(p.newSize);
				fntsize_vec.addElement("" + p.newFontSize);
				painting_vec.addElement(p.newSpeciesShapePainting);
			} else if (action == UNDO) {
				size_vec.addElement(p.oldSize);
				fntsize_vec.addElement("" + p.oldFontSize);
				painting_vec.addElement(p.oldSpeciesShapePainting);
			}

			sbmodel.changeSpeciesShapePainting(alias_vec, size_vec,
					painting_vec, fntsize_vec);
		}
			break;
		case 18: // CHANGE_SPECIES_PAINTING_VECTOR
			elements = (Vector) event.getTarget();
			if (action == REDO) {
				// newObject and oldObject each hold an Object[] of three Vectors, in the size,
				// painting and font size order used by the single-alias case, parallel to the
				// target list.
				sbmodel
						.changeSpeciesShapePainting(elements, (Vector) ((Object[]) p.newObject)[0], (Vector) ((Object[]) p.newObject)[1], (Vector) ((Object[]) p.newObject)[2]);
			} else if (action == UNDO) {
				// UNDO passes a copy of the target list in the same order, so it stays aligned
				// with the stored value vectors.
				reversed = new Vector();
				for (int i = 0; i < elements.size(); i++)
					reversed.addElement(elements.elementAt(i));
				sbmodel
						.changeSpeciesShapePainting(reversed, (Vector) ((Object[]) p.oldObject)[0], (Vector) ((Object[]) p.oldObject)[1], (Vector) ((Object[]) p.oldObject)[2]);
			}
			break;
		/* Compartmentの色変更のイベント */
		case 19: { // CHANGE_COMPARTMENT_PAINTING
			// The paint-inner flag and painting are taken from the side being applied; calias_vec
			// holds just the single target.
			boolean bPaintInner = false;
			CompartmentShapePainting compartmentShapePainting = null;
			Vector calias_vec = new Vector(1);
			Vector cpainting_vec = new Vector(1);
			calias_vec.addElement(event.getTarget());
			if (action == REDO) {
				bPaintInner = p.newIsPaintInner;
				compartmentShapePainting = p.newCompartmentShapePainting;
				cpainting_vec.addElement(p.newCompartmentShapePainting);
			} else if (action == UNDO) {
				bPaintInner = p.oldIsPaintInner;
				compartmentShapePainting = p.oldCompartmentShapePainting;
				cpainting_vec.addElement(p.oldCompartmentShapePainting);
			}
			// A layer compartment alias uses the overload that also takes p.isInner and the
			// paint-inner flag; other aliases go through the vector form.
			if (event.getTarget() instanceof LayerCompartmentAlias) {
				
				sbmodel.changeCompartmentShapePainting(((LayerCompartmentAlias)
						event.getTarget()), compartmentShapePainting, 3, p.isInner,  bPaintInner);
			} else {
			
				sbmodel.changeCompartmentShapePainting(calias_vec,
						cpainting_vec);
			}
			// Name image positions are read by index, one per alias in calias_vec; only
			// CompartmentAlias entries are moved, and a null point leaves the name image in place.
			Vector vPnts = new Vector();
			if (action == REDO) {
				vPnts = p.newPoints;
			} else if (action == UNDO) {
				vPnts = p.oldPoints;
			}
			
			for(int i=0;i < calias_vec.size();i++ ){
				if(calias_vec.elementAt(i) instanceof CompartmentAlias ){
					CompartmentAlias c = (CompartmentAlias)calias_vec.elementAt(i);
					Point2D.Double pnt = (Point2D.Double)vPnts.get( i );
					if( pnt != null ){
						NameImage nameImage = c.getCompartmentNameImage();
	                    if(nameImage != null){
	                   	  nameImage.setFramePosition(pnt.x,pnt.y);
	                    }
	                 }
                }
			}
			
			MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
		}
			break;
		case 20: // CHANGE_COMPARTMENT_PAINTING_VECTOR
			elements = (Vector) event.getTarget();
			if (action == REDO) {
				
				// The painting vectors are parallel to the target list.
				sbmodel.changeCompartmentShapePainting(elements,
						p.newVector);
			} else if (action == UNDO) {
				reversed = new Vector();
				for (int i = 0; i < elements.size(); i++)
					reversed.addElement(elements.elementAt(i));
				sbmodel.changeCompartmentShapePainting(reversed, p.oldVector);
			}
			// Positions are parallel to the target list, so the points vector needs at least one
			// entry per target; a null entry leaves that name image in place.
			Vector vPts = new Vector();
			if (action == REDO) {
				vPts = p.newPoints;
			} else if (action == UNDO) {
				vPts = p.oldPoints;
			}
			for ( int i = 0; i < elements.size(); i++ ) {
				CompartmentAlias c = (CompartmentAlias)elements.elementAt( i );
				Point2D.Double pnt = (Point2D.Double)vPts.get( i );
				if ( pnt != null ) {
					NameImage nameImage = c.getCompartmentNameImage();
					if( nameImage != null ){
						nameImage.setFramePosition( pnt.x, pnt.y );
	                }
				}
			}
			MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
			break;

		case 21: { // CHANGE_LINK_PAINTING
			// A ReactionLink is repainted with the int field of the property, a LayerReactionLink
			// with the boolean field; any other target changes nothing.
			if (event.getTarget() instanceof ReactionLink) {
				
				ReactionLink link = ((ReactionLink) event.getTarget());
				if (action == REDO) {
					sbmodel.changeLinkPainting(link, p.newDouble, p.newColor,
							p.newInt, (SBSymbol) p.newObject);
				} else if (action == UNDO) {
					sbmodel.changeLinkPainting(link, p.oldDouble, p.oldColor,
							p.oldInt, (SBSymbol) p.oldObject);
				}
			} else {
				if (event.getTarget() instanceof LayerReactionLink) {
					LayerReactionLink link = ((LayerReactionLink) event
							.getTarget());
					if (action == REDO) {
						sbmodel.changeLinkPainting(link, p.newDouble,
								p.newColor, p.newBoolean, (SBSymbol) p.newObject);
					} else if (action == UNDO) {
						sbmodel.changeLinkPainting(link, p.oldDouble,
								p.oldColor, p.oldBoolean, (SBSymbol) p.oldObject);
					}
				}
			}
		}
			break;
		case 22: // BEGIN_REFORM_SQUARE_LINES
		case 23: { // END_REFORM_SQUARE_LINES

			// BEGIN and END reform events mirror each other: REDO of BEGIN and UNDO of END set
			// connect policy 0, while UNDO of BEGIN and REDO of END set policy 1, and only REDO of
			// END also initialises the line directions.
			ReactionLink link = ((ReactionLink) event.getTarget());
			GLinkedShape shape = link.getGLinkedShape();
			GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
			
			if ( (code == 22 && action == REDO) || (code == 23 && action == UNDO) ) {
				int policy = 0;
				cso.setConnectPolicy(policy);
			}
			
			if ( (code == 22 && action == UNDO) || (code == 23 && action == REDO) ) {
				int policy = 1;
				cso.setConnectPolicy(policy);
				if (action == REDO) {
					cso.initLinesDirection();
				}
			}
		}
			break;
		case 24: // CHANGE_SQUARE_LINES_DIRECTION
			// Only UNDO acts, applying the old line directions from p.oldVector to the link's
			// shape; REDO leaves the shape as it is.
			if (action == UNDO) {
				ReactionLink link = ((ReactionLink) event.getTarget());
				GLinkedShape shape = link.getGLinkedShape();
				GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
				Vector vec = p.oldVector;
				cso.setlinesDirection(vec);
			}
			break;
		case 25: { // CHANGE_COMPLEX_VIEW
			elements = (Vector) event.getTarget();
			// UNDO reverses both the complex list and the old view array so they stay aligned by
			// index: complexes [A,B,C] with views [1,2,3] become [C,B,A] with [3,2,1].
			Vector complexes = null;
			int[] newViews = null;
			if (action == REDO) {
				complexes = elements;
				newViews = (int[]) event.getSBEventProperty().newObject;
				sbmodel.changeComplexView(complexes, newViews);
			} else if (action == UNDO) {
				complexes = new Vector();
				for (int i = elements.size() - 1; i >= 0; i--)
					complexes.addElement(elements.elementAt(i));
				newViews = (int[]) event.getSBEventProperty().oldObject;
				int[] tempViews = new int[newViews.length];
				int k = 0;
				for (int i = newViews.length - 1; i >= 0; i--)
					tempViews[k++] = newViews[i];
				sbmodel.changeComplexView(complexes, tempViews);
			}
		}
			break;
		// Gene
		case 26: { // UPDATE_GENE
			// Same pattern as UPDATE_PROTEIN: the gene, its two Vectors and the new or old stored
			// gene and vector are applied in one model call.
			Gene gene = (Gene) event.getTarget();
			Vector galiases = (Vector) event.getTarget2();
			Vector gmonos = (Vector) event.getTarget3();
			if (action == REDO) {
				sbmodel.updateGene(gene, galiases, gmonos, p.newGene,
						p.newVector);
			} else if (action == UNDO) {
				sbmodel.updateGene(gene, galiases, gmonos, p.oldGene,
						p.oldVector);
			}
		}
			break;
		// RNA
		case 27: { // UPDATE_RNA
			// RNA counterpart of UPDATE_PROTEIN, applying the new or old stored RNA and vector.
			RNA rna = (RNA) event.getTarget();
			Vector saliases = (Vector) event.getTarget2();
			Vector monos = (Vector) event.getTarget3();
			if (action == REDO) {
				sbmodel.updateRNA(rna, saliases, monos, p.newRNA, p.newVector);
			} else if (action == UNDO) {
				sbmodel.updateRNA(rna, saliases, monos, p.oldRNA, p.oldVector);
			}
		}
			break;
		// Antisense RNA
		case 28: { // UPDATE_ANTISENSERNA
			// Antisense RNA counterpart of UPDATE_PROTEIN, applying the new or old stored
			// antisense RNA and vector.
			AntiSenseRNA arna = (AntiSenseRNA) event.getTarget();
			Vector saliases = (Vector) event.getTarget2();
			Vector monos = (Vector) event.getTarget3();
			if (action == REDO) {
				sbmodel.updateAntiSenseRNA(arna, saliases, monos,
						p.newAntiSenseRNA, p.newVector);
			} else if (action == UNDO) {
				sbmodel.updateAntiSenseRNA(arna, saliases, monos,
						p.oldAntiSenseRNA, p.oldVector);
			}
		}
			break;
		case 29: // AUTO_LAYOUT
			// Every laid-out element has its highlight and handles turned off before its bounds
			// change.
			elements = (Vector) event.getTarget();
			int size = elements.size();
			for (int i = 0; i < size; i++) {
				GElement elem = ((GElement) elements.get(i));
				elem.setHighlighted(false);
				if (elem instanceof GResizable)
					((GResizable) elem).activateHandle(false);
			}

			Dimension d = null;
			Vector prev = null;
			Vector next = null;
			// REDO uses the new bounds and size, UNDO the old ones. prev is the bounds list
			// applied now and next the other list; both are handed on to elementsAutoLayout at the
			// end.
			if (action == REDO) {
				d = p.newSize;
				prev = p.newVector;
				next = p.oldVector;
			} else if (action == UNDO) {
				d = p.oldSize;
				prev = p.oldVector;
				next = p.newVector;
			}
			// First every element gets its bounds, compartments also getting the max area, and
			// only then does a second pass set container inner points and reset each element, so
			// that pass runs after every element is at its final bounds.
			for (int i = 0; i < size; i++) {
				element = (GElement) elements.get(i);
				if (element instanceof ClosedCompartmentAlias) {
					((ClosedCompartmentAlias) element).setMaxArea(d);
				} else if (element instanceof OpenedCompartmentAlias) {
					((OpenedCompartmentAlias) element).setMaxArea(d);
				}
				Rectangle2D bounds = (Rectangle2D) prev.get(i);
				structure.setElementBounds(element, bounds);
			}
			for (int i = 0; i < size; i++) {
				element = (GElement) elements.get(i);
				if (element instanceof GContainerTarget) {
					structure
							.setContainerTargetInnerPoint((GContainerTarget) element);
				}
				structure.reset(element);
			}

			// target2 holds one ReactionLinkForUndo per reaction, carrying old and new connect
			// policy, crease points, position info, mid point, process node index, head point and
			// line source and target position info.
			Vector reactions = (Vector) event.getTarget2();
			size = reactions.size();
			if (action == REDO) {
				for (int i = 0; i < size; i++) {
					ReactionLinkForUndo undo = (ReactionLinkForUndo) reactions
							.get(i);
					ReactionLink l = undo.getReactionLink();
					// Copies of the new and old lists and clones of the mid points are taken
					// before setLinkPosition and written back afterwards, so the undo record ends
					// with the values it had before this call.
					List prevCreasePoint = new ArrayList(undo.getNewCreasePoint());
					List nextCreasePoint = new ArrayList(undo.getOldCreasePoint());
					List prevPositionInfo = new ArrayList(undo.getNewPositionInfo());
					List nextPositionInfo = new ArrayList(undo.getOldPositionInfo());
					Point2D prevMidPoint;
					// clone() on a null point throws, and the catch turns that into a null point.
					try {
						prevMidPoint = (Point2D) undo.getNewMidCraesePoint()
								.clone();
					} catch (Exception e) {
						prevMidPoint = null;
					}
					Point2D nextMidPoint;
					try {
						nextMidPoint = (Point2D) undo.getOldMidCreasePoint()
								.clone();
					} catch (Exception e) {
						nextMidPoint = null;
					}
					int prevConnectPolicy = undo.getNewConnectPolicy();
					int nextConnectPolicy = undo.getOldConnectPolicy();

					// REDO places the link with the new connect policy, crease points, position
					// info and mid point.
					structure.setLinkPosition(l, undo.getNewConnectPolicy(),
							undo.getNewCreasePoint(), undo
									.getNewPositionInfo(), undo
									.getNewMidCraesePoint());
									
					undo.setNewConnectPolicy(prevConnectPolicy);
					undo.setNewCreasePoint(prevCreasePoint);
					undo.setNewPositionInfo(prevPositionInfo);
					undo.setNewMidCraesePoint(prevMidPoint);

					undo.setOldConnectPolicy(nextConnectPolicy);
					undo.setOldCreasePoint(nextCreasePoint);
					undo.setOldPositionInfo(nextPositionInfo);
					undo.setOldMidCreasePoint(nextMidPoint);

					// Process node indexes and head points are saved the same way and written back
					// after the shape-specific update.
					int prevProcessnodeIdx = undo.getNewProcessnodeIndex();
					int nextProcessnodeIdx = undo.getOldProcessnodeIndex();
					Point2D prevHeadPoint;
					try {
						prevHeadPoint = (Point2D) undo.getNewHeadPoint()
								.clone();
					} catch (Exception e) {
						prevHeadPoint = null;
					}
					Point2D nextHeadPoint;
					try {
						nextHeadPoint = (Point2D) undo.getOldHeadPoint()
								.clone();
					} catch (Exception e) {
						nextHeadPoint = null;
					}
					List prevLineSourcePositionInfo = new ArrayList(undo.getNewLineSourcePositionInfo());
					List nextLineSourcePositionInfo = new ArrayList(undo.getOldLineSourcePositionInfo());
					List prevLineTargetPositionInfo = new ArrayList(undo.getNewLineTargetPositionInfo());
					List nextLineTargetPositionInfo = new ArrayList(undo.getOldLineTargetPositionInfo());
					GLinkedShape shape = l.getGLinkedShape();
					// The shape type decides the update: a StateTransition also restores its
					// rectangle index and updates the link, a complex3 line resets its process
					// node, a curve line or a crease line of the modification kind only refreshes
					// targets, and a logic gate moves its head point.
					if( shape instanceof GLinkedCreaseLine ){
						if( shape instanceof StateTransition ){
							GLinkedShape glinkedshape = l.getGLinkedShape();
							((StateTransition)glinkedshape).setRectangleIndex(prevProcessnodeIdx);
							structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
							l.update();
						} else {
                           if( l.getGLinkedShape() instanceof LinkedCreaseLineModification ){
		                      structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
                             }
                      }
                   } else {
                      if( shape instanceof GLinkedCurveAndLine ){
	                         structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
                         } else {
	                        if( shape instanceof GLinkedLineComplex3 ){
		                        ((LinkedLineComplex3)shape).resetPorcessNode((GLinkedShape)shape,prevProcessnodeIdx);
	                        structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo) ;
	                    	} else {
							   if( shape instanceof GLogicGate ){
								   GLogicGate gate = (GLogicGate)l.getGLinkedShape();
								
							        // Changes to maintain selection of Gate member when there is a status change
							        GGroup gp = GGroup.getGroupofGate( gate );
							        // At most one member is removed: the first crease point whose
							        // gate's child links are all group members; the loop stops
							        // there because the removal shifts later indexes.
							        if( gp != null ){
							          	Vector members = gp.getMembers();
							   		  	int iSize = members.size();
							   		   	for( int m=0; m < iSize; m++ ){
							           		Object obj = members.get( m );
							           		if( obj instanceof GCreasePoint ){
							           		   	GCreasePoint pnt = (GCreasePoint)obj;
							           		  	Vector vChildren = ((GLogicGate)pnt.getOwner()).getChildrenLink();
							           		   	if( members.containsAll( vChildren ) ){
							           		   	   	members.remove( m );
							           		   	   	break;
							           		  	}//if
                                           	}//if
                                        }//for
                                    }//if
							        // After the head moves, the gate's header point is appended to
							        // the group, in place of the member removed above.
							        structure.setGateHeadPosition( gate, prevHeadPoint );
							        if( gp != null ){
							        	Vector members = gp.getMembers();
							        	members.add( gate.getHeaderPoint() );
							        }
								}
                            }
                        }
                     }
				    // Each value goes back into the slot it was read from, so the record still
				    // holds its old and new sides for the next replay.
				    undo.setNewProcessnodeIndex(prevProcessnodeIdx);
				    undo.setNewHeadPoint(prevHeadPoint);
				    undo.setOldProcessnodeIndex(nextProcessnodeIdx);
				    undo.setOldHeadPoint(nextHeadPoint);
               }
            } else if (action == UNDO) {
				for (int i = 0; i < size; i++) {
					ReactionLinkForUndo undo = (ReactionLinkForUndo) reactions
							.get(i);
					ReactionLink l = undo.getReactionLink();
					// UNDO takes the same steps with old and new swapped: the old side is applied
					// and both sides are kept in the record.
					List prevCreasePoint = new ArrayList(undo.getOldCreasePoint());
					List nextCreasePoint = new ArrayList(undo.getNewCreasePoint());
					List prevPositionInfo = new ArrayList(undo.getOldPositionInfo());
					List nextPositionInfo = new ArrayList(undo.getNewPositionInfo());
					Point2D prevMidPoint;
					try {
						prevMidPoint = (Point2D) undo.getOldMidCreasePoint()
								.clone();
					} catch (Exception e) {
						prevMidPoint = null;
					}
					Point2D nextMidPoint;
					try {
						nextMidPoint = (Point2D) undo.getNewMidCraesePoint()
								.clone();
					} catch (Exception e) {
						nextMidPoint = null;
					}
					int prevConnectPolicy = undo.getOldConnectPolicy();
					int nextConnectPolicy = undo.getNewConnectPolicy();
					
					List cp = undo.getOldCreasePoint();
					// Only in UNDO, the stored old crease point list itself is reversed before use
					// unless the old policy is 1; the copy made above keeps the unreversed order
					// and is written back afterwards.
					if(prevConnectPolicy != 1)Collections.reverse(cp);
					structure.setLinkPosition(l, undo.getOldConnectPolicy(),
							undo.getOldCreasePoint(), undo
									.getOldPositionInfo(), undo
									.getOldMidCreasePoint());

					undo.setNewConnectPolicy(nextConnectPolicy);
					undo.setNewCreasePoint(nextCreasePoint);
					undo.setNewPositionInfo(nextPositionInfo);
					undo.setNewMidCraesePoint(nextMidPoint);

					undo.setOldConnectPolicy(prevConnectPolicy);
					undo.setOldCreasePoint(prevCreasePoint);
					undo.setOldPositionInfo(prevPositionInfo);
					undo.setOldMidCreasePoint(prevMidPoint);

					int prevProcessnodeIdx = undo.getOldProcessnodeIndex();
					int nextProcessnodeIdx = undo.getNewProcessnodeIndex();
					Point2D prevHeadPoint;
					try {
						prevHeadPoint = (Point2D) undo.getOldHeadPoint()
								.clone();
					} catch (Exception e) {
						prevHeadPoint = null;
					}
					Point2D nextHeadPoint;
					try {
						nextHeadPoint = (Point2D) undo.getNewHeadPoint()
								.clone();
					} catch (Exception e) {
						nextHeadPoint = null;
					}
					List prevLineSourcePositionInfo = new ArrayList(undo.getOldLineSourcePositionInfo());
					List nextLineSourcePositionInfo = new ArrayList(undo.getNewLineSourcePositionInfo());
					List prevLineTargetPositionInfo = new ArrayList(undo.getOldLineTargetPositionInfo());
					List nextLineTargetPositionInfo = new ArrayList(undo.getNewLineTargetPositionInfo());
					GLinkedShape shape = l.getGLinkedShape();
                    if( shape instanceof GLinkedCreaseLine ){
                        if( shape instanceof StateTransition ){
	                       GLinkedShape glinkedshape = l.getGLinkedShape();
	                       ((StateTransition)glinkedshape).setRectangleIndex(prevProcessnodeIdx);
	                       structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
	                       l.update();
                       } else {
	                         if( l.getGLinkedShape() instanceof LinkedCreaseLineModification ){
		                      structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
                             }
                           }
                        } else {
                              if( shape instanceof GLinkedCurveAndLine ){
	                              structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
                               } else {
	                              if( shape instanceof GLinkedLineComplex3 ){
		                             ((LinkedLineComplex3)shape).resetPorcessNode((GLinkedShape)shape,prevProcessnodeIdx);
		                             structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo) ;
	                                  } else {
										if( shape instanceof GLogicGate ){
											GLogicGate gate = (GLogicGate)l.getGLinkedShape();
											GGroup gp = GGroup.getGroupofGate( gate );
											if( gp != null ){
												Vector members = gp.getMembers();
												int iSize = members.size();
												for( int m=0; m < iSize; m++ ){
													Object obj = members.get( m );
													if( obj instanceof GCreasePoint ){
														GCreasePoint pnt = (GCreasePoint)obj;
														Vector vChildren = ((GLogicGate)pnt.getOwner()).getChildrenLink();
														if( members.containsAll( vChildren ) ){
															members.remove( m );
															break;
														}//if
													}//if
												}//for
											}//if
											structure.setGateHeadPosition( gate, prevHeadPoint );
											if( gp != null ){
												Vector members = gp.getMembers();
												members.add( gate.getHeaderPoint() );
											}
										}
	                                  }
                               }
                        }
				    // Written back to the same slots they were read from, as in REDO.
				    undo.setNewProcessnodeIndex(nextProcessnodeIdx);
				    undo.setNewHeadPoint(nextHeadPoint);
				    undo.setOldProcessnodeIndex(prevProcessnodeIdx);
				    undo.setOldHeadPoint(prevHeadPoint);
				}
			}
            // Once every link is placed, links are updated in one pass and the model runs its
            // layout step with the size, the elements, the reactions and both bounds lists.
            structure.updateLinks();	
            sbmodel.elementsAutoLayout(d, elements, reactions, prev, next);
			break;
		case 30 : { // START_PLUGIN
			// target is a libSBML Model snapshot whose properties are copied onto the current
			// model by index, so both must list their species, reactions, compartments and other
			// parts in the same order, and the snapshot must have at least as many of each;
			// record() doesn't store events with this code.
			Model oldModel = (Model) event.getTarget();
			Model targetModel = (Model)( sbmodel.getModel() );
			//SpeciesProperty
			for (int i = 0; i < targetModel.getNumSpecies(); i++) {
				Species sp = targetModel.getSpecies(i);
				Species old = oldModel.getSpecies(i);
				sp.setBoundaryCondition(old.getBoundaryCondition());
				sp.setCharge(old.getCharge());
				sp.setConstant(old.getConstant());
				sp.setHasOnlySubstanceUnits(old.getHasOnlySubstanceUnits());
				sp.setSpatialSizeUnits(old.getSpatialSizeUnits());
				sp.setSubstanceUnits(old.getSubstanceUnits());
				sp.setUnits(old.getUnits());
				// Only one of initial amount and initial concentration is copied, chosen by
				// whether the snapshot has an initial amount set.
				if(old.isSetInitialAmount()){
					sp.setInitialAmount(old.getInitialAmount());
				}
				else{
					sp.setInitialConcentration(old.getInitialConcentration());
				}
				
			}
			//ReactionProperty
			for (int i = 0; i < targetModel.getNumReactions(); i++) {
				Reaction re = targetModel.getReaction(i);
				Reaction old = oldModel.getReaction(i);

				ListOf reactants = re.getListOfReactants();
				ListOf reactants2 = old.getListOfReactants();
				//ReactantProperty
				for (int j = 0; j < reactants.size(); j++) {
					SpeciesReference ref = (SpeciesReference) reactants.get(j);
					SpeciesReference old2 = (SpeciesReference) reactants2.get(j);
					ref.setDenominator(old2.getDenominator());
					ref.setStoichiometry(old2.getStoichiometry());
					// Stoichiometry math is copied only when the snapshot has one; otherwise the
					// target keeps its own.
					if(old2.getStoichiometryMath()!=null)ref.setStoichiometryMath(old2.getStoichiometryMath());
				}
				//ProuductProperty
				ListOf products = re.getListOfProducts();
				ListOf products2 = old.getListOfProducts();
				for (int j = 0; j < products.size(); j++) {
					SpeciesReference ref = (SpeciesReference) products.get(j);
					SpeciesReference old2 = (SpeciesReference) products2.get(j);
					ref.setDenominator(old2.getDenominator());
					ref.setStoichiometry(old2.getStoichiometry());
					if(old2.getStoichiometryMath()!=null)ref.setStoichiometryMath(old2.getStoichiometryMath());
				}
				//ModifierProperty
				ListOf modifiers = re.getListOfModifiers();
				ListOf modifiers2 = old.getListOfModifiers();
				for (int j = 0; j < modifiers.size(); j++) {
					ModifierSpeciesReference ref = (ModifierSpeciesReference) modifiers.get(j);
					ModifierSpeciesReference old2 = (ModifierSpeciesReference) modifiers2.get(j);
				}
				
				re.setName(old.getName());
				// The kinetic law is copied with cloneObject, so the current model does not share
				// the snapshot's object.
				if(old.getKineticLaw()!=null)re.setKineticLaw(old.getKineticLaw().cloneObject());
				re.setReversible(old.getReversible());
				re.setFast(old.getFast());
			}
			//CompartmentProperty
			for (int i = 0; i < targetModel.getNumCompartments(); i++) {
				Compartment com = targetModel.getCompartment(i);
				Compartment old = oldModel.getCompartment(i);
				com.setUnits(old.getUnits());
				com.setOutside(old.getOutside());
				com.setSpatialDimensions(old.getSpatialDimensions());
				com.setSize(old.getSize());
				com.setConstant(old.getConstant());
			}
			//ParameterProperty
			for (int i = 0; i < targetModel.getNumParameters(); i++) {
				Parameter re = targetModel.getParameter(i);
				Parameter old = oldModel.getParameter(i);
				re.setId(old.getId());
				re.setUnits(old.getUnits());
				re.setName(old.getName());
				re.setValue(old.getValue());
				re.setConstant(old.getConstant());
			}
			//EventProperty
			for(int i = 0;i<targetModel.getNumEvents();i++){
				Event ev = targetModel.getEvent(i);
				Event old = oldModel.getEvent(i);
				ev.setName(old.getName());
				// Delay and trigger are copied only when the snapshot has them.
				if(old.getDelay()!=null)ev.setDelay(old.getDelay());
				ev.setTimeUnits(old.getTimeUnits());
				if(old.getTrigger()!=null)ev.setTrigger(old.getTrigger());

				ListOf events = old.getListOfEventAssignments();
				ListOf events2 = ev.getListOfEventAssignments();
				//EventAssignmentProperty
				for (int j = 0; j < events.size(); j++) {
					EventAssignment e = (EventAssignment) events.get(i);
					EventAssignment e2 = (EventAssignment) events2.get(i);
				}
				
			}
			//FunctionDefinitionProperty
			for(int i = 0;i<targetModel.getNumFunctionDefinitions();i++){
				
				FunctionDefinition fd = targetModel.getFunctionDefinition(i);
				FunctionDefinition old = oldModel.getFunctionDefinition(i);	
				fd.setName(old.getName());
				// Math is copied by writing the snapshot's AST as a formula string and parsing it
				// back, which gives the target its own new AST.
				if(old.getMath() != null)fd.setMath(libsbml.parseFormula(libsbml.formulaToString(old.getMath())));
			}
			//RuleProperty
			for(int i = 0;i<targetModel.getNumRules();i++){
				Rule ru = targetModel.getRule(i);
				Rule old = oldModel.getRule(i);
				ru.setFormula(old.getFormula());
				// Rules receive the formula string and, when present, a freshly parsed copy of the
				// math.
				if(old.getMath() != null)ru.setMath(libsbml.parseFormula(libsbml.formulaToString(old.getMath())));
			}
			//UnitProperty
			for(int i = 0;i<targetModel.getNumUnitDefinitions();i++){
				UnitDefinition ud = targetModel.getUnitDefinition(i);
				UnitDefinition old = oldModel.getUnitDefinition(i);
				ud.setName(old.getName());
				ListOf units = ud.getListOfUnits();
				ListOf units2 = old.getListOfUnits();
				for(int j = 0;j<units.size();j++){
					Unit u = (Unit)units.get(i);
					Unit u2 = (Unit)units2.get(i);
				}
				
			}
			//Panelの更新
			sbmodel.allPanelUpdate();
			//ツリーの更新
			MainWindow.getLastInstance().SBaseChanged(sbmodel.getModel());
		}
			break;

		case 31 : { // CHANGE_LINK_PAINTING_VECTOR
			elements = (Vector) event.getTarget();
			// p.oldObject holds one SBEventProperty per link at the same index, each with its own
			// old and new painting values.
			Vector ojbectes = (Vector) p.oldObject;
			for (int i = 0; i < elements.size(); i++) {
				ReactionLink link = ((ReactionLink) elements.elementAt(i));
				SBEventProperty p1 = (SBEventProperty) ojbectes.elementAt(i);
				if (action == REDO) {
					sbmodel.changeLinkPainting(link, p1.newDouble, p1.newColor,
							p1.newInt, (SBSymbol) p1.newObject);
				} else if (action == UNDO) {
					sbmodel.changeLinkPainting(link, p1.oldDouble, p1.oldColor,
							p1.oldInt, (SBSymbol) p1.oldObject);
				}
			}
		}
			break;
		case 32: { // LAYER_ADD
			LayerManager addlayer = (LayerManager) event.getTarget();
			if (action == REDO) {
				// Reinsertion keeps the layer list ordered by id: the layer goes before the first
				// layer with a larger id once a smaller id was seen, or at the front when the
				// first layer already has a larger id, and otherwise at the end. For ids [1,3] and
				// id 2, it lands at k=1 with tree index (3-1)-1 = 1.
				if( !(structure.getLayers().size() == 0) ){
					boolean low = false;
					boolean add = false;
					for( int k = 0; k < structure.getLayers().size(); k++ ){
						LayerManager m = (LayerManager)structure.getLayers().get( k );
						if( m.getId() < addlayer.getId() ){
						    low = true;
                        } else {
						    if( low && m.getId() > addlayer.getId() ){
							    structure.getLayers().add( k, addlayer );
							    // The tree index counts from the end of the list: appending uses
							    // tree index 0 and inserting at the front uses size-1.
							    int index = (structure.getLayers().size()- 1) - k;
							    MainWindow.getLastInstance().addLayerTree( addlayer, index );
							    add = true;
							    break;
						    } else {
							    if( k==0 && m.getId() > addlayer.getId() ){
								    low = true;
								    structure.getLayers().add( k, addlayer );
								    int index = structure.getLayers().size() - 1;
								    MainWindow.getLastInstance().addLayerTree( addlayer, index );
							    	add = true;
								    break;
                                }
                            }
                        }
                    }
					if( !add ){
						structure.getLayers().addElement( addlayer );
						MainWindow.getLastInstance().addLayerTree( addlayer, 0 );
                    }
                } else {
					structure.getLayers().addElement(addlayer);
					MainWindow.getLastInstance().addLayerTree(addlayer, 0);
                }
				this.sbframe.needsRepaint( structure.getMaxDrawSize() );
			} else {
				// UNDO of an add removes the layer from both the structure's list and the main
				// window's tree.
				structure.getLayers().removeElement(addlayer);
				MainWindow.getLastInstance().removeLayerTree(addlayer);
				this.sbframe.needsRepaint( structure.getMaxDrawSize() );
			}
			this.sbframe.needsRepaint( structure.getMaxDrawSize() );
		}
			break;
		case 33: { // LAYER_REMOVE
			LayerManager layer = (LayerManager) event.getTarget();
			if (action == REDO) {
				// REDO of a removal takes the layer out of both the list and the tree again.
				structure.getLayers().removeElement(layer);
				MainWindow.getLastInstance().removeLayerTree(layer);
				this.sbframe.needsRepaint( structure.getMaxDrawSize() );
			} else {
				// UNDO of a removal reinserts the layer with the same id-ordered placement used by
				// the REDO of LAYER_ADD.
				if( !(structure.getLayers().size() == 0) ){
					boolean low = false;
					boolean add = false;
					for( int k = 0; k < structure.getLayers().size(); k++ ){
						LayerManager m = (LayerManager)structure.getLayers().get( k );
						if( m.getId() < layer.getId() ){
						    low = true;
                        } else {
						    if( low && m.getId() > layer.getId() ){
							    structure.getLayers().add( k, layer );
							    int index = ( structure.getLayers().size()- 1 ) - k;
							    MainWindow.getLastInstance().addLayerTree( layer, index );
							    add = true;
							    break;
						    } else {
							    if( k==0 && m.getId() > layer.getId() ){
								    low = true;
								    structure.getLayers().add( k, layer );
								    int index = structure.getLayers().size() - 1;
								    MainWindow.getLastInstance().addLayerTree( layer, index );
							    	add = true;
								    break;
                                }
                            }
                        }
                    }
					if(!add) {
						structure.getLayers().addElement( layer );
						MainWindow.getLastInstance().addLayerTree( layer, 0 );
                    }
                } else {
					structure.getLayers().addElement( layer );
					MainWindow.getLastInstance().addLayerTree( layer, 0 );
                }
				this.sbframe.needsRepaint( structure.getMaxDrawSize() );
			}
		}
			break;

		case 34: // CHANGE_ANGLEOBJECT_PROPERTY
			{
				SBEventProperty angleproperty = event.getSBEventProperty();
				// Flags on the property select which kind of angle object changed; the compartment
				// structural state flag takes no action in this case.
				if (angleproperty.bIsSameIDAutoTagObjectProperty) {
					SpeciesAlias aliasTarget = (SpeciesAlias) event.getTarget();
					MonoSpeciesShape targetmonoshape = (MonoSpeciesShape) aliasTarget.getGFramedShape();
					// The auto tag on the alias's mono species shape gets the angle stored in the
					// new or old SameIDAutoTag.
					SameIDAutoTag targetautotag = targetmonoshape.getSameIDAutoTag();
						
					double dAngle = 0.0;
					if( action == REDO ){
						dAngle = ((SameIDAutoTag)angleproperty.newHavingAngleObject).getAngle();
					} else if( action == UNDO ){
						dAngle = ((SameIDAutoTag)angleproperty.oldHavingAngleObject).getAngle();
					}
					targetautotag.setAngle(dAngle);
				} else if (angleproperty.bIsMonoSpeciesAliasStructuralStateObjectProperty) {
					SpeciesAlias aliasTarget = (SpeciesAlias) event.getTarget();
					MonoSpeciesShape targetmonoshape = (MonoSpeciesShape) aliasTarget.getGFramedShape();
					double dAngle = 0.0;
					if( action == REDO ){
						// The stored angle is a Double that is unboxed into dAngle before the
						// structural state angle is set and the alias updated.
						dAngle = (Double)angleproperty.newHavingAngleObject;
					} else if( action == UNDO ){
						dAngle = (Double)angleproperty.oldHavingAngleObject;
					}

					targetmonoshape.setStructuralStateAngle( dAngle );			
					aliasTarget.update();
				} else if (angleproperty.bIsCompartmentStructuralStateObjectProperty) {
				} else if (angleproperty.bIsInfoObjectProperty) {
					// The info box gets the angle, its center point is recomputed from that angle,
					// and when target2 is set the box is attached again to that compartment or
					// species alias.
					InformationBox informationBox = (InformationBox) event.getTarget();
					double dAngle = 0.0;
					if( action == REDO ){
						dAngle = (Double)angleproperty.newHavingAngleObject;
					} else if( action == UNDO ){
						dAngle = (Double)angleproperty.oldHavingAngleObject;
					}
					informationBox.setAngle(dAngle);
					informationBox.setCenterPointByAngle(dAngle);
					informationBox.update();
					
					// インフォメーションボックスがつながるSpecies(Compartment)をセットする
					if (event.getTarget2() != null) {
						Object parent = event.getTarget2();
						
						if (parent instanceof CompartmentAlias) {
							((CompartmentAlias)parent).setInfoBox(informationBox);
						} else if (parent instanceof SpeciesAlias) {
							((SpeciesAlias)parent).setInfoBox(informationBox);
						}								
					}
				}
			}
			break;
		// PD-Text : handling for Layer Text
		case 35: { // CHANGE_PAINTING
		    // newObject and oldObject each hold an Object[] of two Vectors that are passed with
		    // the target list to changeTagShapePainting.
		    elements = (Vector)event.getTarget();
		    if( action == REDO ){
			    sbmodel.changeTagShapePainting( elements, (Vector)((Object[])p.newObject)[0], (Vector)((Object[])p.newObject)[1] );
            } else if( action == UNDO ){
			    reversed = new Vector();
			    for( int i = 0; i < elements.size(); i++ )reversed.addElement( elements.elementAt( i ) );
			    sbmodel.changeTagShapePainting( reversed, (Vector)((Object[])p.oldObject)[0], (Vector)((Object[])p.oldObject)[1] );
            }
        }
			break;
		case 36: { // CHANGE_TEXT
		    LayerSpeciesAlias aliasTarget = (LayerSpeciesAlias)event.getTarget();
		    LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape)aliasTarget.getGFramedShape();
		    // Text changes apply only when the layer alias's shape uses a LayerTagSymbol; other
		    // layer aliases are left unchanged.
		    if( shape.getSpeciesSymbol() instanceof LayerTagSymbol ){
			    if( action == REDO ){
			       sbmodel.changeTagText( aliasTarget, (String)p.newObject );
                } else if( action == UNDO ){
			       sbmodel.changeTagText( aliasTarget, (String)p.oldObject );
                }
            }
        }
			break;
		case 37: { // CHANGE_INFO_BOX
			SBEventProperty stateProperty = event.getSBEventProperty();
			InformationBox ib = null;
			// The new info box is attached for REDO and the old one for UNDO.
			if (action == REDO) {
				ib = (InformationBox)stateProperty.newInfoBox;
			} else if (action == UNDO) {
				ib = (InformationBox)stateProperty.oldInfoBox;					
			}
			if (event.getTarget() instanceof CompartmentAlias) {
				CompartmentAlias comaliasTarget = (CompartmentAlias)event.getTarget();
				comaliasTarget.setInfoBox(ib);
					
				// Closed and opened compartment aliases are updated through their own types after
				// getting the box.
				if (comaliasTarget instanceof ClosedCompartmentAlias) {
					((ClosedCompartmentAlias)comaliasTarget).update();
				} else if (comaliasTarget instanceof OpenedCompartmentAlias) {
					((OpenedCompartmentAlias)comaliasTarget).update();
				}
			} else if (event.getTarget() instanceof SpeciesAlias) {
				SpeciesAlias spaliasTarget = (SpeciesAlias)event.getTarget();
				spaliasTarget.setInfoBox(ib);
				spaliasTarget.update();
			}
		}
			break;
		// Codes not handled above change nothing, but the history references are still reset
		// below.
		default : {
		}
		}

		if ( histories != null) setHistoricalReferences(histories, CLEAR);

		isPerformingUndoOrRedo = false;
		// The changed flag follows whether an earlier event remains in the history.
		this.sbframe.setChanged( recordedEvents.hasPrevEvent() );
	}

	/**
	 * For each history that has an alias, sets that species or compartment alias's historical SBML
	 * object to the previous reference on UNDO, the next one on REDO, and null for any other
	 * action; other alias types are left alone.
	 */
	private void setHistoricalReferences(Vector histories, int action) {
		if (histories != null) {
			for (int i = 0; i < histories.size(); i++) {
				SBEventReferenceHistory history = (SBEventReferenceHistory) histories.get(i);
				GElement element = history.getAlias();
				if ( element != null ) {
					SBase ref = null;
					if ( action == UNDO ) {
						ref = history.getPrevReference();
						if(Preference.isDebug)System.out.println("setHistorical=prev:"+history.toString());
					} else if ( action == REDO ) {
						ref = history.getNextReference();
						if(Preference.isDebug)System.out.println("setHistorical=next:"+history.toString());
					}
					if ( element instanceof SpeciesAlias ) {
						((SpeciesAlias)element).setHistoricalSpecies((Species)ref);
					} else if ( element instanceof CompartmentAlias ) {
						((CompartmentAlias)element).setHistoricalCompartment((Compartment)ref);
					}
				}
			}
		}
	}

	/**
	 * UNDO処理を実行する。
	 */
	public void undo() {
		// Nothing to undo means no log line and no dialog updates.
		if ( recordedEvents.hasPrevEvent() == false ) return;
		this.addLog( "Undo" );
		// nestLevel counts open groups while walking backward: an END marker raises it and a BEGIN
		// marker lowers it, and the loop stops when it is back to zero. For BEGIN, a, b, END one
		// call replays b then a; a lone event leaves it at 0 and stops after one step.
		int nestLevel = 0;
		try{
			// Dialogs and the tree view are notified with code 10 and then 40 before any event is
			// replayed, and with code 30 in the finally block.
			sbmodel.updateAllDialogANDtreeview( 10 );
			sbmodel.updateAllDialogANDtreeview( 40 );
		do {
			SBEvent prev = recordedEvents.prevEvent();
			// A null event means the history has no earlier entry, which ends the walk even inside
			// an unfinished group.
			if ( prev == null )break;
			if ( prev.isBeginEventGroup() ) {
				nestLevel--;
            try{
            // A BEGIN marker tagged BuildingGateFromOneModification carries in oldObject the shape
            // to restore and at index 0 of target2 the connect policy; policy 1 also initialises
            // the line directions, and the union of the link bounds before and after is repainted.
            if( prev.getAction() != null && prev.getAction().equals("BuildingGateFromOneModification") ){  
			    GLink glink = (GLink)prev.getTarget();
			    Rectangle2D.Double recOld = null;
			    try{
			        recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
			    }catch( Exception ERRR ){
			        recOld = null;
			    }
			    SBEventProperty property = prev.getSBEventProperty();
			    GLinkedShape shp = (GLinkedShape)property.oldObject;
			    glink.setGLinkedShape(shp);
			    glink.update();
			    Vector target2 = (Vector)prev.getTarget2();
			    Integer iConnectPolicy = (Integer)target2.get( 0 );
			    GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner)shp;
			    cso.setConnectPolicy( iConnectPolicy );
			    if( iConnectPolicy.intValue() == 1 )((GLinkedCreaseLine)shp).initLinesDirection();			    				    
			    Rectangle2D.Double recNew = null;
			    try{
			        recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
			    }catch( Exception ERRR ){
			        recNew = null;
			    }
			    structure.callbyuserRepaint( GUtil.union(recOld, recNew) );
			}else if( prev.getAction() != null && prev.getAction().equals("ChangeReactionConnectionPolicy") ){
				Rectangle2D undoBounds = null;
			    GLink glink = (GLink)prev.getTarget();
			    Rectangle2D.Double recOld = null;
			    try{
			        recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome( ( (ReactionLink)glink ),false,false ).clone();
			    }catch( Exception ERRR ){
			    	try{
			            recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
			    	}catch( Exception ERRR1 ){
			            recOld = null;
			        }
			    }
			    SBEventProperty property = prev.getSBEventProperty();
			    GLinkedShape shp = (GLinkedShape)property.oldObject;
			    glink.setGLinkedShape(shp);
			    if( shp instanceof StateTransition ){
				   ( (StateTransition)shp ).resetPorcessNode( property.oldInt );
			    }else if( shp instanceof GLinkedLineComplex3 ){
				   ( (GLinkedLineComplex3)shp ).resetPorcessNode(shp,property.oldInt);
			    }
			    glink.update();
			    Rectangle2D recOther = null;
				if( glink instanceof ReactionLink ){
		           recOther = structure.autoAjustLinkLineConn( (ReactionLink)glink );
		           }//if
			    Rectangle2D.Double recNew = null;
			    try{
			        recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome( ( (ReactionLink)glink ),false ).clone();
			    }catch( Exception ERRR ){
			    	try{
			            recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
			    	}catch( Exception ERRR1 ){
			            recNew = null;
			        }
			    }
			    
			    undoBounds = GUtil.union(undoBounds, recOld);
			    undoBounds = GUtil.union(undoBounds, recNew);
			    undoBounds = GUtil.union(undoBounds, recOther);
			    
			    structure.callbyuserRepaint( undoBounds );
			}
            }catch( Exception sre ){}
			// The changed flag is refreshed when a group finishes, since markers don't pass
			// through perform().
			sbframe.setChanged( recordedEvents.hasPrevEvent() );
		} else if( prev.isEndEventGroup() ){
			nestLevel++;
		} else{
        	// Plain events are undone through perform(), which also refreshes the changed flag.
        	perform(prev, UNDO);
		}
		} while ( nestLevel > 0 );
	}catch( Exception e ){
	}finally{
		// Cleared here as well so that a replay step that threw doesn't leave recording blocked
		// for later edits.
		isPerformingUndoOrRedo = false;
		//アクション処理
		sbmodel.updateAllDialogANDtreeview( 30 );
	}
	}

	/**
	 * REDO処理を実行する。
	 */
	public void redo() {
		// Nothing to redo means no log line and no dialog updates.
		if ( recordedEvents.hasNextEvent() == false ) return;
		this.addLog( "Redo" );
		// Mirror of undo(): walking forward, a BEGIN marker raises nestLevel and its END lowers
		// it. The gate-building action runs at the BEGIN marker, before the events inside the
		// group, and the connection-policy action runs at the END marker, after them.
		int nestLevel = 0;
		try{
		sbmodel.updateAllDialogANDtreeview( 10 );
		sbmodel.updateAllDialogANDtreeview( 40 );
		do {
			SBEvent next = recordedEvents.nextEvent();
			if ( next == null ) break;
			if ( next.isBeginEventGroup() ) {
				nestLevel++;
        		try{
                    if( next.getAction() != null && next.getAction().equals("BuildingGateFromOneModification") ){           	
				    GLink glink = (GLink)next.getTarget();
				    Rectangle2D.Double recOld = null;
				    try{
				        recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
				    }catch( Exception ERRR ){
				        recOld = null;
				    }
				    SBEventProperty property = next.getSBEventProperty();
				    // REDO of the gate build installs the shape from newObject and repaints the
				    // union of the link bounds before and after.
				    GLinkedShape shp = (GLinkedShape)property.newObject;
				    glink.setGLinkedShape(shp);				    
				    glink.update();
				    Rectangle2D.Double recNew = null;
				    try{
				        recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
				    }catch( Exception ERRR ){
				        recNew = null;
				    }
				    
				    structure.callbyuserRepaint( GUtil.union(recOld, recNew) );
				    }
                }catch( Exception ERRRR ){}

			} else if( next.isEndEventGroup() ){
				nestLevel--;
        		try{
                    if( next.getAction() != null && next.getAction().equals("ChangeReactionConnectionPolicy") ){
					Rectangle2D undoBounds = null;
				    GLink glink = (GLink)next.getTarget();
				    Rectangle2D.Double recOld = null;
				    try{
				        recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome( ( (ReactionLink)glink ),false,false).clone();
				    }catch( Exception ERRR ){
				    	try{
				            recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
		    	        }catch( Exception ERRR1 ){
		           	        recOld = null;
		                }
				    }
				    SBEventProperty property = next.getSBEventProperty();
                    // The new shape and its process node index (newInt) are applied, with the same
                    // bounds fallbacks and combined repaint area as in undo().
                    GLinkedShape shp = (GLinkedShape)property.newObject;
				    glink.setGLinkedShape(shp);
				    if( shp instanceof StateTransition ){
					   ( (StateTransition)shp ).resetPorcessNode(property.newInt);
				    }else if( shp instanceof GLinkedLineComplex3 ){
					   ( (GLinkedLineComplex3)shp ).resetPorcessNode(shp,property.newInt);
				    }
				    glink.update();
				    Rectangle2D recOther = null;
				    if( glink instanceof ReactionLink ){
					   recOther = structure.autoAjustLinkLineConn( (ReactionLink)glink );
					   }//if
				    Rectangle2D.Double recNew = null;
				    try{
				          recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome( ( (ReactionLink)glink ),false ).clone();
				    }catch( Exception ERRR ){
				    	try{
				            recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
		    	        }catch( Exception ERRR1 ){
		           	        recNew = null;
		                }
				    }


				    undoBounds = GUtil.union(undoBounds, recOld);
				    undoBounds = GUtil.union(undoBounds, recNew);
				    undoBounds = GUtil.union(undoBounds, recOther);
				    
				    structure.callbyuserRepaint( undoBounds );
				    }
                  }catch( Exception ERRRRR ){} 
               } else {
        	             // Plain events are redone through perform().
        	             perform( next, REDO );
			              }
		} while ( nestLevel > 0 );
		}catch( Exception e ){
		}finally{
		// Cleared here as well so that a replay step that threw doesn't leave recording blocked.
		isPerformingUndoOrRedo = false;
		//アクション処理
		sbmodel.updateAllDialogANDtreeview( 30 );
		}
	}
	/**
	 * True when undo() has an earlier event to replay.
	 */
	public boolean isAbleToUndo() {
		return recordedEvents.hasPrevEvent();
	}
	/**
	 * True when redo() has a later event to replay.
	 */
	public boolean isAbleToRedo() {
		return recordedEvents.hasNextEvent();
	}
	/**
	 * Lets callers tell edits made by a replay apart from edits made by the user.
	 */
	public boolean isPerformingUndoOrRedo() {
		return isPerformingUndoOrRedo;
	}
	/**
	 * 操作種別の名前を返す。
	 * 
	 * @param operateType 操作種別のint値
	 * 
	 */
	public static String getOperationName(int operateType) {
		// 個別の文字列を保存する領域
		if (logger == null) {
			// The name table is built on the first call and shared by all recorders; it maps each
			// event code, plus -1 and -2 for the group markers, to its name.
			logger = new Hashtable();
			
			logger.put(new Integer(-1), 
					   "BEGIN_EVENT_GROUP");
			logger.put(new Integer(-2),   
			   		   "END_EVENT_GROUP");

			logger.put(new Integer(1), 
					   "ADD_ELEMENT");
			logger.put(new Integer(2), 
					   "ADD_ELEMENT_VECTOR");
			logger.put(new Integer(3), 
					   "PASTE_ELEMENT_VECTOR");
			logger.put(new Integer(4),    
					   "REMOVE_ELEMENT");
			logger.put(new Integer(5),    
					   "REMOVE_ELEMENT_VECTOR");
			logger.put(new Integer(6),    
					   "ADD_AND_REMOVE_ELEMENT_VECTOR");
			logger.put(new Integer(7),      
					   "MOVE_ELEMENT");
			logger.put(new Integer(8),      
					   "MOVE_ELEMENT_VECTOR");
			logger.put(new Integer(9),    
					   "RESIZE_ELEMENT");
			
			logger.put(new Integer(10), 
					   "CHANGE_SPECIESALIAS_ACTIVITY");
			logger.put(new Integer(11),    
					   "CHANGE_SPECIES_PROPERTY");
			logger.put(new Integer(12),    
					   "CHANGE_COMPARTMENTALIAS_TYPE");
			logger.put(new Integer(13),    
					   "CHANGE_COMPARTMENT_PROPERTY");
			logger.put(new Integer(14),    
					   "UPDATE_PROTEIN");
			logger.put(new Integer(15),    
					   "CHANGE_LINK_PROPERTY");
			logger.put(new Integer(16),    
					   "CHANGE_MODEL_INFO");
			logger.put(new Integer(17),
					   "CHANGE_SPECIES_PAINTING");
			logger.put(new Integer(18),
					   "CHANGE_SPECIES_PAINTING_VECTOR");
			logger.put(new Integer(19),
					   "CHANGE_COMPARTMENT_PAINTING");
			logger.put(new Integer(20),
					   "CHANGE_COMPARTMENT_PAINTING_VECTOR");
			logger.put(new Integer(21),              
					   "CHANGE_LINK_PAINTING");
			logger.put(new Integer(22),         
					   "BEGIN_REFORM_SQUARE_LINES");
			logger.put(new Integer(23),           
					   "END_REFORM_SQUARE_LINES");
			logger.put(new Integer(24),     
					   "CHANGE_SQUARE_LINES_DIRECTION");
			logger.put(new Integer(25),               
					   "CHANGE_COMPLEX_VIEW");
			logger.put(new Integer(26),			   
					   "UPDATE_GENE");
			logger.put(new Integer(27),			   
					   "UPDATE_RNA");
			logger.put(new Integer(28),    
					   "UPDATE_ANTISENSERNA");
			logger.put(new Integer(29),    
					   "AUTO_LAYOUT");
			
			logger.put(new Integer(30),    
					   "START_PLUGIN");
			
			logger.put(new Integer(32),    
					   "LAYER_ADD");
			logger.put(new Integer(33),    
					   "LAYER_REMOVE");
	
			logger.put(new Integer(31),
					   "CHANGE_LINK_PAINTING_VECTOR");
					
			logger.put(new Integer(34),
					   "CHANGE_ANGLEOBJECT_PROPERTY");
			
			logger.put(new Integer(35),
					   "CHANGE_PAINTING");
			
			logger.put(new Integer(36),
					   "CHANGE_TEXT");
			
			logger.put(new Integer(37),
					   "CHANGE_INFO_BOX");
		}
		
		// Codes not in the table get a fixed fallback name instead of null.
		Object object = logger.get( new Integer(operateType) );
		String oparationName = "UNKNOW OPERATION";
		if ( object != null ) {
			oparationName = String.valueOf( object );
		}
		return oparationName;
	}
	
	/**
	 * SBaseのgetIdメソッドをリフレクションで呼び出してIDを取得する。
	 * 取得できない場合は空文字を返す。
	 */
   private String getIdBySBase(SBase base) {
		// getMethod finds only public methods; when no getId exists, or the call fails, the empty
		// string is returned.
		String id = "";
		
		Method getId = null;
		//getIdメソッドの取得を試行
		try {
			getId 
				= base.getClass().getMethod("getId", null);
		} catch (NoSuchMethodException e) { // 失敗時
		}
		// メソッド未取得時は空文字のまま返す
		if ( getId == null ) return id;

		// メソッド取得済みなら目的のid文字列を取得する
		try {
			// Passing null as the argument array calls the method with no arguments.
			id = (String)getId.invoke(base, null);
		} catch (InvocationTargetException e) { // 失敗時
		} catch (IllegalAccessException e) { // 失敗時
		}
		
		return id;
	}
	/**
	 * Aliasが持つSBMLオブジェクト、なければイベント履歴からIDを取得する。
	 */
	private String getIdByHistory(Object alias, Vector sbEventHistorys) {
		// Tries getOriginalSpecies, then getOriginalCompartment, then getParentReaction on the
		// alias and uses the first that exists; when it returns an SBML object, that object's id
		// is used.
		String id = "";
		
		String method1 = "getOriginalSpecies";
		String method2 = "getOriginalCompartment";
		String method3 = "getParentReaction";
		
		Method m = null;
		//取得メソッドを取得する
		try {
			m 
				= alias.getClass().getMethod(method1, null);
		} catch (NoSuchMethodException e) { // 失敗時
		}
		if ( m == null ) {
			try {
				m 
					= alias.getClass().getMethod(method2, null);
			} catch (NoSuchMethodException e) { // 失敗時
			}
		}
		if ( m == null ) {
			try {
				m 
					= alias.getClass().getMethod(method3, null);
			} catch (NoSuchMethodException e) { // 失敗時
			}
		}
			
		//メソッドをとれなければ空文字のまま返す
		if ( m == null ) return id;
		
		// メソッド取得済みからSBaseオブジェクトを取得する
		Object sbmlObject = null;
		try {
			sbmlObject = m.invoke(alias, null);
		} catch (InvocationTargetException e) { // 失敗時
		} catch (IllegalAccessException e) { // 失敗時
		}

		// A result that isn't an SBase leaves the id empty.
		if ( sbmlObject != null ) {
			// SBMLオブジェクトがあればそこからID取得
			try {
				SBase s = (SBase)sbmlObject;
				id = getIdBySBase( s );
			} catch (ClassCastException e) { //
			}
		} else {
			// Without a live SBML object, the id comes from the first history entry for this alias
			// whose previous reference, or its next reference when the previous one is null, gives
			// a non-empty id.
			if ( sbEventHistorys == null ) return id;
			int size = sbEventHistorys.size();
			for ( int i = 0; i < size; i++ ) {
				SBEventReferenceHistory history
				     = (SBEventReferenceHistory)sbEventHistorys.elementAt( i );
				if ( alias.equals( history.getAlias() ) ) {
					SBase s = history.getPrevReference();
					if ( s == null ) {
						s = history.getNextReference();
					}
					if ( s != null) {
						// 履歴からID取得
						id = getIdBySBase(s);
						if ( id.equals("") == false ) return id;
					}
				}
			}
		}
		
		return id;
	}
    /**
     * Builds type:id; entries for the targets, recursing into nested Vectors and skipping any
     * entry already in the list or in typeId, which a recursive call receives as the list built so
     * far. A protein p1 and a reaction r1 give PROTEIN:p1;REACTION:r1;, and a target of an
     * unlisted kind is skipped.
     */
    private String getTargetsTypeAndId(String typeId, Vector targets, SBEvent event) {
		String typeIdList = "";
		int size = targets.size();
		for ( int i = 0; i < size; i++ ) {
			Object element = targets.elementAt( i );
			if ( element != null ) {
				if (element instanceof Vector) {
					typeIdList += getTargetsTypeAndId(typeIdList, (Vector)element, event);
				} else {
					String PROTEINTYPENAME = "PROTEIN";
					String GENETYPENAME = "GENE";
					String RNATYPENAME = "RNA";
					String ANTISENSERNATYPENAME = "ANTISENSERNA";
					String COMPLEXTYPENAME = "COMPLEX";
					String COMPARTMENTTYPENAME = "COMPARTMENT";
					String NAMEIMAGETYPENAME = "NAMEIMAGE";
					String REACTIONLINKTYPENAME = "REACTION";
					String LAYERTYPENAME = "LAYER";
					String TEXTTYPENAME  = "TEXT";
					String OVALTYPENAME  = "OVAL";
					String SQUARETYPENAME = "SQUARE";
					String LINETYPENAME = "LINE";
					String ARROWTYPENAME = "ARROW";
					String TAGTYPENAME = "TAG";
					
					String type = "";
					String id = "";
					// A CreasePoint is first mapped to the link that owns it: through its complex3
					// owner directly, or by scanning the structure's links for one whose shape is
					// the crease line or, for a complex3 crease line, one of the complex3 lines.
					// With any other owner it is logged as CreasePoint with NO_ID.
					if ( element instanceof CreasePoint ) {
						CreasePoint p = (CreasePoint)element;
						if ( p.getOwner() != null && p.getOwner() instanceof LinkedLineComplex3 ) {
							LinkedLineComplex3 l = (LinkedLineComplex3)p.getOwner();
							element = l.getReactionLink( structure );
						} else if ( p.getOwner() != null && p.getOwner() instanceof GLinkedLine ) {
							GLinkedLine l = (GLinkedLine)p.getOwner();
							Vector links = structure.getLinks();
							int count = links.size();
							for ( int k=0; k < count; k++ ) {
								try {
									GLink link = (GLink)links.elementAt( k );
									if ( l.equals( link.getGLinkedShape() ) ) {
										element = link;
										break;
									} else if ( l instanceof LinkedCreaseLineForComplex3 && link.getGLinkedShape() instanceof GLinkedLineComplex3 ){
										GLinkedLineComplex3 complex3 = (GLinkedLineComplex3)link.getGLinkedShape();
										boolean found = false;
										for ( int j=0; j < complex3.getLines().length; j++ ) {
											if ( complex3.getLines()[j].equals( l ) ) {
												element = link;
												found = true;
												break;
                                            }
                                        }
										if ( found ) break;
                                    }
                                } catch ( Exception e ) {}
                            }
                        } else {
							// このタイプはLinkの線の座標を表す
							type = "CreasePoint";
							id = "NO_ID";
						}
                    }
					// A link handle wrapper is logged as the link it points at.
					if ( element instanceof GLinkHandlePointForUndo ) {
						element = ((GLinkHandlePointForUndo)element).getTargetGLink();
                    }

					// SBML extension objects are logged by their own ids.
					if ( element instanceof Protein ) {
						type = PROTEINTYPENAME;
						Protein p = (Protein)element;
						id = p.getId() ;
					} else if ( element instanceof Gene ) {
						type = GENETYPENAME;
						Gene g = (Gene)element;
						id =  g.getId() ;
					} else if ( element instanceof RNA ) {
						type = RNATYPENAME;
						RNA r = (RNA)element;
						id = r.getId() ;
					} else if ( element instanceof AntiSenseRNA ) {
						type = ANTISENSERNATYPENAME;
						AntiSenseRNA a = (AntiSenseRNA)element;
						id = a.getId() ; 
					}  else if ( element instanceof ElementSpeciesAlias ) {
						try {
							ElementSpeciesAlias alias = (ElementSpeciesAlias)element;
							MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
							MonoSpeciesProperty property = (MonoSpeciesProperty)shape.getProperty();
							String aliasType = property.getType();
							if ( aliasType.equals("PROTEIN") ) {
								type = PROTEINTYPENAME;
							} else if ( aliasType.equals("GENE") ) {
								type = GENETYPENAME;
							} else if ( aliasType.equals("RNA") ) {
								type = RNATYPENAME;
							} else if ( aliasType.equals("ANTISENSE_RNA") ) {
								type = ANTISENSERNATYPENAME;
							} else {
								type = aliasType;
							}
							id = getIdByHistory( element, event.getReferenceHistories());
						} catch (ClassCastException e) { // 失敗時
							continue;
						}
					} else if ( element instanceof ComplexSpeciesAlias ) {
						// Complexes, compartments and reactions take their id from their SBML
						// object or, failing that, from the event's reference histories.
						type = COMPLEXTYPENAME;
						id = getIdByHistory( element, event.getReferenceHistories());
					} else if ( element instanceof CompartmentAlias ) {
						type = COMPARTMENTTYPENAME;
						id = getIdByHistory( element, event.getReferenceHistories());
					} else if ( element instanceof NameImage ) {
						// A name image is logged by its string.
						type = NAMEIMAGETYPENAME;
						id = ((NameImage)element).getString();
					} else if ( element instanceof ReactionLink ) {
						type = REACTIONLINKTYPENAME;
						id = getIdByHistory( element, event.getReferenceHistories());
                    } else if( element instanceof LayerManager ){
                        // A layer is logged by its numeric id.
                        type = LAYERTYPENAME;
                        id = String.valueOf( ( (LayerManager)element ).getId() );
                    } else if( element instanceof LayerSpeciesAlias ){
					    // A layer alias is logged as TEXT with NO_ID unless its symbol is a tag,
					    // which logs TAG with the text followed by the tag direction in
					    // parentheses.
					    type = TEXTTYPENAME;
                        id = "NO_ID";
                        LayerSpeciesSymbol symbol = null;
                        try{
                            LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape)((LayerSpeciesAlias)element).getGFramedShape();
                    	    symbol = shape.getSpeciesSymbol();
                        }catch( Exception e ){
                            symbol = null;
                        }
                	    if( symbol instanceof LayerTagSymbol ){
                    	    String direct = ((LayerTagSymbol)symbol).getTagDirect();
                    	    type = TAGTYPENAME;
                    	    id = ((LayerSpeciesAlias)element).getText() + "(" + direct + ")";
                        }
                    } else if( element instanceof LayerClosedCompartmentAlias ){
                        // Layer compartments are logged only for oval and square symbols, and
                        // layer links only for line and arrow symbols; any other symbol is
                        // skipped.
                        LayerClosedCompartmentAlias layerCompartment = (LayerClosedCompartmentAlias)element;
                        SBSymbol symbol = layerCompartment.getSymbol();
                        if( symbol instanceof LayerOvalSymbol ){
						    type = OVALTYPENAME;
                        }else if( symbol instanceof LayerSquareSymbol ){
						    type = SQUARETYPENAME;
                        }else{
                            continue;
                        }
                        id = "NO_ID";
                    } else if( element instanceof LayerReactionLink ){
                        LayerReactionLink link = (LayerReactionLink)element;
                        SBSymbol symbol = link.getSymbol();
                        if( symbol instanceof LayerFreeLineArrowSymbol ){
						    type = ARROWTYPENAME;
                        }else if( symbol instanceof LayerFreeLineSymbol ){
						    type = LINETYPENAME;
                        }else{
                            continue;
                        }
                        id = "NO_ID";
                    } else if( element instanceof GCreasePointForUndo ){
                        // このタイプはLinkの座標を表す
						type = "CreasePoint";
						id = "NO_ID";
                    } else {
                    	continue;
                    }
					// Each entry is the type, a colon, the id and a semicolon, and is added only
					// when not already present in either list.
					String newTypeId = new StringBuilder().append(type).append(":").append(id).append(";").toString();
					if ( ( typeIdList.indexOf(newTypeId) < 0 ) && ( typeId.indexOf(newTypeId) < 0 ) ) {
						typeIdList += newTypeId;
					}
				}
			}
		}
		
		return typeIdList;
	}
	
	/**
	 * イベントを元にログを作成する。
	 * 
	 * @param event
	 */
	private void addLog(SBEvent event) {
		// The log line is the operation name, a tab, then OBJECTLIST=[...] holding the type:id
		// entries of target, target2 and target3, for example ADD_ELEMENT, a tab,
		// OBJECTLIST=[COMPARTMENT:c1;REACTION:r1].
		String data = getOperationName( event.getCode() );

		Vector targets = new Vector();
		targets.add( event.getTarget() );
		targets.add( event.getTarget2() );
		targets.add( event.getTarget3() );
		String typeAndName
		   = new StringBuilder().append("OBJECTLIST=[").toString();
		String typeIdList = getTargetsTypeAndId( "", targets, event );
		
		// Drops the final semicolon; an empty list stays empty and gives OBJECTLIST=[].
		if ( typeIdList.length() > 0 )  {
		   typeIdList = typeIdList.substring( 0, typeIdList.length() - 1 );
        }
		typeAndName += typeIdList;
		typeAndName = new StringBuilder().append(typeAndName).append("]").toString();

		data = new StringBuilder().append(data).append("\t").append(typeAndName).toString();
		addLog( data );
	}
	

	/**
	 * ログFileに一行追記する。
	 * 
	 * @param log 追加する文字列
	 * 
	 */
	public static synchronized void addLog(String log) {	
		// append is false only on the first write of the run, while LogFile is still unset, so a
		// file left from an earlier run is overwritten once and then appended to.
		try {
			boolean append = false;
			if (LogFile != null) 
				append = true;
			
			// File存在チェック
			resetLogFile();
			
			// Each call opens the file, writes one line of timestamp, tab and text, and closes it
			// again; an IOException is dropped so a failed write doesn't interrupt the caller.
			synchronized (LogFile) {
				
				Date today = new Date();
				DateFormat format 
					= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				
				// 書き込み
				String data = new StringBuilder().append( format.format(today) ).append( "\t" ).append( log ).append("\n" ).toString();
				
				FileWriter fileWriter = new FileWriter(LogFile, append); 
				BufferedWriter bufferWriter = new BufferedWriter( fileWriter );
				bufferWriter.write( data );
				bufferWriter.flush();
				
				fileWriter.close();
				bufferWriter.close();
				
				fileWriter = null;
				bufferWriter = null;
			
			}
		} catch (IOException e) {
		}
	}
	
	
	/**
	 * ログFileが未設定なら作業ディレクトリ上に設定する。
	 */
	private static synchronized void resetLogFile() {
		// Resolved once per run from the user.dir system property, the JVM's working directory,
		// joined to the file name with the platform file separator.
		if ( LogFile == null ) {		
			String pathName = System.getProperty("user.dir");
			String fileName 
				= new StringBuilder().append(pathName).append(System.getProperty("file.separator")).append(CELL_DESIGNER_LOGFILENAME).toString();
			LogFile = new File( fileName );
		}
	}

}

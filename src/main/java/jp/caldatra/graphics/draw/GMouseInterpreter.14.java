package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SelectResidueModificationDialog;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class GMouseInterpreter {
	private GStructure structure = null;
	private GElementFactory factory = null;
	private boolean isGridSnapON = false;
	public static int macroCreatedObjCounter = 0;
	
	
	/**
	 *    Adds a modification residue to the protein under the mouse,
	 *    or changes the state of the residue under the mouse.
	 */
	public class GMacroCreater10 {
	  String strNamePrefix = "s";
		final int maxDif = 3;
		MainWindow mWin = MainWindow.getLastInstance();
		
		private GLinkPositionInfo selectedLpi = null;
		private ModificationShape onMouseShape = null;
		private ModificationShape selectedShape = null;
		private GLinkTarget onMouseTarget = null;
		private GLinkTarget selectedAsTarget = null;
		private GLinkPositionInfo onMouseTargetLinkPosition=null;

		/**
		 * Highlights and anchors are removed before the references are cleared. Otherwise the
		 * shapes could stay highlighted with nothing pointing at them.
		 */
		private void reset() {
			if(onMouseShape!=null) {
				structure.highlightModification( onMouseShape, false, true );
			}
			onMouseShape = null;
			selectedShape = null;
			if(onMouseTarget!=null) {
				structure.hideLinkAnchors(onMouseTarget);
			}
			onMouseTarget = null;
			onMouseTargetLinkPosition = null;
			selectedAsTarget = null;
			if(structure!=null) {
			  structure.releaseHighlight();
			}
		}
		/**
		 * Hover, press and release all go through here. Only a GLinkTarget SpeciesAlias of type
		 * PROTEIN or GENERIC can become active. A failed cast or any other exception clears the
		 * residue, target and position.
		 */
		private void interpret(double pointX, double pointY, int id) {
			boolean active = false;
			GLinkPositionInfo lpiOld = null;
			
			GElement geOld = structure.getElement(pointX, pointY);

			GElement geNew = null;
			
			ModificationShape mShape=null;
			MonoSpeciesShape monoshapeOld = null;
			MonoSpeciesProperty propertyOld = null;
			MonoSpeciesShape monoshapeNew = null;
			MonoSpeciesProperty propertyNew = null;
			if(geOld!=null) {
				try {
					lpiOld = ((GLinkTarget)geOld).getPointedLinkPosition(pointX, pointY);
					
					monoshapeOld = (MonoSpeciesShape)((SpeciesAlias)geOld).getGFramedShape();
					propertyOld = (MonoSpeciesProperty)monoshapeOld.getProperty();
					if(propertyOld.getType().equals("PROTEIN") || propertyOld.getType().equals("GENERIC")) {
						mShape = monoshapeOld.getSelectedModificationResidueShape();
						lpiOld.setElement(geOld);
						// Edits go into propertyNew, taken from copies of the element and its
						// shape. propertyOld is passed on as the before-state, and geOld is the
						// alias that is changed.
						geNew = geOld.createCopy();
						monoshapeNew = (MonoSpeciesShape)((SpeciesAlias)geNew).getGFramedShape().createCopy();
						propertyNew = (MonoSpeciesProperty)monoshapeNew.getProperty().deepClone();
						
						if(mShape == null) {
							active = lpiOld.hasActive();
						} else {
							SelectResidueModificationDialog residueModificationDialog = mWin.getSelectResidueModificationDialog();
							String state = residueModificationDialog.getSelectedModification();
							// Pointing at a residue whose state already equals the dialog's
							// selection counts as pointing at no residue. Whether the gesture is
							// active then depends only on the link position.
							if (state.equals(mShape.getModification().getState())) {
								mShape = null;
								active = lpiOld.hasActive();
							} else {
								active = true;
							}
						}
						if(active && mShape==null) {
							// a position too close to the center of an existing residue cannot take a new one
							 
							Point2D.Double co = monoshapeOld.getCoordinatesOfLinkPosition(lpiOld);
							Vector mShapes = monoshapeOld.getMShapes();
							if(mShapes!=null) {
								for(int i=0; i<mShapes.size();i++ ) {
									ModificationShape ms = (ModificationShape) mShapes.get(i);
									if(ms.getModificationResidue() != null) {
										if(ms.inShape(co.getX(),co.getY())) {
											double cx=ms.getCircleBounds().getCenterX();
											double cy=ms.getCircleBounds().getCenterY();
											double difx = Math.abs(co.getX()-cx);
											double dify = Math.abs(co.getY()-cy);
											// A point within maxDif (3) of a residue's circle
											// centre on both axes gets position -1, so the release
											// check below refuses it. With centre (100, 50), point
											// (102, 53) is refused, but (104, 50) is accepted
											// because its x distance is 4.
											if(!(difx > maxDif) && !(dify > maxDif)) {
												lpiOld.setPosition(-1);
												
												break;
											}
										}
									}
								}
							}
						}
					} else {
						mShape = null;
						geOld = null;
						lpiOld = null;
						
					}
				} catch(Exception e) {
					mShape = null;
					geOld = null;
					lpiOld = null;
				}
			}
			
			
			if(active) {

				// change the onMouseTarget and setup LinkPosition information
				if(onMouseTarget != geOld) {
					if(onMouseTarget!=null) {
						structure.hideLinkAnchors(onMouseTarget);
					}
					if(onMouseShape!=null) {
						structure.highlightModification( onMouseShape, false, true );
					}
					onMouseShape = mShape;
					onMouseTarget = (GLinkTarget)geOld;
					onMouseTargetLinkPosition = lpiOld;
				} else {
					if(onMouseShape != mShape) {
						if(onMouseShape!=null) {
							structure.highlightModification( onMouseShape, false, true );
						}
						onMouseShape = mShape;
					}
					if(!onMouseTargetLinkPosition.equals(lpiOld)) {
						onMouseTargetLinkPosition = lpiOld;
					} 
				}
				
				if(onMouseShape != null) {
					structure.highlightModification( onMouseShape, true, true );
					structure.hideLinkAnchors(onMouseTarget);

				} else {
					structure.showLinkAnchors(onMouseTarget, lpiOld, false);
				}
				
				
				// The press only records the target, residue and position. Nothing in the model
				// changes until the matching release.
				if(id==MouseEvent.MOUSE_PRESSED) {
						selectedShape = mShape;
						if(selectedShape == null) {
						    structure.highlightAsTarget((GElement)geOld);
						}
						selectedAsTarget = (GLinkTarget)geOld;
						selectedLpi = lpiOld;
				} else if(id==MouseEvent.MOUSE_RELEASED) {
						boolean isSameResidue=false;
						try {
							
							// Both null (a new position) or the same residue object counts as the
							// same residue. A press on a residue followed by a release off it, or
							// the reverse, does not.
							if(selectedShape==null && mShape==null) {
								isSameResidue = true;
							} else if(selectedShape!=null && mShape!=null) {
								if(selectedShape == mShape) {
									isSameResidue = true;
								} 
							} else {
								isSameResidue = false;
							}
							
						} catch(Exception myErr) {
							isSameResidue = false;
						}
						
						
						
						// A release only commits when it lands on the same target, the same link
						// position index and the same residue (or on no residue) as the press,
						// with a position of 0 or more. Any other release cancels the selection.
						if(lpiOld.getPosition()>=0 && selectedAsTarget == geOld && isSameResidue && selectedLpi.getPosition() == lpiOld.getPosition()) {
							try {
								SBModel sbModel = mWin.getCurrentModel().getSBModel();
								SelectResidueModificationDialog residueModificationDialog = mWin.getSelectResidueModificationDialog();
								int iChgFlg=3;
								// All model changes for this gesture are made between
								// eventGroupBegan and eventGroupEnded.
								sbModel.eventGroupBegan(null);
								if(mShape != null && selectedShape == mShape) {
									
									String residue = mShape.getModificationResidue().getId();
									
									String state = residueModificationDialog.getSelectedModification();
									
									Modification modification = propertyNew.findModification(residue);
									if (modification != null) {
										modification.setState(state);
									} else {
										propertyNew.getModifications().add(new Modification(residue, state));
									}

									
									Vector  aliases = propertyOld.getProtein().getReferences();
									// The flag is 2 when the protein has more than one reference,
									// otherwise 3.
									if(aliases.size()>1) {
										iChgFlg=2;
									} else {
										iChgFlg=3;
									}
									sbModel.changeSpeciesProperty((SpeciesAlias)geOld, propertyNew, iChgFlg);
								} else {
									structure.showLinkAnchors(selectedAsTarget, lpiOld, true);					
									
									ModificationResidue mResidue = new ModificationResidue();
									
									Vector		vOldListOfModificationResidues = propertyNew.getProtein().getListOfModificationResidues();
									
									String		sTmpId = ""; 
									boolean		bFound = false;
									try {
										int			iLoopA = 1;
										// Picks the lowest free id of the form "rsN", starting at
										// 1. With rs1 and rs3 present, the result is rs2. Any
										// exception while scanning falls back to "rs999".
										while( true ) {
											sTmpId = new StringBuilder("rs").append(iLoopA).toString();
											bFound = false;
											for(int i=0; i<vOldListOfModificationResidues.size(); i++ ) {
												if( ( (ModificationResidue)vOldListOfModificationResidues.get(i) ).getId().equals(sTmpId) ) {
													bFound = true;
													break;			// ループ抜ける
												}
											}
											if( bFound == false ) {
												break;				// while ループ抜ける
											}
											iLoopA++;
										}
									} catch(Exception e) {
										sTmpId = "rs999";
									}
									
									mResidue.setId( sTmpId );
									mResidue.setSide("none");
									mResidue.setAngle(getAngleFromPosition(lpiOld));
									propertyNew.getProtein().getListOfModificationResidues().add(mResidue);
									// The new residue is registered on the protein before a
									// modification is attached to its id below.
									sbModel.proteinUpdated(propertyOld.getProtein(), propertyNew.getProtein());
									String state = residueModificationDialog.getSelectedModification();
									// 'empty' means no modification
									if (!state.equals("empty")) {
										// we have modification
										String residue = mResidue.getId();
										
										Species species = ((SpeciesAlias)geOld).getOriginalSpecies();
										// Counts the aliases in the structure that share this
										// species. More than one switches the change flag from 3
										// to 2.
										int speciesAliasRefCount = 0;
										Vector atoms = structure.getAtoms();
										for (int i = 0; i < atoms.size(); i++) {
											if (atoms.get(i) instanceof ElementSpeciesAlias) {
												ElementSpeciesAlias esa = (ElementSpeciesAlias) atoms.get(i);
												String esaId = esa.getOriginalSpecies().getId();
												if (esaId.equals(species.getId()))
													speciesAliasRefCount++;
											}
										}
										if(speciesAliasRefCount > 1) {
											iChgFlg=2;
										}
										Modification modification = propertyNew.findModification(residue);
										if (modification != null) {
											modification.setState(state);
										} else {
											propertyNew.getModifications().add(new Modification(residue, state));
										}
										sbModel.changeSpeciesProperty((SpeciesAlias)geOld, propertyNew, iChgFlg);
									}
								}
								sbModel.eventGroupEnded(null);
								
								// Failures while repainting are ignored, since the model change
								// has already been made.
								if(  mWin.getCurrentModel().getSBModel().getGStructure() != null) {
									try {
										mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); 
											
										mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
											
									} catch(Exception e) {
									}
								}

								// After a commit, the hover highlight, anchors and selection are
								// cleared so the next move starts fresh.
								reset();
							} catch (Exception e) {
								// Any failure while committing drops the hover and selection state
								// through reset().
								interrupt();
								return;
							}
							

						} else {
							cancelSelectedTarget();
						}
					
				}
			} else {
				if(onMouseTarget!=null) {
					structure.hideLinkAnchors(onMouseTarget);
					onMouseTarget = null;
				}
				if(onMouseShape != null) {
					structure.highlightModification( onMouseShape, false, true );
					onMouseShape = null;
				}
				
				if(id==MouseEvent.MOUSE_RELEASED) {
					cancelSelectedTarget();
				}
			}
		}
		/**
		 * Clears only the press-time selection. The hover state is left as it is.
		 */
		private void cancelSelectedTarget() {
			if(selectedAsTarget!=null) {
				structure.highlightAsTarget((GElement)selectedAsTarget,false);
			}
			if(selectedShape != null) {
				structure.highlightModification( selectedShape, false, true );
				selectedShape = null;
			}
			selectedShape = null;
			selectedAsTarget = null;
			selectedLpi = null;
		}
		public void interrupt() {
			reset();
		}
	}
	
	private class GMacroCreater11 {
		/** Width of the MacroObject */
		double dMacroWidth = 300.0;
		/** Height of the MacroObject */
		double dMacroHeight = 40.0;
		/** Name prefix of the MacroObject */
		String strNamePrefix = "s";
		private GFramed creatingGFramed;
		private GMouseInterpreter interpreter;
		private double x;
		private double y;
		public GMacroCreater11(GMouseInterpreter interpreter) {
			this.interpreter = interpreter;
		}
		
		
		/**
		 * On press, creates two proteins that share one Protein, linked by a STATE_TRANSITION,
		 * with the second placed 160 to the right of the first.
		 */
		private void interpret(double pointX, double pointY, int eventId) {
			if (isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}
			
			Rectangle2D editSize = interpreter.getEditSize();
			
			// The snapped point is passed together with the macro's 300 x 40 footprint.
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
			
			// position data
			
			double dPOTEIN01TargetPoint_x 	= creatingPos.getX();
			double dPOTEIN01TargetPoint_y	= creatingPos.getY();
			double dPOTEIN02TargetPoint_x	= creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y	= creatingPos.getY();
			
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc		= new GLinkPositionInfo( 4, 0.0 );
			GLinkPositionInfo glpiSTATE_TRANSITIONdest		= new GLinkPositionInfo( 12, 0.0 );


			if (eventId == MouseEvent.MOUSE_PRESSED) {
				creatingGFramed = null;
			  MainWindow mWin = MainWindow.getLastInstance();
			  macroCreatedObjCounter = iniMacroCreatedObjCounter();
			  String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
			  // The counter is static and shared, and it is advanced until the generated name does
			  // not match an existing protein.
			  String strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
			  while( chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) ) {
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
			  }
			  
			  String creatingType = "GENERIC";
			  Protein	creatingProtein01		= new Protein();
			  creatingProtein01.setName(strNamecreatingSpecies01);
			  creatingProtein01.setType(creatingType);
			  creatingProtein01.setId(strIDcreatingProtein01);
			  
			  GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
			  creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
			  SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			  creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
			  MonoSpeciesShape mono01 =  (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
			  MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty(); 
			  // Both frames are created as GENERIC, but both properties are set to type PROTEIN
			  // and refer to the same Protein object.
			  property01.setProtein(creatingProtein01);
			  property01.setType("PROTEIN");
			  
			  creatingType = "GENERIC";
			  GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
			  creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
			  SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			  creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
			  MonoSpeciesShape mono02 =  (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
			  MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty(); 
			  property02.setProtein(creatingProtein01);
			  property02.setType("PROTEIN");
			  MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
			  monoshape.resetShape();
			  monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
			  monoshape.resetShape();
			  
			  // The connect policy and crease point number are static defaults. They are set to 0
			  // only while the reaction link is built and added, then restored so later lines keep
			  // the user's defaults.
			  int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
			  GLinkedLine.setDefaultConnectPolicy( 0 );
			  int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
			  GLinkedLine.setDefaultCreasePointNumber( 0 );
			  Reaction creatingReaction = new Reaction();
			  ReactionLink rlSTATE_TRANSITION	= (ReactionLink)factory.createObject("STATE_TRANSITION");
			  rlSTATE_TRANSITION.setParentReaction(creatingReaction);
			  rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
			  rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );
			  
			  Vector vGFrameSet = new Vector();
			  vGFrameSet.add(creatingGFramed01);
			  vGFrameSet.add(creatingGFramed02);
			  vGFrameSet.add(rlSTATE_TRANSITION);
			  // Both species and the reaction link are added to the structure in a single call.
			  mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );
			  GLinkedLine.setDefaultConnectPolicy( iPolicyBak);
			  GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak);
				
			  setMacroElementContainer((GElement)creatingGFramed01);
			  setMacroElementContainer((GElement)creatingGFramed02);
			  
			  
			  // set compartment
			  Vector currentInners = new Vector();
			  currentInners.add(creatingGFramed01);
			  currentInners.add(creatingGFramed02);
			  // Compartments are reassigned only after the elements are in the structure.
			  mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

			  // all panel reupdate
			  mWin.getCurrentModel().getSBModel().allPanelUpdate();
				
			  if( mWin.getCurrentModel().getSBModel().getGStructure() != null) {
				try {
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); 
						
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				} catch(Exception e) {
					// nothing to do
				}
			  }
			  				
			} else if (eventId == MouseEvent.MOUSE_RELEASED && creatingGFramed != null) {
			  structure.setTemporalGElement(null);
				creatingGFramed = null;
			}
		}
		
		public void interrupt() {
			if (creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}
	}

}

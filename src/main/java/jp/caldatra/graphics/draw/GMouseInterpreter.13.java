package jp.caldatra.graphics.draw;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import org.sbml.libsbml.Reaction;

public class GMouseInterpreter{
	private GStructure structure=null;
	private GElementFactory factory=null;
	private boolean isGridSnapON=false;
	static public int macroCreatedObjCounter = 0;
	/**
	 * Records a chosen target together with the click point and link position, so the link can be
	 * attached later where the user released.
	 */
	private class TargetInfo{
		private GLinkTarget target;
		private double x,y;
		private GLinkPositionInfo lpi;
		public GLinkPositionInfo getLpi(){return lpi;}
		public GLinkTarget getTarget(){return target;}
		public double getX(){return x;}
		public double getY(){return y;}
		public TargetInfo(GLinkTarget target,double x,double y,GLinkPositionInfo lpi){
			this.target=target;
			this.x=x;this.y=y;
			this.lpi=lpi;
		}
	}
	/**
	 * Builds one new protein species above or below a chosen reaction and joins it to that
	 * reaction with an INHIBITION link. The link is made on the first event and kept across events
	 * until the macro completes or is interrupted.
	 */
	public class GMacroCreater08{
		private String sMacro08Type = "INHIBITION";
		private int iMacro08LinktargetSize = 1;
	    String strNamePrefix = "s";
		private GLink creatingMacro08GLink;
		private Vector skips = new Vector();
		private GLinkTarget onMouseTarget=null,selectedAsTarget=null;
		private GLinkPositionInfo onMouseTargetLinkPosition=null;
		private Vector connectingTargets=new Vector();
		private Vector connectingTargetsInfo=new Vector();
		double dMacroWidth =80;
		double dMacroHeight=70;
		private boolean bisUP=true;
		/**
		 * Anchors are hidden while the target lists still hold the elements, and only then are the
		 * lists cleared.
		 */
		private void reset(){
			skips.clear();
			if(onMouseTarget!=null)structure.hideLinkAnchors(onMouseTarget);
			if(connectingTargets!= null){
				for(int i=0;i<connectingTargets.size();i++)
				{
					GLinkTarget t=(GLinkTarget)connectingTargets.elementAt(i);
					structure.hideLinkAnchors(t);
				}
				connectingTargets.clear();
			}
			connectingTargetsInfo.clear();
			onMouseTarget=null;onMouseTargetLinkPosition=null;
			selectedAsTarget=null;
			if(structure!=null) structure.releaseHighlight();
		}
		private void interpret(double pointX,double pointY,int id){
			GLinkPositionInfo glpiCATALYSISsrcU = new GLinkPositionInfo(8,0.0);
			GLinkPositionInfo glpiCATALYSISsrcD = new GLinkPositionInfo(0,0.0);

			if(creatingMacro08GLink == null){
				structure.deselectAll();
				creatingMacro08GLink=(GLink)factory.createObject(sMacro08Type);
				// If the factory cannot create the link type, the event is ignored and the state
				// is left untouched.
				if(creatingMacro08GLink == null) return;
				reset();
			}

			boolean active=false;
			// Already connected targets are passed as skips so they cannot be picked again.
			GLinkPositionInfo lpi=structure.getPointedLinkableElement(pointX,pointY,skips,creatingMacro08GLink,iMacro08LinktargetSize);
			GElement gelement=null;
			if(lpi != null){
				gelement = lpi.getElement();
				if(gelement instanceof ReactionLink){
					if(((ReactionLink)gelement).isBaseLink()){
						GLinkedShape glinkedshape =((GLink)gelement).getGLinkedShape();
						if(glinkedshape instanceof GLinkedLineComplex3){
							// Only positions 2 to 7 are accepted on these shapes; any other
							// position is moved to 2 rather than rejected.
							if(lpi.getPosition()>=2&&lpi.getPosition()<=7){
								active=lpi.hasActive();
							}else{ // not 2 <= x <= 7
								lpi.setPosition(2); // fall back to position 2
								active = lpi.hasActive();
							}
						}else if(glinkedshape instanceof GLogicGate){
							// Logic gates, other shapes, non-base links and non-reaction elements
							// leave active false, so the hover and click handling below ignores
							// them.
							gelement=null;
						}else if(glinkedshape instanceof StateTransition){
							if(lpi.getPosition()>=2&&lpi.getPosition()<=7){
								active=lpi.hasActive();
							}else{ // not 2 <= x <= 7
								lpi.setPosition(2); // fall back to position 2
								active = lpi.hasActive();
							}
						}else {
							gelement=null;
						}
					}
				}else{
					gelement=null;
				}
			}

			if(active){
				// Anchors are shown on the hovered target unless it is already connecting, because
				// connecting targets keep their selected-mode anchors.
				if(onMouseTarget!=gelement){
					if(onMouseTarget!=null&&!connectingTargets.contains(onMouseTarget)){
						structure.hideLinkAnchors(onMouseTarget);
					}
					onMouseTarget=(GLinkTarget)gelement;
					onMouseTargetLinkPosition=lpi;
					if(!connectingTargets.contains(onMouseTarget)){
						structure.showLinkAnchors(onMouseTarget,lpi,false);
					}
				}else if(!onMouseTargetLinkPosition.equals(lpi)){
					onMouseTargetLinkPosition=lpi;
					if(!connectingTargets.contains(onMouseTarget)){
						structure.showLinkAnchors(onMouseTarget,lpi,false);
					}
				}

				if(id==MouseEvent.MOUSE_PRESSED){
					structure.highlightAsTarget(gelement);
					selectedAsTarget=(GLinkTarget)gelement;
				}else if(id==MouseEvent.MOUSE_RELEASED){
					// A target is committed only when the press and the release land on the same
					// element; otherwise the pending highlight is dropped at 252.
					if(selectedAsTarget==gelement){//next target
						connectingTargetsInfo.add(new TargetInfo(selectedAsTarget,pointX,pointY,lpi));
						skips.add(selectedAsTarget);
						connectingTargets.add(selectedAsTarget);
						structure.showLinkAnchors(selectedAsTarget,lpi,true);
						selectedAsTarget=null;

						// The link shape is set up from the global defaults forced to 0, which
						// gives policy 0 and 0 + 1 = 1 crease line (a straight line). The finally
						// block at 248 restores the globals on the success return at 243 and after
						// any exception.
						int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
						GLinkedLine.setDefaultConnectPolicy(0);
						int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
						GLinkedLine.setDefaultCreasePointNumber(0);
						int policy=GLinkedLine.getDefaultConnectPolicy();
						Object shape= creatingMacro08GLink.getGLinkedShape();
						((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);
						int n=GLinkedLine.getDefaultCreasePointNumber()+1;
						((GLinkedCreaseLine)shape).resetCreaseLineNumber(n);
						
						try{
							double x = ((GLink) gelement).getCoordinatesOfLinkPosition(lpi).x;
							double y = ((GLink) gelement).getCoordinatesOfLinkPosition(lpi).y;
							
			                Rectangle2D editSize = getEditSize(); 
			                Point2D creatingPos;
			                // place the species above the link if there is room, otherwise below it
			                if(y>=dMacroHeight) {
			                	bisUP=true;
				                creatingPos = adjustmentMacroPosition(editSize,x-dMacroWidth/2,y-dMacroHeight, dMacroWidth, dMacroHeight);
			                }else{
			                	bisUP=false;
				                creatingPos = adjustmentMacroPosition(editSize,x-dMacroWidth/2,y, dMacroWidth, dMacroHeight);
			                }
			                x=creatingPos.getX();
			                y=creatingPos.getY();
			                
							double dPOTEIN01TargetPoint_x = 0;
							double dPOTEIN01TargetPoint_y = 0;
				            if(bisUP){
								dPOTEIN01TargetPoint_x = x;
				                dPOTEIN01TargetPoint_y = y; 
				            }else{
								dPOTEIN01TargetPoint_x = x;
				                // When placed below, the species frame is shifted 30 down inside
				                // the macro box.
				                dPOTEIN01TargetPoint_y = y+30; 
				            }
						    MainWindow mWin = MainWindow.getLastInstance();
						    // The counter is restarted each time and then incremented until the
						    // name prefix + N is not already used by a protein. Because the
						    // counter is static, it is shared by both macro creators.
						    macroCreatedObjCounter = iniMacroCreatedObjCounter();
					        String strNamecreatingSpecies01 = null;
						    String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();    // set Protein ID 
							// Sets a default name
							 strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) // not unique name
							{
								strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							}

							String creatingType = "GENERIC";
							// Create the Protein
							Protein creatingProtein01 = new Protein();
							creatingProtein01.setName(strNamecreatingSpecies01);
							creatingProtein01.setType(creatingType);
							creatingProtein01.setId(strIDcreatingProtein01);
							//   Macroのelementを実装(Species x 1 ,Reaction x 1)
							  // Spesies01 Macro
								GFramed creatingGFramed01 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x,dPOTEIN01TargetPoint_y);
									SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies01Width =	briefSymbol01.defaultSize().width;
									double dSpecies01Height =	briefSymbol01.defaultSize().height;
								creatingGFramed01.setFrameSize(dSpecies01Width,dSpecies01Height);				
								    // Assign the Protein to the SimpleSpesies01
									MonoSpeciesShape mono01 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
									MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
									property01.setProtein(creatingProtein01);   // add Protein
									property01.setType("PROTEIN");
							        // Refresh Display
									MonoSpeciesShape monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
						            monoshape.resetShape();
						           // Connect the link from SimpleSpesies01
						            if(bisUP){
										// The source anchor index depends on the side the species
										// was placed on, so the link leaves the species from the
										// face toward the reaction.
										creatingMacro08GLink.setTargetAt((GLinkTarget) (GElement)creatingGFramed01,0, glpiCATALYSISsrcU);
						            }else{
										creatingMacro08GLink.setTargetAt((GLinkTarget) (GElement)creatingGFramed01,0, glpiCATALYSISsrcD);
						            }
						            // Connect the link to the selected reaction
									TargetInfo ti = (TargetInfo)connectingTargetsInfo.get(0);
									GLinkTarget target=ti.getTarget();
									// End 1 attaches to the first recorded target at the release
									// point and its recorded link position.
									creatingMacro08GLink.setTargetAt(target, 1,pointX,pointY,ti.getLpi());
											
									Vector vGFrameSet = new Vector();
									vGFrameSet.add(creatingGFramed01);
									vGFrameSet.add(creatingMacro08GLink);
									structure.add(vGFrameSet);

								// Canvas Data Update
									setMacroElementContainer((GElement)creatingGFramed01);
							        Vector currentInners = new Vector();
							        currentInners.add(creatingGFramed01);
									mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);   
									mWin.getCurrentModel().getSBModel().allPanelUpdate();
								    
										if(mWin.getCurrentModel().getSBModel().getGStructure()!=null)	{
										  try{
											mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
											mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
										  }catch(Exception ex){}
										}
	
						    // Clearing the link makes the next event start a fresh macro.
						    structure.hideLinkAnchors(onMouseTarget,false);
						    creatingMacro08GLink = null;
						    reset();
						    return;						    
						}catch(Exception ex){
							interrupt();
							return;
						}finally{
							GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
							GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
						}
					}else if(selectedAsTarget!=null){
						structure.highlightAsTarget((GElement)selectedAsTarget,false);
						selectedAsTarget=null;
					}
				}
			}else{
				// Moving off every valid target hides the hover anchors, and a release there
				// cancels any pending selection.
				if(onMouseTarget!=null){
					if(!connectingTargets.contains(onMouseTarget))structure.hideLinkAnchors(onMouseTarget);
					onMouseTarget=null;
				}
				if(id==MouseEvent.MOUSE_RELEASED){
					if(selectedAsTarget!=null){
						structure.highlightAsTarget((GElement)selectedAsTarget,false);
						selectedAsTarget=null;
					}
				}
			}
		}


		public void interrupt(){
			creatingMacro08GLink=null;
			reset();
		}

	}
	/**
	 * Builds, on mouse press, two species of one new protein joined by a STATE_TRANSITION
	 * reaction. The second species carries the residue rs1 in the phosphorylated state.
	 */
	public class GMacroCreater09{
	    double dMacroWidth = 230;
		double dMacroHeight = 50;
		double dResidueAngle = 2.4;
		String strNamePrefix = "s";
		private GFramed creatingGFramed;
		private double x,y;
		private GMouseInterpreter interpreter;

		public GMacroCreater09(GMouseInterpreter mouseInterpreter){
			interpreter=mouseInterpreter;
		}
		private void interpret(double pointX,double pointY,int eventId){
			// With grid snap on, the macro is placed at the snapped point instead of the raw
			// pointer position.
			if(isGridSnapON){
				x=interpreter.snapX(pointX);
				y=interpreter.snapY(pointY);
			}else{
				x=pointX;y=pointY;
			}
            Rectangle2D editSize = interpreter.getEditSize(); 
            Point2D creatingPos = adjustmentMacroPosition(editSize,x,y, dMacroWidth, dMacroHeight);
			// Both species sit 5 inside the adjusted top-left of the 230 x 50 box, with the second
			// one 150 to the right of the first.
			double dPOTEIN01TargetPoint_x = creatingPos.getX()+5;
			double dPOTEIN01TargetPoint_y = creatingPos.getY()+5; 
			double dPOTEIN02TargetPoint_x = creatingPos.getX()+155;
			double dPOTEIN02TargetPoint_y = creatingPos.getY()+5; 

			
			// macro for STATE_TRANSITION
			  // link positions of source and destination
				GLinkPositionInfo glpiSTATE_TRANSITIONsrc  = new GLinkPositionInfo(4,0.0);
				GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12,0.0);
			 
			if(eventId==MouseEvent.MOUSE_PRESSED){
				
			//   Macroのelementを実装(Species x 2 ,Reaction x 1)
					        creatingGFramed = null;
						    MainWindow mWin = MainWindow.getLastInstance();
						    macroCreatedObjCounter = iniMacroCreatedObjCounter();					
					        String strNamecreatingSpecies01 = null;
						    String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();    // set Protein ID 

							// Sets a default name
							 strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) // not unique name
							{
								strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
							}

							// The second species reuses the first one's name and Protein object,
							// so the two differ only in their modification state.
							String strNamecreatingSpecies02 = strNamecreatingSpecies01;
							String creatingType = "GENERIC";
							// Create the Protein
							Protein creatingProtein01 = new Protein();
							creatingProtein01.setName(strNamecreatingSpecies01);
							creatingProtein01.setType(creatingType);
							creatingProtein01.setId(strIDcreatingProtein01);
							
							
							// Add a ModificationResidue to the creatingProtein01
							ModificationResidue mResidue01 = new ModificationResidue();
							mResidue01.setId("rs1");
							mResidue01.setName("rs1");
							mResidue01.setSide("none");  
							mResidue01.setAngle(dResidueAngle); 
							
							//   Macroのelementを作る
							  // Spesies01 Macro
								GFramed creatingGFramed01 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x,dPOTEIN01TargetPoint_y);
									SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies01Width =	briefSymbol01.defaultSize().width;
									double dSpecies01Height =	briefSymbol01.defaultSize().height;
								creatingGFramed01.setFrameSize(dSpecies01Width,dSpecies01Height);				
								  // Add a Modification to the SimpleSpesies01
									MonoSpeciesShape mono01 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
									mono01.resetShape();
									MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
									property01.setProtein(creatingProtein01);   // add Protein
									property01.setType("PROTEIN");
	
									Modification modification01 =new Modification();
									modification01.setResidue(mResidue01.getId());  
								  //  ModificationList01
									Vector vctModification01 =new Vector();
									vctModification01.add(modification01);
									
									// The residue is registered once on the shared protein. Both
									// modifications refer to it only by its id "rs1".
									property01.getProtein().getListOfModificationResidues().add(mResidue01);   // add Protein's ModificationResidue
									property01.getModifications().add(modification01);     // add Spesies ModificationList
								  
							 // Spesies02 Macro
								creatingType = "GENERIC";
								GFramed creatingGFramed02 = (GFramed) factory.createObject(creatingType);
					            creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x,dPOTEIN02TargetPoint_y);
								
									SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
									double dSpecies02Width =	briefSymbol02.defaultSize().width;
									double dSpecies02Height =	briefSymbol02.defaultSize().height;
								creatingGFramed02.setFrameSize(dSpecies02Width,dSpecies02Height);
									
								   // Add a Modification to the SimpleSpesies02
									MonoSpeciesShape mono02 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
									mono02.resetShape();
									MonoSpeciesProperty property02 = (MonoSpeciesProperty) mono02.getProperty();
									property02.setProtein(creatingProtein01); // add Protein
										property02.setType("PROTEIN");
									Modification modification02 =new Modification();
									modification02.setResidue(mResidue01.getId());
									modification02.setState("phosphorylated"); // On second Spesies
									 // ModificationList02
									Vector vctModification02 =new Vector();
									vctModification02.add(modification02);
									property02.getModifications().add(modification02);     // add Spesies ModificationList

							        // Refresh Display
										MonoSpeciesShape monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
							            monoshape.resetShape();
										monoshape=(MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
							            monoshape.resetShape();
							  // macro for STATE_TRANSITION
								int iPolicyBak=GLinkedLine.getDefaultConnectPolicy();
								GLinkedLine.setDefaultConnectPolicy(0);
								int iPntsNumBak=GLinkedLine.getDefaultCreasePointNumber();
								GLinkedLine.setDefaultCreasePointNumber(0);
									Reaction creatingReaction = new Reaction();
									ReactionLink rlSTATE_TRANSITION=(ReactionLink)factory.createObject("STATE_TRANSITION");
									
									rlSTATE_TRANSITION.setParentReaction(creatingReaction);
									rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
									rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
									
									Vector vGFrameSet = new Vector();
									vGFrameSet.add((SpeciesAlias)creatingGFramed01);
									vGFrameSet.add((SpeciesAlias)creatingGFramed02);
									vGFrameSet.add(rlSTATE_TRANSITION);
									// All three elements are added together in a single call to
									// the current model's structure.
									mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
									
								GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
								GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

							// Canvas Data Update
								setMacroElementContainer((GElement)creatingGFramed01);
								setMacroElementContainer((GElement)creatingGFramed02);
						        Vector currentInners = new Vector();
						        currentInners.add(creatingGFramed01);
						        currentInners.add(creatingGFramed02);
								mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);   
								mWin.getCurrentModel().getSBModel().allPanelUpdate();
    
									if(mWin.getCurrentModel().getSBModel().getGStructure()!=null)	{
									  try{
										mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
										mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
									  }catch(Exception ex){}
									}

			
		    }else if(eventId==MouseEvent.MOUSE_RELEASED){
				if(creatingGFramed!=null){
					structure.setTemporalGElement(null);
					creatingGFramed=null;
				}
			}
		}
		public void interrupt(){
			if(creatingGFramed!=null){
				creatingGFramed=null;
				structure.setTemporalGElement(null);
			}
		}
	}
}

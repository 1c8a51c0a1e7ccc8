package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import javax.swing.SwingUtilities;
import jp.caldatra.graphics.draw.GEditPoint;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkHandlePoint;
import jp.caldatra.graphics.draw.GLinkHandlePointForUndo;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.util.WeakReferenceMonitor;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.Transcription;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranscriptionalInhibition;
import jp.garsaza.celldesigner.symbol.reaction.Translation;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalActivation;
import jp.garsaza.celldesigner.symbol.reaction.TranslationalInhibition;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

public class SBModel implements GStructureListener {
    private SBModelFrame sbframe;
    private SBFactory factory;
    private SBMLPanelLists sbmlPanelLists;
    private SBaseListPanel proteinListPanel;
    private SBaseListPanel geneListPanel;
    private SBaseListPanel rnaListPanel;
    private SBaseListPanel antisensernaListPanel;
    private MyTreePanel myTreePanel;

    private Model model;
    private GStructure gStructure;
    private ListOf listOfProteins;

    private SBEventRecorder recorder;
    private SBModelHighlighter modelHighlighter;

    private boolean isInCellDesignerApplication = true;
    private boolean treeReset = true;
    /**
     * Does nothing while species IDs are being reconfirmed or while treeReset is off; callers
     * switch treeReset back on and call this once.
     */
    private void setTreeNode() {
    	if ( isprivateReconfirmSpeciesIDinProcessing ) {
        	return;
    	}
    	if ( treeReset ) {
    		myTreePanel.setTreeNode();
    	}
    }
    private boolean isprivateReconfirmSpeciesIDinProcessing = false;
    
    /**
     * Walks through the proteins of the aliases and the alias references of each protein.
     */ 
    public void dumpProteins() {
    	
    	int i,k;
    	SpeciesAlias alias;
    	
    	Vector atoms  = gStructure.getAtoms();
    	
    	for(i = 0; i < atoms.size(); i++) {
    		alias = (SpeciesAlias) atoms.elementAt(i);
    		Protein p;
    		
    		try {
    			Vector refs = alias.getInnerProteinRefs();
    			
    			for(k=0; k<refs.size(); k++) {
    				p = (Protein)refs.elementAt(k);
    			}
    			
    		}catch(Exception e) {
    		}
    		
    	}
    	
    	for(i=0; i<listOfProteins.size(); i++) {
        	Protein p = (Protein) listOfProteins.get(i);
        	Vector refs = p.getReferences();
        	
        	for(k=0; k<refs.size(); k++) {
        		alias = (SpeciesAlias)refs.elementAt(k);
        	}
        
    	}  	

    }
    
    /**
     * Resets all given elements after an automatic layout and records the layout event.
     * @param newSize new model size after the layout
     * @param elements structural elements of network
     * @param reactions reactions belonging to network
     * @param prev previous (old) values stored in the event
     * @param next new values stored in the event
     */
    
    public void elementsAutoLayout(Dimension newSize, Vector elements, Vector reactions, Vector prev, Vector next) {
    	SBEventProperty property = new SBEventProperty();
    	// Old and new name are the same because a layout never renames the model.
    	property.oldName = getModelName();
    	property.newName = getModelName();
    	// Read before setModelSize below, so the event holds the size from before the layout.
    	property.oldSize = getModelSize();
    	property.newSize = newSize;
    	
    	property.oldVector = prev;
    	property.newVector = next;
    	
    	SBEvent event = new SBEvent(29, elements, reactions, property);
    	// Keyed by alias, so an alias reached from several elements keeps one history, the last
    	// one put, in the order the alias was first met.
    	LinkedHashMap historiesMap = new LinkedHashMap();
    	// Both flags stay off while the elements are reset, which makes setTreeNode a no-op for
    	// each element; the tree is rebuilt once after the loop.
    	isInCellDesignerApplication =false;
    	treeReset = false;
    	int size = elements.size();
    	int i = 0;
    	Vector histories = new Vector();
    	GElement element;
    	for(i = 0; i < size; i++) {
    		element = (GElement)elements.get(i);
    		Vector v = resetElement(element, 3);

    		Iterator it = v.iterator();
    		while(it.hasNext()) {
    			SBEventReferenceHistory history = (SBEventReferenceHistory)it.next();
    			historiesMap.put(history.getAlias(), history);
    		}
    	}
    	histories = new Vector(historiesMap.values());
    	event.addReferenceHistories(histories);
    	isInCellDesignerApplication = true;
    	sbmlPanelLists.updateAllDialog();
    	treeReset = true;
    	setTreeNode();
    	// If an error occurs in resetElement, the vector (histories) becomes empty
    	// and no highlight is set; otherwise the highlighted objects are set by hand.
    	if(!histories.isEmpty()) {
    		modelHighlighter.elementsSelected(elements);
    		
    		// Deselect everything when no species, reaction or compartment row is selected.
    		int numSpecies = sbmlPanelLists.getSBaseListPanel(3).getSelectedRowCount();
    		int numReactions = sbmlPanelLists.getSBaseListPanel(6).getSelectedRowCount();
    		int numCompartment = sbmlPanelLists.getSBaseListPanel(2).getSelectedRowCount();
    		
    		if(numSpecies == 0 && numReactions == 0 && numCompartment == 0) {
    			gStructure.deselectAll();
    		}
    	
    	}
    	
    	
    	if(Preference.isDebug) {
    		WeakReferenceMonitor.monitor(event);
    	}
    	recorder.record(event);
    	setModelSize(newSize);
    	fireModelInformationChanged();
    	fireComponentSelectionChanged();
    }

	public void setPluginStartedEvent(ActionEvent e) {
		SBEventProperty property = new SBEventProperty();
    	property.oldName = getModelName();
    	property.oldPrevId = model.getId();
    	property.oldSize = getModelSize();
		// The event stores a clone of the whole model taken before the plugin runs, together with
		// its id, name and size.
		SBEvent event = new SBEvent(30, model.cloneObject(),property);
		recorder.record(event);
	}
    
    /** 
     * Updates all tab panels
     */    
    public void allPanelUpdate() {
    	// Refreshes panel indices 0 through 11 only.
    	for(int i = 0; i < 12; i++) {
    		sbmlPanelLists.getSBaseListPanel(i).updateDialog();
    	}
    }
    
    public SBModelFrame getSbframe() {
    	return sbframe;
    }

    /**
     * Null or an unrecognised string refreshes all four lists, codes 10 to 13. A String is matched
     * after trimming, ignoring case. A Vector selects codes; an empty Vector returns at once, and
     * entries that are not Integer, or not 10 to 13, are ignored. Any other input type refreshes
     * nothing.
     */
    public void resetListPanelOf(Object input) {
    	boolean defaultRefresh = false;
		if (input == null) {
			defaultRefresh = true;
		}
		//リフレッシュ対象をパネル番号のリストで保持
		Vector objPanelLst = new Vector();
		//初期化処理
		if (defaultRefresh) {
			objPanelLst.add(Integer.valueOf(10));
			objPanelLst.add(Integer.valueOf(11));
			objPanelLst.add(Integer.valueOf(12));
			objPanelLst.add(Integer.valueOf(13));
		} else if(input instanceof String) {
			//１項目の場合は文字列で対象を記載
			if(((String)input).trim().toUpperCase().equals("PROTEIN".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(10));
			} else if(((String)input).trim().toUpperCase().equals("GENE".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(11));
			} else if(((String)input).trim().toUpperCase().equals("RNA".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(12));
			} else if(((String)input).trim().toUpperCase().equals("ANTISENSERNA".toUpperCase())) {
				objPanelLst.add(Integer.valueOf(13));
			} else {
				objPanelLst.add(Integer.valueOf(10));
				objPanelLst.add(Integer.valueOf(11));
				objPanelLst.add(Integer.valueOf(12));
				objPanelLst.add(Integer.valueOf(13));
			}
		} else if(input instanceof Vector) {
			//複数項目の場合は数値で対象を記載
			Vector panelnamelists = (Vector)input;
			if (panelnamelists.size() == 0) {
				return;
			}
			Object obj;
			for(int i = 0; i < panelnamelists.size(); i++) {
				obj = panelnamelists.get(i);
				if (obj instanceof Integer) {
					objPanelLst.add(obj);
				}
			}
		}
		//実処理部
		//objPanelLstの中の対象パネル番号ごとにリストを再設定
		for(int i = 0; i < objPanelLst.size(); i++) {
			Object obj = objPanelLst.get(i);
			int panelname = (Integer)obj;
			
			if(panelname == 10) {
				proteinListPanel.setSBaseList(getListOfProteins());
			} else if(panelname == 11) {
				geneListPanel.setSBaseList(getListOfGenes());
			} else if(panelname == 12) {
				rnaListPanel.setSBaseList(getListOfRNAs());
			} else if(panelname == 13) {
				antisensernaListPanel.setSBaseList(getListOfAntiSenseRNAs());
			}
		}
    }

	/**
	 * Changes the angle of the same-ID auto tag of the given alias, or of all aliases
	 * of its species, and records an event for each changed alias.
	 * @param alias alias whose tag is changed
	 * @param newautotag tag holding the new angle
	 * @param flag 1 or 3 to change all aliases of the species, otherwise only the given alias
	 */

	public void changeSpeciesAutoTagAngle(SpeciesAlias alias, SameIDAutoTag newautotag, int flag) {
		if (alias == null) return;
		if (newautotag == null) return;
		
		Species species = alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") has not been found.");
			return;
		}
		
		Vector aliases = null;
		// Flag 1 or 3 reaches every alias of the species in any compartment; any other flag
		// changes only the given alias.
		if (flag == 3 || flag == 1) {
			SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, species, null);	//find aliases with equivalent ID in all compartments
			aliases = sExt.getReferingAliases();
		} else { //change only selected aliases
			aliases = new Vector();
			aliases.add(alias);
		}
		
		if (aliases == null) return;
		
		for(int i = 0; i < aliases.size(); i++)	{
				try {
					SpeciesAlias oldalias = (SpeciesAlias)aliases.get(i);
					MonoSpeciesShape oldshape = (MonoSpeciesShape)oldalias.getGFramedShape();
					SameIDAutoTag oldautotag = oldshape.getSameIDAutoTag();
					// Aliases without an auto tag are skipped.
					if(oldautotag == null) continue;
					SBEventProperty ev_property = new SBEventProperty();
					ev_property.bIsSameIDAutoTagObjectProperty = true;
					// Both tags are cloned, so later edits to the live tags leave the recorded old
					// and new values unchanged.
					ev_property.oldHavingAngleObject = (SameIDAutoTag) oldautotag.clone();
					ev_property.newHavingAngleObject = (SameIDAutoTag) newautotag.clone();
					SBEvent event = new SBEvent(34, oldalias, null, null, ev_property);
					// The event is recorded before the angle is set, so it holds the value from
					// before the change.
					recorder.record(event);
					
					oldautotag.setAngle(newautotag.getAngle());
					
				} catch (Exception e) {
					
				}
		}
	}


    public void changeSpeciesAliasStructuralStateAngle(SpeciesAlias alias, SpeciesProperty newProperty, int flag) {
    	if (alias == null) return;
    	if (!(newProperty instanceof MonoSpeciesProperty)) return;
    	
		Species species = alias.getOriginalSpecies();
		if (species == null) {
			sbframe.showErrorMessage("original species of alias(" + alias.getName() + ") has not been found.");
			return;
		}
		
		Vector aliases = null;
		if (flag == 3 || flag == 1) {
			SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(this, species, null);	//find aliases with equivalent ID in all compartments
			aliases = sExt.getReferingAliases();
		} else { //change only selected aliases
			aliases = new Vector();
			aliases.add(alias);
		}
		
		if (aliases == null) return;
		
		// Only the first structural state gives the angle.
		Vector vct = ((MonoSpeciesProperty)newProperty).getStructuralStates();
		StructuralState state = null;
		if (vct != null && vct.size() > 0) {
			state = (StructuralState)vct.get(0);
		}
		
		// Pi over two is used when there is no structural state or the state is empty.
		double newAngle = 1.5707963267948966;
		if (!StructuralState.isEmptyState(state)) {
			newAngle = state.getAngle();
		}
		for(int i = 0; i < aliases.size(); i++)	{
			try {
				SpeciesAlias oldAlias = (SpeciesAlias)aliases.get(i);
				MonoSpeciesShape oldShape = (MonoSpeciesShape)oldAlias.getGFramedShape();
				double oldAngle = oldShape.getStructuralStateAngle();
				
				SBEventProperty ev_property = new SBEventProperty();
				ev_property.bIsMonoSpeciesAliasStructuralStateObjectProperty = true;
				// The angles are boxed because the event keeps them in object fields.
				ev_property.oldHavingAngleObject = new Double(oldAngle);
				ev_property.newHavingAngleObject = new Double(newAngle);
				SBEvent event = new SBEvent(34, oldAlias, null, null, ev_property);
				recorder.record(event);
				
				oldShape.setStructuralStateAngle(newAngle);
				
			} catch (Exception e) {
				
			}
		}
    }
    
    /**
     * Writes currently visible graphics to a picture file.
     * @param strOutputFileDirName Directory of the file for export
     * @param strOutputFileName Name of the file for export
     * @param strOutputFileExtention Extension of out file for export
     * @return true if action succesfull
     */
    public synchronized boolean exportDrawAreaToImageFile(String strOutputFileDirName, String strOutputFileName, String strOutputFileExtention) {
    	try {
			if(sbframe == null) {
				return false;
			}		
			// The selection is cleared before the export is queued.
			sbframe.getSBModel().getGStructure().deselectAll();		
			sbframe.setExportPicImageFileName(strOutputFileDirName, strOutputFileName, strOutputFileExtention);
			// The export itself runs later on the Swing event thread, so a true result means only
			// that it was scheduled, not that the file was written.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					sbframe.exportImage(true);
				}
			});

          return true;
        } catch (Exception myErr) {
        	return false;
        }		
    }
    
    public boolean updatingreactionsfitSBGNViewer() {
    	boolean bRtn = false;
    	Vector updateobjList = new Vector();
    	try {
    		int i = 0;
    		for(i = 0; i < gStructure.getLinks().size(); i++) {
    			GLink glink = (GLink)gStructure.getLinks().get(i);
		    	GLinkedShape shape = glink.getGLinkedShape();
		    	if(shape instanceof Transcription || shape instanceof Translation) {
		    		// instanceof Object is true for any non-null value, so only links whose first
		    		// source is null are skipped; a link with no sources throws, and the catch
		    		// below makes the whole call return false before anything has been changed.
		    		if(!(glink.getSources().get(0) instanceof Object)) {
		    			continue;
		    		}
		    		updateobjList.add(glink);
		    	}
    		}
    		if(updateobjList.size() == 0) {
    			return true;
    		}    		
    	} catch (Exception myErr) {
    		return false;
		}
    	// all frame calculation
    	Vector vectWillBeAddedFrames = new Vector();
    	for (int i = 0; i < updateobjList.size(); i++) {
    		Rectangle2D.Double rectCmpxFrm = null;
    		try {
				ReactionLink glink = (ReactionLink)updateobjList.get(i);    
		    	rectCmpxFrm = autocalComplexFrameToFitSBGNViewer(gStructure,glink);
		    	if(rectCmpxFrm != null) {
		    		vectWillBeAddedFrames.add(rectCmpxFrm);
		    	}	    		
    		} catch (Exception e) {
    			continue;
    		}
    	}
    	Rectangle2D.Double[] arrfrms = null;
    	// Stays null when no complex frame is planned; the placement helper then receives null
    	// instead of an empty array.
    	Rectangle2D.Double[] willBeAddedFrames = (Rectangle2D.Double[])arrfrms;
    	if(vectWillBeAddedFrames.size() > 0) {
    		willBeAddedFrames = new Rectangle2D.Double[vectWillBeAddedFrames.size()];
    		for(int i = 0; i < vectWillBeAddedFrames.size(); i++){
    			willBeAddedFrames[i] = (Rectangle2D.Double)vectWillBeAddedFrames.get(i);
    		}
    	}
    	// Everything up to eventGroupEnded is grouped as a single edit.
    	eventGroupBegan(null);
    	int i;    
    	int iCountOfCreatedDegraded = 0;
    	int iCountOfCreatedComplex = 0;
    	for (i = 0; i < updateobjList.size(); i++) {
    		try {
    			Vector vCreatedGelements = new Vector();    			
				ReactionLink glink = (ReactionLink)updateobjList.get(i);
				StateTransition lineOld = (StateTransition)glink.getGLinkedShape();
				// Both end points are copied before the link is converted and its start handle
				// moved, so they keep the original geometry.
				Point2D.Double start = (Point2D.Double) lineOld.getStartPoint().clone();
				Point2D.Double end = (Point2D.Double) lineOld.getEndPoint().clone();		
				double dLen = start.distance(end);
				Line2D line = new Line2D.Double(0.0d, 0.0d, dLen, 0.0d); 
				// The link becomes a state transition but keeps its name, reversibility, line
				// width and colour.
				changeLinkProperty(glink,glink.getName(),"STATE_TRANSITION",lineOld.isReversible(),lineOld.getLineWidth(),lineOld.getColor(),null);
				
				SpeciesAlias oldSourceSpeciesAlias = (SpeciesAlias)glink.getSources().get(0);
				Vector vctModificationLinks = gStructure.getModificationsWhichislinkingtoME(glink);
				if (vctModificationLinks == null) {
					vctModificationLinks = new Vector();
				}
				Vector vctToBeDeletedLinks = new Vector();
				Vector vctSpeciesWillBeIncludedInComplex = new Vector();
				// Transcriptional or translational activation and inhibition modifiers are marked
				// for removal, and their first targets become members of a new complex.
				for (int j = 0; j < vctModificationLinks.size(); j++) {
					try {
						ReactionLink mdfLink = (ReactionLink)vctModificationLinks.get(j);
						GLinkedShape mdfShape = mdfLink.getGLinkedShape();
						boolean bWillToBeMember = false;
						if (mdfShape instanceof TranscriptionalActivation) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranslationalActivation) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranscriptionalInhibition) {
							bWillToBeMember = true;
						} else if (mdfShape instanceof TranslationalInhibition) {
							bWillToBeMember = true;
						} 
						if (bWillToBeMember) {
							vctToBeDeletedLinks.add(mdfLink);
							vctSpeciesWillBeIncludedInComplex.add(mdfLink.getTargetAt(0));
						}
					} catch (Exception e) {
						
					}
				}
				ComplexSpeciesAlias aliasComplex = null;
				if (vctSpeciesWillBeIncludedInComplex.size() > 0) {
					// The old source species joins the complex as its last member.
					vctSpeciesWillBeIncludedInComplex.add(oldSourceSpeciesAlias);
					String creatingType = "COMPLEX";
					aliasComplex = (ComplexSpeciesAlias)factory.createObject(creatingType);					
					MonoSpeciesShape monoComplex = (MonoSpeciesShape)aliasComplex.getGFramedShape();
					ComplexProperty propertyComplex = (ComplexProperty)monoComplex.getProperty();
					propertyComplex.setType(creatingType);
					iCountOfCreatedComplex++;
					// The counter runs across all links in this call, giving AVCcomplex1,
					// AVCcomplex2 and so on.
					String strComplexName = "AVCcomplex" + iCountOfCreatedComplex;
					propertyComplex.setName(strComplexName);
					aliasComplex.clearTargets();
					Vector properties = new Vector();
					Rectangle2D rectComplexBound = null;
					for (int j = 0; j < vctSpeciesWillBeIncludedInComplex.size(); j++ ) {
						try {
							SpeciesAlias aliasComplexMember = (SpeciesAlias)vctSpeciesWillBeIncludedInComplex.get(j);
							aliasComplex.addTarget(aliasComplexMember);
							MonoSpeciesShape monoMember = (MonoSpeciesShape)aliasComplexMember.getGFramedShape();
							MonoSpeciesProperty propertyMember = (MonoSpeciesProperty)monoMember.getProperty();
							properties.addElement(propertyMember);
							rectComplexBound = GUtil.union(rectComplexBound,aliasComplexMember.getFrameBounds());							
						} catch (Exception e) {
							
						}
					}
					propertyComplex.setMonoProperties(properties);
					// The complex frame is the union of member bounds padded by 5 on each side: a
					// union at (100, 50) sized 40 by 20 gives a frame at (95, 45) sized 50 by 30.
					aliasComplex.setFramePosition(rectComplexBound.getX() - 5.0, rectComplexBound.getY() - 5.0);
					aliasComplex.setFrameSize(rectComplexBound.getWidth() + 10.0, rectComplexBound.getHeight() + 10.0);
					aliasComplex.update();
					vCreatedGelements = new Vector();
					vCreatedGelements.add(aliasComplex);	
					try {
						// The macro flag and targets are reset in finally, so a failed add cannot
						// leave them set.
						gStructure.setInMacroProcessingFlg(true); 
						gStructure.setMacroTargets(vctSpeciesWillBeIncludedInComplex);
						gStructure.add(vCreatedGelements);

					} catch (Exception myErr) {
						// With no complex, the modifier links are kept and the trigger starts at
						// the old source.
						aliasComplex = null;
					} finally {
						gStructure.setMacroTargets(new Vector());
						gStructure.setInMacroProcessingFlg(false);
					}					
				}
				GFramed creatingGFramed01 = null;
				MonoSpeciesProperty property = new MonoSpeciesProperty();
				iCountOfCreatedDegraded++;
				String name = "AVCdegraded" + iCountOfCreatedDegraded;
				property.setName(name);
				property.setType("DEGRADED");
				MonoSpeciesShape mono = new MonoSpeciesShape("DEGRADED");				
				mono.setProperty(property);
				SpeciesAlias aliasDegraded = new ElementSpeciesAlias();
				aliasDegraded.setGFramedShape(mono);
				aliasDegraded.setFrameSize(30.0d, 30.0d);
				// The 30 by 30 degraded species is placed clear of the planned complex frames;
				// when no position is found it falls back to the origin.
				Point2D.Double pntFramePostion = autocalCenterPntOfAutoAddedDegradedToFitSBGNViewer(gStructure, start,end,new Rectangle2D.Double(0.0, 0.0, aliasDegraded.getFrameSize().getX(), aliasDegraded.getFrameSize().getY()),willBeAddedFrames);
				if(pntFramePostion != null) {
					aliasDegraded.setFramePosition(pntFramePostion.x, pntFramePostion.y);
				} else {
					aliasDegraded.setFramePosition(0.0d,0.0d);
				}
				aliasDegraded.update();
				creatingGFramed01 = (GFramed)aliasDegraded;
				vCreatedGelements = new Vector();
				vCreatedGelements.add((SpeciesAlias)creatingGFramed01);
				gStructure.add(vCreatedGelements);

				GEditPoint geditpoint = lineOld.getStartHandlePoint();				
				Rectangle2D.Double recDegraded = creatingGFramed01.getFrameBounds();
				// The new start point is the middle of the right edge of the degraded frame: a
				// frame at (10, 20) sized 30 by 30 gives (40, 35).
				Point2D.Double pntNewBaseLinkStartPnt = new Point2D.Double(recDegraded.getX() + recDegraded.getWidth(),recDegraded.getCenterY()); 	
				// The start handle is moved from the old source to the degraded species through an
				// undo wrapper that records both the old and the new connection and coordinates.
				GLinkHandlePointForUndo wrapperElem = new GLinkHandlePointForUndo((GLinkHandlePoint)geditpoint,glink,
						0,
						glink.getTargetAt(0),
						aliasDegraded,
						glink.getTargetLinkPositionInfoAt(0),
						aliasDegraded.getPointedLinkPosition(pntNewBaseLinkStartPnt.x, pntNewBaseLinkStartPnt.y),
						start.x,start.y,pntNewBaseLinkStartPnt.x,pntNewBaseLinkStartPnt.y);
				gStructure.move(wrapperElem, wrapperElem.getNewX(), wrapperElem.getNewY());
				if (aliasComplex != null) {
					gStructure.remove(vctToBeDeletedLinks);
				}
				// These defaults are static and shared; they are set to zero only while the
				// trigger is created and restored in finally so later link creation is unaffected.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);
				try {
					ReactionLink rlModification = (ReactionLink)factory.createObject("TRIGGER");
					rlModification.setParentReaction(glink.getParentReaction());					
					if (aliasComplex != null) {
						rlModification.addSource(aliasComplex, new GLinkPositionInfo(8, 0d));
					} else {
						rlModification.addSource(oldSourceSpeciesAlias, new GLinkPositionInfo(4, 0d));
					}
					rlModification.addDestination(glink, new GLinkPositionInfo(4, 0d));
					vCreatedGelements = new Vector();
					vCreatedGelements.add(rlModification);	
					gStructure.add(vCreatedGelements);
				} catch (Exception e) {
					
				} finally {
					GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
					GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				}
			} catch (Exception e) {
				
			}
    	}
    	try {
    		// Species IDs are reconfirmed once after all links are rebuilt; a failure here is
    		// ignored.
    		reconfirmSpeciesIDafterSBModelhavebeenbuilded(0);
    	} catch (Exception e) {
    		
    	}
    	eventGroupEnded(null);
    	// The recorded events are cleared after the group ends, and true is returned even when
    	// single links failed inside the loop.
    	recorder.clearEvents();
    	return true;
    }
}

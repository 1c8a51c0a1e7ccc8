package jp.caldatra.graphics.draw;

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
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import org.sbml.libsbml.Reaction;

/**
 * Turns pointer positions and event ids into diagram edits. The inner macro creators each place a
 * fixed group of species and links with a single press.
 */
public class GMouseInterpreter {

  private GStructure structure = null;

  private GElementFactory factory = null;

  private boolean isGridSnapON = false;

  /**
   * This counter is shared by every interpreter and by both macro creators. Each macro press
   * reinitializes it before names are generated, and every generated name uses up one value.
   */
  public static int macroCreatedObjCounter = 0; 

	// Places a degraded species, an RNA and a gene, linked by a state transition
	// and a trigger, at the clicked position.
	private class GMacroCreater12{
		double dMacroWidth = 300.0;
		double dMacroHeight = 150.0;
		String strNamePrefix = "s";
		
		private GFramed creatingGFramed = null;
		private double x, y;
		private GMouseInterpreter interpreter = null;

		public GMacroCreater12(GMouseInterpreter interpreter_){
			super();
			interpreter = interpreter_;
		}
		/**
		 * Only event 501 builds the macro, and 502 only clears a pending temporary element. Any
		 * other id does nothing beyond computing positions.
		 */
		private void interpret(double pointX, double pointY, int eventId){
			// isGridSnapON belongs to the enclosing interpreter, but snapping goes through the
			// interpreter passed to the constructor.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}else{
				x = pointX;
				y = pointY;
			}
			Rectangle2D editSize = interpreter.getEditSize();
			double dPOTEIN01TargetPoint_x; 
			double dPOTEIN01TargetPoint_y;
			double dPOTEIN02TargetPoint_x; 
			double dPOTEIN02TargetPoint_y;
			double dPOTEIN03TargetPoint_x; 
			double dPOTEIN03TargetPoint_y;
			String creatingType;
			String strIDcreatingRNA02;
			String strIDcreatingGene03;
			String strNamecreatingSpecies01;
			String strNamecreatingSpecies02;
			String strNamecreatingSpecies03;
			GFramed creatingGFramed01;
			GFramed creatingGFramed02;
			GFramed creatingGFramed03;
			// The offsets below are relative to this adjusted corner, not to the raw click. For
			// example, a corner of (100, 40) puts the degraded species at (100, 40), the RNA at
			// (250, 43) and the gene at (159, 115).
			Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize, this.x, this.y, dMacroWidth, dMacroHeight);
			dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			dPOTEIN01TargetPoint_y = creatingPos.getY() + 0.0;
			dPOTEIN02TargetPoint_x = creatingPos.getX() + 150.0;
			dPOTEIN02TargetPoint_y = creatingPos.getY() + 3.0;
			dPOTEIN03TargetPoint_x = creatingPos.getX() + 59.0;
			dPOTEIN03TargetPoint_y = creatingPos.getY() + 75.0;
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
			GLinkPositionInfo glpiTRIGGERsrc = new GLinkPositionInfo(0, 0.0);
			GLinkPositionInfo glpiTRIGGERdest = new GLinkPositionInfo(3, 0.0);
			if( eventId == 501){
				creatingGFramed = null;
				MainWindow mWin = MainWindow.getLastInstance();
				macroCreatedObjCounter = iniMacroCreatedObjCounter();
				// Both ids are taken from the model before any element is created.
				strIDcreatingRNA02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewRNAId();
				strIDcreatingGene03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewGeneId();
				// pick names not already taken by existing species
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
				// Each retry uses up another counter value, so the three names can never collide
				// with each other. If the counter starts at 3 and a degraded species "s3" exists,
				// the names become "s4", "s5" and "s6", provided those are free. Each name is
				// checked only against species of its own kind.
				while(GMouseInterpreter.this.chkHavingCorrespondingSpecies(strNamecreatingSpecies01, "DEGRADED")){
					strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingRNA(strNamecreatingSpecies02)){
					strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingGene(strNamecreatingSpecies03)){
					strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}

				creatingType = "DEGRADED";
				creatingGFramed01 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setName(strNamecreatingSpecies01);
				property01.setType(creatingType);
				creatingType = "RNA";
				RNA creatingRNA02 = new RNA();
				creatingRNA02.setName(strNamecreatingSpecies02);
				creatingRNA02.setType(creatingType);
				creatingRNA02.setId(strIDcreatingRNA02);
				creatingGFramed02 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setRNA(creatingRNA02);
				property02.setType(creatingType);
				creatingType = "GENE";
				Gene creatingGene03 = new Gene();
				creatingGene03.setName(strNamecreatingSpecies03);
				creatingGene03.setType(creatingType);
				creatingGene03.setId(strIDcreatingGene03);
				creatingGFramed03 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setGene(creatingGene03);
				property03.setType(creatingType);
				// Shapes are reset only after every property has its name, type and RNA or gene
				// set.
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				// The link defaults are static and shared. They are forced to 0 while both links
				// are created and added, then restored after the structure add. This gives the
				// macro's links no crease points, whatever the defaults were before.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0); //---> always 0
				Reaction creatingReaction = new Reaction();
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)(GMouseInterpreter.this.factory.createObject("STATE_TRANSITION"));
				// Both links share this one Reaction.
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
				ReactionLink rlTRIGGER = (ReactionLink)(GMouseInterpreter.this.factory.createObject("TRIGGER"));
				rlTRIGGER.setParentReaction(creatingReaction);
				rlTRIGGER.addSource((SpeciesAlias)creatingGFramed03, glpiTRIGGERsrc);
				// The trigger ends on the state-transition link itself rather than on a species,
				// so the transition link must be built first.
				rlTRIGGER.addDestination(rlSTATE_TRANSITION, glpiTRIGGERdest);
				// The species go into the set before the links that attach to them, and all five
				// are added in a single call.
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlTRIGGER);
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				// Container and compartment assignment run only after the elements are in the
				// structure.
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					}catch(Exception e){
						return;
					}
				}
			}else if(eventId == 502){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}	
    /**
     * Clears the temporary element only when one is pending, so repeated calls do nothing more.
     */
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
	}

	// Places a degraded species, a generic protein and an RNA, linked by a state
	// transition and a trigger, at the clicked position.
	private class GMacroCreater13{
		double dMacroWidth = 300.0;
		double dMacroHeight = 150.0;
		String strNamePrefix = "s";
		
		private GFramed creatingGFramed = null;
		private double x, y;
		private GMouseInterpreter interpreter = null;

		public GMacroCreater13(GMouseInterpreter interpreter_){
			super();
			interpreter = interpreter_;
		}
		/**
		 * This follows the same flow as GMacroCreater12, with a generic protein as the transition
		 * target and an RNA as the trigger source.
		 */
		private void interpret(double pointX, double pointY, int eventId){
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}else{
				x = pointX;
				y = pointY;
			}
			Rectangle2D editSize = interpreter.getEditSize();
			double dPOTEIN01TargetPoint_x; 
			double dPOTEIN01TargetPoint_y;
			double dPOTEIN02TargetPoint_x; 
			double dPOTEIN02TargetPoint_y;
			double dPOTEIN03TargetPoint_x; 
			double dPOTEIN03TargetPoint_y;
			String creatingType;
			String strIDcreatingProtein02;
			String strIDcreatingRNA03;
			String strNamecreatingSpecies01;
			String strNamecreatingSpecies02;
			String strNamecreatingSpecies03;
			GFramed creatingGFramed01;
			GFramed creatingGFramed02;
			GFramed creatingGFramed03;
			// For a corner of (100, 40), this places the degraded species at (100, 45), the
			// protein at (259, 40) and the RNA at (151, 115).
			Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize, this.x, this.y, dMacroWidth, dMacroHeight);
			dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			dPOTEIN01TargetPoint_y = creatingPos.getY() + 5.0;
			dPOTEIN02TargetPoint_x = creatingPos.getX() + 159.0;
			dPOTEIN02TargetPoint_y = creatingPos.getY() + 0.0;
			dPOTEIN03TargetPoint_x = creatingPos.getX() + 51.0;
			dPOTEIN03TargetPoint_y = creatingPos.getY() + 75.0;
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
			// The trigger source uses 15 here, where the gene macro uses 0.
			GLinkPositionInfo glpiTRIGGERsrc = new GLinkPositionInfo(15, 0.0);
			GLinkPositionInfo glpiTRIGGERdest = new GLinkPositionInfo(3, 0.0);
			if( eventId == 501){
				creatingGFramed = null;
				MainWindow mWin = MainWindow.getLastInstance();
				macroCreatedObjCounter = iniMacroCreatedObjCounter();
				strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				strIDcreatingRNA03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewRNAId();
				// pick names not already taken by existing species
				strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString();
				// The same retry rule applies: every check uses up a counter value. The protein
				// name is checked only against proteins, and the RNA name only against RNAs.
				while(GMouseInterpreter.this.chkHavingCorrespondingSpecies(strNamecreatingSpecies01, "DEGRADED")){
					strNamecreatingSpecies01 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingProtein(strNamecreatingSpecies02)){
					strNamecreatingSpecies02 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}
				strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				while(GMouseInterpreter.this.chkHavingCorrespondingRNA(strNamecreatingSpecies03)){
					strNamecreatingSpecies03 = new StringBuilder(String.valueOf(strNamePrefix)).append(macroCreatedObjCounter++).toString(); 
				}

				creatingType = "DEGRADED";
				creatingGFramed01 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setName(strNamecreatingSpecies01);
				property01.setType(creatingType);
				creatingType = "GENERIC";
				Protein creatingProtein02 = new Protein();
				creatingProtein02.setName(strNamecreatingSpecies02);
				creatingProtein02.setType(creatingType);
				creatingProtein02.setId(strIDcreatingProtein02);
				creatingGFramed02 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setProtein(creatingProtein02);
				// The element and symbol are created as "GENERIC", but the property type is set to
				// "PROTEIN".
				property02.setType("PROTEIN");
				creatingType = "RNA";
				RNA creatingRNA03 = new RNA();
				creatingRNA03.setName(strNamecreatingSpecies03);
				creatingRNA03.setType(creatingType);
				creatingRNA03.setId(strIDcreatingRNA03);
				creatingGFramed03 = (GFramed)(GMouseInterpreter.this.factory.createObject(creatingType));
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setRNA(creatingRNA03);
				property03.setType(creatingType);
				// Shapes are reset only after all three properties are filled in.
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				// The static link defaults are overridden here and restored after the structure
				// add, as in the RNA and gene macro.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0); //---> always 0
				Reaction creatingReaction = new Reaction();
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)(GMouseInterpreter.this.factory.createObject("STATE_TRANSITION"));
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);
				ReactionLink rlTRIGGER = (ReactionLink)(GMouseInterpreter.this.factory.createObject("TRIGGER"));
				rlTRIGGER.setParentReaction(creatingReaction);
				rlTRIGGER.addSource((SpeciesAlias)creatingGFramed03, glpiTRIGGERsrc);
				// The trigger targets the state-transition link, so that link must exist before
				// this call.
				rlTRIGGER.addDestination(rlSTATE_TRANSITION, glpiTRIGGERdest);
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlTRIGGER);
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);
				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					}catch(Exception e){
						return;
					}
				}
			}else if(eventId == 502){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}	
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
	}
}

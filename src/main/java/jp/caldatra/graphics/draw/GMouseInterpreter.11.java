package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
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
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * Turns mouse input into diagram edits; the nested GMacroCreater06 builds a fixed group of four
 * species and three links from one press.
 */
public class GMouseInterpreter{

	
//********************************************************************************	
	private GStructure structure = null;
	private GElementFactory factory = null;
	
	/**
	 * When true, click coordinates pass through snapX/snapY before any macro layout uses them.
	 */
	private boolean isGridSnapON = false;
	
	// for protein macro
	public static int macroCreatedObjCounter = 0;

	private Line2D line = new Line2D.Double();

	/**
	 * This class has been devided for the macro function.
	 *
	 */
	public class GMacroCreater06{
		/**
		 * Footprint of the whole macro (300 x 80). It is passed to adjustmentMacroPosition and
		 * used for the repaint rectangle.
		 */
		double dMacroWidth = 300;
		double dMacroHeight = 80;
		String strNamePrefix = "s";
		/**
		 * Distance by which each end of the state transition line is moved outward from its edit
		 * point.
		 */
		double offset = 10 ;
		
		private GFramed creatingGFramed;
		private double x;
		private double y;
		private GMouseInterpreter interpreter;
		
		public GMacroCreater06(GMouseInterpreter newInterpreter)
		{
			interpreter = newInterpreter;
		}
		
		/**
		 * Handles a press by building the complete macro at once and returning. A release only
		 * clears a pending temporary element.
		 */
		private void interpret(double pointX, double pointY, int eventId){
		if( isGridSnapON ){
			x = interpreter.snapX(pointX);
			y = interpreter.snapY(pointY);
		}else{
			x = pointX;
			y = pointY;
		}
		Rectangle2D editSize = interpreter.getEditSize();
		// Every species position below is an offset from this returned origin, not from the click
		// point.
		Point2D creatingPos = GMouseInterpreter.this.adjustmentMacroPosition(editSize,  x,  y,  dMacroWidth,  dMacroHeight);

		// Example: origin (100,50) puts protein 1 at (100,90), protein 2 at (310,90), GTP at
		// (150,50) and GDP at (280,50).
		double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0;
		double dPOTEIN01TargetPoint_y = creatingPos.getY() + 40;
		double dPOTEIN02TargetPoint_x = creatingPos.getX() + 210;
		double dPOTEIN02TargetPoint_y = creatingPos.getY() + 40;

		double dGTPTargetPoint_x = creatingPos.getX() + 50;
		double dGTPTargetPoint_y = creatingPos.getY() + 0;
		double dGDPTargetPoint_x = creatingPos.getX() + 180;
		double dGDPTargetPoint_y = creatingPos.getY() + 0; 
		
		// For reaction link
		GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,0);
		GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12,0);
		GLinkPositionInfo glpiGTPsrc = new GLinkPositionInfo(8,0);
		GLinkPositionInfo glpiGDPsrc = new GLinkPositionInfo(8,0);																	
		GLinkPositionInfo glpiADDREACTANTdest = new GLinkPositionInfo(0,0);
		GLinkPositionInfo glpiADDPRODUCTsrc = new GLinkPositionInfo(1,0);

		if ( eventId == MouseEvent.MOUSE_PRESSED ) {

			creatingGFramed = null;

			
			MainWindow mWin = MainWindow.getLastInstance();

//------------------------------------------------------------------------
			
				GMouseInterpreter.macroCreatedObjCounter = iniMacroCreatedObjCounter();
				// One new protein ID serves both protein species. Both aliases also reference the
				// same Protein object (see line 150).
				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				
				
				// Names are the prefix plus the counter, skipping any name
				// chkHavingCorrespondingProtein accepts. The counter is post-incremented on every
				// try, so the next name starts past the last one used.
				String strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
				{
					 strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
				}
				// Species 02 takes species 01's name because both stand for the same protein.
				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				String strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
				{
					strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
				}
				String strNamecreatingSpecies04 = strNamePrefix + (macroCreatedObjCounter++);
				while( chkHavingCorrespondingProtein( strNamecreatingSpecies04 ) )
				{
					strNamecreatingSpecies04 = strNamePrefix + (macroCreatedObjCounter++);
				}


				//-------01-------------
				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				
				// The factory result is later cast to SpeciesAlias. A factory returning any other
				// GFramed type fails with ClassCastException.
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x ,dPOTEIN01TargetPoint_y);
				
				SpeciesSymbol briefSymbol01 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
				
						
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty) mono01.getProperty();
				
				property01.setProtein(creatingProtein01);
				// The alias is created with the "GENERIC" symbol, but its property type is set to
				// "PROTEIN".
				property01.setType("PROTEIN");

				
				//--------02------------------
				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x ,dPOTEIN02TargetPoint_y);
				
				SpeciesSymbol briefSymbol02 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty) mono02.getProperty();
			
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN");
				
				//--------03-----------------
				creatingType = "SIMPLE_MOLECULE";
				Species originSpecies03 = new Species (creatingType);
				originSpecies03.setName(strNamecreatingSpecies03);
				
				
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
			
				creatingGFramed03.setFramePosition(dGTPTargetPoint_x ,dGTPTargetPoint_y);
				SpeciesSymbol briefSymbol03 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);

				
				MonoSpeciesShape mono03 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty) mono03.getProperty();
				
				property03.setName("GTP");
				
				//--------04-----------------
				creatingType = "SIMPLE_MOLECULE";
				Species originSpecies04 =new Species(creatingType);
				originSpecies04.setName(strNamecreatingSpecies04);

				GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
				
				creatingGFramed04.setFramePosition(dGDPTargetPoint_x ,dGDPTargetPoint_y);
				SpeciesSymbol briefSymbol04 =(SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);

				MonoSpeciesShape mono04 = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed04).getGFramedShape();				
				MonoSpeciesProperty property04 = (MonoSpeciesProperty) mono04.getProperty();
				property04.setName("GDP");
				
				
				//----resetShape------------------------------				
				MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed01).getGFramedShape();
				// Shapes are reset only after every property has been set on all four species.
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias) creatingGFramed04).getGFramedShape();
				monoshape.resetShape();
				///---------------------------------------------
				
				// temporarily override the line defaults; restored below
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are in effect while the three links are created and updated. They
				// are restored at line 285, which is reached only if nothing before the try block
				// throws.
				GLinkedLine.setDefaultConnectPolicy(0);
				
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(2);
				
				
				// Reaction 
				Reaction creatingReaction = new Reaction();
				
				//-----STATE_TRANSITION---------------
				
				ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION");
				
				
				// The state transition must exist first. The reactant link ends on it, and the
				// product link starts from it, rather than on species.
				rlSTATE_TRANSITION.setParentReaction( creatingReaction );
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01 , glpiSTATE_TRANSITIONsrc);
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02 , glpiSTATE_TRANSITIONdest);
				
				//-----ADD_REACTANT--------------------
				ReactionLink rlADD_REACTANT = (ReactionLink)factory.createObject("ADD_REACTANT");
				
				GLinkedCurveEndLine addreactantshape = (GLinkedCurveEndLine)rlADD_REACTANT.getGLinkedShape();
				addreactantshape.setLineType(0);
				
				rlADD_REACTANT.setParentReaction( creatingReaction  );
				rlADD_REACTANT.addSource( (SpeciesAlias)creatingGFramed03 , glpiGTPsrc);
				rlADD_REACTANT.addDestination(rlSTATE_TRANSITION, glpiADDREACTANTdest);
				
				//-----ADD_PRODUCT--------------------			   
				ReactionLink rlADD_PRODUCT = (ReactionLink)factory.createObject("ADD_PRODUCT");
				
				GLinkedCurveStartLine addproductshape = (GLinkedCurveStartLine) rlADD_PRODUCT.getGLinkedShape();
				addproductshape.setLineType(0);
				
				rlADD_PRODUCT.setParentReaction( creatingReaction );
				rlADD_PRODUCT.addSource(rlSTATE_TRANSITION, glpiADDPRODUCTsrc);
				rlADD_PRODUCT.addDestination((SpeciesAlias)creatingGFramed04, glpiGDPsrc);

				
				
				Vector vGFrameSet = new Vector();
				
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add((SpeciesAlias)creatingGFramed04);

				
				vGFrameSet.add(rlSTATE_TRANSITION);
				vGFrameSet.add(rlADD_REACTANT);
				vGFrameSet.add(rlADD_PRODUCT);
				

				// All seven elements go into the structure before their shapes are adjusted below.
				mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

				
				//	ここで点の形を変形↓
				try{
					StateTransition st = (StateTransition)rlSTATE_TRANSITION.getGLinkedShape();
				
					GLinkedLineIndex index = new GLinkedLineIndex();
					
					index.line = 0;
					// A crease point is added 10 to the left of edit point 0 on line 0, and edit
					// point 0 moves onto it. For example, (200,90) becomes (190,90). Cloning keeps
					// the edit point from sharing the crease point's Point2D instance.
					GCreasePoint newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x - offset, st.getEditPoints()[0].getPosition().y, index);
					
					st.getEditPoints()[0].setPosition((Point2D.Double)((newPoint).getPosition()).clone());
					st.getEditPoints()[0].setLocalPosition((Point2D.Double)((newPoint).getLocalPosition()).clone());
		          
					
					// Same step mirrored: edit point 1 on line 1 moves 10 to the right.
					index.line = 1;
					newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x+ offset, st.getEditPoints()[1].getPosition().y, index);
					st.getEditPoints()[1].setPosition((Point2D.Double)(newPoint).getPosition().clone());
					st.getEditPoints()[1].setLocalPosition((Point2D.Double)(newPoint).getLocalPosition().clone());
				  	
					
					// The state transition updates before the two links attached to it.
					rlSTATE_TRANSITION.update();
					
					rlADD_REACTANT.update();
					
					rlADD_PRODUCT.update();
					Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
					mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint( rec );
					
				}catch(Exception e){
				}
				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );
				

				//----setMacroElementContainer-------
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed03);
				setMacroElementContainer((GElement)creatingGFramed04);
				//--------------------------------
				
				Vector currentInners = new Vector();
				currentInners.add(creatingGFramed01);
				currentInners.add(creatingGFramed02);
				currentInners.add(creatingGFramed03);
				currentInners.add(creatingGFramed04);
				
			
				// Only the species, not the links, are passed for compartment reassignment.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );
				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				
				
				
				if(mWin.getCurrentModel().getSBModel().getGStructure() != null)
				{
					try
					{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						
						// Repaints the whole logical view area rather than only the macro
						// rectangle.
						Rectangle2D clipArea = mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea();
						
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(clipArea);
					}
					catch(Exception ee){}
				}
				

				
				// Press handling ends here, so the release check below never runs for a press.
				return;
			

			}
		
			
			
			// Clears the temporary element only when one is pending.
			if ( eventId == MouseEvent.MOUSE_RELEASED && creatingGFramed != null ) {
				structure.setTemporalGElement(null);//removeする
				creatingGFramed = null;
			}
		}
	
		/**
		 * Drops a pending element; does nothing when none exists.
		 */
		public void interrupt(){
			if( creatingGFramed != null ){
				creatingGFramed = null;
				structure.setTemporalGElement(null);//removeする
			}
		}
	}
	
}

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
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import org.sbml.libsbml.Reaction;

/**
 * Turns mouse positions into diagram elements. The macro creators below use its structure, factory
 * and grid snap setting.
 */
public class GMouseInterpreter {

	private GStructure structure = null;
	private GElementFactory factory = null;
	private boolean isGridSnapON = false;

	/**
	 * This counter is static and public, so both macro creators and every press share it.
	 */
	public static int macroCreatedObjCounter = 0;



	//macro: two generic proteins joined by a state transition, catalysed by a third protein
	private class GMacroCreater01{

		/**
		 * Only the clamp of the corner uses this size. It is larger than the span the offsets
		 * below cover.
		 */
		double  dMacroWidth = 300;   //width of the area the macro occupies
		double dMacroHeight = 150;

		String strNamePrefix = "s";  //species names are this prefix followed by the running counter

		private GFramed creatingGFramed;

		private double x;
		private double y;
		private GMouseInterpreter interpreter;

		public GMacroCreater01(GMouseInterpreter mouseInterpreter){
			interpreter = mouseInterpreter;
		}

		//handles the mouse events that place the macro
		private void interpret(double pointX, double pointY, int eventId){

			// Snapping happens before the macro is kept inside the edit area, so the clamped
			// corner may lie off the grid.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}
			else{
				x = pointX;
				y = pointY;
			}

			// The edit area bounds where the macro may be placed.
			Rectangle2D editSize = interpreter.getEditSize();

			//top-left corner of the macro, kept inside the edit area
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);

			//position of the reactant protein
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			// The offsets lay the species out in two rows. For a corner of (100, 50) the reactant
			// is at (100, 110), the product at (260, 110) and the catalyst at (180, 50).
			double dPOTEIN01TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the product protein
			double dPOTEIN02TargetPoint_x = creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the catalysing protein
			double dPOTEIN03TargetPoint_x = creatingPos.getX() + 80.0;
			double dPOTEIN03TargetPoint_y = creatingPos.getY() + 0.0;

			//anchor points of the links at their sources and targets
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,  0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0);
			GLinkPositionInfo glpiCATALYSISsrc = new GLinkPositionInfo(8, 0);
			GLinkPositionInfo glpiCATALYSISdest = new GLinkPositionInfo(2, 0);


			if(eventId == MouseEvent.MOUSE_PRESSED){
				// Each press builds the whole macro at once, so no element carries over from an
				// earlier press.
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				// The counter is re-initialised on every press, and the loops below then skip
				// names that existing proteins already hold.
				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				// The product alias reuses the reactant's protein ID because both aliases stand
				// for the same protein before and after the state transition.
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				String strIDcreatingProtein03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();

				//advance the counter until the name is not used by an existing protein
				String strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
					strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );

				// The product carries the same name as the reactant, since it is the same protein
				// in another state.
				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				// The counter has already moved past the reactant's name, so the catalyst always
				// gets a different name from it.
				String strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
					strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );


				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				// The frame takes the default size of a freshly made GENERIC symbol rather than a
				// fixed size.
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono01 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed01 ).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				// The alias type is PROTEIN while the protein itself is GENERIC.
				property01.setType("PROTEIN");


				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono02 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed02 ).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				// Both aliases share one Protein object, so a rename or type change through either
				// alias shows on both.
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN"); //using same Protein Object...


				creatingType = "GENERIC";
				Protein creatingProtein03 = new Protein();
				creatingProtein03.setName(strNamecreatingSpecies03);
				creatingProtein03.setType(creatingType);
				creatingProtein03.setId(strIDcreatingProtein03);
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono03 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed03 ).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein03);
				property03.setType("PROTEIN");



				MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
				// The shapes are reset only after every frame has its size and protein set.
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();



				//links are drawn straight; the defaults are restored afterwards
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are static and apply to every link created while they are
				// changed, so they are restored right after the links are added.
				GLinkedLine.setDefaultConnectPolicy( 0 );
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber( 0 );


				// Both links are attached to one Reaction, so the state transition and its
				// catalysis form a single reaction.
				Reaction creatingReaction = new Reaction();
				ReactionLink rlSTATE_TRANSITION = (ReactionLink) factory.createObject("STATE_TRANSITION");
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc );
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );

				ReactionLink rlCATALYSIS = (ReactionLink) factory.createObject("CATALYSIS");
				rlCATALYSIS.setParentReaction(creatingReaction);
				rlCATALYSIS.addSource( (SpeciesAlias)creatingGFramed03, glpiCATALYSISsrc );
				// The catalysis targets the state transition line itself, not a species, so the
				// state transition must be built first.
				rlCATALYSIS.addDestination( rlSTATE_TRANSITION, glpiCATALYSISdest ); //destination by line


				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				//below is added 2 reaction line...
				vGFrameSet.add( rlSTATE_TRANSITION );
				vGFrameSet.add( rlCATALYSIS );
				// The three species and both links go into the structure in one add call.
				mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );


				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );


				// This runs only after the elements are in the structure.
				setMacroElementContainer( (GElement)creatingGFramed01 );
				setMacroElementContainer( (GElement)creatingGFramed02 );
				setMacroElementContainer( (GElement)creatingGFramed03 );


				//assign the new species to the compartment they lie in
				Vector currentInners = new Vector();
				currentInners.add( creatingGFramed01 );
				currentInners.add( creatingGFramed02 );
				currentInners.add( creatingGFramed03 );
				// This runs after all three positions are final, because the compartment is chosen
				// from where each species lies.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );



				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if( mWin.getCurrentModel().getSBModel().getGStructure() != null ){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();

						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
					} catch (Exception exc) {  }
				}

			}
			else if(eventId == MouseEvent.MOUSE_RELEASED){
				// The temporary element is cleared only while a frame is recorded as being
				// created.
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
	 	}

		/**
		 * This clears a creation in progress and the structure's temporary element. It does
		 * nothing when no creation is under way.
		 */
		public void interrupt(){   //this is for stop working at the center of generating process...
			if( creatingGFramed != null){
				this.creatingGFramed = null;

				structure.setTemporalGElement( null );
			}
		}

	}




	//macro: two generic proteins joined by a state transition, inhibited by a third protein
	public class GMacroCreater02{

		/**
		 * This creator matches the catalysis macro except that an INHIBITION link replaces the
		 * catalysis.
		 */
		double  dMacroWidth = 300;   //width of the area the macro occupies
		double dMacroHeight = 150;

		String strNamePrefix = "s";  //species names are this prefix followed by the running counter

		private GFramed creatingGFramed;

		private double x;
		private double y;
		private GMouseInterpreter interpreter;

		public GMacroCreater02(GMouseInterpreter mouseInterpreter){
			interpreter = mouseInterpreter;
		}

		//handles the mouse events that place the macro
		private void interpret(double pointX, double pointY, int eventId){

			// Snapping happens before the macro is kept inside the edit area, so the clamped
			// corner may lie off the grid.
			if(isGridSnapON){
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			}
			else{
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();

			//top-left corner of the macro, kept inside the edit area
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);

			//position of the reactant protein
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 0.0;
			// For a corner of (100, 50) the reactant is at (100, 110), the product at (260, 110)
			// and the inhibitor at (180, 50).
			double dPOTEIN01TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the product protein
			double dPOTEIN02TargetPoint_x = creatingPos.getX() + 160.0;
			double dPOTEIN02TargetPoint_y = creatingPos.getY() + 60.0;
			//position of the inhibiting protein
			double dPOTEIN03TargetPoint_x = creatingPos.getX() + 80.0;
			double dPOTEIN03TargetPoint_y = creatingPos.getY() + 0.0;

			//anchor points of the links at their sources and targets
			GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4,  0);
			GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0);
			GLinkPositionInfo glpiINHIBITIONsrc = new GLinkPositionInfo(8, 0);
			GLinkPositionInfo glpiINHIBITIONdest = new GLinkPositionInfo(2, 0);


			if(eventId == MouseEvent.MOUSE_PRESSED){
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				// The counter is re-initialised on every press, and the loops below then skip
				// names that existing proteins already hold.
				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				// The product alias reuses the reactant's protein ID because both aliases stand
				// for the same protein before and after the transition.
				String strIDcreatingProtein02 = strIDcreatingProtein01;
				String strIDcreatingProtein03 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();

				//advance the counter until the name is not used by an existing protein
				String strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies01 ) )
					strNamecreatingSpecies01 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );

				String strNamecreatingSpecies02 = strNamecreatingSpecies01;

				// The counter has already moved past the reactant's name, so the inhibitor always
				// gets a different name from it.
				String strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );
				while (chkHavingCorrespondingProtein( strNamecreatingSpecies03 ) )
					strNamecreatingSpecies03 = strNamePrefix + Integer.toString( macroCreatedObjCounter ++ );



				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);
				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono01 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed01 ).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				property01.setType("PROTEIN");


				creatingType = "GENERIC";
				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono02 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed02 ).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				// Both aliases share one Protein object, so a change made through either alias
				// shows on both.
				property02.setProtein(creatingProtein01);
				property02.setType("PROTEIN"); //using same Protein Object...


				creatingType = "GENERIC";
				Protein creatingProtein03 = new Protein();
				creatingProtein03.setName(strNamecreatingSpecies03);
				creatingProtein03.setType(creatingType);
				creatingProtein03.setId(strIDcreatingProtein03);
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol( creatingType );
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);  //Protein's default size...
				MonoSpeciesShape mono03 = (MonoSpeciesShape)( (SpeciesAlias)creatingGFramed03 ).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein03);
				property03.setType("PROTEIN");



				MonoSpeciesShape monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed03).getGFramedShape();
				monoshape.resetShape();



				//links are drawn straight; the defaults are restored afterwards
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				// These defaults are static and apply to every link created while they are
				// changed, so they are restored right after the links are added.
				GLinkedLine.setDefaultConnectPolicy( 0 );
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber( 0 );


				// Both links are attached to one Reaction, so the transition and its inhibition
				// form a single reaction.
				Reaction creatingReaction = new Reaction();
				ReactionLink rlSTATE_TRANSITION = (ReactionLink) factory.createObject("STATE_TRANSITION");
				rlSTATE_TRANSITION.setParentReaction(creatingReaction);
				rlSTATE_TRANSITION.addSource( (SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc );
				rlSTATE_TRANSITION.addDestination( (SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest );


				ReactionLink rlINHIBITION = (ReactionLink) factory.createObject("INHIBITION");
				rlINHIBITION.setParentReaction(creatingReaction);
				rlINHIBITION.addSource( (SpeciesAlias)creatingGFramed03, glpiINHIBITIONsrc );
				// The inhibition targets the state transition line itself, so the state transition
				// must be built first.
				rlINHIBITION.addDestination( rlSTATE_TRANSITION, glpiINHIBITIONdest ); //destination by line


				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				//below is added 2 reaction line...
				vGFrameSet.add( rlSTATE_TRANSITION );
				vGFrameSet.add( rlINHIBITION );

				mWin.getCurrentModel().getSBModel().getGStructure().add( vGFrameSet );


				GLinkedLine.setDefaultConnectPolicy( iPolicyBak );
				GLinkedLine.setDefaultCreasePointNumber( iPntsNumBak );


				setMacroElementContainer( (GElement)creatingGFramed01 );
				setMacroElementContainer( (GElement)creatingGFramed02 );
				setMacroElementContainer( (GElement)creatingGFramed03 );


				//assign the new species to the compartment they lie in
				Vector currentInners = new Vector();
				currentInners.add( creatingGFramed01 );
				currentInners.add( creatingGFramed02 );
				currentInners.add( creatingGFramed03 );
				// This runs after all three positions are final, because the compartment is chosen
				// from where each species lies.
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf( currentInners );



				mWin.getCurrentModel().getSBModel().allPanelUpdate();
				if( mWin.getCurrentModel().getSBModel().getGStructure() != null ){
					try{
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();

						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea( mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea() );
					} catch (Exception exc) {  }
				}

			}
			else if(eventId == MouseEvent.MOUSE_RELEASED){
				if(creatingGFramed != null){
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
	 	}

		/**
		 * This clears a creation in progress and the structure's temporary element. It does
		 * nothing when no creation is under way.
		 */
		public void interrupt(){   //this is for stop working at the center of generating process...
			if( creatingGFramed != null){
				this.creatingGFramed = null;

				structure.setTemporalGElement( null );
			}
		}

	}


}

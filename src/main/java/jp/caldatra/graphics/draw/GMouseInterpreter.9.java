package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.Protein;

public class GMouseInterpreter {
  private GStructure structure = null;
  private GElementFactory factory = null;
  private boolean isGridSnapON = false;
  /**
   * The counter is shared by every macro and is reassigned at each press before names are drawn
   * from it.
   */
  public static int macroCreatedObjCounter = 0;

	// Macro: a complex of two proteins dissociating into those two proteins
	public class GMacroCreater04 {
		double dMacroWidth = 270.0;
		double dMacroHeight = 130.0;
		String strNamePrefix = "s";

		private double x, y;
		double offset = 10.0;

		private GFramed creatingGFramed;
		
		private GMouseInterpreter interpreter;
		public GMacroCreater04(GMouseInterpreter owner) {
			interpreter = owner;
		}
		
		private void interpret(double pointX, double pointY, int eventId) {

			// With grid snap on, the press point is snapped before it is used.
			if (isGridSnapON) {
				x = interpreter.snapX(pointX);
				y = interpreter.snapY(pointY);
			} else {
				x = pointX;
				y = pointY;
			}

			Rectangle2D editSize = interpreter.getEditSize();
			
			// All part positions below are offsets from this point, with the macro measuring 270
			// by 130.
			Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
			
			// The free proteins sit on the right at x+190. The complex sits at the origin, and its
			// inner proteins sit at x+10.
			double dPOTEIN01TargetPoint_x = creatingPos.getX() + 190;
			double dPOTEIN01TargetPoint_y = creatingPos.getY()+ 10;	
			
			double dPOTEIN02TargetPoint_x = creatingPos.getX()+190;
			double dPOTEIN02TargetPoint_y = creatingPos.getY()+ 70;
			
			double dPOTEIN03TargetPoint_x = creatingPos.getX()+10;
			double dPOTEIN03TargetPoint_y = creatingPos.getY()+ 10;
			
			double dPOTEIN04TargetPoint_x = creatingPos.getX()+10;
			double dPOTEIN04TargetPoint_y = creatingPos.getY()+ 60;
			
			
			double dComplex01TargetPoint_x = creatingPos.getX()+0;
			double dComplex01TargetPoint_y = creatingPos.getY()+ 0;
			
			GLinkPositionInfo glpiDISSOCIATIONsrc = new GLinkPositionInfo(4, 0.0);

			GLinkPositionInfo glpiDISSOCIATIONdest1 = new GLinkPositionInfo(12, 0.0);
			GLinkPositionInfo glpiDISSOCIATIONdest2 = new GLinkPositionInfo(12, 0.0);

			
			
			// 501 and 502 match MouseEvent.MOUSE_PRESSED and MOUSE_RELEASED. The whole macro is
			// built on press.
			if (eventId == 501) {
				try {
				creatingGFramed = null;

				MainWindow mWin = MainWindow.getLastInstance();

				macroCreatedObjCounter = iniMacroCreatedObjCounter();

				//creating protein
				String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
				String strIDcreatingProtein03 = strIDcreatingProtein01;
				String strIDcreatingProtein04 = strIDcreatingProtein02;

				// Each name uses the counter before incrementing it, and the loop skips names the
				// check reports. For example, a counter of 3 gives "s3" and leaves 4.
				String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies01)) strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter++;
				String strNamecreatingSpecies02 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies02)) strNamecreatingSpecies02 = strNamePrefix + macroCreatedObjCounter++;
				String strNamecreatingSpecies03 = strNamecreatingSpecies01;
				String strNamecreatingSpecies04 = strNamecreatingSpecies02;
				String strNamecreatingSpecies05 = strNamePrefix + macroCreatedObjCounter++;
				while (chkHavingCorrespondingProtein(strNamecreatingSpecies05)) strNamecreatingSpecies05 = strNamePrefix + macroCreatedObjCounter++;

				//Species01 PROTEIN
				String creatingType = "GENERIC";
				Protein creatingProtein01 = new Protein();
				creatingProtein01.setName(strNamecreatingSpecies01);
				creatingProtein01.setType(creatingType);
				creatingProtein01.setId(strIDcreatingProtein01);

				GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
				creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);

				((SpeciesAlias)creatingGFramed01).setOriginalSpecies(creatingProtein01);
				MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
				property01.setProtein(creatingProtein01);
				property01.setType("PROTEIN");

				//Species02 PROTEIN
				creatingType = "GENERIC";
				Protein creatingProtein02 = new Protein();
				creatingProtein02.setName(strNamecreatingSpecies02);
				creatingProtein02.setType(creatingType);
				creatingProtein02.setId(strIDcreatingProtein02);

				GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
				creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
				SpeciesSymbol briefSymbol02 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);

				((SpeciesAlias)creatingGFramed02).setOriginalSpecies(creatingProtein02);
				MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
				property02.setProtein(creatingProtein02);
				property02.setType("PROTEIN");

				//Species03 PROTEIN, inside the complex, same protein as Species01
				creatingType = "GENERIC";
				GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
				creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x, dPOTEIN03TargetPoint_y);
				SpeciesSymbol briefSymbol03 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);

				((SpeciesAlias)creatingGFramed03).setOriginalSpecies(creatingProtein01);
				MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
				property03.setProtein(creatingProtein01);
				property03.setType("PROTEIN");

				//Species04 PROTEIN, inside the complex, same protein as Species02
				creatingType = "GENERIC";
				GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
				creatingGFramed04.setFramePosition(dPOTEIN04TargetPoint_x, dPOTEIN04TargetPoint_y);
				SpeciesSymbol briefSymbol04 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);

				((SpeciesAlias)creatingGFramed04).setOriginalSpecies(creatingProtein02);
				MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
				MonoSpeciesProperty property04 = (MonoSpeciesProperty)mono04.getProperty();
				property04.setProtein(creatingProtein02);
				property04.setType("PROTEIN");

				//Complex01
				creatingType = "COMPLEX";
				GFramed creatingGFramed05 = (GFramed)factory.createObject(creatingType);
				creatingGFramed05.setFramePosition(dComplex01TargetPoint_x, dComplex01TargetPoint_y);
				SpeciesSymbol briefSymbol05 = (SpeciesSymbol) SBFactory.createSymbol(creatingType);
				creatingGFramed05.setFrameSize(briefSymbol05.defaultSize().width, briefSymbol05.defaultSize().height);

				MonoSpeciesShape mono05 = (MonoSpeciesShape)((ComplexSpeciesAlias)creatingGFramed05).getGFramedShape();
				ComplexProperty property05 = (ComplexProperty)mono05.getProperty();
				property05.setType(creatingType);
				property05.setName(strNamecreatingSpecies05);

				//targets complex
				((ComplexSpeciesAlias)creatingGFramed05).clearTargets();
				((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed03);
				((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed04);
				// This list holds the two inner aliases and is passed as the macro targets during
				// the add.
				Vector vctMacroTargets = ((ComplexSpeciesAlias)creatingGFramed05).getTargets();

				// The property order follows the target order: inner protein 03, then 04.
				Vector properties = new Vector();
				properties.addElement(property03);
				properties.addElement(property04);
				property05.setMonoProperties(properties);

				// These link defaults are global. They are forced to 0 for this link and restored
				// in the finally block below, so other links do not inherit them.
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);


				//Creating Dissociation
				GLink glDISSOCIATION = (GLink) factory.createObject("DISSOCIATION");

				int policy = GLinkedLine.getDefaultConnectPolicy();
				Object shape = glDISSOCIATION.getGLinkedShape();
				if (shape instanceof GLinkConnectSchemeOwner) {
					((GLinkConnectSchemeOwner)shape).setConnectPolicy(policy);
				}

					// The crease default was set to 0 above, so n is 1 for each of the three arms.
					int n = GLinkedLine.getDefaultCreasePointNumber() +1;
					( (GLinkedLineComplex3)shape ).resetCreaseLineNumber (n, n, n);

				// complex is the source, the two proteins are the products
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed05, 0, glpiDISSOCIATIONsrc);
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed01, 1, glpiDISSOCIATIONdest1);
				glDISSOCIATION.setTargetAt((GLinkTarget)(GElement)creatingGFramed02, 2, glpiDISSOCIATIONdest2);

				// Shapes are reset after the link is attached to them.
				MonoSpeciesShape monoshape;
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
				monoshape.resetShape();
				monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed05).getGFramedShape();
				monoshape.resetShape();
				
				// The complex is added before its inner proteins, and the dissociation comes after
				// every alias it refers to.
				Vector vGFrameSet = new Vector();
				vGFrameSet.add((SpeciesAlias)creatingGFramed01);
				vGFrameSet.add((SpeciesAlias)creatingGFramed02);
				vGFrameSet.add((ComplexSpeciesAlias)creatingGFramed05);
				vGFrameSet.add((SpeciesAlias)creatingGFramed03);
				vGFrameSet.add((SpeciesAlias)creatingGFramed04);
				vGFrameSet.add(glDISSOCIATION);
				

				try {
					// The macro flag and the targets are set only around the add and cleared in
					// finally, so later adds are not treated as part of this macro.
					mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(true);
					mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(vctMacroTargets);
					mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

					// The midpoint is read after the add and shifted right by offset. For example,
					// (300, 150) becomes (310, 150).
					Point2D.Double newMidPntPosition =  ((GLinkedLineComplex3)shape).getMidPoint();
					((GLinkedLineComplex3)shape).setMidCreasePoint(newMidPntPosition.x + offset, newMidPntPosition.y);

				} catch (Exception e) {
					// The finally block still runs before this return and resets the macro state
					// and the link defaults.
					interrupt();
					return;
				} finally {
					mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(new Vector());
					mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(false);
					GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
					GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
				}

				// Only the top-level pieces (the two free proteins and the complex) are placed
				// here. The inner proteins are attached to the complex below.
				setMacroElementContainer((GElement)creatingGFramed01);
				setMacroElementContainer((GElement)creatingGFramed02);
				setMacroElementContainer((GElement)creatingGFramed05);

				{
					Vector currentInners = new Vector();
					currentInners.add(creatingGFramed01);
					currentInners.add(creatingGFramed02);
					currentInners.add(creatingGFramed05);
					mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				}

				Vector currentInners = new Vector();

				mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed03);
				mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed04);

				// The clone hands over a snapshot, not the complex's live target list.
				currentInners = (Vector)((GContainer)creatingGFramed05).getTargets().clone();
				mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
				mWin.getCurrentModel().getSBModel().allPanelUpdate();

				// refresh the same-ID tags and repaint the visible area
				if (mWin.getCurrentModel().getSBModel().getGStructure()!=null){
					// Failures while retagging or repainting are ignored, and the added elements
					// stay in place.
					try {
						mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
						mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
					} catch (Exception e) {
					}

				}

				} catch (Exception e) {
					interrupt();
					return;
				}

			} else {
				// A release clears the temporary element only when a creation is pending.
				if(eventId == 502 && creatingGFramed != null) {
					structure.setTemporalGElement(null);
					creatingGFramed = null;
				}
			}
		}

		/**
		 * This clears any pending creation and does nothing when none is pending.
		 */
		public void interrupt() {
			if(creatingGFramed != null) {
				creatingGFramed = null;
				structure.setTemporalGElement(null);
			}
		}

	}

}

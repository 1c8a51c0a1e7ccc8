package jp.caldatra.graphics.draw;

import java.awt.event.MouseEvent;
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


	// =========================================================================================
	// ==================================== GRID or GUIDE ======================================
	// =========================================================================================
	private boolean isGridSnapON = false;
	
	
	// =========================================================================================
	// ====================================== MACROs ===========================================
	// =========================================================================================
	public static int     macroCreatedObjCounter = 0;
	
	/**
	 * Inner class, so it reads the outer interpreter's grid-snap flag, element factory and
	 * structure. Each press builds two proteins and a complex holding two member aliases of those
	 * same proteins, joined by one heterodimer association.
	 */
	public class GMacroCreater03{
		private double x;
		private double y;
		private GMouseInterpreter interpreter;
	    
		////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		double dMacroWidth                = 270; // HETERODIMER_ASSOCIATION相当分
		double dMacroHeight               = 130;
		            
		String strNamePrefix              = "s";
	    
	    double offset                     = 10;
	    
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    // Creation temporal objects' infomation
	    private GFramed creatingGFramed = null;
	    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	    
	    public GMacroCreater03(GMouseInterpreter intp) {
	        interpreter = intp;
	    }
	    
		/**
		 * On mouse press, builds two proteins, a complex holding two more proteins and the
		 * heterodimer association link between them; on mouse release, clears the temporal element.
		 */
	    private void interpret(double x, double y, int iEventType){
		
		// ---------------------------------------------------------------------------------------------------------------------------
	    if(isGridSnapON){
	    	// Snapping is applied before the macro is positioned, so every offset below is
	    	// measured from the snapped point.
	    	this.x = interpreter.snapX(x);
	    	this.y = interpreter.snapY(y);
	    }else{
	    	this.x = x;
	    	this.y = y;
	    }

	    // ---------------------------------------------------------------------------------------------------------------------------
	    Rectangle2D 	editSize = interpreter.getEditSize();
		// The macro's whole 270 by 130 footprint is passed so the returned corner can be kept
		// inside the edit area, not just the clicked point.
		Point2D         creatingPos = adjustmentMacroPosition(editSize,  this.x, this.y, dMacroWidth, dMacroHeight);    
		// I/O targets' relative position in Macro
		double 			dPOTEIN01TargetPoint_x_Creating = creatingPos.getX() + 0;
		// Offsets are relative to the adjusted corner. With a corner of (100, 50), protein 01 goes
		// to (100, 60), protein 02 to (100, 120), the complex to (270, 50), and its members to
		// (280, 60) and (280, 110).
		double 			dPOTEIN01TargetPoint_y_Creating = creatingPos.getY() + 10;
		double 			dPOTEIN02TargetPoint_x_Creating = creatingPos.getX() + 0;
		double 			dPOTEIN02TargetPoint_y_Creating = creatingPos.getY() + 70;
		double 			dPOTEIN03TargetPoint_x_Creating = creatingPos.getX() + 180;
		double 			dPOTEIN03TargetPoint_y_Creating = creatingPos.getY() + 10;
		double 			dPOTEIN04TargetPoint_x_Creating = creatingPos.getX() + 180;
		double 			dPOTEIN04TargetPoint_y_Creating = creatingPos.getY() + 60;
								
		double dComplex01TargetPoint_x_Creating = creatingPos.getX() + 170;
		double dComplex01TargetPoint_y_Creating = creatingPos.getY() + 0;
		String strIDcreatingProtein01 = "";
		String strIDcreatingProtein02 = "";
		String strIDcreatingProtein03 = "";
		String strIDcreatingProtein04 = "";
		String strNamecreatingSpecies01;
		String strNamecreatingSpecies02;
		String strNamecreatingSpecies03;
		String strNamecreatingSpecies04;
		String strNamecreatingSpecies05;
		
	    // ---------------------------------------------------------------------------------------------------------------------------
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONsrc1 = new GLinkPositionInfo(4, 0d);
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONsrc2 = new GLinkPositionInfo(4, 0d);
		GLinkPositionInfo glpiHETERODIMER_ASSOCIATIONdest = new GLinkPositionInfo(12, 0d);
		 
		// ===========================================================================================================================
		if(iEventType == MouseEvent.MOUSE_PRESSED){
			try{// ==========================================================
			    creatingGFramed = null;
			    MainWindow mWin = MainWindow.getLastInstance();
		    // The shared static counter is reinitialised on each press before any name is drawn
		    // from it.
		    macroCreatedObjCounter = iniMacroCreatedObjCounter();
		    
		    // --------- IDs
		    strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		    strIDcreatingProtein02 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
		    // Members 03 and 04 reuse the IDs of proteins 01 and 02, so the complex holds the same
		    // proteins that feed the association.
		    strIDcreatingProtein03 = strIDcreatingProtein01;
		    strIDcreatingProtein04 = strIDcreatingProtein02;
		    
		    // --------- NAMEs
		    strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies01))
		    	strNamecreatingSpecies01 = strNamePrefix + (macroCreatedObjCounter++);		
		    strNamecreatingSpecies02 = strNamePrefix + (macroCreatedObjCounter++);
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies02))
		    	strNamecreatingSpecies02 = strNamePrefix + (macroCreatedObjCounter++);		
		    strNamecreatingSpecies03 = strNamecreatingSpecies01;
		    strNamecreatingSpecies04 = strNamecreatingSpecies02;
		    strNamecreatingSpecies05 = strNamePrefix + (macroCreatedObjCounter++);		
			while (chkHavingCorrespondingProtein(strNamecreatingSpecies05))
				strNamecreatingSpecies05 = strNamePrefix + (macroCreatedObjCounter++);

		    // ---------------------------------------------------------------------------------------------------------------------------
		    String creatingType = "GENERIC";
		    GFramed creatingGFramed01 = null;
		    Protein p = new Protein();
		        p.setName(strNamecreatingSpecies01);
		        p.setType(creatingType);
		        p.setId(strIDcreatingProtein01);
		        
			creatingGFramed01 = (GFramed)factory.createObject(creatingType);
			creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x_Creating, dPOTEIN01TargetPoint_y_Creating);
			SpeciesSymbol brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed01.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed01).setOriginalSpecies(p);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed01).getGFramedShape();
			MonoSpeciesProperty monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p);
			monop.setType("PROTEIN");		
	    
		    creatingType = "GENERIC";
		    GFramed creatingGFramed02 = null;
		    Protein p1 = new Protein();
		        p1.setName(strNamecreatingSpecies02);
		        p1.setType(creatingType);
		        p1.setId(strIDcreatingProtein02);
		        
			creatingGFramed02 = (GFramed)factory.createObject(creatingType);
			creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x_Creating, dPOTEIN02TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed02.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed02).setOriginalSpecies(p1);
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed02).getGFramedShape();
			monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p1);
			monop.setType("PROTEIN");		

		    creatingType = "GENERIC";
		    GFramed creatingGFramed03 = null;
			creatingGFramed03 = (GFramed)factory.createObject(creatingType);
			creatingGFramed03.setFramePosition(dPOTEIN03TargetPoint_x_Creating, dPOTEIN03TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed03.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed03).setOriginalSpecies(p);
			((SpeciesAlias)creatingGFramed03).getOriginalSpecies().setCompartment("");  // コンプレクス内なのでコンパートメントはなし。
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed03).getGFramedShape();
			monop = (MonoSpeciesProperty) mono.getProperty();
			monop.setProtein(p);
			monop.setType("PROTEIN");		
	    
		    creatingType = "GENERIC";
		    GFramed creatingGFramed04 = null;
			creatingGFramed04 = (GFramed)factory.createObject(creatingType);
			creatingGFramed04.setFramePosition(dPOTEIN04TargetPoint_x_Creating, dPOTEIN04TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed04.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			((SpeciesAlias)creatingGFramed04).setOriginalSpecies(p1);
			((SpeciesAlias)creatingGFramed04).getOriginalSpecies().setCompartment("");  // コンプレクス内なのでコンパートメントはなし。
			mono = (MonoSpeciesShape) ((SpeciesAlias)creatingGFramed04).getGFramedShape();
			MonoSpeciesProperty monop1 = (MonoSpeciesProperty) mono.getProperty();
			monop1.setProtein(p1);
			monop1.setType("PROTEIN");		
	    
		    creatingType = "COMPLEX";
		    GFramed creatingGFramed05 = null;
			creatingGFramed05 = (GFramed)factory.createObject(creatingType);
			creatingGFramed05.setFramePosition(dComplex01TargetPoint_x_Creating, dComplex01TargetPoint_y_Creating);
			brief = (SpeciesSymbol)SBFactory.createSymbol(creatingType);
			creatingGFramed05.setFrameSize(brief.defaultSize().width, brief.defaultSize().height);
			mono = (MonoSpeciesShape) ((ComplexSpeciesAlias)creatingGFramed05).getGFramedShape();
			ComplexProperty monoc = (ComplexProperty) mono.getProperty();
			monoc.setType(creatingType);
			monoc.setName(strNamecreatingSpecies05);
			
			((ComplexSpeciesAlias)creatingGFramed05).clearTargets();
			((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed03);
			((ComplexSpeciesAlias)creatingGFramed05).addTarget((GContainerTarget)creatingGFramed04);
			// Taken after both members are added, so this list holds aliases 03 and 04 for the
			// macro-target setting below.
			Vector vctMacroTargets = ((ComplexSpeciesAlias)creatingGFramed05).getTargets();

			Vector monos = new Vector();
			// By this point monop holds alias 03's property (reassigned above) and monop1 holds
			// alias 04's, so the complex's mono properties are those of its members.
			monos.addElement(monop);
			monos.addElement(monop1);
			monoc.setMonoProperties(monos);
			
			
		    // --------- HETERODIMER_ASSOCIATION
		    int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
		    GLinkedLine.setDefaultConnectPolicy(0);
		    int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
		    GLinkedLine.setDefaultCreasePointNumber(0);

			GLink glHETERODIMER_ASSOCIATION = (GLink)factory.createObject("HETERODIMER_ASSOCIATION");
			// This reads back the value just set, so it is 0 here.
			int iConnectPolicy = GLinkedLine.getDefaultConnectPolicy();
			Object oGLink = glHETERODIMER_ASSOCIATION.getGLinkedShape();
			if (oGLink instanceof GLinkConnectSchemeOwner)
				((GLinkConnectSchemeOwner)oGLink).setConnectPolicy(iConnectPolicy);
			
		    // With the default forced to 0, each of the three branches gets 1 crease line.
		    int creaseNum = 1 + GLinkedLine.getDefaultCreasePointNumber();
		    ((GLinkedLineComplex3)oGLink).resetCreaseLineNumber(creaseNum, creaseNum, creaseNum);

			// Indices 0 and 1 are the two source proteins; index 2 is the complex that receives
			// the product.
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed01, 0, glpiHETERODIMER_ASSOCIATIONsrc1);
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed02, 1, glpiHETERODIMER_ASSOCIATIONsrc2);
			glHETERODIMER_ASSOCIATION.setTargetAt((GLinkTarget)creatingGFramed05, 2, glpiHETERODIMER_ASSOCIATIONdest);
	    
			// --------- END HETERODIMER_ASSOCIATION

			// --------- iniShapeSettings
			MonoSpeciesShape monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed01).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed02).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed03).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed04).getGFramedShape());
	    		monoshape.resetShape();
			monoshape = (MonoSpeciesShape)(((SpeciesAlias)creatingGFramed05).getGFramedShape());
	    		monoshape.resetShape();
			// ---------------------------------------------------------------------------------------------------------------------------
		    Vector vGFrameSet = new Vector();
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed01);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed02);
		    	vGFrameSet.add((ComplexSpeciesAlias)creatingGFramed05);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed03);
		    	vGFrameSet.add((SpeciesAlias)creatingGFramed04);
		    	vGFrameSet.add( glHETERODIMER_ASSOCIATION);
			try{
			    // The macro flag and targets are set only for the duration of the add. The finally
			    // block clears them and restores the link defaults even when the add fails.
			    mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(true);
			    mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(vctMacroTargets);
			    mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

			    // This runs after the add and moves the middle crease point 10 left. A midpoint of
			    // (300, 120) becomes (290, 120).
			    Point2D.Double newMidPntPosition = ((GLinkedLineComplex3)oGLink).getMidPoint();
			    	((GLinkedLineComplex3)oGLink).setMidCreasePoint(newMidPntPosition.x - offset, newMidPntPosition.y);

			}catch(Exception e){
				// The finally block still runs before this return, so the structure flags and link
				// defaults are reset.
				interrupt();
				return;
	    			}finally{
	    				mWin.getCurrentModel().getSBModel().getGStructure().setMacroTargets(new Vector());
	    				mWin.getCurrentModel().getSBModel().getGStructure().setInMacroProcessingFlg(false);
	    				
	    				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				    		GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
			    		}
		    // Only the outer proteins and the complex are placed in a compartment here; the
		    // members are attached to the complex below.
		    setMacroElementContainer((GElement)creatingGFramed01);
		    setMacroElementContainer((GElement)creatingGFramed02);
	    		setMacroElementContainer((GElement)creatingGFramed05);
	    		Vector currentInners = new Vector();
	    		currentInners.add(creatingGFramed01);
	    		currentInners.add(creatingGFramed02);
	    		currentInners.add(creatingGFramed05);
	    		mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

			// ---------------------------------------------------------------------------------------------------------------------------
	    		currentInners = new Vector();
	    		// Members must be registered on the complex before its target list is cloned, or
	    		// the reset below would see an empty list.
	    		mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed03);
	    		mWin.getCurrentModel().getSBModel().getGStructure().setContainerTarget((ComplexSpeciesAlias)creatingGFramed05, (GContainerTarget)creatingGFramed04);
			// A clone is passed, so the reset works on a separate list rather than the complex's
			// own target vector.
			currentInners = (Vector) ((GContainer)creatingGFramed05).getTargets().clone();
			mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

    			mWin.getCurrentModel().getSBModel().allPanelUpdate();

			// ---------------------------------------------------------------------------------------------------------------------------
			if (mWin.getCurrentModel().getSBModel().getGStructure() != null){
				// ======================================================================
				try{
					// Failures while retagging or repainting are ignored, so a drawing error never
					// undoes the elements already added.
					mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
					mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
				}catch(Exception e2){}
			} // end if
		} catch (Exception e) {
			interrupt();
                    return;
                }
        }	// end (iEventType == MouseEvent.MOUSE_PRESSED){
        
           
// ======================================================================================
        if (iEventType == MouseEvent.MOUSE_RELEASED){
          	// The temporal element is cleared only when a creating frame has been recorded.
          	if (creatingGFramed != null){
              	structure.setTemporalGElement(null);
               	creatingGFramed = null;
           	}
		}	// end if (iEventType == MouseEvent.MOUSE_RELEASED){
        
        return;
	}

	/**
	 * This is a no-op unless a frame is being created. Otherwise it drops that frame and clears
	 * the structure's temporal element.
	 */
	public void interrupt() {
		if (creatingGFramed != null) {
           	creatingGFramed = null;
           	structure.setTemporalGElement(null);
		}
	} 
    }	// end Macro

}

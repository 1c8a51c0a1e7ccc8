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
 * Translates mouse events into drawing actions on the structure, using the element factory, with
 * optional grid snapping.
 */
public class GMouseInterpreter {

  private GStructure structure = null;
  private GElementFactory factory = null;

  private boolean isGridSnapON = false;

  /**
   * Static, so it is shared by every interpreter instance. It is reinitialised on each press
   * before the macro's names are generated.
   */
  public static int macroCreatedObjCounter = 0;

  private Line2D line = new Line2D.Double();
    
  
  /**
   * Builds a fixed macro in one press. It places two protein aliases joined by a state transition,
   * an ATP molecule feeding it through an add-reactant link, and an ADP molecule fed through an
   * add-product link.
   */
  public class GMacroCreater05{

    double dMacroWidth = 300;  // Define the width of the creating macro
    double dMacroHeight = 80;  // Define the height of the creating macro
    String strNamePrefix = "s";

    double offset = 10;

    private GFramed creatingGFramed = null;

    private double x, y;
    private GMouseInterpreter interpreter;
    public GMacroCreater05(GMouseInterpreter local){
      super();
      interpreter = local;
    }

    /**
     * Only MOUSE_PRESSED builds anything. MOUSE_RELEASED only clears a pending temporary element.
     */
    private void interpret(double pointX, double pointY, int eventId){

      if(isGridSnapON){
        x = interpreter.snapX(pointX);
        y = interpreter.snapY(pointY);
      }else{
        x = pointX;
        y = pointY;
      }

      // The 300 x 80 box is repositioned against the edit area. All offsets below are taken from
      // that adjusted corner.
      Rectangle2D editSize = interpreter.getEditSize();
      // Revise the position of the creating Macro
      Point2D creatingPos = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
    
      // Define positions of the two proteins, ATP and ADP
      double dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y, dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y, dATPTargetPoint_x,dATPTargetPoint_y, dADPTargetPoint_x, dADPTargetPoint_y;
      // The offsets are relative to the adjusted corner. With a corner at (100, 100), protein 1
      // sits at (100, 140), protein 2 at (310, 140), ATP at (150, 100) and ADP at (280, 100).
      dPOTEIN01TargetPoint_x = creatingPos.getX() + 0;
      dPOTEIN01TargetPoint_y = creatingPos.getY() + 40;
    
      dPOTEIN02TargetPoint_x = creatingPos.getX() + 210;
      dPOTEIN02TargetPoint_y = creatingPos.getY() + 40;

      dATPTargetPoint_x = creatingPos.getX() + 50;
      dATPTargetPoint_y = creatingPos.getY() + 0;

      dADPTargetPoint_x = creatingPos.getX() + 180;
      dADPTargetPoint_y = creatingPos.getY() + 0;


      // Define link positions of the reaction lines
      GLinkPositionInfo glpiSTATE_TRANSITIONsrc = new GLinkPositionInfo(4, 0.0);
      GLinkPositionInfo glpiSTATE_TRANSITIONdest = new GLinkPositionInfo(12, 0.0);
      GLinkPositionInfo glpiATPsrc = new GLinkPositionInfo(8, 0.0);
      GLinkPositionInfo glpiADPsrc = new GLinkPositionInfo(8, 0.0);
      GLinkPositionInfo glpiADDREACTANTdest = new GLinkPositionInfo(0, 0.0);
      GLinkPositionInfo glpiADDPRODUCTsrc = new GLinkPositionInfo(1, 0.0);

      if(eventId == MouseEvent.MOUSE_PRESSED){
        creatingGFramed = null;
      
        MainWindow mWin = MainWindow.getLastInstance();

        macroCreatedObjCounter = iniMacroCreatedObjCounter();
      
        String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
        // Both aliases get the same id, name and Protein object, so they show one protein before
        // and after the transition.
        String strIDcreatingProtein02 = strIDcreatingProtein01;

      
        // The post-increment leaves the counter past every name tried. With the counter at 3 and
        // "s3" already used by a protein, the result is "s4" and the counter ends at 5.
        String strNamecreatingSpecies01 = strNamePrefix + macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies01)) strNamecreatingSpecies01 = strNamePrefix+ macroCreatedObjCounter ++;

        String strNamecreatingSpecies02 = strNamecreatingSpecies01;

        String strNamecreatingSpecies03 = strNamePrefix+ macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies03)) strNamecreatingSpecies03 = strNamePrefix+ macroCreatedObjCounter ++;


        String strNamecreatingSpecies04 = strNamePrefix+ macroCreatedObjCounter ++;
        while(chkHavingCorrespondingProtein(strNamecreatingSpecies04)) strNamecreatingSpecies04 = strNamePrefix+ macroCreatedObjCounter ++;

        // set Protein
        String creatingType = "GENERIC";
        Protein creatingProtein01 = new Protein();
        creatingProtein01.setName(strNamecreatingSpecies01);
        creatingProtein01.setType(creatingType);
        creatingProtein01.setId(strIDcreatingProtein01);

        GFramed creatingGFramed01 = (GFramed)factory.createObject(creatingType);
        creatingGFramed01.setFramePosition(dPOTEIN01TargetPoint_x, dPOTEIN01TargetPoint_y);
        // The symbol is created only to read its default frame size.
        SpeciesSymbol briefSymbol01= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width,briefSymbol01.defaultSize().height);

        MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
        MonoSpeciesProperty property01= (MonoSpeciesProperty)mono01.getProperty();
        property01.setProtein(creatingProtein01);
        property01.setType("PROTEIN");

        creatingType = "GENERIC";
        GFramed creatingGFramed02 = (GFramed)factory.createObject(creatingType);
        creatingGFramed02.setFramePosition(dPOTEIN02TargetPoint_x, dPOTEIN02TargetPoint_y);
        SpeciesSymbol briefSymbol02= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width,briefSymbol02.defaultSize().height);

        MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
        MonoSpeciesProperty property02= (MonoSpeciesProperty)mono02.getProperty();
        property02.setProtein(creatingProtein01);
        property02.setType("PROTEIN");

        //set ATP
        creatingType = "SIMPLE_MOLECULE";
        Species originSpecies03 = new Species(creatingType);
        originSpecies03.setName(strNamecreatingSpecies03);

        GFramed creatingGFramed03 = (GFramed)factory.createObject(creatingType);
        creatingGFramed03.setFramePosition(dATPTargetPoint_x, dATPTargetPoint_y);
        SpeciesSymbol briefSymbol03= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width,briefSymbol03.defaultSize().height);     
      
        MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
        MonoSpeciesProperty property03= (MonoSpeciesProperty)mono03.getProperty();
        property03.setName("ATP");

        //set ADP
        creatingType = "SIMPLE_MOLECULE";
        Species originSpecies04 = new Species(creatingType);
        originSpecies04.setName(strNamecreatingSpecies04);

       
        GFramed creatingGFramed04 = (GFramed)factory.createObject(creatingType);
        creatingGFramed04.setFramePosition(dADPTargetPoint_x, dADPTargetPoint_y);
        SpeciesSymbol briefSymbol04= (SpeciesSymbol)SBFactory.createSymbol(creatingType);
        creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width,briefSymbol04.defaultSize().height);
 
      
        MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
        MonoSpeciesProperty property04= (MonoSpeciesProperty)mono04.getProperty();
        property04.setName("ADP");


        // These resets run after every alias has its protein, type or name assigned above.
        MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
        monoshape.resetShape();

        monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
        monoshape.resetShape();
              


        // These defaults are static and apply to every line created afterwards. They are saved
        // here and restored after the crease-point step, so only this macro's links use policy 0
        // and two crease points.
        int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
        GLinkedLine.setDefaultConnectPolicy(0);
    
        int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
        GLinkedLine.setDefaultCreasePointNumber(2);

      
        //set Reaction
        Reaction creatingReaction = new Reaction();

        //set STATE_TRANSITION
        ReactionLink rlSTATE_TRANSITION = (ReactionLink)factory.createObject("STATE_TRANSITION");
        // All three links share one Reaction.
        rlSTATE_TRANSITION.setParentReaction(creatingReaction);
        rlSTATE_TRANSITION.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITIONsrc);
        rlSTATE_TRANSITION.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITIONdest);

        //set ADD_REACTANT
        ReactionLink rlADD_REACTANT = (ReactionLink)factory.createObject("ADD_REACTANT");
        GLinkedCurveEndLine addreactantshape = (GLinkedCurveEndLine)rlADD_REACTANT.getGLinkedShape();
        addreactantshape.setLineType(0);
        rlADD_REACTANT.setParentReaction(creatingReaction);
        rlADD_REACTANT.addSource((SpeciesAlias)creatingGFramed03, glpiATPsrc);
        // The reactant link ends on the state-transition link itself, not on a species. The
        // product link below starts from it.
        rlADD_REACTANT.addDestination(rlSTATE_TRANSITION, glpiADDREACTANTdest);

        //set ADD_PRODUCT
        ReactionLink rlADD_PRODUCT = (ReactionLink)factory.createObject("ADD_PRODUCT");
        GLinkedCurveStartLine addproductshape = (GLinkedCurveStartLine)rlADD_PRODUCT.getGLinkedShape();
        addproductshape.setLineType(0);
        rlADD_PRODUCT.setParentReaction(creatingReaction);
        rlADD_PRODUCT.addSource(rlSTATE_TRANSITION, glpiADDPRODUCTsrc);
        rlADD_PRODUCT.addDestination((SpeciesAlias)creatingGFramed04, glpiADPsrc);
      


        Vector vGFrameSet = new Vector();
        vGFrameSet.add(creatingGFramed01);
        vGFrameSet.add(creatingGFramed02);
        vGFrameSet.add(creatingGFramed03);
        vGFrameSet.add(creatingGFramed04);
        vGFrameSet.add(rlSTATE_TRANSITION);
        vGFrameSet.add(rlADD_REACTANT);
        vGFrameSet.add(rlADD_PRODUCT);

      
        // The crease-point edits below read the state transition's edit points, and they run after
        // this add.
        mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

        //set crease_points for STATE_TRANSITION
        try {
          StateTransition st = (StateTransition)rlSTATE_TRANSITION.getGLinkedShape();
          GLinkedLineIndex index = new GLinkedLineIndex();
          index.line = 0;
          // Edit point 0 moves offset (10) to the left and edit point 1 moves 10 to the right. The
          // clones keep the edit points from sharing point objects with the new crease point.
          GCreasePoint newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x-offset, st.getEditPoints()[0].getPosition().y, index);
          st.getEditPoints()[0].setPosition((Point2D.Double)newPoint.getPosition().clone());
          st.getEditPoints()[0].setLocalPosition((Point2D.Double)newPoint.getLocalPosition().clone());

          index.line = 1;
          newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x+offset, st.getEditPoints()[1].getPosition().y, index);
          st.getEditPoints()[1].setPosition((Point2D.Double)newPoint.getPosition().clone());
          st.getEditPoints()[1].setLocalPosition((Point2D.Double)newPoint.getLocalPosition().clone());
          // The transition is updated first because the reactant and product links attach to it.
          rlSTATE_TRANSITION.update();
          rlADD_REACTANT.update();
          rlADD_PRODUCT.update();

	   //set area of repaint
          Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
          mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint(rec);
	    
        } catch (Exception ex) {

        }
	
        // This step is reached even when the crease-point step throws. In that case the macro
        // keeps its default geometry and that repaint is skipped.
        GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
        GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

      
      
        // Only the four species are passed here, not the three links.
        setMacroElementContainer((GElement)creatingGFramed01);
        setMacroElementContainer((GElement)creatingGFramed02);
        setMacroElementContainer((GElement)creatingGFramed03);
        setMacroElementContainer((GElement)creatingGFramed04);

        Vector currentInners = new Vector();
        currentInners.add(creatingGFramed01);
        currentInners.add(creatingGFramed02);
        currentInners.add(creatingGFramed03);
        currentInners.add(creatingGFramed04);
      
        //reset compartment membership of the new species
        mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);
 
        mWin.getCurrentModel().getSBModel().allPanelUpdate();

        if(mWin.getCurrentModel().getSBModel().getGStructure() != null)
          try{
            mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint();
            // repaint the current logical view area
          
            mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
          }catch(Exception ex){
          }

      }else if(eventId == MouseEvent.MOUSE_RELEASED){
        if(creatingGFramed != null){
          structure.setTemporalGElement(null);
          creatingGFramed = null;
        }
      }
    }

    /**
     * Drops any pending temporary element without building anything.
     */
    public void interrupt(){
      if(creatingGFramed != null){
        creatingGFramed = null;
        structure.setTemporalGElement(null);
      }
    }
  }
  
}

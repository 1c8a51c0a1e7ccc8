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
import jp.garsaza.celldesigner.symbol.reaction.Transport;
import org.sbml.libsbml.Reaction;

/**
 * This class is responsible for interpreting the mouse interaction.
 */
public class GMouseInterpreter {
    private GStructure structure = null;
    private GElementFactory factory = null;
    private boolean isGridSnapON = false;
    /**
     * Shared by every macro creator and every interpreter, because it is static. Each macro press
     * resets it and then advances it past names already in use.
     */
    public static int macroCreatedObjCounter = 0;
    private Line2D line = new Line2D.Double();

    /**
     * Creates the ion channel macro: an ion channel that changes its state
     * and catalyzes the transport of an ion.
     */
    private class GMacroCreater14 {
        /**
         * Bounding box of the whole macro. It is used to centre the drop on the click and as the
         * repaint area after the transport line is bent.
         */
        double dMacroWidth = 260;
        double dMacroHeight = 180;

        //
        // Macro's internal objects == 4 objects
        // (= 2 protein + ion + ion)
        //
        String strNamePrefix = "s";
        /**
         * Gap kept above the ion channels, where the transport line's first bend is placed.
         */
        double offset = 10;
        private GFramed creatingGFramed = null;
        private double x;
        private double y;
        private GMouseInterpreter interpreter = null;

        public GMacroCreater14(GMouseInterpreter interpreter) {
            this.interpreter = interpreter;
        }

        /**
         * Only MOUSE_PRESSED builds the macro, so one click creates all objects at once.
         * MOUSE_RELEASED only clears a pending preview. Other event ids do nothing.
         */
        private void interpret(double pointX, double pointY, int eventId) {
            // basic value of the next creating object
            if(isGridSnapON) {
                x = interpreter.snapX(pointX);
                y = interpreter.snapY(pointY);
            }else{
                x = pointX;
                y = pointY;
            }

            Rectangle2D editSize = interpreter.getEditSize();

            // CENTERING_CREATING_ZONE
            // adjust the creating position, in order to drop an object at the center of mouse-clicked.
            Point2D p = adjustmentMacroPosition(editSize, x, y, dMacroWidth, dMacroHeight);
            // Offsets are relative to the adjusted corner p. For example, p = (100, 100) puts the
            // channels at (100, 160) and (260, 160) and the ions at (300, 100) and (300, 230). All
            // of these stay inside the 260 x 180 box.
            double dIonChannel01TargetPoint_x = p.getX() + 0;
            double dIonChannel01TargetPoint_y = p.getY() + 60;
            double dIonChannel02TargetPoint_x = p.getX() + 160;
            double dIonChannel02TargetPoint_y = p.getY() + 60;
            double dIon03TargetPoint_x = p.getX() + 200;
            double dIon03TargetPoint_y = p.getY() + 0;
            double dIon04TargetPoint_x = p.getX() + 200;
            double dIon04TargetPoint_y = p.getY() + 130;
            //
            GLinkPositionInfo glpiSTATE_TRANSITION01src = new GLinkPositionInfo(4, 0.0);
            GLinkPositionInfo glpiSTATE_TRANSITION01dest = new GLinkPositionInfo(12, 0.0);
            GLinkPositionInfo glpiTransport02src = new GLinkPositionInfo(8, 0.0);
            GLinkPositionInfo glpiTransport02dest = new GLinkPositionInfo(0, 0.0);
            GLinkPositionInfo glpiCatalysissrc = new GLinkPositionInfo(8, 0.0);
            GLinkPositionInfo glpiCatalysisdest = new GLinkPositionInfo(7, 0.0);

            if(eventId == MouseEvent.MOUSE_PRESSED) {
                // reset
                creatingGFramed = null;

                // get the ids of each objects
                MainWindow mWin = MainWindow.getLastInstance();
                // Names start from the counter's initial value. For example, if it returns 1 and a
                // protein "s1" exists, the protein becomes "s2". The ion then tries "s3" first.
                macroCreatedObjCounter = iniMacroCreatedObjCounter();
                String strIDcreatingProtein01 = mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
                // The id from this call is not kept. Both channel aliases share
                // strIDcreatingProtein01.
                mWin.getCurrentModel().getSBModel().getSbframe().getSBModel().createNewProteinId();
                // making unique name(couple of protein01 and protein02)
                String strNamecreatingProtein01 = strNamePrefix + (macroCreatedObjCounter++);
                // Loops until an unused name turns up. The counter keeps the last value tried plus
                // one.
                while(chkHavingCorrespondingProtein(strNamecreatingProtein01)){
                    // try next
                    strNamecreatingProtein01 = strNamePrefix + (macroCreatedObjCounter++);
                }
                String strIonCode = "ION";
                String strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
                while(chkHavingCorrespondingSpecies(strNamecreatingSpecies03, strIonCode)) {
                    strNamecreatingSpecies03 = strNamePrefix + (macroCreatedObjCounter++);
                }

                //
                String strTypeCodeIonChannel = "ION_CHANNEL";
                String strTypeCodeIon = "ION";

                // # 1st object : protein01
                Protein creatingIonChannel01 = new Protein();
                creatingIonChannel01.setName(strNamecreatingProtein01);
                creatingIonChannel01.setType(strTypeCodeIonChannel);
                creatingIonChannel01.setId(strIDcreatingProtein01);
                GFramed creatingGFramed01 = (GFramed)factory.createObject(strTypeCodeIonChannel);
                creatingGFramed01.setFramePosition(dIonChannel01TargetPoint_x, dIonChannel01TargetPoint_y);
                SpeciesSymbol briefSymbol01 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIonChannel);
                creatingGFramed01.setFrameSize(briefSymbol01.defaultSize().width, briefSymbol01.defaultSize().height);
                // Assumes the factory returns a SpeciesAlias whose shape is a MonoSpeciesShape. A
                // different object type ends in a ClassCastException.
                MonoSpeciesShape mono01 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
                MonoSpeciesProperty property01 = (MonoSpeciesProperty)mono01.getProperty();
                property01.setProtein(creatingIonChannel01);
                property01.setType("PROTEIN");
                // # 2nd object : ### same protein with protein01 ####
                GFramed creatingGFramed02 = (GFramed)factory.createObject(strTypeCodeIonChannel);
                creatingGFramed02.setFramePosition(dIonChannel02TargetPoint_x, dIonChannel02TargetPoint_y);
                SpeciesSymbol briefSymbol02 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIonChannel);
                creatingGFramed02.setFrameSize(briefSymbol02.defaultSize().width, briefSymbol02.defaultSize().height);
                ((SpeciesAlias)creatingGFramed02).setActive(true);
                MonoSpeciesShape mono02 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
                MonoSpeciesProperty property02 = (MonoSpeciesProperty)mono02.getProperty();
                // Both channel aliases get the same Protein instance, so they show one protein in
                // two states.
                property02.setProtein(creatingIonChannel01);
                property02.setType("PROTEIN");
                // # 3rd object : ion
                GFramed creatingGFramed03 = (GFramed)factory.createObject(strTypeCodeIon);
                creatingGFramed03.setFramePosition(dIon03TargetPoint_x, dIon03TargetPoint_y);
                SpeciesSymbol briefSymbol03 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIon);
                creatingGFramed03.setFrameSize(briefSymbol03.defaultSize().width, briefSymbol03.defaultSize().height);
                MonoSpeciesShape mono03 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
                MonoSpeciesProperty property03 = (MonoSpeciesProperty)mono03.getProperty();
                property03.setName(strNamecreatingSpecies03);
                property03.setType(strTypeCodeIon);
                // # 4th object : ### same species with ion(03) ####
                GFramed creatingGFramed04 = (GFramed)factory.createObject(strTypeCodeIon);
                creatingGFramed04.setFramePosition(dIon04TargetPoint_x, dIon04TargetPoint_y);
                SpeciesSymbol briefSymbol04 = (SpeciesSymbol)SBFactory.createSymbol(strTypeCodeIon);
                creatingGFramed04.setFrameSize(briefSymbol04.defaultSize().width, briefSymbol04.defaultSize().height);
                MonoSpeciesShape mono04 = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
                MonoSpeciesProperty property04 = (MonoSpeciesProperty)mono04.getProperty();
                // Both ion aliases carry the same name and type, so they stand for the same ion on
                // either side of the transport.
                property04.setName(strNamecreatingSpecies03);
                property04.setType(strTypeCodeIon);

                // Adjust
                MonoSpeciesShape monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed01).getGFramedShape();
                // Shapes are rebuilt after their properties are set, so size and type changes take
                // effect before any link attaches.
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed02).getGFramedShape();
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed03).getGFramedShape();
                monoshape.resetShape();
                monoshape = (MonoSpeciesShape)((SpeciesAlias)creatingGFramed04).getGFramedShape();
                monoshape.resetShape();


                // connect
                int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
                GLinkedLine.setDefaultConnectPolicy(0);
                int iPntsNumBak = GLinkedLine.getDefaultCreasePointNumber();
                GLinkedLine.setDefaultCreasePointNumber(0);

                // STATE_TRANSITION
                Reaction creatingReaction01 = new Reaction();
                ReactionLink rlSTATE_TRANSITION01 = (ReactionLink)factory.createObject("STATE_TRANSITION");
                rlSTATE_TRANSITION01.setParentReaction(creatingReaction01);
                rlSTATE_TRANSITION01.addSource((SpeciesAlias)creatingGFramed01, glpiSTATE_TRANSITION01src);
                rlSTATE_TRANSITION01.addDestination((SpeciesAlias)creatingGFramed02, glpiSTATE_TRANSITION01dest);

                // TRANSPORT
                GLinkedLine.setDefaultCreasePointNumber(2);
                Reaction creatingReaction02 = new Reaction();
                ReactionLink rlTRANSPORT02 = (ReactionLink)factory.createObject("TRANSPORT");
                rlTRANSPORT02.setParentReaction(creatingReaction02);
                rlTRANSPORT02.addSource((SpeciesAlias)creatingGFramed03, glpiTransport02src);
                rlTRANSPORT02.addDestination((SpeciesAlias)creatingGFramed04, glpiTransport02dest);
                GLinkedLine.setDefaultCreasePointNumber(0);

                // # 5th object : CATALYSIS
                ReactionLink rlCatalysis = (ReactionLink)factory.createObject("CATALYSIS");
                // Catalysis is parented to the transport's reaction, not a new one. Its
                // destination is the transport link itself, so it modifies that reaction.
                rlCatalysis.setParentReaction(creatingReaction02);
                rlCatalysis.addSource((SpeciesAlias)creatingGFramed02, glpiCatalysissrc);
                rlCatalysis.addDestination(rlTRANSPORT02, glpiCatalysisdest);

                // build up a container
                Vector vGFrameSet = new Vector();
                vGFrameSet.add((SpeciesAlias)creatingGFramed01);
                vGFrameSet.add((SpeciesAlias)creatingGFramed02);
                vGFrameSet.add((SpeciesAlias)creatingGFramed03);
                vGFrameSet.add((SpeciesAlias)creatingGFramed04);
                vGFrameSet.add(rlSTATE_TRANSITION01);
                vGFrameSet.add(rlTRANSPORT02);
                vGFrameSet.add(rlCatalysis);

                // put in Symbols
                mWin.getCurrentModel().getSBModel().getGStructure().add(vGFrameSet);

                // bend the transport line around the ion channels
                try {
                    Transport st = (Transport)rlTRANSPORT02.getGLinkedShape();
                    GLinkedLineIndex	index = new GLinkedLineIndex();
                    index.line = 0;
                    // The first bend goes offset units above the channel row. The second goes to
                    // the channel row plus the channel symbol's height, so the line passes around
                    // the channels.
                    GCreasePoint	newPoint = st.createNewCreasePoint(st.getEditPoints()[0].getPosition().x, dIonChannel01TargetPoint_y - offset, index);
                    // Positions are cloned, so the edit point does not share a Point2D object with
                    // the crease point.
                    st.getEditPoints()[0].setPosition((Point2D.Double)newPoint.getPosition().clone());
                    st.getEditPoints()[0].setLocalPosition((Point2D.Double) newPoint.getLocalPosition().clone());
                    index.line = 1;
                    newPoint = st.createNewCreasePoint(st.getEditPoints()[1].getPosition().x, dIonChannel01TargetPoint_y + briefSymbol02.defaultSize().height, index);
                    st.getEditPoints()[1].setPosition((Point2D.Double)newPoint.getPosition().clone());
                    st.getEditPoints()[1].setLocalPosition((Point2D.Double) newPoint.getLocalPosition().clone());
                    rlTRANSPORT02.update();
                    rlCatalysis.update();
                    // The repaint area starts at the click point (snapped when grid snap is on),
                    // not at the centred corner p.
                    Rectangle2D.Double rec = new Rectangle2D.Double(x, y, dMacroWidth, dMacroHeight);
                    mWin.getCurrentModel().getSBModel().getGStructure().callbyuserRepaint(rec);
                }catch(Exception exce){
                    ;
                }

                // restore the default link settings
                GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
                GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);

                // set container
                setMacroElementContainer((GElement)creatingGFramed01);
                setMacroElementContainer((GElement)creatingGFramed02);
                setMacroElementContainer((GElement)creatingGFramed03);
                setMacroElementContainer((GElement)creatingGFramed04);

                // set outside (namely set host compartment)
                Vector currentInners = new Vector();
                currentInners.add(creatingGFramed01);
                currentInners.add(creatingGFramed02);
                currentInners.add(creatingGFramed03);
                currentInners.add(creatingGFramed04);
                // Puts the four new aliases into whichever compartment encloses them, or marks
                // them as outside.
                mWin.getCurrentModel().getSBModel().ResetCompartmentOrOutsideOf(currentInners);

                mWin.getCurrentModel().getSBModel().allPanelUpdate();

                // repaint-Symbols
                if(mWin.getCurrentModel().getSBModel().getGStructure() != null){
                    try {
                        // Failures in this repaint are swallowed. The objects are already added at
                        // this point.
                        mWin.getCurrentModel().getSBModel().getGStructure().reconfirmSameIDAutoTagNeedToPaint(); // # All the layers
                        mWin.getCurrentModel().getSBModel().getSbframe().repaintLogicalArea(mWin.getCurrentModel().getSBModel().getSbframe().getLogicalViewArea());
                    }catch (Exception e){
                        ;
                    }
                }
            }else if(eventId == MouseEvent.MOUSE_RELEASED) {
                if(creatingGFramed != null){
                    // Clear_out
                    structure.setTemporalGElement(null);
                    // reset
                    creatingGFramed = null;
                }
            }
        }

        /**
         * Drops any pending preview. Does nothing when no object is being created.
         */
        public void interrupt(){
            if(creatingGFramed != null) {
                // reset
                creatingGFramed = null;
                // Clear_out
                structure.setTemporalGElement(null);
            }
        }
    }
}

/*
 * Creates a degraded species to the right of a chosen species alias and draws a state transition
 * line from that alias to it. isSelectable limits the choice to species aliases that are not tags.
 * doCreate asks for confirmation if a control panel window is open, builds a 30 by 30 DEGRADED
 * alias, and links the selected alias (slot 0, at the anchor in posinfTargetTmp) to the new one
 * (slot 1). The result holds the new alias and the link.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.ReactionSymbolCreater;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.species.Tag;

/**
 * Degradationの矢印が引かれるイベントの処理
 *
 */
public class Degradation implements SBSymbol, ReactionSymbolCreater, GCreater {

    public static final String CODENAME = "DEGRADATION";

    /**
     * Source anchor on the selected alias for the transition line; index 4 at distance 0 until a
     * non-null position is set.
     */
    private GLinkPositionInfo posinfTargetTmp = new GLinkPositionInfo(
            4, 0);

    public GLinkPositionInfo getPosinfTargetTmp() {
        return this.posinfTargetTmp;
    }

    public void setPosinfTargetTmp(GLinkPositionInfo pos) {
        // Null is ignored, so the previous anchor stays in use.
        if (pos != null) {
            this.posinfTargetTmp = pos;
        }
    }

    public String getCode() {
        return Degradation.CODENAME;
    }

    /**
     * Null is not a SpeciesAlias, so it falls through to false; aliases drawn as tags are
     * rejected.
     */
    public boolean isSelectable(GElement elem) {
        if (elem instanceof SpeciesAlias) {
            SpeciesAlias selected = (SpeciesAlias) elem;
            GFramedShape gfshp = selected.getGFramedShape();
            if (gfshp instanceof MonoSpeciesShape) {
                SpeciesSymbol speciesSymbol = ((MonoSpeciesShape) gfshp)
                        .getSpeciesSymbol();
                if (speciesSymbol instanceof Tag) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public GCreaterResult doCreate(GElement selected) {

        if (MainWindow.getLastInstance() != null) {
            if (MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
                int result = JOptionPane.showConfirmDialog(null,"It becomes impossible to take ControlPanel and adjustment. Is it all right?");
                // Any answer other than Yes returns a finished result with no elements and no
                // error flag.
                if(result != 0){
                    GCreaterResult rslt = new GCreaterResult();
                    rslt.setEndOfCreation(true);
                    return rslt;
                }
                else{
                    MainWindow win = MainWindow.getLastInstance();
                    win.removeListOfCP(win.getTargetControlPanelWindow());
                }
            }
        }

        SpeciesAlias alias = (SpeciesAlias) selected;

        //MonoSpeciesProperty
        MonoSpeciesProperty property = new MonoSpeciesProperty();
        // The new species name is the alias name plus "_degraded", so "A" becomes "A_degraded".
        String name = alias.getName() + "_degraded";
        property.setName(name);
        property.setType("DEGRADED");

        //MonoSpeciesShape
        MonoSpeciesShape mono = new MonoSpeciesShape("DEGRADED");
        mono.setProperty(property);

        SpeciesAlias alias2 = new ElementSpeciesAlias();
        alias2.setGFramedShape(mono);

        Rectangle2D.Double bounds = alias.getFrameBounds();
        // The 30 by 30 frame sits 50 units to the right of the selected frame and is centered on
        // it vertically: for bounds y=100 and height 50, the new y is 100 + (50 - 30) / 2 = 110.
        alias2.setFramePosition(bounds.x + bounds.width + 50, bounds.y
                + (bounds.height - 30) / 2);
        alias2.setFrameSize(30, 30);

        alias2.update();

        //状態遷移線
        SBSymbol rSymbol = SBFactory
                .createSymbol("STATE_TRANSITION");
        // Returns null instead of an error result when the line symbol can't be made or a target
        // can't be attached.
        if (rSymbol == null)
            return null;

        int sourceCount = ((ReactionSymbol) rSymbol).sourceSize();
        int destinationCount = ((ReactionSymbol) rSymbol).destinationSize();
        ReactionLink link = new ReactionLink(sourceCount, destinationCount);
        try {
            link.setSymbol(rSymbol);

            link.setTargetAt(alias, 0, this.posinfTargetTmp); //起点は既に登録済みの分子
            // The new alias is attached at anchor index 12, at distance 0.
            link.setTargetAt(alias2, 1, new GLinkPositionInfo(12, 0)); //終点は新規作成された分子
        } catch (Exception e) {
            return null;
        }
        link.update();

        GCreaterResult rslt = new GCreaterResult();
        rslt.add(alias2);
        rslt.add(link);
        // Creation ends at once, with the degraded alias and the line as the only new elements.
        rslt.setEndOfCreation(true);
        return rslt;
    }

    /**
     *
     * @see jp.caldatra.graphics.draw.GCreater#interrupt()
     */
    public GCreaterResult interrupt() {
        return null;
    }
}

/*
 * Turns a chosen single species into a homodimer. A duplicate alias with homodimer count 2 is
 * placed 50 units to the right, centered on the original's vertical center, and a state transition
 * line runs from the original to it. isSelectable admits only mono species that are not tags, not
 * DEGRADED, have a homodimer count below 2, and are not in view -1 or 3. doCreate sets the shared
 * default connect policy of GLinkedLine to 0 while doCreatePrivate runs and restores it
 * afterwards. For complex aliases, the duplicate gets usable frame sizes for views 0 and 1 and is
 * switched to view 0.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GAtom;
import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.ReactionSymbolCreater;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.celldesigner.symbol.species.ComplexBrief;
import jp.garsaza.celldesigner.symbol.species.Tag;

public class HomodimerFormation implements SBSymbol, ReactionSymbolCreater,
        GCreater {

    public static final String CODENAME = "HOMODIMER_FORMATION";

    /**
     * Source anchor on the original alias; index 4 at distance 0 by default, and the setter keeps
     * the current value when given null.
     */
    private GLinkPositionInfo posinfTargetTmp = new GLinkPositionInfo(
            4, 0);

    public GLinkPositionInfo getPosinfTargetTmp() {
        return this.posinfTargetTmp;
    }

    public void setPosinfTargetTmp(GLinkPositionInfo pos) {
        if (pos != null) {
            this.posinfTargetTmp = pos;
        }
    }

    public String getCode() {
        return HomodimerFormation.CODENAME;
    }

    public boolean isSelectable(GElement elem) {
        // Aliases in view -1 or 3 are rejected before their shape is examined.
        if (elem instanceof GAtom) {
            int view = ((GAtom) elem).getCurrentView();
            if (view == -1) {
                return false;
            } else if (view == 3)
            {
                return false;
            }
        }
        if (elem instanceof SpeciesAlias) {
            // Only a MonoSpeciesShape can pass; any other shape reaches the final return false.
            SpeciesShape shape = (SpeciesShape) ((SpeciesAlias) elem)
                    .getGFramedShape();
            if (shape instanceof MonoSpeciesShape) {
                SpeciesSymbol speciesSymbol = ((MonoSpeciesShape) shape)
                        .getSpeciesSymbol();
                if (speciesSymbol instanceof Tag) {
                    return false;
                }
                // DEGRADED または、すでにホモ二量体など複数の個体である場合は、選択できない
                MonoSpeciesProperty property = (MonoSpeciesProperty) shape
                        .getProperty();
                String type = property.getType();
                int homodimer = property.getHomodimer();
                // A count of 2 or more means the species is already a multimer, so it can't be
                // dimerized again.
                if (!type.equals("DEGRADED")
                        && homodimer < 2) {
                    // Degradedでなく、ホモ二量体などではない
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private GCreaterResult doCreatePrivate(GElement selected) {

        if (MainWindow.getLastInstance() != null) {
            if (MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
                int result = JOptionPane.showConfirmDialog(null,
                        "It becomes impossible to take ControlPanel and adjustment. Is it all right?");
                // Any answer other than Yes returns a finished, empty result.
                if (result != 0) {
                    GCreaterResult rslt = new GCreaterResult();
                    rslt.setEndOfCreation(true);
                    return rslt;
                } else {
                    MainWindow win = MainWindow.getLastInstance();
                    win.removeListOfCP(win.getTargetControlPanelWindow());
                }
            }
        }

        SpeciesAlias alias = (SpeciesAlias) selected;

        MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
        MonoSpeciesProperty property = (MonoSpeciesProperty) mono.getProperty();
        Rectangle2D.Double selectedBounds = mono.getFrameBounds();

        // The property is deep-cloned so that setting homodimer 2 leaves the selected species
        // unchanged.
        MonoSpeciesProperty property2 = (MonoSpeciesProperty) property
                .deepClone();
        property2.setHomodimer(2);

        SpeciesAlias alias2 = alias.duplicate();
        MonoSpeciesShape mono2 = (MonoSpeciesShape) alias2.getGFramedShape();

        // Assigning the new property to the duplicate's shape returns its new bounds, which can
        // differ in size from the original.
        Rectangle2D.Double duplicateBounds = mono2.setProperty(property2);

        double cy1 = selectedBounds.getCenterY();
        double cy2 = duplicateBounds.getCenterY();

        // The offset between the two vertical centers keeps the dimer level with the original. For
        // example, an original center y of 120 and new bounds y 100 with height 60 give a center
        // of 130 and a shift of 10, so the frame starts at y 90 and its center lands at 120.
        double shiftY = cy2 - cy1;

        // The x value places the copy 50 units past the right edge of its own bounds.
        alias2.setFramePosition(duplicateBounds.x + duplicateBounds.width + 50,
                duplicateBounds.y - shiftY);
        alias2.setFrameSize(duplicateBounds.width, duplicateBounds.height);

        // 複合体の場合、usualとbriefのサイズが無いか小さすぎるときは既定サイズを使う
        if (alias instanceof ComplexSpeciesAlias) {
            Point2D.Double usualFrameSize = alias.getFrameSize(0);
            // A usual size (view 0) that is null or under 16 in either dimension is replaced by
            // the COMPLEX symbol's default size.
            if (usualFrameSize == null || usualFrameSize.x < 16
                    || usualFrameSize.y < 16) {
                Complex complexSymbol = (Complex) jp.garsaza.celldesigner.SBFactory
                        .createSymbol("COMPLEX");
                double frameWidth = complexSymbol.defaultSize().width;
                double frameHeight = complexSymbol.defaultSize().height;
                usualFrameSize = new Point2D.Double(frameWidth, frameHeight);
            }
            alias2.setFrameSize(0, usualFrameSize.x, usualFrameSize.y);

            Point2D.Double briefFrameSize = alias.getFrameSize(1);
            // The brief size (view 1) follows the same rule, using the COMPLEX_PACKED default.
            if (briefFrameSize == null || briefFrameSize.x < 16
                    || briefFrameSize.y < 16) {
                ComplexBrief briefSymbol = (ComplexBrief) jp.garsaza.celldesigner.SBFactory
                        .createSymbol("COMPLEX_PACKED");
                double frameWidth = briefSymbol.defaultSize().width;
                double frameHeight = briefSymbol.defaultSize().height;
                briefFrameSize = new Point2D.Double(frameWidth, frameHeight);
            }
            alias2.setFrameSize(1, briefFrameSize.x, briefFrameSize.y);
        }

        alias2.update();

        // The duplicate is given a null original species before it is returned.
        alias2.setOriginalSpecies(null);

        // 複合体の場合はviewを0に切り替えておく
        if (alias instanceof ComplexSpeciesAlias) {
            ComplexSpeciesAlias cmpx = (ComplexSpeciesAlias) alias2;
            // The duplicate of a complex alias is switched to view 0, the usual view whose size
            // was set above.
            cmpx.changeView(Integer.valueOf(0));
        }

        //状態遷移線
        SBSymbol rSymbol = SBFactory
                .createSymbol("STATE_TRANSITION");
        // Returns null when the line symbol is unavailable or a target can't be attached; doCreate
        // still restores the connect policy.
        if (rSymbol == null)
            return null;

        int sourceCount = ((ReactionSymbol) rSymbol).sourceSize();
        int destinationCount = ((ReactionSymbol) rSymbol).destinationSize();
        ReactionLink link = new ReactionLink(sourceCount, destinationCount);
        try {
            link.setSymbol(rSymbol);

            link.setTargetAt(alias, 0, this.posinfTargetTmp); //起点は既に登録済みの分子
            // The original takes slot 0 at posinfTargetTmp, and the dimer takes slot 1 at anchor
            // index 12.
            link.setTargetAt(alias2, 1, new GLinkPositionInfo(12, 0)); //終点は新規作成された分子
        } catch (Exception e) {
            return null;
        }
        link.update();

        // Tags the link with this creator's code name.
        link.setTmpInfo("HOMODIMER_FORMATION");

        GCreaterResult rslt = new GCreaterResult();
        rslt.add(alias2);
        rslt.add(link);
        rslt.setEndOfCreation(true);
        return rslt;
    }

    /**
     * The policy is static on GLinkedLine, so the finally block restores the saved value on every
     * exit, including null returns and exceptions.
     */
    public GCreaterResult doCreate(GElement selected) {
        // 作成中は接続ポリシーを一時的に0に切り替え、最後に元に戻す
        int backupConnectPolicy = GLinkedLine.getDefaultConnectPolicy();
        GLinkedLine.setDefaultConnectPolicy(0);
        try {
            return doCreatePrivate(selected);
        } finally {
            GLinkedLine.setDefaultConnectPolicy(backupConnectPolicy);
        }
    }

    /**
     *
     * @see jp.caldatra.graphics.draw.GCreater#interrupt()
     */
    public GCreaterResult interrupt() {
        return null;
    }
}

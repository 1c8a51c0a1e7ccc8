/*
 * Creates a tag species next to a chosen species alias and joins the two with a single direct
 * line. isSelectable filters the candidates. doCreate then builds the tag, picks its direction
 * from the anchor index in posinfTargetTmp, places it 50 units away on the matching side, and
 * links the tag (slot 0) to the selected alias (slot 1). If a control panel window is open, the
 * user must confirm and that window is removed first. Any exception inside doCreate ends creation
 * with the error flag set, so the new tag and link are returned only on success.
 */
package jp.garsaza.celldesigner.symbol.creator;

import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

import jp.caldatra.graphics.draw.GCreater;
import jp.caldatra.graphics.draw.GCreaterResult;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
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
 * 選択した種にタグを作成し、線で結ぶイベントの処理
 * 
 */
public class CreateTagWithLine implements SBSymbol, ReactionSymbolCreater,
        GCreater {

    public static final String CODENAME = "AUTO_CREATE_TAG";

    /**
     * Gap in drawing units between the selected alias's frame and the tag frame, applied on
     * whichever side the tag is placed.
     */
    private static final double marginFromSelectToTag = 50;

    /**
     * Anchor index that decides the tag's direction; the default index 4 resolves to LEFT in
     * doCreate. The setter also stores null, which doCreate treats as RIGHT.
     */
    private GLinkPositionInfo posinfTargetTmp = new GLinkPositionInfo(
            4, 0);

    public GLinkPositionInfo getPosinfTargetTmp() {
        return this.posinfTargetTmp;
    }

    public void setPosinfTargetTmp(GLinkPositionInfo pos) {
        this.posinfTargetTmp = pos;
    }

    public String getCode() {
        return CODENAME;
    }

    /**
     * Accepts only species aliases, and rejects one whose mono-species symbol is already a Tag, so
     * a tag is never tagged; complex shapes pass because only MonoSpeciesShape is checked.
     */
    public boolean isSelectable(GElement elem) {
        if (elem == null) {
            return false;
        }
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

    public GCreaterResult doCreate(GElement ge) {

        try {
            if (MainWindow.getLastInstance() != null) {
                if (MainWindow.getLastInstance().getTargetControlPanelWindow() != null) {
                    // showConfirmDialog returns 0 only for Yes; No, Cancel or closing the dialog
                    // throws to the outer catch, so the call ends with the error flag set.
                    int result = JOptionPane.showConfirmDialog(null,"It becomes impossible to take ControlPanel and adjustment. Is it all right?");
                    if(result != 0)
                        throw new Exception();
                    else{
                        MainWindow win = MainWindow.getLastInstance();
                        // On Yes, the open control panel window is dropped from the main window's
                        // list before anything is built.
                        win.removeListOfCP(win.getTargetControlPanelWindow());
                    }
                }
            }

            SpeciesAlias selected = (SpeciesAlias) ge;
            MonoSpeciesProperty mselectedProperty = null;
            GFramedShape gfshp = selected.getGFramedShape();
            if (gfshp instanceof MonoSpeciesShape) {
                mselectedProperty = (MonoSpeciesProperty) ((MonoSpeciesShape) gfshp)
                                                                                    .getProperty();
            } else if (gfshp instanceof ComplexSpeciesShape) {
                mselectedProperty = (MonoSpeciesProperty) ((ComplexSpeciesShape) gfshp)
                                                                                       .getProperty();
            }
            // The alias name plus "_tag" is used only when the shape is neither mono nor complex;
            // otherwise the property name is used, so a property named "p53" gives "p53_tag".
            String name = selected.getName() + "_tag";
            if(mselectedProperty!=null)
                name = mselectedProperty.getName() + "_tag";

            //MonoSpeciesProperty
            MonoSpeciesProperty property = new MonoSpeciesProperty();
            property.setName(name);
            property.setType("TAG");

            //MonoSpeciesShape
            MonoSpeciesShape mono = new MonoSpeciesShape(
                    "TAG");
            mono.setProperty(property);

            SpeciesAlias tag = new ElementSpeciesAlias();
            tag.setGFramedShape(mono);

            // A TAG symbol is created here only to read its default width and height for the new
            // frame.
            SpeciesSymbol briefSymbol01 = (SpeciesSymbol) SBFactory
                    .createSymbol("TAG");
            double frameWidth = briefSymbol01.defaultSize().width;
            double frameHeight = briefSymbol01.defaultSize().height;

            //タグの向き（どの角度で接続されたか)
            String tagdirect = "";
            // Anchor indexes map to directions as follows: 0, 1 and 15 give DOWN; 3 to 5 give
            // LEFT; 7 to 9 give UP; 11 to 13 give RIGHT; any other index, or a null position,
            // gives RIGHT.
            if(posinfTargetTmp == null)
                tagdirect = "RIGHT";
            else{
                int pos = posinfTargetTmp.getPosition();
                switch(pos){
                case 0:
                case 1:
                case 15:
                    tagdirect = "DOWN";
                    break;
                case 3:
                case 4:
                case 5:
                    tagdirect = "LEFT";
                    break;
                case 7:
                case 8:
                case 9:
                    tagdirect = "UP";
                    break;
                case 11:
                case 12:
                case 13:
                    tagdirect = "RIGHT";
                    break;
                default:
                    tagdirect = "RIGHT";
                }
            }


            //フレームの矩形を決定
            if (tagdirect.equals("UP")
                    || tagdirect.equals("DOWN")) {
                // Vertical tags use the default size turned sideways, so width and height swap.
                double tmp = frameWidth;
                frameWidth = frameHeight;
                frameHeight = tmp;
            }

            Rectangle2D.Double selectedBound = selected.getFrameBounds();
            double frameStartX = 0, frameStartY = 0;
            // The tag goes on the side opposite its direction name: UP goes below the selected
            // frame, DOWN above it, RIGHT to its left and LEFT to its right, centered on the other
            // axis. For example, a selected frame at x=100 with width 80 and direction LEFT gives
            // frameStartX = 100 + 80 + 50 = 230, and frameStartY is the selected center y minus
            // half the tag height.
            if (tagdirect.equals("UP")) {
                frameStartX = selectedBound.getCenterX() - frameWidth / 2;
                frameStartY = selectedBound.y + selectedBound.height
                        + marginFromSelectToTag;
            } else if (tagdirect.equals("DOWN")) {
                frameStartX = selectedBound.getCenterX() - frameWidth / 2;
                frameStartY = selectedBound.y - marginFromSelectToTag
                        - frameHeight;
            } else if (tagdirect.equals("RIGHT")) {
                frameStartX = selectedBound.x - marginFromSelectToTag
                        - frameWidth;
                frameStartY = selectedBound.getCenterY() - frameHeight / 2;
            } else if (tagdirect.equals("LEFT")) {
                frameStartX = selectedBound.x + selectedBound.width
                        + marginFromSelectToTag;
                frameStartY = selectedBound.getCenterY() - frameHeight / 2;
            }

            tag.setFramePosition(frameStartX, frameStartY);
            tag.setFrameSize(frameWidth, frameHeight);
            tag.update();


            //十字線で使用されるGPositionInfoを決定
            Tag tagSymbol = (Tag) mono.getSpeciesSymbol();
            // The tag symbol is laid out with the same frame and direction, which sets the sharp
            // point whose anchor index the line uses.
            tagSymbol.resetSymbolBounds(frameStartX, frameStartY, frameWidth, frameHeight, tagdirect);

            //AnchorPointのindexと、距離について
            GLinkPositionInfo tagPosInf = new GLinkPositionInfo(
                    tagSymbol.getSharpPoint().indexAnchorpoint, 0);

            //十字線作成
            SBSymbol rSymbol = SBFactory
                    .createSymbol("DIRECT_SINGLE_LINE");
            // A missing line symbol is turned into an exception so that the outer catch returns an
            // error result.
            if (rSymbol == null)
                throw new Exception();


            int sourceCount = ((ReactionSymbol) rSymbol).sourceSize();
            int destinationCount = ((ReactionSymbol) rSymbol).destinationSize();
            ReactionLink link = new ReactionLink(sourceCount, destinationCount);
            try {
                link.setSymbol(rSymbol);

                // The tag takes slot 0 and the selected alias slot 1 with null position info; any
                // exception from setSymbol or setTargetAt is rethrown to the outer catch.
                link.setTargetAt(tag, 0, tagPosInf);
                link.setTargetAt(selected, 1, null);
            } catch (Exception e) {
                throw e;
            }
            link.update();
            // Marks the link with this creator's code name.
            link.setTmpInfo(CODENAME);

            GCreaterResult rslt = new GCreaterResult();
            rslt.add(tag);
            rslt.add(link);
            // Creation finishes in one step; the result carries the new tag and the link, not the
            // selected alias.
            rslt.setEndOfCreation(true);
            rslt.setEndedWithError(false);
            return rslt;

        } catch (Exception myErr) {
            // Any failure, including a declined dialog or a failed cast, yields an empty result
            // flagged as ended with error.
            GCreaterResult rslt = new GCreaterResult();
            rslt.setEndOfCreation(true);
            rslt.setEndedWithError(true);
            return rslt;
        }
    }

    /**
     *
     * @see jp.caldatra.graphics.draw.GCreater#interrupt()
     */
    public GCreaterResult interrupt() {
        // Returns null; doCreate finishes in a single call, so there is no partial result to hand
        // back.
        return null;
    }
}

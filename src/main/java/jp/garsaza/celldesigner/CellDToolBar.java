package jp.garsaza.celldesigner;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * <p>
 *         Title: JToolBar for CellDesigner
 * </p>
 * <p>
 *         Description: the preferred size of ToolBar is zero ,when thw ToolBar is the toolbar of main window and the toobar is invisible.
 * </p>
 */

public class CellDToolBar extends JToolBar {


    /**
     * Shared and mutable, so callers must not change it.
     */
    public static final Dimension ZERO_DIMENSION = new Dimension(0, 0);

    private boolean bIsToolbarOfMainWindow = false;

    public void setIsToolbarOfMainWindowFlg(boolean flg) {
        bIsToolbarOfMainWindow = flg;
    }

    /**
     * returns  Dimension( 0,0 ), when the JToolBar is invisible.
     * Else returns original preferredSize.
     */
    @Override
    public Dimension getPreferredSize() {
        // The main window's hidden toolbar reports zero size, so layouts give it no space.
        if (!isVisible() && bIsToolbarOfMainWindow) {
            return ZERO_DIMENSION;
        } else {
            return super.getPreferredSize();
        }
    }
}

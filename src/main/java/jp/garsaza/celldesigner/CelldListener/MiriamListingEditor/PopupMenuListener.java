/*
 * Shows a popup menu for the one selected row of the MIRIAM editor table held by a
 * MiriamListingEditorPanel. Both press and release events go to showPopupMenu, which first checks
 * the listener's mode. In right-click mode only popup-trigger events pass; in left-click mode only
 * other events pass. It then reads the datatype from column 3 and the ID from column 4 of the
 * selected row. It converts the ID format and asks MiriamMainPanel to build the menu, which is
 * shown at the click point. Any exception is swallowed.
 */
package jp.garsaza.celldesigner.CelldListener.MiriamListingEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jp.garsaza.celldesigner.CelldPanel.MiriamListingEditorPanel;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.miriam.MiriamUtils;

// Normal PopupMenu event listener
public class PopupMenuListener extends MouseAdapter {
    /**
     * By default the listener reacts only to popup-trigger events, that is, a platform right
     * click.
     */
    private static final boolean bMustBeRightClickSystemDefault = true;
    private MiriamListingEditorPanel miriamListingEditorPanel = null;
    private boolean bMustBeRightClick = bMustBeRightClickSystemDefault;
    /**
     * The two flags are always opposites, so exactly one mode is active.
     */
    private boolean bMustBeLeftClick  = !bMustBeRightClick;

    public PopupMenuListener(MiriamListingEditorPanel miriamListingEditorPanelIn) {
        this(miriamListingEditorPanelIn, bMustBeRightClickSystemDefault);
    }

    /**
     * Passing false gives left-click mode, in which popup-trigger events are ignored; the Access
     * button uses this mode.
     */
    public PopupMenuListener(MiriamListingEditorPanel miriamListingEditorPanelIn, boolean rightClick) {
        miriamListingEditorPanel = miriamListingEditorPanelIn;

        bMustBeRightClick = rightClick;
        bMustBeLeftClick  = !bMustBeRightClick;
    }

    @Override
    public void mouseReleased(MouseEvent e)   {
        // Any exception from building or showing the menu is dropped, so a failure leaves the UI
        // unchanged.
        try {
            showPopupMenu(e);
        } catch (Exception eee){
        }
    }

    @Override
    public void mousePressed(MouseEvent e)   {
        // Some platforms flag the popup trigger on press rather than on release.
        if (e.isPopupTrigger()) {
            try {
                showPopupMenu(e);
            } catch (Exception eee){
            }
        }
    }

    private void showPopupMenu(MouseEvent e){
        
        JTable table = miriamListingEditorPanel.getJTableMiriamEditor();

        // In left-click mode, mousePressed only reaches here for popup-trigger events, which the
        // next check rejects. So a plain left click opens the menu on release only.
        if ((bMustBeRightClick == true) && (e.isPopupTrigger() == false)) {
            return;
        }
        if ((bMustBeLeftClick == true) && (e.isPopupTrigger() == true)) {
            return;
        }

        if (table==null){
            return;
        }

        // A disabled source button shows nothing, even though the listener is still attached to
        // it.
        if (( e.getSource()  instanceof JButton ) && ( ((JButton)(e.getSource())).isEnabled() == false )) {
    	    return;
    	}
        DefaultTableModel tableModel = (DefaultTableModel)miriamListingEditorPanel.getJTableMiriamEditor().getModel();
        int[] index = table.getSelectedRows();

            // Zero or several selected rows produce the "please select" message instead of a menu.
            if (index==null || index.length !=  1){
                miriamListingEditorPanel.showPleaseSelcetDataMsg();
    
            } else {
                // If clicked on a different row than the currently selected row,
                // do nothing
                int pressedRow = table.rowAtPoint(e.getPoint());
                    // This check applies only when the click came from the table itself; clicks
                    // from a button use the selected row no matter where the pointer is.
                    if (e.getSource() instanceof JTable && index[0] != pressedRow) {
                        return;
                    }
                // Columns 3 and 4 are cast to String; any other type throws, and the caller
                // swallows the exception.
                String datatype = (String)tableModel.getValueAt(index[0], 3);
                String strID = (String)tableModel.getValueAt(index[0], 4);
                JPopupMenu popMenu = MiriamMainPanel.makePopupMenu(datatype, MiriamUtils.changeMiriamIdFormat(strID, true));
                // When the built menu is null, nothing is shown.
                if (popMenu!=null){
                    popMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
    }
}

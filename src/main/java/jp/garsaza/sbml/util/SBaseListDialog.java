/*
 * Shows an SBML ListOf as a table in a dialog and tells registered listeners when the selected
 * elements change. Subclasses build the table model through initTableModel and supply the table,
 * the key listener, the selection listener and the button logic. MyTableModel reads each row
 * straight from sbaseList. MyListSelectionListener maps selected table rows back to list elements
 * by position. MyKeyListener turns Delete, Backspace, B and R key presses into the subclass's
 * remove, mode-toggle and refresh operations. Listeners are kept in a Vector that holds no
 * duplicates, and each notification loop runs over a copy of it.
 */
package jp.garsaza.sbml.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

/**
 * <p>A generic dialog for 'ListOf???' element.</p>
 * 
 * <p>SBaseDialog が SBaseList の各要素を編集するダイアログなら, このダイアログは SBaseList 自身を編集するダイアログ.</p>
 *
 * @see SBaseListPanel
 * @see SBaseListDialogListener
 */
public abstract class SBaseListDialog extends javax.swing.JDialog {
    /* ---------------------------------------------------- */
    /*    Class member variables */
    /* ---------------------------------------------------- */
    protected ListOf          sbaseList          = null;
    /**
     * Mode for the element dialog. It starts as MODE_EACH_MODAL, and subclasses change it through
     * setElementDialogMode.
     */
    protected int             elementDlgMode     = MODE_EACH_MODAL;
    /**
     * SBaseListDialogListener instances. The add method keeps out any listener equal to one
     * already registered, so a listener is notified at most once per event.
     */
    protected Vector          listeners          = new Vector();
    /**
     * When false, the Delete, Backspace and R keys in MyKeyListener do nothing. It also sets the
     * starting value of the key listener's delete flag.
     */
    protected boolean         isSelfOperational  = true;

    protected MyListSelectionListener selectionListener;
    protected MyKeyListener           keyListener;
    protected MyTableModel            listTableModel;

    protected JTable             table              = null;

    public static final int MODE_EACH_MODAL       = 1;
    public static final int MODE_EACH_NONMODAL    = 2;
    private static final int MODE_MULTI_NONMODAL  = 3;

    
    /* ---------------------------------------------------- */
    /*    Constructors */
    /* ---------------------------------------------------- */
  
    protected SBaseListDialog () {
        super();
    }
    protected SBaseListDialog(java.awt.Dialog owner) {
        super(owner);
    }
    protected SBaseListDialog(java.awt.Frame owner) {
        super(owner);
    }

    
    /* ---------------------------------------------------- */
    /*    Member methods */
    /* ---------------------------------------------------- */
  
    public void setElementSample (SBase sample) {
        // A null sample is ignored, leaving the current table model and button states as they are.
        if (sample == null) return;
        initTableModel(sample);
        changeButtonsEnability();
    }
    
    // ListOf を返す
    public ListOf getSBaseList (){
        return sbaseList;
    }
    
    // 元 ListOf それ自身を放棄し、自分自身が無効になる
    public void releaseSBaseList(){
        sbaseList = null;
    }
    
    // 位置選択されている Element を ListOf から探して返す
    public SBase getLastSelectedElement() {
        // The table row index is used directly as the ListOf index, which assumes the table shows
        // the list in its own order. An index outside the list gives null, not an exception.
        if (sbaseList == null) return null;
        
        int i = table.getSelectedRow();
        if (i >= 0 && i < sbaseList.size()) {
            return (SBase)sbaseList.get(i);
        }
        return null;
    }
    // 選択されている Element を ListOf から探して返す
    public SBase[] getSelectedElements() {
        // Returns an empty array, never null, when no list is attached. The valueChanged listener
        // depends on this when it checks the length.
        if (sbaseList == null) return new SBase[0];
        
        // Each selected row number is used as a ListOf position without a range check, unlike
        // getLastSelectedElement.
        int cnt[] = table.getSelectedRows();
        SBase array[] = new SBase[cnt.length];
        for (int i = 0; i < cnt.length; i++) {
            int index = cnt[i];
            array[i] = (SBase)sbaseList.get(index);
        }
        return array;
    }
    
    // この ListDialog の表示情報を再描画 (例えば unit表示変更の場合など)
    public void updateDialog() {
        // Before a table model exists there is nothing to refresh, so the buttons and child
        // dialogs are not touched either.
        if (listTableModel == null) return;
        this.listTableModel.fireTableDataChanged();
        this.changeButtonsEnability();
        if (isShowing()) repaint();
        
        updateChildDialog();
    }
    

    /**
     * 指定された Element インデックスを選択させる. 
     *
     * @param indices 選択される Element のリスト
     */
    public void selectElement(int[] indices) {
        // Clearing first makes the new selection replace the old one instead of adding to it. Each
        // change raises selection events that reach MyListSelectionListener.
        table.clearSelection();
        for (int i = 0; i < indices.length; i++) {
            // Indices outside the current row count are skipped without error. For example, with 3
            // rows, the input {1, 5, -1} selects only row 1.
            if (indices[i] >= 0 && indices[i] < table.getRowCount()) {
                table.addRowSelectionInterval(indices[i], indices[i]);
            }
        }
    }
    
    public abstract SBaseDialog getElementDialog();
    public abstract SBaseDialog getElementDialog(int index);
    public abstract void setElementDialog(SBaseDialog elementDialog);
    public abstract void setElementDialog(SBaseDialog elementDialog, int type);
    public abstract void setElementDialogMode(int mode);
    public abstract void setSelfOperational(boolean bool);
    public abstract void setSBaseList(ListOf newSbaseList);
    public abstract void releaseAll();
    public abstract void disableChildDialog();
    public abstract void setButtonVisible(int zeroScreenOneTapTwoPaste, boolean bool);

    public void enableDeleteKey(boolean isDeleteKeyEnabled){
        // Needs keyListener to be set up already; subclasses create it.
        keyListener.isDeleteKeyEnabled = isDeleteKeyEnabled;
    }
    
    protected abstract void changeButtonsEnability ();
    protected abstract void changeElementDialogEnability();
    protected abstract void updateChildDialog();
    protected abstract void removeButton_actionPerformed();
    protected abstract void initTableModel(SBase sample);
    

    /* ---------------------------------------------------- */
    /*    Inner classes */
    /* ---------------------------------------------------- */
  
    /**
     * An inner class for ListSelectionListener.
     */
    protected class MyListSelectionListener implements ListSelectionListener {
        /**
         * Records whether the previous non-adjusting event had a selection, so that a deselect is
         * reported only once.
         */
        boolean hasLastSelected = false;
        /**
         * 選択位置が変更されたら、編集ダイアログの編集状態を再調整し、ダイアログ内の各コンポーネントの enable/disable などを再調整する
         * 
         * @param e 変更後の選択位置情報が含まれるはず
         */
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag or bulk change are skipped. Listeners hear only
            // the final selection.
            if (e.getValueIsAdjusting()) return; // bulk operation
            
            // 下部ショートカットボタン群 enabled/disable..
            changeButtonsEnability();
            
            // 真ん中のダイアログ enabled/disable..
            changeElementDialogEnability();
            
            // 選択位置が変わったので、listeners に対してその旨を通知
            SBase[] selected = getSelectedElements();
            // A copy is iterated so that a listener can add or remove listeners during the
            // callback without changing this loop.
            Vector clone = (Vector)listeners.clone();
            
            for (int i = 0; i < clone.size(); i++) {
            	SBaseListDialogListener listener = (SBaseListDialogListener)clone.elementAt(i);
                if (selected.length > 0) {
                    listener.elementsSelected(selected);
                }
                // If there is no selection, we notify 'deselected' only when last selected.
                else if (hasLastSelected) {
                    listener.elementsDeselected();
                }
            }
            // Example: selecting row 2 sends elementsSelected and sets this true. Clearing then
            // sends elementsDeselected and sets it false. A second clear sends nothing.
            hasLastSelected = (selected.length != 0);
        }
    }


    
    /**
     * An inner class for JTable key listener.
     */
    protected class MyKeyListener extends KeyAdapter {
    	/**
    	 * Starts from isSelfOperational as it is when the listener is built. After that it changes
    	 * only through enableDeleteKey.
    	 */
    	boolean isDeleteKeyEnabled;
    	boolean isButtonsVisible;
    	
    	protected MyKeyListener(){
    		isDeleteKeyEnabled = isSelfOperational;
    		isButtonsVisible = true;
    	}
    	
        public void keyPressed(KeyEvent e) {
            // Both Backspace and Delete remove. This happens only when the dialog is
            // self-operational and the delete key has not been turned off.
            if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
                if(isSelfOperational && isDeleteKeyEnabled) {
                    removeButton_actionPerformed();
                }
            }
            
            // B switches between the two modes, each press flipping setSelfOperational.
            // isButtonsVisible only tracks which mode the next press selects.
            if (e.getKeyCode() == KeyEvent.VK_B){
            	if(isButtonsVisible){
                    setSelfOperational(false);
            	} else {
                    setSelfOperational(true);
            	}
            	isButtonsVisible = !isButtonsVisible;
            }
            
            // R forces a full redisplay through updateDialog, but only in self-operational mode.
            if(e.getKeyCode() == KeyEvent.VK_R && isSelfOperational){
                updateDialog();
            }
            
        }
        
    }
    
    
        
    
    /**
     * An inner class for JTable Model listener.
     *
     */
    protected class MyTableModel extends AbstractTableModel {
        String[]  columnNames;

        MyTableModel(String[] columns) {
            columnNames = columns;
        }

        public Object getValueAt(int row, int col) {
            // Every cell is read live from sbaseList, so the table changes only when
            // fireTableDataChanged or a similar event makes the JTable ask again.
            return LibSBMLUtil.getListOfValueAt(sbaseList, row, col);
        }
        
        public int getColumnCount() { return columnNames.length; }
        public int getRowCount() { 
            // A released list, where sbaseList is null, shows as an empty table rather than
            // failing.
            if (sbaseList == null) return 0;
            return (int)sbaseList.size();
        }
        public String getColumnName(int col) { 
            return columnNames[col];
        }
        
    }
    
    
    
    /* ---------------------------------------------------- */
    /*    Listener handling */
    /* ---------------------------------------------------- */
  
    public void addSBaseListDialogListener(SBaseListDialogListener l) {
        // The add and remove methods lock the Vector itself, so they cannot run at the same time
        // as each other.
        synchronized(listeners) {
            // 多重登録を防ぐ
            boolean exists = false;
            for (int i = 0; i < listeners.size(); i++) {
                SBaseListDialogListener listener
                = (SBaseListDialogListener)listeners.elementAt(i);
                // Duplicates are found with equals, not identity, so an equal but separate
                // listener object is also rejected.
                if (listener.equals(l)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) listeners.add(l);
        }
    }
  
    
    public void removeSBaseListDialogListener(SBaseListDialogListener l) {
        // Only the first matching entry is removed. The add method makes sure there is at most
        // one.
        synchronized(listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                SBaseListDialogListener listener
                = (SBaseListDialogListener)listeners.elementAt(i);
                if (listener.equals(l)) {
                    listeners.remove(listener);
                    break;
                }
            }
        }
    }
    
    
}

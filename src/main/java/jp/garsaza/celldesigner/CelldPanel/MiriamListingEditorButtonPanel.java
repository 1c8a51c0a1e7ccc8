/*
 * Provides the button bar that drives a MiriamListingEditorPanel: Ok, adding relations and
 * datatypes, removing rows, the Access popup and clearing everything. Each button is created
 * lazily by its getter, starts disabled, and is switched on or off as a group by setButtonEnable
 * depending on whether an SBase is being edited. Most handlers first tell the panel to stop cell
 * editing and then call the panel's data operations with the selected row. Ok validates the table
 * through the panel's inputChecker and either shows the errors or writes the data back. It marks
 * the current model as changed when the annotation text differs, then closes the hosting dialog.
 */
package jp.garsaza.celldesigner.CelldPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import jp.garsaza.celldesigner.CelldListener.MiriamListingEditor.PopupMenuListener;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MiriamListingEditorDialog;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.util.ReturnValue;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.SBase;

public class MiriamListingEditorButtonPanel extends JPanel {
    /**
     * Caps the error lines shown by Ok; with 15 errors, only the first 10 are listed.
     */
    private static final int iMaxDisplayErrRow = 10;
    private static final String title = "Warning";
    private static final String messageForClearAll = "Are you sure to CLEAR ALL.";

    private MiriamListingEditorPanel miriamListingEditorPanel = null;

    private JButton jButtonMiriamOk = null;
    private JButton jButtonMiriamAddRelation = null;
    private JButton jButtonMiriamAddDataType = null;
    private JButton jButtonMiriamRemoveDataType = null;
    private JButton jButtonMiriamAccess = null;
    private JButton jButtonMiriamClearAll = null;

    /**
     * The panel must be set before the buttons are built, because every listener reads
     * miriamListingEditorPanel when it fires.
     */
    public MiriamListingEditorButtonPanel(MiriamListingEditorPanel lstPanel){
        miriamListingEditorPanel = lstPanel;

        this.add(getJButtonOk(), null);
        this.add(getJButtonMiriamAddRelation(), null);
        this.add(getJButtonMiriamAddDataType(), null);
        this.add(getJButtonMiriamRemoveDataType(), null);
        this.add(getJButtonMiriamAccess(), null);
        this.add(getJButtonMiriamClearAll(), null);
    }

    /**
     * This method initializes jButtonOk
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOk() {
        // Later calls return the same instance, so the constructor and setButtonEnable act on the
        // same button.
        if (jButtonMiriamOk == null) {
            jButtonMiriamOk = new JButton();
            jButtonMiriamOk.setText("Ok");
            jButtonMiriamOk.setEnabled(false);
            // A mouse listener is used instead of an action listener so that pressing ends table
            // editing before the click is handled.
            jButtonMiriamOk.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (miriamListingEditorPanel!=null){
                        miriamListingEditorPanel.noticeEditingStopped(jButtonMiriamOk);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e){
                    if (!jButtonMiriamOk.isEnabled()) {
                        return;
                    }
                    if (SwingUtilities.isLeftMouseButton(e)){
                        // The action fires only if the left button is released inside the button's
                        // bounds; dragging off before release cancels it.
                        if (jButtonMiriamOk.contains(e.getPoint())){
                            okbtn_actionPerformed();
                        }
                    }
                }
            });
        }
        return jButtonMiriamOk;
    }

    /**
     * This method initializes jButtonMiriamAddRelation
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonMiriamAddRelation() {
        if (jButtonMiriamAddRelation == null) {
            jButtonMiriamAddRelation = new JButton();
            jButtonMiriamAddRelation.setText("Add Relation");
            jButtonMiriamAddRelation.setEnabled(false);
            jButtonMiriamAddRelation.addMouseListener(new MouseAdapter(){

                        @Override
                        public void mousePressed(MouseEvent e){
                            // Unlike Ok, a press on the disabled button does not stop table
                            // editing.
                            if (!jButtonMiriamAddRelation.isEnabled()) {
    	                        return;
                            }
                            if (miriamListingEditorPanel!=null){
                                miriamListingEditorPanel.noticeEditingStopped(jButtonMiriamAddRelation);
                            }
                        }

                        @Override
                        public void mouseReleased(MouseEvent e) {
                            if (!jButtonMiriamAddRelation.isEnabled()) {
    	                        return;
                            }
                            if (SwingUtilities.isLeftMouseButton(e)){
                                if (jButtonMiriamAddRelation.contains(e.getPoint())){
                                    reladdbtn_actionPerformed();
                                }
                            }
                        }
                    });

        }
        return jButtonMiriamAddRelation;
    }



    private JButton getJButtonMiriamAddDataType(){
        if (jButtonMiriamAddDataType==null){
            jButtonMiriamAddDataType = new JButton();
            jButtonMiriamAddDataType.setText("Add DataType");
            jButtonMiriamAddDataType.setEnabled(false);
            // Add DataType stops editing, then scans forward from the selected row to the last row
            // of that record and inserts there.
            jButtonMiriamAddDataType.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e) {
                            try {
                                int[] rows = miriamListingEditorPanel.getJTableMiriamEditor().getSelectedRows();
                                if ( rows.length == 1 ) {
                                    miriamListingEditorPanel.noticeEditingStopped(jButtonMiriamAddRelation);
    
                                    int row = rows[0];
                                    int iMax = miriamListingEditorPanel.getMiriamDatas().size();
                                    boolean found = false;
                                    // The scan takes at most getMiriamDatas().size() steps and
                                    // passes column -1. Example: with row 2 selected and its
                                    // record spanning rows 2 to 4, rows 2, 3 and 4 are tested, and
                                    // AddADatatypeRealData(4) is called. If no record end is found
                                    // within the limit, nothing is added.
                                    for (int idx = 0; idx < iMax; idx++) {
                                        if (miriamListingEditorPanel.isLastDataOfARecords(row, -1)) {
                                            found = true;
                                            break;
                                        }
                                        row++;
                                    }
                                    if (found) {
                                        miriamListingEditorPanel.AddADatatypeRealData(row);
                                    }
                                } else{
                                    miriamListingEditorPanel.showPleaseSelcetDataMsg();
                                }
    
                            } catch (Exception eee){
                            }
                       }
                    });
        }
        return jButtonMiriamAddDataType;
    }


    private JButton getJButtonMiriamRemoveDataType() {
        if (jButtonMiriamRemoveDataType == null) {
            jButtonMiriamRemoveDataType = new JButton();
            jButtonMiriamRemoveDataType.setText("Remove");
            jButtonMiriamRemoveDataType.setEnabled(false);
            jButtonMiriamRemoveDataType.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e){
                            try {
                                int[]  rows = miriamListingEditorPanel.getJTableMiriamEditor().getSelectedRows();
                                if ( rows.length == 1 ) {
                                miriamListingEditorPanel.noticeEditingStopped(jButtonMiriamAddRelation);

                                // Only a single selected row is removed; how the record is
                                // affected is decided by the panel's RemoveADatatypeRealData.
                                miriamListingEditorPanel.RemoveADatatypeRealData(rows[0]);
                                } else{
                                    miriamListingEditorPanel.showPleaseSelcetDataMsg();
                                }

                            } catch (Exception eee){
                            }
                        }
                    });

        }
        return jButtonMiriamRemoveDataType;
    }



        private JButton getJButtonMiriamAccess(){
            if (jButtonMiriamAccess==null){
                jButtonMiriamAccess = new JButton();
                jButtonMiriamAccess.setText("Access");
                jButtonMiriamAccess.setEnabled(false);
                // Left-click mode lets a normal click on Access open the menu for the selected
                // table row; the listener skips the menu while the button is disabled.
                jButtonMiriamAccess.addMouseListener(new PopupMenuListener(miriamListingEditorPanel, false));
            }
            return jButtonMiriamAccess;

    }

        private JButton getJButtonMiriamClearAll() {
            if (jButtonMiriamClearAll == null) {
                jButtonMiriamClearAll = new JButton();
                jButtonMiriamClearAll.setText("Clear All");
                jButtonMiriamClearAll.setEnabled(false);
                jButtonMiriamClearAll.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    // With no data, nothing happens and no confirmation is asked.
                                    int cnt = miriamListingEditorPanel.getMiriamDatas().size();
                                    if (cnt<=0){
                                        return;
                                    }

                                    // Only an explicit Yes continues; No or closing the dialog
                                    // leaves the data unchanged.
                                    if (JOptionPane.showConfirmDialog(null, messageForClearAll, title, JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION) {
                                        return;
                                    }

                                    // Clearing is done by reloading the table from an empty
                                    // Vector.
                                    miriamListingEditorPanel.initTableData(new Vector());

                                } catch (Exception myErr){
                                }
                            }
                        });

            }
            return jButtonMiriamClearAll;
        }

    /**
    @param   sbase                 The SBase being edited; null disables all buttons,
                                   otherwise all buttons are enabled.
    */
    public void setButtonEnable(SBase sbase) {
        // The buttons are enabled or disabled together; no button changes state on its own.
        if (sbase == null) {
            getJButtonOk().setEnabled(false);
    	    getJButtonMiriamAddRelation().setEnabled(false);
    	    getJButtonMiriamAddDataType().setEnabled(false);
    	    getJButtonMiriamRemoveDataType().setEnabled(false);
            getJButtonMiriamAccess().setEnabled(false);
            getJButtonMiriamClearAll().setEnabled(false);
        } else {
    		getJButtonOk().setEnabled(true);
    		getJButtonMiriamAddRelation().setEnabled(true);
    		getJButtonMiriamAddDataType().setEnabled(true);
    		getJButtonMiriamRemoveDataType().setEnabled(true);
    		getJButtonMiriamAccess().setEnabled(true);
            getJButtonMiriamClearAll().setEnabled(true);
        }
    }

    /**
     * Returns false when validation fails and leaves the dialog open; returns true after the data
     * is applied and any dialog is dismissed.
     */
    public boolean okbtn_actionPerformed() {
        // Ending the active cell edit first makes the value being typed part of what inputChecker
        // validates.
        ChangeEvent ce = new ChangeEvent(miriamListingEditorPanel.getJTableMiriamEditor());
        miriamListingEditorPanel.getJTableMiriamEditor().stopEditing(ce);
        miriamListingEditorPanel.getJTableMiriamEditor().clearSelection();
        ReturnValue rtn = miriamListingEditorPanel.inputChecker();
        // On error, rtnObj holds either a single message String or a Vector of message Strings;
        // any other type yields an empty message.
        if (rtn.bError == true) {
            final String TITLE = "Error Message";
            String message = "";
            if (rtn.rtnObj instanceof String){
                message = (String)(rtn.rtnObj);
            } else if (rtn.rtnObj instanceof Vector) {
                Vector vectErrs = (Vector)(rtn.rtnObj);
                // Messages are joined one per line and capped at iMaxDisplayErrRow, with a blank
                // line added at the end.
                for (int i=0; i < vectErrs.size() && i < iMaxDisplayErrRow; i++) {
                    message += ((String)(vectErrs.get(i)) + "\n");
                }
                message += "\n";
            }
            JOptionPane.showMessageDialog(this, message, TITLE, JOptionPane.ERROR_MESSAGE);
            return false;

        } else {
            String strannotationOld = "";
            String strannotation = "";
            // detect any annotation changed?
            SBase editingSbase = miriamListingEditorPanel.getEditingSBase();
            // The old MIRIAM data is read from the SBase before updateObjectFromDialog runs, so
            // the comparison is between the state before and after the edit.
            Vector miriamOld = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase(editingSbase);
            strannotationOld = MiriamUtils.changeMiriamIdFormat(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), editingSbase, miriamOld, true).toString(), false);
            // On success, rtnObj is cast to a Vector of MIRIAM data, and the same object is passed
            // to updateObjectFromDialog.
            strannotation = MiriamUtils.changeMiriamIdFormat(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), editingSbase, (Vector)(rtn.rtnObj), true).toString(), false);
            miriamListingEditorPanel.updateObjectFromDialog(rtn.rtnObj);
            // The model's changed flag is set only when the two annotation strings differ, so
            // pressing Ok without an edit leaves the model unmarked.
            if (strannotationOld.equals(strannotation) == false) {
                SBModelFrame sbmfrm = MainWindow.getLastInstance().getCurrentModel();
                sbmfrm.setHasAnySBaseChangedFlg(true);
            }
        }

        // The panel's parent window is closed only when it is a MiriamListingEditorDialog; other
        // hosts stay open.
        if (miriamListingEditorPanel.getParentWindow() instanceof jp.garsaza.celldesigner.MiriamListingEditorDialog){
            ((MiriamListingEditorDialog)(miriamListingEditorPanel.getParentWindow())).dismissDialog();
        }

        return true;
    }

    /**
     * Clears the selection, then appends a relation at index getMiriamDatas().size(), the end of
     * the data. If that call throws, a relation is added at row 0 instead; an exception from that
     * second call is not caught here.
     */
    private void reladdbtn_actionPerformed() {
        miriamListingEditorPanel.getJTableMiriamEditor().clearSelection();

        try {
            miriamListingEditorPanel.AddARelationRealData(miriamListingEditorPanel.getMiriamDatas().size());

        } catch ( Exception myErr ) {
            miriamListingEditorPanel.AddARelationRealData(0);
        }
    }
}

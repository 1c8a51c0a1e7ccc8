/*
 * Shows the SBML Level 1 rules of a list in a table and lets the user create, edit, remove or
 * clear them through four separate element dialogs, one per rule kind. Each element dialog is
 * registered with setElementDialog, which attaches an inner listener and builds the table model.
 * When a dialog reports a created or updated rule, that listener appends it to the shared
 * sbaseList or refreshes the table, may hide the dialog, and passes the event on to the
 * list-dialog listeners. The button handlers choose a dialog by the selected rule's runtime class,
 * then load and show it. Button enabling is recomputed from the list, the selection and whether
 * all four element dialogs are set.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

public class RuleListDialogLevel1 extends SBaseListDialog {

    /**
     * Indices into buttonFlag for setButtonVisible; the numeric order is also the left-to-right
     * order of the buttons in buttonPanel.
     */
    public static final int NEW_A_BUTTON = 0;
    public static final int NEW_S_BUTTON = 1;
    public static final int NEW_C_BUTTON = 2;
    public static final int NEW_P_BUTTON = 3;
    public static final int EDIT_BUTTON = 4;
    public static final int REMOVE_BUTTON = 5;
    public static final int CLEAR_BUTTON = 6;
    public static final int CLOSE_BUTTON = 7;
    public static final int SIZE_OF_BUTTONS = 8;

    /**
     * Shared indices into elementDlgs, elementDlgListeners, isFirstShowing and tagNames, so one
     * number names a rule kind in all four arrays.
     */
    private final static int ALGEBRAIC_RULE_DIALOG = 0;
    private final static int SPECIES_CONCENTRATION_RULE_DIALOG = 1;
    private final static int COMPARTMENT_VOLUME_RULE_DIALOG = 2;
    private final static int PARAMETER_RULE_DIALOG = 3;
    private final static int SIZE_OF_DIALOGS = 4;
    /**
     * Used only as the prefix of the debug messages each inner listener prints.
     */
    private final static String tagNames[] = {
                    "algebraicRule",
                    "speciesConcentrationRule",
                    "compartmentVolumeRule",
                    "parameterRule"
                };

    /**
     * Filled slot by slot through setElementDialog; a null slot means that rule kind cannot be
     * created or edited yet.
     */
    private SBaseDialog[] elementDlgs = new SBaseDialog[SIZE_OF_DIALOGS];
    /**
     * Per-kind flag set by initIsFirstShowing and cleared after the first centring in
     * showElementDialog, so later showings keep wherever the user moved the dialog.
     */
    private boolean[] isFirstShowing;
    /**
     * Holds the listener attached to each element dialog so releaseAll can detach the same
     * instance.
     */
    private MySBaseDialogListener[] elementDlgListeners = new MySBaseDialogListener[SIZE_OF_DIALOGS];

    private JScrollPane scrollPane;

    private JButton newAlgebraicRuleButton;
    private JButton newSpeciesConcentrationRuleButton;
    private JButton newCompartmentVolumeRuleButton;
    private JButton newParameterRuleButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton clearButton;
    private JButton closeButton;
    private JPanel buttonPanel;
    /**
     * The field initializer runs after the superclass constructor, so the dialog's root pane
     * already exists; the focus handlers use it to make the focused button the Enter-key default.
     */
    private JRootPane rootPane = getRootPane();

    // default dialog size
    private final static int DEFAULT_DIALOG_WIDTH = 600;

    // to hide buttons
    private boolean[] buttonFlag = new boolean[SIZE_OF_BUTTONS];

    /********* Constructor *********/
    public RuleListDialogLevel1() {
        // initDialog must run first because it creates buttonPanel and the table; buttonFlag
        // entries stay false until initButtonFlag turns them all on.
        super();
        initDialog();
        initIsFirstShowing();
        initButtonFlag();
    }

    public RuleListDialogLevel1(Dialog owner) {
        super(owner);
        initDialog();
        initIsFirstShowing();
        initButtonFlag();
    }

    public RuleListDialogLevel1(Frame owner) {
        super(owner);
        initDialog();
        initIsFirstShowing();
        initButtonFlag();
    }
    /********* end of Constructor *********/

    /********* getter for elementDialog *********/
    public SBaseDialog getElementDialog() {
        // Always null, since this dialog keeps one element dialog per rule kind; use the int
        // overload.
        return null;
    }

    public SBaseDialog getElementDialog(int element_const) {
        // Any index outside 0 to SIZE_OF_DIALOGS minus 1 gives null instead of an array exception.
        if (element_const >= SIZE_OF_DIALOGS || element_const < 0) {
            return null;
        }

        return elementDlgs[element_const];
    }
    /********* end of getter for elementDialog *********/

    /********* setter for elementDialog *********/
    public void setElementDialog(SBaseDialog dialog) {
    }

    /**
    * Sets SBaseDialog of each element.
    */
    public void setElementDialog(SBaseDialog dialog, int i) {
        // A null dialog leaves the slot and the table unchanged; i is not range-checked, so it
        // must be one of the four dialog constants.
        if (dialog == null) {
            return;
        }

        elementDlgs[i] = dialog;
        elementDlgListeners[i] = new MySBaseDialogListener(i);
        dialog.addSBaseDialogListener(elementDlgListeners[i]);

        // The initial object is used only as a non-null signal: initTableModel returns early on
        // null and otherwise builds the same six fixed columns.
        SBase sbase = dialog.createInitialObject();

        // Reapplies the current mode so the new dialog gets the same modality as the ones already
        // registered.
        setElementDialogMode(elementDlgMode);

        initTableModel(sbase);

        // The New buttons become usable only once all four slots are filled, so this is rechecked
        // after each registration.
        changeButtonsEnability();
    }
    /********* end of setter for elementDialog *********/

    /********* for child elementDialogs  *********/
    public void setElementDialogMode(int mode) {
        // Mode 1 makes every registered element dialog modal and any other value makes it
        // non-modal; the mode is also passed to dialogs that own child list dialogs.
        this.elementDlgMode = mode;
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null) {
                if (elementDlgMode == 1) {
                    elementDlg.setModal(true);
                } else {
                    elementDlg.setModal(false);
                }

                // for child list dialog
                if (elementDlg.hasChildListDialog()) {
                    elementDlg.setChildDialogMode(mode);
                }
            }
        }
    }

    /********* for self operation *********/
    public void setSelfOperational(boolean isOperational) {
        // Scans the content pane for buttonPanel so that it is added or removed only when its
        // presence differs from the requested state; repeating a call changes nothing.
        Container c = this.getContentPane();
        boolean hasAdded = false;
        Component[] comp = c.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] == buttonPanel) {
                hasAdded = true;
                break;
            }
        }
        if (isOperational && !hasAdded) {
            c.add(buttonPanel, BorderLayout.SOUTH);
        } else if (!isOperational && hasAdded) {
            c.remove(buttonPanel);
        }

        // Re-lays out the content pane after the panel change.
        validate();

        // Any element dialog still on screen is hidden whenever the mode switches, whichever way
        // it goes.
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null && elementDlg.isShowing()) {
                elementDlg.setVisible(false);
            }
        }

        this.isSelfOperational = isOperational;
    }

    /********* end of for self operation *********/

    /********* for Object setting *********/
    public void setSBaseList(ListOf sbaseList) {
        // Each registered element dialog is reset to a fresh object and redrawn before this dialog
        // refreshes its own view of the new list.
        this.sbaseList = sbaseList;

        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null) {
                elementDlg.setNewObject();
                elementDlg.updateDialog();
            }
        }

        updateDialog();
    }

    /********* end of for Object setting *********/

    /********* for release *********/
    public void releaseAll() {
        // Must be the last call on this dialog: afterwards elementDlgs, elementDlgListeners and
        // listeners are null, so any handler that indexes them would throw.
        sbaseList = null;
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null) {
                // Detaches the exact listener instance registered in setElementDialog for this
                // slot.
                elementDlg.removeSBaseDialogListener(elementDlgListeners[i]);
                elementDlg = null;
            }
        }
        elementDlgs = null;

        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            MySBaseDialogListener elementDlgListener = elementDlgListeners[i];
            if (elementDlgListener != null) {
                elementDlgListener = null;
            }
        }
        elementDlgListeners = null;

        // remove listeners
        table.getSelectionModel().removeListSelectionListener(selectionListener);
        // The selection and key listeners are unregistered before their references are dropped.
        selectionListener = null;
        removeKeyListener(keyListener);
        keyListener = null;
        listeners.clear();
        listeners = null;
    }
    /********* end of for release *********/

    /********* for inner dialog listener *********/
    public void disableChildDialog() {
    }

    /*************** other setter ************/
    /**
     * to hide buttons
     *
     * RuleListDialogLevel1.NEW_A_BUTTON
     * RuleListDialogLevel1.NEW_S_BUTTON
     * RuleListDialogLevel1.NEW_C_BUTTON
     * RuleListDialogLevel1.NEW_P_BUTTON
     * RuleListDialogLevel1.EDIT_BUTTON
     * RuleListDialogLevel1.REMOVE_BUTTON
     * RuleListDialogLevel1.CLEAR_BUTTON
     * RuleListDialogLevel1.CLOSE_BUTTON
     *
     * If you want to hide one button, normally you set
     * this property before setSBaseList();.
     *
     */
    public void setButtonVisible(int button_const, boolean isVisible) {
        // All eight buttons are removed and the flagged ones re-added in constant order, so the
        // panel order stays fixed whatever order the calls come in; button_const must be one of
        // the eight constants.
        buttonPanel.remove(newAlgebraicRuleButton);
        buttonPanel.remove(newSpeciesConcentrationRuleButton);
        buttonPanel.remove(newCompartmentVolumeRuleButton);
        buttonPanel.remove(newParameterRuleButton);
        buttonPanel.remove(editButton);
        buttonPanel.remove(removeButton);
        buttonPanel.remove(clearButton);
        buttonPanel.remove(closeButton);

        buttonFlag[button_const] = isVisible;

        for (int i = 0; i < SIZE_OF_BUTTONS; i++) {
            if (buttonFlag[i]) {
                if (i == NEW_A_BUTTON) {
                    buttonPanel.add(newAlgebraicRuleButton);
                } else if (i == NEW_S_BUTTON) {
                    buttonPanel.add(newSpeciesConcentrationRuleButton);
                } else if (i == NEW_C_BUTTON) {
                    buttonPanel.add(newCompartmentVolumeRuleButton);
                } else if (i == NEW_P_BUTTON) {
                    buttonPanel.add(newParameterRuleButton);
                } else if (i == EDIT_BUTTON) {
                    buttonPanel.add(editButton);
                } else if (i == REMOVE_BUTTON) {
                    buttonPanel.add(removeButton);
                } else if (i == CLEAR_BUTTON) {
                    buttonPanel.add(clearButton);
                } else if (i == CLOSE_BUTTON) {
                    buttonPanel.add(closeButton);
                }
            }
        }

        // Without validate and repaint the panel would keep its old layout until the next resize.
        validate();
        repaint();
    }



    /********* inner class MySBaseDialogListener *********/
    private class MySBaseDialogListener implements SBaseDialogListener {

        /**
         * One instance per rule kind; dlgNumber picks the element dialog this listener closes, and
         * dlgName only labels debug output.
         */
        String dlgName = "";
        int dlgNumber;
        public MySBaseDialogListener(int i) {
            dlgName = tagNames[i];
            dlgNumber = i;
        }

        /**
        * called when new element is created.
        */
        public void objectCreated(SBase sbase) {
            // A null object is ignored and no listener is notified.
            if (sbase == null) {
                return;
            }
            DebugPrinter.println(2, dlgName + ":objectCreated()");

            // The new rule joins the shared list through libSBML appendAndOwn, and updateDialog
            // then redraws the table to include it.
            sbaseList.appendAndOwn(sbase);

            // close element dialog
            updateDialog();
            SBaseDialog elementDlg = elementDlgs[dlgNumber];
            if (elementDlg == null) {
                return;
            }
            // Only in mode 1 (modal) and only when the element dialog has no child list dialog is
            // it hidden after a successful create; otherwise it stays open.
            if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
                elementDlg.setVisible(false);
            }

            // fire event
            Vector list = (Vector)listeners.clone();
            for (int i = 0; i < list.size(); i++) {
                SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
                listener.elementAdded(sbase);
            }

        }

        /**
        * called when element is updated
        */
        public void objectUpdated(SBase sbase, String[] oldValues) {
            // Ignores a null object, like objectCreated.
            if (sbase == null) {
                return;
            }
            DebugPrinter.println(2, dlgName + ":objectUpdated()");

            // Redraws every row instead of locating the changed one; the libSBML size is cast to
            // int for the table model call.
            listTableModel.fireTableRowsUpdated(0, (int)sbaseList.size() - 1);

            // close element dialog
            SBaseDialog elementDlg = elementDlgs[dlgNumber];
            if (elementDlg == null) {
                return;
            }
            // Follows the same hide rule as objectCreated: modal mode and no child list dialog.
            if (elementDlgMode == 1 && !elementDlg.hasChildListDialog()) {
                elementDlg.setVisible(false);
            }

            // fire event
            Vector list = (Vector)listeners.clone();
            for (int i = 0; i < list.size(); i++) {
                SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
                listener.elementUpdated(sbase, oldValues);
            }

        }

        /**
        * called when dialog is canceled.
        */
        public void dialogCanceled(SBase sbase) {
            // Cancel always hides the element dialog, whatever the mode, and notifies no
            // list-dialog listener.
            DebugPrinter.println(2, dlgName + ":dialogCanceled()");

            SBaseDialog elementDlg = elementDlgs[dlgNumber];
            if (elementDlg == null) {
                return;
            }

            elementDlg.setVisible(false);
            return;
        }
    }
    /************ end of inner class MySBaseDialogListener ************/

    /************ for control of each button's enability************/
    protected void changeButtonsEnability() {
        // Starts from everything disabled except Close, so each early return below leaves only
        // Close usable.
        newAlgebraicRuleButton.setEnabled(false);
        newSpeciesConcentrationRuleButton.setEnabled(false);
        newCompartmentVolumeRuleButton.setEnabled(false);
        newParameterRuleButton.setEnabled(false);
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        clearButton.setEnabled(false);
        closeButton.setEnabled(true);

        // With no list set, nothing but Close can act.
        if (sbaseList == null) {
            return;
        }

        // check all elementDialogs
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg == null) {
                return;
            }
        }

        newAlgebraicRuleButton.setEnabled(true);
        newSpeciesConcentrationRuleButton.setEnabled(true);
        newCompartmentVolumeRuleButton.setEnabled(true);
        newParameterRuleButton.setEnabled(true);

        // Clear needs at least one rule and Remove at least one selected row; Edit needs exactly
        // one selection whose class maps to a registered dialog.
        if (sbaseList.size() > 0) {
            clearButton.setEnabled(true);
            SBase[] selected = getSelectedElements();
            if (selected.length > 0) {
                removeButton.setEnabled(true);

                if (selected.length == 1) {
                    int kind = distinguishElement(selected[0]);
                    if (kind == -1) {
                        return;
                    }

                    SBaseDialog elementDlg = elementDlgs[kind];

                    if (elementDlg == null) {
                        return;
                    }

                    editButton.setEnabled(true);
                }
            }
        }
    }

    /************ for control of each sub elementDialog ************/
    protected void changeElementDialogEnability() {
        // Keeps open element dialogs in step with the table selection; if the single selected
        // element is of no known kind the method returns and nothing changes.
        SBase[] selected = getSelectedElements();
        if (selected.length == 1) {
            int kind = distinguishElement(selected[0]);
            if (kind == -1) {
                return;
            }

            // Only dialogs already on screen change: the one matching the selected kind shows that
            // element and the others are emptied with null.
            for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
                SBaseDialog elementDlg = elementDlgs[i];
                if (elementDlg != null && elementDlg.isShowing()) {
                    if (i == kind) {
                        elementDlg.setObject(getLastSelectedElement());
                    } else {
                        elementDlg.setObject(null);
                    }
                    elementDlg.updateDialog();
                }
            }
        } else {
            // With zero or several rows selected, every open element dialog is emptied.
            for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
                SBaseDialog elementDlg = elementDlgs[i];
                if (elementDlg != null && elementDlg.isShowing()) {
                    elementDlg.setObject(null);
                    elementDlg.updateDialog();
                }
            }
        }
    }

    /**
     * Redraws every registered element dialog whether or not it is showing.
     */
    protected void updateChildDialog() {
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null) {
                elementDlg.updateDialog();
            }
        }
    }

    /**
     * On the first showing the dialog is centred over this one and clamped to the screen origin;
     * for example, this dialog at (100, 50) sized 611x240 with a 400x300 element dialog gives x =
     * 100 + (611 - 400) / 2 = 205 and y = 50 + (240 - 300) / 2 = 20.
     */
    private void showElementDialog(int i) {
        SBaseDialog elementDlg = elementDlgs[i];
        if (elementDlg != null) {
            if (isFirstShowing[i]) {
                Point p = this.getLocation();
                Dimension mysize = this.getSize();
                Dimension dlgsize = elementDlg.getSize();
                int x = p.x + (mysize.width - dlgsize.width)/2;
                int y = p.y + (mysize.height - dlgsize.height)/2;
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                elementDlg.setLocation(x, y);
                isFirstShowing[i] = false;
            }
            elementDlg.show();
        }
    }
    /**
     * Every kind starts as not yet shown, so each element dialog is centred the first time it
     * opens.
     */
    private void initIsFirstShowing() {
        isFirstShowing = new boolean[SIZE_OF_DIALOGS];
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            isFirstShowing[i] = true;
        }
    }

    /**
     * Maps an element to its dialog index by comparing its exact runtime class name with the four
     * rule names in its own package; a null element, any other class or a subclass gives -1.
     */
    private int distinguishElement(Object sbase) {
        int kind = -1;
        if (sbase == null) {
            return kind;
        }

        String packageName = sbase.getClass().getPackage().getName();
        if (((SBase)sbase).getClass().getName().equals(packageName + "." + "AlgebraicRule")) {
            kind = ALGEBRAIC_RULE_DIALOG;
        } else if (((SBase)sbase).getClass().getName().equals(packageName + "." + "SpeciesConcentrationRule")) {
            kind = SPECIES_CONCENTRATION_RULE_DIALOG;
        } else if (((SBase)sbase).getClass().getName().equals(packageName + "." + "CompartmentVolumeRule")) {
            kind = COMPARTMENT_VOLUME_RULE_DIALOG;
        } else if (((SBase)sbase).getClass().getName().equals(packageName + "." + "ParameterRule")) {
            kind = PARAMETER_RULE_DIALOG;
        }

        return kind;
    }
    /********* private methods *********/

    private void initDialog() {

        /*** buttons ***/
        newAlgebraicRuleButton = new JButton("NewA");
        // Each button gets the same pair of handlers: its action calls the matching
        // _actionPerformed method, and gaining focus makes it the root pane's default button so
        // Enter activates it.
        newAlgebraicRuleButton.setMnemonic('A');
        newAlgebraicRuleButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newAlgebraicRuleButton_actionPerformed();
                }
            }
        );
        newAlgebraicRuleButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(newAlgebraicRuleButton);
                }
            }
        );
        newSpeciesConcentrationRuleButton = new JButton("NewS");
        newSpeciesConcentrationRuleButton.setMnemonic('S');
        newSpeciesConcentrationRuleButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newSpeciesConcentrationRuleButton_actionPerformed();
                }
            }
        );
        newSpeciesConcentrationRuleButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(newSpeciesConcentrationRuleButton);
                }
            }
        );
        newCompartmentVolumeRuleButton = new JButton("NewC");
        newCompartmentVolumeRuleButton.setMnemonic('C');
        newCompartmentVolumeRuleButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newCompartmentVolumeRuleButton_actionPerformed();
                }
            }
        );
        newCompartmentVolumeRuleButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(newCompartmentVolumeRuleButton);
                }
            }
        );
        newParameterRuleButton = new JButton("NewP");
        newParameterRuleButton.setMnemonic('P');
        newParameterRuleButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    newParameterRuleButton_actionPerformed();
                }
            }
        );
        newParameterRuleButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(newParameterRuleButton);
                }
            }
        );
        editButton = new JButton("Edit");
        editButton.setMnemonic('E');
        editButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editButton_actionPerformed();
                }
            }
        );
        editButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(editButton);
                }
            }
        );
        removeButton = new JButton("Remove");
        removeButton.setMnemonic('R');
        removeButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeButton_actionPerformed();
                }
            }
        );
        removeButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(removeButton);
                }
            }
        );
        clearButton = new JButton("Clear All");
        clearButton.setMnemonic('L');
        clearButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearButton_actionPerformed();
                }
            }
        );
        clearButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(clearButton);
                }
            }
        );
        closeButton = new JButton("Close");
        closeButton.setMnemonic('W');
        closeButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeButton_actionPerformed();
                }
            }
        );
        closeButton.addFocusListener(
            new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    rootPane.setDefaultButton(closeButton);
                }
            }
        );

        buttonPanel = new JPanel();
        buttonPanel.add(newAlgebraicRuleButton);
        buttonPanel.add(newSpeciesConcentrationRuleButton);
        buttonPanel.add(newCompartmentVolumeRuleButton);
        buttonPanel.add(newParameterRuleButton);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(closeButton);

        // The key listener is registered on the dialog itself.
        keyListener = new MyKeyListener();
        addKeyListener(keyListener);

        /*** table ***/
        table = new JTable() {
            // Returning false keeps the table from managing focus, so it does not hold on to focus
            // traversal keys.
            public boolean isManagingFocus() {
                return false;
            }
        };

        scrollPane = new JScrollPane(table);
        scrollPane.setAutoscrolls(true);

        selectionListener = new MyListSelectionListener();
        // Selection changes in the table reach the selection listener held in the inherited field.
        table.getSelectionModel().addListSelectionListener(selectionListener);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Initial size before any table model exists; initTableModel later sets the width from the
        // column widths.
        setSize(new Dimension(DEFAULT_DIALOG_WIDTH + 11, 240));

        // At construction no element dialog is registered, so this leaves only Close enabled.
        changeButtonsEnability();
    }

    /********** private methods ************/
    /*** buttons ***/
    private void newAlgebraicRuleButton_actionPerformed() {
        // Does nothing until a list and the algebraic rule dialog are both set.
        if (sbaseList == null || elementDlgs[ALGEBRAIC_RULE_DIALOG] == null) {
            return;
        }

        // Clearing the selection first keeps a highlighted row from implying that the new rule
        // will replace it.
        table.clearSelection();
        
        SBaseDialog elementDlg = elementDlgs[ALGEBRAIC_RULE_DIALOG];
        // The dialog is reset to a fresh object and redrawn before it is shown, so values from an
        // earlier edit do not appear.
        elementDlg.setNewObject();
        elementDlg.updateDialog();
        showElementDialog(ALGEBRAIC_RULE_DIALOG);
    }

    private void newSpeciesConcentrationRuleButton_actionPerformed() {
        // Same sequence as the algebraic case, for the species concentration rule dialog.
        if (sbaseList == null || elementDlgs[SPECIES_CONCENTRATION_RULE_DIALOG] == null) {
            return;
        }

        table.clearSelection();

        SBaseDialog elementDlg = elementDlgs[SPECIES_CONCENTRATION_RULE_DIALOG];
        elementDlg.setNewObject();
        elementDlg.updateDialog();
        showElementDialog(SPECIES_CONCENTRATION_RULE_DIALOG);
    }

    private void newCompartmentVolumeRuleButton_actionPerformed() {
        // Same sequence as the algebraic case, for the compartment volume rule dialog.
        if (sbaseList == null || elementDlgs[COMPARTMENT_VOLUME_RULE_DIALOG] == null) {
            return;
        }

        table.clearSelection();

        SBaseDialog elementDlg = elementDlgs[COMPARTMENT_VOLUME_RULE_DIALOG];
        elementDlg.setNewObject();
        elementDlg.updateDialog();
        showElementDialog(COMPARTMENT_VOLUME_RULE_DIALOG);
    }

    private void newParameterRuleButton_actionPerformed() {
        // Same sequence as the algebraic case, for the parameter rule dialog.
        if (sbaseList == null || elementDlgs[PARAMETER_RULE_DIALOG] == null) {
            return;
        }

        table.clearSelection();

        SBaseDialog elementDlg = elementDlgs[PARAMETER_RULE_DIALOG];
        elementDlg.setNewObject();
        elementDlg.updateDialog();
        showElementDialog(PARAMETER_RULE_DIALOG);
    }

    private void editButton_actionPerformed() {
        // Acts only when exactly one row is selected; the dialog is chosen from the element's
        // class, not from which New button made it.
        if (sbaseList == null) {
            return;
        }

        SBase[] selected = getSelectedElements();
        if (selected.length == 1) {
            int kind = distinguishElement(selected[0]);
            if (kind == -1) {
                return;
            }

            SBaseDialog elementDlg = elementDlgs[kind];
            if (elementDlg == null) {
                return;
            }

            // The selected element is loaded into the dialog and redrawn before it is shown.
            elementDlg.setObject(selected[0]);
            elementDlg.updateDialog();
            showElementDialog(kind);
        }
    }

    /**
     * Row indices are read before any removal, since removing elements changes the table rows;
     * listeners receive the removed elements with their former row indices.
     */
    protected void removeButton_actionPerformed() {
        if (sbaseList == null) {
            return;
        }

        int[] index = table.getSelectedRows();
        SBase[] selected = getSelectedElements();
        if (selected.length > 0) {
            for (int i = 0; i < selected.length; i++) {
                LibSBMLUtil.removeSBase(selected[i], sbaseList);
            }
            // The table is redrawn before listeners are told, so they see the list without the
            // removed rules.
            updateDialog();

            Vector list = (Vector)listeners.clone();
            for (int i = 0; i < list.size(); i++) {
                SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
                listener.elementsRemoved(selected, index);
            }
        }
    }

    private void clearButton_actionPerformed() {
        if (sbaseList == null) {
            return;
        }

        // The array is taken before any removal; the indices are simply 0 to n - 1, so three rules
        // give {0, 1, 2}.
        SBase[] removed = LibSBMLUtil.toArray(sbaseList);
        int[] index = new int[removed.length];
        for (int i = 0; i < index.length; i++) {
            index[i] = i;
        }

        // Removes every element from the list passed to setSBaseList, so the model is emptied.
        for (int i = 0; i < removed.length; i++) {
            LibSBMLUtil.removeSBase(removed[i], sbaseList);
        }

        // Unlike remove, listeners here are notified before the table is redrawn.
        Vector list = (Vector)listeners.clone();
        for (int i = 0; i < list.size(); i++) {
            SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
            listener.elementsRemoved(removed, index);
        }

        updateDialog();

        // set null to every element dialog
        for (int i = 0; i < SIZE_OF_DIALOGS; i++) {
            SBaseDialog elementDlg = elementDlgs[i];
            if (elementDlg != null) {
                elementDlg.setObject(null);
                elementDlg.updateDialog();
            }
        }

    }

    /**
     * Only notifies listeners; this method does not hide the dialog, and nothing happens when no
     * list is set.
     */
    private void closeButton_actionPerformed() {
        if (sbaseList == null) {
            return;
        }

        Vector list = (Vector)listeners.clone();
        for (int i = 0; i < list.size(); i++) {
            SBaseListDialogListener listener = (SBaseListDialogListener)list.elementAt(i);
            listener.dialogClosed();
        }
        return;
    }

    /**
     * Turns on every button flag so that all eight buttons start visible.
     */
    private void initButtonFlag() {
        for (int i = 0; i < SIZE_OF_BUTTONS; i++) {
            buttonFlag[i] = true;
        }
    }

    /*** table model ***/
    protected void initTableModel(SBase sbase) {
        // A null object leaves the current table model unchanged.
        if (sbase == null) {
            return;
        }

        String[] columnNames =
            { "kind", "form.", "type", "speci.", "comp.", "param.", };

        // Preferred widths in pixels, in the same order as the column names; they sum to 660, so
        // the dialog becomes 671 wide and keeps its height.
        int[] columnSizes =
            { 80, 300, 70, 70, 70, 70 };

        listTableModel = new MyTableModel(columnNames);
        table.setModel(listTableModel);

        try {
            int dialog_witdh = 0;
            for (int i = 0; i < columnSizes.length; i++) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setPreferredWidth(columnSizes[i]);
                dialog_witdh += columnSizes[i];
            }
            setSize(dialog_witdh + 11, (int)getSize().height);
            validate();
        } catch (ArrayIndexOutOfBoundsException e) {
            DebugPrinter.println(1, e.getMessage());
        }
    }

}

/*
 * Modal dialog that edits the information box of a compartment alias or a species alias.
 * showAliasProperty loads the alias's box into a state combo, a prefix combo and a label input,
 * then shows the dialog and blocks until OK or Cancel. The label input is either a combo whose
 * list depends on the prefix or a free text field in the same place, and whichever is visible is
 * where label2 is read from. Listeners on every input copy the current choices into the state,
 * label1 and label2 fields. OK validates those fields, compares them with the alias's current box
 * and hands any change to sbmodel.changeInfo.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GElement;

import org.sbml.libsbml.SBase;

public class InformationBoxDialog extends JDialog {
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Centering happens only on the first show; later shows keep the position the user left.
     */
    private boolean isFirstShowing = true;
    /**
     * Alias being edited; OK leaves the model alone while this is null, and OK, Cancel and
     * releaseFrame all clear it.
     */
    private Object showingObject = null;
    /**
     * 0 means the alias is a CompartmentAlias and 1 a SpeciesAlias; any other value makes
     * showAliasProperty return without showing and OK skip saving.
     */
    private int selectedObjectKubun;

    private JFrame frame;
    protected JComboBox infoboxStateCombo;
    protected JComboBox label1Combo;
    protected JComboBox label2Combo;

    protected JTextField label2TextField;

    private SBModel sbmodel;

    /**
     * Working values that OK validates and saves; listeners keep them in step with the inputs, and
     * OK never reads the components directly.
     */
    private String state = new String();
    private String label1 = new String();
    private String label2 = new String();

    public InformationBoxDialog(JFrame frame, SBModel sbmodel, String title) {
        super(frame);
        this.frame = frame;
        this.sbmodel = sbmodel;
        setResizable(false);
        // Modal, so show() and showAliasProperty block until dispose is called by OK or Cancel.
        setModal(true);

        final JRootPane rootPane = getRootPane();

        // Makes OK the default button when the text field gains focus, so Enter in the field
        // triggers OK.
        FocusListener applyButtonFocuser = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(okButton);
            }
        };

        int leftOffset = 10;

        JPanel panel = new JPanel();
        // No layout manager; each row's y is the previous row's y plus its height plus dy, so
        // moving one row shifts all rows below it.
        panel.setLayout(null);
        int inputX = leftOffset + 60;
        int panelWidth = 330;
        panel.setBounds(0, 0, panelWidth, 130);
        int dy = 10;

        JLabel structuralStateLabel = new JLabel("state");
        // panel.getY() is still 0 here, so the state row sits at y = 20.
        structuralStateLabel.setBounds(new Rectangle(leftOffset, panel.getY() + 20, 70, 20));
        panel.add(structuralStateLabel, null);

        // infoboxStateCombo箱
        infoboxStateCombo = new JComboBox();
        infoboxStateCombo.setBounds(new Rectangle(inputX, structuralStateLabel.getY(), 240, 20));
        initInfoboxStateCombo();
        // Both the fill and this selection happen before the listener is attached, so no event
        // fires while label1Combo and label2TextField, which the listener uses, are still null.
        infoboxStateCombo.setSelectedIndex(0);
        infoboxStateCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Typing in the text field is discarded whenever the state changes.
                state = (String)infoboxStateCombo.getSelectedItem();
                //value欄をクリア
                label2TextField.setText("");
                //状態欄が空欄の時には、他の入力欄は無効にする

                if ((state != null) && (state.equals(InformationBox.InformationBoxtateStrSystemVect[0]))) {

                    label1Combo.setVisible(true);
                    label1Combo.setEnabled(false);
                    if (label2Combo.isVisible()) {
                        label2Combo.setEnabled(false);
                    } else if (label2TextField.isVisible()) {
                        label2TextField.setEnabled(false);
                    } else {
                        label2Combo.setVisible(true);
                        label2Combo.setEnabled(false);
                    }
                } else {

                    label1Combo.setEnabled(true);
                    label1Combo.setVisible(true);
                    // Re-enabling picks the text field or the label combo from the prefix that is
                    // currently selected.
                    String strlabel1 = (String)label1Combo.getSelectedItem();
                    if (InformationBox.isCanFreeInput(strlabel1)) {
                        //自由記述化
                        label2TextField.setEnabled(true);
                        label2TextField.setVisible(true);

                        label2Combo.setVisible(false);
                    } else {
                        label2Combo.setEnabled(true);
                        label2Combo.setVisible(true);
                        label2TextField.setVisible(false);
                    }
                }


                // For a free-input prefix, label2 takes the cleared text field here; afterwards
                // only the text field's key listener updates it.
                label1 = (String)label1Combo.getSelectedItem();
                // In free-input mode label2 becomes the text field just cleared above, so it is
                // empty until the user types.
                if (InformationBox.isCanFreeInput(label1)) {
                    label2 = label2TextField.getText();
                    return;
                }

                //下の窓から取得
                if (label2Combo.isVisible()) {
                    label2 = (String)label2Combo.getSelectedItem();
                } else if (label2TextField.isVisible()) {
                    label2 = label2TextField.getText();
                }

                repaint();
            }
        });
        panel.add(infoboxStateCombo, null);

        //label1文字列リスト
        JLabel Label1 = new JLabel("prefix");
        // y = 20 + 20 + 10 = 50.
        Label1.setBounds(new Rectangle(leftOffset, structuralStateLabel.getY() + structuralStateLabel.getHeight() + dy, 70, 20));
        panel.add(Label1, null);

        label1Combo = new JComboBox();
        label1Combo.setBounds(new Rectangle(inputX, Label1.getY(), 240, 20));
        initLabel1Combo();
        // initLabel2Combo below reads this selection to choose the label list.
        label1Combo.setSelectedIndex(0);

        label1Combo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {

                String strlabel1 = (String) label1Combo.getSelectedItem();
                // Changing the prefix discards any typed label.
                label2TextField.setText("");
                //label1のコンボが「自由記述」の時は、label2のtext入力を可能にする
                if (InformationBox.isCanFreeInput(strlabel1)) {
                    //自由記述化
                    label2TextField.setEnabled(true);


                    label2TextField.setVisible(true);
                    label2Combo.setVisible(false);

                } else {

                    label2Combo.setEnabled(true);

                    label2Combo.setVisible(true);
                    // Clearing and adding items fire label2Combo's own listener, which updates
                    // label2 along the way; the reads at the end of this method set the final
                    // value. Prefixes other than "pc", "mt" and "ct" leave the list empty.
                    label2Combo.removeAllItems();
                    if ("pc".equals(strlabel1)) {


                        for (int i = 0; i < InformationBox.InformationBoxLabel2ForPcStrSystemVect.length; i++) {
                            label2Combo.addItem(InformationBox.InformationBoxLabel2ForPcStrSystemVect[i]);
                        }
                        label2Combo.setSelectedIndex(0);

                        label2Combo.setEnabled(true);

                        label2Combo.setVisible(true);

                    } else if ("mt".equals(strlabel1)) {

                        for (int i = 0; i < InformationBox.InformationBoxLabel2ForMtStrSystemVect.length; i++) {
                            label2Combo.addItem(InformationBox.InformationBoxLabel2ForMtStrSystemVect[i]);
                        }
                        label2Combo.setSelectedIndex(0);

                        label2Combo.setEnabled(true);

                        label2Combo.setVisible(true);


                    } else if ("ct".equals(strlabel1)) {

                        for (int i = 0; i < InformationBox.InformationBoxLabel2ForCtStrSystemVect.length; i++) {
                            label2Combo.addItem(InformationBox.InformationBoxLabel2ForCtStrSystemVect[i]);

                        }
                        label2Combo.setSelectedIndex(0);

                        label2Combo.setEnabled(true);

                        label2Combo.setVisible(true);
                    }
                    label2TextField.setVisible(false);

                }


                state = (String) infoboxStateCombo.getSelectedItem();

                // Keeps the previous label1 when the combo has no selection.
                if (strlabel1 != null) {
                    label1 = new String(strlabel1);
                }
                //下の窓から取得
                if (label2Combo.isVisible()) {
                    label2 = (String) label2Combo.getSelectedItem();

                } else if (label2TextField.isVisible()) {
                    label2 = label2TextField.getText();
                }

                repaint();
            }
        });

        panel.add(label1Combo, null);


        //2段目
        JLabel Label2 = new JLabel("label");
        // y = 50 + 20 + 10 = 80, with the height borrowed from the state combo (20).
        Label2.setBounds(new Rectangle(leftOffset, Label1.getY() + Label1.getHeight() + dy, 70, infoboxStateCombo.getHeight()));
        panel.add(Label2, null);

        //label2文字列リスト ラベル1が自由記述選択で消える
        label2Combo = new JComboBox();
        label2Combo.setBounds(new Rectangle(inputX, Label2.getY(), 240, 20));
        // Fills the list for the prefix selected above, since label1Combo is already visible and
        // selected.
        initLabel2Combo();

        label2Combo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {


                state = (String) infoboxStateCombo.getSelectedItem();
                label1 = (String) label1Combo.getSelectedItem();

                // In free-input mode the text field owns label2, so combo events here are ignored.
                if (InformationBox.isCanFreeInput(label1)) {

                    return;
                }

                label2 = (String) label2Combo.getSelectedItem();


                repaint();
            }
        });
        panel.add(label2Combo, null);


        //label2文字列入力欄 ラベル1が自由記述選択で出る
        label2TextField = new JTextField();
        // Same bounds as label2Combo; the listeners keep exactly one of the two visible.
        label2TextField.setBounds(new Rectangle(inputX, Label2.getY(), infoboxStateCombo.getWidth(), infoboxStateCombo.getHeight()));


        label2TextField.addKeyListener(new KeyAdapter() {
            // Updates label2 after every keystroke, but only while the prefix allows free input.
            public void keyReleased(KeyEvent e) {

                state = (String) infoboxStateCombo.getSelectedItem();
                label1 = (String) label1Combo.getSelectedItem();

                if (!InformationBox.isCanFreeInput(label1)) {

                    return;
                }

                label2 = label2TextField.getText();


                repaint();
            }
        });

        label2TextField.addFocusListener(applyButtonFocuser);

        panel.add(label2TextField, null);

        okButton = new JButton("OK");
        okButton.setMnemonic(KeyEvent.VK_S);
        // y = 80 + 20 + 10 = 110, aligned with the input column at x = 70.
        okButton.setBounds(new Rectangle(label2TextField.getX(), Label2.getY()+Label2.getHeight()+10, 80, 25));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        okButton.addFocusListener(new FocusAdapter() {
                                      public void focusGained(FocusEvent e) {
                                          rootPane.setDefaultButton(okButton);
                                      }
                                  }
                                 );

        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_C);
        // x = 70 + 80 + 10 = 160.
        cancelButton.setBounds(new Rectangle(label2TextField.getX() + okButton.getWidth() + 10, okButton.getY(), 120, okButton.getHeight()));

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });

        getContentPane().add(panel);
        panel.add(okButton, null);
        panel.add(cancelButton, null);

        setTitle(title);
        // Height = 110 + 25 + 40 = 175, leaving room below the buttons for the title bar.
        setSize(panelWidth, okButton.getY() + okButton.getHeight() + 40);
    }

    private void setComponentsEnabled() {
        okButton.setEnabled(false);
    }

    public void releaseFrame() {
        showingObject = null;
    }

    /**
     * Centers over the owner frame the first time, clamping to 0. Example: frame at (100, 100)
     * sized 800 x 600 and dialog 330 x 175 gives x = 100 + 235 = 335 and y = 100 + 212 = 312.
     */
    public void show() {
        if (isFirstShowing) {
            Point p = frame.getLocation();
            Dimension he = frame.getSize();
            Dimension me = this.getSize();
            int x = p.x + ((he.width - me.width) / 2);
            int y = p.y + ((he.height - me.height) / 2);
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            setLocation(x, y);
            isFirstShowing = false;
        }
        // Reset on every show so Enter triggers OK regardless of which button held the default
        // before.
        getRootPane().setDefaultButton(okButton);
        super.show();


    }

    /**
     * Loads the alias's box into the inputs and then blocks in show(). The order matters:
     * selecting the state fires its listener, which clears the text field and rearranges the
     * inputs; selecting the prefix fires its listener, which refills label2Combo; only after that
     * can the stored label be selected.
     */
    public void showAliasProperty(Object alias, int selected) {
        showingObject = alias;
        selectedObjectKubun = selected;//i=0:Compartmentalias, i=1:Speciesalias

        InformationBox informationBox = null;
        if (selectedObjectKubun == 0) {
            informationBox = ((CompartmentAlias)showingObject).getInfoBox();
        } else if (selectedObjectKubun == 1) {
            informationBox = ((SpeciesAlias)showingObject).getInfoBox();
        } else {
            return;
        }
        try {
            // A missing box, an empty state or a box that fails validation all start from the
            // reset inputs.
            if (informationBox == null || InformationBox.isEmptyState(informationBox.getStateString())) {
                //未定義、空の時は
                resetDialog();
            } else if (!InformationBox.isValidForInfo(informationBox)) {
                resetDialog();
            } else {
                state = informationBox.getStateString();
                int i = 0;
                // A state not found in the list leaves the combo's earlier selection in place.
                for (i = 0; i < InformationBox.InformationBoxtateStrSystemVect.length; i++) {
                    if ((InformationBox.InformationBoxtateStrSystemVect[i]).equals(state)) {
                        infoboxStateCombo.setSelectedIndex(i);
                        break;
                    }
                }

                String strLabel1 = informationBox.getLabel1String();
                String strLabel2 = informationBox.getLabel2String();

                if (strLabel1 != null) {
                    // Fires the prefix listener, which refills label2Combo for this prefix before
                    // strLabel2 is selected below; a prefix not in the list leaves the selection
                    // unchanged.
                    label1Combo.setSelectedItem(strLabel1);


                    // Both "free input" and "N" show the stored label in the text field instead of
                    // the combo.
                    if (strLabel1.equals("free input")) {
                        label1 = "free input";
                        label2TextField.setEditable(true);
                        label2TextField.setVisible(true);
                        label2TextField.setText(strLabel2);
                        label2 = new String(strLabel2);
                        label2Combo.setVisible(false);

                    } else {
                        label1 = strLabel1;

                        if ("N".equals(strLabel1)) {
                            label2TextField.setEditable(true);
                            label2TextField.setVisible(true);
                            label2TextField.setText(strLabel2);
                            label2 = new String(strLabel2);
                            label2Combo.setVisible(false);

                        } else {

                            label2TextField.setVisible(false);
                            label2Combo.setVisible(true);
                            label2Combo.setEnabled(true);
                            // Fires label2Combo's listener, which copies the selection into
                            // label2.
                            label2Combo.setSelectedItem(strLabel2);

                        }



                    }
                }

            }
        } catch (Exception ex) {
            // Any exception while loading, including one thrown by isValidForInfo, falls back to
            // the reset inputs instead of leaving the dialog unopened.
            resetDialog();
        }
        show();
    }

    /**
     * Saves the edited values to the alias and closes the dialog. A validation failure returns
     * early and keeps the dialog open with the user's input.
     */
    private void okButton_actionPerformed(ActionEvent e) {
        if (showingObject != null) {
            SBase sbase = null;
            InformationBox informationBox = null;
            double defaultangle = 0.0;
            if (selectedObjectKubun == 0) {
                CompartmentAlias compartmentAlias = (CompartmentAlias)showingObject;
                sbase = compartmentAlias.getOriginalCompartment();
                informationBox = compartmentAlias.getInfoBox();
                if (compartmentAlias.getSymbol() != null) {
                    // This angle is used only when a new box is created; an edited box keeps its
                    // own angle.
                    defaultangle = ((CompartmentSymbol)compartmentAlias.getSymbol()).getDefaultAngle();
                }
            } else if (selectedObjectKubun == 1) {
                SpeciesAlias elementSpeciesAlias = (SpeciesAlias)showingObject;
                sbase = elementSpeciesAlias.getOriginalSpecies();
                informationBox = elementSpeciesAlias.getInfoBox();
                if (elementSpeciesAlias.getSpeciesSymbol() != null) {
                    defaultangle = elementSpeciesAlias.getSpeciesSymbol().getDefaultAngle();
                }
            } else {
                return;
            }
            // sbase serves only as a guard; without a model element behind the alias nothing is
            // saved.
            if (sbase == null) {
                return;
            }

            boolean isChanged = false;
            InformationBox newInformationBox = null;

            label1 = label1.trim();
            label2 = label2.trim();

            //check
            try {
                // isValidForInfo reports problems by throwing, and its message is shown to the
                // user.
                InformationBox.isValidForInfo(state, label1, label2);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Four cases follow: empty to non-empty creates a new box; non-empty to empty sends a
            // null box; non-empty to non-empty sends an edited copy only when some string differs;
            // empty to empty does nothing.
            boolean oldIsEmpty = informationBox == null || InformationBox.isEmptyState(informationBox.getStateString());
            boolean newIsEmpty = InformationBox.isEmptyState(state);

            if (oldIsEmpty && !newIsEmpty) {

                isChanged = true;
                newInformationBox = new InformationBox(state, label1, label2, (GElement)showingObject);

                newInformationBox.setAngle(defaultangle);

            } else if (!oldIsEmpty && newIsEmpty) {

                // newInformationBox stays null here, so changeInfo receives null for the removed
                // box.
                isChanged = true;
            } else if (!oldIsEmpty && !newIsEmpty) {

                String oldState    = informationBox.getStateString();
                String oldLabel1    = informationBox.getLabel1String();
                String oldLabel2    = informationBox.getLabel2String();
                double angle       = informationBox.getAngle();

                // Example: old ("s", "pc", "a") with new ("s", "pc", "b") differs only in label2,
                // so a copy is made with the new strings and the old angle.
                if (!state.equals(oldState) || !label1.equals(oldLabel1) || !label2.equals(oldLabel2)) {

                    isChanged = true;
                    newInformationBox = (InformationBox)informationBox.createCopy();
                    newInformationBox.setInfoAll(state, label1, label2);
                    newInformationBox.setAngle(angle);
                }
            }

            if (isChanged) {
                int flag = 2;
                sbmodel.changeInfo(showingObject, newInformationBox, flag);
            }

        }
        // Closes the dialog even when nothing was saved.
        dispose();
        showingObject = null;
    }
    private void cancelButton_actionPerformed(ActionEvent e) {

        dispose();
        showingObject = null;
    }
    /**
     * Refills every list, selects the first items, disables the prefix and label combos and hides
     * the text field, which is the same state the state listener sets for the first state entry.
     */
    public void resetDialog() {
        //入力欄の初期化
        initInfoboxStateCombo();
        initLabel1Combo();
        initLabel2Combo();

        infoboxStateCombo.setSelectedIndex(0);

        label1Combo.setSelectedIndex(0);

        // Visible but disabled, so the prefix stays readable while it cannot be changed.
        label1Combo.setVisible(true);
        label1Combo.setEnabled(false);

        label2Combo.setSelectedIndex(0);

        label2Combo.setVisible(true);

        label2Combo.setEnabled(false);

        // Clears any earlier typed label so it cannot reappear in free-input mode.
        label2TextField.setText("");
        label2TextField.setVisible(false);

    }


    private void initInfoboxStateCombo() {
        // Does nothing until the combo has been created.
        if (infoboxStateCombo != null) {
            infoboxStateCombo.removeAllItems();
            for (int i = 0; i < InformationBox.InformationBoxtateStrSystemVect.length; i++) {
                infoboxStateCombo.addItem(InformationBox.InformationBoxtateStrSystemVect[i]);
            }
        } else {
            return;
        }
    }


    private void initLabel1Combo() {
        if (label1Combo != null) {
            label1Combo.removeAllItems();
            for (int i = 0; i < InformationBox.InformationBoxLabel1StrSystemVect.length; i++) {
                label1Combo.addItem(InformationBox.InformationBoxLabel1StrSystemVect[i]);
            }
        } else {
            return;
        }
    }

    /**
     * Fills the label list for the selected prefix. Returns without clearing when either combo is
     * missing, the prefix combo is hidden or it has no selection; prefixes other than "pc", "mt"
     * and "ct" leave the list empty.
     */
    private void initLabel2Combo() {
        if (label2Combo != null && label1Combo != null && label1Combo.isVisible() && label1Combo.getSelectedItem() != null) {

            label2Combo.removeAllItems();
        } else {

            return;
        }



        String selectedLabel1 = (String)label1Combo.getSelectedItem();
        if ("pc".equals(selectedLabel1)) {

            for (int i = 0; i < InformationBox.InformationBoxLabel2ForPcStrSystemVect.length; i++) {
                label2Combo.addItem(InformationBox.InformationBoxLabel2ForPcStrSystemVect[i]);
            }
            label2Combo.setSelectedIndex(0);

        } else if ("mt".equals(selectedLabel1)) {


            for (int i = 0; i < InformationBox.InformationBoxLabel2ForMtStrSystemVect.length; i++) {
                label2Combo.addItem(InformationBox.InformationBoxLabel2ForMtStrSystemVect[i]);
            }
            label2Combo.setSelectedIndex(0);

        } else if ("ct".equals(selectedLabel1)) {


            for (int i = 0; i < InformationBox.InformationBoxLabel2ForCtStrSystemVect.length; i++) {
                label2Combo.addItem(InformationBox.InformationBoxLabel2ForCtStrSystemVect[i]);
            }
            label2Combo.setSelectedIndex(0);
        }
    }





}

/*
 * Modal dialog for renaming a compartment alias, with a name field and OK and Cancel buttons
 * placed at absolute coordinates. showAliasProperty fills the field with the alias's current name
 * and shows the dialog, so the rename happens when OK is pressed. setAliasProperty instead puts a
 * given name in the field and applies it at once, without showing the dialog. Both paths compare
 * the old and new names, ask whether to change every alias when the compartment is shared, and
 * pass one of the CHANGE_ constants to SBModel.changeCompartmentProperty. showingCompartmentAlias
 * holds the alias under edit and is cleared at the end of every path.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;

@SuppressWarnings ({"FieldCanBeLocal", "MethodWithMultipleLoops", "ParameterHidesMemberVariable", "ClassWithTooManyMethods"})
public class CompartmentAliasDialog extends JDialog {

    private JTextField textfieldName;
    private JButton okButton;
    private JButton cancelButton;
    private boolean isFirstShowing = true;
    // Alias being edited; it is null between edits, in which case OK only closes the dialog.
    CompartmentAlias showingCompartmentAlias = null;
    SBModel sbmodel;
    JFrame frame;

    // Scope codes handed to changeCompartmentProperty: CHANGE_ALL for a Yes to the
    // shared-compartment prompt, CHANGE_ONE_IN_ALL for a No, and CHANGE_ONE when the compartment
    // has at most one referring alias.
    public static final int CHANGE_ALL = 1;
    public static final int CHANGE_ONE_IN_ALL = 2;
    public static final int CHANGE_ONE = 3;

    // constructor
    public CompartmentAliasDialog(JFrame frame, final SBModel sbmodel, String title) {
        super(frame);
        this.frame = frame;
        this.sbmodel = sbmodel;
        // Modal, so showing the dialog blocks the caller until it is disposed.
        setModal(true);

        JRootPane rootPane = getRootPane();

        JPanel panel = new JPanel();
        // With a null layout, every component is placed by the setBounds calls below, so the
        // 460x125 size set at the end must fit them.
        panel.setLayout(null);
        JLabel labelCompartmentName = new JLabel("Name");
        labelCompartmentName.setBounds(new Rectangle(20, 20, 75, 20));
        textfieldName = new JTextField();
        textfieldName.setBounds(new Rectangle(80, 20, 350, 20));
        textfieldName.setEditable(true);
        // Focusing the name field or OK makes OK the default button, so Enter in the field
        // triggers it.
        textfieldName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                rootPane.setDefaultButton(okButton);
            }
        });

        okButton = new JButton("OK");
        okButton.setMnemonic(KeyEvent.VK_S);
        okButton.setBounds(new Rectangle(80, 55, 80, 25));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        okButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                rootPane.setDefaultButton(okButton);
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.setBounds(new Rectangle(175, 55, 120, 25));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });


        textfieldName.setText("");
        textfieldName.setCaretPosition(0);

        this.getContentPane().add(panel);
        panel.add(labelCompartmentName, null);
        panel.add(textfieldName, null);
        panel.add(okButton, null);
        panel.add(cancelButton, null);
        this.setTitle(title);
        this.setSize(460, 125);

    }


    private void setComponentsEnabled() {
        textfieldName.setEditable(false);
        okButton.setEnabled(false);
    }

    // Drops the alias and model references held between uses.
    public void releaseFrame() {
        showingCompartmentAlias = null;
        sbmodel = null;
    }

    @Override
    public void show() {
        // Placement happens only on the first show: the dialog is centred over the owner frame and
        // clamped so neither coordinate is negative. Later shows keep the last position.
        if (isFirstShowing) {
            Point p = frame.getLocation();
            Dimension he = frame.getSize();
            Dimension me = getSize();
            int x = p.x + (he.width - me.width) / 2;
            int y = p.y + (he.height - me.height) / 2;
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
            setLocation(x, y);
            isFirstShowing = false;
        }
        this.getRootPane().setDefaultButton(okButton);
        super.show();
    }


    public void showAliasProperty(CompartmentAlias alias) {
        textfieldName.setText(alias.getCompartmentName());
        showingCompartmentAlias = alias;
        show();
    }

    public void setAliasProperty(CompartmentAlias alias, String tname) {
        textfieldName.setText(tname);
        showingCompartmentAlias = alias;
        editPerformed();
    }

     private void okButton_actionPerformed(ActionEvent e) {
        if (showingCompartmentAlias != null) {
            // Without the underlying compartment there is nothing to rename, so the dialog closes
            // and a warning is shown.
            Compartment originalCompartment = showingCompartmentAlias.getOriginalCompartment();
            if (originalCompartment == null) {
                dispose();
                showingCompartmentAlias = null;
                JOptionPane.showMessageDialog(null, "original compartment of alias is null", "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean isChanged = false;
            String oldName = showingCompartmentAlias.getCompartmentName();
            String newName = textfieldName.getText();
            // Only a name that differs exactly (case-sensitive) from the current one triggers a
            // change; an unchanged name just closes the dialog.
            if (!oldName.equals(newName)) {
                isChanged = true;
            }
            if (isChanged) {
                int flag = CHANGE_ONE;
                CompartmentAnnotation cExt =
                        (CompartmentAnnotation) LibSBMLUtil.getAnnotation(originalCompartment, null);
                // The compartment's annotation lists the aliases referring to it; when there is
                // more than one, the user chooses the scope.
                if (cExt.getReferingAliases().size() > 1) {
                    String titleHere = "Same compartment exists.";
                    Object msg = "Do you change all same compartment in this model?";
                    int ans = JOptionPane.showConfirmDialog(this, msg, titleHere, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                    // JOptionPane returns 0 for Yes, 1 for No and 2 for Cancel; Cancel closes the
                    // dialog and abandons the rename.
                    if (ans == 2) {
                        dispose();
                        showingCompartmentAlias = null;
                        return;
                    }
                    if (ans == 0) {
                        flag = CHANGE_ALL;
                    }
                    if (ans == 1) {
                        flag = CHANGE_ONE_IN_ALL;
                    }
                }
                if (flag == CHANGE_ONE || flag == CHANGE_ALL) {
                    sbmodel.changeCompartmentProperty(showingCompartmentAlias, newName, flag);
                } else {
                    sbmodel.changeCompartmentProperty(showingCompartmentAlias, newName, flag);
                }
            }
        }
        // Reached after a rename or when nothing changed; in either case the dialog closes and the
        // alias is released.
        dispose();
        showingCompartmentAlias = null;
    }

    private void editPerformed() {
        if (showingCompartmentAlias != null) {
            Compartment originalCompartment = showingCompartmentAlias.getOriginalCompartment();
            // Same guard as OK; this path is reached from setAliasProperty, which does not show
            // the dialog, so only the alias is cleared.
            if (originalCompartment == null) {
                showingCompartmentAlias = null;
                JOptionPane.showMessageDialog(null, "original compartment of alias is null", "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            boolean isChanged = false;
            String oldName = showingCompartmentAlias.getCompartmentName();
            String newName = textfieldName.getText();
            if (!oldName.equals(newName)) {
                isChanged = true;
            }
            if (isChanged) {
                int flag = CHANGE_ONE;
                CompartmentAnnotation cExt =
                        (CompartmentAnnotation) LibSBMLUtil.getAnnotation(originalCompartment, null);
                // Same scope prompt and answer mapping as the OK handler.
                if (cExt.getReferingAliases().size() > 1) {
                    String title = "Same compartment exists.";
                    Object msg = "Do you change all same compartment in this model?";
                    int ans = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
                    if (ans == 2) {
                        dispose();
                        showingCompartmentAlias = null;
                        return;
                    }
                    if (ans == 0) {
                        flag = CHANGE_ALL;
                    }
                    if (ans == 1) {
                        flag = CHANGE_ONE_IN_ALL;
                    }
                }
                if (flag == CHANGE_ONE || flag == CHANGE_ALL) {
                    sbmodel.changeCompartmentProperty(showingCompartmentAlias, newName, flag);
                } else {
                    sbmodel.changeCompartmentProperty(showingCompartmentAlias, newName, flag);
                }
            }
        }
        // Cleared so that a later OK cannot apply to this alias.
        showingCompartmentAlias = null;
    }

    // Cancel closes the dialog without touching the model.
    private void cancelButton_actionPerformed(ActionEvent e) {
        dispose();
        showingCompartmentAlias = null;
    }
}

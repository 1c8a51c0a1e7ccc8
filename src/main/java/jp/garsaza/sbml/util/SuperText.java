/*
 * Text field tied to a SpeciesIDEditDialog. Whenever the field loses focus, it asks that dialog to
 * update and then records its current text in inputValue. setText records the given text too, so
 * inputValue holds the last text that was either set or committed on focus loss.
 */
package jp.garsaza.sbml.util;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class SuperText extends JTextField
    implements ActionListener, FocusListener {

    protected static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 12);
    protected String inputValue;
    protected SpeciesIDEditDialog dataEditor;

    public SuperText(SpeciesIDEditDialog editor) {
        dataEditor = editor;
        // Any exception from jbInit is swallowed here.
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    private void jbInit() throws Exception {
        inputValue = getText();
        addActionListener(this);
        addFocusListener(this);
    }

    public void setText(String text) {
        super.setText(text);
        inputValue = text;
    }


    public void actionPerformed(ActionEvent e) {
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        // update runs while inputValue still holds the previous text; the new text is stored only
        // afterwards.
        updateData();
        inputValue = getText();
    }

    // Lets the owning edit dialog refresh from the entered text
    private void updateData() {
        dataEditor.update();
    }

}

package jp.co.melrodex.celldesigner.simulation.viewparts;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Text field that takes only the characters of a number as typed input: digits, sign,
 * decimal point, grouping comma and exponent mark. The check is made on the typed keys, so a
 * document set later (e.g. a LimitedField) keeps it.
 */
public class NumericField extends JTextField {

    private static final String ALLOWED = "0123456789+-.,eE";

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED) {
            char c = e.getKeyChar();
            // Control characters (backspace, enter, tab) and Ctrl or Meta shortcuts pass, so
            // editing and copy keys keep working. Only typed keys are checked, not text put in by
            // other means.
            if (!Character.isISOControl(c) && ALLOWED.indexOf(c) == -1
                    && (e.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.META_DOWN_MASK)) == 0) {
                e.consume();
                return;
            }
        }
        super.processKeyEvent(e);
    }
}

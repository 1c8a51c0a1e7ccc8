package jp.co.melrodex.celldesigner.simulation.viewparts;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that holds at most a given number of characters; input beyond that is
 * dropped.
 */
public class LimitedField extends PlainDocument {

    private int limit;

    /**
     * constructor.
     * @param limit maximum number of characters
     */
    public LimitedField(int limit) {
        this.limit = limit;
    }

    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // A null insert is ignored.
        if (str == null) {
            return;
        }
        // Only what fits is kept: limit 5, length 3, pasting "abcd" inserts "ab".
        int room = limit - getLength();
        if (room <= 0) {
            return;
        }
        super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
    }
}

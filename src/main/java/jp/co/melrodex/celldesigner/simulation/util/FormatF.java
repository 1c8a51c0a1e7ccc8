package jp.co.melrodex.celldesigner.simulation.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * This class formats double type.
 *
 */
public class FormatF {
 
    /**
     * integral.
     */
    int integral;
 
    /**
     * fraction.
     */
    int fraction;
 
    /**
     * decimal format.
     */
    DecimalFormat df = new DecimalFormat();

    /**
     * field position.
     */
    FieldPosition fpos = new FieldPosition(0);

    /**
     * constructor.
     * @param inte integral
     * @param frac fraction
     */
    public FormatF(int inte, int frac) {
        integral = inte;
        fraction = frac;
 
        // Min and max are both set to fraction, so FormatF(0, 3) formats 1.5 as "1.500", grouped
        // per the default locale.
        df.setMinimumFractionDigits(fraction);
        df.setMaximumFractionDigits(fraction);
    }
 
 
    /**
     * formats number.
     * @param number number
     * @return String
     */
    public String format(double number) {

        StringBuffer sbuff = new StringBuffer();
        // fpos is a shared field that is updated by every call, so one instance should not be used
        // from several threads at once.
        df.format(number, sbuff, fpos);

        String s = "";
        // Each pass appends an empty string, so the result is sbuff's text whatever integral is.
        for (int i = 0; i < integral - fpos.getEndIndex(); i++) {
            s += "";
        }
        s += sbuff;

        return s;
 
    }

}

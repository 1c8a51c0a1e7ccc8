package jp.co.melrodex.celldesigner.simulation.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class implements simulation check.
 *
 */
public class SimulationCheck {
    /**
     *  This is the Integer type.
     */
    public static final int CHECK_TYPE_INTEGER = 1;
    
    /**
     *  This is the Double type.
     */
    public static final int CHECK_TYPE_DOUBLE  = 2;
    
    /**
     *  This is the Boolean type.
     */
    public static final int CHECK_TYPE_BOOLEAN = 3;
    
    
    /**
     * checks whether value is Integer type or not.
     * @param value value
     * @return boolean
     */
    public static boolean isBecomeToInteger(String value) {
        
        try {
            // A null value throws NumberFormatException here and so yields false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
        
    }
    
    /**
     * checks whether value is Double type or not.
     * @param value value
     * @return boolean
     */
    public static boolean isBecomeToDouble(String value) {
    
        try {
            // A null value yields false without calling Double.parseDouble.
            if (value == null) {
                return false;
            }
            // Double.parseDouble accepts surrounding spaces, "NaN", "Infinity" and suffixes such as "1d".
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
        
    }
    
    /**
     * checks table data storage.
     * @param parent parent
     * @param table table
     * @param col column
     * @param rowSize row size
     * @param checkType check type
     * @return int
     */
    public static int  checkTableDataStorage(JPanel parent, String[][]table,
                                                                int col, int rowSize, int checkType) {
    
        // Returns the first row index in column col that fails the check, or -1 if all pass.
        // rowSize must not exceed table.length. BOOLEAN and unknown types never fail.
        switch (checkType) {
            case CHECK_TYPE_INTEGER:
                for (int i = 0; i < rowSize; i++) {
                    if (!isBecomeToInteger(table[i][col])) {
                        return i;
                    }
                }
                break;
            case CHECK_TYPE_DOUBLE:
                for (int i = 0; i < rowSize; i++) {
                    if (!isBecomeToDouble(table[i][col])) {
                        return i;
                    }
                }
                break;
            default:
                break;
        }
    
        return -1;
      
    }
    
    /**
     * checks exponent value.
     * @param parent parent
     * @param tblDataStorage table data strage
     * @param i i
     * @param value  value
     * @return boolean
     */
    public static boolean checkExponentValue(Component parent, String[] tblDataStorage, int i, String value) {
        String sComp = tblDataStorage[i];
        String bigExponent;
        String smallExponent;
    
        // An empty stored cell accepts any new value.
        if (sComp == null) {
            return true;
        }
        // The new value must end with the stored exponent. With a stored value of "1.0E-3", the
        // new value "2.5E-3" passes, while "2.5E-4" shows the dialog and returns false.
        if (sComp.indexOf("E") != -1) {
            bigExponent = "E" + sComp.split("E")[1];
            // If value is shorter than the exponent, fromIndex is negative, indexOf treats it as
            // 0, and the match fails.
            int result = value.indexOf(bigExponent, value.length()
                                        - bigExponent.length());
            if (result == -1) {
                JOptionPane.showMessageDialog(parent,
                                              "The thing to change the value of Exponent cannot be done.",
                                              "WARN", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        } else if (sComp.indexOf("e") != -1) {
            smallExponent = "e" + sComp.split("e")[1];
            int result = value.indexOf(smallExponent, value.length() - smallExponent.length());
            if (result == -1) {
                JOptionPane.showMessageDialog(parent,
                                              "The thing to change the value of Exponent cannot be done.",
                                              "WARN", JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        }
        // Stored values without an exponent accept any new value.
        return true;
    }
}

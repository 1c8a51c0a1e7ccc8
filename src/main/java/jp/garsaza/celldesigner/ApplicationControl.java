/*
 * Reads debug options from the command line: -debug, -debugStream and -debugLevel each consume the
 * next argument as their value, and all other arguments are ignored.
 */
package jp.garsaza.celldesigner;

import jp.caldatra.util.Debug;
import jp.garsaza.sbml.debug.DebugPrinter;

/**
 * <p>
 *         Title: Application Controller.
 * </p>
 * <p>
 *         Description: controls Application.
 * </p>
 */

public class ApplicationControl {
    public ApplicationControl() {
    }

    public ApplicationControl(String[] argv) {

        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-debug")) {
                i++;
                Debug.setMode(argv[i]);
                // Either of the first two options turns on Preference.isDebug; -debugLevel alone
                // does not.
                Preference.isDebug = true;
            } else if (argv[i].equals("-debugStream")) {
                i++;
                DebugPrinter.setStreams(argv[i]);
                Preference.isDebug = true;
            } else if (argv[i].equals("-debugLevel")) {
                i++;
                // A non-numeric level prints a message and ends the program with status 0.
                try {
                    DebugPrinter.setLevel(Integer.parseInt(argv[i]));
                } catch (NumberFormatException e) {
                    System.out.println("-level must be a number");
                    System.exit(0);
                }
            }
        }

    }
}

package jp.garsaza.celldesigner;

import javax.swing.JDialog;

/**
 * Dialog of the update check. The main window lists it among its dialogs (closed when the user
 * interface changes mode); the check itself is done by util.UpdateChecker.
 */
public class SelectUpdateOptionDialog extends JDialog {
}

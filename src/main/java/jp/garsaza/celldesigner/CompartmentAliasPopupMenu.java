/*
 * Right-click menu for compartment aliases, built once as a shared instance from the actions
 * registered on the most recent MainWindow. Items appear in the order of actionClasses, with
 * separators after the edit-dialog and notes entries, and two items are relabelled for
 * compartments. menuReservoir maps each action class to its menu item so that setItemText can
 * change a label later.
 */
package jp.garsaza.celldesigner;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@SuppressWarnings ({"CloneableClassWithoutClone", "ParameterHidesMemberVariable"})
public class CompartmentAliasPopupMenu extends JPopupMenu {

    private static CompartmentAliasPopupMenu uniqueInstance = null;
    private HashMap menuReservoir = null;

    private CompartmentAliasPopupMenu() {
    }

    // Created lazily on the first call, which must come after a MainWindow exists for the menu to
    // get its items.
    public static CompartmentAliasPopupMenu getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new CompartmentAliasPopupMenu();
            uniqueInstance.initItems();
        }
        return uniqueInstance;
    }

    private void initItems() {
        MainWindow mw = MainWindow.getLastInstance();
        if (mw == null) {
            return;
        }

        Class<?>[] actionClasses = new Class<?>[]{
                MainWindow.ChangeIdentityAction.class,
                MainWindow.InfoBoxEditAction.class,
                MainWindow.OpenSBMLEditDialogAction.class,
                MainWindow.GeneralNotesAction.class,
                MainWindow.ChangeColorAndShapeAction.class,
                MainWindow.AddTextAction.class
        };
        MainWindow.MyAbstractAction action;
        JMenuItem menu;
        menuReservoir = new HashMap();

        for (int i = 0; i < actionClasses.length; i++) {
            action = mw.getAction(actionClasses[i]);

            // An action the window does not have gets no item or map entry, but its separator is
            // still added.
            if (action != null) {
                menu = new JMenuItem(action);
                add(menu);
                menuReservoir.put(actionClasses[i], menu);
            }
            if (actionClasses[i] == MainWindow.OpenSBMLEditDialogAction.class || actionClasses[i] == MainWindow.GeneralNotesAction.class) {
                addSeparator();
            }
        }
        setItemText(MainWindow.OpenSBMLEditDialogAction.class, "Edit Compartment...");
        setItemText(MainWindow.GeneralNotesAction.class, "Compartment Notes...");
    }

    // Unknown classes, and classes whose action was missing, are ignored.
    public void setItemText(Class<?> cl, String text) {
        JMenuItem menu = (JMenuItem) menuReservoir.get(cl);
        if (menu != null) {
            menu.setText(text);
        }
    }

}

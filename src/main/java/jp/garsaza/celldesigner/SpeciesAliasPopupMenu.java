/*
 * Builds one shared right-click menu for species aliases, using actions taken from the most recent
 * MainWindow. getInstance creates it on first use, fills it through initItems and makes every
 * component visible; later calls return the same menu. Each item is stored in menuReservoir under
 * its action class, so setItemText and the two enable toggles can find it again. If no MainWindow
 * exists on that first call, the menu stays empty and the map stays null.
 */
package jp.garsaza.celldesigner;

import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**For speciesAlias only
 */
public class SpeciesAliasPopupMenu extends JPopupMenu{
	
	/**
	 * Created lazily by the first getInstance call, with no synchronisation.
	 */
	static private SpeciesAliasPopupMenu uniqueInstance = null;
    /**
     * Maps each action class to its menu item. It is only filled when initItems finds a
     * MainWindow; the lookup methods below depend on that.
     */
    private HashMap menuReservoir = null;
	
    private SpeciesAliasPopupMenu(){
	}
	public static SpeciesAliasPopupMenu getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new SpeciesAliasPopupMenu();
			uniqueInstance.initItems();
			// This loop also makes the separators and the complex-view submenu visible.
			int menucount = uniqueInstance.getComponentCount();
			for(int i = 0; i < menucount; i++){
				uniqueInstance.getComponent(i).setVisible(true);
			}
		}
		return uniqueInstance;
	}
	private void initItems(){
		MainWindow mw = MainWindow.getLastInstance();
		if(mw == null){
			return;
		}
		
		// The order of this array is the menu order. Separators after the protein-etc edit item
		// and after the protein notes item split the list into three groups.
		Class[] clArray = {
				 MainWindow.ChangeIdentityAction.class ,
				 MainWindow.InfoBoxEditAction.class ,
		         MainWindow.OpenSBMLEditDialogAction.class ,
		         
		         MainWindow.OpenProteinEtcEditDialogAction.class ,
		         
		         MainWindow.GeneralNotesAction.class ,
		         MainWindow.ProteinNotesAction.class ,
		         
		         MainWindow.ChangeColorAndShapeAction.class ,
		         MainWindow.ChangeSpeciesNameFontSize.class ,
		         MainWindow.AddTextAction.class
		};
		
		menuReservoir = new HashMap();
		for(int i = 0; i < clArray.length; i++){
			MainWindow.MyAbstractAction action = mw.getAction(clArray[i]);
			if(action != null){
				JMenuItem menu = new JMenuItem(action);
				add(menu);
				menuReservoir.put(clArray[i], menu);
			}
			// The separator check runs even when the action was missing, so the grouping stays the
			// same.
			if(clArray[i] == MainWindow.OpenProteinEtcEditDialogAction.class ||
			   clArray[i] == MainWindow.ProteinNotesAction.class){
				addSeparator();
			}
		}
		// The submenu comes from MainWindow and is added last, after the action items.
		JMenu changeComplexViewMenu = mw.getChangeComplexViewMenu();
		add(changeComplexViewMenu);
		
	// These calls replace the actions' own names with alias-specific labels. Classes with no
	// stored item are skipped by setItemText.
	setItemText (MainWindow.OpenSBMLEditDialogAction.class, "Edit Species...");
	setItemText (MainWindow.OpenProteinEtcEditDialogAction.class, "Edit...");
	setItemText (MainWindow.GeneralNotesAction.class, "Species Notes...");
	setItemText (MainWindow.ProteinNotesAction.class, "Notes...");
		
	}
	
	/**
	 * 指定したアクションのメニュー項目の表示文字列を変更する
	 * @param cl
	 * @param text
	 */
	public void setItemText(Class cl, String text){
		JMenuItem menu = (JMenuItem)menuReservoir.get(cl);
		if(menu != null){
			menu.setText(text);
		}
	}
	
	/**
	 * InfoBox編集アクションの有効・無効を切り替える
	 * @param enabled
	 */
	public void changeUnitInfoBoxActionShow(boolean enabled) {
		// This enables or disables the Action object itself, so every other control bound to that
		// same action changes with it.
		Action action = ((JMenuItem)menuReservoir.get(MainWindow.InfoBoxEditAction.class)).getAction();
		action.setEnabled(enabled);
	}
	
	public void changeEditSpeciesActionEnable(boolean enabled) {
		Action action = ((JMenuItem)menuReservoir.get(MainWindow.OpenSBMLEditDialogAction.class)).getAction();
		action.setEnabled(enabled);
	}
}

/*
 * Keeps one menu item's enabled state in step with a condition from the subclass. Each time the
 * menu is selected, deselected or canceled, it calls enableItem() and enables or disables the item
 * to match.
 */
package jp.caldatra.ui.frame;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public abstract class MenuItemEnabler implements MenuListener{
  JMenuItem menuItem;
  
  public MenuItemEnabler(JMenuItem menuItem) {
    this.menuItem = menuItem;
  }

  /**
   * Called on every menu event, so it should reflect the current state.
   */
  public abstract boolean enableItem();
  
  public void menuCanceled(MenuEvent e){
    if(enableItem()) menuItem.setEnabled(true);
    else menuItem.setEnabled(false);
  }
  
  public void menuDeselected(MenuEvent e){
    if(enableItem()) menuItem.setEnabled(true);
    else menuItem.setEnabled(false);
  }
  
  public void menuSelected(MenuEvent e){
    if(enableItem()) menuItem.setEnabled(true);
    else menuItem.setEnabled(false);
  }
  
}

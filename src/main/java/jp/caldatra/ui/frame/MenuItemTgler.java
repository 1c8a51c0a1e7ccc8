/*
 * Adds a menu item that shows or hides one window. As an action listener it flips the window's
 * visibility; as a menu listener it relabels the item from that visibility whenever the menu is
 * selected, deselected or canceled, so the label offers the opposite action.
 */
package jp.caldatra.ui.frame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuItemTgler implements MenuListener, ActionListener {
  JMenuItem menuItem;
  String textToShow;
  String textToHide;
  Window window;

  public MenuItemTgler(JMenuItem menuItem, Window window,String textToShow,String textToHide) {
    this.menuItem = menuItem;
    this.window=window;
    this.textToShow=textToShow;
    this.textToHide=textToHide;
  }

  public void actionPerformed(ActionEvent e) {
    // Each click reverses the window's current state: a visible window is hidden and a hidden one
    // is shown.
    if (window.isVisible()) {
      window.setVisible(false);
    }else {
      window.setVisible(true);
    }
  }

  private void changeText(){
    // While the window is visible the item offers textToHide; otherwise it offers textToShow.
    if(window.isVisible()) menuItem.setText(textToHide);
    else menuItem.setText(textToShow);
  }

  public void menuCanceled(MenuEvent e){
    changeText();
  }

  public void menuDeselected(MenuEvent e){
    changeText();
  }

  public void menuSelected(MenuEvent e){
    changeText();
  }

}

/*
 * Switches one menu item's text between two fixed labels. On every menu selected, deselected or
 * canceled event it asks the subclass through showFirstLabel() which label fits now.
 */
package jp.caldatra.ui.frame;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public abstract class MenuItemLabelTgler implements MenuListener {
  JMenuItem menuItem;
  String firstLabel;
  String secondLabel;

  public MenuItemLabelTgler(JMenuItem menuItem,String firstLabel,String secondLabel) {
    this.menuItem = menuItem;
    this.firstLabel=firstLabel;
    this.secondLabel=secondLabel;
  }

  public abstract boolean showFirstLabel();

  /**
   * true gives firstLabel and false gives secondLabel; the text is set again even when unchanged.
   */
  private void changeText(){
    if(showFirstLabel()) menuItem.setText(firstLabel);
    else menuItem.setText(secondLabel);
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

package jp.garsaza.celldesigner.plugin;

import javax.swing.JMenuItem;

/**
 * This class embodies each menuItem registered on the plugin menu bar. <br>
 * Use this class to execute plugin function.
 */
public class PluginMenuItem {
  private JMenuItem menuItem;

  /**
   * This constructor creates PluginMenuItem corresponding to PluginAction.
   */
  public PluginMenuItem(String name, PluginAction action) {
    // The name is set after construction, so it overrides any name taken from the action.
    menuItem = new JMenuItem(action);
    menuItem.setText(name);
  }

  /**
   * This constructor creates PluginMenuItem corresponding to PluginDoSthAbstractAction.
   */
  public PluginMenuItem(String name, PluginDoSthAbstractAction action) {
    menuItem = new JMenuItem(action);
    menuItem.setText(name);
  }

  public String getText() {
    return menuItem.getText();
  }

  /**
   * The cast fails when the item was built from a PluginDoSthAbstractAction that is not a
   * PluginAction.
   */
  public PluginAction getAction() {
    return (PluginAction) menuItem.getAction();
  }

  public void setEnable(boolean enable) {
    menuItem.setEnabled(enable);
  }

  public void setToolTipText(String text) {
    menuItem.setToolTipText(text);
  }

  protected JMenuItem getJMenuItem() {
    return menuItem;
  }
}

package jp.garsaza.celldesigner.plugin;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JMenu;

/**
 * This class embodies each menu registered on the plugin menu bar.
 */
public class PluginMenu {
  private JMenu menu;
  private HashMap hash;

  /**
   * This constructor creates an empty PluginMenu.
   */
  public PluginMenu() {
    // Every constructor maps the wrapped JMenu's hash code to this wrapper, so lookups can return
    // the PluginMenu instead of the Swing menu.
    menu = new JMenu();
    hash = new HashMap();
    hash.put(String.valueOf(menu.hashCode()), this);
  }

  /**
   * This constructor creates PluginMenu with the given name.
   */
  public PluginMenu(String name) {
    menu = new JMenu(name);
    hash = new HashMap();
    hash.put(String.valueOf(menu.hashCode()), this);
  }

  /**
   * This constructor creates PluginMenu corresponding to PluginAction.
   */
  public PluginMenu(PluginAction action) {
    menu = new JMenu(action);
    hash = new HashMap();
    hash.put(String.valueOf(menu.hashCode()), this);
  }

  /**
   * This constructor creates PluginMenu with the given name and adds the PluginAction to it.
   */
  public PluginMenu(String name, PluginAction action) {
    menu = new JMenu(name);
    menu.add(action);
    hash = new HashMap();
    hash.put(String.valueOf(menu.hashCode()), this);
  }

  public PluginMenu(String name, PluginOpenFileAndDoSomethingAction action) {
    menu = new JMenu(name);
    menu.add(action);
    hash = new HashMap();
    hash.put(String.valueOf(menu.hashCode()), this);
  }


  public void addSeparator() {
    menu.addSeparator();
  }

  public void add(PluginAction action) {
    menu.add(action);
  }

  /**
   * The child is added to the map, so lookups find every added child.
   */
  public void add(PluginMenu pluginMenu) {
    menu.add(pluginMenu.getJMenu());

    hash.put(String.valueOf(pluginMenu.getJMenu().hashCode()), pluginMenu);
  }

  public void add(PluginMenuItem item) {
    menu.add(item.getJMenuItem());

    hash.put(String.valueOf(item.getJMenuItem().hashCode()), item);
  }

  public String getText() {
    return menu.getText();
  }

  /**
   * Each Swing child is mapped back through its hash code; a child not in the map gives a null
   * entry.
   */
  public Object[] getComponents() {
    Component[] comps = menu.getMenuComponents();
    Object[] returnComps = new Object[comps.length];
    for (int i = 0; i < comps.length; i++) {
      Component comp = comps[i];
      returnComps[i] = hash.get(String.valueOf(comp.hashCode()));
    }
    return returnComps;
  }

  public int getMenuComponentCount() {
    return menu.getMenuComponentCount();
  }

  /**
   * Returns the child's wrapper (a PluginMenu or PluginMenuItem). Throws for an index outside 0 to
   * getMenuComponentCount() - 1, and returns null when the child's wrapper is not in the map.
   */
  public Object getMenuComponent(int index) {
    Component comp = menu.getMenuComponent(index);
    return hash.get(String.valueOf(comp.hashCode()));
  }

  /**
   * The cast fails if the menu was built around an action that is not a PluginAction.
   */
  public PluginAction getAction() {
    return (PluginAction) menu.getAction();
  }

  public void setEnable(boolean enable) {
    menu.setEnabled(enable);
  }

  public void setToolTipText(String text) {
    menu.setToolTipText(text);
  }

  protected JMenu getJMenu() {
    return menu;
  }
}

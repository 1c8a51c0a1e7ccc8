/*
 * Callback that receives the action command of each PainterChooser button clicked.
 */
package jp.garsaza.celldesigner;

interface PainterChangeListener {
    void painterChanged(String codename);
};

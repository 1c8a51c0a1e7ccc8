/*
 * Callback for code that must react when a colour is changed.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;


interface ColorChangeListener {

	void colorChanged(Color newColor);

}

/*
 * Marker type for the top view's controller; it adds nothing to Controller.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.top;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

public interface TopController<V> extends Controller<V>{
}

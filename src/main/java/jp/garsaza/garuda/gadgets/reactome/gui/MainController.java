/*
 * Top-level controller contract: it supplies the controllers for the top, left and right sub-views
 * and lets the view request that the gadget stop.
 */
package jp.garsaza.garuda.gadgets.reactome.gui;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.gui.left.LeftController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.RightController;
import jp.garsaza.garuda.gadgets.reactome.gui.top.TopController;

public interface MainController<V> extends Controller<V> {
	
	public TopController getTopController();

	public LeftController getLeftController();

	public RightController getRightController();

	public void stopGadget();

}

/*
 * Gives TopView a controller by reusing ControllerGuava, with no added members.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.top;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;

public class TopControllerGuava extends ControllerGuava<TopView>
	implements TopController<TopView> {
}

/*
 * Main controller built on the Guava event bus: it builds a new controller for each sub-view on
 * request and turns a stop request into a StopGadget event posted on GuavaEventBus. It passes
 * Ready events and status, warning and error report events on to MainView, which shows the frame
 * or a dialog. The handlers use the inherited view, which MainView sets through setView in its
 * constructor.
 */
package jp.garsaza.garuda.gadgets.reactome.gui;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;
import jp.garsaza.garuda.gadgets.reactome.gui.left.LeftController;
import jp.garsaza.garuda.gadgets.reactome.gui.left.LeftControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.right.RightController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.RightControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.top.TopController;
import jp.garsaza.garuda.gadgets.reactome.gui.top.TopControllerGuava;

public class MainControllerGuava extends ControllerGuava<MainView> implements MainController<MainView> {

	public MainControllerGuava() {
	}
	
	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.MainController#getTopController()
	 */
	@Override
	public TopController getTopController() {
		// Each call returns a new instance; MainView calls it once and hands the result to its
		// TopView.
		return new TopControllerGuava();
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.MainController#getLeftController()
	 */
	@Override
	public LeftController getLeftController() {
		return new LeftControllerGuava();
	}

	/* (non-Javadoc)
	 * @see jp.garsaza.garuda.gadgets.reactome.gui.MainController#getRightController()
	 */
	@Override
	public RightController getRightController() {
		return new RightControllerGuava();
	}

	@Override
	public void stopGadget() {
		// This only posts the event; the stopping is done by whatever subscribes to StopGadget.
		// MainView calls this when its window is closing.
		GuavaEventBus.post(new EventRegistryGuava.StopGadget());
	}

	@Subscribe
	public void onReady(EventRegistryGuava.Ready e) {
		view.makeVisible();
	}

	@Subscribe
	public void onReportStatus(EventRegistryGuava.ReportStatus e) {
		view.reportStatus(e.v);
	}

	@Subscribe
	public void onReportWarning(EventRegistryGuava.ReportWarning e) {
		view.reportWarning(e.v);
	}

	@Subscribe
	public void onReportError(EventRegistryGuava.ReportError e) {
		view.reportError(e.v);
	}

}

/*
 * Supplies the controllers for the main view, the data manager and the analysis progress manager,
 * and passes on the ready signal and the parent frame.
 */
package jp.garsaza.garuda.gadgets.reactome;

import javax.swing.JFrame;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.data.DataController;
import jp.garsaza.garuda.gadgets.reactome.gui.MainController;

public interface LauncherController<V> extends Controller<V>
{
	public MainController getMainController();
	
	public DataController getDataController();
	
	public AnalysisProgressController getAnalysisProgressController();

	public void ready();
	
	public void setParentFrame(JFrame parentFrame);
}

package jp.garsaza.garuda.gadgets.reactome;

import javax.swing.JFrame;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;
import jp.garsaza.garuda.gadgets.reactome.data.DataController;
import jp.garsaza.garuda.gadgets.reactome.data.DataControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.gui.MainController;
import jp.garsaza.garuda.gadgets.reactome.gui.MainControllerGuava;

public class LauncherControllerGuava extends ControllerGuava<LauncherView> implements LauncherController<LauncherView>
{
	public LauncherControllerGuava()
	{
		super();
	}
	
	/** 
	 * Creates the controller for the main view.
	 * @return A new MainControllerGuava.
	 */
	@Override
	public MainController getMainController()
	{
		// Every call returns a new instance, so each view should call this once.
		return new MainControllerGuava();//Controller object then sent to MainView constructor
	}

	@Override
	public DataController getDataController()
	{
		return new DataControllerGuava();//Controller object then sent to DataManager constructor
	}

	@Override
	public AnalysisProgressController getAnalysisProgressController() 
	{
		return new AnalysisProgressControllerGuava();//Controller object then sent to AnalysisProgressManager constructor
	}
	
	@Override
	public void ready() 
	{
		// Startup is signalled as a Ready event on the shared bus.
		GuavaEventBus.post(new EventRegistryGuava.Ready());
	}

	@Override
	public void setParentFrame(JFrame parentFrame) 
	{
		// The frame reaches the modules as a ParentFrameReady event rather than through a direct
		// setter.
		GuavaEventBus.post(new EventRegistryGuava.ParentFrameReady(parentFrame));
	}

}

package jp.garsaza.garuda.gadgets.reactome;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import jp.garsaza.garuda.gadgets.reactome.data.DataManager;
import jp.garsaza.garuda.gadgets.reactome.gui.MainView;

/**
 * The launcher which is the first object that is initialized when the main() runs.
 * <p>
 * It creates the {@link MainView}, the {@link DataManager} and the {@link AnalysisProgressManager}
 * with controllers obtained from a {@link LauncherController}.
 */
public class LauncherView
{
	private MainView mainView;
	
	private DataManager dataManager;
	
	private AnalysisProgressManager analysisProgressManager;
	
	
	public LauncherView()
	{
		this.mainView = null;
		
		this.dataManager = null;
		
		this.analysisProgressManager = null;
		
	}
	
	public MainView getMainView()
	{
		return this.mainView;
	}
	
	public DataManager getDataManager()
	{
		return this.dataManager;
	}
	
    public static void main(String[] args) 
    {
    	LauncherView launcher = new LauncherView();
        launcher.init(true);
    }
	
	/**
	 * With showGui false only the DataManager is built, and it gets no parent frame.
	 */
	public void init(boolean showGui)
	{
		// For now the only implementation is Guava.
		LauncherController<LauncherView> controller = new LauncherControllerGuava();
		try
		{
			// The modules initialize through an event-generated chain that starts here.
			if(showGui)
				this.mainView = new MainView(controller.getMainController());//MVC MainView, sends its click requests to its controller
			this.dataManager = new DataManager(controller.getDataController());//MVC DataManager
			// MainView and DataManager are constructed before ready(), so they exist when the
			// Ready event is posted.
			controller.ready();
			
			if(showGui)
			{
				this.analysisProgressManager = new AnalysisProgressManager(controller.getAnalysisProgressController());
				// The MainView serves as the parent frame. Without it the progress manager never
				// shows a dialog.
				this.analysisProgressManager.setParentFrame(mainView);
				this.dataManager.setParentFrame(mainView);
			}
		}
		catch(Exception e)
		{
			// A construction failure is only printed. init then returns, leaving the remaining
			// fields null.
			e.printStackTrace();
		}
	}
	
	/**
	 * Demo thread that steps a progress monitor; not started anywhere.
	 *
	 */
    private class XmasThread extends Thread
    {
    	JFrame parentFrame;
	    public XmasThread(JFrame parentFrame)
	    {
	    	this.parentFrame = parentFrame;
	    }
	    
    	@Override
    	public void run()
    	{
			int max = 2000;
			ProgressMonitor monitor = new ProgressMonitor(this.parentFrame, "Jingel Bellz", "O wot funn", 0, max);
			// Steps from 40 to 1920 in increments of 40, pausing 5 s each time. That is 48 steps,
			// or about 4 minutes.
			for (int i = 40; i < max-41; i = i + 40) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				monitor.setProgress(i);
				monitor.setNote(i + " orse open slay");
			}
    	}
    } 
     
}

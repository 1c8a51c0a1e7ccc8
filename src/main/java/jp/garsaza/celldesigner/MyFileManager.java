/*
 * Manages the lifecycle of model documents in the main window. It adds menu items, reads SBML from
 * files, streams or in-memory text into model frames, saves them, and closes them with a prompt
 * when there are unsaved changes. Every read goes through the inherited filer, then openingFrame
 * adds the frame to the tabbed pane, notifies listeners and registers it with the window manager;
 * closing removes it from each of these again. Most commands dereference mainwindowaccess and the
 * recent-files list, so setMainWindowAccess and setRecentFiles must be called first, and
 * setSaveEnabled decides whether saving and the save prompt happen at all. Four helpers switch the
 * filer's validation flag for one call and restore it in a finally block.
 */
package jp.garsaza.celldesigner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.ContentsFiler;
import jp.caldatra.graphics.multiwindow.FileManager;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.sbml.util.LibSBMLUtil;

public class MyFileManager extends FileManager
{

    
    /**
     * Gives access to the main window's tabbed pane and its models; it is null until
     * setMainWindowAccess is called or the public field is assigned, and nearly every command
     * reads it.
     */
    public MainWindowAccess mainwindowaccess; 
    /**
     * Recent-files history: opening with addRecentFiles and every successful save add the absolute
     * path here, so it must be set through setRecentFiles before either is used.
     */
    private RecentFiles rf = null;
    /**
     * When false, the save commands return without writing and closing skips the unsaved-changes
     * prompt; it stays false until setSaveEnabled is called.
     */
    private boolean isSaveEnabled;
    /**
     * Main window used for dialogs, model startup and view updates; only the constructors that
     * take a MainWindow set it, otherwise it stays null.
     */
    private MainWindow window;
    
    public MyFileManager(ContentsFiler filer)
    {
        super(filer);
    }
    
    public MyFileManager(ContentsFiler filerOfSBML, String openDialogTitle, String saveDialogTitle)
    {
        super(filerOfSBML, openDialogTitle, saveDialogTitle);
    }
    
    /**
     * Delegates to the three-argument constructor for the filer and dialog titles, then records
     * the main window.
     */
    public MyFileManager(ContentsFiler filer, String openDialogTitle, String saveDialogTitle, MainWindow window)
    {
    	this(filer, openDialogTitle, saveDialogTitle);
    	this.window = window;
    }
    
    public MyFileManager(ContentsFiler filer, MainWindow window)
    {
    	this(filer);
    	this.window = window;
    	
    }
    
    public void setRecentFiles(RecentFiles rf)
    {
        this.rf = rf;
    }
    
    /**
     * Maps ACTION 1 to 8 onto the inherited isAppended flags (new, open, close, close all, save,
     * save as, save all, open in SBGN viewer) and then adds the item. For example, ACTION 5 sets
     * isAppendedSave. Any other value adds the item without setting a flag.
     */
    public void appendMenuItem(JMenu menu, Action action, int ACTION)
    {
        switch (ACTION) 
        {
        case 1: 
            isAppendedNew   = true; 
            break;
        case 2: 
            isAppendedOpen = true; 
            break;
        case 3: 
            isAppendedClose = true; 
            break;
        case 4: 
            isAppendedCloseAll = true;
            break;
        case 5: 
            isAppendedSave = true; 
            break;
        case 6: 
            isAppendedSaveAs = true; 
            break;
        case 7: 
            isAppendedSaveAll = true; 
            break;
        case 8: 
            isAppendedOpenInSBGNViewer   = true; 
            break;            
        }
        appendItem(menu, action);
    }
    /**
     * The item is built from the action, but its icon and tooltip are cleared so the menu shows
     * only text.
     */
    public void appendItem(JMenu menu, Action action)
    {
        JMenuItem menuitm = new JMenuItem(action);
        menuitm.setIcon(null);
        menuitm.setToolTipText(null);
        menu.add(menuitm);

    }

    /**
     * The empty body means the inherited menu building creates no close item through this hook.
     */
    protected void appendCloseItem(JMenu menu, String label, int key)
    {
    }

    protected void appendCloseAllItem(JMenu menu, String label, int key)
    {
    }

    /**
     * Closes the current model with garbage collection and the save prompt. A cancel or a failed
     * save surfaces as an exception that is dropped here, so the model simply stays open.
     */
    public void fileClose()
    {
        SBModelFrame model = mainwindowaccess.getCurrentModel();
            try{
            	getCloseCommand(model, true, true);
            }catch(Exception e){}
    }

    /**
     * key is the mnemonic passed to JMenuItem; the Ctrl+N accelerator and the listener both lead
     * to getNewCommand.
     */
    protected void appendNewItem(JMenu menu, String label, int key)
    {
        isAppendedNew = true;
        JMenuItem menuItem = new JMenuItem(label, key);
        menu.add(menuItem);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                       KeyEvent.CTRL_MASK));
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                getNewCommand();
            }
        });
    }

    /**
     * Same pattern as the new item: it marks open as appended and binds Ctrl+O to the
     * dialog-driven getOpenCommand.
     */
    protected void appendOpenItem(JMenu menu, String label, int key)
    {
        isAppendedOpen = true;
        JMenuItem menuItem = new JMenuItem(label, key);
        menu.add(menuItem);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                                                       KeyEvent.CTRL_MASK));
        menuItem.addActionListener(new ActionListener()
        {   
            public void actionPerformed(ActionEvent e)
            {
                getOpenCommand();
            }
        });

    }

    protected void appendOpenInSBGNViewerItem(JMenu menu, String label, int key)
    {
        
    }    
    
    public void fileOpen()
    {
        getOpenCommand();
    }

    /**
     * Builds a frame from SBML text already in memory, starts its model on the main window and
     * opens it under path. On any exception, the error dialog is shown and the progress bar is
     * stopped before returning, so the compartment checks below run only for a successful load.
     */
    public void getOpenCommand(StringBuffer sbml, String path)
    {
        MainWindow.startProgressBarTask("Loading SBML");
        MultiWindowFrame result = null;
        
        try
        {
            // The frame built here is cast to SBModelFrame for the start call, so the filer must
            // produce that type.
            result = filer.read((StringBuffer)sbml);
            result.setMainWindowAccess(mainwindowaccess);
            ((SBModelFrame)result).getSBModel().start( window );
            result.setFilenameIgnoreSetTitle(path);
            openingFrame(result);
        }
        catch (Exception exception)
        {
            window.showMessageDialog("Exception Error", exception.getMessage(),  JOptionPane.ERROR_MESSAGE);
            MainWindow.stopProgressBarTask();
            return;
        }
        SBModel model = ((SBModelFrame)result).getSBModel();
        LibSBMLUtil.checkCompartmentDimensionAndUnits( model.getModel().getListOfCompartments(), window);
        LibSBMLUtil.checkCompartmentSize(model.getModel().getListOfCompartments(), window);
        MainWindow.stopProgressBarTask();
    }
    
    /**
     * Reads from a stream at the given SBML level and version. Unlike the buffer variant, it shows
     * no progress bar, does not start the model and skips the compartment checks; a null result is
     * ignored without a message.
     */
    public void getOpenCommand(InputStream in, int level, int version, String path)
    {
        MultiWindowFrame result = null;

        try
        {
            result = filer.read(in, level, version);
        }
        catch (Exception exception)
        {
            window.showMessageDialog("Exception Error", exception.getMessage(),  JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (result != null)
        {
            result.setMainWindowAccess(mainwindowaccess);
            result.setFilenameIgnoreSetTitle(path);
            openingFrame(result);
        }
    }
    
    protected void appendSaveItem(JMenu menu, String label, int key)
    {
    }

    protected void appendSaveAsItem(JMenu menu, String label, int key)
    {
    }

    protected void appendSaveAllItem(JMenu menu, String label, int key)
    {
    }

    /**
     * Closes every model without forced garbage collection. It returns false as soon as one close
     * throws, for instance on Cancel, which leaves that model and any later ones open.
     */
    public boolean closeAllDocuments(boolean showDialog)
    {
        try{
        	getCloseAllCommand(false, showDialog);
        	return true;
        }catch(Exception e){
        	return false;
        }
    }

    protected void getCloseCommand(MultiWindowFrame model, boolean flag)
    {
    }
    
    /**
     * Closes one frame. With unsaved changes and saving enabled, the user is asked: Yes saves
     * first, No discards the changes, and Cancel or closing the dialog throws so that callers
     * abort. Both abort paths also set the main window to do nothing on close. After that, the
     * model is reported closed, removed from the tabbed pane, window manager and control-panel
     * list, released, and listeners are notified.
     */
    protected void getCloseCommand(MultiWindowFrame model, boolean gc, boolean showMessage)
    throws Exception
    {
    	try
    	{
    		if (model != null)
    		{
    			if (model.hasChangedInSBModelOrControlPanel() && isSaveEnabled)
    			{
    				String messge = "\"" + model.getFilename() + "\" has been modified. Save the changes\uff1f";
    				switch (JOptionPane.showConfirmDialog(model, messge, "Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null)) {
    				case JOptionPane.YES_OPTION:
    					try {
    						getSaveCommand(model);
    					} catch (Exception e) {
    						// A failed save keeps the main window open, as Cancel does.
    						window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    						throw e;
    					}
    					break;
    				case JOptionPane.CLOSED_OPTION:
    				case JOptionPane.CANCEL_OPTION:
    					window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    					throw new Exception("Saving change canceled");
    				case JOptionPane.NO_OPTION:
    					break;
    				}
    			}
    			// Only frames that still hold an SBModel are reported to the main window as
    			// closed.
    			if ( ((SBModelFrame)model).getSBModel() != null )
    				MainWindow.getLastInstance().modelClosed( ((SBModelFrame)model).getSBModel().getModel() );
    			mainwindowaccess.removePanelToTabbedPane(model);
    			windowManager.modelClosed(model);
    			
    			// The log entry is best effort; a NullPointerException while building or recording
    			// it does not stop the close.
    			try{
    				String logstr = "Close " + model.getFilename();
    				SBEventRecorder.addLog(logstr);
    			}catch(NullPointerException npe){}
    			MainWindow.getLastInstance().removeListOfCP((SBModelFrame)model);
    			model.releaseAll();
    			fireListeners(2, model);
    		}
    	}catch(Exception e){
    		throw e;
    	}finally{
    		// Because this runs in finally, the gc request happens even when Cancel or a failed
    		// save throws.
    		if(gc) startGC();
    	}
    }

    
    /**
     * Asks the filer for an empty frame parented to the main frame; a frame without a filename
     * gets the filer's default name before it is shown.
     */
    public void getNewCommand()
    {
        MultiWindowFrame result = filer.createNewFrame(mainwindowaccess.getMyFrame());

        if (result != null)
        {
            // Set the diagram that is associated
            result.setMainWindowAccess(mainwindowaccess);
            if (result.getFilename() == null)
            {
                result.setFilename(filer.defaultName());
            }
            openingFrame(result);
        }
    }

    public void getOpenCommand()
    {
        // First, acquire the file name
       
        String[] suffixes = filer.openingSuffixes();
        String desc = filer.openingDescription();
        // The chooser is filtered by the filer's suffixes and description; a cancelled dialog
        // yields null, and the loader returns on null at once.
        File filePath = this.filePather.getUserSelection(mainwindowaccess.getMyFrame(), 1, suffixes, desc, null);
        //Open file
        MainWindow.startProgressBarTask("Loading...");
        getOpenCommand(filePath);
        MainWindow.stopProgressBarTask();
    }
    

    /**
     * Opens a file in UI type 2 with validation turned off and restores the previous setting even
     * if the load throws. If the loaded frame became the current model, it switches atoms and
     * links to view mode 2, recomputes bounds and reaction layout, refreshes the selection and
     * repaints the area the links changed. Failures in the link refresh are ignored; any other
     * exception shows a conversion error dialog.
     */
    public void getOpenInSBGNViewerCommand(File file)
    {
        try
        {
            if(file == null)
                return;
            boolean isValidation = ((SBMLFiler)filer).isValidationEnabled();
            MultiWindowFrame opened = null;
            try{
                ((SBMLFiler)filer).setValidationEnabled(false);
                // UI type 2 is the SBGN viewer mode; a load failure is swallowed here, and
                // nothing further is done unless the new model became the current one.
                opened = getOpenCommand(file, MainWindow.SBGNVIEWER_TYPE);
            }catch(Exception e){}
            finally{
                ((SBMLFiler)filer).setValidationEnabled(isValidation);
            }
            // Stops when loading failed, or when the opened frame is not the current model, as
            // happens when its model refused to start and was closed again.
            if (opened == null || window.getCurrentModel() != opened)
                return;
            window.setSBFrameViewModeForGAtom(window.getCurrentModel(),2);
            window.getCurrentModel().getSBModel().updateBoundsForSBGNViewer();
            window.getCurrentModel().getSBModel().updatingreactionsfitSBGNViewer();
            if (mainwindowaccess instanceof MainWindow) ((MainWindow)mainwindowaccess).componentSelectionChanged() ;   
            try{
                window.setSBFrameViewModeForGLinks(window.getCurrentModel(),2);
                GStructure gstructure = window.getCurrentModel().getSBModel().getGStructure();
                Rectangle2D area = gstructure.updateLinks(true);
                gstructure.callbyuserRepaint(area);
            }catch(Exception ignored){}
        }
        catch (Exception exception)
        {
            String message = "Can not convert to SBGN-Viewer mode.";
            String title = "Error";
            JOptionPane.showMessageDialog(window,message,title,JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens as UI type 1 and records the file in the recent-files history.
     */
    public void getOpenCommand(File filePath)
    {
    	this.getOpenCommand(filePath, 1);
    	
    }
    
	/**
	 * Treated as a normal file rather than a sub-plugin, and recorded in the history.
	 */
	public MultiWindowFrame getOpenCommand(File filePath, int currentUIType)
	{
		return getOpenCommand(filePath, currentUIType, false, true);
	}
	
    /**
     * Loads in stages. The filer reads the file (an SBMLFiler also receives isSubPlugin), the UI
     * type is stored, UI type 1 gets the compartment checks, and then the model is started. If
     * start succeeds, the frame opens under the file path, or under newModel for a sub-plugin, and
     * notes are generated; otherwise the frame is closed again. Read errors show a dialog and
     * return null.
     */
    public MultiWindowFrame getOpenCommand(File filePath, int currentUIType, boolean isSubPlugin, boolean addRecentFiles)
    {
        if (filePath == null) return null;
        
        System.gc();
        
        MainWindow.startProgressBarTask("Loading SBML");

        MultiWindowFrame result = null;
        try
        {
            if(filer instanceof SBMLFiler)
            {
                result = ((SBMLFiler)filer).read(filePath, isSubPlugin);
            }
            else
            {
                result = filer.read(filePath);
            }
            
            // A null read is not reported to the user; the progress bar is stopped and null is
            // returned.
            if(result == null)
            {
                MainWindow.stopProgressBarTask();
                return null;
            }
            
            ((SBModelFrame)result).setUIType( currentUIType );
        }
        catch(java.lang.OutOfMemoryError e)
        {
            MainWindow.stopProgressBarTask();
            window.showMessageDialog("Out of Memory Error", e.getMessage(),  JOptionPane.ERROR_MESSAGE);
            return null;
        }
        catch (NullPointerException npe)
        {
            String s = "Invalid file: cannot open the file caused by ";
            window.showMessageDialog("Invalid File error", s+npe.toString(), JOptionPane.ERROR_MESSAGE);
            npe.printStackTrace();
            return null;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            MainWindow.stopProgressBarTask();
            window.showMessageDialog("Exception Error", exception.toString(),  JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The compartment dimension, unit and size checks run only for UI type 1, so loads in the
        // SBGN viewer mode skip them.
        if ( currentUIType == 1)
        {
            SBModel model = ((SBModelFrame)result).getSBModel();
            LibSBMLUtil.checkCompartmentDimensionAndUnits( model.getModel().getListOfCompartments(), window);
            LibSBMLUtil.checkCompartmentSize(model.getModel().getListOfCompartments(), window);
        }

        MainWindow.stopProgressBarTask();

        if (result != null)
        {
            // The result of start decides whether the frame is opened or closed again.
            boolean isOpen = ((SBModelFrame)result).getSBModel().start( window );
            if(window != null)window.repaint();
            if (isOpen)
            {
                result.setMainWindowAccess(mainwindowaccess);
                if(isSubPlugin)
                    result.setPath(null, "newModel");
                else
                    result.setPath(filePath);
                openingFrame(result);
                // These read the main window's current model rather than result; any failure is
                // ignored and leaves the model open.
                try{
                    SBModel model = window.getCurrentModel().getSBModel();
                    model.reconfirmSpeciesIDafterSBModelhavebeenbuilded(99);
                    LibSBMLUtil.createProteinGeneRNAAntiSenseRNANotes(model);
                    LibSBMLUtil.creatListPanelsNotes(model);
                }catch(Exception e)
                {}
            }
            else
            {
                // A model that refused to start goes through the normal close, including the save
                // prompt, and any exception from it is dropped.
                try{
                    getCloseCommand(result, true, true);
                }catch(Exception e){}
            }
        }
        
        // The SBGN viewer mode does not record the file in the history
        if (currentUIType == 2)
            return result;
        
        // Runs whenever the read succeeded, whether or not the model then started.
        if(addRecentFiles)
        {
            rf.add(filePath.getAbsolutePath());
            try{
                String logstr="Open " + filePath.getName();
                SBEventRecorder.addLog(logstr);
            }catch(NullPointerException npe){}
        }
        
        return result;
    }

    /**
     * Saves every open model in turn; a failure or cancel for one model is ignored and the loop
     * moves on to the next.
     */
    protected void getSaveAllCommand()
    {
        Vector models = mainwindowaccess.getModels();
        for (int i = 0; i < models.size(); ++i)
        {
            MultiWindowFrame model = (MultiWindowFrame)models.elementAt(i);
            try{
            	getSaveCommand(model);
            }catch(Exception e){}
        }
    }

    /**
     * Returns quietly when there is no model or saving is disabled, but throws when the user
     * cancels the chooser, so callers such as the close prompt abort.
     */
    protected void getSaveAsCommand(MultiWindowFrame model)
    throws Exception
    {
        // First, acquire the file name
    	if(model == null || isSaveEnabled == false)
    		return;
        String[] suffixes = filer.savingSuffixes();
        String desc = filer.savingDescription();
        String filename = model.getFilename();


        File filePath = this.filePather.getUserSelection(model, 2, suffixes, desc, filename);
        if(filePath == null)
            throw new Exception("UserSelection canceled");
        // Saving file
        try
        {
            MainWindow.startProgressBarTask("Saving...");
            filer.write(filePath, model);
            MainWindow.stopProgressBarTask();
        }
        catch(Exception exception)
        {
            MainWindow.stopProgressBarTask();
            // A write exception whose message is exactly "canceled" is rethrown without the
            // stack-trace dialog; every other failure shows its full trace first.
            if ("canceled".equals(exception.getMessage()))
            {
                throw exception;
            }
            else
            {
                StringWriter sr = new StringWriter();
                exception.printStackTrace(new PrintWriter(sr));
                window.showMessageDialog("Exception Error", sr.toString(),  JOptionPane.ERROR_MESSAGE);
                throw exception;
            }
        }
        // Acquire the name of the file that was saved
        model.setPath(filePath);
        // Only after a successful write does the frame take the new path, enter the history and
        // get marked unchanged; then the tab tooltip and window title follow the new name.
        rf.add(filePath.getAbsolutePath());
        // Set 'no change' in the drawing elements and components of Document
        model.saveDone();
        window.resetPanelTooltip(model, filePath.getName());
        windowManager.documentRenamed(model);
        window.documentRenamed();
        try{
        	// filename holds the name from before the save, so the log reads the old name, "Save
        	// as" and the new name.
        	String logstr = filename + " Save as " + filePath.getName();
        	SBEventRecorder.addLog(logstr);
        }catch(NullPointerException ex){}
            
    }
    
    /**
     * While true, getSaveCommand ignores an existing path and goes through save-as instead; it is
     * reset once that save-as returns normally.
     */
    private boolean isJWSStart = false;
    
    /**
     * Writes to the frame's known path, or falls back to save-as when it has none; with no model
     * or saving disabled, it does nothing. Write errors are shown with their stack trace, the
     * filer's ignore-warning flag is cleared, and the exception is rethrown so a pending close
     * aborts.
     */
    protected void getSaveCommand(MultiWindowFrame model) throws Exception
    {
    	if(model == null || isSaveEnabled == false)
    		return;
        File filePath = model.getPath();
        if (filePath != null && isJWSStart == false)
        {
            try
            {
                MainWindow.startProgressBarTask("Saving...");
                filer.write(filePath, model);
            }
            catch(Exception exception)
            {
                StringWriter sr = new StringWriter();
                exception.printStackTrace(new PrintWriter(sr));
                window.showMessageDialog("Exception Error", sr.toString(),  JOptionPane.ERROR_MESSAGE);
                ((SBMLFiler)filer).setIgnoreWarning(false);
                throw exception;
            }
            finally
            {
                MainWindow.stopProgressBarTask();
            }
            // Set 'no change' in the drawing elements and components of Document
            rf.add(filePath.getAbsolutePath());
            model.saveDone();
        } else
        {
            getSaveAsCommand(model);
            // Reached only when save-as did not throw, so a cancelled chooser leaves the flag set.
            isJWSStart = false;
        }
        
        try{
            String logstr = "Save " + model.getFilename();
            SBEventRecorder.addLog(logstr);
        }catch(NullPointerException ex){}
    }
    
    /**
     * Write errors, like failures in reading or restoring the validation flag, are shown in the
     * outer dialog and then rethrown to the caller.
     */
    protected void getSaveCommandInSBGNViewer(MultiWindowFrame model, File filePath) throws Exception
    {
        // Saves without validation and without changing the frame's path, the history or the
        // change state; a null model or file returns without a message.
        if (model == null || filePath == null) return;
        
        try
        {
            boolean isValidation = ((SBMLFiler)filer).isValidationEnabled();
            // Saving file
            try
            {                
                ((SBMLFiler)filer).setValidationEnabled(false);
                filer.write(filePath, model);
            }
            finally{
                ((SBMLFiler)filer).setValidationEnabled(isValidation);
            }
        }
        catch(Exception exception)
        {
        
            StringWriter sr = new StringWriter();
            exception.printStackTrace(new PrintWriter(sr));
            window.showMessageDialog("Exception Error", sr.toString(),  JOptionPane.ERROR_MESSAGE);
            throw exception;
        }
    }
    
    public void hideAll()
    {
        windowManager.hideAll();
    }
    

    /**
     * Registers a loaded frame: tabbed pane first, then listener notification and the window
     * manager. The newFrame cast throws ClassCastException before anything is registered if the
     * frame is not an SBModelFrame.
     */
    private void openingFrame(MultiWindowFrame model)
    {
        SBModelFrame newFrame = (SBModelFrame)model;
        mainwindowaccess.addPanelToTabbedPane(model);
        model.setMainWindowAccess(mainwindowaccess);
        fireListeners(1, model);
        windowManager.modelOpened(model);
    }


    public JPanel getCurrentModel()
    {
    	return (JPanel)mainwindowaccess.getCurrentModel();
    }
    
    public Vector getModels()
    {
    	return mainwindowaccess.getModels();
    }
    
    /**
     * Works like fileClose but for the frame of the chosen tab; a cancel just leaves it open.
     */
    public void closeModelByTab(MultiWindowFrame model)
    {
    	try{
                getCloseCommand(model, true, true);
            }catch(Exception e){}
    }
    
    public void resumeAll() {        
    }

    /**
     * This overload returns false without closing anything; closeAllDocuments(boolean) does the
     * actual work.
     */
    public boolean closeAllDocuments() {
        return false;
    }

	public void setMainWindowAccess(MainWindowAccess mainwindowaccess) {
		this.mainwindowaccess = mainwindowaccess;
	}

	public void changeActiveModel(String path)
	{
		mainwindowaccess.changeActiveModel(path);
	}

    /**
     * Closes the current model again and again until none remains, so it ends only if each close
     * changes the current model. The first exception, such as a Cancel, stops the loop and is
     * rethrown.
     */
    public void getCloseAllCommand(boolean gc, boolean closePanel) throws Exception
    {
        SBModelFrame model = null;
        while((model=mainwindowaccess.getCurrentModel())!=null){
            try{
            	getCloseCommand(model, gc, closePanel);
            }catch(Exception e){throw e;}
        }
    }
    
    public void setSaveEnabled(boolean isSaveEnabled)
    {
    	this.isSaveEnabled = isSaveEnabled;
    }

    /**
     * Writes with the requested validation setting, then restores the filer's previous setting
     * whatever happens. A missing model, file or filer throws a bare Exception; no dialog, history
     * or change-state update is made.
     */
    public void saveXmlFile(MultiWindowFrame model, File filePath, boolean isValidation) throws Exception{
        if(model == null || filePath == null || this.filer == null)
            throw new Exception();
        boolean isValidation_OUT = ((SBMLFiler)filer).isValidationEnabled();
        // Saving file
        try
        {
            ((SBMLFiler)filer).setValidationEnabled(isValidation);
            filer.write(filePath, model);
        }
        catch(Exception exception)
        {
            throw exception;
        }
        finally{
            ((SBMLFiler)filer).setValidationEnabled(isValidation_OUT);
        }
    }
    
    /**
     * Uses the same validation swap around getOpenCommand, which reports read errors with a dialog
     * and returns null instead of throwing.
     */
    public MultiWindowFrame openXmlFile(File filePath, int currentUIType, boolean isValidation, boolean isSubPlugin, boolean addRecentFiles) throws Exception{
        if(filePath == null || this.filer == null)
            throw new Exception();
        boolean isValidation_OUT = ((SBMLFiler)filer).isValidationEnabled();
        try{
            ((SBMLFiler)filer).setValidationEnabled(isValidation);
            return getOpenCommand(filePath, currentUIType, isSubPlugin, addRecentFiles);
        }catch(Exception e){
            throw e;
        }
        finally{
            ((SBMLFiler)filer).setValidationEnabled(isValidation_OUT);
        }
    }
}

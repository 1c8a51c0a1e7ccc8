/*
 * Runs a COPASI time-course simulation for the current model. run exports the model as SBML to a
 * fixed file under the simulation directory, loads it into a COPASI trajectory widget inside a new
 * frame, and attaches a listener that shows results after each task run. A static running flag,
 * together with the main window's COPASI menu item, keeps a second simulation from starting while
 * one is open. postProcess clears both when the frame is closed or when starting fails. Each
 * instance is bound to the model frame that is current at construction.
 */
package jp.garsaza.celldesigner.copasi;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.co.melrodex.celldesigner.simulation.util.SimulationProperties;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.COPASI.gui.TrajectoryTaskWidget;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;

public class CopasiGUI implements Runnable{
	/**
	 * Shared by all instances, and read and written only through the synchronized static
	 * accessors, which lock on the class.
	 */
	private static boolean isRunning = false;
	
	private TrajectoryTaskWidget trajWidget = null;
	private JFrame copasiDialog = null;

	private MainWindowAccess Access;
	private SBModelFrame SbFrame;
	/**
	 * Selects the action that run performs; only "TimeCourseSimulation" is handled.
	 */
	private String copasiFunc; 
		
	public CopasiGUI(MainWindowAccess access ){
		this.setMainWindowAccess(access);
		this.setSBModelFrame(((MainWindow)access).getCurrentModel());
	}
	
	public CopasiGUI(MainWindowAccess access, String copasi_func ) {
		this.setMainWindowAccess(access);
		this.setSBModelFrame(((MainWindow)access).getCurrentModel());
		this.copasiFunc = copasi_func;
	}
	@Override
	public void run() {
		// A run started while the flag is set does nothing.
		if(!getStatus()){
			try{
				setStatus(true);
				((MainWindow)Access).setCopasiMenuItemStatus(false);

				if(copasiFunc.equals("TimeCourseSimulation"))  runTimeCourseSimulation();
			} 
			catch(Exception e){
				// Any failure, including the RuntimeException thrown by writeXML, clears the flag
				// and re-enables the menu, so a later run can start.
				postProcess();
			}
		}
	}

	public void runTimeCourseSimulation() {
		/* exportSBMLファイルの生成 */
		String sbml_file = SimulationProperties.simDirPath +
			System.getProperty("file.separator") + "input" +
			System.getProperty("file.separator") + "copasi_input.xml";
		writeXML( new File(sbml_file) );
		
		copasiDialog = new JFrame();
		trajWidget = new TrajectoryTaskWidget(true);

		// The listener is registered before loadModel and gets copasiDialog as owner, so result
		// dialogs belong to this frame.
		trajWidget.addTaskRunEventListener(new ElaborateTaskRunEventListener(copasiDialog) );
		trajWidget.loadModel(sbml_file);
		// The title uses only the file-name part of the model's path.
		createSimpleGUI(new File(SbFrame.getFilename()).getName());

		copasiDialog.toFront();
	}
	
	public void createSimpleGUI(String title) 
	{
		final WindowListener winListener = new WindowAdapter() {
			// Closing the frame is the normal end of a simulation session and releases the running
			// flag.
			public void windowClosing(WindowEvent e) {postProcess();}
		};
		
		copasiDialog.setTitle("Copasi Time Course Simulation ["+ title + "]");

		copasiDialog.getContentPane().add(trajWidget);

		copasiDialog.addWindowListener(winListener);
		
		copasiDialog.pack();
		copasiDialog.setVisible(true);
		copasiDialog.toFront();

	}

	public void createGUI(String title) 
	{
		final WindowListener winListener =  new WindowAdapter () {
			public void windowClosing(WindowEvent e) {postProcess();}
		};
		// Places the widget at column 0 and a tabbed pane at column 1, with the other constraints
		// shared.
		GridBagLayout layout = new GridBagLayout();
		copasiDialog.setLayout(layout);
			
		GridBagConstraints gbc = new GridBagConstraints();
			
		/*
		 *  Copasi
		 */
		copasiDialog.setTitle("Copasi Time Course Simulation ["+ title + "]");
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(trajWidget, gbc);
		copasiDialog.getContentPane().add(trajWidget);
		copasiDialog.addWindowListener(winListener);
		

		/*
		 *  Graph Area
		 */
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel panel = new JPanel();
		panel.setSize(600, 400);
		tabbedPane.add(panel);

		gbc.gridx = 1;
		layout.setConstraints(tabbedPane, gbc);
		copasiDialog.getContentPane().add(tabbedPane);
		

		copasiDialog.pack();
		copasiDialog.setVisible(true);
		copasiDialog.toFront();
	}

	/**
	 * Re-enables the main window's COPASI menu item, undoing the disabling done in run.
	 */
	public synchronized void postProcess() {
		setStatus(false);
		((MainWindow)Access).setCopasiMenuItemStatus(true);
	}

	public synchronized static boolean getStatus(){
		return isRunning;
	}
	
	public synchronized static void setStatus(boolean status){
		isRunning = status;
	}
	
	public synchronized void setMainWindowAccess(MainWindowAccess access){
		this.Access = access;
	}
	
	public synchronized void setSBModelFrame(SBModelFrame frame){
		this.SbFrame = frame;
	}


	/**
	 * writes SBML file from the given SBMLDocument
	 * @param sbmlDocument   SBML document to write
	 * @param saveFilePath   path of the file to write
	 */
	private void writeSBMLFile(SBMLDocument sbmlDocument, String saveFilePath) {
		SBMLWriter writer = new SBMLWriter();
		writer.writeSBML(sbmlDocument, saveFilePath);
		writer.delete();
	}

	private void writeXML(File resultFileName) {
		try {
			((MainWindow)Access).setSelectedModelTab(SbFrame);

			SBMLDocument sbmlDocument = new SBMLDocument();
			sbmlDocument = SbFrame.getSBModel().getSBMLDocument();

			// Level and version are set from a SpecInfo built from the document's own level and
			// version.
			SpecInfo spec = new SpecInfo((int) sbmlDocument.getLevel(), (int) sbmlDocument.getVersion());
			sbmlDocument.setLevelAndVersion(spec.getLevel(), spec.getVersion());
			// prepareSave runs before the document is filtered; level 1 models get an extra
			// preparation step.
			SbFrame.getSBModel().prepareSave();
			if (spec.getLevel() == 1) {
				SbFrame.getSBModel().prepareSaveForLevel1();
			}

			// Annotations not enabled for the spec are removed. Then notes and annotations are
			// refreshed from the model, and SBO terms are copied onto the document's model.
			sbmlDocument = LibSBMLUtil.getNotEnableAnnotationDocument(sbmlDocument, spec);
			sbmlDocument = LibSBMLUtil.updateNotesAndAnnotation(sbmlDocument, SbFrame.getSBModel());
			SbFrame.getSBModel().setSBOTerm(sbmlDocument.getModel());
			CelldUtil.resetMetaidAndAnnotationOfMiriam(SbFrame.getSBModel());
			
			// allowed file names go through libSBML, others are written as UTF-8 text
			if (SBMLFiler.isAllowedFileName(resultFileName.getAbsolutePath())) {
				SBMLWriter writer = new SBMLWriter();
				boolean written = writer.writeSBML(sbmlDocument, resultFileName.getAbsolutePath());
				writer.delete();
				// A false return from the writer becomes an IOException, which the outer handler
				// wraps like every other failure.
				if (!written) throw new IOException("cannot write " + resultFileName);
			} else {
				try {
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(resultFileName.getAbsolutePath()), "UTF-8");
					SBMLWriter writer = new SBMLWriter();
					out.write(writer.writeToString(sbmlDocument));
					out.close();
				} catch(Exception p){
					throw new RuntimeException(p);
				} 
			}


		} catch (SIdFormatException e) {
			// Every failure leaves this method as an unchecked RuntimeException, which run catches
			// to restore the menu state.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}

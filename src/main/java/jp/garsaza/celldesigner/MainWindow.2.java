package jp.garsaza.celldesigner;

import com.lorsalix.panther.pathway.converter.CDToBioPax3;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.io.util.FilePather;
import jp.garsaza.celldesigner.plugin.CellDesignerPlug;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.RecentFiles;
import jp.garsaza.celldesigner.util.RecentFilesMenu;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.SBase;

/**
 * Main application window.
 *
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {

	private SBMLFiler filer;

	/**
	 * Static, so the file manager and recent-file list are shared by every MainWindow instance.
	 */
	private static MyFileManager fileManager;

	private static RecentFiles recentFiles;

	private FilePather exportFilePather;

	private SBModelFrame currentSBFrame = null;

	private JMenuBar mainMenuBar = new JMenuBar();

	private NewAction newAction;

	private OpenAction openAction;

	private CloseAction closeAction;

	private CloseAllAction closeAllAction;

	private SaveAction saveAction;

	private SaveAsAction saveAsAction;

	private SaveAllAction saveAllAction;

	private ExportListAsCSVAction exportListAsCSVAction;

	private ExportPureLevel1Version2Action exportL1V2Action;

	private ExportPureLevel2Version1Action exportL2V1Action;

	private ExportPureLevel2Version2Action exportL2V2Action;

	private ExportPureLevel2Version3Action exportL2V3Action;

	private ExportPureLevel2Version4Action exportL2V4Action;

	private ExportBioPAXAction exportBioPAXAction;

	private ExportImageAction exportImageAction;

	private PrintAction printAction;

	private ExitAction exitAction;

	public class ExportPureLevel2Version2Action extends MyAbstractAction {
		ExportPureLevel2Version2Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					// SBO terms and MIRIAM metaids and annotations are reset before the time-node
					// conversion and the export, so the written file reflects both.
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				// The conversion above changes the in-memory model, not a copy, so the open
				// document keeps the converted time nodes after export.
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 2));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 2";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportBioPAXAction extends MyAbstractAction {
		ExportBioPAXAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				// Constructing the converter performs the BioPAX export, so the instance is not
				// kept.
				new CDToBioPax3(sbModel);
				String log = "Export " + currentSBFrame.getFilename() + " as BioPAX Level 3";
				SBEventRecorder.addLog(log);
			}
		}
	}

	private ArrayList listOfPlugin;

	/**
	 * Set by the plugin currently acting, so that SBaseAdded can leave it out of notifications.
	 */
	public static CellDesignerPlugin currentPluginInstance;

	public ArrayList getListOfPlugin() {
		return listOfPlugin;
	}

	/**
	 * Both a null list and an empty one count as having no plugins.
	 */
	public boolean hasListOfPlugin() {
		if (listOfPlugin == null || listOfPlugin.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Scans the "plugin" directory, resolved against the working directory, and rebuilds
	 * listOfPlugin from scratch on each call. The menu is inserted at index 7, so the bar must
	 * already hold at least seven menus. Any exception not caught inside the loop lands in the
	 * empty outer catch, which silently ends the scan and skips the remaining files.
	 */
	private void createPluginMenu() {
		try {
			listOfPlugin = new ArrayList();
			JMenu pluginMenu = new JMenu("Plugin");
			mainMenuBar.add(pluginMenu, 7);

			File pluginFiles = new File("plugin");

			File[] files = pluginFiles.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					URL url;
					url = new URL("file", "", file.getAbsolutePath());

					URL[] urls = new URL[1];
					urls[0] = url;
					// Each file gets its own class loader, so classes from different plugin jars
					// resolve separately.
					URLClassLoader ucl = new URLClassLoader(urls);

					JarFile jar = null;
					try {
						// Files that cannot be opened as a jar, such as stray text files or
						// subdirectories, are skipped here before any class is looked at.
						jar = new JarFile(file.getAbsolutePath());
					} catch (Exception e) {
						continue;

					}

					boolean isSucceeded = false;
					Enumeration entries = jar.entries();
					while (entries.hasMoreElements()) {
						String className = entries.nextElement().toString();
						if (className.endsWith("class")) {
							// An entry name like "a/b/Foo.class" becomes the binary class name
							// "a.b.Foo".
							className = className.replaceAll("\\.class$", "");
							className = className.replaceAll("/", ".");

							// A jar may contribute several plugins: every class assignable to
							// CellDesignerPlugin is instantiated, and each one needs an accessible
							// no-argument constructor.
							if (isClassPlugin(ucl, className)) {
								Class pluginClass = ucl.loadClass(className);

								CellDesignerPlugin plugin = (CellDesignerPlugin) pluginClass.newInstance();

								listOfPlugin.add(plugin);

								isSucceeded = true;

							}
						}

					}
					// Reached when the jar holds no class that loads and implements
					// CellDesignerPlugin.
					if (!isSucceeded) {
						System.out.println("*******load failed plugin = " + jar.getName());
					}

				}

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * A plugin needs an open model, so one is created when none is current. Returns false and logs
	 * an empty object list only if there is still no model after that.
	 */
	public boolean setPluginStartedEvent(ActionEvent e) {
		if (getCurrentModel() == null) {
			// Create and execute new file command...
			fileManager.getNewCommand();
		}
		if (getCurrentModel() != null) {
			SBModel sbModel = getCurrentModel().getSBModel();

			sbModel.setPluginStartedEvent(e);

			changeCPMenuEnability();

			return true;
		}

		SBEventRecorder.addLog(SBEventRecorder.getOperationName(30) + "\tOBJECTLIST=[]");

		return false;
	}

	private boolean isClassPlugin(ClassLoader classLoader, String className) {
		Class c = null;
		try {
			c = classLoader.loadClass(className);
		} catch (Throwable th) {
			System.err.println("Could not load " + className);
			return false;
		}
		Class p = CellDesignerPlugin.class;
		return (p.isAssignableFrom(c));
	}

	/**
	 * The plugin named by currentPluginInstance is skipped, so the plugin that added the element
	 * is not notified of its own change. Every entry in listOfPlugin must also be a
	 * CellDesignerPlug, and listOfPlugin must have been built by createPluginMenu before this
	 * runs.
	 */
	public void SBaseAdded(SBase sbase) {
		for (int i = 0; i < listOfPlugin.size(); i++) {
			CellDesignerPlug plugin = (CellDesignerPlug) listOfPlugin.get(i);

			if (plugin.isStarted()) {
				if (currentPluginInstance != plugin) {
					plugin.SBaseAdded(sbase);
				}
			}
		}
	}

	public class NewAction extends MyAbstractAction {
		NewAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			fileManager.getNewCommand();
			changeCPMenuEnability();
			SBEventRecorder.addLog("New worksheet");
		}
	}

	public class OpenAction extends MyAbstractAction {
		OpenAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			fileManager.getOpenCommand();
			changeCPMenuEnability();
		}
	}

	public class CloseAction extends MyAbstractAction {
		CloseAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				fileManager.getCloseCommand(getCurrentModel(), true, true);
				changeCPMenuEnability();
			} catch (Exception ex) {
			}
		}
	}

	public class CloseAllAction extends MyAbstractAction {
		CloseAllAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// Exceptions are swallowed, so a failure during closing skips removeAllListOfCP
				// and the end log entry.
				SBEventRecorder.addLog("Close ALL file Start...");
				fileManager.getCloseAllCommand(true, true);
				changeCPMenuEnability();
				removeAllListOfCP();
				SBEventRecorder.addLog("Close ALL file End");
			} catch (Exception ex) {
			}
		}
	}

	public class SaveAction extends MyAbstractAction {
		SaveAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				fileManager.getSaveCommand(getCurrentModel());
				changeCPMenuEnability();
			} catch (Exception ex) {
			}
		}
	}

	public class SaveAsAction extends MyAbstractAction {
		SaveAsAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				fileManager.getSaveAsCommand(getCurrentModel());
			} catch (Exception ex) {
			}
		}
	}

	public class SaveAllAction extends MyAbstractAction {
		SaveAllAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				SBEventRecorder.addLog("Save ALL file Start...");
				fileManager.getSaveAllCommand();
				SBEventRecorder.addLog("Save ALL file End");
			} catch (Exception ex) {
			}
		}
	}

	public class ExportPureLevel1Version1Action extends MyAbstractAction {
		ExportPureLevel1Version1Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				if (currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(currentSBFrame.getSBModel().getModel());
				}
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(1, 1));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 1 Version 1";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel1Version2Action extends MyAbstractAction {
		ExportPureLevel1Version2Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					// The warning is informational only: export continues either way, and the
					// listed component kinds are not written to the file.
					boolean haveNewComponent = needShowAutoDeleteMessageBeforeExport(sbModel.getModel());
					if (haveNewComponent) {
						JOptionPane.showMessageDialog(MainWindow.this, "The following can not be export to xml file,\nin Pure Level 1 Version 2.\n[CompartmentType] [SpeciesType]\n[InitialAssignment] [Constraint]\n",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}
				filer.export(currentSBFrame, exportFilePather, new SpecInfo(1, 2));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 1 Version 2";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel2Version1Action extends MyAbstractAction {
		ExportPureLevel2Version1Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {

					// warn about components that Level 2 Version 1 can not hold
					boolean haveNewComponent = needShowAutoDeleteMessageBeforeExport(sbModel.getModel());

					if (haveNewComponent) {

						JOptionPane.showMessageDialog(MainWindow.this, "The following can not be export to xml file,\nin Pure Level 2 Version 1.\n[CompartmentType] [SpeciesType]\n[InitialAssignment] [Constraint]\n",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}

					if (sbModel != null) {

						CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);

					}
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 1));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 1";
				SBEventRecorder.addLog(log);
			}

		}
	}

	public class ExportPureLevel2Version3Action extends MyAbstractAction {
		ExportPureLevel2Version3Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 3));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 3";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportPureLevel2Version4Action extends MyAbstractAction {
		ExportPureLevel2Version4Action(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				SBModel sbModel = currentSBFrame.getSBModel();
				if (sbModel != null) {
					sbModel.setSBOTerm(sbModel.getModel());
					CelldUtil.resetMetaidAndAnnotationOfMiriam(sbModel);
				}

				if (sbModel.getModel() != null) {
					LibSBMLUtil.changetoAstTimeNode(sbModel.getModel());
				}

				filer.export(currentSBFrame, exportFilePather, new SpecInfo(2, 4));
				String log = "Export " + currentSBFrame.getFilename() + " as Pure Level 2 Version 4";
				SBEventRecorder.addLog(log);
			}
		}
	}

	public class ExportImageAction extends MyAbstractAction {
		ExportImageAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				// Selection is cleared before output. The export is deferred to a later event so
				// that the deselection is handled first, and currentSBFrame is read when the
				// deferred task runs, not when the action fires.
				currentSBFrame.getSBModel().getGStructure().deselectAll();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						currentSBFrame.exportImage(exportFilePather, null, null, null);
					}
				});
			}
		}
	}

	public class PrintAction extends MyAbstractAction {
		PrintAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentSBFrame != null) {
				// Same ordering as image export: deselect now, then print and log from a later
				// event on the event thread.
				currentSBFrame.getSBModel().getGStructure().deselectAll();

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						currentSBFrame.printOut();
						String log = "Print " + currentSBFrame.getFilename();
						SBEventRecorder.addLog(log);
					}
				});
			}
		}
	}

	public class ExitAction extends MyAbstractAction {
		ExitAction(String name, String desc, KeyStroke accelarator) {
			super(name, desc, accelarator);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			exitFrame(true);
		}
	}

	/**
	 * Every construction registers the action in actionReservoir, keyed by its concrete class.
	 * Only the first instance per class becomes the reservoir entry, so calling
	 * createFileMenuActions again adds the new instances to actionDuplication instead of replacing
	 * the old ones.
	 */
	public abstract class MyAbstractAction extends AbstractAction {
		public MyAbstractAction(String name, String desc, KeyStroke accelarator) {
			super(name);
			putValue(Action.SHORT_DESCRIPTION, desc);
			if (accelarator != null) {
				putValue(Action.ACCELERATOR_KEY, accelarator);
			}

			// first instance of a class goes to the reservoir, later ones are collected as duplicates
			if (actionReservoir.get(this.getClass()) == null) {
				actionReservoir.put(this.getClass(), this);
			} else {
				if (actionDuplication.get(this.getClass()) == null) {
					Vector value = new Vector();
					value.add(this);
					actionDuplication.put(this.getClass(), (Vector) value);
				} else {
					Vector value = (Vector) actionDuplication.get(this.getClass());
					value.add(this);
					actionDuplication.put(this.getClass(), (Vector) value);
				}

			}
		}
	}

	public MyFileManager getMyFileManager() {
		return fileManager;
	}

	public SBMLFiler getFiler() {
		return filer;
	}

	private void createFileMenuActions() {

		// All action fields must be set here before createFileMenu runs, because that method reads
		// them into its arrays.
		newAction = new NewAction("New", "New", KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		openAction = new OpenAction("Open", "Open", KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		closeAction = new CloseAction("Close", "Close", KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Close All uses the same key as Close plus Alt. The masks occupy distinct bits, so adding
		// them combines them.
		closeAllAction = new CloseAllAction("Close All", "Close All", KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.ALT_DOWN_MASK));
		saveAction = new SaveAction("Save", "Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveAsAction = new SaveAsAction("Save As...", "Save As", null);
		saveAllAction = new SaveAllAction("Save All", "Save All", null);
		exportListAsCSVAction = new ExportListAsCSVAction("Export List to CSV...", "Export List to CSV", null);
		exportL1V2Action = new ExportPureLevel1Version2Action("Export Pure Level 1 Version 2...", "", null);
		exportL2V1Action = new ExportPureLevel2Version1Action("Export Pure Level 2 Version 1...", "", null);
		exportL2V2Action = new ExportPureLevel2Version2Action("Export Pure Level 2 Version 2...", "", null);
		exportL2V3Action = new ExportPureLevel2Version3Action("Export Pure Level 2 Version 3...", "", null);
		exportL2V4Action = new ExportPureLevel2Version4Action("Export Pure Level 2 Version 4...", "", null);
		exportBioPAXAction = new ExportBioPAXAction("Export BioPAX Level 3...", "", null);
		exportImageAction = new ExportImageAction("Export Image...", "Export Image", null);
		printAction = new PrintAction("Print...", "Print", KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		exitAction = new ExitAction("Exit", "Exit", KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	private void createFileMenu() {
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		mainMenuBar.add(fileMenu);

		// This order fixes the menu layout. A separator follows New (i == 0), Close All (i == 3)
		// and Save All (i == 6), so reordering the array also needs the indexes below updated.
		Action[] defaults = { newAction, openAction, closeAction, closeAllAction, saveAction, saveAsAction, saveAllAction};

		for (int i = 0; i < defaults.length; i++) {
			// Positions are 1-based, hence i + 1.
			fileManager.appendMenuItem(fileMenu, defaults[i], i + 1);
			if ((i == 0) || (i == 3) || (i == 6)) {
				fileMenu.addSeparator();
			}
		}

		// Add "Recently Open Files" submenu to the File Menu
		new RecentFilesMenu(fileMenu, recentFiles, fileManager);

		fileMenu.addSeparator();

		Action[] extend = { exportListAsCSVAction, exportL1V2Action, exportL2V1Action, exportL2V2Action, exportL2V3Action, exportL2V4Action, exportBioPAXAction, exportImageAction, printAction, exitAction};

		JMenuItem menuitem = null;
		for (int i = 0; i < extend.length; i++) {
			menuitem = new JMenuItem(extend[i]);
			// Menu items built from actions would otherwise show the action's icon and description
			// tooltip.
			menuitem.setIcon(null);
			menuitem.setToolTipText(null);
			fileMenu.add(menuitem);

			// Classes are compared by exact type, so a subclass of these actions gets no
			// separator. Separators end the CSV, SBML/BioPAX, image and print groups, and one also
			// follows Exit.
			if (extend[i].getClass() == ExportListAsCSVAction.class || extend[i].getClass() == ExportImageAction.class || extend[i].getClass() == PrintAction.class || extend[i].getClass() == ExitAction.class) {
				fileMenu.addSeparator();
			}
		}
	}

}

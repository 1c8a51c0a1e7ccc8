/*
 * Starts the desktop application. A static initializer loads the native SBML library, exiting if
 * it is absent, and optionally the COPASI bindings, recording their availability in hasCopasiJava.
 * main sets the locale, look and feel and tooltip timing, lets ApplicationControl read debug flags
 * into Preference, and then constructs Application. The constructor builds the main window,
 * registers it with SBW through initSBW, fits the saved window size and position to the screen,
 * and shows it. The window must exist before initSBW runs, because that method hands it to the
 * analysis service and asks it to build the SBW menu.
 */
package jp.garsaza.celldesigner;

import edu.caltech.sbw.ModuleImpl;
import edu.caltech.sbw.SBWBrokerStartException;
import edu.caltech.sbw.SBWCommunicationException;
import edu.caltech.sbw.SBWIncorrectCategorySyntaxException;
import edu.caltech.sbw.SBWModuleDefinitionException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import jp.garsaza.celldesigner.util.UpdateChecker;
import jp.garsaza.sbw.SBWUtil;

import org.COPASI.CCopasiDataModel;
import org.sbml.libsbml.libsbml;

/**
 * <p>
 *         Title:  Application.
 * </p>
 * <p>
 *         Description: generate frame window of this app.
 * </p>
 */

@SuppressWarnings({"UseOfSystemOutOrSystemErr", "CallToSystemExit"})
public class Application {

    private static boolean packFrame = false;
    private static MainWindow mainwindow = null;
    // Set true in main before the main window is created, and passed to its constructor.
    private static boolean sbwconnected = false;
    
    /**
     * <code>isMacOSX</code> : is running on Mac OS X ?
     * <p/>
     * <p>isMacOSX is Judged by MRJ.version property
     */
    public static boolean isMacOSX = false;

    /**
     * <code> hasCopasiJava </code> flag determines whether COPASI implementation is available or not.
     */
    public static boolean hasCopasiJava = true;

    /**
     *  _oAnalyzer is the analysis service registered with SBW.
     */
    private static SBWAnalyzer _oAnalyzer = null;


    // load library( *.so )

    static {
        // Load the sbml library
        try {
            System.loadLibrary("sbmlj");
        } catch (UnsatisfiedLinkError e) {
            // The program cannot run without the SBML bindings, so it quits with status 1 before
            // main is reached.
            System.exit(1);
        }
        System.err.println("libSBML version " + libsbml.getLibSBMLDottedVersion());

        String copasiErr = null;
        try {
            System.loadLibrary("CopasiJava");
        } catch (UnsatisfiedLinkError e) {
            hasCopasiJava = false;
            copasiErr = "[COPASI:Exception] (loadLibrary:UnsatisfiedLinkError) : " + e.getMessage();
        } catch (SecurityException e) {
            hasCopasiJava = false;
            copasiErr = "[COPASI:Exception] (loadLibrary:SecurityException) : " + e.getMessage();
        }
        // A missing or forbidden COPASI library is not fatal; only the flag is cleared and the
        // absence is logged.
        if (hasCopasiJava) {
            // Get copasi data model global structure.
            String strVersion = CCopasiDataModel.getGlobal().getVersion().getVersion();
            SBEventRecorder.addLog("CopasiJava is loaded: Version " + strVersion);
        } else {
            SBEventRecorder.addLog("Native library (CopasiJava) is not found.");
        }
    }


    // entry point
    public static void main(String[] argv) {

        // initialize locale
        Locale.setDefault(Locale.ENGLISH);

        // which is Mac ?
        if (System.getProperty("mrj.version") != null) {
            isMacOSX = true;

            // for Mac OS X
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "CellDesigner");
        }

        try {
            String osName = System.getProperty("os.name");
            // Picks the look and feel by platform; if setting it throws, the default look and feel
            // stays in place.
            if (osName.equals("Linux") || osName.equals("FreeBSD")) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            } else if (isMacOSX) {
            	UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel"); 
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (Exception e) {
        }


        // tooltip
        ToolTipManager tm = ToolTipManager.sharedInstance();
        tm.setInitialDelay(250);                       // 0.25 sec
        tm.setDismissDelay(20 * 1000);               // 20 sec
        tm.setReshowDelay(750);                       // 0.75 sec

        sbwconnected = true;

        // Parses debug options before the main window is built, so Preference.isDebug and the
        // debug output settings are already in effect.
        new ApplicationControl(argv);

        // run application
        new Application(argv);
    }


    /**
     * initialize SBW.
     */
    private static void initSBW(String[] argv) {
        _oAnalyzer = new SBWAnalyzer();
        ModuleImpl oModuleImpl = null;
        try {
            // Any SBW exception below is swallowed, leaving the later steps of this block undone
            // while the application carries on.
            oModuleImpl = new ModuleImpl("celldesigner", "CellDesigner", 0);
            oModuleImpl.addService("analysis", "CellDesigner", "Analysis", _oAnalyzer, "Loads an SBML Model");
            SBWUtil.setSBWModuleObject(oModuleImpl);

            // main window of CellDesigner must have SBWAnalyzer instance.
            _oAnalyzer.setMainWindow(mainwindow);

            oModuleImpl.enableModuleServices();
            mainwindow.setupSBWMenu();

        } catch (SBWModuleDefinitionException e) {
        } catch (SBWIncorrectCategorySyntaxException e) {
        } catch (SBWCommunicationException e) {
        } catch (SBWBrokerStartException e) {
        }
        // With -sbwregister, the module is registered with the broker if it was created, and the
        // process then exits with status 0 whether or not registration succeeded.
        if (argv != null) {
            for (int i = 0; i < argv.length; i++) {
                if (argv[i].equals("-sbwregister")) {
                    // register
                    try {
                        if (oModuleImpl != null) {
                            oModuleImpl.registerModule();
                        }
                    } catch (SBWModuleDefinitionException e) {
                    } catch (SBWBrokerStartException e) {
                    } catch (SBWCommunicationException e) {
                    }
                    System.exit(0);
                }
            }
        }
    }


    // constructor
    public Application(String[] argv) {
        mainwindow = new MainWindow(argv, sbwconnected);
        initSBW(argv);

        if (packFrame) {
            mainwindow.pack();
        } else {
            mainwindow.validate();
        }

        final int FRICUI_WINDOW_TOLERANCE = 4; // tolerance

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = mainwindow.getSize();

        // -5 is the fallback when no position is saved; being below -4, it always fails the bounds
        // check below, so the window gets centred.
        int winposx = -5;
        int winposy = -5;
        if (Preference.windowPosition != null) {
            winposx = Preference.windowPosition.x;
            winposy = Preference.windowPosition.y;
        }

        int winwidth = frameSize.width;
        int winheight = frameSize.height;
        if (Preference.windowSize != null) {
            winwidth = Preference.windowSize.width;
            winheight = Preference.windowSize.height;
        }

        // adjust the size if window is larger than the screen
        winwidth = ((winwidth) > (screenSize.width + FRICUI_WINDOW_TOLERANCE * 2) ? (screenSize.width + FRICUI_WINDOW_TOLERANCE * 2) : (winwidth));
        winheight = ((winheight) > (screenSize.height + FRICUI_WINDOW_TOLERANCE * 2) ? (screenSize.height + FRICUI_WINDOW_TOLERANCE * 2) : (winheight));
        // A window more than 4 pixels off either edge is centred on that axis; with width 1288 and
        // a saved x of 100, 100 + 1288 exceeds 1284, so x becomes (1280 - 1288) / 2 = -4.
        if (winposx < -FRICUI_WINDOW_TOLERANCE || winposx + winwidth > screenSize.width + FRICUI_WINDOW_TOLERANCE) {
            winposx = ((screenSize.width - winwidth) / 2);
        }
        if (winposy < -FRICUI_WINDOW_TOLERANCE || winposy + winheight > screenSize.height + FRICUI_WINDOW_TOLERANCE) {
            winposy = ((screenSize.height - winheight) / 2);
        }

        mainwindow.setSize(winwidth, winheight);
        mainwindow.setLocation(winposx, winposy);
        // Restores the saved extended state, such as maximised, after size and location are set.
        mainwindow.setExtendedState(Preference.windowState);
        mainwindow.setDefaultSplitPanesProperties();
        mainwindow.setVisible(true);

        // Runs the update check once the main window is visible.
        UpdateChecker up = new UpdateChecker();
        up.checkUpdateInfo(null, false);

    }     // <init>()

	/**
	 * exit()
	 */
	public static void exit()
	{
		System.exit(0);
	}


}

package jp.garsaza.celldesigner;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.database.BioModels;
import jp.garsaza.celldesigner.database.DBGET;
import jp.garsaza.celldesigner.database.EntrezGene;
import jp.garsaza.celldesigner.database.GeneWiki;
import jp.garsaza.celldesigner.database.GenomeNetworkPlatform;
import jp.garsaza.celldesigner.database.IHOP;
import jp.garsaza.celldesigner.database.MetaCyc;
import jp.garsaza.celldesigner.database.PANTHERPathway;
import jp.garsaza.celldesigner.database.PosMed;
import jp.garsaza.celldesigner.database.Pubmed;
import jp.garsaza.celldesigner.database.SGD;
import jp.garsaza.celldesigner.database.SabioRK;
import jp.garsaza.sbml.autoLayout.y.option.LayoutResourceBundleUtil;
import jp.garsaza.sbml.util.LibSBMLUtil;

/**
 * MainWindow is a main window of CellDesigner.
 */
public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener {

    /** filemanager. */
    private static MyFileManager fileManager;

    /** The current SBFrame. */
    private SBModelFrame currentSBFrame = null;
    /** main menu bar. */
    private JMenuBar mainMenuBar = new JMenuBar();

    /** An instance of SABIO-RK. */
    private SabioRK sabioRKInstance = null;
    /** MainWindow instance. */
    private static MainWindow lastInstance;

    /** Abstract of MyAction. */
    public abstract class MyAbstractAction extends AbstractAction {
        /** Constructor. */
        public MyAbstractAction(String text, String description, KeyStroke accelarator) {
            // The label doubles as the Action NAME, which a JMenuItem built from this action shows
            // as its text.
            super(text);
            putValue(SHORT_DESCRIPTION, description);
            // A null accelerator leaves ACCELERATOR_KEY unset, so the menu item shows no shortcut;
            // the organic edge router and all Database actions are built this way.
            if (accelarator != null) {
                putValue(ACCELERATOR_KEY, accelarator);
            }
            // Every construction registers itself under its concrete runtime class, so each
            // subclass gets its own key. The first instance of a class becomes the entry in
            // actionReservoir. Any later instance of the same class is appended to that class's
            // Vector in actionDuplication instead, so the reservoir entry is never overwritten.
            if (MainWindow.this.actionReservoir.get(getClass()) == null) {
                MainWindow.this.actionReservoir.put(getClass(), this);
            } else {
                if (MainWindow.this.actionDuplication.get(getClass()) == null) {
                    // The Vector is created lazily on the second instance, so a class built only
                    // once has no actionDuplication entry at all.
                    Vector v = new Vector();
                    v.add(this);
                    MainWindow.this.actionDuplication.put(getClass(), v);
                } else {
                    Vector v = (Vector) MainWindow.this.actionDuplication.get(getClass());
                    v.add(this);
                    MainWindow.this.actionDuplication.put(getClass(), v);
                }
            }
        }
    }

    /** Layout action. */
    private IncrementalHierarchicLayoutAction incrementalHierarchicLayoutAction;
    /** Layout action. */
    private HierarchicLayoutAction hierarchicLayoutAction;
    /** Layout action. */
    private OrganicLayoutSmartAction organicLayoutSmartAction;
    /** Layout action. */
    private OrganicLayoutClassicAction organicLayoutClassicAction;
    /** Layout action. */
    private OrthogonalLayoutAction orthogonalLayoutAction;
    /** Layout action. */
    private OrthogonalEdgeRouterAction orthogonalEdgeRouterAction;
    /** Layout action. */
    private OrganicEdgeRouterAction organicEdgeRouterAction;
    /** Layout action. */
    private CircularLayoutAction circularLayoutAction;
    /** Layout action. */
    private TreeLayoutAction treeLayoutAction;
    /** Layout action. */
    private DefaultAutoLayoutAction defaultAutoLayoutAction;

    /** Inner class for Incremental Hierarchic layout. */
    public class IncrementalHierarchicLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public IncrementalHierarchicLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // With no current frame selected, the action does nothing rather than failing; the
            // other layout actions follow the same guard.
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doIncrementalHierarchicLayout();
            }
        }
    }

    /** Inner class for Hierarchic layout. */
    public class HierarchicLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public HierarchicLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doHierarchicLayout();
            }
        }
    }

    /** Inner class for Organic smart layout. */
    public class OrganicLayoutSmartAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicLayoutSmartAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doSmartOrganicLayout();
            }
        }
    }

    /** Inner class for Organic classic layout. */
    public class OrganicLayoutClassicAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicLayoutClassicAction(String text, String description, KeyStroke key) {
            super(text, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrganicLayout();
            }
        }
    }

    /** Inner class for Orthogonal edge router. */
    public class OrthogonalEdgeRouterAction extends MyAbstractAction {
        /** Constructor. */
        public OrthogonalEdgeRouterAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrthogonalEdgeRouter();
            }
        }
    }

    /** Inner class for Organic edge router. */
    public class OrganicEdgeRouterAction extends MyAbstractAction {
        /** Constructor. */
        public OrganicEdgeRouterAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrganicEdgeRouter();
            }
        }
    }

    /** Inner class for Orthogonal layout. */
    public class OrthogonalLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public OrthogonalLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doOrthogonalLayout();
            }
        }
    }

    /** Inner class for Circular layout. */
    public class CircularLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public CircularLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doCircularLayout();
            }
        }
    }

    /** Inner class for Tree layout. */
    public class TreeLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public TreeLayoutAction(String text, String description, KeyStroke accelartor) {
            super(text, description, accelartor);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            if (MainWindow.this.currentSBFrame != null) {
                MainWindow.this.currentSBFrame.doTreeLayout();
            }
        }
    }

    /** Inner class for AutoLayout. */
    public class DefaultAutoLayoutAction extends MyAbstractAction {
        /** Constructor. */
        public DefaultAutoLayoutAction(String text, String description, KeyStroke key) {
            super(text, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // Unlike the other layout actions, this one does not check currentSBFrame here and
            // delegates straight to showDefaultAutoLayout.
            MainWindow.this.showDefaultAutoLayout();
        }
    }



    /** Creates Layout menu actions. */
    private void createLayoutMenuActions() {
        // When auto layout is off, every layout action field stays null. createLayoutMenu returns
        // under the same flag, so the menu never refers to these nulls.
        if (!Preference.AUTO_LAYOUT_MODE) {
            return;
        }

        //Actions
        String layout = LayoutResourceBundleUtil.getString("menu.layout.orthogonal");
        // Every layout accelerator is Shift+Alt plus a letter, for example Shift+Alt+O for
        // orthogonal layout. The description passed is the same localized string as the label.
        this.orthogonalLayoutAction = new OrthogonalLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.edge_router.orthogonal");
        this.orthogonalEdgeRouterAction = new OrthogonalEdgeRouterAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.smart_organic");
        this.organicLayoutSmartAction = new OrganicLayoutSmartAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.organic");
        this.organicLayoutClassicAction = new OrganicLayoutClassicAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.edge_router.organic");
        this.organicEdgeRouterAction = new OrganicEdgeRouterAction(layout, layout, null);
        layout = LayoutResourceBundleUtil.getString("menu.layout.incremental_hierarchical");
        this.incrementalHierarchicLayoutAction = new IncrementalHierarchicLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.hierarchical");
        this.hierarchicLayoutAction = new HierarchicLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.circular");
        this.circularLayoutAction = new CircularLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.tree");
        this.treeLayoutAction = new TreeLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
        layout = LayoutResourceBundleUtil.getString("menu.layout.default");
        this.defaultAutoLayoutAction = new DefaultAutoLayoutAction(layout, layout, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
    }

    /** Disables the organic layouts while the current model has included species, enables them otherwise. */
    public void updateLayoutMenuState() {

        // With no current model, the menu items keep whatever enabled state they already had.
        if (getLastInstance().getCurrentModel() != null) {
            SBModel model = getLastInstance().getCurrentModel().getSBModel();
            JMenu layoutMenu;
            // A null or empty included-species list is treated alike: the organic layouts are
            // enabled. One or more included species disables both the classic and the smart
            // organic entries.
            ArrayList specieslist = LibSBMLUtil.getListOfIncludedSpecies(model.getModel().getListOfSpecies());
            if (specieslist != null && specieslist.size() > 0) {
                // This relies on the Layout menu being the sixth menu in the bar, at index 5.
                // Adding, removing or reordering menus before it changes which menu is scanned.
                layoutMenu = mainMenuBar.getMenu(5);
                for (int j = 0; j < layoutMenu.getItemCount(); j++) {
                    JMenuItem jmenu = layoutMenu.getItem(j);
                    // Items are matched by Action identity, so only items built from these exact
                    // instances are toggled. Items inside the Edge Router submenu are not reached
                    // by this loop.
                    if (jmenu.getAction() == organicLayoutClassicAction || jmenu.getAction() == organicLayoutSmartAction) {
                        jmenu.setEnabled(false);
                    }

                }
            } else {
                // The enabled state is recomputed on every call, so organic layouts come back once
                // the model no longer has included species.
                layoutMenu = mainMenuBar.getMenu(5);
                for (int j = 0; j < layoutMenu.getItemCount(); j++) {
                    JMenuItem jmenu = layoutMenu.getItem(j);
                    if (jmenu.getAction() == organicLayoutClassicAction || jmenu.getAction() == organicLayoutSmartAction) {
                        jmenu.setEnabled(true);
                    }

                }
            }
        }
    }

    /** Creates Layout menu. */
    private void createLayoutMenu() {
        if (!Preference.AUTO_LAYOUT_MODE) {
            return;
        }

        //Menu
        JMenu layoutMenu = new JMenu("Layout");
        layoutMenu.setMnemonic(KeyEvent.VK_L);
        this.mainMenuBar.add(layoutMenu);
        // The enabled state is refreshed only on mouse enter and click over the Layout menu.
        // Opening it by keyboard mnemonic fires none of these events, so the state may be stale
        // then.
        layoutMenu.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent arg0) {
                updateLayoutMenuState();
            }

            public void mousePressed(MouseEvent arg0) {
            }

            public void mouseReleased(MouseEvent arg0) {
            }

            public void mouseEntered(MouseEvent arg0) {
                updateLayoutMenuState();
            }

            public void mouseExited(MouseEvent arg0) {
            }

        });

        //Menu items
        JMenuItem menuitem;

        menuitem = new JMenuItem(this.orthogonalLayoutAction);
        // A JMenuItem built from an Action takes its icon and its tooltip (from SHORT_DESCRIPTION)
        // from that action. Both are cleared because the description here only repeats the label.
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_O);
        layoutMenu.add(menuitem);

        // The two arrays are index-aligned: the mnemonic at organics_key[i] belongs to the action
        // at organics[i].
        Action[] organics = new Action[] {this.organicLayoutClassicAction, this.organicLayoutSmartAction};
        int[] organics_key = new int[] {KeyEvent.VK_C, KeyEvent.VK_S};
        for (int i = 0; i < organics.length; i++) {
            menuitem = new JMenuItem(organics[i]);
            menuitem.setMnemonic(organics_key[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            layoutMenu.add(menuitem);
        }

        menuitem = new JMenuItem(this.hierarchicLayoutAction);
        menuitem.setMnemonic(KeyEvent.VK_H);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.incrementalHierarchicLayoutAction);
        menuitem.setMnemonic(KeyEvent.VK_I);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.circularLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_C);
        layoutMenu.add(menuitem);

        menuitem = new JMenuItem(this.treeLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_T);
        layoutMenu.add(menuitem);

        //Edge Router sub-menu
        JMenu edgeRouterSubMenu = new JMenu("Edge Router");
        // The submenu is added before the default layout item, so "Default" stays the last entry
        // of the Layout menu. Edge router items get no mnemonic.
        layoutMenu.add(edgeRouterSubMenu);

        Action[] routsers = new Action[] {this.orthogonalEdgeRouterAction, this.organicEdgeRouterAction};
        for (int i = 0; i < routsers.length; i++) {
            menuitem = new JMenuItem(routsers[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            edgeRouterSubMenu.add(menuitem);
        }

        menuitem = new JMenuItem(this.defaultAutoLayoutAction);
        menuitem.setIcon(null);
        menuitem.setToolTipText(null);
        menuitem.setMnemonic(KeyEvent.VK_D);
        layoutMenu.add(menuitem);

    }

    /** Hyperlink Action for BioModels. */
    public class ConnectToBioModelsAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToBioModelsAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // The open flag is set before the menu enablement is refreshed, so that refresh runs
            // with the dialog already marked open.
            BioModels.setDialogOpenStatus(true);
            MainWindow.this.changeBioModelsMenuEnability();
            // A new BioModels object is built on every invocation.
            BioModels biomodels = new BioModels(fileManager, lastInstance);
            biomodels.init(lastInstance);
            // The fetch thread starts only when none is running and the publication info is not
            // yet filled. The PANTHER action below checks only the running state.
            if (!biomodels.isThreadRunning() && !biomodels.isPubInfoFilled()) {
                Thread th = new Thread(biomodels);
                th.start();
            }
            String log = "Import model from BioModels.net";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink Action for PANTHER. */
    public class ConnectToPANTHERAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPANTHERAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // The same order as the BioModels action applies: the open flag is set first, then the
            // menu enablement is refreshed, then a fresh object is built.
            PANTHERPathway.setDialogOpenStatus(true);
            MainWindow.this.changePantherPathwayMenuEnability();
            PANTHERPathway pantherPathway = new PANTHERPathway(fileManager, lastInstance);
            pantherPathway.init(lastInstance);
            if (!pantherPathway.isThreadRunning()) {
                Thread th = new Thread(pantherPathway);
                th.start();
            }
            String log = "Import pathways from pantherdb.orgt";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToSabioRKAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToSabioRKAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public synchronized void actionPerformed(ActionEvent e) {
            if (MainWindow.this.sabioRKInstance == null) {
                MainWindow.this.sabioRKInstance = SabioRK.createInstance(MainWindow.this.currentSBFrame);
                MainWindow.this.sabioRKInstance.init(lastInstance);
            } else {
                MainWindow.this.sabioRKInstance.setCurrentSBFrame(MainWindow.this.currentSBFrame);
                MainWindow.this.sabioRKInstance.resetReactionPanel();
                MainWindow.this.sabioRKInstance.setVisible(true);
            }
            MainWindow.this.sabioRKInstance.toFront();
        }
    }

    /** Hyperlink action class. */
    public class ConnectToSGDAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToSGDAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            SGD.connectToSGD(MainWindow.this.currentSBFrame);
            String log = "Connect to SGD";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToiHOPAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToiHOPAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            IHOP.connectToiHOP(MainWindow.this.currentSBFrame);
            String log = "Connect to iHOP";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToDBGETAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToDBGETAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            DBGET.connectToDBGET(MainWindow.this.currentSBFrame);
            String log = "Connect to DBGET";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToPosMedAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPosMedAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // Unlike the other connect actions, this one records no event log entry.
            PosMed.connectToPosMed(MainWindow.this.currentSBFrame);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToPubmedAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToPubmedAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            Pubmed.connectToPubmed(MainWindow.this.currentSBFrame);
            String log = "Connect to PubMed";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToEntrezGeneAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToEntrezGeneAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            EntrezGene.connectToEntrezGene(MainWindow.this.currentSBFrame);
            String log = "Connect to Entrez Gene";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToMetaCycAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToMetaCycAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            MetaCyc.connectToMetaCyc(MainWindow.this.currentSBFrame);
            String log = "Connect to MetaCyc";
            SBEventRecorder.addLog(log);
        }
    }

    /** Hyperlink action class. */
    public class ConnectToGeneWikiAction extends MyAbstractAction {
        /** Constructor. */
        ConnectToGeneWikiAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /** Action performed. */
        public void actionPerformed(ActionEvent e) {
            // GeneWiki is instantiated per call, where the other connect actions use static
            // helpers.
            GeneWiki geneWiki = new GeneWiki();
            geneWiki.connect(MainWindow.this.currentSBFrame);
            String log = "Connect to Gene Wiki";
            SBEventRecorder.addLog(log);
        }
    }


    /** Hyperlink action class. */
    public class ConnectToGenomeNetworkPlatformAction extends MyAbstractAction {
        /**Constructor. */
        ConnectToGenomeNetworkPlatformAction(String name, String description, KeyStroke key) {
            super(name, description, key);
        }

        /**Action performed. */
        public void actionPerformed(ActionEvent e) {
            GenomeNetworkPlatform.connectToGenomeNetworkPlatform(MainWindow.this.currentSBFrame);
            String log = "Connect to Genome Network Platform";
            SBEventRecorder.addLog(log);
        }
    }


    private ConnectToBioModelsAction connectToBioModelsAction;
    private ConnectToSabioRKAction connectToSabioRKAction;
    private ConnectToPANTHERAction connectToPANTHERAction;
    private ConnectToSGDAction connectToSGDAction;
    private ConnectToiHOPAction connectToiHOPAction;
    private ConnectToDBGETAction connectToDBGETAction;
    private ConnectToPubmedAction connectToPubmedAction;
    private ConnectToEntrezGeneAction connectToEntrezGeneAction;
    private ConnectToMetaCycAction connectToMetaCycAction;
    private ConnectToGeneWikiAction connectToGeneWikiAction;
    private ConnectToGenomeNetworkPlatformAction connectToGenomeNetworkPlatformAction;


    /** Creates Database menu actions. */
    private void createDataBaseMenuActions() {
        // Each constructor registers its action through MyAbstractAction. Calling this method
        // twice would place the new instances into actionDuplication rather than replacing the
        // reservoir entries.
        this.connectToBioModelsAction = new ConnectToBioModelsAction("Import model from BioModels.net...", "Import model from BioModels.net...", null);

        this.connectToSabioRKAction =
            new ConnectToSabioRKAction("Import reaction information from SABIO-RK...", "Import reaction information from SABIO-RK...", null);

        //Import model from pantherdb.org
        this.connectToPANTHERAction =
            new ConnectToPANTHERAction(
            "Import model from pantherdb.org...",
            "Import model from pantherdb.org...",
            null);

        this.connectToSGDAction = new ConnectToSGDAction("Connect to SGD", "Connect to SGD", null);
        this.connectToDBGETAction = new ConnectToDBGETAction("Connect to DBGET", "Connect to DBGET", null);

        this.connectToPubmedAction = new ConnectToPubmedAction("Connect to PubMed", "Connect to PubMed", null);
        this.connectToEntrezGeneAction = new ConnectToEntrezGeneAction("Connect to Entrez Gene", "Connect to Entrez Gene", null);
        this.connectToMetaCycAction = new ConnectToMetaCycAction("Connect to MetaCyc", "Connect to MetaCyc", null);
        this.connectToGeneWikiAction = new ConnectToGeneWikiAction("Connect to Gene Wiki", "Connect to Gene Wiki", null);
        this.connectToiHOPAction = new ConnectToiHOPAction("Connect to iHOP", "Connect to iHOP", null);
        this.connectToGenomeNetworkPlatformAction =
            new ConnectToGenomeNetworkPlatformAction("Connect to Genome Network Platform", "Connect to Genome Network Platform", null);
    }

    /** Creates Database menu. */
    private void createDataBaseMenu() {
        JMenu viewMenu = new JMenu("Database");
        viewMenu.setMnemonic(KeyEvent.VK_D);
        this.mainMenuBar.add(viewMenu);

        // The array order fixes both menu order and grouping. Separators follow indices 2 and 6.
        // This gives three groups: the three import entries, the four entries from SGD through
        // Genome Network Platform, and the four from PubMed through Gene Wiki.
        Action[] dbActions =
            new Action[] {
            this.connectToBioModelsAction,
            this.connectToSabioRKAction,
            this.connectToPANTHERAction,
            this.connectToSGDAction,
            this.connectToDBGETAction,
            this.connectToiHOPAction,
            this.connectToGenomeNetworkPlatformAction,
            this.connectToPubmedAction,
            this.connectToEntrezGeneAction,
            this.connectToMetaCycAction,
            this.connectToGeneWikiAction};

        JMenuItem menuitem = null;

        for (int i = 0; i < dbActions.length; i++) {
            menuitem = new JMenuItem(dbActions[i]);
            menuitem.setIcon(null);
            menuitem.setToolTipText(null);
            viewMenu.add(menuitem);
            // These indices must move together with any change to the array above, or the
            // separators will split the groups in the wrong places.
            if (i == 2 || i == 6) {
                viewMenu.addSeparator();
            }
        }
    }

    /** Database tool bar entries; no buttons are created. */
    private void createDataBaseMenuToolBar() {
        String[] databaseMenuToolBarEntry =
            new String[] {
            "connect_to_sgd",
            "connect_to_dbget",
            "connect_to_ihop",
            "connect_to_genomenetworkplatform",
            "connect_to_pubmed",
            "connect_to_entrezgene",
            "connect_to_metacyc",
        };

        JButton button = null;
    }

}

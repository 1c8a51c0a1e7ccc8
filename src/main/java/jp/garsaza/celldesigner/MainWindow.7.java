package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.draw.GPaintOrder;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;

public class MainWindow extends JFrame 
        implements MainWindowAccess, MultiWindowListener, ZoomFrameListener
                          , SBModelListener, ItemListener {

        
        private SBModelFrame currentSBFrame = null;
       
        private JMenuBar mainMenuBar = new JMenuBar();
        
        static final Insets toolBarButtonInsets;
        // hold the toolbar buttons and their icons
        private Vector          menuButtonVector  = new Vector();
        /**
         * Keyed by the "<entry>_n" image name, holding the "ui_icons" images. menuButtonHashML has
         * the same keys for the "icons_24" images.
         */
        private HashMap         menuButtonHashM   = new HashMap();
        /**
         * Keyed by the plain entry name. menuButtonHashRML has the same keys for the "icons_24"
         * images.
         */
        private HashMap         menuButtonHashRM  = new HashMap();
        private HashMap         menuButtonHashML  = new HashMap();
        private HashMap         menuButtonHashRML  = new HashMap();


        private FindSpeciesAction findSpeciesAction;
        public class FindSpeciesAction extends MyAbstractAction
        {
            FindSpeciesAction(String text,                                                                     
                    String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {             
                if(currentSBFrame != null) {
                    currentSBFrame.showFindDialog();
                }
            }               
        }

        private ChangeIdentityAction changeIdentityAction;
        private SetActiveAction setActiveAction;
        public class SetActiveAction extends MyAbstractAction
        {
            SetActiveAction(String text,                                                                     
                    String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                // With no open frame, the label resets to "Set Active".
                boolean newstate = false;
                if(currentSBFrame != null) {
                    newstate = currentSBFrame.getSBModel().changeSelectedActivity();                    
                }               
                if(newstate) {
                    setActiveMenuItem.setText("Set Inactive");
                } else {
                    setActiveMenuItem.setText("Set Active");
                }
            }               
        }

        private ChangeComplexViewAction changeComplexViewAction;
        private ChangeComplexViewAction changeComplexViewfromtoolbarAction;


        private ChangeCompartmentTypeAction changeCompartmentTypeAction;
        public class ChangeCompartmentTypeAction extends MyAbstractAction
        {
            ChangeCompartmentTypeAction(String text,                                                                     
                    String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
               if(currentSBFrame != null) {
                   currentSBFrame.getSBModel().changeSelectedCompartmentAliasType();
               }
                // in order to cope with closed compartmentAlias
                CompartmentAlias calias = currentSBFrame.getSBModel().getSelectedClosedCompartmentAlias();
                final boolean typechangable = (calias != null);
                // The action disables itself unless a closed compartment alias is selected, so the
                // menu item greys out.
                changeCompartmentTypeAction.setEnabled(typechangable);
                // set text for the menu item
                if(typechangable) {
                    // The label names the opposite shape, which is the one the next click changes
                    // to.
                    if(calias.getSymbol().getCode().equals("OVAL")) {
                        changeCompartmentTypeMenuItem.setText("Change to SQUARE");
                    } else {
                        changeCompartmentTypeMenuItem.setText("Change to OVAL");
                    }       
                }   
            }               
        }


        private ModelInformationAction modelInformationAction;
               
        private ModelDescriptionAction modelDescriptionAction;
        private ModelMiriamInfoEnhanceEditorAction modelMiriamInfoEnhanceEditorAction;
        
        private ModelNotesAction modelNotesAction;
        
        private GeneralNotesAction generalNotesAction;
        public class GeneralNotesAction extends MyAbstractAction
        {
            GeneralNotesAction(String text,                                                                     
                    String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
              // No second notes dialog is opened while one is being edited.
              if(currentSBFrame != null && (!currentSBFrame.isEditingNotesDialog()) ) {
                currentSBFrame.showNotesDialog();
                }
            }               
        }
        private ProteinNotesAction proteinNotesAction;
        public class ProteinNotesAction extends MyAbstractAction
        {
            ProteinNotesAction(String text,                                                                     
                    String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                // Same guard as for general notes, applied to the protein notes dialog.
                if(currentSBFrame != null && (! currentSBFrame.isEditingProteinNotesDialog()) ){
                currentSBFrame.showProteinNotesDialog();                    
                }
            }               
        }

        private ChangeColorAndShapeAction changeColorAndShapeAction;
        private ChangeLayerCompartmetnInnerColorAction changeLayerCompartmetnInnerColorAction;
        private AddTextAction addTextAction;
        
        private JMenuItem setActiveMenuItem = null; 
        private JMenuItem changeCompartmentTypeMenuItem = null;
        private JMenuItem componentsNotesMenuItem = null;

        private JMenu       changeComplexViewMenu = new JMenu("Change Complex View");
        
        private JCheckBoxMenuItem normalComplexMenuItem = new JCheckBoxMenuItem();
        private JCheckBoxMenuItem compactComplexMenuItem = new JCheckBoxMenuItem();
        private JCheckBoxMenuItem noborderComplexMenuItem = new JCheckBoxMenuItem();

        private void createComponentMenu() {
            JMenu componentMenu = new JMenu("Component");
            componentMenu.setMnemonic(KeyEvent.VK_C);
            mainMenuBar.add(componentMenu);
            // The actions must be created before this runs. A null entry fails every instanceof
            // test below, so setActiveMenuItem and the other stored items would stay null.
            Action[] actions = new Action[] { findSpeciesAction, changeIdentityAction,
                                                setActiveAction, 
                                                changeComplexViewAction, changeCompartmentTypeAction, 
                                                modelInformationAction, modelDescriptionAction, 
                                                modelMiriamInfoEnhanceEditorAction, 
                                                modelNotesAction, generalNotesAction, proteinNotesAction, 
                                                changeColorAndShapeAction, addTextAction, 
                                                changeLayerCompartmetnInnerColorAction };

            JMenuItem menuitem = null;
            for(int i = 0; i < actions.length; i++ ) {
                // complex View Menu Item generation for check boxes.
                if( i == 3) {
                    // All three check boxes share one action instance, so enabling or disabling it
                    // affects all three at once.
                    normalComplexMenuItem.setAction(actions[i]);
                    compactComplexMenuItem.setAction(actions[i]);
                    noborderComplexMenuItem.setAction(actions[i]);

                    normalComplexMenuItem.setText("normal");
                    compactComplexMenuItem.setText("compact");
                    noborderComplexMenuItem.setText("no border");
                    changeComplexViewMenu.add(normalComplexMenuItem);
                    changeComplexViewMenu.add(compactComplexMenuItem);
                    changeComplexViewMenu.add(noborderComplexMenuItem);
                    componentMenu.add(changeComplexViewMenu);
                }
                else {
                    menuitem = new JMenuItem(actions[i]);
                    // Menu items show only the text. The icon and tooltip that come from the
                    // action are meant for toolbar buttons.
                    menuitem.setIcon(null);
                    menuitem.setToolTipText(null);
                    if( actions[i] instanceof AddTextAction ) {
                        // Add Text starts disabled in the menu, whatever the action's own enabled
                        // state is.
                        menuitem.setEnabled(false);
                    }
                
                    componentMenu.add(menuitem);
                    // A separator follows these three items, splitting the menu into find, edit,
                    // model info and notes, and appearance groups.
                    if((actions[i] instanceof FindSpeciesAction) 
                            || (actions[i] instanceof ChangeCompartmentTypeAction)
                            || (actions[i] instanceof ProteinNotesAction)
                            ) {
                        componentMenu.addSeparator();                    
                    }
                    // These items are kept so that the actions can later rename them, for example
                    // to "Set Inactive" or "Change to OVAL".
                    if(actions[i] instanceof SetActiveAction) {                 
                        setActiveMenuItem = menuitem;
                    } else if (actions[i] instanceof ChangeCompartmentTypeAction) {
                        changeCompartmentTypeMenuItem = menuitem;   
                    } else if (actions[i] instanceof GeneralNotesAction ) {
                        componentsNotesMenuItem = menuitem; 
                    }
                }
            }
        }
        private CellDToolBar componentMenuToolBar = new CellDToolBar();
        private void createComponentMenuToolBar() {
            String[] componentMenuToolBarEntry = new String[] { "find_species", "change_identity",
                    "set_active", "toggle_view",
                    "model_notes", "components_notes", "protein_notes",
                    "color_shape",
            };

            JButton button = null;
            componentMenuToolBar.setRollover(true);
            getContentPane().add(componentMenuToolBar, BorderLayout.NORTH);
            // This array runs parallel to componentMenuToolBarEntry. Button i takes action i and
            // entry name i, so both must keep the same order and length.
            Action[] actions = new Action[] { findSpeciesAction, changeIdentityAction,
                                                setActiveAction, 
                                                changeComplexViewfromtoolbarAction,
                                                modelNotesAction, generalNotesAction, proteinNotesAction,
                                                changeColorAndShapeAction
            };
            
            // Every icon is registered under this one id, so a single waitForID below waits for
            // all of them.
            int id = 5;
                String imgName, imgRName;
                MediaTracker mediaTracker = new MediaTracker(this);
                Image[] images1 = new Image[componentMenuToolBarEntry.length];
                Image[] images2 = new Image[componentMenuToolBarEntry.length];

                // large icons
                Image[] images1L = new Image[componentMenuToolBarEntry.length];
                Image[] images2L = new Image[componentMenuToolBarEntry.length];

                for( int i = 0; i < images1.length; i++ )
                {
                    // The "_n" name goes into menuButtonHashM and menuButtonHashML. The plain name
                    // goes into menuButtonHashRM and menuButtonHashRML. Keys are the image names,
                    // so each entry in the array has to be unique.
                    imgName = String.valueOf(componentMenuToolBarEntry[i]) + "_n";
                    images1[i] = createImage("ui_icons", imgName);
                    images1L[i] = createImage("icons_24/ui_icons", imgName);
                    menuButtonHashM.put(imgName, images1[i]);
                    menuButtonHashML.put(imgName, images1L[i]);

                    mediaTracker.addImage(images1[i], id);
                    mediaTracker.addImage(images1L[i], id);

                    imgRName = componentMenuToolBarEntry[i];
                    images2[i] = createImage("ui_icons", imgRName);
                    images2L[i] = createImage("icons_24/ui_icons", imgRName);

                    menuButtonHashRM.put(imgRName, images2[i]);     
                    menuButtonHashRML.put(imgRName, images2L[i]);   
                    mediaTracker.addImage(images2[i], id);
                                        mediaTracker.addImage(images2L[i], id);
                }
                try
                {
                    // Blocks until every image with this id has finished loading or failed. If the
                    // wait is interrupted, the exception is swallowed and the buttons are built
                    // anyway.
                    mediaTracker.waitForID(id);
                }
                catch (Exception s) { }

            int i;
            for (i = 0; i < componentMenuToolBarEntry.length; i++) {
                button = new JButton(actions[i]);
                button.setName(componentMenuToolBarEntry[i]);
                button.setMargin(toolBarButtonInsets);
                componentMenuToolBar.add(button);
                menuButtonVector.add( button );
            }
        }

        // View Menu
        public class ZoomInAction extends MyAbstractAction
        {
            ZoomInAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomUp();                    
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomOutAction extends MyAbstractAction
        {
            ZoomOutAction(String text, String description, KeyStroke accelarator)
            {
                super(text,  description,  accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomDown();
                    componentSelectionChanged();
                }               
            }
        }
        public class ZoomFitAction extends MyAbstractAction
        {
            ZoomFitAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomFit();                   
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomResetAction extends MyAbstractAction
        {
            ZoomResetAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    currentSBFrame.zoomReset();
                    componentSelectionChanged();
                }
            }               
        }
        public class ZoomSelectAction extends MyAbstractAction
        {
            ZoomSelectAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    if(arg0.getSource() instanceof JMenuItem) {
                        JMenuItem selectedMenu =(JMenuItem) arg0.getSource();
                        String text = selectedMenu.getText();
                        // Only menu items whose label ends in "%" carry a zoom value. Any other
                        // source, or a label without the sign, leaves the zoom unchanged.
                        if((text == null) || (! text.endsWith("%"))) {
                            return;
                        }
                        try {
                            text = text.substring(0,text.length() -1);
                            BigDecimal d = new BigDecimal(text.trim());
                            BigDecimal hundred = new BigDecimal(100);
                            // Dividing by 100 always gives a finite decimal, so this divide never
                            // throws for lack of a rounding mode. For example, "150%" becomes 150
                            // and then a factor of 1.5, and " 75 %" is trimmed to 75 and gives
                            // 0.75.
                            BigDecimal zoom = d.divide(hundred);
                            currentSBFrame.zoomByInput(zoom.doubleValue());
                            componentSelectionChanged();
                        }catch(Exception ex) {
                            
                        }
                    }
                    
                }
            }               
        }

        // Edit Menu
        public class MoveToFrontAction extends MyAbstractAction
        {
            MoveToFrontAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    GStructure structure = currentSBFrame.getSBModel().getGStructure();
                    Vector selects = structure.getSelecteds();
                    // An empty selection returns before GPaintOrder's shared static state is
                    // touched.
                    if(selects.size() == 0) return;
                            GPaintOrder.setOrderMode(2);
                            // Flag 1 here and flag 2 in MoveToBackAction are the only difference
                            // between the two actions.
                            GPaintOrder.setOrderFlg(1);
                            GPaintOrder.setOrderedElements(selects);
                            // The new paint order takes effect only when the frame is repainted.
                            currentSBFrame.repaintFrameContents();
                            
                }
            }               
        }

        public class MoveToBackAction extends MyAbstractAction
        {
            MoveToBackAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    GStructure structure = currentSBFrame.getSBModel().getGStructure();
                    Vector selects = structure.getSelecteds();
                    if(selects.size() == 0) return;
                            GPaintOrder.setOrderMode(2);
                            GPaintOrder.setOrderFlg(2);
                            GPaintOrder.setOrderedElements(selects);
                            currentSBFrame.repaintFrameContents();
                }
            }               
        }

        private JCheckBoxMenuItem showTagActionMenueItem;
        public class ShowAutoTagAction extends MyAbstractAction
        {
            ShowAutoTagAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent e) {
                setShowTagAction();
            }
        }
        private void setShowTagAction() {
            // Preference.isAutoTagShowing is static, so the toggle applies to every frame, but
            // only the current frame is redrawn here.
            Preference.isAutoTagShowing = ! Preference.isAutoTagShowing;
            // The check box is synced by hand so it stays correct when the action is fired from a
            // shortcut rather than from the menu.
            showTagActionMenueItem.setSelected(Preference.isAutoTagShowing);
            if(currentSBFrame != null) {
                GStructure structure = currentSBFrame.getSBModel().getGStructure();
                // redraw the view area
                structure.callbyuserRepaint(currentSBFrame.getLogicalViewArea());
                // update link specially.
                structure.updateLinks();
            }
        }
        

        public class ShowBirdsEyeViewAction extends MyAbstractAction
        {
            ShowBirdsEyeViewAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                if(currentSBFrame != null) {
                    // The dialog is shown before it is updated.
                    showLoupeDialog();
                    updateLoupeDialog();
                }
            }               
        }
        public class ResizeDrawAreaAction extends MyAbstractAction
        {
            ResizeDrawAreaAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                resizeDrawArea();
            }               
        }
        public class ResizeListAreaAction extends MyAbstractAction
        {
            ResizeListAreaAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                resizeListArea();
            }               
        }
        
        // Tree
        public class ShowTreeAction extends MyAbstractAction
        {
            ShowTreeAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                toggleTreeShowMode();
            }               
        }
        
        
        //List Handling
        public class ShowListAction extends MyAbstractAction
        {
            ShowListAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent arg0) {
                // Picking the position the list already has hides it and falls back to mode 0.
                // Picking the other position shows it there. setListVisible runs first because it
                // reads the old mode.
                if (arg0.getSource().equals(ListMenuItemHide)) {
                    Preference.listPositionMode = 0;
                    setListVisible(false);
                } 
                    else if (arg0.getSource().equals(ListMenuItemRight)) {
                        setListVisible(!(Preference.listPositionMode == 1));
                        if (Preference.listPositionMode == 1) {
                            Preference.listPositionMode = 0; // use "default" position
                        } else {
                            Preference.listPositionMode = 1;
                        }
                    } 
                else if (arg0.getSource().equals(ListMenuItemBottom)) {
                    setListVisible(!(Preference.listPositionMode == 2));
                    if (Preference.listPositionMode == 2) {
                        Preference.listPositionMode = 0; // use "default" position
                    } else {
                        Preference.listPositionMode = 2;              
                    }
                }
                toggleListShowMode();
            }
        }
        
        private void setListLayout()
        {
            // Mode 0 leaves the current split layout untouched.
            switch (Preference.listPositionMode) {
                case 1:
                    setListOnRightLayout();
                    break;
                case 2:
                    setListOnBottomLayout();
                    break;
                default:
            }
        }
        
        private void setListOnRightLayout()
        {
            jTreeBase.setMinimumSize(new Dimension(150,200));
            jTabbedPane1.setMinimumSize(new Dimension(400,200));
            jTabbedPane2.setMinimumSize(new Dimension(200,200));
            jTabbedPane3.setMinimumSize(new Dimension(200,150));
            
            split1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split1.setLeftComponent(jSplitBase); // Tree base
            split1.setRightComponent(split2);
            // The offset of 150 matches the tree base's minimum width, plus the split pane's left
            // inset.
            split1.setDividerLocation(150+split1.getInsets().left);
            
            split2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split2.setLeftComponent(jTabbedPane1);
            split2.setRightComponent(listNotesSplit);   // List
            // Leaves about 200 px for the list and notes side. For example, a width of 1000 with a
            // right inset of 0 and a divider of 5 puts the divider at 795. The result depends on
            // split2's size at the moment of the call.
            split2.setDividerLocation(split2.getSize().width - split2.getInsets().right - split2.getDividerSize() - 200);
            // With the list on the right, the list and notes are stacked. With the list at the
            // bottom, they sit side by side.
            listNotesSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
            listNotesSplit.setTopComponent(jTabbedPane2);
            listNotesSplit.setBottomComponent(jTabbedPane3);

        }
        private void setListOnBottomLayout()
        {
            jTreeBase.setMinimumSize(new Dimension(150,200));
            jTabbedPane1.setMinimumSize(new Dimension(400,200));
            jTabbedPane2.setMinimumSize(new Dimension(200,200));
            jTabbedPane3.setMinimumSize(new Dimension(200,150));
            
            split1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            split1.setLeftComponent(jSplitBase); // Tree base
            split1.setRightComponent(split2);
            split1.setDividerLocation(150+split1.getInsets().left);
            
            split2.setOrientation(JSplitPane.VERTICAL_SPLIT);
            split2.setTopComponent(jTabbedPane1);
            split2.setBottomComponent(listNotesSplit);   // List
            // This is the vertical version of the right-hand layout. A height of 700 with a bottom
            // inset of 0 and a divider of 5 puts the divider at 495, leaving about 200 px for the
            // list.
            split2.setDividerLocation(split2.getSize().height - split2.getInsets().bottom - split2.getDividerSize() - 200);
            
            listNotesSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            listNotesSplit.setLeftComponent(jTabbedPane2);
            listNotesSplit.setRightComponent(jTabbedPane3);
        }    
    
        private JCheckBoxMenuItem showReactionNameActionMenueItem;
        public class ShowReactionNameAction extends MyAbstractAction
        {
            ShowReactionNameAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            public void actionPerformed(ActionEvent e) {
                setShowReactionNameAction();
            }
        }
        private void setShowReactionNameAction() {
            // This is a global toggle. Only the current frame is repainted, and other frames pick
            // up the change on their next repaint.
            Preference.showReaction = ! Preference.showReaction;
            showReactionNameActionMenueItem.setSelected(Preference.showReaction);
            if(currentSBFrame != null) currentSBFrame.repaintFrameContents();
        }
    
        private JCheckBoxMenuItem antialiasActionMenuItem;
        private JToggleButton   antialiasButton;
        public class AntialiasAction extends MyAbstractAction
        {
            AntialiasAction(String text, String description, KeyStroke accelarator)
            {
                super(text, description, accelarator);
            }
            
            public void actionPerformed(ActionEvent e) {
                setAntialias();
            }
        }
        
    
        private CellDToolBar fileMenuToolBar = new CellDToolBar();
        private CellDToolBar editMenuToolBar = new CellDToolBar();
        private CellDToolBar alignmentMenuToolBar = new CellDToolBar();

        private CellDToolBar viewMenuToolBar = new CellDToolBar();

        private  PaletteToolBar  editToolToolBar;
        private  PaletteToolBar  reactionSymbolCreatorBar;
        private  PaletteToolBar  speciesToolBar;
        private  PaletteToolBar  reactionToolBar;
        private  PaletteToolBar  compartmentToolBar;
        private  PaletteToolBar  layerSymbolToolBar;
        private  PaletteToolBar  macroToolBar;
        private CellDToolBar[] jtoolbarsSystemDefault;
        private JMenu  changeToolbarVisibleMenu ;
        /**
         * These toolbar visibility fields are static, so they are shared by every MainWindow
         * instance.
         */
        private static JCheckBoxMenuItem[] changeToolbarVisibleMenuItem;
        private static showAllMainWinToolbarAction actionShowAllMainWinToolbar;
        private static showNoneMainWinToolbarAction actionShowNoneMainWinToolbar;
        private static JMenuItem menuitemShowAll;
        private static JMenuItem menuitemShowNone;

        /**
         * A public final array only fixes the reference. Its elements can still be changed by any
         * caller.
         */
        public static final String[][] strToolbarVisibleMenuMsg;
        public static final boolean[]  bToolbarVisibleSystemDefault;

        private static boolean[]  bToolbarVisibleStatesFromInitFile;
        private static boolean[]  bToolbarVisibleStatesOfShowAll;
        private static boolean[]  bToolbarVisibleStatesOfShowNone;

        
        private JCheckBoxMenuItem showTreeActionMenuItem;
        private JMenuItem showListActionMenuItem;
        
        private JCheckBoxMenuItem ListMenuItemHide;
        private JCheckBoxMenuItem ListMenuItemRight;
        private JCheckBoxMenuItem ListMenuItemBottom;

        private JMenu zoomSelectActionMenu;
}

package jp.garsaza.celldesigner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.caldatra.io.util.FilePather;
import jp.caldatra.util.DebugPrinter;
import jp.garsaza.celldesigner.copasi.CopasiGUI;
import jp.garsaza.celldesigner.database.BioModels;
import jp.garsaza.celldesigner.database.PANTHERPathway;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.util.OpenURLThread;
import jp.garsaza.celldesigner.util.UpdateChecker;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.PopupSettingDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbw.SBWUtil;

public class MainWindow extends JFrame implements
    MainWindowAccess,
    MultiWindowListener,
    ZoomFrameListener,
    SBModelListener,
	ItemListener
{


    private SBMLFiler filer;
	private static MyFileManager fileManager;
    private FilePather exportFilePather;

    private SBModelFrame currentSBFrame = null;
    private static SBWUtil  sbwUtil     = null;


    private JMenuBar mainMenuBar = new JMenuBar();

	private JTabbedPane jTabbedPane1 = new JTabbedPane();

	private AppSplash splash = null;
	
	private SBMLPanelLists sbmlPanelLists;
	private HelpDialog helpdialog;
	private HelpDialog cdHelpDialog;

    private boolean isSaveEnabled = true;

   private GMouseInterpreter mouseInterpreter;

   private SetIconSizeDialog setIconSizeDialog;

   private Vector listOfCP;
   private JMenu  menuCP;
   private JMenuItem menuPopupDialog;
   private JMenuItem menuSpeciesNameFontDialog;
   private JMenuItem menuItemCopasiGUI = null;
   private static MainWindow lastInstance;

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

   /**
    * A base class for Actions used by MainWindow.
    * It simply checks the uniqueness by comparing class of the action and one in the reservoir.
    * It may duplicates in consequence of register itself to the action reservoir on construction.
    */
   public abstract class MyAbstractAction extends AbstractAction {

      /**
       * Registering here means only the first instance of each concrete action class is stored in
       * actionReservoir. Any later instance of the same class is appended, in creation order, to
       * that class's Vector in actionDuplication instead of replacing the first.
       */
      public MyAbstractAction( String text, String description, KeyStroke accelarator )
      {
         super( text );

         putValue( Action.SHORT_DESCRIPTION, description );
		 if (accelarator != null) {
		    putValue( Action.ACCELERATOR_KEY, accelarator );
		 }

	     // do duplicate check

	     if ( actionReservoir.get( this.getClass() ) == null ) {
		    actionReservoir.put( this.getClass(), this );
	     }
	     else if ( actionDuplication.get( this.getClass() ) == null ) {
		    Vector value = new Vector();
		    value.add( this );
		    actionDuplication.put( this.getClass(), value );
	     }
	     else  {
		    Vector value =  ( Vector )actionDuplication.get( this.getClass() );
		    value.add( this );
		    actionDuplication.put( this.getClass(), value );
	     }

	  }


   }

   private FindSpeciesAction findSpeciesAction;
   private ModelInformationAction modelInformationAction;
   private ModelDescriptionAction modelDescriptionAction;
   private ModelMiriamInfoEnhanceEditorAction modelMiriamInfoEnhanceEditorAction;
   private ModelNotesAction modelNotesAction;
   private ZoomFitAction zoomFitAction;
   private ZoomResetAction zoomResetAction;
   private MoveToFrontAction moveToFrontAction;
   private MoveToBackAction moveToBackAction;
   private ShowBirdsEyeViewAction showBirdsEyeAction;
   private PaletteToolBar layerSymbolToolBar;

   private PaletteToolBar[] palettetoolbars = null;
   private ConnectToBioModelsAction connectToBioModelsAction;
   private ConnectToPANTHERAction connectToPANTHERAction;
   private JMenu menuSBW;
   private ApplyComponentSettingsToAllAction applyToAllAction;

   /**
    * The BioModels action is disabled while its dialog is open, so the menu cannot open a second
    * one.
    */
   public void changeBioModelsMenuEnability() {
      connectToBioModelsAction.setEnabled( !BioModels.isDialogOpened() );
   }

   /**
    * Same rule as for BioModels, applied to the PANTHER dialog.
    */
   public void changePantherPathwayMenuEnability() {
      connectToPANTHERAction.setEnabled( !PANTHERPathway.isDialogOpened() );
   }

/**
 * Creates the Simulation, Window, SBW, Preference and Help menus.
 */
   private void createTheOtherMenus() {

		menuCP = new JMenu("Simulation");
		menuCP.setMnemonic( KeyEvent.VK_S );
		mainMenuBar.add(menuCP);
		JMenuItem menuCPShow = new JMenuItem("ControlPanel", 'N');
		menuCP.add(menuCPShow);
		listOfCP = new Vector();
		menuCPShow.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
			// If a control panel already exists for the selected frame, it is only brought to the
			// front. None of the checks or the save prompt run again, and no second panel is
			// opened for that frame.
			for(int i=0; i<listOfCP.size(); i++) {
				ControlPanelMainWindow window = (ControlPanelMainWindow)listOfCP.get(i);
				SBModelFrame sbframe = window.getSbframe();
				if (frame == sbframe) {
					window.toFront();
					return;
				}
			}
			/**
			 * Species are checked only if there is no RateRule
			 */
			if(hasRateRule()==false && checkSpecies() == false) {
					return ;
			}
            /**
             * Check all Reaction
             */
      
			if(checkReaction("Simulation Control Panel")==false) {
				return ;
			}
            /**
             * Check all Compartment
             */
			if(checkCompartment()==false) {
				return ;
			}


				// A trailing "*" in the frame title is taken as unsaved changes. The default
				// button is "Ignore", and only index 0 ("Save") saves; closing the dialog is
				// treated like Ignore.
				if (frame.frameTitle().endsWith("*")) {

					String option[] = { "Save", "Ignore" };
					int value = JOptionPane.showOptionDialog(null,
	    		            "It is recommended to preserve it because there is a possibility that it crashes and data is lost. ", "Confirm Save",
	        	    		JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
		    	    	 	null, option, option[1]);

					if (value == 0) {
						// A failed save is swallowed, and the control panel still opens with the
						// unsaved model.
						try {
                            fileManager.getSaveAsCommand(getCurrentModel() );
						}
						catch (Exception e1) {
						}
					}
				}
			// This is the same shared panel-lists object, not a copy, so every control panel
			// receives the same instance.
			SBMLPanelLists clone = sbmlPanelLists;
			
			// The SpecInfo carries the SBML level and version of the frame's document, narrowed to
			// int.
			ControlPanelMainWindow controlPanel = new ControlPanelMainWindow(clone,filer, frame, exportFilePather, new SpecInfo((int)frame.getSBModel().getSBMLDocument().getLevel() ,(int)frame.getSBModel().getSBMLDocument().getVersion()) ,MainWindow.this );
			frame.addToControlPanelList(controlPanel);
			controlPanel.pack();
			controlPanel.setVisible(true);

            String log = "Trying to Simulate "+frame.getFilename();
		    SBEventRecorder.addLog(log);
			// The panel is recorded only after it is shown. This list is what the lookup above
			// searches to find an existing panel for a frame.
			listOfCP.addElement(controlPanel);
		}

		});

		// The Simulation menu starts disabled.
		menuCP.setEnabled(false);
		
         JMenu menuWindow = new JMenu("Window");
         menuWindow.setMnemonic( KeyEvent.VK_W );
		 mainMenuBar.add(menuWindow);

		 fileManager.appendMenuItem( menuWindow, 4, "Close All Models", 'C' );
		 fileManager.registerAppendingMenu( menuWindow );

		// The COPASI item is created only when COPASI Java support is present; otherwise
		// menuItemCopasiGUI stays null.
		if(Application.hasCopasiJava) {
			menuItemCopasiGUI = new JMenuItem("COPASI GUI",'C');
			menuCP.add(menuItemCopasiGUI);
			menuItemCopasiGUI.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					SBModelFrame frame = (SBModelFrame)jTabbedPane1.getSelectedComponent();
					if(hasRateRule()==false && checkSpecies() == false) {
						return ;
					}
					/**
					 * Check all Reaction
					 */
					if(checkReaction("Copasi GUI")==false) {
						return ;
					}
					/**
					 * Check all Compartment
					 */
					if(checkCompartment()==false) {
						return ;
					}

						if (frame.frameTitle().endsWith("*")) {

							String option[] = { "Save", "Ignore" };
							int value = JOptionPane.showOptionDialog(null,
									"It is recommended to preserve it because there is a possibility that it crashes and data is lost. ", "Confirm Save",
									JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
									null, option, option[1]);

							if (value == 0) {
								try {
									fileManager.getSaveAsCommand(getCurrentModel() );
								}
								catch (Exception e1) {
								}
							}
						}
					// A new COPASI GUI starts only when getStatus() is false. It runs on its own
					// thread, so this menu handler returns at once.
					if(CopasiGUI.getStatus()==false) {
						CopasiGUI lcopasi = new CopasiGUI(MainWindow.this,"TimeCourseSimulation");
						Thread t= new Thread(lcopasi);
						t.start();
					}
				}
			});
		}

      menuSBW = new JMenu("SBW");
      menuSBW.setMnemonic( KeyEvent.VK_S );
      // first, disable
      menuSBW.setEnabled( false );

      mainMenuBar.add( menuSBW );

        //The Register with SBW menu option is added in the SBW Menu
		//only if the SBW module is available
      if(SBWUtil.getSBWModuleObject() != null){
        JMenuItem registerToSBWMenuItem = new JMenuItem("Register with SBW");
        menuSBW.add(registerToSBWMenuItem);
        registerToSBWMenuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                try{
                     SBWUtil.registerToSBW();
                     String log = "Register with SBW";
		             SBEventRecorder.addLog(log);
                }catch(Exception e)
                {
                    System.out.println("Cannot register CellDesigner to SBW");
                    System.out.println(e.toString());
                }
            }
        });
      }
      menuSBW.addSeparator();


      JMenu menuTool = new JMenu( "Preference" );
      menuTool.setMnemonic( KeyEvent.VK_P );
      mainMenuBar.add( menuTool );

      JMenuItem menuEditCompoItem = new JMenuItem( "Components Color & Shape...", 'C' );
      menuTool.add( menuEditCompoItem );
      menuEditCompoItem.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showEditComponentDialog(); }
      } );

      JMenuItem menuItem = new JMenuItem( "Connection Drawing...", 'R' );
      menuTool.add( menuItem );
      menuItem.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showEditReactionDialog(); }
      } );

      JMenuItem menuItem1 = new JMenuItem( "Set Macro UI...", 'M' );
      menuTool.add( menuItem1 );
      menuItem1.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { showMacroUIDialog(); }
      } );

      JMenuItem menuItem2 = new JMenuItem( "Set Icon Size...", 'I' );
      menuTool.add( menuItem2 );
      menuItem2.addActionListener( new ActionListener() {
	 // setToolbarIcon runs after setVisible returns.
	 public void actionPerformed( ActionEvent e ) { setIconSizeDialog.setVisible(true); setToolbarIcon(); }
      } );

      menuPopupDialog= new JMenuItem( "Popup...", 'P' );
      menuPopupDialog.setEnabled( true );
      menuTool.add( menuPopupDialog );
      menuPopupDialog.addActionListener( new ActionListener() {
	     public void actionPerformed( ActionEvent e ) {
				PopupSettingDialog d = PopupSettingDialog.getInstance();
				d.setVisible(true);
			}
      } );


	  
	   menuSpeciesNameFontDialog= new JMenuItem( "Set Font...", 'F' );
      menuSpeciesNameFontDialog.setEnabled( true );
      menuTool.add( menuSpeciesNameFontDialog );
      menuSpeciesNameFontDialog.addActionListener( new ActionListener() {
	     public void actionPerformed( ActionEvent e ) {
				PopupSpeciesNameFontDialog spName= PopupSpeciesNameFontDialog.getInstance();
				spName.setVisible(true);
			}
      } );



      JMenu menuHelp = new JMenu( "Help" );
      menuHelp.setMnemonic( KeyEvent.VK_H );
      mainMenuBar.add( menuHelp );

      JMenuItem menuHelpTopic = new JMenuItem( "Name Expression...", 'N' );
      menuHelp.add( menuHelpTopic );
      menuHelpTopic.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { helpdialog.show(); }
      } );

      JMenuItem menuCDHelp = new JMenuItem( "CellDesigner Help...", 'C' );
      menuHelp.add( menuCDHelp );
      menuCDHelp.addActionListener( new ActionListener() {
      		public void actionPerformed( ActionEvent e ) {cdHelpDialog.show(); }
      } );

      JMenuItem menuOnlineHelp = new JMenuItem( "Online Help...", 'O' );
      menuHelp.add( menuOnlineHelp );
      menuOnlineHelp.addActionListener( new ActionListener() {
    	  public void actionPerformed( ActionEvent e ) {
    		  // The help page is opened on a separate thread so the menu handler does not wait for
    		  // it.
    		  OpenURLThread ourlt=new OpenURLThread("http://celldesigner.org/help/");
    		  Thread t=new Thread(ourlt);
    		  t.start();
    	  }
      } );

      menuHelp.addSeparator();

      JMenuItem menuUpdateCheck = new JMenuItem( "Check for Update...", 'U' );
      menuHelp.add( menuUpdateCheck );
      menuUpdateCheck.addActionListener( new ActionListener() {
    	  public void actionPerformed( ActionEvent e ) {
    		  UpdateChecker up = new UpdateChecker();
    		  up.checkUpdateInfo(lastInstance, true);
    	  }
      } );

      menuHelp.addSeparator();

      JMenuItem menuHelpVersion = new JMenuItem( "About CellDesigner...", 'A' );
      menuHelp.add( menuHelpVersion );
      menuHelpVersion.addActionListener( new ActionListener() {
	 public void actionPerformed( ActionEvent e ) { splash.show(); }
      } );
   }


    /**
     * Sets up the SBW menu
     */
     public void setupSBWMenu()
    {

      if (SBWUtil.getSBWModuleObject() != null) {
        JMenuItem registerToSBWMenuItem = new JMenuItem("Register with SBW");
        menuSBW.add(registerToSBWMenuItem);
        registerToSBWMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            try{
            SBWUtil.registerToSBW();
            }catch(Exception e)
            {
                System.out.println("Cannot register CellDesigner to SBW");
                System.out.println(e.toString());
            }


          }
        });
      }

      menuSBW.addSeparator();


    // The menu is handed to SBW only when an SBW utility exists. Registration failures are printed
    // and not rethrown.
    if (sbwUtil != null) {
       try {
    	  SBWUtil.registerJMenu( menuSBW );
       }
       catch( Exception e ) {
    	   System.out.println( "SBW-cannot register JMenu" );
    	   DebugPrinter.println( 1, e.toString() );
       }
    }


    }

   /**
    * Enabled only when both a model frame and the SBW utility exist.
    */
   private void changeSBWMenuEnability()
   {
       menuSBW.setEnabled( ((currentSBFrame != null) && (sbwUtil != null)) );
   }


   /**
    * The snap size is written both to the mouse interpreter and to the global Preference. Only the
    * current frame, if there is one, is repainted.
    */
   void changeGridSize( double w, double h ) {
      mouseInterpreter.setGridWidth( w );
      mouseInterpreter.setGridHeight( h );
      Preference.gridSnapSize = new Point2D.Double( w, h );
      if ( currentSBFrame != null ) currentSBFrame.repaintFrameContents();
   }




/**
 * Apply all default attributes to all shapes and link
 */
   public class ApplyComponentSettingsToAllAction extends MyAbstractAction {
      ApplyComponentSettingsToAllAction( String text, String description, KeyStroke accelarator )
      {
          super( text, description, accelarator );
      }

       /**
        * Applying to all cannot be undone, so the model must be saved first; the saved file is
        * then the only way back. This action is enabled only while a model frame is current, so
        * currentSBFrame is set here.
        */
       public void actionPerformed( ActionEvent e ) {

          /**
           * If the model has been changed since last save,
           * it must be saved first.
           */
          if(currentSBFrame.hasChanged()==true) {
              String message = "Cannot UNDO applying the current settings to all components. \nPlease save the model before applying.";
              String title = "Save before applying";
              JOptionPane.showMessageDialog(MainWindow.this, message, title, JOptionPane.INFORMATION_MESSAGE);
              return;
          }

          String message = "Cannot UNDO applying the current settings to all components. \nApply anyway?";
          String title = "Cannot UNDO";
          int option = JOptionPane.showOptionDialog( MainWindow.this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { "Apply", "Cancel" }, "Cancel" );
          // Index 1 is the "Cancel" button, which is also the default choice.
          if ( option == 1 ) return;

          applyDefaultToAll();
       }

   }

   private void createTheOtherActions() {
      // A null accelerator leaves the action without a keyboard shortcut.
      applyToAllAction = new ApplyComponentSettingsToAllAction( "Apply To All", "Apply the current setting to all components.", null );
   }



   /**
    * Does nothing when no model frame is current. It restyles every species, compartment and
    * reaction link from the current colour schemes and overwrites any per-component styling.
    */
   void applyDefaultToAll() {
      if ( currentSBFrame == null ) {
	 return;
      }
      GStructure gstruct = currentSBFrame.getSBModel().getGStructure();



      Vector speciesAliases = gstruct.getAtoms();
      for(int i = 0; i < speciesAliases.size(); i++){
        SpeciesAlias alias = (SpeciesAlias)speciesAliases.elementAt(i);
        SpeciesProperty speciesproperty = (SpeciesProperty)((SpeciesShape)alias.getGFramedShape()).getProperty();
        if (speciesproperty instanceof MonoSpeciesProperty){

                MonoSpeciesProperty property =  (MonoSpeciesProperty)speciesproperty;
                MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
                                  // The scheme key is the species type, unless a protein is
                                  // attached, in which case the protein's type is used instead.
                                  String code = property.getType();
                                  if (property.getProtein() != null){
                                          code = ((MonoSpeciesProperty)property).getProtein().getType();

                                  }
                mono.setLineWidth(SpeciesColorScheme.getLineWidth(code));
                mono.setColor( SpeciesColorScheme.getColor(code));
		        mono.setPaintScheme( SpeciesColorScheme.getScheme(code) );

        }
        if (speciesproperty instanceof ComplexSpeciesProperty){
                ComplexSpeciesProperty property = (ComplexSpeciesProperty)speciesproperty;
                Vector inneraliases = property.getSpeciesAliases();
                // Each species inside a complex gets the same treatment as a lone species. The
                // casts require every inner alias to be a mono species.
                for(int j = 0; j < inneraliases.size(); j++){
                        SpeciesAlias inneralias = (SpeciesAlias)inneraliases.elementAt(j);
                        MonoSpeciesProperty innerproperty = (MonoSpeciesProperty)((SpeciesShape)inneralias.getGFramedShape()).getProperty();
                        MonoSpeciesShape mono = (MonoSpeciesShape)inneralias.getGFramedShape();
                                  String code = innerproperty.getType();
                                  if (innerproperty.getProtein() != null){
                                          code = innerproperty.getProtein().getType();
                                  }
                mono.setLineWidth(SpeciesColorScheme.getLineWidth(code));
                mono.setColor( SpeciesColorScheme.getColor(code));
		        mono.setPaintScheme( SpeciesColorScheme.getScheme(code) );
                }

        }
      }

      Vector compartmentAliases = gstruct.getContainers();
      for (int i = 0; i < compartmentAliases.size(); i++) {
        CompartmentAlias alias = (CompartmentAlias)compartmentAliases.elementAt(i);
        SBSymbol symbol = alias.getSymbol();
        String code = symbol.getCode();
        // The painting is rebuilt from the compartment scheme using the symbol's code. Only closed
        // and opened compartment aliases are refreshed afterwards.
        CompartmentShapePainting painting = new CompartmentShapePainting(
            CompartmentColorScheme.getMembrane(code),
            CompartmentColorScheme.getColor(code),
            CompartmentColorScheme.getScheme(code));
        ((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
        if (alias instanceof ClosedCompartmentAlias) {
           ((ClosedCompartmentAlias)alias).update();
        }
        else if (alias instanceof OpenedCompartmentAlias) {
           ((OpenedCompartmentAlias)alias).update();
        }
      }

      Vector links = gstruct.getLinks();
      for(int i = 0; i < links.size(); i++){
        ReactionLink link = (ReactionLink)links.elementAt(i);
        SBSymbol symbol = link.getSymbol();
        String code = symbol.getCode();
        GLinkedShape linkedShape = link.getGLinkedShape();
        linkedShape.setColor(ReactionColorScheme.getColor(code));
        linkedShape.setLineWidth(ReactionColorScheme.getLineWidth(code));
        linkedShape.setLineType(ReactionColorScheme.getLineType(code));
        // update() is called after the colour, width and line type are all set, so the link is
        // refreshed once with the final values.
        link.update();
      }
      currentSBFrame.repaintFrameContents();
      // Marks the frame changed so the restyling counts as an unsaved edit.
      currentSBFrame.setChanged( true );
   }


/**
 * Keeps every listed action in step with whether a model frame is current. The order of the steps
 * matters, because later steps override the blanket setting made by the loop.
 */
private void multiwindowStateChanged() {
    boolean modelExist = ( currentSBFrame != null );

    // entirely enabled/disabled

    Action[] actions = {
	closeAction, closeAllAction, saveAction, saveAsAction, saveAllAction, exportListAsCSVAction,
	exportL1V2Action,
	exportL2V1Action,
	exportL2V2Action,
	exportL2V3Action,
	exportL2V4Action,
	exportBioPAXAction,
	exportImageAction, printAction,
	findSpeciesAction,
	modelInformationAction,
	modelDescriptionAction,
	modelMiriamInfoEnhanceEditorAction,
	modelNotesAction,
	zoomFitAction,
	zoomResetAction,
	moveToFrontAction,
	moveToBackAction,
	showBirdsEyeAction,
	applyToAllAction
    };

    for ( int i = 0; i < actions.length; i++ ) {
	actions[i].setEnabled( modelExist );
    }

// if saving actions are disabled, they must be kept in that state.

    if ( ! isSaveEnabled ) {
	saveAction.setEnabled( false );
	saveAsAction.setEnabled( false );
	saveAllAction.setEnabled( false );
    }

// tool bars

    for ( int i = 0; i < palettetoolbars.length; i++ ) {
	palettetoolbars[i].setEnabledAllButtons( modelExist );
	    // setEnabledAllButtons(modelExist) has just enabled this bar too, so it is switched off
	    // again. The layer symbol buttons therefore stay disabled whether or not a model is open.
	    if ( palettetoolbars[i] == layerSymbolToolBar ) {		// layer symbol buttons stay disabled
		layerSymbolToolBar.setEnabledAllButtons( false );
	    }
    }


}





}

/*
 * Loads and saves the editor's user preferences as a line-oriented text file under the user's home
 * directory. Each setting lives in a public static field that other classes read and write
 * directly. A static initializer creates the recent-files list and then reads the file once, when
 * the class is first used. Reading walks the file line by line, and exact-match marker lines
 * beginning with // switch the current section, so each following line goes to that section's
 * parser. save() writes the fields back in the same section layout, ending with an end marker that
 * stops the reader.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.celldesigner.util.RecentFiles;

public class Preference extends jp.garsaza.sbml.util.Preference {

  /*******************/
  /** Keywords */
  /*******************/
  private static final int GENERAL_SETTINGS = 0;
  /**
   * Section codes stored in iomode while reading; each marker line below maps to exactly one of
   * these codes.
   */
  private static final int SPECIES_SETTINGS          = 1;
  private static final int COMPARTMENT_SETTINGS      = 2;
  private static final int RECENT_FILES              = 3;
  private static final int REACTION_SETTINGS         = 4;
  private static final int EDITOR_UI_SETTING         = 5;
  private static final int MACRO_UI_SETTING          = 6;
  private static final int WINDOW_LAYOUT_SETTING     = 7;
  private static final int MAINWIN_TOOLBAR_SETTING   = 8;

  private static final String beginOfGeneralSetting          = "//GENERAL SETTINGS";
  private static final String beginOfSpeciesSetting          = "//SPECIES SETTINGS";
  private static final String beginOfCompartmentSetting   = "//COMPARTMENT SETTINGS";
  private static final String beginOfReactionSetting            = "//REACTION SETTINGS";
  private static final String beginOfRecentFiles                      = "//RECENT FILES";
  private static final String beginOfEditorUISetting               = "//EDITOR UI SETTING";
  private static final String beginOfMacroUISetting                = "//MACRO UI SETTING";
  private static final String beginOfMainWinToolbarSetting    = "//MAINWIN TOOLBAR SETTING";
  /**
   * Reading stops at this line, so anything after it in the file is ignored.
   */
  private static final String endOfPreference                              = "//END OF PREFERENCE";

  /**
   * Current section during reading; it starts at GENERAL_SETTINGS, so lines before the first
   * marker go to parseLine.
   */
  private static int iomode = 0;


  /**
   * GENERAL SETTING
   */
  public static Point windowPosition = null;
  public static Dimension windowSize = null;
  public static int windowState = 0;
  public static String openingPath = null;
  public static String savingPath = null;
  public static RecentFiles recentFiles = null;
  public static boolean showPDCaution = true;
  public static boolean showSpeciesRemovedCaution = true;
  /**
   * Fixed at twelve slots, indexed by dialog number.
   */
  public static Rectangle sbmlDlgBounds[] = new Rectangle[12];
  public static boolean isSbmlDlgOpen[] = new boolean[12];
  public static String sbwJarPath = null;
  /**
   * Keyed by a species type string taken from a "defaultSpeciesSize" line; a later line with the
   * same key replaces the earlier Dimension.
   */
  public static Hashtable defaultSpeciesSize = new Hashtable();
  public static Hashtable defaultSpeciesColor = new Hashtable();
  public static boolean isGridSnaped = false;
  public static Point2D.Double gridSnapSize = null;
  public static boolean isGridShowing = false;
  public static boolean inputRepeatOn     = false;
  public static boolean antialias = true;
  public static boolean showReaction   = true;
  public static boolean isAutoTagShowingSystemDefault  = true;
  public static boolean isAutoTagShowing    = isAutoTagShowingSystemDefault;
  /**
   * Key under which the auto-tag flag is written and read; both sides use this constant, so
   * changing it also changes the file format.
   */
  private static String  autoTagOutput     = "showCloneMarkerFlag";

  public static final int ICON_SMALL_SIZE = 16;
  public static final int ICON_LARGE_SIZE = 24;
  public static final int ICON_DEFAULT_SIZE = ICON_SMALL_SIZE;  //defaultは小さくする
  /**
   * Only ICON_SMALL_SIZE or ICON_LARGE_SIZE survive reading; parseLine replaces any other value
   * with the default.
   */
  public static int iconSize = ICON_DEFAULT_SIZE;

  public static final boolean defaultShowingSpeciesRemovedDialogInPlugin = false;
  public static boolean isShowingSpeciesRemovedDialogInPlugin = defaultShowingSpeciesRemovedDialogInPlugin;
  private static final String showSpeciesRemovedDialogInPlugin = "showSpeciesRemovedDialogInPlugin";

  public static final int defaultSpeciesNameSize = 12; // default 12
  public static int speciesNameFont = defaultSpeciesNameSize; // default 12
  private static final String  speciesNameFontSizeSetting = "SpeciesNameFont";


  /**
   * Parameters for Species/Reaction/Compartment Tree
   */
  public static boolean showTree = true;

  public static final int LIST_HIDE_MODE = 0;
  public static final int LIST_RIGHT_MODE = 1;
  public static final int LIST_BOTTOM_MODE = 2;

  /**
   * One of the three LIST_*_MODE values; the reader accepts any integer here without a range
   * check.
   */
  public static int listPositionMode = LIST_BOTTOM_MODE;
  public static int dividepos1 = 0;
  public static int dividepos2 = 0;

  /**
   * Windows layout settings
   */
  public static boolean isWinLayoutInfoReaded = false;

  /**
   * These initializers appear above the static block, so they hold the defaults before readFile
   * runs and may be replaced by the file's values.
   */
  public static boolean[]   panesVisibles = getDefaultSplitPanesVisibles();
  public static int[]  panesOrientations  = getDefaultSplitPanesOrientations();
  public static int[]  dividerLocations  = getDefaultSplitPanesDividerLocations();

  private static final String beginOfWindowLayoutSetting  = "//WINDOWS LAYOUT SETTING";
  private static final String panesVisiblesString               = "panesVisibles";
  private static final String panesOrientationsString          = "panesOrientations";
  private static final String dividerLocationsString             = "dividerLocations";
  private static final String showTreeString                             = "showTree";
  private static final String listPositionModeString                = "listPositionMode";
  private static final String divideposString                               = "divideposes";

  public static boolean AUTO_LAYOUT_MODE = true;
  public static final boolean JAVA_WEB_START_MODE = false;


  /*******************/
  /** Preferences and file stuff   ***/
  /******************/
  // file format version
  public static final String cdVersion = (String.valueOf(41006)).substring(0, 2) ;
  public static final String prefDirPath = System.getProperty("user.home") +
                                    System.getProperty("file.separator") +
                                    ".celldesigner";
  /**
   * Example on a Unix-like system: ~/.celldesigner/celldesigner_preference-<cdVersion>.txt, joined
   * with the platform's file separator.
   */
  private static final String filename = prefDirPath + System.getProperty("file.separator") +
                                            "celldesigner_preference" + "-" + cdVersion + ".txt";

  public static String speciesRemovedCaution = "In the previous action, a SpeciesAlias (an object on the canvas) changed its reference from a Species to another, \nor was removed from the canvas with the referring Species.\nAs a result, the original Species, and its attributes and notes as well, were removed from the current SBML model.\n\nNote that Undo (from Edit menu or by CTRL-Z) will restore the Species.";

  public static final boolean bSystemDefaultShowCompartmentAllToolbarbuttons = false;
  public static boolean bUserDefaultShowCompartmentAllToolbarbuttons = bSystemDefaultShowCompartmentAllToolbarbuttons;
  private static final String strShowCompartmentAllToolbarbuttons = "showCompartmentAllToolbarbuttons";

  private static final String MainWinToolbarNameDeclarator  = "TOOLBARNAME";
  private static final String MainWinToolbarVisibleDeclarator = "VISIBLE";
  /**
   * Names from the most recent TOOLBARNAME line; a VISIBLE line is applied only when this holds
   * exactly as many entries as it has values.
   */
  private static String[] readedMainWinToolbarNameSET = null;

  public static final int SBOTERMNOTCARE_SELECTED = 0;
  public static final int SBOTERMSET_SELECTED     = 1;
  public static final int SBOTERMREMOVE_SELECTED  = 2;
  public static final int SBOTERMDEFAULT          = SBOTERMNOTCARE_SELECTED;

  /**
   * Read and written as a plain integer; only values equal to one of the three SBOTERM*_SELECTED
   * constants make one of the isSelected_* methods return true.
   */
  public static int SBOTERMVALUE_VIEW           = SBOTERMDEFAULT;
  private static final String strShowSBOTermValue = "SBOTermValue";


  static {
    // recentFiles must exist before readFile, because the recent-files parser adds entries to it;
    // fields with constant initializers further down are compile-time constants and are usable
    // here, but non-constant static initializers below run only after this block.
    recentFiles = new RecentFiles();
    readFile();
  }

  /**
   * Returns the default state of One Touch Expandable property of JSplitPanes in the main window.
   */
   private static boolean[] getDefaultSplitPanesVisibles() {
     // One entry for each of the four split panes; the same index is used in the orientation and
     // divider-location arrays.
     boolean[] bool = { true, true, true, true };
     return bool;
   }

  /**
   * Returns the default orientations of JSplitPanes in the main window.
   */
  private static int[] getDefaultSplitPanesOrientations() {
    // Entries 1 and 3 stay at 0, which is JSplitPane.VERTICAL_SPLIT, while entries 0 and 2 are
    // horizontal.
    int[] ints = new int[4];
    ints[0] = JSplitPane.HORIZONTAL_SPLIT;
    ints[2] = JSplitPane.HORIZONTAL_SPLIT;
    return ints;
  }

  /**
   * Returns the default divider locations of the JSplitPanes in the main window.
   */
   private static int[] getDefaultSplitPanesDividerLocations() {
     int[] dl = {150,399,576,293};
     return dl;
   }

   /**
    * Restores all three split-pane arrays together, so they keep the same length after a failed
    * layout read.
    */
   private static void setDefaultSplitPaneProperties() {
     panesVisibles = getDefaultSplitPanesVisibles();
     panesOrientations = getDefaultSplitPanesOrientations();
     dividerLocations = getDefaultSplitPanesDividerLocations();
   }

  /***********************************
   ***  FILE READ ACTION
   ***********************************/
  private static boolean readFile() {
    boolean rtn = false;
    File file = null;

    // make dir if there is no dir named by "prefDirPath"
    File dir = new File(prefDirPath);
    // The directory is created up front so that save() can later open the file inside it; if
    // creation fails, the program shows an error and exits with status 1.
    if (!dir.isDirectory()) {
      boolean status = dir.mkdirs();
      if (!status) { //NG
        JOptionPane.showOptionDialog(MainWindow.getLastInstance(),
                                     "Can't make directory " + prefDirPath + ". " +
                                     "Please check the directory permission.",
                                     "Can't make directory" + prefDirPath,
                                     JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.ERROR_MESSAGE,
                                     null,
                                     new Object[] { "OK" },
                                     "Close");
        System.exit(1);
      }
    }

    file = new File(filename);
    // Returns true only when the whole file was read without an exception; a missing file gives
    // false but sets the opening and saving paths to the working and home directories.
    if (file.exists()) {
      try {
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);

        String line = null;
        // Marker checks come before the dispatch on iomode, so a marker line is never passed to a
        // section parser, and markers may appear in any order.
        parse:  while (true) {
          line = br.readLine();
          if( line == null ) {
            break parse;
          }
          // Stops at the end marker or end of file; a file cut off without the marker is still
          // used up to where it stops.
          if (line.equals(endOfPreference)) {
            break parse;
          }
          if (line.equals(beginOfSpeciesSetting)) {
            iomode = SPECIES_SETTINGS;
            continue parse;
          }
          if (line.equals(beginOfCompartmentSetting)) {
            iomode = COMPARTMENT_SETTINGS;
            continue parse;
          }
          if (line.equals(beginOfRecentFiles)) {
            iomode = RECENT_FILES;
            continue parse;
          }
          if (line.equals(beginOfReactionSetting)) {
            iomode = REACTION_SETTINGS;
            continue parse;
          }
          if( line.equals(beginOfEditorUISetting) ) {
            iomode = EDITOR_UI_SETTING;
            continue parse;
          } 
          if( line.equals(beginOfMacroUISetting) ) {
            iomode = MACRO_UI_SETTING;
            continue parse;
          }
          if( line.equals(beginOfMainWinToolbarSetting) ) {
            iomode = MAINWIN_TOOLBAR_SETTING;
            continue parse;
          }
          if (line.equals(beginOfWindowLayoutSetting)) {
            iomode = WINDOW_LAYOUT_SETTING;
            continue parse;
          }

          if (iomode == GENERAL_SETTINGS) {
            parseLine(line);
            continue parse;
          }
          if (iomode == SPECIES_SETTINGS) {
            parseLineForSpecies(line);
            continue parse;
          }
          if (iomode == COMPARTMENT_SETTINGS) {
            parseLineForCompartment(line);
            continue parse;
          }
          if (iomode == RECENT_FILES) {
            parseLineForRecentFiles(line);
            continue parse;
          }
          if( iomode == REACTION_SETTINGS ) {
            parseLineForReaction( line );
            continue parse;
          }

          if( iomode == EDITOR_UI_SETTING ) {
            parseLineForEditorUI( line );
            continue parse;
          }
          
          if( iomode == MACRO_UI_SETTING ) {
            parseLineForMacroUI( line );
            continue parse;
          }
          if( iomode == MAINWIN_TOOLBAR_SETTING ) {
            parseLineForMainWinToolbarSetting( line );
            continue parse;
          }
          if (iomode == WINDOW_LAYOUT_SETTING) {
            // The flag is set before the line is parsed; parseLineForWindowsLayout clears it again
            // if that line fails.
            isWinLayoutInfoReaded = true;
            parseLineForWindowsLayout(line);
            continue parse;
          }
        } 
        br.close();
        isr.close();
        fis.close();
        rtn = true;
      } catch (Exception e) {
        JOptionPane.showMessageDialog(MainWindow.getLastInstance(),
                                      "Error occurred when reading \"" + filename + "\".\n"
                                      + e.getMessage(),
                                      "Preference read error",
                                      JOptionPane.ERROR_MESSAGE );
      }
    } else {
      openingPath = System.getProperty("user.dir");
      savingPath = System.getProperty("user.home");
    }
    return rtn;
  }

  private static void parseLineForEditorUI(String line ) {

    // Splits on single whitespace characters; the line needs a second token, and only the exact
    // value ON turns input repeat on, while any other value turns it off.
    String [] items = line.split( "\\s");

    String declarator = items[0];
    String value1  = items[1];
    if( declarator.equals( InputRepeatModeDeclarator )) {
      if (value1 != null && value1.equals(On)) {
        inputRepeatOn = true;
      } else {
        inputRepeatOn = false;
      }
    }
  }
  /**
   * save() writes the input-repeat line only when the mode is on, so a file without it leaves
   * inputRepeatOn at false.
   */
  private static final String InputRepeatModeDeclarator   = "input_repeat_mode";
  private static final String On                                               = "ON";

  private static void parseLineForMacroUI(String line) {
    // The split is used only to find the declarator; the value is the rest of the line after the
    // declarator and one space, so a value may itself contain spaces.
    String [] items = line.split( "\\s");
    String  declarator = items[0];
    String value1  = "";
    
    try {
      // An empty line yields an empty first token and is skipped.
      if(declarator == null || declarator.equals( "" )) {
        return;
      }
      if( declarator.equals( MacroNameDeclarator )) {
        // For a line that is exactly "NAME" with nothing after it, substring runs past the end and
        // throws, which the catch below turns into null, so the line is ignored.
        value1  = line.substring((MacroNameDeclarator.length() + 1)); //+1 is space
      } else if( declarator.equals( MacroShowOrderDeclarator )) {
        value1  = line.substring((MacroShowOrderDeclarator.length() + 1)); //+1 is space
      }
    } catch( Exception myErr ) {
      value1 = null;
    }
    // Unknown declarators leave value1 as the empty string and return here, as do blank values.
    if(value1 == null || value1.trim().equals( "" )) return;
    
    if( declarator.equals( MacroNameDeclarator )) {
      bReadedMacroShowNameSET = true;

      if( value1 != null ) {
        MainWindow.readedMacroShowNameSET = value1.split( ",");
      }
    } else if(declarator.equals(MacroShowOrderDeclarator ))  {
      bReadedMacroShowOrderSET = true;
      if( value1 != null ) {
        // Example: "ORDER 2,0,-1,x" gives 2, 0, 0, 0, and the error flag is raised for the last
        // two entries.
        String [] tmp = value1.split( "," );
        if(tmp == null) return;
        MainWindow.readedMacroShowOrderSET = new int[tmp.length];
        for( int i = 0 ; i < tmp.length; i++ ) {
          int iTmp;
          try {
            iTmp = Integer.parseInt( tmp[i].trim() ); //注 数値に""はあるはずはない。
            if( iTmp   < 0 )  {
              iTmp = 0;
              MainWindow.bSavedMacroUIDataHaveErrFlg = true;
            }
          } catch( Exception myErr0 ) {
            iTmp = 0;
            MainWindow.bSavedMacroUIDataHaveErrFlg = true;
          }
          MainWindow.readedMacroShowOrderSET[i] = iTmp;
        }
      }
    }
    
    // These flags are static, so the NAME and ORDER lines may come in either order; MainWindow's
    // saved-data flag is raised once both have been seen.
    if( bReadedMacroShowNameSET == true &&
      bReadedMacroShowOrderSET == true ) {
      MainWindow.bHaveSavedMacroUIDataFlg = true;
    }
  }

  /**
   * These are not compile-time constants and are declared after the static block, so their
   * initializers run after readFile and reset both to false once loading ends.
   */
  private static boolean bReadedMacroShowNameSET  = false;
  private static boolean bReadedMacroShowOrderSET = false;
  private static final String MacroNameDeclarator             = "NAME";
  private static final String MacroShowOrderDeclarator  = "ORDER";
  

  private static void parseLineForMainWinToolbarSetting(String line) {
    String[] items = line.split("\\s");
    String  declarator = items[0];
    String value1  = "";
    
    try {
      if(declarator == null || declarator.equals( "" )) {
        return;
      }
      if(declarator.equals(MainWinToolbarNameDeclarator)) {
        // A new TOOLBARNAME line discards earlier names at once, so a following VISIBLE line
        // cannot pair with names from a previous NAME line.
        value1  = line.substring((MainWinToolbarNameDeclarator.length() + 1)); //+1 is space
        readedMainWinToolbarNameSET = null;
      } else if(declarator.equals(MainWinToolbarVisibleDeclarator )) {
        value1  = line.substring((MainWinToolbarVisibleDeclarator.length() + 1)); //+1 is space
      }
    } catch( Exception myErr ) {
      value1 = null;
    }
    if(value1 == null || value1.trim().equals( "" )) return;
    
    if(declarator.equals(MainWinToolbarNameDeclarator)) {
      if(value1 != null) {
        readedMainWinToolbarNameSET = value1.split(",");
      }
    } else if(declarator.equals(MainWinToolbarVisibleDeclarator)){
      if( value1 != null ) {
        String [] tmp = value1.split(",");
        if( tmp == null ) return;
        if( readedMainWinToolbarNameSET == null ) return;
        // Names and states are paired by position, so a mismatch in count discards the whole
        // visibility line instead of shifting states onto the wrong toolbars.
        if( tmp.length != readedMainWinToolbarNameSET.length ) return;
        
        for(int i = 0 ; i < tmp.length; i++ ) {
          try {
            boolean bState = true;
            // Only "false", in any case and after trimming, hides a toolbar; every other value,
            // including misspellings, leaves it visible.
            if(tmp[i].trim().toLowerCase().equals("false".toLowerCase())) {
              bState = false;
            }
            MainWindow.setToolbarVisibleStateFlgOnly( readedMainWinToolbarNameSET[i], bState );
          } catch( Exception e ) {
          }
        }
      }
    }
  }

  private static void parseLineForSpecies(String line) {

    // Expected form: "<key> r,g,b,a,<scheme>,<width>". Example: "protein
    // 255,204,204,255,GRADIENT,1.0" sets the protein color with alpha 255, the named paint scheme
    // and line width 1.0.
    String [] items = line.split( "\\s");
    String [] values = items[1].split( "," );

    // Color
    Color color = new Color( Integer.parseInt( values[0] ),
			     Integer.parseInt( values[1] ),
			     Integer.parseInt( values[2] ),
			     Integer.parseInt( values[3] ) );
    SpeciesColorScheme.setColor( items[0], color );

    // Scheme
    PaintScheme paint = PaintSchemeFactory.create( values[4] );
    SpeciesColorScheme.setScheme( items[0], paint );

    // Line Width
    SpeciesColorScheme.setLineWidth( items[0], Double.parseDouble( values[5] ) );
  }

  private static void parseLineForCompartment(String line) {

    // Same layout as the species line, followed by three decimal numbers at positions 5 to 7 that
    // are passed in order to the Membrane constructor.
    String [] items = line.split( "\\s" );
    String [] values = items[1].split( "," );

    // Color
    Color color = new Color( Integer.parseInt( values[0] ),
                             Integer.parseInt( values[1] ),
                             Integer.parseInt( values[2] ),
                             Integer.parseInt( values[3] ) );
    CompartmentColorScheme.setColor( items[0], color );

    // Scheme
    PaintScheme paint = PaintSchemeFactory.create( values[4] );
    CompartmentColorScheme.setScheme( items[0], paint );

    // Membrane
    Membrane m = new Membrane( Double.parseDouble(values[5] ),
                               Double.parseDouble(values[6] ),
                               Double.parseDouble(values[7] ));
    CompartmentColorScheme.setMembrane( items[0], m );

  }

  private static void parseLineForRecentFiles(String line) {

    // The trailing space in the prefix keeps a recent-file path that merely starts with these
    // letters from being read as the limit; every other line is added to the list as a path.
    if (line.startsWith("max_recent_file_items ")) {
      String[] words = line.split(" ");
      if (words.length > 1) {
        // A non-numeric limit throws NumberFormatException out of this method, which ends reading
        // the whole file.
        recentFiles.setMaxItemNumber(Integer.parseInt(words[1]));
      }
    } else {
      recentFiles.add(line);
    }
  }

  private static void parseLineForReaction(String line) {

    // A bad crease-point number is ignored and the current default is kept; connect policy
    // "square" maps to 1, and any other word, including "direct", maps to 0.
    if (line.startsWith("default_crease_point_number ")) {
      String[] words = line.split(" ");
      if (words.length > 1) {
        try {
          int value = Integer.parseInt(words[1]);
          GLinkedLine.setDefaultCreasePointNumber(value);
        } catch (NumberFormatException e) {
        }
      }
    } else if (line.startsWith("default_connect_policy ")) {
      String[] words = line.split(" ");
      if (words.length > 1) {
        // 1: square, 0: direct
        if (words[1].equals(CONNECT_POLICY_SQUARE)) {
          GLinkedLine.setDefaultConnectPolicy(1);
        } else {
          GLinkedLine.setDefaultConnectPolicy(0);
        }
      }
    } else {
      // Any other line in this section is a reaction color line: "<key> r,g,b,a,<width>" with an
      // optional sixth integer for line type, so lines without it still load.
      String[] items = line.split( "\\s" );
      String[] values = items[1].split( "," );

      // Color
      Color color = new Color( Integer.parseInt( values[0] ),
                               Integer.parseInt( values[1] ),
                               Integer.parseInt( values[2] ),
                               Integer.parseInt( values[3] ) );

      ReactionColorScheme.setColor( items[0], color );

      // Line Width
      ReactionColorScheme.setLineWidth( items[0], Double.parseDouble(values[4] ));
      //Line type
      if(values.length > 5) {
        ReactionColorScheme.setLineType(items[0], Integer.parseInt(values[5]));
      }
    }
  }

  /**
   * Each prefix ends with a space, so the writer's output starts with exactly what the reader's
   * startsWith checks expect.
   */
  private static final String DEFAULT_CONNECT_POLICY = "default_connect_policy ";
  private static final String CONNECT_POLICY_DIRECT = "direct";
  private static final String CONNECT_POLICY_SQUARE = "square";
  private static final String DEFAULT_CREASE_POINT_NUMBER = "default_crease_point_number ";


  /***
   * Read parameters from line
   */
  private static void parseLine( String line ) {

    // Default delimiters are whitespace, so the first token is the setting name and unknown names
    // are ignored.
    StringTokenizer st = new StringTokenizer( line );

    String item = st.nextToken();
    if( item.equals( "openingPath" ) ) {
      String value = null;
      // For a quoted value, the first nextToken("\"") returns the space before the opening quote
      // and the second returns the text between the quotes. Example: openingPath "/home/a b" gives
      // /home/a b, while an unquoted path stops at its first space.
      if( line.indexOf("\"") != -1 ) {
	st.nextToken("\"");
	value = st.nextToken("\"");
      } else {
	value = st.nextToken();
      }
      openingPath = value;

    } else if( item.equals( "savingPath" ) ) {
      String value = null;
      if( line.indexOf("\"") != -1 ) {
	st.nextToken("\"");
	value = st.nextToken("\"");
      } else {
	value = st.nextToken();
      }
      savingPath = value;

    } else if( item.equals( "windowPosition" ) ) {

      String value = st.nextToken();
      // Value is "x,y" split at the first comma; only NumberFormatException is caught, so a
      // non-numeric coordinate leaves the previous position unchanged.
      String x_str = value.substring( 0, value.indexOf( "," ) );
      String y_str = value.substring( value.indexOf( "," ) + 1 );

      try {
	int x = Integer.parseInt( x_str );
	int y = Integer.parseInt( y_str );
	windowPosition = new Point( x, y );
      } catch( NumberFormatException e ) {}

    } else if( item.equals( "windowSize" ) ) {

      String value = st.nextToken();
      String swidth = value.substring( 0, value.indexOf( "," ) );
      String sheight = value.substring( value.indexOf( "," ) + 1 );

      try {
	int width = Integer.parseInt( swidth );
	int height = Integer.parseInt( sheight );
	windowSize = new Dimension( width, height );
      } catch( NumberFormatException e ) {}

    } else if( item.equals( "windowState" ) ) {

      String value = st.nextToken();

      try {
	windowState = Integer.parseInt( value );
      } catch( NumberFormatException e ) {}

    } else if( item.equals( "showPDCaution" ) ) {
      String value = st.nextToken();
      // Boolean.valueOf gives true only for "true" ignoring case; any other word gives false.
      showPDCaution = Boolean.valueOf( value ).booleanValue();

    } else if( item.equals( "showSpeciesRemovedCaution" ) ) {
      String value = st.nextToken();
      showSpeciesRemovedCaution = Boolean.valueOf( value ).booleanValue();

    } else if( item.equals( "defaultSpeciesSize" ) ) {

      String value = st.nextToken();
      // Line form: "defaultSpeciesSize <type> w,h"; the type token becomes the table key.
      String type = value;

      try {
	String value2 = st.nextToken();
	StringTokenizer st2 = new StringTokenizer( value2, "," );
	String w_str = st2.nextToken();
	String h_str = st2.nextToken();
	int w = Integer.parseInt( w_str );
	int h = Integer.parseInt( h_str );
	Dimension d = new Dimension( w, h );
	defaultSpeciesSize.put( type, d );
      } catch( NumberFormatException e ) {}

    } else if( item.equals( "isGridSnaped" ) ) {
      String value = st.nextToken();
      isGridSnaped = Boolean.valueOf( value ).booleanValue();

    } else if( item.equals( "gridSnapSize" ) ) {

      String value = st.nextToken();
      String x_str = value.substring( 0, value.indexOf( "," ) );
      String y_str = value.substring( value.indexOf( "," ) + 1 );

      try {
	double x = Double.parseDouble( x_str );
	double y = Double.parseDouble( y_str );
	gridSnapSize = new Point2D.Double( x, y );
      } catch( NumberFormatException e ) {}

    } else if( item.equals( "isGridShowing" ) ) {
      String value = st.nextToken();
      isGridShowing = Boolean.valueOf( value ).booleanValue();

    } else if( item.equals("antialias") ) {
      String value = st.nextToken();
      antialias = Boolean.valueOf(  value ).booleanValue();

    } else if( item.equals("showReanctionId") ) {
      String value = st.nextToken();
      showReaction = Boolean.valueOf( value ).booleanValue();

    } else if( item.equals(autoTagOutput)) {
      // Resets to the system default before reading the value, so a later line fully replaces an
      // earlier one.
      isAutoTagShowing = isAutoTagShowingSystemDefault;
      String value = st.nextToken();
      if(value != null) {
        if(value.trim().toLowerCase().equals("true".toLowerCase())) {
          isAutoTagShowing = true;
        } else {
          isAutoTagShowing = false;
        }
      }
    } else if(item.equals("showCompartmentAllToolbarbuttons") ) {
      String value = st.nextToken();
      if(value != null) {
        if(value.trim().toLowerCase().equals("true".toLowerCase())) {
          bUserDefaultShowCompartmentAllToolbarbuttons = true;
        } else {
          bUserDefaultShowCompartmentAllToolbarbuttons = false;
        }
      }
    } else if(item.equals("ToolbarIconimageSize") ) {
      String value = st.nextToken();
      try {
        iconSize = Integer.parseInt(value);
        // Example: "ToolbarIconimageSize 20" falls back to 16, while 24 is kept.
        if(iconSize != ICON_SMALL_SIZE && iconSize != ICON_LARGE_SIZE) {
          iconSize = ICON_DEFAULT_SIZE;
        }
      } catch(Exception ex) {
        iconSize = ICON_DEFAULT_SIZE;
      }
    } else if( item.equals(speciesNameFontSizeSetting)) {
      //font=12 or 15 etc
      String value = st.nextToken();
      try {
        // A non-number, or a size that the font dialog's check rejects, falls back to 12.
        speciesNameFont = Integer.parseInt(value);
        //check effectiveness
        if(!PopupSpeciesNameFontDialog.checkerFontSizeEffectiveness(speciesNameFont)){
          throw new Exception();
        }
      } catch(Exception ex) {
        //fall back to default
        speciesNameFont = defaultSpeciesNameSize;
      }
    } else if(item.equals(showSpeciesRemovedDialogInPlugin)) {
    	String value = st.nextToken();
        try {
        	if(value.trim().toLowerCase().equals("true".toLowerCase())) {
        		isShowingSpeciesRemovedDialogInPlugin = true;
        	} else {
        		isShowingSpeciesRemovedDialogInPlugin = false;
        	}
        } catch(Exception ex) {
          isShowingSpeciesRemovedDialogInPlugin = false;
        }
      
      
    } else if(item.equals("SBOTermValue")) {
      
      String value = st.nextToken();
      try {
        // Any integer is accepted without a range check; only a non-number falls back to
        // SBOTERMDEFAULT.
        SBOTERMVALUE_VIEW = Integer.parseInt(value);
      } catch(Exception ex) {
        SBOTERMVALUE_VIEW = SBOTERMDEFAULT;
      }
    }
  }

  /**
   * Read windows layout info
   * @param line (INPUT)
   */
  private static void parseLineForWindowsLayout(String line) {
    try {
      // Lines here have the form "<name> <value>", with the value optionally quoted, using the
      // same quote handling as parseLine.
      StringTokenizer st = new StringTokenizer(line);
      String item = st.nextToken();

      String value = "";
      if (line.indexOf("\"") != -1) {
        st.nextToken("\"");
        value = st.nextToken("\"");
      } else {
        value = st.nextToken();
      }

      if (item.equals(panesVisiblesString)) {
        // The new array takes its length from the file, so it can differ from the default four
        // entries; save() writes back whatever length is stored.
        String[] array = value.split(",", 0);
        panesVisibles = new boolean[array.length];
        for (int i = 0; i < array.length; i++) {
          panesVisibles[i] = Boolean.valueOf(array[i]).booleanValue();
        }
        return;
      }

      if (item.equals(panesOrientationsString )) {
        String[] array = value.split(",", 0);
        panesOrientations = new int[array.length];
        for (int i = 0; i < array.length; i++) {
          panesOrientations[i] = Integer.parseInt(array[i].trim());
        }
        return;
      }

      if (item.equals(dividerLocationsString)) {
        String[] array = value.split(",", 0);
        dividerLocations = new int[array.length];
        for (int i = 0; i < array.length; i++) {
          dividerLocations[i] = Integer.parseInt(array[i].trim());
        }
        return;
      }

      if (item.equals(divideposString)) {
        String[] array = value.split(",", 0);
        // Expects "a,b"; a missing second number throws and triggers the reset below.
        dividepos1 = Integer.parseInt(array[0].trim());
        dividepos2 = Integer.parseInt(array[1].trim());
      } else if (item.equals(showTreeString)) {
        showTree = Boolean.valueOf(value).booleanValue();
      } else if (item.equals(listPositionModeString)) {
        listPositionMode = Integer.parseInt(value);
      }
    } catch (Exception e) { //error occured?
      // Any failure in one layout line resets every layout field to its default, including values
      // read correctly from earlier lines, and marks the layout as not read.
      setDefaultSplitPaneProperties();
      showTree = true;
      listPositionMode = LIST_BOTTOM_MODE;
      dividepos1 = 0;
      dividepos2 = 0;
      isWinLayoutInfoReaded = false;
    }
  }

  /**
   * Copies each split pane's one-touch-expandable flag, orientation and divider location from the
   * window, replacing the arrays; call it before save() for the current layout to be written.
   */
  public static void saveWindowLayoutInfo( MainWindow window ) {
    JSplitPane[] panes = window.getSplitPanes();
    int length = panes.length;


    // The arrays are sized from the window's panes, not from the defaults, so later code must use
    // their lengths.
    panesVisibles = new boolean[length];
    panesOrientations = new int[length];
    dividerLocations = new int[length];
    
    for (int i = 0; i < length; i++) {
      panesVisibles[i] = panes[i].isOneTouchExpandable();
      panesOrientations[i] = panes[i].getOrientation();
      dividerLocations[i] = panes[i].getDividerLocation();
    }
  }
  


  /*****************************
   * SAVE ACTION for Preference
   *****************************/
  public static void save() {
    try {
      File file = null;
      file = new File(filename);
      // Check if it is writable if there is the file named "filename"
      if (file.exists() && !file.canWrite()) {
        JOptionPane.showOptionDialog(MainWindow.getLastInstance(),
                                     "Can't write " + filename
                                     + ". Please check the file permission.",
                                     "Can't write " + filename,
                                     JOptionPane.DEFAULT_OPTION,
                                     JOptionPane.ERROR_MESSAGE,
                                     null,
                                     new Object[] { "OK" },
                                     "Close");
        return;
      }

      // The file is overwritten from scratch, so any setting not written below is lost from it.
      FileOutputStream fos = new FileOutputStream(file);
      PrintWriter pw = new PrintWriter(fos);

      String line = ""; // Strings to be written

      // General settings are written first and without a marker, which matches readFile starting
      // in GENERAL_SETTINGS mode.
      if (windowPosition != null) {
        line = "windowPosition " + windowPosition.x + "," + windowPosition.y;
        pw.println(line);
      }

      if (windowSize != null) {
        line = "windowSize " + windowSize.width + "," + windowSize.height;
        pw.println(line);
      }

      pw.println("windowState " + windowState);

      if (openingPath != null) {
        // Paths are wrapped in quotes so the reader's quote handling keeps embedded spaces.
        line = "openingPath \"" + openingPath + "\"";
        pw.println(line);
      }

      if (savingPath != null) {
        line = "savingPath \"" + savingPath + "\"";
        pw.println(line);
      }

      // Flags whose default is true are written only when false, and flags whose default is false
      // only when true, so a missing line means the default.
      if (showPDCaution != true) {
        line = "showPDCaution false";
        pw.println(line);
      }

      if (showSpeciesRemovedCaution != true) {
        line = "showSpeciesRemovedCaution false";
        pw.println(line);
      }

      for (int i = 0; i < sbmlDlgBounds.length; i++) {
        if (sbmlDlgBounds[i] != null) {
          line = "sbmlDlgBounds " + i + " " + sbmlDlgBounds[i].x + "," + sbmlDlgBounds[i].y
            +"," + sbmlDlgBounds[i].width + "," + sbmlDlgBounds[i].height;
        }
      }

      for (int i = 0; i < isSbmlDlgOpen.length; i++) {
        if (isSbmlDlgOpen[i]) {
          line = "isSbmlDlgOpen " + i + " true";
        }
      }

      if (sbwJarPath != null) {
        line = "sbwJarPath \"" + sbwJarPath + "\"";
        pw.println(line);
      }

      // Each entry becomes "defaultSpeciesSize <key> w,h", the form that parseLine reads back.
      Enumeration enumeration = defaultSpeciesSize.keys();
      while(enumeration.hasMoreElements()) {
        String key = (String) enumeration.nextElement();
        Dimension d = (Dimension) defaultSpeciesSize.get( key );
        line = "defaultSpeciesSize " + key + " " + d.width + "," + d.height;
        pw.println(line);
      }

      Enumeration enumeration1 = defaultSpeciesColor.keys();
      while(enumeration1.hasMoreElements()) {
        String key = (String) enumeration1.nextElement();
        Color c = (Color) defaultSpeciesColor.get(key);
        line = "defaultSpeciesColor " + key + " " + c.getRed() + "," + c.getGreen() + "," + c.getBlue();
        pw.println(line);
      }

      if (isGridSnaped == true) {
        line = "isGridSnaped true";
        pw.println(line);
      }

      if (gridSnapSize != null) {
        line = "gridSnapSize " + gridSnapSize.x + "," + gridSnapSize.y;
        pw.println(line);
      }

      if (isGridShowing == true) {
        line = "isGridShowing " + "true";
        pw.println(line);
      }

      pw.println( "SBOTermValue " + SBOTERMVALUE_VIEW );
      pw.println( "antialias " + antialias );
      pw.println( "showReanctionId " + showReaction  );
      pw.println( autoTagOutput + " "  + isAutoTagShowing );
      pw.println( "showCompartmentAllToolbarbuttons "+ bUserDefaultShowCompartmentAllToolbarbuttons );
      line = "ToolbarIconimageSize " + iconSize;
      pw.println(line);
      line = speciesNameFontSizeSetting + " " + speciesNameFont;
      pw.println(line);
      //editor UI settings go here.
      pw.println( beginOfEditorUISetting );
      if(inputRepeatOn ) {
        pw.println( InputRepeatModeDeclarator + " " + On );
      }

      pw.println( beginOfSpeciesSetting );
      String st_species = SpeciesColorScheme.serialize();
      pw.println( st_species );

      pw.println( beginOfCompartmentSetting );
      String st_compartment = CompartmentColorScheme.serialize();
      pw.println( st_compartment );

      pw.println( beginOfRecentFiles );
      pw.println( "max_recent_file_items " + recentFiles.getMaxItemNumber() );
      String rfiles = recentFiles.serialize();
      // An empty serialization is skipped because the reader would otherwise add the blank line as
      // a recent-file path.
      if (!rfiles.equals("")) {
        pw.println( recentFiles.serialize() );
      }

      pw.println( beginOfReactionSetting );
      pw.println( DEFAULT_CREASE_POINT_NUMBER + GLinkedLine.getDefaultCreasePointNumber() );
      // 1: square, otherwise direct
      if (GLinkedLine.getDefaultConnectPolicy() == 1) {
        pw.println( DEFAULT_CONNECT_POLICY + CONNECT_POLICY_SQUARE );
      } else {
        pw.println( DEFAULT_CONNECT_POLICY + CONNECT_POLICY_DIRECT );
      }
      String st_reaction = ReactionColorScheme.serialize();
      pw.println( st_reaction );

      // macro menu settings
      if( MainWindow.SystemMacroNumbers > 1 ) {
        pw.println( beginOfMacroUISetting  );
        String strOutputMacroNameLine = MacroNameDeclarator + " ";
        for(int i = 0; i < (MainWindow.SystemMacroNumbers - 1); i++ ) {
          strOutputMacroNameLine += ( MainWindow.SystemMacroNameSET[i] + "," );
        }
        strOutputMacroNameLine += ( MainWindow.SystemMacroNameSET[(MainWindow.SystemMacroNumbers - 1)]);

        String strOutputMacroOrderLine = MacroShowOrderDeclarator + " ";
        for(int i = 0; i <(MainWindow.SystemMacroNumbers - 1); i++ ) {
          strOutputMacroOrderLine += ( MainWindow.currMacroShowOrderSET[i] + "," );
        }
        strOutputMacroOrderLine += ( MainWindow.currMacroShowOrderSET[(MainWindow.SystemMacroNumbers - 1)] );
        pw.println( strOutputMacroNameLine  );
        pw.println( strOutputMacroOrderLine );
      }

      // main window toolbar visibility
      if(MainWindow.strToolbarVisibleMenuMsg.length > 1 ) {
        pw.println( beginOfMainWinToolbarSetting  );
        String strOutputMainWinToolbarLine = MainWinToolbarNameDeclarator + " ";
        String strOutputMainWinToolbarVisibleLine = MainWinToolbarVisibleDeclarator + " ";

        boolean[] bState = MainWindow.getToolbarVisibleStates();
        for(int i = 0; i <(MainWindow.strToolbarVisibleMenuMsg.length-1); i++ ) {
          String strName = MainWindow.strToolbarVisibleMenuMsg[i][0];
          strOutputMainWinToolbarLine += ( strName + "," );
          strOutputMainWinToolbarVisibleLine += ( bState[i] + "," );
        }
        strOutputMainWinToolbarLine += ( MainWindow.strToolbarVisibleMenuMsg[(MainWindow.strToolbarVisibleMenuMsg.length-1)][0] );
        strOutputMainWinToolbarVisibleLine += ( bState[(MainWindow.strToolbarVisibleMenuMsg.length-1)] );
        pw.println( strOutputMainWinToolbarLine  );
        pw.println( strOutputMainWinToolbarVisibleLine );
      }
      
      /**
       * preserve windows layout info.
       */
      pw.println(beginOfWindowLayoutSetting);
      // Each array is joined with commas, with the separator added before every element except the
      // first.
      String value = "";
      for (int i = 0; i < panesVisibles.length; i++) {
        if (i > 0) {
          value += ",";
        }
        value += String.valueOf(panesVisibles[i]);
      }
      pw.println(panesVisiblesString + " " + value);

      value = "";
      for (int i = 0; i < panesOrientations.length; i++) {
        if (i > 0) {
          value += ",";
        }
        value += String.valueOf(panesOrientations[i]);
        }
      pw.println(panesOrientationsString + " " + value);

      value = "";
      for (int i = 0; i < dividerLocations.length; i++) {
        if (i > 0) {
          value += ",";
        }
        value += String.valueOf(dividerLocations[i]);
        }
      pw.println(dividerLocationsString + " " + value);
      pw.println(showTreeString + " " + showTree);
      pw.println(listPositionModeString + " " + listPositionMode);
      // Written as "divideposes a,b", matching the two-number split in parseLineForWindowsLayout.
      pw.println(divideposString + " " + dividepos1 + "," + dividepos2);

      // The end marker must come last; the reader stops here.
      pw.println(endOfPreference);
      pw.close();
      fos.close();
    } catch (Exception e) {}
      return;
  }

  /**
   * The three SBO-term checks each compare the stored integer with one selection constant; at most
   * one of them is true at a time.
   */
  public static boolean isSelected_SBOTermNotCare() {
    if( SBOTERMVALUE_VIEW == SBOTERMNOTCARE_SELECTED ) {
      return true;
    }
    return false;
  }

  public static boolean isSelected_SBOTermSET() {
    if( SBOTERMVALUE_VIEW == SBOTERMSET_SELECTED ) {
      return true;
    }
    return false;
  }
  public static boolean isSelected_SBOTermREMOVE() {
    if( SBOTERMVALUE_VIEW == SBOTERMREMOVE_SELECTED ) {
      return true;
    }
    return false;
  }
}

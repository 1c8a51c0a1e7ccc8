package jp.garsaza.celldesigner;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;

public class MainWindow extends JFrame implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener
{

    // Structure
    private SBModelFrame currentSBFrame = null;	


	// 同じツールを繰り返し使う
	private boolean isInputRepeat = false;  

    // Macro
    
    // Macro 情報格納
    public static final String[] SystemMacroNameSET = {"Catalysis", "Inhibition", "Complex Association", "Complex Dissociation", "ATP/ADP", "GTP/GDP", "Add Catalysis", "Add Inhibition", "Phosphorylation", "Add/Edit Residue Modification", "State Transition", "Transcription", "Translation", "Ion Channel", "Reaction Target"};
    /**
     * createMacroToolBar indexes SystemMacroNameSET up to this count, so it must not exceed that
     * array's length.
     */
    public static final int SystemMacroNumbers;
    public static int[] currMacroShowFlagSET;		// 表示中の Macro ツールが１の配列 
    /**
     * Order values are looked up from 1 to 100 by setToolbarOfMainWinFromCurrData.
     */
    public static int[] currMacroShowOrderSET;		// 表示中の Macro ツールの番号＋１の配列（表示しないツールは０）
    
    // Compartment　Optional Tool Button(メッセージ),配列の順番とボタン順番が連動
    public static final String[][] strArrCompartmentToolbarAddtionalMsg;
	// Compartment　Optional Tool Button
    private PaletteToolBarButton[] buttonsCompartmentToolbarAddtional = new PaletteToolBarButton[strArrCompartmentToolbarAddtionalMsg.length];

    // mouse event handlers
    private GMouseInterpreter mouseInterpreter;

    private SelectResidueModificationDialog selectResidueModificationDialog;

	/**
	 * Base for actions that register themselves per concrete class.
	 */
	public abstract class MyAbstractAction extends AbstractAction
	{
	    /** 
	     * Creates new action with its name, short description and accelerator,
	     * and registers it in the action reservoir (or in the duplication list
	     * when an action of the same class is already registered).
	     *
	     * @param text description and initial name of an action.
	     * @param description short description of the action.
	     * @param accelarator key accelarator value for an action, or null.
	     */
	    public MyAbstractAction(String text, String description, KeyStroke accelarator)
	    {
	        super(text);
	        putValue("ShortDescription", description);
	        if(accelarator != null)
	            putValue("AcceleratorKey", (Object)accelarator);
			// getClass() is the concrete subclass, so the first instance of each action class goes
			// to actionReservoir. Later instances are collected in a Vector in actionDuplication.
			if(actionReservoir.get(getClass())==null){
				actionReservoir.put(getClass(), this);
			}else if(actionDuplication.get(getClass())==null){
				Vector value = new Vector();
				value.add(this);
				actionDuplication.put(getClass(), value);
			}else{
				Vector value = (Vector)actionDuplication.get(getClass());
				value.add(this);
				actionDuplication.put(getClass(), value);
			}
	    }

	}
	
	
    // palette
    private PaletteToolBar editToolToolBar;
    private PaletteToolBar reactionSymbolCreatorBar;
    private PaletteToolBar speciesToolBar;
    private PaletteToolBar reactionToolBar;
    private PaletteToolBar compartmentToolBar;
    private PaletteToolBar layerSymbolToolBar;
    private PaletteToolBar macroToolBar;
    private ButtonGroup palettebuttongroup = new ButtonGroup();
    private HashMap paletteButtonHashM = new HashMap();  // 小さい絵
    private HashMap paletteButtonHashML = new HashMap(); // 大きい絵

    private ButtonGroup paletteAddtionalbuttongroup = new ButtonGroup();//Compartment　Optional Tool Button

    private HashMap paletteAddtionalButtonHashM = new HashMap(); // small Picture of CompactButton
    private HashMap paletteAddtionalButtonHashML = new HashMap(); // big Picture of CompactButton


	
	// 編集モード（ポインター）
    private void createEditToolToolBar(){

    	Vector codenames = new Vector();
    	codenames.addElement("SELECT_MODE");
    	
        // The id only groups this tracker's images, and every toolbar uses a new tracker. A
        // repeated id elsewhere does not interfere.
        int id = 7;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            // Both maps are keyed by codename. A later toolbar using the same codename replaces
            // the stored images.
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        // The wait blocks until both image sizes for every code have loaded. An interrupted wait
        // is ignored and the buttons are built anyway.
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            // Buttons show the small image. The large one is reachable only through
            // paletteButtonHashML.
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        editToolToolBar = new PaletteToolBar(this);
        editToolToolBar.setButtons(buttons);
        editToolToolBar.addItemListener(this);
        // The palette starts in selection mode.
        editToolToolBar.setSelected("SELECT_MODE");
       
    }
    
 // Reaction Symbol Creator
    private void createReactionSymbolCreatorBar(){

    	Vector codenames = new Vector();
    	codenames.addAll(SBFactory.getReactionSymbolCreator());
    	
        int id = 26;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        reactionSymbolCreatorBar = new PaletteToolBar(this);
        reactionSymbolCreatorBar.setButtons(buttons);
        reactionSymbolCreatorBar.addItemListener(this);
        
    }

    
    // Species
    private void createSpeciesToolBar(){

    	Vector codenames = SBFactory.getSpeciesCodesOnToolbar();
        int id = 8;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        speciesToolBar = new PaletteToolBar(this);
        speciesToolBar.setButtons(buttons);
        speciesToolBar.addItemListener(this);
       
    }
    
    // Reaction (Transition)
    private void createReactionToolBar(){

    	Vector codenames = SBFactory.getReactionCodes();
        int id = 9;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        reactionToolBar = new PaletteToolBar(this);
        reactionToolBar.setButtons(buttons);
        reactionToolBar.addItemListener(this);
       
    }


    // Compartment
    private void createCompartmentToolBar(){

    	Vector codenames = SBFactory.getCompartmentCodes();
    	int iCompartmentNum = 0;
    	
    	if ( codenames != null && codenames.size() > 0 )
    	{
    		
			iCompartmentNum = codenames.size(); 

			// Compartment　Optional Tool Button(メッセージ)
	    	codenames.add(strArrCompartmentToolbarAddtionalMsg[0][0]);
	    	// The two optional codes are appended after the real compartment codes, so indexes
	    	// below iCompartmentNum are compartments and the rest are optional buttons.
	    	codenames.add(strArrCompartmentToolbarAddtionalMsg[1][0]);
    		
    	}
        int id = 10;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons2", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons2", (String)codenames.elementAt(i));
        	// Optional button images go to separate maps so they are not mixed with the palette
        	// tool images.
        	if ( i < iCompartmentNum )
        	{
	            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
	            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵   
        	}
        	else
        	{
	            paletteAddtionalButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
	            paletteAddtionalButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵   
        	}
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
	        
	        
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        // Only real compartments get buttons in palettebuttongroup. The optional buttons are built
        // separately below.
        PaletteToolBarButton[] buttons = new PaletteToolBarButton[iCompartmentNum];            
        for(int i = 0; i < iCompartmentNum; i++)
        {


        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        	
        }
        
        
        // Compartment　Optional Tool Button(メッセージ)
        
		// 設定情報を取り込む
		// false:隠した部分を表示しない true:隠した部分を表示する
		boolean bShowAll = Preference.bUserDefaultShowCompartmentAllToolbarbuttons;
		
		{
			int m = 0; //buttonsCompartmentToolbarAddtionalの　添字
			// Rows of strArrCompartmentToolbarAddtionalMsg hold the codename in [0] and the
			// tooltip in [1]. Their images sit after the compartment images, starting at index
			// iCompartmentNum.
			buttonsCompartmentToolbarAddtional[m] = new PaletteToolBarButton(new ImageIcon(images[iCompartmentNum+m]));
			buttonsCompartmentToolbarAddtional[m].setCodename(strArrCompartmentToolbarAddtionalMsg[m][0]);
			// Compartment　Optional Tool Button(メッセージ)			
			buttonsCompartmentToolbarAddtional[m].setToolTipText(strArrCompartmentToolbarAddtionalMsg[m][1]);
			// Exactly one of the two optional buttons is visible at a time. Button 0 shows in the
			// compact view and button 1 in the full view, so together they act as a toggle.
			buttonsCompartmentToolbarAddtional[m].setVisible(!bShowAll);

			m++;
			buttonsCompartmentToolbarAddtional[m] = new PaletteToolBarButton(new ImageIcon(images[iCompartmentNum+m]));
			buttonsCompartmentToolbarAddtional[m].setCodename(strArrCompartmentToolbarAddtionalMsg[m][0]);
			// Compartment　Optional Tool Button(メッセージ)			
			buttonsCompartmentToolbarAddtional[m].setToolTipText(strArrCompartmentToolbarAddtionalMsg[m][1]);
			buttonsCompartmentToolbarAddtional[m].setVisible(bShowAll);
			
		}
		
        
        
        // Optional Tool Buttonを含む全ボタン
        PaletteToolBarButton[] allButtons = new PaletteToolBarButton[codenames.size()];            
        int i = 0;
        
        for(i = 0; i < iCompartmentNum; i++)
        {  
        	allButtons[i] = buttons[i];
        	
        	// compartmentまで処理 
        	// OVAL, SQUARE は常に表示、その他は設定に従う
        	boolean bVisible = false;
        	// OVAL and SQUARE stay visible in the compact view. Other compartment tools follow the
        	// preference.
        	if (codenames.elementAt(i).equals("OVAL"))  // 常に表示
        		bVisible = true;
           	else if ( codenames.elementAt(i).equals("SQUARE") ) // 常に表示
           		bVisible = true;
           	else
           		bVisible = bShowAll;
        	
        	allButtons[i].setVisible(bVisible);
        	
        }
  
        for ( int j = 0; j < strArrCompartmentToolbarAddtionalMsg.length; j++)
        {
        	allButtons[i] = 	buttonsCompartmentToolbarAddtional[j];		
        	// The optional buttons get their own ButtonGroup. Clicking them then does not deselect
        	// the current drawing tool held in palettebuttongroup.
        	paletteAddtionalbuttongroup.add(buttonsCompartmentToolbarAddtional[j]);
        	i++;
        }
        
        

        compartmentToolBar = new PaletteToolBar(this);
        compartmentToolBar.setButtons(allButtons);
        compartmentToolBar.addItemListener(this);
       
    }

    // Macro
    private void createMacroToolBar()
    {

    	// Macro データ準備
    	String[] MacroToolBarEntry = new String[SystemMacroNumbers];
    	for ( int i = 0; i < SystemMacroNumbers; i++)
    	{
    		// Codenames are zero-padded to two digits so they match the macro icon file names: i=0
    		// gives "Macro01", i=8 gives "Macro09", i=9 gives "Macro10".
    		if ( i < 9)
    			MacroToolBarEntry[i] = new StringBuilder("Macro0").append(i+1).toString();
    		else
    			MacroToolBarEntry[i] = new StringBuilder("Macro").append(i+1).toString();
    		
    	}
    	
    	Vector codenames = new Vector();
    	for ( int i = 0; i < MacroToolBarEntry.length; i++ )
    		codenames.addElement(MacroToolBarEntry[i]);

    	
        int id = 25;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("macro_icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/macro_icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵           
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            // Tooltips are built from SystemMacroNameSET by the same index as the codename, so the
            // two arrays must stay in the same order.
            buttons[i].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
            palettebuttongroup.add(buttons[i]);
        }
        macroToolBar = new PaletteToolBar(this);
        macroToolBar.setButtons(buttons);
        macroToolBar.addItemListener(this);
       
    	
    }

    // 現在の Macro 表示設定に沿ってツールバーを設定する.
    public void setToolbarOfMainWinFromCurrData()
    {
    	int iCount = 0;
    	for ( int i = 0; i < SystemMacroNumbers; i++ )
    		iCount +=currMacroShowFlagSET[i];

    	setToolbarOfMainWinFromCurrData(iCount);
        
    }
    /**
     * Relabels the existing macro buttons in place rather than rebuilding the toolbar. Shown
     * macros fill slots 0.. in ascending order value, and hidden ones follow in index order.
     * Example: orders {0,2,1} put Macro03 in slot 0, Macro02 in slot 1 and Macro01 hidden in slot
     * 2. The iCount argument is not read here.
     */
    private void setToolbarOfMainWinFromCurrData(int iCount)
    {

    	// 選択を解除
      	editToolToolBar.setSelected("SELECT_MODE");
        mouseInterpreter.setType("");
        mouseInterpreter.setMode(1);

        
        // macroToolBar.toggleButtonsにアクセスして中身を書き換える
        PaletteToolBarButton[] buttons = macroToolBar.toggleButtons;

        int iShowCount = 0;    
        int iNotShowCount = 0;
        String strCodename = "";
    	
    	for ( int i = 0; i < SystemMacroNumbers; i++)
	    	if ( currMacroShowOrderSET[i] != 0 )
	    		iShowCount++;
	    	else
	    		iNotShowCount++;
    	

    	int s = 0;   
    	int iIndex = 0;
    	// 表示順は100以内に限定とする
    	while( s < iShowCount && iIndex <= 99 )
    	{
    		
    		// 順番に従って表示順に前から並べる
    		iIndex++;
    		
        	for ( int i = 0; i < SystemMacroNumbers; i++)
    	    	if ( currMacroShowOrderSET[i] == iIndex )
    	    	{
    	    		
    	    		// Index 9 maps to the codename "Macro10", which is the tenth
    	    		// SystemMacroNameSET entry, "Add/Edit Residue Modification", the same code
    	    		// itemStateChanged checks for its dialog.
    	    		if ( i < 9)
    	    			strCodename = new StringBuilder("Macro0").append(i+1).toString();
    	    		else
    	    			strCodename = new StringBuilder("Macro").append(i+1).toString();
    	    		
    	    		buttons[s].setCodename(strCodename);
    	    		buttons[s].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
    	    		buttons[s].setSelected(false); //念のため選択を解除する
    	            buttons[s].setVisible(true);//  表示にする
		        	s++;
    	    		break;
    	    	}
        
    	}

    	// 非表示は、後ろに続く
    	s = iShowCount;
        for( int i = 0; i < SystemMacroNumbers; i++)
		{
			if ( currMacroShowOrderSET[i] == 0 )
	    	{
	    		if ( i < 9)
	    			strCodename = new StringBuilder("Macro0").append(i+1).toString();
	    		else
	    			strCodename = new StringBuilder("Macro").append(i+1).toString();

	    		buttons[s].setCodename(strCodename);
	    		
	    		buttons[s].setToolTipText(new StringBuilder("MACRO#TOOLTIP#PREFIX:").append(SystemMacroNameSET[i]).toString());
	    		buttons[s].setSelected(false); //念のため選択を解除する
	            buttons[s].setVisible(false); // 非表示にする
	            
	            s++;
		      
	    	}
		}
        
    }
    
    
    
    // Layer Symbol
    private void createLayerItemToolBar(){

    	Vector codenames = SBFactory.getLayerSymbolCodes();
        int id = 10;
        MediaTracker tracker = new MediaTracker(this);
        Image[] images = new Image[codenames.size()];
        Image[] imagesL = new Image[codenames.size()];//large image
        for(int i = 0; i < images.length; i++){ 
        	images[i] = createImage("icons", (String)codenames.elementAt(i));
        	imagesL[i] = createImage("icons_24/icons", (String)codenames.elementAt(i));
        	 
            paletteButtonHashM.put((String)codenames.elementAt(i), images[i]); // 小さい絵
            paletteButtonHashML.put((String)codenames.elementAt(i), imagesL[i]); // 大きい絵  
            tracker.addImage(images[i], id);
            tracker.addImage(imagesL[i], id);//large image
            
        }
        try{ tracker.waitForID(id); } catch(Exception e){}

        PaletteToolBarButton[] buttons = new PaletteToolBarButton[codenames.size()];            
        for(int i = 0; i < codenames.size(); i++)
        {

        	String codename = (String)codenames.elementAt(i);
            buttons[i] = new PaletteToolBarButton(new ImageIcon(images[i]));
            buttons[i].setCodename(codename);
            buttons[i].setToolTipText(codename);
            palettebuttongroup.add(buttons[i]);
        }
        layerSymbolToolBar = new PaletteToolBar(this);
        layerSymbolToolBar.setButtons(buttons);
        layerSymbolToolBar.addItemListener(this);
       
    }
    
    // Layerシンボルのトグルボタンの有効／無効を設定する
    public void setLayerSymbolToolBarEnable(boolean enable)
    {
    	layerSymbolToolBar.setEnabledAllButtons(enable);
    }

        public void itemStateChanged(ItemEvent e){

        e.getItemSelectable();
        String code = ((PaletteToolBarButton)e.getItem()).getCodename();
        if(code.equals("SELECT_MODE"))
        {
        	mouseInterpreter.setType("");
        	// Mode 1 is selection and mode 2 is drawing. Repeated input adds 100, giving 101 or
        	// 102.
        	mouseInterpreter.setMode(1 + (isInputRepeat?100:0));
        }
    	else
    	{
    	if ( code.equals("Macro10") )
    	{
    		// ResidueModificationの選択ダイアログを表示する
    		selectResidueModificationDialog.setVisible(true);
    		// On cancel the palette goes back to SELECT_MODE and the macro type is never set on
    		// the interpreter.
    		if ( !selectResidueModificationDialog.isOK() )
    		{
    		    	editToolToolBar.setSelected("SELECT_MODE");
    		        mouseInterpreter.setType("");
    		        mouseInterpreter.setMode(1 + (isInputRepeat?100:0));
    		    	return;
    		}		
    	}


 		boolean bIsCompartmentAllCompactbutton = false;
		boolean bShowCompartmentAllToolbuttons = false;
		// Optional button codes are matched without regard to case.
		if ( code.toLowerCase().equals(strArrCompartmentToolbarAddtionalMsg[0][0].toLowerCase()) )
		{
			bIsCompartmentAllCompactbutton = true; 
			bShowCompartmentAllToolbuttons = true;		

		}
		else if ( code.toLowerCase().equals(strArrCompartmentToolbarAddtionalMsg[1][0].toLowerCase()) )
		{
			bIsCompartmentAllCompactbutton = true; 
			bShowCompartmentAllToolbuttons = false;		
		}
		if ( bIsCompartmentAllCompactbutton )
		{
			
			// Both optional buttons are deselected so they act as one-shot commands that can be
			// clicked again.
			buttonsCompartmentToolbarAddtional[0].setSelected(false); //念のため選択を解除する
			buttonsCompartmentToolbarAddtional[1].setSelected(false); //念のため選択を解除する

			// This relies on the optional buttons being the last entries of toggleButtons, as
			// createCompartmentToolBar places them.
			int iMax = compartmentToolBar.toggleButtons.length-buttonsCompartmentToolbarAddtional.length;
			for ( int i = 0; i < iMax; i++ )
			{
				if ( !compartmentToolBar.toggleButtons[i].getCodename().equals("OVAL") && !compartmentToolBar.toggleButtons[i].getCodename().equals("SQUARE") ) 
				{
					compartmentToolBar.toggleButtons[i].setVisible(bShowCompartmentAllToolbuttons);
					// A selected tool that has just been hidden would stay active with no visible
					// button, so the mode falls back to SELECT_MODE.
					if ( compartmentToolBar.toggleButtons[i].isSelected())
					{

						// 選択を解除
						editToolToolBar.setSelected("SELECT_MODE");
						mouseInterpreter.setType("");
						mouseInterpreter.setMode(1 + (isInputRepeat?100:0)); 
            	
					}
				}
			}    		
			
		
			// コンパクト ボタンの表示／非表示　制御 
			buttonsCompartmentToolbarAddtional[0].setVisible(!bShowCompartmentAllToolbuttons);
			buttonsCompartmentToolbarAddtional[1].setVisible(bShowCompartmentAllToolbuttons);
				
		
			// Returning here means an optional button's codename never becomes a mouse drawing
			// type.
			Preference.bUserDefaultShowCompartmentAllToolbarbuttons = bShowCompartmentAllToolbuttons; 
			return;
		}

	  	mouseInterpreter.setType(code);
	        // Any other code becomes the drawing type for the mouse interpreter.
	        mouseInterpreter.setMode(2 + (isInputRepeat?100:0));
	 
    	}
    }

	// レイアウト　Layout

	public class IncrementalHierarchicLayoutAction extends MyAbstractAction {

	    /**
	     * Runs the incremental hierarchic layout on the current model frame
	     */

	    public IncrementalHierarchicLayoutAction(String text, String description, KeyStroke keyStroke) {
	        super(text, description, keyStroke);
	    }

		public void actionPerformed(ActionEvent e) {
	        // Without a current model frame the action does nothing.
	        if(currentSBFrame != null)
	        	currentSBFrame.doIncrementalHierarchicLayout();

	    }
	}
	
	public class HierarchicLayoutAction extends MyAbstractAction {

	    /**
	     * Runs the hierarchic layout on the current model frame
	     */

	    public HierarchicLayoutAction(String text, String description, KeyStroke keyStroke) {
	        super(text, description, keyStroke);
	    }

		public void actionPerformed(ActionEvent e) {
	        if(currentSBFrame != null)
	        	currentSBFrame.doHierarchicLayout();

	    }
	}
	
}

package jp.garsaza.celldesigner;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerNameInputDialog;
import jp.garsaza.celldesigner.layer.swing.LayerTreePanel;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import org.sbml.libsbml.SBase;

public class MainWindow extends JFrame
    implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, 
    SBModelListener, ItemListener{
	
	 private SBModelFrame currentSBFrame = null;
	 
	 private static MiriamMainDialog miriamMainDialog;
	
	/** LayerTreePanel.
	  ************************************************************/
	private LayerTreePanel layerTreePanel = null;
	
    /** 
     *  Action generator.
     *  Registers each action by its class; further instances of the same class
     *  are collected as duplicates.
     ************************************************************/
    public abstract class MyAbstractAction extends AbstractAction{
        public MyAbstractAction(String text, String description, KeyStroke accelarator){
            super(text);
            putValue(SHORT_DESCRIPTION, description);
            if(accelarator != null){
                putValue(ACCELERATOR_KEY, accelarator);
            }
            // getClass() returns the concrete subclass, so each action class gets one slot in
            // actionReservoir. The first instance built takes that slot, and every later instance
            // of the same class is appended to that class's vector in actionDuplication.
            if(actionReservoir.get(getClass()) == null){
                actionReservoir.put(getClass(), this);
            } else if(actionDuplication.get(getClass()) == null){
                Vector value = new Vector();
                value.add(this);
                actionDuplication.put(getClass(), value);
            } else{
                // The vector is changed in place, so putting it back stores the same object again.
                Vector value = (Vector)actionDuplication.get(getClass());
                value.add(this);
                actionDuplication.put(getClass(), value);
            }
        }
    }

    // ComponentsMenu
    private FindSpeciesAction findSpeciesAction;
    public class FindSpeciesAction extends MyAbstractAction{
        FindSpeciesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        /**
         * Like the other frame actions, this does nothing when no model frame is current.
         */
        public void actionPerformed(ActionEvent event){
          
          if(currentSBFrame!=null)
            currentSBFrame.showFindDialog();
        }
    }
    
    private ChangeIdentityAction changeIdentityAction;
    public class ChangeIdentityAction extends MyAbstractAction{
        ChangeIdentityAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showIdentityDialog();
        }
    }
    
    private ResourceOfDescriptionOfReactionAction resourceOfDescriptionOfReaction;
	public class ResourceOfDescriptionOfReactionAction extends MyAbstractAction{
        ResourceOfDescriptionOfReactionAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showResourceOfDescriptionOfReactionDialog();
        }
    }

    private InfoBoxEditAction infoBoxEditAction;
    public class InfoBoxEditAction extends MyAbstractAction{
        InfoBoxEditAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showUnitInfoDialog();
        }
    }

    // LookAndFeelMenu
    private ChangeSpeciesNameFontSize changeSpeciesNameFontSize;
    public class ChangeSpeciesNameFontSize extends MyAbstractAction{
        ChangeSpeciesNameFontSize(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        /**
         * Opens the same dialog as ChangeColorAndShapeAction, but with the flag set to true.
         */
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showChangeShapeDialog(true);
        }
    }
    
    // ModelMenu
    
    /**
     * Add auto tag.
     *
     */
    private ShowAutoTagAction showAutoTagAction;
    public class ShowAutoTagAction extends MyAbstractAction{
    	ShowAutoTagAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
    	public void actionPerformed (ActionEvent e){
    		setShowTagAction();
      }
    }
    
    private OpenSBMLEditDialogAction openSBMLEditDialogAction;
    
    private OpenKineticLawEditDialogAction openKineticLawEditDialogAction;
    
    private SetActiveAction setActiveAction;
     
    private OpenProteinEtcEditDialogAction openProteinEtcEditAction;
     
    private ChangeComplexViewAction changeComplexViewAction;
    private ChangeComplexViewAction changeComplexViewfromtoolbarAction;

    private ChangeCompartmentTypeAction changeCompartmentTypeAction;
    public class ChangeCompartmentTypeAction extends MyAbstractAction{
        ChangeCompartmentTypeAction(String text, String description,
                                KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed (ActionEvent event){
    	    if(currentSBFrame==null)
    	        return;
            // The type is changed first. The selection is then re-read so the enabled state and
            // the label match the new shape.
            currentSBFrame.getSBModel().changeSelectedCompartmentAliasType();
    		CompartmentAlias calias = currentSBFrame.getSBModel().getSelectedClosedCompartmentAlias();
    		// With no closed compartment alias selected, the action is disabled and the menu label
    		// keeps its previous text.
    		boolean typechangable = (calias!=null);
    		changeCompartmentTypeAction.setEnabled(typechangable);
    		if(typechangable){
    			// The label offers the opposite of the current shape: an OVAL compartment shows
    			// "Change to SQUARE", and any other code shows "Change to OVAL".
    			if(calias.getSymbol().getCode().equals("OVAL")){
    				changeCompartmentTypeMenuItem.setText("Change to SQUARE");
    			}else{
    				changeCompartmentTypeMenuItem.setText("Change to OVAL");
    			}
    		}
        }
    }
    // reform *** reaction for reconnecting shapes of reaction.
    private ReformReactionAction reformReactionAction;
    public class ReformReactionAction extends MyAbstractAction{
        public ReformReactionAction(String text, String description, 
            KeyStroke accelarator){ 
            super(text, description, accelarator);
        }

        public void actionPerformed(ActionEvent e){
            if(currentSBFrame!=null){
              Object obj = currentSBFrame.getSelectedObject();
              if((obj!=null)&&(obj instanceof ReactionLink)){
                  ReactionLink rl = (ReactionLink)obj;
                  // Only links under the square policy are reformed. Any other selection is
                  // ignored.
                  if(rl.isSquarePolicy()){
                    GStructure gst = currentSBFrame.getSBModel().getGStructure();
                    rl.reformSquareLines(gst);
                  }
              }
            }          
        }   
    }
    private ChangeReactionConnectionPolicyAction changeReactionConnectionPolicyAction;
    public class ChangeReactionConnectionPolicyAction extends MyAbstractAction{
        public ChangeReactionConnectionPolicyAction(String text, String description, 
            KeyStroke accelarator){ 
            super(text, description, accelarator);
        }

        public void actionPerformed(ActionEvent e){
            if(currentSBFrame!=null){
              Object obj = currentSBFrame.getSelectedObject();
              if((obj!=null)&&(obj instanceof ReactionLink)){
                  ReactionLink rl = (ReactionLink)obj;
                  GStructure gst = currentSBFrame.getSBModel().getGStructure();
                  // The policy is toggled only when the link allows it for the current structure.
                  // Otherwise the action does nothing.
                  if(rl.canTogglePolicy(gst)){
                    rl.toggleConnectPolicy(gst);              
                  }
              }
            }          
        }   
    }
    
    // ModelInfomationMenu
    private ModelInformationAction modelInformationAction;
    public class ModelInformationAction extends MyAbstractAction{
        ModelInformationAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
            if(currentSBFrame!=null)
            currentSBFrame.showModelDialog();
            
        }
    }
    
    private ModelDescriptionAction modelDescriptionAction;
    public class ModelDescriptionAction extends MyAbstractAction{
        ModelDescriptionAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showModelDescriptionFrm();
        }
    }

    private ModelMiriamInfoAction modelMiriamInfoAction;
    
    public class ModelMiriamInfoAction extends MyAbstractAction{
        ModelMiriamInfoAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
            
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){

        	  // Opens the dialog only when both the SBModel and its SBML model exist.
        	  if( currentSBFrame.getSBModel() != null && currentSBFrame.getSBModel().getModel() != null){
        		  showMiriamInfoFrm(currentSBFrame.getSBModel().getModel());
        	  }
          }
        }
    }
    
    /**
     * Shows the MIRIAM dialog for the given SBML object.
     */
    public void showMiriamInfoFrm(SBase sbase ){
    	
    	// A null object shows nothing.
    	if( sbase == null ) return;

    	
    	// The dialog is static and reused. It is reset before being filled so values from the
    	// previously shown object do not carry over. It must already exist when this is called.
    	miriamMainDialog.resetDialog();
        
        miriamMainDialog.getMiriamMainPanel().setDialogFromObject(sbase);
      
		miriamMainDialog.setVisible(true);

    	
    }
    
    // MiriamInfomationMenu

    private ModelMiriamInfoEnhanceEditorAction modelMiriamInfoEnhanceEditorAction;
    public class ModelMiriamInfoEnhanceEditorAction extends MyAbstractAction{
        ModelMiriamInfoEnhanceEditorAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
            
        }
        public void actionPerformed(ActionEvent event){
            if(currentSBFrame==null)
                return;
            // Unlike ModelMiriamInfoAction, this passes the model without checking the SBModel or
            // its model for null.
            showListingEnhanceEditorDialog(currentSBFrame.getSBModel().getModel());
        }
    }
    
    private ModelNotesAction modelNotesAction;
    public class ModelNotesAction extends MyAbstractAction{
        ModelNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            // While a model notes dialog is being edited, a second one is not opened. The same
            // rule holds for the general and protein notes actions.
            if(!currentSBFrame.isEditingModelNotesDialog())
              currentSBFrame.showModelNotesDialog();
          }
        }
    }
    private GeneralNotesAction generalNotesAction;
    public class GeneralNotesAction extends MyAbstractAction{
        GeneralNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            if(!currentSBFrame.isEditingNotesDialog())
                currentSBFrame.showNotesDialog();
          }
        }
    }
    private ProteinNotesAction proteinNotesAction;
	public class ProteinNotesAction extends MyAbstractAction{
        ProteinNotesAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null){
            if(!currentSBFrame.isEditingProteinNotesDialog())
            currentSBFrame.showProteinNotesDialog();
          }
        }
    }
    private ChangeColorAndShapeAction changeColorAndShapeAction;
    public class ChangeColorAndShapeAction extends MyAbstractAction{
        ChangeColorAndShapeAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
          if(currentSBFrame!=null)
            currentSBFrame.showChangeShapeDialog(false);
        }
    }

    private ChangeLayerCompartmetnInnerColorAction changeLayerCompartmetnInnerColorAction;
    public class ChangeLayerCompartmetnInnerColorAction extends MyAbstractAction{
        ChangeLayerCompartmetnInnerColorAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
		if(currentSBFrame!=null)
	    		currentSBFrame.showChangeShapeDialogForLayerCompartmentInner();
        }
    }
    
    // Add text.
    private AddTextAction addTextAction;
    public class AddTextAction extends MyAbstractAction{
        AddTextAction(String text, String description, KeyStroke accelarator){ 
            super(text, description, accelarator);
        }
        public void actionPerformed(ActionEvent event){
            // Adding text needs a selected object. With no selection, nothing happens.
            if(currentSBFrame!=null){
                Object obj = currentSBFrame.getSelectedObject();
                if(obj==null) return;
	    	    // The model used to place text comes from getLastInstance().getCurrentModel(), not
	    	    // from currentSBFrame. The selected object, however, is read from currentSBFrame.
	    	    if(getLastInstance().getCurrentModel()!=null){
                    SBModel sbmodel = getLastInstance().getCurrentModel().getSBModel();
                    GStructure g = sbmodel.getGStructure();
                    if(g!=null){
                      // Text is not attached to a species alias that is the source of a direct
                      // single line, nor to a reaction link drawn as a DirectSingleLine.
                      if(obj instanceof ElementSpeciesAlias){
                          if(g.isSourceOfDirectSingleLine((ElementSpeciesAlias)obj)) return;
                      }
                      else if((obj instanceof ReactionLink)&&
                              (((ReactionLink)obj).getGLinkedShape() instanceof DirectSingleLine)){
                          return;
                      }
                    }
                    // Without a user layer (none, or only the tag layer), create one first.
                    boolean haveOnlyTagLayer = false;
                    // A single layer named "LayerForTag" counts as having no user layer, so the
                    // user is asked to create one before the text can be placed.
                    if(g!=null){
                        if((g.getLayers()!=null)&&(g.getLayers().size()==1)){
                            LayerManager ele = (LayerManager)g.getLayers().get(0);
                            if(ele.getName().equals("LayerForTag")) haveOnlyTagLayer = true; 
                        }
                    }
                    if(((g.getLayers()==null)||(g.getLayers().size()==0)
                                      ||haveOnlyTagLayer)
                          &&(!createNewLayer(sbmodel))){
                        return;
                    }
                    //
                    currentSBFrame.
                            addLayerTextSymbol( obj, getSelectedLayer() );
                }
            }

        }
    }
    
    /**
     * Requires g.getLayers() to be non-null, since its size is read while searching for an id.
     * Returns true only when a layer was added.
     */
    private boolean createNewLayer(SBModel sbmodel)
    {
        GStructure g = sbmodel.getGStructure();
        Vector vlstLayers = g.getLayers();
                    
                    // Find the smallest unused layer id.
                    boolean bFound = false;
                    int iLayerid = 1;
                    
                    // Finds the smallest id from 1 to 9999 not used by any layer. For example, ids
                    // {1, 2, 4} give 3. The scan is quadratic in the number of layers. If all 9999
                    // ids are taken, no layer is made and false is returned.
                    for(int i = 1;i < 10000; ++i)
                    {
                        boolean bHave = false;
                        for(int j = 0;j < vlstLayers.size(); ++j)
                        {
                            LayerManager m = (LayerManager)vlstLayers.get(j);
                            if(i == m.getId())
                            {
                                bHave = true;
                                break;
                            }                         
                        }
                        if(bHave == false)
                        {
                            bFound = true;
                            iLayerid = i;
                            break;
                        }
                    }
                    
                    if(bFound == false)
                    {
                        return false;
                    }
                    
                    // Default name, zero-padded to four digits.
                    String strLayername = "";
                    // Pads the id to four digits: 7 gives "Layer0007", 42 gives "Layer0042", 123
                    // gives "Layer0123" and 1234 gives "Layer1234".
                    if(iLayerid <= 9)
                    {
                        strLayername = "Layer000" + iLayerid;                        
                    }
                    else if(iLayerid <= 99)
                    {
                        strLayername = "Layer00" + iLayerid;                        
                    }
                    else if(iLayerid <= 999)
                    {
                        strLayername = "Layer0" + iLayerid;                        
                    }
                    else if(iLayerid <= 9999)
                    {
                        strLayername = "Layer" + iLayerid;                        
                    }
                    else
                    {
                        return false;
                    }
                    
                    // The dialog receives the current layer list along with the proposed default
                    // name. It is shown with setVisible, and its result is read right after.
                    LayerNameInputDialog d =
                        new LayerNameInputDialog( g.getLayers(), strLayername);
                    d.setVisible( true );
                    
                    
	    		// Cancelling creates nothing, and the caller then aborts adding the text.
	    		if( d.isCanceled() )
	    			return false;
	    		
	    		LayerManager newlayer = new LayerManager(d.getText(), iLayerid); 
	    		
	    		// The node goes at index 0 of the tree panel, and the layer is appended to the end
	    		// of the model's list.
	    		layerTreePanel.addNode(newlayer, 0);

	    		//
	    		Vector listOfLayers = g.getLayers(); 
	    		listOfLayers.addElement(newlayer);

	    		// The creation is recorded on the model's recorder only after the layer is in both
	    		// the tree and the list.
	    		SBEvent event = 
	    				new SBEvent(32, newlayer, null);
	    		sbmodel.getRecorder().record(event);
        
        return true;
    }

    private void createComponentMenuAction()
    {
        findSpeciesAction = new FindSpeciesAction("Find Species...", "Find Species...",
                KeyStroke.getKeyStroke(70, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        changeIdentityAction = new ChangeIdentityAction("Change Identity...", "Change Identity", null);
        infoBoxEditAction = new InfoBoxEditAction("Edit Information ...", "Edit Information", null);
        changeSpeciesNameFontSize = new ChangeSpeciesNameFontSize("Change Font ...", "Change Font", null);
        openSBMLEditDialogAction = new OpenSBMLEditDialogAction("Edit SBML...", "Edit SBML contents.", null);
        openKineticLawEditDialogAction = new OpenKineticLawEditDialogAction("Edit KineticLaw...", "Edit KineticLaw.",
                null);
        openProteinEtcEditAction = new OpenProteinEtcEditDialogAction("Edit Protein, Gene, RNA, asRNA ...",
                "Edit details of biomolecues.", null);
        setActiveAction = new SetActiveAction("Set Active", "Set Active/Inactive", KeyStroke.getKeyStroke(65, 0));
        // This must be created before the toolbar instance below. Being first, it takes the
        // ChangeComplexViewAction slot in actionReservoir, and the toolbar instance is filed as a
        // duplicate. Its empty name leaves the text to each menu item that uses it.
        changeComplexViewAction = new ChangeComplexViewAction("", "", null);
        changeComplexViewfromtoolbarAction = new ChangeComplexViewAction("Change Complex View", "Change Complex View",
                KeyStroke.getKeyStroke(67, 0));
        changeCompartmentTypeAction = new ChangeCompartmentTypeAction("Change to Oval/Square", "Change to Oval/Square",
                null);
        reformReactionAction = new ReformReactionAction("Adjust Connection", "Adjust this connection.", null);
        changeReactionConnectionPolicyAction = new ChangeReactionConnectionPolicyAction("To Drawing Type",
                "Change drawing type", null);
        modelInformationAction = new ModelInformationAction("Model Information...", "Model Information", null);
        modelDescriptionAction = new ModelDescriptionAction("Model Description...", "Model Description", null);
        modelMiriamInfoAction = new ModelMiriamInfoAction("Model MIRIAM Info...", "Model MIRIAM Info", null);
        modelMiriamInfoEnhanceEditorAction = new ModelMiriamInfoEnhanceEditorAction("Model MIRIAM Info...",
                "Model MIRIAM Info", null);
        modelNotesAction = new ModelNotesAction("Model Notes...", "Model Notes", null);
        generalNotesAction = new GeneralNotesAction("Components Notes...", "Components Notes", null);
        proteinNotesAction = new ProteinNotesAction("Protein, Gene, RNA, asRNA Notes...", "Protein etc. Notes", null);
        changeColorAndShapeAction = new ChangeColorAndShapeAction("Change Color & Shape...", "Change Color & Shape",
                null);
        changeLayerCompartmetnInnerColorAction = new ChangeLayerCompartmetnInnerColorAction("Change Inner Color & Shape...",
                "Change Inner Color & Shape", null);
        addTextAction = new AddTextAction("Add Text", "Add Text", null);
        resourceOfDescriptionOfReaction = new ResourceOfDescriptionOfReactionAction("Edit Description Of Reaction...",
                "Edit Description Of Reaction", null);
    }

    private JMenuItem setActiveMenuItem = null;
    private JMenuItem changeCompartmentTypeMenuItem = null;
    private JMenuItem componentsNotesMenuItem = null;
    private JMenu changeComplexViewMenu = new JMenu("Change Complex View");
    private JCheckBoxMenuItem normalComplexMenuItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem compactComplexMenuItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem noborderComplexMenuItem = new JCheckBoxMenuItem();

    /**
     * Each call returns a new array holding the same three menu item objects, so changes made
     * through the array reach the main menu.
     */
    public JCheckBoxMenuItem[] getChangeComplexMenuItems()
    {
        return new JCheckBoxMenuItem[]{normalComplexMenuItem, compactComplexMenuItem, noborderComplexMenuItem};
    }

    private JMenu copyChangeComplexViewMenu = null;
    private JCheckBoxMenuItem copyNormalComplexMenuItem = null;
    private JCheckBoxMenuItem copyCompactComplexMenuItem = null;
    private JCheckBoxMenuItem copyNoborderComplexMenuItem = null;
    private ZoomInAction zoomInAction;
    private ZoomOutAction zoomOutAction;
    private ZoomFitAction zoomFitAction;
    private ZoomResetAction zoomResetAction;
    private ZoomSelectAction[] zoomSelectActions;
    private MoveToFrontAction moveToFrontAction;
    private MoveToBackAction moveToBackAction;
    private ShowBirdsEyeViewAction showBirdsEyeAction;
    private OpenInSBGNViewerAction openInSBGNViewerAction;
    private ResizeDrawAreaAction resizeDrawAreaAction;
    private ResizeListAreaAction resizeListAreaAction;
    private ShowTreeAction showTreeAction;
    private ShowListAction showListAction;
    private AntialiasAction antialiasAction;
    private ShowReactionNameAction showReactionNameAction;

    /**
     * Lazily builds a copy of the "Change Complex View" menu that mirrors
     * the selection state of the main menu items.
     */
    public JMenu getChangeComplexViewMenu()
    {
        // The menu is built once. Later calls return it unchanged, so the selection copied from
        // the main items reflects only their state at that first call.
        if(copyChangeComplexViewMenu != null)
        {
            return copyChangeComplexViewMenu;
        }
        copyChangeComplexViewMenu = new JMenu("Change Complex View");
        copyNormalComplexMenuItem = new JCheckBoxMenuItem();
        copyCompactComplexMenuItem = new JCheckBoxMenuItem();
        copyNoborderComplexMenuItem = new JCheckBoxMenuItem();
        // All three copies share one action. The texts are set after setAction because setAction
        // copies the action's empty name onto the button, which would overwrite any text set
        // earlier.
        copyNormalComplexMenuItem.setAction(changeComplexViewAction);
        copyCompactComplexMenuItem.setAction(changeComplexViewAction);
        copyNoborderComplexMenuItem.setAction(changeComplexViewAction);
        copyNormalComplexMenuItem.setSelected(normalComplexMenuItem.isSelected());
        copyCompactComplexMenuItem.setSelected(compactComplexMenuItem.isSelected());
        copyNoborderComplexMenuItem.setSelected(noborderComplexMenuItem.isSelected());
        copyNormalComplexMenuItem.setText("normal");
        copyCompactComplexMenuItem.setText("compact");
        copyNoborderComplexMenuItem.setText("no border");
        copyChangeComplexViewMenu.add(copyNormalComplexMenuItem);
        copyChangeComplexViewMenu.add(copyCompactComplexMenuItem);
        copyChangeComplexViewMenu.add(copyNoborderComplexMenuItem);
        // Enabled only when the current frame has UI type 1 and reports that the complex view can
        // change. With no frame, the menu stays disabled.
        if(currentSBFrame != null && currentSBFrame.getUIType() == 1)
        {
            copyChangeComplexViewMenu.setEnabled(currentSBFrame.isComplexViewChangiable());
        }
        else
        {
            copyChangeComplexViewMenu.setEnabled(false);
        }
        return copyChangeComplexViewMenu;
    }
 
}

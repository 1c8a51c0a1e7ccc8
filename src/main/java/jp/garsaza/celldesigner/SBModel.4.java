package jp.garsaza.celldesigner;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramed;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.swing.LayerTextInputDialog;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTextSymbol;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;
import jp.garsaza.celldesigner.plugin.util.PluginCompartmentSymbolType;
import jp.garsaza.celldesigner.plugin.util.PluginReactionSymbolType;
import jp.garsaza.celldesigner.plugin.util.PluginSpeciesSymbolType;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.util.SBMLPanelLists;

/**
 * Listens for elements created on the drawing structure, names them and adds them to the
 * GStructure. It also routes SBase objects added by plugins to the handler for their type.
 */
public class SBModel implements GStructureListener
{

	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;		// to access all SBML data table views
	private GStructure gStructure;
	private SBModelNamespace namespace;			// a namespace of this Model
	private CreateCompartmentDialog createCompartmentDialog = null;

	/*
	 * The last reaction created from a plugin reaction.
	 */
	private PluginReaction backPluginReaction = null;	

	/**
	 * Handles an element drawn by the user. The element is added only after naming succeeds, so
	 * any early return leaves it out of the structure.
	 */
	public void elementCreated(GElement element)
	{
		if((MainWindow.getLastInstance() != null) 
			&& ( MainWindow.getLastInstance().getTargetControlPanelWindow() != null))
		{
			// Index 0 is the YES answer. Any other answer, including closing the dialog, cancels
			// creation and leaves the control panel open.
			if(JOptionPane.showConfirmDialog(null,"It becomes impossible to take ControlPanel and adjustment. ControlPanel is shutdown. Is it all right?") == 0)
			{
				MainWindow win = MainWindow.getLastInstance();
				win.removeListOfCP(win.getTargetControlPanelWindow());
			}else
			{
				return;
			}
		}
		if(element instanceof SpeciesAlias)
		{
			SpeciesAlias alias = (SpeciesAlias) element;
			String defaultId = namespace.nextNewSpeciesId();

			String input = defaultId;
			if(sbframe.inqSetNameFlg())
			{
				input = (String) JOptionPane.showInputDialog(
										sbframe,
										"",
										"Name of the species",
										JOptionPane.QUESTION_MESSAGE,
										null,
										null,
										defaultId);

				// A null input means the dialog was cancelled.
				if(input == null)
				{
					return;	
				}else if(input.equals(""))
				{
					String msg = "A species needs its name.\nCreation skipped.";
					JOptionPane.showMessageDialog(
								sbframe,
								msg,
								"Creation skipped",
								JOptionPane.WARNING_MESSAGE );
					return;
				}

			}
	
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono.getProperty();
			
			// The drawn type is read before the property type is overwritten below. A newly made
			// Protein, Gene, RNA or AntiSenseRNA keeps the drawn type, while the property gets the
			// generic one.
			String type = property.getType();
				
			if (SBFactory.isProtein(property.getType()))
			{
	
				// An existing protein with the same name is reused, so several aliases share one
				// protein. Only a newly created one gets the drawn type.
				Protein p = namespace.getCorrespondingProtein(input);
	
	
				if (p == null){
					p = new Protein();
					p.setName(input);
					p.setType(type);
				}
	
				property.setType("PROTEIN");
				property.setProtein(p);
			}
			else if (SBFactory.isGene(property.getType()))
			{
	
				Gene p = namespace.getCorrespondingGene(input);
				
				if (p == null)
				{
					p = new Gene();
					p.setName(input);
					p.setType(type);
				}
				
				property.setType("GENE");
				property.setGene(p);
				property.setName(input);
			}
			else if (SBFactory.isRNA(property.getType()))
			{
				RNA p = namespace.getCorrespondingRNA(input);
				
				if (p == null){
					p = new RNA();
					p.setName(input);
					p.setType(type);
				}
					
				property.setType("RNA");
				property.setRNA(p);
				property.setName(input);
			}
			else if (SBFactory.isAntiSenseRNA(property.getType()))
			{
				AntiSenseRNA p = namespace.getCorrespondingAntiSenseRNA(input);
				
				if (p == null){
					p = new AntiSenseRNA();
					p.setName(input);
					p.setType(type);
				}
					
				property.setType("ANTISENSE_RNA");
				property.setAntiSenseRNA(p);
				property.setName(input);
			}
			else
			{
				property.setName(input);
			}
			// The shape is rebuilt after its type and name change and before the element is added.
			mono.resetShape();
				
			gStructure.add(element);
			// This must follow add, because the complex has to be in the structure before it can
			// be reordered.
			if (element instanceof ComplexSpeciesAlias) // reorder the complex according to its frame bounds
			 gStructure.changeComplexOrder(element,((GFramed)element).getFrameBounds());
			
	
			sbframe.resetComboBox();

		}
		else if (element instanceof CompartmentAlias)
		{
			String defaultId = namespace.nextNewCompartmentId();

			String input = defaultId;
	
			if(sbframe.inqSetNameFlg())
			{
		
				createCompartmentDialog = new CreateCompartmentDialog(MainWindow.getLastInstance(), this, defaultId);
				createCompartmentDialog.setVisible(true);
				// Without the naming flag, the generated id is used as the name.
				input = createCompartmentDialog.getCompartmentName();
		
			}
			
			if(input == null ){
				return;	
			}
	
			
			((CompartmentAlias) element).setCompartmentName(input);
			
			
			// The dialog field keeps its value across calls. The flag check stops a dialog left
			// from an earlier creation from supplying the size.
			if(sbframe.inqSetNameFlg() && (createCompartmentDialog != null))
			{
				((CompartmentAlias) element).setCompartmentInitSize(createCompartmentDialog.getCompartmentSize());
				((CompartmentAlias) element).setCompartmentHasInitSizeFlg(createCompartmentDialog.IsCompartmentHasInitSize()); 
			}
		
			// The has-init-size flag is cleared after the add whether or not the add throws.
			try
			{
				gStructure.add(element);
			}catch(Exception e)
			{
				
			}
			finally
			{
				((CompartmentAlias) element).setCompartmentHasInitSizeFlg(false);
				
			}

			sbframe.resetComboBox();			
	
		}
		else if (element instanceof ReactionLink)
		{
			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		
		//-----layer -----
		else if (element instanceof LayerSpeciesAlias)
		{
			// Creation is aborted when no layer is selected or the window cannot be reached.
			try
			{
				LayerManager layer =MainWindow.getLastInstance().getSelectedLayer();
				if (layer == null) return;
			}catch(Exception e)
			{
				return;
			}
			LayerTextInputDialog d = new LayerTextInputDialog((LayerSpeciesAlias)element);
			d.setVisible(true);
			String input = d.getText();
			// Null, empty or cancelled text creates nothing.
			if((input == null) || (input.equals("")) || d.isCanceled())
			{						
				return;	
			}
			((LayerSpeciesAlias)element).setText(input);
			((LayerMonoSpeciesShape)((LayerSpeciesAlias)element).getGFramedShape()).setColor(LayerTextSymbol.LayerTextDefaultColor);

			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		else if (element instanceof LayerCompartmentAlias)
		{		
			gStructure.add(element);
			sbframe.resetComboBox();
	
		}
		else if (element instanceof LayerReactionLink)
		{
			gStructure.add(element);
			sbframe.resetComboBox();
			// The temporary element is cleared only after the link has been added.
			gStructure.setTemporalGElement(null);
		}
		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Temporary state used while elements are created from plugin objects.
	
	private PluginSpecies tempPluginSpecies = null;
	/**
	 * Temporary fields are set while a plugin object is turned into an element. They are reset to
	 * null only on the success path, so an early return leaves them set.
	 */
	private PluginReaction tempPluginReaction = null;
	private PluginCompartment tempPluginCompartment = null;
	private GLinkPositionInfo[] tempLinkPoints;

	private GLinkedShape tempGLinkedShape;

	private Vector templistOfModifierLinkAnchor;
	private Vector tempListOfModifierLinkPoints;
	private Vector tempListOfAddReactantLinkPoints;
	private Vector tempListOfAddReactantGLinkedShape;
	private Vector tempListOfAddProductLinkPoints;
	private Vector tempListOfAddProductGLinkedShape;
	private Vector tempListOfGLogicGateLinkPoints;
	private Vector tempListOfGLogicGateGLinkedShape;
	private Vector tempListOfGLogicGateStartPoint;
	private Vector tempListOfGLogicGateChildrenLinkPoints;
	private Vector tempListOfGLogicGateChildrenGLinkedShape;
	private HashMap map;

	/**
	 * Handles an element built from a plugin object. Unlike the user path, the control panel is
	 * closed without asking, and names come from the plugin object.
	 */
	public void elementCreated(GElement element, PluginSBase sbase)
	{

		
		if((MainWindow.getLastInstance() != null) && (MainWindow.getLastInstance().getTargetControlPanelWindow() != null))
		{
			MainWindow win = MainWindow.getLastInstance();
			win.removeListOfCP(win.getTargetControlPanelWindow());
		}
		
		if(element instanceof SpeciesAlias)
		{
			SpeciesAlias alias = (SpeciesAlias) element;
			
			tempPluginSpecies = (PluginSpecies)sbase;
	
			String input = tempPluginSpecies.getName();
			
			MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono.getProperty();
	
			String type = property.getType();
				
			if (SBFactory.isProtein(property.getType()))
			{
	
				Protein p = namespace.getCorrespondingProtein(input);
	
				if (p == null)
				{
					p = new Protein();
					p.setName(input);
					p.setType(type);
					// A new entity takes the extension id of the species' first alias, so the
					// species needs at least one alias here.
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
	
				// The annotation from the first alias's protein is copied even when an existing
				// protein was reused, which overwrites its annotation.
				if ((tempPluginSpecies.getListOfSpeciesAlias()!= null)&&(tempPluginSpecies.getListOfSpeciesAlias().size() > 0) )
				{
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias ) tempPluginSpecies.getListOfSpeciesAlias().get(0);
					if (psa1.getProtein() != null)
						p.setAnnotation( psa1.getProtein().getAnnotation());
				
				}
				
				property.setType("PROTEIN");
				property.setProtein(p);
				
			}
			else if (SBFactory.isGene(property.getType()))
			{
	
				Gene p = namespace.getCorrespondingGene(input);
	
				if (p == null)
				{
					p = new Gene();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				
				
				property.setType("GENE");
				property.setGene(p);
				property.setName(input);
				
			}
			else if (SBFactory.isRNA(property.getType()))
			{
	
				RNA p = namespace.getCorrespondingRNA(input);
	
				if (p == null)
				{
					p = new RNA();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				property.setType("RNA");
				property.setRNA(p);
				property.setName(input);
			}
			else if (SBFactory.isAntiSenseRNA(property.getType()))
			{
				AntiSenseRNA p = namespace.getCorrespondingAntiSenseRNA(input);
	
				if (p == null)
				{
					p = new AntiSenseRNA();
					p.setName(input);
					p.setType(type);
					p.setId(tempPluginSpecies.getSpeciesAlias(0).getExtensionId());
				}
				property.setType("ANTISENSE_RNA");
				property.setAntiSenseRNA(p);
				property.setName(input);
			}
			else
			{
				property.setName(input);
			}
			// The plugin species' annotation is copied onto the original species before the
			// element is added.
			ModelAnnotation.setAnnotationOfSBase(tempPluginSpecies,alias.getOriginalSpecies(),null);

			gStructure.add(element);
			
			tempPluginSpecies = null;

			sbframe.resetComboBox();			
	
		}
		else if (element instanceof CompartmentAlias)
		{
			tempPluginCompartment = (PluginCompartment)sbase;
		
			String defaultId = namespace.nextNewCompartmentId();
			String input = defaultId;
	
			// Without the naming flag, the plugin name is ignored and a generated id is used.
			if(sbframe.inqSetNameFlg())
			{
				input = ((PluginCompartment)sbase).getName();
			}
	
			if(input == null ){
				return;	
			}
			// The name "default" cannot be used for a compartment.
			if(input.equals("default")){
				sbframe.showErrorMessage("the name \"default\" is reserved.\nCreation skipped.");
				return;
			}

			if(input.equals("")){
				String msg = "A compartment needs its name.\nCreation skipped.";
				JOptionPane.showMessageDialog(
							sbframe,
							msg,
							"Creation skipped",
							JOptionPane.WARNING_MESSAGE );
				return;
			}
			
			((CompartmentAlias) element).setCompartmentName(input);
			gStructure.add(element);
			sbframe.resetComboBox();
			tempPluginCompartment = null;

		}
		else if (element instanceof ReactionLink)
		{
			tempPluginReaction = (PluginReaction)sbase;
			
			String input = tempPluginReaction.getName();
			
			ReactionLink alias = (ReactionLink) element;
			alias.setName(input);
			gStructure.add(element);
			sbframe.resetComboBox();
			// The reaction stays reachable here after the temporary field is cleared.
			backPluginReaction = tempPluginReaction;	
			tempPluginReaction = null;

		}

	}
	
	/****************************************************************************************************/
	/****************************************************************************************************/
	
	/**
	 * notifies the SBModel that a new SBasePlugin has been added to the model.<br>
	 * 
	 * @param sbase
	 *          the SBase object that has been added as a SBasePlugin.
	 * 
	 * @return whether the event was successful or not.
	 */
	public boolean notifySBaseAdded(PluginSBase sbase)
	{
		// Types that match no branch fall through and return false.
		boolean returnValue = false;
		// The flag is true only while one dispatch runs. Every return in this method sets it back
		// to false.
		MainWindow.isNotify = true;
		/* species or SpeciesAlias added */
		if (sbase instanceof PluginSpecies)
		{
			PluginSpecies sp = (PluginSpecies) sbase;
			if (!PluginSpeciesSymbolType.isValidSpeciesType(sp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This speciesAlias illegal type <" + sp.getSpeciesAlias(0).getExtensionType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
			}

			// The cast gives the argument a more specific static type, so this call picks the
			// matching private overload instead of calling back into this method.
			returnValue = notifySBaseAdded(sp);
			
		}
		else if (sbase instanceof PluginSpeciesAlias)
		{
			PluginSpeciesAlias sp = (PluginSpeciesAlias) sbase;
			if (!PluginSpeciesSymbolType.isValidSpeciesAliasType(sp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This speciesAlias illegal type <" + sp.getType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(sp);
			
		}
		else if (sbase instanceof PluginReaction)
		{
			PluginReaction re = (PluginReaction) sbase;
			if (!PluginReactionSymbolType.isValidReaction(re))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This reaction invalid.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(re);
		}
		else if (sbase instanceof PluginSimpleSpeciesReference)
		{
			PluginSimpleSpeciesReference ref = (PluginSimpleSpeciesReference) sbase;
			if (!PluginReactionSymbolType.isValidModifierType(ref))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This reference invalid type.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
				
			}
			returnValue = notifySBaseAdded(ref);
		}
			
		else if (sbase instanceof PluginKineticLaw)
		{
			PluginKineticLaw law = (PluginKineticLaw) sbase;
			
			returnValue = notifySBaseAdded(law);

			
		}
		else if (sbase instanceof PluginParameter)
		{
			PluginParameter pparam = (PluginParameter) sbase;
			
			returnValue = notifySBaseAdded(pparam);

			
		}
		else if (sbase instanceof PluginCompartment)
		{
			PluginCompartment cp = (PluginCompartment) sbase;
			if (!PluginCompartmentSymbolType.isValidCompartmentType(cp))
			{
				JOptionPane.showMessageDialog(
					sbframe,
					"This compartment illegal type <" + cp.getCompartmentType() + ">.",
					"Creation skipped",
					JOptionPane.WARNING_MESSAGE
				);
				MainWindow.isNotify = false;
				return returnValue;
			}			
			
			returnValue = notifySBaseAdded(cp);

			
		}
		else if (sbase instanceof PluginRule)
		{
			PluginRule rule = (PluginRule) sbase;
			
			
			returnValue = notifySBaseAdded(rule);

			
		}
		else if (sbase instanceof PluginEvent)
		{
			PluginEvent ev = (PluginEvent) sbase;
			returnValue = notifySBaseAdded(ev);

			
		}
		else if (sbase instanceof PluginEventAssignment)
		{
			PluginEventAssignment ev = (PluginEventAssignment) sbase;
			returnValue = notifySBaseAdded(ev);

			
		}
		else if (sbase instanceof PluginFunctionDefinition)
		{
			PluginFunctionDefinition def = (PluginFunctionDefinition) sbase;	 
			
			returnValue = notifySBaseAdded(def);

			
		}
		else if(sbase instanceof PluginUnitDefinition)
		{	
			PluginUnitDefinition punit = (PluginUnitDefinition) sbase;
			
			returnValue = notifySBaseAdded(punit);
		}
		else if(sbase instanceof PluginUnit) 
		{
			PluginUnit punit = (PluginUnit) sbase;			

			returnValue = notifySBaseAdded(punit);	
		}
		else if(sbase instanceof PluginSpeciesType) 
		{
			PluginSpeciesType pst = (PluginSpeciesType) sbase;			

			returnValue = notifySBaseAdded(pst);	
		}
		else if(sbase instanceof PluginCompartmentType) 
		{
			PluginCompartmentType pct = (PluginCompartmentType) sbase;			

			returnValue = notifySBaseAdded(pct);	
			
		}
		else if(sbase instanceof PluginInitialAssignment) 
		{
			PluginInitialAssignment pia = (PluginInitialAssignment) sbase;				
			
			returnValue = notifySBaseAdded(pia);
			
		}
		else if(sbase instanceof PluginConstraint) 
		{
			PluginConstraint pctt = (PluginConstraint) sbase;			

			returnValue = notifySBaseAdded(pctt);	
		}

		else if (sbase instanceof PluginModel)
		{
			PluginModel pmodel = (PluginModel)sbase;
			returnValue = notifySBaseAdded(pmodel);
		}
		else if (sbase instanceof PluginModificationResidue)
		{
			PluginModificationResidue presidue = (PluginModificationResidue)sbase;
			returnValue = notifySBaseAdded(presidue);
			
		}
		else if (sbase instanceof PluginModificationRegion)
		{
			PluginModificationRegion pregion = (PluginModificationRegion)sbase;
			returnValue = notifySBaseAdded(pregion);
		}
		MainWindow.isNotify = false;

		return returnValue;

	}


	/**
	 * a PluginSpecies has been added to the SBModel.
	 */
	private boolean notifySBaseAdded(PluginSpecies pSpecies)
	{
		
		try
		
		{
			String currentType =pSpecies.getSpeciesAlias((0)).getExtensionType();
			if ((currentType == null) || (currentType.equals("")))
			{
				currentType = "UNKNOWN";
			}
			// Each alias is added one at a time.
			for (int i = 0; i < pSpecies.getListOfSpeciesAlias().size(); i++)
			{

				PluginSpeciesAlias alias = pSpecies.getSpeciesAlias(i);
				
				notifySBaseAdded(alias);
			}
			
			sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			

			sbframe.repaintFrameContents();
			
			return true;
		
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	
}

package jp.garsaza.celldesigner;
import java.awt.event.ItemListener;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import jp.caldatra.graphics.multiwindow.MultiWindowListener;
import jp.caldatra.graphics.multiwindow.ZoomFrameListener;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.sbml.util.ReactionDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;

public class MainWindow extends JFrame
	implements MainWindowAccess, MultiWindowListener, ZoomFrameListener, SBModelListener, ItemListener{
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	/**
	 * method to set tooltip string at the tab with index
	 * @param idx tab index
	 * @param newtooltip tooltip text; null or blank clears it
	 */
	public void resetPanelTooltip(int idx, String newtooltip)
	{
		String tooltip = "";
		if(newtooltip != null && !newtooltip.trim().equals(""))
			tooltip = newtooltip;
		try {
			// An index out of range throws and is swallowed, so the call does nothing.
			jTabbedPane1.setToolTipTextAt(idx,tooltip);		
		}catch (Exception e) {
		}
	}
	/**
	 * method to set tooltip string of the tab of which component is the panel specified.
	 * @param panel component of the tab
	 * @param newtooltip tooltip text; null or blank clears it
	 */
	public void resetPanelTooltip(JPanel panel, String newtooltip){
		if(panel == null) return;
		if(jTabbedPane1 == null ||jTabbedPane1.getTabCount() ==0)return;
		String tooltip = "";
		if(newtooltip != null && !newtooltip.trim().equals(""))
			tooltip = newtooltip;
		try {
			for(int i =0 ; i < jTabbedPane1.getTabCount(); i++)
			{ 
				// Tabs are compared by reference and only the first match is updated.
				if(jTabbedPane1.getComponentAt(i) == panel)
				{
					jTabbedPane1.setToolTipTextAt(i,tooltip);
					return;
				}
			}		
		}catch (Exception e) {
		}
	}
	/**
	 * Method to get the model frame whose model is the model specified.
	 * @param model a libsbml Model or a PluginModel
	 * @return the matching frame, or null if none is found
	 */
	public static final SBModelFrame getTargetSBModelFrame(Object model) {
		try {
			// Any failure here, such as no last instance or a tab that is not an SBModelFrame, is
			// caught and gives null, so a non-frame tab ends the whole search rather than being
			// skipped.
			JTabbedPane jTabbedPanes = ((MainWindow) MainWindow.getLastInstance()).jTabbedPane1;
			int modelcount = jTabbedPanes.getTabCount();
			for(int i = 0 ; i < modelcount; i++)
			{
				SBModelFrame sbmodelframe = (SBModelFrame)jTabbedPanes.getComponentAt(i);
				Model target = sbmodelframe.getSBModel().getModel();
				// An argument of any other type, null included, never matches.
				if(model instanceof Model)
				{	
					// A libsbml Model matches only by reference, so a different wrapper for the
					// same model does not match.
					if(model == target)
						return sbmodelframe;					
				}else if(model instanceof PluginModel) {
					if (((PluginModel)model).isSameModel(target))
						return sbmodelframe;												
				}
			}
			return null;
		} catch (Exception myErr) {
			return (SBModelFrame)null;
		}
	}
	/**
	 * method to judge whether the Kinetic Law dialog of the reaction editor is focused or not
	 * @return true if it is focused
	 */
	public static final boolean isFocusedKineticLaw(){
		try {
			SBMLPanelLists plis = ((MainWindow)MainWindow.getLastInstance()).getCurrentModel().getSBModel().
			getSBMLPanelLists();
			// 6 selects the reaction editor dialog
			ReactionDialog rd = ((ReactionDialog)plis.getElementDialog(6));
			// Any exception on the way, such as no current model or a dialog of another type,
			// counts as not focused.
			if (!rd.getKineticLawDialog().isFocused()) return false;
		}catch(Exception e) {return false;}
		return true;
	}
	
	/**
	 * method to judge whether extended SBML elements are included in the model or not:
	 * CompartmentTypes, SpeciesTypes, InitialAssignments and Constraints.
	 * @param model model to check
	 * @return true if any of these lists is not empty
	 */
	public static final boolean needShowAutoDeleteMessageBeforeExport(Model model)
	{
		ListOf listof = null;
		//CompartmentTypes
		listof = model.getListOfCompartmentTypes();
		if(listof != null && listof.size() >0) return true;
		//SpeciesTypes
		listof = model.getListOfSpeciesTypes();
		if(listof != null && listof.size() >0) return true;
		//InitialAssignments
		listof = model.getListOfInitialAssignments();
		if(listof != null && listof.size() >0) return true;
		//Constraints
		listof = model.getListOfConstraints();
		if(listof != null && listof.size() >0) return true;
		return false;
	}
}

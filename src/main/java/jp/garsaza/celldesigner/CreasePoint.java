/*
 * Gives a bend point on a reaction line a context menu. showPopup sets up the shared
 * ReactionLinkPopupMenu: add-anchor is always off, remove-anchor is on only for a removable point
 * on a polyline, reform is on only for orthogonal lines, and the labels follow the line's policy
 * and whether it is the base link. The inner listeners find the owner through getOwner and act on
 * the GStructure given to them when they are built.
 */
package jp.garsaza.celldesigner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;

import jp.caldatra.graphics.draw.GCreasePoint;
import jp.caldatra.graphics.draw.GEditable;
import jp.caldatra.graphics.draw.GLinkConnectSchemeOwner;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GStructure;

public class CreasePoint extends GCreasePoint {
	public boolean popupAvailable(){
		return true;
	}
	/**
	 * Removes this point, but only when its owner is a GLinkedCreaseLine; other owners are left
	 * alone.
	 */
	private class RemoveActionListener implements ActionListener{
		private GStructure structure;
		RemoveActionListener(GStructure st){
			structure=st;
		}
	
		public void actionPerformed(ActionEvent e) {
			GEditable editable=getOwner();
			if(editable instanceof GLinkedCreaseLine){
				((GLinkedCreaseLine)editable).removeCreasePoint(CreasePoint.this,structure);				
			}
		}
	}
	
	/**
	 * Asks the owner's reaction link to redraw its lines at right angles.
	 */
	private class ReformActionListener implements ActionListener{
		private GStructure structure;
		ReformActionListener(GStructure st){
			structure=st;
		}
	
		public void actionPerformed(ActionEvent e) {
			GEditable editable=getOwner();
			if(editable instanceof GLinkConnectSchemeOwner){
				ReactionLink glink = (ReactionLink)(((GLinkConnectSchemeOwner)editable).getReactionLink(structure));
				glink.reformSquareLines(structure);
			}
		}
	}
	/**
	 * Switches the owner's reaction link between the polyline and orthogonal connection styles.
	 */
	private class TogglePolicyActionListener implements ActionListener{
		private GStructure structure;
		TogglePolicyActionListener(GStructure st){
			structure=st;
		}
	
		public void actionPerformed(ActionEvent e) {
			GEditable editable=getOwner();
			if(editable instanceof GLinkConnectSchemeOwner){
				ReactionLink glink = (ReactionLink)(((GLinkConnectSchemeOwner)editable).getReactionLink(structure));
				glink.toggleConnectPolicy(structure);
			}
		}

	}
	/**
	 * Opens the current model's change-shape dialog, passing false.
	 */
	private class ChangeColorShapeActionListener implements ActionListener{
		
		public void actionPerformed(ActionEvent e) {
			MainWindow mw = MainWindow.getLastInstance();
			mw.getCurrentModel().showChangeShapeDialog(false);			
		}
	}
	
	public void showPopup(MouseEvent e,double x,double y,GStructure structure) {
		ReactionLinkPopupMenu popup = ReactionLinkPopupMenu.getInstance();
		Action addanchor = popup.getAction(ReactionLinkPopupMenu.AddAnchorPointAction.class);
		addanchor.setEnabled(false);
		Action removeanchor = popup.getAction(ReactionLinkPopupMenu.RemoveAnchorPointAction.class);
		if(isRemovable()){
			((ReactionLinkPopupMenu.RemoveAnchorPointAction)removeanchor).setUp(this,structure);
			removeanchor.setEnabled(true);
		}else{
			removeanchor.setEnabled(false);
		}
		if(isBaseLink()){
			popup.resetResourceofDescriptionOfReactionDialog(true);
		}else{
			popup.resetResourceofDescriptionOfReactionDialog(false);
		}
		// The label names the style the line would switch to, so a line with the square policy
		// offers "To Polyline".
		String text= isSquarePolicy()? "To Polyline" : "To Orthogonal";
		popup.setItemText(MainWindow.ChangeReactionConnectionPolicyAction.class,text);
		// On an orthogonal line, anchors cannot be removed and reform is offered.
		if(text.equals("To Polyline")){
			removeanchor.setEnabled(false);
			popup.getAction(MainWindow.ReformReactionAction.class).setEnabled(true);
		}else{
			popup.getAction(MainWindow.ReformReactionAction.class).setEnabled(false);
		}
		//UI type 2 (presentation mode) disables reaction-specific actions
		try{
			// UI type 2 resets the action states for that type; if any exception is thrown, the
			// menu is not shown.
			if ( MainWindow.getLastInstance().getCurrentModel().getUIType() == 2 ) {
				popup.resetActionStatas(MainWindow.getLastInstance().getCurrentModel().getUIType());
			}
		}
		catch(Exception ex){
			return;	
		}
		
		popup.show(e.getComponent(),e.getX(),e.getY());				
	} 
}

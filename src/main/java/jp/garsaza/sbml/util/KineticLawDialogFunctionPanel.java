/*
 * Offers a list of three predefined kinetic-law functions beside a 130-pixel preview image whose
 * file name is the selected item plus .png. When the parent dialog has an SBase being edited, a
 * selection change updates the preview. It then either hides the predefined functions dialog or
 * creates it on first use and shows it. beforeSelected tracks the current item and suppresses
 * repeated handling of the same value. beforeSelectedFunction holds a chosen value that callers
 * save with setBeforeSelectedFunction and read back later.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KineticLawDialogFunctionPanel extends JPanel{
	private KineticLawDialog parent;
	
	private String[] listData = {"NonPredefinedFunction", "Mass_Action_Kinetics", "Irreversible_Simple_Michaelis-Menten"};
	private JScrollPane scroll;
	private ImagePanel imagePanel; 
	private JList list;
	/**
	 * Name of the item last handled; it also forms the preview image path.
	 */
	private String beforeSelected;
	private String beforeSelectedFunction;
	private KineticLawPredefinedFunctionsDialog functionDialog;
	private JToggleButton toggleSelectedFunction;
	
	/**
	 * Space padding placed around the border title text.
	 */
	public static final String L_DISTANCE = "                ";
	public static final String R_DISTANCE = " ";

	public KineticLawDialogFunctionPanel(KineticLawDialog parent) {
		super();
		this.parent = parent;
		init();
	}
	
	public KineticLawDialogFunctionPanel(KineticLawDialog parent, JToggleButton toggleSelectedFunction){
		this.parent = parent;
		this.toggleSelectedFunction = toggleSelectedFunction;
		// This constructor leaves beforeSelected unset and adds the toggle button before the image
		// and list.
		beforeSelectedFunction = "";
		
		setSize(390, 130);
		setLayout(new BorderLayout());
		this.setBorder(new TitledBorder(L_DISTANCE + "Predefined Functions" + R_DISTANCE));
		
		add(this.toggleSelectedFunction);
		
		createImagePanel();
		createListPanel();
	}
	public void setPanelVisible(boolean aFlag){
		scroll.setVisible(aFlag);
		imagePanel.setVisible(aFlag);
	}
	private void init(){
		beforeSelected = "";
		beforeSelectedFunction = "";
		
		setSize(390, 130);
		setLayout(new BorderLayout());
		this.setBorder(new TitledBorder(L_DISTANCE + "Predefined Functions" + R_DISTANCE));
		
		createImagePanel();
		createListPanel();		
	}
	
	private void createImagePanel(){
		imagePanel = new ImagePanel(130, 130);
		imagePanel.setPreferredSize(new Dimension(130, 130));
		imagePanel.setBackground(Color.white);
		
		add("West", imagePanel);
	}
	
	private void createListPanel(){
		scroll = new JScrollPane();
		list = new JList(listData);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				list_valueChanged(e);
			}
		});
		
		list.setSelectionForeground(Color.white);
		list.setSelectionBackground(Color.black);
		scroll.getViewport().add(list);
		add("Center", scroll);
	}
	
	private void list_valueChanged(ListSelectionEvent e){
		// Selections made while nothing is being edited are ignored without updating
		// beforeSelected.
		if(parent.editingSBase == null){
			return;
		}
		String selectedValue = (String) ((JList)e.getSource()).getSelectedValue();
		
		// The same value handled twice in a row does nothing, which setListSelected relies on.
		if(selectedValue.equals(beforeSelected)){
			return;
		}
		beforeSelected = selectedValue;
		updateImage();
		String imagePath = beforeSelected + ".png";
		// The non-predefined entry hides the dialog and is recorded directly as the chosen
		// function.
		if(beforeSelected.equals("NonPredefinedFunction")){ // hide the function dialog
			if(functionDialog != null && functionDialog.isShowing()){
				functionDialog.setVisible(false);
			}
			beforeSelectedFunction = beforeSelected;
			return;
		}
		
		if(functionDialog == null){
			// The dialog is created once and then reused.
			functionDialog = new KineticLawPredefinedFunctionsDialog(parent, this);
		}
		functionDialog.updateDisplay(imagePath);
		
		// Show the dialog only if it is not displayed yet.
		if(!functionDialog.isShowing()){
			// The list is repainted synchronously so the new selection is visible before the
			// dialog appears.
			updateJListView();
			functionDialog.setVisible(true);
		}
	}
	
	public void setBeforeSelectedFunction(){
		beforeSelectedFunction = this.getSelectedFunction();
	}
	
	public void setVisibleForFunctionDialog(boolean boo){
		if(functionDialog != null){
			functionDialog.setVisible(boo);
		}
	}
	
	public void updateJListView(){
		list.paintImmediately(0, 0, list.getWidth(), list.getHeight());
	}
	
	public void setListSelected(int index){
		// Clearing beforeSelected makes the handler treat the index as a new selection.
		beforeSelected = "";
				
		// Setting an index that is already selected fires no selection event, so the handler is
		// called directly.
		if(index >= 0 && list.getSelectedIndex() == index){
			list_valueChanged(new ListSelectionEvent(list, index, index, false));
		}else{
			list.setSelectedIndex(index);
		}
		// If the handler returned early, for instance with no SBase being edited, the preview is
		// still synced to the selection.
		if(beforeSelected.equals("") && list.getSelectedValue() != null){
			beforeSelected = (String) list.getSelectedValue();
			updateImage();
		}
	}
	
	public void setListSelected(String item){		
		for(int i = 0; i < listData.length; i++){
			String data = listData[i];
			if(data.equals(item)){
				// Recording the name before setSelectedIndex makes the resulting event look like a
				// repeat, so the function dialog is not opened.
				beforeSelected = data;
				
				list.setSelectedIndex(i);
				updateImage();
				return;
			}
		}
		// An unknown item falls back to the first entry, NonPredefinedFunction.
		beforeSelected = listData[0];
		
		list.setSelectedIndex(0);
		updateImage();
	}

	
	public String getSelectedFunction(){
		return beforeSelected;
	}
	
	public void updateImage(){
		String imagePath = beforeSelected + ".png";
		imagePanel.setImage(imagePath);
		imagePanel.updateUI();
	}
	
	public String getBeforeSelectedFunction(){
		return beforeSelectedFunction;
	}
}

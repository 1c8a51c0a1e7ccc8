/*
 * Keeps the user's choice of popup text for species, reactions and compartments in one shared
 * modal dialog, with one tab each. getPopupString picks the tab that matches the element's type
 * and asks that panel for the selected string, so the choice is read when needed rather than
 * applied on OK. OK and Close both only hide the dialog. Because getInstance returns the same
 * instance every time, the selections persist between openings.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.garsaza.celldesigner.MainWindow;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

  public class PopupSettingDialog extends JDialog {
  
  /**
   * Created on the first getInstance call, with the window returned by
   * MainWindow.getLastInstance() at that moment as its owner.
   */
  private static PopupSettingDialog instance = null;
  private JButton buttonOK;
  private JButton buttonClose;
  private InnerSettingPanel speciesPanel;
  private InnerSettingPanel compartmentPanel;
  private InnerSettingPanel reactionPanel;
  private JTabbedPane tab;
  /**
   * Panel titles, indexed 0 for species, 1 for reactions and 2 for compartments, as
   * createCenterPanel uses them; tabs appear in the order the panels are added.
   */
  protected static final String[] listPanel = {"Species",
                                               "Reactions",
                                               "Compartments"};

  private PopupSettingDialog() {
        super(MainWindow.getLastInstance());
        // Modal, so making the dialog visible blocks the caller until OK or Close hides it.
        setModal(true);
        this.init();
  } 
  public static PopupSettingDialog getInstance(){
      if(instance == null)
          instance = new PopupSettingDialog();
      return instance;
  }
  
  private void init(){
      setTitle("Popup Setting");
      setSize(260,400);
      getContentPane().setLayout(new BorderLayout());
      setResizable(false);
      
      createCenterPanel();
      createSouthPanel();
  } 
  
  private void createCenterPanel(){
      this.speciesPanel = new InnerSettingPanel(listPanel[0]);
      this.reactionPanel = new InnerSettingPanel(listPanel[1]);
      this.compartmentPanel = new InnerSettingPanel(listPanel[2]);
      this.tab = new JTabbedPane();
      this.tab.add(speciesPanel);
      this.tab.add(reactionPanel);
      this.tab.add(compartmentPanel);
      this.getContentPane().add(this.tab,BorderLayout.CENTER);
  }
  
  private void createSouthPanel(){
      JPanel southPanel = new JPanel();
      JPanel innerSouthPanel = new JPanel();
      this.buttonOK = new JButton("OK");
      this.buttonOK.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent arg0) {
              buttonOK_actionPerformed(arg0);
          }
      });
      this.buttonClose = new JButton("Close");
      this.buttonClose.addActionListener(new java.awt.event.ActionListener() {

          public void actionPerformed(ActionEvent arg0) {
              buttonClose_actionPerformed(arg0);
          }
      });
      innerSouthPanel.add(buttonOK);
      innerSouthPanel.add(buttonClose);
      
      southPanel.add(innerSouthPanel,BorderLayout.CENTER);
      this.getContentPane().add(southPanel,BorderLayout.SOUTH);
     
  }

  /**
   * Nothing is copied on OK; getPopupString reads the panels directly.
   */
  private void buttonOK_actionPerformed(ActionEvent arg0) {
      setVisible(false);
  }
     
  private void buttonClose_actionPerformed(ActionEvent arg0) {
      setVisible(false);
  }
  
 
  /**
   * return String for Popup String of input specified SBase by SBase type.
   * SBase is String for popup(node title) 
   * @param SBase
   * @return focused Id String in inner Panel
   */
  public static String getPopupString(SBase sbase){
      // Dispatch is by instanceof: Species, Reaction and Compartment each map to their own tab's
      // panel.
      PopupSettingDialog dialog = PopupSettingDialog.getInstance();
      String result = "";
      InnerSettingPanel panel = null;
      if(sbase instanceof Species){//sbase is Species
          panel = dialog.getSpeciesPanel();
      }else if(sbase instanceof Reaction){//sbase is ReactionSBase
          panel = dialog.getReactionPanel();
      }else if(sbase instanceof Compartment){//sbase is CompartmentSBase
          panel = dialog.getCompartmentPanel();
      }
      result = panel.getSelectedRadioButtonString(sbase);
      
      return result;
  }
  /**
   * return species inner panel
   * @return speciesPanel(InnerSettingPanel class instance)
   */
  private InnerSettingPanel getSpeciesPanel(){
      return this.speciesPanel;
  }

  /**
   * return compartment inner panel
   * @return compartmentPanel(InnerSettingPanel class instance)
   */
  private InnerSettingPanel getCompartmentPanel(){
      return this.compartmentPanel;
  }
  
  /**
   * return reaction inner panel
   * @return reactionPanel (InnerSettingPanel class instance)
   */
  private InnerSettingPanel getReactionPanel(){
      return this.reactionPanel;
  }
}

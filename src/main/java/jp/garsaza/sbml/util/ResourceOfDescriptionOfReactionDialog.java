/*
 * Shows a modal, fixed-size dialog for viewing and editing the description-resource text of one
 * ReactionLink. A caller passes the link to showResourceOfDescriptionOfReaction, which loads the
 * link's current value into the text field and opens the dialog. OK writes the field's text back
 * to that same link, while Cancel or closing the window leaves the link unchanged; both buttons
 * dispose the dialog and clear the held link. The dialog is centred on the owner frame only the
 * first time it is shown.
 */
package jp.garsaza.sbml.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;

public class ResourceOfDescriptionOfReactionDialog extends JDialog {
  private JTextField textfield;

  private JButton okButton;

  private JButton cancelButton;
  
  /**
   * Cleared after the first show() so centring runs only once; later shows keep the location
   * already set on the dialog.
   */
  private boolean isFirstShowing = true;

  /**
   * Link whose value the OK button writes to; null when no edit is pending, and OK then just
   * closes the dialog.
   */
  ReactionLink showingReactionLink = null;
  
  SBModel sbmodel;
  
  JFrame frame;

  public ResourceOfDescriptionOfReactionDialog(JFrame frame, SBModel sbmodel, String title) {
    super(frame);
    this.frame = frame;
    this.sbmodel = sbmodel;
    setResizable(false);
    setModal(true);
    JRootPane rootPane = getRootPane(); 
    JPanel panel = new JPanel();
    panel.setLayout(null);
    JLabel labelDescription = new JLabel("Description Of Reaction");
    labelDescription.setBounds(new Rectangle(10, 20, 130, 20));
    textfield = new JTextField();
    textfield.setBounds(new Rectangle(140, 20, 300, 20));
    textfield.setEditable(true);
    // Gaining focus in the text field makes OK the root pane's default button, so pressing Enter
    // while typing commits the text.
    textfield.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        rootPane.setDefaultButton(okButton);
      } 
    });
    okButton = new JButton("OK");
    okButton.setMnemonic(KeyEvent.VK_O);
    okButton.setBounds(new Rectangle(80, 55, 80, 25));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    okButton.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        rootPane.setDefaultButton(okButton);
      } 
    });
    cancelButton = new JButton("Cancel");
    cancelButton.setMnemonic(KeyEvent.VK_C);
    cancelButton.setBounds(new Rectangle(175, 55, 120, 25));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    textfield.setText("");
    textfield.setCaretPosition(0);
    
    getContentPane().add(panel);
    
    panel.add(labelDescription, null);
    panel.add(textfield, null);
    panel.add(okButton, null);
    panel.add(cancelButton, null);

    setTitle(title);
    setSize(460, 125);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
  private void setComponentsEnabled() {
    textfield.setEditable(false);
    okButton.setEnabled(false);
  }
  public void releaseFrame() {
    showingReactionLink = null;
    this.sbmodel = null;
  }
  public void show() {
    if (isFirstShowing) {
      Point framePoint = frame.getLocation();
      Dimension frameSize = frame.getSize();
      Dimension dialogSize = this.getSize();
      // Centres the dialog on the frame with integer division, e.g. a frame at (100, 50) of size
      // 800x600 and this 460x125 dialog give x = 100 + 340/2 = 270 and y = 50 + 475/2 = 287.
      int x = framePoint.x + (frameSize.width - dialogSize.width) / 2;
      int y = framePoint.y + (frameSize.height -dialogSize.height) / 2;
      // Clamps to the screen origin when the dialog is larger than the frame or the frame sits
      // partly off-screen, so the dialog's top-left corner never gets a negative coordinate.
      if (x < 0) {
        x = 0;
      }
      if (y < 0) {
        y = 0;
      }
      setLocation(x, y);
      isFirstShowing = false;
    }
    // Reset on every show so Enter means OK even if another button held the default role last
    // time.
    getRootPane().setDefaultButton(okButton);
    super.show();
  }
  /* 
   * can be used not only for showing,
   * but also for changing ReactionLink resourceOfDescriptionOfReaction.
   */
  public void showResourceOfDescriptionOfReaction(ReactionLink alias) {
    // A null value shows as an empty field, so pressing OK afterwards stores "" rather than null.
    if (alias.getResourceOfDescriptionOfReaction()==null) {
      textfield.setText("");
    }
    else {
    	textfield.setText(alias.getResourceOfDescriptionOfReaction());
      
    }
    showingReactionLink = alias;
    // Because the dialog is modal, show() blocks until OK, Cancel or the close box disposes it.
    show();
  } 
  private void okButton_actionPerformed(ActionEvent e) {
   
    
    if(showingReactionLink != null) {
      // The text is stored as typed, with no trimming or validation; an empty field stores an
      // empty string.
      String newResourceOfDescriptionOfReaction = textfield.getText(); 
      showingReactionLink.setResourceOfDescriptionOfReaction(newResourceOfDescriptionOfReaction);
    }
    dispose();
    showingReactionLink = null;
  }
  private void cancelButton_actionPerformed(ActionEvent e) {
    // Disposes without touching the link, so its earlier value is kept.
    dispose();
    showingReactionLink = null;
  }
}

/*
 * Provides a modal Swing dialog for editing a reaction link's name, type code and reversible flag,
 * with a default layout and a logic-gate layout that adds a gate-type combo. showLinkProperty and
 * showLogicGageAndMemberLinkProperty fill the widgets from the link and its parent SBML Reaction,
 * store the link in showingReactionLink and show the dialog. The OK handler then calls
 * updatingLinkData, which compares the widgets with the model and passes any change to
 * sbmodel.changeLinkProperty. setLinkProperty fills the same widgets and applies them at once
 * without showing anything. showingReactionLink is the shared state: it must be set before
 * updatingLinkData runs, and OK, Cancel and update_actionPerformed clear it.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.util.LogFactory;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

import org.sbml.libsbml.Reaction;

public class ReactionLinkDialog extends JDialog {
	/**
	 * The default pattern restores the dialog to these constants; the logic-gate pattern uses a
	 * fixed 390 x 190 instead.
	 */
	private static final int iDialogDefaultWidth  = 370; // for normal pattern
    private static final int iDialogDefaultHeight = 180; // for normal pattern
	/**
	 * Used only for the initial size set in the constructor.
	 */
	private int iDialogRealWidth  = 370;
    private int iDialogRealtHeight = 180;
    /**
     * Pattern keys are compared after trim and upper-casing, so "Gate" or " GATE " also picks the
     * gate layout; null or any other text gives the default layout.
     */
    public static final String strReactionLinkDialogDefaultPattern="default";
    public static final String strReactionLinkDialogLogicGatePattern="gate";
    /**
     * Shown in the name field for links that carry no name; updatingLinkData never treats this
     * text as a new name.
     */
    private static final String strIhasNOname = "(Have no name.)";
    /**
     * These four strings are the return values of updatingLinkData; callers test only for
     * strErrMsgParentReactionIsNull, using equals.
     */
    private static final String strSuccessUpdated = "Info@[ReactionLinkDialog]: GLink has been Successfully Updated.";
    private static final String strGLinkHavingNoChanged = "Info@[ReactionLinkDialog]: GLink has no changed.";
    private static final String strErrMsgHaveNoObjLink = "Error@[ReactionLinkDialog]: GLink has not been Selected.";
    private static final String strErrMsgParentReactionIsNull = "Error@[ReactionLinkDialog]: [parent reaction] is null.";
    private JLabel labelReactionName = new JLabel("Name");
    private JLabel labelGateType = new JLabel("");
    private JLabel labelType = new JLabel("");
    private JLabel labelReversible = new JLabel("Reversible");
    private JTextField textfieldName;
    private JComboBox logicgatetypeCombo;
    private JComboBox typeCombo;
    private JRadioButton reversibleYesButton;
    private JRadioButton reversibleNoButton;
    private ButtonGroup groupReversible;
    private JButton okButton;
    private JButton cancelButton;
    private boolean isFirstShowing = true;
    /**
     * The link being edited; while it is null, updatingLinkData does nothing and returns
     * strErrMsgHaveNoObjLink.
     */
    ReactionLink showingReactionLink = null;
    /**
     * sbframe is the owner for message boxes and for centring, and sbmodel receives every change;
     * releaseFrame sets both to null.
     */
    SBModelFrame sbframe;
    SBModel sbmodel;
	private Logger log = LogFactory.getLogger(ReactionLinkDialog.class);
//--------------------------------------------------------------------------------
    public ReactionLinkDialog(SBModelFrame sbframe, SBModel sbmodel, String title) {
        setResizable(false);
		setSize(iDialogRealWidth, iDialogRealtHeight);
		
		this.sbframe = sbframe;
		this.sbmodel = sbmodel;

		// Because the dialog is modal, show() blocks until OK or Cancel calls dispose, so the show
		// methods return only after editing ends.
		setModal(true);
		// Declared final so the anonymous focus listeners below can capture it.
		final JRootPane rootPane = getRootPane();
	
	    JPanel panel = new JPanel();
		// With a null layout every component is placed by setBounds, and the initComponetsPostions
		// methods later move them per pattern.
		panel.setLayout(null);

	    // Add reactionname
	    labelReactionName.setBounds(new Rectangle(20, 20, 60, 20));
	    
	    textfieldName = new JTextField();
	    textfieldName.setBounds(new Rectangle(100, 20, 220, 20));
	    textfieldName.setEditable(true);
	    // Every input's focus listener makes OK the default button, so pressing Enter in any field
	    // saves; only Cancel's listener makes Cancel the default.
	    textfieldName.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });

	    // logic gate type
	    labelGateType.setBounds(new Rectangle(20, 45, 60, 20));
	    
	    logicgatetypeCombo = new JComboBox();
	    logicgatetypeCombo.setBounds(new Rectangle(100, 45, 220, 20));
	    logicgatetypeCombo.setEditable(false);
	    logicgatetypeCombo.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });
	    // mutatation type
	    labelType.setBounds(new Rectangle(20, 45, 60, 20));
	    
	    typeCombo = new JComboBox();
	    typeCombo.setBounds(new Rectangle(100, 45, 220, 20));
	    typeCombo.setEditable(false);
	    typeCombo.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });
	    // label reversible
	    int labelReversibleWidth = (int)labelReversible.getPreferredSize().getWidth();
	    labelReversible.setBounds(new Rectangle(20, 70, labelReversibleWidth, 20));
	    
	    // yes no 
	    reversibleYesButton = new JRadioButton("True");
	    reversibleYesButton.setMnemonic(KeyEvent.VK_T);
	    reversibleYesButton.setBounds(new Rectangle(100, 70, 80, 20));
	    reversibleYesButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });
	    
	    reversibleNoButton = new JRadioButton("False");
	    reversibleNoButton.setMnemonic(KeyEvent.VK_F);
	    reversibleNoButton.setBounds(new Rectangle(180, 70, 80, 20));
	    reversibleNoButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });
	    // belong to the same kind of radio button group between yes button and no buton.
	    groupReversible = new ButtonGroup();
	    groupReversible.add(reversibleYesButton);
	    groupReversible.add(reversibleNoButton);
	    
	    reversibleNoButton.setSelected(true);
	    
	    // enable using key process left and right to select radio button.
	    addKeyListener(new KeyAdapter() {
	    	public void keyPressed(KeyEvent e) {
	    		if ((reversibleYesButton.hasFocus() == true) || (reversibleNoButton.hasFocus() == true)) {
		    		switch (e.getKeyCode()) {
		    		case KeyEvent.VK_LEFT: // left arrow selects "True"
		    			reversibleYesButton.setSelected(true);
		    			reversibleYesButton.grabFocus();
		       			break;
		       		case KeyEvent.VK_RIGHT: // right arrow selects "False"
		    			reversibleNoButton.setSelected(true);
		    			reversibleNoButton.grabFocus();		    			
		    			break;
		    		default:
		    		}
	    		}
	    	}
	    });
	    
		// begin to add buttons.
	    // OK button
	    okButton = new JButton("OK");
		// S is used as the mnemonic, so Alt+S triggers the save.
		okButton.setMnemonic(KeyEvent.VK_S);
	    okButton.setBounds(new Rectangle(100, 110, 80, 25));
	    okButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		//save & ok button
	    		okButton_actionPerformed(e);
	    	}
	    });
	    okButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(okButton);
	    	}
	    });

	    // Cancel button

	    cancelButton = new JButton("Cancel");
	    cancelButton.setMnemonic(KeyEvent.VK_C);
	    cancelButton.setBounds(new Rectangle(195, 110, 120, 25));
	    cancelButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// cancel button
	    		cancelButton_actionPerformed(e);
	    	}
	    });
	    // When Cancel has focus it becomes the default button, so Enter then cancels instead of
	    // saving.
	    cancelButton.addFocusListener(new FocusAdapter() {
	    	public void focusGained(FocusEvent e) {
				rootPane.setDefaultButton(cancelButton);
	    	}
	    });

	    textfieldName.setText("");
	    textfieldName.setCaretPosition(0);
			
		// get content
		getContentPane().add(panel);
		panel.add(labelReactionName, null);
		panel.add(labelGateType, null);
		panel.add(labelType, null);
		panel.add(textfieldName, null);
		panel.add(logicgatetypeCombo, null);
		
		panel.add(typeCombo, null);
		
		panel.add(labelReversible, null);
		// No was selected just above, so at construction time the else branch runs and the No
		// button is added first.
		if(reversibleYesButton.isSelected()) {
			panel.add(reversibleYesButton, null);
			panel.add(reversibleNoButton, null);
		} else {
			panel.add(reversibleNoButton, null);
			panel.add(reversibleYesButton, null);
		}
		panel.add(okButton, null);
		panel.add(cancelButton, null);

		// dialog
		setTitle(title);

		// The size is applied again after every component has been added to the panel.
		setSize(iDialogRealWidth, iDialogRealtHeight);
		
		// The dialog is centred over the model frame.
		setLocationRelativeTo(sbframe);
	}
//--------------------------------------------------------------------------------
    private void setComponentsEnabled(boolean enable) {
		textfieldName.setEditable(enable);
		logicgatetypeCombo.setEnabled(enable);
		typeCombo.setEnabled(enable);
		reversibleYesButton.setEnabled(enable);
		reversibleNoButton.setEnabled(enable);
		okButton.setEnabled(enable);
	}
//--------------------------------------------------------------------------------
	public void releaseFrame() {
		showingReactionLink = null;
		sbmodel   = null;
		sbframe   = null;
	}
// --------------------------------------------------------------------------------
    public void show() {
        this.getRootPane().setDefaultButton(this.okButton);
    	super.show();
    }
//--------------------------------------------------------------------------------
    public void showLinkProperty(ReactionLink link) {
    	// The parent reaction supplies the name and reversible flag; without it a warning box is
    	// shown and nothing is filled or displayed.
    	Reaction parent = link.getParentReaction();
		if (parent == null) {
			JOptionPane.showMessageDialog(sbframe, "parent reaction is null", "Error",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// logic gates and the modification lines belonging to a gate are shown in the gate layout.
		if (link.getGLinkedShape() instanceof GLogicGate) {
			showLogicGageAndMemberLinkProperty(link);
			return;
		} else if (link.getGLinkedShape() instanceof LinkedCreaseLineModification){
			LinkedCreaseLineModification modificationline =(LinkedCreaseLineModification)link.getGLinkedShape();
			if (modificationline.isMemberofBooleanLogicGate() == true) {
				showLogicGageAndMemberLinkProperty(link);
				return;
			}
		}
		
		// Initialize components positions on JFrame.
		initComponetsPostionsForPattern(strReactionLinkDialogDefaultPattern);
		
	    String name = parent.getName();
		boolean isReversible = parent.getReversible();
	    // Only StateTransition and LinkedLineComplex3 shapes have an editable name and reversible
	    // flag; every other shape shows the placeholder and locked buttons.
	    if ((link.getGLinkedShape() instanceof StateTransition) || (link.getGLinkedShape() instanceof LinkedLineComplex3)) {
	    	// Reactionname, mutatation type, reversible.
	    	textfieldName.setText(name);
			reversibleYesButton.setSelected(isReversible);
			reversibleNoButton.setSelected(!isReversible);
			textfieldName.setEnabled(true);
			reversibleYesButton.setEnabled(true);
			reversibleNoButton.setEnabled(true);
	    } else {
	    	// NO Reactionname, mutatation type, reversible.
	    	textfieldName.setText(strIhasNOname);
			reversibleYesButton.setSelected(false);
			reversibleNoButton.setSelected(true);
			textfieldName.setEnabled(false);
			reversibleYesButton.setEnabled(false);
			reversibleNoButton.setEnabled(false);
	    }

	    // enable() is the older form of setEnabled(true); it undoes the disable applied to
	    // DirectSingleLine links in an earlier showing.
	    typeCombo.enable();
	    typeCombo.removeAllItems();
		// SBFactory gives the codes compatible with the link's current code, and the loop inserts
		// only a subset of them, with index counting the inserted items so the selected position
		// matches the combo. Example: codes [A, M1] for a modification line where only M1 is a
		// modification type give a combo of just [M1], selected if the link's code is M1.
		Vector types = SBFactory.getCompatibleSymbolCodes(link.getSymbol().getCode());
		int index = 0;
		for (int i = 0; i < types.size(); i++) {
			// For a DirectSingleLine, each pass inserts the fixed label at the current index,
			// selects it and disables the combo, so the user cannot change the type.
			if (link.getGLinkedShape() instanceof DirectSingleLine) {
				typeCombo.insertItemAt("DIRECT_SINGLE_LINE", index);
				typeCombo.setSelectedIndex(index);
				typeCombo.disable();
			}

			String type = (String)(types.elementAt(i)); 
			if (link.getGLinkedShape() instanceof GLogicGate) {
				if (GLogicGate.isGLogicGateType(type)) {
					typeCombo.insertItemAt(type, index);
					if (link.getSymbol().getCode().equals(type)) {
						typeCombo.setSelectedIndex(index);
					}
					index++;
				}
			} else if (GLogicGate.isModification(link.getGLinkedShape())) {
				if (GLogicGate.isModificationType(type)) {
					typeCombo.insertItemAt(type, index);
					if (link.getSymbol().getCode().equals(type)) {
						typeCombo.setSelectedIndex(index);
					}
					index++;
				}
			} else {
				// it is not a GLogicGate type or a Modification type.
				if ((!GLogicGate.isGLogicGateType(type)) && (!GLogicGate.isModificationType(type))) {
					typeCombo.insertItemAt(type, index);
					if (link.getSymbol().getCode().equals(type)) {
						typeCombo.setSelectedIndex(index);
					}
					index++;
				}
			}
		}
		
		// The link is stored before show() because the modal show blocks, and the OK handler reads
		// this field while it is open.
		showingReactionLink = link;
		show();
	}
//--------------------------------------------------------------------------------
	private void okButton_actionPerformed(ActionEvent e) {
		// Only the parent-null result is logged; the success, no-change and no-link messages are
		// ignored here.
		String strMsgAfterUpdated = updatingLinkData();
		if (strMsgAfterUpdated.equals(strErrMsgParentReactionIsNull)) {    	
			log.info(strErrMsgParentReactionIsNull);			
		}
		// The dialog is disposed before the control panel reloads, so the reload runs after the
		// modal show() in the caller has returned.
		dispose();
		showingReactionLink = null;
		// If a main window and its target control panel exist, the control panel's table is
		// reloaded so it shows the edited link; either one may be null, and then nothing is
		// reloaded.
		MainWindow lastInstance = MainWindow.getLastInstance();
		if (lastInstance != null) {
			ControlPanelMainWindow target=lastInstance.getTargetControlPanelWindow();
			if (target != null) {
				target.processTableReload(false);
			}
		}
	}
//--------------------------------------------------------------------------------
	private void cancelButton_actionPerformed(ActionEvent e) {
		// Cancel never calls updatingLinkData, so all widget edits are discarded and the model is
		// left unchanged.
		dispose();
		showingReactionLink = null;
	}
//--------------------------------------------------------------------------------
	public void setLinkProperty(ReactionLink link, String tname) {
    	// Fills the widgets as showLinkProperty does, but with the caller's name tname, then
    	// applies them at once without showing the dialog.
    	Reaction parent = link.getParentReaction();
		if (parent == null) {
			JOptionPane.showMessageDialog(sbframe, "parent reaction is null", "Error",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
	    boolean isReversible = parent.getReversible();
	    // Shapes other than StateTransition and LinkedLineComplex3 take no name or reversible
	    // flag, so the field gets a fixed note and No is selected.
	    if (!(link.getGLinkedShape() instanceof StateTransition) && !(link.getGLinkedShape() instanceof LinkedLineComplex3)) {
	    	// no Reactionname, mutatation type, reversible.
	    	textfieldName.setText("(modification needs no name)");
			reversibleYesButton.setSelected(false);
			reversibleNoButton.setSelected(true);
			textfieldName.setEnabled(false);
			reversibleYesButton.setEnabled(false);
			reversibleNoButton.setEnabled(false);
		}else {
	    	// Reactionname, mutatation type, reversible.
	    	textfieldName.setText(tname);
			reversibleYesButton.setSelected(isReversible);
			reversibleNoButton.setSelected(!isReversible);
			textfieldName.setEnabled(true);
			reversibleYesButton.setEnabled(true);
			reversibleNoButton.setEnabled(true);
		}
	    typeCombo.removeAllItems();
		Vector types = SBFactory.getCompatibleSymbolCodes(link.getSymbol().getCode());
		int index = 0;
		for (int i = 0; i < types.size(); i++) {
			String type = (String)(types.elementAt(i)); 
			// Unlike showLinkProperty, every compatible code is inserted unfiltered, at position
			// i, and the link's current code is selected.
			typeCombo.insertItemAt(type, i);
			if (link.getSymbol().getCode().equals(type)) {
				typeCombo.setSelectedIndex(i);
			}
		}
		
		showingReactionLink = link;
		// Runs the same comparison and update that OK uses, then clears showingReactionLink.
		update_actionPerformed();
	}
//--------------------------------------------------------------------------------
	public void update_actionPerformed() {
		// A parent-null result is printed to standard output instead of being logged.
		String strMsgAfterUpdated = updatingLinkData();
		if (strMsgAfterUpdated.equals(strErrMsgParentReactionIsNull)) {    	
			System.out.println(strErrMsgParentReactionIsNull);			
		}
		showingReactionLink = null;
	}
//--------------------------------------------------------------------------------
    public void initComponetsPostionsForPattern() {
    	// With no argument the default pattern is used.
    	initComponetsPostionsForPattern(strReactionLinkDialogDefaultPattern);
    }
//--------------------------------------------------------------------------------
    public void initComponetsPostionsForPattern(String pattern) {
    	if (pattern == null) {
    		initComponetsPostionsToDefaultPattern();
    	} else if (pattern.trim().toUpperCase().equals(strReactionLinkDialogLogicGatePattern.toUpperCase())){
    		initComponetsPostionsToLogicGatePattern();
    	} else{
    		initComponetsPostionsToDefaultPattern();
    	}
    }
//--------------------------------------------------------------------------------
    private void initComponetsPostionsToLogicGatePattern() {
    	// Each row below the gate-type row is moved down by dltY: the type row goes to 40 + 25 =
    	// 65, the reversible row to 65 + 25 = 90, and the buttons to 95 + 25 = 120.
    	final int dltW = 60; // width
    	final int dltX = 40;
    	final int dltY = 25;
    	// Sizes and bounds are set again on every call, so any widening done by
    	// showLogicGageAndMemberLinkProperty in an earlier showing is undone here.
    	setSize(390, 190);
    	
	    // Add reactionname
		labelReactionName.setBounds(new Rectangle(15, 15, 60, 20));
	    
	    textfieldName.setBounds(new Rectangle(140, 15, 230, 20));

	    // JLabel: Mutation Type of GLogicGate
	    labelGateType.setText("LogicGate Type");
	    labelGateType.setBounds(new Rectangle(15, 40, 120, 20));
	    logicgatetypeCombo.setBounds(new Rectangle(140, 40, 230, 20));
	   
	    labelGateType.setVisible(true);
	    logicgatetypeCombo.setVisible(true);

	    // JLabel: Mutation Type of LinkedCrase Line
	    labelType.setText("Modification Type");
	    labelType.setBounds(new Rectangle(15,  40+dltY, 120, 20));
	    
	    typeCombo.setBounds(new Rectangle(140, 40+dltY, 230, 20));

	    // label reversible
	    int labelReversibleWidth = (int)labelReversible.getPreferredSize().getWidth();
	    labelReversible.setBounds(new Rectangle(15, 65+dltY, labelReversibleWidth, 20));
	    reversibleYesButton.setBounds(new Rectangle(140, 65+dltY, 80, 20));
	    reversibleNoButton.setBounds(new Rectangle(220, 65+dltY, 80, 20));
	    okButton.setBounds(new Rectangle(140, 95+dltY, 80, 25));
	    cancelButton.setBounds(new Rectangle(235, 95+dltY, 120, 25));
    }
//--------------------------------------------------------------------------------
    private void initComponetsPostionsToDefaultPattern() {
			// The default layout hides the gate row and puts the type row at y 45, in the slot the
			// gate row uses in the gate layout.
			setSize(iDialogDefaultWidth, iDialogDefaultHeight);
		    // Add reactionname
	    	labelReactionName.setBounds(new Rectangle(20, 20, 60, 20));
		    
		    textfieldName.setBounds(new Rectangle(100, 20, 240, 20));
	
		    // JLabel: Mutation Type of GLogicGate
		    labelGateType.setVisible(false);
		    logicgatetypeCombo.setVisible(false);

		    // JLabel: Mutation Type of LinkedCrase Line
		    labelType.setText("Type");
		    labelType.setBounds(new Rectangle(20,  45, 60, 20));
		    
		    typeCombo.setBounds(new Rectangle(100, 45, 240, 20));

		    // label reversible
		    int labelReversibleWidth = (int)labelReversible.getPreferredSize().getWidth();
		    labelReversible.setBounds(new Rectangle(20, 70, labelReversibleWidth, 20));
		    reversibleYesButton.setBounds(new Rectangle(100, 70, 80, 20));
		    reversibleNoButton.setBounds(new Rectangle(180, 70, 80, 20));
		    okButton.setBounds(new Rectangle(100, 110, 80, 25));
		    cancelButton.setBounds(new Rectangle(195, 110, 120, 25));
	 }
//--------------------------------------------------------------------------------
    public void showLogicGageAndMemberLinkProperty(ReactionLink link) {
    	// The gate's code and modification type string are read from the gate itself: either the
    	// link's own shape or, for a member crease line, the shape of the link it ends at.
    	String strGatetype = "";
		String strModificationtype = "";

		if (link.getGLinkedShape() instanceof GLogicGate) {
			strGatetype = ((GLogicGate)link.getGLinkedShape()).getCode();
			strModificationtype = GLogicGate.getModificationTypeString(((GLogicGate)link.getGLinkedShape()).getModificationType());
		}else if (link.getGLinkedShape() instanceof LinkedCreaseLineModification) {
			LinkedCreaseLineModification modificationline =(LinkedCreaseLineModification)link.getGLinkedShape();
			if (modificationline.isMemberofBooleanLogicGate()) {
				// The end target of a member line is cast to the gate's ReactionLink, and that
				// link's shape is cast to GLogicGate.
				ReactionLink gateLink = (ReactionLink)modificationline.getEndTarget();
			    GLogicGate gate = (GLogicGate)gateLink.getGLinkedShape();
			    strGatetype = gate.getCode();
			    strModificationtype = GLogicGate.getModificationTypeString(gate.getModificationType());
			} else {
				return;
			}
		} else {
			return;
		}
		// Initialize components positions on JFrame.
		initComponetsPostionsForPattern(strReactionLinkDialogLogicGatePattern);
		
		// In the gate layout the name field and both reversible buttons are locked, and only the
		// two combos can be edited.
		textfieldName.setText(strIhasNOname);
		textfieldName.setEnabled(false);
		logicgatetypeCombo.setEnabled(true);
		typeCombo.setEnabled(true);
		reversibleYesButton.setSelected(false);
		reversibleYesButton.setEnabled(false);
		reversibleNoButton.setEnabled(true);
		reversibleNoButton.setEnabled(false);

	    // Both combos are cleared before refilling, so items from an earlier showing do not
	    // remain.
	    logicgatetypeCombo.removeAllItems();
	    typeCombo.removeAllItems();
		Vector vdefaulttypes = SBFactory.getCompatibleSymbolCodes(link.getSymbol().getCode());
		int indexGate = 0;
		int indexModification = 0;

		// These widths are read after the gate layout has set each one to 230, and they are the
		// base for the widening below.
		int typeComboWidth = typeCombo.getWidth();
		int logicgatetypeComboWidth = logicgatetypeCombo.getWidth();
		// Each compatible code goes to the gate combo if it is a gate type, to the type combo if
		// it is a modification type, and to neither otherwise, with a separate insert index for
		// each combo.
		for (int i = 0; i < vdefaulttypes.size(); i++) {
			String type = (String)vdefaulttypes.elementAt(i);
			if (GLogicGate.isGLogicGateType(type)) {
				logicgatetypeCombo.insertItemAt(type, indexGate);
				if (type.equals(strGatetype)) {
					logicgatetypeCombo.setSelectedIndex(indexGate);
				}
				indexGate++;
			} else if (GLogicGate.isModificationType(type)) {
				typeCombo.insertItemAt(type, indexModification);
				if (type.equals(strModificationtype)) {
					typeCombo.setSelectedIndex(indexModification);
				}
				indexModification++;
			}
		}

		// control the typeCombo, logicgatetypeCombo, textField of gate name to let them have a suitable width 
		int typeComboPreferredWidth = (int)typeCombo.getPreferredSize().getWidth(); 
		int logicgatetypeComboPreferredWidth = (int)logicgatetypeCombo.getPreferredSize().getWidth(); 
		// Everything is widened only when a combo's items need more room than it has. Example:
		// preferred widths 300 and 250 against 230 give deltas 70 and 20, so iDelta = 70 + 10 =
		// 80; both combos and the name field then grow to 310 and the dialog to 390 + 80 = 470.
		if (typeComboPreferredWidth > typeComboWidth || logicgatetypeComboPreferredWidth > logicgatetypeComboWidth ) {
			int iDelta = 0;
			int iDelta1 = typeComboPreferredWidth - typeComboWidth;
			int iDelta2 = logicgatetypeComboPreferredWidth - logicgatetypeComboWidth;
			if (iDelta1 >= iDelta2) {
				iDelta = iDelta1;
			} else {
				iDelta = iDelta2;
			}
			iDelta = iDelta + 10;
			typeCombo.setBounds(new Rectangle(typeCombo.getX(), typeCombo.getY(), typeComboWidth+iDelta, typeCombo.getHeight()));
			logicgatetypeCombo.setBounds(logicgatetypeCombo.getX(), logicgatetypeCombo.getY(), logicgatetypeComboWidth+iDelta, logicgatetypeCombo.getHeight());
			textfieldName.setBounds(textfieldName.getX(), textfieldName.getY(), textfieldName.getWidth()+iDelta, textfieldName.getHeight());
			this.setSize(this.getWidth()+iDelta, this.getHeight());
		}
	    

		// The link is stored before the modal show() so that OK can apply the edits to it.
		showingReactionLink = link;
		show();
    }
//--------------------------------------------------------------------------------
	private String updatingLinkData() {
		// With no link stored, the method skips everything and returns strErrMsgHaveNoObjLink.
		if (showingReactionLink != null) {
			Reaction parent = showingReactionLink.getParentReaction();
			if (parent == null) {
				return strErrMsgParentReactionIsNull;
			}
			
			boolean isChanged = false;
			String oldName = parent.getName();
			String newName = null;
			// The name counts as changed only for shapes that have an editable name, and only when
			// it differs from the old name and is not the placeholder.
			if (showingReactionLink.getGLinkedShape() instanceof StateTransition || 
	        	showingReactionLink.getGLinkedShape() instanceof LinkedLineComplex3){
				newName = textfieldName.getText();
				if (newName != null && !newName.equals(strIhasNOname) && !oldName.equals(newName)) 
					isChanged = true;
			}
			
			// The gate combo is read for every link, but its value is used only when the link is a
			// gate or a gate member.
			String newgateType = (String) logicgatetypeCombo.getSelectedItem();
			String oldType = showingReactionLink.getSymbol().getCode();
			String newType = (String) typeCombo.getSelectedItem();
			
			boolean isGate = false;
			boolean isMemberofGate = false;
			boolean gateTypeNotBeenChanged = true;
			boolean memberofgateTypeNotBeenChanged = true;
			
			String stroldGatetype = "";
			String stroldModificationtype = "";
			ReactionLink gateLink = null;
			// For both a gate and a member line, gateLink is the gate's link, and the old codes
			// are taken from the gate rather than from the member line.
			if (showingReactionLink.getGLinkedShape() instanceof GLogicGate) {
				isGate= true;
				gateLink = showingReactionLink;
				stroldGatetype = ((GLogicGate)showingReactionLink.getGLinkedShape()).getCode();
				stroldModificationtype = GLogicGate.getModificationTypeString(((GLogicGate)showingReactionLink.getGLinkedShape()).getModificationType());
			}else if (showingReactionLink.getGLinkedShape() instanceof LinkedCreaseLineModification) {
				LinkedCreaseLineModification modificationline =(LinkedCreaseLineModification)showingReactionLink.getGLinkedShape();
				if (modificationline.isMemberofBooleanLogicGate()) {
					isMemberofGate = true;
					gateLink = (ReactionLink)modificationline.getEndTarget();
				    GLogicGate gate = (GLogicGate)gateLink.getGLinkedShape();
				    stroldGatetype = gate.getCode();
				    stroldModificationtype = GLogicGate.getModificationTypeString(gate.getModificationType());
				}
			}
			
			// In the gate cases each combo is compared with its own old value, and a null
			// selection from an empty combo counts as unchanged; the two flags record which part
			// changed and choose the update call below.
			if (isGate || isMemberofGate) {
				if (newgateType != null) {
					if (!stroldGatetype.equals(newgateType)) {
						isChanged = true;
						gateTypeNotBeenChanged = false;
					}
				}
				if (newType != null) {
					if (!stroldModificationtype.equals(newType)) {
						isChanged = true;
						memberofgateTypeNotBeenChanged = false;
					}
				}
			} else {
				// For other links the selected type is compared with the symbol's code; a null
				// selection never equals it, so it counts as a change.
				if (!oldType.equals(newType))
					isChanged = true;
			}
			
			// if newType is empty, read it again from typeCombo while enabled.
			if (newType == null || newType.trim().equals("")) {
				boolean benable = typeCombo.isEnabled();
				typeCombo.setEnabled(true);
				newType =(String) typeCombo.getSelectedItem();
				if (newType == null || newType.trim().equals("")) {
					if (showingReactionLink.getGLinkedShape() instanceof DirectSingleLine) {
						newType = "DIRECT_SINGLE_LINE";
					} else {
						newType = "";
					}
				}
				typeCombo.setEnabled(benable);
			}

			boolean oldReversible = parent.getReversible();
			boolean newRebersible = reversibleYesButton.isSelected();
			// The flag counts as changed exactly when the old and new values differ.
			if (oldReversible && !newRebersible || !oldReversible && newRebersible)
				isChanged = true;
			
			// The dialog does not edit colour or line width, so the shape's current values are
			// passed back unchanged.
			Color newColor = showingReactionLink.getGLinkedShape().getColor();
			double newLineWidth = showingReactionLink.getGLinkedShape().getLineWidth();

			Color newGateColor = null;
		    Color newMemberColor = null;
			double newGateLineWidth = 0;
			double newMemberLineWidth = 0;
			
			// For a gate, its own colour and width are kept and the member values come from its
			// first child link; for a member line, the roles are swapped.
			if (isGate) {
				newGateColor = newColor;
		    	newGateLineWidth = newLineWidth;
			    GLogicGate gate = (GLogicGate)gateLink.getGLinkedShape();
		    	Vector members = gate.getChildrenLink();
		    	ReactionLink memberLink =(ReactionLink)members.get(0);		    		
		    	newMemberColor = memberLink.getGLinkedShape().getColor();
		    	newMemberLineWidth = memberLink.getGLinkedShape().getLineWidth();
			}else if (isMemberofGate) {
				newMemberColor = newColor;
		    	newMemberLineWidth = newLineWidth;
		    	newGateColor = gateLink.getGLinkedShape().getColor();
		    	newGateLineWidth = gateLink.getGLinkedShape().getLineWidth();
			}
			
			if (isChanged) {
				// Gate edits always send an empty name and a non-reversible flag, whatever the
				// widgets show.
				if (isGate || isMemberofGate) {
					newName = "";
					newRebersible = false;
					GLogicGate gate = (GLogicGate)gateLink.getGLinkedShape();
			    	Vector members = gate.getChildrenLink();
					Object[][] oldLinewidthLineColorBak = new Object[members.size()+1][2];
					int j = 0;
					oldLinewidthLineColorBak[j][0] = new Double(gateLink.getGLinkedShape().getLineWidth());
					oldLinewidthLineColorBak[j][1] = gateLink.getGLinkedShape().getColor();
					j++;
					for(; j < oldLinewidthLineColorBak.length; j++) {
						ReactionLink oldmemberLink =(ReactionLink)members.get(j-1);
						oldLinewidthLineColorBak[j][0] = new Double(oldmemberLink.getGLinkedShape().getLineWidth());
						oldLinewidthLineColorBak[j][1] = oldmemberLink.getGLinkedShape().getColor();
					}
					try {
						// The changes are bracketed as one event group, and finally makes sure the
						// group is closed even if a change throws; strSuccessUpdated is returned
						// after the group closes in either case.
						sbmodel.eventGroupBegan(null);
						// changing properties for a gate and all its member LinkedCreaseLineModification(s)
						if (isGate && memberofgateTypeNotBeenChanged) {
							sbmodel.changeLinkProperty(showingReactionLink, newName, newgateType, newRebersible, newLineWidth,newColor, null);
						}else if (isMemberofGate && gateTypeNotBeenChanged) {
							sbmodel.changeLinkProperty(showingReactionLink, newName, newType, newRebersible, newLineWidth,newColor, null);
						}else {
							// gate's property changing part
							sbmodel.changeLinkProperty(gateLink, newName, newgateType, newRebersible, newGateLineWidth, newGateColor, null);
					    	ReactionLink memberLink =(ReactionLink)members.get(0);		    		
						    sbmodel.changeLinkProperty(memberLink, newName, newType, newRebersible, newMemberLineWidth, newMemberColor, null);
						}
					} catch (Exception e) {
					} finally {
						sbmodel.eventGroupEnded(null);
					}
					return strSuccessUpdated;
				}
				// Shapes without an editable name leave newName null, so it is replaced by ""
				// before the call.
				if (newName == null) newName = "";
				sbmodel.changeLinkProperty(showingReactionLink, newName, newType, newRebersible, newLineWidth, newColor, null);
				return strSuccessUpdated;
			}else {
				return strGLinkHavingNoChanged;
			}
		}
		return strErrMsgHaveNoObjLink;
	}
//--------------------------------------------------------------------------------
}

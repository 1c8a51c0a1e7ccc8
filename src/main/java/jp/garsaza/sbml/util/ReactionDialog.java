/*
 * Edits an SBML Reaction in a Swing dialog. It has id and name fields, true/false radio pairs for
 * reversible and fast, a tabbed pane holding three list panels for reactants, products and
 * modifiers, and Create/Edit controls for the kinetic law. Construction builds the list panels and
 * their element dialogs by reflection, then a KineticLawDialog owned by this dialog. setObject and
 * setNewObject first hand the reaction to the superclass. They then point each list panel at the
 * matching list, load the kinetic law into its dialog and recompute the button states. Edits go
 * back into the reaction through setObjectFromDialog, and the inner listener classes call
 * updateObject to push changes through.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;

/**
 * Dialog to display "Reaction" class.
 */
public class ReactionDialog extends SBaseDialog {
	// Order of lists
	public static final int LIST_OF_REACTANTS = 0;
	public static final int LIST_OF_PRODUCTS = 1;
	public static final int LIST_OF_MODIFIERS = 2;
	/**
	 * SIZE_OF_LISTS sizes listPanel, elementDialogs and isFirstShowing, and bounds every loop over
	 * the three lists, whose indices are the constants above.
	 */
	public static final int SIZE_OF_LISTS = 3;
	
	/**
	 * These labels select a list in getSelectedRow and getChildDialog. REACTANTS and PRODUCTS are
	 * also passed to setType to tell the two SpeciesReferenceDialog instances apart.
	 */
	public static final String REACTANTS = "Reactants";
	public static final String PRODUCTS = "Products";
	public static final String MODIFIERS = "Modifiers";
	// Fields
	private JTextField idTextField;

	private JTextField nameTextField;

	private JRadioButton reversibleRadio;

	private JRadioButton reversibleFalseRadio;

	private JRadioButton fastRadio;

	private JRadioButton fastFalseRadio;

	private JButton reactantListDlgButton;

	private JButton productListDlgButton;

	private JButton modifierListDlgButton;

	private JTextArea kineticLawElementsTextArea;

	private JButton kineticLawCreateButton;

	private JButton kineticLawDeleteButton;
		
	private JFrame frame;
	
	private JTabbedPane jTabbedPane = new JTabbedPane();
	
	// Others
	private boolean[] isFirstShowing; 
	
	/**
	 * Cleared by setKineticLawDialogPosition after the first centering, so later showings keep
	 * whatever location the kinetic law dialog has.
	 */
	private boolean isKineticLawFirstShowing = true;
	
	// Generates intercept of keyboard input
	private boolean useKeyListenerToTextFields = false;
	
	private boolean useActionListenerToRadioButtons = false;

	/**
	 * Indexed by LIST_OF_REACTANTS, LIST_OF_PRODUCTS and LIST_OF_MODIFIERS; releaseAllMembers sets
	 * each entry and then the array itself to null.
	 */
	SBaseListPanel[] listPanel = new SBaseListPanel[SIZE_OF_LISTS];

	/**
	 * An entry stays null when reflective construction of that element dialog fails in
	 * initListDialogs.
	 */
	private SBaseDialog[] elementDialogs = new SBaseDialog[SIZE_OF_LISTS];
	
	/**
	 * Created in initListDialogs with this dialog as owner; declared as SBaseDialog and cast to
	 * KineticLawDialog where its own methods are needed.
	 */
	SBaseDialog kineticLawDialog;

	/**
	 * Kept so releaseAllMembers can remove the same listener instance that initListDialogs added.
	 */
	private MySBaseDialogListener elementDlgListener;
	
	/**
	 * Kept so removeListenerFromTextFields can detach the same instance from every component it
	 * was added to.
	 */
	private MyKeyListener myKeyListener;
	
	// Holds the element dialog class names in an array for constructing
	private static String[] dialogClassName = new String[] {
			"SpeciesReferenceDialog", "SpeciesReferenceDialog",
			"ModifierSpeciesReferenceDialog" };

	// Holds the list names in an array for constructing
	private static String[] ListName = new String[] { "listOfReactants",
			"listOfProducts", "listOfModifiers" };

	/**
	 * Get current selected row of table in given ListPanel.
	 * 
	 * @param type
	 *            String type
	 * 
	 * @return row int
	 */
	public int getSelectedRow(String type) {
		// A type other than REACTANTS, PRODUCTS or MODIFIERS falls back to index 0 and
		// returns the reactants panel's selection.
		int index = 0;

		if (type.equals(REACTANTS))
			index = LIST_OF_REACTANTS;
		else if (type.equals(PRODUCTS))
			index = LIST_OF_PRODUCTS;
		else if (type.equals(MODIFIERS))
			index = LIST_OF_MODIFIERS;

		return listPanel[index].getSelectedRow();
	}

	/**
	 * Default constructor
	 * 
	 */
	public ReactionDialog() {
		// The three constructors share one sequence: list panels and the kinetic law dialog first,
		// then key listeners on the text fields only when useKeyListenerToTextFields is set, then
		// the first-showing flags.
		initListDialogs();
		if (useKeyListenerToTextFields) {
			addListenerToTextFields();
		}
		initIsFirstShowing();
	}

	/**
	 * Constructor from JDialog
	 * 
	 */
	public ReactionDialog(Dialog owner) {
		// Same sequence as the default constructor, with the owning dialog passed to the
		// superclass.
		super(owner);
		initListDialogs();
		if (useKeyListenerToTextFields) {
			addListenerToTextFields();
		}
		initIsFirstShowing();
	}


    /**
     * Constructor from JFrame
     * 
     */
    public ReactionDialog(Frame owner) {
        // Same sequence again, with the owning frame passed to the superclass.
        super(owner);
        initListDialogs();
        if (useKeyListenerToTextFields) {
            addListenerToTextFields();
        }
        initIsFirstShowing();
    }

	/**
	 * =================================== Implements abstract methods of
	 * Inherited instance
	 */

    /**
     * Creates dialog panel
     * 
     */
	protected JPanel createDialogPanel() {
		// With a null layout every component is placed by absolute bounds. Labels sit at x=10 and
		// inputs at x=80, in rows 24 pixels apart (y = 10, 34, 58, 82).
		mainPanel = new JPanel();
		mainPanel.setLayout(null);

		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(10, 10, 60, 20));
		mainPanel.add(idLabel, null);
		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(80, 10, 200, 20));
		idTextField.setEditable(true);
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);

		//-------------------
		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(10, 34, 60, 20));
		mainPanel.add(nameLabel, null);
		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(80, 34, 200, 20));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);

		//--------------------
		JLabel reversibleLabel = new JLabel("reversible");
		reversibleLabel.setBounds(new Rectangle(10, 58, 120, 20));
		mainPanel.add(reversibleLabel, null);
		reversibleRadio = new JRadioButton("true");
		reversibleRadio.setBounds(new Rectangle(80, 58, 60, 20));
		reversibleRadio.addActionListener(radioListener);
		mainPanel.add(reversibleRadio, null);
		reversibleFalseRadio = new JRadioButton("false");
		reversibleFalseRadio.setBounds(new Rectangle(150, 58, 90, 20));
		reversibleFalseRadio.addActionListener(radioListener);
		mainPanel.add(reversibleFalseRadio, null);
		// The ButtonGroup makes the true/false pair mutually exclusive, so selecting one deselects
		// the other.
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(reversibleRadio);
		bg1.add(reversibleFalseRadio);
		
		// Registered on the dialog itself and acts only while one of the reversible radios has
		// focus. Left selects and focuses true, Right selects and focuses false, and other keys
		// are ignored.
		addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if ( reversibleRadio.hasFocus() || reversibleFalseRadio.hasFocus() ) {
							switch(e.getKeyCode()) {
							  case KeyEvent.VK_LEFT:
							  	reversibleRadio.setSelected(true);
							  	reversibleRadio.grabFocus();
							  	break;
							  case KeyEvent.VK_RIGHT:
							    reversibleFalseRadio.setSelected(true);
							    reversibleFalseRadio.grabFocus();
							    break;
							}
						}
					}
				}
		);		

		//-----------------------
		JLabel fastLabel = new JLabel("fast");
		fastLabel.setBounds(new Rectangle(10, 82, 120, 20));
		mainPanel.add(fastLabel, null);
		fastRadio = new JRadioButton("true");
		fastRadio.setBounds(new Rectangle(80, 82, 60, 20));
		fastRadio.addActionListener(radioListener);
		mainPanel.add(fastRadio, null);
		fastFalseRadio = new JRadioButton("false");
		fastFalseRadio.setBounds(new Rectangle(150, 82, 90, 20));
		fastFalseRadio.addActionListener(radioListener);
		mainPanel.add(fastFalseRadio, null);
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(fastRadio);
		bg2.add(fastFalseRadio);
		
		// Same arrow-key handling for the fast pair: Left picks true, Right picks false.
		addKeyListener(
				new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if ( fastRadio.hasFocus() || fastFalseRadio.hasFocus() ) {
							switch(e.getKeyCode()) {
								case KeyEvent.VK_LEFT:
								fastRadio.setSelected(true);
								fastRadio.grabFocus();
								break;
								case KeyEvent.VK_RIGHT:
								fastFalseRadio.setSelected(true);
								fastFalseRadio.grabFocus();
								break;
							}
						}
					}
				}
		);
		
		//------------
		JLabel kineticLawLabel = new JLabel("KineticLaw");
		kineticLawLabel.setBounds(new Rectangle(10, 300, 160, 20));
		mainPanel.add(kineticLawLabel, null);
		kineticLawCreateButton = new JButton("Create");
		kineticLawCreateButton.setMnemonic(KeyEvent.VK_C);
		kineticLawCreateButton.setBounds(new Rectangle(180, 300, 100, 20));
        kineticLawCreateButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CreateButton_actionPerformed();
            }
        });
        
        // Making Create the root pane's default button when it gains focus lets Enter trigger it.
        kineticLawCreateButton.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    rootPane.setDefaultButton(kineticLawCreateButton);
                }
        });
		
		mainPanel.add(kineticLawCreateButton, null);

        // These overrides keep the Delete button and the elements text area out of keyboard focus
        // traversal.
        kineticLawDeleteButton =  new JButton("Delete") {
                
            public boolean isFocusTraversable() {
                return false;
            }
        };
        
        kineticLawElementsTextArea = new JTextArea("") {
            public boolean isManagingFocus() { return false; }
            
            public boolean isFocusTraversable() {
                return false;
            }
        };

		//.........................
		// Sets locations of parts of dialog and add them to mainPanel
		LABEL_WIDTH = 60;
		// The label and text widths are assigned before setLayoutConstants is called.
		TEXT_WIDTH = 371;
		setLayoutConstants();  // Sets constants of graphic parts position
		// The button row is placed ten BASELINE_SKIP steps below y=100. It must be set before
		// setDefaultButtonsLayout, which positions the buttons.
		BUTTON_POSITION_Y = 100
				+ BASELINE_SKIP * 10;  // Sets button postion

		setDefaultButtonsLayout();  // Locates buttons properly
		addDefaultButtonsToPanel();  // Adds button to mainPanel
		//.........................

		return mainPanel;
	}

    /** 
     * Sets initial default object
     * 
     */
    protected SBase createInitialObject() {
        return new Reaction(LibSBMLUtil.getCurrentSBMLNamespaces());
    }
    
    /** 
     * Sets dialog components from Reaction object
     * 
     */
    protected void setDialogFromObject(SBase sbase) {
        // A null object leaves every field as it was.
        if ( sbase == null ) return;
        Reaction reaction = (Reaction)sbase;
        
        // set id
        String id = reaction.getId();
        idTextField.setText(id);
        idTextField.setCaretPosition(id.length());
        
        // set name
        String name = reaction.getName();
        nameTextField.setText(name);
        nameTextField.setCaretPosition(name.length());
        
        // set reversible
        boolean b1 = reaction.getReversible();
        reversibleRadio.setSelected(b1);
        reversibleFalseRadio.setSelected(!b1);
        
        // set fast
        boolean b2 = reaction.getFast();
        fastRadio.setSelected(b2);
        fastFalseRadio.setSelected(!b2);
        
        // set listPanel, dialog of Reactants, Products and Modifiers
        for(int i=0; i<SIZE_OF_LISTS; i++) {
            // Each list panel gets this reaction as its parent. Then elements 0 and 1, the
            // reactant and product SpeciesReferenceDialogs from initListDialogs, receive the
            // reaction and this dialog as parent; the modifier dialog gets neither.
            listPanel[i].setParentSBase(reaction);
        }
        
        // set Dialog of Reactants and Products
        ((SpeciesReferenceDialog)elementDialogs[0]).setReaction(reaction);
        ((SpeciesReferenceDialog)elementDialogs[0]).setParentDialog(this);
        ((SpeciesReferenceDialog)elementDialogs[1]).setReaction(reaction);
        ((SpeciesReferenceDialog)elementDialogs[1]).setParentDialog(this);
        
    }
    
    /**
     * Sets Reaction object from dialog components and validates it
     * 
     */
    protected void setObjectFromDialog(SBase sbase) throws Exception {
        if ( sbase == null ) return;
        Reaction reaction = (Reaction)sbase;
        
        // set id
        String str = idTextField.getText();
        // The id is validated before anything is written. A malformed id throws with the reaction
        // untouched, name, reversible and fast included, and the SIdFormatException is rethrown as
        // a plain Exception with a fixed message.
        try {
            SId.check(str);
            reaction.setId(str);
        } catch (SIdFormatException e) {
            throw new Exception("malformed id string");
        }
        
        // set name
        str = nameTextField.getText();
        reaction.setName(str);
        
        // set reversible
        boolean b1 = reversibleRadio.isSelected();
        reaction.setReversible(b1);
        
        // set fast
        boolean b2 = fastRadio.isSelected();
        reaction.setFast(b2);
    }
    
    /**
     * Sets dialog components enabled/disabled.
     * id, name and reversible components are always disabled.
     * 
     */
    protected void setComponentsEnabled(boolean b) {
        idTextField.setEnabled(false);
        nameTextField.setEnabled(false);
        reversibleRadio.setEnabled(false);
        reversibleFalseRadio.setEnabled(false);
        
        // Only fast and the lists follow b. Passing false also clears the list panels and the
        // kinetic law dialog through changeListDialogsEnablility.
        fastRadio.setEnabled(b);
        fastFalseRadio.setEnabled(b);
        changeListDialogsEnablility(b);
    }

    /**
     * Each panel releases its contents before its reference is dropped. The kinetic law dialog
     * loses the listener added in initListDialogs before it is dropped too.
     */
    protected void releaseAllMembers() {
        for(int i=0; i<SIZE_OF_LISTS; i++) {
            listPanel[i].releaseAll();
            listPanel[i] = null;
        }
        listPanel = null;
        
        // The key listeners are removed under the same flag that decided whether they were added.
        if (this.useKeyListenerToTextFields) {
            removeListenerFromTextFields();
        }
        
        if ( kineticLawDialog != null ) {
        	kineticLawDialog.removeSBaseDialogListener(elementDlgListener);
        	kineticLawDialog = null;
        }
    }
    
    /**
     * Returns true if this subclass has a child SBaseList Dialog.
     * 
     */
    protected boolean hasChildListDialog() {
        // Always true: this dialog owns three list panels and a kinetic law dialog.
        return true;
    }
    
    /**
     * Sets mode of the child dialogs as modal or lessModal
     * 
     */
    protected void setChildDialogMode(int mode) {
        // The list panels are enabled and shown whatever the mode. Only the kinetic law dialog's
        // modality depends on it: mode 1 makes it modal and any other value modeless, while its
        // own children are set to mode 1 in both cases.
        for(int i=0; i<SIZE_OF_LISTS; i++) {
            listPanel[i].setEnabled(true);
            listPanel[i].setVisible(true);
        }
        
        if (kineticLawDialog != null) {
        	kineticLawDialog.setChildDialogMode(1);
            if ( mode == 1) {
            	kineticLawDialog.setModal(true);
            }else {
            	kineticLawDialog.setModal(false);
            }
        }
    }
    
    /**
     * Updates child dialog data
     * 
     */
    protected void updateChildDialog() {
        // Null panel entries are skipped. The repaint afterwards redraws the refreshed data.
        for(int i=0; i<SIZE_OF_LISTS; i++) {
            SBaseListPanel listPnl = listPanel[i];
            if ( listPnl != null ) listPnl.updateDialog();
        }
        
        if (kineticLawDialog != null) kineticLawDialog.updateDialog();
        repaint();
       
    }

    
	/**
	 * Refreshes the kinetic law dialog's list panels only while it is on screen and holds a
	 * kinetic law; otherwise nothing happens.
	 */
	public void updateKineticLawDialog() {
		
		if ( kineticLawDialog.isShowing() && kineticLawDialog.getObject() != null ) {
			((KineticLawDialog)kineticLawDialog).setListPanels(
			(KineticLaw) kineticLawDialog.getObject());
		}
	}

	/**
	 * =================================================== Private methods
	 */
    /**
     * Initializes listPanels
     * 
     */
	private void initListDialogs() {
		// Opens listPanel, a panel of list of listPanels for Reactants, Products and Modifiers
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			// Each index gets a ListPanel named and tooltipped after its element dialog class.
			// Reactants and products both use SpeciesReferenceDialog.
			listPanel[i] = new ListPanel();  // Creates listPanel
			listPanel[i].setName(dialogClassName[i]);
			listPanel[i].setToolTipText(dialogClassName[i]);
			listPanel[i].setMainWindowAccess(null);

			// Constructs element moadless dialog for the Reaction class by java.lang.reflect
			SBaseDialog elementDialog = null;
			// The class is looked up in this class's own package through its constructor that
			// takes a java.awt.Frame. For example, index 2 resolves to
			// jp.garsaza.sbml.util.ModifierSpeciesReferenceDialog.
			String dialogName = getClass().getPackage().getName() + "."
					+ dialogClassName[i];
			try {
				Constructor con = Class
						.forName(dialogName)
						.getConstructor(Class.forName("java.awt.Frame"));
				
                // The owner is the frame field or, when that is null, the last MainWindow
                // instance.
                JFrame frameTemp = frame; 
		    	if (frameTemp == null) {
		    		frameTemp = MainWindow.getLastInstance();
		    	}
		    	
				// Reactant and product dialogs share a class, so setType tells them apart; the
				// modifier dialog needs no type.
				elementDialog = (SBaseDialog) con.newInstance(frameTemp);

				// Sets Reactants or Products type to SpeciesReferenceDialog object
				if ( i == LIST_OF_REACTANTS) {
				    ((SpeciesReferenceDialog)elementDialog).setType(REACTANTS);
				} else if (i == LIST_OF_PRODUCTS) {
                    ((SpeciesReferenceDialog)elementDialog).setType(PRODUCTS);
				}
				
			} catch (Exception e) {
				// On any failure the error is logged and this index is skipped. Its panel then
				// gets no element dialog, title or preferred size, and elementDialogs[i] stays
				// null.
				DebugPrinter.println(1, "SBMLPanelLists-initListDialogs-cannnot construct:"
						+ dialogClassName[i] + " ,skip");
                System.err.println(e.getMessage());
				continue;
			}

			// Creates instance of Element Dialog of Reactants, Products,
			// Modifiers
			if (elementDialog != null) {
				// The title comes from LibSBMLUtil.getElementClassName for the Reaction's i-th
				// list.
				elementDialog.setTitle(LibSBMLUtil.getElementClassName(
						"Reaction", i));
				listPanel[i].setElementDialog(elementDialog); // Sets element dialog to the list panel of Reactants, Products, Modifiers
				listPanel[i].setElementDialogMode(2);
				elementDialogs[i] = elementDialog;
			}
				
			listPanel[i].setPreferredSize(new Dimension(420, 150));
		}

		// Sets these list panels to the tabbed pane
		for(int i=0; i<SIZE_OF_LISTS; i++) {
			// Tabs are added in index order, so tab i shows listPanel[i], and getTabCount() - 1
			// addresses the tab just added.
			jTabbedPane.add(ListName[i], listPanel[i]);
			jTabbedPane.setToolTipTextAt(jTabbedPane.getTabCount() - 1, listPanel[i].getToolTipText());
		}
		jTabbedPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // The tabbed pane spans y=118 to 288, between the fast row at y=82 and the kinetic law row
        // at y=300.
        jTabbedPane.setBounds(new Rectangle(10, 118, 440, 170));
        jTabbedPane.setSelectedIndex(0);
		mainPanel.add(jTabbedPane, null);
		
		// Opens and set Kinetic Law dialog
        kineticLawDialog = new KineticLawDialog(this);
        kineticLawDialog.setTitle("KineticLaw");
		elementDlgListener = new MySBaseDialogListener();
		kineticLawDialog.addSBaseDialogListener(elementDlgListener);
        
        // Starts with empty lists and no kinetic law until setObject or setNewObject supplies a
        // reaction.
        changeListDialogsEnablility(false);  // clears list panels and kinetic law dialog
	}

	/**
	 * Only false has an effect here. It detaches every panel's list, disables each panel's child
	 * dialog and empties the kinetic law dialog; true leaves filling the panels to setListDialogs.
	 */
	private void changeListDialogsEnablility(boolean b) {
		for (int i = 0; i < SIZE_OF_LISTS; i++) {  // for Reactants, Products, Modifiers
			// reset usage of the element dialog associated with element
			// list-dialog
			if (b == false) {
				listPanel[i].setSBaseList(null);
				listPanel[i].disableChildDialog();
			}
		}

		// clears kinetic law dialog
		if (b == false) {
			kineticLawDialog.setObject(null);
			kineticLawDialog.updateDialog();
		}

	}
	
	// Puts lists in list-panel to data
	private void setListDialogs(Reaction rea) {
		// A null reaction clears everything and returns. Otherwise the clearing step does nothing
		// and each panel is pointed at its list by index.
		changeListDialogsEnablility(rea != null);

		if (rea == null)
			return;

		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			// Set list to listPanel
			if (i == LIST_OF_REACTANTS)
				listPanel[i]
						.setSBaseList(rea.getListOfReactants());
			else if (i == LIST_OF_PRODUCTS)
				listPanel[i]
						.setSBaseList(rea.getListOfProducts());
			else if (i == LIST_OF_MODIFIERS)
				listPanel[i]
						.setSBaseList(rea.getListOfModifiers());
		}

		// The kinetic law dialog mirrors the reaction, holding its law or null, and is refreshed
		// either way.
		if (rea.getKineticLaw() == null) {
			kineticLawDialog.setObject(null);
		} else {  // get kinetic law
			kineticLawDialog.setObject((KineticLaw) rea.getKineticLaw());
		}

		kineticLawDialog.updateDialog();
	}
    
    // Create button of kinetic law
	private void CreateButton_actionPerformed() {
        Reaction r = (Reaction) super.getObject();
		// Create and Edit share this handler: a kinetic law is created only when the reaction has
		// none, otherwise the existing one is opened.
		// libSBML refuses to set a kinetic law without math, so the empty law is created in place.
		if (r.getKineticLaw() == null)
			r.createKineticLaw();
		// The law is loaded, drawn and refreshed first. Then changeButtonsState relabels Create to
		// Edit, and the dialog is shown.
		kineticLawDialog.setObject((KineticLaw) r.getKineticLaw());
		((KineticLawDialog)kineticLawDialog).updateDrawPanel();
		kineticLawDialog.updateDialog();
		changeButtonsState();
		showKineticLawDialog();
	}

	// Delete button of kinetic law
	private void DeleteButton_actionPerformed() {
		((Reaction) super.getObject()).unsetKineticLaw();
		// Button state is recomputed after unsetting, so it sees no law: Create is enabled again
		// and Delete disabled.
		changeButtonsState();
		kineticLawDialog.setObject(null);
		kineticLawDialog.updateDialog();
	}

    // Shows kinetic law elements as formula, timeUnits, substanceUnits, 
	private void showKineticLawElements() {
		// Called only from changeButtonsState, when a kinetic law exists and the text area was
		// just cleared. So kl is non-null and the three lines replace earlier text; the last line
		// has no trailing newline.
		KineticLaw kl = ((Reaction) super.getObject()).getKineticLaw();
		kineticLawElementsTextArea.append("formula = " + kl.getFormula()
				+ "\n");
		kineticLawElementsTextArea.append("timeUnits = " + kl.getTimeUnits()
				+ "\n");
		kineticLawElementsTextArea.append("substanceUnits = "
				+ kl.getSubstanceUnits());
	}

    // For generating intercept of keyboard input
	private class MyKeyListener extends KeyAdapter {
		/**
		 * Pushes the dialog contents into the object on each key release. Any exception from
		 * updateObject is discarded so typing can go on.
		 */
		public void keyReleased(KeyEvent e) {
			try {
				updateObject();
			} catch (Exception exc) { //do nothing
			}
		}
	}

	/**
	 * The inputs fetched with 1001 and 1002 may be absent, so each is checked for null before the
	 * listener is attached.
	 */
	private void addListenerToTextFields() {
		myKeyListener = new MyKeyListener();
		idTextField.addKeyListener(myKeyListener);
		nameTextField.addKeyListener(myKeyListener);
		
		AnyInput notesInput = super.getAnyInput(1001);
		if ( notesInput != null ) {
			notesInput.getComponent().addKeyListener(myKeyListener);
		}
		AnyInput annotationInput = super.getAnyInput(1002);
		if ( annotationInput != null ) {
			annotationInput.getComponent().addKeyListener(myKeyListener);
		}		
	}
	

	/**
	 * Detaches the same listener instance from the same components, then drops the reference.
	 */
	private void removeListenerFromTextFields() {
		idTextField.removeKeyListener(myKeyListener);
		nameTextField.removeKeyListener(myKeyListener);
		
		AnyInput notesInput = super.getAnyInput(1001);
		if ( notesInput != null ) {
			notesInput.getComponent().removeKeyListener(myKeyListener);
		}
		AnyInput annotationInput = super.getAnyInput(1002);
		if ( annotationInput != null ) {
			annotationInput.getComponent().removeKeyListener(myKeyListener);
		}		
		myKeyListener = null;
	}
	
	private void changeButtonsState() {
		// Both buttons start disabled, and Create gets back its label, its Alt+C mnemonic and an
		// empty elements area. A null reaction therefore leaves everything off. With no law only
		// Create is enabled; with a law the elements are listed, Create becomes Edit with Alt+E,
		// and Delete is enabled too.
		kineticLawCreateButton.setEnabled(false);
		kineticLawDeleteButton.setEnabled(false);

		// Resets the buttons and the elements text before checking
		// whether a Kinetic Law exists
		kineticLawCreateButton.setText("Create");
		kineticLawElementsTextArea.setText("");
		kineticLawCreateButton.setMnemonic(KeyEvent.VK_C);
		
		Reaction reaction = (Reaction)super.getObject();
		if ( reaction == null ) return;
		if (reaction.getKineticLaw() == null) {
			kineticLawCreateButton.setEnabled(true);
		} else {
			showKineticLawElements();
			kineticLawCreateButton.setEnabled(true);
			kineticLawDeleteButton.setEnabled(true);
			kineticLawCreateButton.setText("Edit");
			kineticLawCreateButton.setMnemonic(KeyEvent.VK_E);
		}
	}
    
    /**
     * Writes the radio choices into the object; any failure is ignored.
     */
    private void radioButton_actionPerformed() {
        try {
            updateObject();
        } catch (Exception e) {
            // do nothing
        }
    }

    // Position of list dialogs is currently left unchanged
    private void setListDialogPosition(int i) {
    }
    
    /**
     * One flag per list, each starting true.
     */
    private void initIsFirstShowing() {
    	isFirstShowing = new boolean[SIZE_OF_LISTS];
    	for(int i=0; i<SIZE_OF_LISTS; i++) isFirstShowing[i] = true;    	
    }
    
    
	// Centers kinetic law dialog over this dialog on first showing
	private void setKineticLawDialogPosition() {
		// The kinetic law dialog is centred over this one. For example, this dialog at (100, 50)
		// sized 500x400 and the kinetic law dialog sized 300x200 give x = 100 + 100 = 200 and y =
		// 50 + 100 = 150.
		if ( kineticLawDialog != null && isKineticLawFirstShowing ) {
			Point p = this.getLocation();
			Dimension mysize = this.getSize();
			Dimension dlgsize = kineticLawDialog.getSize();
			int x = p.x + (int)((mysize.width - dlgsize.width)/2);
			int y = p.y + (int)((mysize.height - dlgsize.height)/2);
			// A kinetic law dialog larger than this one can yield a negative offset, for example 0
			// + (400 - 600) / 2 = -100. Such values are clamped to 0 so it stays on screen.
			if ( x < 0 ) { x = 0; };
			if ( y < 0 ) { y = 0; };
			kineticLawDialog.setLocation( x, y );
			isKineticLawFirstShowing = false;
		}
	}
    
	/**
	 * Listener on the kinetic law dialog that keeps the reaction and the Create/Edit buttons in
	 * step with it.
	 */
	private class MySBaseDialogListener implements SBaseDialogListener {
		
		public void objectCreated(SBase sbase) {
			try {  
				updateObject();
			} catch (Exception e) {
				DebugPrinter.println(1, "ReactionDialog.MySBaseDialogListener.objectCreated failed.");
			}	
		}
		/**
		 * A null object is ignored. Otherwise the buttons are refreshed first, a modal kinetic law
		 * dialog is hidden while a modeless one stays open, and then the reaction is updated.
		 */
		public void objectUpdated(SBase sbase, String[] oldValues) {
			if ( sbase == null ) return;
			changeButtonsState();
			if ( kineticLawDialog.isModal() )
			    kineticLawDialog.setVisible(false);
			try {
				updateObject();
			} catch (Exception e) {
				DebugPrinter.println(1, "ReactionDialog.MySBaseDialogListener.objectUpdated failed.");
			}
		}
		/**
		 * Cancelling only hides the dialog; the reaction is not updated.
		 */
		public void dialogCanceled(SBase sbase) {			
			kineticLawDialog.setVisible(false);
		}
	}

	private void showListDialog(int i) {
		setListDialogPosition(i);
		listPanel[i].show();
	}

	private void showKineticLawDialog() {
		// Centring happens only on the first showing; show() then displays the dialog and blocks
		// while it is modal.
		setKineticLawDialogPosition();
		kineticLawDialog.show();		 
	}


	//Shows kineticLaw element data for listener 
	public void showKineticLawDialog(SBase sbase) {
		// The argument is ignored. This acts like pressing Create/Edit, creating a law only when
		// the current reaction has none.
		CreateButton_actionPerformed();
	}

	/**
	 * Listener for one of the three lists. listName, from LibSBMLUtil, labels the debug output,
	 * and listNumber picks the panel hidden on dialogClosed.
	 */
	private class MyListListener implements SBaseListDialogListener {
		String listName = "";
		int    listNumber;
		public MyListListener(int listNumber) {
			listName = LibSBMLUtil.getListTagName("Reaction", listNumber);
			this.listNumber = listNumber;
		}
		/**
		 * Additions, updates and removals all end in updateObject; failures are only logged.
		 */
		public void elementAdded(SBase sbase) {
			DebugPrinter.println(2, listName + ":elementAdded()");
			try {
				updateObject();
			} catch (Exception e) {
				DebugPrinter.println(1, "ReactionDialog.MyListListener.elementAdded: " + listName + " failed.");
			}
		}

		public void elementUpdated(SBase sbase, String[] oldValues) {
			DebugPrinter.println(2, listName
					+ ":elementUpdated()");
			try {  
				updateObject();
			} catch (Exception e) {
				DebugPrinter.println(1, "ReactionDialog.MyListListener.elementUpdated: " + listName + " failed.");
			}
		}

		public void elementsRemoved(SBase[] sbases, int[] index) {
			DebugPrinter.println(2, listName
					+ ":elementsRemoved()" + sbases.length);
			try {  
				updateObject();
			} catch (Exception e) {
				DebugPrinter.println(1, "ReactionDialog.MyListListener.elementsRemoved: " + listName + " failed.");
			}
		}

		public void elementMousePressed(SBase sb) {		
		}
		/**
		 * Selection changes are only logged and leave the reaction unchanged.
		 */
		public void elementsSelected(SBase[] sbases) {
			DebugPrinter.println(2, listName
					+ ":elementsSelected()" + sbases.length);
		}

		public void elementsDeselected() {
			DebugPrinter.println(2, listName
					+ ":elementsDeselected()");
		}
		
		public void dialogClosed() {
			DebugPrinter.println(2, listName
					+ ":dialogClosed()");
			listPanel[listNumber].setVisible(false);
		}
	}
	
	/**
	 * Overrides super's method, so that also sets the list panels and the kinetic law buttons.
	 */
	public void setObject(SBase obj) {
		// changeButtonsState reads the object back through getObject, so the superclass call must
		// come first. A null obj clears the panels and leaves both buttons disabled.
		super.setObject(obj);
		setListDialogs( (Reaction)obj);
		changeButtonsState();
	}
	public void setNewObject() {
		// Same refresh as setObject, using the object the superclass has just created.
		super.setNewObject();
		setListDialogs( (Reaction)super.getObject() );
		changeButtonsState();
	}

	// Returns ListPanel,
	// LIST_OF_REACTANTS, LIST_OF_PRODUCTS, LIST_OF_MODIFIERS
	public SBaseListPanel getSBaseListPanel(int list_const) {

		// Valid indices 0 to 2 match the LIST_OF_* constants; any other value yields null.
		if (list_const >= 0 && list_const < 3)
			return listPanel[list_const];
		
		return null;

	}
	
	public SBaseDialog getKineticLawDialog() {
		return kineticLawDialog;
	}

    /**
     * Returns a dialog corresponding to the dialog name in a tab.
     * @return child SBaseDialog
     */
    public SBaseDialog getChildDialog(String dlgName) {
        // Returns null when the array is missing or not sized for three lists, and for any name
        // other than REACTANTS, PRODUCTS or MODIFIERS. A returned entry may itself be null if its
        // construction failed.
        if ( elementDialogs == null || elementDialogs.length != 3 ) return null;
        
        if ( REACTANTS.equals(dlgName) ) {
            return elementDialogs[0];
        }
        if ( PRODUCTS.equals(dlgName) ) {
            return elementDialogs[1];
        }
        if ( MODIFIERS.equals(dlgName) ) {
            return elementDialogs[2];
        }
        return null;        
    }
}

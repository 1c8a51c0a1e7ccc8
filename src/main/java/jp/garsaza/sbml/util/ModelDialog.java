/*
 * Edits the id and name of an SBML Model in a dialog laid out with absolute coordinates, and
 * offers eight "Show list.." buttons that each open a list dialog for one kind of child element
 * through an SBMLDialogs helper. The base class calls the hooks: createDialogPanel builds the
 * widgets, setDialogFromObject copies the model's id and name into the text fields, and
 * setObjectFromDialog validates them and writes them back. setObject, setNewObject and
 * setComponentsEnabled keep the helper pointed at the model being edited, or at null while the
 * dialog is disabled. A key listener that pushes every keystroke into the model is wired only when
 * useKeyListenerToTextFields is true.
 */
package jp.garsaza.sbml.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;

/**
 * Row indexes 0 to 7 of the list buttons are the only link between a button and the list dialog
 * the helper opens.
 */
public class ModelDialog extends SBaseDialog {
	private JTextField idTextField, nameTextField;
	
    /**
     * Each button below is bound in createDialogPanel to one index passed to
     * listDlgButton_actionPerformed, in row order from 0 for function definitions to 7 for events.
     */
    private JButton functionDefinitionDlgButton;
    private JButton unitDefinitionListDlgButton, compartmentListDlgButton;
    private JButton speciesListDlgButton, parameterListDlgButton;
    private JButton ruleListDlgButton;
    private JButton reactionListDlgButton;
    private JButton eventListDlgButton;

	/**
	 * Created in every constructor and set to null by releaseAllMembers, so no delegating method
	 * below may run after release.
	 */
	private SBMLDialogs sbmlDialogs;
	
	// purpose of this is as follows: keep the model's text fields up to date (see updateObject())
	private boolean useKeyListenerToTextFields = false;
	
	/** Constructor */
	public ModelDialog() {
		super();
		// Field initializers run after super() returns and before this line, so the flag here is
		// always its initialized value false and no key listener is added.
		if (useKeyListenerToTextFields)	addListenerToTextFields();
		sbmlDialogs = new SBMLDialogs(this);
	}

	/** Constructor */
	public ModelDialog(java.awt.Dialog owner) {
		super(owner);
		if (useKeyListenerToTextFields)	addListenerToTextFields();
		sbmlDialogs = new SBMLDialogs(this);
	}

	/** Constructor */
	public ModelDialog(java.awt.Frame owner) {
		super(owner);
		if (useKeyListenerToTextFields)	addListenerToTextFields();
		sbmlDialogs = new SBMLDialogs(this);
	}

	/**
	 * With a null layout every component needs explicit bounds: labels start at x 10, text fields
	 * and buttons at x 70 or 170, and all fields end at x 270.
	 */
	protected JPanel createDialogPanel() {
		// Create panels
		mainPanel = new JPanel();
		mainPanel.setLayout(null);		// absolute coordinate system

		// Setup position and add components.
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(10, 10, 60, 20));
		mainPanel.add(idLabel, null);

		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(70, 10, 200, 20));
		idTextField.setEditable(true);
		// Edits to the id field are reported to the base class's docListener.
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);

		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(10, 34, 60, 20));
		mainPanel.add(nameLabel, null);

		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(70, 34, 200, 20));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);


		// The list rows start below the name row (34 + 20) with a gap and advance 30 pixels each,
		// so the eight rows sit at y 70, 100, 130, 160, 190, 220, 250 and 280.
		int yy = 70;

        JLabel listOfFunctionDefinitionsLabel = new JLabel("listOfFunctionDefinitions");
        listOfFunctionDefinitionsLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfFunctionDefinitionsLabel, null);

        functionDefinitionDlgButton = new JButton("Show list..");
        functionDefinitionDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        functionDefinitionDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Index 0 is handed to sbmlDialogs.showListDialog, which decides which list
                    // dialog it means.
                    listDlgButton_actionPerformed(0);
                }
            });
        // Making the focused button the root pane's default lets Enter activate whichever list
        // button has focus; every list button repeats this pattern.
        functionDefinitionDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(functionDefinitionDlgButton);
            }
        });

        mainPanel.add(functionDefinitionDlgButton, null);
        yy += 30;


        JLabel listOfUnitDefinitionsLabel = new JLabel("listOfUnitDefinitions");
        listOfUnitDefinitionsLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfUnitDefinitionsLabel, null);

        unitDefinitionListDlgButton = new JButton("Show list..");
        unitDefinitionListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        unitDefinitionListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(1);
                }
            });
        unitDefinitionListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(unitDefinitionListDlgButton);
            }
        });

        mainPanel.add(unitDefinitionListDlgButton, null);
        yy += 30;

        JLabel listOfCompartmentsLabel = new JLabel("listOfCompartments");
        listOfCompartmentsLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfCompartmentsLabel, null);

        compartmentListDlgButton = new JButton("Show list..");
        compartmentListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        compartmentListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(2);
                }
            });
        compartmentListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(compartmentListDlgButton);
            }
        });

        mainPanel.add(compartmentListDlgButton, null);
        yy += 30;


        JLabel speciesListLabel = new JLabel("listOfSpecies");
        speciesListLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(speciesListLabel, null);

        speciesListDlgButton = new JButton("Show list..");
        speciesListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        speciesListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(3);
                }
            });
        speciesListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(speciesListDlgButton);
            }
        });

        mainPanel.add(speciesListDlgButton, null);
        yy += 30;


        JLabel listOfParametersLabel = new JLabel("listOfParameters");
        listOfParametersLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfParametersLabel, null);

        parameterListDlgButton = new JButton("Show list..");
        parameterListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        parameterListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(4);
                }
            });
        parameterListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(parameterListDlgButton);
            }
        });

        mainPanel.add(parameterListDlgButton, null);
        yy += 30;


        JLabel listOfRulesLabel = new JLabel("listOfRules");
        listOfRulesLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfRulesLabel, null);

        ruleListDlgButton = new JButton("Show list..");
        ruleListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        ruleListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(5);
                }
            });
        ruleListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(ruleListDlgButton);
            }
        });

        mainPanel.add(ruleListDlgButton, null);
        yy += 30;


        JLabel listOfReactionsLabel = new JLabel("listOfReactions");
        listOfReactionsLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfReactionsLabel, null);

        reactionListDlgButton = new JButton("Show list..");
        reactionListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        reactionListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(6);
                }
            });
        reactionListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(reactionListDlgButton);
            }
        });

        mainPanel.add(reactionListDlgButton, null);
        yy += 30;


        JLabel listOfEventsLabel = new JLabel("listOfEvents");
        listOfEventsLabel.setBounds(new Rectangle(10, yy, 160, 20));
        mainPanel.add(listOfEventsLabel, null);

        eventListDlgButton = new JButton("Show list..");
        eventListDlgButton.setBounds(new Rectangle(170, yy, 100, 20));
        eventListDlgButton.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    listDlgButton_actionPerformed(7);
                }
            });
        eventListDlgButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                rootPane.setDefaultButton(eventListDlgButton);
            }
        });

        // The last row does not advance yy because nothing is placed below it except the OK and
        // Cancel buttons.
        mainPanel.add(eventListDlgButton, null);


		// LABEL_WIDTH is reused here as the width of the OK and Cancel buttons rather than of a
		// label.
		LABEL_WIDTH = 50;		// width for buttons "OK" and "Cancel"
		TEXT_WIDTH = 200;

		// Ask LayoutManager to determine the actual coodinates of labels and textfields.
		setLayoutConstants();

		// Set up and add "OK" and "Cancel" buttons.		
		BUTTON_POSITION_Y = 10 + 13*BASELINE_SKIP;
		// BUTTON_POSITION_Y must be assigned before this call because the default buttons are
		// positioned from it, here at 10 + 13 * BASELINE_SKIP.
		setDefaultButtonsLayout();

		addDefaultButtonsToPanel();

		return mainPanel;
	}

	protected SBase createInitialObject() {
		// The new model uses the SBML namespaces currently selected in LibSBMLUtil.
		return new Model(LibSBMLUtil.getCurrentSBMLNamespaces());
	}

	/** Initializes the dialog contents. */
	protected void setDialogFromObject(SBase object) {
		// A null object leaves the fields as they are.
		if (object == null) return;

		Model obj = (Model)object;

		String str = obj.getId();
		idTextField.setText(str);
		// The caret is moved to the end of the text, for example position 6 for the id "model1".
		idTextField.setCaretPosition(str.length());

		str = obj.getName();
		nameTextField.setText(str);
		nameTextField.setCaretPosition(str.length());
	}

	/** Reflect changes of dialog contents to the object. */
	protected void setObjectFromDialog(SBase object) throws Exception {
		if (object == null) return;

		Model obj = (Model)object;

		String str = idTextField.getText();
		// The id is checked with SId.check before setId, so a malformed id never reaches the
		// model.
		try {
			SId.check(str);
			obj.setId(str);
		} catch (SIdFormatException ex) {
			// The format exception is replaced by a plain Exception with a short message; because
			// this throw leaves the method, the name is not written either.
			throw new Exception("malformed id string");
		}

		str = nameTextField.getText();
		// The name is written without any check, so any string, including an empty one, is
		// accepted.
		obj.setName(str);
	}

	/** Sets all components of the dialog enabled or disabled. */
	protected void setComponentsEnabled(boolean isEnabled) {
		idTextField.setEnabled(isEnabled);
		nameTextField.setEnabled(isEnabled);

		// Enabling points the helper at the model the base class now holds, while disabling
		// detaches it by passing null.
		if (isEnabled) {
			sbmlDialogs.setModel((Model)super.getObject());
		} else {
			sbmlDialogs.setModel(null);
		}
	}

	/** Release all resources held by the object */
	protected void releaseAllMembers() {
		// Child dialogs are released first, then the helper reference is dropped, then key
		// listeners are removed; when no listener was added, myKeyListener is null and AWT ignores
		// a null listener on removal.
		sbmlDialogs.releaseAllDialogs();
		sbmlDialogs = null;
		removeListenerFromTextFields();
	}

	/** Tests whether the dialog has a child list dialog. */
	protected boolean hasChildListDialog() { return true; }

	/**
	 * The model dialog has no mode to pass on to child dialogs, so this is empty.
	 */
	protected void setChildDialogMode(int mode) { }

	protected void updateChildDialog() {
		// Forwarded to the helper, which owns the open list dialogs.
		sbmlDialogs.updateChildDialog();
	}

	private void listDlgButton_actionPerformed(int list_const) {
		// The helper maps list_const to a concrete list dialog and shows it.
		sbmlDialogs.showListDialog(list_const);
	}
	
	/*
	purpose of this is as follows: keep the model's text fields up to date (see updateObject())
	*/
	private class MyKeyListener extends KeyAdapter {
		/**
		 * Every key release calls updateObject, and any exception it throws is discarded, so a
		 * keystroke never surfaces an error.
		 */
		public void keyReleased(KeyEvent e) {
			try {
				updateObject();
			}
			catch (Exception ex) {}
		}
	}
	/**
	 * Stays null unless addListenerToTextFields has run.
	 */
	private MyKeyListener myKeyListener;
	private void addListenerToTextFields() {
		myKeyListener = new MyKeyListener();
		idTextField.addKeyListener(myKeyListener);
		nameTextField.addKeyListener(myKeyListener);
		// getAnyInput can return null, so each extra input is checked before a listener is
		// attached to its component.
		AnyInput notesInput = super.getAnyInput(1001);
		if (notesInput != null) {
			Component comp = notesInput.getComponent();
			comp.addKeyListener(myKeyListener);
		}
		AnyInput annotationInput = super.getAnyInput(1002);
		if (annotationInput != null) {
			Component comp = annotationInput.getComponent();
			comp.addKeyListener(myKeyListener);		
		}
	}

	private void removeListenerFromTextFields() {
		// Uses the same listener instance that was added; with a different instance, removal would
		// leave the original attached.
		idTextField.removeKeyListener(myKeyListener);
		nameTextField.removeKeyListener(myKeyListener);
		AnyInput notesInput = super.getAnyInput(1001);
		if (notesInput != null) {
			Component comp = notesInput.getComponent();
			comp.removeKeyListener(myKeyListener);
		}
		AnyInput annotationInput = super.getAnyInput(1002);
		if (annotationInput != null) {
			Component comp = annotationInput.getComponent();
			comp.removeKeyListener(myKeyListener);		
		}
		// Cleared so a later add creates a fresh listener.
		myKeyListener = null;
	}
	
	/**
	 * The base class stores the object first, then the helper gets the same model; a non-Model
	 * argument fails the cast with ClassCastException.
	 */
	public void setObject(SBase object) {
		super.setObject(object);
		sbmlDialogs.setModel((Model)object);
	}

	public void setNewObject() {
		super.setNewObject();
		// Reads back the object the base class holds after setNewObject, so the helper follows the
		// newly created model.
		sbmlDialogs.setModel((Model)super.getObject());
	}

	// ----- delegation for sbmlDialogs -----

	public void setListElementDialogMode(int mode) {
		// Forwarded unchanged; the helper applies the mode to its list dialogs.
		sbmlDialogs.setListElementDialogMode(mode);
	}

	/**
	 * Returns whatever list dialog the helper keeps for this index.
	 */
	public SBaseListDialog getSBaseListDialog(int list_const) {
		return sbmlDialogs.getSBaseListDialog(list_const);
	}
}

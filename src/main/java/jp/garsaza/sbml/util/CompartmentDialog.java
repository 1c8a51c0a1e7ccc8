/*
 * Edits one SBML Compartment through a fixed-position form. createDialogPanel builds the rows and
 * their listeners. setDialogFromObject fills the form from a Compartment, and setObjectFromDialog
 * validates the fields and writes them back, throwing an Exception with a message at the first bad
 * field. The units combo and size field are rebuilt by setUnitsAndSizeFieldValue from the
 * spatial-dimensions text whenever that text changes. It compares that text with the compartment's
 * stored dimensions to decide whether the stored units stay selected.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.util.CompareSId;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;

/**
 * Dialog to set the properties of a compartment.
 * 	CompartmentDialog contains the following properties.
 * 		"compartment type"
 * 		"spatial dimensions"
 * 		"size"
 * 		"units"
 * 		"outside"
 * 		"constant"
 * 
 * 
 * The values of units and size are set by reflecting the change in spatial dimensions.
 * 
 * [Dimensionality and default unit]
 * 0 dimension
 * 	No units, no size
 * 1 dimension
 * 	default unit: length
 * 2 dimensions
 * 	default unit: area
 * 3 dimensions
 * 	default unit: volume
 */
public class CompartmentDialog extends SBaseDialog {
	private JTextField			idTextField;
	private JTextField			nameTextField;
	/**
	 * Its text decides which units are offered and whether size is editable, and on save it must
	 * parse to an integer from 0 to 3.
	 */
	private JTextField			spatialDimensionsTextField;
	private JTextField			sizeTextField;
	private JTextField			outsideTextField;
	/**
	 * Paired with constantFalseRadio in one ButtonGroup; setObjectFromDialog reads only this
	 * button to get the constant flag.
	 */
	private JRadioButton		constantRadio;
	private JRadioButton		constantFalseRadio;

	private JComboBox			compartmentTypeCombo;
	/**
	 * Its items are cleared and rebuilt by setUnitsAndSizeFieldValue on each change of spatial
	 * dimensions, so items added elsewhere do not survive an edit.
	 */
	private JComboBox			unitsCombo;

	
	public CompartmentDialog() {
		super();
	}

	public CompartmentDialog(Dialog owner) {
		super(owner);
	}

	public CompartmentDialog(Frame owner) {
		super(owner);
	}


	/**
	 * create Dialog panel.<br><br>
	 * If adding new component, add JLabel and JTextField/JComboBox like other properties and edit setDialogFromObject() and setObjectFromDialog().
	 */
	protected JPanel createDialogPanel() {
		// With a null layout, every component below is placed by setBounds from the layout
		// constants and the running yline.
		mainPanel = new JPanel();
		mainPanel.setLayout(null);
		JLabel spatialDimensionsLabel = new JLabel("spatialDimensions");
		// The "spatialDimensions" label has the longest text, so its preferred width sets the
		// label column width for every row.
		int maxLabelWidth = (int) spatialDimensionsLabel.getPreferredSize().getWidth();
		LABEL_WIDTH = maxLabelWidth;
		TEXT_WIDTH = 200;
		// Called only after LABEL_WIDTH and TEXT_WIDTH are assigned, so any constants it computes
		// from them see these values.
		setLayoutConstants();
		
		// yline is the top of the current row; each row adds BASELINE_SKIP before the next row is
		// placed.
		int yline = VERTICAL_MARGIN;

		// id
		JLabel idLabel = new JLabel("id");
		idLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(idLabel, null);
		idTextField = new JTextField();
		idTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		idTextField.setEditable(true);
		// The shared docListener is also attached to the name, size and outside fields.
		idTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(idTextField, null);
		yline += BASELINE_SKIP;

		// name
		JLabel nameLabel = new JLabel("name");
		nameLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(nameLabel, null);
		nameTextField = new JTextField();
		nameTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		nameTextField.setEditable(true);
		nameTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(nameTextField, null);
		yline += BASELINE_SKIP;

		// compartment type
		JLabel compartmentTypeLabel = new JLabel("compartmentType");
		compartmentTypeLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(compartmentTypeLabel, null);
		compartmentTypeCombo = new JComboBox();
		compartmentTypeCombo.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		compartmentTypeCombo.setEditable(false);
		// Combo changes fire no document events, so selecting a type enables OK and Cancel here
		// directly.
		compartmentTypeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemevent) {
				okButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});

		mainPanel.add(compartmentTypeCombo, null);
		yline += BASELINE_SKIP;

		// spatial dimensions
		spatialDimensionsLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(spatialDimensionsLabel, null);

		spatialDimensionsTextField = new JTextField();
		spatialDimensionsTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		spatialDimensionsTextField.setEditable(true);
		// This field gets its own listener rather than docListener, because each insert or removal
		// must also rebuild the units and size widgets before someFieldIsEdited is called.
		spatialDimensionsTextField.getDocument().addDocumentListener(new MyDocumentListener() {
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e) {
				// setText fires a removal and then an insertion. Setting "3" over "2" passes ""
				// first, which disables units and size, and then "3", which rebuilds them. The
				// rebuild only runs while editingSBase is a Compartment.
				if ((spatialDimensionsTextField.getText() != null) && (editingSBase instanceof Compartment)) {
					setUnitsAndSizeFieldValue((Compartment) editingSBase, spatialDimensionsTextField.getText());
				}
				someFieldIsEdited();
			}
			public void removeUpdate(DocumentEvent e) {
				if ((spatialDimensionsTextField.getText() != null) && (editingSBase instanceof Compartment)) {
					setUnitsAndSizeFieldValue((Compartment) editingSBase, spatialDimensionsTextField.getText());
				}
				someFieldIsEdited();
			}
		});
		mainPanel.add(spatialDimensionsTextField, null);
		yline += BASELINE_SKIP;

		// size
		JLabel sizeLabel = new JLabel("size");
		sizeLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(sizeLabel, null);
		sizeTextField = new JTextField();
		sizeTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		sizeTextField.setEditable(true);
		sizeTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(sizeTextField, null);
		yline += BASELINE_SKIP;

		// units
		JLabel unitsLabel = new JLabel("units");
		unitsLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(unitsLabel, null);
		unitsCombo = new JComboBox();
		unitsCombo.setEditable(false);
        // Like the type combo, a units selection enables OK and Cancel directly.
        unitsCombo.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent itemevent) {
        		okButton.setEnabled(true);
        		cancelButton.setEnabled(true);
        	}
        });
        unitsCombo.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
        mainPanel.add(unitsCombo, null);
        yline += BASELINE_SKIP;

        // outside
        JLabel outsideLabel = new JLabel("outside");
		outsideLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(outsideLabel, null);
		outsideTextField = new JTextField();
		outsideTextField.setBounds(new Rectangle(TEXT_POSITION_X, yline, TEXT_WIDTH, LINE_HEIGHT));
		outsideTextField.setEditable(true);
		outsideTextField.getDocument().addDocumentListener(docListener);
		mainPanel.add(outsideTextField, null);
		yline += BASELINE_SKIP;

        // constant
		JLabel constantLabel = new JLabel("constant");
		constantLabel.setBounds(new Rectangle(HORIZONTAL_MARGIN, yline, LABEL_WIDTH, LINE_HEIGHT));
		mainPanel.add(constantLabel, null);

		constantRadio = new JRadioButton("true");  
	    // The true and false buttons sit side by side, each BUTTON_WIDTH wide and separated by
	    // BUTTON_MARGIN.
	    constantRadio.setBounds(new Rectangle(TEXT_POSITION_X, yline, BUTTON_WIDTH, LINE_HEIGHT));
	    constantRadio.addActionListener(radioListener);
		mainPanel.add(constantRadio, null);
		constantFalseRadio = new JRadioButton("false");  
		constantFalseRadio.setBounds(new Rectangle(TEXT_POSITION_X + BUTTON_WIDTH + BUTTON_MARGIN, yline, BUTTON_WIDTH, LINE_HEIGHT));
		constantFalseRadio.addActionListener(radioListener);
		mainPanel.add(constantFalseRadio, null);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(constantRadio);
		buttonGroup.add(constantFalseRadio);

    	// Attached to the dialog itself. While either constant button has focus, Left selects true
    	// and Right selects false, and focus moves with the selection.
    	this.addKeyListener(new KeyAdapter(){
    		public void keyPressed(KeyEvent e) {
    			if (constantRadio.hasFocus() || constantFalseRadio.hasFocus()) {
    				switch ( e.getKeyCode() ) {
    					case KeyEvent.VK_LEFT:
    						constantRadio.setSelected(true);
    						constantRadio.grabFocus();
    						break;
    					case KeyEvent.VK_RIGHT:
    						constantFalseRadio.setSelected(true);
    						constantFalseRadio.grabFocus();
    						break;
    					default :
    						break;
    				}
    			}
    		}
    	});

		// This extra skip leaves the constant row before the button row starts.
		yline += BASELINE_SKIP;

        // buttons
        BUTTON_POSITION_Y = yline;
		setDefaultButtonsLayout();
		addDefaultButtonsToPanel();

		return mainPanel;
	}


    /**
     * return an initial object for dialog fields.<br> 
     */
	protected SBase createInitialObject() {
		// A fresh Compartment carries the current SBML namespaces, so a new object matches the
		// level and version in use.
		return new Compartment(LibSBMLUtil.getCurrentSBMLNamespaces());
	}


    /**
     * display values from SBase object in dialog fields.<br> 
     * @param sbase
     */
	protected void setDialogFromObject(SBase sbase) {
		// A null argument leaves every field as it was.
		if (sbase == null) {
			return;
		}

		// Any other SBase subtype would fail this cast with a ClassCastException.
		Compartment compartment = (Compartment) sbase;

        // id
		String id = compartment.getId();
		idTextField.setText(id);
	    idTextField.setCaretPosition(id.length());

		// name
	    String name = compartment.getName();
	    nameTextField.setText(name);
	    nameTextField.setCaretPosition(name.length());

		// compartmentType is optional
		String compartmentType = compartment.getCompartmentType();
		
		ListOf list = null;
		try {
			// If the current model cannot be reached, any exception ends the method here. The id
			// and name are already shown, but the type, dimensions, units, size, outside and
			// constant fields keep their old values.
			Model model = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
			list = model.getListOfCompartmentTypes();
		} catch (Exception ex) {
			return;
		}

		// Index 0 is a blank entry meaning no type, so the type at list index i sits at combo
		// index i+1. For example, with types [a, b] and stored type "b", index 2 is selected. With
		// no match, the blank stays selected.
		compartmentTypeCombo.removeAllItems();
		compartmentTypeCombo.addItem("");
		compartmentTypeCombo.setSelectedIndex(0);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				compartmentTypeCombo.addItem(((CompartmentType) list.get(i)).getId());

				if ((list.get(i)).getId().equals(compartmentType)) {
					compartmentTypeCombo.setSelectedIndex(i + 1);
				}
			}
		}

		// spatialDimensions is mandatory attribute
		String spatialDimensions = Long.toString(compartment.getSpatialDimensions());
		spatialDimensionsTextField.setText(spatialDimensions);
		spatialDimensionsTextField.setCaretPosition(spatialDimensions.length());

		// units and size
		setUnitsAndSizeFieldValue(compartment, spatialDimensions);

		// outside is optional atvribute. if it does not exist, text.getText() is ""
		String outside = compartment.getOutside();
		outsideTextField.setText(outside);
	    outsideTextField.setCaretPosition(outside.length());

		// constant
		boolean isConstant = compartment.getConstant();
		// Both buttons are set explicitly, so the group never keeps a stale selection.
		constantRadio.setSelected(isConstant);
		constantFalseRadio.setSelected(!isConstant);
	}


    /**
     * display the given size; units are not displayed.<br> 
     * @param size
     * @param units
     */
	public void setDialogByArg(String size, String units) {
		// Only the size is shown; the units argument is not used.
		sizeTextField.setText(size);
		sizeTextField.setCaretPosition(size.length());
	}


    /**
     * transfer values from dialog fields to SBase.<br> 
     * @param sbase
     */
	protected void setObjectFromDialog(SBase sbase) throws Exception {
		// A null argument writes nothing.
		if (sbase == null) {
			return;
		}
		Compartment compartment = (Compartment) sbase;
		String text;

		// id
		text = idTextField.getText();
		// Fields are written in order and the first failure throws. Values written before the
		// failing field stay on the compartment. For example, a bad size leaves the new id, name,
		// type and dimensions in place.
		try {
			SId.check(text);
			compartment.setId(text);
		} catch (SIdFormatException e) {
			throw new Exception("malformed id string");
		}

		// name
		text = nameTextField.getText();
		compartment.setName(text);

		// compartment type is optional
		text = (String) compartmentTypeCombo.getSelectedItem();
		// The blank combo entry passes "" as the compartment type.
		compartment.setCompartmentType(text);

		// units are only taken from the combo box while the dialog is showing
		if (isShowing()) {
			text = (String) unitsCombo.getSelectedItem();
			if (text == null) {
				text = "";
			}
			compartment.setUnits(text);
		}

		// spatialDimensions before editing
		int olddim = (int) compartment.getSpatialDimensions();

		// spatial demention
		text = spatialDimensionsTextField.getText();
		try {
			// A non-integer such as "x" fails in parseInt, and an out-of-range value such as "4"
			// throws in the range check. Both end up with the same message.
			int dim = Integer.parseInt(text);
			if ((dim < 0) || (3 < dim)) {
				throw new Exception();
			} else {
				compartment.setSpatialDimensions(dim);
			}
		} catch (Exception e) {
			throw new Exception("spatial dimensions must be an integer in [0--3]");
		}
		
		// size is optional attribute.
		text = sizeTextField.getText();
		// An empty size unsets the attribute. "2.5" stores 2.5, and "abc" raises "size must be a
		// real".
		if (text.equals("")) {
			compartment.unsetSize();
		} else {
			try {
				double d = Double.parseDouble(text);
				compartment.setSize(d);
			} catch (NumberFormatException e) {
				throw new Exception("size must be a real");
			}
		}

		// outside is optional atvribute. if it does not exist, text.getText() is ""
		text = outsideTextField.getText();
		try {
			// An empty outside is stored as "" without the SId check; any other text must pass
			// SId.check first.
			if (!text.equals("")) {
				SId.check(text);
			}
			compartment.setOutside(text);
		} catch (SIdFormatException e) {
			throw new Exception("malformed outside string");
		}

		// constant is mandatory
		boolean isConstant = constantRadio.isSelected();
		compartment.setConstant(isConstant);

		boolean changeDefaultFlag = false;
		changeUnitsOfSpeciesWhenCompartmentDimensionsChanged(compartment, changeDefaultFlag);
		
		SBModel sbModel = (MainWindow.getLastInstance().getCurrentModel()).getSBModel();
		SBMLPanelLists sbmlPanelLists = sbModel.getSBMLPanelLists();

		// update the species list panel for compartment children
		SBaseListPanel spPanel = sbmlPanelLists.getSBaseListPanel(3);
		// getSBaseListPanel may return null, and then no panel is refreshed.
		if ( spPanel != null ){
			spPanel.updateDialog();
		}
	}



    /**
     * set setAttributeAndChildDialog Enable.<br> 
     * @param isEnabled
     */
	protected void setComponentsEnabled(boolean isEnabled) {
		// Id, name and outside stay disabled whatever isEnabled is, and the compartment type combo
		// is not touched here.
		idTextField.setEnabled(false);

		nameTextField.setEnabled(false);
		spatialDimensionsTextField.setEnabled(isEnabled);
		sizeTextField.setEnabled(isEnabled);
		unitsCombo.setEnabled(isEnabled);
		outsideTextField.setEnabled(false);
		constantRadio.setEnabled(isEnabled);
		constantFalseRadio.setEnabled(isEnabled);
		okButton.setEnabled(isEnabled);
		cancelButton.setEnabled(isEnabled);
	}

	protected void releaseAllMembers() {
	}


    /**
     * Compartment has no child dialog.
     */
	protected boolean hasChildListDialog() {
		// With no child list, the child-dialog mode and update hooks below are left empty.
		return false;
	}

	protected void setChildDialogMode(int mode) {}

	protected void updateChildDialog() {}
	

	/*******************
	 * for units and size
	 *******************/
	private void setUnitsAndSizeFieldValue(Compartment compartment, String spatialDimensions) {
		if (compartment == null) {
			return;
		}

		// A null text disables both units and size, shows a blank units item and clears the size.
		if (spatialDimensions == null) {
			unitsCombo.setEnabled(false);
			unitsCombo.addItem("");
			sizeTextField.setEnabled(false);
			sizeTextField.setText("");
			return;
		}

		// check if compartment.spatialDimensions has changed.
		String strSelectedUnits = "";
		try {
			int dim = Integer.parseInt(spatialDimensions);
			// spatialDimensions has not changed.
			if (dim == compartment.getSpatialDimensions()) {
				strSelectedUnits = compartment.getUnits();
			}
		} catch (Exception e) {}


		String[] strUnits = (String[]) null;
		unitsCombo.removeAllItems();
		
		// The check is on the exact string, so "0", "" and "03" all disable units and size, even
		// though "03" parses to 3.
		if (!(spatialDimensions.equals("1")) && !(spatialDimensions.equals("2")) && !(spatialDimensions.equals("3"))) {
			unitsCombo.setEnabled(false);
			unitsCombo.addItem("");
			sizeTextField.setEnabled(false);
			sizeTextField.setText("");
			return;
		}
		unitsCombo.setEnabled(true);
		// templist records the unit-definition ids added below. It is empty during the first loop,
		// so that loop's index is just i.
		List templist = new ArrayList();

		sizeTextField.setEnabled(true);
		// Size shows the stored value, or 1.0 when none is set.
		setSizeTextFieldWhenInitAndSpatialDimensionsChange(compartment);
		
		int i = 0;

		// default units for the spatial dimensions
		strUnits = LibSBMLUtil.getUnitsForCompartment(spatialDimensions);
		if (strUnits != null) {
			for (i = 0; i < strUnits.length; i++) {
				unitsCombo.addItem(strUnits[i]);
				if (strUnits[i].equals(strSelectedUnits)) {
					unitsCombo.setSelectedIndex(i + templist.size());
				}
			}
		}

		List listItem = getListOfIdFromUnitDefinitions(spatialDimensions);
		
		if (listItem.size() > 1) {
			// The unit-definition ids are ordered by CompareSId before they are added after the
			// defaults.
			Collections.sort(listItem, new Comparator() {
					public int compare(Object o1, Object o2) {
						return CompareSId.compareSId((String) o1, (String) o2);
					}
			});
		}

		/** 空文字列、default、既存unitsを弾く */
		String strId;
		// Duplicate ids are skipped, and so is the base name for the dimension: "length" for 1,
		// "area" for 2, "volume" for 3.
		for (int cnt = 0; cnt < listItem.size(); cnt++) {
			strId = (String) listItem.get(cnt);
			if (!templist.contains(strId)) {
				if ((spatialDimensions.equals("1") && !"length".equals(strId)) || (spatialDimensions.equals("2") && !"area".equals(strId)) || (spatialDimensions.equals("3") && !"volume".equals(strId))) {
					unitsCombo.addItem(strId);
					if ((strId != null) && (strId.equals(strSelectedUnits))) {
						// After the first loop, i equals the number of default entries, or 0 if
						// there were none. Adding templist.size() gives the index of the item just
						// added: with 2 defaults and 1 id already added, the new item is at index
						// 3.
						unitsCombo.setSelectedIndex(i + templist.size());
					}
					templist.add(strId);
				}
			}
		}

		/** 選択対象項目がない場合対策 */
		if (unitsCombo.getSelectedIndex() == -1) {
			unitsCombo.setSelectedIndex(0);
		}
	}


	/* if compartment.size is not set, [size(sizeTextField) = 1] */
	private void setSizeTextFieldWhenInitAndSpatialDimensionsChange(Compartment compartment) {
		if (compartment == null) {
			// Double.toString(1) gives "1.0", and the caret goes to the end of that text.
			sizeTextField.setText(Double.toString(1));
			sizeTextField.setCaretPosition(Double.toString(1).length());
			return;
		} 

		// An unset size shows as 1.0, while a set size shows its stored value.
		if (!(compartment.isSetSize())) {
			sizeTextField.setText(Double.toString(1));
			sizeTextField.setCaretPosition(Double.toString(1).length());
		} else {
			double size = compartment.getSize();
			String s1 = Double.toString(size);
			sizeTextField.setText(s1);
			sizeTextField.setCaretPosition(s1.length());
		}
	}


	/*************************************************************
	 * for units of species, if spatialDemensions are changed
	 *************************************************************/
	/**
	 * Currently does nothing.
	 * @param compartment
	 * @param changeDefault
	 */
	public static void changeUnitsOfSpeciesWhenCompartmentDimensionsChanged(final Compartment compartment, final boolean changeDefault) {
	}


	/**
	 * @param spatialDimensions
	 * @return ids of the unit definitions selectable for the spatial dimensions
	 */
	public static List getListOfIdFromUnitDefinitions(String spatialDimensions) {

		// The result is the metre-condition ids, then the litre-condition ids, then the
		// dimensionless ids, in that order. Duplicates are not removed here; the caller filters
		// them.
		List listItem = new ArrayList();
		List listmetre = new ArrayList();
		List listlitre = new ArrayList();
		List listDimensionless = new ArrayList();

		// Only "1", "2" and "3" produce ids; any other text, or null, returns an empty list.
		if (spatialDimensions != null && (spatialDimensions.equals("1") || spatialDimensions.equals("2") || spatialDimensions.equals("3"))) {
			listmetre = LibSBMLUtil.getListOfIdForCondition(21, Integer.parseInt(spatialDimensions), true);

			if (spatialDimensions != null && spatialDimensions.equals("3")) {
				// listlitre is queried only for three dimensions and stays empty otherwise.
				listlitre = LibSBMLUtil.getListOfIdForCondition(17, 1, true);
			}
			listDimensionless = LibSBMLUtil.getListOfIdForCondition(5, 0, false);

			listItem.addAll(listmetre);
			listItem.addAll(listlitre);
			listItem.addAll(listDimensionless);
		}

		return listItem;
	}





}

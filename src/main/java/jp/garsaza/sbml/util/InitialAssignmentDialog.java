/*
 * Edits an SBML initial assignment. Radio buttons pick whether the target is a species,
 * compartment or parameter. A combo box lists the ids of that kind, looked up through
 * editingSBase, and a MathEditPanel holds the formula. Selecting a radio button refills the combo
 * box; loading an object selects the matching button, refills the list and then selects the stored
 * symbol. Saving runs the static checkDialogInputed first and writes the symbol and math only once
 * it passes. It then converts time nodes and, on a symbol change, moves the notes entry to the new
 * symbol.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.libsbml;

public class InitialAssignmentDialog extends SBaseDialog implements MathEditor
{
    private JRadioButton speciesRadio;
    private JRadioButton compartmentRadio;
    private JRadioButton parameterRadio;
    private JComboBox variableComboBox;
    private JTextField mathTextField;
    private MathEditPanel mathPanel;

    public final static String STR_SPECIES = "Species";
    public final static String STR_COMPARTMENT = "Compartment";
    public final static String STR_PARAMETER = "Parameter";
    
    public InitialAssignmentDialog()
    {
        super();
    }

    public InitialAssignmentDialog(Dialog parent)
    {
        super(parent);
    }

    public InitialAssignmentDialog(Frame parent)
    {
        super(parent);
    }

    protected JPanel createDialogPanel()
    {
        mainPanel = new JPanel();
        mainPanel.setLayout(null);

        LABEL_WIDTH = 80;
        // Adds 22 to the inherited margin rather than setting it, and the radio buttons below are
        // spaced by the enlarged value.
        BUTTON_MARGIN += 22;
        TEXT_WIDTH = 400;

        BUTTON_WIDTH = 90;

        setLayoutConstants();

        // line 1
        int X, Y, base_y; // Positions
        base_y = VERTICAL_MARGIN; X = HORIZONTAL_MARGIN; Y = TEXT_POSITION_X;

        JLabel variableTypeLabel = new JLabel("symbol type");
        variableTypeLabel.setBounds(new Rectangle(X, base_y, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(variableTypeLabel, null);

        this.speciesRadio = new JRadioButton(STR_SPECIES);
        // Each radio button has two listeners: MyInitialButtonListener refills the symbol list for
        // the chosen type, and the inherited radioListener is also told of the change.
        speciesRadio.addActionListener(new MyInitialButtonListener());
        speciesRadio.setBounds(new Rectangle(Y, base_y, BUTTON_WIDTH, LINE_HEIGHT));
        speciesRadio.addActionListener(radioListener);
        speciesRadio.setEnabled(true); //  Enabled
        mainPanel.add(speciesRadio, null);

        this.compartmentRadio = new JRadioButton(STR_COMPARTMENT);
        compartmentRadio.addActionListener(new MyInitialButtonListener());
        compartmentRadio.addActionListener(radioListener);
        // The buttons sit at Y, Y + BUTTON_WIDTH + BUTTON_MARGIN and Y + 2 * (BUTTON_WIDTH +
        // BUTTON_MARGIN); the last two are 30 pixels wider than BUTTON_WIDTH.
        compartmentRadio.setBounds(new Rectangle(Y + BUTTON_WIDTH + BUTTON_MARGIN, base_y, BUTTON_WIDTH + 30, LINE_HEIGHT));
        compartmentRadio.setEnabled(true); //  Enabled
        mainPanel.add(compartmentRadio, null);

        this.parameterRadio = new JRadioButton(STR_PARAMETER);
        parameterRadio.addActionListener(new MyInitialButtonListener());
        parameterRadio.setBounds(new Rectangle(Y + (BUTTON_WIDTH * 2) + (BUTTON_MARGIN * 2), base_y, BUTTON_WIDTH + 30,
                LINE_HEIGHT));
        parameterRadio.addActionListener(radioListener);
        parameterRadio.setEnabled(true); //  Enabled
        mainPanel.add(parameterRadio, null);

        // The group makes the three buttons exclusive, so after the default below exactly one type
        // is selected.
        ButtonGroup variableTypeButtonGroup = new ButtonGroup();
        variableTypeButtonGroup.add(speciesRadio);
        variableTypeButtonGroup.add(compartmentRadio);
        variableTypeButtonGroup.add(parameterRadio);

        // setSelected fires no action event, so the list is not filled here; setDialogFromObject
        // fills it.
        speciesRadio.setSelected(true);

        // 2
        base_y = base_y + BASELINE_SKIP;

        JLabel variableLabel = new JLabel("symbol");
        variableLabel.setBounds(new Rectangle(X, base_y, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(variableLabel, null);

        this.variableComboBox = new JComboBox();
        variableComboBox.setBounds(new Rectangle(Y, base_y, TEXT_WIDTH, LINE_HEIGHT));
        // Not editable, so the symbol can only be one of the listed ids, or nothing when the list
        // is empty.
        variableComboBox.setEditable(false);
        variableComboBox.addActionListener(radioListener);
        mainPanel.add(variableComboBox, null);

        // 3
        base_y = base_y + BASELINE_SKIP;
        JLabel mathLabel = new JLabel("math");
        mathLabel.setBounds(new Rectangle(X, base_y, LABEL_WIDTH, LINE_HEIGHT));
        mainPanel.add(mathLabel, null);

        this.mathPanel = new MathEditPanel();
        int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
        mathPanel.setBounds(new Rectangle(Y, base_y, TEXT_WIDTH, mpheight));
        mathTextField = mathPanel.getTextField();
        mathTextField.setEditable(true); //  Editable
        mathTextField.getDocument().addDocumentListener(docListener);
        mainPanel.add(mathPanel, null);
        // The same advance past the taller math panel as in the other rows, minus the line height
        // already counted.
        base_y += mpheight + BASELINE_SKIP - LINE_HEIGHT;

        BUTTON_POSITION_Y = base_y;
        setDefaultButtonsLayout();
        addDefaultButtonsToPanel();

        return mainPanel;
    }

    protected SBase createInitialObject()
    {
        return LibSBMLUtil.createForCurrentModel(InitialAssignment::new);
    }

    protected void setDialogFromObject(SBase sbase)
    {
    	// With no object, the type falls back to species and the list is refilled, while the math
    	// field is left as it is.
    	if(sbase == null)
    	{
    		speciesRadio.setSelected(true);
    		resetVariableComboBox();
    		return;
    	}
    	
    	
    	InitialAssignment ia = (InitialAssignment)sbase;
    	
    	String symbol = ia.getSymbol();
    	String type = LibSBMLUtil.getInitialTypeString(ia);
        // Any type string other than compartment or parameter is shown as species.
        if (type.equals(STR_COMPARTMENT))
        {
            compartmentRadio.setSelected(true);
        }
        else if (type.equals(STR_PARAMETER))
        {
            parameterRadio.setSelected(true);
        }
        else
        {
            speciesRadio.setSelected(true);
        }
        // The list must be refilled for the chosen type before the symbol can be selected in it.
        resetVariableComboBox();
        // If the symbol is not among the listed ids, the non-editable combo box keeps its current
        // selection.
        variableComboBox.setSelectedItem(symbol);
        ASTNode math = ia.getMath();
        // Cleared first so that an assignment without math shows an empty field.
        mathTextField.setText("");
        if (math != null)
        {
            mathTextField.setText(libsbml.formulaToString(math));
            mathTextField.setCaretPosition(libsbml.formulaToString(math).length());
        }
        mathPanel.clearSelectedItemText();
    }

    
    protected void setObjectFromDialog(SBase sbase) throws Exception
    {
    	   if(sbase == null){return;}
    	    
    	    SBModel sbmodel = null; 
    	    // If the current model cannot be reached, or holds no libSBML model, the method ends
    	    // quietly and nothing is saved.
    	    try
    	    {
    	        sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    	        
    	        if(sbmodel==null||sbmodel.getModel()==null)
    	        {
    	            return;
    	        }
    	    }
    	    catch(Exception ex){return;}
    	    
        // The symbol is null when the combo box has no selection.
        String symbol = (String)variableComboBox.getSelectedItem();
        String math = mathTextField.getText();
        
        
        // checkDialogInputed returns false only for a null model, which is already ruled out
        // above. Its other rejections arrive as exceptions carrying the message shown to the user.
        if(!checkDialogInputed(sbmodel.getModel(),sbase,symbol,math))
        {
            return;
        }
      
    	
    	InitialAssignment ia = (InitialAssignment)sbase;
        // The previous symbol is copied before setSymbol overwrites it, for the notes rename
        // below.
        String strOldSymbol = new String (ia.getSymbol());

    	   ia.setSymbol(symbol);
        ia.setMath(libsbml.parseFormula(math));

        // Converts time nodes in the math now stored on the assignment.
        LibSBMLUtil.changetoAstTimeNode(ia.getMath());
       

        
        // A changed symbol moves its notes entry from the old key to the new one; an unchanged or
        // null symbol leaves the notes alone.
        if(symbol != null && !symbol.equals(strOldSymbol))
        {
        	HashMap hashInitialAssignmentNotes = sbmodel.getHashInitialAssignmentNotes();

            changeNotesforIdChange (hashInitialAssignmentNotes, strOldSymbol, symbol);
        }
    }

    protected void setComponentsEnabled(boolean isEnabled)
    {
        // The fields exist only after createDialogPanel has built mainPanel, so before that this
        // call does nothing.
        if (this.mainPanel != null)
        {
            speciesRadio.setEnabled(isEnabled);
            compartmentRadio.setEnabled(isEnabled);
            parameterRadio.setEnabled(isEnabled);
            variableComboBox.setEnabled(isEnabled);

            // The math field is made read-only rather than disabled.
            mathTextField.setEditable(isEnabled);
        }
    }

    protected void releaseAllMembers()
    {
    	
    }

    protected boolean hasChildListDialog()
    {
        return false;
    }

    protected void setChildDialogMode(int mode)
    {
    	
    }

    protected void updateChildDialog()
    {
    	
    }

    public MathEditPanel getMathEditPanel()
    {
        return mathPanel;
    }
    
    
    private void resetVariableComboBox()
    {
        // Any exception while listing ids is swallowed, leaving only the ids added before the
        // failure.
        try
        {
            variableComboBox.removeAllItems();
            Vector list = new Vector();
            if (speciesRadio.isSelected())
            {
                // Ids of the selected kind are fetched relative to editingSBase; with no button
                // selected the list stays empty.
                list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(editingSBase, STR_SPECIES);
            }
            else
                if (compartmentRadio.isSelected())
                {
                    list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(editingSBase, STR_COMPARTMENT);
                }
                else
                    if (parameterRadio.isSelected())
                    {
                        list = LibSBMLUtil.getIDListOfSpeciesOrCompartmentOrParameter(editingSBase, STR_PARAMETER);
                    }
            for (int i = 0; i < list.size(); i++)
            {
                variableComboBox.addItem(list.get(i));
            }
        }
        catch (Exception e)
        {
            // nothing
        }
    }
        
    protected class MyInitialButtonListener implements ActionListener
    {
        public MyInitialButtonListener()
        {
            super();
        }

        /**
         * Fired by any of the three radio buttons, it refills the combo box for the newly chosen
         * type.
         */
        public void actionPerformed(ActionEvent e)
        {
            resetVariableComboBox();
        }
    }
    
    
    /**
     * Static, so the same checks can run without a dialog. It returns false only when the model is
     * null; every other rejection is thrown with a message naming the field, and sbase must be an
     * InitialAssignment.
     */
    public static final boolean checkDialogInputed(Model model,SBase sbase,String id, String math) throws Exception
    {
        if(model==null)
        {
            return false;
        }
        
        try
        {
            // A symbol rejected by SId.check is reported as a malformed symbol.
            SId.check(id);

        }
        catch (Exception e)
        {
            throw new Exception("malformed [symbol] string");
        }

        InitialAssignment ia = (InitialAssignment)sbase;
        
        //check id
        if (!(id.equals(ia.getSymbol())))
        {
            //check that no other initial assignment uses the symbol
            ListOf list = model.getListOfInitialAssignments();
            // The duplicate scan runs only when the symbol has changed, so an assignment saved
            // under its own symbol does not match itself. Another assignment that already uses the
            // new symbol is rejected.
            if (list!= null && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                   InitialAssignment idmt = (InitialAssignment)list.get(i);
                   String sbl = idmt.getSymbol();
                   if (id.equals(sbl))
                   {
                       throw new Exception("malformed [symbol] string");
                   }
                }
	            
            }
        }
        
        // A formula libSBML cannot parse yields null and is rejected, and each later check parses
        // the text again.
        if(libsbml.parseFormula(math)==null)
        {
            throw new Exception("malformed [math] string");
        }
        if(LibSBMLUtil.haveConstantValueInMath (libsbml.parseFormula(math)))
        {
            throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
        }
        
        // The math may not refer to its own target, so symbol k with math k*2 is rejected.
        if (LibSBMLUtil.containsNamedASTNode(libsbml.parseFormula(math), id))
        {
            throw new Exception("The value which you specified in [Symbol] cannot be used in [math]. ");
        }
        
        // Argument counts of calls in the math are checked against the model, with null passed in
        // place of the definition that FunctionDefinitionDialog supplies.
        LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math), model, null);
        
        return true;
    }
}

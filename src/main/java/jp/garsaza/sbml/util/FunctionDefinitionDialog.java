/*
 * Edits an SBML function definition through four text rows (id, name, arguments, math), placed by
 * absolute coordinates, with the math row inside a MathEditPanel. Loading splits the stored lambda
 * into a comma-separated argument string and a body formula, and saving rebuilds
 * "lambda(arguments,body)" from them. Saving first runs every check against a clone of the
 * definition, so the real object changes only after the id, formula, lambda form and argument
 * counts all pass. When the id changes, the old id is rewritten to the new one in the model's
 * function notes map and in the model's math.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.sbml.SId;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.libsbml;

public class FunctionDefinitionDialog extends SBaseDialog implements MathEditor
{
    private JTextField idTextField;
    private JTextField nameTextField;
    private JTextField argumentsTextField;
    private JTextField mathTextField;
    private MathEditPanel mathPanel;

    public FunctionDefinitionDialog()
    {
        super();
    }

    public FunctionDefinitionDialog(Dialog parent)
    {
        super(parent);
    }

    public FunctionDefinitionDialog(Frame parent)
    {
        super(parent);
    }

    protected JPanel createDialogPanel()
    {
        // id line
        JLabel idLabel = new JLabel("id");
        this.idTextField = new JTextField();
        idTextField.setEditable(true);
        // Every field, including the math field taken from mathPanel below, reports edits to the
        // same inherited docListener.
        idTextField.getDocument().addDocumentListener(docListener);

        // name line
        JLabel nameLabel = new JLabel("name");
        this.nameTextField = new JTextField();
        nameTextField.setEditable(true);        
        nameTextField.getDocument().addDocumentListener(docListener);

        // arguments line
        JLabel argumentsLabel = new JLabel("arguments");
        this.argumentsTextField = new JTextField();
        argumentsTextField.setEditable(true);        
        argumentsTextField.getDocument().addDocumentListener(docListener);

        // math line
        JLabel mathLabel = new JLabel("math");
        mathPanel = new MathEditPanel();
        mathTextField = mathPanel.getTextField();
        mathTextField.getDocument().addDocumentListener(docListener);
        
        // The widths are assigned before setLayoutConstants runs, and the margins and text column
        // used just below are read only after that call.
        LABEL_WIDTH = 70;
        TEXT_WIDTH = 400;
        setLayoutConstants();

        // Positions
        int X = HORIZONTAL_MARGIN, Y = TEXT_POSITION_X, base_y = VERTICAL_MARGIN;
        // Y holds the x coordinate of the text column, while base_y moves down by one
        // BASELINE_SKIP per row.
        idLabel.setBounds(X, base_y, LABEL_WIDTH, LINE_HEIGHT);
        idTextField.setBounds(Y, base_y, TEXT_WIDTH, LINE_HEIGHT);

        base_y += BASELINE_SKIP;
        nameLabel.setBounds(X, base_y, LABEL_WIDTH, LINE_HEIGHT);
        nameTextField.setBounds(Y, base_y, TEXT_WIDTH, LINE_HEIGHT);
        
        base_y += BASELINE_SKIP;
        argumentsLabel.setBounds(X, base_y, LABEL_WIDTH, LINE_HEIGHT);
        argumentsTextField.setBounds(Y, base_y, TEXT_WIDTH, LINE_HEIGHT);
        
        base_y += BASELINE_SKIP;
        mathLabel.setBounds(X, base_y, LABEL_WIDTH, LINE_HEIGHT);
        // createUI builds the math editor at the given width and returns its total height, which
        // then sizes the panel's bounds.
        int mpheight = mathPanel.createUI(TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP);
        mathPanel.setBounds(new Rectangle(Y, base_y, TEXT_WIDTH, mpheight));
        // Moves past the taller math panel while keeping the usual gap between rows: with, for
        // example, LINE_HEIGHT 20, BASELINE_SKIP 30 and a panel height of 60, base_y grows by 60 +
        // 30 - 20 = 70.
        base_y += mpheight + BASELINE_SKIP - LINE_HEIGHT;
        
        // The buttons' row must be fixed before setDefaultButtonsLayout places them, so that they
        // sit below the math panel.
        BUTTON_POSITION_Y = base_y;
        setDefaultButtonsLayout();

        // Set panel        
        mainPanel = new JPanel();
        // A null layout keeps the setBounds rectangles given above.
        mainPanel.setLayout(null);
        mainPanel.add(idLabel, null);
        mainPanel.add(idTextField, null);

        mainPanel.add(nameLabel, null);
        mainPanel.add(nameTextField, null);
        
        mainPanel.add(argumentsLabel, null);
        mainPanel.add(argumentsTextField, null);

        mainPanel.add(mathLabel, null);
        mainPanel.add(mathPanel, null);

        addDefaultButtonsToPanel();
        
        return mainPanel;
    }

    protected SBase createInitialObject()
    {
        return new FunctionDefinition(LibSBMLUtil.getCurrentSBMLNamespaces());
    }

    protected void setDialogFromObject(SBase sbase)
    {
        // With no object, the fields keep whatever text they already hold.
        if (sbase == null) { return; }
        FunctionDefinition fd = (FunctionDefinition)sbase;
        String id = fd.getId();
        idTextField.setText(id);
        // The caret goes to the end of the loaded text, and the same is done for each field.
        idTextField.setCaretPosition(id.length());
        String name = fd.getName();
        nameTextField.setText(name);
        nameTextField.setCaretPosition(name.length());        
        String arguments = "";
        if (fd.getMath() != null )
        {
            // The argument names are pulled from the lambda; with no math, the arguments row is
            // shown empty.
            arguments = LibSBMLUtil.getFunctionDefinitionArguments(fd.getMath());
        }
        argumentsTextField.setText(arguments);
        argumentsTextField.setCaretPosition(arguments.length());

        String math = "";
        if (fd.getMath() != null)
        {
            // The body is extracted using the argument string just computed, then turned back into
            // infix text.
            math = libsbml.formulaToString(LibSBMLUtil.getFunctionDefinitionMath(fd.getMath(), arguments));
        }
        mathTextField.setText(math);
        mathTextField.setCaretPosition(math.length());
        // Clears the math editor's selected-item text so nothing is carried over from the previous
        // object.
        mathPanel.clearSelectedItemText();
    }

    protected void setObjectFromDialog(SBase sbase) throws Exception
    {        
        // A null object is ignored without error.
        if (sbase == null) { return; }


        FunctionDefinition fd = (FunctionDefinition)sbase;
        
        // The validation steps below write the id, name and math to this copy, so a failure leaves
        // fd unchanged.
        FunctionDefinition clone = (FunctionDefinition)fd.cloneObject();

        SBModel sbModel = null;
        
        // If the current model cannot be reached, or holds no libSBML model, the method returns
        // without saving and without an error.
        try
        {
            sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel(); 
            
            if ( sbModel == null || sbModel.getModel() == null)
            {
                return;
            }
        }
        catch (Exception ex)
        {
            return;
        }
        
        
            
        // The old id is copied before fd is changed, and the final step compares it with the new
        // id to decide whether references must be renamed.
        String oldID = new String(fd.getId());
        
        String newID = new String(idTextField.getText());
  
        try
        {  
	        String id = idTextField.getText();
	        // Any rejection by SId.check, or by setId on the clone, is reported as the same
	        // malformed-id message.
	        SId.check(id);
	        clone.setId(idTextField.getText());
        }
	    catch (Exception e)
	    {
    	    throw new Exception("malformed id string");
        }
	    clone.setName(nameTextField.getText());
	    
        String math = mathTextField.getText();
        
        try
        {
            // A formula that parses to null and one that throws while parsing both end as the
            // malformed-math message.
            if(libsbml.parseFormula(math)==null)
            {
                throw new Exception();
            }
        }
        catch (Exception e)
        {
            throw new Exception("malformed math string");
        }
        
        // Formulas flagged by haveConstantValueInMath are rejected, with a message built for the
        // math field.
        if(LibSBMLUtil.haveConstantValueInMath (libsbml.parseFormula(math)))
        {
            throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
        }       
       
        String arguments = argumentsTextField.getText();
        
        try
        {
            // The body and arguments are joined into a lambda and checked, so "x,y" with body
            // "x*y" becomes lambda(x,y,x*y). Any failure here, including a null lambda, has the
            // argument-format hint appended.
            ASTNode an = getFunctionDefinitionMath(math, arguments);
            if(an == null)
            {
                throw new Exception("FunctionDefinition's math is null");
            }
            LibSBMLUtil.checkFunctionDefinitionArgument(an);
            
            setFunctionDefinitionMath(clone, math, arguments);
            
        }
        catch (Exception e)
        {
            String err = e.getMessage();
            throw new Exception(err + "\n" + "Arguments should be like \"x\" or \"x,y\" etc.");
        }
        
        // Argument counts are checked against the model using the clone, which already carries the
        // edited lambda.
        LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math) , sbModel.getModel(), clone);
        
        // Only now, after every check has passed, is the real definition updated.
        fd.setId(idTextField.getText());
	    fd.setName(nameTextField.getText());
	    
	    setFunctionDefinitionMath(fd, math, arguments);

        // Runs on the stored math after it is set, so the conversion works on the final tree.
        LibSBMLUtil.changetoAstTimeNode(fd.getMath());
    
        // On an id change, the notes are moved to the new key and each use of the old id in the
        // model's math is replaced.
        if(!newID.equals(oldID)) 
        {
        	
            HashMap hashFunctionNotes = sbModel.getHashFunctionNotes();
            
            changeNotesforIdChange (hashFunctionNotes, oldID, newID); 
            
            LibSBMLUtil.replaceMathID(sbModel, oldID, newID, 4, "");

        }       
    }

    protected void setComponentsEnabled(boolean isEnabled)
    {
        this.idTextField.setEnabled(isEnabled);
        this.nameTextField.setEnabled(isEnabled);
        // The arguments field is toggled with setEditable, so it stays enabled but becomes
        // read-only; the other fields are enabled or disabled.
        this.argumentsTextField.setEditable(isEnabled);
        this.mathTextField.setEnabled(isEnabled);
        this.okButton.setEnabled(isEnabled);
        this.cancelButton.setEnabled(isEnabled);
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
    
    public void setFunctionDefinitionMath (FunctionDefinition fd, String math, String arguments)
    {

        // Non-empty arguments give a lambda, so "x" and "2*x" become "lambda(x,2*x)". Null or
        // empty arguments store the body parsed as it stands.
        if(arguments!=null&&!arguments.equals(""))
        {
            // wrap the arguments and body into a lambda expression
            String stringMath = "lambda(" +arguments+","+math+")";
            libsbml.parseFormula(stringMath);

            fd.setMath(libsbml.parseFormula(stringMath));

        }        
        else
        {
            fd.setMath(libsbml.parseFormula(math));        

        }      


    }
    
    
    public static ASTNode getFunctionDefinitionMath (String math, String arguments)
    {

            // Unlike setFunctionDefinitionMath, the lambda wrap is applied whatever the arguments
            // string holds. The parse result may be null, which setObjectFromDialog reports as an
            // error.
            String stringMath = "lambda(" +arguments+","+math+")";
       
        return libsbml.parseFormula(stringMath);
    }
}

/*
 * Edits an SBML Constraint's math formula and its XHTML message. The message is typed as plain
 * text between fixed labels that show the enclosing html and body tags, and it is stored as a
 * message element holding one p element in the XHTML namespace; getMsgStringOfConstraint unwraps
 * that structure again for display. On save, setObjectFromDialog first runs checkDialogInputed,
 * then writes the message, then the math, and finally updates the model's constraint-notes map
 * when the formula text changed. The static checks and message helpers use no dialog state and can
 * be called without an instance.
 */
package jp.garsaza.sbml.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBModel;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;

public class ConstraintDialog extends SBaseDialog implements MathEditor, DocumentListener {

	public static final String URI_HTML = "http://www.w3.org/1999/xhtml";
	/**
	 * Thrown by checkMessage when a raw &, <, > or " remains after the four listed entities are
	 * removed.
	 */
	public static final String strErrmsgOfInvalidMessage = "There are forbidden characters in the input.\n" +
	"The rule is as follows. \n\n" +
	" &  --> &amp; \n" +
	" <  --> &lt; \n" +
	" >  --> &gt; \n" +
	" \"  --> &quot; \n\n" +
	"Press [Yes], It will be changed automatically. \n"+
	"Press [No],  It's possible to rewrite it by myself. \n\n";

	public static final String strXmlTag01_MsgOfConstraint = "message";
	public static final String strXmlTag02_MsgOfConstraint = "p";
	public static final String strXmlTag02NameSpace_MsgOfConstraint = "xmlns=\""+URI_HTML+"\"";
	/**
	 * Known message wrapper tags, one row per tag with its attribute text;
	 * checkMsgXmlTagOfConstraint matches only column 0 and returns the row index, so "message"
	 * gives 0 and "p" gives 1.
	 */
	public static final String[][] arrXmlTag_MsgOfConstraint =
	{{strXmlTag01_MsgOfConstraint,""},
	 {strXmlTag02_MsgOfConstraint,strXmlTag02NameSpace_MsgOfConstraint}};
	public static final int iBadXmlTag = -1;
	/**
	 * Limit on the count argument of getMsgStringOfConstraint: 2 rows plus 3 gives 5.
	 */
	public static final int iMaxNest = arrXmlTag_MsgOfConstraint.length+3;

	private JTextArea textField;
    private JTextField mathTextField;
    private MathEditPanel mathPanel;

	public ConstraintDialog() { super(); }
	public ConstraintDialog(Dialog flame) { super(flame); }
	public ConstraintDialog(Frame flame) { super(flame); }

	protected JPanel createDialogPanel() {

		mainPanel = new JPanel();
		mainPanel.setLayout( null );

		LABEL_WIDTH = 80;
		TEXT_WIDTH = 400;
		// offer indents the fixed tag labels 16 pixels to the right of the text column.
		int offer = 16;
		int LABEL_LINE_HEIGHT = 14;
		int TEXT_AREA_HEIGHT_TOP = 16;
		int TEXT_AREA_HEIGHT_BOTTOM = 72;

		setLayoutConstants();

		int yline = VERTICAL_MARGIN;

		// math
		JLabel mathLabel = new JLabel( "math" );
		mathLabel.setBounds( new Rectangle( HORIZONTAL_MARGIN,yline,LABEL_WIDTH,LINE_HEIGHT ));
		mainPanel.add( mathLabel, null );
		mathPanel = new MathEditPanel();
		// createUI returns the panel's height, which sizes both the math panel and the message
		// scroll pane below it.
		int mpheight = mathPanel.createUI( TEXT_WIDTH, LINE_HEIGHT, BASELINE_SKIP );
		mathPanel.setBounds( new Rectangle( TEXT_POSITION_X,yline,TEXT_WIDTH,mpheight ) );
		mathTextField = mathPanel.getTextField();
		mathTextField.setEditable(true);
		mathTextField.getDocument().addDocumentListener( docListener );
		mainPanel.add( mathPanel, null );

		// The next row starts one baseline skip below the math panel's top plus its height, less
		// one line height.
		yline += mpheight + BASELINE_SKIP - LINE_HEIGHT;

		// message
		JLabel msgLabel = new JLabel( "message" );
		msgLabel.setBounds( new Rectangle( HORIZONTAL_MARGIN,yline,LABEL_WIDTH,LINE_HEIGHT ));
		mainPanel.add( msgLabel, null );
		final JLabel beginHtmlLabel = new JLabel( "<html xmlns=\""+URI_HTML+"\">" );
		beginHtmlLabel.setBounds( new Rectangle( TEXT_POSITION_X+offer,yline,TEXT_WIDTH,LINE_HEIGHT ));
		mainPanel.add( beginHtmlLabel, null );

		yline += LABEL_LINE_HEIGHT;

		// <body>
		final JLabel beginBodyLabel = new JLabel( "<body>" );
		beginBodyLabel.setBounds( new Rectangle( TEXT_POSITION_X+offer,yline,TEXT_WIDTH,LINE_HEIGHT ));
		mainPanel.add( beginBodyLabel, null );

		yline += TEXT_AREA_HEIGHT_TOP;

		// field
		textField = new JTextArea();
		// The message area uses this dialog as its listener instead of docListener; insertUpdate
		// and removeUpdate forward edits to someFieldIsEdited.
		textField.getDocument().addDocumentListener(this);
		JScrollPane scrollPane = new JScrollPane( textField );
		scrollPane.setAutoscrolls( true );
		scrollPane.setBounds( new Rectangle( TEXT_POSITION_X, yline, TEXT_WIDTH, mpheight ) );
		mainPanel.add( scrollPane, null );

		// The closing labels are placed a fixed 72 pixels below the scroll pane's top, independent
		// of its height mpheight.
		yline += TEXT_AREA_HEIGHT_BOTTOM;

		// </body>
		final JLabel endBodyLabel = new JLabel( "</body>" );
		endBodyLabel.setBounds( new Rectangle( TEXT_POSITION_X+offer,yline,TEXT_WIDTH,LINE_HEIGHT ));
		mainPanel.add( endBodyLabel, null );

		yline += LABEL_LINE_HEIGHT;

		// </html>
		final JLabel endHtmlLabel = new JLabel( "</html>" );
		endHtmlLabel.setBounds( new Rectangle( TEXT_POSITION_X+offer,yline,TEXT_WIDTH,LINE_HEIGHT ));
		mainPanel.add( endHtmlLabel, null );

		yline += LINE_HEIGHT;

		// The buttons start just below the closing html label.
		BUTTON_POSITION_Y = yline;
    	setDefaultButtonsLayout();
    	addDefaultButtonsToPanel();

		return mainPanel;
	}

    protected SBase createInitialObject() {
    	Constraint cnt = LibSBMLUtil.createForCurrentModel(Constraint::new);
		return cnt;
	}

	protected void setDialogFromObject( SBase sbase ) {

		if( sbase == null ) return;

		Constraint cnt = (Constraint)sbase;

		ASTNode math = cnt.getMath();

		// Cleared first, so a constraint with no math does not keep the previous constraint's
		// formula.
		mathTextField.setText("");
        if(math!=null) {
			mathTextField.setText(libsbml.formulaToString(math));
			mathTextField.setCaretPosition(libsbml.formulaToString(math).length());
		}

		// Yields the inner text of the stored message element, or null when there is none, which
		// becomes an empty area.
		String strMsg = getMsgStringOfConstraint((Object)cnt);
		if(strMsg==null) {
			strMsg = "";
		}

		textField.setText(strMsg);
		textField.setCaretPosition(strMsg.length());

		mathPanel.clearSelectedItemText(); // MathEditPanel

	}

	protected void setObjectFromDialog( SBase sbase ) throws Exception {

		if( sbase == null ) return;

        // The current model is looked up from the main window; if it is missing or the lookup
        // throws, the method returns without changing the constraint or reporting anything.
        SBModel sbmodel = null;
		try {
			sbmodel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
			if(sbmodel==null || sbmodel.getModel()==null) return;
		} catch ( Exception ex ) {
			return;
		}

		Constraint cnt = (Constraint) sbase;

		String msgstr = textField.getText();

		// math
		ASTNode oldmath = cnt.getMath();
		// The previous formula text is kept so a change can be detected after the new math is set.
		String strOldMath = "";
		if(oldmath!=null) {
			strOldMath = new String(libsbml.formulaToString(oldmath));
		}
		String math = mathTextField.getText();

        // A false result comes only from a null model and leaves the constraint untouched; invalid
        // input throws instead.
        if(!checkDialogInputed( sbmodel.getModel(), sbase, math, msgstr )) {
			return;
		}

		// message
		String msgstr2 = null;
		// Whitespace-only text becomes null, which makes resetMsgStringOfConstraint unset the
		// message.
		if(!"".equals(msgstr.trim())) {
			msgstr2 = msgstr;
		}

		// The message is written before the math, so a message that cannot be converted throws
		// while the old math is still in place.
		boolean msgflag = resetMsgStringOfConstraint((Constraint)sbase, msgstr2);

		if(!msgflag) {
			throw new Exception( "malformed [message] string" );
		}

		cnt.setMath( libsbml.parseFormula(math) );
		jp.garsaza.sbml.util.LibSBMLUtil.changetoAstTimeNode( cnt.getMath() ); // for TIME

		String strNewMath = libsbml.formulaToString(cnt.getMath());
		// Formulas are compared as libSBML strings; for example, changing "k1" to "k2" passes both
		// strings, with the model's constraint-notes map, to changeNotesforIdChange.
		if(strNewMath!=null && !strNewMath.equals(strOldMath)) {
			HashMap hashConstraintNotes = sbmodel.getHashConstraintNotes();
			changeNotesforIdChange(hashConstraintNotes, strOldMath, strNewMath);
		}

	}

	protected void setComponentsEnabled( boolean isEnabled ) {
		// Before createDialogPanel has built the panel the fields are null, so nothing is toggled;
		// only editability changes, not the enabled state.
		if(mainPanel != null) {
			textField.setEditable(isEnabled);
			mathTextField.setEditable(isEnabled);
		}
	}

	protected void releaseAllMembers() {
	}

	protected boolean hasChildListDialog() {return false;}
	protected void setChildDialogMode(int mode) {}
	protected void updateChildDialog() {}

	public MathEditPanel getMathEditPanel() {return mathPanel;}

	/**
	 * Returns false only for a null model; every input problem is reported by throwing.
	 */
	public static final boolean checkDialogInputed( Model model, SBase sbase, String math, String msg ) throws Exception {

		if(model==null) return false;

		if(libsbml.parseFormula(math)==null) {
			throw new Exception( "malformed [math] string" );
		}

		if (jp.garsaza.sbml.util.LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(math))) {
			throw new Exception(jp.garsaza.sbml.util.LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
		}

		// math
		Constraint cntt = (Constraint) sbase;
		// Both sides are normalized through parseFormula and formulaToString, so "a+b" and "a + b"
		// compare equal.
		String formatmath = libsbml.formulaToString(libsbml.parseFormula(math));
		String oldmath = "";
		if(cntt.getMath()!=null) {
			oldmath = libsbml.formulaToString(cntt.getMath());
		}

		// The duplicate search runs only when the formula changed, so re-saving a constraint with
		// its own unchanged formula does not match itself in the list.
		if(!formatmath.equals(oldmath)) {
			ListOf list = model.getListOfConstraints();
			if (list != null && list.size() > 0){
				for(int i=0;i<list.size();i++) {
					Constraint cnst = (Constraint) list.get(i);
					String strmath = libsbml.formulaToString(cnst.getMath());
					if(formatmath.equals(strmath)) {
						throw new Exception( "malformed [math] string" );
					}
				}
			}
		}

		// message
		if( !checkMessage(msg) ) return false;

		// Check Argument for Function definition
		jp.garsaza.sbml.util.LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(math),model,null);

		return true;
	}

	/**
	 * Accepts null, or text that is blank once &amp;, &lt;, &gt; and &quot; are removed; otherwise
	 * any remaining &, <, > or " throws. For example, "a &lt; b" passes and "a < b" throws, so raw
	 * tags are rejected before the XML check. Text that passes is parsed as XML, and a null node
	 * throws the XHTML error.
	 */
	public static final boolean checkMessage(String msg)  throws Exception {

		if(msg==null) {
			return true;
		}

		String strMsgCopy=new String(msg);
		// The entities are removed only from a copy, so the search below finds just unescaped
		// special characters while the XML check still parses the original.
		strMsgCopy = jp.co.melrodex.celldesigner.simulation.util.StringTool.substitute(strMsgCopy,"&amp;","");
		strMsgCopy = jp.co.melrodex.celldesigner.simulation.util.StringTool.substitute(strMsgCopy,"&lt;","");
		strMsgCopy = jp.co.melrodex.celldesigner.simulation.util.StringTool.substitute(strMsgCopy,"&gt;","");
		strMsgCopy = jp.co.melrodex.celldesigner.simulation.util.StringTool.substitute(strMsgCopy,"&quot;","");
		if(strMsgCopy.matches("^\\s*$")) {
			return true;
		}

		if(strMsgCopy.indexOf("&")!=-1
		|| strMsgCopy.indexOf("<")!=-1
		|| strMsgCopy.indexOf(">")!=-1
		|| strMsgCopy.indexOf("\"")!=-1)
		{
			throw new Exception( strErrmsgOfInvalidMessage );
		}

		// XML
		XMLNode xn = XMLNode.convertStringToXMLNode(msg); // check well-formed
		if(xn==null) {
			String errmsg = "Invalid XHTML string.\n" +
			"Please make sure that the notes string is a well-formed XML string\n" +
			"which can be contained in a <body> tag.\n";
			throw new Exception( errmsg );
		}

		return true;
	}

	/**
	 * Returns false for a null constraint or when the wrapped text cannot be converted to an
	 * XMLNode; null or blank text unsets the message and returns true.
	 */
	public static final boolean resetMsgStringOfConstraint(Constraint cnst, String msg) throws Exception {

		String strmsg = "";

		if(cnst==null) {
			return false;
		}

		if(msg==null || "".equals(msg.trim())) {
			cnst.unsetMessage();
			return true;
		} else {
			strmsg = new String(msg);
		}

		StringBuffer buf = new StringBuffer();
		buf.append("<message>");
		buf.append("<p xmlns=\""+URI_HTML+"\">");
		// The text is passed through toNonEscape and then toEscape before it becomes the p
		// element's content.
		buf.append(jp.co.melrodex.celldesigner.simulation.util.StringTool.toEscape(jp.co.melrodex.celldesigner.simulation.util.StringTool.toNonEscape(strmsg)));
		buf.append("</p>");
		buf.append("</message>");

		XMLNode msgNode = null;

		try {
			// The whole string message, p and text is converted at once; a null or thrown
			// conversion returns false and leaves the old message.
			msgNode = XMLNode.convertStringToXMLNode(buf.toString());
			if(msgNode==null) {
				return false;
			}
		} catch(Exception e) {
			return false;
		}

		Constraint cnstTmp = new Constraint(cnst.getLevel(), cnst.getVersion());
		cnstTmp.setMessage(msgNode);

		cnst.setMessage(msgNode);

		return true;
	}

    public static final String getMsgStringOfConstraint(Object obj) {
		return getMsgStringOfConstraint(obj, 0);
	}

    /**
     * Unwraps a Constraint to its message node, then descends through message and p elements by
     * their first child, and serializes the first node that is neither, unless that node's own
     * first child is one of them, which is followed instead. Strings are copied, and other types
     * give null. For example, message leads to p, then to p's first child, which is serialized.
     */
    private static final String getMsgStringOfConstraint(Object obj, int cnt) {

		if(cnt>=iMaxNest) return null;
		if(obj==null) return null;

		if(obj instanceof Constraint) {
			Constraint cnst = (Constraint) obj;

			if(cnst.getMessage()==null) return null;
			return getMsgStringOfConstraint(cnst.getMessage(),cnt++);

		} else if(obj instanceof XMLNode) {

			XMLNode node = (XMLNode) obj;

			if(checkMsgXmlTagOfConstraint(node.getName()) == iBadXmlTag) {
				XMLNode child = node.getChild(0);
				if(child!=null
				&& checkMsgXmlTagOfConstraint(child.getName()) != iBadXmlTag) {
					return getMsgStringOfConstraint(child,cnt++);
				}

				try {
					return XMLNode.convertXMLNodeToString(node);
				} catch(Exception e) {
					return null;
				}

			} else {
				return getMsgStringOfConstraint(node.getChild(0),cnt++);
			}

		} else if(obj instanceof String) {
			return new String((String)obj);
		}

		return null;
	}

    /**
     * Returns the row index of the tag in arrXmlTag_MsgOfConstraint, or iBadXmlTag (-1) for null
     * or unknown names; the first match wins.
     */
    public static final int checkMsgXmlTagOfConstraint(String tag) {

		int badflag = iBadXmlTag;
		if(tag==null) return badflag;

		for(int i=0;i<arrXmlTag_MsgOfConstraint.length;i++) {
			if(tag.equals(arrXmlTag_MsgOfConstraint[i][0])) {
				badflag = i;
				break;
			}
		}

		return badflag;
	}

	/**
	 * These accessors return null, or do nothing, until createDialogPanel has created the fields.
	 */
	public String getMathText()  {
		if(mathTextField==null) return null;
		return mathTextField.getText();
	}

	public String getMsgText()  {
		if(textField==null) return null;
		return textField.getText();
	}

	public void setMsgText(String msg)  {
		if(textField==null) return;

		// A null message clears the area.
		if(msg==null) {
			textField.setText("");
		} else {
			textField.setText(msg);
		}
	}

	// no listner
	public void changedUpdate( DocumentEvent de ) {}

	// listner
	public void insertUpdate( DocumentEvent de ) {
		someFieldIsEdited();
	}

	public void removeUpdate( DocumentEvent de ) {
		someFieldIsEdited();
	}

}

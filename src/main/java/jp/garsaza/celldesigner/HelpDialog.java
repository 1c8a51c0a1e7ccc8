/*
 * Shows read-only help text in a non-modal, fixed-size dialog that is centered on the screen, with
 * a scrollable text component and a Close button that disposes the dialog. Both constructors pass
 * through initializeDialog, which puts the chosen text component (a word-wrapping text area by
 * default) into a scroll pane. Callers fill the text with setTextString, or with
 * setNameExpressionHelpString, which rebuilds helpString from fixed prose plus the entries of
 * NameExpressionDictionary. helpString is shared state that the add methods append to in sequence,
 * so the builder must clear it before they run.
 */
package jp.garsaza.celldesigner;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * HelpDialog is used for showing help messages.
 */

public class HelpDialog extends JDialog {
	/**
	 * Text buffer built up by successive += appends in the help-building methods; it only reaches
	 * the screen when setNameExpressionHelpString copies it into the text component.
	 */
	private String helpString = "";
	private JButton closeButton;
	private JTextComponent textComponent;
	private JScrollPane scrollPane;
	/**
	 * Both dimensions are passed to the overridden setSize, so the dialog starts as a 480 by 480
	 * square centered on the screen.
	 */
	private final static int DEFAULT_HEIGHT = 480;
	private final static int DEFAULT_WIDTH = 480;
	
	/**
	 * Uses the inner wrapping text area, so plain help text wraps at word boundaries instead of
	 * needing a horizontal scroll.
	 */
	public HelpDialog(JFrame owner, String title) {
		super(owner);
		initializeDialog(owner, title, new NoFocusTraversalJTextArea());
	}
	
	/**
	 * Lets the caller supply the component; passing a JEditorPane with content type text/html
	 * makes setNameExpressionHelpString convert the text to HTML line breaks.
	 */
	public HelpDialog(JFrame owner, String title,JTextComponent textComponent) {
		super(owner);
		initializeDialog(owner, title, textComponent);
	}
	
	/**
	 * Must run before any setter or show, because textComponent and closeButton are only assigned
	 * here and every later method uses them.
	 */
	private void initializeDialog(JFrame owner, String title, JTextComponent textComponent) {
		// Non-modal, so the owner frame stays usable while the help is open.
		this.setModal(false);
		this.setResizable(false);
		JRootPane rootPane = getRootPane();
		this.textComponent = textComponent;
		this.textComponent.setEditable(false);
		this.scrollPane = new JScrollPane(textComponent);
		// The vertical bar is always visible, so the width left for wrapped text does not change
		// when the content grows longer than the view.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.closeButton = new JButton("Close");
		// Alt+C activates Close.
		this.closeButton.setMnemonic(KeyEvent.VK_C);
		this.closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disposes rather than hides, so the native window resources are released; a later
				// show recreates them.
				dispose();
			}
		});
		JPanel buttonPane = new JPanel();
		buttonPane.add(closeButton,null);
		Container contentPane = getContentPane();
		// The content pane of a JDialog uses BorderLayout by default, so these strings put the
		// button row at the bottom and let the scroll pane fill the rest.
		contentPane.add(buttonPane, "South");
		contentPane.add(scrollPane,"Center");
		// Makes Enter press Close while the dialog has focus.
		rootPane.setDefaultButton(closeButton);
		this.setTitle(title);
		this.setSize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
	}
	
	/**
	 * Read-only text area that wraps lines at word boundaries.
	 */
	private class NoFocusTraversalJTextArea extends JTextArea {
		public NoFocusTraversalJTextArea() {
			super();
			setLineWrap(true);
			setWrapStyleWord(true);
		}
		/**
		 * Returning false keeps Tab and Shift-Tab as focus-traversal keys instead of letting the
		 * text area consume them, so the keyboard can reach the Close button.
		 */
		public boolean isManagingFocus() {
			return false;
		}
	}

	public void show() {
		// Sets the default button again on every show, so Enter still closes the dialog after it
		// has been disposed and reopened.
		getRootPane().setDefaultButton(closeButton);
		// Moves the caret to offset 0 so the view starts scrolled to the top rather than at the
		// end of the text just set.
		textComponent.setCaretPosition(0); 
		super.show();
	}
	
	/**
	 * Rebuilds the name-expression help from scratch, so repeated calls replace the text instead
	 * of appending to it.
	 */
	public void setNameExpressionHelpString() {
		makeHelpStringCellDesigner2();
		if(textComponent instanceof JEditorPane) {
			// Only an editor pane whose content type is exactly text/html gets the conversion; a
			// plain text area or an editor pane of another type receives the raw text.
			if(((JEditorPane)textComponent).getContentType().equals("text/html")) {
				// HTML collapses raw newlines and tabs, so each newline becomes a break tag and
				// each tab becomes two non-breaking spaces to keep the indented rule lines
				// readable.
				helpString = helpString.replaceAll("\n","<br>");
				helpString = helpString.replaceAll("\t","&nbsp;&nbsp;");
			}
		}
		textComponent.setText("");
		textComponent.setText(helpString);
	}
	
	/**
	 * Replaces the whole content of the text component with s.
	 */
	public void setTextString(String s) {
		textComponent.setText("");
		textComponent.setText(s);
	}
	
	/**
	 * Overridden so every resize also recenters. With a 1920 by 1080 screen and the 480 by 480
	 * default, the location is ((1920-480)/2, (1080-480)/2) = (720, 300); a dialog larger than the
	 * screen gets negative coordinates.
	 */
	public void setSize(int w, int h) {
		super.setSize(w, h);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(((int)screenSize.getWidth() - w) / 2,((int)screenSize.getHeight() - h) / 2);
	}
	
	/**
	 * Returns the live component, so callers can change its content type or styling before filling
	 * it.
	 */
	public JTextComponent getTextComponent() {
		return textComponent;
	}
	
	/**
	 * Appends to helpString without clearing it first, then lists every dictionary entry.
	 */
	private void makeHelpString() {
		
		this.helpString += "\tDISPLAY SPECIAL CHARACTERS\n\n";
		
		this.helpString += " In SBML Level 1, all names of components in a model must be \"SName\" \n";
		this.helpString += "strings: the definition of \"SName\" is\n\n";
		this.helpString += "\tletter ::= 'a'..'z','A'..'Z',\n";
		this.helpString += "\tdigit ::= '0'..'9',\n";
		this.helpString += "\tSName ::= { '_' } letter { letter | '_' | digit },\n\n";
		this.helpString += "which means that a \"letter,\" preceded by zero or more '_'s, and\n";
		this.helpString += "followed by zero or more combinations of \"letter,\" '_', or \"digit.\"\n\n";
		
		this.helpString += " If you want to display special characters not allowed to use in the names, \n";
		this.helpString += "type them in accordance with the following description.\n\n";
		this.helpString += "EXAMPLES:\n";
		this.helpString += " A special character is expressed by a sequence of characters with \n";
		this.helpString += "precedent and followup '_'s. Here are three examples. \n\n";
		this.helpString += " (1) Ca2+(\"Ca\" with \"2+\" superscript)\n";
		this.helpString += "\tCa_super_2_plus__endsuper_\n\n";
		this.helpString += " (2) G alpha beta gamma (\"G\" with Greek \"alpha beta gamma\" subscripts)\n";
		this.helpString += "\tG_sub__alpha__beta__gamma__endsub_\n\n";
		this.helpString += " (3) Complex of Cdc2 and CyclinB (\"Cdc2\" followed by \"+CyclinB\" \n";
		this.helpString += " in the new line).\n";
		this.helpString += "\tCdc2_br__plus_CyclinB\n\n";
		this.helpString += " These kinds of typing rules are specific to CellDesigner1.0, \n";
		this.helpString += "while not defined in SBML level 1.\n\n";
		this.helpString += "RULES:\n";
		this.helpString += " The followings are the whole typing rules defined in CellDesigner1.0.\n";
		this.helpString += "You can copy these strings from this area with Ctrl-C,\n";
		this.helpString += "and can paste to any input area with Ctrl-V.\n\n";
		
		Vector entries = NameExpressionDictionary.getAllEntries();
		for (int i=0; i<entries.size(); i++) {
			NameExpression ex = (NameExpression)entries.elementAt(i);
			// Each entry becomes a tab, its desc, four spaces, then snameExp wrapped in
			// underscores; desc D and snameExp X give "\tD    _X_".
			this.helpString += "\t" + ex.desc + "    "+"_" + ex.snameExp + "_" + "\n";
		}
		this.helpString += "\n";

		this.helpString += "INTERPRETATION RULES:\n";
		this.helpString += " Here are described rules used by CellDesigner1.0 to interpret \"SName\" \n";
		this.helpString += "strings including \"_\"s.\n\n";
		this.helpString += " 1. The order of interpretation\n";
		this.helpString += " A defined sequence with its precedent and followup '_'s is replaced by \n";
		this.helpString += "a corresponding special character.\n";
		this.helpString += " This interpretation is done from left to right in an \"SName\" string.\n";
		this.helpString += " Ex.) _alpha_beta_gamma_ is tokenized as _alpha_, beta, and _gamma_,\n";
		this.helpString += "in order, to be displayed [alpha]beta[gamma] with a Greek character \n";
		this.helpString += "in each [ ].\n\n";
		this.helpString += " 2. Undefined sequences between '_'s\n";
		this.helpString += " An undefined sequence with its precedent '_' is displayed as it is.\n";
		this.helpString += " Ex.) a_foo_bar is tokenized as a, _foo, and _bar, in order.\n\n";
		this.helpString += " 3. The terminal '_'\n";
		this.helpString += " A terminal '_' following a defined sequence is omissible.\n";
		this.helpString += "One following an undefined sequence is displayed as it is.\n";
		this.helpString += " Ex.) G_alpha is equal to G_alpha_. foo_bar_ is displayed as it is.\n\n";
		this.helpString += " 4. Sequences used in pair form\n";
		this.helpString += " For sequences indicating superscripts and subscripts, _endsuper_ and\n";
		this.helpString += "_endsub_ are omissible at the end of Sname strings.\n\n";
		this.helpString += " 5. No interpretation of a defined sequence\n";
		this.helpString += " For a defined sequence between '_' to be displayed as it is, use \n";
		this.helpString += "\"_underscore_\".\n";
		this.helpString += " Ex.)_underscore_alpha_ is tokenized, '_underscore_', alpha, and '_', \n";
		this.helpString += "in order, to be displayed \"_alpha_\".\n\n";
		
		this.helpString += "CAUTION:\n";
		this.helpString += " As for a current version, displaying Greek characters\n";
		this.helpString += "has been confirmed on English and Japanese platforms.\n";
		this.helpString += "However, displays may not be good. It is caused by difference in font \n";
		this.helpString += "metrics.\n";
	}
	
	/**
	 * The call order sets the section order seen in the dialog: introduction, then examples, then
	 * rules.
	 */
	private void makeHelpStringCellDesigner2() {
		// Clearing first is what keeps repeated calls of setNameExpressionHelpString from
		// accumulating text.
		helpString = "";
		addComment();
		addExample();
		addRule();
	}
	
	/**
	 * Appends an introductory section in the same form as addComment, with a longer explanation of
	 * name attributes and of the SBML Level 1 character restrictions.
	 */
	private void addComment_old() {
		helpString += "	DISPLAY SPECIAL CHARACTERS\n\n";
		helpString += " In this help dialog the way for CellDesigner 2.0 to render speciel characters used in Species and Compartment names is described.\n\n";
		helpString += " CellDesigner is able to handle SBML level 2 version 1 documents and hence \"name\" attributes of SBML components. (SBML level 1 components also have \"name\" attribute, which has the same role with \"id\" attribute of level 2 components.) The component names input by users are directly stored to the \"name\" attributes, where it is allowed to use UTF-8 characters. Therefore, any character that can be mapped to UTF-8 encoding can be used for component names.\n\n";
		helpString += " Rule, described below, to render special characters is mainly designed for SBML level 1 documents where there is restriction on available characters (letters, digits, and '_') of \"name\" attributes. While almost characters in the rule can now be input directly, rules to control rendering super/subscripts and line breaks still provide the only ways to do so. Moreover, keeping the rule may still be useful for situation with restricted character usage, such as, limited input methods and compatibility with other tools.\n\n";
		helpString += " There is a point to be paid attention. CellDesigner uses the \"name\" attributes as an information to distinguish a Species from another. Therefore, even if the rendered name results seem to be the same, different \"name\" attributes, for example, 'G\u03b1' and 'G_alpha_', mean different Species.\n\n";
	}

	/**
	 * Appends the heading and introductory caution and note paragraphs, each followed by a blank
	 * line.
	 */
	private void addComment() {
		helpString += "	DISPLAY SPECIAL CHARACTERS\n\n";
		helpString += " CellDesigner is able to handle SBML Level 2 version 1 documents, and stores the component names in \"name\" attributes of SBML Level 2 Version 1 documents. Any character that can be mapped to UTF-8 encoding can be used for the component names. Check the following RULES when you want to input the special characters.\n\n";
		helpString += "Caution: CellDesigner uses the \"name\" attributes as information to distinguish Species.  Therefore, even if the rendered names look the same, the different \"name\" attributes, for example, \"G\u03b1\" and \"G_alpha_\", mean different Species.\n\n";
		helpString += "Note: CellDesginer 1.x and SBML Level 1\n";
		helpString += " The previous version of CellDesigner 1.x only support SBML Level-1, therefore, there are much strict restrictions were needed in handling the characters (letters, digits, and '_') used for components names. The Rules to render special characters is mainly designed for SBML Level 1 documents. Even though CellDesigner 2.0 supports SBML Level 2, most of the characters in the rules can now be input as they are, these rules are still useful, especially for maintaining the compatibility with other tools, which only supports SBML Level 1.\n\n";
	}
	
	/**
	 * Appends three worked examples, each shown in its underscore form and in a form that uses the
	 * characters directly.
	 */
	private void addExample() {
		helpString += "EXAMPLES:\n A special character is expressed by a sequence of characters with precedent and followup '_'s. Here are three examples. \n\n";
		helpString += " (1) Ca2+(\"Ca\" with \"2+\" superscript)\n";
		helpString += "	Ca_super_2_plus__endsuper_  or  Ca_super_2+_endsuper_\n\n";
		helpString += " (2) G alpha beta gamma (\"G\" with Greek \"\u03b1\u03b2\u03b3\" subscripts)\n";
		helpString += "	G_sub__alpha__beta__gamma__endsub_  or  G_sub_\u03b1\u03b2\u03b3_endsub_\n\n";
		helpString += " (3) Complex of Cdc2 and CyclinB (\"Cdc2\" followed by \"+CyclinB\" in the new line).\n";
		helpString += "	Cdc2_br__plus_CyclinB  or  Cdc2_br_+CyclinB\n\n";
	}
	
	/**
	 * Appends the dictionary entries in two groups followed by the numbered interpretation rules.
	 * The dictionary must hold at least ten entries, because the first loop reads indices 5 to 9
	 * directly.
	 */
	private void addRule() {
		helpString += "RULES:\n";
		helpString += " The followings are the whole typing rules defined in CellDesigner 2.0. You can copy these strings from this area with CTRL-C, and can paste to any input area with CTRL-V.\n\n";
		Vector entries = NameExpressionDictionary.getAllEntries();
		// First group: the five entries at indices 5 through 9, listed ahead of the note about
		// characters that can be typed directly.
		for (int i=5; i<10; i++) {
			NameExpression ex = (NameExpression)entries.elementAt(i);
			this.helpString += "\t" + ex.desc + "    "+"_" + ex.snameExp + "_" + "\n";
		}
		helpString += "\n*The following characters can be input directly without specifying the following rules in CellDesginer 2.0 (in SBML Level2 Version1): However, the rules are still useful, especially for maintaining the compatibility with other tools, which only supports SBML Level 1.\n\n";
		for (int i=0; i<entries.size(); i++) {
			// Skips the same index range already printed, so each entry appears exactly once. With
			// twelve entries the output order is 5 to 9, then 0 to 4, then 10 and 11.
			if ((i >= 5) && (i < 10)) continue;
			NameExpression ex = (NameExpression)entries.elementAt(i);
			this.helpString += "\t" + ex.desc + "    "+"_" + ex.snameExp + "_" + "\n";
		}
		helpString += "\nINTERPRETATION RULES:\n Here are described rules used by CellDesigner to interpret \"name\" strings including \"_\"s to render.\n\n";
		helpString += " 1. The order of interpretation\n A defined sequence with its precedent and followup '_'s is replaced by a corresponding special character. This interpretation is done from left to right in a \"name\" string.\n Ex.) '_alpha_beta_gamma_' is tokenized as '_alpha_', 'beta', and '_gamma_' in order, to be displayed '\u03b1beta\u03b3'.\n\n";
		helpString += " 2. Undefined sequences between '_'s\n An undefined sequence with its precedent '_' is displayed as it is.\n Ex.) 'a_foo_bar' is tokenized as 'a', '_foo', and '_bar' in order.\n\n";
		helpString += " 3. The terminal '_'\n A terminal '_' following a defined sequence is omissible. One following an undefined sequence is displayed as it is.\n Ex.) 'G_alpha' is equal to 'G_alpha_'. 'foo_bar_' is displayed as it is.\n\n";
		helpString += " 4. Sequences used in pair form\n For sequences indicating superscripts and subscripts, '_endsuper_' and '_endsub_' are omissible at the end of \"name\" strings.\n\n";
		helpString += " 5. No interpretation of a defined sequence\n For a defined sequence between '_' to be displayed as it is, use '_underscore_'.\n Ex.)'_underscore_alpha_' is tokenized, '_underscore_', 'alpha', and '_' in order, to be displayed '_alpha_'.\n\n";
	}
}

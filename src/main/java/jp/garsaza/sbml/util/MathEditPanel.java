package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.libsbml;

/**
 * Panel to edit a math formula: the formula field, a copy button with the operator buttons, and
 * a field showing the id of the species, parameter or compartment selected elsewhere (the panel
 * observes the selection, see ObservableAspect); the copy button puts that id into the formula.
 * <p>
 * In a kinetic law dialog the panel can also show the formula colored by the kind of each id
 * (species, parameters, compartments, functions; unknown ids in red), with names in place of ids
 * on demand.
 */
public class MathEditPanel extends JPanel implements ActionListener, FocusListener, Observer {

	private KineticLawDialog parentKineticLawDialog;
	private JTextField mathTextField;
	private JTextField selectedItemText;
	private JButton copyButton;
	private MathEditButtonsPanel buttonsPanel;
	private boolean copyButtonEnable;
	/** the formula field had the focus last, so a chosen id goes back into it */
	private boolean focusBackToMathTextField;

	/* colored display of the kinetic law dialog */
	private JPanel mathCard;
	private JLabel fakeLabel;
	private boolean fakeLabelVisible;
	private JCheckBox mathCheckBox;
	private JCheckBox nameCheckBox;
	private JLabel messageLabel;

	/**
	 * Group 1 is a number, with an optional fraction and exponent or starting with a dot. Group 5
	 * is an id, group 6 is whitespace, and group 7 is any other single character. Since the last
	 * alternative matches one character, every character lands in some token and the colored
	 * display drops nothing. Example: "2.5e-3*k1" gives "2.5e-3", "*", "k1", and "2x" gives "2"
	 * then "x", because an id cannot start with a digit.
	 */
	private static final Pattern TOKEN = Pattern.compile(
			"([0-9]+(\\.[0-9]*)?([eE][-+]?[0-9]+)?|\\.[0-9]+([eE][-+]?[0-9]+)?)|([A-Za-z_][A-Za-z0-9_]*)|(\\s+)|(.)");

	public MathEditPanel() {
		super();
		mathTextField = new JTextField();
		selectedItemText = new JTextField();
		selectedItemText.setEditable(false);
	}

	/**
	 * A panel of the kinetic law dialog (laid out by createUI1).
	 */
	public MathEditPanel(KineticLawDialog parent) {
		this();
		parentKineticLawDialog = parent;
	}

	public KineticLawDialog getParentKineticLawDialog() {
		return parentKineticLawDialog;
	}

	/**
	 * Lays the panel out in rows (formula, buttons, selected id) within the width.
	 * @return the height of the panel
	 */
	public int createUI(int width, int lineHeight, int baseLineSkip) {
		setLayout(null);
		setOpaque(true);
		setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)));
		int y = 4;
		int textWidth = width - 8;
		mathTextField.setBounds(new Rectangle(4, y, textWidth, lineHeight));
		// Needed so that focusGained records the formula as the place for a chosen id and enables
		// the buttons.
		mathTextField.addFocusListener(this);
		add(mathTextField, null);
		y += baseLineSkip;

		copyButton = createCopyButton(lineHeight);
		// Centres the button as if it were 50 wide, whatever its preferred width.
		copyButton.setBounds(new Rectangle((width - 50) / 2, y, copyButton.getWidth(), lineHeight));
		buttonsPanel = new MathEditButtonsPanel(this, copyButton);
		y += baseLineSkip;

		selectedItemText.setBounds(new Rectangle(4, y, textWidth, lineHeight));
		add(selectedItemText, null);
		y += lineHeight + 4;
		setPreferredSize(new Dimension(width, y));
		// The field has no focus yet, so the buttons start disabled.
		copyButtonUpdate();
		return y;
	}

	/**
	 * Lays the panel out for the kinetic law dialog: the formula (or its colored display, shown
	 * while "Math" is checked, with names while "Name" is checked), the operator buttons, and the
	 * copy button with the selected id. The message label tells when the formula cannot be read.
	 * @return the height of the panel
	 */
	public int createUI1(int width, int lineHeight, int baseLineSkip, JCheckBox ckbMath, JCheckBox ckbName, JLabel message) {
		mathCheckBox = ckbMath;
		nameCheckBox = ckbName;
		messageLabel = message;
		setLayout(new GridBagLayout());
		setOpaque(true);

		mathCard = new JPanel(new CardLayout());
		mathTextField.addFocusListener(this);
		mathCard.add(mathTextField, "text");
		fakeLabel = new JLabel();
		fakeLabel.setOpaque(true);
		fakeLabel.setBackground(Color.white);
		fakeLabel.setBorder(BorderFactory.createLineBorder(Color.gray));
		fakeLabel.setVerticalAlignment(JLabel.TOP);
		// Clicking the colored display goes back to the text for editing, only while the field is
		// enabled; a disabled formula stays colored.
		fakeLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (mathTextField.isEnabled()) {
					showTextField();
					mathTextField.requestFocus();
				}
			}
		});
		mathCard.add(fakeLabel, "label");
		// Two lines tall, so a long colored formula can wrap.
		mathCard.setPreferredSize(new Dimension(width, lineHeight * 2));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		add(mathCard, c);

		copyButton = createCopyButton(lineHeight);
		buttonsPanel = new MathEditButtonsPanel(this, copyButton);

		JPanel itemPanel = new JPanel(new BorderLayout(4, 0));
		itemPanel.add(copyButton, BorderLayout.WEST);
		itemPanel.add(selectedItemText, BorderLayout.CENTER);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		add(itemPanel, c);

		// The check boxes may be null; no listener is added then.
		if (mathCheckBox != null) {
			mathCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setDisplay();
				}
			});
		}
		if (nameCheckBox != null) {
			nameCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Renaming is redone only while the colored display is shown; otherwise
					// setDisplay builds it when it is shown.
					if (fakeLabelVisible) {
						createColoredHTML();
					}
				}
			});
		}
		// Example: lineHeight 20 and baseLineSkip 25 give 40 + 50 + 12 = 102.
		int height = lineHeight * 2 + 2 * baseLineSkip + 12;
		setPreferredSize(new Dimension(width, height));
		copyButtonUpdate();
		return height;
	}

	private JButton createCopyButton(int lineHeight) {
		JButton button = new JButton("copy");
		button.setMargin(new Insets(2, 2, 2, 2));
		button.addActionListener(this);
		// Size and bounds both use the preferred width, so getWidth() is usable by createUI before
		// any layout.
		button.setSize((int) button.getPreferredSize().getWidth(), lineHeight);
		button.setBounds(new Rectangle(0, 0, (int) button.getPreferredSize().getWidth(), lineHeight));
		return button;
	}

	public JTextField getTextField() {
		return mathTextField;
	}

	public void clearSelectedItemText() {
		if (selectedItemText != null) {
			selectedItemText.setText("");
		}
		copyButtonEnable = false;
		if (copyButton != null) {
			copyButtonUpdate();
		}
	}

	/**
	 * Shows the formula as it now stands: in the kinetic law dialog, colored while "Math" is
	 * checked and the formula can be read, as text otherwise; the message label tells whether the
	 * formula can be read.
	 */
	public void setDisplay() {
		String text = mathTextField.getText();
		// A blank formula counts as readable, so it shows no message; libsbml's parseFormula gives
		// null when the text cannot be parsed.
		boolean readable = text.trim().length() == 0 || libsbml.parseFormula(text) != null;
		if (messageLabel != null) {
			messageLabel.setText(readable ? "" : "The math cannot be read as a formula.");
		}
		if (mathCard == null) {
			return;
		}
		// A blank formula always stays in the text field, even with "Math" checked.
		if (mathCheckBox != null && mathCheckBox.isSelected() && readable && text.trim().length() > 0) {
			createColoredHTML();
			((CardLayout) mathCard.getLayout()).show(mathCard, "label");
			fakeLabelVisible = true;
		} else {
			showTextField();
		}
	}

	private void showTextField() {
		if (mathCard != null) {
			((CardLayout) mathCard.getLayout()).show(mathCard, "text");
		}
		// Cleared even without a card, so isFakeLabelVisible is false outside the kinetic law
		// dialog.
		fakeLabelVisible = false;
	}

	public boolean isFakeLabelVisible() {
		return fakeLabelVisible;
	}

	public void setPanelVisible(boolean visible) {
		setVisible(visible);
	}

	public void resetMathTextField() {
		mathTextField.setText("");
		// An id chosen in a list no longer goes into the cleared formula until the field has had
		// the focus again.
		focusBackToMathTextField = false;
		showTextField();
		if (messageLabel != null) {
			messageLabel.setText("");
		}
	}

	public void resetMathCheckBox() {
		if (mathCheckBox != null) {
			mathCheckBox.setSelected(false);
		}
		showTextField();
	}

	public void resetNameCheckBox() {
		if (nameCheckBox != null) {
			nameCheckBox.setSelected(false);
		}
	}

	/**
	 * @return true if the formula field had the focus before it went to a list or the drawing, so
	 *         that an id chosen there belongs into the formula
	 */
	public boolean isFocusBacktoMathTextField() {
		return focusBackToMathTextField && mathTextField.isEnabled();
	}

	/**
	 * Sets the colored display of the formula: each id colored after what it is in the current
	 * model (species blue, parameters green, compartments orange, function definitions purple,
	 * anything else red), shown by its name instead while "Name" is checked.
	 */
	public void createColoredHTML() {
		if (fakeLabel == null) {
			return;
		}
		Model model = LibSBMLUtil.currentModel();
		KineticLaw law = null;
		// Local parameters of the law are looked up before the model, so they win over a model
		// parameter with the same id.
		if (parentKineticLawDialog != null && parentKineticLawDialog.getObject() instanceof KineticLaw) {
			law = (KineticLaw) parentKineticLawDialog.getObject();
		}
		boolean names = nameCheckBox != null && nameCheckBox.isSelected();
		// The div width makes the HTML wrap inside the label. Before the card is laid out its
		// width is 0, so the floor of 50 applies.
		StringBuffer html = new StringBuffer("<html><div style=\"width:" + Math.max(50, mathCard.getWidth() - 20) + "px\">");
		Matcher m = TOKEN.matcher(mathTextField.getText());
		while (m.find()) {
			if (m.group(5) != null) {
				String id = m.group(5);
				SBase sb = null;
				String color = "red";
				if (law != null && law.getParameter(id) != null) {
					sb = law.getParameter(id);
					color = "#008000";
				} else if (model != null && model.getSpecies(id) != null) {
					sb = model.getSpecies(id);
					color = "blue";
				} else if (model != null && model.getParameter(id) != null) {
					sb = model.getParameter(id);
					color = "#008000";
				} else if (model != null && model.getCompartment(id) != null) {
					sb = model.getCompartment(id);
					color = "#d07000";
				} else if (model != null && model.getFunctionDefinition(id) != null) {
					sb = model.getFunctionDefinition(id);
					color = "purple";
				} else if (isBuiltin(id)) {
					color = "black";
				}
				// The name is used only when it is not empty; otherwise the id is shown.
				String shown = (names && sb != null && sb.getName().length() > 0) ? sb.getName() : id;
				html.append("<font color=\"" + color + "\">" + StringTool.toEscape(shown) + "</font>");
			} else {
				// Numbers, whitespace and operators are copied as they are, escaped like the ids.
				html.append(StringTool.toEscape(m.group()));
			}
		}
		html.append("</div></html>");
		fakeLabel.setText(html.toString());
	}

	/** names the formulas know without a model (functions, constants, time) */
	private static boolean isBuiltin(String id) {
		String[] builtin = {"abs", "ceil", "floor", "exp", "ln", "log", "log10", "pow", "power", "sqrt", "root",
				"sin", "cos", "tan", "sec", "csc", "cot", "arcsin", "arccos", "arctan", "sinh", "cosh", "tanh",
				"piecewise", "and", "or", "xor", "not", "eq", "neq", "gt", "lt", "geq", "leq", "factorial",
				"delay", "time", "pi", "exponentiale", "true", "false", "infinity", "INF", "NaN", "notanumber"};
		for (int i = 0; i < builtin.length; i++) {
			if (builtin[i].equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An operator button puts its text, the copy button the selected id, in place of the
	 * selection of the formula (at the caret when nothing is selected).
	 */
	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		String str = buttonsPanel.getStringForAction(s);
		// For the copy button the selected id replaces whatever the buttons panel gives.
		if (s == copyButton) {
			str = selectedItemText.getText();
		}
		if (str == null || str.length() == 0) {
			return;
		}
		// The text must be shown so that the inserted text can be seen and edited.
		showTextField();
		Document doc = mathTextField.getDocument();
		int start = mathTextField.getSelectionStart();
		int end = mathTextField.getSelectionEnd();
		try {
			// Removes only a real selection; start == end is just the caret.
			if (0 <= start && end > start) {
				doc.remove(start, end - start);
			}
			// Math.max keeps a negative start from reaching the document.
			doc.insertString(Math.max(0, start), str, null);
		} catch (BadLocationException ex) {
		}
		// Focus returns to the formula, which keeps the buttons enabled (copyButtonUpdate requires
		// it) and lets typing go on.
		mathTextField.requestFocus();
	}

	/**
	 * Shows the id of the species (1), parameter (2, 3) or compartment (4) just selected, or
	 * nothing after a deselection (9).
	 */
	public void update(Observable observable, Object aspect) {
		if (!(aspect instanceof ObservableAspect)) {
			return;
		}
		ObservableAspect oa = (ObservableAspect) aspect;
		switch (oa.getType()) {
		case ObservableAspect.SELECT_SPECIES:
		case ObservableAspect.SELECT_PARAMETER:
		case ObservableAspect.SELECT_LOCALPARAMETER:
		case ObservableAspect.SELECT_COMPARTMENT:
			// A selection whose object is not an SBase leaves the id and the flag as they were.
			if (oa.getObject() instanceof SBase) {
				selectedItemText.setText(((SBase) oa.getObject()).getId());
				copyButtonEnable = true;
			}
			break;
		case ObservableAspect.DESELECT:
			selectedItemText.setText("");
			copyButtonEnable = false;
			break;
		default:
			// Other aspects leave the buttons untouched.
			return;
		}
		copyButtonUpdate();
	}

	/**
	 * The buttons work only while the formula field is enabled and has the focus (the copy
	 * button also needs a selected id).
	 */
	public void copyButtonUpdate() {
		if (copyButton == null) {
			return;
		}
		boolean active = mathTextField.isEnabled() && mathTextField.hasFocus();
		copyButton.setEnabled(active && copyButtonEnable);
		buttonsPanel.enableButtons(active);
	}

	public void focusGained(FocusEvent e) {
		if (e.getSource() == mathTextField) {
			focusBackToMathTextField = true;
			copyButtonUpdate();
		}
	}

	/**
	 * Focus going to one of the panel's buttons keeps them enabled, so the click is handled.
	 */
	public void focusLost(FocusEvent e) {
		// focusBackToMathTextField is not cleared here, so an id chosen in a list after leaving
		// the formula still goes into it.
		if (e.getSource() == mathTextField) {
			Component c = e.getOppositeComponent();
			// A button taking the focus is skipped, so the buttons are not disabled before the
			// click arrives.
			if (!buttonsPanel.contains(c) && c != copyButton) {
				copyButtonUpdate();
			}
		}
	}
}

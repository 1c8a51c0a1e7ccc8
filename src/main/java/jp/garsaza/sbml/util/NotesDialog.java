package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.sbml.Notes;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;

/**
 * Dialog to edit the notes of an element.
 */
public class NotesDialog extends JDialog {
	public static final String URI_HTML = "http://www.w3.org/1999/xhtml";

	/**
	 * Constant false; any code guarded by it is disabled.
	 */
	public static final boolean printNonCDNotes = false;

	public static final int APPROVE_OPTION = 1;
	public static final int CANCEL_OPTION = 2;

	// Plain string set by setText() and returned by getText().
	private String notesString = "";

	// Owner frame; expected to be the MainWindow.
	private Frame owner;
	private boolean isFirstShowing = true;

	/**
	 * Stays 0 until OK or Cancel sets APPROVE_OPTION or CANCEL_OPTION, so 0 means the dialog was
	 * never closed through either.
	 */
	private int lastOption = 0;

	// This points to the Notes which this dialog can edit.
	private Notes editingNotes = null;

	// Dialog components
	private JTextArea textArea;
	private JButton okButton, cancelButton;

	// special SBase object which is the owner of this Notes.
	private SBase target;
	
	public NotesDialog(Frame owner, String title) {
		super(owner);
		super.setTitle(title);
		this.owner = owner;
		initDialog();
	}

	/** Set up widgets */
	private void initDialog() {
		JRootPane rootPane = getRootPane();
		
		// The edited text is shown as the content of <html><body>.
		JLabel beginHtmlLabel = new JLabel("<html xmlns=\"" + URI_HTML + "\">");
		JLabel beginBodyLabel = new JLabel("<body>");
		JLabel endBodyLabel = new JLabel("</body>");
		JLabel endHtmlLabel = new JLabel("</html>");
		JLabel[] labels = {beginHtmlLabel, beginBodyLabel, endBodyLabel, endHtmlLabel};
		for (int i = 0; i < labels.length; i += 1) {
			labels[i].setHorizontalAlignment(SwingConstants.LEADING);
			labels[i].setHorizontalTextPosition(SwingConstants.LEADING);
			labels[i].setIconTextGap(0);
		}

		// this is the editable string
		textArea = new JTextArea();
		textArea.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					rootPane.setDefaultButton(okButton);
				}
			});

		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setAutoscrolls(true);

		JPanel notesPanel = new JPanel();
		notesPanel.setVisible(true);
		notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.PAGE_AXIS));
		notesPanel.add(beginHtmlLabel);
		notesPanel.add(beginBodyLabel);
		notesPanel.add(scrollPane);
		notesPanel.add(endBodyLabel);
		notesPanel.add(endHtmlLabel);
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Setup and add "OK" and "Cancel" buttons.
		okButton = new JButton("OK");
		okButton.setMnemonic('O');
		okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					okButton_selected();
				}
			});
		okButton.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					rootPane.setDefaultButton(okButton);
				}
			});

		cancelButton = new JButton("Cancel");
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					cancelButton_selected();
				}
			});
		cancelButton.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					rootPane.setDefaultButton(cancelButton);
				}
			});


		JPanel buttonPane = new JPanel();
		buttonPane.add(okButton, null);
		buttonPane.add(cancelButton, null);

		// Put all pieces together
		Container contentPane = getContentPane();

		contentPane.add(notesPanel, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.PAGE_END);

		// Set some properties of this dialog.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();

		// The explicit size overrides the packed size; pack() still realises the components first.
		setSize(400, 270);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButton_selected();
			}
		});
	}

	/** Makes the dialog read-only. */
	private void setComponentsEnabled() {
		textArea.setEditable(false);
		okButton.setEnabled(false);
	}

	/** Release all resources used by this dialog. */
	public void releaseAll() {
		owner = null;
	}

	/** Set string to be edited. */
	public void setText(String notesString) {
		this.notesString = notesString;
	}

	/** Returns the editing result */
	public String getText() {
		return notesString;
	}

	/** Sets the notes to edit */
	public void setEditingNotes(Notes notes) {
		/* for now, setting to null is ok. */
		editingNotes = notes;
	}

	/** Shows this dialog. */
	public int showDialog() {
		// Display Notes in UI components
		textArea.setText(editingNotes.getText());

		// Set intial location of the dialog
		if (isFirstShowing) {
			Point p = owner.getLocation();
			Dimension he = owner.getSize();
			Dimension me = getSize();
			int x = p.x + (he.width - me.width) / 2;
			int y = p.y + (he.height - me.height) / 2;
			if (x < 0) x = 0;
			if (y < 0) y = 0;
			setLocation(x, y);
			isFirstShowing = false;
		}

		show();

		// With a modal dialog this returns after OK or Cancel; otherwise it returns the previous
		// result immediately.
		return lastOption;
	}

	public void show() {
		getRootPane().setDefaultButton(okButton);
		super.show();
	}

	/** Handles action when "OK" button is selected. */
	private void okButton_selected() {
	String errmsg;

	// check if XML string is valid
	String ntext = textArea.getText();
	// Blank or whitespace-only text skips XML parsing and is stored as it is.
	if (! ntext.matches("^\\s*$")) {				// "*$" means zero or more. (see Java API java.util.regex.Pattern)
		XMLNode xn = null;
		// A null result means the text could not be parsed; the dialog then stays open with its
		// content unchanged.
		xn = XMLNode.convertStringToXMLNode(ntext);

		if (xn == null) {
			errmsg = "Invalid XHTML string.\n"
					+ "Please make sure that the notes string is a well-formed XML string\n"
					+ "which can be contained in a <body> tag.\n"
					+ "\n"
					+ "If you want to represent the following characters as themselves,\n"
					+ "please escape them as follows:\n"
					+ " &  --> &amp; \n"
					+ " <  --> &lt; \n"
					+ " >  --> &gt; \n"
			;
			JOptionPane.showMessageDialog(this, errmsg, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

		// Update the Notes with the edited text.
		editingNotes.setText(ntext);
		// Cleared so that isEditing reports false once the edit is committed.
		editingNotes = null;

		lastOption = APPROVE_OPTION;
	
		// Assumes the owner is a MainWindow; any other Frame makes this cast throw after the notes
		// were already updated.
		MainWindow mainWindow = (MainWindow) owner;
	
		mainWindow.componentSelectionChanged();

		MainWindow.getLastInstance().getCurrentModel().getSBModel().setPanelSelectedSbase(null);
	
		dispose();

	// notify that the target SBase has changed
	MainWindow.getLastInstance().SBaseChanged(target);
	MainWindow.getLastInstance().getCurrentModel().setHasAnySBaseChangedFlg(true);

	}


	/** Handles action when "Cancel" button is selected. */
	public void cancelButton_selected() {
		// Cancel leaves the Notes unmodified and also clears the panel selection, as OK does.
		editingNotes = null;
		lastOption = CANCEL_OPTION;
		MainWindow.getLastInstance().getCurrentModel().getSBModel().setPanelSelectedSbase(null);
		dispose();
	}

	 public boolean isEditing() {
	 	if (editingNotes != null) return true;
	 	return false;
	 }

	public SBase getTarget() {
		return target;
	}

	public void setTarget(SBase base) {
		target = base;
	}

}

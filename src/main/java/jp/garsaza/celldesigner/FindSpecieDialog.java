/*
 * Runs a modeless search dialog over the species of the owning model frame, matching by ID or name
 * with a chosen pattern and optional case sensitivity. Find and Show All both validate the text,
 * then call findSpecies, which asks the frame for matches and drops those that fail the
 * nearest-node check. Find stores the matches and steps through them with Prev and Next using the
 * shared index and max fields. Show All selects the matches in one pass. Closing clears the
 * matches and the inputs and hides the dialog instead of disposing it.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GElement;

public class FindSpecieDialog extends JDialog {

    /**
     * Only used to build the warning text shown when the search field is empty.
     */
    private static final String strSearchingFor = "search";
    private SBModelFrame sbframe;
    /**
     * Matches from the last Find or Show All; index is the current position in it and max is its
     * size.
     */
    private Vector matched = new Vector();

    private int index = 0;
    private int max = 0;

    private JPanel jMainPanel = null;
    private JPanel jSearchPanel = null;
    private JLabel jPatternLabel = null;
    private JLabel jSearchLabel = null;
    private JRadioButton jRadioButtonId = null;
    private JRadioButton jRadioButtonName = null;
    private JTextField jTextFieldSearch = null;
    private JCheckBox jCheckBoxCaseSensitive = null;
    private JComboBox jComboBoxPattern = null;
    private JButton jButtonClose = null;
    private JButton jButtonFindAll = null;
    private JButton jButtonNext = null;
    private JButton jButtonPrev = null;
    private JButton jButtonFind = null;
    private FocusListener findButtonFocuser ;


    /**
     * Parents the dialog to the frame returned by sbframe.getMyFrame() and builds the whole UI at
     * once, so every component exists once the constructor returns.
     */
    public FindSpecieDialog(SBModelFrame sbframe, String title) {
        super(sbframe.getMyFrame());
        this.sbframe = sbframe;
        setTitle(title);
        initialize();
    }

    private void initialize() {
        final JRootPane rootPane = getRootPane();

        // Must be created before getJMainPanel runs, because getJTextFieldSearch adds this
        // listener when it first builds the text field, and a null listener would simply not be
        // added.
        findButtonFocuser  = new FocusAdapter(){
            public void focusGained(FocusEvent e){
                rootPane.setDefaultButton(jButtonFind);
            }
        };
        this.setLocation(30, 60);

        this.setResizable(false);
        this.setSize(new Dimension(410, 270));
        // Closing the window goes through close_actionPerformed via the listener below, so the
        // dialog is reset and hidden rather than disposed and can be shown again.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        this.setContentPane(getJMainPanel());

        this.addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent e) {
                close_actionPerformed();
            }
        });

        getJTextFieldSearch().requestFocus();
    }

    private JPanel getJMainPanel() {
        if (jMainPanel == null) {
            jMainPanel = new JPanel();
            // Absolute layout: every child is placed by its own setBounds call.
            jMainPanel.setLayout(null);
            jMainPanel.add(getJSearchPanel(), null);
        }
        return jMainPanel;
    }

    private JPanel getJSearchPanel() {
        if (jSearchPanel == null) {
            jPatternLabel = new JLabel();
            jPatternLabel.setBounds(new Rectangle(5, 95, 80, 25));
            jPatternLabel.setText("pattern");
            jSearchLabel = new JLabel();
            jSearchLabel.setText("search");
            jSearchLabel.setBounds(new Rectangle(5, 5, 80, 25));
            jSearchPanel = new JPanel();
            jSearchPanel.setLayout(null);
            jSearchPanel.setBounds(new Rectangle(0, 0, 420, 260));
            jSearchPanel.add(jSearchLabel, null);
            jSearchPanel.add(jPatternLabel, null);
            jSearchPanel.add(getJTextFieldSearch(), null);
            jSearchPanel.add(getJComboBoxPattern(), null);
            jSearchPanel.add(getJButtonPrev(), null);
            jSearchPanel.add(getJButtonNext(), null);
            jSearchPanel.add(getJRadioButtonId(), null);
            jSearchPanel.add(getJRadioButtonName(), null);
            // Putting both radio buttons in one group makes ID and name mutually exclusive.
            ButtonGroup jBtnGrp = new ButtonGroup();
            jBtnGrp.add(getJRadioButtonId());
            jBtnGrp.add(getJRadioButtonName());
            jSearchPanel.add(getJCheckBoxCaseSensitive(), null);
            jSearchPanel.add(getJButtonFind(), null);
            jSearchPanel.add(getJButtonFindAll(), null);
            jSearchPanel.add(getJButtonClose(), null);
        }
        return jSearchPanel;
    }

    /**
     * This method initializes jTextFieldSearch
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldSearch() {
        if (jTextFieldSearch == null) {
            jTextFieldSearch = new JTextField();
            jTextFieldSearch.setBounds(new Rectangle(90, 5, 300, 25));
            jTextFieldSearch.addFocusListener(findButtonFocuser);
        }
        return jTextFieldSearch;
    }

    /**
     * This method initializes jComboBoxPattern
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxPattern() {
        if (jComboBoxPattern == null) {
            jComboBoxPattern = new JComboBox();
            jComboBoxPattern.setBounds(new Rectangle(90, 95, 300, 25));
            jComboBoxPattern.addItem("include");
            jComboBoxPattern.addItem("equal");
            jComboBoxPattern.addItem("begin with");
            jComboBoxPattern.addItem("end with");
            // The selected item's text ("include", "equal", "begin with" or "end with") is passed
            // unchanged to the frame's findSpecies as the pattern.
            jComboBoxPattern.setSelectedIndex(0);
        }
        return jComboBoxPattern;
    }

    /**
     * This method initializes jButtonPrev
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonPrev() {
        if (jButtonPrev == null) {
            jButtonPrev = new JButton();
            jButtonPrev.setBounds(new Rectangle(225, 140, 80, 30));
            jButtonPrev.setText("Prev");
            jButtonPrev.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    prev();
                }
            });
        }
        return jButtonPrev;
    }

    /**
     * This method initializes jButtonNext
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonNext() {
        if (jButtonNext == null) {
            jButtonNext = new JButton();
            jButtonNext.setBounds(new Rectangle(310, 140, 80, 30));
            jButtonNext.setText("Next");
            jButtonNext.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    next();
                }
            });
        }
        return jButtonNext;
    }

    /**
     * This method initializes jRadioButtonId
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonId() {
        if (jRadioButtonId == null) {
            jRadioButtonId = new JRadioButton();
            jRadioButtonId.setBounds(new Rectangle(90, 35, 50, 25));
            jRadioButtonId.setText("ID");
        }
        return jRadioButtonId;
    }

    /**
     * This method initializes jRadioButtonName
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioButtonName() {
        if (jRadioButtonName == null) {
            jRadioButtonName = new JRadioButton();
            jRadioButtonName.setBounds(new Rectangle(145, 35, 80, 25));
            jRadioButtonName.setText("name");
            // Name is the default search key at startup, but resetDialog selects ID after a close.
            jRadioButtonName.setSelected(true);
        }
        return jRadioButtonName;
    }

    /**
     * This method initializes jCheckBoxCaseSensitive
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getJCheckBoxCaseSensitive() {
        if (jCheckBoxCaseSensitive == null) {
            jCheckBoxCaseSensitive = new JCheckBox();
            jCheckBoxCaseSensitive.setBounds(new Rectangle(90, 65, 220, 25));
            jCheckBoxCaseSensitive.setText("case sensitive");
        }
        return jCheckBoxCaseSensitive;
    }

    /**
     * This method initializes jButtonFind
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonFind() {
        if (jButtonFind == null) {
            jButtonFind = new JButton();
            jButtonFind.setBounds(new Rectangle(10, 140, 80, 30));
            jButtonFind.setText("Find");
            jButtonFind.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    find_actionPerformed(e);
                }
            });
        }
        return jButtonFind;
    }

    /**
     * This method initializes jButtonFindAll
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonFindAll() {
        if (jButtonFindAll == null) {
            jButtonFindAll = new JButton();
            jButtonFindAll.setBounds(new Rectangle(100, 140, 110, 30));
            jButtonFindAll.setText(" Show All");
            jButtonFindAll.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    findall_actionPerformed(e);
                }
            });
        }
        return jButtonFindAll;
    }

    /**
     * This method initializes jButtonClose
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonClose() {
        if (jButtonClose == null) {
            jButtonClose = new JButton();
            jButtonClose.setBounds(new Rectangle(310, 190, 80, 30));
            jButtonClose.setText("Close");
            jButtonClose.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    close_actionPerformed();
                }
            });
        }
        return jButtonClose;
    }

    /**
     * Empties the current match list and drops the frame reference that findSpecies, next and prev
     * all use.
     */
    public void releaseFrame() {
        matched.clear();
        sbframe = null;
    }

    private void find_actionPerformed(java.awt.event.ActionEvent e) {
        if (!inputcheck()) {
            return;
        }
        findSpecies(true);
    }

    private void findall_actionPerformed(java.awt.event.ActionEvent e) {
        if (!inputcheck()) {
            return;
        }
        findSpecies(false);
    }

    private void close_actionPerformed() {
        resetMatched();
        resetDialog();
        setVisible(false);
    }

    /**
     * Only an exactly empty string is rejected, so text made of spaces still reaches the search.
     */
    private boolean inputcheck() {
        if (getJTextFieldSearch().getText().equals("")) {
            JOptionPane.showMessageDialog(this,
                    "Please input [" + strSearchingFor + "]",
                    "Confirmation",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Replaces the list with a new Vector instead of clearing it, and disables both navigation
     * buttons until a new one-by-one search fills them in.
     */
    public void resetMatched() {
        matched = new Vector();
        index = 0;
        max = 0;

        getJButtonPrev().setEnabled(false);
        getJButtonNext().setEnabled(false);
    }

    private void resetDialog() {
        getJTextFieldSearch().setText("");
        getJRadioButtonId().setSelected(true);
        getJComboBoxPattern().setSelectedIndex(0);
        getJCheckBoxCaseSensitive().setSelected(false);

        getJTextFieldSearch().requestFocus();
    }

    /**
     * The local matched hides the field of the same name; the field is only set later through
     * setMatched or showAllMatched. OneByOne is forwarded to the frame, and also chooses between
     * stepping through the results and selecting all of them.
     */
    private void findSpecies(boolean OneByOne) {
        String searchfor = getJTextFieldSearch().getText();
        String pattern = getJComboBoxPattern().getSelectedItem().toString();
        boolean casesensitive = getJCheckBoxCaseSensitive().isSelected();
        boolean bID = getJRadioButtonId().isSelected();
        Vector matched = sbframe.findSpecies(searchfor, bID, casesensitive, pattern, OneByOne);

        if (matched.size() > 0) {
            // Elements are first collected in temp and removed afterwards, so the vector is not
            // changed while it is being indexed.
            Vector temp = new Vector();
            for (int i = 0; i < matched.size(); i++) {
                GElement any = (GElement) matched.get(i);
                //PathWay記述対策としてmatchedからneastNodeFrom !equals any を削除する。
                GElement ge = sbframe.getSBModel().getGStructure().getEventAvailableNeastNodeFrom(any);
                // An element is kept only when getEventAvailableNeastNodeFrom returns an element
                // equal to itself.
                if (!ge.equals(any)) {
                    temp.add(any);
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                // The second pass casts each collected element to SpeciesAlias before removing it
                // from the result.
                SpeciesAlias any = (SpeciesAlias) temp.get(i);
                if ((matched != null) && (matched.size() >= 1)) {
                    matched.remove(any);
                }
            }
        }
        if (matched.size() <= 0) {
            showNotMatched();
        } else {
            if (OneByOne) {
                setMatched(matched);
            } else {
                showAllMatched(matched);
            }
            // The off-screen panel is repainted only when something matched.
            sbframe.repaintOffScreenPanel();
        }
    }

    private void showNotMatched() {
        JOptionPane.showMessageDialog(this,
                "No matched",
                "Result",
                JOptionPane.INFORMATION_MESSAGE);
        resetMatched();
    }

    private void setMatched(Vector matchedVector) {
        matched = matchedVector;
        max = matched.size();
        // Starts at -1 so the next() call below moves to 0 and shows the first match; e.g. with 3
        // matches index becomes 0, Prev is disabled and Next is enabled because 0 < 2.
        index = -1;
        next();
    }

    private void showAllMatched(Vector matchedVector) {
        matched = matchedVector;
        max = matched.size();
        // The loop starts at 1, so element 0 is not passed to select here; it is handed to
        // scrollToShow after the loop instead.
        index = 1;
        GElement elem;

        while (index < max) {
            elem = (GElement) matched.elementAt(index);
            sbframe.getSBModel().getGStructure().select(elem, false,false);
            index++;
        }
        // Resets index to 0 after the loop, leaving it pointing at the first match with both
        // navigation buttons disabled.
        index = 0;
        elem = (GElement) matched.elementAt(index);
        sbframe.scrollToShow(elem, false);

        getJButtonPrev().setEnabled(false);
        getJButtonNext().setEnabled(false);
    }

    /**
     * Past the end the index is clamped back to the last match and nothing is scrolled; e.g. with
     * max 3 and index 2, index goes to 3, then back to 2.
     */
    private void next() {
        index++;
        GElement elem;
        if (index < max) {
            elem = (GElement) matched.elementAt(index);
            sbframe.scrollToShow(elem, true);
        } else {
            index = max - 1;
        }
        setButtons();
    }

    private void prev() {
        index--;
        GElement elem;
        // Before the start the index is clamped to 0 and nothing is scrolled.
        if (index >= 0) {
            elem = (GElement) matched.elementAt(index);
            sbframe.scrollToShow(elem, true);
        } else {
            index = 0;
        }
        setButtons();
    }

    /**
     * Prev is enabled when there is a match before the current one, and Next when there is one
     * after it; with a single match (max 1, index 0) both stay disabled.
     */
    private void setButtons() {
        boolean prevEnabled = false;
        boolean nextEnabled = false;

        if (index > 0) {
            prevEnabled = true;
        }
        if (index < max - 1) {
            nextEnabled = true;
        }

        getJButtonPrev().setEnabled(prevEnabled);
        getJButtonNext().setEnabled(nextEnabled);
    }
}

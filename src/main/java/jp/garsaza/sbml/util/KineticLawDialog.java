/*
 * Edits an SBML kinetic law through a math editor, a drawing of the parent reaction, a function
 * panel and tabs for species, the law's own parameters and rules. createDialogPanel builds the
 * layout, and the two toggle buttons send updatePanel through resetDialogPanel to rebuild it in
 * one of four collapse states. setObject and setNewObject load the list tabs and keep a backup of
 * the parameter list, while setDialogFromObject fills the fields and can rebuild the drawing
 * through getDrawGStructure. On OK the formula is validated and written, then parameter edits are
 * replayed against the backup; on Cancel, after a math edit, the backup is restored.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Observable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.libsbml;

/**
 * Dialog for one KineticLaw; the fields below are shared between the layout builders, the drawing
 * code and the OK/Cancel parameter bookkeeping.
 */
public class KineticLawDialog extends SBaseDialog implements MathEditor {

    /**
     * Number of list tabs; it bounds dialogClassName, ListName, listPanel and isFirstShowing,
     * which all use the same index order: species, parameters, rules.
     */
    public static final int SIZE_OF_LISTS = 3;

    private JTextField mathTextField;
    private JTextField timeUnitsTextField;
    private JTextField substanceUnitsTextField;
    private MathEditPanel mathPanel;
    /**
     * One flag per list tab, all set to true by initIsFirstShowing in every constructor.
     */
    private boolean[] isFirstShowing;
    private SBaseListPanel[] listPanel;
    /**
     * Simple class names resolved in this class's own package by initListPanelAndDialog; entry i
     * supplies the element dialog of listPanel[i].
     */
    private static String[] dialogClassName
            = {"SpeciesDialog", "ParameterDialog",
                    "RuleDialog"};
    private JScrollPane scroll;
    /**
     * Replaced by a new instance each time updateDrawPanel or resetPanel runs, so listeners must
     * read this field at event time rather than keep a reference.
     */
    protected KineticLawDialogDrawPanel drawPanel;
    /**
     * Scales the extra height offset dy that resetDialogPanel computes for its resize case (flg
     * 4).
     */
    private static final int DRAW_PANEL_POSITION = 200;
    private JTabbedPane jTabbedPane;
    private JPanel innerPanel;
    private JToggleButton toggleSelectedReaction;
    private JToggleButton toggleSelectedFunction;
    /**
     * Tab titles, in the same order as listPanel and dialogClassName.
     */
    private static String[] ListName
            = {"Species", "Parameters", "Rules"};
    protected KineticLawDialogFunctionPanel functionPanel;
    protected static final int FUNCTION_PANEL_POSITION = 130;
    private JPanel topPanel;
    private JPanel buttonPanel;
    /**
     * The parameter list the parameters tab held at the last backupListOfParameters call; OK
     * replays edits against it and Cancel puts it back.
     */
    private ListOf parametersBackup = null;
    /**
     * Set of parameter ids, used only through its keys (values are empty strings); refilled from
     * the backup and cleared by backup and cancel.
     */
    private HashMap parameterID = new HashMap();
    /**
     * Set by any insert or remove in the math field's document; Cancel restores the parameter
     * backup only when it is true.
     */
    private boolean isChanged = false;

    public static final String NAME = "Name";
    public static final String MATH = "Math";
    public static final int INDEX_OF_PARAMETERS_PANEL = 1;

    /**
     * Names of aliases already positioned by setDrawOrd during the current getDrawGStructure call,
     * so an alias shared between reactants, products and modifiers is placed only once.
     */
    private HashMap aliasesNameMap = new HashMap();

    /**
     * Layout spacings in drawing units for getDrawGStructure: DEFAULT_SPACE is the vertical gap
     * between stacked aliases, DEFAULT_LINK_LENGTH the minimum gap between reactant and product
     * columns.
     */
    public static final int DEFAULT_SPACE = 30;
    public static final int DEFAULT_LINK_LENGTH = 150;
    public static final int DEFAULT_REACTANT_DISTANCE = 30;
    public static final int DEFAULT_MODIFIER_DISTANCE = 10;
    public static final int DEFAULT_ID_DISTANCE = 10;
    public static final int MID_POINT_OFFSET = 10;
    /**
     * Toggle captions; updatePanel and the resize listener use the same literals, "V" meaning
     * expanded and ">" collapsed.
     */
    public static final String downTriangle = "V";
    public static final String rightTriangle = ">";

    public KineticLawDialog() {
        // The flags are set up before the size change; width is fixed at 600 while the current
        // height is kept.
        initIsFirstShowing();
        setSize(new Dimension(600, getSize().height));
        setResizable(true);
    }

    public KineticLawDialog(Dialog owner) {
        // Same setup as the no-argument constructor, with a Dialog as owner.
        super(owner);
        initIsFirstShowing();
        setSize(new Dimension(600, getSize().height));
        setResizable(true);
    }

    public KineticLawDialog(Frame owner) {
        // Same setup as the no-argument constructor, with a Frame as owner.
        super(owner);
        initIsFirstShowing();
        setSize(new Dimension(600, getSize().height));
        setResizable(true);
    }
    public void updatePanel() {
        // Maps the two toggle states to a layout case: both expanded gives 0, only the reaction
        // drawing expanded gives 2, only the function panel expanded gives 1, both collapsed gives
        // 3; the captions are reset to match.
        int flg = 0;
        if(toggleSelectedReaction.isSelected()) {
            if(toggleSelectedFunction.isSelected()) {
                toggleSelectedReaction.setText("V");
                toggleSelectedFunction.setText("V");
                flg =  0;
            } else {
                toggleSelectedReaction.setText("V");
                toggleSelectedFunction.setText(">");
                flg = 2;
            }
        } else {
            if(toggleSelectedFunction.isSelected()) {
                toggleSelectedReaction.setText(">");
                toggleSelectedFunction.setText("V");
                flg = 1;
            }else {
                toggleSelectedReaction.setText(">");
                toggleSelectedFunction.setText(">");
                flg = 3;
            }
        }
        // resetDialogPanel builds a new mainPanel but installs it itself only for flg 4, so for
        // cases 0 to 3 the old content is cleared here and the new panel is set below.
        getContentPane().removeAll();
        resetDialogPanel(flg);
        mainPanel.validate();
        setContentPane(mainPanel);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int height = screenSize.height;
        double h = getSize().getHeight();
        double w = getSize().getWidth();
        // The height is the screen height less a case-specific margin and a further 48; on a
        // 1080-pixel screen, case 3 gives 1080 - 280 - 48 = 752 and case 0 gives 1080 - 30 - 48 =
        // 1002. Width is unchanged.
        switch(flg) {
            case 1:
                h = height - 150;
                break;
            case 2:
                h = height - 130;
                break;
            case 3:
                h = height - 280;
                break;
            default :
                h = height - 30;
        }
        h -= 48;
        setSize((int) w, (int) h);
        repaint();
    }

    private int setInnerPanel() {
        // Builds topPanel: the "math" caption and the magenta "View mode" label share cell (0,0),
        // separated by a top inset, with the Math and Name check boxes anchored to its lower right
        // and the MathEditPanel in column 1. Returns the running height 10 + panel height +
        // BASELINE_SKIP - LINE_HEIGHT.
        topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int y = 0;
        y += 10;
        JLabel formulaLabel = new JLabel("math");
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 5.0;
        c.weighty = 4.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 0, 0, 0);
        topPanel.add(formulaLabel, c);
        JLabel messageLabel = new JLabel("View mode");
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 5.0;
        c.weighty = 4.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        // A top inset equal to the caption height plus 10 puts this label directly under the
        // "math" caption inside the same grid cell.
        c.insets = new Insets(formulaLabel.getPreferredSize().height + 10, 0,
                0, 0);
        messageLabel.setForeground(Color.MAGENTA);
        topPanel.add(messageLabel, c);
        messageLabel.setVisible(true);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 5.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets(30, 2, 20, 2);

        JCheckBox ckbMath = new JCheckBox();
        // The width is three times the box's preferred width measured before its text is set; the
        // Name box below copies this width from the bounds set on the next lines.
        int ckbMathWidth = (int) (ckbMath.getPreferredSize().getWidth() * 3);
        ckbMath.setText("Math");
        ckbMath.setBounds(0, 0, ckbMathWidth, LINE_HEIGHT);
        ckbMath.setPreferredSize(new Dimension(ckbMathWidth, LINE_HEIGHT));
        ckbMath.setEnabled(true);
        topPanel.add(ckbMath, c);

        c.weightx = 10.0;
        c.anchor = GridBagConstraints.SOUTHEAST;
        c.insets = new Insets(1, 0, 0, 2);
        JCheckBox ckbName = new JCheckBox();
        Rectangle r = ckbMath.getBounds();
        int ckbNameWidth = r.width;
        ckbName.setText("Name");
        ckbName.setPreferredSize(new Dimension(ckbNameWidth, LINE_HEIGHT));
        ckbName.setEnabled(true);
        topPanel.add(ckbName, c);

        mathPanel = new MathEditPanel(this);
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 20.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);
        topPanel.add(mathPanel, c);

        // The math panel gets both check boxes and the message label so it can drive them; its
        // returned height feeds the running y total.
        int mpheight = mathPanel.createUI1(300, LINE_HEIGHT,
                BASELINE_SKIP, ckbMath, ckbName, messageLabel);
        // The listener marks the dialog changed on every insert or remove, so programmatic setText
        // calls also set isChanged.
        docListener = new KineticLawDialogMyDocumentListener();
        mathTextField = mathPanel.getTextField();
        mathTextField.getDocument().addDocumentListener(docListener);
        // Any typed character sets the function panel's selection back to list entry 0.
        mathTextField.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent arg0) {
                functionPanel.setListSelected(0);
            }
            public void keyPressed(KeyEvent arg0) {
            }
            public void keyReleased(KeyEvent arg0) {
            }
        });

        y += mpheight + BASELINE_SKIP - LINE_HEIGHT;
        // The unit fields are not added to any panel; they are still filled by
        // setDialogFromObject, compared in okButton_actionPerformed and enabled or disabled with
        // the other fields.
        timeUnitsTextField = new JTextField();
        substanceUnitsTextField = new JTextField();
        return y;
    }

    /**
     * Forwards mouse releases on the dialog's panels to panel_mouseReleased, passing whether the
     * dialog is on screen at that moment.
     */
    class KineticLawPanel_mouseAdapter extends MouseAdapter {
        KineticLawDialog adaptee;

        KineticLawPanel_mouseAdapter(KineticLawDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void mouseReleased(MouseEvent e) {
            this.adaptee.panel_mouseReleased(e, this.adaptee.isShowing());
        }
    }
    protected void panel_mouseReleased(MouseEvent e, boolean isShowing) {
        // A click on panel background takes focus from the math field and rewrites its text in
        // libSBML's infix form, re-parsing the text for the output. If parsing fails the text
        // stays as typed; a successful rewrite fires the document listener and sets isChanged.
        if(isShowing) {
            mainPanel.requestFocus();
            String strTextMath = mathTextField.getText();
            ASTNode node =libsbml.parseFormula(strTextMath);
            if(node != null)
                mathTextField.setText(libsbml.formulaToString(libsbml.parseFormula(strTextMath)));
        }
    }
    protected JPanel createDialogPanel() {
        // Builds mainPanel as a single-column GridBagLayout: row 0 the math area, 1 the reaction
        // drawing with its toggle, 2 the function panel, 3 the list tabs, 4 OK/Cancel. The ipady
        // values give each row extra minimum height, and y accumulates a height estimate used for
        // BUTTON_POSITION_Y.
        int y = 0;
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        y += 10;
        y = setInnerPanel();
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1.0;
        c.ipady = 100;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 0, 5);
        mainPanel.add(topPanel, c);
        // Both toggles start selected with caption "V", which matches case 0 (everything expanded)
        // in updatePanel.
        toggleSelectedReaction = new JToggleButton("V");
        toggleSelectedReaction.setSelected(true);
        toggleSelectedReaction.setBounds(new Rectangle(10, 0, 60, 20));
        toggleSelectedReaction.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
                updatePanel();
            }

        });
        innerPanel = new JPanel();
        scroll = new JScrollPane();
        drawPanel = new KineticLawDialogDrawPanel(this);
        innerPanel.setBorder(new TitledBorder("                SelectedReaction "));
        drawPanel.setBackground(Color.white);
        scroll.getViewport().add(drawPanel);
        // Wheel movement and vertical scrolling both repaint the drawing so it follows the
        // viewport; drawPanel is read from the field on each event, so a panel installed later by
        // updateDrawPanel is the one repainted.
        scroll.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                drawPanel.repaint();
            }
        });
        scroll.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                drawPanel.repaint();
            }
        });
        innerPanel.setLayout(new BorderLayout());
        innerPanel.add(toggleSelectedReaction);
        innerPanel.add(scroll);
        c.gridy = 1;
        c.ipady = 240;
        mainPanel.add(innerPanel, c);
        y += 205;

        toggleSelectedFunction = new JToggleButton("V");
        toggleSelectedFunction.setSelected(true);
        toggleSelectedFunction.setBounds(new Rectangle(10, 0, 60, 20));
        toggleSelectedFunction.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
                updatePanel();
            }
        });

        // The function panel receives its own toggle button, whose clicks also go to updatePanel.
        functionPanel = new KineticLawDialogFunctionPanel(this,toggleSelectedFunction);
        c.weighty = 1.0;

        c.ipady = 180;
        c.gridy = 2;
        mainPanel.add(functionPanel, c);
        y += 150;

        // Must run before the tab loop below, which reads listPanel[i] for every index up to
        // SIZE_OF_LISTS.
        initListPanelAndDialog();

        jTabbedPane = new JTabbedPane();
        for(int i = 0; i < SIZE_OF_LISTS; i++) {
            jTabbedPane.add(ListName[i], listPanel[i]);
            // The tab just added is the last one, so its tooltip index is getTabCount() - 1.
            jTabbedPane.setToolTipTextAt(jTabbedPane.getTabCount() - 1, listPanel[i].getToolTipText());
        }
        jTabbedPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jTabbedPane.setSelectedIndex(0);
        c.ipady = 180;

        c.gridy = 3;
        mainPanel.add(jTabbedPane, c);
        y += 150 + BASELINE_SKIP - LINE_HEIGHT + 20;


        // The superclass layout constants are set before setLayoutConstants so the derived
        // positions use these widths.
        LABEL_WIDTH = 90;
        TEXT_WIDTH = 300;
        setLayoutConstants();

        // Places the buttons 24 above the accumulated height estimate.
        BUTTON_POSITION_Y = y - 24;
        buttonPanel = new JPanel();
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        c.gridy = 4;
        c.ipady = 100;
        c.anchor = GridBagConstraints.NORTH;
        mainPanel.add(buttonPanel, c);

        // On resize, when both sections are collapsed the layout is rebuilt with case 4, which
        // scales the rows to the window height; the math panel's colored HTML is regenerated when
        // its fake label is showing.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if(">".equals(toggleSelectedReaction.getText())) {
                    if(">".equals(toggleSelectedFunction.getText())) {
                        resetDialogPanel(4);
                    }
                }
                if (mathPanel.isFakeLabelVisible()) {
                    mathPanel.createColoredHTML();
                }
            }
        });
        // Each of the dialog's panels gets the same adapter, so a click on the background of any
        // of them normalizes the formula text.
        mainPanel.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        topPanel.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        innerPanel.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        functionPanel.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        buttonPanel.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        jTabbedPane.addMouseListener(new KineticLawPanel_mouseAdapter(this));
        return mainPanel;
    }
    protected void resetDialogPanel(int flg) {
        // Rebuilds mainPanel from the existing topPanel, innerPanel, functionPanel and jTabbedPane
        // for a case flg from updatePanel (0 to 3) or from the resize listener (4). Collapsed
        // sections are hidden and get weighty 0 and ipady 0. The button panel is recreated, and
        // adding the buttons to it moves them out of the old one.
        int y = 0;
        int dy = 0;
        double p = (double)this.getHeight() / (double)this.getPreferredSize().getHeight();
        // Only case 4 uses dy: the window's share of the screen height less 0.63, times 200. A
        // window 864 high on a 1080 screen gives 864/1080 = 0.8, less 0.63 = 0.17, so dy = 34.
        if(flg >= 4) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int height = screenSize.height;
            p =  (double)this.getHeight() / (double)height - 0.63 ;
            dy =  (int)(p * (double)DRAW_PANEL_POSITION);
        }
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        y += 10;
        int hmargin = 4;
        int h = BASELINE_SKIP - hmargin;
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1.0;
        c.gridy = 0;
        c.insets =new Insets(5, 5, 0, 5);
        int t = 20;
        // Top row padding: cases 3 and 4 use 100 - dy - 48 (52 for case 3, where dy is 0; 18 with
        // dy 34), cases 1 and 2 use 80, case 0 uses 100.
        if(flg >= 3) {
            c.ipady = 100 - dy - 48;
        } else {
            if ((flg == 1) || (flg == 2)) {
                c.ipady = 100 - t;
            } else {
                c.ipady = 120 - t;
            }
        }
        c.gridy = 0;
        mainPanel.add(topPanel, c);
        y += h + hmargin;
        // Drawing row: hidden in cases 1, 3 and 4, 180 padding in case 2, and 240 in case 0, where
        // the function panel is also shown.
        if ((flg == 1) || (flg >= 3)) {
            c.ipady = 0;
            c.weighty = 0;
            scroll.setVisible(false);
        } else {
            if(flg == 2) {
                c.weighty = 1.0;
                c.ipady = 180;
                scroll.setVisible(true);
            }else{
                c.weighty = 1.0;
                c.ipady = 240;
                scroll.setVisible(true);
            }
        }
        c.gridy = 1;
        mainPanel.add(innerPanel, c);
        y += 205;
        // Function row: hidden in cases 2, 3 and 4, 160 padding in case 1, 180 in case 0; weighty
        // is set back to 1.0 afterwards for the tabs row.
        if ((flg == 2) || (flg >= 3)) {
            c.weighty = 0;
            c.ipady = 0;
            functionPanel.setPanelVisible(false);
        } else {
            if(flg == 1) {
                c.weighty = 1.0;
                c.ipady = 160;
                functionPanel.setPanelVisible(true);
            }else{
                c.weighty = 1.0;
                c.ipady = 180;
                functionPanel.setPanelVisible(true);
            }
        }
        c.gridy = 2;
        mainPanel.add(functionPanel, c);
        y += 150;
        c.weighty = 1.0;
        // In case 4 the tabs row takes twice dy extra, e.g. 180 + 68 = 248 with dy 34; every other
        // case takes 180.
        if(flg >= 4) {
            c.ipady = 180 + (dy * 2) ;
        } else {
            c.ipady = (flg >= 4) ? 220 : 180;
        }
        c.gridy = 3;
        mainPanel.add(jTabbedPane, c);
        buttonPanel = new JPanel();
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        c.gridy = 4;
        // Button row for cases 3 and 4: 100 - (int)(dy * 1.3) - 80; case 3 gives 20, and dy 34
        // gives 100 - 44 - 80 = -24.
        if(flg >= 3) {
            c.ipady = 100 - (int)((double)dy * 1.3)- t*4;
        } else {
            c.ipady = 100;
        }
        c.insets =new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTH;
        mainPanel.add(buttonPanel, c);
        // Only case 4 installs the new panel here; updatePanel installs it for the other cases.
        if(flg >= 4) {
            getContentPane().removeAll();
            mainPanel.validate();
            setContentPane(mainPanel);
            validate();
        }
    }

    public GStructure getDrawGStructure( Reaction reaction, String modelID) {
        // Builds a drawable structure for one reaction inside a throwaway SBMLDocument and Model
        // of the reaction's level and version, so the species and compartments added below never
        // go into the open model. Aliases are copied from annotations, reused by name, linked to
        // copies of the reaction's links, then laid out in a reactant column, a product column and
        // a modifier row.
        SBMLDocument doc = new SBMLDocument();
        Model model = new Model(reaction.getLevel(), reaction.getVersion());
        model.setId(modelID);
        doc.setModel(model);

        model.addReaction(reaction.cloneObject());

        // The tag strings are handed to GStructure as given.
        GStructure g = new GStructure();
        g.setLinkNametag("re");
        g.setAtomNametag("sa");
        g.setContainableAtomNametag("csa");
        g.setContainerNametag("ca");
        g.setGroupNametag("g");

        // createdAliass holds non-complex alias copies and containsAtoms the complex ones;
        // listOfSource, listOfDist and listOfModifier hold the aliases in reference order, reused
        // ones included; the mapRef maps hold only newly created copies, keyed by reference index.
        Vector createdCompartmentAliases = new Vector();
        Vector/*SpeciesAlias*/ createdAliass = new Vector();
        Vector containsAtoms = new Vector();
        Vector/*SpeciesAlias*/ listOfSource = new Vector();
        Vector/*SpeciesAlias*/ listOfDist = new Vector();
        Vector/*SpeciesAlias*/ listOfModifier = new Vector();
        HashMap mapRefSources = new HashMap();
        HashMap mapRefDists = new HashMap();
        HashMap mapRefModifiers = new HashMap();
        HashMap map = new HashMap();
        //---process annotations
        int modifiersLength = 0;
        // Species definitions are looked up in the main window's current model by each reference's
        // species id; a reference whose species or annotation is missing there ends this method
        // with an exception.
        Model originModel = MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel();
        //set Reactants
        for(int i = 0; i < reaction.getNumReactants(); i++) {
            SpeciesReference ref = reaction.getReactant(i);
            Species sp = originModel.getSpecies(ref.getSpecies());
            SpeciesReferenceAnnotation anno
                    = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Reactants", i, null);
            // If an alias with the same name already exists, from an earlier reference or inside a
            // complex, that object is reused. A species referenced twice is then drawn once and
            // not added to the model again.
            SpeciesAlias tmpAlias = getSpeciesAlias(createdAliass, containsAtoms, anno.getSpecieAlias()
                    .getName());
            if(tmpAlias != null) {
                listOfSource.add(tmpAlias);
            } else {
                model.addSpecies(sp.cloneObject());
                // The copy takes the original alias's name so later name lookups (getSpeciesAlias,
                // gate children, base-link gate members) find this copy.
                SpeciesAlias alias = (SpeciesAlias) anno.getSpecieAlias().createCopy();
                alias.setName(anno.getSpecieAlias().getName());
                mapRefSources.put(new Integer(i), alias);
                MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
                mono.setIDString(sp.getId());
                // For a complex alias, each nested complex goes to containsAtoms and each other
                // nested alias to createdAliass; the complex itself is appended after its
                // contents.
                if(alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias complex = (ComplexSpeciesAlias) alias;
                    Vector allTargets = complex.getAllTargetsInMe(true);
                    for(int k = 0; k < allTargets.size(); k++) {
                        if(allTargets.get(k) instanceof ComplexSpeciesAlias) {
                            containsAtoms.addElement(allTargets.get(k));
                        } else {
                            createdAliass.addElement(allTargets.get(k));
                        }
                    }
                    containsAtoms.addElement(alias);
                } else {
                    createdAliass.addElement(alias);
                }
                // The alias is keyed by the index of the species just added to the temporary
                // model.
                map.put(new Integer((int)(model.getNumSpecies() - 1)), alias);
                listOfSource.addElement(alias);
            }
        }
        //set Products
        for(int i = 0; i < reaction.getNumProducts(); i++) {
            // Products follow the same copy-or-reuse steps as reactants, filling listOfDist and
            // mapRefDists.
            SpeciesReference ref = reaction.getProduct(i);
            Species sp = originModel.getSpecies(ref.getSpecies());
            SpeciesReferenceAnnotation anno
                    = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Products", i, null);
            SpeciesAlias tmpAlias
                    = getSpeciesAlias(createdAliass, containsAtoms, anno.getSpecieAlias().getName());
            if(tmpAlias != null) {
                listOfDist.add(tmpAlias);
            } else {
                model.addSpecies(sp.cloneObject());
                SpeciesAlias alias = (SpeciesAlias) anno.getSpecieAlias().createCopy();
                alias.setName(anno.getSpecieAlias().getName());
                mapRefDists.put(new Integer(i), alias);
                MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
                mono.setIDString(sp.getId());
                if(alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias complex = (ComplexSpeciesAlias) alias;
                    Vector allTargets = complex.getAllTargetsInMe(true);
                    for(int k = 0; k < allTargets.size(); k++) {
                        if(allTargets.get(k) instanceof ComplexSpeciesAlias) {
                            containsAtoms.addElement(allTargets.get(k));
                        } else {
                            createdAliass.addElement(allTargets.get(k));
                        }
                    }
                    containsAtoms.addElement(alias);
                } else {
                    createdAliass.addElement(alias);
                }
                map.put(new Integer((int) (model.getNumSpecies() - 1)), alias);
                listOfDist.addElement(alias);
            }
        }
        //set Modifiers
        for(int i = 0; i < reaction.getNumModifiers(); i++) {
            // Modifiers follow the same steps; each newly created modifier also adds its frame
            // width plus 10 to modifiersLength, the width the modifier row will need.
            ModifierSpeciesReference ref = reaction.getModifier(i);
            Species sp = originModel.getSpecies(ref.getSpecies());
            SpeciesReferenceAnnotation anno
                    = (SpeciesReferenceAnnotation) LibSBMLUtil.getAnnotation(reaction, ref, "Modifiers", i, null);
            SpeciesAlias tmpAlias = getSpeciesAlias(createdAliass, containsAtoms, anno.getSpecieAlias().getName());
            if(tmpAlias != null) {
                listOfModifier.add(tmpAlias);
            } else {
                model.addSpecies(sp.cloneObject());
                SpeciesAlias alias = (SpeciesAlias) anno.getSpecieAlias().createCopy();
                alias.setName(anno.getSpecieAlias().getName());
                mapRefModifiers.put(new Integer(i), alias);
                MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
                mono.setIDString(sp.getId());
                if(alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias complex = (ComplexSpeciesAlias) alias;
                    Vector allTargets = complex.getAllTargetsInMe(true);
                    for(int k = 0; k < allTargets.size(); k++) {
                        if(allTargets.get(k) instanceof ComplexSpeciesAlias) {
                            containsAtoms.addElement(allTargets.get(k));
                        } else {
                            createdAliass.addElement(allTargets.get(k));
                        }
                    }
                    containsAtoms.addElement(alias);
                } else {
                    createdAliass.addElement(alias);
                }
                map.put(new Integer((int) (model.getNumSpecies() - 1)), alias);
                listOfModifier.addElement(alias);
                // Two new modifiers 80 and 60 wide give 80 + 10 + 60 + 10 = 160, trimmed below to
                // 150 by removing the last gap; reused modifiers add nothing.
                modifiersLength = modifiersLength
                        + (int) alias.getFrameBounds().width + DEFAULT_ID_DISTANCE;
            }
        }
        g.setAtoms(createdAliass);
        g.setContainableAtoms(containsAtoms);
        //process containers
        Vector/*SpeciesAlias*/ createdAliasAll = new Vector();
        // createdAliasAll merges plain and complex copies so base-link gate members can be matched
        // by name below.
        if(createdAliass != null && createdAliass.size() >= 0) {
            createdAliasAll.addAll(createdAliass);
        }
        if(containsAtoms != null && containsAtoms.size() >= 0) {
            createdAliasAll.addAll(containsAtoms);
        }
        if(modifiersLength > 0) {
            modifiersLength -= DEFAULT_ID_DISTANCE;
        }
        // Covers only the species added to the temporary model. Each missing compartment is
        // created once by id, and the compartment aliases its annotation lists, except opened
        // ones, become containers; each species annotation is then refreshed against the new
        // document's namespaces.
        for(int i = 0; i < model.getNumSpecies(); i++) {
            Species sp = model.getSpecies(i);
            if(model.getCompartment(sp.getCompartment()) == null) {
                Compartment compartment = new Compartment(model.getLevel(), model.getVersion());
                compartment.setId(sp.getCompartment());
                CompartmentAnnotation anno
                        = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(compartment, null);
                for(int k = 0; k < anno.getReferingAliases().size(); k++) {
                    CompartmentAlias alias = (CompartmentAlias) anno.getReferingAliases().get(k);
                    if(!(alias instanceof OpenedCompartmentAlias)) {
                        createdCompartmentAliases.addElement(alias);
                    }
                }
                model.addCompartment(compartment);
            }
            SpeciesAnnotation anno = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sp, null);
            anno.updateAnnotation(sp, doc.getNamespaces());
        }
        g.setContainers(createdCompartmentAliases);

        Vector createdLinks = new Vector();
        // The base link is copied from the reaction annotation, and removeCreasePoint is applied
        // to its crease-line or three-line shape before it is retargeted; name and parent reaction
        // id and name are copied back from the original.
        ReactionAnnotation annotation = (ReactionAnnotation) LibSBMLUtil.getAnnotation(reaction, null);
        String name = annotation.getBaseLink().getName();
        ReactionLink baseLink = (ReactionLink) annotation.getBaseLink().createCopy();
        GLinkedShape shape  = baseLink.getGLinkedShape();
        if(shape instanceof GLinkedCreaseLine) {
            GLinkedCreaseLine line = (GLinkedCreaseLine) shape;
            line.removeCreasePoint(g);
        } else if(shape instanceof GLinkedLineComplex3){
            GLinkedLineComplex3 line = (GLinkedLineComplex3) shape;
            line.removeCreasePoint(g);
        }
        baseLink.setName(name);
        baseLink.getParentReaction().setId(annotation.getBaseLink().getParentReaction().getId());
        baseLink.getParentReaction().setName(annotation.getBaseLink().getParentReaction().getName());
        createdLinks.addElement(baseLink);
        int sourceCount=
                1;
        int distCount=1;
        // sourceCount and distCount are how many reactants and products the base link itself
        // joins: 2 and 1 for HETERODIMER_ASSOCIATION, 1 and 2 for DISSOCIATION or TRUNCATION, 0
        // and 1 when the base link is a logic gate, otherwise 1 and 1.
        if(annotation.getType().equals("HETERODIMER_ASSOCIATION")) {
            sourceCount=2;
            distCount=1;
        } else if(annotation.getType().equals("DISSOCIATION")
                || annotation.getType().equals("TRUNCATION")){
            sourceCount=1;
            distCount=2;
        } else {
            if(baseLink.getGLinkedShape() instanceof GLogicGate) {
                sourceCount=0;
                distCount=1;
            } else {
                sourceCount=1;
                distCount=1;
            }
        }
        // iC is the next target slot on the base link. For a gate, slot 0 is the gate's header
        // point; reactants then products follow, e.g. a heterodimer uses slots 0 and 1 for
        // reactants and 2 for the product. A failed assignment is ignored but still advances iC,
        // so slot numbers stay fixed.
        int iC = 0;
        if(baseLink.getGLinkedShape() instanceof GLogicGate) {
            try {
                //base link
                baseLink.setTargetAt((GLinkTarget) ((GLogicGate)baseLink.getGLinkedShape()).getHeaderPoint(), iC, null);
            } catch (Exception e) {
            }
            iC++;
        }
        for(int i = 0; i < sourceCount; i++) {
            try {
                baseLink.setTargetAt((GLinkTarget) (SpeciesAlias) listOfSource.get(i), iC, null);
            } catch (Exception e) {
            }
            iC++;
        }
        for(int i = 0; i < distCount; i++){
            try {
                baseLink.setTargetAt((GLinkTarget)(SpeciesAlias) listOfDist.get(i), iC, null);
            } catch (Exception e) {
            }
            iC++;
        }
        //reactant
        for(int i = 0; i < annotation.getAddReactantLinks().size(); i++) {
            name = ((GElement) annotation.getAddReactantLinks().get(i)).getName();
            ReactionLink link = (ReactionLink) ((GElement) annotation.getAddReactantLinks().get(i))
                    .createCopy();
            link.setName(name);
            createdLinks.addElement(link);
            try {
                link.setTargetAt((GLinkTarget)(SpeciesAlias) listOfSource.get(sourceCount + i), 0, null);
                link.setTargetAt(baseLink, 1, new GLinkPositionInfo(0, 0));
            } catch (Exception e) {
            }
        }
        //product
        for(int i = 0; i < annotation.getAddProductLinks().size(); i++) {
            name = ((GElement) annotation.getAddProductLinks().get(i)).getName();
            ReactionLink link = (ReactionLink) ((GElement) annotation.getAddProductLinks().get(i))
                    .createCopy();
            link.setName(name);
            createdLinks.addElement(link);
            try {
                link.setTargetAt(baseLink, 0, new GLinkPositionInfo(1, 0));
                link.setTargetAt((GLinkTarget)(SpeciesAlias) listOfDist.get(distCount + i), 1, null);
            } catch (Exception e) {
            }
        }
        // j indexes listOfModifier and advances only for non-gate modification links; n counts
        // modification links and gate children together and is the fallback key into
        // mapRefModifiers.
        int j = 0;
        int n = 0;
        for(int i = 0; i < annotation.getModificationLinks().size(); i++) {
            name = ((GElement) annotation.getModificationLinks().get(i)).getName();
            ReactionLink link = (ReactionLink) ((GElement) annotation.getModificationLinks().get(i)).createCopy();
            ReactionLink originLink = (ReactionLink) (GElement) annotation.getModificationLinks().get(i);
            link.getParentReaction().setId(annotation.getBaseLink().getParentReaction().getId());
            link.getParentReaction().setName(annotation.getBaseLink().getParentReaction().getName());
            link.setName(name);
            // modification link is a gate
            if(link.getGLinkedShape() instanceof GLogicGate) {
                try {
                    GLogicGate gate=  (GLogicGate) link.getGLinkedShape();
                    link.setTargetAt((GLinkTarget) gate.getHeaderPoint(), 0, null);
                    link.setTargetAt(baseLink, 1, new GLinkPositionInfo(3, 0));
                    createdLinks.addElement(link);
                    ReactionLink gateLink = link;
                    Vector children = ((GLogicGate) originLink.getGLinkedShape()).getChildrenLink();
                    for(int k = 0; k < children.size(); k++) {
                        ReactionLink child = (ReactionLink) children.get(k);
                        String childName = child.getName();
                        boolean isNotFound = true;
                        for(int m = 0; m < createdLinks.size(); m++) {
                            ReactionLink tmpLink = (ReactionLink) createdLinks.get(m);
                            if(tmpLink.getName().equals(childName)) {
                                link = tmpLink;
                                isNotFound = false;
                                break;
                            }
                        }
                        if(isNotFound) {
                            name = child.getName();
                            link = (ReactionLink) child.createCopy();
                            link.getParentReaction().setId(annotation.getBaseLink().getParentReaction().getId());
                            link.getParentReaction().setName(annotation.getBaseLink().getParentReaction().getName());
                            link.setName(name);
                        }
                        SpeciesAlias alias = (SpeciesAlias) child.getTargetAt(0);
                        SpeciesAlias aliasCopy = getSpeciesAlias(createdAliass, containsAtoms,
                                alias.getName());
                        if(aliasCopy == null) {
                            aliasCopy = (SpeciesAlias) mapRefModifiers.get(new Integer(n));
                        }
                        link.setTargetAt((GLinkTarget)aliasCopy, 0, null);
                        link.setTargetAt(gateLink, 1, new GLinkPositionInfo(3, 0));
                        createdLinks.addElement(link);
                        n++;
                    }
                } catch(Exception e){
                }
            } else {
                try {
                    // If the original link ends on a gate link it is a gate child, handled in the
                    // gate branch, so its targets are not set here; it is still added, and j still
                    // advances.
                    boolean isNotFound = true;
                    if(originLink.getTargetAt(1) instanceof ReactionLink) {
                        ReactionLink des= (ReactionLink) originLink.getTargetAt(1);
                        if(des.getGLinkedShape() instanceof GLogicGate) {
                            isNotFound = false;
                        }
                    }
                    if(isNotFound) {
                        link.setTargetAt((GLinkTarget)(SpeciesAlias) listOfModifier.get(j), 0, null);
                        link.setTargetAt(baseLink, 1, new GLinkPositionInfo(3, 0));
                    }
                    createdLinks.addElement(link);
                } catch(Exception e){
                }
                j++;
            }
            n++;
        }
        // members of a base link that is a gate
        if(baseLink.getGLinkedShape() instanceof GLogicGate) {
            Vector memberLinks = annotation.getBaseLink().getBaseLinkGateMembers();
            for(int i = 0; i < memberLinks.size(); i++) {
                ReactionLink memberLink = (ReactionLink) memberLinks.get(i);
                name = memberLink.getName();
                ReactionLink link = (ReactionLink) memberLink.createCopy();
                link.getParentReaction().setId(memberLink.getParentReaction().getId());
                link.getParentReaction().setName(memberLink.getParentReaction().getName());
                link.setName(name);
                try {
                    SpeciesAlias alias = (SpeciesAlias) memberLink.getTargetAt(0);
                    int k;
                    for(k = 0; k < createdAliasAll.size(); k++) {
                        if(((SpeciesAlias) createdAliasAll.get(k)).getName()
                                .equals(alias.getName())) {
                            try {
                                link.setTargetAt((GLinkTarget)(SpeciesAlias) createdAliasAll.get(k), 0, null);
                                link.setTargetAt(baseLink, 1, new GLinkPositionInfo(3, 0));
                                createdLinks.addElement(link);
                                break;
                            } catch(Exception e) {
                            }
                        }
                    }
                    if(k >= createdAliasAll.size()) {
                        try {
                            SpeciesAlias source
                                    = (SpeciesAlias) mapRefSources.get(new Integer(i));
                            link.setTargetAt((GLinkTarget) source, 0, null);
                            link.setTargetAt(baseLink, 1, new GLinkPositionInfo(3, 0));
                            createdLinks.addElement(link);
                        } catch(Exception e) {
                        }
                    }
                } catch(Exception e) {
                }
            }
        }
        // Every created link, including the real line of each logic gate, gets removeCreasePoint
        // before the structure is laid out.
        for(int i = 0; i < createdLinks.size(); i++) {
            ReactionLink links  = (ReactionLink) createdLinks.get(i);
            shape  = links.getGLinkedShape();
            if(shape instanceof GLinkedCreaseLine) {
                GLinkedCreaseLine line = (GLinkedCreaseLine) shape;
                line.removeCreasePoint(g);
            } else if(shape instanceof GLogicGate) {
                GLogicGate gate = (GLogicGate)  shape;
                GLinkedCreaseLine line = gate.getRealLine();
                line.removeCreasePoint(g);
            }
        }

        g.setLinks(createdLinks);
        // Links are updated once before placement and again at the end, after gate heads and mid
        // crease points are set.
        g.updateLinks();
        aliasesNameMap = new HashMap();
        /// base position
        int reactant_x = DEFAULT_LINK_LENGTH * 1 / 5 * 2;
        int reactant_y = DEFAULT_REACTANT_DISTANCE;
        int reactant_max_width = 0;
        Point2D.Double ord = new Point2D.Double(reactant_x, reactant_y);
        reactant_max_width = setDrawOrd( listOfSource, ord, false);
        // In stacked mode setDrawOrd moves only y, so reactant_x is unchanged and reactant_y
        // becomes the next free row below the reactants.
        reactant_x = (int) ord.x;
        reactant_y = (int) ord.y;
        /// base position
        int product_x = 0;
        // The product column sits right of the widest reactant, separated by modifiersLength when
        // that exceeds 150, otherwise by 150. Reactant width 80 with modifiersLength 150 gives 60
        // + 80 + 150 = 290.
        if(modifiersLength > DEFAULT_LINK_LENGTH) {
            product_x = reactant_x + reactant_max_width + modifiersLength;
        } else {
            product_x = reactant_x + reactant_max_width + DEFAULT_LINK_LENGTH;
        }
        int product_y = DEFAULT_REACTANT_DISTANCE;
        int product_max_width = 0;
        ord = new Point2D.Double(product_x, product_y);
        product_max_width = setDrawOrd( listOfDist, ord, false);
        product_x = (int) ord.x;
        product_y = (int) ord.y;
        // modifier x
        int modifier_x = 0;
        // A modifier row shorter than 150 is centred in the gap: modifiersLength 100 gives 60 + 80
        // + (150 - 100) / 2 = 165. With no new modifiers, modifier_x stays 0.
        if(modifiersLength > 0) {
            if(modifiersLength > DEFAULT_LINK_LENGTH) {
                modifier_x = reactant_x + reactant_max_width;
            } else {
                modifier_x =  reactant_x + reactant_max_width + (DEFAULT_LINK_LENGTH - modifiersLength) / 2;
            }
        }
        // The modifier row starts DEFAULT_SPACE below the lower of the two columns' next free
        // rows, which already include a trailing DEFAULT_SPACE.
        int modifier_y = reactant_y > product_y ? reactant_y : product_y;
        int modifier_max_height = 0;
        modifier_y += DEFAULT_SPACE;
        ord = new Point2D.Double(modifier_x, modifier_y);
        modifier_max_height = setDrawOrd( listOfModifier, ord, true);
        modifier_x = (int) ord.x;
        modifier_y = (int) ord.y;

        // In modifier mode ord.x comes back as the x after the last modifier, so the width is the
        // further of the product column and the modifier row, plus the widest product; 30 more is
        // added to the width when the maximum draw size is set.
        int documentsize_x = product_x > modifier_x ?
                product_x + product_max_width : modifier_x + product_max_width;
        int documentsize_y = modifier_y + modifier_max_height + DEFAULT_SPACE;
        baseLink.update();
        g.setMaxDrawSize(new Rectangle2D.Double(0, 0, documentsize_x + DEFAULT_REACTANT_DISTANCE
                  , documentsize_y));

        for(int i = 0; i < createdLinks.size(); i++) {
            ReactionLink links  = (ReactionLink) createdLinks.get(i);
            shape  = links.getGLinkedShape();
            // The mid crease point of a three-line shape is set at the average of its three end
            // points, shifted 10 right. Ends at (60,30), (60,90) and (290,30) give (136.7, 50),
            // then (146.7, 50); if any end point is null it stays at (0,0), giving (10,0).
            if(shape instanceof GLinkedLineComplex3){
                GLinkedLineComplex3 line = (GLinkedLineComplex3) shape;
                GLinkedLine[] lines = line.getLines();
                if(lines[0].getEndTarget() != null && lines[1].getEndTarget() != null
                        && lines[2].getEndTarget() != null) {
                    Point2D.Double endPoint0 = (Point2D.Double) lines[0].getEndTarget().targetPoint();
                    Point2D.Double endPoint1 = (Point2D.Double) lines[1].getEndTarget().targetPoint();
                    Point2D.Double endPoint2 = (Point2D.Double) lines[2].getEndTarget().targetPoint();
                    Point2D.Double midPoint = new Point2D.Double();
                    if(endPoint0 != null && endPoint1 != null && endPoint2 != null) {
                        midPoint.x = (endPoint0.x + endPoint1.x + endPoint2.x) / 3;
                        midPoint.y = (endPoint0.y + endPoint1.y + endPoint2.y) / 3;
                    }
                    line.setMidCreasePoint(midPoint.x + MID_POINT_OFFSET, midPoint.y);
                }
            } else if(shape instanceof GLogicGate) {
                GLogicGate gate = (GLogicGate)  shape;
                // With a gate base link, the head goes at integer x = (reactant_x + product_x +
                // reactant_max_width) / 2, e.g. (60 + 290 + 80) / 2 = 215, and y = 30 times the
                // number of sources and products, e.g. 90 for three.
                if(baseLink.getGLinkedShape() instanceof GLogicGate) {
                    double x = 0; double y = 0;
                    x = (reactant_x + product_x + reactant_max_width) / 2;
                    y = DEFAULT_SPACE * (listOfSource.size() + listOfDist.size());
                    g.setGateHeadPosition(gate, new Point2D.Double(x, y));
                } else {
                    // For a modification gate, x averages the centre x of each child's alias with
                    // the base link's position (2,0), and y averages the modifier row with that
                    // position's y; a failure leaves the head where it was.
                    try {
                        double x = 0; double y = 0;
                        for(int k = 0; k < gate.getChildrenLink().size(); k++) {
                            ReactionLink childLink = (ReactionLink) gate.getChildrenLink().get(k);
                            SpeciesAlias sa =  (SpeciesAlias) childLink.getTargetAt(0);
                            x += sa.getBounds().getCenterX();
                        }
                        y = modifier_y;
                        GLinkPositionInfo proLpi =  new GLinkPositionInfo(2, 0);
                        ord = baseLink.getCoordinatesOfLinkPosition(proLpi);
                        x = (x + ord.x) / (gate.getChildrenLink().size() + 1);
                        y = (y + ord.y) / 2;
                        g.setGateHeadPosition(gate, new Point2D.Double(x, y));
                    } catch (Exception e) {
                    }
                }
            }
        }
        g.updateLinks();
        return g;
    }    

    protected void updateDrawPanel() {
        // The parent must be a ReactionDialog; its reaction is redrawn into a new draw panel sized
        // to the structure's maximum draw size, with containers cleared so compartments are not
        // drawn. updateCount is raised so the next setDialogFromObject call skips the rebuild and
        // resets the count.
        ReactionDialog rr = (ReactionDialog) getParent();
        Reaction reaction = (Reaction) rr.getObject();
        GStructure g = getDrawGStructure(reaction, "kineticLaw_dialog");
        drawPanel = new KineticLawDialogDrawPanel(this);
        drawPanel.setPreferredSize(new Dimension((int) g.getMaxDrawSize().width,
                (int) g.getMaxDrawSize().height));
        scroll.remove(drawPanel);
        scroll.setPreferredSize(new Dimension(364,134));
        scroll.getViewport().add(drawPanel);

        scroll.updateUI();
        g.setContainers(new Vector());
        drawPanel.setGStructure(g);
        drawPanel.setDrawScale(364, 160);
        drawPanel.repaint();
        repaint();
        updateCount++;
    }

    public void setText(SBase sbase) {
        // Inserts the id of a Species or Reaction into the math field; any other SBase passes an
        // empty id, which setMathTextField does not insert.
        String id = "";
        if(sbase instanceof Species) {
            Species species = (Species) sbase;
            id = species.getId();
        } else if(sbase instanceof Reaction) {
            Reaction reaction = (Reaction) sbase;
            id = reaction.getId();
        }
        setMathTextField(id);
    }

    protected SBase createInitialObject() {
        // New laws take the namespaces LibSBMLUtil reports as current.
        return new KineticLaw(LibSBMLUtil.getCurrentSBMLNamespaces());
    }

    /**
     * Alternates the drawing rebuild: setDialogFromObject rebuilds when the count is 0, which
     * raises it to 1, and the next call only resets it to 0.
     */
    private int updateCount = 0;
    protected void setDialogFromObject(SBase sbase) {
        // A null object leaves the dialog untouched; otherwise each text field is filled and its
        // caret put at the end of its text.
        if(sbase == null) {
            return;
        }
        KineticLaw kineticLaw = (KineticLaw) sbase;
        String formula = kineticLaw.getFormula();

        // setText fires the document listener, which sets isChanged.
        mathTextField.setText(formula);
        mathTextField.setCaretPosition(formula.length());
        mathPanel.clearSelectedItemText();
        mathPanel.setPanelVisible(true);
        mathPanel.setDisplay();
        String timeUnits = kineticLaw.getTimeUnits();
        timeUnitsTextField.setText(timeUnits);
        timeUnitsTextField.setCaretPosition(timeUnits.length());
        String substanceUnits = kineticLaw.getSubstanceUnits();
        substanceUnitsTextField.setText(substanceUnits);
        substanceUnitsTextField.setCaretPosition(substanceUnits.length());
        // The drawing is rebuilt only when an object is being edited, the dialog is showing and
        // updateCount is 0.
        if(editingSBase != null && isShowing() && updateCount == 0) {
            updateDrawPanel();
        } else {
            updateCount = 0;
        }
        // The function panel's selection is read from the law's annotation.
        functionPanel.setListSelected(LibSBMLUtil.readKineticLawAnnotation(kineticLaw));
        functionPanel.setVisibleForFunctionDialog(false);
    }

    public void resetPanel() {
        // Clears the drawing to an empty 364 by 134 panel and resets the math field and its two
        // check boxes.
        drawPanel = new KineticLawDialogDrawPanel(this);
        drawPanel.setPreferredSize(new Dimension(364,134));
        scroll.remove(drawPanel);
        scroll.getViewport().add(drawPanel);
        scroll.updateUI();
        drawPanel.setGStructure(null);
        drawPanel.repaint();
        //TextField
        mathTextField.setText("");
        mathPanel.resetMathTextField();
        mathPanel.resetMathCheckBox();
        mathPanel.resetNameCheckBox();
    }

    public void updateParameterPanel(Parameter newParameter) {
        // Sends a parameter through the parameters tab's element dialog as if its OK button had
        // been pressed; the tab's element dialog must be a ParameterDialog, and failures inside
        // the try are ignored.
        SBaseListPanel panel = listPanel[1];
        ParameterDialog dialog = (ParameterDialog) panel.getElementDialog();
        dialog.setNewObject();
        dialog.editingSBase = newParameter;
        try {
            dialog.setDialogFromObject(newParameter);
            dialog.okButton_actionPerformed();
        } catch(Exception ex) {
        }
    }

    protected void setObjectFromDialog(SBase sbase) throws Exception {
        // Validation order: a non-empty formula that libSBML cannot parse fails with "malformed
        // math string", then constant values in the math and function-call argument counts are
        // checked; any failure leaves the law unchanged. Only then are the formula and AST time
        // nodes written.
        try {
            if(sbase == null) {
                return;
            }
            KineticLaw kineticLaw = (KineticLaw) sbase;
            SBModel sbModel = null;
            try{
                sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
                // Without a current model, or if looking it up throws, the method returns without
                // writing anything.
                if(sbModel == null || sbModel.getModel() == null) return;
                }catch(Exception ex){
                    return;
                } 
            //set math
            String str = mathTextField.getText();
            if(!str.equals("")) {
                try {
                    if(libsbml.parseFormula(str) == null) {
                        throw new Exception();

                    }
                } catch(Exception e) {
                    throw new Exception("malformed math string");
                }
            }
            if(LibSBMLUtil.haveConstantValueInMath(libsbml.parseFormula(str))) {
                throw new Exception(LibSBMLUtil.getHaveConstantValueInMathErroMessage("math"));
            }
            //for check the arguments in function call
            LibSBMLUtil.checkTheNumberOfArgumentsForFunctionDefinition(libsbml.parseFormula(str),sbModel.getModel(),null);
            kineticLaw.setFormula(str);
            LibSBMLUtil.changetoAstTimeNode(kineticLaw.getMath());

            //set time unit and substance unit
            try {
                // Time and substance units are always cleared here and not read from the unit
                // fields.
                kineticLaw.setTimeUnits("");
                kineticLaw.setSubstanceUnits("");
            } catch(Exception ex) {
            }
            //function panel
            kineticLaw.setAnnotation(LibSBMLUtil.addEnclosedAnnotationTags
                    ("<celldesigner:selectedFunction>" +
                            functionPanel.getSelectedFunction() +
                            "</celldesigner:selectedFunction>"));
            if(getParent() instanceof ReactionDialog) {
                ReactionDialog parent = (ReactionDialog) getParent();
            }
            return;
        } catch (Exception ex) {
            throw ex;
        }
    }

    protected void setComponentsEnabled(boolean isEnabled) {
        // Disabling also empties the list tabs; enabling does not refill them, which setListPanels
        // does.
        mathTextField.setEnabled(isEnabled);
        timeUnitsTextField.setEnabled(isEnabled);
        substanceUnitsTextField.setEnabled(isEnabled);
        okButton.setEnabled(isEnabled);
        cancelButton.setEnabled(isEnabled);
        changeListPanelsEnablility(isEnabled);
    }

    protected void releaseAllMembers() {

        for(int i = 0; i < SIZE_OF_LISTS; i++) {
            listPanel[i].releaseAll();
            listPanel[i] = null;
        }
        listPanel = null;
    }

    protected boolean hasChildListDialog() {
        return true;
    }

    protected void setChildDialogMode(int mode) {
        // Passes the mode to each tab's element dialog.
        for(int i = 0; i < SIZE_OF_LISTS; i++) {
            listPanel[i].setElementDialogMode(mode);
        }
    }

    protected void updateChildDialog() {
        // Null entries are skipped, e.g. after releaseAllMembers has started clearing the array.
        for(int i = 0; i < SIZE_OF_LISTS; i++) {
            SBaseListPanel listDlg = listPanel[i];
            if(listDlg != null) {
                listDlg.updateDialog();
            }
        }
    }



    private void initListPanelAndDialog() {
        // Tab 0 lists species read-only and is registered with the main window; tab 1 is an
        // editable ListPanel whose events go through MyListListener, with its CSV export button
        // hidden; tab 2 lists rules read-only.
        if(listPanel == null) {
            listPanel = new SBaseListPanel[SIZE_OF_LISTS];
        }
        for(int i = 0; i < SIZE_OF_LISTS; ++i) {
            if(i == 0) {
                listPanel[i] = new SpeciesListPanel(false);
                MainWindow.getLastInstance().AddSBaseListPanelListener(listPanel[i]);
                listPanel[i].setEnabled(false);
                listPanel[i].setName("");
            } else if(i == 1) {
                listPanel[i] = new ListPanel();
                listPanel[i].addSBaseListPanelListener(new MyListListener(i,this));
                listPanel[i].setName("");
                ListPanel panel = (ListPanel) listPanel[i];
                panel.exportCSVButton.setVisible(false);
            } else if(i == 2) {
                listPanel[i] = new RuleListPanel(false);
                listPanel[i].setEnabled(false);
                listPanel[i].setName("");
            }

            // The element dialog is built reflectively from the class name in this package,
            // through its Dialog constructor with this dialog as owner. A failure is logged and
            // the tab is left without an element dialog.
            SBaseDialog elementDialog = null;
            String dialogName =   getClass().getPackage().getName() + "."
                    + dialogClassName[i];
            Component owner = this;
            try {
                Constructor con = Class.forName(dialogName).getConstructor(
                        Class.forName("java.awt.Dialog"));
                elementDialog = (SBaseDialog) con.newInstance(new Object[]{
                            owner
                        });
            } catch(Exception e) {
                DebugPrinter.println(1,"KineticLawDialog-initListDialogs-cannnot construct:" + dialogClassName[i] + " ,skip");
                continue;
            }
            if(elementDialog != null) {
                elementDialog.setTitle(LibSBMLUtil.getElementClassName("KineticLaw", 0));
                listPanel[i].setElementDialog(elementDialog);
                if(i == 1) {
                    ((ListPanel) listPanel[i]).setJTobggleButtonVisible(false);
                }
            }
        }
        // Every tab starts empty and disabled until setListPanels supplies a law.
        changeListPanelsEnablility(false);
    }

    private void changeListPanelsEnablility(boolean isEnabled) {
        // Only disabling acts: each list is set to null and its child dialog disabled; passing
        // true does nothing.
        for(int i = 0; i < SIZE_OF_LISTS; i++) {
            if(!isEnabled) {
                listPanel[i].setSBaseList(null);
                listPanel[i].disableChildDialog();
            }

        }
    }

    public void setListPanels(KineticLaw kineticLaw) {
        // A null law disables and empties every tab. Otherwise species and rules come from the
        // main window's current model, and parameters from the law itself, which also resets the
        // parameter backup.
        changeListPanelsEnablility(kineticLaw != null);
        if(kineticLaw == null) {
            return;
        }
        for(int i = 0; i < SIZE_OF_LISTS; ++i) {
            if(i == 0) {
                listPanel[i].setSBaseList(
                        MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel().getListOfSpecies());
            } else if(i == 1) {
                listPanel[i].setSBaseList(kineticLaw.getListOfParameters());
                backupListOfParameters();
            } else if(i == 2) {
                listPanel[i].setSBaseList(
                        MainWindow.getLastInstance().getCurrentModel().getSBModel().getModel().getListOfRules());
            }
        }
    }

    private void initIsFirstShowing() {

        isFirstShowing = new boolean[SIZE_OF_LISTS];
        for(int i = 0; i < SIZE_OF_LISTS; ++i) {
            isFirstShowing[i] = true;
        }
    }

    /**
     * Relays parameter-tab events: adds, updates and removes commit the dialog through
     * updateObject and show a warning on failure, while deselection and mouse presses notify the
     * MathEditPanel as observer. Each notification is bracketed by setChanged and clearChanged,
     * because Observable only notifies observers while its changed flag is set.
     */
    private class MyListListener
            extends Observable implements SBaseListPanelListener {
        int listNumber;
        public MyListListener(int i,KineticLawDialog kld) {
            addObserver(kld.getMathEditPanel());
            listNumber = i;
        }

        public void elementAdded(SBase sbase) {
            try {
                updateObject();
            } catch(Exception e) {
                //** show dialog
                JOptionPane.showMessageDialog(KineticLawDialog.this,
                        e.getMessage(), "Error",JOptionPane.WARNING_MESSAGE);
            }
        }

        public void elementUpdated(SBase sbase, String[]oldValues) {
            try {
                updateObject();
            } catch(Exception e) {
                //** show dialog
                JOptionPane.showMessageDialog(KineticLawDialog.this,
                        e.getMessage(), "Error",JOptionPane.WARNING_MESSAGE);
            }
        }

        public void elementsRemoved(SBase[]sbases,int[] index) {
            try {
                updateObject();
            } catch(Exception e) {
                //** show dialog
                JOptionPane.showMessageDialog(KineticLawDialog.this,
                        e.getMessage(), "Error",JOptionPane.WARNING_MESSAGE);
            }
        }

        public void elementsSelected(SBase[]sbases) {
        }

        public void elementsDeselected() {
          setChanged();
          // Aspect 9 carries no object.
          notifyObservers( new ObservableAspect(9));
          clearChanged();

        }

        public void elementMousePressed(SBase sb) {
            // The cast holds because this listener is attached only to the parameters tab; aspect
            // 3 carries the pressed parameter.
            Parameter p = (Parameter)sb;
            setChanged();
            notifyObservers(new ObservableAspect(3, p));
            clearChanged();

        }

        public void elementsDeselectedByList(){}
    }

    public void setObject(SBase sbase) {
        // The list panels are loaded after the superclass stores the object, so the parameter
        // backup reflects the new law.
        super.setObject(sbase);
        setListPanels((KineticLaw)sbase);
    }



    public void setNewObject() {
        // Loads the list panels for the object the superclass just created.
        super.setNewObject();
        setListPanels((KineticLaw)super.getObject());
    }

    public SBaseListPanel getSBaseListPanel(int list_const){
        // Index 0 gives species, 1 parameters and 2 rules; any other index gives null.
        if(list_const >=0 && list_const <SIZE_OF_LISTS)
        return listPanel[list_const];
        else return null;
    }
    
    public MathEditPanel getMathEditPanel() {
        return mathPanel;
    }

    protected void okButton_actionPerformed(){
          // Commits through the superclass first, then returns if the formula or either unit text
          // differs from the stored law. Otherwise the parameter edits are replayed against the
          // backup: an empty table clears it, an empty backup adds every entry, and in the mixed
          // case missing ids are removed, new ids added and changed entries updated. Exceptions
          // are swallowed.
          try{
         super.okButton_actionPerformed();
         KineticLaw kineticlaw = (KineticLaw) editingSBase;
         String strMath = kineticlaw.getFormula();
         String strTimeUnits = kineticlaw.getTimeUnits();
         String strSubstanceUnits = kineticlaw.getSubstanceUnits();
         if(!mathTextField.getText().equals(strMath)
                  || !timeUnitsTextField.getText().equals(strTimeUnits)
                  || !substanceUnitsTextField.getText().equals(strSubstanceUnits)) {
            return;
         }
         ListPanel panel = (ListPanel) listPanel[1];
         ListOf tableList = (ListOf) panel.getSBaseList();
         // When both the edited list and the backup are empty there is nothing to replay, and the
         // superclass commit runs once more.
         if((tableList == null || tableList.size() == 0)
                  && (parametersBackup == null || parametersBackup.size() == 0)) {
            super.okButton_actionPerformed();
            return;
         }
         boolean isUpdated = false;
         // The panel gets the backup list back, so the removals and additions below act on it
         // while tableList keeps the edited entries.
         panel.releaseSBaseList();
         panel.setSBaseList(parametersBackup);
         ParameterDialog dialog = (ParameterDialog) panel.getElementDialog();
         if(dialog == null) {
            dialog = new ParameterDialog();
         }
         if(tableList == null || tableList.size() == 0) {
            panel.clearButtonActionInKineticLawDialog();
            isUpdated = true;
         } else {
            if(parametersBackup == null || parametersBackup.size() == 0) {
               for(int i = 0; i < tableList.size(); i++) {
                  Parameter newPara = (Parameter) tableList.get(i);
                  dialog.setDialogFromObject(newPara);
                  dialog.setNewObject();
                  dialog.superOkButton_actionPerformed();
               }
               isUpdated = true;
            } else {
               // Backup {k1, k2} with table {k2 with a new value, k3}: k1 is removed, k3 is added
               // and k2 is updated by setting the dialog to the old entry and committing.
               for(int i = 0; i < parametersBackup.size(); i++) {
                  putParameterID(((Parameter) parametersBackup.get(i)).getId());
               }
               Vector removedId = new Vector();
               for(int i = 0; i < parametersBackup.size(); i++) {
                  Parameter oldPara = (Parameter) parametersBackup.get(i);
                  boolean isNotFound = true;
                  for(int j = 0; j < tableList.size(); j++) {
                     Parameter newPara = (Parameter) tableList.get(j);
                     if(newPara.getId().equals(oldPara.getId())) {
                        isNotFound = false;
                        break;
                     }
                  }
                  if(isNotFound) {
                     removedId.add(oldPara);
                  }
               }
               for(int i = 0; i < removedId.size(); i++) {
                  panel.removeButtonActionInKineticLawDialog((Parameter) removedId.get(i));
                  if(!isUpdated) {
                     isUpdated = true;
                  }
               }
               boolean isNotFound;
               for(int i = 0; i < tableList.size(); i++) {
                  Parameter newPara = (Parameter) tableList.get(i);
                  Parameter oldPara = null;
                  isNotFound = true;
                  for(int j = 0; j < panel.getSBaseList().size(); j++) {
                     oldPara = (Parameter) panel.getSBaseList().get(j);
                     if(newPara.getId().equals(oldPara.getId())) {
                        isNotFound = false;
                        break;
                     }
                  }
                  if(isNotFound) {
                     dialog.setDialogFromObject(newPara);
                     dialog.setNewObject();
                     dialog.superOkButton_actionPerformed();
                     if(!isUpdated) {
                        isUpdated = true;
                     }
                  } else {
                     // An entry counts as changed when its name, value, units or constant flag
                     // differ from the old one.
                     if(!newPara.getName().equals(oldPara.getName())
                              || newPara.getValue() != oldPara.getValue()
                              || !newPara.getUnits().equals(oldPara.getUnits())
                              || newPara.getConstant() != oldPara.getConstant()) {
                        dialog.setDialogFromObject(newPara);
                        dialog.setObject(oldPara);
                        dialog.superOkButton_actionPerformed();
                        if(!isUpdated) {
                           isUpdated = true;
                        }
                     }
                  }
               }
            }
         }
         // The replayed list becomes the new backup and the panel gets a fresh working list.
         backupListOfParameters();
       }
       catch (Exception ex){

       }
    }

    protected void cancelButton_actionPerformed() {
      // After a math edit, the working parameter list is deleted and the backup goes back into the
      // tab before the superclass cancel runs.
      if(isChanged){
        if(listPanel[1].getSBaseList() != null)
        listPanel[1].getSBaseList().delete();

        listPanel[1].setSBaseList(parametersBackup);
        isChanged = false;
        parameterID.clear();
      }
      super.cancelButton_actionPerformed();
    }


    private void backupListOfParameters() {
      // Resets isChanged and the id set. The current parameter list becomes the backup, and the
      // tab gets a separate ListOf built by appending each entry while its id is recorded; the tab
      // must already hold a list.
      isChanged = false;
      parameterID.clear();
      if(listPanel[1] == null) return;
      parametersBackup =listPanel[1].getSBaseList();
      ListOf ls = new ListOf();
      for(int i=0; i<parametersBackup.size(); i++){
        ls.append((Parameter)parametersBackup.get(i));
        putParameterID(((Parameter)parametersBackup.get(i)).getId());
      }
      listPanel[1].setSBaseList(ls);
    }

    public void setHaveChangedFlag(){
       // Public so code outside this class can also make Cancel restore the parameter backup.
       if(!isChanged) isChanged = true;
    }

    public void putParameterID(String id){
      // Stores the id as a key; the value is unused.
      parameterID.put(id,"");
    }

    public void removeParameterID(String id){
      // Removing an id that is not present has no effect.
      parameterID.remove(id);
    }

    public void clearParameterID(){
      parameterID.clear();
    }

    public boolean isExistParameterID(String id){
      // True only for ids added since the last clear.
      return parameterID.containsKey(id);
    }

    protected class KineticLawDialogMyDocumentListener
            extends MyDocumentListener {
        protected KineticLawDialogMyDocumentListener() {
            super();
        }

        public void insertUpdate(DocumentEvent e) {
            setHaveChangedFlag();
            someFieldIsEdited();
        }

        public void removeUpdate(DocumentEvent e) {
            setHaveChangedFlag();
            someFieldIsEdited();
        }
    }
    /*
     * Places the aliases not yet placed, starting at ord, and leaves the next
     * free position in ord; returns the largest height (modifiers) or width.
     */
    protected int setDrawOrd(Vector aliases, Point2D.Double ord, boolean isModifier){
        // Stacked mode: heights 40 and 50 from y = 30 place aliases at 30 and 100 and leave ord.y
        // at 180. Modifier mode advances x by width plus 10. Aliases already in aliasesNameMap are
        // skipped without moving ord; each placed alias's id label goes 10 above it.
        int max_value = 0;
        int x = (int)ord.x;
        int y = (int)ord.y;
        for(int i = 0; i < aliases.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias) aliases.get(i);
            if(!aliasesNameMap.containsKey(alias.getName())) {
                aliasesNameMap.put(alias.getName(), alias.getName());
                double original_x = alias.getFrameBounds().x;
                double original_y = alias.getFrameBounds().y;
                alias.setFramePosition(x, y);
                MonoSpeciesShape mono = (MonoSpeciesShape) alias.getGFramedShape();
                mono.setIDStringPosition(x, y - DEFAULT_ID_DISTANCE);
                alias.update();
                // Aliases nested in a complex keep their offset from the complex's old frame
                // origin, so the group moves as one.
                if(alias instanceof ComplexSpeciesAlias) {
                    ComplexSpeciesAlias complex = (ComplexSpeciesAlias) alias;
                    Vector allTargets = complex.getAllTargetsInMe(true);
                    for(int k = 0; k < allTargets.size(); k++) {
                        SpeciesAlias innerAlias = (SpeciesAlias)allTargets.get(k);
                        Rectangle2D.Double inner_bounds= innerAlias.getFrameBounds(); 
                        double sabun_x = (double)inner_bounds.x - original_x;
                        double sabun_y = (double)inner_bounds.y - original_y;
                        innerAlias.setFramePosition(x + sabun_x, y + sabun_y);
                        innerAlias.update();
                    }
                }
                if(isModifier){
                    x += alias.getFrameBounds().width + 10;
                    if(max_value < alias.getFrameBounds().height)
                        max_value = (int)alias.getFrameBounds().height;
                }else{
                    y += alias.getFrameBounds().height + DEFAULT_SPACE;
                    if(max_value < alias.getFrameBounds().width)
                        max_value = (int)alias.getFrameBounds().width;
                }
            }
        }
        ord.x = x;
        ord.y = y;
        return max_value;
    }
    /*
     * @return SpeciesAlias, the function will return null if the alias does not exist
     */
    public SpeciesAlias getSpeciesAlias(Vector atoms, Vector containeratoms, String name) {
        // Returns the first alias whose name equals the given one exactly, searching plain aliases
        // before complex ones; a null vector is skipped.
        if(atoms != null) {
            for(int i = 0; i < atoms.size(); i++) {
                SpeciesAlias tmpAlias = (SpeciesAlias) atoms.get(i);
                if(tmpAlias.getName().equals(name)) {
                    return tmpAlias;
                }
            }
        }
        if(containeratoms != null) {
            for(int i = 0; i < containeratoms.size(); i++) {
                SpeciesAlias tmpAlias = (SpeciesAlias) containeratoms.get(i);
                if(tmpAlias.getName().equals(name)) {
                    return tmpAlias;
                }
            }
        }
        return null;
    }
    /*
     * Replaces the selection of the math field with the given id.
     */
    public void setMathTextField(String id) {
        // Acts only when the math panel asks for focus back or the field is enabled and focused.
        // The selection is replaced by the id, or the id is inserted at the caret when nothing is
        // selected: "k*" with the caret at 2 and id "S1" gives "k*S1". A null or empty id changes
        // nothing, but focus is still requested.
        if(mathPanel.isFocusBacktoMathTextField() ||(mathTextField.isEnabled() && mathTextField.hasFocus())) {
            if(id != null && !"".equals(id)) {
                Document doc = mathTextField.getDocument();
                int is = mathTextField.getSelectionStart();
                int ie = mathTextField.getSelectionEnd();
                if(is >= 0 && ie >= is) {
                    try {
                        doc.remove(is, ie - is);
                        doc.insertString(is, id, null);
                    } catch(BadLocationException ex) {
                    }
                }
            }
            mathTextField.requestFocus();
        }
    }

}

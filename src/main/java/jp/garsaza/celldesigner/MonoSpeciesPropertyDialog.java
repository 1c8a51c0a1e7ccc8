/*
 * A modal Swing dialog that edits one species: its class, hypothetical flag, name, homomultimer
 * count, the protein, gene, RNA or antisense RNA it refers to, modification states and a
 * structural state, or a complex when built with forMono false. The caller first sets the
 * reference lists, the target alias and a MonoSpeciesProperty, then calls updateDialog, which
 * fills every control from a deep clone of that property. Combo and panel callbacks keep the
 * visible edit panel, the reference combos and the state combos in step with the chosen class.
 * changeLayout shifts the lower controls as edit panels appear or vanish. apply_performed
 * validates the input, builds a new property and passes it to notifyApply, and releaseAll detaches
 * everything.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNAPanel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNAPanelListener;
import jp.garsaza.celldesigner.sbmlExtension.Biomolecule;
import jp.garsaza.celldesigner.sbmlExtension.ComplexPanel;
import jp.garsaza.celldesigner.sbmlExtension.ComplexPanelListener;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.GenePanel;
import jp.garsaza.celldesigner.sbmlExtension.GenePanelListener;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegionDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidueDialog2;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.ProteinPanel;
import jp.garsaza.celldesigner.sbmlExtension.ProteinPanelListener;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.RNAPanel;
import jp.garsaza.celldesigner.sbmlExtension.RNAPanelListener;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Serves as the ActionListener of all seven combos and as the listener of the five child panels,
 * so every callback runs on this one object and shares its fields.
 */
public class MonoSpeciesPropertyDialog extends SpeciesPropertyDialog implements ActionListener,ProteinPanelListener,GenePanelListener,RNAPanelListener,AntiSenseRNAPanelListener,ComplexPanelListener {

  /**
   * Name reported by getNewName; apply_performed sets it to the typed species name or to the name
   * of a newly defined biomolecule, and leaves it unchanged when an existing biomolecule is
   * reused.
   */
  private String newNameString = null;

  /**
   * Supplied through the setters before updateDialog and apply_performed, which iterate them
   * without a null check; each entry is read as a Species whose id is looked up in the current
   * SBModel, both to list names in the reference combos and to reject duplicate names on apply.
   */
  ListOf listOfProteins = null;
  ListOf listOfGenes = null;
  ListOf listOfRNAs = null;
  ListOf listOfAntiSenseRNAs = null;

  /**
   * Property being edited; updateDialog and apply_performed only read deep clones of it, so
   * nothing in it changes until notifyApply receives a new property, and close_performed drops it.
   */
  private MonoSpeciesProperty editingProperty = null;

  /**
   * Class shown before the latest type change; updateDialog seeds these flags and
   * typeCombo_performed compares them with the new class to decide whether a biomolecule name
   * carries over into the species name field.
   */
  private boolean isPrevProtein = false;
  private boolean isPrevGene = false;
  private boolean isPrevRNA = false;
  private boolean isPrevAntiSenseRNA = false;

  /**
   * Shape last reported by mShapeSelected; stateCombo_performed writes the chosen state straight
   * into its Modification, so this is cleared whenever the combo is reset.
   */
  private ModificationShape  selected = null;

  /**
   * Default modification items loaded by initComboItems; resetStateCombo replaces the list only
   * for PROTEIN and GENE, so other classes keep whichever list was loaded last.
   */
  private final String[] STATE_STRS = new String[] {
  "empty", "phosphorylated", "acetylated", "ubiquitinated",
  "methylated","hydroxylated", "don't care", "unknown","histone1","histone2",
  "glycosylated","myristoylated","palmytoylated","prenylated","protonated","sulfated"};

  /**
   * Order matters: updateDialog maps a stored structural state to its index here, and any text not
   * in the array selects the last entry, "user defined text", which is also the only value that
   * enables inputTextField.
   */
  private final String[] STRUCTURALSTATE_STRS = new String[] { "empty", "open", "closed", "user defined text" };

  private final String[] STATE_PROTEIN_SPECIFIC = new String[] {
  "empty", "phosphorylated", "acetylated", "ubiquitinated",
  "methylated","hydroxylated","glycosylated","myristoylated","palmytoylated","prenylated","protonated","sulfated",
  "don't care", "unknown"
  };

  private final String[] STATE_GENE_SPECIFIC = new String[] {
  "empty", "phosphorylated", "acetylated", "methylated", "don't care", "unknown"
  };

  /**
   * Each label is appended as the last item of its reference combo; choosing it gives the panel a
   * fresh editable object with an empty id, which apply_performed treats as a request to define a
   * new biomolecule.
   */
  public static final String NEW_PROTEIN_LABEL = "[New Protein]";
  public static final String NEW_GENE_LABEL = "[New Gene]";
  public static final String NEW_RNA_LABEL = "[New RNA]";
  public static final String NEW_ANTISENSERNA_LABEL = "[New AntiSenseRNA]";

  protected JComboBox typeCombo;
  protected JRadioButton hypotheticalRadio;
  protected JTextField speciesNameField;
  protected JTextField homodimerTextField;
  protected JComboBox proteinRefCombo;
  protected JComboBox geneRefCombo;
  protected JComboBox rnaRefCombo;
  protected JComboBox antisensernaRefCombo;
  protected JComboBox stateCombo;
  protected JButton applyButton;
  protected JButton resetButton;
  protected JButton closeButton;
  protected JPanel peditPanel;
  protected JPanel geditPanel;
  protected JPanel reditPanel;
  protected JPanel asreditPanel;
  protected JPanel ceditPanel;
  protected ProteinPanel proteinPanel;
  protected GenePanel genePanel;
  protected RNAPanel rnaPanel;
  protected AntiSenseRNAPanel antisensernaPanel;
  protected ComplexPanel complexPanel;
  protected ModificationResidueDialog2 mDialog;
  protected ModificationRegionDialog2 tDialog;
  protected JComboBox structuralStateCombo;
  /**
   * Enabled only while structuralStateCombo shows "user defined text"; its key listener turns the
   * typed text into the single structural state of the protein or complex.
   */
  protected JTextField inputTextField;

  /**
   * Listens for the dialog being shown so the residues caution can appear when it opens on an
   * existing protein; removed again in releaseAll.
   */
  private MyComponentListener cautionShower;
  private JPanel panel;

  /**
   * Starts true because initFrame places the lower controls with room for an edit panel;
   * changeLayout compares it with the new class and shifts controls only when visibility actually
   * flips.
   */
  private boolean isEditPanelVisible = true;



  /**
   * One painter shared by all five child panels; setTarget rebuilds it for each target alias.
   */
  private PaintScheme painter = null;
  /**
   * Static so other code can read it while notifyApply runs: apply_performed sets it only when an
   * existing protein, gene, RNA or antisense RNA is reused, and clears it at both start and end.
   */
  public static boolean isSelectedOriginal = false;

  /**
   * Constructor.
   * @param owner frame who owns the dialog
   * @param title title of the dialog
   * @param forMono false if it is used in Complex Species Dialog.
   */
  public MonoSpeciesPropertyDialog(JFrame owner, SBModel sbmodel, String title, boolean forMono) {
    // The order of these steps matters: the residue and region dialogs must exist before initFrame
    // builds the panels that receive them, and the combos must exist before initComboItems fills
    // them.
    super(owner, sbmodel);
    setTitle(title);
    setModal(true);
    mDialog = new ModificationResidueDialog2(this);
    tDialog = new ModificationRegionDialog2(this);


    initFrame();
    initComboItems(forMono);
    // Panels start read-only; a reference combo makes its panel editable only when its "[New ...]"
    // label is chosen.
    proteinPanel.setEditable(false);
    proteinPanel.setProteinPanelListener(this);
    genePanel.setEditable(false);
    genePanel.setGenePanelListener(this);
    rnaPanel.setEditable(false);
    rnaPanel.setRNAPanelListener(this);
    antisensernaPanel.setEditable(false);
    antisensernaPanel.setAntiSenseRNAPanelListener(this);
    complexPanel.setComplexPanelListener(this);

    // The complex variant has a single fixed class, so its type combo never needs a handler.
    if (forMono) {
      typeCombo.addActionListener(this);
    }
    // Listeners are attached only after initComboItems, so the events fired while the combos are
    // first filled reach no handler.
    proteinRefCombo.addActionListener(this);
    geneRefCombo.addActionListener(this);
    rnaRefCombo.addActionListener(this);
    antisensernaRefCombo.addActionListener(this);
    stateCombo.addActionListener(this);
    structuralStateCombo.addActionListener(this);
    cautionShower = new MyComponentListener();
    addComponentListener(cautionShower);
  }

  /**
   * @param listOfProteins listOfProteins to set
   */
  public void setListOfProteins(ListOf listOfProteins) {
    this.listOfProteins = listOfProteins;
  }

  /**
   * @param listOfGenes listOfGenes to set
   */
  public void setListOfGenes(ListOf listOfGenes) {
    this.listOfGenes = listOfGenes;
  }

  /**
   * @param listOfRNAs listOfRNAs to set
   */
  public void setListOfRNAs(ListOf listOfRNAs) {
    this.listOfRNAs = listOfRNAs;
  }

  /**
   * @param listOfAntiSenseRNAs listOfAntiSenseRNAs to set
   */
  public void setListOfAntiSenseRNAs(ListOf listOfAntiSenseRNAs) {
    this.listOfAntiSenseRNAs = listOfAntiSenseRNAs;
  }

  /**
   * Detaches every listener, releases the child panels and the residue and region dialogs, and
   * drops all model references; the panel fields are null afterwards, so methods that reach them
   * cannot run on this dialog again.
   */
  public void releaseAll() {
    removeComponentListener(cautionShower);
    proteinPanel.setProteinPanelListener(null);
    genePanel.setGenePanelListener(null);
    rnaPanel.setRNAPanelListener(null);
    antisensernaPanel.setAntiSenseRNAPanelListener(null);
    complexPanel.setComplexPanelListener(null);
    typeCombo.removeActionListener(this);
    stateCombo.removeActionListener(this);
    structuralStateCombo.removeActionListener(this);
    proteinRefCombo.removeActionListener(this);
    geneRefCombo.removeActionListener(this);
    rnaRefCombo.removeActionListener(this);
    antisensernaRefCombo.removeActionListener(this);
    proteinPanel.releaseAll(); proteinPanel = null;
    genePanel.releaseAll(); genePanel = null;
    rnaPanel.releaseAll(); rnaPanel = null;
    antisensernaPanel.releaseAll(); antisensernaPanel = null;
    complexPanel.releaseAll(); complexPanel = null;
    mDialog.releaseAll(); mDialog = null;
    tDialog.releaseAll(); tDialog = null;
    selected = null;
    editingProperty = null;
    listOfProteins = null;
    listOfGenes = null;
    listOfRNAs = null;
    listOfAntiSenseRNAs = null;
    // The superclass is released last, after everything this class added has been detached.
    super.releaseAll();
  }

  /**
   * Routes each combo event by source; the first match returns, so one event runs exactly one
   * handler, and sources not listed here are ignored.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(typeCombo)){
      typeCombo_performed();
      return;
    }
    if(e.getSource().equals(proteinRefCombo)){
      proteinRefCombo_performed();
      return;
    }
    if(e.getSource().equals(geneRefCombo)){
      geneRefCombo_performed();
      return;
    }
    if(e.getSource().equals(rnaRefCombo)){
      rnaRefCombo_performed();
      return;
    }
    if(e.getSource().equals(antisensernaRefCombo)){
      antisensernaRefCombo_performed();
      return;
    }
    if(e.getSource().equals(stateCombo)){
      stateCombo_performed();
      return;
    }
    if(e.getSource().equals(structuralStateCombo)){
      structuralStateCombo_performed();
      return;
    }
  }

  /**
   * Builds every control with absolute coordinates on a null-layout panel; the four biomolecule
   * edit panels and the complex panel share one slot at y = 110, and the class chosen later
   * decides which one is visible.
   */
  private void initFrame() {
    // add FocusListener whenever any component is focused
    // to change 'default button'
    final JRootPane rootPane = getRootPane();
    // Child panels and dialogs can change the root pane's default button, so focusing any input
    // makes Apply the Enter target again.
    FocusListener applyButtonFocuser = new FocusAdapter(){
      public void focusGained(FocusEvent e){
        rootPane.setDefaultButton(applyButton);
      }
    };

    panel = new JPanel();
    panel.setLayout(null);

    // attributes section
    JLabel labelMax = new JLabel("residues/regions"); // Widest one
    // Label column width comes from the widest label text, so every input starts to the right of
    // every label.
    int labelWidth = (int)labelMax.getPreferredSize().getWidth();
    // Worked example: a 100-pixel label width gives inputX = 120 and an edit panel width of 120 +
    // 200 + 20 = 340, which is also the dialog width.
    int inputX = labelWidth + 20, labelX = 12, inputW = 200, proteinPanelX = 2, editPanelX =  -2;
    int eidtPanelW = inputX + inputW + 20;

    JLabel labelType = new JLabel("class");
    labelType.setBounds(new Rectangle(10, 4, labelWidth, 20));
    panel.add(labelType, null);
    typeCombo  = new JComboBox();
    typeCombo.setBounds(new Rectangle(inputX, 4, inputW, 20));
    typeCombo.addFocusListener(applyButtonFocuser);
    panel.add(typeCombo, null);

    JLabel labelHypothetical = new JLabel("hypothetical");
    labelHypothetical.setBounds(new Rectangle(10, 28, labelWidth, 20));
    panel.add(labelHypothetical, null);
    hypotheticalRadio = new JRadioButton();
    hypotheticalRadio.setBounds(new Rectangle(inputX, 28, 40, 20));
    hypotheticalRadio.addFocusListener(applyButtonFocuser);
    panel.add(hypotheticalRadio, null);

    JLabel labelSpeciesName = new JLabel("name");
    labelSpeciesName.setBounds(new Rectangle(10, 52, labelWidth, 20));
    panel.add(labelSpeciesName, null);
    speciesNameField = new JTextField();
    speciesNameField.setBounds(new Rectangle(inputX, 52, 200, 20));
    speciesNameField.addFocusListener(applyButtonFocuser);
    panel.add(speciesNameField, null);

    JLabel labelHomodimer = new JLabel("homomultimer");
    labelHomodimer.setBounds(new Rectangle(10, 76, labelWidth, 20));
    panel.add(labelHomodimer, null);
    homodimerTextField  = new JTextField();
    homodimerTextField.setBounds(new Rectangle(inputX, 76, inputW, 20));
    homodimerTextField.addFocusListener(applyButtonFocuser);
    panel.add(homodimerTextField, null);

    /*********************************************/
    // protein editing section
    peditPanel = new JPanel();
    peditPanel.setLayout(null);
    // All four biomolecule edit panels get identical 192-pixel-high bounds and overlap; only the
    // one whose class is selected is ever visible.
    peditPanel.setBounds(new Rectangle(editPanelX, 110, eidtPanelW +5 , 192));
    Border etched = BorderFactory.createEtchedBorder();
    peditPanel.setBorder(etched);
    panel.add(peditPanel, null);

    JLabel labelProteinRef = new JLabel("protein");
    labelProteinRef.setBounds(new Rectangle(labelX, 8, labelWidth, 20));
    peditPanel.add(labelProteinRef, null);
    proteinRefCombo = new JComboBox();
    proteinRefCombo.setBounds(new Rectangle(inputX + 2, 8, inputW, 20));
    proteinRefCombo.addFocusListener(applyButtonFocuser);
    peditPanel.add(proteinRefCombo, null);

    // Child panels size themselves, so their own width and height are reused here and placed 28
    // pixels down, below the reference combo row.
    proteinPanel = new ProteinPanel(this, mDialog);
    proteinPanel.setBounds(new Rectangle(proteinPanelX, 28, proteinPanel.getWidth(), proteinPanel.getHeight()));
    peditPanel.add(proteinPanel, null);

    /*********************************************/
    // gene editing section
    geditPanel = new JPanel();
    geditPanel.setLayout(null);
    geditPanel.setBounds(new Rectangle(editPanelX, 110, eidtPanelW+5, 192));
    Border getched = BorderFactory.createEtchedBorder();
    geditPanel.setBorder(getched);
    panel.add(geditPanel, null);

    JLabel labelGeneRef = new JLabel("gene");
    labelGeneRef.setBounds(new Rectangle(labelX, 8, labelWidth, 20));
    geditPanel.add(labelGeneRef, null);
    geneRefCombo = new JComboBox();
    geneRefCombo.setBounds(new Rectangle(inputX + 2, 8, inputW, 20));
    geneRefCombo.addFocusListener(applyButtonFocuser);
    geditPanel.add(geneRefCombo, null);

    genePanel = new GenePanel(this, tDialog);
    genePanel.setBounds(new Rectangle(proteinPanelX, 28, genePanel.getWidth(), genePanel.getHeight()));
    geditPanel.add(genePanel, null);

    /*********************************************/
    // rna editing section
    reditPanel = new JPanel();
    reditPanel.setLayout(null);
    reditPanel.setBounds(new Rectangle(editPanelX, 110, eidtPanelW + 5, 192));
    Border retched = BorderFactory.createEtchedBorder();
    reditPanel.setBorder(retched);
    panel.add(reditPanel, null);
    JLabel labelRNARef = new JLabel("RNA");
    labelRNARef.setBounds(new Rectangle(labelX, 8, labelWidth, 20));
    reditPanel.add(labelRNARef, null);
    rnaRefCombo = new JComboBox();
    rnaRefCombo.setBounds(new Rectangle(inputX + 2, 8, inputW, 20));
    rnaRefCombo.addFocusListener(applyButtonFocuser);
    reditPanel.add(rnaRefCombo, null);

    rnaPanel = new RNAPanel(this, tDialog);
    rnaPanel.setBounds(new Rectangle(proteinPanelX, 28, rnaPanel.getWidth(), rnaPanel.getHeight()));
    reditPanel.add(rnaPanel, null);

    /*********************************************/
    // anti-sense RNA editing section
    asreditPanel = new JPanel();
    asreditPanel.setLayout(null);
    asreditPanel.setBounds(new Rectangle(editPanelX, 110, eidtPanelW + 5, 192));
    Border asretched = BorderFactory.createEtchedBorder();
    asreditPanel.setBorder(asretched);
    panel.add(asreditPanel, null);
    JLabel labelAntiSenseRNARef = new JLabel("antisense RNA");
    labelAntiSenseRNARef.setBounds(new Rectangle(labelX, 8, labelWidth, 20));
    asreditPanel.add(labelAntiSenseRNARef, null);
    antisensernaRefCombo = new JComboBox();
    antisensernaRefCombo.setBounds(new Rectangle(inputX + 2, 8, inputW, 20));
    antisensernaRefCombo.addFocusListener(applyButtonFocuser);
    asreditPanel.add(antisensernaRefCombo, null);

    antisensernaPanel = new AntiSenseRNAPanel(this, tDialog);
    antisensernaPanel.setBounds(new Rectangle(proteinPanelX, 28, antisensernaPanel.getWidth(), antisensernaPanel.getHeight()));
    asreditPanel.add(antisensernaPanel, null);

    /*********************************************/
    // complex editing section
    ceditPanel = new JPanel();
    ceditPanel.setLayout(null);
    // The complex panel is only 115 pixels high, which is why changeLayout uses its height instead
    // of the 192-pixel edit panel height for COMPLEX.
    ceditPanel.setBounds(new Rectangle(editPanelX, 110, eidtPanelW + 5, 115));
    Border cetched = BorderFactory.createEtchedBorder();
    ceditPanel.setBorder(cetched);
    panel.add(ceditPanel, null);

    complexPanel = new ComplexPanel(this);
    complexPanel.setBounds(new Rectangle(proteinPanelX, 2, complexPanel.getWidth(), complexPanel.getHeight()));
    ceditPanel.add(complexPanel, null);
    /***********************************************/

    JLabel stateLabel = new JLabel("modification");
    // 314 is the edit slot's top plus its height plus a 12-pixel gap (110 + 192 + 12);
    // changeLayout relies on every control placed from here down sitting at or below y = 110.
    stateLabel.setBounds(new Rectangle(10, 314, 120, 20));
    panel.add(stateLabel, null);

    stateCombo  = new JComboBox();
    stateCombo.setBounds(new Rectangle(inputX, 314, inputW, 20));
    panel.add(stateCombo, null);

    // Row pitch for the state, text-input and button rows.
    int dy = 24;

    JLabel structuralStateLabel = new JLabel("state");
    structuralStateLabel.setBounds(new Rectangle(10, 314 + dy, 120, 20));
    panel.add(structuralStateLabel, null);

    structuralStateCombo  = new JComboBox();
    structuralStateCombo.setBounds(new Rectangle(inputX, 314+ dy, inputW, 20));
    panel.add(structuralStateCombo, null);

    JLabel inputLabel = new JLabel("text input");
    inputLabel.setBounds(new Rectangle(10, 314 + dy + dy, 120, 20));
    panel.add(inputLabel, null);

    inputTextField  = new JTextField();
    inputTextField.setBounds(new Rectangle(inputX, 314 + dy + dy, inputW, 20));
    // Stays disabled until "user defined text" is chosen in structuralStateCombo.
    inputTextField.setEnabled(false);
    inputTextField.addKeyListener(new KeyAdapter() {

      // Repeats the work of structuralStateCombo_performed on each key release, so the structural
      // state follows the text field as it is typed rather than waiting for Apply.
      public void keyReleased(KeyEvent e) {
        String type = "";
        try {
          type = (String) typeCombo.getSelectedItem();
          if (type == null )
            type = "";
        } catch (Exception myErr) {
          type = "";
        }
        // Only proteins and complexes carry a structural state; for any other class, typed text is
        // ignored.
        if (!"PROTEIN".equals(type) && !"COMPLEX".equals(type)) {
          return;
        }

        String state = (String) structuralStateCombo.getSelectedItem();
        if (!"user defined text".equals(state))
          return;

        // A new StructuralState is built on each keystroke and replaces the panel's list; the
        // angle copied just below keeps the symbol at the position of the previous state.
        StructuralState structuralState = new StructuralState();

        state = inputTextField.getText();
        structuralState.setState(state);

        if ("PROTEIN".equals(type) && proteinPanel != null) {
          setAngleFromStructuralState(proteinPanel.getStructuralStates(), structuralState);
        } else if ("COMPLEX".equals(type) && complexPanel != null) {
          setAngleFromStructuralState(complexPanel.getStructuralStates(), structuralState);
        }

        resetStructuralState(type, structuralState);

        repaint();
      }
    });
    inputTextField.addFocusListener(applyButtonFocuser);
    panel.add(inputTextField, null);

    // button section

    applyButton = new JButton("Apply");
    int applyButtonX = 50;
    int applyButtonWidth = (int)applyButton.getPreferredSize().getWidth();
    // Buttons sit on one row at y = 348 + 48 = 396 and are laid out left to right, each 5 pixels
    // after the preferred width of the one before.
    applyButton.setBounds(new Rectangle(applyButtonX, 348 + dy*2, applyButtonWidth, 20));
    applyButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {apply_performed();}
    }
        );
    panel.add(applyButton, null);

    resetButton = new JButton("Reset");
    int resetButtonWidth = (int)resetButton.getPreferredSize().getWidth();
    int resetButtonX = applyButtonX + applyButtonWidth + 5;
    resetButton.setBounds(new Rectangle(resetButtonX, 348 + dy*2, resetButtonWidth, 20));
    resetButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {reset_performed();}
    }
        );
    panel.add(resetButton, null);

    closeButton = new JButton("Cancel");
    int closeButtonWidth = (int)closeButton.getPreferredSize().getWidth();
    int closeButtonX = resetButtonX + resetButtonWidth + 5;
    closeButton.setBounds(new Rectangle(closeButtonX, 348 + dy*2, closeButtonWidth, 20));
    closeButton.addActionListener(
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {close_performed();}
    }
        );
    panel.add(closeButton, null);

    getContentPane().add(panel);

    // Initial height 405 + 48 = 453, which changeLayout immediately overrides.
    setSize(eidtPanelW, 405 + dy*2);
    setResizable(false);

    // The type combo is still empty here, so changeLayout takes the empty class: the height
    // becomes 261, every control at or below y = 110 moves up by 204, and isEditPanelVisible
    // becomes false.
    changeLayout();

    validate();
  }

  /**
   * Fills the combos before any listener is attached, then selects "empty" in both state combos.
   */
  private void initComboItems(boolean forMono) {
    initTypeComboItems(forMono);
    for (int i = 0; i < STATE_STRS.length; i++) {
      stateCombo.addItem(STATE_STRS[i]);
    }
    stateCombo.setSelectedItem("empty");

    for (int i = 0; i < STRUCTURALSTATE_STRS.length; i++) {
      structuralStateCombo.addItem(STRUCTURALSTATE_STRS[i]);
    }
    structuralStateCombo.setSelectedItem("empty");
  }

  /**
   * The mono variant lists the four biomolecule classes first, then every other code compatible
   * with GENERIC that is none of those four, so no class appears twice.
   */
  private void initTypeComboItems(boolean forMono) {
    if (!forMono) {//This dialog is for complex
      typeCombo.addItem("COMPLEX");
      typeCombo.setSelectedIndex(0);
      return;
    }

    typeCombo.addItem("PROTEIN");
    typeCombo.addItem("GENE");
    typeCombo.addItem("RNA");
    typeCombo.addItem("ANTISENSE_RNA");

    Vector codes = SBFactory.getCompatibleSymbolCodes("GENERIC");
    for (int i = 0; i < codes.size(); i++) {
      String code = (String)codes.elementAt(i);
      if (!SBFactory.isProtein(code) && !SBFactory.isGene(code) && !SBFactory.isRNA(code) && !SBFactory.isAntiSenseRNA(code))
        typeCombo.addItem(code);
    }
  }

  /**
   * Apply is restored as the default button on every showing, since a child panel may have changed
   * it while the dialog was hidden.
   */
  public void show() {
    rootPane.setDefaultButton(applyButton);
    super.show();
  }

  public String getNewName() {
    return newNameString;
  }

  /**
   * Prepares drawing for the alias's shape, then defers to the superclass and returns its result.
   */
  public boolean setTarget(SpeciesAlias alias) {
    MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();

    // set default painter according to the current style
    try {
      // A new instance of the shape's own paint scheme class, made through its no-argument
      // constructor, so changing its colour and stroke here leaves the shape's scheme untouched.
      painter = (PaintScheme)shape.getPaintScheme().getClass().newInstance();
    } catch (Exception e) {
      System.out.println("MonoSpeciesPropertyDialog.setTarget() :" + e.getLocalizedMessage());
    }
    Color color = shape.getColor();
    Stroke stroke = new BasicStroke((float)shape.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    // Colour components including alpha are copied into a new Color; the stroke takes the shape's
    // line width with butt caps and round joins.
    painter.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    painter.setStroke(stroke);

    // send painter to all the child panels
    proteinPanel.setPaintScheme(painter);
    genePanel.setPaintScheme(painter);
    rnaPanel.setPaintScheme(painter);
    antisensernaPanel.setPaintScheme(painter);
    complexPanel.setPaintScheme(painter);

    // set the area
    Rectangle2D.Double bounds = shape.getFrameBounds();
    // Frame bounds go to the complex panel for a complex alias and to the protein panel for every
    // other alias.
    if (alias instanceof ComplexSpeciesAlias) {
      complexPanel.setSymbolBounds(bounds);
    } else {
      proteinPanel.setSymbolBounds(bounds);
    }
    return super.setTarget(alias);
  }


  /**
   * Only a MonoSpeciesProperty, or a subclass such as ComplexProperty, is accepted; any other
   * property clears the editing target and returns false.
   */
  public boolean setSpeciesProperty(SpeciesProperty property) {
    if (property instanceof MonoSpeciesProperty) {
      editingProperty = (MonoSpeciesProperty)property;
      return true;
    } else {
      editingProperty = null;
      return false;
    }
  }

  /**
   * Rebuilds every control from a deep clone of editingProperty, and reset_performed reuses it to
   * discard unapplied edits; does nothing when no property is set.
   */
  public void updateDialog() {
    if (editingProperty == null) return;

    MonoSpeciesProperty copy = (MonoSpeciesProperty)editingProperty.deepClone();

    String type = copy.getType();
    boolean isHypothetical = copy.getHypothetical();
    boolean isProtein = type.equals("PROTEIN");
    boolean isGene    = type.equals("GENE");
    boolean isRNA     = type.equals("RNA");
    boolean isAntiSenseRNA = type.equals("ANTISENSE_RNA");
    boolean isComplex = type.equals("COMPLEX");
    // Recorded before the type combo is refilled, so the typeCombo_performed fired by that refill
    // sees the same class before and after and clears no name.
    isPrevProtein = isProtein;
    isPrevGene = isGene;
    isPrevRNA = isRNA;
    isPrevAntiSenseRNA = isAntiSenseRNA;

    String name;

    // show/hide panels according to the currently selected type
    peditPanel.setVisible(isProtein);
    geditPanel.setVisible(isGene);
    reditPanel.setVisible(isRNA);
    asreditPanel.setVisible(isAntiSenseRNA);
    ceditPanel.setVisible(isComplex);

    // The reference combos show names taken from the model objects behind the species ids, and
    // always end with the "[New ...]" label.
    SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();

    // add proteins, genes, and rnas that currently belongs to the same model
    proteinRefCombo.removeAllItems();
    for (int i = 0; i < listOfProteins.size(); i++) {
      Species s  = (Species)listOfProteins.get(i);
      Protein p = sbModel.getProtein(s.getId());
      proteinRefCombo.addItem(p.getName());
    }
    proteinRefCombo.addItem(NEW_PROTEIN_LABEL);

    geneRefCombo.removeAllItems();
    for (int i = 0; i < listOfGenes.size(); i++) {
      Species s  = (Species)listOfGenes.get(i);
      Gene g = sbModel.getGene(s.getId());
      geneRefCombo.addItem(g.getName());
    }
    geneRefCombo.addItem(NEW_GENE_LABEL);

    rnaRefCombo.removeAllItems();
    for (int i = 0; i < listOfRNAs.size(); i++) {
      Species s  = (Species)listOfRNAs.get(i);
      RNA r = sbModel.getRNA(s.getId());
      rnaRefCombo.addItem(r.getName());
    }
    rnaRefCombo.addItem(NEW_RNA_LABEL);

    antisensernaRefCombo.removeAllItems();
    for (int i = 0; i < listOfAntiSenseRNAs.size(); i++) {
      Species s  = (Species)listOfAntiSenseRNAs.get(i);
      AntiSenseRNA asrna = sbModel.getAntiSenseRNA(s.getId());
      antisensernaRefCombo.addItem(asrna.getName());
    }
    antisensernaRefCombo.addItem(NEW_ANTISENSERNA_LABEL);

    // A complex keeps its single fixed item. A TAG species offers only codes compatible with TAG;
    // every other class gets the full mono list.
    if (!type.equals("COMPLEX")) {
      typeCombo.removeAllItems();

      if ("TAG".equals(type)) {
        Vector codes = SBFactory.getCompatibleSymbolCodes("TAG");
        for (int i = 0; i < codes.size(); i++) {
          String code = (String)codes.elementAt(i);
          typeCombo.addItem(code);
        }
      } else {
        initTypeComboItems(true);
      }

      // Selecting the stored class fires typeCombo_performed in the mono variant, which resets
      // panels and combos; everything that follows re-applies the stored values on top of that
      // reset.
      typeCombo.setSelectedItem(type);
    }

    // Runs after the class is selected so height and control positions match it.
    changeLayout();

    hypotheticalRadio.setEnabled(true);
    hypotheticalRadio.setSelected(isHypothetical);

    homodimerTextField.setText("" + copy.getHomodimer());
    homodimerTextField.setEnabled(true);

    // Name field, reference combos and panel enablement all follow the stored class; each
    // reference combo is first set to its "[New ...]" label and then corrected below if a
    // biomolecule is stored.
    resetSpeciesNameField(copy.getName(), isProtein, isGene, isRNA, isAntiSenseRNA);
    resetProteinRefCombo(isProtein);
    proteinPanel.setEnabled(isProtein);
    resetGeneRefCombo(isGene);
    genePanel.setEnabled(isGene);
    resetRNARefCombo(isRNA);
    rnaPanel.setEnabled(isRNA);
    resetAntiSenseRNARefCombo(isAntiSenseRNA);
    antisensernaPanel.setEnabled(isAntiSenseRNA);
    complexPanel.setEnabled(isComplex);

    // Resets the modification combo for biomolecules; for every other class it is left as it was.
    if (isProtein || isGene || isRNA || isAntiSenseRNA)
      resetStateCombo(true);
    // Only PROTEIN and COMPLEX allow a structural state; every other class has the combo forced to
    // "empty" and disabled.
    if (isProtein) {
      structuralStateCombo.setEnabled(true);
    } else if (type.equals("COMPLEX")) {
      structuralStateCombo.setEnabled(true);
    } else if (type.toUpperCase().equals("TAG".toUpperCase())) {
      structuralStateCombo.setSelectedIndex(0);
      structuralStateCombo.setEnabled(false);
    } else {
      structuralStateCombo.setSelectedIndex(0);
      structuralStateCombo.setEnabled(false);
    }

    // Classes with no edit panel stop here, once the shared fields are set.
    if (!isProtein && !isGene && !isRNA && !isAntiSenseRNA
        && !isComplex) return;

    SameIDAutoTag autag = null;

    // Only proteins and complexes take the auto-tag from the target shape; it is handed on to
    // their panels.
    if (isProtein || isComplex) {
      SpeciesAlias alias = super.getShowingSpecieAlias();
      MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();
      autag = shape.getSameIDAutoTag();
    }

    if (isProtein) {
      Protein p = copy.getProtein();
      Vector modifications = copy.getModifications();
    	
      if (p != null) {
        name = p.getName();
        // Selecting the name fires proteinRefCombo_performed, which loads a clone of the model
        // protein; the four-argument setProtein below then overrides it with the stored
        // modifications, structural states and auto-tag.
        proteinRefCombo.setSelectedItem(name);
        Vector structuralStates = copy.getStructuralStates();

        // The first structural state takes its angle from the shape on the canvas, so the panel
        // draws it where the shape shows it.
        if (copy.getStructuralStates() != null && copy.getStructuralStates().size() > 0) {
          StructuralState state = (StructuralState) copy.getStructuralStates().get(0);
          MonoSpeciesShape monoShape = (MonoSpeciesShape)getShowingSpecieAlias().getGFramedShape();
          state.setAngle(monoShape.getStructuralStateAngle());
        }
        
        proteinPanel.setProtein(p, modifications, structuralStates, autag);
        if (structuralStates != null && structuralStates.size() > 0) {
          StructuralState structuralState = (StructuralState) structuralStates.get(0);
          String strState = structuralState.getState();

          // When the stored text matches an entry, its index is selected. Example: "open" selects
          // index 1, and the loop breaks with i = 1.
          int i = 0;
          for (i = 0; i < STRUCTURALSTATE_STRS.length; i++) {

            if (strState.equals(STRUCTURALSTATE_STRS[i])) {
              structuralStateCombo.setSelectedIndex(i);
              break;
            }
          }
          // No entry matched, so i has run to the array length 4. Example: stored text "bent" goes
          // into inputTextField and index 3, "user defined text", is selected.
          if (i >=  STRUCTURALSTATE_STRS.length) {
            inputTextField.setEditable(true);
            if (strState == null || strState.length() == 0)
              strState = "";
            inputTextField.setText(strState);
            structuralStateCombo.setSelectedIndex(STRUCTURALSTATE_STRS.length - 1);

          }
        }
      } else {
        // A protein species with no protein attached shows the "[New Protein]" entry, which loads
        // a fresh protein into the panel.
        proteinRefCombo.setSelectedItem(NEW_PROTEIN_LABEL);
      }
    }

    // Genes, RNAs and antisense RNAs follow the protein pattern without structural states;
    // selecting the name loads a clone, and the two-argument setter then applies the stored
    // modifications.
    if (isGene) {
      Gene g = copy.getGene();
      Vector gmodifications = copy.getModifications();
      if (g != null) {
        name = g.getName();
        geneRefCombo.setSelectedItem(name);
        genePanel.setGene(g, gmodifications);
      } else {
        geneRefCombo.setSelectedItem(NEW_GENE_LABEL);
      }
    }

    if (isRNA) {
      RNA r = copy.getRNA();
      Vector rmodifications = copy.getModifications();
      if (r != null) {
        name = r.getName();
        rnaRefCombo.setSelectedItem(name);
        rnaPanel.setRNA(r, rmodifications);
      } else {
        rnaRefCombo.setSelectedItem(NEW_RNA_LABEL);
      }
    }

    if (isAntiSenseRNA) {
      AntiSenseRNA asr = copy.getAntiSenseRNA();
      Vector asrmodifications = copy.getModifications();
      if (asr != null) {
        name = asr.getName();
        antisensernaRefCombo.setSelectedItem(name);
        antisensernaPanel.setAntiSenseRNA(asr, asrmodifications);
      } else {
        antisensernaRefCombo.setSelectedItem(NEW_ANTISENSERNA_LABEL);
      }
    }

    // The complex is handled like the protein's structural state: it takes the angle from the
    // shape, the panel receives the whole property, and the combo or text field is set from the
    // first state.
    if (isComplex) {
      Vector structuralStates = copy.getStructuralStates();
      if (copy.getStructuralStates() != null && copy.getStructuralStates().size() > 0) {
          StructuralState state = (StructuralState) copy.getStructuralStates().get(0);
          MonoSpeciesShape monoShape = (MonoSpeciesShape)getShowingSpecieAlias().getGFramedShape();
          state.setAngle(monoShape.getStructuralStateAngle());
      }
      
      complexPanel.setComplexProperty((ComplexProperty)copy, structuralStates, autag);
      if (structuralStates != null && structuralStates.size() > 0) {
        StructuralState structuralState = (StructuralState) structuralStates.get(0);
        String    strState=structuralState.getState();

        int i = 0;
        for (i=0;i<STRUCTURALSTATE_STRS.length;i++) {
          if (strState.equals(STRUCTURALSTATE_STRS[i])) {
            structuralStateCombo.setSelectedIndex(i);
            break;
          }
        }
        if (i >=  STRUCTURALSTATE_STRS.length) {
          inputTextField.setEditable(true);
          if (strState == null || strState.length() == 0)
            strState = "";
          inputTextField.setText(strState);
          structuralStateCombo.setSelectedIndex(STRUCTURALSTATE_STRS.length - 1);
        }
      }
    }

    repaint();
  }

  /**
   * Builds a new property from the controls rather than editing the stored one, validates it, and
   * passes it to notifyApply; any failed check shows a warning or simply returns, leaving the
   * dialog open and the model untouched.
   */
  public void apply_performed() {
    isSelectedOriginal=false;
    if (editingProperty == null)
      return;
    // The class read from the clone is overwritten below by the class chosen in the combo, which
    // is the one that counts.
    MonoSpeciesProperty copy = (MonoSpeciesProperty)editingProperty.deepClone();

    String type = copy.getType();
    boolean isProtein = type.equals("PROTEIN");
    boolean isGene    = type.equals("GENE");
    boolean isRNA     = type.equals("RNA");
    boolean isAntiSenseRNA = type.equals("ANTISENSE_RNA");

    MonoSpeciesProperty newProperty = null;
    SameIDAutoTag newautotag = null;

    String newType = "";
    try {
      newType = (String) typeCombo.getSelectedItem();
      if (newType == null) return;
    }catch (Exception myErr) {
      return;
    }

    getShowingSpecieAlias().getOriginalSpecies();

    // Complexes keep only structural states whose state is not "empty"; every other class gets a
    // plain MonoSpeciesProperty.
    if (newType.equals("COMPLEX")) {
      newProperty = new ComplexProperty();
      Vector structuralStates = complexPanel.getStructuralStates();
      Vector noEmpties = new Vector();
      for (int i = 0; i < structuralStates.size(); i++) {
        StructuralState s = (StructuralState)structuralStates.elementAt(i);
        if (!(s.getState().equals("empty"))) {
          noEmpties.add(s);
        }
      }
      ((ComplexProperty)newProperty).setStructuralStates(noEmpties);
    } else {
      newProperty = new MonoSpeciesProperty();
    }

    newProperty.setType(newType);

    isProtein = newType.equals("PROTEIN");
    isGene    = newType.equals("GENE");
    isRNA     = newType.equals("RNA");
    isAntiSenseRNA = newType.equals("ANTISENSE_RNA");
    boolean isComplex = newType.equals("COMPLEX");

    // Only protein and complex panels provide an auto-tag; for every other class it stays null.
    if (isProtein) {
      newautotag = proteinPanel.getSameIDAutoTag();
    } else if (isComplex) {
      newautotag = complexPanel.getSameIDAutoTag();
    }

    boolean isHypothetical = hypotheticalRadio.isSelected();
    newProperty.setHypothetical(isHypothetical);

    String homodimerString = homodimerTextField.getText();
    int homodimer = 0;

    // The homomultimer must parse as an integer of at least 1. Example: "2" gives 2, while "0",
    // "-1", "abc" or an empty field each raise the warning and abort.
    try {
      homodimer = Integer.parseInt(homodimerString);
      if (homodimer < 1) throw new NumberFormatException();
    } catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(this, "Homomultimer value should be a positive integer.", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
    newProperty.setHomodimer(homodimer);

    String newName;

    // Classes without a biomolecule take their name from speciesNameField, and an empty name is
    // refused; a biomolecule species stores an empty name, because its name is the biomolecule's.
    if (!isProtein && !isGene && !isRNA && !isAntiSenseRNA) {
      newNameString = "";
      newName =  speciesNameField.getText();

      if (newName.equals("")) {
        JOptionPane.showMessageDialog(this, "Name is void.\n Please input name.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      newProperty.setName(newName);
      newNameString = newName;

    } else {
      newProperty.setName("");
    }

    Protein selectedProtein;
    Gene    selectedGene;
    RNA     selectedRNA;
    AntiSenseRNA selectedAntiSenseRNA;
    SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();

    if (isProtein) {
      selectedProtein = proteinPanel.getProtein();
      // An empty id marks a protein created through "[New Protein]"; it needs a non-empty name
      // that no protein in listOfProteins already uses, compared exactly and case-sensitively.
      if (selectedProtein.getId().equals("")) { // necessary to definine new
        newNameString = "";
        newName = selectedProtein.getName();
        if (newName.equals("")) {
          JOptionPane.showMessageDialog(this, "Name is void.\n Please input name.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }
        for (int i = 0; i < listOfProteins.size(); i++) {
          Species sp  = (Species)listOfProteins.get(i);
          Protein p = sbModel.getProtein(sp.getId());
          if (p.getName().equals(newName)) {
            JOptionPane.showMessageDialog(this, "Same name already exists.\n Please change name.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        newProperty.setProtein(selectedProtein);
        newNameString = newName;
      } else { // using existent one
        // An existing protein is fetched again from the model by id, so the property refers to the
        // model's object rather than the panel's clone; an id the model no longer knows aborts
        // silently.
        Protein selectedOriginal = sbModel.getProtein(selectedProtein.getId());
        if (selectedOriginal==null) return ;
        newProperty.setProtein(selectedOriginal);
        isSelectedOriginal=true;
      }
    } else {
      // Every biomolecule reference except the one for the chosen class is set to null, so
      // switching class detaches the old reference.
      newProperty.setProtein(null);
    }

    // Genes, RNAs and antisense RNAs repeat the protein rules: an empty id defines a new one whose
    // name must be non-empty and unique in its list, otherwise the model object with that id is
    // used.
    if (isGene) {
      selectedGene = genePanel.getGene();
      if (selectedGene.getId().equals("")) {
        newNameString = "";
        newName = selectedGene.getName();
        if (newName.equals("")) {
          JOptionPane.showMessageDialog(this, "Name is void.\n Please input name.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }
        for (int i = 0; i < listOfGenes.size(); i++) {
          Species sp  = (Species)listOfGenes.get(i);
          Gene g = sbModel.getGene(sp.getId());
          if (g.getName().equals(newName)) {
            JOptionPane.showMessageDialog(this, "Same name already exists.\n Please change name.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        newProperty.setGene(selectedGene);
        newNameString = newName;
      } else { // using existent one
        Gene selectedOriginal = sbModel.getGene(selectedGene.getId());
        if (selectedOriginal==null) return ;
        newProperty.setGene(selectedOriginal);
        isSelectedOriginal=true;
      }
    } else {
      newProperty.setGene(null);
    }

    if (isRNA) {
      selectedRNA = rnaPanel.getRNA();
      if (selectedRNA.getId().equals("")) { // necessary to definine new
        newNameString = "";
        newName = selectedRNA.getName();
        if (newName.equals("")) {
          JOptionPane.showMessageDialog(this, "Name is void.\n Please input name.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }
        for (int i = 0; i < listOfRNAs.size(); i++) {
          Species sp  = (Species)listOfRNAs.get(i);
          RNA r = sbModel.getRNA(sp.getId());
          if (r.getName().equals(newName)) {
            JOptionPane.showMessageDialog(this, "Same name already exists.\n Please change name.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        newProperty.setRNA(selectedRNA);
        newNameString = newName;
      } else { // using existent one
        RNA selectedOriginal = sbModel.getRNA(selectedRNA.getId());
        if (selectedOriginal==null) return ;
        newProperty.setRNA(selectedOriginal);
        isSelectedOriginal=true;
      }
    } else {
      newProperty.setRNA(null);
    }

    if (isAntiSenseRNA) {
      selectedAntiSenseRNA = antisensernaPanel.getAntiSenseRNA();
      if (selectedAntiSenseRNA.getId().equals("")) { // necessary to definine new
        newNameString = "";
        newName = selectedAntiSenseRNA.getName();
        if (newName.equals("")) {
          JOptionPane.showMessageDialog(this, "Name is void.\n Please input name.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }
        for (int i = 0; i < listOfAntiSenseRNAs.size(); i++) {
          Species sp  = (Species)listOfAntiSenseRNAs.get(i);
          AntiSenseRNA r = sbModel.getAntiSenseRNA(sp.getId());
          if (r.getName().equals(newName)) {
            JOptionPane.showMessageDialog(this, "Same name already exists.\n Please change name.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
        newProperty.setAntiSenseRNA(selectedAntiSenseRNA);
        newNameString = newName;
      } else { // using existent one
        AntiSenseRNA selectedOriginal = sbModel.getAntiSenseRNA(selectedAntiSenseRNA.getId());
        if (selectedOriginal==null) return ;
        newProperty.setAntiSenseRNA(selectedOriginal);
        isSelectedOriginal=true;
      }
    } else {
      newProperty.setAntiSenseRNA(null);
    }

    // Modifications left in state "empty" are dropped, so only real modifications are stored.
    if (isProtein) {
      Vector modifications = proteinPanel.getModifications();
      Vector noEmpties = new Vector();
      for (int i = 0; i < modifications.size(); i++) {
        Modification m = (Modification)modifications.elementAt(i);
        if (!(m.getState().equals("empty"))) {
          noEmpties.add(m);
        }
      }
      newProperty.setModifications(noEmpties);
      // proteins also keep their non-empty structural states
      Vector structuralStates = proteinPanel.getStructuralStates();
      noEmpties = new Vector();
      for (int i = 0; i < structuralStates.size(); i++) {
        StructuralState s = (StructuralState)structuralStates.elementAt(i);
        if (!(s.getState().equals("empty"))) {
          noEmpties.add(s);
        }
      }
      newProperty.setStructuralStates(noEmpties);

    } else if (isGene) {
      Vector modifications = genePanel.getModifications();
      Vector noEmpties = new Vector();
      for (int i = 0; i < modifications.size(); i++) {
        Modification m = (Modification)modifications.elementAt(i);
        if (!(m.getState().equals("empty"))) {
          noEmpties.add(m);
        }
      }
      newProperty.setModifications(noEmpties);

    } else if (isRNA) {
      Vector modifications = rnaPanel.getModifications();
      Vector noEmpties = new Vector();
      for (int i = 0; i < modifications.size(); i++) {
        Modification m = (Modification)modifications.elementAt(i);
        if (!(m.getState().equals("empty"))) {
          noEmpties.add(m);
        }
      }
      newProperty.setModifications(noEmpties);

    } else if (isAntiSenseRNA) {
      Vector modifications = antisensernaPanel.getModifications();
      Vector noEmpties = new Vector();
      for (int i = 0; i < modifications.size(); i++) {
        Modification m = (Modification)modifications.elementAt(i);
        if (!(m.getState().equals("empty"))) {
          noEmpties.add(m);
        }
      }
      newProperty.setModifications(noEmpties);

    } else {
      // A class without a biomolecule always stores an empty modification list.
      newProperty.setModifications(new Vector());
    }

    // The superclass decides whether the apply succeeded enough to close; the table reload and
    // change notice below run in either case.
    boolean toClose = super.notifyApply(newProperty, newautotag);
    if (toClose == true) {
      this.close_performed();
    }

    // If a simulation control panel window is open, its table is reloaded so it reflects the new
    // property.
    MainWindow lastInstance = MainWindow.getLastInstance();
    if (lastInstance != null) {
      ControlPanelMainWindow  target=lastInstance.getTargetControlPanelWindow();
      if (target!=null)
        target.processTableReload(false);
    }

	// The main window is told that the alias's original species changed.
	MainWindow.getLastInstance().SBaseChanged(this.getShowingSpecieAlias().getOriginalSpecies());
    isSelectedOriginal=false;
  }

  public void reset_performed() {
    updateDialog();
  }

  public void close_performed() {
    setVisible(false);
    editingProperty = null;
  }

  //----------------------------------------------------------------------
  // private methods

  private void resetSpeciesNameField(String name, boolean isProtein, boolean isGene, boolean isRNA, boolean isAntiSenseRNA) {
    // For a biomolecule the field shows a fixed note and is locked, because the species name comes
    // from the biomolecule; otherwise it shows the given name and is editable.
    if (isProtein) {
      speciesNameField.setText("(equals the name of protein)");
      speciesNameField.setEnabled(false);
    } else if (isGene) {
      speciesNameField.setText("(equals the name of gene)");
      speciesNameField.setEnabled(false);
    } else if (isRNA) {
      speciesNameField.setText("(equals the name of RNA)");
      speciesNameField.setEnabled(false);
    } else if (isAntiSenseRNA) {
      speciesNameField.setText("(equals the name of antisense RNA)");
      speciesNameField.setEnabled(false);
    } else {
      speciesNameField.setText(name);
      speciesNameField.setEnabled(true);
    }
  }

  /**
   * Selecting the "[New Protein]" label fires proteinRefCombo_performed, which loads a fresh
   * protein; the combo is enabled only for proteins, and the three methods below do the same for
   * their classes.
   */
  private void resetProteinRefCombo(boolean isProtein) {
    proteinRefCombo.setSelectedItem(NEW_PROTEIN_LABEL);
    proteinRefCombo.setEnabled(isProtein);
  }

  private void resetGeneRefCombo(boolean isGene) {
    geneRefCombo.setSelectedItem(NEW_GENE_LABEL);
    geneRefCombo.setEnabled(isGene);
  }

  private void resetRNARefCombo(boolean isRNA) {
    rnaRefCombo.setSelectedItem(NEW_RNA_LABEL);
    rnaRefCombo.setEnabled(isRNA);
  }

  private void resetAntiSenseRNARefCombo(boolean isAntiSenseRNA) {
    antisensernaRefCombo.setSelectedItem(NEW_ANTISENSERNA_LABEL);
    antisensernaRefCombo.setEnabled(isAntiSenseRNA);
  }

  /**
   * The argument does not change the result. PROTEIN and GENE get their own modification lists;
   * every class then ends with no selected shape, "empty" shown and the combo disabled until a
   * shape is selected.
   */
  private void resetStateCombo(boolean dummy) {
    String[] specific_item;
    String currentType = "";
    try {
      currentType = (String) typeCombo.getSelectedItem();
      if (currentType == null )   return;
    } catch (Exception myErr) {
      return;
    }

    boolean isProtein = currentType.equals("PROTEIN");
    boolean isGene    = currentType.equals("GENE");

    if (isProtein || isGene) {
      if (isProtein)	{
        specific_item = STATE_PROTEIN_SPECIFIC;
      } else {
        specific_item = STATE_GENE_SPECIFIC;
      }

      stateCombo.removeAllItems();
      for (int i = 0; i < specific_item.length; i++) {
        stateCombo.addItem(specific_item[i]);
      }
    }
    // Cleared before "empty" is selected, so that selection cannot be written into a previously
    // selected shape's modification by stateCombo_performed.
    selected=null;
    stateCombo.setSelectedItem("empty");
    stateCombo.setEnabled(false);
    // Because this dialog listens to the structural combo, this selection can reach
    // structuralStateCombo_performed, which for a protein or complex replaces its structural state
    // with one in state "empty".
    structuralStateCombo.setSelectedItem("empty");
  }

  private void typeCombo_performed() {
    String currentType = "";
    try {
      currentType = (String) typeCombo.getSelectedItem();
      if (currentType == null )   return;
    } catch (Exception myErr) {
      return;
    }
    // Blank classes and, just below, combos holding at most one item are ignored: refilling the
    // combo in updateDialog fires events while only the first item is present, and the complex
    // variant has only one item.
    if (currentType.equals("")) return;

    // The following statement is used to escape small number of combobox items
    if (typeCombo.getItemCount() <= 1) return;

    boolean isProtein = currentType.equals("PROTEIN");
    boolean isGene    = currentType.equals("GENE");
    boolean isRNA     = currentType.equals("RNA");
    boolean isAntiSenseRNA = currentType.equals("ANTISENSE_RNA");
    // Non-biomolecule means none of the four edit-panel classes, for example a TAG or any extra
    // code from the GENERIC list.
    boolean isPrevNonBiomolecule = (!isPrevProtein && !isPrevGene && !isPrevRNA && !isPrevAntiSenseRNA);
    boolean isNonBiomolecule = (!isProtein && !isGene && !isRNA && !isAntiSenseRNA);

    String name = "";
    // Staying in the same class, or moving between two non-biomolecule classes, keeps name empty.
    // Leaving a biomolecule for a non-biomolecule class carries that biomolecule's name over, for
    // example protein "ProtA" becomes species name "ProtA". Every other switch clears it.
    if ((isPrevProtein && isProtein)
    || (isPrevGene && isGene)
    || (isPrevRNA  && isRNA) ||
    (isPrevAntiSenseRNA  && isAntiSenseRNA)
    || (isPrevNonBiomolecule && isNonBiomolecule)) {
    } else if (!isPrevNonBiomolecule && isNonBiomolecule) {
      SBase p = null;
      if (isPrevProtein) {
        p = proteinPanel.getProtein();
      } else if (isPrevGene) {
        p = genePanel.getGene();
      } else if (isPrevRNA) {
        p = rnaPanel.getRNA();
      } else if (isPrevAntiSenseRNA) {
        p = antisensernaPanel.getAntiSenseRNA();
      }
      if (p != null) name = ((Biomolecule)p).getName();
    }
    // The name field, reference combos, panel enablement and edit panel visibility are all reset
    // from the new class, so the shown panel is cleared back to a fresh "[New ...]" object.
    resetSpeciesNameField(name, isProtein, isGene, isRNA, isAntiSenseRNA);
    resetProteinRefCombo(isProtein);
    resetGeneRefCombo(isGene);
    resetRNARefCombo(isRNA);
    resetAntiSenseRNARefCombo(isAntiSenseRNA);
    proteinPanel.setEnabled(isProtein);
    genePanel.setEnabled(isGene);
    rnaPanel.setEnabled(isRNA);
    antisensernaPanel.setEnabled(isAntiSenseRNA);

    peditPanel.setVisible(isProtein);
    geditPanel.setVisible(isGene);
    reditPanel.setVisible(isRNA);
    asreditPanel.setVisible(isAntiSenseRNA);

    resetStateCombo(false);

    // Leaving the protein class also clears and disables the user text and resets the structural
    // combo to "empty".
    if (isProtein) {
      structuralStateCombo.setEnabled(true);
    } else {
      inputTextField.setText("");
      inputTextField.setEnabled(false);
      structuralStateCombo.setSelectedIndex(0);
      structuralStateCombo.setEnabled(false);
    }

    // The flags are stored before changeLayout, so the next type change compares against this
    // class.
    isPrevProtein = isProtein;
    isPrevGene = isGene;
    isPrevRNA = isRNA;
    isPrevAntiSenseRNA = isAntiSenseRNA;
    changeLayout();
    this.repaint();
  }

  /**
   * Loads the chosen protein into the panel: an existing name gives a deep clone, so panel edits
   * never touch the model object, and the "[New Protein]" label gives a blank editable protein.
   */
  private void proteinRefCombo_performed() {
    String name = (String)proteinRefCombo.getSelectedItem();
    if (name == null) return;

    Protein selectedProtein = null;

    SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
    if (!name.equals(NEW_PROTEIN_LABEL)) {
      // The caution appears only while the dialog is on screen, so the programmatic selections
      // made by updateDialog before showing stay silent.
      if (isShowing()) showCaution();
      // The loop does not stop at the first match, so if two proteins share a name the last one in
      // the list is loaded.
      for (int i = 0; i < listOfProteins.size(); i++) {
        Species s  = (Species)listOfProteins.get(i);
        Protein p = sbModel.getProtein(s.getId());
        if (p.getName().equals(name)) { // selected
          selectedProtein = (Protein)p.deepClone();
        }
      }
      proteinPanel.setEditable(false);
    } else {
      // A fresh protein keeps its default type and has an empty id, which apply treats as a
      // request to define a new protein.
      selectedProtein = new Protein();
      selectedProtein.setType(null);
      proteinPanel.setEditable(true);
    }

    proteinPanel.setProtein(selectedProtein);
    // Switching proteins invalidates any selected residue shape, so the modification combo is
    // reset as well.
    resetStateCombo(true);
  }

  /**
   * Ignored until a shape with a modification has been selected; the state is then written
   * straight into that modification, and the repaint shows it.
   */
  private void stateCombo_performed() {
    if (selected == null ) return;
    if (selected.getModification() == null ) return;
    String state = (String) stateCombo.getSelectedItem();
    selected.getModification().setState(state);
    this.repaint();
  }

  public ProteinPanel getProteinPanel() {
	  return this.proteinPanel;
  }
  
  /**
   * Turns the combo choice into the single structural state of the protein or complex. "user
   * defined text" enables the text field and uses its current text as the state; any other choice
   * clears and disables the field and uses the combo text.
   */
  private void structuralStateCombo_performed() {

    String type = "";
    try {
      type = (String) typeCombo.getSelectedItem();
      if (type == null )   type = "";
    } catch (Exception myErr) {
      type = "";
    }
    if (!"PROTEIN".equals(type) && !"COMPLEX".equals(type)) {
      return;
    }

    String state = (String) structuralStateCombo.getSelectedItem();
    if ("user defined text".equals(state)) {
      inputTextField.setEnabled(true);
      state = inputTextField.getText();
    } else {
      inputTextField.setText("");
      inputTextField.setEnabled(false);
    }

    StructuralState structuralState = new StructuralState();

    structuralState.setState(state);

    if ("PROTEIN".equals(type) && proteinPanel != null) {
      setAngleFromStructuralState(proteinPanel.getStructuralStates(), structuralState);
    } else if ("COMPLEX".equals(type) && complexPanel != null) {
      setAngleFromStructuralState(complexPanel.getStructuralStates(), structuralState);
    }

    resetStructuralState(type, structuralState);

    repaint();
  }

  /**
   * Copies the angle of the first existing state so a replaced state keeps its position; with no
   * existing state the new one keeps its default angle.
   */
  private void setAngleFromStructuralState(Vector vctStruState, StructuralState structuralState) {
    if (vctStruState.size() > 0) {
      StructuralState struState = (StructuralState) vctStruState.get(0);
      structuralState.setAngle(struState.getAngle());
    }
  }
  
  /**
   * Replaces both the drawn shapes and the state list with a single entry. The clear and add act
   * on the vector returned by getStructuralStates, so the edit lands in whatever list the panel
   * returns.
   */
  private void resetStructuralState(String type, StructuralState structuralState) {

    ModificationShape mShape = new ModificationShape();

    mShape.setStructuralState(structuralState);

    Vector structuralStateShapes = new Vector();

    structuralStateShapes.add(mShape);

    if ("PROTEIN".equals(type)) {
      proteinPanel.setStructuralStateShapes(structuralStateShapes);
      proteinPanel.getStructuralStates().clear();
      proteinPanel.getStructuralStates().add(structuralState);
    } else if ("COMPLEX".equals(type)) {
      complexPanel.setStructuralStateShapes(structuralStateShapes);
      complexPanel.getStructuralStates().clear();
      complexPanel.getStructuralStates().add(structuralState);
    }

  }

  /**
   * Shows the shape's modification state in the combo. The combo is enabled when the shape has a
   * residue; with no residue it is enabled only for a region of type "Modification Site". A shape
   * without a modification is remembered but changes nothing else.
   */
  public void mShapeSelected(ModificationShape mShape) {
    selected=mShape;
    Modification m = mShape.getModification();
    if (m == null ) return ;
    stateCombo.setSelectedItem(m.getState());
    stateCombo.setEnabled(true);
    if (selected.getModificationResidue() == null)
      stateCombo.setEnabled(false);
    if (selected.getModificationRegion() != null &&
        selected.getModificationRegion().getType().equals("Modification Site"))
      stateCombo.setEnabled(true);
  }

  /**
   * Clears the selection before "empty" is shown, so that change is not written into the
   * deselected shape.
   */
  public void mShapeDeselected(ModificationShape mShape) {
    selected=null;
    stateCombo.setSelectedItem("empty");
    stateCombo.setEnabled(false);
  }

  /**
   * When a child panel reports a change, Apply becomes the Enter target again.
   */
  public void panelStateChanged() {
    rootPane.setDefaultButton(applyButton);
  }

  /**
   * Same flow as proteinRefCombo_performed for genes: a deep clone of the last gene matching the
   * name, or a blank editable gene for "[New Gene]".
   */
  private void geneRefCombo_performed() {
    String name = (String)geneRefCombo.getSelectedItem();
    if (name == null) return;

    Gene selectedGene = null;

    if (!name.equals(NEW_GENE_LABEL)) {
      if (isShowing()) showCaution();
      SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
      for (int i = 0; i < listOfGenes.size(); i++) {
        Species sp  = (Species)listOfGenes.get(i);
        Gene p = sbModel.getGene(sp.getId());
        if (p.getName().equals(name)) { // selected
          selectedGene = (Gene)p.deepClone();
        }
      }
      genePanel.setEditable(false);
    } else {
      selectedGene = new Gene();
      selectedGene.setType(null);
      genePanel.setEditable(true);
    }
    genePanel.setGene(selectedGene);
    resetStateCombo(true);
  }

  /**
   * Same flow for RNAs, keyed by name in listOfRNAs.
   */
  private void rnaRefCombo_performed() {
    String name = (String)rnaRefCombo.getSelectedItem();
    if (name == null) return;

    RNA selectedRNA = null;

    if (!name.equals(NEW_RNA_LABEL)) {
      if (isShowing()) showCaution();
      SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
      for (int i = 0; i < listOfRNAs.size(); i++) {
        Species sp  = (Species)listOfRNAs.get(i);
        RNA p = sbModel.getRNA(sp.getId());
        if (p.getName().equals(name)) { // selected
          selectedRNA = (RNA)p.deepClone();
        }
      }
      rnaPanel.setEditable(false);
    } else {
      selectedRNA = new RNA();
      selectedRNA.setType(null);
      rnaPanel.setEditable(true);
    }

    rnaPanel.setRNA(selectedRNA);
    resetStateCombo(true);
  }

  /**
   * Same flow for antisense RNAs, keyed by name in listOfAntiSenseRNAs.
   */
  private void antisensernaRefCombo_performed() {
    String name = (String)antisensernaRefCombo.getSelectedItem();
    if (name == null) return;

    AntiSenseRNA selectedAntiSenseRNA = null;

    if (!name.equals(NEW_ANTISENSERNA_LABEL)) {
      if (isShowing()) showCaution();
      SBModel sbModel = MainWindow.getLastInstance().getCurrentModel().getSBModel();
      for (int i = 0; i < listOfAntiSenseRNAs.size(); i++) {
        Species sp  = (Species)listOfAntiSenseRNAs.get(i);
        AntiSenseRNA p = sbModel.getAntiSenseRNA(sp.getId());
        if (p.getName().equals(name)) { // selected
          selectedAntiSenseRNA = (AntiSenseRNA)p.deepClone();
        }
      }
      antisensernaPanel.setEditable(false);
    } else {
      selectedAntiSenseRNA = new AntiSenseRNA();
      selectedAntiSenseRNA.setType(null);
      antisensernaPanel.setEditable(true);
    }

    antisensernaPanel.setAntiSenseRNA(selectedAntiSenseRNA);
    resetStateCombo(true);
  }

  /**
   * When the dialog appears with the type combo enabled and a protein class whose reference combo
   * shows an existing protein, the residues caution is shown, because selections made before
   * showing skip it.
   */
  private class MyComponentListener extends ComponentAdapter {

    public void componentShown(ComponentEvent e) {
      if (!typeCombo.isEnabled()) return;

      String currentType = "";
      try {
        currentType = (String) typeCombo.getSelectedItem();
        if (currentType == null )   currentType = "";
      } catch (Exception myErr) {
        currentType = "";
      }

      if (currentType.length() > 0) {
        boolean isProtein = currentType.equals("PROTEIN");

        if (isProtein) {
          String name = (String)proteinRefCombo.getSelectedItem();
          if (!name.equals(NEW_PROTEIN_LABEL)) {
            showCaution();
          }
        }
      }
    }
  }

  /**
   * Explains that residues are edited elsewhere; the global preference flag suppresses it, and
   * only the first option, "Never show this", turns the flag off, so closing the window leaves it
   * on.
   */
  private void showCaution() {
    // skip if the user turned the caution off
    if (!Preference.showPDCaution) return;

    // make warning message
    String message = "To add/edit/remove residues, please use the dailog to appear\n";
    message += "by double-clicking a line in the \"Proteins\" list.\n";
    message += "All you can do about protein residues on this dialog is to change\n";
    message += "their modification states, except when assigning " + NEW_PROTEIN_LABEL + ".\n";

    // make option dialog
    int ans = JOptionPane.showOptionDialog(
    this,
    message,
    "Residues Caution",
    JOptionPane.YES_NO_OPTION,
    JOptionPane.INFORMATION_MESSAGE,
    null,
    new Object[] {"Never show this", "Close"},
    "Close"
        );

    // "Never show this" turns the caution off
    if (ans == 0) Preference.showPDCaution = false;
  }

  /**
   * Sizes the dialog for the chosen class and, when edit-panel visibility flips, moves every
   * control at or below the edit slot (except the edit panels themselves) by the panel height plus
   * a 12-pixel gap.
   */
  private void changeLayout() {
    String type = "";
    try {
      type = (String) typeCombo.getSelectedItem();
      if (type == null ) type = "";
    } catch (Exception myErr) {
      type = "";
    }

    boolean isVisible = (type.equals("PROTEIN") ||
	    type.equals("GENE") ||
	    type.equals("RNA") ||
	    type.equals("ANTISENSE_RNA") ||
	    type.equals("COMPLEX"));
    // Heights: 390 for COMPLEX, 465 for the four biomolecule classes, and 261 otherwise, which is
    // 465 less the 204 pixels the lower controls move up.
    if (isVisible)
    {
    	if (type.equals("COMPLEX"))
    		setSize( getSize().width, 390 );
    	else
    		setSize( getSize().width, 465 );
    }
    else
    {
    	setSize( getSize().width, 261 );
    }
    
    // Height is set on every call, but positions move only when visibility changes, so repeated
    // calls never shift the controls twice.
    if (isVisible == isEditPanelVisible) return;

    Component[] components = panel.getComponents();
    int size = panel.getComponentCount();

    for (int i = 0; i < size; i++) {
      Component c = components[i];
      // Moved controls stay at or above y = 110 even after moving up (for example the state label
      // goes from 314 to 110), so the same test finds them again when they move back down.
      if (c.getY() >= peditPanel.getY()
          && c != peditPanel && c != geditPanel && c != reditPanel && c != asreditPanel && c != ceditPanel) {
        // Moving down uses 115 + 12 = 127 for COMPLEX and 192 + 12 = 204 for the biomolecule
        // classes, matching the height of the panel being revealed.
        if (isVisible) {
        	if ( type.equals("COMPLEX"))
        		c.setBounds(c.getX(), c.getY() + ceditPanel.getHeight() + 12, c.getWidth(), c.getHeight());
        	else
        		c.setBounds(c.getX(), c.getY() + peditPanel.getHeight() + 12, c.getWidth(), c.getHeight());
        } else {
          // Moving up always subtracts 204, the protein edit panel height plus the gap. Example:
          // the buttons go from y = 396 to 192.
          c.setBounds(c.getX(), c.getY() - peditPanel.getHeight() - 12, c.getWidth(), c.getHeight());
        }
      }
    }
    // Remembered so the next call can tell whether visibility actually changed.
    isEditPanelVisible = isVisible;
  }
}

/*
 * A Swing panel that edits two parameter-scan settings, called slot 0 and slot 1. Each slot has an
 * on/off checkbox, a choice between a species initial value and a parameter value, a target name,
 * and From/To/Interval spinners. Every edit is written at once into the shared ParameterScan
 * through the listener callbacks, keyed by CodeInformation.SIMULATION_1 or SIMULATION_2. The
 * constructor builds the widgets and fills the combos from the parent window and sbmlPanelLists.
 * When parent.isXMLLoad is set it restores widget state from parameterScan; otherwise it writes
 * the widget defaults into parameterScan.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.constant.CodeInformation;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;

public class TabParameterScan extends JPanel implements ActionListener, ItemListener, ChangeListener
{

  private final int X_WIDTH = 850;

  private final int Y_WIDTH = 500;

  private JCheckBox chkScan1 = null;

  private JCheckBox chkScan2 = null;

  private ButtonGroup bgScanParameter1 = null;

  private ButtonGroup bgScanParameter2 = null;

  private JRadioButton rbInitial1 = null;

  private JRadioButton rbParameter1 = null;

  private JRadioButton rbInitial2 = null;

  private JRadioButton rbParameter2 = null;

  private JSpinner spnFrom1 = null;

  private JSpinner spnTo1 = null;

  private JSpinner spnInterval1 = null;

  private JSpinner spnFrom2 = null;

  private JSpinner spnTo2 = null;

  private JSpinner spnInterval2 = null;

  private JComboBox cmbSpecies1 = null;

  private JComboBox cmbParameter1 = null;

  private JComboBox cmbSpecies2 = null;

  private JComboBox cmbParameter2 = null;

  private GridBagLayout grbLayout = null;

  private JLabel lblSpecies1 = null;

  private JLabel lblParameter1 = null;

  private JLabel lblSpecies2 = null;

  private JLabel lblParameter2 = null;

  /**
   * Supplies the global parameter list (panel 4) and the reactions (panel 6) that
   * rgstIdComboItem(String) reads.
   */
  private SBMLPanelLists sbmlPanelLists = null;

  private JPanel pnlSimulation1 = null;

  private JPanel pnlSimulation2 = null;

  /**
   * This JLabel serves only as a BorderLayout container that holds either cmbSpecies1 or
   * cmbParameter1; redrawIdLabel1 swaps between them. lblName2 does the same for slot 1.
   */
  private JLabel lblName1 = null;

  private JLabel lblName2 = null;

  private JScrollPane scrMain = null;

  private JPanel pnlMain = null;

  /**
   * The model this panel writes into on every change. When loading, it also supplies the initial
   * checkbox states, kinds, targets and spinner values. getParameterScan hands the same instance
   * back.
   */
  private ParameterScan parameterScan = null;

  /**
   * Species names in the order they were added to both species combos, so index i here is combo
   * index i. The constructor relies on this when it restores the selection.
   */
  private ArrayList listOfSpecie = null;

  /**
   * One ParameterData per reaction-local parameter, in kinetic-law order. Global parameter ids go
   * into the combos but not into this list.
   */
  private ArrayList listOfParam = null;
  
  /**
   * Read for the isXMLLoad flag and for listOfSpeciesData.
   */
  private ControlPanelMainWindow parent;

  	/**	Scan1のチェックボックスが選択されているか否かを返す
	 *
	 */
	public boolean isCheckScan1()	{
		return chkScan1.isSelected();
	}

	/**	Scan2のチェックボックスが選択されているか否かを返す
	 *
	 */
	public boolean isCheckScan2()	{
		return chkScan2.isSelected();
	}

  // デフォルトコンストラクタ
  public TabParameterScan()
  {
    super();
    initThisObjectInformation();
    addComponents();
    setEnableStatusOnComponents1();
  }

  // コンストラクタ
  public TabParameterScan(ControlPanelMainWindow parent, ParameterScan parameterScan, SBMLPanelLists sbmlPanelLists)
  {
    // These three assignments must come before addComponents, because the checkbox and spinner
    // builders read parent.isXMLLoad and parameterScan.
    this.parameterScan = parameterScan;
    this.parent = parent;
    this.sbmlPanelLists = sbmlPanelLists;
    this.initThisObjectInformation();
    // The saved targets are read before the combos are filled. Adding the first item to an empty
    // combo selects it and fires itemStateChanged, which overwrites the target; the values are put
    // back further down.
    String combo1 = parameterScan.getTarget(0);
    String combo2 = parameterScan.getTarget(1);
    this.addComponents();
    // Both slots are evaluated here because, on load, the checkboxes may already be checked.
    setEnableStatusOnComponents1();
    setEnableStatusOnComponents2();
    // コンボアイテム登録
    this.updateIdList();
    // Load path. JRadioButton.setSelected fires no ActionEvent, so each branch calls redrawIdLabel
    // itself to show the matching combo.
    if (parent.isXMLLoad)  {
      // adjust the initial state radio button
      if (this.parameterScan.getKindOfParameter(0).equals("initial value"))  {
        this.rbInitial1.setSelected(true);
        redrawIdLabel1();
      }
      else  {
        this.rbParameter1.setSelected(true);
        redrawIdLabel1();
      }
      // adjust the parameter_2 radio button
      if ((parameterScan.getKindOfParameter(1)!= null) && this.parameterScan.getKindOfParameter(1).equals("initial value"))  {
        this.rbInitial2.setSelected(true);
        redrawIdLabel2();
      }
      else  {
        // パラメータが無い場合
        if (cmbParameter2.getItemCount() == 0) {
          this.rbInitial2.setSelected(true);
          this.rbParameter2.setSelected(false);
          redrawIdLabel2();
          this.cmbSpecies2.setSelectedIndex(0);
          parameterScan.setTarget(this.cmbSpecies2.getItemAt(0).toString(),CodeInformation.SIMULATION_2);
        }
        else  {
          this.rbParameter2.setSelected(true);
          redrawIdLabel2();
        }
      }
      // With no parameter items, "Parameter value" cannot be chosen, so the radio is disabled and
      // Initial value is forced for that slot.
      if (cmbParameter1.getItemCount() == 0) {
          this.rbParameter1.setEnabled(false);
          this.rbInitial1.setSelected(true);
          this.rbParameter1.setSelected(false);
      }
      if (cmbParameter2.getItemCount() == 0) {
        this.rbParameter2.setEnabled(false);
        this.rbInitial2.setSelected(true);
        this.rbParameter2.setSelected(false);
      }
      // コンボアイテムの選択インデックス設定
      parameterScan.setTarget(combo1, 0);
      parameterScan.setTarget(combo2, 1); 
      // Selects the species whose name equals a saved target. Slot 0 is tested first, so if both
      // targets are "A" only cmbSpecies1 moves. Each setSelectedIndex fires itemStateChanged,
      // which writes the same name back.
      for (int i = 0; i < this.listOfSpecie.size(); i++)  {
        String sp = (String)this.listOfSpecie.get(i);
        if (parameterScan.getTarget(0).equals(sp))  {
          this.cmbSpecies1.setSelectedIndex(i);
        }
        else if (parameterScan.getTarget(1).equals(sp))  
          this.cmbSpecies2.setSelectedIndex(i);
      }
      // Parameters are matched by ParameterData.toString(), because the list and the combos hold
      // separate ParameterData instances. The null check covers the case where the parameter fill
      // threw before the list was created.
      for (int i = 0; listOfParam != null && i < this.listOfParam.size(); i++)  {
        ParameterData data = (ParameterData)this.listOfParam.get(i);
        if (parameterScan.getTarget(0).equals(data.toString())) {
          this.cmbParameter1.setSelectedIndex(i);
        }
        else if (parameterScan.getTarget(1).equals(data.toString())) 
          this.cmbParameter2.setSelectedIndex(i);
      }
    }
    else
      // parameterScan(document)に値を登録
      setParameterScan();
  }

  /**
   * grbLayout must exist before addComponents, because getPnlMain and both section builders
   * install it. One GridBagLayout instance is shared by all three panels, with constraints
   * registered per component.
   */
  private void initThisObjectInformation() {
    this.grbLayout = new GridBagLayout();
    // 自身の設定
    this.setLayout(new BorderLayout());
    this.setSize(X_WIDTH, Y_WIDTH);
  }

  // コンポーネント配置
  private void addComponents() {
    // pnlMain is created first because both section builders add into it. The scroll pane wraps it
    // only after both sections are in place.
    pnlMain = getPnlMain();
    addSimulation1();
    addSimulation2();
    scrMain = new JScrollPane(pnlMain);
    
    // The scroll pane takes the preferred size this panel reports at this moment.
    scrMain.setPreferredSize(new Dimension(this.getPreferredSize().width, this.getPreferredSize().height));
    this.add(scrMain, BorderLayout.CENTER);
    
  }

  private void addSimulation1()
  {
    // Layout of the section grid: column 0 holds the checkbox and, in rows 1–2, the radio pair;
    // column 1 holds the labels; column 2 holds the name holder, From, To and Interval in rows
    // 0–3. One constraints object is reused, and setConstraints copies it, so the fields are reset
    // before each component.
    GridBagConstraints grc = new GridBagConstraints();
    // Simulation１パネル生成
    pnlSimulation1 = this.getPnlSimulation1();
    // チェックボックス生成
    chkScan1 = getChkScan();
    grc.gridx = 0;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 2);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(chkScan1, grc);
    // When loading, the next statement restores this checkbox from slot 0. setSelected fires no
    // ActionEvent, so actionPerformed does not run for it.
    pnlSimulation1.add(chkScan1);
    // チェックボックスが選択されているか確認
    if  (parent.isXMLLoad)  
        chkScan1.setSelected(parameterScan.doScanParameter(0));

    // Nameラベル生成
    JLabel lblName = new JLabel("Name");
    grc.gridx = 1;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblName, grc);
    pnlSimulation1.add(lblName);
    // 種コンボボックス生成
    cmbSpecies1 = getCmbName();
    // パラメーターコンボボックス生成
    cmbParameter1 = getCmbName();
    // 種/パラメータラベル設定
    lblName1 = new JLabel();
    lblName1.setLayout(new BorderLayout());
    // Slot 0 starts by showing the species combo, matching rbInitial1 being pre-selected in
    // setScanParameter1.
    lblName1.add(cmbSpecies1);
    grc.gridx = 2;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(8, 5, 0, 5);
    grc.ipadx = 150;
    grc.ipady = 20;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblName1, grc);
    pnlSimulation1.add(lblName1);
    // Fromラベル生成
    JLabel lblFrom = new JLabel("From");
    grc.gridx = 1;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblFrom, grc);
    pnlSimulation1.add(lblFrom);
    // Fromスピナー生成
    spnFrom1 = getSpnFrom(0);
    // Each From/To spinner has two change listeners. This one, added in getSpnFrom, stores the
    // value. The anonymous one here recomputes the interval, which in turn stores the interval
    // through the interval spinner's own listener.
    spnFrom1.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent arg0)
      {
        stateChanged_spn1(arg0);
      }});
    grc.gridx = 2;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 5);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnFrom1, grc);
    pnlSimulation1.add(spnFrom1);
    // Toラベル生成
    JLabel lblTo = new JLabel("To");
    grc.gridx = 1;
    grc.gridy = 2;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblTo, grc);
    pnlSimulation1.add(lblTo);
    // Toスピナー生成
    spnTo1 = getSpnTo(0);
    spnTo1.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent arg0) {
        stateChanged_spn1(arg0);
      } });
    grc.gridx = 2;
    grc.gridy = 2;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 5);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnTo1, grc);
    pnlSimulation1.add(spnTo1);
    // スキャンパラメータボタン設定
    JPanel pScanParameter = new JPanel();
    // The radio buttons are created here, so this call must come before they are added to
    // pScanParameter.
    setScanParameter1();
    pScanParameter.setLayout(new GridLayout(2, 1));
    pScanParameter.add(rbInitial1);
    pScanParameter.add(rbParameter1);
    grc.gridx = 0;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 2;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.ipadx = 30;
    grc.ipady = 20;
    grc.insets = new Insets(0, 5, 0, 2);
    grbLayout.setConstraints(pScanParameter,grc);
    pnlSimulation1.add(pScanParameter);
    // Intervalラベル生成
    JLabel lblInterval = new JLabel("Interval");
    grc.gridx = 1;
    grc.gridy = 3;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(5, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblInterval, grc);
    pnlSimulation1.add(lblInterval);
    // intervalスピナー生成
    spnInterval1 = getSpnInterval(0);
    grc.gridx = 2;
    grc.gridy = 3;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(5, 5, 2, 2);
    grc.ipadx = 64;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnInterval1, grc);
    pnlSimulation1.add(spnInterval1);
    GridBagLayout gridbag = new GridBagLayout();
    // The slot-0 section goes in row 0 of pnlMain, anchored top-left.
    grc.gridx = 0;
    grc.gridy = 0;
    grc.weightx = 1.0;
    grc.fill = GridBagConstraints.NONE;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.insets = new Insets(5, 5, 2, 2);
    grbLayout.setConstraints(pnlSimulation1, grc);
    pnlMain.add(pnlSimulation1);
  }

  private void addSimulation2()
  {
    GridBagConstraints grc = new GridBagConstraints();
    // Simulation２パネル生成
    pnlSimulation2 = this.getPnlSimulation2();
    // チェックボックス設定
    chkScan2 = getChkScan();
    grc.gridx = 0;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 2);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(chkScan2, grc);
    pnlSimulation2.add(chkScan2);
    // チェックボックスが選択されているか確認
    if (parent.isXMLLoad)
      chkScan2.setSelected(parameterScan.doScanParameter(1));
    
    JLabel lblName = new JLabel("Name");
    grc.gridx = 1;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblName, grc);
    pnlSimulation2.add(lblName);
    // 種コンボボックス生成
    cmbSpecies2 = getCmbName();
    // パラメータコンボボックス生成
    cmbParameter2 = getCmbName();
    // コンボボックス設定
    lblName2 = new JLabel();
    lblName2.setLayout(new BorderLayout());
    // Slot 1 starts by showing the parameter combo, matching rbParameter2 being pre-selected in
    // setScanParameter2.
    lblName2.add(cmbParameter2);
    grc.gridx = 2;
    grc.gridy = 0;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(8, 5, 0, 5);
    grc.ipadx = 150;
    grc.ipady = 20;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblName2, grc);
    pnlSimulation2.add(lblName2);
    // Fromラベル設定
    JLabel lblFrom = new JLabel("From");
    grc.gridx = 1;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblFrom, grc);
    pnlSimulation2.add(lblFrom);
    // Fromスピナー生成
    spnFrom2 = getSpnFrom(1);
    spnFrom2.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent arg0)
      {
        stateChanged_spn2(arg0);
      } 
    });
    grc.gridx = 2;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 5);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnFrom2, grc);
    pnlSimulation2.add(spnFrom2);
    // Toラベル生成
    JLabel lblTo = new JLabel("To");
    grc.gridx = 1;
    grc.gridy = 2;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblTo, grc);
    pnlSimulation2.add(lblTo);
    // Toスピナー生成
    spnTo2 = getSpnTo(1);
    spnTo2.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent arg0)
      {
        stateChanged_spn2(arg0);
      } 
    });
    grc.gridx = 2;
    grc.gridy = 2;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(0, 5, 2, 5);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnTo2, grc);
    pnlSimulation2.add(spnTo2);
    // スキャンパラメータラジオボタン設定
    JPanel pScanParameter = new JPanel();
    setScanParameter2();
    pScanParameter.setLayout(new GridLayout(2, 1));
    pScanParameter.add(rbInitial2);
    pScanParameter.add(rbParameter2);
    grc.gridx = 0;
    grc.gridy = 1;
    grc.gridwidth = 1;
    grc.gridheight = 2;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.ipadx = 30;
    grc.ipady = 20;
    grc.insets = new Insets(0, 5, 0, 2);
    grbLayout.setConstraints(pScanParameter,grc);
    pnlSimulation2.add(pScanParameter);
    // Intervalラベル生成
    JLabel lblInterval = new JLabel("Interval");
    grc.gridx = 1;
    grc.gridy = 3;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(5, 5, 2, 0);
    grc.ipadx = 30;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_END;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(lblInterval, grc);
    pnlSimulation2.add(lblInterval);
    // intervalスピナー生成
    spnInterval2 = getSpnInterval(1);
    grc.gridx = 2;
    grc.gridy = 3;
    grc.gridwidth = 1;
    grc.gridheight = 1;
    grc.weightx = 1.0;
    grc.insets = new Insets(5, 5, 2, 2);
    grc.ipadx = 64;
    grc.ipady = 10;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.fill = GridBagConstraints.NONE;
    grbLayout.setConstraints(spnInterval2, grc);
    pnlSimulation2.add(spnInterval2);
    GridBagLayout gridbag = new GridBagLayout();
    // The slot-1 section goes in row 1. weighty 1.0 gives it the spare height, and the top anchor
    // keeps both sections at the top.
    grc.gridx = 0;
    grc.gridy = 1;
    grc.weightx = 1.0;
    grc.weighty = 1.0;
    grc.fill = GridBagConstraints.NONE;
    grc.anchor = GridBagConstraints.FIRST_LINE_START;
    grc.insets = new Insets(5, 5, 2, 2);
    grbLayout.setConstraints(pnlSimulation2, grc);
    pnlMain.add(pnlSimulation2);
  }
  
  /**
   * Sets the interval to one tenth of |To − From|, rounded by StringTool.convertNumberFormat to
   * one more than the scale reported by StringTool.getScale. The branch keeps the value
   * non-negative, matching the 0.0 minimum of the interval spinner. Example: From 0, To 10 gives
   * 1; From 10, To 0 also gives 1.
   */
  private void stateChanged_spn1(ChangeEvent arg0)  {
    Double to = (Double)(spnTo1.getValue());
    Double fm = (Double)(spnFrom1.getValue());
    int val = StringTool.getScale(to.doubleValue(), fm.doubleValue());
    if (to >= fm)
      this.spnInterval1.setValue(new Double(StringTool.convertNumberFormat((to - fm)/10, val+1)));
    else
      this.spnInterval1.setValue(new Double(StringTool.convertNumberFormat((fm - to)/10, val+1)));
    this.spnInterval1.repaint();
  }
  
  /**
   * Slot-1 version of the same calculation, but formatting always takes 5 as its second argument.
   * Example: From 2, To 7 gives (7 − 2)/10 = 0.5.
   */
  private void stateChanged_spn2(ChangeEvent arg0)  {
    Double to = (Double)(spnTo2.getValue());
    Double fm = (Double)(spnFrom2.getValue());
    if (to >= fm)
      this.spnInterval2.setValue(new Double(StringTool.convertNumberFormat((to - fm)/10, 5)));
    else
      this.spnInterval2.setValue(new Double(StringTool.convertNumberFormat((fm - to)/10, 5)));
  }

  private JPanel getPnlMain()
  {
    JPanel _pnlMain = new JPanel();
    _pnlMain.setLayout(grbLayout);
    return _pnlMain;
  }

  // スキャンチェックボックス生成メソッド
  private JCheckBox getChkScan()
  {
    // Starts unchecked. The shared ActionListener tells the two checkboxes apart by event source.
    JCheckBox _chkScan = new JCheckBox("Scan parameter", false);
    _chkScan.addActionListener(this);
    return _chkScan;
  }

  private JPanel getPnlSimulation1()
  {
    JPanel _pnlSimulation1 = new JPanel();
    _pnlSimulation1.setBorder(new TitledBorder("Simulation1"));
    _pnlSimulation1.setLayout(grbLayout);
    return _pnlSimulation1;
  }

  private JPanel getPnlSimulation2()
  {
    JPanel _pnlSimulation2 = new JPanel();
    _pnlSimulation2.setBorder(new TitledBorder("Simulation2"));
    _pnlSimulation2.setLayout(grbLayout);
    return _pnlSimulation2;
  }

  // スキャンパラメータラジオボタン生成メソッド
  private void setScanParameter1()
  {
    bgScanParameter1 = new ButtonGroup();
    // Slot 0 defaults to "Initial value". The ButtonGroup keeps exactly one of the pair selected.
    rbInitial1 = new JRadioButton("Initial value", true);
    rbParameter1 = new JRadioButton("Parameter value");
    rbInitial1.addActionListener(this);
    rbParameter1.addActionListener(this);
    bgScanParameter1.add(rbInitial1);
    bgScanParameter1.add(rbParameter1);
  }

  private void setScanParameter2()
  {
    bgScanParameter2 = new ButtonGroup();
    // Slot 1 defaults to "Parameter value", the opposite of slot 0, to match setParameterScan's
    // default kinds.
    rbInitial2 = new JRadioButton("Initial value");
    rbParameter2 = new JRadioButton("Parameter value", true);
    rbInitial2.addActionListener(this);
    rbParameter2.addActionListener(this);
    bgScanParameter2.add(rbInitial2);
    bgScanParameter2.add(rbParameter2);
  }
  
  // スピナー生成メソッド
  private JSpinner getSpnFrom(int index)
  {
    double defaultValue = 0.0;
    double minValue = Double.NEGATIVE_INFINITY;
    double maxValue = Double.MAX_VALUE;
    double stepValue = 0.5;
    MySpinnerNumberModel model = null;
    // XMLファイルからロードされた場合
    if (parent.isXMLLoad)  {
        // The string saved by stateChanged is parsed back here. A non-numeric string throws
        // NumberFormatException and a null one throws NullPointerException, both escaping the
        // constructor.
        defaultValue = (double)Double.parseDouble(parameterScan.getFrom(index));
        model = new MySpinnerNumberModel(defaultValue,Double.NEGATIVE_INFINITY,Double.MAX_VALUE,0.5);
    }
    else
        model = new MySpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.MAX_VALUE,0.5);
    // The spinner allows any value from negative infinity to Double.MAX_VALUE in steps of 0.5. The
    // model receives the editor's formatter only after the editor is installed.
    JSpinner _spnFrom = new JSpinner(model);
    _spnFrom.addChangeListener(this);
    SpinnerEditor2 editor = new SpinnerEditor2(_spnFrom, "#.##############");
    _spnFrom.setEditor(editor);
    _spnFrom.setPreferredSize(new Dimension(120, 20));
    model.setMyNumberEditorFormatter(editor.getMyNumberEditorFormatter());
    return _spnFrom;
  }

  private JSpinner getSpnTo(int index)
  {
    double defaultValue = 10;
    double minValue = Double.NEGATIVE_INFINITY;
    double maxValue = Double.MAX_VALUE;
    double stepValue = 0.5;
    MySpinnerNumberModel model = null;
    // XMLファイルからロードされた場合
    if (parent.isXMLLoad)  {
        // Same load rule as getSpnFrom. The default of 10 with From at 0 matches the default
        // interval of 1, which is (10 − 0)/10.
        defaultValue = (double)Double.parseDouble(parameterScan.getTo(index));
        model = new MySpinnerNumberModel(defaultValue,Double.NEGATIVE_INFINITY,Double.MAX_VALUE,0.5);
    }
    else
        model = new MySpinnerNumberModel(10.0,Double.NEGATIVE_INFINITY,Double.MAX_VALUE,0.5);
    JSpinner _spnTo = new JSpinner(model);
    _spnTo.addChangeListener(this);
    SpinnerEditor2 editor = new SpinnerEditor2(_spnTo, "#.##############");
    _spnTo.setEditor(editor);
    _spnTo.setPreferredSize(new Dimension(120, 20));
    model.setMyNumberEditorFormatter(editor.getMyNumberEditorFormatter());
    return _spnTo;
  }

  private JSpinner getSpnInterval(int index)
  {
    double defaultValue = 1.0;
    double minValue = 0.0;
    double maxValue = Double.MAX_VALUE;
    double stepValue = 0.1;
    MySpinnerNumberModel model = null;
    // XMLファイルからロードされた場合
    if (parent.isXMLLoad)  {
        defaultValue = (double)Double.parseDouble(parameterScan.getInterval(index));
        // The interval cannot go below 0.0 and steps by 0.1. Its editor pattern allows one more
        // fractional digit than From/To.
        model = new MySpinnerNumberModel(defaultValue,0.0,Double.MAX_VALUE,0.1);
    }
    else
        model = new MySpinnerNumberModel(1.0,0.0,Double.MAX_VALUE,0.1);
    JSpinner _spnInterval = new JSpinner(model);
    _spnInterval.addChangeListener(this);
    SpinnerEditor2 editor = new SpinnerEditor2(_spnInterval, "#.###############");
    _spnInterval.setEditor(editor);
    _spnInterval.setPreferredSize(new Dimension(86, 20));
    model.setMyNumberEditorFormatter(editor.getMyNumberEditorFormatter());
    return _spnInterval;
  }

  // コンボボックス生成メソッド
  private JComboBox getCmbName()
  {
    // Registers this as ItemListener, so adding the first item to an empty combo, as well as a
    // user pick, writes the target into parameterScan.
    JComboBox _cmbName = new JComboBox();
    _cmbName.addItemListener(this);
    return _cmbName;
  }

  // コンボボックス生成メソッド
  private JComboBox getCmbParameter()
  {
    JComboBox _cmbParameters = new JComboBox();
    return _cmbParameters;
  }

  private JButton getExeSave()
  {
    JButton _exeSave = null;
    _exeSave = new JButton("Save");
    _exeSave.addActionListener(this);
    return _exeSave;
  }

  private JButton getExeCmd()
  {
    JButton _exeCmd = null;
    _exeCmd = new JButton("Execute");
    _exeCmd.addActionListener(this);
    return _exeCmd;
  }

  private JButton getExeCancel()
  {
    JButton _exeCancel = null;
    _exeCancel = new JButton("Cancel");
    _exeCancel.addActionListener(this);
    return _exeCancel;
  }

  public void rgstIdComboItem(File filepath, String comboFlg) 
  {
    // Fills the combos from an SBML file. The file is read for both flags even though the species
    // branch takes its names from parent.listOfSpeciesData. Any exception is only printed, leaving
    // whatever was added before it.
    SBMLDocument sbmlDocument = new SBMLDocument();
    try
    {

      SBMLReader reader = new SBMLReader();
      sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
      StringTokenizer tokenizer = null;
      int lstSize;
      String idSequence = "";
      if (comboFlg.equals("0"))
      { // 種コンボリスト
        ArrayList listOfSpeciesData = parent.listOfSpeciesData;
        for (int i = 0; i < listOfSpeciesData.size(); i++){
          SpeciesData speciesD = (SpeciesData)listOfSpeciesData.get(i);
          this.cmbSpecies1.addItem(speciesD.toString());
          this.cmbSpecies2.addItem(speciesD.toString());
        }
      }
      else
      { // パラメータコンボリスト
        // 反応ごとの局所パラメータ
        ListOf lstReaction = sbmlDocument.getModel().getListOfReactions();
        // Each reaction's parameter ids are joined into one comma string, then split again.
        // StringTokenizer drops empty tokens, so reactions [k1,k2], [], [k3] give "k1,k2,,k3" and
        // then the items k1, k2, k3.
        lstSize = (int)lstReaction.size();
        for (int i = 0; i < lstSize; i++) {
          Reaction reaction = (Reaction)lstReaction.get(i);
          ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
          if (i == 0)
            idSequence += getElementIdSequence(lstParameter);
          else
            idSequence += "," + getElementIdSequence(lstParameter);
        }
        tokenizer = new StringTokenizer(idSequence, ",", false);
        while (tokenizer.hasMoreTokens()) {
          String token = tokenizer.nextToken();
          this.cmbParameter1.addItem(token);
          this.cmbParameter2.addItem(token);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void rgstIdComboItem(String comboFlg) 
  {
    try
    {
      StringTokenizer tokenizer = null;
      String idSequence = "";
      if (comboFlg.equals("0"))
      { // 種コンボリスト
        // listOfSpecie is recreated, but the species combos are appended to, not cleared, so a
        // second call adds every name again.
        this.listOfSpecie = new ArrayList();
        ArrayList listOfSpeciesData = parent.listOfSpeciesData;
        for (int i = 0; i < listOfSpeciesData.size(); i++){
          SpeciesData speciesD = (SpeciesData)listOfSpeciesData.get(i);
          this.cmbSpecies1.addItem(speciesD.toString());
          this.cmbSpecies2.addItem(speciesD.toString());
          this.listOfSpecie.add(speciesD.toString());
        }
      }
      else
      { // パラメータコンボリスト
        // The parameter combos get fresh, empty models, which drops the old items. Adding the
        // first element then selects it and fires itemStateChanged.
        DefaultComboBoxModel dcbm1 = new DefaultComboBoxModel();
        cmbParameter1.setModel(dcbm1);
        
        DefaultComboBoxModel dcbm2 = new DefaultComboBoxModel();
        cmbParameter2.setModel(dcbm2);
        
        int lstSize;

        // Global parameter ids are added as Strings first, then each local parameter as a
        // ParameterData. This is why the callers use toString() on parameter selections instead of
        // a String cast.
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        // グローバルパラメータ
        lstSize = (int)lstSBase.size();
        for (int i = 0; i < lstSize; i++) {
          Parameter parameter = (Parameter)lstSBase.get(i);
          this.cmbParameter1.addItem(parameter.getId());
          this.cmbParameter2.addItem(parameter.getId());
        }
        // 局所パラメータ
        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        lstSize = (int)lstReaction.size();
        this.listOfParam = new ArrayList();
        for (int i = 0; i < lstSize; i++) {
          Reaction reaction = (Reaction)lstReaction.get(i);
          ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
          for (int j = 0; j < lstParameter.size(); j++)  {
              Parameter parameter = (Parameter)lstParameter.get(j);
            // Three separate ParameterData objects are built per parameter: one per combo model
            // and one for listOfParam.
            dcbm1.addElement(new ParameterData(reaction, parameter));
            dcbm2.addElement(new ParameterData(reaction, parameter));
            this.listOfParam.add(new ParameterData(reaction, parameter));
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Joins the ids of a list of Parameter objects with commas, with no trailing comma; null or
   * empty input gives "". Example: ids k1, k2 give "k1,k2". An element that is not a Parameter
   * throws ClassCastException.
   */
  public synchronized String getElementIdSequence(ListOf list)  {
    String idseq = "";
    if (list == null)
      return idseq;
    int size = (int)list.size();
    if (size == 0)
      return idseq;
    Parameter s = (Parameter)list.get(0);
    idseq += s.getId();
    for (int i = 1; i < size; i++) {
      s = (Parameter)list.get(i);
      idseq += ("," + s.getId());
    }
    return idseq;
  }
  
  /**
   * Unchecked disables every slot-0 control. Checked enables them, but enables "Parameter value"
   * only when the parameter combo has items; otherwise that radio keeps whatever enabled state it
   * had.
   */
  public void setEnableStatusOnComponents1() {
    // 解析用 スキャンチェックボックス未選択
    if (!chkScan1.isSelected()) {
      rbInitial1.setEnabled(false);
      rbParameter1.setEnabled(false);
      spnFrom1.setEnabled(false);
      spnTo1.setEnabled(false);
      cmbSpecies1.setEnabled(false);
      cmbParameter1.setEnabled(false);
      spnInterval1.setEnabled(false);
    }
    else {
      rbInitial1.setEnabled(true);
      if (cmbParameter1.getItemCount() > 0) 
        rbParameter1.setEnabled(true);
      spnFrom1.setEnabled(true);
      spnTo1.setEnabled(true);
      cmbSpecies1.setEnabled(true);
      cmbParameter1.setEnabled(true);
      spnInterval1.setEnabled(true);
    }
  }
  
  /**
   * Same treatment for the slot-1 controls, driven by chkScan2. The Parameter value radio is
   * enabled only under the item-count test on the next line.
   */
  public void setEnableStatusOnComponents2() {
    // 解析用 スキャンチェックボックス未選択
    if (!chkScan2.isSelected()) {
      rbInitial2.setEnabled(false);
      rbParameter2.setEnabled(false);
      spnFrom2.setEnabled(false);
      spnTo2.setEnabled(false);
      cmbSpecies2.setEnabled(false);
      cmbParameter2.setEnabled(false);
      spnInterval2.setEnabled(false);
    }
    else {
      rbInitial2.setEnabled(true);
      if (cmbParameter1.getItemCount() > 0)
        rbParameter2.setEnabled(true);
      spnFrom2.setEnabled(true);
      spnTo2.setEnabled(true);
      cmbSpecies2.setEnabled(true);
      cmbParameter2.setEnabled(true);
      spnInterval2.setEnabled(true);
    }
  }
  
  /**
   * Hides the whole panel, puts the combo that matches rbInitial1 into lblName1, and shows it
   * again so it lays out anew. Container.remove ignores a component that is not a child, so
   * repeated calls are harmless. This must be called by hand after a programmatic setSelected.
   */
  private void redrawIdLabel1() {
    // 表示するコンボボックスを差し替えて再描画
    this.setVisible(false);
    if (rbInitial1.isSelected()) {
      lblName1.remove(cmbParameter1);
      lblName1.add(cmbSpecies1);
    }
    else {
      lblName1.remove(cmbSpecies1);
      lblName1.add(cmbParameter1);
    }
    this.setVisible(true);
  }
  
  private void redrawIdLabel2() {
    // 表示するコンボボックスを差し替えて再描画
    this.setVisible(false);
    if (rbInitial2.isSelected()) {
      lblName2.remove(cmbParameter2);
      lblName2.add(cmbSpecies2);
    }
    else {
      lblName2.remove(cmbSpecies2);
      lblName2.add(cmbParameter2);
    }
    this.setVisible(true);
  }
  
  /**
   * Fills species first, then parameters, each from the given SBML file.
   */
  public void setIdList(File filepath)  {
    // 種コンボリスト登録
    this.rgstIdComboItem(filepath, "0");
    // パラメータコンボリスト登録
    this.rgstIdComboItem(filepath, "1");
  }
  
  /**
   * Fills species from the parent window and parameters from sbmlPanelLists. Species items are
   * appended on each call; the parameter models are replaced.
   */
  public void updateIdList(){
    // 種コンボリスト登録
    this.rgstIdComboItem("0");
    // パラメータコンボリスト登録
    this.rgstIdComboItem("1");
  }
  
  // パラメータ(Global)の存在自体の有無をチェック メソッド
  private boolean isParameterGlobal()
  {
    // True when the global-parameter list in panel 4 has at least one entry.
    ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
    // グローバルパラメータ
    if (lstSBase.size() == 0)
      return false;
    return true;
  }

  /**
   * Dispatches on the event source. A checkbox updates its slot's enabled state and records the
   * scan flag. A radio swaps the visible combo, then records the kind and the selected item of the
   * newly visible combo as the target. The kind literals match those compared in the constructor
   * and in getSelectedIndexCombo.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == chkScan1) {
      // スキャンチェックボックス選択状態
      setEnableStatusOnComponents1();
      // 新規変数に格納
      parameterScan.setDoScanParameter(CodeInformation.SIMULATION_1, chkScan1.isSelected());
    }
    else if (e.getSource() == chkScan2) {
      // スキャンチェックボックス選択状態
      setEnableStatusOnComponents2();
      // 新規変数に格納
      parameterScan.setDoScanParameter(CodeInformation.SIMULATION_2, chkScan2.isSelected());
    }
    else if (e.getSource() == rbInitial1) {
      
      // 種ラジオ
      redrawIdLabel1();
      // 解析対象設定
      parameterScan.setKindOfParameter("initial value", CodeInformation.SIMULATION_1);
      // Species items are Strings, so a cast is enough. A parameter item may be a ParameterData,
      // hence toString() in the parameter branches.
      parameterScan.setTarget((String)cmbSpecies1.getSelectedItem(), CodeInformation.SIMULATION_1);
    }
    else if (e.getSource() == rbParameter1) {
      
      // パラメータラジオ
      redrawIdLabel1();
      // 解析対象設定
      parameterScan.setKindOfParameter("parameter value", CodeInformation.SIMULATION_1);
      parameterScan.setTarget(cmbParameter1.getSelectedItem().toString(), CodeInformation.SIMULATION_1);
    }
    else if (e.getSource() == rbInitial2) {
      // 種ラジオ
      redrawIdLabel2();
      // 解析対象設定
      parameterScan.setKindOfParameter("initial value", CodeInformation.SIMULATION_2);
      parameterScan.setTarget((String)cmbSpecies2.getSelectedItem(), CodeInformation.SIMULATION_2);
    }
    else if (e.getSource() == rbParameter2) {
      
      // パラメータラジオ
      redrawIdLabel2();
      // 解析対象設定
      parameterScan.setKindOfParameter("parameter value", CodeInformation.SIMULATION_2);
      parameterScan.setTarget(cmbParameter2.getSelectedItem().toString(), CodeInformation.SIMULATION_2);
    }
  }
  
  /**
   * Stores each spinner value as String.valueOf of its Double, for example 0.5 becomes "0.5".
   * getSpnFrom, getSpnTo and getSpnInterval parse it back with Double.parseDouble on load.
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == spnFrom1)
      parameterScan.setFrom(String.valueOf(spnFrom1.getValue()), CodeInformation.SIMULATION_1);
    else if (e.getSource() == spnTo1)
      parameterScan.setTo(String.valueOf(spnTo1.getValue()), CodeInformation.SIMULATION_1);
    else if (e.getSource() == spnInterval1)
      parameterScan.setInterval(String.valueOf(spnInterval1.getValue()), CodeInformation.SIMULATION_1);
    else if (e.getSource() == spnFrom2)
      parameterScan.setFrom(String.valueOf(spnFrom2.getValue()), CodeInformation.SIMULATION_2);
    else if (e.getSource() == spnTo2)
      parameterScan.setTo(String.valueOf(spnTo2.getValue()), CodeInformation.SIMULATION_2);
    else if (e.getSource() == spnInterval2)
      parameterScan.setInterval(String.valueOf(spnInterval2.getValue()), CodeInformation.SIMULATION_2);
  }

  /**
   * Fires for both deselection and selection; each time it stores the current selection, so the
   * last selection wins. It reacts to a hidden combo too, so a programmatic change to either combo
   * of a slot overwrites that slot's target.
   */
  public void itemStateChanged(ItemEvent e)  {
    if (e.getSource() == cmbSpecies1)  {
      parameterScan.setTarget((String)cmbSpecies1.getSelectedItem(), CodeInformation.SIMULATION_1);
    }
    else if (e.getSource() == cmbParameter1)  {
      parameterScan.setTarget(cmbParameter1.getSelectedItem().toString(), CodeInformation.SIMULATION_1);
    } 
    else if (e.getSource() == cmbSpecies2)  {
      parameterScan.setTarget((String)cmbSpecies2.getSelectedItem(), CodeInformation.SIMULATION_2);
    } 
    else if (e.getSource() == cmbParameter2)  {
      parameterScan.setTarget(cmbParameter2.getSelectedItem().toString(), CodeInformation.SIMULATION_2);
    } 
      
  }

  // parameterScanインスタンスへ値を設定するメソッド
  private void setParameterScan()
  {
    // 解析対象設定
    parameterScan.setDoScanParameter(CodeInformation.SIMULATION_1, chkScan1.isSelected());
    parameterScan.setDoScanParameter(CodeInformation.SIMULATION_2, chkScan2.isSelected());
    // The default kinds mirror the default radio selections: Initial value for slot 0, Parameter
    // value for slot 1.
    parameterScan.setKindOfParameter("initial value", CodeInformation.SIMULATION_1);
    parameterScan.setKindOfParameter("parameter value", CodeInformation.SIMULATION_2);
    // getItemAt returns null when the combo is empty, so slot 0's target may be stored as null.
    parameterScan.setTarget((String)cmbSpecies1.getItemAt(0), CodeInformation.SIMULATION_1);
    // Slot 1 takes the first parameter. Without one it switches to the first species, the same
    // fallback the constructor uses. That step needs at least one species, or setSelectedIndex(0)
    // throws.
    if (cmbParameter2.getItemAt(0) != null)
      parameterScan.setTarget(cmbParameter2.getItemAt(0).toString(), CodeInformation.SIMULATION_2);
    else  {
      this.rbInitial2.setSelected(true);
      this.rbParameter2.setSelected(false);
      redrawIdLabel2();
      this.cmbSpecies2.setSelectedIndex(0);
      parameterScan.setKindOfParameter("initial value", CodeInformation.SIMULATION_2);
      parameterScan.setTarget(cmbSpecies2.getItemAt(0).toString(), CodeInformation.SIMULATION_2);
    }
      
    // Without a load these are the spinner defaults 0.0, 10.0 and 1.0 for both slots.
    parameterScan.setFrom(String.valueOf(spnFrom1.getValue()),CodeInformation.SIMULATION_1);
    parameterScan.setFrom(String.valueOf(spnFrom2.getValue()),CodeInformation.SIMULATION_2);
    parameterScan.setTo(String.valueOf(spnTo1.getValue()),CodeInformation.SIMULATION_1);
    parameterScan.setTo(String.valueOf(spnTo2.getValue()),CodeInformation.SIMULATION_2);
    parameterScan.setInterval(String.valueOf(spnInterval1.getValue()),CodeInformation.SIMULATION_1);
    parameterScan.setInterval(String.valueOf(spnInterval2.getValue()),CodeInformation.SIMULATION_2);
  }
  
  /**
   * Maps a slot index and a kind string to the selected index of the matching combo. Example: (1,
   * "parameter value") reads cmbParameter2. Any other pair returns -1, which is also what a combo
   * with no selection reports.
   */
  public int getSelectedIndexCombo(int index, String type)
  {
    if (index == 0 && type.equals("initial value"))
      return this.cmbSpecies1.getSelectedIndex();
    else if (index == 0 && type.equals("parameter value"))
      return this.cmbParameter1.getSelectedIndex();    
    else if (index == 1 && type.equals("initial value"))
      return this.cmbSpecies2.getSelectedIndex();
    else if (index == 1 && type.equals("parameter value"))
      return this.cmbParameter2.getSelectedIndex();
    else
      return -1;
  }
  
  /**
   * Returns the same instance passed to the constructor, with every edit made so far already
   * applied.
   */
  public ParameterScan getParameterScan()  {
      return parameterScan;
  }
  
}

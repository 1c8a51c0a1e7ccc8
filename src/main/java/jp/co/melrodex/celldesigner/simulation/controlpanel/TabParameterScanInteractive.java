package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jp.co.melrodex.celldesigner.simulation.util.FormatF;
import jp.co.melrodex.celldesigner.simulation.util.SimulationCheck;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.co.melrodex.celldesigner.simulation.viewparts.ColoredTableCellRenderer;
import jp.co.melrodex.celldesigner.simulation.viewparts.NumericField;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.Species;

/**
 * The panel is its own listener for the buttons, the value fields and every slider's change, mouse
 * and key events, so each handler tells its sources apart by comparing e.getSource() with the
 * components it keeps in its fields and vectors.
 */
public class TabParameterScanInteractive extends JPanel
        implements ActionListener, ChangeListener, MouseListener, KeyListener {

    private final int X_WIDTH = 850; // x軸の幅
    private final int Y_WIDTH = 500; // y軸の幅
    private JScrollPane scrPane = null; // Resultタブ画像表示部画面のスクロールパネル
    private GridBagLayout grbLayout = null;
    private JLabel lblScanParameter = null;// Scan parameterボタンパネル
    private JLabel lblSlider = null;
    private JLabel lblPlotArea = null; // Plot Area
    private JLabel picLabel = null; // 描画ラベル
    private JScrollPane picScrPane = null;// 画像スクロールバー
    private JButton exeDefRange = null;// Define Rangeボタン
    private ButtonGroup bgScanParameter = null; // Scan parameterラジオボタン群
    private JRadioButton rbInitial = null; // ラジオボタンInitial value
    private JRadioButton rbParameter = null; // ラジオボタンParameter value

    private SBMLDocument sbmlDocument = null; // SBMLDocument

    private File XMLFile = null;
    /**
     * Ids of the species rows in the order of the window's species data; index i here matches
     * index i of speciesValueSliderList and of the Initial component vectors below.
     */
    private List lstInitialId = new ArrayList(); // InitialValueのIdリスト
    /**
     * One SliderValue per species row; the whole list is replaced from the InteractiveSimulation
     * on load or rebuilt by the range dialog, and actionPerformed swaps single entries.
     */
    private ArrayList speciesValueSliderList = new ArrayList(); // 変更変数のリスト
    
    /**
     * Sliders, min labels, max labels and current-value fields of the visible species rows,
     * appended in row order by the rebuild methods so that a component's position is its row
     * index.
     */
    private Vector vecInitialSlider = new Vector(); // InitialValueスライダーVector
    private Vector vecLblInitialCurValue = new Vector(); // InitialValueCurrentValueVector
    private Vector vecLblInitialMinValue = new Vector(); // InitialValueMinVecto値
    private Vector vecLblInitialMaxValue = new Vector(); // InitialValueMaxVector
    
    /**
     * Parameter ids: global parameters first, then each reaction's kinetic-law parameters in
     * reaction order; resetTabParameters maps a row back to the model by relying on this same
     * order.
     */
    private List lstParameterId = new ArrayList(); // Parameter ValueのIdリスト
    private ArrayList parameterValueSliderList = new ArrayList(); // 変更変数のリスト
    
    private Vector vecParameterSlider = new Vector(); // Parameter Valueスライダーリスト
    private Vector vecLblParameterCurValue = new Vector(); // Parameter ValueCurrentValueVector
    private Vector vecLblParameterMinValue = new Vector(); // Parameter ValueMinVecto値
    private Vector vecLblParameterMaxValue = new Vector(); // Parameter ValueMaxVector

    private TableModel tblModel = null; // Define Rangeテーブルモデル
    private JTable mainTable = null; // Define Rangeテーブル
    /**
     * Range-dialog rows as {id, min, max, current} strings, NUM_COL wide; MyTableModel wraps this
     * very array, so edits made in the dialog land here.
     */
    private String[][] tblDataStorage = null; // グリッドに表示されるデータ

    private TabSpecies tabSpecies = null; // TabSpecies
    private TabParameters tabParameters = null; // TabParameters
    private final int NUM_COL = 4; // テーブルの列数
    /**
     * Holds the outer instance so the inner editor classes can hand it to SimulationCheck and use
     * it as the dialog parent.
     */
    private TabParameterScanInteractive tabParameterScanInteractive = this; // TabParameterScanInteractive

    private JPanel PicPanel = null; // 画像表示パネル
    private SBMLPanelLists sbmlPanelLists = null; // SBMLListPanel群
    private JPanel pSlider = null;
    private JScrollPane scrSlider = null;
    private JTextField txtFldCurValue = null; // CurrentValueテキストフィールド

    private ControlPanelMainWindow parent = null;
    private int dmyMaxValue = 100;
    /**
     * Current value of each visible row as it stood when setSpLblSlider built the panel; passed
     * with the row index to SimulationCheck.checkExponentValue by both the value fields and the
     * range editor.
     */
    private String[] initValue = null;

    private InteractiveSimulation interactiveSimulation = null;
    /**
     * Together with parent.isXMLLoad and setSpLblSlider's isLoad argument, decides whether both
     * SliderValue lists are reloaded from the InteractiveSimulation.
     */
    private boolean initialize;

    // キー押下時
    boolean rightKeyPress;
    /**
     * Arrow-key flags: keyPressed sets one, keyReleased clears both, and stateChanged reads them
     * to turn a key step into a jump of one twentieth of the slider's range.
     */
    boolean leftKeyPress;

    /**
     * Re-entry guard for stateChanged: cleared before the handler moves a slider itself, so the
     * change event that move fires does not jump a second time; set back to true at the end of
     * every call.
     */
    boolean update = true;

    public boolean isrbInitialSelected() { 
        return rbInitial.isSelected();
    }

    /**
     * Sets both buttons explicitly; a programmatic setSelected fires no ActionEvent, so the slider
     * panel is not rebuilt for the new kind by this call alone.
     */
    public void setrbInitialSelected(boolean isSelected) {
        rbInitial.setSelected(isSelected);
        rbParameter.setSelected(!isSelected);
    }

    /**
     * Keeps the document and both tabs and builds the layout; unlike the other constructor it does
     * not register with the tabs or hand the SliderValue lists to an InteractiveSimulation.
     */
    public TabParameterScanInteractive(SBMLDocument sbmlDocument,
            TabSpecies tabSpecies, TabParameters tabParameters) {
        this.sbmlDocument = sbmlDocument;
        this.tabSpecies = tabSpecies;
        this.tabParameters = tabParameters;
        initThisObjectInformation();
        addComponents();
    }

    /**
     * Registers this panel with both tabs before building, and calls setInteractiveSimulation only
     * after addComponents, because the SliderValue lists it hands over are filled during
     * addComponents.
     */
    public TabParameterScanInteractive(
            InteractiveSimulation interactiveSimulation,
            SBMLPanelLists sbmlPanelLists, ControlPanelMainWindow mainWindow,
            TabSpecies tabSpecies, TabParameters tabParameters,
            boolean initialize) {
        this.interactiveSimulation = interactiveSimulation;
        this.sbmlPanelLists = sbmlPanelLists;
        this.parent = mainWindow;
        this.tabSpecies = tabSpecies;
        this.tabParameters = tabParameters;
        this.initialize = initialize;
        this.tabSpecies.setTabParameterScanInteractive(this);
        this.tabParameters.setTabParameterScanInteractive(this);

        initThisObjectInformation();
        addComponents();
        setInteractiveSimulation();
    }

    /**
     * Installs the GridBagLayout that addComponents, setSpLblSlider and the range rebuilds all
     * place their parts into through grbLayout.
     */
    private void initThisObjectInformation() {
        grbLayout = new GridBagLayout();
        setLayout(grbLayout);
        setBounds(10, 20, 800, 300);
    }

    /**
     * Order matters here: setScanParameter creates the radio buttons the collectors and
     * setSpLblSlider test, the collectors fill the id and SliderValue lists before setSpLblSlider
     * reads them, and setDataStorageTable runs last so the range table is sized from the selected
     * kind's id list.
     */
    private void addComponents() {
        GridBagConstraints grc = new GridBagConstraints();

        // Scan parameterボタンパネルの生成
        lblScanParameter = new JLabel();
        lblScanParameter.setBorder(new TitledBorder("Scan parameter"));
        // Creates rbInitial already selected, so the species kind is active while the lists below
        // are collected.
        setScanParameter();
        lblScanParameter.setLayout(new GridLayout(2, 1));
        lblScanParameter.add(rbInitial);
        lblScanParameter.add(rbParameter);

        // grbLayoutにlblScanParameterの制約を設定
        grc.gridx = 0;
        // grc is reused for every component; GridBagLayout keeps a copy on setConstraints, so
        // fields not reassigned later, such as gridheight 2 and weightx 1, carry over to the next
        // component.
        grc.gridy = 0;
        grc.gridwidth = 1;
        grc.gridheight = 2;
        grc.weightx = 1;
        grc.anchor = GridBagConstraints.FIRST_LINE_START;
        grc.ipadx = 170;
        grc.ipady = 40;
        grc.insets = new Insets(0, 5, 0, 0);
        grbLayout.setConstraints(lblScanParameter, grc);
        // lblScanParameterをTabParamterScanInteractiveに追加
        add(lblScanParameter);

        exeDefRange = getExeDefRange();
        // gridbagConstraintの制約を設定
        grc.gridx = 0;
        grc.gridy = 0;
        // The button goes into the same grid cell as lblScanParameter, pushed to the right end by
        // this anchor and down by the 35-pixel top inset.
        grc.anchor = GridBagConstraints.FIRST_LINE_END;
        grc.ipadx = 12;
        grc.ipady = 3;
        grc.insets = new Insets(35, 5, 0, 15);
        grbLayout.setConstraints(exeDefRange, grc);
        // exeDefRangeをTabParamterScanInteractiveに追加
        add(exeDefRange);

        // スライダー表(左下パネル)生成
        rgstInitConfig_InitialValue();
        // Both kinds are collected up front, so switching radio buttons later only rebuilds
        // components and does not reread the model.
        rgstInitConfig_ParameterValue();
        // スライダーパネルをセット
        setSpLblSlider(true);

        // 画像描画ラベルの生成
        picLabel = new JLabel();
        // picLabelをスクロールパネルpicScrPaneに追加
        picScrPane = new JScrollPane(picLabel);
        // grbLayoutにpicScrPaneの制約を設定
        grc.gridx = 1;
        grc.gridy = 2;
        grc.weightx = 1.0;
        grc.weighty = 1.0;
        grc.fill = GridBagConstraints.BOTH;
        grc.anchor = GridBagConstraints.FIRST_LINE_START;
        grc.ipadx = 500;
        grc.ipady = 500;
        grc.insets = new Insets(7, 2, 5, 5);
        grbLayout.setConstraints(picScrPane, grc);

        // テーブルデータの生成
        setDataStorageTable();
    }

    // スライダーパネルをセット
    public void setSpLblSlider(boolean isLoad) {
        // Rebuilds the slider panel for the selected kind: one GridBag row per id with the id
        // label, min label, slider, max label and current-value field in columns 0 to 4, wrapped
        // in a new scroll pane at row 2, column 0 of this panel. The previous scroll pane is
        // removed and the panel hidden while building, and it is shown again at the end.
        Iterator itId = null;
        Iterator itMaxValue = null;
        Iterator itMinValue = null;
        Iterator itCurValue = null;

        Iterator currentValueIt = null;
        
        // Null only on the very first call, from addComponents.
        if (scrSlider != null) {
        	this.remove(scrSlider);
        	this.setVisible(false);
        }
        vecInitialSlider.clear();
        vecParameterSlider.clear();

        // Only a load call (isLoad true) with parent.isXMLLoad and initialize set takes both lists
        // from the InteractiveSimulation; the radio-button and value-field rebuilds pass false and
        // keep the lists already held.
        if (parent.isXMLLoad && isLoad && initialize) {
            speciesValueSliderList = interactiveSimulation.getInteractiveParameterList("initial value");
            parameterValueSliderList = interactiveSimulation.getInteractiveParameterList("parameter value");
        }

        // Only the selected kind's label vectors are cleared and refilled here; the other kind's
        // label vectors keep the components of their last build, while both slider vectors were
        // cleared above.
        if (rbInitial.isSelected()) {
            vecLblInitialCurValue.clear();
            vecLblInitialMinValue.clear();
            vecLblInitialMaxValue.clear();
            itId = lstInitialId.iterator();
            currentValueIt = speciesValueSliderList.iterator();
        } else {
            vecLblParameterCurValue.clear();
            vecLblParameterMinValue.clear();
            vecLblParameterMaxValue.clear();
            itId = lstParameterId.iterator();
            currentValueIt = parameterValueSliderList.iterator();
        }

        // スライダーパネルの生成
        pSlider = getPnlSlider();
        // grbLayoutを生成
        GridBagLayout grbLayout1 = new GridBagLayout();
        GridBagConstraints grc1 = new GridBagConstraints();
        // スライダーパネルにgrbLayoutを設定
        pSlider.setLayout(grbLayout1);
        if (rbInitial.isSelected()) {
            // Sized to the selected id list and filled at index gridy, which counts rows from 0.
            initValue = new String[lstInitialId.size()];
        } else {
            initValue = new String[lstParameterId.size()];
        }
        JLabel lblId;
        int gridy = 0;
        // Walks the id list and the SliderValue list side by side, so the SliderValue list needs
        // at least as many entries as there are ids; each SliderValue supplies its row's labels,
        // field text and slider bounds.
        while (itId.hasNext()) {
            // 変数idのラベル生成
            lblId = new JLabel((String) itId.next());
            // gridbagConstraintの制約の設定
            grc1.gridx = 0;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipady = 3;
            grc1.anchor = GridBagConstraints.FIRST_LINE_END;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblId, grc1);
            // 変数idのラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblId);

            Object obj = currentValueIt.next();
            SliderValue currentSV = (SliderValue) obj;

            // 最小値ラベル生成
            JLabel lblMinValue = new JLabel(currentSV.getMinValue());
            // 最大値ラベル生成
            JLabel lblMaxValue = new JLabel(currentSV.getMaxValue());

            // InitialValueあるいはParameterValueの最初に取得したラベル
            txtFldCurValue = getTextFieldCurValue(currentSV
                    .getValue());
            initValue[gridy] = currentSV
                    .getValue();

            // gridbagConstraintの制約の設定
            grc1.gridx = 1;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipadx = 1;
            grc1.anchor = GridBagConstraints.FIRST_LINE_END;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblMinValue, grc1);
            // 変数idの最小値ラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblMinValue);

            // Min, MAxの間でのJSliderの生成
            JSlider slider = getChangedJSlider(currentSV.getSliderMinValue(),
                    currentSV.getSliderMaxValue(), currentSV.getSliderValue());
            // スライダーコンテナ確保
            if (rbInitial.isSelected()) {
                // The slider's index in this vector equals its row index, which stateChanged uses
                // to find the matching SliderValue and text field.
                vecInitialSlider.add(slider);
            } else {
                vecParameterSlider.add(slider);
            }

            grc1.gridx = 2;
            grc1.gridy = gridy;
            grc1.ipadx = 55;
            grc1.ipady = 10;
            grc1.anchor = GridBagConstraints.CENTER;
            grc1.fill = GridBagConstraints.NONE;
            grbLayout1.setConstraints(slider, grc1);
            pSlider.add(slider);

            if (rbInitial.isSelected()) {
                vecLblInitialMinValue.add(lblMinValue);
                vecLblInitialMaxValue.add(lblMaxValue);
                vecLblInitialCurValue.add(txtFldCurValue);
            } else {
                vecLblParameterMinValue.add(lblMinValue);
                vecLblParameterMaxValue.add(lblMaxValue);
                vecLblParameterCurValue.add(txtFldCurValue);
            }

            // gridbagConstraintの制約の設定
            grc1.gridx = 3;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipady = 1;
            grc1.anchor = GridBagConstraints.FIRST_LINE_START;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblMaxValue, grc1);
            // 変数idの最大値ラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblMaxValue);

            // gridbagConstraintの制約の設定
            grc1.gridx = 4;
            grc1.gridy = gridy;
            // grc1 is reused across cells and rows, so weighty 1.0 set here stays in force for
            // every later cell, including the first columns of the following rows.
            grc1.weighty = 1.0;
            grc1.anchor = GridBagConstraints.CENTER;
            grc1.fill = GridBagConstraints.FIRST_LINE_START;
            grbLayout1.setConstraints(txtFldCurValue, grc1);
            pSlider.add(txtFldCurValue);

            gridy++;
        }

        // スライダーパネルをスクロールパネルに変更
        scrSlider = getScrPaneSlider(pSlider);

        // grbLayoutにscrSliderの制約を設定
        grc1.gridx = 0;
        // These constraints go to the outer grbLayout, placing the slider scroll pane below the
        // Scan parameter box at row 2, column 0.
        grc1.gridy = 2;
        grc1.weightx = 1;
        grc1.weighty = 1;
        grc1.fill = GridBagConstraints.BOTH;
        grc1.anchor = GridBagConstraints.FIRST_LINE_START;
        grc1.ipadx = 400;
        grc1.ipady = 450;
        grc1.insets = new Insets(0, 5, 2, 2);
        grbLayout.setConstraints(scrSlider, grc1);
        // scrSliderをTabParamterScanInteractiveに追加
        add(scrSlider);
        this.setVisible(true);
    }

    // Define Rangeボタン生成
    private JButton getExeDefRange() {
        // Clicks come back to actionPerformed, which matches the source against exeDefRange to
        // open the range dialog.
        JButton _exeDefRange = new JButton("Define Range");
        _exeDefRange.addActionListener(this);
        return _exeDefRange;
    }

    // Scan parameterボタン群生成
    private void setScanParameter() {
        // The ButtonGroup keeps the two kinds mutually exclusive; both buttons report to
        // actionPerformed, which rebuilds the slider panel for the newly selected kind.
        bgScanParameter = new ButtonGroup();
        rbInitial = new JRadioButton("Initial value", true);
        rbParameter = new JRadioButton("Parameter value");
        rbInitial.addActionListener(this);
        rbParameter.addActionListener(this);
        bgScanParameter.add(rbInitial);
        bgScanParameter.add(rbParameter);
    }

    // XMLファイル読み込み
    public void readXML(File filepath) {
        // Replaces sbmlDocument with the document parsed from the file's absolute path; any
        // exception is printed and the previous document stays in place.
        try {
            SBMLReader reader = new SBMLReader();// Reader生成
            // SBMLオブジェクト(SBMLDocument)生成
            sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** CurrentValueへ値をセット。 */
    public void setInitialCurValue(int i, String value) {
        // Index i is a position in speciesValueSliderList, which follows the species row order.
        SliderValue sv = (SliderValue) speciesValueSliderList.get(i);
        sv.setValue(value); // CurrentValue
    }

    /** 最小値セット(=0) */
    public void setInitialMinValue(int i) {
        SliderValue sv = (SliderValue) speciesValueSliderList.get(i);
        sv.setMinValue("0"); // 最小値セット(=0)
    }

    /** 最大値セット(=2*CurrentValue) */
    public void setInitialMaxValue(int i, String value) {
        SliderValue sv = (SliderValue) speciesValueSliderList.get(i);
        // The max is twice the given value, e.g. "3.5" gives "7.0"; a non-numeric string makes
        // parseDouble throw NumberFormatException before anything is set.
        sv.setMaxValue(String.valueOf(Double.parseDouble(value) * 2));
    }

    /** CurrentValueへ値をセット。 */
    public void setParameterCurValue(int i, String value) {
        SliderValue sv = (SliderValue) parameterValueSliderList.get(i);
        sv.setValue(value); // CurrentValue
    }

    /** 最小値セット(=0) */
    public void setParameterMinValue(int i) {
        SliderValue sv = (SliderValue) parameterValueSliderList.get(i);
        sv.setMinValue("0"); // 最小値セット(=0)
    }

    /** 最大値セット(=2*CurrentValue) */
    public void setParameterMaxValue(int i, String value) {
        SliderValue sv = (SliderValue) parameterValueSliderList.get(i);
        // Same doubling as setInitialMaxValue, applied to the parameter list.
        sv.setMaxValue(String.valueOf(Double.parseDouble(value) * 2));
    }

    /**
     * Collects species only while the species kind is selected, which is the case during
     * construction.
     */
    private void rgstInitConfig_InitialValue() {
        if (rbInitial.isSelected()) {
            // 初期値設定
            ArrayList listOfSpeciesData = parent.listOfSpeciesData;
            String id, value = null;
            SpeciesData speciesD;
            Species species;

            int lstSize = listOfSpeciesData.size();
            for (int i = 0; i < lstSize; i++) {
                speciesD = (SpeciesData) listOfSpeciesData.get(i);
                species = speciesD.getSpecies();
                // The row id is the SpeciesData's string form, and the same string becomes the
                // SliderValue's target.
                id = speciesD.toString();
                lstInitialId.add(id);
                // Uses the initial amount when the species has one set, otherwise its initial
                // concentration; resetSpecies writes back to the same field by the same test.
                if (species.isSetInitialAmount()) {
                    value = String.valueOf(species.getInitialAmount());
                } else {
                    value = String.valueOf(species.getInitialConcentration());
                }
                // 変更変数のオブジェクトを生成
                SliderValue sv = new SliderValue(value);
                sv.setTarget(id);
                speciesValueSliderList.add(sv);
            }
        }
    }

    private void rgstInitConfig_ParameterValue() {
        // GlobalParametersを取得
        sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        // All parameter collection happens in processParameters, which appends to lstParameterId
        // and parameterValueSliderList.
        processParameters();
    }

    // global parameter, local parameterの初期化
    private void processParameters() {
        // row counts one per global parameter plus one per reaction, whether or not the reaction
        // has a kinetic law; it only sizes tblDataStorage here, and setDataStorageTable
        // reallocates that array at the end of addComponents.
        int row = 0;
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        int lstSize = (int) lstSBase.size();
        for (int i = 0; i < lstSize; i++) {
            // Entries of list panel 4 are read as Parameter objects; their ids and values become
            // the first rows of the parameter kind.
            Parameter parameter = (Parameter) lstSBase.get(i);
            lstParameterId.add(parameter.getId());
            String value = String.valueOf(parameter.getValue());
            try {
                int dd = Integer.parseInt(value);
                value = String.valueOf(dd);
            } catch (Exception e) {
            }

            // 変更変数のオブジェクトを生成
            SliderValue sv = new SliderValue(value);
            sv.setTarget(parameter.getId());
            parameterValueSliderList.add(sv);
            row++;
        }

        // LocalParameterを取得
        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        lstSize = (int) lstReaction.size();
        // Local parameters follow the globals, reaction by reaction and in each kinetic law's own
        // order; a reaction without a kinetic law adds no rows.
        for (int i = 0; i < lstSize; i++) {
            Reaction reaction = (Reaction) lstReaction.get(i);
            if (reaction.getKineticLaw() == null) {
                row++;
                continue;
            }
            ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
            int _lstSize = (int) lstParameter.size();
            for (int j = 0; j < _lstSize; j++) {
                Parameter parameter = (Parameter) lstParameter.get(j);
                lstParameterId.add(parameter.getId());

                String value = String.valueOf(parameter.getValue());
                
                // 変更変数のオブジェクトを生成
                SliderValue sv = new SliderValue(value);
                sv.setTarget(parameter.getId());
                parameterValueSliderList.add(sv);
            }
            row++;
        }
        tblDataStorage = new String[row][NUM_COL];
    }

    // local parameterの初期化
    private void processLocalParameters() {
        // Same local-parameter walk as the second half of processParameters, appending to the same
        // id and SliderValue lists.
        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        int lstSize = (int) lstReaction.size();
        int row = 0;
        for (int i = 0; i < lstSize; i++) {
            Reaction reaction = (Reaction) lstReaction.get(i);
            if (reaction.getKineticLaw() == null) {
                continue;
            }
            ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
            int _lstSize = (int) lstParameter.size();
            for (int j = 0; j < _lstSize; j++) {
                Parameter parameter = (Parameter) lstParameter.get(j);
                lstParameterId.add(parameter.getId());
                String value = String.valueOf(parameter.getValue());
                
                // 変更変数のオブジェクトを生成
                SliderValue sv = new SliderValue(value);
                sv.setTarget(parameter.getId());
                parameterValueSliderList.add(sv);
            }
        }
    }

    // global parameterの初期化
    private void processGlobalParameters() {
        // GlobalParametersを取得
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        // Appends the global parameters the same way processParameters does, and sizes
        // tblDataStorage to one row per global parameter.
        int lstSize = (int) lstSBase.size();
        tblDataStorage = new String[lstSize][NUM_COL];
        for (int i = 0; i < lstSize; i++) {
            Parameter parameter = (Parameter) lstSBase.get(i);
            lstParameterId.add(parameter.getId());
            String value = String.valueOf(parameter.getValue());
            try {
                int dd = Integer.parseInt(value);
                value = String.valueOf(dd);
            } catch (Exception e) {
            }
            
            // 変更変数のオブジェクトを生成
            SliderValue sv = new SliderValue(value);
            sv.setTarget(parameter.getId());
            parameterValueSliderList.add(sv);
        }
    }

    // JSliderの生成
    private JSlider getJSlider(int val) {

        // JSliderの生成、Maxは値の2倍、Minは0、初期値は変数の値
        // スライダーの最小値を0に設定
        int min = 0;
        // スライダーの最大値を初期値の2倍に設定
        int max = val * 2;
        // スライダーの初期値を変数の値に設定
        int initValue = val;

        // The range is 0 to twice val, e.g. val 40 gives 0 to 80 starting at 40; a negative val
        // puts max below min, JSlider then throws IllegalArgumentException, which is printed, and
        // null is returned.
        JSlider slider = null;
        try {
            // グリッドのJSlider に関するクラスを生成
            slider = new JSlider(JSlider.HORIZONTAL, min, max, initValue);
            slider.addChangeListener(this);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return slider;
    }

    // JSliderの生成
    private JSlider getChangedJSlider(int min, int max, int curValue) {
        // JSlider rejects the bounds unless min <= curValue <= max; that IllegalArgumentException
        // is printed and null is returned. Each slider reports changes to stateChanged, mouse
        // releases to mouseReleased and keys to the key handlers.
        JSlider slider = null;
        try {
            // グリッドのJSlider に関するクラスを生成
            slider = new JSlider(JSlider.HORIZONTAL, min, max, curValue);
            slider.addChangeListener(this);
            slider.addMouseListener(this);
            slider.addKeyListener(this);
            // Ticks every max/20 units, e.g. max 1000 gives 50; integer division gives 0 for any
            // max below 20.
            int interval = max / 20;
            slider.setMajorTickSpacing(interval);
            slider.setPaintTicks(true);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        return slider;
    }

    // スライダーパネルの生成
    private JPanel getPnlSlider() {
        JPanel _pSlider = new JPanel();
        _pSlider.setBorder(new TitledBorder("Scan parameter"));
        return _pSlider;
    }
    // スライダーパネルのスクロールパネルの生成
    private JScrollPane getScrPaneSlider(Component component) {
        JScrollPane _scrSlider = new JScrollPane(component);
        return _scrSlider;
    }


    // スライダーラベルの生成
    private JLabel getLblSlider() {
        JLabel _lblSlider = new JLabel();
        _lblSlider.setBorder(new TitledBorder("Scan parameter"));
        return _lblSlider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Three kinds of source: the Define Range button opens the range dialog, a radio button
        // rebuilds the panel for the new kind, and anything else is taken to be a current-value
        // field whose Enter is validated and applied.
        if (e.getSource() == exeDefRange) {
            onClickExeDefRange();
        } else if (e.getSource() == rbInitial || e.getSource() == rbParameter) {
            redrawSpLabel();
        } else {
            // アクションイベントを発生させたオブジェクトのインデックスを取得
            if (rbInitial.isSelected()) {
                // Finds the row by identity of the field among the visible species fields; the min
                // and max labels at the same index bound the accepted value.
                int valueSize = vecLblInitialCurValue.size();
                for (int i = 0; i < valueSize; i++) {
                    JTextField txtCurValue = (JTextField) vecLblInitialCurValue
                            .get(i);
                    JLabel txtMinValue = (JLabel) vecLblInitialMinValue.get(i);
                    JLabel txtMaxValue = (JLabel) vecLblInitialMaxValue.get(i);
                    if (e.getSource() == txtCurValue) {
                        String CurValue = txtCurValue.getText();
                        String MinValue = txtMinValue.getText();
                        String MaxValue = txtMaxValue.getText();
                        // Checks run in order: numeric, not below the row's min label, not above
                        // its max label, then SimulationCheck.checkExponentValue against the row's
                        // starting value; a failed check shows a warning or leaves the outcome to
                        // checkExponentValue, and the model is not touched.
                        if (SimulationCheck.isBecomeToDouble(CurValue)) {
                            if (Double.parseDouble(CurValue) < Double
                                    .parseDouble(MinValue)) {
                                JOptionPane
                                        .showMessageDialog(
                                                this,
                                                "Smaller value than minimum value cannot be input.",
                                                "WARN",
                                                JOptionPane.ERROR_MESSAGE);
                            } else if (Double.parseDouble(CurValue) > Double
                                    .parseDouble(MaxValue)) {
                                JOptionPane
                                        .showMessageDialog(
                                                this,
                                                "Larger value than the maximum value cannot be input.",
                                                "WARN",
                                                JOptionPane.ERROR_MESSAGE);
                            } else {
                                if (SimulationCheck.checkExponentValue(this,
                                        initValue, i, CurValue)) {
                                    // Write the value into the field, the SBML model and
                                    // InteractiveSimulation first; the row's new SliderValue keeps
                                    // its target. Then recompute, using the result panel's
                                    // selections when one exists.
                                    ((JTextField) vecLblInitialCurValue.get(i))
                                            .setText(CurValue);
                                    // Writes the value into the species in the SBML model and
                                    // refreshes TabSpecies before the simulation is given the new
                                    // list.
                                    resetTabSpecies(i, Double
                                            .parseDouble(CurValue));
                                    SliderValue sv = new SliderValue(CurValue);
                                    sv.setTarget(((SliderValue) speciesValueSliderList
                                            .get(i)).getTarget());
                                    speciesValueSliderList.set(i, sv);
                                    // The kind is set before the list is handed over, the same
                                    // order setInteractiveSimulation uses.
                                    interactiveSimulation
                                            .setKindOfParameter("initial value");
                                    interactiveSimulation
                                            .setInteractiveParameterList(speciesValueSliderList,
                                                    "initial value");
                                    // With a result panel present, its four selection sets drive
                                    // the rerun and its max-range spinner is reset afterwards.
                                    if (parent.getSrp() != null) {
                                        parent.calcAndDrawLoadResultImage(null,
                                                parent.getSrp()
                                                        .getCheckSpeciesSelected(),
                                                parent.getSrp()
                                                        .getCheckCompartmentSelected(),
                                                parent.getSrp()
                                                        .getCheckParameterSelected(),
                                                parent.getSrp()
                                                        .getCheckFluxSelected());
                                        parent.getSrp()
                                                .resettingMaxRangeSpinner();
                                    } else {
                                        parent.calcAndDrawResultImage();
                                    }
                                }
                            }
                        } else {
                            JOptionPane
                                    .showMessageDialog(
                                            this,
                                            "Small number of values which are not the values are input.",
                                            "WARN",
                                            JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            } else {
                // Same flow as the species branch, applied to the parameter vectors and list;
                // resetTabParameters decides whether the row is a global or a local parameter.
                int valueSize = vecLblParameterCurValue.size();
                for (int i = 0; i < valueSize; i++) {
                    JTextField txtCurValue = (JTextField) vecLblParameterCurValue
                            .get(i);
                    JLabel txtMinValue = (JLabel) vecLblParameterMinValue
                            .get(i);
                    JLabel txtMaxValue = (JLabel) vecLblParameterMaxValue
                            .get(i);
                    if (e.getSource() == txtCurValue) {
                        String CurValue = txtCurValue.getText();
                        String MinValue = txtMinValue.getText();
                        String MaxValue = txtMaxValue.getText();
                        if (SimulationCheck.isBecomeToDouble(CurValue)) {
                            if (Double.parseDouble(CurValue) < Double
                                    .parseDouble(MinValue)) {
                                JOptionPane
                                        .showMessageDialog(
                                                this,
                                                "Smaller value than minimum value cannot be input.",
                                                "WARN",
                                                JOptionPane.ERROR_MESSAGE);
                            } else if (Double.parseDouble(CurValue) > Double
                                    .parseDouble(MaxValue)) {
                                JOptionPane
                                        .showMessageDialog(
                                                this,
                                                "Larger value than the maximum value cannot be input.",
                                                "WARN",
                                                JOptionPane.ERROR_MESSAGE);
                            } else {

                                if (SimulationCheck.checkExponentValue(this,
                                        initValue, i, CurValue)) {
                                    ((JTextField) vecLblParameterCurValue
                                            .get(i)).setText(CurValue);
                                    resetTabParameters(i, Double
                                            .parseDouble(CurValue));
                                    SliderValue sv = new SliderValue(CurValue);
                                    sv.setTarget(((SliderValue) parameterValueSliderList
                                            .get(i)).getTarget());
                                    parameterValueSliderList.set(i, sv);
                                    interactiveSimulation
                                            .setKindOfParameter("parameter value");
                                    interactiveSimulation
                                            .setInteractiveParameterList(parameterValueSliderList,
                                                    "parameter value");
                                    if (parent.getSrp() != null) {
                                        parent.calcAndDrawLoadResultImage(null,
                                                parent.getSrp()
                                                        .getCheckSpeciesSelected(),
                                                parent.getSrp()
                                                        .getCheckCompartmentSelected(),
                                                parent.getSrp()
                                                        .getCheckParameterSelected(),
                                                parent.getSrp()
                                                        .getCheckFluxSelected());
                                        parent.getSrp()
                                                .resettingMaxRangeSpinner();
                                    } else {
                                        parent.calcAndDrawResultImage();
                                    }
                                }
                            }
                        } else {
                            JOptionPane
                                    .showMessageDialog(
                                            this,
                                            "Small number of values which are not the values are input.",
                                            "WARN",
                                            JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
            // Runs after any value-field Enter, accepted or not, so the panel is rebuilt from the
            // SliderValue lists and a rejected entry shows the stored value again.
            redrawSpLabel();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A drag only updates values through stateChanged; the simulation reruns here, on release.
        // Span and step come from the main window as strings, and a zero in either stops with a
        // warning before any rerun.
        double sp = Double.parseDouble(parent.getSpan());
        double st = Double.parseDouble(parent.getStep());
        if (sp == 0) {
            JOptionPane.showMessageDialog(null,
                    "Please set values that are larger than 0 to span.", "WARN",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (st == 0) {
            JOptionPane.showMessageDialog(null,
                    "Please set values that are larger than 0 to step.", "WARN",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // With a result panel, its species, compartment, parameter and flux selections drive the
        // rerun and its max-range spinner is reset; otherwise the default result image is
        // recomputed.
        if (parent.getSrp() != null) {
            parent.calcAndDrawLoadResultImage(null,
                    parent.getSrp().getCheckSpeciesSelected(), parent.getSrp()
                            .getCheckCompartmentSelected(), parent.getSrp()
                            .getCheckParameterSelected(), parent.getSrp()
                            .getCheckFluxSelected());
            parent.getSrp().resettingMaxRangeSpinner();
        } else {
            parent.calcAndDrawResultImage();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // 押下キーのキーコードを取得
        // 37なら left key
        // 39なら right key
        if (e.getKeyCode() == 37) {
            leftKeyPress = true;
        } else if (e.getKeyCode() == 39) {
            rightKeyPress = true;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Both flags are cleared before the span and step checks, so later slider changes are
        // ordinary moves even when a check stops the rerun.
        leftKeyPress = false;
        rightKeyPress = false;

        // spanとstepが0でないことを確認
        double sp = Double.parseDouble(parent.getSpan());
        double st = Double.parseDouble(parent.getStep());
        if (sp == 0) {
            JOptionPane.showMessageDialog(null,
                    "Please set values that are larger than 0 to span.", "WARN",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (st == 0) {
            JOptionPane.showMessageDialog(null,
                    "Please set values that are larger than 0 to step.", "WARN",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reruns the simulation after each key release, as mouseReleased does for the mouse.
        if (parent.getSrp() != null) {
            parent.calcAndDrawLoadResultImage(null,
                    parent.getSrp().getCheckSpeciesSelected(), parent.getSrp()
                            .getCheckCompartmentSelected(), parent.getSrp()
                            .getCheckParameterSelected(), parent.getSrp()
                            .getCheckFluxSelected());
        } else {
            parent.calcAndDrawResultImage();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    // DefineRangeの値をスライダーに適用
    public void setDefineRangeValue(String[][] tblDataStorage, boolean isInitial) {
        // Rebuilds the sliders of the given kind from a range table whose row i holds id, min, max
        // and current for id i of that kind, so the table needs at least as many rows as the id
        // list. That kind's SliderValue list is rebuilt from the table, not from the model. The
        // panel stays hidden when this returns, since only setVisible(false) is called here.
        this.remove(scrSlider);
        this.setVisible(false);

        // idのイテレータ
        Iterator itId = null;
        int lstSize;
        if (isInitial) {
            speciesValueSliderList.clear();
            vecInitialSlider.clear(); // スライダーVector初期化
            vecLblInitialMinValue.clear();
            vecLblInitialMaxValue.clear();
            vecLblInitialCurValue.clear();
            itId = lstInitialId.iterator();
            lstSize = lstInitialId.size();
        } else {
            parameterValueSliderList.clear();
            vecParameterSlider.clear(); // スライダーVector初期化
            vecLblParameterMinValue.clear();
            vecLblParameterMaxValue.clear();
            vecLblParameterCurValue.clear();
            itId = lstParameterId.iterator();
            lstSize = lstParameterId.size();
        }

        // スライダーパネルの生成
        pSlider = getPnlSlider();
        // grbLayoutを生成
        GridBagLayout grbLayout1 = new GridBagLayout();
        GridBagConstraints grc1 = new GridBagConstraints();
        // スライダーパネルにgrbLayoutを設定
        pSlider.setLayout(grbLayout1);
        int gridy = 0;
        for (int i = 0; i < lstSize; i++) {
            // 変数idのラベル生成
            JLabel lblId = new JLabel((String) itId.next());
            // gridbagConstraintの制約の設定
            grc1.gridx = 0;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipady = 5;
            grc1.anchor = GridBagConstraints.FIRST_LINE_END;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblId, grc1);
            // 変数idのラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblId);

            // 変数値ごとに最小値、最大値、現行値を変数配列から取得
            String varMinValue = tblDataStorage[i][1];
            String varMaxValue = tblDataStorage[i][2];
            String varCurValue = tblDataStorage[i][3];

            int min = calcDoubleToIntMultiplie100(varMinValue);
            int max = calcDoubleToIntMultiplie100(varMaxValue);
            int val = calcDoubleToIntMultiplie100(varCurValue);

            // 変更変数のオブジェクトを生成
            SliderValue sv = new SliderValue(tblDataStorage[i][3]);
            // The table strings go into the SliderValue unchanged, commas included, and column 0
            // becomes its target.
            sv.setMinValue(tblDataStorage[i][1]);
            sv.setMaxValue(tblDataStorage[i][2]);
            sv.setTarget(tblDataStorage[i][0]);

            JSlider slider = getChangedJSlider(sv.getSliderMinValue(), sv
                    .getSliderMaxValue(), sv.getSliderValue());
            // InitialValueあるいはParameterValueの最初に取得したラベル
            txtFldCurValue = getTextFieldCurValue(sv.getValue());
            // 最小値ラベル生成
            JLabel lblMinValue = new JLabel(sv.getMinValue());
            // 最大値ラベル生成
            JLabel lblMaxValue = new JLabel(sv.getMaxValue());

            // スライダーコンテナ確保
            if (isInitial) {
                // Inserting at i into the cleared vector appends in row order, keeping each
                // component's index equal to its row index.
                vecInitialSlider.add(i, slider);
                speciesValueSliderList.add(sv);
                vecLblInitialCurValue.add(txtFldCurValue);
                vecLblInitialMinValue.add(lblMinValue);
                vecLblInitialMaxValue.add(lblMaxValue);
            } else {
                vecParameterSlider.add(i, slider);
                parameterValueSliderList.add(sv);
                vecLblParameterCurValue.add(txtFldCurValue);
                vecLblParameterMinValue.add(lblMinValue);
                vecLblParameterMaxValue.add(lblMaxValue);
            }

            // gridbagConstraintの制約の設定
            grc1.gridx = 1;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipady = 1;
            grc1.anchor = GridBagConstraints.FIRST_LINE_END;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblMinValue, grc1);
            // 変数idの最小値ラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblMinValue);

            grc1.gridx = 2;
            grc1.gridy = gridy;
            grc1.ipadx = 55;
            grc1.ipady = 10;
            grc1.anchor = GridBagConstraints.CENTER;
            grc1.fill = GridBagConstraints.NONE;
            grbLayout1.setConstraints(slider, grc1);
            // 変数idのスライダーをスライダーパネルpのコンテナに追加
            pSlider.add(slider);

            // gridbagConstraintの制約の設定
            grc1.gridx = 3;
            grc1.gridy = gridy;
            grc1.ipadx = 10;
            grc1.ipady = 1;
            grc1.anchor = GridBagConstraints.FIRST_LINE_START;
            grc1.fill = GridBagConstraints.BOTH;
            grbLayout1.setConstraints(lblMaxValue, grc1);
            // 変数idの最大値ラベルをスライダーパネルpのコンテナに追加
            pSlider.add(lblMaxValue);

            // gridbagConstraintの制約の設定
            grc1.gridx = 4;
            grc1.gridy = gridy;
            grc1.weighty = 1.0;
            grc1.anchor = GridBagConstraints.CENTER;
            grc1.fill = GridBagConstraints.FIRST_LINE_START;
            grbLayout1.setConstraints(txtFldCurValue, grc1);
            pSlider.add(txtFldCurValue);

            gridy++;
        }

        // スライダーパネルをスクロールパネルに変更
        scrSlider = getScrPaneSlider(pSlider);

        // grbLayoutにscrSliderの制約を設定
        grc1.gridx = 0;
        grc1.gridy = 2;
        grc1.weightx = 1;
        grc1.weighty = 1;
        grc1.fill = GridBagConstraints.BOTH;
        grc1.anchor = GridBagConstraints.FIRST_LINE_START;
        grc1.ipadx = 400;
        grc1.ipady = 450;
        grc1.insets = new Insets(0, 5, 2, 2);
        grbLayout.setConstraints(scrSlider, grc1);
        // scrSliderをTabParamterScanInteractiveに追加
        add(scrSlider);
    }

    /** Define RangeボタンがクリックされたときのActionListener。 */
    private void onClickExeDefRange() {
        // Regenerates the range table from the current SliderValue lists on every click, so edits
        // left from a cancelled dialog are dropped. The table is shown in a modal OK/Cancel
        // dialog, and edits go straight into tblDataStorage through MyTableModel.
        setDataStorageTable();
        JLabel lblRange = getLblRange();

        mainTable = getMainTable();

        JScrollPane scrPane = new JScrollPane(mainTable);
        lblRange.add(scrPane);
        // ダイアログでの表示
        int ans = JOptionPane.showConfirmDialog(this, scrPane,
                "Define Slider Range", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Only OK rebuilds: the selected kind's SliderValue list and component vectors are cleared
        // and refilled from the table rows.
        if (ans == JOptionPane.OK_OPTION) {
            this.remove(scrSlider);
            this.setVisible(false);

            // idのイテレータ
            Iterator itId = null;
            int lstSize;
            if (rbInitial.isSelected()) {
                speciesValueSliderList.clear();
                vecInitialSlider.clear(); // スライダーVector初期化
                vecLblInitialMinValue.clear();
                vecLblInitialMaxValue.clear();
                vecLblInitialCurValue.clear();
                itId = lstInitialId.iterator();
                lstSize = lstInitialId.size();
            } else {
                parameterValueSliderList.clear();
                vecParameterSlider.clear(); // スライダーVector初期化
                vecLblParameterMinValue.clear();
                vecLblParameterMaxValue.clear();
                vecLblParameterCurValue.clear();
                itId = lstParameterId.iterator();
                lstSize = lstParameterId.size();
            }

            // スライダーパネルの生成
            pSlider = getPnlSlider();
            // grbLayoutを生成
            GridBagLayout grbLayout1 = new GridBagLayout();
            GridBagConstraints grc1 = new GridBagConstraints();
            // スライダーパネルにgrbLayoutを設定
            pSlider.setLayout(grbLayout1);

            int gridy = 0;
            for (int i = 0; i < lstSize; i++) {
                // 変数idのラベル生成
                JLabel lblId = new JLabel((String) itId.next());
                // gridbagConstraintの制約の設定
                grc1.gridx = 0;
                grc1.gridy = gridy;
                grc1.ipadx = 10;
                grc1.ipady = 5;
                grc1.anchor = GridBagConstraints.FIRST_LINE_END;
                grc1.fill = GridBagConstraints.BOTH;
                grbLayout1.setConstraints(lblId, grc1);
                // 変数idのラベルをスライダーパネルpのコンテナに追加
                pSlider.add(lblId);

                int min = calcDoubleToIntMultiplie100(tblDataStorage[i][1]);
                int max = calcDoubleToIntMultiplie100(tblDataStorage[i][2]);
                int val = calcDoubleToIntMultiplie100(tblDataStorage[i][3]);
                // Cells may hold commas; they are removed in place so parseDouble below accepts
                // them, e.g. "1,250.00" becomes "1250.00".
                if (tblDataStorage[i][1].indexOf(",", 0) != -1) {
                    tblDataStorage[i][1] = StringTool.replaceString(
                            tblDataStorage[i][1], ",", "");
                }
                if (tblDataStorage[i][2].indexOf(",", 0) != -1) {
                    tblDataStorage[i][2] = StringTool.replaceString(
                            tblDataStorage[i][2], ",", "");
                }
                if (tblDataStorage[i][3].indexOf(",", 0) != -1) {
                    tblDataStorage[i][3] = StringTool.replaceString(
                            tblDataStorage[i][3], ",", "");
                }
                // 変更変数のオブジェクトを生成
                SliderValue sv = new SliderValue(String.valueOf(Double
                        .parseDouble(tblDataStorage[i][3])));
                // Each value passes through parseDouble and back, so the SliderValue holds Java's
                // double text, e.g. "1250.00" becomes "1250.0".
                sv.setMinValue(String.valueOf(Double
                        .parseDouble(tblDataStorage[i][1])));
                sv.setMaxValue(String.valueOf(Double
                        .parseDouble(tblDataStorage[i][2])));
                sv.setTarget(tblDataStorage[i][0]);

                JSlider slider = getChangedJSlider(sv.getSliderMinValue(), sv
                        .getSliderMaxValue(), sv.getSliderValue());
                // InitialValueあるいはParameterValueの最初に取得したラベル
                txtFldCurValue = getTextFieldCurValue(sv.getValue());
                // 最小値ラベル生成
                JLabel lblMinValue = new JLabel(sv.getMinValue());
                // 最大値ラベル生成
                JLabel lblMaxValue = new JLabel(sv.getMaxValue());

                // スライダーコンテナ確保
                if (rbInitial.isSelected()) {
                    vecInitialSlider.add(i, slider);
                    speciesValueSliderList.add(sv);
                    vecLblInitialCurValue.add(txtFldCurValue);
                    vecLblInitialMinValue.add(lblMinValue);
                    vecLblInitialMaxValue.add(lblMaxValue);
                } else {
                    vecParameterSlider.add(i, slider);
                    parameterValueSliderList.add(sv);
                    vecLblParameterCurValue.add(txtFldCurValue);
                    vecLblParameterMinValue.add(lblMinValue);
                    vecLblParameterMaxValue.add(lblMaxValue);
                }

                // gridbagConstraintの制約の設定
                grc1.gridx = 1;
                grc1.gridy = gridy;
                grc1.ipadx = 10;
                grc1.ipady = 1;
                grc1.anchor = GridBagConstraints.FIRST_LINE_END;
                grc1.fill = GridBagConstraints.BOTH;
                grbLayout1.setConstraints(lblMinValue, grc1);
                // 変数idの最小値ラベルをスライダーパネルpのコンテナに追加
                pSlider.add(lblMinValue);

                grc1.gridx = 2;
                grc1.gridy = gridy;
                grc1.ipadx = 55;
                grc1.ipady = 10;
                grc1.anchor = GridBagConstraints.CENTER;
                grc1.fill = GridBagConstraints.NONE;
                grbLayout1.setConstraints(slider, grc1);
                // 変数idのスライダーをスライダーパネルpのコンテナに追加
                pSlider.add(slider);

                // gridbagConstraintの制約の設定
                grc1.gridx = 3;
                grc1.gridy = gridy;
                grc1.ipadx = 10;
                grc1.ipady = 1;
                grc1.anchor = GridBagConstraints.FIRST_LINE_START;
                grc1.fill = GridBagConstraints.BOTH;
                grbLayout1.setConstraints(lblMaxValue, grc1);
                // 変数idの最大値ラベルをスライダーパネルpのコンテナに追加
                pSlider.add(lblMaxValue);

                // gridbagConstraintの制約の設定
                grc1.gridx = 4;
                grc1.gridy = gridy;
                grc1.weighty = 1.0;
                grc1.anchor = GridBagConstraints.CENTER;
                grc1.fill = GridBagConstraints.FIRST_LINE_START;
                grbLayout1.setConstraints(txtFldCurValue, grc1);
                pSlider.add(txtFldCurValue);

                gridy++;
            }

            // スライダーパネルをスクロールパネルに変更
            scrSlider = getScrPaneSlider(pSlider);

            // grbLayoutにscrSliderの制約を設定
            grc1.gridx = 0;
            grc1.gridy = 2;
            grc1.weightx = 1;
            grc1.weighty = 1;
            grc1.fill = GridBagConstraints.BOTH;
            grc1.anchor = GridBagConstraints.FIRST_LINE_START;
            grc1.ipadx = 400;
            grc1.ipady = 450;
            grc1.insets = new Insets(0, 5, 2, 2);
            grbLayout.setConstraints(scrSlider, grc1);
            // scrSliderをTabParamterScanInteractiveに追加
            add(scrSlider);
        }
        // Shown again after both OK and Cancel; on Cancel the old scroll pane was never removed.
        this.setVisible(true);
    }

    // Rangeパネルの生成
    private JLabel getLblRange() {
        JLabel _lblRange = new JLabel();
        _lblRange.setBorder(new TitledBorder("Range"));
        _lblRange.setLayout(new GridLayout(1, 1));
        return _lblRange;
    }

    // 現在値表示用TextFieldの生成
    private JTextField getTextFieldCurValue(String value) {
        // A NumericField with this panel as its ActionListener, so Enter in it reaches the
        // value-field branch of actionPerformed; the preferred size keeps each row's field at 65
        // by 20 pixels.
        JTextField _txtFldCurValue = new NumericField();
        _txtFldCurValue.setText(value);
        _txtFldCurValue.addActionListener(this);
        _txtFldCurValue.setPreferredSize(new Dimension(65, 20));
        return _txtFldCurValue;
    }

    /** スライダーの状態が変化したときのChange Listener。 */
    @Override
    public void stateChanged(ChangeEvent e) {
        // アクションイベントを発生させたオブジェクトのインデックスを取得
        int sliderSize = 0;
        // Finds the slider that fired among the visible kind's sliders; its index then selects the
        // matching SliderValue and text field.
        if (rbInitial.isSelected()) {
            sliderSize = vecInitialSlider.size();
            for (int i = 0; i < sliderSize; i++) {
                JSlider slider = (JSlider) vecInitialSlider.get(i);
                if (e.getSource() == slider) {
                    SliderValue sv = (SliderValue) speciesValueSliderList.get(i);
                    int max = slider.getMaximum();
                    int min = slider.getMinimum();
                    // One key step is a twentieth of the range, e.g. min 0 and max 1000 give
                    // interval 50; integer division makes it 0 for ranges under 20.
                    int interval = (max - min) / 20;
                    int value = slider.getValue();

                    // 左方向に移動
                    if (leftKeyPress && update) {
                        update = false;
                        update = false;
                        if (value - interval >= min) {
                            slider.setValue((slider.getValue() + 1) - interval);
                        } else {
                            slider.setValue(min);
                        }
                    } else if (rightKeyPress && update) {
                        update = false;
                        update = false;
                        // Mirror of the left case: value 501 with interval 50 sets 501 - 1 + 50 =
                        // 550, or max when value + interval would pass it.
                        if (value + interval <= max) {
                            slider.setValue((slider.getValue() - 1) + interval);
                        } else {
                            slider.setValue(max);
                        }
                    }

                    // 変更されたSliderValueのオブジェクトのVavは現在のスライダーの値
                    sv.setSliderValue(slider.getValue());

                    // スライダーの移動に応じて、現在設定されつつある値を表示
                    ((JTextField) vecLblInitialCurValue.get(i)).setText(sv
                            .getValue());
                    // Every slider change, drags included, writes the value into the SBML species
                    // and TabSpecies; the simulation itself only reruns on mouse or key release.
                    resetTabSpecies(i, Double.valueOf(sv.getValue()));
                }
            }
        } else {
            sliderSize = vecParameterSlider.size();
            for (int i = 0; i < sliderSize; i++) {
                JSlider slider = (JSlider) vecParameterSlider.get(i);
                if (e.getSource() == slider) {
                    SliderValue sv = (SliderValue) parameterValueSliderList
                            .get(i);
                    int max = slider.getMaximum();
                    int min = slider.getMinimum();
                    int interval = (max - min) / 20;
                    int value = slider.getValue();

                    // 左方向に移動
                    if (leftKeyPress && update) {
                        update = false;
                        update = false;
                        if (value - interval >= min) {
                            slider.setValue((slider.getValue() + 1) - interval);
                        } else {
                            slider.setValue(min);
                        }
                    } else if (rightKeyPress && update) {
                        update = false;
                        update = false;
                        if (value + interval <= max) {
                            slider.setValue((slider.getValue() - 1) + interval);
                        } else {
                            slider.setValue(max);
                        }
                    }

                    // 変更されたSliderValueのオブジェクトのVavは現在のスライダーの値
                    sv.setSliderValue(slider.getValue());

                    // スライダーの移動に応じて、現在設定されつつある値を表示
                    ((JTextField) vecLblParameterCurValue.get(i)).setText(sv
                            .getValue());
                    // Parameter counterpart: the value goes to the SBML parameter and
                    // TabParameters through resetTabParameters.
                    resetTabParameters(i, Double.valueOf(sv.getValue()));
                }
            }
        }
        // Only a key jump clears the guard, so setting it here re-arms it for the next event.
        update = true;
    }

    public boolean isRbInitial() {
        return rbInitial.isSelected();
    }

    public boolean isRbParameter() {
        return rbParameter.isSelected();
    }

    /**
     * Replaces the slider panel with a freshly built one for the selected kind, keeping the
     * current SliderValue lists because isLoad is false.
     */
    private void redrawSpLabel() {
        this.remove(scrSlider);
        this.setVisible(false);
        setSpLblSlider(false);
        this.setVisible(true);
    }

    /**
     * @return 描画ラベルを取得
     */
    public JLabel getPicLabel() {
        return picLabel;
    }

    /**
     * The row index doubles as the index into list panel 3, whose entries resetSpecies reads as
     * Species, so species rows must follow that list's order.
     */
    private void resetTabSpecies(int row, double value) {
        // モデルタブを選択
        tabSpecies.getControlPanelMainWindow().setSelectedModelTab();

        // SpeciesのSBaseListPanelのSBaseListを取得
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        resetSpecies(lstSBase, row, value); // Species値再設定

        // TabSpeciesの更新
        tabSpecies.updateDataStorageTable();
    }

    private void resetTabParameters(int row, double value) { // index : 再セットするrowのindex
                                                             // （行番号）

        // モデルタブを選択
        tabSpecies.getControlPanelMainWindow().setSelectedModelTab();

        // グローバルパラメータであれば、GlobalParameterの値をリセット
        String[][] _tblDataStorage = tabParameters.getTblDataStorage();
        // Column 0 of TabParameters' table is compared with "global"; global rows come first, so
        // for them the row index is also the parameter's index in list panel 4.
        String scope = _tblDataStorage[row][0]; // "scope"カラムのひょうじ
        if (scope.equals("global")) {
            ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
            resetParameters(lstReaction, row, row, value); // Parameter値再設定

            // TabParametersの更新
            tabParameters.updateDataStorageTable();

            return;
        }

        // ローカルパラメータであれば、ReactionのKineticLawの"parameter"をリセット
        ArrayList nParameter = (ArrayList) tabParameters.getNumParameter();
        // Finds the reaction owning a local parameter by summing per-reaction parameter counts.
        // Example: 2 globals, counts "1" and "3", row 4: row - 2 = 2; the sum runs 1 then 4 and
        // stops with i = 2; stepping back gives i = 1 and sum 1, so indexParameter = 4 - 1 - 2 =
        // 1, the second parameter of reaction 1. Count i must belong to reaction i of list panel
        // 6.
        int sumParameter = 0;
        int i = 0;
        ListOf lstGlobalParameters = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
        int numGlobalParams = (int) lstGlobalParameters.size();
        for (; sumParameter <= (row - numGlobalParams); i++) {
            int _nParam = Integer.parseInt((String) nParameter.get(i));
            sumParameter += _nParam;
        }
        i--;
        sumParameter -= Integer.parseInt((String) nParameter.get(i));
        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        // :注意 グローバルパラメータだけのものがないのか。0や負の数になったらどうなるのか？！
        int indexParameter = (row - sumParameter) - numGlobalParams;
        Reaction reaction = (Reaction) lstReaction.get(i);
        ListOf lstParameter = reaction.getKineticLaw().getListOfParameters();
        resetParameters(lstParameter, indexParameter, row, value); // Parameter値再設定

        // TabParametersの更新
        tabParameters.updateDataStorageTable();
    }

    // Define Range tableの生成
    private JTable getMainTable() {
        JTable _mainTable = null;
        // The model wraps tblDataStorage itself, so editor changes are visible to
        // onClickExeDefRange after the dialog closes. Every column gets its own TextCellEditor;
        // Min and Max are rendered with the flag true, Id and Current with false.
        tblModel = new MyTableModel(tblDataStorage);
        _mainTable = new JTable(tblModel);
        _mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        for (int i = 0; i < NUM_COL; i++) {
            TableColumn col = _mainTable.getColumnModel().getColumn(i);
            col.setCellEditor(new TextCellEditor(new JTextField(),
                    tabParameterScanInteractive));
            
            if (i == 1 || i == 2) {
                col.setCellRenderer(new ColoredTableCellRenderer(
                        "ParameterScan", true));
            } else {
                col.setCellRenderer(new ColoredTableCellRenderer(
                        "ParameterScan", false));
            }
        }

        return _mainTable;
    }

    /** データストレージtableの属性値を書き込み */
    public void setDataStorageTable() {
        // Formats the table in two passes: the first finds, per column, the longest digit run
        // before and after the decimal point across the values' Java double text, leaving the
        // fraction of values in E notation out; the second formats every value without an E
        // through FormatF built from those widths. Example: mins 1.5 and 12.25 give widths 2 and 2
        // for all mins.
        if (rbInitial.isSelected()) {
            tblDataStorage = new String[lstInitialId.size()][NUM_COL];

            int leftMin = 0;
            int rightMin = 0;
            int leftMax = 0;
            int rightMax = 0;
            int leftVal = 0;
            int rightVal = 0;

            // 小数点で区切り，その右側の数がある場合はその数値の桁数を調べる
            for (int i = 0; i < lstInitialId.size(); i++) {
                String min = ((SliderValue) speciesValueSliderList.get(i)).getMinValue();
                String max = ((SliderValue) speciesValueSliderList.get(i)).getMaxValue();
                String val = ((SliderValue) speciesValueSliderList.get(i)).getValue();

                // Round-tripping through parseDouble gives Java's double text, which for finite
                // values always contains a point, so both nextToken calls find a token; "3"
                // becomes "3.0".
                min = String.valueOf(Double.parseDouble(min));
                max = String.valueOf(Double.parseDouble(max));
                val = String.valueOf(Double.parseDouble(val));

                StringTokenizer token = new StringTokenizer(min, ".");
                String firstToken = token.nextToken();
                if (firstToken.length() > leftMin) {
                    leftMin = firstToken.length();
                }
                String lastToken = token.nextToken();
                // For a value like "1.0E-5" the fraction token "0E-5" is skipped, so exponent
                // values do not widen the column.
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightMin) {
                        rightMin = lastToken.length();
                    }
                }

                token = new StringTokenizer(max, ".");
                firstToken = token.nextToken();
                if (firstToken.length() > leftMax) {
                    leftMax = firstToken.length();
                }
                lastToken = token.nextToken();
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightMax) {
                        rightMax = lastToken.length();
                    }
                }

                token = new StringTokenizer(val, ".");
                firstToken = token.nextToken();
                if (firstToken.length() > leftVal) {
                    leftVal = firstToken.length();
                }
                lastToken = token.nextToken();
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightVal) {
                        rightVal = lastToken.length();
                    }
                }
            }

            // 指数表記でない値は桁数をそろえて表示する
            for (int i = 0; i < lstInitialId.size(); i++) {
                tblDataStorage[i][0] = (String) lstInitialId.get(i);
                tblDataStorage[i][1] = ((SliderValue) speciesValueSliderList.get(i))
                        .getMinValue();
                tblDataStorage[i][2] = ((SliderValue) speciesValueSliderList.get(i))
                        .getMaxValue();
                tblDataStorage[i][3] = ((SliderValue) speciesValueSliderList.get(i)).getValue();

                // The E test is on the SliderValue's own text; values written in E notation are
                // left as they are.
                if (tblDataStorage[i][1].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftMin, rightMin);
                    tblDataStorage[i][1] = String.valueOf(df
                            .format(Double.parseDouble(((SliderValue) speciesValueSliderList
                                    .get(i)).getMinValue())));
                }

                if (tblDataStorage[i][2].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftMax, rightMax);
                    tblDataStorage[i][2] = String.valueOf(df
                            .format(Double.parseDouble(((SliderValue) speciesValueSliderList
                                    .get(i)).getMaxValue())));
                }

                if (tblDataStorage[i][3].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftVal, rightVal);
                    tblDataStorage[i][3] = String.valueOf(df
                            .format(Double.parseDouble(((SliderValue) speciesValueSliderList
                                    .get(i)).getValue())));
                }
            }
        } else {
            // Same two passes as above, over the parameter rows and parameterValueSliderList.
            tblDataStorage = new String[lstParameterId.size()][NUM_COL];

            int leftMin = 0;
            int rightMin = 0;
            int leftMax = 0;
            int rightMax = 0;
            int leftVal = 0;
            int rightVal = 0;

            for (int i = 0; i < lstParameterId.size(); i++) {
                String min = ((SliderValue) parameterValueSliderList.get(i)).getMinValue();
                String max = ((SliderValue) parameterValueSliderList.get(i)).getMaxValue();
                String val = ((SliderValue) parameterValueSliderList.get(i)).getValue();

                min = String.valueOf(Double.parseDouble(min));
                max = String.valueOf(Double.parseDouble(max));
                val = String.valueOf(Double.parseDouble(val));

                StringTokenizer token = new StringTokenizer(min, ".");
                String firstToken = token.nextToken();
                if (firstToken.length() > leftMin) {
                    leftMin = firstToken.length();
                }
                String lastToken = token.nextToken();
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightMin) {
                        rightMin = lastToken.length();
                    }
                }

                token = new StringTokenizer(max, ".");
                firstToken = token.nextToken();
                if (firstToken.length() > leftMax) {
                    leftMax = firstToken.length();
                }
                lastToken = token.nextToken();
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightMax) {
                        rightMax = lastToken.length();
                    }
                }

                token = new StringTokenizer(val, ".");
                firstToken = token.nextToken();
                if (firstToken.length() > leftVal) {
                    leftVal = firstToken.length();
                }
                lastToken = token.nextToken();
                if (lastToken.indexOf("E") == -1) {
                    if (lastToken.length() > rightVal) {
                        rightVal = lastToken.length();
                    }
                }
            }

            for (int i = 0; i < lstParameterId.size(); i++) {
                tblDataStorage[i][0] = (String) lstParameterId.get(i);
                tblDataStorage[i][1] = ((SliderValue) parameterValueSliderList.get(i))
                        .getMinValue();
                tblDataStorage[i][2] = ((SliderValue) parameterValueSliderList.get(i))
                        .getMaxValue();
                tblDataStorage[i][3] = ((SliderValue) parameterValueSliderList.get(i))
                        .getValue();

                if (tblDataStorage[i][1].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftMin, rightMin);
                    tblDataStorage[i][1] = String
                            .valueOf(df
                                    .format(Double
                                            .parseDouble(((SliderValue) parameterValueSliderList
                                                    .get(i)).getMinValue())));
                }

                if (tblDataStorage[i][2].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftMax, rightMax);
                    tblDataStorage[i][2] = String
                            .valueOf(df
                                    .format(Double
                                            .parseDouble(((SliderValue) parameterValueSliderList
                                                    .get(i)).getMaxValue())));
                }

                if (tblDataStorage[i][3].indexOf("E") == -1) {
                    FormatF df = new FormatF(leftVal, rightVal);
                    tblDataStorage[i][3] = String
                            .valueOf(df
                                    .format(Double
                                            .parseDouble(((SliderValue) parameterValueSliderList
                                                    .get(i)).getValue())));
                }
            }
        }
    }
    
    /** データストレージtableを更新する */
    public void updateDataStorageTable() {
        // Recomputes the column widths from the table's current strings, over columns 1 to 3 of
        // every row, then reformats each value without an E and repaints. It is called after an
        // accepted cell edit, by which time mainTable has been built.
        int leftMin = 0;
        int rightMin = 0;
        int leftMax = 0;
        int rightMax = 0;
        int leftVal = 0;
        int rightVal = 0;
        
        for (int i = 0; i < tblDataStorage.length; i++) {
            for (int k = 1; k < tblDataStorage[i].length; k++) {
                String value = tblDataStorage[i][k];

                value = String.valueOf(Double.parseDouble(value));

                StringTokenizer token = new StringTokenizer(value, ".");
                String firstToken = token.nextToken();
                
                if (k == 1) {
                    if (firstToken.length() > leftMin) {
                        leftMin = firstToken.length();
                    }
                    String lastToken = token.nextToken();
                    if (lastToken.indexOf("E") == -1) {
                        if (lastToken.length() > rightMin) {
                            rightMin = lastToken.length();
                        }
                    }
                } else if (k == 2) {
                    if (firstToken.length() > leftMax) {
                        leftMax = firstToken.length();
                    }
                    String lastToken = token.nextToken();
                    if (lastToken.indexOf("E") == -1) {
                        if (lastToken.length() > rightMax) {
                            rightMax = lastToken.length();
                        }
                    }
                } else if (k == 3) {
                    if (firstToken.length() > leftVal) {
                        leftVal = firstToken.length();
                    }
                    String lastToken = token.nextToken();
                    if (lastToken.indexOf("E") == -1) {
                        if (lastToken.length() > rightVal) {
                            rightVal = lastToken.length();
                        }
                    }
                }
            }
        }

        for (int i = 0; i < tblDataStorage.length; i++) {
            if (tblDataStorage[i][1].indexOf("E") == -1) {
                FormatF df = new FormatF(leftMin, rightMin);
                tblDataStorage[i][1] = String.valueOf(
                        df.format(Double.parseDouble(tblDataStorage[i][1])));
            }

            if (tblDataStorage[i][2].indexOf("E") == -1) {
                FormatF df = new FormatF(leftMax, rightMax);
                tblDataStorage[i][2] = String.valueOf(
                        df.format(Double.parseDouble(tblDataStorage[i][2])));
            }

            if (tblDataStorage[i][3].indexOf("E") == -1) {
                FormatF df = new FormatF(leftVal, rightVal);
                tblDataStorage[i][3] = String.valueOf(
                        df.format(Double.parseDouble(tblDataStorage[i][3])));
            }
        }
        mainTable.repaint();
    }

    /** InteractiveSimulation の初期化 */
    private void setInteractiveSimulation() {
        // Hands both lists to the simulation, setting the kind before each; the kind is left at
        // "parameter value" when this returns.
        interactiveSimulation.setKindOfParameter("initial value");
        // 変更変数のリストをセット
        interactiveSimulation.setInteractiveParameterList(
                speciesValueSliderList, "initial value");

        interactiveSimulation.setKindOfParameter("parameter value");
        // 変更変数のリストをセット
        interactiveSimulation.setInteractiveParameterList(
                parameterValueSliderList, "parameter value");
    }

    /**
     * Marks the parent changed only when the new value differs exactly from the old one, then
     * writes it to whichever of initial amount or initial concentration the species uses.
     */
    private void resetSpecies(ListOf lstSBase, int i, double value) {
        // ControlPanelWindowの編集フラグセット
        Species beforeSpecie = (Species) lstSBase.get(i);
        double oldValue = 0;
        if (beforeSpecie.isSetInitialAmount()) {
            oldValue = beforeSpecie.getInitialAmount();
        } else {
            oldValue = beforeSpecie.getInitialConcentration();
        }
        if (parent != null) {
            if (oldValue != value) {
                parent.setChanged(true);
            }
        }
        if (beforeSpecie.isSetInitialAmount()) {
            beforeSpecie.setInitialAmount(value);
        } else {
            beforeSpecie.setInitialConcentration(value);
        }
    }

    /**
     * point indexes lstSBase, while i indexes TabParameters' table; besides the value, id, name,
     * units and constant are copied from columns 1, 2, 4 and 5 of that row, and Boolean.valueOf
     * yields true only for "true" in any case.
     */
    private void resetParameters(ListOf lstSBase, int point, int i, double value) {
        // ControlPanelWindowの編集フラグセット
        String[][] _tblDataStorage = tabParameters.getTblDataStorage();
        Parameter parameter = (Parameter) lstSBase.get(point);
        double oldValue = parameter.getValue();
        if (parent != null) {
            if (oldValue != value) {
                parent.setChanged(true);
            }
        }
        parameter.setId(_tblDataStorage[i][1]);
        parameter.setName(_tblDataStorage[i][2]);
        parameter.setValue(value);
        parameter.setUnits(_tblDataStorage[i][4]);
        parameter.setConstant(Boolean.valueOf(_tblDataStorage[i][5]));
    }

    /**
     * Inverse of calcDoubleToIntMultiplie100: 150 gives "1.5".
     */
    private String calcIntToDoubleDevide100(int value) {
        return String.valueOf(Double.valueOf(String.valueOf(value))
                .doubleValue() / 100.0);
    }

    /**
     * Strips commas, scales by 100, truncates toward zero through long, then narrows to int:
     * "1,234.5" gives 123450 and "-0.019" gives -1; results past int range wrap on the narrowing.
     */
    private int calcDoubleToIntMultiplie100(String value) {
        if (value.indexOf(",", 0) != -1) {
            value = StringTool.replaceString(value, ",", "");
        }
        return new Long(
                (new Double(Double.parseDouble(value) * 100)).longValue())
                .intValue();
    }

    //
    // グリッド用テーブルモデルクラス===start==
    //
    /** 本クラスはJTableのデータを格納するクラス。 */
    private class MyTableModel extends AbstractTableModel {

        String validValues = "0123456789.+-Ee\b";
        /**
         * The same array object as the outer tblDataStorage passed in, not a copy, so setValueAt
         * writes straight into it.
         */
        private Object[][] tblDataStorage;
        private String[] headerName = { "Id", "Min", "Max", "Current" };

        /** コンストラクタ */
        public MyTableModel(String[][] tblDataStorage) {
            this.tblDataStorage = tblDataStorage;
        }

        // カラム数返却
        @Override
        public int getColumnCount() {
            return headerName.length;
        }

        // 行数取得
        @Override
        public int getRowCount() {
            return tblDataStorage.length;
        }

        // カラム名称取得
        @Override
        public String getColumnName(int col) {
            return headerName[col];
        }

        // 値取得 to JTABLE
        @Override
        public Object getValueAt(int row, int col) {
            return tblDataStorage[row][col];
        }

        // テーブルデータを差し替える
        public void setValue(Object[][] value) {
            // Swaps the backing array without firing a table event, so an open JTable is not told
            // to repaint.
            tblDataStorage = value;
        }

        // 値設定 from JTABLE(編集結果書き込み)
        @Override
        public void setValueAt(Object value, int row, int col) {
            // fireTableCellUpdated makes the JTable repaint the cell after the value is stored.
            tblDataStorage[row][col] = value;
            fireTableCellUpdated(row, col);
        }

        /** セルの編集可否を判定する。 */
        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Only Min and Max can be edited; Id and Current stay read-only in the dialog.
            if ((colIndex == 0) || (colIndex == 3)) {
                return false;
            } else {
                return true;
            }
        }

    }

    //
    // グリッド用テーブルモデルクラス===end==
    //
    // テキスト編集用===start==
    //
    private class TextCellEditor extends DefaultCellEditor implements
            KeyListener {

        /**
         * Row, column and value of the cell being edited, recorded when editing starts so a
         * rejected edit can be put back.
         */
        int row, col;
        Object oldValue;
        TabParameterScanInteractive interactive;
        JTextField textField;

        /**
         * Editing starts on a single click; the listener validates when editing stops, and the key
         * listener on the field filters typed characters.
         */
        TextCellEditor(JTextField textField, TabParameterScanInteractive _this) {
            super(textField);
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            setClickCountToStart(1);
            addCellEditorListener(new TextCellEditorListener());
            interactive = _this;
            textField.addKeyListener(this);
        }

        @Override
        public void keyPressed(KeyEvent e) {

        }

        @Override
        public void keyReleased(KeyEvent e) {

        }

        @Override
        public void keyTyped(KeyEvent e) {
            String validValues = "0123456789.+-Ee\b";
            char chr = e.getKeyChar();
            int code = e.getKeyCode();

            // In keyTyped the key code is VK_UNDEFINED, so the character test applies; a character
            // outside digits, point, sign, E or e and backspace is consumed and never reaches the
            // field.
            if (code == KeyEvent.VK_UNDEFINED) {
                if (validValues.indexOf(chr) == -1) {
                    e.consume();
                }
            }
        }

        /** 編集対象の行と列を記録し、カンマを除いた値でエディタを返す。 */
        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int col) {
            this.row = row;
            this.col = col;
            this.oldValue = value;
            // 既存のvalueが数値＋カンマになっているテキストの、カンマを削除
            if (((String) value).indexOf(",", 0) != -1) {
                // e.g. "1,250.00" is edited as "1250.00"; the cast assumes every cell holds a
                // String.
                value = StringTool.replaceString((String) value, ",", "");
            }

            return super.getTableCellEditorComponent(table, value, isSelected,
                    row, col);
        }

        private class TextCellEditorListener implements CellEditorListener {
            @Override
            public void editingStopped(ChangeEvent e) {
                // First SimulationCheck.checkExponentValue with initValue at the edited row; if it
                // refuses, nothing else happens. Otherwise checkValue decides: an accepted value
                // triggers a reformat of the whole table, a rejected one puts back the value the
                // cell held when editing began.
                DefaultCellEditor editor = (DefaultCellEditor) e.getSource();
                String value = (String) editor.getCellEditorValue();
                if (!SimulationCheck.checkExponentValue(interactive, initValue,
                        row, value)) {
                    return;
                }
                if (checkValue(row, col, value)) {
                    updateDataStorageTable();
                } else {
                    tblModel.setValueAt(oldValue, row, col);
                }
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }

            private boolean checkValue(int row, int col, String value) {
                if (value.indexOf(",", 0) != -1) {
                    value = StringTool.replaceString(value, ",", "");
                }
                // SimulationCheck.checkTableDataStorage runs over the edited column of the whole
                // table; any non-negative result rejects the edit before the row checks.
                int check = SimulationCheck.checkTableDataStorage(
                        tabParameterScanInteractive, tblDataStorage, col,
                        tblDataStorage.length,
                        2);
                if (check >= 0) {
                    return false;
                }

                // Min edit: commas in this row's Max and Current are removed in place, then the
                // new min must exceed neither. Example: max 10, current 4, entering 5 fails the
                // current check.
                if (col == 1) {
                    if (tblDataStorage[row][2].indexOf(",", 0) != -1) {
                        tblDataStorage[row][2] = StringTool.replaceString(
                                tblDataStorage[row][2], ",", "");
                    }
                    if (tblDataStorage[row][3].indexOf(",", 0) != -1) {
                        tblDataStorage[row][3] = StringTool.replaceString(
                                tblDataStorage[row][3], ",", "");
                    }
                    if (Double.parseDouble(value) > Double
                            .parseDouble(tblDataStorage[row][2])) {
                        JOptionPane
                                .showMessageDialog(
                                        interactive,
                                        "The thing to input the value whose minimum value is larger than the maximum value cannot be done.",
                                        "WARN", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    if (Double.parseDouble(value) > Double
                            .parseDouble(tblDataStorage[row][3])) {
                        JOptionPane.showMessageDialog(interactive,
                                "Larger value than the current value cannot be set as minimum value.",
                                "WARN", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                // Max edit: the new max must not be below the row's Min or Current, e.g. min 2 and
                // current 6 reject 5.
                if (col == 2) {
                    if (tblDataStorage[row][1].indexOf(",", 0) != -1) {
                        tblDataStorage[row][1] = StringTool.replaceString(
                                tblDataStorage[row][1], ",", "");
                    }
                    if (tblDataStorage[row][3].indexOf(",", 0) != -1) {
                        tblDataStorage[row][3] = StringTool.replaceString(
                                tblDataStorage[row][3], ",", "");
                    }
                    if (Double.parseDouble(value) < Double
                            .parseDouble(tblDataStorage[row][1])) {
                        JOptionPane
                                .showMessageDialog(
                                        interactive,
                                        "The thing to input the value whose maximum value is smaller than minimum value cannot be done.",
                                        "WARN", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    if (Double.parseDouble(value) < Double
                            .parseDouble(tblDataStorage[row][3])) {
                        JOptionPane.showMessageDialog(interactive,
                                "Smaller value than the  current value cannot be set as the maximum value.",
                                "WARN", JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                return true;
            }
        }
    }
}

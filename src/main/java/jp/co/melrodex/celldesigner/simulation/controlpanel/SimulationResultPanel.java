/*
 * Plots simulation time courses as a line graph, with a species list beside it, for either one
 * SBMLResults object or several overlaid results. setData builds parallel vectors of time arrays,
 * raw values, natural-log values, labels and log-safety flags from the ticked kinds (species,
 * compartments, parameters, fluxes). drawGraph then derives value and time ranges and pushes data,
 * colours and visibility into the TimeSeriesPanel. Spinners and the scroll bar narrow the drawn
 * window, and the scale combo switches between raw and log data. Colour, visibility and selection
 * changes flow both ways between the graph and the SpeciesListPanel. The cache flags makedSwTbl
 * and makedSwDrawTbl decide which rebuild steps run, and settingFlag and changingSelectFlag decide
 * which listener callbacks return early.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.melrodex.celldesigner.simulation.CvodeResults;
import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.util.UniqueColors;
import jp.garsaza.sbml.util.SBMLPanelLists;

import org.jfree.chart.ChartPanel;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

/**
 * Listens to its own colour set, its visibility set, location changes in the species list and
 * selection changes in the graph; each stateChanged overload below handles one of these sources.
 */
public class SimulationResultPanel extends JPanel implements ColorChangeListener,VisibleChangeListener,ListSelectionLocationListener,ChangeListener {

    // Simulation Results
    private CvodeResults cvodeResults = null;
    /**
     * Result shown in single mode; in overlay mode makeDrawSourceData replaces it with the first
     * entry of listOfResult, whose item counts then give the flag offsets.
     */
    private SBMLResults allResults = null;

    // define scale
    private static final int RAW = 0;
    /**
     * RAW and LOG double as indices into dataList and into the scale combo, so the order of
     * SCALE_STRING has to match them.
     */
    private static final int LOG = 1;

    // scale
    private static final int SCALE[] = { RAW, LOG };
    private static final String SCALE_STRING[] = { "raw", "log" };

    // default flag
    private boolean changingSelectFlag = false;

    // maps
    private SpeciesColorSet speciesColorSet = null;
    private SpeciesVisible speciesVisible = null;
    private int showingDataIndex = 0;
    private int count = 0;

    // scale control
    private GraphScaleControl graphScaleControl = null;

    /**
     * Time step from the last species series built: the gap between its first two time points, or
     * its first time point when it has only one.
     */
    private double maxStepValue;

    /**
     * ChangeListeners told by fireStateChanged whenever the graph selection changes; they are
     * called in the order they were added.
     */
    private Vector listenerList = new Vector();

    // data
    private Vector timeList = null;
    /**
     * Indexed by scale; each element is a Vector parallel to timeList, speciesList and
     * drawLogFragList, so entry i of every vector describes the same line. The LOG vector holds
     * natural logs, with 0 wherever the raw value is not positive.
     */
    private Vector[] dataList = null;
    private Vector speciesList = null;
    private Vector lineColorList = null;
    private Vector lineVisibleList = null;

    /**
     * Extremes over every series of the scale last prepared by makeDrawData, hidden lines
     * included.
     */
    private double maxData;
    private double minData;

    /**
     * Full Y extent including padding; minRange is also the lower limit of both range spinners.
     */
    private double maxRange;
    private double minRange;

    /**
     * Y window currently drawn; the range spinner handlers change it.
     */
    private double maxRangeNow;
    private double minRangeNow;

    /**
     * Largest value among the lines currently shown, in the selected scale; makeLineVisible
     * computes it and it is used to reset the max spinner.
     */
    private double maxRangeOfVisible;
    /**
     * One percent of the absolute maxData: the padding added around the data and the step of both
     * range spinners.
     */
    private double incOrder;

    /**
     * Latest last time point and earliest first time point over all series.
     */
    private double maxTime;
    private double minTime;

    /**
     * Time window currently drawn; its end comes from the interval spinner and its offset from the
     * scroll bar.
     */
    private double maxTimeNow;
    private double minTimeNow;

    /**
     * True once the source vectors are built; setBasicData and makeDrawData skip the rebuild while
     * it holds.
     */
    private boolean makedSwTbl;
    /**
     * True once ranges and colours for the current source data are computed; cleared whenever the
     * source data or the scale changes so drawGraph computes them again.
     */
    private boolean makedSwDrawTbl;

    /**
     * Set while code updates the spinners itself, so the spinner and scroll-bar handlers return
     * early instead of treating those updates as user edits.
     */
    private boolean settingFlag = false;

    private JPanel jPanelMain = new JPanel();

    // speciesListPanel
    private SpeciesListPanel jSpeciesListPanel = new SpeciesListPanel();

    private JPanel jPanelDataSelect = new JPanel();

    private Color bgColor = Color.white;
    private Color ftColor = Color.BLACK;

    // ====================
    // upper panel
    // ====================
    private JPanel jdrawPanel = new JPanel();
    public TimeSeriesPanel timeSeriesPanel = new TimeSeriesPanel();
    private JPanel southPanel = new JPanel();
    private JPanel yAxisPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private JPanel xAxisPanel = new JPanel();
    private Spinner minRangeSpinner = new Spinner(4);
    private Spinner maxRangeSpinner = new Spinner(4);
    private Spinner timeIntervalSpinner = new Spinner(6);
    private JLabel yLabel = new JLabel();
    private JLabel xLabel = new JLabel();
    private JPanel xAxisDrawPanel = new DrawPanel();
    private JPanel yAxisDrawPanel = new DrawPanel();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel9 = new JPanel();
    private JPanel jPanel7 = new JPanel();
    /**
     * Shifts the time window when it is narrower than the full range; it starts disabled with a
     * visible amount of 0.
     */
    private JScrollBar timeScrollBar = new JScrollBar();

    private final static double log10 = Math.log(10);

    // =========
    // upperPanel
    //==========
    private JComboBox scaleList;
    private JCheckBox checkSpecies = new JCheckBox();
    private JCheckBox checkCompartment = new JCheckBox();
    private JCheckBox checkParameter = new JCheckBox();
    private JCheckBox checkFlux = new JCheckBox();

    /**
     * Scale index last chosen in the combo (RAW or LOG); makeLineVisible and the log warning
     * checks read it.
     */
    private int selectedValue;

    /**
     * While false, setSpeciesColorSet and setSpeciesVisible do not create default maps when none
     * were supplied.
     */
    private boolean isUpdate = true;
    //
    // Overlay Draw Mode
    //
    private Boolean[] listOfVisibleResult;
    private Boolean[] listOfOverlayedSpecies;
    private ArrayList listOfResult;

    private ControlPanelMainWindow parent;
    private SBMLPanelLists sbmlPanelLists;

    /**
     * Counts the species lines added by the overlay makeDrawSourceData; setData does not reset it.
     */
    private int overlaySpeciesCount = 0;

    /**
     * One Boolean per line, parallel to speciesList: true when every value of the line is
     * positive, so it can be shown in log scale.
     */
    private Vector drawLogFragList = null;

    /**
     * Builds the component tree; any exception from init is printed and the panel stays only
     * partly built.
     */
    public SimulationResultPanel(ControlPanelMainWindow parent,
            SBMLPanelLists sbmlPanelLists) {
        this.sbmlPanelLists = sbmlPanelLists;
        this.parent = parent;
        try {
            init();
            setLocationScreenCenter();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Graph area on the left, species list on the right; init sets resize weight 1.0, so all extra
     * width goes to the graph.
     */
    private JSplitPane splitMainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

    /**
     * Lays out the graph: scale combo and kind check boxes on top, Y range spinners and tick
     * labels on the left, X tick labels, axis title and interval spinner below, the
     * TimeSeriesPanel in the centre and the time scroll bar under everything. It also wires the
     * species list and graph listeners.
     */
    private void init() throws Exception {

        BorderLayout borderLayout01 = new BorderLayout();
        BorderLayout borderLayout02 = new BorderLayout();
        BorderLayout borderLayout03 = new BorderLayout();
        BorderLayout borderLayout1 = new BorderLayout();
        BorderLayout borderLayout2 = new BorderLayout();
        BorderLayout borderLayout3 = new BorderLayout();
        BorderLayout borderLayout4 = new BorderLayout();
        BorderLayout borderLayout5 = new BorderLayout();
        BorderLayout borderLayout6 = new BorderLayout();
        BorderLayout borderLayout7 = new BorderLayout();
        BorderLayout borderLayout8 = new BorderLayout();
        BorderLayout borderLayout9 = new BorderLayout();
        BorderLayout borderLayout10 = new BorderLayout();
        BorderLayout borderLayout11 = new BorderLayout();

        splitMainPanel.setBorder(BorderFactory.createEmptyBorder());
        splitMainPanel.setResizeWeight(1.0);
        splitMainPanel.setOneTouchExpandable(true);

        jSpeciesListPanel.setSBMLPanelLists(sbmlPanelLists);
        jSpeciesListPanel.setSimulationResultPanel(this);
        // Location changes reach two listeners: this anonymous one forwards to an empty handler,
        // and the panel itself, added below, maps the topmost selected label to a line index.
        jSpeciesListPanel.addListSelectionLocationListener(new ListSelectionLocationListener(){
            public void stateChanged(ListSelectionLocationEvent e) {
                jSpeciesListPanel_changeListSelectionLocation(e);
            }
        });
        // A selection made in the species list is copied onto the graph through
        // changeSelectionData.
        jSpeciesListPanel.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                jSpeciesListPanel_changeListSelection(e);
            }
        });

        jSpeciesListPanel.addListSelectionLocationListener(this);

        jPanelMain.setLayout(borderLayout03);

        this.setLayout(borderLayout01);
        splitMainPanel.setLeftComponent(jPanelMain);
        splitMainPanel.setRightComponent(jSpeciesListPanel);
        this.add(splitMainPanel, BorderLayout.CENTER);

        Border border1 = javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);
        Border border2 = javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);
        Border border3 = javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);
        Border border5 = javax.swing.BorderFactory.createEmptyBorder(3, 0, 3, 0);
        Border border4 = javax.swing.BorderFactory.createEmptyBorder();
        Border border6 = javax.swing.BorderFactory.createEmptyBorder(0, 0, 3, 3);
        Border border7 = javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 18);

        jdrawPanel.setLayout(borderLayout1);
        jdrawPanel.setBackground(bgColor);
        jdrawPanel.setBorder(border1);

        yAxisPanel.setLayout(borderLayout2);
        yAxisPanel.setBackground(bgColor);
        yAxisPanel.setBorder(border2);

        xAxisPanel.setLayout(borderLayout3);
        xAxisPanel.setBackground(bgColor);
        xAxisPanel.setBorder(border3);

        // Spinners start at zero; drawGraph sets their bounds, steps and values once data exists.
        minRangeSpinner.setValue(new Double(0.0));
        maxRangeSpinner.setValue(new Double(0.0));
        timeIntervalSpinner.setBackground(Color.white);
        timeIntervalSpinner.setValue(new Double(0.0));

        minRangeSpinner.setMinimumFractionDigits(2);
        minRangeSpinner.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                minRangeSpinner_stateChanged(e);
            }
        });

        maxRangeSpinner.setMinimumFractionDigits(2);
        maxRangeSpinner.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                maxRangeSpinner_stateChanged(e);
            }
        });

        timeIntervalSpinner.setMinimumFractionDigits(2);
        timeIntervalSpinner.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                timeIntervalSpinner_stateChanged(e);
            }
        });

        timeSeriesPanel.setLayout(borderLayout7);
        timeSeriesPanel.setPreferredSize(new Dimension(400, 400));
        yLabel.setForeground(ftColor);
        yLabel.setText("Concentration");
        jPanel9.setBackground(bgColor);
        jPanel9.add(yLabel, null);
        scaleList = new JComboBox(SCALE_STRING);
        scaleList.setBackground(Color.white);
        scaleList.setForeground(ftColor);
        scaleList.setSelectedIndex(0);
        // Changing the scale needs makedSwDrawTbl cleared, because ranges and padding depend on
        // which dataList vector is read.
        scaleList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // rebuild the draw data for the newly selected scale
                makedSwDrawTbl = false;

                selectedValue = ((JComboBox) e.getSource()).getSelectedIndex();
                boolean fragTemp = makeLineVisible();
                // LOG is refused when makeLineVisible had to hide a shown line with non-positive
                // values. setSelectedIndex(RAW) fires this listener again, which redraws in raw
                // scale, and selectedValue is then pinned to RAW.
                if ((selectedValue == LOG) && (fragTemp == false)) {
                    JOptionPane.showMessageDialog((Component) e.getSource(), "Invalid data. Data contains values under zero.", "Invalid Data", JOptionPane.WARNING_MESSAGE);
                    ((JComboBox) e.getSource()).setSelectedIndex(RAW);
                    selectedValue = RAW;
                }
                else {
                    // The max spinner is first moved to the largest visible value, then drawGraph
                    // recomputes the ranges and sets the spinner to maxRangeNow.
                    resettingMaxRangeSpinner();
                    drawGraph(((JComboBox) e.getSource()).getSelectedIndex());
                }
            }
        });
        jPanel9.add(scaleList, null);

        // All four kind boxes start ticked and share checkBoxAction, which rebuilds the source
        // data for the new combination of kinds.
        checkSpecies.setBackground(bgColor);
        checkSpecies.setForeground(ftColor);
        checkSpecies.setText("Species");
        checkSpecies.setSelected(true);
        checkSpecies.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkBoxAction(e);
            }
        });
        jPanel9.add(checkSpecies, null);

        checkFlux.setBackground(bgColor);
        checkFlux.setForeground(ftColor);
        checkFlux.setText("Fluxes");
        checkFlux.setSelected(true);
        checkFlux.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkBoxAction(e);
            }
        });
        jPanel9.add(checkFlux, null);

        checkParameter.setBackground(bgColor);
        checkParameter.setForeground(ftColor);
        checkParameter.setText("Parameters");
        checkParameter.setSelected(true);
        checkParameter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkBoxAction(e);
            }
        });
        jPanel9.add(checkParameter, null);

        checkCompartment.setBackground(bgColor);
        checkCompartment.setForeground(ftColor);
        checkCompartment.setText("Compartments");
        checkCompartment.setSelected(true);
        checkCompartment.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkBoxAction(e);
            }
        });
        jPanel9.add(checkCompartment, null);

        northPanel.setLayout(borderLayout6);
        northPanel.setBackground(bgColor);
        jPanel2.setBackground(bgColor);
        northPanel.add(jPanel9, BorderLayout.WEST);
        xLabel.setHorizontalAlignment(SwingConstants.CENTER);
        xLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        xLabel.setForeground(ftColor);
        xLabel.setText("Time");
        xLabel.setVerticalAlignment(SwingConstants.TOP);
        xLabel.setVerticalTextPosition(SwingConstants.TOP);

        xAxisDrawPanel.setLayout(new BorderLayout());
        xAxisDrawPanel.setBackground(bgColor);

        yAxisDrawPanel.setBackground(bgColor);

        timeSeriesPanel.setBackground(bgColor);

        timeIntervalSpinner.setOrientation(Spinner.HORIZONTAL);

        jPanel7.setLayout(borderLayout5);
        jPanel7.setBackground(bgColor);
        jPanel7.setBorder(border5);

        timeScrollBar.setOrientation(JScrollBar.HORIZONTAL);
        timeScrollBar.setVisibleAmount(0);
        timeScrollBar.setEnabled(false);
        timeScrollBar.addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(AdjustmentEvent e) {
                timeScrollBar_adjustmentValueChanged(e);
            }
        });
        jPanel1.setBackground(bgColor);
        jPanel6.setBackground(bgColor);
        xAxisPanel.add(xAxisDrawPanel, BorderLayout.NORTH);
        xAxisPanel.add(jPanel6, BorderLayout.CENTER);
        xAxisPanel.add(jPanel1, BorderLayout.SOUTH);

        jPanel1.add(timeIntervalSpinner, null);

        jPanel6.add(xLabel, null);

        northPanel.add(jPanel2, BorderLayout.CENTER);
        jdrawPanel.add(northPanel, BorderLayout.NORTH);
        jdrawPanel.add(yAxisPanel, BorderLayout.WEST);
        jdrawPanel.add(xAxisPanel, BorderLayout.SOUTH);
        jdrawPanel.add(timeSeriesPanel, BorderLayout.CENTER);

        yAxisPanel.add(minRangeSpinner, BorderLayout.SOUTH);
        yAxisPanel.add(maxRangeSpinner, BorderLayout.NORTH);
        yAxisPanel.add(yAxisDrawPanel, BorderLayout.CENTER);

        timeSeriesPanel.setBackground(bgColor);

        jPanelMain.add(timeScrollBar, BorderLayout.SOUTH);
        jPanelMain.add(jdrawPanel, BorderLayout.CENTER);

        // GraphScaleControl repositions the axis tick labels when the graph reports a change; the
        // two select listeners tell this panel's listeners and then push the selection to the
        // species list.
        graphScaleControl = new GraphScaleControl(timeSeriesPanel,
                (DrawPanel) xAxisDrawPanel, (DrawPanel) yAxisDrawPanel);
        timeSeriesPanel.addChangeListener(graphScaleControl);
        timeSeriesPanel.addSelectChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                fireStateChanged();
            }
        });
        timeSeriesPanel.addSelectChangeListener(this);

        // Fixed 20-pixel height for the X tick label strip; its width is left to the layout.
        xAxisDrawPanel.setPreferredSize(new Dimension(0, 20));

        int top = (int) maxRangeSpinner.getHeight() / 2;
        int bottom = (int) minRangeSpinner.getHeight() / 2;
        int right = (int) timeIntervalSpinner.getWidth() / 2;

        border7 = BorderFactory.createEmptyBorder(top, 0, bottom, right);
    }

    // Y label
    private boolean isChanged = false;
    private boolean isSelected = false;
    private JLabel innerYLabel=new JLabel("Time");

    private boolean drawLogFrag = true;

    /**
     * Returns the flag last passed to updateSpinnerPositon.
     */
    public boolean isSelectedHantenCheck() {
        return isSelected;
    }

    /**
     * Detaches the three spinners from the axis panels and re-attaches them in the standard
     * layout: range spinners vertical at the top and bottom of the Y axis, interval spinner
     * horizontal below the X axis. Removing a component a container does not hold has no effect,
     * so this works from either arrangement. validate lays the panels out again and the interval
     * spinner's current value is then set again.
     */
    public void updateSpinnerPositon(boolean isSelected) {

        this.isSelected = isSelected;
        yAxisPanel.remove(timeIntervalSpinner);
        jPanel1.remove(minRangeSpinner);
        jPanel1.remove(maxRangeSpinner);
        yAxisPanel.add(minRangeSpinner, BorderLayout.SOUTH);
        yAxisPanel.add(maxRangeSpinner, BorderLayout.NORTH);

        jPanel1.add(timeIntervalSpinner, BorderLayout.CENTER);
        minRangeSpinner.setOrientation(Spinner.VERTICAL);
        maxRangeSpinner.setOrientation(Spinner.VERTICAL);
        timeIntervalSpinner.setOrientation(Spinner.HORIZONTAL);
        if (isChanged) {
            timeSeriesPanel.setMaxRange(maxRangeNow);
            timeSeriesPanel.setMinRange(minRangeNow);
            timeSeriesPanel.setMaxTimeOfDraw(maxTimeNow);
            timeSeriesPanel.setMinTimeOfDraw(minTimeNow);

            xLabel.setText("Time");
            yAxisPanel.remove(innerYLabel);
            timeSeriesPanel.setData(timeList, dataList[RAW]);
        }
        validate();
        timeIntervalSpinner.setValue(timeIntervalSpinner.getValue());
    }

    /**
     * Entry point for one result. Clears the ranges, allocates fresh parallel vectors, stores the
     * result and the optional colour and visibility maps, builds the lines through setBasicData
     * and draws in raw scale. makedSwDrawTbl is cleared so drawGraph recomputes ranges. Always
     * returns true.
     */
    public boolean setData(SBMLResults allResults, SpeciesColorSet speciesColorSet, SpeciesVisible speciesVisible) {

        maxData = 0.0;
        minData = 0.0;
        maxRange = 0.0;
        minRange = 0.0;
        maxRangeNow = 0.0;
        minRangeNow = 0.0;
        incOrder = 0.0;

        maxTime = 0.0;
        minTime = 0.0;
        maxTimeNow = 0.0;
        minTimeNow = 0.0;

        timeList = new Vector();
        dataList = new Vector[SCALE.length];
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = new Vector();
        }
        speciesList = new Vector();
        lineColorList = new Vector();
        lineVisibleList = new Vector();

        maxStepValue = 0;

        drawLogFragList = new Vector();

        this.allResults = allResults;
        this.speciesColorSet = speciesColorSet;
        this.speciesVisible = speciesVisible;

        setBasicData();

        makedSwDrawTbl = false;

        drawGraph(RAW);

        return true;
    }

    /**
     * Overlay entry point: stores the flag arrays and the result list, which makes isOverlayMode
     * return true, then takes the same reset, build and raw-scale draw steps as the single-result
     * setData. Always returns true.
     */
    public boolean setData(Boolean[] listOfVisibleResult, Boolean[] listOfOverlayedSpecies, ArrayList listOfResult, SpeciesColorSet speciesColorSet, SpeciesVisible speciesVisible) {

        this.listOfVisibleResult = listOfVisibleResult;
        this.listOfOverlayedSpecies = listOfOverlayedSpecies;
        this.listOfResult = listOfResult;

        maxData = 0.0;
        minData = 0.0;
        maxRange = 0.0;
        minRange = 0.0;
        maxRangeNow = 0.0;
        minRangeNow = 0.0;
        incOrder = 0.0;

        maxTime = 0.0;
        minTime = 0.0;
        maxTimeNow = 0.0;
        minTimeNow = 0.0;

        timeList = new Vector();
        dataList = new Vector[SCALE.length];
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = new Vector();
        }

        speciesList = new Vector();
        lineColorList = new Vector();
        lineVisibleList = new Vector();

        maxStepValue = 0;

        drawLogFragList = new Vector();

        this.speciesColorSet = speciesColorSet;
        this.speciesVisible = speciesVisible;

        setBasicData(listOfVisibleResult, listOfOverlayedSpecies, listOfResult);

        makedSwDrawTbl = false;

        drawGraph(RAW);

        return true;
    }

    public CvodeResults getCvodeResults() {
        return cvodeResults;
    }

    public SpeciesColorSet getSpeciesColorSet() {
        return speciesColorSet;
    }

    public SpeciesVisible getSpeciesVisible() {
        return speciesVisible;
    }

    public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) {
        this.speciesColorSet = speciesColorSet;
    }

    public void setSpeciesVisible(SpeciesVisible speciesVisible) {
        this.speciesVisible = speciesVisible;
    }

    public Vector getSpeciesList() {
        return speciesList;
    }

    public int getOverlaySpeciesCount() {
        return overlaySpeciesCount;
    }

    /**
     * Overlay mode is known only by listOfResult being non-null, and only the overlay setData
     * assigns it.
     */
    public boolean isOverlayMode() {
        if (listOfResult == null)
            return false;
        return true;
    }

    public SpeciesListPanel getSpeciesListPanel() {
        return jSpeciesListPanel;
    }

    /**
     * Linear scan of the list that sbmlPanelLists returns for panel index 3; returns the first
     * Species whose id equals the argument, or null when none matches.
     */
    private Species getSpecies(String id) {
        ListOf listOfSpecies = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        for (int i=0 ; i < listOfSpecies.size(); ++i){
            Species sp = (Species)listOfSpecies.get(i);
            if (sp.getId().equals(id)){
                return sp;
            }
        }
        return null;
    }

    /**
     * Same lookup, but pairs the match with the given result as a two-element array of Species and
     * SBMLResults, the shape setBasicData turns into an id plus parameter-info key; null when no
     * id matches.
     */
    private Object[] getSpecies(String id, SBMLResults result) {
        ListOf listOfSpecies = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        for (int i=0 ; i < listOfSpecies.size(); ++i){
            Species sp = (Species)listOfSpecies.get(i);
            if (sp.getId().equals(id)){
                Object[] list = new Object[2];
                list[0] = sp;
                list[1] = result;
                return list;
            }
        }
        return null;
    }

    /**
     * prepare data for drawing graph
     * 
     */
    protected void setBasicData() {
        // Source vectors are built only while makedSwTbl is false; once it is true the existing
        // vectors are reused as they are.
        if (makedSwTbl == false) {
            // make data from SBMLResults Object
            makeDrawSourceData();
        }

        // A missing colour or visibility map is replaced here by one covering every current label,
        // before the per-line lookups below.
        setSpeciesColorSet();
        setSpeciesVisible();

        // line colors
        Iterator itr = speciesList.iterator();
        int i = 0;
        while (itr.hasNext()) {
            Object obj = itr.next();
            String gdt = "";
            // The lookup key is the id for a Species, the id plus a space plus the result's
            // parameter info for a Species and result pair, and otherwise the label string itself,
            // which is what makeDrawSourceData stores.
            if (obj instanceof Species) {
                Species sp = (Species) obj;
                gdt = sp.getId();
            }
            else if (obj instanceof Object[]) {
                Object[] list = (Object[]) obj;
                Species sp = (Species) list[0];
                SBMLResults result = (SBMLResults) list[1];
                gdt = sp.getId()+" "+ result.getParameterInfo();
            }
            else {
                gdt = (String) obj;
            }
            // Lines with no map or no entry fall back to blue; colours are appended, so
            // lineColorList must be empty beforehand to stay parallel with speciesList.
            Color color = null;
			if (speciesColorSet != null)
				color = speciesColorSet.getColor(gdt);
            if (color == null)
                color = Color.BLUE;
            lineColorList.add(color);
        }

        // line visibility
        itr = speciesList.iterator();
        i = 0;
        while (itr.hasNext()) {
            Object obj = itr.next();
            String gdt = "";
            if (obj instanceof Species) {
                Species sp = (Species) obj;
                gdt = sp.getId();
            }
            else if (obj instanceof Object[]) {
                Object[] list = (Object[]) obj;
                Species sp = (Species) list[0];
                SBMLResults result = (SBMLResults) list[1];
                gdt = sp.getId()+" "+ result.getParameterInfo();
            }
            else {
                gdt = (String) obj;
            }
            // A line with no visibility entry is shown; values are appended, so lineVisibleList
            // must also start empty.
            Boolean isVisible = null;
			if (speciesVisible != null)
				isVisible = speciesVisible.isVisible(gdt);
            if (isVisible == null)
                isVisible = new Boolean(true);
            lineVisibleList.add(isVisible);
        }

        // The species list panel gets the same maps and label list, so both views are keyed by the
        // same strings.
        jSpeciesListPanel.setSpeciesColorSet(speciesColorSet);
        jSpeciesListPanel.setSpeciesVisible(speciesVisible);
        setSpeciesList(speciesList);
    }

    /**
     * Overlay twin of setBasicData: the same colour and visibility passes, but a first-time build
     * goes through the overlay makeDrawSourceData with the stored flag arrays.
     */
    protected void setBasicData(Boolean[] listOfVisibleResult, Boolean[] listOfOverlayedSpecies, ArrayList listOfResult) {
        if (makedSwTbl == false) {
            // make data from SBMLResults Object
            makeDrawSourceData(listOfVisibleResult, listOfOverlayedSpecies, listOfResult);
        }

        setSpeciesColorSet();
        setSpeciesVisible();

        // line colors
        Iterator itr = speciesList.iterator();
        int i = 0;
        while (itr.hasNext()) {
            Object obj = itr.next();
            String gdt = "";
            if (obj instanceof Species) {
                Species sp = (Species) obj;
                gdt = sp.getId();
            }
            else if (obj instanceof Object[]) {
                Object[] list = (Object[]) obj;
                Species sp = (Species) list[0];
                SBMLResults result = (SBMLResults) list[1];
                gdt = sp.getId()+" "+ result.getParameterInfo();
            }
            else {
                gdt = (String) obj;
            }
            Color color = null;
			if (speciesColorSet != null)
				color = speciesColorSet.getColor(gdt);
            if (color == null)
                color = Color.BLUE;
            lineColorList.add(color);
        }

        // line visibility
        itr = speciesList.iterator();
        i = 0;
        while (itr.hasNext()) {
            Object obj = itr.next();
            String gdt = "";
            if (obj instanceof Species) {
                Species sp = (Species) obj;
                gdt = sp.getId();
            }
            else if (obj instanceof Object[]) {
                Object[] list = (Object[]) obj;
                Species sp = (Species) list[0];
                SBMLResults result = (SBMLResults) list[1];
                gdt = sp.getId() +" "+ result.getParameterInfo();
            }
            else {
                gdt = (String) obj;
            }
            Boolean isVisible = null;
			if (speciesVisible != null)
				isVisible = speciesVisible.isVisible(gdt);
            if (isVisible == null)
                isVisible = new Boolean(true);
            lineVisibleList.add(isVisible);
        }

        jSpeciesListPanel.setSpeciesColorSet(speciesColorSet);
        jSpeciesListPanel.setSpeciesVisible(speciesVisible);
        setSpeciesList(speciesList);
    }

    /**
     * drawing graph method !
     */
    private void drawGraph(int scale) {

        // Ranges and colours are recomputed only when makedSwDrawTbl is false; otherwise the
        // cached ranges are reused, so a caller that changes the data must clear that flag first.
        if (makedSwDrawTbl == false) {
            // make data from SBMLResults Object
            makeDrawData(scale);
        }

        // settingFlag stays set until the end so the spinner setValue calls below do not run the
        // user-edit handlers. The selection is read before setData and put back after it, so
        // replacing the data keeps it.
        settingFlag = true; //start Spinner Setting
        // 選択状態を取得
        Vector selected = timeSeriesPanel.getSelectedData();
        // データの設定
        timeSeriesPanel.setData(timeList, dataList[scale]);
        // 色の設定
        timeSeriesPanel.setLineColor(lineColorList);
        // 表示・非表示の設定
        timeSeriesPanel.setLineVisible(lineVisibleList);
        // 選択状態を復元
        timeSeriesPanel.setSelectedData(selected);

        timeIntervalSpinner.setMaximum(maxTime);
        timeIntervalSpinner.setMinimum(minTime);

        // The time spinner steps by a tenth of maxTime plus a small margin, and its fraction
        // digits follow that step's order of magnitude, with a floor of two. Example: maxTime 100
        // gives step 10.001, log10 about 1.00004, delta -1, so 2 digits; maxTime 0.01 gives step
        // 0.0010001, log10 about -2.99996, truncated to -2, delta 2, so 3 digits.
        double timeRC = (maxTime / 10) + maxTime / 100000;
        double Log10 = Math.log(10);
        int delta = -(int) (Math.log(timeRC) / Log10);
        if ((delta + 1) > 2) {
            timeIntervalSpinner.setMinimumFractionDigits(delta + 1);
        }
        else {
            timeIntervalSpinner.setMinimumFractionDigits(2);
        }

        // Same digit rule for both range spinners, based on maxRangeNow. Example: 0.05 gives log10
        // about -1.3, truncated to -1, delta 1, so the floor of 2 applies; 0.0004 gives about
        // -3.4, delta 3, so 4 digits.
        delta = -(int) (Math.log(maxRangeNow) / Log10);

        if ((delta + 1) > 2) {
            maxRangeSpinner.setMinimumFractionDigits(delta + 1);
            minRangeSpinner.setMinimumFractionDigits(delta + 1);
        }
        else {
            maxRangeSpinner.setMinimumFractionDigits(2);
            minRangeSpinner.setMinimumFractionDigits(2);
        }

        // The interval spinner starts at the end of the current window, and the scroll bar is
        // enabled only when the window is narrower than the full time range.
        timeIntervalSpinner.setRC(timeRC);
        timeIntervalSpinner.setValue(new Double(maxTimeNow));
        if (maxTimeNow == maxTime && minTimeNow == minTime) {
            timeScrollBar.setEnabled(false);
        }
        else {
            timeScrollBar.setEnabled(true);
        }

        // Both range spinners step by incOrder, have Double.MAX_VALUE as upper bound and cannot go
        // below minRange.
        maxRangeSpinner.setRC(incOrder);
        maxRangeSpinner.setMaximum(Double.MAX_VALUE);
        maxRangeSpinner.setMinimum(minRange);

        maxRangeSpinner.setValue(new Double(maxRangeNow));

        minRangeSpinner.setRC(incOrder);
        minRangeSpinner.setMaximum(Double.MAX_VALUE);
        minRangeSpinner.setMinimum(minRange);

        minRangeSpinner.setValue(new Double(minRangeNow));

        // The graph gets the whole window at once, after the spinners are set.
        timeSeriesPanel.setMaxMinValue(maxRangeNow, minRangeNow, maxTimeNow, minTimeNow);

        // These rebuilds run only when a listener has set the lists to null.
        if (lineColorList == null) {
            makeLineColor();
        }
        if (lineVisibleList == null) {
            makeLineVisible();
        }

        timeSeriesPanel.setLineColor(lineColorList);
        timeSeriesPanel.setLineVisible(lineVisibleList);
        settingFlag = false; //end Spinner Setting
        timeSeriesPanel.repaint();
    }

    /**
     * make drawind data
     */
    private void makeDrawData(int scale) {

        // Takes extremes over every series of the chosen scale, hidden lines included, then pads
        // them by one percent. Example: values from 2 to 50 give incOrder 0.5 and maxRange 50.5,
        // with minRange 0 because no value is negative; a minimum of -4 would give minRange -4.5.
        // The drawn window is reset to the full ranges and colours are rebuilt.
        if (makedSwTbl == false) {
            // make data from AllResults Obj
            makeDrawSourceData();
        }

        settingFlag = true; //start Spinner Setting

        maxData = Double.NEGATIVE_INFINITY;
        minData = Double.MAX_VALUE;

        Vector pVector = new Vector();

        Vector tempDatas = new Vector();
        for (int i = 0; i < speciesList.size(); i++) {
            double val[] = (double[]) timeList.get(i);
            double val2[] = (double[]) dataList[scale].get(i);
            for (int j = 0; j < val2.length; j++) {
                maxData = Math.max(maxData, val2[j]);
                minData = Math.min(minData, val2[j]);
            }
        }

        // With no series at all, maxData becomes 0 and minData stays at MAX_VALUE, so incOrder,
        // maxRange and minRange all come out 0.
        if (maxData == Double.NEGATIVE_INFINITY)
            maxData = 0;

        incOrder = Math.abs(maxData / 100);

        maxRange = maxData + incOrder;

        minRange = minData - incOrder;
        if (minData >= 0) {
            minRange = 0.0;
        }
        maxRangeNow = maxRange;
        minRangeNow = minRange;
        makeTimeData();

        makeLineColor();

        makedSwDrawTbl = true;

        settingFlag = false; //end Spinner Setting
    }

    /**
     * make source data
     */
    private void makeDrawSourceData() {
        // Rebuilds every parallel vector from allResults for the ticked kinds, in the fixed order
        // species, compartments, parameters, fluxes, so a line's index depends on which boxes are
        // ticked. makedSwDrawTbl is cleared so the next drawGraph recomputes ranges. When
        // allResults is null the vectors stay empty and makedSwTbl is not set.
        settingFlag = true; //start Spinner Setting
        makedSwDrawTbl = false;

        drawLogFragList = new Vector();

        timeList = new Vector();
        dataList = new Vector[SCALE.length];
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = new Vector();
        }
        speciesList = new Vector();

        maxData = Double.NEGATIVE_INFINITY;
        minData = Double.MAX_VALUE;

        double minStep = Double.MAX_VALUE;

        if (allResults != null) {

            // Each line gets its own copy of the time axis, so timeList holds one array per line.
            int numberOfTimePoint = allResults.getTimepoints();


            // species
            if (checkSpecies.isSelected()) {
                TimeCourse c_values = allResults.getSpecies();
                if ((c_values != null) && (c_values.getNames() != null)) {
                    int neq = c_values.getNames().length;
                    // SpeciesData making...
                    ArrayList listOfSpeciesData = parent.listOfSpeciesData;

                    for (int i = 0; i < neq; i++) {

                        // Species labels come from the parent's listOfSpeciesData at the same
                        // index i as the TimeCourse column, so that list must hold at least neq
                        // entries in the same order.
                        SpeciesData speciesD = (SpeciesData) listOfSpeciesData.get(i);

                        String gtype = speciesD.toString();

                        double val[] = new double[numberOfTimePoint];
                        double val2[] = new double[numberOfTimePoint];
                        double val2Log[] = new double[numberOfTimePoint];
                        boolean checkFlag = true;
                        for (int t = 0; t < numberOfTimePoint; t++) {
                            val[t] = allResults.getTime(t);
                            val2[t] = c_values.getValue(t, i);
                            // Natural log for positive values only; a zero or negative value
                            // stores 0 and marks the whole line unusable in log scale.
                            if (val2[t] > 0) {
                                val2Log[t] = (Math.log(val2[t]));
                            }
                            else {
                                checkFlag = false;
                                val2Log[t] = 0;
                            }
                        }

                        // minStep is overwritten by each species line: the first time gap, or the
                        // first time point when there is a single point. The last species line's
                        // value ends up in maxStepValue.
                        if (val.length > 1) {
                            minStep = val[1] - val[0];
                        }
                        else {
                            minStep = val[0];
                        }
                        speciesList.add(gtype);
                        drawLogFragList.add(new Boolean(checkFlag));
                        timeList.add(val);
                        dataList[RAW].add(val2);
                        dataList[LOG].add(val2Log);
                    }
                }
            }

            // compartment
            if (checkCompartment.isSelected()) {
                // Compartments, parameters and fluxes use the TimeCourse column name as label and
                // follow the same log-safety rule as species.
                TimeCourse a_values = allResults.getCompartments();
                if ((a_values != null) && (a_values.getNames() != null)) {
                    int neq = a_values.getNames().length;
                    for (int i = 0; i < neq; i++) {
                        String gtype = a_values.getName(i);
                        double val[] = new double[numberOfTimePoint];
                        double val2[] = new double[numberOfTimePoint];
                        double val2Log[] = new double[numberOfTimePoint];
                        boolean checkFlag = true;
                        for (int t = 0; t < numberOfTimePoint; t++) {
                            val[t] = allResults.getTime(t);
                            val2[t] = a_values.getValue(t, i);
                            if (val2[t] > 0) {
                                val2Log[t] = (Math.log(val2[t]));
                            }
                            else {
                                checkFlag = false;
                                val2Log[t] = 0;
                            }
                        }
                        drawLogFragList.add(new Boolean(checkFlag));
                        speciesList.add(gtype);
                        timeList.add(val);
                        dataList[RAW].add(val2);
                        dataList[LOG].add(val2Log);
                    }
                }
            }

            // parameter
            if (checkParameter.isSelected()) {
                TimeCourse p_values = allResults.getParameters();
                if ((p_values != null) && (p_values.getNames() != null)) {
                    int neq = p_values.getNames().length;
                    for (int i = 0; i < neq; i++) {
                        String gtype = p_values.getName(i);
                        double val[] = new double[numberOfTimePoint];
                        double val2[] = new double[numberOfTimePoint];
                        double val2Log[] = new double[numberOfTimePoint];
                        boolean checkFlag = true;
                        for (int t = 0; t < numberOfTimePoint; t++) {
                            val[t] = allResults.getTime(t);
                            val2[t] = p_values.getValue(t, i);
                            if (val2[t] > 0) {
                                val2Log[t] = (Math.log(val2[t]));
                            }
                            else {
                                checkFlag = false;
                                val2Log[t] = 0;
                            }
                        }
                        drawLogFragList.add(new Boolean(checkFlag));
                        speciesList.add(gtype);
                        timeList.add(val);
                        dataList[RAW].add(val2);
                        dataList[LOG].add(val2Log);
                    }
                }
            }

            // flux
            if (checkFlux.isSelected()) {
                TimeCourse f_values = allResults.getFluxes();
                if ((f_values != null) && (f_values.getNames() != null)) {
                    int neq = f_values.getNames().length;
                    for (int i = 0; i < neq; i++) {
                        String gtype = f_values.getName(i);
                        double val[] = new double[numberOfTimePoint];
                        double val2[] = new double[numberOfTimePoint];
                        double val2Log[] = new double[numberOfTimePoint];
                        boolean checkFlag = true;
                        for (int t = 0; t < numberOfTimePoint; t++) {
                            val[t] = allResults.getTime(t);
                            val2[t] = f_values.getValue(t, i);
                            if (val2[t] > 0) {
                                val2Log[t] = (Math.log(val2[t]));
                            }
                            else {
                                checkFlag = false;
                                val2Log[t] = 0;
                            }
                        }
                        drawLogFragList.add(new Boolean(checkFlag));
                        speciesList.add(gtype);
                        timeList.add(val);
                        dataList[RAW].add(val2);
                        dataList[LOG].add(val2Log);
                    }
                }
            }

            maxStepValue = minStep;
            makedSwTbl = true;

            settingFlag = false; //end Spinner Setting
        }

    }

    /**
     * make source data
     * Overlay
     */
    private void makeDrawSourceData(Boolean[] listOfVisibleResult, Boolean[] listOfOverlayedSpecies, ArrayList listOfResult) {
        // Overlay rebuild: loops over every result flagged visible and every item flagged
        // overlaid, adding one line per pair. Labels get a space and the result's parameter info
        // appended, so the same species from two results gets two distinct keys.
        settingFlag = true; //start Spinner Setting
        makedSwDrawTbl = false;

        int numberOfTimePoint;

        timeList = new Vector();
        dataList = new Vector[SCALE.length];

        drawLogFragList = new Vector();
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = new Vector();
        }
        speciesList = new Vector();

        maxData = Double.NEGATIVE_INFINITY;
        minData = Double.MAX_VALUE;

        double minStep = Double.MAX_VALUE;

        if (listOfResult != null) {
        	
            // The first result fixes the item counts used as offsets into listOfOverlayedSpecies;
            // every result is read with these offsets, so all results must share the same item
            // layout.
            allResults = (SBMLResults) listOfResult.get(0);
            numberOfTimePoint = allResults.getTimepoints();

            // offsets of each kind in listOfOverlayedSpecies
            int speciesLength = 0;
            int compartmentsLength = 0;
            int parametersLength = 0;
            int fluxesLength = 0;

            if ((allResults.getSpecies()!= null) && (allResults.getSpecies().getNames()!= null)) {
                speciesLength = allResults.getSpecies().getNames().length;
            }

            if ((allResults.getCompartments() != null) && (allResults.getCompartments().getNames() != null)) {
                compartmentsLength = allResults.getCompartments().getNames().length;
            }

            if ((allResults.getParameters() != null) && (allResults.getParameters().getNames()!= null)) {
                parametersLength = allResults.getParameters().getNames().length;
            }

            if ((allResults.getFluxes() != null) && (allResults.getFluxes().getNames() != null)) {
                fluxesLength = allResults.getFluxes().getNames().length;
            }

            // species
            if (checkSpecies.isSelected()) {

                ArrayList listOfSpeciesData = parent.listOfSpeciesData;

                // Result index j is the outer loop and item index i the inner one, so lines are
                // grouped by result within each kind.
                for (int j = 0; j < listOfVisibleResult.length; j++) {
                    if (listOfVisibleResult[j]) {
                        SBMLResults targetResult = (SBMLResults) listOfResult.get(j);
                        // Time points are read per result, so overlaid results may have different
                        // lengths.
                        numberOfTimePoint = targetResult.getTimepoints();
                        TimeCourse c_values = targetResult.getSpecies();
                        int neq = 0;
                        if ((c_values != null) && (c_values.getNames() != null)) {
                            neq = c_values.getNames().length;
                        }
                        for (int i = 0; i < neq; i++) {
                            if (listOfOverlayedSpecies[i]) {

                                SpeciesData speciesD = (SpeciesData) listOfSpeciesData.get(i);

                                String gtype = speciesD.toString();

                                gtype = gtype + " " + targetResult.getParameterInfo();

                                double val[] = new double[numberOfTimePoint];
                                double val2[] = new double[numberOfTimePoint];

                                double val2Log[] = new double[numberOfTimePoint];
                                boolean checkFlag = true;

                                for (int t = 0; t < numberOfTimePoint; t++) {
                                    val[t] = targetResult.getTime(t);
                                    val2[t] = c_values.getValue(t, i);
                                    if (val2[t] > 0) {
                                        val2Log[t] = (Math.log(val2[t]));
                                    }
                                    else {
                                        checkFlag = false;
                                        val2Log[t] = 0;
                                    }
                                }

                                if (val.length > 1) {
                                    minStep = val[1] - val[0];
                                }
                                else {
                                    minStep = val[0];
                                }
                                // Every branch adds one label, one flag, one time array, one raw
                                // array and one log array per line, which keeps the vectors
                                // parallel.
                                speciesList.add(gtype);

                                drawLogFragList.add(new Boolean(checkFlag));
                                timeList.add(val);

                                dataList[RAW].add(val2);
                                dataList[LOG].add(val2Log);
                                // Only species lines are counted here.
                                overlaySpeciesCount++;
                            }
                        }
                    }
                }
            }

            // compartment
            if (checkCompartment.isSelected()) {
                for (int j = 0; j < listOfVisibleResult.length; j++) {
                    if (listOfVisibleResult[j]) {
                        SBMLResults targetResult = (SBMLResults) listOfResult.get(j);
                        numberOfTimePoint = targetResult.getTimepoints();
                        TimeCourse c_values = targetResult.getCompartments();
                        int neq = 0;
                        if ((c_values != null) && (c_values.getNames() != null)) {
                            neq = c_values.getNames().length;
                        }
                        for (int i = 0; i < neq; i++) {
                            // Offsets example: with 3 species and 2 compartments, compartment 1
                            // reads flag 4 and parameter 0 reads flag 5; flux flags start after
                            // all species, compartments and parameters.
                            if (listOfOverlayedSpecies[i + speciesLength]) {
                                String gtype = c_values.getName(i);

                                gtype = gtype + " " + targetResult.getParameterInfo();

                                double val[] = new double[numberOfTimePoint];
                                double val2[] = new double[numberOfTimePoint];
                                double val2Log[] = new double[numberOfTimePoint];
                                boolean checkFlag = true;
                                for (int t = 0; t < numberOfTimePoint; t++) {
                                    val[t] = targetResult.getTime(t);
                                    val2[t] = c_values.getValue(t, i);
                                    if (val2[t] > 0) {
                                        val2Log[t] = (Math.log(val2[t]));
                                    }
                                    else {
                                        checkFlag = false;
                                        val2Log[t] = 0;
                                    }
                                }
                                if (val.length > 1) {
                                    minStep = val[1] - val[0];
                                }
                                else {
                                    minStep = val[0];
                                }
                                drawLogFragList.add(new Boolean(checkFlag));
                                speciesList.add(gtype);
                                timeList.add(val);
                                dataList[RAW].add(val2);
                                dataList[LOG].add(val2Log);
                            }
                        }
                    }
                }
            }

            // parameter
            if (checkParameter.isSelected()) {
                for (int j = 0; j < listOfVisibleResult.length; j++) {
                    if (listOfVisibleResult[j]) {
                        SBMLResults targetResult = (SBMLResults) listOfResult.get(j);
                        numberOfTimePoint = targetResult.getTimepoints();
                        TimeCourse c_values = targetResult.getParameters();
                        int neq = 0;
                        if ((c_values != null) && (c_values.getNames() != null)) {
                            neq = c_values.getNames().length;
                        }

                        for (int i = 0; i < neq; i++) {
                            if (listOfOverlayedSpecies[i + speciesLength + compartmentsLength]) {
                                String gtype = c_values.getName(i);

                                gtype = gtype + " " + targetResult.getParameterInfo();

                                double val[] = new double[numberOfTimePoint];
                                double val2[] = new double[numberOfTimePoint];
                                double val2Log[] = new double[numberOfTimePoint];
                                boolean checkFlag = true;
                                for (int t = 0; t < numberOfTimePoint; t++) {
                                    val[t] = targetResult.getTime(t);
                                    val2[t] = c_values.getValue(t, i);
                                    if (val2[t] > 0) {
                                        val2Log[t] = (Math.log(val2[t]));
                                    }
                                    else {
                                        checkFlag = false;
                                        val2Log[t] = 0;
                                    }
                                }
                                if (val.length > 1) {
                                    minStep = val[1] - val[0];
                                }
                                else {
                                    minStep = val[0];
                                }
                                speciesList.add(gtype);
                                drawLogFragList.add(new Boolean(checkFlag));
                                timeList.add(val);
                                dataList[RAW].add(val2);
                                dataList[LOG].add(val2Log);
                            }
                        }
                    }
                }
            }

            if (checkFlux.isSelected()) {
                for (int j = 0; j < listOfVisibleResult.length; j++) {
                    if (listOfVisibleResult[j]) {
                        SBMLResults targetResult = (SBMLResults) listOfResult.get(j);
                        numberOfTimePoint = targetResult.getTimepoints();
                        TimeCourse c_values = targetResult.getFluxes();
                        int neq = 0;
                        if ((c_values != null) && (c_values.getNames() != null)) {
                            neq = c_values.getNames().length;
                        }
                        for (int i = 0; i < neq; i++) {
                            if (listOfOverlayedSpecies[i + speciesLength + compartmentsLength + parametersLength]) {
                                String gtype = c_values.getName(i);

                                gtype = gtype + " " + targetResult.getParameterInfo();

                                double val[] = new double[numberOfTimePoint];
                                double val2[] = new double[numberOfTimePoint];
                                double val2Log[] = new double[numberOfTimePoint];
                                boolean checkFlag = true;
                                for (int t = 0; t < numberOfTimePoint; t++) {
                                    val[t] = targetResult.getTime(t);
                                    val2[t] = c_values.getValue(t, i);
                                    if (val2[t] > 0) {
                                        val2Log[t] = (Math.log(val2[t]));
                                    }
                                    else {
                                        checkFlag = false;
                                        val2Log[t] = 0;
                                    }
                                }
                                if (val.length > 1) {
                                    minStep = val[1] - val[0];
                                }
                                else {
                                    minStep = val[0];
                                }
                                drawLogFragList.add(new Boolean(checkFlag));
                                speciesList.add(gtype);
                                timeList.add(val);
                                dataList[RAW].add(val2);
                                dataList[LOG].add(val2Log);
                            }
                        }
                    }
                }
            }

            maxStepValue = minStep;
            makedSwTbl = true;

            settingFlag = false; //end Spinner Setting
        }
    }

    /**
     * time setting
     */
    private void makeTimeData() {
        // Each time array's first and last elements are taken as its start and end, so arrays must
        // be non-empty and ascending; maxTime starts at 0, so it never comes out below 0. Example:
        // lines spanning 0 to 50 and 0 to 100 give minTime 0 and maxTime 100. With no lines the
        // window collapses to 0 to 0 and maxTime and minTime keep their old values.
        if (timeList.size() > 0) {
            maxTime = 0;
            minTime = Double.MAX_VALUE;
            Iterator itr = timeList.iterator();
            while (itr.hasNext()) {
                double time[] = (double[]) itr.next();
                maxTime = Math.max(maxTime, time[time.length - 1]);
                minTime = Math.min(minTime, time[0]);
            }
            maxTimeNow = maxTime;
            minTimeNow = minTime;
        }
        else {
            maxTimeNow = 0;
            minTimeNow = 0;
        }
    }

    /**
     * window to screen center
     */
    private void setLocationScreenCenter() {
        // Computes the offset that centres a box of the panel's current size on the screen and
        // passes it to setLocation; before the first layout the size is 0 by 0, so the offset is
        // half the screen size.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        int x = (int) (screenDim.width - this.getWidth()) / 2;
        int y = (int) (screenDim.height - this.getHeight()) / 2;

        setLocation(x, y);
    }

    /**
     * Colour map changed: the selection is cleared, every line's colour is looked up again and the
     * graph repaints; ranges are left as they are.
     */
    public void stateChanged(ColorChangeEvent e) {
        timeSeriesPanel.clearSelected();
        lineColorList = null;
        makeLineColor();
        timeSeriesPanel.setLineColor(lineColorList);
        timeSeriesPanel.repaint();
    }

    /**
     * Visibility changed: rebuilds visibility, warns in log scale when a shown line has
     * non-positive values (that line stays hidden), repaints and moves the max spinner to the
     * largest visible value.
     */
    public void stateChanged(VisibleChangeEvent e) {
        timeSeriesPanel.clearSelected();
        lineVisibleList = null;
        boolean fragTemp = makeLineVisible();
        if ((selectedValue == LOG) && (fragTemp == false)) {
            JOptionPane.showMessageDialog(this, "Invalid data. Data contains values under zero.", "Inavlid", JOptionPane.WARNING_MESSAGE);
        }
        timeSeriesPanel.setLineVisible(lineVisibleList);
        timeSeriesPanel.repaint();

        setMaxRangeSpinner(maxRangeOfVisible);
    }

    /**
     * Points the graph's highlight at the line named by the topmost selected entry of the species
     * list; -1 clears it when nothing is selected, and only that case repaints here.
     */
    public void stateChanged(ListSelectionLocationEvent e) {
        String adt = getSelectionFirstVisible();
        if (adt == null) {
            timeSeriesPanel.setSelectionFirstVisibleLineIndex(-1);
            timeSeriesPanel.repaint();
            return;
        }
        // indexOf returns -1 when the label is not among the current lines.
        int index = speciesList.indexOf(adt);
        timeSeriesPanel.setSelectionFirstVisibleLineIndex(index);
    }

    /**
     * changing slection data
     * 
     * @param selectedSpecies
     *            選択化状態のSpecies
     */
    protected void changeSelectionData(Vector selectedSpecies) {
        // Converts the selected labels to line indices by their first position in speciesList;
        // labels that are not current lines add nothing. The graph selection is replaced,
        // repainted, and this panel's listeners are told.
        Vector selectIndex = new Vector();

        for (int i = 0; i < selectedSpecies.size(); i++) {
            String s = (String) selectedSpecies.get(i);
            int index = speciesList.indexOf(s);
            if (index == -1) {
                for (int j = 0; j < speciesList.size(); j++) {
                    Object obj = speciesList.get(j);
                    {
                        String target = "";
                        target = (String) obj;
                        if (target.equals(s)) {
                            selectIndex.add(new Integer(j));
                        }
                    }
                }

            }
            else {
                selectIndex.add(new Integer(index));
            }
        }
        timeSeriesPanel.clearSelected();
        timeSeriesPanel.setSelectedData(selectIndex);
        timeSeriesPanel.repaint();
        fireStateChanged();
    }

    /**
     * Graph selection changed: forward it to the species list.
     */
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        fireSelectedSpecies();
    }

    /**
     * reigist listener
     * 
     * @param l
     *            登録するリスナ
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(l);
    }

    /**
     * delete listener
     * 
     * @param l
     *            削除するリスナ
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(l);
    }

    /**
     * ステートチェンジの処理を行う。
     * 登録されているリスナにイベントが発生された事を通知する。
     */
    protected void fireStateChanged() {
        // A new ChangeEvent with this panel as source is made for each listener.
        Iterator itr = listenerList.iterator();
        while (itr.hasNext()) {
            ChangeListener cl = (ChangeListener) itr.next();
            cl.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * in case of color drawing makes color invector
     */
    private void makeLineColor() {
        // Replaces lineColorList with one colour per label, in speciesList order, using blue when
        // there is no map or no entry.
        lineColorList = new Vector();

        Iterator itr = speciesList.iterator();
        int i = 0;

        while (itr.hasNext()) {

            Object obj = itr.next();
            String gdt = "";
            gdt = (String) obj;

            Color color = null;

            if (speciesColorSet != null)
                color = speciesColorSet.getColor(gdt);

            if (color == null)
                color = Color.BLUE;
            lineColorList.add(color);
            i++;
        }
    }

    /**
     * in case of color drawing make visible
     */
    private boolean makeLineVisible() {
        // Rebuilds lineVisibleList and maxRangeOfVisible, and returns false when log scale had to
        // hide a line that the map marks as shown; in raw scale it returns true.
        boolean fragTemp = true;
        lineVisibleList = new Vector();
        Iterator itr = speciesList.iterator();
        int i = 0;
        maxRangeOfVisible = 0;

        while (itr.hasNext()) {
            Object obj = itr.next();
            String gdt = "";
            gdt = (String) obj;
            Boolean isVisible = null;
            if (speciesVisible != null)
                isVisible = speciesVisible.isVisible(gdt);
            if (isVisible == null)
                isVisible = new Boolean(true);
            // lines with non-positive values are hidden in log scale
            if (isVisible && (((Boolean) drawLogFragList.get(i)).booleanValue() || selectedValue == RAW)) {
                // Values come from the scale the combo shows, so in LOG maxRangeOfVisible is a
                // natural log too. Lines hidden by the map never count, so it stays 0 when none
                // are shown.
                double[] valData = (double[]) dataList[scaleList.getSelectedIndex()].elementAt(i);
                for (int k = 0; k < valData.length; k++) {

                    if (maxRangeOfVisible < valData[k]) {
                        maxRangeOfVisible = valData[k];
                    }
                }
            }
            else if (isVisible && (selectedValue == LOG)) {
                isVisible = new Boolean(false);
                fragTemp = false;
            }
            lineVisibleList.add(isVisible);
            i++;
        }
        return fragTemp;
    }

    /**
     * 選択状態のSpeciesを返す。
     * 
     * @return 選択状態のSpecies
     */
    private Vector getSelectedSpecies() {
        // Maps the graph's selected indices back to their labels in speciesList.
        Vector sv = timeSeriesPanel.getSelectedData();
        Vector gv = new Vector();

        Iterator itr = sv.iterator();
        while (itr.hasNext()) {
            Integer i = (Integer) itr.next();
            Object obj = speciesList.get(i.intValue());
            String gdt = "";

            {
                gdt = (String) obj;
                gv.add(gdt);
            }
        }
        return gv;
    }

    /**
     * ビューワウインドウの表示を行う。
     */
    public Component showViewer() {
        // show makes the panel visible, its size is set to 100 by 100 and the graph's change
        // notification is fired; returns this panel.
        show();
        setSize(100, 100);
        timeSeriesPanel.fireStateChanged();
        return this;
    }

    /**
     * 呼ばれるアクション
     * 
     * @param e
     *            イベント情報
     */
    public void checkBoxAction(ActionEvent e) {
        // A kind box was toggled: the source vectors are rebuilt for the new set, in single or
        // overlay form depending on listOfResult. In single mode isUpdate is cleared while this
        // runs and set again before the draw.
        if (listOfResult == null) {
            isUpdate = false;
            makeDrawSourceData();

        }
        else
            makeDrawSourceData(listOfVisibleResult, listOfOverlayedSpecies, listOfResult);
		// Visibility is checked against the new set before anything is drawn.
		boolean fragTemp = makeLineVisible();
        // When log scale cannot show the new set, the checkbox is unticked again and the source
        // data is rebuilt without it.
        if ((selectedValue == LOG) && (fragTemp == false)) {
            JOptionPane.showMessageDialog(this, "Invalid data. Data contains values under zero.", "Invalid Data", JOptionPane.WARNING_MESSAGE);
            ((JCheckBox) e.getSource()).setSelected(false);
            if (listOfResult == null)
                makeDrawSourceData();
            else
                makeDrawSourceData(listOfVisibleResult, listOfOverlayedSpecies, listOfResult);
            // This path does not redraw; it only recomputes visibility for the vectors rebuilt
            // without the unticked kind.
            makeLineVisible();
            isUpdate = true;
            return;
        }
        // The graph gets the new visibility and colours before setBasicData recomputes them.
        timeSeriesPanel.setLineVisible(lineVisibleList);

        makeLineColor();
        timeSeriesPanel.setLineColor(lineColorList);
        // setBasicData appends colours and visibility, so both lists are emptied first to keep
        // them parallel with speciesList; makedSwTbl is now true, so it reuses the vectors just
        // built.
        lineColorList = new Vector();
        lineVisibleList = new Vector();
        setBasicData();

        isUpdate = true;

        // makeDrawSourceData cleared makedSwDrawTbl, so this recomputes the ranges for the new set
        // in the current scale.
        drawGraph(selectedValue);

        // After drawGraph sets the max spinner to maxRangeNow, it is moved to the largest visible
        // value and the spinners are laid out again.
        resettingMaxRangeSpinner();

        updateSpinnerPositon(isSelected);
    }

    /**
     * Lets a caller stop or allow the default colour and visibility maps being created.
     */
    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * 描画領域の最大値が変化した場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    void maxRangeSpinner_stateChanged(ChangeEvent e) {
        // Ignored while settingFlag is set; otherwise the spinner's value becomes the top of the
        // drawn window.
        if (settingFlag)
            return; //settingFlag=true
        maxRangeNow = ((Double) maxRangeSpinner.getValue()).doubleValue();
        timeSeriesPanel.setMaxRange(maxRangeNow);
        timeSeriesPanel.repaint();
    }

    /**
     * 描画領域の最小値が変化した場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    void minRangeSpinner_stateChanged(ChangeEvent e) {
        if (settingFlag)
            return; //settingFlag=true
        // The minimum has to stay below the maximum: an entry at or above it is replaced by the
        // maximum minus one step. Example: maximum 50.5 and step 0.5 turn an entry of 60 into
        // 50.0.
        if (((Double) minRangeSpinner.getValue()).doubleValue() >= ((Double) maxRangeSpinner.getValue()).doubleValue()) {
            minRangeSpinner.setValue(new Double(((Double) maxRangeSpinner.getValue()).doubleValue() - minRangeSpinner.getRC()));
            minRangeNow = ((Double) maxRangeSpinner.getValue()).doubleValue() - minRangeSpinner.getRC();
        }
        else {
            minRangeNow = ((Double) minRangeSpinner.getValue()).doubleValue();
            timeSeriesPanel.setMinRange(minRangeNow);
            timeSeriesPanel.repaint();
        }

    }

    /**
     * 時間のインターバル変化した場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    void timeIntervalSpinner_stateChanged(ChangeEvent e) {
        // The spinner value is the end of the window when the scroll bar is at its minimum, and
        // the scroll bar shifts the window. Values at or below minTime are moved to minTime plus
        // one step and the handler returns.
        if (settingFlag)
            return; //settingFlag=true
        double d = 0;
        if (((Double) timeIntervalSpinner.getValue()).doubleValue() <= minTime) {
            timeIntervalSpinner.setValue(new Double(minTime + timeIntervalSpinner.getRC()));
            return;

        }
        else if ((((Double) timeIntervalSpinner.getValue()).doubleValue()) < maxTime) {
            timeScrollBar.setEnabled(true);
            // The shift per scroll unit is the hidden time span divided by the scroll range.
            // Example: maxTime 100, minTime 0, value 20 and a scroll range of 0 to 100 give 0.8
            // per unit; at position 50 the shift is 40, so the window is 40 to 60.
            d = (maxTime - ((Double) timeIntervalSpinner.getValue()).doubleValue()) / (timeScrollBar.getMaximum() - timeScrollBar.getMinimum());
            d = d * (timeScrollBar.getValue() - timeScrollBar.getMinimum());
        }
        else {
            // At or beyond maxTime the whole range fits and scrolling is off; d stays 0, so the
            // window runs from minTime to the spinner value.
            timeScrollBar.setEnabled(false);
        }
        maxTimeNow = (((Double) timeIntervalSpinner.getValue()).doubleValue() + d);
        minTimeNow = minTime + d;

        timeSeriesPanel.setMaxTimeOfDraw(maxTimeNow);
        timeSeriesPanel.setMinTimeOfDraw(minTimeNow);

        timeSeriesPanel.repaint();

    }

    /**
     * speciesListの選択状態が変化した場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    private void jSpeciesListPanel_changeListSelection(ListSelectionEvent e) {
		// changingSelectFlag blocks re-entry while the list selection is copied onto the graph;
		// fireSelectedSpecies checks the same flag, so a graph selection event raised meanwhile is
		// not sent back to the list.
		if (changingSelectFlag == false) {
            changingSelectFlag = true;

            String adtList [] = jSpeciesListPanel.getSelectedSpecies();
            Vector v = new Vector();
            for (int i=0; i<adtList.length; i++){
            	v.add(adtList[i]);
            }
            changeSelectionData(v);

            changingSelectFlag = false;
        }
		else {
			return;
		}
    }

    /**
     * speciesListに選択プレートの位置情報が変化した場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    private void jSpeciesListPanel_changeListSelectionLocation(ListSelectionLocationEvent e) {
        ;
    }

    /**
     * スクロールバーが動いた場合の処理を行う。
     * 
     * @param e
     *            イベント情報
     */
    void timeScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
        // Same shift formula as the interval spinner handler, using the spinner value as the
        // window end at scroll position 0.
        if (settingFlag)
            return; //settingFlag=true
        double d = (maxTime - ((Double) timeIntervalSpinner.getValue()).doubleValue()) / (timeScrollBar.getMaximum() - timeScrollBar.getMinimum());
        d = d * (timeScrollBar.getValue() - timeScrollBar.getMinimum());
        maxTimeNow = (((Double) timeIntervalSpinner.getValue()).doubleValue() + d);
        minTimeNow = minTime + d;

        timeSeriesPanel.setMaxTimeOfDraw(maxTimeNow);
        timeSeriesPanel.setMinTimeOfDraw(minTimeNow);

        timeSeriesPanel.repaint();
    }

    /**
     * 選択されている情報をspeciesListに通知する。
     */
    private void fireSelectedSpecies() {
        // Sends the graph selection to the species list and scrolls its first selected entry to
        // the top; the flag keeps the list's own selection event from coming back here.
        if (changingSelectFlag == false) {
            changingSelectFlag = true;
            jSpeciesListPanel.changeSelectionData(getSelectedSpecies());
            jSpeciesListPanel.setFirstSelectionTop();
            changingSelectFlag = false;
        }
    }

    /**
     * speciesListの最上位の選択プレートの位置情報を返す。
     * 
     * @return プレートの位置情報
     */
    protected final String getSelectionFirstVisible() {
        // Label of the topmost selected entry in the species list, or null when nothing is
        // selected, as the location handler treats it.
        return jSpeciesListPanel.getFirstSelectionTop();
    }

    /**
     * Without a supplied map and while isUpdate holds, builds one colour per label from
     * UniqueColors, assigned in speciesList order. The map then goes to the species list panel,
     * and that panel and this one are added as colour listeners.
     */
    public void setSpeciesColorSet(){
        if (speciesList == null) return;
        if ((speciesColorSet == null) &&(isUpdate)){
            speciesColorSet = new SpeciesColorSet();
            HashMap colorMap = new HashMap();
            // UniqueColors must return at least as many colours as there are labels, since colours
            // are taken by position.
            java.awt.Color[] uniqueColors = UniqueColors.getUniqueColors(speciesList.size());
            Iterator itr = speciesList.iterator();
            int i = 0;
            while (itr.hasNext()){
                java.awt.Color color = uniqueColors[i++];
                Object obj = itr.next();
                String gdt = (String) obj;
                colorMap.put(gdt, color);
            }
            speciesColorSet.setSpeciesColors(colorMap);
        }

        jSpeciesListPanel.setSpeciesColorSet(speciesColorSet);
        speciesColorSet.addColorChangeListener(jSpeciesListPanel);
        speciesColorSet.addColorChangeListener(this);
    }

    /**
     * Same for visibility: a missing map is built with every label shown, then both panels are
     * added as visibility listeners.
     */
    public void setSpeciesVisible(){
        if (speciesList == null) return;
        if ((speciesVisible == null) &&(isUpdate)){
            speciesVisible = new SpeciesVisible();
            HashMap svMap = new HashMap();
            Iterator itr = speciesList.iterator();
            int i = 0;
            while (itr.hasNext()){
                Object obj = itr.next();
                String gdt = (String) obj;
                svMap.put(gdt, new Boolean (true));
            }
            speciesVisible.setSpeciesVisible(svMap);
        }

        jSpeciesListPanel.setSpeciesVisible(speciesVisible);
        speciesVisible.addVisibleChangeListener(jSpeciesListPanel);
        speciesVisible.addVisibleChangeListener(this);
    }

    private void setSpeciesList(Vector speciesList){
        jSpeciesListPanel.setSpeciesList(speciesList);
    }

    /**
     * Paints stored strings at stored baseline points; text and point are parallel vectors filled
     * by GraphScaleControl.
     */
    private class DrawPanel extends JPanel {
        private Vector text = new Vector();

        private Vector point = new Vector();

        public DrawPanel() {
        }

        public void addDrawData(String s, int x, int y) {
            text.add(s);
            point.add(new Point(x, y));
        }

        public void addDrawData(String s, Point p) {
            text.add(s);
            point.add(p);
        }

        public void clear() {
            text.clear();
            point.clear();
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            for (int i = 0; i < text.size(); i++) {
                String s = (String) text.get(i);
                Point p = (Point) point.get(i);
                FontMetrics fm = g.getFontMetrics(g.getFont());
                // Labels that would spill past an edge are skipped, not clipped: x below 0, right
                // end past the width, baseline less than one font height from the top, or below
                // the bottom. Example: in a 20-pixel strip with a 15-pixel font height, a baseline
                // at y 15 is drawn and one at y 10 is skipped.
                if ((p.getX() < 0) || (p.getX() + fm.stringWidth(s) > getWidth())
                        || (p.getY() < fm.getHeight())
                        || (p.getY() > getHeight())) {
                    continue;
                }
                g.setColor(Color.BLACK);
                g.drawString(s, (int) p.getX(), (int) p.getY());
            }
        }

        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            Graphics g = getGraphics();
            return dim;
        }
    }

    /**
     * Rebuilds the X and Y tick labels from the graph's scale data each time the graph reports a
     * change.
     */
    private class GraphScaleControl implements ChangeListener {
        private TimeSeriesPanel timeCoursePanel = null;

        private DrawPanel xAxisPanel = null;

        private DrawPanel yAxisPanel = null;

        private CoordinateConverter xConverter = null;

        private CoordinateConverter yConverter = null;

        public GraphScaleControl(TimeSeriesPanel tcp, DrawPanel xAxis, DrawPanel yAxis) {
            timeCoursePanel = tcp;
            xAxisPanel = xAxis;
            yAxisPanel = yAxis;
            xConverter = new CoordinateConverter(timeCoursePanel, xAxisPanel);
            yConverter = new CoordinateConverter(timeCoursePanel, yAxisPanel);
        }

        public void stateChanged(ChangeEvent e) {

            xAxisPanel.clear();
            FontMetrics xfm = xAxisPanel.getFontMetrics(xAxisPanel.getFont());
            Vector xScaleData = timeCoursePanel.getXScaleData();
            Iterator xitr = xScaleData.iterator();
            while (xitr.hasNext()) {
                ScaleData sd = (ScaleData) xitr.next();
                // Tick points are in graph coordinates and convert moves them into the strip's
                // coordinates. X labels are centred on the tick with the baseline one font height
                // down. Example: a tick at graph x 100, graph 30 px right of the strip, label 24
                // px wide: x becomes 130 - 12 = 118.
                Point p = new Point(sd.getPoint());
                xConverter.convert(p);
                p.setLocation(p.getX(), 0);
                p.setLocation(p.getX() - xfm.stringWidth(sd.getString())
                        / 2.0, p.getY() + xfm.getHeight());
                xAxisPanel.addDrawData(sd.getString(), p);
            }
            xAxisPanel.repaint();

            yAxisPanel.clear();
            FontMetrics yfm = yAxisPanel.getFontMetrics(yAxisPanel.getFont());
            Vector yScaleData = timeCoursePanel.getYScaleData();
            Iterator yitr = yScaleData.iterator();

            while (yitr.hasNext()) {
                ScaleData sd = (ScaleData) yitr.next();
                Point p = new Point(sd.getPoint());

                yConverter.convert(p);
                // Y labels are right-aligned 2 pixels from the strip's right edge and moved down
                // by half the font ascent so they centre on the tick.
                p.setLocation((yAxisPanel.getWidth() - 2), p.getY());
                p.setLocation(p.getX() - yfm.stringWidth(sd.getString()),
                        p.getY() + yfm.getAscent() / 2.0);
                yAxisPanel.addDrawData(sd.getString(), p);
            }
            yAxisPanel.repaint();
        }
    }

    /**
     * Converts a point from the source's coordinates into the target's by adding every location on
     * the source's parent chain and subtracting every location on the target's chain, so shared
     * ancestors cancel. The point is changed in place and returned, and sp and tp are reused on
     * each call.
     */
    private class CoordinateConverter {
        private Component source = null;

        private Component target = null;

        private Point sp = new Point();

        private Point tp = new Point();

        public CoordinateConverter(Component source, Component target) {
            this.source = source;
            this.target = target;
        }

        public Point convert(Point p) {

            double x = 0;
            double y = 0;
            // Example: source at (50,10) and target at (0,300) in one parent at (5,5): the offsets
            // are 55-5 = 50 and 15-305 = -290, so (100,20) becomes (150,-270).
            for (Component sC = source; sC != null; sC = sC.getParent()) {
                sC.getLocation(sp);
                x += sp.getX();
                y += sp.getY();
            }
            for (Component tC = target; tC != null; tC = tC.getParent()) {
                tC.getLocation(tp);
                x -= tp.getX();
                y -= tp.getY();
            }
            p.setLocation(p.getX() + x, p.getY() + y);
            return p;
        }
    }

    public SBMLResults getAllResults() {
        return allResults;
    }

    public Vector getLineColorList() {
        return lineColorList;
    }

    public void setLineColorList(Vector lineColorList) {
        this.lineColorList = lineColorList;
    }

    public Vector getLineVisibleList() {
        return lineVisibleList;
    }

    public void setLineVisibleList(Vector lineVisibleList) {
        this.lineVisibleList = lineVisibleList;
    }

    public Vector getListenerList() {
        return listenerList;
    }

    /**
     * Replaces the whole vector that fireStateChanged walks.
     */
    public void setListenerList(Vector listenerList) {
        this.listenerList = listenerList;
    }

    /**
     * Setting a box from code does not fire its action listener, so no rebuild happens until the
     * source data is next rebuilt.
     */
    public void setCheckSpeciesSelected(boolean selected) {
        checkSpecies.setSelected(selected);
    }

    public void setCheckCompartmentSelected(boolean selected) {
        checkCompartment.setSelected(selected);
    }

    public void setCheckParameterSelected(boolean selected) {
        checkParameter.setSelected(selected);
    }

    public void setCheckFluxSelected(boolean selected) {
        checkFlux.setSelected(selected);
    }

    public boolean getCheckSpeciesSelected() {
        return checkSpecies.isSelected();
    }

    public boolean getCheckCompartmentSelected() {
        return checkCompartment.isSelected();
    }

    public boolean getCheckParameterSelected() {
        return checkParameter.isSelected();
    }

    public boolean getCheckFluxSelected() {
        return checkFlux.isSelected();
    }

    //
    // Overlay draw mode
    //
    public ArrayList getListOfResult() {
        return listOfResult;
    }

    public Boolean[] getListOfOverlayedSpecies() {
        return listOfOverlayedSpecies;
    }

    public Boolean[] getListOfVisibleResult() {
        return listOfVisibleResult;
    }

    /**
     * Selects by item text; a string other than raw or log leaves the selection unchanged, and a
     * change fires the combo's action listener, which redraws in that scale.
     */
    public void setScaleList(String s) {
        scaleList.setSelectedItem(s);
    }

    public void setMinRangeSpinner(double d) {
        minRangeSpinner.setValue(new Double(d));
    }

    public void setMaxRangeSpinner(double d) {
        maxRangeSpinner.setValue(new Double(d));
    }

    /**
     * Does nothing when all four kinds are unticked; otherwise puts the max spinner at
     * maxRangeOfVisible from the last makeLineVisible.
     */
    public void resettingMaxRangeSpinner() {
        if ((!checkSpecies.isSelected()) && (!checkParameter.isSelected()) && (!checkCompartment.isSelected()) && (!checkFlux.isSelected())) {
            return;

        }
        maxRangeSpinner.setValue(new Double(maxRangeOfVisible));
    }

    public void setTimeIntervalSpinner(double d) {
        timeIntervalSpinner.setValue(new Double(d));
    }

    public String getScaleListSelected() {
        return (String) scaleList.getSelectedItem();
    }

    public double getMinRangeSpinner() {
        return ((Double) minRangeSpinner.getValue()).doubleValue();
    }

    public double getMaxRangeSpinner() {
        return ((Double) maxRangeSpinner.getValue()).doubleValue();
    }

    public double getTimeIntervalSpinner() {
        return ((Double) timeIntervalSpinner.getValue()).doubleValue();
    }

    public double getMaxRangeNow() {
        return maxRangeNow;
    }

    /**
     * Returns the largest gap between neighbouring Y tick labels, leaving out the first and last
     * ticks. Example: labels 0, 10, 20, 30, 40 start at 10 and compare 20 and 30, giving 10; 40 is
     * never read. An empty gap list returns 0.
     */
    public double getIntervalYAxisValue() {
        Vector yScaleData = timeSeriesPanel.getYScaleData();
        double intervalValue = 0.0;

        // Needs at least two tick labels, and every label read must parse as a number, or
        // Double.parseDouble throws NumberFormatException.
        ScaleData first = (ScaleData) yScaleData.get(1);
        double beforeValue = Double.parseDouble(first.getString());

        for (int i = 2; i < (yScaleData.size() - 1); i++) {
            ScaleData sd = (ScaleData) yScaleData.get(i);
            String data = sd.getString();
            double d = Double.parseDouble(data);
            double interval = d - beforeValue;
            if (interval >= intervalValue) {
                intervalValue = interval;
            }
            beforeValue = d;
        }
        return intervalValue;
    }

    /**
     * Same as the Y version, over the X tick labels.
     */
    public double getIntervalXAxisValue() {
        Vector xScaleData = timeSeriesPanel.getXScaleData();
        double intervalValue = 0;
        ScaleData first = (ScaleData) xScaleData.get(1);
        double beforeValue = Double.parseDouble(first.getString());

        for (int i = 2; i < (xScaleData.size() - 1); i++) {
            ScaleData sd = (ScaleData) xScaleData.get(i);
            String data = sd.getString();
            double d = Double.parseDouble(data);

            double interval = d - beforeValue;
            if (interval >= intervalValue) {
                intervalValue = interval;
            }
            beforeValue = d;
        }
        return intervalValue;
    }

    /**
     * Needs exactly two shown lines, the first two true entries of lineVisibleList; none, one, or
     * three or more shows a message and returns null. The first line becomes X and the second Y. A
     * single result is passed whole to ScatterChartPanel, while overlay lines are passed as
     * dataList and speciesList.
     */
    public ChartPanel showScatterPlot() {

        // indexOf compares with equals, so any Boolean true entry matches.
        int index1 = lineVisibleList.indexOf(new Boolean(true));

        int index2 = lineVisibleList.indexOf(new Boolean(true), index1 + 1);
        int index3 = lineVisibleList.indexOf(new Boolean(true), index2 + 1);

        if ((index1 == -1) || (index2 == -1) || (index3 != -1)) {
            JOptionPane.showMessageDialog(this, "Select exactly two species. ", "warning.", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }

        ScatterChartPanel src = new ScatterChartPanel();

        ChartPanel panel = null;
        if ((getListOfResult() == null) && (getAllResults() != null)) {
            panel = new ChartPanel(src.createXYScatterChart(getAllResults(), index1, index2));
        }
        // overlayed result
        else if (getListOfResult() != null) {
            panel = new ChartPanel(src.createXYScatterChart(dataList, speciesList, index1, index2));
        }
        panel.setBackground(bgColor);
        return panel;
    }

	/**
	 * Same check and chart building, with the two line indices swapped so the axes are reversed.
	 */
	public ChartPanel showReverseScatterPlot(){
		int index1 = lineVisibleList.indexOf(new Boolean(true));
		int index2 = lineVisibleList.indexOf(new Boolean(true), index1+1);
		int index3 = lineVisibleList.indexOf(new Boolean(true), index2+1);
		
		if (index1 == -1 || index2 == -1 || index3 != -1) {
			JOptionPane.showMessageDialog(
				this, "Select exactly two species. ", "warning.", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		ScatterChartPanel src = new ScatterChartPanel();
		ChartPanel panel = null;

		if (getListOfResult() == null && getAllResults() != null) {
			panel = new ChartPanel(src.createXYScatterChart(getAllResults(), index2, index1));
		} else {
			if (getListOfResult() != null) {
				panel = new ChartPanel(src.createXYScatterChart(dataList, speciesList, index2, index1));
			}
		}
		panel.setBackground(bgColor);
		return panel;
	}
}

/*
 * Shows one modal dialog whose content pane holds at most one of nine panels, chosen by setPanel
 * from the type of the selected diagram object: species, compartment, reaction link, their layer
 * counterparts, tag shapes, species name font size, or a no-option notice. Each panel copies the
 * selection's current size, line, color and paint scheme into its own fields and redraws a preview
 * from those fields on every edit. Nothing reaches the SBModel until Apply or OK runs that panel's
 * applyChange. In a bulk edit, the first element of an array seeds the fields and the remaining
 * elements receive the same edit through the model calls each panel batches. Callers set the
 * inner-fill and name-font flags before setPanel, then call show, which centres the dialog the
 * first time only.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import java.awt.FlowLayout;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import jp.caldatra.graphics.draw.GElement;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Species;
import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import org.sbml.libsbml.Compartment;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.JComboBox;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import javax.swing.JCheckBox;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import java.awt.BorderLayout;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;

/**
 * Modal dialog for editing the size, line and color of symbols.
 */
public class SBSymbolEditDialog extends JDialog {

    /*
     * There are no editing options for the selected tool.
     */
    private class NoOptionPanel extends JPanel {
        /**
         * Paints the panel's normal contents first and then draws the notice with its baseline 12
         * pixels from the top, so the opaque background set in the dialog's constructor does not
         * hide the text.
         */
        public void paint(Graphics g) {
            super.paint(g);
            g.drawString("Selected tool has no option.", 0, 12);
        }
    }

    private JFrame owner = null;
    /**
     * Model that every panel's applyChange writes into; the species panels also query its
     * GStructure for aliases that share a species ID or a complex view before they decide what a
     * size change affects.
     */
    private SBModel sbmodel = null;

    private SpeciesPanel speciesPanel = null;
    private CompartmentPanel compartmentPanel = null;
    private ReactionPanel reactionPanel = null;
    private NoOptionPanel noOptionPanel = null;
    private LayerSpeciesPanel layerTextPanel = null;
    private LayerCompartmentPanel layerCompartmentPanel = null;
    private LayerReactionPanel layerReactionPanel = null;
    private SpeciesChangeNameFontSizePanel speciesChangeNamePanel = null;
    private TagPanel tagPanel =null;

    /**
     * Lets show centre the dialog only on its first call; later calls keep whatever location the
     * window has at that time.
     */
    private boolean isFirstShowing = true;

    /**
     * Values 1, 2 and 3. The panels below pass the literals 1, 2 and 3 as the change flag they
     * give the model: 1 after a Yes to changing all aliases, 2 after a No, and 3 as the starting
     * value before any question is asked.
     */
    public static final int CHANGE_ALL =1;
    public static final int CHANGE_ONE_IN_ALL=2;
    public static final int CHANGE_ONE=3;
    /**
     * Same text as the "option" key under which the species panels record, per species ID, which
     * flag they used for that species.
     */
    public static final String OPTION = "option";

    /**
     * Both flags are only stored by setShapeAndColorEnable; SpeciesPanel's Default button reads
     * them to decide whether size and color are reset to their defaults.
     */
    private boolean isDoShape;
    private boolean isDoColor;

    public static final int adjustment = 38;

    // -- List of components on the dialog --
    public static final Insets INSETS = new Insets(4, 4, 4, 4);
    /**
     * Fixed sizes for the null-layout panels: the preview at the top left, a 238-pixel column of
     * option boxes to its right, the color chooser across the full 516-pixel width below the
     * preview, and the button row below that.
     */
    public static final Dimension PREVIEW = new Dimension(272, 160);
    public static final Dimension PAINTER = new Dimension(238, 60);
  public static final Dimension CHOOSER = new Dimension(516, 278);
    public static final Dimension BUTTONS = new Dimension(516, 34);
    public static final Dimension OTHER = new Dimension(238, 50);
    /**
     * Each of these four is a separate Dimension made by the copy constructor from OTHER, so
     * changing one of them at run time would not change the others.
     */
    public static final Dimension THICKNESS = new Dimension(OTHER);
    public static final Dimension LINEWIDTH = new Dimension(OTHER);
    public static final Dimension LINE = new Dimension(OTHER);
    public static final Dimension SIZE = new Dimension(OTHER);
    /**
     * Taller than the other option boxes because ReactionPanel places two radio buttons in it, at
     * y 20 and y 44, each 20 pixels high.
     */
    public static final Dimension LINETYPE = new Dimension(OTHER.width, 80);

    /**
     * Builds all nine panels once and keeps them for the dialog's lifetime; none is placed in the
     * content pane here, so setPanel must run before the dialog has anything to show.
     */
    public SBSymbolEditDialog(JFrame owner, SBModel model, String title) {
        super(owner);
        this.owner = owner;
        sbmodel = model;
        // Resizing is locked, which keeps the window at the size setPanel computes from a panel's
        // preferred size; being modal, show blocks the calling thread until a panel disposes or
        // hides the dialog.
        setResizable(false);
        setModal(true);

        setTitle(title);

        speciesPanel = new SpeciesPanel();
        speciesPanel.setOpaque(true);
        compartmentPanel = new CompartmentPanel();
        compartmentPanel.setOpaque(true);
        reactionPanel = new ReactionPanel();
        reactionPanel.setOpaque(true);
        noOptionPanel = new NoOptionPanel();
        noOptionPanel.setOpaque(true);
        layerTextPanel = new LayerSpeciesPanel();
        layerCompartmentPanel = new LayerCompartmentPanel();
        layerReactionPanel = new LayerReactionPanel();
        speciesChangeNamePanel = new SpeciesChangeNameFontSizePanel();
        tagPanel = new TagPanel();

        // Creates the native window peer now; until a peer exists getInsets reports zero, and
        // setPanel adds those insets to a panel's preferred size when it sizes the window.
        super.addNotify();
    }

    /**
     * Overrides the deprecated Dialog.show: placement happens once, the model's temporary offsets
     * are cleared every time, and then the modal super.show blocks.
     */
    public void show() {
        if (isFirstShowing) {
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();

            Dimension dialog_size = getSize();
            // Centring uses the current size, so setPanel should have sized the dialog before the
            // first show; if it has not, the dialog is centred at its default size.
            setCenterLocation();
            isFirstShowing = false;
        }

        // Both temporary offsets of the current model's GStructure are set to zero on every show,
        // before the dialog blocks, reached through MainWindow's last instance rather than through
        // sbmodel.
        MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure().setTemp_dx(0);
        MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure().setTemp_dy(0);

        // For a modal dialog this call returns only after the dialog is hidden or disposed, for
        // example by OK or Cancel in one of the panels.
        super.show();
    }

    /**
     * Walks the component tree depth first; only JTabbedPane, JSlider and JSpinner instances have
     * their enabled state changed, while plain containers, buttons and text fields are passed
     * through without being touched.
     */
    public void setComponentsEnable(Component com,boolean enable){
        if(com instanceof Container){
            Container c = (Container)com;
            // Enabling a tabbed pane also selects its first tab and disabling it selects the
            // third, so any tabbed pane reached while disabling must have at least three tabs or
            // setSelectedIndex throws IndexOutOfBoundsException.
            if(c instanceof JTabbedPane){
                c.setEnabled(enable);
                if(enable){
                    ((JTabbedPane)c).setSelectedIndex(0);
                    Container tab = (Container)((JTabbedPane)c).getSelectedComponent();
                }else{
                    ((JTabbedPane)c).setSelectedIndex(2);
                    Container highlight = (Container)((JTabbedPane)c).getSelectedComponent();
                }
            }
            // Recursion runs after the tabbed-pane handling, and a JTabbedPane holds every tab's
            // component as a child, so all tabs, not only the selected one, get the same enabled
            // value.
            for(int i = 0; i<c.getComponentCount();i++){
                setComponentsEnable(c.getComponent(i),enable);
            }
        }
        if(com instanceof javax.swing.JSlider){
            com.setEnabled(enable);
        }
        if(com instanceof javax.swing.JSpinner){
            com.setEnabled(enable);
        }
    }

    /**
     * Only the species panel's two size fields are affected; its line width field keeps its own
     * enabled state, which initialize sets from the symbol code.
     */
    public void setShapeEnable(boolean enable) {
    	speciesPanel.defaultWidthField.setEnabled(enable);
    	speciesPanel.defaultHeightField.setEnabled(enable);
    }

    /**
     * Toggles the sliders, spinners and tabbed panes found inside the species color chooser plus
     * the two PainterChooser buttons; setComponentsEnable leaves any other control inside the
     * chooser unchanged.
     */
    public void setColorEnable(boolean enable) {
    	setComponentsEnable(speciesPanel.chooser,enable);
    	speciesPanel.painterPanel.setGradationButtonEnable(enable);
    	speciesPanel.painterPanel.setColorButtonEnable(enable);
    }

    /**
     * Only records the two flags; unlike setShapeEnable and setColorEnable it does not change any
     * control.
     */
    public void setShapeAndColorEnable(boolean isDoShape, boolean isDoColor) {
    	this.isDoShape = isDoShape;
    	this.isDoColor = isDoColor;
    }

    public boolean isDoShape() {
    	return this.isDoShape;
    }

    public boolean isDoColor(){
        return this.isDoColor;
    }

    // JPanel for editing SpeciesAlias symbols
    private class SpeciesPanel extends JPanel {
        JPanel previewPanel = null;
        JPanel sizePanel = null;
        JPanel linePanel = null;
        PainterChooser painterPanel = null;
        MyColorChooser chooser = null;
        JPanel buttonPanel = null;
        /**
         * Preview shape drawn by paint, taken from duplicate() of the selected alias's shape;
         * paint sets its size, color, line width and scheme on every repaint.
         */
        MonoSpeciesShape monoshape = null;
        /**
         * Alias whose current values seed the fields and whose shape applyChange compares against;
         * editingAliases is non-null only after the array setter, and its first element is this
         * same alias.
         */
        SpeciesAlias editingAlias = null;
        SpeciesAlias[] editingAliases = null;
        /**
         * w, h, color, painter and lineWidth hold the last accepted edit: updateSize restores the
         * text fields from them when input is rejected, paint draws them, and applyChange sends
         * them to the model.
         */
        int w = 0;
        int h = 0;
        Color color = null;
        PaintScheme painter = null;
        double lineWidth = 0;
        private JTextField defaultWidthField;
        private JTextField defaultHeightField;
        private JTextField lineWidthField;
        private JButton initButton;
        private JButton applyButton;
        private JButton okButton = new JButton("OK");
        private JButton cancelButton = new JButton("Cancel");

        /**
         * Every key release in any of the three text fields re-validates all three, so the preview
         * follows each keystroke.
         */
        KeyAdapter keyListener = new KeyAdapter(){
        	public void keyReleased(KeyEvent e){
				updateSize();
        	}
        };

        /**
         * Places every child with absolute bounds, since the panel's layout is null; a child added
         * without bounds would have zero size and not appear.
         */
        public SpeciesPanel() {
            super();
            super.setLayout(null);

            int y = INSETS.top;
            int x = INSETS.left;

            previewPanel = new JPanel();
            previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
            previewPanel.setBackground(Color.white);
            previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
            add(previewPanel, null);

            // Right column starts at x = 4 + 272 + 6 = 282, six pixels right of the preview.
            x += PREVIEW.width+5+1;

            sizePanel = new JPanel();
            sizePanel.setLayout(null);
            sizePanel.setOpaque(false);
            sizePanel.setBounds(new Rectangle(x, y, SIZE.width, SIZE.height));
            sizePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Size"));
            add(sizePanel, null);

            JLabel labelWidthField = new JLabel("Width");
            labelWidthField.setBounds(10, 20, 40, 20);
            sizePanel.add(labelWidthField,null);
            defaultWidthField = new JTextField();
            defaultWidthField.setBounds(50, 20, 40, 20);
            defaultWidthField.setEditable(true);
            defaultWidthField.addKeyListener(keyListener);
			sizePanel.add(defaultWidthField,null);

			JLabel labelHeightField = new JLabel("Height");
			labelHeightField.setBounds(110, 20, 50, 20);
			sizePanel.add(labelHeightField, null);
            defaultHeightField = new JTextField();
            defaultHeightField.setBounds(160, 20, 40, 20);
            defaultHeightField.setEditable(true);
            defaultHeightField.addKeyListener(keyListener);
            sizePanel.add(defaultHeightField,null);

            // Option boxes stack in the right column: Size at y 4, Line at y 54, Paint at y 104;
            // Paint is 60 high, so it ends at 164, level with the bottom of the preview.
            y += SIZE.height;

            linePanel = new JPanel();
            linePanel.setLayout(null);
            linePanel.setOpaque(false);
            linePanel.setBounds(x, y, LINE.width, LINE.height);
            linePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Line"));
            add(linePanel, null);

            JLabel labelLineWidthField = new JLabel("Width");
            labelLineWidthField.setBounds(10, 20, 40, 20);
            linePanel.add(labelLineWidthField,null);
            lineWidthField = new JTextField();
            lineWidthField.setBounds(50,20,40,20);
            lineWidthField.setEditable(true);
            lineWidthField.addKeyListener(keyListener);
            linePanel.add(lineWidthField,null);
            y+= LINE.height;

            painterPanel = new PainterChooser();
            painterPanel.setOpaque(false);
            painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
            painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Paint"));
            add(painterPanel, null);
            // Paint choices arrive as a code string, which painter_painterChangeDetected turns
            // into a new scheme object.
            painterPanel.addPainterChangeListener(new PainterChangeListener() {
                public void painterChanged(String code) {
                    painter_painterChangeDetected(code);
                }
            });

            // The color chooser spans the full width below the preview
            x = INSETS.left;
            // The chooser starts at y = 4 + 160 = 164, directly under the preview, and the button
            // row follows at 164 + 278 = 442.
            y = INSETS.top + PREVIEW.height;

            chooser = new MyColorChooser();
            chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
            chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));
            add(chooser, null);
            // Each color pick only updates the color field and repaints; nothing is written to the
            // model until Apply or OK.
            chooser.addColorChangeListener(new ColorChangeListener() {
                public void colorChanged(Color colorin) {
                    chooser_colorChangeDetected(colorin);
                }
            });

            y += CHOOSER.height;

            buttonPanel = new JPanel();
            buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            add(buttonPanel, null);

            // Button for initialization
			initButton = new JButton("Default");
			initButton.setMnemonic(KeyEvent.VK_D);
            initButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    initButton_actionPerformed(e);
                }
            });
            buttonPanel.add(initButton, null);

			// Button for applying edit to the SBSymbol
            applyButton = new JButton("Apply");
			applyButton.setMnemonic(KeyEvent.VK_A);
            applyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyButton_actionPerformed(e);
                }
            });
            buttonPanel.add(applyButton, null);

            // OK button
			okButton.setMnemonic(KeyEvent.VK_O);
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
            buttonPanel.add(okButton, null);

            // Cancel button
			cancelButton.setMnemonic(KeyEvent.VK_C);
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            buttonPanel.add(cancelButton, null);

            // Preferred size is 4 + 4 + 516 = 524 wide and 4 + 4 + 160 + 278 + 34 = 480 high;
            // setPanel sizes the dialog from it.
            setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width, INSETS.top
                    + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));

        }
        /**
         * Runs on every key release and accepts the three fields only together, so a bad value in
         * one field also resets the other two to their last accepted values.
         */
        private void updateSize(){
        	String w_str;
        	String h_str;
        	String linew_str;
        	w_str = defaultWidthField.getText();
        	h_str = defaultHeightField.getText();
        	linew_str = lineWidthField.getText();
        	// Any empty field ends validation silently, which lets the user delete a value and
        	// type a new one without getting a warning after the first deletion.
        	if ((w_str.equals("") || h_str.equals("")||linew_str.equals(""))) {
        		return;
        	}
        	int input_w = 0, input_h = 0;
        	double  input_linew = 0.0;
        	try{
        		// Width and height must be integers, so "80.5" makes Integer.parseInt throw and is
        		// refused, while the line width accepts decimals such as "1.5" or "2".
        		input_w = Integer.parseInt(w_str);
        		input_h = Integer.parseInt(h_str);
        		input_linew = Double.parseDouble(linew_str);
        	}catch(NumberFormatException e){
        		JOptionPane.showMessageDialog(this,
        				"input must be a number.",
        				"bad number",
        				JOptionPane.WARNING_MESSAGE);
        		// Restores all three fields from w, h and lineWidth, so the text again matches
        		// what paint draws.
        		defaultWidthField.setText(w+"");
        		defaultHeightField.setText(h+"");
        		lineWidthField.setText(lineWidth+"");
        		return;
        	}
        	// Zero or negative sizes are refused; typing "0" as the width brings up the warning
        	// and the field goes back to the previous width.
        	if(input_w<=0 || input_h <=0){
        		JOptionPane.showMessageDialog(this,
        				"widht and height must be > 0.",
        				"bad number",
        				JOptionPane.WARNING_MESSAGE);
        		defaultWidthField.setText(w+"");
        		defaultHeightField.setText(h+"");
        		lineWidthField.setText(lineWidth+"");
        		return;
        	}
        	// The minimum of 1 applies only while the field is enabled; for an UNKNOWN symbol
        	// initialize disables the field and lineWidth stays at 0.
        	if(lineWidthField.isEnabled()){
        		if(input_linew <1){
            		JOptionPane.showMessageDialog(this,
            				"line width must be >= 1.",
            				"bad number",
            				JOptionPane.WARNING_MESSAGE);
            		defaultWidthField.setText(w+"");
            		defaultHeightField.setText(h+"");
            		lineWidthField.setText(lineWidth+"");
            		return;
            	}
        	}
        	// Only a fully valid triple reaches this point, so w, h and lineWidth change together
        	// before the repaint.
        	w = input_w;
        	h = input_h;
        	lineWidth = input_linew;
        	repaint();
        }
        /**
         * Clears editingAliases first, so a single-alias call never keeps an earlier bulk
         * selection; the array overload sets it again after this returns.
         */
        public void setSpeciesAlias(SpeciesAlias alias) {
            editingAliases = null;
            editingAlias = alias;

            // An alias whose framed shape is not a MonoSpeciesShape is stored as editingAlias but
            // leaves every field and the preview shape as they were for the previous selection.
            if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) {
            	return;
            }
            MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();

            try{
            	// Makes a new scheme of the same class by reflection and gives it the shape's
            	// color and a butt-capped, round-joined stroke of the shape's line width; an
            	// exception from the reflection call is caught and ignored here.
            	painter = (PaintScheme)shape.getPaintScheme().getClass().newInstance();
            }catch (Exception ex){}
            Color color = shape.getColor();
            Stroke stroke = new BasicStroke((float)shape.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            painter.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
            painter.setStroke(stroke);
            // The symbol code decides in initialize whether the line width field can be edited.
            String code = ((SBSymbol)shape.getSpeciesSymbol()).getCode();

            Point2D.Double size = alias.getFrameSize();

            // paint resizes and recolors this duplicate on every repaint while the dialog is open.
            monoshape = (MonoSpeciesShape)shape.duplicate();

            // give same state to dup
            monoshape.setActive(shape.isActive());

            // Frame size is truncated to int, so an 80.7 by 40.2 frame shows as 80 and 40 in the
            // fields.
            initialize(
                    (int)size.x, (int)size.y,
                    monoshape.getLineWidth(),
                    monoshape.getColor(),
                    monoshape.getPaintScheme(),
                    code);
        }

        /**
         * The first alias seeds the fields through the single setter, which clears editingAliases,
         * so the array must be stored afterwards; an empty array throws
         * ArrayIndexOutOfBoundsException.
         */
        public void setSpeciesAlias(SpeciesAlias[] aliases) {
            setSpeciesAlias(aliases[0]);
            editingAliases = aliases;
        }

        /**
         * Copies the values into both the fields and the controls; the PainterChooser is selected
         * by the scheme's code.
         */
        protected void initialize(int width, int height,double linewidth, Color colorin, PaintScheme painterin, String code) {
            w = width;
            h = height;
            defaultWidthField.setText(w+"");
            defaultHeightField.setText(h+"");
            color = colorin;
            chooser.setColor(color);
            painter = painterin;
            painterPanel.setSelected(painter.getCode());
            lineWidth = linewidth;
            // An UNKNOWN symbol gets a disabled line width field fixed at 0, so updateSize skips
            // the minimum check and applyChange ignores line width for it.
            if(code.equals("UNKNOWN")){
            	lineWidthField.setEnabled(false);
            	lineWidth = 0;
            	lineWidthField.setText(lineWidth+"");
            }else{
	            // Other symbols get a minimum of 1, so a stored width of 0.5 appears as 1.0 and
	            // counts as a change when Apply compares it with the shape.
	            if(lineWidth<1){
	            	lineWidth =1;
	            }
	            lineWidthField.setText(lineWidth+"");
	            lineWidthField.setEnabled(true);
            }
        }

        /**
         * Draws the preview after Swing paints the children, so the shape appears over the white
         * preview box; it runs on every repaint and reuses the one monoshape.
         */
        public void paint(Graphics g) {
            super.paint(g);
            Graphics2D g2 = (Graphics2D)g;

            // Anti-Aliasing
            if( Preference.antialias ){
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
            }else{
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            Dimension d = previewPanel.getSize();
            Rectangle bounds = previewPanel.getBounds();
            // Inner margin keeps the shape clear of the titled border: 10 at the top for the
            // title, 5 on the other sides.
            Insets i = new Insets(10, 5, 5, 5);
            Rectangle clipBounds = new Rectangle(
                    bounds.x+i.left, bounds.y+i.top, bounds.width-i.left-i.right, bounds.height-i.top-i.bottom);

            // center of preview
            double x = bounds.x + i.left + (d.width-i.left-i.right-w)/2.0;
            // Centres the shape in the 262 by 145 area inside the margins; with w 80 and h 40 the
            // top-left is x = 4 + 5 + (262 - 80) / 2 = 100 and y = 4 + 10 + (145 - 40) / 2 = 66.5.
            double y = bounds.y + i.top + (d.height-i.top-i.bottom-h)/2.0;
            // A shape wider than the area is moved left until its right edge plus half the stroke
            // meets the clip edge at 271: w 300 with line width 1 gives x = 271 - 300 - 0.5 =
            // -29.5, and the left side is clipped. The same is done vertically.
            if( x + w + lineWidth/2 > clipBounds.x + clipBounds.width){
            	x = clipBounds.x + clipBounds.width - w -lineWidth/2;
            }
            if( y + h + lineWidth/2 >clipBounds.y + clipBounds.height){
            	y = clipBounds.y + clipBounds.height - h -lineWidth/2;
            }
            // The preview shape is rebuilt from the current fields on each paint, so no other
            // method has to keep it in step with the text fields.
            monoshape.updateShape(x, y, w, h);

            monoshape.setColor(color);
            monoshape.setLineWidth(lineWidth);
            monoshape.setPaintScheme(painter);

            // Clipping to the inner area keeps an oversized shape from drawing over the option
            // boxes beside the preview.
            g2.setClip(clipBounds);
            monoshape.drawShape(g2, 1);
        }

        /**
         * Restores defaults for the symbol's code: size only while isDoShape is set, color and
         * scheme only while isDoColor is set, and line width always; the fields are then refreshed
         * from whatever values result.
         */
        protected void initButton_actionPerformed(ActionEvent e) {
            SpeciesSymbol symbol = monoshape.getSpeciesSymbol();
            Dimension d = symbol.defaultSize();
            String code = ((SBSymbol)symbol).getCode();

            if(SBSymbolEditDialog.this.isDoShape()) {
                w = d.width;
                h = d.height;
            }

            if(SBSymbolEditDialog.this.isDoColor()) {
                color = SpeciesColorScheme.getColor(code);
                painter = SpeciesColorScheme.getScheme(code);
            }
            // Line width is reset whatever the two flags say, and the field shows the value
            // SpeciesColorScheme gives for the code even while it is disabled.
            lineWidth = SpeciesColorScheme.getLineWidth(code);
            defaultWidthField.setText(w+"");
            defaultHeightField.setText(h+"");

            chooser.setColor(color);
            painterPanel.setSelected(painter.getCode());
            lineWidthField.setText(lineWidth+"");

            repaint();
        }

        /**
         * Apply keeps the dialog open; the result of applyChange is not used, so a cancelled
         * confirmation simply leaves the dialog as it was.
         */
        protected void applyButton_actionPerformed(ActionEvent e) {
        	applyChange();
        }

        /**
         * The dialog is disposed even when applyChange returned false, so cancelling a
         * confirmation inside it also closes the dialog without any change.
         */
        protected void okButton_actionPerformed(ActionEvent e) {
        	applyChange();
            SBSymbolEditDialog.this.dispose();
        }

        /**
         * Blanks every field and clears the chooser and paint selection before disposing; setText
         * fires no key events, so updateSize does not run on the blank fields, and the next
         * setSpeciesAlias refills them.
         */
        protected void cancelButton_actionPerformed(ActionEvent e) {
        	defaultWidthField.setText("");
        	defaultHeightField.setText("");
        	chooser.setColor(null);
        	painterPanel.setSelected(null);
        	lineWidthField.setText("");
            SBSymbolEditDialog.this.dispose();
        }

        /**
         * Stores the chosen color for paint and applyChange; nothing is written to the model here.
         */
        private void chooser_colorChangeDetected(Color colorin) {
            color = colorin;
            repaint();
        }

        /**
         * Maps the chooser's code to a scheme name and creates a new scheme object through
         * PaintSchemeFactory, so applyChange sees a class change when a different kind of paint is
         * picked.
         */
        private void painter_painterChangeDetected(String code) {
            String scheme = PaintSchemeFactory.getName(code);
            painter = PaintSchemeFactory.create(scheme);
            repaint();
        }

		/**
		 * Decides whether a size change may go ahead: true when the size is unchanged or the
		 * frame's UI type is 2, false when reading the UI type or scanning the aliases throws, and
		 * otherwise it asks the user only when some complex or element alias would break its
		 * containment.
		 */
		private boolean isToChangeRelationship(SpeciesAlias alias,SpeciesAlias[] aliases,boolean isChangedWH,boolean isDisplay) {
			// Without a width or height change no containment can change, so no scan is made.
			if(!isChangedWH){
				return true;
			}
            try {
                // UI type 2 skips the containment check
                if (SBSymbolEditDialog.this.sbmodel.getSbframe().getUIType() == 2) {
                    return true;
                }
            } catch(Exception ex) {
                // An exception while reading the UI type blocks the change rather than letting it
                // through.
                return false;
            }
            SpeciesAlias csa = null;
            SpeciesAlias esa = null;
            try {
            	Vector sameViewAsSelectedComplex =new Vector();
            	// Complexes are checked against both their parent complex and the aliases they
            	// target; element species only against a parent complex.
            	sameViewAsSelectedComplex = getAllSameViewAsSelectedComplex(alias,aliases);
			    csa = getComplexContainRelationWillChangeAlias(sameViewAsSelectedComplex,w,h);
			    Vector sameAliasesAsSelectedSpecies = new Vector();
			    sameAliasesAsSelectedSpecies = getAllAliasesAsSelectedElementSpecies(alias,aliases);
				esa = getContainRelationWillChangeElementSpecies(sameAliasesAsSelectedSpecies,w,h);
            } catch (Exception ex) {
                return false;
            }
            // A hit from either scan matters only when isDisplay is true; with isDisplay false the
            // method returns true even when containment would break.
            if (csa != null || esa != null) {
            	if(isDisplay) {
                    String title = "Included relationship warning";
                    String msg = "The new size seems to cannot keep included relationship any more.\nAre you sure to change the size?";
                    int res = JOptionPane.showConfirmDialog(
                            this,
                            msg,
                            title,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null);
                    // Only an explicit No stops the change; closing the confirmation box returns
                    // CLOSED_OPTION, which lets the change continue.
                    if(res == JOptionPane.NO_OPTION) {
                    	return false;
                    }
            	}
            }

            return true;
		}

		/**
		 * Returns a Vector of groups, each the Vector from getSameIDAndViewComplexAlias holding
		 * every complex alias with the same species ID and view; a multi-selection fetches each ID
		 * and view pair once, otherwise only the single alias is looked up.
		 */
		private Vector getAllSameViewAsSelectedComplex(SpeciesAlias alias,SpeciesAlias[] aliases) {
			Map mapId = new HashMap();
			Map mapView = new HashMap();
			Vector vctComplex = new Vector();
			// mapId maps a species ID to the view strings already collected, so a selection of
			// complex A in view X twice plus complex B yields two groups, not three.
			if(aliases != null && aliases.length >1){
				for(int i=0;i<aliases.length;i++){
					SpeciesAlias csa = aliases[i];
					if(csa instanceof ComplexSpeciesAlias) {
						String id = csa.getOriginalSpecies().getId();
						if(mapId.containsKey(id)){
							mapView = (Map)mapId.get(id);
							if(mapView.containsKey(csa.getCurrentViewString())){
								continue;
							}
							mapView.put(csa.getCurrentViewString(),"");
						}else{
							mapView = new HashMap();
							mapView.put(csa.getCurrentViewString(),"");
							mapId.put(id,mapView);
						}
						// Only complex aliases add groups; element aliases in the selection are
						// gathered separately by getAllAliasesAsSelectedElementSpecies.
						vctComplex.add(sbmodel.getGStructure().getSameIDAndViewComplexAlias((ComplexSpeciesAlias)csa));
					}
				}
				return vctComplex;
			}else{
				// Single-selection path, also taken for an array of one; a non-complex alias gives
				// an empty Vector.
				if(alias instanceof ComplexSpeciesAlias) {
					vctComplex.add(sbmodel.getGStructure().getSameIDAndViewComplexAlias((ComplexSpeciesAlias)alias));
				}
			}
			return vctComplex;
		}

		/**
		 * Returns the first complex alias whose new w by h frame, anchored at its current top-left
		 * corner, would stop fitting inside its parent complex or stop enclosing one of its
		 * targets, or null when none would.
		 */
		private SpeciesAlias getComplexContainRelationWillChangeAlias(Vector vctComplex, int w, int h)
			throws Exception
		{
			try
			{
				for (int i = 0; i < vctComplex.size(); i++)
				{
					Vector complexSpeciesAliases = (Vector)vctComplex.get(i);
					for (int j = 0; j < complexSpeciesAliases.size(); j++)
					{
						ComplexSpeciesAlias csa = (ComplexSpeciesAlias)complexSpeciesAliases.get(j);

						MonoSpeciesShape monoShape = (MonoSpeciesShape)csa.getGFramedShape();
						Rectangle2D.Double bounds = monoShape.getSpeciesSymbol().getSymbolBounds();
						Rectangle2D.Double newBounds = new Rectangle2D.Double(bounds.x, bounds.y, w, h);

						// The parent check runs only when the complex grows in width or height; a
						// smaller rectangle with the same top-left corner lies inside the old one,
						// so it stays inside any polygon that held the old one.
						if (w > bounds.width || h > bounds.height)
						{
							ComplexSpeciesAlias parent = getContainRelationWillChangeParentAlias(csa, newBounds);
							if (parent != null)
							{
								return csa;
							}
						}

						// Targets are checked only in views 0 and 2 and only when the complex does
						// not grow in both directions; for example 100 by 60 resized to 120 by 50
						// grows only in width, so both the parent and the target checks run.
						if ((csa.getCurrentView() == 0
								|| csa.getCurrentView() == 2)
								&& !(w > bounds.width && h > bounds.height))
						{
							Vector targets = csa.getTargets();

							for (int k = 0; k < targets.size(); k++)
							{
								GElement gelement = (GElement)targets.get(k);
								monoShape = (MonoSpeciesShape)((SpeciesAlias)gelement).getGFramedShape();
								// Every edge point of every target must fall inside the new
								// rectangle; a single point outside is enough to report this
								// complex.
								Point2D.Double[] points = monoShape.getEdgePoints();
								for (int m = 0; m < points.length; m++)
								{
									if (!newBounds.contains(points[m]))
									{
										return csa;
									}
								}
							}
						}
					}
				}
				return null;
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

		/**
		 * Collects, for each distinct species ID among the selected element aliases, the Vector of
		 * all element aliases sharing that ID, so an ID selected twice is looked up once.
		 */
		private Vector getAllAliasesAsSelectedElementSpecies(SpeciesAlias alias, SpeciesAlias[] aliases)
			throws Exception
		{
			Map mapId = new HashMap();
			Vector vctAliases = new Vector();
			try
			{
				if (aliases != null && aliases.length > 1)
				{
					for (int i = 0; i < aliases.length; i++)
					{
						SpeciesAlias sa = aliases[i];
						if (sa instanceof ElementSpeciesAlias)
						{
							String id = sa.getOriginalSpecies().getId();
							if (!mapId.containsKey(id))
							{
								mapId.put(id, "");
								// same IDの除去
								vctAliases.add(sbmodel.getGStructure()
										.getSameIDElementSpeciesAliases((ElementSpeciesAlias)sa));
							}
						}
					}
				}
				else
				{
					// With zero or one selected alias only that alias is used, and a complex alias
					// yields an empty Vector.
					if (alias instanceof ElementSpeciesAlias)
					{
						vctAliases.add(sbmodel.getGStructure()
								.getSameIDElementSpeciesAliases((ElementSpeciesAlias)alias));
					}
				}

				return vctAliases;
			}
			catch (Exception ex)
			{
				vctAliases = new Vector();
				throw ex;
			}
		}

		/**
		 * Returns the first element alias in view 0 whose enlarged frame would no longer fit
		 * inside its parent complex; shrinking frames and other views are never reported.
		 */
		private SpeciesAlias getContainRelationWillChangeElementSpecies(Vector vctSpeciesAliases, int w, int h)
			throws Exception
		{
			try
			{
				for (int i = 0; i < vctSpeciesAliases.size(); i++)
				{
					Vector elementSpeciesAliases = (Vector)vctSpeciesAliases.get(i);
					for (int j = 0; j < elementSpeciesAliases.size(); j++)
					{
						ElementSpeciesAlias sa = (ElementSpeciesAlias)elementSpeciesAliases.get(j);
						if (sa.getCurrentView() == 0)
						{
							MonoSpeciesShape monoShape = (MonoSpeciesShape)sa.getGFramedShape();
							Rectangle2D.Double bounds = monoShape.getSpeciesSymbol().getSymbolBounds();
							Rectangle2D.Double newBounds = new Rectangle2D.Double(bounds.x, bounds.y, w, h);
							if (w > bounds.width || h > bounds.height)
							{
								ComplexSpeciesAlias parent = getContainRelationWillChangeParentAlias(sa, newBounds);
								if (parent != null)
								{
									return sa;
								}
							}
						}
					}
				}
				return null;
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

		/**
		 * Returns the parent complex when the new rectangle is not wholly inside that complex's
		 * inner polygon, and null when the alias has no complex container or the parent has no
		 * inner polygon.
		 */
		private ComplexSpeciesAlias getContainRelationWillChangeParentAlias(SpeciesAlias sa, Rectangle2D.Double newBounds)
			throws Exception
		{
			try
			{
				if (!(sa.getContainer() instanceof ComplexSpeciesAlias))
					return null;

				ComplexSpeciesAlias parent = (ComplexSpeciesAlias)sa.getContainer();
				MonoSpeciesShape parentShape = (MonoSpeciesShape)parent.getGFramedShape();
				// The parent's symbol must be a Complex; any other symbol throws
				// ClassCastException, which isToChangeRelationship turns into a blocked change.
				Polygon inner = ((Complex)parentShape.getSpeciesSymbol()).getInner();
				if (inner == null || inner.contains(newBounds))
					return null;

				return parent;
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

		/**
		 * Tells whether the complex's species has more than one alias in one of views 0, 1 or 2
		 * among the selection; applyChange uses the answer to decide whether to ask about changing
		 * all aliases.
		 */
		private boolean isComplexHaveMutiRefsOfSelectedView(ComplexSpeciesAlias alias, SpeciesAlias[] aliases)
		{
			
			Vector vctComplex = new Vector();

			// Without a selection array only the alias's own ID-and-view group is checked.
			if (aliases == null)
			{
				vctComplex = sbmodel.getGStructure().getSameIDAndViewComplexAlias(alias);
				if (vctComplex.size() > 1)
					return true;
				else
					return false;
			}

			Map mapView = new HashMap();
			String id = alias.getOriginalSpecies().getId();

			for (int i = 0; i < aliases.length; i++)
			{
				// complexだけ
				if (!(aliases[i] instanceof ComplexSpeciesAlias))
					continue;
				// Aliases in other views are skipped, and each view string is looked up at most
				// once; after three distinct views have been seen the answer is false.
				if (!(aliases[i].getCurrentView() == 0
						|| aliases[i].getCurrentView() == 1
						|| aliases[i].getCurrentView() == 2))
					continue;

				String tmpId = aliases[i].getOriginalSpecies().getId();

				// same IDのみ対象
				if (id.equals(tmpId))
				{
					// 同じViewが見つかっていなければ
					if (!mapView.containsKey(aliases[i].getCurrentViewString()))
					{
						// same ID and ViewのみのComplexAlias
						vctComplex = sbmodel.getGStructure().getSameIDAndViewComplexAlias(
								(ComplexSpeciesAlias)aliases[i]);
						// Any group of two or more aliases with the same ID and view is enough for
						// true.
						if (vctComplex.size() > 1)
							return true;

						// mapViewに、aliasViewを登録
						mapView.put(aliases[i].getCurrentViewString(), "");

						// 見終わったら抜ける
						if (mapView.size() == 3)
							return false;
					}
				}
			}

			// Reaching the end means every matching view had a single alias, or no selected
			// complex shared the ID.
			return false;
		}

		/**
		 * Builds the question text: complex aliases get wording about the same complex view, all
		 * others about the same species ID.
		 */
		private String getMessage(SpeciesAlias alias)
	    {
	    	Species species = alias.getOriginalSpecies();
			String msg = new StringBuilder() .append("Change all the same ") .append(species.getId()) .append(" in this model?") .toString();

			if (alias instanceof ComplexSpeciesAlias)
				msg = new StringBuilder() .append("Change all(") .append(species.getId()) .append(") which is in same ComplexView in this model?") .toString();

			return msg;
	    }

		/**
		 * Sends the edit to the model only when something differs from the alias's shape, after
		 * the containment check and, where the species has several aliases, a Yes, No or Cancel
		 * question per species; returns false on Cancel or a refused size change.
		 */
		private boolean applyChange()
		{
			// editingAlias is expected to hold a MonoSpeciesShape, the case in which
			// setSpeciesAlias loads the panel fully.
			MonoSpeciesShape shape = (MonoSpeciesShape)editingAlias.getGFramedShape();
			Rectangle2D.Double bounds = editingAlias.getFrameBounds();
			
			String code = null;
			// code stays null when the symbol is not an SBSymbol, and then line width is compared
			// like any other value below.
			if(shape != null && shape.getSpeciesSymbol() instanceof SBSymbol) {
				code = ((SBSymbol)shape.getSpeciesSymbol()).getCode();
			}
			
			// Frame bounds are truncated before comparing, so a frame 80.6 wide with w 80 counts
			// as unchanged; line width is ignored for UNKNOWN symbols, and paint schemes are
			// compared by class only.
			boolean isChanged =
				      (w  != (int)bounds.width)
					|| (h != (int)bounds.height)
					|| ((lineWidth != shape.getLineWidth()) && !"UNKNOWN".equals(code))
					|| !color.equals(shape.getColor())
					|| !painter.getClass().equals(shape.getPaintScheme().getClass());

			if (isChanged)
			{

				// Maps a species ID to a map holding the "option" flag used and, for complexes,
				// each view string already handled; the loop over the rest of the selection
				// consults it to avoid asking twice.
				Map mapSpecies = new HashMap();
				
				// All five change flags are set true and never reset, so isChangedW || isChangedH
				// is always true, the containment check always runs, and the model is told that
				// every attribute changed.
				boolean isChangedW = true;
				boolean isChangedH = true;
				boolean isChangedLW = true;
				boolean isChangedC = true;
				boolean isChangedP = true;
				
				Species species = editingAlias.getOriginalSpecies();
				SpeciesAnnotation sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
				int flag = 3; // as the same
				//flagの意味 1 全て 2 本体のみ 3 ComplexViewのsame ID

				if (!isToChangeRelationship(editingAlias, editingAliases, isChangedW || isChangedH, true))
					return false;

				boolean multiRefsFlag = false;
				// More than one alias referring to the species leads to the question; a complex
				// starts at flag 2 and asks only when isComplexHaveMutiRefsOfSelectedView finds
				// several aliases in one of its views.
				if (sExt.getReferingAliases().size() > 1)
				{
					multiRefsFlag = true;
					if (editingAlias instanceof ComplexSpeciesAlias)
					{
						flag = 2; //as local
						multiRefsFlag = isComplexHaveMutiRefsOfSelectedView((ComplexSpeciesAlias)editingAlias,
								editingAliases);
					}
				}

				if (multiRefsFlag)
				{
					String title = "The same species exist.";
					Object msg = getMessage(editingAlias);
					// Cancel aborts the whole apply, Yes sets flag 1 and No flag 2; closing the
					// box returns CLOSED_OPTION, which leaves flag at 3 for an element or 2 for a
					// complex.
					int ans = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null);
					if (ans == JOptionPane.CANCEL_OPTION)
						return false;
					if (ans == JOptionPane.YES_OPTION)
						flag = 1;
					if (ans == JOptionPane.NO_OPTION)
						flag = 2;
				}

				int fs = -1;
				// Single-alias path: one model call without undo vectors and an immediate return;
				// a bulk selection instead collects old and new values in the vectors below and
				// commits them with one doChange. The font size argument fs is -1 on both paths.
				if (editingAliases == null || editingAliases.length == 0)
				{
					sbmodel.changeSpeciesShapePainting(editingAlias, new Dimension(w, h),
							new SpeciesShapePainting(lineWidth, color, painter), fs, flag
							, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
					return isChanged;
				}

				// These seven vectors are filled by each changeSpeciesShapePainting call below and
				// handed together to doChange once at the end.
				Vector aliases = new Vector();
				Vector olddimensions = new Vector();
				Vector oldpaintings = new Vector();
				Vector newdimensions = new Vector();
				Vector newpaintings = new Vector();
				Vector oldNameFontSize = new Vector(), newNameFontSize = new Vector();

				sbmodel.changeSpeciesShapePainting(editingAlias, new Dimension(w, h),
						new SpeciesShapePainting(lineWidth, color, painter), fs, flag, aliases
						, olddimensions, oldpaintings, oldNameFontSize, newdimensions, newpaintings, newNameFontSize
						, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);

				// Records the first alias's flag, and for a complex its view, so later aliases of
				// the same species are handled without another question.
				Map mapValue = new HashMap();
				mapValue.put("option", String.valueOf(flag));
				if (editingAlias instanceof ComplexSpeciesAlias)
				{
					mapValue.put(editingAlias.getCurrentViewString(), "");
				}
				mapSpecies.put(species.getId(), mapValue);

				// Remaining aliases are processed from index 1; each starts again at flag 3 with
				// no pending question before the map or a question changes that.
				if (editingAliases != null && editingAliases.length > 1)
				{
					for (int i = 1; i < editingAliases.length; i++)
					{
						species = editingAliases[i].getOriginalSpecies();

						sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
						flag = 3;
						multiRefsFlag = false;

						// A species not seen yet may prompt again; a species already seen never
						// prompts, because multiRefsFlag was just reset and only this branch sets
						// it.
						if (!mapSpecies.containsKey(species.getId()))
						{
							if (sExt.getReferingAliases().size() > 1)
							{
								multiRefsFlag = true;
								if (editingAliases[i] instanceof ComplexSpeciesAlias)
								{
									flag = 2;
									multiRefsFlag = isComplexHaveMutiRefsOfSelectedView((ComplexSpeciesAlias)editingAliases[i],
											editingAliases);
								}
							}
						}
						else
						{
							Map value = (Map)mapSpecies.get(species.getId());
							// After option 1 for this species, an element alias is skipped because
							// Yes already covered all its aliases, and a complex alias is skipped
							// only if its view was recorded, otherwise it gets flag 1; any other
							// recorded option gives flag 2.
							if (value.get("option").equals(String.valueOf(1)))
							{
								if (editingAliases[i] instanceof ComplexSpeciesAlias)
								{
									if (!value.containsKey(editingAliases[i].getCurrentViewString()))
										flag = 1;
									else
										continue;
								}
								else
									continue;
							}
							else
								flag = 2;
						}

						// Same three answers as for the first alias, with Cancel abandoning the
						// apply before doChange runs.
						if (multiRefsFlag)
						{
							String title = "The same species exist.";
							Object msg = getMessage(editingAliases[i]);
							
							int ans = JOptionPane.showConfirmDialog(this, msg, title,
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
							if (ans == JOptionPane.CANCEL_OPTION)
								return false;
							if (ans == JOptionPane.YES_OPTION)
								flag = 1;
							if (ans == JOptionPane.NO_OPTION)
								flag = 2;
						}

						shape = (MonoSpeciesShape)editingAliases[i].getGFramedShape();
						bounds = editingAliases[i].getFrameBounds();

						// Each further alias gets the same size, line width, color and scheme as
						// the first, appended to the shared undo vectors.
						sbmodel.changeSpeciesShapePainting(
								editingAliases[i],
								new Dimension(w, h),
								new SpeciesShapePainting(lineWidth, color, painter), fs, flag,
								aliases, olddimensions, oldpaintings
								, oldNameFontSize, newdimensions, newpaintings, newNameFontSize
								, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);

						// Bookkeeping after the change: a new species gets an entry holding its
						// final flag, and an existing complex entry gains this alias's view.
						if (!mapSpecies.containsKey(species.getId()))
						{
							mapValue = new HashMap();
							mapValue.put("option", String.valueOf(flag));
							if (editingAliases[i] instanceof ComplexSpeciesAlias)
							{
								mapValue.put(editingAliases[i].getCurrentViewString(), "");
							}
							mapSpecies.put(species.getId(), mapValue);
						}
						else
						{
							if (editingAliases[i] instanceof ComplexSpeciesAlias)
							{
								mapValue = (Map)mapSpecies.get(species.getId());
								if (!mapValue.containsKey(editingAliases[i].getCurrentViewString()))
									mapValue.put(editingAliases[i].getCurrentViewString(), "");
							}
						}
					}
				}
				// Commits every change gathered in the vectors, for the first alias and all the
				// others, in one doChange call.
				sbmodel.doChange(aliases, olddimensions, oldpaintings, oldNameFontSize,
						newdimensions, newpaintings, newNameFontSize);
			}

			// Returns whether the edit differed from the first alias, even when some of the other
			// aliases were skipped.
			return isChanged;
		}
    }

	/**
	 * CompartmentPanel : This inner class is for the panel to input/edit thickness
	 * of the membrane of compartment.
	 */
	private class CompartmentPanel extends JPanel {

		/**
		 * Each key release in the three membrane fields re-validates them and, when they are
		 * valid, updates the membrane object used by the preview.
		 */
		KeyAdapter keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				updateSize();
			}
		};

		JPanel previewPanel = null;
		PainterChooser painterPanel = null;
		MyColorChooser chooser = null;
		JPanel buttonPanel = null;
		/**
		 * width and height match the literal 150 by 100 size that paint gives framed compartment
		 * previews.
		 */
		final int width = 150;
		final int height = 100;

		/**
		 * symbol is a preview copy made by createCopy; membrane, color and painter hold the edit
		 * and are written into that copy on each paint.
		 */
		CompartmentSymbol symbol = null;
		CompartmentAlias editingAlias = null;
		CompartmentAlias[] editingAliases = null;
		Membrane membrane = null;
		Color color = null;
		PaintScheme painter = null;

		private JTextField defaultThicknessField;
		private JTextField outerLineWidthField;
		private JTextField innerLineWidthField;

		private JButton initButton;
		private JButton applyButton;
		private JButton okButton;
		private JButton cancelButton;

		/**
		 * Same absolute layout as SpeciesPanel, with the Membrane box at y 4, Line Width at y 54
		 * and Paint at y 104 in the right column starting at x 282.
		 */
		public CompartmentPanel()
		{
			super();

			okButton = new JButton("OK");
			cancelButton = new JButton("Cancel");

			super.setLayout(null);

			int x = INSETS.left;
			int y = INSETS.top;

			previewPanel = new JPanel();

			previewPanel.setBounds(x, y, PREVIEW.width, PREVIEW.height);
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Preview"));

			this.add(previewPanel, null);

			x += PREVIEW.width + 6;

			JPanel thicknessPanel = new JPanel(null);
			thicknessPanel.setBounds(x, y, THICKNESS.width, THICKNESS.height);
			thicknessPanel.setOpaque(false);
			thicknessPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Membrane"));

			this.add(thicknessPanel, null);

			{
				JLabel labelThicknessField = new JLabel("Thickness");

				labelThicknessField.setBounds(10, 20, 70, 20);
				thicknessPanel.add(labelThicknessField, null);

				defaultThicknessField = new JTextField();
				defaultThicknessField.setBounds(80, 20, 40, 20);
				defaultThicknessField.setEditable(true);
				defaultThicknessField.addKeyListener(keyListener);
				thicknessPanel.add(defaultThicknessField, null);
			}

			y += THICKNESS.height;

			JPanel lineWidthPanel = new JPanel(null);
			lineWidthPanel.setOpaque(false);
			lineWidthPanel.setBounds(x, y, LINEWIDTH.width, LINEWIDTH.height);
			lineWidthPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Line Width"));

			this.add(lineWidthPanel, null);

			{
				JLabel labelThickWidthField = new JLabel("Outer");

				labelThickWidthField.setBounds(10, 20, 40, 20);
				lineWidthPanel.add(labelThickWidthField, null);

				outerLineWidthField = new JTextField();
				outerLineWidthField.setBounds(50, 20, 40, 20);
				outerLineWidthField.setEditable(true);
				outerLineWidthField.addKeyListener(keyListener);
				lineWidthPanel.add(outerLineWidthField, null);

				JLabel labelThinWidthField = new JLabel("Inner");

				labelThinWidthField.setBounds(110, 20, 40, 20);
				lineWidthPanel.add(labelThinWidthField, null);

				innerLineWidthField = new JTextField();
				innerLineWidthField.setBounds(150, 20, 40, 20);
				innerLineWidthField.setEditable(true);
				innerLineWidthField.addKeyListener(keyListener);
				lineWidthPanel.add(innerLineWidthField, null);
			}

			y += LINEWIDTH.height;

			painterPanel = new PainterChooser();
			painterPanel.setOpaque(false);
			painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
			painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Paint"));
			this.add(painterPanel, null);
			painterPanel.addPainterChangeListener(new PainterChangeListener()
			{
				public void painterChanged(String command)
				{
					painter_painterChangeDetected(command);
				}

			});

			x = INSETS.left;
			y = INSETS.top + PREVIEW.height;

			chooser = new MyColorChooser();
			chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
			chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));

			this.add(chooser, null);

			chooser.addColorChangeListener(new ColorChangeListener()
			{
				public void colorChanged(Color colorin)
				{
					chooser_colorChangeDetected(colorin);
				}
			});

			y += CHOOSER.height;

			buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			this.add(buttonPanel, null);

			initButton = new JButton("Default");

			initButton.setMnemonic(KeyEvent.VK_D);
			initButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					initButton_actionPerformed(e);
				}
			});

			buttonPanel.add(initButton, null);

			applyButton = new JButton("Apply");

			applyButton.setMnemonic(KeyEvent.VK_A);
			applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					applyButton_actionPerformed(e);
				}
			});

			buttonPanel.add(applyButton, null);

			okButton.setMnemonic(KeyEvent.VK_O);
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					okButton_actionPerformed(e);
				}
			});

			buttonPanel.add(okButton, null);

			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cancelButton_actionPerformed(e);
				}
			});

			buttonPanel.add(cancelButton, null);
			

			// Preferred size is the same 524 by 480 as the species panel.
			setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width,
					INSETS.top + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));

		}
		
		/**
		 * Checks all three membrane fields together; any rejection restores all three from the
		 * membrane object, which still holds the last accepted values.
		 */
		private void updateSize() {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			
			// An empty field stops validation without a message, so a field can be cleared while
			// typing.
			if (thick_str.equals("") || w1_str.equals("") || w2_str.equals("")) {
				return ;
			}
			
			// Read before parsing, so these are the values put back when the input is refused.
			double thickness = membrane.getThickness();
			double outerLineWidth = membrane.getOuterLineWidth();
			double innerLineWidth = membrane.getInnerLineWidth();

			double input_thick = 0.0;
			double input_w1 = 0.0;
			double input_w2 = 0.0;
			
			try {
				input_thick = Double.parseDouble(thick_str);
				input_w1 = Double.parseDouble(w1_str);
				input_w2 = Double.parseDouble(w2_str);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "input must be a number.", "bad number", JOptionPane.WARNING_MESSAGE);
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return ;
			}
			
			// Each value must be strictly positive, so 0.5 is accepted while 0 and -1 are refused;
			// unlike the species panel there is no lower bound of 1.
			if (input_thick <= 0.0 || input_w1 <= 0.0 || input_w2 <= 0.0) {
				JOptionPane.showMessageDialog(this, "input must be > 0.", "bad number", JOptionPane.WARNING_MESSAGE);
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return ;				
			}
			
			// Accepted values go straight into the membrane object that paint hands to the preview
			// symbol.
			membrane.setThickness(input_thick);
			membrane.setOuterLineWidth(input_w1);
			membrane.setInnerLineWidth(input_w2);

			repaint();
		}
		
		/**
		 * Loads a compartment alias: the preview symbol comes from createCopy on a framed or
		 * pointed symbol, and membrane, color and scheme come from a CompartmentShapePainting
		 * built from the symbol's own painting.
		 */
		public void setCompartmentAlias(CompartmentAlias alias) {
			editingAliases = null;
			editingAlias = alias;
			CompartmentSymbol csymbol = (CompartmentSymbol)alias.getSymbol();
			// A symbol that is neither framed nor pointed leaves symbol at its previous value,
			// possibly null, in which case paint draws no preview.
			if (csymbol instanceof GFramedShape) {
				symbol = (CompartmentSymbol)((GFramedShape)csymbol).createCopy();
			} else if (csymbol instanceof GPointedShape) {
				symbol = (CompartmentSymbol)((GPointedShape)csymbol).createCopy();				
			}

			CompartmentShapePainting painting = 
				new CompartmentShapePainting(csymbol.getComparmentShapePainting());
			initialize(painting.getMembrane(), painting.getColor(), painting.getPaintScheme());
		}

		/**
		 * The first alias seeds the fields and clears editingAliases, so the array is stored
		 * afterwards; an empty array throws ArrayIndexOutOfBoundsException.
		 */
		public void setCompartmentAlias(CompartmentAlias[] aliases) {
			setCompartmentAlias(aliases[0]);
			editingAliases = aliases;
		}
	
		/**
		 * Keeps the given membrane object itself; later field edits change it through updateSize.
		 */
		private void initialize(Membrane membranein, Color colorin, PaintScheme painterin) {
			membrane = membranein;
			defaultThicknessField.setText(Double.toString(membrane.getThickness()));
			outerLineWidthField.setText(Double.toString(membrane.getOuterLineWidth()));
			innerLineWidthField.setText(Double.toString(membrane.getInnerLineWidth()));

			color = colorin;
			chooser.setColor(color);

			painter = painterin;
			painterPanel.setSelected(painter.getCode());
		}

		/**
		 * Draws the preview after the children: framed symbols at a fixed 150 by 100 centred in
		 * the inner area, pointed symbols fitted to the whole inner area.
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			if (symbol == null) {
				return ;
			}
	        Graphics2D g2 = (Graphics2D)g;
	        if (Preference.antialias) {
	            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        } else {
	            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	        }
	        Dimension d = previewPanel.getSize();
	        Insets i = new Insets(8, 3, 3, 4);
	        Rectangle bounds = previewPanel.getBounds();
	        
	        // Centre of the inner area: cx = 4 + 3 + (272 - 7) / 2 = 139.5 and cy = 4 + 8 + (160 -
	        // 11) / 2 = 86.5.
	        double cx = bounds.x + i.left + ((double)(d.width - i.left - i.right)) / 2.0;
	        double cy = bounds.y + i.top + ((double)(d.height - i.top - i.bottom)) / 2.0;
	        // Membrane, color and scheme are pushed into the preview symbol on every paint, so
	        // edits show without further bookkeeping; the casts expect the symbol to be a
	        // GColoredShape.
	        symbol.setMembrane(membrane);
	        ((GColoredShape)symbol).setColor(color);
			((GColoredShape)symbol).setPaintScheme(painter);

			if (symbol instanceof GFramedShape) {
				// A framed symbol's top-left is then 139.5 - 75 = 64.5 and 86.5 - 50 = 36.5.
				double x = cx - 75;
				double y = cy - 50;
				((GFramedShape)symbol).updateShape(x, y, 150, 100);
				((GFramedShape)symbol).drawShape(g2, 1);
			} else if (symbol instanceof GPointedShape) {
				// Pointed symbols get the centre plus the full inner rectangle instead of a fixed
				// size.
				Rectangle2D.Double rect = new Rectangle2D.Double();
				rect.setFrame(bounds.x+i.left, bounds.y+i.top, 
						d.width - i.left - i.right, d.height - i.top - i.bottom);
				((GPointedShape)symbol).updateShape(cx, cy, rect);
				((GPointedShape)symbol).drawShape(g2, 1);
			}
		}
		
		/**
		 * Resets membrane, color and scheme from CompartmentColorScheme for the preview symbol's
		 * code; the returned membrane replaces the one being edited.
		 */
		@SuppressWarnings("unused")
		private void initButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol)symbol).getCode();
			initialize(CompartmentColorScheme.getMembrane(code),
					   CompartmentColorScheme.getColor(code),
					   CompartmentColorScheme.getScheme(code));
			repaint();
		}

		/**
		 * Checks that all three membrane fields are filled and that the membrane is valid, both
		 * with messages, before applying; the dialog stays open either way.
		 */
		@SuppressWarnings("unused")
		private void applyButton_actionPerformed(ActionEvent e) {
			
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			boolean bShowMsg = true;
			// The field texts are passed because a cleared field never reaches the membrane, since
			// updateSize returns early on empty input; only the texts show the gap.
			if (false == membrane.isAllHaveBeenInputed(thick_str, w1_str, w2_str, bShowMsg)) {
				return ;	
			}

			if (false == membrane.isValid(bShowMsg)) {
				return ;
			}
			applyChange();
		}

		/**
		 * Same checks as Apply; a failed check keeps the dialog open, otherwise the change is
		 * applied and the dialog disposed.
		 */
		@SuppressWarnings("unused")
		private void okButton_actionPerformed(ActionEvent e) {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			boolean bShowMsg = true;
			if (false == membrane.isAllHaveBeenInputed(thick_str, w1_str, w2_str, bShowMsg)) {
				return ;	
			}

			if (false == membrane.isValid(bShowMsg)) {
				return ;
			}
			applyChange();
			SBSymbolEditDialog.this.dispose();
		}

		/**
		 * Blanks the membrane fields and resets the choosers before disposing; the membrane object
		 * keeps its values until setCompartmentAlias replaces it.
		 */
		@SuppressWarnings("unused")
		private void cancelButton_actionPerformed(ActionEvent e) {
			defaultThicknessField.setText("");
			outerLineWidthField.setText("");
			innerLineWidthField.setText("");
			chooser.setColor(null);
			painterPanel.setSelected(null);
			SBSymbolEditDialog.this.dispose();
		}

		@SuppressWarnings("unused")
		private void chooser_colorChangeDetected(Color colorin) {
			// Only the panel's color changes; paint shows it, and the model sees it on Apply or
			// OK.
			color = colorin;
			repaint();
		}

		@SuppressWarnings("unused")
		private void painter_painterChangeDetected(String code) {
			String scheme = PaintSchemeFactory.getName(code);
			// Creates a new scheme from the chooser code; applyChange compares it by code with the
			// alias's scheme.
			painter = PaintSchemeFactory.create(scheme);
			repaint();
		}

		/**
		 * Applies only when membrane, color or scheme code differs from the alias's painting; it
		 * asks about other aliases of the same compartment, gathers a repaint area over all
		 * aliases involved before and after the change, keeps names inside their compartments, and
		 * asks for a repaint of that area.
		 */
		private boolean applyChange() {
			
			CompartmentSymbol shape = (CompartmentSymbol)editingAlias.getSymbol();
			CompartmentShapePainting painting = shape.getComparmentShapePainting();
			// Schemes are compared by code here, while the species panel compares scheme classes.
			boolean isChanged = !membrane.equals(painting.getMembrane()) ||
								!color.equals(painting.getColor()) ||
								!painter.getCode().equals(painting.getPaintScheme().getCode());
			if (isChanged) {
				
    			//ユーザ指定再描画
		    	Rectangle2D redrawarea  = null;
		    	Vector aliasesL = new Vector();
		    	Point2D.Double pnt =null;
	    		boolean isChangedM 	= false;
	    		boolean isChangedMt = false;
	    		boolean isChangedMo = false;
	    		boolean isChangedMi = false;
	    		boolean isChangedC 	= false;
	    		boolean isChangedP 	= false;
	    		Map 	mapCompartment = new HashMap();
	    		
	    		// Finer flags record which of the three membrane values changed, each compared
	    		// exactly as doubles.
	    		if (!membrane.equals(painting.getMembrane())) {
	    			if (membrane.getThickness() != painting.getMembrane().getThickness()) {
	    				isChangedMt = true;
	    			}
	    			if (membrane.getOuterLineWidth() != painting.getMembrane().getOuterLineWidth()) {
	    				isChangedMo = true;
	    			}
	    			if (membrane.getInnerLineWidth() != painting.getMembrane().getInnerLineWidth()) {
	    				isChangedMi = true;
	    			}
	    			isChangedM = true;	    			
	    		}
	    		if (!color.equals(painting.getColor())) {
	    			isChangedC = true;
	    		}
	    		if (!painter.getCode().equals(painting.getPaintScheme().getCode())) {
	    			isChangedP = true;
	    		}

	    		
        	//メッセージダイアログ
			Compartment compartment = editingAlias.getOriginalCompartment();
			CompartmentAnnotation sExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(compartment, null);
			// flag starts at 3 and becomes 1 or 2 only if the user is asked; closing the box
			// leaves it at 3.
			int flag = 3;
			if (sExt.getReferingAliases().size() > 1) {
				String title ="The same compartments exist.";
				Object msg = "Change all the same " + compartment.getId() + " in this model?";
				int ans = JOptionPane.showConfirmDialog(this,msg, 
				title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);

				if (ans == JOptionPane.CANCEL_OPTION) {
					return false;
				}
				if (ans == JOptionPane.YES_OPTION) {
					flag = 1;
				}
				if (ans == JOptionPane.NO_OPTION) {
					flag = 2;
				}
				// Remembers the compartment by name, so the loop over the remaining aliases does
				// not ask again for a compartment with the same name.
				mapCompartment.put(compartment.getName(), compartment.getName());	
			}
	    		
	       	//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
		   	//再描画範囲を保持(1回目)
		   	aliasesL = sExt.getReferingAliases();
		   	// First pass gathers the repaint bounds of every alias of the first compartment before
		   	// any change; exceptions there are caught and ignored, so the change still goes ahead.
		   	try {
		   		for (int j = 0; j < aliasesL.size(); j++) {
		   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
		   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
					redrawarea = GUtil.union(redrawarea, redrawareatmp);
		   		}
		   	} catch (Exception e) {}

	    		
				// Bulk path: the first alias is changed with doFlg false and the others follow,
				// the last with doFlg true; the single path below uses the short overload instead.
				if (editingAliases != null && editingAliases.length != 0) {
			    	Vector aliases = new Vector();
			    	Vector oldpaintings = new Vector();
			    	Vector newpaintings = new Vector();
		        	boolean doFlg = false;
		        	sbmodel.changeCompartmentShapePainting(
							editingAlias, 
							new CompartmentShapePainting(membrane, color, painter), 
							flag, doFlg, aliases, oldpaintings, newpaintings,
							isChangedM, isChangedC, isChangedP,
							isChangedMt, isChangedMo, isChangedMi);
					
					//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
					//再描画範囲を保持 (2回目)
				   	try {
				   		// After the change the bounds are gathered again, each name is moved back
				   		// inside its compartment with recalCompartmentNameDisplayPostion, and the
				   		// bounds after the move are added too, so the repaint covers both old and
				   		// new positions.
				   		for (int j = 0; j < aliasesL.size(); j++) {
				   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
				   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
							redrawarea = GUtil.union(redrawarea, redrawareatmp);
						  
							//名前の配置位置はCompartmentの外にはみ出なようにする。
							pnt = (Point2D.Double)ca.getCompartmentNameImage().getFramePosition().clone();
							pnt = ca.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x, pnt.y));
							ca.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
							
							redrawareatmp = ca.getCompartmentMaxRepaintBounds();
							redrawarea = GUtil.union(redrawarea, redrawareatmp);
						} 
				   	} catch (Exception e) {}
					
					
					// Remaining aliases start at index 1; each gets flag 3 unless its compartment
					// has several aliases and has not been asked about yet.
					for (int i = 1; i < editingAliases.length; i++) {
						
						compartment = editingAliases[i].getOriginalCompartment();
						sExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(compartment, null);
						flag = 3;
						if (sExt.getReferingAliases().size() > 1 && !mapCompartment.containsKey(compartment.getName())) {
							String title ="The same compartments exist.";
							Object msg = "Change all the same " + compartment.getId() + " in this model?";
							int ans = JOptionPane.showConfirmDialog(this,msg, 
							title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);
			
							if (ans == JOptionPane.CANCEL_OPTION) {
								return false;
							}
							if (ans == JOptionPane.YES_OPTION) {
								flag = 1;
							}
							if (ans == JOptionPane.NO_OPTION) {
								flag = 2;
							}
							mapCompartment.put(compartment.getName(), compartment.getName());
						}
				        
						//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
						//再描画範囲を保持(5回目)
					   	try {
					   		// Bounds of this compartment's aliases before its own change are added
					   		// to the area.
					   		aliasesL = sExt.getReferingAliases();
							for (int j = 0; j < aliasesL.size(); j++) {
					   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
					   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
								redrawarea = GUtil.union(redrawarea, redrawareatmp);
							} 
					   	} catch (Exception e) {}

						
						// doFlg becomes true only for the last alias, so only the final
						// changeCompartmentShapePainting call receives it.
						if (i == editingAliases.length -1) {
							doFlg = true;
						}
						//変更
						sbmodel.changeCompartmentShapePainting(
								editingAliases[i], 
								new CompartmentShapePainting(membrane, color, painter), 
								flag, doFlg, aliases, oldpaintings, newpaintings,
								isChangedM, isChangedC, isChangedP,
								isChangedMt, isChangedMo, isChangedMi);
						
						//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
						//再描画範囲を保持(6回目)
					   	try {
					   		// After each change the names are moved back inside and a repaint of
					   		// the area gathered so far is requested, within the loop.
					   		aliasesL = sExt.getReferingAliases();
							for (int j = 0; j < aliasesL.size(); j++) {
					   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
					   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
								redrawarea = GUtil.union(redrawarea, redrawareatmp);

								//名前の配置位置はCompartmentの外にはみ出なようにする。
								pnt = (Point2D.Double)ca.getCompartmentNameImage().getFramePosition().clone();
								pnt = ca.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x, pnt.y));
								ca.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
								
								redrawareatmp = ca.getCompartmentMaxRepaintBounds();
								redrawarea = GUtil.union(redrawarea, redrawareatmp);
							}
							
							//再描画範囲をセット
							sbmodel.getGStructure().callbyuserRepaint(redrawarea);
							
					   	} catch (Exception e) {;}
						
					}

					//ユーザ指定再描画
					try {				
						// A final repaint of the whole gathered area once every alias is done.
						sbmodel.getGStructure().callbyuserRepaint(redrawarea);
					} catch (Exception e) {;}
				} else {
					// Single path: aliasesL still holds the aliases from the first pass, so their
					// names are moved back inside after the change and the area is repainted.
					sbmodel.changeCompartmentShapePainting(editingAlias, new CompartmentShapePainting(membrane, color, painter), flag);
					
					//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
					//再描画範囲を保持(3回目)
					try {
						for (int j = 0; j < aliasesL.size(); j++) {
				   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
				   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
							redrawarea = GUtil.union(redrawarea, redrawareatmp);
							
							//名前の配置位置はCompartmentの外にはみ出なようにする。
							pnt = (Point2D.Double)ca.getCompartmentNameImage().getFramePosition().clone();
							pnt = ca.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x, pnt.y));
							ca.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
							
							redrawareatmp = ca.getCompartmentMaxRepaintBounds();
							redrawarea = GUtil.union(redrawarea, redrawareatmp);
						} 

						//再描画範囲をセット
						sbmodel.getGStructure().callbyuserRepaint(redrawarea);
					} catch (Exception e) {;}
					
					//ユーザ指定再描画
					try {	
						sbmodel.getGStructure().callbyuserRepaint(redrawarea);
					} catch (Exception e) {;}
				}
            
			}
			// Returns whether the edit differed from the alias's painting; it is false after
			// Cancel in any of the confirmations.
			return isChanged;
		}
	}

	/**
	 * Edits color, line width and, for links that can be straight or curved, the line type of
	 * reaction links; the preview draws a symbol looked up by code instead of the link itself.
	 */
	private class ReactionPanel extends JPanel {
		KeyAdapter keyListener;
		JPanel previewPanel = null;
		JPanel sizePanel = null;
		JPanel linePanel = null;
		PainterChooser painterPanel = null;
		MyColorChooser chooser = null;
		JPanel buttonPanel = null;
		MonoSpeciesShape monoshape = null;
		SpeciesAlias editingAlias = null;
		ReactionSymbol symbol;
		/**
		 * link is the first selected link and the reference for change detection; editingLinkes is
		 * set only by the array setter.
		 */
		ReactionLink link;
		Color color = null;
		double lineWidth = 0;
		private JTextField lineWidthField;
		private JButton initButton;
		private JButton applyButton;
		private JButton okButton = new JButton("OK");
		private JButton cancelButton = new JButton("Cancel");
		private JRadioButton curveLineButton;
		private JRadioButton straightLineButton;
		private JPanel lineTypePanel;

		ReactionLink[] editingLinkes = null;

		/**
		 * Runs on each key release: an empty field is ignored, and a non-number or a value below 1
		 * brings a warning and restores the last accepted width, so "0.5" is refused while "1" is
		 * kept.
		 */
		private void updateSize() {
			String linew_str = lineWidthField.getText();
			// ignore empty input
			if (linew_str.equals("")) { return; }
			double input_linew = 0;
			try {
				input_linew = Double.parseDouble(linew_str);
			}
			catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "input must be a number.", "bad number", JOptionPane.WARNING_MESSAGE);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}
			if (input_linew < 1) {
				JOptionPane.showMessageDialog(this, "line width must be >= 1.", "bad number", JOptionPane.WARNING_MESSAGE);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}

			if (input_linew >= 1) {
				lineWidth = input_linew;
				repaint();
			}
		}

		/**
		 * constructor.
		 */
		public ReactionPanel() {
			// Right column at x = 4 + 272 + 6 = 282, as in the other panels.
			super();
			keyListener = new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					updateSize();
				}
			};

			super.setLayout(null);

			int x = INSETS.left;
			int y = INSETS.top;

			// Preview Panel
			previewPanel = new JPanel();
			previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
			add(previewPanel, null);

			x += PREVIEW.width + 6;

			// Line Panel
			linePanel = new JPanel();
			linePanel.setLayout(null);
			linePanel.setOpaque(false);
			linePanel.setBounds(x, y, LINE.width, LINE.height);
			linePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Line"));
			add(linePanel, null);
			JLabel labelLineWidthField = new JLabel("Width");
			labelLineWidthField.setBounds(10, 20, 40, 20);
			linePanel.add(labelLineWidthField, null);
			lineWidthField = new JTextField();
			lineWidthField.setBounds(50, 20, 40, 20);
			lineWidthField.setEditable(true);
			lineWidthField.addKeyListener(keyListener);
			linePanel.add(lineWidthField, null);

			lineTypePanel = new JPanel();
			lineTypePanel.setLayout(null);
			lineTypePanel.setOpaque(false);

			// linePanel already has its bounds, so getHeight returns 50 and the Type box starts at
			// y = 4 + 50 + 4 = 58, ending at 138.
			y += linePanel.getHeight() + 4;

			lineTypePanel.setBounds(x, y, LINETYPE.width, LINETYPE.height);
			lineTypePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Type"));
			// Hidden until setReactionLink finds a GLinkedCurveAndLine shape.
			lineTypePanel.setVisible(false);
			add(lineTypePanel, null);
			straightLineButton = new JRadioButton("Straight Line");
			curveLineButton = new JRadioButton("Curve Line");
			straightLineButton.setBounds(25, 20, 150, 20);
			curveLineButton.setBounds(25, 44, 150, 20);
			// ButtonGroup makes Straight and Curve exclusive; initialize can still leave both
			// unselected when the line type is neither 0 nor 1.
			ButtonGroup activeGroup = new ButtonGroup();
			activeGroup.add(straightLineButton);
			activeGroup.add(curveLineButton);

			lineTypePanel.add(straightLineButton, null);
			lineTypePanel.add(curveLineButton, null);

			x = INSETS.left;
			y = INSETS.top + PREVIEW.height;

			// Chooser
      chooser = new MyColorChooser();
			chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
			chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));
			add(chooser, null);
			chooser.addColorChangeListener(new ColorChangeListener() {
				public void colorChanged(Color colorin) {
					chooser_colorChangeDetected(colorin);
			}});
			y += CHOOSER.height;

			// Buttons
			buttonPanel = new JPanel();
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			add(buttonPanel, null);
			initButton = new JButton("Default");
			initButton.setMnemonic(KeyEvent.VK_D);
			initButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					initButton_actionPerformed(e);
			}});
			buttonPanel.add(initButton, null);
			applyButton = new JButton("Apply");
			applyButton.setMnemonic(KeyEvent.VK_A);
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applyButton_actionPerformed(e);
			}});
			buttonPanel.add(applyButton, null);
			okButton.setMnemonic(KeyEvent.VK_O);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
			}});
			buttonPanel.add(okButton, null);
			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
			}});
			buttonPanel.add(cancelButton, null);
			// Preferred size matches the other full panels, 524 by 480.
			setPreferredSize(new Dimension(INSETS.left+INSETS.right+CHOOSER.width, INSETS.top+INSETS.bottom+PREVIEW.height+CHOOSER.height+BUTTONS.height));
		}

		/**
		 * set an editing link object.
		 */
		public void setReactionLink(ReactionLink link_object) {
			// Loads a link: a preview symbol is fetched by code and given the link's
			// isInSBGNViewer flag, and color, width and line type come from the link's shape.
			editingLinkes = null;
			link = link_object;
			String code = link.getSymbol().getCode();
			// The preview draws this looked-up symbol, not the link's own symbol, so previewing
			// never touches the link.
			symbol = (ReactionSymbol)EditComponentsDialog2.getSymbolByCode(code);
			// The viewer flag is copied to the symbol and also to a complex link's process node,
			// or to a logic gate's real line when it has one, so the preview is drawn the same way
			// as the link.
			if (symbol instanceof GLinkedShape) {
				boolean uitypeflag
					= link.getGLinkedShape().isInSBGNViewer();
				GLinkedShape shp = (GLinkedShape)symbol;
				shp.setIsInSBGNViewer(uitypeflag);
				if (shp instanceof GLinkedLineComplex3) {
					GLinkedLineComplex3 cmplx3 = (GLinkedLineComplex3)shp;
					cmplx3.getProcessNode().setIsInSBGNViewer(uitypeflag);
				}
				else if (shp instanceof GLogicGate) {
					LinkedCreaseLine lcsln
						= ((GLogicGate)shp).getRealLine();
					if (lcsln != null) {
						lcsln.setIsInSBGNViewer(uitypeflag);
					}
				}
			}
			// While the modification type is copied onto a logic gate, GLinkedLine's static
			// default connect policy and crease point number are set to 0 and then restored, so
			// lines created later still get the previous defaults.
			if (symbol instanceof GLogicGate) {
				int iPolicyBak = GLinkedLine.getDefaultConnectPolicy();
				GLinkedLine.setDefaultConnectPolicy(0);
				int iPntsNumBak
					= GLinkedLine.getDefaultCreasePointNumber();
				GLinkedLine.setDefaultCreasePointNumber(0);
				int iType = (((GLogicGate)(link.getSymbol()))
						.getModificationType());
				((GLogicGate)symbol).setModificationType(iType);
				GLinkedLine.setDefaultConnectPolicy(iPolicyBak);
				GLinkedLine.setDefaultCreasePointNumber(iPntsNumBak);
			}

			Color color = new Color(0, 0, 0);
			color = link.getGLinkedShape().getColor();
			lineWidth = link.getGLinkedShape().getLineWidth();
			GLinkedShape shape = link.getGLinkedShape();
			// The Type box shows only for shapes that can be straight or curved;
			// getCurrentLineType reports 1 for all other shapes.
			lineTypePanel.setVisible(shape instanceof GLinkedCurveAndLine);
			int lineType = shape.getLineType();
			this.initialize(lineWidth, color, code, lineType);
		}

		/**
		 * set editing link objects.
		 */
		public void setReactionLink(ReactionLink[] link_object) {
			// First link seeds the fields and clears editingLinkes, so the array is stored
			// afterwards.
			this.setReactionLink(link_object[0]);
			editingLinkes = link_object;
		}

		/**
		 * Line type 1 selects Straight and 0 selects Curve; UNKNOWN symbols get a disabled width
		 * field, though the width itself is not clamped here.
		 */
		protected void initialize(double linewidth,
			Color colorin, String code, int lineType) {

			color = colorin;
			chooser.setColor(color);
			lineWidth = linewidth;
			lineWidthField.setText(Double.toString(lineWidth));
			if (code.equals("UNKNOWN")) {
				lineWidthField.setEnabled(false);
			}
			else {
				lineWidthField.setEnabled(true);
			}
			straightLineButton.setSelected(lineType == 1);
			curveLineButton.setSelected(lineType == 0);
		}

		/**
		 * Paint preview.
		 */
		public void paint(Graphics g) {
			// Draws the preview only once setReactionLink has found a symbol; drawPreview receives
			// the inner rectangle, the color and the width.
			super.paint(g);

			if (symbol != null) {
				// Anti Aliasing
				Graphics2D g2 = (Graphics2D)g;
				if (Preference.antialias) {
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				}
				else {
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
				}

				Dimension d = previewPanel.getSize();
				Rectangle bounds = previewPanel.getBounds();
				// Inner rectangle: x 4 + 3 = 7, y 4 + 8 = 12, width 272 - 7 = 265, height 160 - 11
				// = 149.
				Insets i = new Insets(8, 3, 3, 4);
				bounds.x += i.left;
				bounds.y += i.top;
				bounds.width = d.width - i.left - i.right;
				bounds.height = d.height - i.top - i.bottom;

				symbol.drawPreview(g2, bounds, color, lineWidth);
			}
		}

		/**
		 * Restores color, width and the Straight or Curve choice from ReactionColorScheme for the
		 * symbol's code; the Type buttons change even while their box is hidden.
		 */
		protected void initButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol)symbol).getCode();
			color = ReactionColorScheme.getColor(code);
			lineWidth = ReactionColorScheme.getLineWidth(code);
			chooser.setColor(color);
			lineWidthField.setText(Double.toString(lineWidth));
			straightLineButton.setSelected((ReactionColorScheme.getLineType(code)
							 == 1));
			curveLineButton.setSelected((ReactionColorScheme.getLineType(code)
						  == 0));
			repaint();
		}

		protected void applyButton_actionPerformed(ActionEvent e) {
			applyChange();
		}

		protected void okButton_actionPerformed(ActionEvent e) {
			applyChange();
			SBSymbolEditDialog.this.dispose();
		}

		/**
		 * Clears the chooser and the width field and disposes; the line type buttons are left as
		 * they are.
		 */
		protected void cancelButton_actionPerformed(ActionEvent e) {
			chooser.setColor(null);
			lineWidthField.setText("");
			SBSymbolEditDialog.this.dispose();
		}

		private void chooser_colorChangeDetected(Color colorin) {
			color = colorin;
			repaint();
		}

		/**
		 * Returns 1 for straight and 0 for curve; shapes without a curve option, and the case with
		 * neither button selected, report 1.
		 */
		private int getCurrentLineType() {
			if (!(link.getGLinkedShape() instanceof GLinkedCurveAndLine)) {
				return 1;
			}
			if (straightLineButton.isSelected()) {
				return 1;
			}
			else if (curveLineButton.isSelected()) {
				return 0;
			}
			else {
				return 1;
			}
		}

		/**
		 * Compares width, color and line type with the first link; when any differ, a single link
		 * is changed directly, or every selected link is changed through shared old and new object
		 * vectors, the last call carrying doFlg true.
		 */
		private boolean applyChange() {
			boolean isChanged
				= (lineWidth != link.getGLinkedShape().getLineWidth())
				|| (!color.equals(link.getGLinkedShape().getColor()))
				|| (getCurrentLineType()
				!= link.getGLinkedShape().getLineType());

			link.getParentReaction();
			if (isChanged) {
				boolean isChangedLW = false;
				boolean isChangedC = false;
				// isChangedLW and isChangedC decide in the loop below whether the other links take
				// the edited value or keep their own.
				if (lineWidth != link.getGLinkedShape().getLineWidth()) {
					isChangedLW = true;
				}
				if (!color.equals(link.getGLinkedShape().getColor())) {
					isChangedC = true;
				}
				// Single link: changeLinkPainting without batch vectors, then return.
				if ((editingLinkes == null) || (editingLinkes.length == 0)) {
					sbmodel.changeLinkPainting(link, lineWidth, color,
						getCurrentLineType(), null);
					return isChanged;
				}

				boolean doFlg = false;

				Vector oldObjectes = new Vector();
				Vector newObjectes = new Vector();
				Vector linkes = new Vector();
				sbmodel.changeLinkPainting(link, lineWidth, color,
						getCurrentLineType(), null, doFlg,
						oldObjectes, newObjectes, linkes);

				// Apply the same edit to the remaining links, starting at index 1 because the
				// first link was handled above. Only a changed attribute is copied; any other
				// attribute keeps each link's own value. The color and lineWidth fields keep the
				// edited values.
				for (int i = 1; i < editingLinkes.length; i++) {
					double linkLineWidth = lineWidth;
					Color linkColor = color;
					if (!isChangedLW) {
						linkLineWidth = editingLinkes[i].getGLinkedShape().getLineWidth();
					}
					if (!isChangedC) {
						linkColor = editingLinkes[i].getGLinkedShape().getColor();
					}
					// Only the final call gets doFlg true; with two links selected that is the
					// call for index 1.
					if (i == editingLinkes.length-1) {
						doFlg = true;
					}
					sbmodel.changeLinkPainting(editingLinkes[i],
						linkLineWidth, linkColor, getCurrentLineType(), null,
						doFlg, oldObjectes, newObjectes, linkes);
				}
			}
			return isChanged;
		}
	}

    /**
     * Edits layer species shapes: font size and color, with the Paint box hidden; there are no
     * size fields, so w and h follow only the alias or the Default button.
     */
    private class LayerSpeciesPanel extends JPanel {

        JPanel previewPanel = null;

        PainterChooser painterPanel = null;

        MyColorChooser chooser = null;

        JPanel buttonPanel = null;

        LayerSpeciesSymbol symbol = null;
        LayerSpeciesAlias editingAlias = null;
        LayerSpeciesAlias[] editingAliases = null;
        LayerMonoSpeciesShape monoshape = null;
        Color color = null;
        /**
         * Font size of the layer text; the combo box listener and setSpeciesAlias set it.
         */
        int iFntSz = 11;
        PaintScheme painter = null;

        /**
         * Offered font sizes 8 to 30, 23 entries; the combo box index maps straight into this
         * array.
         */
        private int[] iFsizeArr = new int[] { 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 };

        /**
         * Text form of iFsizeArr, filled in the constructor before the combo box is built from it.
         */
        private String[] strFsizeArr = new String[iFsizeArr.length];

        JComboBox jcmbbxFntsize;

        int w = 0;
        int h = 0;

        private JButton initButton;
        private JButton applyButton;
        private JButton okButton;
        private JButton cancelButton;

        KeyAdapter keyListener;

        /**
         * Builds the font size strings first, because the combo box is created from strFsizeArr
         * and would otherwise list nulls.
         */
        public LayerSpeciesPanel() {
            // -- Font size combo --
            for (int i = 0; i < iFsizeArr.length; i++)
                this.strFsizeArr[i] = new StringBuilder().append(iFsizeArr[i])
                        .toString();
            jcmbbxFntsize = new JComboBox<String>(this.strFsizeArr);

            okButton = new JButton("OK");
            cancelButton = new JButton("Cancel");

            keyListener = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    updateSize();
                }
            };
            // ------ Layout this panel ----

            super.setLayout(null);

            // -- Preview panel --
            int x = INSETS.left;
            int y = INSETS.top;

            previewPanel = new JPanel();
            previewPanel.setBounds(x, y, PREVIEW.width, PREVIEW.height);
            previewPanel.setBackground(Color.white);
            previewPanel.setBorder(BorderFactory
                    .createTitledBorder(new EtchedBorder(1), "Preview"));
            add(previewPanel, null);

            // - fontsize -
            JLabel fntsizeLabel = new JLabel("Font Size");
            // Font Size label and combo box sit to the right of the preview at y 10, starting at x
            // 283 and 348.
            fntsizeLabel.setBounds(283, 10, 60, 20);
            add(fntsizeLabel);
            jcmbbxFntsize.setMaximumRowCount(10);
            jcmbbxFntsize.setBounds(348, 10, 100, 20);
            // JComboBox sends itemStateChanged for the deselected and then the newly selected
            // item; both calls read getSelectedIndex, so iFntSz ends at the new size either way.
            jcmbbxFntsize.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    iFntSz = iFsizeArr[((JComboBox) e.getSource())
                            .getSelectedIndex()];
                    fntsizeChangeDetected();
                    ((JComboBox) e.getSource()).transferFocus();
                }
            });
            add(jcmbbxFntsize, null);

            // The Paint box goes at y = 4 + 50 = 54 below the font size row; setSpeciesAlias hides
            // it.
            y += LINE.height;

            // -- Painter Chooser --
            painterPanel = new PainterChooser();
            painterPanel.setOpaque(false);
            painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
            painterPanel.setBorder(BorderFactory
                    .createTitledBorder(new EtchedBorder(1), "Paint"));
            add(painterPanel, null);
            // -- Event Handling --
            painterPanel.addPainterChangeListener(new PainterChangeListener() {
                @Override
                public void painterChanged(String command) {
                    painter_painterChangeDetected(command);
                }
            });

            // -- Color selection --
            x = INSETS.left;
            y = INSETS.top + PREVIEW.height;
            chooser = new MyColorChooser();
            chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
            chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(
                    1), "Color"));
            add(chooser, null);
            // -- Event Handling --
            chooser.addColorChangeListener(new ColorChangeListener() {
                @Override
                public void colorChanged(Color colorin) {
                    chooser_colorChangeDetected(colorin);
                }
            });

            // -- Buttons --
            y += CHOOSER.height;
            buttonPanel = new JPanel(new FlowLayout());
            buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            add(buttonPanel, null);
            // -- Default Button --
            initButton = new JButton("Default");
            initButton.setMnemonic('D');
            initButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    initButton_actionPerformed(e);
                }
            });
            buttonPanel.add(initButton, null);
            // -- Apply Button --
            applyButton = new JButton("Apply");
            applyButton.setMnemonic('A');
            applyButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    applyButton_actionPerformed(e);
                }
            });
            buttonPanel.add(applyButton, null);
            // -- OK Button --
            okButton.setMnemonic('O');
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
            buttonPanel.add(okButton, null);
            // -- Cancel Button --
            cancelButton.setMnemonic('C');
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            buttonPanel.add(cancelButton, null);
            setPreferredSize(new Dimension(INSETS.left + INSETS.right
                    + CHOOSER.width, INSETS.top + INSETS.bottom
                    + PREVIEW.height + CHOOSER.height + BUTTONS.height));

        }// end of construct

        // ------------ Painter -----------
        private void updateSize() {
            // No text field feeds this panel's key listener, so updating only repaints.
            this.repaint();
        }

        /**
         * Loads a layer alias: font size from the shape, a new scheme of the shape's class, and
         * the symbol's font color used as the edit color; the Paint box is hidden.
         */
        public void setSpeciesAlias(LayerSpeciesAlias alias) {
            this.editingAliases = null;
            this.editingAlias = alias;
            LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
                    .getGFramedShape();
            this.iFntSz = shape.getLayerTextFontSize();
            try {
                this.painter = (PaintScheme) shape
                        .getPaintScheme().getClass().newInstance();
            } catch (Exception e) {
            } // end of catch
            // The edit color is a new Color built from the symbol's font color components, alpha
            // included, not from the shape's color.
            Color color = new Color(shape.getSpeciesSymbol().getFontColor()
                    .getRed(), shape.getSpeciesSymbol().getFontColor()
                    .getGreen(), shape.getSpeciesSymbol().getFontColor()
                    .getBlue(), shape.getSpeciesSymbol().getFontColor()
                    .getAlpha());
            Stroke stroke = new BasicStroke((float) shape.getLineWidth(),
                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            this.painter.setColor(color);
            this.painter.setStroke(stroke);

            // ---- NOT READY FOR PAINTER ----
            painterPanel.setVisible(false);

            // -------------------------------
            String code = ((SBSymbol) shape.getSpeciesSymbol()).getCode();
            Point2D.Double size = alias.getFrameSize();
            // The preview uses the duplicated shape, given the same active state as the source
            // shape.
            this.monoshape = (LayerMonoSpeciesShape) shape.duplicate();
            this.monoshape.setActive(shape.isActive());
            // Initial size is the frame size truncated to int; the scheme handed over is the
            // duplicate's, which replaces the one made above.
            this.initialize((int) size.x, (int) size.y,
                    this.monoshape.getLineWidth(), color,
                    this.monoshape.getPaintScheme(), code);

            return;
        } // End of setSpeciesAlias()

        /**
         * First alias seeds the fields and clears editingAliases; the array is kept afterwards.
         */
        public void setSpeciesAlias(LayerSpeciesAlias aliases[]) {
            this.setSpeciesAlias(aliases[0]);
            this.editingAliases = aliases;
        }// end of setSpeciesAliases

        /**
         * Selecting the font size by its string fires the combo listener, which writes the same
         * value back into iFntSz; transferFocus then moves focus off the combo box.
         */
        protected void initialize(int width, int height, double linewidth,
                Color colorin, PaintScheme painterin, String code) {
            this.w = width;
            this.h = height;
            jcmbbxFntsize.setSelectedItem(new StringBuilder()
                    .append(this.iFntSz).toString());
            jcmbbxFntsize.transferFocus();
            this.color = colorin;
            chooser.setColor(this.color);
            this.painter = painterin;
            painterPanel.setSelected(this.painter.getCode());
        }

        /**
         * Centres the shape like the species preview but with no stroke allowance, then clamps the
         * drawn box to start at least at 10, 20 and to be at most 220 by 135.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);

            Graphics2D g2 = (Graphics2D) g;
            // -- Antialias --
            if (Preference.antialias)
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);// Anti-alias
            else
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);// Anti-alias
            // -- Clip and Stroke --
            Dimension d = previewPanel.getSize();
            Rectangle bounds = previewPanel.getBounds();

            Insets i = new Insets(10, 5, 5, 5);
            Rectangle clipBounds = new Rectangle(bounds.x + i.left, bounds.y
                    + i.top, bounds.width - i.left - i.right, bounds.height
                    - i.top - i.bottom);
            double x = bounds.x
                    + i.left
                    + ((d.width - i.left - i.right - w)) / 2.d;
            double y = bounds.y + i.top
                    + (((d.height - i.top - i.bottom - h)) / 2.d);

            // Shapes running past the right or bottom of the clip are moved back so their edge
            // meets it.
            if (x + w + 0 > clipBounds.x + clipBounds.width) {
                x = clipBounds.x + clipBounds.width - w - 0;
            }
            if (y + h + 0 > clipBounds.y + clipBounds.height) {
                y = clipBounds.y + clipBounds.height - h - 0;
            }

            double border_X = x;
            double border_Y = y;
            double border_W = w;
            double border_H = h;

            // For w 300 and h 200: centring gives x -10 and y -13.5, the overflow shift gives -29
            // and -41, and the clamps turn this into a 220 by 135 box drawn at 10, 20.
            if (border_X < 10)
                border_X = 10;
            if (border_Y < 20)
                border_Y = 20;
            if (border_W > 220)
                border_W = 220;
            if (border_H > 135)
                border_H = 135;

            // Only the drawn preview is clamped; w and h still hold the real size that applyChange
            // compares and sends.
            this.monoshape.updateShape(border_X, border_Y, border_W, border_H);
            this.monoshape.setColor(color);
            this.monoshape.setLayerTextFontSize(iFntSz);
            // Line width is fixed at 1 for the preview, matching the 1 that applyChange compares
            // with and sends.
            this.monoshape.setLineWidth(1);
            this.monoshape.setPaintScheme(painter);
            // The chosen color goes to both the shape and its symbol's font color, so text and
            // shape preview in the same color.
            this.monoshape.getSpeciesSymbol().setFontColor(color);
            g2.setClip(clipBounds);
            this.monoshape.drawShape(g2, 1);

        }

        // ------------ Initialize -----------

        protected void initButton_actionPerformed(ActionEvent e) {
            // Restores the default size for the code, font size 11 and the SpeciesColorScheme
            // color and scheme; selecting "11" fires the combo listener, which sets iFntSz.
            LayerSpeciesSymbol symbol = this.monoshape.getSpeciesSymbol();
            Dimension d = symbol.defaultSize();
            String code = ((SBSymbol) symbol).getCode();
            this.w = d.width;
            this.h = d.height;
            jcmbbxFntsize.setSelectedItem("11");
            this.color = SpeciesColorScheme.getColor(code);
            this.painter = SpeciesColorScheme.getScheme(code);
            chooser.setColor(this.color);
            painterPanel.setSelected(this.painter.getCode());
            this.repaint();
        }

        // OK,Apply,Cancel
        private void applyButton_actionPerformed(ActionEvent e) {
            this.applyChange();
        }

        private void okButton_actionPerformed(ActionEvent e) {
            this.applyChange();
            SBSymbolEditDialog.this.dispose();
        }

        /**
         * Resets the chooser and paint selection and disposes without touching the model.
         */
        private void cancelButton_actionPerformed(ActionEvent e) {
            chooser.setColor(null);
            painterPanel.setSelected(null);
            SBSymbolEditDialog.this.dispose();
        }

        private void fntsizeChangeDetected() {
            this.repaint();
        }

        private void chooser_colorChangeDetected(Color colorin) {
            this.color = colorin;
            this.repaint();
        }

        private void painter_painterChangeDetected(String code) {
            String scheme = PaintSchemeFactory.getName(code);
            this.painter = PaintSchemeFactory.create(scheme);
            this.repaint();
        }

        /**
         * Applies when size, font size, a line width other than 1, color or scheme class differs
         * from the first alias; all model calls sit inside one event group.
         */
        private boolean applyChange() {
            LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) this.editingAlias
                    .getGFramedShape();
            Rectangle2D.Double bounds = this.editingAlias.getFrameBounds();
            // Font size is read from the combo index rather than from iFntSz.
            int iFs = iFsizeArr[jcmbbxFntsize.getSelectedIndex()];

            boolean isChanged = false;
            // The size comparison truncates the frame bounds, as in the species panel.
            isChanged = ((this.w != (int) bounds.width)
                    || (this.h != (int) bounds.height)
                    || (iFs != shape.getLayerTextFontSize())
                    || !(1d == shape.getLineWidth())
                    || !(this.color.equals(shape.getColor())) || !(this.painter
                    .getClass().equals(shape.getPaintScheme().getClass())));

            // -- Change model with updated info --

            int flag = 3;
            if (isChanged) {
                Dimension dimsn = new Dimension(this.w, this.h);
                SpeciesShapePainting newpaint = new SpeciesShapePainting(1d,
                        this.color, this.painter);
                try {
                    // eventGroupBegan and eventGroupEnded bracket every change made for this
                    // Apply; the finally block closes the group even when a call throws, and the
                    // exception is caught and dropped.
                    SBSymbolEditDialog.this.sbmodel.eventGroupBegan(null);
                    SBSymbolEditDialog.this.sbmodel
                            .changeSpeciesShapePainting(this.editingAlias,
                                    dimsn, newpaint, iFs, flag);
                    if ((this.editingAliases != null)
                            && (this.editingAliases.length > 1)) {
                        // Other aliases keep their own truncated frame size but take the same
                        // painting and font size; flag stays 3 and no question is asked.
                        for (int i = 1; i < this.editingAliases.length; i++) {
                            bounds = this.editingAliases[i].getFrameBounds();
                            dimsn = new Dimension((int) bounds.width,
                                    (int) bounds.height);
                            SBSymbolEditDialog.this.sbmodel
                                    .changeSpeciesShapePainting(
                                            this.editingAliases[i], dimsn,
                                            newpaint, iFs, flag);

                        }// for_i
                    }
                } catch (Exception e) {
                } finally {
                    SBSymbolEditDialog.this.sbmodel.eventGroupEnded(null);
                }
            }// if_isChanged
            else {
                return isChanged;
            }
            return isChanged;
        }// _END_OF_CHANGE_APPLY_

    }// For_END_OF_CLASS:LayerSpecies_BODY_Pnl
  
  
  
  
  //
  // タグ図形用
  //

  private class TagPanel extends JPanel{
    
    /**
     * Preview, option boxes and buttons for tag shapes, laid out like SpeciesPanel's.
     */
    JPanel        previewPanel  = null;
    JPanel        sizePanel     = null;
    JPanel        linePanel     = null;
    PainterChooser        painterPanel  = null;
    MyColorChooser      chooser       = null;
    JPanel        buttonPanel   = null;
    
    LayerSpeciesSymbol          symbol        = null;
    LayerSpeciesAlias           editingAlias  = null;
    LayerMonoSpeciesShape       monoshape     = null;
    /**
     * Holds at least the single alias after setSpeciesAlias; applyChange passes the whole array to
     * the model in one call.
     */
    LayerSpeciesAlias[]      editingAliases = null;
    private JTextField    defaultWidthField;
    private JTextField    defaultHeightField;
    private JTextField          lineWidthField;
    
    int                 w               = 0;
    int                 h               = 0;
    Color               color           = null;
    PaintScheme         painter         = null;
    double              lineWidth       = 0;
    /**
     * Tag direction read from the edited symbol and put back on the preview symbol on each paint.
     */
    String              tagDirect       = "RIGHT";
    KeyAdapter keyListener;
      
    /**
     * Layout matches SpeciesPanel: right column at x 282 with Size, Line and Paint boxes at y 4,
     * 54 and 104.
     */
    public TagPanel(){
      super();
      
      keyListener = new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
              updateSize();
          }
      };

      super.setLayout(null);
      int x = INSETS.left;
      int y = INSETS.top;
      previewPanel = new JPanel();
      previewPanel.setBounds(x, y, PREVIEW.width, PREVIEW.height);
      previewPanel.setBackground(Color.white);
      previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
      add(previewPanel, null);
      
      
      
      
      //
      // 横幅・高さ入力フィールドパネルの作成と追加
      //
      x += PREVIEW.width + 6;
      sizePanel = new JPanel();
      sizePanel.setLayout(null);
      sizePanel.setOpaque(false);

      
      sizePanel.setBounds(new Rectangle(x, y, SIZE.width, SIZE.height));
      sizePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Size"));
      add(sizePanel, null);
      
      // 横幅のラベルと入力フィールド
      JLabel labelWidthField = new JLabel("Width"); 
      labelWidthField.setBounds(10,20, 40, 20);
      sizePanel.add(labelWidthField, null);
      
      defaultWidthField = new JTextField(); 
      defaultWidthField.setBounds(50,20, 40, 20);
      defaultWidthField.setEditable(true);
      defaultWidthField.addKeyListener(keyListener);
      sizePanel.add(defaultWidthField, null);

      // 高さのラベルと入力フィールド
      JLabel labelHeightField = new JLabel("Height");
      labelHeightField.setBounds(110,20, 50, 20);
      sizePanel.add(labelHeightField, null);
      
      defaultHeightField = new JTextField(); 
      defaultHeightField.setBounds(160,20, 40, 20);
      defaultHeightField.setEditable(true);
      defaultHeightField.addKeyListener(keyListener);
      sizePanel.add(defaultHeightField, null);

      
      
      
      //
      // 線幅フィールドパネルの作成と追加
      //
      y += SIZE.height;
      linePanel = new JPanel();
      linePanel.setLayout(null);
      linePanel.setOpaque(false);
      linePanel.setBounds(new Rectangle(x, y, LINE.width, LINE.height));
      linePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Line"));
      add(linePanel, null);
      
      // 横幅のラベルと入力フィールド
      JLabel labelLineWidthField = new JLabel("Width"); 
      labelLineWidthField.setBounds(10,20, 40, 20);
      linePanel.add(labelLineWidthField, null);
      
      lineWidthField = new JTextField(); 
      lineWidthField.setBounds(50,20, 40, 20);
      lineWidthField.setEditable(true);
      lineWidthField.addKeyListener(keyListener);
      linePanel.add(lineWidthField, null);
      
      
      //
      // 図形属性選択パネルの作成と追加
      //
      y += LINE.height;
      painterPanel = new PainterChooser();
      painterPanel.setOpaque(false);
      painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
      painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Paint"));
      add(painterPanel, null);
      painterPanel.addPainterChangeListener(new PainterChangeListener(){
        public void painterChanged(String command){
          painter_painterChangeDetected(command);
        }
      });
      
      
      
      
      // 色選択パネル作成と追加
      x = INSETS.left;
      y = INSETS.top + PREVIEW.height;
      chooser = new MyColorChooser();
      chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
      chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));
      add(chooser, null);
      chooser.addColorChangeListener(new ColorChangeListener(){
        public void colorChanged(Color colorin){
          chooser_colorChangeDetected(colorin);
        }
      });
      
      
      // ボタンパネルの作成と追加
      y += CHOOSER.height;
      buttonPanel = new JPanel(new FlowLayout());
      buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder());
      add(buttonPanel, null);
      
      // Default ボタン
      initButton      = new JButton("Default");
      initButton.setMnemonic('D');
      initButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        initButton_actionPerformed(e);
      }
      });
      buttonPanel.add(initButton, null);
      
      // Apply ボタン
      applyButton     = new JButton("Apply");
      applyButton.setMnemonic('A');
      applyButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        applyButton_actionPerformed(e);
      }
      });
      buttonPanel.add(applyButton, null);
      
      // OKボタン
      okButton.setMnemonic('O');
      okButton.addActionListener(new java.awt.event.ActionListener(){
        public void actionPerformed(ActionEvent e){
          okButton_actionPerformed(e);
        }
      });
      buttonPanel.add(okButton, null);
      
      // Cancelボタン
      cancelButton.setMnemonic('C');
      cancelButton.addActionListener(new java.awt.event.ActionListener(){
        public void actionPerformed(ActionEvent e){
          cancelButton_actionPerformed(e);
        }
      });
      buttonPanel.add(cancelButton, null);
      
      setPreferredSize(new Dimension(
        INSETS.left + INSETS.right + CHOOSER.width, 
        INSETS.top + INSETS.bottom + 
          PREVIEW.height + CHOOSER.height + BUTTONS.height));
      
    }
    
    
    
    
    
    
    /**
     * Same three-field check as the species panel, except that the line width minimum of 1 always
     * applies, since this panel never disables that field.
     */
    private void updateSize() {

        String w_str       = defaultWidthField.getText();
        String h_str       = defaultHeightField.getText();
        String linew_str   = lineWidthField.getText();
        
        if ((w_str.equals("") || (h_str.equals(""))) || (linew_str.equals(""))){
             return;
        }
        
        int input_w = 0;
        int input_h = 0;
        double input_linew = 0;
        
        try{
            input_w      = Integer.parseInt(w_str);
            input_h      = Integer.parseInt(h_str);
            input_linew  = Double.parseDouble(linew_str);
        }catch (NumberFormatException e){
            JOptionPane.showMessageDialog(this, "input must be a number.", "bad number", JOptionPane.WARNING_MESSAGE);
            
            defaultWidthField.setText(w + "");
            defaultHeightField.setText(h+ "");
            lineWidthField.setText(Double.toString(lineWidth));
            return;
        }
        // Width and height are checked before the line width, so a form with width 0 and line
        // width 0.5 shows only the size warning.
        if ((input_w <=0) || (input_h <=0)){
            JOptionPane.showMessageDialog(this, "widht and height must be > 0.", "bad number", JOptionPane.WARNING_MESSAGE);
            
            defaultWidthField.setText(w + "");
            defaultHeightField.setText(h+ "");
            lineWidthField.setText(Double.toString(lineWidth));
            return;
        }else if(input_linew < 1.00){
            JOptionPane.showMessageDialog(this, "line width must be >= 1.", "bad number", JOptionPane.WARNING_MESSAGE);
            
            defaultWidthField.setText(w + "");
            defaultHeightField.setText(h+ "");
            lineWidthField.setText(Double.toString(lineWidth));
            return;
        }
        
        // The three values are committed together and the preview repaints.
        if ((input_w > 0) && (input_h > 0) && (input_linew >= 1.00)) {
            w  = input_w;
            h  = input_h;
            lineWidth = input_linew;
            repaint();
        }
    }
    
    
    
    
    
    
    /**
     * Loads a tag alias and wraps it alone in editingAliases so applyChange has an array; anything
     * that is not a layer mono shape with a tag symbol switches the dialog to panel 3,
     * NO_OPTION_PANEL.
     */
    public void setSpeciesAlias(LayerSpeciesAlias alias){
      
      editingAlias  = alias;
      editingAliases  = new LayerSpeciesAlias[1];
      editingAliases[0] = editingAlias;
      
      if (!(alias.getGFramedShape() instanceof LayerMonoSpeciesShape)){
        setPanel(3);
        return;
      }
      
      LayerMonoSpeciesShape   shape   = (LayerMonoSpeciesShape)alias.getGFramedShape();
      if (!(shape.getSpeciesSymbol() instanceof LayerTagSymbol)){
        setPanel(3);
        return;
      }
      
      try{
      painter = (PaintScheme)shape.getPaintScheme().getClass().newInstance(); 
      }catch(Exception e){//NOP
      }
      Color   color   = shape.getColor();
      Stroke stroke  = new BasicStroke((float)shape.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
      
      // The scheme gets a copy of the shape's color and a stroke of its line width, as in the
      // species panel.
      painter.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
      painter.setStroke(stroke);
      
      Point2D.Double  size  = alias.getFrameSize();
      monoshape  = (LayerMonoSpeciesShape)shape.duplicate();
      monoshape.setActive(shape.isActive());
      // The direction is kept before initialize so paint can put it back on the preview symbol.
      tagDirect = ((LayerTagSymbol)shape.getSpeciesSymbol()).getTagDirect();
      // No symbol code is passed, so the line width field stays enabled for every tag.
      initialize((int)size.x, (int)size.y, monoshape.getLineWidth(), monoshape.getColor(), monoshape.getPaintScheme());
    }
    
    
    
    /**
     * Replaces the one-element array set by the single setter with the full selection.
     */
    public void setSpeciesAlias(LayerSpeciesAlias[] aliases){
      setSpeciesAlias(aliases[0]);
      this.editingAliases  = aliases;
    }
    
    
    
    
    
    /**
     * Clamps the line width to at least 1, so 0 shows as 1.0 and counts as a change on Apply.
     */
    protected void initialize(int width, int height, double linewidth, Color colorin, PaintScheme painterin){
        w = width;
        h = height;
        defaultWidthField.setText(w +"");
        defaultHeightField.setText(h +"");
        color = colorin;
        chooser.setColor(color);
        painter = painterin;
        painterPanel.setSelected(painter.getCode());
        lineWidth = linewidth;
        if (lineWidth < 1){
            lineWidth = 1;
        }
        lineWidthField.setText(Double.toString(lineWidth));
    }
      
      
      
      
      
    /**
     * Same centring and overflow shift as SpeciesPanel.paint, then the tag direction is put back
     * and the shape rebuilt before drawing.
     */
    public void paint(Graphics g){
      
      super.paint(g);
      Graphics2D  g2  = (Graphics2D)g;
      
      if (Preference.antialias){
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,    RenderingHints.VALUE_ANTIALIAS_ON);
      }else{
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,    RenderingHints.VALUE_ANTIALIAS_OFF);
      }
      
      Dimension   d   = previewPanel.getSize();
      Rectangle   r   = previewPanel.getBounds();
      
      Insets    i   = new Insets(10, 5, 5, 5);
      Rectangle clipBounds = new Rectangle(r.x + i.left, r.y + i.top, r.width - i.left - i.right, r.height - i.top - i.bottom);
      
      // check bound
      double x  = r.x + i.left + (d.width - i.left - i.right - w)/2.0;
      double y  = r.y + i.top + (d.height - i.top - i.bottom - h)/2.0;
      
      if(x + w + lineWidth / 2 > (clipBounds.x + clipBounds.width))
      {
          x = (clipBounds.x + clipBounds.width) - w - (lineWidth / 2);
      }
      if(y + h + lineWidth / 2 > (clipBounds.y + clipBounds.height))
      {
          y = (clipBounds.y + clipBounds.height) - h - (lineWidth / 2);
      }
      
      monoshape.updateShape(x, y, w, h);
      // updateShape runs again after setTagDirect, so the outline is computed with the restored
      // direction.
      if (monoshape.getSpeciesSymbol() instanceof LayerTagSymbol){
        ((LayerTagSymbol)monoshape.getSpeciesSymbol()).setTagDirect(tagDirect);
        monoshape.updateShape(x, y, w, h);
      }
      monoshape.setColor(color);
      monoshape.setLineWidth(lineWidth);
      monoshape.setPaintScheme(painter);
      
      g2.setClip(clipBounds);
      monoshape.drawShape(g2, 1);
    }
    
    
    
      
    //
    //---- GUI initializer - START ----//
    //
    
    private JButton initButton;
    private JButton applyButton;
    
    /**
     * OK and Cancel are created with the fields, before the constructor attaches their listeners.
     */
    private JButton okButton     = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
      
    //
    //---- GUI initializer - END ----//
    //
    
    
    
    
    
    /**
     * デフォルトのサイズ・色に戻す
     */
    protected void initButton_actionPerformed(ActionEvent e){
      // Restores default size, color, scheme and line width for the tag symbol's code, without the
      // isDoShape and isDoColor checks the species panel uses.
      LayerSpeciesSymbol symbol = monoshape.getSpeciesSymbol();
      Dimension d     = symbol.defaultSize();
      String          code      = ((SBSymbol)symbol).getCode();
      w = d.width;
      h = d.height;
      color           = SpeciesColorScheme.getColor(code);
      painter         = SpeciesColorScheme.getScheme(code);
      lineWidth       = SpeciesColorScheme.getLineWidth(code);
      
      defaultWidthField.setText(w + "");
      defaultHeightField.setText(h + "");
      chooser.setColor(color);
      painterPanel.setSelected(painter.getCode());
      lineWidthField.setText(Double.toString(lineWidth));
      repaint();
    }
    
    
    private void applyButton_actionPerformed(ActionEvent e){
      applyChange();
    }
    
    
    private void okButton_actionPerformed(ActionEvent e){
      applyChange();
      // JPanel has no dispose method, so this call resolves to the enclosing dialog's dispose.
      dispose();
    }
    
    
    private void cancelButton_actionPerformed(ActionEvent e){
      defaultWidthField.setText("");
      defaultHeightField.setText("");
      chooser.setColor(null);
      painterPanel.setSelected(null);
      lineWidthField.setText("");
      dispose();
    }
    
    
    private void chooser_colorChangeDetected(Color colorin){
      color = colorin;
      repaint();
    }
    
    
    
    private void painter_painterChangeDetected(String code){
      String name = PaintSchemeFactory.getName(code);
      painter = PaintSchemeFactory.create(name);
      repaint();
    }
    
    
    
    
    /**
     * 変更した場合にtrueを返す。しなかった場合はfalse
     */
    private boolean applyChange(){
        
        // Compares with the first alias only; a difference there sends the edit for the whole
        // selection.
        LayerMonoSpeciesShape   shape = (LayerMonoSpeciesShape)this.editingAlias.getGFramedShape();
        Rectangle2D.Double  bounds  = this.editingAlias.getFrameBounds();
        
        boolean isChanged = false;
        isChanged =   (w != (int)bounds.width) || (h != (int)bounds.height) || (lineWidth != shape.getLineWidth()) ||
        !color.equals(shape.getColor()) || !(painter.getClass().equals(shape.getPaintScheme().getClass()))
        ;
        
        if (isChanged){
            
            boolean isChangedW = true;
            boolean isChangedH = true;
            boolean isChangedLW = true;
            boolean isChangedC = true;
            boolean isChangedP = true;
            // One model call covers every alias in editingAliases with the same size and painting,
            // all five change flags true.
            sbmodel.changeTagShapePainting(
                    editingAliases,
                    new Dimension(w, h),
                    new SpeciesShapePainting(lineWidth, color, painter),
                    isChangedW,
                    isChangedH,
                    isChangedLW,
                    isChangedC,
                    isChangedP
                    );
        }
        
        // Returns whether the first alias differed.
        return isChanged;
    }
    
  }
	/**
	 * Dialog-wide flag set through setInnerFlg; setPanel passes it to the layer compartment panel,
	 * which also reads it directly to choose between inner and outer painting.
	 */
	private boolean isInner = false;

  /**
   * Edits the color and scheme of layer compartments; with isInner set, the inner fill can be
   * switched on and given its own scheme.
   */
  private class LayerCompartmentPanel extends JPanel {
    KeyAdapter keyListener;
    JPanel previewPanel = null;
    PainterChooser painterPanel = null;
    MyColorChooser chooser = null;
    JPanel buttonPanel = null;
    /**
     * Checkbox for the inner fill, shown only while the dialog's isInner flag is set.
     */
    JCheckBox checkPaintInner = null;

    /**
     * 150 by 100 size used by paint for framed previews.
     */
    final int width = 150;
    final int height = 100;
    LayerCompartmentSymbol symbol = null;
    LayerCompartmentAlias editingAlias = null;
    LayerCompartmentAlias[] editingAliases = null;
    Membrane membrane = null;
    Color color = null;
    PaintScheme painter = null;

    public LayerCompartmentPanel() {
      keyListener = new KeyAdapter() {
        public void keyReleased(final KeyEvent e) {
          updateSize();
        }
      };

      super.setLayout( null );

      int x = INSETS.left;
      int y = INSETS.top;

      previewPanel = new JPanel();
      previewPanel.setBounds( x,y,PREVIEW.width,PREVIEW.height );
      previewPanel.setBackground( Color.white );
      previewPanel.setBorder( BorderFactory.createTitledBorder( new EtchedBorder( EtchedBorder.LOWERED ),"Preview" ) );
      add( previewPanel,null );


      // Check-box fill inner:

      checkPaintInner = new JCheckBox( "fill inner" );
      // Checkbox and Paint box sit at x = 272 + 6 = 278; the checkbox at y 4 and the Paint box at
      // y 4 + 50 = 54.
      checkPaintInner.setBounds( PREVIEW.width+6,y,100,30 );
      checkPaintInner.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          // Ticking the box enables the paint controls and sets the preview symbol's paint-inner
          // flag; painter_innerChange with null then only repaints.
          painterPanel.setEnabled( checkPaintInner.isSelected() );
          painterPanel.setGradationButtonEnable( checkPaintInner.isSelected() );
          painterPanel.setColorButtonEnable( checkPaintInner.isSelected() );

          symbol.setPaintInnerFlg( checkPaintInner.isSelected() );
          painter_innerChange( null );
        }
      } );
      add( checkPaintInner );


      y += LINE.height;

      painterPanel = new PainterChooser();
      painterPanel.setOpaque( false );
      painterPanel.setBounds( PREVIEW.width+6,y,PAINTER.width,PAINTER.height );
      painterPanel.setBorder( BorderFactory.createTitledBorder( new EtchedBorder( EtchedBorder.LOWERED ),"Paint" ) );
      add( painterPanel,null );
      // Paint choices go through painter_innerChange, which also sets the scheme on the preview
      // symbol for the inner fill.
      painterPanel.addPainterChangeListener( new PainterChangeListener() {
        public void painterChanged( final String command ) {
          painter_innerChange( command );
        }
      } );


      x = INSETS.left;
      y = INSETS.top+PREVIEW.height;

      chooser = new MyColorChooser();
      chooser.setBounds( x,y,CHOOSER.width,CHOOSER.height );
      chooser.setBorder( BorderFactory.createTitledBorder( new EtchedBorder(EtchedBorder.LOWERED),"Color" ) );
      add( chooser,null );
      chooser.addColorChangeListener( new ColorChangeListener() {
        public void colorChanged( final Color newColor ) {
          chooser_colorChangeDetected( newColor );
        }
      } );

      y += CHOOSER.height;

      buttonPanel = new JPanel( new FlowLayout() );
      buttonPanel.setBounds( x,y,BUTTONS.width,BUTTONS.height );
      buttonPanel.setBorder( BorderFactory.createEmptyBorder() );
      add( buttonPanel,null );

      initButton = new JButton( "Default" );
      initButton.setMnemonic( KeyEvent.VK_D );
      initButton.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          initButton_actionPerformed( e );
        }
      } );
      buttonPanel.add( initButton,null );

      applyButton = new JButton( "Apply" );
      applyButton.setMnemonic( KeyEvent.VK_A );
      applyButton.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          applyButton_actionPerformed( e );
        }
      } );
      buttonPanel.add( applyButton,null );

      okButton.setMnemonic( KeyEvent.VK_O );
      okButton.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          okButton_actionPerformed( e );
        }
      } );
      buttonPanel.add( okButton,null );

      cancelButton.setMnemonic( KeyEvent.VK_C );
      cancelButton.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          cancelButton_actionPerformed( e );
        }
      } );
      buttonPanel.add( cancelButton,null );

      this.setPreferredSize( new Dimension( INSETS.left+INSETS.right+CHOOSER.width, INSETS.top+INSETS.bottom+PREVIEW.height+CHOOSER.height+BUTTONS.height ) );
    }
    /**
     * No text field uses the key listener here; updating only repaints.
     */
    private void updateSize() {
      repaint();
    }

    /**
    * PainterChooserからの ChangeEvent受信処理 (Fill付き)
    * Paint Panelに変更があったとき
    * @param code 新しいPainterコード (null のときは再描画のみ)
    */
    private void painter_innerChange( final String code ) {
      // A code replaces the panel's scheme and is set on the preview symbol with true; null only
      // repaints.
      if ( code != null ) {
        final String scheme = PaintSchemeFactory.getName( code );
        painter = PaintSchemeFactory.create( scheme );

        symbol.setPaintScheme( painter,true );
      }
      repaint();
    }

    /**
     * Loads a layer compartment: the preview symbol is a copy from createCopy, the inner-fill
     * controls follow the dialog's isInner flag, and the colors come from the painting for that
     * side.
     */
    public void setCompartmentAlias( final LayerCompartmentAlias alias, final boolean inner ) {
      editingAliases = null;
      editingAlias = alias;

      final LayerCompartmentSymbol csymbol = (LayerCompartmentSymbol)alias.getSymbol();
      // The symbol is cast to GFramedShape to make the copy.
      symbol = (LayerCompartmentSymbol)((GFramedShape)csymbol).createCopy();

      // Both controls read the dialog field isInner; setPanel passes that same field as the inner
      // argument.
      checkPaintInner.setVisible( isInner );
      painterPanel.setVisible( isInner );

      // In inner mode the checkbox mirrors the copy's paint-inner flag, and the paint controls are
      // enabled only while it is set.
      if ( isInner && symbol != null && symbol instanceof LayerCompartmentSymbol ) {
        final LayerCompartmentSymbol layerSymbol = (LayerCompartmentSymbol)symbol;
        checkPaintInner.setSelected( symbol.isPaintInner() );

        if ( layerSymbol.isPaintInner() ) {
          // A painter left from an earlier load is kept if already set; initialize below replaces
          // it with the painting's scheme in any case.
          if ( painter == null ) painter = symbol.getPaintScheme( isInner );
          painterPanel.setSelected( painter.getCode() );
        }

        painterPanel.setGradationButtonEnable( symbol.isPaintInner() );
        painterPanel.setColorButtonEnable( symbol.isPaintInner() );
        painterPanel.setEnabled( symbol.isPaintInner() );
      }
      // Builds the painting for the inner or outer side and loads membrane, color and scheme from
      // it.
      CompartmentShapePainting painting = new CompartmentShapePainting( csymbol.getCompartmentShapePainting( isInner ) );
      initialize( painting.getMembrane(),painting.getColor(),painting.getPaintScheme() );
    }

    /**
     * First alias seeds the panel and clears editingAliases; the array is stored afterwards.
     */
    public void setCompartmentAlias( final LayerCompartmentAlias[] aliases,final boolean inner ) {
      setCompartmentAlias( aliases[0],inner );
      editingAliases = aliases;
    }

    /**
     * Stores the membrane without showing it, since this panel has no membrane fields.
     */
    private void initialize( final Membrane newMembrane, final Color newColor, final PaintScheme newPainter ) {
      membrane = newMembrane;
      color = newColor;
      chooser.setColor( color );

      painter = newPainter;
      painterPanel.setSelected( painter.getCode() );
    }

    /**
     * Sets the color and scheme for the current side on the preview symbol and draws it; framed
     * shapes are 150 by 100 around the centre, giving a top-left of 64.5, 36.5 with these margins.
     */
    public void paint(final Graphics g) {
      super.paint(g);

      if (symbol == null) return;
      final Graphics2D g2 = (Graphics2D)g;

      if ( Preference.antialias ) {
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      } else {
        g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      }

      Dimension d = previewPanel.getSize();
      final Insets i = new Insets( 8,3,3,4 );
      final Rectangle bounds = previewPanel.getBounds();
      final double cx = bounds.x+i.left+(d.width-i.left-i.right)/2.0;
      final double cy = bounds.y+i.top+(d.height-i.top-i.bottom)/2.0;

      // A layer compartment symbol receives color and scheme for the side chosen by isInner; any
      // other symbol receives them through GColoredShape.
      if ( symbol instanceof LayerCompartmentSymbol ) {
        symbol.setColor( color,isInner );
        symbol.setPaintScheme( painter,isInner );
      } else {
        ((GColoredShape)symbol).setColor( color );
        ((GColoredShape)symbol).setPaintScheme( painter );
      }

      if ( symbol instanceof GFramedShape ) {
        final double x = cx-width/2.0;
        final double y = cy-height/2.0;
        ((GFramedShape)symbol).updateShape( x,y,width,height );
        ((GFramedShape)symbol).drawShape( g2,1 );
      } else if ( symbol instanceof GPointedShape) {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        rect.setFrame( bounds.x+i.left,bounds.y+i.top,d.width-i.left-i.right,d.height-i.top-i.bottom );
        ((GPointedShape)symbol).updateShape( cx,cy,rect );
        ((GPointedShape)symbol).drawShape( g2,1 );
      }
    }


    private JButton initButton;

    /**
    * Defaultボタン押下時のイベント処理
    * Compartment Type名から、初期値を読み出して表示する
    *
    * @param e ActionEvent
    */
    private void initButton_actionPerformed( final ActionEvent e ) {
      // Resets membrane, color and scheme from CompartmentColorScheme for the code; in inner mode
      // the symbol's inner paint is reinitialized and its inner color and scheme replace those
      // defaults.
      final String code = ((SBSymbol)symbol).getCode();

      // TYPE に対応した表示設定
      initialize( CompartmentColorScheme.getMembrane( code ), CompartmentColorScheme.getColor( code ), CompartmentColorScheme.getScheme( code ) );

      // The order matters here: initInnerPaintColor runs before the symbol's inner color and
      // scheme are read back.
      if ( symbol != null && symbol instanceof LayerCompartmentSymbol && SBSymbolEditDialog.this.isInner ) {
        final LayerCompartmentSymbol layerSymbol = (LayerCompartmentSymbol)symbol;

        // INNER PAINT PARAMS
        layerSymbol.initInnerPaintColor();
        initialize( CompartmentColorScheme.getMembrane( code ), layerSymbol.getColor( true ), layerSymbol.getPaintScheme( true ) );
      }
      repaint();
    }

    private JButton applyButton;
    private JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");

    /**
    * Apply ボタン押下時のイベント処理
    * 変更を反映してペインを保持する
    *
    * @param e ActionEvent
    */
    private void applyButton_actionPerformed( final ActionEvent e ) {
      applyChange();
    }

    /**
    * OKボタン押下時のイベント処理
    * 変更を反映してペインを閉じる
    *
    * @param e ActionEvent
    */
    private void okButton_actionPerformed( final ActionEvent e ) {
      applyChange();
      SBSymbolEditDialog.this.dispose();
    }

    /**
    * Cancel ボタン押下時のイベント処理
    * 変更を破棄して現在の表示を閉じる
    *
    * @param e ActionEvent
    */
    private void cancelButton_actionPerformed( final ActionEvent e ) {
      // Resets the chooser and paint selection and disposes; the preview symbol keeps its state
      // until the next load.
      chooser.setColor( null );
      painterPanel.setSelected( null );
      SBSymbolEditDialog.this.dispose();
    }

    /**
    * MyColorChooserからのイベントを受信したときの処理
    * Apply には反映されていないが、表記を変更する
    *
    * @param newColor 新しい色
    */
    private void chooser_colorChangeDetected( final Color newColor ) {
      color = newColor;
      repaint();
    }

    /**
    * PainterChooserからのイベントを受信したときの処理
    * Apply には反映されていないが、表記を変更する
    * @param code 新しいPainterコード
    */
    private void painter_painterChangeDetected( final String code ) {
      final String scheme = PaintSchemeFactory.getName( code );
      painter = PaintSchemeFactory.create( scheme );
      repaint();
    }

    /**
     * Applies when the paint-inner flag differs from the alias's symbol or, with the same flag,
     * when the color differs, plus the scheme code when inner painting is on; the changes go into
     * one model event group.
     */
    private boolean applyChange() {
      final LayerCompartmentSymbol shape = (LayerCompartmentSymbol)editingAlias.getSymbol();
      final CompartmentShapePainting painting = shape.getCompartmentShapePainting( isInner );
      boolean isChanged = false;

      if ( symbol.isPaintInner()!=shape.isPaintInner() ) isChanged = true;
      if ( !isChanged ) {
        // With inner painting on, color and scheme code both count; without it only the color
        // does.
        if ( symbol.isPaintInner() ) {
          if ( !color.equals( painting.getColor() ) || !painter.getCode().equals( painting.getPaintScheme().getCode() ) ) isChanged = true;
        } else {
          isChanged = !color.equals( painting.getColor() );
        }
      }

      if ( isChanged ) {
        // flag is always 3 here, and no question is asked about other aliases of the same
        // compartment.
        final int flag = 3;
        CompartmentShapePainting newpaint = new CompartmentShapePainting( membrane,color,painter );

        try {
          sbmodel.eventGroupBegan( null );

          // The preview's paint-inner flag goes to the first alias.
          boolean bPInner = symbol.isPaintInner();
          sbmodel.changeCompartmentShapePainting( editingAlias,newpaint,flag,isInner,bPInner );
          if ( editingAliases != null && editingAliases.length > 1 ) {
            for ( int i=1; i < editingAliases.length;i++ ) {

              final LayerCompartmentSymbol csymbol = (LayerCompartmentSymbol)editingAliases[i].getSymbol();
              // Each other alias keeps its own membrane; in outer mode it also keeps its own
              // paint-inner flag, while in inner mode it takes the preview's flag.
              final Membrane mbr = csymbol.getCompartmentShapePainting().getMembrane();
              newpaint = new CompartmentShapePainting( mbr,color,painter );
              if ( isInner == false ) {
                bPInner = csymbol.isPaintInner();
              }
              sbmodel.changeCompartmentShapePainting( editingAliases[i],newpaint,flag,isInner,bPInner );
            }
          }
        } catch ( final Exception e ) {
        } finally {
          // The group is closed in finally, even when a change throws; the exception is caught and
          // dropped.
          sbmodel.eventGroupEnded( null );
        }
      }
      return isChanged;
    }
  }

    /*
     * Editing panel for the lines of layer reactions.
     */
    private class LayerReactionPanel extends JPanel {
        /**
         * keyListener is created in the constructor and attached to the width field.
         */
        KeyAdapter keyListener;
        JPanel previewPanel = null;
        JPanel sizePanel = null;
        JPanel linePanel = null;
        PainterChooser painterPanel = null;
        MyColorChooser chooser = null;
        JPanel buttonPanel = null;

        MonoSpeciesShape monoshape = null;

        SpeciesAlias editingAlias = null;
        LayerReactionSymbol symbol;
        LayerReactionLink link;
        LayerReactionLink[] editingLinkes = null;
        Color color = null;
        double lineWidth = 0.0;
        /**
         * Dotted state of the link when it was loaded; applyChange compares it with the preview
         * symbol's current state to detect a type change.
         */
        boolean isDotted = false;

        private JTextField lineWidthField;

        private JButton initButton;

        private JButton applyButton;
        private JButton okButton = new JButton("OK");
        private JButton cancelButton = new JButton("Cancel");

        /**
         * Same right column at x 282, with the Line box at y 4 and the Type chooser, codes
         * "normal" and "dot", at y 54.
         */
        public LayerReactionPanel() {
            keyListener = new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    updateSize();
                }
            };
            super.setLayout(null);
            int x = INSETS.left, y = INSETS.top;

            // Preview
            previewPanel = new JPanel();
            previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
            previewPanel.setBackground(Color.white);
            previewPanel
                    .setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
            add(previewPanel, null);

            // Line
            x += PREVIEW.width + 6;
            linePanel = new JPanel();
            linePanel.setLayout(null);
            linePanel.setOpaque(false);
            linePanel.setBounds(x, y, LINE.width, LINE.height);
            linePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Line"));
            add(linePanel, null);
            JLabel labelLineWidthField = new JLabel("Width");
            labelLineWidthField.setBounds(10, 20, 40, 20);
            linePanel.add(labelLineWidthField, null);
            lineWidthField = new JTextField();
            lineWidthField.setBounds(50, 20, 40, 20);
            lineWidthField.setEditable(true);
            lineWidthField.addKeyListener(keyListener);
            linePanel.add(lineWidthField, null);

            // Painter(Dotted/Normal)
            y += LINE.height;
            // This PainterChooser offers only the two codes that painter_painterChangeDetected
            // handles.
            painterPanel = new PainterChooser("normal", "dot");
            painterPanel.setOpaque(false);
            painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
            painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Type"));
            add(painterPanel, null);
            painterPanel.addPainterChangeListener(new PainterChangeListener() {
                public void painterChanged(String command) {
                    painter_painterChangeDetected(command);
                }
            });

            // Color Chooser
            x = INSETS.left;
            y = INSETS.top + PREVIEW.height;
            chooser = new MyColorChooser();
            chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
            chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));
            add(chooser, null);
            chooser.addColorChangeListener(new ColorChangeListener() {
                public void colorChanged(Color colorin) {
                    chooser_colorChangeDetected(colorin);
                }
            });

            // Buttons
            y += CHOOSER.height;
            buttonPanel = new JPanel();
            buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder());
            add(buttonPanel, null);

            initButton = new JButton("Default");
            initButton.setMnemonic('D');
            initButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    initButton_actionPerformed(e);
                }
            });
            buttonPanel.add(initButton, null);

            applyButton = new JButton("Apply");
            applyButton.setMnemonic('A');
            applyButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyButton_actionPerformed(e);
                }
            });
            buttonPanel.add(applyButton, null);

            okButton.setMnemonic('O');
            okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButton_actionPerformed(e);
                }
            });
            buttonPanel.add(okButton, null);

            cancelButton.setMnemonic('C');
            cancelButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed(e);
                }
            });
            buttonPanel.add(cancelButton, null);

            setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width, INSETS.top + INSETS.bottom
                    + PREVIEW.height + CHOOSER.height + BUTTONS.height));
        }

        /*
         * Takes the line width from the text field if it is a number of at least 1.
         */
        private void updateSize() {
            String linew_str = lineWidthField.getText();

            if (linew_str.equals("")) {
                return;
            }

            double input_linew = 0;
            try {
                input_linew = Double.parseDouble(linew_str);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
                        JOptionPane.WARNING_MESSAGE);
                lineWidthField.setText(Double.toString(lineWidth));
                return;
            }

            // Values below 1 are refused and the last accepted width restored; exactly 1 is
            // allowed.
            if (input_linew < 1) {
                JOptionPane.showMessageDialog(this, "line width must be >= 1.", "bad number",
                        JOptionPane.WARNING_MESSAGE);
                lineWidthField.setText(Double.toString(lineWidth));
                return;
            }

            if (input_linew >= 1) {
                lineWidth = input_linew;
                repaint();
            }
        }

        /**
         * Loads a layer link: a preview symbol looked up by code, plus the link's color, width and
         * dotted state.
         */
        public void setReactionLink(LayerReactionLink link_object) {
            editingLinkes = null;
            link = link_object;

            String code = link.getSymbol().getCode();
            // The Type chooser changes the dotted flag on this looked-up symbol, not on the link's
            // own symbol.
            symbol = (LayerReactionSymbol) EditComponentsDialog2.getSymbolByCode(code);

            
            Color color = new Color(0, 0, 0);

            color = link.getGLinkedShape().getColor();
            lineWidth = link.getGLinkedShape().getLineWidth();
            isDotted = ((LayerReactionSymbol) link.getSymbol()).isDotted();
            initialize(lineWidth, color, code, isDotted);
        }

        /**
         * First link seeds the panel; the array is kept afterwards for applyChange.
         */
        public void setReactionLink(LayerReactionLink[] link_object) {
            setReactionLink(link_object[0]);
            this.editingLinkes = link_object;
        }


        /**
         * Sets color and width, disables the width field for UNKNOWN codes, and brings the preview
         * symbol's dotted flag in line before selecting the matching Type button.
         */
        protected void initialize(double linewidth, Color colorin, String code, boolean isDotted) {
            this.color = colorin;
            chooser.setColor(color);

            lineWidth = linewidth;
            lineWidthField.setText(Double.toString(lineWidth));

            if (code.equals("UNKNOWN")) {
                lineWidthField.setEnabled(false);
            }
            else {
                lineWidthField.setEnabled(true);
            }

            // The preview symbol's flag is set directly here, without relying on setSelected to
            // notify the listener.
            if (isDotted) {
                painter_painterChangeDetected("dot");
                painterPanel.setSelected("dot");
            }
            else {
                painter_painterChangeDetected("normal");
                painterPanel.setSelected("normal");
            }
        }

        public void paint(Graphics g) {
            super.paint(g);
            if (symbol != null) {
                Graphics2D g2 = (Graphics2D) g;

                if (Preference.antialias) {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                else {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                Dimension d = previewPanel.getSize();
                Rectangle bounds = previewPanel.getBounds();

                Insets i = new Insets(8, 3, 3, 4);
                bounds.x += i.left;
                bounds.y += i.top;

                bounds.width = d.width - i.left - i.right;
                bounds.height = d.height - i.top - i.bottom;

                // Inner rectangle as in ReactionPanel: x 7, y 12, 265 by 149.
                symbol.drawPreview(g2, bounds, color, lineWidth);
            }
        }

        /**
         * Resets color and width from ReactionColorScheme; the dotted or normal choice is left as
         * it is.
         */
        protected void initButton_actionPerformed(ActionEvent e) {
            String code = ((SBSymbol) symbol).getCode();
            color = ReactionColorScheme.getColor(code);
            lineWidth = ReactionColorScheme.getLineWidth(code);
            chooser.setColor(color);
            lineWidthField.setText(Double.toString(lineWidth));

            repaint();
        }

        /*
         * 'Apply' button did Pushed. Java Swing_Button
         */
        protected void applyButton_actionPerformed(ActionEvent e) {
            applyChange();
        }

        /*
         * 'Ok' button did Pushed. Java Swing_Button
         */
        protected void okButton_actionPerformed(ActionEvent e) {
            applyChange();
            // Resolves to the enclosing dialog's dispose, as JPanel has none.
            dispose();
        }

        /*
         * 'Cancel' button did Pushed. Java Swing_Button
         */
        protected void cancelButton_actionPerformed(ActionEvent e) {
            chooser.setColor(null);
            lineWidthField.setText("");
            dispose();
        }

        /*
         * A color is selected. MyColorChooser
         */
        private void chooser_colorChangeDetected(Color colorin) {
            this.color = colorin;
            repaint();
        }

        /*
         * A line type is selected. PainterChooser
         */
        private void painter_painterChangeDetected(String code) {

            // Any code other than "dot" turns dotting off.
            if (code.equals("dot")) {
                ((LayerReactionSymbol) symbol).setIsDotted(true);
            }
            else {
                ((LayerReactionSymbol) symbol).setIsDotted(false);
            }
            repaint();
        }

        /*
         * Apply changes if necessary.
         */
        private boolean applyChange() {

            // Width and color are compared with the first link; dotted state compares the loaded
            // value with the preview symbol, so switching Type counts as a change.
            boolean isChanged = ((lineWidth != link.getGLinkedShape().getLineWidth())
                    || (!color.equals(link.getGLinkedShape().getColor())) || (isDotted != symbol.isDotted()));

            if (isChanged) {
                try {
                    // Every selected link gets the same width, color and dotted state inside one
                    // event group, closed in finally; exceptions are caught and dropped.
                    sbmodel.eventGroupBegan(null);
                    sbmodel.changeLayerLinkPainting(link, lineWidth, color, symbol.isDotted(), null);
                    if (editingLinkes != null && editingLinkes.length > 1) {
                        for (int i = 1; i < editingLinkes.length; i++) {
                            sbmodel.changeLayerLinkPainting(editingLinkes[i], lineWidth, color, symbol.isDotted(), null);
                        }
                    }
                }
                catch (Exception e) {}
                finally {
                    sbmodel.eventGroupEnded(null);
                }
            }

            return (isChanged);
        }

    } /* class LayerReactionPanel */

    /*
     * Switch editing panels.
     */

    public void setPanel(Object obj) {

        // Picks a panel from the object's type, loads the object into it, then switches the
        // content pane; species aliases go to the name font panel while the name font flag is set,
        // and anything unmatched shows the no-option panel.
        if (obj instanceof SpeciesAlias) {
            if (isChangeSpeciesNameFontSize() == true) {
                speciesChangeNamePanel.setSpeciesAlias((SpeciesAlias) obj);
                setPanel(SPECIESCHANGENAME_PANEL);
            }
            else {
                speciesPanel.setSpeciesAlias((SpeciesAlias) obj);
                setPanel(SPECIES_PANEL);
            }
        }
        else if (obj instanceof CompartmentAlias) {
            compartmentPanel.setCompartmentAlias((CompartmentAlias) obj);
            setPanel(COMPARTMENT_PANEL);
        }
        else if (obj instanceof ReactionLink) {
            reactionPanel.setReactionLink((ReactionLink) obj);
            setPanel(REACTION_PANEL);
        }
        else if (obj instanceof LayerSpeciesAlias) {
            // Layer species aliases are split by symbol: tag symbols go to the tag panel, others
            // to the layer text panel; the cast expects a LayerMonoSpeciesShape.
            LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj).getGFramedShape();

            if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                tagPanel.setSpeciesAlias((LayerSpeciesAlias) obj);
                setPanel(TAG_PANEL);
            }
            else {
                layerTextPanel.setSpeciesAlias((LayerSpeciesAlias) obj);
                setPanel(LAYER_SPECIES_PANEL);
            }
        }
        else if (obj instanceof LayerCompartmentAlias) {
            // isInner is passed along so the layer compartment panel knows whether to edit the
            // inner fill.
            layerCompartmentPanel.setCompartmentAlias((LayerCompartmentAlias) obj, isInner);
            setPanel(LAYER_COMPARTMENT_PANEL);
        }
        else if (obj instanceof LayerReactionLink) {
            layerReactionPanel.setReactionLink((LayerReactionLink) obj);
            setPanel(LAYER_REACTION_PANEL);
        }
        else {
            setPanel(NO_OPTION_PANEL);
        }
    }

    /**
     * Sends species aliases to the name font panel; callers set it and
     * resetChangeSpeciesNameFontSizeFlag clears it.
     */
    private boolean isChangeSpeciesNameFontSizeFlag = false;

    /**
     * Panel ids given to setPanel(int); the switch there uses the same numbers as literals.
     */
    private final static int SPECIES_PANEL = 1;
    private final static int GRID_SIZE_PANEL = 2;
    private final static int NO_OPTION_PANEL = 3;
    private final static int COMPARTMENT_PANEL = 4;
    private final static int REACTION_PANEL = 5;
    private final static int LAYER_SPECIES_PANEL = 6;
    private final static int LAYER_COMPARTMENT_PANEL = 7;
    private final static int LAYER_REACTION_PANEL = 8;
    private final static int TAG_PANEL = 9;
    private final static int SPECIESCHANGENAME_PANEL = 10;

    /**
     * @return the isChangeSpeciesNameFontSize
     */
    public boolean isChangeSpeciesNameFontSize() {
        return isChangeSpeciesNameFontSizeFlag;
    }

    /**
     * @param isChangeSpeciesNameFontSizeFlag
     *            the flag to set
     */
    public void setChangeSpeciesNameFontSizeFlag(boolean isChangeSpeciesNameFontSizeFlag) {
        this.isChangeSpeciesNameFontSizeFlag = isChangeSpeciesNameFontSizeFlag;
    }

    /**
     * Same effect as setChangeSpeciesNameFontSizeFlag(false).
     */
    public void resetChangeSpeciesNameFontSizeFlag() {
        isChangeSpeciesNameFontSizeFlag = false;
    }

    /**
     * bulk edit
     *
     * @param objs
     */
    public void setPanel(Object type, Vector objs) {
        // When canChangeLayerComponentShapeColorAllOf accepts the vector, meaning one object or
        // all of a single layer kind, the layer branches here decide and the method returns
        // without reaching the arrays below.
        if (canChangeLayerComponentShapeColorAllOf(objs)) {
            int iSize = objs.size();
            // The first object's type picks the panel, and every object is cast to that same type.
            Object objtmp = objs.get(0);
            if (objtmp instanceof LayerSpeciesAlias) {
                LayerSpeciesAlias[] ltxtAliases = new LayerSpeciesAlias[iSize];
                for (int i = 0; i < iSize; i++) {
                    ltxtAliases[i] = (LayerSpeciesAlias) objs.get(i);
                }

                // For layer species, the first object's symbol decides between the tag panel and
                // the layer text panel.
                LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) objtmp).getGFramedShape();

                if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                    tagPanel.setSpeciesAlias(ltxtAliases);
                    setPanel(TAG_PANEL);
                    return;
                }
                layerTextPanel.setSpeciesAlias(ltxtAliases);
                setPanel(LAYER_SPECIES_PANEL);
                return;
            }
            else if (objtmp instanceof LayerCompartmentAlias) {
                LayerCompartmentAlias[] lcmpxAliases = new LayerCompartmentAlias[iSize];
                for (int i = 0; i < iSize; i++) {
                    objtmp = objs.get(i);
                    lcmpxAliases[i] = (LayerCompartmentAlias) objtmp;
                }
                // Passes isInner so the whole layer compartment selection edits the same side.
                layerCompartmentPanel.setCompartmentAlias(lcmpxAliases, isInner);
                setPanel(LAYER_COMPARTMENT_PANEL);
                return;
            }
            else if (objtmp instanceof LayerReactionLink) {
                LayerReactionLink[] layerlines = new LayerReactionLink[iSize];
                for (int i = 0; i < iSize; i++) {
                    objtmp = objs.get(i);
                    layerlines[i] = (LayerReactionLink) objtmp;
                }
                layerReactionPanel.setReactionLink(layerlines);
                setPanel(LAYER_REACTION_PANEL);
                return;
            }
            else {
                // if unsupported object, skip.
                return;
            }
        }
        
        // Fallback for other selections: type decides which array is allocated and the loop fills
        // it, so objs is expected to hold only objects of the same kind as type.
        SpeciesAlias speciesAlias[] = null;
        CompartmentAlias compartmentAlias[] = null;
        ReactionLink reactionLink[] = null;
        LayerSpeciesAlias tagAliases[] = null;

        if (type instanceof SpeciesAlias) {
            speciesAlias = new SpeciesAlias[objs.size()];
        }
        else if (type instanceof CompartmentAlias) {
            compartmentAlias = new CompartmentAlias[objs.size()];
        }
        else if (type instanceof ReactionLink) {
            reactionLink = new ReactionLink[objs.size()];
        }
        else if (type instanceof LayerSpeciesAlias) {
            LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) type).getGFramedShape();
            if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                tagAliases = new LayerSpeciesAlias[objs.size()];
            }
        }

        // Each object lands at its own index, so the array order follows objs and index 0 seeds
        // the panel's fields.
        for (int i = 0; i < objs.size(); i++) {
            Object obj = objs.get(i);
            if (obj instanceof SpeciesAlias) {
                speciesAlias[i] = (SpeciesAlias) obj;
            }
            else if (obj instanceof CompartmentAlias) {
                compartmentAlias[i] = (CompartmentAlias) obj;
            }
            else if (obj instanceof ReactionLink) {
                reactionLink[i] = (ReactionLink) obj;
            }
            else if (obj instanceof LayerSpeciesAlias) {
                LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj).getGFramedShape();
                if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                    tagAliases[i] = (LayerSpeciesAlias) obj;
                }
            }
        }

        // Same dispatch as the single-object setPanel, now with arrays.
        if (type instanceof SpeciesAlias) {
            if (isChangeSpeciesNameFontSize() == true) {
                speciesChangeNamePanel.setSpeciesAlias(speciesAlias);
                setPanel(SPECIESCHANGENAME_PANEL);
            }
            else {
                speciesPanel.setSpeciesAlias(speciesAlias);
                setPanel(SPECIES_PANEL);
            }
        }
        else if (type instanceof CompartmentAlias) {
            compartmentPanel.setCompartmentAlias(compartmentAlias);
            setPanel(COMPARTMENT_PANEL);
        }
        else if (type instanceof ReactionLink) {
            reactionPanel.setReactionLink(reactionLink);
            setPanel(REACTION_PANEL);
        }
        else if (type instanceof LayerSpeciesAlias) {
            // A layer species type reaches a panel here only when its symbol is a tag.
            LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) type).getGFramedShape();

            if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                tagPanel.setSpeciesAlias(tagAliases);
                setPanel(TAG_PANEL);
                return;
            }
        }
        else {
            setPanel(NO_OPTION_PANEL);
        }
    }
	
	/**
	 * Shows the panel for target: when it is not already in the content pane, every other panel is
	 * removed, the target is added at BorderLayout.CENTER, and the dialog is packed and sized to
	 * the panel's preferred size plus the window insets; validate and repaint run in every case.
	 */
	private void setPanel(int target){
	Container c = getContentPane();

	boolean isSpeciesPanelAdded = false;
	boolean isCompartmentPanelAdded = false;
	boolean isReactionPanelAdded = false;
	boolean isNoOptionPanelAdded = false;
	boolean isLayerSpeciesPanelAdded = false;
	boolean isLayerCompartmentPanelAdded = false;
	boolean isLayerReactionPanelAdded = false;
	boolean isTagPanelAdded = false;
	boolean isSpeciesChangeNamePanelAdded = false;

	// Finds which panels are currently in the content pane by identity.
	Component comp[] = c.getComponents();
	for (int i = 0; i < comp.length; i++) {
	if (comp[i] == speciesPanel) {
	isSpeciesPanelAdded = true;
	}
	if (comp[i] == compartmentPanel) {
	isCompartmentPanelAdded = true;
	}
	if (comp[i] == reactionPanel) {
	isReactionPanelAdded = true;
	}
	if (comp[i] == noOptionPanel) {
	isNoOptionPanelAdded = true;
	}
	if (comp[i] == layerTextPanel) {
	isLayerSpeciesPanelAdded = true;
	}
	if (comp[i] == layerCompartmentPanel) {
	isLayerCompartmentPanelAdded = true;
	}
	if (comp[i] == layerReactionPanel) {
	isLayerReactionPanelAdded = true;
	}
	if (comp[i] == tagPanel) {
	isTagPanelAdded = true;
	}
	if (comp[i] == speciesChangeNamePanel) {
	isSpeciesChangeNamePanelAdded = true;
	}
	}

	switch (target) {
	// Each case removes only the panels found present; a panel already showing is left in place
	// and the dialog keeps its size.
	case 5 :
	if (!isReactionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(reactionPanel, BorderLayout.CENTER);
	// pack lays out the dialog first; setSize then uses the panel's preferred size exactly, for
	// example 524 by 480 plus the frame insets for the reaction panel.
	pack();
	Insets insets = getInsets();
	Dimension paneldim = reactionPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	// validate runs even when nothing was swapped, so the layout stays current.
	validate();
	break;
	 
	case 4 :
	if (!isCompartmentPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(compartmentPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = compartmentPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	case 1 :
	if (!isSpeciesPanelAdded) {
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(speciesPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = speciesPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	

	case 3 :
	if (!isNoOptionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	// The no-option panel is added without pack or setSize, so the dialog keeps the size of the
	// panel it replaces.
	c.add(noOptionPanel, BorderLayout.CENTER);
	 
	}
	validate();
	break;
	case 6 :
	if (!isLayerSpeciesPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerTextPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerTextPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;

	case 7 :
	if (!isLayerCompartmentPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerCompartmentPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerCompartmentPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	case 8 :
	if (!isLayerReactionPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(layerReactionPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = layerReactionPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	case 9 :
	if (!isTagPanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isSpeciesChangeNamePanelAdded) {
	c.remove(speciesChangeNamePanel);
	}
	c.add(tagPanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = tagPanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	case 10 :
	if (!isSpeciesChangeNamePanelAdded) {
	if (isSpeciesPanelAdded) {
	c.remove(speciesPanel);
	}
	if (isCompartmentPanelAdded) {
	c.remove(compartmentPanel);
	}
	if (isReactionPanelAdded) {
	c.remove(reactionPanel);
	}
	if (isNoOptionPanelAdded) {
	c.remove(noOptionPanel);
	}
	if (isLayerSpeciesPanelAdded) {
	c.remove(layerTextPanel);
	}
	if (isLayerCompartmentPanelAdded) {
	c.remove(layerCompartmentPanel);
	}
	if (isLayerReactionPanelAdded) {
	c.remove(layerReactionPanel);
	}
	if (isTagPanelAdded) {
	c.remove(tagPanel);
	}
	c.add(speciesChangeNamePanel, BorderLayout.CENTER);
	pack();
	Insets insets = getInsets();
	Dimension paneldim = speciesChangeNamePanel.getPreferredSize();
	Dimension size =
	new Dimension(
	insets.left + insets.right + paneldim.width,
	insets.top + insets.bottom + paneldim.height);

	setSize(size);
	}
	validate();
	break;
	 
	}
	// Repaints after every switch, so a reloaded panel shows its new preview even when it was
	// already visible.
	repaint();
	 
	}
	
	/**
	 * Returns isInner.
	 * @return boolean
	 */
	public boolean isInner() {
		return isInner;
	}
	
	/**
	 * Sets the isInner.
	 * 
	 * @param boo
	 *            The isInner to set
	 */
	public void setInnerFlg(boolean boo) {
		// Set before setPanel, since the layer compartment panel reads the flag while loading and
		// painting.
		isInner = boo;
	}

	/**
	 * Checks if changing fill color and border color of the symbols
	 * specified to the same value is possible. 
	 * Return true if there is exactly one object, or all symbols are
	 * TagSymbol in Layer, or all symbols are SpeciesAlias in Layer, or
	 * all symbols are CompartmentAlias in Layer, or
	 * all symbols are ReactionLink in Layer 
	 * that has ReactionSymbol not LineSymbol.
	 * 
	 * objs this should be a Vector of Symbol,TagSymbol,CompartmentAlias,or ReactionLink
	 */
	public static final boolean canChangeLayerComponentShapeColorAllOf(Vector objs) {
		// null gives false and a single object gives true before any type is looked at.
		if (objs == null) {
			return false;
		}
		if (objs.size() == 1) {
			return true;
		}
		int i=0;
		int iSize=objs.size();
		int iMix = 0;
		int iLayerTag = 0;
		int iLayerAlias = 0;
		int iLayerCompartment = 0;
		int iLayerLinkline = 0;
		int iOther = 0;
		// Counts each layer kind; a layer species counts as a tag or not by its symbol, and any
		// other object counts as other.
		for (;i < iSize;i++) {
			final Object objtmp = objs.get(i);
			if (objtmp instanceof LayerSpeciesAlias) {
				final LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) objtmp)
						.getGFramedShape();
				if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
					iLayerTag++;
				} else {
					iLayerAlias++;
				}
				continue;
			}
			if (objtmp instanceof LayerCompartmentAlias) {
				 iLayerCompartment++;
				continue;
			}
			if (objtmp instanceof LayerReactionLink) {
				 final SBSymbol sbml = ((LayerReactionLink) objtmp)
						.getSymbol();
				// A free-line tag symbol, or any link symbol that is not a LayerReactionSymbol,
				// rejects the whole vector at once.
				if (sbml instanceof LayerTagFreeLineSymbol) {
					return false;
				}
				if (sbml instanceof LayerReactionSymbol) {
					 iLayerLinkline++;
				} else {
					return false;
				}
				continue;
			}
			iOther++;
		}

		// True only when one layer kind accounts for every object: three tags give true, while two
		// tags plus one layer compartment, or two tags plus an ordinary SpeciesAlias, give false.
		// An empty vector returns true here, as 0 equals 0.
		if (iLayerTag == iSize) {
			return true;
		}
		if (( iLayerAlias ) == iSize) {
			return true;
		}
		if (( iLayerCompartment ) == iSize) {
			return true;
		}
		if (( iLayerLinkline ) == iSize) {
			return true;
		}

		if ( iLayerTag > 0) {
			++iMix;
		}
		if (( iLayerAlias) > 0) {
			++iMix;
		}
		if ( iLayerCompartment> 0) {
			++iMix;
		}
		if ( iLayerLinkline> 0) {
			++iMix;
		}
		if (iMix > 1) {
			return false;
		}
		if (iMix == 1 && iOther > 0) {
			return false;
		}
		return false;
	}

	/**
	 * Panel for editing the font size of a species name, with a preview and
	 * buttons that apply the changed font size to the species aliases in the model.
	 */
	private class SpeciesChangeNameFontSizePanel extends JPanel {
		/**
		 * Shows a preview, the font size combo box and the buttons; only the species name font
		 * size is edited.
		 */
		JPanel	previewPanel = null;
		JPanel	buttonPanel = null;

		MonoSpeciesShape	monoshape = null;
		SpeciesAlias		editingAlias = null;
		SpeciesAlias		[] editingAliases = null;

		int				w = 0;
		int				h = 0;
		PaintScheme		painter = null;
		double			lineWidth = 0.0d;

		/**
		 * Starts at the preference value until setSpeciesAlias reads the shape's size.
		 */
		int		iFntSz = Preference.speciesNameFont;
		/**
		 * Text form of PopupSpeciesNameFontDialog.iFsizeArr, built in the constructor so the combo
		 * index maps back into that array.
		 */
		private String []	strFsizeArr = new String [PopupSpeciesNameFontDialog.iFsizeArr.length];
		JComboBox	jcmbbxFntsize;
		
		private JButton initButton;
		private JButton applyButton;
		private JButton okButton = new JButton("OK");
		private JButton cancelButton = new JButton("Cancel");

		public SpeciesChangeNameFontSizePanel() {
			for (int i = 0; i < PopupSpeciesNameFontDialog.iFsizeArr.length; i++) {
				strFsizeArr [i] = String.valueOf(PopupSpeciesNameFontDialog.iFsizeArr [i]);
			}
			jcmbbxFntsize = new JComboBox(strFsizeArr);
			
			super.setLayout (null);
			int	x = INSETS.left;
			int	y = INSETS.top;

			previewPanel = new JPanel();
			previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
						
			add(previewPanel, null);

			JLabel	fntsizeLabel = new JLabel("Font Size");
			// Label and combo box at y 10 to the right of the preview, at x 283 and 348 as in the
			// layer species panel.
			fntsizeLabel.setBounds(283, 10, 60, 20);
			add(fntsizeLabel);
			
			jcmbbxFntsize.setMaximumRowCount(10);
			jcmbbxFntsize.setBounds(348, 10, 100, 20);
			// Maps the selected index back to the size array and repaints; it also runs when
			// setSelectedItem or setSelectedIndex change the selection from code.
			jcmbbxFntsize.addItemListener(new ItemListener () {
				public void itemStateChanged(ItemEvent e) {
					iFntSz = PopupSpeciesNameFontDialog.iFsizeArr [((JComboBox)e.getSource()).getSelectedIndex()];
					fntsizeChangeDetected();
					((JComboBox)e.getSource()).transferFocus();
				}
			});
			add(jcmbbxFntsize, null);
			
			// The preview already has its bounds, so y becomes 4 + 160 = 164 and the buttons sit
			// right under it.
			y += previewPanel.getHeight();

			buttonPanel = new JPanel();
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			add(buttonPanel, null);

			initButton = new JButton("Default");
			initButton.setMnemonic('D');
			initButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					initButton_actionPerformed(e);
				}
			});
			buttonPanel.add(initButton, null);

			applyButton = new JButton("Apply");
			applyButton.setMnemonic('A');
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applyButton_actionPerformed(e);
				}
			});
			buttonPanel.add(applyButton, null);
			
			okButton.setMnemonic('O');
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});
			buttonPanel.add(okButton, null);
			
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel disposes directly; nothing is cleared first, unlike the other panels.
					SBSymbolEditDialog.this.dispose();
				}
			});
			buttonPanel.add(cancelButton, null);

			// Preferred size is 524 wide and 4 + 4 + 160 + 34 = 202 high, as there is no color
			// chooser.
			setPreferredSize(new Dimension(
				INSETS.left + INSETS.right + CHOOSER.width,
				INSETS.top + INSETS.bottom + PREVIEW.height + BUTTONS.height));
		}

		private void fntsizeChangeDetected() {
			repaint();

		}
		
		/**
		 * Loads a species alias: font size from the shape, a new scheme of the same class colored
		 * like the shape, and the duplicated shape for the preview.
		 */
		public void setSpeciesAlias(SpeciesAlias alias) {

			editingAliases = null;
			editingAlias = alias;
			if (!(alias.getGFramedShape() instanceof MonoSpeciesShape))
				return;
			
			MonoSpeciesShape	shape = (MonoSpeciesShape)alias.getGFramedShape();
			iFntSz = shape.getNameFontSize();
			try {
				// The scheme object made here is what applyChange sends for every alias, so all of
				// them receive the first alias's scheme class and color.
				painter = (PaintScheme)shape.getPaintScheme().getClass().newInstance();
			} catch (Exception e) {
			}
			Color			color = shape.getColor();
			
			Stroke			stroke = new BasicStroke((float)shape.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
			painter.setColor(new Color(color.getRed(), color.getGreen(),
						color.getBlue(), color.getAlpha()));
			painter.setStroke(stroke);
			String	code = ((SBSymbol)shape.getSpeciesSymbol()).getCode();
			Point2D.Double	size = alias.getFrameSize();

			monoshape = (MonoSpeciesShape)shape.duplicate();
			monoshape.setActive(shape.isActive());

			// Frame size is truncated to int; this panel has no color or scheme controls, so
			// initialize takes only size, width and code.
			initialize((int)size.x, (int)size.y, monoshape.getLineWidth(), code);

		}

		public void setSpeciesAlias(SpeciesAlias [] aliases) {
			setSpeciesAlias(aliases[0]);
			editingAliases = aliases;
		}

		/**
		 * Selecting the size string fires the combo listener, which writes it back into iFntSz;
		 * line width becomes 0 for UNKNOWN and at least 1 otherwise.
		 */
		protected void initialize(int width, int height, double linewidth,
			String code) {
			w = width;
			h = height;
			jcmbbxFntsize.setSelectedItem(String.valueOf(iFntSz));
			jcmbbxFntsize.transferFocus();

			lineWidth = linewidth;
			if (code.equals("UNKNOWN")) {
				lineWidth = 0.0d;
			} else if (lineWidth < 1.0d) {
				lineWidth = 1.0d;
			}
		}

		/**
		 * Draws the duplicated shape with the chosen name font size, centred and moved into the
		 * clip like the species preview but using the shape's own line width.
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D	g2 = (Graphics2D)g;
			if (Preference.antialias)
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			else
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			
			Dimension d = previewPanel.getSize();
			Rectangle bounds = previewPanel.getBounds();
			Insets i = new Insets(10, 5, 5, 5);
			Rectangle clipBounds = new Rectangle(
				bounds.x + i.left, bounds.y + i.top,
				bounds.width - i.left - i.right,
				bounds.height - i.top - i.bottom);
			double x = (double)(bounds.x + i.left) + ((double)
				(d.width - i.left - i.right - w)) / 2.0d;
			double y = (double)(bounds.y + i.top) + ((double)
				(d.height - i.top - i.bottom - h)) / 2.0d;
			if (x + w + monoshape.getLineWidth() / 2.0d > clipBounds.x
					+ clipBounds.width) {
				x = clipBounds.x + clipBounds.width - w
						- monoshape.getLineWidth() / 2.0d;
			}
			if (y + h + monoshape.getLineWidth() / 2.0d > clipBounds.y
					+ clipBounds.height) {
				y = clipBounds.y + clipBounds.height - h
						- monoshape.getLineWidth() / 2.0d;
			}

			// The font size is set before updateShape and the scheme before drawing; line width
			// and color stay the shape's own.
			monoshape.setNameFontSize(iFntSz);
			monoshape.updateShape(x, y, w, h);
			monoshape.setLineWidth(monoshape.getLineWidth());
			monoshape.setPaintScheme(painter);
			g2.setClip(clipBounds);
			monoshape.drawShape(g2, 1);
		}

		/**
		 * Default font size is 12; selecting its index fires the combo listener, which repaints.
		 * If 12 is not in the list, no index is selected here.
		 */
		protected void initButton_actionPerformed(ActionEvent e) {
			iFntSz = 12;
			for (int i = 0; i < PopupSpeciesNameFontDialog.iFsizeArr.length; i++) {
				if (iFntSz == PopupSpeciesNameFontDialog.iFsizeArr [i]) {
					jcmbbxFntsize.setSelectedIndex(i);
					break;
				}
			}
		}

		protected void applyButton_actionPerformed(ActionEvent e) {
			applyChange();
		}

		protected void okButton_actionPerformed(ActionEvent e) {
			// Disposes even when applyChange made no change.
			applyChange();
			SBSymbolEditDialog.this.dispose();
		}

		/**
		 * Same question texts as the species panel: complex aliases are asked about their complex
		 * view, all others about the species ID.
		 */
		private String getMessage(SpeciesAlias alias) {
			Species species = alias.getOriginalSpecies();
			String msg = "Change all the same "+species.getId()+" in this model?";
			if (alias instanceof ComplexSpeciesAlias) {
				msg = "Change all("+species.getId()+") which is in same ComplexView in this model?";
			}
			return msg;
		}
		
		/**
		 * Applies only when the name font size differs from the first alias; the size, line width
		 * and color sent are each alias's own, so only the font size and the panel's scheme are
		 * new.
		 */
		private boolean applyChange() {
			MonoSpeciesShape shape = (MonoSpeciesShape)editingAlias.getGFramedShape();
			boolean isChanged = shape.getNameFontSize() != iFntSz;

			if (isChanged) {
				// All change flags are true, so the model receives every attribute even though
				// only the font size was edited.
				boolean	isChangedW = true;
				boolean	isChangedH = true;
				boolean	isChangedLW = true;
				boolean	isChangedC = true;
				boolean	isChangedP = true;

				Species species;
				SpeciesAnnotation sExt;
				boolean multiRefsFlag;
				int flag;
				// key : species id
				// value : Map holding "option" (the flag used for that species)
				//         and the complex views already changed
				Map mapSpecies = new HashMap();

				species = editingAlias.getOriginalSpecies();
				sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
				flag = 3;
				multiRefsFlag = false;
				if (sExt.getReferingAliases().size() > 1) { // more than one alias refers to this species
					multiRefsFlag = true;
				}
				// Only Yes or No is offered; closing the box leaves flag at 3.
				if (multiRefsFlag) {
					String title = "The same species exist.";
					String msg = getMessage(editingAlias);
					int ans = JOptionPane.showConfirmDialog(SpeciesChangeNameFontSizePanel.this, msg,
							title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
					if (ans == JOptionPane.YES_OPTION)
						flag = 1;
					if (ans == JOptionPane.NO_OPTION)
						flag = 2;
				}
				
				// fs carries the new font size into every model call.
				int fs = iFntSz;
				Point2D.Double	size = editingAlias.getFrameSize();

				// Single alias: one direct call; otherwise the changes gather in undo vectors and
				// doChange commits them at the end.
				if (editingAliases == null || editingAliases.length == 0) {
					sbmodel.changeSpeciesShapePainting(
							editingAlias, new Dimension((int)size.x, (int)size.y),
							new SpeciesShapePainting(monoshape.getLineWidth(),
								monoshape.getColor(), painter), fs, flag,
							isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
				} else {
					Vector undoaliases = new Vector(), olddimensions = new Vector(),
							oldpaintings = new Vector(), oldpNameFontSize = new Vector(),
							newdimensions = new Vector(), newpaintings = new Vector(), newpNameFontSize = new Vector();
					
					sbmodel.changeSpeciesShapePainting(
							editingAlias, new Dimension((int)size.x, (int)size.y),
							new SpeciesShapePainting(monoshape.getLineWidth(),
								monoshape.getColor(), painter), fs, flag, 
							undoaliases, olddimensions, oldpaintings, oldpNameFontSize,
							newdimensions, newpaintings, newpNameFontSize, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
					Map mapValue = new HashMap();
					mapValue.put("option", String.valueOf(flag));
					if (editingAlias instanceof ComplexSpeciesAlias) {
						mapValue.put(editingAlias.getCurrentViewString(), "");
					}
					mapSpecies.put(species.getId(), mapValue);
					for (int i = 1; i < editingAliases.length; i++) {
						species = editingAliases [i].getOriginalSpecies();
						sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
						flag = 3;
						multiRefsFlag = false;
						// A new species can prompt; one already seen reuses its recorded option
						// without asking.
						if (!mapSpecies.containsKey(species.getId())) {
							if (sExt.getReferingAliases().size() > 1)
								multiRefsFlag = true;
						} else {
							Map value = (Map)mapSpecies.get(species.getId());
							if (value.get("option").equals(String.valueOf(1))) {
								// already changed for this species (and, for a complex, for this view)
								if (!(editingAliases [i] instanceof ComplexSpeciesAlias)
										|| value.containsKey(editingAliases [i].getCurrentViewString())) {
									continue;
								}
								flag = 1;
							} else {
								// Any recorded option other than 1 gives flag 2.
								flag = 2;
							}
						}
						if (multiRefsFlag) {
							String title = "The same species exist.";
							String msg = getMessage(editingAliases[i]);
							int ans = JOptionPane.showConfirmDialog(SpeciesChangeNameFontSizePanel.this, msg,
									title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
							if (ans == JOptionPane.YES_OPTION)
								flag = 1;
							if (ans == JOptionPane.NO_OPTION)
								flag = 2;
						}
						// Each other alias keeps its own frame size, line width and color.
						shape = (MonoSpeciesShape)editingAliases [i].getGFramedShape();
						Point2D.Double	sizeI = editingAliases [i].getFrameSize();
						sbmodel.changeSpeciesShapePainting(
								editingAliases[i],
								new Dimension((int)sizeI.x, (int)sizeI.y),
								new SpeciesShapePainting(shape.getLineWidth(),
									shape.getColor(), painter), fs, flag, 
								undoaliases, olddimensions, oldpaintings, oldpNameFontSize, 
								newdimensions, newpaintings, newpNameFontSize, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
						if (!mapSpecies.containsKey(species.getId())) {
							mapValue = new HashMap();
							mapValue.put("option", String.valueOf(flag));
							if (editingAliases [i] instanceof ComplexSpeciesAlias) {
								mapValue.put(editingAliases [i].getCurrentViewString(), "");
							}
							mapSpecies.put(species.getId(), mapValue);
						} else {
							if (editingAliases [i] instanceof ComplexSpeciesAlias) {
								mapValue = (Map)mapSpecies.get(species.getId());
								if (!mapValue.containsKey(editingAliases [i].getCurrentViewString())) {
									mapValue.put(editingAliases [i].getCurrentViewString(), "");
								}
							}
						}
					}
					// Commits all gathered changes in one doChange call.
					sbmodel.doChange(undoaliases, olddimensions, oldpaintings, oldpNameFontSize, newdimensions, newpaintings, newpNameFontSize);
				}
			}
			// True whenever the first alias's name font size differed.
			return isChanged;
		}
	}
	
	/**
	 * Centres the dialog on the screen size; a dialog larger than the screen is treated as
	 * screen-sized, so neither coordinate becomes negative.
	 */
	private void setCenterLocation() {
		Dimension scrnDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension thisDim = this.getSize();
		
		if (thisDim.height > scrnDim.height)
			thisDim.height = scrnDim.height;
		if (thisDim.width > scrnDim.width)
			thisDim.width = scrnDim.width;
		
		// For a 1920 by 1080 screen and a 532 by 510 dialog, the location is ((1920 - 532) / 2,
		// (1080 - 510) / 2) = (694, 285).
		this.setLocation( (scrnDim.width - thisDim.width) / 2,
				(scrnDim.height - thisDim.height) / 2 );
	}

}

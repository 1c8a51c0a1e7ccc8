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

/**
 * Modal dialog for editing the size, line and color of symbols.
 */
public class SBSymbolEditDialog extends JDialog {

    private class NoOptionPanel extends JPanel {
        public void paint(Graphics g) {
            super.paint(g);
            // The text baseline is at y = 12 so that the first line fits below the panel's top
            // edge.
            g.drawString("Selected tool has no option.", 0, 12);
        }
    }

    private JFrame owner = null;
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

    private boolean isFirstShowing = true;

    public static final int CHANGE_ALL =1;
    public static final int CHANGE_ONE_IN_ALL=2;
    public static final int CHANGE_ONE=3;
    public static final String OPTION = "option";

    private boolean isDoShape;
    private boolean isDoColor;

    public static final int adjustment = 38;
    public static final Insets INSETS = new Insets(4, 4, 4, 4);
    public static final Dimension PREVIEW = new Dimension(272, 160);
    public static final Dimension PAINTER = new Dimension(238, 60);
    public static final Dimension CHOOSER = new Dimension(516, 278);
    public static final Dimension BUTTONS = new Dimension(516, 34);
    public static final Dimension OTHER = new Dimension(238, 50);
    /**
     * Each of these is a separate copy of OTHER, so resizing one does not change the others.
     */
    public static final Dimension THICKNESS = new Dimension(OTHER);
    public static final Dimension LINEWIDTH = new Dimension(OTHER);
    public static final Dimension LINE = new Dimension(OTHER);
    public static final Dimension SIZE = new Dimension(OTHER);
    public static final Dimension LINETYPE = new Dimension(OTHER.width, 80);

    public SBSymbolEditDialog(JFrame owner, SBModel model, String title) {
        super(owner);
        this.owner = owner;
        sbmodel = model;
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

        // Calling addNotify makes the dialog displayable before it is first shown. The panels
        // above are only created here and are not yet added to the dialog.
        super.addNotify();
    }

    /**
     * Centering happens only on the first show, so a position the user moves the dialog to is kept
     * on later shows. The temporary dx/dy offsets of the current model's structure are reset on
     * every show.
     */
    public void show() {
        if (isFirstShowing) {
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();

            Dimension dialog_size = getSize();
            setCenterLocation();
            isFirstShowing = false;
        }

        MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure().setTemp_dx(0);
        MainWindow.getLastInstance().getCurrentModel().getSBModel().getGStructure().setTemp_dy(0);

        super.show();
    }

    /**
     * Walks the component tree recursively, but only JSlider, JSpinner and JTabbedPane components
     * have their enabled state changed. Enabling selects tab 0 and disabling selects tab 2, so
     * every tabbed pane reached here needs at least three tabs.
     */
    public void setComponentsEnable(Component com,boolean enable){
        if(com instanceof Container){
            Container c = (Container)com;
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

    public void setShapeEnable(boolean enable) {
    	speciesPanel.defaultWidthField.setEnabled(enable);
    	speciesPanel.defaultHeightField.setEnabled(enable);
    }

    public void setColorEnable(boolean enable) {
    	setComponentsEnable(speciesPanel.chooser,enable);
    	speciesPanel.painterPanel.setGradationButtonEnable(enable);
    	speciesPanel.painterPanel.setColorButtonEnable(enable);
    }

    /**
     * This only records the flags. The Default button reads them, and no widget is enabled or
     * disabled here.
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
        MonoSpeciesShape monoshape = null;
        SpeciesAlias editingAlias = null;
        SpeciesAlias[] editingAliases = null;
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
         * Validation runs on every key release, so an intermediate entry such as "-" is rejected
         * at once and the fields revert.
         */
        KeyAdapter keyListener = new KeyAdapter(){
        	public void keyReleased(KeyEvent e){
				updateSize();
        	}
        };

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

            // The right-hand column starts at 4 + 272 + 6 = 282 and ends at 282 + 238 = 520. That
            // is the same right edge as the color chooser (4 + 516).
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
            painterPanel.addPainterChangeListener(new PainterChangeListener() {
                public void painterChanged(String code) {
                    painter_painterChangeDetected(code);
                }
            });

            // The color chooser spans the full width below the preview
            x = INSETS.left;
            // The right column stacks 50 (size) + 50 (line) + 60 (paint) = 160 = PREVIEW.height.
            // This puts the chooser at y = 164, clear of both columns.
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

            // For example, 4 + 4 + 516 = 524 wide and 4 + 4 + 160 + 278 + 34 = 480 tall.
            setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width, INSETS.top
                    + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));

        }
        private void updateSize(){
        	String w_str;
        	String h_str;
        	String linew_str;
        	w_str = defaultWidthField.getText();
        	h_str = defaultHeightField.getText();
        	linew_str = lineWidthField.getText();
        	// While any field is empty, nothing is validated or applied. This lets the user clear
        	// a field and retype it.
        	if ((w_str.equals("") || h_str.equals("")||linew_str.equals(""))) {
        		return;
        	}
        	int input_w = 0, input_h = 0;
        	double  input_linew = 0.0;
        	try{
        		input_w = Integer.parseInt(w_str);
        		input_h = Integer.parseInt(h_str);
        		input_linew = Double.parseDouble(linew_str);
        	}catch(NumberFormatException e){
        		JOptionPane.showMessageDialog(this,
        				"input must be a number.",
        				"bad number",
        				JOptionPane.WARNING_MESSAGE);
        		// On any rejection, all three fields are restored to the last accepted w, h and
        		// lineWidth, not just the bad one.
        		defaultWidthField.setText(w+"");
        		defaultHeightField.setText(h+"");
        		lineWidthField.setText(lineWidth+"");
        		return;
        	}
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
        	// The line width is only checked while its field is enabled. For the UNKNOWN code it
        	// stays 0 and is never rejected.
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
        	// The state changes only after all checks pass, so w, h and lineWidth always hold a
        	// validated combination.
        	w = input_w;
        	h = input_h;
        	lineWidth = input_linew;
        	repaint();
        }
        public void setSpeciesAlias(SpeciesAlias alias) {
            editingAliases = null;
            editingAlias = alias;

            // For a shape that is not a MonoSpeciesShape, editingAlias is set but the preview
            // state from the previous alias is left unchanged.
            if (!(alias.getGFramedShape() instanceof MonoSpeciesShape)) {
            	return;
            }
            MonoSpeciesShape shape = (MonoSpeciesShape)alias.getGFramedShape();

            try{
            	// If the paint scheme cannot be instantiated, painter keeps its previous value.
            	// initialize later replaces painter with the duplicate's scheme.
            	painter = (PaintScheme)shape.getPaintScheme().getClass().newInstance();
            }catch (Exception ex){}
            Color color = shape.getColor();
            Stroke stroke = new BasicStroke((float)shape.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            painter.setColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
            painter.setStroke(stroke);
            String code = ((SBSymbol)shape.getSpeciesSymbol()).getCode();

            Point2D.Double size = alias.getFrameSize();

            // The preview draws and edits this duplicate, so the alias's own shape is untouched
            // until a change is applied.
            monoshape = (MonoSpeciesShape)shape.duplicate();

            // give same state to dup
            monoshape.setActive(shape.isActive());

            initialize(
                    (int)size.x, (int)size.y,
                    monoshape.getLineWidth(),
                    monoshape.getColor(),
                    monoshape.getPaintScheme(),
                    code);
        }

        public void setSpeciesAlias(SpeciesAlias[] aliases) {
            // The preview is taken from the first alias, so the array must not be empty.
            // editingAliases is assigned afterwards because the single-alias overload clears it.
            setSpeciesAlias(aliases[0]);
            editingAliases = aliases;
        }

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
            // The UNKNOWN code has no editable line: the field is disabled and the width is forced
            // to 0. Any other code has its width raised to at least 1, for example 0.5 becomes
            // 1.0.
            if(code.equals("UNKNOWN")){
            	lineWidthField.setEnabled(false);
            	lineWidth = 0;
            	lineWidthField.setText(lineWidth+"");
            }else{
	            if(lineWidth<1){
	            	lineWidth =1;
	            }
	            lineWidthField.setText(lineWidth+"");
	            lineWidthField.setEnabled(true);
            }
        }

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

            // The shape is drawn on this panel's Graphics after the children are painted, using
            // the preview panel's bounds. It therefore appears on top of the preview. The 10-pixel
            // top inset leaves room for the titled border.
            Dimension d = previewPanel.getSize();
            Rectangle bounds = previewPanel.getBounds();
            Insets i = new Insets(10, 5, 5, 5);
            Rectangle clipBounds = new Rectangle(
                    bounds.x+i.left, bounds.y+i.top, bounds.width-i.left-i.right, bounds.height-i.top-i.bottom);

            // center of preview
            double x = bounds.x + i.left + (d.width-i.left-i.right-w)/2.0;
            double y = bounds.y + i.top + (d.height-i.top-i.bottom-h)/2.0;
            // The shape is only pushed left or up so that its far edge plus half the stroke stays
            // inside the clip. A shape larger than the clip is cut off on the left or top side
            // instead.
            if( x + w + lineWidth/2 > clipBounds.x + clipBounds.width){
            	x = clipBounds.x + clipBounds.width - w -lineWidth/2;
            }
            if( y + h + lineWidth/2 >clipBounds.y + clipBounds.height){
            	y = clipBounds.y + clipBounds.height - h -lineWidth/2;
            }
            monoshape.updateShape(x, y, w, h);

            monoshape.setColor(color);
            monoshape.setLineWidth(lineWidth);
            monoshape.setPaintScheme(painter);

            g2.setClip(clipBounds);
            monoshape.drawShape(g2, 1);
        }

        protected void initButton_actionPerformed(ActionEvent e) {
            SpeciesSymbol symbol = monoshape.getSpeciesSymbol();
            Dimension d = symbol.defaultSize();
            String code = ((SBSymbol)symbol).getCode();

            // Size is reset only when shape editing is on, and color and paint only when color
            // editing is on. The line width is always reset to the code's default.
            if(SBSymbolEditDialog.this.isDoShape()) {
                w = d.width;
                h = d.height;
            }

            if(SBSymbolEditDialog.this.isDoColor()) {
                color = SpeciesColorScheme.getColor(code);
                painter = SpeciesColorScheme.getScheme(code);
            }
            lineWidth = SpeciesColorScheme.getLineWidth(code);
            defaultWidthField.setText(w+"");
            defaultHeightField.setText(h+"");

            chooser.setColor(color);
            painterPanel.setSelected(painter.getCode());
            lineWidthField.setText(lineWidth+"");

            repaint();
        }

        protected void applyButton_actionPerformed(ActionEvent e) {
        	applyChange();
        }

        protected void okButton_actionPerformed(ActionEvent e) {
        	applyChange();
            SBSymbolEditDialog.this.dispose();
        }

        protected void cancelButton_actionPerformed(ActionEvent e) {
        	// The fields and the chooser and painter selections are cleared so that a later reuse
        	// of the dialog does not show stale values. Nothing is applied.
        	defaultWidthField.setText("");
        	defaultHeightField.setText("");
        	chooser.setColor(null);
        	painterPanel.setSelected(null);
        	lineWidthField.setText("");
            SBSymbolEditDialog.this.dispose();
        }

        private void chooser_colorChangeDetected(Color colorin) {
            color = colorin;
            repaint();
        }

        private void painter_painterChangeDetected(String code) {
            String scheme = PaintSchemeFactory.getName(code);
            painter = PaintSchemeFactory.create(scheme);
            repaint();
        }

		/**
		 * An unchanged width or height always allows the change. Any exception while checking
		 * refuses it by returning false.
		 */
		private boolean isToChangeRelationship(SpeciesAlias alias,SpeciesAlias[] aliases,boolean isChangedWH,boolean isDisplay) {
			if(!isChangedWH){
				return true;
			}
            try {
                // UI type 2 skips the containment check
                if (SBSymbolEditDialog.this.sbmodel.getSbframe().getUIType() == 2) {
                    return true;
                }
            } catch(Exception ex) {
                return false;
            }
            SpeciesAlias csa = null;
            SpeciesAlias esa = null;
            try {
            	Vector sameViewAsSelectedComplex =new Vector();
            	sameViewAsSelectedComplex = getAllSameViewAsSelectedComplex(alias,aliases);
			    csa = getComplexContainRelationWillChangeAlias(sameViewAsSelectedComplex,w,h);
			    Vector sameAliasesAsSelectedSpecies = new Vector();
			    sameAliasesAsSelectedSpecies = getAllAliasesAsSelectedElementSpecies(alias,aliases);
				esa = getContainRelationWillChangeElementSpecies(sameAliasesAsSelectedSpecies,w,h);
            } catch (Exception ex) {
                return false;
            }
            // When a containment would break, the change is refused only if the warning is shown
            // and the user explicitly answers No. Closing the confirm box, or not displaying it,
            // lets the change go ahead.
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
                    if(res == JOptionPane.NO_OPTION) {
                    	return false;
                    }
            	}
            }

            return true;
		}

		/**
		 * With more than one alias, the complex aliases are deduplicated by species id plus
		 * current view string, so each id and view pair is looked up only once. Non-complex
		 * aliases are skipped. With a null or single-element array, only the given alias is
		 * considered.
		 */
		private Vector getAllSameViewAsSelectedComplex(SpeciesAlias alias,SpeciesAlias[] aliases) {
			Map mapId = new HashMap();
			Map mapView = new HashMap();
			Vector vctComplex = new Vector();
			if(aliases != null && aliases.length >1){
				for(int i=0;i<aliases.length;i++){
					SpeciesAlias csa = aliases[i];
					if(csa instanceof ComplexSpeciesAlias) {
						String id = csa.getOriginalSpecies().getId();
						if(mapId.containsKey(id)){
							// mapView is replaced by the map stored for this id, so the put below
							// records the view under that id.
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
						vctComplex.add(sbmodel.getGStructure().getSameIDAndViewComplexAlias((ComplexSpeciesAlias)csa));
					}
				}
				return vctComplex;
			}else{
				if(alias instanceof ComplexSpeciesAlias) {
					vctComplex.add(sbmodel.getGStructure().getSameIDAndViewComplexAlias((ComplexSpeciesAlias)alias));
				}
			}
			return vctComplex;
		}
    }

}

package jp.garsaza.celldesigner;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;

/**
 * Dialog that shows one editing panel at a time, chosen by the type of the selected object or
 * objects.
 */
public class SBSymbolEditDialog extends JDialog {

    private SBModel sbmodel = null;
    private SpeciesPanel speciesPanel = null;
    private CompartmentPanel compartmentPanel = null;
    private ReactionPanel reactionPanel = null;

    private LayerSpeciesPanel layerTextPanel = null;
    private LayerCompartmentPanel layerCompartmentPanel = null;
    private LayerReactionPanel layerReactionPanel = null;
    private SpeciesChangeNameFontSizePanel speciesChangeNamePanel = null;
    private TagPanel tagPanel = null;

    public final static Insets INSETS = new Insets(4, 4, 4, 4);
    public final static Dimension PREVIEW = new Dimension(272, 160);
    public final static Dimension LINE = new Dimension(SBSymbolEditDialog.OTHER);
    public final static Dimension PAINTER = new Dimension(238, 60);

    public final static Dimension CHOOSER = new Dimension(516, 278);
    public final static Dimension BUTTONS = new Dimension(516, 34);

    private boolean isInner = false;

    /*
     * Editing panel for the lines of layer reactions.
     */
    private class LayerReactionPanel extends JPanel {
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
        boolean isDotted = false;

        private JTextField lineWidthField;

        private JButton initButton;

        private JButton applyButton;
        private JButton okButton = new JButton("OK");
        private JButton cancelButton = new JButton("Cancel");

        public LayerReactionPanel() {
            keyListener = new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    updateSize();
                }
            };
            // Null layout: every child is placed with absolute bounds built from INSETS and the
            // size constants below.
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
            // The color chooser spans the full width under the preview: y = 4 + 160 = 164.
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

            // Must match the absolute layout above: 4 + 4 + 516 = 524 wide and 4 + 4 + 160 + 278 +
            // 34 = 480 high.
            setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width, INSETS.top + INSETS.bottom
                    + PREVIEW.height + CHOOSER.height + BUTTONS.height));
        }

        /*
         * Takes the line width from the text field if it is a number of at least 1.
         */
        private void updateSize() {
            String linew_str = lineWidthField.getText();

            // An empty field is left alone with no warning, so the user can clear it and type a
            // new value.
            if (linew_str.equals("")) {
                return;
            }

            double input_linew = 0;
            try {
                input_linew = Double.parseDouble(linew_str);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
                        JOptionPane.WARNING_MESSAGE);
                // Puts back the last accepted width, so the field never keeps a rejected value.
                lineWidthField.setText(Double.toString(lineWidth));
                return;
            }

            // "NaN" fails both this test and the next one, so it leaves lineWidth unchanged and
            // shows no warning.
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

        public void setReactionLink(LayerReactionLink link_object) {
            // Clears any earlier multi-selection so a single-link edit never applies to stale
            // links.
            editingLinkes = null;
            link = link_object;

            String code = link.getSymbol().getCode();
            // The preview and the Normal/Dot choice work on this symbol, looked up by code, not on
            // the link's own symbol.
            symbol = (LayerReactionSymbol) EditComponentsDialog2.getSymbolByCode(code);

            
            Color color = new Color(0, 0, 0);

            color = link.getGLinkedShape().getColor();
            lineWidth = link.getGLinkedShape().getLineWidth();
            // Keeps the link's original dotted state; applyChange compares it with the edited
            // symbol to detect a type change.
            isDotted = ((LayerReactionSymbol) link.getSymbol()).isDotted();
            initialize(lineWidth, color, code, isDotted);
        }

        /**
         * The array must hold at least one link. Element 0 becomes the reference link, and the
         * single-link call that clears editingLinkes must come before the array is stored.
         */
        public void setReactionLink(LayerReactionLink[] link_object) {
            setReactionLink(link_object[0]);
            this.editingLinkes = link_object;
        }


        protected void initialize(double linewidth, Color colorin, String code, boolean isDotted) {
            this.color = colorin;
            chooser.setColor(color);

            lineWidth = linewidth;
            lineWidthField.setText(Double.toString(lineWidth));

            // Links with code "UNKNOWN" keep their width; only color and type can be edited.
            if (code.equals("UNKNOWN")) {
                lineWidthField.setEnabled(false);
            }
            else {
                lineWidthField.setEnabled(true);
            }

            // Calling the handler directly copies the link's dotted state onto the edited symbol
            // before the chooser shows it.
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
            // Nothing is drawn until a link has been set.
            if (symbol != null) {
                Graphics2D g2 = (Graphics2D) g;

                if (Preference.antialias) {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                else {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                }

                // The preview is drawn on this panel, after super.paint, so its drawing lies on
                // top of the child panels. previewPanel's bounds are already in this panel's
                // coordinates.
                Dimension d = previewPanel.getSize();
                Rectangle bounds = previewPanel.getBounds();

                // Keeps the drawing inside the titled border. For a 272x160 preview at (4,4) the
                // area is (7,12), 265 wide (272-3-4) and 149 high (160-8-3).
                Insets i = new Insets(8, 3, 3, 4);
                bounds.x += i.left;
                bounds.y += i.top;

                bounds.width = d.width - i.left - i.right;
                bounds.height = d.height - i.top - i.bottom;

                symbol.drawPreview(g2, bounds, color, lineWidth);
            }
        }

        /**
         * Restores the scheme's color and width for the symbol's code. The dotted setting is left
         * as it is.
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

            boolean isChanged = ((lineWidth != link.getGLinkedShape().getLineWidth())
                    || (!color.equals(link.getGLinkedShape().getColor())) || (isDotted != symbol.isDotted()));

            if (isChanged) {
                try {
                    // All link changes go into one event group, which is always closed in finally,
                    // even if a change throws.
                    sbmodel.eventGroupBegan(null);
                    sbmodel.changeLayerLinkPainting(link, lineWidth, color, symbol.isDotted(), null);
                    if (editingLinkes != null && editingLinkes.length > 1) {
                        // Starts at 1 because editingLinkes[0] is the same link already changed
                        // above.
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
     * There are no editing options for the selected tool.
     */
    private class NoOptionPanel extends JPanel {
        public void paint(Graphics g) {
            super.paint(g);

            g.drawString("Selected tool has no option.", 0, 12);
        }
    }

    /*
     * Switch editing panels.
     */

    public void setPanel(Object obj) {

        if (obj instanceof SpeciesAlias) {
            // With the name font-size flag set, species open the name/font-size panel instead of
            // the normal species panel.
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
            // Assumes every layer species alias has a LayerMonoSpeciesShape as its framed shape.
            // The cast throws otherwise.
            LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) obj).getGFramedShape();

            // Layer species whose symbol is a tag are edited on the tag panel. Other layer species
            // are edited as text.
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

    private boolean isChangeSpeciesNameFontSizeFlag = false;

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
     * Turns the flag off again, so species selections go back to the normal species panel.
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
        if (canChangeLayerComponentShapeColorAllOf(objs)) {
            int iSize = objs.size();
            // objs must not be empty. The first element's type decides the panel, and every
            // element is cast to that type, so mixed contents throw ClassCastException.
            Object objtmp = objs.get(0);
            if (objtmp instanceof LayerSpeciesAlias) {
                LayerSpeciesAlias[] ltxtAliases = new LayerSpeciesAlias[iSize];
                for (int i = 0; i < iSize; i++) {
                    ltxtAliases[i] = (LayerSpeciesAlias) objs.get(i);
                }

                LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) objtmp).getGFramedShape();

                // The tag-or-text choice is made from the first alias only.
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
        
        SpeciesAlias speciesAlias[] = null;
        CompartmentAlias compartmentAlias[] = null;
        ReactionLink reactionLink[] = null;
        LayerSpeciesAlias tagAliases[] = null;

        // Only the array that matches type is created. An element of any other type hits a null
        // array in the loop below.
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

        for (int i = 0; i < objs.size(); i++) {
            // Each element goes to index i, so slots for elements that don't match stay null.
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
                // Layer species that are not tags are skipped and leave null slots in tagAliases.
                if (monoShape.getSpeciesSymbol() instanceof LayerTagSymbol) {
                    tagAliases[i] = (LayerSpeciesAlias) obj;
                }
            }
        }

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
            LayerMonoSpeciesShape monoShape = (LayerMonoSpeciesShape) ((LayerSpeciesAlias) type).getGFramedShape();

            // A layer species type whose symbol is not a tag falls through and switches no panel.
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
    
}

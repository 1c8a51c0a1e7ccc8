package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

/**
 * Dialog for editing how a species alias is drawn: size, font size, colour and paint scheme, with
 * a live preview.
 */
public class SBSymbolEditDialog extends JDialog {

    private SBModel sbmodel = null;

    // -- List of components on the dialog --
    public static final Insets INSETS = new Insets(4, 4, 4, 4);
    public static final Dimension PREVIEW = new Dimension(272, 160);
    public static final Dimension PAINTER = new Dimension(238, 60);
    public static final Dimension CHOOSER = new Dimension(516, 278);
    public static final Dimension BUTTONS = new Dimension(516, 34);
    public static final Dimension LINE = new Dimension(SBSymbolEditDialog.OTHER);

    /**
     * Uses absolute layout; every child is placed with setBounds from the size constants.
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
        int iFntSz = 11;
        PaintScheme painter = null;

        private int[] iFsizeArr = new int[] { 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 };

        private String[] strFsizeArr = new String[iFsizeArr.length];

        JComboBox jcmbbxFntsize;

        int w = 0;
        int h = 0;

        private JButton initButton;
        private JButton applyButton;
        private JButton okButton;
        private JButton cancelButton;

        KeyAdapter keyListener;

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
            fntsizeLabel.setBounds(283, 10, 60, 20);
            add(fntsizeLabel);
            jcmbbxFntsize.setMaximumRowCount(10);
            jcmbbxFntsize.setBounds(348, 10, 100, 20);
            jcmbbxFntsize.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // The index maps straight into iFsizeArr, e.g. index 3 gives 11.
                    iFntSz = iFsizeArr[((JComboBox) e.getSource())
                            .getSelectedIndex()];
                    fntsizeChangeDetected();
                    ((JComboBox) e.getSource()).transferFocus();
                }
            });
            add(jcmbbxFntsize, null);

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
            // The colour chooser starts right under the preview area.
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
            // 4 + 4 + 516 = 524 wide and 4 + 4 + 160 + 278 + 34 = 480 high.
            setPreferredSize(new Dimension(INSETS.left + INSETS.right
                    + CHOOSER.width, INSETS.top + INSETS.bottom
                    + PREVIEW.height + CHOOSER.height + BUTTONS.height));

        }// end of construct

        // ------------ Painter -----------
        private void updateSize() {
            this.repaint();
        }

        public void setSpeciesAlias(LayerSpeciesAlias alias) {
            // Drops any earlier multi-alias selection; the array overload sets it again
            // afterwards.
            this.editingAliases = null;
            this.editingAlias = alias;
            LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
                    .getGFramedShape();
            this.iFntSz = shape.getLayerTextFontSize();
            try {
                // A new instance of the shape's scheme class, so setting colour and stroke below
                // leaves the shape's own scheme alone. If instantiation throws, painter keeps its
                // previous value.
                this.painter = (PaintScheme) shape
                        .getPaintScheme().getClass().newInstance();
            } catch (Exception e) {
            } // end of catch
            // Copies all four channels, alpha included, of the symbol's font colour.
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
            // The preview draws and mutates this duplicate, never the alias's shape.
            this.monoshape = (LayerMonoSpeciesShape) shape.duplicate();
            this.monoshape.setActive(shape.isActive());
            // initialize replaces this.painter with the duplicate's scheme.
            this.initialize((int) size.x, (int) size.y,
                    this.monoshape.getLineWidth(), color,
                    this.monoshape.getPaintScheme(), code);

            return;
        } // End of setSpeciesAlias()

        /**
         * The array must hold at least one alias; the first becomes editingAlias. The array is
         * stored after the call because the single-alias version resets editingAliases to null.
         */
        public void setSpeciesAlias(LayerSpeciesAlias aliases[]) {
            this.setSpeciesAlias(aliases[0]);
            this.editingAliases = aliases;
        }// end of setSpeciesAliases

        protected void initialize(int width, int height, double linewidth,
                Color colorin, PaintScheme painterin, String code) {
            this.w = width;
            this.h = height;
            // Only sizes 8 to 30 match an item; another value leaves the selection as it was. A
            // match fires the item listener, which sets iFntSz and repaints.
            jcmbbxFntsize.setSelectedItem(new StringBuilder()
                    .append(this.iFntSz).toString());
            jcmbbxFntsize.transferFocus();
            this.color = colorin;
            chooser.setColor(this.color);
            this.painter = painterin;
            painterPanel.setSelected(this.painter.getCode());
        }

        @Override
        public void paint(Graphics g) {
            // Children are painted first so the shape is drawn over the preview panel.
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
            // Centres the shape in the preview minus the insets. With bounds.x 4, width 272 and w
            // 80: 4 + 5 + (272 - 10 - 80) / 2 = 100.
            double x = bounds.x
                    + i.left
                    + ((d.width - i.left - i.right - w)) / 2.d;
            double y = bounds.y + i.top
                    + (((d.height - i.top - i.bottom - h)) / 2.d);

            // A shape too wide or tall for the clip is pulled back so its far edge meets the clip
            // edge; the near edge may then fall outside.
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

            // Fixed limits keep the preview shape at least at (10, 20) and at most 220 by 135,
            // whatever the alias size.
            if (border_X < 10)
                border_X = 10;
            if (border_Y < 20)
                border_Y = 20;
            if (border_W > 220)
                border_W = 220;
            if (border_H > 135)
                border_H = 135;

            this.monoshape.updateShape(border_X, border_Y, border_W, border_H);
            this.monoshape.setColor(color);
            this.monoshape.setLayerTextFontSize(iFntSz);
            // The preview always uses line width 1, the same value applyChange saves.
            this.monoshape.setLineWidth(1);
            this.monoshape.setPaintScheme(painter);
            this.monoshape.getSpeciesSymbol().setFontColor(color);
            // The clip keeps the shape off the titled border of the preview panel.
            g2.setClip(clipBounds);
            this.monoshape.drawShape(g2, 1);

        }

        // ------------ Initialize -----------

        protected void initButton_actionPerformed(ActionEvent e) {
            LayerSpeciesSymbol symbol = this.monoshape.getSpeciesSymbol();
            Dimension d = symbol.defaultSize();
            String code = ((SBSymbol) symbol).getCode();
            this.w = d.width;
            this.h = d.height;
            // 11 is also the initial value of iFntSz. Selecting it fires the item listener.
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
            // Changes are applied before the dialog is closed.
            SBSymbolEditDialog.this.dispose();
        }

        private void cancelButton_actionPerformed(ActionEvent e) {
            // Only the chooser and painter selections are cleared; the model is left as it was.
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
            // The code is mapped to a scheme name, then a fresh scheme is built from that name.
            String scheme = PaintSchemeFactory.getName(code);
            this.painter = PaintSchemeFactory.create(scheme);
            this.repaint();
        }

        private boolean applyChange() {
            LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) this.editingAlias
                    .getGFramedShape();
            Rectangle2D.Double bounds = this.editingAlias.getFrameBounds();
            // The font size is read from the current combo selection.
            int iFs = iFsizeArr[jcmbbxFntsize.getSelectedIndex()];

            boolean isChanged = false;
            // Width and height are compared with the frame bounds truncated to int, and line width
            // with 1 because the preview always draws at 1. The painter is compared by class only,
            // so two instances of one scheme count as unchanged.
            isChanged = ((this.w != (int) bounds.width)
                    || (this.h != (int) bounds.height)
                    || (iFs != shape.getLayerTextFontSize())
                    || !(1d == shape.getLineWidth())
                    || !(this.color.equals(shape.getColor())) || !(this.painter
                    .getClass().equals(shape.getPaintScheme().getClass())));

            // -- Change model with updated info --

            int flag = 3;
            // The model is touched only when something differs. The finally block ends the event
            // group even if a change throws, so the begin/end pair always stays balanced.
            if (isChanged) {
                Dimension dimsn = new Dimension(this.w, this.h);
                // One painting object is passed to every alias in the selection.
                SpeciesShapePainting newpaint = new SpeciesShapePainting(1d,
                        this.color, this.painter);
                try {
                    SBSymbolEditDialog.this.sbmodel.eventGroupBegan(null);
                    SBSymbolEditDialog.this.sbmodel
                            .changeSpeciesShapePainting(this.editingAlias,
                                    dimsn, newpaint, iFs, flag);
                    if ((this.editingAliases != null)
                            && (this.editingAliases.length > 1)) {
                        // Starts at 1 because aliases[0] is editingAlias, already changed above.
                        // The other aliases keep their own frame size and share only the painting
                        // and font size.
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

}

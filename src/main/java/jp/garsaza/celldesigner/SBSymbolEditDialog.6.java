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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

/**
 * Dialog for editing the size, line width, colour and paint of tag-shaped species symbols; the
 * editing panel below is absolutely positioned.
 */
public class SBSymbolEditDialog extends JDialog{
  
  private SBModel      sbmodel   = null;
  public final static Insets     INSETS     = new Insets(4, 4, 4, 4);
  public final static Dimension  PREVIEW    = new Dimension(272, 160);
  public final static Dimension  PAINTER    = new Dimension(238, 60);
  /**
   * 516 x 278. BUTTONS reuses this width so the button row lines up under the colour chooser.
   */
  public final static Dimension  CHOOSER    = new Dimension(400 + 20 + 96, 270 + 8);
  public final static Dimension  BUTTONS    = new Dimension(CHOOSER.width, 40 - 6);
  public final static Dimension  LINE       = new Dimension(OTHER);
  public final static Dimension  SIZE       = new Dimension(OTHER);
  
  
  
  
  //
  // タグ図形用
  //

  private class TagPanel extends JPanel{
    
    JPanel        previewPanel  = null;
    JPanel        sizePanel     = null;
    JPanel        linePanel     = null;
    PainterChooser        painterPanel  = null;
    MyColorChooser      chooser       = null;
    JPanel        buttonPanel   = null;
    
    LayerSpeciesSymbol          symbol        = null;
    LayerSpeciesAlias           editingAlias  = null;
    LayerMonoSpeciesShape       monoshape     = null;
    LayerSpeciesAlias[]      editingAliases = null;
    private JTextField    defaultWidthField;
    private JTextField    defaultHeightField;
    private JTextField          lineWidthField;
    
    int                 w               = 0;
    int                 h               = 0;
    Color               color           = null;
    PaintScheme         painter         = null;
    double              lineWidth       = 0;
    String              tagDirect       = "RIGHT";
    KeyAdapter keyListener;
      
    /**
     * Uses absolute layout. The preview sits top left, with the Size, Line and Paint panels
     * stacked to its right. The colour chooser is below the preview and the buttons are below the
     * chooser.
     */
    public TagPanel(){
      super();
      
      // Runs on key release, so the field text already includes the typed character when
      // updateSize reads it.
      keyListener = new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
              updateSize();
          }
      };

      // With a null layout every child needs explicit bounds, so each panel is placed by hand
      // using the running x and y.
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
      
      // Example: width 4 + 4 + 516 = 524, height 4 + 4 + 160 + 278 + 34 = 480.
      setPreferredSize(new Dimension(
        INSETS.left + INSETS.right + CHOOSER.width, 
        INSETS.top + INSETS.bottom + 
          PREVIEW.height + CHOOSER.height + BUTTONS.height));
      
    }
    
    
    
    
    
    
    /**
     * Runs after every keystroke in any of the three fields. If any field is empty it returns
     * quietly, so a value can be cleared and retyped. Width and height must be positive integers
     * and line width at least 1. On bad input all three fields revert to the last accepted w, h
     * and lineWidth.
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
        
        if ((input_w > 0) && (input_h > 0) && (input_linew >= 1.00)) {
            w  = input_w;
            h  = input_h;
            lineWidth = input_linew;
            repaint();
        }
    }
    
    
    
    
    
    
    /**
     * Tag symbols only. For any other shape or symbol it calls setPanel(3) and returns without
     * loading fields. Editing happens on a duplicate, so the alias's own shape is untouched until
     * Apply or OK.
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
      
      painter.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
      painter.setStroke(stroke);
      
      Point2D.Double  size  = alias.getFrameSize();
      monoshape  = (LayerMonoSpeciesShape)shape.duplicate();
      monoshape.setActive(shape.isActive());
      tagDirect = ((LayerTagSymbol)shape.getSpeciesSymbol()).getTagDirect();
      // The frame size is truncated to int here, and applyChange compares against the same
      // truncation.
      initialize((int)size.x, (int)size.y, monoshape.getLineWidth(), monoshape.getColor(), monoshape.getPaintScheme());
    }
    
    
    
    /**
     * Fields are loaded from the first alias only. The array must be assigned after the call,
     * because the single-alias version replaces editingAliases with a one-element array. An empty
     * array throws.
     */
    public void setSpeciesAlias(LayerSpeciesAlias[] aliases){
      setSpeciesAlias(aliases[0]);
      this.editingAliases  = aliases;
    }
    
    
    
    
    
    /**
     * Fills the fields without repainting. A line width below 1 is raised to 1, matching the rule
     * enforced in updateSize.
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
     * Draws the edited shape inside the preview panel's inner area, on top of the children painted
     * by super.paint.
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
      
      // The larger top inset leaves room for the "Preview" title.
      Insets    i   = new Insets(10, 5, 5, 5);
      Rectangle clipBounds = new Rectangle(r.x + i.left, r.y + i.top, r.width - i.left - i.right, r.height - i.top - i.bottom);
      
      // check bound
      double x  = r.x + i.left + (d.width - i.left - i.right - w)/2.0;
      double y  = r.y + i.top + (d.height - i.top - i.bottom - h)/2.0;
      
      // Only the right and bottom edges are pulled back, leaving room for half the stroke. A shape
      // larger than the inner area is still cut on the left or top by the clip.
      if(x + w + lineWidth / 2 > (clipBounds.x + clipBounds.width))
      {
          x = (clipBounds.x + clipBounds.width) - w - (lineWidth / 2);
      }
      if(y + h + lineWidth / 2 > (clipBounds.y + clipBounds.height))
      {
          y = (clipBounds.y + clipBounds.height) - h - (lineWidth / 2);
      }
      
      monoshape.updateShape(x, y, w, h);
      // The shape is rebuilt after the tag direction is restored so the drawn outline uses that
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
     * Created at field initialisation, which runs before the constructor body, so these exist when
     * the constructor wires them. The Default and Apply buttons are created in the constructor
     * itself.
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
      // Resets to the symbol's default size and to the colour, paint and line width the colour
      // scheme gives for the symbol's code. The symbol must also be an SBSymbol.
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
    
    
    /**
     * Applies first, then closes the dialog.
     */
    private void okButton_actionPerformed(ActionEvent e){
      applyChange();
      dispose();
    }
    
    
    /**
     * Clears the inputs and closes without applying anything.
     */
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
    
    
    
    /**
     * The paint code is mapped to a name and a fresh scheme instance is created from it.
     */
    private void painter_painterChangeDetected(String code){
      String name = PaintSchemeFactory.getName(code);
      painter = PaintSchemeFactory.create(name);
      repaint();
    }
    
    
    
    
    /**
     * 変更した場合にtrueを返す。しなかった場合はfalse
     */
    private boolean applyChange(){
        
        LayerMonoSpeciesShape   shape = (LayerMonoSpeciesShape)this.editingAlias.getGFramedShape();
        Rectangle2D.Double  bounds  = this.editingAlias.getFrameBounds();
        
        boolean isChanged = false;
        // Width and height are compared with the frame bounds truncated to int, and the paint by
        // class rather than by instance.
        isChanged =   (w != (int)bounds.width) || (h != (int)bounds.height) || (lineWidth != shape.getLineWidth()) ||
        !color.equals(shape.getColor()) || !(painter.getClass().equals(shape.getPaintScheme().getClass()))
        ;
        
        if (isChanged){
            
            // All flags are passed as true, so every attribute is written to every alias in
            // editingAliases once any one differs.
            boolean isChangedW = true;
            boolean isChangedH = true;
            boolean isChangedLW = true;
            boolean isChangedC = true;
            boolean isChangedP = true;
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
        
        return isChanged;
    }
    
  }

}

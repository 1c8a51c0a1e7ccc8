package jp.garsaza.celldesigner;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentSymbol;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

public class SBSymbolEditDialog extends JDialog {

  private SBModel sbmodel = null;

  public static final Insets INSETS = new Insets( 4,4,4,4 );
  public static final Dimension PREVIEW = new Dimension( 272,160 );
  public static final Dimension PAINTER = new Dimension( 238,60 );
  public static final Dimension CHOOSER = new Dimension( 516,278 );
  public static final Dimension BUTTONS = new Dimension( 516,34 );
  public static final Dimension LINE = new Dimension( OTHER );

  private boolean isInner = false;

  private class LayerCompartmentPanel extends JPanel {
    KeyAdapter keyListener;
    JPanel previewPanel = null;
    PainterChooser painterPanel = null;
    MyColorChooser chooser = null;
    JPanel buttonPanel = null;
    JCheckBox checkPaintInner = null;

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

      // Null layout: every child is placed by absolute setBounds values from the size constants.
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
      // Placed right of the preview: 272+6 = 278, leaving 2 px after the preview's right edge at
      // 4+272 = 276.
      checkPaintInner.setBounds( PREVIEW.width+6,y,100,30 );
      checkPaintInner.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          painterPanel.setEnabled( checkPaintInner.isSelected() );
          painterPanel.setGradationButtonEnable( checkPaintInner.isSelected() );
          painterPanel.setColorButtonEnable( checkPaintInner.isSelected() );

          // Only the copy's flag changes; the null code makes painter_innerChange repaint without
          // replacing the painter.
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

      // Preferred size is 4+4+516 = 524 wide and 4+4+160+278+34 = 480 high.
      this.setPreferredSize( new Dimension( INSETS.left+INSETS.right+CHOOSER.width, INSETS.top+INSETS.bottom+PREVIEW.height+CHOOSER.height+BUTTONS.height ) );
    }
    private void updateSize() {
      repaint();
    }

    /**
    * PainterChooserからの ChangeEvent受信処理 (Fill付き)
    * Paint Panelに変更があったとき
    * @param code 新しいPainterコード (null のときは再描画のみ)
    */
    private void painter_innerChange( final String code ) {
      // A null code means repaint only; otherwise the painter is rebuilt from the code's scheme
      // name and set on the copy's inner painting.
      if ( code != null ) {
        final String scheme = PaintSchemeFactory.getName( code );
        painter = PaintSchemeFactory.create( scheme );

        symbol.setPaintScheme( painter,true );
      }
      repaint();
    }

    public void setCompartmentAlias( final LayerCompartmentAlias alias, final boolean inner ) {
      editingAliases = null;
      editingAlias = alias;

      final LayerCompartmentSymbol csymbol = (LayerCompartmentSymbol)alias.getSymbol();
      // Edits go to a copy, so the alias is untouched until Apply or OK.
      symbol = (LayerCompartmentSymbol)((GFramedShape)csymbol).createCopy();

      // Visibility follows the dialog's isInner field.
      checkPaintInner.setVisible( isInner );
      painterPanel.setVisible( isInner );

      if ( isInner && symbol != null && symbol instanceof LayerCompartmentSymbol ) {
        final LayerCompartmentSymbol layerSymbol = (LayerCompartmentSymbol)symbol;
        checkPaintInner.setSelected( symbol.isPaintInner() );

        if ( layerSymbol.isPaintInner() ) {
          // A painter already held is kept; only when none is set is it read from the symbol.
          if ( painter == null ) painter = symbol.getPaintScheme( isInner );
          painterPanel.setSelected( painter.getCode() );
        }

        painterPanel.setGradationButtonEnable( symbol.isPaintInner() );
        painterPanel.setColorButtonEnable( symbol.isPaintInner() );
        painterPanel.setEnabled( symbol.isPaintInner() );
      }
      // Membrane, color and scheme are taken from the original symbol, not the copy.
      CompartmentShapePainting painting = new CompartmentShapePainting( csymbol.getCompartmentShapePainting( isInner ) );
      initialize( painting.getMembrane(),painting.getColor(),painting.getPaintScheme() );
    }

    /**
     * The first alias drives the preview, so an empty array throws. editingAliases must be set
     * after the call, because the single-alias overload resets it to null.
     */
    public void setCompartmentAlias( final LayerCompartmentAlias[] aliases,final boolean inner ) {
      setCompartmentAlias( aliases[0],inner );
      editingAliases = aliases;
    }

    private void initialize( final Membrane newMembrane, final Color newColor, final PaintScheme newPainter ) {
      membrane = newMembrane;
      color = newColor;
      chooser.setColor( color );

      painter = newPainter;
      painterPanel.setSelected( painter.getCode() );
    }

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
      // Center of the preview inside inner margins of 8,3,3,4. With the 272x160 preview, cx =
      // bounds.x+3+(272-3-4)/2 = bounds.x+135.5 and cy = bounds.y+8+(160-8-3)/2 = bounds.y+82.5.
      final double cx = bounds.x+i.left+(d.width-i.left-i.right)/2.0;
      final double cy = bounds.y+i.top+(d.height-i.top-i.bottom)/2.0;

      // The current, unapplied color and painter are pushed into the copy on every repaint, so the
      // preview shows pending choices.
      if ( symbol instanceof LayerCompartmentSymbol ) {
        symbol.setColor( color,isInner );
        symbol.setPaintScheme( painter,isInner );
      } else {
        ((GColoredShape)symbol).setColor( color );
        ((GColoredShape)symbol).setPaintScheme( painter );
      }

      if ( symbol instanceof GFramedShape ) {
        // Framed shapes are drawn 150x100 around the center, e.g. from cx-75, cy-50.
        final double x = cx-width/2.0;
        final double y = cy-height/2.0;
        ((GFramedShape)symbol).updateShape( x,y,width,height );
        ((GFramedShape)symbol).drawShape( g2,1 );
      } else if ( symbol instanceof GPointedShape) {
        Rectangle2D.Double rect = new Rectangle2D.Double();
        // Pointed shapes get the whole preview area inside the margins instead of a fixed size.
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
      // The symbol must also be an SBSymbol; its code selects the defaults.
      final String code = ((SBSymbol)symbol).getCode();

      // TYPE に対応した表示設定
      initialize( CompartmentColorScheme.getMembrane( code ), CompartmentColorScheme.getColor( code ), CompartmentColorScheme.getScheme( code ) );

      // For inner editing the inner paint color is reset on the copy, then color and scheme are
      // replaced by the inner defaults while the membrane comes from the code again.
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
      // Changes are written before the dialog is disposed.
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
      // Clears the choosers and disposes; the alias was never modified, so pending edits are lost.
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
      // Preview only; the alias changes on Apply or OK.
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
     * Writes the edited copy back to the alias only when something differs. Color and painter must
     * be non-null here because both are dereferenced. Returns whether anything was written.
     */
    private boolean applyChange() {
      final LayerCompartmentSymbol shape = (LayerCompartmentSymbol)editingAlias.getSymbol();
      final CompartmentShapePainting painting = shape.getCompartmentShapePainting( isInner );
      boolean isChanged = false;

      // A changed paint-inner flag always counts as a change. Otherwise, with inner painting on, a
      // new color or a new scheme code counts; with it off, only the color is compared.
      if ( symbol.isPaintInner()!=shape.isPaintInner() ) isChanged = true;
      if ( !isChanged ) {
        if ( symbol.isPaintInner() ) {
          if ( !color.equals( painting.getColor() ) || !painter.getCode().equals( painting.getPaintScheme().getCode() ) ) isChanged = true;
        } else {
          isChanged = !color.equals( painting.getColor() );
        }
      }

      if ( isChanged ) {
        final int flag = 3;
        CompartmentShapePainting newpaint = new CompartmentShapePainting( membrane,color,painter );

        try {
          // All alias updates go into one event group. The finally block always closes the group,
          // even when an update throws.
          sbmodel.eventGroupBegan( null );

          boolean bPInner = symbol.isPaintInner();
          sbmodel.changeCompartmentShapePainting( editingAlias,newpaint,flag,isInner,bPInner );
          // Index 0 was already written just above, so the loop starts at 1. It runs only when
          // several aliases were handed in.
          if ( editingAliases != null && editingAliases.length > 1 ) {
            for ( int i=1; i < editingAliases.length;i++ ) {

              final LayerCompartmentSymbol csymbol = (LayerCompartmentSymbol)editingAliases[i].getSymbol();
              // Each further alias keeps its own membrane and takes only the shared color and
              // painter.
              final Membrane mbr = csymbol.getCompartmentShapePainting().getMembrane();
              newpaint = new CompartmentShapePainting( mbr,color,painter );
              // When editing the outer painting, each alias keeps its own paint-inner flag. When
              // editing the inner painting, the flag from the edited copy applies to all of them.
              if ( isInner == false ) {
                bPInner = csymbol.isPaintInner();
              }
              sbmodel.changeCompartmentShapePainting( editingAliases[i],newpaint,flag,isInner,bPInner );
            }
          }
        } catch ( final Exception e ) {
        } finally {
          sbmodel.eventGroupEnded( null );
        }
      }
      return isChanged;
    }
  }
}

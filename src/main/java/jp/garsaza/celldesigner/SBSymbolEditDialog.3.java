package jp.garsaza.celldesigner;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;

public class SBSymbolEditDialog extends JDialog {
	private SBModel sbmodel = null;

	/**
	 * CompartmentPanel : This inner class is for the panel to input/edit thickness
	 * of the membrane of compartment.
	 */
	private class CompartmentPanel extends JPanel {
		JPanel previewPanel = null;
		PainterChooser painterPanel = null;
		MyColorChooser chooser = null;
		CompartmentSymbol symbol = null;
		
		CompartmentAlias editingAlias = null;
		CompartmentAlias[] editingAliases = null;
		
		Membrane membrane = null;
		Color color = null;
		PaintScheme painter = null;
		
		private JTextField defaultThicknessField;
		private JTextField outerLineWidthField;
		private JTextField innerLineWidthField;
		
		private void updateSize() {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			
			// An empty field leaves the membrane unchanged and shows no message.
			if (thick_str.equals("") || w1_str.equals("") || w2_str.equals("")) {
				return ;
			}
			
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
				// On any bad field all three fields are restored from the membrane, including the
				// ones that were valid.
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return ;
			}
			
			if (input_thick <= 0.0 || input_w1 <= 0.0 || input_w2 <= 0.0) {
				JOptionPane.showMessageDialog(this, "input must be > 0.", "bad number", JOptionPane.WARNING_MESSAGE);
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return ;				
			}
			
			// The membrane is changed only after all three values have passed the checks, so it is
			// never left half updated.
			membrane.setThickness(input_thick);
			membrane.setOuterLineWidth(input_w1);
			membrane.setInnerLineWidth(input_w2);

			repaint();
		}
		
		public void setCompartmentAlias(CompartmentAlias alias) {
			editingAliases = null;
			editingAlias = alias;
			CompartmentSymbol csymbol = (CompartmentSymbol)alias.getSymbol();
			if (csymbol instanceof GFramedShape) {
				// The preview draws a copy, so changes made while editing do not touch the alias's
				// own symbol until applyChange.
				symbol = (CompartmentSymbol)((GFramedShape)csymbol).createCopy();
			} else if (csymbol instanceof GPointedShape) {
				symbol = (CompartmentSymbol)((GPointedShape)csymbol).createCopy();				
			}

			CompartmentShapePainting painting = 
				new CompartmentShapePainting(csymbol.getComparmentShapePainting());
			initialize(painting.getMembrane(), painting.getColor(), painting.getPaintScheme());
		}

		public void setCompartmentAlias(CompartmentAlias[] aliases) {
			// The array must hold at least one alias; its first element becomes the one shown in
			// the preview.
			setCompartmentAlias(aliases[0]);
			// Must be assigned after the single-alias call, because that call resets
			// editingAliases to null.
			editingAliases = aliases;
		}
	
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
	        
	        // Centre of the preview area inside the insets; e.g. bounds.x 10, width 200 gives cx =
	        // 10 + 3 + (200 - 3 - 4) / 2 = 109.5.
	        double cx = bounds.x + i.left + ((double)(d.width - i.left - i.right)) / 2.0;
	        double cy = bounds.y + i.top + ((double)(d.height - i.top - i.bottom)) / 2.0;
	        // Membrane, color and scheme are pushed into the symbol on every paint, so the preview
	        // follows the current edits.
	        symbol.setMembrane(membrane);
	        ((GColoredShape)symbol).setColor(color);
			((GColoredShape)symbol).setPaintScheme(painter);

			if (symbol instanceof GFramedShape) {
				// A framed shape is drawn as a 150 x 100 box centred on (cx, cy), so its corner is
				// offset by half of each size.
				double x = cx - 75;
				double y = cy - 50;
				((GFramedShape)symbol).updateShape(x, y, 150, 100);
				((GFramedShape)symbol).drawShape(g2, 1);
			} else if (symbol instanceof GPointedShape) {
				// A pointed shape is given the whole inner area of the preview panel as its frame.
				Rectangle2D.Double rect = new Rectangle2D.Double();
				rect.setFrame(bounds.x+i.left, bounds.y+i.top, 
						d.width - i.left - i.right, d.height - i.top - i.bottom);
				((GPointedShape)symbol).updateShape(cx, cy, rect);
				((GPointedShape)symbol).drawShape(g2, 1);
			}
		}
		
		@SuppressWarnings("unused")
		private void initButton_actionPerformed(ActionEvent e) {
			// Resets membrane, color and scheme to the defaults for the symbol's code; the alias
			// is not changed until Apply or OK.
			String code = ((SBSymbol)symbol).getCode();
			initialize(CompartmentColorScheme.getMembrane(code),
					   CompartmentColorScheme.getColor(code),
					   CompartmentColorScheme.getScheme(code));
			repaint();
		}

		@SuppressWarnings("unused")
		private void applyButton_actionPerformed(ActionEvent e) {
			
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			boolean bShowMsg = true;
			// Both checks show their own message and stop before anything is applied.
			if (false == membrane.isAllHaveBeenInputed(thick_str, w1_str, w2_str, bShowMsg)) {
				return ;	
			}

			if (false == membrane.isValid(bShowMsg)) {
				return ;
			}
			applyChange();
		}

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

		@SuppressWarnings("unused")
		private void cancelButton_actionPerformed(ActionEvent e) {
			// Fields and choosers are cleared before closing; the alias keeps its painting because
			// applyChange is not called.
			defaultThicknessField.setText("");
			outerLineWidthField.setText("");
			innerLineWidthField.setText("");
			chooser.setColor(null);
			painterPanel.setSelected(null);
			SBSymbolEditDialog.this.dispose();
		}

		@SuppressWarnings("unused")
		private void chooser_colorChangeDetected(Color colorin) {
			color = colorin;
			repaint();
		}

		@SuppressWarnings("unused")
		private void painter_painterChangeDetected(String code) {
			String scheme = PaintSchemeFactory.getName(code);
			painter = PaintSchemeFactory.create(scheme);
			repaint();
		}

		/**
		 * Returns true only if a value differed from the alias's current painting and the user did
		 * not cancel a confirmation.
		 */
		private boolean applyChange() {
			
			CompartmentSymbol shape = (CompartmentSymbol)editingAlias.getSymbol();
			CompartmentShapePainting painting = shape.getComparmentShapePainting();
			// Changed if any of membrane, color or paint scheme differs; the scheme is compared by
			// its code, not by identity.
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
	    		
	    		// Per-width flags are set only when the membrane as a whole differs.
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
			// flag 3 is kept when only one alias refers to the compartment; Yes gives 1, No gives
			// 2, Cancel returns false with nothing changed.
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
				// Records the compartment name so that another selected alias of the same
				// compartment is not asked the same question again.
				mapCompartment.put(compartment.getName(), compartment.getName());	
			}
	    		
	       	//各Compartmentとそれに関連したエイリアスの最大再描画範囲を取得
		   	//再描画範囲を保持(1回目)
		   	aliasesL = sExt.getReferingAliases();
		   	// This union is taken before the change, so it covers the old bounds; the later union
		   	// adds the new bounds, so an area a shrinking membrane leaves is also repainted.
		   	try {
		   		for (int j = 0; j < aliasesL.size(); j++) {
		   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
		   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
					redrawarea = GUtil.union(redrawarea, redrawareatmp);
		   		}
		   	} catch (Exception e) {}

	    		
				if (editingAliases != null && editingAliases.length != 0) {
			    	Vector aliases = new Vector();
			    	Vector oldpaintings = new Vector();
			    	Vector newpaintings = new Vector();
		        	// The three vectors are shared by every changeCompartmentShapePainting call in
		        	// this batch, and doFlg stays false until the call for the last selected
		        	// alias.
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
					
					
					// Index 0 is skipped because it is editingAlias, already changed above;
					// setCompartmentAlias(CompartmentAlias[]) sets editingAlias to aliases[0].
					for (int i = 1; i < editingAliases.length; i++) {
						
						compartment = editingAliases[i].getOriginalCompartment();
						sExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(compartment, null);
						flag = 3;
						// The question is asked only when several aliases refer to this
						// compartment and it has not been answered for it yet; otherwise flag
						// stays 3.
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
					   		aliasesL = sExt.getReferingAliases();
							for (int j = 0; j < aliasesL.size(); j++) {
					   			CompartmentAlias ca = (CompartmentAlias)aliasesL.elementAt(j);
					   			Rectangle2D redrawareatmp = ca.getCompartmentMaxRepaintBounds();
								redrawarea = GUtil.union(redrawarea, redrawareatmp);
							} 
					   	} catch (Exception e) {}

						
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
						sbmodel.getGStructure().callbyuserRepaint(redrawarea);
					} catch (Exception e) {;}
				} else {
					// With a single alias the shorter overload is used, with no change flags or
					// shared vectors.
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
			return isChanged;
		}

	}

}

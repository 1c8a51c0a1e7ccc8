package jp.garsaza.celldesigner;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * Symbol editing dialog.
 *
*/
public class SBSymbolEditDialog extends JDialog {

	private SBModel sbmodel = null;

	public static final Insets INSETS = new Insets(4, 4, 4, 4);
	public static final Dimension PREVIEW
		= new Dimension(272, 160);
	public static final Dimension CHOOSER
		= new Dimension(516, 278);
	public static final Dimension BUTTONS
		= new Dimension(CHOOSER.width, 34);
	public static final Dimension LINE
		= new Dimension(OTHER);
	public static final Dimension LINETYPE
		= new Dimension(OTHER.width,80);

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
		 * Runs on every key release, so partial input is checked as it is typed. An empty field is
		 * ignored so the user can clear it. Non-numeric input or a width below 1 restores the last
		 * accepted width.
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
			super();
			keyListener = new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					updateSize();
				}
			};

			// Absolute positioning is used, so every child gets explicit bounds and the preferred
			// size is computed below.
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

			// The Type panel sits 4 pixels below the Line panel.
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
			ButtonGroup activeGroup = new ButtonGroup();
			activeGroup.add(straightLineButton);
			activeGroup.add(curveLineButton);

			lineTypePanel.add(straightLineButton, null);
			lineTypePanel.add(curveLineButton, null);

			x = INSETS.left;
			// The color chooser spans the full width below the preview.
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
			// Width 4+4+516=524 and height 4+4+160+278+34=480.
			setPreferredSize(new Dimension(INSETS.left+INSETS.right+CHOOSER.width, INSETS.top+INSETS.bottom+PREVIEW.height+CHOOSER.height+BUTTONS.height));
		}

		/**
		 * set an editing link object.
		 */
		public void setReactionLink(ReactionLink link_object) {
			editingLinkes = null;
			link = link_object;
			String code = link.getSymbol().getCode();
			symbol = (ReactionSymbol)EditComponentsDialog2.getSymbolByCode(code);
			// Copy the SBGN viewer flag from the edited link to the preview symbol so the preview
			// uses the same notation. A GLinkedLineComplex3's process node and a logic gate's real
			// line each carry their own flag, so those are set separately.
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
			if (symbol instanceof GLogicGate) {
				// The connect policy and crease point count are static defaults shared by every
				// GLinkedLine. They are set to 0 only for setModificationType, then restored so
				// that later line creation sees the previous values.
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
			lineTypePanel.setVisible(shape instanceof GLinkedCurveAndLine);
			int lineType = shape.getLineType();
			this.initialize(lineWidth, color, code, lineType);
		}

		/**
		 * set editing link objects.
		 */
		public void setReactionLink(ReactionLink[] link_object) {
			// The first element drives the preview and fields. editingLinkes must be assigned
			// afterwards because the single-link setter resets it to null. An empty array throws
			// ArrayIndexOutOfBoundsException.
			this.setReactionLink(link_object[0]);
			editingLinkes = link_object;
		}

		protected void initialize(double linewidth,
			Color colorin, String code, int lineType) {

			color = colorin;
			chooser.setColor(color);
			lineWidth = linewidth;
			lineWidthField.setText(Double.toString(lineWidth));
			// The width field is disabled for the UNKNOWN code.
			if (code.equals("UNKNOWN")) {
				lineWidthField.setEnabled(false);
			}
			else {
				lineWidthField.setEnabled(true);
			}
			// Line type 1 is straight and 0 is curved. Any other value leaves both buttons
			// unselected.
			straightLineButton.setSelected(lineType == 1);
			curveLineButton.setSelected(lineType == 0);
		}

		/**
		 * Paint preview.
		 */
		public void paint(Graphics g) {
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
				// Shrink the preview bounds to stay inside the titled border. They stay in
				// ReactionPanel coordinates because paint draws on this panel. For example, a
				// 272x160 preview at (4,4) gives x=7, y=12, width 265 and height 149.
				Insets i = new Insets(8, 3, 3, 4);
				bounds.x += i.left;
				bounds.y += i.top;
				bounds.width = d.width - i.left - i.right;
				bounds.height = d.height - i.top - i.bottom;

				symbol.drawPreview(g2, bounds, color, lineWidth);
			}
		}

		/**
		 * Resets the editor to the scheme defaults for this symbol's code. Nothing reaches the
		 * link until Apply or OK.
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

		protected void cancelButton_actionPerformed(ActionEvent e) {
			// Clears the editor and closes without applying, so the link keeps its settings.
			chooser.setColor(null);
			lineWidthField.setText("");
			SBSymbolEditDialog.this.dispose();
		}

		private void chooser_colorChangeDetected(Color colorin) {
			color = colorin;
			repaint();
		}

		/**
		 * Shapes that are not GLinkedCurveAndLine always report straight (1). With nothing
		 * selected, it also falls back to 1.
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

		private boolean applyChange() {
			// Compare against the first link only. When width, color and line type all match it,
			// nothing is applied to any link.
			boolean isChanged
				= (lineWidth != link.getGLinkedShape().getLineWidth())
				|| (!color.equals(link.getGLinkedShape().getColor()))
				|| (getCurrentLineType()
				!= link.getGLinkedShape().getLineType());

			link.getParentReaction();
			if (isChanged) {
				boolean isChangedLW = false;
				boolean isChangedC = false;
				if (lineWidth != link.getGLinkedShape().getLineWidth()) {
					isChangedLW = true;
				}
				if (!color.equals(link.getGLinkedShape().getColor())) {
					isChangedC = true;
				}
				// A single link uses the shorter changeLinkPainting overload, without the shared
				// vectors.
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
				// attribute keeps each link's own value. The color and lineWidth fields therefore
				// end up holding the last link's values for attributes that were not changed.
				for (int i = 1; i < editingLinkes.length; i++) {
					if (!isChangedLW) {
						lineWidth = editingLinkes[i].getGLinkedShape().getLineWidth();
					}
					if (!isChangedC) {
						color = editingLinkes[i].getGLinkedShape().getColor();
					}
					// doFlg is true only on the final call. The old, new and link vectors collect
					// entries from every earlier call.
					if (i == editingLinkes.length-1) {
						doFlg = true;
					}
					sbmodel.changeLinkPainting(editingLinkes[i],
						lineWidth, color, getCurrentLineType(), null,
						doFlg, oldObjectes, newObjectes, linkes);
				}
			}
			return isChanged;
		}
	}
}

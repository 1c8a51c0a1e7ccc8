package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.Color;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Species;

public class SBSymbolEditDialog extends JDialog {

	private SBModel sbmodel = null;
	
	public static final Insets INSETS = new Insets(4, 4, 4, 4);
	public static final Dimension PREVIEW = new Dimension(272, 160);
	public static final Dimension CHOOSER = new Dimension(516, 278);
	public static final Dimension BUTTONS = new Dimension(516, 34);

	/**
	 * Panel for editing the font size of a species name, with a preview and
	 * buttons that apply the changed font size to the species aliases in the model.
	 */
	private class SpeciesChangeNameFontSizePanel extends JPanel {
		JPanel	previewPanel = null;
		JPanel	buttonPanel = null;

		MonoSpeciesShape	monoshape = null;
		SpeciesAlias		editingAlias = null;
		SpeciesAlias		[] editingAliases = null;

		int				w = 0;
		int				h = 0;
		PaintScheme		painter = null;
		double			lineWidth = 0.0d;

		int		iFntSz = Preference.speciesNameFont;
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
			
			// With a null layout every child needs explicit bounds. The preferred size is set at
			// the end for the same reason.
			super.setLayout (null);
			int	x = INSETS.left;
			int	y = INSETS.top;

			previewPanel = new JPanel();
			previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
						
			add(previewPanel, null);

			JLabel	fntsizeLabel = new JLabel("Font Size");
			fntsizeLabel.setBounds(283, 10, 60, 20);
			add(fntsizeLabel);
			
			jcmbbxFntsize.setMaximumRowCount(10);
			jcmbbxFntsize.setBounds(348, 10, 100, 20);
			jcmbbxFntsize.addItemListener(new ItemListener () {
				public void itemStateChanged(ItemEvent e) {
					// The listener runs for both the deselect and select events. Both read the
					// selected index, so iFntSz always follows the current selection.
					iFntSz = PopupSpeciesNameFontDialog.iFsizeArr [((JComboBox)e.getSource()).getSelectedIndex()];
					fntsizeChangeDetected();
					((JComboBox)e.getSource()).transferFocus();
				}
			});
			add(jcmbbxFntsize, null);
			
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
					SBSymbolEditDialog.this.dispose();
				}
			});
			buttonPanel.add(cancelButton, null);

			// For example, the width is 4 + 4 + 516 = 524 and the height is 4 + 4 + 160 + 34 =
			// 202.
			setPreferredSize(new Dimension(
				INSETS.left + INSETS.right + CHOOSER.width,
				INSETS.top + INSETS.bottom + PREVIEW.height + BUTTONS.height));
		}

		private void fntsizeChangeDetected() {
			repaint();

		}
		
		public void setSpeciesAlias(SpeciesAlias alias) {

			editingAliases = null;
			editingAlias = alias;
			// For a shape that is not a MonoSpeciesShape, this returns before the preview state is
			// set up.
			if (!(alias.getGFramedShape() instanceof MonoSpeciesShape))
				return;
			
			MonoSpeciesShape	shape = (MonoSpeciesShape)alias.getGFramedShape();
			iFntSz = shape.getNameFontSize();
			try {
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

			// The preview draws a duplicate, so the alias's own shape is left unchanged until
			// Apply or OK.
			monoshape = (MonoSpeciesShape)shape.duplicate();
			monoshape.setActive(shape.isActive());

			initialize((int)size.x, (int)size.y, monoshape.getLineWidth(), code);

		}

		public void setSpeciesAlias(SpeciesAlias [] aliases) {
			setSpeciesAlias(aliases[0]);
			// This is set after the single-alias call, because that call resets editingAliases to
			// null. The array must not be empty.
			editingAliases = aliases;
		}

		protected void initialize(int width, int height, double linewidth,
			String code) {
			w = width;
			h = height;
			// The items are strings, so the size is matched as a string. The resulting selection
			// event sets iFntSz to the same value and repaints.
			jcmbbxFntsize.setSelectedItem(String.valueOf(iFntSz));
			jcmbbxFntsize.transferFocus();

			lineWidth = linewidth;
			// An "UNKNOWN" symbol keeps no line width. Any other symbol gets a width of at least
			// 1.0.
			if (code.equals("UNKNOWN")) {
				lineWidth = 0.0d;
			} else if (lineWidth < 1.0d) {
				lineWidth = 1.0d;
			}
		}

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
			// The shape is centred in the preview area inside the insets. For example, the preview
			// is at x=4 and y=4 and is 272 by 160. A shape of 80 by 40 then gets x = 9 + (262 -
			// 80) / 2 = 100 and y = 14 + (145 - 40) / 2 = 66.5.
			double x = (double)(bounds.x + i.left) + ((double)
				(d.width - i.left - i.right - w)) / 2.0d;
			double y = (double)(bounds.y + i.top) + ((double)
				(d.height - i.top - i.bottom - h)) / 2.0d;
			// If the shape plus half its line width passes the right or bottom edge, it is pulled
			// back so that edge lines up. A shape wider than the area then starts left of the clip
			// and is cut off there.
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

			monoshape.setNameFontSize(iFntSz);
			monoshape.updateShape(x, y, w, h);
			monoshape.setLineWidth(monoshape.getLineWidth());
			monoshape.setPaintScheme(painter);
			g2.setClip(clipBounds);
			monoshape.drawShape(g2, 1);
		}

		protected void initButton_actionPerformed(ActionEvent e) {
			// setSelectedIndex fires the item listener, which updates the preview. If 12 is not in
			// the list, the combo box and preview stay as they were.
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
			applyChange();
			SBSymbolEditDialog.this.dispose();
		}

		private String getMessage(SpeciesAlias alias) {
			Species species = alias.getOriginalSpecies();
			String msg = "Change all the same "+species.getId()+" in this model?";
			if (alias instanceof ComplexSpeciesAlias) {
				msg = "Change all("+species.getId()+") which is in same ComplexView in this model?";
			}
			return msg;
		}
		
		/**
		 * Nothing is written back unless the chosen size differs from the edited alias's current
		 * shape. The return value reports whether a change was made.
		 */
		private boolean applyChange() {
			MonoSpeciesShape shape = (MonoSpeciesShape)editingAlias.getGFramedShape();
			boolean isChanged = shape.getNameFontSize() != iFntSz;

			if (isChanged) {
				// Every aspect is passed as changed, so size, line width, color and paint scheme
				// are rewritten with their current values along with the font size.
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
				// flag is 3 when only one alias refers to this species, or when the dialog is
				// closed without Yes or No. Yes gives 1 and No gives 2.
				flag = 3;
				multiRefsFlag = false;
				if (sExt.getReferingAliases().size() > 1) { // more than one alias refers to this species
					multiRefsFlag = true;
				}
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
				
				int fs = iFntSz;
				Point2D.Double	size = editingAlias.getFrameSize();

				if (editingAliases == null || editingAliases.length == 0) {
					sbmodel.changeSpeciesShapePainting(
							editingAlias, new Dimension((int)size.x, (int)size.y),
							new SpeciesShapePainting(monoshape.getLineWidth(),
								monoshape.getColor(), painter), fs, flag,
							isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
				} else {
					// Undo and redo data for every alias is collected into these vectors and
					// committed by the single doChange call, so the whole batch is recorded as one
					// change.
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
					// This starts at 1 because element 0 is editingAlias, which was handled above.
					for (int i = 1; i < editingAliases.length; i++) {
						species = editingAliases [i].getOriginalSpecies();
						sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
						flag = 3;
						multiRefsFlag = false;
						// The user is asked at most once per species id. Later aliases of the same
						// species reuse the recorded answer.
						if (!mapSpecies.containsKey(species.getId())) {
							if (sExt.getReferingAliases().size() > 1)
								multiRefsFlag = true;
						} else {
							Map value = (Map)mapSpecies.get(species.getId());
							// If the first answer was Yes, the change already covered the other
							// aliases of that species. They are skipped unless the alias is a
							// complex alias in a view not yet recorded.
							if (value.get("option").equals(String.valueOf(1))) {
								// already changed for this species (and, for a complex, for this view)
								if (!(editingAliases [i] instanceof ComplexSpeciesAlias)
										|| value.containsKey(editingAliases [i].getCurrentViewString())) {
									continue;
								}
								flag = 1;
							} else {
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
						shape = (MonoSpeciesShape)editingAliases [i].getGFramedShape();
						Point2D.Double	sizeI = editingAliases [i].getFrameSize();
						sbmodel.changeSpeciesShapePainting(
								editingAliases[i],
								new Dimension((int)sizeI.x, (int)sizeI.y),
								new SpeciesShapePainting(shape.getLineWidth(),
									shape.getColor(), painter), fs, flag, 
								undoaliases, olddimensions, oldpaintings, oldpNameFontSize, 
								newdimensions, newpaintings, newpNameFontSize, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
						// Records the species and, for a complex alias, its current view, so later
						// aliases in the array can be skipped or reuse the flag.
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
					sbmodel.doChange(undoaliases, olddimensions, oldpaintings, oldpNameFontSize, newdimensions, newpaintings, newpNameFontSize);
				}
			}
			return isChanged;
		}
	}
	
	private void setCenterLocation() {
		Dimension scrnDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension thisDim = this.getSize();
		
		// The size used is clamped to the screen, so an oversized dialog is placed at 0 rather
		// than at a negative offset.
		if (thisDim.height > scrnDim.height)
			thisDim.height = scrnDim.height;
		if (thisDim.width > scrnDim.width)
			thisDim.width = scrnDim.width;
		
		this.setLocation( (scrnDim.width - thisDim.width) / 2,
				(scrnDim.height - thisDim.height) / 2 );
	}
}

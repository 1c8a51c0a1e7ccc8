package jp.garsaza.celldesigner;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Species;

public class SBSymbolEditDialog extends JDialog {
	
	private SBModel sbmodel = null;

	public static final Insets INSETS = new Insets(4, 4, 4, 4);
	public static final Dimension PREVIEW = new Dimension(272, 160);
	public static final Dimension PAINTER = new Dimension(238, 60);
	public static final Dimension CHOOSER = new Dimension(516, 278);
	public static final Dimension BUTTONS = new Dimension(516, 34);
	public static final Dimension THICKNESS = new Dimension(SBSymbolEditDialog.OTHER);
	public static final Dimension LINEWIDTH = new Dimension(SBSymbolEditDialog.OTHER);

	private class SpeciesPanel extends JPanel {

		SpeciesAlias editingAlias = null;
		SpeciesAlias[] editingAliases = null;

		int w = 0;
		int h = 0;

		Color color = null;
		PaintScheme painter = null;
		double lineWidth = 0;

		/**
		 * Returns the first complex alias that resizing to w x h at the same x, y would disturb.
		 * Growing may push it out of its parent's inner polygon. In views 0 or 2, an edge point of
		 * a target may fall outside the new bounds. Returns null when no alias is affected.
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

						if (w > bounds.width || h > bounds.height)
						{
							ComplexSpeciesAlias parent = getContainRelationWillChangeParentAlias(csa, newBounds);
							if (parent != null)
							{
								return csa;
							}
						}

						// Growing both width and height keeps the origin, so the new bounds cover
						// the old ones and targets cannot fall out. Any other resize must check
						// every target edge point.
						if ((csa.getCurrentView() == 0
								|| csa.getCurrentView() == 2)
								&& !(w > bounds.width && h > bounds.height))
						{
							Vector targets = csa.getTargets();

							for (int k = 0; k < targets.size(); k++)
							{
								GElement gelement = (GElement)targets.get(k);
								monoShape = (MonoSpeciesShape)((SpeciesAlias)gelement).getGFramedShape();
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
		 * Builds one group of same-ID element aliases per distinct species ID. Complex aliases are
		 * ignored. With fewer than two selected, only alias is used, not aliases[0].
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
		 * Returns the first element alias in view 0 whose growth would leave its parent complex's
		 * inner polygon, or null. Shrinking is never reported here.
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
		 * Returns null when the alias is not inside a complex, the complex has no inner polygon,
		 * or the polygon fully contains the new bounds. Otherwise returns the parent.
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
		 * Returns true if any complex alias group sharing this alias's ID and view has more than
		 * one member. With aliases null, only the alias's own group is queried. Otherwise each
		 * distinct view (0, 1 or 2) among the selected complexes of the same ID is queried once.
		 */
		private boolean isComplexHaveMutiRefsOfSelectedView(ComplexSpeciesAlias alias, SpeciesAlias[] aliases)
		{
			
			Vector vctComplex = new Vector();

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

			return false;
		}

		private String getMessage(SpeciesAlias alias)
	    {
	    	Species species = alias.getOriginalSpecies();
			String msg = new StringBuilder() .append("Change all the same ") .append(species.getId()) .append(" in this model?") .toString();

			// Complex aliases are changed per view, so their question names the ComplexView
			// instead of the whole model.
			if (alias instanceof ComplexSpeciesAlias)
				msg = new StringBuilder() .append("Change all(") .append(species.getId()) .append(") which is in same ComplexView in this model?") .toString();

			return msg;
	    }

		private boolean applyChange()
		{
			MonoSpeciesShape shape = (MonoSpeciesShape)editingAlias.getGFramedShape();
			Rectangle2D.Double bounds = editingAlias.getFrameBounds();
			
			String code = null;
			if(shape != null && shape.getSpeciesSymbol() instanceof SBSymbol) {
				code = ((SBSymbol)shape.getSpeciesSymbol()).getCode();
			}
			
			// Width and height are compared after truncating the current bounds to int, so a bound
			// of 80.6 against w = 80 counts as unchanged. A line-width difference is ignored when
			// the symbol code is "UNKNOWN".
			boolean isChanged =
				      (w  != (int)bounds.width)
					|| (h != (int)bounds.height)
					|| ((lineWidth != shape.getLineWidth()) && !"UNKNOWN".equals(code))
					|| !color.equals(shape.getColor())
					|| !painter.getClass().equals(shape.getPaintScheme().getClass());

			if (isChanged)
			{

				Map mapSpecies = new HashMap();
				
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
				// A species referred to by several aliases needs the user's choice. For a complex,
				// the default becomes 2, and the question is asked only if another alias shares
				// both ID and view.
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

				// Cancel aborts before anything is changed. Closing the dialog yields neither
				// answer, so flag keeps its earlier value of 3, or 2 for a complex.
				if (multiRefsFlag)
				{
					String title = "The same species exist.";
					Object msg = getMessage(editingAlias);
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
				// With a single alias, the change is applied directly and the method returns
				// without calling doChange. With a selection, old and new values are gathered into
				// the parallel vectors below and committed once at the end.
				if (editingAliases == null || editingAliases.length == 0)
				{
					sbmodel.changeSpeciesShapePainting(editingAlias, new Dimension(w, h),
							new SpeciesShapePainting(lineWidth, color, painter), fs, flag
							, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);
					return isChanged;
				}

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

				// mapSpecies remembers, per species ID, the chosen option and, for complexes, each
				// view already handled. Later aliases of the same species reuse that answer
				// instead of asking again.
				Map mapValue = new HashMap();
				mapValue.put("option", String.valueOf(flag));
				if (editingAlias instanceof ComplexSpeciesAlias)
				{
					mapValue.put(editingAlias.getCurrentViewString(), "");
				}
				mapSpecies.put(species.getId(), mapValue);

				if (editingAliases != null && editingAliases.length > 1)
				{
					// Index 0 is skipped because editingAlias was applied above, so this loop
					// presumes the selection starts with editingAlias.
					for (int i = 1; i < editingAliases.length; i++)
					{
						species = editingAliases[i].getOriginalSpecies();

						sExt = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
						flag = 3;
						multiRefsFlag = false;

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
							// This species was already handled earlier in the selection. If the
							// answer was "all" (1), the change already reached every alias, so
							// non-complex aliases are skipped. A complex alias is skipped only if
							// its view was recorded; an unrecorded view is applied with flag 1.
							// Any other earlier answer applies flag 2. No dialog is shown here,
							// because multiRefsFlag stays false.
							Map value = (Map)mapSpecies.get(species.getId());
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

						sbmodel.changeSpeciesShapePainting(
								editingAliases[i],
								new Dimension(w, h),
								new SpeciesShapePainting(lineWidth, color, painter), fs, flag,
								aliases, olddimensions, oldpaintings
								, oldNameFontSize, newdimensions, newpaintings, newNameFontSize
								, isChangedW, isChangedH, isChangedLW, isChangedC, isChangedP);

						// The first alias of a species records the option used. Later complex
						// aliases of that species only add their view.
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
				sbmodel.doChange(aliases, olddimensions, oldpaintings, oldNameFontSize,
						newdimensions, newpaintings, newNameFontSize);
			}

			return isChanged;
		}
	}

	private class CompartmentPanel extends JPanel {

		/**
		 * Every key release in the thickness and width fields re-runs updateSize, so the values
		 * react while typing.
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
		final int width = 150;
		final int height = 100;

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
		 * The layout is absolute. The preview sits top left. Thickness, line width and paint
		 * panels stack in a column starting at x = 4 + 272 + 6 = 282. The color chooser and
		 * buttons run full width underneath.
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
			// The chooser row starts directly under the preview, at y = 4 + 160 = 164.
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
			

			// Preferred size is 4 + 4 + 516 = 524 wide and 4 + 4 + 160 + 278 + 34 = 480 high. The
			// paint panel ends at 282 + 238 = 520, inside that width.
			setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width,
					INSETS.top + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));

		}
	}

}

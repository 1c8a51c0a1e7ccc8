/*
 * A non-modal settings dialog that shows one of five panels, chosen by the palette tool that is
 * selected: species, compartment, reaction, grid snap size, or a message saying the tool has no
 * options. Callers pass a symbol to setPanel(Object) or a mouse interpreter to showGridSizePanel.
 * That call loads the panel's fields from stored per-code defaults or from the current grid, and
 * setPanel(int) then makes it the only attached panel and sizes the dialog to fit. Inside a panel,
 * each key release in a text field validates the input; accepted values update the panel's working
 * copies and repaint a live preview, and the color and paint choosers do the same. Apply writes
 * the working values back under the symbol code, OK writes and closes the dialog, Cancel clears
 * the fields and closes without writing, and Restore Default or Init reloads defaults.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.color.ReactionColorScheme;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

/**
 * The five panels are built once and kept for the dialog's lifetime. Switching only detaches and
 * reattaches them, so each keeps its working values until the next setPanel or showGridSizePanel
 * call reloads them.
 */
public class SBSymbolPaletteDialog extends JDialog {

	/**
	 * May be null, in which case the grid panel's OK closes the dialog without sending a grid
	 * size.
	 */
	private MainWindow mainwindow = null;

	private static final String DEFAULT_TITLE = "Palette option";

	private SpeciesPanel speciesPanel = null;

	private CompartmentPanel compartmentPanel = null;

	private ReactionPanel reactionPanel = null;

	private GridSizePanel gridSizePanel = null;

	private NoOptionPanel noOptionPanel = null;

	/**
	 * Cleared after the first show, so the dialog is placed in the screen corner only once and
	 * later shows keep wherever the user moved it.
	 */
	private boolean isFirstShowing = true;

	/**
	 * These layout sizes come from SBSymbolEditDialog, so both dialogs share the same box
	 * dimensions.
	 */
	private final Insets INSETS = SBSymbolEditDialog.INSETS;

	private final Dimension PREVIEW = SBSymbolEditDialog.PREVIEW;

	private final Dimension PAINTER = SBSymbolEditDialog.PAINTER;

	private final Dimension CHOOSER = SBSymbolEditDialog.CHOOSER;

	private final Dimension BUTTONS = SBSymbolEditDialog.BUTTONS;

	private final Dimension THICKNESS = SBSymbolEditDialog.THICKNESS;

	private final Dimension LINEWIDTH = SBSymbolEditDialog.LINEWIDTH;

	private final Dimension LINE = SBSymbolEditDialog.LINE;

	private final Dimension SIZE = SBSymbolEditDialog.SIZE;

	private final Dimension LINETYPE = SBSymbolEditDialog.LINETYPE;

	/**
	 * Selectors for setPanel(int); only their being distinct matters.
	 */
	private static final int SPECIES_PANEL = 1;

	private static final int GRID_SIZE_PANEL = 2;

	private static final int NO_OPTION_PANEL = 3;

	private static final int COMPARTMENT_PANEL = 4;

	private static final int REACTION_PANEL = 5;

	public SBSymbolPaletteDialog(MainWindow mainwindow) {
		super(mainwindow);
		this.mainwindow = mainwindow;
		setResizable(false);
		// Non-modal, so the main window stays usable while the dialog is open.
		setModal(false);
		setTitle(DEFAULT_TITLE);

		// All panels are created up front; setPanel(int) later attaches exactly one of them to the
		// content pane.
		speciesPanel = new SpeciesPanel();
		speciesPanel.setOpaque(true);

		compartmentPanel = new CompartmentPanel();

		reactionPanel = new ReactionPanel();

		gridSizePanel = new GridSizePanel();

		noOptionPanel = new NoOptionPanel();

		// Makes the dialog displayable right away, ahead of its first show.
		super.addNotify();
	}

	@Override
	public void show() {
		// Puts the dialog flush with the top-right corner of the screen. For example, a
		// 1920-pixel-wide screen and a 300-pixel-wide dialog give the location (1620, 0).
		if (isFirstShowing) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension me = getSize();
            setLocation(screen.width - me.width, 0);

			isFirstShowing = false;
		}
		super.show();
	}

	/**
	 * Edits the grid snap width and height sent to the main window, with a preview that draws grid
	 * lines at the working spacing. Fields w and h hold the last accepted values.
	 */
	private class GridSizePanel extends JPanel {

		private final Insets INSETS = new Insets(4, 4, 4, 4);

		private final Dimension PANEL = new Dimension(240, 100);

		private final Dimension BUTTONS = new Dimension(240, 34);

		/**
		 * Values restored by Init, in pixels.
		 */
		static final int DEFAULT_W = 10;

		static final int DEFAULT_H = 10;

		KeyAdapter keyListener;

		JPanel previewPanel;

		int w = DEFAULT_W;

		int h = DEFAULT_H;

		/**
		 * A single line object is reused for every grid line that paint draws.
		 */
		Line2D.Double line = new Line2D.Double();

		private JTextField defaultWidthField;

		private JTextField defaultHeightField;

		private JButton initButton;

		private JButton okButton = new JButton("OK");

		private JButton cancelButton = new JButton("Cancel");

		public GridSizePanel() {
			// Each key release in either field revalidates both fields, so the preview follows the
			// typing.
			keyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					updateSize();
				}
			};
			// With a null layout, every child is placed by absolute bounds worked out from x and y
			// below.
			super.setLayout(null);

			int x = INSETS.left;
			int y = INSETS.top;

			// preview panel
			previewPanel = new JPanel();
			// With INSETS of 4 on every side, the preview spans (4, 4) to (244, 104).
			previewPanel.setBounds(new Rectangle(x, y, PANEL.width, PANEL.height));
			Border etched = BorderFactory.createEtchedBorder();
			previewPanel.setBorder(etched);
			add(previewPanel, null);

			// The field row starts 10 pixels below the preview, at y = 114.
			y += PANEL.height + 10;

			// grid size panel
			JLabel labelWidthField = new JLabel("Width");
			labelWidthField.setBounds(new Rectangle(x + 10, y, 40, 20));
			add(labelWidthField, null);

			defaultWidthField = new JTextField();
			defaultWidthField.setBounds(new Rectangle(x + 10 + 40, y, 60, 20));
			defaultWidthField.setEditable(true);
			defaultWidthField.addKeyListener(keyListener);
			add(defaultWidthField, null);

			JLabel labelHeightField = new JLabel("Height");
			labelHeightField.setBounds(new Rectangle(x + 80 + 45, y, 45, 20));
			add(labelHeightField, null);

			defaultHeightField = new JTextField();
			defaultHeightField.setBounds(new Rectangle(x + 80 + 90, y, 60, 20));
			defaultHeightField.setEditable(true);
			defaultHeightField.addKeyListener(keyListener);
			add(defaultHeightField, null);

			// The button row goes one BUTTONS.height lower, to y = 148.
			y += BUTTONS.height;

			// button panel
			initButton = new JButton("Init");
			initButton.setMnemonic('I');
			initButton.setBounds(new Rectangle(x, y, 80, 25));
			initButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					initButton_actionPerformed(e);
				}
			});
			add(initButton, null);

			okButton.setMnemonic('O');
			okButton.setBounds(new Rectangle(x + 80, y, 70, 25));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okButton_actionPerformed(e);
				}
			});
			add(okButton, null);

			cancelButton.setMnemonic('C');
			cancelButton.setBounds(new Rectangle(x + 80 + 70, y, 90, 25));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelButton_actionPerformed(e);
				}
			});
			add(cancelButton, null);

			// Preferred size works out to 248 by 186, that is 4 + 4 + 240 wide and 4 + 4 + 100 +
			// 68 + 10 high. setPanel(int) sizes the dialog from it.
			setPreferredSize(new Dimension(INSETS.left + INSETS.right + PANEL.width,
					INSETS.top + INSETS.bottom + PANEL.height + 2 * BUTTONS.height + 10));
		}

		/**
		 * Runs on every key release. An empty field returns quietly, so clearing a field to retype
		 * does not warn. A non-integer, or a value of 0 or less, warns and puts the last accepted
		 * w and h back into both fields; a lone minus sign, for example, fails Integer.parseInt
		 * and restores the fields at once.
		 */
		private void updateSize() {
			// Holds the panel's monitor, which initPanel and paint also use, so paint never reads
			// w and h while they are being changed.
			synchronized (this) {
				String w_str = defaultWidthField.getText();
				String h_str = defaultHeightField.getText();

				if (w_str.equals("") || h_str.equals(""))
					return;

				int input_w = 0;
				int input_h = 0;
				try {
					input_w = Integer.parseInt(w_str);
					input_h = Integer.parseInt(h_str);
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
							JOptionPane.WARNING_MESSAGE);
					defaultWidthField.setText("" + w);
					defaultHeightField.setText("" + h);
					return;
				}
				if (input_w <= 0 || input_h <= 0) {
					JOptionPane.showMessageDialog(this, "input must be > 0.", "bad number",
							JOptionPane.WARNING_MESSAGE);
					defaultWidthField.setText("" + w);
					defaultHeightField.setText("" + h);
					return;
				}
				if ((w > 0 && h > 0)) {
					// Both values are adopted together, then the grid preview is redrawn.
					w = input_w;
					h = input_h;
					repaint();
				}
			}
		}

		public void initPanel(GMouseInterpreter mouseInterpreter) {
			synchronized (this) {
				// The grid sizes are cast to int, so a fractional size is truncated; 12.7 becomes
				// 12.
				w = (int) mouseInterpreter.getGridWidth();
				h = (int) mouseInterpreter.getGridHeight();
				defaultWidthField.setText("" + w);
				defaultHeightField.setText("" + h);
			}
		}

		@Override
		public void paint(Graphics g) {
			synchronized (this) {
				// Children are painted first, and the grid is then drawn over the area of the
				// preview panel.
				super.paint(g);
				Graphics2D g2 = (Graphics2D) g;
				Rectangle r = previewPanel.getBounds();
				// The clip sits one pixel inside the preview bounds, so the white fill and the
				// grid leave the etched border visible.
				g2.setClip(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

				g2.setColor(Color.white);
				g2.fill(r);

				g2.setColor(SBModelFrame.GRID_COLOR);
				// Lines run across the whole panel from its origin, and the clip limits them to
				// the preview. With w = 10, vertical lines fall at x = 0, 10, 20 and so on in
				// panel coordinates.
				Dimension d = getSize();
				double maxX = d.width;
				double maxY = d.height;

				// Both loops need w and h above 0 to advance.
				for (double x = 0; x < maxX; x += w) {
					line.setLine(x, 0, x, maxY);
					g2.draw(line);
				}
				for (double y = 0; y < maxY; y += h) {
					line.setLine(0, y, maxX, y);
					g2.draw(line);
				}
			}
		}

		/**
		 * Resets to 10 by 10 only inside the panel; the main window gets the values only when OK
		 * is pressed.
		 */
		private void initButton_actionPerformed(ActionEvent e) {
			w = DEFAULT_W;
			h = DEFAULT_H;
			defaultWidthField.setText("" + w);
			defaultHeightField.setText("" + h);
			repaint();
		}

		/**
		 * The panel has no dispose of its own, so the call closes the enclosing dialog.
		 */
		private void okButton_actionPerformed(ActionEvent e) {
			if (mainwindow != null)
				mainwindow.changeGridSize(w, h);
			dispose();
		}

		/**
		 * Clears the fields but leaves w and h as they are and sends nothing. The next
		 * showGridSizePanel refills the fields from the mouse interpreter.
		 */
		private void cancelButton_actionPerformed(ActionEvent e) {
			defaultWidthField.setText("");
			defaultHeightField.setText("");
			dispose();
		}
	}

	/**
	 * Edits the default size, line width, fill color and paint scheme of one species symbol,
	 * identified by its code. The fields w, h, lineWidth, color and painter are the working values
	 * that the preview draws and that Apply and OK store.
	 */
	private class SpeciesPanel extends JPanel {

		KeyAdapter keyListener;

		JPanel previewPanel = null;

		JPanel sizePanel = null;

		JPanel linePanel = null;

		PainterChooser painterPanel = null;

		MyColorChooser chooser = null;

		JPanel buttonPanel = null;

		/**
		 * Set by setSpeciesSymbol. paint draws nothing while it is null, and the button handlers
		 * need it set.
		 */
		SpeciesSymbol symbol = null;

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

		public SpeciesPanel() {
			// Any key released in the size or line width fields revalidates all three fields.
			keyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					updateSize();
				}
			};

			// The preview sits at the top left, the Size, Line and Paint boxes stack to its right,
			// and the color chooser and the buttons fill the width below the preview.
			super.setLayout(null);

			int x = INSETS.left;
			int y = INSETS.top;

			// preview panel
			previewPanel = new JPanel();
			previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
			add(previewPanel, null);

			// Leaves a 6-pixel gap between the preview and the option boxes.
			x += PREVIEW.width + 6;

			// size panel
			sizePanel = new JPanel();
			sizePanel.setLayout(null);
			sizePanel.setOpaque(false);
			sizePanel.setBounds(new Rectangle(x, y, SIZE.width, SIZE.height));
			sizePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Size"));
			add(sizePanel, null);

			JLabel labelWidthField = new JLabel("Width");
			// These coordinates are inside sizePanel, which also uses a null layout.
			labelWidthField.setBounds(10, 20, 40, 20);
			sizePanel.add(labelWidthField, null);

			defaultWidthField = new JTextField();
			defaultWidthField.setBounds(50, 20, 40, 20);
			defaultWidthField.setEditable(true);
			defaultWidthField.addKeyListener(keyListener);
			sizePanel.add(defaultWidthField, null);

			JLabel labelHeightField = new JLabel("Height");
			labelHeightField.setBounds(110, 20, 50, 20);
			sizePanel.add(labelHeightField, null);

			defaultHeightField = new JTextField();
			defaultHeightField.setBounds(160, 20, 40, 20);
			defaultHeightField.setEditable(true);
			defaultHeightField.addKeyListener(keyListener);
			sizePanel.add(defaultHeightField, null);

			y += SIZE.height;

			// line panel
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

			y += LINE.height;

			// paint pattern panel
			painterPanel = new PainterChooser();
			painterPanel.setOpaque(false);
			painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
			painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Paint"));
			add(painterPanel, null);
			// A paint pattern chosen here replaces the working painter and redraws the preview.
			painterPanel.addPainterChangeListener(new PainterChangeListener() {
				public void painterChanged(String command) {
					painter_painterChangeDetected(command);
				}
			});

			// Returns to the left edge, just under the preview, to place the color chooser.
			x = INSETS.left;
			y = INSETS.top + PREVIEW.height;

			// color

			chooser = new MyColorChooser();
			chooser.setBounds(x, y, CHOOSER.width, CHOOSER.height);
			chooser.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Color"));
			add(chooser, null);
			// Each color change becomes the working color and triggers a repaint.
			chooser.addColorChangeListener(new ColorChangeListener() {
				public void colorChanged(Color colorin) {
					chooser_colorChangeDetected(colorin);
				}
			});

			y += CHOOSER.height;

			// button panel
			buttonPanel = new JPanel();
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			add(buttonPanel, null);

			initButton = new JButton("Restore Default");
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
					cancelButton_actionPerformed(e);
				}
			});
			buttonPanel.add(cancelButton, null);

			// The dialog's width follows the color chooser, and its height stacks the preview, the
			// chooser and the button row.
			setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width,
					INSETS.top + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));
		}

		/**
		 * Nothing is checked until all three fields are filled. Width and height must be integers
		 * above 0, while the line width may be any number of 0 or more, so 0 or 0.5 is accepted.
		 * Any failure warns and restores all three fields from the working values.
		 */
		private void updateSize() {
			String w_str = defaultWidthField.getText();
			String h_str = defaultHeightField.getText();
			String linew_str = lineWidthField.getText();

			if (w_str.equals("") || h_str.equals("") || linew_str.equals(""))
				return;

			int input_w = 0;
			int input_h = 0;
			double input_linew = 0D;
			try {
				input_w = Integer.parseInt(w_str);
				input_h = Integer.parseInt(h_str);
				input_linew = Double.parseDouble(linew_str);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				defaultWidthField.setText("" + w);
				defaultHeightField.setText("" + h);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}

			if (input_w <= 0 || input_h <= 0) {
				JOptionPane.showMessageDialog(this, "widht and height must be > 0.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				defaultWidthField.setText("" + w);
				defaultHeightField.setText("" + h);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}
			if (input_linew < 0D) {
				JOptionPane.showMessageDialog(this, "line width must be >= 0.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				defaultWidthField.setText("" + w);
				defaultHeightField.setText("" + h);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}

			if (input_w > 0 && input_h > 0 && input_linew >= 0D) {
				// The three values are adopted together and the preview is redrawn.
				w = input_w;
				h = input_h;
				lineWidth = input_linew;
				repaint();
			}
		}

		/**
		 * The size comes from Preference.defaultSpeciesSize under the symbol's code and falls back
		 * to the symbol's own default size when no entry exists. Line width, color and scheme come
		 * from SpeciesColorScheme under the same code.
		 */
		public void setSpeciesSymbol(SpeciesSymbol symbol) {
			this.symbol = symbol;
			// The species symbol must also be an SBSymbol, which supplies the code used as the key
			// throughout this panel; otherwise the cast fails.
			String code = ((SBSymbol) symbol).getCode();
			Dimension d = (Dimension) Preference.defaultSpeciesSize.get(code);
			if (d == null) {
				d = symbol.defaultSize();
			}

			initialize(d.width, d.height, SpeciesColorScheme.getLineWidth(code), SpeciesColorScheme.getColor(code),
					SpeciesColorScheme.getScheme(code), code);
		}

		/**
		 * Copies each value into the working fields and into its editor, so the controls and the
		 * preview start out the same.
		 */
		protected void initialize(int w1, int h1, double lineWidth1, Color color1, PaintScheme painter1, String code) {
			w = w1;
			h = h1;
			defaultWidthField.setText("" + w);
			defaultHeightField.setText("" + h);

			color = color1;
			chooser.setColor(color);

			painter = painter1;
			painterPanel.setSelected(painter.getCode());

			lineWidth = lineWidth1;
			lineWidthField.setText(Double.toString(lineWidth));
			// For the code "UNKNOWN" the line width is shown but cannot be edited.
			if (code.equals("UNKNOWN")) {
				lineWidthField.setEnabled(false);
			} else {
				lineWidthField.setEnabled(true);
			}
		}

		@Override
		public void paint(Graphics g) {
			// Draws the symbol after the children have painted, so it appears on top of the white
			// preview panel.
			super.paint(g);
			if (symbol != null) {
				Graphics2D g2 = (Graphics2D) g;

				Dimension d = previewPanel.getSize(); // size of panel

				Rectangle bounds = previewPanel.getBounds(); // BOUNDS

				// Inner margins are 10 on top, leaving room for the titled border's caption, and 5
				// on the other sides.
				Insets i = new Insets(10, 5, 5, 5);
				Rectangle clipBounds = new Rectangle(bounds.x + i.left, bounds.y + i.top, bounds.width - i.left - i.right,
						bounds.height - i.top - i.bottom);

				// Centers the symbol in the inner area. With bounds.x = 4, a 200-wide preview and
				// w = 100, the inner area runs from 9 to 199 and x = 9 + (190 - 100) / 2 = 54.
				double x = bounds.x + i.left + (d.width - i.left - i.right - w) / 2D;
				double y = bounds.y + i.top + (d.height - i.top - i.bottom - h) / 2D;

				// If the right edge plus half the stroke would pass the inner area, the symbol
				// moves left to fit. With w = 190 and lineWidth 4, x = 9 gives 9 + 190 + 2 = 201 >
				// 199, so x becomes 199 - 190 - 2 = 7. The bottom edge is handled the same way.
				if (x + w + lineWidth / 2D > clipBounds.x + clipBounds.width) {
					x = clipBounds.x + clipBounds.width - w - lineWidth / 2D;
				}
				if (y + h + lineWidth / 2D > clipBounds.y + clipBounds.height) {
					y = clipBounds.y + clipBounds.height - h - lineWidth / 2D;
				}
				symbol.setSymbolBounds(x, y, w, h);

				// Before it is handed to the symbol, the painter gets the working color and a
				// stroke of lineWidth with butt caps and round joins.
				painter.setColor(color);
				painter.setStroke(new BasicStroke((float) lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
				symbol.setPaintScheme(painter);

				// The clip keeps the symbol from drawing over the preview border or the option
				// boxes.
				g2.setClip(clipBounds);

				symbol.drawInner(g2, 1);
			}
		}

		/**
		 * The size comes from the symbol's default, and color, scheme and line width come from the
		 * SpeciesColorScheme reset methods. The size is written to Preference.defaultSpeciesSize
		 * here at once, without waiting for Apply.
		 */
		protected void initButton_actionPerformed(ActionEvent e) {
			Dimension d = symbol.defaultSize();
			String code = ((SBSymbol) symbol).getCode();
			w = d.width;
			h = d.height;
			Preference.defaultSpeciesSize.put(code, d);
			color = SpeciesColorScheme.resetColor(code);
			painter = SpeciesColorScheme.resetScheme(code);
			lineWidth = SpeciesColorScheme.resetLineWidth(code);

			defaultWidthField.setText("" + w);
			defaultHeightField.setText("" + h);
			chooser.setColor(color);
			painterPanel.setSelected(painter.getCode());
			lineWidthField.setText(Double.toString(lineWidth));

			repaint();
		}

		/**
		 * Stores every working value under the symbol code and leaves the dialog open.
		 */
		protected void applyButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			Preference.defaultSpeciesSize.put(code, new Dimension(w, h));

			SpeciesColorScheme.setColor(code, color);
			SpeciesColorScheme.setScheme(code, painter);
			SpeciesColorScheme.setLineWidth(code, lineWidth);
		}

		/**
		 * Stores the same values as Apply, then closes the dialog.
		 */
		protected void okButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			Preference.defaultSpeciesSize.put(code, new Dimension(w, h));

			SpeciesColorScheme.setColor(code, color);
			SpeciesColorScheme.setScheme(code, painter);
			SpeciesColorScheme.setLineWidth(code, lineWidth);

			dispose();
		}

		/**
		 * Writes nothing back. The fields and choosers are cleared, and setSpeciesSymbol refills
		 * them on the next selection.
		 */
		protected void cancelButton_actionPerformed(ActionEvent e) {
			defaultWidthField.setText("");
			defaultHeightField.setText("");
			chooser.setColor(null);
			painterPanel.setSelected(null);
			lineWidthField.setText("");
			dispose();
		}

		private void chooser_colorChangeDetected(Color colorin) {
			color = colorin;
			repaint();
		}

		/**
		 * The chooser reports a code, which is turned into a scheme name; painter becomes the
		 * scheme that PaintSchemeFactory.create returns for that name.
		 */
		private void painter_painterChangeDetected(String code) {
			String scheme = PaintSchemeFactory.getName(code);
			painter = PaintSchemeFactory.create(scheme);
			repaint();
		}
	}

	/**
	 * Edits the membrane thickness, the membrane's outer and inner line widths, and the color and
	 * paint scheme of one compartment symbol. Accepted field edits go straight into the working
	 * Membrane object.
	 */
	private class CompartmentPanel extends JPanel {

		KeyAdapter keyListener;

		JPanel previewPanel = null;

		PainterChooser painterPanel = null;

		MyColorChooser chooser = null;

		JPanel buttonPanel = null;

		/**
		 * Fixed size, in pixels, of the frame used when a framed compartment shape is previewed.
		 */
		final int width = 150;

		final int height = 100;

		CompartmentSymbol symbol = null;

		Membrane membrane = null;

		Color color = null;

		PaintScheme painter = null;

		private JTextField defaultThicknessField;

		private JTextField outerLineWidthField;

		private JTextField innerLineWidthField;

		private JButton initButton;

		private JButton applyButton;

		private JButton okButton = new JButton("OK");

		private JButton cancelButton = new JButton("Cancel");

		public CompartmentPanel() {
			keyListener = new KeyAdapter() {
				@Override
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

			x += PREVIEW.width + 6;

			// The Membrane box to the right of the preview holds the thickness field.
			JPanel thicknessPanel = new JPanel(null);
			thicknessPanel.setBounds(x, y, THICKNESS.width, THICKNESS.height);
			thicknessPanel.setOpaque(false);
			thicknessPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Membrane"));
			add(thicknessPanel, null);

			JLabel labelThicknessField = new JLabel("Thickness");
			labelThicknessField.setBounds(10, 20, 70, 20);
			thicknessPanel.add(labelThicknessField, null);

			defaultThicknessField = new JTextField();
			defaultThicknessField.setBounds(80, 20, 40, 20);
			defaultThicknessField.setEditable(true);
			defaultThicknessField.addKeyListener(keyListener);
			thicknessPanel.add(defaultThicknessField, null);

			y += THICKNESS.height;

			// The Line Width box sits under the Membrane box and holds the outer and inner widths.
			JPanel lineWidthPanel = new JPanel(null);
			lineWidthPanel.setOpaque(false);
			lineWidthPanel.setBounds(x, y, LINEWIDTH.width, LINEWIDTH.height);
			lineWidthPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Line Width"));
			add(lineWidthPanel, null);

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

			y += LINEWIDTH.height;

			// paint pattern panel
			painterPanel = new PainterChooser();
			painterPanel.setOpaque(false);
			painterPanel.setBounds(x, y, PAINTER.width, PAINTER.height);
			painterPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Paint"));
			add(painterPanel, null);
			painterPanel.addPainterChangeListener(new PainterChangeListener() {
				public void painterChanged(String command) {
					painter_painterChangeDetected(command);
				}
			});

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

			y += CHOOSER.height;

			// button panel
			buttonPanel = new JPanel(new FlowLayout());
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			add(buttonPanel, null);

			initButton = new JButton("Restore Default");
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
					cancelButton_actionPerformed(e);
				}
			});
			buttonPanel.add(cancelButton, null);

			setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width,
					INSETS.top + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));
		}

		/**
		 * Runs on every key release once all three fields are filled, and needs membrane to be
		 * set, so setCompartmentSymbol must run first. The membrane's current values are read
		 * first so that a bad entry can be undone: a non-number, or any value of 0 or less, warns
		 * and puts them back. Unlike the species line width, 0 is rejected here.
		 */
		private void updateSize() {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			if (thick_str.equals("") || w1_str.equals("") || w2_str.equals("")) {
				return;
			}

			double thickness = membrane.getThickness();
			double outerLineWidth = membrane.getOuterLineWidth();
			double innerLineWidth = membrane.getInnerLineWidth();

			double input_thick = 0D;
			double input_w1 = 0D;
			double input_w2 = 0D;
			try {
				input_thick = Double.parseDouble(thick_str);
				input_w1 = Double.parseDouble(w1_str);
				input_w2 = Double.parseDouble(w2_str);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return;
			}
			if (input_thick <= 0D || input_w1 <= 0D || input_w2 <= 0D) {
				JOptionPane.showMessageDialog(this, "input must be > 0.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				defaultThicknessField.setText("" + thickness);
				outerLineWidthField.setText("" + outerLineWidth);
				innerLineWidthField.setText("" + innerLineWidth);
				return;
			}

			// Accepted values such as thickness 12, outer 2 and inner 1 go straight into the
			// working membrane before the repaint.
			membrane.setThickness(input_thick);
			membrane.setOuterLineWidth(input_w1);
			membrane.setInnerLineWidth(input_w2);
			repaint();
		}

		/**
		 * The membrane, color and scheme are all read from CompartmentColorScheme under the
		 * symbol's code.
		 */
		public void setCompartmentSymbol(CompartmentSymbol symbol) {
			this.symbol = symbol;
			String code = ((SBSymbol) symbol).getCode();
			initialize(CompartmentColorScheme.getMembrane(code), CompartmentColorScheme.getColor(code),
					CompartmentColorScheme.getScheme(code));
		}

		private void initialize(Membrane membrane1, Color color1, PaintScheme painter1) {
			membrane = membrane1;
			// The fields show values as Double.toString formats them, so 12 appears as 12.0.
			defaultThicknessField.setText(Double.toString(membrane.getThickness()));
			outerLineWidthField.setText(Double.toString(membrane.getOuterLineWidth()));
			innerLineWidthField.setText(Double.toString(membrane.getInnerLineWidth()));

			color = color1;
			chooser.setColor(color);

			painter = painter1;
			painterPanel.setSelected(painter.getCode());
		}

		@Override
		public void paint(Graphics g) {
			// Pushes the working membrane, color and scheme onto the symbol, then lays it out
			// around the center of the inner preview area.
			super.paint(g);
			if (symbol != null) {
				Graphics2D g2 = (Graphics2D) g;
				Dimension d = previewPanel.getSize(); // size of panel

				Insets i = new Insets(8, 3, 3, 4);
				Rectangle bounds = previewPanel.getBounds(); // BOUNDS
				// Center of the inner area, with insets of 8 on top for the caption, 3 on the left
				// and bottom, and 4 on the right.
				double cx = bounds.x + i.left + (d.width - i.left - i.right) / 2D;
				double cy = bounds.y + i.top + (d.height - i.top - i.bottom) / 2D;
				symbol.setMembrane(membrane);
				((GColoredShape) symbol).setColor(color);
				((GColoredShape) symbol).setPaintScheme(painter);
				// Framed shapes get a fixed 150 by 100 frame centered on that point; a center of
				// (100, 80) puts the frame at (25, 30). Pointed shapes get the center and the
				// whole inner rectangle instead. A symbol of neither kind is not drawn, and every
				// symbol must also be a GColoredShape for the casts above.
				if (symbol instanceof GFramedShape) {
					double x = cx - width / 2D;
					double y = cy - height / 2D;
					((GFramedShape) symbol).updateShape(x, y, width, height);
					((GFramedShape) symbol).drawShape(g2, 1);
				} else if (symbol instanceof GPointedShape) {
					Rectangle2D.Double rect = new Rectangle2D.Double();
					rect.setFrame(bounds.x + i.left, bounds.y + i.top, d.width - i.left - i.right, d.height - i.top - i.bottom);
					((GPointedShape) symbol).updateShape(cx, cy, rect);
					((GPointedShape) symbol).drawShape(g2, 1);
				}
			}
		}

		/**
		 * The membrane, color and scheme are replaced by the values from the
		 * CompartmentColorScheme reset methods, and the editors are refreshed to match.
		 */
		private void initButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			membrane = CompartmentColorScheme.resetMembrane(code);
			color = CompartmentColorScheme.resetColor(code);
			painter = CompartmentColorScheme.resetScheme(code);

			defaultThicknessField.setText(Double.toString(membrane.getThickness()));
			outerLineWidthField.setText(Double.toString(membrane.getOuterLineWidth()));
			innerLineWidthField.setText(Double.toString(membrane.getInnerLineWidth()));
			chooser.setColor(color);
			painterPanel.setSelected(painter.getCode());

			repaint();
		}

		/**
		 * Before anything is stored, the membrane checks that all three field texts are filled and
		 * that its values are valid, showing its own message. If either check fails, nothing is
		 * written.
		 */
		private void applyButton_actionPerformed(ActionEvent e) {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			final boolean bShowMsg = true;
			if (!membrane.isAllHaveBeenInputed(thick_str, w1_str, w2_str, bShowMsg)) {
				return;
			}
			if (!membrane.isValid(bShowMsg)) {
				return;
			}

			String code = ((SBSymbol) symbol).getCode();
			CompartmentColorScheme.setMembrane(code, membrane);
			CompartmentColorScheme.setColor(code, color);
			CompartmentColorScheme.setScheme(code, painter);
		}

		/**
		 * Runs the same checks and stores as Apply, and closes the dialog only when both checks
		 * pass.
		 */
		private void okButton_actionPerformed(ActionEvent e) {
			String thick_str = defaultThicknessField.getText();
			String w1_str = outerLineWidthField.getText();
			String w2_str = innerLineWidthField.getText();
			final boolean bShowMsg = true;
			if (!membrane.isAllHaveBeenInputed(thick_str, w1_str, w2_str, bShowMsg)) {
				return;
			}
			if (!membrane.isValid(bShowMsg)) {
				return;
			}

			String code = ((SBSymbol) symbol).getCode();
			CompartmentColorScheme.setMembrane(code, membrane);
			CompartmentColorScheme.setColor(code, color);
			CompartmentColorScheme.setScheme(code, painter);

			dispose();
		}

		/**
		 * Writes nothing back; it clears the fields and choosers and closes the dialog.
		 */
		private void cancelButton_actionPerformed(ActionEvent e) {
			defaultThicknessField.setText("");
			outerLineWidthField.setText("");
			innerLineWidthField.setText("");
			chooser.setColor(null);
			painterPanel.setSelected(null);
			dispose();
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
	}

	/**
	 * Edits the line width and color of one reaction symbol, and also the straight or curved line
	 * type when the symbol is a GLinkedCurveAndLine.
	 */
	private class ReactionPanel extends JPanel {

		KeyAdapter keyListener;

		JPanel previewPanel = null;

		JPanel linePanel = null;

		MyColorChooser chooser = null;

		JPanel buttonPanel = null;

		ReactionSymbol symbol = null;

		Color color = null;

		double lineWidth = 0D;

		private JTextField lineWidthField;

		private JButton initButton;

		private JButton applyButton;

		private JButton okButton = new JButton("OK");

		private JButton cancelButton = new JButton("Cancel");

		private JRadioButton curveLineButton;

		private JRadioButton straightLineButton;

		private JPanel lineTypePanel;

		public ReactionPanel() {
			keyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					updateSize();
				}
			};

			super.setLayout(null);

			int x = INSETS.left;
			int y = INSETS.top;

			// preview panel
			previewPanel = new JPanel();
			previewPanel.setBounds(new Rectangle(x, y, PREVIEW.width, PREVIEW.height));
			previewPanel.setBackground(Color.white);
			previewPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Preview"));
			add(previewPanel, null);

			x += PREVIEW.width + 6;

			// line panel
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

			// line type
			lineTypePanel = new JPanel();
			lineTypePanel.setLayout(null);
			lineTypePanel.setOpaque(false);
			// linePanel.getHeight() is the LINE height set by setBounds above, so the Type box
			// sits 4 pixels below the Line box.
			y += linePanel.getHeight() + 4;
			lineTypePanel.setBounds(x, y, LINETYPE.width, LINETYPE.height);
			lineTypePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Type"));

			// Hidden until setReactionSymbol finds a symbol that supports both line types.
			lineTypePanel.setVisible(false);
			add(lineTypePanel, null);

			straightLineButton = new JRadioButton("Straight Line");
			curveLineButton = new JRadioButton("Curve Line");

			straightLineButton.setBounds(25, 20, 150, 20);
			curveLineButton.setBounds(25, 44, 150, 20);

			// The group allows at most one of the two radio buttons to be selected.
			ButtonGroup activeGroup = new ButtonGroup();

			activeGroup.add(straightLineButton);
			activeGroup.add(curveLineButton);

			lineTypePanel.add(straightLineButton, null);
			lineTypePanel.add(curveLineButton, null);

			// The color chooser and buttons go back to the left edge, just under the preview.
			x = INSETS.left;
			y = INSETS.top + PREVIEW.height;

			// color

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

			// button panel
			buttonPanel = new JPanel();
			buttonPanel.setBounds(x, y, BUTTONS.width, BUTTONS.height);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder());
			add(buttonPanel, null);

			initButton = new JButton("Restore Default");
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
					cancelButton_actionPerformed(e);
				}
			});
			buttonPanel.add(cancelButton, null);

			setPreferredSize(new Dimension(INSETS.left + INSETS.right + CHOOSER.width,
					INSETS.top + INSETS.bottom + PREVIEW.height + CHOOSER.height + BUTTONS.height));
		}

		/**
		 * Only the line width is edited in this panel. An empty field returns quietly, and a
		 * non-number or a negative number warns and restores the last accepted width. Any value of
		 * 0 or more, for example 1.5, is adopted and the preview is redrawn.
		 */
		private void updateSize() {
			String linew_str = lineWidthField.getText();
			if (linew_str.equals("")) {
				return;
			}

			double input_linew = 0D;
			try {
				input_linew = Double.parseDouble(linew_str);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "input must be a number.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				lineWidthField.setText(Double.toString(lineWidth));
				return;
			}
			if (input_linew < 0.0) {
				JOptionPane.showMessageDialog(this, "line width must be >= 0.", "bad number",
						JOptionPane.WARNING_MESSAGE);
				lineWidthField.setText(Double.toString(lineWidth));
				return;

			}

			if (input_linew >= 0D) {
				lineWidth = input_linew;
				repaint();
			}
		}

		/**
		 * Line width, color and line type are read from ReactionColorScheme under the symbol's
		 * code before the Type box's visibility is decided.
		 */
		public void setReactionSymbol(ReactionSymbol symbol) {
			this.symbol = symbol;
			String code = ((SBSymbol) symbol).getCode();
			initialize(ReactionColorScheme.getLineWidth(code), ReactionColorScheme.getColor(code),
					ReactionColorScheme.getLineType(code), code);

			lineTypePanel.setVisible(symbol instanceof GLinkedCurveAndLine);
		}

		protected void initialize(double lineWidth1, Color color1, int lineType, String code) {

			color = color1;
			chooser.setColor(color);

			lineWidth = lineWidth1;
			lineWidthField.setText(Double.toString(lineWidth));
			// For the code "UNKNOWN" the line width is shown but cannot be edited.
			if (code.equals("UNKNOWN")) {
				lineWidthField.setEnabled(false);
			} else {
				lineWidthField.setEnabled(true);
			}

			// Line type 1 selects Straight Line, and 0 selects Curve Line.
			straightLineButton.setSelected(lineType == 1);
			curveLineButton.setSelected(lineType == 0);
		}

		@Override
		public void paint(Graphics g) {
			// The symbol draws its own preview into the preview's inner area, using the working
			// color and width. The line type is not passed, so the preview does not show it.
			super.paint(g);
			if (symbol != null) {
				Graphics2D g2 = (Graphics2D) g;

				Dimension d = previewPanel.getSize(); // size of panel
				// getBounds returns a new Rectangle, so shrinking it below leaves the preview
				// panel's bounds unchanged.
				Rectangle bounds = previewPanel.getBounds(); // BOUNDS
				Insets i = new Insets(8, 3, 3, 4);
				bounds.x += i.left;
				bounds.y += i.top;
				bounds.width = d.width - i.left - i.right;
				bounds.height = d.height - i.top - i.bottom;

				symbol.drawPreview(g2, bounds, color, lineWidth);
			}
		}

		/**
		 * Color, width and line type come from the ReactionColorScheme reset methods, and the
		 * controls are updated to match.
		 */
		protected void initButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			color = ReactionColorScheme.resetColor(code);
			lineWidth = ReactionColorScheme.resetLineWidth(code);

			chooser.setColor(color);
			lineWidthField.setText(Double.toString(lineWidth));

			straightLineButton.setSelected(ReactionColorScheme.resetLineType(code) == 1);
			curveLineButton.setSelected(ReactionColorScheme.resetLineType(code) == 0);

			repaint();
		}

		/**
		 * Stores the color, width and line type without closing the dialog. The line type comes
		 * from getCurrentLineType, so a symbol without the curve option always stores 1.
		 */
		protected void applyButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			ReactionColorScheme.setColor(code, color);
			ReactionColorScheme.setLineWidth(code, lineWidth);
			ReactionColorScheme.setLineType(code, getCurrentLineType());
		}

		/**
		 * Stores the same values as Apply, then closes the dialog.
		 */
		protected void okButton_actionPerformed(ActionEvent e) {
			String code = ((SBSymbol) symbol).getCode();
			ReactionColorScheme.setColor(code, color);
			ReactionColorScheme.setLineWidth(code, lineWidth);
			ReactionColorScheme.setLineType(code, getCurrentLineType());

			dispose();
		}

		/**
		 * Writes nothing back; it clears the color and width and closes the dialog.
		 */
		protected void cancelButton_actionPerformed(ActionEvent e) {
			chooser.setColor(null);
			lineWidthField.setText("");
			dispose();
		}

		private void chooser_colorChangeDetected(Color colorin) {
			color = colorin;
			repaint();
		}
		
		/**
		 * Get current line type
		 * @return 1 for a straight line, 0 for a curve line
		 */
		private int getCurrentLineType() {
			// A symbol that is not a GLinkedCurveAndLine always counts as straight.
			if (!(this.symbol instanceof GLinkedCurveAndLine)) {
				return 1;
			}
			if (straightLineButton.isSelected()) {
				return 1;
			} else if (curveLineButton.isSelected()) {
				return 0;
			}
			// If neither radio button is selected, the line type also falls back to straight.
			return 1;
		}
	}

	/**
	 * Shown for tools without settings; it only draws a one-line message with its baseline 12
	 * pixels below the top edge.
	 */
	private class NoOptionPanel extends JPanel {
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			g.drawString("Selected tool has no option.", 0, 12);
		}
	}

	/**
	 * The current grid spacing is loaded from the mouse interpreter into the grid panel before the
	 * panel is swapped in.
	 */
	public void showGridSizePanel(GMouseInterpreter mouseInterpreter) {
		this.setTitle("Setting of grid snap size");
		gridSizePanel.initPanel(mouseInterpreter);
		setPanel(GRID_SIZE_PANEL);
	}

	/**
	 * 
	 * @param obj
	 *            possible value
	 *            <ul>
	 *            <li>an instance of SpeciesSymbol</li>
	 *            <li>an instance of CompartmentSymbol</li>
	 *            <li>an instance of ReactionSymbol</li>
	 *            <li>anything else (including null) shows the no-option panel</li>
	 *            </ul>
	 */
	public void setPanel(Object obj) {
		// The checks run in the order species, compartment, reaction, so an object matching more
		// than one type goes to the first match. The chosen panel is filled from stored defaults
		// before it is attached, and each symbol branch casts to SBSymbol to put its code in the
		// title.
		int target = NO_OPTION_PANEL;
		if (obj instanceof SpeciesSymbol) {
			speciesPanel.setSpeciesSymbol((SpeciesSymbol) obj);
			this.setTitle("Defaut setting of " + ((SBSymbol) obj).getCode());

			target = SPECIES_PANEL;
		} else if (obj instanceof CompartmentSymbol) {
			compartmentPanel.setCompartmentSymbol((CompartmentSymbol) obj);
			this.setTitle("Defaut setting of " + ((SBSymbol) obj).getCode());
			target = COMPARTMENT_PANEL;
		} else if (obj instanceof ReactionSymbol) {
			reactionPanel.setReactionSymbol((ReactionSymbol) obj);
			this.setTitle("Defaut setting of " + ((SBSymbol) obj).getCode());
			target = REACTION_PANEL;
		} else {
			this.setTitle(DEFAULT_TITLE);
			target = NO_OPTION_PANEL;
		}
		// Hands off to the int overload, which attaches and sizes the chosen panel.
		setPanel(target);
	}

	/**
	 * Scans the content pane for panels that are already attached. If the target is already there,
	 * the dialog is only revalidated and keeps its size. Otherwise every other attached panel is
	 * removed, the target is added at CENTER, and the dialog is resized to fit it.
	 */
	private void setPanel(int target) {
		Container c = getContentPane();
		boolean isSpeciesPanelAdded = false;
		boolean isCompartmentPanelAdded = false;
		boolean isReactionPanelAdded = false;
		boolean isGridSizePanelAdded = false;
		boolean isNoOptionPanelAdded = false;
		Component[] comp = c.getComponents();
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] == speciesPanel)
				isSpeciesPanelAdded = true;
			if (comp[i] == compartmentPanel)
				isCompartmentPanelAdded = true;
			if (comp[i] == reactionPanel)
				isReactionPanelAdded = true;
			if (comp[i] == gridSizePanel)
				isGridSizePanelAdded = true;
			if (comp[i] == noOptionPanel)
				isNoOptionPanelAdded = true;
		}
		Insets insets;
		Dimension paneldim;
		Dimension size;
		switch (target) {
		case SPECIES_PANEL:
			if (!isSpeciesPanelAdded) {
				if (isCompartmentPanelAdded)
					c.remove(compartmentPanel);
				if (isReactionPanelAdded)
					c.remove(reactionPanel);
				if (isGridSizePanelAdded)
					c.remove(gridSizePanel);
				if (isNoOptionPanelAdded)
					c.remove(noOptionPanel);
				c.add(speciesPanel, BorderLayout.CENTER);
				// pack runs before getInsets, and the new size is the window insets plus the
				// panel's preferred size. With insets of 30 on top and 4 elsewhere and a preferred
				// size of 248 by 186, the dialog becomes 256 by 220.
				this.pack();
				insets = this.getInsets();
				paneldim = speciesPanel.getPreferredSize();
				size = new Dimension(insets.left + insets.right + paneldim.width, insets.top + insets.bottom + paneldim.height);
				this.setSize(size);
			}
			this.validate();
			break;
		case COMPARTMENT_PANEL:
			if (!isCompartmentPanelAdded) {
				if (isSpeciesPanelAdded)
					c.remove(speciesPanel);
				if (isReactionPanelAdded)
					c.remove(reactionPanel);
				if (isGridSizePanelAdded)
					c.remove(gridSizePanel);
				if (isNoOptionPanelAdded)
					c.remove(noOptionPanel);
				c.add(compartmentPanel, BorderLayout.CENTER);
				this.pack();
				insets = this.getInsets();
				paneldim = compartmentPanel.getPreferredSize();
				size = new Dimension(insets.left + insets.right + paneldim.width, insets.top + insets.bottom + paneldim.height);
				this.setSize(size);
			}
			this.validate();
			break;
		case REACTION_PANEL:
			if (!isReactionPanelAdded) {
				if (isSpeciesPanelAdded)
					c.remove(speciesPanel);
				if (isCompartmentPanelAdded)
					c.remove(compartmentPanel);
				if (isGridSizePanelAdded)
					c.remove(gridSizePanel);
				if (isNoOptionPanelAdded)
					c.remove(noOptionPanel);
				c.add(reactionPanel, BorderLayout.CENTER);
				this.pack();
				insets = this.getInsets();
				paneldim = reactionPanel.getPreferredSize();
				size = new Dimension(insets.left + insets.right + paneldim.width, insets.top + insets.bottom + paneldim.height);
				this.setSize(size);
			}
			this.validate();
			break;
		case GRID_SIZE_PANEL:
			if (!isGridSizePanelAdded) {
				if (isSpeciesPanelAdded)
					c.remove(speciesPanel);
				if (isCompartmentPanelAdded)
					c.remove(compartmentPanel);
				if (isReactionPanelAdded)
					c.remove(reactionPanel);
				if (isNoOptionPanelAdded)
					c.remove(noOptionPanel);
				c.add(gridSizePanel, BorderLayout.CENTER);
				this.pack();
				insets = this.getInsets();
				paneldim = gridSizePanel.getPreferredSize();
				size = new Dimension(insets.left + insets.right + paneldim.width, insets.top + insets.bottom + paneldim.height);
				this.setSize(size);
			}
			this.validate();
			break;
		case NO_OPTION_PANEL:
			if (!isNoOptionPanelAdded) {
				if (isSpeciesPanelAdded)
					c.remove(speciesPanel);
				if (isCompartmentPanelAdded)
					c.remove(compartmentPanel);
				if (isReactionPanelAdded)
					c.remove(reactionPanel);
				if (isGridSizePanelAdded)
					c.remove(gridSizePanel);
				// NoOptionPanel sets no preferred size, so a fixed 280 by 210 is used here instead
				// of pack.
				this.setSize(280, 210);
				c.add(noOptionPanel, BorderLayout.CENTER);
			}
			this.validate();
			break;

		}
		// Repaint runs for every target, including one that was already attached, so the preview
		// shows values that were just loaded.
		this.repaint();
	}

}

package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.caldatra.graphics.draw.PaintScheme;
import jp.garsaza.celldesigner.SpeciesSymbol;

/**
 * Small preview of a species symbol with its modification shapes (residues, binding regions),
 * structural states and same-id auto tag, shown in the protein dialogs. The symbol is fitted into
 * the panel with the proportions of the species on the canvas, leaving a margin for the shapes on
 * its outline. The owner panel hit-tests the shapes, which stay laid out on the current symbol.
 */
@SuppressWarnings("serial")
public class MShapesPanel extends JPanel {

	/** Space kept around the symbol for the shapes drawn on and outside its outline. */
	private static final double MARGIN = 24.0;

	protected SpeciesSymbol symbol = null;
	private PaintScheme painter = null;
	/** Size of the species on the canvas; null until given, then the symbol's default size. */
	private Rectangle2D.Double requestedBounds = null;
	private Rectangle2D.Double symbolFrame = new Rectangle2D.Double();

	protected Vector mShapes = new Vector();
	Vector structuralStateShapes = new Vector();
	private SameIDAutoTag autoTag = null;
	private ModificationShape autoTagShape = null;

	public MShapesPanel(int width, int height) {
		// setSize gives getWidth and getHeight real values before any layout, and layoutSymbol
		// depends on them.
		setSize(width, height);
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}

	public void setPaintScheme(PaintScheme painter) {
		this.painter = painter;
		repaint();
	}

	/**
	 * Sets the symbol to show; null shows an empty panel.
	 */
	public void setSpeciesSymbol(SpeciesSymbol symbol) {
		this.symbol = symbol;
		layoutSymbol();
	}

	/**
	 * Takes the bounds of the species on the canvas, whose width and height the preview follows.
	 */
	public void buildSymbolBounds(Rectangle2D.Double bounds) {
		// A missing or non-positive size falls back to the default size, which keeps the scale
		// division finite.
		if (bounds == null || bounds.width <= 0 || bounds.height <= 0) {
			requestedBounds = null;
		} else {
			// The bounds are cloned, so later changes by the caller do not move the preview.
			requestedBounds = (Rectangle2D.Double) bounds.clone();
		}
		layoutSymbol();
	}

	public void setModificationShapes(Vector mShapes) {
		// The Vector is kept, not copied, so the owner's later additions and removals show at the
		// next layout or paint.
		this.mShapes = (mShapes == null) ? new Vector() : mShapes;
		layoutShapes();
	}

	public void setStructuralStateShapes(Vector structuralStateShapes) {
		this.structuralStateShapes = (structuralStateShapes == null) ? new Vector() : structuralStateShapes;
		layoutShapes();
	}

	/**
	 * Shows a copy of the given auto tag on the symbol; getSameIDAutoTag returns that copy, which
	 * the owner moves. Null shows no tag.
	 */
	public void setSameIDAutoTag(SpeciesSymbol symbol, SameIDAutoTag tag) {
		if (tag == null) {
			autoTag = null;
			autoTagShape = null;
		} else {
			// The tag is cloned, so the owner's original changes only when it reads back
			// getSameIDAutoTag.
			autoTag = (SameIDAutoTag) tag.clone();
			autoTagShape = new ModificationShape();
			autoTagShape.setSameIDAutoTag(autoTag);
		}
		// A new symbol leads to a full layout, which includes the shapes; otherwise only the
		// shapes are re-laid.
		if (symbol != null && symbol != this.symbol) {
			setSpeciesSymbol(symbol);
		} else {
			layoutShapes();
		}
	}

	public SameIDAutoTag getSameIDAutoTag() {
		return autoTag;
	}

	/**
	 * Bounds of the symbol in the panel.
	 */
	public Rectangle2D.Double getSymbolFrame() {
		return (Rectangle2D.Double) symbolFrame.clone();
	}

	public Point2D.Double getSymbolCenter() {
		return new Point2D.Double(symbolFrame.getCenterX(), symbolFrame.getCenterY());
	}

	/**
	 * Drops the symbol and the shapes. The panel shows nothing afterwards.
	 */
	public void releaseAll() {
		symbol = null;
		painter = null;
		mShapes = new Vector();
		structuralStateShapes = new Vector();
		autoTag = null;
		autoTagShape = null;
	}

	/**
	 * Scales the species size (or the symbol's default size) to fit inside the margins, keeping
	 * its proportions, and centres it.
	 */
	private void layoutSymbol() {
		if (symbol != null) {
			double w;
			double h;
			if (requestedBounds != null) {
				w = requestedBounds.width;
				h = requestedBounds.height;
			} else {
				Dimension d = symbol.defaultSize();
				w = d.width;
				h = d.height;
			}
			// For example, a 200x100 panel leaves 152x52 inside the margins; a 90x40 symbol scales
			// by min(1.69, 1.3) = 1.3 to 117x52, placed at (41.5, 24).
			double scale = Math.min((getWidth() - 2.0 * MARGIN) / w, (getHeight() - 2.0 * MARGIN) / h);
			w = w * scale;
			h = h * scale;
			symbolFrame.setFrame((getWidth() - w) / 2.0, (getHeight() - h) / 2.0, w, h);
			// The symbol gets the same bounds as the frame, so the shapes placed on it match the
			// hit tests.
			symbol.setSymbolBounds(symbolFrame.x, symbolFrame.y, symbolFrame.width, symbolFrame.height);
		}
		layoutShapes();
	}

	/**
	 * Places every shape on the current symbol, so hit tests match what is drawn.
	 */
	private void layoutShapes() {
		// Without a symbol the shapes keep their old placement and only a repaint happens.
		if (symbol != null) {
			for (int i = 0; i < mShapes.size(); i++) {
				layoutShape((ModificationShape) mShapes.elementAt(i));
			}
			for (int i = 0; i < structuralStateShapes.size(); i++) {
				layoutShape((ModificationShape) structuralStateShapes.elementAt(i));
			}
			if (autoTagShape != null) {
				autoTagShape.setSpeciesSymbol(symbol);
				autoTagShape.rebulidTagShape();
			}
		}
		repaint();
	}

	private void layoutShape(ModificationShape mShape) {
		mShape.setSpeciesSymbol(symbol);
		mShape.updateCircleBounds();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (symbol == null) {
			return;
		}
		// Drawing uses a copy of the graphics, so the antialiasing hint and colours do not leak;
		// the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Without a paint scheme the symbol itself is not drawn, but its shapes still are.
		if (painter != null) {
			symbol.setPaintScheme(painter);
			symbol.drawInner(g2, 1);
		}
		// shapes may have been moved or resized by the owner since the last layout
		for (int i = 0; i < mShapes.size(); i++) {
			drawShape(g2, (ModificationShape) mShapes.elementAt(i));
		}
		for (int i = 0; i < structuralStateShapes.size(); i++) {
			drawShape(g2, (ModificationShape) structuralStateShapes.elementAt(i));
		}
		if (autoTagShape != null) {
			// The tag is rebuilt on every paint because the owner may have moved it.
			autoTagShape.setSpeciesSymbol(symbol);
			autoTagShape.rebulidTagShape();
			autoTagShape.draw(g2);
		}
		g2.dispose();
	}

	private void drawShape(Graphics2D g2, ModificationShape mShape) {
		layoutShape(mShape);
		mShape.getNameBounds(null, g2);
		g2.setColor(Color.black);
		mShape.draw(g2);
	}
}

package jp.garsaza.celldesigner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BoundedRangeModel;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Bird's eye view: the whole drawing area of the current model, shrunk to the dialog, with a dot
 * for each component and a rectangle for the part the model frame shows. Clicking or dragging in
 * it moves the frame's view there.
 */
public class LoupeDialog2 extends JDialog {
	/**
	 * Pixels left free on each side of the panel.
	 */
	private static final int MARGIN = 6;

	private MainWindow mainwindow;
	private SBModelFrame sbframe = null;
	private LoupePanel panel = new LoupePanel();

	public LoupeDialog2(MainWindow mainwindow) {
		super(mainwindow, "Bird's Eye View", false);
		this.mainwindow = mainwindow;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(240, 200));
		pack();
	}

	/** follows the model frame now selected in the main window */
	public void updateCurrentSBModelFrame() {
		// This may be null. The panel then shows only its background and ignores clicks.
		sbframe = mainwindow.getCurrentModel();
		panel.repaint();
	}

	/** forgets the frame (it is being closed) */
	public void clearSBModelFrame() {
		sbframe = null;
		panel.repaint();
	}

	/**
	 * Logical (model) coordinates to panel coordinates: the model fits the panel, centred, with a
	 * small margin. null without a frame or a model size.
	 */
	private AffineTransform getTransform() {
		if (sbframe == null || sbframe.getSBModel() == null) {
			return null;
		}
		Dimension d = sbframe.getSBModel().getModelSize();
		if (d == null || d.width <= 0 || d.height <= 0) {
			return null;
		}
		double w = panel.getWidth() - 2 * MARGIN;
		double h = panel.getHeight() - 2 * MARGIN;
		// A panel no larger than twice the margin draws nothing and ignores clicks.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Example: a panel of 252x212 gives w=240 and h=200. A model of 1200x800 then gives scale
		// = min(0.2, 0.25) = 0.2.
		double scale = Math.min(w / d.width, h / d.height);
		AffineTransform transform = new AffineTransform();
		// The offset is in panel pixels and is applied after scaling. In the example above the
		// model is drawn at 240x160, with its origin at (6, 26).
		transform.translate(MARGIN + (w - d.width * scale) / 2, MARGIN + (h - d.height * scale) / 2);
		transform.scale(scale, scale);
		return transform;
	}

	/**
	 * Scrolls the frame so that the logical point is in the middle of its view, as far as the
	 * scroll bars allow. A bar that is hidden (the whole width or height is shown) is left alone.
	 */
	private void moveViewTo(Point2D.Double logical) {
		Rectangle2D.Double view = sbframe.getLogicalViewArea();
		if (view == null) {
			return;
		}
		double scale = sbframe.getZoomScale();
		BoundedRangeModel h = sbframe.getScrollBarHModel();
		if (h != null) {
			// Scroll values are in zoomed pixels. For example, logical x 500, a view 300 wide and
			// zoom 2 give 700.
			h.setValue((int) ((logical.x - view.width / 2) * scale));
		}
		BoundedRangeModel v = sbframe.getScrollBarVModel();
		if (v != null) {
			v.setValue((int) ((logical.y - view.height / 2) * scale));
		}
		panel.repaint();
	}

	private class LoupePanel extends JPanel {
		LoupePanel() {
			setBackground(Color.lightGray);
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					follow(e);
				}

				public void mouseDragged(MouseEvent e) {
					follow(e);
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private void follow(MouseEvent e) {
			AffineTransform transform = getTransform();
			if (transform == null) {
				return;
			}
			try {
				Point2D.Double p = new Point2D.Double(e.getX(), e.getY());
				// The scale is always positive here, so the inverse exists and the catch is never
				// reached.
				transform.inverseTransform(p, p);
				moveViewTo(p);
			} catch (NoninvertibleTransformException ex) {
			}
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			AffineTransform transform = getTransform();
			if (transform == null) {
				return;
			}
			Graphics2D g2 = (Graphics2D) g;
			// getTransform returned non-null, so the frame, the model and its size are all set.
			Dimension d = sbframe.getSBModel().getModelSize();
			Shape area = transform.createTransformedShape(new Rectangle2D.Double(0, 0, d.width, d.height));
			g2.setColor(Color.white);
			g2.fill(area);
			g2.setColor(Color.gray);
			g2.draw(area);

			g2.setColor(Color.darkGray);
			// Components are drawn with the same transform as the area, so they stay inside it.
			sbframe.paintSymbol(g2, transform);

			Rectangle2D.Double view = sbframe.getLogicalViewArea();
			if (view != null) {
				g2.setColor(Color.red);
				// The view area is in logical coordinates, so it is mapped like the model area.
				g2.draw(transform.createTransformedShape(view));
			}
		}
	}
}

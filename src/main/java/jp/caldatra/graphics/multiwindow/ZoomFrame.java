/*
 * Draws content defined in logical coordinates into an offscreen image through a
 * scale-and-translate transform, and maps mouse events on that image back to logical coordinates
 * for registered listeners. The inner Transformer holds the scale and the pixel offset of the
 * logical origin, and painting, the scroll bars and mouse panning all read or write that shared
 * state. A zoom request goes to updateScale, which calls relocateScrollBars, rebuilds the image if
 * a bar appeared or vanished, and then calls repaintFrameContents. That repaint draws through the
 * subclass's paintLogicalContents into the image, and panel.repaint copies the image to the
 * screen. The scroll listener is switched off around programmatic scroll-bar updates, and after
 * releaseAll the frame can no longer be used.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import jp.caldatra.graphics.draw.GMouseInterpreter;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.Preference;

/**
 * Subclasses supply paintLogicalContents. Both constructors run initFrame before anything else, so
 * the transformer and child components exist before any size is set.
 */
public abstract class ZoomFrame extends MultiWindowFrame {

  /**
   * A point maps to the screen as logical * s + view. Several methods return the same reused field
   * objects (lp, r3, clipArea, viewArea, at), so a caller that keeps a result must copy it before
   * calling again.
   */
  public class Transformer {
    /**
     * Overwritten on each getAffineTransform call.
     */
    private AffineTransform at = new AffineTransform();


    /**
     * Logical content size; 0 until setLogicalSize is called. It bounds scrolling and sets the
     * scroll-bar maximums after multiplying by s.
     */
    private double logicalWidth = 0;
    private double logicalHeight = 0;
    /**
     * Scale factor, where 1.0 shows content at 100%.
     */
    private double s = 1.0;
    /**
     * Pixel offset of the logical origin on the panel. It is zero or negative while scrolled into
     * the content, and positive when small content is centred. Each scroll-bar value is the
     * negation of this offset.
     */
    private double viewX = 0.0;
    private double viewY = 0.0;
    Point2D.Double lp = new Point2D.Double();
    Rectangle r1 = new Rectangle();
    Rectangle r2 = new Rectangle();
    Rectangle r3 = new Rectangle();
    private Rectangle2D.Double clipArea = new Rectangle2D.Double();
    private Rectangle2D.Double viewArea = new Rectangle2D.Double();

    protected Transformer() {
    }

    public void decrementScale() {
      changeScale(false);
    }

    /**
     * Translates first and then scales, so logical (x, y) lands at (x*s + viewX, y*s + viewY). For
     * example, with s=2 and view (-100,-50), logical (60,40) maps to pixel (20,30).
     */
    public AffineTransform getAffineTransform() {
      at.setToTranslation(viewX, viewY);
      at.scale(s, s);
      return at;
    }

    /**
     * Widens the area by ceil(s) logical units on every side so antialiased edges are repainted
     * too. With s=1.5, d=2, so (10,10,20,20) becomes (8,8,24,24).
     */
    public Rectangle2D.Double getClipArea(Rectangle2D area) {
      double d = Math.ceil(s);

      clipArea.x = area.getX() - d;
      clipArea.y = area.getY() - d;
      clipArea.width = area.getWidth() + d * 2;
      clipArea.height = area.getHeight() + d * 2;
      return clipArea;
    }

    /**
     * Inverts the transform on the offscreen rectangle (0,0,w,h). With view (-200,0), s=2 and a
     * 400x300 image, the result is (100,0,200,150). Returns null when s is zero.
     */
    public Rectangle2D.Double getLogicalViewArea() {

      Dimension dimension = panel.getOffscreenSize();
      double width = dimension.width;
      double height = dimension.height;

      if (s == 0.0) {
        return null;
      } else {
        viewArea.x = -viewX / s;
        viewArea.y = -viewY / s;
        viewArea.width = width / s;
        viewArea.height = height / s;
        return viewArea;
      }
    }

    public void incrementScale() {
      changeScale(true);
    }

    /**
     * The table lookup returns a sentinel when no table step applies, and the scale then moves by
     * exactly 0.5. Zooming in from 1.0 gives 1.1 from the table. Zooming in from 1.5 gives
     * MAX_VALUE, so the scale becomes 2.0.
     */
    public void changeScale(boolean zoomIn) {
      double rate = getNextZoomRateFromTable(s, zoomIn);

      /*
       * If the zoom-rate is not specified in the table, increment/decrement it exactly by 0.5
       */
      if ((rate != Double.MAX_VALUE) && (rate != Double.MIN_VALUE)) {
        updateScale(rate);
      } else {
        if (zoomIn) {
          updateScale(s + 0.5f);
        } else {
          updateScale(s - 0.5f);
        }
      }
    }

    public void resetScale() {
      updateScale(1);
    }

    /**
     * Adds back the thickness of any visible bar, so the ratio is worked out for the full viewport
     * with bars hidden. The smaller of the two ratios is used so the whole content fits. A
     * viewport of 800x600 and content of 1600x800 give ratios 0.5 and 0.75, so the scale becomes
     * 0.5.
     */
    public void fitScale() {
      Rectangle rect = getCurrentLogicalViewArea();
      double ratiow = (double) (rect.width + (scrollbarV.isShowing() ? scrollbarV.getSize().width : 0))
          / (double) logicalWidth;
      double ratioh = (double) (rect.height + (scrollbarH.isShowing() ? scrollbarH.getSize().height : 0))
          / (double) logicalHeight;
      double ratio = ((ratiow > ratioh) ? ratioh : ratiow);
      updateScale(ratio);
    }

    /**
     * Returns false when s is not positive, when the table has no step, when the step is below the
     * smallest table rate, or when the step equals the current scale. Zooming out at 0.05 returns
     * the current scale, so it reports false. Zooming in at 1.5 or above gets MAX_VALUE, so it
     * reports true.
     */
    public boolean isAbleToChangeScale(boolean zoomIn) {
      if (s <= 0.0f) {
        return false;
      }
      double rate = getNextZoomRateFromTable(s, zoomIn);

      if (rate == Double.MIN_VALUE) {
        return false;
      }
      if (rate < zoomDefaultMinRate) {
        return false;
      }
      if (s == rate) {
        return false;
      } else {
        return true;
      }
    }

    /**
     * Puts the logical point at the panel's top-left corner. A negative coordinate pins the view
     * to the origin. If the content left after the point is narrower than the panel, the far edge
     * is aligned with the panel edge instead. For example, with logicalWidth 1000, s=1, a
     * 400-pixel panel and x=800, the remaining 200 pixels are less than 400, so viewX becomes
     * -600.
     */
    public void moveToLogicalPoint(double logicalX, double logicalY) {

      Dimension dimension = panel.getOffscreenSize();
      double panelWidth = dimension.width;
      double panelHeight = dimension.height;

      if (logicalX < 0) {
        viewX = 0;
      } else if ((logicalWidth - logicalX) * s < panelWidth) {
        viewX = -(logicalWidth * s - panelWidth);
      } else {
        viewX = (-logicalX * s);
      }
      if (logicalY < 0) {
        viewY = 0;
      } else if ((logicalHeight - logicalY) * s < panelHeight) {
        viewY = -(logicalHeight * s - panelHeight);
      } else {
        viewY = (-logicalY * s);
      }
    }

    /**
     * Called by the scroll listener with the negated scroll value. No clamping is done here.
     */
    public void moveToViewX(int x) {
      viewX = x;
    }

    public void moveToViewY(int y) {
      viewY = y;
    }

    /**
     * Truncates each scaled term on its own and then intersects the result with the offscreen
     * bounds. The result is the shared r3.
     */
    public Rectangle onWindow(Rectangle2D.Double area) {
      r1.x = (int) (area.x * s) + (int) viewX;
      r1.y = (int) (area.y * s) + (int) viewY;
      r1.width = (int) (area.width * s);
      r1.height = (int) (area.height * s);

      Dimension dimension = panel.getOffscreenSize();
      r2.x = 0;
      r2.y = 0;
      r2.width = dimension.width;
      r2.height = dimension.height;
      Rectangle.intersect(r1, r2, r3);
      return r3;
    }

    /**
     * Only stores the value. Unlike updateScale, it does not touch the offsets, the scroll bars or
     * the painting.
     */
    public synchronized void setScalingVal(double scale) {
      this.s = scale;
    }

    public synchronized double getScalingVal() {
      return s;
    }

    private synchronized boolean relocateScrollBars() {
      return relocateScrollBars(s);
    }

    /**
     * Keeps the logical point under the centre of the content area fixed, using v' = factor*(v -
     * half) + half. With half=400, viewX=-200 and s going from 1 to 2, viewX becomes 2*(-600)+400
     * = -800, and logical 600 stays at the centre. The listener is disabled so that setValue calls
     * here do not move the view again.
     */
    private synchronized boolean relocateScrollBars(double newScale) {
      scrollListener.setEnabled(false);
      boolean scrollVisibilityChanged = false;

      // When there is no panel, nothing is recomputed and the method reports no change.
      if (panel != null) {
        // Sizes the view from the frame minus its insets and the status bar, not from the
        // offscreen panel.
        Dimension dimension = ZoomFrame.this.getSize();
        Insets margin = getInsets();
        double width = dimension.width - margin.left - margin.right;
        double height = dimension.height - margin.top - margin.bottom
            - ((isStatusBarVisible) ? statusBar.getSize().height : 0);
        double halfWidth = width * 0.5f;
        double halfHeight = height * 0.5f;
        double oldS = s;
        s = newScale;

        double factor = s / oldS;
        viewX = factor * (viewX - halfWidth) + halfWidth;
        viewY = factor * (viewY - halfHeight) + halfHeight;

        boolean vScrollShown = scrollbarV.isShowing();
        boolean hScrollShown = panelScrollbarH.isShowing();
        boolean vScrollShownNew = false;
        boolean hScrollShownNew = false;

        // Both bars are removed first so that only the bars needed for this scale are added back.
        scrollPanel.remove(scrollbarV);
        scrollPanel.remove(panelScrollbarH);

        // The corner filler takes space only when both bars show, so the horizontal row leaves a
        // square under the vertical bar.
        if (height < logicalHeight * s && width < logicalWidth * s)
          cornerPanel.expand(true);
        else {
          cornerPanel.expand(false);
        }

        if (height < logicalHeight * s) {
          scrollbarV.setMaximum((int) (logicalHeight * s));
          double hBarHeight = 0;

          if (width < logicalWidth * s) {
            hBarHeight = panelScrollbarH.getSize().height;
          }

          // Stops the content's bottom edge from rising above the viewport. It also leaves room
          // for the horizontal bar when that bar is shown.
          if (viewY < height - logicalHeight * s)
            viewY = height - logicalHeight * s - hBarHeight;

          double visible = height - hBarHeight;
          scrollbarV.setValue(-(int) viewY);
          scrollbarV.setVisibleAmount((int) visible);

          scrollPanel.add(scrollbarV, BorderLayout.EAST);
          vScrollShownNew = true;
        }

        if (width < logicalWidth * s) {
          scrollbarH.setMaximum((int) (logicalWidth * s));
          double vBarWidth = 0;

          if (height < logicalHeight * s) {
            vBarWidth = scrollbarV.getSize().width;
          }
          if (viewX < width - logicalWidth * s)
            viewX = width - logicalWidth * s - vBarWidth;

          double visible = width - vBarWidth;
          scrollbarH.setValue(-(int) viewX);
          scrollbarH.setVisibleAmount((int) visible);

          scrollPanel.add(panelScrollbarH, BorderLayout.SOUTH);
          hScrollShownNew = true;
        }
        // True when either bar's visibility changed. The panel's size then changes, and
        // updateScale rebuilds the image.
        scrollVisibilityChanged = ((vScrollShown == vScrollShownNew) && (hScrollShown == hScrollShownNew)) ? false
            : true;
      }

      scrollPanel.repaint();
      scrollListener.setEnabled(true);
      return scrollVisibilityChanged;
    }

    /**
     * Only stores the size. The outer setLogicalSize handles relocating the bars and repainting.
     */
    public void setLogicalSize(double width, double height) {
      this.logicalWidth = width;
      this.logicalHeight = height;
    }

    /**
     * Inverse of getAffineTransform. With s=2 and view (-100,-50), pixel (20,30) gives logical
     * (60,40). Returns the shared lp, or null when s is zero.
     */
    public Point2D.Double toLogicalPoint(int x, int y) {
      if (s != 0.0) {
        lp.x = (x - viewX) / s;
        lp.y = (y - viewY) / s;
        return lp;
      } else {
        return null;
      }
    }

    /**
     * The image is rebuilt only when relocation changed which bars are visible. The full repaint
     * and validate run on every call.
     */
    private void updateScale(double newScale) {

      if (relocateScrollBars(newScale)) {
        panel.remakeOffscreen();
      }

      repaintFrameContents();
      validate();
    }

    /**
     * Content narrower than the viewport is centred: an 800-pixel viewport with 600 pixels of
     * content gives viewX 100. Otherwise viewX is clamped to [dx, 0]: with dx=-400, a viewX of
     * -500 becomes -400. The same rule applies vertically. Each full repaint runs this.
     */
    void updateViewPosition() {
      double widthOnScreen = logicalWidth * s;
      double heightOnScreen = logicalHeight * s;
      Rectangle offScreenSize = getCurrentLogicalViewArea();
      double dx = offScreenSize.width - widthOnScreen;

      if (dx >= 0) {
        viewX = dx / 2;
      } else {
        if (viewX < dx) {
          viewX = dx;
        } else if (viewX > 0) {
          viewX = 0;
        }
      }

      double dy = offScreenSize.height - heightOnScreen;
      if (dy >= 0) {
        viewY = dy / 2;
      } else {
        if (viewY < dy) {
          viewY = dy;
        } else if (viewY > 0) {
          viewY = 0;
        }
      }
    }

    /**
     * Shifts the view by a pixel delta with no clamping. Used by hand-mode dragging.
     */
    public void viewSlideX(double slide) {
      viewX += slide;
    }

    public void viewSlideY(double slide) {
      viewY += slide;
    }

    public double getLogicalHeight() {
      return logicalHeight;
    }

    public double getLogicalWidth() {
      return logicalWidth;
    }

  }

  /**
   * Zoom steps in percent, in descending order. Zooming in scans from the end and zooming out
   * scans from the start, so the lookup depends on this order.
   */
  public static final int[] zoomRate = {150, 125, 110, 100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25,
      20, 15, 10, 5};
  /**
   * Set in the static block from the smallest and largest table entries: 0.05 and 1.5.
   */
  public static final double zoomDefaultMinRate;
  public static final double zoomDefaultMaxRate;

  static {
    int min = zoomRate[0];
    int max = zoomRate[0];

    for (int i = 0; i < zoomRate.length; i++) {
      if (zoomRate[i] < min)
        min = zoomRate[i];
      else if (zoomRate[i] > max) max = zoomRate[i];
    }

    zoomDefaultMinRate = min / 100.0;
    zoomDefaultMaxRate = max / 100.0;
  }

  /**
   * Zooming in returns the smallest table rate above the current one, so 0.97 gives 1.0. Zooming
   * out returns the largest rate below it, so 1.0 gives 0.95. At or below the minimum, zooming out
   * returns the current value. Between the maximum and the maximum plus 0.5, zooming out returns
   * the maximum, so 1.8 gives 1.5. Double.MAX_VALUE (for example zooming out from 2.5) and
   * Double.MIN_VALUE are sentinels that tell the caller to use the fixed 0.5 step.
   */
  private static final double getNextZoomRateFromTable(double currentRate, boolean zoomIn) {
    if (zoomIn) {
      if (currentRate < zoomDefaultMinRate) {
        return zoomDefaultMinRate;
      }

      if (currentRate >= zoomDefaultMaxRate) {
        return Double.MAX_VALUE;
      }

      for (int i = zoomRate.length - 1; i >= 0; i--) {
        double rate = (double) zoomRate[i] / 100.0f;
        if (currentRate < rate) {
          return rate;
        }
      }

      return Double.MIN_VALUE;
    }

    if (currentRate <= zoomDefaultMinRate) {
      return currentRate;
    }

    if (currentRate > zoomDefaultMinRate && currentRate <= zoomDefaultMaxRate) {
      for (int i = 0; i < zoomRate.length; i++) {
        double rate = (double) zoomRate[i] / 100.0f;
        if (currentRate > rate) {
          return rate;
        }
      }
      return Double.MIN_VALUE;
    }

    if (currentRate > zoomDefaultMaxRate && currentRate <= zoomDefaultMaxRate + 0.5f) {
      return zoomDefaultMaxRate;
    }

    return Double.MAX_VALUE;
  }

  /**
   * Sits at the east end of the horizontal bar's row. It has the bars' thickness when expanded and
   * zero size otherwise, so the horizontal bar does not run under the vertical one.
   */
  private class CornerPanel extends JPanel {

    boolean isExpanding = false;

    public void expand(boolean expanding) {
      isExpanding = expanding;
    }

    public Dimension getPreferredSize() {
      if (isExpanding) {
        return new Dimension(scrollbarV.getPreferredSize().width, scrollbarH.getPreferredSize().height);
      } else {
        return new Dimension(0, 0);
      }
    }

    public Dimension getSize() {
      if (isExpanding) {
        return new Dimension(scrollbarV.getSize().width, scrollbarH.getSize().height);
      } else {
        return new Dimension(0, 0);
      }

    }

  }

  /**
   * With exactly the menu-shortcut modifier, NumPad + or L zooms in and NumPad - or K zooms out.
   * Extra modifiers do not match. Space holds hand-move mode, F1 toggles debug and F2 toggles the
   * status bar.
   */
  private class KeyInterpreter extends KeyAdapter {
    public void keyPressed(KeyEvent keyEvent) {
      int code = keyEvent.getKeyCode();
      int modifier = keyEvent.getModifiers();
      if (KeyEvent.getKeyText(code).equals("NumPad +") && modifier == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
        transformer.incrementScale();

      } else if (code == KeyEvent.VK_L && modifier == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
        transformer.incrementScale();

      } else if (KeyEvent.getKeyText(code).equals("NumPad -") && modifier == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
        transformer.decrementScale();

      } else if (code == KeyEvent.VK_K && modifier == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) {
        transformer.decrementScale();

      } else if (code == KeyEvent.VK_SPACE) {
        // The check avoids resetting the cursor on each key-repeat event while Space is held down.
        if (!isHandMoveMode) {
          setHandMoveMode(true);
        }
      } else if (code == KeyEvent.VK_F1) {
        tglDebug();
      } else if (code == KeyEvent.VK_F2) {
        if (isStatusBarVisible)
          setStatusBarVisible(false);
        else
          setStatusBarVisible(true);
      }
    }

    public void keyReleased(KeyEvent keyEvent) {
      if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE)
        setHandMoveMode(false);
    }

  }

  /**
   * Forwards events to the listeners unless hand mode is on. In hand mode, drags pan the view
   * instead. prevX and prevY hold the last pointer position, which is used for the drag delta.
   */
  private class MouseInterpreter implements MouseInputListener, MouseWheelListener {
    private int prevX = -1;
    private int prevY = -1;
    private ZoomFrame zoomFrame;

    MouseInterpreter(ZoomFrame zoomFrame) {
      this.zoomFrame = zoomFrame;
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    /**
     * Nothing is processed while MainWindow.isFocusedKineticLaw() is true, but the previous
     * position is still updated. In hand mode, a move from (100,100) to (110,95) shifts the view
     * by +10 and -5 pixels. The bars are then synced with the listener off so their setValue calls
     * do not apply the shift a second time.
     */
    public void mouseDragged(MouseEvent mouseEvent) {
      if (!MainWindow.isFocusedKineticLaw()) {
        if (!isHandMoveMode) {
          zoomFrame.fireListeners(mouseEvent);
          if (structure.isLinkMoveMode() || structure.isSelectMode()) {
            panel.repaint();
          }
        } else {
          synchronized (this) {
            scrollListener.setEnabled(false);

            transformer.viewSlideX(mouseEvent.getX() - prevX);
            transformer.viewSlideY(mouseEvent.getY() - prevY);
            scrollbarV.setValue((int) -transformer.viewY);
            scrollbarH.setValue((int) -transformer.viewX);
            repaintFrameContents();

            scrollListener.setEnabled(true);
          }
        }
      }

      prevX = mouseEvent.getX();
      prevY = mouseEvent.getY();
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseEvent) {
      GMouseInterpreter.getInstance().setCursorstate(0);
    }

    /**
     * In debug mode, the status bar shows the logical coordinates under the pointer.
     */
    public void mouseMoved(MouseEvent mouseEvent) {

      prevX = mouseEvent.getX();
      prevY = mouseEvent.getY();

      if (isDebug) {
        Point2D p = transformer.toLogicalPoint(prevX, prevY);
        statusBar.setString1(new StringBuilder("X=").append(p.getX()).append(", Y=").append(p.getY()).toString());
      }

      if (!isHandMoveMode)
        zoomFrame.fireListeners(mouseEvent);
    }

    public void mousePressed(MouseEvent mouseEvent) {
      prevX = mouseEvent.getX();
      prevY = mouseEvent.getY();

      transformer.toLogicalPoint(prevX, prevY);

      if (!isHandMoveMode)
        zoomFrame.fireListeners(mouseEvent);
    }

    public void mouseReleased(MouseEvent mouseEvent) {
      if (!MainWindow.isFocusedKineticLaw() && !isHandMoveMode) {
        zoomFrame.fireListeners(mouseEvent);
      }
    }

    /**
     * Handles unit scrolling only. Shift scrolls horizontally. The amount is units times the bar's
     * unit increment, so 3 units at increment 1 is 3 pixels. The bar's setValue then reaches
     * ScrollbarListener, which moves the view.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {

      if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {

        if (e.isShiftDown()) {
          int totalScrollAmount = e.getUnitsToScroll() * (scrollbarH.getUnitIncrement());
          scrollbarH.setValue(scrollbarH.getValue() + totalScrollAmount);
        } else {
          int totalScrollAmount = e.getUnitsToScroll() * (scrollbarV.getUnitIncrement());
          scrollbarV.setValue(scrollbarV.getValue() + totalScrollAmount);
        }
      }
    }
  }

  /**
   * Owns the offscreen image drawn by paintTransformedContents. paint copies the image and then
   * overlays move or selection feedback on the screen graphics only. offScreenSize is also the
   * viewport size that the transformer uses.
   */
  private class OffscreenPanel extends JPanel {

    /**
     * Starts at 0x0. remakeOffscreen skips sizes that are not positive, so the image and its
     * graphics stay null until a real resize.
     */
    public OffscreenPanel() {
      this(0, 0);
    }

    /**
     * The preferred size.
     */
    private Dimension offScreenSize = new Dimension(0, 0);

    /**
     * The offscreen image.
     */
    private BufferedImage offScreenImage = null;

    /**
     * The offscreen image's Graphics2D.
     */
    private Graphics2D g2 = null;

    /**
     * Size of the current image, so that a resize to the same size does not rebuild it.
     */
    private int prevW = 0;
    private int prevH = 0;

    /**
     * This constructor creates an offscreen panel with the given width and height.
     *
     * @param width  The preferred width.
     * @param height The preferred height.
     */
    public OffscreenPanel(int width, int height) {
      setLayout(new BorderLayout());
      setNewSize(width, height);
    }

    /**
     * This method returns previously used offscreen Graphics2D.
     *
     * @return The offscreen Graphics2D.
     */
    public Graphics2D getOffscreenGraphics() {
      // Reapplies the antialias preference on each call, so a changed Preference.antialias takes
      // effect on the next paint.
      setAntialias(g2);
      return g2;
    }

    /**
     * This method returns previously used offscreen width and height.
     *
     * @return The offscreen width and height.
     */
    protected Dimension getOffscreenSize() {
      return offScreenSize;
    }

    /**
     * This method returns the preferred size of this panel.
     *
     * @return The preferred size.
     */
    @Override
    public Dimension getPreferredSize() {
      return offScreenSize;
    }

    /**
     * This method is implemented to paint this offscreen panel by flipping the previously drawn offscreen image.
     *
     * @param g The Graphics context of this panel.
     */
    @Override
    public void paint(Graphics g) {
      if (offScreenImage != null) {
        // Flip offscreen image into onscreen graphics.
        Graphics2D g2 = (Graphics2D) g;
        g2.drawImage(offScreenImage, 0, 0, this);
        setAntialias(g2);
        // While nodes are being moved, only links inside the structure's repaint area are redrawn.
        // That area is enlarged by getClipArea, cut to the visible logical area and drawn under
        // the view transform. The caller's transform is then restored.
        if (structure.isMoveMode()) {
          /*
           * structureの ノード移動時の repaint() 高速化
           */
          Rectangle2D rect = structure.getRepaintArea();
          if (rect != null) {
            AffineTransform af = g2.getTransform();
            AffineTransform transform = transformer.getAffineTransform();
            g2.transform(transform);
            rect = transformer.getClipArea(rect);
            Rectangle2D clip = transformer.getLogicalViewArea();
            rect = clip.createIntersection(rect);
            structure.drawLink(g2, rect);

            if (isDebug) {
              g2.setColor(Color.GREEN);
              g2.drawRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth() - 1, (int) rect.getHeight() - 1);
            }
            g2.setTransform(af);
          }
        } else if (structure.isSelectMode()) {
          AffineTransform af = g2.getTransform();
          AffineTransform transform = transformer.getAffineTransform();
          g2.transform(transform);
          structure.drawSelectRect(g2);
          g2.setTransform(af);
        }

        if (isDebug) {
          /*
           * Draw outlines of this offscreen-image
           */
          g2.setColor(Color.blue);
          g2.drawRect(0, 0, offScreenImage.getWidth() - 1, offScreenImage.getHeight() - 1);
          g2.drawString("show repaint area", 0, 12);
          if (ZoomFrame.this.lastRepaintRect != null) {
            g2.setColor(Color.cyan);
            g2.drawRect(lastRepaintRect.x, lastRepaintRect.y, lastRepaintRect.width - 1, lastRepaintRect.height - 1);
            // Cleared after drawing, so each recorded repaint rectangle is outlined only once.
            ZoomFrame.this.lastRepaintRect = null;
          }
        }

        g2.dispose();
      }

      scrollbarV.repaint();
      scrollbarH.repaint();
    }

    /**
     * This method releases the offscreen panel. It have to be called when this panel is no longer needed.
     */
    public void release() {
      offScreenSize = null;
      g2 = null;
      if (offScreenImage != null) {
        offScreenImage.flush();
        offScreenImage = null;
      }
    }

    /**
     * This method makes a new offscreen image.
     */
    public synchronized void remakeOffscreen() {
      // Uses the panel's actual size. A new ARGB image and its graphics are made only when the
      // size changed and both sides are positive.
      int width = super.getSize().width;
      int height = super.getSize().height;
      // check whether width and height  are valid

      if ((prevW != width || prevH != height) && width > 0 && height > 0) {
        release();
        offScreenImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        offScreenSize = new Dimension(width, height);
        g2 = offScreenImage.createGraphics();
        setAntialias(g2);
        prevW = width;
        prevH = height;
      }
    }

    /**
     * This method changes the size of the offscreen panel and makes a new offscreen image.
     *
     * @param width  The new width.
     * @param height The new height.
     */
    public void setNewSize(int width, int height) {
      // Resizing the panel alone does not make a new image, so the image is rebuilt right after.
      super.setSize(width, height);
      remakeOffscreen();
    }

    private void setAntialias(Graphics2D g2) {
      if (g2 != null)
        setAntialias(g2, Preference.antialias);
    }

    private void setAntialias(Graphics2D g2, boolean on) {
      if (on) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      } else {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      }
    }

  }

  /**
   * The order matters. Bars are relocated and the layout is validated first. The image is then
   * rebuilt at the panel's new size, and only after that is the content redrawn into it.
   */
  private class OffscreenResizer extends ComponentAdapter {
    public void componentResized(ComponentEvent componentEvent) {

      transformer.relocateScrollBars();
      validate();
      panel.remakeOffscreen();
      repaintFrameContents();
    }
  }

  /**
   * Turns a scroll value into a view offset (view = -value). Programmatic updates switch it off
   * through setEnabled. It repaints only when the truncated offset differs: a viewY of -120.7
   * truncates to 120, so a bar value of 120 causes no repaint.
   */
  private class ScrollbarListener implements AdjustmentListener {
    boolean isEnabled = true;

    public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
      synchronized (this) {
        if (!isEnabled) {
          return;
        }

        int i = adjustmentEvent.getValue();
        boolean changed = false;

        if (adjustmentEvent.getSource() == scrollbarV) {
          if ((int) -transformer.viewY != i) {
            transformer.moveToViewY(-i);
            changed = true;
          }
        } else {
          if (adjustmentEvent.getSource() == scrollbarH) {
            if ((int) -transformer.viewX != i) {
              transformer.moveToViewX(-i);
              changed = true;
            }
          }
        }

        if (changed) {
          repaintFrameContents();
        }
      }
    }

    public void setEnabled(boolean enabled) {
      synchronized (this) {
        this.isEnabled = enabled;
      }
    }
  }

  /**
   * Returns null while the horizontal bar is not showing.
   */
  public BoundedRangeModel getScrollBarHModel() {
    if (scrollbarH.isShowing()) {
      return scrollbarH.getModel();
    } else {
      return null;
    }
  }

  /**
   * Returns null while the vertical bar is not showing.
   */
  public BoundedRangeModel getScrollBarVModel() {
    if (scrollbarV.isShowing()) {
      return scrollbarV.getModel();
    } else {
      return null;
    }
  }

  public void setInitMode(boolean flag) {
    initmode = flag;
  }

  public boolean getInitMode() {
    return initmode;
  }

  private boolean isDebug = false;
  protected JScrollBar scrollbarV = new JScrollBar(JScrollBar.VERTICAL);
  protected JScrollBar scrollbarH = new JScrollBar(JScrollBar.HORIZONTAL);
  private CornerPanel cornerPanel = new CornerPanel();
  private JPanel panelScrollbarH = new JPanel();
  private OffscreenPanel panel;
  /**
   * The preferred opening size is also passed to the transformer as the logical size.
   */
  double openingW = 0.0;

  double openingH = 0.0;
  private JPanel scrollPanel;
  private StatusBar statusBar;
  private boolean isStatusBarVisible = true;
  protected Transformer transformer;
  private OffscreenResizer resizer;
  private KeyInterpreter keyInterpreter;
  private MouseInterpreter mouseInterpreter;
  private ScrollbarListener scrollListener;
  /**
   * Recorded by repaintLogicalArea in debug mode and cleared by paint.
   */
  private Rectangle lastRepaintRect = null;
  /**
   * Can only become true while isHandMoveEnabled is set.
   */
  private boolean isHandMoveMode = false;
  private boolean isHandMoveEnabled = false;
  private boolean initmode = false;
  /**
   * Holds ZoomFrameListener entries, which are called in the order they were registered.
   */
  private Vector listeners = new Vector();
  private GStructure structure;

  public void setStructure(GStructure structure) {
    this.structure = structure;
  }

  public ZoomFrame() {
    initFrame();
  }

  public void addAdjustmentListenerH(AdjustmentListener listener) {
    scrollbarH.addAdjustmentListener(listener);
  }

  public void addAdjustmentListenerV(AdjustmentListener listener) {
    scrollbarV.addAdjustmentListener(listener);
  }

  /**
   * initFrame must come first because setPreferredOpeningSize writes to the transformer.
   */
  public ZoomFrame(double width, double height) {
    initFrame();
    setPreferredOpeningSize(width, height);
  }

  public synchronized void addZoomFrameListener(ZoomFrameListener pmi) {
    listeners.add(pmi);
  }

  @Override
  protected void finalize() throws Throwable {
    Debug.println(new StringBuilder().append("[ZoomFrame] finalize() <").append(super.toString()).append(">").toString());

    try {
      super.finalize();
    } finally {
    }
  }

  /**
   * Converts the pixel position once and passes the same logical x and y to each listener.
   * Listeners are skipped when the scale is zero. Focus is then requested unless a kinetic law has
   * focus, so key shortcuts reach KeyInterpreter.
   */
  private void fireListeners(MouseEvent mouseEvent) {

    Point2D.Double logicalPoint = transformer.toLogicalPoint(mouseEvent.getX(), mouseEvent.getY());
    if (logicalPoint != null) {
      for (int i = 0; i < listeners.size(); i++) {
        ZoomFrameListener listener = (ZoomFrameListener) listeners.get(i);
        listener.mouseOperated(logicalPoint.x, logicalPoint.y, mouseEvent.getID(), mouseEvent.getClickCount(), mouseEvent);
      }
    }
    if (!MainWindow.isFocusedKineticLaw())
      requestFocus();
  }

  public Rectangle2D.Double getLogicalViewArea() {
    return transformer.getLogicalViewArea();
  }

  public Dimension getPreferredOpeningSize() {
    return new Dimension((int) openingW, (int) openingH);
  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  /**
   * Frame layout: scrollPanel in the centre and the status bar to the south. The offscreen panel
   * is at the centre of scrollPanel, and relocateScrollBars adds the bars later. Mouse and resize
   * listeners go on the panel, and the key listener goes on the frame.
   */
  private void initFrame() {
    setLayout(new BorderLayout());
    transformer = new Transformer();
    resizer = new OffscreenResizer();
    keyInterpreter = new KeyInterpreter();
    mouseInterpreter = new MouseInterpreter(this);
    scrollListener = new ScrollbarListener();
    scrollPanel = new JPanel();
    scrollPanel.setLayout(new BorderLayout());
    panel = new OffscreenPanel();
    panel.addMouseMotionListener(mouseInterpreter);
    panel.addMouseListener(mouseInterpreter);
    panel.addMouseWheelListener(mouseInterpreter);
    scrollPanel.add(panel, BorderLayout.CENTER);

    panelScrollbarH.setBorder(BorderFactory.createEmptyBorder());
    panelScrollbarH.setLayout(new BorderLayout());
    panelScrollbarH.add(scrollbarH, BorderLayout.CENTER);
    panelScrollbarH.add(cornerPanel, BorderLayout.EAST);

    scrollbarV.addAdjustmentListener(scrollListener);
    scrollbarH.addAdjustmentListener(scrollListener);
    statusBar = new StatusBar();
    statusBar.setBorder(BorderFactory.createEmptyBorder());
    add(statusBar, BorderLayout.SOUTH);
    add(scrollPanel, BorderLayout.CENTER);
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    super.addKeyListener(keyInterpreter);
    panel.addComponentListener(resizer);
    Debug.println(new StringBuilder().append("[ZoomFrame] constructed <").append(super.toString()).append(">").toString());

    // Entering either scroll bar restores the default cursor, so a hand cursor set on the frame
    // does not show over the bars.
    MouseInputAdapter adapter = new MouseInputAdapter() {
      public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
        super.mouseEntered(e);
      }
    };

    scrollbarH.addMouseListener(adapter);
    scrollbarV.addMouseListener(adapter);
  }

  public boolean isEbleToZoomDown() {
    return transformer.isAbleToChangeScale(false);
  }

 /* -------------------------------------------------------------------------
  * Zooming
  * ----------------------------------------------------------------------- */

  public boolean isEbleToZoomUp() {
    return transformer.isAbleToChangeScale(true);
  }

  public boolean isStatusBarVisible() {
    return isStatusBarVisible;
  }

  /**
   * This abstract method have to be implemented to paint the frame's contents in the logical coordinate system.
   *
   * @param g2 The Graphics2D.
   */
  public abstract void paintLogicalContents(Graphics2D g2);

  /**
   * Recentres or clamps the view, sets the transform, and fills the visible logical area with the
   * background before the subclass paints. Only the clip is reset afterwards. Nothing is drawn
   * while the image does not exist yet.
   */
  public void paintTransformedContents() {
    Graphics2D graphics2d = panel.getOffscreenGraphics();
    if (graphics2d != null) {
      transformer.updateViewPosition();
      AffineTransform affinetransform = transformer.getAffineTransform();
      graphics2d.setTransform(affinetransform);
      Rectangle2D logicalView = transformer.getLogicalViewArea();
      graphics2d.setClip(logicalView);
      graphics2d.setColor(getBackground());
      graphics2d.fill(logicalView);
      paintLogicalContents(graphics2d);
      graphics2d.setClip(null);
    }
  }

  /**
   * This method paints the graphics in the logical coordinate system into the offscreen graphics
   * of the offscreen panel by using the transform and bounds of the transformer.
   * 
   * @param logicalArea The area to paint.
   */
  public void paintTransformedContents(Rectangle2D logicalArea) {
    // Unlike the full repaint, this does not call updateViewPosition. It clears and repaints only
    // the visible part of the given area.
    Graphics2D graphics2d = panel.getOffscreenGraphics();

    if (graphics2d != null) {
      AffineTransform affinetransform = transformer.getAffineTransform();
      Rectangle2D clip = transformer.getLogicalViewArea();
      clip = clip.createIntersection(logicalArea);
      graphics2d.setTransform(affinetransform);
      graphics2d.setClip(clip);
      graphics2d.setColor(getBackground());
      graphics2d.fill(clip);
      paintLogicalContents(graphics2d);
      graphics2d.setClip(null);
    }
  }

  /**
   * Detaches every listener, frees the image and nulls the references. Any later call that reaches
   * panel, transformer or the scroll bars fails with a NullPointerException.
   */
  @Override
  public void releaseAll() {
    Debug.println(new StringBuilder().append("[ZoomFrame] releaseAll() <").append(super.toString()).append(">").toString());
    super.removeKeyListener(keyInterpreter);
    scrollbarV.removeAdjustmentListener(scrollListener);
    scrollbarH.removeAdjustmentListener(scrollListener);

    // パネルからマウスリスナを一括消去
    panel.removeMouseListener(mouseInterpreter);
    panel.removeMouseMotionListener(mouseInterpreter);
    panel.removeMouseWheelListener(mouseInterpreter);

    panel.removeComponentListener(resizer);
    panel.release();
    panel = null;
    keyInterpreter = null;
    mouseInterpreter = null;
    scrollListener = null;
    resizer = null;
    transformer = null;
    structure = null;
    scrollbarH = null;
    scrollbarV = null;
    cornerPanel.removeAll();
    cornerPanel = null;
    panelScrollbarH.removeAll();
    panelScrollbarH = null;
    statusBar.removeAll();
    statusBar = null;
    scrollPanel.removeAll();
    scrollPanel = null;
    super.releaseAll();

    super.removeAll();
  }

  public synchronized void removeZoomFrameListener(ZoomFrameListener zoomframelistener) {
    listeners.remove(zoomframelistener);
  }

  /**
   * Redraws the whole image and then schedules the on-screen copy.
   */
  @Override
  public void repaintFrameContents() {
    paintTransformedContents();
    panel.repaint();
  }

  /**
   * This method repaint the specified logical area on the offscreen panel.
   *
   * @param logicalArea The area.
   */
  public void repaintLogicalArea(Rectangle2D logicalArea) {
    repaintLogicalArea(logicalArea, true);
  }

  /**
   * With flush set to false, the caller can redraw several areas into the image and copy to the
   * screen once.
   */
  @Override
  public void repaintLogicalArea(Rectangle2D logicalArea, boolean flush) {
    Rectangle2D.Double clippedArea = transformer.getClipArea(logicalArea); // this method enlarges the area a bit.
    if (clippedArea != null) {
      paintTransformedContents(clippedArea);
      if (isDebug) {
        lastRepaintRect = transformer.onWindow(clippedArea);
      }
      if (flush)
        panel.repaint();
    }
  }

  public void repaintOffScreenPanel() {
    panel.repaint();
  }

  /**
   * Sets both bar values with the listener off, so the clamped offset from moveToLogicalPoint is
   * not changed again by the adjustment events.
   */
  public void scrollView(double logicalX, double logicalY) {
    scrollListener.setEnabled(false);
    transformer.moveToLogicalPoint(logicalX, logicalY);
    scrollbarV.setValue((int) -transformer.viewY);
    scrollbarH.setValue((int) -transformer.viewX);
    repaintFrameContents();
    scrollListener.setEnabled(true);
  }

  /**
   * Resizing the panel also rebuilds the image at that size.
   */
  public void setActualOpeningSize(Dimension dimension) {
    panel.setNewSize(dimension.width, dimension.height);
  }

  public void setHandMoveEnabled(boolean handMove) {
    isHandMoveEnabled = handMove;
  }

  /**
   * Has no effect unless hand moving was enabled through setHandMoveEnabled.
   */
  public void setHandMoveMode(boolean handMove) {
    if (isHandMoveEnabled) {
      isHandMoveMode = handMove;
      if (handMove)
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      else
        setCursor(Cursor.getDefaultCursor());
    }
  }

  /*
   * Use this method to change preferred opening size AFTER this ZoomFrame object is displayed.
   */
  public void setLogicalSize(double width, double height) {
    setPreferredOpeningSize(width, height);
    transformer.relocateScrollBars();
    validate();
    panel.remakeOffscreen();
    repaintFrameContents();
  }

  /**
   * Only stores the size, with no relocation or repaint. This suits a frame that is not yet shown.
   */
  public void setPreferredOpeningSize(double width, double height) {
    this.openingW = width;
    this.openingH = height;
    transformer.setLogicalSize(width, height);
  }

  /**
   * Adds or removes the status bar only when its current membership differs, so it is never added
   * twice. The flag also changes the height used by relocateScrollBars and
   * getCurrentLogicalViewArea.
   */
  public void setStatusBarVisible(boolean statusBarVisible) {
    Component[] components = this.getComponents();
    boolean includeStatusBar = false;
    for (int i = 0; i < components.length; i++) {
      if (components[i] == statusBar) {
        includeStatusBar = true;
      }
    }

    if (statusBarVisible && !includeStatusBar) {
      this.add(statusBar, BorderLayout.SOUTH);
    } else if (!statusBarVisible && includeStatusBar) {
      this.remove(statusBar);
    }

    isStatusBarVisible = statusBarVisible;
    this.validate();
  }

  /**
   * Clears the status-bar text that mouseMoved writes while debug mode is on.
   */
  public void tglDebug() {
    this.isDebug = !this.isDebug;
    repaintFrameContents();
    statusBar.setString1("");
  }

  public void zoomDown() {
    transformer.decrementScale();
  }

  public void zoomUp() {
    transformer.incrementScale();
  }

  /**
   * Applies the value directly, with no table step and no bound check.
   */
  public void zoomByInput(double selected) {
    transformer.updateScale(selected);
  }

  /*
   * 現在のズーム範囲(論理座標)を取得
   */
  public Rectangle getCurrentLogicalViewArea() {
    Dimension dimension = getSize();
    Insets margin = getInsets();
    int w = dimension.width - margin.left - margin.right;
    int h = dimension.height - margin.top - margin.bottom - ((isStatusBarVisible) ? statusBar.getSize().height : 0);
    int logicalW = (int) (transformer.getLogicalWidth() * transformer.getScalingVal()); // ＝ロジカルサイズ
    int logicalH = (int) (transformer.getLogicalHeight() * transformer.getScalingVal());
    int x = (logicalW - w) / 2;
    int y = (logicalH - h) / 2;

    if (scrollbarH.isShowing()) {
      BoundedRangeModel rangeModelH = scrollbarH.getModel();
      x = rangeModelH.getValue();
      w = rangeModelH.getExtent();
    }
    if (scrollbarV.isShowing()) {
      BoundedRangeModel rangeModelV = scrollbarV.getModel();
      y = rangeModelV.getValue(); // ＝スクロールバー上のツマミの絶対座標(物理) 
      h = rangeModelV.getExtent();// ＝スクロールバー上のツマミの長さ(物理)
    }
    return new Rectangle(x, y, w, h);
  }

  public Dimension getOffScreenSize() {
    return panel.getOffscreenSize();
  }

  /**
   * Common tool tip show method.
   */
  public void setToolTipTextString(String s) {
    panel.setToolTipText(s);
  }
}

/*
 * Callbacks from OffscreenFrame: mouse events in image coordinates, and image resizes.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.Dimension;

public interface OffscreenListener {
  
  public void mouseOperated(int x, int y, int id, int clickCount);
  public void resized(Dimension d);
}

/*
 * Callback for mouse events with double coordinates, modifiers and click counts.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.event.MouseEvent;

public interface ZoomFrameListener {
  
  public void mouseOperated(double x, double y, int modifers, int clickCount, MouseEvent event);
}

package jp.co.bridelio.star.gui.gef.swing;

/**
 * A rectangle; drawn by RectangleVC.
 */
public class RectangleModel extends ShapeWithHandleModelImpl {
}

package jp.co.bridelio.star.gui.gef.swing;

/**
 * A rectangle with round corners; drawn by RoundRectVC.
 */
public class RoundRectModel extends ShapeWithHandleModelImpl {
}

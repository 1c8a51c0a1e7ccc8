package jp.co.bridelio.star.gui.gef.swing;

/**
 * An ellipse filling its bounds; drawn by CircleVC.
 */
public class CircleModel extends ShapeWithHandleModelImpl {
}

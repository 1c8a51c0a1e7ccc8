/*
 * Draws an operator node as a circle and opens its value dialog on double-click. Painting fills
 * the background ellipse white, outlines it with the stroke and the color for the current
 * selection state, then draws the subclass's contents shape with a one-pixel stroke. A
 * double-click starts an OperatorValueDialogThread parented on the top-level window. The thread is
 * given the operator model and the placer passed to setPlacer, which stays null until set.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

import jp.co.bridelio.star.gui.gef.swing.CircleVC;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;
import jp.garsaza.celldesigner.blockDiagram.dialog.OperatorValueDialogThread;

public abstract class OperatorVC extends CircleVC implements InternalOperationalVC {

	private OperatorPlacer placer;

	protected Class getExpectedModelClass() {
		return OperatorModel.class;
	}

	protected int getNameOffsetX() {
		return 1;
	}

	/**
	 * The ellipse is placed in component-local coordinates by subtracting the component origin
	 * from the GUI bounds: bounds at (50,40) sized 16x16 inside a component at (48,38) give an
	 * ellipse at (2,2,16,16).
	 */
	protected Shape getShapeForBackgroundFill() {
		Rectangle rc = getGUIComponentBounds();
		Rectangle r = getGUIBounds();
		float w = (float) r.width;
		float h = (float) r.height;

		Ellipse2D.Float e = new Ellipse2D.Float((float) r.x
				- (float) rc.x, (float) r.y - (float) rc.y, w, h);
		return e;
	}

	private static Stroke contentsStroke = new BasicStroke(1);

	protected Stroke getContentsStroke() {
		return contentsStroke;
	}
	
	protected void paintGUIComponentWithShape(Graphics2D g2) {
		ShapeModelImpl m = (ShapeModelImpl) getModel();
		Color foreColor = g2.getColor();

		g2.setColor(Color.WHITE);
		Shape sb = getShapeForBackgroundFill();
		g2.fill(sb);

		g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
		g2.setStroke(getStroke());
		g2.draw(sb);

		g2.setStroke(getContentsStroke());

		g2.draw(getContentsShape());

		g2.setColor(foreColor);
	}
	
	protected Shape getContentsShape() {
		return null;
	}
	
	public boolean canBeAEndPoint() {
		return true;
	}

	public boolean canBeAStartPoint() {
		return true;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			showDialog(false);
		}
	}

	protected void showDialog(boolean removeWhenCancel) {
		//ダイアログの親を取得する
		JComponent jc = getGuiComponent();
		Container top = jc.getTopLevelAncestor();
		//モデルからName値を読み出す
		OperatorModel om = (OperatorModel) getModel();
		new OperatorValueDialogThread(top, om, placer, removeWhenCancel).start();
	}

	public void setPlacer(OperatorPlacer placer) {
		this.placer = placer;
	}
}

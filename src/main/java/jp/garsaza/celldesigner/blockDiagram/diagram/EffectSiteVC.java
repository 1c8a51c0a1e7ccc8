/*
 * Draws an effect site's view as a triangle pointing down out of the block, filled white and
 * outlined in the selection color. A hilited site takes its outline color from the helper on
 * BindingSiteVC. Links may end on a site but never start from one.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import jp.co.bridelio.star.gui.gef.swing.RectangleVC;
import jp.co.bridelio.star.gui.gef.swing.ShapeModelImpl;

/**
 * Draws an effect site as a triangle pointing down, out of the block.
 */
public class EffectSiteVC extends RectangleVC implements InternalOperationalVC {
	private boolean hilited = false;

	protected Class getExpectedModelClass() {
		return EffectSiteModel.class;
	}

	protected void paintGUIComponent(Graphics2D g2) {
		ShapeModelImpl m = (ShapeModelImpl) getModel();
		Rectangle r = getGUIBounds();
		Rectangle rc = getGUIComponentBounds();
		// Offset of the shape's bounds inside the component, so the path is drawn in component
		// coordinates.
		float x = r.x - rc.x;
		float y = r.y - rc.y;
		GeneralPath gp = new GeneralPath();
		gp.moveTo(x, y);
		gp.lineTo(x + r.width - 1, y);
		// The apex is at bottom center; for the default width 16 it lies 7.5 right of x.
		gp.lineTo(x + (r.width - 1) * 0.5f, y + r.height - 1);
		gp.closePath();
		// The incoming color is restored after painting.
		Color foreColor = g2.getColor();
		g2.setColor(Color.WHITE);
		g2.fill(gp);
		g2.setColor(getForeColorBySelectStatus(m.getSelectState()));
		g2.setStroke(getStroke());
		g2.draw(gp);
		g2.setColor(foreColor);
	}

	/**
	 * Links end on an effect site; none starts from it.
	 */
	public boolean canBeAEndPoint() {
		return true;
	}

	public boolean canBeAStartPoint() {
		return false;
	}

	public void setHilited(boolean b) {
		hilited = b;
		visualUpdate();
	}

	protected Color getForeColorBySelectStatus(int selectStatus) {
		Color c = super.getForeColorBySelectStatus(selectStatus);
		if (hilited) {
			// Only a hilited site changes color.
			c = BindingSiteVC.getForeColorConsideringHilited(hilited, c, this);
		}
		return c;
	}
}

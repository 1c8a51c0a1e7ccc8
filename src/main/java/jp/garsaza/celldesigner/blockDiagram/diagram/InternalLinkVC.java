package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import jp.co.bridelio.star.gui.gef.swing.LinkVCImpl;

/**
 * Draws an internal link; its head shows the type: an arrow for activation, a double arrow for
 * absolute activation, a bar for inhibition, a double bar for absolute inhibition.
 */
public class InternalLinkVC extends LinkVCImpl implements InternalOperationalVC {
	private boolean hilited = false;

	protected Class getExpectedModelClass() {
		return InternalLinkModel.class;
	}

	/**
	 * Other links may end on this one but not start from it.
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
			// While hilited, the highlight colour replaces the selection colour.
			c = BindingSiteVC.getForeColorConsideringHilited(hilited, c, this);
		}
		return c;
	}

	protected void drawHead(Graphics2D g2, double sx, double sy, double ex, double ey) {
		double len = Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy));
		double ux = (ex - sx) / len;
		double uy = (ey - sy) / len;
		switch (((InternalLinkModel) getModel()).getType()) {
		case InternalLinkModel.ACTIVATION:
			super.drawHead(g2, sx, sy, ex, ey);
			break;
		case InternalLinkModel.ABSOLUTE_ACTIVATION:
			super.drawHead(g2, sx, sy, ex, ey);
			// The second arrow head sits 5 pixels back along the link.
			super.drawHead(g2, sx, sy, ex - ux * 5, ey - uy * 5);
			break;
		case InternalLinkModel.INHIBITION:
			drawBar(g2, ex, ey, ux, uy);
			break;
		// Any other type, absolute inhibition included, draws two bars 3 pixels apart.
		default:
			drawBar(g2, ex, ey, ux, uy);
			drawBar(g2, ex - ux * 3, ey - uy * 3, ux, uy);
			break;
		}
	}

	private void drawBar(Graphics2D g2, double x, double y, double ux, double uy) {
		double half = 5.0;
		// A 10-pixel bar perpendicular to the link, centered on the point.
		g2.draw(new Line2D.Double(x - uy * half, y + ux * half, x + uy * half, y - ux * half));
	}
}

package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JLayeredPane;

import jp.co.bridelio.star.gui.gef.swing.MoverImpl;
import jp.co.bridelio.star.gui.gef.swing.RectangleVC;

/**
 * Draws the halo as a dashed grey frame below everything else. Only its frame takes the mouse,
 * so the shapes and the canvas inside stay reachable.
 */
public class HaloVC extends RectangleVC {
	private static final int EDGE = 3;
	private static Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10.0f, new float[] { 4.0f, 4.0f }, 0.0f);

	protected Class getExpectedModelClass() {
		return HaloModel.class;
	}

	public Integer getLayerIndex() {
		// One below the default layer, so the halo paints under the block and the other shapes.
		return Integer.valueOf(JLayeredPane.DEFAULT_LAYER.intValue() - 1);
	}

	protected void paintGUIComponent(Graphics2D g2) {
		HaloModel m = (HaloModel) getModel();
		Rectangle r = getGUIBounds();
		Rectangle rc = getGUIComponentBounds();
		Color foreColor = g2.getColor();
		Color c = getForeColorBySelectStatus(m.getSelectState());
		// Only the default colour is swapped for light grey, so selection colours still show.
		g2.setColor(c.equals(getDefaultForeColor()) ? Color.LIGHT_GRAY : c);
		g2.setStroke(dashed);
		// Component-relative coordinates; width and height less 1 keep the right and bottom lines
		// inside the bounds.
		g2.drawRect(r.x - rc.x, r.y - rc.y, r.width - 1, r.height - 1);
		g2.setColor(foreColor);
	}

	protected boolean containsCompletely(int x, int y) {
		Rectangle r = getGUIBounds();
		Rectangle rc = getGUIComponentBounds();
		int lx = x - (r.x - rc.x);
		int ly = y - (r.y - rc.y);
		// True only within EDGE (3) pixels of the frame. Clicks further inside reach what lies
		// beneath.
		return lx <= EDGE || ly <= EDGE || lx >= r.width - 1 - EDGE || ly >= r.height - 1 - EDGE;
	}

	/**
	 * The halo and its handles may move only as far as it still holds the block.
	 */
	protected void setBlockVC(BlockVC blockvc) {
		HaloModel haloModel = (HaloModel) getModel();
		BlockModel blockModel = (BlockModel) blockvc.getModel();
		// These movers limit the halo, not the block: -1 moves the whole halo, 0 to 3 are its
		// corner handles.
		boolean forBlock = false;
		setMover(new HaloBlockMover(forBlock, haloModel, blockModel, -1));
		MoverImpl[] movers = new MoverImpl[4];
		for (int i = 0; i < movers.length; i++) {
			movers[i] = new HaloBlockMover(forBlock, haloModel, blockModel, i);
		}
		setHandleMovers(movers);
	}
}

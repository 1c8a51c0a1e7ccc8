package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;

/**
 * Preview of a gene or RNA symbol with its regions, which the owner panel drags along the
 * symbol's upper edge.
 */
@SuppressWarnings("serial")
public class MRShapesPanel extends MShapesPanel {

	public MRShapesPanel(int width, int height) {
		super(width, height);
	}

	/**
	 * The two ends of the edge along which region positions (0 to 1) are measured; the same edge
	 * ModificationShape places the regions on.
	 */
	public Point2D.Double[] getMovingRange() {
		// The default is the top edge of the frame, used with no symbol and for other symbol
		// types.
		Rectangle2D.Double frame = getSymbolFrame();
		Point2D.Double start = new Point2D.Double(frame.x, frame.y);
		Point2D.Double end = new Point2D.Double(frame.x + frame.width, frame.y);
		if (symbol != null) {
			Point2D.Double[] edgePoints = symbol.getEdgePoints();
			boolean inSBGNViewer = ((SpeciesSymbolImpl) symbol).isInSBGNViewer();
			// Genes use edge points 0 and 2. RNA and antisense RNA use 0 and 6, but only outside
			// the SBGN viewer.
			if (symbol.isGene()) {
				start = edgePoints[0];
				end = edgePoints[2];
			} else if ((symbol.isRNA() || symbol.isAntiSenseRNA()) && !inSBGNViewer) {
				start = edgePoints[0];
				end = edgePoints[6];
			}
		}
		// New points are returned, so callers changing them do not alter the edge points or the
		// frame.
		return new Point2D.Double[] { new Point2D.Double(start.x, start.y), new Point2D.Double(end.x, end.y) };
	}
}

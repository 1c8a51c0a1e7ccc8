package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.caldatra.graphics.draw.GLinkTarget;

/**
 * Shape of a reaction line (state transition, catalysis, dimer formation, ...). A ReactionLink
 * made for it gets sourceSize() + destinationSize() targets: the sources first, then the
 * destinations.
 */
public interface ReactionSymbol {

	/** Number of targets on the source side. */
	public int sourceSize();

	/** Number of targets on the destination side. */
	public int destinationSize();

	/** Whether the target may be joined at the given target index. */
	public boolean isLinkable(GLinkTarget target, int index);

	/** Shows or hides the marks of the reverse direction. */
	public void setReversible(boolean isReversible);

	/**
	 * The counterpart of setReversible. Target indexes run from 0 to sourceSize() +
	 * destinationSize() - 1, sources first. For example, with 2 sources and 1 destination the
	 * destination is index 2.
	 */
	public boolean isReversible();

	/** Draws the symbol inside bounds for palettes and dialogs. */
	public void drawPreview(Graphics2D g2, Rectangle bounds, Color color, double lineWidth);
}

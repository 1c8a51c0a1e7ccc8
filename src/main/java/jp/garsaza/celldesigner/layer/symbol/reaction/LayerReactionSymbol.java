package jp.garsaza.celldesigner.layer.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.caldatra.graphics.draw.GLinkTarget;

/**
 * Shape of a free line drawn on a layer. A LayerReactionLink made for it gets sourceSize() +
 * destinationSize() targets.
 */
public interface LayerReactionSymbol {

	/**
	 * Number of ends that start the line; with destinationSize() it gives the target count of a
	 * LayerReactionLink made for the symbol.
	 */
	public int sourceSize();

	public int destinationSize();

	/** Whether the target may be joined at the given target index. */
	public boolean isLinkable(GLinkTarget target, int index);

	/** Whether the line is drawn dotted. */
	public boolean isDotted();

	/**
	 * Changes how the line is drawn; isDotted() reports the value set here.
	 */
	public void setIsDotted(boolean isDotted);

	/** Draws the symbol inside bounds for palettes and dialogs. */
	public void drawPreview(Graphics2D g2, Rectangle bounds, Color color, double lineWidth);
}

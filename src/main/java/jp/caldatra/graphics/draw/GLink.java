/*
 * Represents a drawable link that joins a fixed number of link targets through an attached
 * GLinkedShape and, when reaction display is on, labels it with its parent reaction's id. Targets
 * and their position infos live in two parallel arrays sized by setTargetSize, which must run
 * first; each setTargetAt overload stores a slot and forwards it to the shape if one is attached,
 * and setGLinkedShape replays the stored slots into a newly attached shape. Drawing, hit tests and
 * bounds are delegated to the shape. getNameBounds computes the label rectangle, which is cached
 * in nameBound and merged into getBounds and update. Label placement picks a quarter around a link
 * end, offsets from it, and nudges the text off species frames and tag shapes.
 */
package jp.caldatra.graphics.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.DirectSingleLine;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.species.Tag;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Reaction;

public class GLink extends GElementImpl implements GLinkable, GLinkTarget {

	/**
	 * Only switches draw to GColor.HIGHLIGHTED_COLOR; draw restores the original color at the end
	 * only when this flag was set.
	 */
	private boolean isHighlighted = false;//Highlight 

	private String name = "";

	/**
	 * Kept equal to the length of both arrays below; every index check in the setters and
	 * getTargetAt compares against it.
	 */
	private int targetSize; // GLinkTarget数

	/**
	 * Slot i pairs with linkPositionInfos[i] and with slot i of the linked shape.
	 */
	private GLinkTarget[] targets; // リンク先

	/**
	 * A slot is null after the GLinkedLineIndex overload of setTargetAt; setGLinkedShape replays
	 * these infos into a newly attached shape.
	 */
	private GLinkPositionInfo[] linkPositionInfos; // リンク情報

	/**
	 * Null until setGLinkedShape runs; drawing, hit tests, bounds and update then return early or
	 * report nothing.
	 */
	private GLinkedShape linkedShape = null; // 線

	/**
	 * Static and shared by every instance; draw sets it on the Graphics2D and does not restore the
	 * previous stroke.
	 */
	private static final Stroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER);

	private boolean moveLinkMode=false;

	/**
	 * Quarters use screen orientation as getLineQuarter assigns them: FIRST is right and up,
	 * SECOND left and up, THIRD left and down, FORTH right and down; NO_QUARTER marks an exactly
	 * horizontal or vertical line.
	 */
	private static final int NO_QUARTER = 0;
	private static final int FIRST_QUARTER = 1;
	private static final int SECOND_QUARTER = 2;
	private static final int THIRD_QUARTER = 3;
	private static final int FORTH_QUARTER = 4;
	
	// Constants For Name Position
	private static final double NAME_IMAGE_XOFFSIDE = 8;
	private static final double NAME_IMAGE_YOFFSIDE = 3;

	/**
	 * Cached label rectangle from getNameBounds; draw and update() refresh it, while getBounds and
	 * update(boolean) compute it only while it is still null.
	 */
	private Rectangle2D.Double nameBound = null;

	private Point2D.Double targetPosition;

	public Point2D.Double getTargetPoint() {
		return targetPosition;
	}
	
	public static final int NO_LOGIC_TYPE = 0;
	public static final int AND_LOGIC_TYPE = 1;
	public static final int OR_LOGIC_TYPE = 2;
	public static final int UNKNOWN_LOGIC_TYPE = 3;
	public static final int NOT_LOGIC_TYPE = 4;
	
	/**
	 * Consecutive codes 1 through 6, with the trigger code at 11 (1 + 10).
	 */
	public static final int CATALYSIS_MODIFICATION_TYPE = 1;
	public static final int UNKNOWN_CATALYSIS_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+1;
	public static final int INHIBITION_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+2;
	public static final int UNKNOWN_INHIBITION_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+3;
	public static final int PHYSICAL_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+4;
	public static final int MODULATION_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+5;
	public static final int TRIGGER_MODIFICATION_TYPE = CATALYSIS_MODIFICATION_TYPE+10;

	public static final int ADDING_REACTANT = 1;
	public static final int ADDING_PRODUCT = 2;
	public static final int ADDING_MODIFICATION = 3;

	public static final int ADDING_FLAG_NORMAL = 0;

	public GLink() {
	}

	/**
	 * Allocates the target arrays; the no-argument constructor leaves them null until
	 * setTargetSize is called, as createCopy does right after reflective construction.
	 */
	public GLink(int targetSize) {
		setTargetSize(targetSize);
	}

	/**
	 * Builds the copy through the runtime class's no-argument constructor, so a subclass without
	 * an accessible one makes this return null. The shape is copied before the targets so that the
	 * setTargetAt calls below forward into it; each slot prefers the shape's GLinkedLineIndex and
	 * falls back to the stored position info. Any failure after construction is swallowed, and the
	 * partly filled copy is still updated and returned.
	 */
	public GElement createCopy() {
		GLink glink = null;

		try {
			glink = (GLink) this.getClass().newInstance();
		} catch (Exception ex) {
			return glink;
		}

		glink.setTargetSize(this.targetSize);

		try {
			if (linkedShape != null) {
				GLinkedShape glinkedshape = linkedShape.createCopy();
				glink.setGLinkedShape(glinkedshape);
				Point2D.Double offset = linkedShape.getOffset();
				
				// setGLinkedShape only carries an offset over from a shape that is already
				// attached, and the fresh copy has none, so the original's offset is applied here.
				glinkedshape.setOffset(offset.x, offset.y);
			}

			for (int i = 0; i < this.targetSize; i++) {
				if (this.targets[i] != null) {
					GLinkedLineIndex glinkedlineindex = linkedShape.getGLinkedLineIndexAt(i);

					if (glinkedlineindex != null) {

						glink.setTargetAt(this.targets[i], i, glinkedlineindex);
					} else {

						glink.setTargetAt(this.targets[i], i, this.linkPositionInfos[i]);
					}
				}
			}

		} catch (Exception exception) {
		}

		// Recomputes the copied shape and the copy's label rectangle.
		glink.update();

		return glink;
	}

	/**
	 * Draws the shape, then the parent reaction's id when Preference.showReaction is on. A failed
	 * cast to ReactionLink or a null nameBound throws inside the try, and the label is then
	 * skipped without any effect on the shape drawing.
	 */
	public void draw(Graphics2D g2d) {
		if (linkedShape == null)
			return;
		Color org_color = g2d.getColor();
		if (isHighlighted) {
			g2d.setColor(GColor.HIGHLIGHTED_COLOR);
		}

		g2d.setStroke(stroke);
		linkedShape.drawShape(g2d);

		if (Preference.showReaction) {
			try {
				ReactionLink rl = (ReactionLink) this;
				Reaction r = rl.getParentReaction();
				String id = r.getId();

				// && binds tighter than ||, so the DirectSingleLine exclusion applies only to the
				// GLinkedLine test.
				if (linkedShape instanceof GLinkedLineComplex3
						|| linkedShape instanceof GLinkedLine
						&& !(linkedShape instanceof DirectSingleLine)) {
					Color backUpColor = g2d.getColor();
					g2d.setColor(linkedShape.getColor());

					if (isHighlighted) {
						g2d.setColor(GColor.HIGHLIGHTED_COLOR);
					}

					nameBound = getNameBounds(g2d);
					// nameBound starts 24 left of and 23 above the label position, so adding 20
					// draws the text 4 left of and 3 above it; for labels pushed off a species
					// frame this cancels the 4 and 3 added by
					// adjustNameImgStartpointForDisplayReactionID.
					g2d.drawString(id, (int) nameBound.getX() + 20, (int) nameBound.getY() + 20);

					g2d.setColor(backUpColor);
				}
			} catch (Exception exc) {
			}
		}

		// The color was only changed when highlighted, so only then is it restored.
		if (isHighlighted) {
			g2d.setColor(org_color);
		}
	}

	/**
	 * Returns a padded rectangle around where the reaction id goes, or null when this is not a
	 * ReactionLink, the shape is neither kind of line, no qualifying species end exists, or
	 * anything throws. With a null g2d it borrows the graphics of the current model in MainWindow
	 * for font metrics. The rectangle reaches 24 left of and 23 above the label position and is 30
	 * wider and taller than the text.
	 */
	private Rectangle2D.Double getNameBounds(Graphics2D g2d) {
		Rectangle2D.Double bound = null;
		try {
			if (g2d == null) {
				g2d = (Graphics2D) MainWindow.getLastInstance().getCurrentModel().getGraphics();
			}
			ReactionLink rl = (ReactionLink) this;
			Reaction r = rl.getParentReaction();
			String id = r.getId();

			// Each arm whose end target is a species that is a reactant of the reaction overwrites
			// the result, so the last such arm of line1, line2, line3 wins.
			if (this.linkedShape instanceof GLinkedLineComplex3) {
				GLinkedLineComplex3 glLinkCpx3 = (GLinkedLineComplex3) this.linkedShape;
				GLinkedCreaseLine glLines[] = new GLinkedCreaseLine[3];
				glLines[0] = glLinkCpx3.line1;
				glLines[1] = glLinkCpx3.line2;
				glLines[2] = glLinkCpx3.line3;

				SpeciesAlias sSpeciesAlias = null;
				Point2D.Double end = null, thlast2StartPoint = null;

				// the last reactant line found determines the bounds
				for (int i = 0; i < 3; i++) {
					if (glLines[i].getEndTarget() instanceof SpeciesAlias) {
						sSpeciesAlias = (SpeciesAlias) glLines[i].getEndTarget();//species
						String speciesId = sSpeciesAlias.getOriginalSpecies().getId();

						if (r.getReactant(speciesId) != null) {
							// end receives the start point and thlast2StartPoint the end point of
							// the arm's last segment; the line quarter is then measured from the
							// arm's end point toward end.
							end = glLines[i].getLine(glLines[i].getLines().length - 1).getStartPoint();
							thlast2StartPoint = glLines[i].getLine(glLines[i].getLines().length - 1)
									.getEndPoint();

							int lineQuarter = getLineQuarter(glLines[i].getEndPoint(), end);

							Dimension size = getNameImageSize(g2d, id);
							Point2D.Double position = new Point2D.Double(0.0, 0.0);
							// With no anchor position on the species (null info or -1), the label
							// is pushed out of the species frame. Otherwise a quarter around the
							// arm's end point is chosen from the anchor position.
							if (glLines[i].getEndLinkPositionInfo() == null
									|| glLines[i].getEndLinkPositionInfo().getPosition() == -1) {
								Rectangle2D.Double bounds = sSpeciesAlias.getFrameBounds();

								Point2D.Double point = new Point2D.Double(0, 0);

								if (thlast2StartPoint == null) {
									point = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(new Area(bounds),
											thlast2StartPoint, end, 0.5, 1);
								} else {
									point = (Point2D.Double) thlast2StartPoint.clone();
								}

								Point2D.Double thlast2startpoint = null;
								// With more than one segment, the end of the second-to-last
								// segment breaks the tie when the starting point lies exactly on
								// the frame centre.
								if (glLines[i].getLines().length > 1) {
									thlast2startpoint = glLines[i].getLine(
											glLines[i].getLines().length - 2).getEndPoint();
								}

								Point2D.Double pnt = GLink.adjustNameImgStartpointForDisplayReactionID(
										bounds, point, size, thlast2startpoint);

								if (pnt != null) {
									position = pnt;
								}
							} else {
								// getQuarter avoids the quarter the arm itself points into; for
								// example, lineQuarter FIRST with anchor position 0 gives SECOND.
								int quarter = getQuarter(lineQuarter, glLines[i]
										.getEndLinkPositionInfo().getPosition());

								position = getPosition(glLines[i].getEndPoint(), quarter, size);

								Point2D.Double adjustPoint = adjuststartpointusingfordisplayReactionID(
										this.getTargetAt(i), position, glLines[i]
												.getEndLinkPositionInfo().getPosition(), quarter,
										lineQuarter, size);

								if (adjustPoint != null) {
									position = adjustPoint;
								}
							}

							bound = new Rectangle2D.Double(position.getX() - 24, position.getY()
									- 23, size.width + 30, size.height + 30);
						}
					}
				}
			} else if (this.linkedShape instanceof GLinkedLine) {
				GLinkedLine glLinkLn = (GLinkedLine) this.linkedShape;
				SpeciesAlias sSpeciesAlias = null;
				Point2D.Double end = null;
				Point2D.Double thlast2StartPoint = null;

				// For a plain or crease line, the label is anchored at the start end, and only
				// when the start target is a species; no reactant check is made here.
				if (glLinkLn.getStartTarget() instanceof SpeciesAlias) {
					sSpeciesAlias = (SpeciesAlias) glLinkLn.getStartTarget();//species

					// A crease line uses its first segment, so the starting point below is that
					// segment's start; a straight line uses its own end point and leaves
					// thlast2StartPoint null.
					if (this.linkedShape instanceof GLinkedCreaseLine) {
						GLinkedCreaseLine glcl = (GLinkedCreaseLine) this.linkedShape;
						end = glcl.getLine(0).getEndPoint();
						thlast2StartPoint = glcl.getLine(0).getStartPoint();
					} else {
						end = glLinkLn.getEndPoint();
					}
					int lineQuarter = getLineQuarter(glLinkLn.getStartPoint(), end);

					Dimension size = getNameImageSize(g2d, id);

					Point2D.Double position = new Point2D.Double(0.0, 0.0);
					if (glLinkLn.getStartLinkPositionInfo() == null
							|| glLinkLn.getStartLinkPositionInfo().getPosition() == -1) {
						Rectangle2D.Double bounds = sSpeciesAlias.getFrameBounds();

						Point2D.Double point = new Point2D.Double(0, 0);

						// For a straight line thlast2StartPoint is null, so the starting point
						// comes from LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts on the frame area and
						// end.
						if (thlast2StartPoint == null) {
							point = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(new Area(bounds),
									thlast2StartPoint, end, 0.5, 1);
						} else {
							point = (Point2D.Double) thlast2StartPoint.clone();
						}

						Point2D.Double thlast2startpoint = null;
						if (this.linkedShape instanceof GLinkedCreaseLine) {
							GLinkedCreaseLine glcl = (GLinkedCreaseLine) this.linkedShape;
							if (glcl.getLines().length > 1) {
								// The start of the second segment breaks ties here, just as the
								// second-to-last segment end does for complex arms.
								thlast2startpoint = glcl.getLine(1).getStartPoint();
							}
						}

						Point2D.Double pnt = GLink.adjustNameImgStartpointForDisplayReactionID(
								bounds, point, size, thlast2startpoint);

						if (pnt != null) {
							position = pnt;
						}
					} else {
						int quarter = getQuarter(lineQuarter, glLinkLn.getStartLinkPositionInfo()
								.getPosition());
						position = getPosition(glLinkLn.getStartPoint(), quarter, size);

						// Target slot 0 of this link is the one checked for a tag shape.
						Point2D.Double adjustPoint = adjuststartpointusingfordisplayReactionID(
								this.getTargetAt(0), position, glLinkLn.getStartLinkPositionInfo()
										.getPosition(), quarter, lineQuarter, size);

						if (adjustPoint != null) {
							position = adjustPoint;
						}
					}
					return new Rectangle2D.Double(position.getX() - 24, position.getY() - 23,
							size.width + 30, size.height + 30);
				}
			}
		} catch (Exception e) {
		}

		return bound;
	}

	/**
	 * Returns a copy of position, shifted right when the label would overlap a TAG species symbol.
	 * Missing inputs, an unset anchor (-1) or any exception give null, and callers then keep their
	 * own position. Only anchor position 3 with lineQuarter FIRST, or positions 5 and 6 with any
	 * other lineQuarter, are checked against the tag.
	 */
	private Point2D.Double adjuststartpointusingfordisplayReactionID(GLinkTarget gLinkTarget,
			Point2D.Double position, int linkPosition, int quarter, int lineQuarter, Dimension size) {
		if ((gLinkTarget == null) || (position == null) || (linkPosition == -1) || (size == null))
			return null;

		Point2D.Double adjustedPoint = (Point2D.Double) position.clone();
		try {
			if (gLinkTarget instanceof ElementSpeciesAlias) {
				ElementSpeciesAlias elementspeciesalias = (ElementSpeciesAlias) gLinkTarget;
				GFramedShape sp = elementspeciesalias.getGFramedShape();

				if (sp instanceof MonoSpeciesShape) {
					MonoSpeciesShape monospeciesshape = (MonoSpeciesShape) sp;
					SpeciesSymbol symbol = monospeciesshape.getSpeciesSymbol();

					if (symbol != null) {
						String code = ((SBSymbol) symbol).getCode();

						if (code.equals("TAG")) {
							Tag tag = (Tag) symbol;

							if (!((linkPosition == 3) && (lineQuarter == 1))
									&& !((linkPosition == 5 || linkPosition == 6) && lineQuarter != 1))
								return adjustedPoint;

							// The label rectangle has its bottom edge at the position's y,
							// matching text drawn with its baseline there.
							Rectangle2D.Double idstringrect = new Rectangle2D.Double(
									adjustedPoint.x, adjustedPoint.y - size.height, size.width,
									size.height);

							boolean isinshape = tag.intersectsShape(idstringrect, true);

							if (isinshape) {
								// shift right until the label no longer overlaps the tag
								adjustedPoint = (Point2D.Double) position.clone();
								// Steps of 3 for at most 50 tries, up to 150 to the right; if the
								// tag is still hit, the unshifted position is returned.
								for (int i = 0; i < 50; i++) {
									adjustedPoint.x += 3;
									idstringrect = new Rectangle2D.Double(adjustedPoint.x,
											adjustedPoint.y - size.height, size.width, size.height);
									isinshape = tag.intersectsShape(idstringrect, true);
									if (!isinshape)
										return adjustedPoint;
								}
								return position;
							}
							return adjustedPoint;

						}
						return adjustedPoint;
					}
					return adjustedPoint;
				}
				return adjustedPoint;
			}
		} catch (Exception myErr) {
			return null;
		}

		return adjustedPoint;
	}

	/**
	 * Scans FIRST to FORTH in order and returns the first quarter that differs from the line's own
	 * quarter and is free for the anchor position. For example, lineQuarter THIRD with position 7
	 * skips FIRST and SECOND (not free) and THIRD (the line's), giving FORTH. If no quarter
	 * qualifies, FIRST is returned.
	 */
	private int getQuarter(int lineQuarter, int pointPosition) {
		int curruentQuarter = FIRST_QUARTER;

		for (; curruentQuarter < 5; curruentQuarter++) {
			if (curruentQuarter != lineQuarter
					&& isObjectNotInQuarter(pointPosition, curruentQuarter))
				return curruentQuarter;
		}

		return FIRST_QUARTER;
	}

	// whether the given quarter is free for the label at the given link position
	private boolean isObjectNotInQuarter(int pointPosition, int quarter) {
		if (quarter == NO_QUARTER)
			return true;

		// Positions 0 to 15 each allow two quarters, except 2, 6, 10 and 14, which block only one;
		// any other position, and NO_QUARTER, counts as free.
		switch (pointPosition) {
		case 0:
			if ((quarter == FIRST_QUARTER) || (quarter == SECOND_QUARTER))
				return true;
			return false;
		case 1:
			if ((quarter == FIRST_QUARTER) || (quarter == SECOND_QUARTER))
				return true;
			return false;
		case 2:
			if (quarter == THIRD_QUARTER)
				return false;
			return true;
		case 3:
			if ((quarter == FIRST_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 4:
			if ((quarter == FIRST_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 5:
			if ((quarter == FIRST_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 6:
			if (quarter == SECOND_QUARTER)
				return false;
			return true;
		case 7:
			if ((quarter == THIRD_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 8:
			if ((quarter == THIRD_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 9:
			if ((quarter == THIRD_QUARTER) || (quarter == FORTH_QUARTER))
				return true;
			return false;
		case 10:
			if (quarter == FIRST_QUARTER)
				return false;
			return true;
		case 11:
			if ((quarter == SECOND_QUARTER) || (quarter == THIRD_QUARTER))
				return true;
			return false;
		case 12:
			if ((quarter == SECOND_QUARTER) || (quarter == THIRD_QUARTER))
				return true;
			return false;
		case 13:
			if ((quarter == SECOND_QUARTER) || (quarter == THIRD_QUARTER))
				return true;
			return false;
		case 14:
			if (quarter == FORTH_QUARTER)
				return false;
			return true;
		case 15:
			if ((quarter == FIRST_QUARTER) || (quarter == SECOND_QUARTER))
				return true;
			return false;
		}

		return true;
	}

	/**
	 * Offsets the label's baseline start from end by quarter, then clamps both coordinates to at
	 * least 0. For example, end (50,40), quarter SECOND and a label 30 wide give (50-8-30, 40-3) =
	 * (12,37). Labels below the end move down by the full label height, and NO_QUARTER leaves end
	 * as it is.
	 */
	private Point2D.Double getPosition(Point2D.Double end, int quarter, Dimension size) {
		double x = end.getX();
		double y = end.getY();
		switch (quarter) {
		case FIRST_QUARTER:
			x = x + NAME_IMAGE_XOFFSIDE;
			y = y - NAME_IMAGE_YOFFSIDE;

			break;
		case SECOND_QUARTER:
			x = x - NAME_IMAGE_XOFFSIDE - size.getWidth();
			y = y - NAME_IMAGE_YOFFSIDE;

			break;
		case THIRD_QUARTER:
			x = x - NAME_IMAGE_XOFFSIDE - size.getWidth();
			y = y + size.getHeight();

			break;
		case FORTH_QUARTER:
			x = x + NAME_IMAGE_XOFFSIDE;
			y = y + size.getHeight();

			break;
		}

		if (x < 0) {
			x = 0;
		}

		if (y < 0) {
			y = 0;
		}

		return new Point2D.Double(x, y);
	}

	/**
	 * Height is the ascent plus 4, doubled for each '~'; width sums all characters except '~',
	 * '^', '%' and '$'. For example, ascent 10 with one '~' gives height 28, and with two it gives
	 * 56.
	 */
	private Dimension getNameImageSize(Graphics2D g2, String name) {
		FontMetrics fm = g2.getFontMetrics();
		char[] array = name.toCharArray();
		int height = fm.getAscent() + 4;
		int width = 0;

		for (int k = 0; k < array.length; k++) {
			if (array[k] == '~')
				height += height;
			else if (array[k] != '^' && array[k] != '%' && array[k] != '$')
				width += fm.charWidth(array[k]);
		}

		return new Dimension(width, height);
	}

	/**
	 * Classifies the direction from start to end in screen terms; any exactly horizontal or
	 * vertical line gives NO_QUARTER. For example, start (0,0) and end (10,-5) run right and up,
	 * giving FIRST_QUARTER.
	 */
	private int getLineQuarter(Point2D.Double start, Point2D.Double end) {
		if ((start.getX() == end.getX()) || (start.getY() == end.getY()))
			return NO_QUARTER;

		if (end.getX() > start.getX()) {
			if (end.getY() > start.getY())
				return FORTH_QUARTER;
			return FIRST_QUARTER;
		}

		if (end.getY() > start.getY())
			return THIRD_QUARTER;
		return SECOND_QUARTER;
	}

	//------------------------------

	public void drawWhiteBase(Graphics2D g2d) {
		if (linkedShape == null)
			return;

		linkedShape.drawWhiteBaseShape(g2d);
	}

	/**
	 * Union of the label rectangle and the shape bounds, or null without a shape; the label
	 * rectangle is computed here only while the cache is empty, with graphics taken from the
	 * current model.
	 */
	public Rectangle2D.Double getBounds() {
		if (linkedShape == null) {
			return null;
		}

		if (nameBound == null)
			nameBound = getNameBounds(null);

		return GUtil.union(this.nameBound, linkedShape.getShapeBounds());
	}

	public Rectangle2D.Double getBoundsAsTarget() {
		return getBounds();
	}

	public int getCurveBindingIndex() {
		if (linkedShape == null)
			return 0;

		return linkedShape.getCurveBindingIndex();
	}

	public GLinkedShape getGLinkedShape() {
		return linkedShape;
	}

	public String getName() {
		return name;
	}

	public Rectangle2D.Double getRepaintBounds() {
		return getBounds();
	}

	/**
	 * Requires the target arrays to be allocated with at least one slot. Without a first target or
	 * shape, a LayerReactionLink reports the midpoint of its first crease segment; preview uses
	 * the temporary endpoints, which are seeded from the real ones when both are null, and any
	 * other link returns null. Otherwise the result is the first target's point plus the shape
	 * offset, the inverse of setRepresentPosition.
	 */
	public Point2D.Double getRepresentPosition(boolean preview) {
		if ((targets[0] == null) || (linkedShape == null))
			if (this instanceof LayerReactionLink) {
				LayerReactionLink rLink = (LayerReactionLink) this;

				GLink l = (GLink) rLink;
				GLinkedCreaseLine qz = (GLinkedCreaseLine) l.getGLinkedShape();
				if (qz.lines[0].starttemp == null && qz.lines[0].endtemp == null) {
					qz.lines[0].starttemp = (Point2D.Double) qz.lines[0].start.clone();
					qz.lines[0].endtemp = (Point2D.Double) qz.lines[0].end.clone();
				}

				if (preview)
					return new Point2D.Double((qz.lines[0].starttemp.x + qz.lines[0].endtemp.x) / 2,
							(qz.lines[0].starttemp.y + qz.lines[0].endtemp.y) / 2);
				else {
					return new Point2D.Double((qz.lines[0].start.x + qz.lines[0].end.x) / 2,
							(qz.lines[0].start.y + qz.lines[0].end.y) / 2);
				}
			} else
				return null;

		Point2D.Double targetPoint = targets[0].targetPoint();

		Point2D.Double offset = linkedShape.getOffset();
		double x = targetPoint.x + offset.x;
		double y = targetPoint.y + offset.y;

		return new Point2D.Double(x, y);
	}

	/**
	 * An index outside 0 to targetSize-1 throws a checked Exception rather than an array error.
	 */
	public GLinkTarget getTargetAt(int index) throws Exception {
		if ((index < 0) || (index >= targetSize)) {
			throw new Exception("OutOfArrayIndex. request=" + index + ", but size=" + targetSize);
		}
		return targets[index];
	}

	/**
	 * Returns the internal array, so writes through it bypass setTargetAt and never reach the
	 * shape.
	 */
	public GLinkTarget[] getTargets() {
		return targets;
	}

	public GLinkPositionInfo getTargetLinkPositionInfoAt(int index) {
		return getGLinkedShape().getTargetLinkPositionInfoAt(index);
	}

	public boolean inShape(double x, double y) {
		if (linkedShape != null)
			return linkedShape.inShape(x, y);

		return false;
	}

	public boolean inShapeAsTarget(double x, double y) {
		if (linkedShape == null)
			return false;

		return linkedShape.inShapeAsTarget(x, y);
	}

	/**
	 * Only LayerReactionLink instances test their bounds; every other link reports no intersection
	 * with the rectangle.
	 */
	public boolean intersects(Rectangle2D.Double rect) {

		if (this instanceof LayerReactionLink) {
			return this.getBounds().intersects(rect);
		}

		else
			return false;
	}

	public boolean isHighlighted() {
		return isHighlighted;
	}

	/**
	 * Compares by identity; a null linkTarget never matches because null slots are skipped.
	 */
	public boolean isLinkOf(GLinkTarget linkTarget) {
		boolean result = false;

		for (int i = 0; i < this.targetSize; i++) {
			if (this.targets[i] != null && this.targets[i] == linkTarget) {
				result = true;

				break;
			}
		}

		return result;
	}

	/**
	 * Checks only the slot index; the target itself is not examined.
	 */
	public boolean isLinkable(GLinkTarget linkTarget, int linkTargetIndex) {
		if ((linkTargetIndex < 0) || (linkTargetIndex >= targetSize)) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts only a shape with the same target count, keeps the previous shape's offset, and
	 * replays every stored non-null target with its position info into the new shape. A failure
	 * from the shape is rethrown, leaving the new shape attached with only the earlier slots set.
	 */
	public void setGLinkedShape(GLinkedShape glinkedShape0) throws Exception {
		if (targetSize != glinkedShape0.targetSize()) {
			throw new Exception("targetSize is not equal, between GLink and GLinkedShape");
		}

		if (linkedShape != null) {
			Point2D.Double offset = linkedShape.getOffset();
			glinkedShape0.setOffset(offset.x, offset.y);
		}

		linkedShape = glinkedShape0;

		for (int i = 0; i < targetSize; i++) {
			if (targets[i] != null) {
				try {
					linkedShape.setTargetAt(targets[i], i, linkPositionInfos[i]);
				} catch (Exception exc) {
					throw exc;
				}
			}
		}
	}

	public void setHighlighted(boolean flag) {
		isHighlighted = flag;
	}

	public void setName(String name0) {
		name = name0;
	}

	/**
	 * Stores the requested point as an offset from the first target's point. For example, a target
	 * at (100,50) and a request for (120,70) give offset (20,20), and getRepresentPosition then
	 * returns (120,70). Without a first target or shape, nothing changes.
	 */
	public void setRepresentPosition(double x, double y) {
		if ((targets[0] == null) || (linkedShape == null))
			// ここに変更した位置をセットするということは、ここからのオフセットを指定すればいいということ
			return;

		Point2D.Double targetPoint = targets[0].targetPoint();
		x = x - targetPoint.x;
		y = y - targetPoint.y;
		linkedShape.setOffset(x, y);
	}

	public void setTargetAt(GLinkTarget linkTarget, int linkedCount, GLinkPositionInfo linkPositionInfo)
			throws Exception {
		if ((linkedCount < 0) || (linkedCount >= targetSize)) {
			throw new Exception("OutOfArrayIndex. request=" + linkedCount + ", but size="
					+ targetSize);
		}

		// Stored before forwarding, so a shape attached later by setGLinkedShape receives the same
		// target and info.
		targets[linkedCount] = linkTarget;
		linkPositionInfos[linkedCount] = linkPositionInfo;

		if (linkedShape != null)
			linkedShape.setTargetAt(linkTarget, linkedCount, linkPositionInfo);
	}

	/**
	 * Passes the explicit point (x, y) to the shape, but only the target and info are stored here,
	 * so setGLinkedShape later replays them without that point.
	 */
	public void setTargetAt(GLinkTarget linkTarget, int linkedCount, double x, double y,
			GLinkPositionInfo linkPositionInfo)
			throws Exception {
		if ((linkedCount < 0) || (linkedCount >= targetSize)) {
			throw new Exception("OutOfArrayIndex. request=" + linkedCount + ", but size="
					+ targetSize);
		}

		targets[linkedCount] = linkTarget;
		linkPositionInfos[linkedCount] = linkPositionInfo;

		if (linkedShape != null) {
			linkedShape.setTargetAt(linkTarget, linkedCount, x, y, linkPositionInfo);
		}

	}

	/**
	 * Uses this link as the source whose shape decides the correction.
	 */
	private GLinkPositionInfo confirmedPostionInfo(GLinkPositionInfo newPostionInfo,
			GLinkTarget targeted) {
		return confirmedPostionInfo(newPostionInfo, targeted, this);
	}

	/*
	 * Corrects the link position when the target is a state transition or a
	 * three-line complex: modifications are kept within 2..7 (otherwise 2),
	 * AddProduct is forced to 1 and AddReactant to 0.
	 */
	private GLinkPositionInfo confirmedPostionInfo(GLinkPositionInfo newPostionInfo,
			GLinkTarget targeted, GLink sourceLine) {
		// Any null argument gives null. The returned object is newPostionInfo itself, changed in
		// place when corrected, so the caller's instance changes too.
		if (newPostionInfo == null)
			return null;
		if (targeted == null)
			return null;
		if (sourceLine == null)
			return null;

		GLinkedShape targetshape = null;

		// A GLink target contributes its own shape. A crease point contributes either the reaction
		// link of its crease line, looked up in the current model's structure, or the complex that
		// owns it. A failed lookup or any other target leaves the info unchanged.
		if (targeted instanceof GLink) {
			targetshape = ((GLink) targeted).getGLinkedShape();
		} else if (targeted instanceof GCreasePoint) {
			GCreasePoint cspnt = (GCreasePoint) targeted;
			GEditable geditable = cspnt.getOwner();

			if (geditable instanceof GLinkedCreaseLine) {
				GLinkedCreaseLine csln = (GLinkedCreaseLine) geditable;
				try {
					GLink glk = csln.getReactionLink(MainWindow.getLastInstance()
							.getCurrentModel().getSBModel().getGStructure());
					targetshape = glk.getGLinkedShape();
				} catch (Exception exc) {
					targetshape = null;
				}
			}

			else if (geditable instanceof GLinkedLineComplex3) {
				GLinkedLineComplex3 compx3 = (GLinkedLineComplex3) geditable;
				targetshape = compx3;
			}
		}

		GLinkedShape editshape = sourceLine.getGLinkedShape();
		if (targetshape == null)
			return newPostionInfo;

		if (!(targetshape instanceof StateTransition)
				&& !(targetshape instanceof LinkedLineComplex3))
			return newPostionInfo;

		if (GLogicGate.isModification(editshape)) {
			if (newPostionInfo.getPosition() < 2
					|| newPostionInfo.getPosition() > 7) {
				newPostionInfo.setPosition(2);
				return newPostionInfo;
			} else {
				return newPostionInfo;
			}

		} else if (editshape instanceof AddProduct) {
			if (newPostionInfo.getPosition() != 1) {
				newPostionInfo.setPosition(1);
				return newPostionInfo;
			} else {
				return newPostionInfo;
			}

		} else if (editshape instanceof AddReactant) {
			if (newPostionInfo.getPosition() != 0) {
				newPostionInfo.setPosition(0);
				return newPostionInfo;
			} else {
				return newPostionInfo;
			}

		}
		return newPostionInfo;

	}

	/**
	 * Clears the stored position info to null, so setGLinkedShape later replays this target
	 * without info and without the line index.
	 */
	public void setTargetAt(GLinkTarget linkTarget, int linkedCount,
			GLinkedLineIndex glinkedlineindex) throws Exception {
		if ((linkedCount < 0) || (linkedCount >= targetSize)) {
			throw new Exception("OutOfArrayIndex. request=" + linkedCount + ", but size="
					+ targetSize);
		}

		targets[linkedCount] = linkTarget;
		linkPositionInfos[linkedCount] = null;

		if (linkedShape != null) {
			linkedShape.setTargetAt(linkTarget, linkedCount, glinkedlineindex);
		}
	}

	/**
	 * Allocates fresh empty arrays and drops any targets already set; an attached shape is not
	 * told and keeps its own targets.
	 */
	public void setTargetSize(int size) {
		targets = new GLinkTarget[size];
		linkPositionInfos = new GLinkPositionInfo[size];
		targetSize = size;
	}

	public GLinkPositionInfo[] getLinkPositionInfos() {
		return linkPositionInfos;
	}

	public Point2D.Double targetPoint() {
		if (linkedShape == null) {
			return null;
		}

		return linkedShape.targetPoint();
	}

	public int targetSize() {
		return targetSize;
	}

	/**
	 * Recomputes the shape, then refreshes the label rectangle and returns their union. A shape
	 * failure returns null, and a label failure returns the shape bounds alone.
	 */
	public Rectangle2D update() {
		if (linkedShape != null) {
			Rectangle2D.Double shapeBounds = null;
			try {
				shapeBounds = linkedShape.updateShape();
			} catch (Exception myErr) {
				return null;
			}

			try {
				nameBound = getNameBounds(null);
			} catch (Exception myErr) {
				return shapeBounds;
			}
			return GUtil.union(shapeBounds, nameBound);
		} else {
			return null;
		}
	}

	/**
	 * Unlike update(), this keeps an existing nameBound and computes it only when null, so the
	 * label rectangle is not refreshed here.
	 */
	public Rectangle2D.Double update(boolean moveCreasePoints) {
		if (linkedShape != null) {

			if (nameBound == null)
				nameBound = getNameBounds(null);

			return GUtil.union(this.nameBound, linkedShape.updateShape(moveCreasePoints));
		} else {
			return null;
		}
	}

	public int getTargetIndex(GEditPoint editPoint) {
		return this.linkedShape.getTargetIndex(editPoint);
	}

	public void showLinkAnchors(GLinkPositionInfo linkPositionInfo, boolean getNearestForMouse) {
		getGLinkedShape().showLinkAnchors(linkPositionInfo, getNearestForMouse);
	}

	public void hideLinkAnchors() {
		getGLinkedShape().hideLinkAnchors();
	}

	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {
		return getGLinkedShape().getPointedLinkPosition(x, y);
	}

	/**
	 * Returns null when the info's arm is above 3. An info whose element is a GLink drawn as a
	 * GLogicGate is resolved by that gate. Otherwise this link's own shape resolves it: a
	 * GLogicGate, a GLinkedLine, or else the shape is cast to GLinkedLineComplex3.
	 */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo linkPositionInfo) {

		Point2D.Double point=null;
		
		if(linkPositionInfo!=null ){
			if(linkPositionInfo.getArm()>3){
				return point;
			}
			if(linkPositionInfo.getElement() instanceof GLink
					&& ((GLink)linkPositionInfo.getElement()).getGLinkedShape() instanceof GLogicGate){
				return ((GLogicGate)((GLink)linkPositionInfo.getElement()).getGLinkedShape()).getCoordinatesOfLinkPosition(linkPositionInfo);
			}
		}
		
		if (getGLinkedShape() instanceof GLogicGate) {
			return ((GLogicGate) getGLinkedShape()).getCoordinatesOfLinkPosition(linkPositionInfo);
		} 
		else if (getGLinkedShape() instanceof GLinkedLine) {
			return ((GLinkTarget) getGLinkedShape()).getCoordinatesOfLinkPosition(linkPositionInfo);
		} else {
			return ((GLinkedLineComplex3) getGLinkedShape()).getCoordinatesOfLinkPosition(linkPositionInfo);
		}
		
	}

	/**
	 * Not supported by this class; it always throws.
	 */
	public Vector getSources() {
		throw new UnsupportedOperationException();
	}

	public Vector getDistinations() {
		throw new UnsupportedOperationException();
	}

	public void setupAfterAllTargetsSetted() {
		getGLinkedShape().setupAfterAllTargetsSetted();
	}

	/**
	 * moveLinkMode is only stored and returned here.
	 */
	public boolean isMoveLinkMode() {
		return moveLinkMode;
	}

	public void setMoveLinkMode(boolean moveLinkMode) {
		this.moveLinkMode = moveLinkMode;
	}

	/**
	 * Moves a label start point away from the centre of bounds until the label no longer
	 * intersects bounds, then adds 4 to x and 3 to y. The work runs in centre-relative
	 * coordinates; the step goes along the axis where end lies furthest from the centre, and the
	 * two flags pull the start back by the label width or height before stepping. Any exception
	 * keeps the current point and still applies the 4 and 3.
	 */
	private static Point2D.Double adjustNameImgStartpointForDisplayReactionID(Rectangle2D.Double bounds,
			Point2D.Double end, Dimension size, Point2D.Double thLast2StartPoint) {
		Point2D.Double pnt = end;

		int iCreaseX = 0, iCreaseY = 0;

		int max = 1000;
		boolean bMinusWD = false, bMinusHI = false;
		try {

			// check ajust 2 directions
			//   X Plus direction
			//   Y Plus direction
			Point2D.Double center = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
			// y is negated, so a positive y means above the centre on screen.
			Point2D.Double posTmp01 = new Point2D.Double(end.x - center.x, -(end.y - center.y));

			// With end exactly at the centre and no tie-breaker point, end is returned unchanged,
			// without the final 4 and 3. With a tie-breaker, the step runs toward it along the
			// axis where it lies further from the centre.
			if (posTmp01.x == 0 && posTmp01.y == 0) {
				if (thLast2StartPoint != null) {
					double disX = Math.abs(thLast2StartPoint.x - center.x);
					double disY = Math.abs(thLast2StartPoint.y - center.y);

					if (disX >= disY) {
						if (thLast2StartPoint.x >= center.x) {
							iCreaseX = 1;
						} else {
							iCreaseX = -1;
						}

					} else {
						if (thLast2StartPoint.y >= center.y) {
							iCreaseY = -1;
						} else {
							iCreaseY = 1;
						}
					}
				} else {
					return pnt;// if all same, will reuturn
				}
			} else if (posTmp01.x == 0 && posTmp01.y > 0) {
				bMinusWD = false;
				bMinusHI = false;
				iCreaseY = 1;
			} else if (posTmp01.x == 0 && posTmp01.y < 0) {
				bMinusWD = true;
				bMinusHI = true;
				iCreaseY = -1;

			} else if (posTmp01.y == 0 && posTmp01.x > 0) {
				bMinusWD = false;
				bMinusHI = false;
				iCreaseX = 1;

			} else if (posTmp01.y == 0 && posTmp01.x < 0) {
				bMinusWD = true;
				bMinusHI = true;
				iCreaseX = -1;

			} else if (posTmp01.x > 0 && posTmp01.y > 0) {
				if (Math.abs(posTmp01.x) > Math.abs(posTmp01.y)) // X Plus direction
				{
					bMinusWD = false;
					bMinusHI = true;
					iCreaseX = 1;
				} else {
					bMinusWD = true;
					bMinusHI = false;
					iCreaseY = 1;
				}
			} else if (posTmp01.x > 0 && posTmp01.y < 0) {
				if (Math.abs(posTmp01.x) > Math.abs(posTmp01.y)) // X Plus direction
				{
					bMinusWD = false;
					bMinusHI = false;
					iCreaseX = 1;
				} else {
					bMinusWD = true;
					bMinusHI = true;
					iCreaseY = -1;
				}
			} else if (posTmp01.x < 0 && posTmp01.y > 0) {
				if (Math.abs(posTmp01.x) > Math.abs(posTmp01.y))
				{
					bMinusWD = true;
					bMinusHI = true;
					iCreaseX = -1;
				} else {
					bMinusWD = false;
					bMinusHI = false;
					iCreaseY = 1;
				}
			} else if (posTmp01.x < 0 && posTmp01.y < 0) {
				if (Math.abs(posTmp01.x) > Math.abs(posTmp01.y))
				{
					bMinusWD = true;
					bMinusHI = false;
					iCreaseX = -1;
				} else {
					bMinusWD = false;
					bMinusHI = true;
					iCreaseY = -1;
				}
			}

			Point2D.Double posTmp02 = new Point2D.Double();

			if (bMinusWD && bMinusHI) {
				posTmp02.x = posTmp01.x - size.width;
				posTmp02.y = posTmp01.y - size.height;
			} else if (bMinusWD && !bMinusHI) {
				posTmp02.x = posTmp01.x - size.width;
				posTmp02.y = posTmp01.y;
			} else if (!bMinusWD && bMinusHI) {
				posTmp02.x = posTmp01.x;
				posTmp02.y = posTmp01.y - size.height;
			} else {
				posTmp02.x = posTmp01.x;
				posTmp02.y = posTmp01.y;
			}

			Point2D.Double posTmp03 = new Point2D.Double(posTmp02.x, posTmp02.y);

			Point2D.Double posTmp04;
			// Steps of 5 for at most 1000 tries. Each candidate is converted back to screen
			// coordinates and tested as a label rectangle whose bottom edge is at its y; if none
			// clears the frame, pnt stays end.
			int delta = 5;
			do {
				if (max <= 0) {
					break;
				}

				max--;

				posTmp03 = new Point2D.Double(posTmp03.x + delta * iCreaseX, posTmp03.y + delta
						* iCreaseY);
				posTmp04 = new Point2D.Double(posTmp03.x + center.x, -posTmp03.y + center.y);

				Rectangle2D.Double idstringrect = new Rectangle2D.Double(posTmp04.x, posTmp04.y
						- size.height, size.width, size.height);

				if (!bounds.intersects(idstringrect)) {
					pnt = posTmp04;
					break;
				}

			} while (true);
		} catch (Exception myErr) {
		}

		// For example, bounds (0,0,100,50) and end (100,25) give relative (50,0), which steps
		// right; the first candidate (105,25) already clears the frame, so the result is (109,28).
		pnt = new Point2D.Double(pnt.x + 4, pnt.y + 3);

		return pnt;
	}

}

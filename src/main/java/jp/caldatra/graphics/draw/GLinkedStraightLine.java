/*
 * Computes and draws a straight connector between two link targets, caching the drawn line, a
 * wider "white" underlay line and a padded bounds rectangle. updateLine is the main entry point.
 * For an ordinary line it asks calcStartAndEnd for clipped endpoints and a direction step, stores
 * them in start and end, and rebuilds the geometry; a layer line skips the clipping and rebuilds
 * from the stored points. calcStartAndEnd first walks each endpoint from its target's centre to
 * the target's outline, then lets explicit link positions override either end. The rebuild returns
 * the region to repaint, and drawing and hit tests read the cached fields.
 */
package jp.caldatra.graphics.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.species.Drug;
import jp.garsaza.celldesigner.symbol.species.IonChannel;

/**
 * 2つのリンク対象を結ぶ直線。
 */
public class GLinkedStraightLine extends GLinkedLine {
	//thick line of gene productioin line
	Line2D.Double line = null;
	
	//white base plate following the line
	Line2D.Double whiteline = null;
	
	// update when start or end is updated;
	Rectangle2D.Double bounds = null;
	
	// default color
	protected Color color = new Color(0x000000);

	// default line width
	protected double lineWidth = 1.0;
	
	public void setIsLayerLine(boolean flg) {
		isLayerLine = flg;
	}
	
	/**
	 * When true, updateLine keeps the current start and end and never asks the targets for
	 * clipping; createCopiedLine carries this flag over.
	 */
	private boolean isLayerLine;
	
	
	/**
	 * Rebuilds with a null offset, so no GAtom inset is applied and both lines run exactly from ps
	 * to pe; start and end hold the caller's objects, while the drawn line gets clones.
	 */
	public void setStartAndEndPoint(Point2D.Double ps, Point2D.Double pe) {
		start = ps;
		end = pe;
		updateLineWithStartAndEndPoint(null);
	}
	
	/**
	 * 色を返す
	 * @return 線の色
	 */
	public Color getColor() {
		return color;
	}	
	public void setColor(Color color) {
		this.color = color;
	}
	public double getLineWidth() {
		return this.lineWidth;
	}
	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	
	/**
	 * Runs after the geometric pass, so a link position that is present and not -1 replaces that
	 * end; rslt[2] is recomputed only when both ends are known and neither target is a GLinkPoint,
	 * otherwise the earlier step stays.
	 */
	private static void calcStartAndEndWithLinkPositionInfos(Point2D.Double[] rslt,
			GLinkTarget startTarget, GLinkPositionInfo startLinkPositionInfo, 
			GLinkTarget endTarget, GLinkPositionInfo endLinkPositionInfo) {
		if (startLinkPositionInfo != null && startLinkPositionInfo.getPosition() != -1) {
			rslt[0] = startTarget.getCoordinatesOfLinkPosition(startLinkPositionInfo);
		}
		if (endLinkPositionInfo != null && endLinkPositionInfo.getPosition() != -1) {
			rslt[1] = endTarget.getCoordinatesOfLinkPosition(endLinkPositionInfo);
		}
		if (rslt == null || rslt[0] == null || rslt[1] == null 
				|| (endTarget instanceof GLinkPoint) || (startTarget instanceof GLinkPoint))
			return;
		Point2D.Double p = GUtil.createDiff(rslt[0].x, rslt[0].y, rslt[1].x, rslt[1].y);
		double dx = p.x;
		double dy = p.y;
		rslt[2] = new Point2D.Double(dx, dy);
	}
	
	/**
	 * Returns {start, end, step}; a null target or target point leaves all three null, which
	 * updateLine reads as "keep the old line".
	 */
	private static Point2D.Double[] calcStartAndEndWithoutLinkPositionInfos(GLinkTarget startTarget, 
			GLinkTarget endTarget, double offsetX, double offsetY) {
		Point2D.Double[] rslt = new Point2D.Double[3];
		rslt[0] = null;
		rslt[1] = null;
		if (startTarget == null || endTarget == null)
			return rslt;
		Point2D.Double startTargetPoint = startTarget.targetPoint();
		Point2D.Double endTargetPoint = endTarget.targetPoint();
		if (startTargetPoint == null)
			return rslt;
		if (endTargetPoint == null)
			return rslt;
		Point2D.Double startPoint = new Point2D.Double(startTargetPoint.x, startTargetPoint.y);
		Point2D.Double endPoint = new Point2D.Double(endTargetPoint.x, endTargetPoint.y);
		// p is the step GUtil.createDiff derives from the offset, and d, the full offset length,
		// caps how far a framed endpoint may travel.
		Point2D.Double p = GUtil.createDiff(0.0, 0.0, offsetX, offsetY);
		if (p.x != 0.0 || p.y != 0.0) {
			double d = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
			if (startTarget instanceof GFramed) {
				Rectangle2D.Double startRect = ((GElement) startTarget).getRepaintBounds();
				if (startRect != null) {
					double dx = 0.0;
					double dy = 0.0;
					double dd = 0.0;
					// Steps out while still in the repaint bounds and within d, undoes one
					// overshooting step, then backs off until inside the target shape, so the
					// shifted start stays on the shape.
					while (startRect.contains(startPoint.x, startPoint.y) && dd <= d) {
						startPoint.x += p.x;
						startPoint.y += p.y;
						dx += p.x;
						dy += p.y;
						dd = Math.sqrt(dx * dx + dy * dy);
					}
					if (dd > d) {
						startPoint.x -= p.x;
						startPoint.y -= p.y;
					}
					while (!startTarget.inShapeAsTarget(startPoint.x, startPoint.y)) {
						startPoint.x -= p.x;
						startPoint.y -= p.y;
					}
				}
			} else if (startTarget instanceof GEditPoint) {
				// An edit point takes the full offset with no clipping.
				startPoint.x += offsetX;
				startPoint.y += offsetY;
			}
			
			if (endTarget instanceof GFramed) {
				Rectangle2D.Double endRect = ((GElement) endTarget).getRepaintBounds();
				if (endRect != null) {
					double dx = 0.0;
					double dy = 0.0;
					double dd = 0.0;
					while (endRect.contains(endPoint.x, endPoint.y) && dd <= d) {
						endPoint.x += p.x;
						endPoint.y += p.y;
						dx += p.x;
						dy += p.y;
						dd = Math.sqrt(dx * dx + dy * dy);
					}
					if (dd > d) {
						endPoint.x -= p.x;
						endPoint.y -= p.y;
					}
					while (!endTarget.inShapeAsTarget(endPoint.x, endPoint.y)) {
						endPoint.x -= p.x;
						endPoint.y -= p.y;
					}
				}
			} else if (endTarget instanceof GEditPoint) {
				endPoint.x += offsetX;
				endPoint.y += offsetY;
			}
		}
		rslt[0] = startPoint;
		rslt[1] = endPoint;
		// Coincident points give no direction to walk, so the step is zero and the points are
		// returned unclipped.
		if (startPoint.x == endPoint.x && startPoint.y == endPoint.y) {
			rslt[2] = new Point2D.Double(0.0, 0.0);
			return rslt;
		}
		// The start walks forward along this step toward the end, and the end walks backward along
		// it toward the start.
		Point2D.Double p2 = GUtil.createDiff(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		double dx = p2.x;
		double dy = p2.y;
		rslt[2] = new Point2D.Double(dx, dy);

		if (dx == 0.0 && dy == 0.0) {
			return rslt;
		}
		// 始点を図形の外へ出してから、図形の輪郭まで戻す
		if (!(startTarget instanceof GFramed)) {
			// A non-framed start advances until it leaves its shape, with no step limit.
			while (startTarget.inShapeAsTarget(startPoint.x, startPoint.y)) {
				startPoint.x += dx;
				startPoint.y += dy;
			}
		} else {
			Rectangle2D.Double startRect = ((GElement) startTarget).getRepaintBounds();
			boolean isIonChannelActive = false;
			Rectangle2D.Double ionChannelActiveBounds = new Rectangle2D.Double();
			boolean isDrug = false;
			Area areaDurg = new Area();
			// An active ion channel is clipped to its frame bounds instead of its full shape, and
			// a drug to its outer area.
			if (startTarget instanceof SpeciesAlias) {
				MonoSpeciesShape aliasMono;
				SpeciesAlias ali = (SpeciesAlias) startTarget;
				SpeciesSymbol symbol = ali.getSpeciesSymbol();
				if (symbol instanceof IonChannel) {
					aliasMono = (MonoSpeciesShape) ali.getGFramedShape();
					if (aliasMono.isActive()) {
						isIonChannelActive=true;
						ionChannelActiveBounds = aliasMono.getFrameBounds();
					}
				} else if (symbol instanceof Drug){
					isDrug = true;
					Drug drug = (Drug) symbol;
					areaDurg = drug.getOutterShape();
				}
			}
			// Two phases: walk out of the drug area or the bounds, then walk back in until the ion
			// channel frame, the drug's bounding box or the shape is hit. r counts steps per phase
			// against d, the larger side of the bounds (a 40x20 rect allows 40); going over
			// returns early with the points as reached, since rslt[0] and rslt[1] are these same
			// objects.
			if (startRect != null && startRect.contains(startPoint.x, startPoint.y)) {
				int r = 0;
				int d = (int) Math.max(startRect.width, startRect.height);
				if (isDrug) {		
					// out of drug
					while (areaDurg.contains(startPoint)) {
						startPoint.x += dx;
						startPoint.y += dy;
						r++;
						if (r > d) {
							return rslt;
						}
					}
					r = 0;
				} else {
					// out of complex
					while (startRect.contains(startPoint.x, startPoint.y)) {
						startPoint.x += dx;
						startPoint.y += dy;
						r++;
						if (r > d) {
							return rslt;
						}
					}
					r = 0;
				}
				if (isIonChannelActive) {
					// into ion channel 
					do {
						if (ionChannelActiveBounds.contains(startPoint.x, startPoint.y)) {
							break;
						}
						startPoint.x -= dx;
						startPoint.y -= dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (startRect.contains(startPoint.x, startPoint.y));
				} else if (isDrug){
					// into drug 
					do {
						if (areaDurg.getBounds2D().contains(startPoint)) {
							break;
						}
						startPoint.x -= dx;
						startPoint.y -= dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (startRect.contains(startPoint));
				} else {
					// into complex 
					do {
						if (startTarget.inShapeAsTarget(startPoint.x, startPoint.y)) {
							break;
						}
						startPoint.x -= dx;
						startPoint.y -= dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (startRect.contains(startPoint.x, startPoint.y));
				}
			}
		}

		// 終点も同様に、図形の外へ出してから輪郭まで戻す
		if (!(endTarget instanceof GFramed)) {
			// The end mirrors the start: its outward walk moves toward the start point and its
			// inward walk moves back toward its own centre.
			while (endTarget.inShapeAsTarget(endPoint.x, endPoint.y)) {
				endPoint.x -= dx;
				endPoint.y -= dy;
			}
		} else {
			Rectangle2D.Double endRect = ((GElement) endTarget).getRepaintBounds();
			if (endRect != null && endRect.contains(endPoint.x, endPoint.y)) {
				int r = 0;
				boolean isIonChannelActive = false;
				Rectangle2D.Double ionChannelActiveBounds = new Rectangle2D.Double();
				boolean isDrug = false;
				Area areaDurg = new Area();
				if (endTarget instanceof SpeciesAlias) {
					MonoSpeciesShape aliasMono;
					SpeciesAlias ali = (SpeciesAlias) endTarget;
					SpeciesSymbol symbol = ali.getSpeciesSymbol();
					if (symbol instanceof IonChannel) {
						aliasMono = (MonoSpeciesShape) ali.getGFramedShape();
						if (aliasMono.isActive()) {
							isIonChannelActive=true;
							ionChannelActiveBounds = aliasMono.getFrameBounds();
						}
					} else if (symbol instanceof Drug){
						isDrug = true;
						Drug drug = (Drug) symbol;
						areaDurg = drug.getOutterShape();
					}
				}
				
				int d = (int) Math.max(endRect.width, endRect.height);
				if (isDrug){
					while (areaDurg.contains(endPoint)) {
						endPoint.x -= dx;
						endPoint.y -= dy;
						r++;
						if (r > d) {
							return rslt;
						}
					}
					r = 0;
				} else {
					// -> end
					while (endRect.contains(endPoint.x, endPoint.y)) {
						endPoint.x -= dx;
						endPoint.y -= dy;
						r++;
						if (r > d) {
							return rslt;
						}
					}
					r = 0;
				}
				if (isIonChannelActive) {
					// <- end
					do {
						if (ionChannelActiveBounds.contains(endPoint.x, endPoint.y)) {
							break;
						}
						endPoint.x += dx;
						endPoint.y += dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (endRect.contains(endPoint.x, endPoint.y));
				} else if (isDrug){
					// <- end
					do {
						// The inward drug walk for the end tests the exact area, where the start
						// uses the area's bounding box.
						if (areaDurg.contains(endPoint.x, endPoint.y)) {
							break;
						}
						endPoint.x += dx;
						endPoint.y += dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (areaDurg.contains(endPoint.x, endPoint.y));
				} else {
					do {
						if (endTarget.inShapeAsTarget(endPoint.x, endPoint.y)) {
							break;
						}
						endPoint.x += dx;
						endPoint.y += dy;
						r++;
						if (r > d) {
							return rslt;
						}
					} while (endRect.contains(endPoint.x, endPoint.y));
				}
			}
		}
		// Falls back to the target centre when clipping pushed a point too far: with centres (0,0)
		// and (100,0), a start walked to (120,0) is 120 away, more than 100, so (0,0) is used.
		if (startTargetPoint.distance(startPoint) <= startTargetPoint.distance(endTargetPoint)) {
			rslt[0] = startPoint;
		} else {
			rslt[0] = startTargetPoint;
		}		
		if (endTargetPoint.distance(endPoint) <= endTargetPoint.distance(startTargetPoint)) {
			rslt[1] = endPoint;
		} else {
			rslt[1] = endTargetPoint;
		}		
		return rslt;
	}
	
	public static Point2D.Double[] calcStartAndEnd(GLinkTarget startTarget,
			GLinkPositionInfo startLinkPositionInfo, GLinkTarget endTarget, GLinkPositionInfo endLinkPositionInfo, 
			double offsetX, double offsetY) {
		
		// Link position overrides must come second so they win over the clipped points.
		Point2D.Double[] rslt = calcStartAndEndWithoutLinkPositionInfos(startTarget, endTarget, offsetX, offsetY);
		calcStartAndEndWithLinkPositionInfos(rslt, startTarget, startLinkPositionInfo, endTarget, endLinkPositionInfo);
		return rslt;
	}

	/**
	 * 
	 * @return 複製した物
	 */
	public GLinkedLine createCopiedLine() {
		GLinkedStraightLine rslt = null;
		try {
			// The copy is a fresh instance of the runtime class, and only the layer-line flag is
			// copied; points, color and width start at their defaults.
			rslt = (GLinkedStraightLine) this.getClass().newInstance();
		} catch (Exception e) {}
		rslt.setIsLayerLine(isLayerLine);
		return rslt;
	}

	/**
	 * 描画処理、定義部分
	 * @param g2 描画Context
	 */
	public void drawBaseWhiteLine(Graphics2D g2) {
			// Uses whatever stroke and color g2 already has, so a caller can paint this wider
			// backing line before the main line.
			if (whiteline != null){
				g2.draw(whiteline);
			}
	}
	
	/**
	 * 描画処理、定義部分
	 * @param g2 描画Context
	 */
	public void drawLine(Graphics2D g2) {
		if (line != null) {
			// Works on a copy so modifications never change the cached line that hit tests and
			// getLinkTargetPoint read.
			Line2D.Double line2 = new Line2D.Double();
			line2.setLine(line);
			
			int n = lineModifications.size();
			// Visible modifications are chained in list order, each receiving the previous one's
			// result.
			for (int i = 0; i < n; i++) {
				GLinkedLineModificationShape ms  = (GLinkedLineModificationShape) lineModifications.elementAt(i);
				if (ms.isVisible() == true) {
					line2 = ms.modifyLine(line2);
				}
			}
			g2.draw(line2);
		};
	}
	
	/**
	 * 描画範囲の Rectangle2D.Double を返す
	 * @return 描画範囲の矩形 Rectangle2D.Double
	 */
	public Rectangle2D.Double getLineBounds() {
		if (bounds == null) {
			return null;
		} else {
			// A clone, so callers cannot move the cached bounds.
			return (Rectangle2D.Double) bounds.clone();
		}
	}

	/**
	 * 線状 shape と (px, py) を中心とする矩形の領域が重なるかチェック。
	 * @return true 重なる
	 * @return false 重ならない
	 */
	public boolean inLine(double px, double py) {
		if (line == null) {
			return false;
		}
		// A hit is any 8x8 square centred on (px, py) crossing the line, i.e. a tolerance of 4 on
		// each side.
		double s = 4.0;
		Rectangle2D.Double rect = new Rectangle2D.Double(px - s, py - s, s + s, s + s);
		return line.intersects(rect);
	}
	/**
	 * （DrawingPad上で）論理的な Oval領域としてのヒット判定を返す。
	 * 参照点が gx, gy に含まれている場合に true。
	 * そうでない場合には false。
	 *
	 * @param gx DrawingPad上でのx座標
	 * @param gy DrawingPad上でのy座標
	 * @return boolean ヒットしていれば true
	 */
	public boolean inShapeAsTarget(double gx, double gy) {
		// With zero padding only the exact midpoint hits: for a midpoint of (10,10), (10,10) gives
		// 0 <= 0, and any other point fails.
		double padding = 0.0;
		Point2D.Double target = targetPoint();
		if (target == null) {
			return false;
			}
		else {
			double dx = gx - target.x;
			double dy = gy - target.y;
			if (dx * dx + dy * dy <= padding * padding) {
				return true;
				}
			else {
				return false;
				}
			}
		}
	/**
	 * GEditPointといっしょにつかう。
	 * 選択されたときにGEditPointを表示するための入り口点、論理点を返す。
	 * @return 論理的な入り口点、表画面基準
	 */
	public Point2D.Double targetPoint() {
		// Null until both endpoints exist; otherwise the midpoint of the unclipped start and end.
		if (start == null || end == null) {
			return null;
		}
		return new Point2D.Double((start.x + end.x)/2.0, (start.y + end.y)/2.0);
	}
	
	private Rectangle2D.Double updateLineWithStartAndEndPoint(Point2D.Double offset) {
		Rectangle2D.Double oldbounds = this.bounds;
		if (line == null)
			line = new Line2D.Double();
		if (whiteline == null)
			whiteline = new Line2D.Double();
		// Clones keep later edits to start and end from moving the built lines.
		Point2D.Double newstart = (Point2D.Double) start.clone();
		Point2D.Double newend = (Point2D.Double) end.clone();
		Point2D.Double whitestart = (Point2D.Double) start.clone();
		Point2D.Double whiteend = (Point2D.Double) end.clone();
		// Extra inset of the white line: for lineWidth 1, (0.5 + 2) * sqrt(10) = 7.906, which
		// rounds up to 8.
		double dw = 0.5 * (lineWidth) + 2.0;
		dw = Math.ceil(dw * Math.sqrt(10.0));
		if (offset != null) {
			double dx = offset.x;
			double dy = offset.y;
			// The offset is not normalised, so each inset is a whole multiple of the offset
			// vector. For lineWidth 1, offset (3,4) and an atom frame width of 1: dl = ceil(1 *
			// 0.5 * 0.2) = 1, so the line starts at start + (3,4); dww = ceil(2 * 0.5 * 0.2) + 8 =
			// 9, so the white line starts at start + (27,36).
			double absinv = 1.0 / Math.sqrt(dx * dx + dy * dy);
			if (startTarget instanceof GAtom) {
				double dl = lineWidth;
				dl *= 0.5 * absinv;
				dl = Math.ceil(dl);
				newstart.x = start.x + dx * dl;
				newstart.y = start.y + dy * dl;
				double dww = lineWidth + ((GAtom) startTarget).getGFramedShape().getLineWidth();
				dww *= 0.5 * absinv;
				dww = Math.ceil(dww) + dw;
				whitestart.x = start.x + dx * dww;
				whitestart.y = start.y + dy * dww;
			}
			if (endTarget instanceof GAtom) {
				double dl = lineWidth;
				dl *= (0.5 * absinv);
				dl = Math.ceil(dl);
				newend.x = end.x - dx * dl;
				newend.y = end.y - dy * dl;
				double dww = lineWidth + ((GAtom) endTarget).getGFramedShape().getLineWidth();
				dww *= 0.5 * absinv;
				dww = Math.ceil(dww) + dw;
				whiteend.x = end.x - dx * dww;
				whiteend.y = end.y - dy * dww;
			}
		}
		line.setLine(newstart, newend);
		// With a GLinkPoint end the white line keeps its previous geometry.
		if (!(endTarget instanceof GLinkPoint))
			whiteline.setLine(whitestart, whiteend);

		// definition of the bounds
		double dx = Math.ceil(0.5 * lineWidth);
		double dy = dx;
		double x1 = Math.min(start.x, end.x) - dx;
		double y1 = Math.min(start.y, end.y) - dy;
		double x2 = Math.max(start.x, end.x) + dx;
		double y2 = Math.max(start.y, end.y) + dy;
		bounds = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
		
		// First build returns the whole bounds, an unchanged one returns null, and otherwise the
		// union of old and new is returned for repainting.
		if (oldbounds == null) {
			return bounds;
		} else if (oldbounds.equals(bounds)) {
			return null;
		} else {
			return GUtil.union(oldbounds, bounds);
		}
	}
	public Rectangle2D.Double updateLine() {
		Rectangle2D.Double oldbounds = this.bounds;
		// A layer line keeps its points and only recomputes the step from start to end, so the
		// GAtom insets follow the current direction.
		if (isLayerLine) {
			Point2D.Double[] p = new Point2D.Double[3];
			Point2D.Double p2 = GUtil.createDiff(start.x, start.y, end.x, end.y);
			double dx = p2.x;
			double dy = p2.y;
			p[2] = new Point2D.Double(dx, dy);
			return updateLineWithStartAndEndPoint(p[2]);
		} else {
			Point2D.Double[] p = calcStartAndEnd(startTarget, startLinkPositionInfo, endTarget, endLinkPositionInfo, offsetX, offsetY);
			// If either point could not be found, the line and bounds stay as they were and the
			// old bounds are returned.
			if (p[0] == null || p[1] == null) {
				return oldbounds;
			}
			start = p[0];
			end = p[1];
			return updateLineWithStartAndEndPoint(p[2]);
		}
	}

	
	public int getTargetIndex(GEditPoint target) {
		throw new UnsupportedOperationException();
	}

	public Point2D.Double getLinkTargetPoint() {
		// Midpoint of the built, possibly inset, line, so setStartAndEndPoint or updateLine must
		// run first; targetPoint instead uses the raw endpoints.
		double x = (line.x1 +line.x2) * 0.5;
		double y = (line.y1 + line.y2) * 0.5;
		return new Point2D.Double(x, y);
	}

	public GLinkPositionInfo getTargetLinkPositionInfoAt(int index) {
		throw new RuntimeException();
	}
	
	public static final int UNDEFINED_DIRECTION = 0;
	public static final int VERTICAL_DIRECTION = 1;
	public static final int HORIZONTAL_DIRECTION = 2;
	
	private int direction = UNDEFINED_DIRECTION;
	
	public int getDirection() {
		return direction;
	}
	
	/**
	 * Only stored here; nothing in this class reads it.
	 */
	public void setDirection(int directoin) {
		this.direction = directoin;
	}

	/**
	 * Nothing to set up here; the targets are read on each updateLine.
	 */
	public void setupAfterAllTargetsSetted() {
	}

	/**
	 * Returns null for every index.
	 */
	public Point2D.Double getAnchorPointByIndex(int index) {
		return null;
	}
	
	
}

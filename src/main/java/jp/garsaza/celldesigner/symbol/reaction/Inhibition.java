/*
 * A reaction modifier line with an inhibition shape at its end and a reversed, initially hidden
 * one at its start. init1 builds the straight segments and attaches both shapes, and init2 hands
 * the segments to the parent and picks the middle one as the default target, so init1 must run
 * first. setReversible shows or hides the start shape, and createCopiedLine carries that flag
 * over. When a segment is split, setupNewLinesByAddPoint leaves shapes tagged 1 on the old segment
 * and moves the rest. isLinkable limits the source end to non-phenotype species and the target end
 * to species, certain links or matching logic gates.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

public class Inhibition extends LinkedCreaseLineModification implements SBSymbol, ReactionSymbol {
	public static final String CODENAME = "INHIBITION";
	
	/**
	 * Mirrored into inhibitionShape1's visibility by setReversible.
	 */
	private boolean isReversible = false;

	protected GLinkedLineInhibitionShape inhibitionShape1;
	protected GLinkedLineInhibitionShape inhibitionShape3;

	/**
	 * ラインを作成し、始点と終点に阻害の形状を付ける
	 */
	protected void init1(int newCreaseLineNumber) {
		// With one segment, lines[0] is also the last segment, so both shapes go on the same
		// segment.
		lines = new GLinkedStraightLine[newCreaseLineNumber];
		for (int i = 0; i < newCreaseLineNumber; i++) {
			lines[i] = new GLinkedStraightLine();
		}

		inhibitionShape1 = new GLinkedLineInhibitionShape(this);
		// The start shape is reversed to face back along the line and stays hidden until
		// setReversible(true).
		inhibitionShape1.setReversed(true);
		inhibitionShape1.setVisible(false);
		inhibitionShape1.setIndex(1);
		// 始点に形状を付ける
		lines[0].addModificationShape(inhibitionShape1);

		inhibitionShape3 = new GLinkedLineInhibitionShape(this);
		inhibitionShape3.setIndex(3);
		// 終点に形状を付ける
		lines[newCreaseLineNumber - 1].addModificationShape(inhibitionShape3);

	}
	protected void init2(int newCreaseLineNumber) {
		try {
			// Exceptions are swallowed. The default target is the middle segment: 3 segments give
			// index 1 and 4 give index 2.
			super.setLines(lines);
			super.setDefaultTargetLineIndex(newCreaseLineNumber / 2);
		} catch (Exception e) {
		}

	}

	// 直線を２つに分割する場合の処理
	protected void setupNewLinesByAddPoint(Vector vec, int index,
			GLinkedStraightLine oldLine, GLinkedStraightLine newLine,
			Map paramMap) {
		Iterator it = vec.iterator();
		while (it.hasNext()) {
			GLinkedLineModificationShape m = (GLinkedLineModificationShape) it
					.next();
			// Shapes tagged 1, that is the start shape, stay on oldLine; all others, including the
			// end shape tagged 3, move to newLine.
			if ((m instanceof GLinkedLineInhibitionShape)
					&& (((GLinkedLineInhibitionShape) m).getIndex() == 1)) {
				oldLine.addModificationShape(m);
			} else {
				newLine.addModificationShape(m);
			}
		}

	}

	public GLinkedLine createCopiedLine() {
		GLinkedLine line = super.createCopiedLine();
		((ReactionSymbol) line).setReversible(isReversible);
		return line;
	}

	public String getCode() {
		return CODENAME;
	}

	public void setReversible(boolean isReversible) {
		// Needs init1 to have run so that inhibitionShape1 exists.
		if (isReversible) {
			inhibitionShape1.setVisible(true);
		} else {
			inhibitionShape1.setVisible(false);
		}
		this.isReversible = isReversible;

	}

	public boolean isReversible() {
		return isReversible;
	}

	// リアクションの入出力情報
	public int sourceSize() {
		// Exactly one source and one destination.
		return 1;
	}

	public int destinationSize() {
		return 1;
	}

	public boolean isLinkable(GLinkTarget elem, int index) {
		// Index 0 is the source end and index 1 the target end; any other index returns false.
		if (index == 0) {
			// source側はphenotype以外のSpeciesAliasにのみつなげる
			if (elem instanceof SpeciesAlias
				&& !((SpeciesAlias)elem).isPhenotype()) {
				return true;
			}
		} else if (index == 1) {
			if (elem instanceof SpeciesAlias) {
				return true;
			} else if (elem instanceof ReactionLink) {
				// A link to a real base link is accepted, as is a single-segment line of exactly
				// this runtime class, since the check compares classes rather than using
				// instanceof.
				if (((ReactionLink) elem).isRealBaseLink()) {
					return true;
				} else if (this.getClass() == (((ReactionLink) elem)
						.getGLinkedShape()).getClass()
						&& ((LinkedCreaseLine) ((ReactionLink) elem)
								.getGLinkedShape()).isSingleLine()) {
					return true;
				} else if (((ReactionLink) elem).getGLinkedShape() instanceof GLogicGate) {
					GLogicGate gate = (GLogicGate) ((ReactionLink) elem)
							.getGLinkedShape();
					// An UnknownInhibition accepts gates of type 4; any other instance accepts
					// type 3.
					if (this instanceof UnknownInhibition) {
						if (gate.getModificationType() == 4) {
							return true;
						}
					} else if (this instanceof Inhibition) {
						if (gate.getModificationType() == 3) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}

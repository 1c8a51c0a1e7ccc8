package jp.garsaza.celldesigner.layer.symbol.reaction;

import java.awt.BasicStroke;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;

/**
 * Plain line from a species tag (end 0) to the species it names (end 1). It has no arrows; its
 * ends follow the tag and the species when either moves.
 */
public class LayerTagFreeLineSymbol extends LinkedCreaseLine implements SBSymbol, LayerReactionSymbol {

	public static final String CODENAME = "TAG_LINE";

	private boolean isDotted = false;

	public String getCode() {
		return CODENAME;
	}

	public int sourceSize() {
		// One source end and one destination end, so a link made for this symbol has two targets.
		return 1;
	}

	public int destinationSize() {
		return 1;
	}

	/**
	 * End 0 takes the tag, end 1 the species.
	 */
	public boolean isLinkable(GLinkTarget elem, int index) {
		if (index == 0) {
			return elem instanceof LayerSpeciesAlias;
		} else if (index == 1) {
			return elem instanceof SpeciesAlias;
		}
		// Any index other than the two ends is refused.
		return false;
	}

	public boolean isDotted() {
		return isDotted;
	}

	/**
	 * Restyles every segment, with the same strokes as the free line.
	 */
	public void setIsDotted(boolean isDotted) {
		// The strokes of the free line are shared, so both kinds of line are drawn alike.
		BasicStroke stroke = isDotted ? LayerFreeLineSymbol.STROKE_DOTTED : LayerFreeLineSymbol.STROKE_BASIC;
		for (int i = 0; i < lines.length; i++) {
			lines[i].setStroke(stroke);
		}
		// Stored after every segment is restyled; isDotted() reports this flag.
		this.isDotted = isDotted;
	}
}

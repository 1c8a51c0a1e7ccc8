/*
 * A modifier line ending in a lozenge (diamond) shape. init1 builds the straight segments and puts
 * the lozenge on the last one; init2 hands them to the parent and picks the middle segment as the
 * default target, so init1 must run first. It always reports itself as irreversible. Splitting a
 * segment sends shapes tagged 1 to the old segment and everything else to the new one. isLinkable
 * limits the source end to non-phenotype species and the target end to species, certain links or
 * type-6 logic gates.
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

public class Modulation extends LinkedCreaseLineModification implements SBSymbol, ReactionSymbol {
	public static final String CODENAME = "MODULATION";

	protected GModificationLozenge arrowShape;

	/**
	 * ラインを作成し、終点にひし形を付ける
	 */
	protected void init1(int newCreaseLineNumber) {
		lines = new GLinkedStraightLine[newCreaseLineNumber];
		for (int i = 0; i < newCreaseLineNumber; i++) {
			lines[i] = new GLinkedStraightLine();
		}
		// Tagged 3, so the split logic moves the lozenge to the new segment.
		arrowShape = new GModificationLozenge(this);
		arrowShape.setIndex(3);
		lines[newCreaseLineNumber - 1].addModificationShape(arrowShape);
	}

	protected void init2(int newCreaseLineNumber) {
		try {
		    super.setLines(lines);
			// Exceptions are swallowed; 3 segments give default target index 1.
			super.setDefaultTargetLineIndex(newCreaseLineNumber / 2);
		} catch (Exception e) {
		}
	}

//	直線を２つに分割する場合の処理
	protected void setupNewLinesByAddPoint(Vector vec, int index,
			GLinkedStraightLine oldLine, GLinkedStraightLine newLine,
			Map paramMap) {
		Iterator it = vec.iterator();
		while (it.hasNext()) {
			GLinkedLineModificationShape m = (GLinkedLineModificationShape) it
					.next();
			// The lozenge made by init1 carries index 3, so it always goes to newLine.
			if ((m instanceof GModificationLozenge)
					&& ((GModificationLozenge) m).getIndex() == 1) {
				oldLine.addModificationShape(m);
			} else {
				newLine.addModificationShape(m);
			}
		}

	}

	public GLinkedLine createCopiedLine(){
		GLinkedLine line = super.createCopiedLine();
		return line;
	}

	public String getCode() {
		return CODENAME;
	}

	/**
	 * The argument is ignored, so isReversible stays false.
	 */
	public void setReversible(boolean isReversible){
		//Always irreversible.
	}

	public boolean isReversible(){
		return false; 
	}

	public int sourceSize() {
		return 1;
	}

	public int destinationSize() {
		return 1;
	}

	public boolean isLinkable(GLinkTarget elem ,int index){
		// Index 0 is the source end and index 1 the target end; any other index returns false.
		if(index ==0){
			//modifierはphenotype以外のSpeciesAliasにのみつなげることが出来る
			if(elem instanceof SpeciesAlias
				&& !((SpeciesAlias)elem).isPhenotype()
				){
					return true;
				}
			}
		else if(index ==1){//productに関して
			if(elem instanceof SpeciesAlias){
				return true;
			}else if(elem instanceof ReactionLink){
				if(((ReactionLink)elem).isRealBaseLink()){
					return true;
				}
				else if(this.getClass() == ((ReactionLink)elem).getGLinkedShape().getClass()
						&& ((LinkedCreaseLine)((ReactionLink)elem).getGLinkedShape()).isSingleLine()){
					// A single-segment line of exactly this runtime class is accepted, because
					// classes are compared rather than checked with instanceof.
					return true;
				}
				else if(((ReactionLink)elem).getGLinkedShape() instanceof GLogicGate){
					GLogicGate gate = (GLogicGate)((ReactionLink)elem).getGLinkedShape();
					// Only gates of type 6 are accepted; other gate types fall through to the
					// final false.
					if(gate.getModificationType() == 6
						)
					return true;
				}
				else{
					// Any other kind of link is refused.
					return false;
				}
			}
		}
		return false;
	}
}

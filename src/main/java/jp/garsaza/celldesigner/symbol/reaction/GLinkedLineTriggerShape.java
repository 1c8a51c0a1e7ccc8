/*
 * Draws a trigger mark at the end of a modification line by delegating to an arrow shape set to
 * type 4, plus an optional gate. updateModification must run before drawMyMARK, because it builds
 * the arrow that drawing uses.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.MarkInendofModificationLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;

class GLinkedLineTriggerShape extends MarkInendofModificationLine {

    GLinkedLineArrowShape triggermark;
    
    public GLinkedLineTriggerShape() {
        super();
    }

    public GLinkedLineTriggerShape(LinkedCreaseLine l) {
        super(l);
    }

    public MarkInendofModificationLine createMyNewCopy() {
        return new GLinkedLineTriggerShape();
    }

	public Rectangle2D.Double updateModification(final Point2D.Double PA, final Point2D.Double PB, final double lineWidth){
		this.lineLineWidth = lineWidth;
		if(PA == null || PB == null) return null;

		// The old bounds are kept before polygonBounds is overwritten, so the returned rectangle
		// covers both the old and new mark areas.
		Rectangle2D.Double bound = polygonBounds;
		Rectangle2D.Double boundG = null;
		if(isDrawGate()){
			boundG = updateGate(PA,PB,lineWidth);
		}

		// ブール論理ゲートに含まれたときはトリガーが出ない
		if(parent.isMemberofBooleanLogicGate()){
			// This is null when no gate is drawn, and the previous triggermark is left in place.
			return boundG;
		}
		// A new arrow is built on every update.
		triggermark = new GLinkedLineArrowShape();
		triggermark.setReversed(this.isReversed);
		triggermark.setIndex(this.getIndex());
		triggermark.setVisible(this.isVisible);
		triggermark.setType(4);
		polygonBounds = triggermark.updateModification(parent,PA,PB,lineLineWidth);
		modifiedPoint = triggermark.getModifiedPoint();
		return GUtil.union(GUtil.union(bound,polygonBounds),boundG);
	}

    public void dobeforeDrawModification(Graphics2D g2) {
    }
    public void drawMyMARK(Graphics2D g2) {
    	// Nothing is drawn until updateModification has created the arrow.
    	if(triggermark != null) triggermark.drawModification(g2);
    }
    public void doafterDrawModification(Graphics2D g2) {
    }
}

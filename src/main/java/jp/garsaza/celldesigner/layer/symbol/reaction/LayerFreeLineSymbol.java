/*
 * Defines a plain connector between two layer elements, drawn as a chain of straight segments that
 * carry two arrowhead shapes, both of which start hidden. init1 builds the segments and arrows,
 * and init2 hands the segments to LinkedCreaseLine. When a point splits a segment,
 * setupNewLinesByAddPoint re-attaches each arrow. setReversible shows or hides only the source
 * arrow, and nothing in this class makes the destination arrow visible.
 */
package jp.garsaza.celldesigner.layer.symbol.reaction;

import java.awt.BasicStroke;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineArrowShape;
import jp.caldatra.graphics.draw.GLinkedLineModificationShape;
import jp.caldatra.graphics.draw.GLinkedStraightLine;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesShape;

public class LayerFreeLineSymbol extends LinkedCreaseLine implements SBSymbol, LayerReactionSymbol {

	public static final String CODENAME = "LAYER_LINE";
	private boolean isReversible = false;
	protected GLinkedLineArrowShape arrowShape1, arrowShape3;
	private boolean isDotted;

	/**
	 * Zero width draws the thinnest line the device allows; the dash pattern comes from
	 * LayerSpeciesShape.PATTERN_ACTIVE.
	 */
	public static BasicStroke STROKE_DOTTED = new BasicStroke(0.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10.0f, LayerSpeciesShape.PATTERN_ACTIVE, 0.0f);
	public static BasicStroke STROKE_BASIC = new BasicStroke(0.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    @Override
    protected void init1( int newCreaseLineNumber ){
    	// newCreaseLineNumber must be at least 1, because the first and last segments are both
    	// used; with one segment both arrows are attached to it.
    	lines = new GLinkedStraightLine[ newCreaseLineNumber ];
    	for(int i=0; i<newCreaseLineNumber; i++){
    		lines[i] =  new GLinkedStraightLine();
    	}

    	// arrow at the source end, shown only when reversible
		arrowShape1 = new GLinkedLineArrowShape();
	    arrowShape1.setType( 1 );
	    arrowShape1.setReversed(true);
		arrowShape1.setVisible(false);
	    lines[0].addModificationShape(arrowShape1);
        lines[0].setIsLayerLine(true);

        // arrow at the destination end, hidden for a plain line
		arrowShape3 = new GLinkedLineArrowShape();
    	arrowShape3.setType( 1 );
    	lines[newCreaseLineNumber-1].addModificationShape( arrowShape3 );
    	arrowShape3.setVisible( false );
    }

    @Override
    protected void init2( int newCreaseLineNumber ){
    	try{
			super.setLines( lines );
			// The middle segment becomes the default target, for example index 2 of 5 segments.
			// Exceptions are swallowed, so the segments stay as init1 built them.
			super.setDefaultTargetLineIndex( newCreaseLineNumber / 2 );
    	} catch (Exception e){
    	}
    }

    @Override
    protected void setupNewLinesByAddPoint(Vector vec, int index, GLinkedStraightLine oldLine, GLinkedStraightLine newLine, Map paramMap){
    	// The source arrow is re-attached to oldLine and the destination arrow to newLine; no
    	// other shape in vec is added back by this method.
    	Iterator it = vec.iterator();
    	while(it.hasNext()){
    		GLinkedLineModificationShape m = (GLinkedLineModificationShape)it.next();
			if( m == arrowShape1 ){
				oldLine.addModificationShape( m );
			} else if( m == arrowShape3 ){
				newLine.addModificationShape( m );
			}
    	}
    }

	@Override
	public GLinkedLine createCopiedLine() {
		GLinkedLine line = super.createCopiedLine();
		return line;
	}

    public String getCode(){
		return CODENAME;
	}

   public void setReversible( boolean isReversible ){
	   // Toggles the source arrow only; the hidden destination arrow is not touched, so a
	   // reversible plain line shows a single arrowhead.
	   if(isReversible){
		   arrowShape1.setVisible(true);
	   } else {
		   arrowShape1.setVisible(false);
	   }
	   this.isReversible = isReversible;
   }

   public boolean isReversible() {
	   return isReversible;
   }

   public int sourceSize() {
	   return 1;
   }

   public int destinationSize() {
	   return 1;
   }

   public boolean isLinkable( GLinkTarget elem, int index ){
	   // source and destination link to species aliases; the destination may also link to a base reaction link
	   if( index == 0 ){
	   		if( elem instanceof SpeciesAlias ){
	   			return true;
	   		}
	   	} else if( index == 1 ){
	   		if( elem instanceof SpeciesAlias ){
	   			return true;
	   		}
	   		else if( (elem instanceof ReactionLink) &&
	   				((ReactionLink)elem).isBaseLink() ){
	   			return true;
	   		}
	   	}
	   // Indices other than 0 and 1 never link.
	   return false;
   }

   private BasicStroke getStroke() {
       return null;
   }

   public boolean isDotted() {
       return this.isDotted;
   }

   public void setIsDotted(boolean isDotted) {
       // The stroke is set on the first segment alone; the remaining segments keep theirs.
       if (isDotted) {
           lines[0].setStroke(STROKE_DOTTED);
       } else {
           lines[0].setStroke(STROKE_BASIC);
       }
       this.isDotted = isDotted;
   }
}

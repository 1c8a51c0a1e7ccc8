/*
 * Draws and configures a reaction symbol built on LinkedLineComplex3 with one source and two
 * destinations, each of its three lines a LinkedCreaseLineForComplex3 with its own arrow shape.
 * myinit runs from the init(num0,num1,num2) override after the base setup. It hides arrowShape13
 * until setReversible(true) shows it, so the isReversible flag and that arrow's visibility change
 * together. drawCenterMark picks a point and a color, then drawCenterMark1 paints two white-filled
 * concentric circles there. Links are accepted only from SpeciesAlias targets on indexes 0 to 2.
 */
package jp.garsaza.celldesigner.symbol.reaction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GColor;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.LinkedCreaseLineForComplex3;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionSymbol;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;

// Dissociation: 1 incoming arc and 2 outgoing arcs.
public class Dissociation extends LinkedLineComplex3 implements SBSymbol, ReactionSymbol {
    /**
     * Diameter increments for the outer and inner center-mark circles; drawCenterMark1 adds the
     * same amounts, 10 and 5, to the line width.
     */
    public static final double dOutterD = 10;
    public static final double dInnerD = 5;

    /*******************************************************************
     *　　CODENAME
     *******************************************************************/
    public static final String CODENAME = "DISSOCIATION";

    /**
     * Starts false to match the arrow hidden in myinit; set it only through setReversible so
     * arrowShape13 stays in step.
     */
    private boolean isReversible = false;

    /**
     * Reused on every paint through setFrame, so drawing allocates no new shapes; ellipse is the
     * outer circle and ellipse2 the inner one.
     */
    private Ellipse2D ellipse = new Ellipse2D.Double();
    private Ellipse2D ellipse2 = new Ellipse2D.Double();

    /*******************************************************************
     *  Constructor
     *******************************************************************/
    public Dissociation() {
        super();
        init();
    }

    
    /*******************************************************************
     *  Initialization routine
     *******************************************************************/
    private void myinit() {
        ((LinkedCreaseLineForComplex3) line1).setArrowShape(arrowShape13);
        arrowShape13.setVisible(false);
        ((LinkedCreaseLineForComplex3) line2).setArrowShape(arrowShape23);
        ((LinkedCreaseLineForComplex3) line3).setArrowShape(arrowShape33);
        line1.setCurveBindingIndex(1);
        line2.setCurveBindingIndex(0);
        line3.setCurveBindingIndex(0);

        resetPorcessNode(this,0);
    }
    
    
    /*******************************************************************
     * Initialize Shape.
     *******************************************************************/
    protected void init(int num0, int num1, int num2) {
        // The base setup runs first, then myinit configures line1 to line3 and their arrow shapes.
        super.init(num0,num1,num2);
        myinit();
    }

    
    public GLinkedShape createCopy() {
        // Reversibility is copied through setReversible so that the copy's arrowShape13 visibility
        // matches as well; the cast expects the base copy to be a ReactionSymbol.
        GLinkedShape shepe = super.createCopy();
        ((ReactionSymbol) shepe).setReversible(this.isReversible);
        return shepe;
    }

    public void drawCenterMark(Graphics2D g2) {
		super.drawCenterMark(g2);	

		Point2D.Double p = super.getMidPoint();
		if(p == null) 
			return;

		
		/*
		 *	in the SBGN viewer the mark is placed on the third anchor point.
		 */
		try {
			// Any exception raised while finding the SBGN anchor is ignored, and the midpoint is
			// kept.
			if (getProcessNode() != null && getProcessNode().isInSBGNViewer()) {
				Point2D.Double[] ps = setupLinkAnchorCoord();

				if (ps != null && ps[2] != null)
					p = ps[2];

			}
		} catch (java.lang.Exception e) {
		}

		
		// A highlighted color already set on g2 takes priority over the symbol's own color.
		Color color = g2.getColor();
		if (color != GColor.HIGHLIGHTED_COLOR)
			color = super.getColor();

        drawCenterMark1(g2, p, super.getOffset(), color, super.getLineWidth());
    	
	}    	

    public void drawCenterMark1(Graphics2D g2, Point2D.Double pt, Point2D.Double offset, Color color, double lineWidth) {		
    	Color org_color = g2.getColor();
		if (org_color != GColor.HIGHLIGHTED_COLOR) {
			g2.setColor(color);
		}
	
        // The outer diameter is the line width plus 10 and the inner is the line width plus 5,
        // both centered on pt shifted by offset; with lineWidth 1 the circles are 11 and 6 across.
        double size = lineWidth + 10;
		ellipse.setFrame(pt.x + offset.x - (size / 2), pt.y + offset.y - (size / 2), size, size);

        double size2 = lineWidth + 5;
		ellipse2.setFrame(pt.x + offset.x - (size2 / 2), pt.y + offset.y - (size2 / 2), size2, size2);

        //fill by white.
        Color bu = g2.getColor();
        // Filling both circles white first blanks whatever lies under the mark, so only the
        // outlines show in the chosen color.
        g2.setColor(Color.white);
        g2.fill(ellipse);

        g2.fill(ellipse2);

        g2.setColor(bu);
        //and draw
        g2.draw(ellipse);
        g2.draw(ellipse2);
    	
    	
    	// Puts back g2's color from entry so that later drawing is unaffected.
    	g2.setColor(org_color);
    }

    public String getCode() {
        return CODENAME;
    }

    public void setReversible(boolean isReversible) {
    
        if (isReversible) {
            this.arrowShape13.setVisible(true);
        } else {
            this.arrowShape13.setVisible(false);

        }
        this.isReversible = isReversible;
    }

    public boolean isReversible() {
        return this.isReversible;
    }

    public int sourceSize() {
        return 1;
    }

    public int destinationSize() {
        return 2;
    }

    /*******************************************************************
     *  check if a given shape can be linked     
     *******************************************************************/
    public boolean isLinkable(GLinkTarget elem, int index) {
        if ((index == 0 || index == 1 || index == 2)
            && (elem instanceof SpeciesAlias)) {
            return true;
        }
        return false;
    }
    

    public void setLineWidth(double lineWidth) {
        super.setLineWidth(lineWidth);
    }

    public void setColor(Color color) {
        super.setColor(color);
    }

    public double getLineWidth() {
        return super.getLineWidth();
    }

    public Color getColor() {
        return super.getColor();
    }

	/**
	 * Fixed at 0, the same index that myinit passes to resetPorcessNode.
	 */
	public int getTheArmIDwhichProcessNodeIn() {
		return 0;
	}
	public boolean getChangeRightLeftFLGofProcessNode() {
		return false;
	}  	

    


}

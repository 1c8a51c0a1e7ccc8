/*
 * Computes where a small decoration sits on a species symbol, tests whether a point hits it, and
 * paints it. The decoration can be a modification residue, a region (regulatory or coding region,
 * modification site, transcription starting site, protein binding domain), a binding region, a
 * structural state or a same-ID auto tag. Each setter stores its object and, when that object is
 * non-null, makes it the delegate that computes name bounds. updateCircleBounds mutates the shared
 * ellipse, ellipse2, rect and rectAutoTag shapes, getNameBounds then stores namePaintBounds, and
 * the draw methods paint from both, so the calls are expected in that order. In the SBGN viewer
 * several decorations become rectangular info boxes with abbreviated labels.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;

import jp.caldatra.graphics.draw.GColor;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.symbol.species.IonChannel;
import jp.garsaza.celldesigner.symbol.species.SpeciesSymbolImpl;

/**
 * A modification site,binding site or a transcription starting site, etc.
 */
public class ModificationShape {
	/**
	 * Symbol the decoration is attached to; nearly all geometry is derived from its bounds, and
	 * many methods cast it to SpeciesSymbolImpl, SBSymbol or IonChannel without checking.
	 */
	private SpeciesSymbol symbol = null;
	/** Phosphorylated,ubiquitinated, etc. */
	private Modification modification = null;
	/**
	 * A residue is placed by its angle around the symbol and drawn as a 16 by 16 circle in
	 * ellipse.
	 */
	private ModificationResidue residue = null;
	/** protein binding domain, gene coding region */
	private ModificationRegion region = null;
	/**
	 * A binding region is placed by its angle, and setRec lays it into rect along one side of the
	 * symbol bounds.
	 */
	private BindingRegion bindingRegion = null;
	/** activated, inactivated, etc. */
	private StructuralState structuralState = null;
	/**
	 * Holds the last non-null object handed to the residue, binding region, region, structural
	 * state or auto tag setter. Passing null to a setter does not clear it, and getNameBounds
	 * delegates to it.
	 */
	private ModificationImpl modificationIns = null;
	
	private SameIDAutoTag autoTag=null;

	/**
	 * Tag outline bounds built by the auto tag around the boundary point; getters hand out clones
	 * so callers cannot move the cached frame.
	 */
	private Rectangle2D.Double rectAutoTag = null;
	
	/**
	 * R and H are both half of the 16 pixel decoration size: R centers a 16-high box on an edge
	 * line (y - R to y + R), and H is the circle half size and the length of the modification site
	 * stem.
	 */
	public static final double R = 8.0;
	public static final double H = 8.0;
	/**
	 * Shared outlines reused by every placement; ellipse2 is the second circle of the histone2
	 * state, offset 4 right and 4 up from ellipse.
	 */
	Ellipse2D.Double ellipse;
	Ellipse2D.Double ellipse2;
	Rectangle2D.Double rect;
	/**
	 * Triangle outline rebuilt in the fallback region branch of updateCircleBounds;
	 * drawTranscriptPromotor fills it only when asked for an L or R start.
	 */
	Polygon tri_start;
	Point2D.Double triPoint1;
	Point2D.Double triPoint2;
	Point2D.Double triPoint3;

	Font font = null;
	/**
	 * Lazily created 10 point plain font in the family of the first Graphics2D that needs it, then
	 * reused for all outside names and info box labels.
	 */
	Font fontOutside = null;
	public static String DEFAULT_FONTNAME = "Times New Roman";

	/**
	 * Abbreviations drawn inside SBGN info boxes (via getInfoBoxShowingString) and returned by the
	 * tooltip method; getLabel maps modification states onto the single-state ones.
	 */
	private static String CODINGREGION_SBGN = "ct:coding";
	private static String REGULATORYREGION_SBGN = "ct:regulatory";
	private static String TRANSCRIPTIONSTARTINGSITEL_SBGN = "ct:tssL";
	private static String TRANSCRIPTIONSTARTINGSITER_SBGN = "ct:tssR";
	private static String PROTEINBINDINGDOMAIN_SBGN = "ct:proteinBindingDomain";
	private static String PHOSPHORYLATED_SBGN = "P"; 
	private static String ACETYLATED_SBGN = "Ac";
	private static String METHYLATED_SBGN = "Me";
	private static String DONT_CARE_SBGN = "*";
	private static String UNKNOWN_SBGN = "?"; 
	private static String UBIQUITINATED_SBGN = "Ub";
	private static String HYDROXYLATED_SBGN = "OH";
	private static String EMPTY_SBGN = "";
	private static String GLYCOSYLATED_SBGN = "G";
	private static String MYRISTOYLATED_SBGN = "My";
	private static String PALMYTOYLATED_SBGN = "Pa";
	private static String PRENYLATED_SBGN = "Pr";
	private static String PROTONATED_SBGN = "H";
	private static String SULFATED_SBGN = "S";
	private static String BINDINGREGION_SBGN = "&nbsp&nbsp&nbsp&nbsp";
	
	/**
	 * Step vector from the last angle-based placement; every draw method sets it back to null
	 * afterwards.
	 */
	Point2D.Double dif = null;
	
	protected static Color COLOR_SOLO_HIGHLIGHT = GColor.navy;
	protected static Color COLOR_SOLO_NORMAL = Color.black;
	
	/**
	 * When true, draw methods darken the white fill, and a transcription starting site switches
	 * its line color to a light grey.
	 */
	private boolean isSoloHighlighted =false;

	/**
	 * To store the bounds of the name of this ModificationShape.
	 */
	private Rectangle2D.Double namePaintBounds = null;

	/**
	 * The name image bounds passed to getNameBounds,if it exists.
	 */
	private Rectangle2D.Double monoShapeNameImageBounds = null;
	
	
	/**
	 * Shapes are allocated once so that placement can update them in place with setFrame and every
	 * reader sees the latest frame.
	 */
	public ModificationShape() {
		ellipse = new Ellipse2D.Double();
		ellipse2 = new Ellipse2D.Double();
		rect = new Rectangle2D.Double();
		tri_start = new Polygon();
		triPoint1 = new Point2D.Double();
		triPoint2 = new Point2D.Double();
		triPoint3 = new Point2D.Double();
		rectAutoTag = new Rectangle2D.Double();
	}

	public void setSpeciesSymbol(SpeciesSymbol symbol) {
		this.symbol = symbol;
	}

	/**
	 * A non-null residue also becomes the name bounds delegate; the same pattern holds for the
	 * other decoration setters.
	 */
	public void setModificationResidue(ModificationResidue residue) {
		this.residue = residue;
		if (residue != null) {
			modificationIns = residue;
		}
	}

	public void setBindingRegion(BindingRegion bindingRegion) {
		this.bindingRegion = bindingRegion;
		if (bindingRegion != null) {
			modificationIns = bindingRegion;
		}
	}

	public void setModificationRegion(ModificationRegion region) {
		this.region = region;
		if (region != null) {
			modificationIns = region;
		}
	}

	public void setStructuralState(StructuralState structuralState) {
		this.structuralState = structuralState;
		if (structuralState != null) {
			modificationIns = structuralState;
		}
	}

	/**
	 * Unlike the other setters this does not change the delegate; the modification only supplies
	 * the state and label read by residues and modification sites.
	 */
	public void setModification(Modification modification) {
		this.modification = modification;
	}

	public ModificationResidue getModificationResidue() {
		return residue;
	}

	public BindingRegion getBindingRegion() {
		return bindingRegion;
	}

	/**
	 * @return ModificationRegion
	 */
	public ModificationRegion getModificationRegion() {
		return region;
	}

	/**
	 * @return Modification
	 */
	public Modification getModification() {
		return modification;
	}

	/**
	 * @return StructuralState
	 */
	public StructuralState getStructuralState() {
		return structuralState;
	}

	/**
	 * Hit test against the cached shapes, so it reflects the last updateCircleBounds call. Checks
	 * run in the order region, binding region, auto tag, and otherwise the ellipse used by
	 * residues and structural states.
	 */
	public boolean inShape(double x, double y) {
		if (region != null) {
			if (region.getType().equals("RegulatoryRegion"))
				return rect.contains(x,y);
			else if (region.getType().equals("CodingRegion"))
				return rect.contains(x,y);
			else if (region.getType().equals("Modification Site")) {
				if (((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
					return rect.contains(x,y);
				} else {
					// The stem below a modification site circle also counts: truncated x must
					// equal the circle center and y must lie from the circle bottom to 8 pixels
					// below it; with the circle at y 100, height 16, y from 116 to 124 hits.
					if ((int)x == (int)ellipse.getCenterX() &&
							(int)y <= (int)(ellipse.getY() + ellipse.getHeight() + 8.0) &&
							(int)y >= (int)(ellipse.getY() + ellipse.getHeight())) return true;


					// For the histone2 state a point inside either of the two circles is a hit.
					if (modification.getState() == "histone2") {
						if (ellipse.contains(x,y) || ellipse2.contains(x,y)) return true;
						return false;
					} else {
						return ellipse.contains(x,y);
					}
				}
			}
			else if (region.getType().equals("transcriptionStartingSiteL") || region.getType().equals("transcriptionStartingSiteR")) {
				// A transcription starting site is hit on the triangle from getTriangle or on its
				// box.
				if (getTriangle(region.getType()).contains(x,y)) 
					return true;
				return rect.contains(x,y);
			} else {
				return rect.contains(x,y);
			}
		} else if (bindingRegion != null) {
			return rect.contains(x,y);
		} else if (autoTag !=null){
			return rectAutoTag.contains(x,y);
		}
		else {
			return ellipse.contains(x,y);
		}
	}
	
	public void setSoloHighlighted(boolean isSoloHighlighted) {
		this.isSoloHighlighted = isSoloHighlighted;
	}


	public boolean isSoloHighlighted() {
		return isSoloHighlighted;
	}

	
	/**
	 * Method getCircleBounds.
	 * 
	 * @return Rectangle2D.Double
	 */
	public Rectangle2D.Double getCircleBounds() {
		if (region != null) {
			if (region.getType().equals("RegulatoryRegion"))
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			else if (region.getType().equals("CodingRegion"))
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			else if (region.getType().equals("Modification Site")) {
				if (((SpeciesSymbolImpl)symbol).isInSBGNViewer())
					return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
				else
					if (modification.getState() == "histone2") {
						// Spans both histone2 circles plus the stem; with ellipse at (10,20) and
						// ellipse2 at (14,16), both 16 wide, this gives x 10, y 16, width 20 and
						// height 16 + 20 - 16 + 8 = 28.
						return new Rectangle2D.Double(ellipse.getX(), ellipse2.getY(), ellipse2.getWidth() + ellipse2.getX() - ellipse.getX(), ellipse.getHeight() + ellipse.getY() - ellipse2.getY() + H);
					} else {
						return new Rectangle2D.Double(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight() + H);
					}
			} else if (region.getType().equals("transcriptionStartingSiteL") || region.getType().equals("transcriptionStartingSiteR")) 
				return new Rectangle2D.Double(rect.getX(), rect.getY()-4.8, rect.getWidth(), rect.getHeight()+4.8);
			else {
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			}
		} else if (bindingRegion != null) {
			return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		} else if (autoTag != null){
			return (Rectangle2D.Double)rectAutoTag.clone();
		}
		else {
			return new Rectangle2D.Double(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight());
		}
	}

	/**
	 * Method updateCircleBounds.
	 * 
	 * @return Rectangle2D.Double
	 */
	public Rectangle2D.Double updateCircleBounds() {
		if (symbol == null)
			return null;
		if (residue == null && region == null && structuralState == null && bindingRegion == null && autoTag == null)
			return null;
		if (structuralState != null) {
			return updateCircleBounds(symbol);
		} 

		Rectangle2D.Double bounds = null;
		// Regions sit along the top edge: pos gives the start and size the width as fractions of
		// the span; with bounds x 100, width 200, pos 0.25 and size 0.1 the region starts at 150
		// and is 20 wide.
		if (region != null) {
			bounds = symbol.getSymbolBounds();
			double x = bounds.x + bounds.width * region.getPos();
			double y = bounds.y;
			double w = bounds.width * region.getSize();
			Point2D.Double[] edgePoints = symbol.getEdgePoints();
			// Genes, and RNA or antisense RNA outside the SBGN viewer, measure the span between
			// two of the symbol's edge points instead of the bounds, and take y from the first
			// edge point.
			if (symbol.isGene()) {
				double range = edgePoints[2].x - edgePoints[0].x;
				x = edgePoints[0].x + range * region.getPos();
				y = edgePoints[0].y;
				w = range * region.getSize();
			} else if (symbol.isRNA() && !((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
				double range = edgePoints[6].x - edgePoints[0].x;
				x = edgePoints[0].x + range * region.getPos();
				y = edgePoints[0].y;
				w = range * region.getSize();
			} else if (symbol.isAntiSenseRNA() && !((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
				double range = edgePoints[6].x - edgePoints[0].x;
				x = edgePoints[0].x + range * region.getPos();
				y = edgePoints[0].y;
				w = range * region.getSize();
			}

			// Regulatory and coding regions get a 16-high box centered vertically on the edge
			// line.
			if (region.getType().equals("RegulatoryRegion")) {
				rect.setFrame(x, y-R, w, 16.0);
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			} else if (region.getType().equals("CodingRegion")) {
				rect.setFrame(x, y - R, w, 16.0);
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			} else if (region.getType().equals("Modification Site")) {
				// The circle is centered on x and its bottom sits 8 above the edge, leaving room
				// for the H long stem; ellipse2 is kept in step for the histone2 state.
				ellipse.setFrame(x - R, y - 24.0, 16.0, 16.0);
				ellipse2.setFrame(x + 4.0 - R, y - 4.0 - 24.0, 16.0, 16.0);
				if (((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
					// In the SBGN viewer the 17.6 wide box is pushed left when it would reach past
					// the right edge; with maxX 300 and x 290, 307.6 crosses it and the box starts
					// at 284.
					if (x + 17.6 >= symbol.getSymbolBounds().getMaxX() ) {
						rect.setFrame(symbol.getSymbolBounds().getMaxX() - 16.0, y - R, 17.6, 16.0);
						return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
					} else {
						rect.setFrame(x, y - R, 17.6, 16.0);
						return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
					}
				} else {
					// The histone2 result covers both circles, 20 by 20, and leaves out the stem
					// that getCircleBounds adds.
					if (modification.getState() == "histone2") {
						return new Rectangle2D.Double(x - R, y - 4.0 - 24.0, ellipse2.getWidth() + ellipse2.getX() - ellipse.getX(), ellipse.getHeight() + ellipse.getY() - ellipse2.getY());
					} else {
						return new Rectangle2D.Double(x - R, y - 24.0, 16.0, 16.0);
					}
				}
			} else if (region.getType().equals("transcriptionStartingSiteL") || region.getType().equals("transcriptionStartingSiteR")) {
				if (((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
					rect.setFrame(x, y - R, w, 16.0);
					return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
				} else {
					// Outside the SBGN viewer the box sits entirely above the edge, from y - 16 to
					// y, so the drawn line runs along its top.
					rect.setFrame(x, y - 16.0, w, 16.0);
					return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
				}
			} else if (region.getType().equals("proteinBindingDomain")) {
				rect.setFrame(x, y-R, w, 16.0);
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			} else {
				// Any other region type gets the centered box and a rebuilt triangle outline.
				rect.setFrame(x, y-R, w, 16.0);
				tri_start.reset();
				if (region.getType().equals("transcriptionStartingSiteL")) {
					triPoint1.setLocation(rect.getX() + 16.0, y);
					triPoint2.setLocation(rect.getX(), rect.getY());
					triPoint3.setLocation(rect.getX(), rect.getY() + rect.getHeight());
				} if (region.getType().equals("transcriptionStartingSiteR")) {
					triPoint1.setLocation(rect.getX() + rect.getWidth() - 16.0, y);
					triPoint2.setLocation(rect.getX() + rect.getWidth(), rect.getY());
					triPoint3.setLocation(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
				}

				tri_start.addPoint((int)triPoint1.x, (int)triPoint1.y);
				tri_start.addPoint((int)triPoint2.x, (int)triPoint2.y);
				tri_start.addPoint((int)triPoint3.x, (int)triPoint3.y);
				// Adding the first point again closes the outline.
				tri_start.addPoint((int)triPoint1.x, (int)triPoint1.y);

				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			}
		} else {

			// Angle-based placement. Later assignments win, so an auto tag angle overrides a
			// binding region angle, which overrides a residue angle; a binding region contributes
			// only when its type is "binding region".
			double angle = 0.0;
			if (residue != null) {
				angle = residue.getAngle();
			} 
			if (bindingRegion != null) {
				if("binding region".equals(bindingRegion.getType())){
					angle = bindingRegion.getAngle();
				}
			}
			if (autoTag!=null){
				angle= autoTag.getAngle();
			}
			
			
			// The logical angle is kept because setRec splits on logical ranges, while the
			// boundary walk below needs the converted angle.
			double realAngle = angle;
			bounds = symbol.getSymbolBounds();

			// an ion channel uses the bounds of the side the angle points to
			if (((SBSymbol)symbol).getCode().equals("ION_CHANNEL")){
				if (!((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
					// Outside the SBGN viewer an ion channel uses its right part for angles within
					// a quarter pi of zero or two pi, and its left part for all others.
					if ((0.0 <= angle && angle < Math.PI/4.0) || (7.0*Math.PI/4.0 <= angle && angle <= Math.PI*2.0)) {
						bounds = ((IonChannel)symbol).getRightBounds();
					} else {
						bounds = ((IonChannel)symbol).getLeftBounds();
					}
				}
				else {
					bounds = ((IonChannel)symbol).getModificatinSBGNViewerBounds();
				}	
			}

			angle = getRealAngle(angle);
			// Starts at the bounds center and steps along dif until symbol.inInner turns false.
			// The larger component of dif is always 1 in size, so each step moves one pixel along
			// the dominant axis.
			double x = bounds.x + bounds.width / 2.0;
			double y = bounds.y + bounds.height / 2.0;

			dif = createDif(angle);
			double dx = dif.x;
			double dy = dif.y;
			while (symbol.inInner(x, y)) {
				x += dx;
				y += dy;
			}

			if( bindingRegion != null){
				// setRec sizes the box from the symbol bounds and the logical angle rather than
				// from the walked point.
				setRec(realAngle, dif, x, y );
				return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			}else{
				if(autoTag!=null){
					// The auto tag builds its outline around the boundary point; one clone is
					// cached and another returned.
					rectAutoTag = (Rectangle2D.Double)autoTag.buildShapeUsingCenterPoint(x, y).clone();
					return (Rectangle2D.Double)rectAutoTag.clone();
				}
				else {
					// Residues get a 16 by 16 circle centered on the first point outside the
					// symbol.
					ellipse.setFrame(x - H, y - H, 16.0, 16.0);
					return new Rectangle2D.Double(x - H, y - H, 16.0, 16.0);
				}
			}
		}
	}

	/**
	 * Offscreen 1 by 1 image whose graphics context serves only to measure text when no on-screen
	 * Graphics2D is at hand; it also initialises fontOutside.
	 */
	private Graphics2D getGraphics2D(){
		BufferedImage img = new BufferedImage(1, 1,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (fontOutside == null) {
			String family = g2.getFont().getFamily();
			fontOutside = new Font(family, Font.PLAIN, 10);
		}
		g2.setFont(fontOutside);
		return g2;
	}
	
	public Rectangle2D.Double getNameBounds(Rectangle2D.Double nameImageBounds)
	{	
		Graphics2D g2 = getGraphics2D();
		return getNameBounds(nameImageBounds, g2);
	}
	
	/**
	 * Needs a prior updateCircleBounds, because the circle bounds and rect it hands to the
	 * delegate come from the cached shapes. Stores both the passed image bounds and the computed
	 * name bounds; the draw methods read the latter. Returns null under the same conditions as
	 * updateCircleBounds.
	 */
	public Rectangle2D.Double getNameBounds(Rectangle2D.Double nameImageBounds, Graphics2D g2) {
		// side effect: keeps nameImageBounds and the computed name bounds for later drawing and adjustment
		if (symbol == null)
			return null;

		if (residue == null && region == null && structuralState == null && bindingRegion == null && autoTag == null)
			return null;

		if (g2 == null)
			g2 = getGraphics2D();

		monoShapeNameImageBounds = nameImageBounds;
		Rectangle2D.Double circleBounds = getCircleBounds();
		Ellipse2D.Double ellipseBounds = new Ellipse2D.Double();
		ellipseBounds.setFrame(circleBounds.x, circleBounds.y, circleBounds.width, circleBounds.height);
		namePaintBounds = modificationIns.getNameBounds(this, g2, ellipseBounds, rect);
		
		return namePaintBounds;
	}

	/**
	 * Lays the binding region box along one side of the symbol bounds. The logical angle range
	 * picks the side, and the position slides along it in proportion to where the angle lies in
	 * that range. Boxes on the top or bottom are width * size wide and 16 high; boxes on the left
	 * or right are 16 wide and height * size * grr high, capped per branch. TRUNCATED and RECEPTOR
	 * symbols outside the SBGN viewer use their own ranges and offsets.
	 */
	private void setRec(double angle, Point2D.Double dif, final double x0, final double y0)
	{
		Rectangle2D.Double bounds = symbol.getSymbolBounds();
		double x0_rev = bounds.x;
		double y0_rev = bounds.y;
		double x = dif.x;
		double y = dif.y;
		double w = bounds.width;
		double h = bounds.height;
		double dAngle = 0.0;

		// Thickness of the box across the edge it sits on.
		final double DefaultWidth = 16;
		double width = bounds.width * bindingRegion.getSize();
		// Scales the height-based length of boxes on the left and right sides.
		double grr = 2.4285714285714284;

		String symbolCode = ((SBSymbol)symbol).getCode();
		if (symbolCode.equals("TRUNCATED") && ! ((SpeciesSymbolImpl)symbol).isInSBGNViewer() )
		{
			if (angle >= Math.PI/4.0 && angle < Math.PI/2.0)
			{
				dAngle = 0.25;

				// Top edge, right half: at angle pi/4 x is the right end, at pi/2 the center.
				x = x0_rev + w / 2.0 + w * 0.5 * (Math.PI/2.0 - angle)/(dAngle * Math.PI);
				y = y0_rev;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);

			}
			else if (angle >= Math.PI/2.0 && angle < Math.PI*3.0/4.0)
			{
				dAngle = 0.25;

				x = x0_rev + w*0.5*(Math.PI*3.0/4.0 - angle)/(dAngle * Math.PI);
				y = y0_rev;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/4.0 && angle < Math.PI*5.0/4.0)
			{
				// Left side: y runs from top at 3pi/4 to bottom at 5pi/4, and the box length never
				// exceeds the symbol height.
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.5;

				x = x0_rev;
				y = y0_rev + h * (angle - Math.PI*3.0/4.0) / (dAngle * Math.PI);
				if (width > h) width = h;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);

			}
			else if (angle >= Math.PI*5.0/4.0 && angle < Math.PI*3.0/2.0)
			{
				dAngle = 0.25;

				x = x0_rev + w / 2.0 - w * 0.5 * (Math.PI*3.0/2.0 - angle) / (dAngle * Math.PI);
				y = y0_rev + h;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/2.0 && angle < 5.183627878423159)
			{
				dAngle = 0.1499999999999999;

				x = x0_rev + w * 0.8 - w * 0.5 * 0.6 * (5.183627878423159 - angle) / (dAngle * Math.PI);
				y = y0_rev + h;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= 5.183627878423159)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.3500000000000001;

				// The right-hand box of a truncated symbol sits at 0.8 of the width rather than at
				// the full width.
				x = x0_rev + w / 2.0 + w * 0.5 * 0.6;
				y = y0_rev + h - h * 0.47 * (angle - 5.183627878423159) / (dAngle * Math.PI);
				if(width > h*0.6) width = h*0.6;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
			else if (angle <= Math.PI/4.0)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.25;

				x = x0_rev + w;
				y = y0_rev + h * 0.48 * (Math.PI/4.0 - angle)/(dAngle * Math.PI);
				// Right side near angle zero: y runs from 0.48 of the height at angle 0 up to the
				// top at pi/4, and the box is capped at 0.6 of the height.
				if (width > h*0.6) width = h*0.6;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}

		}
		else if (symbolCode.equals("RECEPTOR") && ! ((SpeciesSymbolImpl)symbol).isInSBGNViewer())
		{

			if (angle >= Math.PI/4.0 && angle < Math.PI/2.0)
			{
				dAngle = 0.25;

				x = x0_rev + w / 2.0 + w * 0.5 * (Math.PI/2.0 - angle)/(dAngle * Math.PI);
				// Unlike the plain case, top boxes of a receptor also move down by up to 0.2 of
				// the height as they approach the corners.
				y = y0_rev + h * 0.2 * (angle - Math.PI/4.0)/(dAngle * Math.PI);
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI/2.0 && angle < Math.PI*3.0/4.0)
			{
				dAngle = 0.25;

				x = x0_rev + w*0.5*(Math.PI*3.0/4.0 - angle)/(dAngle * Math.PI);
				y = y0_rev + h*0.2*(Math.PI*3.0/4.0 - angle)/(dAngle * Math.PI);
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/4.0 && angle < 3.6128315516282616)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.3999999999999999; 
				x = x0_rev;
				// Left side from 3pi/4 downward, covering 0.8 of the height.
				y = y0_rev + h * 0.8 * (angle - Math.PI*3.0/4.0)/(dAngle * Math.PI);
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
			else if (angle >= 3.6128315516282616 && angle < Math.PI*3.0/2.0)
			{
				dAngle = 0.3500000000000001;

				x = x0_rev + w / 2.0 - w*0.5*(Math.PI*3.0/2.0 - angle)/(dAngle * Math.PI);
				y = y0_rev + h - h*0.2*(Math.PI*3.0/2.0 - angle)/(dAngle * Math.PI);
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/2.0 && angle < 5.811946409141117)
			{
				dAngle = 0.3500000000000001;

				x = x0_rev + w - w * 0.5 * (5.811946409141117 - angle) / (dAngle * Math.PI);
				y = y0_rev + h*0.8 + h*0.2 * (5.811946409141117 - angle) / (dAngle * Math.PI);
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= 5.811946409141117 && angle < Math.PI*2.0)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.1499999999999999;

				x = x0_rev + w;
				y = y0_rev + h*0.8 - h*0.3*(angle - 5.811946409141117)/(dAngle * Math.PI);
				if (width > h*0.8) width = h*0.8;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
			else if (angle < Math.PI/4.0)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.25;
				x = x0_rev + w;
				y = y0_rev + h*0.5*(Math.PI/4.0 - angle)/(dAngle * Math.PI);
				if (width > h*0.8) width = h*0.8;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
		}
		else 
		{
			// Plain symbols, traced with bounds x 0, width 120, size 0.25 and angle pi/3: x = 60 +
			// 60 * (pi/6)/(pi/4) = 100, giving a box at x 85, 30 wide, centered on the top edge.
			if (angle >= Math.PI/4.0 && angle < Math.PI/2.0)
			{
				dAngle = 0.25;

				x = x0_rev + w / 2.0 + w * 0.5 * (Math.PI/2.0 - angle)/(dAngle * Math.PI);
				y = y0_rev;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI/2.0 && angle < Math.PI*3.0/4.0)
			{
				dAngle = 0.25;

				x = x0_rev + w*0.5*(Math.PI*3.0/4.0 - angle)/(dAngle * Math.PI);
				y = y0_rev;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/4.0 && angle < Math.PI*5.0/4.0)
			{
				// Left side: angle pi gives y = top + h * (pi/4)/(pi/2), the vertical middle.
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.5;

				x = x0_rev;
				y = y0_rev + h * (angle - Math.PI*3.0/4.0)/(dAngle * Math.PI);
				if (width > h) width = h;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
			else if (angle >= Math.PI*5.0/4.0 && angle < Math.PI*3.0/2.0)
			{
				dAngle = 0.25;

				x = x0_rev + w / 2.0 - w*0.5*(Math.PI*3.0/2.0 - angle)/(dAngle * Math.PI);
				y = y0_rev + h;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*3.0/2.0 && angle < Math.PI*7.0/4.0)
			{
				dAngle = 0.25;

				x = x0_rev + w - w * 0.5 * (Math.PI*7.0/4.0 - angle) / (dAngle * Math.PI);
				y = y0_rev + h;
				rect.setFrame(x - width / 2.0, y - R, width, DefaultWidth);
			}
			else if (angle >= Math.PI*7.0/4.0)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.25;
				// Right side below the corner: y rises from the bottom at 7pi/4 toward the middle
				// as the angle nears 2pi.
				x = x0_rev + w;
				y = y0_rev + h - h*0.5*(angle - Math.PI*7.0/4.0)/(dAngle * Math.PI);
				if (width > h) width = h;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
			else if (angle <= Math.PI/4.0)
			{
				width = bounds.getHeight() * bindingRegion.getSize() * grr;

				dAngle = 0.25;
				x = x0_rev + w;
				y = y0_rev + h*0.5*(Math.PI/4.0 - angle)/(dAngle * Math.PI);
				if (width > h) width  = h;
				rect.setFrame(x - R, y - width / 2.0, DefaultWidth, width);
			}
		}
	}

	/**
	 * Method draw.
	 * 
	 * @param g2
	 */
	public void draw(Graphics2D g2) {
		// Each present decoration is drawn in turn, so a shape holding more than one paints all of
		// them; the auto tag is drawn only when its SID is not blank.
		if (residue != null) {
			drawResidue(g2);
		}
		if (region != null) {
			drawRegion(g2);
		}
		if (bindingRegion != null) {
			drawBindingRegion(g2);
		}
		if (structuralState != null) {
			drawStructuralState(g2, symbol);
		}
		if (autoTag!=null && autoTag.getSID()!=null && !autoTag.getSID().trim().equals("")){
			drawAutoTag(g2, symbol);
		}
	}

	private void drawRegion(Graphics2D g2) {
		if (symbol == null || region == null) return;
		// Regulatory and coding regions share one painter; protein binding domains use
		// drawTranscriptPromotor with "N", so no triangle is filled.
		if (region.getType().equals("RegulatoryRegion") || region.getType().equals("CodingRegion")) {
			drawRegulatoryRegion(g2);
		}
		else if (region.getType().equals("Modification Site")) {
			drawModificationSite(g2);
		} else if (region.getType().equals("CodingRegion")) {
			drawTranscriptPromotor(g2, "N");
		} else if (region.getType().equals("proteinBindingDomain")) {
			drawTranscriptPromotor(g2, "N");
		}

		if (region.getType().equals("transcriptionStartingSiteL")) {
			drawTranscriptionStartingSite(g2, "L");
		}

		if (region.getType().equals("transcriptionStartingSiteR")) {
			drawTranscriptionStartingSite(g2, "R");
		}
	}

	/* 
	 * Draws a box shaped region such as a protein binding domain.
	 */
	private void drawTranscriptPromotor(Graphics2D g2, String start) {
		// Fills rect in white (darker when highlighted), fills tri_start only for an L or R start,
		// then outlines the box. A non-empty name is drawn padded with spaces, with the bottom of
		// namePaintBounds as baseline, so getNameBounds must have run first.
		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(rect);

		if (start.equals("L") || start.equals("R")) {
			g2.setColor(Color.LIGHT_GRAY);
			g2.fill(tri_start);
		}
		g2.setColor(myColor);
		g2.draw(rect);

		// Hints and font are saved here and restored at the end so the caller's graphics state is
		// left as it was.
		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (fontOutside == null) {
			String family = g2.getFont().getFamily();
			fontOutside = new Font(family, Font.PLAIN, 10);
		}

		g2.setFont(fontOutside);
		String name = region.getName();
		if(! name.equals("")){
			name = " " + name + " " ;
			g2.setColor(Color.BLACK);
			g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		
		// In the SBGN viewer the abbreviation is fitted to the box width and drawn with its
		// baseline at two thirds of the box height.
		if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
			String label = PROTEINBINDINGDOMAIN_SBGN;

			label = getInfoBoxShowingString(label, rect, fontOutside);
			
			Rectangle2D.Double labelPaintBounds = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			g2.drawString(label, (int)labelPaintBounds.x, (int)(labelPaintBounds.y + labelPaintBounds.height * 2 / 3));
		}
		
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * Draws the residue circle with the modification label centered by font metrics; for a label 6
	 * wide with ascent 7 and descent 2 in a circle at (0,0), x is 5 and the baseline is (16 + 5)/2
	 * = 10.5, cast to 10.
	 */
	private void drawResidue(Graphics2D g2) {
		if (symbol == null || residue == null) return;
		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(ellipse);
		g2.setColor(myColor);
		g2.draw(ellipse);

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2.setFont(getResidueInnerLableFont(g2));
		FontMetrics fm = g2.getFontMetrics();
		String label = modification.getLabel();
		if(! label.equals("")){
			g2.setColor(Color.BLACK);
			int w = fm.stringWidth(label);
			int h = fm.getAscent()-fm.getDescent();
			g2.drawString(label,(int) (ellipse.getX() + (ellipse.getWidth() - w) / 2.0), (int) (ellipse.getY() + (ellipse.getHeight() + h)/ 2.0));
		}

		String name = residue.getName();
		if(! name.equals("")){
			name = " " + name + " " ;
     		if (fontOutside == null) {
     			String family = g2.getFont().getFamily();
     			fontOutside = new Font(family, Font.PLAIN, 10);
     		}
     		
     		g2.setFont(fontOutside);
     		g2.setColor(Color.BLACK);
    		// Name text uses fontOutside and the bottom of namePaintBounds as baseline, so
    		// getNameBounds must have run before a named residue is drawn.
    		g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		
		 
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * dx runs linearly from -1 at pos 0 to 1 at pos 1, and dy is always -1 (upward); pos 0.5 gives
	 * (0, -1).
	 */
	public Point2D.Double createDifForTranscript(double pos) {
		double dx = 1.0;
		double dy = -1.0;

		dx = -1.0 + 2.0 * pos;

		return new Point2D.Double(dx, dy);
	}

	/**
	 * Step vector for an angle measured counterclockwise from the positive x axis in screen
	 * coordinates, so upward means negative y. The larger component is scaled to 1 in size; pi/6
	 * gives (1, -0.577) and pi/2 gives (0, -1). Angles outside 0 to 2pi fall through to (1, 0).
	 */
	public Point2D.Double createDif(double angle)
	{

		double dx = 1.0;
		double dy = 0.0;

		if (angle == 0.0 || angle == Math.PI*2.0)
		{
			dx = 1.0;
			dy = 0.0;
		}
		else if (0.0 < angle && angle < Math.PI/4.0)
		{
			dx = 1.0;
			dy = -Math.tan(angle);
		}
		else if (angle == Math.PI/4.0)
		{
			dx = 1.0;
			dy = -1.0;
		}
		else if (Math.PI/4.0 < angle && angle < Math.PI/2.0)
		{
			dx = 1.0 / Math.tan(angle);
			dy = -1.0;
		}
		else if (angle == Math.PI/2.0)
		{
			dx = 0.0;
			dy = -1.0;
		}
		else if (Math.PI/2.0 < angle && angle < Math.PI*3.0/4.0)
		{
			dx = 1.0 / Math.tan(angle);
			dy = -1.0;
		}
		else if (angle == Math.PI*3.0/4.0)
		{
			dx = -1.0;
			dy = -1.0;
		}
		else if (Math.PI*3.0/4.0 < angle && angle < Math.PI)
		{
			dx = -1.0;
			dy = Math.tan(angle);
		}
		else if (angle == Math.PI)
		{
			dx = -1.0;
			dy = 0.0;
		}
		else if (Math.PI < angle && angle < Math.PI*5.0/4.0)
		{
			dx = -1.0;
			dy = Math.tan(angle);
		}
		else if (angle == Math.PI*5.0/4.0)
		{
			dx = -1.0;
			dy = 1.0;
		}
		else if (Math.PI*5.0/4.0 < angle && angle < Math.PI*3.0/2.0)
		{
			dx = -1.0 / Math.tan(angle);
			dy = 1.0;
		}
		else if (angle == Math.PI*3.0/2.0)
		{
			dx = 0.0;
			dy = 1.0;
		}
		else if (Math.PI*3.0/2.0 < angle && angle < Math.PI*7.0/4.0)
		{
			dx = -1.0 / Math.tan(angle);
			dy = 1.0;
		}
		else if (angle == Math.PI*7.0/4.0)
		{
			dx = 1.0;
			dy = 1.0;
		}
		else if (Math.PI*7.0/4.0 < angle && angle < Math.PI*2.0)
		{
			dx = 1.0;
			dy = -Math.tan(angle);
		}

		return new Point2D.Double(dx, dy);
	}

	/**
	 * Converts a logical angle to a geometric one so that equal logical steps move evenly along
	 * each side instead of sweeping equal arcs. Logical pi/4, 3pi/4, 5pi/4 and 7pi/4 land on the
	 * corner directions. For a 200 by 100 box, logical pi/4 maps to atan(0.5), about 0.4636, from
	 * either adjacent branch, and logical pi/2 maps to pi/2. Angles outside 0 to 2pi yield 0.
	 */
	public double getRealAngle(double logicalAngle)
	{
		if( symbol == null) return 0.0;

		double piInv = 1.0/Math.PI;
		double x = logicalAngle * piInv;
		double f = 0.0;
		// an ion channel maps the angle onto its left and right parts
		if (((SBSymbol)symbol).getCode().equals("ION_CHANNEL")){
			// An ion channel uses its right part for the right side and its SBGN viewer left
			// bounds for the other three sides.
			Rectangle2D.Double leftbounds = ((IonChannel)symbol).getModificatinSBGNViewerLeftBounds();
			Rectangle2D.Double rightbounds = ((IonChannel)symbol).getRightBounds();

			if (0.0 <= x && x < 0.25) {
				f = Math.atan(4.0 * x * rightbounds.height / rightbounds.width);
			} else if (0.25 <= x && x < 0.75) {
				f = Math.PI/2.0 + Math.atan(2.0 * (2.0 * x - 1.0) * leftbounds.width / leftbounds.height);
			} else if (0.75 <= x && x < 1.25) {
				f = Math.PI + Math.atan(4.0 * (x - 1.0) * leftbounds.height / leftbounds.width);
			} else if (1.25 <= x && x < 1.75) {
				f = 3.0*Math.PI/2.0 + Math.atan(2.0 * (2.0 * x - 3.0) * leftbounds.width / leftbounds.height);
			} else if (1.75 <= x && x <= 2.0) {
				f = Math.PI*2.0 + Math.atan(4.0 * (x - 2.0) * rightbounds.height / rightbounds.width);
			}
		}
		else {
			Rectangle2D.Double bounds = symbol.getSymbolBounds();
			if (0.0 <= x && x < 0.25)
				f = Math.atan(4.0 * x * bounds.height / bounds.width);
			else if (0.25 <= x && x < 0.75)
				f = Math.PI/2.0 + Math.atan(2.0 * (2.0 * x - 1.0) * bounds.width / bounds.height);
			else if (0.75 <= x && x < 1.25)
				f = Math.PI + Math.atan(4.0 * (x - 1.0) * bounds.height / bounds.width);
			else if (1.25 <= x && x < 1.75)

				f = 3.0*Math.PI/2.0 + Math.atan(2.0 * (2.0 * x - 3.0) * bounds.width / bounds.height);
			else if (1.75 <= x && x <= 2.0)
				f = Math.PI*2.0 + Math.atan(4.0 * (x - 2.0) * bounds.height / bounds.width);
		}

		// In debug mode a result outside 0 to 2pi is reported on standard error but still
		// returned.
		if (Preference.isDebug && (f < 0.0 || Math.PI*2.0 < f)) System.err.println("Angle out of resion " + f/Math.PI + "*PI");
		return f;
	}

	/**
	 * If the given name bounds overlap the stored name image bounds, centers them on the shape's rectangle.
	 * 
	 * @param fmMonoName FontMetrics of the name; a default one is used when null
	 * @param nameBounds namePaintBounds related with the current ModificationShape. 
	 */
	public void adjustNameBoundsPosition(FontMetrics fmMonoName, Rectangle2D.Double nameBounds) {
		if (monoShapeNameImageBounds == null || nameBounds == null)
			return;
		if (! ((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
			if (fmMonoName == null) 
				fmMonoName = getGraphics2D().getFontMetrics();
			Rectangle2D.Double tempNameBounds = (Rectangle2D.Double)nameBounds.clone();
			Rectangle2D.Double tempMonoNameBounds = (Rectangle2D.Double)monoShapeNameImageBounds.clone();
			if (tempNameBounds.intersects(tempMonoNameBounds)) {
				calcBoundsXYWithWidthAndHeight(nameBounds,rect);
			}
		}
	}

	/**
	 * Moves bounds so that its center is on the center of another, under conditions that bounds and another are 
	 * instance of Rectangle2D.Double or instance of Ellipse2D.Double, respectively. 
	 * 
	 * @param bounds
	 * @param another
	 */
	public static void calcBoundsXYWithWidthAndHeight(RectangularShape bounds, RectangularShape another) {
		if (bounds == null || another == null)
			return;
		else if ((bounds instanceof Rectangle2D.Double && another instanceof Rectangle2D.Double) ||
				(bounds instanceof Ellipse2D.Double && another instanceof Ellipse2D.Double)) {
			double x = another.getX() + (another.getWidth() - bounds.getWidth()) / 2;
			double y = another.getY() + (another.getHeight() - bounds.getHeight()) / 2;
			bounds.setFrame(x, y, bounds.getWidth(), bounds.getHeight());
		}
	}

	/**
	 * Same box and name painting as drawTranscriptPromotor, without the triangle; in the SBGN
	 * viewer the coding or regulatory abbreviation is fitted into the box.
	 */
	private void drawRegulatoryRegion(Graphics2D g2) {
		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(rect);
		g2.setColor(myColor);
		g2.draw(rect);

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (fontOutside == null) {
			String family = g2.getFont().getFamily();
			fontOutside = new Font(family, Font.PLAIN, 10);
		}

		g2.setFont(fontOutside);
		String name = region.getName();
		if(! name.equals("")){
			name = " " + name + " " ;
			g2.setColor(Color.BLACK);
			g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		
		if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
			String label = null;
			if (region.getType().equals("CodingRegion")) label = CODINGREGION_SBGN;
			else if (region.getType().equals("RegulatoryRegion")) label = REGULATORYREGION_SBGN;
			
			label = getInfoBoxShowingString(label, rect, fontOutside);

			Rectangle2D.Double labelPaintBounds = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			g2.drawString(label, (int)labelPaintBounds.x, (int)(labelPaintBounds.y + labelPaintBounds.height * 2 / 3));
		}
		
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * In the SBGN viewer draws a box with the state abbreviation from getLabel. Otherwise it draws
	 * the circle, the second circle for histone2, the centered label and an H long stem below,
	 * matching the hit area in inShape.
	 */
	private void drawModificationSite(Graphics2D g2) {

		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
			g2.setColor(myFillColor);
			g2.fill(rect);
			if (fontOutside == null) {
				String family = g2.getFont().getFamily();
				fontOutside = new Font(family, Font.PLAIN, 10);
			}
			g2.setFont(fontOutside);

			g2.setColor(myColor);
			g2.draw(rect);
			String label = getLabel();
			label = getInfoBoxShowingString(label, rect, fontOutside);
			
			Rectangle2D.Double labelPaintBounds = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			g2.drawString(label, (int)labelPaintBounds.x, (int)(labelPaintBounds.y + labelPaintBounds.height * 2 / 3));
		} else {
			g2.setColor(myFillColor);
			g2.fill(ellipse);

			// The empty state outlines the circle in light grey, and the color is switched back so
			// the histone2 circle and label use the normal color.
			if ("empty".equals(modification.getState())){
				myColor = Color.WHITE.darker();
			}
			g2.setColor(myColor);
			g2.draw(ellipse);
			if ("empty".equals(modification.getState())){
				myColor = COLOR_SOLO_NORMAL;
			}

			g2.setColor(myColor);

			// The second circle is painted after the first, so it lies over the part they share.
			if ("histone2".equals(modification.getState())){
				g2.setColor(myFillColor);
				g2.fill(ellipse2);
				g2.setColor(myColor);
				g2.draw(ellipse2);
			}

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(getModificationSiteInnerLableFont(g2));

			FontMetrics fm = g2.getFontMetrics();
			String label = modification.getLabel();
			g2.setColor(Color.BLACK);
			int mw = fm.stringWidth(label);
			int mh = fm.getAscent()-fm.getDescent();
			g2.drawString(label,(int) (ellipse.getX() + (ellipse.getWidth() - mw) / 2.0), (int) (ellipse.getY() + (ellipse.getHeight() + mh)/ 2.0));

			g2.setColor(Color.BLACK);
			g2.drawLine((int)ellipse.getCenterX(), (int)(ellipse.getY() + ellipse.getHeight()), 
					(int)ellipse.getCenterX(), (int)(ellipse.getY() + ellipse.getHeight() + H));

		}
		
		String name = region.getName();
		if(! name.equals("")){
			name = " " + name + " " ;
			if (fontOutside == null) {
				String family = g2.getFont().getFamily();
				fontOutside = new Font(family, Font.PLAIN, 10);
			}
	
			g2.setFont(fontOutside);
			g2.setColor(Color.BLACK);
			g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * Line color follows highlight first, then active (red), otherwise normal. Outside the SBGN
	 * viewer it draws the top edge of rect, a vertical line at the left end for L or the right end
	 * for R, and the filled triangle. The caller's color is restored at the end.
	 */
	private void drawTranscriptionStartingSite(Graphics2D g2, String start) {
		Color backupColor = g2.getColor();
		Color myColor = COLOR_SOLO_NORMAL;

		if (isSoloHighlighted) {
			myColor = Color.WHITE.darker();
		} else if (region.getActive() == true){
			myColor = Color.RED;
		}
		if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
			Color myFillColor = Color.WHITE;
			g2.setColor(myFillColor);
			g2.fill(rect);
			g2.setColor(myColor);
			g2.draw(rect);
			
		} else {
	
			g2.setColor(myColor);
			g2.drawLine((int)rect.getX(), (int)rect.getY(), (int)(rect.getX() + rect.getWidth()), (int)rect.getY());
			double x = rect.getX();
			if ("L".equals(start)){
				x = rect.getX();
			} else if ("R".equals(start)){
				x = rect.getX() + rect.getWidth();
			}
			g2.drawLine((int)x, (int)rect.getY(), (int)x, (int)(rect.getY() + rect.getHeight()));
			Polygon triangle = getTriangle(region.getType());
			g2.fillPolygon(triangle);
	
		}
		
		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (fontOutside == null) {
			String family = g2.getFont().getFamily();
			fontOutside = new Font(family, Font.PLAIN, 10);
		}

		g2.setFont(fontOutside);
		String name = region.getName();
		if(! name.equals("")){
			name = " " + name + " " ;
			g2.setColor(Color.BLACK);
			g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		
		if(((SpeciesSymbolImpl)symbol).isInSBGNViewer()){
			String label = null;
			if (region.getType().equals("transcriptionStartingSiteL")) label = TRANSCRIPTIONSTARTINGSITEL_SBGN;
			else if (region.getType().equals("transcriptionStartingSiteR")) label = TRANSCRIPTIONSTARTINGSITER_SBGN;
			
			label = getInfoBoxShowingString(label, rect, fontOutside);

			Rectangle2D.Double labelPaintBounds = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			g2.drawString(label, (int)labelPaintBounds.x, (int)(labelPaintBounds.y + labelPaintBounds.height * 2 / 3));
		}
		
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		g2.setColor(backupColor);
		dif = null;
	}

	/**
	 * Triangle whose tip is at one end of the box top, with a vertical base H inward reaching R *
	 * 0.6 above and below that edge. For a transcriptionStartingSiteL box at (50,100) 40 wide, the
	 * points are (90,100), (82,95) and (82,104) after truncation to int.
	 */
	private Polygon getTriangle(String type) {
		double  x1 = rect.getX(),
			y1 = rect.getY(), 
			x2 = rect.getX() + H, 
			y2 = rect.getY() - R*0.6;

		if (type.equals("transcriptionStartingSiteR")) {
			x1 = rect.getX();
			y1 = rect.getY();
			x2 = rect.getX() + H;
			y2 = rect.getY() - R*0.6;			
		} else if (type.equals("transcriptionStartingSiteL")) {
			x1 = rect.getX() + rect.getWidth();
			y1 = rect.getY();
			x2 = rect.getX() + rect.getWidth() - H;
			y2 = rect.getY() - R*0.6;			
		}

		double	x3 = x2,
		y3 = y2 + R*1.2;

		Polygon triangle = new Polygon();
		triangle.addPoint((int)x1, (int)y1);
		triangle.addPoint((int)x2, (int)y2);
		triangle.addPoint((int)x3, (int)y3);

		return triangle;
	}

	/**
	 * Places a structural state like a residue, starting at pi/2 when none is set. The box width
	 * is 7 per byte of the trimmed label, at least 50 and at most the symbol width. The box is
	 * centered on the boundary point and stored in ellipse. A 4 byte label gives 28, raised to 50,
	 * then cut to 40 on a symbol 40 wide.
	 */
	public Rectangle2D.Double updateCircleBounds(SpeciesSymbol symbol) {
		if (symbol == null)
			return null;
		double angle = 0.0;
		if (structuralState != null) {
			angle = structuralState.getAngle();
		} else  {
			// initialize
			angle = Math.PI/2.0;
		}

		Rectangle2D.Double bounds = symbol.getSymbolBounds();
		// an ion channel uses the bounds of the side the angle points to
		if (((SBSymbol)symbol).getCode().equals("ION_CHANNEL")){
			if (!((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
				if ((0.0 <= angle && angle < Math.PI/4.0) || (7.0*Math.PI/4.0 <= angle && angle <= Math.PI*2.0)) {
					bounds = ((IonChannel)symbol).getRightBounds();
				} else {
					bounds = ((IonChannel)symbol).getLeftBounds();
				}
			} else {
				bounds = ((IonChannel)symbol).getModificatinSBGNViewerBounds();
			}	
		}

		angle = getRealAngle(angle);
		double x = bounds.x + bounds.width / 2.0;
		double y = bounds.y + bounds.height / 2.0;

		dif = createDif(angle);
		double dx = dif.x;
		double dy = dif.y;
		while (symbol.inInner(x, y)) {
			x += dx;
			y += dy;
		}

		String label = structuralState.getState().trim();

		// Counts bytes in the platform default encoding, so a multi-byte character adds more than
		// 7.
		double w1 = label.getBytes().length * 7;
		if (w1 < 50) w1 = 50;
		// Ion channels cap the width by the whole symbol, not by the side part used for the walk.
		if (((SBSymbol)symbol).getCode().equals("ION_CHANNEL")) bounds = symbol.getSymbolBounds();
		double w2 = w1;
		if (w2 > bounds.getWidth()) {
			w2 = bounds.getWidth();
		}
		double x1 = x - w2 / 2.0 ; 
		ellipse.setFrame(x1, y - H, w2, 16.0);
		return new Rectangle2D.Double(x1, y - H, w2, 16.0);

	}

	public void drawStructuralState(Graphics2D g2, SpeciesSymbol symbol) {
		// The empty state draws nothing at all; otherwise the frame from updateCircleBounds is
		// filled and outlined, and the label is placed at namePaintBounds.
		if (symbol == null || structuralState == null) return;
		if ("empty".equals(structuralState.getState())){
			return;
		}

		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(ellipse);
		g2.setColor(myColor);
		g2.draw(ellipse);

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2.setFont(getStructuralStateInnerLableFont(g2));
		String label = structuralState.getState();
		
		// inner box label painting
		if(label!=null && ! label.equals("")){
			g2.setColor(Color.BLACK);	
			g2.drawString(label, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}
		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * Paints rect as laid out by setRec, plus the padded name at namePaintBounds; no abbreviation
	 * is drawn even in the SBGN viewer.
	 */
	private void drawBindingRegion(Graphics2D g2) {
		Color myColor = COLOR_SOLO_NORMAL;
		Color myFillColor = Color.WHITE;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(rect);
		g2.setColor(myColor);
		g2.draw(rect);

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		if (fontOutside == null) {
			String family = g2.getFont().getFamily();
			fontOutside = new Font(family, Font.PLAIN, 10);
		}

		g2.setFont(fontOutside);
		String name = bindingRegion.getName();
		
		if(! name.equals("")){
			name = " " + name + " " ;
			g2.setColor(Color.BLACK);
			g2.drawString(name, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));
		}

		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}

	/**
	 * Get inner label font for modification residue.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,09
	 */
	public static Font getResidueInnerLableFont(Graphics2D g2){
		return getInnerLableFont_Size09(g2);
	}

	/**
	 * Get inner label font for modification site.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,09
	 */
	public static Font getModificationSiteInnerLableFont(Graphics2D g2){
		return getInnerLableFont_Size09(g2);
	}

	/**
	 * Get inner label font for state.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,09
	 */
	public static Font getStructuralStateInnerLableFont(Graphics2D g2){
		return getInnerLableFont_Size09(g2);
	}

	/**
	 * Get a Font Object with 9 size,Font.PLAIN style,using <br>
	 * the font that Graphics2D object used, or Times New Roman.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,09
	 */
	public static Font getInnerLableFont_Size09(Graphics2D g2) {
		if(g2 != null && g2.getFont() != null){
			return new Font(g2.getFont().getFamily(), Font.PLAIN, 9);
		}
		return new Font(DEFAULT_FONTNAME, Font.PLAIN, 9);
	}

	/**
	 * Get a Font Object with 10 size,Font.PLAIN style,using <br>
	 * the font that Graphics2D object used, or Times New Roman.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,10
	 */
	public static Font getOutterLableFont_Size10(Graphics2D g2){
		if(g2 != null && g2.getFont() != null){
			return new Font(g2.getFont().getFamily(), Font.PLAIN, 10);
		}
		return new Font(DEFAULT_FONTNAME, Font.PLAIN, 10);
	}

	public SpeciesSymbol getSpeciesSymbol() {
		return symbol;
	}
	
	public void setSameIDAutoTag(SameIDAutoTag tag)
	{
		this.autoTag=tag;	
		if (autoTag!=null){
			modificationIns=autoTag;
		}
	}

	public SameIDAutoTag getSameIDAutoTag() {
		return autoTag;
	}
	
	/**
	 * Get inner label font for same id auto tag.
	 * 
	 * @param g2 Graphics2D Object
	 * @return Font Format: "font Family",Font.PLAIN,08
	 */
	public static Font getSameIDAutoTagInnerLableFont(Graphics2D g2){
		return getInnerLableFont_Size08(g2);
	}
	
	
	public static Font getInnerLableFont_Size08(Graphics2D g2) {
		if(g2 != null && g2.getFont() != null){
			return new Font(g2.getFont().getFamily(), Font.PLAIN, 8);
		}
		return new Font(DEFAULT_FONTNAME, Font.PLAIN, 8);
	}
	
	/**
	 * Recomputes the tag frame, then the name bounds from the tag paint path bounds, and returns
	 * their union. As a side effect namePaintBounds is set. Any exception along the way yields
	 * null.
	 */
	public Rectangle2D.Double rebulidTagShape()
	{
		try{
			Rectangle2D.Double rectTagFrame = updateCircleBounds();
			
			Rectangle rect = autoTag.getPaintPath().getBounds();
			Rectangle2D.Double rectNameBounds = getNameBounds(new Rectangle2D.Double(rect.x,rect.y,rect.width,rect.height));
			return GUtil.union(rectTagFrame,rectNameBounds);
		}
		catch (Exception myErr){
			return null;
		}	
	}

	
	/**
	 * Drawn only while the global auto tag preference is on. Missing name bounds trigger a
	 * rebuild, and nothing is drawn if they are still missing. The tag path is filled and outlined
	 * in the tag colors, and the SID is drawn at the name bounds.
	 */
	public void drawAutoTag(Graphics2D g2, SpeciesSymbol symb)
	{
		if ( Preference.isAutoTagShowing==false) return;
		
		if (symb == null || autoTag == null) return;
		String label = autoTag.getSID();
		if (label==null || label.trim().equals("")) return;
		
		if (namePaintBounds==null){
			rebulidTagShape();
			if (namePaintBounds==null) return;
		}
		
			
		Color myFillColor = SameIDAutoTag.colorTagInner;

		if (isSoloHighlighted) {
			myFillColor = myFillColor.darker();
		}

		g2.setColor(myFillColor);
		g2.fill(autoTag.getPaintPath());
		
		Color myColor = SameIDAutoTag.colorTagOutterLine;
		g2.setColor(myColor);
		g2.draw(autoTag.getPaintPath());

		RenderingHints originalHints = g2.getRenderingHints();
		Font originalFont = g2.getFont();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2.setFont(getSameIDAutoTagInnerLableFont(g2));

		g2.setColor(SameIDAutoTag.colorTagSID);
		g2.drawString(label, (int)namePaintBounds.x, (int)(namePaintBounds.y + namePaintBounds.height));

		g2.setRenderingHints(originalHints); 
		g2.setFont(originalFont);

		dif = null;
	}
	
	
	/**
	 * Fits text into the width of r. If the box is no wider than "...", the ellipsis is cut one
	 * character at a time and the last one measured is returned. If the text fits, it is padded
	 * with spaces on both sides to center it. Otherwise characters are dropped from the end and
	 * "..." is appended.
	 */
	private String getInfoBoxShowingString(String s, Rectangle2D.Double r, Font f){
		String rtn = s;
		String omitPoint = "...";
		String forGetSpaceLength = "-";
		
		// The leading dash stands in for the width of one space, which a text layout's bounds
		// would not count.
		TextLayout layout = new TextLayout(forGetSpaceLength + s, f, new FontRenderContext(new AffineTransform(),false,false));
		TextLayout omit = new TextLayout(omitPoint, f, new FontRenderContext(new AffineTransform(),false,false));
		
		int strWidth = (int)layout.getBounds().getWidth();
		int displayWidth = (int)r.getWidth();
		int susPoint = (int)omit.getBounds().getWidth();
		
		if (displayWidth <= susPoint) {
			String tempOmitPoint = omitPoint.toString();
			while (displayWidth <= susPoint && ! tempOmitPoint.equals("")) {
				omitPoint = tempOmitPoint.toString();
				omit = new TextLayout(tempOmitPoint, f, new FontRenderContext(new AffineTransform(),false,false));
				susPoint = (int)omit.getBounds().getWidth();
				tempOmitPoint = tempOmitPoint.substring(0, tempOmitPoint.length() - 1);
			}
			return omitPoint;
		} else if (displayWidth >= strWidth) {
			String tempRtn = s.toString();
			rtn = s.toString();
			// Adds a space on each side until the dash-padded string of the same length is wider
			// than the box. If a dash measures 4 and the text 20 in a 40 wide box, the widths go
			// 28, 36, 44 and the result has three spaces per side.
			while (displayWidth >= strWidth) {
				tempRtn = forGetSpaceLength + tempRtn + forGetSpaceLength;
				layout = new TextLayout(tempRtn, f, new FontRenderContext(new AffineTransform(),false,false));
				strWidth = (int)layout.getBounds().getWidth();
				rtn = " " + rtn + " ";
			}
			return rtn;
		} else {
			rtn = " " + rtn;
			// Trims from the end until the text plus the ellipsis fits or only two characters
			// remain, then drops two more characters before appending the ellipsis.
			while (strWidth > displayWidth - susPoint && rtn.length() > 2) {
				rtn = rtn.substring(0, rtn.length()-1);
				layout = new TextLayout(rtn, f, new FontRenderContext(new AffineTransform(),false,false));
				strWidth = (int)layout.getBounds().getWidth();
			}
			return rtn.substring(0, rtn.length()-2) + omitPoint;
		}
		
	}

	
	/**
	 * Returns a one by one array: the SBGN abbreviation for each known region type, or the full
	 * state name for a modification site. Binding regions get BINDINGREGION_SBGN; structural
	 * states, auto tags and unrecognised types give null.
	 */
	public static final String[][] getSpeciesInformatShowingInMouseTooltip(ModificationShape mshape) {
		if (mshape == null) return null;
		if (mshape.region != null) {
			String strRegionType = mshape.region.getType();
			if (strRegionType.equals("CodingRegion")) return new String[][]{{CODINGREGION_SBGN}};
			else if (strRegionType.equals("RegulatoryRegion")) return new String[][]{{REGULATORYREGION_SBGN}};
			else if (strRegionType.equals("transcriptionStartingSiteL")) return new String[][]{{TRANSCRIPTIONSTARTINGSITEL_SBGN}};
			else if (strRegionType.equals("transcriptionStartingSiteR")) return new String[][]{{TRANSCRIPTIONSTARTINGSITER_SBGN}};
			else if (strRegionType.equals("proteinBindingDomain")) return new String[][]{{PROTEINBINDINGDOMAIN_SBGN}};
			else if (strRegionType.equals("Modification Site")) {
				String state = mshape.modification.getState(); 
				if (state.equals("phosphorylated")) return new String[][]{{"phosphorylated"}};
				else if (state.equals("acetylated")) return new String[][]{{"acetylated"}};
				else if (state.equals("methylated")) return new String[][]{{"methylated"}};
				else if (state.equals("don't care")) return new String[][]{{"don't care"}};
				else if (state.equals("unknown")) return new String[][]{{"unknown"}};
				else if (state.equals("ubiquitinated")) return new String[][]{{"ubiquitinated"}};
				else if (state.equals("hydroxylated")) return new String[][]{{"hydroxylated"}};
				else if (state.equals("empty")) return new String[][]{{"empty"}};
				else if (state.equals("glycosylated")) return new String[][]{{"glycosylated"}};
				else if (state.equals("myristoylated")) return new String[][]{{"myristoylated"}};
				else if (state.equals("palmytoylated")) return new String[][]{{"palmytoylated"}};
				else if (state.equals("prenylated")) return new String[][]{{"prenylated"}};
				else if (state.equals("protonated")) return new String[][]{{"protonated"}};
				else if (state.equals("sulfated")) return new String[][]{{"sulfated"}};
			}
		}
		else {
			if (mshape.bindingRegion != null) return new String[][]{{BINDINGREGION_SBGN}};
			else if (mshape.structuralState != null) return null;
			else if(mshape.autoTag!=null) return null;
		}
		return null;

	}
	
	/**
	 * Maps a modification state to its abbreviation; unknown gets a trailing space, and
	 * unrecognised states or any exception, such as a missing modification, give an empty string.
	 */
	private String getLabel(){
		try {
		String state = modification.getState();
		
		if (state.equals("phosphorylated")) return PHOSPHORYLATED_SBGN;
		else if (state.equals("acetylated")) return ACETYLATED_SBGN;
		else if (state.equals("methylated")) return METHYLATED_SBGN;
		else if (state.equals("don't care")) return DONT_CARE_SBGN;
		else if (state.equals("unknown")) return UNKNOWN_SBGN + " ";
		else if (state.equals("ubiquitinated")) return UBIQUITINATED_SBGN;
		else if (state.equals("hydroxylated")) return HYDROXYLATED_SBGN;
		else if (state.equals("empty")) return EMPTY_SBGN;
		else if (state.equals("glycosylated")) return GLYCOSYLATED_SBGN;
		else if (state.equals("myristoylated")) return MYRISTOYLATED_SBGN;
		else if (state.equals("palmytoylated")) return PALMYTOYLATED_SBGN;
		else if (state.equals("prenylated")) return PRENYLATED_SBGN;
		else if (state.equals("protonated")) return PROTONATED_SBGN;
		else if (state.equals("sulfated")) return SULFATED_SBGN;
		else return "";

		} catch (Exception myErr){
			return "";
		}
	}
	
    /**
     * Works only in the SBGN viewer; outside it every point misses. Residues test the circle,
     * regions and binding regions test rect, and structural states and auto tags never hit. A
     * point that is not a Point2D.Double fails the cast, and the caught exception returns false.
     */
    public boolean isDotInShapeOfSpeciesInformatBox(Point2D pointA) {
    	if (((SpeciesSymbolImpl)symbol).isInSBGNViewer()) {
	    	if (pointA == null) return false;
	    	try {
	 	    	double x = ((Point2D.Double)pointA).x ;
	 	    	double y = ((Point2D.Double)pointA).y ;
	 			if (residue != null) return ellipse.contains(x,y);
	 			else if (region != null) {
	 				String strRegionType = region.getType();
	 				if (strRegionType.equals("RegulatoryRegion") ) return rect.contains(x,y);
	 				else if (strRegionType.equals("CodingRegion")) return rect.contains(x,y);
	 				else if (strRegionType.equals("Modification Site")) return rect.contains(x,y);
	 				else if (strRegionType.equals("transcriptionStartingSiteL") ) return rect.contains(x,y);
	 				else if (strRegionType.equals("transcriptionStartingSiteR") ) return rect.contains(x,y);
	 				else return rect.contains(x,y);
	 			} else {
	 				if (bindingRegion != null) return rect.contains(x,y);
	 				else if (structuralState != null) return false;
	 				else if (autoTag != null) return false;
	 			}
	 			return false;
	    	} catch (Exception myErr) {
	    		return false;
	    	}
	    } else return false;	
    }
	
}

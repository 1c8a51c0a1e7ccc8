package jp.garsaza.sbml.autoLayout;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

/**
 * The simple auto-layout is implemented.
 *
 */
public class SimpleLayout implements AutoLayout {
	/** Space between other dummy aliases. */
	private double SPACE = 25;
	/** Width of a dummy alias that does not have any children. */
	private double S_WIDTH = 80;
	/** Height of a dummy alias that does not have any children. */
	private double S_HEIGHT = 23;
	/** Initial width of a compartment dummy alias that has some children. */
	private double C_WIDTH = 160;
	/** Initial height of a compartment dummy alias that has some children. */
	private double C_HEIGHT = 50;
	
	/**
	 * Builds a tree of compartment aliases from each compartment's outside id and hangs each
	 * species under its compartment. It then sizes the whole tree from one root, so every reached
	 * alias gets its bounds.
	 */
	public AutoLayoutResult doLayout(Model model) {
		
		//
		// compartment dummy aliases
		//
		Vector cDummyAliases = new Vector();
		Vector sDummyAliases = new Vector();
		// dummy alias for compartment that has no outside
		CDummyAlias rootDefault = new CDummyAlias("default");
		
		// make compartment dummy aliases
		ListOf listOfCompartments = model.getListOfCompartments();
		for (int i=0; i<listOfCompartments.size(); i++) {
			Compartment c = (Compartment)listOfCompartments.get(i);
			CDummyAlias cAlias = new CDummyAlias(c.getId());
			// An empty outside id stays "", which marks the compartment as top level and puts it
			// under rootDefault.
			if (!c.getOutside().equals("")) {
				cAlias.setOutside(c.getOutside());
			}
			cDummyAliases.add(cAlias);
		}
		// construct structure
		for (int i=0; i<cDummyAliases.size(); i++) {
			CDummyAlias cAlias = (CDummyAlias)cDummyAliases.elementAt(i);
			String outside = cAlias.getOutside();
			if (!outside.equals("")) {
				for (int k=0; k<cDummyAliases.size(); k++) {
					CDummyAlias cda = (CDummyAlias)cDummyAliases.elementAt(k);
					// The identity check keeps a compartment that names itself as outside from
					// becoming its own child.
					if (cda != cAlias && cda.getId().equals(outside) == true) {
						cda.addChild(cAlias);
						break;
					}
				}
			} else {
				rootDefault.addChild(cAlias);
			}
		}
		
		//
		// species dummy aliases
		//
		// make species dummy aliases
		ListOf listOfSpecies = model.getListOfSpecies();
		for (int i=0; i<listOfSpecies.size(); i++) {
			Species s = (Species)listOfSpecies.get(i);
			SDummyAlias sAlias = new SDummyAlias();
			sDummyAliases.add(sAlias);
			String compartment = s.getCompartment();
			if (!compartment.equals("")) {
				for (int k=0; k<cDummyAliases.size(); k++) {
					CDummyAlias cda = (CDummyAlias)cDummyAliases.elementAt(k);
					if (cda.getId().equals(compartment) == true) {
						cda.addChild(sAlias);
						break;
					}
				}				
			} else {
				rootDefault.addChild(sAlias);
			}
		}
		
		//
		// calculate
		//
		Point2D.Double rootSize = rootDefault.calcSize(0, 0);
		
		// create AutoLayoutResult
		AutoLayoutResult result = new AutoLayoutResult();
		// The bounds read below exist only after the calcSize call above. The document is at least
		// D_SIZE, and the root size is truncated to int.
		Dimension documentSize = new Dimension((int)Math.max(D_SIZE.x, rootSize.x), 
												(int)Math.max(D_SIZE.y, rootSize.y));
		result.setDocumentSize(documentSize);
		// add compartment bounds
		for (int i=0; i<cDummyAliases.size(); i++) {
			CDummyAlias cAlias = (CDummyAlias)cDummyAliases.elementAt(i);
			// Bounds are added in model order, not tree order. rootDefault itself is never added.
			result.addCompartmentBounds(cAlias.getBounds());
		}
		// add species bounds
		for (int i=0; i<sDummyAliases.size(); i++) {
			SDummyAlias sAlias = (SDummyAlias)sDummyAliases.elementAt(i);
			result.addSpeciesBounds(sAlias.getBounds());
		}
		return result;
	}
	
	/**
	 * A tree node for one compartment. Children may only be CDummyAlias or SDummyAlias, because
	 * calcSize casts anything else to CDummyAlias.
	 */
	class CDummyAlias {
	    /** compartment id */
	    private String id;
	    /** ID of the surrounding compartment */
	    private String outside = "";
	    /** children */
	    private Vector children = new Vector();
	    /** retention of bounds */
	    private Rectangle2D.Double bounds = null;
	    
		/**
	     * to make compartment
	     * 
	     * @param id	compartment id.
	     */
		private CDummyAlias(String id) {
			this.id = id;
		}
		/**
	     * to get compartment id
	     * 
	     * @return compartment id
	     */
		private String getId() {
			return id;
		}
	    /**
	     * set id of the surrounding compartment
	     * @param outside		outside
	     */
		private void setOutside(String outside) {
			this.outside = outside;
		}
		/**
	     * get id of the surrounding compartment
	     * @return id of the surrounding compartment
	     */
		private String getOutside() {
			return outside;
		}
	    /**
	     * add a dummy-alias object to be a child of this object
	     * @param dummyAlias child dummy-alias object
	     */
		private void addChild(Object dummyAlias) {
			children.add(dummyAlias);
		}
	    /**
	     * calculate a size that this compartment requires or a size of a species.
	     * 
	     * @param px left side of the area
	     * @param py top of the area
	     * @return required size
	     */
		private Point2D.Double calcSize(double px, double py) {
			// Lays children out in rows, left to right, from (px+SPACE, py+SPACE) in absolute
			// coordinates. Each row is as tall as its tallest child. With two species children:
			// width 25+80+25+80+25 = 235 and height 25+23+25 = 73. With no children the size
			// becomes the 160x50 floor.
			double myWidth = 0;			// width required for this compartment
			double myHeight = 0;		// height required for this compartment
			Point2D.Double nextChildPosition = new Point2D.Double(px+SPACE, py+SPACE);
			double currentLowWidth = 0;
			double currentLowHeight = 0;
			for (int i=0; i<children.size(); i++) {
				// get child
				Object child = children.elementAt(i);
				// position shift
				currentLowWidth += SPACE;
				// get size of the child
				Point2D.Double childSize;
				if (child instanceof SDummyAlias) {
					childSize = ((SDummyAlias)child).calcSize(nextChildPosition.x, nextChildPosition.y);
				} else {
					childSize = ((CDummyAlias)child).calcSize(nextChildPosition.x, nextChildPosition.y);
				}
				currentLowWidth += childSize.x;
				// my size update
				if (myWidth < currentLowWidth) {
					myWidth = currentLowWidth;
				}
				if (currentLowHeight < childSize.y) {
					// The first child of a row adds the SPACE gap above that row.
					if (currentLowHeight == 0) {
						myHeight += SPACE; 
					}
					// Only the growth of the row's tallest child is added, so myHeight sums the
					// row heights.
					myHeight += childSize.y - currentLowHeight;					
					currentLowHeight = childSize.y;
				}
				// position shift
				nextChildPosition.x += childSize.x + SPACE;
				// wrap to the next row when the document width is exceeded
				if (nextChildPosition.x > D_SIZE.x) {
					// The limit is checked against absolute x after a child is placed. The child
					// that crosses D_SIZE.x stays in its row, and nested compartments wrap by
					// document position, not by their own width.
					nextChildPosition.x = px + SPACE;
					nextChildPosition.y = py + myHeight + SPACE;
					currentLowWidth = 0;
					currentLowHeight = 0;
				}
			}
			// Right and bottom margins.
			myWidth += SPACE;
			myHeight += SPACE;
			
			// if size is small, then correct.
			if (myWidth < C_WIDTH) {
				// C_WIDTH and C_HEIGHT act as minimum sizes.
				myWidth = C_WIDTH;
			}
			if (myHeight < C_HEIGHT) {
				myHeight = C_HEIGHT;
			}
			
			// set bounds
			bounds = new Rectangle2D.Double(px, py, myWidth, myHeight);
			return new Point2D.Double(myWidth, myHeight);
		}
		/**
		 * @return bounds of this
		 */
		private Rectangle2D.Double getBounds() {
			// Null until calcSize has run.
			return bounds;
		}
	}
	
	class SDummyAlias {
	    /** retention of bounds */
	    private Rectangle2D.Double bounds = null;

		//--------------------------------------------------------
		/**
		 * to make species
		 * 
		 */
		private SDummyAlias() {
		}
		
		//--------------------------------------------------------
		// calculation size
		//
		private Point2D.Double calcSize(double px, double py) {
			// Each coordinate is offset by a random value in [-2, 2), so positions differ between
			// runs. The returned size ignores the offset.
			double rx = (Math.random() - 0.5) * 4;
			double ry = (Math.random() - 0.5) * 4;
			bounds = new Rectangle2D.Double(px + rx, py + ry, S_WIDTH, S_HEIGHT);
			return new Point2D.Double(S_WIDTH, S_HEIGHT);
		}
		
		private Rectangle2D.Double getBounds() {
			return bounds;
		}
	}

}

package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkHandlePoint;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.ShapeUtil;
import jp.garsaza.celldesigner.GraphicsRoutines;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShapePainting;
import jp.garsaza.celldesigner.layer.swing.ExtendedNameImage;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;
import jp.garsaza.celldesigner.symbol.species.Complex;
import jp.garsaza.celldesigner.symbol.species.Degraded;
import jp.garsaza.celldesigner.symbol.species.GeneralBrief;
import jp.garsaza.celldesigner.symbol.species.IonChannel;

/**
 * A mono species.
 */
public class LayerMonoSpeciesShape implements GFramedShape,
		GColoredShape, LayerSpeciesShape {

	// Flag for showing anchors of links
	protected int showLinkAnchorMode = 0;
	protected GLinkPositionInfo linkPositionInfo = null;

	// Color which this symbol is displayed in
	private Color color = new Color(0, 0, 0);

	// Width of line
	private Stroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND);

	// residue style
	public static final Color residueColor = Color.BLACK;
	public static final Stroke residueStroke = new BasicStroke(1.0f, 
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

	// Object for building painting of shape
	private PaintScheme painter = null;

	// Object for drawing the name (or ID)
	private ExtendedNameImage nameImage = new ExtendedNameImage();

	// Object for drawing the shape of this species
	private LayerSpeciesSymbol symbol = null;

	// Bounding box for drawing
	private final static double HO = 6.0;
	private Rectangle2D.Double frameBounds = null;
	private Rectangle2D.Double repaintBounds = null;
	private Dimension nameImageSize = null;
	private Rectangle2D.Double nameImageBounds = null;

	/** Value specifying a view */
	private int currentView = 0;
	private static HashSet viewSet = null;
	static {
		viewSet = new HashSet();
		viewSet.add(new Integer(0));
		viewSet.add(new Integer(1));
	}

	/** Set of symbols - One symbol for an requested view */
	private HashMap symbolReservoir = new HashMap();
	private HashMap strokeReservoir = new HashMap();
	private HashMap colorReservoir = new HashMap();
	private HashMap painterReservoir = new HashMap();

	/** For drawing handles when this species is selected. */
	protected GLinkHandlePoint sHandlePoint = new GLinkHandlePoint();
	String type;
	
	public int getLayerTextFontSize() {
		return nameImage.getLayerTextFontSize();
	}
	public void setLayerTextFontSize(int s) {
		nameImage.setLayerTextFontSize(s);
	}

	/** Empty constructor */
	public LayerMonoSpeciesShape() {
	}

	/** Constructor */
	public LayerMonoSpeciesShape(String type) {
		
		this.type = type;
		
		// Initialize members and create symbols for display view and/or brief view
		resetShape();
		// Order matters: the reservoirs must be filled before changeView(0) reads color, stroke
		// and painter from them.
		buildPaintingsForType(type);
		buildShape();
		changeView(new Integer(0));
	}

	/** Gets the symbol */
	public LayerSpeciesSymbol getSpeciesSymbol() {
		return symbol;
	}

	/** Initialize all information for display view and brief view */
	public void buildPaintingsForType(String type) {

		// Settings information for display view
		Integer uInt = new Integer(0);
		// Key 0 holds the display view settings and key 1 the brief view settings; changeView
		// takes the same Integer keys.
		colorReservoir.put(uInt, SpeciesColorScheme.getColor(type));
		Stroke st = new BasicStroke((float)SpeciesColorScheme.getLineWidth(type),
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		strokeReservoir.put(uInt, st);
		painterReservoir.put(uInt, SpeciesColorScheme.getScheme(type));
			
		// Settings information for brief view
		String briefType = SBFactory.getBriefViewType(type);
		Integer bInt = new Integer(1); 
		colorReservoir.put(bInt, SpeciesColorScheme.getColor(briefType));
		Stroke bst = new BasicStroke((float)SpeciesColorScheme.getLineWidth(briefType),
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		strokeReservoir.put(bInt, bst);
		painterReservoir.put(bInt, SpeciesColorScheme.getScheme(briefType));
	}

	/** Create all information for display view and brief view in reservoir instances */
	private void buildShape() {

		Integer uInt = new Integer(0);
		Integer bInt = new Integer(1); 
		String briefType = SBFactory.getBriefViewType(type);
			
		// Create information for display view
		symbolReservoir.put(uInt,SBFactory.createSymbol(type));
			
		// Create information for brief view
		symbolReservoir.put(bInt,SBFactory.createSymbol(briefType));
	}

	/** Create information for symbol (currentView) */
	private void rebuildShape() {

		// Writes the new symbol and any fallback painter under the current view key only, leaving
		// the other view's entries as they are.
		Integer viewInt = new Integer(currentView);
			
		// When no painter exists for this view, a scheme for the type is made and given the
		// current color and stroke so it matches setColor and setLineWidth.
		if (painter == null){
			if (Preference.isDebug) {
				System.err.println("MonoSpeciesShape.rebuildShape()"
						+ " painter==null; " + type + " " + this);
			}
			painter = SpeciesColorScheme.getScheme(type);
			painter.setColor(color);
			painter.setStroke(stroke);
			painterReservoir.put(viewInt, painter);
		}

		// Makes the symbol from the brief view type when the brief view is current.
		symbol = (LayerSpeciesSymbol)SBFactory.createSymbol(
			currentView == GraphicsRoutines.BRIEF_VIEW ? SBFactory.getBriefViewType(type) : type);
		symbol.setPaintScheme(painter);
		symbolReservoir.put(viewInt, symbol);
		nameImage.setSymbol(symbol);
	}

	/** Returns a bounding box for drawing this symbol. */
	public Rectangle2D.Double getRepaintBounds() {

		if (symbol == null)
			return repaintBounds;
		else
			return symbol.getSymbolBounds2();
	}
	
	/** Returns a bounding box for framing this symbol. */
	public Rectangle2D.Double getFrameBounds() {
		return frameBounds;
	}

	/** Initialize a shape. Set symbolReservoit null, etc. */
	public void resetShape() {
		symbol = null;
		// Clears the cached symbol for the current view as well, so a later changeView back to
		// this view finds null rather than a stale symbol.
		symbolReservoir.put(new Integer(currentView), symbol);
		// Rebuilds right away only if the shape was laid out before; otherwise the next
		// updateShape call creates the symbol.
		if(frameBounds!=null) {
			updateShape(frameBounds.x,frameBounds.y,frameBounds.width,frameBounds.height);
		}
	}

	/** Gets edge points of polygon. In the case, the shape is an relatangle, 
	 *  it returns 4 corner points of the quadrangle. */
	public Point2D.Double[] getEdgePoints() {
		if(symbol == null)
			return null;
		else
			return symbol.getEdgePoints();
	}

	/** Initialize member for determining a size of name-image */
	public void resetNameImageSize() {
		nameImageSize = null;
		symbol = null;
	}
	
	/** Determine sizes of symbol from x,y,w and h */
	public Rectangle2D.Double updateShape(double x, double y, double w, double h) {

		// create symbol for this view
		if (symbol == null)
			rebuildShape();
		
		// for uninstantiated symbol
		if (symbol == null)
			return null;

		// Set frame bounds
		frameBounds = new Rectangle2D.Double(x, y, w, h);
		
		// determine size of shape symbol
		Rectangle2D.Double symbolBounds = createSymbolBounds(x, y, w, h, 1);
		symbol.setSymbolBounds(symbolBounds.x, symbolBounds.y,
				symbolBounds.width, symbolBounds.height);

		// Determine size of name image
		nameImage.setSymbol(symbol);
		// The name size is measured again whenever the string is empty, so a name set later is
		// picked up.
		if (nameImageSize == null || nameImage.getString().length()==0)
			nameImageSize = nameImage.getNameImageSize();
		if (nameImageSize != null && symbolBounds != null) {
			// An IonChannel places its label against its left part, not the whole symbol box.
			if (symbol instanceof IonChannel)
				nameImageBounds = createLabelBounds(((IonChannel)symbol).getLeftBounds(), 
					nameImageSize);
			else
				nameImageBounds = createLabelBounds(symbolBounds, nameImageSize);
		}

		// Determine size of whole symbol 
		repaintBounds = symbolBounds;
		// Pads the bounds by half of (stroke width + 2) on each side so the outline and
		// antialiasing stay inside the repaint area; e.g. width 1.0 gives linewidth 3, margin 1,
		// so each side grows by 1.
		int linewidth = 2 + (int)((BasicStroke)stroke).getLineWidth();
		int margin = linewidth / 2;
		repaintBounds.x -= margin;
		repaintBounds.y -= margin;
		repaintBounds.width += 2 * margin;
		repaintBounds.height += 2 * margin;

		// Set an union of the size of symbol and one of name
		if (nameImageBounds != null) {
			repaintBounds = GUtil.union(repaintBounds, nameImageBounds);
		}

		// Returns a clone so callers cannot change the cached repaintBounds that
		// getPointedLinkPosition tests against.
		return (Rectangle2D.Double) repaintBounds.clone();
	}

	/** Create size of symbol */
	private Rectangle2D.Double createSymbolBounds(double x,
			double y, double w, double h, int homodimer) {
		// With homodimer 1 the HO offset cancels out and the symbol gets exactly x, y, w, h; each
		// extra homodimer unit would shrink width and height by HO (6.0).
		return new Rectangle2D.Double(x, y, w - (homodimer - 1) * HO, h
				- (homodimer - 1) * HO);
	}

	/** Determine size of name */
	private Rectangle2D.Double createLabelBounds(
			Rectangle2D.Double targetBounds, Dimension labelSize) {
		if (symbol == null)
			return null;

		// Centers the label horizontally; e.g. target width 100 and label width 40 give x =
		// target.x + 30.
		double x = targetBounds.x + (targetBounds.width - labelSize.width) / 2.0;
		double y = 0.0;

		// check whether this symbol is complex
		if (symbol instanceof Complex) {
			// A Complex puts its label on the bottom edge of the box, while other symbols center
			// it vertically.
			y = targetBounds.y + targetBounds.height - labelSize.height;
		} else {
			y = targetBounds.y + (targetBounds.height - labelSize.height)
					/ 2.0;
		}
		
		// check whether this symbol is Text
		if (symbol instanceof LayerTagSymbol) {
			return new Rectangle2D.Double(targetBounds.x, targetBounds.y, 
				targetBounds.width, targetBounds.height);
		} else {
			return new Rectangle2D.Double(x, y, labelSize.width,
					labelSize.height);
		}
	}

	/**
	 * Draw this symbol.
	 * 
	 * @param g2
	 *            graphics object for drawing
	 * @param colorflg
	 *            flag for style color
	 */
	public void drawShape(Graphics2D g2, int colorflg) {
		
		// uninstantiated symbol
		if(symbol==null) return;

		
	 	// STROKE_ACTIVE is not declared in this class.
	 	g2.setStroke(STROKE_ACTIVE);
	 	g2.setColor(Color.BLACK);
		// draw active edges
		if(!(symbol instanceof LayerTagSymbol)) {
			drawActiveEdge(g2);
		}
	 	// The fill runs for tag symbols too, though tags skip the black edge above.
	 	g2.setColor(Color.white);
		fillActiveEdge(g2);
		
		// draw handle points
		sHandlePoint.draw(g2);
		
		// draw inner shape
		drawInner(g2, colorflg);
		
		// link anchor points
		if (showLinkAnchorMode != 0) {
			// Mode 2 shows only active anchors and mode 1 shows all of them; mode 0 skips drawing.
			boolean drawOnlyActive = (showLinkAnchorMode == 2) ? true : false;
			drawLinkAnchors(g2, drawOnlyActive);
		}
		
	}

	/** Determine arrays of link anchor */
	protected Point2D.Double[] setupLinkAnchorCoord() {
		return symbol.setupLinkAnchorCoord();
	}
	/**
	 * @param g2 Graphics2D 
	 * @param drawOnlyActive boolean
	 * @param lpi GLinkPositionInfo
	 */
	protected void drawLinkAnchors(Graphics2D g2, GLinkPositionInfo lpi, boolean drawOnlyActive){
		if (symbol != null) symbol.drawLinkAnchors(g2, lpi, drawOnlyActive);
	}
	/** Draw link-anchor points of this symbol */
	private void drawLinkAnchors(Graphics2D g2, boolean drawOnlyActive) {
		drawLinkAnchors(g2, linkPositionInfo, drawOnlyActive);
	}

	/** Draw active edge */
	protected void drawActiveEdge(Graphics2D g2) {
		// uninstantiated symbol
		if(symbol==null) return;
		
		symbol.drawActiveEdge(g2);
	}

	/** Fill active edge */
	protected void fillActiveEdge(Graphics2D g2) {
		// uninstantiated symbol
		if(symbol==null) return;

		symbol.fillActiveEdge(g2);
	}

	/** Draw inner */
	protected void drawInner(Graphics2D g2, int colorflg) {
		
		// uninstantiated symbol
		if(symbol==null) return;

		// Degraded and GeneralBrief symbols draw no inner content and no name.
		if (symbol instanceof Degraded || symbol instanceof GeneralBrief) {
		} else {
			
			// If symbol is Tag, then Draw inner of symbol. 
			if (symbol instanceof LayerTagSymbol) {
				symbol.drawInner(g2, colorflg);	
			}

			// Draw name image of this symbol
			if (nameImageSize == null || nameImage.getString().length()==0) {
				String name = "";
				nameImage.setString(name);
				nameImageSize = nameImage.draw(g2, 0, 0, false);
			}
			if (symbol instanceof IonChannel)
				nameImageBounds = createLabelBounds(((IonChannel)symbol).
					getLeftBounds(), nameImageSize);
			else
				nameImageBounds = createLabelBounds(symbol.getSymbolBounds(), 
					nameImageSize);
			nameImage.draw(g2, (int) nameImageBounds.x,
					(int) nameImageBounds.y, true);
		}
	}

	/* Functions for clients */

	/** Create a copy of this shape */
	public GFramedShape createCopy() {
		return (GFramedShape) duplicate();
	}
	
	/** Gets a color of this symbol */
	public Color getColor() {
		return color;
	}

	/** Set a color of this symbol. Set a color and create paint scheme */
	public void setColor(Color color) {
		this.color = color;
	
		// set color and put colorReservoir
		colorReservoir.put(new Integer(currentView), color);
		if(painter!=null) {
			painter.setColor(color);
			painterReservoir.put(new Integer(currentView), painter);
		} 
	}

	/** Get a paint scheme */
	public PaintScheme getPaintScheme() {
		return painter;
	}

	/** Set a paint scheme */
	public void setPaintScheme(PaintScheme painterin) {
		this.painter = painterin;
		// The scheme passed in is changed in place to this shape's color and stroke.
		painter.setColor(color);
		painter.setStroke(stroke);
		painterReservoir.put(new Integer(currentView), painter);
		if (symbol != null) {
			symbol.setPaintScheme(painter);
			symbolReservoir.put(new Integer(currentView), symbol);
		}
	}

	/** Get a line wedth of this symbol */
	public double getLineWidth() {
		return ((BasicStroke) stroke).getLineWidth();
	}

	/**
	 * Set a line wedth of this symbol.
 	 * Set a line width and update paint scheme
	 */
	public void setLineWidth(double linewidth) {
		stroke = new BasicStroke((float) linewidth, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND);
		
		// Set line width and put strokeReservoir
		strokeReservoir.put(new Integer(currentView), stroke);
		if(painter!=null) {
			painter.setStroke(stroke);
			painterReservoir.put(new Integer(currentView), painter);
		} 
	}
	
	/** Get SpeciesShapePainting instance for selected symbol */ 
	public SpeciesShapePainting getSpeciesShapePainting() {
		return new SpeciesShapePainting(((BasicStroke) stroke).getLineWidth(),
				color, painter);
	}
	/** Put SpeciesShapePainting instance for selected symbol */
	public void setSpeciesShapePainting(SpeciesShapePainting painting) {
		// Line width and color go first so setPaintScheme applies both to the new scheme.
		setLineWidth(painting.getLineWidth());
		setColor(painting.getColor());
		setPaintScheme(painting.getPaintScheme());
	}

	/** Show link anchors */
	public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive) {
		showLinkAnchorMode = drawOnlyActive ? 2 : 1;
		// Keeps a clone so later changes to the caller's object do not move the shown anchors.
		linkPositionInfo = (GLinkPositionInfo) lpi.clone();
	}

	/** Hide link anchors */
	public void hideLinkAnchors() {
		showLinkAnchorMode = 0;
		linkPositionInfo = null;
	}

	/** Get link point which user pointed */
	public GLinkPositionInfo getPointedLinkPosition(double x, double y) {

		// Uses the padded bounds from the last updateShape; this needs updateShape to have run, or
		// repaintBounds is null.
		if (!repaintBounds.contains(x, y))
			return null;

		// find the nearest link anchor
		Point2D.Double[] array = setupLinkAnchorCoord();
		return ShapeUtil.getNearLinkAnchorPosition(array, x, y);
	}

	/** Get coordinates of link point */
	public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi) {
		return symbol.getCoordinatesOfLinkPosition(lpi);
	}

	/** Change color, stroke and paint scheme for the given view */
	private void changePaintingsForView(Integer viewInt) {
		// A view with no stored entries sets the fields to null here; painter is only touched when
		// it is not null.
		color = (Color)colorReservoir.get(viewInt);
		stroke = (Stroke)strokeReservoir.get(viewInt);
		painter = (PaintScheme)painterReservoir.get(viewInt);
		// The stored painter may be shared, so the view's color and stroke are applied to it again
		// each time the view changes.
		if(painter!=null) {
			painter.setColor(color);
			painter.setStroke(stroke);
		}
	}
	
	/** Copy reservoir */
	private void copyReservoirsTo(LayerMonoSpeciesShape copy){

		// Only tags copy every view's reservoir entries. Other shapes copy just the current
		// painter's class, and the copy gets a fresh scheme with default settings, not this
		// painter's state.
		if(symbol instanceof LayerTagSymbol){
			// copy strokeReservoir
			Iterator it = strokeReservoir.keySet().iterator();
			while(it.hasNext()){
				Integer key = (Integer)it.next();
				Stroke st = (Stroke)strokeReservoir.get(key);
				Stroke stcopy = new BasicStroke(((BasicStroke)st).getLineWidth(),
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
				copy.strokeReservoir.put(key, stcopy);
			}
			// copy colorReservoir
			it = colorReservoir.keySet().iterator();
			while(it.hasNext()){
				Integer key = (Integer)it.next();
				Color cl = (Color)colorReservoir.get(key);
				Color clcopy = new Color(cl.getRed(), cl.getGreen(), cl.getBlue(), cl.getAlpha());
				copy.colorReservoir.put(key, clcopy);
			}
			// copy painterReservoir
			it = painterReservoir.keySet().iterator();
			while(it.hasNext()){
				Integer key = (Integer)it.next();
				PaintScheme ps = (PaintScheme)painterReservoir.get(key);
				try{
					// Needs a public no-arg constructor; if the instance cannot be made, that key
					// is left out of the copy.
					PaintScheme pscopy = (PaintScheme)ps.getClass().newInstance();
					copy.painterReservoir.put(key, pscopy);
				}catch(Exception ex){}
			}
		} else {
			PaintScheme ps = this.getPaintScheme();
			try{
				PaintScheme pscopy = (PaintScheme)ps.getClass().newInstance();
				copy.setPaintScheme(pscopy);
			}catch(Exception ex){}
		}
	}

	public void setIDString(String id) {
		nameImage.setIDString(id);
	}
	
	public void setIDStringPosition(int x, int y) {
		nameImage.setId_x(x);
		nameImage.setId_y(y);
	}

	/** Change view */
	public void changeView(Integer viewInt) {
		
		// Set current view flag
		currentView = viewInt.intValue();

		// Set frame-symbol and name of this species
		changePaintingsForView(viewInt);
		// A view with nothing stored leaves symbol null, and drawing and hit testing then do
		// nothing.
		symbol = (LayerSpeciesSymbol) symbolReservoir.get(viewInt);

		if(symbol==null) return;

		// PaintScheme on Symbol
		symbol.setPaintScheme(painter);

	}

	/** Check whether a point is in shape or not. */
	public boolean inShape(double x, double y) {
		if(symbol == null) return false;
		int homodimer = 1;
		
		// With homodimer fixed at 1, the point is tested once with no offset.
		for(int i=0; i<homodimer; i++) {
			boolean isIn = symbol.inShape(x - i * HO, y - i * HO, false);
			if(isIn) return true;
		}

		return false;
	}

	/** Set a property */
	public Rectangle2D.Double setProperty(SpeciesProperty property) {
		return null;
	}

	/** Get a property */
	public SpeciesProperty getProperty() {
		return null;
	}

	/** Set active of this species */
	public void setActive(boolean isActive) {
	}

	public boolean isActive() {
		return false;
	}

	/** Returns LayerSpeciesShape instance for duplicating */
	public LayerSpeciesShape duplicate() {
		// The empty constructor skips resetShape and buildShape, so the copy has no symbol until
		// updateShape rebuilds it from type.
		LayerMonoSpeciesShape mono = new LayerMonoSpeciesShape();
		
		// copy reservoir instances 
		this.copyReservoirsTo(mono);
		
		// set type
		if("LAYER_TEXT".equals(type) || "TAG".equals(type)){
			mono.type = this.type;
		} else {
			mono.type = "LAYER_TEXT";
		}

		// Only a TAG copy loads its paintings from the copied reservoirs right away.
		if("TAG".equals(mono.type)){
			mono.changePaintingsForView(new Integer(currentView));
		}
		mono.setNameImage(nameImage.getString());
		return mono;
	}

	/** Set a name image */
	public void setNameImage(String text) {
		nameImage.setString(text);
	}
	
	//-- For Tag --//
	/** Set the target position and connect to the target */
	public void setTargetPosition(int x, int y) {
		// The tag methods require a symbol to exist; with a null symbol they throw.
		symbol .setTargetPosition(x, y);
		symbol.setIsExistTarget(true);
	}
	/** Set the flag whether this tag has a target or not */
	public void setIsExistTarget(boolean b) { 
		symbol .setIsExistTarget(b);
	}
	/** Get the reference to the target point of this tag */
	public Point2D.Double getTargetPoint() {
		return symbol.getTargetPoint();
	}
	
}

/*
 * Draws a square-cornered compartment whose membrane is a band between an outer rectangle and an
 * inner one, with the inner one inset by the membrane thickness, and answers hit tests against
 * that band. The constructor takes the default colour, paint scheme and membrane from
 * CompartmentColorScheme. updateShape must run before the hit tests or drawShape do anything,
 * because the rectangles stay null until then. The outer and inner paint each pair a colour with a
 * PaintScheme, and the boolean inner flag on the setters and getters picks which pair is used. The
 * single membrane sets the thickness and both stroke widths.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import jp.caldatra.graphics.draw.ColorPaint;
import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainerShape;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.PaintScheme;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.GUtil2;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

public class LayerSquareSymbol
    implements SBSymbol, LayerCompartmentSymbol, GFramedShape, GContainerShape, GColoredShape
{
    public static final String CODENAME = "LAYER_SQUARE";
    /**
     * Outer colour: the constructor replaces this default, and every setColor call also pushes the
     * value into painter.
     */
    private Color color = new Color(0, 0, 0);
    private Color colorInner = new Color(0, 0, 0);
    private PaintScheme painter = null; 
    private PaintScheme painterInner = null; 
    private Membrane membrane = null;
    /**
     * Upper bound on how far the inner rectangle is inset from the outer one; setMembrane
     * overwrites it.
     */
    private double thickness = 3;
    /**
     * The constructor replaces both strokes through setMembrane, so these widths only hold until
     * then.
     */
    private Stroke outerStroke = new BasicStroke((float)2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private Stroke innerStroke = new BasicStroke((float)1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * Arc size passed to RoundRectangle2D; zero gives square corners.
     */
    public static final double ROUND_RADIUS = 0.0;
    private RoundRectangle2D.Double roundRect = null;
    private RoundRectangle2D.Double roundRectInner = null;
    /**
     * Eight edge points filled by GUtil2.setEdgePoints on each updateShape. The array and its
     * Point2D objects are reused, so callers of getEdgePoints see later updates.
     */
    private Point2D.Double[] points = new Point2D.Double[8];
    private Rectangle2D.Double rect = null;
    /**
     * Outer rectangle minus the inner rectangle, rebuilt on each updateShape.
     */
    private Area membraneArea = null;

    public LayerSquareSymbol()
    {
        color = CompartmentColorScheme.getColor(CODENAME);
        painter = CompartmentColorScheme.getScheme(CODENAME);
        setMembrane(CompartmentColorScheme.getMembrane(CODENAME));
        painter.setColor(color);
        initInnerPaintColor();
        // The points are filled once here, and updateShape then writes into these same objects.
        for(int i=0; i<points.length; i++){
            points[i] = new Point2D.Double();
        }
    }

    public String getCode(){
        return CODENAME;
    }
    public double getThickness(){
        return thickness;
    }

    public boolean isClosed(){
        return true;
    }

    /**
     * return true if (x,y) is inside of the outside edge of this shape
     * @param x x coordinate
     * @param y y coordinate
     * @return return true if (x,y) is inside of the outside edge of this shape
     */
    public boolean inOutsideOfEdge(double x, double y){
        if(roundRect==null){
            return false;
        }

        return roundRect.contains(x,y);
    }

    /**
     * return true if (x,y) is inside of the inside edge of this shape
     * @param x x coordinate
     * @param y y coordinate
     * @return return true if (x,y) is inside of the inside edge of this shape
     */
    public boolean inInsideOfEdge(double x, double y){
        if(roundRectInner==null){
            return false;
        }

        return roundRectInner.contains(x,y);
    }

    /**
     * return true if (x,y) is on the band between the outside and inside edges of this shape,
     * once both edges have been laid out
     * @param x x coordinate
     * @param y y coordinate
     * @return return true if (x,y) is on the band between the outside and inside edges of this shape
     */
    public boolean onEdge(double x, double y){
        if(roundRect==null || roundRectInner==null){
            return false;
        }

        return roundRect.contains(x,y) && !roundRectInner.contains(x,y);
    }

    /**
     * return the point array on the edge of this shape
     */
    public Point2D.Double[] getEdgePoints(){
        return points;
    }


    /**
     * return true if (x,y) is include in this shape
     * @param x x coordinate
     * @param y y coordinate
     * @return return true if (x,y) is include in this shape
     */
    public boolean inShape(double x, double y){
        if(roundRect!=null)
            return roundRect.contains(x,y);
        else
            return false;
    }

    /**
     * Lays out the outer, inner and band shapes for the frame (x, y, width, height) and returns
     * the area to repaint, grown by half the outer stroke plus one. The three shape objects are
     * created on the first call and reused afterwards.
     */
    public Rectangle2D.Double updateShape(double x, double y, double width, double height){
        if(roundRect==null){
            roundRect = new RoundRectangle2D.Double();
            roundRectInner = new RoundRectangle2D.Double();
            rect = new Rectangle2D.Double();
        }

        rect.setFrame(x, y, width, height);
        roundRect.setRoundRect(x, y, width, height, ROUND_RADIUS, ROUND_RADIUS);
        // The inset is half of the size less 4, capped at thickness. Example: width 100, height 10
        // and thickness 3 give tw = 48, capped to 3, and th = 3, so the inner rectangle is (x+3,
        // y+3, 94, 4).
        double tw = (width-4)/2;
        double th = (height-4)/2;

        if(tw>thickness) tw = thickness;
        if(th>thickness) th = thickness;

        membraneArea = new Area(roundRect);
        // The inner rectangle is set, and cut out of membraneArea, only when it has positive width
        // and height. Otherwise roundRectInner keeps its previous frame, which is all zeros on the
        // first call.
        if( (width-tw*2)>0 && (height-th*2)>0){
            roundRectInner.setRoundRect(x+tw, y+th, width-tw*2, height-th*2, ROUND_RADIUS-tw, ROUND_RADIUS-th);
            membraneArea.subtract(new Area(roundRectInner));
        }

        GUtil2.setEdgePoints(rect, roundRect, points);
        // Uses integer division. An outer stroke of width 2 gives (2+2)/2 = 2, so the bounds are
        // (x-2, y-2, width+4, height+4); a width of 1.5 truncates to 1 and gives 1.
        int linewidth = 2 + (int)((BasicStroke)outerStroke).getLineWidth();
		linewidth /= 2;
		
        return new Rectangle2D.Double(x-linewidth, y-linewidth, width+2*linewidth, height+2*linewidth);
    }

    public void drawShape(java.awt.Graphics2D g2, int colorflg){
        // Nothing is drawn until updateShape has run.
        if(rect!=null){
            // The inner fill covers the whole outer frame and is drawn first, so the outer edge is
            // painted over it.
            if(isPaintInner()) painterInner.fillPaint(g2, rect, colorflg);

            // The stroke is set again on every draw, because setPaintScheme may have swapped in a
            // scheme that has never been given outerStroke.
            painter.setStroke(outerStroke);
            painter.drawEdge(g2, roundRect, colorflg);

            // In debug mode each edge point is marked with a 4 by 4 square that starts one unit up
            // and left of it, drawn in whatever paint g2 currently holds.
            if( Preference.isDebug ){
		        Rectangle2D.Double r = new Rectangle2D.Double();
                for (int i = 0; i < points.length; i++) {
		            r.setFrame(points[i].x - 1, points[i].y - 1, 4, 4);
					g2.fill(r);
				}
            }
        }
    }

    /**
     * The copy starts from the constructor's defaults, so membrane, thickness, strokes and
     * geometry are not taken from this instance; it has no shape until updateShape is called on
     * it.
     */
    public GFramedShape createCopy(){
        LayerSquareSymbol copy = new LayerSquareSymbol();

        copy.color = new Color(color.getRed(),color.getGreen(),color.getBlue(),color.getAlpha());
        copy.colorInner = new Color(colorInner.getRed(),colorInner.getGreen(),colorInner.getBlue(),colorInner.getAlpha());

        // Each paint scheme is rebuilt from the name that PaintSchemeFactory maps its code to, so
        // the copy gets its own scheme objects. Any exception, including one from a null painter,
        // falls back to the compartment's default scheme.
        try{
            String scheme = PaintSchemeFactory.getName( painter.getCode() );
            copy.painter = PaintSchemeFactory.create(scheme);
            copy.painter.setColor(color);
        } catch (Exception e){
            copy.painter = CompartmentColorScheme.getScheme(CODENAME);
        }

        try{
            String schemeInner = PaintSchemeFactory.getName( painterInner.getCode() );
            copy.painterInner = PaintSchemeFactory.create(schemeInner);
            copy.painterInner.setColor(colorInner);
        } catch (Exception e){
            copy.painterInner = CompartmentColorScheme.getScheme(CODENAME);
        }

        copy.bPaintInner = bPaintInner;

        return copy;
    }


    public Color getColor(){
        return color;
    }

    public void setColor(Color color){
        setColor(color, false);
    }

    public PaintScheme getPaintScheme(){
        return getPaintScheme(false);
    }

    public void setPaintScheme(PaintScheme scheme){
        setPaintScheme(scheme, false);
    }


    public Membrane getMembrane(){
        return membrane;
    }

    /**
     * A null membrane throws NullPointerException here. The new thickness does not change the
     * current geometry; it only takes effect on the next updateShape.
     */
    public void setMembrane(Membrane newMembrane){
        membrane = newMembrane;
        thickness = membrane.getThickness();
        outerStroke = new BasicStroke((float)membrane.getOuterLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        innerStroke = new BasicStroke((float)membrane.getInnerLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    public CompartmentShapePainting getCompartmentShapePainting(){
        return getCompartmentShapePainting(false);
    }

    /**
     * setColor runs before setPaintScheme so that the new scheme is given the painting's colour
     * when it is installed.
     */
    public void setCompartmentShapePainting(CompartmentShapePainting painting){
        setMembrane(painting.getMembrane());
        setColor(painting.getColor());
        setPaintScheme(painting.getPaintScheme());
    }

    /**
     * Link anchors are not supported by this shape; all four link-position methods throw.
     */
    public void showLinkAnchors(GLinkPositionInfo lpi, boolean drawOnlyActive){
        throw new UnsupportedOperationException();
    }
    public void hideLinkAnchors(){
        throw new UnsupportedOperationException();
    }
    public GLinkPositionInfo getPointedLinkPosition(double x, double y){
        throw new UnsupportedOperationException();
    }
    public Point2D.Double getCoordinatesOfLinkPosition(GLinkPositionInfo lpi){
        throw new UnsupportedOperationException();
    }

    public double getLineWidth() {
        // The cast holds because outerStroke is only ever assigned a BasicStroke in this class.
        return ((BasicStroke)outerStroke).getLineWidth();
    }

    public void setColor(Color color, boolean inner){
        if(inner){
            // A null painter is skipped; the colour is still stored and is applied when a scheme
            // is set later.
            colorInner = color;
            if(painterInner!=null) painterInner.setColor(colorInner);
        } else {
            this.color = color;
            if(painter!=null) painter.setColor(color);
        }
    }

    public void setPaintScheme(PaintScheme scheme, boolean inner){
        // The new scheme is coloured with the stored colour at once, which replaces the scheme's
        // own colour. A null scheme throws NullPointerException.
        if(inner){
            painterInner = scheme;
            painterInner.setColor(colorInner);
        } else {
            painter = scheme;
            painter.setColor(color);
        }
    }

    public CompartmentShapePainting getCompartmentShapePainting(boolean inner){
        if(inner){
            // Both sides report the same membrane, since there is only one.
            return new CompartmentShapePainting(membrane, colorInner, painterInner);
        } else {
            return new CompartmentShapePainting(membrane, color, painter);
        }

    }

    /**
     * Whether drawShape fills the interior with the inner scheme; off by default and carried over
     * by createCopy.
     */
    private boolean bPaintInner = false;

    public boolean isPaintInner(){
        return bPaintInner;
    }

    public void setPaintInnerFlg(boolean flag){
        bPaintInner = flag;
    }

    public Color getColor(boolean inner){
        if(inner){
            return colorInner;
        } else {
            return color;
        }
    }

    public PaintScheme getPaintScheme(boolean inner){
        if(inner){
            // A missing scheme is created from the compartment defaults and kept, so later calls
            // return the same object.
            if(painterInner==null) {
                painterInner = CompartmentColorScheme.getScheme(CODENAME);
            }
            return painterInner;
        } else {
            if(painter==null){
                painter = CompartmentColorScheme.getScheme(CODENAME);
            }
            return painter;
        }
    }

    public void setCompartmentShapePainting(CompartmentShapePainting painting, boolean inner){
        // The membrane belongs to the outer side, so an inner painting only changes the colour and
        // the scheme.
        if(!inner)
            setMembrane(painting.getMembrane());
        setColor(painting.getColor(), inner);
        setPaintScheme(painting.getPaintScheme(), inner);
    }

    public void initInnerPaintColor() {
        // The colour is set first, so setPaintScheme then colours the new ColorPaint white.
        setColor(Color.WHITE, true);
        setPaintScheme(new ColorPaint(), true);
    }
}

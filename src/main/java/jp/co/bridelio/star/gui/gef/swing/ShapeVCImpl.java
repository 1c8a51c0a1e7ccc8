/*
 * Swing view-controller for a shape model that has a position, a size, a name and a select state.
 * It backs the model with a transparent JPanel sized to the model's bounds plus a stroke margin,
 * and paints an outline or fill with the name centred, coloured by select state. It reacts to
 * model aspect notifications by resizing, hiding or repainting. Mouse events go either to the
 * canvas VC or up the chain of composite parents to the top shape, which updates select states and
 * drags all selected shapes by one clamped offset. Segment-crossing helpers find where a polyline
 * leaves the shape's outline.
 */
package jp.co.bridelio.star.gui.gef.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Observable;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.co.bridelio.star.gui.gef.ModelImpl;

public class ShapeVCImpl extends SwingVCImpl implements AspectConstants,
                                                     MouseListener,
                                                     MouseMotionListener {
    /**
     * Static fields are initialised in textual order, so stroke must stay declared above lineWidth
     * and lineHeight, which read it.
     */
    private static Stroke stroke = new BasicStroke(0.5f);
    protected static final Font getDefaultFont(){
	return font;
    }
    protected boolean needToFill(){
	return false;
    }
    private static Font font = new Font("Default",Font.PLAIN,10);

    /**
     * 0.5 * 0.5 = 0.25, rounded up to 1, so both margins are 1 pixel.
     */
    private static int lineWidth = updateLineWidth();
    private static int lineHeight = updateLineHeight();

    protected Font getFont(){
	return font;
    }

    /**
     * Lets each shape's dragged offset be narrowed; see restrictDxDyForMoveShapes.
     */
    protected MoverImpl mover = new SimpleMoverImpl();
    public void setMover(MoverImpl mover){
	this.mover = mover;
    }

    protected static int updateLineWidth(){
	return (int)Math.ceil(((BasicStroke)stroke).getLineWidth() * 0.5);
    }
    protected static int updateLineHeight(){
	return updateLineWidth();
    }

    /**
     * Panel that hands painting and hit testing back to the owning VC.
     */
    class MyJPanel extends JPanel {
	protected ShapeVCImpl vc;
	public MyJPanel(ShapeVCImpl vc){
	    super();
	    this.vc = vc;
	}
	public void paintComponent(Graphics g){
	    vc.paintGUIComponent((Graphics2D)g);
	}
	/**
	 * Swing uses contains to pick the component under the mouse, so points the VC rejects fall
	 * through to whatever lies beneath.
	 */
	public boolean contains(int x,int y){

	    boolean ans = super.contains(x,y);
	    if(ans){
		return vc.containsCompletely(x,y);
	    }else{
		return ans;
	    }
	}
    }

    protected int getLineWidth(){
	return lineWidth;
    }
    protected int getLineHeight(){
	return lineHeight;
    }

    /**
     * Same two-step test as the panel: inside the component rectangle, then the shape-specific
     * test.
     */
    protected boolean contains(int x,int y){
	if(component.contains(x,y)){
	    return containsCompletely(x,y);
	}else{
	    return false;
	}
    }
    protected boolean containsCompletely(int x,int y){
	return true;
    }
    protected static final int minWidth=3;
    protected static final int minHeight=3;
    protected int getMinWidth(){
	return minWidth;
    }
    protected int getMinHeight(){
	return minHeight;
    }

    /**
     * Subclasses may narrow getExpectedModelClass; the second check still guarantees the
     * ShapeModelImpl casts used throughout.
     */
    public void initializevc(ModelImpl model){
	super.initializevc(model);
	Class expectedClass = getExpectedModelClass();
	if(!expectedClass.isInstance(model)){
	    throw new IllegalArgumentException(expectedClass.getName() +
					       " is expected: but " + 
					       model.getClass().getName());
	}
	if(!(model instanceof ShapeModelImpl)){
	    throw new IllegalArgumentException("ShapeModelImpl is" +
					       " expected");
	}
	forDrag = ((ShapeModelImpl)model).isForDrag();
	// Models marked for drag get no mouse listeners, so they never start their own select or drag
	// handling.
	if(!forDrag){
	    if(null != component){
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	    }
	}
	// Press point is kept in component-local coordinates; zero until the first press.
	mousePressedX=0;
	mousePressedY=0;
	if(null != component){
	    component.setFont(getFont());
	}

    }

    protected Class getExpectedModelClass(){
	return ShapeModelImpl.class;
    }

    protected JComponent createComponent(){

	// Non-opaque so areas the shape leaves unpainted show what lies beneath.
	JPanel p = new MyJPanel(this);
	p.setOpaque(false);
	p.setBounds(getGUIComponentBounds());
	return p;
    }
    protected boolean forDrag;
    protected int mousePressedX;
    protected int mousePressedY;

    protected Rectangle getGUIOrigin(){
	int x = ((ShapeModelImpl)model).getX();
	int y = ((ShapeModelImpl)model).getY();
	int w = ((ShapeModelImpl)model).getWidth();
	int h = ((ShapeModelImpl)model).getHeight();
	Rectangle r = new Rectangle();
	r.x = x;
	r.y = y;
	r.width = w;
	r.height = h;
	return r;
    }
    /**
     * Widens the bounds by the stroke margin on every side; for x=10, y=20, w=30, h=40 and a
     * margin of 1 it gives (9, 19, 32, 42).
     */
    protected Rectangle getGUIComponentBounds(){
	Rectangle r = getGUIBounds();
	r.x -= getLineWidth();
	r.width += getLineWidth() * 2;

	r.y -= getLineHeight();
	r.height += getLineHeight() * 2;
	return r;

    }
    /**
     * Negative sizes are normalised so the rectangle always has non-negative width and height:
     * x=50, w=-20 gives x=30, w=20.
     */
    protected Rectangle getGUIBounds(){
	int x = ((ShapeModelImpl)model).getX();
	int y = ((ShapeModelImpl)model).getY();
	int w = ((ShapeModelImpl)model).getWidth();
	int h = ((ShapeModelImpl)model).getHeight();
	if(w <= 0){
	    x += w;
	    w = -w;
	}
	if(h <= 0){
	    y += h;
	    h = -h;
	}
	Rectangle r = new Rectangle();
	r.x = x;
	r.y = y;
	r.width = w;
	r.height = h;
	return r;
    }
    /**
     * Aspects 2, 31 and 42 reposition the component, 3 removes this VC, 11 syncs visibility and 12
     * to 14 force a repaint; other aspects are ignored.
     */
    public void update(Observable model,Object aspect){
	switch(((ModelImpl.AspectWrapper)aspect).getAspectInt() ){
	    case 2:
	    case 31:
	    case 42:{
		if(null != component){
		    Rectangle r = getGUIComponentBounds();
		    component.setBounds(r);
		}
	    }
	    break;
	    case 3:{
		remove();
	    }
	    break;
	    case 11:{
		if(null != component){
		    component.setVisible(((ShapeModelImpl)this.model)
					 .getVisible());
		}
	    }
	    break;
	    case 12:
	    case 13:
	    case 14:{
		visualUpdate();
	    }
	    break;
	}	
    }
    /**
     * Toggling visibility off and back to the model's value makes Swing repaint the component.
     */
    protected void visualUpdate(){
	if(null != component){
	    component.setVisible(false);
	    component.setVisible(((ShapeModelImpl)model).getVisible());
	}
    }
    public void  mouseClicked(MouseEvent e){}
    public boolean isUnderComposite(){
	return (superVC instanceof CompositeShapeVCImpl)? true : false;
    }
    /**
     * If the canvas wants sub-VC enter events it gets them in canvas coordinates instead of the
     * shape; otherwise the shape handles them first and the canvas may get them afterwards.
     */
    public void mouseEntered(MouseEvent e){
	if(canvasVC.needMouseEnteredEventOfSubVCs()){
	    int canvasx = getCanvasX(e.getX());
	    int canvasy = getCanvasY(e.getY());
	    canvasVC.mouseEntered(e,canvasx,canvasy);
	}else{
	    mouseEnteredForShape(e);
	    if(canvasVC.needMouseEnteredEventAfterSubVCs()){
		int canvasx = getCanvasX(e.getX());
		int canvasy = getCanvasY(e.getY());
		canvasVC.mouseEntered(e,canvasx,canvasy);
	    }
	}
    }
    /**
     * Inside a composite, the topmost shape VC handles the event, so a composite changes state as
     * one unit.
     */
    protected void mouseEnteredForShape(MouseEvent e){
	if(isUnderComposite()){
	    ((ShapeVCImpl)superVC).mouseEnteredForShape(e);
	}else{
	    mouseEnteredSelf(e);
	}
    }
    /**
     * Select state 6 becomes 7 and 10 becomes 9; 7 stays as it is; any other state becomes 4.
     */
    protected void mouseEnteredSelf(MouseEvent e){
	int selectState = ((ShapeModelImpl)model).getSelectState();
	if(selectState == 6){
	    ((ShapeModelImpl)model).setSelectState(7);
	}else if(selectState == 10){
	    ((ShapeModelImpl)getModel()).setSelectState(9);
	}else if(selectState == 7){
	}else{
	    ((ShapeModelImpl)model).setSelectState(4);
	}
    }
    public void mouseExited(MouseEvent e){
	if(canvasVC.needMouseExitedEventOfSubVCs()){
	    int canvasx = getCanvasX(e.getX());
	    int canvasy = getCanvasY(e.getY());
	    canvasVC.mouseExited(e,canvasx,canvasy);
	}else{
	    mouseExitedForShape(e);
	}
    }
    protected void mouseExitedForShape(MouseEvent e){
	if(isUnderComposite()){
	    ((ShapeVCImpl)superVC).mouseExitedForShape(e);
	}else{
	    mouseExitedSelf(e);
	}
    }
    /**
     * Mirror of mouseEnteredSelf: 7 becomes 6 and 9 becomes 10; 6 stays as it is; any other state
     * becomes 3.
     */
    protected void mouseExitedSelf(MouseEvent e){
	int selectState = ((ShapeModelImpl)model).getSelectState();
	if(selectState == 7){
	    ((ShapeModelImpl)model).setSelectState(6);
	}else if(selectState == 9){
	    ((ShapeModelImpl)model).setSelectState(10);
	}else if(selectState == 6){
	}else{
	    ((ShapeModelImpl)model).setSelectState(3);
	}
    }
    public void mousePressed(MouseEvent e){
	// Converted up front because both branches pass canvas coordinates.
	int canvasx = getCanvasX(e.getX());
	int canvasy = getCanvasY(e.getY());
	if(canvasVC.needMousePressedEventOfSubVCs()){
	    canvasVC.mousePressed(e,this,canvasx, canvasy);
	}else{
	    mousePressedForShape(e,this,canvasx, canvasy);

	    if(canvasVC.isNeedSetMousePressedAfterSubVCs()){
		canvasVC.setMousePressed(e,canvasx, canvasy);
	    }
	}
    }

    /**
     * sourcevc stays the VC that was actually clicked while the call climbs to the top composite.
     */
    protected void mousePressedForShape(MouseEvent e,ShapeVCImpl sourcevc, int canvasx, int canvasy){
	if(isUnderComposite()){
	    ((ShapeVCImpl)superVC).mousePressedForShape(e,sourcevc,canvasx,canvasy);
	}else{
	    mousePressedSelf(e,sourcevc,canvasx,canvasy);
	}
    }
    /**
     * The pressed shape always ends in state 5. With Ctrl in state 6 or 7 it ends in 8 instead and
     * the canvas's handled shape is reset. Without Ctrl the whole selection is cleared unless the
     * shape is in state 7, or is a composite in state 6.
     */
    protected void mousePressedSelf(MouseEvent e,ShapeVCImpl sourcevc, int canvasx, int canvasy){
	int nextState = 5;
	int selectState = ((ShapeModelImpl)model).getSelectState();
	if(((ShapeModelImpl)model).isSelectable()){
	    if(e.isControlDown()){
		if(selectState == 6
		   || selectState == 7){
		    nextState = 8;
		    ((CanvasModelImpl)getCanvasVC().getModel()).resetHandledShape();
		}
	    }else{
		if(selectState != 7
		   && !(this instanceof CompositeShapeVCImpl && selectState == 6)){
		    ((CanvasModelImpl)getCanvasVC().getModel()).removeFromSelectedAll();
		}
	    }
	}
	// Recorded on the clicked VC, not the composite, so drag deltas are measured in the
	// coordinates of the component that got the press.
	sourcevc.setMousePressedPoint(canvasx,canvasy);
	if(nextState != selectState){
	    ((ShapeModelImpl)model).setSelectState(nextState);
	}
    }
    protected void setMousePressedPoint(int canvasx,int canvasy){
	mousePressedX = getThisX(canvasx);
	mousePressedY = getThisY(canvasy);
    }
    public void mouseReleased(MouseEvent e){
	if(canvasVC.needMouseReleasedEventOfSubVCs()){
	    int canvasx = getCanvasX(e.getX());
	    int canvasy = getCanvasY(e.getY());
	    canvasVC.mouseReleased(e,this,canvasx,canvasy);
	}else{
	    mouseReleasedForShape(e);
	}
    }
    protected void mouseReleasedForShape(MouseEvent e){
	if(isUnderComposite()){
	    ((ShapeVCImpl)superVC).mouseReleasedForShape(e);
	}else{
	    mouseReleasedSelf(e);
	}
    }
    /**
     * Every selected model is walked: those in state 8 become 4 for this shape and 3 for the
     * others; the rest become 7 for this shape and 6 for the others. If this model is not among
     * them it is set to 4. The canvas is told last.
     */
    protected void mouseReleasedSelf(MouseEvent e){
	boolean findThis = false;

	Iterator it = ((CanvasModelImpl)getCanvasVC().getModel()).getSelectedListIterator();
	while(it.hasNext()){
	    ShapeModelImpl shapeModel = (ShapeModelImpl)it.next();
	    int selectState = shapeModel.getSelectState();
	    if(selectState == 8){
		if(shapeModel == model){
		    findThis = true;
		    shapeModel.setSelectState(4);
		}else{
		    shapeModel.setSelectState(3);
		}
		continue;
	    }
	    if( shapeModel == model){
		findThis = true;
		shapeModel.setSelectState(7);
	    }else{
		shapeModel.setSelectState(6);
	    }
	}
	if(!findThis){
	    ((ShapeModelImpl)model).setSelectState(4);
	}
	getCanvasVC().setMouseReleased(e);
    }
    public void mouseDragged(MouseEvent e){
	int canvasx = getCanvasX(e.getX());
	int canvasy = getCanvasY(e.getY());

	if(canvasVC.needMouseDraggedEventOfSubVCs()){
	    canvasVC.mouseDragged(e,canvasx, canvasy);
	}else{
	    mouseDraggedForShape(e,canvasx, canvasy,this);
	}
    }
    protected void mouseDraggedForShape(MouseEvent e,int canvasx, int canvasy,ShapeVCImpl sourcevc){
	if(isUnderComposite()){
	    ((ShapeVCImpl)superVC).mouseDraggedForShape(e,canvasx,canvasy,
							sourcevc);
	}else{
	    mouseDraggedSelf(e,canvasx,canvasy,sourcevc);
	}
    }
    protected void restrictDxDyForMoveShapes(DxDy dxDy){
	mover.restrictDxDyForDrag(this,dxDy);
    }

    /**
     * Canvas to local coordinates by subtracting the component's origin; with no component the
     * value passes through.
     */
    protected int getThisX(int canvasx){
	return null != component? canvasx - component.getX() :canvasx;
    }
    protected int getThisY(int canvasy){
	return null != component? canvasy - component.getY() :canvasy;
    }
    /**
     * Local to canvas: an event at x=5 on a component at x=100 gives 105.
     */
    protected int getCanvasX(int x){
	return null != component? x + component.getX() :x;
    }
    protected int getCanvasY(int y){
	return null != component? y + component.getY() :y;
    }

    /**
     * Drags act only in state 5. The offset is the mouse's distance from the press point in the
     * clicked component's own coordinates. Once that component has followed a move, each later
     * event yields only the step since then.
     */
    protected void mouseDraggedSelf(MouseEvent e,int canvasx, int canvasy,ShapeVCImpl sourcevc){
	int selectState = ((ShapeModelImpl)model).getSelectState();
	int dx=0,dy=0;
	if(selectState == 5){
	    int newMouseX = sourcevc.getThisX(canvasx);
	    int newMouseY = sourcevc.getThisY(canvasy);
	    dx = newMouseX -sourcevc.mousePressedX;
	    dy = newMouseY -sourcevc.mousePressedY;
	    DxDy dxDy = new DxDy(dx,dy);
	    // Each selected shape's move target gets a chance, through its mover, to narrow the shared
	    // DxDy before anything moves.
	    Iterator selectedIt = ((CanvasModelImpl)getCanvasVC().getModel()).getSelectedListIterator();
	    while(selectedIt.hasNext()){
		ShapeModelImpl shapem = (ShapeModelImpl)selectedIt.next();
		shapem = shapem.getTargetOfMove();
		ShapeVCImpl vc = (ShapeVCImpl)getCanvasVC().shapeVCsByModel.get(shapem);
		vc.restrictDxDyForMoveShapes(dxDy);
	    }
	    dx = dxDy.dx;
	    dy = dxDy.dy;
	    // A set drops repeats, so a target reached from several selected members moves only once;
	    // TreeSet needs the models to be mutually comparable.
	    TreeSet shapeSet = new TreeSet();
	    Iterator targetIt = ((CanvasModelImpl)getCanvasVC().getModel()).getSelectedListIterator();
	    while(targetIt.hasNext()){
		ShapeModelImpl shapem = (ShapeModelImpl)targetIt.next();
		shapem = shapem.getTargetOfMove();
		if(!shapeSet.contains(shapem)){
		    shapeSet.add(shapem);
		}
	    }
	    moveShapes(shapeSet,dx,dy);
	}
    }
    /**
     * Three passes over the shapes: refresh anchor positions and flag every shape as primarily
     * moved; move them all by the same offset; then recompute anchor offsets against the new
     * positions and clear the flags. Each shape is flagged before any moves, and flags are cleared
     * only after all have moved.
     */
    public void moveShapes(Collection shapes,int dx,int dy){
	Iterator it;
	it = shapes.iterator();
	while(it.hasNext()){
	    ShapeModelImpl shape = (ShapeModelImpl)it.next();
	    if(shape instanceof AnchoredShapeModelImpl){
		AnchoredShapeModelImpl ashape = (AnchoredShapeModelImpl)shape;
		Iterator anchorIt;
		anchorIt = ashape.anchorsMap.keySet().iterator();
		while(anchorIt.hasNext()){
		    ShapeModelImpl anchorKey = (ShapeModelImpl)anchorIt.next();
		    AnchorImpl anchor = (AnchorImpl)ashape.anchorsMap.get(anchorKey);
		    anchor.updateXY();
		}
	    }
	    shape.setPrimarilyMoved(true);
	}
	it = shapes.iterator();
	while(it.hasNext()){
	    ShapeModelImpl shapeModel = (ShapeModelImpl)it.next();
	    shapeModel.move(dx,dy);
	}
	it = shapes.iterator();
	while(it.hasNext()){
	    ShapeModelImpl shape = (ShapeModelImpl)it.next();

	    if(shape instanceof AnchoredShapeModelImpl){
		AnchoredShapeModelImpl ashape = (AnchoredShapeModelImpl)shape;
		Iterator anchorIt;


		anchorIt = ashape.anchorsMap.keySet().iterator();
		while(anchorIt.hasNext()){
		    ShapeModelImpl anchorKey = (ShapeModelImpl)anchorIt.next();
		    AnchorImpl anchor = (AnchorImpl)ashape.anchorsMap.get(anchorKey);
		    anchor.updateOffset(ashape);
		}


	    }

	    shape.setPrimarilyMoved(false);
	}
    }
    /**
     * Moves are only forwarded to the canvas when it asks for them; shapes do nothing on a plain
     * move.
     */
    public void mouseMoved(MouseEvent e){
	if(canvasVC.needMouseMovedEventOfSubVCs()){
	    int canvasx = getCanvasX(e.getX());
	    int canvasy = getCanvasY(e.getY());
	    canvasVC.mouseMoved(e,canvasx, canvasy);
	}
    }

    /**
     * r.x - rc.x equals the stroke margin, so the shape is drawn inset within the wider component.
     */
    protected void paintGUIComponent(Graphics2D g2){

	Rectangle rc = getGUIComponentBounds();
	Rectangle r = getGUIBounds();
	ShapeModelImpl m = (ShapeModelImpl)getModel();

	int w = r.width;
	int h = r.height;
	int w1 = w - 1;
	int h1 = h - 1;

	Color foreColor = g2.getColor();
	g2.setBackground(Color.white);
	g2.setColor( getForeColorBySelectStatus(m.getSelectState()));
	// fillRect covers w by h pixels, while drawRect covers one more than its width and height,
	// hence w1 and h1 for the outline.
	if(needToFill()){
	    g2.fillRect(r.x-rc.x,r.y-rc.y,w,h);
	}else{
	    g2.clearRect(r.x-rc.x,r.y-rc.y,w1,h1);
	    g2.setStroke(getStroke());
	    g2.drawRect(r.x-rc.x,r.y-rc.y,w1,h1);
	}
	drawGUIComponentName(g2);

	// Restores the caller's colour so later painting on this Graphics is unaffected.
	g2.setColor(foreColor);
    }

    public Integer getLayerIndex(){
	return JLayeredPane.DEFAULT_LAYER;
    }
    protected Stroke getStroke(){
	return stroke;
    }

    protected void drawGUIComponentName(Graphics2D g2){
	ShapeModelImpl m = (ShapeModelImpl)getModel();
	String name = m.getName();
	drawGUIComponentName(g2,name);
    }
    protected int getNameBasePointOffsetY(){
	return 0;
    }
    protected int getNameOffsetX(){
	return 0;
    }

    /**
     * Centres the text in the shape bounds: w=100 with a text width of 40 gives x=30; h=50 with
     * height 14 and descent 3 gives a baseline of 25 - 3 + 1 = 23. Null or empty names draw
     * nothing.
     */
    protected void drawGUIComponentName(Graphics2D g2,String name){
	Rectangle r = getGUIBounds();
	int w = r.width;
	int h = r.height;
	if( null != name && name.length() > 0){

	    
	    FontMetrics fm = component.getFontMetrics(component.getFont());
	    int fw = fm.stringWidth(name);
	    int fh = fm.getHeight();
	    int fd = fm.getDescent();
	    int x = (w - fw)/2;
	    int y = (h+fh)/2 - fd +1;
	    g2.drawString(name,x + getNameOffsetX(),y + getNameBasePointOffsetY());

	}
    }
    /**
     * Unknown states fall through to the default colour, the same as 4 and 8.
     */
    protected Color getForeColorBySelectStatus(int selectStatus){
	Color c;
	switch(selectStatus){
	    default:
	    case 4:
		c = getDefaultForeColor();
	    break;
	    case 1: 
		c =  Color.GRAY;
	    break;
	    case 2:
		c =  Color.DARK_GRAY;
	    break;
	    case 5:
		c =  Color.MAGENTA;
	    break;
	    case 6:
		c =  Color.MAGENTA;
	    break;
	    case 7:
		c =  Color.MAGENTA;
	    break;
	    case 8:
		c =  getDefaultForeColor();
	    break;
	    case 9:
		c = Color.GREEN;
	    break;
	    case 10:
		c = Color.BLUE;
	    break; 
	}
	return c;
    }
    public Color getDefaultForeColor(){
	return Color.BLACK;
    }
    protected boolean isReversible(){
	return false;
    }

    /**
     * Returns the first segment, with its parameter, where the polyline crosses this shape's
     * outline, taking forward order or from the end. The list must not be empty, because the first
     * next or previous call throws NoSuchElementException on an empty list.
     */
    final protected PointOnPolyline getCrossPoint(LinkedList points,boolean reverse){


	if(!reverse){
	    int i = 0;
	    Iterator it = points.iterator();
	    Point s = (Point)(it.next());
	    while(it.hasNext()){
		Point e = (Point)(it.next());
		double t = getCrossPoint(s,e);
		// NOT_CROSSED is above 1, so this test rejects segments that miss.
		if(t <= 1.0){
		    return (new PointOnPolyline(i,t));
		}
		s = e;
		i++;
	    }
	    // No crossing found: the end of the last segment.
	    return (new PointOnPolyline(points.size()-2,1.0));

	}else{

	    // Backward walk: segment i runs from points[i] to points[i+1], but t is measured from
	    // points[i+1], so 1 - t turns it into the forward parameter.
	    int i = points.size();
	    ListIterator it = points.listIterator(i);
	    Point s = (Point)(it.previous());
	    i-=2;
	    while(it.hasPrevious()){
		Point e = (Point)(it.previous());

		double t = getCrossPoint(s,e);
		if(t <= 1.0){
		    return (new PointOnPolyline(i,1.0-t));
		}
		s = e;
		i--;
	    }
	    return (new PointOnPolyline(0,0.0));
	}
    }
	// Smallest parameter along ps-pe at which the segment crosses the bounds' outline.
	protected double getCrossPoint(Point ps,Point pe){
	// Corners use width-1 and height-1, matching the outline drawRect paints; the smallest t over
	// the four sides is the first crossing, and it stays NOT_CROSSED when no side is hit.
	double t;
	Rectangle r = getGUIBounds();
	Point p1 = new Point(r.x,r.y);
	Point p2 = new Point(r.x + r.width -1,r.y);
	Point p3 = new Point(r.x + r.width -1,r.y + r.height -1);
	Point p4 = new Point(r.x,r.y + r.height -1);
	t = getCrossPoint(ps,pe,p1,p2);

	double t1 = getCrossPoint(ps,pe,p2,p3);
	if(t1 < t){
	    t = t1;
	}
	t1 = getCrossPoint(ps,pe,p3,p4);
	if(t1 < t){
	    t = t1;
	}
	t1 = getCrossPoint(ps,pe,p4,p1);
	if(t1 < t){
	    t = t1;
	}
	return t;
    }
	// Parameter along ps-pe where it crosses qs-qe, or NOT_CROSSED.
	static double getCrossPoint(Point ps,Point pe,Point qs, Point qe){
	double px,py;
	double qx,qy;
	px = pe.x-ps.x;
	py = pe.y-ps.y;
	qx = qe.x-qs.x;
	qy = qe.y-qs.y;

	{
	    // Cross products place qs and qe relative to line p; a positive product means both lie on
	    // the same side, so there is no crossing. Zero, meaning touching, still counts.
	    double p1p2qe = px * (ps.y-qe.y)+py*(qe.x-ps.x);
	    double p1p2qs = px * (ps.y-qs.y)+py*(qs.x-ps.x);
	    if(p1p2qe * p1p2qs >0) {
		return NOT_CROSSED;
	    }
	}
	{

	    // The same test with the roles swapped: ps and pe against line q.
	    double q1q2pe = qx * (qs.y-pe.y)+qy*(pe.x-qs.x);
	    double q1q2ps = qx * (qs.y-ps.y)+qy*(ps.x-qs.x);
	    if( q1q2pe * q1q2ps > 0){
		return NOT_CROSSED;
	    }
	}
	{
	    double div = px*qy-py*qx;
	    double t;
	    // Parallel or collinear: qs and qe are projected onto p as parameters, using x unless p is
	    // vertical. The overlap with [0,1] is checked, and its start, clamped at 0, is returned. A
	    // zero-length p cannot cross.
	    if(Math.abs(div) < CROSSPOINTCHECK_EPS){

		double tp1,tp2;
		if(Math.abs(px) >= CROSSPOINTCHECK_EPS){
		    tp1 = (qs.x-ps.x)/px;
		    tp2 = (qe.x-ps.x)/px;
		}else if(Math.abs(py) >= CROSSPOINTCHECK_EPS){
		    tp1 = (qs.y-ps.y)/py;
		    tp2 = (qe.y-ps.y)/py;
		}else{
		    return NOT_CROSSED;
		}
		if(tp1 > tp2){
		    double tmp = tp1;
		    tp1 = tp2;
		    tp2 = tmp;
		}
		if(tp1 > 1.0){
		    return NOT_CROSSED;
		}
		if(tp2 < 0){
		    return NOT_CROSSED;
		}
		{
		    if(tp1 < 0){
			tp1 = 0;
		    }
		    return tp1;
		}
	    }
	    // Cramer's rule for the intersection: ps(0,0) pe(10,0) against qs(5,-5) qe(5,5) gives
	    // div=100 and t=50/100=0.5.
	    t = (ps.y*qx-ps.x*qy+qs.x*qy-qs.y*qx)/div;
	    return t;
	}
    }
    protected static final double CROSSPOINTCHECK_EPS =  1E-10;
    /**
     * Any value above 1 serves, since callers treat t > 1 as no crossing.
     */
    public static double NOT_CROSSED = 10d;
    /**
     * Checks the segment (10,10)-(20,10) against each side of a 10-by-10 square. It prints 0 for
     * the overlapping top side, 1.0 for the right side touched at the end, NOT_CROSSED for the
     * bottom side and zero for the left side.
     */
    public static void test(){
	Point[] pp = new Point[5];
	Point p1 = new Point(10,10);
	Point p2 = new Point(20,10);
	Point p3 = new Point(20,20);
	Point p4 = new Point(10,20);
	pp[0] = p1;
	pp[1] = p2;
	pp[2] = p3;
	pp[3] = p4;
	pp[4] = p1;
	double t;
	int dx=0,dy=0;
	Point ps = new Point(10+dx,10+dy);
	Point pe = new Point(20+dx,10+dy);
	for(int i=0;i<4 ;i++){
	    t = getCrossPoint(ps,pe,pp[i],pp[i+1]);
	    System.out.println("t=" + t);
	}
    }
	public static void main(String[] args){
	test();
    }
}

package jp.caldatra.graphics.draw;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * Keeps the links, layers and selection of one drawing, and applies moves and highlighting to
 * them. Each operation works out the area it changed, passes it to notifyRepaint unless told not
 * to, and reports the change through notifyChange.
 */
public class GStructure
{
    private static boolean moveLinkMode = false;
    private Vector links = new Vector();
    private java.util.Vector layers = new java.util.Vector();
    private String linkTag = "link";
    private String groupTag = "group";
    private boolean isClossLineON = true;

    /**
     * Returns the first target that is itself a GLink, or null. An exception on one index skips
     * that index and the scan goes on.
     */
    private GLink getTargetLink(GLink glink)
    {
        Object object = null;
        for(int i = 0; i < glink.targetSize(); i++)
            try {
                GLinkTarget glinktarget = glink.getTargetAt(i);
                if(!(glinktarget instanceof GLink))
                    continue;
                return (GLink)glinktarget;
            } catch(Exception exception) { }
        return null;
    }

    public String groupNametag()
    {
        return groupTag;
    }

    protected Rectangle2D showLinkAnchors(GLinkTarget target, GLinkPositionInfo lpi, boolean drawOnlyActive)
    {
        return showLinkAnchors(target, lpi, drawOnlyActive, true);
    }

    /**
     * The target must be a GElement, since its repaint bounds are read through a cast. Passing
     * repaint false lets callers merge several areas into one repaint.
     */
    protected Rectangle2D showLinkAnchors(
                        GLinkTarget target, GLinkPositionInfo lpi,
                        boolean drawOnlyActive, boolean repaint)
    {
        target.showLinkAnchors(lpi, drawOnlyActive);
        Rectangle2D redrawArea = ((GElement)target).getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    protected Rectangle2D hideLinkAnchors(GLinkTarget target)
    {
        return hideLinkAnchors(target, true);
    }

    protected Rectangle2D hideLinkAnchors(GLinkTarget target, boolean repaint)
    {
        target.hideLinkAnchors();
        Rectangle2D redrawArea = ((GElement)target).getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    /**
     * Only the circle bounds are repainted, not the whole shape.
     */
    protected Rectangle2D highlightModification(ModificationShape mShape, boolean highlight, boolean repaint){
        mShape.setSoloHighlighted(highlight);
        Rectangle2D redrawArea = mShape.getCircleBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    protected Rectangle2D highlightAsTarget(GElement gelement)
    {
        return highlightAsTarget(gelement, true);
    }

    protected Rectangle2D highlightAsTarget(GElement gelement, boolean flag)
    {
        return highlightAsTarget(gelement, flag, true);
    }

    protected Rectangle2D highlightAsTarget(GElement element, boolean highlight, boolean repaint)
    {
        element.setHighlighted(highlight);
        Rectangle2D redrawArea = element.getRepaintBounds();
        if(repaint)
            notifyRepaint(redrawArea);
        return redrawArea;
    }

    /**
     * Works out link highlighting, skipping gelement itself. A selected link is always
     * highlighted. Any other link is highlighted when a target is highlighted, or when the
     * GContainableAtom container of a GBasicAtom target is. Only links whose state changes add to
     * the returned area, so the result is null if nothing changed.
     */
    private Rectangle2D highlightChainedLinks(GElement gelement)
    {
        Rectangle2D redrawArea = null;
        boolean highlightLinkTarget;
        for(int i = 0; i < links.size(); i++)
        {
            GLink glink = (GLink)links.get(i);
            if(glink == gelement)
                continue;
            boolean highlight = glink.isHighlighted();
            highlightLinkTarget = false;

            if(!selectedVector.contains(glink)){
                GLinkTarget[] targets = glink.getTargets();
                for(int j = 0; j < targets.length; j++){
                    GElement linkTarget = (GElement)targets[j];
                    if(linkTarget.isHighlighted()){
                        highlightLinkTarget = true;
                        break;
                    }
                    else{
                        if(linkTarget instanceof GBasicAtom){
                            GContainer containable = ((GBasicAtom)linkTarget).getContainer();
                            if (containable instanceof GContainableAtom) {
                                if(((GElement)containable).isHighlighted()){
                                    highlightLinkTarget = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // if glink is in selectedVector
            else{
                highlightLinkTarget = true;
            }

            if(highlightLinkTarget != highlight)
            {
                glink.setHighlighted(highlightLinkTarget);
                redrawArea = GUtil.union(redrawArea, glink.getRepaintBounds());
            }
        }
        return redrawArea;
    }

    /**
     * Same rule as above, but with no selection override and no element skipped. After that, free
     * lines of the layer with id -99 are handled as well.
     */
    public Rectangle2D highlightChainedLinks()
    {
        Rectangle2D rect=null;
        for(int i = 0; i < links.size(); i++)
        {
            GLink link = (GLink)links.get(i);
            GLinkTarget[] targets = link.getTargets();
            boolean highlight = link.isHighlighted();
            boolean highlightLinkTarget = false;

            for(int j = 0; j < targets.length; j++) {
                GElement element = (GElement)targets[j];
                if(element.isHighlighted()) {
                    highlightLinkTarget = true;
                    break;
                } else  {
                    if(element instanceof GBasicAtom) {
                        GContainer containable = ((GBasicAtom)element).getContainer();
                        if (containable instanceof GContainableAtom) {
                            if(((GElement)containable).isHighlighted()) {
                                highlightLinkTarget = true;
                                break;
                            }
                        }
                    }
                }
            }

            if(highlightLinkTarget != highlight) {
                link.setHighlighted(highlightLinkTarget);
                rect = GUtil.union(rect, link.getRepaintBounds());
            }
        }

        try {
            for (int i = 0; i < layers.size(); i++) {
                LayerManager layer = (LayerManager)layers.get(i);
                if (layer.getId() == -99) {
                    java.util.ArrayList layerTagFreeLines = layer.getListOfFreeLines();
                    for (int j = 0; j < layerTagFreeLines.size(); j++) {
                        LayerReactionLink layerLink = (LayerReactionLink)layerTagFreeLines.get(j);
                        boolean highlight = layerLink.isHighlighted();
                        boolean highlightLinkTarget = false;

                        // Index 0 is taken as the source and index 1 as the target. A line with
                        // fewer targets throws and ends the whole layer pass in the catch below,
                        // though lines already updated keep their new state.
                        Object linkSource = layerLink.getTargetAt(0);
                        Object linkTarget = layerLink.getTargetAt(1);

                        // A free line is highlighted only when both its layer species source and
                        // its element or complex species target are highlighted.
                        if ((linkSource instanceof LayerSpeciesAlias) &&
                            ((linkTarget instanceof ElementSpeciesAlias) || (linkTarget instanceof ComplexSpeciesAlias))) {
                                if (linkTarget instanceof ElementSpeciesAlias) {
                                    if (((LayerSpeciesAlias)linkSource).isHighlighted && (((ElementSpeciesAlias)linkTarget).isHighlighted)) {highlightLinkTarget = true;}
                                } else if (linkTarget instanceof ComplexSpeciesAlias) {
                                    if ((((LayerSpeciesAlias)linkSource).isHighlighted) && (((ComplexSpeciesAlias)linkTarget).isHighlighted)) {highlightLinkTarget = true;}
                                }
                        }

                        if(highlightLinkTarget != highlight) {
                            layerLink.setHighlighted(highlightLinkTarget);
                            rect = GUtil.union(rect, layerLink.getRepaintBounds());
                        }
                    }
                }
            }
        }catch (Exception e) {
        }

         return rect;
    }

    private Rectangle2D highlightContainerTargets(GContainer gcontainer, boolean flag)
    {
        Vector vector = getLowerTargets(gcontainer);
        return highlightContainerTargets(vector, flag);
    }

    /**
     * Every target gets the flag and adds to the area, whatever its current state.
     */
    private Rectangle2D highlightContainerTargets(List targetList, boolean highlight)
    {
        Rectangle2D redrawArea = null;
        for(int i = 0; i < targetList.size(); i++)
        {
            GContainerTarget containertarget = (GContainerTarget)targetList.get(i);
            containertarget.setHighlightedAsTarget(highlight);
            Rectangle2D containerBounds = ((GElement)containertarget).getRepaintBounds();
            redrawArea = GUtil.union(redrawArea, containerBounds);
        }
        return redrawArea;
    }

    /**
     * Links whose shape is a modification or a logic gate are always accepted. Any other link is
     * accepted only if this structure contains every target; an exception while reading a target
     * counts as rejection.
     */
    private boolean isAbleToAdd(GLink glink) {
        if (!GLogicGate.isModification(glink.getGLinkedShape()) && !(glink.getGLinkedShape() instanceof GLogicGate)) {
            for (int i = 0; i < glink.targetSize(); i++)
            try {
                GElement gelement = (GElement)glink.getTargetAt(i);
                if(!contains(gelement))
                    return false;
            } catch(Exception exception) {
                return false;
            }
        }
        return true;
    }

    public boolean isClossLineON() {return this.isClossLineON;}
    /**
     * True when glink links glinktarget directly, or when glinktarget is reached by following,
     * recursively, targets that are themselves links.
     */
    private boolean isLowerChainedLink(GLinkTarget glinktarget, GLink glink)
    {
        if(glink.isLinkOf(glinktarget))
            return true;
        boolean lower = false;
        for(int i = 0; i < glink.targetSize(); i++)
            try {
                GLinkTarget templinktarget = glink.getTargetAt(i);
                if(templinktarget == glinktarget) {
                    lower = true;
                    return lower;
                }
                if(templinktarget instanceof GLink) {
                    lower = isLowerChainedLink(glinktarget, (GLink)templinktarget);
                    if(lower)
                        return lower;
                }
            } catch(Exception exception) { }
        return lower;
    }

    private Vector selectedVector = new Vector();
    protected boolean isSelected(GElement gelement)
    {
        return selectedVector.contains(gelement);
    }
    public String linkNametag()
    {
        return linkTag;
    }

    public Rectangle2D move(List elements, List positions) {
        return move(elements, positions, true);
    }

    /**
     *
     * @param elements List of GElement
     * @param positions List of Point2D.Double offsets
     * @param repaint boolean
     * @return Rectangle2D
     */
    public Rectangle2D move(List elements, List positions, boolean repaint)
    {
        {
            Debug.outputDebugMessage("f", "\tcurrentTimeMillis 111 @ GStructure move(List elements, List positions, boolean repaint): " + System.currentTimeMillis(), 0);
        }
        Rectangle2D redrawArea = null;
        // When the two lists differ in size, nothing moves, nothing is reported, and null is
        // returned.
        if(elements.size() == positions.size())
        {
            // moveLinkMode is static and so is shared by every instance. When it is false, links
            // are recomputed once, after all shapes have moved, rather than once per element.
            boolean updateLinks = moveLinkMode;
            Vector moveElements = new Vector();
            Vector movePositions = new Vector();
            Object[] objects;
            int size = elements.size();
            for(int i = 0; i < size; i++)
            {
                GElement gelement = (GElement)elements.get(i);
                java.awt.geom.Point2D.Double temppos = (java.awt.geom.Point2D.Double)positions.get(i);
                 // Layer lines are moved with event false, so moveLayerLine sends no change of its
                 // own. Their entry in movePositions is a Vector of two point Vectors: [starttemp,
                 // endtemp] and [line start, line end], both captured before the move. Their area
                 // is not added to redrawArea, because moveLayerLine repaints it itself.
                 if(gelement instanceof LayerReactionLink)
                {
                    GLink link = (GLink)gelement;
                    GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
                    Vector listOfPoint = new Vector();
                    Vector oldPoint = new Vector();
                    oldPoint.addElement(((Point2D)shape.starttemp).clone());
                    oldPoint.addElement(((Point2D)shape.endtemp).clone());
                    Vector newPoint = new Vector();
                    newPoint.addElement(((Point2D)shape.lines[0].start).clone());
                    newPoint.addElement(((Point2D) shape.lines[0].end).clone());
                    listOfPoint.add(oldPoint);
                    listOfPoint.add(newPoint);
                    moveLayerLine(gelement, temppos.x, temppos.y, 502, false) ;
                    // The base is moved on only after moveLayerLine has used it. Doing it earlier
                    // would apply the offset twice. For example, a base of (10,10) with offset
                    // (5,0) must end at (15,10), not (20,10).
                    shape.starttemp = new Point2D.Double(shape.starttemp.x + temppos.x, shape.starttemp.y + temppos.y);
                    shape.endtemp = new Point2D.Double(shape.endtemp.x + temppos.x, shape.endtemp.y + temppos.y);
                    moveElements.add(gelement);
                    movePositions.add(listOfPoint);
                }
                else
                {
                    // moveElement returns three slots: [0] one element or a Vector of elements,
                    // [1] the matching point or a Vector of points, [2] the redraw area, which may
                    // be null.
                    objects = moveElement(gelement, temppos.x, temppos.y, updateLinks);
                    // The first non-null area is copied into a new rectangle, so the running union
                    // is never the object returned by moveElement. While every area so far is
                    // null, redrawArea stays null and this branch is taken again.
                    if(redrawArea == null)
                    {
                        Rectangle2D r = (Rectangle2D)objects[2];
                        if(r != null)
                            redrawArea =
                                    new Rectangle2D.Double(
                                        r.getX(),
                                        r.getY(),
                                        r.getWidth(),
                                        r.getHeight());
                    }
                    else
                    {
                        redrawArea = GUtil.union(redrawArea, (Rectangle2D)objects[2]);
                    }
                    if(objects[0] instanceof Vector)
                    {
                        moveElements.addAll((Vector)objects[0]);
                        movePositions.addAll((Vector)objects[1]);
                    }
                    else
                    {
                        moveElements.add(objects[0]);
                        movePositions.add(objects[1]);
                    }
                }
            }

            if(!updateLinks)
            {
                Rectangle2D tempArea = updateLinksAfterShapesMoving(elements, repaint);
                redrawArea = GUtil.union(redrawArea, tempArea);
            }
            {
                long ms = System.currentTimeMillis();
                if (Preference.isDebug) {
                    Debug.outputDebugMessage("f", "\tcurrentTimeMillis 222 @ GStructure move(List elements, List positions, boolean repaint): " + System.currentTimeMillis(), 0);
                    if (redrawArea != null) {
                        Debug.outputDebugMessage("f", "\tredrawArea.x @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getX(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.y @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getY(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.w @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getWidth(), 0);
                        Debug.outputDebugMessage("f", "\tredrawArea.h @ GStructure move(List elements, List positions, boolean repaint): " + redrawArea.getHeight(), 0);
                    }
                }

                if(repaint)
                    notifyRepaint(redrawArea);

                {
                    long ms2 = System.currentTimeMillis();
                    if (Preference.isDebug) {
                        Debug.outputDebugMessage("f", "\telapsed   @ GStructure repaint . move(List elements, List positions, boolean repaint): " + (ms2 - ms) + " ms   <<========", 0);
                    }
                }
            }
            {
                long ms = System.currentTimeMillis();
                // All moves are reported in one code-9 change, even when repaint is false.
                // moveElements and movePositions stay index-aligned.
                notifyChange(moveElements, 9, movePositions);
                {
                    long ms2 = System.currentTimeMillis();
                    if (Preference.isDebug) {
                        Debug.outputDebugMessage("f", "\telapsed   @ GStructure move(List elements, List positions, boolean repaint): " + (ms2 - ms) + " ms   <<========", 0);
                    }
                }
            }
        }
        return redrawArea;
    }


    /**
     * Always repaints. A Vector result is reported as code 9, a single element as code 8.
     */
    public void move(GElement gelement, double x, double y)
    {
        boolean updateLinks = moveLinkMode;
        Object[] objects = moveElement(gelement, x, y, updateLinks);
        notifyRepaint((Rectangle2D)objects[2]);
        if(objects[0] instanceof Vector)
            notifyChange((Vector)objects[0], 9, (Vector)objects[1]);
        else
            notifyChange((GElement)objects[0], 8, (Point2D.Double)objects[1]);
    }

     /**
      * Moves a layer line by the offset (xpos, ypos). The offset is added to the base points
      * starttemp/endtemp, not to the current line, so the same base must stay in place for every
      * step of one drag. Any exception while setting up or in doMoveMain returns null and changes
      * nothing.
      */
     public Rectangle2D moveLayerLine(GElement gelement, double xpos, double ypos, int id, boolean event)
    {

        GLink link = (GLink)gelement;
        GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();

        Rectangle2D rect1;
        try{
            // On first use the base is copied from line 0. Only a LayerReactionLink gets this
            // copy; any other link with a null base throws here and ends up returning null.
            if(gelement instanceof LayerReactionLink){
                if(shape.starttemp == null){
                    shape.starttemp = (Point2D.Double)shape.getLine(0).starttemp.clone();
                    shape.endtemp = (Point2D.Double)shape.getLine(0).endtemp.clone();
                }
            }
            rect1 = doMoveMain(gelement, shape.starttemp.x+xpos, shape.endtemp.y+ypos, false);
        }
        catch(Exception ex){
            return null;
        }
        // With id 502 both handle points are moved through moveLayerLineTarget with id 506, so
        // those calls neither report a change nor touch starttemp/endtemp. A single code-8 change
        // with the old base and the new endpoints is sent only when event is true.
        if(id == 502)
        {
            if(event){
                shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
                shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
                Vector listOfPoint = new Vector();
                Vector oldPoint = new Vector();
                oldPoint.addElement(((Point2D)shape.starttemp).clone());
                oldPoint.addElement(((Point2D)shape.endtemp).clone());
                Vector newPoint = new Vector();
                newPoint.addElement(((Point2D)shape.lines[0].start).clone());
                newPoint.addElement(((Point2D)shape.lines[0].end).clone());
                listOfPoint.add(oldPoint);
                listOfPoint.add(newPoint);
                // line start
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.sHandlePoint,
                                                                          shape.lines[0].start.x,
                                                                          shape.lines[0].start.y,
                                                                          506);
                // line end
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.eHandlePoint,
                                                                          shape.lines[0].end.x,
                                                                          shape.lines[0].end.y,
                                                                          506);

                notifyChange(gelement, 8, listOfPoint);
            }
            else
            {
                shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
                shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
                // line start
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.sHandlePoint,
                                                                          shape.lines[0].start.x,
                                                                          shape.lines[0].start.y,
                                                                          506);
                // line end
                moveLayerLineTarget((GLink)gelement,
                                                                          shape.eHandlePoint,
                                                                          shape.lines[0].end.x,
                                                                          shape.lines[0].end.y,
                                                                          506);
            }

        }
        else
        {
            // For any other id the previous start is kept in starttempX/Y, and the handles are
            // placed directly, without doMoveMain.
            shape.starttempX = shape.lines[0].start.x;
            shape.starttempY = shape.lines[0].start.y;
            shape.lines[0].start = new Point2D.Double(shape.starttemp.x+xpos, shape.starttemp.y+ypos);
            shape.lines[0].end = new Point2D.Double(shape.endtemp.x+xpos, shape.endtemp.y+ypos);
            shape.sHandlePoint.setPosition(shape.lines[0].start);
            shape.eHandlePoint.setPosition(shape.lines[0].end);
        }
        Rectangle2D rect = null;
        rect = GUtil.union(rect, rect1);
        // The repaint covers only the area from doMoveMain and happens before updateLine and the
        // handle updates.
        notifyRepaint(rect);

        shape.updateLine();
        shape.sHandlePoint.update();
        shape.eHandlePoint.update();

        return rect;
    }


    /**
     * Puts the line's endpoints at the absolute points start and end. The change is reported
     * before the handle points move. The old points are read from starttemp/endtemp, which this
     * method leaves unchanged.
     */
    public Rectangle2D moveLayerLineForUndoRedo(GElement gelement, java.awt.geom.Point2D.Double start, java.awt.geom.Point2D.Double end)
    {

        GLink link = (GLink)gelement;
        GLinkedCreaseLine shape = (GLinkedCreaseLine)link.getGLinkedShape();


            Rectangle2D rect1 = doMoveMain(gelement, start.x-5, end.y+5, false);

            shape.lines[0].start = new Point2D.Double(start.x, start.y);
            shape.lines[0].end = new Point2D.Double(end.x, end.y);
            Vector listOfPoint = new Vector();
            Vector oldPoint = new Vector();
            oldPoint.addElement(((Point2D)shape.starttemp).clone());
            oldPoint.addElement(((Point2D)shape.endtemp).clone());
            Vector newPoint = new Vector();
            newPoint.addElement(((Point2D)shape.lines[0].start).clone());
            newPoint.addElement(((Point2D)shape.lines[0].end).clone());
            listOfPoint.add(oldPoint);
            listOfPoint.add(newPoint);
            notifyChange(gelement, 8, listOfPoint);

            // line start
            moveLayerLineTarget((GLink)gelement,
                                                                      shape.sHandlePoint,
                                                                      shape.lines[0].start.x,
                                                                      shape.lines[0].start.y,
                                                                      506);
            // line end
            moveLayerLineTarget((GLink)gelement,
                                                                      shape.eHandlePoint,
                                                                      shape.lines[0].end.x,
                                                                      shape.lines[0].end.y,
                                                                      506);

        Rectangle2D rect = null;
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);

        shape.sHandlePoint.update();
        shape.eHandlePoint.update();

        return rect;
    }

    /**
     * The handle is placed at the absolute point (xpos, ypos), while doMoveMain is given the
     * current handle position plus xpos/ypos. A handle that is neither endpoint leaves the line
     * unchanged and keeps oldPoint null.
     */
    public Rectangle2D moveLayerLineTarget(GLink gelement, GLinkHandlePoint handlepoint, double xpos, double ypos, int id)
    {
        Rectangle2D rect1 = doMoveMain(handlepoint, handlepoint.getPosition().x+xpos, handlepoint.getPosition().y+ypos, false);

        handlepoint.setPosition(new Point2D.Double(xpos, ypos));
        GLinkedCreaseLine shape = (GLinkedCreaseLine)gelement.getGLinkedShape();
        java.awt.geom.Point2D.Double oldPoint=null;
        if(shape.sHandlePoint == handlepoint){
            shape.lines[0].start = new Point2D.Double(xpos, ypos);
            oldPoint=(Point2D.Double)shape.starttemp.clone();
        }
        else if(shape.eHandlePoint == handlepoint){
            shape.lines[0].end = new Point2D.Double(xpos, ypos);
            oldPoint=(Point2D.Double)shape.endtemp.clone();
        }


        Rectangle2D rect = new Rectangle2D.Double(shape.lines[0].start.x, shape.lines[0].start.y, shape.lines[0].end.x, shape.lines[0].end.y);
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);
        // Only id 502 reports the change with the old base point and then moves the base to the
        // new point, so later offsets in moveLayerLine start from there.
        if(id == 502){
            notifyChange(handlepoint, 8, oldPoint);
            if(shape.sHandlePoint == handlepoint){
                shape.starttemp = new Point2D.Double(xpos, ypos);
            }
            else if(shape.eHandlePoint == handlepoint){
                shape.endtemp = new Point2D.Double(xpos, ypos);
            }
        }
        return rect;

    }

    /**
     * Same as the overload above, but the change carries the handle's new position instead of the
     * old base point.
     */
    public Rectangle2D moveLayerLineTarget(GLinkedCreaseLine shape, GLinkHandlePoint handlepoint, double xpos, double ypos, int id)
    {
        Rectangle2D rect1 = doMoveMain(handlepoint, handlepoint.getPosition().x+xpos, handlepoint.getPosition().y+ypos, false);

        handlepoint.setPosition(new Point2D.Double(xpos, ypos));
        if(shape.sHandlePoint == handlepoint){
            shape.lines[0].start = new Point2D.Double(xpos, ypos);
        }
        else if(shape.eHandlePoint == handlepoint){
            shape.lines[0].end = new Point2D.Double(xpos, ypos);
        }

        Rectangle2D rect = new Rectangle2D.Double(shape.lines[0].start.x, shape.lines[0].start.y, shape.lines[0].end.x, shape.lines[0].end.y);
        rect = GUtil.union(rect, rect1);
        notifyRepaint(rect);
        if(id == 502){
            notifyChange(handlepoint, 8, handlepoint.getPosition());
            if(shape.sHandlePoint == handlepoint){
                shape.starttemp = new Point2D.Double(xpos, ypos);
            }
            else if(shape.eHandlePoint == handlepoint){
                shape.endtemp = new Point2D.Double(xpos, ypos);
            }
        }
        return rect;

    }

    /**
     * Reports the change but does not repaint; the caller repaints the returned area.
     */
    public Rectangle2D move(GElement element, double x, double y, boolean updateLinks) {
        Object[] objects = moveElement(element, x, y, updateLinks);

        if(objects[0] instanceof Vector)
            notifyChange((Vector)objects[0], 9, (Vector)objects[1]);
        else
            notifyChange((GElement)objects[0], 8, (Point2D)objects[1]);

        return (Rectangle2D)objects[2];
    }

    /**
     * Neither repaints nor reports. The results are appended to the caller's lists so that they
     * can be sent later as one change.
     */
    public Rectangle2D move(GElement element, double x, double y, boolean updateLinks, Vector elementList, Vector pointList) {
        Object[] objects = moveElement(element, x, y, updateLinks);

        if(objects[0] instanceof Vector) {
            elementList.addAll((Vector)objects[0]);
            pointList.addAll((Vector)objects[1]);
        } else  {
            elementList.add(objects[0]);
            pointList.add(objects[1]);
        }

        return (Rectangle2D)objects[2];
    }

}

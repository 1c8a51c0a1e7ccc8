package jp.caldatra.graphics.draw;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.LinkedCreaseLineModification;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

public class GStructure {
    /**
     * This flag is static, so the link move mode is shared by every GStructure.
     */
    private static boolean moveLinkMode = false;
    private Vector links = new Vector();
    private Vector selectedVector = new Vector();

    private Rectangle2D.Double maxArea = new Rectangle2D.Double(0.0,0.0,0.0,0.0 );

    private boolean moveMode = false;
    private ArrayList moveLinkList = new ArrayList();
    private double temp_dx, temp_dy;
    private static boolean isTemp;
    private double temp_startx,temp_starty;

    /**
     * The return value has two shapes. If moving a container changes its target set, it is {Vector
     * elements, Vector positions, redraw area}, with the container itself added last. Otherwise it
     * is {element, its original position, redraw area}.
     */
    private Object[] moveElement( GElement element, double x, double y,boolean updateLinks )
    {
        Point2D position = getPosition( element );
        boolean movingContainerWithElem = false;

        Vector elementVector = null ;
        Vector positionVector = null;
        Vector contained = null ;
        Vector containedPosition = null ;

        // Container targets and their positions are recorded before the move, so that elements
        // entering or leaving the container can be detected afterwards.
        if( element instanceof GContainer ){
            elementVector = new Vector() ;
            positionVector = new Vector() ;
            contained = ((GContainer)element).getTargets() ;
            containedPosition = new Vector();
            
            for( int i = 0 ; i < contained.size() ; i++ ){
                containedPosition.add( getPosition( (GElement)contained.elementAt(i) ) ) ;
            }
        }

        Rectangle2D redrawArea = null ;
        if(element instanceof LayerReactionLink ){

          redrawArea = moveLayerLine( element , x , y , 502 , true );
        }else{

        redrawArea = doMoveMain( element , x , y ,updateLinks)   ;
        }

        if( inContainableState( element ) ) resetContainer( (GContainer)element );

        if( element instanceof GContainerTarget ) resetContainerOf( (GContainerTarget)element ) ;

        if( element instanceof GGroup ){
            Vector groupmember = ((GGroup)element).getMembers();

            for( int i = 0 ; i < groupmember.size() ; i++ ){
                GElement groupelem = (GElement)groupmember.elementAt( i ) ;

                if( groupelem instanceof GContainerTarget )
                    resetContainerOf( (GContainerTarget)groupelem ) ;

                
            }

        }

        if( element instanceof GContainer ){

            Vector containerTarget = ((GContainer)element).getTargets() ;

            // Elements that left the container are reported with their position from before the
            // move.
            for( int i = 0 ; i < contained.size() ;i++ ){
                GElement prevContained = (GElement)contained.elementAt(i);
                if( ! containerTarget.contains( prevContained ) ){
                    elementVector.add( prevContained ) ;
                    positionVector.add( containedPosition.elementAt(i));
                }
            }

            // Elements that joined the container are reported with their current position.
            for( int i = 0 ; i < containerTarget.size() ; i++ ){
                GElement containedElem = (GElement)containerTarget.elementAt( i ) ;
                if( ! contained.contains( containedElem ) ){
                    elementVector.add( containedElem ) ;
                    positionVector.add( getPosition( containedElem )) ;
                }
            }

            if( elementVector.size() > 0 ) {
                movingContainerWithElem = true ;
                elementVector.add( element ) ;
                positionVector.add( position ) ;
            }
        }

        if( movingContainerWithElem ){
            return new Object[]{ elementVector , positionVector , redrawArea    } ;
        }else{
            return new Object[]{ element , position , redrawArea    } ;
        }
    }


    public boolean isTemp() {
        return isTemp;
    }

    public void setTemp(boolean b) {
        isTemp = b;
    }

    public double getTemp_dx() {
        return this.temp_dx;
    }

    public double getTemp_dy() {
        return this.temp_dy;
    }

    public void setTemp_dx(double d) {
        this.temp_dx = d;
    }

    public void setTemp_dy(double d) {
        this.temp_dy = d;
    }

    protected Rectangle2D.Double moveSelectedElements( GElement element, double x, double y )
    {
        Point2D pos = getPosition( element );

        double dx = x - pos.getX();
        double dy = y - pos.getY();
        
        // When the dragged element is a LayerReactionLink, its offset is stored so that a later
        // moveSelecteds call with isTemp set can undo it. For example, a position of (10,20)
        // dragged to (15,20) stores (5,0), and the later call moves the selection by (-5,0).
        if(element instanceof LayerReactionLink )
        {
       
           this.temp_startx=dx;
           this.temp_starty=dy;
         
        }
        

        Rectangle2D rect = null;
        boolean updateLinks = moveLinkMode ;
        // Every selected element is shifted by the dragged element's offset. LayerReactionLink
        // entries are the exception: they are moved by temp_dx/temp_dy instead.
        for (int i = 0; i < selectedVector.size(); i++)
		{
            GElement e = ((GElement)selectedVector.get( i ));
			pos = getPosition( e );
			Rectangle2D rect1 = null;
            if(e instanceof LayerReactionLink )
            {
           
                rect1 = moveLayerLine( e , this.temp_dx , this.temp_dy, 506 , true );
                 
            }else{
                
                Debug.outputDebugMessage("f", "currentTimeMillis 111 @ GStructure protected Rectangle2D.Double moveSelectedElements(GElement element,: " + System.currentTimeMillis(), 0);
                rect1 = doMoveMain( e, pos.getX() + dx, pos.getY() + dy ,updateLinks);
                
            }
			rect = GUtil.union( rect, rect1 );
        }
        
        Debug.outputDebugMessage("f", "currentTimeMillis 222 @ GStructure protected Rectangle2D.Double moveSelectedElements(GElement element,: " + System.currentTimeMillis(), 0);
        // Links are recomputed once here, after all shapes have moved, and only when moveLinkMode
        // is off. In move mode the link area is not added to the returned redraw area.
        if ( ! updateLinks )
		{
			Rectangle2D redrawArea;
			redrawArea = updateLinksAfterShapesMoving( selectedVector, false );
            if( ! moveMode )
			{
                rect = GUtil.union( rect, redrawArea );
            }
        }
		return (Rectangle2D.Double)rect;
    }

    public Rectangle2D notifyMoveSelecteds( GElement element, double x, double y )
    {
        return moveSelecteds( element, x, y ,true );
    }

    protected Rectangle2D moveSelecteds( GElement element, double x, double y )
    {
        return moveSelecteds( element,x,y,true);
    }


    protected Rectangle2D moveSelecteds( GElement element, double x, double y,boolean repaint )
    {
        Point2D.Double position = getPosition( element );

        double dx = x - position.x ;
        double dy = y - position.y ;
        // isTemp is static, so setTemp on any GStructure switches every instance to replaying the
        // negated stored offset instead of the requested position.
        if( this.isTemp() ){
            dx = temp_startx*-1;
            dy = temp_starty*-1;
        }

        return   moveSelecteds2( dx , dy ,repaint);
    }

    public Rectangle2D moveSelecteds2( double dx, double dy )
    {
        return moveSelecteds2( dx , dy ,true);
    }

    public Rectangle2D moveSelecteds2( double dx, double dy ,boolean repaint)
    {
        // The positions are absolute and must stay index-aligned with selectedVector for move to
        // pair them up.
        Vector vector = new Vector() ;

        for( int i = 0 ; i < selectedVector.size() ; i++ ){
            GElement element = (GElement)selectedVector.get( i ) ;
            Point2D pos = getPosition(element);

            if(element instanceof LayerReactionLink )
            {
                vector.add( new Point2D.Double( this.temp_dx, this.temp_dy ) );
            }else{
                vector.add( new Point2D.Double( pos.getX()+dx , pos.getY()+dy ) ) ;
            }
            
        }

        return move( selectedVector , vector ,repaint)  ;
    }

    /**
     * x and y here are offsets, not a target position. The move is all or nothing: one element
     * leaving maxArea, or a linked shape with no edit points, cancels the whole move.
     */
    public void moveSelectedElements( double x, double y )
    {
        Rectangle2D redrawArea = null ;
        boolean updateLinks = moveLinkMode ;
        boolean move = true ;

        List elementList = new Vector();
        List posList = new Vector();

        for( int i = 0 ; i < selectedVector.size() ; i++ ){
            GElement element = (GElement)selectedVector.get( i ) ;
            if( element instanceof GLink ){
                if( element instanceof jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink  ) {
                    elementList.add(element );
                    posList.add(  new Point2D.Double( x,y ) );
				}else {
					GLinkedShape linkedShape = (( GLink )element).getGLinkedShape();
					if( linkedShape != null && (linkedShape instanceof GEditable) ){
						GEditPoint[] editPoints = (( GEditable )linkedShape).getEditPoints();
						if( editPoints == null ){
							move = false ;
							break ;
						}
						for( int j = 0 ; j < editPoints.length ; j++ ){
							Point2D pos = editPoints[j].getPosition();
							double xx = pos.getX() + x ;
							double yy = pos.getY() + y ;
							// Every edit point must stay inside maxArea after the shift.
							if( xx < maxArea.getX() || xx > maxArea.getMaxX() ||
								yy < maxArea.getY() || yy > maxArea.getMaxY() ){
								move = false ;
								break ;
							}
							elementList.add(editPoints[j]);
							posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;


                        }


                     }
                }
            }else if( element instanceof GPointed ){
                Point2D pos = (( GPointed )element).getPoint() ;

                // The original point is kept because the bounds check below may replace pos with
                // the compartment's bounds origin. The final target must still be derived from the
                // alias point.
                Point2D posPosBak = (Point2D)pos.clone();

                if( element instanceof OpenedCompartmentAlias ){

                    Rectangle2D rect = ((OpenedCompartmentAlias)element).getCompartmentMaxRepaintBoundsWithoutOpenedCompartmentAliasBounds();

                    if( rect != null ){
                        pos = new Point2D.Double( rect.getX() , rect.getY() ) ;
                        double xx = pos.getX() + x ;
                        double yy = pos.getY() + y ;

                        // The right and bottom edges are checked too. For example, with maxArea
                        // spanning 0 to 1000 in x, a 60-wide box at x=950 shifted by 20 reaches
                        // 1030 and blocks the move.
                        if( xx < maxArea.getX() || xx+rect.getWidth() > maxArea.getMaxX() ||
                            yy < maxArea.getY() || yy+rect.getHeight() > maxArea.getMaxY() ){
                            move = false ;
                            break ;
                        }

                        // -- Restore original position --
                        pos = posPosBak ;
                        // -----------------

                    }
                }

                elementList.add(element );
                posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;

            }
            else {
                Point2D pos = getPosition( element );
                Rectangle2D rect;

                if( element instanceof GFramed ){
                    rect = ((GFramed)element).getFrameBounds() ;
                }
                else
                {
	                // A crease point is updated first so that getBounds reflects its current
	                // position.
	                if (element instanceof GCreasePoint) {
	                	element.update();
	                }
                    rect = element.getBounds() ;
                }

                Point2D posPosBak = (Point2D)pos.clone();

                // For compartments, the check uses the maximum repaint bounds, both origin and
                // size, rather than the alias bounds.
                if( element instanceof CompartmentAlias ){
                    rect = ((CompartmentAlias)element).getCompartmentMaxRepaintBounds();
                    pos = new Point2D.Double( rect.getX() , rect.getY() ) ;
                }

                double xx = pos.getX() + x ;
                double yy = pos.getY() + y ;

                if( xx < maxArea.getX() || xx+rect.getWidth() > maxArea.getMaxX() ||
                    yy < maxArea.getY() || yy+rect.getHeight() > maxArea.getMaxY() ){

                    move = false ;
                    break ;
				}

				// -- Restore original position --
				pos = posPosBak ;
				// -----------------


				elementList.add(element );
				posList.add( new Point2D.Double( pos.getX()+x , pos.getY()+y ) ) ;
            }

        }

           if( move ){
               redrawArea = move( elementList , posList  );
           }

    }


    /**
     * The moving shapes are expanded with the container targets and with group members and their
     * targets. This lets links attached to nested elements be found.
     */
    private Rectangle2D decideMoveLinks( List shapesOrig )
    {
        Vector shapes = new Vector( shapesOrig );
        Iterator it = shapesOrig.iterator();
        while(it.hasNext())
        {
            GElement gelement = (GElement)it.next();
            if( gelement instanceof GContainer )
            {
                Vector vec1 = getLowerTargets( (GContainer)gelement );
                shapes.addAll( vec1 );
            }
            else if( gelement instanceof GGroup )
            {
                Vector members = ((GGroup)gelement).getMembers();
                for(int i=0;i<members.size();i++)
                {
                    GElement mem = (GElement)members.get(i);
                    if( mem instanceof GContainableAtom )
                    {
                        shapes.addAll( ((GContainableAtom)mem).getTargets() );
                    }
                    shapes.add( mem );
                }
            }
        }

        moveLinkList.clear();

        Rectangle2D redrawArea = null;

        List moveLinks = new ArrayList();
        // A link moves if it is highlighted, is itself in the shape list, or targets a moving
        // shape or a link already accepted earlier in this pass. The result therefore depends on
        // link order.
        for( int i = 0 ; i < links.size() ; i++ )
        {
            GLink link = (GLink)links.get(i) ;

            link.setMoveLinkMode( moveLinkMode );

            if( ! link.isHighlighted() && ! shapes.contains(link) )
            {
                GLinkTarget targets[] = link.getTargets();

                for(int j = 0 ; j < targets.length ; j++ )
                {
                    if( shapes.contains(targets[j])
                        ||  moveLinks.contains(targets[j])
                    )
                    {
                        moveLinks.add(link) ;
                        break ;
                    }
                }
            }
            else
            {
                moveLinks.add( link ) ;
            }
        }

        // A single extra pass picks up links whose target is a moving link. Longer chains depend
        // on the order of links.
        for( int i = 0 ; i < links.size() ; i++ )
        {
            // links that target a moving link move as well
            GLink link = (GLink)links.get(i) ;


            if( ! moveLinks.contains( link ) )
            {
                GLinkTarget targets[] = link.getTargets();

                for(int j = 0 ; j < targets.length ; j++ )
                {
                    if( moveLinks.contains(targets[j]) )
                    {
                        moveLinks.add(link) ;
                        break ;
                    }
                }
            }
        }

        for(int i=0;i<moveLinks.size();i++)
        {
            GLink link = (GLink)moveLinks.get(i);
            // Each moving link starts in move mode and falls back to moveLinkMode if any target is
            // not moving along with it. A target link later in moveLinks still carries the flag
            // set in the first loop.
            link.setMoveLinkMode( true );

            GLinkTarget targets[] = link.getTargets();

            for(int j=0;j<targets.length;j++)
            {

                // a boolean logic gate's result line keeps move mode when its targets move with it
                LinkedCreaseLineModification modificationLine;
                // This check reads targets[1], so a modification line belonging to a boolean logic
                // gate needs at least two targets.
                if( link.getGLinkedShape() instanceof LinkedCreaseLineModification && 
                    (modificationLine = (LinkedCreaseLineModification)link.getGLinkedShape()).isMemberofBooleanLogicGate() &&
                               shapes.contains( targets[0] ) && ( shapes.contains( targets[1] ) || moveLinks.contains( targets[1] )  )
                ) {
                    break;
                }

                int index = moveLinks.indexOf(targets[j]);
                if( index != -1 ){
                    if( ! ((GLink)moveLinks.get( index )).isMoveLinkMode() ){
                        link.setMoveLinkMode( moveLinkMode );
                        break;
                    }
                }else{
                if( shapes.contains( targets[j] ) || moveLinks.contains( targets[j] ))
                    continue;
                link.setMoveLinkMode( moveLinkMode );
                    break;
                }
            }

            // update Point After All : Targets said "I Want to Move" or "I Want to Stay Here"
            Rectangle2D   r = link.update( link.isMoveLinkMode() );
            redrawArea = GUtil.union(r,redrawArea);
            redrawArea = GUtil.union(link.getRepaintBounds(),redrawArea);
        }

        // moveLinkList is replaced here and reused unchanged by updateLinksAfterShapesMoving while
        // move mode is on.
        moveLinkList.addAll( moveLinks );

        return redrawArea;
    }

    private Rectangle2D updateLinksWithMoveLinks( List moveLinks )
    {
        Rectangle2D redrawArea = null;
        for( int i = 0 ; i < moveLinks.size() ; i++ ) {
            GLink link = (GLink)moveLinks.get(i) ;
            Rectangle2D r = link.update( link.isMoveLinkMode() );
            redrawArea = GUtil.union( redrawArea, r );
            // A link whose update reports no area still needs its repaint bounds redrawn.
            if( r == null )
            {
                redrawArea = GUtil.union( redrawArea, link.getRepaintBounds() );
            }
        }
        return redrawArea;
    }

    public Rectangle2D updateLinksAfterShapesMoving( List shapes , boolean repaint  )
    {
        Rectangle2D rect = null;
        Rectangle2D rect20 = null;

        // Outside move mode the moving links are decided again from the shapes. In move mode the
        // previously decided moveLinkList is reused and shapes is not consulted.
        if( ! isMoveMode() )
        {
            rect = decideMoveLinks( shapes  );

            if( moveLinkList != null )
            {
                for(int i=0;i<moveLinkList.size();i++)
                {
                    Debug.outputDebugMessage("f", "\tcurrentTimeMillis 111 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
                    GLink link = (GLink)moveLinkList.get(i);
                    
                    // Each linked-shape kind refreshes its own line. Only a StateTransition also
                    // adds the links that point at it to the redraw area.
                    if(   link.getGLinkedShape() instanceof GLogicGate  )
                    {
                        GLogicGate gate = (GLogicGate)link.getGLinkedShape();
                        gate.getRealLine().updateLine( false );
                    
                    }else if(   link.getGLinkedShape() instanceof StateTransition   ){
                    	
                        ((StateTransition)link.getGLinkedShape()).updateLine( false );
                        rect20 = GUtil.union(rect20,this.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)link ,false));
                    
                    }else if( link.getGLinkedShape() instanceof LinkedCreaseLineModification ){
                    	
                        ((LinkedCreaseLineModification)link.getGLinkedShape()).updateLine( false  );
                    }
                }
                
                if( rect20 != null )
                    rect = GUtil.union( rect , rect20 ) ;
            }
        }
        else
        {
            rect = updateLinksWithMoveLinks( moveLinkList );

            this.setRepaintArea( rect ) ;
        }
        Debug.outputDebugMessage("f", "\tcurrentTimeMillis 222 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
        // Layer text and layer species links are refreshed in both modes.
        Rectangle2D tempLayerRedrawArea = this.updateLayerTextLinks();
        rect = GUtil.union(rect,tempLayerRedrawArea);
        
        Rectangle2D tempLayerSpeciesRedrawArea = this.updateLayerSpeciesLinks();
        rect = GUtil.union(rect,tempLayerSpeciesRedrawArea);
        
        
      
        Debug.outputDebugMessage("f", "\tcurrentTimeMillis 333 @ GStructure public Rectangle2D updateLinksAfterShapesMoving(List shapes, boolean repaint): " + System.currentTimeMillis(), 0);
        return rect;
    }

    /**
     * x and y are the absolute origin of the container. Each target is placed at that origin plus
     * its inner position.
     */
    private Rectangle2D moveTargetsOf( GContainer container , double x , double y , boolean gpointed)
    {
        Rectangle2D redrawArea = null ;
        Vector contained = container.getTargets() ;

        for( int i = 0 ; i < contained.size() ; i++ )
        {
            GElement element = (GElement)contained.get( i ) ;
			Point2D.Double relativePosition = ((GContainerTarget)element).getInnerPosition();
            boolean fit = false ;
            if( element instanceof GFramed )
            {
                GFramed framed = (GFramed)element;
                framed.setFramePosition( x+relativePosition.x  , y+relativePosition.y );

                // When gpointed is set, framed targets are pushed back inside maxArea. The left
                // and top edges win over right and bottom. For example, with maxArea spanning 0 to
                // 1000 in x, a 50-wide frame at x=980 moves to x=950.
                if( gpointed )
                {
                    Rectangle2D r = framed.getFrameBounds() ;

                    if( ! maxArea.contains( r ) )
                    {
                        double xx = r.getX() ;
                        double yy = r.getY();
                        double ww = r.getWidth();
                        double hh = r.getHeight();

                        if( xx < maxArea.getX() ){
                            xx = maxArea.getX() ;
                        }
                        else if( xx + ww > maxArea.getMaxX() ){
                            xx = maxArea.getMaxX() - ww ;
                        }

                        if( yy < maxArea.getY() ){
                            yy = maxArea.getY() ;
                        }
                        else if( yy + hh > maxArea.getMaxY() ){
                            yy = maxArea.getMaxY() - hh;
                        }

                        framed.setFramePosition( xx , yy ) ;
                        fit = true ;
                    }
                }
            }
            else if( element instanceof GPointed )
            {
                ((GPointed)element).setPoint( x+relativePosition.x  , y+relativePosition.y );
            }

            redrawArea = GUtil.union( element.update() , redrawArea );

            // Moving a group target changes the group's extent, so the parent group recomputes its
            // positions.
            if( element instanceof GGroupTarget )
            {
                GGroup ggroup = getParentGroup( element ) ;
                if( ggroup != null ){
                    ggroup.updatePositions() ;
                    ggroup.update() ;
                }
            }

            if( element instanceof GContainer )
            {
                double x2 = x + relativePosition.x ;
                double y2 = y + relativePosition.y ;

                // If the child container was clamped, its own targets follow the clamped frame
                // position rather than the unclamped one.
                if( fit  && element instanceof GContainableAtom)
                {
                    x2 = ((GFramed)element).getFramePosition().x ;
                    y2 = ((GFramed)element).getFramePosition().y ;
                }

                Rectangle2D innerRedrawArea = moveTargetsOf( (GContainer)element , x2 , y2 , gpointed ) ;
                redrawArea = GUtil.union( innerRedrawArea ,redrawArea );
            }
        }

        return redrawArea ;
    }


	public void notifyChangeSelected()
	{
		notifyChange( null, 6, null );
	}


	public void notifyChagenVectorMove( Vector elements, Vector positions )
	{
		notifyChange( elements, 9, positions );
	}
}

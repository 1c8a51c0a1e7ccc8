package jp.caldatra.graphics.draw;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import jp.caldatra.graphics.draw.event.GEventRecorder;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

@SuppressWarnings({"rawtypes", "unchecked"})
public class GStructure {

  private Vector atoms          = new Vector();
  private Vector containeratoms = new Vector();
  private Vector containers     = new Vector();
  private Vector links          = new Vector();
  private Vector groups         = new Vector();
  private Vector layers         = new Vector();
  
  private JFrame currentInformationShowersControlFrame = null;
  
  private Vector selectedVector = new Vector();
  private GElement tmp          = null;
  private Rectangle2D.Double maxArea = new Rectangle2D.Double( 0, 0, 0, 0 );
  private Rectangle2D selectRect    = null;
  
  private Vector sortedLinks = new Vector();

  private GEventRecorder recorder      = null;
  private Vector listeners  = new Vector();
  private Vector painters    = new Vector();
  
  private ArrayList moveLinkList = new ArrayList();


  // Deselects one element and returns the area to repaint, or null when nothing changed. A species
  // inside a complex is left selected, with no state touched, while its complex or any complex
  // above it is selected.
  private synchronized Rectangle2D doDeselect( GElement gelement, boolean highlight ){
    Rectangle2D redrawArea = null;
    Vector parentNodes = new Vector();
    // Collects every enclosing complex; an element species adds its direct container only when
    // that container is a complex.
    if( gelement instanceof ComplexSpeciesAlias )
    	foundAllParentComplexNodes( (ComplexSpeciesAlias)gelement, parentNodes );
    else if( gelement instanceof ElementSpeciesAlias ){
    	final GContainer container = ((ElementSpeciesAlias)gelement).getContainer();
      if( container != null && container instanceof ComplexSpeciesAlias ){
      	parentNodes.add( container );
      	foundAllParentComplexNodes( (ComplexSpeciesAlias)container, parentNodes );
      }
    }
    // stays selected while any parent complex is selected
    if( parentNodes != null && parentNodes.size() > 0 ){
    	for( int c = 0; c < parentNodes.size(); c++ )
    		if( selectedVector.contains( parentNodes.get( c )) )
    			return null;
    }
    gelement.setHighlighted( false );
    if (gelement instanceof GResizable) {
      ((GResizable)gelement).activateHandle( false );
    }
    if (gelement instanceof GLink) {
      GLinkedShape glinkedshape = ((GLink)gelement).getGLinkedShape();
      if( glinkedshape instanceof GEditable ){
        ((GEditable)glinkedshape).activateEditPoints(false);
      }
    }
    redrawArea = gelement.getRepaintBounds();
    if( highlight ){
      Rectangle2D chainArea = this.highlightChainedLinks( gelement );
      redrawArea = GUtil.union( redrawArea, chainArea );
    }
    if( gelement instanceof GContainer ){
      Rectangle2D targetArea = this.highlightContainerTargets((GContainer) gelement, false );
      redrawArea = GUtil.union( redrawArea, targetArea );
    }
    selectedVector.remove( gelement );
    Rectangle2D r = null;
    if( ( r = this.resetSelectedContainers()) != null )
      redrawArea = GUtil.union( redrawArea, r );
    notifyChange( gelement, 7, null );
    return redrawArea;
  }

  public synchronized void resetList() {
    // Listeners are notified from a copy, so a listener that adds or removes listeners during
    // resetList does not disturb this loop.
    Vector vector = (Vector)listeners.clone();
    for( int i = 0; i < vector.size(); i++ ) {
      GStructureListener gstructurelistener = (GStructureListener)vector.elementAt( i );
      gstructurelistener.resetList( selectedVector );
    }
  }


  public synchronized void deselectAll(){
    Rectangle2D.Double redrawArea = null;
    // Walks from the end so removing by index never shifts an element not yet visited.
    for( int i = selectedVector.size() - 1; i >= 0; i-- ){
      GElement gelement = (GElement)selectedVector.remove( i );
      gelement.setHighlighted(false);
      if (gelement instanceof GResizable) {
        ((GResizable)gelement).activateHandle( false );
      }
      if (gelement instanceof GLink) {
        GLinkedShape glinkedshape = ((GLink)gelement).getGLinkedShape();
        if( glinkedshape instanceof GEditable ){
          ((GEditable)glinkedshape).activateEditPoints(false);
        }
      }
      redrawArea = GUtil.union( redrawArea, gelement.getRepaintBounds() );
      if( gelement instanceof GContainer ){
        final Rectangle2D targetArea = this.highlightContainerTargets( (GContainer)gelement, false );
        redrawArea = GUtil.union( redrawArea, targetArea );
      }
      if( gelement instanceof GContainerTarget )
        ((GContainerTarget)gelement).setHighlightedAsTarget( false );
      notifyChange( gelement, 7, null );
    }
    selectedVector.clear();
    // LayerがlistOfFreeLinesを保持しているのでそれを参照してdeselectする。
    moveLinkList.clear();
    // Also clears links that are highlighted but not in the selection.
    redrawArea = GUtil.union(deselect(links), redrawArea);
    for ( int i=0;i<layers.size();i++ ) {
        LayerManager layer = (LayerManager)layers.get(i);
    		// Only the first layer with this id is handled; the loop stops there.
    		if( layer.getId() == -99 ) {
    			ArrayList  layerTagFreeLines = layer.getListOfFreeLines();
			    redrawArea = GUtil.union(deselect(layerTagFreeLines), redrawArea);
    			break;
    		}
    }
    // One repaint for the union of all cleared areas, then one change notice for the whole
    // selection.
    notifyRepaint( redrawArea );
    notifyChange( null, 6, null );
  }

  // Clears highlight and target highlight on every element in the list, selected or not, and
  // returns null when none of them was highlighted. An element that is both resizable and a link
  // only has its handle turned off.
  private Rectangle2D deselect( List elements ){
    Rectangle2D rect = null;
    for( int i = 0; i < elements.size(); i++ ){
      GElement element = (GElement)elements.get( i );
      if( element.isHighlighted() ){
        element.setHighlighted(false);
        if (element instanceof GResizable) {
          ((GResizable)element).activateHandle( false );
        } else if (element instanceof GLink) {
          GLinkedShape linkedShape = ((GLink)element).getGLinkedShape();
          if( linkedShape instanceof GEditable ){
            ((GEditable)linkedShape).activateEditPoints(false);
          }
        }
        rect = GUtil.union( element.getRepaintBounds(), rect );
      }
      // Target highlight is checked on its own, since an element can carry it without being
      // highlighted.
      if( element instanceof GContainerTarget ){
        final GContainerTarget containerTarget = (GContainerTarget)element;
        if( containerTarget.isHighlightedAsTarget() ){
          containerTarget.setHighlightedAsTarget( false );
          rect = GUtil.union( element.getRepaintBounds(), rect );
        }
      }
    }
    return rect;
  }

  // Deselects every link attached to the element, then recurses into those links, so a selected
  // link further down the chain is reached even when the link in between is not selected.
  private Rectangle2D deselectLowerChains( GElement gelement ){
    Rectangle2D redrawArea = null;
    for( int i = links.size() - 1; i >= 0; i-- ){
      final GLink glink = (GLink)links.get( i );
      if( gelement instanceof GLinkTarget && glink.isLinkOf((GLinkTarget)gelement) ){
        if( selectedVector.contains( glink ) ){
          Rectangle2D r = doDeselect( glink );
          redrawArea = GUtil.union( redrawArea, r );
        }
        Rectangle2D r = deselectLowerChains( glink );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }


  // Walks the containment tree downward; a selected group that owns one of the targets is
  // deselected too.
  private Rectangle2D deselectLowerTargets( GContainer gcontainer ){
    Rectangle2D redrawArea = null;
    Vector vector = gcontainer.getTargets();
    for( int i = 0; i < vector.size(); i++ ){
      GElement gelement = (GElement)vector.get( i );
      if (selectedVector.contains(gelement)) {
        Rectangle2D r = doDeselect( gelement );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( gelement instanceof GGroupTarget ){
        GGroup ggroup = getParentGroup( gelement );
        if( ggroup != null && selectedVector.contains(ggroup) ){
          Rectangle2D r = doDeselect( ggroup );
          redrawArea = GUtil.union( redrawArea, r );
        }
      }
      if( gelement instanceof GContainer ){
        final Rectangle2D r = deselectLowerTargets( (GContainer)gelement );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  // Upward counterpart of deselectLowerChains, following link targets that are themselves links.
  private Rectangle2D deselectUpperChains( GLink glink ){
    Rectangle2D redrawArea = null;
    GLinkTarget[] targets = glink.getTargets();
    for( int i = 0; i < targets.length; i++ ){
      final GLinkTarget glinktarget = targets[i];
      if( selectedVector.contains(glinktarget) ){
        Rectangle2D r = doDeselect( (GElement)glinktarget );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( glinktarget instanceof GLink ){
        Rectangle2D r = deselectUpperChains( (GLink)glinktarget );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  // Climbs the chain of enclosing containers, deselecting each one that is selected.
  private Rectangle2D deselectUpperContainers( GContainerTarget gcontainertarget ){
    Rectangle2D redrawArea = null;
    GContainer gcontainer = gcontainertarget.getContainer();
    if( gcontainer != null ){
      if( selectedVector.contains(gcontainer) ){
        Rectangle2D r = doDeselect( (GElement)gcontainer );
        redrawArea = GUtil.union( redrawArea, r );
      }
      if( gcontainer instanceof GContainerTarget ){
        final Rectangle2D r = deselectUpperContainers( (GContainerTarget)gcontainer );
        redrawArea = GUtil.union( redrawArea, r );
      }
    }
    return redrawArea;
  }

  // Every collection is set to null, so any later use of this structure, such as deselectAll or a
  // move, throws NullPointerException.
  public void dispose(){
    painters.clear();
    painters = null;
    listeners.clear();
    listeners = null;
    recorder = null;
    selectedVector.clear();
    selectedVector = null;
    groups.clear();
    groups = null;
    links.clear();
    links = null;
    sortedLinks.clear();
    sortedLinks = null;
    containers.clear();
    containers = null;
    containeratoms.clear();
    containeratoms = null;
    atoms.clear();
    atoms = null;
    tmp = null;
    selectRect = null;
    maxArea = null;
    layers.clear();
    layers = null;
    if (currentInformationShowersControlFrame != null) {
    	currentInformationShowersControlFrame.dispose();
    	currentInformationShowersControlFrame = null;
    }
  }


  public Vector getLayers() {
	  return layers;
  }


// Moves without the general link update; use the four-argument form to run updateLinks().
protected Rectangle2D doMoveMain(GElement element, double x, double y) {
	return doMoveMain(element, x, y, false);

}

  protected Rectangle2D doMoveMain(GElement element, double x, double y,boolean updateLinks) {

	  double xNew = x;
      double yNew = y;

      // The gate is clamped into maxArea only when its reaction link is the sole selection. The
      // clamped xNew and yNew reach only moveEditPoint below; every other branch uses x and y.
      GLogicGate gate = this.isGLogicGateHeaderPoint( element );
      if( gate != null ) {
          //  単独の場合だけ範囲内か判定する。
          boolean isMoveOne = false;
          if( selectedVector != null && selectedVector.size()==1 ) {
              if( selectedVector.get(0) instanceof ReactionLink ) {
                  ReactionLink rl = (ReactionLink)selectedVector.get(0);
                  if( rl.getGLinkedShape() == gate ) {
                      isMoveOne = true;
                  }
              }
          }
          if( isMoveOne ) {
              double size = this.getGLogicGateDIAMETER( gate );
              // A null result keeps the requested point.
              Point2D.Double newPnt = this.givePntInValidArea( maxArea, size, size, x, y );
              if( newPnt != null ) {
            	  xNew = newPnt.x;
            	  yNew = newPnt.y;
              }
          }
      }
    Vector insidesBefore = null;
    // Insides are captured before the move so the highlight change below can compare old and new
    // contents.
    final boolean containableState = inContainableState( element );
    if( containableState )
        insidesBefore = getInsides( (GContainer)element );
    if( element instanceof GFramed ) {
        if(element instanceof NameImage){
            //欠けた時は、パレントエレメントに合わせる。
            Point2D.Double nearestPoint =
                ((NameImage)element).getNearestPointInParent(new Point2D.Double(x,y));

            // A name image is pulled to the nearest point inside its parent, then kept at zero or
            // above on each axis.
            x=nearestPoint.x;
            y=nearestPoint.y;
            
            if(x < 0) x =0;
            if(y < 0) y =0;
        }

        
        //InformationBoxの場合には位置の補正をかける。
        if(element instanceof InformationBox) {
        	// The requested x and y apply only when the box has no center point. Otherwise the
        	// center plus the pending delta is used, and the delta is cleared so it is applied
        	// once.
        	double newX = x;
        	double newY = y;
        	Point2D.Double posTmp = ((InformationBox)element).getCenterPoint();
        	Point2D.Double deltaPoint = ((InformationBox)element).getDeltaPoint2DUsingOnlyByMoving();
		    if( posTmp != null && deltaPoint != null ){
		    	newX = posTmp.x + deltaPoint.x;
		    	newY = posTmp.y + deltaPoint.y;
		    } else if( posTmp != null) {
		    	newX = posTmp.x;
		    	newY = posTmp.y;
		    }
		    ((InformationBox)element).setFramePosition(newX, newY);
		    ((InformationBox)element).clearDeltaPoint2DUsingOnlyByMoving();
        } else {
            ( (GFramed)element ).setFramePosition(x, y);
        }
    } else if( element instanceof GPointed ){

        if(element instanceof OpenedCompartmentAlias){
        	OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
            NameImage nameImage = compartment.getCompartmentNameImage();
            if(nameImage != null){
            	// restore the saved name position on undo/redo, otherwise reset it
            	if(nameImage.getUndoRedoFlg())
            		compartment.restoreNameImagePosition();
            	else 
            		compartment.resetNameImagePosition();
            }
        }
        
        ((GPointed)element).setPoint( x, y );
    } else if( element instanceof GLink ) {
        ( (GLink)element ).setRepresentPosition( x, y );
    }
    // Falls back to the repaint bounds when update() reports no area.
    Rectangle2D redrawArea = element.update();
    if( redrawArea == null )
      redrawArea = element.getRepaintBounds();
    if( element instanceof ComplexSpeciesAlias ){
    	// A complex alias is treated as GFramed here; its new frame bounds drive the complex
    	// ordering.
    	changeComplexOrder( element, ((GFramed)element).getFrameBounds() );
    }
    if( containableState ){
      final boolean gpointed = element instanceof GPointed;
      Rectangle2D tempRedrawArea = moveTargetsOf( (GContainer)element, x, y, gpointed );
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    }
    if( element instanceof GLinkHandlePointForUndo ){
      final GLinkHandlePointForUndo paramHandle = (GLinkHandlePointForUndo)element;
      paramHandle.processForMove( x, y );
      // the target link is updated here instead of by updateLinks()
      updateLinks = false;
      Vector v = new Vector();
      v.addElement( ((GLinkHandlePointForUndo)element).getTargetGLink() );
      Rectangle2D tempRedrawArea = updateLinksAfterShapesMoving( v, false );
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    } else if( element instanceof GEditPoint ){
    	GEditable geditable = ((GEditPoint)element).getOwner();
    	if( geditable != null ){
    		Rectangle2D.Double tempRedrawArea = geditable.moveEditPoint( (GEditPoint)element, xNew, yNew );
    		redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    	}
    }
    // Layer text and species links are refreshed on every move, whatever updateLinks says.
    Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
    redrawArea = GUtil.union( redrawArea, tempLayerRedrawArea );
    Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
    redrawArea = GUtil.union( redrawArea, tempLayerSpeciesRedrawArea );

    if( updateLinks ){
      Rectangle2D tempRedrawArea = updateLinks();
      redrawArea = GUtil.union( redrawArea, tempRedrawArea );
    }
    if( containableState && element.isHighlighted() ){
    	  
      // Target highlights are recomputed unless the element is a containable atom whose current
      // view is 1.
      final boolean isOn = !(element instanceof GContainableAtom) || ((GAtom)element).getCurrentView() != 1;
      if( isOn ){
        final Vector insidesAfter = getInsides( (GContainer)element );
        // Compares the insides captured before the move with those after it.
        final Rectangle2D tempRedrawArea = changeTargetHighlights( insidesBefore, insidesAfter );
        redrawArea = GUtil.union( redrawArea, tempRedrawArea );
      }
    }
    return redrawArea;
  }

  // Moves each element listed by GPaintOrder to index 0 when the order flag is 2, otherwise to the
  // end. A group is replaced by those of its members found in elementvec, keeping their relative
  // order. Example: [A, m1, B, m2] with group {m1, m2} gives [m1, m2, A, B] for flag 2, else [A,
  // B, m1, m2].
  private void reOrderShapes( Vector elementvec ){
	    //選択したシェイプを一番上、一番下に回す時は,相対順番は維持する。
	    Vector elvec = GPaintOrder.getOrderedElements();
	    for( int ii=0;ii<elvec.size();ii++ ){
	        // オーダー変更される要素
	        GElement element = (GElement)elvec.elementAt( ii );
	        // どちらを一番上にあげるか。
	        int flg          = GPaintOrder.getOrderFlg();
	        // 要素がグループの場合は,分解して処理する
	        if( element instanceof GGroup ){
	            GGroup group = (GGroup)element;
	        // グループ成分
	            Vector menbers      = group.getMembers();
	            Vector membersFound = new Vector();
	            // Scanning backward lets li.remove() drop members without skipping any; members
	            // are collected in reverse and flipped back below.
	            ListIterator li = elementvec.listIterator( elementvec.size() );
	            while( li.hasPrevious() ){
	                GElement el = (GElement)li.previous();
	                for( int j = 0; j < menbers.size(); j++ ){
	                    if( menbers.elementAt( j ) == el ){
	                        li.remove();
	                        membersFound.addElement( el );
	                        break;
	                    }
	                }
	            }
	            Vector addvector = new Vector( membersFound.size() );
	            /* addvectorの要素順番を逆にする */
	            for( int k = membersFound.size() - 1; k >= 0; k-- )
	                addvector.addElement( membersFound.elementAt( k ) );
	        // 最前面
                    if( flg == 2 )
                      elementvec.addAll( 0, addvector );
	            else
                      elementvec.addAll( addvector );
	        } else {
	            // Only the first occurrence of a non-group element is moved.
	            for( int i = 0; i < elementvec.size(); i++ ){
	                final GElement el = (GElement)elementvec.elementAt( i );
	                if( el == element ){
                          elementvec.removeElementAt( i );
	                  // 最前面
                          if( flg == 2 ){
	                      elementvec.insertElementAt( el, 0 );
                              break;
	                  }
                          elementvec.addElement( el );
	                    break;
	                }
	            }
	      }
	  }
    return ;
  }

}

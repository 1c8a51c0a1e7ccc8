package jp.caldatra.graphics.draw;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.JPanel;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.symbol.creator.CreateLayerTagWithLine;
import jp.garsaza.celldesigner.symbol.creator.Degradation;
import jp.garsaza.celldesigner.symbol.creator.HomodimerFormation;

public class GMouseInterpreter {

    private GStructure structure = null;
    private GElementFactory factory = null;
    private Rectangle2D.Double allArea;
    private String currentType;
    private boolean isGridSnapON = false;

    private class ElementSelector {
        // select is on:
        //   - left click on an element.
        //   - ctrl/shift key with left click on an element.
        //   - left drag on or outside the element.
        //   - ctrl/shift key with left drag on or outside the element.
        // move is on:
        //   - drag on the element.
        //   - (one of) all element(s) is resizing.
        // resize is on:
        //   - drag on resize handle/connecting point
        private GFramed resizingGFramed = null;
        private GPointed resizingGPointed = null;
        private GResizeHandle resizingHandle = null;
        private GEditPoint movingGEditPoint = null;
        private GElement movingGElement = null;

        private double mouseDownX = 0, mouseDownY = 0;
        private double startX = 0, startY = 0;
        private double startWidth = 0, startHeight = 0;
        private Rectangle2D.Double selectRect = null;
        private Rectangle2D selectRectPre = null;
        private List dragSelecteds = new ArrayList();
        private List dragSelectSkips = new ArrayList();

        private Vector startXYVec = new Vector();

        private GMouseInterpreter interpreter;
        private GLinkHandleMover linkHandleMover;
        private GStructure structure;
        private ElementPosition elpos;

        private Rectangle2D doMove(double xpos, double ypos){
            synchronized(this){
                Rectangle2D redrawArea = null;
                // Dragging a link whose linked shape is not movable does nothing and does not
                // enter move mode.
                if(movingGElement instanceof GLink){
                     GLinkedShape glinkedshape = ((GLink)movingGElement).getGLinkedShape();
                    if(!glinkedshape.isMovable())
                        return null;
                }
                redrawArea = structure.moveSelectedElements(movingGElement, xpos, ypos);
                // Only the first move of a drag switches on move mode and records the repaint
                // area.
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                }
                return redrawArea;
            }
        }

        /**
         * Unlike the two-argument form, this does not check whether a dragged link's shape is
         * movable.
         */
        private Rectangle2D doMove(double xpos, double ypos, double xposForline, double yposForline){
            synchronized(this){
                Rectangle2D redrawArea = null;
                redrawArea = structure.moveSelectedElements(movingGElement, xpos, ypos);
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                }
                return redrawArea;
            }
        }

        private Rectangle2D doSelect(double x, double y){
            synchronized(this){
                if(selectRect == null)
                    selectRect = new Rectangle2D.Double(mouseDownX, mouseDownY, 1, 1);
                Rectangle2D redrawArea = null;
                Rectangle2D clip = null;

                // Normalize so dragging up or left also works, then clamp to 0..allArea. Example:
                // down at (50,50), now at (20,80) gives x=20, y=50, w=30, h=30.
                double bboxX = Math.min(mouseDownX, x);
                double bboxY = Math.min(mouseDownY, y);
                double bboxXMax = Math.max(mouseDownX, x);
                double bboxYMax = Math.max(mouseDownY, y);
                bboxX = Math.max(0, bboxX);
                bboxY = Math.max(0, bboxY);
                bboxXMax = Math.min(bboxXMax, allArea.width);
                bboxYMax = Math.min(bboxYMax, allArea.height);

                selectRect.x = bboxX;
                selectRect.y = bboxY;
                selectRect.width = bboxXMax - bboxX;
                selectRect.height = bboxYMax - bboxY;
                // Elements in dragSelectSkips are never picked up by the rectangle.
                List selecteds = structure.getElements(selectRect, dragSelectSkips);

                GElement element = null;
                // Elements that left the rectangle are deselected first, using the iterator's
                // remove to avoid concurrent modification. Newly covered ones are selected next,
                // so each drag step only touches the difference.
                for(Iterator it = dragSelecteds.iterator(); it.hasNext();){
                    element = (GElement)it.next();
                    if(!selecteds.contains(element)){
                        clip = GUtil.union(structure.deselect(element, false, false, false), clip);
                        it.remove();
                    }
                }
                for(Iterator it = selecteds.iterator(); it.hasNext();){
                    element = (GElement)it.next();
                    if(!dragSelecteds.contains(element)){
                        clip = GUtil.union(structure.select(element, false, false, false), clip);
                        dragSelecteds.add(element);
                    }
                }
                redrawArea = clip;
                selectRectPre = clip;
                structure.setRepaintArea(redrawArea);
                structure.setSelectRect(selectRect);
                if(!structure.isSelectMode())
                    structure.setSelectMode(true);
                return redrawArea;
            }
        }

        private Rectangle2D resizeGFramed(double x, double y, double dx, double dy){
            synchronized(this){
                Rectangle2D redrawArea = null;
                boolean resizeflag = false;
                double newX = 0;
                double newY = 0;
                double newWidth = 0;
                double newHeight = 0;

                int location = resizingHandle.getLocation();
                switch (location) {
                case 1:{
                    // Top-left handle: the opposite corner stays fixed. The pointer must stay
                    // above and left of it, otherwise width or height would go negative and the
                    // drag is ignored. Example: startX=10, startWidth=40, dx=5 gives newX=15,
                    // newWidth=35.
                    if(x < startX + startWidth && y < startY + startHeight){// 論理的制約
                        resizeflag = true;
                        newX = startX + dx;
                        newY = startY + dy;
                        if(isGridSnapON){
                            newX = interpreter.snapX(newX);
                            newY = interpreter.snapY(newY);
                        }
                        // Width is taken from the snapped newX, so the right edge stays at
                        // startX+startWidth.
                        newWidth = startX + startWidth - newX;
                        newHeight = startY + startHeight - newY;
                    }
                    break;
                }

                case 2:{
                    if(x > startX && y < startY + startHeight){// 論理的制約
                        resizeflag = true;
                        newX = startX;
                        newY = startY + dy;
                        if(isGridSnapON)
                            newY = interpreter.snapY(newY);
                        newWidth = startWidth + dx;
                        if(isGridSnapON){
                            // The moving right edge is snapped, not the width, so the edge lands
                            // on the grid even when startX is off-grid.
                            double snappedX = interpreter.snapX(newX + newWidth);
                            newWidth = snappedX - newX;
                        }
                        newHeight = startY + startHeight - newY;
                    }
                    break;
                }

                case 3:{
                    if(x < startX + startWidth && y > startY){// 論理的制約
                        resizeflag = true;
                        newX = startX + dx;
                        if(isGridSnapON)
                            newX = interpreter.snapX(newX);
                        newY = startY;
                        newWidth = startX + startWidth - newX;
                        newHeight = startHeight + dy;
                        if(isGridSnapON){
                            // Same as the right edge: the moving bottom edge is snapped and the
                            // height is derived from it.
                            double snappedY = interpreter.snapY(newY + newHeight);
                            newHeight = snappedY - newY;
                        }
                    }
                    break;
                }

                case 4:{
                    if(x > startX && y > startY){// 論理的制約
                        resizeflag = true;
                        newX = startX;
                        newY = startY;
                        newWidth = startWidth + dx;
                        newHeight = startHeight + dy;
                        if(isGridSnapON){
                            double snappedX = interpreter.snapX(newX + newWidth);
                            double snappedY = interpreter.snapY(newY + newHeight);
                            newWidth = snappedX - newX;
                            newHeight = snappedY - newY;
                        }
                    }
                    break;
                }
                }
                if (resizeflag){
                    // Label clamp for compartments: the allowed range is the model size, shrunk by
                    // however far the name label already sticks out of the frame. Example: label
                    // x=5 and frame x=20 give dMinX=15, so the frame cannot move left of 15
                    // without pushing the label below 0.
                    if(this.resizingGFramed instanceof ClosedCompartmentAlias){//ラベル矩形がコンパートメントフレーム外にはみでないように
                        ClosedCompartmentAlias compartment = (ClosedCompartmentAlias)resizingGFramed;
                        Dimension dimsion = null;
                    	// If the model size cannot be read, nothing is resized and null is
                    	// returned.
                    	try{
	                        dimsion = MainWindow.getLastInstance().getCurrentModel().getModelSize();
                    	}catch(Exception myErr){	                        
	                        return null;                    		
                    	}
	                        double dMinX = 0.0;
	                        double dMaxX = dimsion.getWidth();
	                        double dMinY = 0.0;
	                        double dMaxY = dimsion.getHeight();
	                        
	                        Rectangle2D.Double rectCmpFrm = compartment.getFrameBounds();
	                        Rectangle2D.Double rectNmImgBounds = null;
	                        // A missing name image leaves rectNmImgBounds null, which skips the
	                        // clamp and falls through to the plain resize below.
	                        try{
	                            rectNmImgBounds = compartment.getCompartmentNameImage().getBounds();
	                        }catch(Exception myErr){
	                            rectNmImgBounds = null;
	                        }
	                        
	                        Rectangle2D.Double rectOldCmpFrmBak = null;
	                        Rectangle2D.Double rectOldNmImgBoundsBak = null;
	                        
	                        if((rectCmpFrm!=null)&&(rectNmImgBounds!=null)){
	                            // Copies of the pre-resize frame and label bounds, so the restore
	                            // below uses the values from before resizeElement runs.
	                            rectOldCmpFrmBak = (Rectangle2D.Double)rectCmpFrm.clone();
	                            rectOldNmImgBoundsBak = (Rectangle2D.Double)rectNmImgBounds.clone();
                        
	                            //compartment四隅とLabel矩形四隅の位置比較:MAX/MINを調整した上で、resize新値のチェックが妥当かどうか
	                            if(rectNmImgBounds.x<rectCmpFrm.x){
	                                dMinX=dMinX+(rectCmpFrm.x-rectNmImgBounds.x);
	                            }
	                            if(rectNmImgBounds.y<rectCmpFrm.y){
	                                dMinY=dMinY+(rectCmpFrm.y-rectNmImgBounds.y);
	                            }
	                            
	                            if((rectNmImgBounds.x+rectNmImgBounds.width)>(rectCmpFrm.x+rectCmpFrm.width)){
	                                dMaxX=dMaxX-(rectNmImgBounds.x+rectNmImgBounds.width-(rectCmpFrm.x+rectCmpFrm.width));
	                            }
	                            if((rectNmImgBounds.y+rectNmImgBounds.height)>(rectCmpFrm.y+rectCmpFrm.height)){
	                                dMaxY=dMaxY-(rectNmImgBounds.y+rectNmImgBounds.height-(rectCmpFrm.y+rectCmpFrm.height));
	                            }
	                            
	                            boolean bWillBeRtn = false;
	                            
	                            if(newX<dMinX)bWillBeRtn=true;
	                            if(newY<dMinY)bWillBeRtn=true;
	                            if(newX>dMaxX)bWillBeRtn=true;
	                            if(newY>dMaxY)bWillBeRtn=true;
	                            if((newX+newWidth)>dMaxX)bWillBeRtn=true;
	                            if((newY+newHeight)>dMaxY)bWillBeRtn=true;
	                            
	                            // An out-of-range size is still applied first. It is undone only
	                            // if the compartment's maximum repaint bounds then leave the model
	                            // area. Either way this branch returns early and skips the normal
	                            // resize.
	                            if(bWillBeRtn){
	                                //これ以上resizeできません。
	                                Rectangle2D redrawAreaTmp1 = structure.resizeElement((GElement)resizingGFramed, newX,newY,newWidth,newHeight);
                                    Rectangle2D.Double rectCmpFrmTmp = compartment.getCompartmentMaxRepaintBounds();
	                                redrawArea = GUtil.union(redrawArea, redrawAreaTmp1);
	                                redrawArea = GUtil.union(redrawArea, rectCmpFrmTmp);
	                                
	                                // 全ペイントのエリアもはみでれば
	                                if( (rectCmpFrmTmp.x<0.0) 
	                                ||
	                                	(rectCmpFrmTmp.y<0.0)
	                                ||  
	                                    (((rectCmpFrmTmp.x+rectCmpFrmTmp.width)) > dimsion.getWidth())
	                                ||
	                                    (((rectCmpFrmTmp.y+rectCmpFrmTmp.height)) > dimsion.height)){
	                                    // Restore the old frame, then put the label back. The
	                                    // repaint area covers the tried size, the restored frame
	                                    // and the restored label, so nothing stale stays on
	                                    // screen. Exceptions here are ignored and the area
	                                    // gathered so far is still returned.
	                                    try{
                                              // 元のサイズにもどす。
	                                          Rectangle2D redrawAreaTmp2 = structure.resizeElement((GElement)resizingGFramed, rectOldCmpFrmBak.x,rectOldCmpFrmBak.y,rectOldCmpFrmBak.width,rectOldCmpFrmBak.height);
                                              Rectangle2D redrawAreaTmp3 = (Rectangle2D)compartment.getCompartmentMaxRepaintBounds().clone();
                                              // label position has moved, we have to change it to original position also when resize
                                              compartment.getCompartmentNameImage().setFramePosition(rectOldNmImgBoundsBak.x,rectOldNmImgBoundsBak.y);
                                              Rectangle2D redrawAreaTmp4 = (Rectangle2D)compartment.getCompartmentMaxRepaintBounds().clone();
                                              //from "all" old range to current range.
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp2);
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp3);
                                              redrawArea = GUtil.union(redrawArea, redrawAreaTmp4);
                                          }catch(Exception e){}
                                    }
                                    
	                                return redrawArea;
	                            }
	                        }
                    }
                    redrawArea = structure.resizeElement((GElement)resizingGFramed, newX,newY,newWidth,newHeight);
                }
                return redrawArea;
            }
        }

        private Rectangle2D resizeGPointed(double x, double y){
            synchronized(this){
                Rectangle2D redrawArea = null;
                if(resizingGPointed != null)
                    redrawArea = structure.resizeElement((GElement)resizingGPointed, x, y, 0,0);
                return redrawArea;
            }
        }

        private Rectangle2D movePoint(double x, double y, MouseEvent e){
            synchronized(this){
                Rectangle2D redrawArea = null;
                // Link handle points are handled entirely by linkHandleMover.
                if (movingGEditPoint instanceof GLinkHandlePoint)
                    return linkHandleMover.processEvent(e.getID(), x, y);

                Vector vec = new Vector();
                vec.add(structure.getOwnerLink(movingGEditPoint));

                // startXYVec and elpos.posList are read by the same index, so posList must hold at
                // least as many entries as startXYVec. The first area is taken as is and later
                // ones are unioned into it.
                int n =startXYVec.size();
                redrawArea = null;
                for(int i = 0; i < n; i++){
                    ElementAndPosition eap = (ElementAndPosition)startXYVec.get(i);
                    Point2D p = (Point2D)elpos.posList.get(i);
                    Rectangle2D redrawArea2 = structure.doMoveMain(eap.getElement(), p.getX(), p.getY());
                    if(i != 0)
                        redrawArea = GUtil.union(redrawArea, redrawArea2);
                    else
                        redrawArea = redrawArea2;
                }


                // The link owning the edit point is updated after all elements have moved.
                Rectangle2D r = structure.updateLinksAfterShapesMoving(vec, false);
                redrawArea = GUtil.union(redrawArea, r);

                // An area is returned only on the first call of a drag. Later calls return null.
                if(!structure.isMoveMode()){
                    // mouseMoved(left mouse down時のmoveによるもの) same area
                    structure.setMoveMode(true);
                    structure.setLinkMoveMode(true);
                    structure.setRepaintArea(redrawArea);
                    return redrawArea;
                }
                return null;

           }
        }

        private void interrupt(){
            // Release is sent one pixel off the press point, as the inline note says.
            int x = (int)mouseDownX + 1;// +1 for press,release be same place.
            int y = (int)mouseDownY + 1;
            MouseEvent e =
                new MouseEvent(new JPanel(), MouseEvent.MOUSE_RELEASED, (new Date()).getTime(), MouseEvent.BUTTON1, x, y, 1, false);
            interpret(x, y, e);
        }
    }

    private class GCreaterDriver {
        private GCreater drivingCreater;
        private GMouseInterpreter interpreter;

        private Vector skips = new Vector();
        private GElement selectedAsTarget = null;
        private GLinkPositionInfo selectedLpi = null;
        private GLinkTarget onMouseTarget = null;
        private GLinkPositionInfo onMouseTargetLinkPosition = null;

        public GCreaterDriver(GMouseInterpreter interpreter2) {
            this.interpreter = interpreter2;
        }

        private void interpret(double x, double y, int eventId){
            boolean active = false;
            GLinkPositionInfo lpiOld = null;
            // A cast failure, when the element is not a GLinkTarget, lands in the catch and counts
            // as no target.
            GElement gcurrent =  structure.getElement(x, y);
            if(gcurrent != null){
                try {
                    lpiOld = ((GLinkTarget)gcurrent).getPointedLinkPosition(x, y);
                    // The creater is made lazily on the first hover over an element. Everything is
                    // deselected and reset first. If the factory returns null, nothing else
                    // happens.
                    if(drivingCreater == null){
                        structure.deselectAll();
                        reset();
                        drivingCreater = (GCreater)factory.createObject(currentType);
                        if(drivingCreater == null)
                            return;
                    }
                    boolean canTouch = drivingCreater.isSelectable(gcurrent);
                    if(canTouch){
                        lpiOld.setElement(gcurrent);
                        active = canTouch;
                    }else{
                        gcurrent = null;
                        lpiOld = null;
                    }
                }catch(Exception myErr){
                    gcurrent = null;
                    lpiOld = null;
                }
            }
            if(active){
                // Anchors on the previous target are hidden when the pointer moves to another
                // element.
                if(onMouseTarget != gcurrent){
                    if(onMouseTarget != null)
                        structure.hideLinkAnchors(onMouseTarget);
                    onMouseTarget = (GLinkTarget)gcurrent;
                    onMouseTargetLinkPosition = lpiOld;
                }else if(!onMouseTargetLinkPosition.equals(lpiOld)){
                    onMouseTargetLinkPosition = lpiOld;
                }
                structure.showLinkAnchors(onMouseTarget, lpiOld, false);
                // Press remembers the target. Release creates only when it is over the same
                // element. For CreateLayerTagWithLine the link position must also match.
                if(eventId == MouseEvent.MOUSE_PRESSED){
                    structure.highlightAsTarget(gcurrent);
                    selectedAsTarget = gcurrent;
                    selectedLpi = lpiOld;
                }else if(eventId == MouseEvent.MOUSE_RELEASED){
                    boolean iscancreate = false;
                    if(drivingCreater instanceof CreateLayerTagWithLine){
                        if((selectedAsTarget == gcurrent)&&(selectedLpi.getPosition()==lpiOld.getPosition())){
                            iscancreate = true;
                        }
                    }else{
                        if(selectedAsTarget == gcurrent){
                            iscancreate = true;
                        }
                    }
                    if(iscancreate){
                        try{
                            if(drivingCreater instanceof CreateLayerTagWithLine){
                                ((CreateLayerTagWithLine)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }else if(drivingCreater instanceof HomodimerFormation){
                                ((HomodimerFormation)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }else if(drivingCreater instanceof Degradation){
                                ((Degradation)drivingCreater).setPosinfTargetTmp(selectedLpi);
                            }
                            GCreaterResult gcreaterresult = drivingCreater.doCreate(selectedAsTarget);
                            if(gcreaterresult != null && !gcreaterresult.isEndedWithError()){
                                // Only the first added element is moved into the edit area before
                                // everything is added to the structure.
                                GFramed framed = (GFramed)gcreaterresult.getAddingGElements().get(0);
                                Rectangle2D r = framed.getFrameBounds();
                                Point2D pos = adjustmentPosition(r.getX(), r.getY(), r.getWidth(), r.getHeight());
                                framed.setFramePosition(pos.getX(), pos.getY());
                                structure.addAndRemove(gcreaterresult.getAddingGElements(), gcreaterresult.getRemovingGElements());
                                structure.reconfirmSameIDAutoTagNeedToPaint();
                                MainWindow.getLastInstance().getCurrentModel().getSBModel()
                                    .getSbframe().repaintLogicalArea(MainWindow.getLastInstance().getCurrentModel().getSBModel()
                                        .getSbframe().getLogicalViewArea());
                                MainWindow.getLastInstance().resetComboBox();
                            }
                            reset();
                        }catch(Exception myErr){
                            interrupt();
                            return;
                        }
                    }else{
                        reset();
                    }
                }
            }else{
                // Leaving every selectable element discards the creater and its highlight.
                reset();
            }

        }

        public void interrupt(){
            reset();
        }

        /**
         * Does nothing while structure is null. The creater's interrupt result is applied to the
         * structure before the fields are cleared. Exceptions are ignored, so fields may stay
         * partly set.
         */
        private void reset(){
            try{
                if(structure != null){
                    if(drivingCreater != null){
                        GCreaterResult gcreaterresult = drivingCreater.interrupt();
                        if(gcreaterresult != null)
                            structure.addAndRemove(gcreaterresult.getAddingGElements(), gcreaterresult.getRemovingGElements());
                    }
                    if(onMouseTarget != null)
                        structure.hideLinkAnchors(onMouseTarget);
                    drivingCreater = null;
                    skips.clear();
                    onMouseTarget = null;
                    onMouseTargetLinkPosition = null;
                    selectedAsTarget = null;
                    structure.releaseHighlight();
                }
            }catch(Exception e){}
        }
        
        /**
         * Shifts the box inside the edit area without resizing it. Example: area 0..1000, x=980,
         * width=50 gives x=950. If the box is wider than the area, the left clamp wins.
         */
        private Point2D adjustmentPosition(double x, double y, double width, double height){
            Rectangle2D editSize = interpreter.getEditSize();
            if(!editSize.contains(x, y, width, height)){
                if(x < editSize.getX())
                    x = editSize.getX();
                else if(x + width > editSize.getMaxX())
                    x = editSize.getMaxX() - width;
                if(y < editSize.getY())
                    y = editSize.getY();
                else if(y + height > editSize.getMaxY())
                    y = editSize.getMaxY() - height;
            }
            return new Point2D.Double(x, y);
        }
    }

    private class GLinkCreater {
        private GLink creatingGLink;
        private int linkTargetSize = 0;
        private int linkedCnt = 0;
        private Vector skips = new Vector();
        private GLinkTarget onMouseTarget = null;
        private GLinkTarget selectedAsTarget = null;
        private GLinkPositionInfo onMouseTargetLinkPosition = null;
        private Vector connectingTargets = new Vector();
        private Vector connectingTargetsInfo = new Vector();
        private boolean pressed = false;
        private double mouseDownX;
        private double mouseDownY;

        /**
         * linkTargetSize is taken from the link being created before the counters are cleared.
         */
        private void reset(){
            if (creatingGLink != null)
                linkTargetSize = creatingGLink.targetSize();
            linkedCnt = 0;
            skips.clear();
            if(onMouseTarget != null)
                structure.hideLinkAnchors(onMouseTarget);
            if(connectingTargets != null){
                for(int i = 0; i < connectingTargets.size(); i++){
                    GLinkTarget t = (GLinkTarget)connectingTargets.elementAt(i);
                    structure.hideLinkAnchors(t);
                }
                connectingTargets.clear();
            }
            connectingTargetsInfo.clear();
            onMouseTarget = null;
            onMouseTargetLinkPosition = null;
            selectedAsTarget = null;
            pressed = false;
            if(structure != null)
                structure.releaseHighlight();
        }
    }

}

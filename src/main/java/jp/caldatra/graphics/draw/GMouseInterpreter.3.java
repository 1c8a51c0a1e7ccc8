package jp.caldatra.graphics.draw;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

public class GMouseInterpreter
{
	private GStructure structure = null;
	private boolean isGridSnapON = false;

	//popupMenu
	private boolean popupMenuShowFlag = false;

	/**
	 * Keeps the state of one press-drag-release: the start position and size, and the element,
	 * point or frame being moved or resized.
	 */
	private class ElementSelector {
		private GFramed resizingGFramed = null;
		private GPointed resizingGPointed = null;
		private GEditPoint movingGEditPoint = null;
		private GElement movingGElement = null;
		private double mouseDownX = 0;
		private double mouseDownY = 0;
		private double startX = 0;
		private double startY = 0;
		private double startWidth = 0;
		private double startHeight = 0;
		private Rectangle2D.Double selectRect = null;
		private GEditPoint movingGEditPoint2 = null;

		private GElement pressedGElement = null;

		/**
		 * Holds one ElementAndPosition for each element moved with the edit point, in the order of
		 * the moved positions.
		 */
		private Vector startXYVec = new Vector();

	    private GMouseInterpreter interpreter;
	    private GLinkHandleMover linkHandleMover;
	    private GStructure structure;
	    private ElementPosition elpos;


	    private Rectangle2D mouseReleased(double x, double y, MouseEvent e) {
	    	synchronized(this) {

//popupMenu
		if (structure.isMoveMode() == false && showPopup(x, y, e)) {
				return null;
		}

			double dx = x - mouseDownX;
			double dy = y - mouseDownY;
			
			Rectangle2D redrawArea = null;
			
			Rectangle2D editSize = interpreter.getEditSize();
			
	        double xpos = elpos.xpos;
	        double ypos = elpos.ypos;

			// A right button release ends any move or select mode and clears the selection; in
			// every other state it does nothing.
			if (SwingUtilities.isRightMouseButton(e)) {

				if (structure.isMoveMode() || structure.isSelectMode()) {

				structure.setMoveMode(false);
				structure.setLinkMoveMode(false);
				structure.setSelectMode(false);
				Rectangle2D r = structure.getRepaintArea();
				structure.setRepaintArea(null);

				structure.deselectAll();
				redrawArea = GUtil.union(clear(), r);
				
				return redrawArea;
				
				}
				return null;
				
			}
			
			
			//Drag or Click?
			///////////////////////
			
			if (dx == 0 && dy == 0) {
				if (movingGEditPoint != null) {
					if (movingGEditPoint instanceof GLinkHandlePoint) {
					}
				}
				redrawArea = GUtil.union(clear(), redrawArea);
				return redrawArea;
			}
			
			// Modes are reset before the branches so every later path ends with move mode off.
			structure.setMoveMode(false);
			structure.setLinkMoveMode(false);
			structure.setRepaintArea(null);
			
			
		//Move Mode///////////////////

			if (isMove()) {

			//準備
				if(movingGElement instanceof GLink) {
					GLinkedShape glinkshape = ((GLink)movingGElement).getGLinkedShape();
					
					if(glinkshape instanceof LayerReactionSymbol) {
					
					boolean compartmentBoolean = false;
					List selectedList = structure.getSelecteds();
					
					Rectangle2D r = null;
					for(int i =0; i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
					
						if(gelem instanceof GFramed) {
							
							r = ((GFramed)gelem).getFrameBounds();
						} else {
							
							r = gelem.getBounds();
						}
						
						
						if(editSize.contains(r) == false) {
							compartmentBoolean = true;
							break;
						}
						
					}
					
					// A reaction symbol drag under about one pixel on both axes counts as no move
					// and is undone.
					if(Math.abs(x-mouseDownX) < 1.01 && Math.abs(y-mouseDownY) < 1.01){
						compartmentBoolean = true;
					}
					
					
					
					r =  glinkshape.getShapeBounds();
					if(compartmentBoolean == true || editSize.contains(r) == false) {
						GLinkedCreaseLine glcl = (GLinkedCreaseLine)glinkshape;
						
						structure.setTemp_dx(0);
						structure.setTemp_dy(0);
						
						redrawArea = structure.moveSelectedElements(movingGElement, startX, startY);
						
						return redrawArea;
						
					} else {
						// Reaction symbol moves are applied in two steps: first everything is put
						// back to the start position, then the whole selection is moved to the
						// snapped position with the temp flag set around the call.
						structure.moveSelectedElements(movingGElement, startX, startY);
						structure.setTemp(true);

						structure.moveSelecteds(movingGElement, xpos, ypos);
						structure.setTemp(false);
					}
					
					}
					
					if (!glinkshape.isMovable()) {
						redrawArea = clear();
						return redrawArea;
					}
				}
				
				
				///////////////////
				Debug.outputDebugMessage("f","currentTimeMillis 111 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);

				boolean compartmentBoolean = false;

				// Any drag under 2 pixels on both axes counts as a click and is undone, not
				// applied.
				if(Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2){
					compartmentBoolean = true;
				} else {
				
					List selectedList = structure.getSelecteds();
					Rectangle2D r =null;

					
					for(int i =0; i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
						
						if(gelem instanceof GFramed) {
							
							r = ((GFramed)gelem).getFrameBounds();
							
							if(gelem instanceof ClosedCompartmentAlias) {
								r = ((ClosedCompartmentAlias)gelem).getCompartmentMaxRepaintBounds();
							} else if(gelem instanceof SpeciesAlias) {
								r = ((SpeciesAlias)gelem).getMaxRepaintBounds();
							}
							
						} else {
							
							r = gelem.getBounds();
							
							if(gelem instanceof OpenedCompartmentAlias) {
								r = ((OpenedCompartmentAlias)gelem).getCompartmentMaxRepaintBounds();
							}
						}
						
						
						// Compartments and species are checked by their maximum repaint bounds,
						// not just their frames, so a label leaving the edit area also cancels the
						// move; name images are exempt.
						if(editSize.contains(r) == false && !(gelem instanceof NameImage)) {
							compartmentBoolean = true;
							break;
						}
						
						
						// Only elements checked before the first out-of-bounds element reach
						// changeComplexOrder, because the loop stops there.
						structure.changeComplexOrder(gelem, r);
					}
					
				}
				
				Debug.outputDebugMessage("f","currentTimeMillis 222 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);

				// When the move is cancelled, the selected elements go back to startX/startY and
				// their repaint area is returned; compartment name images and an information box
				// angle are restored too, since the drag may have moved them.
				if(compartmentBoolean){
					// Move cancelled: put the selected elements back to the start position
					structure.setTemp_dx(0);
					structure.setTemp_dy(0);
					
			        redrawArea = structure.moveSelectedElements(movingGElement, startX, startY);

					List selectedList = structure.getSelecteds();
					
					Rectangle2D r= null;
					if(movingGElement instanceof CompartmentAlias) {
						CompartmentAlias ca = (CompartmentAlias)movingGElement;
						r = ca.restoreNameImagePositionAfterChangeCompartmentCancled();
						redrawArea = GUtil.union(redrawArea, r);
					}
					
					for(int i =0; selectedList != null && i< selectedList.size(); i++) {
						GElement gelem = (GElement)selectedList.get(i);
						if(gelem instanceof CompartmentAlias){
							CompartmentAlias ca = (CompartmentAlias)gelem;
							r = ca.restoreNameImagePositionAfterChangeCompartmentCancled();
						    redrawArea = GUtil.union(redrawArea, r);
					    }
					}
					
					if(movingGElement instanceof InformationBox){
						InformationBox infobox = (InformationBox)movingGElement;
						r = infobox.restoreAngleAfterChangeInfoCancled();
					    redrawArea = GUtil.union(redrawArea, r);
					}
					
				} else {

					// Closed compartment bounds are collected both before and after the move, so
					// that the old and new areas are both repainted; failures while collecting are
					// ignored so the move itself still happens.
					Rectangle2D redrawArea2_local = null;
					try{
						if(movingGElement instanceof ClosedCompartmentAlias) {
							Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
							redrawArea2_local = GUtil.union(redrawArea2_local, r);
						}
						for(int i =0; structure.getSelecteds() != null&&  i< structure.getSelecteds().size(); i++) {
							if(structure.getSelecteds().get(i) instanceof ClosedCompartmentAlias){
								
								Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
								redrawArea2_local = GUtil.union(redrawArea2_local, r);
							}
						}
					}catch(Exception e1){
						
					}
					
					if(movingGElement instanceof NameImage){
						NameImage nameImage = (NameImage)movingGElement;
						// A name image is kept inside its parent by moving its target to the
						// nearest point there.
						Point2D.Double pnt = nameImage.getNearestPointInParent(new Point2D.Double(xpos, ypos));
						xpos = pnt.x;
						ypos = pnt.y;

					}
					
					// Elements are put back to their start position before the final move, so the
					// move is applied from where the drag began.
					structure.moveSelectedElements(movingGElement, startX, startY);
					
					Debug.outputDebugMessage("f","currentTimeMillis 333 @ GMouseInterpreter private Rectangle2D mouseReleased(double x, double y, MouseEvent e): " + System.currentTimeMillis(), 0);
					
					structure.moveSelecteds(movingGElement, xpos, ypos);


					try{
						Point2D.Double pnt = null;
					if(movingGElement instanceof ClosedCompartmentAlias) {
						Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
						try{
							pnt = (Point2D.Double)((ClosedCompartmentAlias)movingGElement).getCompartmentNameImage().getFramePosition().clone();
							pnt = ((ClosedCompartmentAlias)movingGElement).recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
							((ClosedCompartmentAlias)movingGElement).getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
        					Rectangle2D r2 = (Rectangle2D)((ClosedCompartmentAlias)movingGElement).getCompartmentMaxRepaintBounds().clone();
		                    redrawArea2_local = GUtil.union(redrawArea2_local, r2);
                        	
						}catch(Exception ex){
						}
                    redrawArea2_local = GUtil.union(redrawArea2_local, r);
					}

					for(int i =0; structure.getSelecteds() != null&&  i< structure.getSelecteds().size(); i++) {
						if(structure.getSelecteds().get(i) instanceof ClosedCompartmentAlias){
							Rectangle2D r = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
							try{
								pnt = (Point2D.Double)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentNameImage().getFramePosition().clone();
								pnt = ((ClosedCompartmentAlias)structure.getSelecteds().get(i)).recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));

    	                		Rectangle2D r2 = (Rectangle2D)((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentMaxRepaintBounds().clone();
								((ClosedCompartmentAlias)structure.getSelecteds().get(i)).getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x, pnt.y);
		                    	redrawArea2_local = GUtil.union(redrawArea2_local, r2);
                        		
            				}catch(Exception ex){
							}
   		              		redrawArea2_local = GUtil.union(redrawArea2_local, r);
						}
					}

					}catch(Exception e1){
						
					}
					

					structure.callbyuserRepaint(redrawArea2_local);

				}
				
			} else if(isResize()) {
				

				Rectangle2D testRect = null;
				if(resizingGFramed instanceof SpeciesAlias) {
					testRect = ((SpeciesAlias)resizingGFramed).getMaxRepaintBounds();
				} else if(resizingGFramed instanceof CompartmentAlias) {
					testRect = ((CompartmentAlias)resizingGFramed).getCompartmentMaxRepaintBounds();
				} else {
					testRect = resizingGFramed.getFrameBounds();
				}
				
				// The frame bounds here already show the size reached during the drag; they are
				// saved before the element is reset to its start size and then resized again.
				Rectangle2D frameSize = resizingGFramed.getFrameBounds();
				double newX = frameSize.getX();
				double newY = frameSize.getY();
				double newWidth = frameSize.getWidth();
				double newHeight = frameSize.getHeight();
				
				boolean checkMagnification = false;
				

		        if(checkMagnification == false && resizingGFramed instanceof GElement) {
		        	structure.changeComplexOrder((GElement)resizingGFramed, frameSize);
		        }
				
				// The resize is undone for a click, for bounds leaving the edit area, or for a
				// width or height under 16.
				if(Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2

						|| editSize.contains(testRect) == false
						|| newWidth < 16 || newHeight < 16
						
						||checkMagnification
						
						){
					redrawArea = structure.resizeElement((GElement)resizingGFramed, startX, startY, startWidth, startHeight);
					
					if(resizingGFramed instanceof CompartmentAlias){
						NameImage nimg = ((CompartmentAlias)resizingGFramed).getCompartmentNameImage();
						if(nimg != null){
							redrawArea = GUtil.union(redrawArea, nimg.restorePosition());
						}
					}
				} else {
					Point2D.Double pos = null;
					NameImage nmimg = null;
					if(resizingGFramed instanceof ClosedCompartmentAlias || resizingGFramed instanceof OpenedCompartmentAlias) {
						nmimg = ((CompartmentAlias)resizingGFramed).getCompartmentNameImage();
						if(nmimg != null){
							// The compartment name position is copied before resizing and put back
							// afterwards, because the resize may move it.
							pos = (Point2D.Double)nmimg.getFramePosition().clone();
						}
					}
					
					structure.resizeElement((GElement)resizingGFramed, startX, startY, startWidth, startHeight);
					structure.resize((GElement)resizingGFramed, newX, newY, newWidth, newHeight);
				
					if(nmimg != null){
						nmimg.setFramePosition(pos.x, pos.y);
						
						MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
					}
				}

			} else if (resizingGPointed != null) {
				
				
				Rectangle2D r = null;
				if(resizingGPointed instanceof CompartmentAlias) {
					r = ((CompartmentAlias)resizingGPointed).getCompartmentMaxRepaintBounds();
				} else {
					r = ((GElement)resizingGPointed).getBounds();
				}
				
				if(editSize.contains(r)==false || Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2) {
					// Point-based elements are resized by position only; width and height are
					// always passed as 0.
					redrawArea = structure.resizeElement((GElement) resizingGPointed, startX, startY, 0, 0);
				} else {
					structure.resizeElement((GElement) resizingGPointed, startX, startY, 0, 0);
					structure.resize((GElement) resizingGPointed, xpos, ypos,0,0);
				}

			} else if(isMovePoint()) {
				
				if (movingGEditPoint instanceof GLinkHandlePoint) {
					redrawArea = linkHandleMover.processEvent(e.getID(), xpos, ypos);
				} else {
					
					int n = startXYVec.size();
					
					GLogicGate tmpLogicGate = GStructure.isGLogicGateHeaderPoint(movingGEditPoint);
					boolean isNotGateHead = true;
					if(tmpLogicGate != null) {
						isNotGateHead = false;
					}
					
					
					// Points are restored if any leaves the edit area (except at a logic gate
					// header) or the drag is under 2 pixels.
					if(containsGEditPoint(elpos.posList) == false && isNotGateHead || Math.abs(x-mouseDownX) < 2 && Math.abs(y-mouseDownY) < 2) {
						// Restore the points to their start positions
						List resultList = new ArrayList();
						for (int i = 0; i < n; i++) {
							ElementAndPosition eap = (ElementAndPosition) startXYVec.get(i);
							Rectangle2D result = structure.doMoveMain(eap.getElement(), eap.getX(), eap.getY());
							
							if(i == 0) {
								redrawArea = result;
							} else {
								redrawArea = GUtil.union(redrawArea, result);
							}
							if(resultList.contains(eap.getElement()) == false) {
								resultList.add(eap.getElement());
							}
							
						}
						redrawArea = GUtil.union(structure.updateLinksAfterShapesMoving(resultList, false), redrawArea);
						
					
					} else {
		
						List movedElementList = new ArrayList();
						List movePointList = new ArrayList();
	
						List posvec = (List)elpos.posList;
						// startXYVec and elpos.posList are read by the same index: entry i is the
						// start of element i and its new point.
						for ( int i = 0; i < n; i++) {
							ElementAndPosition sep = (ElementAndPosition) startXYVec.get(i);
							Point2D pnt = (Point2D)posvec.get(i);
							
							structure.doMoveMain(sep.getElement(), sep.getX(), sep.getY());
							
							movedElementList.add(sep.getElement());
							movePointList.add(pnt);
							
						}
						
						structure.move(movedElementList, movePointList);
					}
				}
			} else if(isSelect()) {
				// The repaint area covers the selection, the rubber-band rectangle and the links
				// highlighted as chained.
				Rectangle2D r3 = structure.getSelectedVectorRepaint();
				redrawArea = GUtil.union(r3, selectRect);
				r3 = structure.highlightChainedLinks();
				redrawArea = GUtil.union(r3, redrawArea);

				structure.setSelectRect(null);
				
				
				structure.setSelectMode(false);
				structure.notifyChangeSelected();
			}

			
			// Every path that gets this far clears the drag state and adds the cleared area to the
			// redraw area.
			redrawArea = GUtil.union(clear(), redrawArea);
			
			return redrawArea;
		}
	    }
	    
		/**
		 * Returns true only if every point lies inside the edit area; an empty list gives true.
		 */
		private boolean containsGEditPoint(List pointList) {
			/*
			 * リスト内の点が、エディットエリア外にあるかどうか判定する。
			 */
			Rectangle2D editSize = interpreter.getEditSize();
			
			boolean isContains = true;
			
			for (int i = 0; i < pointList.size(); i++) {
				Point2D point = (Point2D)pointList.get(i);
				if (!editSize.contains(point)) {
					isContains = false;
					break;
				}
			}
			return isContains;
		}
		    
		private boolean showPopup(double x, double y, MouseEvent e) {

			SBModelFrame currentSBFrame = MainWindow.getLastInstance().getCurrentModel();
			if(currentSBFrame.getUIType() == 2){
				boolean enabled = MainWindow.getLastInstance().getMouseStatusForSBGNViewer(e.getID(), 2502);
				if(enabled == false){
					return false;
				}
			}

			////////////////
			boolean rightClickFlag = true;
			// On Linux a popup is only treated as asked for on a button 3 MOUSE_RELEASED event;
			// elsewhere isPopupTrigger decides.
			if(System.getProperty("os.name").equals("Linux")){
				
				rightClickFlag = (e.getButton() == 3 && e.getID() == 502);
				
			} else {
				rightClickFlag = e.isPopupTrigger();
			}
			////////////////
			
			
			if (rightClickFlag && (pressedGElement != null)) {
				GElement gelem = structure.getElement(x, y);
			
				// The popup is shown only if the release lands on the element that was pressed;
				// pressedGElement is then cleared so the same press cannot open it twice.
				if((gelem != null) && (pressedGElement == gelem) && pressedGElement.popupAvailable()) {
					pressedGElement.showPopup(e, x, y, structure);

					popupMenuShowFlag = true;
				} else {
					return false;
				}
				pressedGElement = null;
				return true;
			}
			
			return false;
		}
		

		private void setGridSnapPosition(double x, double y) {
			elpos.clear();
			double dx = x;
			double dy = y;
		    // Here x and y are offsets from the drag start, not absolute points: the target is
		    // startX + x, startY + y.
		    double xpos = startX + dx;
		    double ypos = startY + dy;

			List posvec;
			if (isMovePoint()) {
				// The wanted move vector is narrowed by restrictMoveVector, then dx, dy and the
				// target position are worked out again from the narrowed vector.
				Point2D p1 = this.movingGEditPoint.getPosition();
				double ddx1 = startX + dx - p1.getX();
				double ddy1 = startY + dy - p1.getY();
				Point2D.Double moveVec = new Point2D.Double(ddx1, ddy1);
				this.movingGEditPoint.restrictMoveVector(moveVec, this.movingGEditPoint2);
				dx = p1.getX() + moveVec.getX() - startX;
				dy = p1.getY() + moveVec.getY() - startY;
				xpos = startX + dx;
				ypos = startY + dy;
				posvec = this.movingGEditPoint.setMovedElementPosition(dx, dy, startXYVec);
			} else {
				posvec = GLinkedCreaseLine.setMovedElementPositionDefault(dx, dy, startXYVec);
			}

			//グリッドスナップ処理
			if (isGridSnapON) {

				// Snapping is skipped on an axis that moved 0.5 or less, so dragging along one
				// axis does not shift the other.
				if(movingGElement == null || movingGElement instanceof GFramed == false){
					
					
					//dxとdyが小さすぎるとき、スナップをキャンセルするように..
					boolean snapx = !(Math.abs(dx) <= 0.5);
					boolean snapy = !(Math.abs(dy) <= 0.5);
					
					if(snapx){
						xpos = interpreter.snapX(xpos);
					}
					
					if(snapy){
						ypos = interpreter.snapY(ypos);
					}

					
					int n = posvec.size();
					for (int i = 0; i < n; i++) {
						Point2D p = (Point2D) posvec.get(i);
						
		
						double px = p.getX();
						double py = p.getY();
					
						ElementAndPosition sep = (ElementAndPosition) startXYVec.get(i);
						
						double dx1 = px - sep.getX();
						double dy1 = py - sep.getY();
						
						boolean snapx1 = !(Math.abs(dx1) <= 0.5);
						boolean snapy1 = !(Math.abs(dy1) <= 0.5);
						
						
						if(snapx1){
							px = interpreter.snapX(px);
						}
						if(snapy1){
							py = interpreter.snapY(py);
						}
						p.setLocation(px, py);
					}
					
				//Framedのとき変化
				} else {
						
					Point2D framesize = ((GFramed)movingGElement).getFrameSize();


					// A framed element is snapped by its centre: with a 20 wide frame at xpos 103
					// the centre is 113; if snapX rounds that to 110, xpos becomes 100.
					double snappedX = interpreter.snapX(xpos + framesize.getX()/2);
					double snappedY = interpreter.snapY(ypos + framesize.getY()/2);

					

					xpos = snappedX - framesize.getX()/2;
					ypos = snappedY - framesize.getY()/2;
				}

			}

			// The results are stored in elpos; mouseReleased reads xpos, ypos and posList from
			// there.
			elpos.dx = dx;
			elpos.dy = dy;

			elpos.xpos = xpos;
			elpos.ypos = ypos;
			elpos.posList = posvec;

		}
		
	}
}

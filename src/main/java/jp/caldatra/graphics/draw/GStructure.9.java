package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jp.caldatra.graphics.draw.event.GEventRecorder;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.LinkedLineComplex3;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;

public class GStructure
{
 private Vector atoms = new Vector();
 private Vector containeratoms = new Vector();
 private Vector containers = new Vector();
 private Vector links = new Vector();
 private Vector groups = new Vector();
 private Vector layers = new Vector();	// LayerManager instances
 private int containerAtomCnt = 0;
 private int containerCnt = 0;
 private int linkCnt = 0;
 private int groupCnt = 0;
 private String containerTag = "container";
 private String linkTag = "link";
 private String groupTag = "group";
 private Vector selectedVector = new Vector();
 private GElement tmp = null;

 private Rectangle2D.Double maxArea = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);
 private Rectangle2D selectRect = null;
 private Vector sortedLinks = new Vector();
 private boolean isClossLineON = true;
 private GEventRecorder recorder = null;
 private Vector listeners = new Vector();

 private boolean moveMode = false;	// move mode
 private boolean linkMoveMode = false;	// link move mode
 private boolean selectMode = false;	// multiple selection mode
 private ArrayList moveLinkList = new ArrayList();	// link moved together during move mode
 private Rectangle2D repaintArea;

 public void setContainableAtoms(Vector elements)
 {
  int i, countMax = 0;
  synchronized(containeratoms) {
   containeratoms.clear();
   containerAtomCnt = 0;
   // The counter ends as the larger of the element count and the highest number after the atom
   // name tag. Names with no numeric suffix are ignored.
   for(i = 0; i < elements.size();i++){
    GElement gelement = (GElement)elements.elementAt(i);
    containeratoms.add(gelement);
    gelement.update();
    containerAtomCnt++;
    String name = gelement.getName();
    String serialNumber;
    try{
     serialNumber = name.substring(containerAtomtag().length());
     int number = Integer.parseInt(serialNumber);
     if(number > countMax){
      countMax = number;
     }
    }
    catch(Exception e){
    }
   }
   if(containerAtomCnt < countMax)
    containerAtomCnt = countMax;
   resetMaxArea();
  }
 }

 public void setClossLineON(boolean crosslineon)
 {
  isClossLineON = crosslineon;
 }

 public void setContainerNametag(String name)
 {
  containerTag = name;
 }

 /**
  * Layer species and layer compartment aliases are never attached to a container; the method
  * returns before any link is made in either direction.
  */
 public static void setContainerTarget(GContainer gcontainer, GContainerTarget gcontainertarget) {
     if (gcontainertarget instanceof LayerSpeciesAlias || gcontainertarget instanceof LayerCompartmentAlias) {
         return;
     }
     gcontainer.addTarget(gcontainertarget);
     gcontainertarget.setContainer(gcontainer);

     Point2D.Double containerPosition = null;
     if (gcontainer instanceof GFramed) {
         containerPosition = ((GFramed)gcontainer).getFramePosition();
     }
     // GPointed is checked after GFramed, so an element that is both takes its position from
     // getPoint().
     if (gcontainer instanceof GPointed) {
         containerPosition = ((GPointed)gcontainer).getPoint();
     }
     Point2D.Double targetPosition = null;
     if (gcontainertarget instanceof GFramed) {
         targetPosition = ((GFramed)gcontainertarget).getFramePosition();
     }
     if (gcontainertarget instanceof GPointed) {
         targetPosition = ((GPointed)gcontainertarget).getPoint();
     }

     if (containerPosition!=null && targetPosition!=null) {
         // The inner position is the target's offset from the container, e.g. container at (100,
         // 50) and target at (130, 80) give (30, 30).
         Point2D.Double innerPosition = new Point2D.Double(targetPosition.x - containerPosition.x, targetPosition.y - containerPosition.y);
         gcontainertarget.setInnerPosition(innerPosition);
     }
 }

 public void setContainerTargetInnerPoint(GContainerTarget target)
 {
     GContainer container = target.getContainer();
     if (container != null) {
         Point2D containerPosition = null;
         // Unlike the static setContainerTarget, GFramed wins here when an element is both GFramed
         // and GPointed, so the two methods can give different offsets for such elements.
         if (container instanceof GFramed) {
             containerPosition = ((GFramed)container).getFramePosition();
         } else if (container instanceof GPointed) {
             containerPosition = ((GPointed)container).getPoint();
         }
         Point2D targetPosition = null;
         if (target instanceof GFramed) {
             targetPosition = ((GFramed)target).getFramePosition();
         } else if (target instanceof GPointed) {
             targetPosition = ((GPointed)target).getPoint();
         }

         if (containerPosition!=null && targetPosition!=null) {
             Point2D.Double innerPosition = new Point2D.Double(targetPosition.getX() - containerPosition.getX(),
                     targetPosition.getY() - containerPosition.getY());
             target.setInnerPosition(innerPosition);
         }
     }
 }

 /**
  * With tag "container", names "container2", "container9" and "box" give a count of 3 but a
  * highest suffix of 9, so containerCnt becomes 9.
  */
 public void setContainers(Vector elements)
 {
  int i, countMax = 0;
  synchronized(containers) {
   containers.clear();
   String serialNumber;
   containerCnt = 0;
   for(i = 0; i < elements.size(); i++){
    GElement gelement = (GElement)elements.elementAt(i);
    containers.add(gelement);
    gelement.update();
    containerCnt++;
    String name = gelement.getName();
    try{
     serialNumber = name.substring(containerNametag().length());
     int number = Integer.parseInt(serialNumber);
     if(number > countMax){
      countMax = number;
     }
    }
    catch(Exception e){
    }
   }
   if(containerCnt < countMax)
    containerCnt = countMax;
    resetMaxArea();
  }
 }

 public void setGroupNametag(String name)
 {
  groupTag = name;
 }

 public void setGroups(Vector groupVector)
 {
  int currentMax = 0;
  synchronized (groups) {
   groups.clear();
   groupCnt = 0;
   String numberString;
   for (int i = 0; i < groupVector.size(); i++) {
    GElement gelement = (GElement)groupVector.elementAt(i);
    groups.add(gelement);
    gelement.update();
    groupCnt++;
    String name = gelement.getName();
    try {
     numberString = name.substring(groupNametag().length());
     int numberInt = Integer.parseInt(numberString);
     if (numberInt > currentMax) {
      currentMax = numberInt;
     }
    }
    catch (Exception e) {
    }
   }
   if (groupCnt < currentMax)
    groupCnt = currentMax;
  }
 }

 public void setLinkNametag(String name)
 {
  linkTag = name;
 }

 public void setLinks(Vector linksVector)
 {
  int currentMax = 0;
  synchronized(links) {
   links.clear();
   linkCnt = 0;
   String numberString;
   for(int i = 0; i < linksVector.size(); i++){
    GElement gelement = (GElement)linksVector.elementAt(i);
    links.add(gelement);
    gelement.update();
    linkCnt++;
    String name = gelement.getName();
    try{
     numberString = name.substring(linkNametag().length());
     int numberInt = Integer.parseInt(numberString);
     if(numberInt > currentMax){
      currentMax = numberInt;
     }
    }
    catch(Exception e){
    }
   }
   if(linkCnt < currentMax)
    linkCnt = currentMax;
   sortLinks();
   resetMaxArea();
  }
 }

 /**
  * The new area is passed through resetMaxArea right away.
  */
 public void setMaxDrawSize(Rectangle2D.Double area)
 {
  maxArea = area;
  resetMaxArea();
 }

 public void setRecorder(GEventRecorder geventrecorder)
 {
  recorder = geventrecorder;
 }

 /**
  * New listeners go to the front, so the most recently added listener comes first in the list.
  */
 protected void setReportingListener(GStructureListener gstructurelistener)
 {
  synchronized(listeners){
   listeners.insertElementAt(gstructurelistener, 0);
  }
 }

 protected void setSelectRect(Rectangle2D.Double area)
 {
  selectRect = area;
 }

 public Rectangle2D getSelectRect()
 {
  return selectRect;
 }

 /**
  * A null argument clears the temporary element and repaints its old area. For a container this
  * includes the highlights of its inside elements, which are reset against an empty vector.
  */
 public void setTemporalGElement(GElement gelement)
 {
  if(gelement != null)
   tmp = gelement;
  else if(tmp != null){
   Rectangle2D.Double redrawArea = tmp.getRepaintBounds();
   if(tmp instanceof GContainer){
    Vector insideElems = getInsides((GContainer)tmp);
    Rectangle2D.Double changeHLArea = changeTargetHighlights(insideElems, new Vector());
    redrawArea = GUtil.union(redrawArea, changeHLArea);
   }
   tmp = null;
   notifyRepaint(redrawArea);
  }
 }

 private void sortLinks()
 {
  sortedLinks.removeAllElements();
  for(int i = 0; i < links.size(); i++){
   GLink glink = (GLink)links.elementAt(i);
   sortLinks(glink);
  }
 }

 /**
  * A link whose target is another link joins the group that already holds that target. If no group
  * holds it yet, the link is left out of sortedLinks, so the order of links decides the grouping.
  */
 private void sortLinks(GLink link)
 {
  GLink targetLink = getTargetLink(link);
  if(targetLink != null){
   Vector v;
   for(int i = 0;i < sortedLinks.size();i++){
    v = (Vector)sortedLinks.get(i);
    if(v.contains(targetLink)){
     v.add(link);
     return ;
    }
   }
   return ;
  }else{
   Vector v = new Vector();
   v.add(link);
   sortedLinks.add(v);
  }
 }

 public Rectangle2D updateLinks()
 {
   return updateLinks(false);
 }

 /**
  * When ajustLinkLineConn is true, each ReactionLink also has its line connections auto-adjusted.
  * Text and species links on every layer are refreshed afterwards and added to the redraw area.
  */
 public Rectangle2D updateLinks(boolean ajustLinkLineConn)
 {
   Rectangle2D redrawArea = null;
   for (int i = 0; i < links.size(); i++) {
     GElement gelement = (GElement)links.get(i);
     Rectangle2D tempRedrawArea = gelement.update();
     redrawArea = GUtil.union(redrawArea, tempRedrawArea);
     
     if (ajustLinkLineConn) {
       if (gelement instanceof ReactionLink) {
           ReactionLink lnk = (ReactionLink)gelement;
           Rectangle2D ar = autoAjustLinkLineConn(lnk);
           redrawArea = GUtil.union(redrawArea, ar);
       }
     }
   }
   Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerRedrawArea);

   Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerSpeciesRedrawArea);

   return redrawArea;
 }
 
 public Rectangle2D updateLayerTextLinks()
 {
  Rectangle2D redrawArea = null;
  for (int i = 0; i < layers.size(); i++) {
	   LayerManager m = (LayerManager)layers.get(i);
	   ArrayList listOfTexts = m.getListOfTexts();
	   for (int k = 0; k < listOfTexts.size(); k++) {
		   LayerSpeciesAlias alias = (LayerSpeciesAlias)listOfTexts.get(k);
		   Rectangle2D tempRedrawArea = alias.updateLink();
		   redrawArea = GUtil.union(redrawArea, tempRedrawArea);
		   
	   }
   }

	return redrawArea;
 }

 public void setLayers(Vector layers)
 {
	 // Keeps a reference to the caller's Vector, so later changes to it are seen by the layer
	 // updates.
	 this.layers = layers;
 }

 /**
  * If update() reports no area, the link's repaint bounds are used so it is still redrawn. Links
  * that have this link as a target are updated too, since their geometry depends on it.
  */
 public Rectangle2D updateLinks(GLink link)
 {
   Rectangle2D redrawArea = null;
   redrawArea = link.update();
   if (redrawArea==null) {
     redrawArea = link.getRepaintBounds();
   }
   for (int i=0; i<links.size(); i++) {
     GLink link2 = (GLink)links.get(i);
     GLinkTarget[] targets = link2.getTargets();
     for (int j=0; j<targets.length; j++) {
       if (link.equals(targets[j])) {
         redrawArea = GUtil.union(link2.update(), redrawArea);
       }
     }
   }
   
   Rectangle2D tempLayerRedrawArea = updateLayerTextLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerRedrawArea);

   Rectangle2D tempLayerSpeciesRedrawArea = updateLayerSpeciesLinks();
   redrawArea = GUtil.union(redrawArea, tempLayerSpeciesRedrawArea);

   return redrawArea;
 }

 public synchronized void create(GElement gelement)
 {
  if(gelement != null){
   notifyChange(gelement, 0, null);
  }
 }

 /**
  * A ComplexSpeciesAlias can hold elements only in views 0 and 2; a failure while reading the view
  * counts as not containable. Layer compartment aliases never can, and any other GContainer always
  * can.
  */
 private static boolean inContainableState(GElement element)
 {
     if(element instanceof GContainer){
    	if(element instanceof LayerCompartmentAlias) return false;
      ComplexSpeciesAlias selectedAlias = null;
      if (element instanceof ComplexSpeciesAlias) {
          selectedAlias = (ComplexSpeciesAlias)element;
          try {
            int iview = selectedAlias.getCurrentView();
            if (iview == 0 || iview == 2) return true;
            return false;
          } catch (Exception myErr) {
            return false;
          }
        } else {
          return true;
        }
      }
      return false;
}

  /**
   * Walks nested containers depth first. Each element's position is read before its own targets
   * are visited, but the element is appended after them, so the two lists stay aligned index by
   * index.
   */
  private void setContainerTarget(GContainer container, List elementList, List positionList) {
    List targets = container.getTargets();
    for (int i=0; i<targets.size(); i++) {
      GElement element = (GElement)targets.get(i);
      Point2D point = getPosition(element);
      if (element instanceof GContainer) {
        setContainerTarget((GContainer)element, elementList, positionList);
      }
      elementList.add(element);
      positionList.add(point);
    }
  }

  public Rectangle2D getSelectedVectorRepaint() {
    Rectangle2D rect = null;
    for (int i=0; i<selectedVector.size(); i++) {
      GElement element = (GElement)selectedVector.get(i);
      rect = GUtil.union(element.getRepaintBounds(), rect);
    }
    return rect;
  }

  public Rectangle2D getRepaintArea() {
    return repaintArea;
  }
  public void setRepaintArea(Rectangle2D repaintArea) {
    this.repaintArea = repaintArea;
  }

  public boolean isMoveMode() {
    return moveMode;
  }
  /**
   * Leaving move mode empties moveLinkList. Callers holding the list from getMoveLinkList see it
   * cleared.
   */
  public void setMoveMode(boolean moveMode) {
    this.moveMode = moveMode;
    if (moveMode == false) {
      moveLinkList.clear();
    }
  }
  public boolean isLinkMoveMode() {
    return linkMoveMode;
  }
  public void setLinkMoveMode(boolean linkMoveMode) {
    this.linkMoveMode = linkMoveMode;
  }
  public boolean isSelectMode() {
    return selectMode;
  }
  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }
  public List getMoveLinkList() {
    return moveLinkList;
  }

  public Rectangle2D getBoundingBox() {
      Rectangle2D bounds = null;
      bounds = GUtil.union(getBoundingBox(containers), bounds);
      bounds = GUtil.union(getBoundingBox(containeratoms), bounds);
      bounds = GUtil.union(getBoundingBox(atoms), bounds);
      bounds = GUtil.union(getBoundingBox(links), bounds);

      return bounds;
  }

  private Rectangle2D getBoundingBox(List list) {
      Rectangle2D bounds = null;
      for (int i=0; i<list.size(); i++) {
          GElement e = (GElement)list.get(i);
          bounds = GUtil.union(e.getBounds(), bounds);
      }
      return bounds;
  }
  
  /**
   * Only GFramed elements are changed; other elements are left as they are. A group gets its
   * current members set again after resizing. Containable atoms use update2() instead of update().
   */
  public void setElementBounds(GElement element, Rectangle2D bounds) {
      if (element instanceof GFramed) {
          GFramed framed = (GFramed) element;
          framed.setFramePosition(bounds.getX(), bounds.getY());
          framed.setFrameSize(bounds.getWidth(), bounds.getHeight());
          if (element instanceof GGroup) {
              Vector v = ((GGroup)element).getMembers();
              ((GGroup)element).setMembers(v);
          }
          if (element instanceof GContainableAtom) {
          	((GContainableAtom)element).update2();
          }else{
          element.update();
          }
      }
  }
  /**
   * For LinkedLineComplex3 the link has three target slots. A two-entry lst0 fills slots 0 and 1
   * and lst1's first entry fills slot 2. Otherwise a two-entry lst1 fills slots 1 and 2. Any entry
   * that is neither GLinkPositionInfo nor GLinkedLineIndex clears that slot's position info.
   */
  public void updateReactionTargetsCallbyAutoLayerout(ReactionLink l, List lst0, List lst1){
	  try{
	  if(l.getGLinkedShape() instanceof LinkedLineComplex3){

		  if(lst0.get(0) instanceof GLinkPositionInfo){
			  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst0.get(0);
			  l.setTargetAt(l.getTargetAt(0), 0, gInfo0);
		  }else if(lst0.get(0) instanceof GLinkedLineIndex){
			  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst0.get(0);
			  l.setTargetAt(l.getTargetAt(0), 0, gIdx0);
		  }else{
			 	l.setTargetAt(l.getTargetAt(0), 0, (GLinkPositionInfo) null);
		  }

		  if(lst0.size()==2){

			  if(lst0.get(1) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst0.get(1);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo1);
			  }else if(lst0.get(1) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst0.get(1);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }

			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(2), 2, gInfo1);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(2), 2, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(2), 2, (GLinkPositionInfo) null);
			  }

		  }else if(lst1.size()==2){

			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo0);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx0);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }

			  if(lst1.get(1) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(1);
				  l.setTargetAt(l.getTargetAt(2), 2, gInfo1);
			  }else if(lst1.get(1) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(1);
				  l.setTargetAt(l.getTargetAt(2), 2, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(2), 2, (GLinkPositionInfo) null);
			  }

		  }
	  }else{
		  // For other shapes each list gives only its first entry, lst0 to slot 0 and lst1 to slot
		  // 1, and a null list leaves its slot unchanged.
		  if(lst0!=null){
			  if(lst0.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo0= (GLinkPositionInfo)lst0.get(0);
				  l.setTargetAt(l.getTargetAt(0), 0, gInfo0);
			  }else if(lst0.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx0= (GLinkedLineIndex)lst0.get(0);
				  l.setTargetAt(l.getTargetAt(0), 0, gIdx0);
			  }else{
				 	l.setTargetAt(l.getTargetAt(0), 0, (GLinkPositionInfo) null);
			  }
		  }
		  if(lst1!=null){
			  if(lst1.get(0) instanceof GLinkPositionInfo){
				  GLinkPositionInfo gInfo1= (GLinkPositionInfo)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gInfo1);
			  }else if(lst1.get(0) instanceof GLinkedLineIndex){
				  GLinkedLineIndex gIdx1= (GLinkedLineIndex)lst1.get(0);
				  l.setTargetAt(l.getTargetAt(1), 1, gIdx1);
			  }else{
				 	l.setTargetAt(l.getTargetAt(1), 1, (GLinkPositionInfo) null);
			  }
		  }
	  }
		l.update();
	  }catch(Exception e){
	  }
  }
}

package jp.caldatra.graphics.draw;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import jp.caldatra.graphics.draw.event.GEventProperty;
import jp.caldatra.graphics.draw.event.GEventRecorder;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.LinkedCreaseLine;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

/**
 * 図形全体の構造を捉えたクラスです。
 * 図形要素は種類ごとにVectorに分けて保存します。
 */
public class GStructure {
    //----------------------------------------------------------------
    // instance variables
    //----------------------------------------------------------------
    /**
     * GBasicAtomオブジェクトを格納するためのベクタ
     */
    private Vector atoms = new Vector();
    /**
     * GContainableAtomを格納するためのベクタ
     */
    private Vector containeratoms = new Vector();
    /**
     * GContainerを格納するためのベクタ
     */
    private Vector containers = new Vector();
    /**
     * GLinkオブジェクトを格納するベクタ
     */
    private Vector links = new Vector();
    /**
     * GGroupを格納するベクタ
     */
    private Vector groups = new Vector();
    /**
     *  layer用のベクタ
     */
    private Vector layers = new Vector(); 
    /**
     * 選択された図形要素を格納するベクタ
     */
    private Vector selectedVector = new Vector();
    /**
     * イベント記録オブジェクト
     */
    private GEventRecorder recorder = null;
    /**
     * GStructureListenerを格納するベクタ
     */
    private Vector listeners = new Vector();
    /**
     * GStructureについて描画予約をするGStructurePainterを格納するベクタ
     */
    private Vector painters = new Vector();

    //-----------------------------------------------------------------
    // protected methods
    //-----------------------------------------------------------------
    /**
     * listener にeventを通知します。
     * また複合体に含まれる種のオブザーバへの通知と、recorderへの記録も行います。
     * @param subject GElementかVector
     * @param eventType イベントの種類
     * @param detail 詳細を格納したオブジェクト
     */
    protected void notifyChange(Object subject, int eventType, Object detail){
        for(int i=0;i<listeners.size();i++){
            GStructureListener listener=(GStructureListener)listeners.get(i);
            switch(eventType){
            case -1: // group began
                listener.eventGroupBegan((GElement)subject);
                break;
            case -2: // group ended
                listener.eventGroupEnded((GElement)subject);
                break;
            case 0: // created
                listener.elementCreated((GElement) subject);
                break;
            case 1: // added
                listener.elementAdded((GElement) subject);
                break;
            case 2: // removed
                listener.elementRemoved((GElement) subject);
                break;
            case 3: // multiple added
                listener.elementsAdded((Vector) subject);
                break;
            case 4: // multiple removed
                listener.elementsRemoved((Vector) subject);
                break;
            case 5: // multiple added and removed
                listener.elementsAddedAndRemoved((Vector) subject,
                                                 (Vector) detail);
                break;
            case 6: // selected
                // While anything is selected, listeners receive the whole selection and subject is
                // not passed. subject is used only when the selection is empty.
                if( selectedVector.size() >= 1)
                    listener.elementsSelected(selectedVector);
                else
                    listener.elementSelected((GElement) subject);
                break;
            case 7: // deselected
                listener.elementDeselected((GElement) subject);
                break;
            case 8: // moved
                // A moved detail that is neither a Point2D.Double nor a Vector reaches no
                // listener.
                if(detail instanceof Point2D.Double){
                    listener.elementMoved((GElement) subject,
                                          (Point2D.Double) detail);
                } else if(detail instanceof Vector) {
                    
                    listener.elementMoved((GElement) subject, (Vector) detail);
                }
                break;
            case 9: // multiple moved
                listener.elementsMoved((Vector) subject,
                                       (Vector) detail);
                break;
            case 10: // resized
                listener.elementResized((GElement) subject,
                                        (Rectangle2D.Double) detail);
                break;
            case 11: // pasted
                listener.elementsPasted((Vector) subject, (Dimension)detail);
                break;
            case 12: // reform square lines began
                listener.reformSquareLinesBegan((GElement) subject);
                break;
            case 13: // reform square lines ended
                listener.reformSquareLinesEnded((GElement) subject);
                break;
            case 14: // square lines direction changed
                listener.squareLinesDirectionChanged((GElement) subject, (Vector)detail);
                break;
            default:
                // do nothing
                break;
            }
        }
        /* 
         * 複合体に含まれるSpeciesAliasのオブザーバに通知する
         */
        if(atoms!=null)
        for (int i=0;i<atoms.size();i++){
            // Every entry of atoms and containeratoms is cast to SpeciesAlias, so both vectors may
            // hold only SpeciesAlias objects. These observers run after every event type. An
            // exception from one alias is dropped, so the rest are still notified and the event is
            // still recorded.
            SpeciesAlias alias=(SpeciesAlias)atoms.get(i);
            if(alias.isIncludedInComplex()==true){
                try {
                    alias.notifyObserver();
                } catch(Exception e){}
            }
        }
        if(containeratoms!=null)
        for (int i=0;i<containeratoms.size();i++){
            SpeciesAlias alias=(SpeciesAlias)containeratoms.get(i);
            if(alias.isIncludedInComplex()==true){
                try {
                    alias.notifyObserver();
                } catch(Exception e){}
            }
        }
        // The recorder uses its own codes: added 1 to 1, removed 2 to 3, multiple added 3 to 2,
        // multiple removed 4 to 4, added and removed 5 to 5, moved 8 to 6, multiple moved 9 to 7,
        // resized 10 to 8, pasted 11 to 9. Other event types are not recorded.
        if(recorder !=null){
            switch(eventType){
                case 1:
                    recorder.record(1, (GElement) subject, null);
                    break;
                case 2:
                    recorder.record(3, (GElement) subject, null);
                    break;
                case 4:
                    recorder.record(4, (Vector) subject, null);
                    break;
                case 3:
                    recorder.record(2, (Vector) subject, null);
                    break;
                case 5:
                    recorder.record(5, (Vector) subject, (Vector) detail, null);
                    break;
                case 10: {
                    GElement element = (GElement)subject;
                    Rectangle2D.Double oldarea = (Rectangle2D.Double)detail;
                    GEventProperty property = new GEventProperty();
                    property.oldBounds = oldarea;
                    // If the element is both GFramed and GPointed, the zero-size rectangle at its
                    // point replaces the frame bounds.
                    if(element instanceof GFramed)
                        property.newBounds = ((GFramed)element).getFrameBounds();
                    if(element instanceof GPointed){
                        Point2D.Double p = ((GPointed)element).getPoint();
                        property.newBounds = new Rectangle2D.Double(p.x, p.y, 0.0, 0.0);
                    }
                    recorder.record(8, element, property);
                    break;
                }
                case 8: {
                    GElement element = (GElement)subject;
                    Point2D.Double p = (Point2D.Double)detail;
                    GEventProperty property = new GEventProperty();
                    // detail is the position before the move, and the new one is read from the
                    // element now. So this must be called after the element has moved.
                    property.oldPoint = p;
                    property.newPoint = getPosition(element);
                    recorder.record(6, element, property);
                    break;
                }
                case 9: {
                    Vector v1 = (Vector)subject;
                    Vector v2 = (Vector)detail;
                    GEventProperty property = new GEventProperty();
                    property.oldVector = v2;
                    property.newVector = new Vector();
                    // New positions are collected in the order of subject, so detail must hold the
                    // old positions in that same order.
                    for(int j=0; j<v1.size(); j++){
                        GElement e = (GElement)v1.elementAt((j));
                        Point2D.Double p = getPosition(e);
                        property.newVector.add(p);
                    }
                    recorder.record(7, v1, property);
                    break;
                }
                case 11: {
                    recorder.record(9, (Vector)subject, null);
                    break;
                }
                default:
                    break;
            }
        }
    }
    //----------------------------------------------------------------
    /**
     * 登録されたGStructurePainterに再描画を要求します。
     *
     * @param logicalbounds 再描画する領域。nullなら何もしない
     */
    protected void notifyRepaint(Rectangle2D logicalbounds){
        // A null area means nothing needs repainting, so no painter is called.
        if(logicalbounds!=null){
            Iterator it = painters.iterator();
            while(it.hasNext()){
                GStructurePainter painter = (GStructurePainter) it.next();
                painter.needsRepaint(logicalbounds);
            }
        }
    }
    
    protected void notifyRepaint(Rectangle2D logicalbounds, boolean drawselected){
        if(logicalbounds!=null){
            Iterator it = painters.iterator();
            while(it.hasNext()){
                GStructurePainter painter = (GStructurePainter)it.next();
                painter.needsRepaint(logicalbounds, drawselected);
            }
        }
    }

    

    public synchronized void paste(Vector v){
        paste(v, null, true);
    }
    
    public synchronized void paste(Vector v, Dimension size, boolean notify){
        // Null or empty input returns without any event or repaint.
        if(v == null || v.size()==0)
            return;
        Rectangle2D.Double bounds = null;
        // 実際に追加された要素
        Vector reals = new Vector();
        for(int i=0; i<v.size(); i++) {
            GElement br = (GElement)v.get(i);
            if(br==null)
                continue;
            try {
                // Logic gate header points are left out of both the structure and reals, so they
                // are not part of the pasted event.
                if(br instanceof GCreasePoint && ((GCreasePoint)br).isLogicGateHeaderPoint()){
                    // logic gate header points are not added
                } else {
                    Rectangle2D.Double r = addElement(br, true); //add selected object
                    bounds = GUtil.union(bounds, r);
                    reals.add(br);
                }
            } catch(Exception e){
                continue;
            }
        }
        // Children are restored for every complex in v. This runs in a pass after all elements are
        // added, and it includes complexes whose addElement threw.
        for(int cx=0; cx<v.size(); cx++) {
            if( v.elementAt(cx) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias comp = (ComplexSpeciesAlias)  v.elementAt(cx);
                comp.restoreChildren(this);
            }
        }
        // brief表示の複合体はその親をまとめ、他の複合体と分けて並べ替える
        Vector brcxv = new Vector();
        Vector brfcxv = new Vector();
        // Complexes shown in view 3 are replaced by their brief parent, and each parent is kept
        // only once. A parent already queued as an ordinary complex is moved to the brief list.
        // For example, v = [R, C] with C under brief parent R gives brcxv = [] and brfcxv = [R].
        for(int cx=0; cx<v.size(); cx++) {
            if( v.elementAt(cx) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias br = (ComplexSpeciesAlias) v.elementAt(cx);
                if(br.getCurrentView() == 3){
                    ComplexSpeciesAlias broot = br.findBriefParent();
                    if(!brfcxv.contains(broot)){
                        if(brcxv.contains(broot)){
                            brcxv.remove(broot);
                        }
                        brfcxv.addElement(broot);
                    }
                } else {
                    if(!brcxv.contains(br) && !brfcxv.contains(br))
                        brcxv.addElement(br);
                }
            }
        }
        for(int i=0; i<brfcxv.size(); i++){
            ComplexSpeciesAlias broot = (ComplexSpeciesAlias)brfcxv.elementAt(i);
            changeComplexOrder(broot);
            
            // Brief parents are reordered first, then given view 1 and updated. Ordinary complexes
            // are only reordered.
            broot.changeComplexView(new Integer(1));
            broot.update();
        }
        for(int i=0; i<brcxv.size(); i++){
            ComplexSpeciesAlias br = (ComplexSpeciesAlias)brcxv.elementAt(i);
            changeComplexOrder(br);
        }
        // When nothing was added, the method returns without updating links or notifying anyone.
        // The complex order and view changes above have already been applied by then.
        if(reals.size()==0) return;
        bounds =GUtil.union(bounds, updateLinks());
        
        notifyChange(reals, 11, size);
        // notify false only suppresses the repaint. Listeners and the recorder still get the
        // pasted event.
        if(notify)
            notifyRepaint(bounds);
    }
    
    
    // clears the highlight of all links and elements and repaints them
    protected void releaseHighlight(){
        Rectangle2D r = null;
        // Every link and element is cleared, but only those that were highlighted add to the
        // repaint area. Groups are not touched. If none were highlighted, the area stays null and
        // nothing is repainted.
        for(int i=links.size()-1; i>=0; i--){
            GLink l = (GLink)links.elementAt(i);
            if(l.isHighlighted())
                r = GUtil.union(r, l.getRepaintBounds());
            l.setHighlighted(false);
        }
        for(int i=atoms.size()-1; i>=0; i--){
            GElement e = (GElement)atoms.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        for(int i=containeratoms.size()-1; i>=0; i--){
            GElement e = (GElement)containeratoms.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        for(int i=containers.size()-1; i>=0; i--){
            GElement e = (GElement)containers.elementAt(i);
            if(e.isHighlighted())
                r = GUtil.union(r, e.getRepaintBounds());
            e.setHighlighted(false);
        }
        notifyRepaint(r);
    }
    
    public synchronized void remove(Vector v){
        if(v==null || v.size()==0) return;
        Vector removed = new Vector();
        Rectangle2D.Double bounds = null;

        // Every complex in v is backed up in its own pass, before the first element is removed.
        for(int i=0; i<v.size(); i++){
            if( v.elementAt(i) instanceof ComplexSpeciesAlias){
                ComplexSpeciesAlias comp = (ComplexSpeciesAlias)  v.elementAt(i);
                comp.backupChildren(); //backup children before removing
            }
        }
        for(int i=0; i<v.size(); i++){
            GElement e= (GElement)v.elementAt(i);
            if(e==null)
                continue;
            bounds = GUtil.union(bounds, removeElement(e, removed));
        }
        int size = removed.size();
        //if a logic gate's single child link follows its base link, put the child link first
        for(int i = 0; i < size; i ++)
            if(removed.elementAt(i) instanceof ReactionLink){
                ReactionLink rl = (ReactionLink)removed.elementAt(i);
                if(rl.isBaseLinkGate()){
                    GLogicGate baseLink = (GLogicGate)rl.getGLinkedShape();
                    Vector children = baseLink.getChildrenLink();
                    if(children != null && children.size() == 1){
                        // For example, removed = [A, base, child] becomes [A, child, base]. The
                        // size stays the same because one entry is removed and one inserted.
                        if(i + 1 < size && children.get(0) == removed.elementAt(i + 1)){
                            removed.remove(i + 1);
                            removed.add(i, children.get(0));
                        }
                    }
                }
            }

        // One multiple-removed event covers all removals. It is sent even when removed ended up
        // empty.
        notifyChange(removed, 4 , null);
        notifyRepaint(bounds);
    }
    
    public synchronized void remove(GElement e){
        if(e==null)
            return;
        Vector v = new Vector();
        Rectangle2D bounds  = removeElement(e, v);
        notifyChange(v, 4, null);
        notifyRepaint(bounds);
    }
    
    /**
     * Removes an element and the links depending on it from the structure. <br>
     * Removed elements are added to the given vector.
     * @return the area to repaint
     */
    private Rectangle2D.Double removeElement(GElement e,Vector removed) {
  
        Rectangle2D.Double bounds = null;
        /* remove all linked Glinks */
        for(int i=links.size()-1; i>=0; i--) {
            GLink link=(GLink)links.elementAt(i);
            // Links are scanned from the end and the scan stops at e's own slot, so only links
            // stored after e are tested as dependents of it. Walking backwards also keeps the
            // index valid while entries are removed.
            if(link==e)
                break;
            if(e instanceof GLinkTarget)
                if(isLowerChainedLink((GLinkTarget)e, link)){
                    links.remove(link);
                    removed.add(link);
                    Rectangle2D linclude = deleteLayerTextReference(link, removed);
                    bounds = GUtil.union(linclude, bounds);
                    bounds = GUtil.union(bounds, link.getRepaintBounds());
                    if(selectedVector.remove(link))//if link was selected,remove from selection region.
                        notifyChange(e, 7, null);
                }
        }
        // The element is deselected before it is taken out of its vector.
        if(selectedVector.contains(e))
            doDeselect(e);
        if(e instanceof GBasicAtom ) {
            // Layer items live in the LayerManager lists, not in atoms or containers. So they are
            // removed through layerRemove and skip the layer text cleanup.
            if(e instanceof LayerSpeciesAlias){
                this.layerRemove(e, removed);
                bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
            } else {
                atoms.remove(e);
                removed.add(e);
                bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                Rectangle2D linclude = deleteLayerTextReference(e, removed);
                bounds = GUtil.union(linclude, bounds);
            }
        } else if(e instanceof GContainableAtom ) {
            containeratoms.remove(e);
            removed.add(e);
            bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
        } else if(e instanceof GGroup ) {
            groups.remove(e);
            removed.add(e);
            bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
        } else if(e instanceof GContainer ) {
            if(e instanceof LayerCompartmentAlias){
                this.layerRemove(e, removed);
                bounds  =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
            } else {
                containers.remove(e);
                removed.add(e);
                bounds  = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                Rectangle2D linclude = deleteLayerTextReference(e, removed);
                bounds = GUtil.union(linclude, bounds);
            }
        }else if(e instanceof GLink){
            if(!(e instanceof LayerReactionLink)){
                // A link already in removed was taken out earlier in this removal, as a dependent
                // or as a gate, so it is not removed or reported twice.
                if(removed.contains(e) == false){
                    links.remove(e);
                    removed.add(e);
                    bounds = GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                    Rectangle2D linclude = deleteLayerTextReference(e, removed);
                    bounds = GUtil.union(linclude, bounds);
                    //if there is a single modification link remove, should check some gate to remove
                    GLink gate = GLogicGate.getShouldBeRemovedGate((GLink)e);
                    Rectangle2D r = GLogicGate.changeLinkBecauseGLogicGate((GLink)e, false);
                    bounds = GUtil.union(bounds, r);
                    // The removed.contains check keeps the recursion from removing a gate that is
                    // already gone.
                    if(gate != null && removed.contains(gate) == false){
                        r = removeElement(gate, removed);
                        bounds = GUtil.union(bounds, r);
                    }
                }
            } else {
                layerRemove(e, removed);
                bounds =GUtil.union(bounds, e.getRepaintBounds());//repainting bounds
                // Removing a layer link also repaints the whole maximum drawing area. Painters get
                // a clone, not the rectangle that was returned.
                Rectangle2D.Double maxar = this.getMaxDrawSize();
                if(maxar!=null)
                    notifyRepaint((Rectangle2D.Double)maxar.clone());
            }
        }
        
        // Container cleanup runs for every kind of element that reaches here, layer compartments
        // included.
        if(e instanceof GContainer)
            clearContainer((GContainer)e);
        if(e instanceof GContainerTarget)
            clearContainerOf((GContainerTarget)e);
        
        // An undo ghost of a crease point removes its original point from the owner's line at the
        // recorded index. For a logic gate owner, the point is removed from the gate's real line.
        if(e instanceof GCreasePointForUndo){
            GCreasePointForUndo ghost = (GCreasePointForUndo)e;
            GCreasePoint origin = ghost.getOriginal();
            GEditable owner = origin.getOwner();
            Rectangle2D b = null;
            if(owner instanceof GLinkedCreaseLine){
                int index = ((GCreasePointForUndo)e).getIndex();
                b = ((GLinkedCreaseLine)owner).removeCreasePointWithoutNotify(origin, this, index);
                if(b != null)
                    bounds = GUtil.union(bounds, b);
            } else if(owner instanceof GLogicGate){
                int index = ((GCreasePointForUndo)e).getIndex();
                GLinkedCreaseLine line = ((GLogicGate)owner).getRealLine();
                b = line.removeCreasePointWithoutNotify(origin, this, index);
                if(b != null)
                    bounds = GUtil.union(bounds, b);
            }
        }
        
        if(e instanceof GLinkTarget && !(e instanceof GLink)){
            //update logic gates of removed modification links starting at this element
            int k = removed.size();
            for(int i = 0; i < k; i ++)
                if(removed.elementAt(i) instanceof GLink){
                    GLink l = (GLink)removed.elementAt(i);
                    // Only modification links whose line is not single, and which start at e, have
                    // their logic gates updated.
                    if(GLogicGate.isModification(l.getGLinkedShape()) && ((LinkedCreaseLine)l.getGLinkedShape()).isSingleLine() == false) {
                        LinkedCreaseLine line = (LinkedCreaseLine)l.getGLinkedShape();
                        if(line.getStartTarget() == e){
                            GLink gate = GLogicGate.getShouldBeRemovedGate((GLink)l);
                            Rectangle2D r = GLogicGate.changeLinkBecauseGLogicGate((GLink)l, false);
                            bounds = GUtil.union(bounds, r);
                            if(gate != null && removed.contains(gate) == false){
                                r = removeElement(gate, removed);
                                bounds = GUtil.union(bounds, r);
                            }
                        }
                    }
                }

        }
        // Links are re-sorted after every removal, including the recursive removals of gates.
        sortLinks();
        return bounds;
    }
    
    private Rectangle2D.Double deleteLayerTextReference(GElement e, Vector removed){
        Rectangle2D.Double bounds=null;
        // Texts are matched to e by name, not identity, so texts aimed at any alias with the same
        // name are removed as well. Matches are collected first and removed after the scan, so the
        // index loop over listOfTexts is not disturbed. Removed texts go into removed, and their
        // bounds go into the repaint area.
        for(int i=0;i<layers.size();i++){
            LayerManager laym=(LayerManager)layers.get(i);
            ArrayList listOfTexts =  laym.getListOfTexts();
            if(e instanceof SpeciesAlias){
                SpeciesAlias comp = (SpeciesAlias) e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof SpeciesAlias){
                       SpeciesAlias s = (SpeciesAlias) text.getTargetAlias();
                       if(s.getName().equals(comp.getName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            } else if(e instanceof CompartmentAlias){
                CompartmentAlias comp = (CompartmentAlias) e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof CompartmentAlias){
                       CompartmentAlias s = (CompartmentAlias) text.getTargetAlias();
                       if(s.getCompartmentName().equals(comp.getCompartmentName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            } else if(e instanceof ReactionLink){
                ReactionLink comp = (ReactionLink)e;
                Vector removeVector = new Vector();
                for(int k=0; k < listOfTexts.size(); k++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias)listOfTexts.get(k);
                    if( text.getTargetAlias() instanceof ReactionLink){
                       ReactionLink s = (ReactionLink) text.getTargetAlias();
                       if(s.getName().equals(comp.getName())){
                           Rectangle2D.Double b=text.getRepaintBounds();
                           bounds = GUtil.union(bounds, b);
                           removeVector.add(text);
                           removed.add(text);
                       }
                    }
                }
                for(int k = 0; k < removeVector.size(); k ++)
                    listOfTexts.remove(removeVector.get(k));
            }
        }
        return bounds;
    }
    
    private void layerRemove(GElement e,Vector removed){
        LayerManager laym = null;
        // Only the first layer holding e is changed, matched by identity. If no layer holds it,
        // nothing is added to removed.
        for(int i=0;i<layers.size();i++){
            laym=(LayerManager)layers.get(i);
            if(e instanceof LayerSpeciesAlias){
                for(int k = 0; k < laym.getListOfTexts().size(); k ++){
                    LayerSpeciesAlias text = (LayerSpeciesAlias) laym.getListOfTexts().get(k);
                    if(text == e){
                        laym.removeTexts(e);
                        removed.add(e);
                        return;
                    }
                }
            } else if(e instanceof LayerCompartmentAlias){
                for(int k = 0; k < laym.getListOfSquares().size(); k ++){
                    LayerCompartmentAlias text = (LayerCompartmentAlias) laym.getListOfSquares().get(k);
                    if(text == e){
                        laym.removeSquares(e);
                        removed.add(e);
                        return;
                    }
                }
            } else if(e instanceof LayerReactionLink){
                for(int k = 0; k < laym.getListOfFreeLines().size(); k ++){
                    LayerReactionLink text = (LayerReactionLink) laym.getListOfFreeLines().get(k);
                    if(text == e){
                        laym.removeFreeLines(e);
                        removed.add(e);
                        return;
                    }
                }
            }
        }
    }
}

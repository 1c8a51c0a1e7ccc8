package jp.caldatra.graphics.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerTagFreeLineSymbol;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;

public class GStructure {
    private Vector atoms = new Vector();
    private Vector containeratoms = new Vector();
    private Vector containers = new Vector();
    private Vector links = new Vector();
    private Vector groups = new Vector();
    private Vector layers = new Vector();
    private Vector selectedVector = new Vector();

    private Rectangle2D.Double maxArea = new Rectangle2D.Double(0, 0, 0, 0);
    private static boolean isTemp = false;

    /**
     * Hit test at (x, y). The order is: edit points and resize handles of selected elements, then
     * links, atoms and container atoms, then container edges, then layer items. skipElements is
     * compared by identity, and null skips nothing. Returns null when nothing is hit.
     */
    protected GElement getElement(double x, double y, Vector skipElements) {
        GElement gelement = null;
        // Handles of elements already selected are tried before any shape, so a handle wins over
        // any element that overlaps it.
        for (int i = 0; i < selectedVector.size(); i++) {
            GElement selected = (GElement) selectedVector.elementAt(i);
            if (selected instanceof GLink) {
                GLinkedShape linkedShape = ((GLink) selected).getGLinkedShape();
                if (linkedShape instanceof GEditable) {
                    GEditPoint geditpoint = ((GEditable) linkedShape).getEditPoint(x, y);
                    if (geditpoint != null) {
                        gelement = (GElement) geditpoint;
                        break;
                    }
                }
            }
            if (selected instanceof GResizable) {
                GResizeHandle gresizehandle = ((GResizable) selected).getHandle(x, y);
                if (gresizehandle != null) {
                    gelement = (GElement) gresizehandle;
                    break;
                }
            }
        }
        if (gelement != null) return gelement;
search:
        {
            int i;
            // Lists are scanned from the end, so the last-added element that contains the point
            // wins.
            for (i = links.size() - 1; i >= 0; i--) {
                GElement link = (GElement) links.elementAt(i);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && link.inShape(x, y)) {
                    gelement = link;
                    // A link whose targets all lie in one group selects that group instead of the
                    // link.
                    GGroup ggroup = getSurroundingGroup((GLink) gelement);
                    if (ggroup != null) {
                        gelement = (GElement) ggroup;
                        break;
                    } else {
                        GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                        if (glinkedshape instanceof GEditable) {
                            GEditPoint geditpoint = ((GEditable) glinkedshape).getEditPoint(x, y);
                            if (geditpoint != null) {
                                gelement = (GElement) geditpoint;
                                break;
                            }
                        }
                        // Without an edit point under the cursor, the link itself is returned.
                        break;
                    }
                }
            }
            if (gelement != null) break search;
            for (i = atoms.size() - 1; i >= 0; i--) {
                GElement atom = (GElement) atoms.elementAt(i);
                // Atoms whose current view is 1 are never hit here.
                if (((GAtom) atom).getCurrentView() == 1) {
                    continue;
                }
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && atom.inShape(x, y)) {
                    gelement = atom;
                    GGroup ggroup = null;
                    // An atom held by a GContainableAtom is grouped through its container's group.
                    if (((GBasicAtom) atom).getContainer() instanceof GContainableAtom) {
                        ggroup = getParentGroup((GContainableAtom) ((GBasicAtom) atom).getContainer());
                    } else {
                        ggroup = getParentGroup(atom);
                    }
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
            if (gelement != null) break search;
            for (i = containeratoms.size() - 1; i >= 0; i--) {
                GElement containeratom = (GElement) containeratoms.elementAt(i);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (containeratom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && containeratom.inShape(x, y)) {
                    gelement = containeratom;
                    // A complex alias held by a complex alias whose current view is 1 or 3 is
                    // passed over. The pick is reset to null so that later candidates still pass
                    // the null check, and the search goes on to the next container atom.
                    if (gelement instanceof ComplexSpeciesAlias) {
                        GContainer container = ((ComplexSpeciesAlias) gelement).getContainer();
                        if ((container != null) && (container instanceof ComplexSpeciesAlias)) {
                            if ((((ComplexSpeciesAlias)container).getCurrentView() == 1)
                             || (((ComplexSpeciesAlias)container).getCurrentView() == 3)) {
                                gelement = null;
                                continue;
                            }
                        }
                    }
                    GGroup ggroup = getParentGroup(containeratom);
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
        }
        if (gelement != null) return gelement;
        for (int i = containers.size() - 1; i >= 0; i--) {
            GElement container = (GElement) containers.elementAt(i);
            boolean skip = false;
            if (skipElements != null) {
                for (int j = 0; j < skipElements.size(); j++) {
                    GElement temp = (GElement) skipElements.elementAt(j);
                    if (container == temp) skip = true;
                }
            }
            if (skip) continue;
            if (container.onEdge(x, y)) {
                if (gelement == null) {
                    gelement = container;
                } else if (((GContainer) gelement).includes((GContainerTarget) container) > 0) {
                    gelement = container;
                }
            }
        }

        // レイヤー部品のヒット判定
        for (int i = layers.size() - 1; i >= 0; i--) {
            LayerManager m = (LayerManager) layers.get(i);
            if (m.isLock() || !m.isVisible()) continue;
            // LayerText
            ArrayList listOfTexts = m.getListOfTexts();
            for (int k = 0; k < listOfTexts.size(); k++) {
                GElement atom = (GElement) listOfTexts.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && atom.inShape(x, y)) {
                    gelement = atom;
                    GGroup ggroup = null;
                    if (((GBasicAtom) atom).getContainer() instanceof GContainableAtom) {
                        ggroup = getParentGroup((GContainableAtom) ((GBasicAtom) atom).getContainer());
                    } else {
                        ggroup = getParentGroup(atom);
                    }
                    if (ggroup != null) {
                        if (groups.contains(ggroup)) gelement = (GElement) ggroup;
                    }
                    break;
                }
            }
            // LayerSquare
            ArrayList listOfSquares = m.getListOfSquares();
            for (int k = 0; k < listOfSquares.size(); k++) {
                GElement container = (GElement) listOfSquares.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (container == temp) skip = true;
                    }
                }
                if (skip) continue;
                // Layer squares, like containers, are hit only on their edge.
                if (container.onEdge(x, y) && (gelement == null)) {
                    gelement = container;
                }
            }

            ArrayList listOfFreeLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfFreeLines.size(); k++) {
                GElement link = (GElement) listOfFreeLines.get(k);
                boolean skip = false;
                if (skipElements != null) {
                    for (int j = 0; j < skipElements.size(); j++) {
                        GElement temp = (GElement) skipElements.elementAt(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (gelement == null && link.inShape(x, y)) {
                    gelement = link;
                    GGroup ggroup = getSurroundingGroup((GLink) gelement);
                    if (ggroup != null) {
                        gelement = (GElement) ggroup;
                        break;
                    } else {
                        GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                        if (glinkedshape instanceof GEditable) {
                            GEditPoint geditpoint = ((GEditable) glinkedshape).getEditPoint(x, y);
                            if (geditpoint != null) {
                                gelement = (GElement) geditpoint;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return gelement;
    }

    /**
     * Rubber-band selection. Returns the elements that intersect selectArea, leaving out skips by
     * identity. As a side effect, logic gate header points inside the area are added to the
     * selection.
     */
    protected Vector getElements(Rectangle2D.Double selectArea, List skips) {
        Vector overwraps = new Vector();
        int i;
        for (i = links.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) links.elementAt(i);
            if (((GLink) gelement).getGLinkedShape() != null &&
                    ((GLink) gelement).getGLinkedShape() instanceof GLogicGate &&
                    selectArea.contains(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint().getPosition())
                    ) {
                // Remove and then add keeps a single entry for the header point, placed at the end
                // of the selection. This runs before the skip test, so it happens even for skipped
                // links.
                selectedVector.remove(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint());
                selectedVector.add(((GLogicGate) ((GLink) gelement).getGLinkedShape()).getHeaderPoint());
            }
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) overwraps.add(gelement);
        }
        for (i = atoms.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) atoms.elementAt(i);
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) {
                boolean inGroup = false;
                // An atom in a listed group contributes its group once instead of itself, unless
                // the group is in skips. In that case neither the atom nor the group is added.
                if (gelement instanceof GGroupTarget) {
                    GGroup group = getParentGroup(gelement);
                    if (group != null && groups.contains(group)) {
                        inGroup = true;
                        if (!overwraps.contains(group)) {
                            if (skips == null || !skips.contains(group)) {
                                overwraps.add(group);
                            }
                        }
                    }
                }
                if (!inGroup) {
                    overwraps.add(gelement);
                }
            }
        }
        for (i = containeratoms.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) containeratoms.elementAt(i);
            // Each container atom is first replaced by the node that
            // getEventAvailableNeastNodeFrom returns. That node is what gets skipped, tested and
            // added.
            GElement ge = getEventAvailableNeastNodeFrom(gelement);
            gelement = ge;
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) {
                boolean inGroup = false;
                if (gelement instanceof GGroupTarget) {
                    GGroup group = getParentGroup(gelement);
                    if (group != null && groups.contains(group)) {
                        inGroup = true;
                        if (!overwraps.contains(group)) {
                            if (skips == null || !skips.contains(group)) {
                                overwraps.add(group);
                            }
                        }
                    }
                }
                if (!inGroup) {
                    overwraps.add(gelement);
                }
            }
        }
        for (i = containers.size() - 1; i >= 0; i--) {
            GElement gelement = (GElement) containers.elementAt(i);
            boolean skipflag = false;
            if (skips != null && !skips.isEmpty()) {
                for (int j = 0; j < skips.size(); j++) {
                    GElement skipelement = (GElement) skips.get(j);
                    if (gelement == skipelement) skipflag = true;
                    if (skipflag) break;
                }
            }
            if (skipflag) continue;
            if (gelement.intersects(selectArea)) overwraps.add(gelement);
        }

        // レイヤー追加
        for (int i2 = layers.size() - 1; i2 >= 0; i2--) {
            LayerManager m = (LayerManager) layers.get(i2);
            if (m.isLock() || !m.isVisible()) continue;
            // LayerText
            ArrayList listOfTexts = m.getListOfTexts();
            // Layer texts are added directly, with no group substitution.
            for (int k = 0; k < listOfTexts.size(); k++) {
                GElement atom = (GElement) listOfTexts.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (atom == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (atom.intersects(selectArea)) overwraps.add(atom);
            }
            // LayerSquare
            ArrayList listOfSquares = m.getListOfSquares();
            for (int k = 0; k < listOfSquares.size(); k++) {
                GElement container = (GElement) listOfSquares.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (container == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (container.intersects(selectArea)) overwraps.add(container);
            }
            ArrayList listOfFreeLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfFreeLines.size(); k++) {
                GElement link = (GElement) listOfFreeLines.get(k);
                boolean skip = false;
                if (skips != null) {
                    for (int j = 0; j < skips.size(); j++) {
                        GElement temp = (GElement) skips.get(j);
                        if (link == temp) skip = true;
                    }
                }
                if (skip) continue;
                if (link.intersects(selectArea)) {
                    GLinkedShape glinkedshape = ((GLink) link).getGLinkedShape();
                    // The cast comes before the type test, so every free line's shape must be a
                    // GLinkedCreaseLine or this throws ClassCastException.
                    GLinkedCreaseLine line = (GLinkedCreaseLine)glinkedshape;
                    if (!(glinkedshape instanceof LayerTagFreeLineSymbol)) {
                        // The first segment's current ends are saved as clones, so later moves of
                        // the segment do not change the saved values. Tag free lines are never
                        // added to the result.
                        line.starttemp = (Point2D.Double) line.lines[0].start.clone();
                        line.endtemp = (Point2D.Double) line.lines[0].end.clone();
                        overwraps.add(link);
                    }
                }
            }
        }
        return overwraps;
    }

    /**
     * This returns the internal vector itself, so callers' changes alter this structure. getLinks
     * and getSelecteds behave the same way.
     */
    public Vector getGroups() {
        return groups;
    }

    /**
     * For a complex alias whose current view is 1 or 3, its own target vector is returned rather
     * than a copy. Otherwise the result holds containers, then container atoms, then atoms that
     * the container includes. The container itself is left out of the first two lists.
     */
    public Vector getInsides(GContainer container) {

        if((container instanceof ComplexSpeciesAlias) &&
            ((((GAtom)container).getCurrentView() == 1) ||
             (((GAtom)container).getCurrentView() == 3))){
            return ((ComplexSpeciesAlias)container).getTargets();
        }

        Vector contained = new Vector();
        for (int i = 0; i < containers.size(); i++) {
            GContainerTarget target = (GContainerTarget) containers.elementAt(i);
            if (container != target && container.includes(target) != 0) contained.add(target);
        }
        for (int i = 0; i < containeratoms.size(); i++) {
            GContainerTarget target = (GContainerTarget) containeratoms.elementAt(i);
            if (container != target && container.includes(target) != 0) contained.add(target);
        }
        for (int i = 0; i < atoms.size(); i++) {
            GContainerTarget target = (GContainerTarget) atoms.elementAt(i);
            if (container.includes(target) != 0) contained.add(target);
        }
        return contained;
    }

    public Vector getLinks() {
        return links;
    }

    /**
     * Depth first: each target comes before its own nested targets. Containment must have no
     * cycles, or this never ends.
     */
    protected static Vector getLowerTargets(GContainer gcontainer) {
        Vector lowers = new Vector();
        Vector targets = gcontainer.getTargets();
        for (int i = 0; i < targets.size(); i++) {
            GElement gelement = (GElement) targets.get(i);
            lowers.add(gelement);
            if (gelement instanceof GContainer) {
                lowers.addAll(getLowerTargets((GContainer) gelement));
            }
        }
        return lowers;
    }

    public Rectangle2D.Double getMaxDrawSize() {
        return maxArea;
    }

    /**
     * Returns the innermost container that includes the target, or null. A complex alias tries the
     * complex-specific search first.
     */
    public GContainer getOutside(GContainerTarget gcontainertarget) {
        GContainer gcontainer = null;
        // Complex専用処理
        if (gcontainertarget instanceof ComplexSpeciesAlias) {
            gcontainer = getOutsideForComplex((ComplexSpeciesAlias) gcontainertarget);
        }

        // 既存アルゴリズム処理
        if (gcontainer != null) {
            // Complex専用処理でContainerが見つかった場合、処理終了
            return gcontainer;
        } else {
            // Complex以外の場合、または見つからない場合
            if(gcontainertarget instanceof GBasicAtom) {
                // A basic atom looks among container atoms first, skipping complex aliases whose
                // view is 1 or 3. Plain containers are searched only when none matches.
                for (int i = containeratoms.size() - 1; i >= 0; i--) {
                    GContainer containeratom = (GContainer) containeratoms.elementAt(i);
    
                    // 表示状態が1または3のComplexSpeciesAliasは処理対象から外す
                    if ((!(containeratom instanceof ComplexSpeciesAlias)) ||
                        (((GAtom) containeratom).getCurrentView() != 1 &&
                        ((GAtom) containeratom).getCurrentView() != 3)) {
    
                        if (containeratom != gcontainertarget && containeratom.includes(gcontainertarget) != 0) {
                            if (gcontainer == null) {
                                gcontainer = containeratom;
                            } else if (gcontainer.includes((GContainerTarget) containeratom) != 0) {
                                gcontainer = containeratom;
                            }
                        }
                    }
                }
                if (gcontainer != null) return gcontainer;
            }
            // gcontainer is always null here, because every non-null result has already been
            // returned.
            for (int i = containers.size() - 1; i >= 0; i--) {
                GContainer container = (GContainer) containers.elementAt(i);
                if (container != gcontainertarget && container.includes(gcontainertarget) != 0) {
                    if (gcontainer == null) {
                        gcontainer = container;
                    } else if (gcontainer.includes((GContainerTarget) container) != 0) {
                        gcontainer = container;
                    }
                }
            }
    
            return gcontainer;
        }
    }
    
    private GContainer getOutsideForComplex(ComplexSpeciesAlias containertarget) {
        // This local list shadows the field of the same name; the field is not read in this
        // method.
        Vector containers = new Vector();
        for (int i = 0; i < containeratoms.size(); i++) {
            GContainer containeratom = (GContainer) containeratoms.elementAt(i);
            // Complex aliases nested inside the target are dropped, so a complex is never reported
            // as being outside its own contents.
            if (containeratom.equals(containertarget)) continue;
            // complex以外の処理であれば既存処理（includeだけで判定）
            if (containeratom.includes(containertarget) != 0) {
                if ((containeratom instanceof ComplexSpeciesAlias)) {
                    // complexの場合に、入れ子の場合を判定
                    // 入れ子になっている場合はスキップ
                    if (checkComplexInComplex(containertarget,
                                   (ComplexSpeciesAlias) containeratom)) continue;
                }
                containers.add(containeratom);
            }
        }

        if (containers.size() == 0) return null;

        // 複数個ある場合に最も内側のコンテナを返す
        GContainer minContainer = (GContainer)containers.elementAt(0);
        for (int i = 1; i < containers.size(); i++) {
            if (containers.elementAt(i)instanceof GContainerTarget) {
                if (minContainer.includes((GContainerTarget) containers.elementAt(i)) != 0) {
                    minContainer = (GContainer) containers.elementAt(i);
                }

            }
        }
        if (minContainer != null) return minContainer;
        return null;
    }

    /**
     * True when the second argument is a target of the first, or of any complex alias nested below
     * it.
     */
    private boolean checkComplexInComplex(ComplexSpeciesAlias container,
                                          ComplexSpeciesAlias containerTarget) {
        // 入れ子構造になっている場合はtrue
        Vector targets = container.getTargets();
        if (targets.contains(containerTarget)) return true;

        for (int i = 0; i < targets.size(); i++) {
            if (targets.elementAt(i) instanceof ComplexSpeciesAlias) {
                if (checkComplexInComplex(
                    (ComplexSpeciesAlias) targets.elementAt(i),
                    containerTarget)) return true;
            }
        }
        return false;
    }

    /**
     * Matches by identity against each link's shape and against every line of a
     * GLinkedLineComplex3. Links come first, then free lines of every layer, whether locked or
     * hidden. Null input gives null.
     */
    public GLink getOwnerLink(GEditPoint geditpoint) {
        if (geditpoint == null) return null;
        GEditable geditable = geditpoint.getOwner();
        for (int i = 0; i < links.size(); i++) {
            GLink glink = (GLink) links.elementAt(i);
            GLinkedShape glinkedshape = glink.getGLinkedShape();
            if (glinkedshape == geditable) {
                return glink;
            }
            if (glinkedshape instanceof GLinkedLineComplex3) {
                GLinkedLine lines[] = ((GLinkedLineComplex3) glinkedshape).getLines();
                for (int j = 0; j < lines.length; j++) {
                    if (lines[j] == geditable) {
                        return glink;
                    }
                }
            }
        }

        for (int i = 0; i < layers.size(); i++) {
            LayerManager m = (LayerManager) layers.get(i);
            ArrayList listOfLines = m.getListOfFreeLines();
            for (int k = 0; k < listOfLines.size(); k++) {
                GLink glink = (GLink) listOfLines.get(k);
                GLinkedShape glinkedshape = glink.getGLinkedShape();
                if (glinkedshape == geditable) {
                    return glink;
                }
                if (glinkedshape instanceof GLinkedLineComplex3) {
                    GLinkedLine lines[] = ((GLinkedLineComplex3) glinkedshape).getLines();
                    for (int j = 0; j < lines.length; j++) {
                        if (lines[j] == geditable) {
                            return glink;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches with equals, not identity, and searches only links, not layer free lines. The shape
     * must not be null.
     */
    public GLink getOwnerLink(GLinkedShape shape) {
        for (int i = 0; i < links.size(); i++) {
            GLink link = (GLink) links.get(i);
            GLinkedShape shape2 = link.getGLinkedShape();
            if (shape.equals(shape2)) return link;
            if (shape2 instanceof GLinkedLineComplex3) {
                GLinkedLine lines[] = ((GLinkedLineComplex3) shape2).getLines();
                for (int j = 0; j < lines.length; j++) {
                    if (shape.equals(lines[j])) return link;
                }
            }
        }
        return null;
    }

    public GGroup getParentGroup(GElement gelement) {
        // Anything that is not a GGroupTarget never has a group. Otherwise the first group listing
        // the element is returned.
        if (!(gelement instanceof GGroupTarget)) return null;
        GGroup ggroup = null;
        for (int i = 0; i < groups.size(); i++) {
            GGroup group = (GGroup) groups.elementAt(i);
            Vector vector = group.getMembers();
            if (vector.contains(gelement)) {
                ggroup = group;
                break;
            }
        }
        return ggroup;
    }

    /**
     * A clone is returned, so callers may change it freely. The order of the checks matters: an
     * element that is both framed and pointed gives its frame position.
     */
    public static Point2D.Double getPosition(GElement gelement) {
        if (gelement instanceof GFramed) {
            return (Point2D.Double) ((GFramed) gelement).getFramePosition().clone();
        }
        if (gelement instanceof GPointed) {
            return (Point2D.Double) ((GPointed) gelement).getPoint().clone();
        }
        if (gelement instanceof GLink) {
            // isTemp is private and never changed in this class, so links always use
            // getRepresentPosition(false).
            return (Point2D.Double) ((GLink) gelement).getRepresentPosition(isTemp).clone();
        }
        if (gelement instanceof GEditPoint) {
            return (Point2D.Double) ((GEditPoint) gelement).getPosition().clone();
        }
        return null;
    }

    public Vector getSelecteds() {
        return selectedVector;
    }

    /**
     * Returns a group only when every target is a GGroupTarget in the same group, compared by
     * identity. A link with no targets gives null. An exception while reading a target is
     * swallowed, and that target is ignored.
     */
    private GGroup getSurroundingGroup(GLink glink) {
        GGroup ggroup = null;
        for (int i = 0; i < glink.targetSize(); i++) {
            try {
                GLinkTarget glinktarget = glink.getTargetAt(i);
                if (!(glinktarget instanceof GGroupTarget)) return null;
                GGroup group = this.getParentGroup((GElement) glinktarget);
                if (group == null) return null;
                if (ggroup == null) {
                    ggroup = group;
                } else if (ggroup != group) return null;
            } catch (Exception exception) {
            }
        }
        return ggroup;
    }

}

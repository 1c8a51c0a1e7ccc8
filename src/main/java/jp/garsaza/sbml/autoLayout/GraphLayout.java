/*
 * Computes an automatic layout for an SBML model by turning compartments, species and reactions
 * into dummy objects, nesting them in a compartment tree rooted at a default compartment, and
 * linking species and reaction nodes in an undirected graph. doLayout builds that structure, then
 * setBoxSize walks the tree bottom-up, and for each compartment structureLayout places the
 * children by breadth-first traversal: ring members go on circles, and the remaining neighbours go
 * on circular sectors around an already placed vertex. The mutable spread field is shared between
 * structureLayout and sectorLayout. Vertex tags and traversed flags are reset between phases
 * because each phase reuses them. The result carries the document size and the bounds of
 * compartments and species.
 */
package jp.garsaza.sbml.autoLayout;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import jp.caldatra.mathematics.geometry.plane.RingShape;
import jp.caldatra.mathematics.graph.Edge;
import jp.caldatra.mathematics.graph.GraphAnalyzer;
import jp.caldatra.mathematics.graph.Ring;
import jp.caldatra.mathematics.graph.UndirectedGraph;
import jp.caldatra.mathematics.graph.Vertex;
import jp.caldatra.statistics.Histogram;
import jp.caldatra.util.DebugPrinter;
import jp.caldatra.util.ProgramersException;
import jp.caldatra.util.Queue;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;

public class GraphLayout implements AutoLayout {

    /**
     * Gap in layout units added to every box when computing arcs and radii; it is also the x and y
     * offset at which each subgraph root is placed.
     */
    protected static final double SPACE = 40.0;

    /**
     * Default sector angle of a quarter turn (90 degrees) over which sectorLayout spreads the
     * neighbours of one vertex.
     */
    protected static final double SPREAD = Math.PI / 2.0;

    /**
     * Per-instance value read by sectorLayout. structureLayout may widen it to a full turn for a
     * high-degree root, and sectorLayout restores SPREAD at its end, so the widening lasts for one
     * sector call.
     */
    private double spread = SPREAD; // layout sector empty angle

    /**
     * Id of the implicit top compartment; species and compartments with an empty compartment or
     * outside attribute are attached to it.
     */
    private static final String DEFAULT = "default";


	/**
	 * Builds the dummy tree and graph from the model in four passes (compartments, nesting,
	 * species, reactions), then sizes and positions everything and copies bounds into the result.
	 * Throws when a species names a compartment id that no compartment carries.
	 */
	public AutoLayoutResult doLayout(Model model) throws Exception {
        ArrayList cDummies = new ArrayList(); // compartment dummies
        ArrayList sDummies = new ArrayList(); // species dummies;
        CompartmentDummy rootDefault = new CompartmentDummy(DEFAULT);
        UndirectedGraph graph = new UndirectedGraph(); // relationship among dummies

        // create model tree
        ListOf listOfCompartments = model.getListOfCompartments();
        // A compartment whose id equals DEFAULT reuses rootDefault instead of getting a new dummy,
        // so the tree root and the model's default compartment are one object; rootDefault appears
        // in cDummies, and so in the result, only when the model lists such a compartment.
        for(int i=0; i<listOfCompartments.size(); i++){
            Compartment c = (Compartment) listOfCompartments.get(i);
            String cid = c.getId();
            if(cid.equals(DEFAULT)){
                 cDummies.add(rootDefault);
            }else{
                CompartmentDummy cDummy = new CompartmentDummy(cid);
                if(c.getOutside().equals("")){
                    cDummy.setOutside(DEFAULT);
                }else{
                    cDummy.setOutside(c.getOutside());
                }
                cDummies.add(cDummy);
            }
        }
        // set compartment tree structure
        ListIterator ili = cDummies.listIterator();
        // Linear search for each compartment's parent by id, skipping itself; if no compartment
        // has the outside id, the dummy is added to no parent.
        while(ili.hasNext()){
            CompartmentDummy cDummy = (CompartmentDummy) ili.next();
            if(cDummy.getId().equals(DEFAULT)){
                // already processed
            }else{
                String outside = cDummy.getOutside();
                if(outside.equals(DEFAULT)){
                    rootDefault.addChild(cDummy);
                }else{
                    ListIterator jli = cDummies.listIterator();
                    while(jli.hasNext()){
                        CompartmentDummy cd = (CompartmentDummy) jli.next();
                        if(cd==cDummy){
                            continue;
                        }
                        if(cd.getId().equals(outside)){
                            cd.addChild(cDummy);
                            break;
                        }
                    }
                }
            }
        }
        // create species nodes
        ListOf listOfSpecies = model.getListOfSpecies();
        // Each species becomes a graph vertex and a child of its compartment; an empty compartment
        // maps to DEFAULT.
        for(int i=0;i<listOfSpecies.size();i++){
            Species s = (Species) listOfSpecies.get(i);
            String compartment = s.getCompartment();
            if(compartment.equals("")){
                compartment = DEFAULT;
            }
            SpeciesDummy sDummy = new SpeciesDummy(s.getId());
            sDummy.setOutside(compartment);
            sDummies.add(sDummy);
            graph.addVertex(sDummy);
            if(!compartment.equals(DEFAULT)){
                ListIterator jli = cDummies.listIterator();
                boolean found = false;
                while(jli.hasNext()){
                    CompartmentDummy cd = (CompartmentDummy) jli.next();
                    if(cd.getId().equals(compartment)){
                        cd.addChild(sDummy);
                        found = true;
                        break;
                    }
                }
                if(!found){
                    throw new Exception("Compartment (id="+compartment+") of Species (id="+s.getId()+") was not found.");
                }
            }else{
                rootDefault.addChild(sDummy);
            }
        }

        ListOf listOfReactions = model.getListOfReactions();
        // Reactions become graph edges: a reaction with no reactants or no products is skipped, a
        // plain one-to-one conversion links the two species directly, and any other reaction gets
        // its own NodeDummy vertex joined to every participant.
        reactionLoop:
        for(int i=0;i<listOfReactions.size();i++){
            Reaction r_baseless = (Reaction) listOfReactions.get(i);
            ListOf reactants = r_baseless.getListOfReactants();
            ListOf products = r_baseless.getListOfProducts();
            ListOf modifiers = r_baseless.getListOfModifiers();

            int msize = (int) modifiers.size();
            int rsize = (int) reactants.size();
            int psize = (int) products.size();

            if(rsize==0 || psize==0){
                continue reactionLoop;
            }

            // One reactant, one product and no modifier: no reaction vertex is made, so the
            // conversion is a single species-to-species edge.
            if(rsize==1 && psize==1 && msize==0){
                // no node
                String rStr = ((SpeciesReference)reactants.get(0)).getSpecies();
                SpeciesDummy rSD = null;
                ListIterator li =  sDummies.listIterator();
                while(li.hasNext()){
                    rSD = (SpeciesDummy) li.next();
                    if(rStr.equals(rSD.getId())){
                        break;
                    }
                }
                String pStr = ((SpeciesReference)products.get(0)).getSpecies();
                SpeciesDummy pSD = null;
                li =  sDummies.listIterator();
                while(li.hasNext()){
                    pSD = (SpeciesDummy) li.next();
                    if(pStr.equals(pSD.getId())){
                        break;
                    }
                }
                // Identity test on the looked-up dummies; a reaction converting a species into
                // itself adds no self edge.
                if(rSD != pSD){ // ensures it is not replica
                    // Any exception from addEdge is discarded and processing moves on to the next
                    // reaction.
                    try {
                        graph.addEdge(rSD, pSD);
                    }catch(Exception e){
                    }
                }
                continue reactionLoop;
            }
            NodeDummy nDummy = new NodeDummy(r_baseless.getId());
            graph.addVertex(nDummy);

            // Counts the compartment of each participant; for two reactants in compartment A and
            // one product in B the mode is A, and the reaction node is placed in A.
            Histogram comps = new Histogram(); // collect synthetic information about compartments in which participants ceaxist. The most frequent one determine the compartment of the reaction.

            SpeciesDummy rSD = null;

            for(int j=0; j<rsize; j++){
                String rStr = ((SpeciesReference)reactants.get(j)).getSpecies();
                ListIterator li =  sDummies.listIterator();
                while(li.hasNext()){
                    rSD = (SpeciesDummy) li.next();
                    if(rStr.equals(rSD.getId())){
                        break;
                    }
                }
                comps.add(rSD.getOutside());
                try{
                    graph.addEdge(rSD, nDummy);
                }catch(Exception e){
                }
            }

            SpeciesDummy pSD = null;

            for(int j=0; j<psize; j++){
                String pStr = ((SpeciesReference)products.get(j)).getSpecies();
                ListIterator li =  sDummies.listIterator();
                while(li.hasNext()){
                    pSD = (SpeciesDummy) li.next();
                    if(pStr.equals(pSD.getId())){
                        break;
                    }
                }
                comps.add(pSD.getOutside());
                try{
                    graph.addEdge(nDummy, pSD);
                }catch(Exception e){
                }
            }

            SpeciesDummy mSD = null;

            for(int j=0; j<msize; j++){
                String mStr = ((ModifierSpeciesReference)modifiers.get(j)).getSpecies();
                ListIterator li =  sDummies.listIterator();
                while(li.hasNext()){
                    mSD = (SpeciesDummy) li.next();
                    if(mStr.equals(mSD.getId())){
                        break;
                    }
                }
                comps.add(mSD.getOutside());
                try{
                    graph.addEdge(nDummy, mSD);
                }catch(Exception e){
                }
            }

            // The first element of the mode array is taken as the chosen compartment id.
            Object[] obj = comps.getMode();
            String compartment = (String) obj[0];

            nDummy.setOutside(compartment);
            if(compartment.equals(DEFAULT)){
                rootDefault.addChild(nDummy);
            }else{
                // Same linear id search as for species, but here no exception is raised when no
                // compartment matches.
                ListIterator jli = cDummies.listIterator();
                while(jli.hasNext()){
                    CompartmentDummy cd = (CompartmentDummy) jli.next();
                    if(cd.getId().equals(compartment)){
                        cd.addChild(nDummy);
                        break;
                    }
                }
            }
        }
        // Clears all vertex tags to -1 before the tree-wide steps that follow.
        graph.resetAllVertexTagsBy(-1);
        rootDefault.setTreeLevel(0); // 0 : the top of tree
        rootDefault.abstractLinks();
        rootDefault.setAllTreeTag(-1);

        // Post-order sizing: nested compartments are laid out and sized before their parents, and
        // only sizes are known after this call.
        setBoxSize(rootDefault); // box size are set. not coordinate yet.
        // Only the root is given an explicit parent position, the origin.
        rootDefault.setParentPosition(new Point2D.Double()); // the point of origin. only at top cases.
        Point2D.Double rootSize = rootDefault.getBoxSize();
        DebugPrinter.println(2, "default compartment "+rootSize.x +" "+rootSize.y);
        AutoLayoutResult result = new  AutoLayoutResult();
        // The document is at least D_SIZE in each direction and grows to the root box where that
        // is larger; values are truncated to int.
        Dimension documentSize = new Dimension((int) Math.max(D_SIZE.x, rootSize.x), (int) Math.max(D_SIZE.y, rootSize.y));
        result.setDocumentSize(documentSize);
        // Bounds are collected in the model's compartment order, then species order, so result
        // entries follow the model's lists.
        ili = cDummies.listIterator();
        while(ili.hasNext()){
            CompartmentDummy cd = (CompartmentDummy)ili.next();
            result.addCompartmentBounds(cd.getBounds());
            DebugPrinter.println(2, ""+ili.previousIndex()+" : " +cd.getBounds().getX() +" "+cd.getBounds().getY()
                 +" "+cd.getBounds().getWidth() +" "+cd.getBounds().getHeight());
        }
        ili = sDummies.listIterator();
        while(ili.hasNext()){
            SpeciesDummy sd = (SpeciesDummy)ili.next();
            result.addSpeciesBounds(sd.getBounds());
            DebugPrinter.println(2, ""+ili.previousIndex()+" : " +sd.getBounds().getX() +" "+sd.getBounds().getY()
                 +" "+sd.getBounds().getWidth() +" "+sd.getBounds().getHeight());
        }
        return result;
    }


    /**
     * Recursively sizes a compartment: child compartments first, then this compartment's children
     * graph is laid out by structureLayout, and cDummy.setBoxSize() derives the box from the
     * placed children. Any exception from structureLayout is discarded, so sizing still proceeds.
     */
    public Point2D.Double setBoxSize(CompartmentDummy cDummy){
        UndirectedGraph children = cDummy.getChildren();

        double area = 0.0;

        ListIterator li = children.listIterator(0);
        while(li.hasNext()){
            DummyAlias v = (DummyAlias) li.next();
            if(v instanceof CompartmentDummy){
                setBoxSize((CompartmentDummy)v);
                Point2D.Double p = v.getBoxSize();
                area += 0.08 *p.x *p.y;
            }else if(v instanceof SpeciesDummy){
                Point2D.Double p = v.getBoxSize();
                area += p.x *p.y;
            }
        }
        area = Math.sqrt(area);
        double width = 4.0 * area;
        double height = 3.0 * area;
        try{
            structureLayout(cDummy);
        }catch(Exception e){
        }
        Point2D.Double boxSize = cDummy.setBoxSize();
        DebugPrinter.println(2, "box size in setBoxSize "+boxSize.x +" "+ boxSize.y);
        return boxSize;
    }

    /**
     * Lays out one compartment's children: splits them into connected subgraphs sorted largest
     * first, recognises rings in each, and places each subgraph by breadth-first traversal from a
     * chosen root at (SPACE, SPACE). Tags hold the subgraph index during the pass and are reset to
     * -1 afterwards.
     */
    private void structureLayout(CompartmentDummy cDummy) throws ProgramersException {
        // use UndirectedGraph
        UndirectedGraph children = cDummy.getChildren();
        children.toConnectedSubgraphs();
        children.sortSubgraphsGreater();
        int subgraphsize = children.getNumberOfSubgraphs();
        DebugPrinter.println(2, "Number of subgraphs = "+subgraphsize);

        for(int index=0; index<subgraphsize; index++){
            UndirectedGraph ug = (UndirectedGraph) children.getConnectedSubgraph(index);

DebugPrinter.println(2, "subgraph: "+index+"  size: "+ug.size());
            try{
                // An exception from ring recognition is discarded and the traversal uses whatever
                // rings list the subgraph then holds.
                GraphAnalyzer.ringRecognize(ug);
            }catch(Exception e){
            }
            ug.sortRingsListGreater();
        }
        // Traversed flags are cleared once for all subgraphs before any placement, and each vertex
        // is tagged with its subgraph index so the traversal can reject vertices from other
        // subgraphs.
        children.resetVertexTraversed();
        for(int index=0; index<subgraphsize; index++){
            UndirectedGraph ug = (UndirectedGraph) children.getConnectedSubgraph(index);
            ug.resetAllVertexTagsBy(index); // tag indicate subgraph identity
        }
        for(int index=0; index<subgraphsize; index++){
            UndirectedGraph ug = (UndirectedGraph) children.getConnectedSubgraph(index);

            // Working copy of the rings list; each ring is removed once laid out, so it is placed
            // only once per subgraph.
            LinkedList rings = new LinkedList(ug.getRingsList());
            Queue q = new Queue();
            // find subroot
            DummyAlias prof = new NodeDummy("profile_default");
            // prof is a reference point at the origin used as the direction source when a vertex
            // has no traversed neighbour; it is replaced by each processed vertex, so later
            // fallbacks point away from the previously processed one.
            prof.setRelativeCoordinateByCenter(new Point2D.Double(0.0, 0.0));

            DummyAlias root = null;
            // Without rings the root is the first vertex with the most links, and above five links
            // the next sector is widened to a full circle. With rings the root is the first vertex
            // of the first ring after sorting.
            if(rings.size()<=0){
                int maxlinks = Integer.MIN_VALUE;
                int rootindex = 0;
                ListIterator ugli = ug.listIterator(0);
                while(ugli.hasNext()){
                    int links = ((Vertex)ugli.next()).getNumberOfLinkedVertex();
                    if(maxlinks < links){
                        maxlinks = links;
                        rootindex = ugli.previousIndex();
                    }
                }
                root = (DummyAlias) ug.get(rootindex);
                if(maxlinks> 5 ){
                    spread = 2.0 * Math.PI;
                }
            }else{
                root = (DummyAlias)((Ring)rings.get(0)).get(0);
            }
            root.setRelativeCoordinateByCenter(new Point2D.Double(SPACE, SPACE));
            q.append(root);

            while (!q.isEmpty()){
                DummyAlias v = (DummyAlias) q.serve();
                // Only vertices of the current subgraph may be queued; a mismatch is treated as a
                // programming error.
                if(v.getTag() != index){
                    throw new ProgramersException("ERROR, appended a vertex in other graph, not connected to the current graph.");
                }
                // A vertex can be queued more than once; only its first serving does any work.
                if(!v.isTraversed()){
                    // setup
                    v.traversed();
                    // vertex operation
                    if(v.isInRing()){
                        // Repeatedly finds and removes the next remaining ring that contains v,
                        // resuming the search at the index where the last one was removed, so
                        // every ring through v is laid out before moving on.
                        boolean found = false;
                        int ring_it_index = 0;
                        do{
                            found = false;
                            Ring r = null;
                            ListIterator li = rings.listIterator(ring_it_index);
                            while(li.hasNext()){
                                r = (Ring) li.next();
                                if(r.includes(v)){
                                    ring_it_index = li.previousIndex();
                                    found = true;
                                    li.remove();
                                    break;
                                }
                            }
                            if(found){
                                DummyAlias s = null;
                                boolean another = false;
                                ListIterator rli = r.listIterator(0);
                                while(rli.hasNext()){
                                    s = (DummyAlias)rli.next();
                                    // If another member of this ring already has a coordinate in
                                    // this subgraph, the ring must pass through both points, so it
                                    // is fitted to the chord between v and s.
                                    if(s.isCoordinateSet() && s!=v && s.getTag()==index){
                                        another = true;
                                        break;
                                    }
                                }
                                if(another){
                                    DebugPrinter.println(2, "ring vertical");
                                    ringLayoutVerticalToLine(r, v, s);
                                }else{
                                    // With no other placed member: if v already sits on an earlier
                                    // ring, the new ring grows away from that ring's centre;
                                    // otherwise away from a traversed neighbour, or from prof when
                                    // none exists.
                                    RingShape rs = v.getRingShape();
                                    if(rs==null){
                                        // from prof or s
                                        DummyAlias prev = null;
                                        boolean prevfound = false;
                                        ListIterator vli = v.listIterator(0);
                                        while(vli.hasNext()){
                                            prev = (DummyAlias)((Edge)vli.next()).getEndPoint();
                                            if(prev.isTraversed() && prev.getTag()==index){
                                                prevfound = true;
                                                break;
                                            }
                                        }
                                        if(prevfound){
                                            DebugPrinter.println(2, "ring from traversed source");
                                            ringLayoutFromSource(r, v, prev);
                                        }else{
                                            DebugPrinter.println(2,"ring from profile");
                                            ringLayoutFromSource(r, v, prof);
                                        }
                                    }else{
                                        DummyAlias vc = new NodeDummy("v_ring_center");
                                        vc.setRelativeCoordinateByCenter(rs.getCenter());
                                        DebugPrinter.println(2, "ring from center of another ring as source");
                                        ringLayoutFromSource(r, v, vc);
                                    }
                                }
                                // Untraversed ring members join the queue so their own rings and
                                // sectors are handled later.
                                rli = r.listIterator(0);
                                while(rli.hasNext()){
                                    DummyAlias da = (DummyAlias) rli.next();
                                    if(!da.isTraversed()){
                                        q.append(da);
                                    }
                                }
                            }
                        }while(found);
                    }
                    // sector operation
                    ArrayList sector = new ArrayList();
                    // Sector members are neighbours in this subgraph that still lack a coordinate,
                    // including any left over after ring placement.
                    ListIterator eli = v.listIterator(0);
                    while(eli.hasNext()){
                        DummyAlias e = (DummyAlias) ((Edge)eli.next()).getEndPoint();
                        if(e.getTag()==index && ! e.isCoordinateSet()){
                            sector.add(e);
                        }
                    }
                    // layout sector
                    if(sector.size()>0){
                        // The sector opens away from a source point: the ring centre when v lies
                        // on a ring, else a traversed neighbour or prof.
                        if(v.getRingShape()==null){
                            // from prof or s
                            DummyAlias prev = null;
                            boolean prevfound = false;
                            ListIterator vli = v.listIterator(0);
                            while(vli.hasNext()){
                                prev = (DummyAlias)((Edge)vli.next()).getEndPoint();
                                if(prev.isTraversed() && prev.getTag()==index){
                                    prevfound= true;
                                    break;
                                }
                            }
                            if(prevfound){
                                DebugPrinter.println(2, "sector form traversed");
                                sectorLayout(sector, v, prev);
                            }else{
                                DebugPrinter.println(2, "sector form profile");
                                sectorLayout(sector, v, prof);
                            }
                        }else{
                            Point2D.Double c = v.getRingShape().getCenter();
                            DummyAlias center = new NodeDummy("ring_center");
                            center.setRelativeCoordinateByCenter(c);
                            DebugPrinter.println(2, "sector form ring center");
                            sectorLayout(sector, v, center);
                        }
                        ListIterator sli = sector.listIterator();
                        while(sli.hasNext()){
                            DummyAlias da = (DummyAlias) sli.next();
                            if(!da.isTraversed()){
                                q.append(da);
                            }
                        }
                    }// end of all the operation at the vertex
                    // The processed vertex becomes the fallback source for the next one served.
                    prof = v;
                }
            } // end of breadth first traversing
            // cDummy.calcBounds is given each subgraph after its traversal has placed the
            // reachable vertices.
            cDummy.calcBounds(ug);
        } // end of all subgraphs
        // Tags are cleared so later passes, such as the parent compartment's layout, start from
        // -1.
        children.resetAllVertexTagsBy(-1);
    }

    // set coordinate
    private Point2D.Double ringLayoutFromSource(Ring r, DummyAlias v, DummyAlias s) {
        // Places ring r on a circle whose perimeter is the sum of member arcs, with v on the
        // circle and the centre one radius beyond v along the direction from s to v, so the ring
        // bulges away from s. Members already holding coordinates keep them; members without a
        // RingShape get this one. Returns the centre.
        ArrayList arcList = new ArrayList();
        double arc = 0.0;
        double round = 0.0;
        int linkedindex = 0;
        ListIterator li = r.listIterator(0);
        while(li.hasNext()){
            DummyAlias da = (DummyAlias) li.next();
            if(da==v){
                linkedindex = li.previousIndex();
            }
            // Each member claims an arc of 1.4 times its larger box side plus SPACE; a box of 50
            // claims 110.
            arc = 1.4 * da.getLargerBoxSize() + SPACE;
            arcList.add(new Double(arc));
            round += arc;
        }

        // Radius from perimeter: three arcs of 100 give 300/(2π) ≈ 47.7.
        double radius = round / (2.0 * Math.PI);
        double rinv = 1.0/ radius;
        int ringsize = arcList.size();
        double[] anglestep = new double[ringsize];
        // Half of each arc goes to the step before it and half to the step after, so anglestep[i]
        // is the angle from member i to member i+1 and the steps sum to 2π; with three equal arcs
        // each step is 2π/3.
        for(int i=0; i< ringsize; i++){
            int iprevious = (i+ringsize-1) % ringsize;
            arc = 0.5 *((Double)arcList.get(i)).doubleValue() * rinv;
            anglestep[iprevious] += arc;
            anglestep[i] += arc;
        }

        // determine center
        Point2D.Double vcenter = v.getRelativeCoordinateOfCenter();
        Point2D.Double scenter = s.getRelativeCoordinateOfCenter();
        double vx = vcenter.x;
        double vy = vcenter.y;
        double sx = scenter.x;
        double sy = scenter.y;
        // Unit vector from s to v, with its angle and the distance.
        double[] center = unitVector(vx, vy, sx, sy);
        center[0] = vx + center[0] * radius;
        center[1] = vy + center[1] * radius;
        RingShape rs = new RingShape(center[0], center[1], radius); // to store ring radius a priori shared by the member vertices.
        double angleadjust = 0.0;
        for(int i=0; i<linkedindex; i++){
            angleadjust += anglestep[i];
        }

        // Offsets the start angle so that after the steps preceding v the angle is π plus the
        // s-to-v angle, which lands on v itself, since centre minus radius times the unit vector
        // equals v.
        angleadjust = Math.PI - angleadjust + center[2];

        double theta = 0.0;
        li = r.listIterator(0);
        while(li.hasNext()){
            DummyAlias da = (DummyAlias) li.next();
            if(!da.isCoordinateSet()){ // at first component
                double x = center[0] + radius * Math.cos(theta+angleadjust);
                double y = center[1] + radius * Math.sin(theta+angleadjust);
                da.setRelativeCoordinateByCenter(new Point2D.Double(x, y));
            }
            if( da.getRingShape() == null) { // at first ring
                da.setRingShape(rs);
            }
            theta += anglestep[li.previousIndex()];
        }
        return new Point2D.Double(center[0], center[1]) ;
    }

    // set coordinate
    private Point2D.Double ringLayoutVerticalToLine(Ring r, DummyAlias v, DummyAlias s) {
        // Lays out ring r through two points already placed, v and s, with the centre on the
        // perpendicular bisector of their chord; the radius again comes from the sum of member
        // arcs. Returns the chosen centre.
        ArrayList arcList = new ArrayList();
        double arc = 0.0;
        double round = 0.0;
        int vindex = 0;
        int sindex = 0;
        ListIterator li = r.listIterator(0);
        while(li.hasNext()){
            DummyAlias da = (DummyAlias) li.next();
            if(da==v){
                vindex = li.previousIndex();
            }else if (da==s){
                sindex = li.previousIndex();
            }
            arc = 1.4 * da.getLargerBoxSize() + SPACE;
            arcList.add(new Double(arc));
            round += arc;
        }

        double radius = round / (2.0 * Math.PI);
        double rinv = 1.0/ radius;
        int ringsize = arcList.size();
        double[] anglestep = new double[ringsize];
        for(int i=0; i< ringsize; i++){
            int iprevious = (i+ringsize-1) % ringsize;
            arc = 0.5 *((Double)arcList.get(i)).doubleValue() * rinv;
            anglestep[iprevious] += arc;
            anglestep[i] += arc;
        }

        Point2D.Double vcenter = v.getRelativeCoordinateOfCenter();
        Point2D.Double scenter = s.getRelativeCoordinateOfCenter();
        double vx = vcenter.x;
        double vy = vcenter.y;
        double sx = scenter.x;
        double sy = scenter.y;
DebugPrinter.println(2, "vindex:"+vindex);
DebugPrinter.println(2, "sindex:"+sindex);
DebugPrinter.println(2, "v:"+vx+" "+vy);
DebugPrinter.println(2, "s:"+sx+" "+sy);
        double[] chord = unitVector(vx, vy, sx, sy); // s -> v
        // Swapping the arguments makes unitVector compute (sy−vy, vx−sx), the chord from s to v
        // turned 90 degrees counter-clockwise and normalised.
        double[] center = unitVector(sy, vx, vy, sx); // vector to the other center, 90deg. counter clockwise
DebugPrinter.println(2, "e:"+center[0]+" "+ center[1]);
        double dist = chord[3]; // distance between vertices
        double angleadjust = 0.0; // theta_0 + theta_{v-0}
        for(int i=0; i<vindex; i++){
            angleadjust += anglestep[i];
        }
        // anglearc sums the steps from the lower to the higher of the two indices; index_order
        // records whether v or s comes first in the ring.
        double anglearc = 0.0; // theta_{v-s}
        int index_order;
        if(vindex<sindex){
            for(int i=vindex; i<sindex; i++){
                anglearc += anglestep[i];
            }
            // Chooses the start angle so that after the steps preceding v, v sits at the chord
            // angle plus half of (π − anglearc), a base angle of the isosceles triangle formed by
            // the centre, v and s; the other branch uses the opposite sign when s comes first.
            angleadjust = 0.5 * (Math.PI - anglearc) + chord[2] - angleadjust;
            index_order = 1;
        }else{
            for(int i=sindex; i<vindex; i++){
                anglearc += anglestep[i];
            }
            angleadjust = 0.5 * (anglearc - Math.PI) + chord[2] - angleadjust;
            index_order = -1;
        }
DebugPrinter.println(2, "|v-s| "+dist);
DebugPrinter.println(2, "theta_0-v "+angleadjust);
DebugPrinter.println(2, "theta_v-s "+anglearc);
DebugPrinter.println(2, "theta_chord"+ chord[2]);
DebugPrinter.println(2, "theta_0 "+angleadjust);
        // Distance from the chord midpoint to a centre that sees the chord under anglearc: a chord
        // of 100 under π/2 gives 50/tan(π/4) = 50.
        double perpsize = 0.5*dist/(Math.tan(0.5*anglearc)); // size of vector perpendicular to the chord on the side of center

        double mx = 0.5 * (vx+sx);
        double my = 0.5 * (vy+sy); // the middle point of v and s

        Point2D.Double cp_f = new Point2D.Double(mx + center[0] * perpsize, my + center[1] * perpsize); // center point front
        // The two candidate centres lie symmetric about the chord.
        Point2D.Double cp_b = new Point2D.Double(mx - center[0] * perpsize, my - center[1] * perpsize);

        RingShape rs_v = v.getRingShape();
        RingShape rs_s = s.getRingShape();

        int center_rotation;
        Point2D.Double cp = null;
        // Side choice: when one endpoint already belongs to a ring, the new centre goes to the
        // side opposite that ring's centre, judged by the dot product with the perpendicular. When
        // both do and their centres lie on one side, the other side is used; when they lie on
        // different sides, the candidate with the smaller total overlap with both rings wins.
        if(rs_v==null){
             if (rs_s==null){
                 center_rotation = 1; // could be 1 or -1
             }else{
                 Point2D.Double center_s = rs_s.getCenter();
                 // compare center_s seen from s
                 if(center[0]*(center_s.x-sx) + center[1]*(center_s.y-sy)<0.0){
                     center_rotation = 1;
                 }else{
                     center_rotation = -1;
                 }
             }
         }else{
             if(rs_s==null){
                 Point2D.Double center_v = rs_v.getCenter();
                 // compare center_v seen from v
                 if(center[0]*(center_v.x-vx) + center[1]*(center_v.y-vy)<0.0){
                     center_rotation = 1;
                 }else{
                     center_rotation = -1;
                 }
             }else{
                 // both v and s are on rings
                 Point2D.Double center_v = rs_v.getCenter();
                 Point2D.Double center_s = rs_s.getCenter();
                 double c_cv = center[0]*(center_v.x-vx) + center[1]*(center_v.y-vy);
                 double c_cs = center[0]*(center_s.x-sx) + center[1]*(center_s.y-sy);
                 if(c_cv*c_cs>0.0){
                     if (c_cv<0.0){
                         center_rotation = 1;
                     }else{
                         center_rotation = -1;
                     }
                 }else{
                     // two kinds of centers
                     RingShape rs_f = new RingShape(cp_f, radius);
                     RingShape rs_b = new RingShape(cp_b, radius);
                     if((rs_f.overlappingAreaWith(rs_v)+rs_f.overlappingAreaWith(rs_s) < rs_b.overlappingAreaWith(rs_v)+rs_b.overlappingAreaWith(rs_s))){
                        center_rotation = 1;
                     }else{
                        center_rotation = -1;
                     }
                 }
             }
         }
         if(center_rotation==1){
             cp = cp_f;
         }else{
             cp = cp_b;
         }
         int rotation_sign;
        // When index order and centre side agree, members are walked in the negative direction and
        // the start angle is reflected about the chord angle (twice the chord angle minus the
        // start angle).
        if(index_order*center_rotation>0){
            // both rotate in the same direction or s only
            rotation_sign = -1;
            angleadjust = 2.0 * chord[2] - angleadjust;
        }else{
            // opposit directions
            rotation_sign = 1;
        }
DebugPrinter.println(2, "c:"+cp.x+" "+cp.y);
            RingShape rs = new RingShape(cp, radius); // to store ring radius a priori shared by the member vertices.
            double theta = 0.0;
            li = r.listIterator(0);
            while(li.hasNext()){
                DummyAlias da = (DummyAlias) li.next();
                // Points already placed, including v and s, keep their coordinates.
                if(!da.isCoordinateSet()){
                    double x = cp.x + radius * Math.cos(theta+angleadjust);
                    double y = cp.y + radius * Math.sin(theta+angleadjust);
                    da.setRelativeCoordinateByCenter(new Point2D.Double(x, y));
                }
                if( da.getRingShape() == null) { // at first ring
                    da.setRingShape(rs);
                }
                theta += rotation_sign * anglestep[li.previousIndex()];
            }
            return cp;
    }

    /**
     * Places the given neighbours of v on an arc around v, centred on the direction from s to v,
     * so they fan out away from s; members that already have coordinates are skipped.
     */
    private void sectorLayout(ArrayList dummies, DummyAlias v, DummyAlias s) {
        double[] arcList = new double[dummies.size()];
        double totalarc = 0.0;
        double radius = 0.0;
        double maxBox = Double.MIN_VALUE;
        ListIterator li = dummies.listIterator();
        while(li.hasNext()){
            int index = li.nextIndex();
            DummyAlias da = (DummyAlias) li.next();
            // The arc per member is its larger box side plus SPACE, without the 1.4 factor used
            // for rings.
            arcList[index] = da.getLargerBoxSize()+SPACE;
            if(da.getLargerBoxSize()>maxBox){
                maxBox = da.getLargerBoxSize();
            }
            totalarc += arcList[index];
        }
        // The radius makes the arcs fill spread: two members of size 20 give arcs of 60 and a
        // total of 120, and with spread π/2 a radius of about 76.4.
        radius = totalarc / spread;
DebugPrinter.println(2, "arc , radius: "+ totalarc +" , "+ radius);
        double rinv = 1.0/ radius; // avoid multiple time dividing
        double [] anglestep = new double[arcList.length];
        // Step i is the mean of arcs i and i+1 over the radius; the last step wraps to the first
        // member and is left out of totalangle below. In the example each step is about 0.785
        // (π/4).
        for(int i=0; i<anglestep.length; i++){
            int inext = (i+1) % anglestep.length;
            anglestep[i] = 0.5 * (arcList[i] + arcList[inext]) * rinv;
        }

        // A minimum radius keeps members clear of v: with v of size 30 and maxBox 20 the floor is
        // 0.7·50+40 = 75. The steps were fixed before this, so a raised radius widens spacing
        // without widening the angles.
        if(radius < 0.7 * (v.getLargerBoxSize()+maxBox) + SPACE){
            radius = 0.7 * (v.getLargerBoxSize()+maxBox) + SPACE;
        }
DebugPrinter.println(2, "arc , radius: "+ totalarc +" , "+ radius);
        double totalangle = 0.0; // total sector angle
        for(int i=0; i< anglestep.length - 1; i++){
            totalangle += anglestep[i];
        }
DebugPrinter.println(2, "total angle: "+totalangle);
        Point2D.Double vcenter = v.getRelativeCoordinateOfCenter();
        Point2D.Double scenter = s.getRelativeCoordinateOfCenter();
        double vx = vcenter.x;
        double vy = vcenter.y;
        double sx = scenter.x;
        double sy = scenter.y;
DebugPrinter.println(2, "v:"+vx+" "+vy);
DebugPrinter.println(2, "s:"+sx+" "+sy);
        double[] center = unitVector(vx, vy, sx, sy);
        // Starting half the total angle before the s-to-v direction centres the fan on it; in the
        // example the two members sit at ±π/8 from that direction.
        double angleadjust = center[2] - 0.5 * totalangle; // theta0 + at largest endpoint, i=0
DebugPrinter.println(2, "theta_0-c:"+ center[2]);
DebugPrinter.println(2, "theta_0-i:"+ angleadjust);
        double theta = 0.0;
        li = dummies.listIterator();
        while(li.hasNext()){
            DummyAlias da = (DummyAlias) li.next();
            if(!da.isCoordinateSet()){
                double x = vx + radius * Math.cos(theta+angleadjust);
                double y = vy + radius * Math.sin(theta+angleadjust);
                da.setRelativeCoordinateByCenter(new Point2D.Double(x, y));
            }
            theta += anglestep[li.previousIndex()];
        }// end of set coordinate
        // Restores the default so a full-circle spread set for one root affects only this call.
        spread = SPREAD;
    }

// utility functions
    private double[] unitVector(double vx, double vy, double sx, double sy) {
        // Returns {x, y, angle, norm} for the vector from (sx, sy) to (vx, vy): the normalised
        // components, the angle in (−π, π] taken from acos of x with the sign of y, and the
        // length. The clamp keeps acos inside [−1, 1] against rounding. Example: v=(0,0), s=(0,1)
        // gives x=0, y=−1, angle −π/2, norm 1.
        double x = vx - sx;
        double y = vy - sy;
        double norm = Math.sqrt(x*x + y*y);
        double ninv = 1.0/ norm;
        x *= ninv;
        y *= ninv; // unit vector from s to v
        double angle = 0.0;
        if(1.0<x){
            angle = 0.0;
        }else if(x<-1.0){
            angle = Math.PI;
        }else{
            angle = Math.acos(x);
        }
        if( y<0.0){
            angle = -angle;
        }
        return new double[] {x, y, angle, norm};
    }
}

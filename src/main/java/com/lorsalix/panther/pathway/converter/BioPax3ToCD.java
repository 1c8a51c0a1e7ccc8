/*
 * Indexes a BioPAX level 3 model and groups each conversion's participants. The constructor first
 * sorts every model object by type into tables keyed by RDF id. It then records, for each
 * conversion, its left, right and controlling physical entities, and finally checks the cellular
 * locations of each conversion's participants. Each step reads tables filled by an earlier one, so
 * the order in the constructor must be kept. A null model leaves every table empty, and the later
 * steps then find nothing to process.
 */
package com.lorsalix.panther.pathway.converter;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.biopax.paxtools.model.BioPAXElement;
import org.biopax.paxtools.model.Model;
import org.biopax.paxtools.model.level3.CellularLocationVocabulary;
import org.biopax.paxtools.model.level3.Control;
import org.biopax.paxtools.model.level3.Controller;
import org.biopax.paxtools.model.level3.ControlledVocabulary;
import org.biopax.paxtools.model.level3.Conversion;
import org.biopax.paxtools.model.level3.PhysicalEntity;

/**
 * This class is to convert BioPAX level 3 to Cell Designer.
 */
public class BioPax3ToCD {
    /**
     * Messages are logged under the BioPax3Info class name, not this class.
     */
    protected static Logger logger = Logger.getLogger (BioPax3Info.class.getName ());
    
    protected Model model;
    /**
     * Each table is keyed by RDF id. Hashtable rejects null keys and values, so an element without
     * an RDF id makes put throw NullPointerException.
     */
    protected Hashtable<String, ControlledVocabulary> controlledVocabTbl = new Hashtable<String, ControlledVocabulary> ();
    protected Hashtable<String, Conversion> conversionTbl = new Hashtable<String, Conversion> ();
    protected Hashtable<String, Control> controlTbl = new Hashtable<String, Control> ();
    protected Hashtable<String, PhysicalEntity> physicalEntitiesTbl = new Hashtable<String, PhysicalEntity> ();
    /**
     * Filled by handleReactions with the same keys as conversionTbl, and read by
     * handleCompartmentLayout.
     */
    protected Hashtable <String, ReactionParticipants> conversionParticipantsTbl = new Hashtable <String, ReactionParticipants> ();

    protected static final String MSG_UNHANDLED_ELEMENT_TYPE =  " Encountered unhandled element type ";
    protected static final String MSG_ENCOUNTERED_SPECIES_WITHOUT_COMPARTMENT =  " Encountered species without compartment ";

    /**
     * Left entities are the reactants, right entities the products, and physical entities that
     * control the conversion are the modifiers.
     */
    private class ReactionParticipants {
        public Conversion conversion;
        public Set<PhysicalEntity> reactants;
        public Set<PhysicalEntity> products;
        public Set<PhysicalEntity> modifiers;
        ReactionParticipants (Conversion c) {
            conversion = c;
            reactants = conversion.getLeft ();
            products = conversion.getRight ();
            Set<Control> allmodifiers = conversion.getControlledOf ();
            modifiers = new HashSet <PhysicalEntity> ();
            // Only controllers that are PhysicalEntity instances become modifiers; other
            // controllers are skipped. A HashSet keeps one copy of an entity that appears in
            // several controls.
            for (Control control : allmodifiers) {
                for (Controller ctrl : control.getController ()) if (ctrl instanceof PhysicalEntity) modifiers.add ((PhysicalEntity) ctrl);
            }
        }
    }
    
    /**
     * The steps must run in this order, because each one reads tables filled by the step before
     * it.
     */
    public BioPax3ToCD (Model model) {
        this.model = model;
        initializeInfo ();
        handleCompartments ();
        handleSpecies ();
        handleReactions ();
        handleCompartmentLayout ();
    }
    
    protected void initializeInfo () {
        // With no model, every table stays empty.
        if (model == null) {
            return;
        }
        Set<BioPAXElement> elems = model.getObjects (); // get all objects from this BioPAX model
        for (Iterator<BioPAXElement> iterator = elems.iterator (); iterator.hasNext ();) {
            BioPAXElement element =
                iterator.next ();
            // The checks form an else-if chain, so each element goes only into the first table
            // whose type it matches.
            if (element instanceof ControlledVocabulary) { // put all objects based on their types
                controlledVocabTbl.put (element.getRDFId (), (ControlledVocabulary) element);
            }
            else
            if (element instanceof PhysicalEntity) {
                String id = element.getRDFId ();
                PhysicalEntity pe = (PhysicalEntity) element;
                physicalEntitiesTbl.put (id, pe);                
            }
            else
            if (element instanceof Conversion) {
                conversionTbl.put (element.getRDFId (), (Conversion) element);
            }
            else
            if (element instanceof Control) {
                controlTbl.put (element.getRDFId (), (Control) element);
            }
            else {
                // Elements of any other type are logged but not kept in any table.
                logger.info (element.getRDFId () + MSG_UNHANDLED_ELEMENT_TYPE + element.getClass ());
            }
        }        
    }
    
    protected void handleCompartments () {
        
    }

    protected void handleSpecies () {
        
    }
    
    /**
     * For every Conversion in conversionTbl, store its reactants, products and modifiers
     * in conversionParticipantsTbl under the reaction id.
     */
    protected void handleReactions () {
        // Hashtable key enumeration has no defined order, so reactions are visited in an arbitrary
        // order.
        Enumeration <String> reactionIds = conversionTbl.keys ();
        while (reactionIds.hasMoreElements ()) {
            String reactionId = reactionIds.nextElement ();
            Conversion conversion = (Conversion) conversionTbl.get (reactionId);
            // Modifiers are read from the conversion's own controls, not from controlTbl.
            ReactionParticipants rp = new ReactionParticipants (conversion);
            conversionParticipantsTbl.put (reactionId, rp);
        }
    }

    /**
     * Collect the ids of reactions whose participants are not all in the same compartment.
     */
    protected void handleCompartmentLayout () {
        // Depends on handleReactions having filled conversionParticipantsTbl first.
        Enumeration <String> reactionIds = conversionParticipantsTbl.keys ();
        Vector <String> multipleCompartmentReactions = new Vector <String> ();
        while (reactionIds.hasMoreElements ()) {
            String reactionId = reactionIds.nextElement ();
            ReactionParticipants rp = (ReactionParticipants) conversionParticipantsTbl.get (reactionId);
            // Reactions whose participants are in the same location are skipped, and the rest are
            // collected by id.
            if (participantsInSameCellularLocation (rp)) {
                continue;
            }
            else {
                multipleCompartmentReactions.add (reactionId);
            }
        }
        //TODO Here continue on creating either a transport reaction, or a modifier link
    }

    /**
     * Gather the locations of reactants, products and modifiers.
     * Currently always reports them as being in one compartment.
     */
    protected boolean participantsInSameCellularLocation (ReactionParticipants rp) {
        // A null participant set leaves its location set null, and that set is then left out of
        // the union below.
        Set <CellularLocationVocabulary> reactantLocations = null;
        Set <CellularLocationVocabulary> productLocations = null;
        Set <CellularLocationVocabulary> modifierLocations = null;
        if (rp.reactants != null) {
            reactantLocations = getLocations (rp.reactants);
        }
        if (rp.products != null) {
            productLocations = getLocations (rp.products);
        }
        if (rp.modifiers != null) {
            modifierLocations = getLocations (rp.modifiers);
        }
        // The HashSet merges duplicate locations. For example, reactants in {A} and products in
        // {A, B} give the union {A, B}, with two entries.
        HashSet <CellularLocationVocabulary> allLocations = new HashSet <CellularLocationVocabulary> ();
        if (reactantLocations != null) {
            allLocations.addAll (new Vector <CellularLocationVocabulary> (reactantLocations));
        }
        if (productLocations != null) {
            allLocations.addAll (new Vector <CellularLocationVocabulary> (productLocations));
        }
        if (modifierLocations != null) {
            allLocations.addAll (new Vector <CellularLocationVocabulary> (modifierLocations));
        }
        return true;
    }
    
    /**
     * Get a set of locations for all physical entities.
     * 
     * @return a Set of locations, or null if peSet is null.
     */
    protected Set <CellularLocationVocabulary> getLocations (Set <PhysicalEntity> peSet) {
        // A null input gives null rather than an empty set, so callers must check for null.
        if (peSet == null) {
            return null;
        }
        else {
            HashSet <CellularLocationVocabulary> allLocations = new HashSet <CellularLocationVocabulary> ();
            for (PhysicalEntity pe : peSet) {
                // An entity without a cellular location adds null. A HashSet keeps one null, so
                // three entities, two sharing location A and one with none, give the set {A,
                // null}.
                allLocations.add (pe.getCellularLocation ());
            }
            return allLocations;
        }
    }

}

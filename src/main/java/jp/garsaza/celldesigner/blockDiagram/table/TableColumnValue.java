package jp.garsaza.celldesigner.blockDiagram.table;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jp.garsaza.celldesigner.sbmlExtension.Protein;

import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

/**
 * TableColumnValue corresponds to a value of each column of block diagram table,
 * and it is associated with a species in SBML.
 * 
 */
public class TableColumnValue {
	
	private Species species;
	private Map proteinStateMap;
	private Map proteinActivityMap;

	/**
	 * Constructor.
	 * @param s a species to be associated with this.
	 */
	public TableColumnValue(Species s) {
		this.species = s;
		// TreeMaps keep protein ids and reaction ids in sorted order, so toString lists entries in
		// key order. Keys must be mutually comparable.
		this.proteinStateMap = new TreeMap();
		this.proteinActivityMap = new TreeMap();
	}
	
	/**
	 * adds a ProteinState to this.
	 * @param ps a ProteinState to be added to this.
	 */
	public void addProteinState(ProteinState ps) {
		// A later state for the same protein id replaces the earlier one.
		proteinStateMap.put(ps.getProtein().getId(), ps);
	}
	
	/**
	 * returns a ProteinState associated with a protein which has specified id. 
	 * @param pid an id of a protein about target ProteinState.
	 * @return a ProteinState.
	 */
	public ProteinState getProteinState(String pid) {
		return (ProteinState)(proteinStateMap.get(pid));
	}
	
	/**
	 * returns a ProteinState associated with specified protein.
	 * @param p a protein about target ProteinState.
	 * @return a ProteinState.
	 */
	public ProteinState getProteinStateByProtein(Protein p) {
		if (this.proteinStateMap == null) System.out.println("null!!");
		if (p == null) System.out.println("p is null!!");
		return (ProteinState)(this.proteinStateMap.get(p.getId()));
	}
	
	/**
	 * returns a Map that map proteinId to ProteinState.
	 * @return a Map that map proteinId to ProteinState.
	 */
	public Map getProteinStateMap() {
		// The returned view is read-only but still shows states added later.
		return Collections.unmodifiableMap(this.proteinStateMap);
	}
	
	/**
	 * returns a Map that map reactionId to ProteinActivity.
	 * @return a Map that map reactionId to ProteinActivity.
	 */
	public Map getProteinActivityMap() {
		return Collections.unmodifiableMap(this.proteinActivityMap);
	}
	
	/**
	 * returns a species to be associated with this.
	 * @return a species.
	 */
	public Species getSpecies() {
		return this.species;
	}
	
	//adds a ProteinActivity keyed by its reaction id.
	private void addProteinActivity(ProteinActivity pa) {
		// This replaces any activity with the same reaction id. The public callers look it up
		// first, so it is only called for a new id.
		proteinActivityMap.put(pa.getReactionId(), pa);
	}
	
	/**
	 * Adds new protein activity about the specified reaction.
	 * @param speciesId an id string of this species.
	 * @param r a reaction about added protein activity.
	 * @param type a string representing type.
	 * @param targetProteinSet1 a set of protein of element1.
	 * @param targetProteinSet2 a set of protein of element2.
	 */
	public void addProteinActivity(String speciesId, Reaction r, String type, Set targetProteinSet1, Set targetProteinSet2) {
		// There is at most one activity per reaction. Repeated calls add types to the existing
		// activity instead of replacing it.
		ProteinActivity pa = getProteinActivity(r.getId());
		if (pa == null) {
			pa = new ProteinActivity(speciesId, r);
			addProteinActivity(pa);
		}
		pa.addType(type, targetProteinSet1, targetProteinSet2);
	}
	
	/**
	 * Adds an empty protein activity about the specified reaction.
	 * @param speciesId an id string of this species.
	 * @param r instance of Reaction that is associated with added protein activity.
	 */
	public void addEmptyProteinActivity(String speciesId, Reaction r) {
		// This does nothing if the reaction already has an activity, so types added earlier are
		// never discarded.
		ProteinActivity pa = this.getProteinActivity(r.getId());
		if (pa == null) {
			pa = new ProteinActivity(speciesId, r, true);
			this.addProteinActivity(pa);
		}
	}
	
	/**
	 * returns a ProteinActivity associated with rid.
	 * @param rid a reaction id string.
	 * @return a ProteinActivity.
	 */
	public ProteinActivity getProteinActivity(String rid) {
		return (ProteinActivity)(proteinActivityMap.get(rid));
	}
	
	/**
	 * Appends the species id and name, then each protein state and then each activity on its own
	 * line, both in key order. Example with one of each: "[TableColumnValue:speciesId=s1, name=A"
	 * newline, state text, "],[" newline, activity text, "]".
	 */
	protected void toString(StringBuffer buf) {
		buf.append("[TableColumnValue:speciesId=");
		buf.append(this.species.getId());
		buf.append(", name=");
		buf.append(this.species.getName());
		Iterator it = this.proteinStateMap.keySet().iterator();
		while (it.hasNext()) {
			// The keys are the protein ids put in by addProteinState.
			String pname = (String)(it.next());
			ProteinState ps = (ProteinState)(this.proteinStateMap.get(pname));
			buf.append('\n');
			ps.toString(buf);
		}
		buf.append("],[");
		it = this.proteinActivityMap.keySet().iterator();
		while (it.hasNext()) {
			String rid = (String)it.next();
			ProteinActivity pa = (ProteinActivity)(this.proteinActivityMap.get(rid));
			buf.append('\n');
			pa.toString(buf);
		}
		buf.append(']');
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		toString(buf);
		return buf.toString();
	}
}

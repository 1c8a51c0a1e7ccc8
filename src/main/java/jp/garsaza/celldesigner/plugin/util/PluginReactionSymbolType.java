/*
 * Holds the string codes for reaction and modifier kinds and validates a reaction built from
 * plugin objects. isValidReaction first calls isValidReactionType, which loops over every modifier
 * through isValidModifierType before it tests the reaction's own type. Only after that are the
 * reactant and product counts checked against that type. Each check stops at the first failure and
 * returns false. The codes allowed for a modifier differ from those allowed for a reaction type,
 * so one constant can pass in one role and fail in the other.
 */
package jp.garsaza.celldesigner.plugin.util;

import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSimpleSpeciesReference;

public class PluginReactionSymbolType {
	public final static String STATE_TRANSITION = "STATE_TRANSITION";
	public final static String KNOWN_TRANSITION_OMITTED = "KNOWN_TRANSITION_OMITTED";
	public final static String UNKNOWN_TRANSITION = "UNKNOWN_TRANSITION";
	public final static String CATALYSIS = "CATALYSIS";
	public final static String UNKNOWN_CATALYSIS = "UNKNOWN_CATALYSIS";
	public final static String INHIBITION = "INHIBITION";
	public final static String UNKNOWN_INHIBITION = "UNKNOWN_INHIBITION";
	public final static String TRANSPORT = "TRANSPORT";
	public final static String TRANSCRIPTION = "TRANSCRIPTION";
	public final static String TRANSLATION = "TRANSLATION";
	public final static String ADD_REACTANT = "ADD_REACTANT";
	public final static String ADD_PRODUCT = "ADD_PRODUCT";
	public final static String HETERODIMER_ASSOCIATION = "HETERODIMER_ASSOCIATION";
	public final static String DISSOCIATION = "DISSOCIATION";
	public final static String TRUNCATION = "TRUNCATION";
	public final static String HOMODIMER_FORMATION = "HOMODIMER_FORMATION";
	public final static String DEGRADATION = "DEGRADATION";

	public final static String BOOLEAN_LOGIC_GATE_AND = "BOOLEAN_LOGIC_GATE_AND";
	public final static String BOOLEAN_LOGIC_GATE_OR = "BOOLEAN_LOGIC_GATE_OR";
	public final static String BOOLEAN_LOGIC_GATE_UNKNOWN = "BOOLEAN_LOGIC_GATE_UNKNOWN";
	public final static String BOOLEAN_LOGIC_GATE_NOT = "BOOLEAN_LOGIC_GATE_NOT";

	public final static String TRIGGER = "TRIGGER";
	public final static String PHYSICAL_STIMULATION = "PHYSICAL_STIMULATION";
	public final static String MODULATION = "MODULATION";

	/**
	 * The type checks run before the counts, so a reaction whose type is null returns false before
	 * getReactionType().equals is reached below.
	 */
	public static boolean isValidReaction(PluginReaction re) {
		//
		// reactionalias check
		//
		if(!isValidReactionType(re)) {
			return false;
		}

		//
		// reactants, modifiers, products check
		//
		if(re.getReactionType().equals(HETERODIMER_ASSOCIATION)) {
			if(2 > re.getNumReactants() || 1 > re.getNumProducts()) {
				return false;
			}
		} else if(re.getReactionType().equals(DISSOCIATION) || re.getReactionType().equals(TRUNCATION)) {
			// For example, a DISSOCIATION with one reactant and one product fails here because 2 >
			// 1, while one reactant and two products passes.
			if(1 > re.getNumReactants() || 2 > re.getNumProducts()) {
				return false;
			}
		} else {
			// HOMODIMER_FORMATION falls into this default branch, so it needs only one reactant
			// and one product.
			if(1 > re.getNumReactants() || 1 > re.getNumProducts()) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Any reference that is not a PluginModifierSpeciesReference, including null, passes
	 * unchecked. A modifier passes only when its modification type is non-null and equals one of
	 * the seventeen codes listed below.
	 */
	public static boolean isValidModifierType(PluginSimpleSpeciesReference sp) {
		//
		// modificationtype check
		//
		if(sp instanceof PluginModifierSpeciesReference){
			PluginModifierSpeciesReference ref = (PluginModifierSpeciesReference)sp;
    		
			if(null == ref.getModificationType()) {
				return false;
			}
		
			// The accepted modification types include the boolean logic gates,
			// PHYSICAL_STIMULATION and MODULATION, none of which isValidReactionType accepts as a
			// reaction type.
			if(!ref.getModificationType().equals(CATALYSIS) 
			   && !ref.getModificationType().equals(INHIBITION) 
			   && !ref.getModificationType().equals(KNOWN_TRANSITION_OMITTED) 
			   && !ref.getModificationType().equals(STATE_TRANSITION) 
			   && !ref.getModificationType().equals(TRANSCRIPTION)
			   && !ref.getModificationType().equals(TRANSLATION) 
			   && !ref.getModificationType().equals(TRANSPORT)
			   && !ref.getModificationType().equals(UNKNOWN_CATALYSIS)
			   && !ref.getModificationType().equals(UNKNOWN_INHIBITION) 
			   && !ref.getModificationType().equals(TRIGGER)
			   && !ref.getModificationType().equals(BOOLEAN_LOGIC_GATE_NOT)
			   && !ref.getModificationType().equals(PHYSICAL_STIMULATION)
			   && !ref.getModificationType().equals(MODULATION)
			   && !ref.getModificationType().equals(UNKNOWN_TRANSITION)
			   && !ref.getModificationType().equals(BOOLEAN_LOGIC_GATE_AND)
			   && !ref.getModificationType().equals(BOOLEAN_LOGIC_GATE_OR)
			   && !ref.getModificationType().equals(BOOLEAN_LOGIC_GATE_UNKNOWN)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks every modifier before the reaction's own type, so the first modifier with a bad
	 * modification type returns false before the type is read. With no modifiers the loop does
	 * nothing and only the reaction type decides.
	 */
	public static boolean isValidReactionType(PluginReaction sp) {
		//
		// modifiertype check
		//
		for(int i=0; i<sp.getNumModifiers(); i++) {
    		
			PluginModifierSpeciesReference ref = sp.getModifier(i);
			if(!isValidModifierType(ref)) {
				return false;
			}
		}
		//
		// reactiontype check
		//
		if(null == sp.getReactionType()) {
			return false;
		}

		// The reaction type must be one of sixteen codes; ADD_REACTANT, ADD_PRODUCT, the logic
		// gates, PHYSICAL_STIMULATION and MODULATION are not among them.
		if(!sp.getReactionType().equals(CATALYSIS)
		   && !sp.getReactionType().equals(DEGRADATION)
		   && !sp.getReactionType().equals(DISSOCIATION)
		   && !sp.getReactionType().equals(HETERODIMER_ASSOCIATION)
		   && !sp.getReactionType().equals(HOMODIMER_FORMATION)
		   && !sp.getReactionType().equals(INHIBITION)
		   && !sp.getReactionType().equals(KNOWN_TRANSITION_OMITTED)
		   && !sp.getReactionType().equals(STATE_TRANSITION)
		   && !sp.getReactionType().equals(TRANSCRIPTION)
		   && !sp.getReactionType().equals(TRANSLATION)
		   && !sp.getReactionType().equals(TRIGGER)
		   && !sp.getReactionType().equals(TRANSPORT)
		   && !sp.getReactionType().equals(TRUNCATION)
		   && !sp.getReactionType().equals(UNKNOWN_CATALYSIS)
		   && !sp.getReactionType().equals(UNKNOWN_INHIBITION)
		   && !sp.getReactionType().equals(UNKNOWN_TRANSITION)) {
			return false;
		}
		return true;
	}

}

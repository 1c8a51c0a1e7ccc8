package jp.garsaza.celldesigner;

/**
 * Crease line of a modification (catalysis, inhibition, trigger, ...). It runs from the modifier
 * species to the reaction it modifies, or to a logic gate joining several modifiers.
 * GLogicGate.isModification tells these lines apart by this type.
 */
public abstract class LinkedCreaseLineModification extends LinkedCreaseLine {
}

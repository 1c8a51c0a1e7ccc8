package jp.garsaza.celldesigner.blockDiagram.diagram;

/**
 * The path of nodes being evaluated, from the output site back to the node at hand, for one
 * species of the table. Entering a node already on the path is a loop.
 */
public class InternalOperatorTraceStack {
	private String speciesId;
	private InternalOperatorTraceStack parent;
	private InternalOperationalModel model;

	public InternalOperatorTraceStack(String speciesId) {
		this.speciesId = speciesId;
	}

	private InternalOperatorTraceStack(InternalOperatorTraceStack parent, InternalOperationalModel model) {
		this.speciesId = parent.speciesId;
		this.parent = parent;
		this.model = model;
	}

	public String getSpeciesId() {
		return speciesId;
	}

	/**
	 * The path extended by the given node.
	 * @throws InternalOperationalException when the node is already on the path
	 */
	public InternalOperatorTraceStack push(InternalOperationalModel m) throws InternalOperationalException {
		// Walks the path up to the root, whose model is null, so each push costs the path's
		// length.
		for (InternalOperatorTraceStack s = this; s != null; s = s.parent) {
			if (s.model == m) {
				throw new InternalOperationalException("loop in the internal connections");
			}
		}
		// A new frame that leaves this one unchanged, so sibling branches share their prefix and
		// one node may appear on two branches.
		return new InternalOperatorTraceStack(this, m);
	}
}

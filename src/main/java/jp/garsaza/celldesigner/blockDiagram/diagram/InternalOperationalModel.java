package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Set;

/**
 * A node of the block's internal logic: sites, residues, the degrade triangle, operators and the
 * internal links themselves. Its value is computed from the links coming into it.
 */
public interface InternalOperationalModel {

	/**
	 * The node's value for the species traced by parent. 0 means inactive, a value above 0
	 * active, NaN undecidable.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent) throws InternalOperationalException;

	/**
	 * Links leaving this node; a new link registers itself here when it is created.
	 */
	public void addOutputLink(InternalLinkModel linkm);

	public void removeOutputLink(InternalLinkModel linkm);

	/**
	 * Links ending on this node; these decide its value.
	 */
	public void addInputLink(InternalLinkModel linkm);

	public void removeInputLink(InternalLinkModel linkm);

	/**
	 * @return InternalLinkModel
	 */
	public Set getInputLinkSet();

	/**
	 * @return InternalLinkModel
	 */
	public Set getOutputLinkSet();

	/**
	 * True for a node made from the process diagram (the table), false for one the user drew.
	 */
	public boolean isPredefined();
}

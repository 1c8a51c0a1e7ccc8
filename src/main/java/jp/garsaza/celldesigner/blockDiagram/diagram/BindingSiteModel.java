/*
 * Model of a small square binding site on a block that takes part in the internal operation graph.
 * It keeps its input and output internal links in two sets and exposes them as read-only views. It
 * is tied to its tail link, external name and group, and removal permission is applied to all four
 * together. Its operated value comes from the table's protein state for the traced species.
 * setRelatedModels must be called before setRemovable, and the protein state and canvas model must
 * be set before getOperatedValue.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.bridelio.star.gui.gef.swing.NameModelImpl;
import jp.co.bridelio.star.gui.gef.swing.RectangleModel;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinInstanceState;
import jp.garsaza.celldesigner.blockDiagram.table.ProteinState;
import jp.garsaza.celldesigner.blockDiagram.table.TableColumnValue;

public class BindingSiteModel extends RectangleModel implements InternalOperationalModel{
	//Tail link of this binding site.
	private BindingSiteLinkModel tailm; 
	
	//Name of the external link. The name is linked with the tail of this link.
	private ExternalNameForBidingSiteModel namem;
	
	//Group of this binding site and its tail link.
	private BindingSiteWithLinkModel groupm; 
	
	/**
	 * Null marks a site that was not built from a protein state; see isPredefined.
	 */
	private ProteinState proteinState;
	
	private CanvasModel canvasModel;
	
	/**
	 * Hash sets hold each link once, so adding the same link twice has no effect.
	 */
	private Set outputLinkSet = new HashSet();

	private Set inputLinkSet = new HashSet();
	
	public void addOutputLink(InternalLinkModel linkm) {
		outputLinkSet.add(linkm);
	}

	public void removeOutputLink(InternalLinkModel linkm) {
		outputLinkSet.remove(linkm);
	}

	public void addInputLink(InternalLinkModel linkm) {
		inputLinkSet.add(linkm);
	}

	public void removeInputLink(InternalLinkModel linkm) {
		inputLinkSet.remove(linkm);
	}

	/**
	 * The views cannot be modified but still reflect later add and remove calls.
	 */
	public Set getInputLinkSet() {
		return Collections.unmodifiableSet(inputLinkSet);
	}

	public Set getOutputLinkSet() {
		return Collections.unmodifiableSet(outputLinkSet);
	}
	
	private static final int DEFAULT_WIDTH = 16;
	private static final int DEFAULT_HEIGHT = 16;
	
	protected int getDefaultHeight() {
		return getDefaultHeightStatic();
	}
	protected int getDefaultWidth() {
		return getDefaultWidthStatic();
	}
	protected static int getDefaultWidthStatic(){
		return DEFAULT_WIDTH; 
	}
	protected static int getDefaultHeightStatic(){
		return DEFAULT_HEIGHT;
	}
	protected void setRelatedModels(BindingSiteLinkModel tailm, ExternalNameForBidingSiteModel namem,
    BindingSiteWithLinkModel groupm){
		this.tailm = tailm;
		this.namem = namem;
		this.groupm = groupm;
	}
	/**
	 * Dereferences all three related models, so setRelatedModels must have run first.
	 */
	protected void setRemovable(boolean flag){
		setDirectRemovable(flag);
		tailm.setDirectRemovable(flag);
		namem.setDirectRemovable(flag);
		groupm.setDirectRemovable(flag);
	}
	
	public void setProteinState(ProteinState ps) {
		this.proteinState = ps;
	}
	
	public void setCanvasModel(CanvasModel cm) {
		this.canvasModel = cm;
	}

	/**
	 * The initial value is 0 when the traced species has no state for this protein, no instances,
	 * or an nmer of zero or less; e.g. nmer 2 with 0 residues gives 1.0, while nmer 2 with
	 * residues gives NaN, which VerifyAction reports as illegal. The output value handed on is
	 * 1.0.
	 */
	public double getOperatedValue(InternalOperatorTraceStack parent)throws InternalOperationalException {
		//Check the table value;
		String sid = parent.getSpeciesId();
		TableColumnValue tcv = canvasModel.getTableValues().getTalbeColumnValue(sid);
		//Get Protein ID of this BS
		String pid = proteinState.getProtein().getId();
		ProteinState ps = tcv.getProteinState(pid);

		double initialValue = 0.0;
		if(null != ps) {
			//Only the first ProteinInstanceState is checked:
			//1 if it exists at all, NaN if it also has residues.
			List list = ps.getProteinInstanceStateList();
			if(!list.isEmpty()){
				ProteinInstanceState pis = (ProteinInstanceState)list.iterator().next();
				if(pis.getNmer() > 0){
					if(pis.getResidueCount() > 0) {
						initialValue = Double.NaN;
					} else {
						initialValue = 1.0;
					}
				}
			}
		}
		
		double outputValue = 1.0;
		
		return InternalOperation.
				getOperatedValueOrWithInitialValue(
						this, parent, initialValue, outputValue);
	}
	
	public ProteinState getProteinState(){
		return this.proteinState;
	}
	
	public NameModelImpl getNameModel() {
		return this.namem;
	}
	
	public boolean isPredefined() {
		//A binding site created from a ProteinState is predefined.
		if(null != proteinState)
			return true;
		return false;
	}
}

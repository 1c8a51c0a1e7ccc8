package jp.garsaza.celldesigner;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseDialog;
import jp.garsaza.sbml.util.SBaseListPanel;
import jp.garsaza.sbml.util.SBaseListPanelListener;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

//############################################################
//#####  SBModel

/**
 * Holder of lower level data objects such as names of species,
 * compartments and reactions.
 */
public class SBModel implements GStructureListener
{
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private SBaseListPanel proteinListPanel;
	private SBaseListPanel geneListPanel;
	private GStructure gStructure;
	private ListOf listOfProteins;
	private ListOf listOfGenes;
	private SBEventRecorder recorder;
	private SBModelNamespace namespace;
	private boolean isInCellDesignerApplication=true;
	private HashMap hashSpeciesAnnotation;
	private HashMap hashProtein;
	private HashMap hashGene;
	private boolean isAdded;

/**
 * Flag 1 or 3 renames the compartment shared by every alias that refers to it. Any other flag
 * changes only this alias and leaves the others on the old compartment. Either way one undoable
 * event is recorded.
 */
public void changeCompartmentProperty(CompartmentAlias alias,String newName,int flag){
	Rectangle2D redrawarea=null;
	try {
		// The repaint area starts null and grows by union. Bounds that cannot be computed are
		// skipped rather than aborting the rename.
		Rectangle2D redrawareatmp=alias.getCompartmentMaxRepaintBounds();
		redrawarea=GUtil.union(redrawarea, redrawareatmp);
	} catch (Exception e) {
	}
	
	Compartment compartment=alias.getOriginalCompartment();
	//変更前のannotationを取っておく。
	if (compartment==null){
		sbframe.showErrorMessage("original compartment of alias("+((GElement)alias).getName()+") not found");
		return;
		}
	CompartmentAnnotation cExt = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(this, compartment,null);
	SBEventProperty ev_property=new SBEventProperty();
	ev_property.oldName=cExt.getCompartmentName();
	ev_property.newName=newName;
	Vector aliases = cExt.getReferingAliases();
	if((flag==3) || flag==1) {//全て変更する
		// Old label positions must be captured before the change, in the same order as newpoints:
		// this alias first, then each referring alias.
		Vector oldpoints=new Vector();
		oldpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		for(int i=0; i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			oldpoints.addElement(ca.getCompartmentNameImage().getFramePosition());
		 }
		ev_property.oldPoints=oldpoints;
		Vector histories=changeCompartmentProperty(alias,compartment,aliases,newName);
		Vector newpoints=new Vector();
		newpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		for(int i=0; i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			newpoints.addElement(ca.getCompartmentNameImage().getFramePosition());
			try {
				Rectangle2D redrawareatmp=ca.getCompartmentMaxRepaintBounds();
				redrawarea=GUtil.union(redrawarea, redrawareatmp);
			} catch (Exception e) {
			}
		 }
                ev_property.newPoints=newpoints;
		// The event keeps the shared aliases so that undo can restore all of them together.
		SBEvent event=new SBEvent(13,alias,compartment,aliases,ev_property);
		event.addReferenceHistories(histories);
		recorder.record(event);
	} else {//変更されるalias以外をアイソレートする
		Vector oldpoints=new Vector();
		oldpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		ev_property.oldPoints=oldpoints;
		Vector histories=changeCompartmentProperty(alias,compartment,null,newName);
		Vector newpoints=new Vector();
		newpoints.addElement(alias.getCompartmentNameImage().getFramePosition());
		ev_property.newPoints=newpoints;
		// A null alias list marks this event as affecting only the one alias.
		SBEvent event=new SBEvent(13,alias,compartment,null,ev_property);
		event.addReferenceHistories(histories);
		recorder.record(event);
	}
	
	try
	{
		Point2D.Double pnt=null;
		// The recalculation works on a copy, so the live position changes only through the setter
		// below. A failure anywhere in this block skips the repaint but keeps the recorded change.
		pnt=(Point2D.Double)alias.getCompartmentNameImage().getFramePosition().clone();
		pnt=alias.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
		alias.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x,pnt.y);
		Rectangle2D redrawareatmp=alias.getCompartmentMaxRepaintBounds();
		redrawarea=GUtil.union(redrawarea, redrawareatmp);
		// The aliases list comes from the annotation in both branches, so label positions are
		// recalculated for every referring alias, even in the single-alias case.
		for(int i=0; aliases!=null && i<aliases.size(); i++){
			CompartmentAlias ca = ((CompartmentAlias)aliases.elementAt(i));
			pnt=(Point2D.Double)ca.getCompartmentNameImage().getFramePosition().clone();
			pnt=ca.recalCompartmentNameDisplayPostion(new Point2D.Double(pnt.x,pnt.y));
			ca.getCompartmentNameImage().setFramePositionWithoutRecalcPostion(pnt.x,pnt.y);
			redrawareatmp=ca.getCompartmentMaxRepaintBounds();
			redrawarea=GUtil.union(redrawarea, redrawareatmp);
		}
		if(gStructure!=null){
			gStructure.callbyuserRepaint(redrawarea);
		}
	} catch (Exception e) {
	}
	
	
}
/**
 * Rebinds the alias, and every other alias in the list when one is given, to a compartment for the
 * new name. It returns one history entry per rebound alias, followed by the entries for their
 * contained targets.
 */
protected Vector changeCompartmentProperty(CompartmentAlias alias,Compartment compartment,Vector aliases,String name)
{
		Vector histories=new Vector();

		// The previous reference must be captured before removeCompartmentOf detaches the alias.
		SBEventReferenceHistory history=new SBEventReferenceHistory();
		history.setAlias((GElement)alias);
		history.setPrevReference(alias.getOriginalCompartment());
		histories.add(history);

		removeCompartmentOf(alias);
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
			CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				// The list may contain the alias itself. Skipping it keeps it from being detached,
				// recorded or renamed twice.
				if(a != alias) {
					SBEventReferenceHistory h=new SBEventReferenceHistory();
					h.setAlias((GElement)a);
					h.setPrevReference(a.getOriginalCompartment());
					histories.add(h);

					removeCompartmentOf(a);
				}
			}
		}

		setNewName(alias,name);
		// The historical compartment is set only for the duration of this call, and only if it was
		// not already set. It is cleared at the end so an outer caller's value survives.
		boolean isFirstChange = alias.getHistoricalCompartment()==null;
		if(aliases!=null){
			// The shared compartment object itself is renamed only when all aliases change. In the
			// single-alias case setCompartmentOf has to find or create a compartment for the new
			// name.
			setCompartmentTo(compartment,name);
		if(isFirstChange){
				alias.setHistoricalCompartment(compartment);
			}
		}
		setCompartmentOf(alias);// 選択したalias用にcompartmentをセットする。
		// 選択したaliasと同じ名前の他のaliasも同様にする。
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
				CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				if(a != alias) {
					setNewName(a,name);
					setCompartmentOf(a);
				}
			}
		}
		// record the new compartment each alias refers to
		for(int i=0; i<histories.size(); i++){
			SBEventReferenceHistory h=(SBEventReferenceHistory)histories.elementAt(i);
			CompartmentAlias a = (CompartmentAlias)h.getAlias();
			h.setNextReference(a.getOriginalCompartment());
		}
		if(isFirstChange){
			alias.setHistoricalCompartment(null);
		}

		// Contained species may now belong to a different compartment. Their reassignments are
		// appended to the same histories so that undo reverts them too.
		Vector v1=resetCompartmentOrOutsideOf(((GContainer)alias).getTargets());
		histories.addAll(v1);
		if(aliases!=null){
			for(int i=0; i<aliases.size(); i++){
				CompartmentAlias a = (CompartmentAlias)aliases.elementAt(i);
				if(a != alias) {
					Vector v2=resetCompartmentOrOutsideOf(((GContainer)a).getTargets());
					histories.addAll(v2);
				}
			}
		}
		// List panels exist only inside the full application. The change notification below is
		// sent in every case.
		if(isInCellDesignerApplication){
				sbmlPanelLists.getSBaseListPanel(3).updateDialog();
				sbmlPanelLists.getSBaseListPanel(2).updateDialog();
			sbmlPanelLists.getSBaseListPanel(6).updateDialog();
			setTreeNode();
		}
		MainWindow.getLastInstance().SBaseChanged(compartment);
		return histories;
}
public void setNewName(CompartmentAlias alias, String name){
	alias.setCompartmentName(name);// name を設定する。
	((GElement)alias).update();
	sbframe.needsRepaint(((GElement)alias).getRepaintBounds());
}

//############################################################
//####  ProteinListPanelListener
private class ProteinListPanelListener implements SBaseListPanelListener
{
    public void elementAdded(SBase sbase){
		proteinAdded((Protein)sbase);
		}
    public void elementUpdated(SBase sbase,String[] oldValues){
		// Edits coming from the list panel are not applied here; only a warning is shown.
		sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
		}
    public void elementsRemoved(SBase[] sbases, int[] index){
		for(int i=0; i<sbases.length; i++){
			proteinRemoved((Protein)sbases[i]);
			}
		}

	public void elementsSelected(SBase[] sbases) {
		// Does nothing.(TODO: check whether this is right behavior.)
	}
	public void elementsDeselected() {
		// Does nothing.(TODO: check whether this is right behavior.)
	}
	public void elementsDeselectedByList() {
		// Does nothing.(TODO: check whether this is right behavior.)
	}

	public void elementMousePressed(SBase sb) {
		// Does nothing.(TODO: check whether this is right behavior.)
	}

}//end of SBModel.ProteinListPanelListener

/*
 * return true if same name exists.
 *@param name
 */
//############################################################
//####  Protein
private boolean rejectSameName(String name, Protein skip)
{
	Protein same = namespace.getCorrespondingProtein(name, skip);
	if(same == null){
		return false;
	}else{
		SBaseDialog pDialog =
			proteinListPanel.getElementDialog();
		JOptionPane.showMessageDialog(pDialog,
					"Same named protein exits. please rename.",
					"same name exists",
					JOptionPane.WARNING_MESSAGE);
		return true;
	}

}

private void proteinAdded(Protein protein){
	// A duplicate name undoes the addition by removing the protein from both the list and the
	// hash. Otherwise it gets a fresh generated ID, and a failure to set that ID is ignored.
	if(rejectSameName(protein.getName(), protein)){
		LibSBMLUtil.removeSBase(protein, listOfProteins);
		hashProtein.remove(protein);
	}else{
		String id=namespace.createNewProteinId();
		try {
			protein.setId(id);
		} catch (Exception e) {
// ★★★★★★エラーの時にnameを判定して変更した方が良いかも　要検討
		}
	}
	if(isInCellDesignerApplication){
			proteinListPanel.updateDialog();
		}
	}

private void proteinRemoved(Protein protein){
	}

/**
 * Collects the mono shapes that draw this protein. For a complex this means every inner mono that
 * points at it. Any inconsistency between aliases and properties throws, and the caller then
 * abandons the update.
 */
private Vector getReferingMonoSpeciesShapes(Protein protein)throws Exception{
	Vector rtn=new Vector();
	Vector aliases=protein.getReferences();
	for(int i=0; i<aliases.size(); i++){
		SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
		SpeciesShape shape=(SpeciesShape)alias.getGFramedShape();
		if (shape instanceof MonoSpeciesShape){
			MonoSpeciesProperty monoProperty=(MonoSpeciesProperty)shape.getProperty();
			if (!(monoProperty.getType().equals("PROTEIN"))){
				throw new Exception("getReferingMonoSpeciesShapes(), type is not Protein at alias="+alias.getName());
			}
			Protein p=monoProperty.getProtein();
			if (p!=protein){
				throw new Exception("getReferingMonoSpeciesShapes(), property.getProtein()!=protein at alias="+alias.getName());
				}
			rtn.add(shape);
		}else if(shape instanceof ComplexSpeciesShape){
			ComplexSpeciesProperty complexProperty=(ComplexSpeciesProperty)shape.getProperty();
			Vector InnerAliases=complexProperty.getSpeciesAliases();
			boolean isAdded=false;
			for(int k=0; k<InnerAliases.size(); k++){
				SpeciesAlias a=(SpeciesAlias)InnerAliases.elementAt(k);
				SpeciesShape mono=(SpeciesShape)a.getGFramedShape();
				MonoSpeciesProperty monoProperty=(MonoSpeciesProperty)mono.getProperty();
				if (monoProperty.getType().equals("PROTEIN")){
					Protein p=monoProperty.getProtein();
					if (p==protein){
						rtn.add(mono);
						isAdded=true;
					}
				}
			}
			if (!isAdded){
				throw new Exception("getReferingMonoSpeciesShapes(), complex contains no refering protein at alias="+alias.getName());
				}
			}
	}
	return rtn;
}

public void proteinUpdated(Protein protein,Protein newProtein){
		// The name check excludes the protein being edited, so keeping the same name is allowed.
		if(rejectSameName(newProtein.getName(), protein)){
			return;
		}
		Vector aliases=protein.getReferences();
		Vector monos=null;
		try {
			monos=getReferingMonoSpeciesShapes(protein);
		} catch (Exception e) {
			sbframe.showErrorMessage(e.getMessage());
			return;
		}

		SBEventProperty property=new SBEventProperty();
		property.oldProtein=protein.deepClone();
		property.newProtein=newProtein;

		Vector histories=new Vector();
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			Species s=alias.getOriginalSpecies();
			SBEventReferenceHistory history=new SBEventReferenceHistory();
			history.setAlias(alias);
			history.setPrevReference(s);
			histories.add(history);
			// The historical species is set only while updateProtein runs and cleared after the
			// next references are taken.
			alias.setHistoricalSpecies(s);
		}

		// Deep clones hold the pre-edit state for undo. Every new property is derived from a
		// clone, never from the live property.
		Vector oldProperties=new Vector();
		for(int i=0; i<monos.size(); i++){
			MonoSpeciesShape mono=(MonoSpeciesShape)monos.elementAt(i);
			oldProperties.add(mono.getProperty().deepClone());
		}

		Vector newProperties=new Vector();
		
		Vector newResidues  = newProtein.getListOfModificationResidues();
		
		// Each of the three passes appends one property per mono shape, so newProperties holds
		// three entries per shape in pass order. updateProtein pairs monos with newProperties by
		// index.
		for (int i = 0; i < oldProperties.size(); i++){
			MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();

			Vector oldModifications = oldProperty.getModifications(); 
			Vector newModifications = new Vector(); 


			// Keeps, in the new protein's residue order, the first old modification on each
			// residue that still exists. For example, new residues [r1, r3] with old modifications
			// on r1, r2 and r3 yield the modifications on r1 and r3.
			for (int k = 0; k < newResidues.size(); k++){
			  ModificationResidue rs = (ModificationResidue)newResidues.get(k);
			  String rsId = rs.getId();
			  
			  for (int s = 0; s < oldModifications.size(); s++){
			    Modification m = (Modification)oldModifications.elementAt(s);
			    if (m.getResidue().equals(rsId)){
			      newModifications.add(m);
			      break;
			    }
			  }
			}

			newProperty.setModifications(newModifications); // 修飾のみ反映させる
			newProperties.add(newProperty);
		}
		
		// binsingRegionsの比較関連付け
		
		Vector newBindingRegiones  = newProtein.getListOfBindingRegiones();
		 for (int i = 0; i < oldProperties.size(); i++){
			MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
			MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();

			Vector oldModifications = oldProperty.getModifications(); 
			Vector newModifications = new Vector(); 


			// Same filtering, keyed by binding region ID instead of residue.
			for (int k = 0; k < newBindingRegiones.size(); k++){
			  BindingRegion rs = (BindingRegion)newBindingRegiones.get(k);
			  String rsId = rs.getId();
			  
			  for (int s = 0; s < oldModifications.size(); s++){
			    Modification m = (Modification)oldModifications.elementAt(s);
			    if (m.getBindingRegion().equals(rsId)){
			      newModifications.add(m);
			      break;
			    }
			  }
			}

			newProperty.setModifications(newModifications); // 修飾のみ反映させる
			newProperties.add(newProperty);
		}
			Vector newStructuralStates=newProtein.getListOfStructuralStates();
			for (int i = 0; i < oldProperties.size(); i++){
				MonoSpeciesProperty oldProperty=(MonoSpeciesProperty)oldProperties.elementAt(i);
				MonoSpeciesProperty newProperty=(MonoSpeciesProperty)oldProperty.deepClone();
				Vector oldStructuralStates=oldProperty.getStructuralStates();
				Vector newAddStructuralStates=new Vector();
			
				// Keeps the old structural states whose state string is still offered by the new
				// protein, in the new protein's order.
				for (int k = 0; k < newStructuralStates.size(); k++){
					StructuralState structuralState = (StructuralState)newStructuralStates.get(k);
					String state=structuralState.getState();
				
					for (int s = 0; s < oldStructuralStates.size(); s++){
						StructuralState m= (StructuralState)oldStructuralStates.elementAt(s);
						if(m.getState().equals(state)){
							newAddStructuralStates.add(m);
							break;
							}
						}
					}
				newProperty.setStructuralStates(newAddStructuralStates);
				newProperties.add(newProperty);
				}
		
		updateProtein(protein,aliases,monos,newProtein,newProperties);
		// set new history
		for(int i=0; i<histories.size(); i++){
			SBEventReferenceHistory history=(SBEventReferenceHistory)histories.elementAt(i);
			SpeciesAlias alias=(SpeciesAlias)history.getAlias();
			history.setNextReference(alias.getOriginalSpecies());
		}
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			alias.setHistoricalSpecies(null);
		}

		property.oldVector=oldProperties;
		property.newVector=newProperties;

		SBEvent event=new SBEvent(14,protein,aliases,monos,property);
		event.addReferenceHistories(histories);
		recorder.record(event);
		MainWindow.getLastInstance().SBaseChanged(protein);
	}

	/**
	  * @param p ,This name is refering by monoSpeciesProperty
	  * @param aliases,
	  * @param monos
	  * @param newValue
	  */
public void updateProtein(Protein p,Vector aliases, Vector monos,
			  Protein newValue,Vector newProperties){
		// Any null argument, or a rejected value, leaves the model untouched without a message.
		if(p == null){
			return;
		}
		if(aliases == null){
			return;
		}
		if(monos == null){
			return;
		}
		if(newValue == null){
			return;
		}
		if(newProperties ==null){
			return;
		}

		if(! changeProteinToNewValue(p, newValue)){
			return;
		}

		// set name to each species which refers protein.
		for(int i=0; i<aliases.size(); i++){
			SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);
			// Every referring species takes the protein's name so that the SBML names stay in step
			// with the drawing.
			alias.getOriginalSpecies().setName(p.getName());
		}
		for(int i=0; i < monos.size(); i++){
			MonoSpeciesShape mono = (MonoSpeciesShape)monos.elementAt(i);
			SpeciesProperty property = (SpeciesProperty) newProperties.elementAt(i);

			((MonoSpeciesProperty)property).setName(p.getName());// 名前を合わせる
			mono.setProperty(property.deepClone());
			mono.resetShape();
			try {
				SpeciesAlias alias=(SpeciesAlias)aliases.elementAt(i);//TODO needs check.
				SpeciesAnnotation spanno = (SpeciesAnnotation)
						hashSpeciesAnnotation.get(alias.getOriginalSpecies().getId());				
					// A missing annotation for a species is ignored and does not stop the
					// remaining shapes.
					spanno.setSpeciesProperty(mono.getProperty());


			} catch (Exception e) {
			}

		}

		if(sbframe!=null){
			 sbframe.repaintFrameContents();
		 }
		// update selected data element.
		if(proteinListPanel != null){
			proteinListPanel.updateDialog();

		}
		if(sbmlPanelLists != null){
			if(sbmlPanelLists.getSBaseListPanel(3)!=null){
				sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			}
		}
		if(proteinListPanel != null){
			if(proteinListPanel.getElementDialog()!=null){
				proteinListPanel.getElementDialog().repaint();
			}
		}
	}
	/**修飾状態などの構造、光点など生物種固有の差別化表現 について、、
	 * somenone に newValue(表現) を反映させる。
	 * @param someone 差別化点を与えるObject
	 * @param newValue 差別化点
	 * @return someone に反映された場合にtrue
	 */
	public static final boolean changeProteinToNewValue(Protein someone,Protein newValue){
		return changeProteinToNewValue(someone,newValue,true);
	}
	/**
	 * With the check enabled, the new value is first applied to a throwaway Protein, so a value
	 * that throws is rejected before the target is modified. Without the check, an exception can
	 * leave the target partly changed.
	 */
	public static final boolean changeProteinToNewValue(Protein someone,Protein newValue,boolean DoCheckBeforeChange){
		try {
			if(DoCheckBeforeChange && !changeProteinToNewValue(new Protein(), newValue,false)){
				return false;
			}

			someone.setId(newValue.getId());
			someone.setName(newValue.getName());
			someone.setType(newValue.getType());
			// The list objects are refilled in place rather than replaced. The entries are shared
			// with newValue, not cloned.
			Vector pList = someone.getListOfModificationResidues(); 
			Vector newList = newValue.getListOfModificationResidues();
			pList.clear();
			for (int i = 0; i < newList.size(); i++) {
			pList.add(newList.get(i));
			}
			// binding coding
			 Vector pList2 = someone.getListOfBindingRegiones();
			 Vector newList2 = newValue.getListOfBindingRegiones();
			 pList2.clear();
			 for (int i = 0; i < newList2.size(); i++) {
				  pList2.add(newList2.get(i));
				}
			 	Vector pList3 = someone.getListOfStructuralStates();
			 	Vector newList3 = newValue.getListOfStructuralStates();
			 	pList3.clear();
			 	for (int i = 0; i < newList3.size(); i++) {
			 		pList3.add(newList3.get(i));
				 }
		} catch (Exception e) {
			return false;
		}
		return true;
	}

//############################################################
//####  GeneListPanelListener
private class GeneListPanelListener implements SBaseListPanelListener
{
    public void elementAdded(SBase sbase){
		geneAdded((Gene)sbase);
		}
    public void elementUpdated(SBase sbase,String[] oldValues){
		// As with proteins, edits from the gene panel only produce a warning.
		sbframe.showErrorMessage("WARNING proteinUpdated listend by SBaseListDialogListener");
		}
    public void elementsRemoved(SBase[] sbases, int[] index){
		for(int i=0; i<sbases.length; i++){
			geneRemoved((Gene)sbases[i]);
			}
		}

	public void elementsSelected(SBase[] sbases) {
		// Does nothing.(TODO: check whether this is right behavior.)
	}
	public void elementsDeselected() {
		// Does nothing.(TODO: check whether this is right behavior.)
	}
	public void elementsDeselectedByList() {
		// Does nothing.(TODO: check whether this is right behavior.)
	}

	public void elementMousePressed(SBase sb) {
		// Does nothing.(TODO: check whether this is right behavior.)
	}

}//end of SBModel.GeneListPanelListener

private void geneAdded(Gene gene){
	// A duplicate gene name removes the gene again. Otherwise it gets a fresh generated ID, and a
	// failure to set that ID is ignored.
	if(rejectSameName(gene.getName(), gene)){
		LibSBMLUtil.removeSBase(gene, listOfGenes);
		hashGene.remove(gene);
	}else{
		String id=namespace.createNewGeneId();
		try {
			gene.setId(id);
		} catch (Exception e) {
// ★★★★★★エラーの時にnameを判定して変更した方が良いかも　要検討
		}
	}
	if(isInCellDesignerApplication){
			geneListPanel.updateDialog();
		}
	}

/**
 * Returns true, after warning the user, when a gene other than skip already has this name.
 */
private boolean rejectSameName(String name, Gene skip)
{
	Gene same = namespace.getCorrespondingGene(name, skip);
	if(same == null){
		return false;
	}else{
		SBaseDialog pDialog =
			geneListPanel.getElementDialog();
		JOptionPane.showMessageDialog(pDialog,
					"Same named gene exits. please rename.",
					"same name exists",
					JOptionPane.WARNING_MESSAGE);
		return true;
	}

}

private void geneRemoved(Gene gene){
	}
}

package jp.garsaza.celldesigner;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginBindingRegion;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginInformationBox;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.BindingRegion;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModificationRegion;
import jp.garsaza.celldesigner.sbmlExtension.ModificationResidue;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBaseListPanel;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;

/**
 * Keeps the SBML model and the drawing structure in step when plugin objects change. Proteins,
 * genes, RNAs and antisense RNAs are looked up by extension ID in the hash maps. The temp fields
 * hold link shapes and positions between removing a reaction's links and adding them again.
 */
public class SBModel implements GStructureListener {
	/** SBaseリストパネルの一覧 */
	private SBMLPanelLists	sbmlPanelLists;
	/** Proteinリストパネル */
	private SBaseListPanel	proteinListPanel;
	/** Geneリストパネル */
	private SBaseListPanel	geneListPanel;
	/** RNAリストパネル */
	private SBaseListPanel	rnaListPanel;
	/** AntiSenseRNAリストパネル */
	private SBaseListPanel	antisensernaListPanel;
	/** SBMLモデル */
	private Model			model;
	/** 図形構造 */
	private GStructure		gStructure;
	/** モデルの名前空間 */
	private SBModelNamespace namespace;
	/** CompartmentのNotesとのハッシュ */
	private HashMap			hashCompartmentNotes;
	/** ReactionのNotesとのハッシュ */
	private HashMap			hashReactionNotes;
	/** Reactantのノードアノテーションとのハッシュ */
	private HashMap			hashSpeciesReferenceReactantsAnnotation;
	/** Productのノードアノテーションとのハッシュ */
	private HashMap			hashSpeciesReferenceProductsAnnotation;
	/** Modifierのノードアノテーションとのハッシュ */
	private HashMap			hashModifierSpeciesReferenceAnnotation;
	/** IDをキーとするProteinのハッシュ */
	private HashMap			hashProtein;
	/** IDをキーとするRNAのハッシュ */
	private HashMap			hashRNA;
	/** IDをキーとするGeneのハッシュ */
	private HashMap			hashGene;
	/** IDをキーとするAntiSenseRNAのハッシュ */
	private HashMap			hashAntiSenseRNA;
	
	/** ReactionLinkPointsの一時保存 */
	private GLinkPositionInfo[] tempLinkPoints;
	/** GLnkedShapeの一時保管を行う ベースリンク用 */
	private GLinkedShape	tempGLinkedShape;

	/** GLnkedShapeの一時保管を行う Modifier用*/
	private Vector			templistOfModifierLinkAnchor;
	/** ReactionLinkPointsの一時保管を行う Modifier用 */
	private Vector			tempListOfModifierLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する AddReactant用*/
	private Vector			tempListOfAddReactantGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する AddReactant用 */
	private Vector			tempListOfAddReactantLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する AddProduct用 */
	private Vector			tempListOfAddProductGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する AddProduct用 */
	private Vector			tempListOfAddProductLinkPoints;

	/** GLnkedShapeの一時保管を行うリストを作成する GLogicGate用*/
	private Vector			tempListOfGLogicGateGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する GLogicGate用 */
	private Vector			tempListOfGLogicGateLinkPoints;
	/** StartPointの一時保管を行うリストを作成する GLogicGate用 */
	private Vector			tempListOfGLogicGateStartPoint;

	/** GLnkedShapeの一時保管を行うリストを作成する GLogicGate用*/
	private Vector			tempListOfGLogicGateChildrenGLinkedShape;
	/** ReactionLinkPointsの一時保管を行うリストを作成する GLogicGate用 */
	private Vector			tempListOfGLogicGateChildrenLinkPoints;
	/** フレームクラス */
	private SBModelFrame	sbframe;

	
	/**
	 * 変更されたProteinに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param protein Protein
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginProtein protein){
		// Returns false for an unknown extension ID, for a name the namespace already matches, or
		// for any exception.
		try {
			Protein target=(Protein)hashProtein.get(protein.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			// A non-null match from the namespace rejects the change before anything is modified.
			Protein same=namespace.getCorrespondingProtein(protein.getName(),target);
			if(same != null) return false;
			Protein newprotein = new Protein();
			// When the plugin protein equals the target, newprotein stays blank, and only notes
			// and annotation are carried over below.
			if(!target.equals(protein)){
				newprotein.setId(protein.getExtensionId());
				newprotein.setName(protein.getName());
				newprotein.setType(protein.getType());
				for(int i=0;i<protein.getNumResidues();i++){
					PluginModificationResidue rd=protein.getPluginModificationResidue(i);
					ModificationResidue r=new ModificationResidue();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setSide(rd.getSide());
					r.setAngle(rd.getAngle());
					// Each residue takes the annotation of its plugin residue, the same way the
					// parent protein does.
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newprotein.getListOfModificationResidues().add(r);					
				}
				for(int i=0;i<protein.getNumBindingRegions();i++){
					PluginBindingRegion pbr=protein.getPluginBindingRegion(i);
					BindingRegion br=new BindingRegion();
					br.setId(pbr.getId());
					br.setName(pbr.getName());
					br.setSize(pbr.getSize());
					br.setAngle(pbr.getAngle());
					br.setType(pbr.getType());
					ModelAnnotation.setAnnotationOfSBase(pbr, br, null);
					newprotein.getListOfBindingRegiones().add(br);
				}
				proteinUpdated(target, newprotein);				
			}
			changePluginSbaseNote(newprotein,protein);
			// The annotation goes onto the stored target object, not onto newprotein.
			ModelAnnotation.setAnnotationOfSBase(protein,target,null);
			proteinListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

	/**
	 * 変更されたGenelに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param gene Gene
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginGene gene) {
		try {
			// Unlike the other species types, an unknown ID here returns false without printing a
			// message.
			Gene target=(Gene)hashGene.get(gene.getExtensionId());
			if(target == null) return false;
			Gene same=namespace.getCorrespondingGene(gene.getName(),target);
			if(same != null) return false;
			Gene newgene = new Gene();
			if(!target.equals(gene)){
				newgene.setId(gene.getExtensionId());
				newgene.setName(gene.getName());
				newgene.setType(gene.getType());
				for(int i=0;i<gene.getNumRegions();i++){
					PluginModificationRegion rd=gene.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					r.setActive(rd.getActive());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newgene.getListOfRegions().add(r);
				}
				
				geneUpdated(target, newgene);
			}
			changePluginSbaseNote(newgene,gene);
			ModelAnnotation.setAnnotationOfSBase(gene,target,null);
			geneListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 変更されたRNAに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param rna RNA
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginRNA rna) {
		try {
			RNA target=(RNA)hashRNA.get(rna.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			RNA same=namespace.getCorrespondingRNA(rna.getName(),target);
			if(same != null) return false;
			RNA newrna = new RNA();
			if(!target.equals(rna)){
				newrna.setId(rna.getExtensionId());
				newrna.setName(rna.getName());
				newrna.setType(rna.getType());
				for(int i=0;i<rna.getNumRegions();i++){
					PluginModificationRegion rd=rna.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newrna.getListOfRegions().add(r);
				}
				
				rnaUpdated(target, newrna);
			}
			changePluginSbaseNote(newrna,rna);
			ModelAnnotation.setAnnotationOfSBase(rna,target,null);
			rnaListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 変更されたAntiSenseRNAに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param rna AntiSenseRNA
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginAntiSenseRNA rna) {
		try {
			AntiSenseRNA target=(AntiSenseRNA)hashAntiSenseRNA.get(rna.getExtensionId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			AntiSenseRNA same=namespace.getCorrespondingAntiSenseRNA(rna.getName(),target);
			if(same != null) return false;
			AntiSenseRNA newrna = new AntiSenseRNA();
			if(!newrna.equals(rna)){
				newrna.setId(rna.getExtensionId());
				newrna.setName(rna.getName());
				newrna.setType(rna.getType());
				for(int i=0;i<rna.getNumRegions();i++){
					PluginModificationRegion rd=rna.getPluginModificationRegion(i);
					ModificationRegion r=new ModificationRegion();
					r.setId(rd.getId());
					r.setName(rd.getName());
					r.setPos(rd.getPos());
					r.setSize(rd.getSize());
					r.setType(rd.getType());
					ModelAnnotation.setAnnotationOfSBase(rd, r, null);
					newrna.getListOfRegions().add(r);
				}
				antisensernaUpdated(target, newrna);
			}
			changePluginSbaseNote(newrna,rna);
			ModelAnnotation.setAnnotationOfSBase(rna,target,null);
			antisensernaListPanel.updateDialog();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 変更されたModificationResidueに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param pResidue ModificationResidue
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginModificationResidue pResidue) {
		try {
			// A residue change is handled as a change to its parent protein, so the whole protein
			// is rebuilt.
			return notifySBaseChanged(pResidue.getParentProtein());
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 変更されたModificationRegionに関する通知を受け取ります。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 *
	 * @param pRegion ModificationRegion
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginModificationRegion pRegion) {
		try {
			// A region with no parent SBase cannot be applied and is reported as a failure.
			PluginSBase sbase=pRegion.getParentExtensionSBase();
			if(sbase == null) return false;
			// The argument is declared as PluginSBase, so Java picks the PluginSBase overload at
			// compile time, not the overload for the runtime subclass.
			return notifySBaseChanged(sbase);
		} catch (Exception e) {
			return false;
		}
	}


	/** 
	 * 変更されたGLogicGateに関する通知を受け取り、
	 * 親のReactionの変更として処理します。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pGate GLogicGate
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginGLogicGate pGate) {
		try {
			// A gate change is handled as a change to its parent reaction.
			PluginReaction pRet=pGate.getParentReaction();
			return notifySBaseChanged(pRet);
		} catch (Exception e) {
			return false;
		}
	}

	/** 
	 * 操作する事が可能なReactionに関する変更に対して、notifyを受け取ります。
	 * reaction形式のgategoryによる変更に対しても同様です。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pReaction Reaction
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginReaction pReaction) {
		try {
			Reaction target=model.getReaction(pReaction.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			//GLogicGate形式か否か
			MainWindow.isNotify=true;
			if(GLogicGate.isGLogicGateType(pReaction.getGateType())){				
				// The gate-type reaction is added anew first, and the old base link and reaction
				// are removed only afterwards. If the add fails, the existing reaction stays in
				// the model.
				if(notifySBaseAdded(pReaction)){
					try{
						ReactionAnnotation annotation=(ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
						gStructure.remove(annotation.getBaseLink());
						model.getReaction(target.getId()).delete();
						return true;
					}catch(Exception e){
						return false;
					}


				}
				else return false;
			}
			else{
				try{
					// These fields are refilled on every call, so no gate data from an earlier
					// reaction remains in them.
					tempListOfGLogicGateLinkPoints=new Vector();
					tempListOfGLogicGateGLinkedShape=new Vector();
					tempListOfGLogicGateStartPoint=new Vector();
					tempListOfGLogicGateChildrenLinkPoints=new Vector();
					tempListOfGLogicGateChildrenGLinkedShape=new Vector();
					Vector oldGates=new Vector();
					Vector newGates=new Vector();
					for(int i=0;i<pReaction.getListOfGLogicGates().size();i++){
						PluginGLogicGate pGate=(PluginGLogicGate)pReaction.getListOfGLogicGates().get(i);
						// GateのSpeciesAliasリストの取得
						Vector vctSpeciesAliases=new Vector();
						String newGateType=pGate.getGLogicGateType();
						// A gate with no aliases gets its aliases and modification type set up
						// before the modification type is read.
						if(pGate.getSpeciesAliases().size()==0){
							pGate.setGateSpeciesAliasesAndModificationType();
						}
						String newModType=pGate.getModificationType();
						if(!GLogicGate.isGLogicGateType(newGateType))
							return false;
						if(!GLogicGate.isModificationType(newModType))
							return false;
						vctSpeciesAliases=pGate.getSpeciesAliases();
						ReactionLink gateLink=pGate.getGateLink();
						GLogicGate gate=(GLogicGate)gateLink.getGLinkedShape();
						tempListOfGLogicGateGLinkedShape.add(gate);
						GLinkPositionInfo[] pointsInfo=gateLink.getLinkPositionInfos();
						// A link with no stored positions gets a two-element array of nulls, so
						// every list entry is an array.
						if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
						tempListOfGLogicGateLinkPoints.add(pointsInfo);
						tempListOfGLogicGateStartPoint.add(gate.getHeaderPoint());
						//子供のLinksを持っている場合のみ作成
						Vector childrenLinks=gate.getChildrenLink();
						// Children lists are added only for gates that have child links, so with
						// gates A (no children) and B (two children) the children lists hold one
						// entry, which belongs to B, not A. Their indices need not line up with
						// the gate lists.
						if(childrenLinks.size()>0){
							Vector tempChildrenGLinkedShape=new Vector();
							Vector tempChildrenLinkPoints=new Vector();
							for(int j=0;j<childrenLinks.size();j++){
								ReactionLink link=(ReactionLink)childrenLinks.get(j);
								tempChildrenGLinkedShape.add(link.getGLinkedShape());
								GLinkPositionInfo[] points=link.getLinkPositionInfos();
								if(points==null)points=new GLinkPositionInfo[2];
								tempChildrenLinkPoints.add(points);
							}
							tempListOfGLogicGateChildrenGLinkedShape.add(tempChildrenGLinkedShape);
							tempListOfGLogicGateChildrenLinkPoints.add(tempChildrenLinkPoints);
						}
						// 後でReactionから削除するためにGateを記憶
						oldGates.add(pGate);
						// 新しいGLogicGateを作成
						if(vctSpeciesAliases.size()>1){
							PluginGLogicGate newGate=new PluginGLogicGate(pReaction,vctSpeciesAliases,newGateType,newModType);
							newGates.add(newGate);
						}
					}
					// GateをReactionから削除
					for(int i=0;i<oldGates.size();i++){
						if(!deleteReferencesOfGateFromReaction((PluginGLogicGate)oldGates.get(i)))
							return false;
					}
					// 新しいGLogicGateを登録
					for(int i=0;i<newGates.size();i++)
						pReaction.addGLogicGate((PluginGLogicGate)newGates.get(i));
										
				}catch(Exception e){
				}
				
			}
			target.setName(pReaction.getName());
			target.setNotes(pReaction.getNotes());
			((Notes)hashReactionNotes.get(pReaction.getId())).setText(pReaction.getNotesString());
			target.setFast(pReaction.getFast());
			target.setReversible(pReaction.getReversible());
			ReactionAnnotation rannotation=(ReactionAnnotation)LibSBMLUtil.getAnnotation(target, null);
			ReactionLink baseLink=rannotation.getBaseLink();
			List list=rannotation.getModificationLinks();
			// With no modification links, these fields keep whatever an earlier call left in them.
			// The same holds for the AddReactant and AddProduct lists below.
			if(list.size()>0){
				templistOfModifierLinkAnchor=new Vector();
				tempListOfModifierLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					templistOfModifierLinkAnchor.addElement(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfModifierLinkPoints.add(pointsInfo);
				}
			}
			list = rannotation.getAddReactantLinks(); //AddReactant
			if(list.size()>0){
				tempListOfAddReactantGLinkedShape=new Vector();
				tempListOfAddReactantLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					tempListOfAddReactantGLinkedShape.add(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfAddReactantLinkPoints.add(pointsInfo);
				}
			}
			list = rannotation.getAddProductLinks(); //AddProduct
			if(list.size()>0){
				tempListOfAddProductGLinkedShape =new Vector();
				tempListOfAddProductLinkPoints=new Vector();
				for(int i=0;i<list.size();i++){
					ReactionLink link=(ReactionLink)list.get(i);
					tempListOfAddProductGLinkedShape.add(link.getGLinkedShape());
					GLinkPositionInfo[] pointsInfo=link.getLinkPositionInfos();
					if(pointsInfo==null)pointsInfo=new GLinkPositionInfo[2];
					tempListOfAddProductLinkPoints.add(pointsInfo);
				}
			}
			// The base link's shape and positions are saved before the link leaves the structure,
			// because the link is no longer reachable there afterwards.
			tempGLinkedShape=baseLink.getGLinkedShape();
			tempLinkPoints=baseLink.getLinkPositionInfos();
			gStructure.remove(baseLink);
			// getNumReactants returns a long and is cast to int for the loop bound.
			int count=(int)target.getNumReactants();
			for(int i=0;i<count;i++){
				target.getListOfReactants().remove(0L);
				// Reactants are always taken from the front, while hash keys are removed from the
				// highest index down. With count 3 the keys for indices 2, 1 and 0 are dropped, so
				// every key of this reaction is cleared.
				hashSpeciesReferenceReactantsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceReactantKey(target.getId(),count-i-1));
			}
			count=(int)target.getNumProducts();
			for(int i=0;i<count;i++){
				target.getListOfProducts().remove(0L);
				hashSpeciesReferenceProductsAnnotation.remove(LibSBMLUtil.getSpeciesReferenceProductKey(target.getId(),count-i-1));
			}
			count=(int)target.getNumModifiers();
			for(int i=0;i<count;i++){
				target.getListOfModifiers().remove(0L);
				hashModifierSpeciesReferenceAnnotation.remove(LibSBMLUtil.getSpeciesReferenceModifierKey(target.getId(),count-i-1));
			}
			// Re-adding the reaction rebuilds its reactants, products and modifiers from the
			// plugin reaction. The annotation is copied only once that succeeds.
			if(notifySBaseAdded(pReaction)){
				ModelAnnotation.setAnnotationOfSBase(pReaction,target,null);
				MainWindow.isNotify=false;
				sbmlPanelLists.getSBaseListPanel(6).updateDialog();
				sbframe.repaintFrameContents();
				return true;
			}
			else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 変更されたCompartmentに関する通知を受け取ります。
	 * このメソッドを通してCompartmentのAnnotationの変更を行います。
	 * 成功すればTrueが,失敗すればFalseが返ります。
	 * @param pCompartment Compartment
	 * @return boolean
	 */
	private boolean notifySBaseChanged(PluginCompartment pCompartment) {
		try {
			Compartment target=model.getCompartment(pCompartment.getId());
			if(target == null){
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}
			// The converted compartment replaces target, so the lookups below use the converted
			// object.
			target=PluginSBaseConverter.convertToCompartment(pCompartment,target);
			// Notes are updated only when this compartment has an entry in the notes hash.
			if(hashCompartmentNotes.get(target.getId())!=null)
				((Notes)hashCompartmentNotes.get(target.getId())).setText(pCompartment.getNotesString());
			CompartmentAnnotation annotation=(CompartmentAnnotation)LibSBMLUtil.getAnnotation(target, null);
			Vector listOfReferingAliases=annotation.getReferingAliases();
			for(int i=0;i<listOfReferingAliases.size();i++){
				CompartmentAlias alias=(CompartmentAlias)listOfReferingAliases.get(i);
				// Nameの変更
				if(!pCompartment.getName().equals(target.getName())){
					alias.setCompartmentName(pCompartment.getName());
					((GElement)alias).update();
				}

				// The name position is applied to every alias, whether or not the name changed.
				alias.setNameImagePosition(pCompartment.getNamePositionX(),pCompartment.getNamePositionY());
				// InformationBox
				if(alias instanceof ClosedCompartmentAlias){
					PluginInformationBox infoBox = pCompartment.getPluginInformationBox();
					if(infoBox != null){
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(),
								(ClosedCompartmentAlias)alias);
						alias.setInfoBox(newInforBox);
					}
					else alias.setInfoBox(null);
				}
				else if(alias instanceof OpenedCompartmentAlias){
					PluginInformationBox infoBox=pCompartment.getPluginInformationBox();
					if(infoBox != null){
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(),
								(OpenedCompartmentAlias)alias);
						alias.setInfoBox(newInforBox);
					}
					else alias.setInfoBox(null);
				}
				// ShapeのPaint 線の色及び幅を変更
				CompartmentSymbol shape=(CompartmentSymbol)alias.getSymbol();
				// A copy of the painting keeps the old membrane and paint scheme for the new
				// painting, while only the line color is changed.
				CompartmentShapePainting original=new CompartmentShapePainting(shape.getComparmentShapePainting());
				if(pCompartment.getLineColor()!=original.getColor()
				|| pCompartment.getInnerWidth()!=shape.getMembrane().getInnerLineWidth()
				|| pCompartment.getOuterWidth()!=shape.getMembrane().getOuterLineWidth()
				|| pCompartment.getThickness()!=shape.getMembrane().getThickness()){
					changeCompartmentShapePainting(alias,new CompartmentShapePainting(original.getMembrane(),pCompartment.getLineColor(),original.getPaintScheme()),3);	
				}					
				// 位置及びサイズ変更
				if(alias instanceof GFramedContainer){
					GFramedContainer frame=(GFramedContainer)alias;
					// The frame bounds are two units wider on each side than the compartment size,
					// so a bounds width of 104 matches a plugin width of 100. The alias is resized
					// only when position or size really differ.
					if( frame.getFramePosition().x != pCompartment.getX() || 
						frame.getFramePosition().y != pCompartment.getY() || 
						frame.getBounds().width - 2*2   != pCompartment.getWidth() || 
						frame.getBounds().height - 2*2  != pCompartment.getHeight()
					)
				
					gStructure.resize(
						(GElement)alias,
						pCompartment.getX(),
						pCompartment.getY(),
						pCompartment.getWidth(),
						pCompartment.getHeight());
				}
			}
			sbmlPanelLists.getSBaseListPanel(2).updateDialog();
			sbframe.repaintFrameContents();
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}

}

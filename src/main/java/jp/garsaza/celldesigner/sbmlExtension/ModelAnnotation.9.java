package jp.garsaza.celldesigner.sbmlExtension;

import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JDialog;
import jp.caldatra.graphics.draw.GElement;
import jp.garsaza.celldesigner.ModelDescription;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;

public class ModelAnnotation implements Any  {

	/** BlockDiagramDialog by protein id.*/
	private TreeMap blockDialogMapByProteinId;

	/**
	 * Kinetics Annotation(candidates for blocks)
	 */
	private BlockDiagramAnnotation blockDiagramAnnotation;

	/**
	 * @param v GElement
	 * @return Vector list of duplicated Id
	 */
	private Vector checkUniquenessOfIds(Vector v) {
		// Each repeat adds one entry to the result: names a, b, a, a give [a, a].
		HashSet idSet = new HashSet();
		Vector duplicatedIds = new Vector();

		for (int i=0; i<v.size(); i++) {
			GElement elm = (GElement)v.elementAt(i);
			String id = elm.getName();
			if (idSet.contains(id)) duplicatedIds.addElement(id);
			idSet.add(id);
		}
		return duplicatedIds;
	}

	/**
	 * Returns BlockDiagramDialog which is refered by specified protein id.
	 *
	 * @param proteinId protein id
	 * @return JDialog
	 */
	public JDialog getBlockDiagramDialogByProteinId(String proteinId) {
		// Returns null when no dialog is stored for the id or none has been stored yet.
		return blockDialogMapByProteinId != null ?
				(JDialog)blockDialogMapByProteinId.get(proteinId) : null;
	}

	/**
	 * Stores Block Diagram Dialog by protein id.
	 *
	 * @param proteinId protein id
	 * @param dialog block diagram dialog
	 */
	public void setBlockDiagramDialogByProteinId(String proteinId, JDialog dialog) {
		// The map is created on first store. TreeMap keys use natural ordering, so proteinId must
		// not be null.
		if (blockDialogMapByProteinId == null) blockDialogMapByProteinId = new TreeMap();
		blockDialogMapByProteinId.put(proteinId, dialog);
	}

	public void removeBlockDiagramDialog(String proteinId) {
		if (blockDialogMapByProteinId != null){
			blockDialogMapByProteinId.remove(proteinId);
		}
	}


	/**
	 * Returns BlockDiagramAnnotation.
	 * If <code>BlockDiagramAnnotation</code> is not available, builds one automatically.
	 * @return BlockDiagramAnnotation.
	 */
	public BlockDiagramAnnotation getBlockDiagramAnnotation() {
		if (blockDiagramAnnotation == null) {
			// Built once with a null argument on first call, then cached.
			blockDiagramAnnotation = BlockDiagramAnnotationBuilder.build(null);
		}
		return blockDiagramAnnotation;
	}

	/**
	 * setParentSBase casts to Model, so passing any other SBase throws ClassCastException.
	 */
	private Model parentModel = null;

	/// The object to which this object belongs.
	public void setParentSBase(SBase sb) { parentModel = (Model)sb; }

	private ModelDescription modeldescription = new ModelDescription();

	public ModelDescription getModelDescription(){
		return (modeldescription);
	}

	public void setModelDescription(ModelDescription md) {
		// Null is replaced by an empty description, so getModelDescription never returns null.
		if (md == null) {
			this.modeldescription = new ModelDescription();
		} else {
			this.modeldescription = md;
		}
	}

	/*
	 * reinit moduledescription
	 */
	public void reInitModelDescription() {
		setModelDescription(null);
	}

	/**
	 * update the model description to a current date time
	 */
	public void updateModelDescriptionToCurrDataTimeInfo(boolean booleanCreated, boolean booleanModified){
		// One timestamp is used for both, so created and modified are identical when both flags
		// are set.
		String strNow = ModelDescription.getCurrentTimeChangeToW3CDTF(null);
		if (booleanCreated) modeldescription.setFileCreatedDate(strNow);
		if (booleanModified) modeldescription.setFileModifiedDate(strNow);
	}

	private Vector<String> vectPKList = new Vector<String>();

	/**
	 * get vect of pk list, creating it if needed
	 */
	private Vector<String> getVectPKList(){
		if (vectPKList == null){
			vectPKList = new Vector<String>();
		}
		return (vectPKList);
	}

	/**
	 * get miriam annotation
	 * @param mdl
	 * @param modeldescription
	 * @param vecMiriamDatas
	 * @return
	 * <pre>
	 * <rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#" xmlns:dc="http://purl.org/dc/elements/1.1/" xmlns:dcterms="http://purl.org/dc/terms/" xmlns:vCard="http://www.w3.org/2001/vcard-rdf/3.0#" xmlns:bqbiol="http://biomodels.net/biology-qualifiers/" xmlns:bqmodel="http://biomodels.net/model-qualifiers/" >
	 * 		<rdf:Description rdf:about="#metaid_anyID">
	 * 			<dc:creator rdf:parseType=\"Resource\">
	 * 				<rdf:Bag>
	 * 					<rdf:li rdf:parseType=\"Resource\">
	 * 						<vCard:N rdf:parseType=\"Resource\">
	 * 							<vCard:Family>creatorFamilyName</vCard:Family>
	 * 							<vCard:Given>creatorGivenName</vCard:Given>
	 * 						</vCard:N>
	 * 						<vCard:EMAIL>creatorEMAIL</vCard:EMAIL>
	 * 						<vCard:ORG>
	 * 							<vCard:Orgname>Organization</vCard:Orgname>
	 * 						</vCard:ORG>
	 * 					</rdf:li>
	 * 				</rdf:Bag>
	 * 			</dc:creator>
	 * 			<dcterms:created rdf:parseType="Resource">
	 * 				<dcterms:W3CDTF>createdTime</dcterms:W3CDTF>
	 * 			</dcterms:created>
	 * 			<dcterms:modified rdf:parseType="Resource">
	 * 				<dcterms:W3CDTF>modifiedTime</dcterms:W3CDTF>
	 * 			</dcterms:modified>
	 * 			(miriam data)
	 * 		</rdf:Description>
	 * 	</rdf:RDF>
	 * </pre>
	 */
	public final static String makeModelDescriptionAnnotation(
					 Model mdl, ModelDescription modeldescription, Vector vecMiriamDatas){
		String strtAnnotationTmp = "";
		if (mdl == null) return strtAnnotationTmp;
		// Returns "" when there is neither description data nor MIRIAM data, so callers can tell
		// that there is nothing to write.
		if (ModelDescription.isThisDataCanSeemAsNull(modeldescription) && (vecMiriamDatas == null || vecMiriamDatas.size() <= 0)) return strtAnnotationTmp;		
		String strMiriamInfo = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), 
														mdl, vecMiriamDatas, false).toString();
		String metaid = mdl.getMetaId();
		strtAnnotationTmp += "\n";
		strtAnnotationTmp += "\t<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\" xmlns:bqbiol=\"http://biomodels.net/biology-qualifiers/\" xmlns:bqmodel=\"http://biomodels.net/model-qualifiers/\" >";
		// rdf:about points at "#" plus the model's metaid, which ties this description to the
		// model.
		strtAnnotationTmp += "\n\t\t<rdf:Description rdf:about=\"#" + metaid + "\">";

		if (!ModelDescription.isThisDataCanSeemAsNull(modeldescription)){
			strtAnnotationTmp += makeModelCreatorDescription(modeldescription);
			strtAnnotationTmp += makeModelCreatedModifiedDescription(modeldescription);
		}

		if (vecMiriamDatas != null && vecMiriamDatas.size() > 0){
			strtAnnotationTmp += strMiriamInfo;		
		}

		strtAnnotationTmp += "\n\t\t</rdf:Description>";
		strtAnnotationTmp += "\n\t</rdf:RDF>";
		return (strtAnnotationTmp);
	}

	/**
	 * make Model Creator Description
	 * @param ModelDescription
	 * @return
	 * <pre>
	    <dc:creator rdf:parseType="Resource">
			<rdf:Bag>
				<rdf:li rdf:parseType="Resource">
					<vCard:N rdf:parseType="Resource">
						<vCard:Family>creatorFamilyName</vCard:Family>
						<vCard:Given>creatorGivenName</vCard:Given>
					</vCard:N>
					<vCard:EMAIL>creatorEMAIL</vCard:EMAIL>
					<vCard:ORG>
						<vCard:Orgname>Organization</vCard:Orgname>
					</vCard:ORG>
				</rdf:li>
			</rdf:Bag>
		</dc:creator>
	   </pre>
	 */
	public final static String makeModelCreatorDescription(ModelDescription modelDescription){
		String strtAnnotationTmp = "";
		// Returns "" when the creator fields count as empty, so no empty dc:creator element is
		// written.
		if (ModelDescription.isCreatorDescriptionOfThisDataCanSeemAsNull(modelDescription)) return strtAnnotationTmp;
		strtAnnotationTmp += "\n\t\t\t<dc:creator rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<rdf:Bag>";
		strtAnnotationTmp += "\n\t\t\t\t\t<rdf:li rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:N rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Family>" + modelDescription.getCreatorFamilyName() + "</vCard:Family>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Given>" + modelDescription.getCreatorGivenName() + "</vCard:Given>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t</vCard:N>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:EMAIL>" + modelDescription.getCreatorEMAIL() + "</vCard:EMAIL>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t<vCard:ORG>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t\t<vCard:Orgname>" + modelDescription.getCreatorOrganization() + "</vCard:Orgname>";
		strtAnnotationTmp += "\n\t\t\t\t\t\t</vCard:ORG>";
		strtAnnotationTmp += "\n\t\t\t\t\t</rdf:li>";
		strtAnnotationTmp += "\n\t\t\t\t</rdf:Bag>";
		strtAnnotationTmp += "\n\t\t\t</dc:creator>";
		return (strtAnnotationTmp);
	}

	/**
	 * make Model CreatedModified Description
	 * @param ModelDescription
	 * @return
	 * <pre>
	 * 		<dcterms:created rdf:parseType="Resource">
	 * 			<dcterms:W3CDTF>createdTime</dcterms:W3CDTF>
	 * 		</dcterms:created>
	 * 		<dcterms:modified rdf:parseType="Resource">
	 * 			<dcterms:W3CDTF>modifiedTime</dcterms:W3CDTF>
	 * 		</dcterms:modified>
	 * </pre>
	 */
	public final static String makeModelCreatedModifiedDescription(ModelDescription modelDescription){
		String strtAnnotationTmp = "";
		// Returns "" when the dates count as empty, so no empty created/modified elements are
		// written.
		if (ModelDescription.isCreatedModifiedDescriptionOfThisDataCanSeemAsNull(modelDescription)) return strtAnnotationTmp;
		strtAnnotationTmp += "\n\t\t\t<dcterms:created rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<dcterms:W3CDTF>" + modelDescription.getFileCreatedDate() + "</dcterms:W3CDTF>";
		strtAnnotationTmp += "\n\t\t\t</dcterms:created>";
		strtAnnotationTmp += "\n\t\t\t<dcterms:modified rdf:parseType=\"Resource\">";
		strtAnnotationTmp += "\n\t\t\t\t<dcterms:W3CDTF>" + modelDescription.getFileModifiedDate() + "</dcterms:W3CDTF>";
		strtAnnotationTmp += "\n\t\t\t</dcterms:modified>";
		return (strtAnnotationTmp);
	}

	/**
	 * Depth limit for the tag search is the tag table length plus three.
	 */
	public static final int iMaxNest = ModelAnnotation.arrXmlTag_ModelDescriptionAnnotation.length + 3;
	public static final XMLNode getChildNodeUsingTagName(XMLNode baseNode, String strTagname){
		return (getChildNodeUsingTagName(baseNode, strTagname, 0));
	}
	public static final XMLNode getChildNodeUsingTagName(XMLNode baseNode, String strTagname, int iCnt){
		if (iCnt >= iMaxNest) {
			return (null);
		}
		if (baseNode == null) return (null);
		if (strTagname == null || strTagname.trim().equals("")) return (null);
		// A node can match only if its name is in the tag table. The comparison ignores case and
		// uses the name without its prefix, so "Description" matches rdf:Description.
		if (checkXmlTagOfModelAnnotation(baseNode.getName()) != -1){
			if (strTagname.toLowerCase().equals(baseNode.getName().toLowerCase())){
				return (baseNode);
			}
		}
		XMLNode rtnNode = null;
		XMLNode rtnNodeTmp = null;
		// icnt takes the value before the increment, so each child is searched with the same depth
		// count as this node; the iMaxNest cutoff therefore only stops a search that starts at a
		// count of iMaxNest or more.
		int icnt = iCnt ++;
		// Depth-first search: the first match in child order wins.
		for (int i=0;i<baseNode.getNumChildren();i++){
			rtnNodeTmp = getChildNodeUsingTagName(baseNode.getChild(i), strTagname,icnt);
			if (rtnNodeTmp != null){
				rtnNode = rtnNodeTmp;
				break;
			}
		}
		return (rtnNode);
	}

	 public static final int checkXmlTagOfModelAnnotation(String tag){
		 if (tag == null) return (-1);
		 int rtnInt = -1;
		 for (int i=0;i<arrXmlTag_ModelDescriptionAnnotation.length;i++){
			 if (tag.toLowerCase().equals(arrXmlTag_ModelDescriptionAnnotation[i][0].toLowerCase())){
				 rtnInt = i;
				 break;
			 }
		 }
		 return (rtnInt);
	 }
	 public static final boolean resetModelDescriptionAnnotation(
			 Model mdl, StringBuffer buf, StringBuffer bufAnnotationOld,
			 ModelDescription mdscrpt, Vector vecMiriamDatas){

		 try{
			 if (mdl == null) return false;
			 if (buf == null) return false;
			 if (mdscrpt == null) return false;

			 int iDescriptionAnnotationStart = -1;
			 int iDescriptionAnnotationEnd = -1;
			 String strRdfAnnotationOld = null;
			 String strXmlNodeNew = "";
			 // With no old annotation, a fresh one is appended only when there is something to
			 // write. The method returns true either way.
			 if (bufAnnotationOld == null || bufAnnotationOld.toString().trim().equals("")){
				 if (!ModelDescription.isThisDataCanSeemAsNull(mdscrpt) || (vecMiriamDatas != null && vecMiriamDatas.size() > 0)){
					 buf.append(makeModelDescriptionAnnotation(mdl, mdscrpt, vecMiriamDatas));
				 }
				 return (true);
			 }
			 String strBufAnnotationOld = new String(bufAnnotationOld.toString());
			 XMLNode xmlnodeRootOld = (XMLNode)XMLNode.convertStringToXMLNode(strBufAnnotationOld);
			 // If the whole old annotation does not parse, only its rdf:RDF block is parsed. The
			 // start and end indexes stay -1 unless this fallback found both tags.
			 if (xmlnodeRootOld == null){
				 // fall back to parsing only the rdf:RDF block of the old annotation
				 iDescriptionAnnotationStart = strBufAnnotationOld.indexOf("<rdf:RDF");
				 iDescriptionAnnotationEnd = strBufAnnotationOld.indexOf("</rdf:RDF>");
				 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
					 // End index plus the 10 characters of "</rdf:RDF>" includes the closing tag.
					 // With the tags at 10 and 200, this takes characters 10 up to 210.
					 strRdfAnnotationOld = strBufAnnotationOld.substring(iDescriptionAnnotationStart, iDescriptionAnnotationEnd + "</rdf:RDF>".length());
					 xmlnodeRootOld = (XMLNode)XMLNode.convertStringToXMLNode(strRdfAnnotationOld);
				 }
			 }

			 XMLNode xmlnodeChildDescription = getChildNodeUsingTagName(xmlnodeRootOld, "Description");

			 XMLNode xmlnodeChildCreator = null;
			 XMLNode xmlnodeChildCreated = null;
			 XMLNode xmlnodeChildModified = null;
			 String strXmlNodeCurrTmp = "";
			 String strXmlNodeCreatorTmp = "";
			 String strXmlNodeCreatedTmp = "";
			 String strXmlNodeModifiedTmp = "";
			 XMLNode nodeOldChildrenBak = new XMLNode();
			 XMLNode nodeTmp = null;
			 XMLNode newxmlnodeChildDescription = null;
			 if (xmlnodeChildDescription != null){
				 xmlnodeChildCreator = getChildNodeUsingTagName(xmlnodeChildDescription, "creator");
				 xmlnodeChildCreated = getChildNodeUsingTagName(xmlnodeChildDescription, "created");
				 xmlnodeChildModified = getChildNodeUsingTagName(xmlnodeChildDescription, "modified");
				 if (xmlnodeChildCreator != null){
					 strXmlNodeCreatorTmp = XMLNode.convertXMLNodeToString(xmlnodeChildCreator);
				 }
				 if (xmlnodeChildCreated != null){
					 strXmlNodeCreatedTmp = XMLNode.convertXMLNodeToString(xmlnodeChildCreated);
				 }
				 if (xmlnodeChildModified != null){
					 strXmlNodeModifiedTmp = XMLNode.convertXMLNodeToString(xmlnodeChildModified);
				 }
				 // keep old children that are neither creator/created/modified nor MIRIAM relations
				 for (long i=(long)xmlnodeChildDescription.getNumChildren() - 1;i>=0;i--){
					 strXmlNodeCurrTmp = XMLNode.convertXMLNodeToString(xmlnodeChildDescription.getChild(i));
					 // Children are matched against creator/created/modified by their serialized
					 // text, so any other child with identical text is also left out.
					 if (!strXmlNodeCreatorTmp.equals(strXmlNodeCurrTmp) && 
							 !strXmlNodeCreatedTmp.equals(strXmlNodeCurrTmp) &&
							 !strXmlNodeModifiedTmp.equals(strXmlNodeCurrTmp)) {
						 XMLNode child = xmlnodeChildDescription.getChild(i);
						 // Relation children are identified by "prefix:name" and are not kept,
						 // because they are rebuilt from vecMiriamDatas in the other branch.
						 String strTagName = child.getPrefix() + ":" + child.getName();
						 if (!MIRIAM.vectEnumerationRelationOfMIRIAM.contains(strTagName)) {
							 nodeOldChildrenBak.addChild(xmlnodeChildDescription.getChild(i));
						 }
					 }
				 }
			 }
			 // Nothing new to write. With no old Description the old annotation is copied as is.
			 // With a Description but no kept children, nothing at all is appended, so the old
			 // annotation is dropped.
			 if (ModelDescription.isThisDataCanSeemAsNull(mdscrpt) && (vecMiriamDatas == null || vecMiriamDatas.size() <= 0)){
				 if (xmlnodeChildDescription == null){
					 //add old to buffer

					 buf.append(bufAnnotationOld.toString());
				 } else {
					 //remove child but root
					 if (nodeOldChildrenBak.getNumChildren() > 0){
						 xmlnodeChildDescription.removeChildren();
						 //recover old children
						 for (int i=0;i<nodeOldChildrenBak.getNumChildren();i++){
							 // A child that fails to re-attach is skipped, so it is missing from
							 // the output.
							 try {
								 xmlnodeChildDescription.addChild(nodeOldChildrenBak.getChild(i));
							 } catch (Exception oErr){
								 //do nothing;
							 }
						 }
						 strXmlNodeNew = XMLNode.convertXMLNodeToString(xmlnodeRootOld);
						 // After the fallback, the rebuilt block replaces the old rdf:RDF text
						 // inside the full old annotation, so the content around it is preserved.
						 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
							 strXmlNodeNew = strBufAnnotationOld.replace(strRdfAnnotationOld, strXmlNodeNew);
						 }
						 buf.append(strXmlNodeNew);
						 return (true);
					 }
				 }
			 } else {
				 XMLNode xmlnodeRootNew = (XMLNode)XMLNode.convertStringToXMLNode(makeModelDescriptionAnnotation(mdl, mdscrpt, vecMiriamDatas));

				 if (xmlnodeChildDescription != null){
					 nodeTmp = null;
					 //replace key nodes and remove others
					 xmlnodeChildDescription.removeChildren();
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "creator");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "created");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 nodeTmp = getChildNodeUsingTagName(xmlnodeRootNew, "modified");
					 if (nodeTmp != null) xmlnodeChildDescription.addChild(nodeTmp);
					 //add MIRIAM relation nodes
					 newxmlnodeChildDescription = getChildNodeUsingTagName(xmlnodeRootNew, "Description");
					 for (long i=0;i<newxmlnodeChildDescription.getNumChildren();i++){
						 XMLNode childnode = (XMLNode)newxmlnodeChildDescription.getChild(i);
						 String strTagname1 = childnode.getPrefix() + ":" + childnode.getName();
						 if (MIRIAM.vectEnumerationRelationOfMIRIAM.contains(strTagname1)){
							 xmlnodeChildDescription.addChild(childnode);
						 }
					 }
					 //recover old children
					 for (int i=0;i<nodeOldChildrenBak.getNumChildren();i++){
						 try {
							 xmlnodeChildDescription.addChild(nodeOldChildrenBak.getChild(i));
						 } catch (Exception oErr){
							 //do nothing;
						 }
					 }
				 } else {
					 // With no old Description, the new one is appended to the old root. If the
					 // old root is null, the resulting exception makes the method return false.
					 xmlnodeRootOld.addChild(getChildNodeUsingTagName(xmlnodeRootNew, "Description"));					
				 }	
				 strXmlNodeNew = XMLNode.convertXMLNodeToString(xmlnodeRootOld);
				 if (iDescriptionAnnotationStart != -1 && iDescriptionAnnotationEnd != -1){
					 // Same substitution as in the other branch, so content outside rdf:RDF
					 // survives the fallback parse.
					 strXmlNodeNew = strBufAnnotationOld.replace(strRdfAnnotationOld, strXmlNodeNew);
				 }
				 buf.append(strXmlNodeNew);

			 }
		 } catch (Exception myErr){
			// Any exception returns false. Because buf is appended only at the end of each path,
			// it is normally left unchanged in that case.
			return (false);
		 }
		return (true);
	}

	/**
	 * For id "r1", role "reactant" and i 2, this gives "Invalid [reactant] (index:2) information
	 * of Reaction(id:r1) .".
	 */
	private static final String getSpeciesReferenceBuildErrMsg(String id, String role, long i){
		return ("Invalid [" + role + "] (index:" + i + ") information of Reaction(id:" + id + ") .");
	}

}

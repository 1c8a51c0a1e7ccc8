package jp.garsaza.celldesigner.sbmlExtension;
import java.util.Vector;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.ModelDescription;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * Keeps a model's creator and date description and its non-RDF annotation text separate from the
 * SBML annotation.
 */
public class ModelAnnotation implements Any {


	private ModelDescription modeldescription=new ModelDescription();

	private StringBuffer bufAnnotation = new StringBuffer();

	/**
	 * Rebuilds the full annotation text of an SBase for display or editing. Null gives "".
	 * Compartments, species and reactions return their kept text followed by the regenerated
	 * MIRIAM block.
	 */
	public static final String getAnnotationOfSBase(SBase sbase){
		if (sbase == null){
			return "";
		}
		if (sbase instanceof Model){
			ModelAnnotation ma = (ModelAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Model)sbase);
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(ma.bufAnnotation);
			// The buffer arrives holding only the kept non-RDF text. The description and the
			// MIRIAM data are merged into it before it is returned.
			resetModelDescriptionAnnotation((Model)sbase,strBuf,null,ma.modeldescription, vecData);

			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		} else if (sbase instanceof Compartment){
			CompartmentAnnotation ca = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Compartment)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Compartment)sbase, vecData,true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		}  else if (sbase instanceof Species){
			SpeciesAnnotation ca = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Species)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Species)sbase, vecData, true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		}  else if (sbase instanceof Reaction){
			ReactionAnnotation ca = (ReactionAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			StringBuffer strBuf = new StringBuffer();
			if (ca != null){
				strBuf.append(ca.getOtherAnnotation());
			}
			Vector vecData = LibSBMLUtil.getMiriamDatasFromAnnotationOfSBase((Reaction)sbase);
			strBuf.append(LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), (Reaction)sbase, vecData, true));
			if (strBuf == null){
				strBuf = new StringBuffer();
			}
			return strBuf.toString();
		} else {
			String strStrAnno = sbase.getAnnotationString();
			LibSBMLUtil.getAnnotation(sbase,null);
			String celldExt = LibSBMLUtil.removeCelldExtAnno(strStrAnno);
			return celldExt;
		}
	}


	/**
	 * Writes an edited annotation back to the SBML object. Only MIRIAM data goes into the SBML
	 * annotation. The remaining text goes to the extension object where one exists. A null
	 * argument does nothing.
	 */
	public static final void setAnnotationOfSBase(PluginSBase psbase, SBase sbase, PluginKineticLaw parent) {
		if (psbase == null || sbase == null){
			return ;
		}
		if (sbase instanceof Model){
			String strAnnotation = psbase.getAnnotationString();
			ModelAnnotation ma = (ModelAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			// Without the extension object nothing is changed, not even the SBML annotation.
			if (ma == null){
				return ;
			}
			// A blank annotation clears the description, the kept text and the SBML annotation
			// together, so no stale part survives.
			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setModelDescription(new ModelDescription());
				ma.bufAnnotation = new StringBuffer();
				sbase.setAnnotation("");
			}else{

				ModelDescription des = getDescriptionFromXMLNode(strAnnotation);
				ma.setModelDescription(des);

				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				// A null MIRIAM list is treated as empty, so the annotation is still rewritten and
				// any old MIRIAM content is dropped.
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
				// The SBML annotation now holds only the MIRIAM output, so the text outside
				// rdf:RDF is kept here. getAnnotationOfSBase joins the two again on the way out.
				ma.bufAnnotation = new StringBuffer(getOtherAnnotation(strAnnotation));
			}
		}else if (sbase instanceof Compartment){

			String strAnnotation = psbase.getAnnotationString();
			CompartmentAnnotation ma = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			if (ma == null){
				return ;
			}

			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setOtherAnnotation(new StringBuffer());
				sbase.setAnnotation("");
			}else{
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());

				ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
			}
		}else if (sbase instanceof ModificationResidue){
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			sbase.setAnnotation(bufMiriam.toString());
		}else if (sbase instanceof Species){
			if (sbase instanceof ModificationResidue || sbase instanceof BindingRegion || sbase instanceof ModificationRegion){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
			}else{
				String strAnnotation = psbase.getAnnotationString();
				SpeciesAnnotation ma = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
				if (ma == null){
					return ;
				}
				if (strAnnotation == null || "".equals(strAnnotation.trim())){
					ma.setOtherAnnotation(new StringBuffer());
					sbase.setAnnotation("");
				}else{
					Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
					if (vecMiriam == null)
						vecMiriam = new Vector();
					StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
					sbase.setAnnotation(bufMiriam.toString());

					ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
				}
			}
		}else if (sbase instanceof Reaction){
			String strAnnotation = psbase.getAnnotationString();
			ReactionAnnotation ma = (ReactionAnnotation)LibSBMLUtil.getAnnotation(sbase,null);
			if (ma == null){
				return ;
			}
			if (strAnnotation == null || "".equals(strAnnotation.trim())){
				ma.setOtherAnnotation(new StringBuffer());
				sbase.setAnnotation("");
			}else{
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				sbase.setAnnotation(bufMiriam.toString());
				ma.setOtherAnnotation(new StringBuffer(getOtherAnnotation(strAnnotation)));
			}
		}else if (sbase instanceof KineticLaw){
			if (psbase instanceof PluginKineticLaw){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				String strReactionID = ((PluginKineticLaw)psbase).getParentReactionID();
				// Kinetic law annotations are wrapped in tags keyed by the parent reaction ID, not
				// stored bare.
				String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
				sbase.setAnnotation(rtn);
			}
		}else if (sbase instanceof  Parameter && parent != null){
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			String strReactionID = parent.getParentReactionID();
			String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
			sbase.setAnnotation(rtn);
		}else if (sbase instanceof  Parameter){
			if (psbase instanceof PluginParameter){
				Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
				if (vecMiriam == null)
					vecMiriam = new Vector();
				StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
				// A parameter that belongs to a reaction is wrapped with its parent ID. A global
				// parameter gets the bare MIRIAM text.
				if(((PluginParameter)psbase).getParentReaction() != null){
					String strReactionID = ((PluginParameter)psbase).getParentSBaseID();
					String rtn = LibSBMLUtil.addEnclosedAnnotationTags(strReactionID, bufMiriam.toString());
					sbase.setAnnotation(rtn);
				}
				else{
					sbase.setAnnotation(bufMiriam.toString());
				}
			}
		}else{
			Vector vecMiriam = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(),psbase.getAnnotation(),null);
			if (vecMiriam == null)
				vecMiriam = new Vector();
			StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,vecMiriam,true);
			sbase.setAnnotation(bufMiriam.toString());
		}
	}


	/**
	 * Reads the creator names, organization, email and created and modified dates from RDF
	 * annotation text. A tag that is absent gives "".
	 */
	public static final ModelDescription getDescriptionFromXMLNode(String strNode){

		// Returns null only for null or exactly empty input. Whitespace-only text still yields a
		// description with all fields "".
		if (strNode == null || "".equals(strNode)) return null;

		ModelDescription newDes = new ModelDescription();

		String strFamily = getVaule(strNode,"<vCard:Family>","</vCard:Family>");
		newDes.setCreatorFamilyName(strFamily);

		String strGiven = getVaule(strNode,"<vCard:Given>","</vCard:Given>");
		newDes.setCreatorGivenName(strGiven);

		String strOrgname = getVaule(strNode,"<vCard:Orgname>","</vCard:Orgname>");
		newDes.setCreatorOrganization(strOrgname);

		String strEmail = getVaule(strNode,"<vCard:EMAIL>","</vCard:EMAIL>");
		newDes.setCreatorEMAIL(strEmail);

		String strCreateTime = getVaule(strNode,"<dcterms:created rdf:parseType=\"Resource\">","</dcterms:created>");

		// A missing created block yields "", and getVaule returns "" for empty input, so the date
		// becomes "" rather than null.
		String strCreateTimeValue = getVaule(strCreateTime,"<dcterms:W3CDTF>","</dcterms:W3CDTF>");
		newDes.setFileCreatedDate (strCreateTimeValue);

		String strModifiedTime = getVaule(strNode,"<dcterms:modified rdf:parseType=\"Resource\">","</dcterms:modified>");

		String strModifiedTimeValue = getVaule(strModifiedTime,"<dcterms:W3CDTF>","</dcterms:W3CDTF>");
		newDes.setFileModifiedDate(strModifiedTimeValue);

		return newDes;
	}


	private static String getVaule(String strAnnotation, String splitValue1, String splitValue2){
		if (strAnnotation == null || "".equals(strAnnotation) || splitValue1 == null || "".equals(splitValue1) || splitValue2 == null || "".equals(splitValue2)){
			return "";
		}
		if (!strAnnotation.contains(splitValue1) || !strAnnotation.contains(splitValue2)){
			return "";
		}
		// String.split reads the markers as regular expressions. The result is the text between
		// the first start marker and the next end marker. Example: "a<x>b</x>c" with "<x>" and
		// "</x>" gives "b".
		String str1[] = strAnnotation.split(splitValue1);
		if (str1.length > 1){
			String str2[] = str1[1].split(splitValue2);
			return str2[0];
		}
		return "";
	}

	// Returns the annotation text outside of the rdf:RDF block.
	public static String getOtherAnnotation(String strAnnotation){
		if (strAnnotation == null || "".equals(strAnnotation.trim())){
			return "";
		}
		String strOtherAnnotation = "";
		// With no "<rdf:RDF" the whole input becomes the prefix. It is still returned when no
		// closing tag follows.
		String annotationsStart[] = strAnnotation.split("<rdf:RDF");
		if (annotationsStart != null && annotationsStart.length > 0){
			strOtherAnnotation = annotationsStart[0];
		}

		// split drops trailing empty strings, so when nothing follows the closing tag the length
		// is 1 and nothing is appended. Example: "<a/><rdf:RDF>r</rdf:RDF><b/>" gives "<a/><b/>".
		String annotationsEnd[] = strAnnotation.split("</rdf:RDF>");
		if (annotationsEnd.length >= 2){
			String strOtherAnnotationTem = annotationsEnd[1];
			strOtherAnnotation += strOtherAnnotationTem ;
		}
		return strOtherAnnotation;
	}

}

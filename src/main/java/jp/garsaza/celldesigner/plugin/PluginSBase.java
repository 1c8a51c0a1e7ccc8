/*
 * Keeps a libSBML SBase together with its notes, its annotation as text and XML, and a list of
 * controlled-vocabulary terms taken from the annotation. The annotation setters parse or serialize
 * the XML, then setCVTerm reads the MIRIAM data in it and rebuilds the term list. addCVTerm goes
 * the other way: it turns the terms back into MIRIAM definitions, regenerates the RDF text, joins
 * it to the rest of the annotation and reparses the result, so the text, the node and the terms
 * stay in step.
 */
package jp.garsaza.celldesigner.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MiriamMainPanel;
import jp.garsaza.celldesigner.ModelDescription;
import jp.garsaza.celldesigner.miriam.MIRIAM;
import jp.garsaza.celldesigner.miriam.MiriamUtils;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.sbml.MiriamDefinition;
import jp.garsaza.sbml.MiriamSubDefinition;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.CVTerm;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLAttributes;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.XMLTriple;

public class PluginSBase
{
	/**
	 * The wrapped libSBML object; subclasses assign it, and toSBML and addCVTerm read it.
	 */
	protected SBase	sbase;
	private PluginSBase parentSBase;
	/**
	 * notesString and notes are set separately, and neither setter updates the other.
	 */
	private String notesString = "";
	private XMLNode notes = null;
	private String annotationString = "";
	private XMLNode annotation = null;
	/**
	 * Null until setCVTerm or addCVTerm assigns it; getCVTerm and getNumCVTerms treat null as
	 * empty.
	 */
	private List CVTerms;
	private final String resourceKey = "rdf:resource";
	/**
	 * RDF namespace URI given to every XMLTriple built in setCVTerm.
	 */
	private final String uriKey = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	protected PluginSBase()
	{
	}

	public void setNotes(String notes)
	{
		this.notesString = notes;
	}

	public void setNotes(XMLNode notes)
	{
		this.notes = notes;
	}

	public String getNotesString()
	{
		return this.notesString;
	}

	public XMLNode getNotes()
	{
		return this.notes;
	}

	protected PluginSBase getParentSBase()
	{
		return this.parentSBase;
	}

	protected void setParentSBase(PluginSBase parentSBase)
	{
		this.parentSBase = parentSBase;
	}
	
	public String toSBML() {
		return sbase.toSBML();
	}
	
	public String getAnnotationString()
	{
		return this.annotationString;
	}

	public void setAnnotationString(String annotations)
	{
		// If the text does not parse, the string is cleared and the node becomes null, but the
		// term list keeps its old contents.
		XMLNode changerOfAnno = XMLNode.convertStringToXMLNode(annotations);
		if(changerOfAnno == null)
		{
			this.annotationString = "";
			this.annotation = changerOfAnno;
		}
		else
		{
			setCVTerm(changerOfAnno);
			this.annotationString = annotations;
			this.annotation = changerOfAnno;
		}
	}

	public XMLNode getAnnotation()
	{
		return this.annotation;
	}

	public void setAnnotation(XMLNode annotations)
	{
		this.annotation = annotations;
		// A null node clears the string and leaves the term list as it was.
		if(annotations == null)	this.annotationString = "";
		else
		{
			setCVTerm(annotations);
			this.annotationString = XMLNode.convertXMLNodeToString(annotations);
		}
	}

	/**
	 * Each MIRIAM relation must read prefix:name with exactly one colon, or it is skipped. Each
	 * data item then gets its own CVTerm shaped relation > rdf:Bag > rdf:li, with the URI in
	 * rdf:resource. For example, bqbiol:is with two items yields two CVTerms. The list is replaced
	 * even when nothing is found.
	 */
	protected void setCVTerm(XMLNode node)
	{
		if(node == null) return;

		Vector vecData = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(), node, null);
		List temCVTerms = new ArrayList();
		if(vecData != null)
		{
			for(int i=0;i<vecData.size();i++)
			{
				MiriamDefinition miriamDefinition = (MiriamDefinition)vecData.get(i);

				Vector datas = miriamDefinition.getDatas();
				String strRelation = miriamDefinition.getRelation();
				if(strRelation!=null)
				{
					String[] strNameAndPrefix = strRelation.split(":");
					if(strNameAndPrefix.length == 2)
					{
						String strPrefix = strNameAndPrefix[0];
						String strName = strNameAndPrefix[1];
						XMLTriple tripleRelation = new XMLTriple( strName, uriKey, strPrefix);
						for(int u=0;u<datas.size();u++)
						{
							MiriamSubDefinition miriam = (MiriamSubDefinition)datas.get(u);
							XMLTriple tripleBag = new XMLTriple("Bag", uriKey, "rdf");
							XMLTriple tripleLi = new XMLTriple("li", uriKey, "rdf");

							XMLAttributes attr = new XMLAttributes();
							attr.add(resourceKey, miriam.strUri);

							XMLNode RdfLi = new XMLNode(tripleLi,attr);
							XMLNode RdfBag = new XMLNode(tripleBag,new XMLAttributes());
							RdfBag.addChild(RdfLi);
							XMLNode RdfRelation = new XMLNode(tripleRelation,new XMLAttributes());
							RdfRelation.addChild(RdfBag);
							CVTerm tem = new CVTerm(RdfRelation);
							temCVTerms.add(tem);
						}
					}
				}
			}
		}
		CVTerms = temCVTerms;
	}

	public CVTerm getCVTerm(int index)
	{
		// Returns null when the list is unset or empty, or when the index is at or past its end.
		if(CVTerms == null || CVTerms.size()<=0 || index >=CVTerms.size()) return null;
		return (CVTerm)(CVTerms.get(index));
	}

	public int getNumCVTerms()
	{
		if(CVTerms != null) return CVTerms.size();
		else return 0;
	}
	
	/**
	 * Appends the term, then rebuilds the whole annotation from the full term list. The non-MIRIAM
	 * part of the current annotation is taken out first and placed in front of the new RDF text.
	 * If that text parses, the term list is rebuilt from it through setCVTerm. If it fails to
	 * parse, the annotation and the terms are all cleared. A null term does nothing.
	 */
	public void addCVTerm(CVTerm term)
	{
		String strOtherAnno = "";
		String strTemAnno = "";
		if(term == null) return;
		if(CVTerms == null) CVTerms = new ArrayList();
		CVTerms.add(term);
		if(this instanceof PluginModel)
		{
			ModelAnnotation.getDescriptionFromXMLNode(annotationString);
			strOtherAnno = ModelAnnotation.getOtherAnnotation(this.annotationString);
		}else
		{
			strOtherAnno = ModelAnnotation.getOtherAnnotation(this.annotationString);
		}
		Vector miriams = ChangeCVTermToMiriamDefinition(CVTerms);
		LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,miriams,true);

		// For a model, the model description is read from the current annotation and written back
		// with the MIRIAM data. An empty description is used when none is found.
		if(this instanceof PluginModel)
		{
			PluginModel temPLModel = (PluginModel)this;
			StringBuffer strBuffer=  new StringBuffer();
			ModelDescription mdes = ModelAnnotation.getDescriptionFromXMLNode(annotationString);
			if(mdes == null)
			{
				mdes = new ModelDescription();
			}
			ModelAnnotation.resetModelDescriptionAnnotation(temPLModel.modelBase, strBuffer,null,mdes, miriams);
			strTemAnno = strOtherAnno + strBuffer.toString();
		}else
		{
			StringBuffer strBuffer = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(),sbase,miriams,true);
			strTemAnno = strOtherAnno + strBuffer.toString();
		}

		XMLNode changerOfAnno = XMLNode.convertStringToXMLNode(strTemAnno);
		if(changerOfAnno == null)
		{
			this.annotationString = "";
			this.annotation = changerOfAnno;
			CVTerms = new ArrayList();
		}
		else
		{
			setCVTerm(changerOfAnno);
			this.annotationString = strTemAnno;
			this.annotation = changerOfAnno;
		}
	}

	/**
	 * Makes one MiriamDefinition per CVTerm, in order. A resource is dropped when MiriamUtils
	 * cannot split it into a URL and an ID, or when either part is empty, so a definition can end
	 * up with no data.
	 */
	protected Vector ChangeCVTermToMiriamDefinition(List CVTermT)
	{
		Vector rnt = new Vector();
		if(CVTermT == null) return rnt;
		for(int i=0;i<CVTermT.size();i++)
		{
			CVTerm term = (CVTerm)CVTermT.get(i);
			
			String strNewUri = getRelationFromCVTerm(term);
			

			MiriamDefinition newMD = new MiriamDefinition();
			newMD.setRelation(strNewUri);
			new MiriamSubDefinition();
			int numRes = (int)term.getNumResources();
			for(int t=0;t<numRes;t++)
			{
				String strRes = term.getResourceURI(t);
				String[] dataTypeAndID = MiriamUtils.makeDataTypeAndIDUsingUri(strRes);
				if(dataTypeAndID != null)
				{
					String strID = dataTypeAndID[1];
					String strURL = dataTypeAndID[0];
					if(strURL != null && !strURL.equals("")  && strID != null && !strID.equals(""))
					{
						Vector vecData = newMD.getDatas();
						if(vecData == null) vecData = new Vector();
						MiriamSubDefinition singleDate;
						singleDate = new MiriamSubDefinition();
						// The datatype name is looked up by URL in the MIRIAM instance held by
						// MainWindow.
						MIRIAM miriamtemp = MainWindow.getInstanceOfMIRIAM();
						String strDataTypename = MiriamUtils.getNameOfMiriamDatatypeUsingUri(miriamtemp,strURL);
						singleDate.strDataType = new String(strDataTypename);
						singleDate.strId = new String(strID);
						int iUrlLen = strURL.length();
						// Puts the URL, then the one character that follows the URL in the
						// original resource, then the ID. This assumes the URL is a prefix of the
						// resource: for a resource P:X split into P and X, the result is P:X
						// again.
						singleDate.strUri = new String(strURL+strRes.substring(iUrlLen,iUrlLen+1)+strID);
						vecData.add(singleDate);
						newMD.setDatas(vecData);
					}
				}
			}
			rnt.add(newMD);
		}
		return rnt;
	}


	/**
	 * Maps qualifier codes to a prefixed relation name; for example, biological code 2 gives
	 * bqbiol:isPartOf and model code 1 gives bqmodel:isDescribedBy. A null term, any other
	 * qualifier type or an unlisted code gives an empty string.
	 */
	public static String getRelationFromCVTerm(CVTerm term)
	{
		if(term == null) return "";
		String strNewUri = "";
		// qualifier type 1: biological, 0: model
		if(term.getQualifierType()==1)
		{
			if(term.getBiologicalQualifierType() == 0) strNewUri = "bqbiol:is";
			else if(term.getBiologicalQualifierType() == 1) strNewUri = "bqbiol:hasPart";
			else if(term.getBiologicalQualifierType() == 2) strNewUri = "bqbiol:isPartOf";
			else if(term.getBiologicalQualifierType() == 3) strNewUri = "bqbiol:isVersionOf";
			else if(term.getBiologicalQualifierType() == 4) strNewUri = "bqbiol:hasVersion";
			else if(term.getBiologicalQualifierType() == 5) strNewUri = "bqbiol:isHomologTo";
			else if(term.getBiologicalQualifierType() == 6) strNewUri = "bqbiol:isDescribedBy";
			else if(term.getBiologicalQualifierType() == 7) strNewUri = "bqbiol:isEncodedBy";
			else if(term.getBiologicalQualifierType() == 8) strNewUri = "bqbiol:encodes";
			else if(term.getBiologicalQualifierType() == 9) strNewUri = "bqbiol:occursIn";
		}else if(term.getQualifierType()==0)
		{
			// Model qualifiers are written with the bqmodel prefix.
			if(term.getModelQualifierType() == 0) strNewUri = "bqmodel:is";
			else if(term.getModelQualifierType() == 1) strNewUri = "bqmodel:isDescribedBy";
		}
		return strNewUri;
	}
}

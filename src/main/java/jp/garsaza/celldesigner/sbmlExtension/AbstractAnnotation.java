/*
 * Keeps a deep copy of an annotation element with the subclass's extension tags removed, and
 * writes that remainder back out as XML without a declaration. This lets the rest of the
 * annotation be written back alongside the extended tags.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.io.IOException;
import java.io.PrintWriter;

import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.util.XMLPartialSerializer;
import jp.garsaza.sbml.util.XMLUtil;

import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractAnnotation implements Any {
	protected Element theRestNodes = null;
	protected String[] extendTags = null;
	/**
	 * Read the nodes except for the extended tags. If no node is given, nothing is read.
	 */
	protected void readTheRestXML(Node theAnnotationNode) {
		String ns = ModelAnnotation.getInputNamespace();
		if(theAnnotationNode == null){
			return;
		}

		// A deep clone lets the extension children be removed without touching the caller's
		// document; the cast assumes the node is an element.
		theRestNodes = (Element)theAnnotationNode.cloneNode(true);
		// extendTags must be set by the subclass before this call; each name is qualified with the
		// input namespace, so with prefix p a tag x removes children named p:x.
		for(int j = 0; j < extendTags.length; j++) {
			String tag = ns + ":" + extendTags[j];
			XMLUtil.removeChildNode(theRestNodes,tag);
		}
	}

    protected void writeTheRestXML(String sp, PrintWriter p)
    {
    	OutputFormat outFormat = new OutputFormat();
    	// The remainder is written as a fragment inside other output, so no XML declaration is
    	// emitted.
    	outFormat.setOmitXMLDeclaration(true);
		
		try{
			XMLPartialSerializer xmls = new XMLPartialSerializer(p,outFormat);
				
			xmls.serialize(theRestNodes);
		}
		catch(IOException e){
		}
    }
}

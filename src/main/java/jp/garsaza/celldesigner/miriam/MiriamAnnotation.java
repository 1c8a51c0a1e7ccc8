package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>Annotation of a MIRIAM Datatype: the formats (for instance SBML) and the elements of each
 * format that the data type may annotate.</p>
 */
public class MiriamAnnotation implements MiriamAtom {

	/**
	 * Filled only by readingDOMTree, in the order of the format elements.
	 */
	protected Vector<MiriamAnnotationFormat> formats = new Vector<MiriamAnnotationFormat>();

	/**
	 * Reads each direct &lt;format&gt; child of an &lt;annotation&gt; element. Null for a null
	 * source.
	 */
	public static final MiriamAnnotation readingDOMTree(Element sourcedoc) throws Exception {
		if (sourcedoc == null) {
			return null;
		}
		MiriamAnnotation annotation = new MiriamAnnotation();
		NodeList childNodes = sourcedoc.getChildNodes();
		for (int i = 0, childCount = childNodes.getLength(); i < childCount ; i++) {
			Node childNode = childNodes.item(i);
			// Only element children are read; whitespace text between formats is skipped.
			if (childNode.getNodeType()==Element.ELEMENT_NODE) {
				MiriamAnnotationFormat format = MiriamAnnotationFormat.readingDOMTree((Element)childNode);
				// A child that MiriamAnnotationFormat does not turn into a format (null) is left
				// out.
				if (format != null) {
					annotation.formats.add(format);
				}
			}
		}
		return annotation;
	}
}

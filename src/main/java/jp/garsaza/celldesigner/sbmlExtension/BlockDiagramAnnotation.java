/*
 * Abstract annotation that writes itself under a DOM node and reads itself back from DOM children.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class BlockDiagramAnnotation {
	public abstract void writeDOMTree( Node parent );
	public abstract void readDOMTree( NodeList childlist );
}

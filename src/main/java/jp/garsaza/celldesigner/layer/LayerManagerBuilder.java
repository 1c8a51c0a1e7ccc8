package jp.garsaza.celldesigner.layer;

import java.util.Vector;

import jp.caldatra.graphics.draw.GStructure;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayerManagerBuilder {


    /**
     * Builds one LayerManager per celldesigner layer element, in document order. A missing id
     * attribute leaves the default of zero, and a missing name attribute gives the empty name.
     */
    public static Vector build(NodeList children, GStructure gStructure) {

        Vector listOfLayers = new Vector();

        for (int j = 0; j < children.getLength(); j++) {
            try {
                Node pNode = children.item(j);
                if (pNode.getNodeType() == Node.ELEMENT_NODE && "http://www.sbml.org/2001/ns/celldesigner".equals(pNode.getNamespaceURI()) && "layer".equals(pNode.getLocalName())) {
                    Element elem = (Element) pNode;
                    LayerManager m = new LayerManager();
                    String id = elem.getAttributeNS(null, "id");
                    if (!id.equals("")) {
                        // A non-numeric id throws, and only this layer is skipped.
                        m.setId((int) Integer.parseInt(id));
                    }
                    String name = elem.getAttributeNS(null, "name");
                    // A layer saved with an empty name has no name attribute; it reads back as
                    // that empty name, since a null name fails the layer tree.
                    m.setName(name);
                    String locked = elem.getAttributeNS(null, "locked");
                    // Any value other than "true", ignoring case and surrounding space, including
                    // a missing attribute, gives false.
                    if (locked.trim().toLowerCase().equals("true")) {
                        m.setLock(true);
                    } else {
                        m.setLock(false);
                    }
                    String visible = elem.getAttributeNS(null, "visible");
                    if (visible.trim().toLowerCase().equals("true")) {
                        m.setVisible(true);
                    } else {
                        m.setVisible(false);
                    }
                    // create symbols
                    m.readDOMTree(elem, gStructure);
                    listOfLayers.addElement(m);
                }
            } catch (Exception e) {
                // A layer that fails is skipped, and the layers after it are still built.
            }
        }

        return listOfLayers;

    }
}

/*
 * Holds one resource record and builds a list of them from a DOM element. readingDOMTree walks the
 * direct children named resource and reads each one's id attribute. It then scans that resource's
 * own child elements and copies the value of each recognised one, through MIRIAM.getElementValue,
 * into the matching field. MiriamDatatype calls it for its <resources> child and stores the
 * returned list.
 */
package jp.garsaza.celldesigner.miriam;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MiriamResource implements MiriamAtom {
    /**
     * Set from the id attribute of the <resource> tag; every other field below comes from a child
     * element of the same name.
     */
    protected String id = null;
    protected String dataResource = null;
    protected String dataEntityExample = null;
    protected String dataEntry = null;
    protected String dataInfo = null;
    protected String dataInstitution = null;
    protected String dataLocation = null;

    public String getDataEntityExample() {
        return dataEntityExample;
    }

    public void setDataEntityExample(String dataEntityExample) {
        this.dataEntityExample = dataEntityExample;
    }

    public String getDataEntry() {
        return dataEntry;
    }

    public void setDataEntry(String dataEntry) {
        this.dataEntry = dataEntry;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getDataInstitution() {
        return dataInstitution;
    }

    public void setDataInstitution(String dataInstitution) {
        this.dataInstitution = dataInstitution;
    }

    public String getDataLocation() {
        return dataLocation;
    }

    public void setDataLocation(String dataLocation) {
        this.dataLocation = dataLocation;
    }

    public String getDataResource() {
        return dataResource;
    }

    public void setDataResource(String dataResource) {
        this.dataResource = dataResource;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns null for a null source, and also when no <resource> child is found, so an empty
     * <resources> element gives null rather than an empty vector.
     */
    public static final Vector<MiriamResource> readingDOMTree(Element sourcedoc)
            throws Exception {
        if (sourcedoc == null) {
            return null;
        }
        Vector<MiriamResource> resources = new Vector<MiriamResource>();
        NodeList childNodes = sourcedoc.getChildNodes();
        for (int i = 0, childCount = childNodes.getLength(); i < childCount; i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Element.ELEMENT_NODE) {
                String nodename = (String) childNode.getNodeName();
                // Only direct children are examined, so a <resource> nested deeper is not found;
                // non-element nodes such as whitespace text are skipped.
                if ("resource".equals(nodename)) {
                    MiriamResource resource = new MiriamResource();
                    NamedNodeMap map = childNode.getAttributes();
                    if (map != null) {
                        for (int k = 0; k < map.getLength(); k++) {
                            Node item = map.item(k);
                            // id is the only attribute read; any others on <resource> are ignored.
                            if ("id".equals(item.getNodeName())) {
                                resource.setId(item.getNodeValue());
                            }
                        }
                    }
                    // This inner loop looks only at the resource's own children. A child name
                    // outside the six known ones is ignored, and a repeated one overwrites the
                    // earlier value, so two <dataLocation> children leave the second. Fields with
                    // no matching child stay null.
                    NodeList resourceChildNodes = childNode.getChildNodes();
                    for (int j = 0, resourceChildCount = resourceChildNodes
                            .getLength(); j < resourceChildCount; j++) {
                        Node resourceChild = resourceChildNodes.item(j);
                        if (resourceChild.getNodeType() == Element.ELEMENT_NODE) {
                            String resourceChildName = (String) resourceChild
                                    .getNodeName();
                            if ("dataResource".equals(resourceChildName)) {
                                resource.setDataResource(MIRIAM.getElementValue(resourceChild));
                            } else if ("dataEntityExample"
                                    .equals(resourceChildName)) {
                                resource.setDataEntityExample(MIRIAM
                                        .getElementValue(resourceChild));
                            } else if ("dataEntry".equals(resourceChildName)) {
                                resource.setDataEntry(MIRIAM.getElementValue(resourceChild));
                            } else if ("dataInfo".equals(resourceChildName)) {
                                resource.setDataInfo(MIRIAM.getElementValue(resourceChild));
                            } else if ("dataInstitution"
                                    .equals(resourceChildName)) {
                                resource.setDataInstitution(MIRIAM
                                        .getElementValue(resourceChild));
                            } else if ("dataLocation".equals(resourceChildName)) {
                                resource.setDataLocation(MIRIAM
                                        .getElementValue(resourceChild));
                            }

                        }
                    }
                    // The resource is added even when it has no id and no recognised children, so
                    // a bare <resource/> yields an entry with all fields null; entries keep
                    // document order.
                    resources.add(resource);
                }
            }
        }
        if (resources != null && resources.size() > 0) {
            return resources;
        } else {
            return null;
        }

    }

}

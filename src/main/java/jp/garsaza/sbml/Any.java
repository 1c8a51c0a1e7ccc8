/*
 * Contract for an extra element attached to an SBML object. It exposes attribute names, short
 * names, column sizes and values as arrays, reads from and writes to DOM trees, and can be given
 * its parent SBase.
 */
package jp.garsaza.sbml;

import java.util.HashMap;

import org.sbml.libsbml.SBase;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface Any {

    
    public String[] getAttributeNames();
    public String[] getAttributeShortNames();
    
    public int[] getAttributeColumnSizes();
    
    public String[] getAttributeValues();
    
    public boolean hasValue();
    
    public void releaseAllMembers();

    public void readDOMTree(Element element) throws Exception ;
    public void writeDOMTree(Node node) throws Exception ;
    
    
    public void setParentSBase(SBase base);
    
    public HashMap getLocalNS();
}

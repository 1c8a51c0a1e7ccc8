/*
 * Creates an Any for a given namespace URI and node type code.
 */
package jp.garsaza.sbml;

public interface AnyFactory {
    public Any createAny(String namespaceURI,int nodeType);
    
}

/*
 * Holds the plain text of an SBML notes element and moves it between DOM, libSBML and XHTML.
 * readXML keeps the node value trimmed of tabs and line breaks, and readDOMTree takes the first
 * direct text child. updateNotes and getCDNotes wrap the text in a minimal XHTML document: the
 * first stores it on a libSBML object and the second returns it as an XMLNode. Empty text counts
 * as no value, and the attribute-array methods all return empty arrays.
 */
package jp.garsaza.sbml;

import java.io.PrintWriter;
import java.util.HashMap;

import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.XMLUtil;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Notes implements Any {
    /**
     * Starts empty; hasValue treats the empty string as no notes.
     */
    protected String text = "";

    /**
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return text
     */
    public String getText() {
        return text;
    }

    /**
     * @return names of extra xmlns * (namespace)
     */
    public String[] getAttributeNames() { return new String[0]; }
    
    public String[] getAttributeShortNames() { return new String[0]; }
    
    public int[] getAttributeColumnSizes() { return new int[0]; }
    
    public String[] getAttributeValues() { return new String[0]; }
        
    public boolean hasValue(){
        return !(text.equals(""));
    }

    /**
     * Reads the node value, stripping leading and trailing tabs and line breaks.
     * @param node
     */
    public void readXML(Node node) throws Exception {
        // Trims only tabs, line feeds and carriage returns, not spaces. Example: "\n\t  hi\n"
        // starts at index 2 and ends before index 6, giving "  hi".
        String tabedText = XMLUtil.getValue( node );
        
        char[] original = tabedText.toCharArray();
        
        int startIndex = 0;
        int endIndex = original.length;
        
        int i;
        for( i = 0;i < original.length;i++ ){
            char c = original[i];
            if( c != '\t' && c != '\n' && c != '\r' ){
                break;
            }
        }
        startIndex = i;
 
        for( i = original.length - 1;-1 < i;i-- ){
            char c = original[i];
            if( c != '\t' && c != '\n' && c != '\r' ){
                break;
            }
        }
        endIndex = i + 1;
        // For an empty value or one made only of tabs and line breaks, start reaches the length
        // and end drops to 0, so the earlier text is kept rather than cleared.
        if( startIndex < endIndex ){
            text = tabedText.substring( startIndex, endIndex );
        }
    }    
    
    public void readDOMTree( Element element ) throws Exception {
        //CellDesignerの場合には<notes></notes>の中身はTEXTのみの場合も多いのでとりあえずTEXTだけ読み込むようにすればいいと思う。
        element.getNamespaceURI();
        NodeList childlist = element.getChildNodes();
        int childsize = childlist.getLength();
        
        //ただ単純にTEXTだけ取得することにする。（子要素はCellDesignerで特定のものを与えているわけでもないので）
        //XMLNodeで解析する必要ないです。
        Node listNode = null;
        // Only the first direct text child is read, which may be a whitespace-only node. Text
        // inside child elements is not collected.
        for(int j=0;j<childsize;j++){
            Node temp = childlist.item( j );
            if( temp.getNodeType() == Node.TEXT_NODE ){
                listNode = temp;
                break;
            }
        }
        // With no text child, the earlier text is kept.
        if( listNode != null ){
            text = listNode.getNodeValue();
        }  
    }

    /**
     * Runs the same search as readDOMTree but returns the text instead of storing it. It gives
     * null when there is no text child and leaves this object unchanged.
     */
    public String readDOMTreeReturnString( Element element ) throws Exception {
        //CellDesignerの場合には<notes></notes>の中身はTEXTのみの場合も多いのでとりあえずTEXTだけ読み込むようにすればいいと思う。
        String retStr = null;
        
        element.getNamespaceURI();
        NodeList childlist = element.getChildNodes();
        int childsize = childlist.getLength();
        
        //ただ単純にTEXTだけ取得することにする。（子要素はCellDesignerで特定のものを与えているわけでもないので）
        //XMLNodeで解析する必要ないです。
        Node listNode = null;
        for(int j=0;j<childsize;j++){
            Node temp = childlist.item( j );
            if( temp.getNodeType() == Node.TEXT_NODE ){
                listNode = temp;
                break;
            }
        }
        if( listNode != null ){
            retStr = listNode.getNodeValue();
        }
        return retStr;
    }
        
    public void writeXML(String indent,PrintWriter pw){
            // Prints the text after the indent; line breaks inside the text continue without the
            // indent.
            pw.println(indent + text);
    }

    /**
     * @param node
     */
    public void writeDOMTree( Node node ) throws Exception {
        Document doc = node.getOwnerDocument();
        // The text becomes a single text node child, so a DOM serializer escapes characters such
        // as < instead of treating them as markup.
        node.appendChild( doc.createTextNode( text ) );
    }
    
    public void releaseAllMembers(){
    }
          
    public void setParentSBase(SBase base){
    }
    
    public Notes createCopy() {
		// Goes through clone, which copies only the text into a new Notes.
		return( (Notes)clone() );
    }

	@Override
	public Object clone() {
		// Builds a plain Notes rather than calling super.clone, so a subclass instance is copied
		// as a Notes.
		Notes n = new Notes();
		n.setText( text );
		return( n );
	}

	public void updateNotes( SBase element ) {
		// With a null element, or null or empty text, the element's notes are left untouched.
		if( element == null || this == null ) return;
		String ntext = getText();
		if( (this == null) || (ntext == null) || ntext.equals("") ) { return; }
		
		// The text goes in as raw markup, so any XHTML in it becomes part of the body. Example:
		// "abc" gives an html element with the marker comment, an empty head title, and a body
		// holding abc and a line break.
		StringBuffer buf = new StringBuffer();
		buf.append( "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" );
		buf.append( "<!--Notes by CellDesigner-->\n" );
		// libSBML takes an XHTML html element in notes only with its head.
		buf.append( "<head><title/></head>\n" );
		buf.append( "<body>\n" );
		buf.append( ntext );
		buf.append( "\n" );
		buf.append( "</body>\n" );
		buf.append( "</html>" );
		
		element.setNotes( buf.toString() );
	}

	
	/**
	 * Builds the same XHTML as updateNotes inside a notes element and returns it without changing
	 * the element. The SBase argument is only checked for null.
	 */
	public XMLNode getCDNotes( SBase element ) {
		if( element == null ) return( null );
		String ntext = getText();
		if( (ntext == null) || ntext.equals("") ) { return( null ); }
		
		StringBuffer buf = new StringBuffer();
		buf.append( "<notes>" );
		buf.append( "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" );
		buf.append( "<!--Notes by CellDesigner-->\n" );
		buf.append( "<head><title/></head>\n" );
		buf.append( "<body>" );
		buf.append( ntext + "\n" );
		buf.append( "</body>\n" );
		buf.append( "</html>" );
		buf.append( "</notes>" );
		
		// libSBML parses the assembled string into a node tree.
		XMLNode cdnotes = XMLNode.convertStringToXMLNode( buf.toString() );
		return( cdnotes );
	}
	
	/**
	 * body部分のCDノートを文字列で取得
	 * @param element
	 * @return
	 */
	public String getCDNotesBodyString( SBase element ) {
		// When getCDNotes returns null for a null element or empty text, that null is what
		// LibSBMLUtil receives.
		XMLNode xn = getCDNotes( element );
		return LibSBMLUtil.getCDNotesBodyString( xn );
	}
	
    /**
     * There are no local namespaces, and callers get null rather than an empty map.
     */
    public HashMap getLocalNS(){
    	return null;
    }

}

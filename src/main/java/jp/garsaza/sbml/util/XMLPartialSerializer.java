/*
 * Subclass of the Xerces XMLSerializer that makes serializeElement public, so callers can write a
 * single DOM Element instead of a whole document. Each constructor passes its format and output
 * target unchanged to the superclass.
 */
package jp.garsaza.sbml.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;

public class XMLPartialSerializer extends XMLSerializer {

	public XMLPartialSerializer() {
		super();
	}

	public XMLPartialSerializer(OutputFormat format) {
		super(format);
	}

	public XMLPartialSerializer(OutputStream output, OutputFormat format) {
		super(output, format);
	}

	public XMLPartialSerializer(Writer writer, OutputFormat format) {
		super(writer, format);
	}

	public void serializeElement( Element elem ) throws IOException {
		super.serializeElement(elem);
	}

}

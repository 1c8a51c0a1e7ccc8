/*
 * Stand-in for the old Paxtools org.biopax.paxtools.io.simpleIO.SimpleExporter: hands on to
 * org.biopax.paxtools.io.SimpleIOHandler of the served Paxtools 4.3.1 to write OWL.
 */
package org.biopax.paxtools.io.simpleIO;

import java.io.OutputStream;

import org.biopax.paxtools.io.SimpleIOHandler;
import org.biopax.paxtools.model.BioPAXLevel;
import org.biopax.paxtools.model.Model;

public class SimpleExporter {

	private SimpleIOHandler handler;

	public SimpleExporter(BioPAXLevel level) {
		handler = new SimpleIOHandler(level);
	}

	public void convertToOWL(Model model, OutputStream out) {
		handler.convertToOWL(model, out);
	}
}

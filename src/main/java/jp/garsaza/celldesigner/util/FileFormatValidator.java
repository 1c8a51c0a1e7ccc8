package jp.garsaza.celldesigner.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.caldatra.util.StringUtilities;
import jp.garsaza.celldesigner.Application;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class validates the input SBML File if it follows the CellDesigner output format.
 * 
 */

public class FileFormatValidator 
{
	// define the name of the schema-file
	public static final String schema = "schema/CellDesigner.xsd";
	/**
	 * Shared across calls; main and traverseDirectory append to it, so repeated runs keep earlier
	 * entries.
	 */
	public static ArrayList sbmlFiles = new ArrayList();	// ArrayList of Files

/**
 * @param args
 */
public static void main(String[] args) 
{
	// for each argument do a check
	for (int i = 0; i < args.length; i++)
	{
		File f = new File(args[i]);
		
		// if its a directory - recursively traverse and list all SBML files
		if (f.isDirectory()) traverseDirectory(f);
		
		// if the arg is a file
		else if (f.isFile())
		{
			// check the extension
			String[] parsed = f.getName().split("\\.");
			// The last dot-separated part is the extension; a name with no dot gives the whole
			// name, which only matches if it is "xml".
			String extension = parsed[parsed.length - 1];
			if (extension.equalsIgnoreCase("xml")) sbmlFiles.add(f); // process the SBML
		}
	}
	
	// for each file do a validation	
	testValidate();
	System.out.println("Validation finished.");	
}

private static void traverseDirectory(File f)
{
	// if the File is not a Dir
	if (!f.isDirectory()) return;
	
	// listFiles can return null for an unreadable directory, which would throw here.
	File[] files = f.listFiles();
	for (int i = 0; i < files.length; i++)
	{
		File file = files[i];
		
		// check if the file is also a Dir (if yes then further traverse
		if (file.isDirectory()) traverseDirectory(file);
		
		// if the file is only a file
		else if (file.isFile()) 
		{
			// check if it has xml extension
			String[] parsed = file.getName().split("\\.");
			String extension = parsed[parsed.length - 1];
			// Files are collected only by the "xml" extension, case-insensitive, at any depth.
			if (extension.equalsIgnoreCase("xml")) sbmlFiles.add(file); // process the SBML File
		}
	}
}

public static void testValidate()
{
	// create a new validator and apply it on each SBML File
	FileFormatValidator validator = new FileFormatValidator(); 
	for (int i = 0; i < sbmlFiles.size(); i++)
	{
	 // Failures print only the exception message; successes print SUCCESS; a blank line follows
	 // each file.
	 File file = (File) sbmlFiles.get(i);
	 System.out.println(file.getAbsolutePath());
	 // check if the sbml validates
	 if(validator.validate(file)) 
		{
		 System.out.println("   SUCCESS");
		}
	 System.out.println();		
	}	
}

/**
 * @param file: a SBML File to validate
 * @return True: if the SBML File validates w.r.t. CellDesigner.xsd
 */
public boolean validate(File file)
{
	// get the file as input stream
	try (InputStream is = new FileInputStream(file))
	{
		// Any parse or validation error, including one thrown by MyErrorHandler, lands in the
		// catch and yields false.
		parse(is);
		return true;
	}
	
	catch(Exception e)
	{
		// the SBML Output does not validate the Schema 
		// print out the error messages
		System.out.println(e.getMessage());
		return false;
	}
}


/**the xml parser functionality that parses the input XML Stream
 * and validates it with the CellDesigner.xsd Schema 
 *  file.
 * 
 * @param is - an XML InputStream
 * @return a DOM Tree of the parsed XML Document
 */
private Document parse(InputStream is) throws Exception 
{
	// set the a handle to the schema file
	InputSource schemaInput = new InputSource(new BufferedInputStream(
										Application.class.getResourceAsStream(schema)));
	
	// create a new document builder factory
	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();

	//Namespace-aware = true
	docfactory.setNamespaceAware(true);
	// Whitespace-only text is dropped only when validating against a schema, which is switched on
	// below.
	docfactory.setIgnoringElementContentWhitespace(true);

	// do not resolve external entities of the parsed document
	try {
		// Parsers that do not know these features throw, and the document is then parsed with
		// their defaults.
		docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	catch(ParserConfigurationException x) {
	}

	//the schema conformity
	final String JAXP_SCHEMA_LANGUAGE =
		"http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	final String JAXP_SCHEMA_SOURCE =
	  "http://java.sun.com/xml/jaxp/properties/schemaSource";	

	// schemaInput was just constructed, so this branch always runs; a missing schema resource
	// surfaces as an exception from getResource or the stream instead.
	if (schemaInput != null)
	{
      //This sets URL as the root for relative URIs (relative to the location of the Schema)
      schemaInput.setSystemId(Application.class.getResource(schema).toExternalForm());

	  // switch on the validation
	  docfactory.setValidating(true);
 	  try {
 		// Selects W3C XML Schema instead of DTD validation; setValidating alone would validate
 		// against a DTD.
 		docfactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
 	 } 
 	 catch(IllegalArgumentException x) {
 		// Happens if the parser does not support JAXP 1.2
 		System.err.println(
 		  "Error: JAXP DocumentBuilderFactory attribute not recognized: "
 			+ JAXP_SCHEMA_LANGUAGE);
 			System.err.println(
 			  "Check to see if parser conforms to JAXP 1.2 spec.");
 		 }

 		 // Set the schema source to the CellDesigner schema
 		 docfactory.setAttribute(JAXP_SCHEMA_SOURCE, schemaInput);
 	}
	 else {
 	 System.err.println("Schema does not exist. Set validation off.");
 	}
 	// create a new DocumentBuilder
 	DocumentBuilder builder = docfactory.newDocumentBuilder();
 	
 	// Set an ErrorHandler before parsing
	OutputStreamWriter errorWriter = new OutputStreamWriter(System.err, "UTF-8");
	// With this handler, recoverable errors abort the parse except those mentioning 'notes';
	// warnings are only printed.
	builder.setErrorHandler(new MyErrorHandler (new PrintWriter(errorWriter, true)));
 		 	
 	// parsing the xml document and build document
 	Document doc = builder.parse(is);
   
 	// return document
 	return doc;
}


/**
 * Routes SAX validation events to the given writer or to exceptions.
 */
public static class MyErrorHandler implements ErrorHandler 
{
private PrintWriter out;

  public MyErrorHandler (PrintWriter out) 
  {
	this.out = out;
  }

  /**
   * Returns a string describing parse exception details
   */
  private String getParseExceptionInfo(SAXParseException spe)
  {
	  String systemId = spe.getSystemId();
	  // Replaced so the message shows "null" explicitly when the source has no URI.
	  if (systemId == null) systemId = "null";
	  
	  String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
	  return info;
  }

  // The following methods are standard SAX ErrorHandler methods.
  // See SAX documentation for more info.

  public void warning(SAXParseException spe) throws SAXException 
  {
	out.println("Warning: " + getParseExceptionInfo(spe));
  }

  /**
   * Messages mentioning 'notes' are printed and parsing continues; any other error becomes a
   * SAXException with the message wrapped at 80 columns.
   */
  public void error(SAXParseException spe) throws SAXException 
  {
	String message = "Error: " + getParseExceptionInfo(spe);
	// If the error-message refers to <notes> ignore the error, but print a warning message
	if (spe.getMessage().matches(".*'notes'.*"))
	{
		out.println("Error(notes): " + getParseExceptionInfo(spe));
	}
	// else throw the error
	else throw new SAXException(StringUtilities.wrap(message, 80));
  }

  /**
   * Fatal errors always abort the parse.
   */
  public void fatalError(SAXParseException spe) throws SAXException 
  {
	String message = "Fatal Error: " + getParseExceptionInfo(spe);
	throw new SAXException(message);
  }
 }

}

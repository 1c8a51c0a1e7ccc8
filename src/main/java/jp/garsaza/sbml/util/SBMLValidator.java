/*
 * Validates SBML XML against an XML Schema chosen from the document's own level and version, and
 * collects parser reports instead of throwing them. A file or string is first parsed once to read
 * the sbml element's level and version, which sets the shared static schemaFilepath. The stream
 * overload then loads that schema from the classpath relative to Application and parses with a
 * validating, namespace-aware DocumentBuilder. SBMLErrorHandler sorts each report into warnings,
 * errors or fatals inside an SBMLValidationMessage. At class load three sample documents are
 * validated, and a failure switches validation off process-wide, after which every validate call
 * returns an empty message.
 */
package jp.garsaza.sbml.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.garsaza.celldesigner.Application;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class SBMLValidator {

  /**
   * JAXP property names and value that make the DocumentBuilderFactory validate against a W3C XML
   * Schema supplied as a source.
   */
  public static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  public static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  public static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

  public static final String SBML_SCHEMA_FILEPATH_L1V1 = "schema/sbml-level-1-v1.xsd";
  public static final String SBML_SCHEMA_FILEPATH_L1V2 = "schema/sbml-level-1-v2.xsd";
  public static final String SBML_SCHEMA_FILEPATH_L2V1 = "schema/sbml-level-2-v1.xsd";
  public static final String SBML_SCHEMA_FILEPATH_EXTV3 = "schema/Celldesigner30.xsd";
  /**
   * Within this class the CellDesigner extension schema is selected only by
   * validateCellDesingerEx; the level-based selection never picks it.
   */
  public static final String SBML_SCHEMA_FILEPATH_EXTV4 = "schema/Celldesigner.xsd";

  /**
   * Minimal documents, one per supported level and version, checked once at class load. Level 1
   * version 1 spells the element specie, where version 2 uses species.
   */
  public static final String TEST_SBML_STRING_L1v1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"1\"><model><listOfCompartments><compartment name=\"test\"/></listOfCompartments><listOfSpecies><specie name=\"test1\" compartment=\"test\" initialAmount=\"0\"/><specie name=\"test2\" compartment=\"test\" initialAmount=\"0\"/></listOfSpecies><listOfReactions><reaction name=\"test\"><listOfReactants><specieReference specie=\"test1\"/></listOfReactants><listOfProducts><specieReference specie=\"test2\"/></listOfProducts></reaction></listOfReactions></model></sbml>";
  public static final String TEST_SBML_STRING_L1v2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sbml xmlns=\"http://www.sbml.org/sbml/level1\" level=\"1\" version=\"2\"><model><listOfCompartments><compartment name=\"test\"/></listOfCompartments><listOfSpecies><species name=\"test1\" compartment=\"test\" initialAmount=\"0\"/><species name=\"test2\" compartment=\"test\" initialAmount=\"0\"/></listOfSpecies><listOfReactions><reaction name=\"test\"><listOfReactants><speciesReference species=\"test1\"/></listOfReactants><listOfProducts><speciesReference species=\"test2\"/></listOfProducts></reaction></listOfReactions></model></sbml>";
  public static final String TEST_SBML_STRING_L2v1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sbml xmlns=\"http://www.sbml.org/sbml/level2\" level=\"2\" version=\"1\"><model id=\"test\"></model></sbml>";



  /**
   * Shared by all calls: each validate(File) or validate(String) overwrites it before parsing. The
   * stream overload used alone validates against whatever was set last, or level 2 version 1 if
   * nothing was set.
   */
  private static String schemaFilepath = "schema/sbml-level-2-v1.xsd" ;

  /**
	The flag to enable SBML validation by SBMLSchema.
	Valid values: true (validation will be made) or false (no validation)
	Default: true
  */
  private static boolean isEnableValidation = true;
  static {
	// Runs the three samples in order and stops at the first one with errors or fatal errors;
	// warnings alone do not disable validation. Any exception also turns validation off, for
	// example a missing schema resource making getResource return null.
	try{
		//All known valid SBML formats must be validated to check SBML schema files are correctly set
		SBMLValidationMessage vld = validate( TEST_SBML_STRING_L1v1 );
		if( vld.getNumErrors() + vld.getNumFatals() >0 ){
			setEnavleValidation(false);
			System.err.println( getValidationResultMessage( vld ));
			System.err.println( "[SBMLValidator.static{}] Failed to validate SBML Level 1 Version 1. SBML validation is disabled" );
		}else{
			vld = validate( TEST_SBML_STRING_L1v2 );
			if( vld.getNumErrors() + vld.getNumFatals() >0 ){
				setEnavleValidation(false);
				System.err.println( getValidationResultMessage( vld ));
				System.err.println( "[SBMLValidator.static{}] Failed to validate SBML Level 1 Version 2. SBML validation is disabled" );
			}else{
				vld = validate( TEST_SBML_STRING_L2v1 );
				if( vld.getNumErrors() + vld.getNumFatals() >0 ){
					setEnavleValidation(false);
					System.err.println( getValidationResultMessage( vld ));
					System.err.println( "[SBMLValidator.static{}] Failed to validate SBML Level 2 Version 1. SBML validation is disabled" );
				}else{
					System.out.println( "[SBMLValidator.static{}] SBML validation by SBMLValidator is enabled" );
				}
			}
		}
		vld = null;
	}catch( Exception eX){
		setEnavleValidation(false);
		System.err.print( "[SBMLFiler.static{}] SBML validation is disabled : " );
	}
  }	
  /**
	Set the flag to enable/disable SBML Validation.
   */
  public static void setEnavleValidation( boolean isEnable ){
	  // Affects every later validate call in the process, including calls that follow a failed
	  // self-check.
	  isEnableValidation = isEnable;  
  }
  
  /**
	Get the flag telling whether SBML Validation is available.
   */
  public static boolean isEnableValidation(){
	  return isEnableValidation;
  }
  
  /**
   * Reads the file once to pick the schema from the sbml element's attributes. Level 1 version 2
   * selects the L1V2 schema, while level 2 version 2 throws. A non-numeric level or version makes
   * Integer.parseInt throw before any schema is chosen.
   */
  private static void selectSBMLSchemaFilepath( File file) throws Exception{

	  Document doc = XMLUtil.readDocument( file );
	  Node node = XMLUtil.getChildNode( doc , "sbml" );
	  int level = Integer.parseInt( XMLUtil.getAttributeValue( node , "level") );
	  int version = Integer.parseInt( XMLUtil.getAttributeValue( node , "version") );
	  if( level == 1 && version ==1 ) {
	  	schemaFilepath = SBML_SCHEMA_FILEPATH_L1V1;
	  } else if( level == 1 && version ==2 ) {
		schemaFilepath = SBML_SCHEMA_FILEPATH_L1V2;
	  } else if( level == 2 && version ==1 ) {
		schemaFilepath = SBML_SCHEMA_FILEPATH_L2V1;
	  } else {
		throw new Exception(file.getName() + " : SBML Level "+level+" Version "+version+" is not supported." );
	  }
  }

  /**
   * Same selection as the File overload, but parsed from the string; its unsupported-version
   * message carries no file name.
   */
  private static void selectSBMLSchemaFilepath( String xmlString) throws Exception{

	  Document doc = XMLUtil.readDocument( xmlString );
	  Node node = XMLUtil.getChildNode( doc , "sbml" );
	  int level = Integer.parseInt( XMLUtil.getAttributeValue( node , "level") );
	  int version = Integer.parseInt( XMLUtil.getAttributeValue( node , "version") );
	  if( level == 1 && version ==1 ) {
	  	schemaFilepath = SBML_SCHEMA_FILEPATH_L1V1;
	  } else if( level == 1 && version ==2 ) {
		schemaFilepath = SBML_SCHEMA_FILEPATH_L1V2;
	  } else if( level == 2 && version ==1 ) {
		schemaFilepath = SBML_SCHEMA_FILEPATH_L2V1;
	  } else {
		throw new Exception(" : SBML Level "+level+" Version "+version+" is not supported." );
	  }
  }

  /**
   * When validation is disabled this returns an empty message without reading the file, and
   * getValidationResultMessage reports that as VALID. Otherwise the file is read twice: once to
   * pick the schema and once to validate.
   */
  public static SBMLValidationMessage validate( File file )throws Exception {

	if( !isEnableValidation )
		return new SBMLValidationMessage();

	selectSBMLSchemaFilepath( file );

	InputStream is = new FileInputStream( file );
	return validate( is );
  }

  /**
   * The string is first parsed for level and version, then validated from its UTF-8 bytes.
   */
  public static SBMLValidationMessage validate( String xmlString )throws Exception {

	if( !isEnableValidation )
		return new SBMLValidationMessage();

	selectSBMLSchemaFilepath( xmlString );

    // The string is encoded as UTF-8 bytes before parsing.
    InputStream is = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
    return validate( is );
  }

  /**
   * Validates against the schema at schemaFilepath as currently set. The handler records warnings
   * and errors without throwing, so the parser carries on past them, and the returned message
   * holds all of them.
   */
  public static SBMLValidationMessage validate(InputStream is) 
	throws Exception
  {
	  
	// parse an XML document into a DOM tree
	InputSource schema = new InputSource( 
	new BufferedInputStream( Application.class.getResourceAsStream( schemaFilepath )));

	DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
    docfactory.setNamespaceAware(true);
    docfactory.setIgnoringElementContentWhitespace(true);
    // do not resolve external entities of the parsed document
    docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	if (schema != null) {
  
  	  // The system id lets the parser resolve schema-relative references against the resource URL.
  	  // If the resource is absent, getResource returns null and this line throws
  	  // NullPointerException.
  	  schema.setSystemId( Application.class.getResource( schemaFilepath ).toExternalForm() );

      // enable validation
      docfactory.setValidating(true);
      
      // These two attributes make the parser use W3C XML Schema with the given source, since
      // setValidating alone would validate against a DTD.
      docfactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
      docfactory.setAttribute(JAXP_SCHEMA_SOURCE, schema);
	} else {
	  System.err.println("Schema does not exist. Set validation off.");
	}

	DocumentBuilder builder = docfactory.newDocumentBuilder();
  	// A fresh handler per parse, so each call returns only its own reports.
  	SBMLErrorHandler handler= new SBMLErrorHandler();
	builder.setErrorHandler(handler);
	builder.parse( is );
	return handler.getSBMLValidationMessage();
  }

  /**
   * Returns the exception messages shows the result of SBML Validation
   */
  public static String getValidationResultMessage( SBMLValidationMessage validationMessage )
  {
	  // A null input gives null, and a message with no reports at all gives "VALID".
	  if( validationMessage == null)
		  return null;

	  long fatals = validationMessage.getNumFatals();
	  long errors = validationMessage.getNumErrors();
	  long warnings = validationMessage.getNumWarnings();

	  if( (errors + fatals + warnings) == 0 ){
		  return "VALID";
	  }

	  // Sections appear as warnings, then errors, then fatals, each headed by its count. For
	  // example, one warning and two errors give a "1 WARNING found:" block with one line, then a
	  // "2 ERROR found:" block with two lines.
	  String errMessage = new String();

	  if( warnings > 0 ){
		  errMessage += "\n"+warnings+" WARNING found:"+"\n\n";
		  for( int i = 0; i < warnings ; i++)
			  errMessage += validationMessage.getWarning( i ) + "\n";
	  }
	  if( errors > 0 ){
		  errMessage += "\n"+errors+" ERROR found:"+"\n\n";
		  for( int i = 0; i < errors ; i++)
			  errMessage += validationMessage.getError( i ) + "\n";
	  }
	  if( fatals > 0 ){
		  errMessage += "\n"+fatals+" FATAL ERROR found:"+"\n\n";
		  for( int i = 0; i < fatals ; i++)
			  errMessage += validationMessage.getFatal( i ) + "\n";
	  }
	  return errMessage;
  }
  
  /**
   * Collects SAX reports into one SBMLValidationMessage instead of throwing, so a single parse can
   * report every recoverable problem.
   */
  public static class SBMLErrorHandler implements ErrorHandler
  {
	  private SBMLValidationMessage validationMessage = new SBMLValidationMessage();
	  
	  public SBMLValidationMessage getSBMLValidationMessage(){
		  return this.validationMessage;
	  }
	  
	  /**
	   * Formats a report as " Line(n) message"; the system id is not part of the text.
	   */
	  private String getParseExceptionInfo(SAXParseException spe) {
		  String systemId = spe.getSystemId();

		  if (systemId == null) {
			  systemId = "null";
		  }

		  String info = " Line(" + spe.getLineNumber()
				  + ") " + spe.getMessage();

		  return info;
	  }

	  public void warning(SAXParseException spe) {
		  String message = getParseExceptionInfo(spe);
		  validationMessage.addWarning( message );
	  }
	  /**
	   * Demoting 'notes' errors keeps them out of getNumErrors. The class-load self-check adds
	   * that count to the fatal count to decide whether to disable validation.
	   */
	  public void error(SAXParseException spe) {
		  String message = getParseExceptionInfo(spe);
		  // errors about 'notes' are reported as warnings only
		  if( spe.getMessage().matches(".*'notes'.*") ){
			  validationMessage.addWarning( message );
			  return;
		  }
		  validationMessage.addError( message );
	  }
	  /**
	   * Fatal reports are kept in their own list and also count toward the self-check's sum.
	   */
	  public void fatalError(SAXParseException spe) {
		  String message = getParseExceptionInfo(spe);
		  validationMessage.addFatal( message  );
	  }

  }

  /**
   * Holds three ordered lists of report texts. The constructor is package-private, so only this
   * package creates instances, and a new instance holds no reports.
   */
  public static class SBMLValidationMessage
  {
	  SBMLValidationMessage(){	}
	  
	  private Vector warnMessage = new Vector();
	  private Vector errorMessage = new Vector();
	  private Vector fatalMessage = new Vector();

	  public void addWarning(String text) {
		  warnMessage.add( text );
	  }

	  public void addError(String text) {
		  errorMessage.add( text );
	  }

	  public void addFatal(String text) {
		  fatalMessage.add( text  );
	  }

	  public long getNumWarnings() {
		  return warnMessage.size();
	  }

	  public long getNumErrors() {
		  return errorMessage.size();
	  }

	  public long getNumFatals() {
		  return fatalMessage.size();
	  }

	  /**
	   * Out-of-range indices return null instead of throwing; for example, getWarning(0) on an
	   * empty message returns null.
	   */
	  public String getWarning(int i) {
		  if( i <0 || i >= getNumWarnings() )
			  return null;
		  return (String)warnMessage.get( i )  ;
	  }

	  public String getError(int i) {
		  if( i <0 || i >= getNumErrors() )
			  return null;
		  return (String)errorMessage.get( i )  ;
	  }

	  public String getFatal(int i) {
		  if( i <0 || i >= getNumFatals() )
			  return null;
		  return (String)fatalMessage.get( i )  ;
	  }

  }

    
  /**
   * Skips level detection and always uses the CellDesigner extension schema. It overwrites
   * schemaFilepath, so a later validate(InputStream) call made on its own also uses that schema.
   */
  public static SBMLValidationMessage validateCellDesingerEx( File testFile ) throws Exception{

    if( !isEnableValidation )
        return new SBMLValidationMessage();
    schemaFilepath = SBML_SCHEMA_FILEPATH_EXTV4;
	InputStream is = new FileInputStream( testFile );
	return validate( is);

  }

  /**
   * Package-private constructor; every public member is static.
   */
  SBMLValidator(){}

}

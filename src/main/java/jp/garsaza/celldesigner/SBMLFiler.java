/*
 * Opens, creates, saves and exports SBML models for a multi-window editor. Reading accepts only
 * the "xml" and "sbml" suffixes and parses with libSBML. It rejects models above Level 2 Version 4
 * and may show consistency dialogs. Level 1 documents are upgraded to Level 2 Version 4, and the
 * result is wrapped in an SBModel and an SBModelFrame. Saving converts the live document to the
 * static outputSpec, builds an output document, lets the user cancel after validation, and writes
 * UTF-8 text with leading indentation removed. Export temporarily swaps outputSpec for a requested
 * spec and restores it on every path.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.caldatra.graphics.multiwindow.ContentsFiler;
import jp.caldatra.graphics.multiwindow.MultiWindowFrame;
import jp.caldatra.io.util.FilePather;
import jp.caldatra.io.util.FileSuffixFilter;
import jp.caldatra.ui.DocumentDialog;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import jp.garsaza.sbml.util.SBMLValidator;
import jp.garsaza.sbml.util.SBaseListPanel;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;

/**
 * setSBMLPanelLists and setOwnerFrame should be called before any read or createNewFrame. Those
 * methods pass the stored panels into each new SBModel and cast ownerFrame to SBModelListener;
 * export also casts it to MainWindow to show errors.
 */
public class SBMLFiler implements ContentsFiler {
	
	/**
	 * The same two suffixes serve opening and saving, and suffixFilter checks paths against them.
	 */
	static final String[] SUFFIX = {"xml", "sbml"};
	
	/**
	 * read, write and export consult this shared filter first and throw "unknown suffix" for any
	 * other extension.
	 */
	static final FileSuffixFilter suffixFilter = new FileSuffixFilter(SUFFIX);
	SBFactory factory;
	/**
	 * These panel fields stay null until setSBMLPanelLists runs and are handed unchanged to every
	 * SBModel this filer builds.
	 */
	SBMLPanelLists sbmlPanelLists = null; 
	SBaseListPanel proteinListPanel = null; 
	SBaseListPanel geneListPanel = null; 
	SBaseListPanel rnaListPanel = null; 
	SBaseListPanel antisensernaListPanel = null;
	JFrame ownerFrame = null;
	MyTreePanel myTreePanel = null;

	// validation
	public static final boolean DEFAULT_VALIDATION_ENABLED_FLAG = true;
	public static final boolean DEFAULT_IGNORE_WARNING_FLAG = false;
	/**
	 * Checked on each read, write and export call, so a change made through the setter applies to
	 * the next call; when false, no consistency dialog is shown.
	 */
	private boolean isValidationEnabled = DEFAULT_VALIDATION_ENABLED_FLAG;
	/**
	 * When true, the errors-only consistency dialog variant is used instead of the full message
	 * variant.
	 */
	private boolean ignoreWarning = DEFAULT_IGNORE_WARNING_FLAG;
	
	/**
	 * Static, so every instance shares it; write converts the live document to this level and
	 * version, and export replaces it for the duration of one call.
	 */
	public static SpecInfo outputSpec = new SpecInfo();

	/**
	 * A path made only of these ASCII letters, digits, listed punctuation and space is handed to
	 * libSBML by name; any other character, such as an accented letter, sends reading through Java
	 * streams.
	 */
	private static final String USE_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890()-_+:.%*/\\ ";

	public SBMLFiler (SBFactory factory) {
		this.factory = factory;
	}
	public void setSBMLPanelLists (SBMLPanelLists sbmlPanelLists, SBaseListPanel proteinListPanel, 
			SBaseListPanel geneListPanel, SBaseListPanel rnaListPanel, SBaseListPanel antisensernaListPanel,
			MyTreePanel myTree) {
		this.sbmlPanelLists = sbmlPanelLists; 
		this.proteinListPanel = proteinListPanel;
		this.geneListPanel = geneListPanel; 
		this.rnaListPanel = rnaListPanel;
		this.antisensernaListPanel = antisensernaListPanel;
		this.myTreePanel = myTree;
	}
	public void setOwnerFrame (JFrame owner) {
		this.ownerFrame = owner;
	}
	public String[] openingSuffixes() {
		return SUFFIX;
	}
	public String openingDescription() {
		return "XML files";
	}
	public String[] savingSuffixes() {
		return SUFFIX;
	}
	public String savingDescription() {
		return "XML files";
	}

	public MultiWindowFrame read(File filepath) throws Exception {
		return read(filepath, false);
	}

	/**
	 * The flow is suffix check, parse, model presence check, level/version check, optional
	 * validation, parameter annotation, Level 1 upgrade, and then building the SBModel and frame.
	 * The flag only selects which setPath overload records the file.
	 */
	public MultiWindowFrame read(File filepath, boolean inProcessPluginOpenNewModelCmd) throws Exception {
		// The suffix is checked before any I/O, so a file such as "model.txt" fails without being
		// opened.
		if (!suffixFilter.accept(filepath)) {
			throw new Exception("unknown suffix");
		}
		SBMLDocument sbmlDocument = null;
		try {
			/*
			 * Paths with characters outside USE_STRING are read through Java streams
			 */
			if (!isAllowedFileName(filepath.getAbsolutePath())) {
				// The whole file is read as UTF-8 and lines are rejoined with "\n", so "\r\n"
				// endings become "\n"; libSBML then parses the text as a string instead of opening
				// the path itself.
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "UTF-8"));
				StringBuffer buf = new StringBuffer();
				String line;
				while ((line = in.readLine()) != null) {
					buf.append(line);
					buf.append("\n");
				}
				in.close();
				sbmlDocument = libsbml.readSBMLFromString(buf.toString());
				buf = null;
				in = null;
				line = null;
			} else {
				SBMLReader reader = new SBMLReader();
				sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
				// delete releases the native libSBML reader, which must not be used after this.
				reader.delete();
			}
	
			/*
			 * Check if the required data structure for CellDesigner exist or not
			 */
			Model model = sbmlDocument.getModel();
			// A null model means parsing failed badly. The fatal-error dialog appears unless all
			// notices are globally suppressed, and null is returned so the caller gets no frame
			// instead of an exception.
			if ( model == null ) {
				if (MainWindow.isIgnorAllCheckAndMessageNotice() == false) {
					LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
				}		
				return null;								
			}
			long level = model.getLevel();
			long version = model.getVersion();
			// Accepted specs are Level 1 of any version and Level 2 up to Version 4. For example,
			// L2V5 and L3V1 both throw, with the file path at the head of the message.
			if ((level == 2 && version > 4) || level > 2) {
				String errmsg = filepath + "\n" + "SBML Level " + level + " version " + version + " is not supported";		
				throw new Exception (errmsg);
			}
			// The only button is "OK", so the returned choice is ignored and loading continues
			// whatever the validation result.
			if (MainWindow.isIgnorAllCheckAndMessageNotice() == false && isValidationEnabled) {
				if (ignoreWarning == false) {
					LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
				} else {
					LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"OK"});					
				}
			}
			// Parameter annotations are set on the reactions before any Level 1 upgrade takes
			// place.
			LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());
	
			if (sbmlDocument.getLevel() == 1) {
				// Level 1 input is upgraded to Level 2 Version 4 before SBModel is built, with
				// libSBML's strict-conversion argument set to false.
				sbmlDocument.setLevelAndVersion(2, 4, false);
			}

		} catch (Exception e) {
			// The exception is rethrown unchanged; nothing is built and no frame is created.
			throw e;
		}
		// create CellDesigner XML specific Structure
		if (Preference.isDebug) System.out.println("create SBModel");
		SBModel sbmodel = new SBModel(sbmlDocument,
				factory, sbmlPanelLists,proteinListPanel, geneListPanel,rnaListPanel,antisensernaListPanel, myTreePanel);
		sbmodel.addSBModelListener((SBModelListener)ownerFrame);
		if (Preference.isDebug) System.out.println("created SBModel");
		// The frame size is the model's stored size only when it exists and both width and height
		// are non-zero. Otherwise the 600x400 default is used and written back into the model; a
		// stored 0x300, for example, yields 600x400.
		Dimension size = defaultSize();
		boolean hasSize = false;
		Dimension dispSize = sbmodel.getModelSize();
		if (dispSize != null) {
			if (dispSize.width != 0.0) {
				if (dispSize.height != 0.0) {
					size = dispSize;
					hasSize = true;
				}
			}
		}
		if (!hasSize) 
			sbmodel.setModelSize(size);
		if (Preference.isDebug) System.out.println("create SBModelFrame");
		SBModelFrame sbframe = new SBModelFrame(ownerFrame, size,sbmodel);
		if ( inProcessPluginOpenNewModelCmd) {
			sbframe.setPath(filepath, "newModel");
		} else {
			sbframe.setPath (filepath);
		}
		if (Preference.isDebug) System.out.println("created SBModelFrame");
		// The collection hint runs after the parse buffers and reader are no longer referenced.
		System.gc();
		return (MultiWindowFrame)sbframe;
	}

	/**
	 * Follows the same steps as the file read, except there is no suffix check, parameter
	 * annotation runs before the level check, and the frame gets no path.
	 */
	public MultiWindowFrame read(StringBuffer sbuf) throws Exception {
		SBMLDocument sbmlDocument = new SBMLDocument();

		try {
			sbmlDocument = libsbml.readSBMLFromString(sbuf.toString());

			Model model = sbmlDocument.getModel();
			if ( model == null ) {
				if (MainWindow.isIgnorAllCheckAndMessageNotice() == false) {
					LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
				}					
				return null;								
			}

			LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());

			long level = model.getLevel();
			long version = model.getVersion();
			if ((level == 2 && version > 4) || level > 2) {
				String errmsg = "SBML Level " + level + " version " + version + " is not supported";		
				throw new Exception (errmsg);
			}
			if (MainWindow.isIgnorAllCheckAndMessageNotice() == false && isValidationEnabled) {
				if (ignoreWarning == false) {
					LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
				} else {
					LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame,new String[]{"OK"});					
				}
			}

			if (sbmlDocument.getLevel() == 1) {
				sbmlDocument.setLevelAndVersion(2, 4, false);
			}

		} catch (Exception e) {
			throw e;
		}
		// create CellDesigner XML specific Structure
		if (Preference.isDebug) System.out.println("create SBModel");
		SBModel sbmodel = new SBModel(sbmlDocument,
				factory, sbmlPanelLists,proteinListPanel, geneListPanel,rnaListPanel,antisensernaListPanel, myTreePanel);
		sbmodel.addSBModelListener((SBModelListener)ownerFrame);
		if (Preference.isDebug) System.out.println("created SBModel");
		Dimension size = defaultSize();
		boolean hasSize = false;
		Dimension dispSize = sbmodel.getModelSize();
		if (dispSize != null) {
			if (dispSize.width != 0.0) {
				if (dispSize.height != 0.0) {
					size = dispSize;
					hasSize = true;
				}
			}
		}
		if (!hasSize) 
			sbmodel.setModelSize(size);
		if (Preference.isDebug) System.out.println("create SBModelFrame");
		SBModelFrame sbframe = new SBModelFrame(ownerFrame, size,sbmodel);
		if (Preference.isDebug) System.out.println("created SBModelFrame");
		System.gc();
		return (MultiWindowFrame)sbframe;
	}

	/**
	 * The stream is decoded as UTF-8 one char at a time and is not closed here. Unlike the other
	 * reads, this one calls sbmodel.start, repaints the owner, and returns null when start reports
	 * failure.
	 */
	public MultiWindowFrame read(InputStream is,int level,int version) throws Exception 
	{
		// The model check and validation below run against the document read from the stream;
		// the level and version checked are the caller's arguments.
		SBMLDocument sbmlDocument = new SBMLDocument();
		StringBuffer buf = new StringBuffer();
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		int b;
		while (  (b = isr.read()) != -1 ) 
		{
			buf.append((char) b);
		}

		SBMLReader reader = new SBMLReader();
		sbmlDocument = reader.readSBMLFromString(buf.toString());

		//	Check if the required data structure for CellDesigner exist or not
		Model model = sbmlDocument.getModel();
		if ( model == null ) 
		{
			if (MainWindow.isIgnorAllCheckAndMessageNotice() == false) {
				LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"Close"});
			}			
			return null;								
		}

		if ((level == 2 && version > 4) || level > 2) 
		{
			String errmsg = "SBML Level " + level + " version " + version + " is not supported";		
			throw new Exception (errmsg);
		}
		if (MainWindow.isIgnorAllCheckAndMessageNotice() == false && isValidationEnabled) {
			if (ignoreWarning == false) {
				LibSBMLUtil.checkSBMLConsistencyAndShowMessage(sbmlDocument, ownerFrame, new String[]{"OK"});
			} else {
				LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(sbmlDocument, ownerFrame, new String[]{"OK"});				
			}
		}
		try {
			if (sbmlDocument.getLevel() == 1) {
				// Uses the two-argument setLevelAndVersion, unlike the three-argument call in the
				// other reads; exceptions pass through unchanged.
				sbmlDocument.setLevelAndVersion(2, 4);
			}
		}
		catch(Exception e) 
		{
			throw e;
		}

		SBModel sbmodel = new SBModel(sbmlDocument,
				factory, sbmlPanelLists,proteinListPanel, geneListPanel,rnaListPanel,antisensernaListPanel, myTreePanel);

		sbmodel.addSBModelListener((SBModelListener)ownerFrame);
		Dimension size = defaultSize();
		boolean hasSize = false;
		Dimension dispSize = sbmodel.getModelSize();
		if (dispSize != null) {
			if (dispSize.width != 0.0) {
				if (dispSize.height != 0.0) {
					size = dispSize;
					hasSize = true;
				}
			}
		}
		if (!hasSize) 
			sbmodel.setModelSize(size);
		SBModelFrame sbframe = new SBModelFrame(ownerFrame, size,sbmodel);
		// start runs only after the frame exists, and its boolean decides between returning the
		// frame and returning null.
		boolean initOK  = sbmodel.start(ownerFrame);

		if (ownerFrame != null) {
			ownerFrame.repaint();
		}

		if( initOK ) 
		{
			return (MultiWindowFrame)sbframe;
		}
		else 
		{
			return null;
		}
	}
	/**
	 * Adds the output namespace prefix from ModelAnnotation, paired with a fixed URI, to the
	 * document's namespace list.
	 */
	private void setXMLNamespace (SBMLDocument sbmlDocument) {
		String ns = ModelAnnotation.getOutputNamespace();
		String uri = "http://www.sbml.org/2001/ns/celldesigner";
		sbmlDocument.getNamespaces().add(ns, uri);
	}
	/**
	 * The live document is converted in place to outputSpec, an output document with notes and
	 * annotations is built, and the user may cancel. The file is then written, annotations are
	 * cleared from the output copy, and RDF annotations on the live reactions, species and
	 * compartments are rebuilt even on failure.
	 */
	public void write(File filepath, MultiWindowFrame mwframe) throws Exception	{
		if (!suffixFilter.accept(filepath)) {
			throw new Exception("unknown suffix");
		}
		SBModelFrame sbframe = (SBModelFrame)mwframe;
		SBModel sbmodel = (SBModel)sbframe.getSBModel();
		// setting level&version
		SBMLDocument sbmlDocument = sbmodel.getSBMLDocument();
		// The level & version to be saved
		SpecInfo origOutputSpec = new SpecInfo(sbmlDocument.getLevel(), sbmlDocument.getVersion());
		// The conversion to outputSpec is applied to the live document and is not undone by this
		// method.
		sbmlDocument.setLevelAndVersion(outputSpec.getLevel(), outputSpec.getVersion(), false);
		Throwable throwable = null;
		try {
			sbmodel.prepareSave();
			// prepareSave runs before the output document is built; the Level 1 preparation runs
			// afterwards.
			SBMLDocument outputsbmlDocument = LibSBMLUtil.updateNotesAndAnnotation(sbmlDocument, sbmodel);
					
			if (outputSpec.getLevel() == 1) {
				sbmodel.prepareSaveForLevel1();
			}
	
			Model model = outputsbmlDocument.getModel();
			if ( model == null ) {
				if (MainWindow.isIgnorAllCheckAndMessageNotice() == false) {
					LibSBMLUtil.checkSBMLFatalErrorAndShowErrorMessage(outputsbmlDocument, ownerFrame, new String[]{"Close"});
				}			
				// The exact message "canceled" is the marker that the catch below rethrows as is;
				// every other failure gets wrapped.
				throw new Exception("canceled");								
			}
			
			// Check consistency of the created SBMLDocument with only consistency errors 
			if (MainWindow.isIgnorAllCheckAndMessageNotice() == false && isValidationEnabled) {
				if (ignoreWarning == false) {
					// The returned choice is an index into the button array, so 1 means "Cancel";
					// any other value goes on to write the file.
					int choice = LibSBMLUtil.checkSBMLConsistencyAndShowMessage(outputsbmlDocument, ownerFrame, new String[]{"Save","Cancel"});
					if (choice == 1) {
						throw new Exception("canceled");
					}
				} else {
					int choice = LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(outputsbmlDocument, ownerFrame,new String[]{"Save","Cancel"});					
					if (choice == 1) {
						throw new Exception("canceled");
					}
				}
			}
					
			// Save the SBMLDocument as an XML file
			if (!isAllowedFileName(filepath.getAbsolutePath())) {
				// Write failures on this path are passed on to the caller.
				try {
					// Both branches write the same way, through a UTF-8 Java stream of libSBML's
					// string output passed through deleteIndent; only the allowed-name test
					// separates them.
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filepath.getAbsolutePath()), "UTF-8");
					SBMLWriter writer = new SBMLWriter();
					String outfileString = writer.writeToString(outputsbmlDocument);
					out.write(deleteIndent(outfileString));
					out.close();
					out = null;
				} catch (Exception e) { 
					throw e;
				}
			} else {
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(filepath.getAbsolutePath()), "UTF-8");
				SBMLWriter writer = new SBMLWriter();
				String outfileString = writer.writeToString(outputsbmlDocument);
				out.write(deleteIndent(outfileString));
				out.close();
				out = null;
			}
			// After writing, parameter annotations are set again on the live model's reactions.
			LibSBMLUtil.setParameterAnnotation(sbmodel.getModel().getListOfReactions());
			// Before deletion, annotations and notes are removed from the output document's model
			// and from every element of each listed component kind.
			outputsbmlDocument.getModel().unsetAnnotation();
			for (int n = 0; n < outputsbmlDocument.getModel().getNumSpecies(); n++) {
				outputsbmlDocument.getModel().getSpecies(n).unsetAnnotation();
				outputsbmlDocument.getModel().getSpecies(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumReactions(); n++) {
				outputsbmlDocument.getModel().getReaction(n).unsetAnnotation();
				outputsbmlDocument.getModel().getReaction(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumCompartments(); n++) {
				outputsbmlDocument.getModel().getCompartment(n).unsetAnnotation();
				outputsbmlDocument.getModel().getCompartment(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumParameters(); n++) {
				outputsbmlDocument.getModel().getParameter(n).unsetAnnotation();
				outputsbmlDocument.getModel().getParameter(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumFunctionDefinitions(); n++) {
				outputsbmlDocument.getModel().getFunctionDefinition(n).unsetAnnotation();
				outputsbmlDocument.getModel().getFunctionDefinition(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumUnitDefinitions(); n++) {
				outputsbmlDocument.getModel().getUnitDefinition(n).unsetAnnotation();
				outputsbmlDocument.getModel().getUnitDefinition(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumRules(); n++) {
				outputsbmlDocument.getModel().getRule(n).unsetAnnotation();
				outputsbmlDocument.getModel().getRule(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumEvents(); n++) {
				outputsbmlDocument.getModel().getEvent(n).unsetAnnotation();
				outputsbmlDocument.getModel().getEvent(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumSpeciesTypes(); n++) {
				outputsbmlDocument.getModel().getSpeciesType(n).unsetAnnotation();
				outputsbmlDocument.getModel().getSpeciesType(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumCompartmentTypes(); n++) {
				outputsbmlDocument.getModel().getCompartmentType(n).unsetAnnotation();
				outputsbmlDocument.getModel().getCompartmentType(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumInitialAssignments(); n++) {
				outputsbmlDocument.getModel().getInitialAssignment(n).unsetAnnotation();
				outputsbmlDocument.getModel().getInitialAssignment(n).unsetNotes();
			}
			for (int n = 0; n < outputsbmlDocument.getModel().getNumConstraints(); n++) {
				outputsbmlDocument.getModel().getConstraint(n).unsetAnnotation();
				outputsbmlDocument.getModel().getConstraint(n).unsetNotes();
			}
			// delete frees the native output document, which must not be touched after this.
			outputsbmlDocument.delete();
			outputsbmlDocument = null;
			System.gc();
	
		} catch (Throwable e) {
			// A "canceled" exception leaves immediately, although the finally block still runs
			// first. Any other throwable is held and rethrown wrapped once the annotations have
			// been restored.
			String message = e.getMessage();
			if (message != null && message.equals("canceled")) {
				throw (Exception)e;
			}
			throwable = e;
		} finally {
			// Restore Miriam annotations
			try {
				// Each element is reset in its own try, so a failure on one reaction, species or
				// compartment does not stop the rest.
				for (int r = 0; r < sbmodel.getModel().getNumReactions(); r++) {
					try { resetAnnotationOfMiriam(sbmodel.getModel().getReaction(r)); } catch (Exception e) { }
				}
				for (int s = 0; s < sbmodel.getModel().getNumSpecies(); s++) {
					try { resetAnnotationOfMiriam(sbmodel.getModel().getSpecies(s)); } catch (Exception e) { }
				}
				for (int c = 0; c < sbmodel.getModel().getNumCompartments(); c++) {
					try { resetAnnotationOfMiriam(sbmodel.getModel().getCompartment(c)); } catch (Exception e) { }
				}
			} catch (Exception e) {
			}
		}
		if (throwable != null) {
			throw new Exception(throwable);
		}
	}
	/**
	 * Splits the text on "\n" and, on each line where the first "<" is preceded only by
	 * whitespace, drops that prefix. For example, "    <species id=\"a\"/>" becomes "<species
	 * id=\"a\"/>", while lines with no "<" or with text before it stay as they are. Empty lines
	 * disappear because StringTokenizer skips empty tokens, and every kept line ends in "\n".
	 */
	private String deleteIndent (String sbmlString) {
		StringTokenizer tokenizer = new StringTokenizer(sbmlString, "\n");
		StringBuffer writeBuf = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			String tokenLine = tokenizer.nextToken();
			int index = 0;
			if ((index = tokenLine.indexOf("<")) > 0 && tokenLine.substring(0, index).trim().length() == 0) {
				writeBuf.append(tokenLine.substring(index, tokenLine.length()) + "\n");
			} else {
				writeBuf.append(tokenLine + "\n");
			}
		}
		return writeBuf.toString();		
	}

	/**
	 * A return value of 1 from the dialog means accepted. The new model is an empty Level 2
	 * Version 4 document carrying a namespace, a model annotation with version 0.0 and a 600x400
	 * display, and the dialog name as its id; any other return yields null.
	 */
	public MultiWindowFrame createNewFrame(Frame frame) {
		DocumentDialog dlg = new DocumentDialog();
		dlg.setDocumentName(this.defaultName());
		dlg.setDocumentSize(this.defaultSize());
		dlg.setDialogTitle("New Document");
		int rtn = dlg.showDialog(frame);
		if (rtn == 1) {
			SBMLDocument sbmlDocument = new SBMLDocument();
			sbmlDocument.createModel();
			sbmlDocument.setLevelAndVersion(2, 4);
			sbmlDocument.getNamespaces().add("http://www.sbml.org/2001/ns/celldesigner", "celldesigner");
			sbmlDocument.getModel().setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\">\n" +
												  "<celldesigner:extension><celldesigner:modelVersion>0.0</celldesigner:modelVersion>\n" +
					                              "<celldesigner:modelDisplay sizeX=\"600\" sizeY=\"400\"/>\n" +
					                              "</celldesigner:extension></annotation>");
			sbmlDocument.getModel().setId(dlg.getDocumentName());
			
			SBModel sbmodel = null;
			try {
				sbmodel = new SBModel(sbmlDocument,factory, sbmlPanelLists,proteinListPanel, geneListPanel,rnaListPanel,antisensernaListPanel, myTreePanel);
			} catch (Exception e) {
			}
			sbmodel.addSBModelListener((SBModelListener)ownerFrame);

			String name = dlg.getDocumentName();
			try {
				// An invalid name shows a warning and returns null, so no frame is created.
				sbmodel.setModelName(name);
			} catch (SIdFormatException e) {
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Confirmation", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			Dimension size = dlg.getDocumentSize();
			// The size chosen in the dialog replaces the 600x400 written into the annotation.
			sbmodel.setModelSize(size);
	
			SBModelFrame sbframe = new SBModelFrame(ownerFrame, size, sbmodel);
			sbframe.setFilename(dlg.getDocumentName());
	
			// Unlike read(InputStream), the boolean result of start is ignored here.
			sbmodel.start(ownerFrame);
			
			return sbframe;
		} else {
			return null;
		}
	}
	/**
	 * @see jp.caldatra.graphics.multiwindow.ContentsFiler#defaultName()
	 */
	public String defaultName() {
		return "untitled";
	}
	/**
	 * @see jp.caldatra.graphics.multiwindow.ContentsFiler#defaultSize()
	 */
	public Dimension defaultSize() {
		return new Dimension(600, 400);
	}
	/**
	 * export interface
	 * @param sbframe
	 * @param pather
	 * @param spec
	 */
	public void export (SBModelFrame sbframe, FilePather pather, SpecInfo spec) {
		// The user picks a file with the saving suffixes and default name; a null selection makes
		// the delegated export return at once.
		File file = pather.getUserSelection(sbframe, 2, savingSuffixes(), savingDescription(), defaultName());
		export (sbframe, file, spec);
	}
	public void export(SBModelFrame sbframe, File file, SpecInfo spec) {
		if (file == null) {
			return;
		}
		
		// The previous spec is saved so it can be restored on every exit: normal completion, a
		// cancel return, or after the error dialog.
		SpecInfo currentOutputSpec = outputSpec;
		outputSpec = spec;
		try {
			if (!suffixFilter.accept(file)) {
				throw new Exception("unknown suffix");
			}
			SBModel sbmodel = sbframe.getSBModel();
			SBMLDocument sbmlDocument = sbmodel.getSBMLDocument();
			SBMLDocument targetDoc = null;
			try {
				// The two calls differ only in the third boolean argument, which is true only for
				// Level 1 output.
				if (outputSpec.getLevel() >= 2) {
					targetDoc = LibSBMLUtil.getPureSBMLAnnotationDocument(sbmlDocument, outputSpec, false, true);
				} else {
					targetDoc = LibSBMLUtil.getPureSBMLAnnotationDocument(sbmlDocument, outputSpec, true, true);
				}
			} catch (Exception exception) {
				// Any failure is replaced by an exception without a message, and the original
				// cause is not kept.
				throw new Exception();
			}

			// reset SBOTerms
			sbmodel.setSBOTerm(sbmlDocument.getModel());
			// reset metaids and Miriams
			CelldUtil.resetMetaidAndAnnotationOfMiriam(sbmodel);
			
			if (Preference.isDebug) {
				System.out.println("outputSpec.getLevel() = " + outputSpec.getLevel());
				System.out.println("outputSpec.getVersion() = " + outputSpec.getVersion());
			}
			if (outputSpec.getLevel() == 1) {
				// A positive count of Level 1 incompatibilities aborts the export, with the first
				// two messages from getSBMLErrorMessages concatenated into the error.
				long error = targetDoc.checkL1Compatibility();
				if (error > 0) {
					String[] msg = LibSBMLUtil.getSBMLErrorMessages(targetDoc);
					throw new Exception(msg[0]+msg[1]);
				}
			}
			targetDoc.setLevelAndVersion(outputSpec.getLevel(), outputSpec.getVersion());
	
			Throwable throwable = null;
			try {
				sbmodel.prepareSave();
				if (outputSpec.getLevel() == 1) {
					sbmodel.prepareSaveForLevel1();
				}
	
				// Check consistency of the created SBMLDocument with only consistency errors 
				if (MainWindow.isIgnorAllCheckAndMessageNotice() == false && isValidationEnabled) {
					int choice = Integer.MIN_VALUE;
					if (ignoreWarning == false) {
						choice = LibSBMLUtil.checkSBMLConsistencyAndShowMessage(targetDoc, ownerFrame, new String[]{"Save","Cancel"});
					} else {
						choice = LibSBMLUtil.checkSBMLConsistencyAndShowErrorMessage(targetDoc, ownerFrame,new String[]{"Save","Cancel"});					
					}
					// Choices -1 and 0 continue to the write. Any other choice, such as 1 for
					// "Cancel", restores the spec and returns without writing anything.
					if (choice != -1 && choice != 0) {
						outputSpec = currentOutputSpec;
						return;
					}
				}
				// Save the SBMLDocument as an XML file
				if (!isAllowedFileName(file.getAbsolutePath())) {
					try {
						OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8");
						SBMLWriter writer = new SBMLWriter();
						String outfileString = writer.writeToString(targetDoc);
						out.write(deleteIndent(outfileString));
						out.close();
						out = null;
					} catch (Exception e) { 
						throw e;
					}
				} else {
					OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath()), "UTF-8");
					SBMLWriter writer = new SBMLWriter();
					String outfileString = writer.writeToString(targetDoc);
					out.write(deleteIndent(outfileString));
					out.close();
					out = null;
				}
				targetDoc.delete();
				targetDoc = null;
				System.gc();
			} catch (Throwable t) {
				throwable = t;
			}
			if (throwable != null) {
				throw new Exception(throwable);
			}
		} catch (Throwable e) {
			// Every failure, including "unknown suffix", ends in an error dialog naming the target
			// level and version and is not rethrown. This requires ownerFrame to be a MainWindow.
			String errmsg = "Cannot export to SBML Level " + outputSpec.getLevel() + " Version " + outputSpec.getVersion() + " due to the following errors: " + "\n\n";
			((MainWindow)ownerFrame).showMessageDialog("Export Error", errmsg + e.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
		outputSpec = currentOutputSpec;
	}
	
	/**
	 * Returns whether every character of the file name is contained in USE_STRING.
	 */
	public static boolean isAllowedFileName (String fileName) {
		// Each character is searched linearly in USE_STRING, and the method returns false at the
		// first miss. An empty string returns true; "C:\models\a.xml" passes, while a path
		// containing "é" fails.
		int nameLen = fileName.length() ;
		int intUseStringLen = USE_STRING.length(); 
		for (int i = 0; i < nameLen; i++) {
			boolean exist = false;
			char c = fileName.charAt(i);
			for (int j = 0; j < intUseStringLen; j++) {		
				char cd = USE_STRING.charAt(j);
				if (c == cd) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				return false; 
			}
		}
		return true;
	}

	public void checkValidationResult (SBMLValidator.SBMLValidationMessage validationMessage) throws Exception {
		
		// A null message throws a fatal error. A positive sum of errors and fatals throws the
		// formatted result. Warnings alone show a warning dialog, and a clean result does nothing.
		if (validationMessage == null) {
			throw new Exception ("[FATAL ERROR]  SBML file cannot be opened");
		} 
		if ((validationMessage.getNumErrors() + validationMessage.getNumFatals()) > 0) {
			String errMessage = SBMLValidator.getValidationResultMessage(validationMessage);
			throw new Exception(errMessage);
		} else if (validationMessage.getNumWarnings() > 0) {
			String warnMessage = SBMLValidator.getValidationResultMessage(validationMessage);
			JOptionPane.showMessageDialog(ownerFrame, warnMessage, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
	public void setValidationEnabled (boolean b) {
		isValidationEnabled = b;
	}
	public void setIgnoreWarning (boolean b) {
		ignoreWarning = b;
	}
	public boolean isValidationEnabled () {
		return isValidationEnabled;
	}
	public boolean isIgnoreWarning () {
		return ignoreWarning;
	}

	public static final void resetAnnotationOfMiriam(SBase sbase) {
		// The method looks for the first annotation child whose prefix and name join to "rdf:RDF".
		// It extracts its MIRIAM entries, rebuilds the annotation text through LibSBMLUtil,
		// replaces the element's annotation and returns. An element with no annotation, no
		// children, or no such child is left unchanged.
		XMLNode annotation = sbase.getAnnotation();
		if ((annotation != null) && (annotation.getNumChildren() > 0)) {
			for (int i = 0; i < annotation.getNumChildren(); ++i) {
				XMLNode dnode = annotation.getChild(i);
				// A child with an empty prefix forms ":name", which can never equal "rdf:RDF".
				String strTag = dnode.getPrefix() + ":" + dnode.getName();
				if (strTag != null) {
					if (strTag.equals("rdf:RDF")) {
						Vector vecData = MiriamMainPanel.getMiriamsFromXMLNode(new Vector(), dnode, null);
						StringBuffer strannotation = LibSBMLUtil.getMiriamValueFromMiriams(new StringBuffer(), sbase, vecData, true);
						XMLNode nodeMiriam = XMLNode.convertStringToXMLNode(strannotation.toString());
						sbase.unsetAnnotation();
						sbase.setAnnotation(nodeMiriam);
						sbase.setAnnotation(strannotation.toString());
						return;
					}
				}
			}
		}
	}
}

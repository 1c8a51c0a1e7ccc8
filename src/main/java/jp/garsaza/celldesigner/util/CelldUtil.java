/*
 * Static helpers for the CellDesigner editor: reading an HSSF Excel workbook into per-sheet row
 * lists, finding which open model frame owns a diagram or libSBML object, syncing notes between
 * SBML elements and the model's notes maps, laying out modification shapes along a species symbol,
 * string matching, species-type generation, and metaid reset. The ownership lookups walk the
 * Vector of frames returned by MainWindow.getLastInstance().getModels(), so they depend on that
 * window and its frame list. Many methods catch exceptions and return null, false or an empty
 * result instead of throwing. Modification-shape positions are fractions of the symbol width, and
 * resetSBGNViewerPosOfMShapes chains the overlap, capacity and placement helpers in a fixed order.
 * Metaid reset shares one metaid Vector held by the SBModel, which grows as each element is
 * visited, so later duplicates get fresh ids.
 */
package jp.garsaza.celldesigner.util;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.ModificationShape;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.sbml.libsbml.ASTNode;
import org.sbml.libsbml.AlgebraicRule;
import org.sbml.libsbml.AssignmentRule;
import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.CompartmentType;
import org.sbml.libsbml.Constraint;
import org.sbml.libsbml.Delay;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.InitialAssignment;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.ListOfCompartmentTypes;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfConstraints;
import org.sbml.libsbml.ListOfEventAssignments;
import org.sbml.libsbml.ListOfEvents;
import org.sbml.libsbml.ListOfFunctionDefinitions;
import org.sbml.libsbml.ListOfInitialAssignments;
import org.sbml.libsbml.ListOfParameters;
import org.sbml.libsbml.ListOfReactions;
import org.sbml.libsbml.ListOfRules;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.ListOfSpeciesTypes;
import org.sbml.libsbml.ListOfUnitDefinitions;
import org.sbml.libsbml.ListOfUnits;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.RateRule;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.SimpleSpeciesReference;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesType;
import org.sbml.libsbml.Trigger;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbml;

/**
 * Utility tools to support CellDesigner's functions
 */
public final class CelldUtil {
	
	/**
	 * Acquire the generated excel file to list type
	 * @param file
	 * @return
	 */
	public static final List getDataFromExcelFile(Object file) {
		// rtn stays empty and is returned for null or unsupported input and for any failure; a
		// successful read returns a different list, datas, so callers can only tell failure from
		// an empty workbook by the list being empty.
		List rtn = new ArrayList();
		if(file == null) {
			return rtn;
		}
		/* Start read data from excel file */
		try {
			// Load excel file to fileinputstream
			FileInputStream input = null;
			// Only a String path or a File is opened; any other argument type returns the empty
			// list without reading.
			if(file instanceof String) {
				input = new FileInputStream((String)file);
			} else if(file instanceof File) {
				input = new FileInputStream((File)file);
			} else {
				return rtn;
			}
			// Create POIFSFileSystem object
			POIFSFileSystem filein = new POIFSFileSystem(input);
			// Create excel object using POIFSFileSystem
			HSSFWorkbook wb = new HSSFWorkbook(filein);
			// Acquire sheet count of the excel file
			int iSheetCnt = wb.getNumberOfSheets();
			// Create object to store the excel data
			List<HashMap<String,List<List<Object>>>> datas = new ArrayList<HashMap<String,List<List<Object>>>>();
			// Read data from each sheet
			for(int i = 0;i < iSheetCnt;i++) {
				// acquire sheet object
				HSSFSheet sheet = wb.getSheetAt(i);
				// acquire sheet name
				String sSheetName = wb.getSheetName(i);
				// acquire first row num of the sheet
				int iFirstRowNum = sheet.getFirstRowNum();
				// acquire last row num of the sheet
				int iLastRowNum = sheet.getLastRowNum();
				// create object to hold data of one sheet
				List<List<Object>> sheetDatas = new ArrayList<List<Object>>();
				// Column indexes blank in every row considered so far; pruned from all kept rows
				// once the sheet is read.
				List blankCols = new ArrayList();
				// Counts kept rows, those with at least one boolean, numeric or string cell. While
				// it is zero, each row's blank set replaces blankCols outright instead of being
				// intersected with it.
				int EffectiveRowCount = 0;
				// First and last row numbers are both inclusive; rows missing from the sheet come
				// back null and are skipped, so they affect neither the data nor blankCols.
				for(int j = iFirstRowNum;j <= iLastRowNum;j++) {
					HSSFRow row = sheet.getRow(j);
					if(row == null) {
						continue;
					}
					// Acquire last cell num of the row
					int iLastCellNum = row.getLastCellNum();
					// Object to hold data of one row
					List<Object> rowDatas = new ArrayList<Object>();
					// Indexes in this row whose stored value became "": absent, blank, formula and
					// unrecognised cells.
					List<Integer> blankCells = new ArrayList<Integer>();
					// This flag is used to decide current row is a blank row or not. If true, not blank row; otherwise blank row 
					boolean isNotBalnkRow = false;
					// Read data from one row
					for(int k = 0;k <= iLastCellNum;k++) {
						HSSFCell cell = row.getCell((short)k);
						Object value = null;
						if(cell == null) {
							value = "";
						} else if(cell.getCellType() == 3 /* blank */) {
							value = "";
						} else if(cell.getCellType() == 4 /* boolean */) {
							value = cell.getBooleanCellValue();
							isNotBalnkRow = true;
						} else if(cell.getCellType() == 5 /* error */) {
							// An error cell abandons the whole workbook: the empty rtn is
							// returned, not the sheets read so far.
							return rtn;
						} else if(cell.getCellType() == 2 /* formula */) {
							// Formula cells are not evaluated; they are stored as "" and count as
							// blank when columns are pruned.
							value = "";
						} else if(cell.getCellType() == 0 /* numeric */) {
							value = cell.getNumericCellValue();
							isNotBalnkRow = true;
						} else if(cell.getCellType() == 1 /* string */) {
							// The stored value is the rich text object, not a String, so readers
							// of the result need toString() to get the text.
							value = cell.getRichStringCellValue();
							isNotBalnkRow = true;
						} else {
							value = "";
						}
						// Only String "" values match here; a rich text cell with empty text is a
						// different class, so it is not recorded as blank and it still marks the
						// row as non-blank.
						if(value != null && "".equals(value)) {
							blankCells.add(k);
						}
						rowDatas.add(value);
					}
					// Keep only the columns which are blank in every effective row so far
					if(EffectiveRowCount == 0) {
						blankCols = blankCells;
					} else {
						List blankColsTemp = new ArrayList();
						for(int ct = 0;ct < blankCells.size();ct++) {
							// blankCells holds Integers in ascending order; iterating it in order
							// keeps blankColsTemp ascending too, which deleteBlankCol relies on,
							// and contains(col) autoboxes so the Integer comparison matches.
							int col = Integer.parseInt(blankCells.get(ct).toString());
							if(blankCols != null && blankCols.contains(col)) {
								blankColsTemp.add(col);
							}
						}
						blankCols = blankColsTemp;
					}
					// A row with no boolean, numeric or string cell is dropped, though its blank
					// columns were already applied above.
					if(isNotBalnkRow) {
						sheetDatas.add(rowDatas);
						EffectiveRowCount++;
					}
				}
				// blankCols is ascending, so deleteBlankCol can remove from the highest index down
				// without shifting the indexes still to be removed.
				sheetDatas = deleteBlankCol(blankCols,sheetDatas);
				HashMap<String, List<List<Object>>> hashdatas = new HashMap<String, List<List<Object>>>();
				hashdatas.put(sSheetName, sheetDatas);
				datas.add(hashdatas);
			}
			return datas;
		} catch(Exception e) {
			return rtn;
		}
	}
	
	/**
	 * Delete some columns of whole arraylist data
	 * @param blankColNum
	 * @param sheetDatas
	 * @return
	 */
	private static final List deleteBlankCol(List blankColNum,List sheetDatas) {
		// Removes the listed column indexes from each row list in place and returns the same outer
		// list; indexes must be ascending for the backward loop to remove the right columns.
		if(blankColNum == null || sheetDatas == null) {
			return sheetDatas;
		}
		// bak copies only the outer list, so the row lists it holds are the same objects being
		// trimmed below.
		List bak = new ArrayList(sheetDatas);
		try {
			// Walking from the last index down keeps earlier indexes valid: with blanks {1,3} on
			// row [a,_,b,_], removing 3 then 1 yields [a,b]; removing 1 first would shift the
			// second blank to index 2.
			for(int cnt = blankColNum.size() - 1;cnt >= 0;cnt--) {
				int intBlankRowNum = Integer.parseInt(blankColNum.get(cnt).toString());
				for(int ct = 0;ct < sheetDatas.size();ct++) {
					List rowdata = (List)sheetDatas.get(ct);
					try {
						// intBlankRowNum is a primitive int, so this is the remove-by-index
						// overload, not remove(Object). A row shorter than the index throws, which
						// is ignored, leaving that row unchanged.
						rowdata.remove(intBlankRowNum);
					} catch (Exception e) {
					}
				}
			}
		} catch(Exception ex) {
			return bak;
		}
		return sheetDatas;
	}
	
	/**
	 * Translate a text to html text
	 * @param input
	 * @return
	 */
	public static final String getHtmlText(String input) {
		// Null input becomes an empty body rather than the text "null".
		String context = "";
		if(input != null) {
			context = input;
		}
		// Each space becomes &nbsp; so Swing's HTML rendering keeps runs of spaces; "a  b" becomes
		// "<html>\t<body>a&nbsp;&nbsp;b\t</body></html>". Only spaces are replaced; characters
		// such as < and & pass through and are read as markup.
		context = context.replaceAll(" ", "&nbsp;");
		String tooltipString = "<html>" + "\t<body>" + context + "\t</body>" + "</html>";
		return tooltipString;
	}
	
	/**
	 * Acquire the aim SBModelFrame which the oneObj belongs to.
	 * The aim SBModelFrame should belong to DesktopPane directly.
	 * @param oneObj
	 * @return
	 */
	public static final SBModelFrame getAimSBModelFrame(Object oneObj) {
		// Resolves the libSBML Model first through getAimModel, then returns the first listed
		// frame whose SBModel holds that same Model object; null when nothing matches or any step
		// throws.
		SBModelFrame aim = null;
		try {
			Model model = getAimModel(oneObj);
			if(model == null) {
				return aim;
			}
			Vector models = MainWindow.getLastInstance().getModels();
			for(int i = 0;i < models.size();i++) {
				// Reference comparison: a frame holding an equal but distinct Model does not
				// match.
				if(((SBModelFrame)models.get(i)).getSBModel().getModel() == model) {
					aim = (SBModelFrame)models.get(i);
					break;
				}
			}
		} catch (Exception myErr) {
			aim = null;
		}
		return aim;
	}
	
	/**
	 * Acquire the aim SBModel which the oneObj belongs to.
	 * The aim SBModelFrame should belong to DesktopPane directly.
	 * @param oneObj
	 * @return
	 */
	public static final SBModel getAimSBModel(Object oneObj) {
		SBModel aim = null;
		try {
			// A null frame from getAimSBModelFrame raises NullPointerException here, which is
			// caught and turned into null.
			aim = getAimSBModelFrame(oneObj).getSBModel();
		} catch (Exception myErr) {
			aim = null;
		}
		return aim;
	}
	
	/**
	 * Acquire the aim model which the oneObj belongs to.
	 * The aim SBModelFrame should belong to DesktopPane directly.
	 * @param oneObj
	 * @return
	 */
	public static final Model getAimModel(Object oneObj) {
		// Tries each open frame in list order and returns the first frame's Model that owns
		// oneObj: a Model by identity, diagram aliases and links by membership in the frame's
		// GStructure collections, and SBML elements by SBaseComparator equality against the
		// matching ListOf. Because equality rather than identity is used for SBML elements, an
		// equal element in an earlier frame wins.
		Model aim = null;
		if(oneObj == null) {
			return aim;
		}
		try {
			Vector models = MainWindow.getLastInstance().getModels();
			for(int i = 0;i < models.size();i++) {
				SBModel sbmodel = null;
				GStructure gStructure = null;
				Model model = null;
				// A frame lacking an SBModel, GStructure or Model, or failing while any of them is
				// fetched, is skipped instead of ending the search.
				try {
					sbmodel = ((SBModelFrame)models.get(i)).getSBModel();
					if(sbmodel == null) {
						continue;
					}
					gStructure = sbmodel.getGStructure();
					if(gStructure == null) {
						continue;
					}
					model = sbmodel.getModel();
					if(model == null) {
						continue;
					}
				} catch (Exception myErr) {
					continue;
				}
				// A Model argument is only ever compared by identity and never reaches the SBML
				// list search.
				if((oneObj instanceof Model)) {
					if(model == oneObj) {
						return model;
					} else {
						continue;
					}
				}
				Object searchingAim = null;
				// Each alias kind is looked up in its own GStructure collection: containers for
				// compartment aliases, containable atoms for complex aliases, atoms for element
				// aliases, links for reaction links. A miss moves on to the next frame.
				if(oneObj instanceof CompartmentAlias) {
					if(gStructure.getContainers() != null && gStructure.getContainers().contains(oneObj)) {
						return model;
					} else {
						continue;
					}
				} else if(oneObj instanceof ComplexSpeciesAlias) {
					if(gStructure.getContainableAtoms() != null && gStructure.getContainableAtoms().contains(oneObj)) {
						return model;
					} else {
						continue;
					}
				} else if(oneObj instanceof ElementSpeciesAlias) {
					if(gStructure.getAtoms() != null && gStructure.getAtoms().contains(oneObj)) {
						return model;
					} else {
						continue;
					}
				} else if(oneObj instanceof ReactionLink) {
					if(gStructure.getLinks() != null && gStructure.getLinks().contains(oneObj)) {
						return model;
					} else {
						continue;
					}
				} else {
					// Anything that is not one of the alias or link kinds goes to the SBML element
					// search; oneObj is already known non-null, so searchingAim is too.
					searchingAim = oneObj;
				}
				if(searchingAim != null) {
					// An object whose type matches none of the branches below finds no match in
					// any frame and the method ends with null.
					if((searchingAim instanceof Species)) {
						ListOf lstof = model.getListOfSpecies();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Protein)) {
						// Protein, Gene, RNA and AntiSenseRNA lists come from the SBModel, not
						// from the libSBML Model.
						ListOf lstof = sbmodel.getListOfProteins();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Gene)) {
						ListOf lstof = sbmodel.getListOfGenes();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof RNA)) {
						ListOf lstof = sbmodel.getListOfRNAs();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof AntiSenseRNA)) {
						ListOf lstof = sbmodel.getListOfAntiSenseRNAs();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Compartment)) {
						ListOf lstof = model.getListOfCompartments();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Reaction)||(searchingAim instanceof Parameter) || (searchingAim instanceof KineticLaw)) {
						ListOf lstofRectn = model.getListOfReactions();
						if((searchingAim instanceof Reaction)&&isInListof(searchingAim,lstofRectn)) {
							return model;
						}
						ListOf lstofParam = model.getListOfParameters();
						if((searchingAim instanceof Parameter)&&isInListof(searchingAim,lstofParam)) {
							return model;
						}
						if((searchingAim instanceof KineticLaw) || (searchingAim instanceof Parameter)) {
							for(int j = 0;j < lstofRectn.size();j++) {
								// A reaction that throws while being inspected is skipped so the
								// remaining reactions are still checked.
								try {
									Reaction rectn = (Reaction)lstofRectn.get(j);
									KineticLaw law = rectn.getKineticLaw();
									if(law != null) {
										if((searchingAim instanceof KineticLaw) && law == oneObj) {
											return model;
										} else if(searchingAim instanceof Parameter) {
											ListOf lstofLocalParam = law.getListOfParameters();
											if(isInListof(searchingAim,lstofLocalParam)) {
												return model;
											}
										}
									}
								} catch (Exception e) {
								}
							}
						}
					} else if((searchingAim instanceof FunctionDefinition)) {
						ListOf lstof = model.getListOfFunctionDefinitions();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof UnitDefinition)||(searchingAim instanceof Unit)) {
						ListOf lstofUnitDefinition = model.getListOfUnitDefinitions();
						if((searchingAim instanceof UnitDefinition)&&isInListof(searchingAim,lstofUnitDefinition)) {
							return model;
						}
						// A Unit has no model-level list, so each UnitDefinition's own units list
						// is searched.
						if((searchingAim instanceof Unit)) {
							for(int j = 0;j < lstofUnitDefinition.size();j++) {
								try {
									UnitDefinition untd = (UnitDefinition)lstofUnitDefinition.get(j);
									ListOf lstofUnit = untd.getListOfUnits();
									if((searchingAim instanceof Unit) && isInListof(searchingAim,lstofUnit)) {
										return model;
									}
								} catch (Exception e) {
								}
							}
						}
					} else if((searchingAim instanceof Rule)) {
						ListOf lstof = model.getListOfRules();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Event)||(searchingAim instanceof EventAssignment)) {
						ListOf lstofEvent = model.getListOfEvents();
						if((searchingAim instanceof Event)&&isInListof(searchingAim,lstofEvent)) {
							return model;
						}
						// An EventAssignment is searched inside each event's assignment list, one
						// event at a time.
						if((searchingAim instanceof EventAssignment)) {
							for(int j = 0;j < lstofEvent.size();j++) {
								try {
									Event event = (Event)lstofEvent.get(j);
									ListOf lstofEventAssignment = event.getListOfEventAssignments();
									if((searchingAim instanceof EventAssignment) && isInListof(searchingAim,lstofEventAssignment)) {
										return model;
									}
								} catch (Exception e) {
								}
							}
						}
					} else if((searchingAim instanceof SpeciesType)) {
						ListOf lstof = model.getListOfSpeciesTypes();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof CompartmentType)) {
						ListOf lstof = model.getListOfCompartmentTypes();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof InitialAssignment)) {
						ListOf lstof = model.getListOfInitialAssignments();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					} else if((searchingAim instanceof Constraint)) {
						ListOf lstof = model.getListOfConstraints();
						if(isInListof(searchingAim,lstof)) {
							return model;
						}
					}
				}
			}
		} catch (Exception myErr) {
			// A failure outside the per-frame guards, such as fetching the main window's frame
			// list, ends the search with null.
			aim = null;
		}
		return aim;
	}
	
	/**
	 * Returns true if the first parameter is in the second parameter's ListOf
	 * @param oneObj
	 * @param lstof
	 * @return
	 */
	private static final boolean isInListof(Object oneObj,ListOf lstof) {
		// Membership is SBaseComparator equality, so an equal copy counts as present. An object
		// that is not an SBase fails the cast and the exception yields false.
		if(oneObj == null) {
			return false;
		}
		if(lstof == null) {
			return false;
		}
		try {
			for(int j = 0;j < lstof.size();j++) {
				if(SBaseComparator.equals(lstof.get(j),(SBase)oneObj)) {
					return true;
				}
			}
			return false;
		} catch (Exception myErr) {
			return false;
		}
	}
	
	
	/**
	 * Passes no auxiliary object, so a KineticLaw given through this overload returns without
	 * effect, since its key needs the owning Reaction.
	 */
	public static final void confirmNoteHashMapValue(SBase sbase, HashMap hmSbase) {
		confirmNoteHashMapValue(sbase, null, hmSbase);
	}
	
	/**
	 * Confirm the sbase contain the notes hashmap
	 * @param sbase
	 * @param objAux
	 * @param hmSbase
	 */
	public static final void confirmNoteHashMapValue(SBase sbase, Object objAux, HashMap hmSbase) {
		// Chooses a map key per element kind: the id by default, the formula for a Rule, the
		// symbol for an InitialAssignment, the formula text of the math for a Constraint (""
		// without math), and the id of the owning Reaction passed as objAux for a KineticLaw. An
		// existing map entry gets its text refreshed; otherwise non-empty element notes are
		// converted and stored under the key; with neither, nothing changes. All exceptions are
		// ignored.
		if(sbase == null) {
			return;
		}
		if(hmSbase == null) {
			return;
		}
		try {
			String key = sbase.getId();
			
			if(sbase instanceof Rule) {
				Rule rule = (Rule) sbase;
				key = rule.getFormula();
				
			} else if(sbase instanceof InitialAssignment) {
				InitialAssignment initialAssignment = (InitialAssignment) sbase;
				key = initialAssignment.getSymbol();
				
			} else if(sbase instanceof Constraint) {
				Constraint constraint = (Constraint) sbase;
				ASTNode math = constraint.getMath();
				if(math != null) {
					key = libsbml.formulaToString(math);
				} else {
					key = "";
				}
			} else if(sbase instanceof KineticLaw) {
				// Kinetic-law notes are keyed by the reaction id, so without a Reaction the entry
				// cannot be located.
				if(!(objAux instanceof Reaction)) {
					return;
				}
				key = ((Reaction) objAux).getId();
			}
			
			// A null key can neither find nor store an entry, so the element is left alone.
			if(key == null) {
				return;
			}
			Notes notesSbase = (Notes) hmSbase.get(key);
			if(notesSbase != null) {
				// The element's own notes are not modified on this path; only the map entry's text
				// is rebuilt from its CD notes for this element.
				notesSbase.setText(LibSBMLUtil.getCDNotesBodyString(notesSbase.getCDNotes(sbase)));
			} else if(sbase.getNotesString() != null && !"".equals(sbase.getNotesString())) {
				// On this path the element's notes are rewritten into the CD notes form first, so
				// the new map entry's text is taken from the converted notes and both agree.
				XMLNode xn = XMLNode.convertStringToXMLNode(sbase.getNotesString());
				sbase.setNotes(LibSBMLUtil.convertNotesToCDNotes(xn));
				Notes nt = new Notes();
				nt.setText(LibSBMLUtil.getCDNotesBodyString(sbase.getNotes()));
				hmSbase.put(key, nt);
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Update the old notes to cdnotexml and merge not exist
	 * @param sbmodel
	 */
	public static final void mergeNewAndOldNotes(SBModel sbmodel) {
		// Runs confirmNoteHashMapValue over the model and every element category, each paired with
		// its own notes map from the SBModel; kinetic laws use the kinetic-law map and their
		// reaction as the key source. An exception outside those calls ends the remaining
		// categories silently.
		if(sbmodel == null) {
			return;
		}
		Model model = sbmodel.getModel();
		if(model == null) {
			return;
		}
		HashMap hmSbase = null;
		HashMap hmSubSbase = null;
		try{
			hmSbase = sbmodel.getHashModelNotes();
			confirmNoteHashMapValue(model, hmSbase);
			hmSbase = sbmodel.getHashCompartmentNotes();
			for(int i = 0; i < model.getNumCompartments(); i++) {
				confirmNoteHashMapValue(model.getCompartment(i), hmSbase);
			}
			hmSbase = sbmodel.getHashSpeciesNotes();
			for(int i = 0; i < model.getNumSpecies(); i++) {
				confirmNoteHashMapValue(model.getSpecies(i), hmSbase);
			}
			hmSbase = sbmodel.getHashReactionNotes();
			hmSubSbase = sbmodel.getHashKineticLawNotes();
			for(int i = 0; i < model.getNumReactions(); i++) {
				Reaction reaction = model.getReaction(i);
				confirmNoteHashMapValue(reaction, hmSbase);
				// A reaction without a kinetic law passes null, which confirmNoteHashMapValue
				// returns on at once.
				confirmNoteHashMapValue(reaction.getKineticLaw(), reaction, hmSubSbase);
			}
			hmSbase = sbmodel.getHashParameterNotes();
			for(int i = 0; i < model.getNumParameters(); i++) {
				confirmNoteHashMapValue(model.getParameter(i), hmSbase);
			}
			hmSbase = sbmodel.getHashFunctionNotes();
			for(int i = 0; i < model.getNumFunctionDefinitions(); i++) {
				confirmNoteHashMapValue(model.getFunctionDefinition(i), hmSbase);
			}
			hmSbase = sbmodel.getHashUnitNotes();
			for(int i = 0; i < model.getNumUnitDefinitions(); i++) {
				confirmNoteHashMapValue(model.getUnitDefinition(i), hmSbase);
			}
			hmSbase = sbmodel.getHashRuleNotes();
			for(int i = 0; i < model.getNumRules(); i++) {
				confirmNoteHashMapValue(model.getRule(i), hmSbase);
			}
			hmSbase = sbmodel.getHashEventNotes();
			for(int i = 0; i < model.getNumEvents(); i++) {
				confirmNoteHashMapValue(model.getEvent(i), hmSbase);
			}
			hmSbase = sbmodel.getHashSpeciesTypeNotes();
			for(int i = 0; i < model.getNumSpeciesTypes(); i++) {
				confirmNoteHashMapValue(model.getSpeciesType(i), hmSbase);
			}
			hmSbase = sbmodel.getHashCompartmentTypeNotes();
			for(int i = 0; i < model.getNumCompartmentTypes(); i++) {
				confirmNoteHashMapValue(model.getCompartmentType(i), hmSbase);
			}
			hmSbase = sbmodel.getHashInitialAssignmentNotes();
			for(int i = 0; i < model.getNumInitialAssignments(); i++) {
				confirmNoteHashMapValue(model.getInitialAssignment(i), hmSbase);
			}
			hmSbase = sbmodel.getHashConstraintNotes();
			for(int i = 0; i < model.getNumConstraints(); i++) {
				confirmNoteHashMapValue(model.getConstraint(i), hmSbase);
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * True as soon as the species id equals the species of any reactant, product or modifier in
	 * any reaction of the model; matching is by id string only. Null inputs give false, but
	 * exceptions from the reaction walk are not caught here.
	 */
	public static final boolean isSpeciesBeUsedInReactionLinks(SBModel sbm,Species species) {
		if(sbm == null) {
			return false;
		}
		if(sbm.getModel() == null) {
			return false;
		}
		if(sbm.getModel().getListOfReactions() == null) {
			return false;
		}
		if(species == null) {
			return false;
		}
		if(species.getId() == null) {
			return false;
		}
		String sID = species.getId();
		
		//考虑当前sbmodel下的全部反应
		ListOf lst = sbm.getModel().getListOfReactions();
		for(int i = 0;i < lst.size();i++) {
			Reaction rection = (Reaction)lst.get(i);
			if(rection.getListOfReactants() != null) {
				for(int j = 0;j < rection.getNumReactants();j++) {
					SimpleSpeciesReference ssr = rection.getReactant(j);
					if(sID.equals(ssr.getSpecies())) {
						return true;
					}
				}
			}
			if(rection.getListOfProducts() != null) {
				for(int j = 0;j < rection.getNumProducts();j++) {
					SimpleSpeciesReference ssr = rection.getProduct(j);
					if(sID.equals(ssr.getSpecies())) {
						return true;
					}
				}
			}
			if(rection.getListOfModifiers() != null) {
				for(int j = 0;j < rection.getNumModifiers();j++) {
					SimpleSpeciesReference ssr = rection.getModifier(j);
					if(sID.equals(ssr.getSpecies())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * This function is used to adjust m shapes of the species just loaded
	 * @param monoSpeciesShape
	 */
	public static final void resetSBGNViewerPosOfMShapes(MonoSpeciesShape monoSpeciesShape) {
		// Runs only when some modification shapes overlap; it then checks that all shapes plus
		// margins fit within the symbol width and chooses even spacing when each shape fits its
		// equal share, or packed left-to-right placement otherwise. Shapes that do not fit at all
		// are left where they are.
		if(monoSpeciesShape == null) {
			return;
		}
		SpeciesSymbol symbol = monoSpeciesShape.getSpeciesSymbol();
		if(symbol == null) {
			return;
		}
		Vector mShapes = monoSpeciesShape.getMShapes();
		if(mShapes == null || mShapes.size() == 0) {
			return;
		}
		if(isMShapesIntersects(mShapes) == false) {
			return;
		}
		// This dimension is used to calculate the interval percent of dMShapeMarginInSBGNViewer on the symbolwidth
		// The dimension in 100% in the symbol's width
		double width = symbol.getSymbolBounds().getWidth();
		// The fixed margin becomes a fraction of the symbol width; width 60 gives 3 / 60 = 0.05. A
		// zero width gives an infinite value here, but isSpeciesSymbolLengthEnough then returns
		// false for that width, so nothing moves.
		double intervalPercent = dMShapeMarginInSBGNViewer / width;
		if(isSpeciesSymbolLengthEnough(mShapes,symbol,intervalPercent) == false) {
			return;
		}
		// Example: three shapes with region size 0.2 on any width have an equal share of 1/3 ≈
		// 0.333, none exceeds it, so they are spread evenly; one region of size 0.4 exceeds the
		// share and sends all shapes to packed placement.
		if(intersectsAfterAverageAdjustmented(mShapes,symbol) == false) {
			averageAdjustmentPosOfMShapes(mShapes, symbol);
		} else {
			oneafteroneAdjustmentPosOfMShapes(mShapes,symbol,intervalPercent);
		}
	}
	
	/**
	 * Returns true if at least one mshape circle bounds intersects with others
	 * @param mShapes
	 * @return
	 */
	public static final boolean isMShapesIntersects(Vector mShapes) {
		// Pairwise comparison of circle bounds, skipping entries that are not ModificationShape,
		// stopping at the first overlapping pair. Rectangle2D.intersects tests interiors, so
		// circles whose bounds only touch at an edge do not count.
		if(mShapes == null || mShapes.size() == 0) {
			return false;
		}
		// Handle all possibilities by pair-wise comparing every mshape circle bounds
		for(int i = 0;i < mShapes.size();i++) {
			if(mShapes.get(i) instanceof ModificationShape) {
				ModificationShape m = (ModificationShape)mShapes.get(i);
				Rectangle2D.Double rect = m.getCircleBounds();
				for(int u = i + 1;u < mShapes.size();u++) {
					if(mShapes.get(u) instanceof ModificationShape) {
						ModificationShape ms = (ModificationShape)mShapes.get(u);
						Rectangle2D.Double recttemp = ms.getCircleBounds();
						if(rect.intersects(recttemp) == true) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the species symbol length is enough to contain all mshapes and the intervals
	 * @param mShapes
	 * @param symbol
	 * @param intervalBuffer
	 * @return
	 */
	public static final boolean isSpeciesSymbolLengthEnough(Vector mShapes,SpeciesSymbol symbol,double intervalBuffer) {
		// Adds each shape's width fraction plus the interval before every counted shape whose
		// vector index is above zero; a "Modification Site" counts as 17.6 divided by the symbol
		// width, other regions use their own size. Example: width 88 and two sites with interval
		// 3/88 give 0.2 + 0.034 + 0.2 ≈ 0.434, which is at most 1, so the shapes fit.
		if(mShapes == null || mShapes.size() == 0) {
			return false;
		}
		if(symbol == null) {
			return false;
		}
		if(symbol.getSymbolBounds() == null) {
			return false;
		}
		if(symbol.getSymbolBounds().getWidth() == 0) {
			return false;
		}
		double allsize = 0;
		for(int i = 0;i < mShapes.size();i++) {
			if(mShapes.get(i) instanceof ModificationShape) {
				ModificationShape m = (ModificationShape)mShapes.get(i);
				if(m.getModificationRegion() == null) {
					continue;
				}
				// The test is on the vector index, so the interval is skipped only for the entry
				// at index 0, even when that entry has no region and was itself skipped.
				if(i > 0) {
					allsize += intervalBuffer;
				}
				if("Modification Site".equals(m.getModificationRegion().getType())) {
					allsize += 17.6 / symbol.getSymbolBounds().getWidth();
				} else {
					allsize += m.getModificationRegion().getSize();
				}
			}
		}
		if(allsize > 1) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true if they still intersect after average adjustmented
	 * @param mShapes
	 * @param symbol
	 * @return
	 */
	public static final boolean intersectsAfterAverageAdjustmented(Vector mShapes,SpeciesSymbol symbol) {
		// Answers whether even spacing would still overlap: true when any region's width fraction
		// exceeds its share of 1 / n. A missing or zero-width symbol counts as overlapping, which
		// steers the caller away from even spacing.
		if(mShapes == null || mShapes.size() == 0) {
			return false;
		}
		if(symbol == null) {
			return true;
		}
		if(symbol.getSymbolBounds() == null) {
			return true;
		}
		if(symbol.getSymbolBounds().getWidth() == 0) {
			return true;
		}
		int sizeM = mShapes.size();
		// n is the full vector size, including entries that are not ModificationShape or have no
		// region. Example: four entries give a share of 0.25, so a region of size 0.3 returns
		// true.
		double rangPer = 1.0 / sizeM;
		for(int i = 0;i < mShapes.size();i++) {
			if(mShapes.get(i) instanceof ModificationShape) {
				ModificationShape m = (ModificationShape)mShapes.get(i);
				if(m.getModificationRegion() == null) {
					continue;
				}
				double size = m.getModificationRegion().getSize();
				if("Modification Site".equals(m.getModificationRegion().getType())) {
					size = 17.6 / symbol.getSymbolBounds().getWidth();
				}
				if(size > rangPer) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Average adjustment pos of modification shapes
	 * @param mShapes
	 * @param symbol
	 */
	public static final void averageAdjustmentPosOfMShapes(Vector mShapes,SpeciesSymbol symbol) {
		// Gives each shape an equal slot of the width and centres it there, in position order so
		// left-to-right order is kept.
		if(mShapes == null || mShapes.size() == 0) {
			return;
		}
		if(symbol == null) {
			return;
		}
		if(symbol.getSymbolBounds() == null) {
			return;
		}
		if(symbol.getSymbolBounds().getWidth() == 0) {
			return;
		}
		/*
		 * Centre each mshape in its own equal share of the symbol width
		 */
		int sizeM = mShapes.size();
		// Half a slot: slot i is centred at (2i + 1) / (2n). Example: two shapes centre at 0.25
		// and 0.75; with sites of width fraction 0.2 (width 88) their start positions become 0.15
		// and 0.65.
		double rangPer = 1.0 / (sizeM * 2);
		Vector dms = sortMShapeByDistance(mShapes);
		for(int i = 0;i < sizeM;i++) {
			if(dms.get(i) instanceof ModificationShape) {
				ModificationShape ms = (ModificationShape)dms.get(i);
				double pos = (i * 2 + 1) * rangPer;
				if(ms.getModificationRegion() != null) {
					// This legth is used to calculate the sites's pos
					double size = ms.getModificationRegion().getSize();
					if("Modification Site".equals(ms.getModificationRegion().getType())) {
						size = 17.6 / symbol.getSymbolBounds().getWidth();
					}
					// setPos takes the left edge, so half the shape width is subtracted from the
					// slot centre.
					pos -= size / 2;
					ms.getModificationRegion().setPos(pos);
					// Refreshes the circle bounds from the new position so later overlap checks,
					// including the info-box test, see the moved shape.
					ms.updateCircleBounds();
				}
			}
		}
	}
	
	/**
	 * Adjust pos one after one
	 * @param mShapes
	 * @param symbol
	 * @param intervalBuffer
	 */
	public static final void oneafteroneAdjustmentPosOfMShapes(Vector mShapes,SpeciesSymbol symbol,double intervalBuffer) {
		// Packs shapes from position 0 in their current position order, each starting after the
		// previous one's width plus the interval. Example: width 88, interval 3/88 ≈ 0.034 and
		// three sites give start positions 0, 0.234 and 0.468.
		if(mShapes == null || mShapes.size() == 0) {
			return;
		}
		if(symbol == null) {
			return;
		}
		if(symbol.getSymbolBounds() == null) {
			return;
		}
		if(symbol.getSymbolBounds().getWidth() == 0) {
			return;
		}
		// Place the mshapes one after another from the start of the symbol
		Vector dms = sortMShapeByDistance(mShapes);
		int sizeM = mShapes.size();
		double pos = 0;
		for(int i = 0;i < sizeM;i++) {
			if(dms.get(i) instanceof ModificationShape) {
				ModificationShape ms = (ModificationShape)dms.get(i);
				if(i > 0) {
					pos += intervalBuffer;
				}
				ms.getModificationRegion().setPos(pos);
				ms.updateCircleBounds();
				if("Modification Site".equals(ms.getModificationRegion().getType())) {
					pos += 17.6 / symbol.getSymbolBounds().getWidth();
				} else {
					pos += ms.getModificationRegion().getSize();
				}
			}
		}
	}
	
	/**
	 * Reset the order of mshapes according to their positions
	 * @param mShapes The unordered mshape vector
	 * @return The order mshape vector
	 */
	public static final Vector sortMShapeByDistance(Vector mShapes) {
		// Insertion sort by region position, ascending, into a new Vector; equal positions keep
		// their input order because only a strictly smaller position is inserted earlier. Example:
		// positions [0.5, 0.1, 0.3] come back as [0.1, 0.3, 0.5]. Any failure, such as an entry
		// that is not a ModificationShape or has no region, returns the input vector unsorted.
		Vector rtnVector = new Vector();
		if(mShapes == null || mShapes.size() == 0) {
			return rtnVector;
		}
		ModificationShape ms = null;
		try {
			/*
			 * Add first object of mshapes to the new vector first
			 */
			rtnVector.add(mShapes.get(0));
			for(int i = 1;i < mShapes.size();i++) {
				ms = (ModificationShape)mShapes.get(i);
				double distanceCur = ms.getModificationRegion().getPos();
				for(int j = 0;j < rtnVector.size();j++) {
					ModificationShape m = (ModificationShape)rtnVector.get(j);
					double distance = m.getModificationRegion().getPos();
					if(distanceCur < distance) {
						rtnVector.add(j, ms);
						break;
					}
				}
				// A shape not inserted ahead of any other has the largest position so far and goes
				// to the end.
				if(rtnVector.contains(ms) == false) {
					rtnVector.add(ms);
				}
			}
			return rtnVector;
		} catch(Exception e) {
			return mShapes;
		}
	}
	
	/**
	 * Returns true if the m shape circle region intersects with infobox rectangle
	 * @param monoSpeciesShape
	 * @param infoBoxRect
	 * @return
	 */
	public static final boolean mshapsIntersectsInforBox(MonoSpeciesShape monoSpeciesShape,Rectangle2D.Double infoBoxRect) {
		// True if any modification shape's circle bounds overlap the info box rectangle; null
		// arguments or no shapes give false.
		if(monoSpeciesShape == null || infoBoxRect == null) {
			return false;
		}
		Vector mShapes = monoSpeciesShape.getMShapes();
		if(mShapes == null || mShapes.size() == 0) {
			return false;
		}
		// Compare every mshape circle bounds with the infobox
		for(int u = 0;u < mShapes.size();u++) {
			// Every element is cast to ModificationShape, so any other type in the vector raises
			// ClassCastException to the caller.
			ModificationShape ms = (ModificationShape)mShapes.get(u);
			Rectangle2D.Double recttemp = ms.getCircleBounds();
			if(infoBoxRect.intersects(recttemp) == true) {
				return true;
			}
		}
		return false;
	}
	
	
	// Searching way which just search same items
	public static final String strEqualSearching = "equal";
	// Searching way which just search all items include the search item
	public static final String strIncludeSearching = "include";
	// Searching way which just search all items begin with the search item
	public static final String strBeginWithSearching = "begin with";
	// Searching way which just search all items end with the search item
	public static final String strEndWithSearching = "end with";
	/**
	 * Returns true if the first param matches the second param in the way given by matchFlag
	 * @param anyInput The aim input
	 * @param searchingforInput
	 * @param casesensitive Decide if need case-sensitive
	 * @param matchFlag The match type: equal,include, begin with, or end with
	 * @return
	 */
	public static final boolean isMatch(String anyInput,String searchingforInput,boolean casesensitive,String matchFlag) {
		// Null on either side gives false, and an unknown matchFlag matches nothing. With an empty
		// search string, include, begin with and end with match any input, while equal matches
		// only empty input. Example: isMatch("Ras-GTP", "gtp", false, "end with") returns true.
		if(anyInput == null || searchingforInput == null) {
			return false;
		}
		String any = new String(anyInput);
		String searchingfor = new String(searchingforInput);
		// Case-insensitive matching lowercases both strings with the default locale before
		// comparing.
		if(casesensitive == false) {
			any = new String(anyInput.toLowerCase());
			searchingfor = new String(searchingforInput.toLowerCase());
		}
		if(strEqualSearching.equals(matchFlag)) {
			if(any.equals(searchingfor)) {
				return true;
			}
		} else if(strIncludeSearching.equals(matchFlag)) {
			if(any.indexOf(searchingfor) != -1) {
				return true;
			}
		} else if(strBeginWithSearching.equals(matchFlag)) {
			if(any.startsWith(searchingfor)) {
				return true;
			}
		} else if(strEndWithSearching.equals(matchFlag)) {
			if(any.endsWith(searchingfor)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Keeps the auto-created species types in step with the diagram: gathers the species-type ids
	 * used by the original species of all atom and complex aliases, removes auto-created entries
	 * no longer used, and appends a new SpeciesType for each used id not yet listed. Types that
	 * were not auto-created are never removed. Any exception stops the update silently.
	 */
	public static final void autoUpdateListofSpeciesType(SBModel sbmd) {
		try {
			Vector vAutoSpeciesType = sbmd.getAutoCreatedSpeciesTypes();
			if(vAutoSpeciesType == null || vAutoSpeciesType.size() <= 0) {
				return;
			}
			GStructure gstru = sbmd.getGStructure();
			Vector vAllSpecies = new Vector();
			vAllSpecies.addAll(gstru.getAtoms());
			vAllSpecies.addAll(gstru.getContainableAtoms());
			Vector<String> vAllSpeciesTypesID = new Vector<String>();
			Vector<String> vAllSpeciesTypesName = new Vector<String>();
			
			// The first alias carrying a given type supplies its name; an alias whose property
			// lookup fails is skipped before its id is recorded, so a later alias of the same type
			// can supply it.
			for(int i = 0;i < vAllSpecies.size();i++) {
				SpeciesAlias alias = (SpeciesAlias)vAllSpecies.get(i);
				String spstype = alias.getOriginalSpecies().getSpeciesType();
				if(spstype == null || spstype.equals("")) {
					continue;
				}
				if(vAllSpeciesTypesID.contains(spstype)) {
					continue;
				}
				String name = "";
				try {
					MonoSpeciesProperty mono = null;
					GFramedShape frmshp = alias.getGFramedShape();
					if(frmshp instanceof MonoSpeciesShape) {
						mono = (MonoSpeciesProperty)((MonoSpeciesShape)frmshp).getProperty();
					} else if(frmshp instanceof ComplexSpeciesShape) {
						mono = (MonoSpeciesProperty)((ComplexSpeciesShape)frmshp).getProperty();
					}
					// A shape that is neither mono nor complex leaves mono null; the exception is
					// caught and the alias skipped.
					name = mono.getName();
				} catch (Exception myErr) {
					continue;
				}
				vAllSpeciesTypesID.add(spstype);
				vAllSpeciesTypesName.add(name);
			}
			
			// The list edited is the SBase list of panel 14 in the model's SBML panel lists, which
			// this method fills with SpeciesType objects.
			ListOf sbsList = sbmd.getSBMLPanelLists().getSBaseListPanel(14).getSBaseList();
			// Removing from the end keeps the indexes of entries not yet visited unchanged.
			for(long i = sbsList.size() - 1;i >= 0;i--) {
				String id = sbsList.get(i).getId();
				if(vAutoSpeciesType.contains(id)) {
					if(vAllSpeciesTypesID.contains(id)) {
						continue;
					}
					sbsList.remove(i);
				}
			}
			for(int i = 0;i < vAllSpeciesTypesID.size();i++) {
				boolean had = false;
				String id = vAllSpeciesTypesID.get(i);
				String name = vAllSpeciesTypesName.get(i);
				for(int j = 0;j < sbsList.size();j++) {
					if(sbsList.get(j).getId().equals(id)) {
						had = true;
						break;
					}
				}
				if(had) {
					continue;
				}
				// The new type takes the list's level and version so it fits the document;
				// appendAndOwn hands the object to the list.
				SpeciesType spstype = new SpeciesType(sbsList.getLevel(), sbsList.getVersion());
				spstype.setId(id);
				spstype.setName(name);
				sbsList.appendAndOwn(spstype);
			}
		} catch (Exception e) {}
	}
	
	public static final void remakeAutoCreatedSpeciesTypes(SBModel sbModel,Vector atoms,Vector complexs) {
	}
	
	/**
	 * Returns true if this species type equals to the default type of renew default type
	 * @param speciestype
	 * @param buildsbmodel
	 * @param any
	 * @param monoprop
	 * @return
	 */
	public static final boolean canSeemAsDefaultSpeciesType(String speciestype,boolean buildsbmodel,Object any,MonoSpeciesProperty monoprop) {
		// True only when the given id equals the id createDefaultSpeciesType builds for the same
		// inputs; a null default raises an exception that is caught and gives false.
		if(speciestype == null) {
			return false;
		}
		try {
			SpeciesType defaultType = createDefaultSpeciesType(buildsbmodel, any, monoprop);
			if(speciestype.equals(defaultType.getId()) == false) {
				return false;
			}
			return true;
		} catch (Exception myErr) {
			return false;
		}
	}
	
	/**
	 * Create default speciestype for alias
	 * @param buildsbmodel
	 * @param any
	 * @param monoprop
	 * @return
	 */
	public static final SpeciesType createDefaultSpeciesType(boolean buildsbmodel,Object any,MonoSpeciesProperty monoprop) {
		// Works in two modes: with buildsbmodel true it needs a SpeciesAlias and reads the species
		// from it; with false it needs a Species. Any other combination returns null. monoprop
		// supplies the name and type, so a null monoprop ends in the catch and null.
		SpeciesAlias alias = null;
		Species species = null;
		MonoSpeciesProperty mono = monoprop;
		if(buildsbmodel && (any instanceof SpeciesAlias)) {
			alias = (SpeciesAlias)any;
			species = alias.getOriginalSpecies();
		} else if(buildsbmodel == false && (any instanceof Species)) {
			species = (Species)any;
		} else {
			return null;
		}
		String newspeciestypeId = null;
		String newspeciestypeName = null;
		
		String strJoin = "_";
		try {
			// In build mode the name from the alias's own shape property takes priority, falling
			// back to monoprop's name when the shape is not a mono species shape.
			newspeciestypeName = mono.getName();
			if(buildsbmodel) {
				try {
					newspeciestypeName = ((MonoSpeciesProperty)((MonoSpeciesShape)alias.getGFramedShape()).getProperty()).getName();
				} catch (Exception myErr) {
					newspeciestypeName = mono.getName();
				}
			}
			String id = null;
			String type = mono.getType();
			String symboltype = null;
			if(type.equals("PROTEIN")) {
				Protein protein = mono.getProtein();
				if(buildsbmodel) {
					if(protein != null) {
						id = protein.getId();
					}
					// An empty or whitespace id from the protein falls back to
					// mono.getReadingSomeId(); the same fallback applies to gene, RNA and
					// antisense RNA below.
					if(id == null || id.trim().equals("")) {
						id = mono.getReadingSomeId();
					}
					if(protein != null) {
						symboltype = protein.getType();
					} else {
						// Without a protein the symbol type comes from the code of the shape's
						// SBSymbol.
						Object symbol = ((MonoSpeciesShape)alias.getGFramedShape()).getSpeciesSymbol();
						symboltype = ((SBSymbol)symbol).getCode();
					}
				} else {
					// Outside build mode the protein is required; a null protein throws and the
					// method returns null.
					id = protein.getId();
					symboltype = protein.getType();
				}
				// The naming rule is: protein_<symbol type>_<id>, all type parts in lower case
				newspeciestypeId = ("PROTEIN".toLowerCase()) + strJoin + symboltype.toLowerCase() + strJoin + id;
			} else if(type.equals("GENE")) {
				Gene gene = mono.getGene();
				if(buildsbmodel) {
					if(gene != null) {
						id = gene.getId();
					}
					if(id == null || id.trim().equals("")) {
						id = mono.getReadingSomeId();
					}
				} else {
					id = gene.getId();
				}
				// Example: gene id "g1" gives "gene_g1"; RNA and antisense RNA follow the same
				// pattern with their lowercased type names.
				newspeciestypeId = ("GENE".toLowerCase()) + strJoin + id;
			} else if(type.equals("RNA")) {
				RNA rna = mono.getRNA();
				if(buildsbmodel) {
					if(rna != null) {
						id = rna.getId();
					}
					if(id == null || id.trim().equals("")) {
						id = mono.getReadingSomeId();
					}
				} else {
					id = rna.getId();
				}
				newspeciestypeId = ("RNA".toLowerCase()) + strJoin + id;
			} else if(type.equals("ANTISENSE_RNA")) {
				AntiSenseRNA arna = mono.getAntiSenseRNA();
				if(buildsbmodel) {
					if(arna != null) {
						id = arna.getId();
					}
					if(id == null || id.trim().equals("")) {
						id = mono.getReadingSomeId();
					}
				} else {
					id = arna.getId();
				}
				newspeciestypeId = ("ANTISENSE_RNA".toLowerCase()) + strJoin + id;
			} else {
				// Other types use the species id instead: type "SIMPLE_MOLECULE" with species "s3"
				// gives "simple_molecule_s3".
				newspeciestypeId = (mono.getType().toLowerCase()) + strJoin + species.getId();
			}
		} catch (Exception myErr) {
			return null;
		}
		SpeciesType spstype = null;
		// No type is created for a null or empty id; otherwise it takes the species' level and
		// version.
		if(!(newspeciestypeId == null || newspeciestypeId.equals(""))) {
			spstype = new SpeciesType(species.getLevel(), species.getVersion());
			spstype.setId(newspeciestypeId);
			spstype.setName(newspeciestypeName);
		}
		return spstype;
	}
	
	/**
	 * Accepts anything getAimModel understands, plus an SBModel, whose Model is used, or a
	 * PluginModel, which is handed straight to MainWindow.getTargetSBModelFrame. Returns null when
	 * no model is found or on any exception.
	 */
	public static final SBModelFrame getSBModelFrame(Object oneObj) {
		try {
			Model aModel = getAimModel(oneObj);
			if(aModel == null) {
				if(oneObj instanceof SBModel) {
					aModel = ((SBModel)oneObj).getModel();
				} else if(oneObj instanceof PluginModel) {
					return MainWindow.getTargetSBModelFrame((PluginModel)oneObj);
				}
			}
			if(aModel == null) {
				return null;
			}
			return MainWindow.getTargetSBModelFrame(aModel);
		} catch (Exception myErr) {
			return null;
		}
	}
	
	
	/**
	 * Finds the species in the model by the plugin alias's species id, then returns the alias from
	 * that species' annotation whose name equals the plugin alias id; null when either lookup
	 * misses or anything throws.
	 */
	public static final SpeciesAlias getRealSpeciesAlias(SBModel sbModel,PluginSpeciesAlias pSpeciesAlias) {
		SpeciesAlias alias = null;
		try {
			Species origin = (Species)sbModel.getModel().getSpecies(pSpeciesAlias.getSpecies().getId());
			if(origin == null) {
				return alias;
			}
			SpeciesAnnotation annotation = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(sbModel, origin, null);
			Vector listOfReferingAliases = annotation.getReferingAliases();
			for(int i = 0;i < listOfReferingAliases.size();i++) {
				SpeciesAlias aliass = (SpeciesAlias)listOfReferingAliases.get(i);
				if(aliass.getName().equals(pSpeciesAlias.getAliasID())) {
					alias = aliass;
					break;
				}
			}
		} catch (Exception myErr) {
			return null;
		}
		return alias;
	}
	
	/**
	 * This function is used to reset all metaids and miriam annotations of current sbmodel
	 * @param sbModel
	 */
	public static final boolean resetMetaidAndAnnotationOfMiriam(SBModel sbModel) {
		// Resets the SBModel's metaid vector, then fixes the document and model metaids before any
		// child, so they claim their ids first. Only a failure on the document or model, or an
		// exception, returns false; results from the lists are not checked.
		try {
			sbModel.resetMetaIDs();
			SBMLDocument doucument = sbModel.getSBMLDocument();
			if(resetMetaId(sbModel,doucument) == false) {
				return false;
			}
			Model model = sbModel.getModel();
			if(resetMetaId(sbModel,model) == false) {
				return false;
			}
			ListOfSpecies listOfSpecies = model.getListOfSpecies();
			ListOfReactions listOfReactions = model.getListOfReactions();
			ListOfCompartments listOfCompartments = model.getListOfCompartments();
			ListOfParameters listOfParameters = model.getListOfParameters();
			ListOfFunctionDefinitions listOfFunctionDefinitions = model.getListOfFunctionDefinitions();
			ListOfUnitDefinitions listOfUnitDefinitions = model.getListOfUnitDefinitions();
			ListOfRules listOfRules = model.getListOfRules();
			ListOfEvents listOfEvents = model.getListOfEvents();
			ListOfSpeciesTypes listOfSpeciesTypes = model.getListOfSpeciesTypes();
			ListOfCompartmentTypes listOfCompartmentTypes = model.getListOfCompartmentTypes();
			ListOfInitialAssignments listOfInitialAssignments = model.getListOfInitialAssignments();
			ListOfConstraints listOfConstraints = model.getListOfConstraints();
			// These calls resolve to the private ListOf overload, the most specific match, so each
			// list's elements are visited rather than the list itself.
			resetMetaId(sbModel,listOfSpecies);
			resetMetaId(sbModel,listOfReactions);
			resetMetaId(sbModel,listOfCompartments);
			resetMetaId(sbModel,listOfParameters);
			resetMetaId(sbModel,listOfFunctionDefinitions);
			resetMetaId(sbModel,listOfUnitDefinitions);
			resetMetaId(sbModel,listOfRules);
			resetMetaId(sbModel,listOfEvents);
			resetMetaId(sbModel,listOfSpeciesTypes);
			resetMetaId(sbModel,listOfCompartmentTypes);
			resetMetaId(sbModel,listOfInitialAssignments);
			resetMetaId(sbModel,listOfConstraints);
		}catch(Exception myErr) {
			return false;
		}
		return true;
	}
	
	/**
	 * reset the metaid of libsbml
	 * @param sbModel
	 * @param sbase
	 */
	public static final boolean resetMetaId(SBModel sbModel,SBase sbase) {
		return resetMetaId(sbModel,sbase,true);
	}
	
	/**
	 * reset the metaid of libsbml
	 * @param sbModel
	 * @param sbase
	 * @param addtoVector Decide if need add the metaid to the metaids vector
	 */
	public static final boolean resetMetaId(SBModel sbModel,SBase sbase,boolean addtoVector) {
		// An element needs a new metaid when its metaid is empty or already in the shared vector;
		// it then takes its own id if that id is non-empty and unused, otherwise a fresh one from
		// CreateNewMetaID. Example: vector holds "m1", a species has metaid "m1" and id "s1", so
		// its metaid becomes "s1". The MIRIAM annotation is reset afterwards, and any exception
		// gives false.
		try {
			// get sbmodel system metaids
			Vector vectMetaids = sbModel.getMetaIDs();
			if(vectMetaids == null) {
				// A missing vector is rebuilt by the SBModel before use.
				vectMetaids = sbModel.resetMetaIDs();
			}
			String metaid = sbase.getMetaId();
			// Decide if need change metaid or not
			boolean needNewMetaId = false;
			if(metaid == null || metaid.trim().equals("")) {
				needNewMetaId = true;
			} else if(vectMetaids.contains(metaid)) {
				needNewMetaId = true;
			}
			if(needNewMetaId) {
				String id = sbase.getId();
				if(id == null || id.trim().equals("") || vectMetaids.contains(id)) {
					sbase.setMetaId(sbModel.CreateNewMetaID(vectMetaids));
				} else {
					sbase.setMetaId(id);
				}
			}
			if(addtoVector == true) {
				// Recording every resulting metaid, including ones kept unchanged, makes a later
				// element carrying the same metaid count as a duplicate and get renamed.
				vectMetaids.add(sbase.getMetaId());
			}
			SBMLFiler.resetAnnotationOfMiriam(sbase);
		} catch (Exception myErr) {
			return false;
		}
		return true;
	}
	
	/**
	 * Visits every element of the list, parents before children: reactions also cover reactants,
	 * products, modifiers, the kinetic law and its local parameters; unit definitions their units;
	 * events their trigger, delay and assignments. Empty or null lists do nothing.
	 */
	private static final void resetMetaId(SBModel sbModel,ListOf list) {
		if(list == null || list.size() <= 0) {
			return;
		}
		for(int cnt = 0;cnt < list.size();cnt++) {
			SBase sbase = list.get(cnt);
			if(sbase instanceof Reaction) {
				Reaction reaction = (Reaction)sbase;
				// Reaction is not a ListOf, so this call takes the public SBase overload, while
				// the reactant, product and modifier lists go through this method again.
				resetMetaId(sbModel,reaction);
				ListOf lst1 = reaction.getListOfReactants();
				ListOf lst2 = reaction.getListOfProducts();
				ListOf lst3 = reaction.getListOfModifiers();
				resetMetaId(sbModel,lst1);
				resetMetaId(sbModel,lst2);
				resetMetaId(sbModel,lst3);
				KineticLaw kineticLaw = reaction.getKineticLaw();
				if(kineticLaw != null) {
					resetMetaId(sbModel,kineticLaw);
					ListOfParameters listOfParameters = kineticLaw.getListOfParameters();
					resetMetaId(sbModel,listOfParameters);
				}
			} else if(sbase instanceof UnitDefinition) {
				UnitDefinition unitdef = (UnitDefinition)sbase;
				resetMetaId(sbModel,unitdef);
				ListOfUnits listOfUnits = unitdef.getListOfUnits();
				resetMetaId(sbModel,listOfUnits);
			} else if(sbase instanceof Rule) {
				// Each rule branch calls the same SBase overload; the casts do not change which
				// method runs.
				if(sbase instanceof AlgebraicRule) {
					AlgebraicRule algebraicRule = (AlgebraicRule)sbase;
					resetMetaId(sbModel,algebraicRule);
				} else if(sbase instanceof AssignmentRule) {
					AssignmentRule assignmentRule = (AssignmentRule)sbase;
					resetMetaId(sbModel,assignmentRule);
				} else if(sbase instanceof RateRule) {
					RateRule rateRule = (RateRule)sbase;
					resetMetaId(sbModel,rateRule);
				} else {
					resetMetaId(sbModel,sbase);
				}
			} else if(sbase instanceof Event) {
				Event event = (Event)sbase;
				resetMetaId(sbModel,sbase);
				Trigger trigger = event.getTrigger();
				if(trigger != null) {
					resetMetaId(sbModel,trigger);
				}
				Delay delay = event.getDelay();
				if(delay != null) {
					resetMetaId(sbModel,delay);
				}
				ListOfEventAssignments listOfEventAssignments = event.getListOfEventAssignments();
				resetMetaId(sbModel,listOfEventAssignments);
			} else {
				resetMetaId(sbModel,sbase);
			}
		}
	}
	
	
	/**
	 * It return all parent complex
	 * If the element isn't SpeciesAlias, null return
	 * @param alias
	 * @return Vector of parent complexes, innermost first
	 */
	public static final Vector foundAllParentComplexNodes(GElement alias){
		// Non-SpeciesAlias input returns null, not an empty vector; otherwise returns the
		// enclosing complexes innermost first.
		if(!(alias instanceof SpeciesAlias)){
			return null;
		}
		return foundAllParentComplexNodes((SpeciesAlias)alias,null);
	}
	
	/**
	 * It return all parent complex, appended to the given vector
	 * @param alias
	 * @param v
	 * @return Vector of parent complexes, innermost first
	 */
	public static final Vector foundAllParentComplexNodes(SpeciesAlias alias, Vector v){
		// The vector is created on the first call and passed down the recursion, so every level
		// appends to the same one.
		if(v == null){
			v = new Vector();
		}
		if( alias == null){
			return v;
		}
		// Climbs while the container is a complex alias and stops at the first container that is
		// not, such as a compartment. Example: A inside C1 inside C2 inside a compartment gives
		// [C1, C2].
		GContainer container = alias.getContainer();
		if(container instanceof ComplexSpeciesAlias){
			v.add(container);
			return foundAllParentComplexNodes((ComplexSpeciesAlias)container,v);
		}
		return v;
	}
	
	/**
	 * It return the last complex species alias of the vector made by foundAllParentComplexNodes,
	 * or null if there is none.
	 * @param v
	 * @return ComplexSpeciesAlias cAlias
	 */
	public static final ComplexSpeciesAlias getBottomParentComplex(Vector v){
		// The last entry of the vector built by foundAllParentComplexNodes is the outermost
		// complex: [C1, C2] gives C2. A null or empty vector, or a last entry that is not a
		// complex, gives null.
		if((v!= null) &&(v.size()>0)){
			Object alias = v.get(v.size()-1);
			if(alias instanceof ComplexSpeciesAlias){
				return (ComplexSpeciesAlias)alias;
			}else{
				return null;
			}
		}
		return null;
	}
	
	/**
	 * The margin kept between the m shape nodes of monoSpeciesShape when they
	 * are on the same position
	 */
	private static final double dMShapeMarginInSBGNViewer = 3;

}

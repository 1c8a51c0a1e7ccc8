/*
 * Runs the plugin's menu commands against the currently selected SBML model. Two commands print
 * every element's annotation or CV terms through Debug, one builds a batch of new annotated
 * elements, one targets the first species, and the rest rewrite the annotation of the model and
 * its nested elements. myActionPerformed picks the path, and the rewriting path hands each element
 * to setAnnotationByTest with an operation word and a kind (0 text, 1 XMLNode, 2 CV terms). New
 * annotation text depends only on the element's class, updates are cut from the stored text by
 * getVaule and setVaule, and each change is followed by a notify call to the plugin.
 */
package plugin.annotationsample;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.plugin.CellDesignerPlugin;
import jp.garsaza.celldesigner.plugin.PluginAction;
import jp.garsaza.celldesigner.plugin.PluginAlgebraicRule;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
import jp.garsaza.celldesigner.plugin.PluginAssignmentRule;
import jp.garsaza.celldesigner.plugin.PluginBindingRegion;
import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.plugin.PluginCompartmentType;
import jp.garsaza.celldesigner.plugin.PluginConstraint;
import jp.garsaza.celldesigner.plugin.PluginEvent;
import jp.garsaza.celldesigner.plugin.PluginEventAssignment;
import jp.garsaza.celldesigner.plugin.PluginFunctionDefinition;
import jp.garsaza.celldesigner.plugin.PluginGLogicGate;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginInitialAssignment;
import jp.garsaza.celldesigner.plugin.PluginKineticLaw;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginModifierSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginParameter;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginRNA;
import jp.garsaza.celldesigner.plugin.PluginRateRule;
import jp.garsaza.celldesigner.plugin.PluginReaction;
import jp.garsaza.celldesigner.plugin.PluginRule;
import jp.garsaza.celldesigner.plugin.PluginSBase;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginSpeciesReference;
import jp.garsaza.celldesigner.plugin.PluginSpeciesType;
import jp.garsaza.celldesigner.plugin.PluginUnit;
import jp.garsaza.celldesigner.plugin.PluginUnitDefinition;

import org.sbml.libsbml.CVTerm;
import org.sbml.libsbml.XMLAttributes;
import org.sbml.libsbml.XMLNode;
import org.sbml.libsbml.libsbmlConstants;
import org.sbml.libsbml.XMLTriple;
import org.sbml.libsbml.libsbml;

/**
 * Action object the plugin wires to its menu items. All work starts in myActionPerformed and runs
 * on whatever model getSelectedModel returns at the time of the click; no model state is kept
 * between clicks.
 */
public class AnnotationSamplePluginAction extends PluginAction {
	/**
	 * Owning plugin. Its menuItemN fields drive the dispatch, and setAnnotationByTest and
	 * deleteSpecies send their notifications through this field. The other methods take the plugin
	 * as a parameter, and myActionPerformed passes this same object to each of them.
	 */
	private AnnotationSamplePlugin plugin;

	/**
	 * Flag handed unchanged as the first argument to every Debug.outputDebugMessage call in this
	 * class, with level 0 as the third argument; it is not reassigned here.
	 */
	private String showModel = "f";

	/**
	 * Only stores the plugin. Dispatch later reads plugin.menuItem1 to menuItem12, so those items
	 * must exist before the first action arrives.
	 */
	public AnnotationSamplePluginAction(AnnotationSamplePlugin plugin) {
		this.plugin = plugin;

	}

	/**
	 * The event source is cast to JMenuItem, so only menu items may fire this action. Each branch
	 * compares the clicked item's text with one plugin item's text using ==, which tests String
	 * identity, so a branch matches when both return the same String object. The first matching
	 * branch runs, and an unmatched text does nothing. The int argument picks text (0), XMLNode
	 * (1) or CV terms (2), and the word picks add, update or delete.
	 */
	@Override
	public void myActionPerformed(ActionEvent e) {
		/***********************************************************************
		 * [Annotation] show annotation for SBase,Model
		 ***********************************************************************/
		if (((JMenuItem) e.getSource()).getText() == plugin.menuItem1.getText()) {
			// Item 1 prints each element's annotation twice: once rendered from its XMLNode and
			// once as its stored text.
			showAnnotation(plugin);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem12
				.getText()) {
			// Item 12 prints CV terms instead. Items 2 and 3 then build new elements with kind 0
			// and 1, items 4 to 9 add, update or delete by text or XMLNode, and item 10 targets a
			// species. Item 11 appends CV terms; its empty operation word has no effect because
			// kind 2 does not read it.
			showAnnotationFromCVTerm(plugin);
		}
		/***********************************************************************
		 * [Annotation] add SBase and set its Annotation by String or XMLNode
		 ***********************************************************************/
		else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem2
				.getText()) {
			/**
			 * add SBase and Annotation by String
			 */
			addSBaseAndAnnotation(plugin, 0);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem3
				.getText()) {
			/**
			 * add SBase and Annotation by XMLNode
			 */
			addSBaseAndAnnotation(plugin, 1);
		}

		/***********************************************************************
		 * [Annotation] add,update,delete Annotation by String or XMLNode for
		 * the Model and all SBase
		 ***********************************************************************/
		else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem4
				.getText()) {
			/**
			 * add Annotation by String
			 */
			changeAnnotationByString(plugin, "add", 0);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem5
				.getText()) {
			/**
			 * add Annotation by XMLNode
			 */
			changeAnnotationByString(plugin, "add", 1);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem6
				.getText()) {
			/**
			 * update Annotation by String
			 */
			changeAnnotationByString(plugin, "update", 0);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem7
				.getText()) {
			/**
			 * update Annotation by XMLNode
			 */
			changeAnnotationByString(plugin, "update", 1);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem8
				.getText()) {
			/**
			 * delete Annotation by String
			 */
			changeAnnotationByString(plugin, "delete", 0);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem9
				.getText()) {
			/**
			 * delete Annotation by XMLNode
			 */
			changeAnnotationByString(plugin, "delete", 1);
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem10
				.getText()) {
			/**
			 * delete Species
			 */
			deleteSpecies();
		} else if (((JMenuItem) e.getSource()).getText() == plugin.menuItem11
				.getText()) {
			/**
			 * add Annotation by CVTerm for all SBase and KineticLaw
			 */
			changeAnnotationByString(plugin, "", 2);
		}

	}

	/**
	 * [Annotation]show annotation from cv terms
	 */
	private void showAnnotationFromCVTerm(CellDesignerPlugin plugin) {
		// Reads the current selection once. plm is dereferenced right away, so a model must be
		// selected before this runs.
		PluginModel plm = plugin.getSelectedModel();
		// Output order is fixed: model, proteins with residues and binding regions, genes with
		// regions, RNAs, antisense RNAs, compartments, compartment types, constraints, events with
		// assignments, function definitions, initial assignments, parameters, reactions with
		// kinetic law, local parameters and modifiers, rules, species, species types, and unit
		// definitions with their units.
		Debug
				.outputDebugMessage(showModel,
						"******************** Print [Annotation] starting ... ********************",
						0);
		// Model
		Debug.outputDebugMessage(showModel, "@@the annotation(CVTerm) of "
				+ plm.getId() + " of " + "the Model@@:", 0);
		// getNumCVTerms is narrowed to int for the loop. Each term prints one Relation line, taken
		// from the static getRelationFromCVTerm of the element's wrapper class, then one Resource
		// line per URI index. For example, a model with 2 terms holding 1 and 3 resources prints 2
		// Relation lines and 4 Resource lines.
		int count2 = (int) plm.getNumCVTerms();
		for (int i = 0; i < count2; i++) {
			CVTerm tem = plm.getCVTerm(i);
			Debug.outputDebugMessage(showModel, "Relation:"
					+ PluginModel.getRelationFromCVTerm(tem), 0);
			int count1 = (int) tem.getNumResources();
			for (int t = 0; t < count1; t++) {
				Debug.outputDebugMessage(showModel, "Resource:"
						+ tem.getResourceURI(t), 0);
			}
		}
		// Protein
		PluginListOf plpros = plm.getListOfProteins();
		// A null list is skipped and an empty list prints nothing; most lists below use the same
		// guard.
		if (plpros != null) {
			for (int prosi = 0; prosi < plpros.size(); prosi++) {
				// Entries are cast to the wrapper type of their list, so an entry of any other
				// type would throw ClassCastException.
				PluginProtein plpro = (PluginProtein) plpros.get(prosi);
				// Proteins are labelled by name rather than id, as are genes, RNAs and antisense
				// RNAs. The other elements use an id or another field in their header.
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plpro.getName() + " of " + "the Protein@@:", 0);
				int countpops = (int) plpro.getNumCVTerms();
				for (int i = 0; i < countpops; i++) {
					CVTerm tem = plpro.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginProtein.getRelationFromCVTerm(tem), 0);
					int countpopsRe = (int) tem.getNumResources();
					for (int t = 0; t < countpopsRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}

				// Residues and binding regions are read from the protein itself and printed right
				// after its own terms, so their headers appear between this protein and the next
				// one.
				PluginListOf plResidues = plpro.getListOfPluginResidue();
				if (plResidues != null) {
					for (int plResiduesi = 0; plResiduesi < plResidues.size(); plResiduesi++) {
						PluginModificationResidue plResidue = (PluginModificationResidue) plResidues
								.get(plResiduesi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(CVTerm) of "
										+ plResidue.getId() + " of "
										+ "the ModificationResidue@@:", 0);
						int countResidue = (int) plResidue.getNumCVTerms();
						for (int i = 0; i < countResidue; i++) {
							CVTerm tem = plResidue.getCVTerm(i);
							Debug.outputDebugMessage(showModel, "Relation:"
									+ PluginModificationResidue
											.getRelationFromCVTerm(tem),
									0);
							int countpopsRes = (int) tem.getNumResources();
							for (int t = 0; t < countpopsRes; t++) {
								Debug.outputDebugMessage(showModel, "Resource:"
										+ tem.getResourceURI(t), 0);
							}
						}
					}
				}
				PluginListOf plBinds = plpro.getListOfPluginBindingRegion();
				if (plBinds != null) {
					for (int plBindsi = 0; plBindsi < plBinds.size(); plBindsi++) {
						PluginBindingRegion plBind = (PluginBindingRegion) plBinds
								.get(plBindsi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(CVTerm) of "
										+ plBind.getId() + " of "
										+ "the BindingRegion@@:", 0);
						int countBind = (int) plBind.getNumCVTerms();
						for (int i = 0; i < countBind; i++) {
							CVTerm tem = plBind.getCVTerm(i);
							Debug.outputDebugMessage(showModel, "Relation:"
									+ PluginBindingRegion
											.getRelationFromCVTerm(tem),
									0);
							int countcountBindRe = (int) tem.getNumResources();
							for (int t = 0; t < countcountBindRe; t++) {
								Debug.outputDebugMessage(showModel, "Resource:"
										+ tem.getResourceURI(t), 0);
							}
						}
					}
				}
			}
		}
		// Gene
		PluginListOf plgenes = plm.getListOfGenes();
		if (plgenes != null) {
			for (int genesi = 0; genesi < plgenes.size(); genesi++) {
				PluginGene plgene = (PluginGene) plgenes.get(genesi);
				Debug.outputDebugMessage(showModel, "@@the annotation(CVTerm) of "
						+ plgene.getName() + " of " + "the Gene@@:", 0);
				int countgene = (int) plgene.getNumCVTerms();
				for (int i = 0; i < countgene; i++) {
					CVTerm tem = plgene.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginGene.getRelationFromCVTerm(tem), 0);
					int countgeneRe = (int) tem.getNumResources();
					for (int t = 0; t < countgeneRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
				// Modification regions come from the gene, not from the model, so each region
				// appears only under the gene that owns it.
				PluginListOf plRegions = plgene.getListOfPluginRegion();
				if (plRegions != null) {
					for (int regionsi = 0; regionsi < plRegions.size(); regionsi++) {
						PluginModificationRegion plRegion = (PluginModificationRegion) plRegions
								.get(regionsi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(CVTerm) of "
										+ plRegion.getId() + " of "
										+ "the ModificationRegion@@:", 0);
						int countRegion = (int) plRegion.getNumCVTerms();
						for (int i = 0; i < countRegion; i++) {
							CVTerm tem = plRegion.getCVTerm(i);
							Debug.outputDebugMessage(showModel, "Relation:"
									+ PluginModificationRegion
											.getRelationFromCVTerm(tem),
									0);
							int countRegionRe = (int) tem.getNumResources();
							for (int t = 0; t < countRegionRe; t++) {
								Debug.outputDebugMessage(showModel, "Resource:"
										+ tem.getResourceURI(t), 0);
							}
						}
					}
				}
			}
		}
		// RNA
		PluginListOf plrnas = plm.getListOfRNAs();
		if (plrnas != null) {
			for (int rnasi = 0; rnasi < plrnas.size(); rnasi++) {
				PluginRNA plrna = (PluginRNA) plrnas.get(rnasi);
				Debug.outputDebugMessage(showModel, "@@the annotation(CVTerm) of "
						+ plrna.getName() + " of " + "the RNA@@:", 0);
				int countrna = (int) plrna.getNumCVTerms();
				for (int i = 0; i < countrna; i++) {
					CVTerm tem = plrna.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginRNA.getRelationFromCVTerm(tem), 0);
					int countrnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countrnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		// AntiSenseRNA
		PluginListOf plarnas = plm.getListOfAntiSenseRNAs();
		if (plarnas != null) {
			for (int arnasi = 0; arnasi < plarnas.size(); arnasi++) {
				PluginAntiSenseRNA plarna = (PluginAntiSenseRNA) plarnas
						.get(arnasi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plarna.getName()
								+ " of " + "the AntiSenseRNA@@:", 0);
				int countarna = (int) plarna.getNumCVTerms();
				for (int i = 0; i < countarna; i++) {
					CVTerm tem = plarna.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginAntiSenseRNA.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Compartment]
		 */
		PluginListOf plcoms = plm.getListOfCompartments();
		if (plcoms != null) {
			for (int comsi = 0; comsi < plcoms.size(); comsi++) {
				PluginCompartment plcom = (PluginCompartment) plcoms.get(comsi);
				// Null entries and the compartment with id "default" are skipped, here as well as
				// in showAnnotation and changeAnnotationByString, so that compartment is neither
				// printed nor changed.
				if (plcom == null || "default".equals(plcom.getId()))
					continue;
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plcom.getId() + " of "
								+ "the Compartment@@:", 0);
				int countarna = (int) plcom.getNumCVTerms();
				for (int i = 0; i < countarna; i++) {
					CVTerm tem = plcom.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginCompartment.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [CompartmentType]
		 */
		PluginListOf plcomTypes = plm.getListOfCompartmentTypes();
		if (plcomTypes != null) {
			for (int comTypei = 0; comTypei < plcomTypes.size(); comTypei++) {
				PluginCompartmentType plcomType = (PluginCompartmentType) plcomTypes
						.get(comTypei);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plcomType.getId()
								+ " of " + "the CompartmentType@@:", 0);
				int countarna = (int) plcomType.getNumCVTerms();
				for (int i = 0; i < countarna; i++) {
					CVTerm tem = plcomType.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginCompartmentType.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Constraint]
		 */
		PluginListOf plcons = plm.getListOfConstraints();
		if (plcons != null) {
			for (int coni = 0; coni < plcons.size(); coni++) {
				PluginConstraint plcon = (PluginConstraint) plcons.get(coni);
				// The constraint header concatenates whatever getMath() returns as is. Rules and
				// kinetic laws instead convert their math with libsbml.formulaToString.
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plcon.getMath()
								+ " of " + "the Constraint@@:", 0);
				int countarna = (int) plcon.getNumCVTerms();
				for (int i = 0; i < countarna; i++) {
					CVTerm tem = plcon.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginConstraint.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Event]
		 */
		PluginListOf plevents = plm.getListOfEvents();
		if (plevents != null) {
			for (int eventi = 0; eventi < plevents.size(); eventi++) {
				PluginEvent plevent = (PluginEvent) plevents.get(eventi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plevent.getId()
								+ " of " + "the Event@@:", 0);
				int countarna = (int) plevent.getNumCVTerms();
				for (int i = 0; i < countarna; i++) {
					CVTerm tem = plevent.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginEvent.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}

				// Event assignments print directly after their event and are labelled by their
				// variable, so two assignments to the same variable share a header text.
				PluginListOf pleventAssigs = plevent.getListOfEventAssignments();
				for (int iass = 0; iass < pleventAssigs.size(); iass++) {
					PluginEventAssignment pleventAssig = (PluginEventAssignment) pleventAssigs
							.get(iass);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(CVTerm) of "
									+ pleventAssig.getVariable() + " of "
									+ "the EventAssignment@@:", 0);
					int countAssig = (int) pleventAssig.getNumCVTerms();
					for (int i = 0; i < countAssig; i++) {
						CVTerm tem = pleventAssig.getCVTerm(i);
						Debug.outputDebugMessage(showModel, "Relation:"
								+ PluginEventAssignment
										.getRelationFromCVTerm(tem),
								0);
						int countarnaRe = (int) tem.getNumResources();
						for (int t = 0; t < countarnaRe; t++) {
							Debug.outputDebugMessage(showModel, "Resource:"
									+ tem.getResourceURI(t), 0);
						}
					}
				}
			}
		}
		/**
		 * [FunctionDefinition]
		 */
		PluginListOf plfuns = plm.getListOfFunctionDefinitions();
		if (plfuns != null) {
			for (int ifun = 0; ifun < plfuns.size(); ifun++) {
				PluginFunctionDefinition plfun = (PluginFunctionDefinition) plfuns
						.get(ifun);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plfun.getId() + " of "
								+ "the FunctionDefinition@@:", 0);
				int countAssig = (int) plfun.getNumCVTerms();
				for (int i = 0; i < countAssig; i++) {
					CVTerm tem = plfun.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginFunctionDefinition.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [InitialAssignment]
		 */
		PluginListOf plinits = plm.getListOfInitialAssignments();
		if (plinits != null) {
			for (int iinit = 0; iinit < plinits.size(); iinit++) {
				PluginInitialAssignment plinit = (PluginInitialAssignment) plinits
						.get(iinit);
				// Initial assignments are labelled by the symbol they assign rather than by an id.
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plinit.getSymbol()
								+ " of " + "the InitialAssignment@@:",
						0);
				int countAssig = (int) plinit.getNumCVTerms();
				for (int i = 0; i < countAssig; i++) {
					CVTerm tem = plinit.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginInitialAssignment.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Parameter]
		 */
		PluginListOf plpars = plm.getListOfParameters();
		if (plpars != null) {
			for (int ipar = 0; ipar < plpars.size(); ipar++) {
				PluginParameter plpar = (PluginParameter) plpars.get(ipar);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plpar.getId() + " of "
								+ "the Parameter@@:", 0);
				int countAssig = (int) plpar.getNumCVTerms();
				for (int i = 0; i < countAssig; i++) {
					CVTerm tem = plpar.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginParameter.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Reaction]
		 */
		PluginListOf plreactions = plm.getListOfReactions();
		if (plreactions != null) {
			for (int ireact = 0; ireact < plreactions.size(); ireact++) {
				PluginReaction plreaction = (PluginReaction) plreactions
						.get(ireact);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plreaction.getId()
								+ " of " + "the Reaction@@:", 0);
				int countAssig = (int) plreaction.getNumCVTerms();
				for (int i = 0; i < countAssig; i++) {
					CVTerm tem = plreaction.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginReaction.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
				// A reaction without a kinetic law skips both the law and its local parameters,
				// but its modifiers further down are still printed.
				PluginKineticLaw plkin = plreaction.getKineticLaw();
				if (plkin != null) {
					Debug.outputDebugMessage(showModel,
							"@@the annotation(CVTerm) of "
									+ libsbml.formulaToString(plkin.getMath())
									+ " of " + "the KineticLaw@@:",
							0);
					int countkin = (int) plkin.getNumCVTerms();
					for (int i = 0; i < countkin; i++) {
						CVTerm tem = plkin.getCVTerm(i);
						Debug.outputDebugMessage(showModel, "Relation:"
								+ PluginKineticLaw.getRelationFromCVTerm(tem),
								0);
						int countarnaRe = (int) tem.getNumResources();
						for (int t = 0; t < countarnaRe; t++) {
							Debug.outputDebugMessage(showModel, "Resource:"
									+ tem.getResourceURI(t), 0);
						}
					}
					// Local parameters use the PluginParameter relation helper and carry their own
					// header text, which tells them apart from the model-level parameters printed
					// earlier.
					PluginListOf plparsLocals = plkin.getListOfParameters();
					if (plparsLocals != null) {
						for (int ipl = 0; ipl < plparsLocals.size(); ipl++) {
							PluginParameter plparLocal = (PluginParameter) plparsLocals
									.get(ipl);
							Debug.outputDebugMessage(showModel,
									"@@the annotation(CVTerm) of "
											+ plparLocal.getId() + " of "
											+ "the Parameter Of Reaction@@:",
									0);
							int countLocal = (int) plparLocal.getNumCVTerms();
							for (int i = 0; i < countLocal; i++) {
								CVTerm tem = plparLocal.getCVTerm(i);
								Debug.outputDebugMessage(showModel,
										"Relation:"
												+ PluginParameter
														.getRelationFromCVTerm(tem),
										0);
								int countarnaRe = (int) tem.getNumResources();
								for (int t = 0; t < countarnaRe; t++) {
									Debug.outputDebugMessage(showModel,
											"Resource:"
													+ tem
															.getResourceURI(t),
											0);
								}
							}
						}
					}
				}
				// Modifiers are labelled by their parent reaction's id, so every modifier of one
				// reaction prints the same header.
				PluginListOf pmodis = plreaction.getListOfModifiers();
				for (int pmodisi = 0; pmodisi < pmodis.size(); pmodisi++) {
					PluginModifierSpeciesReference pmodi = (PluginModifierSpeciesReference) pmodis
							.get(pmodisi);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(CVTerm) of "
									+ pmodi.getParentReactionID() + " of "
									+ "the Modifier Of Reaction@@:",
							0);
					int countLocal = (int) pmodi.getNumCVTerms();
					for (int i = 0; i < countLocal; i++) {
						CVTerm tem = pmodi.getCVTerm(i);
						Debug.outputDebugMessage(showModel, "Relation:"
								+ PluginModifierSpeciesReference
										.getRelationFromCVTerm(tem),
								0);
						int countarnaRe = (int) tem.getNumResources();
						for (int t = 0; t < countarnaRe; t++) {
							Debug.outputDebugMessage(showModel, "Resource:"
									+ tem.getResourceURI(t), 0);
						}
					}
				}
			}
		}
		/**
		 * [Rule]
		 */
		PluginListOf plrules = plm.getListOfRules();
		if (plrules != null) {
			for (int irule = 0; irule < plrules.size(); irule++) {
				PluginRule plrule = (PluginRule) plrules.get(irule);
				// Rule headers show the formula text from libsbml.formulaToString, because rules
				// are labelled by their math rather than by an id.
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of "
								+ libsbml.formulaToString(plrule.getMath())
								+ " of " + "the Rule@@:", 0);
				int countLocal = (int) plrule.getNumCVTerms();
				for (int i = 0; i < countLocal; i++) {
					CVTerm tem = plrule.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginRule.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [Species]
		 */
		PluginListOf plspecies = plm.getListOfSpecies();
		if (plspecies != null) {
			for (int isp = 0; isp < plspecies.size(); isp++) {
				PluginSpecies plsp = (PluginSpecies) plspecies.get(isp);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plsp.getId() + " of "
								+ "the Species@@:", 0);
				int countLocal = (int) plsp.getNumCVTerms();
				for (int i = 0; i < countLocal; i++) {
					CVTerm tem = plsp.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginSpecies.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [SpeciesType]
		 */
		PluginListOf plspeTypes = plm.getListOfSpeciesTypes();
		if (plspeTypes != null) {
			for (int ispt = 0; ispt < plspeTypes.size(); ispt++) {
				PluginSpeciesType plspeType = (PluginSpeciesType) plspeTypes
						.get(ispt);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plspeType.getId()
								+ " of " + "the SpeciesType@@:", 0);
				int countLocal = (int) plspeType.getNumCVTerms();
				for (int i = 0; i < countLocal; i++) {
					CVTerm tem = plspeType.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginSpeciesType.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
			}
		}
		/**
		 * [UnitDefinition]
		 */
		PluginListOf plunitDs = plm.getListOfUnitDefinitions();
		if (plunitDs != null) {
			for (int iunitD = 0; iunitD < plunitDs.size(); iunitD++) {
				PluginUnitDefinition plunitD = (PluginUnitDefinition) plunitDs
						.get(iunitD);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(CVTerm) of " + plunitD.getId()
								+ " of " + "the UnitDefinition@@:",
						0);
				int countLocal = (int) plunitD.getNumCVTerms();
				for (int i = 0; i < countLocal; i++) {
					CVTerm tem = plunitD.getCVTerm(i);
					Debug.outputDebugMessage(showModel, "Relation:"
							+ PluginUnitDefinition.getRelationFromCVTerm(tem),
							0);
					int countarnaRe = (int) tem.getNumResources();
					for (int t = 0; t < countarnaRe; t++) {
						Debug.outputDebugMessage(showModel, "Resource:"
								+ tem.getResourceURI(t), 0);
					}
				}
				// Units have no id, so their header concatenates the value of getKind().
				PluginListOf plunits = plunitD.getListOfUnits();
				if (plunits != null) {
					for (int iunit = 0; iunit < plunits.size(); iunit++) {
						PluginUnit plunit = (PluginUnit) plunits.get(iunit);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(CVTerm) of "
										+ plunit.getKind() + " of "
										+ "the Unit@@:", 0);
						int countunit = (int) plunit.getNumCVTerms();
						for (int i = 0; i < countunit; i++) {
							CVTerm tem = plunit.getCVTerm(i);
							Debug.outputDebugMessage(showModel, "Relation:"
									+ PluginUnit.getRelationFromCVTerm(tem),
									0);
							int countarnaRe = (int) tem.getNumResources();
							for (int t = 0; t < countarnaRe; t++) {
								Debug.outputDebugMessage(showModel, "Resource:"
										+ tem.getResourceURI(t), 0);
							}
						}
					}
				}
			}
		}

		// The end banner pairs with the start banner; no path between them returns early, so both
		// print for every run that completes.
		Debug
				.outputDebugMessage(showModel,
						"******************** Print [Annotation] ending ... ********************",
						0);
	}

	/**
	 * [Annotation]show annotation
	 */
	private void showAnnotation(CellDesignerPlugin plugin) {
		// Uses the same traversal and order as showAnnotationFromCVTerm, but each element prints
		// two blocks: the XMLNode annotation converted back to text, and the text the element
		// stores.
		PluginModel plm = plugin.getSelectedModel();
		Debug
				.outputDebugMessage(showModel,
						"******************** Print [Annotation] starting ... ********************",
						0);
		// Model
		Debug.outputDebugMessage(showModel,
				"@@the annotation(XMLNode) of " + plm.getId() + " of "
						+ "the Model@@:", 0);
		// XMLNode.convertXMLNodeToString renders the node tree returned by getAnnotation. Printing
		// it next to getAnnotationString lets the two views of one element be compared.
		Debug.outputDebugMessage(showModel, XMLNode
				.convertXMLNodeToString(plm.getAnnotation()), 0);
		Debug.outputDebugMessage(showModel,
				"@@the annotation(String) of " + plm.getId() + " of "
						+ "the Model@@:", 0);
		Debug.outputDebugMessage(showModel, plm.getAnnotationString(),
				0);

		// Protein
		PluginListOf plpros = plm.getListOfProteins();
		if (plpros != null) {
			for (int prosi = 0; prosi < plpros.size(); prosi++) {
				PluginProtein plpro = (PluginProtein) plpros.get(prosi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plpro.getName()
								+ " of " + "the Protein@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plpro.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plpro.getName()
								+ " of " + "the Protein@@:", 0);
				Debug.outputDebugMessage(showModel, plpro.getAnnotationString(),
						0);
				PluginListOf plResidues = plpro.getListOfPluginResidue();
				if (plResidues != null) {
					for (int plResiduesi = 0; plResiduesi < plResidues.size(); plResiduesi++) {
						PluginModificationResidue plResidue = (PluginModificationResidue) plResidues
								.get(plResiduesi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(XMLNode) of "
										+ plResidue.getId() + " of "
										+ "the ModificationResidue@@:",
								0);
						Debug.outputDebugMessage(showModel, XMLNode
								.convertXMLNodeToString(plResidue
										.getAnnotation()), 0);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(String) of "
										+ plResidue.getId() + " of "
										+ "the ModificationResidue@@:",
								0);
						Debug.outputDebugMessage(showModel, plResidue
								.getAnnotationString(), 0);
					}
				}
				PluginListOf plBinds = plpro.getListOfPluginBindingRegion();
				if (plBinds != null) {
					for (int plBindsi = 0; plBindsi < plBinds.size(); plBindsi++) {
						PluginBindingRegion plBind = (PluginBindingRegion) plBinds
								.get(plBindsi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(XMLNode) of "
										+ plBind.getId() + " of "
										+ "the BindingRegion@@:", 0);
						Debug.outputDebugMessage(showModel, XMLNode
								.convertXMLNodeToString(plBind.getAnnotation()),
								0);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(String) of "
										+ plBind.getId() + " of "
										+ "the BindingRegion@@:", 0);
						Debug.outputDebugMessage(showModel, plBind
								.getAnnotationString(), 0);
					}
				}
			}
		}
		// Gene
		PluginListOf plgenes = plm.getListOfGenes();
		if (plgenes != null) {
			for (int genesi = 0; genesi < plgenes.size(); genesi++) {
				PluginGene plgene = (PluginGene) plgenes.get(genesi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plgene.getName()
								+ " of " + "the Gene@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plgene.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plgene.getName()
								+ " of " + "the Gene@@:", 0);
				Debug.outputDebugMessage(showModel, plgene.getAnnotationString(),
						0);
				PluginListOf plRegions = plgene.getListOfPluginRegion();
				if (plRegions != null) {
					for (int regionsi = 0; regionsi < plRegions.size(); regionsi++) {
						PluginModificationRegion plRegion = (PluginModificationRegion) plRegions
								.get(regionsi);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(XMLNode) of "
										+ plRegion.getId() + " of "
										+ "the ModificationRegion@@:",
								0);
						Debug.outputDebugMessage(showModel, XMLNode
								.convertXMLNodeToString(plRegion.getAnnotation()),
								0);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(String) of "
										+ plRegion.getId() + " of "
										+ "the ModificationRegion@@:",
								0);
						Debug.outputDebugMessage(showModel, plRegion
								.getAnnotationString(), 0);
					}
				}
			}
		}

		// RNA
		PluginListOf plrnas = plm.getListOfRNAs();
		if (plrnas != null) {
			for (int rnasi = 0; rnasi < plrnas.size(); rnasi++) {
				PluginRNA plrna = (PluginRNA) plrnas.get(rnasi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plrna.getName()
								+ " of " + "the RNA@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plrna.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plrna.getName()
								+ " of " + "the RNA@@:", 0);
				Debug.outputDebugMessage(showModel, plrna.getAnnotationString(),
						0);
			}
		}
		// AntiSenseRNA
		PluginListOf plarnas = plm.getListOfAntiSenseRNAs();
		if (plarnas != null) {
			for (int arnasi = 0; arnasi < plarnas.size(); arnasi++) {
				PluginAntiSenseRNA plarna = (PluginAntiSenseRNA) plarnas
						.get(arnasi);
				Debug
						.outputDebugMessage(showModel,
								"@@the annotation(XMLNode) of "
										+ plarna.getName() + " of "
										+ "the AntiSenseRNA@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plarna.getAnnotation()),
						0);
				Debug
						.outputDebugMessage(showModel,
								"@@the annotation(String) of "
										+ plarna.getName() + " of "
										+ "the AntiSenseRNA@@:", 0);
				Debug.outputDebugMessage(showModel, plarna.getAnnotationString(),
						0);
			}
		}
		/**
		 * [Compartment]
		 */
		PluginListOf plcoms = plm.getListOfCompartments();
		if (plcoms != null) {
			for (int comsi = 0; comsi < plcoms.size(); comsi++) {
				PluginCompartment plcom = (PluginCompartment) plcoms.get(comsi);
				// Same skip rule for null entries and the "default" compartment as in the CV term
				// dump.
				if (plcom == null || "default".equals(plcom.getId()))
					continue;
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plcom.getId()
								+ " of " + "the Compartment@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plcom.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plcom.getId()
								+ " of " + "the Compartment@@:", 0);
				Debug
						.outputDebugMessage(showModel, plcom
								.getAnnotationString(), 0);
			}
		}
		/**
		 * [CompartmentType]
		 */
		PluginListOf plcomTypes = plm.getListOfCompartmentTypes();
		if (plcomTypes != null) {
			for (int comTypei = 0; comTypei < plcomTypes.size(); comTypei++) {
				PluginCompartmentType plcomType = (PluginCompartmentType) plcomTypes
						.get(comTypei);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plcomType.getId()
								+ " of " + "the CompartmentType@@:",
						0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plcomType.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plcomType.getId()
								+ " of " + "the CompartmentType@@:",
						0);
				Debug.outputDebugMessage(showModel, plcomType
						.getAnnotationString(), 0);
			}
		}
		/**
		 * [Constraint]
		 */
		PluginListOf plcons = plm.getListOfConstraints();
		if (plcons != null) {
			for (int coni = 0; coni < plcons.size(); coni++) {
				PluginConstraint plcon = (PluginConstraint) plcons.get(coni);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plcon.getMath()
								+ " of " + "the Constraint@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plcon.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plcon.getMath()
								+ " of " + "the Constraint@@:", 0);
				Debug.outputDebugMessage(showModel, plcon.getAnnotationString(),
						0);
			}
		}
		/**
		 * [Event]
		 */
		PluginListOf plevents = plm.getListOfEvents();
		if (plevents != null) {
			for (int eventi = 0; eventi < plevents.size(); eventi++) {
				PluginEvent plevent = (PluginEvent) plevents.get(eventi);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plevent.getId()
								+ " of " + "the Event@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plevent.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plevent.getId()
								+ " of " + "the Event@@:", 0);
				Debug.outputDebugMessage(showModel, plevent.getAnnotationString(),
						0);
				// Assignments follow their event's two blocks, and each assignment prints its own
				// XMLNode block and text block.
				PluginListOf pleventAssigs = plevent.getListOfEventAssignments();
				for (int iass = 0; iass < pleventAssigs.size(); iass++) {
					PluginEventAssignment pleventAssig = (PluginEventAssignment) pleventAssigs
							.get(iass);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(XMLNode) of "
									+ pleventAssig.getVariable() + " of "
									+ "the EventAssignment@@:", 0);
					Debug.outputDebugMessage(showModel, XMLNode
							.convertXMLNodeToString(pleventAssig
									.getAnnotation()), 0);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(String) of "
									+ pleventAssig.getVariable() + " of "
									+ "the EventAssignment@@:", 0);
					Debug.outputDebugMessage(showModel, pleventAssig
							.getAnnotationString(), 0);
				}
			}
		}
		/**
		 * [FunctionDefinition]
		 */
		PluginListOf plfuns = plm.getListOfFunctionDefinitions();
		if (plfuns != null) {
			for (int ifun = 0; ifun < plfuns.size(); ifun++) {
				PluginFunctionDefinition plfun = (PluginFunctionDefinition) plfuns
						.get(ifun);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plfun.getId() + " of "
								+ "the FunctionDefinition@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plfun.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plfun.getId() + " of "
								+ "the FunctionDefinition@@:", 0);
				Debug.outputDebugMessage(showModel, plfun.getAnnotationString(),
						0);
			}
		}
		/**
		 * [InitialAssignment]
		 */
		PluginListOf plinits = plm.getListOfInitialAssignments();
		if (plinits != null) {
			for (int iinit = 0; iinit < plinits.size(); iinit++) {
				PluginInitialAssignment plinit = (PluginInitialAssignment) plinits
						.get(iinit);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plinit.getSymbol() + " of "
								+ "the InitialAssignment@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plinit.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plinit.getSymbol() + " of "
								+ "the InitialAssignment@@:", 0);
				Debug.outputDebugMessage(showModel, plinit.getAnnotationString(),
						0);
			}
		}
		/**
		 * [Parameter]
		 */
		PluginListOf plpars = plm.getListOfParameters();
		if (plpars != null) {
			for (int ipar = 0; ipar < plpars.size(); ipar++) {
				PluginParameter plpar = (PluginParameter) plpars.get(ipar);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plpar.getId() + " of "
								+ "the Parameter@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plpar.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plpar.getId() + " of "
								+ "the Parameter@@:", 0);
				Debug.outputDebugMessage(showModel, plpar.getAnnotationString(),
						0);
			}
		}
		/**
		 * [Reaction]
		 */
		PluginListOf plreactions = plm.getListOfReactions();
		if (plreactions != null) {
			for (int ireact = 0; ireact < plreactions.size(); ireact++) {
				PluginReaction plreaction = (PluginReaction) plreactions
						.get(ireact);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plreaction.getId()
								+ " of " + "the Reaction@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plreaction.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plreaction.getId()
								+ " of " + "the Reaction@@:", 0);
				Debug.outputDebugMessage(showModel, plreaction.getAnnotationString(),
						0);

				// Kinetic law headers use the formula text from libsbml.formulaToString, because a
				// law has no id of its own here.
				PluginKineticLaw plkin = plreaction.getKineticLaw();
				if (plkin != null) {
					Debug.outputDebugMessage(showModel,
							"@@the annotation(XMLNode) of "
									+ libsbml.formulaToString(plkin.getMath())
									+ " of " + "the KineticLaw@@:",
							0);
					Debug.outputDebugMessage(showModel, XMLNode
							.convertXMLNodeToString(plkin.getAnnotation()),
							0);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(String) of "
									+ libsbml.formulaToString(plkin.getMath())
									+ " of " + "the KineticLaw@@:",
							0);
					Debug.outputDebugMessage(showModel, plkin.getAnnotationString(),
							0);
					PluginListOf plparsLocals = plkin.getListOfParameters();
					if (plparsLocals != null) {
						for (int ipl = 0; ipl < plparsLocals.size(); ipl++) {
							PluginParameter plparLocal = (PluginParameter) plparsLocals
									.get(ipl);
							Debug.outputDebugMessage(showModel,
									"@@the annotation(XMLNode) of "
											+ plparLocal.getId() + " of "
											+ "the Parameter Of Reaction@@:",
									0);
							Debug.outputDebugMessage(showModel, XMLNode
									.convertXMLNodeToString(plparLocal
											.getAnnotation()), 0);
							Debug.outputDebugMessage(showModel,
									"@@the annotation(String) of "
											+ plparLocal.getId() + " of "
											+ "the Parameter Of Reaction@@:",
									0);
							Debug.outputDebugMessage(showModel, plparLocal
									.getAnnotationString(), 0);
						}
					}
				}
				// Modifiers are printed whether or not the reaction has a kinetic law.
				PluginListOf pmodis = plreaction.getListOfModifiers();
				for (int pmodisi = 0; pmodisi < pmodis.size(); pmodisi++) {
					PluginModifierSpeciesReference pmodi = (PluginModifierSpeciesReference) pmodis
							.get(pmodisi);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(XMLNode) of "
									+ pmodi.getParentReactionID() + " of "
									+ "the Modifier Of Reaction@@:",
							0);
					Debug.outputDebugMessage(showModel, XMLNode
							.convertXMLNodeToString(pmodi.getAnnotation()),
							0);
					Debug.outputDebugMessage(showModel,
							"@@the annotation(String) of "
									+ pmodi.getParentReactionID() + " of "
									+ "the Modifier Of Reaction@@:",
							0);
					Debug.outputDebugMessage(showModel, pmodi.getAnnotationString(),
							0);
				}
			}
		}
		/**
		 * [Rule]
		 */
		PluginListOf plrules = plm.getListOfRules();
		if (plrules != null) {
			for (int irule = 0; irule < plrules.size(); irule++) {
				PluginRule plrule = (PluginRule) plrules.get(irule);
				// Rules are labelled by their converted formula, as in the CV term dump.
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of "
								+ libsbml.formulaToString(plrule.getMath())
								+ " of " + "the Rule@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plrule.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of "
								+ libsbml.formulaToString(plrule.getMath())
								+ " of " + "the Rule@@:", 0);
				Debug.outputDebugMessage(showModel, plrule.getAnnotationString(),
						0);
			}
		}
		/**
		 * [Species]
		 */
		PluginListOf plspecies = plm.getListOfSpecies();
		if (plspecies != null) {
			for (int isp = 0; isp < plspecies.size(); isp++) {
				PluginSpecies plsp = (PluginSpecies) plspecies.get(isp);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plsp.getId() + " of "
								+ "the Species@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plsp.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plsp.getId() + " of "
								+ "the Species@@:", 0);
				Debug.outputDebugMessage(showModel, plsp.getAnnotationString(),
						0);
			}
		}
		/**
		 * [SpeciesType]
		 */
		PluginListOf plspeTypes = plm.getListOfSpeciesTypes();
		if (plspeTypes != null) {
			for (int ispt = 0; ispt < plspeTypes.size(); ispt++) {
				PluginSpeciesType plspeType = (PluginSpeciesType) plspeTypes
						.get(ispt);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plspeType.getId()
								+ " of " + "the SpeciesType@@:", 0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plspeType.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plspeType.getId()
								+ " of " + "the SpeciesType@@:", 0);
				Debug.outputDebugMessage(showModel, plspeType
						.getAnnotationString(), 0);
			}
		}
		/**
		 * [UnitDefinition]
		 */
		PluginListOf plunitDs = plm.getListOfUnitDefinitions();
		if (plunitDs != null) {
			for (int iunitD = 0; iunitD < plunitDs.size(); iunitD++) {
				PluginUnitDefinition plunitD = (PluginUnitDefinition) plunitDs
						.get(iunitD);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(XMLNode) of " + plunitD.getId()
								+ " of " + "the UnitDefinition@@:",
						0);
				Debug.outputDebugMessage(showModel, XMLNode
						.convertXMLNodeToString(plunitD.getAnnotation()),
						0);
				Debug.outputDebugMessage(showModel,
						"@@the annotation(String) of " + plunitD.getId()
								+ " of " + "the UnitDefinition@@:",
						0);
				Debug
						.outputDebugMessage(showModel, plunitD
								.getAnnotationString(), 0);
				// Units are printed under their unit definition, after the definition's own two
				// blocks.
				PluginListOf plunits = plunitD.getListOfUnits();
				if (plunits != null) {
					for (int iunit = 0; iunit < plunits.size(); iunit++) {
						PluginUnit plunit = (PluginUnit) plunits.get(iunit);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(XMLNode) of "
										+ plunit.getKind() + " of "
										+ "the Unit@@:", 0);
						Debug.outputDebugMessage(showModel, XMLNode
								.convertXMLNodeToString(plunit.getAnnotation()),
								0);
						Debug.outputDebugMessage(showModel,
								"@@the annotation(String) of "
										+ plunit.getKind() + " of "
										+ "the Unit@@:", 0);
						Debug.outputDebugMessage(showModel, plunit
								.getAnnotationString(), 0);
					}
				}
			}
		}

		// Closing banner; it prints once the whole traversal has finished.
		Debug
				.outputDebugMessage(showModel,
						"******************** Print [Annotation] ending ... ********************",
						0);
	}

	/**
	 * [Annotation] Add SBase and its Annotation
	 */
	private void addSBaseAndAnnotation(CellDesignerPlugin plugin1, int intkind) {
		// Each element below is built in its own try block with an empty catch, so a failure ends
		// only that block and the next block still runs. intkind 0 sets annotations as text and 1
		// sets them as XMLNode; any other value builds the elements without annotations.
		PluginModel model = plugin1.getSelectedModel();
		/*******************************************************************
		 * Compartment
		 *******************************************************************/
		try {
			// Compartment shape, given as the type string the constructor takes.
			String type = "OVAL";//$NON-NLS-1$
			PluginCompartment plcom = new PluginCompartment(type);
			// Height 100 and width 200 are set before the compartment is added to the model.
			plcom.setHeight(100);
			plcom.setWidth(200);

			// add Compartment
			model.addCompartment(plcom);
			// The compartment is added to the model first and annotated afterwards. The reaction
			// further down follows the same order, while the other elements are annotated before
			// they are announced.
			if (intkind == 0) {
				String strAnnotationCom = getAnnotationForAddByString(plcom);
				plcom.setAnnotationString(strAnnotationCom);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationCom = getAnnotationForAddByXMLNode(plcom);
				plcom.setAnnotation(nodeAnnotationCom);
			}
			// nootification
			plugin1.notifySBaseAdded(plcom);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * CompartmentType
		 *******************************************************************/
		try {
			// Unlike the compartment, this element reaches the plugin only through
			// notifySBaseAdded. The same holds for the constraint, event, function definition,
			// initial assignment, parameter, rules, species type and unit definition built below.
			PluginCompartmentType plcomType = new PluginCompartmentType(
					"TestForCompartmentType1");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplcomType = getAnnotationForAddByString(plcomType);
				plcomType.setAnnotationString(strAnnotationplcomType);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplcomType = getAnnotationForAddByXMLNode(plcomType);
				plcomType.setAnnotation(nodeAnnotationplcomType);
			}
			// nootification
			plugin1.notifySBaseAdded(plcomType);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * Constraint
		 *******************************************************************/
		try {
			// The constraint is built from a formula string. The same comparison text is parsed
			// again below for the event trigger and for the function definition's math.
			PluginConstraint plcon = new PluginConstraint("lt(s2 + s3 - s4, 0)");
			if (intkind == 0) {
				String strAnnotationplcon = getAnnotationForAddByString(plcon);
				plcon.setAnnotationString(strAnnotationplcon);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplcon = getAnnotationForAddByXMLNode(plcon);
				plcon.setAnnotation(nodeAnnotationplcon);
			}
			// set message
			plcon.setMessage("message");
			// nootification
			plugin1.notifySBaseAdded(plcon);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * Event
		 *******************************************************************/
		try {
			// The event is annotated first, then given an assignment and a trigger, and is
			// announced only after both are attached.
			PluginEvent plevent = new PluginEvent("TestForEvent");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplevent = getAnnotationForAddByString(plevent);
				plevent.setAnnotationString(strAnnotationplevent);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplevent = getAnnotationForAddByXMLNode(plevent);
				plevent.setAnnotation(nodeAnnotationplevent);
			}

			// EventAssignment
			PluginEventAssignment pleventAssig = new PluginEventAssignment(plevent);
			// The assignment is created with the event as its parent and sets s1 to the parsed
			// formula 0. It is annotated before addEventAssignment attaches it.
			pleventAssig.setVariable("s1");
			pleventAssig.setMath(libsbml.parseFormula("0"));
			if (intkind == 0) {
				String strAnnotationpleventAssig = getAnnotationForAddByString(pleventAssig);
				pleventAssig.setAnnotationString(strAnnotationpleventAssig);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationpleventAssig = getAnnotationForAddByXMLNode(pleventAssig);
				pleventAssig.setAnnotation(nodeAnnotationpleventAssig);
			}

			// The trigger text is parsed by libsbml.parseFormula into an AST before setTrigger
			// receives it.
			String strMathTrigger = "lt(s2 + s3 - s4, 0)";
			plevent.setTrigger(libsbml.parseFormula(strMathTrigger));
			plevent.addEventAssignment(pleventAssig);

			// nootification
			plugin1.notifySBaseAdded(plevent);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * FunctionDefinition
		 *******************************************************************/
		try {
			PluginFunctionDefinition plfun = new PluginFunctionDefinition(
					"TestForFunc");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplfun = getAnnotationForAddByString(plfun);
				plfun.setAnnotationString(strAnnotationplfun);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplfun = getAnnotationForAddByXMLNode(plfun);
				plfun.setAnnotation(nodeAnnotationplfun);
			}
			plfun.setMath(libsbml.parseFormula("lt(s2 + s3 - s4, 0)"));
			// nootification
			plugin1.notifySBaseAdded(plfun);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * InitialAssignment
		 *******************************************************************/
		try {
			// The initial assignment targets symbol s1 and receives its math as a formula string,
			// unlike most elements here, which receive parsed ASTs.
			PluginInitialAssignment plinit = new PluginInitialAssignment("s1");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplinit = getAnnotationForAddByString(plinit);
				plinit.setAnnotationString(strAnnotationplinit);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplinit = getAnnotationForAddByXMLNode(plinit);
				plinit.setAnnotation(nodeAnnotationplinit);
			}
			plinit.setMath("time + t");
			// nootification
			plugin1.notifySBaseAdded(plinit);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * Parameter
		 *******************************************************************/
		try {
			// The model-level parameter is constructed with the model; the local parameter built
			// later takes the kinetic law as its parent instead.
			PluginParameter plparameter = new PluginParameter("TestForParameter",
					model);
			if (intkind == 0) {
				String strAnnotationplparameter = getAnnotationForAddByString(plparameter);
				plparameter.setAnnotationString(strAnnotationplparameter);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplparameter = getAnnotationForAddByXMLNode(plparameter);
				plparameter.setAnnotation(nodeAnnotationplparameter);
			}
			// nootification
			plugin1.notifySBaseAdded(plparameter);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * Species,Reaction
		 *******************************************************************/
		try {
			// Five species p0 to p4: p0 is a gene, p1 an RNA, p2 an antisense RNA, and p3 and p4
			// are generic. A failure anywhere in this block, including the entity pass further
			// down, skips the rest of the block.
			PluginSpecies[] apsSpecies = new PluginSpecies[5];

			// create species
			for (int i = 0; i < apsSpecies.length; i++) {
				// Names follow the loop index, so i = 3 gives p3.
				String name = "p" + String.valueOf(i);
				if (i == 0) {
					apsSpecies[i] = new PluginSpecies("GENE", name);
				} else if (i == 1) {
					apsSpecies[i] = new PluginSpecies("RNA", name);
				} else if (i == 2) {
					apsSpecies[i] = new PluginSpecies("ANTISENSE_RNA", name);
				} else {
					apsSpecies[i] = new PluginSpecies("GENERIC", name);
				}
			}
			// Alias 0 is read without a check, so each constructor must have given its species at
			// least one alias. Every species gets a fixed frame position and is marked as a
			// boundary species.
			apsSpecies[0].getSpeciesAlias(0).setFramePosition(10., 170.);
			apsSpecies[0].setBoundaryCondition(true);

			apsSpecies[1].getSpeciesAlias(0).setFramePosition(180., 170.);
			apsSpecies[1].setBoundaryCondition(true);

			apsSpecies[2].getSpeciesAlias(0).setFramePosition(20., 70.);
			apsSpecies[2].setBoundaryCondition(true);
			apsSpecies[3].getSpeciesAlias(0).setFramePosition(100.0, 10.);
			apsSpecies[3].setBoundaryCondition(true);
			apsSpecies[4].getSpeciesAlias(0).setFramePosition(180., 70.);
			apsSpecies[4].setBoundaryCondition(true);

			// All five species receive the annotation built for apsSpecies[0]. That text depends
			// only on the element's class, so each PluginSpecies would get the same content
			// anyway. In the XMLNode case, one node object is passed to all five setAnnotation
			// calls.
			if (intkind == 0) {
				String strAnnotationapsSpecies = getAnnotationForAddByString(apsSpecies[0]);
				apsSpecies[0].setAnnotationString(strAnnotationapsSpecies);
				apsSpecies[1].setAnnotationString(strAnnotationapsSpecies);
				apsSpecies[2].setAnnotationString(strAnnotationapsSpecies);
				apsSpecies[3].setAnnotationString(strAnnotationapsSpecies);
				apsSpecies[4].setAnnotationString(strAnnotationapsSpecies);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationapsSpecies = getAnnotationForAddByXMLNode(apsSpecies[0]);
				apsSpecies[0].setAnnotation(nodeAnnotationapsSpecies);
				apsSpecies[1].setAnnotation(nodeAnnotationapsSpecies);
				apsSpecies[2].setAnnotation(nodeAnnotationapsSpecies);
				apsSpecies[3].setAnnotation(nodeAnnotationapsSpecies);
				apsSpecies[4].setAnnotation(nodeAnnotationapsSpecies);
			}

			// Reaction,Reactant,Product,GLogicGate
			PluginReaction reaction1 = new PluginReaction();
			// Reaction p0 to p1: p0's alias is the reactant and p1's alias the product, while p2,
			// p3 and p4 feed a logic gate.
			reaction1.setReactionType("STATE_TRANSITION");
			PluginSpeciesReference ref1 = new PluginSpeciesReference(reaction1,
					apsSpecies[0].getSpeciesAlias(0));
			PluginSpeciesReference ref2 = new PluginSpeciesReference(reaction1,
					apsSpecies[1].getSpeciesAlias(0));
			reaction1.addReactant(ref1);
			reaction1.addProduct(ref2);

			// Raw Vector of the three gate input species, passed to PluginGLogicGate together with
			// the gate type string and the modification type string.
			Vector vctSpecs = new Vector();
			vctSpecs.add(apsSpecies[2]);
			vctSpecs.add(apsSpecies[3]);
			vctSpecs.add(apsSpecies[4]);

			String strGateType = "BOOLEAN_LOGIC_GATE_UNKNOWN";
			String strModType = "UNKNOWN_INHIBITION";
			PluginGLogicGate pgg = new PluginGLogicGate(reaction1, vctSpecs,
					strGateType, strModType);
			reaction1.addGLogicGate(pgg);

			// KineticLaw,Parameter(LocalParameter)
			PluginKineticLaw plkin = new PluginKineticLaw(reaction1);
			// The kinetic law is annotated, given the math time - t, and receives a local
			// parameter before setKineticLaw attaches it to the reaction.
			if (intkind == 0) {
				String strAnnotationplkin = getAnnotationForAddByString(plkin);
				plkin.setAnnotationString(strAnnotationplkin);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplkin = getAnnotationForAddByXMLNode(plkin);
				plkin.setAnnotation(nodeAnnotationplkin);
			}

			plkin.setMath(libsbml.parseFormula("time - t"));
			// The local parameter's parent is the kinetic law and its id is set explicitly. It is
			// annotated before addParameter attaches it.
			PluginParameter plparLocal = new PluginParameter(plkin);
			plparLocal.setId("TestForParameterLocal1");
			if (intkind == 0) {
				String strAnnotationplparLocal = getAnnotationForAddByString(plparLocal);
				plparLocal.setAnnotationString(strAnnotationplparLocal);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplparLocal = getAnnotationForAddByXMLNode(plparLocal);
				plparLocal.setAnnotation(nodeAnnotationplparLocal);
			}
			plkin.addParameter(plparLocal);
			// The reaction is complete, with reactant, product, gate and kinetic law, before
			// addReaction.
			reaction1.setKineticLaw(plkin);
			// Add Reaction
			model.addReaction(reaction1);
			// The reaction's annotation is set after addReaction, like the compartment's, and
			// notifySBaseAdded follows it.
			if (intkind == 0) {
				String strAnnotationreaction = getAnnotationForAddByString(reaction1);
				reaction1.setAnnotationString(strAnnotationreaction);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationreaction = getAnnotationForAddByXMLNode(reaction1);
				reaction1.setAnnotation(nodeAnnotationreaction);
			}
			// nootification
			plugin1.notifySBaseAdded(reaction1);

			// add modifier species
			PluginSpecies apsSpecie = new PluginSpecies("GENERIC", "testForModifier");
			// The modifier species is a separate generic species. It is announced with
			// notifySBaseAdded before the modifier reference to its first alias is created.
			apsSpecie.getSpeciesAlias(0).setFramePosition(210., 220.);
			// add Species
			plugin1.notifySBaseAdded(apsSpecie);

			// The modifier reference ties reaction1 to the new species' first alias. It is
			// annotated, given its modification type, added to reaction1, and then announced on
			// its own, because reaction1 was already announced earlier.
			PluginModifierSpeciesReference ref = new PluginModifierSpeciesReference(
					reaction1, apsSpecie.getSpeciesAlias(0));
			if (intkind == 0) {
				String strAnnotationref = getAnnotationForAddByString(ref);
				ref.setAnnotationString(strAnnotationref);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationref = getAnnotationForAddByXMLNode(ref);
				ref.setAnnotation(nodeAnnotationref);
			}
			ref.setModificationType("TRANSPORT");
			reaction1.addModifier(ref);
			// nootification
			plugin1.notifySBaseAdded(ref);

			/*******************************************************************
			 * Species (Gene,ModificationRegion,RNA,AntiSenseRNA,Protein,
			 * ModificationResidue,BindingRegion)
			 *******************************************************************/

			for (int i = 0; i < apsSpecies.length; i++) {
				// Second pass over the five species, filling the entity behind each first alias.
				// The gene gets a region, the RNA and antisense RNA get only annotations, and each
				// generic species' protein gets a residue and a binding region. These entities are
				// obtained from the aliases rather than created here, so notifySBaseChanged is
				// used.
				if (i == 0) {// gene
					// A species whose alias list is null or empty is skipped by continue; each
					// branch repeats this guard.
					if (apsSpecies[i].getListOfSpeciesAlias() == null
							|| apsSpecies[i].getListOfSpeciesAlias().size() <= 0)
						continue;
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias) apsSpecies[i]
							.getListOfSpeciesAlias().get(0);
					// set PluginGene
					PluginGene plgene = psa1.getGene();
					// set PluginModificationRegion
					PluginModificationRegion region = new PluginModificationRegion(
							plgene);
					// Region type, name, active flag and size are set before the region is
					// annotated and added to the gene.
					region.setType("transcriptionStartingSiteL");
					region.setName("TSS");
					region.setActive(true);
					region.setSize(0.1);
					if (intkind == 0) {
						String strAnnotationgene = getAnnotationForAddByString(plgene);
						plgene.setAnnotationString(strAnnotationgene);

						String strAnnotationregion = getAnnotationForAddByString(region);
						region.setAnnotationString(strAnnotationregion);
					} else if (intkind == 1) {
						XMLNode nodeAnnotationgene = getAnnotationForAddByXMLNode(plgene);
						plgene.setAnnotation(nodeAnnotationgene);

						XMLNode nodeAnnotationregion = getAnnotationForAddByXMLNode(region);
						region.setAnnotation(nodeAnnotationregion);
					}
					// The region is attached to the gene before notifySBaseChanged runs for the
					// gene.
					plgene.addPluginModificationRegion(region);

					// nootification
					plugin1.notifySBaseChanged(plgene);
				} else if (i == 1) {// RNA
					if (apsSpecies[i].getListOfSpeciesAlias() == null
							|| apsSpecies[i].getListOfSpeciesAlias().size() <= 0)
						continue;
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias) apsSpecies[i]
							.getListOfSpeciesAlias().get(0);
					// set PluginRNA
					PluginRNA plRna = psa1.getRNA();
					// The RNA and antisense RNA branches only annotate the entity taken from alias
					// 0 and report the change.
					if (intkind == 0) {
						String strAnnotationplpro = getAnnotationForAddByString(plRna);
						plRna.setAnnotationString(strAnnotationplpro);
					} else if (intkind == 1) {
						XMLNode nodeAnnotationplpro = getAnnotationForAddByXMLNode(plRna);
						plRna.setAnnotation(nodeAnnotationplpro);
					}
					// nootification
					plugin1.notifySBaseChanged(plRna);
				} else if (i == 2) {// AntiSenseRNA
					if (apsSpecies[i].getListOfSpeciesAlias() == null
							|| apsSpecies[i].getListOfSpeciesAlias().size() <= 0)
						continue;
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias) apsSpecies[i]
							.getListOfSpeciesAlias().get(0);
					// set PluginAntiSenseRNA
					PluginAntiSenseRNA plARna = psa1.getAntiSenseRNA();
					if (intkind == 0) {
						String strAnnotationplpro = getAnnotationForAddByString(plARna);
						plARna.setAnnotationString(strAnnotationplpro);
					} else if (intkind == 1) {
						XMLNode nodeAnnotationplpro = getAnnotationForAddByXMLNode(plARna);
						plARna.setAnnotation(nodeAnnotationplpro);
					}
					// nootification
					plugin1.notifySBaseChanged(plARna);
				} else {// Protein
					if (apsSpecies[i].getListOfSpeciesAlias() == null
							|| apsSpecies[i].getListOfSpeciesAlias().size() <= 0)
						continue;
					PluginSpeciesAlias psa1 = (PluginSpeciesAlias) apsSpecies[i]
							.getListOfSpeciesAlias().get(0);
					// set PluginProtein
					PluginProtein plpro = psa1.getProtein();
					// set PluginModificationResidue
					PluginModificationResidue tem = new PluginModificationResidue(
							plpro);
					// For a generic species, the protein and its new residue are both annotated.
					// The residue is created with the protein as parent and is added with
					// addPluginModificationResidue.
					if (intkind == 0) {
						String strAnnotationplpro = getAnnotationForAddByString(plpro);
						plpro.setAnnotationString(strAnnotationplpro);

						String strAnnotationResiduel = getAnnotationForAddByString(tem);
						tem.setAnnotationString(strAnnotationResiduel);
					} else if (intkind == 1) {
						XMLNode nodeAnnotationplpro = getAnnotationForAddByXMLNode(plpro);
						plpro.setAnnotation(nodeAnnotationplpro);

						XMLNode nodeAnnotationResiduel = getAnnotationForAddByXMLNode(tem);
						tem.setAnnotation(nodeAnnotationResiduel);
					}
					plpro.addPluginModificationResidue(tem);
					// set PluginBindingRegion
					PluginBindingRegion tem1 = new PluginBindingRegion(plpro);
					// A binding region named brg with angle 5.0 is annotated and added. The
					// protein change is then reported once, covering the call that follows both
					// additions.
					tem1.setName("brg");
					tem1.setAngle(5.0);

					if (intkind == 0) {
						String strAnnotationplparLocal = getAnnotationForAddByString(tem1);
						tem1.setAnnotationString(strAnnotationplparLocal);
					} else if (intkind == 1) {
						XMLNode nodeAnnotationplparLocal = getAnnotationForAddByXMLNode(tem1);
						tem1.setAnnotation(nodeAnnotationplparLocal);
					}
					plpro.addPluginBindingRegion(tem1);
					// nootification
					plugin1.notifySBaseChanged(plpro);
				}
			}
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * Rule
		 *******************************************************************/
		try {
			// Three rules are built with the model as parent. The algebraic rule uses s1 + time,
			// the assignment rule sets s3 from s2 + time, and the rate rule sets s2 from s3 +
			// time. Each is annotated and announced in turn.
			PluginAlgebraicRule plrule1 = new PluginAlgebraicRule(model);
			plrule1.setMath(libsbml.parseFormula("s1 + time"));
			if (intkind == 0) {
				String strAnnotationplrule1 = getAnnotationForAddByString(plrule1);
				plrule1.setAnnotationString(strAnnotationplrule1);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplrule1 = getAnnotationForAddByXMLNode(plrule1);
				plrule1.setAnnotation(nodeAnnotationplrule1);
			}
			// Add plrule1
			// nootification
			plugin1.notifySBaseAdded(plrule1);

			PluginAssignmentRule plrule2 = new PluginAssignmentRule(model);
			plrule2.setMath(libsbml.parseFormula("s2 + time"));
			if (intkind == 0) {
				String strAnnotationplrule2 = getAnnotationForAddByString(plrule2);
				plrule2.setAnnotationString(strAnnotationplrule2);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplrule2 = getAnnotationForAddByXMLNode(plrule2);
				plrule2.setAnnotation(nodeAnnotationplrule2);
			}
			// The variable is set after the annotation but before notifySBaseAdded.
			plrule2.setVariable("s3");
			// Add plrule2
			// nootification
			plugin1.notifySBaseAdded(plrule2);

			PluginRateRule plrule3 = new PluginRateRule(model);
			plrule3.setMath(libsbml.parseFormula("s3 + time"));
			if (intkind == 0) {
				String strAnnotationplrule3 = getAnnotationForAddByString(plrule3);
				plrule3.setAnnotationString(strAnnotationplrule3);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplrule3 = getAnnotationForAddByXMLNode(plrule3);
				plrule3.setAnnotation(nodeAnnotationplrule3);
			}

			plrule3.setVariable("s2");
			// nootification
			plugin1.notifySBaseAdded(plrule3);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * SpeciesType
		 *******************************************************************/
		try {
			// The species type takes only an id string and its annotation before it is announced.
			PluginSpeciesType plspeType = new PluginSpeciesType("TestForSpeciesType");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplspeType = getAnnotationForAddByString(plspeType);
				plspeType.setAnnotationString(strAnnotationplspeType);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplspeType = getAnnotationForAddByXMLNode(plspeType);
				plspeType.setAnnotation(nodeAnnotationplspeType);
			}
			// Add PluginSpeciesType
			// nootification
			plugin1.notifySBaseAdded(plspeType);
		} catch (Exception ex) {
		}

		/*******************************************************************
		 * UnitDefinition (UnitList )
		 *******************************************************************/
		try {
			// The unit definition gets two units, both mole with exponent 1 and scale 0. Each unit
			// is annotated and appended to a new list, and setListOfUnits installs that list
			// before the definition is announced.
			PluginUnitDefinition plunitD = new PluginUnitDefinition(
					"TestForUnitDefinition");
			// set annotation
			if (intkind == 0) {
				String strAnnotationplunitD = getAnnotationForAddByString(plunitD);
				plunitD.setAnnotationString(strAnnotationplunitD);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplunitD = getAnnotationForAddByXMLNode(plunitD);
				plunitD.setAnnotation(nodeAnnotationplunitD);
			}

			// Units
			PluginListOf lsUnit = new PluginListOf();
			// Each unit is built with the definition as parent and collected in lsUnit.
			PluginUnit plunit1 = new PluginUnit(plunitD);
			plunit1.setKind(libsbmlConstants.UNIT_KIND_MOLE);
			plunit1.setExponent(1);
			plunit1.setScale(0);
			if (intkind == 0) {
				String strAnnotationplunit = getAnnotationForAddByString(plunit1);
				plunit1.setAnnotationString(strAnnotationplunit);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplunit = getAnnotationForAddByXMLNode(plunit1);
				plunit1.setAnnotation(nodeAnnotationplunit);
			}
			lsUnit.append(plunit1);
			PluginUnit plunit2 = new PluginUnit(plunitD);
			plunit2.setKind(libsbmlConstants.UNIT_KIND_MOLE);
			plunit2.setExponent(1);
			plunit2.setScale(0);
			if (intkind == 0) {
				String strAnnotationplunit = getAnnotationForAddByString(plunit2);
				plunit2.setAnnotationString(strAnnotationplunit);
			} else if (intkind == 1) {
				XMLNode nodeAnnotationplunit = getAnnotationForAddByXMLNode(plunit2);
				plunit2.setAnnotation(nodeAnnotationplunit);
			}
			lsUnit.append(plunit2);
			// The definition's units are set from lsUnit only after both units are fully
			// configured.
			plunitD.setListOfUnits(lsUnit);

			// nootification
			plugin1.notifySBaseAdded(plunitD);
		} catch (Exception ex) {
		}

	}

	/**
	 * [Annotation] change Annotation by string, XMLNode or CVTerm
	 */
	private void changeAnnotationByString(CellDesignerPlugin plugin1,
			String strKubun, int intKind) {
		// strKubun is the operation word and intKind the kind; both pass unchanged to
		// setAnnotationByTest. This method only decides which elements are visited and in what
		// order, starting with the model itself.
		PluginModel plm = plugin1.getSelectedModel();

		/**
		 * [Model]
		 */
		setAnnotationByTest(plm, strKubun, intKind);

		/**
		 * [Protein]
		 */
		PluginListOf plpros = plm.getListOfProteins();
		// Within each protein, the residues and binding regions are changed before the protein
		// that owns them, and each change sends its own notification.
		if (plpros != null) {
			for (int prosi = 0; prosi < plpros.size(); prosi++) {
				PluginProtein plpro = (PluginProtein) plpros.get(prosi);
				PluginListOf plResidues = plpro.getListOfPluginResidue();
				if (plResidues != null) {
					for (int plResiduesi = 0; plResiduesi < plResidues.size(); plResiduesi++) {
						PluginModificationResidue plResidue = (PluginModificationResidue) plResidues
								.get(plResiduesi);
						setAnnotationByTest(plResidue, strKubun, intKind);

					}
				}
				PluginListOf plBinds = plpro.getListOfPluginBindingRegion();
				if (plBinds != null) {
					for (int plBindsi = 0; plBindsi < plBinds.size(); plBindsi++) {
						PluginBindingRegion plBind = (PluginBindingRegion) plBinds
								.get(plBindsi);
						setAnnotationByTest(plBind, strKubun, intKind);
					}
				}
				setAnnotationByTest(plpro, strKubun, intKind);

			}
		}

		/**
		 * [Gene]
		 */
		PluginListOf plgenes = plm.getListOfGenes();
		if (plgenes != null) {
			for (int genesi = 0; genesi < plgenes.size(); genesi++) {
				PluginGene plgene = (PluginGene) plgenes.get(genesi);
				PluginListOf plRegions = plgene.getListOfPluginRegion();
				if (plRegions != null) {
					for (int regionsi = 0; regionsi < plRegions.size(); regionsi++) {
						PluginModificationRegion plRegion = (PluginModificationRegion) plRegions
								.get(regionsi);
						setAnnotationByTest(plRegion, strKubun, intKind);
					}
				}
				// Genes follow the same child-first order: regions first, then the gene.
				setAnnotationByTest(plgene, strKubun, intKind);
			}
		}
		/**
		 * [AntiSenseRNA]
		 */
		PluginListOf plarnas = plm.getListOfAntiSenseRNAs();
		// Antisense RNAs are visited before RNAs here, the reverse of the print order.
		if (plarnas != null) {
			for (int arnasi = 0; arnasi < plarnas.size(); arnasi++) {
				PluginAntiSenseRNA plarna = (PluginAntiSenseRNA) plarnas
						.get(arnasi);
				setAnnotationByTest(plarna, strKubun, intKind);
			}
		}
		/**
		 * [RNA]
		 */
		PluginListOf plrnas = plm.getListOfRNAs();
		if (plrnas != null) {
			for (int rnasi = 0; rnasi < plrnas.size(); rnasi++) {
				PluginRNA plrna = (PluginRNA) plrnas.get(rnasi);
				setAnnotationByTest(plrna, strKubun, intKind);
			}
		}
		/**
		 * [Compartment]
		 */
		PluginListOf plcoms = plm.getListOfCompartments();
		if (plcoms != null) {
			for (int comsi = 0; comsi < plcoms.size(); comsi++) {
				PluginCompartment plcom = (PluginCompartment) plcoms.get(comsi);
				// Null entries and the "default" compartment are left untouched, matching the two
				// print paths.
				if (plcom == null || "default".equals(plcom.getId()))
					continue;
				setAnnotationByTest(plcom, strKubun, intKind);
			}
		}
		/**
		 * [CompartmentType]
		 */
		PluginListOf plcomTypes = plm.getListOfCompartmentTypes();
		if (plcomTypes != null) {
			for (int comTypei = 0; comTypei < plcomTypes.size(); comTypei++) {
				PluginCompartmentType plcomType = (PluginCompartmentType) plcomTypes
						.get(comTypei);
				setAnnotationByTest(plcomType, strKubun, intKind);
			}
		}
		/**
		 * [Constraint]
		 */
		PluginListOf plcons = plm.getListOfConstraints();
		if (plcons != null) {
			for (int coni = 0; coni < plcons.size(); coni++) {
				PluginConstraint plcon = (PluginConstraint) plcons.get(coni);
				setAnnotationByTest(plcon, strKubun, intKind);
			}
		}
		/**
		 * [Event]
		 */
		PluginListOf plevents = plm.getListOfEvents();
		if (plevents != null) {
			for (int eventi = 0; eventi < plevents.size(); eventi++) {
				PluginEvent plevent = (PluginEvent) plevents.get(eventi);
				// Events are changed before their assignments, the opposite of the child-first
				// order used for proteins, genes, reactions and unit definitions.
				setAnnotationByTest(plevent, strKubun, intKind);
				PluginListOf pleventAssigs = plevent.getListOfEventAssignments();
				// A null assignment list is skipped.
				if (pleventAssigs != null) {
					for (int iass = 0; iass < pleventAssigs.size(); iass++) {
						PluginEventAssignment pleventAssig = (PluginEventAssignment) pleventAssigs
								.get(iass);
						setAnnotationByTest(pleventAssig, strKubun, intKind);
					}
				}
			}
		}
		/**
		 * [FunctionDefinition]
		 */
		PluginListOf plfuns = plm.getListOfFunctionDefinitions();
		if (plfuns != null) {
			for (int ifun = 0; ifun < plfuns.size(); ifun++) {
				PluginFunctionDefinition plfun = (PluginFunctionDefinition) plfuns
						.get(ifun);
				setAnnotationByTest(plfun, strKubun, intKind);
			}
		}
		/**
		 * [InitialAssignment]
		 */
		PluginListOf plinits = plm.getListOfInitialAssignments();
		if (plinits != null) {
			for (int iinit = 0; iinit < plinits.size(); iinit++) {
				PluginInitialAssignment plinit = (PluginInitialAssignment) plinits
						.get(iinit);
				setAnnotationByTest(plinit, strKubun, intKind);
			}
		}
		/**
		 * [Parameter]
		 */
		PluginListOf plpars = plm.getListOfParameters();
		if (plpars != null) {
			for (int ipar = 0; ipar < plpars.size(); ipar++) {
				PluginParameter plpar = (PluginParameter) plpars.get(ipar);
				setAnnotationByTest(plpar, strKubun, intKind);
			}
		}
		/**
		 * [Reaction], with its KineticLaw and local Parameters
		 */
		PluginListOf plreactions = plm.getListOfReactions();
		if (plreactions != null) {
			for (int ireact = 0; ireact < plreactions.size(); ireact++) {
				PluginReaction plreaction = (PluginReaction) plreactions
						.get(ireact);
				// For each reaction, the kinetic law and its local parameters are changed first
				// and the reaction last. Modifiers are not visited in this walk.
				PluginKineticLaw plkin = plreaction.getKineticLaw();
				if (plkin != null) {
					setAnnotationByTest(plkin, strKubun, intKind);
					PluginListOf plparsLocals = plkin.getListOfParameters();
					if (plparsLocals != null) {
						for (int ipl = 0; ipl < plparsLocals.size(); ipl++) {
							PluginParameter plparLocal = (PluginParameter) plparsLocals
									.get(ipl);
							setAnnotationByTest(plparLocal, strKubun, intKind);
						}
					}
				}
				setAnnotationByTest(plreaction, strKubun, intKind);
			}
		}
		/**
		 * [Rule]
		 */
		PluginListOf plrules = plm.getListOfRules();
		if (plrules != null) {
			for (int irule = 0; irule < plrules.size(); irule++) {
				PluginRule plrule = (PluginRule) plrules.get(irule);
				setAnnotationByTest(plrule, strKubun, intKind);
			}
		}
		/**
		 * [Species]
		 */
		PluginListOf plspecies = plm.getListOfSpecies();
		if (plspecies != null) {
			for (int isp = 0; isp < plspecies.size(); isp++) {
				PluginSpecies plsp = (PluginSpecies) plspecies.get(isp);
				setAnnotationByTest(plsp, strKubun, intKind);
			}
		}
		/**
		 * [SpeciesType]
		 */
		PluginListOf plspeTypes = plm.getListOfSpeciesTypes();
		if (plspeTypes != null) {
			for (int ispt = 0; ispt < plspeTypes.size(); ispt++) {
				PluginSpeciesType plspeType = (PluginSpeciesType) plspeTypes
						.get(ispt);
				setAnnotationByTest(plspeType, strKubun, intKind);
			}
		}
		/**
		 * [UnitDefinition]
		 */
		PluginListOf plunitDs = plm.getListOfUnitDefinitions();
		if (plunitDs != null) {
			for (int iunitD = 0; iunitD < plunitDs.size(); iunitD++) {
				PluginUnitDefinition plunitD = (PluginUnitDefinition) plunitDs
						.get(iunitD);
				// Units are changed before their definition.
				PluginListOf plunits = plunitD.getListOfUnits();
				if (plunits != null) {
					for (int iunit = 0; iunit < plunits.size(); iunit++) {
						PluginUnit plunit = (PluginUnit) plunits.get(iunit);
						setAnnotationByTest(plunit, strKubun, intKind);
					}
				}
				setAnnotationByTest(plunitD, strKubun, intKind);
			}
		}
	}

	/**
	 * [Annotation] get Annotation for Add by string
	 */
	private String getAnnotationForAddByString(PluginSBase sbase) {
		// Returns fixed annotation text chosen only by the element's class, so two elements of the
		// same class get identical text. A null element gives null.
		if (sbase == null)
			return null;
		// The text is built by appending fragments in order; each branch writes balanced opening
		// and closing tags.
		StringBuffer strAnnotation = new StringBuffer();
		// Models get the richest text: a leading info block, then an RDF block whose single
		// Description holds a dc:creator vCard entry, created and modified timestamps, and several
		// model and biology qualifier bags.
		if (sbase instanceof PluginModel) {
			// VCell information
			strAnnotation
					.append("<VCellInfo xmlns=\"http://sourceforge.net/projects/vcell\">");
			strAnnotation
					.append("<BioModel KeyValue=\"38512435\" Name=\"Neves2010\"/>");
			strAnnotation
					.append("<SimulationSpec KeyValue=\"28511177\" Name=\"compartmental\"/>");
			strAnnotation.append("<Simulation KeyValue=\"28510768\" Name=\"compartmental\"/>");
			strAnnotation.append("</VCellInfo>");
			// RDF information
			strAnnotation
					.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"");
			strAnnotation
					.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\"");
			strAnnotation
					.append(" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\"");
			strAnnotation
					.append(" xmlns:bqbiol=\"http://biomodels.net/biology-qualifiers/\"");
			strAnnotation
					.append(" xmlns:bqmodel=\"http://biomodels.net/model-qualifiers/\">");
			// The Description's rdf:about value is fixed text and is not taken from the model.
			strAnnotation
					.append("<rdf:Description rdf:about=\"#metaid_0000002\">");
			// dc:creator
			strAnnotation.append("<dc:creator>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation.append("<rdf:li rdf:parseType=\"Resource\">");
			strAnnotation.append("<vCard:N rdf:parseType=\"Resource\">");
			strAnnotation.append("<vCard:Family>Sample</vCard:Family>");
			strAnnotation.append("<vCard:Given>Alex</vCard:Given>");
			strAnnotation.append("</vCard:N>");
			strAnnotation.append("<vCard:EMAIL>alex.sample@mail.example</vCard:EMAIL>");
			strAnnotation.append("<vCard:ORG rdf:parseType=\"Resource\">");
			strAnnotation.append("<vCard:Orgname>EMBL-EBI</vCard:Orgname>");
			strAnnotation.append("</vCard:ORG>");
			strAnnotation.append("</rdf:li>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</dc:creator>");
			// dcterms:created
			strAnnotation
					.append("<dcterms:created rdf:parseType=\"Resource\">");
			strAnnotation
					.append("<dcterms:W3CDTF>2008-09-16T14:00:06Z</dcterms:W3CDTF>");
			strAnnotation.append("</dcterms:created>");
			// dcterms:modified
			strAnnotation
					.append("<dcterms:modified rdf:parseType=\"Resource\">");
			strAnnotation
					.append("<dcterms:W3CDTF>2010-01-27T16:06:41Z</dcterms:W3CDTF>");
			strAnnotation.append("</dcterms:modified>");
			// bqmodel:is
			strAnnotation.append("<bqmodel:is>");
			// Each qualifier wraps its resources in an rdf:Bag with one rdf:li per resource. The
			// model-qualifier is element appears twice, with one resource each time.
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:biomodels.db:BIOMD0000000064\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqmodel:is>");
			// bqmodel:is
			strAnnotation.append("<bqmodel:is>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:biomodels.db:MODEL6623915522\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqmodel:is>");
			// bqmodel:isDescribedBy
			strAnnotation.append("<bqmodel:isDescribedBy>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:pubmed:10951190\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqmodel:isDescribedBy>");
			// bqbiol:isHomologTo
			strAnnotation.append("<bqbiol:isHomologTo>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:reactome:REACT_723\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqbiol:isHomologTo>");
			// bqbiol:is
			strAnnotation.append("<bqbiol:is>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:kegg.pathway:sce00010\"/>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:obo.go:GO%3A0019642\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqbiol:is>");
			// bqbiol:occursIn
			strAnnotation.append("<bqbiol:occursIn>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:taxonomy:4932\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqbiol:occursIn>");

			// RDF information end
			strAnnotation.append("</rdf:Description>");
			// These tags close the Description and then the RDF element, so
			// XMLNode.convertStringToXMLNode receives balanced text.
			strAnnotation.append("</rdf:RDF>");
		} else if (sbase instanceof PluginCompartment
				|| sbase instanceof PluginSpecies
				|| sbase instanceof PluginReaction) {
			// VCell information
			strAnnotation.append("<VCellInfo xmlns=\"http://sourceforge.net/projects/vcell\">");
			// Compartments, species and reactions get an info block, then an RDF block with one
			// bqbiol:is bag of two resources, then a second info block whose BioModel values
			// differ from the first.
			strAnnotation.append("<BioModel KeyValue=\"28512435\" Name=\"Neves2008\"/>");
			strAnnotation.append("<SimulationSpec KeyValue=\"28511177\" Name=\"compartmental\"/>");
			strAnnotation.append("<Simulation KeyValue=\"28510768\" Name=\"compartmental\"/>");
			strAnnotation.append("</VCellInfo>");

			strAnnotation
					.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"");
			strAnnotation
					.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\"");
			strAnnotation
					.append(" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\"");
			strAnnotation
					.append(" xmlns:bqbiol=\"http://biomodels.net/biology-qualifiers/\"");
			strAnnotation
					.append(" xmlns:bqmodel=\"http://biomodels.net/model-qualifiers/\">");
			// This Description reference is the same one used by the fallback branch below.
			strAnnotation
					.append("<rdf:Description rdf:about=\"#metaid_0000022\">");
			strAnnotation.append("<bqbiol:is>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:obo.chebi:CHEBI%3A17234\"/>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:kegg.compound:C00293\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqbiol:is>");
			strAnnotation.append("</rdf:Description>");
			strAnnotation.append("</rdf:RDF>");

			// VCell information
			strAnnotation.append("<VCellInfo xmlns=\"http://sourceforge.net/projects/vcell\">");
			// The second info block follows the RDF block, so an update later keeps it outside the
			// rewritten Description.
			strAnnotation.append("<BioModel KeyValue=\"38512435\" Name=\"Neves2010\"/>");
			strAnnotation.append("<SimulationSpec KeyValue=\"28511177\" Name=\"compartmental\"/>");
			strAnnotation.append("<Simulation KeyValue=\"28510768\" Name=\"compartmental\"/>");
			strAnnotation.append("</VCellInfo>");

		} else {
			// RDF information
			strAnnotation
					.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"");
			// All other classes get the RDF block alone, with the same bqbiol:is bag as the branch
			// above.
			strAnnotation
					.append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\"");
			strAnnotation
					.append(" xmlns:vCard=\"http://www.w3.org/2001/vcard-rdf/3.0#\"");
			strAnnotation
					.append(" xmlns:bqbiol=\"http://biomodels.net/biology-qualifiers/\"");
			strAnnotation
					.append(" xmlns:bqmodel=\"http://biomodels.net/model-qualifiers/\">");
			strAnnotation
					.append("<rdf:Description rdf:about=\"#metaid_0000022\">");
			strAnnotation.append("<bqbiol:is>");
			strAnnotation.append("<rdf:Bag>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:obo.chebi:CHEBI%3A17234\"/>");
			strAnnotation
					.append("<rdf:li rdf:resource=\"urn:miriam:kegg.compound:C00293\"/>");
			strAnnotation.append("</rdf:Bag>");
			strAnnotation.append("</bqbiol:is>");

			// RDF information end
			strAnnotation.append("</rdf:Description>");
			strAnnotation.append("</rdf:RDF>");
		}
		// The result is a run of sibling top-level elements with no enclosing annotation element
		// around them.
		return strAnnotation.toString();
	}

	/**
	 * [Annotation] get Annotation for Add by XMLNode
	 */
	private XMLNode getAnnotationForAddByXMLNode(PluginSBase sbase) {
		if (sbase == null)
			return null;
		// Parses the same text the string kind would set, using XMLNode.convertStringToXMLNode, so
		// kinds 0 and 1 carry the same content. A null element gives null.
		String strAnnotation = getAnnotationForAddByString(sbase);
		XMLNode annotation = XMLNode.convertStringToXMLNode(strAnnotation);
		return annotation;
	}

	/**
	 * [Annotation] get Annotation for Update by string
	 */
	private String getAnnotationForUpdateByString(PluginSBase sbase) {
		if (sbase == null)
			return null;
		// Update starts from the element's stored text. Null or whitespace-only text counts as
		// absent, and the add text is returned instead, so updating an unannotated element behaves
		// like add.
		String strAnnotation = sbase.getAnnotationString();
		if (strAnnotation == null || "".equals(strAnnotation.trim())) {
			return getAnnotationForAddByString(sbase);

		}
		// For the model, strDescription keeps the creator, created and modified parts only when
		// the creator tag has the rdf:parseType form. Otherwise it stays empty and the Description
		// ends up holding just the new bqbiol:is bag. Text from getAnnotationForAddByString writes
		// its creator tag without that attribute, so it takes the empty path.
		if (sbase instanceof PluginModel) {
			StringBuffer strDescription = new StringBuffer();
			// dc:creator
			if (strAnnotation.contains("<dc:creator rdf:parseType=\"Resource\">")) {
				strDescription.append("<dc:creator rdf:parseType=\"Resource\">");
				// Each getVaule call copies the text between an opening tag and its closing tag,
				// and the tags are re-added around it. The three parts therefore come back in
				// creator, created, modified order, whatever order they had in the source.
				strDescription.append(getVaule(strAnnotation,
						"<dc:creator rdf:parseType=\"Resource\">",
						"</dc:creator>"));
				strDescription.append("</dc:creator>");
				// dcterms:created
				strDescription
						.append("<dcterms:created rdf:parseType=\"Resource\">");
				strDescription.append(getVaule(strAnnotation,
						"<dcterms:created rdf:parseType=\"Resource\">",
						"</dcterms:created>"));
				strDescription.append("</dcterms:created>");
				// dcterms:modified
				strDescription
						.append("<dcterms:modified rdf:parseType=\"Resource\">");
				strDescription.append(getVaule(strAnnotation,
						"<dcterms:modified rdf:parseType=\"Resource\">",
						"</dcterms:modified>"));
				strDescription.append("</dcterms:modified>");

				// Family
				String strOldValue1 = getVaule(strDescription.toString(),
						"<vCard:Family>", "</vCard:Family>");
				// Family, Given and Orgname are replaced with fixed marker values, but only when
				// they already hold non-blank text; a missing or blank field is left as it is. For
				// example, <vCard:Family>X</vCard:Family> becomes
				// <vCard:Family>FamilypluginUpdate</vCard:Family>.
				if (!"".equals(strOldValue1.trim())) {
					strDescription = new StringBuffer(setVaule(strDescription
							.toString(), "<vCard:Family>", "</vCard:Family>",
							"FamilypluginUpdate", ""));
				}
				// Given
				String strOldValue2 = getVaule(strDescription.toString(),
						"<vCard:Given>", "</vCard:Given>");
				if (!"".equals(strOldValue2.trim())) {
					strDescription = new StringBuffer(setVaule(strDescription
							.toString(), "<vCard:Given>", "</vCard:Given>",
							"GivenpluginUpdate", ""));
				}
				// Orgname
				String strOldValue3 = getVaule(strDescription.toString(),
						"<vCard:Orgname>", "</vCard:Orgname>");
				if (!"".equals(strOldValue3.trim())) {
					strDescription = new StringBuffer(setVaule(strDescription
							.toString(), "<vCard:Orgname>",
							"</vCard:Orgname>", "OrgnamepluginUpdate", ""));
				}

			}
			// Only text with a non-blank rdf:RDF body is rewritten; otherwise the stored text is
			// returned unchanged.
			String strOldValue4 = getVaule(strAnnotation, "<rdf:RDF",
					"</rdf:RDF>");
			if (!"".equals(strOldValue4.trim())) {
				// bqbiol:IS
				StringBuffer strTemAnnotation = new StringBuffer();
				// New bqbiol:is bag with two fixed resources, which becomes the Description's
				// content.
				strTemAnnotation.append("<bqbiol:is>");
				strTemAnnotation.append("<rdf:Bag>");
				strTemAnnotation
						.append("<rdf:li rdf:resource=\"urn:miriam:obo.chebi:CHEBI:10000\"/>");
				strTemAnnotation
						.append("<rdf:li rdf:resource=\"urn:miriam:kegg.compound:C00001\"/>");
				strTemAnnotation.append("</rdf:Bag>");
				strTemAnnotation.append("</bqbiol:is>");

				strAnnotation.contains("<rdf:Description rdf:about=");
				// The Description opening tag is recovered by splitting at its prefix and taking
				// the second piece up to and including the first '>'. For ...<rdf:Description
				// rdf:about="#m1"><bqbiol:is>... this gives "#m1">, and strMark becomes
				// <rdf:Description rdf:about="#m1">. At least one such tag must be present.
				String[] strTem1 = strAnnotation
						.split("<rdf:Description rdf:about=");
				String strMarkTem = strTem1[1].substring(0, strTem1[1]
						.indexOf(">") + 1);
				// get mark
				String strMark = "<rdf:Description rdf:about=" + strMarkTem;
				// setVaule places strDescription and then the new bag between strMark and
				// </rdf:Description>, replacing everything that was inside the Description. The
				// info blocks before and after the RDF block keep their place.
				strAnnotation = setVaule(strAnnotation, strMark,
						"</rdf:Description>", strTemAnnotation.toString(),
						strDescription.toString());

			}
		} else {
			// Other classes get the same rewrite with their own two-resource bag, and nothing from
			// the old Description is kept.
			String strOldValue4 = getVaule(strAnnotation, "<rdf:RDF",
					"</rdf:RDF>");
			if (!"".equals(strOldValue4.trim())) {
				// bqbiol:IS
				StringBuffer strTemAnnotation = new StringBuffer();
				strTemAnnotation.append("<bqbiol:is>");
				strTemAnnotation.append("<rdf:Bag>");
				strTemAnnotation
						.append("<rdf:li rdf:resource=\"urn:miriam:obo.chebi:CHEBI:10001\"/>");
				strTemAnnotation
						.append("<rdf:li rdf:resource=\"urn:miriam:kegg.compound:C00002\"/>");
				strTemAnnotation.append("</rdf:Bag>");
				strTemAnnotation.append("</bqbiol:is>");

				strAnnotation.contains("<rdf:Description rdf:about=");
				String[] strTem1 = strAnnotation
						.split("<rdf:Description rdf:about=");
				String strMarkTem = strTem1[1].substring(0, strTem1[1]
						.indexOf(">") + 1);
				// get mark
				String strMark = "<rdf:Description rdf:about=" + strMarkTem;
				strAnnotation = setVaule(strAnnotation, strMark,
						"</rdf:Description>", strTemAnnotation.toString(), "");
			}
		}

		// Returns the rewritten text, or the stored text when no RDF block was found.
		return strAnnotation;
	}

	/**
	 * [Annotation] get Annotation for Update by XMLNode
	 */
	private XMLNode getAnnotationForUpdateByXMLNode(PluginSBase sbase) {
		// Runs the text update and parses its result, so the XMLNode kind also starts from
		// getAnnotationString rather than from getAnnotation.
		if (sbase == null)
			return null;
		String strAnnotation = getAnnotationForUpdateByString(sbase);
		XMLNode annotation = XMLNode.convertStringToXMLNode(strAnnotation);
		return annotation;
	}

	/**
	 * Returns the text between the first splitValue1 and the next splitValue2 after it, or "" when
	 * either marker is missing. Both markers are passed to String.split, so they act as regular
	 * expressions rather than literal text. For example, getVaule("<a><b>x</b></a>", "<b>",
	 * "</b>") splits into "<a>" and "x</b></a>", then into "x" and "</a>", and returns "x".
	 */
	private String getVaule(String strAnnoattion, String splitValue1,
			String splitValue2) {
		// This check is a literal substring test, while the split below matches the markers as
		// regular expressions.
		if (!strAnnoattion.contains(splitValue1)
				|| !strAnnoattion.contains(splitValue2))
			return "";
		String[] str1 = strAnnoattion.split(splitValue1);
		// If splitValue1 is the last text in the input, split drops the trailing empty piece, the
		// length is 1 and "" comes back.
		if (str1.length > 1) {
			// If the closing marker directly follows the opening one and more text comes after it,
			// str2[0] is "" and the empty content is returned.
			String[] str2 = str1[1].split(splitValue2);
			return str2[0];
		}
		return "";
	}

	/**
	 * Replaces the text between the first splitValue1 and the following splitValue2 with
	 * strModelDescription followed by strSetValue, keeping both markers and the surrounding text.
	 * Otherwise it returns the input unchanged. For example, ("<x><f>Old</f></x>", "<f>", "</f>",
	 * "New", "") gives "<x><f>New</f></x>".
	 */
	private String setVaule(String strAnnoattion, String splitValue1,
			String splitValue2, String strSetValue, String strModelDescription) {
		if (!strAnnoattion.contains(splitValue1)
				|| !strAnnoattion.contains(splitValue2))
			return strAnnoattion;
		String[] str1 = strAnnoattion.split(splitValue1);
		// Text after a second occurrence of splitValue1 lies outside str1[1] and does not appear
		// in the result, so each opening marker is expected to occur once.
		if (str1.length > 1) {
			String[] str2 = str1[1].split(splitValue2);
			// When nothing follows the closing marker, split drops the trailing empty piece and
			// the input is returned unchanged. Only str2[1] is kept, so text after a second
			// closing marker in that piece is left out as well.
			if (str2.length > 1) {
				return str1[0] + splitValue1 + strModelDescription
						+ strSetValue + splitValue2 + str2[1];
			}
			return strAnnoattion;
		}
		return strAnnoattion;
	}

	/**
	 * Applies one operation to one element and reports it with plugin.notifySBaseChanged. A null
	 * element, an unknown operation word, or a kind other than 0, 1 or 2 does nothing and sends no
	 * notification.
	 */
	private void setAnnotationByTest(PluginSBase sbase, String strKubun,
			int intKind) {
		if (sbase == null)
			return;
		// Kind 0 works on the stored text: add replaces it with the class-based text, update
		// rewrites it from its current content, and delete stores an empty string.
		if (intKind == 0) {// String
			if ("add".equals(strKubun)) {
				String strAnnotationCom = getAnnotationForAddByString(sbase);
				sbase.setAnnotationString(strAnnotationCom);
				plugin.notifySBaseChanged(sbase);
			} else if ("update".equals(strKubun)) {
				String strAnnotationUnit = getAnnotationForUpdateByString(sbase);
				sbase.setAnnotationString(strAnnotationUnit);
				plugin.notifySBaseChanged(sbase);
			} else if ("delete".equals(strKubun)) {
				// An empty string counts as absent on a later update, which then falls back to the
				// add text.
				sbase.setAnnotationString("");
				plugin.notifySBaseChanged(sbase);
			}
		} else if (intKind == 1) {// XMLNode
			// Kind 1 follows the same three operations through XMLNode objects, and its delete
			// passes null instead of an empty string.
			if ("add".equals(strKubun)) {
				XMLNode xmlAnnotationCom = getAnnotationForAddByXMLNode(sbase);
				sbase.setAnnotation(xmlAnnotationCom);
				plugin.notifySBaseChanged(sbase);
			} else if ("update".equals(strKubun)) {
				XMLNode xmlAnnotationCom = getAnnotationForUpdateByXMLNode(sbase);
				sbase.setAnnotation(xmlAnnotationCom);
				plugin.notifySBaseChanged(sbase);
			} else if ("delete".equals(strKubun)) {
				sbase.setAnnotation(null);
				plugin.notifySBaseChanged(sbase);
			}
		} else if (intKind == 2) {// cvTerm
			// Kind 2 ignores strKubun and appends two new CV terms, one built with a single
			// resource and one with extra resources. This method removes no existing terms, so
			// each run adds two more.
			CVTerm term1 = getAnnotationForAddByCVTerm(true);
			CVTerm term2 = getAnnotationForAddByCVTerm(false);
			sbase.addCVTerm(term1);
			sbase.addCVTerm(term2);
			plugin.notifySBaseChanged(sbase);
		}
	}

	/**
	 * Targets only the first entry of the model's species list and only sends notifySBaseDeleted
	 * for it; nothing is removed from the list in this method.
	 */
	private void deleteSpecies() {
		PluginModel model = this.plugin.getSelectedModel();
		PluginListOf sps = model.getListOfSpecies();
		// A null or empty species list returns without any notification.
		if (sps == null || sps.size() <= 0)
			return;

		PluginSpecies sp = (PluginSpecies) sps.get(0);
		this.plugin.notifySBaseDeleted(sp);

	}

	/**
	 * Builds a bqbiol:is relation node holding an rdf:Bag with one rdf:li resource attribute and
	 * wraps it in a libSBML CVTerm. When isSingle is false, two more resource URIs are added with
	 * addResource.
	 */
	private CVTerm getAnnotationForAddByCVTerm(boolean isSingle) {
		// XMLTriple takes the name, the namespace URI and the prefix, in that order; the Bag and
		// li triples use the rdf prefix.
		XMLTriple tripleRelation = new XMLTriple("is",
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#", "bqbiol");
		XMLTriple tripleBag = new XMLTriple("Bag",
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
		XMLTriple tripleLi = new XMLTriple("li",
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
		XMLAttributes attr = new XMLAttributes();
		attr.add("rdf:resource", "urn:miriam:obo.chebi:CHEBI:10002");
		// The node tree is built bottom-up: li carries the resource attribute, Bag takes li as its
		// child, and the relation node takes Bag.
		XMLNode RdfLi = new XMLNode(tripleLi, attr);
		XMLNode RdfBag = new XMLNode(tripleBag, new XMLAttributes());
		RdfBag.addChild(RdfLi);
		XMLNode RdfRelation = new XMLNode(tripleRelation, new XMLAttributes());
		RdfRelation.addChild(RdfBag);
		// The CVTerm is constructed from the finished relation node, after all children have been
		// attached.
		CVTerm tem = new CVTerm(RdfRelation);
		// Only the isSingle false case appends resources. setAnnotationByTest requests one term of
		// each kind per element.
		if (!isSingle) {
			tem.addResource("urn:miriam:kegg.compound:C00001");
			tem.addResource("urn:miriam:obo.go:GO%3A0019642");
		}
		return tem;
	}
}

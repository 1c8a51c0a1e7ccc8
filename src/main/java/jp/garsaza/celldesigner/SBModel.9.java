package jp.garsaza.celldesigner;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JOptionPane;

import jp.co.melrodex.celldesigner.simulation.controlpanel.ControlPanelMainWindow;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GStructureListener;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginInformationBox;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModification;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginStructuralState;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

/**
 * Keeps the SBML model, its graphical structure and the per-kind lists of proteins, genes, RNAs
 * and antisense RNAs in step with edits made through plugin objects.
 */
public class SBModel implements GStructureListener {
	private SBModelFrame sbframe;
	private SBMLPanelLists sbmlPanelLists;
	private Model model;
	private GStructure gStructure;
	private ListOf listOfProteins;
	private ListOf listOfGenes;
	private ListOf listOfRNAs;
	private ListOf listOfAntiSenseRNAs;

	/**
	 * Applies the state of a plugin species alias back to the model alias. Returns true when
	 * applied, and false when the species or alias is missing, the user cancels, input is
	 * rejected, or an error occurs.
	 */
	private boolean notifySBaseChanged(PluginSpeciesAlias pSpeciesAlias) { // true if changeable
		try {
			Species origin = this.model.getSpecies(pSpeciesAlias.getSpecies()
					.getId());
			// The plugin species id must still exist in the model. Otherwise nothing is changed
			// and false is returned.
			if (origin == null) {
				System.out.println("CAUTION !isAbleToChanged");
				return false;
			}

			SpeciesAnnotation ex = (SpeciesAnnotation) LibSBMLUtil
					.getAnnotation(origin, null);
			Vector referingAliases = ex.getReferingAliases();
			SpeciesAlias alias = null;

			for (int i = 0; i < referingAliases.size(); i++) {
				SpeciesAlias aliass = (SpeciesAlias) referingAliases.get(i);
				// The plugin alias id is matched against each referring alias's name. If no alias
				// matches, the method returns false without any dialog.
				if (aliass.getName().equals(pSpeciesAlias.getAliasID())) {
					alias = aliass;
					break;
				}
			}

			if (alias == null) {
				return false;
			}

			// Stays 3 when only one alias refers to the species, so no dialog is shown, and also
			// when the dialog is closed without an answer. It becomes 1 for "apply to all same
			// species" and 2 for "this alias only", and is passed on to changeSpeciesProperty and
			// changeSpeciesShapePainting.
			int flag = 3;
			SpeciesAnnotation sExt = (SpeciesAnnotation) LibSBMLUtil
					.getAnnotation(alias.getOriginalSpecies(), null);
			// The question is asked only when more than one alias refers to the same original
			// species. Cancel aborts the whole edit.
			if (sExt.getReferingAliases().size() > 1) {

				String title = "The same species exists.";
				Object msg = "Do you want to reflect the change to all the same species in this model?";
				int ans = JOptionPane.showConfirmDialog(null, msg, title,
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null);
				if (ans == JOptionPane.CANCEL_OPTION) {
					return false; // notify cancel to caller as a false
				} else if (ans == JOptionPane.YES_OPTION) {
					flag = 1;// all species
				} else if (ans == JOptionPane.NO_OPTION) {
					flag = 2;// single
				}
			}

			MonoSpeciesShape mono = (MonoSpeciesShape) alias
					.getGFramedShape();
			MonoSpeciesProperty editingProperty = (MonoSpeciesProperty) mono
					.getProperty();

			// The property is rebuilt only when equalsAlias reports a difference. Color, line
			// width, position and size below are checked and applied in every case.
			if (!equalsAlias(alias, pSpeciesAlias)) {

				// Changing to or from COMPLEX is refused, and so is changing to or from DEGRADED.
				// The COMPLEX checks run first, so a change between these two types reports the
				// complex message.
				if (editingProperty.getType().equals("COMPLEX")
						&& !pSpeciesAlias.getType().equals("COMPLEX")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change for complex.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				else if (!editingProperty.getType().equals("COMPLEX")
						&& pSpeciesAlias.getType().equals("COMPLEX")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change to complex.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				// degraded and others
				else if (editingProperty.getType().equals("DEGRADED")
						&& !pSpeciesAlias.getType().equals("DEGRADED")) {
					JOptionPane.showMessageDialog(
							sbframe, "Don't change for degraded.",
							"Creation skipped", JOptionPane.WARNING_MESSAGE);
					return false;
				}

				else if (!editingProperty.getType().equals("DEGRADED")
						&& pSpeciesAlias.getType().equals("DEGRADED")) {
					JOptionPane
							.showMessageDialog(sbframe,
									"Don't change to degraded.",
									"Creation skipped",
									JOptionPane.WARNING_MESSAGE);
					return false;
				}

				MonoSpeciesProperty copy = (MonoSpeciesProperty) editingProperty
						.deepClone();
				MonoSpeciesProperty newProperty = null;

				String newType = pSpeciesAlias.getType();
				// A COMPLEX type needs a ComplexProperty. Every other type uses a plain
				// MonoSpeciesProperty.
				if (newType.equals("COMPLEX")) {
					newProperty = new ComplexProperty();
				} else {
					newProperty = new MonoSpeciesProperty();
				}

				newProperty.setType(newType);

				boolean isProtein = newType.equals("PROTEIN");
				boolean isGene = newType.equals("GENE");
				boolean isRNA = newType.equals("RNA");
				boolean isAntiSenseRNA = newType.equals("ANTISENSE_RNA");

				boolean isHypothetical = pSpeciesAlias.getHypothetical();

				newProperty.setHypothetical(isHypothetical);

				boolean activity = pSpeciesAlias.isActive();
				mono.setActive(activity);

				{
					// getHomodimer may throw NumberFormatException, and values below 1 are turned
					// into the same exception. Both cases show one warning and abort, so the
					// property always gets a value of 1 or more.
					int homodimer = 0;
					try {
						homodimer = pSpeciesAlias.getHomodimer();
						if (homodimer < 1) {
							throw new NumberFormatException();
						}
					} catch (NumberFormatException e) {
						JOptionPane
								.showMessageDialog(
										null,
										"Homomultimer value should be a positive integer.",
										"Warning",
										JOptionPane.WARNING_MESSAGE);
						return false;
					}
					newProperty.setHomodimer(homodimer);
				}
				String newName;
				// For protein, gene, RNA and antisense RNA the property name is left empty. The
				// displayed name comes from the attached extension object set below.
				if (isProtein || isGene || isRNA || isAntiSenseRNA) {
					newName = "";
					newProperty.setName(newName);
				} else {

					newName = pSpeciesAlias.getName();
					if (newName.equals("")) {
						JOptionPane.showMessageDialog(null,
								"Name is void.\n Please input name.",
								"Warning", JOptionPane.WARNING_MESSAGE);
						return false;
					}
					newProperty.setName(newName);
				}

				SBModel sbModel = MainWindow.getLastInstance().getCurrentModel()
						.getSBModel();

				boolean isSelectedOriginal = false;

				// An extension id that is not found means a new protein. It needs a non-empty name
				// that no existing protein already has. An id that is found reuses the existing
				// protein, and the alias takes its name.
				if (isProtein) {
					Protein p = getProtein(pSpeciesAlias.getExtensionId());
					if (p == null) {

						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfProteins.size(); i++) {
							Species sp = (Species) this.listOfProteins
									.get(i);
							Protein pp = sbModel.getProtein(sp.getId());
							if (pp.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}
						p = new Protein();
						p.setName(newName);
						p.setId(pSpeciesAlias.getExtensionId());
						p.setType(pSpeciesAlias.getExtensionType());
						newProperty.setProtein(p);
					} else {
						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginProteinName = pSpeciesAlias
								.getProtein().getName();
						if (strPluginProteinName == null) {
							strPluginProteinName = "";
						}
						// A protein name edited on the plugin side is pushed to the protein first.
						// The alias name is then forced to the protein's name, so both end up
						// equal.
						if (!p.getName().equals(strPluginProteinName)) {
							notifySBaseChanged(pSpeciesAlias.getProtein());
						}
						if (!p.getName().equals(strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(p.getName());
						}
						{
							newProperty.setProtein(p);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getProtein() != null
									&& p == editingProperty.getProtein()) {
								palias = alias;
							} else {
								referencingAliases = p.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								// Modifications in the "empty" state are dropped, so only real
								// modification states are stored on the property.
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

							{
								PluginListOf slist = pSpeciesAlias
										.getPluginListOfStructuralStates();
								Vector slistNew = new Vector();
								for (int i = 0; i < slist.size(); i++) {
									PluginStructuralState pstate = (PluginStructuralState) slist
											.get(i);
									StructuralState stateNew = new StructuralState();
									stateNew.clone(pstate);
									slistNew.add(stateNew);
								}
								newProperty.setStructuralStates(slistNew);
							}

						}
					}

				} else {

					// Clearing the other extension references leaves at most the one that matches
					// the new type.
					newProperty.setProtein(null);

				}

				// Gene handling mirrors the protein branch. A missing id creates a gene with a
				// unique, non-empty name, and an existing gene is reused and pushes its name to
				// the alias.
				if (isGene) {
					Gene selectedGene = getGene(pSpeciesAlias.getExtensionId());
					if (selectedGene == null) {

						newName = pSpeciesAlias.getName();

						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfGenes.size(); i++) {
							Species sp = (Species) this.listOfGenes.get(i);
							Gene g = sbModel.getGene(sp.getId());
							if (g.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}

						selectedGene = new Gene();
						selectedGene.setName(newName);
						selectedGene.setId(pSpeciesAlias.getExtensionId());
						selectedGene.setType(newType);
						newProperty.setGene(selectedGene);

					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginGeneName = pSpeciesAlias.getGene()
								.getName();
						if (strPluginGeneName == null) {
							strPluginGeneName = "";
						}
						// gene
						if (!selectedGene.getName().equals(strPluginGeneName)) {
							notifySBaseChanged(pSpeciesAlias.getGene());
						}
						if (!selectedGene.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedGene.getName());
						}

						{

							newProperty.setGene(selectedGene);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getGene() != null
									&& selectedGene == editingProperty.getGene()) {
								palias = alias;
							} else {
								referencingAliases = selectedGene
										.getReferences();

								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {

					newProperty.setGene(null);

				}

				// rna
				if (isRNA) {
					RNA selectedRNA = getRNA(pSpeciesAlias.getExtensionId());
					if (selectedRNA == null) {

						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfRNAs.size(); i++) {
							Species sp = (Species) this.listOfRNAs.get(i);
							RNA r = sbModel.getRNA(sp.getId());
							if (r.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}

						selectedRNA = new RNA();
						selectedRNA.setName(newName);
						selectedRNA.setId(pSpeciesAlias.getExtensionId());
						selectedRNA.setType(newType);

						newProperty.setRNA(selectedRNA);

					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginRNAName = pSpeciesAlias.getRNA()
								.getName();
						if (strPluginRNAName == null) {
							strPluginRNAName = "";
						}
						if (!selectedRNA.getName().equals(strPluginRNAName)) {
							notifySBaseChanged(pSpeciesAlias.getRNA());
						}
						if (!selectedRNA.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedRNA.getName());
						}
						{
							newProperty.setRNA(selectedRNA);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getRNA() != null
									&& selectedRNA == editingProperty.getRNA()) {
								palias = alias;
							} else {
								referencingAliases = selectedRNA
										.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {
					newProperty.setRNA(null);
				}

				// antisensernaType
				if (isAntiSenseRNA) {
					AntiSenseRNA selectedAntiSenseRNA = getAntiSenseRNA(pSpeciesAlias
							.getExtensionId());
					if (selectedAntiSenseRNA == null) {
						newName = pSpeciesAlias.getName();
						if (newName.equals("")) {
							JOptionPane.showMessageDialog(null,
									"Name is void.\n Please input name.",
									"Warning", JOptionPane.WARNING_MESSAGE);
							return false;
						}
						// check name uniqueness
						for (int i = 0; i < this.listOfAntiSenseRNAs.size(); i++) {
							Species sp = (Species) this.listOfAntiSenseRNAs
									.get(i);
							AntiSenseRNA r = sbModel.getAntiSenseRNA(sp.getId());
							if (r.getName().equals(newName)) {
								JOptionPane
										.showMessageDialog(
												null,
												"Same name already exists.\n Please change name.",
												"Warning",
												JOptionPane.WARNING_MESSAGE);
								return false;
							}
						}
						selectedAntiSenseRNA = new AntiSenseRNA();
						selectedAntiSenseRNA.setName(newName);
						selectedAntiSenseRNA.setId(pSpeciesAlias
								.getExtensionId());
						selectedAntiSenseRNA.setType(newType);

						newProperty.setAntiSenseRNA(selectedAntiSenseRNA);
					} else {

						String strPluginSpeciesAliasName = pSpeciesAlias
								.getName();
						if (strPluginSpeciesAliasName == null) {
							strPluginSpeciesAliasName = "";
						}
						String strPluginARNAName = pSpeciesAlias
								.getAntiSenseRNA().getName();
						if (strPluginARNAName == null) {
							strPluginARNAName = "";
						}
						if (!selectedAntiSenseRNA.getName().equals(
								strPluginARNAName)) {
							notifySBaseChanged(pSpeciesAlias
									.getAntiSenseRNA());
						}
						if (!selectedAntiSenseRNA.getName().equals(
								strPluginSpeciesAliasName)) {
							pSpeciesAlias.setName(selectedAntiSenseRNA
									.getName());
						}
						{
							newProperty.setAntiSenseRNA(selectedAntiSenseRNA);
							isSelectedOriginal = true;

							Vector referencingAliases = null;
							SpeciesAlias palias = null;

							if (editingProperty.getAntiSenseRNA() != null
									&& selectedAntiSenseRNA == editingProperty
											.getAntiSenseRNA()) {
								palias = alias;
							} else {
								referencingAliases = selectedAntiSenseRNA
										.getReferences();
								palias = (SpeciesAlias) referencingAliases
										.get(0);
							}

							// overwrite modifications;
							PluginListOf list = pSpeciesAlias
									.getModifications();

							Vector modifications = new Vector();
							for (int j = 0; j < list.size(); j++) {
								PluginModification pmodi = (PluginModification) list
										.get(j);
								Modification m = new Modification();
								m.clone(pmodi);
								modifications.add(m);
							}

							Vector noEmpties = new Vector();
							for (int i = 0; i < modifications.size(); i++) {
								Modification m = (Modification) modifications
										.elementAt(i);
								if (!m.getState().equals("empty")) {
									noEmpties.add(m);
								}
							}

							newProperty.setModifications(noEmpties);

						}
					}
				} else {
					newProperty.setAntiSenseRNA(null);
				}

				SpeciesSymbol speciesSymbol = alias.getSpeciesSymbol();
				// The information box is replaced only for symbols that can show unit info. A null
				// plugin box removes the existing one.
				if (speciesSymbol != null
						&& LibSBMLUtil.canShowUnitInfoAction(speciesSymbol)) {
					PluginInformationBox infoBox = pSpeciesAlias
							.getPluginInformationBox();
					if (infoBox != null) {
						InformationBox newInforBox = new InformationBox(
								infoBox.getStateString(),
								infoBox.getLabel1String(),
								infoBox.getLabel2String(), alias);
						alias.setInfoBox(newInforBox);
					} else {
						alias.setInfoBox(null);
					}
				}

				// The property is applied to one alias or to all aliases of the species, depending
				// on flag. The plugin note is copied afterwards.
				changeSpeciesProperty(alias, newProperty, flag);
				changePluginSbaseNote(alias, pSpeciesAlias);

				MainWindow lastInstance = MainWindow.getLastInstance();
				// An open simulation control panel reloads its table so it shows the changed
				// species.
				if (lastInstance != null) {
					ControlPanelMainWindow target = lastInstance
							.getTargetControlPanelWindow();
					if (target != null) {
						target.processTableReload(false);
					}
				}
			}

			// Default font size is 11. Layer aliases pass their own layer text font size instead.
			int fs = 11;
			if (alias instanceof LayerSpeciesAlias) {

				LayerMonoSpeciesShape shape = (LayerMonoSpeciesShape) alias
						.getGFramedShape();
				fs = shape.getLayerTextFontSize();

			}

			// Shape painting is redone only if color or frame line width differ. The two booleans
			// tell the callee which one changed.
			if (pSpeciesAlias.getColor() != mono.getColor()
					|| pSpeciesAlias.getFrameLineWidth() != mono.getLineWidth()) {
				boolean isChangedLW = pSpeciesAlias.getFrameLineWidth() != mono
						.getLineWidth();
				boolean isChangedC = pSpeciesAlias.getColor() != mono.getColor();

				// Width and height are truncated to int, so 40.9 becomes 40.
				changeSpeciesShapePainting(alias, new Dimension((int) pSpeciesAlias
						.getWidth(),
						(int) pSpeciesAlias.getHeight()),
						new SpeciesShapePainting(pSpeciesAlias
								.getFrameLineWidth(), pSpeciesAlias.getColor(),
								mono.getPaintScheme()),
						fs, flag, false, false, isChangedLW, isChangedC, false);
			}

			// The move runs only when the frame position differs from the plugin coordinates.
			if (alias.getFramePosition().x != pSpeciesAlias.getX()
					|| alias.getFramePosition().y != pSpeciesAlias.getY()) {
				this.gStructure.move(alias, pSpeciesAlias.getX(),
						pSpeciesAlias.getY(), true);

			}

			if (alias.getFrameBounds().width != pSpeciesAlias.getWidth()
					|| alias.getFrameBounds().height != pSpeciesAlias
							.getHeight()) {
				// Resize also receives the plugin x and y, so the frame is placed and sized in one
				// call.
				this.gStructure.resize(alias, pSpeciesAlias.getX(),
						pSpeciesAlias.getY(), pSpeciesAlias.getWidth(),
						pSpeciesAlias.getHeight());
			}

			this.sbmlPanelLists.getSBaseListPanel(3).updateDialog();
			// The list panel and frame are refreshed only after all changes are applied, so they
			// show the final state.
			this.sbframe.repaintFrameContents();
			return true;

		} catch (Exception e) {
			return false;
		}
	}

}

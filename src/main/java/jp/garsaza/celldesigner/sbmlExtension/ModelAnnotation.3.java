package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GGroup;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.autoLayout.AutoLayout;
import jp.garsaza.sbml.autoLayout.AutoLayoutResult;
import jp.garsaza.sbml.autoLayout.GraphLayout;
import jp.garsaza.sbml.autoLayout.y.YAutoLayout;
import jp.garsaza.sbml.autoLayout.y.option.DefaultAutoLayoutDialog;
import jp.garsaza.sbml.autoLayout.y.runtime.IProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.IRunnableWithProgress;
import jp.garsaza.sbml.autoLayout.y.runtime.LayoutProgressMonitor;
import jp.garsaza.sbml.autoLayout.y.runtime.ProgressMonitorDialog;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the parsed CellDesigner model annotation: alias and group nodes, biomolecule lists, model
 * version and display size. From these it builds the drawing structure for a model.
 */
public class ModelAnnotation implements Any {

	private GStructure gStructure = null;
	private boolean isProgressShowing = true;
	private Node nodeListOfAliases = null;
	private HashMap hashProtein;
	private Node nodeListOfGroups = null;
	private double modelVersion = 0.0D;
	private ListOf listOfProteins;
	private ListOf listOfGenes;
	private ListOf listOfRNAs;
	private ListOf listOfAntiSenseRNAs;
	private Exception exception = null;
	private Dimension size = new Dimension(0, 0);

	/**
	 * Builds the drawing structure from the annotation DOM, or from an automatic layout when no
	 * aliases are stored. Missing species annotations are created, and every non-repair species
	 * becomes a generic protein.
	 */
	private void buildGStructureByDOMTreeOld(SBModel aliasProvider, Model unclonedAnyModel) throws Exception {
		boolean isInitialModel = false;
		boolean isAutoLayout = false;
		boolean autoCreateSpeciesAnnotation = false;
		// With no stored alias list, a model with no species, compartments or reactions is treated
		// as new and left empty. Any other model gets a generated layout, and its species get
		// generated annotations.
		if(nodeListOfAliases == null) {
			if(unclonedAnyModel.getListOfSpecies().size() == 0L && unclonedAnyModel.getListOfCompartments().size() == 0L && unclonedAnyModel.getListOfReactions().size() == 0L) {
				isInitialModel = true;
			} else {
				isAutoLayout = true;
				autoCreateSpeciesAnnotation = true;
			}
		}
		AutoLayoutResult auto = null;
		Vector vectDummySpeciesBounds = new Vector();
		if(autoCreateSpeciesAnnotation) {
			// Protein ids count only the species that become proteins. For species [A, B, C] with
			// B marked for repair, A gets "pr1" and C gets "pr2".
			int id = 1;
			ListOf listOfSpecies = unclonedAnyModel.getListOfSpecies();
			for(int i = 0; i < listOfSpecies.size(); i++) {
				Species sp = (Species)listOfSpecies.get(i);
				HashMap hashRepairSpecies = aliasProvider.getHashRepairSpecies();
				// Species listed in the repair map become DEGRADED instead of proteins. They still
				// add one bounds entry, so the bounds stay one per species, in list order.
				if(sp.getId()!= null && hashRepairSpecies != null) {
					if(hashRepairSpecies.containsKey(sp.getId())) {
						sp.setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\"><celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment>\n<celldesigner:speciesIdentity>\n<celldesigner:class>DEGRADED</celldesigner:class>\n</celldesigner:speciesIdentity>\n" + getOriginalAnnotation(sp) + "</annotation>");
						SpeciesSymbol briefSymbol01 = (SpeciesSymbol)(SBFactory.createSymbol("DEGRADED"));
						double w = briefSymbol01.defaultSize().width;
						double h = briefSymbol01.defaultSize().height;
						vectDummySpeciesBounds.add(new Rectangle2D.Double(0.0D, 0.0D, w, h));
						continue;
					}
				}
				Protein protein = new Protein();
				protein.setId("pr" + id);
				// An empty species name falls back to the species id as the protein name.
				if(sp.getName().equals("")) {
					protein.setName(sp.getId());
				} else {
					protein.setName(sp.getName());
				}
				protein.setType("GENERIC");
				sp.setAnnotation("<annotation xmlns:celldesigner=\"http://www.sbml.org/2001/ns/celldesigner\"><celldesigner:positionToCompartment>inside</celldesigner:positionToCompartment>\n<celldesigner:speciesIdentity>\n<celldesigner:class>PROTEIN</celldesigner:class>\n<celldesigner:proteinReference>" + protein.getId() + "</celldesigner:proteinReference>\n" + "</celldesigner:speciesIdentity>\n" + getOriginalAnnotation(sp) + "</annotation>");
				SpeciesSymbol briefSymbol01 = (SpeciesSymbol)(SBFactory.createSymbol("GENERIC"));
				double w = briefSymbol01.defaultSize().width;
				double h = briefSymbol01.defaultSize().height;
				vectDummySpeciesBounds.add(new Rectangle2D.Double(0.0D, 0.0D, w, h));
				listOfProteins.appendAndOwn(protein);
				hashProtein.put(protein.getId(), protein);
				id++;
			}

			if(Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
				AutoLayout al = DefaultAutoLayoutDialog.createLayoutModule();
				auto = al.doLayout(unclonedAnyModel);
				// The layout module's own species sizes are replaced by the default symbol sizes
				// collected above. This only happens when at least one species was seen.
				if(vectDummySpeciesBounds.size() > 0) {
					auto.setSpeciesBounds(vectDummySpeciesBounds);
				}
			} else {
				AutoLayout al = new GraphLayout();
				auto = al.doLayout(unclonedAnyModel);
				// Only this layout path takes the document size here. The other path takes it
				// after the second layout pass below.
				setModelDisplaySize(auto.getDocumentSize());
			}
		}
		if(!isInitialModel) {
			// The gene, RNA and antisense RNA lists are read from the DOM only for stored layouts
			// older than 2.5.
			if(!isAutoLayout && modelVersion < 2.5D) {
				buildListOfGeneEtcByDOMTree(aliasProvider, unclonedAnyModel.getListOfSpecies());
			}
			Vector createdCompartmentAliases;
			if(isAutoLayout) {
				createdCompartmentAliases = createCompartmentAliases(aliasProvider, gStructure.containerNametag(), unclonedAnyModel.getListOfCompartments(), auto.getCompartmentBounds());
			} else {
				createdCompartmentAliases = buildCompartmentAliasesByDOMTree(aliasProvider, unclonedAnyModel);
			}
			gStructure.setContainers(createdCompartmentAliases);
			for(int i = 0; i < createdCompartmentAliases.size(); i++) {
				CompartmentAlias alias = (CompartmentAlias)createdCompartmentAliases.elementAt(i);
				alias.buildOutside(gStructure);
				if(alias instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)alias;
					if(!compartment.isNamePositionBuilded()) {
						Point2D.Double namePoint = compartment.getDefaultCompartmentNamePostion();
						compartment.setNameImagePosition(namePoint.x, namePoint.y);
					}
				}
			}

			Vector createdComplexSpeciesAlias = new Vector();
			Vector createdSpeciesAliases = new Vector();
			if(isAutoLayout) {
				createdSpeciesAliases = createSpeciesAliases(aliasProvider, gStructure.atomNametag(), unclonedAnyModel.getListOfSpecies(), createdCompartmentAliases, auto.getSpeciesBounds());
			} else if(modelVersion < 2.5D) {
				Vector aliasVecs[] = buildSpeciesAliasesByDOMTreeConvertTo25(aliasProvider, unclonedAnyModel, createdCompartmentAliases);
				createdComplexSpeciesAlias = aliasVecs[0];
				gStructure.setContainableAtoms(createdComplexSpeciesAlias);
				createdSpeciesAliases = aliasVecs[1];
			}
			gStructure.setAtoms(createdSpeciesAliases);
			reassignReferredSpeciesAliasesToBiomolecules(aliasProvider, listOfProteins, listOfGenes, listOfRNAs, listOfAntiSenseRNAs, createdSpeciesAliases);
			// Complex aliases come before plain species aliases. Reaction links and
			// species-reference annotations are resolved against this combined list.
			Vector createdAliases = new Vector(createdComplexSpeciesAlias.size() + createdSpeciesAliases.size());
			createdAliases.addAll(createdComplexSpeciesAlias);
			createdAliases.addAll(createdSpeciesAliases);
			Vector links = new Vector();
			ListOf listOfReactions = unclonedAnyModel.getListOfReactions();
			for(int i = 0; i < listOfReactions.size(); i++) {
				Reaction r = (Reaction)listOfReactions.get(i);
				ReactionAnnotation rExt = (ReactionAnnotation)LibSBMLUtil.getAnnotation(aliasProvider, r, null);
				Vector createdLinks = new Vector();
				if(isAutoLayout) {
					// The connect policy is a static default shared by every line. It is forced to
					// 0 only while these links are created, then set back.
					int policy = GLinkedLine.getDefaultConnectPolicy();
					GLinkedLine.setDefaultConnectPolicy(0);
					createdLinks = createReactionLinks(aliasProvider, gStructure.linkNametag(), createdAliases, r);
					GLinkedLine.setDefaultConnectPolicy(policy);
				} else if(modelVersion < 2.5D) {
					createdLinks = rExt.buildReactionLinksByDOMTree(aliasProvider, createdAliases, r, unclonedAnyModel);
				}
				links.addAll(createdLinks);
			}

			attachSpeciesReferenceAnnotationsToSpeciesAlias(aliasProvider, unclonedAnyModel, unclonedAnyModel.getListOfReactions(), createdAliases);
			gStructure.setLinks(links);
			// Links are updated once before their positions are reset and recalculated, then
			// updated again with the recalculated data.
			gStructure.updateLinks();
			resetLinksPositionForVersion4(links);
			autoCalcPositionInfoFormVer4(links, gStructure);
			gStructure.updateLinks(true);
			Vector groups = new Vector();
			if(nodeListOfGroups != null) {
				NodeList children = nodeListOfGroups.getChildNodes();
				for(int i = 0; i < children.getLength(); i++) {
					Node n = children.item(i);
					// Node type 1 is a DOM element node. Text and comment children are skipped.
					if(n.getNodeType() == 1) {
						if(n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") && n.getLocalName().equals("group")) {
							Element nelem = (Element)n;
							String gid = nelem.getAttributeNS(null, "id");
							String members = nelem.getAttributeNS(null, "members");
							// Members are alias ids separated by commas. Ids that match no atom
							// are dropped.
							StringTokenizer st = new StringTokenizer(members, ",");
							Vector v = new Vector();
							while(st.hasMoreTokens())  {
								String aid = st.nextToken();
								GElement a = getGElement(aid, gStructure.getAtoms());
								if(a != null) {
									v.add(a);
								}
							}
							GGroup group = new GGroup(v);
							group.addCreasePointMember(gStructure);
							group.setName(gid);
							group.update();
							groups.add(group);
						}
					}
				}

			}
			gStructure.setGroups(groups);
		}
		// A second layout pass runs on the built structure when the preferred layout module is in
		// use. The module is cast to YAutoLayout, so it must return that type here.
		if(isAutoLayout && Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
			try {
				final YAutoLayout layout = (YAutoLayout)DefaultAutoLayoutDialog.createLayoutModule();
				// The field is cleared first so that an error from an earlier call is not thrown
				// again.
				exception = null;
				if(!isProgressShowing) {
					AutoLayoutResult result = layout.doLayout(null, gStructure);
					setModelDisplaySize(result.getDocumentSize());
				} else {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(aliasProvider.getSbframe(), "Automatic Graph Layout");
					dialog.setMonitor(new LayoutProgressMonitor(dialog));
					// The runnable cannot throw checked exceptions. Failures are stored in the
					// field and rethrown after the dialog returns. An InterruptedException is
					// dropped, so a cancelled layout does not fail the load.
					dialog.run(new IRunnableWithProgress(){

						public void run(IProgressMonitor monitor) {
							try {
								layout.setMonitor(monitor);
								AutoLayoutResult result = layout.doLayout(null, gStructure);
								setModelDisplaySize(result.getDocumentSize());
							}
							catch(InterruptedException e) {
							}
							catch(Exception e) {
								exception = e;
							}
							finally {
								monitor.done();
							}
						}

					});
				}
				if(exception != null) {
					throw exception;
				}
			}
			catch(Exception e) {
				throw e;
			}
		}
		// New and auto-laid-out models are marked as version 4, since their layout is generated
		// rather than read.
		if(isInitialModel || isAutoLayout) {
			setModelVersion(4D);
		}
	}

	/**
	 * Builds the drawing structure for the newer annotation format. Unlike the older builder, it
	 * never creates species annotations, and it reads complex aliases, included species and
	 * species properties from the DOM.
	 */
	private void buildGStructureByDOMTreeNew(SBModel aliasProvider, Model unclonedAnyModel) throws Exception {
		boolean isInitialModel = false;
		boolean isAutoLayout = false;
		if(nodeListOfAliases == null) {
			if(unclonedAnyModel.getListOfSpecies().size() == 0L && unclonedAnyModel.getListOfCompartments().size() == 0L && unclonedAnyModel.getListOfReactions().size() == 0L) {
				isInitialModel = true;
			} else {
				isAutoLayout = true;
			}
		}
		AutoLayoutResult auto = null;
		if(isAutoLayout) {
			if(Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
				AutoLayout al = DefaultAutoLayoutDialog.createLayoutModule();
				auto = al.doLayout(unclonedAnyModel);
			} else {
				AutoLayout al = new GraphLayout();
				auto = al.doLayout(unclonedAnyModel);
				setModelDisplaySize(auto.getDocumentSize());
			}
		}
		if(!isInitialModel) {
			// Included species and species properties come from stored annotations, so they are
			// read only when the layout is not generated.
			if(!isAutoLayout) {
				buildlIncludedSpeciesByDOMTree(unclonedAnyModel);
			}
			if(!isAutoLayout) {
				buildSpeciesProperty(aliasProvider, unclonedAnyModel);
			}
			Vector createdCompartmentAliases;
			if(isAutoLayout) {
				createdCompartmentAliases = createCompartmentAliases(aliasProvider, gStructure.containerNametag(), unclonedAnyModel.getListOfCompartments(), auto.getCompartmentBounds());
			} else {
				createdCompartmentAliases = buildCompartmentAliasesByDOMTree(aliasProvider, unclonedAnyModel);
			}
			gStructure.setContainers(createdCompartmentAliases);
			for(int i = 0; i < createdCompartmentAliases.size(); i++) {
				CompartmentAlias alias = (CompartmentAlias)createdCompartmentAliases.elementAt(i);
				alias.buildOutside(gStructure);
				if(alias instanceof OpenedCompartmentAlias) {
					OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)alias;
					if(!compartment.isNamePositionBuilded()) {
						Point2D.Double namePoint = compartment.getDefaultCompartmentNamePostion();
						compartment.setNameImagePosition(namePoint.x, namePoint.y);
					}
				}
			}

			Vector createdComplexSpeciesAlias = new Vector();
			Vector createdTagsWhichLinkingToComplexSpeciesAlias = new Vector();
			if(!isAutoLayout) {
				createdComplexSpeciesAlias = buildComplexSpeciesAliasesByDOMTree(aliasProvider, unclonedAnyModel, createdCompartmentAliases, createdTagsWhichLinkingToComplexSpeciesAlias);
			}
			// Always set, even when empty under auto layout, so group lookup below can search it.
			gStructure.setContainableAtoms(createdComplexSpeciesAlias);
			Vector createdSpeciesAliases;
			if(isAutoLayout) {
				createdSpeciesAliases = createSpeciesAliases(aliasProvider, gStructure.atomNametag(), unclonedAnyModel.getListOfSpecies(), createdCompartmentAliases, auto.getSpeciesBounds());
			} else {
				createdSpeciesAliases = buildSpeciesAliasesByDOMTreeNew(gStructure, aliasProvider, unclonedAnyModel, createdCompartmentAliases, createdComplexSpeciesAlias);
			}
			gStructure.setAtoms(createdSpeciesAliases);
			Vector createdAliases = new Vector(createdComplexSpeciesAlias.size() + createdSpeciesAliases.size());
			createdAliases.addAll(createdComplexSpeciesAlias);
			createdAliases.addAll(createdSpeciesAliases);
			Vector links = new Vector();
			ListOf listOfReactions = unclonedAnyModel.getListOfReactions();
			for(int i = 0; i < listOfReactions.size(); i++) {
				Reaction r = (Reaction)listOfReactions.get(i);
				ReactionAnnotation rExt = (ReactionAnnotation)LibSBMLUtil.getAnnotation(aliasProvider, r, null);
				Vector createdLinks;
				if(isAutoLayout) {
					createdLinks = createReactionLinks(aliasProvider, gStructure.linkNametag(), createdAliases, r);
				} else {
					createdLinks = rExt.buildReactionLinksByDOMTreeNew(aliasProvider, createdAliases, r);
				}
				links.addAll(createdLinks);
			}

			attachSpeciesReferenceAnnotationsToSpeciesAlias(aliasProvider, unclonedAnyModel, unclonedAnyModel.getListOfReactions(), createdAliases);
			gStructure.setLinks(links);
			gStructure.updateLinks();
			resetLinksPositionForVersion4(links);
			autoCalcPositionInfoFormVer4(links, gStructure);
			gStructure.updateLinks(true);
			Vector groups = new Vector();
			if(nodeListOfGroups != null) {
				NodeList children = nodeListOfGroups.getChildNodes();
				for(int i = 0; i < children.getLength(); i++) {
					Node n = children.item(i);
					if(n.getNodeType() == 1) {
						if(n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner") && n.getLocalName().equals("group")) {
							Element nelem = (Element)n;
							String gid = nelem.getAttributeNS(null, "id");
							String members = nelem.getAttributeNS(null, "members");
							StringTokenizer st = new StringTokenizer(members, ",");
							Vector v = new Vector();
							while(st.hasMoreTokens())  {
								String aid = st.nextToken();
								// A group member is looked up first among plain species aliases,
								// then among complex aliases.
								GElement a = getGElement(aid, gStructure.getAtoms());
								if(a != null) {
									v.add(a);
								} else {
									a = getGElement(aid, gStructure.getContainableAtoms());
									if(a != null) {
										v.add(a);
									}
								}
							}
							// A group is created only if at least one member id resolved to an
							// alias.
							if(v.size() > 0) {
								GGroup group = new GGroup(v);
								group.addCreasePointMember(gStructure);
								group.setName(gid);
								group.update();
								groups.add(group);
							}
						}
					}
				}

			}
			gStructure.setGroups(groups);
		}
		// Same second layout pass as in the older builder. Errors from inside the progress dialog
		// go through the exception field, and interruption is ignored.
		if(isAutoLayout && Preference.AUTO_LAYOUT_MODE == true && DefaultAutoLayoutDialog.isOldVersionLayout() == false) {
			try {
				final YAutoLayout layout = (YAutoLayout)DefaultAutoLayoutDialog.createLayoutModule();
				exception = null;
				if(!isProgressShowing) {
					AutoLayoutResult result = layout.doLayout(null, gStructure);
					setModelDisplaySize(result.getDocumentSize());
				} else {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(aliasProvider.getSbframe(), "Automatic Graph Layout");
					dialog.setMonitor(new LayoutProgressMonitor(dialog));
					dialog.run(new IRunnableWithProgress(){

						public void run(IProgressMonitor monitor) {
							try {
								layout.setMonitor(monitor);
								AutoLayoutResult result = layout.doLayout(null, gStructure);
								setModelDisplaySize(result.getDocumentSize());
							}
							catch(InterruptedException e) {
							}
							catch(Exception e) {
								exception = e;
							}
							finally {
								monitor.done();
							}
						}

					});
				}
				if(exception != null) {
					throw exception;
				}
			}
			catch(Exception e) {
				throw e;
			}
		}
		if(isInitialModel || isAutoLayout) {
			setModelVersion(4D);
		}
	}

}

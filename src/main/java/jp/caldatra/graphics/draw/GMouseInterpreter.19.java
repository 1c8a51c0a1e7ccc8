package jp.caldatra.graphics.draw;

import java.util.Vector;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.InformationBox;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;

public class GMouseInterpreter {

	/** フレームを突き抜けて入っている構造体 */
	private GStructure structure = null;
	/**
	 * It must be set before creatSpecies, which dereferences it without a null check.
	 */
	private GElementFactory factory = null;

	// -----------------------------------------------------------------------------
	/**
	 * 指定要素(または複合体の子要素)の情報ボックスのうち、座標を含むものを取得。
	 * 
	 * @param gelementpat
	 * @param pointSnapedWithGrid_x
	 * @param pointSnapedWithGrid_y
	 * @return GElement または null
	 */
	public GElement getGelementForInformationBox(GElement gelementpat,
			double pointSnapedWithGrid_x, double pointSnapedWithGrid_y) {
		GElement gelement = null;
		// A null element yields null rather than an exception.
		if (gelementpat == null)
			return gelement;
		if (gelementpat instanceof jp.garsaza.celldesigner.CompartmentAlias) {

			jp.garsaza.celldesigner.CompartmentAlias compartment = (jp.garsaza.celldesigner.CompartmentAlias) gelementpat;
			// Boxes in the empty state are treated as absent and never hit.
			if (compartment.getInfoBox() != null
					&& InformationBox.isEmptyState(compartment.getInfoBox()
							.getStateString()) == false) {
				if (compartment.getInfoBox().inShape(pointSnapedWithGrid_x,
						pointSnapedWithGrid_y)) {
					gelement = compartment.getInfoBox();
					return gelement;
				}
			}

		} else if (gelementpat instanceof jp.garsaza.celldesigner.SpeciesAlias) {
			if (gelementpat instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
				jp.garsaza.celldesigner.ComplexSpeciesAlias complexSpeciesAlias = (jp.garsaza.celldesigner.ComplexSpeciesAlias) gelementpat;

				// Only views 0 and 2 expose the children's boxes; the complex's own box is still
				// checked below.
				if (complexSpeciesAlias.getCurrentView() == 0
						|| 2 == complexSpeciesAlias.getCurrentView()) { // for
																		// open
																		// and
																		// closed
					Vector child = complexSpeciesAlias.getAllTargetsInMe(false);
					if (child != null) {

						for (int c = 0; c < child.size(); c++) {
							// Non-species children are skipped here, unlike
							// getInformationBoxFromStructure, which casts every child.
							if (child.elementAt(c) instanceof SpeciesAlias) {
								SpeciesAlias childspeciesalias = (SpeciesAlias) child
										.elementAt(c);
								if (childspeciesalias.getInfoBox() != null
										&& InformationBox
												.isEmptyState(childspeciesalias
														.getInfoBox()
														.getStateString()) == false) {
									if (childspeciesalias.getInfoBox().inShape(
											pointSnapedWithGrid_x,
											pointSnapedWithGrid_y)) {
										gelement = childspeciesalias
												.getInfoBox();
										return gelement;
									}// end if
								}// end if
							}// end if
						}// end for
					}// end if
				}
			}// end if

			// A complex is also a SpeciesAlias, so after its children are checked it falls through
			// here. Children's boxes take precedence over the complex's own box.
			SpeciesAlias sp = (SpeciesAlias) gelementpat;
			if (sp.getInfoBox() != null
					&& InformationBox.isEmptyState(sp.getInfoBox()
							.getStateString()) == false) {
				if (sp.getInfoBox().inShape(pointSnapedWithGrid_x,
						pointSnapedWithGrid_y)) {
					gelement = sp.getInfoBox();
					return gelement;
				}// end if
			}// end if
		}// end if
		return gelement;
	}// end getGelementForInformationBox

	/**
	 * ストラクチャ直下にある情報ボックスを取得。<br>
	 * 
	 * @return 情報ボックス (null の場合あり)
	 */
	public InformationBox getInformationBoxFromStructure(
			double pointSnapedWithGrid_x, double pointSnapedWithGrid_y) {

		InformationBox informationBox = null;
		// The structure field must be set before this is called; a null structure throws
		// NullPointerException.
		Vector atoms = structure.getAtoms();
		if (atoms != null) { // 1)最初に、Atoms-ElementSpeciesAlias についてチェックする
			// Atoms are scanned from last to first, so when boxes overlap the one later in the
			// list wins. Every atom is cast to ElementSpeciesAlias, so any other type here throws
			// ClassCastException.
			for (int cnt = atoms.size() - 1; cnt >= 0; cnt--) {
				ElementSpeciesAlias elementSpeciesAlias = (ElementSpeciesAlias) atoms
						.elementAt(cnt);
				if (elementSpeciesAlias.getInfoBox() != null
						&& InformationBox.isEmptyState(elementSpeciesAlias
								.getInfoBox().getStateString()) == false) {
					if (elementSpeciesAlias.getInfoBox().inShape(
							pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
						GContainer container = elementSpeciesAlias
								.getContainer();
						// A box whose atom has no complex container is returned directly, with no
						// view check.
						if (container != null
								&& container instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
							Vector parentNodes = new Vector();
							parentNodes.add(container);
							structure
									.foundAllParentComplexNodes(
											(jp.garsaza.celldesigner.ComplexSpeciesAlias) container,
											parentNodes);
							// A child's box is hidden if any enclosing complex, the direct
							// container or any ancestor found by foundAllParentComplexNodes, has
							// view -1, 1 or 3. Only the count being zero matters; a hidden box
							// does not end the search.
							int tu = 0;
							for (int i = 0; i < parentNodes.size(); i++) {
								jp.garsaza.celldesigner.ComplexSpeciesAlias cmp = (jp.garsaza.celldesigner.ComplexSpeciesAlias) parentNodes
										.get(i);
								if (cmp.getCurrentView() == -1
										|| cmp.getCurrentView() == 1
										|| cmp.getCurrentView() == 3) {
									tu++;
								}
							}
							if (tu == 0) {
								informationBox = elementSpeciesAlias
										.getInfoBox();
								return informationBox;
							}
						} else {
							informationBox = elementSpeciesAlias.getInfoBox();
							return informationBox;
						}
					}// end if
				}// end if
			}// end for
		}// end

		// Top-level complexes are scanned front to back, unlike the atoms above. Inside one
		// complex, its children are checked before the complex's own box.
		Vector containabel = structure.getContainableAtoms();
		if (containabel != null) {// 一番上のAtoms-ComplexSpeciesAlias をチェックする
			for (int con = 0; con < containabel.size(); con++) {
				jp.garsaza.celldesigner.ComplexSpeciesAlias complexSpeciesAlias = (jp.garsaza.celldesigner.ComplexSpeciesAlias) containabel
						.elementAt(con);

				// MimicでないComplex内のElementをチェックする。
				if (complexSpeciesAlias.getCurrentView() == 0
						|| 2 == complexSpeciesAlias.getCurrentView()) { // for
																		// open
																		// and
																		// closed
					Vector vecchild = complexSpeciesAlias.getAllTargetsInMe(false);
					if (vecchild != null) {
						for (int c = 0; c < vecchild.size(); c++) {
							// Every child is cast to SpeciesAlias without a type check.
							SpeciesAlias childspeciesalias = (SpeciesAlias) vecchild
									.elementAt(c);
							if (childspeciesalias.getInfoBox() != null
									&& InformationBox
											.isEmptyState(childspeciesalias
													.getInfoBox()
													.getStateString()) == false) {
								if (childspeciesalias.getInfoBox().inShape(
										pointSnapedWithGrid_x,
										pointSnapedWithGrid_y)) {
									informationBox = childspeciesalias
											.getInfoBox();
									return informationBox;
								}// end if
							}// end if
						}// end for
					}// end if
				}
				// -------------------------------------------------------//
				// ここまでは、Mimicでない
				// -------------------------------------------------------//
				if (complexSpeciesAlias.getInfoBox() != null
						&& InformationBox.isEmptyState(complexSpeciesAlias
								.getInfoBox().getStateString()) == false) {

					if (complexSpeciesAlias.getInfoBox().inShape(
							pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
						// The same rule as for atoms applies: the box is returned only if no
						// enclosing complex has view -1, 1 or 3.
						GContainer container = complexSpeciesAlias
								.getContainer();
						if (container != null
								&& container instanceof jp.garsaza.celldesigner.ComplexSpeciesAlias) {
							Vector parentNodes = new Vector();
							parentNodes.add(container);
							structure
									.foundAllParentComplexNodes(
											(jp.garsaza.celldesigner.ComplexSpeciesAlias) container,
											parentNodes);
							int tu = 0;
							for (int i = 0; i < parentNodes.size(); i++) {
								jp.garsaza.celldesigner.ComplexSpeciesAlias cmp = (jp.garsaza.celldesigner.ComplexSpeciesAlias) parentNodes
										.get(i);
								if (cmp.getCurrentView() == -1
										|| cmp.getCurrentView() == 1
										|| cmp.getCurrentView() == 3) {
									tu++;
								}
							}
							if (tu == 0) {

								informationBox = complexSpeciesAlias
										.getInfoBox();
								return informationBox;
							}
						} else {
							informationBox = complexSpeciesAlias.getInfoBox();
							return informationBox;
						}
					}// end if
				}// end if
			}// end for
		}// end if

		// Compartments are checked last, so species boxes always win over an overlapping
		// compartment box. Non-compartment containers are skipped.
		Vector container = structure.getContainers();
		if (container != null) { // 次は、コンパートメントをチェックする
			int size = container.size();
			for (int i = 0; i < size; i++) {
				if (container.elementAt(i) instanceof jp.garsaza.celldesigner.CompartmentAlias) {
					jp.garsaza.celldesigner.CompartmentAlias compartmentAlias = (jp.garsaza.celldesigner.CompartmentAlias) container
							.elementAt(i);
					if (compartmentAlias.getInfoBox() != null
							&& InformationBox.isEmptyState(compartmentAlias
									.getInfoBox().getStateString()) == false) {
						if (compartmentAlias.getInfoBox().inShape(
								pointSnapedWithGrid_x, pointSnapedWithGrid_y)) {
							informationBox = compartmentAlias.getInfoBox();
							return informationBox;
						}// end if
					}// end if
				}// end if
			}// end for

		}// end if containers
		// Null when no visible, non-empty box contains the point.
		return informationBox;

	}// end getInformationBoxFromStructure

	/**
	 * 
	 * @param strSpeciesType
	 * @param strNamecreatingSpecies
	 * @param strIDcreatingProtein
	 * @param dTargetPoint_x
	 * @param dTargetPoint_y
	 * @return
	 */
	public GFramed creatSpecies(String strSpeciesType,
			String strNamecreatingSpecies, String strIDcreatingProtein,
			double dTargetPoint_x, double dTargetPoint_y) {

		GFramed creatingGFramed = (GFramed) factory.createObject("GENERIC"); // dammy
		if (SBFactory.isProtein(strSpeciesType)) {

			Protein creatingProtein = new Protein();
			creatingProtein.setName(strNamecreatingSpecies);
			creatingProtein.setType(strSpeciesType);
			creatingProtein.setId(strIDcreatingProtein);
			// The factory must return a SpeciesAlias whose shape is a MonoSpeciesShape for this
			// type, or the casts below throw ClassCastException.
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			// The frame takes the symbol's default size, so callers set only the position.
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setProtein(creatingProtein);
			// The property type is the fixed "PROTEIN" here, while the Protein object itself keeps
			// strSpeciesType. The other branches store strSpeciesType in both places.
			property.setType("PROTEIN");

		} else if (SBFactory.isGene(strSpeciesType)) {

			Gene creatingGene = new Gene();
			creatingGene.setName(strNamecreatingSpecies);
			creatingGene.setType(strSpeciesType);
			// strIDcreatingProtein is used as the id for every molecule type, not only proteins.
			creatingGene.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setGene(creatingGene);
			property.setType(strSpeciesType);

		} else if (SBFactory.isRNA(strSpeciesType)) {

			RNA creatingRNA = new RNA();
			creatingRNA.setName(strNamecreatingSpecies);
			creatingRNA.setType(strSpeciesType);
			creatingRNA.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setRNA(creatingRNA);
			property.setType(strSpeciesType);

		} else if (SBFactory.isAntiSenseRNA(strSpeciesType)) {
			AntiSenseRNA creatingARNA = new AntiSenseRNA();
			creatingARNA.setName(strNamecreatingSpecies);
			creatingARNA.setType(strSpeciesType);
			creatingARNA.setId(strIDcreatingProtein);
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setAntiSenseRNA(creatingARNA);
			property.setType(strSpeciesType);

		} else {
			// Types that are none of the four get no molecule object; only the property's name and
			// type are set.
			creatingGFramed = (GFramed) factory.createObject(strSpeciesType);
			creatingGFramed.setFramePosition(dTargetPoint_x, dTargetPoint_y);
			SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory
					.createSymbol(strSpeciesType);
			creatingGFramed.setFrameSize(briefSymbol.defaultSize().width,
					briefSymbol.defaultSize().height);
			MonoSpeciesShape mono = (MonoSpeciesShape) ((SpeciesAlias) creatingGFramed)
					.getGFramedShape();
			MonoSpeciesProperty property = (MonoSpeciesProperty) mono
					.getProperty();
			property.setName(strNamecreatingSpecies);
			property.setType(strSpeciesType);

		}
		return creatingGFramed;
	}

}// end GMouseInterpreter

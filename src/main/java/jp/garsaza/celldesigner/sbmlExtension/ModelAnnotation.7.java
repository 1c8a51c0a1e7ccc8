package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.util.NameSpace;
import jp.garsaza.celldesigner.ComplexProperty;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ComplexSpeciesProperty;
import jp.garsaza.celldesigner.ComplexSpeciesShape;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.sbml.Any;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.util.LibSBMLUtil;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelAnnotation implements Any {

	private ListOf listOfProteins;
	private ListOf listOfGenes;
	private ListOf listOfRNAs;
	private ListOf listOfAntiSenseRNAs;

	private Node nodeListOfAliases = null;

	@SuppressWarnings("rawtypes")
	private Vector[] buildSpeciesAliasesByDOMTreeConvertTo25(SBModel sbModel, Model model,
			@SuppressWarnings("rawtypes") Vector compartmentAliases) throws java.lang.Exception {

		@SuppressWarnings("rawtypes")
		Vector createdComplex = new Vector();

		@SuppressWarnings("rawtypes")
		Vector createdAliases = new Vector();

		// With no alias list, both returned vectors are empty. Index 0 always holds the new
		// complex aliases, and index 1 holds every other alias, including the ones inside
		// complexes.
		if (nodeListOfAliases == null)
			return new Vector[] { createdComplex, createdAliases };

		NodeList children = nodeListOfAliases.getChildNodes();
		int childsize = children.getLength();

		for (int i = 0; i < childsize; i++) {
			Node n = children.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")
					&& n.getLocalName().equals("speciesAlias")) {

				ElementSpeciesAlias alias = new ElementSpeciesAlias();
				alias.readDOMTree(sbModel, (Element) n, model, listOfProteins, listOfGenes, listOfRNAs,
						listOfAntiSenseRNAs, compartmentAliases);

				String strSID = alias.getOriginalSpecies().getId();
				SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation()
						.get(strSID);
				if (speciesAnnotation != null) {
					Node annotationNode = speciesAnnotation.getNodeForMiriam();

					if (annotationNode != null) {
						Element elem0 = (Element) annotationNode;

						@SuppressWarnings("rawtypes")
						Vector veRealation = new Vector();

						// The MIRIAM annotation is rebuilt from the stored node and set on the
						// species both as an XMLNode and as a string.
						veRealation = LibSBMLUtil.getMiriamsFromNode(veRealation, elem0, null);
						StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(
								new StringBuffer(), alias.getOriginalSpecies(), veRealation, true);
						XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
						alias.getOriginalSpecies().setAnnotation(annt);
						alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());

					}
				}

				createdAliases.add(alias);
			}
		}

		@SuppressWarnings("rawtypes")
		Vector createdIncludedSpecies = new Vector();

		ListOf listOfSpecies = model.getListOfSpecies();
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species s = (Species) listOfSpecies.get(i);
			SpeciesAnnotation annot = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, s, null);
			// Assumes every species in the model has an annotation.
			SpeciesProperty oldProperty = annot.getSpeciesProperty();

			// Old-style complexes are flattened. Each contained alias becomes a species of its
			// own, and the complex keeps only the mono properties, held in a new ComplexProperty.
			if (oldProperty instanceof ComplexSpeciesProperty) {
				@SuppressWarnings("rawtypes")
				Vector propVec = new Vector();
				@SuppressWarnings("rawtypes")
				Vector oldPropAlias = ((ComplexSpeciesProperty) oldProperty).getSpeciesAliases();

				for (int j = 0; j < oldPropAlias.size(); j++) {
					SpeciesAlias sa = (SpeciesAlias) oldPropAlias.elementAt(j);
					MonoSpeciesProperty prop = (MonoSpeciesProperty) ((MonoSpeciesShape) sa.getGFramedShape())
							.getProperty();
					propVec.addElement(prop);

					Species si = sa.getOriginalSpecies();
					SpeciesAnnotation sia = ((ElementSpeciesAlias) sa).getOriginSpeciesAnnotation();

					// The inner alias is detached from its old species and annotation here. It is
					// reattached at lines 251 and 252 once the new complex alias exists.
					sa.setOriginalSpecies(null);
					sia.removeReference(sa);
					try{
					// The inner species is renamed to parentId_innerId only if that id passes the
					// SId check. Otherwise it keeps its old id, and the lookup further down cannot
					// find it, so the method throws.
					SId.check(s.getId() + "_" + sa.getInnerId());
					si.setId(s.getId() + "_" + sa.getInnerId());
					sbModel.getHashSpeciesAnnotation().put(si.getId(), sia);
					}catch (SIdFormatException e){// invalid id: keep the old one
					}
					si.setName(prop.getName());
					sia.setComplexSpecies(s.getId());

					createdIncludedSpecies.addElement(si);
				}

				//Change in order to make break lines
				String newname = complexNameBreakLine(s.getName());
				s.setName(newname);

				ComplexProperty newProperty = new ComplexProperty();
				newProperty.setType("COMPLEX");
				newProperty.setName(s.getName());
				newProperty.setMonoProperties(propVec);

				annot.setSpeciesProperty(newProperty);
			}
		}

		// get Complexes to build.
		@SuppressWarnings("rawtypes")
		Vector oldComplex = new Vector();

		// Complex aliases are taken out so that only the remaining aliases are passed to parse.
		// Each complex alias is later replaced by a new ComplexSpeciesAlias in createdComplex.
		for (Iterator it = createdAliases.iterator(); it.hasNext();) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias) it.next();
			SpeciesShape shape = (SpeciesShape) alias.getGFramedShape();

			if (shape instanceof ComplexSpeciesShape) {
				oldComplex.addElement(alias);
				it.remove();
			}
		}

		NameSpace nsa = new NameSpace(SpeciesAlias.class);
		nsa.setPrefix("sa");
		nsa.setStartNumber(1);
		nsa.setGetName("getName");
		nsa.setSetName("setName");
		// The surviving aliases go through parse before assignNameTo is called on the inner
		// aliases at line 253.
		nsa.parse(createdAliases);

		for (int i = 0; i < oldComplex.size(); i++) {
			ElementSpeciesAlias alias = (ElementSpeciesAlias) oldComplex.elementAt(i);
			ComplexSpeciesShape oldShape = (ComplexSpeciesShape) alias.getGFramedShape();
			ComplexSpeciesProperty oldProperty = (ComplexSpeciesProperty) oldShape.getProperty();
			Species species = alias.getOriginalSpecies();
			SpeciesAnnotation annot = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
			ComplexProperty updatedProperty = (ComplexProperty) annot.getSpeciesProperty();
			GContainer container = alias.getContainer();

			// The old alias is pulled out of its container, and the new alias takes its place at
			// line 220.
			if (container != null) {
				container.removeTarget(alias);
				alias.setContainer(null);
				alias.setInnerPosition(null);
			}

			annot.removeReference(alias);
			alias.setOriginalSpecies(null);

			ComplexSpeciesAlias newAlias = new ComplexSpeciesAlias();
			MonoSpeciesShape newShape = new MonoSpeciesShape();
			// Each new complex alias gets its own clone of the property built at line 147.
			ComplexProperty newProperty = (ComplexProperty) updatedProperty.deepClone();
			newShape.setProperty(newProperty);
			newShape.buildPaintingsForType("COMPLEX");
			newShape.changeView(new Integer(0));

			// Set Size
			String briefType = SBFactory.getBriefViewType("COMPLEX");
			Dimension briefSize = (Dimension) Preference.defaultSpeciesSize.get(briefType);

			if (briefSize == null) {
				SpeciesSymbol briefSymbol = (SpeciesSymbol) SBFactory.createSymbol(briefType);
				briefSize = briefSymbol.defaultSize();
			}
			// This preferred size is only provisional; it is replaced below by the old bounds plus
			// the margin.
			newAlias.setFrameSize(1, briefSize.width, briefSize.height);
			newAlias.setGFramedShape(newShape);
			newAlias.setActive(alias.isActive());
			newAlias.setName(alias.getName());

			// Enclose the old bounds with a margin, wider when the alias is active
			Rectangle2D.Double oldbounds = alias.getBounds();
			// With an inactive alias the margin is 1.25, so a 100x40 alias at (10,10) gets a frame
			// at (8.75,8.75) sized 102.5x42.5. An active alias gets a margin of 3.25, which adds
			// 6.5 to each side length.
			double margin = 1.25
					+ (newAlias.isActive() ? 2.0 : 0.0);
			newAlias.setFramePosition(oldbounds.x - margin, oldbounds.y - margin);
			newAlias.setFrameSize(oldbounds.width + margin * 2.0, oldbounds.height + margin * 2.0);

			if (container != null) {
				GStructure.setContainerTarget(container, newAlias);
			}
			newAlias.update();

			annot.addReference(newAlias);
			newAlias.setOriginalSpecies(species);

			String parentSId = species.getId();
			@SuppressWarnings("rawtypes")
			Vector included = oldProperty.getSpeciesAliases();

			for (int j = 0; j < included.size(); j++) {
				SpeciesAlias sa = (SpeciesAlias) included.elementAt(j);
				String tempID = parentSId + "_" + sa.getInnerId();

				Species sp = null;
				// This matches by the parentId_innerId form given at line 130. That is why the
				// inner id must not be cleared before this point.
				for (int k = 0; k < createdIncludedSpecies.size(); k++) {
					Species stemp = (Species) createdIncludedSpecies.elementAt(k);

					if (stemp.getId().equals(tempID)) {
						sp = stemp;
						break;
					}
				}

				// Every alias inside an old complex must have a matching inner species; otherwise
				// conversion stops here.
				if (sp == null)
					throw new java.lang.Exception("[" + this + ".buildSpeciesAliasesByDOMTreeConvertTo25()]: "
							+ "Cannot find internal Species. " + "Parent Complex=" + parentSId + " " + "Internal Alias="
							+ sa.getInnerId());

				SpeciesAnnotation sia = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, sp, null);
				sia.addReference(sa);
				sa.setOriginalSpecies(sp);
				nsa.assignNameTo(sa);
				// The inner id is cleared only after it has been used to build tempID above.
				sa.setInnerId("");

				// customize position
				GStructure.setContainerTarget(newAlias, sa);
				sa.update();
				createdAliases.addElement(sa);
			}

			createdComplex.addElement(newAlias);
		}

		@SuppressWarnings("rawtypes")
		List speciesList = Arrays.asList(LibSBMLUtil.toArray(listOfSpecies));
		NameSpace ns = new NameSpace(Species.class);
		ns.setPrefix("s");
		ns.setStartNumber(1);
		ns.setGetName("getId");
		ns.setSetName("setId");
		ns.parse(speciesList);

		// Inner species are renumbered with the "s" prefix against the existing species list, then
		// appended. Their annotation is then re-keyed from the pre-renumbering id to the new id.
		for (int i = 0; i < createdIncludedSpecies.size(); i++) {
			Species species = (Species) createdIncludedSpecies.elementAt(i);
			SpeciesAnnotation sia = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
			String oldID = species.getId();
			ns.assignNameTo(species);
			listOfSpecies.appendAndOwn(species);
			sbModel.getHashSpeciesAnnotation().put(species.getId(), sia);
			sbModel.getHashSpeciesAnnotation().remove(oldID);
		}

		return new Vector[] { createdComplex, createdAliases };
	}

	/**
	 * Break the complex name like Complex(a/a/a/a) as Complex_br_(a/a/_br_a/a)
	 * 
	 * @param original
	 * @return If original name matches as Complex(a/a/a/a) then return Complex_br_(a/a/_br_a/a).
	 */
	private String complexNameBreakLine(String original) {
		// Splits on every slash and inserts _br_ after every second one. For example,
		// "Complex(a/b/c/d)" becomes "Complex_br_(a/b/_br_c/d)". The name must have at least two
		// slash-separated parts, so "Complex(a)" and names of any other form come back unchanged.
		if (original
				.matches("Complex\\([^/]+(/[^/]+)+\\)")) {
			//add "_br_" before the opening parenthesis as Complex_br_(a/a/a/a)
			String brPlus = original.replaceFirst("\\(", "_br_(");

			//split at the slashes
			String[] splitted = brPlus.split("/");

			//Get name
			StringBuffer strbuff = new StringBuffer();
			for (int i = 0; i < splitted.length; i++) {
				strbuff.append(splitted[i]);
				if (i < splitted.length - 1) {
					if (i % 2 == 0) {
						strbuff.append("/");
					} else {
						strbuff.append("/_br_");
					}
				}
			}
			return strbuff.toString();
		}
		return original;
	}

	
	@SuppressWarnings({ "rawtypes"})
	 private Vector buildSpeciesAliasesByDOMTreeNew(GStructure gStructure, SBModel sbModel, Model model,
			Vector compartmentAliases, Vector complexSpeciesAliases) {
		// 戻り値生成
		@SuppressWarnings("rawtypes")
		Vector createdAliases = new Vector();

		if (nodeListOfAliases == null)
			return createdAliases;

		NodeList children = nodeListOfAliases.getChildNodes();
		int childsize = children.getLength();

		for (int i = 0; i < childsize; i++) {
			Node n = children.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getNamespaceURI().equals("http://www.sbml.org/2001/ns/celldesigner")
					&& n.getLocalName().equals("speciesAlias")) {

				ElementSpeciesAlias alias = new ElementSpeciesAlias();
				alias.readDOMTreeNew(sbModel, (Element) n, model, listOfProteins, listOfGenes, listOfRNAs,
						listOfAntiSenseRNAs, compartmentAliases, complexSpeciesAliases);
				// The tag texts and links gathered while reading this alias are handed over to the
				// tag layer. They are then cleared so they are not added again.
				Vector vTags = alias.getVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
				createdAliases.add(alias);
				if (vTags != null && vTags.size() > 0) {
					gStructure.getTaglayer().getListOfTexts().addAll(vTags);
					gStructure.getTaglayer().getListOfFreeLines()
							.addAll(alias.getVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree());
					alias.clearVectTagAliasUsingOnlyWhenBuidTagByReadFromDOMTree();
					alias.clearVectTagLinkUsingOnlyWhenBuidTagByReadFromDOMTree();
				}

				String strSID = alias.getOriginalSpecies().getId();
				SpeciesAnnotation speciesAnnotation = (SpeciesAnnotation) sbModel.getHashSpeciesAnnotation()
						.get(strSID);
				if (speciesAnnotation != null) {
					Node annotationNode = speciesAnnotation.getNodeForMiriam();

					if (annotationNode != null) {
						Element elem0 = (Element) annotationNode;
						@SuppressWarnings("rawtypes")
						Vector veRealation = new Vector();
						veRealation = LibSBMLUtil.getMiriamsFromNode(veRealation, elem0, null);
						StringBuffer bufMiriam = LibSBMLUtil.getMiriamValueFromMiriams(
								new StringBuffer(), alias.getOriginalSpecies(), veRealation, true);
						XMLNode annt = XMLNode.convertStringToXMLNode(bufMiriam.toString());
						alias.getOriginalSpecies().setAnnotation(annt);
						alias.getOriginalSpecies().setAnnotation(bufMiriam.toString());
					}
				}
			}
		}

		return createdAliases;
	}
	
	@SuppressWarnings("rawtypes")
	private void reassignReferredSpeciesAliasesToBiomolecules(SBModel sbModel, ListOf listOfProteins, ListOf listOfGenes, ListOf listOfRNAs, ListOf listOfAsRNAs, Vector aliases) throws java.lang.Exception 
	{
		// The index order here decides the lookup below: 0 protein, 1 gene, 2 RNA, 3 antisense
		// RNA.
		ListOf[] listOfBiomolecules = {listOfProteins, listOfGenes, listOfRNAs, listOfAsRNAs}; 

		for (int k=0; k<listOfBiomolecules.length; k++) 
		{
			for (int i=0; i<listOfBiomolecules[k].size(); i++) 
			{
				SBase p = listOfBiomolecules[k].get(i);
				Vector reference = null;
					if (k==0) 
					{
						// Each list entry is looked up by its id to get the Biomolecule held by
						// sbModel.
						p = sbModel.getProtein(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else
					if (k==1) {
						p = sbModel.getGene(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else 
					if (k==2) {
						p = sbModel.getRNA(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}
					else
					if (k==3) {
						p = sbModel.getAntiSenseRNA(((Species)p).getId());
						reference = ((Biomolecule)p).getReferences();
					}

					for (int j=0; j<reference.size(); j++) 
					{
					  ((Biomolecule)p).removeReference((SpeciesAlias)reference.elementAt(j));
					}
				}
			}

	// Second pass: each alias is attached to the biomolecule of its type. Types other than the
	// four listed are skipped.
	for (int i=0; i<aliases.size(); i++) 
		{
			SpeciesAlias alias = (SpeciesAlias)aliases.elementAt(i);
			
			// Every alias passed in must have a MonoSpeciesShape; any other shape makes this cast
			// throw.
			MonoSpeciesShape monoShape = (MonoSpeciesShape)alias.getGFramedShape();
			MonoSpeciesProperty monoProp = (MonoSpeciesProperty)monoShape.getProperty();
			String type = monoProp.getType();
	
			Biomolecule bm = null;
			if (type.equals("PROTEIN")) {
						bm = monoProp.getProtein();
				}
			else if (type.equals("GENE")) {
				bm = monoProp.getGene();
			}
			else if (type.equals("RNA")) {
				bm = monoProp.getRNA();
			}
			else if (type.equals("ANTISENSE_RNA")) {
				bm = monoProp.getAntiSenseRNA();
			}
			else {
				continue;
			}
	
			if (bm==null) 
			{
				String message = "[" + this + ".reassignReferredSpeciesAliasesToBiomolecules()]: " +
						"Attached Biomolecule is null for id=" + alias.getName() +
						" type=" + type + ".";

					// A missing biomolecule is fatal unless debug mode is on, in which case it is
					// only logged and the alias is skipped.
					if (!Preference.isDebug) 
					{
					throw new java.lang.Exception (message);
					} 
					else {
					System.err.println(message);
					continue;
					}
				}
	
			bm.addReference(alias);
		}
	}
	
}

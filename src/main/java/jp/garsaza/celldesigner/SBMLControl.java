package jp.garsaza.celldesigner;

import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ReactionAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesReferenceAnnotation;
import jp.garsaza.sbml.AnyFactory;
import jp.garsaza.sbml.util.DefaultAnyFactory;
import jp.garsaza.sbml.util.SBaseDialog;

/**
 * Controller for SBML: holds the factory that makes the extension object (Any) belonging to an
 * SBML element, keyed by the element's class name and a field number (SBaseDialog.NOTES_FIELD 1001,
 * SBaseDialog.ANNOTATION_FIELD 1002). Creating an SBMLControl installs the editor's own
 * annotations; a tool may then put its own factory in its place (SBMLEdit does).
 */
public class SBMLControl {
	/**
	 * Static: each new SBMLControl replaces it for every user, and so does any factory set
	 * afterwards.
	 */
	public static AnyFactory factory = null;

	public SBMLControl() {
		DefaultAnyFactory aFactory = new DefaultAnyFactory();
		int field = SBaseDialog.ANNOTATION_FIELD;
		aFactory.addAny("org.sbml.libsbml.Model", field, new ModelAnnotation());
		aFactory.addAny("org.sbml.libsbml.Species", field, new SpeciesAnnotation());
		aFactory.addAny("org.sbml.libsbml.Compartment", field, new CompartmentAnnotation());
		aFactory.addAny("org.sbml.libsbml.Reaction", field, new ReactionAnnotation());
		aFactory.addAny("org.sbml.libsbml.SpeciesReference", field, new SpeciesReferenceAnnotation());
		// Modifier references get the same annotation type as species references, in a separate
		// instance.
		aFactory.addAny("org.sbml.libsbml.ModifierSpeciesReference", field, new SpeciesReferenceAnnotation());
		// Assigned only after every entry is added, so readers on this thread never see a partly
		// filled factory.
		factory = aFactory;
	}
}

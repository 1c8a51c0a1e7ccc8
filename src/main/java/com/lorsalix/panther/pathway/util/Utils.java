/*
 * Looks up CellDesigner species and compartment aliases in an SBML model by composite key strings,
 * and tests aliases for equal properties. A species alias key is the species id, an underscore and
 * the alias name; getSpeciesAlias rebuilds that key for each candidate alias and picks the exact
 * match. Comparison enters through compareAlias, which dispatches to compareMonoSpeciesAlias or
 * compareComplexSpeciesAlias; these recurse through enclosing containers and complex components,
 * and mono species end in a property check of type, name, flags, gene products, modifications and
 * structural states. List comparisons work on cloned vectors and remove each matched pair, so
 * every element is matched at most once. All members are static and share no mutable state.
 */
package com.lorsalix.panther.pathway.util;

import java.util.Enumeration;
import java.util.Vector;

import jp.caldatra.graphics.draw.GContainer;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.ElementSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesProperty;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesProperty;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Modification;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.StructuralState;
import jp.garsaza.sbml.Notes;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.ListOfCompartments;
import org.sbml.libsbml.ListOfSpecies;
import org.sbml.libsbml.Species;

/**
 * A collection of static utility methods.
 */
public class Utils
{

    /**
     * Appended to the searched key and printed to standard output when either alias lookup finds
     * nothing.
     */
    public static final String MSG_SPECIESID_ALIAS_NOT_FOUND = " Species Alias id not found ";

    /**
     * Separates species id from alias name in keys built by getSpeciesIdAliasName and split by
     * getSpeciesId.
     */
    public static final String DELIM_SPECIES_ALIAS_ID = "_";


    /**
     * Returns the alias whose composite key equals speciesIdAliasName, or null after printing a
     * message. A cheap startsWith test skips species whose id is not a prefix of the key, and only
     * then are the annotation's referring aliases scanned. For example, key "s1_a2" passes the
     * prefix test for species "s1" and "s1_a", but only an alias whose rebuilt key is exactly
     * "s1_a2" matches. The first match in list order wins.
     */
    public static SpeciesAlias getSpeciesAlias(SBModel sbModel, ListOfSpecies listOfSpecies, String speciesIdAliasName)
    {

        long size = listOfSpecies.size();
        for (int i = 0; i < size; ++i) {
            Species species = (Species) listOfSpecies.get(i);
            String specId = species.getId();
            if (speciesIdAliasName.startsWith(specId)) {
                // The species annotation lists every alias that refers to this species; these are
                // the only candidates.
                SpeciesAnnotation sa = (SpeciesAnnotation) LibSBMLUtil.getAnnotation(sbModel, species, null);
                Vector aliases = sa.getReferingAliases();
                for (int j = 0; j < aliases.size(); j++) {
                    SpeciesAlias alias = (SpeciesAlias) aliases.get(j);
                    if (speciesIdAliasName.equals(getSpeciesIdAliasName(alias)))
                        return alias;
                }
            }
        }
        System.out.println(speciesIdAliasName + MSG_SPECIESID_ALIAS_NOT_FOUND);
        return null;
    }

    /**
     * Same search as getSpeciesAlias, but the key is the compartment id followed directly by the
     * alias's compartment name with no delimiter, so compartment "c1" with an alias named "X"
     * matches "c1X".
     */
    public static CompartmentAlias getCompartmentAlias(SBModel sbModel, ListOfCompartments listOfCompartments, String compartmentIdAliasName)
    {

        long size = listOfCompartments.size();
        for (int i = 0; i < size; ++i) {
            Compartment compartment = (Compartment) listOfCompartments.get(i);
            String compId = compartment.getId();
            if (compartmentIdAliasName.startsWith(compId)) {
                CompartmentAnnotation sa = (CompartmentAnnotation) LibSBMLUtil.getAnnotation(sbModel, compartment, null);
                Vector aliases = sa.getReferingAliases();
                for (int j = 0; j < aliases.size(); j++) {
                    CompartmentAlias alias = (CompartmentAlias) aliases.get(j);
                    if (compartmentIdAliasName.equals(compId + alias.getCompartmentName()))
                        return alias;
                }
            }
        }
        // Reports the failed compartment key with the species message text before returning null.
        System.out.println(compartmentIdAliasName + MSG_SPECIESID_ALIAS_NOT_FOUND);
        return null;
    }

    /**
     * Builds the composite key, e.g. species "s1" and alias name "sa3" give "s1_sa3". getSpeciesId
     * recovers the id only while the species id itself contains no underscore.
     */
    public static String getSpeciesIdAliasName(SpeciesAlias sAlias)
    {
        Species species = (Species) sAlias.getOriginalSpecies();
        return species.getId() + DELIM_SPECIES_ALIAS_ID + sAlias.getName();
    }

    /**
     * Returns the text before the first underscore, e.g. "s1_sa3" gives "s1" and "a_b_c" gives
     * "a".
     */
    public static String getSpeciesId(String speciesIdAliasName)
    {

        if (speciesIdAliasName == null)
            return null;

        // Note : We assume there can be one and only one DELIM_SPECIES_ALIAS_ID in speciesIdAliasName
        int index = speciesIdAliasName.indexOf(DELIM_SPECIES_ALIAS_ID);
        // Index -1 means no delimiter and 0 means an empty id; both yield null.
        if (index <= 0)
            return null;

        return speciesIdAliasName.substring(0, index);
    }

    /*
     * Method returns a parent container of this SpeciesAlias.
     * The type of the parent can be CompartmentAlias or null. The type of the
     * compartment is either ClosedCompartmentAlias or OpenedCompartentAlias
     *
     * Null indicates that this SpeciesAlias does not belong to any
     * of the CompartmentAlias
     *
     */
    public static CompartmentAlias getContainer(SpeciesAlias speciesAlias)
    {

        // Only the two compartment alias classes count as a container here; any other container
        // type, such as an enclosing complex, gives null.
        GContainer container = speciesAlias.getContainer();
        if (container instanceof ClosedCompartmentAlias || container instanceof OpenedCompartmentAlias) {
            return (CompartmentAlias) container;
        }
        return null;
    }

    /*
     * Check if all the species in a  complex is of same type specified 
     *
     */
    public static boolean allMonoSpeciesSameType(SBModel sbModel, ListOfSpecies listOfSpecies,
            Vector<String> speciesAliasList, String type)
    {

        // Each key must resolve to a non-complex element alias whose mono species property type
        // equals type; the first key that fails returns false, and an empty list returns true.
        for (Enumeration<String> spEnum = speciesAliasList.elements(); spEnum.hasMoreElements();) {
            String spIdAliasName = spEnum.nextElement();
            SpeciesAlias sa = getSpeciesAlias(sbModel, listOfSpecies, spIdAliasName);
            if (sa == null)
                return false;

            if (sa instanceof ComplexSpeciesAlias)
                return false;

            if (!(sa instanceof ElementSpeciesAlias))
                return false;

            ElementSpeciesAlias esa = (ElementSpeciesAlias) sa;

            // The property is read from the alias's shape; type is compared case-sensitively with
            // equals.
            MonoSpeciesProperty msp = (MonoSpeciesProperty) getSpeciesProperty(esa);
            if (!(msp.getType().equals(type)))
                return false;
        }
        return true;
    }

    /**
     * Null-aware equality: two nulls are equal, exactly one null is not, otherwise String.equals
     * decides.
     */
    public static boolean compareString(String comp1, String comp2)
    {
        if ((comp1 == null && comp2 == null))
            return true;

        if ((comp1 == null && comp2 != null) || (comp1 != null && comp2 == null))
            return false;

        if (!comp1.equals(comp2))
            return false;

        return true;
    }

    /**
     * Tests the two lists as multisets under Modification.equals: order is ignored but duplicates
     * must occur equally often. Nulls follow the same rules as compareString. The inputs are
     * cloned first, so removals never touch the caller's vectors. Example: [A,B,A] against [A,A,B]
     * pairs A with the first A, B with B, then A with A, leaving both copies empty and returning
     * true.
     */
    public static boolean compareModificationLists(Vector list1, Vector list2)
    {

        if (list1 == null && list2 == null)
            return true;

        if ((list1 == null && list2 != null) || (list1 != null && list2 == null))
            return false;

        int size1 = list1.size();
        int size2 = list2.size();
        if (size1 != size2)
            return false;

        Vector copy1 = (Vector) list1.clone();
        Vector copy2 = (Vector) list2.clone();

        for (int i = 0; i < copy1.size(); i++) {
            boolean found = false;
            for (int j = 0; j < copy2.size(); j++) {
                if (((Modification) copy1.get(i)).equals((Modification) copy2.get(j))) {
                    found = true;
                    copy1.remove(i);
                    copy2.remove(j);
                    // Removing at i shifts the next element into slot i, so stepping back makes
                    // the loop increment revisit that slot.
                    i--; // need to decrement the loop index because you removed an element
                    j--;
                    break;
                }
            }
            if (!found)
                return false;
        }
        // Sizes were equal and each pass removed one element from each copy, so a completed loop
        // leaves both empty.
        if (copy1.size() == 0 && copy2.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * Multiset comparison of structural state lists, matched the same way as
     * compareModificationLists but with StructuralState.equals.
     */
    public static boolean compareStructuralStateLists(Vector list1, Vector list2)
    {

        if (list1 == null && list2 == null)
            return true;

        if ((list1 == null && list2 != null) || (list1 != null && list2 == null))
            return false;

        int size1 = list1.size();
        int size2 = list2.size();
        if (size1 != size2)
            return false;

        Vector copy1 = (Vector) list1.clone();
        Vector copy2 = (Vector) list2.clone();

        for (int i = 0; i < copy1.size(); i++) {
            boolean found = false;
            for (int j = 0; j < copy2.size(); j++) {
                if (((StructuralState) copy1.get(i)).equals((StructuralState) copy2.get(j))) {
                    found = true;
                    copy1.remove(i);
                    copy2.remove(j);
                    i--; // need to decrement the loop index because you removed an element
                    j--;
                    break;
                }
            }
            if (!found)
                return false;
        }
        if (copy1.size() == 0 && copy2.size() == 0)
            return true;
        else
            return false;
    }

    /*
     * Method to compare two Complex Species Aliases for equality of their properties
     * The names and notes of the Species aliases do not have to be identical
     *
     */
    public static boolean compareComplexSpeciesAlias(SBModel sbModel, ComplexSpeciesAlias csa1, ComplexSpeciesAlias csa2)
    {
        // The public form always compares species-alias containers as well.
        return compareComplexSpeciesAlias(sbModel, csa1, csa2, true);
    }

    /**
     * Checks run in order: species name, active flag, species compartment, container kind, then
     * components. compareContainer decides whether an enclosing species-alias container is also
     * compared; nested calls pass false so that comparing a component does not climb back to the
     * complex already under comparison.
     */
    private static boolean compareComplexSpeciesAlias(SBModel sbModel, ComplexSpeciesAlias csa1, ComplexSpeciesAlias csa2,
            boolean compareContainer)
    {

        Species sp1 = (Species) csa1.getOriginalSpecies();
        Species sp2 = (Species) csa2.getOriginalSpecies();

        if (!compareString(sp1.getName(), sp2.getName()))
            return false;

        if (csa1.isActive() != csa2.isActive())
            return false;

        if (!compareString(sp1.getCompartment(), sp2.getCompartment()))
            return false;

        GContainer container1 = csa1.getContainer();
        GContainer container2 = csa2.getContainer();
        if ((container1 == null && container2 != null) || (container1 != null && container2 == null))
            return false;

        if (container1 != null && container2 != null) {
            // Containers must be of the same runtime class, so a closed compartment never matches
            // an opened one.
            if (!container1.getClass().getName().equals(container2.getClass().getName())) {
                return false;
            } else {
                if (compareContainer && container1 instanceof SpeciesAlias) {
                    if (!compareAlias(sbModel, container1, container2, false)) {
                        return false;
                    }
                }
            }
        }
        // Check for containment
        Vector elements1 = (Vector) csa1.getTargets().clone();
        // Targets are cloned because matched entries are removed while pairing.
        Vector elements2 = (Vector) csa2.getTargets().clone();

        int size = elements1.size();
        if (size != elements2.size())
            return false;

        // Greedy pairing: each component of csa1 takes the first remaining equal component of
        // csa2, nested complexes by recursion and the rest through compareAlias. A component with
        // no partner stays in elements1 and makes the final test false.
        for (int i = 0; i < elements1.size(); i++) {
            Object o1 = elements1.elementAt(i);
            for (int j = 0; j < elements2.size(); j++) {
                Object o2 = elements2.elementAt(j);
                boolean match = (o1 instanceof ComplexSpeciesAlias && o2 instanceof ComplexSpeciesAlias)
                        ? compareComplexSpeciesAlias(sbModel, (ComplexSpeciesAlias) o1, (ComplexSpeciesAlias) o2, false)
                        : compareAlias(sbModel, o1, o2, false);
                if (!match) {
                    continue;
                } else {
                    elements1.remove(i);
                    elements2.remove(j);
                    i--;
                    j--;
                    break;
                }
            }
        }

        if (elements1.size() == 0 && elements2.size() == 0)
            return true;
        else
            return false;
    }

    /*
     * o1 & o2 can only be 
     * - ElementSpeciesAlias
     * - ComplexSpeciesAlias
     * 
     */
    public static boolean compareAlias(SBModel sbModel, Object o1, Object o2, boolean compareContainer)
    {

        // Dispatches on runtime type; mixed or other types return false. The complex branch calls
        // the public overload, so complexes compare containers whatever compareContainer says.
        if (o1 instanceof ElementSpeciesAlias && o2 instanceof ElementSpeciesAlias) {
            return compareMonoSpeciesAlias(sbModel, (ElementSpeciesAlias) o1, (ElementSpeciesAlias) o2, compareContainer);
        } else if (o1 instanceof ComplexSpeciesAlias && o2 instanceof ComplexSpeciesAlias) {
            return compareComplexSpeciesAlias(sbModel, (ComplexSpeciesAlias) o1, (ComplexSpeciesAlias) o2);
        }
        return false;
    }

    /*
     * Method to compare two MonoSpecies Aliases for equality of their properties
     * The names and notes of the Species aliases do not have to be identical
     *
     */

    public static boolean compareMonoSpeciesAlias(SBModel sbModel, ElementSpeciesAlias esa1, ElementSpeciesAlias esa2, boolean compareContainer)
    {

        // Checks run in order: species compartment, container, species name, active flag, then
        // mono species property; alias names and notes are not consulted.
        Species species1 = (Species) esa1.getOriginalSpecies();
        Species species2 = (Species) esa2.getOriginalSpecies();

        if (!compareString(species1.getCompartment(), species2.getCompartment()))
            return false;

        // Check Container
        GContainer container1 = esa1.getContainer();
        GContainer container2 = esa2.getContainer();
        if ((container1 == null && container2 != null) || (container1 != null && container2 == null))
            return false;

        if (container1 != null && container2 != null) {
            if (!container1.getClass().getName().equals(container2.getClass().getName())) {
                return false;
            } else {
                // The flag is passed on, so an enclosing complex is compared with its own
                // containers too.
                if ((compareContainer) && (container1 instanceof SpeciesAlias)) {
                    if (!compareAlias(sbModel, container1, container2, compareContainer)) {
                        return false;
                    }
                }
            }
        }

        if (!compareString(species1.getName(), species2.getName()))
            return false;

        if (esa1.isActive() != esa2.isActive())
            return false;

        // Each property is cast to MonoSpeciesProperty, so an element alias is expected to carry
        // that property kind.
        MonoSpeciesProperty msp1 = (MonoSpeciesProperty) getSpeciesProperty(esa1);
        MonoSpeciesProperty msp2 = (MonoSpeciesProperty) getSpeciesProperty(esa2);

        if (!compareMonoSpeciesProperty(msp1, msp2))
            return false;

        return true;
    }

    /**
     * Casts the alias's framed shape to SpeciesShape and returns its property; either cast throws
     * ClassCastException if the shape or property is of another kind.
     */
    public static SpeciesProperty getSpeciesProperty(SpeciesAlias speciesAlias)
    {
        SpeciesShape shape = (SpeciesShape) speciesAlias.getGFramedShape();
        SpeciesProperty sp = (SpeciesProperty) shape.getProperty();
        return sp;
    }

    public static SpeciesShape getSpeciesShape(SpeciesAlias speciesAlias)
    {
        SpeciesShape shape = (SpeciesShape) speciesAlias.getGFramedShape();
        return shape;
    }

    /*
     * Method to compare two Mono species Properties returns true if 
     * they match
     * 
     * TBD : Make the comparison case insensitive
     *
     */
    private static boolean compareMonoSpeciesProperty(MonoSpeciesProperty sp1, MonoSpeciesProperty sp2)
    {

        // Type and name are compared case-sensitively with equals.
        if (!sp1.getType().equals(sp2.getType()))
            return false;

        if (!sp1.getName().equals(sp2.getName()))
            return false;

        if (sp1.getHomodimer() != sp2.getHomodimer())
            return false;

        if (sp1.getHypothetical() != sp2.getHypothetical())
            return false;

        Protein protein1 = sp1.getProtein();
        Protein protein2 = sp2.getProtein();

        Gene gene1 = sp1.getGene();
        Gene gene2 = sp2.getGene();

        RNA rna1 = sp1.getRNA();
        RNA rna2 = sp2.getRNA();

        AntiSenseRNA antisenseRNA1 = sp1.getAntiSenseRNA();
        AntiSenseRNA antisenseRNA2 = sp2.getAntiSenseRNA();

        // Each of the four gene products must be present on both properties or absent on both
        // before any names are compared.
        if (protein1 == null && protein2 != null)
            return false;
        if (protein1 != null && protein2 == null)
            return false;
        if (gene1 == null && gene2 != null)
            return false;
        if (gene1 != null && gene2 == null)
            return false;
        if (rna1 == null && rna2 != null)
            return false;
        if (rna1 != null && rna2 == null)
            return false;
        if (antisenseRNA1 == null && antisenseRNA2 != null)
            return false;
        if (antisenseRNA1 != null && antisenseRNA2 == null)
            return false;

        // When a product exists on both sides only its name is compared.
        if (protein1 != null && protein2 != null) {
            if (!protein1.getName().equals(protein2.getName()))
                return false;
        }
        if (gene1 != null && gene2 != null) {
            if (!gene1.getName().equals(gene2.getName()))
                return false;
        }
        if (rna1 != null && rna2 != null) {
            if (!rna1.getName().equals(rna2.getName()))
                return false;
        }
        if (antisenseRNA1 != null && antisenseRNA2 != null) {
            if (!antisenseRNA1.getName().equals(antisenseRNA2.getName()))
                return false;
        }
        // Modifications and structural states are compared as multisets, ignoring order.
        if (!compareModificationLists(sp1.getModifications(), sp2.getModifications()))
            return false;

        if (!compareStructuralStateLists(sp1.getStructuralStates(), sp2.getStructuralStates()))
            return false;

        return true;
    }

    public static String getNotes(Species s)
    {
        // Returns the note text, or null when the species has no notes.
        Notes n = (Notes) LibSBMLUtil.getNotes(s, null);
        if (n != null) {
            return n.getText();
        } else
            return null;
    }

    /**
     * Flattens a complex into its element aliases in depth-first target order, expanding nested
     * complexes in place; e.g. [e1, complex[e2, e3], e4] gives [e1, e2, e3, e4].
     */
    public static Vector<ElementSpeciesAlias> getMonoSpeciesListInComplex(ComplexSpeciesAlias csa)
    {
        Vector v = new Vector();
        getMonoSpeciesListInComplex(csa, v);
        return v;
    }

    protected static void getMonoSpeciesListInComplex(
            ComplexSpeciesAlias  csa, Vector<ElementSpeciesAlias> monoSPeciesList)
    {
        Vector components = ((ComplexSpeciesAlias) csa).getTargets();
        for (int i=0; i<components.size(); i++) {
            SpeciesAlias alias = (SpeciesAlias) components.get(i);
            // Any target that is not an element alias is cast to a complex and expanded; another
            // type would throw ClassCastException.
            if (alias instanceof ElementSpeciesAlias) {
                monoSPeciesList.add((ElementSpeciesAlias) alias);
            } else {
                getMonoSpeciesListInComplex((ComplexSpeciesAlias) alias, monoSPeciesList);
            }
        }
    }

    /**
     * Has an empty body, so running the class does nothing.
     */
    public static void main(String[] args) {
    }


}

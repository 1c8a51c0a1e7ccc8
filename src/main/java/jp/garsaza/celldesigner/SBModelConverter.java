/*
 * Decides whether a loaded model's graph follows the CellDesigner 1.0 layout and converts it. The
 * 1.0 layout means every atom shares one container and reports position 4 in it. If it does, every
 * species annotation is set to position 4 and the graph is left unchanged. Otherwise the graph
 * structure is rebuilt from snapshots, its recorder's events are cleared, and each alias's species
 * reference ids are renamed through the namespace. fixSpeciesReference runs only that renaming
 * step.
 */
package jp.garsaza.celldesigner;

import java.util.Vector;

import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Species;

/**
 * Convert model between S2.2 and S2.1
 */
public class SBModelConverter {
	
    /**
     * Convert annotation in Model, Species, Reaction from S2.1 to S2.2 format.
     * Those elements in S2.1 have a role of associating with graph elements.
     * @return true if CellDesigner1(version 1.0), otherwise false.
     */
	public static boolean convertToS22(SBModel sbmodel, SBModelNamespace namespace) {
		Model model = sbmodel.getModel();
		GStructure gStructure = sbmodel.getGStructure();
		// The flag stays true only if every atom passes the checks below. With no atoms the loop
		// never runs, so an empty graph takes the 1.0 path and returns true.
		boolean isC1 = true;
		
        // Determine version 1 (all species are inside single compartment)
        // Position code 4 means "inside".
        Vector aliases = gStructure.getAtoms();
        GContainer one_container = null;
        boolean isFirst = true;
        int i=0;
        for (i=0;i<aliases.size();i++ ) {
            GContainerTarget atom = (GContainerTarget) aliases.elementAt(i);
            GContainer container = atom.getContainer();
            // The first atom fixes the reference container. A null container is accepted here, but
            // then every later atom must also have no container.
            if (isFirst) {
            	one_container = container;
                if (container != null) {
                    int pos = container.includes(atom);
                    if (pos != 4) {
                    	isC1 = false;
                    	if (Preference.isDebug) System.out.println("reading 1.0, isC1=false, isFirst, pos="+pos);
                    	break;
                    }
                }
                isFirst = false;
            }
            else {
                if (one_container == null) {
                    if (container != null) {
                    	isC1 = false;
                    	if (Preference.isDebug) System.out.println("reading 1.0, isC1=false, one_container==null && container != null)");
                    	break;
                    }
                } else {
                    if (container == null) {
                    	isC1 = false;
                    	if (Preference.isDebug) System.out.println("reading 1.0, isC1=false, one_container!=null but container == null");
                    	break;
                    } else{
                        if (one_container != container) {
                        	isC1 = false;
                        	if (Preference.isDebug) System.out.println("reading 1.0, isC1=false, one_container != container");
                        	break;
                        }
                        int pos = container.includes(atom);
                        if (pos != 4) {
                        	isC1 = false;
                        	if (Preference.isDebug) System.out.println("reading 1.0, isC1=false, pos="+pos);
                        	break;
                        }
                    }
                }
            }
        }
        if (isC1) {
        	if (Preference.isDebug) System.out.println("reading 1.0, isC1==true");

        	// On this path only the species annotations change. Each species is marked as inside
        	// its compartment and the graph is not touched.
        	ListOf list = model.getListOfSpecies();
			for (i=0;i<list.size();i++) {
				Species s = (Species)list.get(i);
    			SpeciesAnnotation sExt 
    				= (SpeciesAnnotation)LibSBMLUtil.getAnnotation(s,null);
	            sExt.setPositionToCompartment(4);
			}
        	return true;
        }
        
        // Remove links, atoms and containers, then re-add them as containers, atoms, links.
        Vector links = (Vector) gStructure.getLinks().clone();
        for (i=links.size()-1;i>=0;i--) {
            GElement link = (GElement)links.elementAt(i);
            gStructure.remove(link);
        }
        Vector atoms = (Vector) gStructure.getAtoms().clone();
        for (i=atoms.size()-1;i>=0;i--) {
            GElement atom = (GElement)atoms.elementAt(i);
            gStructure.remove(atom);
        }
        Vector containers = (Vector) gStructure.getContainers().clone();
        for (i=containers.size()-1;i>=0;i--) {
            GElement container = (GElement)containers.elementAt(i);
            gStructure.remove(container);
        }
        // Elements are re-added in the reverse of the removal order: containers, then atoms, then
        // links, each in their original list order.
        for (i=0;i<containers.size();i++) {
            GElement container = (GElement)containers.elementAt(i);
            gStructure.add(container);
        }
        for (i=0;i<atoms.size();i++) {
            GElement atom = (GElement)atoms.elementAt(i);
            gStructure.add(atom);
        }
        for (i=0;i<links.size();i++) {
            GElement link = (GElement)links.elementAt(i);
            gStructure.add(link);
        }
        sbmodel.getRecorder().clearEvents();
        
		// Change species reference ids
		for (i=0;i<atoms.size();i++) {
			// Every atom is cast to SpeciesAlias, so any other kind of atom throws
			// ClassCastException here.
			SpeciesAlias alias = (SpeciesAlias) atoms.elementAt(i);
			namespace.changeSpeciesReferenceIds(alias);
		}
		// False tells the caller the model was not in the 1.0 layout and was rebuilt.
		return false;
	}

	/**
	 * Runs the same id renaming as the end of convertToS22, over a snapshot of the current atoms,
	 * without rebuilding the structure. Every atom must be a SpeciesAlias.
	 */
	public static void fixSpeciesReference(SBModel sbmodel, SBModelNamespace namespace) {
		sbmodel.getModel();
		GStructure gStructure = sbmodel.getGStructure();

        //
        // Change species reference ids of all atoms in gstructure.
        // 

        Vector atoms = (Vector) gStructure.getAtoms().clone();
		for (int i=0;i<atoms.size();i++) {
			SpeciesAlias alias = (SpeciesAlias) atoms.elementAt(i);
			namespace.changeSpeciesReferenceIds(alias);
		}
	}
	

	
}

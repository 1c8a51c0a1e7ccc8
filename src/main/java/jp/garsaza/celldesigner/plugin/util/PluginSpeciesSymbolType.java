/*
 * Holds the species type codes, including the protein subtypes, and validates the type strings
 * found on species aliases, species and proteins. It also looks up the default size, color and
 * line width for a type. The alias check and the species check accept different sets: only the
 * species check folds the protein subtypes into PROTEIN and accepts DRUG. Size comes from a symbol
 * built by the symbol factory, while color and line width come from the species color scheme.
 */
package jp.garsaza.celldesigner.plugin.util;

import java.awt.Color;
import java.awt.Dimension;

import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.plugin.PluginProtein;
import jp.garsaza.celldesigner.plugin.PluginSpecies;
import jp.garsaza.celldesigner.plugin.PluginSpeciesAlias;
import jp.garsaza.celldesigner.symbol.color.SpeciesColorScheme;

public class PluginSpeciesSymbolType {

	public final static String PROTEIN = "PROTEIN";
	public final static String PROTEIN_GENERIC = "GENERIC";
	public final static String PROTEIN_RECEPTOR = "RECEPTOR";
	public final static String PROTEIN_ION_CHANNEL = "ION_CHANNEL";
	public final static String PROTEIN_TRUNCATED = "TRUNCATED";
	public final static String GENE = "GENE";
	public final static String RNA  = "RNA";
	public final static String ANTISENSE_RNA = "ANTISENSE_RNA";
	public final static String PHENOTYPE = "PHENOTYPE";
	public final static String ION = "ION";
	public final static String SIMPLE_MOLECULE = "SIMPLE_MOLECULE";
	public final static String UNKNOWN = "UNKNOWN";
	public final static String COMPLEX = "COMPLEX";
	public final static String DEGRADED = "DEGRADED";
	public final static String DRUG = "DRUG";  // only extension

	/**
	 * Only the ten base codes pass, so protein subtype codes such as GENERIC and the DRUG code
	 * return false here.
	 */
	public static boolean isValidSpeciesAliasType(PluginSpeciesAlias sp) {
		//
		// speciesAliasType check
		//
		if(null == sp.getType()) {
			return false;
		}
		if(!sp.getType().equals(ANTISENSE_RNA) 
		   && !sp.getType().equals(COMPLEX) 
		   && !sp.getType().equals(GENE) 
		   && !sp.getType().equals(ION) 
		   && !sp.getType().equals(PHENOTYPE) 
		   && !sp.getType().equals(RNA) 
		   && !sp.getType().equals(SIMPLE_MOLECULE)
		   && !sp.getType().equals(UNKNOWN)
		   && !sp.getType().equals(PROTEIN)
		   && !sp.getType().equals(DEGRADED)) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the extension type of the first alias only, so the species must have at least one
	 * alias, and any other aliases are not checked.
	 */
	public static boolean isValidSpeciesType(PluginSpecies sp) {
		//
		// speciesAlias's speciesType (included extension type)
		//
		String type = sp.getSpeciesAlias(0).getExtensionType();
		if(null == type) {
			return false;
		}
		// Maps any protein subtype to PROTEIN before the list check. For example, "RECEPTOR"
		// becomes "PROTEIN" and passes, while "PROTEIN" itself passes unchanged.
		if(type.equals(PROTEIN_GENERIC) 
		   || type.equals(PROTEIN_ION_CHANNEL) 
		   || type.equals(PROTEIN_RECEPTOR) 
		   || type.equals(PROTEIN_TRUNCATED)) {
			type = PROTEIN;
		}

		if(!type.equals(ANTISENSE_RNA) 
		   && !type.equals(COMPLEX) 
		   && !type.equals(GENE) 
		   && !type.equals(ION) 
		   && !type.equals(PHENOTYPE) 
		   && !type.equals(RNA) 
		   && !type.equals(SIMPLE_MOLECULE) 
  		   && !type.equals(PROTEIN)
		   && !type.equals(UNKNOWN)
		   && !type.equals(DEGRADED)
		   && !type.equals(DRUG)) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts only the four protein subtype codes, so the bare PROTEIN code returns false here.
	 */
	public static boolean isValidProteinsType(PluginProtein sp) {
		//
		// proteinsType check
		//
		if(null == sp.getType()) {
			return false;
		}
		if(!sp.getType().equals(PROTEIN_GENERIC) 
		   && !sp.getType().equals(PROTEIN_ION_CHANNEL) 
		   && !sp.getType().equals(PROTEIN_RECEPTOR) 
		   && !sp.getType().equals(PROTEIN_TRUNCATED)) {
			return false;
		}
		return true;
	}


	/**
	 * Get Default Size from Species Type.
	 * @param speciesType
	 * @return Returns the default size included in the symbol of specified species type. 
	 */

    public static Dimension getDefaultSize(String speciesType) {
        // Builds a throwaway symbol only to read its default size. The cast throws
        // ClassCastException if the factory returns something that is not a SpeciesSymbol.
        SpeciesSymbol briefSymbol = (SpeciesSymbol)SBFactory.createSymbol(speciesType);
        return briefSymbol.defaultSize();
    }


    public static Color getDefaultColor(String speciesType) {
        return SpeciesColorScheme.getDefaultColor(speciesType);
    }

    /**
     * Like getDefaultColor, this passes the type straight through without validating it.
     */
    public static double getDefaultLineWidth(String speciesType) {
        return SpeciesColorScheme.getDefaultLineWidth(speciesType);
    }

	
}

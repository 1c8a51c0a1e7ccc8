/*
 * Defines the string codes for compartment shapes (a plain square, an oval, and corner or side
 * close-up variants) and checks whether a compartment carries one of them. It also hands default
 * color lookup to the compartment color scheme. The two methods share no state.
 */
package jp.garsaza.celldesigner.plugin.util;

import java.awt.Color;

import jp.garsaza.celldesigner.plugin.PluginCompartment;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;

public class PluginCompartmentSymbolType {
	public final static String SQUARE = "SQUARE";
	public final static String OVAL = "OVAL";

	public final static String SQUARE_CLOSEUP_NORTHWEST = "SQUARE_CLOSEUP_NORTHWEST";
	public final static String SQUARE_CLOSEUP_NORTHEAST = "SQUARE_CLOSEUP_NORTHEAST";
	public final static String SQUARE_CLOSEUP_SOUTHWEST = "SQUARE_CLOSEUP_SOUTHWEST";
	public final static String SQUARE_CLOSEUP_SOUTHEAST = "SQUARE_CLOSEUP_SOUTHEAST";
	public final static String CLOSEUP_NORTHWEST = "SQUARE_CLOSEUP_NORTH";
	public final static String CLOSEUP_NORTHEAST = "SQUARE_CLOSEUP_EAST";
	public final static String CLOSEUP_SOUTHWEST = "SQUARE_CLOSEUP_WEST";
	public final static String CLOSEUP_SOUTHEAST = "SQUARE_CLOSEUP_SOUTH";

	/**
	 * Returns false when the compartment has no type. Otherwise the type must exactly and
	 * case-sensitively equal one of the ten constants above, so a lowercase "oval" is rejected.
	 */
	public static boolean isValidCompartmentType(PluginCompartment sp) {
		//
		// compartmentAliasType check
		//
		if(null == sp.getCompartmentType()) {
			// The null check comes first so the equals calls below cannot throw on a missing type.
			return false;
		}
		if(!sp.getCompartmentType().equals(CLOSEUP_NORTHWEST)
		   && !sp.getCompartmentType().equals(CLOSEUP_NORTHEAST)
		   && !sp.getCompartmentType().equals(CLOSEUP_SOUTHWEST)
		   && !sp.getCompartmentType().equals(CLOSEUP_SOUTHEAST)
		   && !sp.getCompartmentType().equals(OVAL)
		   && !sp.getCompartmentType().equals(SQUARE)
		   && !sp.getCompartmentType().equals(SQUARE_CLOSEUP_NORTHEAST)
		   && !sp.getCompartmentType().equals(SQUARE_CLOSEUP_NORTHWEST)
		   && !sp.getCompartmentType().equals(SQUARE_CLOSEUP_SOUTHEAST)
		   && !sp.getCompartmentType().equals(SQUARE_CLOSEUP_SOUTHWEST)) {
			return false;
		}
		return true;
	}



    /**
     * Delegates wholly and does not check that the type is one of the codes above, so any string
     * reaches the color scheme.
     */
    public static Color getDefaultColor(String compartmentType){
        return CompartmentColorScheme.getDefaultColor(compartmentType);
    }

}

/*
 * Declares the contract for laying out an SBML model into an AutoLayoutResult, with default
 * document size and margin constants.
 */
package jp.garsaza.sbml.autoLayout;

import java.awt.geom.Point2D;

import org.sbml.libsbml.Model;

/**
 * This class layouts sbml model automatically.
 */
public interface AutoLayout {
	
	public static final Point2D.Double D_SIZE = new Point2D.Double(640.0,480.0);
	public static final int MARGIN = 50;
	
	public AutoLayoutResult doLayout(Model model) throws Exception;

}

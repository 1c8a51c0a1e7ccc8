/*
 * Defines what a drawable compartment symbol must provide: its outline geometry and default angle,
 * whether it is closed, and a membrane and shape-painting object that callers can read and
 * replace.
 */
package jp.garsaza.celldesigner;

public interface CompartmentSymbol {
	public double getThickness();

	public boolean isClosed();

	public jp.garsaza.celldesigner.symbol.compartment.Membrane getMembrane() ;

	public void setMembrane( jp.garsaza.celldesigner.symbol.compartment.Membrane membrane);

	public jp.garsaza.celldesigner.CompartmentShapePainting getComparmentShapePainting();

	public void setCompartmentShapePainting(jp.garsaza.celldesigner.CompartmentShapePainting painting);


	public java.awt.geom.Area getOutterShape();

	public double getDefaultAngle();


}

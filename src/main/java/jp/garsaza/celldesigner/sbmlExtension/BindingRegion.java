package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.sbml.libsbml.Species;
import org.w3c.dom.Element;

/**
 * A binding region of a protein: a stretch of the protein's outline, centred at an angle, whose
 * length is a fraction (size) of the side it lies on.
 */
public class BindingRegion extends Species implements ModificationImpl {

	/** Logical angle of the centre along the outline, 0 to 2π. */
	private double angle = 0.0;
	/**
	 * Fraction of the side's length the region covers; stays 0.1 unless set or read from the
	 * element.
	 */
	private double size = 0.1;
	private String type = "binding region";
	/** Type (GENERIC, RECEPTOR, ...) of the protein whose outline holds the region. */
	private String proteinType = "";

	public BindingRegion() {
		// The libSBML Species constructor takes the SBML level and version, here Level 2 Version
		// 4.
		super(2, 4);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProteinType() {
		return proteinType;
	}

	public void setProteinType(String proteinType) {
		this.proteinType = proteinType;
	}

	BindingRegion deepClone() {
		BindingRegion r = new BindingRegion();
		r.setId(getId());
		r.setName(getName());
		r.angle = angle;
		r.size = size;
		// type and proteinType are copied here, but updateAnnotation never writes them, so a
		// region read back from XML has the defaults.
		r.type = type;
		r.proteinType = proteinType;
		return r;
	}

	/**
	 * The name label is centred on the region's rectangle.
	 */
	public Rectangle2D.Double getNameBounds(ModificationShape mShape, Graphics2D g2, Ellipse2D.Double ellipse, Rectangle2D.Double rect) {
		String name = getName();
		if (name == null || name.equals("")) {
			return null;
		}
		FontMetrics fm = g2.getFontMetrics(ModificationShape.getOutterLableFont_Size10(g2));
		// One space on each side pads the label so it does not touch the region's edges.
		double w = fm.stringWidth(" " + name + " ");
		// Ascent minus descent gives a box shorter than a full text line, so the label sits
		// centred on the rect.
		double h = fm.getAscent() - fm.getDescent();
		return new Rectangle2D.Double(rect.getCenterX() - w / 2.0, rect.getCenterY() - h / 2.0, w, h);
	}

	/**
	 * Reads a &lt;celldesigner:bindingRegion&gt; element.
	 */
	static BindingRegion readDOMTree(Element element) {
		BindingRegion r = new BindingRegion();
		r.setId(element.getAttribute("id"));
		r.setName(element.getAttribute("name"));
		// DOM getAttribute gives "" for a missing attribute, so angle and size keep 0.0 and 0.1; a
		// non-numeric value throws NumberFormatException.
		if (!element.getAttribute("angle").equals("")) {
			r.angle = Double.parseDouble(element.getAttribute("angle"));
		}
		if (!element.getAttribute("size").equals("")) {
			r.size = Double.parseDouble(element.getAttribute("size"));
		}
		return r;
	}

	void updateAnnotation(StringBuffer buf) {
		// Only the name is escaped; id, angle and size go into the attributes as they are.
		buf.append("<celldesigner:bindingRegion angle=\"" + angle + "\" id=\"" + getId()
				+ "\" name=\"" + StringTool.toEscape(getName()) + "\" size=\"" + size + "\"/>\n");
	}
}

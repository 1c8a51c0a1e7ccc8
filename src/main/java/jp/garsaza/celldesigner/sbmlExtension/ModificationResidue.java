package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.sbml.libsbml.Species;
import org.w3c.dom.Element;

/**
 * A modification residue of a protein: a site at an angle on the protein's outline, where a
 * Modification (phosphorylation, ...) of a species can sit. The id and the name are the SBML ones
 * of the object.
 */
public class ModificationResidue extends Species implements ModificationImpl {

	/**
	 * Kept when the element has no side attribute.
	 */
	private String side = "none";
	/** Logical angle along the outline, 0 to 2π, counterclockwise from the right side. */
	private double angle = Math.PI;
	/** "residue" once chosen; "" while a new entry is still to be typed in the dialog. */
	private String type = "";

	public ModificationResidue() {
		// libSBML Species for SBML level 2, version 4.
		super(2, 4);
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	ModificationResidue deepClone() {
		ModificationResidue r = new ModificationResidue();
		r.setId(getId());
		r.setName(getName());
		r.side = side;
		r.angle = angle;
		r.type = type;
		return r;
	}

	/**
	 * The name label sits outside the residue circle, in the direction of the residue's angle.
	 */
	public Rectangle2D.Double getNameBounds(ModificationShape mShape, Graphics2D g2, Ellipse2D.Double ellipse, Rectangle2D.Double rect) {
		String name = getName();
		if (name == null || name.equals("")) {
			return null;
		}
		FontMetrics fm = g2.getFontMetrics(ModificationShape.getOutterLableFont_Size10(g2));
		double w = fm.stringWidth(" " + name + " ");
		double h = fm.getAscent() - fm.getDescent();
		// The stored angle is logical; the shape gives the direction it is drawn in.
		double realAngle = mShape.getRealAngle(angle);
		double ux = Math.cos(realAngle);
		// Screen y grows downward, so the sine is negated to make counterclockwise angles point
		// up.
		double uy = -Math.sin(realAngle);
		// distance from the circle centre to the label centre: radius, gap, then the label's half
		// extent along the direction
		double d = ellipse.getWidth() / 2.0 + 2.0 + Math.abs(ux) * w / 2.0 + Math.abs(uy) * h / 2.0;
		// E.g. a residue drawn to the right gives ux = 1 and uy = 0, so d = radius + 2 + w/2, and
		// the label's left edge lies 2 pixels right of the circle.
		double cx = ellipse.getCenterX() + ux * d;
		double cy = ellipse.getCenterY() + uy * d;
		return new Rectangle2D.Double(cx - w / 2.0, cy - h / 2.0, w, h);
	}

	/**
	 * Reads a &lt;celldesigner:modificationResidue&gt; element.
	 */
	static ModificationResidue readDOMTree(Element element) {
		ModificationResidue r = new ModificationResidue();
		r.setId(element.getAttribute("id"));
		r.setName(element.getAttribute("name"));
		// A missing side or angle attribute keeps its default.
		if (!element.getAttribute("side").equals("")) {
			r.side = element.getAttribute("side");
		}
		if (!element.getAttribute("angle").equals("")) {
			r.angle = Double.parseDouble(element.getAttribute("angle"));
		}
		// Every residue read from a file counts as chosen, which tells it apart from an entry
		// still being typed.
		r.type = "residue";
		return r;
	}

	void updateAnnotation(StringBuffer buf) {
		// The type is not written; readDOMTree sets it again on reading.
		buf.append("<celldesigner:modificationResidue angle=\"" + angle + "\" id=\"" + getId()
				+ "\" name=\"" + StringTool.toEscape(getName()) + "\" side=\"" + side + "\"/>\n");
	}
}

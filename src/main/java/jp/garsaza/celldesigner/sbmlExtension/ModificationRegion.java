package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;

import org.sbml.libsbml.Species;
import org.w3c.dom.Element;

/**
 * A region of a gene, RNA or antisense RNA (coding region, regulatory region, modification site,
 * transcription starting site, ...): it starts at pos and spans size, both fractions of the
 * symbol's width.
 */
public class ModificationRegion extends Species implements ModificationImpl {

	/**
	 * Kept when the element has no type attribute.
	 */
	private String type = "Modification Site";
	/**
	 * Fractions of the symbol's width: with these defaults the region spans 0.25 to 0.35 of the
	 * width.
	 */
	private double size = 0.1;
	private double pos = 0.25;
	/** Whether the region carries an active modification (drawn red for a starting site). */
	private boolean active = false;

	public ModificationRegion() {
		// libSBML Species for SBML level 2, version 4.
		super(2, 4);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public double getPos() {
		return pos;
	}

	public void setPos(double pos) {
		this.pos = pos;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	ModificationRegion deepClone() {
		ModificationRegion r = new ModificationRegion();
		r.setId(getId());
		r.setName(getName());
		r.type = type;
		r.size = size;
		r.pos = pos;
		r.active = active;
		return r;
	}

	/**
	 * The name label is centred above the region's drawn bounds.
	 */
	public Rectangle2D.Double getNameBounds(ModificationShape mShape, Graphics2D g2, Ellipse2D.Double ellipse, Rectangle2D.Double rect) {
		String name = getName();
		if (name == null || name.equals("")) {
			return null;
		}
		FontMetrics fm = g2.getFontMetrics(ModificationShape.getOutterLableFont_Size10(g2));
		// The padding spaces leave one space's width of margin on each side of the label.
		double w = fm.stringWidth(" " + name + " ");
		double h = fm.getAscent() - fm.getDescent();
		// The label is centred on the ellipse, and its bottom edge sits 2 pixels above the
		// ellipse's top.
		return new Rectangle2D.Double(ellipse.getCenterX() - w / 2.0, ellipse.getY() - h - 2.0, w, h);
	}

	/**
	 * Reads a &lt;celldesigner:region&gt; element.
	 */
	static ModificationRegion readDOMTree(Element element) {
		ModificationRegion r = new ModificationRegion();
		r.setId(element.getAttribute("id"));
		r.setName(element.getAttribute("name"));
		// DOM returns "" for a missing attribute, so a missing type, size or pos keeps its
		// default.
		if (!element.getAttribute("type").equals("")) {
			r.type = element.getAttribute("type");
		}
		if (!element.getAttribute("size").equals("")) {
			r.size = Double.parseDouble(element.getAttribute("size"));
		}
		if (!element.getAttribute("pos").equals("")) {
			r.pos = Double.parseDouble(element.getAttribute("pos"));
		}
		// Only the exact text "true" sets active; a missing or other value gives false.
		r.active = "true".equals(element.getAttribute("active"));
		return r;
	}

	void updateAnnotation(StringBuffer buf) {
		// Writes the attributes readDOMTree reads back.
		buf.append("<celldesigner:region id=\"" + getId() + "\" name=\"" + StringTool.toEscape(getName())
				+ "\" size=\"" + size + "\" pos=\"" + pos + "\" type=\"" + type + "\" active=\"" + active + "\"/>\n");
	}
}

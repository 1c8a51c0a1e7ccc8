package jp.garsaza.celldesigner.layer.symbol.reaction;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GLink;
import jp.caldatra.graphics.draw.GLinkTarget;
import jp.caldatra.graphics.draw.GLinkedCreaseLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBSymbol;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A line drawn on a layer: a free line or arrow (LayerFreeLineSymbol, LayerFreeLineArrowSymbol),
 * or the line from a tag to its species (LayerTagFreeLineSymbol). It belongs to a layer by id;
 * -99 marks the line of a species tag, -1 no layer yet.
 * <p>
 * A free line is saved by its ends:
 * &lt;celldesigner:layerFreeLine isArrow=".." isDotted=".." width=".." color="argb hex"&gt;
 * &lt;celldesigner:bounds sx=".." sy=".." ex=".." ey=".."/&gt;&lt;/celldesigner:layerFreeLine&gt;
 */
public class LayerReactionLink extends GLink {

	/**
	 * -1 until the line is put on a layer. -99 marks the line of a species tag.
	 */
	private int belong_layer_id = -1;

	/** Code of the palette entry that created this line, e.g. AUTO_CREATE_TAG. */
	private String tmpInfo = "";

	/**
	 * Used by createCopy only.
	 */
	public LayerReactionLink() {
	}

	/**
	 * The link holds sourceSize + destinationSize targets.
	 */
	public LayerReactionLink(int sourceSize, int destinationSize) {
		super(sourceSize + destinationSize);
	}

	/**
	 * The layer id and palette code are carried over to the copy.
	 */
	public GElement createCopy() {
		GElement copy = super.createCopy();
		if (copy instanceof LayerReactionLink) {
			((LayerReactionLink) copy).belong_layer_id = belong_layer_id;
			((LayerReactionLink) copy).tmpInfo = tmpInfo;
		}
		return copy;
	}

	public int getBelong_layer_id() {
		return belong_layer_id;
	}

	public void setBelong_layer_id(int belong_layer_id) {
		this.belong_layer_id = belong_layer_id;
	}

	public void setTmpInfo(String info) {
		tmpInfo = info;
	}

	/**
	 * The symbol becomes the linked shape; its target count must match this link's.
	 */
	public void setSymbol(SBSymbol symbol) throws Exception {
		// A null symbol fails here with NullPointerException while building the message.
		if (!(symbol instanceof LayerReactionSymbol)) {
			throw new Exception("symbol must be LayerReactionSymbol, code=" + symbol.getCode());
		}
		setGLinkedShape((GLinkedShape) symbol);
	}

	public SBSymbol getSymbol() {
		return (SBSymbol) getGLinkedShape();
	}

	public boolean isLinkable(GLinkTarget linkTarget, int linkTargetIndex) {
		// The base class check comes first. A LayerReactionSymbol can then refuse further.
		if (!super.isLinkable(linkTarget, linkTargetIndex)) {
			return false;
		}
		if (getGLinkedShape() instanceof LayerReactionSymbol) {
			return ((LayerReactionSymbol) getGLinkedShape()).isLinkable(linkTarget, linkTargetIndex);
		}
		return true;
	}

	/**
	 * Writes the line as its two ends, its look and whether it is an arrow.
	 */
	public String toSBML() {
		StringBuffer buf = new StringBuffer();
		// Only the first segment's start and the last segment's end are written, so a line with
		// bends reads back straight.
		GLinkedCreaseLine shape = (GLinkedCreaseLine) getGLinkedShape();
		GLinkedLine line = shape.getLine(0);
		Point2D.Double start = line.getStartPoint();
		Point2D.Double end = shape.getLine(shape.getLines().length - 1).getEndPoint();
		boolean isDotted = (shape instanceof LayerReactionSymbol) && ((LayerReactionSymbol) shape).isDotted();

		// The colour is written as ARGB hex. Opaque black gives "ff000000".
		buf.append("<celldesigner:layerFreeLine isArrow=\"" + (shape instanceof LayerFreeLineArrowSymbol)
				+ "\" isDotted=\"" + isDotted
				+ "\" width=\"" + shape.getLineWidth()
				+ "\" color=\"" + Integer.toHexString(shape.getColor().getRGB()) + "\">\n");
		// Coordinates are written as Java double text, such as "12.5", which Double.parseDouble
		// reads back.
		buf.append("<celldesigner:bounds sx=\"" + start.x + "\" sy=\"" + start.y
				+ "\" ex=\"" + end.x + "\" ey=\"" + end.y + "\"/>\n");
		buf.append("</celldesigner:layerFreeLine>\n");
		return buf.toString();
	}

	/**
	 * Builds the line toSBML wrote: a straight free line (or arrow) between the saved ends. An
	 * element without bounds leaves the line without a shape.
	 */
	public void readDOMTree(Element element) {
		if (element == null) {
			return;
		}
		Element bounds = null;
		NodeList childlist = element.getChildNodes();
		for (int i = 0; i < childlist.getLength(); i++) {
			Node node = childlist.item(i);
			// Needs a namespace-aware DOM: without namespaces the URI check fails and no bounds
			// are found. If several bounds elements match, the last one wins.
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& "http://www.sbml.org/2001/ns/celldesigner".equals(node.getNamespaceURI())
					&& node.getLocalName().equals("bounds")) {
				bounds = (Element) node;
			}
		}
		if (bounds == null) {
			return;
		}
		// An absent attribute reads as "", so a missing isArrow gives a plain line.
		boolean isArrow = "true".equals(element.getAttributeNS(null, "isArrow"));
		SBSymbol symbol = SBFactory.createSymbol(isArrow ? LayerFreeLineArrowSymbol.CODENAME : LayerFreeLineSymbol.CODENAME);
		try {
			setSymbol(symbol);
		} catch (Exception e) {
			// A symbol that is not a LayerReactionSymbol leaves the line without a shape.
			return;
		}
		GLinkedCreaseLine shape = (GLinkedCreaseLine) symbol;
		((LayerReactionSymbol) symbol).setIsDotted("true".equals(element.getAttributeNS(null, "isDotted")));
		String width = element.getAttributeNS(null, "width");
		// A missing width or color keeps the symbol's defaults.
		if (!width.equals("")) {
			shape.setLineWidth(Double.parseDouble(width));
		}
		String color = element.getAttributeNS(null, "color");
		if (!color.equals("")) {
			// ARGB in hex; parsed as long because "ff000000" does not fit an int.
			shape.setColor(new Color((int) Long.parseLong(color, 16), true));
		}

		// A missing sx, sy, ex or ey reads as "", and parseDouble then throws
		// NumberFormatException.
		Point2D.Double start = new Point2D.Double(Double.parseDouble(bounds.getAttributeNS(null, "sx")),
				Double.parseDouble(bounds.getAttributeNS(null, "sy")));
		Point2D.Double end = new Point2D.Double(Double.parseDouble(bounds.getAttributeNS(null, "ex")),
				Double.parseDouble(bounds.getAttributeNS(null, "ey")));
		// A free line has no targets: its single segment and the end handles hold the ends.
		shape.getLines()[0].setStartAndEndPoint(start, end);
		// Copies, so the handles and the segment hold distinct Point2D objects.
		shape.getStartHandlePoint().setPosition((Point2D.Double) start.clone());
		shape.getEndHandlePoint().setPosition((Point2D.Double) end.clone());
		// Runs after the shape and its ends are set.
		update();
	}
}

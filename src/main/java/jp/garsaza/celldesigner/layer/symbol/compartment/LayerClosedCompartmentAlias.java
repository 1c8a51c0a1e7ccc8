/*
 * Draws a closed layer compartment through a LayerCompartmentSymbol shape, keeps a name-label
 * rectangle just above the bottom membrane band, and reads and writes itself as
 * celldesigner:layerCompartmentAlias XML. readDOMTree picks an oval or square symbol from the type
 * attribute, reads the bounds and paint children, pushes colors and schemes into the symbol, and
 * finally calls update. toSBML writes the same elements back from the symbol's outer and inner
 * paintings. A symbol must be set before drawing or geometry updates have any effect, because draw
 * and update return early while it is null.
 */
package jp.garsaza.celldesigner.layer.symbol.compartment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedContainer;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.garsaza.celldesigner.CompartmentShapePainting;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.layer.swing.LayerSquarePopupMenu;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

import org.sbml.libsbml.Model;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayerClosedCompartmentAlias extends GFramedContainer implements LayerCompartmentAlias {

	private String compartmentName = "";
	private SBSymbol symbol = null;
	/**
	 * Size of the name label; while it is null, update leaves nameImageBounds unchanged and
	 * reports no label area.
	 */
	private Dimension nameImageSize = null;
	/**
	 * Last label rectangle computed by update, merged into the repaint bounds so the label area is
	 * redrawn.
	 */
	private Rectangle2D.Double nameImageBounds = null;

	public int getBelong_layer_id() {
		return belong_layer_id;
	}

	public void setBelong_layer_id(int belong_layer_id) {
		this.belong_layer_id = belong_layer_id;
	}

	/**
	 * Id of the owning layer; -1 until setBelong_layer_id is called.
	 */
	private int belong_layer_id = -1;

	public LayerClosedCompartmentAlias() {}

	// Layer用のSymbolをセット
	public void setSymbol(SBSymbol symbol) throws Exception {
		// Only LayerCompartmentSymbol instances are accepted because update, createLabelBounds,
		// toSBML and readDOMTree cast the symbol to that interface; the symbol is then also
		// installed as the framed shape, so a symbol that is not a GFramedShape fails with
		// ClassCastException.
		if (symbol instanceof LayerCompartmentSymbol) {
			this.symbol = symbol;
		} else {
			throw
				new Exception(
					"symbol must be LayerCompartmentSymbol, code=" + symbol.getCode());
		}
		try {
			super.setGFramedShape((GFramedShape) symbol);
		} catch (Exception e) {
			throw e;
		}
	}

	public SBSymbol getSymbol() {
		return symbol;
	}

	/**
	 * Keeps the symbol field in step with the framed shape: the superclass setter runs first, and
	 * only when it succeeds is the shape cast and stored as the symbol.
	 */
	public void setGFramedShape(final GFramedShape framedShape) throws Exception {
		try {
			super.setGFramedShape(framedShape);
		} catch (Exception e) {
			throw e;
		}
		this.symbol = (SBSymbol) framedShape;
	}

	public GElement createCopy() {
		final LayerClosedCompartmentAlias alias =
			(LayerClosedCompartmentAlias) super.createCopy();
		return alias;
	}

	public Rectangle2D.Double getRepaintBounds() {
		// Widens the frame's repaint area with the label rectangle so the label is redrawn
		// together with the frame.
		return GUtil.union(super.getRepaintBounds(), this.nameImageBounds);
	}

	public Rectangle2D update() {
		// Recomputes the frame through the superclass, then the label rectangle, and returns the
		// union of both changed areas.
		if (symbol == null) return null;
		final Rectangle2D rtn = super.update();

		Rectangle2D.Double rtn2 = null;
		if (nameImageSize != null) {
			final Rectangle2D.Double prev = nameImageBounds;
			nameImageBounds = createLabelBounds(super.getBounds(), nameImageSize);

			// A first label contributes its own area, an unchanged label contributes nothing, and
			// a moved label contributes the union of the old and new rectangles so both get
			// repainted.
			if (prev == null) {
				rtn2 = nameImageBounds;
			} else if (prev.equals(nameImageBounds)) {
				rtn2 = null;
			} else {
				rtn2 = GUtil.union(prev, nameImageBounds);
			}
		}
		return GUtil.union(rtn, rtn2);
	}

	private Rectangle2D.Double createLabelBounds(
		final Rectangle2D.Double myBounds,
		final Dimension labelSize) {
		if (symbol == null) return null;
		// Centres the label horizontally; e.g. frame (10, 20, 100, 60), label 40x12 and thickness
		// 3 give x = 10 + 30 = 40 and y = 20 + 60 - 3 - 12 = 65.
		final double x = myBounds.x + (myBounds.width - labelSize.width) / 2;
		// SBMLではnameImageLabelはcompartmentの切れ込みの下に描画されるので、
		// thicknessを含める必要があることに注意
		final double y =
			myBounds.y
				+ myBounds.height
				- ((LayerCompartmentSymbol) symbol).getThickness()
				- labelSize.height;
		return new Rectangle2D.Double(x, y, labelSize.width, labelSize.height);
	}

	public void draw(final Graphics2D g2) {
		if (symbol == null) return;
		super.draw(g2);
	}

	/**
	 * Both readDOMTree overloads that take a libSBML Model are empty; loading is done by
	 * readDOMTree(Element).
	 */
	public void readDOMTree(Element element, Model model) {
	}

	public void readDOMTree(SBModel sbModel, Element element, Model model) {
	}

	public void buildOutside(GStructure structure) {
		// Asks the structure for the container enclosing this alias and, when there is one, links
		// the two through GStructure.setContainerTarget.
		GContainer outsideAlias = structure.getOutside(this);
		if (outsideAlias != null) {
			GStructure.setContainerTarget(outsideAlias, this);
		}
	}

	private static void writePaintingDOMTree(
		final StringBuffer buf,
		final CompartmentShapePainting painting) {
		// Writes the membrane widths as a doubleLine element and the color as unprefixed ARGB hex
		// together with the scheme code.
		final Membrane m = painting.getMembrane();
		buf.append(
			"<celldesigner:doubleLine thickness=\""
				+ m.getThickness()
				+ "\" outerWidth=\""
				+ m.getOuterLineWidth()
				+ "\" innerWidth=\""
				+ m.getInnerLineWidth()
				+ "\"/>\n");
		buf.append(
			"<celldesigner:paint color=\""
				+ Integer.toHexString(painting.getColor().getRGB())
				+ "\" scheme=\""
				+ painting.getPaintScheme().getCode()
				+ "\"/>\n");
	}

	public boolean popupAvailable() {
		return true;
	}

	public void showPopup(
		final MouseEvent e,
		final double x,
		final double y,
		GStructure selectedStructure) {
		// Oval and square compartments both show the shared LayerSquarePopupMenu at the mouse
		// position; the model coordinates and structure are not used.
		final LayerSquarePopupMenu popup =
			LayerSquarePopupMenu.getInstance();
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public String getType() {
		// Maps the symbol class to the type attribute that readDOMTree reads back; any other
		// symbol yields an empty string, which matches neither branch there.
		String retStr = "";
		if (symbol instanceof LayerOvalSymbol)
			retStr = "Oval";
		else if (symbol instanceof LayerSquareSymbol)
			retStr = "Square";
		return retStr;
	}

	public String toSBML() {
		boolean innerdrawFlag = true;
		CompartmentShapePainting shapeInner = null;

		final StringBuffer buf = new StringBuffer();

		// Writes the frame bounds, the outer paint, the inner-paint flag and, only when that flag
		// is set, the inner paint, which are the child elements readDOMTree looks for.
		buf.append(
			"<celldesigner:layerCompartmentAlias type=\""
				+ this.getType()
				+ "\">\n");

		final Rectangle2D.Double bounds = getFrameBounds();
		buf.append(
			"<celldesigner:bounds x=\""
				+ bounds.x
				+ "\" y=\""
				+ bounds.y
				+ "\" w=\""
				+ bounds.width
				+ "\" h=\""
				+ bounds.height
				+ "\"/>\n");

		LayerCompartmentSymbol layerSymbol =
			((LayerCompartmentSymbol) this.getSymbol());

		final CompartmentShapePainting shape =
			layerSymbol.getCompartmentShapePainting(false);

		shapeInner = layerSymbol.getCompartmentShapePainting(true);
		innerdrawFlag = layerSymbol.isPaintInner();

		buf.append(
			"<celldesigner:paint color=\""
				+ Integer.toHexString((shape.getColor()).getRGB())
				+ "\" scheme=\""
				+ shape.getPaintScheme().getCode()
				+ "\"/>\n");

		buf.append(
			"<celldesigner:ispaint inner=\""
				+ String.valueOf(innerdrawFlag)
				+ "\"/>\n");

		if (innerdrawFlag) {
			buf.append(
				"<celldesigner:innerpaint color=\""
					+ Integer.toHexString((shapeInner.getColor()).getRGB())
					+ "\" scheme=\""
					+ shapeInner.getPaintScheme().getCode()
					+ "\"/>\n");
		}

		buf.append("</celldesigner:layerCompartmentAlias>\n");
		return buf.toString();
	}
	public void readDOMTree(Element element) {
		String type = null;
		NodeList childlist = null;
		int i = 0;
		int childsize = 0;
		Node node = null;
		String localName = null;

		String str_color, str_scheme;
		String str_colorInner, str_schemeInner;
		String strIspaintInner = null;
		boolean bPaintInner = false;

		// A missing element or one without children leaves the alias unchanged.
		if (element == null)
			return;
		if (element.hasChildNodes() == false)
			return;
		type = element.getAttributeNS(null, "type");
		// An unknown type or a failure while creating the symbol is swallowed, leaving any
		// previously set symbol in place.
		try {
			if (type.equals("Oval")) {
				LayerOvalSymbol ovalSymbol =
					(LayerOvalSymbol) SBFactory.createSymbol("LAYER_OVAL");
				this.setSymbol(ovalSymbol);
			} else if (type.equals("Square")) {
				LayerSquareSymbol squareSymbol =
					(LayerSquareSymbol) SBFactory.createSymbol(
						"LAYER_SQUARE");
				this.setSymbol(squareSymbol);
			}
		} catch (Exception e) {
		}

		childlist = element.getChildNodes();
		childsize = childlist.getLength();

		Node boundsNode = null;
		Node paintNode = null;
		Node paintInnerNode = null;
		Node ispaint = null;
		// When the same element name appears more than once, the last one wins; non-element nodes
		// and other namespaces are skipped.
		for (i = 0; i < childsize; i++) {
			node = childlist.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (!node
				.getNamespaceURI()
				.equals("http://www.sbml.org/2001/ns/celldesigner"))
				continue;
			localName = node.getLocalName();
			if (localName.equals("bounds")) {
				boundsNode = node;
			} else if (localName.equals("paint")) {
				paintNode = node;
			} else if (localName.equals("innerpaint")) {
				paintInnerNode = node;
			} else if (localName.equals("ispaint")) {
				ispaint = node;
			}
		}
		final Rectangle2D.Double readBounds = readBoundsDOMTree((Element) boundsNode);
		this.setFramePosition(readBounds.x, readBounds.y);
		this.setFrameSize(readBounds.width, readBounds.height);

		str_color = ((Element) paintNode).getAttributeNS(null, "color");
		str_scheme = ((Element) paintNode).getAttributeNS(null, "scheme");

		// A missing ispaint element makes the cast-and-read throw, which counts as no inner paint;
		// only "true", trimmed and case-insensitive, turns it on.
		try {
			strIspaintInner = ((Element) ispaint).getAttributeNS(null, "inner");
		} catch (Exception e) {
			strIspaintInner = null;
		}

		bPaintInner = false;
		if (strIspaintInner != null
			&& strIspaintInner.trim().toLowerCase().equals("true")) {
			bPaintInner = true;
		}

		if (bPaintInner) {
			str_colorInner =
				((Element) paintInnerNode).getAttributeNS(null, "color");
			str_schemeInner =
				((Element) paintInnerNode).getAttributeNS(null, "scheme");
		} else {
			str_colorInner = null;
			str_schemeInner = null;
		}

		// Parsed as a long because an opaque value such as ffffffff exceeds Integer.MAX_VALUE; the
		// int cast restores the bits 0xffffffff, and Color(int, true) keeps the alpha byte.
		long colorValue = Long.parseLong(str_color, 16);
		LayerCompartmentSymbol layerSymbol =
			(LayerCompartmentSymbol) getSymbol();
		layerSymbol.setColor(new Color((int) colorValue, true), false);
		layerSymbol.setPaintScheme(
			PaintSchemeFactory.createByCode(str_scheme),
			false);
		layerSymbol.setPaintInnerFlg(bPaintInner);

		if (bPaintInner) {
			long lInnercolor = Long.parseLong(str_colorInner, 16);
			layerSymbol.setColor(new Color((int) lInnercolor, true), true);
			layerSymbol.setPaintScheme(
				PaintSchemeFactory.createByCode(str_schemeInner),
				true);
		} else {
			// Without inner painting, the inner color and scheme are reset to the symbol's
			// defaults instead of being read.
			layerSymbol.initInnerPaintColor();
		}

		// The membrane is always replaced with the fixed values (1, 2, 1) rather than read from
		// the XML.
		final Membrane m = new Membrane(1, 2, 1);
		((LayerCompartmentSymbol) this.getSymbol()).setMembrane(m);

		// Recomputes the frame and label geometry from the loaded bounds and membrane.
		this.update();
	}

	private Rectangle2D.Double readBoundsDOMTree(Element boundElement) {
		String str_x, str_y, str_w, str_h;
		// Missing attributes come back as empty strings, so any missing or malformed value makes
		// parseDouble throw and the whole result null.
		str_x = boundElement.getAttributeNS(null, "x");
		str_y = boundElement.getAttributeNS(null, "y");
		str_w = boundElement.getAttributeNS(null, "w");
		str_h = boundElement.getAttributeNS(null, "h");

		double x, y, w, h;
		try {
			x = Double.parseDouble(str_x);
			y = Double.parseDouble(str_y);
			w = Double.parseDouble(str_w);
			h = Double.parseDouble(str_h);
			return new Rectangle2D.Double(x, y, w, h);
		} catch (Exception e) {
			return null;
		}
	}
}

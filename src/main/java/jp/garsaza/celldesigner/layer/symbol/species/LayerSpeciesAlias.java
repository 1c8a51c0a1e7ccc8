/*
 * Represents a text note on a layer that points at one diagram element: a species alias, a
 * compartment alias or a reaction link. readDOMTree finds that element in a GStructure by name or
 * reaction id. It then builds a LayerMonoSpeciesShape and fills in its bounds, color, font size
 * and text. updateLink moves the shape's target point onto the element's geometry, and toSBML
 * writes the same attributes back in the layout readDOMTree parses, so the two must change
 * together. Methods that cast framedShape to LayerMonoSpeciesShape need that shape in place first,
 * as readDOMTree sets it up.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GBasicAtom;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GFramedShape;
import jp.caldatra.graphics.draw.GLinkedCurveAndLine;
import jp.caldatra.graphics.draw.GLinkedLine;
import jp.caldatra.graphics.draw.GLinkedLineComplex3;
import jp.caldatra.graphics.draw.GLinkedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.garsaza.celldesigner.ClosedCompartmentAlias;
import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ComplexSpeciesAlias;
import jp.garsaza.celldesigner.MonoSpeciesShape;
import jp.garsaza.celldesigner.OpenedCompartmentAlias;
import jp.garsaza.celldesigner.Preference;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBSymbol;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.SpeciesShape;
import jp.garsaza.celldesigner.SpeciesSymbol;
import jp.garsaza.celldesigner.layer.swing.LayerTextPopupMenu;
import jp.garsaza.celldesigner.symbol.reaction.AddProduct;
import jp.garsaza.celldesigner.symbol.reaction.AddReactant;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * このクラスは，レイヤー中でのSBML属性の部品である．
 * GBasicAtomの派生クラスである．スーパークラスで，シェイプ
 * （GFramedShape）を生成しているが，当クラスでは，LayerMonoSpeciesShape
 * に置き換えられる．
 */
public class LayerSpeciesAlias extends GBasicAtom{

	/**
	 * Tag id. The constructor builds it from the creation time in milliseconds, and setSid
	 * replaces it.
	 */
	private String sid = "";

	/**
	 * このエイリアスを識別するためのタグID。
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String id) {
		this.sid = id;
	}

	/**
	 * Element the note points at. Only SpeciesAlias, CompartmentAlias and ReactionLink are
	 * recognized; for null or any other value, updateLink leaves the target point as it is and the
	 * type and id getters return empty strings.
	 */
	private java.lang.Object targetAlias = null;
	private String text = "";

	/**
	 * Stays -1 until setBelong_layer_id is called.
	 */
	private int belong_layer_id = -1;

	public int getBelong_layer_id() {
		return belong_layer_id;
	}
	public void setBelong_layer_id(int belong_layer_id) {
		this.belong_layer_id = belong_layer_id;
	}

	/**
	 * toSBML writes these strings as the targetType attribute, and readDOMTree compares that
	 * attribute against them.
	 */
	private static final String SPECIES = "species";
	private static final String COMPARTMENT = "compartment";
	private static final String REACTION = "reaction";

	/**
	 * Gives "tagId" followed by the current millisecond count.
	 */
	public LayerSpeciesAlias() {

		// LayerSpeciesAliasにタグ付け（意味についてはgetSidを参照）
		sid = new StringBuilder("tagId").append( System.currentTimeMillis() ).toString();

	}

	/**
	 * Takes the size from Preference.defaultSpeciesSize keyed by the symbol's code, falling back
	 * to the symbol's own defaultSize. A shape that is not a LayerMonoSpeciesShape, or one with no
	 * symbol, gives (0, 0).
	 */
	public Point2D.Double getDefaultSize() {

		GFramedShape gShape = super.getGFramedShape();

		if ( gShape instanceof LayerMonoSpeciesShape ) {

			LayerSpeciesSymbol sym = ((LayerMonoSpeciesShape)gShape).getSpeciesSymbol();

			if ( sym != null ) {

				String code = ((SBSymbol)sym).getCode();
				Dimension size = (Dimension)Preference.defaultSpeciesSize.get( code );
				if ( size == null ) {

					size = sym.defaultSize();
				}

				return new Point2D.Double( size.width, size.height );
			}
		}

		return new Point2D.Double();
	}

	public Rectangle2D.Double getRepaintBounds(){

		Rectangle2D.Double bdbox = super.getRepaintBounds();

		// The framed shape must be null or implement LayerSpeciesShape, otherwise this cast
		// throws.
		LayerSpeciesShape shape = (LayerSpeciesShape)super.getGFramedShape();

		if ( shape == null ) {

			return bdbox;
		}

		// Widens the atom's repaint area to cover the shape's own repaint bounds.
		return GUtil.union( bdbox, shape.getRepaintBounds() );
	}

	public Rectangle2D.Double getBoundsAsTarget(){

		Rectangle2D.Double bdbox = getBounds();

		SpeciesShape shape = (SpeciesShape)super.getGFramedShape();


		if ( shape instanceof LayerMonoSpeciesShape ) {

			// Grows the box on each side by half of (line width + 2), truncated to int. A line
			// width of 3 gives 5 / 2 = 2, so the box moves 2 left and up and gains 4 in width and
			// height.
			int linewidth = 2 + (int)((LayerMonoSpeciesShape)shape).getLineWidth();
			linewidth = linewidth / 2;

			bdbox.x -= linewidth;
			bdbox.y -= linewidth;
			bdbox.width += 2 * linewidth;
			bdbox.height += 2 * linewidth;

		}


		return bdbox;
	}

	public Rectangle2D update() {

		// When currentView is 1 and this alias sits in a ComplexSpeciesAlias, the frame is first
		// matched to the parent symbol's bounds, so the superclass update works from that frame.
		if ( currentView == 1 ) {

			// 親の複合体エイリアス
			ComplexSpeciesAlias parent = (getContainer() instanceof ComplexSpeciesAlias) ? (ComplexSpeciesAlias)getContainer() : null;

			if ( parent != null ) {

				// 親のシンボルを取得
				SpeciesSymbol pSymbol = ((MonoSpeciesShape)parent.getGFramedShape()).getSpeciesSymbol();

				Rectangle2D.Double psBounds = pSymbol.getSymbolBounds();

				// レイヤーシェイプの位置を同期させる
				setFramePosition( psBounds.x, psBounds.y );
				setFrameSize( psBounds.width, psBounds.height );
			}

		}

		return super.update();

	}

	public boolean popupAvailable() {

		// Always true, so every alias offers the layer text menu.
		return true;
	}

	public void showPopup( MouseEvent e, double x, double y, GStructure structure ) {

		// One shared menu instance is shown at the mouse position in the event's component.
		LayerTextPopupMenu popup = LayerTextPopupMenu.getInstance();
		popup.show(e.getComponent(), e.getX(), e.getY() );
	}

	public String getText(){
		return this.text;
	}

	/**
	 * Also renders the text into the shape, so framedShape must already be a
	 * LayerMonoSpeciesShape.
	 */
	public void setText(String text){
		this.text = text;
		((LayerMonoSpeciesShape)this.framedShape).setNameImage(this.text);
	}
	public Object getTargetAlias(){
		return this.targetAlias;
	}
	public void setTargetAlias(Object targetAlias){
		this.targetAlias = targetAlias;
	}

	/**
	 * Moves the shape's target point onto the target element and returns the symbol's
	 * getSymbolBounds2. Species and closed compartments use the frame centre, with each part
	 * truncated to int before adding: x 10.7 and width 5.0 give 10 + 2 = 12. Opened compartments
	 * use a fixed offset of 20 from the bounds origin. Reaction links use the link's own target
	 * point when it has one, otherwise a point chosen by the linked shape's type.
	 */
	public Rectangle2D updateLink(){
		double targetX = 0;
		double targetY = 0;
		double targetWidth = 0;
		double targetHeight = 0;

		if(targetAlias instanceof SpeciesAlias){
			SpeciesAlias alias = (SpeciesAlias)targetAlias;
			MonoSpeciesShape mono = (MonoSpeciesShape)alias.getGFramedShape();
			targetX = mono.getFrameBounds().x;
			targetY = mono.getFrameBounds().y;
			targetWidth = mono.getFrameBounds().width;
			targetHeight = mono.getFrameBounds().height;
			((LayerMonoSpeciesShape)this.framedShape).setTargetPosition((int)targetX + (int)(targetWidth / 2), (int)targetY + (int)(targetHeight / 2));
		} else if (targetAlias instanceof CompartmentAlias){
			CompartmentAlias alias = (CompartmentAlias)targetAlias;
			if(alias instanceof ClosedCompartmentAlias){
				ClosedCompartmentAlias cAlias = (ClosedCompartmentAlias)alias;
				targetX = cAlias.getFrameBounds().x;
				targetY = cAlias.getFrameBounds().y;
				targetWidth = cAlias.getFrameBounds().width;
				targetHeight = cAlias.getFrameBounds().height;
				((LayerMonoSpeciesShape)this.framedShape).setTargetPosition((int)targetX + (int)(targetWidth / 2), (int)targetY + (int)(targetHeight / 2));
			} else if(alias instanceof OpenedCompartmentAlias){
				OpenedCompartmentAlias cAlias = (OpenedCompartmentAlias)alias;
				targetX = cAlias.getBounds().x;
				targetY = cAlias.getBounds().y;
				targetWidth = cAlias.getBounds().width;
				targetHeight = cAlias.getBounds().height;
				((LayerMonoSpeciesShape)this.framedShape).setTargetPosition((int)targetX + 20, (int)targetY + 20);
			}
		}
		else if (targetAlias instanceof ReactionLink) {

			ReactionLink link = (ReactionLink)targetAlias;
			Point2D.Double target = link.getTargetPoint();
			if ( target != null ) {

				((LayerMonoSpeciesShape)this.framedShape).setTargetPosition( (int)target.getX(), (int)target.getY() );
			}
			else {

				// The link has no stored point, so one is taken from the line's geometry. The
				// clones keep the shape's own point objects from being shared with the layer
				// shape.
				GLinkedShape linkShape = ((ReactionLink)targetAlias).getGLinkedShape();

				Point2D.Double point = null;

				try {


					if ( linkShape instanceof GLinkedLine ) {


						if ( linkShape instanceof StateTransition ) {

							// A state transition uses the end of the line at its omitted-shape
							// index.
							StateTransition shape = (StateTransition)linkShape;

							point = (Point2D.Double)shape.getLines()[shape.getOmittedShapeIndex()].targetPoint().clone();
						}
						else if ( linkShape instanceof AddReactant ) {

							// AddReactant and AddProduct both use the curve-and-line link point.
							point = ((GLinkedCurveAndLine)linkShape).getLinkPoint();
						}
						else if ( linkShape instanceof AddProduct ) {

							point = ((GLinkedCurveAndLine)linkShape).getLinkPoint();
						}
						else {

							// Any other plain linked line uses its target point.
							GLinkedLine shape = (GLinkedLine)linkShape;
							point = (Point2D.Double)shape.targetPoint().clone();
						}

					}
					else if ( linkShape instanceof GLinkedLineComplex3 ) {

						// A three-way complex line uses its midpoint.
						GLinkedLineComplex3 shape = (GLinkedLineComplex3)linkShape;
						point = (Point2D.Double)shape.getMidPoint().clone();
					}
					else if ( linkShape instanceof GLogicGate ) {

						// A logic gate uses the position of its header point.
						GLogicGate shape = (GLogicGate)linkShape;
						point = (Point2D.Double)shape.getHeaderPoint().getPosition().clone();
					}

				}
				catch( Exception e ) {

					// targetX, targetY, targetWidth and targetHeight are still 0 in this branch,
					// so an exception above yields the point (0, 10).
					point = new Point2D.Double( ( targetX + ( targetWidth / 2 ) ), ( targetY + ( targetHeight / 2 ) + 10 ) );
				}

				((LayerMonoSpeciesShape)this.framedShape).setTargetPosition( (int)point.x, (int)point.y );
			}

		}
		LayerSpeciesSymbol sSymbol = ((LayerMonoSpeciesShape)this.framedShape).getSpeciesSymbol();
		return sSymbol.getSymbolBounds2();
	}

	/**
	 * Returns the constant matching the target's class, or an empty string for null or other
	 * types.
	 */
	public String getTargetAliasType(){
		if(targetAlias instanceof SpeciesAlias){
			return SPECIES;
		}else if(targetAlias instanceof CompartmentAlias){
			return COMPARTMENT;
		}else if(targetAlias instanceof ReactionLink){
			return REACTION;
		}
		return "";
	}

	/**
	 * Returns the name of a species or compartment target, or the parent reaction id for a link.
	 * That id does not say which link of the reaction is meant, which is why toSBML also writes
	 * the target point. Compartment subclasses other than closed and opened give an empty string.
	 */
	public String getTargetAliasId(){
		if(targetAlias instanceof SpeciesAlias){
			SpeciesAlias alias = (SpeciesAlias)targetAlias;
			return alias.getName();
		}else if(targetAlias instanceof CompartmentAlias){
			CompartmentAlias alias = (CompartmentAlias)targetAlias;
			if(alias instanceof ClosedCompartmentAlias){
				ClosedCompartmentAlias cAlias = (ClosedCompartmentAlias)alias;
				return cAlias.getName();
			} else if(alias instanceof OpenedCompartmentAlias){
				OpenedCompartmentAlias cAlias = (OpenedCompartmentAlias)alias;
				return cAlias.getName();
			}
		} else if (targetAlias instanceof ReactionLink) {

			ReactionLink link = (ReactionLink)targetAlias;

			return link.getParentReaction().getId();
		}
		return "";
	}

	public Point2D.Double getTargetPoint(){
		LayerMonoSpeciesShape monoshape = (LayerMonoSpeciesShape)this.framedShape;
		return monoshape.getTargetPoint();
	}

	
	/**
	 * Builds the layerSpeciesAlias element. targetId and the notes are escaped with StringTool,
	 * and the notes are framed by newlines that readDOMTree strips.
	 */
	public String toSBML(){
		StringBuffer buf = new StringBuffer();
		Point2D.Double targetPoint = getTargetPoint();
		buf.append("<celldesigner:layerSpeciesAlias targetType=\"" + getTargetAliasType() + "\" targetId=\"" + StringTool.toEscape(getTargetAliasId()) + "\" x=\"" + targetPoint.x + "\" y=\"" +  targetPoint.y + "\">\n");
		buf.append("<celldesigner:layerNotes>\n");
		buf.append(StringTool.toEscape(text) + "\n");
		buf.append("</celldesigner:layerNotes>\n");
		Rectangle2D.Double bounds = ((LayerSpeciesShape)getGFramedShape()).getFrameBounds();
		buf.append("<celldesigner:bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" w=\"" + bounds.width + "\" h=\"" + bounds.height + "\"/>\n");
		LayerSpeciesSymbol symbol = ((LayerMonoSpeciesShape)getGFramedShape()).getSpeciesSymbol();
		// Writes the font color as ARGB hex including alpha; opaque red gives "ffff0000", which
		// readColorDOMTree parses back to the same color.
		buf.append("<celldesigner:paint color=\"" + Integer.toHexString(symbol.getFontColor().getRGB()) + "\"/>\n");
		buf.append("<celldesigner:font size=\"" + ((LayerMonoSpeciesShape)getGFramedShape()).getLayerTextFontSize() + "\"/>\n");
		buf.append("</celldesigner:layerSpeciesAlias>\n");
		return buf.toString();
	}

	/**
	 * Restores this alias from a layerSpeciesAlias element. It resolves the target in gStructure,
	 * replaces the framed shape with a new LayerMonoSpeciesShape, applies bounds, color, font and
	 * notes, and then sets the target point. An element that is null or has no children leaves the
	 * alias unchanged.
	 */
	public void readDOMTree(Element element, GStructure gStructure){


		if ( element == null ) {

			return;
		}

		if ( ! element.hasChildNodes() ) {

			return;
		}

		Point2D.Double targetPoint = null;

		String targetX = element.getAttributeNS( null, "x" );
		String targetY = element.getAttributeNS( null, "y" );

		// A target point is kept only when x and y are both present and parse as numbers.
		// Otherwise it stays null and updateLink computes it at the end.
		if ( ( ! "".equals(targetX) ) && ( ! "".equals(targetY) ) &&
			 ( targetX != null ) && ( targetY != null ) )
		{
			try{
				double x = Double.parseDouble(targetX);
				double y = Double.parseDouble(targetY);
				targetPoint = new Point2D.Double( x, y );
			}
			catch( Exception e ) {

				targetPoint = null;
			}
		}

		String targetType = element.getAttributeNS( null, "targetType" );
		// Without a targetType the saved point is dropped, so the target point is recomputed at
		// the end.
		if( ! targetType.equals("") ){
			String targetId   = element.getAttributeNS( null, "targetId" );
			if( targetType.equals(SPECIES) ){
				// Searches plain atoms first, then containable atoms; the first element whose name
				// equals targetId becomes the target.
				Vector listOfAtoms = new Vector();

				Vector listOfAtoms1  = gStructure.getAtoms();
				if(  listOfAtoms1 != null ){
					if(  listOfAtoms1.size() > 0 ) {
						listOfAtoms.addAll(listOfAtoms1);
					}
				}
				Vector listOfComolex = gStructure.getContainableAtoms();
				if(  listOfComolex != null ){
					if(  listOfComolex.size() > 0 ) {
						listOfAtoms.addAll(listOfComolex);
					}
				}

				for(int i = 0;i < listOfAtoms.size();i++){
					GElement element0 = (GElement)listOfAtoms.get(i);
					if(element0.getName().equals(targetId)){
						targetAlias = element0;
						break;
					}
				}
			}else if(targetType.equals(COMPARTMENT)){
				// Compartments are matched by name among the containers, and the first match wins.
				Vector listOfContainers = gStructure.getContainers();
				for(int i = 0;i < listOfContainers.size();i++){
					GElement element0 = (GElement)listOfContainers.get(i);
					if(element0.getName().equals(targetId)){
						targetAlias = element0;
						break;
					}
				}
			}
			else if (targetType.equals(REACTION)) {

				// The first link whose reaction has this id becomes the default target. If a saved
				// point exists, every link is then scanned for one tied to that link whose shape
				// contains the point, which picks the branch under the saved point.
				Vector<ReactionLink> listOfLinks = gStructure.getLinks();
				for(int i = 0; i < listOfLinks.size(); i++){

					ReactionLink link = (ReactionLink)listOfLinks.get(i);

					if ( link.getParentReaction().getId().equals( targetId ) ) {


						if ( targetPoint == null ) {

							targetAlias = link;
							break;
						}


						targetAlias = link;


						for ( int j = 0;j < listOfLinks.size();j++ ) {

							ReactionLink plink = (ReactionLink)listOfLinks.elementAt( j );

							// An AddProduct link that starts at the matched link and contains the
							// point wins.
							if ( plink.getGLinkedShape() instanceof AddProduct ) {

								if ( plink.inShape( targetPoint.x, targetPoint.y ) ) {

									if ( ((GLinkedLine)plink.getGLinkedShape()).getStartTarget() == link ) {

										targetAlias = plink;
										break;
									}
								}

							}

								// Runs for every link, including AddProduct links that did not
								// match above. Links whose target at index 1 is not a ReactionLink
								// are skipped.
								try {

									ReactionLink blink = null;

									if ( ( plink.getTargetAt( 1 ) ) instanceof ReactionLink ) {

										blink = (ReactionLink)(plink.getTargetAt( 1 ));
									}
									else {

										continue;
									}

									// When that target is the matched base link, the base link
									// itself wins if it is a gate containing the point. Otherwise
									// this link wins if it contains the point.
									if ( blink.isBaseLink() ) {

										if ( blink == link ) {

											if ( blink.isBaseLinkGate() ) {

												if ( blink.inShape( targetPoint.x, targetPoint.y ) ) {

													targetAlias = blink;
													break;
												}
											}

											if ( plink.inShape( targetPoint.x, targetPoint.y ) ) {

												targetAlias = plink;
												break;
											}
										}
									}
									else {

										// Otherwise, if a logic gate's real line ends at the
										// matched link, this link wins when it contains the point.
										if ( blink.getGLinkedShape() instanceof GLogicGate ) {

											ReactionLink bblink = (ReactionLink)(((GLogicGate)(blink.getGLinkedShape())).getRealLine()).getEndTarget();

											if ( bblink == link ) {

												if ( plink.inShape( targetPoint.x, targetPoint.y ) ) {

													targetAlias = plink;
													break;
												}
											}

										}

									}

								}
								catch ( Exception e ) {
									// Any exception ends the scan and keeps the target chosen so
									// far.
									break;
								}

						}

						// The outer loop stops at the first link of the matching reaction, whether
						// or not a branch was found.
						break;
					}

				}

			}

		}
		else {

			targetPoint = null;
		}

		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();

		Node boundsNode = null;
		Node colorNode = null;
		Node notesNode = null;
		Node fontNode = null;

		// Collects only element children in the CellDesigner namespace; a later child with the
		// same local name replaces an earlier one.
		for(int i=0; i < childsize; i++) {

			Node node = childlist.item(i);

			if( ( node.getNodeType() == Node.ELEMENT_NODE  ) &&
				( node.getNamespaceURI().equals( "http://www.sbml.org/2001/ns/celldesigner" ) ) ){

				String localName = node.getLocalName();

				if( localName.equals("bounds") ) {

					boundsNode = node;

				}
				else if( localName.equals("paint") ) {

					colorNode = node;

				}
				else if( localName.equals("layerNotes") )  {

					notesNode = node;
				}
				else if( localName.equals("font") ) {

					fontNode = node;
				}
			}
		}

		Rectangle2D.Double readBounds = readBoundsDOMTree( (Element)boundsNode );
		Color color = readColorDOMTree( (Element)colorNode );
		// A new shape replaces any existing one, so the color, font and text below must be applied
		// after this call.
		LayerMonoSpeciesShape mono = new LayerMonoSpeciesShape( "LAYER_TEXT" );
		setGFramedShape(mono);
		LayerSpeciesSymbol symbol = mono.getSpeciesSymbol();
		symbol.setFontColor(color);
		mono.setColor(color);
		// The font size falls back to 11 when the font element is missing or unreadable.
		mono.setLayerTextFontSize( this.readFontDOMTree( ( Element )fontNode ) );
		setFrameSize(readBounds.width, readBounds.height);
		setFramePosition(readBounds.x, readBounds.y);

		if( notesNode != null ){

			// 前後の改行を取り除く
			String text = ((NodeImpl)notesNode).getTextContent();
			// Removes the first and last characters, which toSBML writes as newlines, so
			// "\nHello\n" becomes "Hello".
			text = text.substring(1, text.length() - 1);
			setText(text);
		}

		// Lays the shape out inside the bounds that were read.
		mono.updateShape( readBounds.x, readBounds.y, readBounds.width, readBounds.height );

		// A saved point takes priority; without one, the point is derived from the target's
		// geometry.
		if ( targetPoint == null ) {

			updateLink();
		}
		else {

			((LayerMonoSpeciesShape)this.framedShape).setTargetPosition( (int)targetPoint.x, (int)targetPoint.y );
		}

	}

	/**
	 * Returns null when any of x, y, w or h is missing or not a number; a missing attribute reads
	 * as an empty string, which parseDouble rejects.
	 */
	private Rectangle2D.Double readBoundsDOMTree(Element boundElement){

		String str_x = boundElement.getAttributeNS(null, "x");
		String str_y = boundElement.getAttributeNS(null, "y");
		String str_w = boundElement.getAttributeNS(null, "w");
		String str_h = boundElement.getAttributeNS(null, "h");
		try{
			double x = Double.parseDouble(str_x);
			double y = Double.parseDouble(str_y);
			double w = Double.parseDouble(str_w);
			double h = Double.parseDouble(str_h);
			return new Rectangle2D.Double(x, y, w, h);
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Parses as a long so that eight-digit values above 7fffffff do not overflow. The cast keeps
	 * the low 32 bits as ARGB with alpha, and any failure returns null.
	 */
	private Color readColorDOMTree(Element colorElement){
		String str_color = colorElement.getAttributeNS(null, "color");
		try	{
			long l = Long.parseLong(str_color, 16);
			return new Color((int)l, true);
		}	catch(Exception e) {
			return null;
		}
	}

	/**
	 * Returns 11 when the element is null or its size attribute is missing or not an integer.
	 */
	private int readFontDOMTree( Element fontNode){
		try{
			String strFSize = fontNode.getAttributeNS(null, "size");
			int i = Integer.valueOf(strFSize).intValue();
			return i;
			}catch(Exception e) {
				return 11;
				}
	}
}

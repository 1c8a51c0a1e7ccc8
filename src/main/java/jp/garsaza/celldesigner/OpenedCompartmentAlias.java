/*
 * Keeps one alias of an SBML compartment whose symbol is an OpenedCompartment anchored at a handle
 * point. It reads its state from a compartmentAlias XML element, writes it back as DOM nodes or as
 * text, and draws the shape with a movable name label and an information box. Name placement works
 * in stages: the four getNameImageAvailableDrawArea* limits and getNewMaxXY give bounds,
 * recalCompartmentNameDisplayPostion clamps a dragged position into them, and the result goes into
 * namedx/namedy. update and draw push namedx/namedy into the name image each time they run. The
 * backup, reset and restore calls recurse through nested aliases found among the container's
 * targets.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.caldatra.graphics.draw.GColoredShape;
import jp.caldatra.graphics.draw.GContainer;
import jp.caldatra.graphics.draw.GContainerTarget;
import jp.caldatra.graphics.draw.GElement;
import jp.caldatra.graphics.draw.GPointedContainer;
import jp.caldatra.graphics.draw.GPointedShape;
import jp.caldatra.graphics.draw.GStructure;
import jp.caldatra.graphics.draw.GUtil;
import jp.caldatra.graphics.draw.PaintSchemeFactory;
import jp.caldatra.util.Debug;
import jp.garsaza.celldesigner.sbmlExtension.CompartmentAnnotation;
import jp.garsaza.celldesigner.sbmlExtension.ModelAnnotation;
import jp.garsaza.celldesigner.symbol.color.CompartmentColorScheme;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareN;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareNE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareNW;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareS;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareSE;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareSW;
import jp.garsaza.celldesigner.symbol.compartment.CompartmentSquareW;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;
import jp.garsaza.celldesigner.symbol.compartment.OpenedCompartment;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Alias drawn through a GPointedContainer. The symbol field mirrors the pointed shape given to the
 * superclass, and most geometry methods below cast it to CompartmentSymbol, GPointedShape or
 * OpenedCompartment. They therefore need a symbol that is all of these kinds, or they throw
 * ClassCastException.
 */
public class OpenedCompartmentAlias
extends GPointedContainer
implements CompartmentAlias
{
	public OpenedCompartmentAlias()
	{
		super();
	}
	/**
	 * Label for the compartment. It stays null until setCompartmentName is first called;
	 * getCompartmentName, update, draw and getRepaintBounds treat null as no label.
	 */
	private NameImage nameImage = null;
	/**
	 * Top-left corner of the name image. update and draw copy it into the image on every call, so
	 * changing these two fields moves the label at the next repaint.
	 */
	private double namedx = 0;
	private double namedy = 0;
	private int prevCompartmentIndex = -1;
	/**
	 * SBML compartment this alias stands for. writeDOMTree and updateAnnotation write nothing
	 * while it is null, and createCopy clones it.
	 */
	private Compartment originalCompartment = null;
	private Compartment historicalCompartment = null;
	private SBSymbol symbol = null;
	/**
	 * Accepts only CompartmentSymbol instances. Any other symbol is rejected with an exception
	 * that carries its code.
	 */
	public void setSymbol(SBSymbol symbol)
	throws Exception
	{
		if (symbol instanceof CompartmentSymbol )
		{
			// The field is assigned before the superclass call, so it keeps the new symbol even if
			// that call throws. This differs from setGPointedShape below, which assigns only after
			// success.
			this.symbol = symbol;
			try
			{
				// Calls the superclass directly, so the override of setGPointedShape in this class
				// is not entered here.
				super.setGPointedShape((GPointedShape)symbol);
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		else
		{
			throw new Exception("symbol must be CompartmentSymbol, code="+symbol.getCode());
		}
	}

	public SBSymbol getSymbol()
	{
		return symbol;
	}
	/**
	 * Only the first call places the label at the default position. Later calls replace the image
	 * but leave namedx/namedy alone, so a renamed label stays where it was. When the first call
	 * happens before a symbol is set, getDefaultCompartmentNamePostion returns (0,0). readDOMTree
	 * does exactly this when the alias has no symbol yet before its class element.
	 */
	public void setCompartmentName(String name)
	{
		if(nameImage == null) {
			nameImage = new NameImage(name, this);
			Point2D.Double defaultPostion = getDefaultCompartmentNamePostion();
			setNameImagePosition(defaultPostion.x, defaultPostion.y);
		}
		
		else
			nameImage = new NameImage(name, this);
	}
	public String getCompartmentName()
	{
		if(nameImage == null) return "";
		return nameImage.getString();
	}
	public void setPrevCompartmentIndex(int index)
	{
		prevCompartmentIndex = index;
	}
	public int getPrevCompartmentIndex()
	{
		return prevCompartmentIndex;
	}
	public void setOriginalCompartment(Compartment compartment)
	{
		originalCompartment = compartment;
	}
	public Compartment getOriginalCompartment()
	{
		return originalCompartment;
	}
	public void setHistoricalCompartment(Compartment compartment)
	{
		historicalCompartment = compartment;
	}
	public Compartment getHistoricalCompartment()
	{
		return historicalCompartment;
	}
	/**
	 * Unlike setSymbol, this override checks no type. The cast to SBSymbol runs only after the
	 * superclass accepts the shape, and it throws ClassCastException for other shapes.
	 */
	public void setGPointedShape(GPointedShape pointedShape)
		throws Exception
	{
		try
		{
			super.setGPointedShape(pointedShape);
		}
		catch(Exception e)
		{
			throw e;
		}
		this.symbol = (SBSymbol)pointedShape;
	}
	/**
	 * The copy gets its own compartment clone, the same label text, the same name offset, and a
	 * copied information box or none.
	 */
	public GElement createCopy()
	{
		OpenedCompartmentAlias alias = (OpenedCompartmentAlias)super.createCopy();
		// libSBML's cloneObject returns a separate Compartment, so later edits to one alias's
		// compartment do not show in the copy.
		Compartment c = (Compartment)originalCompartment.cloneObject();
		alias.setOriginalCompartment(c);
		alias.setCompartmentName(this.getCompartmentName());
		// Copying the offsets after setCompartmentName overrides any default position that call
		// may have chosen for the copy.
		alias.namedx = this.namedx;
		alias.namedy = this.namedy;
		if(this.getInfoBox() != null){
			alias.setInfoBox((InformationBox)this.getInfoBox().createCopy());
		}else{
			alias.setInfoBox(null);
		}
		LibSBMLUtil.updateInfoParent(alias);
		return alias;
	}
	/**
	 * The repaint area grows by the name image and, when present, the information box. With no
	 * name image, only the superclass area is used, even if an information box exists.
	 */
	public Rectangle2D.Double getRepaintBounds(){
		if(nameImage == null) return super.getRepaintBounds();
		if(infoBox == null){
			return GUtil.union(super.getRepaintBounds(),
							   nameImage.getRepaintBounds());
		}else{
			Rectangle2D.Double area = null;
			area = GUtil.union(super.getRepaintBounds(),
							   nameImage.getRepaintBounds());
			area = GUtil.union(area,infoBox.getRepaintBounds());
			return area;
		}
	}
	/**
	 * Returns null without touching the superclass when no symbol is set. Otherwise the result
	 * joins the shape's area, the label's area and the information box area.
	 */
	public Rectangle2D update()
	{
		if(symbol == null) return null;
		Rectangle2D rtn = super.update();
		Rectangle2D.Double rtn2 = null;
		if(nameImage != null)
		{
			// The frame position must be set before nameImage.update(), so the returned bounds
			// reflect the current offsets.
			nameImage.setFramePosition(namedx, namedy);
			rtn2 =(Rectangle2D.Double)nameImage.update();
		}
		Rectangle2D.Double rtn3 = null;
		if(infoBox != null)
		{
			// The box centre is recomputed from its stored angle before its bounds are read, so
			// the bounds follow the shape's latest geometry.
			infoBox.resetCenterPointByAngle();
			rtn3 = infoBox.getRepaintBounds();
		}
		return GUtil.union(rtn,GUtil.union(rtn2,rtn3));
	}
	/**
	 * Draw order is shape, then label, then information box, so the label and box paint over the
	 * compartment outline.
	 */
	public void draw(Graphics2D g2)
	{
		if(symbol == null) return;
		super.draw(g2);
		if(nameImage != null)
		{
			nameImage.setFramePosition(namedx, namedy);
			nameImage.draw(g2);
		}
		if(infoBox!=null)
		{
			infoBox.draw(g2);
		}
	}
/**
 * Fills this alias from a compartmentAlias element. The id attribute becomes the element name, and
 * the compartment attribute is looked up in the model. When no compartment matches, only a debug
 * line is printed and children are not read. Children are handled in document order, so a class
 * element must come before doubleLine, paint and info, or those are skipped.
 */
public void readDOMTree(Element element, Model model)
{
	if (element == null)
	{
		Debug.println("[CompartmentAlias]readDOMTree(), element==null");
		return;
	}
	String id = element.getAttributeNS(null,"id");
	super.setName(id);
	String compartmentId = element.getAttributeNS(null,"compartment");
	SBase sbase = model.getCompartment(compartmentId);
	if(sbase != null)
	{
		Compartment c = (Compartment) sbase;
		setOriginalCompartment(c);
		// The label text comes from the first non-empty of: the annotation's name, the SBML name,
		// the SBML id. For example, an empty annotation name, empty SBML name and id c1 give c1,
		// which is written back to the annotation and to the compartment's empty name.
		CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(c, null);
		if(cExt != null)
		{
			// Registers this alias with the annotation before the name is resolved.
			cExt.addReference(this);
			String name = cExt.getCompartmentName();
			if(name.equals(""))
			{
				name = c.getName();
				if(name.equals(""))
					name = c.getId();
				cExt.setCompartmentName(name);
			}
			setCompartmentName(name);
			if(c.getName().equals(""))
				c.setName(name);
		}
		else
		{
			Debug.println("[CompartmentAlias]readDOMTree(), CompartmentAnnotation==null, compartmentId="+compartmentId);
		}
		// Only child elements in the fixed extension namespace are read. Text nodes and elements
		// from other namespaces are ignored.
		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();
		boolean pointExist = false;
		for(int i=0;i<childsize;i++)
		{
			Node node = childlist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				String URI = node.getNamespaceURI();
				if(URI.equals("http://www.sbml.org/2001/ns/celldesigner"))
				{
					Element elem = (Element)node;
					String tag = elem.getLocalName();
					if (tag.equals("class"))
					{
						// The first child's text is the symbol code. filterSynonym maps it before
						// SBFactory creates the symbol, and the same raw text picks membrane,
						// colour and scheme from CompartmentColorScheme.
						String type = elem.getFirstChild().getNodeValue();
						SBSymbol symbol = SBFactory.createSymbol(SBFactory.filterSynonym(type));
						if(symbol == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), createSymbol==null, compartmentId="+compartmentId+", type="+type);
						}
						else
						{
								try
								{
									setSymbol(symbol);
								}
								catch(Exception e)
								{
									Debug.println("[CompartmentAlias]readDOMTree(),"+e.getMessage());
								}
							CompartmentShapePainting painting = new CompartmentShapePainting(CompartmentColorScheme.getMembrane(type),
																						 CompartmentColorScheme.getColor(type),
																					   CompartmentColorScheme.getScheme(type));
							((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
						}
					}
					else
					if (tag.equals("point"))
					{
						// A missing or unparsable coordinate is only logged. The point then keeps
						// its previous value.
						String str_x = elem.getAttributeNS(null,"x");
						String str_y = elem.getAttributeNS(null,"y");
						try
						{
							double x = Double.parseDouble(str_x);
							double y = Double.parseDouble(str_y);
							super.setPoint(x, y);
						}
						catch(Exception e)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), e="+e.getMessage());
						}
						// Set even when parsing fails, so the missing-point warning below reports
						// only an absent element, not a bad one.
						pointExist = true;
					}
					else
					if (tag.equals("doubleLine"))
					{
						// Needs the symbol from an earlier class element. Without it the element
						// is skipped.
						if(getSymbol() == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId="+compartmentId);
							continue;
						}
						String str_thick = elem.getAttributeNS(null,"thickness");
						String str_outer = elem.getAttributeNS(null,"outerWidth");
						String str_inner = elem.getAttributeNS(null,"innerWidth");
						Membrane m = new Membrane(
										Double.parseDouble(str_thick)
										,Double.parseDouble(str_outer)
										,Double.parseDouble(str_inner)
										);
						((CompartmentSymbol)getSymbol()).setMembrane(m);
					}
					else
					if (tag.equals("paint"))
					{
						if(getSymbol() == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId="+compartmentId);
							continue;
						}
						String str_color = elem.getAttributeNS(null,"color");
						String str_scheme = elem.getAttributeNS(null,"scheme");
						// The hex colour is parsed as a long so that eight-digit values above the
						// int range do not overflow. The cast keeps the low 32 bits, and
						// Color(int, true) reads the top byte as alpha. A non-hex string throws
						// NumberFormatException, which is not caught here.
						long l = Long.parseLong(str_color, 16);
						GColoredShape cshape = (GColoredShape)getSymbol();
							cshape.setColor(new Color((int)l,true));

						cshape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
					}
					else
					if (tag.equals("info"))
					{
						// Information is read only after a symbol exists. A valid state and label
						// set replaces infoBox. Otherwise the existing box only has its state
						// string reset.
						if(this.symbol == null) continue;
						String state = elem.getAttributeNS(null,"state");
						String label1 = elem.getAttributeNS(null,"prefix");
						String label2 = elem.getAttributeNS(null,"label");
						String angle = elem.getAttributeNS(null,"angle");
						try{
							if(InformationBox.isValidForInfo(state,label1,label2)){
								infoBox = new InformationBox(state,label1,label2,this);
								try{
									// A missing or unparsable angle falls back to minus pi/2, then
									// to the symbol's default angle. The second setAngle always
									// runs in that branch, because the symbol is known to be
									// non-null here.
									infoBox.setAngle(Double.valueOf(angle));
								}catch(Exception ex){
									infoBox.setAngle(-1.0*Math.PI/2.0);
									if(this.symbol != null){
										infoBox.setAngle(((CompartmentSymbol)this.symbol).getDefaultAngle());
									}
								}
							}else{
								if(infoBox!=null)
									infoBox.resetStateString();
							}
						}catch(Exception ex){
							if(infoBox!=null)
								infoBox.resetStateString();
						}
					}
				}
			}
		}
		// A missing point is only reported; the alias keeps whatever point it had.
		if(!pointExist)
		{
			Debug.println("[CompartmentAlias]readDOMTree(), lack of \"point\" tag");
		}
		return;
	}
	Debug.println("[CompartmentAlias]readDOMTree(), compartment==null, compartmentId="+compartmentId);
}


/**
 * Same reading as the two-argument form, with two differences: the annotation is looked up through
 * the given SBModel, and a namePoint child can set the label position.
 */
public void readDOMTree(SBModel sbModel, Element element, Model model)
{
	if (element == null)
	{
		Debug.println("[CompartmentAlias]readDOMTree(), element==null");
		return;
	}
	String id = element.getAttributeNS(null,"id");
	super.setName(id);
	String compartmentId = element.getAttributeNS(null,"compartment");
	SBase sbase = model.getCompartment(compartmentId);
	if(sbase != null)
	{
		Compartment c = (Compartment) sbase;
		setOriginalCompartment(c);
		CompartmentAnnotation cExt = (CompartmentAnnotation)LibSBMLUtil.getAnnotation(sbModel, c, null);
		if(cExt != null)
		{
			cExt.addReference(this);
			String name = cExt.getCompartmentName();
			if(name.equals(""))
			{
				name = c.getName();
				if(name.equals(""))
					name = c.getId();
				cExt.setCompartmentName(name);
			}
			setCompartmentName(name);
			if(c.getName().equals(""))
				c.setName(name);
		}
		else
		{
			Debug.println("[CompartmentAlias]readDOMTree(), CompartmentAnnotation==null, compartmentId="+compartmentId);
		}
		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();
		// The namePoint values are held here until a doubleLine element applies them. So namePoint
		// must come before doubleLine in the element to take effect.
		boolean namepositionGetted = false;
		double dnamex=0,dnamey=0;
		boolean pointExist = false;
		for(int i=0;i<childsize;i++)
		{
			Node node = childlist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				String URI = node.getNamespaceURI();
				if(URI.equals("http://www.sbml.org/2001/ns/celldesigner"))
				{
					Element elem = (Element)node;
					String tag = elem.getLocalName();
					if (tag.equals("class"))
					{
						String type = elem.getFirstChild().getNodeValue();
						SBSymbol symbol = SBFactory.createSymbol(SBFactory.filterSynonym(type));
						if(symbol == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), createSymbol==null, compartmentId="+compartmentId+", type="+type);
						}
						else
						{
								try
								{
									setSymbol(symbol);
								}
								catch(Exception e)
								{
									Debug.println("[CompartmentAlias]readDOMTree(),"+e.getMessage());
								}
							CompartmentShapePainting painting = new CompartmentShapePainting(CompartmentColorScheme.getMembrane(type),
																						 CompartmentColorScheme.getColor(type),
																					   CompartmentColorScheme.getScheme(type));
							((CompartmentSymbol)symbol).setCompartmentShapePainting(painting);
						}
					}
					else
					if (tag.equals("point"))
					{
						String str_x = elem.getAttributeNS(null,"x");
						String str_y = elem.getAttributeNS(null,"y");
						try
						{
							double x = Double.parseDouble(str_x);
							double y = Double.parseDouble(str_y);
							super.setPoint(x, y);
						}
						catch(Exception e)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), e="+e.getMessage());
						}
						pointExist = true;
					}
					else
					if (tag.equals("doubleLine"))
					{
						if(getSymbol() == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId="+compartmentId);
							continue;
						}
						String str_thick = elem.getAttributeNS(null,"thickness");
						String str_outer = elem.getAttributeNS(null,"outerWidth");
						String str_inner = elem.getAttributeNS(null,"innerWidth");
						Membrane m = new Membrane(
										Double.parseDouble(str_thick)
										,Double.parseDouble(str_outer)
										,Double.parseDouble(str_inner)
										);
						((CompartmentSymbol)getSymbol()).setMembrane(m);
						/*
						 * take the position read from namePoint,
						 * or fall back to the default one
						 */
						if (namepositionGetted ==true)
						{
						// Either branch ends with namedx/namedy equal to dnamex/dnamey. Without an
						// earlier valid namePoint both are 0, which replaces the position
						// setCompartmentName chose when it first ran.
						this.namedx=dnamex;
						this.namedy=dnamey;
						}
						else
						setNameImagePosition(dnamex,dnamey);
					}
					else
					if (tag.equals("paint"))
					{
						if(getSymbol() == null)
						{
							Debug.println("[CompartmentAlias]readDOMTree(), Symbol not set yet. compartmentId="+compartmentId);
							continue;
						}
						String str_color = elem.getAttributeNS(null,"color");
						String str_scheme = elem.getAttributeNS(null,"scheme");
						long l = Long.parseLong(str_color, 16);
						GColoredShape cshape = (GColoredShape)getSymbol();
							cshape.setColor(new Color((int)l,true));

						cshape.setPaintScheme(PaintSchemeFactory.createByCode(str_scheme));
					}
					else if (tag.equals("namePoint")){
						String namex = elem.getAttributeNS(null,"x");
						String namey = elem.getAttributeNS(null,"y");
						try
						{
						dnamex = Double.parseDouble(namex);
						dnamey = Double.parseDouble(namey);
						namepositionGetted = true;
						// Records that a stored name position was read; isNamePositionBuilded
						// reports this.
						namePositionBuilded();
						}
						catch (Exception e){
						dnamex = 0;
						dnamey = 0;
						}
					}
					else
					if (tag.equals("info"))
					{
						if(this.symbol == null) continue;
						String state = elem.getAttributeNS(null,"state");
						String label1 = elem.getAttributeNS(null,"prefix");
						String label2 = elem.getAttributeNS(null,"label");
						String angle = elem.getAttributeNS(null,"angle");
						try{
							if(InformationBox.isValidForInfo(state,label1,label2)){
								infoBox = new InformationBox(state,label1,label2,this);
								try{
									infoBox.setAngle(Double.valueOf(angle));
								}catch(Exception ex){
									infoBox.setAngle(-1.0*Math.PI/2.0);
									if(this.symbol != null){
										infoBox.setAngle(((CompartmentSymbol)this.symbol).getDefaultAngle());
									}
								}
							}else{
								if(infoBox!=null)
									infoBox.resetStateString();
							}
						}catch(Exception ex){
							if(infoBox!=null)
								infoBox.resetStateString();
						}					
					}
				}
			}
		}
		if(!pointExist)
		{
			Debug.println("[CompartmentAlias]readDOMTree(), lack of \"point\" tag");
		}
		return;
	}
	Debug.println("[CompartmentAlias]readDOMTree(), compartment==null, compartmentId="+compartmentId);
}

/**
 * Asks the structure for the container this alias sits in and registers this alias as that
 * container's target. Nothing happens when there is no outer container.
 */
public void buildOutside(GStructure structure)
	{
	GContainer outsideAlias = structure.getOutside(this);
	if (outsideAlias != null)
		{
		GStructure.setContainerTarget(outsideAlias, this);
		}
	}
/**
 * <celldesigner:compartmentAlias
id="ca1"
compartment="c1">
<celldesigner:class>ROUNDED_SYMBOL</celldesigner:class>
<celldesigner:point 
x="187.0"
y="308.0"/>
<celldesigner:doubleLine 
thickness="5.0"
outerWidth="0.2"
innerWidth="0.5"/>
<celldesigner:paint
color="ffffffff" scheme="Color"/>
</celldesigner:compartmentAlias>
 */
public void writeDOMTree(Node node)
{
	// Writes compartmentAlias with class, point, doubleLine and paint children. namePoint and info
	// are not written here, unlike updateAnnotation. It returns with nothing appended when the
	// compartment or the point is missing.
	if(getOriginalCompartment() == null)
	{
		Debug.println("[CompartmentAlias]writeDOMTree(), originalCompartment=null, id="+super.getName());
		return;
	}
	Point2D.Double point = super.getPoint();
	if(point == null)
	{
		Debug.println("[CompartmentAlias]writeDOMTree(), getPoint()=null, name="+super.getName());
		return;
	}
	// The output prefix is joined to each local name, while the namespace URI passed to
	// createElementNS stays fixed.
	String ns = ModelAnnotation.getOutputNamespace();
	Document doc = node.getOwnerDocument();
	String myId = super.getName();
	String compartmentId = getOriginalCompartment().getId();
	String type = "";
	// With no symbol the class text is empty. The cast further down, however, still needs a
	// CompartmentSymbol.
	if(symbol != null)
		type = symbol.getCode();
	String tag = ns+":compartmentAlias";
	String typeTag = ns+":class";
	String childtag = ns+":point";
	/*
	 * compartmentAlias
	 */
	Element elem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", tag);
	// The element is attached to the given node before it is filled, so its owner document must be
	// the node's document.
	node.appendChild(elem);
	elem.setAttributeNS(null, "id", myId);
	elem.setAttributeNS(null, "compartment", compartmentId);
	/*
	 * class
	 */
	Element telem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", typeTag);
	elem.appendChild(telem);
	Node tnode = doc.createTextNode(type);
	telem.appendChild(tnode);
	/*
	 * point
	 */
	Element belem = doc.createElementNS("http://www.sbml.org/2001/ns/celldesigner", childtag);
	elem.appendChild(belem);
	belem.setAttributeNS(null, "x",  Double.toString(point.x));
	belem.setAttributeNS(null, "y",  Double.toString(point.y));
	/*
	 * doubleLine, paint
	 */
	CompartmentSymbol symbol = (CompartmentSymbol)getSymbol();
	// The private helper reads the namespace URI from elem, so its children share elem's
	// namespace.
	writePaintingDOMTree(elem, symbol.getComparmentShapePainting());
	return;
}
/**
 * Builds the same alias as text into buf, adding namePoint and info. Values are concatenated as
 * they are; only the info label passes through StringTool.toEscape.
 */
public static void updateAnnotation(StringBuffer buf, OpenedCompartmentAlias alias)
{
	if(alias.getOriginalCompartment() == null)
	{
		Debug.println("[CompartmentAlias]writeDOMTree(), originalCompartment=null, id="+alias.getName());
		return;
	}
	Point2D.Double point = alias.getPoint();
	if(point == null)
	{
		Debug.println("[CompartmentAlias]writeDOMTree(), getPoint()=null, name="+alias.getName());
		return;
	}
	ModelAnnotation.getOutputNamespace();
	String myId = alias.getName();
	String compartmentId = alias.getOriginalCompartment().getId();
	String type = "";
	if(alias.getSymbol() != null)
		type = alias.getSymbol().getCode();
	/*
	 * compartmentAlias
	 */
	buf.append("<celldesigner:compartmentAlias id=\""+myId+"\" compartment=\""+compartmentId+"\">\n");
	/*
	 * class
	 */
	buf.append("<celldesigner:class>"+type+"</celldesigner:class>\n");
	/*
	 * point
	 */
	buf.append("<celldesigner:point x=\""+point.x+"\""+" y=\""+point.y+"\"/>\n");
	/*
	 * nameposition
	 */
	Point2D.Double namePoint = alias.getCompartmentNameImage() == null ? null : alias.getCompartmentNameImage().getFramePosition();
	
	// namePoint comes from the name image's frame position and is omitted when there is no name
	// image.
	if (namePoint != null){
		buf.append("<celldesigner:namePoint x=\""+namePoint.x+"\""+" y=\""+namePoint.y+"\"/>\n");
	}
	/*
	 * doubleLine, paint
	 */
	CompartmentSymbol symbol = (CompartmentSymbol)alias.getSymbol();
	writePaintingDOMTree(buf, symbol.getComparmentShapePainting());
	InformationBox ib = alias.getInfoBox();
	// Any exception while writing info is swallowed, so the closing tag below is still appended
	// and the text stays well formed.
	try{
		if(InformationBox.isValidForInfo(ib)){
			String state    = ib.getStateString();
			String label1   = ib.getLabel1String();
			String label2   = ib.getLabel2String();
			double angle    = ib.getAngle();
			buf.append("<celldesigner:info "
							+"state=\"" +state+"\" "
							+"prefix=\"" +label1+"\" "
							+"label=\"" +StringTool.toEscape(label2)+"\" "
							+"angle=\"" +Double.toString(angle)+"\" "
							+"/>\n"
						  );
		}
	}catch(Exception ex){
		
	}	
	buf.append("</celldesigner:compartmentAlias>"+"\n");
	return;
}
/**
 * Text form of the doubleLine and paint children. The colour is the ARGB int in hex, which the
 * readers parse back with Long.parseLong.
 */
private static void writePaintingDOMTree(StringBuffer buf, CompartmentShapePainting painting)
{
	Membrane m = painting.getMembrane();
	buf.append("<celldesigner:doubleLine"
						+" thickness=\"" +m.getThickness() +"\""
						+" outerWidth=\"" +m.getOuterLineWidth() +"\""
						+" innerWidth=\"" +m.getInnerLineWidth() +"\""
						+"/>\n");
	// Integer.toHexString drops leading zeros, so a colour with a small alpha gives fewer than
	// eight digits. Long.parseLong still reads that back to the same value.
	buf.append("<celldesigner:paint color=\""+Integer.toHexString(painting.getColor().getRGB())
					+"\" scheme=\"" +painting.getPaintScheme().getCode()+"\"/>\n");
	return;
}
/**
 <celldesigner:doubleLine
thickness="4.0"
outerWidth="0.5"
innerWidth="0.2"/>
 <celldesigner:paint
color="ffded7ff"
scheme="Color"/>
*/
private void writePaintingDOMTree(Node node, CompartmentShapePainting painting)
{
	// DOM form of the same two children, created in the parent's namespace with the current output
	// prefix.
	String ns = ModelAnnotation.getOutputNamespace();
	Document doc = node.getOwnerDocument();
	String URI = node.getNamespaceURI();
	Element lelem = doc.createElementNS(URI, ns+":doubleLine");
	node.appendChild(lelem);
	Membrane m = painting.getMembrane();
	lelem.setAttributeNS(null, "thickness", Double.toString(m.getThickness()));
	lelem.setAttributeNS(null, "outerWidth", Double.toString(m.getOuterLineWidth()));
	lelem.setAttributeNS(null, "innerWidth", Double.toString(m.getInnerLineWidth()));
	Element pelem = doc.createElementNS(URI, ns+":paint");
	node.appendChild(pelem);
	pelem.setAttributeNS(null, "color", Integer.toHexString(painting.getColor().getRGB()));
	pelem.setAttributeNS(null, "scheme", painting.getPaintScheme().getCode());
	return;
}


/**
 * Always true, so the popup is offered for every alias.
 */
public boolean popupAvailable()
{
	return true;
}
public void showPopup(MouseEvent e, double x, double y, GStructure structure)
{
	// Shows the shared popup instance at the mouse position within the event's component.
	CompartmentAliasPopupMenu popup = CompartmentAliasPopupMenu.getInstance();
	popup.show(e.getComponent(), e.getX(), e.getY());
	return;
}
public NameImage getCompartmentNameImage()
{
	return nameImage;
}
/**
 * Only stores the offsets; the name image picks them up at the next update or draw.
 */
public void setNameImagePosition(double x, double y)
{
	namedx = x;
	namedy = y;
}
/**
 * Returns the same point object it was given, which lets callers store and return a position in
 * one step.
 */
public Point2D.Double setNameImagePosition(Point2D.Double pos)
{
	setNameImagePosition(pos.x, pos.y);
	return pos;
}
/**
 * Default label corner chosen by the handle location, aligning the label's edges with the alias
 * bounds. It returns (0,0) when the symbol, the name image, a non-zero image size or the bounds
 * are missing, and null for a location outside 1 to 8.
 */
public Point2D.Double getDefaultCompartmentNamePostion(){
	Point2D.Double position = new Point2D.Double(0,0);
	if(symbol == null) return position;
	if(nameImage==null) return position;
	Dimension nameImageSize = nameImage.getNameImageSize();
	if((nameImageSize.width == 0)||(nameImageSize.height == 0)) return position;
	Rectangle2D.Double myBounds = super.getBounds();
	if(myBounds == null)  return position;
	double x = 0;
	double y = 0;
	int location = ((GPointedShape)symbol).getHandleLocation();
	switch(location)
	{
	// Places the label in the bottom-right corner. For example, bounds (100,50,200,100) and a 40
	// by 12 label give x = 100 + 200 - 40 = 260 and y = 50 + 100 - 12 = 138.
	case 1:
		x = myBounds.x+myBounds.width-nameImageSize.width;
		y = myBounds.y + myBounds.height - nameImageSize.height;
		break;
	case 2:
		x = myBounds.x;
		y = myBounds.y + myBounds.height - nameImageSize.height;
		break;
	case 3:
		x = myBounds.x + myBounds.width - nameImageSize.width;
		y = myBounds.y;
		break;
	case 4:
		x = myBounds.x ;
		y = myBounds.y;
		break;
	case 5:
		// Centres the label horizontally along the bottom edge. With the same numbers, x = 100 +
		// (200 - 40)/2 = 180.
		x = myBounds.x + (myBounds.width-nameImageSize.width)/2;
		y = myBounds.y + myBounds.height - nameImageSize.height;
		break;
	case 6:
		x = myBounds.x;
		y = myBounds.y + (myBounds.height-nameImageSize.height)/2;
		break;
	
	case 7:
		x = myBounds.x + myBounds.width - nameImageSize.width;
		y = myBounds.y + (myBounds.height-nameImageSize.height)/2;
		break;
	case 8:
		x = myBounds.x + (myBounds.width-nameImageSize.width)/2;
		y = myBounds.y;
		break;
	default:
		return null;
	}
	return new Point2D.Double(x,y);
}

/**
 * Upper limit for the label's y. It starts at the alias bounds' top, and for locations 1, 2 and 5
 * it is pushed below the handle point by the membrane thickness plus half the inner line width.
 */
public double getNameImageAvailableDrawAreaTop(){
	Rectangle2D.Double myBounds = super.getBounds();
	double dRtn = myBounds.y;
	int location = ((GPointedShape)symbol).getHandleLocation();
	Point2D.Double pntHandlepoint = ((OpenedCompartment)symbol).getHandleppointPostion();
	switch(location)
	{
		// For example, handle y = 80, thickness 5 and inner line width 0.5 give 80 + 5 + 0.25 =
		// 85.25.
		case 1:
			dRtn = pntHandlepoint.y
					+((CompartmentSymbol)symbol).getThickness()
					+((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2;
			break;
		case 2:
			dRtn = pntHandlepoint.y
				  +((CompartmentSymbol)symbol).getThickness()
				  +((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2;
			break;
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
			break;
		case 5:
			dRtn = pntHandlepoint.y
					+((CompartmentSymbol)symbol).getThickness()
					+((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2;
			break;
	}
	return dRtn;
}
/**
 * Lower limit for the label's y: the max-area height, or the model height when the max area is
 * missing or flat, less the label height. If the model lookup throws, 0 is returned before any
 * location adjustment.
 */
public double getNameImageAvailableDrawAreaBottom(){
	Dimension nameImageSize = nameImage.getNameImageSize();
	double dRtn = 0;
	Rectangle2D.Double myMaxArea = getMaxArea();
	if((myMaxArea != null)&&(myMaxArea.height>0)){
		dRtn = myMaxArea.height-nameImageSize.height;
	}else{
		try{
			dRtn = MainWindow.getLastInstance().getCurrentModel().getModelSize().getHeight()-nameImageSize.height;
		}catch(Exception myErr){
			return dRtn;
		}
	}
	int location = ((GPointedShape)symbol).getHandleLocation();
	Point2D.Double pntHandlepoint = ((OpenedCompartment)symbol).getHandleppointPostion();
	switch(location)
	{
		case 1:
		case 2:
			break;
		case 3:
		case 4:
		case 8:
			// For locations 3, 4 and 8 the label must sit above the handle. For example, handle y
			// 300, thickness 5, inner width 0.5 and label height 12 give 300 - 5 - 0.25 - 12 =
			// 282.75.
			dRtn = pntHandlepoint.y-((CompartmentSymbol)symbol).getThickness()
					-((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2
					-nameImageSize.height;
			break;
		case 5:
		case 6:
		case 7:
			break;
	}
	return dRtn;
}
/**
 * Lower limit for the label's x, never below 0. It stays 0 except for locations 1, 3 and 7.
 */
public double getNameImageAvailableDrawAreaLeft(){
	double dMin = 0;
	double dRtn = dMin;
	Dimension nameImageSize = nameImage.getNameImageSize();
	// realNameImageSize keeps the true width, while nameImageSize is capped at the virtual movable
	// frame width. The capped copy gives the width used for movement.
	Dimension realNameImageSize = (Dimension)(nameImageSize.clone());
	if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
		nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
	}
	Dimension movableareaNameImageSize = (Dimension)(nameImageSize.clone());
	int location = ((GPointedShape)symbol).getHandleLocation();
	Point2D.Double pntHandlepoint = ((OpenedCompartment)symbol).getHandleppointPostion();
	switch(location)
	{
		case 1:
		case 3:
		case 7:
		// Right of the handle by the membrane, shifted by half the difference between the capped
		// and real widths. For example, handle x 100, thickness 5, inner 0.5, real width 120 and
		// capped 80 give 105.25 + 40 - 60 = 85.25.
		dRtn = pntHandlepoint.x
				+((CompartmentSymbol)symbol).getThickness()
				+((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2
				+movableareaNameImageSize.width/2.0
				-realNameImageSize.width/2.0;
		if(dRtn<dMin) dRtn = dMin;
		break;
		case 2:
		case 4:
		case 8:
		case 5:
		case 6:
			break;
	}
	return dRtn;
}
/**
 * Upper limit for the label's x, taken from the max-area width or the model width less the real
 * label width. It is tightened for locations 2, 4 and 6, and never exceeds that maximum.
 */
public double getNameImageAvailableDrawAreaRight(){
	Dimension nameImageSize = nameImage.getNameImageSize();
	Dimension realNameImageSize = (Dimension)(nameImageSize.clone());
	if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
		nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
	}
	Dimension movableareaNameImageSize = (Dimension)(nameImageSize.clone());
	double dMax = 0;
	Rectangle2D.Double myMaxArea = getMaxArea();
	if((myMaxArea != null)&&(myMaxArea.width>0)){
		dMax = myMaxArea.width-realNameImageSize.width;
	}else{
		try{
			dMax = MainWindow.getLastInstance().getCurrentModel().getModelSize().getWidth()-realNameImageSize.width;
		}catch(Exception myErr){
			return dMax;
		}
	}
	double dRtn = dMax;
	int location = ((GPointedShape)symbol).getHandleLocation();
	Point2D.Double pntHandlepoint = ((OpenedCompartment)symbol).getHandleppointPostion();
	switch(location)
	{
		case 1:
		case 3:
			
			break;
		case 2:
		case 4:
		case 6:
			// Left of the handle by the membrane. Half of both the capped and real widths is also
			// subtracted, so a label of width 120 capped at 80 loses 100 beyond the membrane.
			dRtn = pntHandlepoint.x
						-((CompartmentSymbol)symbol).getThickness()
						-((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2
						-movableareaNameImageSize.width/2.0
						-realNameImageSize.width/2.0;
			if(dRtn>dMax) dRtn = dMax;
			break;
		case 8:
		case 5:
		case 7:
			
			break;
	}
	return dRtn;
}
/**
 * Two characters, the first for width and the second for height. 1 means the range is non-empty.
 * For example, left 85, right 60, top 20 and bottom 100 give 01.
 */
public String enoughtoPlaceNameString(double dTop,double dBottom,double dLeft,double dRight){
	String strW = "1";
	String strH = "1";
	if(dLeft>dRight) strW = "0";
	if(dBottom<dTop) strH = "0";
	return strW+strH;
}
/**
 * Only for locations 1 to 4. It finds a point 40 units from the handle on each axis, and a circle
 * around it of radius 40 minus the membrane depth. A position inside the corner quadrant but
 * farther than that radius is pulled onto the circle; any other case returns null.
 */
private Point2D.Double getNewMaxXY(Point2D.Double pos){
	if(pos == null) return pos;

	// Membrane depth: thickness plus half the inner line width. The circle exists only while this
	// is below 40.
	double d = ((CompartmentSymbol)symbol).getThickness()+((CompartmentSymbol)symbol).getMembrane().getInnerLineWidth()/2;
	double r = 40-d;
	Dimension nameImageSize = nameImage.getNameImageSize();
	boolean bRecalWithMovableArea = false;
	Dimension realNameImageSize = (Dimension)(nameImageSize.clone());
	if(nameImageSize.width > NameImage.getVirtualMoveableNameImageFrameDimension().width) {
		nameImageSize.width = NameImage.getVirtualMoveableNameImageFrameDimension().width;
		bRecalWithMovableArea = true;
	}
	Dimension movableareaNameImageSize = (Dimension)(nameImageSize.clone());

	int location = ((GPointedShape)symbol).getHandleLocation();
	Point2D.Double pntHandlepoint = ((OpenedCompartment)symbol).getHandleppointPostion();
	double dX40 = 0;
	double dY40 = 0;

	// When the label is wider than the movable frame, the position is shifted into the capped
	// frame's coordinates. setNameImagePositionWithOffset shifts it back at the end.
	Point2D.Double posInputBak = (Point2D.Double)pos.clone();
	if(bRecalWithMovableArea){
		pos = new Point2D.Double(pos.x+realNameImageSize.width/2.0-movableareaNameImageSize.width/2.0,pos.y);
	}

	switch(location)
	{
		case 1:
		  dX40 = pntHandlepoint.x+40;
		  dY40 = pntHandlepoint.y+40;
		  if(d<40){
			 if((pos.x<dX40)&&(pos.y<dY40)){

				 // Squared distance from the circle centre, compared with r squared to avoid a
				 // square root.
				 double dLen = (pos.x-dX40)*(pos.x-dX40)+(pos.y-dY40)*(pos.y-dY40);
				 if(dLen > r*r){
					//in comfortable area, and drag name to comfortable area
					//move to nearest point in comfortable area
					double k = r/Math.sqrt(dLen);
					// Scaling by k = r / distance moves the point onto the circle along the same
					// ray. For example, handle (100,100) and depth 5 give centre (140,140) and r =
					// 35. Position (100,140) has distance 40, so k = 0.875 and the result is
					// (105,140).
					double dXr = (pos.x-dX40)*k;
					double dYr = (pos.y-dY40)*k;
					return setNameImagePositionWithOffset(
								 new Point2D.Double(dXr+dX40,dYr+dY40),
								 realNameImageSize,movableareaNameImageSize
							 );
				 }
			 }
		  }
		  break;
		case 2:
		  dX40 = pntHandlepoint.x-40;
		  dY40 = pntHandlepoint.y+40;
		  if(d<40){
			 // For this location the label's right edge, x plus width, is tested against the
			 // circle, so the width is added before scaling and removed after.
			 if((pos.x+nameImageSize.width>dX40)&&(pos.y<dY40)){

				 double dLen = (pos.x+nameImageSize.width-dX40)*(pos.x+nameImageSize.width-dX40)
								+(pos.y-dY40)*(pos.y-dY40);
				 if(dLen > r*r){
					//in comfortable area, and drag name to comfortable area
					//move to nearest point in comfortable area
					double k = r/Math.sqrt(dLen);
					double dXr = (pos.x+nameImageSize.width-dX40)*k;
					double dYr = (pos.y-dY40)*k;
					return setNameImagePositionWithOffset(
								new Point2D.Double(dXr-nameImageSize.width+dX40,dYr+dY40),
								realNameImageSize,movableareaNameImageSize
							);
				 }
			 }
		  }
		  break;
		case 3:
		  dX40 = pntHandlepoint.x+40;
		  dY40 = pntHandlepoint.y-40;
		  if(d<40){
			 if((pos.x<dX40)&&(pos.y+nameImageSize.height>dY40)){

				 double dLen = (pos.x-dX40)*(pos.x-dX40)
								+(pos.y+nameImageSize.height-dY40)*(pos.y+nameImageSize.height-dY40);
				 if(dLen > r*r){
					//in comfortable area, and drag name to comfortable area
					//move to nearest point in comfortable area
					double k = r/Math.sqrt(dLen);
					double dXr = (pos.x-dX40)*k;
					double dYr = (pos.y+nameImageSize.height-dY40)*k;
					return setNameImagePositionWithOffset(
								new Point2D.Double(dXr+dX40,dYr-nameImageSize.height+dY40),
								realNameImageSize,movableareaNameImageSize
							);
				 }
			 }
		  }
		  break;
		case 4:
		  dX40 = pntHandlepoint.x-40;
		  dY40 = pntHandlepoint.y-40;
		  if(d<40){
			 if((pos.x+nameImageSize.width>dX40)&&(pos.y+nameImageSize.height>dY40))
				{

				 double dLen = (pos.x+nameImageSize.width-dX40)*(pos.x+nameImageSize.width-dX40)
								+(pos.y+nameImageSize.height-dY40)*(pos.y+nameImageSize.height-dY40);
				 if(dLen > r*r){
					//in comfortable area, and drag name to comfortable area
					//move to nearest point in comfortable area
					double k = r/Math.sqrt(dLen);
					double dXr = (pos.x+nameImageSize.width-dX40)*k;
					double dYr = (pos.y+nameImageSize.height-dY40)*k;
					return setNameImagePositionWithOffset(
								new Point2D.Double(dXr-nameImageSize.width+dX40,dYr-nameImageSize.height+dY40),
								realNameImageSize,movableareaNameImageSize
							);
				 }
			 }
		  }
		  break;
		case 5:
		case 6:
		case 7:
		case 8:
		  break;
	}
	// Locations 5 to 8, a membrane at least 40 deep, or a position inside the circle all give
	// null. The caller then keeps its four limits.
	return null;
}
/**
 * Clamps a dragged label corner into the computed limits and stores it. Without bounds, or without
 * a window, model or model size, the position is stored unchanged, because the bottom and right
 * limits depend on the model size.
 */
public Point2D.Double recalCompartmentNameDisplayPostion(Point2D.Double pos){
	double newX = pos.x;
	double newY = pos.y;
	if(super.getBounds() == null){
		return setNameImagePosition(new Point2D.Double(newX,newY));
	}
	if((MainWindow.getLastInstance() == null) ||
	   (MainWindow.getLastInstance().getCurrentModel() == null) ||
	   (MainWindow.getLastInstance().getCurrentModel().getModelSize() == null)
	  ){
		return setNameImagePosition(new Point2D.Double(newX,newY));
	}
	double dLeft = getNameImageAvailableDrawAreaLeft();
	double dRight = getNameImageAvailableDrawAreaRight();
    double dTop = getNameImageAvailableDrawAreaTop();
    double dBottom = getNameImageAvailableDrawAreaBottom();
	/*
	 * for CompartmentSquareNE && CompartmentSquareNW && CompartmentSquareSE && CompartmentSquareSW
	 * fix dRight && dTop or dLeft && dBottom to its availabe X/Y
	 */
	Point2D.Double newNewMaxXY = getNewMaxXY(pos);//for too big Alias Name may overlap with its handlepont4Red
	// For corner locations a circle-adjusted point replaces one horizontal and one vertical limit.
	// The horizontal one is replaced only when its range is non-empty, and the vertical one only
	// when top lies below bottom.
	if(newNewMaxXY != null){
		int location = ((GPointedShape)symbol).getHandleLocation();
		switch(location)
		{
			case 1:
				if(dRight>dLeft) dLeft = newNewMaxXY.x;
				if(dTop>dBottom) dTop = newNewMaxXY.y;
				break;
			case 2:
				if(dRight>dLeft) dRight = newNewMaxXY.x;
				if(dTop>dBottom) dTop = newNewMaxXY.y;
				break;
			case 3:
				if(dRight>dLeft) dLeft = newNewMaxXY.x;
				if(dTop>dBottom) dBottom = newNewMaxXY.y;
				break;
			case 4:
				if(dRight>dLeft) dRight = newNewMaxXY.x;
				if(dTop>dBottom) dBottom = newNewMaxXY.y;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			break;
		}
	}
	// If neither axis has room, the label goes to the default corner. If one axis lacks room, that
	// axis takes the default and the other is clamped. With 11, both axes are clamped, for example
	// pos.x 50 against left 85 becomes 85.
	if(enoughtoPlaceNameString(dTop,dBottom,dLeft,dRight).equals("00")){
		newX = getDefaultCompartmentNamePostion().x;
		newY = getDefaultCompartmentNamePostion().y;
	}else if(enoughtoPlaceNameString(dTop,dBottom,dLeft,dRight).equals("01")){
		newX = getDefaultCompartmentNamePostion().x;
		if(pos.y < dTop) newY = dTop;
		if(pos.y > dBottom) newY = dBottom;
	}else if(enoughtoPlaceNameString(dTop,dBottom,dLeft,dRight).equals("10")){
		if(pos.x < dLeft) newX = dLeft;
		if(pos.x > dRight) newX = dRight;
		newY = getDefaultCompartmentNamePostion().y;
	}else{
		if(pos.x < dLeft) newX = dLeft;
		if(pos.x > dRight) newX = dRight;
		if(pos.y < dTop) newY = dTop;
		if(pos.y > dBottom) newY = dBottom;
	}
	/*
	 * store its new point
	 */
	return setNameImagePosition(new Point2D.Double(newX,newY));
}
/**
 * Bounds without the membrane on the sides given by the handle location.
 */
public Rectangle2D.Double getInnerBound(){
	// Removes the membrane depth, thickness plus both line widths, from the sides chosen by the
	// handle location. For example, bounds (0,0,200,100) with depth 5.7 at location 1 give (5.7,
	// 5.7, 194.3, 94.3).
	CompartmentSymbol csymbol = ((CompartmentSymbol)symbol);
	double thickness = csymbol.getThickness();
	Rectangle2D.Double bounds = (Rectangle2D.Double)(getBounds().clone());
	thickness += csymbol.getMembrane().getInnerLineWidth() + csymbol.getMembrane().getOuterLineWidth();
	int location = ((GPointedShape)symbol).getHandleLocation();
	double x = bounds.x;
	double y = bounds.y;
	double width  = bounds.width;
	double height = bounds.height;
	// Locations 6 and 8 trim only width or height without moving the origin, so the far side
	// shrinks. Any other location returns the bounds unchanged.
	switch(location)
	{
	case 1:
		x = bounds.x+thickness;
		y = bounds.y+thickness;
		width  = bounds.width-thickness;
		height = bounds.height-thickness;
		break;
	case 2:
		y = bounds.y+thickness;
		height = bounds.height-thickness;
		width  = bounds.width-thickness;
		break;
	case 3:
		x = bounds.x+thickness;
		width  = bounds.width-thickness;
		height = bounds.height-thickness;
		break;
	case 4:
		width  = bounds.width-thickness;
		height = bounds.height-thickness;
		break;
	case 5:
		y = bounds.y+thickness;
		height = bounds.height-thickness;
		break;
	case 7:
		x = bounds.x+thickness;
		width  = bounds.width-thickness;
		break;
	case 6:
		width = bounds.width-thickness;
		break;
	case 8:
		height = bounds.height-thickness;
		break;
	}
	return new Rectangle2D.Double(x,y,width,height);
}
/**
 * Returns two rectangles whose union is the inner bound minus a 10 by 10 square at one corner.
 * Location 1 drops the top-left square, 2 the top-right, 3 the bottom-left and 4 the bottom-right.
 * Other locations give null.
 */
public Rectangle2D.Double[] getCornerExceptWhichIsCircle(){
	Rectangle2D.Double innerBound = getInnerBound();
	double x1 = 0.0;
	double y1 = 0.0;
	double x2 = 0.0;
	double y2 = 0.0;
	double width1 = 0.0;
	double width2 = 0.0;
	double height1 = 0.0;
	double height2 = 0.0;
	double exceptR = 10;
	int location = ((GPointedShape)symbol).getHandleLocation();
	switch(location)
	{
		// The first rectangle loses a 10-wide strip on the left and the second a 10-high strip on
		// the top. Only the top-left square is missing from both.
		case 1:
		x1 = innerBound.x+exceptR;
		y1 = innerBound.y;
		width1 = innerBound.width-exceptR;
		height1 = innerBound.height;
		x2 = innerBound.x;
		y2 = innerBound.y+exceptR;
		width2 = innerBound.width;
		height2 = innerBound.height-exceptR; 
		break;
		case 2:
		x1 = innerBound.x;
		y1 = innerBound.y;
		width1 = innerBound.width-exceptR;
		height1 = innerBound.height;
		x2 = innerBound.x;
		y2 = innerBound.y+exceptR;
		width2 = innerBound.width;
		height2 = innerBound.height-exceptR;
		break;
		case 3:
		x1 = innerBound.x;
		y1 = innerBound.y;
		width1 = innerBound.width;
		height1 = innerBound.height-exceptR;
		x2 = innerBound.x+exceptR;
		y2 = innerBound.y;
		width2 = innerBound.width-exceptR;
		height2 = innerBound.height;
		break;
		case 4:
		x1 = innerBound.x;
		y1 = innerBound.y;
		width1 = innerBound.width-exceptR;
		height1 = innerBound.height;
		x2 = innerBound.x;
		y2 = innerBound.y;
		width2 = innerBound.width;
		height2 = innerBound.height-exceptR;
		break;
	case 5:
	case 6:
	case 7:
	case 8:
		return null;
	default:
		return null;
	}
	Rectangle2D.Double[] corners = new Rectangle2D.Double[2];
	corners[0] = new Rectangle2D.Double(x1,y1,width1,height1);
	corners[1] = new Rectangle2D.Double(x2,y2,width2,height2);
	return corners;
}
/**
 * Backs up this label's position and then, recursively, those of nested opened aliases among the
 * targets. Other target types are skipped.
 */
public void backupNameImagePosition()
{
	if(nameImage != null) nameImage.backupPosition();
	/*
	 * save all child Compartment's NameImage position
	 */
	Vector targets = getTargets();
	int size = targets.size();
	for(int i = 0; i < size; i++)
	{
		if(!(targets.elementAt(i) instanceof OpenedCompartmentAlias)) continue;
		((OpenedCompartmentAlias)targets.elementAt(i)).backupNameImagePosition();
	}
	return;
}
/**
 * Same walk as backupNameImagePosition, resetting each label.
 */
public void resetNameImagePosition()
{
	if(nameImage != null) nameImage.resetPosition();
	/*
	 * reset all child Compartment's NameImage position
	 */
	Vector targets = getTargets();
	int size = targets.size();
	for(int i = 0; i < size; i++)
	{
		if(!(targets.elementAt(i) instanceof OpenedCompartmentAlias))continue;
		((OpenedCompartmentAlias)targets.elementAt(i)).resetNameImagePosition();
	}
	return;
}
public void restoreNameImagePosition()
{
	if(nameImage != null){
		nameImage.restorePosition();
		// Clears the undo-redo flag after restoring, so that restore is not treated as an undo or
		// redo later.
		if(nameImage.getUndoRedoFlg()){
			nameImage.setUndoRedoFlg(false);
		}
	}
	/*
	 * restore all child Compartment's NameImage position
	 */
	Vector targets = getTargets();
	int size = targets.size();
	for(int i = 0; i < size; i++)
	{
		if(!(targets.elementAt(i) instanceof OpenedCompartmentAlias))continue;
		((OpenedCompartmentAlias)targets.elementAt(i)).restoreNameImagePosition();
	}
	return;
}

/**
 * Preorder list: this alias first, then each nested opened alias with its own descendants.
 */
public Vector getAllChildrenOpenedCompartment(){
	Vector vector = new Vector();
	vector.add(this);
	/*
	 * collect all child OpenedCompartmentAlias objects
	 */
	Vector targets = getTargets();
	int size = targets.size();
	for(int i = 0; i < size; i++)
	{
		if(!(targets.elementAt(i) instanceof OpenedCompartmentAlias))continue;
		vector.addAll(((OpenedCompartmentAlias)targets.elementAt(i)).getAllChildrenOpenedCompartment());
	}
	return vector;
}

/**
 * checking if namePosition has benn read out
 */
 private boolean isNamePositionBuilded =false;
	
	/**
	 * True only after a namePoint element was parsed by the three-argument readDOMTree.
	 */
	public boolean isNamePositionBuilded(){return isNamePositionBuilded;}
	
	private void namePositionBuilded() {isNamePositionBuilded =true; }
	private void setNamePositionBuildedFlg(boolean flg){isNamePositionBuilded =flg;}
	
	/*
	 * save Name position before the compartment is changed
	 */
	public void backupNameImagePositionBeforeChangeCompartment(){
		// Unlike the plain backup, this recursion reaches every CompartmentAlias target, not only
		// opened ones.
		if(nameImage != null) {
			nameImage.backupPositionBeforeChangeCompartment();
		}
		/*
	 * backup name position all child Compartment's NameImage position
	 */
	Vector targets = getTargets();
	int size = targets.size();
	for(int i = 0; i < size; i++)
	{
		if(!(targets.elementAt(i) instanceof CompartmentAlias))continue;
		((CompartmentAlias)targets.elementAt(i)).backupNameImagePositionBeforeChangeCompartment();
	}
	}
	/*
	 * restore the Name position saved by backupNameImagePositionBeforeChangeCompartment()
	 * and return the area to redraw
	 */
	 public Rectangle2D restoreNameImagePositionAfterChangeCompartmentCancled(){
		// Starts from null and grows by each restored rectangle from this label and from nested
		// aliases. The result covers everything moved back.
		Rectangle2D redrawArea = null;
		Rectangle2D rec = null;
		if(nameImage != null){
			rec = nameImage.restorePositionAfterChangeCompartmentCancled();
			redrawArea = GUtil.union(redrawArea,rec);
		}
		/*
		 * restore all child Compartment's NameImage position
		 */
		Vector targets = getTargets();
		int size = targets.size();
		for(int i = 0; i < size; i++)
		{
			if(!(targets.elementAt(i) instanceof CompartmentAlias))continue;
			rec = ((CompartmentAlias)targets.elementAt(i)).restoreNameImagePositionAfterChangeCompartmentCancled();
			redrawArea = GUtil.union(redrawArea,rec);
		}
		return redrawArea;
	}
	 
	 /*
	  * get Repaint areas including Compartment Name Image
		 */
		public Rectangle2D.Double getCompartmentMaxRepaintBounds(){
		// Frame bounds joined with the label, nested closed aliases and the information box. Any
		// exception, such as a null name image, falls back to the frame bounds alone.
		Rectangle2D.Double rectUnBounds = null;
		Rectangle2D.Double rectCmpFrm = getBounds();
		Rectangle2D.Double rectNmImgBounds = null;
		try{
			rectNmImgBounds = this.getCompartmentNameImage().getBounds();
			rectUnBounds = GUtil.union(rectCmpFrm,rectNmImgBounds);
			/*
			 *  child closed Compartments
			 */
			GContainerTarget target = null;
			Vector targets = getTargets();
			for(int i=0;targets!=null && i < targets.size();i++){
				target = (GContainerTarget)targets.get(i);
				if (target instanceof ClosedCompartmentAlias ){
					rectUnBounds = GUtil.union(rectUnBounds,((ClosedCompartmentAlias)target).getCompartmentMaxRepaintBounds());
				}
			}
			if(this.infoBox != null){
				rectUnBounds = GUtil.union(rectUnBounds,infoBox.getRepaintBounds());
			}
		}catch(Exception myErr){
			rectUnBounds = rectCmpFrm;
		}
		    
		return  rectUnBounds;
		}
		/*
		  * get Repaint areas of all nested closed Compartments,
		        without the bounds of the OpenedCompartmentAlias objects themselves
			 */
			public Rectangle2D.Double getCompartmentMaxRepaintBoundsWithoutOpenedCompartmentAliasBounds(){
			// Collects only the repaint areas of closed aliases, descending through opened ones
			// without adding their own bounds. It returns null when there are none or when an
			// exception occurs.
			Rectangle2D.Double rectUnBounds = null;
			
			try{
				GContainerTarget target = null;
				Vector targets = getTargets();
				for(int i=0;targets!=null && i < targets.size();i++){
					target = (GContainerTarget)targets.get(i);
					if (target instanceof ClosedCompartmentAlias ){
						rectUnBounds = GUtil.union(rectUnBounds,((ClosedCompartmentAlias)target).getCompartmentMaxRepaintBounds());
						continue;
					}
					if (target instanceof OpenedCompartmentAlias ){
						rectUnBounds = GUtil.union(rectUnBounds,((OpenedCompartmentAlias)target).getCompartmentMaxRepaintBoundsWithoutOpenedCompartmentAliasBounds());
						continue;
					}
				}
			}catch(Exception myErr){
				rectUnBounds = null;
			}
			return  rectUnBounds;
			}
			
		/**
		 * Converts a point in capped-frame coordinates back to the real label corner, then keeps
		 * it inside the max area. It returns the point without storing it, and returns null for
		 * any null argument.
		 */
		public Point2D.Double setNameImagePositionWithOffset(Point2D.Double pos,Dimension realNameImageSize,Dimension movableareaNameImageSize){
			if (pos == null) return null;
			if (realNameImageSize == null) return null;
			if (movableareaNameImageSize == null) return null;
			
			// For example, pos (105,140) with real width 120 and capped width 80 gives 105 + 40 -
			// 60 = 85. When the sizes match, the shift is 0.
			double dNewX = pos.x+movableareaNameImageSize.width/2.0-realNameImageSize.width/2.0;
			double dNewY = pos.y+movableareaNameImageSize.height/2.0-realNameImageSize.height/2.0;
			
			Point2D.Double newPnt = makeNameImageLeftTopPointInDrawAreaDimension(new Point2D.Double(dNewX,dNewY));
			return newPnt;
		}
		private Point2D.Double makeNameImageLeftTopPointInDrawAreaDimension(Point2D.Double inputPnt){
			Point2D.Double rtn = null;
			Dimension dimsion = null;
			try{
				// The max area is truncated to whole units and passed as both dimensions. Any
				// exception returns the input point unchanged.
				dimsion = new Dimension((int)(this.getMaxArea().width),(int)(this.getMaxArea().height));
				rtn = GStructure.makeGElementLeftTopPointInDrawAreaDimension(dimsion, (GElement)nameImage, inputPnt,dimsion);
				return rtn;
			}catch(Exception myErr){
				return inputPnt;
			}
		}
	/**
	 * Stored and returned unchanged; it starts at 1, and its flag below starts false.
	 */
	private double compartmentInitSize=1;
	
	public void setCompartmentInitSize(double size)
	{
		this.compartmentInitSize = size;
	}

	public double getCompartmentInitSize()
	{
		return compartmentInitSize;
	}
	private boolean bIsCompartmentHasInitSize =false;
	
	public void setCompartmentHasInitSizeFlg(boolean flg){
		bIsCompartmentHasInitSize = flg;
	}
	public boolean IsCompartmentHasInitSize(){
		return bIsCompartmentHasInitSize;
	}
	/**
	 * Created with the alias, so the box exists before any info element is read. readDOMTree may
	 * replace it, and setInfoBox may clear it.
	 */
	private InformationBox infoBox = new InformationBox(this);
	
	public InformationBox getInfoBox()
	{
		return infoBox;
	}
	public void setInfoBox( InformationBox infoBox )
	{
		this.infoBox = infoBox;
	}
	/*
	 *  get a Point pos which be basesd on InformationBox center point by angle field content
	 */
	public Point2D.Double getInfoBoxCenterPointByAngle(double agl)
	{
		// Casts a ray from the bounds' centre at the normalised angle, with a length equal to the
		// outer shape's diagonal. For example, a 30 by 40 shape gives length 50, so angle 0 lands
		// 50 to the right of the centre.
		double inputangle = LibSBMLUtil.changetoStandandAngle(agl);
		Area areaSearching = new Area(((CompartmentSymbol)symbol).getOutterShape());
		Rectangle2D.Double myBounds = super.getBounds();
		
		double dWidthOfInputArea =  areaSearching.getBounds2D().getWidth();
		double dHeightOfInputArea = areaSearching.getBounds2D().getHeight();
		double dRofInputArea = Math.sqrt(dWidthOfInputArea*dWidthOfInputArea+dHeightOfInputArea*dHeightOfInputArea);
		double dNewX = Math.cos(inputangle)*dRofInputArea+myBounds.getCenterX();
		double dNewY = Math.sin(inputangle)*dRofInputArea+myBounds.getCenterY();
		Point2D.Double pnt01 = new Point2D.Double(dNewX,dNewY);
		
		// The free point is passed with the outer area to LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts.
		// That result is then limited to the allowed angles for this symbol type.
		Rectangle2D.Double rectangle2D = InformationBox.getOutterRectangle2DSize(this, null);
		Point2D.Double pntInClosedEdgeOfAreaBy1Pnts = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, pnt01,0.5,1);
		return getValidAngleByAnFreeAngle((OpenedCompartment)this.symbol,rectangle2D,pntInClosedEdgeOfAreaBy1Pnts);
	}
	/*
	 *  recal CompartmentAlias's coodination base one UI free position pos
	 */
	public Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double pos){
		// Same limiting applied to a dragged point. Any exception returns null.
		try{
			Area areaSearching = new Area(((CompartmentSymbol)symbol).getOutterShape());
			Rectangle2D.Double rectangle2D = InformationBox.getOutterRectangle2DSize(this, null);
			Point2D.Double pntInClosedEdgeOfAreaBy1Pnts = LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts(areaSearching, null, new Point2D.Double(pos.x,pos.y),0.5,1);
			return getValidAngleByAnFreeAngle((OpenedCompartment)this.symbol,rectangle2D,pntInClosedEdgeOfAreaBy1Pnts);
		}catch(Exception ex){
			return null;
		}
	}
	/*
	 * for pntInClosedEdgeOfAreaBy1Pnts of recalInfoBoxDisplayPostion()
	 * notice pntInClosedEdgeOfAreaBy1Pnts should be formated by method LibSBMLUtil.calPntInEdgeOfAreaBy1Pnts!!!
	 */
	public Point2D.Double getValidAngleByAnFreeAngle(OpenedCompartment cptmtSymbol,
													 Rectangle2D.Double freeshp,
													 Point2D.Double pntInClosedEdgeOfAreaBy1Pnts
													 ){
		// For each square symbol type, two anchor points sit at the handle and at the max-area
		// edges, inset by half the box size. The free point is kept when its angle passes the
		// type's test; otherwise the anchor with the nearer angle is returned. Other symbol types
		// keep the point as it is.
		double dAnglePntInClosedEdge = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntInClosedEdgeOfAreaBy1Pnts,0);
		Point2D.Double handlePoint = cptmtSymbol.getHandleppointPostion();
		double dEllW = freeshp.getBounds2D().getWidth();
		double dEllH = freeshp.getBounds2D().getHeight();
		if(cptmtSymbol instanceof CompartmentSquareNE){
			Point2D.Double pntXTop = new Point2D.Double(dEllW/2,handlePoint.getY());
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),this.getMaxArea().height-dEllH/2);
			double dAngleXTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXTop,0);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0);
			// For this type, an angle between the two anchor angles is replaced by the nearer
			// anchor, and any other angle is kept.
			if((dAnglePntInClosedEdge>=dAngleYTop)&&(dAnglePntInClosedEdge<=dAngleXTop)){
				return getNearestPointOfAngleBetween2Pnts(pntXTop,dAngleXTop,dAnglePntInClosedEdge,pntYTop,dAngleYTop);
			}else{
				return pntInClosedEdgeOfAreaBy1Pnts;
			}
		}else if(cptmtSymbol instanceof CompartmentSquareNW){
			Point2D.Double pntXTop = new Point2D.Double(this.getMaxArea().width-dEllW/2,handlePoint.getY());
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),this.getMaxArea().height-dEllH/2);
			double dAngleXTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXTop,0);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0);
			// Here the replacement happens outside the range from dAngleYTop to dAngleXTop.
			if((dAnglePntInClosedEdge<dAngleYTop)||(dAnglePntInClosedEdge>dAngleXTop)){
				return getNearestPointOfAngleBetween2Pnts(pntXTop,dAngleXTop,dAnglePntInClosedEdge,pntYTop,dAngleYTop);
			}else{
				return pntInClosedEdgeOfAreaBy1Pnts;
			}
		}else if(cptmtSymbol instanceof CompartmentSquareSE){
			Point2D.Double pntXTop = new Point2D.Double(dEllW/2,handlePoint.getY());
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),dEllH/2);
			double dAngleXTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXTop,0);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0);
			// Kept when at or below dAngleXTop, or at or above dAngleYTop; in between it is
			// replaced.
			if((dAnglePntInClosedEdge<=dAngleXTop)||(dAnglePntInClosedEdge>=dAngleYTop)){
				return pntInClosedEdgeOfAreaBy1Pnts;
			}else{
				return getNearestPointOfAngleBetween2Pnts(pntXTop,dAngleXTop,dAnglePntInClosedEdge,pntYTop,dAngleYTop);
			}
		}else if(cptmtSymbol instanceof CompartmentSquareSW){
			Point2D.Double pntXTop = new Point2D.Double(this.getMaxArea().width-dEllW/2,handlePoint.getY());
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),dEllH/2);
			double dAngleXTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXTop,0);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0); 
			if((dAnglePntInClosedEdge>=dAngleXTop)&&(dAnglePntInClosedEdge<=dAngleYTop)){
				return pntInClosedEdgeOfAreaBy1Pnts;
			}else{
				return getNearestPointOfAngleBetween2Pnts(pntXTop,dAngleXTop,dAnglePntInClosedEdge,pntYTop,dAngleYTop);
			}
		}else if(cptmtSymbol instanceof CompartmentSquareE){
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),dEllH/2);
			Point2D.Double pntYBottom = new Point2D.Double(handlePoint.getX(),this.getMaxArea().height-dEllH/2);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0);
			double dAngleYBottom = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYBottom,0);

			// Kept from dAngleYTop up to 2 pi, or from 0 up to dAngleYBottom; any other angle goes
			// to the nearer anchor.
			if(((dAnglePntInClosedEdge>=(dAngleYTop))&&(dAnglePntInClosedEdge<=(Math.PI*2)))||
			   ((dAnglePntInClosedEdge<=(dAngleYBottom))&&(dAnglePntInClosedEdge>=(0)))){
				return pntInClosedEdgeOfAreaBy1Pnts;
			}else{
				return getNearestPointOfAngleBetween2Pnts(pntYTop,dAngleYTop,dAnglePntInClosedEdge,pntYBottom,dAngleYBottom);
			}
		}else if(cptmtSymbol instanceof CompartmentSquareW){
			Point2D.Double pntYTop = new Point2D.Double(handlePoint.getX(),dEllH/2);
			Point2D.Double pntYBottom = new Point2D.Double(handlePoint.getX(),this.getMaxArea().height-dEllH/2);
			double dAngleYTop = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYTop,0);
			double dAngleYBottom = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntYBottom,0);
			  if((dAnglePntInClosedEdge<=(dAngleYTop))&&(dAnglePntInClosedEdge>=(dAngleYBottom))){
				return pntInClosedEdgeOfAreaBy1Pnts;
			  }else{
				  return getNearestPointOfAngleBetween2Pnts(pntYTop,dAngleYTop,dAnglePntInClosedEdge,pntYBottom,dAngleYBottom);
			  }
		}else if(cptmtSymbol instanceof CompartmentSquareN){
			Point2D.Double pntXLeft = new Point2D.Double(dEllW/2,handlePoint.getY());
			Point2D.Double pntXRight = new Point2D.Double(this.getMaxArea().width-dEllW/2,handlePoint.getY());
			double dAngleXLeft = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXLeft,0);
			double dAngleXRight = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXRight,0);
			if((dAnglePntInClosedEdge>=(dAngleXLeft))&&(dAnglePntInClosedEdge<=(dAngleXRight))){
				return pntInClosedEdgeOfAreaBy1Pnts;
			}else{
				return getNearestPointOfAngleBetween2Pnts(pntXLeft,dAngleXLeft,dAnglePntInClosedEdge,pntXRight,dAngleXRight);
			}
		}else if(cptmtSymbol instanceof CompartmentSquareS){
			Point2D.Double pntXLeft = new Point2D.Double(dEllW/2,handlePoint.getY());
			Point2D.Double pntXRight = new Point2D.Double(this.getMaxArea().width-dEllW/2,handlePoint.getY());
			double dAngleXLeft = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXLeft,0);
			double dAngleXRight = LibSBMLUtil.getAngleByInfoCenterPoint(this,pntXRight,0);
			
		      if((dAnglePntInClosedEdge<=(dAngleXLeft))&&(dAnglePntInClosedEdge>=(dAngleXRight))){
				return pntInClosedEdgeOfAreaBy1Pnts;
			  }else{
				return getNearestPointOfAngleBetween2Pnts(pntXLeft,dAngleXLeft,dAnglePntInClosedEdge,pntXRight,dAngleXRight);
			  }
		}else{
			return pntInClosedEdgeOfAreaBy1Pnts;
		}
	}
	/**
	 * Picks the point whose angle is closer to dFreeAngle, with ties going to pnt1. The
	 * differences are plain absolute values with no wrap at 2 pi. For example, angles 1.0 and 2.0
	 * with 1.5 give pnt1.
	 */
	public final static Point2D.Double getNearestPointOfAngleBetween2Pnts(Point2D.Double pnt1,
																												 double dAngle1,
																												 double dFreeAngle,
																												 Point2D.Double pnt2,
																												 double dAngle2){
			double dDltaDgdToAngle1 = Math.abs(dAngle1-dFreeAngle);
			double dDltaDgdToAngle2 = Math.abs(dAngle2-dFreeAngle);

			if(dDltaDgdToAngle1<=dDltaDgdToAngle2){
				return pnt1;
			}else{
				return pnt2;
			}
	}
}

/*
 * Wraps a libSBML Compartment for plugins and keeps the drawing data that the Compartment does not
 * hold: shape type, position, size, membrane line widths, thickness, line color, name position and
 * an information box. The id, name, SBML compartment type, constant flag, outside, size, spatial
 * dimensions, units and volume are read and written straight through the wrapped object. Both
 * constructors fill in membrane defaults from a symbol and an alias that SBFactory builds for the
 * shape type. The update method copies every value from another instance.
 */
package jp.garsaza.celldesigner.plugin;

import jp.garsaza.sbml.util.LibSBMLUtil;
import java.awt.Color;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.CompartmentSymbol;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.symbol.compartment.Membrane;

import org.sbml.libsbml.Compartment;

public class PluginCompartment extends PluginSBase {
	/**
	 * This shape type chooses the symbol defaults; unlike getCompartmentTypeOfPanel, it is not
	 * stored in the wrapped Compartment.
	 */
	private String type;
	private double x;
	private double y;
	private double width;
	private double height;
	private double thickness;
	private Color lineColor;
	private double outerWidth;
	private double innerWidth;
	private double nameX; // Name X
	private double nameY; // Name Y
	private PluginInformationBox pluginInformationBox;
	
  /**
   * 新しいインスタンスを生成する場合。
   * 
   */
  public PluginCompartment(String _type) {
  		

  		this.sbase = new Compartment(LibSBMLUtil.getCurrentSBMLNamespaces());
	  	type = _type;
	  	/** 次のinstanceのidを求める */
	    SBModel model = MainWindow.getLastInstance().getCurrentModel().getSBModel();
	    ((Compartment) this.sbase).setId(model.createNewCompartmentId());
	    
		// Runs after setId so the default name copies the newly numbered id.
		setDefaultValues(_type);

	   	// Each new compartment starts with its own empty information box.
	   	pluginInformationBox = new PluginInformationBox();		    
	}
  

  	/**
     * @param id
     * @param _type
     */
    protected PluginCompartment(String id, String _type) {
    	
  		// Used where the id is already known, so no new id is numbered from the model.
  		this.sbase = new Compartment(LibSBMLUtil.getCurrentSBMLNamespaces());
    	type = _type;

	    setDefaultValues(_type);
    	((Compartment) this.sbase).setId(id);
    	
	   	pluginInformationBox = new PluginInformationBox();		    
    }

    public void update(PluginCompartment compartment) {
   	 
    	setName(compartment.getName());
    	// Copies the SBML compartment type held in the wrapped object; the drawing shape type is
    	// copied separately by setCompartmentType below.
    	setCompartmentTypeOfPanel(compartment.getCompartmentTypeOfPanel());
    	setNotes(compartment.getNotes());
        setCompartmentType(compartment.getCompartmentType());
        setConstant(compartment.getConstant());
        setHeight(compartment.getHeight());
        setInnerWidth (compartment.getInnerWidth());
        setLineColor(compartment.getLineColor());
        setOuterWidth(compartment.getOuterWidth());

        setOutside(compartment.getOutside());
        setSize(compartment.getSize());
        setSpatialDimensions(compartment.getSpatialDimensions());
        setThickness(compartment.getThickness());
        setUnits(compartment.getUnits());
        setVolume(compartment.getVolume());
        setWidth(compartment.getWidth());
        setX(compartment.getX());
        setY(compartment.getY());
        setNamePositionX(compartment.getNamePositionX());
        setNamePositionY(compartment.getNamePositionY());        	 

        // The information box is shared by reference rather than copied, so later edits to it show
        // in both instances.
        this.pluginInformationBox = compartment.getPluginInformationBox();

        setAnnotation(compartment.getAnnotation());
    }
    
	public String getId() {
		return ((Compartment) this.sbase).getId();
	}

  public String getName() {
	  return ((Compartment) this.sbase).getName();
  }

  public void setName(String name) {
	  ((Compartment) this.sbase).setName(name);
  }

  /**
   * Reads the SBML compartmentType attribute from the wrapped Compartment; getCompartmentType
   * returns the local shape type field instead.
   */
  public String getCompartmentTypeOfPanel() {
	  return ((Compartment) this.sbase).getCompartmentType();
  }
  
  public void setCompartmentTypeOfPanel(String strCompartmentType) {
	  ((Compartment) this.sbase).setCompartmentType(strCompartmentType);
  }

  public boolean getConstant() {
    return ((Compartment) this.sbase).getConstant();
  }

  public void setConstant(boolean constant) {
	  ((Compartment) this.sbase).setConstant(constant);
  }

  public String getOutside() {
    return ((Compartment) this.sbase).getOutside();
  }

  public void setOutside(String outside) {
	  ((Compartment) this.sbase).setOutside(outside);
  }

  public double getSize() {
    return ((Compartment) this.sbase).getSize();
  }

  public void setSize(double size) {
	  ((Compartment) this.sbase).setSize(size);
  }

  public long getSpatialDimensions() {
    return ((Compartment) this.sbase).getSpatialDimensions();
  }

  public void setSpatialDimensions(long spatialDimensions) {
	  ((Compartment) this.sbase).setSpatialDimensions(spatialDimensions);
  }

  public String getUnits() {
    return ((Compartment) this.sbase).getUnits();
  }

  public void setUnits(String unit) {
	  ((Compartment) this.sbase).setUnits(unit);
  }

  public double getVolume() {
    return ((Compartment) this.sbase).getVolume();
  }

  public void setVolume(double volume) {
	  ((Compartment) this.sbase).setVolume(volume);
  }

  /**
   * @return height
   **/
  public double getHeight() {
    return height;
  }

  /**
   * @param height a <code>double</code> value
   **/
  public void setHeight(double height) {
    this.height = height;
  }

  /**
   * @return InnerWidth
   **/
  public double getInnerWidth() {
    return innerWidth;
  }

  /**
   * @param innerWidth a <code>double</code> value
   **/
  public void setInnerWidth(double innerWidth) {
    this.innerWidth = innerWidth;
  }

  /**
   * @return Color
   **/
  public Color getLineColor() {
    return lineColor;
  }

  /**
   * @param lineColor a <code>Color</code> value
   **/
  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  /**
   * @return Outer Width
   **/
  public double getOuterWidth() {
    return outerWidth;
  }

  /**
   * @param outerWidth a <code>double</code> value
   **/
  public void setOuterWidth(double outerWidth) {
    this.outerWidth = outerWidth;
  }

  /**
   * @return Thickness
   **/
  public double getThickness() {
    return thickness;
  }

  /**
   * @param thickness a <code>double</code> value
   **/
  public void setThickness(double thickness) {
    this.thickness = thickness;
  }

  /**
   * @return type
   **/
  public String getCompartmentType() {
    // Returns the drawing shape type given to the constructor or set later, not the SBML
    // compartmentType attribute.
    return type;
  }

  /**
   * @param type a <code>String</code> value
   **/
  public void setCompartmentType(String type) {
    this.type = type;
  }

  /**
   * @return width
   **/
  public double getWidth() {
    return width;
  }

  /**
   * @param width a <code>double</code> value
   **/
  public void setWidth(double width) {
    this.width = width;
  }

  /**
   * @return x-cordinate
   **/
  public double getX() {
    return x;
  }

  /**
   * @param x a <code>double</code> value
   **/
  public void setX(double x) {
    this.x = x;
  }

  /**
   * @return y-cordinate
   **/
  public double getY() {
    return y;
  }

  /**
   * @param y a <code>double</code> value
   **/
  public void setY(double y) {
    this.y = y;
  }
  
  
	/**
	 * This method sets the name and, for non-default types, the initial
	 * inner and outer line width, thickness and line color
	 * 
	 * @param _type a <code>String</code> value
	 **/
	private void setDefaultValues(String _type) {
		
		// The symbol is created only to read its shape painting color below; the cast needs _type
		// to name a compartment shape.
		CompartmentSymbol compartmentSymbol = (CompartmentSymbol) SBFactory.createSymbol(_type);
		SBFactory factory = new SBFactory();
		// The alias supplies the membrane whose inner and outer line widths and thickness become
		// the defaults.
		CompartmentAlias ca = (CompartmentAlias) factory.createObject(_type);
	
		String id = this.getId();
		// The name starts as a copy of whatever id the wrapped Compartment holds at this point.
		this.setName(id);
		
		// For the type "default", the widths and thickness stay at 0.0 and the line color stays
		// null.
		if (!"default".equals(_type)) {
			
			Membrane membrane = ((CompartmentSymbol) ca.getSymbol()).getMembrane();

			this.innerWidth = membrane.getInnerLineWidth();
			this.outerWidth = membrane.getOuterLineWidth();
			this.thickness = membrane.getThickness();
			
			this.lineColor = compartmentSymbol.getComparmentShapePainting().getColor();
			
			// The name is set only on this local alias, which is dropped when the method returns.
			ca.setCompartmentName(getName());
		}
	}
	
  public void setNamePositionX(double x) {
  	this.nameX = x;
  }

  public void setNamePositionY(double y) {
  	this.nameY = y;
  }

  public double getNamePositionX() {
  	return nameX;
  }
  
  public double getNamePositionY() {
  	return nameY;
  }
  
	/**
	 * @return pluginInformationBox
	 */
	public PluginInformationBox getPluginInformationBox() {
		return pluginInformationBox;
	}

	/**
	 * 
	 * @param _PluginInformationBox セットする informationBox
	 */
	public void setPluginInformationBox(PluginInformationBox _PluginInformationBox) {
		this.pluginInformationBox = _PluginInformationBox;
	}
 
}

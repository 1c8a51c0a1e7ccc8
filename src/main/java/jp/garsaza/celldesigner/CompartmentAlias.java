package jp.garsaza.celldesigner;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GStructure;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Model;
import org.w3c.dom.Element;
import org.w3c.dom.Node;


/**
 * Graphical alias of an SBML Compartment, with name label, info box and DOM persistence.
 */
@SuppressWarnings ({"SameReturnValue"})
public interface CompartmentAlias extends SBSymbolized {

    // Key for the position of the name label.
    String NAME_POSITION = "namePoint";

    /**
     * id of the system default compartment.
     */
    String CompartmentSysDefaultId = "default";

    // -------------------------------------------------
    //      Bean Access Method
    // -------------------------------------------------

    /**
     * set alias's Compartment Name.
     */
    void setCompartmentName(String name);

    /**
     * get alias's Compartment Name.
     */
    String getCompartmentName();

    // -------------------------------------------------
    //      OriginalCompartment.
    // -------------------------------------------------

    /**
     * set Copartment index before editing of Copartment.
     */
    void setPrevCompartmentIndex(int compartment);

    /**
     * get Copartment index before editing of Copartment.
     */
    int getPrevCompartmentIndex();

    /**
     * set OriginalCompartment.
     */
    void setOriginalCompartment(Compartment oc);

    /**
     * get OriginalCompartment.
     */
    Compartment getOriginalCompartment();

    /**
     * set HistoricalCompartment.
     */
    void setHistoricalCompartment(Compartment hc);

    /**
     * get HistoricalCompartment.
     */
    Compartment getHistoricalCompartment();

    // -------------------------------------------------
    //      SBase Interface Method
    // -------------------------------------------------

    /**
     * read l2dom from l2dom Node.
     *
     * @param me  element to read from.
     * @param sbm model.
     */
    void readDOMTree(Element me, Model sbm);

    /**
     * write l2dom
     *
     * @param parent parent node of celldesigner:base... etc.
     */
    void writeDOMTree(Node parent);

    // -------------------------------------------------
    //      graphical
    // -------------------------------------------------

    /**
     * build the outside of the alias.
     */
    void buildOutside(GStructure g);


    /**
     * get NameImage Object of Compartment.
     */
    NameImage getCompartmentNameImage();

    /**
     * set position of Compartment Name.
     * this position must be the same as l2dom position information.
     */
    void setNameImagePosition(double toX, double toY);

	
	/**
	 * get inner bound of compartment
	 */
	Rectangle2D.Double getInnerBound();
	
    /**
     * get Default Compartment Name Postion.
     */
    Point2D.Double getDefaultCompartmentNamePostion();

    /**
     * recalcurate Point of Compartment Name .
     * when postion of this alias is changed, Compartment is changed(center position).
     */
    Point2D.Double recalCompartmentNameDisplayPostion(Point2D.Double movedPoint);

    /**
     * this method care to correct position when this compartment is changed to other compartment,in particular move position of compartment name.
     */
    void backupNameImagePositionBeforeChangeCompartment();

    /**
     * care to this alias's name positioon.
     * If this compartment changing to other compartment is canceled , correct it to original method.
     */
    Rectangle2D restoreNameImagePositionAfterChangeCompartmentCancled();


    /**
     * get circumscribed rect of Compartment Entity.
     * to care to this alias's name.
     */
    Rectangle2D getCompartmentMaxRepaintBounds();

    /**
     * set Init size of Compartment
     */
    void setCompartmentInitSize(double size);

    /**
     * get Init size of Compartment
     */
    double getCompartmentInitSize();

    /**
     * set Init size of Compartment is has or not.
     */
    void setCompartmentHasInitSizeFlg(boolean flg);

    /**
     * get Init size of Compartment is has or not.
     */
    boolean IsCompartmentHasInitSize();

    /**
     * get this alias's InformationBox.
     */
    InformationBox getInfoBox();

    /**
     * set this alias's InformationBox.
     */
    void setInfoBox(InformationBox informationBoxIn);

    /**
     * calculate and return position of information box
     */
    Point2D.Double getInfoBoxCenterPointByAngle(double CompartmentInformationBox_ANGLE_Init);

    // Returns the new info box position after the alias has moved to movedPoint.
    Point2D.Double recalInfoBoxDisplayPostion(Point2D.Double movedPoint);


}

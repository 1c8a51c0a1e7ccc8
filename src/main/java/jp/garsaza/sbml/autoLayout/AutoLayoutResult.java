package jp.garsaza.sbml.autoLayout;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Store the result of the layout process.
 * <p>setEvent adds to elements, prev and next together.
 */

public class AutoLayoutResult {

    /**
     * Filled one rectangle per call to addCompartmentBounds; order is insertion order.
     */
    private Vector compartmentBounds = new Vector();

    private Vector speciesBounds = new Vector();

    private Dimension documentSize = null;

    private boolean layout = false;

    private Vector elements = new Vector();

    private Vector reactions = new Vector();

    private Vector next;

    private Vector prev = new Vector();

    public AutoLayoutResult() {
        super();

        next = new Vector();
    }

    public void addCompartmentBounds(Rectangle2D bounds) {
        compartmentBounds.add(bounds);
    }

    public void addElement(Object obj) {
        elements.add(obj);
    }

    public void addNext(Object obj) {
        next.add(obj);
    }

    public void addPrev(Object obj) {
        prev.add(obj);
    }

    public void addReaction(Object obj) {
        reactions.add(obj);
    }

    public void addSpeciesBounds(Rectangle2D bounds) {
        speciesBounds.add(bounds);
    }

    /**
     * Replaces the list wholesale; bounds added before this call are dropped.
     */
    public void setSpeciesBounds(Vector bounds) {
        this.speciesBounds = bounds;
    }

    /**
     * @return the compartmentBounds
     */
    public Vector getCompartmentBounds() {
        return compartmentBounds;
    }

    /**
     * @return the documentSize
     */
    public Dimension getDocumentSize() {
        return documentSize;
    }

    /**
     * @return the elements
     */
    public Vector getElements() {
        return elements;
    }

    /**
     * @return the next
     */
    public Vector getNext() {
        return next;
    }

    /**
     * @return the prev
     */
    public Vector getPrev() {
        return prev;
    }

    /**
     * @return the reactions
     */
    public Vector getReactions() {
        return reactions;
    }

    /**
     * @return the speciesBounds
     */
    public Vector getSpeciesBounds() {
        return speciesBounds;
    }

    /**
     * @return the layout
     */
    public boolean isLayout() {
        return layout;
    }

    /**
     * @param documentSize
     *            the documentSize to set
     */
    public void setDocumentSize(Dimension documentSize) {
        this.documentSize = documentSize;
    }

    /**
     * @param elements
     *            the elements to set
     */
    public void setElements(Vector elements) {
        // Replacing elements alone breaks the index alignment with prev and next kept by setEvent.
        this.elements = elements;
    }

    /**
     * Appends to elements, prev and next in one call so the three lists stay index-aligned; entry
     * i of each belongs to the same event.
     */
    public void setEvent(Object element, Object prev, Object next) {
        this.addElement(element);
        this.addPrev(prev);
        this.addNext(next);
    }

    /**
     * @param layout
     *            the layout to set
     */
    public void setLayout(boolean layout) {
        this.layout = layout;
    }

    /**
     * @param next
     *            the next to set
     */
    public void setNext(Vector next) {
        this.next = next;
    }

    /**
     * @param prev
     *            the prev to set
     */
    public void setPrev(Vector prev) {
        this.prev = prev;
    }

    /**
     * @param reactions
     *            the reactions to set
     */
    public void setReactions(Vector reactions) {
        this.reactions = reactions;
    }
}

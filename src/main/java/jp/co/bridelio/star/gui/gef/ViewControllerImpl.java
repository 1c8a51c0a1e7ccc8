package jp.co.bridelio.star.gui.gef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;

/**
 * A view controller shows one model and handles the user's actions on it. View controllers form
 * a tree: a canvas holds the controllers of its shapes, and a group holds those of its members.
 */
public abstract class ViewControllerImpl implements Observer {
    protected ModelImpl model;
    protected ViewControllerImpl superVC;
    protected LinkedList subs = new LinkedList();

    /**
     * Binds this controller to the model and starts observing it.
     */
    public void initializevc(ModelImpl model) {
        this.model = model;
        // Observable keeps an observer only once, so binding to the same model twice adds nothing.
        model.addObserver(this);
    }

    public ModelImpl getModel() {
        return model;
    }

    /**
     * Iterates over a copy, so the children may change while a caller walks them.
     */
    public Iterator getSubsIterator() {
        return new ArrayList(subs).iterator();
    }

    /**
     * Moves vc under this controller, taking it away from its former parent.
     */
    public void addSub(ViewControllerImpl vc) {
        // Adding a controller that is already a child of this one moves it to the end of the list.
        if (vc.superVC != null) {
            // Keeps a controller in one parent's list only; without this it would be listed under
            // both.
            vc.superVC.subs.remove(vc);
        }
        vc.superVC = this;
        subs.addLast(vc);
    }

    /**
     * Stops observing the model and leaves the parent.
     */
    public void remove() {
        if (model != null) {
            // The children are left as they are and still point to this controller.
            model.deleteObserver(this);
        }
        if (superVC != null) {
            superVC.subs.remove(this);
            superVC = null;
        }
    }
}

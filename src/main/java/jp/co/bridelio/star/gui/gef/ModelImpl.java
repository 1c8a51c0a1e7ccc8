package jp.co.bridelio.star.gui.gef;

import java.util.Observable;

/**
 * Base of every model of the framework. A model keeps its own state and tells its observers
 * (the view controllers and the models anchored to it) what changed through an AspectWrapper,
 * whose aspect number says which kind of change it was.
 */
public class ModelImpl extends Observable {

    /**
     * The argument given to the observers: the aspect number and, for some aspects, the object
     * concerned (for example the shape added to a canvas).
     */
    public static class AspectWrapper {
        private int aspect;
        private Object argument;

        public AspectWrapper(int aspect, Object argument) {
            this.aspect = aspect;
            this.argument = argument;
        }

        public int getAspectInt() {
            return aspect;
        }

        public Object getArgument() {
            return argument;
        }
    }

    /**
     * Marks the model changed and tells every observer the aspect.
     */
    public void notifyObservers(int aspect) {
        // Observers receive an AspectWrapper whose argument is null.
        notifyObservers(aspect, null);
    }

    public void notifyObservers(int aspect, Object argument) {
        // Observable sends nothing unless setChanged() comes first, and it clears the flag once it
        // has notified.
        setChanged();
        // Observers run on this thread and have all been called when this returns; each call makes
        // a new wrapper.
        super.notifyObservers(new AspectWrapper(aspect, argument));
    }
}

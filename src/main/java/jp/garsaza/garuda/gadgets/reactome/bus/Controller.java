package jp.garsaza.garuda.gadgets.reactome.bus;

import jp.garsaza.garuda.gadgets.reactome.MessageDisplayer;

/**
 * An abstraction of controller in MVC pattern. Defines a method to set
 * the view and inherits from MessageDisplayer for reporting statuses,
 * warnings and errors to the user
 * 
 *
 * @param <V> Generic type of the view
 */
public interface Controller<V> extends MessageDisplayer {
	
	/** 
	 * Sets the view for the controller to operate on
	 */
	public void setView(V view);
}

package jp.garsaza.garuda.gadgets.reactome.bus;

/**
 * An abstract implementation of controller in MVC pattern. Provides common
 * implementations and registers itself on the event bus
 *
 * @param <V> Generic type of the view
 */
public abstract class ControllerGuava<V> {

	/**
	 * Null until setView is called; subclasses that read it must allow for a controller used
	 * without a view.
	 */
	protected V view;
	
	/**
	 * Registering in the constructor means every instance, including each one the Data controller
	 * builds, receives bus events from then on.
	 */
	public ControllerGuava() {
		GuavaEventBus.register(this);
	}
	
	/** 
	 * Sets the view for the controller to operate on
	 */
	public void setView(V view) {
		this.view = view;
	}

	public void reportStatus(String message) {
		GuavaEventBus.post(new EventRegistryGuava.ReportStatus(message));
	}

	public void reportWarning(String message) {
		GuavaEventBus.post(new EventRegistryGuava.ReportWarning(message));
	}

	public void reportError(String message) {
		GuavaEventBus.post(new EventRegistryGuava.ReportError(message));
	}
}

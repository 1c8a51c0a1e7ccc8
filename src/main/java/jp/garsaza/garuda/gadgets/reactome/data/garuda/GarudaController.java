package jp.garsaza.garuda.gadgets.reactome.data.garuda;

import java.util.List;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

/**
 * Interface for the controller for the Garuda class
 * 
 * 
 * @param <V>
 */
public interface GarudaController<V> extends Controller<V> {

	/**
	 * Passes on the names of the gadgets that can load the requested file format.
	 */
	public void sendGadgetNameList(List<String> gadgetNames);

	/**
	 * Sent once a send to a gadget has ended, whether the file arrived or not.
	 */
	public void garudaExportComplete();
}

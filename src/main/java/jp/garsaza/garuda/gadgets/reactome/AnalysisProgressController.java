package jp.garsaza.garuda.gadgets.reactome;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

/**
 * Adds cancellation to the generic Controller. The view calls it when the user cancels.
 */
public interface AnalysisProgressController<V> extends Controller<V>
{
	/**
	 * Called when the user cancels the running analysis.
	 */
	public void analysisCancelled();
}

package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import com.google.common.eventbus.Subscribe;

import jp.garsaza.garuda.gadgets.reactome.bus.ControllerGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.EventRegistryGuava;
import jp.garsaza.garuda.gadgets.reactome.bus.GuavaEventBus;

/**
 * Contains all the business logic for the result table through event catching.
 */
public class ResultsTableControllerGuava
        extends ControllerGuava<ResultsTableView>
        implements ResultsTableController<ResultsTableView> {

    /**
     * Announce the Done loading Data event announcement.
     *
     * @param enable Enable/ Disable
     */
    @Override
    public void sentLoadDataResponse(boolean enable) {
        // Posting goes through the static bus, so every subscriber to this event type receives it,
        // not only this view.
        GuavaEventBus.post(new EventRegistryGuava.SentLoadDataResponse(enable));
    }

    /**
     * Announce the SelectAllResultsTableRows event announcement.
     */
    @Override
    public void selectAllTableRows() {
        GuavaEventBus.post(new EventRegistryGuava.SelectAllResultsTableRows());
    }

    /**
     * Announce the DeselectAllResultsTableRows event announcement.
     */
    @Override
    public void deselectAllTableRows() {
        GuavaEventBus.post(new EventRegistryGuava.DeselectAllResultsTableRows());
    }

    /**
     * For event subscribing to the Display results.
     *
     * @param resultsReady Table of results
     */
    @Subscribe
    public void onResultsReady(EventRegistryGuava.ResultsTableGenerated resultsReady) {
        // Any table posted on the bus replaces what the view shows; view must already be set or
        // this throws NullPointerException.
        view.displayResults(resultsReady.r);
    }

    /**
     * For event subscribing to choose an input file. If a new input file was chosen,
     * disable view.
     *
     * @param choosingInputFile Choosing input file
     */
    @Subscribe
    public void onChoosingInputFile(EventRegistryGuava.ChoosingInputFile choosingInputFile) {
        // Choosing a file disables the view; it is re-enabled by no file chosen, parsed results or
        // a killed analysis, so every path out of choosing must post one of those.
        view.setEnabled(false);
    }

    /**
     * For event subscribing to an Implied no input file. If there was no input file then
     * enable components again.
     *
     * @param noInputFileChosen Given the fact that no file was chosen
     */
    @Subscribe
    public void onNoInputFileChosen(EventRegistryGuava.NoInputFileChosen noInputFileChosen) {
        view.setEnabled(true);
    }

    /**
     * For event subscribing to results having been parsed into JSON. Enables the view.
     *
     * @param analysisResultsReady Parsed results event
     */
    @Subscribe
    public void onResultsParsedIntoJson(EventRegistryGuava.ResultsParsedIntoJson analysisResultsReady) {
        // Results displayed through onResultsReady do not enable the view by themselves; enabling
        // depends on this event arriving.
        view.setEnabled(true);
    }

    /**
     * For event subscribing to kill the analysis. If analysis was killed then enable
     * components again.
     *
     * @param killAnalysis Kills analysis
     */
    @Subscribe
    public void onKillAnalysis(EventRegistryGuava.KillAnalysis killAnalysis) {
        view.setEnabled(true);
    }

}

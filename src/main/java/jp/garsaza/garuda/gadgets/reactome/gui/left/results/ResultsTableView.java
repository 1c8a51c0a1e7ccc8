package jp.garsaza.garuda.gadgets.reactome.gui.left.results;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

import org.apache.log4j.Logger;

/**
 * Displays a table of results.
 */
public class ResultsTableView extends JScrollPane {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

    /** Panel holding the select and de-select buttons. */
    private JPanel selectButtonPanel;
    /**
     * Kept as fields so setEnabled can reach them after init.
     */
    private JButton selectAllButton;
    private JButton deselectAllButton;
    private ResultsTableController controller;
    /** Results table. */
    private ResultsTable resultsTable = null;

    /**
     * Sets up all the components of the view.
     * @param controller For event catching
     */
    public ResultsTableView(ResultsTableController controller) {
        this.controller = controller;
        // The view registers itself on the controller before init, so the controller's event
        // handlers can reach it straight away.
        controller.setView(this);
        init();
    }

    /**
     * To initialize the select and de-select buttons and their panel.
     */
    private void init() {
        selectButtonPanel = new JPanel();
        selectAllButton = new JButton("Select all");
        selectAllButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                controller.selectAllTableRows();
            }
        });

        // The panel is built and filled but only kept in a field; nothing here places it in the
        // scroll pane.
        selectButtonPanel.add(selectAllButton);

        deselectAllButton = new JButton("De-select all");
        deselectAllButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                controller.deselectAllTableRows();
            }
        });

        selectButtonPanel.add(deselectAllButton);

    }

    /**
     * Set scrollable table in pane.
     *
     * @param results Table of results
     */
    public void displayResults(Table results) {
        // Each new result set builds a new table and replaces the old one in the viewport.
        resultsTable = new ResultsTable(results);

        setViewportView(resultsTable);

        // Tells listeners loading has finished, and only after the new table is in place.
        controller.sentLoadDataResponse(true);
    }

    /**
     * Enable the components.
     * @param enabled Enable/ Disable
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The null checks cover calls made during super construction, before init has set the
        // fields.
        if (selectButtonPanel != null)  {
            selectButtonPanel.setEnabled(enabled);
        }

        if (selectAllButton != null) {
            selectAllButton.setEnabled(enabled);
        }
        if (deselectAllButton != null) {
            deselectAllButton.setEnabled(enabled);
        }

        if (resultsTable != null) {
            // The current table is only disabled; a table built later by displayResults starts
            // enabled regardless of this state.
            resultsTable.setEnabled(enabled);
        }
    }

}

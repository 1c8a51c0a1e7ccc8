package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Component;

import javax.swing.JTable;

import jp.garsaza.garuda.gadgets.reactome.data.Parameters;
import jp.garsaza.garuda.gadgets.reactome.data.model.cell.InstanceCell;

/**
 * A clickable cell naming a database instance; a click opens its page in the instance browser.
 */
public class InstanceRenderer extends UrlRenderer {

	/** The dbId of the instance */
	private String dbId;

	/**
	 * Returns a component that has been configured to display the specified
	 * value. that component's <code>paint</code> method is then called to
	 * "render" the cell. If it is necessary to compute the dimensions of a
	 * list because the list cells do not have a fixed size, this method is
	 * called to generate a component on which <code>getPreferredSize</code>
	 * can be invoked.
	 * 
	 * @return A component whose paint() method will render the specified value.
	 * @param table
	 *            The JTable which is asking the renderer and passes itself to
	 *            the method.
	 * @param value
	 *            The value returned by calling <code>getValueAt</code> on the
	 *            appropriate cell of the table.
	 * @param isSelected
	 *            True if the specified cell is selected.
	 * @param hasFocus
	 *            True if the specified cell has the focus.
	 * @param row
	 *            The row of the cell to render.
	 * @param column
	 *            The column of the cell to render.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// A new panel per call holds this row's dbId, since a shared instance would keep only the
		// last one rendered for every stored cell.
		InstanceRenderer instanceRenderer = new InstanceRenderer();

		try {
			InstanceCell cell = (InstanceCell) value;
			if (cell.isEmpty() != true) {

				String dbId = cell.getDbId();

				// For an empty cell dbId stays null and the name label stays blank, yet the panel
				// is still registered.
				instanceRenderer.setDbId(dbId);

				instanceRenderer.setNameLabelText(cell.getName());
			}
		} catch (ClassCastException castE) {
			System.err.println("InstanceRenderer.getTableCellRendererComponent: can't cast object of type "
					+ value.getClass().getName()
					+ " to InstanceTableModelCell");
			castE.printStackTrace(System.err);
		}

		// add the panel to the list of cells (part of the table if you wish)
		addCell(instanceRenderer);

		// and return the panel, configured and ready to paint the cell
		return instanceRenderer;
	}

	/**
	 * Set the dbId of this instance
	 * 
	 * @param dbId
	 *            The dbId of the instance
	 */
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	/**
	 * The url of the instance browser
	 * 
	 * @return The url, or null if no website base url is set
	 */
	@Override
	protected String buildUrl() {
		String urlInstanceBrowser = null;

		String urlBase = Parameters.getReactomeWebsiteBaseUrl();
		if (urlBase != null) {
			urlInstanceBrowser = urlBase + "/cgi-bin/instancebrowser" + "?ID="
					+ dbId;
		}

		return urlInstanceBrowser;
	}

}

package jp.garsaza.garuda.gadgets.reactome.gui.left.results.renderer;

import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Base for cells that show a name and open a URL in the default browser when clicked.
 */
public abstract class UrlRenderer extends ButtonClickRenderer {

	/** The label showing the name of the item. */
	protected JLabel nameLabel;

	public UrlRenderer() {
		super();

		nameLabel = new JLabel();
		// The name label is added in the constructor, so it is always the panel's first component.
		init();
	}

	/**
	 * Set up the basic layout (ends up being just the names for now)
	 */
	private void init() {
		this.add(nameLabel);
	}

	/**
	 * Sets the text of the name label
	 * 
	 * @param str
	 *            The string to be displayed
	 */

	protected void setNameLabelText(String str) {
		nameLabel.setText(str);
	}

	/**
	 * This is the method called by the table (external to the renderer) when a
	 * cell is clicked
	 * 
	 * @param e
	 *            The original mouse event
	 * @param column
	 *            The column of the table where the event has been generated
	 * @param row
	 *            The row of the table where the event has been generated
	 */
	@Override
	public void handleClick(MouseEvent e, int column, int row) {

		onMouseClicked(e);

	}

	/**
	 * Opens the url built by buildUrl() in the default browser.
	 * 
	 * @param mouseEvent
	 *            Mouse event that triggered the action.
	 */
	public void onMouseClicked(MouseEvent mouseEvent) {

		// A null URL, as when no base URL is configured, makes the click do nothing.
		String urlStr = buildUrl();
		if (urlStr != null) {
			try {
				URI uri = new URI(urlStr);
				// A malformed URL, an unsupported desktop or a failing browser launch is only
				// printed, so the click fails silently for the user.
				Desktop.getDesktop().browse(uri);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	abstract protected String buildUrl();
}

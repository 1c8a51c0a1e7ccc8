package jp.garsaza.sbml.autoLayout.y.option;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The settings of one layout, by key, as the option dialog shows them and the layout module
 * reads them. Labels come from the layout resource bundle ("option." + key).
 */
public class OptionHandler {

	/** Least gap between two nodes side by side. */
	public static final String NODE_DISTANCE = "nodeDistance";

	/** Gap between two layers. */
	public static final String LAYER_DISTANCE = "layerDistance";

	/** Gap the force directed layout aims at between two joined nodes. */
	public static final String EDGE_LENGTH = "edgeLength";

	/** Steps of the force directed layout. */
	public static final String ITERATIONS = "iterations";

	/** Least gap between boxes, or between a line and a box it passes. */
	public static final String MIN_DISTANCE = "minDistance";

	/** Step of the grid the nodes are put on. */
	public static final String GRID = "grid";

	/**
	 * Insertion order is kept, so the editor lists settings in the order they were added.
	 */
	private Map values = new LinkedHashMap();

	private Map ranges = new HashMap();

	/**
	 * Adds a whole number setting between min and max.
	 */
	public void addInt(String key, int value, int min, int max) {
		// Stored as Double so any setting can be read as a double. Adding a key again replaces its
		// value and range but keeps its place.
		values.put(key, new Double(value));
		ranges.put(key, new int[] {min, max});
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public double getDouble(String key) {
		// An unknown key throws NullPointerException; check contains first.
		return ((Double) values.get(key)).doubleValue();
	}

	public int getInt(String key) {
		// Rounds to the nearest whole number, so 29.6 gives 30.
		return (int) Math.round(getDouble(key));
	}

	/**
	 * One labelled spinner per setting; changing a spinner changes the setting.
	 */
	JComponent createEditor() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 8, 4, 8);
		c.anchor = GridBagConstraints.WEST;
		int row = 0;
		for (Iterator it = values.keySet().iterator(); it.hasNext(); row++) {
			final String key = (String) it.next();
			int[] range = (int[]) ranges.get(key);
			// The starting value must lie within min and max, or SpinnerNumberModel throws
			// IllegalArgumentException.
			final JSpinner spinner = new JSpinner(new SpinnerNumberModel(getInt(key), range[0], range[1], 1));
			spinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Written back on every change, so the setting keeps the last spinner value
					// even if the dialog is then cancelled.
					values.put(key, new Double(((Number) spinner.getValue()).doubleValue()));
				}
			});
			c.gridx = 0;
			c.gridy = row;
			panel.add(new JLabel(LayoutResourceBundleUtil.getString("option." + key)), c);
			c.gridx = 1;
			panel.add(spinner, c);
		}
		return panel;
	}
}

package jp.garsaza.sbml.autoLayout.y.option;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Labels of the layout menu, dialogs and settings, from layout.properties beside this class.
 */
public class LayoutResourceBundleUtil {

	private static final String BUNDLE = "jp.garsaza.sbml.autoLayout.y.option.layout";

	private LayoutResourceBundleUtil() {
	}

	/**
	 * The label of the key; the key itself when the bundle has none.
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			// Also reached when the bundle itself is missing, since getBundle throws the same
			// exception; the label shown is then the key.
			return key;
		}
	}
}

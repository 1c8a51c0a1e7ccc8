package jp.co.bridelio.star.gui.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons. Besides the icons of the icons folder (see the parent class), it loads an icon
 * that lies beside a given class.
 */
public class IconUtil extends jp.garsaza.sbml.util.IconUtil {

    /**
     * The icon named name in the package of clazz.
     */
    public static ImageIcon getIcon(Class clazz, String name) {
        // A relative name resolves against clazz's package, and a name with a leading slash
        // against the class path root.
        URL url = clazz.getResource(name);
        if (url == null) {
            // A missing icon fails here, naming the icon and the class.
            throw new IllegalArgumentException("icon not found: " + name + " beside " + clazz.getName());
        }
        return new ImageIcon(url);
    }
}

package jp.garsaza.sbml.util;

import javax.swing.ImageIcon;

public class IconUtil
{
    private static final String ICONS_FOLDER = "icons/";
    
    /**
     * Returns an image icon from image file
     * @param name File name of the icon
     * 
     */
    public static ImageIcon getIcon(String name)
    {
        // Resolved against this class's package; getResource gives null for a missing file.
        return new ImageIcon(IconUtil.class.getResource(ICONS_FOLDER + name));
    
    }
    
    
}

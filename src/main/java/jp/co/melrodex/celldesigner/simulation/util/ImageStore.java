/*
 * Saves an image of a Swing component to a file picked in a save dialog. The instance method
 * storeImage shows a chooser with five extension filters, works out the final path and JAI format
 * name from the selected filter (or from the typed extension), asks before overwriting, and then
 * hands off to the static storeImage, which renders the component into a BufferedImage and writes
 * it with JAI. The static chooserPath is shared by every instance, so each dialog opens where the
 * previous successful pick was made.
 */
package jp.co.melrodex.celldesigner.simulation.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.jai.JAI;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * This class store image to file.
 *
 */
public class ImageStore {

    /**
     * chooser path.
     */
    private static String chooserPath = null;

    /**
     * BMP.
     */
    public static String BMP = "BMP";
    
    /**
     * JPEG.
     */
    public static String JPEG = "JPEG";
    
    /**
     * PNG.
     */
    public static String PNG = "PNG";

    /**
     * TIFF.
     */
    public static String TIFF = "TIFF";
    
    /**
     * PNM.
     */
    public static String PNM = "PNM";

    /**
     * default format.
     */
    private static String DEFAULT_FORMAT = JPEG;
    
    /**
     * BMP extension.
     */
    private static String BMP_EXTENSION = "bmp";
    
    /**
     * JPEG extension.
     */
    private static String JPEG_EXTENSION = "jpg";
    
    /**
     * PNG extension.
     */
    private static String PNG_EXTENSION = "png";

    /**
     * TIFF extension.
     */
    private static String TIFF_EXTENSION = "tif";
    
    /**
     * PNM extension.
     */
    private static String PNM_EXTENSION = "pnm";

    /**
     * default extension.
     */
    private static String DEFAULT_EXTENSION = JPEG_EXTENSION;
    
    
    /**
     * stores image.
     * @param c Component
     */
    public void storeImage(final Component c) {
        if (chooserPath == null) {
            chooserPath = "";
        }
        // The chooser is built again on every call. Only the starting path carries over between
        // calls.
        JFileChooser fileChooser = new JFileChooser(chooserPath);
        fileChooser.setDialogTitle("Save Image");
 
        ExtensionFileFilter bmpFilter = new ExtensionFileFilter();
        bmpFilter.addExtension(BMP_EXTENSION);
        bmpFilter.setDescription("BMP files(*." + BMP_EXTENSION+ ")");
        fileChooser.addChoosableFileFilter(bmpFilter);
 
        ExtensionFileFilter pngFilter = new ExtensionFileFilter();
        pngFilter.addExtension(PNG_EXTENSION);
        pngFilter.setDescription("PNG files(*." + PNG_EXTENSION + ")");
        fileChooser.addChoosableFileFilter(pngFilter);
 
        ExtensionFileFilter tiffFilter = new ExtensionFileFilter();
        tiffFilter.addExtension(TIFF_EXTENSION);
        tiffFilter.setDescription("TIFF files(*." + TIFF_EXTENSION + ")");
        fileChooser.addChoosableFileFilter(tiffFilter);
 
        ExtensionFileFilter pnmFilter = new ExtensionFileFilter();
        pnmFilter.addExtension(PNM_EXTENSION);
        pnmFilter.setDescription("PNM files(*." + PNM_EXTENSION + ")");
        fileChooser.addChoosableFileFilter(pnmFilter);
 
        ExtensionFileFilter jpegFilter = new ExtensionFileFilter();
        jpegFilter.addExtension(JPEG_EXTENSION);
        jpegFilter.setDescription("JPEG files(*." + JPEG_EXTENSION + ")");
        fileChooser.addChoosableFileFilter(jpegFilter);
 
        // With the accept-all filter turned off, the selected filter is normally one of the five
        // added above. The last filter added, JPEG, ends up as the initially selected one.
        fileChooser.setAcceptAllFileFilterUsed(false);
 
        // cancelled or error -> showSaveDialog != APPROVE_OPTION
        while (fileChooser.showSaveDialog(c) == JFileChooser.APPROVE_OPTION) {

            // The loop shows the dialog again whenever the user declines to overwrite. It ends
            // when the dialog returns anything other than APPROVE_OPTION, or once a file has been
            // written.
            String path = fileChooser.getSelectedFile().getAbsolutePath();
            // The raw selected path is remembered, before any extension is appended to it.
            chooserPath = path;

            String format = null;

            FileFilter selectedFilter = fileChooser.getFileFilter();
            if (selectedFilter.equals(bmpFilter)) {
                path = makePath(path, BMP_EXTENSION);
                format = BMP;
            } else if (selectedFilter.equals(jpegFilter)) {
                path = makePath(path, JPEG_EXTENSION);
                format = JPEG;
            } else if (selectedFilter.equals(pngFilter)) {
                path = makePath(path, PNG_EXTENSION);
                format = PNG;
            } else if (selectedFilter.equals(tiffFilter)) {
                path = makePath(path, TIFF_EXTENSION);
                format = TIFF;
            } else if (selectedFilter.equals(pnmFilter)) {
                path = makePath(path, PNM_EXTENSION);
                format = PNM;
            } else {
                // The format comes from the typed extension. getExtensionFromPath only ever
                // returns one of the five known extensions, so the format lookup after it never
                // yields null. For example, a new "pic.gif" becomes extension "jpg", format JPEG
                // and path "pic.gif.jpg".
                String extension = getExtensionFromPath(path);
                format = getFormatFromExtension(extension);
                path = makePath(path, extension);
            }

            // Any answer other than No writes the file, and that includes closing the confirm
            // dialog. A new path skips the dialog entirely.
            if (!new File(path).exists()
                    || JOptionPane.showConfirmDialog(c,
                            "\"" + path + "\"" + " already exists. "
                            + "Do you overwrite?", "overwrite?",
                            JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION) {
                storeImage(c, path, format);
                break;
            }

        }
    }

    /**
     * store image.
     * @param c Component
     * @param path path
     * @param format format.
     */
    public static void storeImage(Component c, String path, String format) {
        // The image takes the component's current size. Creating a BufferedImage throws
        // IllegalArgumentException if the width or height is zero. TYPE_INT_BGR has no alpha
        // channel, so transparent areas are stored opaque.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(),

                                                BufferedImage.TYPE_INT_BGR);
        Graphics g = image.getGraphics();
        // paintAll draws the component together with its children into the off-screen graphics.
        c.paintAll(g);

        // The JAI "FileStore" operation writes the image to path, encoded in the named format
        // (BMP, JPEG, PNG, TIFF or PNM).
        JAI.create("FileStore", image, path, format);
        System.gc();
    }

    /**
     * make path.
     * @param path path
     * @param extension extension
     * @return String
     */
    private static String makePath(String path, String extension) {
        File filename = new File(path);
        // An existing path, or one already ending in the extension, is used unchanged; otherwise
        // the extension is appended, so a new "pic" becomes "pic.png".
        if (filename.exists() || path.toLowerCase().endsWith("." + extension)) {
            // The check is case-insensitive, so "PIC.PNG" is kept as it is for the png extension.
            return path;
        } else {
            return path + "." + extension;
        }
    }

    /**
     * returns format from file absolute path.
     * @param path file absolute path
     * @return String
     */
    private static String getFormatFromPath(String path) {
        int index = path.lastIndexOf(".");
        // A path with no dot, or one that ends in a dot such as "a.", falls back to JPEG.
        if (index == -1 || index + 1 >= path.length()) {
            return DEFAULT_FORMAT;
        } else {
            // The extension is lower-cased before it is compared, so "x.TIF" maps to TIFF.
            String extension = path.substring(index + 1, path.length()).toLowerCase();
            if (extension.equals(BMP_EXTENSION)) {
                return BMP;
            } else if (extension.equals(JPEG_EXTENSION)) {
                return JPEG;
            } else if (extension.equals(PNG_EXTENSION)) {
                return PNG;
            } else if (extension.equals(TIFF_EXTENSION)) {
                return TIFF;
            } else if (extension.equals(PNM_EXTENSION)) {
                return PNM;
            } else {
                return DEFAULT_FORMAT;
            }
        }
    }

    /**
     * gets format from extension.
     * @param extension extension
     * @return String
     */
    private static String getFormatFromExtension(String extension) {
        // The match is case-sensitive and only the five lower-case extensions are recognised. Any
        // other input returns null.
        if (extension.equals(BMP_EXTENSION)) {
            return BMP;
        } else if (extension.equals(JPEG_EXTENSION)) {
            return JPEG;
        } else if (extension.equals(PNG_EXTENSION)) {
            return PNG;
        } else if (extension.equals(TIFF_EXTENSION)) {
            return TIFF;
        } else if (extension.equals(PNM_EXTENSION)) {
            return PNM;
        } else if (extension.equals(DEFAULT_EXTENSION)) {
            return DEFAULT_FORMAT;
        }

        return null;

    }

    /**
     * gets extension from path.
     * @param path path
     * @return String
     */
    private static String getExtensionFromPath(String path) {
        // This mirrors getFormatFromPath but returns the extension instead of the format. Unknown
        // or missing extensions become "jpg", so "report.txt" yields "jpg".
        int index = path.lastIndexOf(".");
        if ((index == -1) || (index + 1 >= path.length())) {
            return DEFAULT_EXTENSION;
        } else {
            String extension = path.substring(index + 1, path.length()).toLowerCase();
            if (extension.equals(BMP_EXTENSION)) {
                return extension;
            } else if (extension.equals(JPEG_EXTENSION)) {
                return extension;
            } else if (extension.equals(PNG_EXTENSION)) {
                return extension;
            } else if (extension.equals(TIFF_EXTENSION)) {
                return extension;
            } else if (extension.equals(PNM_EXTENSION)) {
                return extension;
            } else {
                return DEFAULT_EXTENSION;
            }
        }
    }

    /**
     * gets extension from format.
     * @param format format
     * @return String
     */
    private static String getExtensionFromFormat(String format) {
        // This is the reverse of getFormatFromExtension. Any unrecognised format name returns
        // null.
        if (format.equals(BMP)) {
            return BMP_EXTENSION;
        } else if (format.equals(JPEG)) {
            return JPEG_EXTENSION;
        } else if (format.equals(PNG)) {
            return PNG_EXTENSION;
        } else if (format.equals(TIFF)) {
            return TIFF_EXTENSION;
        } else if (format.equals(PNM)) {
            return PNM_EXTENSION;
        } else if (format.equals(DEFAULT_FORMAT)) {
            return DEFAULT_EXTENSION;
        }

        return null;

    }
}

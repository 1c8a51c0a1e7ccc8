/*
 * Declares the controller contract for the export target panel, which hands out controllers for
 * its file chooser and gadget chooser sub-views.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser.FileChooserController;
import jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.gadgetchooser.GadgetChooserController;

public interface ExportTargetController<V> extends Controller<V> {

    GadgetChooserController getGadgetChooserController();

    FileChooserController getFileChooserController();

}

/*
 * Declares the two callbacks a file chooser view uses to report a chosen output file.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.right.exporttarget.filechooser;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

public interface FileChooserController<V> extends Controller<V>{
	
	public void outputFileChosen();
	public void outputFileReady(File file);

}

/*
 * Callbacks the input-file view uses to announce the choosing, the choice, the cancellation and
 * the upload of a file.
 */
package jp.garsaza.garuda.gadgets.reactome.gui.left.inputfile;

import java.io.File;

import jp.garsaza.garuda.gadgets.reactome.bus.Controller;

public interface InputFileController<V> extends Controller<V> {

	public void inputFileChosen();

	public void uploadFromInputFile(File inputFile);

	public void choosingInputFile();
	public void noInputFileChosen();

}

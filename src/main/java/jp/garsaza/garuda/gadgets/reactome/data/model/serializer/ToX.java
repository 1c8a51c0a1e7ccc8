/*
 * Base class for the table exporters. toFile opens the file and passes the stream to a subclass's
 * toOutputStream, which writes and closes it. Failures are logged to stderr.
 */
package jp.garsaza.garuda.gadgets.reactome.data.model.serializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.garsaza.garuda.gadgets.reactome.data.model.Table;

public abstract class ToX {

	protected abstract void toOutputStream(Table model,
			OutputStream outputStream);

	public void toFile(Table model, File file) {
		try {
			OutputStream outputStream = new FileOutputStream(file);
			toOutputStream(model, outputStream);
		} catch (Exception e) {
			System.err.println("Serializer.toFile: WARNING - cant open file");
			e.printStackTrace(System.err);
		}
	}

	protected String removeHTMLTags(String string) {
		// Removes everything from "<" up to the next ">", so "<b>x</b>" becomes "x".
		return string.replaceAll("<[^>]*>", "");
	}
}

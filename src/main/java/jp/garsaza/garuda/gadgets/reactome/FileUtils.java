/*
 * File helpers. getLocalFile resolves a name first against the class loader's resources and then
 * as a plain path, and write saves a string to a file. The File overload reports the outcome as a
 * message string that is empty on success, and the String overload prints its own checks and drops
 * that message.
 */
package jp.garsaza.garuda.gadgets.reactome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

public class FileUtils
{
	
	/************************************************************

	* This method returns a reference to a local file component.
	* @param   fileName  The name of the file, use '/' to signify
	*   directory boundaries.
	* @return  A reference to the file.
	*
	*/
	public static File getLocalFile(String fileName) {
		URL url = FileUtils.class.getClassLoader().getResource(fileName);
		File f = null;
		try 
		{
			// toURI decodes escapes such as %20 in the resource path. Without a resource, the name
			// is used as given, relative to the working directory.
			f = url != null ? new File(url.toURI().getPath()) : new File(fileName);
			
			if(!f.exists())
			{
				f = new File(fileName);
			}
			if (f.exists()) 
			{
				return f;
			}
			else 
			{
				System.err.println("Could not find file " + fileName);
				return null;
			}
		} 
		catch (Exception e) {
			System.err.println("Unable to open " + fileName);
			e.printStackTrace();
		}
		// Reached only after an exception. f then holds whatever was assigned before it, which is
		// null if building the first File failed.
		return f;
	}
	
	public static void write(String fileName, String contents) {

		if (fileName == null) {
			System.err.println("FileUtils.write: fileName == null, this is probably a software bug.");
			return;
		}
		if (fileName.isEmpty()) {
			System.err.println("FileUtils.write: empty fileName, this is probably a software bug.");
			return;
		}
		File file = new File(fileName);
		// The returned message is dropped, so validation failures reported by the File overload
		// are not shown from here.
		write(file, contents);
	}

	public static String write(File file, String contents) {

		if (file == null) return "file == null, this is probably a software bug.";
		if (file.getName() == null || file.getName().isEmpty()) return "file does not have a valid name, this is probably a software bug.";
		if (contents == null) return "contents == null, this is probably a software bug.";
		// Empty contents are refused before the file is opened, so an existing file keeps its old
		// contents.
		if (contents.isEmpty()) return "Your downloaded file will contain no data, a problem may have occured.";
		OutputStream outputStream = null;
		Writer writer = null;
		try {
			outputStream = new FileOutputStream(file);
			// Text is encoded with the platform default charset.
			writer = new OutputStreamWriter(outputStream);
			writer.write(contents);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return "Can't write file " + file.getName() + " to output stream, this may be because you do not have the correct write permissions.";
		} finally {
				// Closing the writer flushes the buffered text. The stream is closed separately
				// only after the writer closed without error.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace(System.err);
						return "Can't close writer for file " + file.getName();
					}
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace(System.err);
						return "Can't close outputStream for file " + file.getName();
					}
				}
		}
		// An empty string means success, and any other result is a message for the user.
		return "";
	}

}

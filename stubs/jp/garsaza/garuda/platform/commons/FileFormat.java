/*
 * Stand-in for the Garuda platform class jp.garsaza.garuda.platform.commons.FileFormat: a file format a
 * gadget reads or writes, as a format name ("*" for any) and a file extension.
 */
package jp.garsaza.garuda.platform.commons;

public class FileFormat {

	private String fileFormat;
	private String fileExtension;

	public FileFormat(String fileFormat, String fileExtension) {
		this.fileFormat = fileFormat;
		this.fileExtension = fileExtension;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public String getFileExtension() {
		return fileExtension;
	}
}

package jp.caldatra.graphics.multiwindow;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;

/**
 * Reads and writes the contents of one kind of document for a FileManager: each read gives a new
 * document frame, write stores the frame's contents into a file.
 */
public interface ContentsFiler {

	/** Suffixes (without the dot) offered by the Open dialog. */
	String[] openingSuffixes();

	/**
	 * Label for openingSuffixes in the Open dialog's filter.
	 */
	String openingDescription();

	/** Suffixes (without the dot) offered by the Save dialog. */
	String[] savingSuffixes();

	/**
	 * Label for savingSuffixes in the Save dialog's filter.
	 */
	String savingDescription();

	/** The name of a new, unsaved document. */
	String defaultName();

	/**
	 * Asks for the settings of a new document and builds its frame; null when the user cancels.
	 */
	MultiWindowFrame createNewFrame(Frame owner);

	MultiWindowFrame read(File file) throws Exception;

	/** Reads a document held in memory as text. */
	MultiWindowFrame read(StringBuffer contents) throws Exception;

	/** Reads a document from a stream, in the given format level and version. */
	MultiWindowFrame read(InputStream in, int level, int version) throws Exception;

	/**
	 * Any failure to write is thrown to the caller.
	 */
	void write(File file, MultiWindowFrame frame) throws Exception;
}

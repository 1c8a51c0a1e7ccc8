package jp.garsaza.sbml.debug;

import jp.caldatra.io.util.MyFileFilter;

/**
 * File filter of the file chooser: accepts directories and the files whose extension is one of
 * the given suffixes (given without the dot, compared ignoring case).
 */
class ExampleFileFilter extends MyFileFilter {

	public ExampleFileFilter(String[] suffixes, String description) {
		// Suffix and directory matching is left to MyFileFilter; this class adds nothing.
		super(suffixes, description);
	}
}

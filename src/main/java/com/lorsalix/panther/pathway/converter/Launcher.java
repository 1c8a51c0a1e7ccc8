package com.lorsalix.panther.pathway.converter;

import jp.garsaza.celldesigner.Application;

/*
 * Launcher
 *
 * Launcher for launching CellDesigner and the CDToBioPax3 converter.
 */
public class Launcher {
	public static void main (String[] argv) {
		// The converter is created only after Application.main returns; the instance is never used
		// afterwards.
		Application.main(argv);
		CDToBioPax3 converter = new CDToBioPax3();
	}
} // end of Launcher

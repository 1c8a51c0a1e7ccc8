/*
 * Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsLookAndFeel, which exists only
 * in Windows JDKs. Here it is the plain Swing basic look and feel under the Windows name, so that
 * choosing "Windows" works on every platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public class WindowsLookAndFeel extends BasicLookAndFeel {

	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "The Windows look and feel name over the basic Swing look and feel";
	}

	public boolean isNativeLookAndFeel() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public boolean isSupportedLookAndFeel() {
		// JDK: true only on Windows; here always.
		return true;
	}
}

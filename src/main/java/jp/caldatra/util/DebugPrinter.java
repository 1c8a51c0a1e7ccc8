package jp.caldatra.util;

/**
 * The level-filtered debug printer under the name the graph and auto layout code use. It is the
 * printer of jp.garsaza.sbml.debug (its static setStreams, setLevel, println, startMessage and
 * close are inherited), so "-debugStream" and "-debugLevel" given to the application reach the
 * output of both packages.
 */
public class DebugPrinter extends jp.garsaza.sbml.debug.DebugPrinter {

	/**
	 * Protected, so the printer is used through its inherited static methods and only subclasses
	 * make instances.
	 */
	protected DebugPrinter() {
	}
}

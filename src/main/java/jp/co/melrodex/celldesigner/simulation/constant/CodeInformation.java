package jp.co.melrodex.celldesigner.simulation.constant;

/**
 * シミュレーションの定数です。
 * The two parameter scan slots, used as indexes into ParameterScan.
 */
public class CodeInformation {
	/** first scanned parameter */
	public static final int SIMULATION_1 = 0;
	/** second scanned parameter */
	public static final int SIMULATION_2 = 1;
}

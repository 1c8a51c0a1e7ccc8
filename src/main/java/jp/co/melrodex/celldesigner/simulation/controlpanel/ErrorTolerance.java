package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * ErrorToleranceのクラスです。
 * The relative error tolerance of the solver, kept as text (e.g. "1.0E-6").
 */
public class ErrorTolerance {
	/** 相対誤差 */
	String relativeTolerance;

	public ErrorTolerance() {
		init();
	}

	private void init() {
		// null until set, like the other settings
		relativeTolerance = null;
	}

	public String getRelativeTolerance() {
		return relativeTolerance;
	}

	/**
	 * Stored as given, without checking that it parses as a number; null makes it unset again.
	 */
	public void setRelativeTolerance(String relativeTolerance) {
		this.relativeTolerance = relativeTolerance;
	}
}

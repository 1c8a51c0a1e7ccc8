package jp.garsaza.celldesigner.blockDiagram.diagram;

/**
 * A threshold operator: on when the sum of its activating inputs compares true with its value
 * under its relational operator.
 */
public class OperatorThresholdModel extends OperatorModel {
	/**
	 * Numbered from 1, so type - 1 indexes STRINGS and SYMBOLS. 0 names no relational operator.
	 */
	public static final int GREATER_THAN = 1;
	public static final int GREATER_EQUAL = 2;
	public static final int LESS_THAN = 3;
	public static final int LESS_EQUAL = 4;
	public static final int EQUAL = 5;
	public static final int NOT_EQUAL = 6;

	/**
	 * Must stay in the order of the constants above, as must SYMBOLS.
	 */
	private static final String[] STRINGS = {
		"greaterThan", "greaterEqual", "lessThan", "lessEqual", "equal", "notEqual" };
	private static final String[] SYMBOLS = { ">", ">=", "<", "<=", "=", "!=" };

	private int relationalOperatorType = GREATER_THAN;

	public OperatorThresholdModel() {
		super(THRESHOLD);
	}

	public int getRelationalOperatorType() {
		return relationalOperatorType;
	}

	/**
	 * Stored as given. getRelationalOperatorSymbol needs a type within 1..6.
	 */
	public void setRelationalOperatorType(int type) {
		relationalOperatorType = type;
		notifyObservers(ASPECT_VISUAL);
		((CanvasModel) canvas).setEdited();
	}

	public String getRelationalOperatorTypeString() {
		return getRelationalOperatorString(relationalOperatorType);
	}

	/**
	 * The symbol drawn in the circle, for example "&gt;=".
	 */
	public String getRelationalOperatorSymbol() {
		return SYMBOLS[relationalOperatorType - 1];
	}

	public static String[] getRelationalOperatorSymbols() {
		// A copy, so callers cannot change the symbols drawn in the circle.
		return (String[]) SYMBOLS.clone();
	}

	/**
	 * The name of the relational operator, or "" for a number that names none (operators other
	 * than threshold keep 0).
	 */
	public static String getRelationalOperatorString(int type) {
		if (type < GREATER_THAN || type > NOT_EQUAL) {
			return "";
		}
		return STRINGS[type - 1];
	}

	/**
	 * @return the relational operator named by str, or 0 when it names none
	 */
	public static int getRelationalOperatorTypeStringFromString(String str) {
		return InternalOperation.getTypeFromName(STRINGS, str);
	}

	/**
	 * Any type other than 1..5 compares as not-equal. EQUAL compares the doubles exactly.
	 */
	boolean compare(double sum, double value) {
		switch (relationalOperatorType) {
		case GREATER_THAN:
			return sum > value;
		case GREATER_EQUAL:
			return sum >= value;
		case LESS_THAN:
			return sum < value;
		case LESS_EQUAL:
			return sum <= value;
		case EQUAL:
			return sum == value;
		default:
			return sum != value;
		}
	}
}

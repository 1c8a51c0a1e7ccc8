package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.ArrayList;

import jp.co.melrodex.celldesigner.simulation.util.SimulationCheck;

/**
 * InteractiveSimulationのクラスです。
 * Interactive Simulation タブの設定を保持するデータクラスです。<br>
 * It holds the SliderValue lists of the two kinds, "initial value" (species) and
 * "parameter value", and converts them to range tables whose rows are
 * [target, min value, max value, current value].
 */
public class InteractiveSimulation {
	public static final String INITIAL_VALUE = "initial value";
	public static final String PARAMETER_VALUE = "parameter value";

	/** the kind last worked on */
	String kindOfParameter;
	ArrayList initialValueList;
	ArrayList parameterValueList;

	public InteractiveSimulation() {
		init();
	}

	private void init() {
		// A new object starts on the initial value kind with both lists empty.
		kindOfParameter = INITIAL_VALUE;
		initialValueList = new ArrayList();
		parameterValueList = new ArrayList();
	}

	public void setKindOfParameter(String kindOfParameter) {
		this.kindOfParameter = kindOfParameter;
	}

	/**
	 * @param kind "initial value" or "parameter value"
	 * @return the list itself (not a copy) of SliderValue
	 */
	public ArrayList getInteractiveParameterList(String kind) {
		// Any kind other than "parameter value", null included, gives the initial value list.
		if (PARAMETER_VALUE.equals(kind)) {
			return parameterValueList;
		}
		return initialValueList;
	}

	/**
	 * Stores the list itself, so later changes of the caller's list are seen here.
	 */
	public void setInteractiveParameterList(ArrayList list, String kind) {
		if (PARAMETER_VALUE.equals(kind)) {
			parameterValueList = list;
		} else {
			initialValueList = list;
		}
	}

	/**
	 * @param list SliderValue list
	 * @return one row per slider: target, min value, max value, current value
	 */
	public String[][] getTblDataStorage(ArrayList list) {
		// Rows hold the SliderValue strings as they are; an empty list gives a table with no rows.
		String[][] table = new String[list.size()][4];
		for (int i = 0; i < list.size(); i++) {
			SliderValue sv = (SliderValue) list.get(i);
			table[i][0] = sv.getTarget();
			table[i][1] = sv.getMinValue();
			table[i][2] = sv.getMaxValue();
			table[i][3] = sv.getValue();
		}
		return table;
	}

	/**
	 * Merges a range table kept from before a rebuild into the current one: a current row
	 * takes the min and max of the row with the same target in before, as long as its current
	 * value lies within them; other rows are kept as they are.
	 * @return a new table in the order of current
	 */
	public String[][] getTblDataStorage(String[][] before, String[][] current) {
		String[][] table = new String[current.length][];
		for (int i = 0; i < current.length; i++) {
			// Each row is cloned, so current is never changed and the result keeps its row
			// lengths.
			table[i] = (String[]) current[i].clone();
			// A null before leaves every row as in current.
			for (int k = 0; before != null && k < before.length; k++) {
				if (before[k][0] != null && before[k][0].equals(current[i][0])) {
					// Only when all three parse; the ends count as inside, so value 5 with a
					// before range of 0 to 5 keeps 0 and 5.
					if (isNumber(current[i][3]) && isNumber(before[k][1]) && isNumber(before[k][2])) {
						double value = Double.parseDouble(current[i][3]);
						if (Double.parseDouble(before[k][1]) <= value && value <= Double.parseDouble(before[k][2])) {
							table[i][1] = before[k][1];
							table[i][2] = before[k][2];
						}
					}
					// Only the first row in before with the same target is used, whether its range
					// was taken or not.
					break;
				}
			}
		}
		return table;
	}

	private static boolean isNumber(String s) {
		return s != null && SimulationCheck.isBecomeToDouble(s);
	}
}

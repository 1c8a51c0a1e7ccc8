package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import jp.co.melrodex.celldesigner.simulation.util.SimulationCheck;

/**
 * ChangeAmountのクラスです。
 * Change amount の設定を保持するデータクラスです。<br>
 * amounts is the table of the change amount tab: one row per species, column 0 the species,
 * column 1 the initial value, and one column per time point of headerName from column 2 on,
 * where an empty cell means no change at that time.
 */
public class ChangeAmount extends TimeSpan {
	/** 変更量を使うか */
	boolean doChangeAmount;
	ArrayList speciesList;
	ArrayList headerName;
	String[][] amounts;

	public ChangeAmount() {
		init();
	}

	private void init() {
		doChangeAmount = false;
		speciesList = new ArrayList();
		headerName = new ArrayList();
		// Stays null until setAmounts; isExistIllegalValue then has nothing to check.
		amounts = null;
	}

	public boolean doChangeAmount() {
		return doChangeAmount;
	}

	public void setDoChangeAmount(boolean doChangeAmount) {
		this.doChangeAmount = doChangeAmount;
	}

	public ArrayList getSpeciesList() {
		return speciesList;
	}

	public void setSpeciesList(ArrayList speciesList) {
		this.speciesList = speciesList;
	}

	public ArrayList getHeaderName() {
		return headerName;
	}

	public void setHeaderName(ArrayList headerName) {
		this.headerName = headerName;
	}

	public String[][] getAmounts() {
		return amounts;
	}

	public void setAmounts(String[][] amounts) {
		this.amounts = amounts;
	}

	/**
	 * Checks the time point cells (column 2 on); a cell that is not empty must be a number
	 * that is not negative. The first illegal cell is shown in a warning.
	 * @return true when an illegal value exists
	 */
	public boolean isExistIllegalValue() {
		if (amounts == null) {
			return false;
		}
		for (int i = 0; i < amounts.length; i++) {
			// Columns 0 and 1, the species and the initial value, are not checked.
			for (int k = 2; k < amounts[i].length; k++) {
				String value = amounts[i][k];
				// An empty or null cell means no change at that time and is allowed.
				if (value == null || value.equals("")) {
					continue;
				}
				// The || short-circuits, so parseDouble runs only on text isBecomeToDouble
				// accepted. Zero passes; negative values fail.
				if (!SimulationCheck.isBecomeToDouble(value) || Double.parseDouble(value) < 0) {
					// Uses the column number when headerName has no entry at column k.
					String time = k < headerName.size() ? (String) headerName.get(k) : String.valueOf(k);
					JOptionPane.showMessageDialog(null,
							"Illegal value [" + value + "] for " + amounts[i][0] + " at time point " + time + ".",
							"WARN", JOptionPane.ERROR_MESSAGE);
					// Stops at the first illegal cell, so later ones are not reported.
					return true;
				}
			}
		}
		return false;
	}
}

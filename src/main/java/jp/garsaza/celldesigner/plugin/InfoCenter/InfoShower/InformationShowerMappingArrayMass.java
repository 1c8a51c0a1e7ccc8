package jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JFrame;

import jp.caldatra.graphics.draw.GStructure;
import jp.garsaza.celldesigner.SBModelFrame;

/**
 * Shows one time point of bound data (micro array or mass) on the diagram: every species bound to
 * a data row is painted in the colour its value takes between the min and max colours. Creating
 * the shower paints the diagram of the given model frame.
 */
public class InformationShowerMappingArrayMass implements InformationShowerImpl {

	private static long lLastPK = 0;

	private final String strPK;

	/** The frame that controls this shower (MappingArrayMassShowerMainWinFrm). */
	private JFrame frmController;

	private Vector listOfDisplayers;

	/**
	 * @param strDataFromFile data rows; row 0 holds the time points from column 1 on, rows 1.. the
	 *        values of one species each.
	 * @param strAuxDatas binding of each row (column 6 is the species id).
	 * @param iPtr column of the time point to show (see calcArrayPtrFromPercent).
	 */
	public InformationShowerMappingArrayMass(SBModelFrame sbmodelfrm, JFrame frmController,
			String[][] strDataFromFile, String[][] strAuxDatas, int percent, int iPtr,
			Color colorstart, Color colormid, Color colorend, double dMin, double dMax) {
		this.strPK = createPK();
		this.frmController = frmController;
		GStructure gstructure = sbmodelfrm.getSBModel().getGStructure();
		// The displayers are built once, when the shower is created; nothing here rebuilds them.
		listOfDisplayers = gstructure.recreateMappingArrayMassDisplayers(strDataFromFile, strAuxDatas,
				percent, iPtr, colorstart, colormid, colorend, dMin, dMax);
	}

	private static synchronized String createPK() {
		// synchronized so showers created on different threads never share a key; keys start at 1.
		lLastPK++;
		return String.valueOf(lLastPK);
	}

	/**
	 * Column of the time point shown at a slider position. Column 0 holds the row titles, so 0%
	 * gives column 1 and 100% the last column; between them the nearest column is taken. Example:
	 * time points in columns 1..5, 30% gives column 1 + round(0.3 * 4) = 2.
	 *
	 * @return the column, or -1 when there is no data.
	 */
	public static int calcArrayPtrFromPercent(String[][] strInputs, int iPercent) {
		// Fewer than two columns means no time point after the title column.
		if (strInputs == null || strInputs.length == 0 || strInputs[0].length < 2) {
			return -1;
		}
		// Gaps between the first and last time point; 0 with a single time point, which is then
		// shown at every percent.
		int iIntervals = strInputs[0].length - 2;
		// iPercent is expected within 0..100; other values give columns outside 1..last.
		return 1 + (int) Math.round(iPercent * iIntervals / 100.0);
	}

	public JFrame getFrmController() {
		return frmController;
	}

	public String getInformationShowerReadOnlyPK() {
		return strPK;
	}

	/**
	 * Visible while the controller is shown and is the current controller of the structure.
	 */
	public boolean isVisible(JFrame frmController, GStructure gstructure) {
		// A null argument falls back to the controller given at creation.
		JFrame frm = (frmController != null) ? frmController : this.frmController;
		if (frm == null || gstructure == null) {
			return false;
		}
		// Compared by reference: only that very frame counts as the current controller.
		return frm.isVisible() && gstructure.getCurrentInformationShowersControlFrame() == frm;
	}

	public Vector getListOfDisplayers() {
		return listOfDisplayers;
	}
}

package jp.garsaza.celldesigner.plugin.InfoCenter.InfoShower;

import java.util.Vector;

import javax.swing.JFrame;

import jp.caldatra.graphics.draw.GStructure;

/**
 * An information shower lays data over the diagram of a GStructure. The structure keeps its
 * showers and draws the displayers of each visible one (GStructure.drawShowers).
 */
public interface InformationShowerImpl {

	/**
	 * @return the key of this shower, fixed when it is created and unique in the program run.
	 */
	public String getInformationShowerReadOnlyPK();

	/**
	 * @param frmController the controller to check, or null for the shower's own controller.
	 * @param gstructure the structure about to draw the shower.
	 * @return true if the shower is to be drawn on the structure now.
	 */
	public boolean isVisible(JFrame frmController, GStructure gstructure);

	/**
	 * @return the GElements to draw for this shower.
	 */
	public Vector getListOfDisplayers();
}

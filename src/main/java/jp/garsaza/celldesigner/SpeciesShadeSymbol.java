package jp.garsaza.celldesigner;

import java.awt.Color;

public interface SpeciesShadeSymbol {
	/**
	 * Light gray with alpha 196 of 255, so it is partly transparent.
	 */
	static Color SHADE_COLOR = new Color(196,196,196,196);
	static double SHADE_RATE = 0.25;
	
	/**
	 * Shadeの描画指示を行う。
	 * @param isDrawShade shadeの描画指示値
	 */
	void setIsDrawShade(boolean isDrawShade);

	/**
	 * Shadeを描画しているか。
	 * @return shadeの描画指示値
	 */
	boolean isDrawShade();
}

/*
 * A toggle button for the palette toolbar that carries a codename, defaulting to an empty string,
 * which PaletteToolBar matches and uses to place separators. Hidden buttons report a zero
 * preferred size, so they take no room in the layout.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class PaletteToolBarButton extends JToggleButton {

	public static final Dimension ZERO_DIMENSION = new Dimension(0, 0);

	private String codename = "";

	public PaletteToolBarButton(Icon icon) {
		super(icon);
	}

	public String getCodename() {
		return codename;
	}

	public void setCodename(String string) {
		codename = string;
	}

	/**
	 * The argument is treated as a codename, and the tooltip shows SBFactory's explanation for it
	 * instead.
	 */
	public void setToolTipText(String codename) {
		String text = SBFactory.codenameToExplanation(codename);
		super.setToolTipText(text);
	}

	public Dimension getPreferredSize() {
		if (isVisible()) {
			return super.getPreferredSize();
		} else
			return ZERO_DIMENSION;
	}

}

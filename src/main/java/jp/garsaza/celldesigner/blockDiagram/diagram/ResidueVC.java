/*
 * Shows a residue as a circle view that accepts links at either end; setHilited stores a flag and
 * redraws, and the fore colour lookup reads that flag.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;

import jp.co.bridelio.star.gui.gef.swing.CircleVC;

/**
 * Draws a residue: a small circle with its modification sign ("P", "Ac", ...).
 */
public class ResidueVC extends CircleVC implements InternalOperationalVC {
	private boolean hilited = false;

	protected Class getExpectedModelClass() {
		return ResidueModel.class;
	}

	public boolean canBeAEndPoint() {
		return true;
	}

	public boolean canBeAStartPoint() {
		return true;
	}

	public void setHilited(boolean b) {
		hilited = b;
		visualUpdate();
	}

	protected Color getForeColorBySelectStatus(int selectStatus) {
		Color c = super.getForeColorBySelectStatus(selectStatus);
		// Only while highlighted does BindingSiteVC's helper change the colour; otherwise the
		// select-status colour is used as is.
		if (hilited) {
			c = BindingSiteVC.getForeColorConsideringHilited(hilited, c, this);
		}
		return c;
	}
}

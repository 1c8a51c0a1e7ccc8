/*
 * View controller for a binding site that can start or end a link and can be highlighted.
 */
package jp.garsaza.celldesigner.blockDiagram.diagram;

import java.awt.Color;

import jp.co.bridelio.star.gui.gef.swing.RectangleVC;
import jp.co.bridelio.star.gui.gef.swing.ShapeVCImpl;

public class BindingSiteVC extends RectangleVC implements InternalOperationalVC{
	private boolean hilited = false;
	
	protected Class getExpectedModelClass(){
		return BindingSiteModel.class;
	}

	public boolean canBeAEndPoint(){
		return true;
	}
	public boolean canBeAStartPoint(){
		return true;
	}
	public void setHilited(boolean b) {
		hilited = b;
		visualUpdate();
	}
	
	/**
	 * Cyan replaces the colour only when the base colour for the select status equals the default
	 * fore colour, so selection colours still show while highlighted.
	 */
	protected Color getForeColorBySelectStatus(int selectStatus) {
		Color c = super.getForeColorBySelectStatus(selectStatus);
		if(hilited) {
			c = getForeColorConsideringHilited(hilited, c, this);
		}
		return c;
	}
	
	protected static Color getForeColorConsideringHilited(boolean hilited, Color c, ShapeVCImpl vc) {
		if(c.equals(vc.getDefaultForeColor()) ) {
			c = Color.CYAN;
		}
		return c;
	}

}

/*
 * Holds one structural-state modification: a state label, a placement angle in radians and a flag
 * for SBGN-viewer auto-addition. The label and angle can be copied from a plugin state.
 * isEmptyState treats a null object, a null label or "empty" as empty. getNameBounds measures the
 * label for drawing inside the modification's ellipse.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import jp.garsaza.celldesigner.plugin.PluginStructuralState;

public class StructuralState implements ModificationImpl {
	public static final String STR_EMPTY = "empty";
	public static final String STR_OPEN = "open";
	public static final String STR_CLOSED = "closed";
	public static final String STR_USER_DEFINED = "user defined text";
	public static final String STR_ACTIVED = "Active";
	private String state = "";
    /**
     * π/2 radians, which is 90 degrees; the SBGN-only active state below defaults to 3π/2, which
     * is 270 degrees.
     */
    public static final double StructuralStateDEFAULT_ANGLE = ( Math.PI / 2.0 );//90;
	private double angle = StructuralStateDEFAULT_ANGLE;

    public static final double activedStateShowOnlyInSBGNViewerDEFAULT_ANGLE = ( Math.PI / 2.0 )*3.0;//270;

	private boolean isAutoAddedInSBGNViewer = false;

	public StructuralState() {
		state = STR_EMPTY;
		angle = StructuralStateDEFAULT_ANGLE;

		isAutoAddedInSBGNViewer = false;
	}

	public StructuralState(String state, double angle, boolean isAutoAddedInSBGNViewer) {
		this.state = state;
		this.angle = angle;

		this.isAutoAddedInSBGNViewer = isAutoAddedInSBGNViewer;
	}

	public boolean isAutoAddedInSBGNViewer()
	{
		return isAutoAddedInSBGNViewer;
	}
	public void setIsAutoAddedInSBGNViewer(boolean flg)
	{
		isAutoAddedInSBGNViewer = flg;
	}

	/**
	 * Copies only the label and angle; the auto-added flag falls back to false from the no-arg
	 * constructor.
	 */
	public Object clone(){
		StructuralState s = new StructuralState();
		s.setState(state);
		s.setAngle(angle);
		return s;
	}
	public void clone(PluginStructuralState pstate){
		setState(pstate.getState());
		setAngle(pstate.getAngle());
	}
	/**
	 * Compares labels only, ignoring angle and flag. It overloads rather than overrides
	 * Object.equals, and a null target label throws.
	 */
	public boolean equals(StructuralState target){
		return target.getState().equals(state);
	}
	public static boolean isEmptyState(StructuralState target)
	{
		if(target == null) {
			return true;
		}
		if(target.getState() == null) {
			return true;
		}
		return target.getState().equals(STR_EMPTY);
	}
	public void setState(String state){
		this.state = state;
	}
	public String getState(){
		return this.state;
	}

	public void setAngle(double angle){
		this.angle = angle;
	}
	public double getAngle(){
		return this.angle;
	}

	/**
	 * Centers the label in the ellipse and returns null for a null or empty label. For example,
	 * ellipse x=10 w=40 and text width 20 give x=20; ellipse y=0 h=20 and text height 8 give
	 * baseline 14 and a box top of 6.
	 */
	public Rectangle2D.Double getNameBounds(ModificationShape mShape, Graphics2D g2,Ellipse2D.Double ellipse, Rectangle2D.Double rect)
	{
		g2.setFont(ModificationShape.getStructuralStateInnerLableFont(g2));
		FontMetrics fmOutside = g2.getFontMetrics();

		if (state != null && !state.equals("")) {
			int w = fmOutside.stringWidth(state);// Text length in pixel
			int h = fmOutside.getAscent() - fmOutside.getDescent();// Text height in pixel
			int x = (int) (ellipse.getX() + (ellipse.getWidth() - w) / 2);// Left edge of text
			int y = (int) (ellipse.getY() + (ellipse.getHeight() + h) / 2);// Baseline of text
			return new Rectangle2D.Double(x, y - h, w, h);
		}
		return null;
	}
}

/*
 * Stores an auto-tag's label (SID) and angle, and builds the tag's outline as a pentagon centred
 * on a given point. The pentagon is a 36 × 10 box whose right end tapers to a point. Each build
 * call replaces the stored GeneralPath and returns the path's bounds, so getPaintPath only
 * reflects the most recent build. clone carries over the label and angle only, so the copy's path
 * stays empty until it is built.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/*
 * 同じID
 */
public class SameIDAutoTag implements ModificationImpl {

	//オートタグが入る向き
	public static final double dAutoTagDefaultAngle = Math.PI / 8; 
	
	/**
	 * Together with the height, this sets every vertex of the outline, so changing either one
	 * moves all five shape points.
	 */
	public static final double dTagFrameWidth = 36;	//オートタグの幅
	public static final double dTagFrameHeight = 10;	//オートタグの高さ
	/**
	 * Horizontal gap, in the same units as the frame size, between the tip vertex point03 and
	 * where the SID text starts.
	 */
	public static final double dLengthBetweenP03AndStartPointXOfSID = 8.0;//四角のオートタグと文字の間の距離
	
	public static final Color  colorTagInner = new Color(0,255,150);
	public static final Color  colorTagOutterLine = Color.BLACK;
	public static final Color  colorTagSID = Color.BLACK;
	
	/**
	 * Vertex offsets from the centre: (-18,-5), (13,-5), (18,0), (13,5), (-18,5); the tip is half
	 * the height (5) beyond the straight part.
	 */
	private static final Point2D.Double point01OfTagShape = new Point2D.Double(-dTagFrameWidth / 2, -dTagFrameHeight / 2);
	private static final Point2D.Double point02OfTagShape = new Point2D.Double(dTagFrameWidth / 2 - dTagFrameHeight / 2, -dTagFrameHeight / 2);
	private static final Point2D.Double point03OfTagShape = new Point2D.Double(dTagFrameWidth / 2, 0);
	private static final Point2D.Double point04OfTagShape = new Point2D.Double(dTagFrameWidth / 2 - dTagFrameHeight / 2, dTagFrameHeight / 2);
	private static final Point2D.Double point05OfTagShape = new Point2D.Double(-dTagFrameWidth / 2, dTagFrameHeight / 2);
	
	//変更可能性有り
	private String SID = "";
	/**
	 * Default is PI/8 radians, which is 22.5 degrees.
	 */
	private double angle = dAutoTagDefaultAngle; //ラジアン表示
	
	//UI構築用
	private GeneralPath paintpath = new GeneralPath();
	
	/** 
	 * 参照渡しの危険あり
	 */
	public GeneralPath getPaintPath(){
		// Hands out the live object, but each build assigns a new path, so a reference taken
		// earlier keeps the old outline.
		return paintpath;
	}
	
	/**
	 * A fresh instance with the same SID and angle; its paint path is a new empty GeneralPath.
	 */
	public Object clone() 
	{
		SameIDAutoTag s  = new SameIDAutoTag();
		s.setSID(SID);
		s.setAngle(angle);
		return s;
	}
	
	public void setSID(String SID){
		this.SID = SID;
	}
	
	public String getSID(){
		return SID;
	}
	
	public void setAngle(double angle){
		this.angle = angle;
	}
	
	public double getAngle(){
		return angle;
	}
	
	public Rectangle2D.Double buildShapeUsingCenterPoint(final double x, final double y){
		return buildShapeUsingCenterPoint(new Point2D.Double(x, y));
	}
	
	/**
	 * オートタグの中心座標を渡すことで、PATHを更新する
	 */
	public Rectangle2D.Double buildShapeUsingCenterPoint(final Point2D.Double pointCenterOfMe){
		
		
		if(pointCenterOfMe == null){
			// A null centre clears the outline and returns null instead of bounds.
			paintpath = new GeneralPath();
			return null;
		}

		// GeneralPath is built here through its float moveTo/lineTo, so the centre is narrowed to
		// float.
		final float fCenterPntX = (float)pointCenterOfMe.x;
		final float fCenterPntY = (float)pointCenterOfMe.y;
		
		
		// An unlabelled tag is not drawn, so its outline collapses to the center and adds no
		// extent to the species bounds.
		final float scale = (SID == null || SID.trim().equals("")) ? 0f : 1f;
		paintpath = new GeneralPath();
		paintpath.reset();
		paintpath.moveTo(scale * (float)point01OfTagShape.x + fCenterPntX, scale * (float)point01OfTagShape.y + fCenterPntY);
		paintpath.lineTo(scale * (float)point02OfTagShape.x + fCenterPntX, scale * (float)point02OfTagShape.y + fCenterPntY);
		paintpath.lineTo(scale * (float)point03OfTagShape.x + fCenterPntX, scale * (float)point03OfTagShape.y + fCenterPntY);
		paintpath.lineTo(scale * (float)point04OfTagShape.x + fCenterPntX, scale * (float)point04OfTagShape.y + fCenterPntY);
		paintpath.lineTo(scale * (float)point05OfTagShape.x + fCenterPntX, scale * (float)point05OfTagShape.y + fCenterPntY);
		paintpath.lineTo(scale * (float)point01OfTagShape.x + fCenterPntX, scale * (float)point01OfTagShape.y + fCenterPntY);//終点に戻ってこないといけない(outliner)
		paintpath.closePath();

		// Example: centre (100,50) gives x 82..118 and y 45..55, so the result is (82,45,36,10); a
		// centre of (100.5,50) rounds outward to x 82, width 37.
		Rectangle rect = paintpath.getBounds();
		return new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height);
	
	}
	
	public Rectangle2D.Double getNameBounds(ModificationShape mShape, Graphics2D g2, Ellipse2D.Double ellipse, Rectangle2D.Double rect){
		
		return null;
	}	
	
}

/*
 * Defines the drawable shape of a species. The shape holds a SpeciesProperty, rebuilds itself when
 * given a new one and returns the resulting bounds. It also keeps an active flag and can be
 * duplicated or reset.
 */
package jp.garsaza.celldesigner;

import java.awt.BasicStroke;
import java.awt.geom.Rectangle2D;

public interface SpeciesShape{
	
	public static float PATTERN_ACTIVE[] = {4f,2f,4f,2f};
	/**
	 * A shared 1-pixel dashed stroke drawn as 4 on and 2 off, with butt caps, miter joins and a
	 * miter limit of 10.
	 */
	public static BasicStroke STROKE_ACTIVE = new BasicStroke(1.0f,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_MITER,
                                             10.0f,
                                             PATTERN_ACTIVE,
                                             0.0f);
	
	/**
	 * Rectangleを返す
	 */
	public Rectangle2D.Double getRepaintBounds();
	
	
	/**
	 * Rectangleを返す
	 */
	public Rectangle2D.Double getFrameBounds();
	
	
	/**
	 * このshapeを変更されたプロパティにあわせて新しいshapeにかえる
	 * && そのboundsを返す
	 * それによって、x,y,widthが変更されうる
	 * その時のVisualizedBoundsを返す
	 */
	public Rectangle2D.Double setProperty(SpeciesProperty property);
	
	/**
	 * このshapeが保持しているpropertyを返す
	 */
	public SpeciesProperty getProperty();
	
	
	/**
	 * このspeciesが何らかの影響によって、使えなくなったときは抑制状態
	 * GSpeciesAliasがリソースを持っている時にのみこの処理を行う
	 * 基本的にはActiveプロパティが変更になったときに合わせて行う
	 */
	public void setActive(boolean b);
	
	
	/**
	 * このspeciesが抑制状態かどうか
	 */
	public boolean isActive();
	
	/**
	 * このspeciesShapeを同じ複製を返す
	 * プロパティなどには関連しない
	 * x,y,width,hightは0
	 */
	public SpeciesShape duplicate();
	
	/**
	 * すのプロパティのState情報をすべてデフォルトに戻す
	 */
	public void resetShape();
}

/*
 * Defines the contract for the symbol drawn inside a layer shape. It covers geometry (edge points,
 * default size, hit tests and bounds), painting of the active edge, inner area and link anchors,
 * and the target point and font color of a layer note. LayerSpeciesAlias uses defaultSize when no
 * preference entry exists and stores the font color through this interface when reading and
 * writing its XML.
 */
package jp.garsaza.celldesigner.layer.symbol.species;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.caldatra.graphics.draw.GLinkPositionInfo;
import jp.caldatra.graphics.draw.PaintScheme;

public interface LayerSpeciesSymbol {

	public static double A = 0;

	final static double AF = 0;

	public int pointsSize();
	public Point2D.Double[] getEdgePoints();

	/**
	 * デフォルトのサイズを返す。[WIDTH,HEIGHT]
	 */
	public Dimension defaultSize();

	/**
	 * 点が矩形の内か判定。
	 * pX,pY このシェイプで（Edgeなら）有効なものとして扱う座標
	 */
	public boolean inShape(double pX, double pY, boolean isEdge);

	/**
	 * 点が矩形の内か判定。
	 * pX,pY このシェイプで付加リンクを取り付けれる座標
	 */
	public boolean inInner(double pX, double pY);

	/**
	 * 矩形サイズ変更。
	 */
	public void setSymbolBounds(double px, double py, double w, double h);

	/**
	 * 矩形サイズ通知。
	 */
	public Rectangle2D.Double getSymbolBounds();

	/**
	 * LayerSpeciesAlias.updateLink returns these bounds as its result after moving the target
	 * point.
	 */
	public Rectangle2D.Double getSymbolBounds2();

	public Rectangle2D.Double getActiveSymbolBounds();

	public void drawActiveEdge( Graphics2D g );
	public void fillActiveEdge( Graphics2D g ) ;

	public void drawInner(Graphics2D g, int time);

	public void setPaintScheme( PaintScheme ps );
	public PaintScheme getPaintScheme();

	public void drawLinkAnchors( Graphics2D g, GLinkPositionInfo position, boolean active );
	public Point2D.Double[] setupLinkAnchorCoord();
	public Point2D.Double getCoordinatesOfLinkPosition( GLinkPositionInfo pos );

	public void setTargetPosition(int x,int y);
	public boolean isExistTarget();
	public void setIsExistTarget(boolean exist);
	public Color getFontColor();
	public void setFontColor(Color color);
	public Point2D.Double getTargetPoint();

}

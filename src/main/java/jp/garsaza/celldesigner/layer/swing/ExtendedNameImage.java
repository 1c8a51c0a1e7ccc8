/*
 * Draws a layer symbol's text inside the symbol's box, wrapping it to fit. draw sets color, font
 * size and text antialiasing, works out how many rows and how much width the box offers, then
 * passes each newline-separated piece to drawString. The fields rowCount, columnWidth and thisRow
 * carry that state between the two methods, and the color and bounds come from the symbol, so
 * setSymbol must come before draw.
 */
package jp.garsaza.celldesigner.layer.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jp.garsaza.celldesigner.NameImage;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;

public class ExtendedNameImage extends NameImage {
	
	/** trueの場合は何も描かない。 */
	private boolean isTurn;
	/** 対象シンボル。主に幅にかかわる計算に利用 */
	private LayerSpeciesSymbol symbol;
	/** このシンボルで表すことができるテキストの行数。*/
	private int rowCount;
	/** このシンボルで表すことができるテキストの幅。*/
	private double columnWidth;
	/** すでに書いた行数。*/
	private int rowLength;
	/** 現在書いている行数。*/
	private int thisRow;
	/** 描くべきPx。*/
	private int px;
	/** 描くべきPy。*/
	private int py;
	/** テキスト行間用ピクセル */
	private int iTextSpacePx = 2;

	/**
	 * The returned Dimension is 0 by 0 on every path; the text is drawn as a side effect, and
	 * nothing is drawn when isTurn is true.
	 */
	public Dimension draw(Graphics2D g2, int px, int py, boolean isRealDraw) {
		// アンチ適用
		RenderingHints backup = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		
		this.px = px;
		this.py = py;
		if(isTurn) return new Dimension(0,0);
		int w = 0, h = 0;
		Color originalcolor = g2.getColor();
		g2.setColor(symbol.getFontColor());
		Font fontOld = g2.getFont();
		Font fontNew = new Font(fontOld.getName(), fontOld.getStyle(), getLayerTextFontSize());
		g2.setFont(fontNew);
		// Rows that fit are (height - spacing) / (font size + spacing), truncated; for a height of
		// 50 and font size 12 that is (50 - 2) / 14 = 3 rows.
		rowCount = (int)((symbol.getSymbolBounds().height - iTextSpacePx)/ (getLayerTextFontSize() + iTextSpacePx));
		thisRow  = 0;
		// Tag symbols hold their text in separate text bounds, so both row count and width are
		// recomputed from those.
		if(symbol instanceof LayerTagSymbol){
			rowCount = (int)((((LayerTagSymbol)symbol).getTextBounds().height - iTextSpacePx)/ (getLayerTextFontSize() + iTextSpacePx));	
			columnWidth = ((LayerTagSymbol)symbol).getTextBounds().width;
		}else{
			columnWidth = symbol.getSymbolBounds().width;
		}

		// Each newline starts a new row, and an empty piece only advances thisRow, leaving a blank
		// row; split drops trailing empty pieces, so trailing newlines add no rows.
		String[] items = getString().split("\n");
		for (int i = 0; i < items.length; i++) {
				String data = items[i];
				char[] array = data.toCharArray();
				if(data.equals("")){
					thisRow ++;
					continue;
				}
				drawString(g2, data, array, 0);
		}
		// The caller's font, color and hints are put back so later drawing on the same Graphics2D
		// is unaffected.
		g2.setFont(fontOld);
		g2.setColor(originalcolor);
		// アンチもどす
		g2.setRenderingHints(backup);
		return new Dimension(w, h);
	}
	/**
	 * Draws data from startIndex as consecutive rows starting at thisRow, advancing thisRow for
	 * each row; any text left once thisRow reaches rowCount is not drawn.
	 */
	private void drawString(Graphics2D g2, String data, char[] array,int startIndex) {
		double targetLength = 0;
		int index = startIndex;
		FontMetrics fm = g2.getFontMetrics();
		while(thisRow < rowCount && startIndex < array.length){
			targetLength = 0;
			for(; index < array.length; index++) {
			   // 文字がまだ columnWidth に収まる場合
				char c = array[index];
				// A character is kept while running width plus its width plus a 3 px margin stays
				// under columnWidth; with columnWidth 40 and 10 px characters the tests give 13,
				// 23 and 33 (pass), then 43 (fail), so 3 characters fit per row.
				if (columnWidth > targetLength + fm.charWidth(c)+3) {
					// 幅にフォントの幅を追加
					targetLength += fm.charWidth(c);
				} else {
					// これ以上入らない
					break;
				}
			}
			int iLeftTopX;
			int iLeftTopY;
			if(symbol instanceof LayerTagSymbol){
				iLeftTopX = (int)((LayerTagSymbol)symbol).getTextBounds().getX();
				iLeftTopY	= (int)((LayerTagSymbol)symbol).getTextBounds().getY() + getLayerTextFontSize();
			}else {
				iLeftTopX = (int)symbol.getSymbolBounds().getX();
				iLeftTopY	= (int)symbol.getSymbolBounds().getY() + getLayerTextFontSize();				
			}
			// テキストを書く場所のｘ座標
			int iTextX = iLeftTopX +2;
			// テキストを書く場所のｙ座標
			int iTextY = iLeftTopY + 2 + thisRow * (getLayerTextFontSize() + iTextSpacePx);
			// Row n is drawn at baseline top + font size + 2 + n * (font size + 2); with font size
			// 12 and top 100, rows fall at 114, 128 and 142.
			g2.drawString(data.substring(startIndex,index), iTextX,iTextY);
			// The next row resumes at the first character that did not fit, since index is not
			// reset.
			startIndex = index;
			thisRow++;
		}
	}
	/** 描くシンボルをセット */
	public void setSymbol(LayerSpeciesSymbol symbol){
		this.symbol = symbol;
	}
}

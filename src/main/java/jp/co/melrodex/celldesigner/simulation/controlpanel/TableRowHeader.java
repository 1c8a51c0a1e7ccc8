/*
 * Draws a fixed column of row labels beside a JTable, one string from listOfHeader per row. Row
 * height and row count are read from the table once, in the constructor, so the preferred size and
 * painted rows reflect that moment. For example, 10 rows of 16 px give an 80 by 160 px header.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * 行ヘッダー名を追加します。
 */
class TableRowHeader extends JComponent 
{
	private int rowHeight;
	private int rowNum;
	private Vector listOfHeader;
	
	/**
	 * コンストラクタです。
	 */
	public TableRowHeader(JTable tb, Vector listOfHeader) {
		this.listOfHeader = listOfHeader;
	    rowHeight = tb.getRowHeight();	//行の高さ
	    rowNum = tb.getRowCount();		//総数
	    int width = 80;	//幅
	    int height = rowHeight * rowNum;	//高さ
	    
	    setPreferredSize( new Dimension( width, height ) );
	}
	
	/**
	 * 渡されたGrapics中に行ヘッダーを描画します。
	 * @param g Graphics
	 */
	public void paint( Graphics g ) {
		// Each cell gets white top and left edges and gray right and bottom edges. The text
		// baseline sits 3 px above the cell bottom. listOfHeader needs at least rowNum String
		// entries.
		for(int i = 0; i < rowNum; i ++){
			String header = (String)listOfHeader.get(i);
			
		    // 境界の描画
		    g.setColor( Color.white );
		    g.drawLine( 0, rowHeight * i, getWidth() - 1, rowHeight * i );
		    g.drawLine( 0, rowHeight * i, 0, rowHeight * ( i + 1 ) - 1 );
		    g.setColor( Color.gray );
		    g.drawLine( getWidth() - 1, rowHeight * i, getWidth() - 1, rowHeight * ( i + 1 ) - 1 );
		    g.drawLine( 0, rowHeight * ( i + 1 ) - 1, getWidth() - 1, rowHeight * ( i + 1 ) - 1 );

		    // フォントの描画
		    g.setColor( Color.black );
		    g.drawString( header + "", 2, rowHeight * ( i + 1 ) - 3 );
		}	    
	}
}

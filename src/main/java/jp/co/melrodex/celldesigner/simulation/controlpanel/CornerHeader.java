package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * 左上角のヘッダーを描画します。
 * The upper left corner of a result table's scroll pane, above the TableRowHeader, drawn like
 * a header cell with a caption.
 */
class CornerHeader extends JComponent {
	private String text;

	/**
	 * コンストラクタです。
	 * @param tb the table, whose header height this takes
	 * @param text caption
	 */
	public CornerHeader(JTable tb, String text) {
		this.text = text;
		// 80 is the width of TableRowHeader
		setPreferredSize(new Dimension(80, tb.getTableHeader().getPreferredSize().height));
	}

	/**
	 * Drawn by hand as a raised cell: white top and left edges, gray right and bottom edges.
	 */
	public void paint(Graphics g) {
		// Without a parent, such as before it is added, the fill falls back to light gray.
		g.setColor(getParent() != null ? getParent().getBackground() : Color.lightGray);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.white);
		g.drawLine(0, 0, getWidth() - 1, 0);
		g.drawLine(0, 0, 0, getHeight() - 1);
		g.setColor(Color.gray);
		g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
		g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		g.setColor(Color.black);
		// The baseline 4 pixels above the bottom keeps descenders inside the cell.
		g.drawString(text, 2, getHeight() - 4);
	}
}

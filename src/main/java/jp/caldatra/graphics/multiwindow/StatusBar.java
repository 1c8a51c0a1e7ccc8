/*
 * Status bar that draws two strings in framed cells with a bevel line at each edge. The right cell
 * is 150 pixels wide, but its divider never sits left of x=300. The text setters repaint at once;
 * colour and font changes show on the next repaint.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 *	ステータスバーのクラス
 */
public class StatusBar extends JPanel
{
	// メンバ変数
	private String statusString1="";
	private String statusString2="";
	private final int W_INFO1=300;
	private final int W_INFO2=150;
	private Font f1 = new Font("Dialog",Font.PLAIN, 12);
	private Font f2 = new Font("Dialog",Font.PLAIN, 12);
	private Color c1 = Color.black;
	private Color c2 = Color.black;

	// サイズの調節
	public Dimension getPreferredSize(){
		// The height is fixed at 18 pixels, and the width follows the current width.
		return new Dimension(getSize().width,18);
	}
	
	// 再描画
	public void paint(Graphics gg){
		super.paint(gg);
		int w = getSize().width;
		int h = getSize().height;
		// Example: width 600 puts the divider at s=450, while width 350 keeps it at s=300.
		int s=w-W_INFO2;
		if(s < W_INFO1)
			s = W_INFO1;

		// 枠線の描画
		gg.setColor( Color.gray );
		gg.drawLine(0,2,s-1,2);
		gg.drawLine(s+1,2,w-1,2);
		gg.drawLine(s+1,2,s+1,h-1);
		gg.drawLine(0,2,0,h-1);
		gg.setColor(Color.white);
		gg.drawLine(w-1,2,w-1,h-1);
		gg.drawLine(s-1,2,s-1,h-1);
		gg.drawLine(0,h-1,s-1,h-1);
		gg.drawLine(s+1,h-1,w-1,h-1);

    // The incoming colour and font are saved and restored, so painting leaves the Graphics state
    // unchanged.
    Color tmp = gg.getColor();

		// 文字列の描画
    Font f = gg.getFont();
    
    gg.setFont( f1 );
		gg.setColor( c1 );
		gg.drawString(statusString1,6,14);
		w=w-s-12;
		// The second string is drawn only when the right cell is wider than 12 pixels. Example:
		// width 310 gives 310-300-12 = -2, so it is skipped.
		if(w>0){
			gg.setFont( f2 );
			gg.setColor( c2 );
			gg.drawString(statusString2,s+1+6,14);
		}
    
    gg.setFont( f );
    gg.setColor( tmp );
	}
	
	// 文字列を設定するメソッド
	public void setString1(String str){
		statusString1=str;
		repaint();
	}
	public void setString2(String str){
		statusString2=str;
		repaint();
	}
	
  // 色とフォントの設定
  public void setColor1(Color c){
    c1 = c;
  }
  public void setColor2(Color c){
    c2 = c;
  }
  public void setFont1(Font f){
    f1 = f;
  }
  public void setFont2(Font f){
    f2 = f;
  }

	public void update(Graphics g){
		paint(g);
	}
}

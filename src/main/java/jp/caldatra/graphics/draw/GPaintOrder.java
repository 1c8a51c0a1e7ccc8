package jp.caldatra.graphics.draw;

import java.util.Vector;

/**
 * Paint ordering state held in static fields and so shared by every caller in the process.
 */
public class GPaintOrder {
	private static Vector orderd_elements;
	private static boolean mouse_pressed = false;
	public static final int COMPLEX = 1;
	public static final int ALL = 2;
	/**
	 * FRONT and BACK reuse the values of COMPLEX and ALL, so one int cannot tell the two pairs
	 * apart.
	 */
	public static final int FRONT = 1;
	public static final int BACK = 2;
	public static final int NONE = 0;
	private static int orderflg = 0;
	private static int ordermode = 0;
	
	/**
	 * paintするときの順序を変更する場合は FRONT , BACK を指定。(GPaintOrder.FRONT , GPaintOrder.BACK)
	 * 元に戻す場合は NONE(0) を指定。
	 * @param val
	 */
	public static void setOrderMode(int val) {
		ordermode = val;
	}
	
	/**
	 * @return 設定されているモードを返す
	 */
	public static int checkOrderMode() {
		return ordermode;
	}
	
	/**
	 * @return 保持しているorderflgを返す0 or 1 or 2
	 */
	public static int getOrderFlg() {
		return orderflg;
	}
	
	/**
	 * @param flg 1 or 2を渡す
	 */
	public static void setOrderFlg(int flg) {
		orderflg = flg;
	}
	
	/**
	 * paintの順番を並び替える前の要素を保持
	 * @param elements
	 */
	public static void setOrderedElements(Vector elements) {
		// The vector is kept by reference; later changes made through the caller's vector show up
		// here.
		orderd_elements = elements;
	}
	
	/**
	 * @return 保持していたelementsのvectorを返す
	 */
	public static Vector getOrderedElements() {
		return orderd_elements;
	}
	
	/**
	 * マウスが押されているかどうかを保持する。
	 * @param flg マウスが押されていれば true
	 */
	public static void setMousePressedFlg(boolean flg) {
		mouse_pressed = flg;
	}
	
	/**
	 * @return ダウン時にtrue、その他の場合false
	 */
	public static boolean isMousePressed() {
		return mouse_pressed;
	}
}

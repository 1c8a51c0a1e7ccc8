/*
 * Abstract frame that owns an ARGB image, which subclasses fill in paintOffscreen, and shows it on
 * a DocumentPanel inside a CenteringScrollpane. The image is centred when it is smaller than the
 * scroll pane, and the offsets are kept in document_x and document_y. checkDocumentPosition
 * recomputes these offsets on validate and on paint. fireListeners subtracts the offsets so
 * OffscreenListeners receive mouse positions in image coordinates, and repaintDocumentPanel adds
 * them back for partial repaints. Holding space turns off the panel's mouse events and shows a
 * hand cursor, while ViewportMover on the frame scrolls the viewport by dragging.
 */
package jp.caldatra.graphics.multiwindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.caldatra.util.Debug;

/**
 * 内部擬似スクリーンを持つフレームクラスを表す<br> イメージ描画面を持つ<br>
 * また、OffscreenListenerのmouseOperated()メソッドを経由して<br>
 * マウスイベントの情報を得られるようにしている<br>
 */

public abstract class OffscreenFrame extends MultiWindowFrame {

	// 独自クラス
	class CenteringScrollpane extends JScrollPane {
		/**
		 * Creates a <code>JScrollPane</code> that displays the view component in
		 * a viewport whose view position can be controlled with a pair of
		 * scrollbars.
		 *
		 * @param view
		 *            the component to display in the scrollpanes viewport
		 */
		public CenteringScrollpane(Component view) {
			super(view);
		}

		/**
		 * ビューサイズとビューポートの広さが合わないときは<br>
		 * 余白が出るようにずらす
		 */
		public void validate() {
			// ドキュメント位置の設定
			checkDocumentPosition();
			// The centring offsets are recomputed before layout, so the next paint and coordinate
			// conversion use the current pane size.
			super.validate();
		}

	}

	/**
	 * This flag is flipped by tglDebug; while it is true, paint outlines lastRepaintRect and
	 * repaintDocumentPanel repaints the whole panel.
	 */
	private boolean isDebug = false; // デバッグ中か
	/**
	 * Holds a rectangle already translated into panel coordinates by repaintDocumentPanel.
	 */
	private Rectangle lastRepaintRect = null;

	// ドラッグでビューポートを移動させる
	private class ViewportMover implements MouseListener, MouseMotionListener {
		// mousePressed()時にマウスの位置を記録する
		int px = -1;
		/**
		 * These stay -1 until the first press; after that each drag step measures its delta from
		 * the previous event.
		 */
		int py = -1;

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
			int new_px = e.getX();
			int new_py = e.getY();
			// The delta is old minus new, so the view moves against the mouse. Example: press at
			// x=100 and drag to x=110 gives dx=-10, and viewPos.x drops by 10.
			int dx = px - new_px;
			int dy = py - new_py;
			px = new_px;
			py = new_py;

			Point viewPos = scrollPane.getViewport().getViewPosition();
			Dimension canvasSize = panel.getSize();
			// An axis scrolls only when the panel is larger than the visible viewport rectangle on
			// that axis.
			Rectangle portBounds = scrollPane.getViewport().getViewRect();

			boolean needRepaint = false;

			// 横方向
			if (portBounds.width < canvasSize.width) {
				viewPos.x += dx;
				// Clamps the position to the range from 0 to canvas minus port. Example: canvas
				// 800 and port 300 means viewPos.x 550 becomes 500.
				if (viewPos.x < 0) {
					viewPos.x = 0;
				} else if (viewPos.x + portBounds.width > canvasSize.width) {
					viewPos.x = canvasSize.width - portBounds.width;
				}
				needRepaint = true;
			}
			// 縦方向
			if (portBounds.height < canvasSize.height) {
				viewPos.y += dy;
				if (viewPos.y < 0) {
					viewPos.y = 0;
				} else if (viewPos.y + portBounds.height > canvasSize.height) {
					viewPos.y = canvasSize.height - portBounds.height;
				}
				needRepaint = true;
			}

			// When the panel fits on both axes, the view position is left untouched and no repaint
			// is requested.
			if (needRepaint) {
				scrollPane.getViewport().setViewPosition(viewPos);
				repaint();
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			px = e.getX();
			py = e.getY();
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	// 独自クラス
	class DocumentPanel extends JPanel {

		/**
		 * Turning mouse events on here lets the overridden processMouse methods run even though no
		 * listeners are added to the panel.
		 */
		public DocumentPanel() {
			// マウスイベントを有効化する
			enableMouse(true);
		}

		/**
		 * SpaceKeyAdapter calls this so that, while space is held, presses and drags on the panel
		 * are not passed to fireListeners.
		 */
		public void enableMouse(boolean state) {
			if (state) {
				enableEvents(MouseEvent.MOUSE_EVENT_MASK
						| MouseEvent.MOUSE_MOTION_EVENT_MASK);
			} else {
				disableEvents(MouseEvent.MOUSE_EVENT_MASK
						| MouseEvent.MOUSE_MOTION_EVENT_MASK);
			}
		}

		/**
		 * Returns the <code>components</code> preferred size. If no offscreen
		 * image exists a default value of zero is returned.
		 *
		 * @return offscreenImages width and height in a Dimension
		 */
		public Dimension getPreferredSize() {
			// With no image the panel reports zero size; otherwise it reports the exact image
			// size.
			if (offscreenImage == null) {
				return new Dimension(0, 0);
			} else {
				return new Dimension(offscreenImage.getWidth(), offscreenImage
						.getHeight());
			}
		}

		public void paint(Graphics g) {
			super.paint(g);
			if (offscreenImage != null) {
				Graphics2D g2 = (Graphics2D) g;
				// Offsets are refreshed here as well, so the image stays centred even if no
				// validate ran after the pane was resized.
				checkDocumentPosition();
				g2.drawImage(offscreenImage, document_x, document_y, this);

				if (isDebug) {
					g2.drawString("show repaint area", 0, 12);
					if (lastRepaintRect != null) {
						g2.setColor(Color.cyan);
						g2.draw(lastRepaintRect);
					}
				}
			}
		}

		/**
		 * Not calling super means any MouseListener added to the panel itself never runs; all
		 * events go only to fireListeners.
		 */
		protected void processMouseEvent(MouseEvent ev) {
			fireListeners(ev);
		}

		protected void processMouseMotionEvent(MouseEvent ev) {
			fireListeners(ev);
		}

		public void update(Graphics g) {
			paint(g);
		}

	}

	class SpaceKeyAdapter extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			// スペースが押されたらカーソルを変更し、mouseReleased,mousePressedを無効にする
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				// setCursor here is the frame's own method, so the hand cursor applies to the
				// whole frame.
				panel.enableMouse(false);
				setCursor(handCursor);
			}
		}

		public void keyReleased(KeyEvent e) {
			// スペースが離されたらカーソルを元に戻し、mouseReleased,mousePressedを有効にする。
			if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				panel.enableMouse(true);
				setCursor(stdCursor);
			}
		}
	}

	// 変数ここから

	// 今のオフ画面サイズ（offscreenImage == nullの可能性がある）
	Dimension offscreenSize = null;
	// 描画面
	BufferedImage offscreenImage = null;
	// スクロールパネル
	CenteringScrollpane scrollPane;
	// ドキュメント表示パネル
	DocumentPanel panel;
	// カーソル
	Cursor stdCursor = Cursor.getDefaultCursor();
	/**
	 * releaseAll sets both cursors to null only after it has removed spaceKeyAdapter, which uses
	 * them.
	 */
	Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	// oprations
	ViewportMover mover;
	SpaceKeyAdapter spaceKeyAdapter;

	// 変数ここまで

	Vector listeners = new Vector();

	/**
	 * These are the panel coordinates of the image's top-left corner, written only by
	 * checkDocumentPosition; they are 0 on an axis where the image is at least as large as the
	 * pane.
	 */
	int document_x = 0;
	int document_y = 0;

	/**
	 * コンストラクタ<br> 描画面の幅と高さを指定する<br>
	 * 位置は中心にくるように上下左右対等にくるように設定される<br> == のとき余白はない<br> != のとき余白が出る<br> if
	 * (sheet < panel) 左右って id = (panel - sheet) / 2; else id = 0;
	 * 上下も同じ<br>
	 */
	public OffscreenFrame(Dimension sizeObj) {
		// A null size or a zero dimension leaves offscreenImage and offscreenSize null and gives
		// the panel size 0x0 (or the given dimensions).
		int ww = 0;
		int hh = 0;
		if (sizeObj != null) {
			ww = sizeObj.width;
			hh = sizeObj.height;
			if (ww != 0 && hh != 0) {
				offscreenSize = new Dimension(ww, hh);
				// setNewOffscreen touches neither panel nor scrollPane and sends no notification,
				// so it can run before they are created.
				setNewOffscreen(sizeObj);
			}
		}

		panel = new DocumentPanel();
		panel.setSize(ww, hh);

		scrollPane = new CenteringScrollpane(panel);

		spaceKeyAdapter = new SpaceKeyAdapter();
		// The key and mouse handlers are attached to the frame itself through super.
		super.addKeyListener(spaceKeyAdapter);

		mover = new ViewportMover();
		super.addMouseMotionListener(mover);
		super.addMouseListener(mover);

		Debug.println("[OffscreenFrame] constructed <" + super.toString() + ">");
	}

	/**
	 * 独自のMouseListener的なメソッド追加<br> 使い方は同じ<br>
	 */
	public void addOffscreenListener(OffscreenListener l) {
		// Vector allows duplicates, so a listener added twice receives every event twice.
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	/**
	 * Frameが画面からはみ出さないように強制的に変更させる
	 */
	public void adjust() {
		// The frame is first shrunk to the screen size, then moved so its right and bottom edges
		// lie on screen. Example: on a 1280-wide screen, a 1000-wide frame at x=500 moves to
		// x=280.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		Point point = this.getLocation();

		boolean reSize = false;
		if (screenSize.width < size.width) {
			size.width = screenSize.width;
			reSize = true;
		}
		if (screenSize.height < size.height) {
			size.height = screenSize.height;
			reSize = true;
		}
		if (reSize) {
			this.setSize(size);
		}

		boolean reLocate = false;
		if (point.x + size.width > screenSize.width) {
			point.x = screenSize.width - size.width;
			reLocate = true;
		}
		if (point.y + size.height > screenSize.height) {
			point.y = screenSize.height - size.height;
			reLocate = true;
		}
		if (reLocate) {
			this.setLocation(point);
		}
	}

	/**
	 * offscreenImages座標panel座標から document_x を自動的に決定する<br>
	 * 余白部分があるときは中央になるように設定する<br>
	 */
	private void checkDocumentPosition() {
		if (offscreenImage == null) {
			return;
		}
		// The whole scroll pane size is used here. Example: pane width 501 and image width 300
		// gives document_x = 201/2 = 100 by integer division.
		Dimension portSize = scrollPane.getSize();
		if (offscreenImage.getWidth() < portSize.width) {
			document_x = (portSize.width - offscreenImage.getWidth()) / 2;
		} else {
			document_x = 0;
		}
		if (offscreenImage.getHeight() < portSize.height) {
			document_y = (portSize.height - offscreenImage.getHeight()) / 2;
		} else {
			document_y = 0;
		}
	}

	/**
	 * finalizeメソッド<br>
	 */
	protected void finalize() throws Throwable {
		Debug.println("[OffscreenFrame] finalize() <" + super.toString() + ">");
		super.finalize();
	}

	/**
	 * リスナイベントを発生させる
	 */
	private void fireListeners(MouseEvent ev) {
		// documentのなかでのローカル座標
		int px = ev.getX() - document_x;
		// Clicks in the centring margin give negative coordinates, or coordinates past the image
		// size.
		int py = ev.getY() - document_y;

		// Iterating over a copy lets a listener add or remove listeners during dispatch without
		// disturbing this loop.
		Vector tmp = (Vector) listeners.clone();
		for (int i = 0; i < tmp.size(); i++) {
			OffscreenListener listener = (OffscreenListener) tmp.elementAt(i);
			// The event id, such as MouseEvent.MOUSE_PRESSED, and the click count are passed on;
			// modifiers are not.
			listener.mouseOperated(px, py, ev.getID(), ev.getClickCount());
		}
	}

	/**
	 * offscreenを返す
	 */
	public BufferedImage getOffscreenImage() {
		// Returns the live image, so drawing into it shows up on the next panel repaint.
		return offscreenImage;
	}

	public Dimension getOffscreenSize() {
		return offscreenSize;
	}

	/**
	 * Returns a value that is used as desktop pane preferred size. This is
	 * assumed to be the image size if any.
	 *
	 * @return Value that can be used for a desktop pane preferred size.
	 */
	public Dimension getPreferredOpeningSize() {
		// This needs offscreenSize to be set; it is null after construction with a null or zero
		// size, and after releaseAll.
		return (Dimension) offscreenSize.clone();
	}

	/**
	 * offscreenSize変更を通知
	 */
	protected void notifyResize() {
		Vector tmp = (Vector) listeners.clone();
		for (int i = 0; i < tmp.size(); i++) {
			OffscreenListener listener = (OffscreenListener) tmp.elementAt(i);
			// Each listener gets the frame's own offscreenSize instance, not a copy.
			listener.resized(offscreenSize);
		}
	}

	/**
	 * offscreenImageにイメージを描きこむ<br>
	 * 継承したクラスにはこのメソッドが必要<br>
	 */
	public abstract void paintOffscreen();

	public void releaseAll() {
		Debug.println("[OffscreenFrame] releaseAll() <" + super.toString() + ">");

		// Listeners are removed before the cursor and handler fields are set to null.
		super.removeMouseListener(mover);
		super.removeMouseMotionListener(mover);
		super.removeKeyListener(spaceKeyAdapter);

		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}
		offscreenSize = null;
		stdCursor = null;
		handCursor = null;
		mover = null;
		spaceKeyAdapter = null;

		super.releaseAll();
	}

	/**
	 * リスナを除去する
	 */
	public void removeOffscreenListener(OffscreenListener l) {
		synchronized (listeners) {
			// Only the first equal entry is removed; any duplicate registrations stay.
			for (int i = 0; i < listeners.size(); i++) {
				OffscreenListener listener = (OffscreenListener) listeners
						.elementAt(i);
				if (listener.equals(l)) {
					listeners.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * 画面を部分描画する
	 */
	public void repaintDocumentPanel(Rectangle r) {
		// This changes the caller's rectangle in place from image to panel coordinates. Example:
		// (10,10) with offsets (100,50) becomes (110,60).
		r.translate(document_x, document_y);
		if( ! isDebug ){
			panel.repaint(r);
		}else{
			// In debug mode the whole panel repaints, so the previous outline is erased and the
			// new one is drawn.
			lastRepaintRect = r;
			panel.repaint();
		}
	}

	/**
	 * offscreenに異気を描き再描画する
	 */
	public void repaintFrameContents() {
		// The image is drawn first, so the repaint that follows shows the new contents.
		paintOffscreen();
		panel.repaint();
	}

	/**
	 * OffscreenImageをBufferedImage型の画像に置き換える<br>
	 * サイズも自動調整する<br> コピーは行わないのでoldImageは使わないほうがいい<br>
	 */
	public void replaceOffscreen(BufferedImage _newImage) {
		// A null image, or one with a zero width or height, is ignored and the current image is
		// kept.
		if (_newImage == null) {
			return;
		}
		int ww = _newImage.getWidth();
		int hh = _newImage.getHeight();
		if (ww == 0 || hh == 0) {
			return;
		}
		offscreenSize = new Dimension(ww, hh);

		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}

		// The new image is taken without copying, so later drawing by the caller into it appears
		// on screen.
		offscreenImage = _newImage;

		panel.setSize(ww, hh);
		// Resizing the panel and validating the pane reruns checkDocumentPosition through
		// CenteringScrollpane.validate.
		scrollPane.validate();

		// Listeners are told only after the image, the panel size and the offsets are all updated.
		notifyResize();
	}

	/**
	 * 表示初期サイズを設定する
	 */
	public void setActualOpeningSize(Dimension size) {
		this.setSize(size.width, size.height);
	}

	/**
	 * 新しいイメージ描画面を用意する
	 */
	private void setNewOffscreen(Dimension d) {
		if (offscreenImage != null) {
			offscreenImage.flush();
			offscreenImage = null;
		}
		// TYPE_INT_ARGB pixels start at zero, so the new image is fully transparent until
		// paintOffscreen draws into it.
		offscreenImage = new BufferedImage(d.width, d.height,
				BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * 異気のサイズだけ変更して，setSize()する 異機は描きなおさないので注意
	 */
	public void setOffscreenSize(Dimension sizeObj) {
		// A null size or a zero dimension is ignored.
		if (sizeObj == null || (sizeObj.width == 0 || sizeObj.height == 0)) {
			return;
		}

		// Setting the same size again does nothing and keeps the current image contents.
		if (offscreenSize == null
				|| (offscreenSize.width != sizeObj.width || offscreenSize.height != sizeObj.height)) {
			// サイズが実際に変更されたとき
			offscreenSize = sizeObj;
			// This creates a new blank image and does not call paintOffscreen, so the caller must
			// redraw.
			setNewOffscreen(offscreenSize);
			panel.setSize(sizeObj.width, sizeObj.height);
			scrollPane.validate();

			notifyResize();
		}
	}

	public void tglDebug() {
		isDebug = !isDebug;
	}
}

/*
 * Shows a borderless splash window centred on the screen, drawing a bundled image with a border
 * and up to three lines of status text. Painting goes through an off-screen image, so each repaint
 * redraws image, border and text together. info changes only the third text line and repaints just
 * the strip it occupies. A mouse click anywhere closes the window.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;


public class AppSplash extends JWindow {

	//  MediaTracker
	private MediaTracker tracker = null;

	//  Splash Image
	private Image splashImage = null;

	//  Back Graphics
	private Image backGraphics = null;

	//  Information Display
	String info1 = "";
	String info2 = "";
	String info3 = "";

	// color of line drawn outside the splash image
	private Color edge = new Color(0, 51, 102);
	
	//  image size
	private final Dimension imageSize = new Dimension(420,230);


	// constructor
	public AppSplash(Frame f) {
		super(f);
		pack();

		Toolkit tk = Toolkit.getDefaultToolkit();
		splashImage = tk.getImage(getClass().getResource("app_splash.gif"));

		tracker = new MediaTracker(this);
		tracker.addImage(splashImage, 0);
		// Blocks until the image has loaded or failed; any exception is ignored, so the window
		// still opens, possibly without its picture.
		try {
			tracker.waitForID(0);
		} catch (Exception e) {}

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(imageSize);
		// Centres the fixed 420x230 window; on a 1280x800 screen, for example, it lands at (430,
		// 285).
		setLocation((screen.width - imageSize.width)/2, (screen.height - imageSize.height)/2);

		addMouseListener(new MyCloser());
		setVisible(true);
	}     // <init>()


	@Override
	public void update(Graphics g) {
		paint(g);
	}     // update()


	public void info(String info) {
		info3 = info;
		// The strip starts at y = 230 - 28 = 202 and is 16 high, enclosing the third line that
		// paint draws at baseline 216.
		repaint(22, (imageSize.height-28), 290, 16);
	}   // info()


	public void endInitial() {
		info3= MainWindow.appName() + " - " + AppInfo.VERSION + " - " + AppInfo.LAST_UPDATED_DATE;
	}


	@Override
	public void paint(Graphics g) {
		if (backGraphics == null) {
			backGraphics = createImage(imageSize.width, imageSize.height);
		}

		Graphics2D g2 = (Graphics2D)backGraphics.getGraphics();
		g2.drawImage(splashImage, 0, 0, this);

		// paint line around the splash image
		g2.setColor(edge);
		g2.drawRect( 0, 0, imageSize.width-1, imageSize.height-1 );

		// setup text color
		g2.setColor(Color.BLACK);
		g2.drawString(info1, 22, (imageSize.height -44 + 2));
		g2.drawString(info2, 22, (imageSize.height -44 + 2)+14);
		g2.drawString(info3, 22, (imageSize.height -44 + 2)+28);
		
		g2.dispose();
		g.drawImage(backGraphics, 0, 0, this);
	} // paint()


	//  Inner Class
	class MyCloser extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			dispose();
		}
	}
}

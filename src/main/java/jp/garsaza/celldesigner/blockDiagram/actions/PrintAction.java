/*
 * Prints the canvas component through a PrinterJob whose single-page Printable translates the
 * drawing to the imageable area and scales it down when needed. Errors are reported in a message
 * dialog.
 */
package jp.garsaza.celldesigner.blockDiagram.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import jp.garsaza.celldesigner.blockDiagram.diagram.CanvasVC;

/**
 * Prints the block diagram on one page, shrunk to fit when it is larger than the page.
 */
public class PrintAction extends AbstractAction {
	private CanvasVC canvasvc;

	public PrintAction(CanvasVC canvasvc) {
		super();
		this.canvasvc = canvasvc;
	}

	public void actionPerformed(ActionEvent e) {
		final JComponent c = canvasvc.getGuiComponent();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int pageIndex) {
				// Only page 0 exists, so the whole diagram goes on one sheet.
				if (pageIndex > 0) {
					return NO_SUCH_PAGE;
				}
				Graphics2D g2 = (Graphics2D) g;
				// The origin is moved before scaling, so the page margin itself is not scaled.
				g2.translate(pf.getImageableX(), pf.getImageableY());
				// The scale is capped at 1, so a small diagram prints at full size. For example,
				// 1000 px wide on 500 points of imageable width gives 0.5. Math.max(1, …) avoids
				// dividing by zero for an unsized component.
				double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / Math.max(1, c.getWidth()),
						pf.getImageableHeight() / Math.max(1, c.getHeight())));
				g2.scale(scale, scale);
				c.printAll(g2);
				return PAGE_EXISTS;
			}
		});
		// Cancelling the print dialog prints nothing.
		if (!job.printDialog()) {
			return;
		}
		try {
			job.print();
		} catch (PrinterException ex) {
			JOptionPane.showMessageDialog(c, "Cannot print: " + ex.getMessage(), "print",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}

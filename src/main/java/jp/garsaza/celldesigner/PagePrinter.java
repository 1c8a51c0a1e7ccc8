package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import jp.caldatra.graphics.draw.GStructure;

public class PagePrinter {

	// Constructor
	public PagePrinter(GStructure gStructure, Dimension dim) {
		m_gStructure = gStructure;
		m_dim = dim;
	}

	private GStructure m_gStructure;

	private Dimension m_dim;

	/**
	 * Opens the page dialog, then the print dialog, and prints once the user accepts both.
	 */
	public void printOut() {

		double A4W = 595.2; // A4 size in 72dpi
		double A4H = 841.8;

		// define Printable class and prepare for that
		PagePainter pagePainter = new PagePainter();
		pagePainter.setStructure(m_gStructure, m_dim);

		// define PrinterJob
		PrinterJob pjob = PrinterJob.getPrinterJob();

		// setup PageFormat
		PageFormat pft = pjob.defaultPage();
		Paper paper = pft.getPaper();
		// Zero margins make the whole A4 sheet imageable; the painter adds its own margin.
		paper.setSize(A4W, A4H);
		paper.setImageableArea(0, 0, A4W, A4H);
		pft.setPaper(paper);
		PageFormat fmt = pjob.pageDialog(pft);

		// pageDialog returns the same object it was given when the user cancels.
		if (fmt == pft) { // When cancel was choosed.
			return;
		}

		// setup Printable class
		pjob.setPrintable(pagePainter, fmt);

		// start PrinterJob
		if (pjob.printDialog() == false) {
			return;
		} else {

			// Print failures are swallowed and nothing is reported.
			try {
				pjob.print(); // print a pages

			} catch (Exception PrintException) {
			}
		}

		return;
	}
}

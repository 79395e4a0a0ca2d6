/*
 * Stand-in for the printing helper articles.print.EditorPanePrinter (published outside code,
 * served by no package registry): prints a text pane to a print service, page by page.
 * Only the constructor and print(PrintService) that document.Raport calls.
 */
package articles.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JEditorPane;

public class EditorPanePrinter implements Printable {

	private final JEditorPane pane;
	private final Paper paper;
	private final Insets margins;

	public EditorPanePrinter(JEditorPane pane, Paper paper, Insets margins) {
		this.pane = pane;
		this.paper = paper;
		this.margins = margins;
	}

	public boolean print(PrintService service) {
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(service);
			PageFormat format = job.defaultPage();
			format.setPaper(paper);
			job.setPrintable(this, format);
			job.print();
			return true;
		} catch (PrinterException e) {
			System.err.println("Cannot print: " + e.getMessage());
			return false;
		}
	}

	/** the pane scaled to the page width, cut into page-high slices */
	@Override
	public int print(Graphics graphics, PageFormat format, int pageIndex) {
		double width = format.getImageableWidth() - margins.left - margins.right;
		double height = format.getImageableHeight() - margins.top - margins.bottom;
		pane.setSize((int) width, Integer.MAX_VALUE / 2);
		double paneHeight = pane.getPreferredSize().getHeight();
		if (pageIndex * height >= paneHeight) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.translate(format.getImageableX() + margins.left, format.getImageableY() + margins.top);
		g2d.clipRect(0, 0, (int) width, (int) height);
		g2d.translate(0, -pageIndex * height);
		pane.setSize((int) width, (int) paneHeight);
		pane.printAll(g2d);
		return PAGE_EXISTS;
	}
}

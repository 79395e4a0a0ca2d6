/*
 * Builds an HTML maintenance report from a list of device snapshots and shows it in a read-only
 * text pane, which can then be saved or printed. generateHtml sets the report type, turns each
 * snapshot into a table row whose name, parameter and result cells depend on that type, and wraps
 * the table in fixed header, author and signature blocks. generate displays the result, zapisz
 * displays and saves it, and print_ sends the pane to the default print service.
 */
package document;

import LbUtils.Utils;

import articles.print.EditorPanePrinter;

import dataModel.PkkbSnapshot;

import quabeNor.FileManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JTextPane;

import kbDev.PkkbDevice;

public class Raport extends JTextPane implements Printable {

	private static final long serialVersionUID = 7253482207760108317L;

	boolean isPaginated = false;

	/**
	 * Read by the entity methods while rows are built; generateHtml overwrites it on every call.
	 */
	Typ typRaportu = Typ.PROSTY;

	static final String htmlHeadTitle = "<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>Raport</title></head><body>";
	static final String htmlDataRaportu1 = "<div align=\"right\">Utworzono dnia: ";
	static final String htmlDataRaportu2 = "</div><br>";
	static final String htmlPoczatek = "<div align=\"center\"><h1>RAPORT</h1></div><div align=\"center\"><h2>przegl\u0105du/konserwacji zasilaczy</h2></div>";
	static final String htmlPrzeprowadzonoPrzez = "<br>wykonany przez: ";
	static final String htmlDuzoKropek = "................................................";
	static final String htmlTableStart = "<br><table cellpadding=\"2\" cellspacing=\"0\" border=\"1\" align=\"center\" width=\"100%\">";
	static final String htmlTableEnd = "</table><br>";
	static final String htmlPodpis = "<br><table border=\"0\" align=\"center\" width=\"100%\"> <tr><td></td><td></td><td align=\"center\">podpis:</td></tr><tr><td>&nbsp</td></tr><tr><td>&nbsp</td></tr><tr><td></td><td></td><td align=\"center\">......................................</td></tr></table><br>";
	static final String htmlKoniec = "</body></html>";

	public boolean print_() {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();
		Paper paper = pf.getPaper();
		Book book = new Book();
		book.append(this, pf);
		job.setPageable(book);

		// Printing goes through EditorPanePrinter on the default print service, using the default
		// page's paper and zero insets; true is returned once that call returns.
		EditorPanePrinter pnl = new EditorPanePrinter(this, paper, new Insets(0, 0, 0, 0));
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		pnl.print(service);
		return true;
	}

	String makeHtmlTableRow(String[] row) {
		StringBuilder result = new StringBuilder("<tr>");
		for (String cell : row) {
			// Cell text is inserted as HTML, so markup in it such as <b> or <br> is rendered.
			result.append("<td><font size=\"2\">").append(cell).append("</font></td>");
		}
		result.append("</tr>");
		return result.toString();
	}

	// the column headers are inserted as the first row of the given list
	String makeHtmlTable(List<String[]> rows, String[] naglowkiKolumn) {
		StringBuilder result = new StringBuilder(htmlTableStart);
		rows.add(0, naglowkiKolumn);
		for (String[] row : rows) {
			result.append(makeHtmlTableRow(row));
		}
		result.append(htmlTableEnd);
		return result.toString();
	}

	public Raport() {
		setBounds(0, 0, 600, 800);
		setMargin(new Insets(10, 10, 10, 10));
		setSize(new Dimension(600, 800));
		setFont(new Font("DejaVu Sans", Font.PLAIN, 9));
		setEditable(false);
		setContentType("text/html");
	}

	// returns null when there are no snapshots
	String generateRows(List<PkkbSnapshot> lista) {
		List<String[]> rows = new ArrayList<String[]>();
		int lp = 0;
		for (PkkbSnapshot snap : lista) {
			PkkbDevice dev = snap.getNode().getPkDev();
			// Row numbers start at 1 with a trailing dot, so the third snapshot gives "3.".
			String[] row = { Integer.toString(lp + 1) + '.', entityNazwa(dev), entityParams(dev), entityWynik(dev) };
			rows.add(row);
			lp++;
		}
		String table = null;
		if (rows.size() > 0) {
			table = makeHtmlTable(rows, new String[] { "<b>Lp</b>", "<b>Nazwa</b>", "<b>Parametry</b>", "<b>Wynik</b>" });
		}
		return table;
	}

	private String entityWynik(PkkbDevice dev) {
		// Devices without errors show only the OK status; otherwise the error detail level follows
		// the report type, with PROSTY giving BRIEF.
		if (!dev.hasErrors()) {
			return "Status: OK";
		}
		switch (typRaportu) {
		case STANDART:
			return dev.getErrorsDescr(PkkbDevice.DetailLevel.STANDARD);
		case PELNY:
			return dev.getErrorsDescr(PkkbDevice.DetailLevel.FULL);
		default:
			return dev.getErrorsDescr(PkkbDevice.DetailLevel.BRIEF);
		}
	}

	private String entityParams(PkkbDevice dev) {
		switch (typRaportu) {
		case STANDART:
			return dev.getParametersDescr(PkkbDevice.DetailLevel.STANDARD);
		case PELNY:
			return dev.getParametersDescr(PkkbDevice.DetailLevel.FULL);
		default:
			return dev.getParametersDescr(PkkbDevice.DetailLevel.BRIEF);
		}
	}

	private String entityNazwa(PkkbDevice dev) {
		String result = "";
		// Parts are prepended in reverse, so the final order is name, serial, description,
		// address, cpu id; PELNY gets all five, STANDART drops the cpu id, and PROSTY keeps only
		// name and serial. An empty serial or description adds nothing.
		String nazwa = dev.toString();
		String userStr = dev.getUserString();
		userStr = userStr.length() > 0 ? "<br> opis:" + userStr : "";
		String serialStr = dev.getSerialNr();
		serialStr = serialStr.length() > 0 ? "<br> SerNr:" + serialStr : "";
		String cpuidStr = "<br> cpuid:" + Utils.splitLongString(dev.getCpuId(), 8);
		String adresStr = "<br>Adres:" + dev.getDbDev().getAdres();

		switch (typRaportu) {
		case PELNY:
			result = cpuidStr + result;
			// falls through: the full report also contains the standard details
		case STANDART:
			result = adresStr + result;
			result = userStr + result;
			break;
		default:
			break;
		}
		result = serialStr + result;
		result = nazwa + result;
		return result;
	}

	String generateHtml(Typ typRaportu, List<PkkbSnapshot> lista, String personName) {
		// Must be set before generateRows, since the cell methods read this field rather than a
		// parameter.
		this.typRaportu = typRaportu;
		String table = generateRows(lista);
		// A null name leaves a dotted line to fill in by hand; a null table simply leaves the
		// table out, while the signature block is always present.
		String person = personName == null ? htmlDuzoKropek : personName;

		String htmlStr = htmlHeadTitle
				+ htmlDataRaportu1 + Utils.getDateNowDescr() + htmlDataRaportu2
				+ htmlPoczatek
				+ htmlPrzeprowadzonoPrzez + person + "<br>"
				+ (table == null ? "" : table)
				+ htmlPodpis
				+ htmlKoniec;
		return htmlStr;
	}

	public void generate(Typ typRaportu, List<PkkbSnapshot> lista, String person) {
		setContentType("text/html");
		// The header carries a charset meta tag; this property makes the HTML kit ignore it
		// instead of reacting to a charset change while parsing the text.
		getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		setText(generateHtml(typRaportu, lista, person));
	}

	public void zapisz(Typ selectedRaportType, ArrayList<PkkbSnapshot> lista, String person) {
		setContentType("text/html");
		String htmlStr = generateHtml(selectedRaportType, lista, person);
		setText(htmlStr);
		// The same HTML string that is shown in the pane is what gets saved.
		FileManager.getInstance().saveHtml(htmlStr);
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		Graphics2D g2d = (Graphics2D) graphics;
		// Only page index 0 is painted, after shifting the origin to the imageable area of the
		// page.
		if (pageIndex == 0) {
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			printAll(graphics);
			return PAGE_EXISTS;
		}
		return PAGE_EXISTS;
	}

	public enum Typ {
		PROSTY,
		STANDART,
		PELNY
	}

}

package quabeNor;

import LbUtils.Utils;

import dataModel.PkkbSnapshot;

import java.util.ArrayList;
import java.util.List;

import kbDev.PkkbDevice;

public class RaportHtml {

    public enum Typ {
        PROSTY,
        STANDART,
        PELNY;
    }
    Typ typRaportu = Typ.PROSTY;

    // html tags
    static final String htmlHeadTitle = "<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>Raport</title></head><body> <font size=3>";
    static final String htmlDataRaportu1 = "<div align=\"right\">Utworzono dnia: ";
    static final String htmlDataRaportu2 = "</div><br>";
    static final String htmlPoczatek = "<div align=\"center\"><h1>RAPORT</h1></div>"
            + "<div align=\"center\"><h2>przeglądu/konserwacji zasilaczy</h2></div>";
    //format: htmlPrzeprowadzonoPrzez + "imie i nazwisko"  + "<br>";
    static final String htmlPrzeprowadzonoPrzez = "<br>wykonany przez: ";
    static final String htmlDuzoKropek = "................................................";

    static final String htmlTableStart = "<br><table cellpadding=\"2\" cellspacing=\"0\" border=\"1\" align=\"center\" width=\"100%\">";
    static final String htmlTableEnd = "</table><br>";
    static final String htmlPodpis = "<br><table border=\"0\" align=\"center\" width=\"100%\"> <tr>"
            + "<td></td><td></td><td align=\"center\">podpis:</td></tr><tr><td>&nbsp</td></tr>"
            + "<tr><td>&nbsp</td></tr><tr><td></td><td></td><td align=\"center\">......................................</td></tr></table><br>";
    static final String htmlKoniec = "</body></html>";

    /**
     * Generate html representation of one row of the report table.
     *
     * @param row: cells of the row
     * @return string for that represents one row in table.
     */
    String makeHtmlTableRow(String[] row) {
        StringBuilder result = new StringBuilder("<tr>");
        for (String string : row) {
            result.append(new StringBuilder("<td><font size=\"2\">").append(string).append("</font></td>").toString());
        }
        result.append("</tr>");
        return result.toString();
    }

    /**
     * Create string with html contents for whole table, including header row.
     */
    String makeHtmlTable(List<String[]> rows, String[] naglowkiKolumn) {
        StringBuilder result = new StringBuilder(htmlTableStart);
        //add header.
        rows.add(0, naglowkiKolumn);
        //make html output for each table row
        for (String[] row : rows) {
            result.append(makeHtmlTableRow(row));
        }
        result.append(htmlTableEnd);
        return result.toString();
    }

    /**
     * Generating html code for table with report contents.
     *
     * @return html table or null if the list is empty
     */
    String generateRows(List<PkkbSnapshot> lista) {
        List<String[]> rows = new ArrayList<>();
        int i = 0;
        for (PkkbSnapshot snap : lista) {
            PkkbDevice dev = snap.getNode().getPkDev();
            String[] row = {
                new StringBuilder(Integer.toString(i + 1)).append('.').toString(),  // lp
                lineBreaksToHtml(entityNazwa(dev)),      // name
                lineBreaksToHtml(entityParams(dev)),  // params 
                lineBreaksToHtml(entityWynik(dev))   // wynik opisowo lub error code
            };
            rows.add(row);
            i++;
        }
        String table = null;
        if (rows.size() > 0) {
            table = makeHtmlTable(rows, new String[]{"<b>Lp</b>", "<b>Nazwa</b>", "<b>Parametry</b>", "<b>Wynik</b>"});
        }
        return table;
    }

    private String lineBreaksToHtml(String multilineText) {
        if (multilineText == null) {
            return "";
        } else {
            return multilineText.replaceAll("(\r\n|\n)", "<br>");
        }

    }

    private String entityWynik(PkkbDevice dev) {
        if (!dev.hasErrors()) {
            return "Status: OK";
        }
        switch (typRaportu) {
            case STANDART:
                return dev.getErrorsDescr(PkkbDevice.DetailLevel.STANDARD);
            case PELNY:
                return dev.getErrorsDescr(PkkbDevice.DetailLevel.FULL);
            case PROSTY:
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
            case PROSTY:
            default:
                return dev.getParametersDescr(PkkbDevice.DetailLevel.BRIEF);
        }
    }

    /**
     * Create device identification string (for report)
     *
     * @param dev device
     * @return tekst opisujący zasilacz
     */
    private String entityNazwa(PkkbDevice dev) {
        String result = "";
        String nazwa = dev.toString();
        String s = dev.getUserString();
        String userStr = (s.length() > 0) ? new StringBuilder("<br> opis:").append(s).toString() : "";
        s = dev.getSerialNr();
        String serialStr = (s.length() > 0) ? new StringBuilder("<br> SerNr:").append(s).toString() : "";
        String cpuidStr = new StringBuilder("<br> cpuid:").append(Utils.splitLongString(dev.getCpuId(), 8)).toString();
        String adresStr = new StringBuilder("<br>Adres:").append(dev.getDbDev().getAdres()).toString();

        // fall-through: the fuller report includes the parts of the simpler ones
        switch (typRaportu) {
            case PELNY:
                result = cpuidStr + result;
            case STANDART:
                result = adresStr + result;
                result = userStr + result;
            case PROSTY:
            default:
        }
        result = serialStr + result;
        result = nazwa + result;
        return result;
    }

    /**
     * Create complete string with html contents for report based on specified
     * data
     *
     * @param typRaportu: type of the report (short-std-full)
     * @param lista of the zasilaczy
     * @param personName name or null
     * @return string with html contents
     */
    String generateHtml(Typ typRaportu, List<PkkbSnapshot> lista, String personName) {
        this.typRaportu = typRaportu;
        String table = generateRows(lista);
        String person = (personName == null) ? htmlDuzoKropek : personName;
        StringBuilder htmlStr = new StringBuilder(htmlHeadTitle)
                .append(htmlDataRaportu1).append(Utils.getDateNowDescr()).append(htmlDataRaportu2)
                .append(htmlPoczatek).append(htmlPrzeprowadzonoPrzez).append(person).append("<br>")
                .append((table != null) ? table : "") // table is optional
                .append(RaportHtml.htmlPodpis)
                .append(RaportHtml.htmlKoniec);
        return htmlStr.toString();

    }

}

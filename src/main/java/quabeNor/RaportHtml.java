/*
 * Builds one complete HTML page that reports on a list of device snapshots. generateHtml stores
 * the chosen report type in a field and then calls generateRows, which turns each snapshot's
 * device into a row of four cells. The entity helpers read that field to decide how much detail
 * goes into the name, parameter and result cells. makeHtmlTable puts a header row in front of the
 * rows, and the page is assembled by concatenating fixed HTML fragments around the table. Cell
 * text is inserted as-is, so values that already contain tags such as <br> render as markup.
 */
package quabeNor;

import LbUtils.Utils;

import dataModel.PkkbSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kbDev.PkkbDevice;

public class RaportHtml {
	
	/**
	 * The entity helpers read this for every row. generateHtml overwrites it before building rows,
	 * so this default matters only if generateRows is called on its own.
	 */
	Typ typRaportu = Typ.PROSTY;
  
  public static enum Typ{
  	PROSTY,
  	STANDART,
  	PELNY,
  }
	
	static final String htmlHeadTitle ="<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><title>Raport</title></head>"+
																		 "<body> <font size=3>";
	static final String htmlDataRaportu1 ="<div align=\"right\">Utworzono dnia: ";
	static final String htmlDataRaportu2 ="</div><br>";
	
	static final String htmlPoczatek = "<div align=\"center\"><h1>RAPORT</h1></div>"+
			                               "<div align=\"center\"><h2>przeglądu/konserwacji zasilaczy</h2></div>";
	static final String htmlPrzeprowadzonoPrzez = "<br>wykonany przez: ";
	static final String htmlDuzoKropek = "................................................";
	
	
	static final String htmlTableStart =   "<br><table cellpadding=\"2\" cellspacing=\"0\" border=\"1\" align=\"center\" width=\"100%\">";
	static final String htmlTableEnd = "</table><br>";
	
	static final String htmlPodpis = "<br><table border=\"0\" align=\"center\" width=\"100%\">"+
			                   " <tr><td></td><td></td><td align=\"center\">podpis:</td></tr>"+
			                   "<tr><td>&nbsp</td></tr><tr><td>&nbsp</td></tr>"+
	                       "<tr><td></td><td></td><td align=\"center\">......................................</td></tr>"+
			                  "</table><br>";
	static final String htmlKoniec = "</body></html>";
		String makeHtmlTableRow(String[] row){
			StringBuilder result = new StringBuilder("<tr>");
			for (String string : row) {
				result.append("<td><font size=\"2\">"+string+"</font></td>");
			}
			result.append("</tr>");
			return result.toString();
		}
		
		String makeHtmlTable( List<String[]> rows,
				                  String[] naglowkiKolumn )
		{
			StringBuilder result = new StringBuilder(htmlTableStart);
			// Inserts the header into the caller's list at index 0, so the list must be mutable
			// and comes back one element longer. generateRows passes a fresh list of its own.
			rows.add(0, naglowkiKolumn);
			for (String[] row : rows) {
				result.append(makeHtmlTableRow(row));
			}
			result.append(htmlTableEnd);
			return result.toString();
		}

		
		String generateRows(List<PkkbSnapshot> lista){
			
			List<String[]> rows =new ArrayList<String[]>();
			int i=0;
			for (PkkbSnapshot snap : lista) {
				PkkbDevice dev = snap.getNode().getPkDev();
			  // Numbering is one-based with a trailing dot, so the third snapshot gets "3.".
			  String[] row = { Integer.toString(i+1)+'.', lineBreaksToHtml(entityNazwa(dev)), lineBreaksToHtml(entityParams(dev)), lineBreaksToHtml(entityWynik(dev)) };
			  rows.add(row);
			  i++;
			}
			String table =null;
			// An empty input list yields null rather than a header-only table, and generateHtml
			// then leaves the table out.
			if(rows.size()>0){
			  table = makeHtmlTable( rows, new String[]{ "<b>Lp</b>", "<b>Nazwa</b>" , "<b>Parametry</b>", "<b>Wynik</b>"});
			}
			return table;
		}


		private String lineBreaksToHtml(String multilineText) {
			if(multilineText==null)
				return "";
			// Both CRLF and LF become <br>, so "a\r\nb\nc" becomes "a<br>b<br>c". A lone CR is
			// left untouched.
			return multilineText.replaceAll("(\r\n|\n)", "<br>");
		}


		private String entityWynik(PkkbDevice dev) {
			// A device without errors gets a fixed OK status at every report type. The detail
			// level only affects the error description.
			if(!dev.hasErrors())
				return "Status: OK";
			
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


		private String entityNazwa(PkkbDevice dev) {
			String result ="";
			String nazwa = dev.toString();
			
			String userStr = dev.getUserString(); 
			// The description and serial lines are added only when they are non-empty. The cpuid
			// and address lines are always built, even when the chosen level leaves them out.
			userStr = userStr.length()>0 ? "<br> opis:"+userStr :"";
			String serialStr = dev.getSerialNr();
		  serialStr =serialStr.length()>0 ? "<br> SerNr:"+serialStr :"";
		  
		  String cpuidStr = "<br> cpuid:"+Utils.splitLongString(dev.getCpuId(),8);
		  String adresStr = "<br>Adres:"+dev.getDbDev().getAdres();
		  // PELNY celowo przechodzi do STANDART
		  switch (typRaportu) {
			// Each case prepends its parts, so a PELNY report reads name, serial, description,
			// address, cpuid. STANDART drops the cpuid, and PROSTY keeps only the name and serial.
			case PELNY :
		    result = cpuidStr + result;
			case STANDART :
		    result = adresStr +result;
		    result = userStr  +result;
			case PROSTY:
			default:
			}
		  result = serialStr+result;
		  result = nazwa+result;
			return result;
		}
		String generateHtml(Typ typRaportu, List<PkkbSnapshot> lista, String personName){
			// Must be set before generateRows, because the entity helpers read this field for each
			// row.
			this.typRaportu = typRaportu;
			
			String table = generateRows(lista);
			// A null person name is replaced by a dotted placeholder line.
			String person = personName==null ? htmlDuzoKropek : personName;
			String htmlStr = htmlHeadTitle+
					htmlDataRaportu1+Utils.getDateNowDescr()+htmlDataRaportu2+
					htmlPoczatek+
					htmlPrzeprowadzonoPrzez+person+"<br>"+((table!=null) ? table : "" )+
					htmlPodpis+
					htmlKoniec;
			return htmlStr;
		}

}

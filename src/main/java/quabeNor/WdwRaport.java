/*
 * Builds a single-instance Swing window that gathers snapshots of power-supply devices, shows them
 * in a table, and turns a chosen subset into a report. Records come either from the live data
 * model (onSystemRekordy) or from FileManager (onWczytajRekordy); both fill listaRekordow, and
 * updateFiltrPanel then rebuilds the table from it, one row per list entry in list order. The user
 * selects rows by hand or with the selection buttons. Opening the Raport tab copies the selected
 * row indices into indeksyListydoRaportu. The Pokaż and Zapisz buttons map those indices back to
 * snapshots and pass them to Raport with the chosen report type and author name.
 */
package quabeNor;

import dataModel.KBDataModel;
import dataModel.PkkbSnapshot;

import document.Raport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import kbDev.PkkbNode;
import kbDev.Zasilacz;

/**
 * Okno raportowe systemu nadzoru KB.
 */
public class WdwRaport {

	/**
	 * Single shared window, created lazily by getInstance and kept for the life of the program.
	 */
	private static WdwRaport wdwRaport  = null;
	
	private JFrame frmKbrpzraport;
	private JTable tablePrzeglad;
	/**
	 * Rows of this model mirror listaRekordow by position: table row i shows listaRekordow.get(i),
	 * which is what lets row indices be used as list indices.
	 */
	private DefaultTableModel tablePrzegladModel;
	// lista rekordów
	List<PkkbSnapshot> listaRekordow   = new ArrayList<PkkbSnapshot>();  
	/**
	 * Indices into listaRekordow captured from the table selection when the Raport tab is shown;
	 * emptied whenever the table is rebuilt, because the old selection disappears with the old
	 * rows.
	 */
	List<Integer>	indeksyListydoRaportu = new ArrayList<Integer>();
	/**
	 * Kept as a field because updateFiltrPanel enables it only while there is at least one record.
	 */
	private JButton btnZapiszRekordy;
	private JPanel panelPrzeglad;
	private JPanel panelRaport;
	private JPanel panelUstawienia;
	private JTabbedPane tabbedPane;
	/**
	 * Report view that renders, prints and saves the report; it receives its snapshots and
	 * settings only through onPokazRaport, onZapiszRaport and onDrukujRaport.
	 */
	private Raport raport;
	private JRadioButton rdbtnProsty;
	private JRadioButton rdbtnRaportPelny;
	private JRadioButton rdbtnRaportStandartowy;
	private JPanel panel;
	/**
	 * The default text doubles as a placeholder: a value still containing it is sent to the report
	 * as no author (null).
	 */
	private JTextField txtImieNazwisko;
	
	//=======================================================
	public static WdwRaport getInstance() {
		// The first call builds the whole frame through the private constructor; every later call
		// returns that same object, so the records and selections survive hiding and re-showing.
		if (wdwRaport == null) 
			wdwRaport = new WdwRaport();
		return wdwRaport;
	}
	//=======================================================
	/**
	 * Create the application.
	 */
	private WdwRaport() {
		// All components and listeners are created here, so the window is fully wired before
		// getInstance returns it.
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmKbrpzraport = new JFrame();
		// Fires each time the frame becomes visible, so reopening the window through
		// setVisible(true) starts with an empty record list and an empty table.
		frmKbrpzraport.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				clearRecordList();
			}
		});
		frmKbrpzraport.setTitle("KB-Monitor -> Raport");
		frmKbrpzraport.setBounds(100, 100, 679, 506);
		// Closing only hides the frame, so the single instance stays usable; the next show fires
		// componentShown again and clears the records.
		frmKbrpzraport.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		JMenuBar menuBar = new JMenuBar();
		frmKbrpzraport.setJMenuBar(menuBar);
		
		JMenu mnPlik = new JMenu("Plik");
		menuBar.add(mnPlik);
		
		// The menu items call the same handlers as the load and save buttons on the review tab.
		JMenuItem mniOtworz = new JMenuItem("Otwórz");
		mniOtworz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onWczytajRekordy();
			}
		});
		mnPlik.add(mniOtworz);
		
		JMenuItem mniZapisz = new JMenuItem("Zapisz");
		mniZapisz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZapiszRekordy();
			}
		});
		mnPlik.add(mniZapisz);
		
		JMenu mnKonfig = new JMenu("Konfiguracja");
		menuBar.add(mnKonfig);
		
		JMenuItem mniKonfiguracja = new JMenuItem("Konfiguracja");
		mnKonfig.add(mniKonfiguracja);
		
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		frmKbrpzraport.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		
		//==============================================================================
		// PANEL PRZEGLĄDU REJESRÓW
		//==============================================================================
		
		panelPrzeglad = new JPanel();
		tabbedPane.addTab("Przegląd", null, panelPrzeglad, "Przegląd");
		panelPrzeglad.setLayout(new BorderLayout(0, 0));
		
        // Starts empty; updateFiltrPanel fills one row per snapshot with a 1-based ordinal in the
        // Lp column.
        tablePrzegladModel = new DefaultTableModel(new Object[][] {}, new String[] {
                    "Lp", "Data", "Numer seryjny", "Typ", "CpuID" });

		JScrollPane scrollPaneTable = new JScrollPane();
		panelPrzeglad.add(scrollPaneTable, BorderLayout.CENTER);
		
		tablePrzeglad = new JTable();
		// Multiple intervals are needed because the "sprawne"/"niesprawne" handlers select rows
		// that are not next to each other.
		tablePrzeglad.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPaneTable.setViewportView(tablePrzeglad);
		tablePrzeglad.setShowVerticalLines(true);
		tablePrzeglad.setShowHorizontalLines(true);
		tablePrzeglad.setModel(tablePrzegladModel);
		
		JPanel panelPrzegladToolBar = new JPanel();
		panelPrzeglad.add(panelPrzegladToolBar, BorderLayout.NORTH);
		panelPrzegladToolBar.setLayout(new BorderLayout(0, 0));
		
		JPanel panelUstPrzeglad = new JPanel();
		panelPrzegladToolBar.add(panelUstPrzeglad, BorderLayout.NORTH);
		panelUstPrzeglad.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), "Dane zasilaczy", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(59, 59, 59)));
		GridBagLayout gbl_panelUstPrzeglad = new GridBagLayout();
		gbl_panelUstPrzeglad.columnWidths = new int[]{327, 327, 0};
		gbl_panelUstPrzeglad.rowHeights = new int[]{27, 27, 0};
		gbl_panelUstPrzeglad.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gbl_panelUstPrzeglad.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		panelUstPrzeglad.setLayout(gbl_panelUstPrzeglad);
		
		// Spans both grid columns of the first row; the load and save buttons sit side by side
		// beneath it.
		JButton btnOdczytRekordow = new JButton("Odczytaj dane z systemu");
		btnOdczytRekordow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onSystemRekordy();
			}
		});
		
		GridBagConstraints gbc_btnOdczytRekordow = new GridBagConstraints();
		gbc_btnOdczytRekordow.gridwidth = 2;
		gbc_btnOdczytRekordow.fill = GridBagConstraints.BOTH;
		gbc_btnOdczytRekordow.insets = new Insets(0, 0, 5, 0);
		gbc_btnOdczytRekordow.gridx = 0;
		gbc_btnOdczytRekordow.gridy = 0;
		panelUstPrzeglad.add(btnOdczytRekordow, gbc_btnOdczytRekordow);
		
		btnZapiszRekordy = new JButton("Zapisz dane do pliku");
		btnZapiszRekordy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZapiszRekordy();
			}
		});
		// Starts disabled because the list is empty at startup; updateFiltrPanel switches it on
		// once records exist.
		btnZapiszRekordy.setEnabled(false);
		GridBagConstraints gbc_btnZapiszRekordy = new GridBagConstraints();
		gbc_btnZapiszRekordy.fill = GridBagConstraints.BOTH;
		gbc_btnZapiszRekordy.gridx = 1;
		gbc_btnZapiszRekordy.gridy = 1;
		panelUstPrzeglad.add(btnZapiszRekordy, gbc_btnZapiszRekordy);
		
		JButton btnWczytajRekordy = new JButton("Wczytaj dane z pliku");
		btnWczytajRekordy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onWczytajRekordy();
			}
		});
		GridBagConstraints gbc_btnWczytajRekordy = new GridBagConstraints();
		gbc_btnWczytajRekordy.fill = GridBagConstraints.BOTH;
		gbc_btnWczytajRekordy.insets = new Insets(0, 0, 0, 5);
		gbc_btnWczytajRekordy.gridx = 0;
		gbc_btnWczytajRekordy.gridy = 1;
		panelUstPrzeglad.add(btnWczytajRekordy, gbc_btnWczytajRekordy);
		
		JPanel panelPrzegladDoRaportu = new JPanel();
		panelPrzegladDoRaportu.setBorder(new TitledBorder(null, "Do raportu", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelPrzegladToolBar.add(panelPrzegladDoRaportu, BorderLayout.SOUTH);
		GridBagLayout gbl_panelPrzegladDoRaportu = new GridBagLayout();
		gbl_panelPrzegladDoRaportu.columnWidths = new int[4];
		gbl_panelPrzegladDoRaportu.rowHeights = new int[2];
		gbl_panelPrzegladDoRaportu.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelPrzegladDoRaportu.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelPrzegladDoRaportu.setLayout(gbl_panelPrzegladDoRaportu);
		
		// These three buttons only change the table selection; the selection becomes the report
		// content when the Raport tab is next opened.
		JButton btnDoRaportuWszystko = new JButton("Zaznacz wszystko do raportu");
		btnDoRaportuWszystko.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZaznaczWszystkoDoRaportu();
			}
		});
		GridBagConstraints gbc_btnDoRaportuWszystko = new GridBagConstraints();
		gbc_btnDoRaportuWszystko.insets = new Insets(0, 0, 0, 5);
		gbc_btnDoRaportuWszystko.gridx = 0;
		gbc_btnDoRaportuWszystko.gridy = 0;
		panelPrzegladDoRaportu.add(btnDoRaportuWszystko, gbc_btnDoRaportuWszystko);
		
		JButton btnZaznaczSprawne = new JButton("Zaznacz tylko sprawne");
		btnZaznaczSprawne.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZaznaczSprawneDoRaportu();
			}
		});
		GridBagConstraints gbc_btnZaznaczSprawne = new GridBagConstraints();
		gbc_btnZaznaczSprawne.insets = new Insets(0, 0, 0, 5);
		gbc_btnZaznaczSprawne.gridx = 1;
		gbc_btnZaznaczSprawne.gridy = 0;
		panelPrzegladDoRaportu.add(btnZaznaczSprawne, gbc_btnZaznaczSprawne);
		
		JButton btnZaznaczTylkoNiesprawne = new JButton("Zaznacz tylko niesprawne");
		btnZaznaczTylkoNiesprawne.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZaznaczNiesprawneDoRaportu();
			}
		});
		GridBagConstraints gbc_btnZaznaczTylkoNiesprawne = new GridBagConstraints();
		gbc_btnZaznaczTylkoNiesprawne.gridx = 2;
		gbc_btnZaznaczTylkoNiesprawne.gridy = 0;
		panelPrzegladDoRaportu.add(btnZaznaczTylkoNiesprawne, gbc_btnZaznaczTylkoNiesprawne);
		
		
		//==============================================================
		// PANEL RAPORTU
		//==============================================================
		panelRaport = new JPanel();
		// Selecting the Raport tab makes this panel visible, which is the moment the current table
		// selection is captured into indeksyListydoRaportu.
		panelRaport.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				onRaportPaneShown();
			}
		});
		tabbedPane.addTab("Raport", null, panelRaport, null);
		panelRaport.setLayout(new BorderLayout(0, 0));
		
		JPanel panelUstawRaport = new JPanel();
		panelUstawRaport.setBorder(new TitledBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null), "Ustawienia raportu", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelRaport.add(panelUstawRaport, BorderLayout.NORTH);
		GridBagLayout gbl_panelUstawRaport = new GridBagLayout();
		gbl_panelUstawRaport.columnWidths = new int[]{146, 10, 40, 100, 0, 83, 0};
		gbl_panelUstawRaport.rowHeights = new int[]{0, 0, 0, 27, 0};
		gbl_panelUstawRaport.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelUstawRaport.rowWeights = new double[]{1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panelUstawRaport.setLayout(gbl_panelUstawRaport);
		
		JPanel panelRaportWybor = new JPanel();
		GridBagConstraints gbc_panelRaportWybor = new GridBagConstraints();
		gbc_panelRaportWybor.gridheight = 4;
		gbc_panelRaportWybor.insets = new Insets(0, 0, 0, 5);
		gbc_panelRaportWybor.fill = GridBagConstraints.BOTH;
		gbc_panelRaportWybor.gridx = 0;
		gbc_panelRaportWybor.gridy = 0;
		panelUstawRaport.add(panelRaportWybor, gbc_panelRaportWybor);
		
		// The three radio buttons share one ButtonGroup, so exactly one report type is chosen;
		// getSelectedRaportType maps it to Raport.Typ.
		rdbtnRaportPelny = new JRadioButton("Raport Pełny");
		rdbtnProsty = new JRadioButton("Raport Uproszczony");
		// Simplified report is the starting choice, and it is also the fallback in
		// getSelectedRaportType.
		rdbtnProsty.setSelected(true);
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rdbtnProsty);
		buttonGroup.add(rdbtnRaportPelny);
		panelRaportWybor.setLayout(new GridLayout(0, 1, 0, 0));
		panelRaportWybor.add(rdbtnProsty);
		
		rdbtnRaportStandartowy = new JRadioButton("Raport Standartowy");
		panelRaportWybor.add(rdbtnRaportStandartowy);
		buttonGroup.add(rdbtnRaportStandartowy);
		// Buttons are added in the order simplified, standard, full, so the single-column
		// GridLayout lists them in that order with the Pokaż button below.
		panelRaportWybor.add(rdbtnRaportPelny);
		
		
		JButton btnPokazRaport = new JButton("Pokaż");
		btnPokazRaport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onPokazRaport();
			}
		});
		panelRaportWybor.add(btnPokazRaport);
		
		JButton btnDrukuj = new JButton("Drukuj");
		btnDrukuj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onDrukujRaport();
			}
		});
		
		JLabel lblWykonal = new JLabel("Wykonał:");
		GridBagConstraints gbc_lblWykonal = new GridBagConstraints();
		gbc_lblWykonal.anchor = GridBagConstraints.EAST;
		gbc_lblWykonal.insets = new Insets(0, 0, 5, 5);
		gbc_lblWykonal.gridx = 2;
		gbc_lblWykonal.gridy = 1;
		panelUstawRaport.add(lblWykonal, gbc_lblWykonal);
		
		txtImieNazwisko = new JTextField();
		// onPokazRaport and onZapiszRaport test for this exact substring, so changing it here
		// requires changing both checks.
		txtImieNazwisko.setText("Imię i Nazwisko");
		GridBagConstraints gbc_txtImieNazwisko = new GridBagConstraints();
		gbc_txtImieNazwisko.gridwidth = 3;
		gbc_txtImieNazwisko.insets = new Insets(0, 0, 5, 0);
		gbc_txtImieNazwisko.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtImieNazwisko.gridx = 3;
		gbc_txtImieNazwisko.gridy = 1;
		panelUstawRaport.add(txtImieNazwisko, gbc_txtImieNazwisko);
		txtImieNazwisko.setColumns(10);
		GridBagConstraints gbc_btnDrukuj = new GridBagConstraints();
		gbc_btnDrukuj.insets = new Insets(0, 0, 5, 0);
		gbc_btnDrukuj.gridx = 5;
		gbc_btnDrukuj.gridy = 2;
		panelUstawRaport.add(btnDrukuj, gbc_btnDrukuj);
		
		JButton btnZastosuj = new JButton("Zapisz");
		btnZastosuj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onZapiszRaport();
			}
		});
		GridBagConstraints gbc_btnZastosuj = new GridBagConstraints();
		gbc_btnZastosuj.gridx = 5;
		gbc_btnZastosuj.gridy = 3;
		panelUstawRaport.add(btnZastosuj, gbc_btnZastosuj);
		
		// The report component is wrapped in a plain panel inside the scroll pane, so it keeps its
		// fixed preferred width and the scroll pane scrolls over its tall preferred height.
		raport = new Raport();
		raport.setFont(new Font("DejaVu Sans", Font.PLAIN, 8));
		raport.setEditable(false);
		raport.setContentType("text/html");
		raport.setPreferredSize(new Dimension(600,16383));
		raport.setText("<html>Obszar wydruku...</html>");
		panel = new JPanel();
		panel.add(raport);
		JScrollPane scrollPane = new JScrollPane(panel);
		panelRaport.add(scrollPane, BorderLayout.CENTER);
		
		
		//==========================================
		// PANEL USTAWIEŃ
		//==========================================
		panelUstawienia = new JPanel();
		// Holds only a label; nothing else in this class reads from this tab.
		tabbedPane.addTab("Ustawienia", null, panelUstawienia, null);
		panelUstawienia.setEnabled(false);
		panelUstawienia.setLayout(new BorderLayout(0, 0));
		
		JPanel panelUstawCzasRPZ = new JPanel();
		panelUstawienia.add(panelUstawCzasRPZ);
		GridBagLayout gbl_panelUstawCzasRPZ = new GridBagLayout();
		gbl_panelUstawCzasRPZ.columnWidths = new int[]{30, 30, 30, 30};
		gbl_panelUstawCzasRPZ.rowHeights = new int[]{15, 37, 0, 0, 0};
		gbl_panelUstawCzasRPZ.columnWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panelUstawCzasRPZ.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelUstawCzasRPZ.setLayout(gbl_panelUstawCzasRPZ);
		
		JLabel lblUstaw = new JLabel("Ustawienia:");
		GridBagConstraints gbc_lblUstaw = new GridBagConstraints();
		gbc_lblUstaw.gridwidth = 3;
		gbc_lblUstaw.insets = new Insets(0, 0, 5, 0);
		gbc_lblUstaw.gridx = 0;
		gbc_lblUstaw.gridy = 1;
		panelUstawCzasRPZ.add(lblUstaw, gbc_lblUstaw);
		
		
	}

	//=====================================================
	protected void onZaznaczWszystkoDoRaportu() {
		// An empty table is skipped because a selection interval ending at -1 lies outside the
		// table's rows and is rejected by JTable.
		if (tablePrzeglad.getRowCount() > 0)
			tablePrzeglad.setRowSelectionInterval(0, tablePrzeglad.getRowCount()-1);
	}
	//==============================================================
	protected void onZaznaczSprawneDoRaportu() {
		// The list reference is replaced by onWczytajRekordy, so it is checked before use.
		if (listaRekordow == null )
			return;
		// Clearing first makes the result exactly the matching rows rather than adding to an
		// earlier selection.
		tablePrzeglad.clearSelection();
		for (int i=0; i<listaRekordow.size(); i++) {
			PkkbSnapshot snap = listaRekordow.get(i);
			PkkbNode dev = snap.getNode();
			// Row i is selected for snapshot i, relying on the table rows being in list order. A
			// device counts as working only if it reports OK and is both active and present.
			if (dev.getPkDev().isOK() && dev.isActive() && dev.getPkDev().isPresent() )
				tablePrzeglad.addRowSelectionInterval(i, i);
		}
	}
	//===============================================================
	protected void onZaznaczNiesprawneDoRaportu() {
		if (listaRekordow == null )
			return;
		tablePrzeglad.clearSelection();
		for (int i=0; i<listaRekordow.size(); i++) {
			PkkbSnapshot snap = listaRekordow.get(i);
			PkkbNode dev = snap.getNode();
			// Same test with OK negated, so inactive or absent devices are selected by neither
			// this nor the "sprawne" filter.
			if (!dev.getPkDev().isOK() && dev.isActive() && dev.getPkDev().isPresent() )
				tablePrzeglad.addRowSelectionInterval(i, i);
		}
	}
	
	//======================================
	protected void clearRecordList() {
		// Clears the existing list in place; updateFiltrPanel then empties the table, resets the
		// captured indices and disables the save button.
		if (listaRekordow != null)
			listaRekordow.clear();
		updateFiltrPanel();
	}
	
	//=============================================================
	//=============================================================
	public class DateLabelFormatter extends JFormattedTextField.AbstractFormatter {

		/**
		 * Formats dates as year-month-day in both directions with one SimpleDateFormat held per
		 * formatter instance.
		 */
		private static final long serialVersionUID = 756312711649712003L;
	
		private String datePattern = "yyyy-MM-dd";
	    private SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);
	    		
		@Override
		public Object stringToValue(String text) throws ParseException {
	        // parseObject returns a Date and throws ParseException when the text does not match
	        // the pattern.
	        return dateFormatter.parseObject(text);
		}
		//===============================================
		@Override
		public String valueToString(Object value) throws ParseException {
	        // The value is cast to Calendar, so any non-null value of another type raises
	        // ClassCastException; null becomes an empty string.
	        if (value != null) {
	            Calendar cal = (Calendar) value;
	            return dateFormatter.format(cal.getTime());
	        }
	        
	        return "";
		}

	}
	
	//=============================================================
	
	public void updateFiltrPanel() {
		// Nothing is rebuilt when no list is held, so the table then keeps its previous rows.
		if (listaRekordow == null)
			return;
		panelPrzeglad.setEnabled(true);
		
		// Rows are removed from the front one by one until the model is empty, before the new rows
		// are appended.
		while (tablePrzegladModel.getRowCount()>0)
			tablePrzegladModel.removeRow(0);
		indeksyListydoRaportu.clear(); // zaznaczenie w tabeli zniknęło razem z wierszami

        // Lp numbering starts at 1, so the snapshot at list index 2 appears in the row with Lp 3.
        int nr = 1; 
        Locale currentLocale = Locale.getDefault();
        // Timestamps are shown as date and time to the second, then a comma and the abbreviated
        // weekday name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss',' EEE", currentLocale);
        
        
		// Rows are appended in list order, which keeps table row i matched to listaRekordow.get(i)
		// for the selection handlers and the report.
		for (PkkbSnapshot snapshot : listaRekordow) {
			tablePrzegladModel.addRow(new Object[]{
					nr, 
					formatter.format(new Date(snapshot.getTime())),
					snapshot.getNode().getPkDev().getSerialNr(),
					snapshot.getNode().getPkDev().toString(),
					snapshot.getNode().getPkDev().getCpuId()
				});
			nr++;
		}
		// Saving is allowed only when there is something to write; an empty result disables the
		// button again.
		if (listaRekordow.size() > 0)
			btnZapiszRekordy.setEnabled(true);
		else
			btnZapiszRekordy.setEnabled(false);
		
	}
	//=========================================================================
	private void onZapiszRekordy() {
		// An empty list is reported in a dialog and nothing is passed to FileManager.
		if ( listaRekordow.size() == 0) {
			JOptionPane.showMessageDialog(frmKbrpzraport, "Nie ma rekordów do zapisania!");			
			return;
		}
		// FileManager returns how many records it wrote; the count is only printed to standard
		// output.
		int saved = FileManager.getInstance().saveRecords(listaRekordow);
		System.out.println("Zapisano do pliku " + saved + " rekordów");
	}
	
	private void onWczytajRekordy() {
		// Replaces the whole list with what FileManager returns, so the earlier records and any
		// captured report selection are dropped when the table is rebuilt.
		listaRekordow = FileManager.getInstance().loadRecords();
		System.out.println("Wczytano z pliku " + listaRekordow.size() + " rekordów");
		updateFiltrPanel();
	}
	
	// =======================================================
	private void onSystemRekordy() {
		
		// The existing list object is emptied and refilled, so this replaces rather than adds to
		// any earlier records.
		listaRekordow.clear();
		// Only nodes whose device is a Zasilacz are kept; each is stamped with the current time in
		// milliseconds at capture.
		List<PkkbNode> allDevs = KBDataModel.getInstance().getAllDevs();
		for (PkkbNode node : allDevs) {
			if (node.getPkDev() instanceof Zasilacz) {
				listaRekordow.add(new PkkbSnapshot(System.currentTimeMillis(), node));
			}
		}
		
		System.out.println("Otrzymano z systemu " + listaRekordow.size() + " rekordów");
		updateFiltrPanel();
		
	}

	// =======================================================
	// =======================================================
	private void onPokazRaport() {
		// Indices were captured when the Raport tab was last shown, so changes made to the table
		// selection later are not seen until the tab is shown again.
		List<PkkbSnapshot> lista = new ArrayList<PkkbSnapshot>();
		// budowanie listy zaznaczonych do raportowania:
		for (Integer i : indeksyListydoRaportu) {
			// Each index is a table row number used directly as a list position, which holds
			// because the rows were added in list order.
			lista.add(listaRekordow.get(i));
		}
		String person = txtImieNazwisko.getText();
		// A name field still holding the placeholder text is sent as null, and a typed name is
		// sent as is.
		raport.generate(getSelectedRaportType(), lista, person.contains("Imię i Nazwisko")? null : person);
		
	}
	// =======================================================
	private void onDrukujRaport() {
		// A print failure is written to the error stream and shown to the user in a dialog with
		// the exception message.
		try {
			raport.print();
		} catch (PrinterException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(frmKbrpzraport, "Nie udało się wydrukować raportu: " + e.getMessage());
		}
	}
	// =======================================================
	Raport.Typ getSelectedRaportType() {
		// Full is checked before standard; when neither is selected the simplified type is
		// returned.
		if (rdbtnRaportPelny.isSelected())
			return Raport.Typ.PELNY;
		else if (rdbtnRaportStandartowy.isSelected())
			return Raport.Typ.STANDART;
		else 
			return Raport.Typ.PROSTY; // default
	}
	// =======================================================
	private void onZapiszRaport() {
		// Collects the same snapshots as onPokazRaport, but passes them to Raport.zapisz instead
		// of generating the view.
		ArrayList<PkkbSnapshot> lista = new ArrayList<PkkbSnapshot>();
		// budowanie listy zaznaczonych do raportowania:
		for (Integer i : indeksyListydoRaportu) {
			lista.add(listaRekordow.get(i));
		}
		String person = txtImieNazwisko.getText();
		// Uses the same placeholder rule as onPokazRaport, so an untouched name field gives a null
		// author.
		raport.zapisz(getSelectedRaportType(), lista, person.contains("Imię i Nazwisko")? null : person);
	}
	// ======================================================
	protected void onRaportPaneShown() {
		// getSelectedRows returns the selected table rows in ascending order, so the report keeps
		// the table's order whatever order the rows were clicked in.
		int[] selected = tablePrzeglad.getSelectedRows(); // indeksy zaznaczonych
		indeksyListydoRaportu.clear();
		for (int row : selected) 
			indeksyListydoRaportu.add(row); // dołączenie zaznaczonych wiersz listy
		
	}
	
	//==========================================================
	public void setVisible(boolean show) {
		// Showing the frame fires componentShown, which clears the record list on every show.
		frmKbrpzraport.setVisible(show);
	}
	
}

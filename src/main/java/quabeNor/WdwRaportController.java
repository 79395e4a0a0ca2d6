/*
 * JavaFX controller for the reporting window loaded from WdwRaport.fxml. Snapshot rows come either
 * from the live data model, where only Zasilacz devices are kept, or from FileManager, and they
 * are shown in tblDevs. The user selects rows directly or with the mark-all, mark-OK and
 * mark-not-OK buttons. onGenerate turns the selected rows into HTML in short or standard form and
 * loads it into the WebView; the printer, pageLayout and scale fields it reads are set by
 * initialize, the combo handlers and width changes. The generated HTML is then printed on the
 * chosen printer or saved as a file.
 */
package quabeNor;

import LbUtils.CmdLineParser;
import LbUtils.Log;
import LbUtils.ParserException;
import LbUtils.UtilsFx;

import dataModel.KBDataModel;
import dataModel.PkkbSnapshot;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.text.TextFlow;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;

import kbDev.PkkbNode;
import kbDev.Zasilacz;

public class WdwRaportController {

	@FXML
	private Button btnOdczytZSystemu;

	@FXML
	private Button btnOdczytZPliku;

	@FXML
	private Button btnZapisDoPliku;

	@FXML
	private Button btnMarkAll;

	@FXML
	private Button btnMarkOk;

	@FXML
	private Button btnMarkNotOk;

	@FXML
	private RadioButton rbRaportShort;

	@FXML
	private RadioButton rbRaportStandart;

	@FXML
	private TextField txtPerson;

	@FXML
	private Button btnGenerate;

	@FXML
	private Button btnPrintRaport;

	@FXML
	private Button btnSaveRaport;

	@FXML
	private Button btnCancel;

	@FXML
	private TableView<PkkbSnapshot> tblDevs;

	@FXML
	private TableColumn<PkkbSnapshot, String> colLp;

	@FXML
	private TableColumn<PkkbSnapshot, String> colDate;

	@FXML
	private TableColumn<PkkbSnapshot, String> colSerialNr;

	@FXML
	private TableColumn<PkkbSnapshot, String> colType;

	@FXML
	private TableColumn<PkkbSnapshot, String> colCpuId;

	@FXML
	private TextFlow textRaport;

	@FXML
	private WebView webRaport;

	@FXML
	private ComboBox<Printer> comboPrinter;

	@FXML
	private ComboBox<String> comboView;

	/**
	 * Starts as the system default printer and can stay null when no printer is installed; onPrint
	 * then shows a warning instead of printing.
	 */
	private Printer printer = null;
	private int viewScalePercent = 100;
	/**
	 * Ratio of the WebView width to the printable page width, updated on resize and used as one
	 * factor of the on-screen font scale.
	 */
	private double viewScaleOnWidth = 1.0;
	private double viewScaleOnPage = 1.0;

	/**
	 * Stays null until onGenerate runs with a printer; while it is null, onResizeView fails and
	 * leaves the width scale unchanged.
	 */
	PageLayout pageLayout = null;

	/**
	 * Holds the last generated HTML, which is shown, printed and saved; it is replaced on every
	 * onGenerate.
	 */
	private String raportHtmlContent = "";

	/**
	 * Backs the table; onReadFromFile replaces the whole list, while onReadSystemData clears it
	 * and refills it in place.
	 */
	List<PkkbSnapshot> snapList = new LinkedList<PkkbSnapshot>();

	public static void openRaportWindow(Window parent) {
		try {
			FXMLLoader loader = new FXMLLoader();
			// The absolute path is resolved from the classpath root. Any load failure is printed
			// and no window is shown.
			Parent root = loader.load(WdwRaportController.class.getResourceAsStream("/quabeNor/WdwRaport.fxml"));
			Stage stage = new Stage();
			stage.setTitle("Moduł Raportowania");

			Scene scene = new Scene(root, 800.0, 550.0);

			stage.setScene(scene);
			// Blocks the caller until the report window is closed.
			stage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onReadSystemData() {
		snapList.clear();
		List<PkkbNode> alldevs = KBDataModel.getInstance().getAllDevs();
		PkkbSnapshot.resetCounter();
		for (PkkbNode pkkbNode : alldevs) {
			// Only nodes whose device is a Zasilacz become snapshots; every other node is skipped.
			if (pkkbNode.getPkDev() instanceof Zasilacz) {
				snapList.add(new PkkbSnapshot(pkkbNode));
			}
		}
		fillTable();
	}

	private void fillTable() {
		tblDevs.getItems().clear();
		for (PkkbSnapshot pkkbSnapshot : snapList) {
			tblDevs.getItems().add(pkkbSnapshot);
		}
		tblDevs.refresh();
		// The save-to-file button is enabled once the table has rows and is never disabled again
		// here.
		if (!tblDevs.getItems().isEmpty())
			btnZapisDoPliku.setDisable(false);
	}

	public void onReadFromFile() {
		snapList = FileManager.getInstance().loadRecords();
		// An empty result shows no info dialog, but fillTable still runs and empties the table.
		if (snapList.size() > 0)
			UtilsFx.showInfoDialog("Wynik odczytu danych", "Odczyt się powiódł.", "Wczytano z pliku " + snapList.size() + " rekordów");
		fillTable();
	}

	public void onSaveToFile() {
		FileManager.getInstance().saveRecords(snapList);
	}

	public void onMarkAll() {
		TableView.TableViewSelectionModel<PkkbSnapshot> selModel = tblDevs.selectionModelProperty().get();
		selModel.selectAll();
	}

	/**
	 * Decides from each device's current isOK state and selects matching rows by object in the
	 * multiple-selection model.
	 */
	public void onMarkOk() {
		TableView.TableViewSelectionModel<PkkbSnapshot> selModel = tblDevs.selectionModelProperty().get();
		selModel.clearSelection();
		for (PkkbSnapshot pkkbSnapshot : snapList) {
			if (pkkbSnapshot.getNode().getPkDev().isOK()) {
				selModel.select(pkkbSnapshot);
			}
		}
	}

	public void onMarkNotOk() {
		TableView.TableViewSelectionModel<PkkbSnapshot> selModel = tblDevs.selectionModelProperty().get();
		selModel.clearSelection();
		for (PkkbSnapshot pkkbSnapshot : snapList) {
			if (!pkkbSnapshot.getNode().getPkDev().isOK()) {
				selModel.select(pkkbSnapshot);
			}
		}
	}

	public void onGenerate() {
		// Wygeneruj HTML
		List<PkkbSnapshot> snapToPrint = new LinkedList<PkkbSnapshot>();
		// ze wskazanych wierszy w tabeli
		TableView.TableViewSelectionModel<PkkbSnapshot> selModel = tblDevs.selectionModelProperty().get();
		ObservableList<PkkbSnapshot> selItems = selModel.getSelectedItems();
		// Copies the current selection, so an empty selection produces a report with no device
		// rows.
		for (PkkbSnapshot pkkbSnapshot : selItems) {
			snapToPrint.add(pkkbSnapshot);
		}

		// Standard form is the default and the short form is used only while the short radio
		// button is selected.
		RaportHtml.Typ typ = RaportHtml.Typ.STANDART;
		if (rbRaportShort.isSelected())
			typ = RaportHtml.Typ.PROSTY;
		RaportHtml raportText = new RaportHtml();
		raportHtmlContent = raportText.generateHtml(typ, snapToPrint, txtPerson.getText());

		// Bez drukarki w systemie nie ma układu strony
		if (printer != null)
			pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.DEFAULT);

		// Example: at 100 % and a width ratio of 1.0 the font scale is 0.79 × 1.0 × 100 / 150 ≈
		// 0.527.
		webRaport.setFontScale(0.79*viewScaleOnWidth*viewScalePercent/150.0);
		webRaport.getEngine().loadContent(raportHtmlContent);
	}

	public void onResizeView() {
		try {
			// Throws while pageLayout is null; the empty catch then skips the regeneration.
			viewScaleOnWidth = webRaport.getWidth() / pageLayout.getPrintableWidth();
			onGenerate();
		} catch (Exception e) {
		}
	}

	public void onViewScaleSelect() {
		String val = comboView.getValue();
		// Combo values look like "120 %". If parsing throws, viewScalePercent keeps its previous
		// value and the report is still regenerated.
		CmdLineParser parser = new CmdLineParser(val);
		try {
			viewScalePercent = parser.getNextInteger();
		} catch (ParserException e) {
		}
		onGenerate();
	}

	public void onPrinterSelect() {
		printer = comboPrinter.getValue();
	}

	public void onPrint() {
		// job is null when no printer is selected or when createPrinterJob returns null, and both
		// cases show the missing-printer warning.
		PrinterJob job = (printer == null) ? null : PrinterJob.createPrinterJob(printer);
		if (job != null) {
			if (job.showPrintDialog(getWindow())) {

				// Printing uses only viewScalePercent / 150 without the 0.79 and width factors, so
				// 100 % prints at about 0.667. The onGenerate call below restores the on-screen
				// scale afterwards.
				webRaport.setFontScale(viewScalePercent / 150.0);

				webRaport.getEngine().print(job);
				job.endJob();
				onGenerate();
			} else {
				UtilsFx.showWarningDialog("Zaniechano drukowania", "Zaniechano drukowania", "Zaniechano drukowania");
			}

		} else {
			UtilsFx.showWarningDialog("Brak Drukarki", "W systemie nie znaleziono drukarek!",
					"Sprawdź, czy są zainstalowane drukarki");
		}
	}

	public void onSave() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Zapisz raport jako stronę Html");
		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("HTML files (*.html)", "*.html");
		fileChooser.getExtensionFilters().add(extFilter);
		// Returns null when the dialog is cancelled, and nothing is written then.
		File file = fileChooser.showSaveDialog(getWindow());
		if (file != null) {
			try {
				PrintWriter writer = new PrintWriter(file);
				writer.println(raportHtmlContent);
				writer.close();
			} catch (IOException e) {
				Log.outlnErr(e);
			}
		}
	}

	private Window getWindow() {
		// btnCancel is used only to reach the window, so it works only once the controller's scene
		// is attached to a window.
		return btnCancel.getScene().getWindow();
	}

	public void onRaportTypeChange() {
		onGenerate();
	}

	public void onCancel() {
		closeWindow();
	}

	private void closeWindow() {
		this.getWindow().hide();
	}

	public void initialize() {
		printer = Printer.getDefaultPrinter();

		// Drukarki
		comboPrinter.getItems().addAll(Printer.getAllPrinters());
		comboPrinter.getSelectionModel().select(printer);

		comboView.getItems().addAll(new String[] { "10 %", "50 %", "80 %", "100 %", "120 %", "150 %", "200 %" });
		// Index 3 is "100 %", which matches the initial viewScalePercent of 100.
		comboView.getSelectionModel().select(3);

		tblDevs.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Jak zmieni szerokosc okna, zmieniaj widok raportu!
		webRaport.widthProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				// Regenerates only on a real width change, so repeated events with the same value
				// cause no reload.
				if (newValue.doubleValue() != oldValue.doubleValue())
					onResizeView();
			}
		});

		// Columns are taken by position 0 to 4 and replace the injected fields, so the FXML column
		// order must match Lp, date, serial number, type and CPU id.
		colLp = (TableColumn<PkkbSnapshot, String>) tblDevs.getColumns().get(0);
		colDate = (TableColumn<PkkbSnapshot, String>) tblDevs.getColumns().get(1);
		colSerialNr = (TableColumn<PkkbSnapshot, String>) tblDevs.getColumns().get(2);
		colType = (TableColumn<PkkbSnapshot, String>) tblDevs.getColumns().get(3);
		colCpuId = (TableColumn<PkkbSnapshot, String>) tblDevs.getColumns().get(4);

		// The fractions 1/12 + 1/6 + 1/6 + 1/4 + 1/4 add up to 11/12 of the table width, which
		// leaves about one twelfth free.
		colLp.prefWidthProperty().bind(tblDevs.widthProperty().divide(12));
		colDate.prefWidthProperty().bind(tblDevs.widthProperty().divide(6));
		colSerialNr.prefWidthProperty().bind(tblDevs.widthProperty().divide(6));
		colType.prefWidthProperty().bind(tblDevs.widthProperty().divide(4));
		colCpuId.prefWidthProperty().bind(tblDevs.widthProperty().divide(4));

		// Each factory returns the snapshot's own observable field, so a cell shows whatever value
		// that field holds.
		colLp.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PkkbSnapshot, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<PkkbSnapshot, String> cellData) {
				return cellData.getValue().nr;
			}
		});
		colDate.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PkkbSnapshot, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<PkkbSnapshot, String> cellData) {
				return cellData.getValue().date;
			}
		});
		colSerialNr.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PkkbSnapshot, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<PkkbSnapshot, String> cellData) {
				return cellData.getValue().serialNr;
			}
		});
		colType.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PkkbSnapshot, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<PkkbSnapshot, String> cellData) {
				return cellData.getValue().type;
			}
		});
		colCpuId.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<PkkbSnapshot, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<PkkbSnapshot, String> cellData) {
				return cellData.getValue().cpuId;
			}
		});
	}
}

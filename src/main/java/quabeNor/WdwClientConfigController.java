/*
 * Drives a modal dialog that edits the server address and port held in the Globals singleton.
 * initialize fills both fields from Globals and attaches a listener that normalizes the port text
 * on every change. onUstaw writes the fields back and closes the dialog, while onCancel closes it
 * without saving.
 */
package quabeNor;

import LbUtils.Log;
import LbUtils.UtilsFx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import settings.Globals;

public class WdwClientConfigController {
	@FXML
	private TextField txtFieldServerAdres;
	@FXML
	private TextField txtFieldPortNr;
	@FXML
	private Button btnUstaw;
	@FXML
	private Button btnCancel;

	public static void showWindowClientConfig(Window parent) {
		try {
			Parent root = FXMLLoader.load(WdwKonfiguracjaController.class.getResource("/quabeNor/WdwClientConfig.fxml"));
			Stage stage = new Stage();
			stage.setScene(new Scene(root, 800, 600));
			stage.setTitle("Konfiguracja połączenia z serwerem");
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);
			// show() returns at once, so the caller carries on while the modal dialog is open.
			stage.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@FXML
	public void onUstaw() {
		// Only emptiness is checked because the port listener keeps the text empty or numeric. The
		// address is stored as typed.
		if (txtFieldPortNr.getText().isEmpty()) {
			UtilsFx.showWarningDialog("Niepowodzenie", "Nie podano numeru portu!", "Wpisz numer portu serwera.");
			return;
		}
		Globals.getInstance().setServerAdres(txtFieldServerAdres.getText());
		Globals.getInstance().setServerPort(Integer.parseInt(txtFieldPortNr.getText()));
		btnUstaw.getScene().getWindow().hide();
	}
	
	/**
	 * Raised around each setText made inside the listener, because that call fires the listener
	 * again.
	 */
	public boolean listenerLock=false;
	

	@FXML
	public void onCancel() {
		btnCancel.getScene().getWindow().hide();
	}

	public void initialize() {

		// pole portu przyjmuje tylko liczby 0..65535 (lub puste), inaczej przywraca poprzednią wartość
		txtFieldPortNr.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (listenerLock)
					return;
				try {
					int intval = Integer.parseInt(newValue);
					// A negative entry is flipped, so "-80" becomes "80". Leading zeros are
					// dropped too, so "0080" becomes "80".
					if (intval < 0)
						intval = -intval;
					if (intval > 65535)
						throw new IllegalArgumentException("Number is too high!");

					listenerLock = true;
					txtFieldPortNr.setText(Integer.toString(intval));
				} catch (IllegalArgumentException e) {
					listenerLock = true;
					if (newValue.isEmpty()) {
						txtFieldPortNr.setText(newValue);
						return;
					}
					txtFieldPortNr.setText(oldValue);
					return;
				} finally {
					listenerLock = false;
				}
			}

		});
		String adr =Globals.getInstance().getServerAdres();
		int port =Globals.getInstance().getServerPort();
		Log.outln("Serwer adres: "+adr+" port: "+port);
		txtFieldServerAdres.setText(adr);
		txtFieldPortNr.setText(Integer.toString(port));
		
	}

}

package quabeNor;

import LbUtils.Log;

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

    @FXML    //  fx:id="txtFieldServerAdres"
    private TextField txtFieldServerAdres; // Value injected by FXMLLoader

    @FXML    //  fx:id="txtFieldPortNr"
    private TextField txtFieldPortNr; // Value injected by FXMLLoader

    @FXML    //  fx:id="btnUstaw"
    private Button btnUstaw; // Value injected by FXMLLoader

    @FXML    //  fx:id="btnCancel"
    private Button btnCancel; // Value injected by FXMLLoader

    /**
     * Open and initialize dialog window
     *
     * @param parent Window
     */
    public static void showWindowClientConfig(Window parent) {
        try {
            Parent root = FXMLLoader.load(WdwKonfiguracjaController.class.getResource("/quabeNor/WdwClientConfig.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(root, 800, 600));
            stage.setTitle("Konfiguracja połączenia z serwerem");
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initOwner(parent);
            stage.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event: Ustaw button press. Copy new values to the Globals and hide the
     * window.
     */
    @FXML
    public void onUstaw() {
        Globals.getInstance().setServerAdres(txtFieldServerAdres.getText());
        int nr = Integer.parseInt(txtFieldPortNr.getText());
        Globals.getInstance().setServerPort(nr);
        btnUstaw.getScene().getWindow().hide();
    }

    /**
     * Part of the solution to avoid circular event loop - the one of the way for
     * control reentering
     */
    public boolean listenerLock = false;

    /*
     * Event: Cancel button press. Hide the window.
     */
    @FXML
    public void onCancel() {
        btnCancel.getScene().getWindow().hide();
    }

    public void initialize() {

        txtFieldPortNr.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (listenerLock) {
                    return; // nie zmieniaj wartości - wyjdź
                }
                try {
                    int intval = Integer.parseInt(newValue);
                    if (intval < 0) {
                        intval = -intval;
                    }
                    if (intval > 65535) {
                        throw new IllegalArgumentException("Number is too high!");
                    }
                    listenerLock = true;
                    txtFieldPortNr.setText(Integer.toString(intval));

                } catch (IllegalArgumentException e) {

                    listenerLock = true;
                    if (newValue.isEmpty()) {
                        // allow to move to empy filed
                        txtFieldPortNr.setText(newValue);
                    } else {
                        txtFieldPortNr.setText(oldValue);
                    }
                } finally {
                    listenerLock = false;
                }
            }

        });

        String adr = Globals.getInstance().getServerAdres();
        int port = Globals.getInstance().getServerPort();
        Log.outln("Serwer adres: " + adr + " port: " + port);
        txtFieldServerAdres.setText(adr);
        txtFieldPortNr.setText(Integer.toString(port));
    }
}

/*
 * Shows a modal admin login dialog and reports whether the login succeeded. showLoginWindow resets
 * the static result, shows the window as application-modal over the given parent, and blocks in
 * showAndWait until the window hides, then returns the result. The FXML's controller instance sets
 * the result to true only after the server accepts the credentials, and it also records the user
 * name and login state in Globals.
 */
package quabeNor;

import Client.KBMClient;

import LbUtils.UtilsFx;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import settings.Globals;

public class WdwLoginController {
    @FXML
    private Button buttonZalogujIUruchom;
    @FXML
    private Button buttonZamknijProgram;

    @FXML
    private MenuItem itemKonfiguruj;
    @FXML
    private MenuItem itemZalogujIUruchom;
    @FXML
    private MenuItem itemZamknijProgram;
    @FXML
    private MenuItem itemOProgramie;

    @FXML
    private TextField fieldLoginName;
    @FXML
    private PasswordField fieldPassword;

    /**
     * Static so the static opener can read the outcome written by the controller instance that
     * FXMLLoader creates.
     */
    private static boolean retval = false;


    public static boolean showLoginWindow(Window parent){
        // Reset on every call so that an earlier successful login does not carry over into this
        // one.
        retval = false;
        try {
            Parent root = FXMLLoader.load(WdwLoginController.class.getResource("/quabeNor/WdwLogin.fxml"));
            Stage stage = new Stage();
            Scene scene = new Scene(root, 600.0, 400.0);
            stage.setScene(scene);
            stage.setTitle("Logowanie administratora");
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initOwner(parent);

            stage.showAndWait();

            return retval;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @FXML
    public void onLogin() {
        Globals globals = Globals.getInstance();
        KBMClient client = KBMClient.getInstance();
        String username = fieldLoginName.getText();
        String passwd = fieldPassword.getText();
        // The connection is checked before any credentials are sent; when offline, a warning
        // appears and the result stays false.
        if(!client.isOnline())
        {
            UtilsFx.showWarningDialog("Niepowodzenie logowania",
                                      "Nie można się połączyć z serwerem!",
                                       "Sprawdź:" + System.lineSeparator() +" - czy istnieje połączenie z serwerem" + System.lineSeparator() +" - czy uruchomiono serwer" + System.lineSeparator() + " - konfigurację sieci.");
            return;
        }
        // On success, the name is stored for the next prefill and the login state is set before
        // the window hides, which lets showAndWait return true.
        if(client.tryLogInAsAdmin(username, passwd)){
            globals.setUserName(username);
            globals.setLoginState(true);
            retval = true;
            closeWindow();

        }
        else {
            UtilsFx.showWarningDialog("Niepowodzenie", "Niepowodzenie logowania!","Parametry logowania są niewłaściwe." + System.lineSeparator() + "Sprawdź wpisane dane logowania.");

        }
    }

    private void closeWindow(){
        buttonZalogujIUruchom.getScene().getWindow().hide();
    }

    @FXML
    public void onWyjscie(){
        retval = false;
        closeWindow();
    }
    @FXML
    public void onKonfiguruj() {
    }

    @FXML
    public void showOProgramie()
    {
        // The About window is owned by the window of the menu's popup owner.
        WdwOProgramieController.showOProgramie(new Stage(),itemOProgramie.getParentPopup().getOwnerWindow());

    }

    public void initialize() {
        // Prefills the last user name stored in Globals, so only the password has to be typed
        // again.
        fieldLoginName.setText(Globals.getInstance().getUserName());

    }
}

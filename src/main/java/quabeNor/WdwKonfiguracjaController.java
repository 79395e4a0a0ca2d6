/*
 * Runs the server configuration window: user and place names, options, admin login, and the list
 * of interfaces with their devices. showWindowKonfiguracja loads the FXML and shows the stage. The
 * loader calls initialize, which puts KBMClient on hold, before the window appears. On
 * WINDOW_SHOWN the stage fills the fields and list through onRefreshView, and on WINDOW_HIDING it
 * rebuilds KBDataModel and releases the hold. Interface actions act on the selected list entry
 * through getSelectedIface and share the KBMClient and KBDataModel singletons; add, edit and
 * delete rebuild the model and refresh the list afterwards.
 */
package quabeNor;

import Client.KBMClient;

import LbUtils.UtilsFx;

import dataModel.KBDataModel;

import java.util.List;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import kbDev.PkkbNode;

import pkkbIface.PkkbIface;

import visuals.VisualDevice;

public class WdwKonfiguracjaController {
    @FXML
    private TextField txtUserName;

    @FXML
    private TextField txtPlaceName;

    @FXML
    private ListView<VisualDevice> listIfaces;

    @FXML
    private Button btnSaveNames;

    @FXML
    private Button btnOptionsChange;

    @FXML
    private Button btnLoginChange;

    @FXML
    private Button btnIfaceAdd;

    @FXML
    private Button btnIfaceDelete;

    @FXML
    private Button btnIfaceEdit;

    @FXML
    private Button btnRemoveAllDevs;

    @FXML
    private Button btnDiscoverDevs;

    @FXML
    private Button btnSetDevsManual;

    @FXML
    private Button btnAutomatAdres;

    @FXML
    private Button btnClose;


    public static void showWindowKonfiguracja()
    {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader();

            // The instance loader is used rather than the static load so that getController can
            // return the controller the loader created while parsing this FXML.
            Parent root = fxmlLoader.load(WdwKonfiguracjaController.class.getResourceAsStream("/quabeNor/WdwKonfiguracja.fxml"));

            Stage stage = new Stage();
            stage.setTitle("Konfiguracja serwera KBMonitor"); //set the title of the Stage to our window

            // Captured so the shown handler can refresh this particular window's fields once the
            // stage is visible.
            WdwKonfiguracjaController controller = fxmlLoader.getController();

            final EventHandler<WindowEvent> eventOnHiding = new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    // Runs whenever the stage hides, whether through the close button or the
                    // window's own close, so the model is rebuilt from any changes made here
                    // before the hold set in onWindowOpen is lifted.
                    KBDataModel.getInstance().rebuild();
                    KBMClient.getInstance().setHold(false);
                }
            };

            final EventHandler<WindowEvent> eventOnShown = new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent window) {
                    controller.onRefreshView();
                }
            };


            stage.addEventHandler(WindowEvent.WINDOW_SHOWN, eventOnShown);
            stage.addEventHandler(WindowEvent.WINDOW_HIDING, eventOnHiding);

            Scene scene = new Scene(root, 800, 550); //create new a Scene
            stage.setScene(scene); //assign the Scene to the Stage
            stage.show(); //show the Stage (our window)
        } catch (Exception e) {
            e.printStackTrace(); //print out the stack trace
        }

    }

    @FXML
    void onSaveNames() {
        KBMClient client = KBMClient.getInstance();
        // The field texts are passed as they are, and the returned boolean alone decides whether
        // the info or the warning dialog appears.
        if(client.saveAppUserParams(txtUserName.getText(), txtPlaceName.getText()))
        {
            UtilsFx.showInfoDialog("Zmiana dokonana",
                                   "Zapis dokonany",
  "W bazie danych serwera zapisano dane użytkownika");
        }
        else
        {
            UtilsFx.showWarningDialog("Zmiana nieudana!",
                                      "Zapis się nie powiódł!",
                                      ">>> Danych nie zapisano poprawnie" + System.lineSeparator()+
                                      "    w bazie danych serwera! <<<");
        }
    }

    @FXML
    void onOptionsChange() {
        try {
            // The configuration window owns the options window; nothing is saved, and no dialog
            // appears, unless the returned parameters report acknowledgement through isAck.
            OptionsParams retval = WdwOptionsController.openOptionsWindow(btnClose.getScene().getWindow());
            if(retval.isAck())
            {
                if(KBMClient.getInstance().saveOptionsParams(retval))
                {
                    UtilsFx.showInfoDialog("Zmiana opcji dokonana",
                                           "Zapis opcji dokonany",
                            "W bazie danych serwera zapisano nowe opcje");
                }
                else
                {
                   UtilsFx.showWarningDialog("Zmiana opcji nieudana!",
                                             "Zapis opcji się nie powiódł!",
                                             ">>> Parametrów opcji nie zapisano poprawnie" + System.lineSeparator()+
                                             "    w bazie danych serwera! <<<");
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @FXML
    void onLoginChange() {
            WdwLoginController.showLoginWindow(btnClose.getScene().getWindow());
    }

    @FXML
    void onIfaceAdd() {
        // The new interface gets the next free number from the model, and the edit window opens in
        // Add mode for it; once the call returns, the model is rebuilt and the list reloaded.
        int ifaceNrToAdd = KBDataModel.getInstance().findNextFreeIfaceNr();
        WdwIfaceEditController.openIfaceEditWindow(ifaceNrToAdd, WdwIfaceEditController.Mode.Add, btnClose.getScene().getWindow());
        KBDataModel.getInstance().rebuild();
        onRefreshView();
    }

    /**
     * Returns null after warning the user when nothing is selected, so callers only need to return
     * on null; the cast relies on the list holding visuals of interface devices, as onRefreshView
     * fills it.
     */
    private PkkbIface getSelectedIface(){
        VisualDevice viface = listIfaces.getSelectionModel().getSelectedItem();
        if(viface == null)
        {
            UtilsFx.showWarningDialog("Nie można wykonać operacji!",
                                      "Ta operacja wymaga zaznaczenia interfejsu",
                                      "Proszę wybrac interfejs ," + System.lineSeparator() +
                                       "na którym ma być wykonana operacja.");
            return null;
        }
        return (PkkbIface) viface.getPKDevice();
    }
    @FXML
    void onIfaceDelete() {
        PkkbIface iface = getSelectedIface();
        if(iface == null)
        {
            return;
        }

        // Deletion goes ahead only if the user confirms the dialog, which shows the interface's
        // toString.
        if(UtilsFx.showConfirmDialog("UWAGA!",
                                   "Z bazy danych zostanie usunięty zaznaczony interfejs:" + System.lineSeparator()+
                                   iface.toString(),
                                   "Czy jesteś pewien tej operacji?"))
        {
            //Kasujemy
            KBDataModel.getInstance().removeIface(iface);
            // The rebuild must come before the check so that isIfaceExist looks up the interface
            // number in the model as it stands after removal.
            KBDataModel.getInstance().rebuild();

            if(KBDataModel.getInstance().isIfaceExist(iface.getINr()))
            {
                UtilsFx.showWarningDialog("Operacja nieudana!",
                            "Skasowanie interfejsu się nie powiodło!",
                  " Interfejs ciągle istnieje w bazie danych," + System.lineSeparator() +
                            " Błąd w trakcie operacji!");
            }
            else
            {
                UtilsFx.showInfoDialog("Operacja zakończona",
                                       "Interfejs został skasowany",
                             "Usunięto rekord interfejsu" + System.lineSeparator() +
                                       "w konfiguracji bazy danych");
            }

            onRefreshView();
        }


    }

    @FXML
    void onIfaceEdit() {
        PkkbIface iface = getSelectedIface();          //TODO - rodzaj okna zależny od typu inferfejsu .
        if(iface == null)
        {
            return;
        }
        // The edit window is given the interface number, not the object, and the model is rebuilt
        // afterwards so the list shows the edited data.
        WdwIfaceEditController.openIfaceEditWindow(iface.getINr(), WdwIfaceEditController.Mode.Edit, btnClose.getScene().getWindow());
        KBDataModel.getInstance().rebuild();
        onRefreshView();
    }

    @FXML
    void onRemoveAllDevs() {
        PkkbIface iface = getSelectedIface();
        if(iface == null)
        {
            return;
        }
        KBDataModel mdl = KBDataModel.getInstance();
        // Removes every device attached to the selected interface from the model, then rebuilds
        // it.
        mdl.removeAllDevsOnIface(iface);
        mdl.rebuild();

    }

    @FXML
    void onDiscoverDevs() {
        PkkbIface iface = getSelectedIface();
        if(iface == null)
        {
            return;
        }
        //Trzeba sprawdzić typ interfejsu.
            WdwFinddevController.showFindDevWindow(btnClose.getScene().getWindow(),iface);
    }

    @FXML
    void onAutomatAdres() {
        PkkbIface iface = getSelectedIface();
        if(iface == null)
        {
            return;
        }
        // The selected interface and the configuration window as owner are passed to the discovery
        // window.
        WdwDiscoverController.showDiscoverWindow(btnClose.getScene().getWindow(),iface);
    }
    @FXML
    void onManualDevs() {
        PkkbIface iface = getSelectedIface();
        if(iface == null)
        {
            return;
        }
        WdwManualDevsController.openManualDevsWindow(btnClose.getScene().getWindow(), iface);
    }

    @FXML
    void onWindowOpen() {
        // Hold stays set for the whole life of the window and is cleared only by the WINDOW_HIDING
        // handler.
        KBMClient.getInstance().setHold(true);
    }

    @FXML
    void onClose() {
        closeWindow();
    }
    private void closeWindow() {
        // Hiding, rather than closing the stage directly, fires WINDOW_HIDING, so the rebuild and
        // release of the hold still run.
        btnClose.getScene().getWindow().hide();
    }

    @FXML
    public void onRefreshView()
    {
        KBMClient kbmc = KBMClient.getInstance();
        txtUserName.setText(kbmc.getAppUserName());
        txtPlaceName.setText(kbmc.getAppPlaceName());

        //Aktualizacja listy interfejsów.
        List<PkkbNode> ifaces = KBDataModel.getInstance().getIfaces();
        // Clearing first keeps repeated refreshes from duplicating entries; the list then holds
        // each node's visual in the order the model returns them.
        listIfaces.getItems().clear();
        for(PkkbNode ifaceNode: ifaces)
        {
            listIfaces.getItems().add(ifaceNode.getPkDev().getVisual());
        }
    }

    public void initialize() {
        // FXMLLoader calls initialize after field injection, during load, so the hold is in place
        // before the stage is shown.
        onWindowOpen();

    }

}

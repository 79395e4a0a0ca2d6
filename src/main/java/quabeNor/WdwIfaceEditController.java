/*
 * Modal window for adding or editing an interface definition. openIfaceEditWindow loads the FXML
 * and fills an IfaceEditParams, for Add from the new number and for Edit from the existing
 * interface. It then shows the window and blocks until the window closes. The chosen type decides
 * whether the port field is shown. onSave copies the fields into the params and sends them to
 * KBDataModel as an insert or as an edit of the interface's record, then hides the window. An
 * exception while preparing the window is printed and no window is shown.
 */
package quabeNor;

import LbUtils.UtilsFx;

import dataModel.KBDataModel;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import pkkbIface.PkkbIface;

public class WdwIfaceEditController {

    public enum Mode {
        Add,
        Edit
    }

    @FXML
    private ComboBox<PkkbIface.Type> comboType;

    @FXML
    private Label lblConfig;

    @FXML
    private TextField txtConfig;

    @FXML
    private Label lblPortNr;

    @FXML
    private TextField txtPortNr;

    @FXML
    private Button btnSave;

    @FXML
    private Button btnCancel;

    /**
     * Set before the window shows; onSave chooses between insert and edit by it.
     */
    private Mode mode;

    /**
     * Filled before the window shows; onSave writes the edited fields back into it before sending.
     */
    private IfaceEditParams params;

    public static void openIfaceEditWindow(int ifaceNr, Mode mode, Window parent) {
        try {
            FXMLLoader loader = new FXMLLoader();
            // Loading from a stream with no controller set means getController returns the one the
            // FXML names; initialize has already run, so the combo holds the types before
            // showParams selects one.
            Parent root = loader.load(WdwIfaceEditController.class.getResourceAsStream("/quabeNor/WdwIfaceEdit.fxml"));
            WdwIfaceEditController controller = loader.getController();
            controller.mode = mode;
            if (mode == Mode.Add) {
                controller.params = new IfaceEditParams(ifaceNr);
            } else {
                controller.params = new IfaceEditParams(KBDataModel.getInstance().getIfaceByNr(ifaceNr));
            }
            // Must follow the params assignment, as showParams reads them.
            controller.showParams();

            Stage stage = new Stage();
            stage.setScene(new Scene(root, 400, 250));
            stage.setTitle((mode == Mode.Add ? "Dodanie interfejsu " : "Edycja interfejsu ") + ifaceNr);
            // APPLICATION_MODAL blocks input to the other windows; showAndWait returns once save
            // or cancel hides the window.
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initOwner(parent);
            stage.showAndWait();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showParams() {
        comboType.setValue(params.getType());
        txtConfig.setText(params.getConfigString());
        txtPortNr.setText(Integer.toString(params.getPortNr()));
        // Applies the type-dependent label and port visibility for the initial type.
        onTypeChange();
    }

    @FXML
    void onTypeChange() {
        // With no type chosen the value is null, treated as not INET, so the port field is hidden.
        boolean inet = comboType.getValue() == PkkbIface.Type.INET;
        lblConfig.setText(inet ? "Adres IP:" : "Port szeregowy:");
        lblPortNr.setVisible(inet);
        txtPortNr.setVisible(inet);
    }

    @FXML
    void onSave() {
        params.setType(comboType.getValue());
        params.setConfigString(txtConfig.getText().trim());
        // The port is parsed only for INET; "8" gives 8, while "abc" shows a warning and returns
        // with the window open and nothing sent.
        if (params.getType() == PkkbIface.Type.INET) {
            try {
                params.setPortNr(Integer.parseInt(txtPortNr.getText().trim()));
            } catch (NumberFormatException e) {
                UtilsFx.showWarningDialog("Błędne dane", "Niepoprawny numer portu!", "Podaj numer portu jako liczbę.");
                return;
            }
        }
        KBDataModel kbdm = KBDataModel.getInstance();
        if (mode == Mode.Add) {
            kbdm.insertIface(params.getIfaceNr(), params.getDefinitionString());
        } else {
            // The interface is looked up again by number to get its record id, and the whole
            // definition string is sent as its new configuration.
            kbdm.editDevice(kbdm.getIfaceByNr(params.getIfaceNr()).getDbDev().getId(), params.getDefinitionString());
        }
        closeWindow();
    }

    @FXML
    void onCancel() {
        closeWindow();
    }

    private void closeWindow() {
        // Any control leads to the window; hiding it ends showAndWait in openIfaceEditWindow.
        btnCancel.getScene().getWindow().hide();
    }

    public void initialize() {
        comboType.getItems().addAll(PkkbIface.Type.values());
    }
}

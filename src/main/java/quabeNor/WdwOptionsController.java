/*
 * Modal options dialog that stores the user's choices in one static OptionsParams object shared by
 * every call. openOptionsWindow clears the acknowledgement flag, shows the window and waits, then
 * returns that same object. onSave copies the checkbox and spinner values into it and sets the
 * flag, while cancel leaves the flag false, so callers check it to know whether values were saved.
 */
package quabeNor;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class WdwOptionsController extends VBox {

  @FXML
  private CheckBox chkShowAdres;
  
  @FXML
  private CheckBox chkShowSerials;  
  
  @FXML
  private CheckBox chkShowUserDescr;
  
  @FXML
  private Spinner<Integer> nsInterval;

  @FXML
  private Button btnCancel;

  @FXML
  private Button btnSave;


  /**
   * Shared across every opening; values from an earlier save stay in it.
   */
  static OptionsParams params = new OptionsParams();



  public static OptionsParams openOptionsWindow(Window parent) {

    try {

      // The flag is reset before each showing, so only a save during this showing returns true.
      params.setAck(false);

      Parent root = FXMLLoader.load(WdwKonfiguracjaController.class.getResource("/quabeNor/WdwOptions.fxml"));
      Stage stage = new Stage();

      stage.setScene(new Scene(root, 800, 600));
      stage.setTitle("Konfiguracja połączenia z serwerem");
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.initOwner(parent);

      stage.showAndWait();

      return params;
    } 
    catch (Exception e) {
      e.printStackTrace();
      // Returns null when the dialog cannot be loaded.
      return null;
    }

  }





  @FXML
  void onSave() {
    params.setShowPkkbAdres(chkShowAdres.isSelected());
    params.setShowSerialNr(chkShowSerials.isSelected());
    params.setShowUserString(chkShowUserDescr.isSelected());
    params.setInterval(nsInterval.getValue());

    params.setAck(true);

    closeWindow();
  }


  @FXML
  void onCancel() {
    // Leaves params and its flag untouched.
    closeWindow();
  }

  private void closeWindow() {
    btnCancel.getScene().getWindow().hide();      
  }


}

/*
 * Opens the about window as an application-modal child of the given parent, loading its layout
 * from FXML into the supplied stage. The close-button handler closes that stage again, and load
 * errors are only logged.
 */
package quabeNor;

import LbUtils.Log;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class WdwOProgramieController {

  @FXML
  private Button closeButtonOProgramie;	   

  public static void showOProgramie(Stage stage, Window parent) {

    try {
      Parent wdwOProgramie =
          FXMLLoader.load(WdwOProgramieController.class.getResource("/quabeNor/WdwOProgramie.fxml"));


      stage.setScene(new Scene(wdwOProgramie));


      stage.setTitle("Okno O programie");
      // Modality and owner must be set before the stage is first shown; JavaFX rejects them on a
      // stage that has already been shown.
      stage.initModality(Modality.APPLICATION_MODAL);
      stage.initOwner(parent);

      stage.show();

    } catch (IOException e) {
      Log.outlnErr("Cannot open window OProgramie");
    }
  }

  /**
   * Closes whichever stage holds the button.
   */
  @FXML
  public void onZamknijOProgramie() {
    // get a handle to the stage
    Stage stage = (Stage) closeButtonOProgramie.getScene().getWindow();
    // do what you have to do
    stage.close();
  }




}

/*
 * Lets the user choose which bus addresses, 1 through 254, of one interface should hold devices.
 * openManualDevsWindow loads the FXML, hands the interface to the controller, and then calls
 * checkUsed before makeGrid, because makeGrid reads the array that checkUsed builds. Each address
 * gets a checkbox, pre-checked when the model already has a device there. Confirming turns every
 * difference between the initial and current state into a delete or insert request through
 * KBMClient, and then the model is rebuilt.
 */
package quabeNor;

import Client.KBMClient;

import dataModel.KBDataModel;

import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import kbDev.PkkbNode;

import pkkbIface.PkkbIface;

public class WdwManualDevsController{

  @FXML
  private CheckBox cboxAdr1;

  @FXML
  private GridPane gridBoxes;

  @FXML
  private Button btnConfirm;

  @FXML
  private Button btnCancel;


  /**
   * Inclusive address range shown in the grid and scanned on confirm.
   */
  final static int FIRSTADRES = 1;
  final static int LASTADRES  = 254;
  
  ManualDevsArray array;
  
  PkkbIface iface = null;



  

  public static void openManualDevsWindow(Window parent, PkkbIface iface) {
    try {
      
      
      FXMLLoader loader = new FXMLLoader();
      Parent root = loader.load(WdwManualDevsController.class.getResourceAsStream("/quabeNor/WdwManualDevs.fxml"));
      
      Stage stage = new Stage();
      stage.setTitle("Konfiguracja serwera KBMonitor");


      // pass some data to loaded controller
      WdwManualDevsController controller = loader.getController();
      // The interface must be set before checkUsed, which queries the model for that interface's
      // devices.
      controller.setIface(iface);
      controller.checkUsed();
      controller.makeGrid();


      Scene scene = new Scene(root, 800, 550);
      stage.setScene(scene);

      // Blocks until the dialog is closed by confirm, cancel or the window frame.
      stage.showAndWait();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void checkUsed() {
    List<PkkbNode> devs = KBDataModel.getInstance().getDevices(iface);
    array = new ManualDevsArray(devs);
  }

  private void setIface(PkkbIface pkkbIface) {
    iface = pkkbIface;
    
  }


  private void makeGrid() {
    gridBoxes.getChildren().clear();
    int adr = FIRSTADRES;

    // Rows of ten boxes; 254 addresses give 25 full rows plus a last row holding 251 to 254.
    for (int row = 0; ; row++) {
      for (int i = 0; i < 10; i++) {
        if (adr > LASTADRES) break;

        gridBoxes.add(array.getCheckBox(adr), i, row);
        adr++;
      }
      if (adr > LASTADRES) break;   
    }

    gridBoxes.setHgap(15);
    gridBoxes.setVgap(10);

    gridBoxes.setPadding(new Insets(10, 10, 10, 10));
    gridBoxes.setGridLinesVisible(true);
  }


  public void onConfirm() {
    
    KBDataModel kbmd = KBDataModel.getInstance();

    // Every address in the range is compared, so untouched boxes yield NoAction and send nothing.
    for (int i = FIRSTADRES; i <= LASTADRES; i++) {
      final Action action = array.getAction(i);
      
      switch (action) {
      case NoAction:
        break;
      case NeedDelete:
        // The model node is looked up by interface number and address, and deletion goes by its
        // database id.
        PkkbNode dev = kbmd.getDevice(iface.getINr(), i);
        KBMClient.getInstance().deleteDevice(dev.getDbDev().getId());
        break;
      case NeedAdd:
        KBMClient.getInstance().insertDevice(iface.getINr(), i);
        break;
      }
    }
    
    KBDataModel.getInstance().rebuild();

    closeWindow();
  }


  public void onCancel() {
    closeWindow();
  }


  /**
   * Hides the dialog and rebuilds the model, so cancel also rebuilds.
   */
  private void closeWindow() {
    btnCancel.getScene().getWindow().hide();
    KBDataModel.getInstance().rebuild();
  }


  public void initialize () {

  }






  enum Action {
    NoAction,
    NeedDelete,
    NeedAdd
  }


  class ManualDevsArray {

    /**
     * Both arrays are indexed directly by address.
     */
    CheckBox[] boxList = new CheckBox[255];
    boolean[] initDevs = new boolean[255]; 


    public ManualDevsArray(List<PkkbNode> initDevices) {
      for (int i = 0; i < LASTADRES; i++) {
        initDevs[i] = false;
      }

      for (PkkbNode pkkbNode : initDevices) {
        // Only the low 8 bits of the stored address are used as the index, so a byte value of -2
        // becomes 254.
        int adr = 0x00FF & pkkbNode.getDbDev().getAdres();
        initDevs[adr] = true;
        setCheck(adr, true);
      }
    }


    /**
     * Boxes are created lazily and labelled with the address; later calls return the same
     * instance, so the grid and getAction read one shared state.
     */
    CheckBox getCheckBox(int adr) {
      if (boxList[adr & 0x00FF] == null) 
        boxList[adr & 0x00FF] = new CheckBox(Integer.toString(adr));

      return boxList[adr & 0x00FF];
    }

    boolean isCheckedAtInit(int adr) {
      return initDevs[adr & 0x00FF];
    }

    boolean isChecked(int adr) {
      return getCheckBox(adr).isSelected();
    }

    void setCheck(int adr, boolean selected) {
      getCheckBox(adr).setSelected(selected);
    }


    /**
     * Unchanged boxes give NoAction. For example, a box checked at start and now unchecked gives
     * NeedDelete, while one unchecked at start and now checked gives NeedAdd.
     */
    Action getAction (int adr) {

      if (isChecked(adr) == isCheckedAtInit(adr))   return Action.NoAction;

      // At this point action is NOT NoAction!!

      if (isCheckedAtInit(adr)) return Action.NeedDelete;
      else return Action.NeedAdd;
    }


  }




}

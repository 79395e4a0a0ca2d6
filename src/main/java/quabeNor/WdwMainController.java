/*
 * Runs the main monitoring window. It loads the window from FXML, connects or disconnects through
 * the KBMClient singleton, and builds a three-level TreeView from the KBDataModel singleton: the
 * station, its interfaces, and the devices under each interface. In initialize the controller
 * registers itself as a model listener. After that, structure changes rebuild the tree, event
 * notifications start or stop a blinking highlight on the events button, and per-device updates
 * refresh single tree items on the FX thread. Menu actions that need the server go through
 * isOnline first. The context-menu handlers act on whichever tree item is selected.
 */
package quabeNor;

import Client.KBMClient;

import LbUtils.Log;
import LbUtils.UtilsFx;

import MainApp.Main;

import Stanowisko.PkkbStanowisko;

import dataModel.KBDataModel;

import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import kbDev.PkkbDevice;
import kbDev.PkkbNode;
import kbDev.Zasilacz;

import pkkbIface.PkkbIface;

import visuals.VisualDevice;

public class WdwMainController extends BorderPane implements KBDataModel.KBDListener {


  /**
   * Set while onTogglePolacz runs, so a nested call during the connect attempt returns at once
   * instead of starting a second attempt.
   */
  boolean guiActionLock = false;

  /**
   * Repeating animation that switches the highlight on btnEventView on and off; it plays while the
   * model's event list is not empty.
   */
  Timeline flasher;
  /**
   * Pseudo-class that the stylesheet can style, turned on and off by flasher and cleared by
   * stopBlinking.
   */
  PseudoClass flashHighlight;


  @FXML
  private MenuItem itemZamknij;

  @FXML
  private MenuItem itemPrzegladZdarzen;

  @FXML
  private MenuItem itemCleanUpDB;

  @FXML
  private MenuItem itemKonfigServer;

  @FXML
  private MenuItem itemKonfigClient;

  @FXML
  private MenuItem itemMakeRaport;

  @FXML
  private MenuItem itemAboutProgram;

  @FXML
  private Label lblInfo;

  @FXML
  private Label lblOpis;

  @FXML
  private TreeView<VisualDevice> treeView;

  @FXML
  private ToggleButton togglePolacz;

  @FXML
  private Button btnRefresh;

  @FXML
  private Button btnRaport;

  @FXML
  private Button btnEventView;

  @FXML
  private MenuItem itemBlokowanie;

  @FXML
  private MenuItem itemUstawOpis;


  /**
   * Show Main application window.
   *
   * @param primaryStage Main program stage
   */
  public static void showMainWindow(Stage primaryStage) {
    try {
      // The static load returns only the root node, so no reference to the controller instance is
      // kept here.
      Parent root = FXMLLoader.load(WdwMainController.class.getResource("/quabeNor/WdwMain.fxml"));
      Scene scene = new Scene(root, 800, 550);

      primaryStage.setTitle("KBMonitor");
      // The resource path is absolute, so resolving it through another class of the same package
      // yields the same stylesheet.
      scene.getStylesheets().add(WdwLoginController.class
          .getResource("/quabeNor/application.css").toExternalForm());
      primaryStage.setScene(scene);
      // Closing the window from its title bar ends the whole program through Main.exitProgram
      // instead of only hiding the stage.
      primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {

        @Override // Override the default behaviour of setOnCloseRequest
        public void handle(WindowEvent we) {
          Main.exitProgram();
        }
      });
      primaryStage.show();

    } catch (Exception e) {
      // A failure is only logged; if it happens before show, the stage is not displayed.
      Log.outlnErr("Cannot open Main Window!" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Returns false after showing a warning when the client is offline; every caller must return at
   * once on false.
   */
  private boolean isOnline() {

    // check if online
    if (!KBMClient.getInstance().isOnline()) {
      
      UtilsFx.showWarningDialog(
          "Problem połączenia", 
          "Nie można wykonać operacji bez połączenia z serwerem!", 
          "Najpierw połącz się z serwerem. "+System.lineSeparator()+"Potem powtórz operację.");

      return false;
    }
    return true;
  }




  /*-------------------------------------------------------------------------
   * Obsługa GUI
   -------------------------------------------------------------------------*/
  @FXML
  public void onZamknij() {
    // get a handle to the stage
    Stage stage = (Stage) togglePolacz.getScene().getWindow();
    // do what you have to do
    stage.close();
  }



  @FXML
  public void onPrzegladZdarzen() {
    if (!isOnline()) return;

    WdwEventsController.showEventsWindow(togglePolacz.getScene().getWindow());

    // Re-reads the model's event list after the events window call, so the blinking matches the
    // events that remain.
    onEventExist(); // avoid any messages
  }

  @FXML
  public void onCleanUpDB() {
    if (!isOnline()) return;

    // The return value is the server's acknowledgement; false leads to the warning below, and
    // nothing is retried.
    boolean ack = KBMClient.getInstance().makeCleanUpDB();
    if (ack) {
      UtilsFx.showInfoDialog(
          "Oczyszczanie bazy danych dokonane", 
          "Dokonano oczyszenia bazy danych.",
          "Skasowano archiwalne wpisy \n baza została skompaktowana");
    }
    else {
      UtilsFx.showWarningDialog(
          "Nie udało się oczyścić bazy danych!", 
          "Nie otrzymano potwierdzenia operacji!", 
          "Prawdopodobnie baza danych nie została oczyszczona."+System.lineSeparator()+"Ponów operację później.");
    }
  }

  @FXML
  public void onKonfigServer() {
    if (!isOnline()) return;

    Window wdw = lblInfo.getScene().getWindow();
    // Server configuration opens only after a successful login dialog; a false result ends the
    // handler.
    boolean retval = WdwLoginController.showLoginWindow(wdw);

    if (!retval) return;


    WdwKonfiguracjaController.showWindowKonfiguracja();

  }

  @FXML
  public void onKonfigClient() {
    WdwClientConfigController.showWindowClientConfig(getWindow());
  }


  @FXML
  public void onMakeRaport() {
    if (!isOnline()) return;
    WdwRaportController.openRaportWindow(getWindow());
  }

  private Window getWindow() {
    return togglePolacz.getScene().getWindow();
  }

  @FXML
  public void onAboutProgram() {
    WdwOProgramieController.showOProgramie(new Stage(), togglePolacz.getScene().getWindow());
  }


  @FXML
  public void onTogglePolacz() {

    // Drops the call while an earlier one is still inside the try block.
    if (guiActionLock) 
      return; // skip event if still active

    guiActionLock = true;

    try {
      // setOnLine returns the state actually reached, and the toggle is forced to it, so a failed
      // connect leaves the button unselected.
      boolean result = KBMClient.getInstance().setOnLine(togglePolacz.isSelected());

      togglePolacz.setSelected(result);
      // call to System Model Builder
      KBDataModel.getInstance().rebuild();

      // The tree is rebuilt after the model, so it shows the freshly rebuilt structure.
      makeTree();

      // The tree is disabled while offline, which blocks context actions on stale devices.
      treeView.setDisable(!result);

    } catch (Exception e) {
      Log.outlnWrn(e);
    } finally {
      // The lock is released in finally, so an exception from the client or the model cannot leave
      // the toggle ignored for good.
      guiActionLock = false;
    }

    // When offline, the root (the station) is kept but all interface and device items under it are
    // removed.
    if (!togglePolacz.isSelected())
      treeView.getRoot().getChildren().clear(); // remove all items from Tree
  }

  @FXML
  public void onRefresh() {
    makeTree();
  }


  @Override
  public void updateTreeView() {

    // JavaFX controls must be touched on the application thread, so the refresh is posted there
    // and the model can call this from any thread.
    Platform.runLater(new Runnable() {

      @Override
      public void run() {
        treeView.refresh();
      }
    });
  }

  void setInfo(String info) {
    // A null text is shown as an empty label.
    if (info == null) {
      info = "";
    }
    lblInfo.setText(info);
  }

  void setOpis(String info) {
    // A null text clears the description label.
    if (info == null) {
      info = "";
    }
    lblOpis.setText(info);
  }




  /*-------------------------------------------------------------------------
   * Main Window Initializer
   -------------------------------------------------------------------------*/
  public void initialize() {
    // Model callbacks can reach this controller from this point on, even before the tree exists.
    KBDataModel.getInstance().addListener(this);


    flashHighlight = PseudoClass.getPseudoClass("flash-highlight");

    // One-second cycle: the highlight turns on at 0.5 s and off at 1 s, then the cycle repeats
    // until stopped.
    flasher = new Timeline(
        new KeyFrame(Duration.seconds(0.5), e -> {
          btnEventView.pseudoClassStateChanged(flashHighlight, true);
        }),
        new KeyFrame(Duration.seconds(1), e -> {
          btnEventView.pseudoClassStateChanged(flashHighlight, false);
        })
        );
    flasher.setCycleCount(Timeline.INDEFINITE);


    // Inicjalizacja grafiki przycisku
    Image polaczUnselected = new Image("/resources/plug3.png", 50, 50, true, true);
    Image polaczSelected   = new Image("/resources/plugIn3.png", 50, 50, true, true);

    ImageView toggleImagePolacz = new ImageView();
    togglePolacz.setGraphic(toggleImagePolacz);

    // The plug icon follows the toggle's selected state through a binding, so setSelected in
    // onTogglePolacz also swaps the image.
    toggleImagePolacz.imageProperty().bind(
        Bindings.when(togglePolacz.selectedProperty())
        .then(polaczSelected).otherwise(polaczUnselected));

    // Builds the tree from whatever the model holds before any connection, normally just the
    // station.
    makeTree(); // the station, before any connection


  }



  /*-------------------------------------------------------------------------
   * System Model related stuff
   -------------------------------------------------------------------------*/


  public void startBlinking() {
    // Calling play on a running timeline keeps it running, so repeated event notifications are
    // harmless.
    flasher.play();

  }


  public void stopBlinking() {
    // Stopping mid-cycle can leave the highlight on, so it is cleared explicitly.
    flasher.stop();
    btnEventView.pseudoClassStateChanged(flashHighlight, false);
  }


  /**
   * The item value is the device's VisualDevice and its graphic is that visual's icon;
   * findTreeItem later maps items back to devices through that value.
   */
  private TreeItem<VisualDevice> makeTreeNode(PkkbDevice dev) {
    return new TreeItem<VisualDevice>(dev.getVisual(), dev.getVisual().getIcon());
  }


  /** create whole tree-structure of devices */
  void makeTree() {

    // Builds a brand-new root on every call and replaces the old one, so the previous selection is
    // lost. For example, a station with 2 interfaces of 3 devices each gives a root with 2
    // expanded children of 3 leaves each.
    KBDataModel kbdm = KBDataModel.getInstance();

    PkkbStanowisko stanowisko = kbdm.getStanowisko();


    TreeItem<VisualDevice> root = makeTreeNode(stanowisko);

    List<PkkbNode> ifaces = kbdm.getIfaces();

    for (PkkbNode ifaceNode : ifaces) {
      // Each interface node's device is cast to PkkbIface; any other type would throw
      // ClassCastException here.
      PkkbIface iface = (PkkbIface) ifaceNode.getPkDev();

      TreeItem<VisualDevice> ifaceItem = makeTreeNode(iface);
      root.getChildren().add(ifaceItem);  


      List<PkkbNode> devs = kbdm.getDevices(iface);

      for (PkkbNode dev : devs) {
        TreeItem<VisualDevice> devItem = makeTreeNode(dev.getPkDev());
        ifaceItem.getChildren().add(devItem);
      }
      ifaceItem.setExpanded(true);
    }

    treeView.setRoot(root);

    root.setExpanded(true);

    // Syncs the blinking with the event list after every rebuild.
    onEventExist(); // notify if events waiting
  }



  @FXML
  public void onTreeItemSelect() {
    // With nothing selected, the chain throws NullPointerException; it is swallowed and the
    // description stays as it was.
    try {
      // get selected VisualDevice
      PkkbDevice dev = treeView.getSelectionModel().getSelectedItem().getValue().getPKDevice();
      setOpis(dev.getMultilineString());
    } catch (NullPointerException e) {
      // nothing to do
    }
  }





  @FXML
  public void onTreeItemSetActive() {

    try {
      KBDataModel kbdm = KBDataModel.getInstance();

      TreeItem<VisualDevice> selectedNode = treeView.getSelectionModel().getSelectedItem();
      PkkbDevice dev = selectedNode.getValue().getPKDevice();

      // The station cannot be blocked, so a dialog explains this and nothing changes.
      if (dev instanceof PkkbStanowisko) {
        // info stanowisko
        UtilsFx.showInfoDialog("Informacja", "Nie można zablokować Stanowiska!", 
            "Można blokować pojedyncze zasilacze " + 
            "\n" + 
            " oraz interfejsy wraz z zasilaczami");
        return;
      }

      // Sets the interface and every device under it to the inverse of the interface's own state.
      // For example, if the interface is active and one device is already blocked, all of them end
      // up inactive.
      if (dev instanceof PkkbIface) {
        PkkbIface iface = (PkkbIface) dev;
        boolean active = dev.isActive();
        kbdm.setActive(dev.getPkNode(), !active);
        List<PkkbNode> childs = KBDataModel.getInstance().getDevices(iface);
        for (PkkbNode pkkbNode : childs) {
          kbdm.setActive(pkkbNode, !active);
        }
        return; 
      }

      // for power supplies and other...
      KBDataModel.getInstance().setActive(dev.getPkNode(), !dev.isActive());

    } catch (Exception e) {
      Log.outlnErr(e);
    }
  }



  @FXML
  public void onTreeItemSetUserString() {

    try {


      TreeItem<VisualDevice> selectedNode = treeView.getSelectionModel().getSelectedItem();
      PkkbDevice dev = selectedNode.getValue().getPKDevice();

      // User descriptions exist only for power supplies; other device types return silently.
      if (!(dev instanceof Zasilacz)) return;  // only for Zasilacz

      // set user string for Zasilacz
      String newtext = UtilsFx.showTextRequestDialog(
          dev.getUserString(),
          "Zmiana opisu urządzenia", 
          "Zmiana na urządzeniu: " + "\n" + dev.getPkNode().toString() , 
          "Nowa treść opisu:");

      // A null result means the dialog was cancelled, so nothing is sent.
      if (newtext != null) {
        // send request to set this text
        final boolean ack =  
            KBMClient.getInstance().setIndexString(dev, dev.getUserStringNr(), newtext);
        if (!ack) {
          // inform about fault
          UtilsFx.showWarningDialog("Niepowodzenie", "Zmiana opisu sie nie powiodła", 
              "Sprawdź połączenie z serwerem");
        }
      }
    }  catch (Exception e) {
      Log.outlnErr(e);
    }


  }

  @FXML
  public void onTreeItemShowContextMenu() { 
    try {
      // Prepares the context menu for the selected item: the label offers blocking for active
      // devices and unblocking otherwise, blocking is disabled for the station, and the
      // description entry is enabled only for power supplies.
      TreeItem<VisualDevice> selectedNode = treeView.getSelectionModel().getSelectedItem();
      PkkbDevice dev = selectedNode.getValue().getPKDevice();

      // edit items label & state
      itemBlokowanie.setText(dev.isActive() ? "Zablokuj" : "Odblokuj");
      itemBlokowanie.setDisable(dev instanceof PkkbStanowisko);
      itemUstawOpis.setDisable(!(dev instanceof Zasilacz));
    } catch (Exception e) {
      Log.outlnErr(e);
    }
  }


  /*-------------------------------------------------------------------------
   * Model listenrs
   -------------------------------------------------------------------------*/
  @Override
  public void listenStructChange() {
    onStructChange();
  }

  @Override
  public void listenEventExist() {
    onEventExist();
  }


  // Model listeners
  private void onEventExist() {
    // Blinking on when the model holds events, off when the list is empty.
    boolean exists = !KBDataModel.getInstance().getEventList().isEmpty();
    if (exists) {
      startBlinking();
    }
    else { stopBlinking(); }

  }

  private void onStructChange() {
    // Any structure change discards and rebuilds the whole tree.
    makeTree();
  }


  void onHideWindow() {
    // close application
    Main.exitProgram();
  }

  @Override
  public void updateTreeElement(PkkbDevice pkDev) {
    // Update specified element of TreeView
    Platform.runLater(new Runnable() {

      @Override
      public void run() {
        TreeItem<VisualDevice> root = treeView.getRoot();
        TreeItem<VisualDevice> item = findTreeItem(pkDev, root);
        // A device that has no item in the current tree, for example while offline, is ignored.
        if (item == null) return;

        // Setting null first forces a value change even when getVisual returns the same object, so
        // the cell re-renders.
        item.setValue(null);
        item.setValue(pkDev.getVisual());
        item.setGraphic(pkDev.getVisual().getIcon());
      }
    });
  }

  /**
   * Depth-first search comparing devices by identity, not equals; it returns the first matching
   * item, or null if there is none.
   */
  private TreeItem<VisualDevice> findTreeItem(PkkbDevice dev, TreeItem<VisualDevice> startItem) {
    if (startItem.getValue().getPKDevice() == dev) return startItem;

    for (TreeItem<VisualDevice> child : startItem.getChildren()) {
      TreeItem<VisualDevice> found = findTreeItem(dev, child);
      if (found != null) return found;
    }
    return null;
  }




}

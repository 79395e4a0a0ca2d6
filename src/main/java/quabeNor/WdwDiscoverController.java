/*
 * Runs device auto-discovery from a modal window and shows the progress text the discoverer
 * reports. The start button works through the started flag. Its first press hands this controller
 * to KBDiscoverer as the callback and disables the button. notifyFinish then re-enables it, and a
 * second press closes the window. Callbacks are forwarded to the GUI thread with
 * Platform.runLater. Each button that closes the window goes through closeWindow, which also
 * rebuilds KBDataModel.
 */
package quabeNor;

import Client.DiscoverCallback;
import Client.KBDiscoverer;

import dataModel.KBDataModel;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import pkkbIface.PkkbIface;

public class WdwDiscoverController implements DiscoverCallback {

	@FXML
	private Button btnStart;

	@FXML
	private Button btnCancel;
	@FXML
	private Button btnForceFinish;

	@FXML
	private TextFlow txtFlowInfo;

  private boolean started =false;
  
  private PkkbIface iface =null;
  
	public static void showDiscoverWindow(Window parent, PkkbIface iface) {
		showDiscoverWindow(parent, iface, new WdwDiscoverController());
	}

	static void showDiscoverWindow(Window parent, PkkbIface iface, WdwDiscoverController windowController) {
		try {
			FXMLLoader loader = new FXMLLoader();
			// The factory returns the supplied instance, so the FXML fields are injected into it.
			// A subclass that overrides startTask can be passed in, and loader.getController()
			// below returns that same object.
			loader.setControllerFactory(type -> windowController);
			Parent root = loader.load(WdwDiscoverController.class.getResourceAsStream("/quabeNor/WdwDiscover.fxml"));
			Stage stage = new Stage();
			Scene scene = new Scene(root, 600, 400);

			stage.setScene(scene);
			stage.setTitle("Procedura wykrywania urządzeń...");
			WdwDiscoverController controller = loader.getController();
			controller.setIface(iface);

			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);

			// Blocks the caller until the window is hidden.
			stage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setIface(PkkbIface pkkbIface) {
		this.iface=pkkbIface;
	}

	private boolean isStarted() {
		return started;
	}

	private void closeWindow() {
		btnCancel.getScene().getWindow().hide();
		KBDataModel.getInstance().rebuild();
	}

	// metoda wywoływana z wątku obliczeniowego po zakończeniu operacji
	public void onFinishDiscover() {
		// w wątku gui powiadamiamy o zakończeniu
		Platform.runLater(new Runnable() {
			// The button is re-enabled while started stays true, so its next press closes the
			// window.
			@Override
			public void run() {
				btnStart.setText("Zakończono operację");
				btnStart.setDisable(false);
			}
		});
	}

	@FXML
	public void onDoIt() {
		if (!isStarted()) {// start
			started =true;
			btnStart.setDisable(true);//blokujemy na czas wykonywania operacji
			startTask();
		} else {//odblokowane dopiero po zakończeniu operacji
			closeWindow();
		}
	}

	protected void startTask() {
		KBDiscoverer.getInstance().autoDiscover(this);
	}

	@FXML
	public void onCancel() {
		// Cancel and break-and-save differ only in the flag passed to forceFinish. Both then close
		// the window and rebuild the model.
		KBDiscoverer.getInstance().forceFinish(false);
		closeWindow();
	}

	@FXML
	public void onBreakAndSave() {
		KBDiscoverer.getInstance().forceFinish(true);
		closeWindow();
	}

	public void initialize() {
	}

	@Override
	public void writeInfo(String info) {
		// The discoverer may call this from its worker thread, so the TextFlow change is deferred
		// to the GUI thread.
		Platform.runLater(new Runnable() {
			
			@Override
			public void run() {
				txtFlowInfo.getChildren().add(new Text(info));						
			}
		});
	}

	@Override
	public void notifyFinish() {
		onFinishDiscover();
	}

	@Override
	public void notifyPercentDone() {
		
	}

	@Override
	public PkkbIface getIface() {
		return iface;
	}

}

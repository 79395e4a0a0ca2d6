package MainApp;

import Client.KBMClient;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import quabeNor.WdwMainController;

/**
 * KBMonitor: client of the KBM server.
 */
public class Main extends Application {

	@Override
	public void start(Stage primaryStage) {
		WdwMainController.showMainWindow(primaryStage);
	}

	/** the main window closed by its menu: the program ends as by its close button */
	@Override
	public void stop() {
		exitProgram();
	}

	/** takes the client off line and ends the program */
	public static void exitProgram() {
		KBMClient.getInstance().setOnLine(false);
		Platform.exit();
		System.exit(0);
	}

	public static void main(String[] args) {
		launch(args);
	}
}

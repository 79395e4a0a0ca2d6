/*
 * Shows JavaFX dialogs through one helper that sets title, header and content and blocks in
 * showAndWait until the user closes the dialog, so each call must run on the JavaFX application
 * thread.
 */
package LbUtils;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;

/**
 * JavaFX dialogs of the program.
 */
public class UtilsFx {

	private static Optional<ButtonType> showDialog(AlertType type, String title, String header, String content) {
		Alert alert = new Alert(type);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(content);
		return alert.showAndWait();
	}

	public static void showInfoDialog(String title, String header, String content) {
		showDialog(AlertType.INFORMATION, title, header, content);
	}

	public static void showWarningDialog(String title, String header, String content) {
		showDialog(AlertType.WARNING, title, header, content);
	}

	/** @return true when confirmed with OK */
	public static boolean showConfirmDialog(String title, String header, String content) {
		// Closing without a button gives an empty Optional, taken as CANCEL, so only an explicit
		// OK returns true.
		return showDialog(AlertType.CONFIRMATION, title, header, content).orElse(ButtonType.CANCEL) == ButtonType.OK;
	}

	/** @return the text entered, or null when cancelled */
	public static String showTextRequestDialog(String initText, String title, String header, String content) {
		TextInputDialog dialog = new TextInputDialog(initText);
		dialog.setTitle(title);
		dialog.setHeaderText(header);
		dialog.setContentText(content);
		// Cancel or close gives an empty Optional and so null; OK returns the field text, which
		// can be an empty string.
		return dialog.showAndWait().orElse(null);
	}
}

/*
 * Loads the FXML views on the JavaFX thread through Fx.call and checks their controllers. Every
 * view pairs with a controller named after it, and the client configuration form filters the port
 * field and stores only a valid port. The events window confirms events up to the chosen priority
 * against a KBM server process that StandIn starts. The tests share the Globals, KBDataModel and
 * KBMClient singletons, so each restores or releases what it changed.
 */
package quabeNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Client.KBMClient;

import dataModel.KBDataModel;

import events.EventPriority;
import events.KbEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import settings.Globals;

import support.Fx;
import support.StandIn;

/** The views with their controllers under the JavaFX toolkit. */
class ViewsTest {

	/** loads a view into a (hidden) window, as its controller's show method does */
	static FXMLLoader load(String view) throws Exception {
		FXMLLoader loader = new FXMLLoader(ViewsTest.class.getResource("/quabeNor/" + view));
		Parent root = loader.load();
		// The scene goes into a new Stage that is never shown; creating a Stage needs the FX
		// thread, which Fx.call supplies.
		new Stage().setScene(new Scene(root));
		return loader;
	}

	@Test
	void everyViewLoadsWithItsController() throws Exception {
		List<String> views;
		// The list is read from the source folder relative to the working directory, so the test
		// must run from the project root; load then finds each file on the class path.
		try (Stream<Path> files = Files.list(Path.of("src/main/resources/quabeNor"))) {
			views = files.map(file -> file.getFileName().toString()).filter(name -> name.endsWith(".fxml")).sorted()
					.collect(Collectors.toList());
		}
		// The count pins the number of views, so adding or removing a view means changing this
		// number too.
		assertEquals(11, views.size());
		for (String view : views) {
			Object controller = Fx.call(() -> load(view).getController());
			assertEquals(view.replace(".fxml", "Controller"), controller.getClass().getSimpleName());
			if (controller instanceof KBDataModel.KBDListener) {
				// Controllers that are KBDataModel listeners are removed again, so they get no
				// updates during later tests.
				KBDataModel.getInstance().deleteListener((KBDataModel.KBDListener) controller);
			}
		}
		KBMClient.getInstance().setHold(false);
	}

	@Test
	void clientConfigPortTakesOnlyNumbers() throws Exception {
		Globals globals = Globals.getInstance();
		int port = globals.getServerPort();
		String adres = globals.getServerAdres();
		try {
			String shown = Fx.call(() -> {
				Parent root = load("WdwClientConfig.fxml").getRoot();
				TextField portField = (TextField) root.lookup("#txtFieldPortNr");
				StringBuilder seen = new StringBuilder(portField.getText());
				for (String typed : new String[] { "70000", "12a", "", "-5", "4343" }) {
					portField.setText(typed);
					// The expected result port|port|port||5|4343 means 70000 and 12a are refused,
					// an empty field is allowed, the minus in -5 is dropped and 4343 is kept.
					seen.append('|').append(portField.getText());
				}
				((Button) root.lookup("#btnUstaw")).fire();

				// an emptied port: a warning (closed here), and nothing is set
				((TextField) root.lookup("#txtFieldServerAdres")).setText("kbm.serwer");
				portField.setText("");
				// The hide is queued before the second fire: if the warning waits in a nested
				// event loop, that loop runs this task and fire can return. get() throws if no
				// window titled Niepowodzenie is open at that point.
				Platform.runLater(() -> Window.getWindows().stream()
						.filter(window -> window instanceof Stage && "Niepowodzenie".equals(((Stage) window).getTitle()))
						.findFirst().get().hide());
				((Button) root.lookup("#btnUstaw")).fire();
				return seen.toString();
			});
			assertEquals(port + "|" + port + "|" + port + "||5|4343", shown);
			assertEquals(4343, globals.getServerPort(), "kept for the next connect");
			// After the failed second press the server address is still the old one, not
			// kbm.serwer.
			assertEquals(adres, globals.getServerAdres());
		} finally {
			// Restoring the shared Globals lets later tests connect with the original settings.
			globals.setServerPort(port);
			globals.setServerAdres(adres);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void eventsWindowConfirmsUpToTheChosenPriority() throws Exception {
		KBDataModel model = KBDataModel.getInstance();
		try (StandIn server = new StandIn()) {
			KBMClient.getInstance().insertDevice(1, 9); // not on the bus: a failure once checked
			model.rebuild();
			// The model fills in the background, so the test polls until three event ids are
			// listed.
			assertTrue(StandIn.waitFor(() -> model.getEventList().getEventsIDs().size() == 3));

			int rows = Fx.call(() -> {
				FXMLLoader loader = load("WdwEvents.fxml");
				WdwEventsController controller = loader.getController();
				Parent root = loader.getRoot();
				// The table keeps all three rows after onCheck. The assertions below expect the
				// FAILURE event for 1/9 to be the only one still unconfirmed.
				controller.onRefresh();
				((ComboBox<EventPriority>) root.lookup("#comboPriority")).setValue(EventPriority.MALFUNCTION);
				controller.onCheck();
				return ((TableView<?>) root.lookup("#tblEvents")).getItems().size();
			});
			assertEquals(3, rows);
			List<Long> left = model.getLastEventsDbIds(10);
			assertEquals(1, left.size());
			KbEvent failure = model.getEventById(left.get(0));
			assertEquals(EventPriority.FAILURE, failure.getPriority());
			assertEquals("1/9", failure.getAdresDescr());
		}
	}
}

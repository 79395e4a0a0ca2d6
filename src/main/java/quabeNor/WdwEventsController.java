/*
 * Shows the events from KBDataModel in a modal table whose rows are styled by priority, and lets
 * the user acknowledge events up to a chosen priority. showEventsWindow loads the FXML, and once
 * the stage is shown it calls onRefresh. onRefresh copies the model's events into the local events
 * list and rebuilds the table rows from it. onCheck filters that same local list by the combo box
 * priority, sends the result to the model and closes the window. initialize sets the combo's
 * starting value, binds the column widths to the table width and installs the cell and row
 * factories.
 */
package quabeNor;

import LbUtils.UtilsFx;

import dataModel.KBDataModel;

import events.EventList;
import events.EventPriority;
import events.KbEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import visuals.EventVisual;

public class WdwEventsController {
 	
	@FXML
	private Button btnCheckAndSave;
	@FXML
	private Button btnCancel;
	@FXML
	private Button btnRefresh;

	@FXML
	private ComboBox<EventPriority> comboPriority;
	
	@FXML
	private TableView<EventVisual> tblEvents;
	
	@FXML
	private TableColumn<EventVisual, String> colTime;
	
	@FXML
	private TableColumn<EventVisual, String> colSource;
	
	@FXML
	private TableColumn<EventVisual, String> colDescr;
	
	@FXML
	private TableColumn<EventVisual, String> colAdres;
	
	@FXML
	private TableColumn<EventVisual, String> colPriorytet;
	
	
	/**
	 * A snapshot taken at the last refresh. onCheck works from this list, not from the model.
	 */
	List<KbEvent> events = new ArrayList<KbEvent>();

	public static void showEventsWindow(Window parent) {
		try {
			FXMLLoader loader = new FXMLLoader();
			Parent root = loader.load(WdwEventsController.class.getResourceAsStream("/quabeNor/WdwEvents.fxml"));
			Stage stage = new Stage();
			Scene scene = new Scene(root, 600, 400);
			
			// The priority style classes added by the row factory are resolved against this
			// scene's stylesheets.
			scene.getStylesheets().add(WdwLoginController.class.getResource("/quabeNor/application.css").toExternalForm());

			

			stage.setScene(scene);
			stage.setTitle("Rejestr zdarzeń");
			WdwEventsController controller = loader.getController();

			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(parent);
			// initialize has already run during load, so the table is ready. The first fill waits
			// until the window is shown.
			stage.setOnShown(new EventHandler<WindowEvent>() {

				@Override
				public void handle(WindowEvent event) {
					controller.onRefresh();
				}
			});

			stage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void closeWindow() {
		btnCancel.getScene().getWindow().hide();
	}

	@FXML
	public void onClose() {
		closeWindow();
	}

	// zatwierdza zdarzenia nie ważniejsze niż wybrany priorytet
	@FXML
	public void onCheck() {
		EventPriority pri = comboPriority.getValue();
		List<KbEvent> toCheck = new ArrayList<KbEvent>();
		// The events come from the last refresh, so events that reach the model after that are not
		// acknowledged.
		for (KbEvent kbEvent : events) {
			if (!kbEvent.getPriority().isMoreImportant(pri))
				toCheck.add(kbEvent);
		}
		// After the warning the window still closes, so a failed acknowledgement cannot be retried
		// from the same dialog.
		if (!KBDataModel.getInstance().checkEvents(toCheck)) {
			UtilsFx.showWarningDialog("Niepowodzenie", "Zatwierdzenie zdarzeń się nie powiodło",
					"Sprawdź połączenie z serwerem");
		}
		closeWindow();
	}

	@FXML
	public void onRefresh() {
		// Both the local list and the table items are cleared before refilling, so repeated
		// refreshes do not duplicate rows.
		events.clear();
		for (KbEvent kbEvent : KBDataModel.getInstance().getEventList()) {
			events.add(kbEvent);
		}
		tblEvents.getItems().clear();
		List<EventVisual> vEvents = new ArrayList<EventVisual>();
		for(KbEvent event : events){
			vEvents.add(new EventVisual(event));
		}
		tblEvents.getItems().addAll(vEvents);
	}
	

	@FXML
	public void onComboPriSelect() {
	}

	@FXML
	private void initialize() {
		  comboPriority.getItems().addAll(EventPriority.getAll());
		  // Starting at INFO gives onCheck a non-null priority even if the user never touches the
		  // combo.
		  comboPriority.setValue(EventPriority.INFO);

      // The column fields are re-read by position. The FXML must therefore declare the columns in
      // the order time, source, description, address, priority, or the cells will show the wrong
      // values.
      colTime = ((TableColumn<EventVisual, String>) tblEvents.getColumns().get(0));
      colSource = ((TableColumn<EventVisual, String>) tblEvents.getColumns().get(1));
      colDescr = ((TableColumn<EventVisual, String>) tblEvents.getColumns().get(2));
      colAdres = ((TableColumn<EventVisual, String>) tblEvents.getColumns().get(3));
      colPriorytet = ((TableColumn<EventVisual, String>) tblEvents.getColumns().get(4));
  		// The fractions 1/8, 1/4, 1/3, 1/8 and 1/8 add up to 23/24. For a 960-pixel table that
  		// gives 120, 240, 320, 120 and 120, leaving 40 pixels.
  		colTime.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));
  		colSource.prefWidthProperty().bind(tblEvents.widthProperty().divide(4));
  		colDescr.prefWidthProperty().bind(tblEvents.widthProperty().divide(3));
  		colAdres.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));
  		colPriorytet.prefWidthProperty().bind(tblEvents.widthProperty().divide(8));
		
  		// Each factory returns a property held by EventVisual, so later changes to that property
  		// appear in the cell.
  		colTime.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<EventVisual, String> cellData) {
        	return cellData.getValue().timestamp;
        }
     });
  		colSource.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<EventVisual, String> cellData) {
        	return cellData.getValue().source;
        }
     });
  		colDescr.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<EventVisual, String> cellData) {
        	return cellData.getValue().descr;
        }
     });
  		colAdres.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<EventVisual, String> cellData) {
        	return cellData.getValue().pkkb;
        }
     });
  		colPriorytet.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EventVisual, String>, ObservableValue<String>>() {
        @Override
        public ObservableValue<String> call(TableColumn.CellDataFeatures<EventVisual, String> cellData) {
        	return cellData.getValue().priority;
        }
     });

  		tblEvents.setRowFactory(new Callback<TableView<EventVisual>, TableRow<EventVisual>>() {
				
				@Override
				public TableRow<EventVisual> call(TableView<EventVisual> param) {
					final TableRow<EventVisual> row = new TableRow<EventVisual>(){
						@Override
						protected void updateItem(EventVisual item, boolean empty) {
							super.updateItem(item, empty);
							
							  // Rows are reused for different items while scrolling, so any
							  // previous priority class is removed before the new one is added.
							  // Empty rows end up with none.
							  setGraphic(null);
							  clearPriorityStyle();
							  if (item==null) return;
							  
								setPriorityStyle(item.getEvent().getPriority());
							
						}

						private void setPriorityStyle(EventPriority priority) {
							// Any priority not listed falls back to the level-0 class, the same as
							// INFO.
							switch (priority) {
							case INFO:
								getStyleClass().add("priority0Level");break;
							case IMPORTANT_INFO:
								getStyleClass().add("priority1Level");break;
							case MALFUNCTION:
								getStyleClass().add("priority2Level");break;
							case FAILURE:
								getStyleClass().add("priority3Level");break;
								
							case IMPORTANT_FAILURE:
								getStyleClass().add("priority4Level");break;
							default:
								getStyleClass().add("priority0Level");break;
								
							}
							
						}

						private void clearPriorityStyle() {
							// Removing a class that is not present has no effect, so this works on
							// a fresh row as well as a reused one.
							ObservableList<String> styleClasses = getStyleClass();
							styleClasses.remove("priority0Level");
							styleClasses.remove("priority1Level");
							styleClasses.remove("priority2Level");
							styleClasses.remove("priority3Level");
							styleClasses.remove("priority4Level");
							
						}
					};
					return row;
				}
  	});
  	  		
  	  
	}

	void onShow() {
		EventList eventlist = KBDataModel.getInstance().getEventList();
		eventlist.getEventsIDs();
	}
	
}

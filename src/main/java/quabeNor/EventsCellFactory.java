/*
 * Colours event table cells by event priority: the factory builds one cell per column, and each
 * time a cell is filled it shows the item's text, then swaps its priority CSS class for one
 * matching the event in its row. Old priority classes are always removed before a new one is
 * added, so a cell never carries two priority levels at once.
 */
package quabeNor;

import events.EventPriority;

import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.util.Callback;

import visuals.EventVisual;

public class EventsCellFactory implements Callback<TableColumn, TableCell> {
    @Override
    public TableCell<EventVisual, Object> call(TableColumn column) {
        TableCell<EventVisual, Object> cell = new TableCell<EventVisual, Object>() {
            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells get null text instead of an empty string, so they render with no
                // content.
                setText(empty ? null : getString());
                setGraphic(null);

                // test eventu w wierszu tabeli (jesli w niej jestesmy)
                TableRow currentRow = getTableRow();
                // The priority comes from the row's whole EventVisual, not from this cell's item,
                // so every column of a row gets the same style; a cell not yet placed in a row
                // gets no priority class.
                EventVisual currentEvent = (currentRow == null) ? null : (EventVisual) currentRow.getItem();
                // JavaFX reuses cells for different rows, so the previous row's class must be
                // dropped before styling; this also runs for empty rows, leaving them unstyled.
                clearPriorityStyle();
                if (currentEvent != null) {
                    // pobierz priorytet
                    EventPriority priority = currentEvent.getEvent().getPriority();
                    setPriorityStyle(priority);
                }
            }

            @Override
            public void updateSelected(boolean selected) {
                super.updateSelected(selected);
            }

            private void clearPriorityStyle() {
                ObservableList<String> styleClasses = getStyleClass();
                styleClasses.remove("priority0Level");
                styleClasses.remove("priority1Level");
                styleClasses.remove("priority2Level");
                styleClasses.remove("priority3Level");
                styleClasses.remove("priority4Level");
            }

            private void setPriorityStyle(EventPriority  priority) {
                // Each priority maps to one class, from priority0Level for INFO up to
                // priority4Level for IMPORTANT_FAILURE; any other value falls back to the INFO
                // style.
                switch (priority) {
                    case INFO:
                        getStyleClass().add("priority0Level");
                        break;
                    case IMPORTANT_INFO:
                        getStyleClass().add("priority1Level");
                        break;
                    case MALFUNCTION:
                        getStyleClass().add("priority2Level");
                        break;
                    case FAILURE:
                        getStyleClass().add("priority3Level");
                        break;
                    case IMPORTANT_FAILURE:
                        getStyleClass().add("priority4Level");
                        break;
                    default:
                        getStyleClass().add("priority0Level");
                        break;
                }
            }

            private String getString() {
                // A null item is shown as an empty string rather than the text "null".
                return getItem() == null ? "" : getItem().toString();
            }
        };
        return cell;
    }
}

package quabeNor;

import LbUtils.UtilsFx;

import dataModel.PkkbSnapshot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * FileManger singelton.
 */

public class FileManager {
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static FileManager instance;

    private FileManager() {
    }

    /**
     * Return instance of the FileManager singleton object
     *
     * @return instance
     */
    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * Window for select a file to read
     *
     * @return selected file or null if canceled
     */
    private File fileChooserRead(String title, String filterDescr, String filter) {
        // Open File Dialog
        final FileChooser fc = new FileChooser();
        fc.setTitle(title);
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(filterDescr, filter);
        fc.getExtensionFilters().add(extFilter);
        // With a null owner the dialog is not tied to any window. Like every FileChooser dialog,
        // it must be shown on the JavaFX application thread.
        return fc.showOpenDialog(null);
    }

    /**
     * Window for select a file to save
     *
     * @return selected file or null if canceled
     */
    private File fileChooserSave(String title, String filterDescr, String filter) {
        FileChooser fc = new FileChooser();
        fc.setTitle(title);
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(filterDescr, filter);
        fc.getExtensionFilters().add(extFilter);
        return fc.showSaveDialog(null);
    }

    /**
     * Save binary data from list "listaRekordow" to the data file (for example
     * *.dane)
     *
     * @param listaRekordow: list of items to save
     * @return amount of saved items
     */
    @SuppressWarnings("resource")
    public int saveRecords(List<PkkbSnapshot> listaRekordow) {
        // Checked before the dialog so the user is not asked for a file when there is nothing to
        // write.
        int ilosc = listaRekordow.size();
        if (ilosc < 1) { // no records to save
            UtilsFx.showWarningDialog("Niepowodzenie zapisu", "Nie ma żadnych rekordów do zapisania!",
                    "Najpierw wczytaj rekordy z systemu lub z pliku.");
            return 0;
        }
        File file = fileChooserSave("Zapisz rekordy", "Pliki rekordów (*.dane)", "*.dane");
        if (file == null) {
            return 0; // save canceled
        }
        // saving...
        try (FileOutputStream fos = new FileOutputStream(file)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The whole list is written as one object. loadRecords reads back exactly one object
            // and casts it to a list, so both methods must keep this format. A non-serializable
            // element raises an IOException, which is handled below.
            oos.writeObject(listaRekordow);
            oos.close();
            UtilsFx.showInfoDialog("Wynik zapisu danych", "Zapis się powiódł.",
                    "Zapisano do pliku " + listaRekordow.size() + " rekordów");
        } catch (IOException e) {
            // A failed save reports 0 even if the file was already created or partly written.
            ilosc = 0;
            System.out.println("Cannot save records!");
            UtilsFx.showWarningDialog("Niepowodzenie zapisu", "Błąd w trakcie zapisu!",
                    "Powód: " + e.getMessage());
        }
        return ilosc;
    }

    /**
     * Load list of the binary items from the file (type *.dane)
     *
     * @return loaded items (or empty list if error)
     */
    @SuppressWarnings("unchecked")
    public List<PkkbSnapshot> loadRecords() {
        List<PkkbSnapshot> result = new ArrayList<>();
        // open file
        File file = fileChooserRead("Odczytaj rekordy z pliku", "Pliki danych rekordów (*.dane)", "*.dane");
        if (file == null) {
            return result; // return empty list
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // This runs before readObject, so the counter is reset even when reading then fails.
            PkkbSnapshot.resetCounter(); // loaded rows are numbered again from 1
            // The cast does not check element types. A list of other objects only fails later,
            // when an element is used.
            result = (List<PkkbSnapshot>) ois.readObject();
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("Cannot load records!");
            UtilsFx.showWarningDialog("Niepowodzenie odczytu", "Błąd w trakcie odczytu!",
                    "Powód: " + e.getMessage());
        }
        // On any error this is still the empty list created at the start, because the assignment
        // happens only after a successful read.
        return result;
    }

    /**
     * Save textFile (html) with name choice from general save dialog
     *
     * @return false if canceled or the file cannot be written
     */
    public boolean saveHtml(String txt) {
        // Returns false both on cancel and on a write error. Errors are only printed and not shown
        // to the user.
        File file = fileChooserSave("Zapisz raport", "Pliki html (*.html)", "*.html");
        if (file == null) {
            return false; // save canceled
        }
        try (Writer wrt = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            wrt.write(txt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

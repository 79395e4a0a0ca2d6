/*
 * Records a device node together with a time in epoch milliseconds and exposes text properties for
 * display: a running number, the formatted date, serial number, type text and cpu id. The
 * properties are filled from the node at construction and again after deserialization.
 */
package dataModel;

import LbUtils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import kbDev.PkkbNode;

public class PkkbSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all snapshots; each fillProperties call takes the next value, so after
     * resetCounter the next snapshot is numbered "1".
     */
    static int devsCounter = 0;

    private long time;
    private PkkbNode node;

	public static void resetCounter() {
		devsCounter = 0;
	}

	private static int getCounterInc() {
		return ++devsCounter;
	}

	/**
	 * JavaFX properties are not serializable, hence transient.
	 */
	public transient StringProperty nr = new SimpleStringProperty();
    public transient StringProperty date = new SimpleStringProperty();
	public transient StringProperty serialNr = new SimpleStringProperty();
	public transient StringProperty type = new SimpleStringProperty();
	public transient StringProperty cpuId = new SimpleStringProperty();

    public long getTime(){
        return time;
    }

    public PkkbSnapshot(long utcTime, PkkbNode pkkbNode){
        time = utcTime;
        node = pkkbNode;

        fillProperties();
    }

    public PkkbSnapshot(PkkbNode pkkbNode){
        time = System.currentTimeMillis();
        node = pkkbNode;

        fillProperties();
    }

    private void fillProperties(){
        nr.setValue(Integer.toString(getCounterInc()));
        date.setValue(Utils.getDateNowDescr(time));
        serialNr.setValue(node.getPkDev().getSerialNr());
        type.setValue(node.getPkDev().toString());
        cpuId.setValue(node.getPkDev().getCpuId());
    }

    // the properties do not serialize: they are made and filled again after loading
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        nr = new SimpleStringProperty();
        date = new SimpleStringProperty();
        serialNr = new SimpleStringProperty();
        type = new SimpleStringProperty();
        cpuId = new SimpleStringProperty();
        // This takes a new counter value too, so a loaded snapshot is numbered by load order
        // rather than keeping its earlier number.
        fillProperties();
    }

    public PkkbNode getNode(){
        return node;
    }


}

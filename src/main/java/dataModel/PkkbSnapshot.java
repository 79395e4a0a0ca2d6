package dataModel;

import LbUtils.Utils;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import kbDev.PkkbNode;

public class PkkbSnapshot {

    static int devsCounter = 0;

    private long time;
    private PkkbNode node;

	public static void resetCounter() {
		devsCounter = 0;
	}

	private static int getCounterInc() {
		return ++devsCounter;
	}

	public StringProperty nr = new SimpleStringProperty();
    public StringProperty date = new SimpleStringProperty();
	public StringProperty serialNr = new SimpleStringProperty();
	public StringProperty type = new SimpleStringProperty();
	public StringProperty cpuId = new SimpleStringProperty();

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

    public PkkbNode getNode(){
        return node;
    }


}

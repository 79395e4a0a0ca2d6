/*
 * Holds a set of display and behaviour options as plain fields with getters and setters. Nothing
 * assigns them at creation, so the three show flags and ack start as false and interval starts at
 * 0 until a setter is called.
 */
package quabeNor;

public class OptionsParams {

    private boolean showPkkbAdres;
    private boolean showUserString;
    private boolean showSerialNr;
    private int interval;
    private boolean ack;

    public boolean isShowPkkbAdres() {
        return showPkkbAdres;
    }

    public void setShowPkkbAdres(boolean showPkkbAdres) {
        this.showPkkbAdres = showPkkbAdres;
    }

    public boolean isShowUserString() {
        return showUserString;
    }

    public void setShowUserString(boolean showUserString) {
        this.showUserString = showUserString;
    }

    public boolean isShowSerialNr() {
        return showSerialNr;
    }

    public void setShowSerialNr(boolean showSerialNr) {
        this.showSerialNr = showSerialNr;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

}

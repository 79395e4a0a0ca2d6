/*
 * Display wrapper for a device in the tree and interface list. toString builds the label, adding
 * adres, serial number and user string to power supplies as the station's Show parameters allow,
 * and getIcon draws a circle coloured by state. isNeedUpdate compares label plus colour with the
 * last state seen, so a view redraws only on change.
 */
package visuals;

import Stanowisko.PkkbStanowisko;
import Stanowisko.SysParameters;

import dataModel.KBDataModel;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import kbDev.PkkbDevice;
import kbDev.Zasilacz;

/**
 * What the tree and the interface list show for a device.
 */
public class VisualDevice {

	private final PkkbDevice device;
	/**
	 * Null until the first isNeedUpdate, so that call always reports a change.
	 */
	private String shownState = null;

	public VisualDevice(PkkbDevice device) {
		this.device = device;
	}

	public PkkbDevice getPKDevice() {
		return device;
	}

	private static boolean isShown(SysParameters.DefaultParam option) {
		// Only the exact value "1" turns an option on; an unset parameter reads as an empty string
		// and leaves it off.
		return KBDataModel.getInstance().getStanowisko().getSysParameters().get(option.getName()).equals("1");
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(device.toString());
		if (device instanceof Zasilacz) {
			if (isShown(SysParameters.DefaultParam.ShowAdres)) {
				result.append(" [").append(device.getDbDev().getAdres()).append(']');
			}
			// Each part is added only when non-empty; with all options on a label reads "<name>
			// [5] SN: <serial> - <user string>".
			if (isShown(SysParameters.DefaultParam.ShowSerialNr) && !device.getSerialNr().isEmpty()) {
				result.append(" SN: ").append(device.getSerialNr());
			}
			if (isShown(SysParameters.DefaultParam.ShowUserString) && !device.getUserString().isEmpty()) {
				result.append(" - ").append(device.getUserString());
			}
		}
		return result.toString();
	}

	/** station blue, blocked grey, absent red, with errors orange, else green */
	private Color getStateColor() {
		if (device instanceof PkkbStanowisko) {
			return Color.STEELBLUE;
		}
		// Checked before presence and errors, so an inactive device is grey even when absent or
		// faulty.
		if (!device.isActive()) {
			return Color.GRAY;
		}
		if (!device.isPresent()) {
			return Color.RED;
		}
		return device.hasErrors() ? Color.ORANGE : Color.LIMEGREEN;
	}

	public Node getIcon() {
		return new Circle(6, getStateColor());
	}

	/** true once after what is shown of the device has changed */
	public boolean isNeedUpdate() {
		// Colour is part of the key, so a state change under the same label still counts; the
		// state is stored here, so a second call at once returns false.
		String state = toString() + getStateColor();
		boolean changed = !state.equals(shownState);
		shownState = state;
		return changed;
	}
}

/*
 * Station at the top of the devices tree: it has no database record, shows customer and place as
 * its label, and holds the server's system parameters, from which getMultilineString takes install
 * date and version.
 */
package Stanowisko;

import kbDev.PkkbDevice;

/**
 * The station: root of the devices tree, shown by its customer and place.
 */
public class PkkbStanowisko extends PkkbDevice {

	private static final long serialVersionUID = 1L;

	private String customer = "";
	private String place = "";
	private int timeIntervalForConverterSec;
	private final SysParameters sysParameters = new SysParameters();

	public PkkbStanowisko() {
		// The station is built without a node, as it has no record of its own.
		super(null);
	}

	public void setInfos(String customer, String place) {
		this.customer = customer;
		this.place = place;
	}

	public void setTimeIntervalForConverterSec(int seconds) {
		timeIntervalForConverterSec = seconds;
	}

	public SysParameters getSysParameters() {
		return sysParameters;
	}

	@Override
	public String getMultilineString() {
		StringBuilder result = new StringBuilder(toString());
		// A parameter not yet received reads as an empty string.
		appendLine(result, "Data instalacji: ", sysParameters.get(SysParameters.DefaultParam.InstallDate.getName()));
		appendLine(result, "Wersja serwera: ", sysParameters.get(SysParameters.DefaultParam.Version.getName()));
		appendLine(result, "Interwał konwerterów [s]: ", Integer.toString(timeIntervalForConverterSec));
		return result.toString();
	}

	@Override
	public String toString() {
		// setInfos("A", "B") gives "Stanowisko: A, B"; only when both are empty is the bare label
		// used, so one empty part shows as ", B".
		if (customer.isEmpty() && place.isEmpty()) {
			return "Stanowisko";
		}
		return "Stanowisko: " + customer + ", " + place;
	}
}

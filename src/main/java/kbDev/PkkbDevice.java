/*
 * A device of the tree: its database record comes through its PkkbNode, and the strings and index
 * table read from the device are kept in its own DataBlock. Presence is a plain flag set from
 * outside, and the VisualDevice is made on first request. Errors, parameters and the list of
 * strings are empty here and are only filled in where a subclass overrides them.
 * getMultilineString builds the description from toString and these parts, leaving out each empty
 * one.
 */
package kbDev;

import PKKB.DbDevice;
import PKKB.PkkbString;

import java.io.Serializable;
import java.util.List;

import visuals.VisualDevice;

/**
 * Base of the station, the interfaces and the power supplies.
 */
public abstract class PkkbDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to getErrorsDescr and getParametersDescr; getMultilineString always asks for
	 * STANDARD.
	 */
	public enum DetailLevel {
		BRIEF,
		STANDARD,
		FULL
	}

	private final PkkbNode pkNode;
	private final DataBlock dataBlock = new DataBlock();
	private boolean present = false;
	/**
	 * Transient, so it is null after deserialization, and getVisual then makes a new one.
	 */
	private transient VisualDevice visual;

	protected PkkbDevice(PkkbNode pkNode) {
		this.pkNode = pkNode;
	}

	public PkkbNode getPkNode() {
		return pkNode;
	}

	public DbDevice getDbDev() {
		// A device without a node has no record, so callers must allow for null here.
		return pkNode == null ? null : pkNode.getDbDev();
	}

	public DataBlock getDataBlock() {
		return dataBlock;
	}

	public VisualDevice getVisual() {
		if (visual == null) {
			visual = new VisualDevice(this);
		}
		return visual;
	}

	public boolean isActive() {
		// With no node there is nothing to block, so such a device counts as active.
		return pkNode == null || pkNode.isActive();
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	/** the strings that KBM holds for this device */
	public List<PkkbString> getStringMap() {
		// An empty, unmodifiable list: adding to it throws.
		return List.of();
	}

	public void setString(int nr, String value) {
		dataBlock.setString(nr, value);
	}

	public int getUserStringNr() {
		return PkkbString.USER_STRING.getValue();
	}

	public String getUserString() {
		// DataBlock gives "" for a number never set, so a string not read yet shows as empty, not
		// null.
		return dataBlock.getString(PkkbString.USER_STRING.getValue());
	}

	public String getSerialNr() {
		return dataBlock.getString(PkkbString.SERIAL_NR.getValue());
	}

	public String getCpuId() {
		return dataBlock.getString(PkkbString.CPU_ID.getValue());
	}

	public boolean hasErrors() {
		// With no errors here, isOK is true unless a subclass overrides this.
		return false;
	}

	public boolean isOK() {
		return !hasErrors();
	}

	public String getErrorsDescr(DetailLevel level) {
		return "";
	}

	public String getParametersDescr(DetailLevel level) {
		return "";
	}

	/** description of the device, line by line */
	public String getMultilineString() {
		StringBuilder result = new StringBuilder(toString());
		// For an absent, blocked device this line reads "Stan: nieobecny, zablokowany". Every
		// appendLine below adds nothing when its value is empty.
		result.append("\nStan: ").append(isPresent() ? "obecny" : "nieobecny").append(isActive() ? "" : ", zablokowany");
		appendLine(result, "Numer seryjny: ", getSerialNr());
		appendLine(result, "CpuID: ", getCpuId());
		appendLine(result, "Opis: ", getUserString());
		appendLine(result, "", getParametersDescr(DetailLevel.STANDARD));
		appendLine(result, "", getErrorsDescr(DetailLevel.STANDARD));
		return result.toString();
	}

	protected static void appendLine(StringBuilder text, String label, String value) {
		// The value must not be null: isEmpty on null throws NullPointerException.
		if (!value.isEmpty()) {
			text.append('\n').append(label).append(value);
		}
	}

	/**
	 * Every subclass must name itself, and that name is the first line of getMultilineString.
	 */
	@Override
	public abstract String toString();
}

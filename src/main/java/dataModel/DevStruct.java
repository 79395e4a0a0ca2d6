/*
 * Keeps the devices tree in memory: one station, interface nodes in insertion order, and per
 * interface number the device nodes in insertion order. Lookups go from an interface number to its
 * PkkbIface, then by adres to a device node. The list getters return copies, so callers cannot
 * change the internal lists. Every node in ifaces is cast to PkkbIface, so only interface nodes
 * may be added there.
 */
package dataModel;

import Stanowisko.PkkbStanowisko;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kbDev.PkkbDevice;
import kbDev.PkkbNode;

import pkkbIface.PkkbIface;

/**
 * Devices tree: the station, its interfaces and each interface's devices.
 */
public class DevStruct {

	private final PkkbStanowisko stanowisko = new PkkbStanowisko();
	private final List<PkkbNode> ifaces = new ArrayList<>();
	/**
	 * Key is the interface number, the adres of the interface's record; LinkedHashMap keeps the
	 * order in which numbers were first used.
	 */
	private final Map<Integer, List<PkkbNode>> devs = new LinkedHashMap<>();

	public PkkbStanowisko getStanowisko() {
		return stanowisko;
	}

	/** removes the interfaces and devices, keeps the station */
	public void clear() {
		ifaces.clear();
		devs.clear();
	}

	public void addIface(PkkbNode node) {
		ifaces.add(node);
	}

	public void addDevToIface(int ifaceNr, PkkbNode node) {
		// The list is made on the first device of a number; devices of a number with no interface
		// node are kept but getAllNodes leaves them out.
		devs.computeIfAbsent(ifaceNr, nr -> new ArrayList<>()).add(node);
	}

	public List<PkkbNode> getIfaces() {
		return new ArrayList<>(ifaces);
	}

	public PkkbIface getIfaceByNr(int nr) {
		for (PkkbNode node : ifaces) {
			PkkbIface iface = (PkkbIface) node.getPkDev();
			// First interface with that number wins; null when there is none.
			if (iface.getINr() == nr) {
				return iface;
			}
		}
		return null;
	}

	public List<PkkbNode> getDevs(PkkbIface iface) {
		// An unknown number yields an empty list.
		return new ArrayList<>(devs.getOrDefault(iface.getINr(), List.of()));
	}

	/** interfaces and their devices */
	public List<PkkbNode> getAllNodes() {
		// Interfaces come first, then devices grouped by interface order: ifaces 1 and 2 give [i1,
		// i2, devices of 1, devices of 2].
		List<PkkbNode> result = new ArrayList<>(ifaces);
		for (PkkbNode ifaceNode : ifaces) {
			result.addAll(getDevs((PkkbIface) ifaceNode.getPkDev()));
		}
		return result;
	}

	public PkkbNode getPkkbDevice(int ifaceNr, int pkkbAddr) {
		for (PkkbNode node : devs.getOrDefault(ifaceNr, List.of())) {
			// Adres is matched only within the given interface; the first match is returned, null
			// when none.
			if (node.getDbDev().getAdres() == pkkbAddr) {
				return node;
			}
		}
		return null;
	}

	public void removeIface(PkkbIface iface) {
		// Also drops the interface's device list.
		ifaces.remove(iface.getPkNode());
		devs.remove(iface.getINr());
	}

	public void removeAllDevsOnIface(PkkbIface iface) {
		devs.remove(iface.getINr());
	}

	public boolean removeNode(PkkbDevice dev) {
		// Non-short-circuit |= searches every list; true if the node was found in any.
		boolean removed = ifaces.remove(dev.getPkNode());
		for (List<PkkbNode> list : devs.values()) {
			removed |= list.remove(dev.getPkNode());
		}
		return removed;
	}
}

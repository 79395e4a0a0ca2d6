// KbmServer - zastępczy serwer KBM (stand-in for the KBM server).
// The real KBM server keeps a station's database and commands the PKKB interfaces
// and the power supplies (zasilacze) on them. This small program only imitates its
// text protocol, so that KBMonitor can be run and tested here. It is NOT the real server:
// everything is kept in memory and the bus is read from a text file (see stubs/bus.txt).
// Start: java stubs/KbmServer.java [port] [bus file]   (defaults: 4242, stubs/bus.txt)
// Listens on 127.0.0.1 only. One request line -> one answer line ("# data" or an error without '#').

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;

public class KbmServer {

	static final int TYPE_INF = 1, TYPE_ZAS = 2;
	static final int NO_CMD = 0, SEARCH = 10, ASSIGN = 11;
	static final int ST_READY = 5, ST_ASSIGN = 7, ST_SEARCH = 8;
	static final int INFO = 0, FAILURE = 3;

	static class Device {
		long id;
		int type, parent, adres;
		boolean active = true;
		String config = "";
		Map<Integer, String> strings = new HashMap<>();
		boolean missingReported;
	}

	record BusDev(int inf, int adres, String serial, String cpuId, String ind) {
	}

	static class Event {
		long id, time;
		int priority, inf, adres;
		String source, desc;
		boolean confirmed;
	}

	static class Task {
		int nr, cmd = NO_CMD, starts, sent;
		List<BusDev> pending = new ArrayList<>();
	}

	static class Err extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Err(String msg) { super(msg); }
	}

	static final Map<String, String> sys = new LinkedHashMap<>();
	static final TreeMap<Long, Device> devs = new TreeMap<>();
	static final List<BusDev> bus = new ArrayList<>();
	static final TreeMap<Long, Event> events = new TreeMap<>();
	static final Map<Integer, Task> tasks = new HashMap<>();
	static long nextDevId = 1, nextEventId = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4242;
		String busFile = args.length > 1 ? args[1] : "stubs/bus.txt";
		for (String kv : new String[] { "AdminUserName=admin", "AdminPassword=admin", "Customer=Firma Przykładowa",
				"Place=Rozdzielnia główna", "ShowAdres=1", "ShowSerialNr=1", "ShowUserString=1",
				"TimeIntervalForConverterSec=10", "InstallDate=" + LocalDate.now(), "Version=1.0 (stand-in)" })
			sys.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		loadBus(Path.of(busFile));
		addEvent(INFO, 0, 0, "Serwer", "Uruchomiono serwer (zastępczy)");
		try (ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("KbmServer listening on port " + port);
			while (true) {
				Socket s = ss.accept();
				new Thread(() -> serve(s)).start();
			}
		}
	}

	static void loadBus(Path file) throws IOException {
		int nr = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String[] t = line.strip().split("\\s+");
			nr++;
			if (t[0].isEmpty() || t[0].startsWith("#"))
				continue;
			try {
				if (t[0].equals("inf")) {
					if (t.length < 3 || findInf(num(t[1])) != null)
						throw new Err("zła linia interfejsu");
					newInf(num(t[1]), rest(line, 2));
				} else if (t.length == 5 || (t.length == 6 && t[5].equals("db"))) {
					BusDev b = new BusDev(num(t[0]), num(t[1]), t[2], t[3], t[4].toUpperCase());
					if (b.adres() < 1 || b.adres() > 254 || !b.ind().matches("([0-9A-F]{2})*") || findBus(b.inf(), b.adres()) != null)
						throw new Err("zły lub powtórzony adres albo zła tablica indeksów");
					if (t.length == 6 && findInf(b.inf()) == null)
						throw new Err("interfejs " + b.inf() + " nie został wcześniej zdefiniowany (linia inf)");
					bus.add(b);
					if (t.length == 6)
						newDev(TYPE_ZAS, b.inf(), b.adres());
				} else
					throw new Err("zła liczba pól");
			} catch (Err e) {
				System.err.println(file + ":" + nr + ": " + e.getMessage() + ": " + line);
				System.exit(1);
			}
		}
	}

	static void serve(Socket s) {
		try (s;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = in.readLine()) != null) {
				out.write(handle(line) + "\n");
				out.flush();
			}
		} catch (IOException e) {
			// klient rozłączył się
		}
	}

	static synchronized String handle(String line) {
		String[] t = line.strip().split("\\s+");
		try {
			switch (t[0] + (t.length > 1 && !t[0].equals("Edit") ? " " + t[1] : "")) {
			case "Get sys": {
				args(t, 3);
				String v = sys.get(t[2]);
				if (v == null)
					throw new Err("ERR unknown parameter");
				return "# " + v;
			}
			case "Set sys":
				argsMin(t, 3);
				sys.put(t[2], rest(line, 3));
				return "#";
			case "Get devlist": {
				args(t, 3);
				int n = num(t[2]);
				StringJoiner sj = new StringJoiner(" ", "# ", "");
				for (Device d : devs.values())
					if (n == 0 || (d.type == TYPE_ZAS && d.parent == n))
						sj.add(Long.toString(d.id));
				return sj.toString();
			}
			case "Get dev": {
				args(t, 3);
				Device d = dev(t[2]);
				return "# " + d.id + " " + d.type + " " + d.parent + " " + d.adres + " " + (d.active ? 1 : 0) + " " + d.config;
			}
			case "Get ind": {
				args(t, 3);
				BusDev b = busOf(dev(t[2]));
				return b == null ? "#" : "# " + b.ind();
			}
			case "Get str": {
				args(t, 4);
				Device d = dev(t[2]);
				int nr = num(t[3]);
				String v = d.strings.get(nr);
				BusDev b = busOf(d);
				if (v == null && b != null)
					v = nr == 2 ? b.serial() : nr == 3 ? b.cpuId() : null;
				return "# " + (v == null ? "" : v);
			}
			case "Set str": {
				argsMin(t, 4);
				Device d = dev(t[2]);
				int nr = num(t[3]);
				String text = rest(line, 4);
				d.strings.put(nr, text);
				if (nr == 1)
					devEvent(INFO, d, "Ustawiono opis urządzenia: " + text);
				return "#";
			}
			case "Set act": {
				args(t, 4);
				Device d = dev(t[2]);
				if (!t[3].equals("1") && !t[3].equals("0"))
					throw new Err("ERR bad argument");
				d.active = t[3].equals("1");
				devEvent(INFO, d, d.active ? "Odblokowano urządzenie" : "Zablokowano urządzenie");
				return "#";
			}
			case "Add inf": {
				argsMin(t, 4);
				int nr = num(t[2]);
				if (nr < 1 || findInf(nr) != null)
					throw new Err("ERR interface exists or bad number");
				Device d = newInf(nr, rest(line, 3));
				devEvent(INFO, d, "Dodano interfejs " + nr);
				return "# " + d.id;
			}
			case "Add dev": {
				args(t, 4);
				int nr = num(t[2]), adres = num(t[3]);
				if (findInf(nr) == null)
					throw new Err("ERR no such interface");
				if (adres < 1 || adres > 254 || findZas(nr, adres) != null)
					throw new Err("ERR adres used or out of range");
				Device d = newDev(TYPE_ZAS, nr, adres);
				devEvent(INFO, d, "Dodano zasilacz o adresie " + adres);
				return "# " + d.id;
			}
			case "Del dev": {
				args(t, 3);
				Device d = dev(t[2]);
				if (d.type == TYPE_INF) {
					devs.values().removeIf(z -> z.type == TYPE_ZAS && z.parent == d.adres);
					tasks.remove(d.adres);
					devEvent(INFO, d, "Usunięto interfejs " + d.adres);
				} else
					devEvent(INFO, d, "Usunięto zasilacz o adresie " + d.adres);
				devs.remove(d.id);
				return "#";
			}
			case "Edit": {
				argsMin(t, 2);
				dev(t[1]).config = rest(line, 2);
				return "#";
			}
			case "Check dev": {
				args(t, 3);
				Device d = dev(t[2]);
				if (d.type == TYPE_INF)
					return "# 1";
				if (busOf(d) != null) {
					d.missingReported = false;
					return "# 1";
				}
				if (!d.missingReported) {
					d.missingReported = true;
					addEvent(FAILURE, d.parent, d.adres, "Zasilacz", "Brak odpowiedzi zasilacza");
				}
				return "# 0";
			}
			case "Get lastevents": {
				args(t, 3);
				int n = num(t[2]);
				List<Long> ids = new ArrayList<>();
				for (Event e : events.values())
					if (!e.confirmed)
						ids.add(e.id);
				StringJoiner sj = new StringJoiner(" ", "# ", "");
				for (Long id : ids.subList(Math.max(0, ids.size() - n), ids.size()))
					sj.add(id.toString());
				return sj.toString();
			}
			case "Get event": {
				args(t, 3);
				Event e = events.get(lnum(t[2]));
				if (e == null)
					throw new Err("ERR no such event");
				return "# " + e.id + " " + e.time + " " + e.priority + " " + e.inf + " " + e.adres + " " + e.source + " " + e.desc;
			}
			case "Check eventlist": {
				argsMin(t, 2);
				List<Long> ids = new ArrayList<>();
				for (int i = 2; i < t.length; i++)
					ids.add(lnum(t[i]));
				for (Long id : ids)
					if (events.containsKey(id))
						events.get(id).confirmed = true;
				return "#";
			}
			case "Get inf": {
				args(t, 3);
				Task k = task(t[2]);
				if (k.cmd != NO_CMD)
					step(k);
				int state = k.cmd == SEARCH ? ST_SEARCH : k.cmd == ASSIGN ? ST_ASSIGN : ST_READY;
				return "# " + k.nr + " 1 " + state + " " + k.cmd + " " + k.starts + " " + k.sent;
			}
			case "Break task":
			case "Break inf":
				args(t, 3);
				stop(task(t[2]), t[1].equals("task"));
				return "#";
			}
			switch (t[0]) {
			case "CleanUpDB":
				args(t, 1);
				events.values().removeIf(e -> e.confirmed);
				return "#";
			case "FindDev":
			case "AutoDiscover": {
				args(t, 2);
				Task k = task(t[1]);
				k.cmd = t[0].equals("FindDev") ? SEARCH : ASSIGN;
				k.starts = k.sent = 0;
				k.pending.clear();
				return "#";
			}
			}
			return t[0].isEmpty() ? "ERR empty request" : "ERR unknown command";
		} catch (Err e) {
			return e.getMessage();
		}
	}

	// jeden krok zadania wyszukiwania: następny zasilacz z magistrali albo koniec zadania
	static void step(Task k) {
		k.starts++;
		for (BusDev b : bus) {
			if (b.inf() != k.nr || findZas(k.nr, b.adres()) != null || k.pending.contains(b))
				continue;
			k.pending.add(b);
			k.sent++;
			return;
		}
		stop(k, true);
	}

	// koniec zadania; keep = znalezione zasilacze trafiają do bazy
	static void stop(Task k, boolean keep) {
		for (BusDev b : keep ? k.pending : List.<BusDev>of())
			if (findZas(k.nr, b.adres()) == null)
				devEvent(INFO, newDev(TYPE_ZAS, k.nr, b.adres()), "Dodano zasilacz o adresie " + b.adres());
		k.pending.clear();
		k.cmd = NO_CMD;
	}

	static Task task(String s) {
		int nr = num(s);
		if (findInf(nr) == null)
			throw new Err("ERR no such interface");
		Task k = tasks.computeIfAbsent(nr, x -> new Task());
		k.nr = nr;
		return k;
	}

	static Device newInf(int nr, String def) {
		if (def.isEmpty())
			throw new Err("ERR missing definition");
		Device d = newDev(TYPE_INF, 0, nr);
		d.config = def;
		return d;
	}

	static Device newDev(int type, int parent, int adres) {
		Device d = new Device();
		d.id = nextDevId++;
		d.type = type;
		d.parent = parent;
		d.adres = adres;
		devs.put(d.id, d);
		return d;
	}

	static void devEvent(int priority, Device d, String desc) {
		if (d.type == TYPE_INF)
			addEvent(priority, d.adres, 0, "Interfejs", desc);
		else
			addEvent(priority, d.parent, d.adres, "Zasilacz", desc);
	}

	static void addEvent(int priority, int inf, int adres, String source, String desc) {
		Event e = new Event();
		e.id = nextEventId++;
		e.time = System.currentTimeMillis();
		e.priority = priority;
		e.inf = inf;
		e.adres = adres;
		e.source = source;
		e.desc = desc;
		events.put(e.id, e);
	}

	static Device findInf(int nr) {
		return find(TYPE_INF, 0, nr);
	}

	static Device findZas(int nr, int adres) {
		return find(TYPE_ZAS, nr, adres);
	}

	static Device find(int type, int parent, int adres) {
		for (Device d : devs.values())
			if (d.type == type && d.parent == parent && d.adres == adres)
				return d;
		return null;
	}

	static BusDev findBus(int nr, int adres) {
		for (BusDev b : bus)
			if (b.inf() == nr && b.adres() == adres)
				return b;
		return null;
	}

	static BusDev busOf(Device d) {
		return d.type == TYPE_ZAS ? findBus(d.parent, d.adres) : null;
	}

	static Device dev(String s) {
		Device d = devs.get(lnum(s));
		if (d == null)
			throw new Err("ERR no such device");
		return d;
	}

	// liczba tokenów: dokładnie n / co najmniej n (gdy dalej jest reszta linii)
	static void args(String[] t, int n) {
		if (t.length != n)
			throw new Err("ERR wrong number of arguments");
	}

	static void argsMin(String[] t, int n) {
		if (t.length < n)
			throw new Err("ERR wrong number of arguments");
	}

	static int num(String s) {
		long v = lnum(s);
		if (v < 0 || v > Integer.MAX_VALUE)
			throw new Err("ERR bad number: " + s);
		return (int) v;
	}

	static long lnum(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			throw new Err("ERR bad number: " + s);
		}
	}

	// reszta linii po k tokenach
	static String rest(String line, int k) {
		int i = 0, n = line.length();
		for (int j = 0; j < k; j++) {
			while (i < n && Character.isWhitespace(line.charAt(i)))
				i++;
			while (i < n && !Character.isWhitespace(line.charAt(i)))
				i++;
		}
		return line.substring(i).strip();
	}
}

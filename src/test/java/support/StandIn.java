package support;

import Client.KBMClient;

import dataModel.KBDataModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import settings.Globals;

/**
 * The KBM server stand-in (stubs/KbmServer.java) started for a test on a free port,
 * with the program's client connected to it as the connect toggle does.
 */
public class StandIn implements AutoCloseable {

	private final Process process;

	public StandIn() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		process = new ProcessBuilder(java, "stubs/KbmServer.java", Integer.toString(port), "stubs/bus.txt")
				.redirectErrorStream(true).start();
		// Waits for the first output line; with stderr merged, a start failure lands in the
		// exception text.
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.contains("listening")) {
			throw new IllegalStateException("The stand-in did not start: " + line);
		}
		Globals.getInstance().setServerAdres("localhost");
		Globals.getInstance().setServerPort(port);
		if (!KBMClient.getInstance().setOnLine(true)) {
			throw new IllegalStateException("Cannot connect to the stand-in");
		}
		KBDataModel.getInstance().rebuild();
	}

	@Override
	public void close() {
		KBMClient.getInstance().setOnLine(false);
		process.destroy();
	}

	/** waits up to 10 s for the condition (the monitor thread works once a second) */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 tries 100 ms apart make the 10 s, plus one last check.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}

/*
 * Starts JavaFX once (guarded by the synchronized flag) and keeps it running after windows close.
 * Each call then runs its callable on the FX thread and blocks for the value. Failures arrive
 * wrapped in ExecutionException, and a wait past 30 seconds ends in TimeoutException.
 */
package support;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Runs test code on the JavaFX application thread.
 */
public class Fx {

	private static boolean started = false;

	public static synchronized <T> T call(Callable<T> code) throws Exception {
		if (!started) {
			Platform.startup(() -> {
			});
			Platform.setImplicitExit(false);
			started = true;
		}
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}
}

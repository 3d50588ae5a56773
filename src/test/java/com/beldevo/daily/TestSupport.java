package com.beldevo.daily;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beldevo.daily.config.Config;

import java.net.URI;
import java.util.concurrent.Callable;

import newsserver.NewsServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and the start: the news server stand-in on the port the settings name, and
 * waiting for the app's background work while the main looper runs.
 */
public class TestSupport {

	/** Starts the news server stand-in on the port that the app's settings name. */
	public static void startServer() {
		// The port is taken from the app's own news list address, so the app reaches NewsServer
		// unchanged; Config must already be loaded.
		NewsServer.start(URI.create(Config.getConfig().getProperty("beldevo.newslist.url")).getPort());
	}

	/** An address on the news server stand-in, e.g. url("/files/n1.png"). */
	public static String url(String path) {
		return URI.create(Config.getConfig().getProperty("beldevo.newslist.url")).resolve(path).toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling on every pass delivers results posted by background threads before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The 50 ms sleep lets background threads progress between checks.
			Thread.sleep(50);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent nextStarted() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so each call returns a later one or
				// null.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}

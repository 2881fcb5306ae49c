package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.security.Permission;

import waterserver.WaterServer;

/**
 * The host's part, for the tests and the start example: the stub server on the shipped data, the
 * launch of StartActivity, and the creation of each screen that the app starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	public static WaterServer server;

	/** Starts the stub server and points the app's HTTP at it. */
	@Before
	public void serve() throws IOException {
		server = new WaterServer(new File("stubs/data"), 0);
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stops the stub server: its port stays the proxy, so the servers can't be reached. */
	public static void offline() {
		server.stop();
	}

	/** The status that System.exit was called with while refuseExit's guard stood. */
	public static volatile Integer exitStatus;

	/** Makes System.exit throw instead of ending the JVM; returns the guard to put back. */
	public static SecurityManager refuseExit() {
		SecurityManager old = System.getSecurityManager();
		exitStatus = null;
		System.setSecurityManager(new SecurityManager() {

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		return old;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static StartActivity launch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle();
		return start;
	}

	/** Waits up to 5 s for the screen that the app starts from this one, and creates it. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			idle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	/** Selects the item of that name in a spinner; none keeps the first. */
	public static void choose(Activity activity, int spinner, String name) {
		Spinner view = (Spinner) activity.findViewById(spinner);
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getItemAtPosition(i).equals(name)) {
				view.setSelection(i);
			}
		}
		idle();
	}

	/** Launches the app and creates the query screen that it opens. */
	public static QueryActivity start() throws InterruptedException {
		return next(launch(), QueryActivity.class);
	}

	/** Chooses a district on the query screen, by names; none keeps the first. */
	public static QueryActivity choose(QueryActivity query, String province, String city, String district) {
		choose(query, R.id.shengfeng_sp, province);
		choose(query, R.id.chengshi_sp, city);
		choose(query, R.id.quxian_sp, district);
		return query;
	}

	/** Taps 查询 and creates the result screen that it opens. */
	public static ResultActivity query(QueryActivity query) throws InterruptedException {
		query.findViewById(R.id.query).performClick();
		return next(query, ResultActivity.class);
	}
}

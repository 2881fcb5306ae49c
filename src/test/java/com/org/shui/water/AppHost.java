/*
 * Base class for the Robolectric tests. Before each test it starts a WaterServer on the shipped
 * data and points the JVM's HTTP proxy at it, so the app's own URLs reach that server unchanged.
 * The static helpers then drive the app as a user would: they launch StartActivity, pick spinner
 * entries and tap buttons, and they turn each Intent the app starts into a built screen. settle
 * and idle let background downloads finish and then run on the main looper what those downloads
 * posted. offline and relay act on the static server, so serve must have run first.
 */
package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import waterserver.WaterServer;

/**
 * The host's part, for the tests and the start example: the stub server on the shipped data, the
 * launch of StartActivity, and the creation of each screen that the app starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	/**
	 * Static, so that static helpers reach the running test's server; serve replaces it before
	 * each test.
	 */
	public static WaterServer server;

	/** Starts the stub server and points the app's HTTP at it. */
	@Before
	public void serve() throws IOException {
		server = new WaterServer(new File("stubs/data"), 0);
		// A proxy rather than new URLs: the host in each app URL is never resolved, so only the
		// path counts.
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

	/**
	 * Puts a relay in front of the stub server: it answers each request with the stub server's body
	 * once the returned latch is let go, and cuts the body off after cut bytes when cut is not -1.
	 */
	public static CountDownLatch relay(int cut) throws IOException {
		// A single latch holds every request the relay gets until it is released.
		CountDownLatch go = new CountDownLatch(1);
		// Port 0 takes a free port; 50 is the backlog of pending connections.
		ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Proxy stub = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort()));
		// From here the app's requests go to the relay; the next serve points the proxy back at
		// the stub server.
		System.setProperty("http.proxyPort", String.valueOf(relay.getLocalPort()));
		new Thread(() -> {
			while (true) {
				try (Socket client = relay.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					String url = request.readLine().split(" ")[1];
					// Skips the headers up to the blank line that ends them; a request body is not
					// read.
					while (!request.readLine().isEmpty()) {
					}
					go.await();
					byte[] body = new URL(url).openConnection(stub).getInputStream().readAllBytes();
					OutputStream out = client.getOutputStream();
					// Sends the body as one chunk whose size is written in hex, so a 300-byte body
					// is announced as "12c". When cut is set, only cut bytes follow, and closing
					// the socket leaves the chunk short.
					out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ Integer.toHexString(body.length) + "\r\n").getBytes());
					out.write(body, 0, cut == -1 ? body.length : cut);
					out.write((cut == -1 ? "\r\n0\r\n\r\n" : "").getBytes());
				} catch (Exception e) {
					// Any failure, such as a read past the end or the stub server being stopped,
					// ends the relay thread for good.
					return;
				}
			}
		}).start();
		return go;
	}

	/** The status that System.exit was called with while refuseExit's guard stood. */
	public static volatile Integer exitStatus;

	/** Makes System.exit throw instead of ending the JVM; returns the guard to put back. */
	public static SecurityManager refuseExit() {
		// The caller must put this guard back, usually in a finally block, or later tests keep
		// refusing System.exit.
		SecurityManager old = System.getSecurityManager();
		exitStatus = null;
		System.setSecurityManager(new SecurityManager() {

			// Both checkPermission overrides allow everything, so that only exit is refused once
			// this guard is installed.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// The status is recorded before the throw because the throw unwinds the app's exit
				// path. The field is volatile because exit may be called on another thread while a
				// test polls it.
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		return old;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 10 s for the app's background downloads, then runs what they post to the main thread. */
	public static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// Tasks on SERIAL_EXECUTOR run one after another, so this countDown runs only after the
		// tasks queued before it. Those are the AsyncTask.execute downloads; tasks sent to other
		// executors are not waited for. If the timeout passes, the result of await is ignored.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		idle();
	}

	public static StartActivity launch() throws InterruptedException {
		// setup runs the screen through create, start and resume, as Android would when it shows
		// the screen.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		settle();
		return start;
	}

	/** Waits up to 5 s for the screen that the app starts from this one, and creates it. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		Intent intent = null;
		// Polls 100 times at 50 ms, which is 5 s, running the main looper each round so that
		// posted work can start the screen. If nothing is started, intent stays null and the next
		// line throws a NullPointerException.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(50);
			idle();
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built with the Intent the app sent, so it gets that Intent's extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	/** Selects the item of that name in a spinner; none keeps the first. */
	public static void choose(Activity activity, int spinner, String name) {
		Spinner view = activity.findViewById(spinner);
		// Every item is compared with equals and the loop does not stop at a match, so the last
		// match wins; a null name matches nothing.
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getItemAtPosition(i).equals(name)) {
				view.setSelection(i);
			}
		}
		// Spinner selection callbacks are posted to the main looper, so idle lets them run before
		// the next choice, for example refilling the next spinner.
		idle();
	}

	/** Launches the app and creates the query screen that it opens. */
	public static QueryActivity start() throws InterruptedException {
		return next(launch(), QueryActivity.class);
	}

	/** Chooses a district on the query screen, by names; none keeps the first. */
	public static QueryActivity choose(QueryActivity query, String province, String city, String district) {
		// Province comes first, then city, because each choice refills the spinner after it.
		choose(query, R.id.shengfeng_sp, province);
		choose(query, R.id.chengshi_sp, city);
		choose(query, R.id.quxian_sp, district);
		return query;
	}

	/** Taps 查询 and creates the result screen that it opens. */
	public static ResultActivity query(QueryActivity query) throws InterruptedException {
		// performClick runs the tap handler on this thread; next then waits for whatever the
		// handler left running.
		query.findViewById(R.id.query).performClick();
		return next(query, ResultActivity.class);
	}
}

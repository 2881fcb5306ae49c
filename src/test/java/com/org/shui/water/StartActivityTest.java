/*
 * Tests of the splash screen against the stub server. They check that the area data is loaded and
 * cached in a file named after the URL, and that the query screen opens no sooner than two seconds
 * after launch. They also check that a held answer does not block building the splash, and that no
 * network and no cache gives a warning and an exit. The last test shows an offline start served
 * from an earlier run's cache. The exit is caught by refuseExit's guard, which is put back in
 * finally.
 */
package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class StartActivityTest extends AppHost {

	@Test
	public void loadsAndCachesTheAreaDataThenOpensTheQueryScreenAfterTwoSeconds() throws Exception {
		long begin = System.currentTimeMillis();
		StartActivity start = launch();
		// Index 2 is the third of the three provinces in allarea.json.
		assertEquals("河北省", StartActivity.cityDatas.data.get(2).name);
		// The cache file is named by the URL's String.hashCode plus ".txt", and the test computes
		// that name the same way.
		assertTrue(new File(start.getFilesDir(), "http://api.example/water/allarea".hashCode() + ".txt").exists());
		next(start, QueryActivity.class);
		// Wall-clock time from before launch, which covers the whole wait for the query screen.
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertTrue(start.isFinishing());
		assertFalse(StartActivity.readCache);
	}

	@Test
	public void aSlowServerDoesNotHoldUpTheSplash() throws Exception {
		// A first run leaves a cache, so readCache staying false later shows the held network
		// answer was used.
		launch();
		CountDownLatch answer = relay(-1);
		// Built directly instead of through launch, because settle would wait up to 10 s on the
		// held download. setup returning while the latch still holds shows the splash does not
		// wait for it.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		answer.countDown();
		next(start, QueryActivity.class);
		assertFalse(StartActivity.readCache);
	}

	@Test
	public void withNoNetworkAndNoCacheItWarnsThenClosesEverythingAndExits() throws Exception {
		offline();
		SecurityManager old = refuseExit();
		try {
			StartActivity start = launch();
			assertNull(StartActivity.cityDatas);
			assertEquals("网络异常，无法获取数据", ShadowToast.getTextOfLatestToast());
			// Polls up to 140 times at 50 ms, which is 7 s, for the exit, stopping as soon as a
			// status is recorded.
			for (int i = 0; i < 140 && exitStatus == null; i++) {
				Thread.sleep(50);
			}
			assertEquals(Integer.valueOf(0), exitStatus);
			assertTrue(start.isFinishing());
			assertNull(shadowOf(start).getNextStartedActivity());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void startsOfflineFromTheCacheOfAnEarlierRun() throws Exception {
		// An online run first, whose answers the offline run below reads from the cache.
		query(choose(start(), "广东省", "深圳市", "南山区"));
		offline();
		QueryActivity query = choose(start(), "广东省", "深圳市", "南山区");
		assertTrue(StartActivity.readCache);
		ResultActivity result = query(query);
		// 碧泉净水壶 is the second product cached for 南山区's TDS.
		assertEquals("碧泉净水壶", text(result, R.id.title2));
		result.findViewById(R.id.imag_brand1).performClick();
		// Offline, a product picture gives a warning instead of opening its link.
		assertEquals("网络异常，网页无法打开", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}

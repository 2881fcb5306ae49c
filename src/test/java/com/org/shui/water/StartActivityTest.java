package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void serve() throws Exception {
		AppHost.serve();
	}

	@After
	public void stop() {
		AppHost.server.stop();
	}

	@Test
	public void loadsAndCachesTheAreaDataThenOpensTheQueryScreenAfterTwoSeconds() throws Exception {
		long begin = System.currentTimeMillis();
		StartActivity start = AppHost.launch();
		assertEquals("河北省", StartActivity.cityDatas.data.get(2).name);
		assertTrue(new File(start.getFilesDir(), "http://api.example/water/allarea".hashCode() + ".txt").exists());
		AppHost.next(start, QueryActivity.class);
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertTrue(start.isFinishing());
		assertFalse(StartActivity.readCache);
	}

	@Test
	public void withNoNetworkAndNoCacheItWarnsThenClosesEverythingAndExits() throws Exception {
		AppHost.offline();
		SecurityManager old = AppHost.refuseExit();
		try {
			StartActivity start = AppHost.launch();
			assertNull(StartActivity.cityDatas);
			assertEquals("网络异常，无法获取数据", ShadowToast.getTextOfLatestToast());
			for (int i = 0; i < 140 && AppHost.exitStatus == null; i++) {
				Thread.sleep(50);
			}
			assertEquals(Integer.valueOf(0), AppHost.exitStatus);
			assertTrue(start.isFinishing());
			assertNull(shadowOf(start).getNextStartedActivity());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void startsOfflineFromTheCacheOfAnEarlierRun() throws Exception {
		AppHost.query(AppHost.choose(AppHost.start(), "广东省", "深圳市", "南山区"));
		AppHost.offline();
		QueryActivity query = AppHost.choose(AppHost.start(), "广东省", "深圳市", "南山区");
		assertTrue(StartActivity.readCache);
		ResultActivity result = AppHost.query(query);
		assertEquals("碧泉净水壶", ((android.widget.TextView) result.findViewById(R.id.title2)).getText());
		result.findViewById(R.id.imag_brand1).performClick();
		assertEquals("网络异常，网页无法打开", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}

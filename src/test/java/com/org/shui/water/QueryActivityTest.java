/*
 * Tests of the query screen against the stub server. They cover the chained province, city and
 * district spinners and the figures a district sets in QueryActivity's static fields, and they
 * check the product query with its pictures. They also check behaviour under a held, cut-off or
 * missing server, the warning when a query fails, the return from the result screen, and the exit
 * button. A relay holding the answer shows that the network work does not block a tap. Exit is
 * caught by refuseExit's guard, which the test puts back in finally.
 */
package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class QueryActivityTest extends AppHost {

	@Test
	public void choosingAProvinceAndCityFillsTheNextSpinnerAndTheDistrictSetsItsFigures() throws Exception {
		// The shipped data has 3 provinces; 广东省 has 2 cities with 广州市 first, and 深圳市 has one
		// district.
		QueryActivity query = choose(start(), "广东省", "深圳市", "南山区");
		assertEquals(3, ((Spinner) query.findViewById(R.id.shengfeng_sp)).getCount());
		Spinner city = query.findViewById(R.id.chengshi_sp);
		assertEquals(2, city.getCount());
		assertEquals("广州市", city.getItemAtPosition(0));
		assertEquals(1, ((Spinner) query.findViewById(R.id.quxian_sp)).getCount());
		assertEquals("广东省深圳市南山区", QueryActivity.sfeng_name + QueryActivity.cshi_name + QueryActivity.qxi_name);
		// A delta of 0 needs the parsed double to equal 65.3 exactly.
		assertEquals(65.3, QueryActivity.qx_tds, 0);
		assertEquals(0.35, QueryActivity.qx_rc, 0);
	}

	@Test
	public void queryFetchesTwoProductsForTheTdsWithTheirPicturesAndOpensTheResult() throws Exception {
		// 长安区's TDS chooses the products, and bit holds the two pictures downloaded for them.
		query(choose(start(), "河北省", "石家庄市", "长安区"));
		assertEquals("澈水反渗透净水器", QueryActivity.recommendDatas.data.get(0).title);
		assertEquals("泓源厨下净水器", QueryActivity.recommendDatas.data.get(1).title);
		assertNotNull(QueryActivity.bit[0]);
		assertNotNull(QueryActivity.bit[1]);
	}

	@Test
	public void aSlowServerDoesNotHoldUpTheQueryScreen() throws Exception {
		QueryActivity query = start();
		// The relay holds every answer until the latch is let go, which happens only after the
		// click. So performClick returning at all shows the query does not wait on the main
		// thread.
		CountDownLatch answer = relay(-1);
		query.findViewById(R.id.query).performClick();
		answer.countDown();
		next(query, ResultActivity.class);
		// The whole answer arrived, so the app did not fall back on its cache.
		assertFalse(StartActivity.readCache);
	}

	@Test
	public void aQueryCutShortShowsTheCachedProducts() throws Exception {
		QueryActivity query = choose(start(), "河北省", "石家庄市", "长安区");
		// This first query goes straight to the stub server and gets a full answer, which the
		// cut-off second query falls back on.
		query(query);
		// The body stops after 100 bytes and the socket closes; releasing the latch at once means
		// nothing is held.
		relay(100).countDown();
		ResultActivity result = query(query);
		assertTrue(StartActivity.readCache);
		assertEquals("泓源厨下净水器", text(result, R.id.title2));
	}

	@Test
	public void queryWithTooFewProductsOrTheServerUnreachableWarnsAndHidesTheProgressBar() throws Exception {
		QueryActivity query = start();
		// 莲池区 gets fewer products from the shipped data than the app asks for.
		assertWarns(choose(query, "河北省", "保定市", "莲池区"));
		// The proxy still names the stopped server's port, so connections are refused.
		offline();
		assertWarns(choose(query, "广东省", "深圳市", "南山区"));
	}

	private static void assertWarns(QueryActivity query) throws InterruptedException {
		// Clears earlier toasts so that the latest toast belongs to this query.
		ShadowToast.reset();
		query.findViewById(R.id.query).performClick();
		settle();
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, query.findViewById(R.id.progressBar).getVisibility());
		assertNull(shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void requeryAndBackReturnToTheQueryScreenWhichCanQueryAgain() throws Exception {
		QueryActivity query = start();
		ResultActivity result = query(query);
		// The 重新查询 button and the back key should both finish the result screen with RESULT_OK and
		// a "send" extra.
		result.findViewById(R.id.cs_get_back).performClick();
		assertReturned(query, result);
		result = query(query);
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertReturned(query, result);
	}

	private static void assertReturned(QueryActivity query, ResultActivity result) {
		assertTrue(result.isFinishing());
		ShadowActivity shadow = shadowOf(result);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertNotNull(shadow.getResultIntent().getStringExtra("send"));
		assertEquals(View.VISIBLE, query.findViewById(R.id.progressBar).getVisibility());
		// Robolectric does not pass a result back by itself, so it is delivered here, matched to
		// the Intent that started the result screen. Only then should the progress bar hide.
		shadowOf(query).receiveResult(result.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(View.INVISIBLE, query.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void exitFinishesEveryTrackedScreenAndEndsTheProcess() throws Exception {
		QueryActivity query = start();
		ResultActivity result = query(query);
		// get_back is expected to call System.exit(0). The guard's SecurityException comes out of
		// performClick, so fail is reached only when exit was never called.
		SecurityManager old = refuseExit();
		try {
			query.findViewById(R.id.get_back).performClick();
			fail("System.exit was not called");
		} catch (SecurityException expected) {
			assertEquals(Integer.valueOf(0), exitStatus);
		} finally {
			System.setSecurityManager(old);
		}
		// Both screens are finishing, so every tracked screen was finished before the exit call.
		assertTrue(query.isFinishing());
		assertTrue(result.isFinishing());
	}
}

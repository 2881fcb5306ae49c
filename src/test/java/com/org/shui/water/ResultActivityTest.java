/*
 * Tests of the result screen against the stub server. They cover the figures, quality word and
 * colour of each TDS band, the products with their pictures and links, sharing to WeChat chat and
 * Moments, and Weibo sign-in and sharing. The WeChat and Weibo SDKs here hand their requests to
 * startActivity, so each share or sign-in is read back as the next started Intent. Weibo answers
 * are delivered by hand, through receiveResult for sign-in and onNewIntent for a share's outcome.
 */
package com.org.shui.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ResultActivityTest extends AppHost {

	/**
	 * The text that every share of 南山区 must carry, built from the same figures QueryActivityTest
	 * checks.
	 */
	private static final String SHARED = "深圳市南山区的水质数据，TDS为65.3，余氯为0.35mg/L";

	@Test
	public void showsTheFiguresProductsAndTheQualityWordAndColourOfTheTdsBand() throws Exception {
		QueryActivity query = start();
		// One district for each band, with TDS rising 45, 88, 200 and 356, and each should map to
		// its own word and colour.
		assertBand(query, "北京市", "北京市", "东城区", "45|0.3|良好", R.drawable.green);
		assertBand(query, "北京市", "北京市", "海淀区", "88|0.25|一般", R.drawable.dark_green);
		assertBand(query, "河北省", "保定市", "竞秀区", "200|0.45|较差", R.drawable.red);
		// The last result is kept because 长安区 also has two products with pictures.
		ResultActivity result = assertBand(query, "河北省", "石家庄市", "长安区", "356|0.5|严重", R.drawable.dark_red);
		assertEquals("河北省|石家庄市|长安区", text(result, R.id.text1) + "|" + text(result, R.id.text2) + "|" + text(result, R.id.text3));
		assertEquals("澈水反渗透净水器|¥1299元|泓源厨下净水器|¥2199元", text(result, R.id.title1) + "|" + text(result, R.id.price1)
				+ "|" + text(result, R.id.title2) + "|" + text(result, R.id.price2));
		assertNotNull(((ImageView) result.findViewById(R.id.imag_brand1)).getDrawable());
		assertNotNull(((ImageView) result.findViewById(R.id.imag_brand2)).getDrawable());
	}

	private static ResultActivity assertBand(QueryActivity query, String province, String city, String district,
			String figures, int colour) throws Exception {
		ResultActivity result = query(choose(query, province, city, district));
		assertEquals(figures, text(result, R.id.qx_tds) + "|" + text(result, R.id.qx_rc) + "|" + text(result, R.id.szzk));
		// Compares the resolved colour of the resource with the background's colour; a background
		// that is not a ColorDrawable fails the cast.
		assertEquals(result.getResources().getColor(colour),
				((ColorDrawable) result.findViewById(R.id.cs_sz).getBackground()).getColor());
		return result;
	}

	@Test
	public void aProductPictureOpensThatProductsLink() throws Exception {
		ResultActivity result = query(start());
		int[] pictures = {R.id.imag_brand1, R.id.imag_brand2};
		for (int i = 0; i < pictures.length; i++) {
			result.findViewById(pictures[i]).performClick();
			// getNextStartedActivity removes the Intent it returns, so each round sees only its
			// own tap.
			Intent view = shadowOf(result).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://shop.example/item/" + (i + 1), view.getDataString());
		}
	}

	@Test
	public void sharesTheResultToWeChatChatAndMoments() throws Exception {
		ResultActivity result = query(choose(start(), "广东省", "深圳市", "南山区"));
		int[] buttons = {R.id.weixin, R.id.weixin_quan};
		// The WeChat API used here puts the scene into the Intent's "scene" extra, which is where
		// the test reads it.
		int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
		for (int i = 0; i < buttons.length; i++) {
			result.findViewById(buttons[i]).performClick();
			Intent sent = shadowOf(result).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(SHARED));
			assertEquals(scenes[i], sent.getIntExtra("scene", -1));
		}
	}

	/** Taps 微博 and answers the sign-in that it starts in the Weibo client. */
	private static void signIn(ResultActivity result, int resultCode, Intent data) {
		result.findViewById(R.id.weibo).performClick();
		// Signing in starts the Weibo client for a result. receiveResult hands the canned answer
		// to the screen as if the client had replied.
		Intent signIn = shadowOf(result).getNextStartedActivity();
		assertEquals("com.sina.weibo", signIn.getPackage());
		shadowOf(result).receiveResult(signIn, resultCode, data);
	}

	private static Intent token() {
		// "3600" seconds makes the parsed token expire an hour after parsing, so it counts as
		// valid.
		return new Intent().putExtra("access_token", "token").putExtra("expires_in", "3600");
	}

	/** The Weibo client's answer to a share, delivered to the running screen. */
	private static String answer(ResultActivity result, int errCode, String errMsg) {
		// onNewIntent is protected, hence the reflection call. The errcode and errmsg extras are
		// how the Weibo API used here reads a share's answer.
		ReflectionHelpers.callInstanceMethod(result, "onNewIntent", ClassParameter.from(Intent.class,
				new Intent(result, ResultActivity.class).putExtra("errcode", errCode).putExtra("errmsg", errMsg)));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sharesToWeiboAfterSigningInAndShowsTheClientsAnswer() throws Exception {
		ResultActivity result = query(choose(start(), "广东省", "深圳市", "南山区"));
		// Without an installed com.sina.weibo package the share is refused, as the last case of
		// the next test shows.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(result.getPackageManager()).installPackage(weibo);
		signIn(result, Activity.RESULT_OK, token());
		// The sign-in Intent was already taken by signIn, so this is the share.
		Intent sent = shadowOf(result).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(SHARED));
		// Codes 0, 1 and 2 are ERR_OK, ERR_CANCEL and ERR_FAIL; a failure's toast adds "Error
		// Message: " and errmsg.
		assertEquals(result.getString(R.string.toast_share_success), answer(result, 0, null));
		assertEquals(result.getString(R.string.toast_share_canceled), answer(result, 1, null));
		assertEquals(result.getString(R.string.toast_share_failed) + "Error Message: busy", answer(result, 2, "busy"));
	}

	@Test
	public void weiboSignInFailuresAndAMissingClientAreShown() throws Exception {
		ResultActivity result = query(start());
		// An OK result with a "code" extra but no access_token gives a token that is not valid, so
		// the auth-failed toast shows the code.
		signIn(result, Activity.RESULT_OK, new Intent().putExtra("code", "21327"));
		assertEquals(result.getString(R.string.toast_auth_failed) + "\nObtained the code: 21327",
				ShadowToast.getTextOfLatestToast());
		// A cancelled result with no data reaches onCancel.
		signIn(result, Activity.RESULT_CANCELED, null);
		assertEquals(result.getString(R.string.toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		// An "error" extra wins over the result code and arrives as a WeiboException.
		signIn(result, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
		assertEquals("Auth exception : access_denied", ShadowToast.getTextOfLatestToast());
		// A valid token, but no client is installed in this test, so the hint shows and nothing is
		// started.
		signIn(result, Activity.RESULT_OK, token());
		assertEquals(result.getString(R.string.weibosdk_demo_not_support_api_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(result).getNextStartedActivity());
	}
}

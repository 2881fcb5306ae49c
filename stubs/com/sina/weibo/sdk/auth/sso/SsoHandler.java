// Stand-in for the Weibo SDK: signs in through the Weibo client (package com.sina.weibo), started
// for a result; the result goes to the listener: an "error" extra, OK with the token's extras, or
// canceled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public static final int REQUEST_CODE = 0x5b0;

	private final Activity activity;

	private final AuthInfo authInfo;

	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		// Always starts the client; the Weibo SDK falls back to a web sign-in page when the client
		// is missing.
		activity.startActivityForResult(new Intent().setPackage("com.sina.weibo")
				.putExtra("appKey", authInfo.appKey), REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null) {
			listener.onWeiboException(new WeiboException(error));
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}

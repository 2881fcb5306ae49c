// Stand-in for the Weibo SDK: the app's key and redirect address for signing in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public final String appKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		// Only appKey is kept; the Weibo SDK's AuthInfo also keeps the redirect URL and scope.
		this.appKey = appKey;
	}
}

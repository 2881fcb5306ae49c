// Stand-in for the Baidu auto-update SDK: there is no update server, so every check reports no update.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		// The callback is called at once, with no check at all, unlike the Baidu SDK, which first
		// asks its update server.
		callback.onCheckComplete();
	}
}

// Stand-in for the Weibo SDK: its IWeiboShareAPI hands the text to the Weibo client (package
// com.sina.weibo) as an Intent, and reads the client's answer from the extras "errcode" and "errmsg".
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				try {
					// Only checks that the package is installed; the Weibo SDK also checks the
					// client's supported API level.
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
						.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra("errcode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errcode", 0);
				response.errMsg = intent.getStringExtra("errmsg");
				handler.onResponse(response);
				return true;
			}
		};
	}
}

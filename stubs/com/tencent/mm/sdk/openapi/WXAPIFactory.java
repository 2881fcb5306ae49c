// Stand-in for the WeChat SDK: its IWXAPI hands each message to the WeChat client (package
// com.tencent.mm) as an Intent carrying the text and the scene.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * appId and checkSignature are ignored here; the WeChat SDK uses them.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.putExtra(Intent.EXTRA_TEXT, send.message.mediaObject.text)
						.putExtra("scene", send.scene);
				context.startActivity(intent);
				return true;
			}
		};
	}
}

/*
 * Shows the water-quality result for the district chosen in QueryActivity and lets the user share
 * it. onCreate registers the WeChat and Weibo SDK clients, binds views and listeners in init, then
 * refreshDisplay colours the status panel from the TDS value. setData then fills the place labels
 * and two recommended products, all read from static fields of QueryActivity. WeChat sharing sends
 * a text request straight away. Weibo sharing first runs SSO authorization, whose result returns
 * through onActivityResult, and the share outcome arrives through onNewIntent and onResponse.
 */
package com.org.shui.water;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.org.shui.water.other.Deaboway;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class ResultActivity extends Activity implements IWXAPIEventHandler,IWeiboHandler.Response {


	// 微信
	private IWXAPI api;
	// weibo
	/** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	/**
	 * Set only when a Weibo authorization completes; AuthListener.onComplete checks its session
	 * before sending the share.
	 */
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	/**
	 * Needed both when the Weibo button starts authorization and in onActivityResult, which hands
	 * the SSO result back to it so that AuthListener is called.
	 */
	private SsoHandler mSsoHandler;
	private static final String TAG = "CityActivity";
	// 微信好友
	private Button weixin;
	// 微信朋友圈
	private Button weixin_quan;
	// 微博
	private Button weibo;
	// 重新查询
	private Button cs_get_back;
	// 主查询界面的四个数据
	private TextView qx_tds;
	private TextView qx_rc;
	private TextView szzk;
	private LinearLayout cs_sz;
	// 获得城市名称，并显示
	private TextView text1;
	private TextView text2;
	private TextView text3;

	private Deaboway appState; // 全局变量
	// 百度统计
	public static final String TAG1 = "Baidu Mobstat";




	// 用于显示推荐产品
	private ImageView imag_brand1;
	private ImageView imag_brand2;
	private TextView title1;
	private TextView title2;
	private TextView price1;
	private TextView price2;
	// 共享文字分隔
	private String textHead = "我在 @示例品牌 平台使用全国水质系统查询";
	/**
	 * These text parts are joined with cityDistrict, tds and rc to build the share text; tds and
	 * rc are doubles, so 45 and 0.3 appear as "TDS为45.0，余氯为0.3mg/L".
	 */
	private String tdsLabel ="的水质数据，TDS为";
	private String rcLabel = "，余氯为";
	private String textTail = "mg/L。推荐大家一起来了解一下自己的水质状况，关注饮水健康 http://data.example";
	/**
	 * cityDistrict, tds and rc are captured once, when the activity object is constructed before
	 * onCreate, so later changes to the QueryActivity statics do not reach the share text, while
	 * refreshDisplay and setData read the statics again.
	 */
	private String cityDistrict = QueryActivity.cshi_name +
			QueryActivity.qxi_name;
	private double tds = QueryActivity.qx_tds;
	private double rc = QueryActivity.qx_rc;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_page);

		// Registers this activity with the application object; StartActivity calls finishAll on
		// that object before exiting when loading fails.
		appState = ((Deaboway)getApplication());
		appState.addActivity(this);

		// 建立微信api
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		// Registers the app id with the WeChat client before any sendReq in the share listeners.
		api.registerApp("YOUR_WX_APP_ID");

		// 创建weibo
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://id.example", null);
		mSsoHandler = new SsoHandler(this, mAuthInfo);

		// 找到View
		init();

		//重新查询按钮监听
		cs_get_back.setOnClickListener(new GoBack());
		// 读取传入的数据
		this.getIntent().getStringExtra("send");

		// Runs after init because it writes into the views init looks up; called earlier, those
		// fields would still be null.
		refreshDisplay();
		// When the activity is recreated from saved state, the launching intent may carry a Weibo
		// share result, so it is passed to onResponse here as well as in onNewIntent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	/**
	 * Looks up every view and attaches the listeners for the product images and share buttons; the
	 * requery listener is attached afterwards in onCreate.
	 */
	private void init() {
		qx_tds = findViewById(R.id.qx_tds);
		qx_rc = findViewById(R.id.qx_rc);
		szzk = findViewById(R.id.szzk);
		cs_sz = findViewById(R.id.cs_sz);


		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);
		text3 = findViewById(R.id.text3);

		weibo = findViewById(R.id.weibo);
		weixin = findViewById(R.id.weixin);
		weixin_quan = findViewById(R.id.weixin_quan);
		cs_get_back = findViewById(R.id.cs_get_back);


		// 推荐产品
		imag_brand1 = findViewById(R.id.imag_brand1);
		imag_brand2 = findViewById(R.id.imag_brand2);
		title1 = findViewById(R.id.title1);
		title2 = findViewById(R.id.title2);
		price1 = findViewById(R.id.price1);
		price2 = findViewById(R.id.price2);


		imag_brand1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens the first product link in a browser only while readCache is false,
				// otherwise shows a network-error toast; the link is read from
				// QueryActivity.recommendDatas at click time, so that list must still hold an
				// entry at index 0.
				if(!StartActivity.readCache) {
					Uri uri = Uri.parse(QueryActivity.recommendDatas.data.get(0).urlto);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "网络异常，网页无法打开", Toast.LENGTH_LONG).show();


				}
			}

		});

		imag_brand2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same as the first image, but uses the entry at index 1.
				if(!StartActivity.readCache) {
					Uri uri = Uri.parse(QueryActivity.recommendDatas.data.get(1).urlto);
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "网络异常，网页无法打开", Toast.LENGTH_LONG).show();
				}


			}

		});

		// 点击微信分享
		weixin_quan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				WXTextObject textObj = new WXTextObject();
				String text = textHead+cityDistrict+tdsLabel+tds+rcLabel+rc+textTail;

				textObj.text = text;

				WXMediaMessage msg = new WXMediaMessage();

				msg.mediaObject = textObj;
				msg.description = "分享";

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is "text" followed by the current millisecond count.
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene =SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
				api.sendReq(req);
			}
		});

		// 点击微信朋友
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				WXTextObject textObj = new WXTextObject();
				String text = textHead+cityDistrict+tdsLabel+tds+rcLabel+rc+textTail;
				textObj.text = text;
				WXMediaMessage msg = new WXMediaMessage();

				msg.mediaObject = textObj;
				msg.description = "分享";

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				// Identical to the timeline listener except for the scene, which sends to a single
				// chat instead of the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});

		// 点击微博
		weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Weibo sharing does not send directly: it starts SSO authorization, and
				// AuthListener sends the text only after a valid token comes back.
				mSsoHandler.authorize(new AuthListener());
			}
		});

	}
	private String buildTransaction(final String type) {
		// Appends System.currentTimeMillis() to type, e.g. "text" with 1234 gives "text1234"; a
		// null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	// 刷新显示界面
	private void refreshDisplay() {

		// 判断Tds值，标记颜色
		if ((int)QueryActivity.qx_tds <= 50) {
			cs_sz.setBackgroundColor(getResources().getColor(R.drawable.green));
			Log.d(TAG, "水质状况的显示.........");
			szzk.setText("良好");
			Log.d(TAG, "水质状况的显示");
		}
		// The TDS value is truncated to int before each test, so the four ranges ≤50, 51–100,
		// 101–200 and >200 cover every int once; e.g. 50.7 becomes 50 and shows 良好 on green, 100.9
		// becomes 100 and shows 一般 on dark green, and 200.9 becomes 200 and shows 较差 on red.
		if ((int)QueryActivity.qx_tds > 50 && (int)QueryActivity.qx_tds <= 100) {
			cs_sz.setBackgroundColor(getResources().getColor(R.drawable.dark_green));
			szzk.setText("一般");
		}
		if ((int)QueryActivity.qx_tds > 100 && (int)QueryActivity.qx_tds <= 200) {
			cs_sz.setBackgroundColor(getResources().getColor(R.drawable.red));
			szzk.setText("较差");
		}
		if ((int)QueryActivity.qx_tds > 200) {
			cs_sz.setBackgroundColor(getResources().getColor(R.drawable.dark_red));

			szzk.setText("严重");
		}

		// Runs once the colour band is set, whichever band matched.
		setData();
	}

	private void setData() {


		text1.setText(QueryActivity.sfeng_name);
		text2.setText(QueryActivity.cshi_name);
		text3.setText(QueryActivity.qxi_name);

		// TDS is shown truncated to an int, while residual chlorine keeps its double form, so 0.3
		// shows "0.3" and 1 shows "1.0".
		qx_tds.setText((int)QueryActivity.qx_tds +"");
		qx_rc.setText(QueryActivity.qx_rc+"");

		// 显示图片
		imag_brand1.setImageBitmap(QueryActivity.bit[0]);
		imag_brand2.setImageBitmap(QueryActivity.bit[1]);

		title1.setText(QueryActivity.recommendDatas.data.get(0).title);
		title2.setText(QueryActivity.recommendDatas.data.get(1).title);
		// Each price is placed between ¥ and 元 exactly as its field renders.
		price1.setText("¥" + QueryActivity.recommendDatas.data.get(0).price + "元");
		price2.setText("¥" + QueryActivity.recommendDatas.data.get(1).price + "元");

	}

	@Override
	public void onResume() {
		Log.w(TAG1, "ResultActivity.OnResume()");
		super.onResume();
		//Activity统计代码
		StatService.onPageStart(this, "ResultActivity");

	}
	@Override
	public void onPause() {
		Log.w(TAG1, "ResultActivity.onPause()");
		super.onPause();
		//Activity统计代码
		StatService.onPageEnd(this, "ResultActivity");
	}
	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}

	/**
	 * 接收微博客户端返回的分享结果。
	 *
	 * @param baseResp 微博响应数据对象
	 * @see {@link IWeiboShareAPI#handleWeiboResponse}
	 */

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than OK, cancel and fail match no case and show no toast.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this,
					getString(R.string.toast_share_failed) + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	// 授权及调用
	class AuthListener implements WeiboAuthListener {

		/**
		 * Built when a listener is created, which happens on each Weibo button click, from the
		 * fields captured at activity construction.
		 */
		String text = textHead+cityDistrict+tdsLabel+tds+rcLabel+rc+textTail;
		@Override public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// With an invalid session the auth-failed toast is shown, with any "code" value from
			// the bundle appended.
			if (mAccessToken.isSessionValid()) {
				// If the installed Weibo client does not support the share API, only a hint is
				// shown and nothing is sent.
				if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
					// 分享文本
					TextObject textObject = new TextObject();
					textObject.text = text;
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					weiboMessage.textObject = textObject;
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					mWeiboShareAPI.sendRequest(ResultActivity.this, request);
				} else {
					Toast.makeText(ResultActivity.this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
				}

			} else {
				String code = values.getString("code");
				String message = getString(R.string.toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(ResultActivity.this, message, Toast.LENGTH_LONG).show();
			}


		}

		@Override
		public void onCancel() {
			Toast.makeText(ResultActivity.this,
					R.string.toast_auth_canceled, Toast.LENGTH_LONG).show();

		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ResultActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns the share result by relaunching this activity with a new
		// intent; handleWeiboResponse reads it and calls onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);

	}
	/**
	 * @see {@link Activity#onActivityResult}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwards the SSO activity result so that AuthListener's onComplete, onCancel or
			// onWeiboException is called.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Consumes only the back key's down event and returns the same result as GoBack; any other key
	 * returns false, reporting it as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		//侦听到退出事件，或Android返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 转到查询界面

			Intent sendIntent = new Intent(ResultActivity.this,QueryActivity.class);
			// 回传参数
			Bundle  bundle = new Bundle ();
			bundle.putString("send","大家好");
			sendIntent.putExtras(bundle);
			// The back key and the requery button return the same result and extra.
			ResultActivity.this.setResult(RESULT_OK,sendIntent);
			finish();
			// Called right after finish so that closing uses the fade animation rather than the
			// default transition.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;}
		else {
			return false;
		}
	}
	// 重新查询
	class GoBack implements View.OnClickListener {
		/**
		 * Requery button: sets the same RESULT_OK result with the "send" extra as the back key,
		 * then finishes with a fade.
		 */
		@Override
		public void onClick(View arg0) {
			Intent sendIntent = new Intent(ResultActivity.this,QueryActivity.class);

			// 回传参数
			Bundle  bundle = new Bundle ();
			bundle.putString("send","大家好");
			sendIntent.putExtras(bundle);
			ResultActivity.this.setResult(RESULT_OK,sendIntent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}

	}

}

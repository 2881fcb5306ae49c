/*
 * Splash screen that downloads the full area list, keeps it in the static cityDatas and then moves
 * on to QueryActivity. onCreate configures Baidu statistics and starts JieXiData, whose background
 * step fetches and parses the JSON. onPostExecute then either exits the app five seconds after a
 * failure, or shows a waiting dialog and runs the update check. When the check completes,
 * MyUICheckUpdateCallback closes the dialog and newThread opens QueryActivity two seconds later
 * and finishes this screen.
 */
package com.org.shui.water;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.org.shui.water.data.CityData;
import com.org.shui.water.other.Deaboway;
import com.org.shui.water.other.UpdateManager;
import com.org.shui.water.tool.GsonTools;
import com.org.shui.water.tool.HttpUtils;

public class StartActivity extends Activity {
	
	// 数据
	public static CityData cityDatas;
	

	// 判断是否读取缓存图片
	public static boolean readCache = false;
	
	// 进度条
	private ProgressBar progressBar;
	
	// getJsonContent是否把数据保存到对应的Cache文件
	public static final int SAVE = 0;
	public static final int NOT_SAVE = 1;
	
	// 百度统计
	public static final String TAG1 = "Baidu Mobstat";
	
	// UICheckUpdateCallback 等待dialog
	private ProgressDialog dialog;
	

	private Deaboway appState; // 全局变量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);


	    appState = ((Deaboway)getApplication());
	    appState.addActivity(this);
		
		progressBar = findViewById(R.id.progressBar);
		
		// 显示Loading
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// 百度统计开始
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY"); // appkey可以在mtj网站上添加取得
		StatService.setAppChannel(this, "RepleceWithYourChannel", true);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, StatService.EXCEPTION_LOG);// 开启崩溃日志统计
		StatService.setLogSenderDelayed(0);// 设置发送延时，单位秒
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.APP_START, 0);

		StatService.setDebugOn(false);
		// 百度统计结束

		jxData = new JieXiData();
		// The download and parse run in the background; onPostExecute sets cityDatas on the main
		// thread.
		jxData.execute(url);
	}
	/**
	 * These fields are declared after onCreate but initialised when the object is constructed, so
	 * url is already set when onCreate calls execute(url).
	 */
	private JieXiData jxData;
	HttpUtils httpUtils = new HttpUtils(this);
	// 异步后台执行
	class JieXiData extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {

			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(String... params) {
			// SAVE tells getJsonContent to also store the response in its cache file; the parsed
			// CityData, or null, is passed to onPostExecute.
			String code = (String) HttpUtils.getJsonContent(params[0], SAVE);
			return GsonTools.fromJson(code, CityData.class);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			CityData cd = (CityData) result;
			// Stored even when null, so later readers of cityDatas see null after a failed load.
			cityDatas = cd;
			if (cd == null) {
				Log.d(TAG, "获取的数据为空");
				Toast.makeText(getApplicationContext(), "网络异常，无法获取数据",
						Toast.LENGTH_SHORT).show();

				// On failure the app waits five seconds so the toast stays readable, then finishes
				// every activity registered with the application object and ends the process.
				new Thread() {

					@Override
					public void run() {
						try {
							Thread.sleep(5000);

							appState = ((Deaboway)getApplicationContext());
							appState.finishAll();
							System.exit(0);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
			} else {
                // The dialog stays up until MyUICheckUpdateCallback.onCheckComplete dismisses it.
                dialog.show();
				BDAutoUpdateSDK.uiUpdateAction(StartActivity.this,new MyUICheckUpdateCallback());
			}

		}
		
	}
	private UpdateManager updateManager = new UpdateManager(this);
	private String TAG = "StartActivityA";
	
	// 获取全部地区数据的连接
		private String url = "http://api.example/water/allarea";




	
	// 进入下一个界面
	private void newThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits two seconds before opening QueryActivity; finish then removes the
					// splash, so back does not return to it.
					Thread.sleep(2000);
					Intent intent = new Intent(StartActivity.this,
							QueryActivity.class);
					StartActivity.this.startActivity(intent);
					StartActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	@Override
	public void onResume() {
		Log.w(TAG1, "StartActivity.OnResume()");
		super.onResume();
		// 统计代码
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		Log.w(TAG1, "StartActivity.onPause()");
		super.onPause();
		// 统计代码
		StatService.onPause(this);
	}
	
	 /**
     * 启动应用时检查更新，主动弹出更新提示框。
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
        	// Dismisses the dialog shown in onPostExecute, then starts the delayed move to
        	// QueryActivity.
        	dialog.dismiss();
        	newThread();
        }

    }


}

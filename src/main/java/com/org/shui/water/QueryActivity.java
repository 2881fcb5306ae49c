/*
 * Lets the user pick a region through three chained spinners filled from StartActivity.cityDatas,
 * then downloads product recommendations for that region and opens ResultActivity. A choice in
 * shengfeng refills chengshi, a choice in chengshi refills quxian, and a choice in quxian sets
 * qx_rc and qx_tds, whose tds value the query button puts into the request path. JieXiData fetches
 * the JSON and the first two product pictures off the UI thread, then assigns recommendDatas and
 * bit just before starting ResultActivity. Each instance registers with the Deaboway application
 * so the back button can finish every registered activity.
 */
package com.org.shui.water;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.org.shui.water.data.CityData;
import com.org.shui.water.data.RecommendData;
import com.org.shui.water.other.Deaboway;
import com.org.shui.water.tool.GsonTools;
import com.org.shui.water.tool.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryActivity extends Activity{
	//设置访问百度发送用Log.w("Baidu Mobstat",) 
	public static final String TAG1="Baidu Mobstat";
	//本类私有变量
	private ProgressBar progressBar;
	/**
	 * Spinner positions double as indices into cityDatas.data, so every list shown must keep the
	 * same order as the data it came from.
	 */
	private Spinner shengfeng,chengshi,quxian;
	private Button query, get_back;
	private String path;
	private JieXiData jxData;
	//在进行地区调用的数据存放List
	private List<String> sfList = new ArrayList<String>(), csList = new ArrayList<String>(), qxList = new ArrayList<String>();
	//调用省份、城市、区县在条数组的id值
	private int sf_id,cs_id,qx_id;
	//应用对象，管理已打开的Activity
	private Deaboway appState;
	//以下是对外的静态变量
	public static String sfeng_name,cshi_name,qxi_name;//省份，城市，区县
	/**
	 * Stays 0.0 until a district has been selected; qx_tds then feeds the query path.
	 */
	public static double qx_rc,qx_tds;
	@SuppressWarnings("unused")
	private static double cs_rc,cs_tds;//二级调用城市
	/**
	 * Assigned in onPostExecute, and set to null when the download or parsing fails.
	 */
	public static RecommendData recommendDatas;//推荐壶有关商品数据体
	/**
	 * Holds two entries, either of which is null when no recommendation data came back.
	 */
	public static Bitmap[] bit;//用于存放推荐商品产品的图像
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_page);
		// The cast only succeeds if the application class is Deaboway.
		appState = ((Deaboway) this.getApplication());
		appState.addActivity(QueryActivity.this);
		//2.调用View上相应组件
		progressBar = findViewById(R.id.progressBar);
		//2.1The Spinner shengfeng_sp，选择省份
		shengfeng = findViewById(R.id.shengfeng_sp);
		// The province list is built once here; getShengFeng appends to sfList rather than
		// clearing it.
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item, getShengFeng());//调用SIMPLE_spinner_item组件,R.layout.simple_spinner_item
		shengfeng.setAdapter(pro_adapter);
		// When a Spinner first lays out, it reports its initial selection, so this listener fills
		// the city spinner and that one fills the district spinner without any user action.
		shengfeng.setOnItemSelectedListener(new SelectShengFeng());//调用数据变动类SelectShengFeng
		//2.2The Spinner chengshi_sp，选择城市
		chengshi = findViewById(R.id.chengshi_sp);
		//2.3The Spinner quxian，选择区县
		chengshi.setOnItemSelectedListener(new SelectChengShi());
		quxian = findViewById(R.id.quxian_sp);
		quxian.setOnItemSelectedListener(new SelectQuXian());
		//3.调用布局上按钮 
		query = findViewById(R.id.query);//查询按钮
		get_back = findViewById(R.id.get_back);//返回键
	
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				Log.d("响应顺序","aaaaaaaaaaaaaaaaaaaaaa");
				// The double is concatenated as is, so a tds of 120 is sent as "tds=120.0"; nums=2
				// matches the two products that doInBackground requires.
				path="http://api.aqua-query.example/water/product?tds="+qx_tds+"&nums=2";//返回站点有关的推荐数据
				try {
					Log.d(TAG1, "点击查询获得的path值："+path);
					// A new task is built on each click because an AsyncTask instance can be
					// executed only once.
					jxData = new JieXiData();
					// The download runs in the background; onPostExecute sets the static fields
					// and then starts ResultActivity.
					jxData.execute(path);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		get_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				appState = ((Deaboway) getApplicationContext());
				appState.finishAll();
				// finishAll closes the registered activities first, and then the process is ended.
				System.exit(0);
			}
		});
	}
	/**
	 * 功能：接收ResultActivity返回的数据，并结束进度条
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);	
		if (resultCode == RESULT_OK) { 
			Bundle extras = data.getExtras(); 
			@SuppressWarnings("unused")
			String resultJson = extras.getString("send"); 
			// The progress bar stays visible while ResultActivity is open and is hidden only when
			// that activity returns RESULT_OK.
			progressBar.setVisibility(View.INVISIBLE);
		}
	} 
	/**
	 * 功能：省份选择模块
	 * SelectShengFeng类让第二栏数据生效
	 */
	class SelectShengFeng implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Kept so that later city and district lookups can index the same province.
			sf_id = position;
			sfeng_name = parent.getItemAtPosition(position).toString();
			// Each province change replaces the city adapter, which in turn makes the city spinner
			// select again and refresh the districts.
			chengshi.setAdapter(getAdapter(getChengShi(position)));
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	/**
	 * 功能：用getShengFeng调用的地址列表，并交由Adapter处理
	 */
	public List<String> getShengFeng(){
		if(StartActivity.cityDatas.status==200){
			// Names are added in data order, so spinner position n maps to data.get(n).
			List<CityData.ShengFeng> sfData = StartActivity.cityDatas.data;
			for (CityData.ShengFeng sFeng : sfData) {
				sfList.add(sFeng.name);
			}	
		}else{
			sfList = null;
		}		
		return sfList;
	}
	
	/**
	 * 功能：城市选择模块
	 * SelectChengShi类让第三栏数据生效
	 */
	class SelectChengShi implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent == null) {
				Toast.makeText(getApplicationContext(), "你没有选择省份",Toast.LENGTH_SHORT).show();
			}
			// cs_id must be set before the lookups below, which index with it.
			cs_id = position;
			cshi_name = parent.getItemAtPosition(position).toString();
			// Example: province 2 and city 0 list the names from data.get(2).item.get(0).item.
			quxian.setAdapter(getAdapter(getQuXian(sf_id,position)));
			cs_rc=StartActivity.cityDatas.data.get(sf_id).item.get(cs_id).rc;
			cs_tds=StartActivity.cityDatas.data.get(sf_id).item.get(cs_id).tds;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			// Do nothing.
		}
	}
	/**
	 * 功能：根据所选省份，取出cityDatas中该省的城市列表
	 */
	public List<String> getChengShi(int sf_id){
		// csList is one reused object, so it is cleared to hold only the current province's
		// cities.
		csList.clear();
		if(StartActivity.cityDatas.status==200){
			List<CityData.ChengShi> csData = StartActivity.cityDatas.data.get(sf_id).item;
			for (CityData.ChengShi cShi : csData) {
				csList.add(cShi.name);
			}	
		}else{
			csList = null;
		}		
		return csList;
	}
	
	/**
	 * 功能：区县选择模块
	 * SelectQuXian类让第四栏数据生效
	 */
	class SelectQuXian implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent == null) {
				Toast.makeText(getApplicationContext(), "你没有选择市", Toast.LENGTH_SHORT).show();
			}
			qx_id=position;
			qxi_name = parent.getItemAtPosition(position).toString();
			// Walks data.get(sf_id).item.get(cs_id).item.get(position); for province 2, city 0 and
			// district 3 it reads the rc of the fourth district of the first city.
			qx_rc=StartActivity.cityDatas.data.get(sf_id).item.get(cs_id).item.get(position).rc;
			qx_tds=StartActivity.cityDatas.data.get(sf_id).item.get(cs_id).item.get(position).tds;
		}	
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			// Do nothing.
		}
	}
	
	/**
	 * 功能：根据所选省份和城市，取出cityDatas中该城市的区县列表
	 */
	public List<String> getQuXian(int sf_id,int cs_id){
		// Cleared for the same reason as csList, since one list object backs every district
		// adapter.
		qxList.clear();
		if(StartActivity.cityDatas.status==200){
				List<CityData.QuXian> qxData= StartActivity.cityDatas.data.get(sf_id).item.get(cs_id).item;
				for (CityData.QuXian qXian : qxData) {
					qxList.add(qXian.name);
				}				
		}else{
			qxList = null;
		}
		return qxList;
	}
	
	/**
	 * 总体：AdapterView下拉被两次调用，故此设置另一个用于辅助的函数
	 */
	public ArrayAdapter<String> getAdapter(List<String> list){
		// Shared by the city and district spinners, each of which gets a fresh adapter on every
		// refresh.
		return new ArrayAdapter<String>(getApplicationContext(),R.layout.simple_spinner_item,list);
	}
	/**
	 * 功能：后台读取推荐的水的数据体及两张商品图片，成功后跳转到结果页面
	 */
	class JieXiData extends AsyncTask<String, Integer, Object>{

		@Override
		protected void onPreExecute() {
			Log.d("响应顺序","bbbbbbbbbbbbbbbbbbb");
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(String... params) {
			// Progress goes through 30, 60 and 80 as the JSON fetch, the parse and the picture
			// downloads finish.
			publishProgress(30);
			Log.d("响应顺序","ddddddddddddddddddddddddd");
			Log.d(TAG1, "在读取推荐数据，推荐链接为"+params[0]);
			Bitmap jsoBitmap1=null;Bitmap jsoBitmap2=null;
			// getJsonContent returns an Object: it is cast to String for this JSON URL and to
			// Bitmap for the picture URLs below.
			String resultJson = (String) HttpUtils.getJsonContent(params[0], StartActivity.SAVE);	
			publishProgress(60);
			RecommendData restrecomendData = GsonTools.fromJson(resultJson, RecommendData.class);
			// Fewer than two products is a failure, like data that can't be parsed.
			if (restrecomendData!=null && (restrecomendData.data==null || restrecomendData.data.size()<2)) {
				// After this line a non-null result is guaranteed to have at least two products.
				restrecomendData=null;
			}
        	if (restrecomendData!=null) {
        		// data holds at least two items here; the bitmaps stay null when it is null.
        		String pic1Str=restrecomendData.data.get(0).picture.bigpic;
        		String pic2Str=restrecomendData.data.get(1).picture.bigpic;
        		// Each picture is fetched from the bigpic URL of the first and second product.
        		jsoBitmap1 = (Bitmap)HttpUtils.getJsonContent(pic1Str, StartActivity.SAVE);
        		jsoBitmap2 = (Bitmap)HttpUtils.getJsonContent(pic2Str, StartActivity.SAVE);
			}
        	publishProgress(80);
			// The result layout is fixed: index 0 is the RecommendData, or null if it failed above,
			// and index 1 is a two-element Bitmap array. onPostExecute casts by these positions.
			Bitmap[] jsoBitmap={jsoBitmap1,jsoBitmap2};
			return new Object[]{restrecomendData,jsoBitmap};			
		}
		@Override 
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with one of the milestone values published in doInBackground.
            progressBar.setProgress(values[0]);
        }
		
		@Override
		protected void onPostExecute(Object result) {
			Log.d("响应顺序","ccccccccccccccccccccccc");
			Object[] ob=(Object[]) result;
			RecommendData rd=(RecommendData) ob[0];
			recommendDatas=rd;
			// Both statics are written before the branch, so a failure also replaces earlier
			// results with null.
			bit=(Bitmap[]) ob[1];
			if (rd!=null) {
				super.onPostExecute(result);
				Intent intent = new Intent();
				String str="dajia hao ";
				intent.putExtra("send", str); 
				intent.setClass(QueryActivity.this, ResultActivity.class);
				StatService.onEvent(QueryActivity.this, "query_onClick", "pass", 1);
				// Request code 0; when ResultActivity returns, onActivityResult hides the progress
				// bar.
				QueryActivity.this.startActivityForResult(intent,0);
				//动画过渡模块，本系统为默认淡入淡出模式
				overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				// On failure the bar is hidden here, and the user can tap query again to start a
				// fresh task.
				Toast.makeText(QueryActivity.this, "网络异常，请检查网络", 2000).show();
				progressBar.setVisibility(View.INVISIBLE);
			}
		}	      
	}
	/**
	 * 访问页面调用（监听系统，度量用户的使用情况）
	 * 
	 */
	@Override
	public void onResume() {
	    Log.w(TAG1,"QueryActivity.OnResume()");
	    super.onResume();
	    // StatService.onResume and onPause are called in pairs with the lifecycle so the
	    // statistics service can measure time on this page.
	    StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
	    Log.w(TAG1,"QueryActivity.onPause()");
	    super.onPause();
	    StatService.onPause(this);
	}
	
}

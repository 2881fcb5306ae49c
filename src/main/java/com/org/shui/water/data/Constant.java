package com.org.shui.water.data;

/**
 * 描述 用来保存常量。
 */

public class Constant {
	/**
	 * 获取城市对应的rc、tds数据的链接
	 */
	public static final String SFCSQX_URI = "http://api.aquaquality.example/water/allarea";
	
	/**
	 * 判断版本更新
	 */
	public static final String VERSION_UPDATING_URI = "http://api.aquaquality.example/water/update?os=android";
		
	/**
	 * 微信应用AppId
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * 微博应用AppKey
	 */
	public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
	
	/**
	 * 百度应用AppKey
	 */
	public static final String BD_APP_KEY = "YOUR_BD_APP_KEY";
	
	/**
	 * 微博回调地址
	 */
	public static final String REDIRECT_URL = "http://id.aquaquality.example";
}

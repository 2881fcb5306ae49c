/*
 * Wraps Gson so that any parse failure comes back as null instead of an exception, and every
 * caller must check for null.
 */
package com.org.shui.water.tool;

import com.google.gson.Gson;

/**
 * 描述 把Json字符串解析成对应的数据类
 */
public class GsonTools {

	/**
	 * @return 解析后的对象；json为空或无法解析时返回null
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}

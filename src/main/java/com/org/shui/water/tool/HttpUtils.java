/*
 * Fetches a URL with HTTP GET and returns either a decoded Bitmap, for paths ending in .jpg, or
 * the body as a string, optionally caching it in the app's files directory and falling back to
 * that cache when the request throws. All methods share static fields: the Context set by the
 * constructor, plus the cache file and name chosen by getJsonContent. A HttpUtils(Context)
 * instance must therefore exist before any static call, and saveBitmapFile writes to whichever
 * file getJsonContent chose last. StartActivity.readCache records whether the last result came
 * from the network or the cache.
 */
package com.org.shui.water.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.org.shui.water.StartActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述 获取网络或本地的字符串信息
 */
public class HttpUtils {
	
	private static final String TAG = "HttpUtils";
	
	/**
	 * Shared by every static method; it stays null until HttpUtils(Context) has run, and
	 * getJsonContent, saveFile and readFile all dereference it.
	 */
	private static Context context;
	
	private static String jsonData = null;
	
	private static byte[] bitmapData = null;
	
	private static File file;
	
	private static String filename = null;
	
	private static Bitmap mBitmap ;
	
	/*
	 * 获取网络数据或网络图片，获取失败则获取本地相应的数据或图片
	 */
	public HttpUtils(Context context){
		
		this.context = context;
	}
	public HttpUtils(){
		
	}
	/**
	 * 
	 * @param url_path
	 *          数据或图片（以.jpg结尾）的地址
	 * @param save
	 *          为0时把获取到的数据保存到本地缓存，其他值则不保存
	 * @return 图片返回Bitmap，其他返回字符串；响应码不是200时返回空字符串
	 */
	public static  Object  getJsonContent(String url_path,int save){
		
		Object result = null;
		
		if(url_path.endsWith(".jpg")){
			
			// The cache name is the URL's hashCode plus an extension, for example "-1234.jpg" for
			// a negative hash, so the same URL always maps to one file and the extension later
			// decides how a cached copy is decoded.
			filename = String.valueOf(url_path.hashCode())+".jpg";
			
			Log.d(TAG, "图片文件");
		}else{
			
			filename = String.valueOf(url_path.hashCode())+".txt";
		}
		
		// This is the directory that openFileOutput and openFileInput use, so the exists check in
		// the catch block sees files written by saveFile, and saveBitmapFile writes to this exact
		// File.
		file = new File(context.getFilesDir(), filename);
		
		URL url;
		try {
			url = new URL(url_path);
			
			Log.d(TAG, "获取到的url_path值为"+url_path);
			
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			
			// Both timeouts are 3000 ms; exceeding either throws and sends control to the cache
			// fallback.
			urlconn.setConnectTimeout(3000);
			
			urlconn.setReadTimeout(3000);
			
			urlconn.setRequestMethod("GET");
			
			urlconn.setDoInput(true);// 表示允许网络取数据
			
			int code = urlconn.getResponseCode();
			
			Log.d(TAG, "获取到的code值为"+code);
			
			if (code == 200) {
				
				StartActivity.readCache = false;
				
				if(url_path.endsWith(".jpg")){
					
					bitmapData = changeInputStream(urlconn.getInputStream());
					
					mBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
					
					if(save == StartActivity.SAVE){
						
						saveBitmapFile(mBitmap, filename);
					}
					result =  mBitmap;
					
				}else{
					
					jsonData = new String(changeInputStream(urlconn.getInputStream()));
					
					if(save == StartActivity.SAVE){
						
						saveFile(filename,jsonData);
					}
					
					result =  jsonData;
				}
				
			} else {
				
				// Any code other than 200 returns an empty string without reading the cache or
				// changing readCache.
				result = "";
			}
			
			urlconn.disconnect();
		} catch (Exception e) {
			
			Log.d(TAG, "出现异常退出");
			
			// Any exception, such as a malformed URL, a timeout or a read failure, lands here, and
			// a cached file for the same URL is read back and decoded according to its extension.
			if(file.exists()){
				
				Log.d(TAG, "进入缓存文件中");
				
				StartActivity.readCache = true;
				
				if(file.getName().endsWith(".txt")){
					
					jsonData = new String(readFile(filename));
					result = jsonData;
					
				}else{
					
					bitmapData = readFile(filename);
					mBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
					result = mBitmap;
				}
			}else{
				
				// With no cached file, result stays null and only the static field matching the
				// request type is cleared.
				if(filename.endsWith(".txt")){
					
					jsonData = null;
				}else{
					
					mBitmap = null;
				}
				
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param is
	 *            InputStream从服务器获得的字节流
	 * @return 返回InputStream中的全部字节
	 * @throws IOException 读取中断时抛出，不返回不完整的数据
	 */
	public static  byte[] changeInputStream(InputStream is) throws IOException {
		
		// 输出流，它将数据写入一个字节数组
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[1024]; // 数据缓冲区

		int len = 0;

		// 在打开的数据流中还有数据读出
		try {
			// Reads in 1024-byte chunks until read returns -1; an IOException is logged and
			// rethrown, so no partial array is returned.
			while ((len = is.read(buffer)) != -1) {
				
				// 将字节数组写入到此字节数组输出对象
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 

		// 把缓冲区中的字节存入放在数组中
		return baos.toByteArray();
	}
	
	public static void saveBitmapFile(Bitmap bitmap,String filename) {
		
		// Writes to the file field set by getJsonContent, as JPEG at quality 80; failures are only
		// logged.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveFile(String filename,String jsonData){
		
		Log.d(TAG, "进入数据保存中");
		
		/*
		 * 
		 * MODE_PRIVATE：为默认操作模式，代表该文件是私有数据，只能被应用本身访问，在该模式下，写入
		 * 的内容会覆盖原文件的内容。
		 * MODE_APPEND：模式会检查文件是否存在，存在就往文件追加内容，否则就创建文件。
		 * MODE_WORLD_READABLE：表示当前文件可以被其他应用读取。
		 * MODE_WORLD_WRITEABLE：表示当前文件可以被其他应用写入。
		 * 
		 */
		try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
			
			// Overwrites the cached text with the string's bytes in the default charset; failures
			// are only logged.
			byte[] buffer = jsonData.getBytes();
			fos.write(buffer);
			fos.flush();//刷新缓存区
			
			Log.d(TAG, "数据保存完成");
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static byte[] readFile(String filename){
		
		byte[] buffer = null;
		try (FileInputStream fis = context.openFileInput(filename)) {
			
			// The buffer is sized from available() and filled with one read; if opening or reading
			// throws, null is returned.
			int length = fis.available();// 可读取的字节数，作为文件长度
			
			buffer = new byte[length];// 创建与文件等长的缓冲区
			
			fis.read(buffer);// 把文件中的所有读到数组中
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffer;
	}
}

/*
 * Holds a status, message and an Update with version number, info and files.
 */
package com.org.shui.water.data;

/**
 * 描述 用来保存更新版本信息
 */

public class UpdateData {
	public String message;

	public int status;

	public Update data;
	
	public class Update{
		public int version;
		
		public String info;
		
		public String files;
	}
}

/*
 * Holds a status, message and list of Brand entries, each with text fields such as name, title,
 * price and link, plus a PicturePath giving three picture sizes.
 */
package com.org.shui.water.data;

import java.util.List;

/**
 * 推荐品牌数据
 */
public class RecommendData {
	public int status;
	public String message;
	public List<Brand> data;

	public static class Brand{
		public String brandname;
		public String title;
		public String urlto;
		public PicturePath picture;
		public String price;
		public String market;
		public String catename;
		public String redesc;
	}
	
	public static class PicturePath{
		public String bigpic;
		public String middlepic;
		public String smallpic;
	}
}

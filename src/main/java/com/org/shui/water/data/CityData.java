/*
 * Holds a status, message and a three-level tree: ShengFeng entries contain ChengShi entries,
 * which contain QuXian entries; both lower levels carry rc and tds values.
 */
package com.org.shui.water.data;

import java.util.List;

/**
 * 
 * (省、直辖市、自治区、特别行政区)数据
 */

public class CityData {
	public String message;

	public int status;

	public List<ShengFeng> data;

	public static class ShengFeng{

		public int id;

		public String name;

		public List<ChengShi> item;
	}

	public static class ChengShi{

		public String id;

		public String name;

		public double rc;

		public double tds;

		public List<QuXian> item;

	}
	public static class QuXian {

		public String id;

		public String name;

		public double rc;

		public double tds;

	}
}

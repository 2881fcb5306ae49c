/*
 * Runs under JUnit and Robolectric but asserts nothing. It chooses the district named by the
 * system properties, queries it, and prints to standard out what was selected, the result's
 * figures and quality word, and the two recommended products. A property that is not set gives
 * null, which choose turns into the first entry.
 */
package com.org.shui.water;

import android.widget.Spinner;

import org.junit.Test;

/**
 * Starts the app on the stub server and shows its screens; not a test (see README.md).
 * -Dprovince, -Dcity and -Ddistrict choose the district, by name; the first of each when none is given.
 */
public class AppStart extends AppHost {

	@Test
	public void run() throws Exception {
		QueryActivity query = choose(start(), System.getProperty("province"), System.getProperty("city"),
				System.getProperty("district"));
		System.out.println("查询: " + selected(query, R.id.shengfeng_sp) + " " + selected(query, R.id.chengshi_sp)
				+ " " + selected(query, R.id.quxian_sp));
		ResultActivity result = query(query);
		System.out.println("结果: " + text(result, R.id.text1) + " " + text(result, R.id.text2) + " "
				+ text(result, R.id.text3) + "  TDS " + text(result, R.id.qx_tds) + "  余氯 "
				+ text(result, R.id.qx_rc) + "  " + text(result, R.id.szzk));
		System.out.println("推荐: " + text(result, R.id.title1) + " " + text(result, R.id.price1) + "  "
				+ text(result, R.id.title2) + " " + text(result, R.id.price2));
	}

	private static Object selected(QueryActivity query, int spinner) {
		// The selected adapter item is printed through its toString.
		return ((Spinner) query.findViewById(spinner)).getSelectedItem();
	}
}

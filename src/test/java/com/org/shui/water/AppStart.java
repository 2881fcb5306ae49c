package com.org.shui.water;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the stub server and shows its screens; not a test (see README.md).
 * -Dprovince, -Dcity and -Ddistrict choose the district, by name; the first of each when none is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		AppHost.serve();
		try {
			QueryActivity query = AppHost.choose(AppHost.start(), System.getProperty("province"), System.getProperty("city"),
					System.getProperty("district"));
			System.out.println("查询: " + selected(query, R.id.shengfeng_sp) + " " + selected(query, R.id.chengshi_sp)
					+ " " + selected(query, R.id.quxian_sp));
			ResultActivity result = AppHost.query(query);
			System.out.println("结果: " + text(result, R.id.text1) + " " + text(result, R.id.text2) + " "
					+ text(result, R.id.text3) + "  TDS " + text(result, R.id.qx_tds) + "  余氯 "
					+ text(result, R.id.qx_rc) + "  " + text(result, R.id.szzk));
			System.out.println("推荐: " + text(result, R.id.title1) + " " + text(result, R.id.price1) + "  "
					+ text(result, R.id.title2) + " " + text(result, R.id.price2));
		} finally {
			AppHost.server.stop();
		}
	}

	private static Object selected(QueryActivity query, int spinner) {
		return ((Spinner) query.findViewById(spinner)).getSelectedItem();
	}

	private static CharSequence text(ResultActivity result, int view) {
		return ((TextView) result.findViewById(view)).getText();
	}
}

/*
 * Reuses ExamPiYueActivity's request and list with the statistics type, turning the reply's totals
 * into four label and value rows.
 */
package com.sellenex.activity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 学习统计 of the course "id": the member's answered, right and wrong counts and accuracy. */
public class ExamTongjiFenxiActivity extends ExamPiYueActivity {

	public ExamTongjiFenxiActivity() {
		type = "statistics";
		title = "学习统计";
	}

	@Override
	protected List<String[]> rows(JSONObject obj) throws JSONException {
		JSONObject return_data = obj.getJSONObject("return_data");
		int total = Integer.parseInt(return_data.getString("total"));
		int right = Integer.parseInt(return_data.getString("right"));
		// The percentage is an integer and truncated: total 7 and right 5 give 500 / 7 = 71%, and
		// total 0 gives 0% instead of dividing by zero.
		return Arrays.asList(new String[] {"做题数", total + ""}, new String[] {"正确数", right + ""},
				new String[] {"错误数", total - right + ""},
				new String[] {"正确率", (total == 0 ? 0 : right * 100 / total) + "%"});
	}
}

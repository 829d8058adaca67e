/*
 * Lets the user report the item whose id comes in the launching intent. A grid lists report
 * reasons from a string array resource, and tapping a cell posts the id together with the
 * logged-in user's token. A reply with code 1 or 0 shows a toast and closes the screen, while any
 * other code leaves it open. A network error only shows a toast.
 */
package com.bigkoo.identify.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.TopicReportAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TopicReportActivity extends Activity {

	private GridView gvReport;
	private String[] type;
	private TopicReportAdapter topicReportAdapter;

	private String topicId;
	/**
	 * Replaced in init by the intent's id extra, or set back to "0" when that extra is missing, so
	 * the request always carries an id.
	 */
	private String commentID = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		init();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_topic_report);

		gvReport = (GridView) findViewById(R.id.gvReport);

	}

	private void init() {
		commentID = this.getIntent().getStringExtra("id");
		// 没有传入id时使用"0"
		if (commentID == null) {
			commentID = "0";
		}
		// The reasons array sets how many cells the grid shows.
		type = getResources().getStringArray(R.array.topic_report_type);
		topicReportAdapter = new TopicReportAdapter(this, type);
		gvReport.setAdapter(topicReportAdapter);
	}

	private void initEvent() {
		gvReport.setOnItemClickListener(reportListener);
	}

	private AdapterView.OnItemClickListener reportListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position is not passed on. Every cell sends the same request, which
			// carries only the id.
			commentReport();
		}
	};

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void commentReport() {
		MyInfoBean myInfo = MyInfoBean.getInstance();
		String token = myInfo.getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", this.commentID);
		Logger.d(params.toString());
		OkHttpClientManager.postAsynWithHeader("http://app.topics.example/mobile/topic/report.jhtml",
				Headers.of("token", token), params, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						showToast("举报失败！");
					}

					@Override
					public void onResponse(String response) {
						HttpResultUtil hjson = new HttpResultUtil(response);
						int code = hjson.getCode();
						if (code == 1) {

							// 举报成功
							showToast(getString(R.string.Toast_report_success));
							// finish runs only after the toast is queued, so the message still
							// appears once the screen closes.
							finish();
						} else if (code == 0) {
							// 举报失败
							showToast("举报失败！");
							finish();
						}

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

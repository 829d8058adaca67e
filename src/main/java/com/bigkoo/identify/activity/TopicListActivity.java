/*
 * Shows a paged list of topics for the category id and name passed in the launching intent. Each
 * page is fetched from a server and appended to one list that the adapter also holds. init builds
 * that list and adapter and requests page 1 if the network is up. getTopicList's callback fills
 * the list and sets hasNext and pageNumber from the reply, and the scroll listener reads those two
 * fields to request the next page once the list is scrolled to its end. Tapping a row passes that
 * topic's fields to the detail screen, and the right title-bar button opens the publishing screen,
 * or the login screen when nobody is logged in.
 */
package com.bigkoo.identify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.TopicListAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.TopicListBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView homeList;
	ArrayList<TopicListBean> listItem;
	TopicListAdapter mAdapter;

	private String topicId;
	private String topicName;

	private TextView tvEmpty;
	private LinearLayout imageLayout;
	private TextView tvFoot;

	/**
	 * 1 when the server says another page exists. The scroll listener clears it before each
	 * next-page request, so repeated scroll events at the bottom cannot start a second request.
	 */
	private int hasNext = 0;
	private boolean isLoadding = false;
	/**
	 * The last page number confirmed by the server, or rolled back on error. The scroll listener
	 * requests pageNumber + 1.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because init and initEvent use the views it looks up.
		initView();
		init();
		initEvent();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_topic_list);
		initTitleBar();

		homeList = (ListView) findViewById(R.id.lv);
		// The footer is added here, before init sets the adapter. It sits at position
		// listItem.size(), which onItemClick skips.
		homeList.addFooterView(LayoutInflater.from(this).inflate(R.layout.foot,
				null));

		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		tvFoot = (TextView) findViewById(R.id.tvFoot);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setRight(R.string.Topic_issue);
	}

	@Override
	protected void init() {
		// 获得传过来的id
		Intent intent = getIntent();
		topicId = intent.getStringExtra("id");
		topicName = intent.getStringExtra("name");
		// 设置标题
		setTitle(topicName);
		// The adapter holds this same list, so pages reach the screen by appending to it and then
		// calling notifyDataSetChanged.
		listItem = new ArrayList<TopicListBean>();
		mAdapter = new TopicListAdapter(this, listItem);
		homeList.setAdapter(mAdapter);
		//判断是否有网络连接
		if (isNetworkConnected(this)) {
			getTopicList(this.pageNumber);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.no_network);
		}

	}

	/**
	 * Requests one page of topics for topicId and appends them to listItem. The callbacks keep
	 * page so that onError can roll back to the page before it.
	 */
	private void getTopicList(int page) {

		this.isLoadding = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNumber", String.valueOf(page));
		params.put("topicCategoryId", this.topicId);
		OkHttpClientManager.getParamsAsyn("http://app.topics.example/mobile/topic/list.jhtml", params,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						tvEmpty.setVisibility(View.VISIBLE);
						tvEmpty.setText(R.string.network_error);
						// On failure hasNext becomes 1 and pageNumber becomes page - 1, so the
						// next scroll to the bottom asks for the same page again. For example, a
						// failed page 3 leaves pageNumber at 2, and ++pageNumber asks for 3 once
						// more.
						hasNext = 1;
						pageNumber = page - 1;
					}

					@Override
					public void onResponse(String response) {
						HttpResultUtil hjson = new HttpResultUtil(response);
						int code = hjson.getCode();
						// Only code 1 counts as success. The json object in the reply supplies
						// hasNext, pageNumber and topicList, and the two numbers must be numeric
						// strings for parseInt.
						if (code == 1) {
							Logger.d(response.toString());
							JSONObject ob = hjson.getJSONObjectByKey("json");
							hasNext = Integer.parseInt(ob.optString("hasNext"));
							pageNumber = Integer.parseInt(ob
									.optString("pageNumber"));
							JSONArray array = ob.optJSONArray("topicList");
							for (int i = 0; i < array.length(); i++) {
								TopicListBean bean = new TopicListBean();
								JSONObject topicListob = array.optJSONObject(i);
								bean.setTitle(topicListob.optString("title"));
								bean.setDetial(topicListob
										.optString("content"));
								bean.setDate(topicListob
										.optString("time"));
								// 回复总数
								bean.setCount(topicListob.optString("count"));
								// 用户名
								bean.setName(topicListob.optString("author"));
								// 头像
								bean.setAvatarimage(topicListob
										.optString("icon"));
								// 设置话题ID
								bean.setId(topicListob.optString("id"));
								// 图片
								String image[] = { topicListob.optString("img1"), topicListob.optString("img2"), topicListob.optString("img3")};
							
								// Each topic gets exactly three image slots, img1 to img3.
								// TopicListAdapter reads indexes 0 to 2 and treats the string
								// "null" as no image.
								bean.setImage(image);
								listItem.add(bean);
							}
							// When the server reports page 1, the adapter is attached again before
							// the refresh.
							if (pageNumber == 1) {
								homeList.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
							isLoadding = false; // finish loadding
							// 判断列表是否为空
							if (mAdapter.getCount() == 0) {
								// The empty message shows only when the whole list is empty,
								// counting earlier pages too.
								tvEmpty.setVisibility(View.VISIBLE);
								tvEmpty.setText(R.string.nodate);
							}

						} else {
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText(R.string.network_error);
						}
					}
				});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		homeList.setOnItemClickListener(this);
		homeList.setOnScrollListener(productScrollListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 检查是否登录。
		MyInfoBean myinfo = MyInfoBean.getInstance();
		boolean isLogin = myinfo.isLogin();
		switch (v.getId()) {
		case R.id.tvRight:
			// The login state comes from the MyInfoBean singleton. The publishing screen receives
			// this category's id.
			if (isLogin) {
				// 已登录，进入话题发布页面
				Bundle bundle = new Bundle();
				bundle.putString("id", this.topicId);
				startActivity(TopicIssueActivity.class, bundle);
			} else {
				// 未登录,进入登录页面
				startActivity(LoginActivity.class);
			}
			break;

		default:
			break;
		}

	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击底部加载栏时不处理
		if (position >= listItem.size()) {
			// Position listItem.size() is the footer view added in initView, and no bean stands
			// behind it.
			return;
		}
		//判断是否有网络连接
		if (isNetworkConnected(this)) {
			TopicListBean itemlistBean = listItem.get(position);
			String Id = itemlistBean.getId();
			String Title = itemlistBean.getTitle();
			String Content = itemlistBean.getDetial();
			String Name = itemlistBean.getName();
			String Avatar = itemlistBean.getAvatarimage();
			String Count = itemlistBean.getCount();
			String[] ImageList = itemlistBean.getImage();
			String Date=itemlistBean.getDate();
			Bundle bundle = new Bundle();
			bundle.putString("id", Id);
			bundle.putString("title", Title);
			bundle.putString("content", Content);
			bundle.putString("name", Name);
			// The avatar URL goes under the key img1, while the topic's three pictures go as the
			// array imagelist.
			bundle.putString("img1", Avatar);
			bundle.putString("count", Count);
			bundle.putStringArray("imagelist", ImageList);
			bundle.putString("date", Date);
			
			startActivity(TopicDetialActivity.class, bundle);
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {
		private int scrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires while the user is scrolling and the last row, counted with the footer in
			// totalItemCount, is visible. For example, 10 topics plus the footer give 11, reached
			// when first 5 + visible 6 = 11.
			if (scrollState != SCROLL_STATE_IDLE
					&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (hasNext == 1) {
					tvFoot.setVisibility(View.VISIBLE);
					// hasNext is cleared first, so scroll events that arrive before the reply fall
					// into the else branch. The callback sets hasNext again.
					hasNext = 0;
					getTopicList(++pageNumber);

				} else {
					// 已经到底部
					tvFoot.setVisibility(View.GONE);
				}

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report this screen's session to the analytics SDK.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

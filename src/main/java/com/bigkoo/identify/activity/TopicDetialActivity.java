/*
 * Shows one topic, built wholly from Intent extras, above a paged list of its replies fetched from
 * the server, and lets a logged-in user post a reply or report one. onCreate runs initView, init
 * and initEvent in that order. init reads the extras, fills the header and requests page 1. The
 * paging state in pageNumber and hasNext is shared between the list response callback and the
 * scroll listener, which asks for the next page only when the last row is reached and hasNext is
 * 1. commentOrder numbers each reply as it is added, whether it was loaded or posted here.
 */
package com.bigkoo.identify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.identify.R;
import com.bigkoo.identify.adapter.TopicDetialAdapter;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.bean.TopicDetialBean;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.bigkoo.identify.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetialActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout imageLayout;
    private TextView tvName, tvDate, tvTopicTitle, tvDetail;
    private TextView tvEmpty;
    private TextView tvFoot;
    private ListView commentList;
    private ImageView ivAdavar, ivRep;
    private EditText etComment;
    private TextView tvComment;
    /**
     * Backing list of commentAdapter; page responses and locally posted replies both append to it
     * and then call notifyDataSetChanged.
     */
    ArrayList<TopicDetialBean> comlistItem;
    TopicDetialAdapter commentAdapter;
    /**
     * Last trimmed reply text, set both when the post button is pressed and when a posted reply is
     * added to the list.
     */
    String etComentText;
    private String topicDetial;
    private String topicAvatar;
    private String topicName;
    private String topicTitle;
    private String topicId;
    private String date;
    private String commentCount;

    private String[] image;
    /**
     * Page most recently requested or reported by the server; it starts at 1 to match the first
     * request made in init.
     */
    private int pageNumber = 1;
    /**
     * 1 means the server reported more pages. The scroll listener resets it to 0 before each
     * request, so repeated onScroll calls start only one request. The response or error callback
     * then sets it again.
     */
    private int hasNext = 0;
    /**
     * Running floor number given to each row. It is never reset, so numbering continues across
     * pages and successful posts.
     */
    private int commentOrder = 0;
    private String parentId;
    private View reportView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic_detial);
        initTitleBar();
        commentList = (ListView) findViewById(R.id.lvComment);
        // Header and footer are added before setAdapter in init, which older ListView versions
        // require. The header holds the topic views and the footer holds the loading text.
        commentList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_topic_detial_head, null));
        commentList.addFooterView(LayoutInflater.from(this).inflate(R.layout.foot, null));
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        tvTopicTitle = (TextView) findViewById(R.id.tvTopicTitle);
        ivAdavar = (ImageView) findViewById(R.id.ivAdavar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDetail = (TextView) findViewById(R.id.tvDetial);
        ivRep = (ImageView) findViewById(R.id.ivRep);
        etComment = (EditText) findViewById(R.id.etComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvFoot = (TextView) findViewById(R.id.tvFoot);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_tipic_detial);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("id");
        topicName = intent.getStringExtra("name");
        topicTitle = intent.getStringExtra("title");
        topicAvatar = intent.getStringExtra("img1");
        topicDetial = intent.getStringExtra("content");
        commentCount = intent.getStringExtra("count");
        // getTopicDetial loops over this array, so the "imagelist" extra must be present.
        image = intent.getStringArrayExtra("imagelist");
        // The raw "date" extra is converted by TimeUtil before display.
        date = TimeUtil.getStandardDate(intent.getStringExtra("date"));
        comlistItem = new ArrayList<TopicDetialBean>();
        // The adapter receives reportClickListener, which reads each clicked view's tag as a row
        // index into comlistItem.
        commentAdapter = new TopicDetialAdapter(this, comlistItem, reportClickListener);

        commentList.setAdapter(commentAdapter);
        // The header is filled from the extras just read, then page 1 of the replies is requested
        // asynchronously.
        getTopicDetial();
        getComList(topicId, pageNumber);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        tvComment.setOnClickListener(this);
        // Paging is driven only by this listener. No other code requests later pages.
        commentList.setOnScrollListener(productScrollListener);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the header from the fields read in init and makes no request. It adds one full-width
     * ImageView per entry of image.
     */
    private void getTopicDetial() {
        ImageLoader.getInstance().displayImage(topicAvatar, ivAdavar);
        tvName.setText(topicName);
        tvTopicTitle.setText(topicTitle);
        tvDate.setText(date);
        tvDetail.setText(topicDetial);
        for (int i = 0; i < image.length; i++) {
            ImageView ivImage = new ImageView(this);
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The width is set to the display width. With WRAP_CONTENT height and
            // adjustViewBounds, the height follows the picture's aspect ratio.
            lp.width = display.getWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivImage.setAdjustViewBounds(true);
            ivImage.setLayoutParams(lp);
            // The bg_product placeholder is set for every entry except the literal text "null".
            // ImageLoader then loads the entry's URL into the same view.
            if (!image[i].equals("null")) {
                ivImage.setImageResource(R.mipmap.bg_product);
            }
            ImageLoader.getInstance().displayImage(image[i], ivImage);
            imageLayout.addView(ivImage);
        }
    }

    /**
     * Requests one page of replies for the topic. On error it shows the network message, rolls
     * pageNumber back to page - 1 and sets hasNext to 1, so the next scroll to the bottom asks for
     * the same page again. Example: page 3 fails, pageNumber becomes 2, and the next ++pageNumber
     * requests 3.
     */
    private void getComList(String topicId, int page) {
        Map<String, String> params = new HashMap<String, String>();
        Logger.d("getlist" + page);
        params.put("pageNumber", String.valueOf(page));
        params.put("parentId", topicId);
        OkHttpClientManager.getParamsAsyn("http://app.topicsite.example/mobile/topic/list.jhtml", params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.network_error);
                        hasNext = 1;
                        pageNumber = page - 1;
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result = new HttpResultUtil(response);
                        int code = result.getCode();
                        if (code == 1) {
                            JSONObject object = result.getJSONObjectByKey("json");
                            // The server's values replace the local paging state. Both keys must
                            // hold integer text, or parseInt throws.
                            pageNumber = Integer.parseInt(object.optString("pageNumber"));
                            hasNext = Integer.parseInt(object.optString("hasNext"));
                            JSONArray array = object.optJSONArray("topicList");
                            Logger.d("responepagenumner:"+pageNumber+":hasnext"+hasNext);
                            Logger.d(response);
                            for (int i = 0; i < array.length(); i++) {
                                TopicDetialBean comment = new TopicDetialBean();
                                JSONObject topic = array.optJSONObject(i);
                                // Because commentOrder carries over between pages, a first page of
                                // 10 rows gets levels 1 to 10 and the second page starts at 11.
                                commentOrder = commentOrder + 1;
                                comment.setComLevel(Integer.toString(commentOrder));
                            comment.setComContent(topic.optString("content"));
                            comment.setComDate(TimeUtil.getStandardDate(topic.optString("time")));
                            comment.setComName(topic.optString("author"));
                            comment.setComvatar(topic.optString("icon"));
                            comment.setComId(topic.optString("id"));
                            comlistItem.add(comment);
                            }
                            commentAdapter.notifyDataSetChanged();
                            // The empty text is shown only when the adapter has no rows at all.
                            // This branch never hides it.
                            if (commentAdapter.getCount() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any code other than 1 is treated as a network error.
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.network_error);
                        }
                    }
                });

    }


    /**
     * Sends the trimmed reply with the user's token as a header. On code 1 the row is appended
     * locally through updateComment instead of reloading the list. Code 0 shows a failure toast,
     * and any other code gives no feedback.
     */
    private void commentSubmit() {    //评论提交
        MyInfoBean myInfoBean = MyInfoBean.getInstance();
        final String token = myInfoBean.getToken();
        final String content = etComment.getText().toString().trim();
        // Blank input is stopped here before any request is made.
        if (content == null || content.length() == 0) {
            showToast("评论不能为空！");
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            params.put("parentId", topicId);
            OkHttpClientManager.postAsynWithHeader("http://app.topicsite.example/mobile/topic/submit.jhtml",
                    Headers.of("token", token), params, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            showShortToast(getString(R.string.Toast_issue_fail));
                        }

                        @Override
                        public void onResponse(String response) {
                            HttpResultUtil result = new HttpResultUtil(response);
                            int code = result.getCode();
                            if (code == 1) {
                                // The counter is bumped before updateComment so the new row gets
                                // the next floor number.
                                commentOrder = commentOrder + 1;
                                updateComment(content);
                            } else if (code == 0) {
                                showShortToast(getString(R.string.Toast_issue_fail));
                            }
                        }
                    });
        }

    }

    /**
     * Builds a row from the posted text, the nickname and avatar in MyInfoBean, and the fixed date
     * text "刚刚". The row gets no id.
     */
    private void updateComment(String content) {
        TopicDetialBean commentBean = new TopicDetialBean();
        etComentText = content;
        commentBean.setComContent(etComentText);
        commentBean.setComName(MyInfoBean.getInstance().getNickname());
        commentBean.setComvatar(MyInfoBean.getInstance().getAvatar());
        commentBean.setComDate("刚刚");
        commentBean.setComLevel(Integer.toString(commentOrder));
        // Hides the empty text because the list now has at least one row.
        tvEmpty.setVisibility(View.GONE);
        comlistItem.add(commentBean);
        commentAdapter.notifyDataSetChanged();
        showToast(getString(R.string.Toast_comment_success));
        // The input is cleared only after a successful post, so a failed post keeps the text.
        etComment.setText("");
    }

    private AbsListView.OnScrollListener productScrollListener = new AbsListView.OnScrollListener() {
        // Last state reported by onScrollStateChanged. It starts at 0, which is SCROLL_STATE_IDLE,
        // so the onScroll calls made during layout never load a page.
        int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState != SCROLL_STATE_IDLE) {
                // totalItemCount includes the header and footer rows. Example: header, 10 replies
                // and footer give 12, and a first visible index of 4 with 8 visible rows reaches
                // 12.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (hasNext == 1) {
                        Logger.d("scorllpagenumner:"+pageNumber+":hasnext"+hasNext);
                        tvFoot.setVisibility(View.VISIBLE);
                        hasNext = 0;
                        // Pre-increment stores the next page number before the request, and the
                        // error callback rolls it back.
                        getComList(topicId, ++pageNumber);
                    }else {
                        // With no further pages, the loading footer is hidden.
                        tvFoot.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Opens the report screen for the row whose index is the clicked view's tag. Users who are not
     * logged in are sent to login instead.
     */
    private View.OnClickListener reportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {      //用户举报
            reportView = v;
            MyInfoBean myInfoBean = MyInfoBean.getInstance();
            if (myInfoBean.isLogin()) {
                // The tag must hold a valid index into comlistItem. Integer.valueOf throws on
                // non-numeric text.
                String position = v.getTag().toString();
                TopicDetialBean tdBean = comlistItem.get(Integer.valueOf(position));
                String id = tdBean.getComId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(TopicReportActivity.class, bundle);
            } else {
                showToast("请登录！");
                startActivity(LoginActivity.class);
            }

        }
    };


    /**
     * The reply button checks the network first, then that the field is not empty, then login.
     * Only when all three pass does commentSubmit read and post the text.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        MyInfoBean myInfo = MyInfoBean.getInstance();
        boolean isLogin = myInfo.isLogin();
        switch (v.getId()) {
            case R.id.tvComment:    //评论提交
                etComentText = etComment.getText().toString().trim();
                if (isNetworkConnected(this)) {
                    if (etComment == null || etComment.length() == 0) {
                        showToast(getString(R.string.Toast_comment_empty)); //评论不能为空
                    } else {
                        if (isLogin) {
                            commentSubmit();
                        } else {
                            startActivity(LoginActivity.class);
                        }
                    }
                } else {
                    showToast(getString(R.string.no_network));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MobclickAgent.onResume and onPause are called in pairs so Umeng analytics can record the
     * page session.
     */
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

/*
 * Sends the user's feedback text to the server. initTitleBar turns the title bar's right button
 * into a submit button, and the inherited initEvent already listens on it, so onClick only adds
 * the tvRight case. submitFeedback rejects blank text and posts the trimmed content. It closes the
 * screen on result code 1 and otherwise shows the server's message.
 */
package com.bigkoo.identify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.identify.R;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
        initEvent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        initTitleBar();
        etFeedback = (EditText) findViewById(R.id.etFeedback);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_feedback);
        setRight(R.string.Button_submit);
    }

    @Override
    public void onClick(View v) {
        // super handles the back button.
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        String content = etFeedback.getText().toString().trim();
        // Trimming first means text made only of spaces counts as empty, and no request is sent.
        if (content.length() == 0) {
            showShortToast(R.string.Toast_feedback_empty);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        // The content is the only parameter, and no token header is sent.
        OkHttpClientManager.postAsyn("http://app.service.example/mobile/feedback/submit.jhtml", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showShortToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response) {
                HttpResultUtil result = new HttpResultUtil(response);
                if (result.getCode() == 1) {
                    showShortToast(R.string.Toast_feedback_success);
                    finish();
                } else {
                    // For any code other than 1, the server's own message is shown and the screen
                    // stays open so the text can be resent.
                    showShortToast(result.getMsg());
                }
            }
        });
    }
}

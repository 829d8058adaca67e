/*
 * Opens the system share chooser with the app's share text as plain text, then finishes at once,
 * so this activity shows no screen of its own.
 */
package com.bigkoo.identify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bigkoo.identify.R;

/**
 * 分享：把分享文字交给系统的分享选择框
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        // Finishing right away means returning from the chooser skips this empty activity.
        finish();
    }
}

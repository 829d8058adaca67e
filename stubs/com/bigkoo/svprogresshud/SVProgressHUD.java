// 进度提示库 (SVProgressHUD) 的替身: 一个显示状态文字的对话框
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

/**
 * A plain text dialog, without the library's spinner or error icon.
 */
public class SVProgressHUD {
    private final Dialog dialog;
    private final TextView tvStatus;
    private final Handler handler = new Handler();
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        dialog = new Dialog(context);
        tvStatus = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        tvStatus.setPadding(padding, padding, padding, padding);
        dialog.setContentView(tvStatus);
        dialog.setCancelable(false);
    }

    public void showWithStatus(String status) {
        handler.removeCallbacks(dismissTask);
        tvStatus.setText(status);
        dialog.show();
    }

    /** 显示错误文字, 约 1.5 秒后自动消失 */
    public void showErrorWithStatus(String status) {
        showWithStatus(status);
        handler.postDelayed(dismissTask, 1500);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

// 统计服务 SDK 的替身: 只有应用调用的成员, 什么也不做
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

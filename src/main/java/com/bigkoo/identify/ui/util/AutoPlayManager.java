/*
 * Drives a carousel's automatic advance through one static main-thread Handler shared by every
 * instance. loop sets a step budget of rounds times image count, then posts a Runnable that moves
 * to the next image and reposts itself until the budget runs out. Posts are tokened with the
 * carousel view, so a new loop on the same view cancels the pending one.
 */
package com.bigkoo.identify.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 轮播图自动播放：首次延时后每隔一段时间切到下一张，一轮为所有图片走一遍回到第一张。
 * 同一轮播图上后开始的自动播放取代先前的（切换任务以轮播图为标记）
 */
public class AutoPlayManager {
    private ImageIndicatorView view;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enable;
    private int times;
    private long firstDelay;
    private long interval;
    private int steps;//剩余切换次数

    private Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = view.getTotalCount();
            if (count < 2) {
                return;
            }
            // Wraps past the last image; for example, with 4 images index 3 goes to 0.
            view.setCurrentItem((view.getCurrentIndex() + 1) % count);
            if (--steps > 0) {
                post(interval);
            }
        }
    };

    public AutoPlayManager(ImageIndicatorView view) {
        this.view = view;
    }

    public void setBroadcastEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 总共轮播的轮数
     */
    public void setBroadCastTimes(int rounds) {
        times = rounds;
    }

    public void setBroadcastTimeIntevel(long firstDelayMs, long intervalMs) {
        firstDelay = firstDelayMs;
        interval = intervalMs;
    }

    public void loop() {
        if (!enable || view.getTotalCount() < 2) {
            return;
        }
        handler.removeCallbacksAndMessages(view);
        // For example, 2 rounds over 4 images gives 8 steps, which ends back on the starting
        // image.
        steps = times * view.getTotalCount();
        post(firstDelay);
    }

    private void post(long delay) {
        handler.postAtTime(next, view, SystemClock.uptimeMillis() + delay);
    }
}

/*
 * Turns a millisecond timestamp into a relative age label. Once the age reaches 30 days it falls
 * back to a yyyy-MM-dd date in the default time zone.
 */
package com.bigkoo.identify.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间显示
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对现在的时间：刚刚、N分钟前、N小时前、N天前，30天以上显示日期
     */
    public static String getStandardDate(String millis) {
        // A non-numeric string throws NumberFormatException; a future time gives a negative diff
        // and takes the first branch.
        long time = Long.parseLong(millis);
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Integer division truncates: an age of 90 minutes reports 1 hour.
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return getTime(time);
    }

    public static String getTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}

/*
 * Renders a count of seconds as a Chinese duration string. It picks the largest unit (days, hours,
 * minutes or seconds) by threshold and leaves out smaller units that are zero.
 */
package com.valdador.ep.util;

public class DurationFormatter {
    public static String formatDuration (int durationSeconds) {
        StringBuilder durationStr = new StringBuilder();
        // Below one minute, zero and negative values included, only seconds are shown, so 0 gives
        // "0秒".
        if (durationSeconds < 60) {
            durationStr.append(durationSeconds).append("秒");
        } else if (durationSeconds < 3600) {
            int minute = durationSeconds / 60;
            int second = durationSeconds - minute*60;
            durationStr.append(minute).append("分钟");
            if (second != 0) {
                durationStr.append(second).append("秒");
            }
        } else if (durationSeconds < 86400) {
            int hour = durationSeconds / 3600;
            int minute = (durationSeconds - hour*60*60) / 60;
            int second = durationSeconds - hour*60*60 - minute*60;
            durationStr.append(hour).append("小时");
            if (minute != 0) {
                durationStr.append(minute).append("分钟");
            }
            if (second != 0) {
                durationStr.append(second).append("秒");
            }
        } else {
            // From 86400 upward, days lead; for example, 90061 gives "1天1小时1分钟1秒".
            int day = durationSeconds / (24*3600);
            int hour = (durationSeconds - day*24*60*60) / (60*60);
            int minute = (durationSeconds - day*24*60*60 - hour*60*60) / 60;
            int second = durationSeconds - day*24*60*60 - hour*60*60 - minute*60;
            durationStr.append(day).append("天");
            if (hour != 0) {
                durationStr.append(hour).append("小时");
            }
            if (minute != 0) {
                durationStr.append(minute).append("分钟");
            }
            if (second != 0) {
                durationStr.append(second).append("秒");
            }
        }
        return durationStr.toString();
    }
}

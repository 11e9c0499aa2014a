/*
 * Date helpers built on SimpleDateFormat, with a fresh formatter created on each call. They parse
 * a time of day as a moment today, test whether a date lies after now, and format a date with a
 * pattern.
 */
package com.valdador.ep.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date parseTodayTime (String time, String timeFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // timeFormat must describe the whole "yyyy-MM-dd time" string. For example, "yyyy-MM-dd
        // HH:mm" with time "08:30" gives today at 08:30.
        SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);
        Date today = new Date();
        String todayStr = dateFormat.format(today);
        String timeStamp = todayStr + " " + time;
        // If parsing fails, the current moment is returned instead.
        Date timeObj = today;
        try {
            timeObj = formatter.parse(timeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeObj;
    }

    public static boolean isInFuture (Date date) {
        Date now = new Date();
        boolean result = now.before(date);
        return result;
    }

    public static String formatDate (Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }
}

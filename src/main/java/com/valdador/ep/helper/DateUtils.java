/*
 * Static helpers for the current time and for formatting and parsing dates with a pattern in the
 * China locale.
 */
package com.valdador.ep.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Date now() {
        return new Date();
    }

    public static String format2(String format, Date date) {
        // A new formatter on each call means no formatter instance is shared between callers.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.format(date);
    }

    public static Date parse(String format, String date) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

}

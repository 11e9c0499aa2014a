package com.valdador.ep.helper;

import java.util.Date;

/**
 * 日期格式化
 */
public final class DateHelper {

    /**
     * An empty string for a missing date.
     */
    public static String format(String pattern, Date date) {
        return date == null ? "" : DateUtils.format2(pattern, date);
    }
}

/*
 * A regex replace-all that rejects a null or empty source with IllegalArgumentException. The
 * pattern and replacement follow String.replaceAll rules, so '$' in the replacement refers to a
 * group.
 */
package com.valdador.ep.util;

import android.text.TextUtils;

public class StringUtils {
    public static String replaceRegex(String source, String pattern, String replace) {
        if (source == null || TextUtils.isEmpty(source)) {
            throw new IllegalArgumentException("replace source can't be empty.");
        }
        return source.replaceAll(pattern, replace);
    }
}

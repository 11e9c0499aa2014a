/*
 * Normalises a price string from the server to at most two decimal places by truncation. A single
 * digit is padded to two, and an all-zero fraction is dropped. A string without a dot passes
 * through unchanged.
 */
package com.valdador.ep.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceFormatter {
    public static String formatPrice (String serverPrice) {
        String resultPrice;

        if (!serverPrice.contains(".")) {
            resultPrice = serverPrice;
        } else {
            String patternStr = "\\.";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(serverPrice);
            String integerPart = "";
            String fractionalPart = "";
            if (matcher.find()) {
                integerPart = serverPrice.substring(0, matcher.start());
                int len = serverPrice.length();
                // Only the first two digits after the dot are kept, without rounding, so "12.345"
                // becomes "12.34". "12." leaves the fraction empty.
                if (len >= matcher.end() + 2) {
                    fractionalPart = serverPrice.substring(matcher.end(), matcher.end() + 2);
                } else if (len == matcher.end() + 1) {
                    fractionalPart = serverPrice.substring(matcher.end(), matcher.end() + 1);
                }
            }

            if (!"".equals(fractionalPart)) {
                // For example, "12.5" becomes "12.50", while "12.0" becomes "12".
                if (fractionalPart.length() == 1) {
                    if (!"0".equals(fractionalPart)) {
                        resultPrice = integerPart + "." + fractionalPart + "0";
                    } else {
                        resultPrice = integerPart;
                    }
                } else if (fractionalPart.length() == 2) {
                    // For example, "12.05" stays as it is, while "12.00" becomes "12".
                    if (!"00".equals(fractionalPart)) {
                        resultPrice = integerPart + "." + fractionalPart;
                    } else {
                        resultPrice = integerPart;
                    }
                } else {
                    resultPrice = serverPrice;
                }
            } else {
                // A trailing dot with no digits after it yields the integer part alone.
                resultPrice = integerPart;
            }
        }

        return resultPrice;
    }
}

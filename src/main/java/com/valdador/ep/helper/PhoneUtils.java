/*
 * Static helpers that check a phone number's shape and mask its middle digits for display.
 */
package com.valdador.ep.helper;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    public static boolean isValidPhone(String phone) {
        boolean isValid = false;
        if (phone != null && !phone.isEmpty()) {
            // Exactly 11 digits starting with 1, anchored at both ends, so find acts as a full
            // match; "13812345678" passes and "23812345678" fails.
            String expression = "^[1][0-9]{10}$";
            CharSequence inputStr = phone;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.find()) {
                isValid = true;
            }
        }
        return isValid;
    }

    public static String maskPhone(String phone) {
        // Null, empty, under-7-character or over-11-character input is rejected. For example,
        // "13812345678" becomes "138****5678".
        if (TextUtils.isEmpty(phone) || phone.length() < 7 || phone.length() > 11) {
            throw new IllegalArgumentException("input phone number error.");
        }
        // Characters from index 7 on are kept, so a 7-character input ends right after the mask.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

}

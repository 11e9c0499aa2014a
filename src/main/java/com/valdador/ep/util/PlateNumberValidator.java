/*
 * Validates a seven-character plate: a CJK ideograph, an uppercase letter, four uppercase letters
 * or digits, and then a letter, a digit or one of three listed characters.
 */
package com.valdador.ep.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlateNumberValidator {
    public static boolean isValidPlate (String plateNum) {
        // A null argument throws here, before the pattern is tried.
        if (plateNum.isEmpty()) return false;

        String patternStr = "^[\u4E00-\u9FA5][A-Z][A-Z0-9]{4}[\u6E2F\u6FB3\u5B66A-Z0-9]$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(plateNum);
        return matcher.find();
    }
}

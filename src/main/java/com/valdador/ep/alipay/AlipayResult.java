/*
 * Scans the raw pay result from left to right, cutting out each key and the value between its
 * braces. Only resultStatus, result and memo are kept; other keys are skipped, and a field whose
 * key never appears stays null.
 */
package com.valdador.ep.alipay;

import android.text.TextUtils;

/**
 * Result string of Alipay's PayTask.pay, e.g. "resultStatus={9000};memo={...};result={...}".
 */
public class AlipayResult {
    private String resultStatus;
    private String resultInfo;
    private String memo;

    /**
     * Reads each key={value} pair; a value ends at the next "};" or at the last "}".
     */
    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }

        int start = 0;
        while (start < rawResult.length()) {
            int open = rawResult.indexOf("={", start);
            if (open < 0) {
                break;
            }
            // For "resultStatus={9000};memo={}", the first value ends at the "};" after 9000; the
            // memo pair has no "};", so lastIndexOf finds its brace and the value is empty.
            int close = rawResult.indexOf("};", open + 2);
            if (close < 0) {
                close = rawResult.lastIndexOf('}');
            }
            // A missing closing brace ends the scan, keeping the pairs already read.
            if (close < open + 2) {
                break;
            }
            String key = rawResult.substring(start, open);
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                resultInfo = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
            // Skips the two characters of "};" so that the next key starts right after the
            // separator.
            start = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public String getMemo() {
        return memo;
    }
}

/*
 * Helpers for showing parking data: they turn a fee into a per-15-minute rate, build and split
 * time-range strings that carry same-day/next-day markers, format distances and supply the search
 * radius. Two static fields are shared across the process. One is the parking-lot list, which is
 * returned by reference, so callers change the same list. The other is a distance cache in which
 * -1 means not yet loaded.
 */
package com.valdador.ep.util;

import android.content.Context;

import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.ParkingLot;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkingUtils {

    public static List<ParkingLot> parkingLots = new ArrayList<ParkingLot>();
    public static int cachedDistance = -1;

    public static List<ParkingLot> getParkingLots () {
        return parkingLots;
    }

    /**
     * Converts a charge per 15, 30 or 60 minutes into a per-15-minute rate using exact BigDecimal
     * division. For example, 6 per 60 gives "1.5元/15分钟". Any other base yields an empty string.
     */
    public static String formatFee (BigDecimal chargeStandard, int durationBase) {
        StringBuilder result = new StringBuilder();
        switch (durationBase) {
            case 15:
                result.append(chargeStandard).append("元/15分钟");break;
            case 30:
                result.append(chargeStandard.divide(new BigDecimal("2"))).append("元/15分钟");break;
            case 60:
                result.append(chargeStandard.divide(new BigDecimal("4"))).append("元/15分钟");break;
        }
        return result.toString();
    }

    public static String formatDateRange (String beginTime, String endTime, int dateDiff){
        StringBuilder dateRangeStr = new StringBuilder();
        String patternStr = "当天|次日";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher startMatcher= pattern.matcher(beginTime);
        Matcher endMatcher= pattern.matcher(endTime);
        // Both markers are stripped first. A single "次日" is then put back before the end time when
        // dateDiff is non-zero. For example, "当天08:00", "次日06:00", 1 gives "08:00 - 次日06:00".
        beginTime = startMatcher.replaceAll("");
        endTime = endMatcher.replaceAll("");
        if (dateDiff == 0) {
            dateRangeStr.append(beginTime).append(" - ").append(endTime);
        } else {
            dateRangeStr.append(beginTime).append(" - ").append("次日").append(endTime);
        }
        return dateRangeStr.toString();
    }

    public static String formatDistance (int distance) {
        StringBuilder distanceStr = new StringBuilder();
        // Only values strictly above 1000 switch to kilometres with one decimal; for example, 2345
        // gives "2.3Km", while exactly 1000 stays "1000m".
        if (distance > 1000) {
            DecimalFormat format = new DecimalFormat("#.0");
            float distanceFormatted = distance/1000f;
            distanceStr.append(format.format(distanceFormatted)).append("Km");
        } else {
            distanceStr.append(distance).append("m");
        }
        return distanceStr.toString();
    }

    public static int getDistanceForChoose (Context context) {
        int distance;
        // The preference is read only while the cache holds -1. A missing or non-positive stored
        // value falls back to 500. Later calls return the cached value, so a changed preference is
        // not seen until cachedDistance is reset to -1.
        if (-1 != ParkingUtils.cachedDistance) {
            distance = ParkingUtils.cachedDistance;
        } else {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            distance = preferenceStore.getInt("PREF_DISTANCE_FOR_CHOOSE_PARKINGLOT");
            if (distance > 0) {
                ParkingUtils.cachedDistance = distance;
            } else {
                ParkingUtils.cachedDistance = 500;
            }
            distance = ParkingUtils.cachedDistance;
        }
        return distance;
    }

    public static String getTimeRangePart (String rangeStr, int offset) {
        String resultPart = "";
        // Splits at the last '-', so "当天08:00-次日06:00" gives "08:00" for offset 0 and "06:00" for
        // any other offset. A string without '-' makes substring throw.
        String beginTime = rangeStr.substring(0, rangeStr.lastIndexOf("-"));
        String endTime = rangeStr.substring(rangeStr.lastIndexOf("-") + 1);
        String patternStr = "当天|次日";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher beginMatcher = pattern.matcher(beginTime);
        Matcher endMatcher = pattern.matcher(endTime);
        if (beginMatcher.find()) {
            beginTime = beginTime.replaceAll(patternStr, "");
        }
        if (endMatcher.find()) {
            endTime = endTime.replaceAll(patternStr, "");
        }
        if (0 == offset) {
            resultPart = beginTime;
        } else {
            resultPart = endTime;
        }
        return resultPart;
    }
}

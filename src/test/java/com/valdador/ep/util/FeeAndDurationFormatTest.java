package com.valdador.ep.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/** The rules the parking screens show durations, prices and charges by. */
public class FeeAndDurationFormatTest {

    @Test
    public void durationsPricesAndChargesAreShownInTheirUnits() {
        // the largest unit always, smaller ones only when not zero
        assertEquals("59秒", DurationFormatter.formatDuration(59));
        assertEquals("1小时", DurationFormatter.formatDuration(3600));
        assertEquals("1小时1分钟1秒", DurationFormatter.formatDuration(3661));
        assertEquals("1天4小时", DurationFormatter.formatDuration(100800));

        // cut (not rounded) to cents, no zero cents
        assertEquals("12.50", PriceFormatter.formatPrice("12.5"));
        assertEquals("12.34", PriceFormatter.formatPrice("12.345"));
        assertEquals("12", PriceFormatter.formatPrice("12.00"));

        // a lot's charge per 15 minutes, whatever unit it is set in
        assertEquals("2元/15分钟", ParkingUtils.formatFee(new BigDecimal("8"), 60));
        assertEquals("2.5元/15分钟", ParkingUtils.formatFee(new BigDecimal("5"), 30));
        assertEquals("2.5元/15分钟", ParkingUtils.formatFee(new BigDecimal("2.5"), 15));
        assertEquals("1.5Km", ParkingUtils.formatDistance(1460));
        assertEquals("130m", ParkingUtils.formatDistance(130));
    }
}

/*
 * Holds the parameters for charging an order. Order id, month-rent flag, total fee and integral
 * flag come through the constructor, while identity, longitude and latitude are filled in later by
 * setters; toString renders all seven fields as a brace-wrapped key:value list.
 */
package com.valdador.ep.models;

import java.math.BigDecimal;

public class ChargeOrderParam {
    private String identity;
    private int orderId;
    private int isMonthRent;
    private BigDecimal totalFee;
    private int useIntegral;
    private double longitude;
    private double latitude;

    public ChargeOrderParam(int orderId, int isMonthRent, BigDecimal totalFee, int useIntegral) {
        this.orderId = orderId;
        this.isMonthRent = isMonthRent;
        this.totalFee = totalFee;
        this.useIntegral = useIntegral;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Fields not yet set print as null or 0.0; totalFee is dereferenced, so a null fee makes
        // this throw NullPointerException.
        return "{" +
                "identity:" + identity +
                ", orderId:" + orderId +
                ", isMonthRent:" + isMonthRent +
                ", totalFee:" + totalFee.toString() +
                ", useIntegral:" + useIntegral +
                ", longitude:" + longitude +
                ", latitude:" + latitude +
                '}';
    }
}

package com.valdador.ep.models;

/**
 * Order number and location sent with the online payment result query (PayNew/Result).
 */
public class PayLocationInfo {
    private String orderId;
    private double longitude;
    private double latitude;

    public PayLocationInfo(String orderId, double longitude, double latitude) {
        this.orderId = orderId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}

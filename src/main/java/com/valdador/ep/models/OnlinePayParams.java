/*
 * Carries the values an online payment needs: item description, order id, amount, trade number,
 * position and points spent. Fields are public so the Parceler wrapper can read and write them
 * directly. Outside code creates instances through the public no-argument constructor, because the
 * full constructor is private.
 */
package com.valdador.ep.models;

import java.math.BigDecimal;

import org.parceler.Parcel;

/**
 * <p>在线支付所需参数</p>
 */
@Parcel
public class OnlinePayParams {
    public String mBody;                     //商品描述
    public String mDetail;
    public int mOrderId;                     //订单id
    /**
     * Kept as BigDecimal so the amount stays exact; the wrapper carries it as a Serializable.
     */
    public BigDecimal mPayFee;               //支付金额
    public int mActionType;
    public String mOutTradeNo;
    public double mLatitude;                 //纬度
    public double mLongitude;                //经度
    public int mIntegral;                    //消耗积分

    /**
     * Required by the Parcelable wrapper, which creates an empty instance and then assigns each
     * field.
     */
    public OnlinePayParams() {
    }

    /**
     * Assigns each argument to its field in one step; because it is private, only code inside this
     * class can call it.
     */
    private OnlinePayParams(String body, String detail, int orderId, BigDecimal payFee,
                            int actionType, String outTradeNo, double latitude, double longitude, int integral) {
        mBody = body;
        mDetail = detail;
        mOrderId = orderId;
        mPayFee = payFee;
        mActionType = actionType;
        mOutTradeNo = outTradeNo;
        mLatitude = latitude;
        mLongitude = longitude;
        mIntegral = integral;
    }

    public String getBody() {
        return mBody;
    }

    public String getDetail() {
        return mDetail;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public BigDecimal getPayFee() {
        return mPayFee;
    }

    public int getActionType() {
        return mActionType;
    }

    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getIntegral() {
        return mIntegral;
    }

    @Override
    public String toString() {
        return "OnlinePayParams{" +
                "mBody='" + mBody + '\'' +
                ", mDetail='" + mDetail + '\'' +
                ", mOrderId=" + mOrderId +
                ", mPayFee=" + mPayFee +
                ", mActionType=" + mActionType +
                ", mOutTradeNo='" + mOutTradeNo + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mIntegral=" + mIntegral +
                '}';
    }
}

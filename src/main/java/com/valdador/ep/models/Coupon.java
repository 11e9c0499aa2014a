/*
 * Represents one coupon read by Gson, whose SerializedName keys map ID, Amount, StartDate and
 * EndDate onto read-only fields, plus a writable selected flag.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class Coupon {
    @SerializedName("ID")
    private int couponId;

    @SerializedName("Amount")
    private BigDecimal amount;

    @SerializedName("StartDate")
    private  Date startDate;

    @SerializedName("EndDate")
    private Date endDate;

    /**
     * Has no SerializedName and starts false, so a parsed coupon is unselected unless the JSON
     * carries a key named selected.
     */
    private boolean selected = false;    //该优惠券是否选中

    public int getCouponId() {
        return couponId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * One recharge entry read by Gson with its id, amount and earned integral, plus a selected flag
 * toggled through setSelected.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RechargeRecord {
    @SerializedName("ID")
    private int recordId;                    //充值序号

    @SerializedName("RechargeSum")
    private BigDecimal rechargeSum;         //充值金额

    @SerializedName("Integral")
    private int integral;                   //所获积分数量

    /**
     * Has no SerializedName and starts false, so a parsed record is unselected unless the JSON has
     * a key named selected.
     */
    private boolean selected = false;

    public int getRecordId() {
        return recordId;
    }

    public BigDecimal getRechargeSum() {
        return rechargeSum;
    }

    public int getIntegral() {
        return integral;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

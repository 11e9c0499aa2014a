/*
 * Read-only refund application filled by Gson from keys ApplyAmount, ApplyDate, ReceiverPhone,
 * State and Reason. It has no setters and no id field, and state is kept as the raw integer the
 * JSON sent.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

//退款记录
public class RefundRecord {
    //申请金额
    @SerializedName("ApplyAmount")
    private BigDecimal applyAmount;

    //申请日期
    @SerializedName("ApplyDate")
    private Date applyDate;

    //收款方手机号
    @SerializedName("ReceiverPhone")
    private String receiverPhone;

    //状态
    @SerializedName("State")
    private int state;

    //原因
    @SerializedName("Reason")
    private String reason;

    public BigDecimal getApplyAmount() {
        return applyAmount;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public int getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }
}

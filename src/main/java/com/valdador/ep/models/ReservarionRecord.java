/*
 * Holds one reservation order: who made it, card number, reservation number, date and slot, order
 * and refund type, amount, status and timestamps. Gson fills it from JSON keys such as
 * AppointmentNo, and ORMLite caches it in the reservation_record table keyed by id. Nothing is set
 * after loading. Phone number, user name, order type and refund type have no getters and appear
 * only in toString.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>预约记录</p>
 */
@DatabaseTable(tableName = "reservation_record")
public class ReservarionRecord {
    /**
     * Primary key, so rows with the same ID refer to one reservation.
     */
    @DatabaseField(id = true)
    @SerializedName("ID")
    private int id;
    @DatabaseField
    @SerializedName("PhoneNo")
    private String phoneNumber;
    @DatabaseField
    @SerializedName("CarUserName")
    private String userName;
    @DatabaseField
    @SerializedName("CardNo")
    private String cardNo;
    @DatabaseField
    @SerializedName("State")
    private int state;
    @DatabaseField
    @SerializedName("AppointmentNo")
    private String appointmentNo;
    /**
     * Parsed straight into a Date, so the JSON date text must be in a format the Gson instance in
     * use can parse.
     */
    @DatabaseField
    @SerializedName("AppointmentDate")
    private Date appointmentDate;
    @DatabaseField
    @SerializedName("AppointmentSlot")
    private int appointmentSlot;
    /**
     * The field is named type, but it is filled from the JSON key OrderType.
     */
    @DatabaseField
    @SerializedName("OrderType")
    private int type;
    @DatabaseField
    @SerializedName("RefundType")
    private int refundType;
    /**
     * Kept as BigDecimal so money values are not rounded the way a double would round them.
     */
    @DatabaseField
    @SerializedName("Amount")
    private BigDecimal amount;
    @DatabaseField
    @SerializedName("CreateTime")
    private Date createTime;
    @DatabaseField
    @SerializedName("ModifyTime")
    private Date modifyTime;

    public String getCardNo() {
        return cardNo;
    }

    public int getState() {
        return state;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public int getAppointmentSlot() {
        return appointmentSlot;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    @Override
    public String toString() {
        return "ReservarionRecord{" +
                "id=" + id +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", userName='" + userName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", state=" + state +
                ", appointmentNo='" + appointmentNo + '\'' +
                ", appointmentDate=" + appointmentDate +
                ", appointmentSlot=" + appointmentSlot +
                ", type=" + type +
                ", refundType=" + refundType +
                ", amount=" + amount +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                '}';
    }
}

/*
 * Read-only record of one parking session filled by Gson from keys ID through ApplyValidMinute. It
 * gives the plate, parking info, start and end dates, a paid value, the cost and a valid-minute
 * count; with no setters, values come only from deserialization.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class ParkingRecord2 {
    @SerializedName("ID")
    private int recordId;

    @SerializedName("PlateNumber")
    private String plateNumber;

    @SerializedName("ParkingInfo")
    private String parkingInfo;

    @SerializedName("StartDate")
    private Date startDate;

    @SerializedName("EndDate")
    private Date endDate;

    /**
     * Kept as the raw IsPaid integer rather than a boolean, so getPaid returns whatever number the
     * JSON carried.
     */
    @SerializedName("IsPaid")
    private int paid;

    @SerializedName("Cost")
    private BigDecimal cost;

    @SerializedName("ApplyValidMinute")
    private int applyValidMinute;

    public int getRecordId() {
        return recordId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getPaid() {
        return paid;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public int getApplyValidMinute() {
        return applyValidMinute;
    }
}

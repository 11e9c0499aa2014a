/*
 * Holds one parking session as sent in JSON and cached in the parkingRecord table. It records the
 * lot and space, the plate, start and end times, duration, the total charge, and how it was paid
 * with points or balance. Duration and billing have setters, so a caller can update them on a
 * loaded record; everything else is read-only after loading.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "parkingRecord")
public class ParkingRecord {

    /**
     * Primary key, filled from the JSON key ParkingID.
     */
    @DatabaseField(id = true)
    @SerializedName("ParkingID")
    private int recordId;

    @DatabaseField
    @SerializedName("ParkingLotId")
    private int parkingLotId;

    /**
     * Filled from the JSON key StreetName, not from a key that names the lot.
     */
    @DatabaseField
    @SerializedName("StreetName")
    private String parkingLotName;

    /**
     * Start and end times stay as the strings the JSON gives; nothing here parses them.
     */
    @DatabaseField
    @SerializedName("StartTime")
    private String startTime;

    @DatabaseField
    @SerializedName("EndTime")
    private String endTime;

    @DatabaseField
    @SerializedName("Duration")
    private int duration;

    @DatabaseField
    @SerializedName("SpaceNumber")
    private String spaceNumber;

    @DatabaseField
    @SerializedName("PlateNumber")
    private String plateNumber;

    /**
     * Total charge from the JSON key TotalCharge, kept as BigDecimal; setBilling replaces it.
     */
    @DatabaseField
    @SerializedName("TotalCharge")
    private BigDecimal billing;

    @DatabaseField
    @SerializedName("State")
    private int recordState;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private double latitude;

    @DatabaseField
    @SerializedName("Address")
    private String address;

    @DatabaseField
    @SerializedName("ChargeNight")
    private BigDecimal chargeNight;

    @DatabaseField
    @SerializedName("ChargeDay")
    private BigDecimal chargeDay;

    /**
     * unitDay and unitNight are stored and printed but have no getters.
     */
    @DatabaseField
    @SerializedName("UnitDay")
    private int unitDay;
    @DatabaseField
    @SerializedName("UnitNight")
    private int unitNight;

    @DatabaseField
    @SerializedName("PayWay")
    private int payWay;

    @DatabaseField
    @SerializedName("IntegralUse")
    private int integralUse;

    @DatabaseField
    @SerializedName("BalanceUse")
    private BigDecimal balanceUse;

    /**
     * An int rather than a boolean, so it keeps whatever number the JSON sends.
     */
    @DatabaseField
    @SerializedName("IsNewUserFirstOrder")
    private int isUserFirstOrder;

    /**
     * The only column here with an explicit name; the others use ORMLite's default of the field
     * name.
     */
    @DatabaseField(columnName = "is_monthrent_car")
    @SerializedName("IsMonthRentCar")
    private int isMonthRentCar;

    public int getRecordId() {
        return recordId;
    }

    public int getParkingLotId() {
        return parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getSpaceNumber() {
        return spaceNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public BigDecimal getBilling() {
        return billing;
    }

    public int getRecordState() {
        return recordState;
    }

    public String getAddress() {
        return address;
    }

    public int getPayWay() {
        return payWay;
    }

    public int getIntegralUse() {
        return integralUse;
    }

    public BigDecimal getBalanceUse() {
        return balanceUse;
    }

    public BigDecimal getChargeNight() {
        return chargeNight;
    }

    public BigDecimal getChargeDay() {
        return chargeDay;
    }

    public int getIsUserFirstOrder() {
        return isUserFirstOrder;
    }

    /**
     * These setters change only this object; the table row changes only when the object is saved
     * again.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBilling(BigDecimal billing) {
        this.billing = billing;
    }

    public int getIsMonthRentCar() {
        return isMonthRentCar;
    }

    /**
     * isMonthRentCar is the one stored field left out of this text.
     */
    @Override
    public String toString() {
        return "ParkingRecord{" +
                "recordId=" + recordId +
                ", parkingLotId=" + parkingLotId +
                ", parkingLotName='" + parkingLotName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", duration=" + duration +
                ", spaceNumber='" + spaceNumber + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", billing=" + billing +
                ", recordState=" + recordState +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", chargeNight=" + chargeNight +
                ", chargeDay=" + chargeDay +
                ", unitDay=" + unitDay +
                ", unitNight=" + unitNight +
                ", payWay=" + payWay +
                ", integralUse=" + integralUse +
                ", balanceUse=" + balanceUse +
                ", isUserFirstOrder=" + isUserFirstOrder +
                '}';
    }
}

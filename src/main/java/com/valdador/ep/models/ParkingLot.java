/*
 * Describes one parking lot as received from JSON and cached in the parkingLot table: location,
 * space counts, day and night rates with their units and caps, discount settings and the distance
 * to it. Most fields are read-only after loading; only distance has a setter. Distance is also
 * what compareTo orders by. Sorting a list of lots by natural order therefore puts the nearest
 * first, and a caller can refresh distance before sorting.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "parkingLot")
public class ParkingLot implements Comparable {

    /**
     * Primary key of the table, taken from the JSON key ParkingLotId.
     */
    @DatabaseField(id = true)
    @SerializedName("ParkingLotId")
    private int parkingLotId;

    @DatabaseField
    @SerializedName("ParkingLotName")
    private String name;

    @DatabaseField
    private String company;

    @DatabaseField
    @SerializedName("Address")
    private String address;

    @DatabaseField
    @SerializedName("Longitude")
    private double longitude;

    @DatabaseField
    @SerializedName("Latitude")
    private double latitude;

    @DatabaseField
    @SerializedName("TotalSpace")
    private int totalSpaces;

    @DatabaseField
    @SerializedName("FreeSpace")
    private int freeSpaces;

    /**
     * Day rate kept as BigDecimal for exact money values, read together with dayChargeUnit.
     */
    @DatabaseField
    @SerializedName("ChargeDay")
    private BigDecimal dayCharge;

    @DatabaseField
    @SerializedName("ChargeNight")
    private BigDecimal nightCharge;

    @DatabaseField
    @SerializedName("UnitDay")
    private int dayChargeUnit;

    @DatabaseField
    @SerializedName("UnitNight")
    private int nightChargeUnit;

    /**
     * Arrives from JSON but can be overwritten by setDistance; it is the only value
     * compareByDistance looks at.
     */
    @DatabaseField
    @SerializedName("Distance")
    private int distance;

    @DatabaseField
    @SerializedName("ChargeType")
    private String chargeType;

    @DatabaseField
    @SerializedName("TimeDay")
    private String dayTime;

    @DatabaseField
    @SerializedName("TimeNight")
    private String nightTime;

    @DatabaseField
    @SerializedName("DiscountType")
    private int discountType;

    /**
     * consumerDiscount and integralDiscount are stored and printed by toString but have no
     * getters.
     */
    @DatabaseField
    @SerializedName("ConsumerDiscount")
    private int consumerDiscount;

    @DatabaseField
    @SerializedName("IntegralDiscount")
    private int integralDiscount;

    @DatabaseField
    @SerializedName("StartTime")
    private String startTime;

    @DatabaseField
    @SerializedName("EndTime")
    private String endTime;

    @DatabaseField
    @SerializedName("ChargeHighest")
    private BigDecimal highestCharge;

    @DatabaseField
    @SerializedName("NightHighest")
    private BigDecimal nightHighestCharge;

    @DatabaseField
    @SerializedName("HasDiscount")
    private int hasDiscount;

    /**
     * Changing distance after a list was sorted leaves that list out of order until it is sorted
     * again.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getParkingLotId() {
        return parkingLotId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getTotalSpaces() {
        return totalSpaces;
    }

    public int getFreeSpaces() {
        return freeSpaces;
    }

    public BigDecimal getDayCharge() {
        return dayCharge;
    }

    public BigDecimal getNightCharge() {
        return nightCharge;
    }

    public int getDayChargeUnit() {
        return dayChargeUnit;
    }

    public int getNightChargeUnit() {
        return nightChargeUnit;
    }

    public int getDistance() {
        return distance;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getDayTime() {
        return dayTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public BigDecimal getHighestCharge() {
        return highestCharge;
    }

    public BigDecimal getNightHighestCharge() {
        return nightHighestCharge;
    }

    public int getHasDiscount() {
        return hasDiscount;
    }

    /**
     * Lists every field, including those without getters, for logging.
     */
    @Override
    public String toString() {
        return "ParkingLot{" +
                "parkingLotId=" + parkingLotId +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", address='" + address + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", totalSpaces=" + totalSpaces +
                ", freeSpaces=" + freeSpaces +
                ", dayCharge=" + dayCharge +
                ", nightCharge=" + nightCharge +
                ", dayChargeUnit=" + dayChargeUnit +
                ", nightChargeUnit=" + nightChargeUnit +
                ", distance=" + distance +
                ", chargeType='" + chargeType + '\'' +
                ", dayTime='" + dayTime + '\'' +
                ", nightTime='" + nightTime + '\'' +
                ", discountType=" + discountType +
                ", consumerDiscount=" + consumerDiscount +
                ", integralDiscount=" + integralDiscount +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", highestCharge=" + highestCharge +
                ", nightHighestCharge=" + nightHighestCharge +
                ", hasDiscount=" + hasDiscount +
                '}';
    }

    /**
     * Compares the plain ints with if branches and returns only -1, 0 or 1, so no subtraction can
     * overflow. Example: a lot at 300 compared with one at 1200 gives -1, so the 300 lot sorts
     * first.
     */
    public int compareByDistance(ParkingLot compareLot) {
        if (distance > compareLot.distance) {
            return 1;
        } else if (distance == compareLot.distance) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Raw Comparable: the argument is cast to ParkingLot, so any other type throws
     * ClassCastException, and null throws NullPointerException when compareByDistance reads its
     * distance.
     */
    @Override
    public int compareTo(Object another) {
        return compareByDistance((ParkingLot) another);
    }
}

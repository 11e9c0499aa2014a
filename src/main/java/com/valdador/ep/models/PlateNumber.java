/*
 * Links a licence plate to a user and records when it was last edited, stored in the plateNumber
 * table. Only the plate and the month-rent flag come from JSON; the caller sets userId and
 * editTime before saving.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "plateNumber")
public class PlateNumber {

    /**
     * No field is marked id = true, so this class declares no primary key for the table.
     */
    @DatabaseField
    private String userId;

    @DatabaseField
    @SerializedName("PlateNumber")
    private String plateNumber;

    @DatabaseField
    @SerializedName("IsMonthRentCar")
    private int isMonthRentCar;

    @DatabaseField
    private Date editTime;


    public String getPlateNumber() {
        return plateNumber;
    }

    public int getIsMonthRentCar() {
        return isMonthRentCar;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEditTime(Date editTime) {
        this.editTime = editTime;
    }

    @Override
    public String toString() {
        return "PlateNumber{" +
                "userId='" + userId + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", isMonthRentCar=" + isMonthRentCar +
                ", editTime=" + editTime +
                '}';
    }
}

/*
 * Pairs a road's numeric id with its name, read from the JSON keys RoadID and RoadName and stored
 * in the monthly_road table under road_id and road_name.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "monthly_road")
public class MonthlyRoad {
    @DatabaseField(columnName = "road_id")
    @SerializedName("RoadID")
    private int mRoadID;

    @DatabaseField(columnName = "road_name")
    @SerializedName("RoadName")
    private String mRoadName;

    /**
     * No-argument constructor for Gson and ORMLite, which build instances by reflection.
     */
    public MonthlyRoad() {
    }

    public MonthlyRoad(String roadName, int roadID) {
        mRoadName = roadName;
        mRoadID = roadID;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public int getRoadID() {
        return mRoadID;
    }
}

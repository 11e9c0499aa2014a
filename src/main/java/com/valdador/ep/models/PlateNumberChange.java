/*
 * Holds one plate-number change request, filled by Gson from keys ID, InitialNumber, PlateNumber,
 * DealTime, State and Remark, with getters for all but the id. toString is the only place the id
 * appears, and it turns the numeric state into its label.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

//车牌号码更改记录
public class PlateNumberChange {
    //记录ID
    @SerializedName("ID")
    private int changeId;   //记录ID

    //原车牌号
    @SerializedName("InitialNumber")
    private String initialNumber;

    //更改后车牌号
    @SerializedName("PlateNumber")
    private String plateNumber;

    //处理时间
    @SerializedName("DealTime")
    private Date dealTime;

    //0：处理中、1：已更改、2：已拒绝、3：车主找回
    @SerializedName("State")
    private int state;

    //备注
    @SerializedName("Remark")
    private String remark;

    public String getPlateNumber() {
        return plateNumber;
    }

    public Date getDealTime() {
        return dealTime;
    }

    public int getState() {
        return state;
    }

    public String getRemark() {
        return remark;
    }

    public String getInitialNumber() {
        return initialNumber;
    }

    @Override
    public String toString() {
        // Starts empty, so a state outside 0 to 3, which no case matches, prints as an empty
        // label.
        String currentState = "";

        switch (state) {
            case 0:currentState = "处理中"; break;
            case 1:currentState = "已更改"; break;
            case 2:currentState = "已拒绝"; break;
            case 3:currentState = "车主找回"; break;
        }

        // For example, state 2 prints as state=已拒绝.
        return "PlateNumberChange{" +
                "id=" + changeId +
                ", initialNumber=" + initialNumber +"'"+
                ", plateNumber='" + plateNumber + '\'' +
                ", dealTime=" + dealTime +
                ", state=" + currentState +
                ", remark='" + remark + '\'' +
                '}';
    }
}

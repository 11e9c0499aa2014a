/*
 * One bookable date with its morning and afternoon balances, read by Gson from AppointmentDate,
 * AmBalance and PmBalance. It also carries two check flags for the morning and afternoon halves,
 * which toString reports alongside the balances.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ReservationChooseDate {
    @SerializedName("AppointmentDate")
    private Date appointmentDate;

    @SerializedName("AmBalance")
    private int amBalance;

    @SerializedName("PmBalance")
    private int pmBalance;

    /**
     * Both flags lack SerializedName and an initializer, so each starts false unless the JSON has
     * a key of the same name, and changes through its setter; the balances have no setters.
     */
    private boolean amChecked;
    private boolean pmChecked;

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public int getAmBalance() {
        return amBalance;
    }

    public int getPmBalance() {
        return pmBalance;
    }

    public boolean isAmChecked() {
        return amChecked;
    }

    public boolean isPmChecked() {
        return pmChecked;
    }

    public void setAmChecked(boolean amChecked) {
        this.amChecked = amChecked;
    }

    public void setPmChecked(boolean pmChecked) {
        this.pmChecked = pmChecked;
    }

    @Override
    public String toString() {
        return "ReservationChooseDate{" +
                "appointmentDate=" + appointmentDate +
                ", amBalance=" + amBalance +
                ", pmBalance=" + pmBalance +
                ", isAmChecked=" + amChecked +
                ", isPmChecked=" + pmChecked +
                '}';
    }
}

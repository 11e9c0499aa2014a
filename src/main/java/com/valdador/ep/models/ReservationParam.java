/*
 * Carries a parking reservation's user name, phone, card number, date and slot. The fields are
 * public as well as wrapped by getters and setters, and the Parceler @Parcel annotation lets
 * ReservationParam$$Parcelable read and write them directly.
 */
package com.valdador.ep.models;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class ReservationParam {
    public String carUserName;
    public String carPhoneNumber;
    public String cardNo;
    public Date appointmentDate;
    /**
     * The int slot defaults to 0, while the object fields stay null until set.
     */
    public int appointmentSlot;

    public void setCarUserName(String carUserName) {
        this.carUserName = carUserName;
    }

    public void setCarPhoneNumber(String carPhoneNumber) {
        this.carPhoneNumber = carPhoneNumber;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setAppointmentDate(Date appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setAppointmentSlot(int appointmentSlot) {
        this.appointmentSlot = appointmentSlot;
    }

    public String getCarUserName() {
        return carUserName;
    }

    public String getCarPhoneNumber() {
        return carPhoneNumber;
    }

    public String getCardNo() {
        return cardNo;
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public int getAppointmentSlot() {
        return appointmentSlot;
    }

    /**
     * Wraps the three strings and the date in single quotes, so a null one shows as 'null' in
     * quotes; the slot is printed bare.
     */
    @Override
    public String toString() {
        // appointmentDate may be unset here; string concatenation renders it as "null".
        return "ReservationParam{" +
                "carUserName='" + carUserName + '\'' +
                ", carPhoneNumber='" + carPhoneNumber + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", appointmentDate='" + appointmentDate + '\'' +
                ", appointmentSlot=" + appointmentSlot +
                '}';
    }
}

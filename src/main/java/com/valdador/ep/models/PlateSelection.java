/*
 * Pairs a plate number with a selected flag, optionally backed by a parking record; all three
 * fields are fixed at construction.
 */
package com.valdador.ep.models;

public class PlateSelection {
    private String plateNumber;
    private boolean selected;
    private ParkingRecord2 parkingRecord;

    public PlateSelection(String plateNumber, boolean selected) {
        this.plateNumber = plateNumber;
        this.selected = selected;
        this.parkingRecord = null;
    }

    public PlateSelection(boolean selected, ParkingRecord2 parkingRecord) {
        this.selected = selected;
        this.parkingRecord = parkingRecord;
        // The plate is copied from the record, so parkingRecord must be non-null or this
        // constructor throws NullPointerException.
        this.plateNumber = parkingRecord.getPlateNumber();
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public ParkingRecord2 getParkingRecord() {
        return parkingRecord;
    }
}

package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by DownloadParkingLotService when the nearby lots are saved (256), failed (257) or the login expired (258).
 */
public class ParkingLotEvent extends OptionBase {
    public ParkingLotEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

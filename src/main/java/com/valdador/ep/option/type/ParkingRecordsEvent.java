package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted when the user's parking records are reloaded: 256 ok, 257 failed, 258 login expired.
 */
public class ParkingRecordsEvent extends OptionBase {
    public ParkingRecordsEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted after a parking record's detail is saved; the record id is the label.
 */
public class OptionTypeEvent extends OptionBase {
    public OptionTypeEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

/*
 * Event with a code and a label stored by OptionBase and exposed through the two getters.
 */
package com.valdador.ep.event.message;

import com.valdador.ep.option.OptionBase;

/**
 * Posted on log out.
 */
public class StatusEvent extends OptionBase {
    public StatusEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

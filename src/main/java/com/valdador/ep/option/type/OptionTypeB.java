/*
 * Concrete option type that exposes the inherited code and label through the getCode and getLabel
 * getters.
 */
package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

public class OptionTypeB extends OptionBase {
    public OptionTypeB(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

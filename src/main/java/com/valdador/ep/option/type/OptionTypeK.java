/*
 * Concrete option type; only label has a getter, and the code is read from the public field.
 */
package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

public class OptionTypeK extends OptionBase {
    public OptionTypeK(int code, String label) {
        super(code, label);
    }

    public String getLabel() {
        return label;
    }
}

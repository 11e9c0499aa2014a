/*
 * Concrete option type; only code has a getter, and the label is read from the public field.
 */
package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

public class OptionTypeJ extends OptionBase {
    public OptionTypeJ(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }
}

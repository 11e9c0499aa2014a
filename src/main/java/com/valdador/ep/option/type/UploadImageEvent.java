package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by UploadPlateNumberImageService after the licence photo upload.
 */
public class UploadImageEvent extends OptionBase {
    public UploadImageEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

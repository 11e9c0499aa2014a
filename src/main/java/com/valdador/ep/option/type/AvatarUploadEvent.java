package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by UserAvatarService after the head picture is uploaded.
 */
public class AvatarUploadEvent extends OptionBase {
    public AvatarUploadEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

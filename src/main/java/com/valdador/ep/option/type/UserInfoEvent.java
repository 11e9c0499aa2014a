package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by DownloadUserInfoService after the user info is downloaded.
 */
public class UserInfoEvent extends OptionBase {
    public UserInfoEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

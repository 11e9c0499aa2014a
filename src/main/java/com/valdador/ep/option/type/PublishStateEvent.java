package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by UploadPublishService after an info or feedback item is marked read.
 */
public class PublishStateEvent extends OptionBase {
    public PublishStateEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

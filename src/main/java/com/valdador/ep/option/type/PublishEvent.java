package com.valdador.ep.option.type;

import com.valdador.ep.option.OptionBase;

/**
 * Posted by DownloadPublishService after the publish info or feedback list is downloaded, and by
 * UploadPublishService after an info or feedback item is marked read.
 */
public class PublishEvent extends OptionBase {
    public PublishEvent(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}

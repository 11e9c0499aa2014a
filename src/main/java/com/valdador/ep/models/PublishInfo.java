/*
 * Holds one announcement with its title, summary, type and creation time, loaded from JSON and
 * cached in the publish_info table keyed by id. setRead is the only setter, so the read flag is
 * the one value the app changes locally.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <p>公告消息</p>
 */
@DatabaseTable(tableName = "publish_info")
public class PublishInfo {

    @DatabaseField(id = true)
    @SerializedName("ID")
    private int id;

    @DatabaseField
    @SerializedName("Title")
    private String title;

    @DatabaseField
    @SerializedName("Summary")
    private String summary;

    @DatabaseField
    @SerializedName("IsRead")
    private boolean isRead;

    /**
     * Kept as the raw string from JSON, unlike the Date fields in other models.
     */
    @DatabaseField
    @SerializedName("CreateTime")
    private String createTime;

    @DatabaseField
    @SerializedName("Type")
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }
}

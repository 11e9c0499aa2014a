/*
 * Holds one feedback entry, which Gson fills from JSON keys such as "ID" and "Reply" and ORMLite
 * stores as a row of the feed_back table keyed by id. Only the read flag can be changed after
 * loading, through setRead.
 */
package com.valdador.ep.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * <p>反馈</p>
 */
@DatabaseTable(tableName = "feed_back")
public class FeedBack {
    /**
     * id = true makes this the table's primary key, so entries with the same ID map to one row.
     */
    @SerializedName("ID")
    @DatabaseField(id = true)
    private int id;

    @SerializedName("Content")
    @DatabaseField
    private String content;

    /**
     * Filled from the JSON key CreateDate, whatever the field name suggests, and parsed straight
     * into a Date.
     */
    @SerializedName("CreateDate")
    @DatabaseField
    private Date editTime;

    @SerializedName("Status")
    @DatabaseField
    private int status;

    @SerializedName("Reply")
    @DatabaseField
    private String reply;

    @SerializedName("IsRead")
    @DatabaseField
    private boolean isRead;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getReply() {
        return reply;
    }

    public Date getEditTime() {
        return editTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}

/*
 * A plain holder of six strings, each read and written through its own getter and setter with no
 * checks; unlike several beans here, it is not Serializable.
 */
package com.zenbefen.android.factory.bean;

/**
 * The content a statistics event is about (title, column, content id, third-party id, address).
 */
public class CloudStatisticsShareBean {
    /**
     * Every field starts null, and the setters store the given reference as is, so a reader must
     * allow for null in any field that was never set.
     */
    private String title;
    private String column_id;
    private String column_name;
    private String content_id;
    private String trsThirdId;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTrsThirdId() {
        return trsThirdId;
    }

    public void setTrsThirdId(String trsThirdId) {
        this.trsThirdId = trsThirdId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}

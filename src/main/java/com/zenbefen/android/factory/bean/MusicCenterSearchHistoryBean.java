package com.zenbefen.android.factory.bean;

/**
 * One stored search key (a FinalDb row).
 */
public class MusicCenterSearchHistoryBean {
    private int id;
    private String key;

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

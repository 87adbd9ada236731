package com.zenbefen.android.factory.bean;

/**
 * A recently played song: its id and the song as JSON.
 */
public class MusicCenterLatelyPlayBean {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

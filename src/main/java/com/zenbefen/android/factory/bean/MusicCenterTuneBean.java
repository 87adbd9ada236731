/*
 * Describes one media file by name, size, type and address, plus an is_video flag, all as strings.
 * It is Serializable, so it can travel in an Intent or Bundle; the flag is compared as text rather
 * than read as a boolean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class MusicCenterTuneBean implements Serializable {
    private String name;
    private String size;
    private String type;
    private String addr;
    private String is_video;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }
}

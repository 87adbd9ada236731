/*
 * Holds one song list's id, name, intro, times, brief and IndexPicBean picture, with plain
 * accessors that store and return values unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape. Changing the fields makes earlier serialized instances fail to load.
 */
public class MusicCenterSongMenuBean implements Serializable {

    private String id;
    private String list_name;
    private String list_intro;
    /**
     * Kept as text; nothing here parses or formats it, so callers convert it before any
     * arithmetic.
     */
    private String times;
    private String brief;
    private IndexPicBean indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList_intro() {
        return list_intro;
    }

    public void setList_intro(String list_intro) {
        this.list_intro = list_intro;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}

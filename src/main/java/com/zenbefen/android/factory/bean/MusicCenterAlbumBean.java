/*
 * Carries one album's text fields and an IndexPicBean picture, with accessors that store and
 * return values unchanged except getAlbum_id. That getter falls back to id when album_id is empty,
 * so callers get an identifier whichever of the two fields was filled.
 */
package com.zenbefen.android.factory.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class
 * shape. Adding or removing a field therefore makes previously serialized instances fail to load.
 */
public class MusicCenterAlbumBean implements Serializable {
    private String id;
    private String singer_id;
    private String singer_name;
    private String album_name;
    private String release_time;
    private String album_id;
    private String ifcollect;
    private String brief;
    private IndexPicBean indexpic;
    private String times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfcollect() {
        return ifcollect;
    }

    public void setIfcollect(String ifcollect) {
        this.ifcollect = ifcollect;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSinger_id() {
        return singer_id;
    }

    public void setSinger_id(String singer_id) {
        this.singer_id = singer_id;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty. With album_id "" and id "42" this
     * returns "42"; with album_id "7" it returns "7" whatever id is. If both are empty it returns
     * id itself, which may be null.
     */
    public String getAlbum_id() {
        if (TextUtils.isEmpty(album_id)) {
            return id;
        }
        return album_id;
    }

    /**
     * Storing "" or null here does not clear the identifier that getAlbum_id reports; it then
     * reports id instead.
     */
    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }
}

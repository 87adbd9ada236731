/*
 * Describes one singer with text fields (name, fans, intro, info, experience, honours, album text
 * and song and album counts), an int ifoocus and an IndexPicBean picture. Every accessor stores
 * and returns its value unchanged, with no fallbacks between fields.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape.
 * Adding, removing or retyping a field makes previously serialized instances fail to load.
 */
public class MusicCenterSingerIntroBean implements Serializable {

    /**
     * id and singer_id are separate fields with their own accessors. Unlike
     * MusicCenterAlbumBean.getAlbum_id, nothing here falls back from one to the other.
     */
    private String id;
    private String singer_id;
    private String singer_name;
    /**
     * singer_fans, music_nums and album_nums are Strings, so callers must parse them before
     * comparing or adding, and must allow for null when the value was never set.
     */
    private String singer_fans;
    private String singer_intro;
    private String singer_info;
    private String singer_experience;
    private String singer_honor;
    private String singer_album;
    private String music_nums;
    private String album_nums;
    /**
     * A primitive int that reads 0 when never set, whereas the String fields in this class read
     * null.
     */
    private int ifoocus;
    private IndexPicBean indexpic;

    public String getMusic_nums() {
        return music_nums;
    }

    public void setMusic_nums(String music_nums) {
        this.music_nums = music_nums;
    }

    public String getAlbum_nums() {
        return album_nums;
    }

    public void setAlbum_nums(String album_nums) {
        this.album_nums = album_nums;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSinger_id() {
        return singer_id;
    }

    public void setSinger_id(String singer_id) {
        this.singer_id = singer_id;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getSinger_fans() {
        return singer_fans;
    }

    public void setSinger_fans(String singer_fans) {
        this.singer_fans = singer_fans;
    }

    public String getSinger_intro() {
        return singer_intro;
    }

    public void setSinger_intro(String singer_intro) {
        this.singer_intro = singer_intro;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getSinger_info() {
        return singer_info;
    }

    public void setSinger_info(String singer_info) {
        this.singer_info = singer_info;
    }

    public String getSinger_experience() {
        return singer_experience;
    }

    public int getIfoocus() {
        return ifoocus;
    }

    public void setIfoocus(int ifoocus) {
        this.ifoocus = ifoocus;
    }

    public void setSinger_experience(String singer_experience) {
        this.singer_experience = singer_experience;
    }

    public String getSinger_honor() {
        return singer_honor;
    }

    public void setSinger_honor(String singer_honor) {
        this.singer_honor = singer_honor;
    }

    public String getSinger_album() {
        return singer_album;
    }

    public void setSinger_album(String singer_album) {
        this.singer_album = singer_album;
    }
}

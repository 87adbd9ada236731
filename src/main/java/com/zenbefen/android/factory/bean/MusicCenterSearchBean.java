/*
 * One flat type holds the fields of all four result kinds side by side, and nothing here ties
 * which fields are set to resultType. Readers therefore pick fields by resultType themselves:
 * songName and songSinger for 0, albumName and albumTime for 1, singerChineseName for 2,
 * songListName and songListTitle for 3, going by the names. The shared fields id, briefname and
 * indexpic can be set for any kind.
 */
package com.zenbefen.android.factory.bean;

/**
 * One row of the search suggestions: a song (resultType 0), album (1), singer (2) or song list (3).
 */
public class MusicCenterSearchBean {
    /**
     * An int field defaults to 0, so a row whose type was never set reads as a song.
     */
    private int resultType;
    private String id;
    private String briefname;
    /**
     * A nested picture that starts null; the getter returns the object itself, not a copy.
     */
    private IndexPicBean indexpic;
    private String songName;
    private String songSinger;
    private String material;
    private String material_id;
    private String singerId;
    private String albumName;
    private String albumTime;
    private String singerChineseName;
    private String songListName;
    private String songListTitle;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBriefname() {
        return briefname;
    }

    public void setBriefname(String briefname) {
        this.briefname = briefname;
    }

    public IndexPicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexPicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongSinger() {
        return songSinger;
    }

    public void setSongSinger(String songSinger) {
        this.songSinger = songSinger;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterial_id() {
        return material_id;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public String getSingerId() {
        return singerId;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumTime(String albumTime) {
        this.albumTime = albumTime;
    }

    public void setSingerChineseName(String singerChineseName) {
        this.singerChineseName = singerChineseName;
    }

    public void setSongListName(String songListName) {
        this.songListName = songListName;
    }

    public void setSongListTitle(String songListTitle) {
        this.songListTitle = songListTitle;
    }
}

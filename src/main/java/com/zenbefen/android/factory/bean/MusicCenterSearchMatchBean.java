/*
 * Holds search matches split by kind into four lists: songs, song sheets, albums and singers. Each
 * list is null until its setter runs.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * Neither extends BaseBean nor implements Serializable. Its getters return the stored lists
 * themselves, so edits made through them change this object.
 */
public class MusicCenterSearchMatchBean {
    private List<MusicCenterSongBean> music;
    private List<MusicCenterSongSheetBean> setlist;
    private List<MusicCenterAlbumBean> album;
    private List<MusicCenterSingerBean> singer;

    public List<MusicCenterSongBean> getMusic() {
        return music;
    }

    public void setMusic(List<MusicCenterSongBean> music) {
        this.music = music;
    }

    public List<MusicCenterSongSheetBean> getSetlist() {
        return setlist;
    }

    public void setSetlist(List<MusicCenterSongSheetBean> setlist) {
        this.setlist = setlist;
    }

    public List<MusicCenterAlbumBean> getAlbum() {
        return album;
    }

    public void setAlbum(List<MusicCenterAlbumBean> album) {
        this.album = album;
    }

    public List<MusicCenterSingerBean> getSinger() {
        return singer;
    }

    public void setSinger(List<MusicCenterSingerBean> singer) {
        this.singer = singer;
    }
}

/*
 * Bundles a singer page: intro entries, songs and albums as separate ArrayLists plus a content
 * URL. All are stored and returned by reference, with no copying and no empty-list defaults.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class MusicCenterSingerInfoBean extends BaseBean {
    /**
     * A list of MusicCenterSingerIntroBean, so a caller wanting one intro picks an element itself.
     * A null or empty list is not guarded against here.
     */
    private ArrayList<MusicCenterSingerIntroBean> infos;
    private ArrayList<MusicCenterSongBean> songs;
    private ArrayList<MusicCenterAlbumBean> albums;
    private String content_url;

    public ArrayList<MusicCenterSingerIntroBean> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<MusicCenterSingerIntroBean> infos) {
        this.infos = infos;
    }

    public ArrayList<MusicCenterSongBean> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<MusicCenterSongBean> songs) {
        this.songs = songs;
    }

    public ArrayList<MusicCenterAlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<MusicCenterAlbumBean> albums) {
        this.albums = albums;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}

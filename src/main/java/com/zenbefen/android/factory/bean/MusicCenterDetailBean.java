/*
 * Groups one music detail result: an optional song-list header as MusicCenterSongMenuBean, an
 * optional album as MusicCenterAlbumBean, the tracks as a list of MusicCenterSongBean, plus a
 * collect flag, a songs string and a content URL. Every accessor stores and returns its value
 * unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class MusicCenterDetailBean extends BaseBean {
    private MusicCenterSongMenuBean setlist;
    private String ifsetlist_collect;
    /**
     * A String kept apart from the music_info list. Nothing here derives it from that list or
     * keeps it in step with the list's size.
     */
    private String songs;
    private ArrayList<MusicCenterSongBean> music_info;
    private String content_url;
    private MusicCenterAlbumBean album_info;

    public MusicCenterSongMenuBean getSetlist() {
        return setlist;
    }

    public void setSetlist(MusicCenterSongMenuBean setlist) {
        this.setlist = setlist;
    }

    public MusicCenterAlbumBean getAlbum_info() {
        return album_info;
    }

    public void setAlbum_info(MusicCenterAlbumBean album_info) {
        this.album_info = album_info;
    }

    public String getIfsetlist_collect() {
        return ifsetlist_collect;
    }

    public void setIfsetlist_collect(String ifsetlist_collect) {
        this.ifsetlist_collect = ifsetlist_collect;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean; it is null until
     * setMusic_info runs.
     */
    public ArrayList<MusicCenterSongBean> getMusic_info() {
        return music_info;
    }

    public void setMusic_info(ArrayList<MusicCenterSongBean> music_info) {
        this.music_info = music_info;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}

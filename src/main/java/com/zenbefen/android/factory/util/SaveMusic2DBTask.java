/*
 * Replaces the saved playlist with a given song list and then plays one of them. onPreExecute, on
 * the thread that calls execute, empties the song table and MusicCenterUtil.musicList.
 * doInBackground then appends each song to that list and saves it to the table. onPostExecute
 * plays the song at the requested position through MusicCenterUtil.playMusic, falling back to the
 * first song.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.AsyncTask;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class SaveMusic2DBTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String sign;
    private ArrayList<MusicCenterSongBean> songlist;
    private FinalDb fdb;

    private int position;

    public SaveMusic2DBTask(Context context, String sign, ArrayList<MusicCenterSongBean> songlist, int position) {
        this.mContext = context;
        this.sign = sign;
        this.songlist = songlist;
        this.position = position;
        fdb = Util.getFinalDb();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clearing happens before the background work, so afterward the table and the list hold
        // only the new songs.
        fdb.deleteByWhere(MusicCenterSongBean.class, null);
        MusicCenterUtil.musicList.clear();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (songlist != null) {
            int size = songlist.size();
            for (int i = 0; i < size; i++) {
                MusicCenterSongBean bean = songlist.get(i);
                MusicCenterUtil.musicList.add(bean);
                fdb.save(bean);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        MusicCenterSongBean bean;
        // An empty or null song list leaves nothing to play.
        if (MusicCenterUtil.musicList.isEmpty()) {
            return;
        }
        // A position past the end falls back to the first song; with 3 songs, position 5 plays
        // index 0.
        if (position < MusicCenterUtil.musicList.size()) {
            bean = MusicCenterUtil.musicList.get(position);
        } else {
            bean = MusicCenterUtil.musicList.get(0);
        }

        String width = "";
        String height = "";

        // Songs without a cover bean pass empty width and height strings to playMusic.
        if (bean.getIndexpic() != null) {
            width = bean.getIndexpic().getImgwidth();
            height = bean.getIndexpic().getImgheight();
        }
        // The tune type is passed as "" and there is no IMusicControl callback, so only the
        // "onResume" event signals the start.
        MusicCenterUtil.playMusic(mContext, sign, bean.getId(), bean.getMusic_name(), bean.getSinger_name(), bean.getIndexpic_url(), bean.getMaterial_url(), width, height, "", bean.getSinger_id(), null);
    }
}

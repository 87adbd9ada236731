/*
 * Fetches a song's lyric file for a subclass that supplies three callbacks. execute always calls
 * onPrepare first. It then calls onEmptyPrepare when the song has no lyric url; otherwise it
 * downloads the file into the lyric folder under a name built from the song's id, singer and
 * title, and calls onFinish with folder plus name once the download succeeds.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.util.HGLNet;

import java.io.File;

public abstract class SearchLrc {


    private Context mContext;
    private MusicCenterSongBean bean;

    public SearchLrc(MusicCenterSongBean song, Context context) {
        this.bean = song;
        this.mContext = context;
    }

    public void execute() {
        onPrepare();
        // A missing lyric bean or an empty lyric url both count as having no lyrics.
        if (bean.getIndexric() == null || TextUtils.isEmpty(bean.getIndexric().getUrl())) {
            onEmptyPrepare();
        } else {
            downloadLrc();
        }
    }

    private void downloadLrc() {
        final String folder = MusicFileUtils.getLrcDir(mContext);
        final String name = MusicFileUtils.getLrcFileName(mContext, bean.getId(), bean.getSinger_name(), bean.getMusic_name());
        // Only the success listener calls onFinish; the other two arguments are null, so on
        // failure no callback is called.
        DataRequestUtil.getInstance(mContext).downLoad(bean.getIndexric().getUrl(), folder, name,
                new HGLNet.FileResponseListener() {
                    @Override
                    public void successResponse(File file) {
                        // The path is folder and name joined as they are, with nothing added
                        // between them.
                        onFinish(folder + name);
                    }
                },
                null, null);
    }

    public abstract void onPrepare();

    public abstract void onEmptyPrepare();

    public abstract void onFinish(String filePath);
}

/*
 * Stand-in for the maker's video player view, which this project does not hold: a plain
 * android.widget.VideoView sized to the given aspect ratio, with a back button over it that the
 * caller shows in landscape.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.Map;

public class VideoPlayerBase extends FrameLayout {
    private final VideoView videoView;
    private final TextView back;
    private int portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PlayBean playBean;

    public VideoPlayerBase(final Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        back = new TextView(context);
        back.setText("<");
        back.setTextColor(0xffffffff);
        back.setTextSize(22);
        back.setPadding(30, 10, 30, 10);
        back.setVisibility(View.GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        addView(back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The portrait size: width pixels at widthRatio:heightRatio. */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> moduleData, int widthRatio, int heightRatio, int width) {
        portraitHeight = width * heightRatio / widthRatio;
        return this;
    }

    public void onOrientationPortrait() {
        setHeight(portraitHeight);
    }

    public void onOrientationLandscape() {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Full width at the given height, in the layout params the parent gave when it added this view. */
    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        setLayoutParams(params);
    }

    public void setPlayBean(PlayBean playBean) {
        this.playBean = playBean;
    }

    public void setShowTopBack(boolean show) {
        back.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Plays the video at url from its start. */
    public void setVideoUrl(String url) {
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void doPauseOrResume() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }
}

/*
 * Stand-in for the maker's video player module, which this project does not hold: makes the
 * plain VideoView player of VideoPlayerBase.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;

public class VideoPlayer {

    public static VideoPlayerBase createVideoPlayer(Context context) {
        return new VideoPlayerBase(context);
    }
}

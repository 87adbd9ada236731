package com.zenbefen.android.factory.constants;

public class MusicCenterApi {
    /**
     * Play mode in use: 0 list loop, 1 single loop, 2 random; -1 until loaded from preferences.
     */
    public static int MUSIC_PLAY_CUR_MODE = -1;
    /**
     * Preference key of the saved play mode.
     */
    public static String MUSIC_PLAY_MODE = "music_play_mode";
}

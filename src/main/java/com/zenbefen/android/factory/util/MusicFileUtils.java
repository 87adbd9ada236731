package com.zenbefen.android.factory.util;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded lyrics are kept: one .lrc file per song in the app's cache.
 */
public class MusicFileUtils {

    /** The lyrics folder, ending with a separator. */
    public static String getLrcDir(Context context) {
        return new File(context.getCacheDir(), "lrc").getPath() + File.separator;
    }

    /** "id_singer_name.lrc", with characters that cannot stand in a file name replaced. */
    public static String getLrcFileName(Context context, String id, String singer, String name) {
        return (id + "_" + singer + "_" + name).replaceAll("[\\\\/:*?\"<>|]", "_") + ".lrc";
    }
}

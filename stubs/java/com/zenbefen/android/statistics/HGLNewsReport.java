/*
 * STAND-IN for the maker's statistics service (news reports sent to the statistics platforms),
 * which this project does not have. It sends nothing: it logs (tag "HGLNewsReport") each report
 * it is given, with the platform and the extra data set before it.
 */
package com.zenbefen.android.statistics;

import android.util.Log;

public class HGLNewsReport {
    private static Object extraDatas;

    public static void setExtraDatas(Object extra) {
        extraDatas = extra;
    }

    public static void sendNewsReportByPlat(Object data, String plat) {
        Log.i("HGLNewsReport", plat + " " + data + " extra=" + extraDatas);
    }
}

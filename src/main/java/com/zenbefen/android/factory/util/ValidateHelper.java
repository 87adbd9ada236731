package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Checks of API answers: a usable answer is a JSON object or array; a refusal is
 * {"ErrorCode":"...","ErrorText":"..."}.
 */
public class ValidateHelper {

    public static boolean isHogeValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    public static boolean isHogeValidData(Context context, String data, boolean showError) {
        return isValidData(context, data, showError);
    }

    /** False for an empty or non-JSON body and for a refusal (whose ErrorText is shown if asked). */
    public static boolean isValidData(Context context, String data, boolean showError) {
        Object json = parse(data);
        if (json instanceof JSONArray) {
            return true;
        }
        if (!(json instanceof JSONObject)) {
            return false;
        }
        if (((JSONObject) json).has("ErrorCode")) {
            if (showError) {
                showFailureError(context, data);
            }
            return false;
        }
        return true;
    }

    /** Shows the ErrorText of a refusal, or a generic network error. */
    public static void showFailureError(Context context, String data) {
        if (context == null) {
            return;
        }
        Object json = parse(data);
        String text = json instanceof JSONObject ? ((JSONObject) json).optString("ErrorText", "") : "";
        if (text.length() == 0) {
            text = context.getString(R.string.error_connection);
        }
        CustomToast.showToast(context, text, 0);
    }

    private static Object parse(String data) {
        if (data == null || data.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONTokener(data.trim()).nextValue();
        } catch (Exception e) {
            return null;
        }
    }
}

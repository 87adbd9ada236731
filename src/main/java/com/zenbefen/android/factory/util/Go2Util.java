/*
 * Turns a link into a screen launch and tries each way of reading the target in turn. A web
 * address is handed to the system viewer. A join-style link is split into sign, screen name and
 * bundle entries. Any other text is taken as a bare screen name. start checks that the activity
 * exists before launching it. If nothing matches, a "url" entry in the bundle is opened, and
 * failing that a toast is shown. Every launch goes through launch, so a non-Activity context still
 * works.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * Navigation. A screen name such as "MusicCenterPlayer" opens
 * com.zenbefen.android.factory.MusicCenterPlayerActivity with the sign and the bundle (extra
 * "extra"); links made by join carry the sign, the name and the parameters.
 */
public class Go2Util {
    private static final String SCHEME = "zenbefen://";

    /**
     * A link to a screen of a module: zenbefen://sign/Name?key=value&...
     */
    public static String join(String sign, String name, Map<String, String> params) {
        StringBuilder link = new StringBuilder(SCHEME).append(sign).append('/').append(name);
        if (params != null && params.size() > 0) {
            char separator = '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Keys and values are appended as they are, in the map's iteration order; the
                // first pair gets '?' and the rest get '&'.
                link.append(separator).append(param.getKey()).append('=').append(param.getValue());
                separator = '&';
            }
        }
        return link.toString();
    }

    /**
     * Opens outlink when given, else link: a web address, a link made by join, or a screen name.
     */
    public static void goTo(Context context, String link, String outlink, String title, Bundle bundle) {
        // An empty or null bundle is replaced so the steps below can always add query values to
        // it.
        String target = TextUtils.isEmpty(outlink) ? link : outlink;
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (target != null && target.matches("(?i)https?://.*")) {
            view(context, target);
            return;
        }
        String sign = "";
        String name = target == null ? "" : target;
        if (name.startsWith(SCHEME)) {
            Uri uri = Uri.parse(name);
            sign = uri.getHost();
            // Every slash is removed, so a path "/a/b" becomes the name "ab".
            name = uri.getPath() == null ? "" : uri.getPath().replace("/", "");
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        } else if (name.contains("?")) {
            // A bare name such as "Detail?id=5" is cut to "Detail", and its query is dropped
            // instead of copied into the bundle.
            name = name.substring(0, name.indexOf('?'));
        }
        if (!TextUtils.isEmpty(name) && start(context, sign, name, bundle)) {
            return;
        }
        // This fallback is reached when the name is empty or no activity of that name exists.
        if (!TextUtils.isEmpty(bundle.getString("url"))) {
            view(context, bundle.getString("url"));
        } else {
            notInApp(context);
        }
    }

    public static void startDetailActivity(Context context, String sign, String name, Map<String, String> moduleData, Bundle bundle) {
        if (!start(context, sign, name, bundle)) {
            notInApp(context);
        }
    }

    public static void goLoginActivity(Context context, String sign) {
        LoginUtil.getInstance(context).goLogin(sign, null);
    }

    /**
     * Shares the title and address through the system share sheet.
     */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title"));
        send.putExtra(Intent.EXTRA_TEXT, bundle.getString("title") + " " + bundle.getString("content_url"));
        launch(context, Intent.createChooser(send, bundle.getString("title")));
    }

    /**
     * The comment module is not part of this app.
     */
    public static void goToComment(Context context, String sign, boolean isHot, Bundle bundle) {
        notInApp(context);
    }

    private static boolean start(Context context, String sign, String name, Bundle bundle) {
        Intent intent = new Intent();
        // The class name is built from the name, e.g. "Detail" gives
        // com.zenbefen.android.factory.DetailActivity in the context's own package.
        intent.setClassName(context, "com.zenbefen.android.factory." + name + "Activity");
        try {
            // getActivityInfo throws NameNotFoundException when the activity is not declared, so
            // an unknown name returns false instead of crashing startActivity.
            context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        intent.putExtra("sign", sign);
        intent.putExtra("extra", bundle);
        launch(context, intent);
        return true;
    }

    private static void view(Context context, String url) {
        launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void launch(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void notInApp(Context context) {
        CustomToast.showToast(context, context.getString(R.string.module_not_in_app), 0);
    }
}

package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.io.File;
import java.util.Map;

/**
 * Actions of the user centre's rows: version and support lines, the push switch, recommending the
 * app and the invite flow; and of the settings: cache size, switches, about, rating and logout. Push is a STAND-IN: the maker's push service can't be had here, so the
 * switch only keeps its state in the preference {@link #PUSH_SWITCH} ("1" on, "0" off).
 * The settings' switches are kept the same way ({@link #NEWS_DETAIL_NIGHT}, {@link #NO_WIFI_NO_PIC}).
 * Rating is a STAND-IN too: it opens the app's store page with ACTION_VIEW.
 */
public class UserSettingUtil {
    public static final String PUSH_SWITCH = "push_switch";
    public static final String NEWS_DETAIL_NIGHT = "news_detail_night";
    public static final String NO_WIFI_NO_PIC = "no_wifi_no_pic";

    private Context mContext;
    private FinalDb fdb;
    private SharedPreferenceService mSharedPreferenceService;
    private String sign;

    public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
        this.mContext = context;
        this.fdb = fdb;
        this.mSharedPreferenceService = sharedPreferenceService;
        this.sign = sign;
    }

    /** "Version x" from the app's version name, or the line hidden when show is false. */
    public void getVersion(boolean show, TextView textView) {
        if (!show) {
            textView.setVisibility(View.GONE);
            return;
        }
        String version;
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        textView.setText(mContext.getString(R.string.usercenter_version, version));
    }

    public void getTechnicalSupport(TextView textView) {
        textView.setText(mContext.getString(R.string.usercenter_technical_support, mContext.getString(R.string.app_name)));
    }

    /** Push on or off as the check box now shows. */
    public void setPushSwitcher2(CheckBox checkBox) {
        mSharedPreferenceService.put(PUSH_SWITCH, checkBox.isChecked() ? "1" : "0");
    }

    public void goRecommendbyShare() {
        Bundle bundle = new Bundle();
        bundle.putString("title", mContext.getString(R.string.usercenter_recommend_text, mContext.getString(R.string.app_name)));
        bundle.putString("content_url", "");
        bundle.putString("module", "common");
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    public void goRecommendbyShare(Map<String, String> moduleData) {
        goRecommendbyShare();
    }

    /** The invite flow, a module this app does not hold (the link rule); logging in first when no one is. */
    public void goInvite() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(mContext).goLogin(sign, null);
            return;
        }
        Go2Util.goTo(mContext, "", "inviteCode", "", null);
    }

    /** The size of the app's cache folders, e.g. "12 kB". */
    public void getCacheSize(TextView textView) {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += size(dir);
        }
        textView.setText(Formatter.formatFileSize(mContext, size));
    }

    /** Deletes what the app's cache folders hold, then shows their size again. */
    public void clearCacheSize(TextView textView) {
        for (File dir : cacheDirs()) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                delete(files[i]);
            }
        }
        getCacheSize(textView);
    }

    private File[] cacheDirs() {
        File external = mContext.getExternalCacheDir();
        return external == null ? new File[]{mContext.getCacheDir()} : new File[]{mContext.getCacheDir(), external};
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        long size = files == null ? file.length() : 0;
        for (int i = 0; files != null && i < files.length; i++) {
            size += size(files[i]);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** The box shows the stored night mode of detail pages, and each change of it is stored. */
    public void setNewsDetailNeight(CheckBox checkBox) {
        checkBox.setChecked("1".equals(mSharedPreferenceService.get(NEWS_DETAIL_NIGHT, "0")));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferenceService.put(NEWS_DETAIL_NIGHT, isChecked ? "1" : "0");
            }
        });
    }

    /** No pictures without WiFi, as the check box now shows. */
    public void setNoWifiNoPic(CheckBox checkBox) {
        mSharedPreferenceService.put(NO_WIFI_NO_PIC, checkBox.isChecked() ? "1" : "0");
    }

    /** The About module is not part of this app: Go2Util's link rule applies. */
    public void goAboutUs() {
        Bundle bundle = new Bundle();
        bundle.putString("about_title", mContext.getString(R.string.settings_about));
        Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
    }

    /** The app's page in the app store. */
    public void goScoreAction() {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
    }

    /** Signs the user out, then lets the screen redraw. */
    public void goLoginOut(LoginOutExtraActionListener listener) {
        LoginUtil.logout(mContext);
        listener.loginOutExtraAction();
    }

    public interface LoginOutExtraActionListener {
        void loginOutExtraAction();
    }
}

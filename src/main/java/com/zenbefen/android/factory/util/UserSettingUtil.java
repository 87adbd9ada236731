package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Actions of the user centre's rows: version and support lines, the push switch, recommending the
 * app and the invite flow. Push is a STAND-IN: the maker's push service can't be had here, so the
 * switch only keeps its state in the preference {@link #PUSH_SWITCH} ("1" on, "0" off).
 */
public class UserSettingUtil {
    public static final String PUSH_SWITCH = "push_switch";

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

    /** The inviter page of the signed-in user; logging in first when no one is. */
    public void goInvite() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(mContext).goLogin(sign, null);
            return;
        }
        Go2Util.goTo(mContext, "", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/inviterUserUpdateUrl", ""), "", null);
    }
}

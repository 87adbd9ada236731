/*
 * Supplies what every user centre screen needs: helpers and the raw menu height on attach, display
 * flags read from the module config, and a fresh profile on each resume. The subclass hooks are
 * called in a fixed order: initViews builds mContentView for getContentView; setOnResume runs on
 * every resume whether or not a user is signed in; setUserData runs only after a signed-in profile
 * request returns valid data. dataBean is shared state: it is cleared when there is no token and
 * replaced only by a validated reply.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

/**
 * Base of a user centre main screen. The subclass makes the content view in initViews (which calls
 * initView, then setListeners); initView here reads the module's show_* flags ("attrs/show_..." =
 * "1" shows a row). On every resume setOnResume runs, and while a user is signed in the profile
 * (API userInfo/detail) is fetched into dataBean and handed to setUserData.
 */
public abstract class ModUserCenterBaseFragement extends BaseSimpleFragment {
    protected DataRequestUtil mDataRequestUtil;
    protected UserSettingUtil settingUtil;
    protected UserBean dataBean;
    protected LinearLayout info_renwu_btn;
    protected int menuHight;
    protected boolean show_collect, show_browseHistory, show_myBaoLiao, show_tuijian, show_tuisong, show_yijian,
            show_qrcode, show_invitationCode, show_userProtocal, show_privacyPolicy, show_Version;

    abstract void initViews(LayoutInflater inflater);

    abstract void setOnResume();

    abstract void setUserData(UserBean bean);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDataRequestUtil = DataRequestUtil.getInstance(context);
        settingUtil = new UserSettingUtil(context, Util.getFinalDb(), mSharedPreferenceService, sign);
        // menuHight is kept as the raw config number for attrs/menuHeight (default 0) and is not
        // passed through Util.toDip, unlike the bar that MainActivity sizes from the same key.
        menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The base returns whatever mContentView holds after initViews, so initViews has to assign
        // it.
        initViews(inflater);
        return mContentView;
    }

    /**
     * Recomputes every flag on each call, so values changed in module_data take effect the next
     * time it runs.
     */
    protected void initView() {
        show_collect = isFlagOn("show_collect");
        show_browseHistory = isFlagOn("show_browseHistory");
        show_myBaoLiao = isFlagOn("show_myBaoLiao");
        show_tuijian = isFlagOn("show_tuijian");
        show_tuisong = isFlagOn("show_tuisong");
        show_yijian = isFlagOn("show_yijian");
        show_qrcode = isFlagOn("show_qrcode");
        show_invitationCode = isFlagOn("show_invitationCode");
        show_userProtocal = isFlagOn("show_userProtocal");
        show_privacyPolicy = isFlagOn("show_privacyPolicy");
        show_Version = isFlagOn("show_Version");
    }

    private boolean isFlagOn(String flag) {
        // Only the exact string "1" turns a flag on; the default "0" and any other value, such as
        // "true" or "2", count as off.
        return "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/" + flag, "0"));
    }

    protected void setListeners() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the token check, so subclasses get this hook whether or not a user is signed
        // in.
        setOnResume();
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // After sign-out, dataBean reads null and setUserData is not called, so the subclass
            // must clear any shown profile itself in setOnResume.
            dataBean = null;
            return;
        }
        // No error listener is passed, so a failed request leaves dataBean and the screen
        // unchanged.
        mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/detail"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // A reply that fails isHogeValidData gives null here and is dropped, which keeps
                // the previous dataBean.
                UserBean bean = ValidateHelper.isHogeValidData(mContext, responseInfo, false)
                        ? JsonUtil.getJsonBean(responseInfo, UserBean.class) : null;
                if (bean != null) {
                    dataBean = bean;
                    setUserData(bean);
                }
            }
        }, null);
    }
}

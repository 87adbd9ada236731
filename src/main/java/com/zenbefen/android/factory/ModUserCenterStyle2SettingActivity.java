/*
 * Shows the user-center settings screen: profile and binding entries, bound login platforms, font
 * size, night mode, image loading without Wi-Fi, cache size, about, rating and logout. onCreate
 * inflates the layout, reads the UserBean passed in the bundle, finds the views, decides whether
 * to show the no-Wi-Fi image row, attaches click handlers, and only then creates the
 * UserSettingUtil that most handlers delegate to. The handlers read settingUtil only when clicked,
 * after onCreate has set it, so this order works. onResume redraws everything that depends on
 * state: the login and logout rows, the platform icons and the font-size label. The logout
 * callback calls onResume again so that the screen reflects the logged-out state at once.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.constants.SolidifyData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class ModUserCenterStyle2SettingActivity extends BaseSimpleActivity {
    private UserBean bean;
    private ScrollView content_layout;
    private LinearLayout settings_loadimg;
    private View settings_loadimg_line;
    private CheckBox settings_loadimg_checkbox;
    //登录布局
    private LinearLayout settingsLoginLl;
    //退出登录
    private LinearLayout settingsQuitParentLl;
    private LinearLayout settingsMine;
    private LinearLayout settingsBind;
    private LinearLayout settingsBindPlateLl;
    private CheckBox settingsNightCheckbox;
    private TextView settingsFontsizeTv;
    private LinearLayout settingsFontsize;
    private LinearLayout settingsNight;
    private TextView setting_clear_cache_size;
    private LinearLayout settingsClean;
    private LinearLayout settingsAbout;
    private LinearLayout settingsSupport;
    private LinearLayout settingsQuit;
    private UserSettingUtil settingUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // mContext points to this activity for the handlers, the ImageViews built here and
        // UserSettingUtil.
        mContext = this;
        setContentView(R.layout.usercenter2_settings_layout);
        actionBar.setTitle(Util.getString(R.string.setting_setting));
        actionBar.hideDivider();
        // bean may be absent, and onResume checks it for null before using it.
        bean = (UserBean) bundle.getSerializable("bean");
        assignViews();
        // Runs before settingUtil is assigned; this is fine because its click handler reads
        // settingUtil only when tapped.
        checkShowLayout();
        setListener();
        settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
        settingUtil.getCacheSize(setting_clear_cache_size);
        // The night-mode checkbox's click handler makes this same call, so the checkbox starts in
        // step with what settingUtil reports.
        settingUtil.setNewsDetailNeight(settingsNightCheckbox);
    }

    /**
     * 非wifi没有图片  判断是否固化
     */
    private void checkShowLayout() {
        // The no-Wi-Fi image row and its divider appear only when the module's solidify list
        // contains downLoadImage; a null list hides them.
        List<String> list = ConfigureUtils.readModuleSolidify(module_data);
        if (list != null && list.contains(SolidifyData.downLoadImage)) {
            Util.setVisibility(settings_loadimg, View.VISIBLE);
            Util.setVisibility(settings_loadimg_line, View.VISIBLE);
            settings_loadimg_checkbox.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    settingUtil.setNoWifiNoPic(settings_loadimg_checkbox);
                }
            });
        } else {
            Util.setVisibility(settings_loadimg, View.GONE);
            Util.setVisibility(settings_loadimg_line, View.GONE);
        }
    }

    private void setListener() {
        settingsMine.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                // Passes the same UserBean on to the info-editing screen.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle2UpdateInfo", null), "", "", bundle);
            }
        });
        settingsBind.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // Opens the binding screen with isShowHeader set to true.
                bundle.putBoolean("isShowHeader", true);
                Go2Util.goTo(mContext, Go2Util.join(sign, "BindTypeTwo", null), "", "", bundle);
            }
        });
        settingsFontsize.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModUserCenterStyle2SettingTextFont", null, null);
            }
        });
        settingsNightCheckbox.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNewsDetailNeight(settingsNightCheckbox);
            }
        });
        settingsClean.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });
        settingsAbout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });
        settingsSupport.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });
        settingsQuitParentLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goLoginOut(new UserSettingUtil.LoginOutExtraActionListener() {
                    @Override
                    public void loginOutExtraAction() {
                        // Calls onResume directly so the token check runs again and the login and
                        // logout rows hide once the token has been cleared.
                        onResume();

                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty Variable.SETTING_USER_TOKEN counts as logged out and hides both the
        // login row and the logout row.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            settingsLoginLl.setVisibility(View.GONE);
            settingsQuitParentLl.setVisibility(View.GONE);
        } else {
            // Platform icons are rebuilt only when a token is present and a bean was passed in.
            if (bean != null) {
                checkBindPlate(bean.getBindPlats());
            }
            settingsLoginLl.setVisibility(View.VISIBLE);
            settingsQuitParentLl.setVisibility(View.VISIBLE);

        }
        // 设置字体大小
        DBDetailBean fontSizeBean = Util.find(fdb, DBDetailBean.class, "myFontUrl");
        // With no saved record the value "1" is assumed, which shows the middle label; a value
        // outside "0" to "3" leaves the label unchanged.
        String font_size = fontSizeBean == null ? "1" : fontSizeBean.getData();
        if (TextUtils.equals("0", font_size)) {
            settingsFontsizeTv.setText(Util.getString(R.string.user_small));
        } else if (TextUtils.equals("1", font_size)) {
            settingsFontsizeTv.setText(Util.getString(R.string.user_middle));
        } else if (TextUtils.equals("2", font_size)) {
            settingsFontsizeTv.setText(Util.getString(R.string.user_big));
        } else if (TextUtils.equals("3", font_size)) {
            settingsFontsizeTv.setText(Util.getString(R.string.user_bigest));
        }
    }

    /**
     * 绑定平台
     */
    private void checkBindPlate(List<BindPlatBean> btypes) {
        // One 26dp square with a 10dp left margin is shared by all three icons, since addView
        // takes the same params for each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26.0F), Util.toDip(26.0F));
        lp.leftMargin = Util.toDip(10.0F);
        // The row is cleared first, so repeated onResume calls replace the icons instead of adding
        // more.
        settingsBindPlateLl.removeAllViews();
        settingsBindPlateLl.setVisibility(View.VISIBLE);
        if (btypes != null && btypes.size() > 0) {
            // Joining the types with spaces lets one contains check per platform answer the
            // lookup; for example, types sina and qq give "sina qq ", which draws sina and qq in
            // colour and weixin in gray.
            String typeStr = "";//保存类型名称，通过空格分隔
            for (BindPlatBean bindPlatBean : btypes) {
                typeStr += (bindPlatBean.getType() + " ");
            }
            // With none of the three platforms bound, the result is the same all-gray row as an
            // empty or null list.
            if (!typeStr.contains("sina") && !typeStr.contains("weixin") && !typeStr.contains("qq")) {
                setGrayThirdPlate(settingsBindPlateLl);
            } else {
                int sina_bind;
                if (typeStr.contains("sina")) {
                    // The icons come from the usercenter resource class, not the usercenter2 R
                    // imported here; the order is always sina, weixin, qq.
                    sina_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_sina;
                } else {
                    sina_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_sina_gray;
                }
                ImageView userCenterThirdIv1 = new ImageView(mContext);
                ThemeUtil.setImageResource(mContext, userCenterThirdIv1, sina_bind);
                settingsBindPlateLl.addView(userCenterThirdIv1, lp);
                int wchat_bind;
                if (typeStr.contains("weixin")) {
                    wchat_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_weixin;
                } else {
                    wchat_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_weixin_gray;
                }
                ImageView userCenterThirdIv2 = new ImageView(mContext);

                ThemeUtil.setImageResource(mContext, userCenterThirdIv2, wchat_bind);
                settingsBindPlateLl.addView(userCenterThirdIv2, lp);
                int qq_bind;
                if (typeStr.contains("qq")) {
                    qq_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_qq;
                } else {
                    qq_bind = com.zenbefen.android.factory.usercenter.R.drawable.bind_qq_gray;
                }

                ImageView userCenterThirdIv3 = new ImageView(mContext);
                ThemeUtil.setImageResource(mContext, userCenterThirdIv3, qq_bind);
                settingsBindPlateLl.addView(userCenterThirdIv3, lp);
            }
        } else {
            setGrayThirdPlate(settingsBindPlateLl);
        }
    }

    /**
     * Appends three gray icons without clearing the container; checkBindPlate clears it before
     * calling.
     */
    private void setGrayThirdPlate(LinearLayout userCenterThirdPlateContainerLayout) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(26.0F), Util.toDip(26.0F));
        lp.leftMargin = Util.toDip(10.0F);

        ImageView userCenterThirdIv1 = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, userCenterThirdIv1, com.zenbefen.android.factory.usercenter.R.drawable.bind_sina_gray);
        userCenterThirdPlateContainerLayout.addView(userCenterThirdIv1, lp);

        ImageView userCenterThirdIv2 = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, userCenterThirdIv2, com.zenbefen.android.factory.usercenter.R.drawable.bind_weixin_gray);
        userCenterThirdPlateContainerLayout.addView(userCenterThirdIv2, lp);

        ImageView userCenterThirdIv3 = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, userCenterThirdIv3, com.zenbefen.android.factory.usercenter.R.drawable.bind_qq_gray);
        userCenterThirdPlateContainerLayout.addView(userCenterThirdIv3, lp);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated settings layout and
     * a missing id would return null.
     */
    private void assignViews() {
        content_layout = (ScrollView) findViewById(R.id.content_layout);
        // The scroll container takes the module's list background colour, matching the window
        // background removed in onCreate.
        content_layout.setBackgroundColor(ModuleData.getListBgColor(module_data));
        settings_loadimg = (LinearLayout) findViewById(R.id.settings_loadimg);
        settings_loadimg_line = findViewById(R.id.settings_loadimg_line);
        settings_loadimg_checkbox = (CheckBox) findViewById(R.id.settings_loadimg_checkbox);
        settingsLoginLl = (LinearLayout) findViewById(R.id.settings_login_ll);
        settingsMine = (LinearLayout) findViewById(R.id.settings_mine);
        settingsBind = (LinearLayout) findViewById(R.id.settings_bind);
        settingsFontsize = (LinearLayout) findViewById(R.id.settings_fontsize);
        settingsFontsizeTv = (TextView) findViewById(R.id.settings_fontsize_tv);
        settingsNight = (LinearLayout) findViewById(R.id.settings_night);
        settingsClean = (LinearLayout) findViewById(R.id.settings_clean);
        setting_clear_cache_size = (TextView) findViewById(R.id.setting_clear_cache_size);
        settingsAbout = (LinearLayout) findViewById(R.id.settings_about);
        settingsSupport = (LinearLayout) findViewById(R.id.settings_support);
        settingsNightCheckbox = (CheckBox) findViewById(R.id.settings_night_checkbox);
        settingsQuit = (LinearLayout) findViewById(R.id.settings_quit);
        settingsQuitParentLl = (LinearLayout) findViewById(R.id.settings_quit_parent_ll);
        settingsBindPlateLl = (LinearLayout) findViewById(R.id.settings_bind_plat_ll);
    }

}

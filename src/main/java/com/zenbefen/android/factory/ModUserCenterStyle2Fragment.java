/*
 * Builds a user center screen: it inflates one layout, binds its views, shows or hides rows from
 * flags held by the parent class, fills the header from the login state and a UserBean, and wires
 * each row to a screen, login or setting action. initViews must run first, because it fills every
 * view field the other methods use without null checks; it binds the views, then initView sets row
 * visibility, footer text and margin, and finally calls setListeners. setOnResume switches the
 * header between a logged-in and a logged-out look by testing Variable.SETTING_USER_TOKEN, and
 * only when logged in does it fetch the invitation code. The static token and the inherited
 * dataBean are shared by the header, the click handlers and the settings menu; dataBean is passed
 * on as a serializable "bean" extra.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import net.appkraft.parallax.ParallaxScrollView;

import org.json.JSONObject;

public class ModUserCenterStyle2Fragment extends ModUserCenterBaseFragement {
    /**
     * Menu id for the settings icon added in initActionBar; onMenuClick compares against it, and
     * any other id goes to the parent handler.
     */
    private static final int MENU_SETTING = 11101;
    private ParallaxScrollView contentLayout;
    private ImageView infoAvatarBgIv;
    private RelativeLayout infoPhotoRl;
    private CircleImageView infoAvatarCiv;
    private TextView infoLoginAccountTv;
    private TextView infoIntroduceTv;
    private ImageView infoEditIv;
    private LinearLayout uc2FavorLl;
    private TextView uc2FavorNum;
    private LinearLayout uc2BrowerLl;
    private TextView uc2BrowerNum;
    private LinearLayout uc2PostLl;
    private TextView uc2PostNum;
    private LinearLayout uc2BaoliaoLl;
    private TextView uc2BaoliaoNum;
    private LinearLayout uc2FeedbackLl;
    private LinearLayout uc2NotifyLl;
    private CheckBox infoSettingNotify;
    private LinearLayout uc2RecommendLl;
    private View uc2RecommendLine;
    private LinearLayout uc2InviteCodeLl;
    private TextView uc2InviteCodeTv;
    private LinearLayout uc2QrcodeLl;
    private LinearLayout uc2QrcodeParentLl;
    private LinearLayout uc2ProtocalLl;
    private View uc2ProtocalLine;
    private LinearLayout uc2PrivacyPolicyLl;
    private View uc2PrivacyPolicyLine;
    private LinearLayout settingVersionSupportLayout;
    private TextView settingSupportName;
    private TextView settingVersionName;

    /**
     * Looks up every view in the inflated layout and stores it in a field, so the layout must hold
     * each of these ids. It also paints the scroll view with the list background color read from
     * module_data. info_renwu_btn is an inherited field filled here.
     */
    private void assignViews(View view) {
        contentLayout = (ParallaxScrollView) view.findViewById(R.id.content_layout);
        contentLayout.setBackgroundColor(ModuleData.getListBgColor(module_data));
        infoAvatarBgIv = (ImageView) view.findViewById(R.id.info_avatar_bg_iv);
        infoPhotoRl = (RelativeLayout) view.findViewById(R.id.info_photo_rl);
        infoAvatarCiv = (CircleImageView) view.findViewById(R.id.info_avatar_civ);
        infoLoginAccountTv = (TextView) view.findViewById(R.id.info_login_account_tv);
        infoIntroduceTv = (TextView) view.findViewById(R.id.info_introduce_tv);
        infoEditIv = (ImageView) view.findViewById(R.id.info_edit_iv);
        uc2FavorLl = (LinearLayout) view.findViewById(R.id.uc2_favor_ll);
        uc2FavorNum = (TextView) view.findViewById(R.id.uc2_favor_num);
        uc2BrowerLl = (LinearLayout) view.findViewById(R.id.uc2_brower_ll);
        uc2BrowerNum = (TextView) view.findViewById(R.id.uc2_brower_num);
        uc2PostLl = (LinearLayout) view.findViewById(R.id.uc2_post_ll);
        uc2PostNum = (TextView) view.findViewById(R.id.uc2_post_num);
        uc2BaoliaoLl = (LinearLayout) view.findViewById(R.id.uc2_baoliao_ll);
        uc2BaoliaoNum = (TextView) view.findViewById(R.id.uc2_baoliao_num);
        uc2FeedbackLl = (LinearLayout) view.findViewById(R.id.uc2_feedback_ll);
        uc2NotifyLl = (LinearLayout) view.findViewById(R.id.uc2_notify_ll);
        infoSettingNotify = (CheckBox) view.findViewById(R.id.info_setting_notify);
        uc2RecommendLl = (LinearLayout) view.findViewById(R.id.uc2_recommend_ll);
        uc2RecommendLine = view.findViewById(R.id.uc2_recommend_line);
        uc2InviteCodeLl = (LinearLayout) view.findViewById(R.id.uc2_invite_code_ll);
        uc2InviteCodeTv = (TextView) view.findViewById(R.id.uc2_invite_code_tv);
        uc2QrcodeLl = (LinearLayout) view.findViewById(R.id.uc2_qrcode_ll);
        uc2QrcodeParentLl = (LinearLayout) view.findViewById(R.id.uc2_qrcode_parent_ll);
        uc2ProtocalLl = (LinearLayout) view.findViewById(R.id.uc2_user_protocal_ll);
        uc2ProtocalLine = view.findViewById(R.id.uc2_user_protocal_line);
        uc2PrivacyPolicyLl = (LinearLayout) view.findViewById(R.id.uc2_privacy_policy_ll);
        uc2PrivacyPolicyLine = view.findViewById(R.id.uc2_user_privacy_policy_line);
        settingVersionSupportLayout = (LinearLayout) view.findViewById(R.id.setting_version_support_layout);
        settingSupportName = (TextView) view.findViewById(R.id.setting_support_name);
        settingVersionName = (TextView) view.findViewById(R.id.setting_version_name);
        info_renwu_btn = (LinearLayout) view.findViewById(R.id.info_renwu_btn);
    }

    @Override
    void initViews(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container. The views must be bound before initView runs, because initView reads the
        // fields that assignViews fills.
        mContentView = inflater.inflate(R.layout.usercenter2_layout, null);
        assignViews(mContentView);
        initView();
    }

    @Override
    void setOnResume() {
        // A non-empty token counts as logged in. The account text then becomes a plain label: it
        // is disabled and loses its padding and background. The edit icon is shown and the
        // invitation code is requested. Otherwise the login prompt, the default avatar and empty
        // signature and invite code text are restored, so nothing from an earlier session stays on
        // screen.
        if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            infoLoginAccountTv.setEnabled(false);
            infoLoginAccountTv.setPadding(0, 0, 0, 0);
            infoLoginAccountTv.setBackground(null);
            infoEditIv.setVisibility(View.VISIBLE);
            getMyInvitationCode();
        } else {
            infoLoginAccountTv.setEnabled(true);
            infoLoginAccountTv.setText(mContext.getResources().getString(R.string.mine_flagship_login_account_bx));
            // 未登陆时签名隐藏
            infoIntroduceTv.setText("");
            ThemeUtil.setImageResource(mContext, infoAvatarCiv, R.drawable.usercenter2_default_header);
            infoEditIv.setVisibility(View.GONE);
            uc2InviteCodeTv.setText("");
        }
    }

    /**
     * Reads an optional site flag and appends it to the request. For example, flag "abc" gives
     * "...&a=completed_qrcode&site_flag=abc", and an empty flag adds nothing. The pieces are
     * joined with '&', so they extend a query string that the configured URL already carries.
     */
    private void getMyInvitationCode() {
        String site_flag = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "baseset/invite_site_flag", "");
        String siteFlagParam = "";
        if(TextUtils.isEmpty(site_flag)) {
            siteFlagParam = "";
        } else {
            siteFlagParam = "&site_flag=" + site_flag;
        }
        String url = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/inviterUserUpdateUrl", "") + "&a=completed_qrcode" + siteFlagParam;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // An invalid response, a missing or empty invite_code, a JSON parse failure or a
                // network error each leave the code text empty. The invite row's click handler
                // reads this empty text to decide whether to start the invite flow.
                if (!ValidateHelper.isHogeValidData(mContext, responseInfo, false)) {
                    uc2InviteCodeTv.setText("");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    if(jsonObject.has("invite_code")) {
                        String invitationCode = JsonUtil.parseJsonBykey(jsonObject, "invite_code");
                        uc2InviteCodeTv.setText(TextUtils.isEmpty(invitationCode) ? "" : invitationCode);
                    } else {
                        uc2InviteCodeTv.setText("");
                    }
                } catch (Exception e) {
                    uc2InviteCodeTv.setText("");
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String responseInfo) {
                uc2InviteCodeTv.setText("");
            }
        });
    }

    @Override
    void setUserData(UserBean bean) {
        // The nickname replaces the header text only when it is non-empty; otherwise whatever text
        // was there before stays. The mobile number is always copied into the global variable,
        // even when it is empty. The avatar loads at 200 by 200 with the default header image as
        // placeholder, and only when a URL is present.
        if(!TextUtils.isEmpty(bean.getNick_name())){
            infoLoginAccountTv.setText("" + bean.getNick_name());
        }
        Variable.SETTING_USER_MOBILE = bean.getMobile();
        if(!TextUtils.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), infoAvatarCiv, R.drawable.usercenter2_default_header, 200, 200);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is hidden, transparent, has no divider and no title. The settings icon is
        // a 24dp square with a 10dp right margin, registered under MENU_SETTING.
        actionBar.setHide_actionBar(true);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        actionBar.setTitle("");
        ImageView mSetImage = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(24), Util.toDip(24));
        lp.setMargins(0, 0, Util.toDip(10), 0);
        mSetImage.setLayoutParams(lp);
        ThemeUtil.setBackground(mContext, mSetImage, R.drawable.usercenter2_setting);
        actionBar.addMenu(MENU_SETTING, mSetImage);
    }

    @Override
    public void onMenuClick(int menu_id, View view) {
        if(MENU_SETTING == menu_id) {
            Bundle bundle = new Bundle();
            // The user bean is attached only when it has been loaded, so the settings screen can
            // receive a bundle without it. The route is built from this module's sign.
            if(dataBean != null) {
                bundle.putSerializable("bean", dataBean);
            }
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle2Setting", null), "", "", bundle);
        } else {
            super.onMenuClick(menu_id, view);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Each row's visibility comes from a show_ flag of the parent class. A false flag removes
        // the row from the layout (GONE), so it takes no space.
        uc2FavorLl.setVisibility(show_collect ? View.VISIBLE : View.GONE);
        uc2BaoliaoLl.setVisibility(show_myBaoLiao ? View.VISIBLE : View.GONE);
        uc2BrowerLl.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);
        uc2RecommendLl.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);
        uc2NotifyLl.setVisibility(show_tuisong ? View.VISIBLE : View.GONE);
        uc2FeedbackLl.setVisibility(show_yijian ? View.VISIBLE : View.GONE);
        uc2QrcodeParentLl.setVisibility(show_qrcode ? View.VISIBLE : View.GONE);

        // The invitation row and the recommend divider line are shown or hidden together. This
        // keeps the divider from standing alone when the row is gone; the protocol and privacy
        // rows below follow the same pattern.
        if (show_invitationCode) {
            uc2InviteCodeLl.setVisibility(View.VISIBLE);
            uc2RecommendLine.setVisibility(View.VISIBLE);
        } else {
            uc2RecommendLine.setVisibility(View.GONE);
            uc2InviteCodeLl.setVisibility(View.GONE);
        }
        if (show_userProtocal) {
            uc2ProtocalLl.setVisibility(View.VISIBLE);
            uc2ProtocalLine.setVisibility(View.VISIBLE);
        } else {
            uc2ProtocalLl.setVisibility(View.GONE);
            uc2ProtocalLine.setVisibility(View.GONE);
        }
        if (show_privacyPolicy) {
            uc2PrivacyPolicyLl.setVisibility(View.VISIBLE);
            uc2PrivacyPolicyLine.setVisibility(View.VISIBLE);
        } else {
            uc2PrivacyPolicyLl.setVisibility(View.GONE);
            uc2PrivacyPolicyLine.setVisibility(View.GONE);
        }
        // Ties the header background image to the scroll view so that it moves in parallax while
        // scrolling.
        contentLayout.setImageViewToParallax(infoAvatarBgIv);

        settingUtil.getVersion(show_Version, settingVersionName);
        settingUtil.getTechnicalSupport(settingSupportName);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) settingVersionSupportLayout.getLayoutParams();
        // The footer's bottom margin is menuHight plus 10 dp, converted to pixels. For example,
        // menuHight 50 gives a 60dp margin, which keeps the version and support text clear of that
        // height at the bottom.
        params.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
        settingVersionSupportLayout.setLayoutParams(params);
        // Listeners are attached only after all the views above are bound and configured.
        setListeners();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        infoAvatarCiv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the profile edit screen only when logged in and the user bean is loaded;
                // in every other case it opens login. This avoids passing a missing bean.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && dataBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean",  dataBean);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle2UpdateInfo", null), "", "", bundle);
                } else {
                    Go2Util.goLoginActivity(mContext, sign);
                }
            }
        });
        infoLoginAccountTv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Nothing happens when logged in with data. Otherwise the click opens login, which
                // also covers a token whose user bean has not arrived yet.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && dataBean != null) return;
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        uc2FavorLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModUserCenterStyle2Favorite", null, null);
            }
        });
        uc2BaoliaoLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // The contribution module's sign comes from this module's attrs and is opened
                    // with "?index=1". If the sign is empty, the click does nothing. Logged-out
                    // users go through LoginUtil instead.
                    String mBaoliaoSign = ConfigureUtils.getMultiValue(module_data, "attrs/contributeModuleSign", "");
                    if (!TextUtils.isEmpty(mBaoliaoSign)) {
                        Go2Util.goTo(mContext, sign, mBaoliaoSign + "?index=1", "", null);
                    }
                } else {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }
        });
        uc2BrowerLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "BrowseHistoryStyle2", null, null);
            }
        });
        infoSettingNotify.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The push switch state is handled by settingUtil, which receives the checkbox
                // itself.
                settingUtil.setPushSwitcher2(infoSettingNotify);
            }
        });
        uc2FeedbackLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The feedback page opens only when a URL is configured; an empty value makes the
                // click do nothing.
                String mFeedbackUrl = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "userInfo/feedback_mobile", "");
                if (!TextUtils.isEmpty(mFeedbackUrl)) {
                    Go2Util.goTo(mContext, "", mFeedbackUrl, null, null);
                }
            }
        });
        uc2RecommendLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // When the invitation code row is enabled, sharing gets module_data, presumably so
                // it can include invitation details; otherwise the overload without arguments is
                // used.
                if (show_invitationCode) {
                    settingUtil.goRecommendbyShare(module_data);
                } else {
                    settingUtil.goRecommendbyShare();
                }
            }
        });
        uc2QrcodeLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext, "", "qrScanList", "", null);
            }
        });
        uc2InviteCodeLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The click acts only while the code text is empty: logged out, a failed request,
                // or no code returned. Once a code is shown, clicks are ignored.
                if (!TextUtils.isEmpty(uc2InviteCodeTv.getText().toString())) return;
                settingUtil.goInvite();
            }
        });
        uc2PostLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // Viewing the user's own comments requires login; without a token the click
                    // goes to login instead.
                    Go2Util.startDetailActivity(mContext, sign, "ModUserCenterStyle2MyComment", null, null);
                } else {
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                }
            }
        });
        uc2ProtocalLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The protocol and privacy rows both open the "About" screen with ABOUT_TYPE "0".
                // They differ only in the title resource and the api_map key that supplies the
                // page URL.
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "0");
                bundle.putString("about_title", getString(R.string.user_protocal));
                bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });
        uc2PrivacyPolicyLl.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "0");
                bundle.putString("about_title", getString(R.string.privacy_policy));
                bundle.putString("url",  ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });
    }

}

/*
 * Shows a personal page: when the user token is empty it shows a login layout, otherwise it shows
 * the avatar, the user name and three entries that open other pages through Go2Util. onCreateView
 * wires the views and registers with LoginUtil, onResume picks the visible layout, and onDestroy
 * unregisters. Login data comes from static fields on Variable and is read again on each resume.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

public class MusicCenterMineFragment extends BaseFragment {

    private LinearLayout musiccenter_mine_rootview;
    private CircleImageView musiccenter_header_userphoto;
    private TextView musiccenter_header_username;
    private LinearLayout musiccenter_header_faver_layout,musiccenter_header_singer_layout,musiccenter_header_laterly_layout;
    private Button submit_login_btn;
    private LinearLayout login_layout;
    /**
     * sign is inherited from BaseFragment and goes into every navigation target and the login
     * call; the no-arg constructor leaves it unset.
     */
    public MusicCenterMineFragment(String sign){
        this.sign = sign;
    }

    public MusicCenterMineFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musiccenter_mine_layout, null);
        // Must run first, because the margin and button styling below dereference the fields it
        // fills, and the margin cast requires the root view's parent to be a LinearLayout.
        assignViews(view);

        ((LinearLayout.LayoutParams)musiccenter_mine_rootview.getLayoutParams()).bottomMargin = Util.toDip(50);

        //提交登录
        submit_login_btn.setBackgroundDrawable(ThemeUtil.getButtonSelector(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2"))));
        setLisentens();
        // Paired with the unregister call in onDestroy, so the two must stay together.
        LoginUtil.getInstance(mContext).register(this);

        return view;
    }

    private void assignViews(View view) {
        musiccenter_mine_rootview = (LinearLayout) view.findViewById(R.id.musiccenter_mine_rootview);
        musiccenter_header_userphoto = (CircleImageView) view.findViewById(R.id.musiccenter_header_userphoto);
        musiccenter_header_username = (TextView) view.findViewById(R.id.musiccenter_header_username);
        musiccenter_header_faver_layout = (LinearLayout) view.findViewById(R.id.musiccenter_header_faver_layout);
        musiccenter_header_singer_layout = (LinearLayout) view.findViewById(R.id.musiccenter_header_singer_layout);
        musiccenter_header_laterly_layout = (LinearLayout) view.findViewById(R.id.musiccenter_header_laterly_layout);
        submit_login_btn =  (Button) view.findViewById(R.id.submit_login_btn);
        login_layout =  (LinearLayout) view.findViewById(R.id.login_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so returning from the login screen switches to the profile
        // without rebuilding the view.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
            //未登录
            Util.setVisibility(login_layout,View.VISIBLE);
            Util.setVisibility(musiccenter_mine_rootview,View.GONE);
        }else {
            //已经登录
            Util.setVisibility(login_layout,View.GONE);
            Util.setVisibility(musiccenter_mine_rootview,View.VISIBLE);
            setData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    private void setData() {
        // With an empty avatar URL no load starts and the view keeps its current image; otherwise
        // the image loads at 100 dip square with info_user_avatar_right passed as the default
        // drawable.
        if(!Util.isEmpty(Variable.SETTING_USER_AVATAR)){
            ImageLoaderUtil.loadingImg(mContext,Variable.SETTING_USER_AVATAR,musiccenter_header_userphoto,
                    R.drawable.info_user_avatar_right, Util.toDip(100),Util.toDip(100));
        }

        // The name is written without an emptiness check, unlike the avatar.
        Util.setText(musiccenter_header_username,Variable.SETTING_USER_NAME);
    }

    private void setLisentens() {

        musiccenter_header_faver_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Go2Util.goTo(mContext,Go2Util.join(sign, "MusicCenterMyFavor", null), "", "", null);
            }
        });

        // The target string decides the page, not the view name: the singer layout opens
        // MusicCenterRecentlyPlayed and the laterly layout opens MusicCenterAttention.
        musiccenter_header_singer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext,Go2Util.join(sign, "MusicCenterRecentlyPlayed", null), "", "", null);
            }
        });

        musiccenter_header_laterly_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注
                Go2Util.goTo(mContext,Go2Util.join(sign, "MusicCenterAttention", null), "", "", null);
            }
        });

        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When sign is empty, the literal "sign" is passed instead, so goLogin never
                // receives that empty value.
                LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign" : sign, null);
            }
        });


    }

}

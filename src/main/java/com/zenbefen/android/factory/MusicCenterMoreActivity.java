/*
 * Bottom-sheet action menu for a single song passed in the launch bundle, offering
 * favorite/unfavorite, share, singer detail and close. The favorite action needs a user token;
 * without one it opens login after 300 ms and retries on login success. A successful toggle flips
 * the bean's collect flag, updates fdb, posts a "RefreshFaver" event carrying the list position
 * and closes the sheet. The activity registers with LoginUtil and EventUtil in onCreate and
 * unregisters from both in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

public class MusicCenterMoreActivity extends BaseActivity {
    private View musiccenter_more_exit;
    private LinearLayout musiccenter_more_addmenu_layout;
    private LinearLayout musiccenter_more_favor_layout;
    private ImageView musiccenter_more_favor;
    private TextView musiccenter_more_favor_txt;
    private LinearLayout musiccenter_more_share_layout;
    private LinearLayout musiccenter_more_singerdetail_layout;
    private ImageView musiccenter_more_singerdetail;
    private TextView musiccenter_more_close;
    /**
     * True when this menu was opened from a singer detail screen; the singer-detail entry then
     * shows its unclicked icon and ignores taps.
     */
    private boolean isSingerDetail;
    /**
     * Song deserialized from the bundle; it may be null, and the favorite and share paths check
     * for that before using it.
     */
    private MusicCenterSongBean bean;
    /**
     * Row index of the song in the caller's list, returned in the RefreshFaver event;
     * Bundle.getInt gives 0 when the key is missing.
     */
    private Integer position;
    /**
     * Collect flag read in initView; gotoCollect branches on this snapshot, not on the bean's live
     * value.
     */
    private String is_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.musiccenter_more_layout);
        bean = (MusicCenterSongBean) bundle.getSerializable("bean");
        position = bundle.getInt("position");
        isSingerDetail = bundle.getBoolean("isSingerDetail");
        assignViews();
        // Registered here and unregistered in onDestroy, so the two registrations live exactly as
        // long as the activity.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
        ScreenUtil.setFullScreen(MusicCenterMoreActivity.this);
        initView();
    }

    private void assignViews() {
        musiccenter_more_exit = findViewById(R.id.musiccenter_more_exit);
        musiccenter_more_addmenu_layout = (LinearLayout) findViewById(R.id.musiccenter_more_addmenu_layout);
        musiccenter_more_favor_layout = (LinearLayout) findViewById(R.id.musiccenter_more_favor_layout);
        musiccenter_more_favor = (ImageView) findViewById(R.id.musiccenter_more_favor);
        musiccenter_more_favor_txt = (TextView) findViewById(R.id.musiccenter_more_favor_txt);
        musiccenter_more_share_layout = (LinearLayout) findViewById(R.id.musiccenter_more_share_layout);
        musiccenter_more_singerdetail_layout = (LinearLayout) findViewById(R.id.musiccenter_more_singerdetail_layout);
        musiccenter_more_singerdetail = (ImageView) findViewById(R.id.musiccenter_more_singerdetail);
        musiccenter_more_close = (TextView) findViewById(R.id.musiccenter_more_close);
    }

    private void initView() {
        if (bean != null) {
            is_collect = bean.getIfmusic_collect();
            // A value of "1" means the song is already collected, so the filled icon and the
            // "cancel collect" text are shown; any other value, including null, shows the collect
            // state.
            if ("1".equals(is_collect)) {
                ThemeUtil.setImageResource(mContext, musiccenter_more_favor, R.drawable.musiccenter_icon_isfavor);
                musiccenter_more_favor_txt.setText(getString(R.string.cancle_collect));
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_more_favor, R.drawable.musiccenter_icon_favor);
                musiccenter_more_favor_txt.setText(getString(R.string.collect));
            }
        }
        if (isSingerDetail) {
            ThemeUtil.setImageResource(mContext, musiccenter_more_singerdetail, R.drawable.musiccenter_icon_singerdetail_uncliked);
        } else {
            ThemeUtil.setImageResource(mContext, musiccenter_more_singerdetail, R.drawable.musiccenter_icon_singerdetail);
        }
        setListener();
    }

    private void setListener() {
        musiccenter_more_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackT2B();
            }
        });
        musiccenter_more_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackT2B();
            }
        });
        musiccenter_more_favor_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // An empty token means no user is logged in. Login is opened after a 300 ms delay,
                // and the collect request is sent only from the login success callback.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context context) {
                                    gotoCollect();
                                }
                            });
                        }
                    }, 300);
                } else {

                    gotoCollect();
                }
            }
        });
        musiccenter_more_singerdetail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from singer detail, the tap is swallowed so the same detail screen
                // is not opened again.
                if (isSingerDetail) {
                    return;
                }
                // After starting the singer detail screen, finish() removes this menu from the
                // stack.
                MusicCenterUtil.goSingerDetail(mContext, sign, bean.getSinger_id());
                finish();
            }
        });
        musiccenter_more_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare();
            }
        });
    }

    private void gotoCollect() {
        if (bean == null) {
            return;
        }
        // The request sends the song id and its current collect flag; the UI changes only in
        // success(), so a failed request leaves both the flag and the icons untouched.
        MusicCenterUtil.collectMusic(sign, api_data, mContext, bean.getId(), bean.getIfmusic_collect(), 1, new MusicCenterUtil.CollectMusicListener() {
            @Override
            public void success() {
                // For example, if is_collect is "1", success sets the bean to "0", restores the
                // plain icon and shows the cancel-success toast; otherwise it sets "1", shows the
                // filled icon with a shake animation and shows the collect-success toast.
                if ("1".equals(is_collect)) {
                    bean.setIfmusic_collect("0");
                    ThemeUtil.setImageResource(mContext, musiccenter_more_favor, R.drawable.musiccenter_icon_favor);
                    musiccenter_more_favor_txt.setText(getString(R.string.collect));
                    CustomToast.showToast(mContext, getString(R.string.cancle_collect_success), 102);
                } else {
                    bean.setIfmusic_collect("1");
                    ThemeUtil.setImageResource(mContext, musiccenter_more_favor, R.drawable.musiccenter_icon_isfavor);
                    musiccenter_more_favor_txt.setText(getString(R.string.cancle_collect));
                    musiccenter_more_favor.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.musiccenter_shake_anim));
                    CustomToast.showToast(mContext, getString(R.string.collect_success), 102);
                }
                // The updated bean is written through fdb, and the event lets the caller refresh
                // the row at position.
                fdb.update(bean);
                EventUtil.getInstance().post(new EventBean(sign, "RefreshFaver", position));
                goBackT2B();
            }

            @Override
            public void fail() {
                CustomToast.showToast(mContext, getString(R.string.operation_failed), 102);
            }
        });
    }

    /**
     * 分享
     */
    private void goShare() {
        if (bean == null) {
            return;
        }
        // Sharing needs a content URL; without one the tap does nothing and the sheet stays open.
        if (TextUtils.isEmpty(bean.getContent_url())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getMusic_name());
        // The content and pic_url keys are put into the bundle only when a singer name and an
        // index picture exist.
        if (!TextUtils.isEmpty(bean.getSinger_name())) {
            bundle.putString("content", bean.getSinger_name());
        }
        if (bean.getIndexpic() != null)
            bundle.putString("pic_url", bean.getIndexpic().getUrl());
        bundle.putString("module", "common");
        bundle.putString("content_url", bean.getContent_url());
        // The share screen receives the bundle and the bean's share map, and then this sheet
        // closes.
        Go2Util.goShareActivity(mContext, sign, bundle, bean.getShareMap());
        goBackT2B();
    }

    /**
     * The base up2down handling is followed by goBackT2B, so this gesture closes the sheet the
     * same way the close button does.
     */
    @Override
    public void up2down() {
        super.up2down();
        goBackT2B();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        LoginUtil.getInstance(mContext).unregister(this);
    }
}

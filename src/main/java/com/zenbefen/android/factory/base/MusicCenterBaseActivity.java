/*
 * Wraps each screen's content in a RelativeLayout and pins a 50dp music bar to its bottom, showing
 * the current song, a play/pause button, a progress bar and a menu button. Every setContentView
 * overload ends in the (View, boolean) form, which builds the wrapper, inflates the bar and hands
 * the wrapper to the superclass. onResume refills the bar from the song fields stored in shared
 * preferences and from MusicCenterUtil.playState. Three local broadcast receivers registered in
 * onStart keep the bar current for song completion, progress and state changes. canplayNext is set
 * true in onResume and false in onStop, and it gates both auto-advance on completion and
 * event-driven refreshes.
 */
package com.zenbefen.android.factory.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.MusicCenterProgressView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;

/**
 * Implements MusicCenterUtil.IMusicControl because this activity passes itself into the play,
 * pause and resume calls, and the paly, playing and pause callbacks swap the play button icon.
 */
public class MusicCenterBaseActivity extends BaseSimpleActivity implements MusicCenterUtil.IMusicControl {

    private TextView musiccenter_bottom_layout_default;
    private CircleImageView musiccenter_bottom_layout_avatar;
    private TextView musiccenter_bottom_layout_name;
    private TextView musiccenter_bottom_layout_singer;
    private MusicCenterProgressView musiccenter_bottom_layout_progress;
    private ImageView musiccenter_bottom_layout_play;
    private ImageView musiccenter_bottom_layout_menu;
    protected RelativeLayout music_layout = null;
    protected RelativeLayout music_bottom_layout = null;
    private PlayCompletionBroadCastReceiver playreceiver;//播放完成广播接收器
    private MyProgressBroadCastReceiver progressreceiver;//播放进度广播接收器
    private MediaStateBroadcastReceiver stateReceiver;//媒体状态广播

    private boolean canplayNext = true;//可以播放下一首
    /**
     * Id of the song whose avatar, name and singer the bar shows. It starts null, and
     * TextUtils.equals treats null and "" as different, so the first resume with a music menu
     * always fills the bar, even when no id is stored.
     */
    private String base_cur_play_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; events arrive in onEventMainThread.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Defaults addMusicPlayer to true and then follows the same path as the other overloads.
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(int layoutResID, boolean addMusicPlayer) {
        // Inflated with a null parent, so the child gets the MATCH_PARENT params set in the (View,
        // boolean) overload.
        View child = mLayoutInflater.inflate(layoutResID, null);
        setContentView(child, addMusicPlayer);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    /**
     * The bar is added whatever addMusicPlayer is; the flag is only passed on to the superclass.
     */
    @Override
    public void setContentView(View child, boolean addMusicPlayer) {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        music_layout = new RelativeLayout(mContext);
        music_layout.addView(child, layoutparams);
        // Must run after music_layout exists, because the bar is added into it. Adding it after
        // the content draws it on top of the content.
        addMusicCenterLayout();
        super.setContentView(music_layout, addMusicPlayer);
    }

    private void addMusicCenterLayout() {
        // Inflated without a parent; its size and position come from the params built below.
        music_bottom_layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.musiccenter_bottom_layout, null);
        musiccenter_bottom_layout_avatar = (CircleImageView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_avatar);
        musiccenter_bottom_layout_name = (TextView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_name);
        musiccenter_bottom_layout_singer = (TextView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_singer);
        musiccenter_bottom_layout_progress = (MusicCenterProgressView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_progress);
        musiccenter_bottom_layout_play = (ImageView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_play);
        musiccenter_bottom_layout_menu = (ImageView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_menu);
        musiccenter_bottom_layout_default = (TextView) music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_default);
        music_bottom_layout.getLayoutParams();
        // Configured tip text, defaulting to empty. It is visible only when there is no music
        // menu, in the else branch of onResume.
        String music_center_tip = ConfigureUtils.getMultiValue(module_data, "attrs/music_center_tip", "");
        musiccenter_bottom_layout_default.setText(music_center_tip);

        // Full width, 50dp high and aligned to the bottom. Because the content also fills the
        // parent, the bar overlaps the content's lower edge instead of shrinking it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.toDip(50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Needs the views looked up above, since the listeners are attached to them.
        setBottomListener();
        music_layout.addView(music_bottom_layout, params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables auto-advance and event refreshes after onStop turned them off.
        canplayNext = true;
        // Two display modes. With a music menu the bar shows the stored song, its progress and the
        // player icons. Without one it shows only the tip and the alternate icons.
        if (MusicCenterUtil.checkHasMusicMenu()) {
            String id = mSharedPreferenceService.get("musiccenter_paly_id", "");
            String name = mSharedPreferenceService.get("musiccenter_paly_name", "");
            String singer = mSharedPreferenceService.get("musiccenter_paly_singer", "");
            String indexpic = mSharedPreferenceService.get("musiccenter_paly_indexpic", "");
            String imgwidth_s = mSharedPreferenceService.get("musiccenter_paly_pic_width", "");
            String imgheight_s = mSharedPreferenceService.get("musiccenter_paly_pic_height", "");
            // The avatar, name and singer are reloaded only when the stored song differs from the
            // one shown, so returning to the screen for the same song does not reload the image.
            if (!TextUtils.equals(id, base_cur_play_id)) {//当前歌曲变化，重新加载
                int imgwidth = ConvertUtils.toInt(imgwidth_s);
                int imgheight = ConvertUtils.toInt(imgheight_s);
                // Avatar drawn at 37dp square, with song_default_pic as the default image and the
                // stored picture width and height passed along.
                ImageLoaderUtil.loadingImg(mContext, musiccenter_bottom_layout_avatar, ImageLoaderUtil.setImageLoadMap(indexpic, R.drawable.song_default_pic, Util.toDip(37), Util.toDip(37), imgwidth, imgheight), null);
                musiccenter_bottom_layout_name.setText(name);
                musiccenter_bottom_layout_singer.setText(singer);
                base_cur_play_id = id;
            }
            // Both "play" and "playing" count as active and show the pause icon. Any other state
            // shows the play icon. The same rule appears in MediaStateBroadcastReceiver.
            if (MusicCenterUtil.playState.equals("play") || MusicCenterUtil.playState.equals("playing")) {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_pause);
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_play);
            }
            ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_menu, R.drawable.musiccenter_icon_menu);
            Util.setVisibility(musiccenter_bottom_layout_default, View.GONE);
            Util.setVisibility(musiccenter_bottom_layout_progress, View.VISIBLE);
            Util.setVisibility(musiccenter_bottom_layout_avatar, View.VISIBLE);
            Util.setVisibility(musiccenter_bottom_layout_name, View.VISIBLE);
            Util.setVisibility(musiccenter_bottom_layout_singer, View.VISIBLE);
        } else {
            ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_play2);
            ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_menu, R.drawable.musiccenter_icon_menu3);
            Util.setVisibility(musiccenter_bottom_layout_default, View.VISIBLE);
            Util.setVisibility(musiccenter_bottom_layout_progress, View.GONE);
            Util.setVisibility(musiccenter_bottom_layout_avatar, View.GONE);
            Util.setVisibility(musiccenter_bottom_layout_name, View.GONE);
            Util.setVisibility(musiccenter_bottom_layout_singer, View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped, completion broadcasts are ignored and "onResume" events no longer refresh
        // the bar, though the receivers stay registered until onDestroy.
        canplayNext = false;
    }

    private void setBottomListener() {
        musiccenter_bottom_layout_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by shared state: active goes to pause and "pause" resumes. Any other
                // state starts the first song in musicList, and only when the list is non-empty
                // and getCur_MusicBean finds that song.
                if ("play".equals(MusicCenterUtil.playState) || "playing".equals(MusicCenterUtil.playState)) {
                    MusicCenterUtil.pauseMusic(mContext, MusicCenterBaseActivity.this);
                } else if ("pause".equals(MusicCenterUtil.playState)) {
                    MusicCenterUtil.playingMusic(mContext, MusicCenterBaseActivity.this);
                } else {
                    if (MusicCenterUtil.musicList.size() > 0) {
                        MusicCenterSongBean bean = MusicCenterUtil.getCur_MusicBean(MusicCenterUtil.musicList.get(0).getId());
                        if (bean == null) {
                            return;
                        }
                        // Image sizes stay empty strings when the song has no index picture.
                        String imgwidth = "";
                        String imgheight = "";
                        if (bean.getIndexpic() != null) {
                            imgwidth = bean.getIndexpic().getImgwidth();
                            imgheight = bean.getIndexpic().getImgheight();
                        }
                        // The activity passes itself as the control callback, so the icon changes
                        // when playback starts.
                        MusicCenterUtil.playMusic(mContext, sign, bean.getId(), bean.getMusic_name(), bean.getSinger_name(), bean.getIndexpic_url(), bean.getMaterial_url(), imgwidth, imgheight, "", bean.getSinger_id(), MusicCenterBaseActivity.this);
                    }
                }
            }
        });
        music_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the bar do nothing while the song list is empty. Otherwise they open the
                // player screen for the stored song id.
                if (MusicCenterUtil.musicList.size() == 0) {
                    return;
                }
                String id = mSharedPreferenceService.get("musiccenter_paly_id", "");
                MusicCenterUtil.goMusicCenterPlayer(mContext, sign, id);
            }
        });
        musiccenter_bottom_layout_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button is ignored under the same empty-list rule before the song menu
                // list opens.
                if (MusicCenterUtil.musicList.size() == 0) {
                    return;
                }
                MusicCenterUtil.openMusicCenterMenuList(mContext, sign);
            }
        });
    }

    /**
     * 播放完成广播接收器
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every activity built on this class registers its own receiver until it is destroyed.
            // This flag keeps stopped ones from starting a song when a track ends.
            if (!canplayNext) {
                return;
            }
            // The stored id is the song that just finished, and the next bean is chosen relative
            // to it.
            String id = mSharedPreferenceService.get("musiccenter_paly_id", "");
            MusicCenterSongBean bean;
            // Mode 1 (single loop) replays the current song. Any other mode moves on to the next
            // one, in list order or at random as getNextMusicBean picks it.
            if (MusicCenterApi.MUSIC_PLAY_CUR_MODE == 1) {
                bean = MusicCenterUtil.getCur_MusicBean(id);
            } else {
                bean = MusicCenterUtil.getNextMusicBean(id);
            }
            // When no song can be found, playback simply ends and nothing is started.
            if (bean == null) {
                return;
            }
            String imgwidth = "";
            String imgheight = "";
            if (bean.getIndexpic() != null) {
                imgwidth = bean.getIndexpic().getImgwidth();
                imgheight = bean.getIndexpic().getImgheight();
            }
            MusicCenterUtil.playMusic(mContext, sign, bean.getId(), bean.getMusic_name(), bean.getSinger_name(), bean.getIndexpic_url(), bean.getMaterial_url(), imgwidth, imgheight, "", bean.getSinger_id(), MusicCenterBaseActivity.this);
        }
    }

    /**
     * 播放进度广播接收器
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both values default to 0 when absent, and the total > 0 check below prevents
            // division by zero.
            long position = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            // 获得歌曲已经播放完成了多少百分比
            if (total > 0) {
                // Computed in long before the cast, so large millisecond values don't overflow.
                // Example: position 45000 and total 180000 give 4500000 / 180000 = 25 percent.
                int percent = (int) (position * 100 / total);
                musiccenter_bottom_layout_progress.setProgress(percent);
                musiccenter_bottom_layout_progress.invalidate();
            }
        }
    }

    /**
     * 媒体状态广播
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the shared playState, which the play button's click handler and later
            // onResume calls read.
            MusicCenterUtil.playState = intent.getStringExtra("state");
            if (MusicCenterUtil.playState.equals("play") || MusicCenterUtil.playState.equals("playing")) {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_pause);
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_play);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the screen, so this early return keeps the receivers from
        // being registered more than once.
        if (playreceiver != null) {
            return;
        }
        // 创建IntentFilter
        playreceiver = new PlayCompletionBroadCastReceiver();
        // Each action is the app's package name plus a suffix (".complete", ".progress",
        // ".media.state"). The player side must send to these exact names.
        IntentFilter completeFilter = new IntentFilter(getPackageName() + ".complete");
        // Registration happens on the first start and is undone only in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(playreceiver, completeFilter);
        progressreceiver = new MyProgressBroadCastReceiver();
        IntentFilter progressFilter = new IntentFilter(getPackageName() + ".progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(progressreceiver, progressFilter);
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter stateFilter = new IntentFilter(getPackageName() + ".media.state");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, stateFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before onStart ever created the receivers.
        if (playreceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playreceiver);
        }
        if (progressreceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(progressreceiver);
        }
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
        }
        // Matches the register call in onCreate.
        EventUtil.getInstance().unregister(this);
    }

    /**
     * paly and playing both show the pause icon, and pause shows the play icon. This mirrors the
     * rule used for playState.
     */
    @Override
    public void paly() {
        ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_pause);
    }

    @Override
    public void playing() {
        ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_pause);
    }

    @Override
    public void pause() {
        ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_play);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean != null) {
            // Only events carrying this activity's sign are handled. The "onResume" action
            // refreshes the bar without a real lifecycle change, unless the activity is stopped.
            if (TextUtils.equals(sign, eventBean.sign)) {
                super.onEventMainThread(eventBean);
                if (TextUtils.equals(eventBean.action, "onResume") && canplayNext) {
                    onResume();
                }
            }
        }
    }
}

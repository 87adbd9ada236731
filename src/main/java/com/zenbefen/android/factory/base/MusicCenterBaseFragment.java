/*
 * Adds a 50 dip mini player bar to the bottom of the RelativeLayout built by the parent fragment
 * and keeps it in step with the shared music-center playback state. onCreateView inflates the bar
 * and wires its three click targets. onResume redraws it from the play id, name, singer and
 * picture stored in shared preferences and from MusicCenterUtil.playState. Three local broadcast
 * receivers, registered in onStart, move the progress bar, swap the play/pause icon and, when a
 * song finishes, start the next or the same song. The canplayNext flag is set in onResume and
 * cleared in onStop, so a stopped fragment ignores completion broadcasts and "onResume" events.
 */
package com.zenbefen.android.factory.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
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
 * Base for music-center fragments. Play controls pass this fragment to MusicCenterUtil as the
 * IMusicControl whose paly, playing and pause methods update the play button.
 */
public class MusicCenterBaseFragment extends BaseSimpleFragment implements MusicCenterUtil.IMusicControl {

    protected RelativeLayout music_layout = null;
    protected RelativeLayout music_bottom_layout = null;
    private CircleImageView musiccenter_bottom_layout_avatar;
    private TextView musiccenter_bottom_layout_name, musiccenter_bottom_layout_singer;
    private MusicCenterProgressView musiccenter_bottom_layout_progress;
    private ImageView musiccenter_bottom_layout_play;
    private ImageView musiccenter_bottom_layout_menu;
    private TextView musiccenter_bottom_layout_default;
    /**
     * Only read in addMusicCenterLayout, which runs from onCreateView, so a subclass must set it
     * before the view is created for the menu-height margin to apply.
     */
    protected boolean isMainFragment = false;
    /**
     * False between onStop and the next onResume; while false the completion receiver does not
     * start another song and "onResume" events are not replayed.
     */
    private boolean canplayNext = true;

    private MyProgressBroadCastReceiver progressreceiver;        //进度广播接收器
    private PlayCompletionBroadCastReceiver playreceiver;        //音频完成广播接收器
    private MediaStateBroadcastReceiver stateReceiver;       //音频状态改变广播接收器
    /**
     * Id of the song the bar last drew. It starts null, and TextUtils.equals never matches null
     * with a stored string, so the first onResume always draws the song details.
     */
    private String base_cur_play_id = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive EventBean posts; onDestroy removes it.
        EventUtil.getInstance().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root from the parent is cast to RelativeLayout because the bar is placed with the
        // ALIGN_PARENT_BOTTOM rule.
        RelativeLayout mainLayout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        addMusicCenterLayout(mainLayout);
        return mainLayout;
    }

    private void addMusicCenterLayout(RelativeLayout mainLayout) {
        // Inflated without a parent, so the bar gets its size and position from the params built
        // below when it is added.
        music_bottom_layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.musiccenter_bottom_layout, null);
        musiccenter_bottom_layout_avatar = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_avatar);
        musiccenter_bottom_layout_name = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_name);
        musiccenter_bottom_layout_singer = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_singer);
        musiccenter_bottom_layout_progress = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_progress);
        musiccenter_bottom_layout_play = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_play);
        musiccenter_bottom_layout_menu = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_menu);
        musiccenter_bottom_layout_default = music_bottom_layout.findViewById(R.id.musiccenter_bottom_layout_default);
        music_bottom_layout.getLayoutParams();
        // Tip text that onResume shows in place of the song details when there is no music menu.
        String musicCenterTip = ConfigureUtils.getMultiValue(module_data, "attrs/music_center_tip", "");
        musiccenter_bottom_layout_default.setText(musicCenterTip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Util.toDip(50));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // On a main fragment outside a "more" module, the bar is lifted above the bottom menu. The
        // margin uses attrs/menuActualHeight, falling back to attrs/menuHeight, then 0. For
        // example, menuHeight 49 with no menuActualHeight gives a bottom margin of Util.toDip(49).
        if (!ConfigureUtils.isMoreModule(this.sign) && isMainFragment) {
            params.setMargins(0, 0, 0, Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                    ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0))));
        }
        // Listeners are attached here once per view creation, after every child view has been
        // looked up.
        setBottomListener();
        mainLayout.addView(music_bottom_layout, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables auto-advance and event refreshes that onStop turned off.
        canplayNext = true;
        // Two layouts: with a music menu the bar shows song details and progress; without one it
        // shows only the tip text and alternate icons.
        if (MusicCenterUtil.checkHasMusicMenu()) {
            String id = mSharedPreferenceService.get("musiccenter_paly_id", "");
            String name = mSharedPreferenceService.get("musiccenter_paly_name", "");
            String singer = mSharedPreferenceService.get("musiccenter_paly_singer", "");
            String avatar = mSharedPreferenceService.get("musiccenter_paly_indexpic", "");
            String width = mSharedPreferenceService.get("musiccenter_paly_pic_width", "");
            String height = mSharedPreferenceService.get("musiccenter_paly_pic_height", "");
            // The avatar and texts are reloaded only when the stored id differs from the one last
            // drawn. Width and height are stored as strings and converted to ints for the image
            // loader, which targets a 37 dip square.
            if (!TextUtils.equals(id, base_cur_play_id)) {
                int imgWidth = ConvertUtils.toInt(width);
                int imgHeight = ConvertUtils.toInt(height);
                ImageLoaderUtil.loadingImg(mContext, musiccenter_bottom_layout_avatar, ImageLoaderUtil.setImageLoadMap(avatar, R.drawable.song_default_pic, Util.toDip(37), Util.toDip(37), imgWidth, imgHeight), null);
                musiccenter_bottom_layout_name.setText(name);
                musiccenter_bottom_layout_singer.setText(singer);
                base_cur_play_id = id;
            }
            // "play" and "playing" both count as playing, so the button offers pause; any other
            // state offers play.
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
    public void onStop() {
        super.onStop();
        // Stops the completion receiver from chaining songs and onEventMainThread from redrawing
        // while the fragment is not visible.
        canplayNext = false;
    }

    private void setBottomListener() {
        musiccenter_bottom_layout_play.setOnClickListener(new View.OnClickListener() {// 播放/暂停
            @Override
            public void onClick(View v) {
                // The literal is compared first, so a null playState falls through to the last
                // branch instead of throwing.
                if ("play".equals(MusicCenterUtil.playState) || "playing".equals(MusicCenterUtil.playState)) {
                    MusicCenterUtil.pauseMusic(mContext, MusicCenterBaseFragment.this);
                } else if ("pause".equals(MusicCenterUtil.playState)) {
                    MusicCenterUtil.playingMusic(mContext, MusicCenterBaseFragment.this);
                } else {
                    if (MusicCenterUtil.musicList.size() > 0) {
                        String id = MusicCenterUtil.musicList.get(0).getId();
                        MusicCenterSongBean bean = MusicCenterUtil.getCur_MusicBean(id);
                        if (bean == null) return;
                        // Empty picture sizes are passed when the song has no index picture
                        // object.
                        String width = "", height = "";
                        if (bean.getIndexpic() != null) {
                            width = bean.getIndexpic().getImgwidth();
                            height = bean.getIndexpic().getImgheight();
                        }
                        MusicCenterUtil.playMusic(mContext, sign, bean.getId(), bean.getMusic_name(), bean.getSinger_name(),
                                bean.getIndexpic_url(), bean.getMaterial_url(), width, height, "", bean.getSinger_id(), MusicCenterBaseFragment.this);
                    }
                }
            }
        });
        music_bottom_layout.setOnClickListener(new View.OnClickListener() { // 播放器
            @Override
            public void onClick(View v) {
                // The player screen opens for the stored play id, and only when the shared list
                // holds at least one song.
                if (MusicCenterUtil.musicList.size() == 0) return;
                // The id comes from the same preference key that onResume uses to draw the bar.
                MusicCenterUtil.goMusicCenterPlayer(mContext, sign, mSharedPreferenceService.get("musiccenter_paly_id", ""));
            }
        });
        musiccenter_bottom_layout_menu.setOnClickListener(new View.OnClickListener() { // 菜单
            @Override
            public void onClick(View v) {
                if (MusicCenterUtil.musicList.size() == 0) return;
                // Opens the song menu list for this fragment's sign; like the bar click, it does
                // nothing on an empty list.
                MusicCenterUtil.openMusicCenterMenuList(mContext, sign);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receivers are registered on the first start only; onDestroy undoes them.
        if (playreceiver != null) return;
        playreceiver = new PlayCompletionBroadCastReceiver();
        // Each filter matches an action named after the app package plus a suffix: ".complete",
        // ".progress" or ".media.state".
        IntentFilter completeFilter = new IntentFilter(mContext.getPackageName() + ".complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(playreceiver, completeFilter);
        progressreceiver = new MyProgressBroadCastReceiver();
        IntentFilter progressFilter = new IntentFilter(mContext.getPackageName() + ".progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(progressreceiver, progressFilter);
        //注册音频状态改变广播接收器
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter stateFiter = new IntentFilter(mContext.getPackageName() + ".media.state");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, stateFiter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it exists, since onDestroy can run without onStart
        // having registered them.
        if (playreceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playreceiver);
        if (progressreceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(progressreceiver);
        if (stateReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
        // Pairs with the register call in onCreate.
        EventUtil.getInstance().unregister(this);
    }

    /**
     * paly and playing both show the pause icon, the same as onResume does for the "play" and
     * "playing" states.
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
        // A pause shows the play icon so the next tap resumes.
        ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_play);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        // Only events whose sign matches this fragment are handled. An "onResume" action re-runs
        // onResume to refresh the bar, unless the fragment is stopped: it refreshes when shown.
        if (event == null || !TextUtils.equals(this.sign, event.sign))
            return;
        // The parent handler runs for every matching event, before the "onResume" check.
        super.onEventMainThread(event);
        if (TextUtils.equals(event.action, "onResume") && canplayNext) {
            onResume();
        }
    }

    private class PlayCompletionBroadCastReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stopped fragment leaves the finished song alone.
            if (!canplayNext) {
                return;
            }
            // The id of the song that just finished, read from the same preference key the bar
            // uses.
            String oldId = mSharedPreferenceService.get("musiccenter_paly_id", "");
            MusicCenterSongBean cur_bean = null;
            // In mode 1 (single loop) the finished song's own bean is passed back to playMusic, so
            // the same song starts again. Any other mode moves on to the bean getNextMusicBean
            // picks after oldId (the next in list order, or a random one in mode 2).
            if (MusicCenterApi.MUSIC_PLAY_CUR_MODE == 1) {
                cur_bean = MusicCenterUtil.getCur_MusicBean(oldId);
            } else {
                cur_bean = MusicCenterUtil.getNextMusicBean(oldId);
            }
            // No song was found for the play mode, so playback stops here.
            if (cur_bean == null) {
                return;
            }
            // As in the play button handler, picture sizes stay empty without an index picture.
            String width = "", height = "";
            if (cur_bean.getIndexpic() != null) {
                width = cur_bean.getIndexpic().getImgwidth();
                height = cur_bean.getIndexpic().getImgheight();
            }
            MusicCenterUtil.playMusic(mContext, sign, cur_bean.getId(), cur_bean.getMusic_name(), cur_bean.getSinger_name(),
                    cur_bean.getIndexpic_url(), cur_bean.getMaterial_url(), width, height, "", cur_bean.getSinger_id(), MusicCenterBaseFragment.this);
        }

    }

    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast state is written into the shared static field, so the click handler
            // and later onResume calls read this latest value.
            MusicCenterUtil.playState = intent.getStringExtra("state");
            if (MusicCenterUtil.playState.equals("play") || MusicCenterUtil.playState.equals("playing")) {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_pause);
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_bottom_layout_play, R.drawable.musiccenter_icon_player_play);
            }
        }

    }

    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress is ignored unless AudioService is in "music_center" mode, so other audio
            // playback does not move this bar.
            if (!TextUtils.equals(AudioService.MODE, "music_center"))
                return;
            long position = intent.getLongExtra("position", 0);//当前进度
            long duration = intent.getLongExtra("total", 0);//总进度
            int pro = 0;
            // A zero or missing total skips the update, which avoids dividing by zero and leaves
            // the last drawn progress.
            if (duration > 0) {
                // The product is taken in long before dividing, so long songs do not overflow. For
                // example, position 45000 and total 180000 give 4500000 / 180000 = 25 percent.
                pro = (int) (position * 100 / duration);
                musiccenter_bottom_layout_progress.setProgress(pro);
                // Requests a redraw so the new percentage appears.
                musiccenter_bottom_layout_progress.invalidate();
            }
        }
    }
}

/*
 * Shows one music-center song and drives its playback, either as audio handed to
 * MusicCenterUtil.playMusic or as video in an embedded VideoPlayerBase, with isVideo choosing
 * which one the controls act on. onCreate reads the song id, restores the saved seek position from
 * preferences and fetches the song detail, playing it at once when its first material is a video.
 * For audio, onResume fetches the detail again through getMusicData, and initMusicData then fills
 * in the lyrics, tune popup, title, singer, cover and blurred background. Audio playback reports
 * back through local broadcasts whose actions start with the package name; the receivers update
 * the seek bar, times, lyrics and play button, or move on to another song when one completes. The
 * screen shares the static playState, musicList and menu-list fields with MusicCenterUtil, and
 * reads the preference keys musiccenter_paly_id, audio_play_state and musiccenter_paly_tune_type.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.bean.MusicCenterTuneBean;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.MusicFileUtils;
import com.zenbefen.android.factory.util.SearchLrc;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MusicLrcView;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLImageLoader;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.bitmap.FastBlurUtil;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Besides the lifecycle, the class is the IMusicControl callback passed to MusicCenterUtil's play,
 * pause and resume calls; paly, playing and pause only switch the play button icon.
 */
public class MusicCenterPlayerActivity extends BaseSimpleActivity implements MusicCenterUtil.IMusicControl {
    /**
     * Id given to actionBar.addMenu in initActionBar and matched in onMenuClick to open the menu
     * list.
     */
    public final int MENU_MENU = 101;
    /**
     * Cleared in onStop and set again in onResume only for audio, so a completion broadcast that
     * arrives while the screen is stopped does not start another song from here; for a video song
     * it stays false after a stop.
     */
    private boolean canplayNext = true;//默认允许播放下一曲
    /**
     * Tune type passed to MusicCenterUtil.playMusic; initMusicData empties it, and a pick in the
     * tune popup sets it to that material's type before playStartMusic reads it.
     */
    private String tunetype = "";
    private View operateView;
    private PopupWindow moreOperatePop;
    private MusicTuneAdapter adapter;
    /**
     * Index in cur_bean's materials of the chosen tune, or -1 when none matched; the popup ignores
     * a click on this same index, so picking the current tune does not restart playback.
     */
    private int cur_tune_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_player_layout, false);
        // Every later step of onCreate uses the view fields, so they are looked up first.
        assignViews();
        // Must be set before initProgreeNum, which restores progress only when this id equals the
        // stored play id, and before initData, which builds its request from it.
        cur_playid = bundle.getString("id");
        initView();
        initProgreeNum();
        // Decoded once and used as the blur source when a song has no cover or its cover fails to
        // load; onDestroy recycles it.
        defaultBm = ImageUtils.getBitMapFromResource(mContext, R.drawable.musiccenter_player_default_pic);
        MusicCenterUtil.playerActivity.add(this);
        // initVideo makes the video area visible, so it is hidden again here; playVideo shows it
        // once the detail says the song is a video.
        initVideo();
        mVideoViewLayout.setVisibility(View.GONE);
        initData();
        // Registration lets onEventMainThread receive EventBean events; onDestroy unregisters.
        EventUtil.getInstance().register(this);
    }

    /**
     * Fetches the detail of the song from the intent only to detect a video song; a failed request
     * or an answer rejected by isHogeValidData leaves the screen unchanged, and the audio case is
     * left to onResume.
     */
    private void initData() {
        String url = ConfigureUtils.getUrl(api_data, "music_singer_music_detail")
                + "&music_id=" + cur_playid;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                if (!ValidateHelper.isHogeValidData(mContext, s, false)) {
                    return;
                }
                MusicCenterSongBean bean = JsonUtil.getJsonBean(s, MusicCenterSongBean.class);
                if (bean != null) {
                    // The first material's is_video flag decides the mode, "1" meaning video; any
                    // other value is treated as audio.
                    isVideo = "1".equals(bean.getMaterials().get(0).getIs_video());
                    if (isVideo) {
                        // Only a video song is taken from this answer. An audio song is loaded by
                        // getMusicData, whose lyrics search would be dropped if cur_bean changed.
                        cur_bean = bean;
                        // The song's material_url is preferred; when it is empty the first
                        // material's addr is played.
                        playVideo(!TextUtils.isEmpty(cur_bean.getMaterial_url()) ? cur_bean.getMaterial_url() : cur_bean.getMaterials().get(0).getAddr());
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {

            }
        });
    }

    private ImageView musiccenter_player_image_blur;
    private RelativeLayout musiccenter_player_singler_layout;
    private LinearLayout musiccenter_player_singer_name_layout;
    private TextView musiccenter_player_singer_name;
    private LinearLayout musiccenter_player_tune_layout;
    private TextView musiccenter_player_tune;
    private ImageView musiccenter_player_tune_img;
    private CircleImageView musiccenter_player_image;
    private MusicLrcView lrc_view_single, lrc_view_full;
    private LinearLayout musiccenter_player_bottom;
    private TextView musiccenter_player_current_time;
    private SeekBar musiccenter_player_seekbar;
    private TextView musiccenter_player_total_time;
    private LinearLayout musiccenter_player_ctrol_layout;
    private ImageView musiccenter_player_playmode, musiccenter_player_previous, musiccenter_player_play, musiccenter_player_next, musiccenter_player_more;
    private LinearLayout mVideoViewLayout;
    private LinearLayout mMusicCenterPlayerSeekbarLayout;

    /**
     * Binds every view field from the layout; each cast must match the view type the layout
     * declares for that id, or a ClassCastException is thrown.
     */
    private void assignViews() {
        musiccenter_player_image_blur = (ImageView) findViewById(R.id.musiccenter_player_image_blur);
        musiccenter_player_singler_layout = (RelativeLayout) findViewById(R.id.musiccenter_player_singler_layout);
        musiccenter_player_singer_name_layout = (LinearLayout) findViewById(R.id.musiccenter_player_singer_name_layout);
        musiccenter_player_singer_name = (TextView) findViewById(R.id.musiccenter_player_singer_name);
        musiccenter_player_tune_layout = (LinearLayout) findViewById(R.id.musiccenter_player_tune_layout);
        musiccenter_player_tune = (TextView) findViewById(R.id.musiccenter_player_tune);
        musiccenter_player_tune_img = (ImageView) findViewById(R.id.musiccenter_player_tune_img);
        musiccenter_player_image = (CircleImageView) findViewById(R.id.musiccenter_player_image);
        lrc_view_single = (MusicLrcView) findViewById(R.id.lrc_view_single);
        lrc_view_full = (MusicLrcView) findViewById(R.id.lrc_view_full);
        musiccenter_player_bottom = (LinearLayout) findViewById(R.id.musiccenter_player_bottom);
        musiccenter_player_current_time = (TextView) findViewById(R.id.musiccenter_player_current_time);
        musiccenter_player_seekbar = (SeekBar) findViewById(R.id.musiccenter_player_seekbar);
        musiccenter_player_total_time = (TextView) findViewById(R.id.musiccenter_player_total_time);
        musiccenter_player_ctrol_layout = (LinearLayout) findViewById(R.id.musiccenter_player_ctrol_layout);
        musiccenter_player_playmode = (ImageView) findViewById(R.id.musiccenter_player_playmode);
        musiccenter_player_previous = (ImageView) findViewById(R.id.musiccenter_player_previous);
        musiccenter_player_play = (ImageView) findViewById(R.id.musiccenter_player_play);
        musiccenter_player_next = (ImageView) findViewById(R.id.musiccenter_player_next);
        musiccenter_player_more = (ImageView) findViewById(R.id.musiccenter_player_more);
        mVideoViewLayout = (LinearLayout) findViewById(R.id.musiccenter_player_video_view_layout);
        mMusicCenterPlayerSeekbarLayout = (LinearLayout) findViewById(R.id.musiccenter_player_seekbar_layout);
    }

    /**
     * Restores the seek bar and both time labels from stored positions, but only when the stored
     * state is "pause" and the stored play id equals cur_playid; otherwise totalPos and currentPos
     * stay 0 and nothing is shown.
     */
    private void initProgreeNum() {
        String paly_id = mSharedPreferenceService.get("musiccenter_paly_id", "");
        MusicCenterUtil.playState = mSharedPreferenceService.get("audio_play_state", "");
        if (!TextUtils.isEmpty(MusicCenterUtil.playState)) {
            if (MusicCenterUtil.playState.equals("pause")) {
                totalPos = mSharedPreferenceService.get("vod_play_totalpos", (long) 0);
                currentPos = mSharedPreferenceService.get("vod_play_currentpos", (long) 0);
            }
        }
        // Both positions must be nonzero: a totalPos of 0 would divide by zero, and a currentPos
        // of 0 needs no restore.
        if (TextUtils.equals(cur_playid, paly_id) && totalPos != 0 && currentPos != 0) {
            // Progress is a percentage; for example currentPos 90000 of totalPos 240000 gives
            // 9000000 / 240000 = 37 after integer division.
            int pro = (int) (currentPos * 100 / totalPos);
            musiccenter_player_seekbar.setProgress(pro);
            musiccenter_player_seekbar.invalidate();
            musiccenter_player_current_time.setText(Util.generateTime(currentPos));
            musiccenter_player_total_time.setText(Util.generateTime(totalPos));
        }
    }

    private PlayCompletionBroadCastReceiver playreceiver;
    private MyProgressBroadCastReceiver progressreceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // The receivers are registered on the first start only; onDestroy undoes them.
        if (playreceiver != null) {
            return;
        }
        //播放完成监听
        playreceiver = new PlayCompletionBroadCastReceiver();
        // Each filter matches a single action made of the package name plus a suffix, so only
        // local broadcasts sent with exactly that string, here the one ending in .complete, reach
        // the receiver.
        IntentFilter comfilt = new IntentFilter(getPackageName() + ".complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(playreceiver, comfilt);
        //进度变化监听
        progressreceiver = new MyProgressBroadCastReceiver();
        IntentFilter progressfilt = new IntentFilter(getPackageName() + ".progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(progressreceiver, progressfilt);
        //播放状态监听
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter statefilt = new IntentFilter(getPackageName() + ".media.state");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(stateReceiver, statefilt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared at once so the same menu-list selection is handled on one resume
        // only.
        if (MusicCenterUtil.isMusicCenterMenuListBack) {
            MusicCenterUtil.isMusicCenterMenuListBack = false;
            // A song picked in the menu list that differs from the current one is played as video
            // here: isVideo is set true without reading the material's is_video flag.
            if (!TextUtils.equals(MusicCenterUtil.seletcedMusicCenterSongBean.getId(), cur_playid)) {
                cur_bean = MusicCenterUtil.seletcedMusicCenterSongBean;
                cur_playid = cur_bean.getId();
                isVideo = true;
                playVideo(!TextUtils.isEmpty(cur_bean.getMaterial_url()) ? cur_bean.getMaterial_url() : cur_bean.getMaterials().get(0).getAddr());
            }
        }
        // Runs after the menu-list branch, so a song just switched to video skips the audio
        // refresh.
        if (!isVideo) {
            canplayNext = true;
            MusicCenterUtil.setMusicPlayMode(mContext, musiccenter_player_playmode, false);
            // playState is reread from preferences; "play" and "playing" both count as playing,
            // the same rule the play button and MediaStateBroadcastReceiver use.
            MusicCenterUtil.playState = mSharedPreferenceService.get("audio_play_state", "");
            if (MusicCenterUtil.playState.equals("play") || MusicCenterUtil.playState.equals("playing")) {
                ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_play);
            }
            String paly_id = mSharedPreferenceService.get("musiccenter_paly_id", "");
            // The detail is fetched again when none is loaded yet or the stored play id differs;
            // cur_playid then takes the stored id, so the screen shows the song stored as playing
            // rather than the one it was opened with.
            if (cur_bean == null || !TextUtils.equals(cur_playid, paly_id)) {
                cur_playid = paly_id;
                getMusicData();
            }
        }
    }

    /**
     * Loads the detail of cur_playid and hands it to initMusicData; when the request fails or the
     * answer parses to null, the bean from MusicCenterUtil.getCur_MusicBean is used instead, and
     * initMusicData returns at once if that is null too. An answer rejected by isHogeValidData
     * stops here with nothing updated.
     */
    private void getMusicData() {
        String url = ConfigureUtils.getUrl(api_data, "music_singer_music_detail")
                + "&music_id=" + cur_playid;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                if (!ValidateHelper.isHogeValidData(mContext, s, false)) {
                    return;
                }
                MusicCenterSongBean bean = JsonUtil.getJsonBean(s, MusicCenterSongBean.class);
                if (bean != null) {
                    cur_bean = bean;
                } else {
                    cur_bean = MusicCenterUtil.getCur_MusicBean(cur_playid);
                }
                initMusicData();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                cur_bean = MusicCenterUtil.getCur_MusicBean(cur_playid);
                initMusicData();
            }
        });
    }

    /**
     * Builds a new popup and adapter on every call, replacing the previous ones, so the list
     * always matches the materials of the song just loaded. The popup is as wide as
     * Variable.WIDTH, wraps its height and closes on an outside touch.
     */
    private void initPopTuneWindows(ArrayList<MusicCenterTuneBean> list) {
        operateView = LayoutInflater.from(mContext).inflate(R.layout.musiccenter_tunelist_layout, null);
        NoScrollListview listview = (NoScrollListview) operateView.findViewById(R.id.musiccenter_tune_list_listview);
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreOperatePop.setContentView(operateView);
        moreOperatePop.setOutsideTouchable(true);
        moreOperatePop.setFocusable(true);
        moreOperatePop.setAnimationStyle(R.style.popAnimationFade);
        // Touches that reach the content view itself close the popup; returning false leaves the
        // event unconsumed.
        operateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }
                return false;
            }
        });
        adapter = new MusicTuneAdapter(list);
        // The adapter starts with the tune chosen in initMusicData marked.
        adapter.setSelectedItem(cur_tune_position);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && cur_tune_position != position) {
                    // Progress broadcasts are cut off before switching the tune and re-enabled 500
                    // ms later. This way, progress still arriving from the old stream cannot
                    // overwrite the reset done by resetSeekBar below.
                    stopProgressRece();
                    adapter.setSelectedItem(position);
                    cur_tune_position = position;
                    if (moreOperatePop != null && moreOperatePop.isShowing()) {
                        moreOperatePop.dismiss();
                    }
                    MusicCenterTuneBean tunebean = (MusicCenterTuneBean) adapter.getItem(position);
                    if (tunebean != null) {
                        String namestr = "";
                        if (!Util.isEmpty(tunebean.getName())) {
                            // The label keeps only the text before the R.string.quality string;
                            // String.split reads that string as a regular expression, and an empty
                            // name gives an empty label.
                            String[] names = tunebean.getName().split(getString(R.string.quality));
                            namestr = names[0];
                        }
                        musiccenter_player_tune.setText(namestr);
                        // The new address is written into cur_bean and tunetype is set before
                        // playStartMusic, which reads both when starting playback.
                        cur_bean.setMaterial_url(tunebean.getAddr());
                        tunetype = tunebean.getType();
                        playStartMusic(cur_bean);
                        // Re-enables progress updates after the 500 ms pause begun by
                        // stopProgressRece above.
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startProgressRece();
                            }
                        }, 500);
                        // Resets the bar and currentPos to 0 before setLrc, so lyrics found on
                        // disk are shown from the start of the song.
                        resetSeekBar();
                        setLrc();
                    }
                }
            }
        });
    }

    /**
     * Unregisters and nulls the progress receiver; the null lets startProgressRece register a new
     * one and keeps onDestroy from unregistering it twice.
     */
    private void stopProgressRece() {
        if (progressreceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressreceiver);
            progressreceiver = null;
        }
    }

    private void startProgressRece() {
        // A receiver that is already registered is kept, so a second tune picked within the
        // delay does not register another, and none is registered once the screen is finishing.
        if (progressreceiver != null || isFinishing()) {
            return;
        }
        progressreceiver = new MyProgressBroadCastReceiver();
        IntentFilter progressfilt = new IntentFilter(getPackageName() + ".progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(progressreceiver, progressfilt);
    }

    @Override
    protected void onStop() {
        super.onStop();
        canplayNext = false;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onStart and startProgressRece; each receiver is
        // unregistered only if it exists, since stopProgressRece may have left the progress
        // receiver null.
        if (playreceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(playreceiver);
        }
        if (progressreceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(progressreceiver);
        }
        if (telReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
        // Once recycled, defaultBm must not be drawn or blurred again.
        ThemeUtil.recycleBitmap(defaultBm);
        EventUtil.getInstance().unregister(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The color 0x00ffffff has alpha 0, so the action bar background is fully transparent.
        actionBar.setBackgroundColor(0x00ffffff);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.hideDivider();
        ImageView menu = new ImageView(mContext);
        ThemeUtil.setImageResource(menu, R.drawable.musiccenter_icon_menu2);
        // Util.toDip(12) on each side enlarges the touch area around the menu icon.
        menu.setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));

        actionBar.addMenu(MENU_MENU, menu);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        if (menuId == MENU_MENU) {
            // The menu list is opened with this screen's sign; onResume later reads
            // MusicCenterUtil.isMusicCenterMenuListBack and seletcedMusicCenterSongBean to play
            // what was picked.
            MusicCenterUtil.openMusicCenterMenuList(mContext, sign);
        }
    }

    /**
     * 初始化界面大小
     */
    private void initView() {
        // The cover is a square about 0.867 of Variable.WIDTH per side, and the control row is
        // about 0.267 of it high; with a width of 1080 that gives 936 and 288 pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) musiccenter_player_image.getLayoutParams();
        params.width = (int) (Variable.WIDTH * 0.8666666666667);
        params.height = (int) (Variable.WIDTH * 0.8666666666667);
        musiccenter_player_image.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) musiccenter_player_ctrol_layout.getLayoutParams();
        params2.height = (int) (Variable.WIDTH * 0.266666667);
        musiccenter_player_ctrol_layout.setLayoutParams(params2);

        //直接用色值，设置系统进度条样式。
        int progressColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149");
        // A ClipDrawable over a plain ColorDrawable draws only the part given by its level,
        // clipped from the left, so the colored width follows the SeekBar progress; the color
        // comes from the button_backgroundcolor setting, with a fixed fallback.
        Drawable progressDrawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        musiccenter_player_seekbar.setProgressDrawable(progressDrawable);
        // The tune selector gets a rounded outline with a 2 dp corner radius.
        musiccenter_player_tune_layout.setBackgroundDrawable(getDrawableOfStroke(Util.toDip(2)));
        // Listeners are wired last, after every view they use has been looked up and sized.
        setListener();
    }

    /**
     * Returns an outline-only shape: the same radius on all four corners, given as eight x and y
     * values, and a 1 dp stroke; no fill color is set.
     */
    public Drawable getDrawableOfStroke(int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setStroke(Util.toDip(1), Color.parseColor("#31c27c"));
        return drawable;
    }

    private Bitmap defaultBm;

    /**
     * Last total length reported by a progress broadcast.
     */
    private long music_total;

    /**
     * 初始化语音数据
     */
    private void initMusicData() {
        // Nothing is shown until a detail is available from getMusicData.
        if (cur_bean == null) {
            return;
        }
        setLrc();
        if (cur_bean.getMaterials() != null && cur_bean.getMaterials().size() > 0) {
            // tunetype is emptied for each newly loaded song, so playback started from here passes
            // no tune type until one is picked in the popup.
            tunetype = "";
            // With a single material the arrow image is hidden; the popup is still built below,
            // but the tune layout's click handler shows it only for two or more materials.
            if (cur_bean.getMaterials().size() < 2) {
                musiccenter_player_tune.setClickable(false);
                musiccenter_player_tune_img.setVisibility(View.GONE);
            } else {
                musiccenter_player_tune_img.setVisibility(View.VISIBLE);
                for (int i = 0; i < cur_bean.getMaterials().size(); i++) {
                    MusicCenterTuneBean bean = cur_bean.getMaterials().get(i);
                    // The stored tune type is the preference, and "2" is used when nothing is
                    // stored. If no material matches, cur_tune_position keeps its previous value,
                    // initially -1, and the label is left unchanged.
                    String type = TextUtils.isEmpty(mSharedPreferenceService.get("musiccenter_paly_tune_type", "")) ? "2" : mSharedPreferenceService.get("musiccenter_paly_tune_type", "");
                    if (type.equals(bean.getType())) {
                        musiccenter_player_tune.setText(cur_bean.getMaterials().get(i).getName().split(getString(R.string.quality))[0]);
                        cur_tune_position = i;
                    }
                }
            }
            // A new popup is built for every song with at least one material.
            initPopTuneWindows(cur_bean.getMaterials());
        }
        actionBar.setTitle(cur_bean.getMusic_name());
        musiccenter_player_singer_name.setText(cur_bean.getSinger_name());
        // Without a cover URL the default picture is shown and blurred, with the blur stored under
        // this screen's sign; a loaded cover is blurred under its own URL, so each cover has its
        // own stored blur.
        if (TextUtils.isEmpty(cur_bean.getIndexpic_url())) {
            ThemeUtil.setImageResource(musiccenter_player_image, R.drawable.musiccenter_player_default_pic);
            blurImage(sign, defaultBm);
        } else {
            HGLImageLoader.loadingImg(mContext, cur_bean.getIndexpic_url(), new LoadingImageListener() {
                @Override
                public <T> void onResourceReady(T resource) {
                    musiccenter_player_image.setImageBitmap((Bitmap) resource);
                    blurImage(cur_bean.getIndexpic_url(), (Bitmap) resource);
                }

                @Override
                public void onLoadFailed() {
                    ThemeUtil.setImageResource(musiccenter_player_image, R.drawable.musiccenter_player_default_pic);
                    blurImage(sign, defaultBm);
                }
            });
        }
    }

    /**
     * Uses a blurred image already stored under the name derived from imgUrl when that file
     * exists; otherwise passes the bitmap, that file name, the background view and the Variable
     * screen size to FastBlurUtil.blur.
     */
    private void blurImage(String imgUrl, Bitmap bitmap) {
        String fileName = MusicCenterUtil.getBlurImageName(imgUrl);
        File file = new File(fileName);
        if (file.exists()) {
            ImageLoaderUtil.loadingImg(mContext, file, musiccenter_player_image_blur, R.drawable.transparent_pic);
        } else {
            FastBlurUtil.blur(mContext, fileName, bitmap, musiccenter_player_image_blur, true, Variable.WIDTH, Variable.HEIGHT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Fetches the detail of a neighbouring song picked by the previous or next button and switches
     * to it; an invalid or failed answer changes nothing, and an answer whose id equals cur_playid
     * is ignored, so repeated taps on the same target do not restart it.
     */
    private void startNext(final MusicCenterSongBean bean) {
        String url = ConfigureUtils.getUrl(api_data, "music_singer_music_detail")
                + "&music_id=" + bean.getId();
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                if (!ValidateHelper.isHogeValidData(mContext, s, false)) {
                    return;
                }
                MusicCenterSongBean songBean = JsonUtil.getJsonBean(s, MusicCenterSongBean.class);
                if (songBean != null) {
                    if (cur_playid.equals(songBean.getId())) return;
                    cur_bean = songBean;
                    cur_playid = cur_bean.getId();
                    // The new song's first material decides video or audio, so moving between
                    // songs can switch between the two layouts.
                    isVideo = "1".equals(cur_bean.getMaterials().get(0).getIs_video());
                    if (isVideo) {
                        playVideo(!TextUtils.isEmpty(cur_bean.getMaterial_url()) ? cur_bean.getMaterial_url() : cur_bean.getMaterials().get(0).getAddr());
                    } else {
                        // playVideo hides the audio views, so they are shown again here and the
                        // video area hidden before audio starts.
                        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
                        mVideoViewLayout.setVisibility(View.GONE);
                        musiccenter_player_image.setVisibility(View.VISIBLE);
                        mMusicCenterPlayerSeekbarLayout.setVisibility(View.VISIBLE);
                        lrc_view_single.setVisibility(View.VISIBLE);
                        musiccenter_player_tune_layout.setVisibility(View.VISIBLE);
                        resetSeekBar();
                        // playMusic sets cur_playid again and reloads the detail through
                        // getMusicData, which refreshes lyrics, title and cover; it does not
                        // restart a song already stored as playing.
                        playMusic(songBean);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {

            }
        });
    }

    private void setListener() {
        musiccenter_player_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more menu needs a loaded song.
                if (cur_bean == null) {
                    return;
                }
                MusicCenterUtil.goMore(mContext, sign, cur_bean, -1, false);

            }
        });
        musiccenter_player_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neighbours are looked up from cur_playid through MusicCenterUtil; when there is
                // none a no_song toast is shown and nothing changes.
                MusicCenterSongBean bean = MusicCenterUtil.getPreviousMusicBean(cur_playid);
                if (bean == null) {
                    showToast(getString(R.string.no_song), 0);
                    return;
                }
                startNext(bean);
            }
        });
        musiccenter_player_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicCenterSongBean bean = MusicCenterUtil.getNextMusicBean(cur_playid);
                if (bean == null) {
                    showToast(getString(R.string.no_song), 0);
                    return;
                }
                startNext(bean);
            }
        });
        musiccenter_player_playmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicCenterUtil.changeMusiPlayMode(mContext, mSharedPreferenceService, musiccenter_player_playmode, false);
            }
        });
        musiccenter_player_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For video the icon is picked from isPlaying before doPauseOrResume toggles it: a
                // playing video gets the play icon because it is about to pause.
                if (isVideo) {
                    if (videoPlayerBase.isPlaying()) {
                        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_play);
                    } else {
                        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
                    }
                    videoPlayerBase.doPauseOrResume();
                } else {
                    // For audio the shared playState picks the action: "play" or "playing" pauses,
                    // "pause" resumes, and any other value, such as the empty default, starts the
                    // first song of MusicCenterUtil.musicList if the list has one.
                    if ("play".equals(MusicCenterUtil.playState) || "playing".equals(MusicCenterUtil.playState)) {
                        MusicCenterUtil.pauseMusic(mContext, MusicCenterPlayerActivity.this);
                    } else if ("pause".equals(MusicCenterUtil.playState)) {
                        MusicCenterUtil.playingMusic(mContext, MusicCenterPlayerActivity.this);
                    } else if (MusicCenterUtil.musicList.size() > 0) {
                        playMusic(MusicCenterUtil.musicList.get(0));
                    }
                }
            }
        });

        musiccenter_player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger is lifted; the progress, on the same 0 to
                // 100 scale the progress code writes, moves both lyric views and is sent as
                // seekBarPosition in a local broadcast whose action ends in .seekBar.
                int progress = seekBar.getProgress();
                lrc_view_single.onDrag(progress);
                lrc_view_full.onDrag(progress);
                Intent in = new Intent(getPackageName() + ".seekBar");
                in.putExtra("seekBarPosition", seekBar.getProgress());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        musiccenter_player_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover swaps the single-line area for the full lyrics; tapping the
                // full lyrics swaps back.
                Util.setVisibility(musiccenter_player_singler_layout, View.GONE);
                Util.setVisibility(lrc_view_full, View.VISIBLE);
            }
        });
        lrc_view_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.setVisibility(musiccenter_player_singler_layout, View.VISIBLE);
                Util.setVisibility(lrc_view_full, View.GONE);
            }
        });

        musiccenter_player_tune_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tune layout toggles the popup: a showing popup is dismissed; otherwise it is
                // shown at the bottom of mainRoot when the song has two or more materials.
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                } else if (cur_bean != null && cur_bean.getMaterials() != null && cur_bean.getMaterials().size() > 0) {
                    int size = cur_bean.getMaterials().size();
                    if (size >= 2) {
                        moreOperatePop.showAtLocation((findViewById(R.id.mainRoot)), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        if (adapter == null) {
                            adapter.setSelectedItem(cur_tune_position);
                        }
                    }
                }
            }
        });
    }

    /**
     * 播放语音
     */
    private void playMusic(MusicCenterSongBean bean) {
        // Without a connection a toast is shown and nothing else happens; cur_playid is not
        // changed.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        if (bean == null) return;
        // cur_playid and the detail are refreshed before the same-song check, so the screen
        // follows the chosen song even when its playback is not restarted.
        cur_playid = bean.getId();
        getMusicData();
        String currentMusicId = mSharedPreferenceService.get("musiccenter_paly_id", "");
        //同一首且正在播放时不重复播放
        if (TextUtils.equals(currentMusicId, bean.getId())
                && ("play".equals(MusicCenterUtil.playState) || "playing".equals(MusicCenterUtil.playState))) {
            return;
        }
        playStartMusic(bean);
    }

    /**
     * Starts audio through MusicCenterUtil.playMusic with this screen as the IMusicControl
     * callback; the picture width and height are passed as empty strings when the song has no
     * indexpic.
     */
    private void playStartMusic(MusicCenterSongBean bean) {
        String width = "", height = "";
        if (bean.getIndexpic() != null) {
            width = bean.getIndexpic().getImgwidth();
            height = bean.getIndexpic().getImgheight();
        }
        MusicCenterUtil.playMusic(mContext, sign, bean.getId(), bean.getMusic_name(), bean.getSinger_name(), bean.getIndexpic_url(), bean.getMaterial_url(), width, height, tunetype, bean.getSinger_id(), MusicCenterPlayerActivity.this);
    }


    /**
     * 生成歌词
     */
    private void setLrc() {
        // The lyric file path is the lyric directory plus a name built from the song's id, singer
        // and title; an existing file is loaded directly, otherwise SearchLrc looks for the
        // lyrics.
        String path = MusicFileUtils.getLrcDir(mContext) + MusicFileUtils.getLrcFileName(mContext, cur_bean.getId(), cur_bean.getSinger_name(), cur_bean.getMusic_name());
        File lrcFile = new File(path);
        if (lrcFile.exists()) {
            loadLrc(path);
        } else {
            new SearchLrc(cur_bean, mContext) {
                @Override
                public void onPrepare() {
                    lrc_view_single.searchLrc(getString(R.string.searching_the_lyrics));
                    lrc_view_full.searchLrc(getString(R.string.searching_the_lyrics));
                    // The tag records which bean the search is for; onFinish drops the result if
                    // cur_bean has been replaced by then, compared by identity, and loadLrc clears
                    // the tag.
                    lrc_view_single.setTag(cur_bean);
                }

                @Override
                public void onFinish(String path) {
                    if (lrc_view_single.getTag() != cur_bean) {
                        return;
                    }
                    loadLrc(path);
                }

                @Override
                public void onEmptyPrepare() {
                    lrc_view_single.searchLrc(getString(R.string.no_lyrics));
                    lrc_view_full.searchLrc(getString(R.string.no_lyrics));
                }
            }.execute();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the video player its landscape layout and back button and hides the
        // singer name, bottom bar and action bar; portrait brings them back and removes the
        // player's back button.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayerBase.onOrientationLandscape();
            videoPlayerBase.setShowTopBack(true);
            musiccenter_player_singer_name_layout.setVisibility(View.GONE);
            musiccenter_player_bottom.setVisibility(View.GONE);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoPlayerBase.onOrientationPortrait();
            videoPlayerBase.setShowTopBack(false);
            musiccenter_player_singer_name_layout.setVisibility(View.VISIBLE);
            musiccenter_player_bottom.setVisibility(View.VISIBLE);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the screen to the video layout: cover, seek bar, single lyric line and tune
     * selector are hidden, the URL is handed to the player, and the button shows the pause icon.
     */
    private void playVideo(String video) {
        mVideoViewLayout.setVisibility(View.VISIBLE);
        musiccenter_player_image.setVisibility(View.GONE);
        mMusicCenterPlayerSeekbarLayout.setVisibility(View.GONE);
        lrc_view_single.setVisibility(View.GONE);
        musiccenter_player_tune_layout.setVisibility(View.GONE);
        videoPlayerBase.setVideoUrl(video);
        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
    }

    private VideoPlayerBase videoPlayerBase;
    /**
     * Chooses whether the play button drives videoPlayerBase or the audio calls in
     * MusicCenterUtil; set by initData, startNext and the menu-list branch of onResume.
     */
    private boolean isVideo;
    /**
     * Detail of the song on screen, null until the first detail arrives; replaced by initData,
     * getMusicData, startNext and onResume.
     */
    private MusicCenterSongBean cur_bean;
    private String cur_playid;
    /**
     * Positions restored by initProgreeNum; the progress receiver does not update them, so
     * currentPos holds only the restored value or the 0 set by resetSeekBar, and loadLrc syncs
     * lyrics to it.
     */
    private long totalPos;
    private long currentPos;

    private void initVideo() {
        videoPlayerBase = VideoPlayer.createVideoPlayer(mContext);
        mVideoViewLayout.addView(videoPlayerBase);
        // The player is laid out at a 16:9 ratio across Variable.WIDTH and starts in portrait,
        // with an empty PlayBean and no top back button.
        videoPlayerBase.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH).onOrientationPortrait();
        videoPlayerBase.setPlayBean(new PlayBean());
        videoPlayerBase.setShowTopBack(false);
        mVideoViewLayout.setVisibility(View.VISIBLE);
    }

    private void loadLrc(String path) {
        // Both lyric views load the same file; when lyrics exist they jump to currentPos, so a
        // restored or reset position shows at once.
        lrc_view_single.loadLrc(mContext, path);
        lrc_view_full.loadLrc(mContext, path);
        lrc_view_single.setTag(null);
        if (lrc_view_single.hasLrc()) {
            lrc_view_single.updateTime(currentPos);
            lrc_view_full.updateTime(currentPos);
        }
    }

    private void resetSeekBar() {
        // currentPos is zeroed with the bar so lyrics loaded afterwards start at the beginning.
        musiccenter_player_seekbar.setProgress(0);
        musiccenter_player_seekbar.invalidate();
        musiccenter_player_current_time.setText(Util.generateTime(0));
        currentPos = 0;
    }

    @Override
    public void paly() {
        // IMusicControl callbacks: the two playing states show the pause icon, pause shows the
        // play icon.
        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
    }

    @Override
    public void playing() {
        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
    }

    @Override
    public void pause() {
        ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_play);
    }

    /**
     * Lists the song's materials in the tune popup with a check mark on the selected row; it keeps
     * the caller's list itself, not a copy.
     */
    class MusicTuneAdapter extends BaseAdapter {
        private ArrayList<MusicCenterTuneBean> tunelist = new ArrayList<>();

        public MusicTuneAdapter(ArrayList<MusicCenterTuneBean> list) {
            this.tunelist = list;
        }

        @Override
        public int getCount() {
            return tunelist.size();
        }

        @Override
        public Object getItem(int position) {
            return tunelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int selectedItem = -1;

        /**
         * Changing the selection calls notifyDataSetChanged, so the check mark moves at once.
         */
        public void setSelectedItem(int position) {
            selectedItem = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
            // only for newly inflated rows.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.musiccenter_tunelist_item, null);
                holder.selectTv = (TextView) convertView.findViewById(R.id.musiccenter_tune_name);
                holder.selectImg = (ImageView) convertView.findViewById(R.id.musiccenter_tune_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MusicCenterTuneBean bean = tunelist.get(position);
            // Each row shows the name followed by the size in parentheses; a tune named "Standard"
            // of size "3.2M" shows "Standard (3.2M)".
            holder.selectTv.setText(bean.getName() + " (" + bean.getSize() + ")");
            if (position == selectedItem) {
                Util.setVisibility(holder.selectImg, View.VISIBLE);
            } else {
                Util.setVisibility(holder.selectImg, View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView selectTv;
            ImageView selectImg;
        }
    }

    @Override
    public void onEventMainThread(EventBean bean) {
        // Null events and events whose sign differs from this screen's are dropped before the base
        // class sees them.
        if (bean == null) {
            return;
        }
        if (!TextUtils.equals(sign, bean.sign)) {
            return;
        }
        super.onEventMainThread(bean);
        // A RefreshFaver event flips the collect flag of the current song: "1" becomes "0", and
        // any other value, including null, becomes "1".
        if (TextUtils.equals(bean.action, "RefreshFaver") && cur_bean != null) {
            if ("1".equals(cur_bean.getIfmusic_collect())) {
                cur_bean.setIfmusic_collect("0");
            } else {
                cur_bean.setIfmusic_collect("1");
            }
        }
    }

    /**
     * 播放完成的广播
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the screen is stopped the completion is ignored here.
            if (!canplayNext) {
                return;
            }
            // Play mode 1 repeats the current song; any other mode moves to the next one;
            // playMusic returns at once when the looked-up bean is null.
            if (MusicCenterApi.MUSIC_PLAY_CUR_MODE == 1) {
                playMusic(MusicCenterUtil.getCur_MusicBean(cur_playid));
            } else {
                playMusic(MusicCenterUtil.getNextMusicBean(cur_playid));
            }
        }
    }

    /**
     * 进度更新的广播
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The percentage comes from the broadcast; for example position 60000 with total
            // 240000 gives 25. A total of 0 or less is ignored, which avoids a division by zero,
            // and the pause icon is set on every update.
            long current = intent.getLongExtra("position", 0);
            music_total = intent.getLongExtra("total", 0);
            if (music_total > 0) {
                int pro = (int) (100 * current / music_total);
                musiccenter_player_seekbar.setProgress(pro);
                musiccenter_player_seekbar.invalidate();

                musiccenter_player_current_time.setText(Util.generateTime(current));
                musiccenter_player_total_time.setText(Util.generateTime(music_total));
                //播放中
                ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);

                if (lrc_view_single.hasLrc()) {
                    lrc_view_single.updateTime(current);
                    lrc_view_full.updateTime(current);
                }
            }
        }
    }

    /**
     * 打电话广播
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets switches the button to the play icon.
            ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_play);
        }
    }

    /**
     * 播放状态监听广播
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the reported state in the shared MusicCenterUtil.playState, which the play
            // button reads to choose pause or resume, then sets the icon by the same rule as
            // onResume.
            MusicCenterUtil.playState = intent.getStringExtra("state");
            if (MusicCenterUtil.playState.equals("play") || MusicCenterUtil.playState.equals("playing")) {
                ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_pause);
            } else {
                ThemeUtil.setImageResource(mContext, musiccenter_player_play, R.drawable.musiccenter_icon_player_play);
            }
        }

    }
}

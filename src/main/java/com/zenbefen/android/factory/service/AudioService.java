package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Plays the music centre's audio with a MediaPlayer. Commands come as the "state" extra of
 * startService intents ("play" with "url", "playing" to resume, "pause", "stop"). It reports
 * through local broadcasts named after the package: ".media.state" (extra "state"), ".progress"
 * (extras "position", "total" in ms, every 500 ms while playing) and ".complete"; it seeks on
 * ".seekBar" (extra "seekBarPosition", percent). The last state is kept in "audio_play_state",
 * the position of a pause in "vod_play_currentpos" / "vod_play_totalpos".
 */
public class AudioService extends Service {

    /**
     * Who is playing; MusicCenterUtil sets "music_center" and MusicCenterBaseFragment shows
     * progress only for it.
     */
    public static String MODE = "";

    private static final int PROGRESS_INTERVAL = 500;

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private SharedPreferenceService mSharedPreferenceService;
    private Handler mHandler;
    private BroadcastReceiver seekReceiver;
    /**
     * True once the current data source is prepared, false while preparing or idle.
     */
    private boolean isPrepared;
    private boolean isPreparing;
    /**
     * Whether playback starts when preparing ends; a pause during preparing clears it.
     */
    private boolean startWhenPrepared;
    /**
     * Position (ms) to seek to once prepared, when resuming a saved pause.
     */
    private long seekWhenPrepared;

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            if (isPrepared && mMediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPreparing = false;
                isPrepared = true;
                if (seekWhenPrepared > 0) {
                    mp.seekTo((int) seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mp.start();
                    startProgress();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopProgress();
                // The song is over: screens stop taking it as playing before they pick the next.
                setState("stop");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(getPackageName() + ".complete"));
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so the player does not also report completion (that would start
                // the next song).
                resetPlayer();
                setState("stop");
                return true;
            }
        });
        seekReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isPrepared) {
                    return;
                }
                int percent = intent.getIntExtra("seekBarPosition", 0);
                mMediaPlayer.seekTo((int) ((long) mMediaPlayer.getDuration() * percent / 100));
                sendProgress();
            }
        };
        LocalBroadcastManager.getInstance(mContext).registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String state = intent == null ? null : intent.getStringExtra("state");
        if ("play".equals(state)) {
            play(intent.getStringExtra("url"), 0);
        } else if ("playing".equals(state)) {
            resume();
        } else if ("pause".equals(state)) {
            pause();
        } else if ("stop".equals(state)) {
            resetPlayer();
            setState("stop");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Loads url from the start (or from startPos ms) and starts it when prepared.
     */
    private void play(String url, long startPos) {
        resetPlayer();
        if (TextUtils.isEmpty(url)) {
            setState("stop");
            return;
        }
        try {
            mMediaPlayer.setDataSource(url);
            startWhenPrepared = true;
            seekWhenPrepared = startPos;
            isPreparing = true;
            setState("play");
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            resetPlayer();
            setState("stop");
        }
    }

    private void resume() {
        if (isPrepared) {
            mMediaPlayer.start();
            startProgress();
            setState("playing");
        } else if (isPreparing) {
            startWhenPrepared = true;
            setState("playing");
        } else {
            // Nothing loaded (e.g. the service was started anew): resume the saved song at the
            // position of its pause.
            play(mSharedPreferenceService.get("musiccenter_paly_url", ""), mSharedPreferenceService.get("vod_play_currentpos", (long) 0));
        }
    }

    private void pause() {
        stopProgress();
        startWhenPrepared = false;
        if (isPrepared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mSharedPreferenceService.put("vod_play_currentpos", (long) mMediaPlayer.getCurrentPosition());
            mSharedPreferenceService.put("vod_play_totalpos", (long) mMediaPlayer.getDuration());
        }
        setState("pause");
    }

    private void resetPlayer() {
        stopProgress();
        isPrepared = false;
        isPreparing = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        mMediaPlayer.reset();
    }

    private void setState(String state) {
        mSharedPreferenceService.put("audio_play_state", state);
        Intent intent = new Intent(getPackageName() + ".media.state");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void sendProgress() {
        if (!isPrepared) {
            return;
        }
        Intent intent = new Intent(getPackageName() + ".progress");
        intent.putExtra("position", (long) mMediaPlayer.getCurrentPosition());
        intent.putExtra("total", (long) mMediaPlayer.getDuration());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void startProgress() {
        mHandler.removeCallbacks(progressRunnable);
        mHandler.post(progressRunnable);
    }

    private void stopProgress() {
        mHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onDestroy() {
        stopProgress();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(seekReceiver);
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Holds the music-center playlist in static fields and picks the current, next and previous song
 * from it according to MusicCenterApi.MUSIC_PLAY_CUR_MODE (0 list loop, 1 single loop, 2 random).
 * The current song list mirrors the song table, loaded by checkHasMusicMenu or rewritten by
 * SaveMusic2DBTask. Playback is driven by starting AudioService with a "state" extra, while
 * playState and the IMusicControl callback record what was last asked for. playMusic also saves
 * the chosen track to shared preferences, replays it from there, and records it in a
 * recently-played table of at most 20 rows. The class also opens detail screens, switches the
 * play-mode icon, clears the playlist everywhere and sends collect requests, sending the user to
 * log in first when no token is set.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.MusicCenterLatelyPlayBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.security.EncodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.db.FinalDb;

/**
 * @Title: MusicCenterUtil
 * @Description: 音频播放相关工具
 */

public class MusicCenterUtil {

    /**
     * Filled from the song table by checkHasMusicMenu and by SaveMusic2DBTask, and emptied by
     * clearMenuList; every song lookup below searches this list by id.
     */
    public static ArrayList<MusicCenterSongBean> musicList = new ArrayList<>();//当前歌曲列表
    /**
     * Songs already picked in random mode, in pick order. It is emptied on switching into random
     * mode and whenever every song has been picked once.
     */
    public static ArrayList<MusicCenterSongBean> musicRandomList = new ArrayList<>(); //随机播放的歌曲列表
    public static MusicCenterSongBean seletcedMusicCenterSongBean; //选中的歌曲
    public static ArrayList<Activity> playerActivity = new ArrayList<>();//音频播放界面
    public static boolean isMusicCenterMenuListBack = false;
    /**
     * Scratch list reused by getNextMusicBean to hold the songs not yet picked in the current
     * random round.
     */
    private static ArrayList<MusicCenterSongBean> musicExList = new ArrayList<>();//用于比较的歌曲列表

    /**
     * Set to "play", "playing" or "pause" by the three playback methods below, and empty until one
     * of them runs.
     */
    public static String playState = "";//当前播放状态

    /**
     * 根据歌曲id获取当前歌曲，id为空时返回第一首
     *
     * @param eSongId
     * @return
     */
    public static MusicCenterSongBean getCur_MusicBean(String eSongId) {

        // An empty list gives null. A null or empty id gives the first song. Otherwise the first
        // song with that id is returned, or null when none matches, since this method has no
        // fallback as next and previous do.
        if (musicList.size() == 0) return null;

        if (TextUtils.isEmpty(eSongId))
            return musicList.get(0);
        int size = musicList.size();
        MusicCenterSongBean mMusicBean = null;
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(eSongId, musicList.get(i).getId())) {
                mMusicBean = musicList.get(i);
                break;
            }
        }
        return mMusicBean;

    }

    /**
     * 根据当前歌曲获取下一首歌曲
     *
     * @param eSongId
     * @return
     */
    public static MusicCenterSongBean getNextMusicBean(String eSongId) {
        // Needs at least one song: every path below reads index 0 or a random index, so an empty
        // list returns null first.
        if (musicList.size() == 0) return null;
        int size = musicList.size();
        MusicCenterSongBean mMusicBean = null;

        //取得当前音频的索引
        int curIndex = -1;
        // Finds the first position of the current id. An id that is missing, null or unknown
        // leaves -1.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(eSongId, musicList.get(i).getId())) {
                curIndex = i;
                break;
            }
        }

        // Mode 1 is handled the same as mode 0 here, and so is any unknown mode: both step forward
        // in list order.
        if (MusicCenterApi.MUSIC_PLAY_CUR_MODE != 2) {

            if (curIndex != -1) {
                curIndex++;

                //判断读取索引是否越界
                if (curIndex < musicList.size())
                    mMusicBean = musicList.get(curIndex);

            }

            // Wraps and falls back to the start. With 3 songs and the current one at index 2, the
            // index becomes 3, which is out of range, so index 0 is returned; an unknown id also
            // gives index 0.
            if (mMusicBean == null)
                mMusicBean = musicList.get(0);

        } else {//随机播放

            // The songs still unplayed this round are musicList minus the history. removeAll
            // matches entries through MusicCenterSongBean.equals.
            musicExList.clear();
            musicExList.addAll(musicList);
            musicExList.removeAll(musicRandomList);

            // Once every song has been picked, the round restarts: the history is emptied and the
            // first song is returned, then recorded as the first pick of the new round.
            if (musicExList.size() == 0) {
                musicRandomList.clear();
                mMusicBean = musicList.get(0);
            } else {
                Random mRandom = new Random();
                // nextInt(n) gives a value from 0 to n-1. With 5 unplayed songs, any of the 5 can
                // be chosen.
                int randomIndex = mRandom.nextInt(musicExList.size());

                if (randomIndex < musicExList.size())
                    mMusicBean = musicExList.get(randomIndex);
            }

            // Every pick is appended to the history, which getPreviousMusicBean walks back
            // through.
            if (mMusicBean != null) {
                musicRandomList.add(mMusicBean);
            }
        }

        return mMusicBean;
    }

    /**
     * In list modes this steps back one song, wrapping to the last. In random mode it returns the
     * song picked just before the current one in musicRandomList. It reads the history but never
     * changes it.
     */
    public static MusicCenterSongBean getPreviousMusicBean(String eSongId) {
        if (musicList.size() == 0) return null;
        int size = musicList.size();
        MusicCenterSongBean mMusicBean = null;

        //取得当前音频的索引
        int curIndex = -1;
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(eSongId, musicList.get(i).getId())) {
                curIndex = i;
                break;
            }
        }

        if (MusicCenterApi.MUSIC_PLAY_CUR_MODE != 2) {//非随机播放

            if (curIndex != -1) {
                curIndex--;
                //判断读取索引是否越界
                if (curIndex >= 0 && curIndex < musicList.size())
                    mMusicBean = musicList.get(curIndex);
            }

            // With the current song at index 0, the index becomes -1 and nothing is read, so the
            // last song is returned; an unknown id gives the last song as well.
            if (mMusicBean == null)
                mMusicBean = musicList.get(musicList.size() - 1);

        } else {//随机播放
            // The song picked before the current one is looked up by the current song's own place
            // in the random history (its latest place, should it have been picked twice).
            int randomIndex = -1;
            for (int i = 0; i < musicRandomList.size(); i++) {
                if (TextUtils.equals(eSongId, musicRandomList.get(i).getId())) {
                    randomIndex = i;
                }
            }
            if (randomIndex != -1) {
                // Example: with the history [B, D, A] and A current, A is found at index 2, so D
                // at index 1 is returned.
                randomIndex--;

                //判断读取索引是否越界
                if (randomIndex >= 0) {
                    mMusicBean = musicRandomList.get(randomIndex);
                }
            }

            // With no earlier pick, for example right after switching to random mode, the
            // previous song in list order, wrapping to the last one as above.
            if (mMusicBean == null)
                mMusicBean = musicList.get(curIndex > 0 ? curIndex - 1 : musicList.size() - 1);
        }
        return mMusicBean;
    }

    /**
     * 清空歌单
     *
     * @param mContext
     */
    public static void clearMenuList(final String sign, final Context mContext, Handler mHandler) {

        // The table delete and the preference reset run on a pool thread. The handler step below
        // does not wait for them; it only runs after its own 300 ms delay.
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                // A null where clause removes every row of the song table.
                Util.getFinalDb().deleteByWhere(MusicCenterSongBean.class, null);
                // Empties the saved current-track keys that playMusic reads back, so an empty-url
                // call no longer replays the old track. The width, height and tune-type keys are
                // not reset here.
                SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_id", "");
                SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_name", "");
                SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_singer", "");
                SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_indexpic", "");
                SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_url", "");
            }
        });
        // Runs after 300 ms on the handler's thread. It stops AudioService, finishes the open
        // player screens, empties the in-memory list and posts the "Clear" event. mHandler must be
        // non-null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, AudioService.class);
                intent.putExtra("state", "stop");
                mContext.startService(intent);
                // Reverses the list in place so the screens finish in reverse of the order they
                // were added; the list is cleared right after.
                Collections.reverse(playerActivity);
                for (Activity activity : playerActivity) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
                musicList.clear();
                playerActivity.clear();

                // Listeners for this module sign get the "Clear" action so they can react to the
                // now-empty playlist.
                EventUtil.getInstance().post(new EventBean(sign, "Clear", null));
            }
        }, 300);

    }

    /**
     * 判断是否有歌单
     *
     * @return
     */
    public static boolean checkHasMusicMenu() {
        // Queries the whole song table on the calling thread. musicList is replaced with the rows
        // found, and the result tells whether there are any.
        ArrayList<MusicCenterSongBean> list = (ArrayList<MusicCenterSongBean>) Util.getFinalDb().findAll(MusicCenterSongBean.class);
        // The list is cleared before the check, so an empty or null result also leaves musicList
        // empty.
        musicList.clear();

        if (list != null && list.size() > 0) {
            musicList.addAll(list);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换音乐播放模式
     *
     * @param mContext 当前上下文
     */
    public static void changeMusiPlayMode(Context mContext, SharedPreferenceService mSharedPreferenceService, ImageView play_mode_iv, boolean isSkinVersion) {

        // Cycles the mode 0 → 1 → 2 → 0; any other value resets to 0.
        switch (MusicCenterApi.MUSIC_PLAY_CUR_MODE) {
            case 0://列表循环

                MusicCenterApi.MUSIC_PLAY_CUR_MODE = 1;
                break;
            case 1://单曲循环

                // Entering random mode starts a fresh round, so no song from an earlier random
                // session counts as already picked.
                musicRandomList.clear();
                MusicCenterApi.MUSIC_PLAY_CUR_MODE = 2;
                break;
            case 2://随机播放

                MusicCenterApi.MUSIC_PLAY_CUR_MODE = 0;
                break;

            default:

                MusicCenterApi.MUSIC_PLAY_CUR_MODE = 0;
                break;
        }

        // Saves the new mode under MusicCenterApi.MUSIC_PLAY_MODE before the icon is refreshed to
        // match it.
        mSharedPreferenceService.put(MusicCenterApi.MUSIC_PLAY_MODE, MusicCenterApi.MUSIC_PLAY_CUR_MODE);

        setMusicPlayMode(mContext, play_mode_iv, isSkinVersion);
    }

    /**
     * 设置音乐播放模式
     *
     * @param mContext 上下文
     */
    public static void setMusicPlayMode(Context mContext, ImageView play_mode_iv, boolean isSkinVersion) {
        // isSkinVersion picks the first drawable set and false picks the "2" set. An unknown mode
        // shows the list-loop icon, the same mode changeMusiPlayMode resets to.
        switch (MusicCenterApi.MUSIC_PLAY_CUR_MODE) {
            case 0://列表循环

                if (isSkinVersion) {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_round);
                } else {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_round2);
                }
                break;
            case 1://单曲循环
                if (isSkinVersion) {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_single);
                } else {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_single2);
                }
                break;
            case 2://随机播放
                if (isSkinVersion) {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_radom);
                } else {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_radom2);
                }
                break;

            default:
                if (isSkinVersion) {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_round);
                } else {
                    ThemeUtil.setImageResource(mContext, play_mode_iv, R.drawable.musiccenter_icon_player_palymode_round2);
                }

                break;
        }
    }

    /**
     * 跳转到”查看更多”
     *
     * @param mContext 当前上下文
     * @param bean     跳转参数所包含的实体
     */
    public static void goMore(Context mContext, String sign, MusicCenterSongBean bean, int position, boolean isSpecialColumn) {
        Bundle bundle = new Bundle();
        // The caller's isSpecialColumn flag is passed to the "MusicCenterMore" page under the key
        // "isSingerDetail".
        bundle.putSerializable("bean", bean);
        bundle.putInt("position", position);
        bundle.putBoolean("isSingerDetail", isSpecialColumn);
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterMore", null, bundle);
    }

    /**
     * 跳转到“分类”详情
     *
     * @param mContext 当前上下文
     * @param sign     module_sign
     */
    public static void goClassify(Context mContext, String sign, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("classify_id", id);
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterClassify", null, bundle);
    }

    /**
     * 跳转到”歌单“详情
     *
     * @param mContext 当前上下文
     * @param sign     module_sign
     */
    public static void goSongMenuDetail(Context mContext, String sign, String id, String singer_id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // singer_id is added only when non-empty, so the detail page sees no such key otherwise.
        if (!TextUtils.isEmpty(singer_id)) {
            bundle.putString("singer_id", singer_id);
        }
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterSongMenuDetail", null, bundle);


    }

    /**
     * 跳转到”歌手“详情
     *
     * @param mContext 当前上下文
     * @param sign     module_sign
     */
    public static void goSingerDetail(Context mContext, String sign, String singerId) {
        Bundle bundle = new Bundle();
        bundle.putString("singer_id", singerId);
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterSingerDetail", null, bundle);
    }


    /**
     * 跳转到音频播放详情界面
     *
     * @param mContext 当前上下文
     * @param sign     module_sign
     */
    public static void goMusicCenterPlayer(Context mContext, String sign, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterPlayer", null, bundle);
    }

    /**
     * 跳转到音频播放歌单列表界面
     *
     * @param mContext 当前上下文
     * @param sign     module_sign
     */
    public static void openMusicCenterMenuList(Context mContext, String sign) {
        // The menu list page gets an empty bundle rather than null.
        Go2Util.startDetailActivity(mContext, sign, "MusicCenterMenuList", null, new Bundle());
    }

    /**
     * Ignores rapid repeat taps. Otherwise SaveMusic2DBTask replaces the stored playlist with
     * songlist and plays the song at position.
     */
    public static void playMusicList(Context context, String sign, ArrayList<MusicCenterSongBean> songlist, int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        SaveMusic2DBTask saveMusic2DBTask = new SaveMusic2DBTask(context, sign, songlist, position);
        saveMusic2DBTask.execute();
    }

    /**
     * 播放音乐，并记录到最近播放
     *
     * @param mContext  当前上下文
     * @param index_pic 歌曲的封面图片地址
     * @param name      歌曲名字
     * @param url       歌曲的链接地址
     */
    public static void playMusic(Context mContext, String sign, String id, String name, String singer, String index_pic,
                                 String url, String width, String height, String type, String singer_id, final IMusicControl mIMusicControl) {


        // Only a non-empty url makes these arguments the saved current track. With an empty url
        // the values read back below belong to the last saved track, so the call replays it.
        if (!TextUtils.isEmpty(url)) {
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_id", id);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_name", name);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_singer", singer);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_indexpic", index_pic);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_url", url);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_pic_width", width);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_pic_height", height);
            SharedPreferenceService.getInstance(mContext).put("musiccenter_paly_tune_type", type);
        }


        // The url and id sent to the service always come from preferences, never straight from the
        // arguments. If nothing was ever saved, both are empty strings.
        String mSelectUrl = SharedPreferenceService.getInstance(mContext).get("musiccenter_paly_url", "");
        String curPlayId = SharedPreferenceService.getInstance(mContext).get("musiccenter_paly_id", "");
        // The mode is set before startService so the service sees music-center mode when it
        // handles this intent.
        AudioService.MODE = "music_center";
        Intent i = new Intent(mContext, AudioService.class);
        i.putExtra("state", "play");
        i.putExtra("url", mSelectUrl);
        Map<String, String> fromMap = new HashMap<>();
        fromMap.put("id", curPlayId);
        // outLink is a link to the player page for the current id, built from the module sign, the
        // same way goMusicCenterPlayer targets "MusicCenterPlayer".
        i.putExtra("outLink", Go2Util.join(sign, "MusicCenterPlayer", fromMap));

        mContext.startService(i);

        // Recently-played history is written only when both the id and the url are known.
        if (!Util.isEmpty(curPlayId) && !Util.isEmpty(mSelectUrl)) {
            // Any database or JSON failure is swallowed, so the event, playState and the callback
            // below still run.
            try {
                FinalDb mFinalDB = Util.getFinalDb();
                // 单引号转义，避免拼接到SQL条件中出错
                String escapedPlayId = curPlayId.replace("'", "''");

                // The first query tells whether this id is already in the history; the second
                // returns every history row, and its size is used for the cap of 20.
                List<MusicCenterLatelyPlayBean> mFindLatelyMusic = mFinalDB.findAllByWhere(MusicCenterLatelyPlayBean.class, "id='" + escapedPlayId + "'");
                List<MusicCenterLatelyPlayBean> mAllLatelyMusic = mFinalDB.findAllByWhere(MusicCenterLatelyPlayBean.class, null);//最近播放的所有歌曲

                // The recently-played row stores the whole song as JSON text in its content
                // column. The cover, name, singer and singer id come from the arguments; the url
                // and id come from preferences.
                MusicCenterSongBean mPlaySongBean = new MusicCenterSongBean();
                mPlaySongBean.setId(curPlayId);
                mPlaySongBean.setIndexpic_url(index_pic);

                IndexPicBean mLatelPlayBean = new IndexPicBean();
                mLatelPlayBean.setUrl(index_pic);
                mLatelPlayBean.setImgheight(height);
                mLatelPlayBean.setImgwidth(width);


                mPlaySongBean.setMusic_name(name);
                mPlaySongBean.setSinger_name(singer);
                mPlaySongBean.setMaterial_url(mSelectUrl);
                mPlaySongBean.setIndexpic(mLatelPlayBean);
                mPlaySongBean.setSinger_id(singer_id);

                MusicCenterLatelyPlayBean mLatelyPlayBean = new MusicCenterLatelyPlayBean();
                mLatelyPlayBean.setId(curPlayId);

                mLatelyPlayBean.setContent(JsonUtil.getJsonFromObject(mPlaySongBean));

                // New id with 20 or more rows: the first row the query returned is deleted, then
                // the new one saved, so the count stays at 20. New id with fewer rows: just saved.
                // Known id: its row is deleted and saved again, leaving the count unchanged.
                if (mFindLatelyMusic == null || mFindLatelyMusic.size() == 0) {
                    if (mAllLatelyMusic != null && mAllLatelyMusic.size() >= 20) {
                        String oldestId = mAllLatelyMusic.get(0).getId();
                        String escapedOldestId = oldestId == null ? "" : oldestId.replace("'", "''");
                        mFinalDB.deleteByWhere(MusicCenterLatelyPlayBean.class, "id='" + escapedOldestId + "'");
                        mFinalDB.save(mLatelyPlayBean);
                    } else {
                        mFinalDB.save(mLatelyPlayBean);
                    }
                } else {
                    mFinalDB.deleteByWhere(MusicCenterLatelyPlayBean.class, "id='" + escapedPlayId + "'");
                    mFinalDB.save(mLatelyPlayBean);
                }
            } catch (Exception e) {

            }
        }

        // Posts "onResume" for this module sign, then records the state and notifies the caller
        // through paly().
        EventUtil.getInstance().post(new EventBean(sign, "onResume", null));
        playState = "play";
        if (mIMusicControl != null)
            mIMusicControl.paly();
    }

    /**
     * 继续播放音频
     *
     * @param mContext 当前上下文
     */
    public static void playingMusic(Context mContext, final IMusicControl mIMusicControl) {
        // Sends "playing" to resume. Neither this method nor pauseMusic touches the saved track or
        // the history.
        Intent intent = new Intent(mContext, AudioService.class);
        intent.putExtra("state", "playing");
        mContext.startService(intent);
        playState = "playing";
        if (mIMusicControl != null)
            mIMusicControl.playing();
    }

    /**
     * 暂停音频播放
     *
     * @param mContext 当前上下文
     */
    public static void pauseMusic(Context mContext, IMusicControl mIMusicControl) {
        Intent intent = new Intent(mContext, AudioService.class);
        intent.putExtra("state", "pause");
        mContext.startService(intent);
        playState = "pause";
        if (mIMusicControl != null)
            mIMusicControl.pause();
    }


    private static boolean isActivityFinished(Context context) {
        if (context != null && context instanceof Activity) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions fall back to
            // isFinishing. A null context or a non-Activity context gives false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return ((Activity) context).isFinishing();
            } else {
                return ((Activity) context).isDestroyed();
            }
        }
        return false;
    }

    /**
     * 获取模糊图片的本地保存路径
     *
     * @param url
     * @return
     */
    public static String getBlurImageName(String url) {
        // A null or empty url gives "". Otherwise the name is the MD5 of the url appended to
        // Variable.FILE_PATH, so the same url always maps to the same file.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Variable.FILE_PATH + EncodeUtils.md5(url);
    }


    /**
     * 收藏音频
     *
     * @param mContext
     */

    public static void collectMusic(final String sign, final Map<String, String> api_data, final Context mContext, String musicid,
                                    String isCollect, int type, CollectMusicListener mCollectMusicListener) {

        /*登录判断*/
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // Without a token, the user is sent to log in. After a successful login the same call
            // is retried with the new context and the listener is unregistered. Nothing is
            // requested now.
            LoginUtil.getInstance(mContext).register(mContext);
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context context) {
                    collectMusic(sign, api_data, context, musicid, isCollect, type, mCollectMusicListener);
                    LoginUtil.getInstance(context).unregister(context);
                }
            });

            return;
        }

        String url;

        // isCollect "1" means already collected, so a cancel request is sent with sid and type.
        // Otherwise a collect request carries the id under music_id, setlist_id or album_id for
        // types 1, 2 and 3; any other type adds no id.
        if ("1".equals(isCollect)) {
            //已经收藏，直接取消收藏
            url = ConfigureUtils.getUrl(api_data, "music_user_info_cancle_collect");
            url += "&sid=" + musicid;
            url += "&type=" + type;//1:单曲,2:歌单,3:专辑
        } else {
            String mid = "";
            if (type == 1) {
                mid = "&music_id=" + musicid;
            } else if (type == 2) {
                mid = "&setlist_id=" + musicid;
            } else if (type == 3) {
                mid = "&album_id=" + musicid;
            }
            url = ConfigureUtils.getUrl(api_data, "music_setlist_collect");
            url += mid;
        }

        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // A response that ValidateHelper rejects calls neither success nor fail; only a
                // network error below calls fail.
                if (!ValidateHelper.isHogeValidData(mContext, s))
                    return;

                if (mCollectMusicListener != null)
                    mCollectMusicListener.success();

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                if (mCollectMusicListener != null)
                    mCollectMusicListener.fail();

            }
        });
    }


    /**
     * Called after the matching service intent has been sent: paly by playMusic, playing by
     * playingMusic, and pause by pauseMusic.
     */
    public interface IMusicControl {
        public void paly();

        public void playing();

        public void pause();
    }

    /**
     * success is called for a response that passes validation, and fail for a request error.
     */
    public interface CollectMusicListener {
        public void success();

        public void fail();
    }

}

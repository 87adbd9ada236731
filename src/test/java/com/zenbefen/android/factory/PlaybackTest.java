/*
 * Checks playback with no real service process. Robolectric records each startService intent, and
 * played() hands them one by one to a single AudioService built here, logging them in commands.
 * Tests then compare the last command's "state url" text. Every tune URL is registered with
 * ShadowMediaPlayer as 10 s long, so idling the looper past that makes a song end and the next
 * command follow. setUp resets static music centre state, because it outlives a test. open()
 * starts each requested screen from a parcelled copy of its intent, and tests drive the lifecycle
 * of the screens behind it by hand.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.bean.MusicCenterDetailBean;
import com.zenbefen.android.factory.bean.MusicCenterLatelyPlayBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.MusicCenterProgressView;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback from MainActivity on the API server stand-in: the queue, AudioService, the mini player
 * bar, the player screen, the queue sheet and the "more" sheet. Play starts with the call of the
 * song-list detail's play-all.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Every intent handed to the service, in order. Its size before adding is also the startId
     * passed along.
     */
    private final List<Intent> commands = new ArrayList<Intent>();
    /**
     * The application shadow, which records started services, activities and popups.
     */
    private ShadowApplication app;
    /**
     * Built on the first service intent and kept for the whole test, so all commands reach one
     * instance.
     */
    private AudioService service;
    private String base;
    /**
     * The main screen's controller. Every test starts from it, and it is also started.get(0).
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.server().getBaseUrl();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // MusicCenterUtil and MusicCenterApi hold static state that stays across tests in the same
        // run. It is reset here so each test starts with no play state, no registered player
        // screens and play mode -1.
        MusicCenterUtil.playState = "";
        MusicCenterUtil.playerActivity.clear();
        MusicCenterApi.MUSIC_PLAY_CUR_MODE = -1;
        // The host's part: every tune plays 10 s.
        for (int id = 1001; id <= 1030; id++) {
            for (int n = 1; n <= 3; n++) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "tune/" + id + "_" + n + ".wav"),
                        new ShadowMediaPlayer.MediaInfo(10000, 0));
            }
        }
        // The main screen is built only after the media is registered and the statics are reset.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            // The service has no controller, so it is destroyed by hand after the screens.
            service.onDestroy();
        }
    }

    private ArrayList<MusicCenterSongBean> songs(String setlistId) throws Exception {
        try (InputStream in = new URL(base + "music_setlist_show_song?setlist_id=" + setlistId).openStream()) {
            // Fetches a song list's detail and returns its songs in the server's order.
            return JsonUtil.getJsonBean(new String(in.readAllBytes(), StandardCharsets.UTF_8), MusicCenterDetailBean.class).getMusic_info();
        }
    }

    /** The host's part: hands the started service intents to the one AudioService; the last one as "state url". */
    private String played() {
        Intent intent;
        // Hands each pending intent to the service in the order it was started.
        while ((intent = app.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.setupService(AudioService.class);
            }
            service.onStartCommand(intent, 0, commands.size());
            commands.add(intent);
        }
        Intent last = commands.isEmpty() ? null : commands.get(commands.size() - 1);
        // Answers with the last command ever seen, not only a new one; "" if there has been none.
        // A missing url extra shows as "null", as in "pause null".
        return last == null ? "" : last.getStringExtra("state") + " " + last.getStringExtra("url");
    }

    /** The play command of a song's default tune: for the songs played here, the second, of type "2". */
    private String tune(String id) {
        // The "_2" file is the type "2" tune that these songs play by default, unless the tune
        // picker chooses another.
        return "play " + base + "tune/" + id + "_2.wav";
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The command that follows the end of the playing song. */
    private String completion() {
        int before = commands.size();
        // Idles up to 30 × 500 ms, which is 15 s and longer than one 10 s tune, stopping at the
        // first new command. It answers "nothing" if none came.
        for (int i = 0; i < 30 && commands.size() == before; i++) {
            idle(500);
            played();
        }
        return commands.size() > before ? played() : "nothing";
    }

    private void playAll(ArrayList<MusicCenterSongBean> songs, int index) {
        int before = commands.size();
        MusicCenterUtil.playMusicList(main.get(), "musiccenter", songs, index);
        // Waits until this play has produced at least one new command, which has by then reached
        // the service.
        waitFor("the play command", () -> played().length() > 0 && commands.size() > before);
        // A short idle lets anything the command posted run before the test goes on.
        idle(10);
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // As the system does, the new screen gets a copy of the intent.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<T> controller = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
        started.add(controller);
        return controller.get();
    }

    private MusicCenterPlayerActivity openPlayer(String setlistId, int index) throws Exception {
        // Plays the song list from the given index, taps the mini bar and stops the main screen
        // the way a screen change would.
        playAll(songs(setlistId), index);
        bar().performClick();
        main.pause().stop();
        MusicCenterPlayerActivity player = open(MusicCenterPlayerActivity.class);
        // The player is asked for the queue entry at that index.
        assertEquals(MusicCenterUtil.musicList.get(index).getId(), player.getIntent().getBundleExtra("extra").getString("id"));
        // The singer name is filled in asynchronously, so its text marks the song as loaded.
        waitFor("the song", () -> text(player, R.id.musiccenter_player_singer_name).length() > 0);
        return player;
    }

    private View bar() {
        // The mini bar is the parent of its play button; a tap on the bar opens the player.
        return (View) main.get().findViewById(R.id.musiccenter_bottom_layout_play).getParent();
    }

    private static int progressOf(View view) throws Exception {
        // Reads the view's private progress field by reflection, because the test has no getter to
        // call.
        java.lang.reflect.Field field = MusicCenterProgressView.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getInt(view);
    }

    private static int imageOf(View view) {
        // The drawable resource that an image view shows, so icons can be compared by id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int rowColor(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.musiccenter_menulist_item_name)).getCurrentTextColor();
    }

    private static List<String> recentIds() {
        List<String> ids = new ArrayList<String>();
        // Ids in the table's order, oldest play first, as the later assertions on index 19 rely
        // on.
        for (MusicCenterLatelyPlayBean bean : Util.getFinalDb().findAll(MusicCenterLatelyPlayBean.class)) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void playAllQueuesTheListPlaysTheSongRecordsItAndShowsItInTheMiniBar() throws Exception {
        playAll(songs("201"), 1);
        List<String> queue = new ArrayList<String>();
        for (MusicCenterSongBean song : Util.getFinalDb().findAll(MusicCenterSongBean.class)) {
            queue.add(song.getId());
        }
        // Play-all saves the whole list in its order. Index 1 of this list is 1024, so that is the
        // song played and the one play recorded.
        assertEquals("[1001, 1024, 1025, 1014, 1027]", queue.toString());
        assertEquals(5, MusicCenterUtil.musicList.size());
        assertEquals(tune("1024"), played());
        assertEquals("[1024]", recentIds().toString());
        assertEquals("[舞吧, 蔡依林]", texts(bar()).toString());
        // The bar's avatar carries its image URL as its tag.
        assertEquals(base + "img/album_110.png", main.get().findViewById(R.id.musiccenter_bottom_layout_avatar).getTag());
        idle(2000);
        // 2 s into a 10 s tune gives a progress of 20.
        assertEquals(20, progressOf(main.get().findViewById(R.id.musiccenter_bottom_layout_progress)));
    }

    @Test
    public void recentlyPlayedKeepsTheNewestTwentyAndCompletionPlaysTheNextInListOrder() throws Exception {
        ArrayList<MusicCenterSongBean> songs = new ArrayList<MusicCenterSongBean>();
        List<String> ids = new ArrayList<String>();
        // Joins six song lists, skipping repeated ids and keeping first-seen order, to get more
        // than 20 songs.
        for (String list : new String[]{"201", "202", "203", "204", "205", "206"}) {
            for (MusicCenterSongBean song : songs(list)) {
                if (!ids.contains(song.getId())) {
                    ids.add(song.getId());
                    songs.add(song);
                }
            }
        }
        playAll(songs, 0);
        // In the default mode, each end plays the next song in list order, songs 1 to 20.
        for (int i = 1; i < 21; i++) {
            assertEquals("play " + songs.get(i).getMaterial_url(), completion());
        }
        // 21 songs were played but only the newest 20 are kept, so song 0 is gone and ids 1 to 20
        // remain in play order.
        assertEquals(ids.subList(1, 21), recentIds());
        playAll(songs, 5);
        assertEquals("play " + songs.get(5).getMaterial_url(), played());
        List<String> recent = recentIds();
        assertEquals(20, recent.size());
        // Playing song 5 again keeps the count at 20 and moves that song to the newest end instead
        // of adding a duplicate.
        assertEquals(ids.get(5), recent.get(19));
    }

    @Test
    public void oneSongEndStartsOneSongAfterTheDetailAndThePlayerWereVisited() throws Exception {
        // Opens the detail screen of song list 201. Its header play control starts at 1001, the
        // first song of that list.
        MusicCenterUtil.goSongMenuDetail(main.get(), "musiccenter", "201", null);
        main.pause();
        MusicCenterSongMenuDetailActivity detail = open(MusicCenterSongMenuDetailActivity.class);
        ActivityController<?> detailScreen = started.get(started.size() - 1);
        main.stop();
        waitFor("the detail", () -> text(detail, R.id.musiccenter_songmenu_detail_name).length() > 0);
        detail.findViewById(R.id.musiccenter_songmenu_detail_header_control).performClick();
        waitFor("the first song", () -> played().equals(tune("1001")));

        ((View) detail.findViewById(R.id.musiccenter_bottom_layout_play).getParent()).performClick();
        detailScreen.pause();
        MusicCenterPlayerActivity player = open(MusicCenterPlayerActivity.class);
        // Taken out of started because the test destroys this screen itself below, so tearDown
        // must not destroy it again.
        ActivityController<?> playerScreen = started.remove(started.size() - 1);
        detailScreen.stop();
        int before = commands.size();
        assertEquals(tune("1024"), completion());
        // With the detail and the player both visited, one ending still brings exactly one new
        // command: 1024, which follows 1001.
        assertEquals(before + 1, commands.size());
        // Back on the detail, which the system starts again.
        player.finish();
        playerScreen.pause();
        // Mimics going back: the player finishes and the detail restarts and resumes before the
        // player is stopped and destroyed.
        detailScreen.restart().resume();
        playerScreen.stop().destroy();
        assertEquals(tune("1025"), completion());
        // After returning to the detail, the next ending again brings one command: 1025.
        assertEquals(before + 2, commands.size());
    }

    @Test
    public void oneSongEndStartsOneSongAfterTheMainScreenAndThePlayerWereShownAgain() throws Exception {
        playAll(songs("201"), 0);
        // Hiding and showing the main screen again must not add a second listener for the song's
        // end.
        main.pause().stop().restart().resume();
        int before = commands.size();
        assertEquals(tune("1024"), completion());
        assertEquals(before + 1, commands.size());
        bar().performClick();
        main.pause().stop();
        open(MusicCenterPlayerActivity.class);
        // The same holds after the player has been hidden and shown again.
        started.get(started.size() - 1).pause().stop().restart().resume();
        assertEquals(tune("1025"), completion());
        assertEquals(before + 2, commands.size());
    }

    @Test
    public void theMiniBarPausesAndResumesAndDoesNothingElseWithoutAQueue() throws Exception {
        View play = main.get().findViewById(R.id.musiccenter_bottom_layout_play);
        View menu = main.get().findViewById(R.id.musiccenter_bottom_layout_menu);
        View progress = main.get().findViewById(R.id.musiccenter_bottom_layout_progress);
        // With no queue, neither the bar nor its menu button starts any screen.
        bar().performClick();
        menu.performClick();
        assertNull(app.getNextStartedActivity());

        playAll(songs("201"), 0);
        idle(1000);
        assertEquals(R.drawable.musiccenter_icon_player_pause, imageOf(play));
        play.performClick();
        // Pausing sends a "pause" command with no url; the song was 1 s in.
        assertEquals("pause null", played());
        idle(2000);
        assertEquals(R.drawable.musiccenter_icon_player_play, imageOf(play));
        // Still 1 s into the 10 s tune after 2 s paused, so the progress is 10.
        assertEquals(10, progressOf(progress));
        play.performClick();
        // Resuming sends "playing", again without a url.
        assertEquals("playing null", played());
        idle(2000);
        assertEquals(R.drawable.musiccenter_icon_player_pause, imageOf(play));
        // 2 s more of playing gives 3 s of 10, so the progress is 30.
        assertEquals(30, progressOf(progress));
        // The body opens the player and the menu the queue sheet (openPlayer, the queue test).
    }

    @Test
    public void thePlayerShowsTheSongWithItsLyricsFollowsTheProgressSeeksAndPauses() throws Exception {
        MusicCenterPlayerActivity player = openPlayer("201", 0);
        assertTrue(texts(player.findViewById(R.id.actionBar)).contains("晴天午后"));
        assertEquals("周杰伦", text(player, R.id.musiccenter_player_singer_name));
        // The player shows the default tune's quality name, "High".
        assertEquals("High", text(player, R.id.musiccenter_player_tune));
        assertEquals(tune("1001"), played());
        waitFor("the cover and its blur", () -> ((ImageView) player.findViewById(R.id.musiccenter_player_image)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) player.findViewById(R.id.musiccenter_player_image_blur)).getDrawable() != null);
        // The lyric view starts on the song's first line.
        waitFor("the lyrics", () -> text(player, R.id.lrc_view_single).equals("晴天午后"));

        idle(5000);
        // At 5 s, the lyric line and the time readouts follow the player's progress.
        assertEquals("我在等风经过", text(player, R.id.lrc_view_single));
        assertEquals("00:05", text(player, R.id.musiccenter_player_current_time));
        assertEquals("00:10", text(player, R.id.musiccenter_player_total_time));
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.musiccenter_player_seekbar);
        // The seek bar runs from 0 to 100 over the tune, so 5 s of 10 is 50.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(80);
        // Robolectric does not call the listener from setProgress here, so the test calls its stop
        // callback. Progress 80 seeks to 8 s of the 10.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(500);
        assertEquals("00:08", text(player, R.id.musiccenter_player_current_time));
        assertEquals("The bell rings once again", text(player, R.id.lrc_view_single));

        player.findViewById(R.id.musiccenter_player_play).performClick();
        assertEquals("pause null", played());
        assertEquals(R.drawable.musiccenter_icon_player_play, imageOf(player.findViewById(R.id.musiccenter_player_play)));
    }

    @Test
    public void thePlayModeCyclesAndDecidesWhatCompletionPlaysAndNextAndPreviousFollowTheList() throws Exception {
        MusicCenterPlayerActivity player = openPlayer("201", 0);
        View mode = player.findViewById(R.id.musiccenter_player_playmode);
        // Starting from mode -1, three clicks cycle through single, random and round. Each click
        // stores the next mode: 1, 2 and then 0.
        int[] icons = {R.drawable.musiccenter_icon_player_palymode_single2, R.drawable.musiccenter_icon_player_palymode_radom2,
                R.drawable.musiccenter_icon_player_palymode_round2};
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            assertEquals(icons[i], imageOf(mode));
            assertEquals((i + 1) % 3, SharedPreferenceService.getInstance(player).get(MusicCenterApi.MUSIC_PLAY_MODE, -1));
            if (i == 0) {
                // In single mode, the ended song plays again.
                assertEquals(tune("1001"), completion());
            }
        }
        player.findViewById(R.id.musiccenter_player_next).performClick();
        // In round mode, next and previous follow list order: 1001 to 1024, and back to 1001.
        waitFor("the next song", () -> played().equals(tune("1024")));
        player.findViewById(R.id.musiccenter_player_previous).performClick();
        waitFor("the previous song", () -> played().equals(tune("1001")));
        player.findViewById(R.id.musiccenter_player_previous).performClick();
        // Previous on the first song wraps round to the last one, 1027, and the title follows.
        waitFor("the last song", () -> played().equals(tune("1027")));
        waitFor("its title", () -> texts(player.findViewById(R.id.actionBar)).contains("五月天空"));
        // The end of the last song wraps round to the first, 1001.
        assertEquals(tune("1001"), completion());
    }

    @Test
    public void previousInRandomModeGoesBackThroughThePicksAndWithoutOneThroughTheList() throws Exception {
        MusicCenterPlayerActivity player = openPlayer("201", 1);
        View mode = player.findViewById(R.id.musiccenter_player_playmode);
        View previous = player.findViewById(R.id.musiccenter_player_previous);
        // Two clicks from the default mode reach random.
        mode.performClick();
        mode.performClick();
        // With no random picks yet, previous walks the list: from 1024 back to 1001, then round to
        // 1027.
        previous.performClick();
        waitFor("the first song", () -> played().equals(tune("1001")));
        previous.performClick();
        waitFor("the last song", () -> played().equals(tune("1027")));
        String first = completion();
        // Two endings in random mode pick two different songs.
        assertFalse(first.equals(completion()));
        previous.performClick();
        // Previous now returns to the first random pick rather than to the list's order.
        waitFor("the first random song", () -> played().equals(first));
    }

    @Test
    public void aSongWithoutLyricsSaysSoAndTheTunePickerSwitchesQuality() throws Exception {
        // The first song of song list 203, 1018, has no lyrics.
        MusicCenterPlayerActivity player = openPlayer("203", 0);
        waitFor("no lyrics", () -> text(player, R.id.lrc_view_single).equals("No lyrics"));
        assertEquals("High", text(player, R.id.musiccenter_player_tune));
        player.findViewById(R.id.musiccenter_player_tune_layout).performClick();
        PopupWindow picker = app.getLatestPopupWindow();
        assertTrue(picker.isShowing());
        ListView tunes = picker.getContentView().findViewById(R.id.musiccenter_tune_list_listview);
        assertEquals("Standard quality (3.5M)", ((TextView) row(tunes, 0).findViewById(R.id.musiccenter_tune_name)).getText().toString());
        // Picking row 0, standard quality, closes the popup, relabels the player and plays tune 1
        // of the song.
        tunes.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        assertEquals("Standard", text(player, R.id.musiccenter_player_tune));
        assertEquals("play " + base + "tune/1018_1.wav", played());
        // The choice is stored as tune type "1" in the shared preferences.
        assertEquals("1", SharedPreferenceService.getInstance(player).get("musiccenter_paly_tune_type", ""));
    }

    @Test
    public void aVideoRowOfTheQueuePlaysInTheVideoPlayerWithTheAudioPartsHidden() throws Exception {
        // Row 1 of song list 224 is an audio song, so the video player starts hidden.
        MusicCenterPlayerActivity player = openPlayer("224", 1);
        ViewGroup video = (ViewGroup) player.findViewById(R.id.musiccenter_player_video_view_layout);
        assertEquals(View.GONE, video.getVisibility());
        for (View view : player.findViewById(R.id.actionBar).getTouchables()) {
            // The action bar's menu icon is found by its drawable resource, and a click on it
            // opens the queue sheet.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && imageOf(view) == R.drawable.musiccenter_icon_menu2) {
                view.performClick();
            }
        }
        // The player is still the last controller built; it is paused while the queue sheet is in
        // front.
        ActivityController<?> below = started.get(started.size() - 1);
        below.pause();
        MusicCenterMenuListActivity queue = open(MusicCenterMenuListActivity.class);
        // Row 0 of this queue is a video song. Tapping it plays that song and closes the sheet.
        row((ListView) queue.findViewById(R.id.musiccenter_menu_list_listview), 0).performClick();
        waitFor("the queue to close", queue::isFinishing);
        below.resume();

        assertEquals(View.VISIBLE, video.getVisibility());
        for (int id : new int[]{R.id.musiccenter_player_image, R.id.musiccenter_player_seekbar_layout, R.id.lrc_view_single,
                R.id.musiccenter_player_tune_layout}) {
            // While a video plays, the cover, seek bar, lyrics and tune picker are hidden.
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        }
        VideoView videoView = (VideoView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        // The video player gets the song's "_2" video file.
        assertEquals(base + "video/1013_2.mp4", shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());
        player.findViewById(R.id.musiccenter_player_play).performClick();
        // The player's play button pauses the video as well.
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void aVideoSongShowsInTheVideoPlayerOnAVisibleWindow() throws Exception {
        MusicCenterPlayerActivity player = openPlayer("224", 0);
        // Making the window visible lets the video layout actually be shown.
        started.get(started.size() - 1).visible();
        ViewGroup video = (ViewGroup) player.findViewById(R.id.musiccenter_player_video_view_layout);
        waitFor("the video", video::isShown);
        assertEquals(View.GONE, player.findViewById(R.id.musiccenter_player_image).getVisibility());
        assertTrue(((VideoView) ((ViewGroup) video.getChildAt(0)).getChildAt(0)).isPlaying());
    }

    @Test
    public void theQueueSheetPlaysDeletesLoopsAndClearsTheQueue() throws Exception {
        playAll(songs("201"), 0);
        main.get().findViewById(R.id.musiccenter_bottom_layout_menu).performClick();
        main.pause();
        MusicCenterMenuListActivity queue = open(MusicCenterMenuListActivity.class);
        assertEquals("Play queue (5 songs)", text(queue, R.id.musiccenter_menu_list_title));
        ListView list = queue.findViewById(R.id.musiccenter_menu_list_listview);
        // The playing row is orange and the others are dark grey.
        assertEquals(0xfff19149, rowColor(list, 0));
        assertEquals(0xff353535, rowColor(list, 2));

        row(list, 2).performClick();
        waitFor("the tapped song", () -> played().equals(tune("1025")));
        // The orange colour moves to the row that was tapped.
        assertEquals(0xfff19149, rowColor(list, 2));
        row(list, 2).findViewById(R.id.musiccenter_menulist_item_delete).performClick();
        // Deleting the playing row 2 (1025) plays the song that moves up into its place, 1014.
        assertEquals(tune("1014"), played());
        assertEquals(4, list.getAdapter().getCount());
        // The delete removes the song from both the adapter and the saved queue.
        assertEquals(4, Util.getFinalDb().findAll(MusicCenterSongBean.class).size());

        View mode = queue.findViewById(R.id.musiccenter_menu_list_playmode);
        mode.performClick();
        // The queue sheet's mode button uses icons without the player's "2" suffix; one click
        // reaches single mode.
        assertEquals(R.drawable.musiccenter_icon_player_palymode_single, imageOf(mode));
        // Single loop: the music centre plays the finished song again.
        assertEquals(tune("1014"), completion());

        queue.findViewById(R.id.musiccenter_menu_list_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the posted clear time to run before the stop command is read.
        idle(400);
        // Clearing the queue stops playback, closes the sheet and empties the in-memory queue.
        assertEquals("stop null", played());
        assertTrue(queue.isFinishing());
        assertEquals(0, MusicCenterUtil.musicList.size());
        waitFor("the emptied table", () -> Util.getFinalDb().findAll(MusicCenterSongBean.class).isEmpty());
        main.resume();
        // With the queue empty, the resumed main screen shows the tip again.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.musiccenter_bottom_layout_default).getVisibility());
    }

    @Test
    public void deletingThePlayingRowPlaysTheSongAfterItAndNeverADeletedOne() throws Exception {
        playAll(songs("201"), 0);
        main.get().findViewById(R.id.musiccenter_bottom_layout_menu).performClick();
        main.pause();
        ListView list = open(MusicCenterMenuListActivity.class).findViewById(R.id.musiccenter_menu_list_listview);
        // The tap plays, and the screen behind reloads the queue.
        row(list, 1).performClick();
        waitFor("the tapped song", () -> played().equals(tune("1024")));
        // Row 2, 1025, is deleted while it is not playing.
        row(list, 2).findViewById(R.id.musiccenter_menulist_item_delete).performClick();
        row(list, 1).findViewById(R.id.musiccenter_menulist_item_delete).performClick();
        // Deleting the playing 1024 then plays 1014, the song after it, and never the removed
        // 1025.
        assertEquals(tune("1014"), played());
    }

    private MusicCenterMoreActivity more(MusicCenterPlayerActivity player) {
        // The player's more button asks for the sheet, which open() then starts.
        player.findViewById(R.id.musiccenter_player_more).performClick();
        return open(MusicCenterMoreActivity.class);
    }

    @Test
    public void theMoreSheetCollectsAfterLoginOpensTheSingerSharesAndCloses() throws Exception {
        MusicCenterPlayerActivity player = openPlayer("201", 0);
        MusicCenterMoreActivity more = more(player);
        assertEquals("Favourite", text(more, R.id.musiccenter_more_favor_txt));
        more.findViewById(R.id.musiccenter_more_favor_layout).performClick();
        // With no user logged in, the favourite tap asks for login after a short delay.
        idle(300);
        LoginActivity login = open(LoginActivity.class);
        AppTestSupport.signIn(login, "anna");
        // After sign-in, the song is collected and the sheet closes by itself.
        waitFor("the favourite", more::isFinishing);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // RefreshFaver told the player, so its next sheet offers the removal.
        more = more(player);
        assertEquals("Remove favourite", text(more, R.id.musiccenter_more_favor_txt));
        more.findViewById(R.id.musiccenter_more_favor_layout).performClick();
        waitFor("the removal", more::isFinishing);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());

        more(player).findViewById(R.id.musiccenter_more_singerdetail_layout).performClick();
        Intent singer = app.getNextStartedActivity();
        assertEquals(MusicCenterPlayerActivity.class.getPackage().getName() + ".MusicCenterSingerDetailActivity", singer.getComponent().getClassName());
        // The singer of song 1001 is singer 1.
        assertEquals("1", singer.getBundleExtra("extra").getString("singer_id"));
        more(player).findViewById(R.id.musiccenter_more_share_layout).performClick();
        Intent share = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share opens a chooser whose text is the song name, a space and the share link made from
        // the server URL and the song id.
        assertEquals("晴天午后 " + base + "share/music/1001", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        more = more(player);
        more.findViewById(R.id.musiccenter_more_close).performClick();
        assertTrue(more.isFinishing());
        more = more(player);
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 5000}, {MotionEvent.ACTION_UP, 5000}}) {
            // A downward drag, from y 10 to y 5000, dismisses the sheet just like the close
            // button.
            more.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        assertTrue(more.isFinishing());

        // From a singer's page the sheet does not open that singer again.
        MusicCenterUtil.goMore(player, "musiccenter", MusicCenterUtil.musicList.get(0), 0, true);
        more = open(MusicCenterMoreActivity.class);
        assertEquals(R.drawable.musiccenter_icon_singerdetail_uncliked, imageOf(more.findViewById(R.id.musiccenter_more_singerdetail)));
        more.findViewById(R.id.musiccenter_more_singerdetail_layout).performClick();
        // Tapping the greyed singer entry starts nothing.
        assertNull(app.getNextStartedActivity());
    }
}

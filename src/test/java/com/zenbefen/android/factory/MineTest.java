/*
 * Drives the mine tab of MainActivity end to end under Robolectric. Each test logs a user in
 * through LoginActivity, then prepares data in one of two ways: it calls the server directly with
 * that user's token to collect or follow, or it plays songs so they are recorded in the local
 * database. It then opens the favourites, recently played or followed-singers screen and checks
 * the list it shows. Loading is asynchronous, so helpers idle the main looper and poll with
 * waitFor. They also search the view tree for a ListViewLayout by the type of its adapter. Every
 * controller a test builds goes into started, which tearDown winds down.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterAlbumAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterMySongAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSingerSortAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
import com.zenbefen.android.factory.bean.MusicCenterLatelyPlayBean;
import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mine tab's screens (my favourites, recently played, followed singers), from MainActivity
 * after logging in through the stand-in, on the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The module sign handed to the music centre utilities, and the value the started screens must
     * carry in their "sign" extra.
     */
    private static final String SIGN = "musiccenter";
    /**
     * Controllers in the order they were built. logIn always adds the main screen first, which is
     * why the rotation tests can reach it as started.get(0).
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private String base;

    @Before
    public void setUp() throws Exception {
        // The server URL prefix, which api() builds its requests on.
        base = AppTestSupport.server().getBaseUrl();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each controller is paused, stopped and destroyed in build order, so no screen
            // outlives its test into the next one.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the main screen, switches to Me, taps the login button and starts the LoginActivity
     * that the tap asked for, then signs the named user in there.
     */
    private MainActivity logIn(String name) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        MainActivity main = meTab(controller.get());
        main.findViewById(R.id.submit_login_btn).performClick();
        LoginActivity login = start(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
        AppTestSupport.signIn(login, name);
        // The pause and resume let the main screen pick up the new login on resume. The mine page
        // then shows the user instead of the login prompt, as MusicCentreTest's last test checks.
        controller.pause().resume();
        return main;
    }

    /**
     * Clicks every touchable radio button titled exactly "Me"; if none matches, nothing is
     * clicked. Idling afterwards runs the page switch that the click posted.
     */
    private static MainActivity meTab(MainActivity main) {
        for (View view : main.getWindow().getDecorView().getTouchables()) {
            if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals("Me")) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails fast when the intent targets another screen, rather than building the wrong
        // activity. An intent without a component fails here with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Taps a row of the mine tab and starts the screen it asks for. */
    private <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
        main.findViewById(row).performClick();
        return start(shadowOf(main).getNextStartedActivity(), type);
    }

    /** Calls an API name as the signed-in user, as the screens that collect and follow do. */
    private String api(String call) throws Exception {
        // The token is appended with "&", so every call passed in must already carry a "?" query
        // of its own. The whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(base + call + "&access_token=" + Variable.SETTING_USER_TOKEN).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The list on the screen whose adapter is of the type, or null while its page is not built. */
    private static ListViewLayout list(Activity activity, Class<? extends DataListAdapter> type) {
        // Breadth-first search from the decor view, returning the first ListViewLayout in that
        // order whose adapter is of the type. It returns null when no such list exists yet, for
        // example while a pager page is still unbuilt.
        ArrayDeque<View> views = new ArrayDeque<View>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof ListViewLayout && type.isInstance(((ListViewLayout) view).getAdapter())) {
                return (ListViewLayout) view;
            }
            // The loop condition rechecks instanceof, so a plain view adds no children and a group
            // adds all of them.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** Waits for the rows; the screens that load after a short delay get it first. */
    private static ListViewLayout waitForRows(Activity activity, Class<? extends DataListAdapter> type, int rows) {
        // The 200 ms idle lets loads posted with a delay run first. Then it polls until a list
        // exists with exactly the wanted count, so a list with more rows keeps waiting too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // list() is searched afresh each time, because the list can appear or be replaced while
        // waiting.
        waitFor(rows + " rows", () -> list(activity, type) != null && list(activity, type).getAdapter().getCount() == rows);
        return list(activity, type);
    }

    private static void selectTab(Activity activity, String title) {
        // Every child of the tag layout is cast to TextView. Titles include their counts, such as
        // "Albums 2", so callers must pass the full title.
        ViewGroup tabs = activity.findViewById(R.id.musiccenter_tag_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String song(DataListAdapter adapter, int position) {
        // The adapter item is cast to a song bean, so this only works on song lists.
        return ((MusicCenterSongBean) adapter.getItem(position)).getMusic_name();
    }

    private ArrayList<MusicCenterSongBean> songsOfSinger(String singerId) throws Exception {
        // The reply is parsed as a JSON list of songs. Those songs are what the recently played
        // tests feed to play().
        return JsonUtil.getJsonList(api("music_singer_more_music?singer_id=" + singerId), MusicCenterSongBean.class);
    }

    /** Plays a song of the list the way a song list's play-all does, which records it as played. */
    private static void play(Activity activity, ArrayList<MusicCenterSongBean> songs, int index) {
        // The target is the current row count plus one; with 2 recorded plays, it waits until
        // there are 3. The play therefore counts as done only once the record table has grown by
        // exactly one.
        int played = Util.getFinalDb().findAll(MusicCenterLatelyPlayBean.class).size() + 1;
        MusicCenterUtil.playMusicList(activity, SIGN, songs, index);
        waitFor("the play", () -> Util.getFinalDb().findAll(MusicCenterLatelyPlayBean.class).size() == played);
    }

    /** Taps the list's play-all: the queue is saved in list order and the first song starts. */
    private static void playAll(ListViewLayout list, String firstId, int songs) {
        Activity activity = (Activity) list.getContext();
        // Clears earlier service starts, so the next started service seen is the one from this
        // play-all.
        shadowOf(activity.getApplication()).clearStartedServices();
        list.getHeaderView().findViewById(R.id.musiccenter_play_all).performClick();
        waitFor("the service", () -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("play", service.getStringExtra("state"));
        // The local MusicCenterSongBean table holds the saved queue, so its size must equal the
        // list's song count.
        assertEquals(songs, Util.getFinalDb().findAll(MusicCenterSongBean.class).size());
        assertEquals(firstId, MusicCenterUtil.musicList.get(0).getId());
        // The service is told to play the URL of the queue's first song.
        assertEquals(MusicCenterUtil.musicList.get(0).getMaterial_url(), service.getStringExtra("url"));
    }

    /** The "extra" bundle of the screen the activity asked for, after checking its class and sign. */
    private static Bundle opened(Activity activity, String screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The screen is checked by its full class name, built from the screen's base name with the
        // package in front and "Activity" after it.
        assertEquals("com.zenbefen.android.factory." + screen + "Activity", intent.getComponent().getClassName());
        assertEquals(SIGN, intent.getStringExtra("sign"));
        return intent.getBundleExtra("extra");
    }

    @Test
    public void myFavouritesCountWhatTheUserCollectedAndPageAndPlayAllTheSongs() throws Exception {
        MainActivity main = logIn("anna");
        // Collects 21 songs, ids 1001 to 1021. That is one more than the 20 rows of the first
        // page, so a second page must be loaded.
        for (int id = 1001; id <= 1021; id++) {
            api("music_setlist_collect?music_id=" + id);
        }
        api("music_setlist_collect?album_id=101");
        api("music_setlist_collect?setlist_id=201");
        Activity favor = open(main, R.id.musiccenter_header_faver_layout, MusicCenterMyFavorActivity.class);
        // The tab titles carry the counts fetched for the user: 21 songs, 1 album and 1 song list.
        waitFor("the counts", () -> texts(favor.findViewById(R.id.musiccenter_tag_layout)).equals(Arrays.asList("Songs 21", "Albums 1", "Song lists 1")));

        ListViewLayout songs = waitForRows(favor, MusicCenterSongListAdapter.class, 20);
        // Row 0 shows the last collected song, so the list runs newest first.
        assertEquals("似水", song(songs.getAdapter(), 0));
        // The favourites header has no delete button; only recently played shows one.
        assertEquals(View.GONE, songs.getHeaderView().findViewById(R.id.musiccenter_play_delete).getVisibility());
        XListView rows = songs.getListView();
        ((ViewGroup) rows.getAdapter().getView(rows.getCount() - 1, null, rows)).getChildAt(0).performClick();
        waitForRows(favor, MusicCenterSongListAdapter.class, 21);
        // Row 20, the last one, holds song 1001, the first one collected.
        assertEquals("晴天午后", song(songs.getAdapter(), 20));

        // Newest first, so the queue starts with 1021, and all 21 songs are saved.
        playAll(songs, "1021", 21);
    }

    @Test
    public void myFavouritesTabsListAlbumsAndSongListsAndOpenThem() throws Exception {
        MainActivity main = logIn("ben");
        api("music_setlist_collect?album_id=101");
        api("music_setlist_collect?album_id=102");
        api("music_setlist_collect?setlist_id=201");
        Activity favor = open(main, R.id.musiccenter_header_faver_layout, MusicCenterMyFavorActivity.class);
        // Only the album count is awaited; the full titles then give selectTab its exact match.
        waitFor("the counts", () -> texts(favor.findViewById(R.id.musiccenter_tag_layout)).contains("Albums 2"));

        selectTab(favor, "Albums 2");
        DataListAdapter albums = waitForRows(favor, MusicCenterAlbumAdapter.class, 2).getAdapter();
        assertEquals("Midnight Piano", ((MusicCenterAlbumBean) albums.getItem(0)).getAlbum_name());

        selectTab(favor, "Song lists 1");
        View row = waitForRows(favor, MusicCenterMySongAdapter.class, 1).getAdapter().getView(0, null, null);
        assertEquals("周末快乐歌", ((TextView) row.findViewById(R.id.songlist_name)).getText().toString());
        assertEquals("Happy songs for the weekend", ((TextView) row.findViewById(R.id.songlist_title)).getText().toString());
        // Tapping a song list asks for its detail screen, with the song list's id in the "extra"
        // bundle.
        row.performClick();
        assertEquals("201", opened(favor, "MusicCenterSongMenuDetail").getString("id"));

        // This user collected no songs, so the songs tab reads "Songs 0". Selecting that empty tab
        // must leave the screen open.
        selectTab(favor, "Songs 0");
        assertFalse(favor.isFinishing());
    }

    @Test
    public void unCollectingElsewhereRefreshesTheCountsAndTheSongs() throws Exception {
        MainActivity main = logIn("cleo");
        api("music_setlist_collect?music_id=1001");
        api("music_setlist_collect?music_id=1002");
        Activity favor = open(main, R.id.musiccenter_header_faver_layout, MusicCenterMyFavorActivity.class);
        ListViewLayout songs = waitForRows(favor, MusicCenterSongListAdapter.class, 2);

        // Un-collects song 1002 through the utility that other screens use, with the API map from
        // the module's configuration. On success the listener posts RefreshFaver for the sign,
        // which the open favourites screen has to react to.
        MusicCenterUtil.collectMusic(SIGN, ConfigureUtils.toMap(ConfigureUtils.getModuleData(SIGN).get("api")), favor, "1002", "1", 1,
                new MusicCenterUtil.CollectMusicListener() {
                    @Override
                    public void success() {
                        EventUtil.getInstance().post(new EventBean(SIGN, "RefreshFaver", 0));
                    }

                    @Override
                    public void fail() {
                    }
                });
        // The count drops from 2 to 1, and the list reloads to the one song left, 1001.
        waitFor("the new counts", () -> texts(favor.findViewById(R.id.musiccenter_tag_layout)).contains("Songs 1"));
        waitForRows(favor, MusicCenterSongListAdapter.class, 1);
        assertEquals("晴天午后", song(songs.getAdapter(), 0));
    }

    @Test
    public void myFavouritesShowPlainTitlesWhenTheCountsCannotBeHad() throws Exception {
        // The proxy is created before login, so the session's requests go through it. Setting
        // refuseOnce afterwards makes only the next counts request fail.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        MainActivity main = logIn("dora");
        proxy.refuseOnce = "music_user_info_nums";
        Activity refused = open(main, R.id.musiccenter_header_faver_layout, MusicCenterMyFavorActivity.class);
        // A failed counts request leaves the tab titles without numbers.
        waitFor("the titles on a refusal", () -> texts(refused.findViewById(R.id.musiccenter_tag_layout)).equals(Arrays.asList("Songs", "Albums", "Song lists")));
        // Once the proxy stops, requests cannot reach the server, so the second screen also falls
        // back to plain titles.
        proxy.stop();
        Activity favor = open(main, R.id.musiccenter_header_faver_layout, MusicCenterMyFavorActivity.class);
        waitFor("the titles", () -> texts(favor.findViewById(R.id.musiccenter_tag_layout)).equals(Arrays.asList("Songs", "Albums", "Song lists")));
    }

    @Test
    public void recentlyPlayedListsThePlayedSongsNewestFirstAndPlaysThemAll() throws Exception {
        MainActivity main = logIn("emil");
        // A rotation recreates the main screen and its pages; the mine page keeps its sign.
        started.get(0).recreate();
        main = meTab((MainActivity) started.get(0).get());
        ArrayList<MusicCenterSongBean> songs = songsOfSinger("1");
        // Plays songs 0, 1 and 2 of singer 1 in that order, idling 600 ms after each one.
        for (int i = 0; i < 3; i++) {
            play(main, songs, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // The row with this id opens the recently played screen, and the screen must receive the
        // sign in its intent.
        Activity recent = open(main, R.id.musiccenter_header_singer_layout, MusicCenterRecentlyPlayedActivity.class);
        assertEquals(SIGN, recent.getIntent().getStringExtra("sign"));
        ListViewLayout list = waitForRows(recent, MusicCenterSongListAdapter.class, 3);
        for (int i = 0; i < 3; i++) {
            // Newest first: row i holds song 2 - i, so row 0 is song 2, the last one played.
            assertEquals(songs.get(2 - i).getMusic_name(), song(list.getAdapter(), i));
        }
        // A rotation recreates the screen and its list page.
        ActivityController<?> controller = started.get(started.size() - 1);
        controller.recreate();
        list = waitForRows((Activity) controller.get(), MusicCenterSongListAdapter.class, 3);
        // After the rotation, play-all still queues in list order, starting with the newest, song
        // 2.
        playAll(list, songs.get(2).getId(), 3);
    }

    @Test
    public void clearingRecentlyPlayedAsksFirstEmptiesTheTableAndWithNoneTheHeaderHides() throws Exception {
        MainActivity main = logIn("finn");
        play(main, songsOfSinger("2"), 0);
        Activity recent = open(main, R.id.musiccenter_header_singer_layout, MusicCenterRecentlyPlayedActivity.class);
        ListViewLayout list = waitForRows(recent, MusicCenterSongListAdapter.class, 1);

        // Deleting asks first: until the dialog is confirmed, the row stays.
        list.getHeaderView().findViewById(R.id.musiccenter_play_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear all records?", shadowOf(dialog).getMessage().toString());
        assertEquals(1, list.getAdapter().getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        // Confirming empties both the adapter and the local table of plays.
        assertEquals(0, Util.getFinalDb().findAll(MusicCenterLatelyPlayBean.class).size());

        Activity again = open(main, R.id.musiccenter_header_singer_layout, MusicCenterRecentlyPlayedActivity.class);
        // With no plays recorded, the list's header, which holds play-all and delete, is hidden.
        waitFor("the empty list", () -> list(again, MusicCenterSongListAdapter.class) != null
                && list(again, MusicCenterSongListAdapter.class).getHeaderView().getVisibility() == View.GONE);

        // A song played meanwhile lists with the header back when the screen resumes.
        started.get(started.size() - 1).pause();
        // The screen is paused before the play, so only its resume can show the new row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        play(main, songsOfSinger("2"), 1);
        started.get(started.size() - 1).resume();
        // The resumed screen reloads, shows the one new play and brings the header back.
        assertEquals(View.VISIBLE, waitForRows(again, MusicCenterSongListAdapter.class, 1).getHeaderView().getVisibility());
    }

    @Test
    public void followedSingersListTheFollowsNewestFirstFromTheCachedFirstPageOnAndATapOpensSingerDetail() throws Exception {
        // The proxy carries the first load, so its replies are what the screen keeps.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        MainActivity main = logIn("gina");
        // Follows singer 1 and then singer 3. Newest first, singer 3 is row 0, which is the
        // singer_id the tap passes on.
        api("music_singer_singer_focus?singer_id=1");
        api("music_singer_singer_focus?singer_id=3");
        Activity followed = open(main, R.id.musiccenter_header_laterly_layout, MusicCenterAttentionActivity.class);
        DataListAdapter singers = waitForRows(followed, MusicCenterSingerSortAdapter.class, 2).getAdapter();
        assertEquals("王菲", ((MusicCenterSingerBean) singers.getItem(0)).getSinger_name());
        assertEquals("周杰伦", ((MusicCenterSingerBean) singers.getItem(1)).getSinger_name());
        singers.getView(0, null, null).performClick();
        assertEquals("3", opened(followed, "MusicCenterSingerDetail").getString("singer_id"));

        proxy.stop();
        Activity later = open(main, R.id.musiccenter_header_laterly_layout, MusicCenterAttentionActivity.class);
        // Read right after a short idle, without waiting, the later screen already shows the two
        // rows kept from the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DataListAdapter cached = list(later, MusicCenterSingerSortAdapter.class).getAdapter();
        assertEquals(2, cached.getCount());
        // The refused request ends in a toast, and the kept rows stay in place.
        waitFor("the failed request", () -> ShadowToast.getLatestToast() != null);
        assertEquals("王菲", ((MusicCenterSingerBean) cached.getItem(0)).getSinger_name());
    }
}

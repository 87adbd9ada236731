/*
 * Drives the singer screens in Robolectric against the test API server from AppTestSupport. Most
 * tests reach MusicCenterSingerDetailActivity the same way: start MainActivity, click its
 * "Singers" radio button, click the matching row of the singer list, then start the intent that
 * the click recorded. From there they check views, toasts, started intents and saved songs. The
 * helpers build on each other: singersTab feeds tapSinger, tapSinger feeds detail, and detail
 * feeds more. Variable's static screen fields and DEFAULT_COUNT are shared with the app, so they
 * are overwritten in setUp or in more() and put back in tearDown. Several tests put an
 * AppTestSupport.Proxy in front of the server and use refuseOnce, refuseStatus and answerOnce to
 * make one named request fail or return a chosen body.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SlideBar;
import com.zenbefen.android.factory.views.xlistview.XListView;

import net.appkraft.parallax.ParallaxScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The singer screens, from a tap on a singer in MainActivity's singers tab, on the API server
 * stand-in: detail, follow, profile, hot songs, albums, scrolling and sharing.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen, so that the page scrolls past 660 px.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SingerTest {
    /**
     * Every controller built through start() is appended here in launch order, so tearDown can
     * take each one through pause, stop and destroy, including screens a test has already paused
     * and restarted.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /** The album and song-list detail, which the singer screens open. */
    private static final String SONG_MENU_DETAIL = "com.zenbefen.android.factory.MusicCenterSongMenuDetailActivity";
    /**
     * Captured when JUnit builds the instance for each test, so tearDown can undo the page size
     * that more() writes into the static Variable.DEFAULT_COUNT.
     */
    private final int defaultCount = Variable.DEFAULT_COUNT;
    /** Variable reads the screen once per process; an earlier test class may have run on another. */
    private final float[] screen = {Variable.WIDTH, Variable.HEIGHT, Variable.DESITY};

    @Before
    public void setUp() throws Exception {
        // The API server must be up before any activity below starts loading.
        AppTestSupport.server();
        // Copies this class's configured screen into Variable so app code that sizes itself from
        // Variable matches the qualifiers in @Config; w360dp at xxhdpi gives a density of 3, so
        // 1080 px wide.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Variable.WIDTH = metrics.widthPixels;
        Variable.HEIGHT = metrics.heightPixels;
        Variable.DESITY = metrics.density;
    }

    @After
    public void tearDown() {
        // Restored after every test, because more() changes the page size for the screen it opens
        // and later test classes read the same static field.
        Variable.DEFAULT_COUNT = defaultCount;
        Variable.WIDTH = (int) screen[0];
        Variable.HEIGHT = (int) screen[1];
        Variable.DESITY = screen[2];
        // Each controller is shut down in the order it was started, so no activity stays resumed
        // into the next test.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // The intent was captured from a click, so this check fails early if the click launched
        // some other screen. A missing intent or component fails here as well, with a
        // NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already laid out and has begun its loads.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Starts MainActivity and taps its singers tab. */
    private ActivityController<MainActivity> singersTab() {
        // An explicit intent to MainActivity; the controller is tracked through start() like every
        // other screen.
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Searches the window's touchable views for a radio button labelled "Singers" and clicks
        // every match. If none matches, nothing is clicked and the later wait for the singer list
        // times out.
        for (View view : controller.get().getWindow().getDecorView().getTouchables()) {
            if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals("Singers")) {
                view.performClick();
            }
        }
        return controller;
    }

    /** Taps the singer in MainActivity's singers tab and answers the intent that asks for the detail. */
    private Intent tapSinger(String name) {
        MainActivity main = singersTab().get();
        XListView list = main.findViewById(R.id.singer_list);
        // The singer list loads asynchronously, so this polls until the adapter exists and holds
        // more than eight rows.
        waitFor("the singers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 8);
        // Each row is inflated fresh with getView(i, null, list) instead of read from the visible
        // children, so rows below the fold can be reached too. Rows without a singer_chinesename
        // view are skipped by the null check.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView singer = row.findViewById(R.id.singer_chinesename);
            if (singer != null && singer.getText().toString().equals(name)) {
                row.performClick();
            }
        }
        // Returns the intent that the row click recorded, or null if no row matched. A null then
        // fails inside start().
        return shadowOf(main).getNextStartedActivity();
    }

    private MusicCenterSingerDetailActivity detail(String name) {
        // The detail data arrives asynchronously, so the wait on the shown name keeps callers from
        // reading fields that are still empty.
        MusicCenterSingerDetailActivity detail = start(MusicCenterSingerDetailActivity.class, tapSinger(name)).get();
        TextView singerName = (TextView) detail.findViewById(R.id.singer_name);
        waitFor("the singer", () -> singerName.getText().toString().equals(name));
        return detail;
    }

    /** Opens the singer's detail, taps a "more" link and starts the screen it asks for, with pages of pageSize. */
    private <T extends Activity> T more(String singer, int link, int pageSize, Class<T> type) {
        MusicCenterSingerDetailActivity detail = detail(singer);
        // The click only records an intent; nothing is built yet.
        detail.findViewById(link).performClick();
        // The page size is set after the detail screen has loaded and before the target screen
        // starts, so only the target screen pages with pageSize. tearDown restores the default.
        Variable.DEFAULT_COUNT = pageSize;
        return start(type, shadowOf(detail).getNextStartedActivity()).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void logIn(Activity from, String user) {
        // Expects the last gated action to have asked for LoginActivity. This login activity is
        // built outside start(), so tearDown does not shut it down.
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        AppTestSupport.signIn(loginActivity, user);
        // A finishing login screen shows that signIn completed and the app went back to the screen
        // that asked.
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void theDetailShowsPictureNameFansIntroHotSongsAndLatestAlbums() {
        MusicCenterSingerDetailActivity detail = detail("陈奕迅");
        // Checks the formatted fan count as the server data yields it, together with a non-empty
        // intro, a count of five hot songs and a follow button that is not yet followed.
        assertEquals("Fans: 9万8321", text(detail, R.id.singer_funs_num));
        assertTrue(text(detail, R.id.singer_infomation).length() > 0);
        assertEquals("(5 songs)", text(detail, R.id.hot_songs_num));
        assertEquals("＋Follow", text(detail, R.id.attention_singer));
        assertTrue(String.valueOf(detail.findViewById(R.id.singer_picture).getTag()).endsWith("img/singer_2.png"));

        ListView songs = (ListView) detail.findViewById(R.id.hot_songs_list);
        assertEquals(5, songs.getAdapter().getCount());
        // The hot-song list is sized to fit its rows: five rows at Util.toDip(66) each, so the
        // page scrolls as a whole.
        assertEquals(5 * Util.toDip(66), songs.getLayoutParams().height);
        GridView albums = (GridView) detail.findViewById(R.id.latest_albums_grid);
        assertEquals(2, albums.getAdapter().getCount());
        // Clicking the first album cell should open the song-menu detail. The intent passes on the
        // detail's own "sign" extra and an "extra" bundle with the singer id and a non-empty album
        // id.
        albums.getAdapter().getView(0, null, albums).performClick();
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(SONG_MENU_DETAIL, album.getComponent().getClassName());
        Bundle extra = album.getBundleExtra("extra");
        assertEquals(detail.getIntent().getStringExtra("sign"), album.getStringExtra("sign"));
        assertEquals("2", extra.getString("singer_id"));
        assertTrue(extra.getString("id").length() > 0);
    }

    @Test
    public void sectionsWithoutDataAndTheFansRowAtZeroAreHiddenAndANewIntentWithDataShowsThem() throws Exception {
        // The intent is captured from the default server first; the detail itself is then loaded
        // from a local HttpServer whose body the test controls.
        Intent intent = tapSinger("陈奕迅");
        String[] answer = {"{\"infos\":[{\"singer_name\":\"Nobody\",\"singer_fans\":\"0\",\"singer_intro\":\"New.\"}],\"songs\":[],\"albums\":[]}"};
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // ConfigureUtils is re-initialised after the property is set, so the next activity sends
        // its requests to this local server.
        System.setProperty(ConfigureUtils.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        ConfigureUtils.init(RuntimeEnvironment.getApplication());
        try {
            ActivityController<MusicCenterSingerDetailActivity> controller = start(MusicCenterSingerDetailActivity.class, intent);
            MusicCenterSingerDetailActivity detail = controller.get();
            waitFor("the singer", () -> text(detail, R.id.singer_name).equals("Nobody"));
            // A fan count of "0" hides the fans row, and empty "songs" and "albums" arrays hide
            // their sections, while the intro with text stays visible.
            assertEquals(View.GONE, visibility(detail, R.id.funs_layout));
            assertEquals(View.VISIBLE, visibility(detail, R.id.singer_info_layout));
            assertEquals(View.GONE, visibility(detail, R.id.singer_hot_song_layout));
            assertEquals(View.GONE, visibility(detail, R.id.singer_latest_album_layout));

            answer[0] = "{\"infos\":[{\"singer_name\":\"Somebody\"}],\"songs\":[{\"id\":\"1\",\"music_name\":\"One\"}],\"albums\":[{\"id\":\"1\",\"album_name\":\"First\"}]}";
            // Delivering the same intent again makes the screen reload. The second body has one
            // song and one album, so both sections must come back.
            controller.newIntent(intent);
            waitFor("the new singer", () -> text(detail, R.id.singer_name).equals("Somebody"));
            assertEquals(View.VISIBLE, visibility(detail, R.id.singer_hot_song_layout));
            assertEquals(View.VISIBLE, visibility(detail, R.id.singer_latest_album_layout));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void aRefusedOrFailedDetailShowsTheFailureViewAndATapReloads() throws Exception {
        // The proxy sits in front of the server and stops once per test in the finally block.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        try {
            Intent intent = tapSinger("陈奕迅");
            // A refusal, then a failed request.
            for (int status : new int[]{200, 500}) {
                // refuseOnce names the API path to refuse and is consumed by one request, so the
                // reload after the tap goes through.
                proxy.refuseOnce = "music_singer_singer_detail";
                proxy.refuseStatus = status;
                MusicCenterSingerDetailActivity detail = start(MusicCenterSingerDetailActivity.class, intent).get();
                View root = detail.getWindow().getDecorView();
                waitFor("the failure view", () -> texts(root).contains(detail.getString(R.string.load_failure)));
                // The failure view is located by its text under the decor view. After the tap
                // reloads the singer, it must be GONE.
                View failure = find(root, TextView.class, detail.getString(R.string.load_failure));
                failure.performClick();
                waitFor("the singer", () -> text(detail, R.id.singer_name).equals("陈奕迅"));
                assertEquals(View.GONE, failure.getVisibility());
            }
        } finally {
            proxy.stop();
        }
    }

    @Test
    public void followAsksToLogInFirstThenTheServerRecordsFollowAndUnfollow() {
        // The 5566 detail opens while no user is logged in. It starts at 3021 fans.
        ActivityController<MusicCenterSingerDetailActivity> first = start(MusicCenterSingerDetailActivity.class, tapSinger("5566"));
        MusicCenterSingerDetailActivity detail = first.get();
        waitFor("the singer", () -> text(detail, R.id.singer_name).equals("5566"));
        assertEquals("Fans: 3021", text(detail, R.id.singer_funs_num));
        TextView follow = (TextView) detail.findViewById(R.id.attention_singer);
        // The first tap only asks for login. Advancing the main looper by 300 ms lets the work the
        // click posted run before the login intent is read.
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        logIn(detail, "singerfan");

        // After login, the same tap follows the singer. The button is disabled while the request
        // runs, so waiting for it to be enabled again waits for the answer. The fan count goes
        // from 3021 to 3022.
        follow.performClick();
        waitFor("the follow", () -> follow.isEnabled());
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        assertEquals("Following", follow.getText().toString());
        assertEquals("Fans: 3022", text(detail, R.id.singer_funs_num));

        // A second visit reads the follow from the server; unfollowing there shows on the first
        // screen when it comes back.
        first.pause().stop();
        // A fresh detail must read the follow state and the 3022 count from the server.
        // Unfollowing there drops the count back to 3021.
        MusicCenterSingerDetailActivity again = detail("5566");
        assertEquals("Following", text(again, R.id.attention_singer));
        assertEquals("Fans: 3022", text(again, R.id.singer_funs_num));
        again.findViewById(R.id.attention_singer).performClick();
        waitFor("the unfollow", () -> again.findViewById(R.id.attention_singer).isEnabled());
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        assertEquals("＋Follow", text(again, R.id.attention_singer));
        assertEquals("Fans: 3021", text(again, R.id.singer_funs_num));

        // Bringing the first screen back must make it re-read the state the second screen changed.
        // Its button should go back to "＋Follow".
        first.restart().start().resume();
        waitFor("the follow state", () -> follow.getText().toString().equals("＋Follow"));
    }

    @Test
    public void aRefusedFollowIsNotShownAsFollowed() throws Exception {
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        try {
            // Captured before the follow, so the unchanged count can be compared afterwards
            // whatever its formatting.
            MusicCenterSingerDetailActivity detail = detail("5566");
            String fans = text(detail, R.id.singer_funs_num);
            TextView follow = (TextView) detail.findViewById(R.id.attention_singer);
            follow.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            logIn(detail, "refused");
            // Set after login, so only the follow request is refused, not the login or the detail
            // load.
            proxy.refuseOnce = "music_singer_singer_focus";
            follow.performClick();
            waitFor("the answer", () -> follow.isEnabled());
            // The refusal must surface as a toast. The button and the fan count must stay as they
            // were.
            assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
            assertEquals("＋Follow", follow.getText().toString());
            assertEquals(fans, text(detail, R.id.singer_funs_num));
        } finally {
            proxy.stop();
        }
    }

    @Test
    public void aFailedSingerListShowsTheRetryAndTheLetterBarFollowsAReloadedList() throws Exception {
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        try {
            // The first load of the singer list fails with a 500, so the tab shows its failure
            // view.
            proxy.refuseOnce = "music_singer_show";
            proxy.refuseStatus = 500;
            ActivityController<MainActivity> controller = singersTab();
            MainActivity main = controller.get();
            // The failure view is searched under the tab's container, the parent of
            // singer_main_layout, because it is not inside the list layout.
            View tab = (View) main.findViewById(R.id.singer_main_layout).getParent();
            waitFor("the failure view", () -> texts(tab).contains(main.getString(R.string.load_failure)));
            // Tapping the failure text retries. refuseOnce is consumed, so this load succeeds.
            find(tab, TextView.class, main.getString(R.string.load_failure)).performClick();
            XListView list = main.findViewById(R.id.singer_list);
            waitFor("the singers", () -> list.getAdapter().getCount() > 8);

            // The list comes back with eight more singers; 陈奕迅 now starts "C" at row 4.
            StringBuilder singers = new StringBuilder();
            for (String name : "阿杜 艾怡良 白安 包小柏 陈奕迅 蔡依林 林俊杰 李健 王菲 伍佰 许嵩 杨坤 周杰伦 张学友 郑钧 5566".split(" ")) {
                singers.append(singers.length() == 0 ? "[" : ",").append("{\"singer_name\":\"").append(name).append("\"}");
            }
            // A refusal with status 200 combined with answerOnce makes the proxy answer the next
            // singer-list request with the built body.
            proxy.refuseOnce = "music_singer_show";
            proxy.refuseStatus = 200;
            proxy.answerOnce = singers + "]";
            // Cycling the activity through pause, stop, restart, start and resume makes the tab
            // load the list again, and this time it gets the 16 names above.
            controller.pause().stop().restart().start().resume();
            waitFor("the new list", () -> list.getAdapter().getCount() > 16);
            SlideBar bar = main.findViewById(R.id.slidebar);
            // The letter bar is split into 27 equal slots. A touch at 2.5 slot heights lands in
            // the middle of the third slot.
            float letterHeight = bar.getHeight() / 27f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, letterHeight * 2.5f, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // The touch must scroll the list so that the row the comment above places at index 4
            // is first visible, after the header views.
            assertEquals(list.getHeaderViewsCount() + 4, list.getFirstVisiblePosition());
        } finally {
            proxy.stop();
        }
    }

    @Test
    public void moreOnTheIntroOpensTheProfileWithItsFilledSections() {
        // Uses the default page size. The profile shows the filled brief and album texts and hides
        // the base-info, record and honour sections, which have no data.
        MusicCenterSingerInfoActivity info = more("5566", R.id.more_singer_infomation, defaultCount, MusicCenterSingerInfoActivity.class);
        assertEquals("A five-member boy band.", text(info, R.id.singer_brief_content));
        assertEquals("Three records.", text(info, R.id.singer_album_content));
        assertEquals(View.GONE, visibility(info, R.id.singer_baseinfo));
        assertEquals(View.GONE, visibility(info, R.id.singer_cdjl));
        assertEquals(View.GONE, visibility(info, R.id.singer_honor));
        assertTrue(texts(info.findViewById(R.id.actionBar)).contains("Singer profile"));
    }

    @Test
    public void moreOnHotSongsPagesByOffsetAndPlaysAllLoadedSongs() {
        // Pages of 4 for a singer with six hot songs. The action bar shows the total as "Hot
        // songs(6)".
        MusicCenterSingerHotSongActivity hot = more("周杰伦", R.id.more_hot_songs, 4, MusicCenterSingerHotSongActivity.class);
        assertTrue(texts(hot.findViewById(R.id.actionBar)).contains("Hot songs(6)"));
        // Pages of 4: the second (offset 4) brings the last 2; a page past the end would repeat rows.
        waitFor("both pages", () -> hot.songAdapter.getCount() == 6);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            // Reads the names in adapter order, so the check also proves that the second page was
            // appended after the first.
            names.add(((MusicCenterSongBean) hot.songAdapter.getItem(i)).getMusic_name());
        }
        assertEquals("[晴天午后, 旧书包, Midnight Keys, 星河, 雨后街角, Rooftop]", names.toString());

        // Play all must save all six songs to FinalDb, fill MusicCenterUtil.musicList and start
        // AudioService. The service gets state "play" and the first song's material URL, and the
        // bottom bar shows that song's name.
        hot.findViewById(R.id.musiccenter_play_all).performClick();
        waitFor("the queue", () -> Util.getFinalDb().findAll(MusicCenterSongBean.class).size() == 6);
        assertEquals(6, MusicCenterUtil.musicList.size());
        MusicCenterSongBean firstSong = (MusicCenterSongBean) hot.songAdapter.getItem(0);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("state"));
        assertEquals(firstSong.getMaterial_url(), play.getStringExtra("url"));
        assertEquals(firstSong.getMusic_name(), text(hot, R.id.musiccenter_bottom_layout_name));
    }

    @Test
    public void anEmptyNextPageOfHotSongsKeepsTheSongsShown() {
        // Four songs in pages of 2: the third page is empty.
        MusicCenterSingerHotSongActivity hot = more("王菲", R.id.more_hot_songs, 2, MusicCenterSingerHotSongActivity.class);
        // find() with a null text returns the first XListView in depth-first order, which here is
        // the song list.
        XListView list = find(hot.getWindow().getDecorView(), XListView.class, null);
        // Waits both for the four rows and for the "Load more" footer, so that the footer exists
        // before it is tapped.
        waitFor("two pages", () -> hot.songAdapter.getCount() == 4 && find(list, TextView.class, "Load more") != null);
        TextView more = find(list, TextView.class, "Load more");
        // Loading the empty third page must hide the footer and leave the list and its four songs
        // on screen.
        more.performClick();
        waitFor("the empty page", () -> more.getVisibility() == View.GONE);
        assertTrue(list.isShown());
    }

    @Test
    public void moreOnAlbumsPagesByOffsetAndAnAlbumOpensItsDetail() {
        // Pages of one album for a singer with two, so two pages load and a third is requested by
        // tapping "Load more".
        MusicCenterAlbumActivity albums = more("周杰伦", R.id.more_latest_album, 1, MusicCenterAlbumActivity.class);
        assertTrue(texts(albums.findViewById(R.id.actionBar)).contains("Albums(2)"));
        XListView list = find(albums.getWindow().getDecorView(), XListView.class, null);
        // The adapter count includes header and footer views. Subtracting both leaves the album
        // rows.
        waitFor("two pages", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2
                && find(list, TextView.class, "Load more") != null);
        // Pages of 1: the next page (offset 2) is empty; the two albums stay shown and paging ends.
        TextView more = find(list, TextView.class, "Load more");
        more.performClick();
        waitFor("the empty page", () -> more.getVisibility() == View.GONE);
        assertTrue(list.isShown());
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        Intent album = shadowOf(albums).getNextStartedActivity();
        assertEquals(SONG_MENU_DETAIL, album.getComponent().getClassName());
        assertEquals("1", album.getBundleExtra("extra").getString("singer_id"));
    }

    @Test
    public void scrollingFadesTheBarInAndShowsTheNameFrom660AndShareOpensTheShareSheet() {
        MusicCenterSingerDetailActivity detail = detail("周杰伦");
        ParallaxScrollView scroll = (ParallaxScrollView) detail.findViewById(R.id.content_layout);
        View bar = detail.findViewById(R.id.actionBar);
        // Lets the work posted during start run before the bar's starting alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getAlpha());
        scroll.scrollTo(0, 300);
        // The expected alpha goes through the same ColorDrawable.setAlpha arithmetic as the bar's
        // drawable, so the comparison is against that result rather than the raw 100.
        ColorDrawable third = new ColorDrawable(0xffffffff);
        third.setAlpha(100);
        assertEquals(third.getAlpha(), ((ColorDrawable) bar.getBackground()).getAlpha());
        // At 300 px the bar is partly faded in but still shows no text. At 700 px, past 660, it is
        // opaque and shows the singer's name.
        assertTrue(texts(bar).isEmpty());
        scroll.scrollTo(0, 700);
        assertEquals(255, ((ColorDrawable) bar.getBackground()).getAlpha());
        assertEquals("[周杰伦]", texts(bar).toString());

        ((View) detail.findViewById(R.id.share_menu).getParent()).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/singer/1"));
    }

    /** The first view of the type under the view (with the text, when given). */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

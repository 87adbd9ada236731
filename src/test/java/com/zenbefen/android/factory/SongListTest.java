/*
 * Tests the song-list tab's category picker (MusicCenterClassifyActivity) and the song-list and
 * album detail (MusicCenterSongMenuDetailActivity) in Robolectric, against the AppTestSupport
 * server. The server's base URL is kept in base, both to build expected addresses and to send
 * direct GET requests that check what the server stored after collect actions. Every activity is
 * built through start() and shut down in tearDown. The helpers build on each other: main feeds
 * openClassify and openFirstSongList, which use openStartedDetail and then waitForDetail or
 * assertDetail. title() and menu() reach action-bar views by child position, so they depend on
 * that bar's layout order.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.MusicCenterSongMenuAdapter;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.MusicCenterScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The song-list tab's category picker and the song-list / album detail, from MainActivity on the
 * API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Set in setUp for each test. Used for the expected play and share addresses and for get().
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Starts or reuses the test server before any activity loads, and keeps its base URL.
        base = AppTestSupport.server().getBaseUrl();
    }

    @After
    public void tearDown() {
        // Takes every activity started through start() through pause, stop and destroy, in start
        // order.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Unlike the singer tests, this does not check the intent's target. main() passes a null
     * intent.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    private static MusicCenterSongMenuAdapter songLists(MainActivity activity) {
        return (MusicCenterSongMenuAdapter) ((ListViewLayout) activity.findViewById(R.id.musiccenter_songmenu_list)).getAdapter();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MusicCenterClassifyActivity openClassify(MainActivity activity) {
        // The header's category button only records an intent, which is checked and then started.
        activity.findViewById(R.id.musiccenter_signmenu_list_header_classify).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCenterClassifyActivity.class.getName(), intent.getComponent().getClassName());
        MusicCenterClassifyActivity classify = start(MusicCenterClassifyActivity.class, intent);
        // Advances the main looper 150 ms so the work the new screen posted runs before the caller
        // inspects it.
        idle(150);
        return classify;
    }

    /** Taps the first song list of the tab and opens the detail screen the tap asks for. */
    private MusicCenterSongMenuDetailActivity openFirstSongList(MainActivity activity) {
        // The tab loads its song lists asynchronously, so this waits for at least one item before
        // clicking.
        waitFor("the song lists", () -> songLists(activity).getItemsCount() > 0);
        // Each adapter row holds several lists. layout1 is the first list in row 0.
        songLists(activity).getView(0, null, null).findViewById(R.id.musiccenter_signmenu_list_layout1).performClick();
        MusicCenterSongMenuDetailActivity detail = openStartedDetail(activity);
        // The first list is expected to be named 周末快乐歌. Waiting for that name ensures the detail
        // has loaded before callers read it.
        waitForDetail(detail, "周末快乐歌");
        return detail;
    }

    private MusicCenterSongMenuDetailActivity openStartedDetail(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCenterSongMenuDetailActivity.class.getName(), intent.getComponent().getClassName());
        return start(MusicCenterSongMenuDetailActivity.class, intent);
    }

    private static void waitForDetail(MusicCenterSongMenuDetailActivity detail, String name) {
        TextView shown = (TextView) detail.findViewById(R.id.musiccenter_songmenu_detail_name);
        waitFor("the detail of " + name, () -> name.equals(shown.getText().toString()));
    }

    private static TextView title(MusicCenterSongMenuDetailActivity detail) {
        // The title is the first child of the action bar's first child, so this breaks if the
        // bar's children are reordered.
        return (TextView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.actionBar)).getChildAt(0)).getChildAt(0);
    }

    /** Waits for the named detail, then compares the title, brief, play count and song count. */
    private static void assertDetail(MusicCenterSongMenuDetailActivity detail, String name, String... shown) {
        waitForDetail(detail, name);
        // Compares as lists so that a failure shows all four shown values side by side.
        assertEquals(Arrays.asList(shown), Arrays.asList(title(detail).getText().toString(), text(detail, R.id.musiccenter_songmenu_detail_brief),
                text(detail, R.id.musiccenter_signmenu_detail_num), text(detail, R.id.musiccenter_songmenu_detail_num)));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Menu 0 is collect, 1 share. */
    private static View menu(MusicCenterSongMenuDetailActivity detail, int index) {
        // The menu icons sit in the action bar's third child. Index 0 is collect and 1 is share,
        // so both helpers depend on this child order.
        return ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.actionBar)).getChildAt(2)).getChildAt(index);
    }

    private String get(String path) throws Exception {
        // Reads the whole response as UTF-8. try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Bitmap bitmap(Drawable drawable) {
        // Returns null for any drawable that is not a BitmapDrawable, so polling waits stay false
        // until a real bitmap is set.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void theCategoryButtonListsCategoriesAndAPickReloadsTheTab() {
        MainActivity activity = main();
        MusicCenterClassifyActivity classify = openClassify(activity);
        LinearLayout rows = (LinearLayout) classify.findViewById(R.id.musiccenter_main_layout);
        // Four category rows are expected: All, then three groups, each with its name followed by
        // its sub-categories in the flattened text order below.
        waitFor("the categories", () -> rows.getChildCount() == 4);
        assertEquals("[All, 心情, 快乐, 安静, 伤感, 场景, 开车, 学习, 夜晚, 风格, 流行, 民谣]", texts(rows).toString());
        GridView styles = rows.getChildAt(3).findViewById(R.id.musiccenter_classify_item_layout);
        assertEquals(3, styles.getNumColumns());
        // Three columns but only two style sub-categories. The adapter pads to three so the last
        // row is full.
        assertEquals(3, styles.getAdapter().getCount());    // two sub-categories, padded to a full row
        // Passes an existing cell as convertView, so the padding cell must clear the recycled
        // cell's text, not just start blank.
        View blank = styles.getAdapter().getView(2, styles.getChildAt(0), styles);    // the padding cell in a recycled cell
        assertEquals("", ((TextView) blank.findViewById(R.id.musiccenter_classify_grid_name)).getText().toString());
        // Tapping a padding cell must not pick anything, so the picker stays open.
        blank.performClick();
        assertFalse(classify.isFinishing());

        GridView moods = rows.getChildAt(1).findViewById(R.id.musiccenter_classify_item_layout);
        // The second mood cell picks that category, closes the picker and reloads the tab with its
        // seven lists. The header shows the name alone and with the song_menu suffix.
        moods.getChildAt(1).performClick();
        assertTrue(classify.isFinishing());
        MusicCenterSongMenuAdapter adapter = songLists(activity);
        waitFor("the quiet song lists", () -> adapter.getItemsCount() == 7);
        assertEquals("安静", text(activity, R.id.musiccenter_signmenu_list_header_classify));
        assertEquals("安静" + activity.getString(R.string.song_menu), text(activity, R.id.musiccenter_signmenu_list_header_classifyname));
        assertEquals("安静的午后", ((TextView) adapter.getView(0, null, null).findViewById(R.id.musiccenter_signmenu_list_name1)).getText().toString());

        MusicCenterClassifyActivity again = openClassify(activity);
        LinearLayout rows2 = (LinearLayout) again.findViewById(R.id.musiccenter_main_layout);
        waitFor("the categories", () -> rows2.getChildCount() == 4);
        GridView moods2 = rows2.getChildAt(1).findViewById(R.id.musiccenter_classify_item_layout);
        // On reopening, the picked cell shows its mark. Tapping row 0, All, reloads all 20 lists
        // and resets the header text.
        assertEquals(View.VISIBLE, moods2.getChildAt(1).findViewById(R.id.musiccenter_classify_grid_mark).getVisibility());
        rows2.getChildAt(0).performClick();
        waitFor("all song lists", () -> adapter.getItemsCount() == 20);
        assertEquals("All categories", text(activity, R.id.musiccenter_signmenu_list_header_classify));
    }

    @Test
    public void aFailedCategoryLoadShowsTheFailureViewAndATapRetries() throws Exception {
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        // Refuses the category request once, so the picker opens on its failure view with no rows.
        proxy.refuseOnce = "music_setlist_category";
        MusicCenterClassifyActivity classify = openClassify(main());
        String failed = classify.getString(R.string.load_failure);
        View root = classify.findViewById(R.id.musiccenter_main_sc_layout).getRootView();
        waitFor("the failure view", () -> texts(root).contains(failed));
        LinearLayout rows = (LinearLayout) classify.findViewById(R.id.musiccenter_main_layout);
        assertEquals(0, rows.getChildCount());

        // Clicks every touchable TextView showing the failure text. The retry is not refused, so
        // the four rows load and the failure text goes away.
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && failed.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        waitFor("the categories", () -> rows.getChildCount() == 4);
        assertFalse(texts(root).contains(failed));
        proxy.stop();
    }

    @Test
    public void withTheServerUnreachableTheSongListsAndTheCategoriesShowTheirFailureViews() throws Exception {
        // A proxy is created and stopped at once, so the list and the picker below both end in
        // their failure views.
        new AppTestSupport.Proxy().stop();
        MainActivity activity = main();
        View list = activity.findViewById(R.id.musiccenter_songmenu_list);
        // The song-list tab uses listview_load_failed, not the load_failure text the picker shows.
        waitFor("the list's failure view", () -> texts(list).contains(activity.getString(R.string.listview_load_failed)));
        MusicCenterClassifyActivity classify = openClassify(activity);
        waitFor("the failure view", () -> texts(classify.getWindow().getDecorView()).contains(classify.getString(R.string.load_failure)));
    }

    @Test
    public void aSongListOpensItsDetailWithCoverBlurAndSongs() {
        MainActivity activity = main();
        MusicCenterSongMenuDetailActivity detail = openFirstSongList(activity);
        assertDetail(detail, "周末快乐歌", "Song lists", "Bright pop to start Saturday.", "15.2w", "5 songs");
        ListView list = (ListView) detail.findViewById(R.id.musiccenter_songmenu_detail_list);
        // The adapter holds one header row before the five songs, so getItem(1) is the first song.
        assertEquals(1 + 5, list.getAdapter().getCount());
        MusicCenterSongBean first = (MusicCenterSongBean) list.getAdapter().getItem(1);
        assertEquals("晴天午后", first.getMusic_name());

        ImageView cover = (ImageView) detail.findViewById(R.id.musiccenter_songmenu_detail_image);
        // Waits for the cover bitmap, 64 px wide, to arrive before checking the blur.
        waitFor("the cover", () -> bitmap(cover.getDrawable()) != null && bitmap(cover.getDrawable()).getWidth() == 64);
        ImageView blur = (ImageView) detail.findViewById(R.id.musiccenter_songmenu_detail_image_blur);
        // The blurred background is an eighth of the screen width stored in Variable.WIDTH.
        assertEquals(Variable.WIDTH / 8, bitmap(blur.getDrawable()).getWidth());
        // The blur is also saved as a file named from the cover's URL by
        // MusicCenterUtil.getBlurImageName.
        assertTrue(new File(MusicCenterUtil.getBlurImageName(base + "img/setlist_201.png")).isFile());

        // Opening an unknown id, 999, must end in the failure view rather than an empty detail.
        MusicCenterUtil.goSongMenuDetail(activity, "musiccenter", "999", null);
        MusicCenterSongMenuDetailActivity unknown = openStartedDetail(activity);
        String failed = unknown.getString(R.string.load_failure);
        waitFor("the failure view", () -> texts(unknown.getWindow().getDecorView()).contains(failed));
    }

    @Test
    public void anAlbumShowsItsFieldsAndTheCollectMenuCollectsAndUncollectsItForTheUser() throws Exception {
        MainActivity activity = main();
        // Setting the token directly means collecting does not ask for login.
        Variable.SETTING_USER_TOKEN = "token-bob";
        // Id 101 with a last argument of "1" opens the album, whose title reads "Albums".
        MusicCenterUtil.goSongMenuDetail(activity, "musiccenter", "101", "1");
        MusicCenterSongMenuDetailActivity detail = openStartedDetail(activity);
        assertDetail(detail, "晴天旧梦", "Albums", "Guitar pop about school days.", "32.0w", "3 songs");

        menu(detail, 0).performClick();
        waitFor("the collect answer", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        // The collected album appears in the user's type=3 collection. The type=2 list stays
        // empty, so albums and song lists are kept apart.
        assertTrue(get("music_user_info_show_collect?type=3&access_token=token-bob").contains("\"album_name\":\"晴天旧梦\""));
        assertEquals("[]", get("music_user_info_show_collect?type=2&access_token=token-bob"));

        // A second tap on the same menu item uncollects. The server's type=3 list for the token is
        // then empty.
        menu(detail, 0).performClick();
        waitFor("the uncollect answer", () -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", get("music_user_info_show_collect?type=3&access_token=token-bob"));
    }

    @Test
    public void collectingWhileLoggedOutOpensTheLoginAndCollectsAfterwards() throws Exception {
        MainActivity activity = main();
        MusicCenterSongMenuDetailActivity detail = openFirstSongList(activity);
        // With no user logged in, collect opens LoginActivity. After signing in, the collect
        // completes on its own, with no second tap.
        menu(detail, 0).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = start(LoginActivity.class, login);
        AppTestSupport.signIn(loginActivity, "carol");
        waitFor("the collect answer", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        // The song list is stored under type=2 for the token that the sign-in as "carol" produced.
        assertTrue(get("music_user_info_show_collect?type=2&access_token=token-carol").contains("\"list_name\":\"周末快乐歌\""));
    }

    @Test
    public void theShareMenuOpensTheShareSheetWithTitleAndAddress() {
        MusicCenterSongMenuDetailActivity detail = openFirstSongList(main());
        // Share builds a chooser around a send intent whose text is the list name, a space, then
        // base plus the list's share path.
        menu(detail, 1).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("周末快乐歌 " + base + "share/setlist/201", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks that the title text and the centre pixels of the share icon and the back button's
     * background all have the given colour.
     */
    private static void assertBarColour(MusicCenterSongMenuDetailActivity detail, HogeActionBar bar, int colour) {
        assertEquals(colour, title(detail).getCurrentTextColor());
        for (Bitmap icon : Arrays.asList(bitmap(((ImageView) menu(detail, 1)).getDrawable()), bitmap(bar.getBackView().getBackground()))) {
            assertEquals(colour, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
    }

    @Test
    public void scrollingFadesInTheActionBarAndRecoloursItsIcons() {
        MusicCenterSongMenuDetailActivity detail = openFirstSongList(main());
        HogeActionBar bar = (HogeActionBar) detail.findViewById(R.id.actionBar);
        // At the top the bar's background is fully transparent.
        assertEquals(0, bar.getBackground().getAlpha());
        MusicCenterScrollView scroll = (MusicCenterScrollView) detail.findViewById(R.id.musiccenter_main_layout);
        // Lets the posted layout work run so the scroll view can scroll.
        idle(100);
        // Alpha is scrollY × 255 / toDip(236), so toDip(46) gives 46 × 255 / 236 ≈ 49, partway
        // through the colour change.
        scroll.scrollTo(0, Util.toDip(46));    // alpha 49: the title is between white and the end colour
        int grey = Color.red(title(detail).getCurrentTextColor());
        assertTrue(grey + "", grey > 0x35 && grey < 0xff);
        // toDip(118) is half of toDip(236), so alpha is about 127.5 and is checked within 1. The
        // icons have already reached 0xff353535 there.
        scroll.scrollTo(0, Util.toDip(118));
        assertEquals(127, bar.getBackground().getAlpha(), 1);
        assertBarColour(detail, bar, 0xff353535);

        // The scroll view clamps the offset to its content, so the formula is checked against the
        // actual scrollY rather than toDip(1000).
        scroll.scrollTo(0, Util.toDip(1000));
        assertTrue(bar.getBackground().getAlpha() > 200);
        assertEquals(scroll.getScrollY() * 255 / Util.toDip(236), bar.getBackground().getAlpha());
        assertBarColour(detail, bar, 0xff353535);

        // Back at the top, the bar is transparent again and the title and icons return to white.
        scroll.scrollTo(0, 0);
        assertEquals(0, bar.getBackground().getAlpha());
        assertBarColour(detail, bar, 0xffffffff);
    }

    @Test
    public void playAllAndARowTapSaveTheQueueAndStartPlayback() {
        MusicCenterSongMenuDetailActivity detail = openFirstSongList(main());
        // The header's play control plays the whole list. It saves the five songs to FinalDb in
        // list order and starts AudioService on the first song's address.
        detail.findViewById(R.id.musiccenter_songmenu_detail_header_control).performClick();
        waitFor("the play request", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("state"));
        assertEquals(base + "tune/1001_2.wav", play.getStringExtra("url"));
        List<String> saved = new ArrayList<String>();
        for (MusicCenterSongBean bean : Util.getFinalDb().findAll(MusicCenterSongBean.class)) {
            saved.add(bean.getId());
        }
        assertEquals("[1001, 1024, 1025, 1014, 1027]", saved.toString());
        assertEquals(5, MusicCenterUtil.musicList.size());

        // Advances the main looper 600 ms so the list has laid out its child rows before
        // getChildAt is used.
        idle(600);
        ListView list = (ListView) detail.findViewById(R.id.musiccenter_songmenu_detail_list);
        // After the header views, index 2 is the third song, 1025, which must be the next address
        // sent to AudioService.
        list.getChildAt(list.getHeaderViewsCount() + 2).performClick();
        waitFor("the play request", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(base + "tune/1025_2.wav", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("url"));
    }
}

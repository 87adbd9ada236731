/*
 * Robolectric tests for the music centre's search screen. Each test starts MainActivity, clicks
 * its action bar to launch the search screen, and builds that activity from the captured intent.
 * Helpers set text and then drain the main looper, read the saved history from the database, and
 * render list rows through their adapters. Tests cover history order and deletion, suggestions and
 * what each kind does on a tap, and when each result tab loads. Every controller built is recorded
 * so tearDown can close them newest first.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MusicCenterAlbumAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongSheetAdapter;
import com.zenbefen.android.factory.bean.MusicCenterSearchHistoryBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen opened by the music centre's search icon, on the API server stand-in:
 * history, suggestions while typing, and the four result tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Prefix of the detail activities' class names; appending a simple name gives the full name,
     * e.g. DETAIL + "SingerDetailActivity" gives
     * "com.zenbefen.android.factory.MusicCenterSingerDetailActivity".
     */
    private static final String DETAIL = "com.zenbefen.android.factory.MusicCenter";
    /**
     * Controllers in the order setUp built them: main first, then search.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Both are set by setUp; key is the search field that every helper writes to.
     */
    private MusicCenterSearchActivity search;
    private EditText key;

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built, so the screens' requests have their server from the
        // start.
        AppTestSupport.server();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        // Clicks every touchable in the action bar except the radio buttons; one of these clicks
        // is the search icon that starts the search screen.
        for (View view : main.get().findViewById(R.id.actionBar).getTouchables()) {
            if (!(view instanceof RadioButton)) {
                view.performClick();
            }
        }
        // The intent the click started is reused as is, so the search activity gets main's extras,
        // such as the "sign" checked in the album test.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<MusicCenterSearchActivity> controller = Robolectric.buildActivity(MusicCenterSearchActivity.class, intent).setup();
        started.add(controller);
        search = controller.get();
        key = (EditText) search.findViewById(R.id.et_search_key);
    }

    @After
    public void tearDown() {
        // Walks the list backwards so the search activity is destroyed before MainActivity, which
        // launched it.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
    }

    /**
     * Setting the text fires the field's watchers; idling the main looper runs the work they post,
     * so views reflect the new text before any assertion.
     */
    private void type(String text) {
        key.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the key and taps the search button, which shows only while the field holds text. */
    private void searchFor(String text) {
        // Typing first matters: the search button only appears once the field holds text, which
        // the visibility assertion checks.
        type(text);
        View button = search.findViewById(R.id.tv_search);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keys in the order findAll returns the stored rows, not the on-screen order; the history test
     * expects this to stay oldest first.
     */
    private List<String> history() {
        List<String> keys = new ArrayList<String>();
        for (MusicCenterSearchHistoryBean bean : Util.getFinalDb().findAll(MusicCenterSearchHistoryBean.class)) {
            keys.add(bean.getKey());
        }
        return keys;
    }

    private ListView historyList() {
        return (ListView) search.findViewById(R.id.search_history_list);
    }

    /** The texts of a list's rows as shown: each row made by the list's adapter. */
    private static List<String> rows(ListView list) {
        // Each row is built fresh with a null convertView, and its texts are joined by spaces, so
        // a suggestion row gives e.g. "Songs 浮云" and the history footer gives the remove_all text.
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", AppTestSupport.rowTexts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }


    /** The result page (present in the pager) whose list the given adapter fills. */
    private ListViewLayout page(Class<?> adapter) {
        // Only pages the pager currently holds as children are searched; a page not yet attached
        // fails with an AssertionError naming the adapter.
        ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (adapter.isInstance(((ListViewLayout) pager.getChildAt(i)).getAdapter())) {
                return (ListViewLayout) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of " + adapter.getSimpleName());
    }

    @Test
    public void historyShowsKeysNewestFirstAndATapSearchesThatKey() {
        // The text is cleared between searches so the history list shows again.
        searchFor("浮云");
        type("");
        searchFor("林俊杰");
        type("");
        // The history shows newest first, with the clear-all footer as its last row.
        assertEquals(Arrays.asList("林俊杰", "浮云", search.getString(R.string.remove_all)), rows(historyList()));

        // Two rounds prove that a key searched from the history can be searched from it again
        // after the text is cleared.
        for (int round = 0; round < 2; round++) {
            ListView list = historyList();
            // Row 1 is "浮云", the older key, below "林俊杰".
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("浮云", key.getText().toString());
            ListViewLayout songs = page(MusicCenterSongListAdapter.class);
            // Results arrive asynchronously, so the test polls for the single expected song.
            waitFor("the songs of the key", () -> songs.getAdapter().getCount() == 1);
            assertEquals("浮云", ((MusicCenterSongBean) songs.getAdapter().getItem(0)).getMusic_name());
            // Clearing the text returns to the history, from which the key can be searched again.
            type("");
            assertNull(search.findViewById(R.id.pager));
        }
        // Re-searching an existing key neither duplicates nor reorders the stored rows.
        assertEquals(Arrays.asList("浮云", "林俊杰"), history());
    }

    @Test
    public void aRowsDeleteIconRemovesItsKeyTheFooterClearsAllAndAnEmptyHistoryHidesBoth() {
        // Three searches without clearing the field in between, so the history shows 海, 晴天, 浮云.
        searchFor("浮云");
        searchFor("晴天");
        searchFor("海");
        type("");
        ListView list = historyList();
        View title = search.findViewById(R.id.history_title);
        assertEquals(View.VISIBLE, title.getVisibility());

        // Row 1 is the middle key "晴天"; its delete icon removes it from the database, and the same
        // list then shows only the remaining two.
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_history_icon).performClick();
        assertEquals(Arrays.asList("浮云", "海"), history());
        assertEquals(Arrays.asList("海", "浮云", search.getString(R.string.remove_all)), rows(list));

        // After the deletion the footer has moved to position 2; its first child is the clear-all
        // control.
        View footer = list.getAdapter().getView(2, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        // Clearing all also hides the history title and the clear-all control itself.
        assertEquals(0, history().size());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
    }

    @Test
    public void suggestionsFollowTheTextAndEachKindActsOnATap() {
        // One character is enough to fetch suggestions of all four kinds, each row prefixed by its
        // kind's label.
        type("周");
        ListView list = (ListView) search.findViewById(R.id.musiccenter_search_list);
        // Suggestions load asynchronously; polling for the exact count of 8 waits for the full
        // list.
        waitFor("the suggestions", () -> list.getAdapter().getCount() == 8);
        assertEquals(Arrays.asList("Songs 晴天午后", "Songs 旧书包", "Songs Midnight Keys", "Albums 晴天旧梦",
                "Albums Midnight Piano", "Singers 周杰伦", "Song lists 周末快乐歌", "Song lists 考试周"), rows(list));

        // A new key replaces the list rather than adding to it: 8 rows drop to 2.
        type("浮云");
        waitFor("the new suggestions", () -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Songs 浮云", "Albums 浮云"), rows(list));

        // An album opens the album / song-list detail with the album's singer.
        list.getAdapter().getView(1, null, list).performClick();
        Intent album = shadowOf(search).getNextStartedActivity();
        assertEquals(DETAIL + "SongMenuDetailActivity", album.getComponent().getClassName());
        // The "sign" extra is copied from the search screen's own intent.
        assertEquals(search.getIntent().getStringExtra("sign"), album.getStringExtra("sign"));
        assertEquals("105", album.getBundleExtra("extra").getString("id"));
        assertEquals("3", album.getBundleExtra("extra").getString("singer_id"));

        // A song plays as a one-song queue.
        list.getAdapter().getView(0, null, list).performClick();
        // The service start happens asynchronously, so the test polls until an intent is queued.
        waitFor("the player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("state"));
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("tune/1011_2.wav"));
        // Playing from a suggestion replaces the queue: both the database and
        // MusicCenterUtil.musicList hold only song 1011.
        List<MusicCenterSongBean> queue = Util.getFinalDb().findAll(MusicCenterSongBean.class);
        assertEquals(1, queue.size());
        assertEquals("1011", queue.get(0).getId());
        assertEquals(1, MusicCenterUtil.musicList.size());

        // A singer opens singer detail, a song list its detail with no singer.
        type("周");
        waitFor("the suggestions", () -> list.getAdapter().getCount() == 8);
        // Index 5 is the singer 周杰伦 and index 6 is the song list 周末快乐歌, counted in the suggestion
        // order asserted above.
        list.getAdapter().getView(5, null, list).performClick();
        Intent singer = shadowOf(search).getNextStartedActivity();
        assertEquals(DETAIL + "SingerDetailActivity", singer.getComponent().getClassName());
        assertEquals("1", singer.getBundleExtra("extra").getString("singer_id"));
        list.getAdapter().getView(6, null, list).performClick();
        Intent setlist = shadowOf(search).getNextStartedActivity();
        assertEquals(DETAIL + "SongMenuDetailActivity", setlist.getComponent().getClassName());
        Bundle extra = setlist.getBundleExtra("extra");
        assertEquals("201", extra.getString("id"));
        assertFalse(extra.containsKey("singer_id"));

        // Each tapped name is kept once; clearing the text shows them in the history.
        assertEquals(Arrays.asList("浮云", "周杰伦", "周末快乐歌"), history());
        type("");
        assertEquals(Arrays.asList("周末快乐歌", "周杰伦", "浮云", search.getString(R.string.remove_all)), rows(historyList()));
    }

    @Test
    public void searchSavesTheKeyOnceAndLoadsEachResultTabWhenFirstShown() {
        searchFor("林俊杰");
        // Searching the same key twice stores it once.
        searchFor("林俊杰");
        assertEquals(Arrays.asList("林俊杰"), history());
        ListViewLayout songs = page(MusicCenterSongListAdapter.class);
        waitFor("the songs", () -> songs.getAdapter().getCount() == 4);
        // The albums page exists but stays empty until its tab is first shown.
        assertEquals(0, page(MusicCenterAlbumAdapter.class).getAdapter().getCount());

        SlidingTabLayout tabs = (SlidingTabLayout) search.findViewById(R.id.tablayout);
        assertEquals(Arrays.asList("Songs", "Albums", "Singers", "Song lists"), texts(tabs));
        // Tab children follow the title order, so index 1 is Albums and index 3 is Song lists.
        tabs.getChildAt(1).performClick();
        ListViewLayout albums = page(MusicCenterAlbumAdapter.class);
        waitFor("the albums", () -> albums.getAdapter().getCount() == 2);
        assertEquals("海岸线", AppTestSupport.rowTexts(albums.getAdapter().getView(0, null, albums)).get(0));

        tabs.getChildAt(3).performClick();
        ListViewLayout setlists = page(MusicCenterSongSheetAdapter.class);
        // A search that finds no song lists shows the no_data text in the page instead of rows.
        waitFor("the empty song lists", () -> texts(setlists).contains(search.getString(R.string.no_data)));

        // The keyboard's search action on an empty key saves nothing; cancel closes the screen.
        type("");
        // The IME search action on an empty key shows results but adds no history row.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("林俊杰"), history());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void keysTypedOverTheResultsShowEachSongOnceAndOnlyForTheLastKey() {
        searchFor("林俊杰");
        SlidingTabLayout tabs = (SlidingTabLayout) search.findViewById(R.id.tablayout);
        ListViewLayout songs = page(MusicCenterSongListAdapter.class);
        // Albums are opened first so that the later typing happens while the Albums tab is
        // showing.
        tabs.getChildAt(1).performClick();
        ListViewLayout albums = page(MusicCenterAlbumAdapter.class);
        waitFor("the albums", () -> albums.getAdapter().getCount() == 2);

        // A key typed while the albums show brings back the songs tab, each song once.
        type("浮云");
        // Typing switches back to the Songs tab, which reloads for the new key.
        waitFor("the new songs", () -> songs.getAdapter().getCount() > 0);
        tabs.getChildAt(1).performClick();
        waitFor("the new albums", () -> albums.getAdapter().getCount() == 1);
        // Checked after the albums reload so that any duplicate song rows would have arrived by
        // then; exactly one song is shown.
        assertEquals(1, songs.getAdapter().getCount());

        // Typed letter by letter, only the last key's songs show.
        key.setText("林");
        type("林俊杰");
        waitFor("the last key's songs", () -> songs.getAdapter().getCount() >= 4);
        tabs.getChildAt(1).performClick();
        waitFor("its albums", () -> albums.getAdapter().getCount() == 2);
        // The exact count, taken after the albums load, proves no songs from "林" were mixed in.
        assertEquals(4, songs.getAdapter().getCount());
    }

    @Test
    public void aKeyTypedOverTheResultsOfAnEmptyKeyboardSearchUpdatesThem() {
        // The keyboard's search action shows the results; a key then typed updates them.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        type("浮云");
        // The result pager stays on screen while a key is typed after an empty keyboard search.
        assertTrue(search.findViewById(R.id.pager) != null);
        ListViewLayout songs = page(MusicCenterSongListAdapter.class);
        waitFor("the songs of the key", () -> songs.getAdapter().getCount() == 1);
    }
}

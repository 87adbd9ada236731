/*
 * Checks the three tabs of MainActivity. The song lists tab shows two per row, pages, and falls
 * back to the first page saved from an earlier load. The singers tab sorts, jumps by letter bar
 * and retries after a failure. The mine tab is gated by login. Two further tests cover the mini
 * player bar and the search icon. setUp only makes sure the shared server is running. Offline
 * cases route requests through AppTestSupport.Proxy and then stop it.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MusicCenterSongMenuAdapter;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SlideBar;
import com.zenbefen.android.factory.views.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The music centre's three tabs, from MainActivity on the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCentreTest {
    /**
     * Every controller built here, wound down in tearDown. mineAsks… adds only the main
     * controller, so its LoginActivity is not wound down.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        // Called for its side effect of making sure the server is up; the returned server is not
        // kept.
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static MusicCenterSongMenuAdapter songLists(MainActivity activity) {
        // The adapter is cast to the song-list adapter, so this fails if the list holds anything
        // else.
        ListViewLayout list = activity.findViewById(R.id.musiccenter_songmenu_list);
        return (MusicCenterSongMenuAdapter) list.getAdapter();
    }

    /**
     * Clicks every touchable radio button whose text equals the title, then idles so the page
     * change that was posted takes effect.
     */
    private static void selectTab(MainActivity activity, String title) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(title)) {
                view.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void songListsShowTheFirstPageTwoToARowAndLoadTheNextAtTheEnd() {
        MainActivity activity = start();
        MusicCenterSongMenuAdapter adapter = songLists(activity);
        // getItemsCount counts song lists and getCount counts rows. 20 song lists make 10 rows of
        // two.
        waitFor("the first page", () -> adapter.getItemsCount() == 20);
        assertEquals(10, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("周末快乐歌", ((TextView) row.findViewById(R.id.musiccenter_signmenu_list_name1)).getText().toString());
        assertEquals("安静的午后", ((TextView) row.findViewById(R.id.musiccenter_signmenu_list_name2)).getText().toString());

        XListView list = ((ListViewLayout) activity.findViewById(R.id.musiccenter_songmenu_list)).getListView();
        // Selecting the last position scrolls to the end, which asks for the next page.
        list.setSelection(list.getCount() - 1);
        waitFor("the second page", () -> adapter.getItemsCount() == 25);
        // The second page adds 5 song lists, 25 in all. An odd count still needs its own row: 25 /
        // 2 rounded up gives 13.
        assertEquals(13, adapter.getCount());
    }

    @Test
    public void theMiniPlayerBarShowsTheConfiguredTipWhileTheQueueIsEmpty() {
        MainActivity activity = start();
        View bar = activity.findViewById(R.id.musiccenter_bottom_layout_default);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With an empty queue, the bar shows the configured tip and hides the song name.
        assertEquals("Pick a song to start listening", ((TextView) bar).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.musiccenter_bottom_layout_name).getVisibility());
    }

    @Test
    public void songListsShowTheCachedFirstPageWhenTheServerCannotBeReached() throws Exception {
        // The first start loads through the proxy, and that page is saved. After the proxy stops,
        // a new main screen shows the 20 saved song lists at once, before its own request fails.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        MusicCenterSongMenuAdapter first = songLists(start());
        waitFor("the first page", () -> first.getItemsCount() == 20);
        proxy.stop();

        MainActivity later = start();
        assertEquals(20, songLists(later).getItemsCount());
        waitFor("the failed request", () -> ShadowToast.getLatestToast() != null);
        // The failed refresh, marked by the toast, does not clear the saved page.
        assertEquals(20, songLists(later).getItemsCount());
    }

    @Test
    public void tabTitlesSwitchPagesAndStyleTheSelectedOne() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        selectTab(activity, "Singers");
        // Singers is page 1 and Me is page 2.
        assertEquals(1, pager.getCurrentItem());
        selectTab(activity, "Me");
        assertEquals(2, pager.getCurrentItem());
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof RadioButton) {
                RadioButton tab = (RadioButton) view;
                boolean selected = tab.getText().toString().equals("Me");
                // The selected tab is orange and each other tab grey.
                assertEquals(selected ? 0xfff19149 : 0xff929292, tab.getCurrentTextColor());
                // Dividing the pixel size by scaledDensity gives sp: 16 for the selected tab, 14
                // for the others.
                assertEquals(selected ? 16f : 14f, tab.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
            }
        }
    }

    @Test
    public void theSearchIconAsksForTheSearchScreen() {
        MainActivity activity = start();
        for (View view : activity.findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.actionBar).getTouchables()) {
            if (!(view instanceof RadioButton)) {
                // Clicks every touchable in the action bar except the tab buttons, which leaves
                // the search icon among the views tapped.
                view.performClick();
            }
        }
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCenterSearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void singersAreSortedByPinyinWithHashLastAndTheLetterBarJumps() {
        MainActivity activity = start();
        selectTab(activity, "Singers");
        XListView list = activity.findViewById(R.id.singer_list);
        // More than 8 items means the first 8 singer rows after the headers exist.
        waitFor("the singers", () -> list.getAdapter().getCount() > 8);
        List<String> names = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 8; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.singer_chinesename)).getText().toString());
        }
        // Sorted by pinyin initial. The name that starts with a digit comes last, as the hash
        // group.
        assertEquals("[陈奕迅, 蔡依林, 林俊杰, 李健, 王菲, 周杰伦, 张学友, 5566]", names.toString());

        SlideBar bar = activity.findViewById(R.id.slidebar);
        // The bar has 27 equal slots: A to Z and then the hash. A touch at 11.5 slot heights falls
        // in the middle of slot 11, which is L.
        float letterHeight = bar.getHeight() / 27f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, letterHeight * 11.5f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, letterHeight * 11.5f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The jump lands on the list's third singer row, just after the two names that sort first,
        // which is where L starts.
        assertEquals(list.getHeaderViewsCount() + 2, list.getFirstVisiblePosition());
    }

    @Test
    public void aFailedSingerLoadShowsTheFailureViewAndATapRetries() throws Exception {
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        // Only the first request for the singers is refused, so the retry succeeds.
        proxy.refuseOnce = "music_singer_show";
        MainActivity activity = start();
        selectTab(activity, "Singers");
        waitFor("the failure view", () -> texts(activity.findViewById(R.id.singer_main_layout).getRootView())
                .contains(activity.getString(R.string.load_failure)));
        View failure = null;
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            // Keeps the last touchable whose text is the failure message; if none were found, the
            // click below would fail with a NullPointerException.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(activity.getString(R.string.load_failure))) {
                failure = view;
            }
        }
        failure.performClick();
        XListView list = activity.findViewById(R.id.singer_list);
        waitFor("the singers", () -> list.getAdapter().getCount() > 8);
        // Once the retry has loaded the singers, the failure view is hidden.
        assertEquals(View.GONE, failure.getVisibility());
        proxy.stop();
    }

    @Test
    public void mineAsksToLogInAndShowsTheUserAfterwards() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        MainActivity activity = controller.get();
        selectTab(activity, "Me");
        // Before login, the mine page shows only the login prompt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.musiccenter_mine_rootview).getVisibility());

        activity.findViewById(R.id.submit_login_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity loginActivity = loginController.get();
        AppTestSupport.signIn(loginActivity, "anna");
        // A successful sign-in finishes LoginActivity.
        assertTrue(loginActivity.isFinishing());
        // The resume is when the main screen notices the login and swaps the prompt for the user's
        // page.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.musiccenter_mine_rootview).getVisibility());
        List<String> shown = texts(activity.findViewById(R.id.musiccenter_mine_rootview));
        // The user's name and the three rows of the mine page are shown.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("anna", "My favourites", "Followed singers", "Recently played")));
    }
}

/*
 * Exercises the user centre's favourites and my comments screens. Each screen is built as its own
 * controller from the intent that a user centre row click starts. Local favourites are written
 * straight into the FinalDb store by favourite(), while cloud favourites and comments come from
 * the server after login. The cloudCollection value in the top-level config attrs chooses between
 * the two. Helpers walk the view tree: withText finds a shown TextView by its text, page finds a
 * pager list by its tab tag, and row builds a list row from the adapter.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The user centre's favourites (local store and cloud) and my comments, opened from MainActivity's
 * user centre on the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFavouritesTest {
    /**
     * Toast text expected for rows whose target is not in this app.
     */
    private static final String NOT_IN_APP = "This part is not in this app";
    /**
     * Controllers in creation order. tearDown walks the list backwards, so screens opened over
     * MainActivity are destroyed before it.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private ActivityController<MainActivity> main;
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.server().getBaseUrl();
    }

    @After
    public void tearDown() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
    }

    /** Starts MainActivity with config attrs/cloudCollection as given and shows the user centre. */
    private void startUserCentre(String cloudCollection) {
        main = Robolectric.buildActivity(MainActivity.class).create();
        started.add(main);
        // cloudCollection is set in the top-level config attrs between create and start. "1"
        // selects the cloud favourites and "0" the local store.
        JSONObject attrs = JSON.parseObject(ConfigureUtils.config_map.get("attrs"));
        attrs.put("cloudCollection", cloudCollection);
        ConfigureUtils.config_map.put("attrs", attrs.toJSONString());
        main.start().postCreate(null).resume().visible();
        ViewGroup menu = main.get().findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.main_menu);
        // Child 1 of the main menu is the user centre entry.
        menu.getChildAt(1).performClick();
    }

    /** Taps the user centre's row and starts the screen it asks for. */
    private <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
        // setup runs create through resume on the started screen, and the controller is registered
        // for tearDown.
        Intent intent = click(main.get(), main.get().findViewById(row));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Clicks the view (after the click listeners' 500 ms guard); answers the screen it starts. */
    private static Intent click(Activity activity, View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        // Idling again after the click lets work posted by the listener run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only signs in and leaves resuming the calling screen to each test.
     */
    private void logIn(Intent login, String name) {
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        started.add(controller);
        AppTestSupport.signIn(controller.get(), name);
    }

    /** The shown view under root (a TextView) with this text. */
    private static View withText(View root, String text) {
        // Searches depth first, checking the root before its children. Only shown views count, so
        // a hidden bar button yields null, as the Select all check after Done needs.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View bar(Activity activity) {
        return activity.findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.actionBar);
    }

    /** The pager's list under view whose tab has this tag, or null. */
    private static ListViewLayout page(View view, int tag) {
        // The favourites screen tags its pages 1 to 3 (news, picture sets, videos), and the
        // comments screen 0 and 1, as the tests below use them.
        if (view instanceof ListViewLayout && Integer.valueOf(tag).equals(((ListViewLayout) view).getTab().getTag())) {
            return (ListViewLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListViewLayout found = page(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListViewLayout page(Activity activity, int tag) {
        return page(activity.getWindow().getDecorView(), tag);
    }

    private static View row(ListViewLayout list, int i) {
        // Passing no convert view builds a fresh row, so its texts reflect the adapter's data at
        // the moment of the call.
        return list.getAdapter().getView(i, null, list.getListView());
    }


    private static String time(String pattern, long ms) {
        // Formats in the default locale and time zone, as the expected screen texts do.
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /**
     * The module id is set equal to the app id, and both times are 1700000000 seconds.
     */
    private static void favourite(String app, String dataId, String title, String outlink, String count) {
        FavorBean bean = new FavorBean();
        bean.setApp_uniqueid(app);
        bean.setModule_id(app);
        bean.setData_id(dataId);
        bean.setTitle(title);
        bean.setOutlink(outlink);
        bean.setTuji_Count(count);
        bean.setCreate_time("1700000000");
        bean.setUpdate_time("1700000000");
        Util.getFinalDb().save(bean);
    }

    @Test
    public void localFavouritesListByTabAndOpenByTheLinkRule() {
        startUserCentre("0");
        favourite("news", "n1", "Old news", "", "");
        favourite("news", "n2", "New news", "https://example.org/n2", "");
        favourite("tuji", "t1", "Harbour", "", "12");
        ModUserCenterStyle2FavoriteActivity screen = open(R.id.uc2_favor_ll, ModUserCenterStyle2FavoriteActivity.class).get();
        assertTrue(withText(bar(screen), "My favourites").isShown());
        ViewGroup columns = (ViewGroup) columns(screen);
        assertEquals(Arrays.asList("News", "Picture sets", "Videos"), AppTestSupport.rowTexts(columns));

        ListViewLayout news = page(screen, 1);
        // The screen shows the stored seconds as milliseconds, so the expected text formats
        // 1700000000000.
        String saved = "Saved: " + time("yyyy-MM-dd HH:mm", 1700000000000L);
        // n2 is row 0 and n1 row 1, so the last saved item is listed first.
        assertEquals(Arrays.asList("News", "New news", saved), AppTestSupport.rowTexts(row(news, 0)));
        assertEquals(Arrays.asList("News", "Old news", saved), AppTestSupport.rowTexts(row(news, 1)));
        // A favourite with an outlink opens it as ACTION_VIEW. One without an outlink only shows
        // the not-in-app toast.
        Intent outlink = click(screen, row(news, 0).findViewById(R.id.favor_root_ll));
        assertEquals(Intent.ACTION_VIEW, outlink.getAction());
        assertEquals("https://example.org/n2", outlink.getDataString());
        ShadowToast.reset();
        click(screen, row(news, 1).findViewById(R.id.favor_root_ll));
        assertEquals(NOT_IN_APP, ShadowToast.getTextOfLatestToast());

        // Column 1 switches to picture sets, whose row adds the count as "12 pictures".
        click(screen, columns.getChildAt(1));
        assertEquals(Arrays.asList("Picture set", "Harbour", "12 pictures", saved), AppTestSupport.rowTexts(row(page(screen, 2), 0)));
        click(screen, columns.getChildAt(2));
        // No video favourites were saved, so page 3 is empty.
        assertEquals(0, page(screen, 3).getAdapter().getCount());
    }

    @Test
    public void editModeSelectsDeletesFromTheStoreAndFinishes() {
        startUserCentre("0");
        favourite("news", "n1", "First", "", "");
        favourite("news", "n2", "Second", "", "");
        favourite("news", "n3", "Third", "", "");
        favourite("video", "v1", "Clip", "", "");
        ModUserCenterStyle2FavoriteActivity screen = open(R.id.uc2_favor_ll, ModUserCenterStyle2FavoriteActivity.class).get();
        ListViewLayout news = page(screen, 1);
        View delete = screen.findViewById(R.id.delete);
        // Checkboxes stay hidden until Edit is tapped.
        assertEquals(View.GONE, row(news, 0).findViewById(R.id.favor_checkbox_rl).getVisibility());

        click(screen, withText(bar(screen), "Edit"));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, row(news, 0).findViewById(R.id.favor_checkbox_rl).getVisibility());
        // The second row's box is checked, and that same view is then reused for row 0. The delete
        // must still remove Second, the item that was checked, not whatever the view shows
        // afterwards.
        View second = row(news, 1);
        click(screen, second.findViewById(R.id.favor_checkbox));
        // Scrolling hands the checked row to another item.
        news.getAdapter().getView(0, second, news.getListView());
        click(screen, delete);
        // The store returns what is left newest first.
        assertEquals(Arrays.asList("Third", "First"), titles(FavoriteUtil.getFavorListByModule(Util.getFinalDb(), "news")));
        assertEquals(2, news.getAdapter().getCount());

        // Select all must also mark rows that are built after the tap.
        click(screen, withText(bar(screen), "Select all"));
        assertTrue(((CheckBox) row(news, 1).findViewById(R.id.favor_checkbox)).isChecked());
        click(screen, delete);
        // Deleting all news leaves the video favourite, which belongs to its own module.
        assertEquals(0, FavoriteUtil.getFavorListByModule(Util.getFinalDb(), "news").size());
        assertEquals(1, FavoriteUtil.getFavorListByModule(Util.getFinalDb(), "video").size());
        assertEquals(0, news.getAdapter().getCount());
        // Select all on an empty list must do nothing and must not fail.
        click(screen, withText(bar(screen), "Select all"));
        assertEquals(0, news.getAdapter().getCount());

        // Done leaves edit mode: the delete button hides, Edit comes back and Select all is no
        // longer shown.
        click(screen, withText(bar(screen), "Done"));
        assertEquals(View.GONE, delete.getVisibility());
        assertTrue(withText(bar(screen), "Edit").isShown());
        assertNull(withText(bar(screen), "Select all"));
    }

    /**
     * Titles in the store's order, for comparing what a delete left.
     */
    private static List<String> titles(List<FavorBean> beans) {
        List<String> titles = new ArrayList<String>();
        for (FavorBean bean : beans) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    @Test
    public void cloudFavouritesAskForLoginListFromTheServerAndDeleteThere() {
        // In cloud mode with no login, opening favourites shows a toast and starts login from the
        // favourites screen itself.
        startUserCentre("1");
        ShadowToast.reset();
        ActivityController<ModUserCenterStyle2FavoriteActivity> controller = open(R.id.uc2_favor_ll, ModUserCenterStyle2FavoriteActivity.class);
        ModUserCenterStyle2FavoriteActivity screen = controller.get();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        logIn(shadowOf(screen).getNextStartedActivity(), "fay");
        // Resuming after login lets the server load fill the news tab with its 3 items.
        controller.pause().resume();
        ListViewLayout news = page(screen, 1);
        waitFor("the news favourites", () -> news.getAdapter().getCount() == 3);
        assertEquals("City library opens late on weekends", AppTestSupport.rowTexts(row(news, 0)).get(1));
        Intent outlink = click(screen, row(news, 1).findViewById(R.id.favor_root_ll));
        // A cloud favourite's link is a share/outlink page on the server.
        assertEquals(base + "share/outlink/504", outlink.getDataString());

        click(screen, withText(bar(screen), "Edit"));
        click(screen, row(news, 0).findViewById(R.id.favor_checkbox));
        click(screen, row(news, 2).findViewById(R.id.favor_checkbox));
        // Rows 0 and 2 are removed on the server, so the one left is the former middle item.
        click(screen, screen.findViewById(R.id.delete));
        waitFor("the removal", () -> "Removed".equals(ShadowToast.getTextOfLatestToast()));
        // Idling 600 ms after the Removed toast lets queued main-thread work run before the list
        // is expected to shrink to one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("the reload", () -> news.getAdapter().getCount() == 1);
        assertEquals("New bus line to the airport", AppTestSupport.rowTexts(row(news, 0)).get(1));

        click(screen, ((ViewGroup) columns(screen)).getChildAt(1));
        ListViewLayout pictures = page(screen, 2);
        // The picture tab loads its own list of 2 once its column is selected.
        waitFor("the picture sets", () -> pictures.getAdapter().getCount() == 2);
        assertEquals("12 pictures", AppTestSupport.rowTexts(row(pictures, 0)).get(2));
    }

    @Test
    public void cloudFavouritesLoadTheNextPageAndKeepEachTabsAnswer() throws Exception {
        startUserCentre("1");
        // Logging in through the comments row gives the token that the requests below send.
        logIn(click(main.get(), main.get().findViewById(R.id.uc2_post_ll)), "kim");
        // Creates 20 more news favourites on the server through plain GETs, with content ids 910
        // to 929 and titles Note 10 to Note 29.
        for (int i = 10; i < 30; i++) {
            new URL(base + "cloudCollection/favorite_create?app_uniqueid=news&content_id=9" + i + "&title=Note+" + i
                    + "&access_token=" + Variable.SETTING_USER_TOKEN).openStream().close();
        }
        ModUserCenterStyle2FavoriteActivity screen = open(R.id.uc2_favor_ll, ModUserCenterStyle2FavoriteActivity.class).get();
        ListViewLayout news = page(screen, 1);
        // The first page holds 20 rows. The 20 new favourites plus the 3 already on the server
        // make 23, so a second page exists.
        waitFor("the first page", () -> news.getAdapter().getCount() == 20);
        // Taps the list's load-more footer.
        ListView list = news.getListView();
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // The wait ends once the count leaves 20. A count of 23 means the next page was appended
        // rather than replacing the first, and row 20 is its first item.
        waitFor("the next page", () -> news.getAdapter().getCount() != 20);
        assertEquals(23, news.getAdapter().getCount());
        assertEquals("City library opens late on weekends", AppTestSupport.rowTexts(row(news, 20)).get(1));

        // Picture sets, then back to news before the answers come.
        ViewGroup columns = (ViewGroup) columns(screen);
        // Both taps happen without idling, so the picture load and a fresh news load are in flight
        // together. Each answer must land in its own tab: 2 picture sets, and news back to a first
        // page of 20 rather than the 23 shown before.
        columns.getChildAt(1).performClick();
        columns.getChildAt(0).performClick();
        ListViewLayout pictures = page(screen, 2);
        waitFor("both tabs", () -> pictures.getAdapter().getCount() == 2 && news.getAdapter().getCount() == 20);
    }

    private static View columns(Activity activity) {
        // The column bar id also comes from another module's R class.
        return activity.findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.tag_column_bar);
    }

    @Test
    public void myCommentsAndRepliesShowCardsThatOpenTheirContent() {
        startUserCentre("1");
        logIn(click(main.get(), main.get().findViewById(R.id.uc2_post_ll)), "eve");
        // The comment is expected to be dated two hours (7200 s) before now, shown as a day only.
        // Taking the bound before and after the load lets a run across midnight still pass.
        long before = System.currentTimeMillis() - 7200 * 1000L;
        ModUserCenterStyle2MyCommentActivity screen = open(R.id.uc2_post_ll, ModUserCenterStyle2MyCommentActivity.class).get();
        assertTrue(withText(bar(screen), "My comments").isShown());
        assertEquals(Arrays.asList("My comments", "Replies to me"), AppTestSupport.rowTexts(columns(screen)));
        ListViewLayout mine = page(screen, 0);
        waitFor("my comments", () -> mine.getAdapter().getCount() == 3);
        String date = AppTestSupport.rowTexts(row(mine, 0)).get(1);
        long after = System.currentTimeMillis() - 7200 * 1000L;
        assertTrue(date, date.equals(time("yyyy-MM-dd", before)) || date.equals(time("yyyy-MM-dd", after)));
        assertEquals(Arrays.asList("eve", date, "Great news, I will go on Saturday.", "City library opens late on weekends"),
                AppTestSupport.rowTexts(row(mine, 0)));
        // The commenter's avatar URL is kept as the image view's tag.
        assertEquals(base + "img/avatar_eve.png", row(mine, 0).findViewById(R.id.mycomment_avatar).getTag());
        ShadowToast.reset();
        // The quoted content of row 1 points outside this app, so tapping it only shows the toast.
        click(screen, row(mine, 1).findViewById(R.id.mycomment_item_orcontant));
        assertEquals(NOT_IN_APP, ShadowToast.getTextOfLatestToast());
        // The replies page already holds its 3 rows before its tab is tapped.
        ListViewLayout replies = page(screen, 1);
        waitFor("the replies tab", () -> replies.getAdapter().getCount() == 3);
        assertEquals("阿明", AppTestSupport.rowTexts(row(replies, 0)).get(0));

        click(screen, ((ViewGroup) columns(screen)).getChildAt(1));
        // After the tab is selected, the same 3 rows must be there, not a doubled list.
        waitFor("the replies", () -> replies.getAdapter().getCount() == 3 && AppTestSupport.rowTexts(row(replies, 0)).get(0).equals("阿明"));
        TextView quote = (TextView) row(replies, 0).findViewById(R.id.mycomment_item_pre);
        // The quote reads author, colon, comment. A bold StyleSpan covers exactly the author and
        // the colon, so a three-letter nickname gives 0 to 4.
        assertEquals("eve:Great news, I will go on Saturday.", quote.getText().toString());
        Spanned spanned = (Spanned) quote.getText();
        StyleSpan bold = spanned.getSpans(0, spanned.length(), StyleSpan.class)[0];
        assertEquals(0, spanned.getSpanStart(bold));
        assertEquals("eve:".length(), spanned.getSpanEnd(bold));
        assertEquals(Arrays.asList("阿明", "小雨", "Alex"), Arrays.asList(AppTestSupport.rowTexts(row(replies, 0)).get(0),
                AppTestSupport.rowTexts(row(replies, 1)).get(0), AppTestSupport.rowTexts(row(replies, 2)).get(0)));
        assertEquals("Bring your library card.", AppTestSupport.rowTexts(row(replies, 0)).get(3));
    }

    @Test
    public void theCachedFirstPageOfMyCommentsShowsWhenNoAnswerComes() throws Exception {
        // Stopping the proxy after the first load leaves the second screen's request unanswered,
        // so only a cached copy can fill that screen.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        try {
            startUserCentre("1");
            logIn(click(main.get(), main.get().findViewById(R.id.uc2_post_ll)), "gus");
            ListViewLayout first = page(open(R.id.uc2_post_ll, ModUserCenterStyle2MyCommentActivity.class).get(), 0);
            waitFor("my comments", () -> first.getAdapter().getCount() == 3);
            proxy.stop();
            ShadowToast.reset();
            ModUserCenterStyle2MyCommentActivity screen = open(R.id.uc2_post_ll, ModUserCenterStyle2MyCommentActivity.class).get();
            ListViewLayout mine = page(screen, 0);
            // The 3 rows are there at once, before the failure toast, and are still there after
            // it, so the error does not clear the cached first page.
            assertEquals(3, mine.getAdapter().getCount());
            waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(3, mine.getAdapter().getCount());
            assertEquals("Great news, I will go on Saturday.", AppTestSupport.rowTexts(row(mine, 0)).get(2));
        } finally {
            // stop is also called in finally, so it runs even when an assertion fails before the
            // first call.
            proxy.stop();
        }
    }
}

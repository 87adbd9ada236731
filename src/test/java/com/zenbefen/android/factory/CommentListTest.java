/*
 * Checks the comment adapter's rows, hot footer, praise and report behaviour on the example screen
 * against the API server. setUp starts MainActivity and the screen, waits until more than three
 * rows are laid out, then registers the test for events. tearDown unregisters and takes every
 * started controller through pause, stop and destroy. Tests address rows by child index, so the
 * expected order is hot, hot, footer, latest.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentStyle1;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list adapter through its example screen (CommentListExample.Screen) on the API server
 * stand-in: rows, the hot footer, praise and report.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    /**
     * Every controller started in setUp; tearDown destroys them in the order they were started.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Events received on the main thread; tests count these to see how many fresh_comment_list
     * events were posted.
     */
    private final List<EventBean> events = new ArrayList<EventBean>();
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        ActivityController<CommentListExample.Screen> screen = Robolectric.buildActivity(CommentListExample.Screen.class).setup();
        started.add(screen);
        list = (RecyclerView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        // More than three children means both hot rows, the footer and at least one latest row
        // have been laid out.
        waitFor("the comments", () -> list.getChildCount() > 3);
        // Registered only after the first rows arrive, so events counts only what each test
        // triggers afterwards.
        EventUtil.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventUtil.getInstance().unregister(this);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    public void onEventMainThread(EventBean event) {
        events.add(event);
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private String withoutTime(View row) {
        // Cuts a time stamp (digits and dashes, a space, then digits and colons) from between two
        // entries, so the asserted text does not depend on comment times.
        return texts(row).toString().replaceAll(", [0-9-]+ [0-9:]+,", ",");
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
    }

    @Test
    public void rowsShowInTheConfiguredStyleWithTheHotOnesAboveAFooterThatFollowsTheLinkRule() {
        assertTrue(row(0) instanceof CommentStyle1); // attrs/commentStyle "default"
        assertEquals("[Lena, Hot, Finally! Evenings are the only time I can go., Praise 15, Reply, Report]", withoutTime(row(0)));
        assertEquals("[小雨, Hot, Will the reading café stay open too?, Praise 11, Reply, Report]", withoutTime(row(1)));
        assertEquals("[More hot comments]", texts(row(2)).toString());
        assertEquals("[Mia, I hope they add more seats., Praise 0, Reply, Report]", withoutTime(row(3)));

        // Clicking the footer is expected to show the not-in-app toast, which is the link rule for
        // a target this app lacks.
        row(2).performClick();
        assertEquals("This part is not in this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseNeedsASignInThenPostsFreshCommentListForTheSignAndUnPraiseUndoesIt() {
        // Without a token the praise is refused: the toast appears, no event is posted and the
        // count stays at 0.
        click(3, R.id.comment_item_praise);
        waitFor("the refusal", () -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, events.size());
        assertTrue(texts(row(3)).contains("Praise 0"));

        // With a token set, the first praise turns "Praise 0" into "Praised 1" and posts one
        // event; the second praise undoes it and posts another.
        Variable.SETTING_USER_TOKEN = "token-anna";
        click(3, R.id.comment_item_praise);
        waitFor("the praise", () -> events.size() == 1 && texts(row(3)).contains("Praised 1"));
        assertEquals("comment", events.get(0).sign);
        assertEquals("fresh_comment_list", events.get(0).action);

        click(3, R.id.comment_item_praise);
        waitFor("the un-praise", () -> events.size() == 2 && texts(row(3)).contains("Praise 0"));
        assertEquals("fresh_comment_list", events.get(1).action);
    }

    @Test
    public void reportSendsTheStatisticsEventOncePerUserAndComment() {
        Variable.SETTING_USER_TOKEN = "token-ben";
        click(3, R.id.comment_item_report);
        // Item 1 picks the second reason. The success toast only comes after the server answers,
        // hence the wait.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("the report", () -> "Reported, thank you".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one INFO log under HGLNewsReport is the statistic, and it carries the title and
        // content id the screen passed to setBundleData.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HGLNewsReport");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        String report = logs.get(0).msg;
        assertTrue(report, report.startsWith("TianMuYun {code=A0090, event_type=comment, "));
        assertTrue(report, report.contains("\"title\":\"City library opens late on weekends\"") && report.contains("\"content_id\":\"501\""));
        assertTrue(report, report.contains("extra={page=评论页, event=评论举报成功, type=评论, code=C01}"));

        // A second report by the same user on the same comment, even with a different reason, is
        // refused and adds no log.
        click(3, R.id.comment_item_report);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the refusal", () -> "You have reported this comment already".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowLog.getLogsForTag("HGLNewsReport").size());
    }
}

/*
 * Drives the user centre screen inside MainActivity through Robolectric. Each test starts the
 * activity, can override attributes of the usercenter module config before the start step, and
 * taps the second main-menu entry. It then clicks rows and checks the intent each click starts,
 * the toasts, the stored preferences and the shown texts. Login goes through a separately built
 * LoginActivity, after which MainActivity is paused and resumed before the profile is awaited.
 * Every controller built is kept in started so tearDown can destroy it.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.texts;
import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The user centre's main screen, from MainActivity's "User centre" entry on the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Holds every activity controller a test builds, both main and login ones, so tearDown can
     * pause, stop and destroy each in the order it was created.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Expected avatar and share links are built from this base URL of the server that
        // AppTestSupport.server() returns.
        base = AppTestSupport.server().getBaseUrl();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /** Starts MainActivity, with the user centre's module attrs changed as given, and opens the user centre. */
    private void start(String... attrs) {
        // Only create runs at first, and the attrs are edited between create and start, so they
        // are in place before the later lifecycle steps run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        started.add(controller);
        Map<String, String> module = ConfigureUtils.getModuleData("usercenter");
        JSONObject moduleAttrs = JSON.parseObject(module.get("attrs"));
        // attrs is read as key, value pairs, so start("show_collect", "0") sets show_collect to
        // "0". An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < attrs.length; i += 2) {
            moduleAttrs.put(attrs[i], attrs[i + 1]);
        }
        // The module map holds attrs as JSON text, so the parsed and changed object has to be
        // written back as a string for the change to reach the map.
        module.put("attrs", moduleAttrs.toJSONString());
        controller.start().postCreate(null).resume().visible();
        activity = controller.get();
        // The menu id comes from another module's R class, not the user centre's. Child 0 must
        // read Music so that child 1 is known to be the user centre entry.
        ViewGroup menu = activity.findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.main_menu);
        assertEquals("Music", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick();
        assertTrue(view(R.id.content_layout).isShown());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks the view (after the click listeners' 500 ms guard) and answers the screen it starts. */
    private Intent click(View v) {
        // Idling 600 ms gets past the 500 ms guard, so a second click in the same test is not
        // ignored. getNextStartedActivity returns null when the click started nothing, which tests
        // assert for rows that only toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent click(int id) {
        return click(view(id));
    }

    /** Logs in through the login stand-in and waits for the profile's nickname. */
    private void logIn(Intent login, String name) {
        // Fails fast when the click did not ask for login, before the login screen is built from
        // that same intent.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, login).setup();
        started.add(loginController);
        AppTestSupport.signIn(loginController.get(), name);
        // Pausing and resuming MainActivity plays the return from the login screen. The wait then
        // holds until the account text equals the given name.
        controller.pause().resume();
        waitFor("the profile", () -> text(R.id.info_login_account_tv).equals(name));
    }

    @Test
    public void loggedOutHeaderOpensTheLoginAndShowsTheProfileAfterLoggingIn() {
        start();
        assertEquals("Log in / Sign up", text(R.id.info_login_account_tv));
        ImageView avatar = (ImageView) view(R.id.info_avatar_civ);
        // The logged-out avatar must be the default header drawable, checked through the resource
        // id it was created from.
        assertEquals(R.drawable.usercenter2_default_header, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("", text(R.id.info_introduce_tv));
        assertEquals(View.GONE, view(R.id.info_edit_iv).getVisibility());
        assertEquals("", text(R.id.uc2_invite_code_tv));
        // While logged out, the avatar leads to login, and so does the account text clicked next.
        assertEquals(LoginActivity.class.getName(), click(avatar).getComponent().getClassName());

        logIn(click(R.id.info_login_account_tv), "anna");
        assertEquals(View.VISIBLE, view(R.id.info_edit_iv).getVisibility());
        // Logging in also fills global Variable fields, and the mobile is checked here.
        assertEquals("555-0100", Variable.SETTING_USER_MOBILE);
        // The avatar URL is put on the view's tag at once, while the bitmap arrives later. The
        // wait checks for the 64 pixel wide image.
        assertEquals(base + "img/avatar_anna.png", avatar.getTag());
        waitFor("the avatar", () -> {
            Drawable d = avatar.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });
        // The code is INV followed by six upper-case hex digits.
        waitFor("the invite code", () -> text(R.id.uc2_invite_code_tv).matches("INV[0-9A-F]{6}"));
        // Once logged in, neither the invite row nor the account text starts a screen.
        assertNull(click(R.id.uc2_invite_code_ll));
        assertNull(click(R.id.info_login_account_tv));
    }

    @Test
    public void aRefusedInviteCodeLeavesItEmptyAndTheRowFollowsTheLinkRule() throws Exception {
        // The proxy is stopped in finally whether or not an assertion fails.
        AppTestSupport.Proxy proxy = new AppTestSupport.Proxy();
        try {
            start();
            assertEquals(LoginActivity.class.getName(), click(R.id.uc2_invite_code_ll).getComponent().getClassName());
            // Set before login so that the invite code request made after login is refused once.
            // The wait below relies on the field going back to null after the refusal.
            proxy.refuseOnce = "userInfo/inviterUserUpdateUrl";
            logIn(click(R.id.info_avatar_civ), "ben");
            waitFor("the refusal", () -> proxy.refuseOnce == null);
            // A further 100 ms lets main-thread work posted after the refusal run before the empty
            // code is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("", text(R.id.uc2_invite_code_tv));
            ShadowToast.reset();
            // With no code, the row opens nothing and only shows the not-in-app toast.
            assertNull(click(R.id.uc2_invite_code_ll));
            assertEquals("This part is not in this app", ShadowToast.getTextOfLatestToast());
        } finally {
            proxy.stop();
        }
    }

    @Test
    public void rowsFollowTheModuleFlags() {
        // With all four flags off, the hidden rows and lines must be GONE and every other row
        // VISIBLE, so a flag that hides too much also fails the test.
        start("show_collect", "0", "show_invitationCode", "0", "show_userProtocal", "0", "show_Version", "0");
        for (int id : new int[]{R.id.uc2_favor_ll, R.id.uc2_invite_code_ll, R.id.uc2_recommend_line,
                R.id.uc2_user_protocal_ll, R.id.uc2_user_protocal_line, R.id.setting_version_name}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        for (int id : new int[]{R.id.uc2_brower_ll, R.id.uc2_post_ll, R.id.uc2_baoliao_ll, R.id.uc2_feedback_ll,
                R.id.uc2_notify_ll, R.id.uc2_recommend_ll, R.id.uc2_qrcode_parent_ll, R.id.uc2_privacy_policy_ll,
                R.id.uc2_user_privacy_policy_line, R.id.setting_support_name}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void favouritesCommentsAndSettingsOpenTheirScreens() {
        start();
        Intent favourites = click(R.id.uc2_favor_ll);
        // Favourites open even while logged out, and carry the module sign usercenter.
        assertEquals("com.zenbefen.android.factory.ModUserCenterStyle2FavoriteActivity", favourites.getComponent().getClassName());
        assertEquals("usercenter", favourites.getStringExtra("sign"));

        // Comments ask for login first. The same row, clicked again after login, opens my
        // comments.
        logIn(click(R.id.uc2_post_ll), "cleo");
        Intent comments = click(R.id.uc2_post_ll);
        assertEquals("com.zenbefen.android.factory.ModUserCenterStyle2MyCommentActivity", comments.getComponent().getClassName());

        // The settings button is the first touchable in the action bar, which is found under the
        // parent of content_layout.
        View actionBar = ((ViewGroup) view(R.id.content_layout).getParent()).findViewById(R.id.actionBar);
        Intent settings = click(actionBar.getTouchables().get(0));
        assertEquals("com.zenbefen.android.factory.ModUserCenterStyle2SettingActivity", settings.getComponent().getClassName());
        // The settings screen receives the profile as a serialized UserBean in the extra bundle
        // under bean, bound platforms included.
        UserBean user = (UserBean) settings.getBundleExtra("extra").getSerializable("bean");
        assertEquals("cleo", user.getNick_name());
        assertEquals("weixin", user.getBindPlats().get(0).getType());
    }

    @Test
    public void rowsOfModulesNotInThisAppFollowTheLinkRule() {
        start();
        // While logged out, the baoliao row asks for login. After the login at the end of this
        // test, it toasts not-in-app instead.
        assertEquals(LoginActivity.class.getName(), click(R.id.uc2_baoliao_ll).getComponent().getClassName());
        for (int id : new int[]{R.id.uc2_brower_ll, R.id.uc2_qrcode_ll}) {
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals("This part is not in this app", ShadowToast.getTextOfLatestToast());
        }
        // The agreement, privacy and feedback rows open share pages under the base URL.
        assertEquals(base + "share/user_agreement", click(R.id.uc2_user_protocal_ll).getDataString());
        assertEquals(base + "share/privacy_policy", click(R.id.uc2_privacy_policy_ll).getDataString());
        Intent feedback = click(R.id.uc2_feedback_ll);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(base + "share/feedback", feedback.getDataString());

        logIn(click(R.id.info_avatar_civ), "dora");
        ShadowToast.reset();
        assertNull(click(R.id.uc2_baoliao_ll));
        assertEquals("This part is not in this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendSharesPushIsStoredAndTheVersionLinesShow() {
        start();
        // Recommend wraps an ACTION_SEND in a chooser, and the inner intent is read back from
        // EXTRA_INTENT.
        Intent chooser = click(R.id.uc2_recommend_ll);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend Music centre"));

        CheckBox push = (CheckBox) view(R.id.info_setting_notify);
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(activity);
        // Each click toggles the box and stores PUSH_SWITCH as "0" or "1". Because the first click
        // stores "0", the switch starts on.
        click(push);
        assertEquals("0", preferences.get(UserSettingUtil.PUSH_SWITCH, ""));
        click(push);
        assertEquals("1", preferences.get(UserSettingUtil.PUSH_SWITCH, ""));

        // Only the version and support texts sit under this layout, in this order.
        List<String> shown = texts(view(R.id.setting_version_support_layout));
        assertEquals(Arrays.asList("Version 1.0", "Technical support: Music centre team"), shown);
    }
}

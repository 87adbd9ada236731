/*
 * Robolectric tests that drive the user centre's settings screen, its font-size screen and the
 * profile edit screen through real clicks, then check views, stored preferences, the local
 * database and the profile the HTTP server returns. settings() builds MainActivity, opens the
 * user-centre tab, can sign a user in through LoginActivity, and clicks the action bar's first
 * touchable to start settings. Later screens are built from the Intents those clicks produce, and
 * each controller goes through track() so tearDown can close it. The tests share static state,
 * such as Variable.SETTING_USER_TOKEN and the "usercenter" module data map.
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginActivity;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Settings, text size and edit profile, reached from MainActivity's user centre (settings icon)
 * on the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {
    /**
     * Every controller a test builds, in build order, so tearDown can take each activity down and
     * none stays resumed into the next test.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private ActivityController<MainActivity> main;
    private String base;

    @Before
    public void setUp() throws Exception {
        // profile() and the avatar assertions append paths such as "userInfo/detail" and "img/..."
        // straight onto this, with no separator added between them.
        base = AppTestSupport.server().getBaseUrl();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // setup() leaves each activity resumed, so pause comes first and destroy last, which
            // keeps the lifecycle order.
            c.pause().stop().destroy();
        }
    }

    /** MainActivity's user centre, the user logged in through the stand-in (none when null), then its settings icon. */
    private ActivityController<ModUserCenterStyle2SettingActivity> settings(String user) {
        main = track(Robolectric.buildActivity(MainActivity.class).setup());
        // The bottom menu's ids live in another module's R class; its second child, index 1, is
        // the tab whose header, info_login_account_tv, is read below.
        ViewGroup menu = main.get().findViewById(com.zenbefen.android.factory.modmusiccenterstyle1.R.id.main_menu);
        menu.getChildAt(1).performClick();
        View header = main.get().findViewById(R.id.info_login_account_tv);
        if (user != null) {
            LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class, click(main.get(), header)).setup()).get();
            AppTestSupport.signIn(login, user);
            // Cycling pause and resume makes MainActivity re-read the signed-in user, and waitFor
            // then polls until the header shows that name.
            main.pause().resume();
            waitFor("the profile", () -> ((TextView) header).getText().toString().equals(user));
        }
        return openSettings();
    }

    /** The user centre's settings icon, clicked. */
    private ActivityController<ModUserCenterStyle2SettingActivity> openSettings() {
        // The action bar is found through the parent it shares with content_layout, and the
        // settings icon is taken as its first touchable view, so reordering the bar's views
        // changes what gets clicked.
        View actionBar = ((ViewGroup) main.get().findViewById(R.id.content_layout).getParent()).findViewById(R.id.actionBar);
        return open(main.get(), actionBar.getTouchables().get(0), ModUserCenterStyle2SettingActivity.class);
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Clicks the view (after the 500 ms click guard) and answers the screen it starts, or null. */
    private static Intent click(Activity activity, View view) {
        // Idling 600 ms, longer than the guard, keeps back-to-back clicks in one test from being
        // dropped and also runs any work already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // This removes the oldest queued start from the shadow's queue, so a click that starts
        // nothing gives null as long as no earlier intent is still waiting.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent click(Activity activity, int id) {
        return click(activity, activity.findViewById(id));
    }

    private <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> screen) {
        Intent intent = click(from, view);
        // When the click starts nothing, intent is null and this line throws a
        // NullPointerException instead of failing the assertion with a message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(screen, intent).setup());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Clicks the row of a module this app doesn't hold: Go2Util's toast. */
    private static void assertNotInApp(Activity activity, int id) {
        // The reset comes first so a toast left over from an earlier click cannot satisfy the text
        // check.
        ShadowToast.reset();
        assertNull(click(activity, id));
        assertEquals("This part is not in this app", ShadowToast.getTextOfLatestToast());
    }

    /** The server's profile of the user (userInfo/detail). */
    private JSONObject profile(String user) throws Exception {
        // The token has the same "token-" + name form that LoginActivity stores on sign-in, so
        // this reads the profile of the user who signed in.
        try (InputStream in = new URL(base + "userInfo/detail?access_token=token-" + user).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static List<Integer> bindIcons(Activity settings) {
        ViewGroup icons = settings.findViewById(R.id.settings_bind_plat_ll);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            // getCreatedFromResId gives the drawable's resource id, so the list can be compared
            // with R.drawable ids in child order; it depends on every child being an ImageView
            // built from a resource.
            ids.add(shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    @Test
    public void settingsShowTheUserSectionsAndLoggingOutHidesThem() {
        ActivityController<ModUserCenterStyle2SettingActivity> controller = settings("fay");
        ModUserCenterStyle2SettingActivity settings = controller.get();
        assertEquals(Arrays.asList("Settings"), texts(settings.findViewById(R.id.actionBar)));
        assertEquals(View.VISIBLE, visibility(settings, R.id.settings_login_ll));
        assertEquals(View.VISIBLE, visibility(settings, R.id.settings_quit_parent_ll));
        // For fay only the weixin icon is lit; the order is always sina, weixin, qq.
        assertEquals(Arrays.asList(R.drawable.bind_sina_gray, R.drawable.bind_weixin, R.drawable.bind_qq_gray), bindIcons(settings));
        controller.pause().resume();
        // Resuming again must rebuild the row rather than append to it, so it still holds 3 icons.
        assertEquals(3, bindIcons(settings).size());
        assertEquals("Medium", text(settings, R.id.settings_fontsize_tv));
        // With the default solidify list the no-wifi image row stays hidden; the switch test
        // brings it up by adding "downLoadImage".
        assertEquals(View.GONE, visibility(settings, R.id.settings_loadimg));

        Intent edit = click(settings, R.id.settings_mine);
        assertEquals(ModUserCenterStyle2UpdateInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries a Bundle under "extra" with the UserBean under "bean", the same
        // shape that withUser builds.
        assertEquals("fay", ((UserBean) edit.getBundleExtra("extra").getSerializable("bean")).getNick_name());

        // Logging out starts no screen, empties the token and hides both user sections;
        // MainActivity's header only falls back to the sign-up text after it resumes.
        assertNull(click(settings, R.id.settings_quit_parent_ll));
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals(View.GONE, visibility(settings, R.id.settings_login_ll));
        assertEquals(View.GONE, visibility(settings, R.id.settings_quit_parent_ll));
        main.pause().resume();
        assertEquals("Log in / Sign up", text(main.get(), R.id.info_login_account_tv));
    }

    /** The screen as Go2Util opens it, with this user bean. */
    private <T extends Activity> T withUser(Class<T> screen, UserBean user) {
        Bundle extra = new Bundle();
        extra.putSerializable("bean", user);
        // The "usercenter" sign is the same key the switch test uses to change ConfigureUtils'
        // module data.
        Intent intent = new Intent().putExtra("sign", "usercenter").putExtra("extra", extra);
        return track(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    @Test
    public void bindIconsAreAllGreyWithoutAKnownPlatform() {
        // settings("gus") sets up MainActivity and a sign-in first. A second settings screen is
        // then built from a bean whose only BindPlatBean is blank, so no platform is matched and
        // all three icons stay grey.
        settings("gus");
        UserBean user = new UserBean();
        user.setBindPlats(Arrays.asList(new BindPlatBean()));
        Activity settings = withUser(ModUserCenterStyle2SettingActivity.class, user);
        assertEquals(Arrays.asList(R.drawable.bind_sina_gray, R.drawable.bind_weixin_gray, R.drawable.bind_qq_gray), bindIcons(settings));
    }

    @Test
    public void cacheSizeIsShownAndClearedToZero() throws Exception {
        // The file is 3000 bytes under cacheDir/pictures. The expected label comes from the same
        // Formatter call in the activity's locale, so there is no fixed string to keep in step
        // with the locale.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/p1.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3000]);
        Activity settings = settings(null).get();
        assertEquals(Formatter.formatFileSize(settings, 3000), text(settings, R.id.setting_clear_cache_size));
        click(settings, R.id.settings_clean);
        assertEquals(Formatter.formatFileSize(settings, 0), text(settings, R.id.setting_clear_cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void switchesAreStoredAndTheNoWifiRowFollowsTheSolidifyList() {
        Activity settings = settings(null).get();
        assertEquals(View.GONE, visibility(settings, R.id.settings_loadimg_line));
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(settings);
        click(settings, R.id.settings_night_checkbox);
        // Switch states are stored as the strings "1" and "0", not as booleans.
        assertEquals("1", preferences.get(UserSettingUtil.NEWS_DETAIL_NIGHT, ""));

        // The module map is changed in place. Only a settings screen opened after the change reads
        // it, so a new one is opened from the still-live MainActivity, and its night checkbox
        // comes back checked from preferences.
        ConfigureUtils.getModuleData("usercenter").put("solidify", "[\"downLoadImage\"]");
        Activity again = openSettings().get();
        assertTrue(((CheckBox) again.findViewById(R.id.settings_night_checkbox)).isChecked());
        assertEquals(View.VISIBLE, visibility(again, R.id.settings_loadimg));
        click(again, R.id.settings_loadimg_checkbox);
        assertEquals("1", preferences.get(UserSettingUtil.NO_WIFI_NO_PIC, ""));
        // A second click on the same switch turns the stored value back to "0".
        click(again, R.id.settings_night_checkbox);
        assertEquals("0", preferences.get(UserSettingUtil.NEWS_DETAIL_NIGHT, ""));
    }

    @Test
    public void aboutAndBindFollowTheLinkRuleAndRateOpensTheStorePage() {
        Activity settings = settings("hal").get();
        assertNotInApp(settings, R.id.settings_about);
        assertNotInApp(settings, R.id.settings_bind);
        Intent rate = click(settings, R.id.settings_support);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is built from the app's package name.
        assertEquals("market://details?id=com.zenbefen.android.factory", rate.getDataString());
    }

    @Test
    public void aTextSizeRowStoresItsIndexAndTheSettingsLabelFollows() {
        ActivityController<ModUserCenterStyle2SettingActivity> controller = settings(null);
        Activity settings = controller.get();
        Activity textSize = open(settings, settings.findViewById(R.id.settings_fontsize), ModUserCenterStyle2SettingTextFontActivity.class).get();
        assertEquals(Arrays.asList("Font size"), texts(textSize.findViewById(R.id.actionBar)));
        int[] rows = {R.id.textfont1_ll, R.id.textfont2_ll, R.id.textfont3_ll, R.id.textfont4_ll};
        int[] marks = {R.id.textfont1_iv, R.id.textfont2_iv, R.id.textfont3_iv, R.id.textfont4_iv};
        String[] labels = {"Extra large", "Large", "Medium", "Small"};
        assertEquals(View.VISIBLE, visibility(textSize, marks[2]));
        // The order 0, 3, 1, 2 visits both ends and finishes on Medium, index 2, the starting
        // choice, which is why the reopened screen at the end expects mark 2 again.
        for (int row : new int[]{0, 3, 1, 2}) {
            click(textSize, rows[row]);
            for (int i = 0; i < 4; i++) {
                assertEquals(i == row ? View.VISIBLE : View.INVISIBLE, visibility(textSize, marks[i]));
            }
            // The stored value runs backwards from the row: row 0 ("Extra large") stores "3", row
            // 3 ("Small") stores "0" and row 2 ("Medium") stores "1".
            assertEquals(String.valueOf(3 - row), Util.find(Util.getFinalDb(), DBDetailBean.class, "myFontUrl").getData());
            // The settings label only picks up the new size after a pause and resume.
            controller.pause().resume();
            assertEquals(labels[row], text(settings, R.id.settings_fontsize_tv));
        }
        Activity reopened = open(settings, settings.findViewById(R.id.settings_fontsize), ModUserCenterStyle2SettingTextFontActivity.class).get();
        assertEquals(View.VISIBLE, visibility(reopened, marks[2]));
        assertEquals(View.INVISIBLE, visibility(reopened, marks[0]));
    }

    /** The edit profile screen of the user, opened from settings' "my info". */
    private Activity editProfile(String user) {
        Activity settings = settings(user).get();
        return open(settings, settings.findViewById(R.id.settings_mine), ModUserCenterStyle2UpdateInfoActivity.class).get();
    }

    @Test
    public void editProfileShowsTheUserAndSavesNicknameSexAndBirthday() throws Exception {
        Activity edit = editProfile("ivy");
        assertEquals(Arrays.asList("Profile"), texts(edit.findViewById(R.id.actionBar)));
        assertEquals("ivy", text(edit, R.id.update_nickname_tv));
        assertEquals("Female", text(edit, R.id.update_sex_tv));
        assertEquals("1995-06-01", text(edit, R.id.update_birth_tv));
        // The head image's tag holds the avatar URL it was loaded from, which lets the avatar test
        // check the URL without decoding pixels.
        assertEquals(base + "img/avatar_ivy.png", edit.findViewById(R.id.update_head_img).getTag());

        click(edit, R.id.update_nickname_ll);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText, filled in with the current nickname. The
        // ampersand in the new name has to come back unchanged from the server, and that is
        // checked at the end.
        EditText field = (EditText) shadowOf(name).getView();
        assertEquals("ivy", field.getText().toString());
        field.setText("Ivy & Co");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the nickname", () -> text(edit, R.id.update_nickname_tv).equals("Ivy & Co"));

        click(edit, R.id.update_sex_ll);
        // Item 0 of the sex list is "Male".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the sex", () -> text(edit, R.id.update_sex_tv).equals("Male"));

        click(edit, R.id.update_birth_ll);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1995, day.getDatePicker().getYear());
        // DatePicker months start at zero, so June reads 5 and updateDate(2001, 11, 24) means
        // December, shown as "2001-12-24".
        assertEquals(5, day.getDatePicker().getMonth());
        day.updateDate(2001, 11, 24);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the birthday", () -> text(edit, R.id.update_birth_tv).equals("2001-12-24"));

        // All three edits are read back from the server, not just from the screen.
        JSONObject saved = profile("ivy");
        assertEquals("Ivy & Co", saved.getString("nick_name"));
        assertEquals("Male", saved.getString("sex"));
        assertEquals("2001-12-24", saved.getString("birthday"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatarAndANonPictureIsRefused() throws Exception {
        Activity edit = editProfile("jo");
        ImageView avatar = edit.findViewById(R.id.update_head_img);
        File picture = File.createTempFile("avatar", ".png");
        // A real 24×24 PNG, next to a text file that only has an image-like name prefix, so the
        // check has to rest on the content.
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "png", picture);
        File text = File.createTempFile("avatar", ".txt");
        Files.write(text.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));

        click(edit, R.id.update_head_layout);
        // This records the GET_CONTENT request so that receiveResult can answer it with either
        // file's Uri.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        ShadowToast.reset();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        waitFor("the refusal", () -> "This is not a picture".equals(ShadowToast.getTextOfLatestToast()));
        // A refused file leaves the avatar's tag at the old server URL.
        assertEquals(base + "img/avatar_jo.png", avatar.getTag());

        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Success is detected by the decoded bitmap's width matching the 24-pixel test image.
        waitFor("the new avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24);
        String url = profile("jo").getString("avatar");
        assertTrue(url.startsWith(base + "upload/"));
        // The upload gets a new URL under "upload/", and the screen tags the image with that same
        // URL.
        assertEquals(url, avatar.getTag());
    }

    @Test
    public void thePasswordRowShowsOnlyWithAPasswordAndFollowsTheLinkRule() {
        Activity edit = editProfile("kai");
        // kai has a password, so the row shows, and tapping it leads to a module this app does not
        // hold.
        assertEquals(View.VISIBLE, visibility(edit, R.id.update_pwd_layout));
        assertNotInApp(edit, R.id.update_pwd_layout);

        UserBean user = new UserBean();
        // With is_exist_password set to "0" the row is hidden.
        user.setIs_exist_password("0");
        Activity without = withUser(ModUserCenterStyle2UpdateInfoActivity.class, user);
        assertEquals(View.GONE, visibility(without, R.id.update_pwd_layout));
    }
}

/*
 * Exercises config lookups, screen routing, authenticated requests and the list cache after
 * MainActivity has set the app up against the test API server. setUp starts the server and
 * MainActivity before each test and keeps the server's base URL so expected URLs can be built from
 * it. tearDown destroys the activity. Tests read app-wide state that the setup leaves behind:
 * ConfigureUtils maps, Variable's token and the shared database.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The rules the music centre's jobs rest on: config lookups, routing, requests and the page cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The base URL that the config's api entries are expected to resolve against in the assertions
     * below.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.server().getBaseUrl();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void configLookupsFollowKeyPathsAndFallBackToDefaults() {
        Map<String, String> module = ConfigureUtils.getModuleData("musiccenter");
        Map<String, String> api = ConfigureUtils.toMap(module.get("api"));
        // getUrl is expected to give the base, the api key and a trailing '?'. Extra parameters
        // follow as &key=value; for example, offset 20 gives "?&offset=20".
        assertEquals(base + "music_singer_show?", ConfigureUtils.getUrl(api, "music_singer_show"));
        assertEquals(base + "userInfo/comment?", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/comment"));
        assertEquals(base + "cloudCollection/favorite_show?&offset=20",
                ConfigureUtils.getUrl(ConfigureUtils.api_map, "cloudCollection/favorite_show", Collections.singletonMap("offset", "20")));
        // Key paths are separated by '/'. A missing last segment returns the default, as 7 shows,
        // and the deeper path under music_center_tip returns the default "x".
        assertEquals(35, ConfigureUtils.getMultiNum(module, "attrs/CompColumnBar/columnHeight", 0));
        assertEquals(7, ConfigureUtils.getMultiNum(module, "attrs/CompColumnBar/none", 7));
        assertEquals("x", ConfigureUtils.getMultiValue(module, "attrs/music_center_tip/deeper", "x"));
        assertEquals(Color.parseColor("#f19149"), ConfigureUtils.getMultiColor(module, "attrs/button_backgroundcolor", "#000000"));
        assertEquals(Color.parseColor("#123456"), ConfigureUtils.getMultiColor(module, "attrs/music_center_tip", "#123456"));
        // The first path is missing in usercenter, so the colour is expected from colorScheme in
        // the main config_map.
        assertEquals(Color.parseColor("#DC3C38"), ConfigureUtils.getMultiColorByMain(ConfigureUtils.getModuleData("usercenter"),
                ConfigureUtils.config_map, "attrs/none", "attrs/colorScheme", "#000000"));
        assertFalse(ConfigureUtils.isMoreModule("musiccenter"));
    }

    @Test
    public void routingStartsDeclaredScreensAndFallsBackForOthers() {
        Bundle bundle = new Bundle();
        bundle.putString("classify_id", "11");
        // A declared screen is expected to open with the sign in extra "sign" and the bundle under
        // "extra".
        Go2Util.startDetailActivity(activity, "musiccenter", "MusicCenterClassify", null, bundle);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicCenterClassifyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("musiccenter", started.getStringExtra("sign"));
        assertEquals("11", started.getBundleExtra("extra").getString("classify_id"));

        // The joined link must route to the same screen and carry 12 as the classify_id.
        Go2Util.goTo(activity, Go2Util.join("musiccenter", "MusicCenterClassify", Collections.singletonMap("classify_id", "12")), "", "", null);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("musiccenter", started.getStringExtra("sign"));
        assertEquals("12", started.getBundleExtra("extra").getString("classify_id"));

        // With no module link, a plain URL is expected to leave as an ACTION_VIEW intent.
        Go2Util.goTo(activity, "", base + "share/music/1001", "", null);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());

        // An undeclared style starts no activity and only shows the module_not_in_app toast.
        Go2Util.startDetailActivity(activity, "musiccenter", "BrowseHistoryStyle2", null, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(com.zenbefen.android.factory.modmusiccenterstyle1.R.string.module_not_in_app),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestsCarryTheUsersTokenAndRefusalsAreRejectedWithTheirText() {
        final String url = base + "music_user_info_nums?";
        final String[] answer = new String[1];
        // server() cleared the token, so this answer is a refusal, and isHogeValidData shows its
        // text as a toast.
        DataRequestUtil.getInstance(activity).request(url, json -> answer[0] = json, error -> answer[0] = error);
        waitFor("the refusal", () -> answer[0] != null);
        assertFalse(ValidateHelper.isHogeValidData(activity, answer[0]));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        // With a token, the same URL answers with counts that isValidData accepts, while plain
        // text is rejected.
        Variable.SETTING_USER_TOKEN = "token-anna";
        answer[0] = null;
        DataRequestUtil.getInstance(activity).request(url, json -> answer[0] = json, error -> answer[0] = error);
        waitFor("the counts", () -> answer[0] != null);
        assertTrue(answer[0], ValidateHelper.isValidData(activity, answer[0], false));
        assertFalse(ValidateHelper.isValidData(activity, "not json", false));
    }

    @Test
    public void thePageCacheKeepsOneRowPerKey() {
        int rows = Util.getFinalDb().findAll(DBListBean.class).size();
        // Saving twice under one key must leave one row holding the last data; the key contains a
        // quote and a '?' so the lookup sees such characters.
        Util.save(Util.getFinalDb(), DBListBean.class, "[1]", "it's/a?url");
        Util.save(Util.getFinalDb(), DBListBean.class, "[2]", "it's/a?url");
        Util.save(Util.getFinalDb(), DBListBean.class, "[3]", "other");
        assertEquals("[2]", Util.find(Util.getFinalDb(), DBListBean.class, "it's/a?url").getData());
        // Two distinct keys add exactly two rows, whatever earlier tests stored.
        assertEquals(rows + 2, Util.getFinalDb().findAll(DBListBean.class).size());
        // An unknown key yields null.
        assertNull(Util.find(Util.getFinalDb(), DBListBean.class, "missing"));
    }
}

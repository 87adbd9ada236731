/*
 * Drives the comment adapter through a minimal host Activity and a Robolectric run that prints
 * what ends up on screen. Screen builds the adapter in onCreate, registers with EventUtil and
 * requests the comment list. It reloads whenever an event with its sign and the fresh_comment_list
 * action arrives, and onDestroy unregisters it. run needs the API server and MainActivity set up
 * first, then polls the decor view until more than ten texts are shown.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The example of the comment list adapter (see README). Screen does a caller's part: it fills a
 * RecyclerView through NewCommentListAdapter with the comments of one content from the server
 * (the hot ones, the "more hot comments" footer, then the latest) and loads them again when the
 * adapter says the list changed. run() starts the app on the API server stand-in, opens the screen
 * and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentListExample {

    public static class Screen extends Activity {
        static final String SIGN = "comment";
        static final String CONTENT_ID = "501";
        NewCommentListAdapter adapter;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            RecyclerView list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            adapter = new NewCommentListAdapter(this, DataRequestUtil.getInstance(this), SIGN, Util.getFinalDb());
            adapter.setSupportHot(true);
            adapter.isShowLink(true);
            // Two report reasons, parsed from inline JSON, become the report dialog's choices;
            // CommentListTest picks them by position.
            adapter.setReportList(JsonUtil.getJsonList("[{\"id\":\"1\",\"name\":\"Spam\"},{\"id\":\"2\",\"name\":\"Abuse\"}]", ReasonBean.class));
            // The content id is passed twice, and this title is the one the report statistic in
            // CommentListTest expects to see.
            adapter.setBundleData(SIGN, "", CONTENT_ID, "news", "news", "7", "City library opens late on weekends", "",
                    "Local news", "", "", CONTENT_ID);
            list.setAdapter(adapter);
            setContentView(list);
            // Pairs with the unregister in onDestroy; without it onEventMainThread never runs, and
            // a praise would not reload the list.
            EventUtil.getInstance().register(this);
            load();
        }

        void load() {
            // The comment_list URL comes from the comment module's api config, and the content id
            // is appended as a query parameter.
            String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData(SIGN).get("api")), "comment_list");
            DataRequestUtil.getInstance(this).request(url + "&content_id=" + CONTENT_ID, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // An invalid answer is dropped, so the rows already shown stay as they are.
                    if (!ValidateHelper.isHogeValidData(Screen.this, response)) {
                        return;
                    }
                    JSONObject answer = JSON.parseObject(response);
                    // Rows are ordered as hot comments, then one empty footer bean when any hot
                    // ones exist, then the latest list. For example, 2 hot and 3 latest comments
                    // give 6 rows, with the footer at position 2.
                    ArrayList<CommentBean> items = JsonUtil.getJsonList(answer.getString("hot"), CommentBean.class);
                    int hot = items.size();
                    if (hot > 0) {
                        items.add(new CommentBean()); // no id: the "more hot comments" footer
                    }
                    items.addAll(JsonUtil.getJsonList(answer.getString("list"), CommentBean.class));
                    // Clearing first makes a reload replace the rows rather than append to them.
                    adapter.clearData();
                    adapter.setHotCommentSize(hot);
                    adapter.appendData(items);
                }
            }, null);
        }

        public void onEventMainThread(EventBean event) {
            if (SIGN.equals(event.sign) && "fresh_comment_list".equals(event.action)) {
                load();
            }
        }

        @Override
        protected void onDestroy() {
            EventUtil.getInstance().unregister(this);
            super.onDestroy();
        }
    }

    @Test
    public void run() throws Exception {
        AppTestSupport.server();
        Robolectric.buildActivity(MainActivity.class).setup(); // the app's start: config, utilities
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        final View root = screen.getWindow().getDecorView();
        // More than ten texts means several rows have been bound. waitFor idles the main looper
        // between checks so the request's answer gets delivered.
        AppTestSupport.waitFor("the comments", () -> AppTestSupport.texts(root).size() > 10);
        System.out.println("On screen: " + AppTestSupport.texts(root));
    }
}

/*
 * Shows four selectable rows, titled with the user font size string, and stores the chosen one as
 * a digit string from "0" to "3" under the key "myFontUrl" in the local database. The numbering
 * runs in reverse: the first row stores 3 and the fourth stores 0. onCreate binds the views, then
 * setDefaultSize reads the stored value to show one row's check image and set current_index, and
 * only then attaches the click listeners. current_index is shared by the startup code and every
 * listener, so tapping the row that is already selected changes nothing.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.Util;

public class ModUserCenterStyle2SettingTextFontActivity extends BaseSimpleActivity {
    private ImageView textfont1Iv;
    private LinearLayout textfont1Ll;
    private ImageView textfont2Iv;
    private LinearLayout textfont2Ll;
    private ImageView textfont3Iv;
    private LinearLayout textfont3Ll;
    private ImageView textfont4Iv;
    private LinearLayout textfont4Ll;
    /**
     * Stays -1 until setDefaultSize finds a stored "0" to "3"; while it is -1, a tap on any row is
     * accepted and saved.
     */
    private int current_index = -1;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * return null before it.
     */
    private void assignViews() {
        textfont1Ll = (LinearLayout) findViewById(R.id.textfont1_ll);
        textfont1Iv = (ImageView) findViewById(R.id.textfont1_iv);
        textfont2Ll = (LinearLayout) findViewById(R.id.textfont2_ll);
        textfont2Iv = (ImageView) findViewById(R.id.textfont2_iv);
        textfont3Ll = (LinearLayout) findViewById(R.id.textfont3_ll);
        textfont3Iv = (ImageView) findViewById(R.id.textfont3_iv);
        textfont4Ll = (LinearLayout) findViewById(R.id.textfont4_ll);
        textfont4Iv = (ImageView) findViewById(R.id.textfont4_iv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the window background drawable, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        actionBar.setTitle(Util.getString(R.string.user_font_size));
        setContentView(R.layout.usercenter2_textfont_layout);
        // Views are bound before setDefaultSize touches them, and the default is loaded before the
        // listeners exist so the first tap compares against the stored index.
        assignViews();
        setDefaultSize();
        setListener();
    }

    private void setListener() {
        textfont1Ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Returning early on the current row avoids hiding and showing the same images and
                // rewriting the same value to the database.
                if (current_index == 3)
                    return;
                current_index = 3;
                Util.setVisibility(textfont1Iv, View.VISIBLE);
                Util.setVisibility(textfont2Iv, View.INVISIBLE);
                Util.setVisibility(textfont3Iv, View.INVISIBLE);
                Util.setVisibility(textfont4Iv, View.INVISIBLE);
                // The top row maps to index 3, the highest stored value.
                setTextFont(3);
            }
        });
        textfont2Ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (current_index == 2)
                    return;
                current_index = 2;
                Util.setVisibility(textfont2Iv, View.VISIBLE);
                Util.setVisibility(textfont1Iv, View.INVISIBLE);
                Util.setVisibility(textfont3Iv, View.INVISIBLE);
                Util.setVisibility(textfont4Iv, View.INVISIBLE);
                setTextFont(2);
            }
        });
        textfont3Ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (current_index == 1)
                    return;
                current_index = 1;
                Util.setVisibility(textfont3Iv, View.VISIBLE);
                Util.setVisibility(textfont2Iv, View.INVISIBLE);
                Util.setVisibility(textfont1Iv, View.INVISIBLE);
                Util.setVisibility(textfont4Iv, View.INVISIBLE);
                setTextFont(1);
            }
        });
        textfont4Ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (current_index == 0)
                    return;
                current_index = 0;
                Util.setVisibility(textfont4Iv, View.VISIBLE);
                Util.setVisibility(textfont2Iv, View.INVISIBLE);
                Util.setVisibility(textfont3Iv, View.INVISIBLE);
                Util.setVisibility(textfont1Iv, View.INVISIBLE);
                setTextFont(0);
            }
        });
    }

    /**
     * Saves the index as its decimal text, so 2 is stored as "2", in the record keyed "myFontUrl"
     * through the shared fdb handle.
     */
    private void setTextFont(int index) {
        Util.save(fdb, DBDetailBean.class, index + "", "myFontUrl");
    }

    private void setDefaultSize() {
        DBDetailBean detail = Util.find(fdb, DBDetailBean.class, "myFontUrl");
        String data;
        // With no saved record the default is "1", which selects the third row.
        if (detail == null) {
            data = "1";
        } else {
            data = detail.getData();
        }

        // TextUtils.equals tolerates a null data value; any value other than "0" to "3" matches no
        // branch, leaving the layout's own image visibility and current_index at -1.
        if (TextUtils.equals("0", data)) {
            current_index = 0;
            Util.setVisibility(textfont4Iv, View.VISIBLE);
            Util.setVisibility(textfont2Iv, View.INVISIBLE);
            Util.setVisibility(textfont3Iv, View.INVISIBLE);
            Util.setVisibility(textfont1Iv, View.INVISIBLE);
        } else if (TextUtils.equals("1", data)) {
            current_index = 1;
            Util.setVisibility(textfont3Iv, View.VISIBLE);
            Util.setVisibility(textfont2Iv, View.INVISIBLE);
            Util.setVisibility(textfont1Iv, View.INVISIBLE);
            Util.setVisibility(textfont4Iv, View.INVISIBLE);
        } else if (TextUtils.equals("2", data)) {
            current_index = 2;
            Util.setVisibility(textfont2Iv, View.VISIBLE);
            Util.setVisibility(textfont1Iv, View.INVISIBLE);
            Util.setVisibility(textfont3Iv, View.INVISIBLE);
            Util.setVisibility(textfont4Iv, View.INVISIBLE);
        } else if (TextUtils.equals("3", data)) {
            current_index = 3;
            Util.setVisibility(textfont1Iv, View.VISIBLE);
            Util.setVisibility(textfont2Iv, View.INVISIBLE);
            Util.setVisibility(textfont3Iv, View.INVISIBLE);
            Util.setVisibility(textfont4Iv, View.INVISIBLE);
        }
    }
}

/*
 * Shows the current play queue (MusicCenterUtil.musicList) in a bottom sheet that takes 70% of
 * Variable.HEIGHT. The sheet lets the user close it, cycle the play mode and clear the queue after
 * a confirmation dialog. onCreate must set mContext and assign views before initView, which
 * attaches the listeners, and initData, which fills the adapter and the title. The activity
 * registers itself in MusicCenterUtil.playerActivity, and the play-mode icon is refreshed on every
 * onResume.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MusicCenterMenuListAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;

public class MusicCenterMenuListActivity extends BaseActivity {
    private View musiccenter_menu_list_exit;
    private LinearLayout musiccenter_menu_list_layout;

    /**
     * Holds the queue rows; it is built in initData with the activity's mHandler, and the title
     * count is read from it.
     */
    private MusicCenterMenuListAdapter adapter;

    private ImageView musiccenter_menu_list_playmode;
    private TextView musiccenter_menu_list_title;
    private TextView musiccenter_menu_list_clear;
    private ListView musiccenter_menu_list_listview;
    private TextView musiccenter_menu_list_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before anything below uses it, including the adapter and the play-mode
        // helpers.
        mContext = this;
        // Plays the bottom-slide animations as the activity opens.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        setContentView(R.layout.musiccenter_menulist_layout);
        assignViews();
        ScreenUtil.setFullScreen(MusicCenterMenuListActivity.this);
        // Adds this screen to the shared MusicCenterUtil.playerActivity collection.
        MusicCenterUtil.playerActivity.add(this);
        MusicCenterUtil.checkHasMusicMenu();
        initView();
        initData();
    }

    private void assignViews() {
        musiccenter_menu_list_exit = findViewById(R.id.musiccenter_menu_list_exit);
        musiccenter_menu_list_layout = (LinearLayout) findViewById(R.id.musiccenter_menu_list_layout);
        musiccenter_menu_list_playmode = (ImageView) findViewById(R.id.musiccenter_menu_list_playmode);
        musiccenter_menu_list_title = (TextView) findViewById(R.id.musiccenter_menu_list_title);
        musiccenter_menu_list_clear = (TextView) findViewById(R.id.musiccenter_menu_list_clear);
        musiccenter_menu_list_listview = (ListView) findViewById(R.id.musiccenter_menu_list_listview);
        musiccenter_menu_list_close = (TextView) findViewById(R.id.musiccenter_menu_list_close);
    }

    private void initView() {
        RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) musiccenter_menu_list_layout.getLayoutParams();
        // The sheet height is 70% of the stored screen height, truncated by the int cast. For
        // example, a HEIGHT of 1920 gives 1344 px.
        margin.height = (int) (Variable.HEIGHT * 0.7);
        musiccenter_menu_list_layout.setLayoutParams(margin);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the icon matches a play mode that may have
        // changed while this screen was hidden.
        MusicCenterUtil.setMusicPlayMode(mContext, musiccenter_menu_list_playmode, true);
    }

    private void initData() {
        adapter = new MusicCenterMenuListAdapter(mContext, sign, module_data, mHandler);
        // The adapter is filled before it is attached, so getCount below already reflects the
        // whole queue. For example, 12 songs produce a title of the play_the_queue text, "(", 12,
        // the chief text and ")".
        adapter.appendData(MusicCenterUtil.musicList);
        musiccenter_menu_list_listview.setAdapter(adapter);
        musiccenter_menu_list_title.setText(getString(R.string.play_the_queue) + "(" + adapter.getCount() + getString(R.string.chief) + ")");
    }

    private void setListener() {
        musiccenter_menu_list_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackT2B();
            }
        });
        // Tapping the exit view and tapping the close text both end in goBackT2B.
        musiccenter_menu_list_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackT2B();
            }
        });
        musiccenter_menu_list_playmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes the preference service and the icon to MusicCenterUtil, which
                // handles the mode change and the icon.
                MusicCenterUtil.changeMusiPlayMode(mContext, mSharedPreferenceService, musiccenter_menu_list_playmode, true);
            }
        });
        musiccenter_menu_list_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the OK callback clears the queue, through MusicCenterUtil with the sign,
                // context and handler; the other two callbacks are intentionally empty, so
                // cancelling leaves the queue unchanged.
                MMAlert.showAlert(mContext, null, getString(R.string.delete_recode),
                        getString(R.string.tip),
                        getString(R.string.confirm),
                        getString(R.string.cancle),
                        new MMAlert.OnDialogClick() {
                            @Override
                            public void onOkListener(String value) {
                                MusicCenterUtil.clearMenuList(sign, mContext, mHandler);
                            }

                            @Override
                            public void onClickPreListener(EditText editText) {
                            }

                            @Override
                            public void onCancelListener(EditText editText) {
                            }
                        }, true);
            }
        });
    }
}

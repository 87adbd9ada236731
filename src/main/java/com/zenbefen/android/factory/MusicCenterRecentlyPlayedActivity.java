/*
 * Shows the recently played list as one MusicCenterMySongFragment, created with 2 and this
 * activity's sign, inside menu_frame. onCreate and onNewIntent both read the "extra" bundle from
 * getIntent() and pass it to gotoChild, which merges it into the fragment's arguments and swaps
 * the fragment in. The back key and toHome both lead to goBack, and swipe gestures reach mFragment
 * only when it is set.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterLatelyPlayBean;
import com.zenbefen.android.factory.fragment.MusicCenterMySongFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;

import java.util.ArrayList;

/**
 * 个人中心最近播放
 */
public class MusicCenterRecentlyPlayedActivity extends MusicCenterBaseActivity implements
        HomeEvent {
    private TextView clearHistory;
    private ArrayList<MusicCenterLatelyPlayBean> recentlyPlayedList;
    private BaseSimpleFragment mFragment;
    public final int POST_CLEAR = 0x11;
    private Bundle bundle;
    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_recently_play_layout);

        getModuleDate();

    }

    @Override protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.recent_play));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getModuleDate();
    }


    private void getModuleDate() {
        // A missing "extra" makes gotoChild return at once, so nothing is placed in menu_frame.
        bundle = getIntent().getBundleExtra("extra");
        gotoChild(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key presses go to goBack; the method returns false for every key and never calls
        // super, so other keys get no handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        }

        return false;
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void toHome() {
        goBack();
    }


    @Override
    public void gotoChild(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The fragment is built once with 2 and then reused; later calls only add the bundle to
        // its arguments, which keep its type and sign.
        if (fragment == null) {
            fragment = new MusicCenterMySongFragment(2, sign);
        }

        // putAll merges, so keys from an earlier bundle remain unless the new bundle overwrites
        // them.
        fragment.getArguments().putAll(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.menu_frame, fragment);
        // commitAllowingStateLoss lets the swap go through even after state is saved, for instance
        // when onNewIntent arrives while the activity is stopped; such a change may be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

}

/*
 * Base for screens that slide up as a sheet. onCreate reads the module sign and the optional
 * "extra" bundle from the intent, then loads that module's config, API map and shared helpers.
 * goBackT2B closes the sheet with a slide-down animation. dispatchTouchEvent watches every gesture
 * for a mostly vertical downward swipe and reports it through the up2down hook.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the sheets that slide up over a module screen, without an action bar.
 */
public class BaseActivity extends Activity {
    protected Context mContext;
    protected String sign;
    protected Bundle bundle;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected SharedPreferenceService mSharedPreferenceService;
    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sign = getIntent().getStringExtra("sign");
        bundle = getIntent().getBundleExtra("extra");
        // Subclasses can read bundle without a null check, even when the intent has no "extra".
        if (bundle == null) {
            bundle = new Bundle();
        }
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        fdb = Util.getFinalDb();
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
    }

    /**
     * Closes the sheet downwards.
     */
    public void goBackT2B() {
        finish();
        // Called right after finish with 0 for the incoming screen and push_bottom_out for this
        // one, so only the sheet moves, downwards.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Called when the user swipes down over the sheet.
     */
    public void up2down() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the down and up points are compared. The swipe counts when the drop exceeds
            // Util.toDip(80) and is more than twice the sideways move, so 200 down with 120
            // sideways fails because 200 < 240.
            float dy = ev.getY() - downY;
            if (dy > Util.toDip(80) && dy > 2 * Math.abs(ev.getX() - downX)) {
                up2down();
            }
        }
        // The event is always passed on, so detecting a swipe never takes touches away from the
        // views underneath.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Sets up a module screen in two steps, using the fragment lifecycle order. onAttach reads the
 * "sign" argument and uses it to load the module's config map and the shared-preference service.
 * onCreateView then builds a RelativeLayout holding a HogeActionBar and the view a subclass
 * returns from getContentView. initActionBar runs after the action bar is in the layout. The root
 * view is kept and handed back on later calls. The empty methods are hooks for subclasses to
 * override.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * Base of a module's main screen: an action bar over the content that getContentView makes. The
 * sign comes from the "sign" argument.
 */
public class BaseSimpleFragment extends Fragment implements HogeActionBar.OnMenuClickListener {
    /**
     * Stays null when the fragment has no arguments or no "sign" key, and it is still passed to
     * getModuleData in that case.
     */
    protected String sign;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected Map<String, String> module_data;
    protected SharedPreferenceService mSharedPreferenceService;
    protected HogeActionBar actionBar;
    protected View mContentView;
    /**
     * Built once per fragment instance and reused, so the subclass content is not created again
     * when the view is recreated.
     */
    private RelativeLayout mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if (getArguments() != null) {
            sign = getArguments().getString("sign");
        }
        // Runs in onAttach, which comes before onCreateView, so module_data is already filled when
        // a subclass builds its content in getContentView.
        module_data = ConfigureUtils.getModuleData(sign);
        mSharedPreferenceService = SharedPreferenceService.getInstance(context);
    }

    /**
     * Builds the screen once: the content from getContentView under the action bar. Later calls
     * give back the same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // A view can have only one parent, so adding the cached root to a new container while
            // it is still in the old one would throw IllegalStateException.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = new RelativeLayout(mContext);
        actionBar = new HogeActionBar(mContext);
        // The id is what the BELOW rule on the content's params refers to, so it must be set
        // before the layout is measured.
        actionBar.setId(R.id.actionBar);
        actionBar.setOnMenuClickListener(this);
        View content = getContentView(inflater);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.actionBar);
        // If getContentView returns null, the screen is just the action bar.
        if (content != null) {
            mRootView.addView(content, params);
        }
        // Added after the content, so the action bar is drawn above it where they overlap.
        mRootView.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(48)));
        // Runs after the action bar is attached, so a subclass can configure or hide it here, and
        // the hide check below sees that choice.
        initActionBar();
        if (actionBar.isHide_actionBar()) {
            // These are the same params object the content holds, so dropping the rule before the
            // first layout lets the content start at the top instead of 48 units down.
            params.removeRule(RelativeLayout.BELOW);
        }
        return mRootView;
    }

    /**
     * Returns null unless a subclass has set mContentView or overrides this method.
     */
    protected View getContentView(LayoutInflater inflater) {
        return mContentView;
    }

    protected void initActionBar() {
    }

    @Override
    public void onMenuClick(int menuId, View v) {
    }

    public void onEventMainThread(EventBean event) {
    }

    public void left2Right() {
    }

    public void right2Left() {
    }
}

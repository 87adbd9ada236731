/*
 * Builds every module screen's frame in code: a RelativeLayout root holding a full-size content
 * frame, with a 48dp HogeActionBar on top whose click listener is this activity. onCreate fills
 * the shared fields (helpers first, then sign, extra bundle and module config through
 * getModuleData) before building views, so subclasses can use them as soon as super.onCreate
 * returns. Subclass layouts go into the content frame through the overridden setContentView
 * methods, which also decide whether content sits below the bar or runs behind it. initBaseViews
 * then lays the loading and failure covers on top, and the show* methods switch between them.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the module screens: an action bar over the content, the module's sign, config and API
 * addresses from the intent, and the loading / load-failure views.
 */
public class BaseSimpleActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected HogeActionBar actionBar;
    protected String sign;
    protected Bundle bundle;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected int barHeight = 0;
    /**
     * layout_4 is the root RelativeLayout, the same view that carries the id R.id.mainRoot.
     */
    protected ViewGroup layout_4;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        getModuleData();
        RelativeLayout root = new RelativeLayout(this);
        root.setId(R.id.mainRoot);
        contentLayout = new FrameLayout(this);
        // The content frame is added before the bar, so the bar draws above it when content runs
        // behind the bar.
        root.addView(contentLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar = new HogeActionBar(this);
        actionBar.setId(R.id.actionBar);
        actionBar.setOnMenuClickListener(this);
        // 48dp matches HogeActionBar's minimum height.
        root.addView(actionBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(48)));
        layout_4 = root;
        // Calls the inherited setContentView directly, because the overridden one would try to
        // place root inside its own content frame.
        super.setContentView(root);
        // Runs once the bar exists; subclasses override it to change the bar's left views and
        // menus.
        initActionBar();
    }

    /**
     * Reads the sign, the "extra" bundle and the module's config from the intent.
     */
    protected void getModuleData() {
        sign = getIntent().getStringExtra("sign");
        bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            bundle = new Bundle();
        }
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }

    protected void initActionBar() {
        // The id -2 is the one onMenuClick treats as back.
        actionBar.addLeftView(-2, actionBar.getBackView());
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(int layoutResID, boolean belowActionBar) {
        // Inflating with a null parent drops the layout root's own layout params; the content
        // frame gives it match_parent in both directions instead.
        setContentView(mLayoutInflater.inflate(layoutResID, null), belowActionBar);
    }

    /**
     * Puts the view under the action bar, or behind it when belowActionBar is false.
     */
    public void setContentView(View view, boolean belowActionBar) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The BELOW rule is toggled on the frame's existing params. Without it the content starts
        // at the top of the screen behind the bar, which suits a bar marked with
        // setHide_actionBar.
        if (belowActionBar) {
            params.addRule(RelativeLayout.BELOW, R.id.actionBar);
        } else {
            params.removeRule(RelativeLayout.BELOW);
        }
        contentLayout.setLayoutParams(params);
        // Each call replaces everything in the frame, including the loading and failure covers, so
        // initBaseViews has to be called after setContentView.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Lays the loading and load-failure views over the content; loading shows first.
     */
    protected void initBaseViews() {
        View[] views = createBaseViews(this, contentLayout);
        mRequestLayout = views[0];
        mLoadingFailureLayout = views[1];
    }

    /**
     * Shared with BaseFragment. The loading cover is added before the failure cover, so the
     * failure cover draws on top, and callers rely on the returned order [loading, failure].
     */
    static View[] createBaseViews(Context context, ViewGroup parent) {
        FrameLayout request = new FrameLayout(context);
        request.setBackgroundColor(0xffffffff);
        // Being clickable, the opaque loading cover takes taps so they do not reach the content
        // underneath while loading.
        request.setClickable(true);
        request.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        TextView failure = new TextView(context);
        failure.setBackgroundColor(0xffffffff);
        failure.setGravity(android.view.Gravity.CENTER);
        failure.setTextColor(0xff999999);
        failure.setText(R.string.load_failure);
        // The failure cover starts hidden, so the loading cover is what shows first.
        failure.setVisibility(View.GONE);
        parent.addView(request, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(failure, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new View[]{request, failure};
    }

    protected void showProgressView(boolean anim, View contentView) {
        // The content is not hidden here; the full-size white loading cover over it is what hides
        // it.
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
    }

    protected void showLoadingFailureContainer(boolean anim, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
    }

    protected void showContentView(boolean anim, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        // The content view passed in is made visible as well, in case the subclass hid it while
        // loading.
        Util.setVisibility(contentView, View.VISIBLE);
    }

    public void showToast(String msg, int style) {
        CustomToast.showToast(this, msg, style);
    }

    public void showToast(int resId, int style) {
        CustomToast.showToast(this, getString(resId), style);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        // Only the back id is handled here; subclasses that add other menus override this method
        // and call super to keep back working.
        if (menuId == -2) {
            goBack();
        }
    }

    public void onEventMainThread(EventBean event) {
    }

    public void goBack() {
        // The back button and any subclass logic route through goBack, so overriding it changes
        // what back does in both places.
        finish();
    }

    /**
     * Hook of the left-to-right swipe (screens call it when their first page shows); this app has
     * no swipe-back gesture, so it does nothing.
     */
    protected void left2Right() {
    }
}

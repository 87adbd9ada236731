package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * Base of the pages inside a module screen. Subclasses set sign in their constructor and have a
 * no-arg one for the system's recreation; the sign is kept in the arguments, so a recreated page
 * gets it back. The module's config, API addresses and helpers are ready when the page is attached.
 */
public class BaseFragment extends Fragment {
    protected String sign;
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected View mContentView;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        if (sign == null) {
            sign = getArguments().getString("sign");
        }
        getArguments().putString("sign", sign);
        mContext = context;
        mActivity = getActivity();
        mLayoutInflater = LayoutInflater.from(context);
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(context);
    }

    /**
     * Lays the loading and load-failure views over mContentView; loading shows first.
     */
    protected void initBaseViews() {
        View[] views = BaseSimpleActivity.createBaseViews(mContext, (ViewGroup) mContentView);
        mRequestLayout = views[0];
        mLoadingFailureLayout = views[1];
    }

    protected void showLoadingFailureContainer(boolean anim, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
    }

    public void onEventMainThread(EventBean event) {
    }

    public void left2Right() {
    }
}

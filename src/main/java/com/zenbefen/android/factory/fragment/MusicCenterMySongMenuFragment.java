/*
 * Lists the user's collected song menus, pages of MusicCenterSongMenuBean fetched from the
 * music_user_info_show_collect endpoint with type=2. onLoadMore is the only load path, called with
 * a refresh on every resume and by ListViewLayout for further pages. A refresh into an empty list
 * first shows the cached DBListBean stored under the same URL, and the network reply then replaces
 * it.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterMySongAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCenterSongMenuBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class MusicCenterMySongMenuFragment extends BaseFragment implements DataLoadListener {

    private ListViewLayout listViewLayout;

    private MusicCenterMySongAdapter adapter;

    /**
     * sign goes to MusicCenterMySongAdapter when the view is first built.
     */
    public MusicCenterMySongMenuFragment(String sign) {
        this.sign = sign;
    }

    public MusicCenterMySongMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; a reused view is detached from its old parent before being
        // returned, since a View can have only one parent.
        if (mContentView == null) {
            mContentView = new RelativeLayout(mContext);
            initViews();
        }
        ViewGroup mViewGroup = (ViewGroup) mContentView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page.
        onLoadMore(listViewLayout, true);
    }

    private void initViews() {
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
        listViewLayout.setListLoadCall(this);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.getListView().setDividerHeight(0);
        adapter = new MusicCenterMySongAdapter(mContext, sign);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging stays off until a reply fills a page.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A page load continues after the rows already shown: with 20 rows shown the URL asks for
        // offset=20, while a refresh asks for offset 0.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        String url_collect = ConfigureUtils.getUrl(api_data, "music_user_info_show_collect");
        url_collect += "&type=" + 2 + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;

        // The cache key is the full URL, so only the offset-0 page is looked up here; the request
        // below still runs.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url_collect);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<MusicCenterSongMenuBean> data_db = JsonUtil.getJsonList(dbListBean.getData(),MusicCenterSongMenuBean.class);
                adapter.clearData();
                adapter.appendData(data_db);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url_collect, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // On a refresh any reply clears the list before parsing, so it replaces the
                    // cached rows; an empty reply on a page load only shows the no-more-data
                    // toast.
                    if (Util.isEmpty(response)) {
                        if (isRefresh) {
                            xListLayout.getAdapter().clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh)
                            xListLayout.getAdapter().clearData();
                    }
                    // An invalid reply skips parsing; after a refresh the list is then empty.
                    if (ValidateHelper.isValidData(mActivity, response,false)) {
                        //返回数据直接为数组，此处直接解析
                        ArrayList<MusicCenterSongMenuBean> songLists = JsonUtil.getJsonList(response, MusicCenterSongMenuBean.class);
                        if (songLists != null && songLists.size() > 0) {
                            xListLayout.getAdapter().appendData(songLists);
                            // A full page of DEFAULT_COUNT rows or more turns paging on and a
                            // shorter one turns it off; an empty array leaves it unchanged.
                            xListLayout.setPullLoadEnable(songLists.size() >= Variable.DEFAULT_COUNT ? true : false);
                        }
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        xListLayout.showData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showData(true) runs even for an invalid reply or an exception.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // Only the error message is shown; the rows in the list stay as they were.
                ValidateHelper.showFailureError(mActivity, errorMsg);
            }
        });
    }
}

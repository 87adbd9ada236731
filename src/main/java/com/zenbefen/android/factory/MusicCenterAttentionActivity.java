/*
 * Shows the list of singers returned by the "music_user_info_focus" URL, refreshing from offset 0
 * each time the activity starts. On a refresh into an empty list, the response cached in the local
 * database under that same URL is shown first, and the network response then replaces it and is
 * cached again. Loading more uses the adapter's current item count as the offset and appends the
 * result. Loading more is turned on only after a page of at least DEFAULT_COUNT items.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSingerSortAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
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

public class MusicCenterAttentionActivity extends MusicCenterBaseActivity implements DataLoadListener {

    private ListViewLayout mListView;
    private MusicCenterSingerSortAdapter adapter;
    private RelativeLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new RelativeLayout(mContext);
        initView();
        setContentView(mainView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted 200 ms after each onStart, so coming back to this screen also reloads the first
        // page.
        Util.getHandler(mContext).postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoadMore(mListView, true);
            }
        }, 200);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.attention_singer));
    }

    private void initView() {
        mListView = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
        mListView.setListLoadCall(this);
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        // The 1-pixel divider is inset 82 dp from the left edge.
        InsetDrawable lineDrawable = new InsetDrawable(getResources().getDrawable(R.color.musiccenter_list_diveder_color), Util.toDip(82), 0, 0, 0);
        mListView.getListView().setDivider(lineDrawable);
        mListView.getListView().setDividerHeight(1);
        mListView.getListView().setFooterDividersEnabled(false);

        adapter = new MusicCenterSingerSortAdapter(mContext, sign, module_data);
        mListView.setAdapter(adapter);
        mListView.setEmptyText(Util.getString(R.string.no_data));
        mListView.setEmptyTextColor("#999999");
        mListView.setEmptyHeadImage(R.drawable.default_null_icon);

        // Loading more stays off until a full page arrives in onLoadMore.
        mListView.getListView().setPullLoadEnable(false);
        mainView.addView(mListView);
    }

    @Override
    public void onLoadMore(final DataListView xListView, final boolean isRefresh) {
        // Uses the adapter of the list passed in; a list without an adapter makes the call do
        // nothing.
        final DataListAdapter adapter = xListView.getAdapter();
        if (adapter == null) {
            return;
        }
        int offset = 0;

        // Loading more starts after the rows already shown, so with 20 rows listed the request
        // uses offset 20.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The full URL is also the cache key; a refresh always builds the offset-0 URL, so
        // refreshes read and write the same record.
        final String url = ConfigureUtils.getUrl(api_data, "music_user_info_focus") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // The cache is used only when the list is empty, so a refresh over rows already shown
        // keeps them until the network answers.
        if (isRefresh && xListView.getAdapter().isEmpty()) {//如果是刷新，从数据库取默认数据
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null && bean != null) {
                ArrayList<MusicCenterSingerBean> list = JsonUtil.getJsonList(bean.getData(), MusicCenterSingerBean.class);
                adapter.clearData();
                adapter.appendData(list);
                xListView.setRefreshTime(bean.getSave_time());
                xListView.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String s) {
                try {
                    if (ValidateHelper.isValidData(mActivity, s, false)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, since only the offset-0 URL is
                            // ever read back.
                            Util.save(fdb, DBListBean.class, s, url);
                        }
                        ArrayList<MusicCenterSingerBean> singers = JsonUtil.getJsonList(s,
                                MusicCenterSingerBean.class);
                        // An empty page raises a toast only when loading more; on refresh the rows
                        // already shown stay.
                        if (singers.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }

                        } else {
                            if (isRefresh) {
                                // Clearing waits until a non-empty page has arrived, so cached
                                // rows are replaced and never left blank.
                                adapter.clearData();
                                xListView.updateRefreshTime();

                            }
                            adapter.appendData(singers);
                        }
                        xListView.setRefreshTime(System.currentTimeMillis() + "");
                        // Loading more stays on only while pages come back full.
                        xListView.setPullLoadEnable(singers.size() >= Variable.DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the list leaves its loading state even when validation fails
                    // or parsing throws.
                    xListView.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String s) {
                // Shows the failure state on the list, then the error message for the response.
                xListView.showFailure();
                ValidateHelper.showFailureError(mActivity, s);
            }
        });
    }

}

/*
 * Shows the user's own comments in a two-tab pager, with the first tab for comments sent and the
 * second for replies received. initView builds one ListViewLayout per tab, each with its own
 * adapter and with this activity as its load listener, and refreshes each one straight away.
 * onLoadMore is the single loading path: it builds a paged query, fills an empty list from the
 * local cache on a refresh, and then asks the network. A refresh replaces the list and saves the
 * response under the URL, while a load-more appends. currentPosition is shared with the inner
 * pager class so that onStart refreshes the tab last selected.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModUserCenterStyle2MyCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

public class ModUserCenterStyle2MyCommentActivity extends BaseSimpleActivity implements DataLoadListener {
    private ArrayList<View> mViews = new ArrayList<>();
    private int currentPosition = 0;
    private MyDataList pagerView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is dropped; the pager and each list set their own background
        // colour from module_data.
        getWindow().setBackgroundDrawable(null);
        // pagerView must exist before initView runs, because initView hands it the list views and
        // the tag list.
        pagerView = new MyDataList(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        pagerView.setBackgroundColor(ModuleData.getListBgColor(module_data));
        pagerView.enableTabBar(true);
        setContentView(pagerView);
        initView();
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.my_comment));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mViews != null && mViews.size() > 0) {
            onLoadMore((ListViewLayout) mViews.get(currentPosition), true);
        }
    }

    private void initView() {
        ArrayList<TabData> list = new ArrayList<>();
        list.add(new TabData( Util.getString(R.string.user_send_comments), 0));
        list.add(new TabData(Util.getString(R.string.user_receive_comments), 1));
        // Each list gets Util.toDip(columnHeight + 8) as its first size argument, so the default
        // of 35 gives toDip(43).
        int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);

        mViews.clear();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            ListViewLayout listViewLayout = new ListViewLayout(this, null, Util.toDip(columnHeight + 8), 8);
            listViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data));
            listViewLayout.setListLoadCall(this);
            listViewLayout.setAdapter( new ModUserCenterStyle2MyCommentAdapter(mContext, sign));
            listViewLayout.setTabData(list.get(i));
            listViewLayout.setEmptyHeadImage(R.drawable.default_null_icon);
            listViewLayout.setEmptyText(Util.getString(R.string.no_data));
            listViewLayout.setEmptyTextColor("#999999");
            // Pull-to-load stays off until a response holds a full page (see the size check in
            // successResponse).
            listViewLayout.getListView().setPullLoadEnable(false);
            mViews.add(listViewLayout);
            // Both tabs load at creation, not only the visible one.
            onLoadMore(listViewLayout, true);
        }
        pagerView.setViews(mViews);
        pagerView.getCompColumnBarBase().setTagsList(list)
                .showColunmBar();
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        DataListAdapter dataListAdapter = xListLayout.getAdapter();
        // Load-more continues from the rows already shown, so 20 rows give offset=20, while a
        // refresh always asks from 0.
        int offset = isRefresh ? 0 : dataListAdapter.getCount();
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/comment") + "&my_comment=1&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // The list's own tab decides: the replies tab (tag 1) adds reply_my=1 to the query.
        if ("1".equals("" + xListLayout.getTab().getTag())) {
            url = url + "&reply_my=1";
        }

        //获取缓存
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            // The cache key is the full URL, including offset and reply_my, so each tab reads and
            // writes its own entry.
            DBListBean db_info = Util.find(fdb, DBListBean.class, url);
            if (db_info != null) {
                ArrayList<MyCommentBean> beans = JsonUtil.getJsonList(db_info.getData(), MyCommentBean.class);
                dataListAdapter.clearData();
                xListLayout.setRefreshTime(db_info.getSave_time());
                dataListAdapter.appendData(beans);
                xListLayout.showData(false);
            }
        }
        // Local lists stop after the cache step and never hit the network.
        if (xListLayout.isLocal()) return;
        final String cacheKey = url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        // Old or cached rows are cleared only once the response arrives, so they
                        // stay visible while the request runs.
                        if (isRefresh) {
                            xListLayout.getAdapter().clearData();
                            xListLayout.setRefreshTime("" + System.currentTimeMillis());
                        }
                        // On invalid data a refresh has already cleared the list, so the list ends
                        // up empty.
                        if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                            xListLayout.showData(true);
                            return;
                        }
                        ArrayList<MyCommentBean> beans = JsonUtil.getJsonList(result, MyCommentBean.class);
                        if (isRefresh) {
                            // Only refresh responses are saved, under the same key read from the
                            // cache above.
                            Util.save(fdb, DBListBean.class, result, cacheKey);
                        }
                        if (beans != null && beans.size() > 0) {
                            xListLayout.getAdapter().appendData(beans);
                            // A page of 20 or more items enables pull-to-load, and a shorter page
                            // is treated as the last one; an empty page leaves the flag as it was.
                            xListLayout.setPullLoadEnable(beans.size() >= 20);
                        }
                        xListLayout.showData(true);
                    }
                },
                new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String errorMsg) {
                        ValidateHelper.showFailureError(mActivity, errorMsg);
                        xListLayout.showData(true);
                    }
                });
    }


    /**
     * Left empty, so this hook does nothing on this screen.
     */
    @Override
    protected void left2Right() {
    }

    /**
     * Kept as an inner (non-static) class so that onPageSelected can write the activity's
     * currentPosition.
     */
    protected class MyDataList extends SimplePagerView {

        public MyDataList(Context context, int tag_pager_layout,
                Map<String, String> module_data, HogeActionBar actionBar) {
            super(context, tag_pager_layout, module_data, actionBar);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Stored after super so that onStart reloads the newly selected tab.
            currentPosition = position;
            ((ListViewLayout) views.get(position)).firstLoad();
        }

        /**
         * True only while the tab bar is on its first tab.
         */
        public boolean isNonLeftView() {
            return getCompColumnBarBase().getPosition() == 0;
        }
    }

}

/*
 * Lists the albums of one singer, whose id and album count come from the "extra" bundle of the
 * launching intent; the count also appears in the title. Pages are requested from the
 * "music_singer_more_album" URL with offset and count parameters, and each non-empty page is
 * appended to the adapter and moves offset forward. Pull-to-refresh is never turned on, and
 * loading more is turned on only after a full page arrives. Both onLoadMore overloads just request
 * the next page.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.MusicCenterAlbumAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class MusicCenterAlbumActivity extends MusicCenterBaseActivity implements IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, DataLoadListener {
    private MusicCenterAlbumAdapter albumAdapter;
    private ListViewLayout listViewLayout;

    private String keyword = "绅士";
    private String singerid;
    private String albumnum;
    /**
     * Counts the albums received so far and is sent as the next page's offset; a page of n items
     * moves it forward by n.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mainView = new RelativeLayout(this);
        initView(mainView);
        // Set after initView, because albumnum is read there from the intent.
        actionBar.setTitle(getString(R.string.special) + "(" + albumnum + ")");
        setContentView(mainView);
    }

    public void initView(View container) {
        Intent intent = getIntent();
        // The launching intent must carry a bundle under "extra"; otherwise the next getString
        // call is made on null and throws.
        Bundle extra = intent.getBundleExtra("extra");
        singerid = extra.getString("singer_id");
        albumnum = extra.getString("num");
        extra.getString("name");
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(50));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        albumAdapter = new MusicCenterAlbumAdapter(mContext, sign, module_data);
        listViewLayout.getListView().setDividerHeight(0);

        listViewLayout.setAdapter(albumAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setPullLoadEnable(false);
        // Both pull gestures start off; only a full page in getData turns loading more back on.
        listViewLayout.getListView().setPullRefreshEnable(false);

        ((ViewGroup) container).addView(listViewLayout);
        // The first page is requested as soon as the view is built, with offset 0.
        getData();

    }

    @Override
    public void onLoadMore() {
        // Any load-more request fetches the page after the current offset; nothing is cleared
        // first.
        getData();
    }

    public void getData() {

        String url = ConfigureUtils.getUrl(api_data, "music_singer_more_album") +
                "&singer_id=" + singerid + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // A response that fails validation shows the empty state, even if earlier pages
                // are already listed.
                if (!ValidateHelper.isHogeValidData(mContext, s)) {
                    listViewLayout.showEmpty();
                    return;
                }
                ArrayList<MusicCenterAlbumBean> list = JsonUtil.getJsonList(s, MusicCenterAlbumBean.class);
                if (list != null && list.size() > 0) {
                    albumAdapter.appendData(list);
                    // A page at least DEFAULT_COUNT long suggests there may be more, so loading
                    // more stays on; a shorter page turns it off.
                    listViewLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                    // The offset moves forward only after the page is appended, so a failed or
                    // empty response asks for the same offset again next time.
                    offset = offset + list.size();
                    listViewLayout.showData(true);
                } else {
                    listViewLayout.showEmpty();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Network errors show the failure state and leave offset unchanged.
                listViewLayout.showFailure();
            }
        });
    }

    @Override
    public void onLoadMore(DataListView xListView, boolean isRefresh) {
        // isRefresh is ignored here, so a refresh request also appends the next page.
        getData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


    }

    @Override
    public void onRefresh() {

    }

}

/*
 * Shows a paged list of song menus for one category, with a header showing the category name and a
 * link to pick another category. onLoadMore builds the page request from classify_id and the
 * adapter's item count. For the first page it saves the response in a local cache, and it shows
 * that cache before the network answers. Picking a category arrives as an EventUtil event, which
 * onEventMainThread handles by updating classify_id and the header and reloading from the first
 * page. Registration with EventUtil happens in onCreateView, and removal in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.factory.MusicCenterClassifyActivity;
import com.zenbefen.android.factory.adapter.MusicCenterSongMenuAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCenterClassifyBean;
import com.zenbefen.android.factory.bean.MusicCenterSongMenuBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class MusicCenterSongMenuFragment extends BaseFragment implements DataLoadListener {
    //Header View
    private View musiccenter_signmenu_list_header_mark;
    private TextView musiccenter_signmenu_list_header_classifyname;
    private TextView musiccenter_signmenu_list_header_classify;
    private MusicCenterSongMenuAdapter adapter;
    /**
     * Category of the menus shown; it starts at the default category and changes only through a
     * "Classify" event.
     */
    private String classify_id = MusicCenterClassifyActivity.MUSICCENTER_DEFAULT_CLASSIFY;
    private ListViewLayout musiccenter_songmenu_list;
    public static final String CLASSIFY_ACTION = "com.zenbefen.android.factory.fragment.MusicCenterSongMenuFragment.Classify";

    public MusicCenterSongMenuFragment(String sign) {
        this.sign = sign;
    }

    public MusicCenterSongMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent call runs first so that the mLayoutInflater it provides is ready for the
        // inflate below.
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.musiccenter_songmenu_mainlayout, null);
        assignViews(mContentView);
        initHeaderView();
        // Blank 50dp footer that leaves room below the last row.
        View footer = new View(mContext);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Util.toDip(50)));
        musiccenter_songmenu_list.getListView().addFooterView(footer);
        adapter = new MusicCenterSongMenuAdapter(mContext, sign);
        musiccenter_songmenu_list.setAdapter(adapter);
        musiccenter_songmenu_list.setEmptyText(getString(R.string.no_data));
        musiccenter_songmenu_list.setEmptyTextColor("#999999");
        musiccenter_songmenu_list.setEmptyHeadImage(R.drawable.default_null_icon);
        musiccenter_songmenu_list.setListLoadCall(this);
        musiccenter_songmenu_list.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/listBackground", "#f5f5f5"));
        musiccenter_songmenu_list.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-load starts off; the first successful page turns it on only when that page is full.
        musiccenter_songmenu_list.getListView().init(Util.toDip(50),0);
        musiccenter_songmenu_list.getListView().setPullLoadEnable(false);
        // Loads the first page as the view is created.
        onLoadMore(musiccenter_songmenu_list, true);
        // Registration is paired with the unregister in onDestroy, so events keep arriving while
        // the view is torn down and recreated.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    private void assignViews(View mContentView) {
        musiccenter_songmenu_list = (ListViewLayout) mContentView.findViewById(R.id.musiccenter_songmenu_list);
        musiccenter_signmenu_list_header_mark = mContentView.findViewById(R.id.musiccenter_signmenu_list_header_mark);
        musiccenter_signmenu_list_header_classifyname = (TextView) mContentView.findViewById(R.id.musiccenter_signmenu_list_header_classifyname);
        musiccenter_signmenu_list_header_classify = (TextView) mContentView.findViewById(R.id.musiccenter_signmenu_list_header_classify);
    }

    private void initHeaderView() {
        musiccenter_signmenu_list_header_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/button_backgroundcolor", "#f19149"));
        // Opens category selection with the current category, whose result comes back through
        // onEventMainThread.
        musiccenter_signmenu_list_header_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicCenterUtil.goClassify(mContext, sign, classify_id);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        int offset = isRefresh ? 0 : adapter.getItemsCount();
        final String url = ConfigureUtils.getUrl(api_data, "music_setlist_show") + "&category_id=" + classify_id + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset;
        // The cached first page is shown only on an initial load of the default category while the
        // adapter is empty. That way the cache never replaces data already on screen or data from
        // another category. The network request below still runs in every case.
        if (isRefresh && adapter.getCount() == 0 && TextUtils.equals(classify_id, MusicCenterClassifyActivity.MUSICCENTER_DEFAULT_CLASSIFY)) {
            // The cache is keyed by the full request URL, so it matches only the same category,
            // count and offset 0.
            DBListBean db = Util.find(fdb, DBListBean.class, url);
            if (db != null) {
                ArrayList<MusicCenterSongMenuBean> temp = JsonUtil.getJsonList(db.getData(), MusicCenterSongMenuBean.class);
                if (temp != null && temp.size() > 0) {
                    adapter.clearData();
                    adapter.appendData(temp);
                }
                xListLayout.setRefreshTime(db.getSave_time());
                xListLayout.showData(true);
                // Shows the refresh indicator at 60 density-scaled pixels while the fresh request
                // is pending.
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, json, false)) {
                        // Invalid data on a refresh clears the list and stops paging. On a
                        // load-more it leaves existing rows in place.
                        if (isRefresh) {
                            adapter.clearData();
                            musiccenter_songmenu_list.getListView().setPullLoadEnable(false);
                        }
                        return;
                    }
                    // Only first pages are cached, under the same URL key that the lookup above
                    // uses.
                    if (isRefresh)
                        Util.save(fdb, DBListBean.class, json, url);
                    ArrayList<MusicCenterSongMenuBean> temp = JsonUtil.getJsonList(json,
                            MusicCenterSongMenuBean.class);
                    // An empty page on load-more means the end was reached, so the user sees a
                    // toast and paging stops. On a refresh it means the category has no menus.
                    if (temp.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            musiccenter_songmenu_list.getListView().setPullLoadEnable(false);
                        } else {
                            adapter.clearData();
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(temp);
                        // A page shorter than DEFAULT_COUNT is taken as the last page, so
                        // load-more is offered only after a full page.
                        xListLayout.setPullLoadEnable(temp.size() < Variable.DEFAULT_COUNT ? false : true);
                    }
                } catch (Exception e) {
                    ValidateHelper.showFailureError(mActivity, json);
                } finally {
                    // Runs on every success path, including the early return, so the list leaves
                    // its loading state.
                    musiccenter_songmenu_list.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                ValidateHelper.showFailureError(mActivity, msg);
                xListLayout.showFailure();
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Ignores events meant for other modules, which carry a different sign.
        if (eventBean != null && TextUtils.equals(sign, eventBean.sign)) {
            super.onEventMainThread(eventBean);
            if (TextUtils.equals(eventBean.action, "Classify")) {
                MusicCenterClassifyBean.MusicCenterClassifyItemBean itemBean = (MusicCenterClassifyBean.MusicCenterClassifyItemBean) eventBean.object;
                if(itemBean!=null) {
                    classify_id = itemBean.getId();
                    // When the chosen title equals the "all" string, the sort label is appended to
                    // it; otherwise the title is shown as is.
                    Util.setText(musiccenter_signmenu_list_header_classify,
                            TextUtils.equals(itemBean.getTitle(), getString(R.string.all))
                                    ? itemBean.getTitle() + getString(R.string.sort) : itemBean.getTitle());
                    Util.setText(musiccenter_signmenu_list_header_classifyname, itemBean.getTitle() + getString(R.string.song_menu));
                    // Reloads from offset 0 for the new category, and the cache step is skipped
                    // unless it is the default category and the list is empty.
                    onLoadMore(musiccenter_songmenu_list, true);
                    musiccenter_songmenu_list.showRefreshProgress((int) (60 * Variable.DESITY));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}

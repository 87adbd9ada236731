/*
 * Shows search results in four tabs of a ViewPager, and the tab index is also the type sent to the
 * server: 0 for songs, 1 for albums, 2 for singers and 3 for song lists. onCreateView reads the
 * key and styles the tabs. init then builds one adapter and one ListViewLayout page per type, and
 * initView loads tab 0. Other tabs load when they are selected and their adapter is empty. A
 * String event replaces the key, empties all four adapters and returns to tab 0. Integer and
 * EventBean events flip the collect flag of a song row. Responses for a key other than the current
 * one are dropped, and results, empty states and failures are all shown on the page whose index
 * equals the request type.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MusicCenterAlbumAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSingerSortAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongSheetAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.bean.MusicCenterSongSheetBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SlidingTabLayout;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicCenterSearchResultFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, DataLoadListener, SlidingTabLayout.OnTabSelectListener {

    private MusicCenterAlbumAdapter albumAdapter;
    private MusicCenterSingerSortAdapter singerAdapter;
    private MusicCenterSongListAdapter songAdapter;
    private MusicCenterSongSheetAdapter songsheetAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    /**
     * Pages indexed by type 0 to 3; the request callbacks pick their page with mViews.get(type).
     */
    private List<ListViewLayout> mViews = new ArrayList<ListViewLayout>();
    private List<XListView> lists = new ArrayList<XListView>();
    /**
     * Current key; changeData's callback drops any answer requested for a different key.
     */
    private String searchKey = "";

    public MusicCenterSearchResultFragment(String sign) {
        this.sign = sign;
    }

    public MusicCenterSearchResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The key must be read before initView, whose first request uses it.
        getKey();
        mContentView = inflater.inflate(R.layout.musiccenter_search_result_layout, null);
        // The tab color comes from the module configuration, with "#f19149" as the fallback.
        int tabColor = ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#f19149");
        tabLayout = (SlidingTabLayout) mContentView.findViewById(R.id.tablayout);
        tabLayout.setTextSelectColor(tabColor);
        tabLayout.setIndicatorColor(tabColor);
        tabLayout.setOnTabSelectListener(this);
        pager = (ViewPager) mContentView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // init needs the pager to attach its adapter; initView comes after because its callback
        // uses the adapters and pages that init creates.
        init();
        initView();
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the song rows each time the fragment resumes, as long as init has created the
        // adapter.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    public void getKey() {
        searchKey = this.getArguments().getString("searchKey");
    }

    public void init() {
        //歌曲
        songAdapter = new MusicCenterSongListAdapter((ViewGroup) mContentView, false, mContext, sign, module_data, false);
        songAdapter.setIsShowDivede();
        //专辑
        albumAdapter = new MusicCenterAlbumAdapter(mContext, sign, module_data);
        //歌手
        singerAdapter = new MusicCenterSingerSortAdapter(mContext, sign, module_data);
        //歌单
        songsheetAdapter = new MusicCenterSongSheetAdapter(mContext, sign, module_data);

        String[] titles = {getString(R.string.music), getString(R.string.special), getString(R.string.singer), getString(R.string.song_menu)};

        // The loop index becomes the page and type index, so the adapter order here must match the
        // titles array and the switch in changeData.
        for (int i = 0; i < 4; i++) {
            ListViewLayout vs = new ListViewLayout(mContext, null, Util.toDip(0.0f), Util.toDip(50.0f));
            vs.setListLoadCall(this);
            vs.getListView().setFooterDividersEnabled(false);
            vs.setEmptyText(Util.getString(R.string.no_data));//无数据
            vs.setEmptyTextColor("#999999");
            vs.setEmptyHeadImage(R.drawable.default_null_icon);
            if (i == 0) {
                vs.setAdapter(songAdapter);
            } else if (i == 1) {
                vs.setAdapter(albumAdapter);
            } else if (i == 2) {
                vs.setAdapter(singerAdapter);
            } else {
                vs.setAdapter(songsheetAdapter);
            }
            vs.setBackgroundColor(Color.WHITE);
            // Pull loading and refreshing start off for every page.
            vs.getListView().setPullLoadEnable(false);
            vs.getListView().setPullRefreshEnable(false);
            XListView listview = vs.getListView();
            lists.add(listview);
            mViews.add(vs);
        }
        // Serves the four prebuilt pages and reports a fixed count of 4. destroyItem only detaches
        // a view, so when that page returns it reuses the same view and its loaded rows.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(mViews.get(position));
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = mViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Tab titles are bound after the pager has its adapter, and their order matches the page
        // order.
        tabLayout.setViewPager(pager, titles);
    }

    public void initView() {
        changeData(0, searchKey);
    }

    /**
     * type selects both the server category and the target page. For example, type 2 with key "ab"
     * appends "&type=2&key_word=ab" to the configured URL.
     */
    public void changeData(int type, String searchKey) {
        String url = ConfigureUtils.getUrl(api_data, "music_search_search_info");
        url += "&type=" + type;
        url += "&key_word=" + Uri.encode(searchKey);
        this.mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            public void successResponse(String response) {
                // An answer for a key that a newer key has replaced is dropped.
                if (!TextUtils.equals(searchKey, MusicCenterSearchResultFragment.this.searchKey)) {
                    return;
                }
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    ArrayList datas = makeData(type, response);
                    // makeData returns null for a type outside 0 to 3, or when the list cannot be
                    // parsed, and the page is then left as it was.
                    if (datas == null) {
                        return;
                    }

                    switch (type) {
                        case 0:   //歌曲
                            // A batch no larger than Variable.DEFAULT_COUNT switches pull loading
                            // off on that page.
                            if (datas.size() <= Variable.DEFAULT_COUNT) {
                                mViews.get(type).setPullLoadEnable(false);
                            }
                            songAdapter.appendData(datas);
                            break;
                        case 1:   //专辑
                            if (datas.size() <= Variable.DEFAULT_COUNT) {
                                mViews.get(type).setPullLoadEnable(false);
                            }
                            albumAdapter.appendData(datas);
                            break;
                        case 2:   //歌手
                            if (datas.size() <= Variable.DEFAULT_COUNT) {
                                mViews.get(type).setPullLoadEnable(false);
                            }
                            singerAdapter.appendData(datas);
                            break;
                        case 3:   //歌单
                            if (datas.size() <= Variable.DEFAULT_COUNT) {
                                mViews.get(type).setPullLoadEnable(false);
                            }
                            songsheetAdapter.appendData(datas);
                            break;
                    }
                } else {
                    // An invalid response shows the empty state and returns before showData.
                    mViews.get(type).showEmpty();
                    return;
                }
                mViews.get(type).showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            public void errorResponse(String error) {
                // A request error shows the failure state on the page the request was made for.
                mViews.get(type).showFailure();
            }
        });
    }


    @SuppressWarnings("unchecked")
    public <T> T makeData(final int type, String response) {
        switch (type) {
            case 0:
                return (T) JsonUtil.getJsonList(response, MusicCenterSongBean.class);
            case 1:
                return (T) JsonUtil.getJsonList(response, MusicCenterAlbumBean.class);
            case 2:
                return (T) JsonUtil.getJsonList(response, MusicCenterSingerBean.class);
            case 3:
                return (T) JsonUtil.getJsonList(response, MusicCenterSongSheetBean.class);
        }
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A tab fetches only while its adapter is empty, so returning to a loaded tab makes no
        // request. After a new key has emptied the adapters, the next visit to each tab fetches
        // again.
        switch (position) {
            case 0:
                if (songAdapter.getSize() == 0) {
                    changeData(position, searchKey);
                }
                break;
            case 1:
                if (albumAdapter.getSize() == 0) {
                    changeData(position, searchKey);
                }
                break;
            case 2:
                if (singerAdapter.getSize() == 0) {
                    changeData(position, searchKey);
                }
                break;
            case 3:
                if (songsheetAdapter.getSize() == 0) {
                    changeData(position, searchKey);
                }
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    public void onClick(View v) {
        // The view's tag must be an Integer page index. The request is sent with an empty key, so
        // its answer is kept only if the current searchKey is also empty.
        int type = (Integer) v.getTag();
        changeData(type, "");
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onLoadMore(DataListView xListView, boolean isRefresh) {
        // Fetches the current tab again with the same key; the URL carries only the type and the
        // key.
        changeData(pager.getCurrentItem(), searchKey);
    }

    /**
     * A new key clears all four adapters before switching to the first tab. onPageSelected then
     * finds them empty and reloads each tab when it is shown; the first tab, if already shown, is
     * reloaded here.
     */
    public void onEventMainThread(String searchKey) {
        this.searchKey = searchKey;
        songAdapter.clearData();
        singerAdapter.clearData();
        albumAdapter.clearData();
        songsheetAdapter.clearData();
        if (pager.getCurrentItem() != 0) {
            // Changing the page fires onPageSelected(0), which finds the songs adapter empty and
            // fetches.
            pager.setCurrentItem(0);
        } else {
            changeData(0, searchKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    public void onEventMainThread(Integer position) {
        // The Integer is a row position in the songs adapter. A collect flag of "1" becomes "0",
        // and any other value, including null, becomes "1".
        MusicCenterSongBean bean = (MusicCenterSongBean) songAdapter.getItem(position);
        if ("1".equals(bean.getIfmusic_collect())) {
            bean.setIfmusic_collect("0");
        } else {
            bean.setIfmusic_collect("1");
        }
        songAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(EventBean event) {
        // Events addressed to a different sign are ignored.
        if (event == null || !TextUtils.equals(sign, event.sign)) {
            return;
        }
        super.onEventMainThread(event);
        if (TextUtils.equals(event.action, "Clear")) {
            if (null != songAdapter) {
                songAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(event.action, "RefreshFaver")) {
            // event.object must be an Integer position; a position outside the list is ignored, so
            // with 5 songs, position 5 changes nothing.
            int pos = (Integer) event.object;
            if (pos >= 0 && pos < songAdapter.getCount()) {
                MusicCenterSongBean bean = (MusicCenterSongBean) songAdapter.getItem(pos);
                if ("1".equals(bean.getIfmusic_collect())) {
                    bean.setIfmusic_collect("0");
                } else {
                    bean.setIfmusic_collect("1");
                }
                songAdapter.notifyDataSetChanged();
            }
        }
    }
}

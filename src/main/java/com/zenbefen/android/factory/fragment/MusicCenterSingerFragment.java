/*
 * Shows singers in an indexed list sorted by first letter, with a side letter bar that jumps to
 * the first singer of each letter. onCreateView builds the views, and onStart, pull-to-refresh and
 * a tap on the failure layout all call loadData. A successful response is parsed and sorted into
 * singerList by sortData, which also rebuilds the letter-to-position map used by the side bar
 * callback. The sorted list then replaces the adapter's contents.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MusicCenterSingerSortAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.CharacterParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.SlideBar;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicCenterSingerFragment extends BaseFragment implements IXListViewListener, View.OnClickListener {
    /**
     * Container passed to showLoadingFailureContainer when loading fails.
     */
    private RelativeLayout singer_main_layout;
    private XListView sortListView;
    private SlideBar slideBar;
    /**
     * Bubble that shows the letter currently touched on the side bar; it starts hidden.
     */
    private TextView dialog;
    private MusicCenterSingerSortAdapter adapter;
    private CharacterParser characterParser;
    private List<MusicCenterSingerBean> singerList = new ArrayList<MusicCenterSingerBean>();
    /**
     * Fill color of the oval letter bubble, read from module settings before the views are built.
     */
    private int dialogBackColor;
    /**
     * Maps each index letter (A to Z or "#") to the position of its first singer in the sorted
     * list; sortData rebuilds it on each load.
     */
    private Map<String, Integer> index = new HashMap<String, Integer>();


    public MusicCenterSingerFragment(String sign) {
        this.sign = sign;
    }

    public MusicCenterSingerFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.musiccenter_singer_layout, null);
        initBaseViews();
        mLoadingFailureLayout.setOnClickListener(this);
        // Must run before initViews, because the bubble's oval background is painted with this
        // color there.
        dialogBackColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149");
        initViews(mContentView);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list each time the fragment starts, not only on first creation.
        onRefresh();
    }

    private void initViews(View mContentView) {
        characterParser = CharacterParser.getInstance();
        dialog = (TextView) mContentView.findViewById(R.id.sortAlpha);
        ShapeDrawable shapre = new ShapeDrawable();
        shapre.setShape(new OvalShape());
        shapre.getPaint().setColor(dialogBackColor);
        dialog.setBackground(shapre);
        dialog.setVisibility(View.GONE);
        slideBar = (SlideBar) mContentView.findViewById(R.id.slidebar);
        // When the finger moves onto a letter, the bubble shows it and the list jumps to that
        // letter's first singer. The header view count is added because list positions include
        // headers. Letters with no singers leave the list where it is.
        slideBar.setCallBack(new SlideBar.CallBack() {
            @Override
            public void change(String s) {
                dialog.setVisibility(View.VISIBLE);
                dialog.setText(s);
                if (index.containsKey(s)) {
                    // Example: if index maps "B" to 2 and the list has one header, the selection
                    // is row 3, placed the header's height below the top.
                    sortListView.setSelectionFromTop(index.get(s) + sortListView.getHeaderViewsCount(), sortListView.getHeaderViewHeight());
                }
            }
        });
        singer_main_layout = (RelativeLayout) mContentView.findViewById(R.id.singer_main_layout);
        sortListView = (XListView) mContentView.findViewById(R.id.singer_list);
        sortListView.setXListViewListener(this);
        sortListView.init(0, Util.toDip(50));
        adapter = new MusicCenterSingerSortAdapter(mContext, sign, module_data);
        sortListView.setAdapter(adapter);
        sortListView.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled, since the whole singer list arrives in a single
        // response and there is no paging.
        sortListView.setPullRefreshEnable(true);
        sortListView.setPullLoadEnable(false);
        sortListView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Requests the singer list from the "music_singer_show" endpoint. Both callbacks stop the
     * refresh spinner. Invalid data or a network error shows the failure layout. Valid data hides
     * the loading and failure layouts.
     */
    public void loadData() {
        String sortUrl = ConfigureUtils.getUrl(api_data, "music_singer_show");
        mDataRequestUtil.request(sortUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                sortListView.stopRefresh();
                if (!ValidateHelper.isHogeValidData(mContext, json, false)) {
                    showLoadingFailureContainer(false, singer_main_layout);
                    return;
                }
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                List<MusicCenterSingerBean> temp = JsonUtil.getJsonList(json, MusicCenterSingerBean.class);
                // A null parse result leaves the current list and adapter unchanged.
                if (temp != null) {
                    singerList.clear();
                    singerList.addAll(temp);
                    // sortData sorts the list in place and returns the same object, so singerList
                    // stays the ArrayList created at the field. That is why the cast when
                    // appending holds.
                    singerList = sortData(singerList);
                    adapter.clearData();
                    adapter.appendData((ArrayList<MusicCenterSingerBean>) singerList);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                sortListView.stopRefresh();
                ValidateHelper.showFailureError(mActivity, msg);
                showLoadingFailureContainer(false, singer_main_layout);
            }
        });
    }

    /**
     * Works in three passes. It tags each singer with an upper-case letter, or "#" when the first
     * character of getSelling's result is not A to Z. It then sorts by that tag. Finally it
     * records where each tag first appears.
     */
    private List<MusicCenterSingerBean> sortData(List<MusicCenterSingerBean> data) {
        for (int i = 0; i < data.size(); i++) {
            MusicCenterSingerBean singerBean = data.get(i);
            if (characterParser.getSelling(singerBean.getSinger_name()).
                    substring(0, 1).toUpperCase().matches("[A-Z]")) {
                singerBean.setFirstchar(characterParser.getSelling(singerBean.getSinger_name()).
                        substring(0, 1).toUpperCase());
            } else {
                singerBean.setFirstchar("#");
            }
        }
        // Letters sort alphabetically and every "#" entry goes after all letters. Entries with a
        // null bean or null tag compare as equal to anything. Example: tags B, #, A sort to A, B,
        // #.
        Collections.sort(data, new Comparator<MusicCenterSingerBean>() {
            @Override
            public int compare(MusicCenterSingerBean s1, MusicCenterSingerBean s2) {
                int itemresult = 0;
                if (s1 != null && s1.getFirstchar() != null && s2 != null && s2.getFirstchar() != null) {
                    if (s1.getFirstchar().equals("#") && !s2.getFirstchar().equals("#")) {
                        itemresult = 1;
                    } else if (!s1.getFirstchar().equals("#") && s2.getFirstchar().equals("#")) {
                        itemresult = -1;
                    } else if (s1.getFirstchar().equals("#") && s2.getFirstchar().equals("#")) {
                        itemresult = 0;
                    } else {
                        itemresult = s1.getFirstchar().compareTo(s2.getFirstchar());
                    }
                }
                return itemresult;
            }
        });
        // 列表头部的索引赋值
        index.clear();
        // Because the list is sorted, the first position seen for a tag is where that group
        // starts. Example: sorted tags A, A, B, # give {A:0, B:2, #:3}.
        for (int i = 0; i < data.size(); i++) {
            MusicCenterSingerBean singerBean = data.get(i);
            if (singerBean != null && singerBean.getFirstchar() != null) {
                String firstChar = singerBean.getFirstchar().toUpperCase();
                if (firstChar.matches("[A-Z]")) {
                    if (!index.containsKey(firstChar)) {
                        index.put(firstChar, i);
                    }
                } else {
                    // Tags outside A to Z can only be "#" here, because the first pass assigns
                    // nothing else.
                    if (!index.containsKey(firstChar)) {
                        index.put("#", i);
                    }
                }
            }
        }
        // Links the bubble to the side bar again after each reload.
        slideBar.setPopText(dialog);
        return data;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Left empty because pull-to-load-more is disabled for this list.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Bound to the loading-failure layout. A tap shows the loading layout again and retries the
     * request.
     */
    @Override
    public void onClick(View v) {
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        loadData();
    }
}

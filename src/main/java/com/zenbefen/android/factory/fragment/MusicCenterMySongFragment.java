/*
 * Shows one of two song lists, chosen by type: type 1 pages the user's favourites from the
 * music_user_info_show_collect endpoint, and type 2 rebuilds the play history from
 * MusicCenterLatelyPlayBean rows in the local store, newest first. onLoadMore is the single load
 * path, and onResume, a matching RefreshFaver event and ListViewLayout itself all call it. The
 * header's play-all button sends songList or historyList from index 0, in the order shown. For
 * history, a clear button asks for confirmation before upDateHistory wipes the stored rows.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCenterLatelyPlayBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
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
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicCenterMySongFragment extends BaseFragment implements DataLoadListener{

    private ListViewLayout listViewLayout;

    private MusicCenterSongListAdapter adapter;

    private LinearLayout musiccenter_play_all;//播放全部
    private LinearLayout musiccenter_play_manager;//多选操作
    private LinearLayout musiccenter_play_delete;//清空

    /**
     * Read back from the arguments in onAttach. It picks the header buttons, the play-all source
     * and the onLoadMore branch. Any value other than 1 or 2 loads nothing, yet still shows the
     * clear button and plays historyList.
     */
    private int type; //1已收藏  2已浏览的歌曲

    //已浏览的歌曲，可清空
    private List<MusicCenterSongBean> historyList = new ArrayList<>();

    /**
     * Favourites gathered from network replies, page after page, for play-all; a refresh reply
     * empties it first. Rows shown from the cache are not added here.
     */
    private ArrayList<MusicCenterSongBean> songList=new ArrayList<>();

    /**
     * sign is passed to the adapter and to playback, and onEventMainThread ignores events that
     * carry another sign. The type is kept in the arguments (as BaseFragment keeps the sign), so
     * a fragment the system recreates with the no-arg constructor gets it back.
     */
    public MusicCenterMySongFragment(int type,String sign){
        this.type = type;
        this.sign = sign;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    public MusicCenterMySongFragment(){
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach so type is set before any later callback reads it; the
        // current field value is the fallback when the Bundle has no type key.
        type = getArguments().getInt("type", type);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built once and kept across view recreation, so the event
        // registration here also happens once and lasts until onDestroy unregisters it.
        if(mContentView == null) {
            mContentView = new RelativeLayout(mContext);
            EventUtil.getInstance().register(this);
            initViews();
        }
        // A reused view may still sit in its old container, and a View can have only one parent,
        // so it is detached before being returned.
        ViewGroup mViewGroup = (ViewGroup) mContentView.getParent();
        if(mViewGroup!=null) {
            mViewGroup.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page: favourites request offset 0 again and history
        // is read in full from the store.
        onLoadMore(listViewLayout,true);
    }

    private void initViews(){
        listViewLayout=new ListViewLayout(mContext,null, Util.toDip(0),Util.toDip(0));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        listViewLayout.setListLoadCall(this);
        //显示分割线
        adapter= new MusicCenterSongListAdapter((ViewGroup)mContentView,false,mContext,sign,module_data,false);
        adapter.setIsShowDivede();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging stays off until a favourites reply returns a full page; the history branch never
        // turns it on.
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setDividerHeight(0); //分割线高度
        ((ViewGroup)mContentView).addView(listViewLayout);
        //初始化头部
        initHeaderView();
    }

    private void initHeaderView(){
        View headview = LayoutInflater.from(mContext).inflate(R.layout.musiccenter_my_music_header_layout, null);
        musiccenter_play_all = (LinearLayout) headview.findViewById(R.id.musiccenter_play_all);
        musiccenter_play_manager = (LinearLayout) headview.findViewById(R.id.musiccenter_play_manager);
        musiccenter_play_delete = (LinearLayout) headview.findViewById(R.id.musiccenter_play_delete);
        //若是已收藏歌曲加载的，不显示清空按钮
        if (type == 1) {
            Util.setVisibility(musiccenter_play_delete, View.GONE);
        }else{
            Util.setVisibility(musiccenter_play_delete, View.VISIBLE);
        }
        listViewLayout.setHeaderView(headview);
        setLisents();
    }

    private void setLisents(){
        /**
         * 播放全部
         */
        musiccenter_play_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    //已收藏的歌曲，发送集合同时要保留顺序
                    MusicCenterUtil.playMusicList(mContext, sign, songList, 0);
                } else {
                    //已浏览的歌曲，发送集合同时要保留顺序
                    MusicCenterUtil.playMusicList(mContext, sign, (ArrayList) historyList, 0);
                }

            }
        });

        /**
         * 清空历史纪录
         */
        musiccenter_play_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history rows loaded the click does nothing.
                if (historyList != null && historyList.size() > 0) {
                    MMAlert.showAlert(mContext, null,
                            getString(R.string.delete_recode), getString(R.string.tip), getString(R.string.clear),
                            getString(R.string.cancle), new MMAlert.OnDialogClick() {

                                @Override
                                public void onOkListener(String date) {
                                    // Only the confirm callback acts; the cancel callback and the
                                    // third callback are left empty.
                                    upDateHistory();
                                }

                                @Override
                                public void onCancelListener(EditText mEditText) {

                                }

                                @Override
                                public void onClickPreListener(EditText mEditText) {

                                }
                            }, true);
                }
            }
        });

    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        // Without an adapter nothing loads and showData is never reached.
        DataListAdapter adapter=xListLayout.getAdapter();
        if(adapter==null){
            return;
        }
        switch (type) {
            case 2://已浏览
                try {
                    // Each load rebuilds the history from scratch, so clearing first keeps rows
                    // from doubling across resumes.
                    historyList.clear();
                    if (isRefresh) {
                        xListLayout.updateRefreshTime();
                    }
                    ArrayList<MusicCenterLatelyPlayBean> songLists = (ArrayList<MusicCenterLatelyPlayBean>) fdb.findAllByWhere(MusicCenterLatelyPlayBean.class,null);

                    // The return still runs the finally block below, so showData(true) still runs.
                    if (songLists==null||songLists.size()==0) {
                        //如果从本地获取歌曲为空，则隐藏头部  显示空布局。但不清空adapter的数据，及songList的数据
                        xListLayout.getHeaderView().setVisibility(View.GONE);
                        return;
                    }
                    //解析数据并填充adapter
                    if (songLists != null && songLists.size() > 0) {
                        // Only reached with rows present. A refresh empties the adapter; a page
                        // load shows the no-more-data toast but still rebuilds the full list
                        // below.
                        if (isRefresh)
                            xListLayout.getAdapter().clearData();
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    }else {
                        if (isRefresh){
                            xListLayout.getAdapter().clearData();
                        }
                    }
                    for (int i = 0; i < songLists.size(); i++) {

                        // Each stored row keeps its song as a JSON string in content. A parse
                        // exception jumps to the catch, leaving historyList partly built and, on a
                        // refresh, the adapter already emptied.
                        MusicCenterSongBean mySongBean = JsonUtil.getJsonByTypeReference(songLists.get(i).getContent(), new TypeReference<MusicCenterSongBean>() {
                        });
                        historyList.add(mySongBean);
                    }
                    // Stored rows A, B, C are listed as C, B, A.
                    Collections.reverse(historyList); //逆序显示
                    // Replacing the adapter contents wholesale keeps the list equal to
                    // historyList.
                    adapter.clearData();
                    adapter.appendData((ArrayList<?>) historyList);
                    // An earlier empty load hid the header; rows bring it back.
                    xListLayout.getHeaderView().setVisibility(View.VISIBLE);

                    // History is read whole each time, so there is no next page.
                    xListLayout.setPullLoadEnable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return and a failed parse.
                    xListLayout.showData(true);
                }
                break;

            case 1://已收藏
                String url_collect=ConfigureUtils.getUrl(api_data,"music_user_info_show_collect");

                // Page loads start after the rows already shown: with 20 rows in the adapter the
                // request asks for offset=20 and count=DEFAULT_COUNT, while a refresh always asks
                // for offset 0.
                int offset = 0;
                if (!isRefresh) {
                    offset = adapter.getCount();
                }
                url_collect += "&type=1&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
                // Cached rows, keyed by the full URL, are shown only on a refresh into an empty
                // list. They go to the adapter but not to songList, and a refresh reply then
                // clears and replaces them.
                if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                    DBListBean dbListBean = Util.find(fdb, DBListBean.class, url_collect);
                    if (dbListBean != null && dbListBean != null) {
                        ArrayList<MusicCenterSongBean> data_db = JsonUtil.getJsonList(dbListBean.getData(),MusicCenterSongBean.class);
                        if (data_db != null) {
                            adapter.clearData();
                            adapter.appendData(data_db);
                        }
                        xListLayout.setRefreshTime(dbListBean.getSave_time());
                        xListLayout.showData(false);
                    }
                }

                // The callbacks run later and read isRefresh and xListLayout as captured at this
                // call.
                mDataRequestUtil.request(url_collect, new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            // On a refresh any reply, empty or not, clears the adapter and
                            // songList before parsing, so the reply replaces cached and earlier
                            // rows; an empty reply on a page load only shows a toast.
                            if (Util.isEmpty(response)) {
                                if (isRefresh) {
                                    xListLayout.getAdapter().clearData();
                                    songList.clear();//清除歌曲集合的数据
                                }
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                }
                            } else {
                                if (isRefresh) {
                                    xListLayout.getAdapter().clearData();
                                    songList.clear();//清除歌曲集合的数据
                                }
                            }
                            if(ValidateHelper.isValidData(mActivity,response,false)){
                                // An earlier invalid reply hid the header; a valid one brings it back.
                                xListLayout.getHeaderView().setVisibility(View.VISIBLE);
                                //返回数据直接为数组，此处直接解析
                                ArrayList<MusicCenterSongBean> songLists = JsonUtil.getJsonList(response,MusicCenterSongBean.class);
                                if (songLists != null && songLists.size() > 0) {
                                    xListLayout.getAdapter().appendData(songLists);
                                    songList.addAll(songLists); //将数据保存至歌曲集合,用于播放全部
                                    // A full page of DEFAULT_COUNT rows or more suggests more may
                                    // follow and turns paging on, while a shorter page turns it
                                    // off. An empty array leaves the setting as it was.
                                    xListLayout.setPullLoadEnable(songLists.size() >= Variable.DEFAULT_COUNT ? true : false);
                                }
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                xListLayout.showData(true);
                            }else{
                                //若数据无效，则隐藏头部  显示空布局。但不清空adapter的数据，及songList的数据
                                xListLayout.getHeaderView().setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // showData(true) runs even after an invalid reply or an exception.
                            xListLayout.showData(true);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorMsg) {
                        // A failed request shows the failure state and the message; the list and
                        // songList keep their rows.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity,errorMsg);
                    }
                });
                break;
        }

    }

    /**
     * Clears the in-memory history first, then every stored play-history row, then the adapter. If
     * the store delete throws, the catch skips the adapter steps, so the old rows stay on screen
     * while historyList is already empty.
     */
    public void upDateHistory() {
        //删除数据库中的内容
        if (listViewLayout.getAdapter() != null) {
            try {
                historyList.clear();
                fdb.deleteByWhere(MusicCenterLatelyPlayBean.class,null);
                listViewLayout.getAdapter().clearData();
                listViewLayout.getAdapter().notifyDataSetChanged();
                // The header's visibility is not changed here; the next load hides it if the store
                // is empty.
                listViewLayout.showEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventbean) {
        // The base handler runs first, and only for matching events. Clear and onResume just
        // redraw the current rows, while RefreshFaver reloads from the first page for either type.
        if (eventbean != null && TextUtils.equals(sign, eventbean.sign)) {
            super.onEventMainThread(eventbean);
            if (TextUtils.equals(eventbean.action, "Clear") || TextUtils.equals(eventbean.action, "onResume")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(eventbean.action, "RefreshFaver")) {
                onLoadMore(listViewLayout,true);
            }
        }
    }
}

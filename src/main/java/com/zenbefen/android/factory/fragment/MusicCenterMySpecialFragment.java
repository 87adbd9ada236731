/*
 * Lists the user's collected albums, pages of MusicCenterAlbumBean from the
 * music_user_info_show_collect endpoint with type=3. Each resume schedules a first-page reload 200
 * ms later, and ListViewLayout calls onLoadMore for further pages. A refresh reply that passes
 * validation is saved in the local store under its URL. A later refresh into an empty list shows
 * that saved copy while the new request runs.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterAlbumAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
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

public class MusicCenterMySpecialFragment extends BaseFragment implements DataLoadListener{

    private ListViewLayout listViewLayout;

    private MusicCenterAlbumAdapter adapter;

    /**
     * sign goes to MusicCenterAlbumAdapter when the view is first built.
     */
    public MusicCenterMySpecialFragment(String sign){
        this.sign = sign;
    }

    public MusicCenterMySpecialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, detached from any old parent first because a View can
        // have only one parent.
        if(mContentView == null) {
            mContentView = new RelativeLayout(mContext);
            initViews();
        }
        ViewGroup mViewGroup = (ViewGroup) mContentView.getParent();
        if(mViewGroup!=null) {
            mViewGroup.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reload runs 200 ms after resume on the handler from Util.getHandler. The runnable is
        // not removed on pause, so it runs even if the fragment has left the screen by then.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listViewLayout, true);
            }
        },200);
    }

    private void initViews(){
        listViewLayout=new ListViewLayout(mContext,null, Util.toDip(0),Util.toDip(0));
        listViewLayout.setListLoadCall(this);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        adapter= new MusicCenterAlbumAdapter(mContext, sign,module_data);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging stays off until a reply fills a page.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup)mContentView).addView(listViewLayout);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, boolean isRefresh) {
        DataListAdapter adapter=xListLayout.getAdapter();
        if(adapter==null){
            return;
        }
        String url_collect=ConfigureUtils.getUrl(api_data,"music_user_info_show_collect");

        // Page loads continue after the rows shown: with 20 rows the URL asks for offset=20, while
        // a refresh asks for offset 0.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        url_collect += "&type=" + 3 + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        if(isRefresh && xListLayout.getAdapter().isEmpty()){
            DBListBean dbListBean= Util.find(fdb,DBListBean.class,url_collect);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<MusicCenterAlbumBean> albumBeenList = JsonUtil.getJsonList(dbListBean.getData(), MusicCenterAlbumBean.class);
                // A null or empty cached list leaves the adapter as it was, but the list is still
                // shown.
                if(albumBeenList!=null &&albumBeenList.size()>0){
                    adapter.clearData();
                    adapter.appendData(albumBeenList);
                }
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }
        // url_collect is reassigned by +=, so it is not effectively final and the anonymous
        // listener cannot capture it; this final copy is the key the reply gets saved under.
        final String url = url_collect;
        mDataRequestUtil.request(url_collect, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (Util.isEmpty(response)) {
                        // On a refresh any reply clears the list first so it replaces the cached
                        // rows; an empty reply on a page load only shows a toast.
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
                    if(ValidateHelper.isValidData(mActivity,response,false)){
                        // Only refresh replies are saved, under the offset-0 URL, which is the key
                        // the cache lookup above uses.
                        if(isRefresh){
                              Util.save(fdb,DBListBean.class,response,url);
                        }
                        ArrayList<MusicCenterAlbumBean> albumBeenList=JsonUtil.getJsonList(response,MusicCenterAlbumBean.class);
                        if(albumBeenList!=null &&albumBeenList.size()>0){
                            xListLayout.getAdapter().appendData(albumBeenList);
                            // A full page of DEFAULT_COUNT rows or more turns paging on and a
                            // shorter one turns it off; an empty array leaves it unchanged.
                            xListLayout.setPullLoadEnable(albumBeenList.size() >= Variable.DEFAULT_COUNT ? true : false);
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
                // Only the error message is shown; the list keeps its rows.
                ValidateHelper.showFailureError(mActivity,errorMsg);
            }
        });
    }
}

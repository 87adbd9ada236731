/*
 * Fetches search suggestions for a key from the configured "music_search_match" endpoint and lists
 * them. onCreateView builds the list and adapter and makes the first request from the "searchKey"
 * argument through init. It then registers on the event bus, and each String posted there becomes
 * the new key and triggers a new request. The searchKey field always holds the newest key, and a
 * response is used only if it was requested for that key. The bus registration is undone in
 * onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbefen.android.factory.adapter.MusicCenterSearchListAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.MusicCenterSearchMatchBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

public class MusicCenterSearchListFragment extends BaseFragment {
    private ListView listview;
    private MusicCenterSearchListAdapter adapter;
    private MusicCenterSearchMatchBean bean;
    /**
     * Newest key; successResponse compares its own key with this field to drop stale answers.
     */
    private String searchKey = "";

    /**
     * Sets sign, which is passed to the adapter.
     */
    public MusicCenterSearchListFragment(String sign) {
        this.sign = sign;
    }

    public MusicCenterSearchListFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    public void left2Right() {
        super.left2Right();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = mLayoutInflater.inflate(R.layout.musiccenter_search_list_layout, null);
        listview = (ListView) rootView.findViewById(R.id.musiccenter_search_list);
        adapter = new MusicCenterSearchListAdapter(mContext, sign, module_data, fdb);
        listview.setAdapter(adapter);
        init();
        EventUtil.getInstance().register(this);
        return rootView;
    }

    public void init() {
        // Needs an arguments bundle; without one, getArguments returns null and this line throws.
        searchKey = getArguments().getString("searchKey");
        changeData(searchKey);
    }

    public void changeData(String searchKey) {
        String url = ConfigureUtils.getUrl(api_data, "music_search_match");
        // Uri.encode escapes the key for the query, so "a b" is sent as "a%20b".
        url += "&key_word=" + Uri.encode(searchKey);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            // The searchKey seen here is the parameter captured for this request, not the field.
            public void successResponse(String response) {
                // An answer for a key that a newer key has replaced is dropped.
                if (!TextUtils.equals(searchKey, MusicCenterSearchListFragment.this.searchKey)) {
                    return;
                }
                // Only a response that passes validation and parses into a bean reaches the
                // adapter.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    bean = JsonUtil.getJsonBean(response, MusicCenterSearchMatchBean.class);
                    if (bean != null) {
                        adapter.appendData(bean);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            // Errors are ignored, and the list keeps whatever it already shows.
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * The field is updated before the request, so this answer passes the stale check and answers
     * for earlier keys fail it.
     */
    public void onEventMainThread(String searchKey) {
        this.searchKey = searchKey;
        changeData(searchKey);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering keys to a destroyed fragment.
        EventUtil.getInstance().unregister(this);
    }
}

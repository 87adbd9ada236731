/*
 * Shows the stored search history newest first and lets the user reopen, delete or clear records.
 * onCreateView takes the host activity as the callback and inflates the layout; init then adds a
 * footer text that clears everything, wires the adapter and loads the list. Every change to the
 * database is followed by showHistory, which empties the adapter and reloads all records from fdb,
 * so the rows and the historys field always match the stored data. This covers a single delete
 * reported by the adapter through changeData and a full clear through onClick. Tapping a record
 * hides the soft keyboard and hands that record to the callback with SHOW_PAGER.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.MusicCenterSearchActivity;
import com.zenbefen.android.factory.adapter.MusicCenterSearchHistroryAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicCenterSearchHistoryBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterSearchCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicCenterSearchHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        MusicCenterSearchHistroryAdapter.DataChangeListener, View.OnClickListener {

    /**
     * Filled only by showHistory; it reports a row deletion back through changeData.
     */
    private MusicCenterSearchHistroryAdapter historyAdapter;
    private ListView listview;
    /**
     * Reversed snapshot of the stored records; onItemClick indexes into it, so it must hold the
     * same order the adapter shows.
     */
    private List<MusicCenterSearchHistoryBean> historys;
    private TextView history_title;
    /**
     * Footer text that clears all history; it is hidden while no records exist.
     */
    private TextView bottomTv;
    private LinearLayout backlayout;

    private MusicCenterSearchCallBack callback;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The callback is set only for a BaseSimpleActivity host, and the cast requires that host
        // to implement MusicCenterSearchCallBack; otherwise callback stays null and taps do
        // nothing.
        if (mActivity instanceof BaseSimpleActivity) {
            callback = (MusicCenterSearchCallBack) mActivity;
        }
        View rootView = inflater.inflate(R.layout.musiccenter_search_history_layout, null);
        listview = (ListView) rootView.findViewById(R.id.search_history_list);
        history_title = (TextView) rootView.findViewById(R.id.history_title);
        backlayout = (LinearLayout) rootView.findViewById(R.id.back_layout);
        backlayout.setBackgroundColor(Color.parseColor("#eaeaea"));
        // init runs after the views are looked up because showHistory sets their visibility.
        init();
        return rootView;
    }

    @Override
    public void left2Right() {
        super.left2Right();
    }

    public void init() {
        // The footer's first child is the clickable text, which gets this fragment as its click
        // listener.
        LinearLayout ll_bottom = (LinearLayout) mLayoutInflater.inflate(R.layout.musiccenter_list_bottom, null);
        bottomTv = (TextView) ll_bottom.getChildAt(0);
        bottomTv.setOnClickListener(this);
        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        listview.addFooterView(ll_bottom);
        historyAdapter = new MusicCenterSearchHistroryAdapter(mContext, sign, module_data, fdb);
        historyAdapter.setListener(this);
        listview.setDividerHeight(0);
        listview.setAdapter(historyAdapter);
        listview.setOnItemClickListener(this);
        listview.setBackgroundColor(Color.WHITE);
        showHistory();
    }

    public void showHistory() {
        // Clearing first keeps a reload from stacking the same records twice.
        historyAdapter.clearData();
        historys = fdb.findAll(MusicCenterSearchHistoryBean.class);
        if (historys != null && historys.size() > 0) {
            history_title.setVisibility(View.VISIBLE);
            bottomTv.setVisibility(View.VISIBLE);
            // Reverses the findAll order in place, so records stored as a, b, c are shown as c, b,
            // a.
            Collections.reverse(historys);
            // The cast requires findAll to return an ArrayList.
            historyAdapter.appendData((ArrayList<MusicCenterSearchHistoryBean>) historys);
            bottomTv.setEnabled(true);
            bottomTv.setText(getString(R.string.remove_all));
        } else {
            history_title.setVisibility(View.GONE);
            bottomTv.setVisibility(View.GONE);
        }
    }

    /**
     * 点击历史上面，然后出现搜索记录
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The footer row's position equals the record count, so the size check skips it. With 3
        // records, rows 0 to 2 open a record and row 3 is ignored; the footer's own click goes to
        // onClick.
        if (callback != null && position < historys.size()) {
            // peekDecorView can return null before the window has a decor view; the keyboard is
            // then left alone.
            View v = getActivity().getWindow().peekDecorView();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            callback.action(MusicCenterSearchActivity.SHOW_PAGER, historys.get(position));
        }
    }

    /**
     * Called by the adapter after the user removes one row: the record is deleted from the
     * database and the list is rebuilt.
     */
    public void changeData(MusicCenterSearchHistoryBean bean) {
        fdb.delete(bean);
        showHistory();
    }

    public void onClick(View v) {
        // A null where clause deletes every history record; the reload then hides the title and
        // the footer.
        fdb.deleteByWhere(MusicCenterSearchHistoryBean.class, null);
        showHistory();
    }
}

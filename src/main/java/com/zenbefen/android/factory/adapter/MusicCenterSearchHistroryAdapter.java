/*
 * Lists saved search keywords as text rows with a delete icon, taking MusicCenterSearchHistoryBean
 * items from the inherited items list. Tapping the icon does not change the list itself. Instead
 * it hands the row's bean to the DataChangeListener set through setListener, which is then
 * responsible for removing the entry and refreshing.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSearchHistoryBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ViewHolder;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MusicCenterSearchHistroryAdapter extends DataListAdapter {

	private Context context;

	private Map<String, String> module_data;
	private DataChangeListener listener;
	private FinalDb fdb;
	private String sign;

	/**
	 * Called with the history bean of the row whose delete icon was tapped.
	 */
	public interface DataChangeListener {
		public void changeData(MusicCenterSearchHistoryBean bean);
	}

	public MusicCenterSearchHistroryAdapter(Context context, String sign,
			Map<String, String> module_data, FinalDb fdb) {
		super();
		this.context = context;
		this.module_data = module_data;
		this.fdb = fdb;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final MusicCenterSearchHistoryBean bean = (MusicCenterSearchHistoryBean) items
				.get(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.musiccenter_search_history_item, null);
		}
		// Views are fetched through the util ViewHolder helper on every bind, whether the row was
		// just inflated or recycled.
		TextView search_key = (TextView) ViewHolder.getView(v,
				R.id.search_history_key);
		ImageView delete_ico = (ImageView) ViewHolder.getView(v,
				R.id.delete_history_icon);
		search_key.setText(bean.getKey());
		delete_ico.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While no listener is set, tapping the delete icon does nothing.
				if (listener != null) {
					listener.changeData(bean);
				}
			}
		});
		return v;
	}

	public void setListener(DataChangeListener listener) {
		this.listener = listener;
	}
}

/*
 * Draws one grid of music classify items and marks the item whose id equals cur_classifyid with
 * buttonColor and a check mark. It also styles a separate all button to match. On a click, each
 * adapter redraws through notifyDataSetChanged and restyles allClassify. A Classify event carrying
 * the bean is then posted under sign, and the hosting Activity is closed. buttonColor comes from
 * module_data at attrs/button_backgroundcolor, with a fixed hex fallback.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.MusicCenterClassifyActivity;
import com.zenbefen.android.factory.bean.MusicCenterClassifyBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * One grid of classify items. All grids share adapterList, so choosing an item in one grid updates
 * the selection in every grid. allClassify is the separate "all" button.
 */
public class MusicCenterClassifyGridAdapter extends DataListAdapter{

	private Context mContext;
	private String cur_classifyid;
	private String sign;
	private Map<String, String> module_data;
	/**
	 * Shared list of grids; the click handler walks it in order, and this adapter is updated
	 * through it only if it is one of the entries.
	 */
	private ArrayList<MusicCenterClassifyGridAdapter> adapterList;
	private TextView allClassify;
	private int buttonColor;
	
	public MusicCenterClassifyGridAdapter(Context context, String cur_classifyid, String sign, Map<String, String> module_data, ArrayList<MusicCenterClassifyGridAdapter> adapterList, TextView all_classify) {
		super();
		mContext = context;
		this.cur_classifyid = cur_classifyid;
		this.sign = sign;
		this.module_data = module_data;
		this.adapterList = adapterList;
		this.allClassify = all_classify;
		buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f19149");
	}
	
	/**
	 * Stores the id and redraws the grid, then restyles the all button. When the id equals
	 * MUSICCENTER_DEFAULT_CLASSIFY, the button gets buttonColor text and a buttonColor outline.
	 * Otherwise it gets selector text and a gray outline. A null allClassify is left untouched.
	 */
	public void setCur_classifyid(String cur_classifyid) {
		this.cur_classifyid = cur_classifyid;
		notifyDataSetChanged();
		if (TextUtils.equals(MusicCenterClassifyActivity.MUSICCENTER_DEFAULT_CLASSIFY, cur_classifyid) && allClassify!=null) {
			allClassify.setTextColor(buttonColor);
			allClassify.setBackgroundDrawable(getDrawable(buttonColor));
		}else if (allClassify!=null) {
			allClassify.setTextColor(ThemeUtil.getTextColorSelector(buttonColor, mContext.getResources().getColor(R.color.musiccenter_text_color)));
			allClassify.setBackgroundDrawable(getDrawable(Color.parseColor("#c9c9c9")));
		}
	}
	
	/**
	 * Builds a white rectangle with square corners and a 1 dip border in the given color, used as
	 * the all button's background.
	 */
	private Drawable getDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
		drawable.setStroke(Util.toDip(1), color);
		return drawable;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.musiccenter_classify_grid_item, null);
			viewHolder.musiccenter_classify_grid_line1 = convertView.findViewById(R.id.musiccenter_classify_grid_line1);
			viewHolder.musiccenter_classify_grid_line2 = convertView.findViewById(R.id.musiccenter_classify_grid_line2);
			viewHolder.musiccenter_classify_grid_name = (TextView) convertView.findViewById(R.id.musiccenter_classify_grid_name);
			viewHolder.musiccenter_classify_grid_mark = (ImageView) convertView.findViewById(R.id.musiccenter_classify_grid_mark);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Items are cast to the classify item type, so the list must hold only those; a null entry
		// would fail on getId.
		final MusicCenterClassifyBean.MusicCenterClassifyItemBean bean = (MusicCenterClassifyBean.MusicCenterClassifyItemBean) items.get(position);
		// An item with an empty id (a padding cell) is returned blank: a recycled cell drops the
		// previous item's title, mark and click listener.
		if (TextUtils.isEmpty(bean.getId())) {
			viewHolder.musiccenter_classify_grid_name.setText("");
			Util.setVisibility(viewHolder.musiccenter_classify_grid_mark, View.GONE);
			convertView.setOnClickListener(null);
			return convertView;
		}
		viewHolder.musiccenter_classify_grid_name.setText(bean.getTitle());
		
		// The selected cell gets buttonColor text and the mark; every other cell gets the selector
		// color and no mark. Both branches set both properties, so recycled cells are fully reset.
		if (TextUtils.equals(cur_classifyid, bean.getId())) {
			viewHolder.musiccenter_classify_grid_name.setTextColor(buttonColor);
			Util.setVisibility(viewHolder.musiccenter_classify_grid_mark, View.VISIBLE);
		}else {
			Util.setVisibility(viewHolder.musiccenter_classify_grid_mark, View.GONE);
			viewHolder.musiccenter_classify_grid_name.setTextColor(ThemeUtil.getTextColorSelector(buttonColor, mContext.getResources().getColor(R.color.musiccenter_text_color)));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(bean.getId())) {
					return;
				}
				// Every adapter in adapterList is given the new id before the event is posted, so
				// all grids agree on the selection.
				cur_classifyid = bean.getId();
				for (MusicCenterClassifyGridAdapter adapter : adapterList) {
					adapter.setCur_classifyid(cur_classifyid);
				}
				// The event is posted after all grids are updated and before the Activity closes.
				// mContext must be an Activity for the cast on the next line to succeed.
				EventUtil.getInstance().post(new EventBean(sign,"Classify", bean));
				((Activity)mContext).finish();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Cached views for one cell, stored as the view tag and read back when the cell is recycled.
	 */
	class ViewHolder{
		View musiccenter_classify_grid_line1;
		View musiccenter_classify_grid_line2;
		TextView musiccenter_classify_grid_name;
		ImageView musiccenter_classify_grid_mark;
	}

}

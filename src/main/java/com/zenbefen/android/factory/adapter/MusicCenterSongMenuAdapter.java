/*
 * Shows song-menu beans two per list row. getCount reports half the bean count rounded up. getView
 * fills the left cell from item 2p and the right cell from item 2p+1, each with a name, a
 * formatted play count and a cover. Tapping a cell opens that menu's detail page. Cell image sizes
 * are computed once from the screen width at construction, and getItemsCount exposes the raw bean
 * count.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSongMenuBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

public class MusicCenterSongMenuAdapter extends DataListAdapter {
	private Context mContext;
	private String sign;
	/**
	 * Target width for cover loading: half of the screen width after 33dp is taken off.
	 */
	private int width;
	/**
	 * Cover height as a fixed fraction of screen width. A 750-pixel-wide screen gives 193.99999,
	 * truncated to 193.
	 */
	private int hight;
	/**
	 * A single LayoutParams instance that every row's two images share.
	 */
	private RelativeLayout.LayoutParams params;

	public MusicCenterSongMenuAdapter(Context context, String sign) {
		this.mContext = context;
		this.sign = sign;
		width = (Variable.WIDTH - Util.toDip(33)) / 2;
		hight = (int) (Variable.WIDTH * 0.25866666);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hight);
	}

	@Override
	public int getCount() {
		if (items == null || items.size() == 0) {
			return 0;
		}
		// Ceiling of size/2. For example, 5 beans give 4/2+1 = 3 rows, and 4 beans give 3/2+1 = 2.
		return (items.size() - 1) / 2 + 1;
	}

	public int getItemsCount() {
		// The number of beans, not rows: twice the row count, or one less when odd.
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only set for recycled rows; the method returns convertView in both cases.
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.musiccenter_songmenu_list_item, null);
			holder.musiccenter_signmenu_list_layout1 = (RelativeLayout) convertView
					.findViewById(R.id.musiccenter_signmenu_list_layout1);
			holder.musiccenter_signmenu_list_image1 = (ImageView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_image1);
			holder.musiccenter_signmenu_list_num1 = (TextView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_num1);
			holder.musiccenter_signmenu_list_name1 = (TextView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_name1);
			holder.musiccenter_signmenu_list_layout2 = (RelativeLayout) convertView
					.findViewById(R.id.musiccenter_signmenu_list_layout2);
			holder.musiccenter_signmenu_list_image2 = (ImageView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_image2);
			holder.musiccenter_signmenu_list_num2 = (TextView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_num2);
			holder.musiccenter_signmenu_list_name2 = (TextView) convertView
					.findViewById(R.id.musiccenter_signmenu_list_name2);
			convertView.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Each row shows two items; the last row of an odd list shows only one
		if (position != items.size() / 2 && items.size() / 2 != 0) {
			// For 5 items size/2 is 2, so rows 0 and 1 come here and row 2 takes the single-cell
			// branch. For 4 items both rows come here, and for 1 item size/2 is 0 so the lone row
			// goes to the else.
			Util.setVisibility(holder.musiccenter_signmenu_list_layout2,
					View.VISIBLE);
			// Any exception while binding is swallowed. Whatever was not reached keeps its content
			// from the row's previous binding.
			try {
				final MusicCenterSongMenuBean bean01 = (MusicCenterSongMenuBean) items
						.get(position * 2);
				if (bean01 != null) {
					Util.setText(holder.musiccenter_signmenu_list_name1,
							bean01.getList_name());
					int times = ConvertUtils.toInt(bean01.getTimes());
					String timesStr = null;
					// Above 10000 the count is divided by 10000 and passed with 1 to
					// ConvertUtils.round, then the wan string is appended. For example, 123456
					// gives 12.3456 before rounding. Counts of zero or less leave timesStr null.
					if (times > 10000) {
						timesStr=ConvertUtils.round(
								(float) (times * 1.0 / 10000), 1) +mContext. getString(R.string.wan);
					} else if (times > 0) {
						timesStr = times + "";
					}
					Util.setText(holder.musiccenter_signmenu_list_num1,
							timesStr);
					// The cover is requested at the cell's width and height so the loader can size
					// it to the cell.
					if (bean01.getIndexpic() != null) {
						int imgWidth = ConvertUtils.toInt(bean01.getIndexpic()
								.getImgwidth());
						int imgHeight = ConvertUtils.toInt(bean01.getIndexpic()
								.getImgheight());
						Object loadChoice = ImageLoaderUtil.setImageLoadMap(
								bean01.getIndexpic().getUrl(),
								ImageLoaderUtil.loading_50, width, hight,
								imgWidth, imgHeight);
						ImageLoaderUtil.loadingImg(mContext,
								holder.musiccenter_signmenu_list_image1,
								loadChoice, null);
					} else {
						// No picture: the placeholder, not a recycled row's cover.
						ImageLoaderUtil.loadingImg(mContext, holder.musiccenter_signmenu_list_image1,
								ImageLoaderUtil.setImageLoadMap(null, ImageLoaderUtil.loading_50, width, hight, 0, 0), null);
					}
					// Rebound on every bind so a recycled cell opens the menu it now shows.
					holder.musiccenter_signmenu_list_layout1
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MusicCenterUtil.goSongMenuDetail(mContext,
											sign, bean01.getId(), null);
								}
							});
				}
				// The right cell always takes the odd index 2p+1.
				final MusicCenterSongMenuBean bean02 = (MusicCenterSongMenuBean) items
						.get(position * 2 + 1);
				if (bean02 != null) {
					Util.setText(holder.musiccenter_signmenu_list_name2,
							bean02.getList_name());
					int times = ConvertUtils.toInt(bean02.getTimes());
					String timesStr = null;
					if (times > 10000) {
						timesStr = ConvertUtils.round(
								(float) (times * 1.0 / 10000), 1) + mContext.getString(R.string.wan);
					} else if (times > 0) {
						timesStr = times + "";
					}
					Util.setText(holder.musiccenter_signmenu_list_num2,
							timesStr);
					if (bean02.getIndexpic() != null) {
						int imgWidth = ConvertUtils.toInt(bean02.getIndexpic()
								.getImgwidth());
						int imgHeight = ConvertUtils.toInt(bean02.getIndexpic()
								.getImgheight());
						Object loadChoice = ImageLoaderUtil.setImageLoadMap(
								bean02.getIndexpic().getUrl(),
								ImageLoaderUtil.loading_50, width, hight,
								imgWidth, imgHeight);
						ImageLoaderUtil.loadingImg(mContext,
								holder.musiccenter_signmenu_list_image2,
								loadChoice, null);
					} else {
						ImageLoaderUtil.loadingImg(mContext, holder.musiccenter_signmenu_list_image2,
								ImageLoaderUtil.setImageLoadMap(null, ImageLoaderUtil.loading_50, width, hight, 0, 0), null);
					}
					holder.musiccenter_signmenu_list_layout2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MusicCenterUtil.goSongMenuDetail(mContext,
											sign, bean02.getId(), null);
								}
							});
				}
			} catch (Exception e) {
			}
		} else {
			// INVISIBLE rather than GONE keeps the empty right cell's space, so the lone left cell
			// keeps the same width as in full rows.
			Util.setVisibility(holder.musiccenter_signmenu_list_layout2,
					View.INVISIBLE);
			try {
				final MusicCenterSongMenuBean bean01 = (MusicCenterSongMenuBean) items
						.get(position * 2);
				if (bean01 != null) {
					Util.setText(holder.musiccenter_signmenu_list_name1,
							bean01.getList_name());
					int times = ConvertUtils.toInt(bean01.getTimes());
					String timesStr = null;
					if (times > 10000) {
						timesStr = ConvertUtils.round(
								(float) (times * 1.0 / 10000), 1) + mContext.getString(R.string.wan);
					} else if (times > 0) {
						timesStr = times + "";
					}
					Util.setText(holder.musiccenter_signmenu_list_num1,
							timesStr);
					if (bean01.getIndexpic() != null) {
						int imgWidth = ConvertUtils.toInt(bean01.getIndexpic()
								.getImgwidth());
						int imgHeight = ConvertUtils.toInt(bean01.getIndexpic()
								.getImgheight());
						Object loadChoice = ImageLoaderUtil.setImageLoadMap(
								bean01.getIndexpic().getUrl(),
								ImageLoaderUtil.loading_50, width, hight,
								imgWidth, imgHeight);
						ImageLoaderUtil.loadingImg(mContext,
								holder.musiccenter_signmenu_list_image1,
								loadChoice, null);
					} else {
						ImageLoaderUtil.loadingImg(mContext, holder.musiccenter_signmenu_list_image1,
								ImageLoaderUtil.setImageLoadMap(null, ImageLoaderUtil.loading_50, width, hight, 0, 0), null);
					}
					holder.musiccenter_signmenu_list_layout1
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MusicCenterUtil.goSongMenuDetail(mContext,
											sign, bean01.getId(), null);
								}
							});
				}
			} catch (Exception e) {
			}
		}
		// Reapplies the shared params on every bind, so both images fill their cell's width at the
		// computed height. The hidden right image gets them too.
		holder.musiccenter_signmenu_list_image1.setLayoutParams(params);
		holder.musiccenter_signmenu_list_image2.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; it is stored in each row's tag at
	 * inflation.
	 */
	static class ViewHolder {
		RelativeLayout musiccenter_signmenu_list_layout1;
		ImageView musiccenter_signmenu_list_image1;
		TextView musiccenter_signmenu_list_num1;
		TextView musiccenter_signmenu_list_name1;
		RelativeLayout musiccenter_signmenu_list_layout2;
		ImageView musiccenter_signmenu_list_image2;
		TextView musiccenter_signmenu_list_num2;
		TextView musiccenter_signmenu_list_name2;
	}
}

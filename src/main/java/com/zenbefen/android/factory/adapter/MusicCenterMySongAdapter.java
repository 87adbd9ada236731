/*
 * Shows the user's song menus, one MusicCenterSongMenuBean per row with an icon, the list name and
 * its intro. Tapping a row opens that menu's detail screen through MusicCenterUtil. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSongMenuBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;

public class MusicCenterMySongAdapter extends DataListAdapter {

	private Context mContext;
	private String sign;

	public MusicCenterMySongAdapter(Context mContext, String sign) {
		super();
		this.mContext = mContext;
		this.sign = sign;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			v = inflater.inflate(R.layout.musiccenter_my_songlist_item, null);
			holder.songlist_icon = (ImageView) v
					.findViewById(R.id.songlist_icon);
			holder.songlist_name = (TextView) v
					.findViewById(R.id.songlist_name);
			// The intro text is bound to the view whose id is songlist_title.
			holder.songlist_breif = (TextView) v
					.findViewById(R.id.songlist_title);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final MusicCenterSongMenuBean bean = (MusicCenterSongMenuBean) items
				.get(position);
		// The icon is loaded only when an index picture exists. It is requested at 56dp square,
		// and the picture's own width and height are passed as the source size. Without one a
		// recycled row shows the placeholder and drops the pending load of its last menu.
		if (bean.getIndexpic() != null) {
			// ConvertUtils turns the picture's width and height strings into ints before they are
			// passed on.
			int image_w = ConvertUtils.toInt(bean.getIndexpic().getImgwidth());
			int image_h = ConvertUtils.toInt(bean.getIndexpic().getImgheight());

			ImageLoaderUtil.loadingImg(
					mContext,
					holder.songlist_icon,
					ImageLoaderUtil.setImageLoadMap(bean.getIndexpic().getUrl(),
							ImageLoaderUtil.loading_50, Util.toDip(56.0f),
							Util.toDip(56.0f), image_w, image_h), null);
		} else {
			holder.songlist_icon.setTag(null);
			holder.songlist_icon.setImageResource(ImageLoaderUtil.loading_50);
		}

		// Name and intro are set on every bind, so a recycled row never keeps the previous menu's
		// text.
		holder.songlist_name.setText(bean.getList_name());
		holder.songlist_breif.setText(bean.getList_intro());

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the menu id is passed as the key. The fourth argument, which
				// MusicCenterSearchListAdapter fills with a singer id for album results, is null
				// here.
				MusicCenterUtil.goSongMenuDetail(mContext, sign, bean.getId(),
						null);
			}
		});
		return v;
	}

	class ViewHolder {
		ImageView songlist_icon;
		TextView songlist_name;
		TextView songlist_breif;
	}
}

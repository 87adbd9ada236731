/*
 * Fills a grid cell for each MusicCenterAlbumBean with a cover, album name and release time. On
 * tap it passes sign and the album and singer ids to MusicCenterUtil.goSongMenuDetail. Each bind
 * looks up views through ViewHolder.getView on the reused or inflated cell. It also replaces the
 * click listener so it refers to the current bean.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.HashMap;

public class MusicCenterAlbumGridAdapter extends DataListAdapter{

	private Context context;
	private String sign;

	public MusicCenterAlbumGridAdapter(Context context, String sign) {
		super();
		this.context = context;
		this.sign = sign;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MusicCenterAlbumBean bean = (MusicCenterAlbumBean) items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.musiccenter_album_grid, null);
		}
		ImageView album_picture = (ImageView) ViewHolder.getView(convertView, R.id.album_picture);
		TextView album_name = (TextView) ViewHolder.getView(convertView, R.id.album_name);
		TextView album_time = (TextView) ViewHolder.getView(convertView, R.id.album_time);

		// Unlike the list adapter, the texts are set directly on the TextViews rather than through
		// Util.setText.
		album_name.setText(bean.getAlbum_name());
		album_time.setText(bean.getRelease_time());

		// When indexpic is null no load starts, so a reused cell keeps whatever cover it last
		// showed.
		if (bean.getIndexpic()!=null) {
			int indexpic_width = ConvertUtils.toInt(bean.getIndexpic().getImgwidth());
			int indexpic_height = ConvertUtils.toInt(bean.getIndexpic().getImgheight());
			// The cover is requested at a 112 by 112 dip target, with the bean's width and height
			// strings parsed to ints by ConvertUtils.toInt.
			HashMap<String, String> indexpic_map = ImageLoaderUtil.setImageLoadMap(bean.getIndexpic().getUrl(), ImageLoaderUtil.loading_50,
					Util.toDip(112), Util.toDip(112), indexpic_width, indexpic_height);
			ImageLoaderUtil.loadingImg(context, album_picture, indexpic_map, null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MusicCenterUtil.goSongMenuDetail(context,sign,bean.getAlbum_id(),bean.getSinger_id());
			}
		});
		return convertView;
	}
}

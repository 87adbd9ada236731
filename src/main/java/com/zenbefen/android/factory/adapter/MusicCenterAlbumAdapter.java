/*
 * Fills a list row for each MusicCenterAlbumBean with a cover, album name, singer, release time
 * and play count, and opens the album detail on tap. Views come from ViewHolder.getView on the
 * recycled or newly inflated row. Each bind sets a fresh click listener bound to the current bean.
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
import java.util.Map;

public class MusicCenterAlbumAdapter extends DataListAdapter{

	private Context context;
	private String sign;
	private Map<String, String> module_data;
	public MusicCenterAlbumAdapter(Context context, String sign, Map<String, String> module_data) {
		super();
		this.context = context;
		this.sign = sign;
		this.module_data = module_data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read from the items list held by DataListAdapter before any inflation
		// happens.
		final MusicCenterAlbumBean bean = (MusicCenterAlbumBean) items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.musiccenter_singer_album_item, null);
		}
		ImageView album_icon = (ImageView) ViewHolder.getView(convertView, R.id.album_icon);
		TextView album_name = (TextView) ViewHolder.getView(convertView, R.id.album_name);
		TextView album_singer= (TextView) ViewHolder.getView(convertView, R.id.album_singer);
		TextView album_time = (TextView) ViewHolder.getView(convertView, R.id.album_time);
		TextView album_play_time = (TextView) ViewHolder.getView(convertView, R.id.album_play_time);
		//Item名称
		Util.setText(album_name, bean.getAlbum_name());
		//发布时间
		Util.setText(album_time, bean.getRelease_time());
		//歌手名称
		Util.setText(album_singer, bean.getSinger_name());
		//播放次数信息
		int play_time = ConvertUtils.toInt(bean.getTimes());
		// Counts above 10000 are shown in units of the R.string.wan text: 25000 gives 2.5, which
		// is passed to ConvertUtils.round with 1 and then followed by that string. Counts from 1
		// to 10000 appear as the plain number, and zero or below gives null.
		String play_text = play_time>10000?ConvertUtils.round((float) (play_time*1.0/10000), 1)+context.getString(R.string.wan):play_time>0?(play_time+""):null;
		Util.setText(album_play_time, play_text);
		//封面图片
		if (bean.getIndexpic()!=null) {
			// The source width and height, parsed from the bean's strings, go into the load map
			// along with a 44 by 44 dip target size.
			int indexpic_width = ConvertUtils.toInt(bean.getIndexpic().getImgwidth());
			int indexpic_height = ConvertUtils.toInt(bean.getIndexpic().getImgheight());
			HashMap<String, String> indexpic_map = ImageLoaderUtil.setImageLoadMap(bean.getIndexpic().getUrl(), ImageLoaderUtil.loading_50,
					Util.toDip(44), Util.toDip(44), indexpic_width, indexpic_height);
			ImageLoaderUtil.loadingImg(context, album_icon, indexpic_map, null);
		}
		//Item点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sign, the album id and the singer id are handed to
				// MusicCenterUtil.goSongMenuDetail; the bean is the one captured at bind time.
				MusicCenterUtil.goSongMenuDetail(context,sign,bean.getAlbum_id(),bean.getSinger_id());

			}
		});
		return convertView;

	}
}

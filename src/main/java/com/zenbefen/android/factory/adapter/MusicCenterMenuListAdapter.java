/*
 * Backs the list of songs queued for playback, one MusicCenterSongBean per row taken from the
 * inherited items list. Each notifyDataSetChanged re-reads the playing song's id from shared
 * preferences, and getView uses it to tint that row in the configured button color. A row's delete
 * icon removes the song from the database, from items and from MusicCenterUtil.musicList, may hand
 * playback to the next song, then either clears the whole menu or refreshes. Tapping a row fetches
 * the song's detail and either plays it or, for a video, leaves it in MusicCenterUtil with a
 * return flag and closes the screen.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

public class MusicCenterMenuListAdapter extends DataListAdapter {
	private Context mContext;
	private String sign;
	private SharedPreferenceService sps;
	/**
	 * Id of the playing song as of the last notifyDataSetChanged call. The constructor does not
	 * read it, so it stays null until the first refresh.
	 */
	private String cur_playid;
	private Handler uiHandler;
	private int buttonColor;
	private Map<String, String> api_data;
	private DataRequestUtil dru;

	public MusicCenterMenuListAdapter(Context mContext, String sign,
			Map<String,String> data, Handler uiHandler) {
		this.mContext = mContext;
		this.sign = sign;
		this.uiHandler = uiHandler;
		this.buttonColor = ConfigureUtils.getMultiColor(data,
				"attrs/button_backgroundcolor", "#f19149");
		this.sps = SharedPreferenceService.getInstance(mContext);
		this.api_data = null != data ? ConfigureUtils
				.toMap(data.get("api")) : null;
		dru = DataRequestUtil.getInstance(mContext);
	}

	@Override
	public void notifyDataSetChanged() {
		// The playing id is cached here rather than read once per row, so every refresh, including
		// those after a delete or a play, highlights rows from the latest stored value. The
		// default "" matches no song whose id is non-empty.
		cur_playid = sps.get("musiccenter_paly_id", "");
		super.notifyDataSetChanged();
	};

	@Override
	public View getView(int position, View v, final ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.musiccenter_menulist_listitem, null);
			holder.musiccenter_menulist_item_name = (TextView) v
					.findViewById(R.id.musiccenter_menulist_item_name);
			holder.musiccenter_menulist_item_singer = (TextView) v
					.findViewById(R.id.musiccenter_menulist_item_singer);
			holder.musiccenter_menulist_item_delete = (ImageView) v
					.findViewById(R.id.musiccenter_menulist_item_delete);
			// A view inflated with a null parent drops its layout's own params, so they are set
			// here. Recycled views keep them, which makes every row a fixed 45dp tall.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					Util.toDip(45.0f)));
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final MusicCenterSongBean bean = (MusicCenterSongBean) items
				.get(position);
		// TextUtils.equals also matches when both ids are null. Colors are set in both branches
		// because a recycled row may still carry the highlight of the song it showed before.
		if (TextUtils.equals(bean.getId(), cur_playid)) {
			holder.musiccenter_menulist_item_name
					.setTextColor(buttonColor);
			holder.musiccenter_menulist_item_singer
					.setTextColor(buttonColor);
		} else {
			holder.musiccenter_menulist_item_name
					.setTextColor(0xff353535);
			holder.musiccenter_menulist_item_singer
					.setTextColor(0xff454545);
		}
		holder.musiccenter_menulist_item_name.setText(bean
				.getMusic_name());
		// The singer is shown after a leading dash, e.g. "-Name", so it reads as a suffix to the
		// song name.
		holder.musiccenter_menulist_item_singer.setText("-"
				+ bean.getSinger_name());
		// 删除当前播放列表的歌曲
		holder.musiccenter_menulist_item_delete
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//如果删除的是当前播放的歌曲，切换到下一首
						// The next song is looked up while the deleted one is still queued.
						MusicCenterSongBean nextMusicBean = MusicCenterUtil.getNextMusicBean(cur_playid);
						// The song is removed from the database, from this adapter's items and
						// from the shared musicList, by its id: other screens refill musicList
						// with new objects. The musicList size is checked below to decide
						// how the list is refreshed.
						Util.getFinalDb().delete(bean);
						items.remove(bean);
						
						MusicCenterUtil.musicList.remove(MusicCenterUtil.getCur_MusicBean(bean.getId()));
						// Playback switches only when the deleted row was the playing one, the
						// state is "playing" or "play", and a next song other than it exists.
						// Otherwise playback is left untouched.
						if (nextMusicBean != null && !TextUtils.equals(nextMusicBean.getId(), bean.getId())
								&& TextUtils.equals(cur_playid, bean.getId())
								&& (TextUtils.equals("playing", MusicCenterUtil.playState) 
										|| TextUtils.equals("play", MusicCenterUtil.playState))) {
							// The size strings stay empty when the next song has no index picture.
							String widthStr = "", heightStr = "";
							if (nextMusicBean.getIndexpic() != null) {
								widthStr = nextMusicBean.getIndexpic().getImgwidth();
								heightStr = nextMusicBean.getIndexpic().getImgheight();
							}
							MusicCenterUtil.playMusic(mContext, sign, nextMusicBean.getId(), 
									nextMusicBean.getMusic_name(), nextMusicBean.getSinger_name(), 
									nextMusicBean.getIndexpic_url(), nextMusicBean.getMaterial_url(), 
									widthStr, heightStr, "", 
									nextMusicBean.getSinger_id(), null);
						}
						// An emptied list goes through clearMenuList with the UI handler instead
						// of a plain refresh of this adapter.
						if (MusicCenterUtil.musicList.size() == 0) {
							MusicCenterUtil
									.clearMenuList(sign, mContext, uiHandler);
						} else {
							notifyDataSetChanged();
						}
					}
				});
		// 播放当前列表音乐
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail URL is the configured "music_singer_music_detail" endpoint with the
				// tapped song's id appended, e.g. "...&music_id=42". The id comes from the bean
				// captured when the row was last bound.
				String url = ConfigureUtils.getUrl(api_data, "music_singer_music_detail");
				url += "&music_id=" + bean.getId();
				dru.request(url, new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String json) {
						// A response that fails ValidateHelper's check ends the callback without
						// playing anything or refreshing.
						if (!ValidateHelper.isHogeValidData(mContext, json,
								false)) {
							return;
						}
						MusicCenterSongBean song = JsonUtil.getJsonBean(json,
								MusicCenterSongBean.class);
						if (null != song) {
							// 视频播放
							if ("1".equals(song.getMaterials().get(0)
									.getIs_video())) {
								// For a video, the song is handed back through static fields of
								// MusicCenterUtil rather than played here. The screen is closed
								// only when the context is an Activity.
								MusicCenterUtil.seletcedMusicCenterSongBean = song;
								MusicCenterUtil.isMusicCenterMenuListBack = true;
								notifyDataSetChanged();
								if (Activity.class.isInstance(mContext)) {
									((Activity) mContext).finish();
								}
							} else {
								String widthStr = "", heightStr = "";
								if (song.getIndexpic() != null) {
									widthStr = song.getIndexpic().getImgwidth();
									heightStr = song.getIndexpic()
											.getImgheight();
								}
								MusicCenterUtil.playMusic(mContext, sign,
										song.getId(), song.getMusic_name(),
										song.getSinger_name(),
										song.getIndexpic_url(),
										song.getMaterial_url(), widthStr,
										heightStr, "", song.getSinger_id(), null);
								// The refresh re-reads the playing id from preferences so the
								// highlight can move to the tapped row.
								notifyDataSetChanged();
							}
						}
					}
				}, new HGLNet.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
					}
				});
			}
		});
		return v;
	}

	interface IDeleteSong {
		public void delete();
	}

	/**
	 * Holds the row's views, found once at inflation and kept in the view's tag, so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView musiccenter_menulist_item_name;
		TextView musiccenter_menulist_item_singer;
		ImageView musiccenter_menulist_item_delete;
	}

}

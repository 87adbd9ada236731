/*
 * Shows songs as list rows in one of two modes fixed at construction. In manager mode each row has
 * a check icon, and a tap toggles its position in selectedMap. In normal mode each row has a
 * "more" button and the currently playing song is tinted. A tap there plays the whole list from
 * that row and flies a music-mark icon toward the bottom-left. notifyDataSetChanged is overridden
 * to reread the stored play id before every refresh. Because of that, selection changes and the
 * delayed refresh after a play both pick up the latest playing song.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicCenterSongListAdapter extends DataListAdapter {
	private Context mContext;
	private String sign;
	private Map<String, String> module_data;
	/**
	 * Only assigned in the constructor, so the per-row icon visibility chosen at inflation stays
	 * valid for recycled rows.
	 */
	private boolean isManager = false;
	/**
	 * Null until the first notifyDataSetChanged, which loads it from shared preferences.
	 */
	private String cur_play_id = null;
	private boolean isSingerDetail = false;
	/**
	 * Keyed by list position, so entries name rows by index. It is only emptied by
	 * disSelectedAllItems or selectedAllItems, not when items change.
	 */
	private HashMap<Integer, MusicCenterSongBean> selectedMap = new HashMap<Integer, MusicCenterSongBean>();

	/**
	 * The default is replaced in the constructor by the module's button_backgroundcolor attribute,
	 * falling back to the same orange.
	 */
	private int buttomColor = 0xfff19149;
	private boolean isShowDivede = false;
	/**
	 * Created lazily on the first play tap and added once to parentview, then reused for every
	 * later animation.
	 */
	private ImageView music_mark;
	private ViewGroup parentview;

	public MusicCenterSongListAdapter(ViewGroup parentview, boolean isManager,
			Context context, String sign, Map<String, String> module_data,
			boolean isSingerDetail) {
		this.parentview = parentview;
		this.isManager = isManager;
		this.mContext = context;
		this.sign = sign;
		this.module_data = module_data;
		this.isSingerDetail = isSingerDetail;
		buttomColor = ConfigureUtils.getMultiColor(module_data,
				"attrs/button_backgroundcolor", "#f19149");
	}

	/**
	 * 显示分割线
	 */
	public void setIsShowDivede() {
		// Once set there is no way to clear it. getView then stops touching the divider, leaving
		// it as inflated rather than hiding it on the last row.
		this.isShowDivede = true;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reread before super so rows rebound during this refresh compare against the latest
		// stored id. The key is used exactly as written.
		cur_play_id = SharedPreferenceService.getInstance(mContext).get(
				"musiccenter_paly_id", "");
		super.notifyDataSetChanged();
	}

	public void addSelectedItem(int position) {
		// Positions at or past the end are ignored.
		if (position < items.size()) {
			selectedMap.put(position,
					(MusicCenterSongBean) items.get(position));
			notifyDataSetChanged();
		}
	}

	public void disSelectedAllItems() {
		selectedMap.clear();
		notifyDataSetChanged();
	}

	public void selectedAllItems() {
		// Rebuilds the map from scratch with every index 0..size-1, so stale keys from a shorter
		// earlier list are dropped.
		selectedMap.clear();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			selectedMap.put(i, (MusicCenterSongBean) items.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.musiccenter_song_list_item, null);
			holder.musiccenter_song_list_check = (ImageView) view
					.findViewById(R.id.musiccenter_song_list_check);
			holder.musiccenter_song_list_image = (ImageView) view
					.findViewById(R.id.musiccenter_song_list_image);
			holder.musiccenter_song_list_name = (TextView) view
					.findViewById(R.id.musiccenter_song_list_name);
			holder.musiccenter_song_list_singer = (TextView) view
					.findViewById(R.id.musiccenter_song_list_singer);
			holder.musiccenter_song_list_more = (ImageView) view
					.findViewById(R.id.musiccenter_song_list_more);
			holder.musiccenter_song_list_line = view
					.findViewById(R.id.musiccenter_song_list_line);
			// Visibility is set only at inflation. That holds because isManager never changes
			// after construction.
			Util.setVisibility(holder.musiccenter_song_list_check,
					isManager ? View.VISIBLE : View.GONE);
			Util.setVisibility(holder.musiccenter_song_list_more,
					isManager ? View.GONE : View.VISIBLE);
			view.setTag(holder);
			// Fixes each row to the full screen width and 66dp of height.
			view.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH, Util
					.toDip(66)));
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final MusicCenterSongBean bean = (MusicCenterSongBean) items
				.get(position);
		// With a cover it is loaded into 33dp. Otherwise the default song picture is set, so a
		// recycled row does not show another song's cover.
		if (bean.getIndexpic() != null) {
			int imgWidth = ConvertUtils
					.toInt(bean.getIndexpic().getImgwidth());
			int imgHeight = ConvertUtils.toInt(bean.getIndexpic()
					.getImgheight());
			Object loadChoice = ImageLoaderUtil.setImageLoadMap(bean
					.getIndexpic().getUrl(), R.drawable.song_default_pic,
					Util.toDip(33), Util.toDip(33), imgWidth, imgHeight);
			ImageLoaderUtil.loadingImg(mContext,
					holder.musiccenter_song_list_image, loadChoice, null);
		} else {
			ThemeUtil.setImageResource(holder.musiccenter_song_list_image,
					R.drawable.song_default_pic);
		}
		holder.musiccenter_song_list_singer.setText(bean.getSinger_name());
		holder.musiccenter_song_list_name.setText(bean.getMusic_name());
		// Hides the divider only under the last row. With 5 items, position 4 has no line and
		// positions 0 to 3 do.
		if (!isShowDivede) {
			Util.setVisibility(holder.musiccenter_song_list_line,
					position == getCount() - 1 ? View.GONE : View.VISIBLE);
		}

		if (isManager) {
			// The check image follows selectedMap on every bind, which keeps recycled rows from
			// showing another row's state.
			if (selectedMap.containsKey(position)) {
				ThemeUtil
						.setImageResource(holder.musiccenter_song_list_check,
								R.drawable.musiccenter_icon_more_checked);
			} else {
				ThemeUtil.setImageResource(
						holder.musiccenter_song_list_check,
						R.drawable.musiccenter_icon_more_unchecked);
			}
		} else {
			// Tints name and singer with the button color when this song's id equals the stored
			// play id. Otherwise it restores the normal colors, since a recycled row may have been
			// tinted.
			if (TextUtils.equals(bean.getId(), cur_play_id)) {
				holder.musiccenter_song_list_name.setTextColor(buttomColor);
				holder.musiccenter_song_list_singer.setTextColor(buttomColor);
			} else {
				holder.musiccenter_song_list_name.setTextColor(mContext
						.getResources().getColor(R.color.musiccenter_text_color));
				holder.musiccenter_song_list_singer.setTextColor(0xff999999);
			}
		}
		// Rebound on every bind because rows are recycled; the listener captures this bind's bean
		// and position.
		holder.musiccenter_song_list_more
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MusicCenterUtil.goMore(mContext, sign, bean, position,
								isSingerDetail);
					}
				});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isManager) {
					// Toggles the row in or out of the selection, then refreshes so the check icon
					// updates.
					if (selectedMap.containsKey(position)) {
						selectedMap.remove(position);
					} else {
						selectedMap
								.put(position,
										(MusicCenterSongBean) items
												.get(position));
					}
					notifyDataSetChanged();
				} else {
					// The flight starts at the cover's window coordinates and ends 20dp from the
					// left at the screen height.
					int[] imgloc1 = new int[2];
					holder.musiccenter_song_list_image
							.getLocationInWindow(imgloc1);
					int[] imgloc2 = new int[] { Util.toDip(20),
							Variable.HEIGHT };
					moveAnim(imgloc1, imgloc2);
					// Hands over the whole items list with the tapped position rather than a
					// single song.
					MusicCenterUtil.playMusicList(mContext, sign,
							items, position);
					// A refresh 300 ms later rereads the stored play id, so the tint follows
					// whatever id is stored by then.
					Util.getHandler(mContext).postDelayed(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					}, 300);
				}
			}
		});
		return view;
	}

	private void moveAnim(int[] imgloc1, int[] imgloc2) {
		if (music_mark == null) {
			music_mark = new ImageView(mContext);
			ThemeUtil.setImageResource(mContext, music_mark,
					R.drawable.musiccenter_icon_musicmark);
			parentview.addView(music_mark);
		}
		// TranslateAnimation treats these coordinates as offsets from the mark's own laid-out
		// position inside parentview.
		TranslateAnimation animatin1 = new TranslateAnimation(imgloc1[0],
				imgloc2[0], imgloc1[1], imgloc2[1]);
		// Movement and fade both run 1.5 s. The set shares one interpolator because it is built
		// with true.
		animatin1.setDuration(1500);
		AlphaAnimation animation2 = new AlphaAnimation(1, 0);
		animation2.setDuration(1500);
		AnimationSet set = new AnimationSet(true);
		// Without fill-after the mark snaps back to its laid-out place when the set ends, which is
		// why onAnimationEnd hides it.
		set.setFillAfter(false);
		set.addAnimation(animatin1);
		set.addAnimation(animation2);
		// The mark is GONE after an earlier run, and a GONE view never starts its animation.
		Util.setVisibility(music_mark, View.VISIBLE);
		music_mark.startAnimation(set);
		// startAnimation only schedules the run for the next draw, so callbacks attached right
		// after it still fire.
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Util.setVisibility(music_mark, View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the mark once the flight ends, so it does not sit visible at its resting
				// position.
				Util.setVisibility(music_mark, View.GONE);
			}
		});
	}

	/**
	 * Cached in each row's tag at inflation so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView musiccenter_song_list_name;
		TextView musiccenter_song_list_singer;
		ImageView musiccenter_song_list_more;
		ImageView musiccenter_song_list_image;
		ImageView musiccenter_song_list_check;
		View musiccenter_song_list_line;
	}

}

/*
 * Shows search results of four kinds, namely songs, albums, singers and song menus, flattened from
 * one MusicCenterSearchMatchBean into a list of MusicCenterSearchBean rows. appendData swaps in a
 * new match bean, rebuilds the rows through getData and refreshes. getView labels each row by its
 * result type. On a tap it saves the row's name as a FinalDb search-history entry, then plays the
 * song or opens the album, singer or song menu screen through MusicCenterUtil. Both switches in
 * getView read the type codes set in getData: 0 song, 1 album, 2 singer, 3 song menu.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterAlbumBean;
import com.zenbefen.android.factory.bean.MusicCenterSearchBean;
import com.zenbefen.android.factory.bean.MusicCenterSearchHistoryBean;
import com.zenbefen.android.factory.bean.MusicCenterSearchMatchBean;
import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.bean.MusicCenterSongSheetBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class MusicCenterSearchListAdapter extends BaseAdapter {

	private Context context;
	private List<MusicCenterSearchBean> beans;
	private Map<String, String> module_data;
	/**
	 * Starts as an empty match bean so getData can run before any appendData call. getData
	 * null-checks each list it reads.
	 */
	private MusicCenterSearchMatchBean bean = new MusicCenterSearchMatchBean();
	private String sign;
	/**
	 * Set only by the four-argument constructor, as are sign and module_data.
	 */
	private FinalDb fdb;

	public MusicCenterSearchListAdapter(Context context) {
		super();
		this.context = context;
		beans = new ArrayList<MusicCenterSearchBean>();
	}

	public MusicCenterSearchListAdapter(Context context, String sign,
			Map<String, String> module_data, FinalDb fdb) {
		super();
		this.context = context;
		this.module_data = module_data;
		this.sign = sign;
		this.fdb = fdb;
		beans = new ArrayList<MusicCenterSearchBean>();
	}

	/**
	 * The rows are replaced rather than added to: getData rebuilds the whole list from the new
	 * bean.
	 */
	public void appendData(MusicCenterSearchMatchBean bean) {
		this.bean = bean;
		beans = getData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position serves as the id, so ids change whenever appendData rebuilds the list.
		return i;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final MusicCenterSearchBean bean = beans.get(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.musiccenter_search_result_item, null);
		}
		TextView search_result_type = (TextView) ViewHolder.getView(v,
				R.id.search_result_type);
		TextView search_result_name = (TextView) ViewHolder.getView(v,
				R.id.search_result_name);
		ImageView search_result_icon = (ImageView) ViewHolder.getView(v,
				R.id.search_result_icon);
		// Types 1 to 3 share the arrow icon, and only songs get the song icon. Any other type
		// leaves the label and icon as the recycled row last had them.
		switch (bean.getResultType()) {
		case 0:
			search_result_type.setText(context.getString(R.string.music));
			ThemeUtil.setImageResource(context, search_result_icon,
					R.drawable.musiccenter_icon_search_song);
			break;

		case 1:
			search_result_type.setText(context.getString(R.string.special));
			ThemeUtil.setImageResource(context, search_result_icon,
					R.drawable.musiccenter_icon_search_arraw);
			break;

		case 2:
			search_result_type.setText(context.getString(R.string.singer));
			ThemeUtil.setImageResource(context, search_result_icon,
					R.drawable.musiccenter_icon_search_arraw);
			break;

		case 3:
			search_result_type.setText(context.getString(R.string.song_menu));
			ThemeUtil.setImageResource(context, search_result_icon,
					R.drawable.musiccenter_icon_search_arraw);
			break;

		default:
			break;
		}
		search_result_name.setText(bean.getBriefname());
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存搜索记录
				MusicCenterSearchHistoryBean historyBean = new MusicCenterSearchHistoryBean();
				historyBean.setId(position);
				historyBean.setKey(bean.getBriefname());
				// History is saved before navigating, on every tap and for every result type.
				saveHistory(historyBean);

				Bundle bundle = new Bundle();
				switch (bean.getResultType()) {
				case 0:
					// A song result is played as a one-song list starting at index 0. It is built
					// only from the fields getData copied into the row.
					MusicCenterSongBean song = new MusicCenterSongBean();
					song.setId(bean.getId());
					song.setIndexpic(bean.getIndexpic());
					song.setMusic_name(bean.getSongName());
					song.setMaterial_id(bean.getMaterial_id());
					song.setMaterial_url(bean.getMaterial());
					song.setSinger_name(bean.getSongSinger());
					ArrayList<MusicCenterSongBean> songs = new ArrayList<MusicCenterSongBean>();
					songs.add(song);
					MusicCenterUtil.playMusicList(context, sign, songs, 0);
					break;

				case 1:
					// Album rows open the song menu detail with the album id and the album's
					// singer id. Song menu rows make the same call with null instead.
					MusicCenterUtil.goSongMenuDetail(context, sign,
							bean.getId(), bean.getSingerId());
					break;

				case 2:
					MusicCenterUtil.goSingerDetail(context, sign, bean.getId());
					break;

				case 3:
					MusicCenterUtil.goSongMenuDetail(context, sign,
							bean.getId(), null);
					break;

				default:
					break;
				}
			}
		});
		return v;
	}

	public void saveHistory(MusicCenterSearchHistoryBean bean) {
		String key = bean.getKey();
		if (key != null) {
			// escape quotes so the key cannot break out of the SQL literal
			key = key.replace("'", "''");
		}
		// Duplicates are found by an exact match on the key, so a keyword already saved is not
		// saved again. A null key is concatenated as the text key='null'.
		List<MusicCenterSearchHistoryBean> existing = fdb.findAllByWhere(
				MusicCenterSearchHistoryBean.class,
				"key='" + key + "'");
		// A null result from findAllByWhere is treated the same as no match.
		if (existing == null || existing.size() == 0) {
			fdb.save(bean);
		}
	}

	public List<MusicCenterSearchBean> getData() {
		List<MusicCenterSearchBean> data = new ArrayList<MusicCenterSearchBean>();
		// Rows come out grouped by type in a fixed order (songs, albums, singers, song menus),
		// each group in its source order. For example, 2 songs and 1 singer give rows 0 and 1 of
		// type 0 and row 2 of type 2.
		List<MusicCenterSongBean> musc_list = bean.getMusic();
		List<MusicCenterAlbumBean> album_list = bean.getAlbum();
		List<MusicCenterSingerBean> singer_list = bean.getSinger();
		List<MusicCenterSongSheetBean> setlist_list = bean.getSetlist();
		int i = 0;
		if (musc_list != null && musc_list.size() > 0) {
			// Inside each loop this local bean shadows the field of the same name, so the field
			// read above is not touched.
			MusicCenterSearchBean bean = null;
			MusicCenterSongBean song = null;
			for (i = 0; i < musc_list.size(); i++) {
				bean = new MusicCenterSearchBean();
				song = musc_list.get(i);
				bean.setResultType(0);
				bean.setId(song.getId());
				bean.setIndexpic(song.getIndexpic());
				bean.setSongName(song.getMusic_name());
				bean.setSongSinger(song.getSinger_name());
				// The value from getMaterial is stored here and later passed to setMaterial_url
				// when the row is tapped and played.
				bean.setMaterial(song.getMaterial());
				bean.setMaterial_id(song.getMaterial_id());
				bean.setBriefname(song.getMusic_name());
				data.add(bean);
			}
		}
		if (album_list != null && album_list.size() > 0) {
			MusicCenterSearchBean bean = null;
			MusicCenterAlbumBean album = null;
			for (i = 0; i < album_list.size(); i++) {
				bean = new MusicCenterSearchBean();
				album = album_list.get(i);
				bean.setResultType(1);
				bean.setId(album.getAlbum_id());
				bean.setAlbumName(album.getAlbum_name());
				bean.setIndexpic(album.getIndexpic());
				bean.setAlbumTime(album.getTimes());
				bean.setBriefname(album.getAlbum_name());
				bean.setSingerId(album.getSinger_id());
				data.add(bean);
			}
		}

		if (singer_list != null && singer_list.size() > 0) {
			MusicCenterSearchBean bean = null;
			MusicCenterSingerBean singer = null;
			for (i = 0; i < singer_list.size(); i++) {
				bean = new MusicCenterSearchBean();
				singer = singer_list.get(i);
				bean.setResultType(2);
				bean.setId(singer.getId());
				// Singer rows keep only an id and the name, which is also used as the displayed
				// text.
				bean.setSingerChineseName(singer.getSinger_name());
				bean.setBriefname(singer.getSinger_name());
				data.add(bean);
			}
		}

		if (setlist_list != null && setlist_list.size() > 0) {
			MusicCenterSearchBean bean = null;
			MusicCenterSongSheetBean songSheet = null;
			for (i = 0; i < setlist_list.size(); i++) {
				bean = new MusicCenterSearchBean();
				songSheet = setlist_list.get(i);
				bean.setResultType(3);
				bean.setId(songSheet.getId());
				bean.setSongListName(songSheet.getList_name());
				bean.setSongListTitle(songSheet.getList_intro());
				bean.setBriefname(songSheet.getList_name());
				data.add(bean);
			}
		}

		return data;
	}

}

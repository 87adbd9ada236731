/*
 * Shows a paged list of one singer's hot songs, fetched from the configured
 * music_singer_more_music endpoint with the singer id taken from the launching intent. onCreate
 * builds the list inside a bare RelativeLayout and adds a header whose play-all button queues
 * every loaded song. It then requests the first page, and ListViewLayout calls onLoadMore for
 * later pages. offset and beans carry paging state between requests. Bus events with a matching
 * sign refresh the rows or toggle a song's collected flag.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicCenterSingerHotSongActivity extends MusicCenterBaseActivity implements View.OnClickListener ,DataLoadListener{

	private ListViewLayout listViewLayout;
	private RelativeLayout contentView;

	MusicCenterSongListAdapter songAdapter;
	/**
	 * Every song loaded so far, in page order; the same pages go to songAdapter, and play-all
	 * hands this whole list to the player.
	 */
	ArrayList<MusicCenterSongBean> beans = new ArrayList<>();

	LinearLayout singer_hot_songs_playall;

	LinearLayout singer_hot_songs_manage;
	/**
	 * Number of songs already received; it is sent as the offset of the next request and is
	 * advanced only by a successful, non-empty page.
	 */
	private int offset = 0;
	private String singerid="";
	private String hotsongnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = new RelativeLayout(this);
		initView(contentView);
		setContentView(contentView);
		// Must follow initView, which reads hotsongnum from the intent extras.
		actionBar.setTitle(getString(R.string.hot_music)+ "("+hotsongnum +")");
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the visible rows from the adapter's current data whenever the screen comes back
		// to the foreground.
		if(songAdapter!=null) {
			songAdapter.notifyDataSetChanged();
		}
	}


	public void initView(View contentView)
	{
		// Expects a Bundle under the key extra carrying singer_id and num; both are read before
		// any request is built.
		Bundle bundle = getIntent().getBundleExtra("extra");
		bundle.getString("name");
		singerid =  bundle.getString("singer_id");
		hotsongnum = bundle.getString("num");

		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(50));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));	
		listViewLayout.setListLoadCall(this);
		songAdapter = new MusicCenterSongListAdapter(layout_4,false,mContext,sign,module_data,false);
		listViewLayout.setAdapter(songAdapter);
	    songAdapter.setIsShowDivede();
		listViewLayout.setEmptyText(Util.getString(R.string.no_data));
		listViewLayout.setEmptyTextColor("#999999");
		listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// Pull-to-refresh stays off and load-more starts off; getData turns load-more on only
		// after a full page arrives.
		listViewLayout.setPullRefreshEnable(false);
		listViewLayout.getListView().setPullLoadEnable(false);	
		listViewLayout.getListView().setDividerHeight(0);
		((ViewGroup) contentView).addView(listViewLayout);	

		initHeaderView();
		getData();		
	}

	private void initHeaderView(){
				View view = LayoutInflater.from(mContext).inflate(R.layout.musiccenter_my_music_header_layout, null);
				singer_hot_songs_playall = (LinearLayout) view.findViewById(R.id.musiccenter_play_all);
				singer_hot_songs_manage = (LinearLayout) view.findViewById(R.id.musiccenter_play_manager);
			
				listViewLayout.setHeaderView(view);
				// Tag 1 is the value onClick checks to start play-all; the manage view gets no
				// listener here.
				singer_hot_songs_playall.setTag(1);
				singer_hot_songs_playall.setOnClickListener(MusicCenterSingerHotSongActivity.this);
	}
	
	public void getData()
	{
		// Paging example: if DEFAULT_COUNT were 20, the first call sends offset=0&count=20, and a
		// 20-song reply moves offset to 20 and keeps load-more enabled for the next call.
		String url = ConfigureUtils.getUrl(api_data, "music_singer_more_music")+"&singer_id="+singerid+"&offset="+offset+"&count="+Variable.DEFAULT_COUNT;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String json) {
				// An invalid reply, or one that parses to no songs, shows the empty state and
				// leaves offset and beans unchanged.
				if (!ValidateHelper.isHogeValidData(mContext, json)) {
					listViewLayout.showEmpty();
					return;
				}
				List<MusicCenterSongBean> mlist = JsonUtil.getJsonList(json, MusicCenterSongBean.class);
				if (mlist==null||mlist.size()<=0) {
					listViewLayout.showEmpty();
					return;
				}
				beans.addAll(mlist);
				// A page shorter than DEFAULT_COUNT is treated as the last one, so load-more is
				// switched off.
				listViewLayout.setPullLoadEnable(mlist.size()>=Variable.DEFAULT_COUNT);
				offset = offset + mlist.size();
				songAdapter.appendData((ArrayList) mlist);
				listViewLayout.showData(true);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// On a network error offset is not advanced, so the next load asks for the same
				// page again.
				listViewLayout.showFailure();
			}
		});
		
	}
	
	
	

	@Override
	public void onClick(View v) {
		// Only views tagged 1, the play-all header button, act here; playback starts at index 0 of
		// every loaded song.
		int code = (Integer) v.getTag();
		if (code == 1) {	
			MusicCenterUtil.playMusicList(mContext, sign, beans, 0);
			if(songAdapter!=null) {
				songAdapter.notifyDataSetChanged();
			}
         }

	}
	
	@Override
	public void onLoadMore(DataListView dataListView, boolean isRefresh) {
		// Fetches the next page from the current offset; isRefresh is not read because
		// pull-to-refresh is disabled.
		getData();
	}

	@Override
	public void onEventMainThread(EventBean event) {
		// Events whose sign differs from this activity's are ignored entirely, including by the
		// base handler.
		if (event!=null && TextUtils.equals(sign,event.sign)) {
			super.onEventMainThread(event);
			if (TextUtils.equals(event.action, "Clear")) {
				if(songAdapter!=null) {
					songAdapter.notifyDataSetChanged();
				}
			}else if (TextUtils.equals(event.action, "RefreshFaver")) {
				// The event object is a row position, and out-of-range positions are skipped. The
				// flag flips "1" to "0", and any other value, null included, becomes "1".
				int position = (Integer)event.object;
				if (position>=0 && position<songAdapter.getCount()) {
					MusicCenterSongBean songBean = (MusicCenterSongBean)songAdapter.getItem(position);
					if ("1".equals(songBean.getIfmusic_collect())) {
						songBean.setIfmusic_collect("0");
					}else {
						songBean.setIfmusic_collect("1");
					}
					songAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}

/*
 * Displays a singer's profile as up to five text sections (intro, basic info, experience, album,
 * honor) from a serialized MusicCenterSingerIntroBean passed in the launching intent. onCreate
 * inflates the layout, binds the views, then fills them in init. A section whose text is an empty
 * string is hidden rather than shown blank. The activity makes no network request and keeps no
 * state beyond its view references.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterSingerIntroBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.Util;

public class MusicCenterSingerInfoActivity extends MusicCenterBaseActivity {

	/**
	 * Each section is a LinearLayout holding a title and a content TextView; the container is what
	 * gets hidden when its text is empty.
	 */
	LinearLayout singer_brief;
	LinearLayout singer_baseinfo;
	LinearLayout singer_cdjl;
	LinearLayout singer_album;
	LinearLayout singer_honor;
	LinearLayout singer_info_container;

	TextView singer_brief_title;
	TextView singer_brief_content;

	TextView singer_baseinfo_title;
	TextView singer_baseinfo_content;

	TextView singer_cdjl_title;
	TextView singer_cdjl_content;

	TextView singer_album_title;
	TextView singer_album_content;

	TextView singer_honor_title;
	TextView singer_honor_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before assignViews, since findViewById looks the views up in it.
		setContentView(R.layout.musiccenter_singer_info);
		assignViews();
		// Needs assignViews first, because singer_info_container stays null until then.
		singer_info_container.setPadding(0,0,0,Util.toDip(50));
		actionBar.setTitle(getString(R.string.singer_info));
		// init reads the intent extras and fills the sections, so it must run after assignViews
		// has bound them.
		init();
	}

	private void assignViews() {
		singer_info_container = (LinearLayout)findViewById(R.id.singer_info_container);
		singer_brief = (LinearLayout) findViewById(R.id.singer_brief);
		singer_brief_title = (TextView) findViewById(R.id.singer_brief_title);
		singer_brief_content = (TextView) findViewById(R.id.singer_brief_content);

		singer_baseinfo = (LinearLayout) findViewById(R.id.singer_baseinfo);
		singer_baseinfo_title = (TextView) findViewById(R.id.singer_baseinfo_title);
		singer_baseinfo_content = (TextView) findViewById(R.id.singer_baseinfo_content);

		singer_cdjl = (LinearLayout) findViewById(R.id.singer_cdjl);
		singer_cdjl_title = (TextView) findViewById(R.id.singer_cdjl_title);
		singer_cdjl_content = (TextView) findViewById(R.id.singer_cdjl_content);

		singer_album = (LinearLayout) findViewById(R.id.singer_album);
		singer_album_title = (TextView) findViewById(R.id.singer_album_title);
		singer_album_content = (TextView) findViewById(R.id.singer_album_content);

		singer_honor = (LinearLayout) findViewById(R.id.singer_honor);
		singer_honor_title = (TextView) findViewById(R.id.singer_honor_title);
		singer_honor_content = (TextView) findViewById(R.id.singer_honor_content);
	}

	public void init()
	{

		Bundle bundle = getIntent().getBundleExtra("extra");
		// Expects a Bundle under the key extra that holds the bean under the key info.
		MusicCenterSingerIntroBean infoBean = (MusicCenterSingerIntroBean)bundle.getSerializable("info");

		// Only an exact empty string hides a section; text made only of spaces is still shown. The
		// titles keep whatever the layout sets.
		if (infoBean.getSinger_intro().equals("")) {
			singer_brief.setVisibility(View.GONE);
		}else {
			singer_brief_content.setText(infoBean.getSinger_intro());
		}
		if (infoBean.getSinger_info().equals("")) {
			singer_baseinfo.setVisibility(View.GONE);
		}else {
			singer_baseinfo_content.setText(infoBean.getSinger_info());
		}
		if (infoBean.getSinger_experience().equals("")) {
			singer_cdjl.setVisibility(View.GONE);
		}else {
			singer_cdjl_content.setText(infoBean.getSinger_experience());
		}
		if (infoBean.getSinger_honor().equals("")) {
			singer_honor.setVisibility(View.GONE);
		}else {
			singer_honor_content.setText(infoBean.getSinger_honor());
		}
		if (infoBean.getSinger_album().equals("")) {
			singer_album.setVisibility(View.GONE);
		}else {
			singer_album_content.setText(infoBean.getSinger_album());
		}


	}
}

/*
 * Shows one song list, or one singer's album when a singer id is present, as a scrolling page.
 * initBaseData reads the ids from the bundle, then onResume calls initData, which requests the
 * detail JSON. setDate2View then fills the header, the blurred backdrop and the song list. The
 * collect state in ifcollect drives both the favour menu click and the icon tinting in
 * onScrollChanged. listname, brief, imageUrl and menuDetailBean from the last load feed goShare.
 * onNewIntent re-reads the ids so that the resume following it loads the new item.
 */
package com.zenbefen.android.factory;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterDetailBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.bean.MusicCenterSongMenuBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.MusicCenterScrollView;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLImageLoader;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.bitmap.FastBlurUtil;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MusicCenterSongMenuDetailActivity extends MusicCenterBaseActivity implements MusicCenterScrollView.ScrollViewLine {

    private MusicCenterScrollView musiccenter_main_layout;
    private ImageView musiccenter_songmenu_detail_image_blur;
    private RelativeLayout musiccenter_songmenu_detail_image_layout;
    private ImageView musiccenter_songmenu_detail_image;
    private TextView musiccenter_signmenu_detail_num;
    private TextView musiccenter_songmenu_detail_name;
    private TextView musiccenter_songmenu_detail_brief;
    private LinearLayout musiccenter_songmenu_detail_header_control;
    private TextView musiccenter_songmenu_detail_num;
    private TextView musiccenter_songmenu_detail_manager;
    private ListView musiccenter_songmenu_detail_list;
    private MusicCenterSongListAdapter adapter;

    /**
     * Last parsed response; it is nulled on any load failure so goShare does nothing until a load
     * succeeds.
     */
    private MusicCenterDetailBean menuDetailBean;

    public final int MENU_FAVOR = 101;
    public final int MENU_SHARE = 102;

    private ImageView favormenu;
    private ImageView sharemenu;

    /**
     * Collect flag as a string, "1" or "0" when set locally, read through ConvertUtils.toBoolean
     * and passed unchanged to MusicCenterUtil.collectMusic as the current state.
     */
    private String ifcollect;
    private String detailId;
    private String singer_id;
    /**
     * 3 marks a singer album and 2 a song list; it is chosen in initBaseData and sent with each
     * collect request.
     */
    private int collectType;
    String listname;
    String brief;
    String ttimes;
    /**
     * Fallback cover, blurred when no image URL is known or loading fails; it is recycled in
     * onDestroy.
     */
    private Bitmap defaultBm;
    /**
     * Starts at 0, so the action bar is fully transparent over the header until the page scrolls.
     */
    private int actionBarAlpha = 0;
    /**
     * Scroll offset in pixels at which the bar becomes opaque; it equals the 236 dp height of the
     * blurred backdrop drawn in blurImage.
     */
    private int maxScrollDistance = Util.toDip(236);
    String imageUrl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_songmenu_detail_layout, false);
        // Views must be bound before initView, which registers the scroll listener on
        // musiccenter_main_layout and adds a header to the list.
        assignViews();
        // initBaseViews comes before initView, which attaches a retry click to
        // mLoadingFailureLayout.
        initBaseViews();
        Util.setVisibility(mRequestLayout, View.GONE);
        initView();
        initBaseData();
    }

    private void assignViews() {
        musiccenter_main_layout = (MusicCenterScrollView) findViewById(R.id.musiccenter_main_layout);
        musiccenter_songmenu_detail_image_blur = (ImageView) findViewById(R.id.musiccenter_songmenu_detail_image_blur);
        musiccenter_songmenu_detail_list = (ListView) findViewById(R.id.musiccenter_songmenu_detail_list);
    }

    private void initView() {
        musiccenter_main_layout.setScrollViewLine(this);
        initListHeader();
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        adapter = new MusicCenterSongListAdapter(layout_4, false, mContext, sign, module_data, false);
        musiccenter_songmenu_detail_list.setAdapter(adapter);
        defaultBm = ImageUtils.getBitMapFromResource(mContext, R.drawable.musiccenter_player_default_pic);
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the failure view retries the same request with the current ids.
                initData();
            }
        });
    }

    private void initListHeader() {
        // Inflated without a parent, so its LayoutParams are set explicitly below; ListView needs
        // AbsListView.LayoutParams for a header.
        View headerView = mLayoutInflater.inflate(R.layout.musiccenter_songmenu_detail_header, null);
        musiccenter_songmenu_detail_image_layout = (RelativeLayout) headerView.findViewById(R.id.musiccenter_songmenu_detail_image_layout);
        musiccenter_songmenu_detail_image = (ImageView) headerView.findViewById(R.id.musiccenter_songmenu_detail_image);
        musiccenter_signmenu_detail_num = (TextView) headerView.findViewById(R.id.musiccenter_signmenu_detail_num);
        musiccenter_songmenu_detail_name = (TextView) headerView.findViewById(R.id.musiccenter_songmenu_detail_name);
        musiccenter_songmenu_detail_brief = (TextView) headerView.findViewById(R.id.musiccenter_songmenu_detail_brief);
        musiccenter_songmenu_detail_header_control = (LinearLayout) headerView.findViewById(R.id.musiccenter_songmenu_detail_header_control);
        musiccenter_songmenu_detail_num = (TextView) headerView.findViewById(R.id.musiccenter_songmenu_detail_num);
        musiccenter_songmenu_detail_manager = (TextView) headerView.findViewById(R.id.musiccenter_songmenu_detail_manager);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util.toDip(299)));
        musiccenter_songmenu_detail_list.addHeaderView(headerView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later reads of the intent see the new extras rather than the ones the
        // activity was first started with.
        setIntent(intent);
        getModuleData();
        initBaseData();
    }

    private void initBaseData() {
        detailId = bundle.getString("id");
        singer_id = bundle.getString("singer_id");
        // A non-empty singer_id switches the page to album mode: the title, the collect type and
        // the endpoint in initData all follow this test.
        if (!TextUtils.isEmpty(singer_id)) {
            collectType = 3;
            actionBar.setTitle(getString(R.string.special));
        } else {
            collectType = 2;
            actionBar.setTitle(getString(R.string.song_menu));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested again on every resume, so returning to the page refreshes the
        // collect state. With no id, the failure view is shown and no request is made.
        if (TextUtils.isEmpty(detailId)) {
            showLoadingFailureContainer(false, musiccenter_main_layout);
            return;
        }
        initData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitleColor(Color.WHITE);
        actionBar.hideDivider();
        // Only the background drawable's alpha changes, so the title and icons stay visible while
        // the bar itself is transparent.
        actionBar.getBackground().setAlpha(actionBarAlpha);
        favormenu = new ImageView(mContext);
        ThemeUtil.setImageResource(favormenu, R.drawable.musiccenter_icon_menu_favor);
        favormenu.setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));
        actionBar.addMenu(MENU_FAVOR, favormenu);
        sharemenu = new ImageView(mContext);
        ThemeUtil.setImageResource(sharemenu, R.drawable.musiccenter_icon_menu_share);
        sharemenu.setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));
        actionBar.addMenu(MENU_SHARE, sharemenu);

    }

    @Override
    public void onMenuClick(int id, View menuView) {
        super.onMenuClick(id, menuView);

        switch (id) {
            case MENU_FAVOR:
                // success() flips the icon and flag from the state held before the request: "1"
                // becomes "0" with the plain icon, otherwise "1" with the filled icon and a shake
                // animation. fail() leaves everything unchanged.
                MusicCenterUtil.collectMusic(sign, api_data, mContext, detailId, ifcollect, collectType, new MusicCenterUtil.CollectMusicListener() {
                    @Override
                    public void success() {
                        if (ConvertUtils.toBoolean(ifcollect)) {
                            ThemeUtil.setImageResource(mContext, favormenu, R.drawable.musiccenter_icon_menu_favor);
                            ifcollect = "0";
                            showToast(getString(R.string.cancle_collect_success), 102);
                        } else {
                            ThemeUtil.setImageResource(mContext, favormenu, R.drawable.musiccenter_icon_menu_isfavor);
                            favormenu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.musiccenter_shake_anim));
                            ifcollect = "1";
                            showToast(getString(R.string.collect_success), 102);
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
                break;
            case MENU_SHARE:
                goShare();
                break;
        }
    }

    private void initData() {
        String url;
        if (!TextUtils.isEmpty(singer_id)) {
            // Album mode sends both ids; song list mode sends only setlist_id, appended to the
            // configured base URL.
            url = ConfigureUtils.getUrl(api_data, "music_singer_album_detail") + "&singer_id=" + singer_id + "&album_id=" + detailId;
        } else {
            url = ConfigureUtils.getUrl(api_data, "music_setlist_show_song") + "&setlist_id=" + detailId;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String requestResult) {
                        // Responses that fail the validity check are treated like network errors;
                        // the failure view is shown and setDate2View is not called.
                        if (!ValidateHelper.isHogeValidData(mContext, requestResult, false)) {
                            showLoadingFailureContainer(false, musiccenter_main_layout);
                            return;
                        }
                        menuDetailBean = JsonUtil.getJsonBean(requestResult, MusicCenterDetailBean.class);
                        if (menuDetailBean != null) {
                            showContentView(false, musiccenter_main_layout);
                            setDate2View(menuDetailBean);
                        } else {
                            menuDetailBean = null;
                            showLoadingFailureContainer(false, musiccenter_main_layout);
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorResult) {
                        menuDetailBean = null;
                        showLoadingFailureContainer(false, musiccenter_main_layout);
                    }
                });
    }

    private void setDate2View(MusicCenterDetailBean detailBean) {

        final ArrayList<MusicCenterSongBean> mList;
        // album_info wins over setlist: when it is present, the setlist fields and
        // getIfsetlist_collect are ignored. Fields missing from the response keep the values from
        // the previous load, because they are not cleared first.
        if (detailBean.getAlbum_info() != null) {
            ifcollect = detailBean.getAlbum_info().getIfcollect();
            listname = detailBean.getAlbum_info().getAlbum_name();
            brief = detailBean.getAlbum_info().getBrief();
            ttimes = detailBean.getAlbum_info().getTimes();

            if (detailBean.getAlbum_info().getIndexpic() != null) {
                imageUrl = detailBean.getAlbum_info().getIndexpic().getUrl();
            }
        } else {
            ifcollect = detailBean.getIfsetlist_collect();
            MusicCenterSongMenuBean menuBean = detailBean.getSetlist();
            if (menuBean != null) {
                listname = menuBean.getList_name();
                brief = menuBean.getBrief();
                ttimes = menuBean.getTimes();
                if (menuBean.getIndexpic() != null) {
                    imageUrl = menuBean.getIndexpic().getUrl();
                }
            }
        }

        // Sets the favour icon from the loaded flag; onScrollChanged later redraws it with the
        // same choice of resource.
        if (ConvertUtils.toBoolean(ifcollect)) {
            ThemeUtil.setImageResource(mContext, favormenu, R.drawable.musiccenter_icon_menu_isfavor);
        } else {
            ThemeUtil.setImageResource(mContext, favormenu, R.drawable.musiccenter_icon_menu_favor);
        }

        Util.setText(musiccenter_songmenu_detail_name, listname);
        Util.setText(musiccenter_songmenu_detail_brief, brief);

        // Counts above 10000 are shown in units of 10000 with one decimal, so 123456 gives
        // 12.3456, rounded to 12.3, plus the unit string. Exactly 10000 prints as "10000". Zero or
        // a negative or unparsable count leaves numStr null.
        int times = ConvertUtils.toInt(ttimes);
        String numStr = null;
        if (times > 10000) {
            numStr = ConvertUtils.round((float) (times * 1.0d / 10000), 1) + getString(R.string.wan);
        } else if (times > 0) {
            numStr = times + "";
        }
        Util.setText(musiccenter_signmenu_detail_num, numStr);

        // The blur cache key is sign for the default picture and the URL for a loaded cover, so
        // each distinct cover gets its own cached blur.
        if (TextUtils.isEmpty(imageUrl)) {
            ThemeUtil.setImageResource(musiccenter_songmenu_detail_image_blur, R.drawable.musiccenter_player_default_pic);
            blurImage(sign, defaultBm);
        } else {
            HGLImageLoader.loadingImg(mContext, imageUrl, new LoadingImageListener() {
                @Override
                public <T> void onResourceReady(T resource) {
                    // The loader's generic resource is cast to Bitmap; it feeds both the sharp
                    // cover and the blurred backdrop.
                    musiccenter_songmenu_detail_image.setImageBitmap((Bitmap) resource);
                    blurImage(imageUrl, (Bitmap) resource);
                }

                @Override
                public void onLoadFailed() {
                    ThemeUtil.setImageResource(musiccenter_songmenu_detail_image_blur, R.drawable.musiccenter_player_default_pic);
                    blurImage(sign, defaultBm);
                }
            });
        }
        mList = detailBean.getMusic_info();
        // An empty or missing song list leaves the adapter's previous rows untouched and only
        // shows a count of 0.
        if (mList != null && mList.size() > 0) {
            adapter.clearData();
            adapter.appendData(mList);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) musiccenter_songmenu_detail_list.getLayoutParams();
            // The list sits inside a scroll view, so its height is set to hold every row: 48 dp,
            // plus 279 dp for the header area, plus 66 dp per song. For 10 songs that is 48 + 279
            // + 660 = 987 dp.
            params.height = Util.toDip(48) + Util.toDip(279) + mList.size() * Util.toDip(66);
            musiccenter_songmenu_detail_list.setLayoutParams(params);
            Util.setText(musiccenter_songmenu_detail_num, getString(R.string.gong) + mList.size() + getString(R.string.chief));

            musiccenter_songmenu_detail_header_control.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the whole loaded list starting from index 0; mList is the final local
                    // captured from this load, not re-read later.
                    MusicCenterUtil.playMusicList(mContext, sign, mList, 0);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            Util.setText(musiccenter_songmenu_detail_num, getString(R.string.gong) + "0" + getString(R.string.chief));
        }
    }

    private void blurImage(String url, Bitmap bmp) {
        // The blurred image is cached in a file whose name comes from the key. An existing file is
        // loaded directly and skips blurring; otherwise bmp is blurred into the view at screen
        // width by 236 dp, with the same file name handed to FastBlurUtil.
        String fileName = MusicCenterUtil.getBlurImageName(url);
        File file = new File(fileName);
        if (file.exists()) {
            ImageLoaderUtil.loadingImg(mContext, file, musiccenter_songmenu_detail_image_blur, R.drawable.transparent_pic);
        } else {
            FastBlurUtil.blur(mContext, fileName, bmp, musiccenter_songmenu_detail_image_blur, true, Variable.WIDTH, Util.toDip(236));
        }
    }

    // Fades in the action bar and recolors its icons as the content scrolls
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int alpha;
        // Offsets up to 10 px keep the bar clear. Between that and maxScrollDistance, alpha rises
        // linearly; for example, if maxScrollDistance is 708 px, t = 354 gives 354 * 255 / 708 =
        // 127.5, truncated to 127. At or past the maximum, alpha is 255.
        if (t < maxScrollDistance && t > 10) {
            alpha = (int) ((t * 255 * 1.0) / maxScrollDistance);
        } else if (t > 10 && t >= maxScrollDistance) {
            alpha = 255;
        } else {
            alpha = 0;
        }

        ArgbEvaluator evaluator = new ArgbEvaluator();
        // The title fades from white to the end colour while alpha goes from 0 to 100.
        int titleColor = (int) evaluator.evaluate(Math.min(alpha / 100f, 1f), Color.WHITE, 0xFF353535);
        if (titleColor == -149) {
            titleColor = 0xFF353535;
        }
        actionBar.setTitleColor(titleColor);
        // The divider shows only once the bar is fully opaque.
        actionBar.setDividerVisible(alpha >= 255);
        actionBar.getBackground().setAlpha(alpha);

        Bitmap backBitmap = ImageUtils.getBitMapFromResource(mContext, R.drawable.nav_back_2x);
        // White pixels of the back icon are replaced with the title colour, passed as eight hex
        // digits with alpha first, for example "ff353535". All three bitmaps are decoded again on
        // every scroll event.
        backBitmap = ImageUtils.replaceBmColor(backBitmap, "#ffffff", Integer.toHexString(titleColor));
        actionBar.getBackView().setBackground(new BitmapDrawable(backBitmap));

        // Uses the same ifcollect test as setDate2View, so the recoloured favour icon keeps its
        // filled or plain shape.
        int res = ConvertUtils.toBoolean(ifcollect) ? R.drawable.musiccenter_icon_menu_isfavor : R.drawable.musiccenter_icon_menu_favor;
        Bitmap mLocalBitmap = ImageUtils.getBitMapFromResource(mContext, res);
        mLocalBitmap = ImageUtils.replaceBmColor(mLocalBitmap, "#ffffff", Integer.toHexString(titleColor));
        favormenu.setImageBitmap(mLocalBitmap);

        mLocalBitmap = ImageUtils.getBitMapFromResource(mContext, R.drawable.musiccenter_icon_menu_share);
        mLocalBitmap = ImageUtils.replaceBmColor(mLocalBitmap, "#ffffff", Integer.toHexString(titleColor));
        sharemenu.setImageBitmap(mLocalBitmap);

    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Events carrying a different sign are dropped before super sees them, so other modules'
        // events never reach the base handler.
        if (eventBean == null || !TextUtils.equals(sign, eventBean.sign)) {
            return;
        }
        super.onEventMainThread(eventBean);
        if (TextUtils.equals(eventBean.action, "Clear")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(eventBean.action, "RefreshFaver")) {
            // For "RefreshFaver", object must be a non-null Integer, an adapter position.
            // Out-of-range positions are ignored; a valid one flips that song's flag between "1"
            // and anything else, which becomes "1".
            int position = (Integer) eventBean.object;
            if (position >= 0 && position < adapter.getCount()) {
                MusicCenterSongBean bean = (MusicCenterSongBean) adapter.getItem(position);
                if ("1".equals(bean.getIfmusic_collect())) {
                    bean.setIfmusic_collect("0");
                } else {
                    bean.setIfmusic_collect("1");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void goShare() {
        // Sharing needs a loaded detail with a content URL; content and pic_url are added only
        // when non-empty, and the title is always sent even if null.
        if (menuDetailBean == null || TextUtils.isEmpty(menuDetailBean.getContent_url())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", listname);
        if (!TextUtils.isEmpty(brief)) {
            bundle.putString("content", brief);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("pic_url", imageUrl);
        }
        bundle.putString("module", "common");
        bundle.putString("content_url", menuDetailBean.getContent_url());

        Go2Util.goShareActivity(mContext, sign, bundle, menuDetailBean.getShareMap());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // defaultBm is recycled after super.onDestroy, once no view can still draw it.
        ThemeUtil.recycleBitmap(defaultBm);
    }

}

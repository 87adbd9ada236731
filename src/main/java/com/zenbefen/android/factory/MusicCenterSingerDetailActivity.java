/*
 * Shows one singer's detail page: a parallax header picture, name, fan count, follow button,
 * intro, hot songs and latest albums. All of it is filled from a single singer-detail request
 * built from the singer id in the launching intent's "extra" bundle. getData parses the response
 * into bean and intro, sets each section's visibility and hands songs and albums to the two
 * adapters, while getAttention repeats the same request only to refresh the follow state on
 * restart. The field checkd is shared state: setAttention renders it, and attionOrcancelAttention
 * reads it to choose between a follow and a cancel request and flips it on success. Scrolling
 * fades in the action bar and recolours its title and icons, and bus events keep the songs'
 * favourite flags in sync.
 */
package com.zenbefen.android.factory;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MusicCenterAlbumGridAdapter;
import com.zenbefen.android.factory.adapter.MusicCenterSongListAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterSingerInfoBean;
import com.zenbefen.android.factory.bean.MusicCenterSingerIntroBean;
import com.zenbefen.android.factory.bean.MusicCenterSongBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ListViewUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.bitmap.ImageUtils;

import net.appkraft.parallax.ParallaxScrollView;

public class MusicCenterSingerDetailActivity extends MusicCenterBaseActivity implements View.OnClickListener,
        ParallaxScrollView.OnScrollChangeListener {

    /**
     * Whether the user follows this singer. It is set from the server's ifoocus value, flipped
     * after a successful follow or cancel, and decides which of the two requests the follow button
     * sends.
     */
    private boolean checkd = false;
    /**
     * Replaced in onCreate and onNewIntent; every request URL and every child page opened from
     * here appends this string.
     */
    private String singerId = "1";
    private ParallaxScrollView content_layout;
    private ImageView singer_picture, sharemenu;
    private TextView singer_name;
    private LinearLayout funs_layout;
    private TextView singer_funs_num;
    private TextView attention_singer;
    private LinearLayout singer_info_layout;
    private TextView more_singer_infomation;
    private TextView singer_infomation;
    private LinearLayout singer_hot_song_layout;
    private TextView hot_songs_num;
    private TextView more_hot_songs;
    private ListView hot_songs_list;
    private LinearLayout singer_latest_album_layout;
    private TextView more_latest_album;
    private GridView latest_albums_grid;
    private MusicCenterSongListAdapter hotsongAdapter;
    private MusicCenterAlbumGridAdapter latestalbumAdapter;

    /**
     * Last parsed detail response, replaced by both getData and getAttention. intro holds the
     * first entry of its info list and stays null until a response with infos arrives, which
     * onClick checks before reading song and album counts.
     */
    private MusicCenterSingerInfoBean bean;
    MusicCenterSingerIntroBean intro;
    /**
     * Fan count kept locally so a follow or cancel can move the shown number by one without
     * refetching.
     */
    private int funs = 0;
    /**
     * Shown as the action bar title once the page is scrolled past the header.
     */
    private String singername = "";

    /**
     * Menu id registered in initActionBar and matched in onMenuClick.
     */
    private static final int SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_singer_brief, false);
        // Must run before initView, because initView calls getData and the URL is built from
        // singerId; a missing "extra" bundle makes this line throw.
        this.singerId = getIntent().getBundleExtra("extra").getString("singer_id");
        // Views are looked up first, because initView reads these fields.
        assignViews();
        initBaseViews();
        initView();
    }

    private void assignViews() {

        content_layout = (ParallaxScrollView) findViewById(R.id.content_layout);
        singer_picture = (ImageView) findViewById(R.id.singer_picture);
        singer_name = (TextView) findViewById(R.id.singer_name);
        funs_layout = (LinearLayout) findViewById(R.id.funs_layout);
        singer_funs_num = (TextView) findViewById(R.id.singer_funs_num);
        attention_singer = (TextView) findViewById(R.id.attention_singer);
        singer_info_layout = (LinearLayout) findViewById(R.id.singer_info_layout);
        more_singer_infomation = (TextView) findViewById(R.id.more_singer_infomation);
        singer_infomation = (TextView) findViewById(R.id.singer_infomation);
        singer_hot_song_layout = (LinearLayout) findViewById(R.id.singer_hot_song_layout);
        hot_songs_num = (TextView) findViewById(R.id.hot_songs_num);
        more_hot_songs = (TextView) findViewById(R.id.more_hot_songs);
        hot_songs_list = (ListView) findViewById(R.id.hot_songs_list);
        singer_latest_album_layout = (LinearLayout) findViewById(R.id.singer_latest_album_layout);
        more_latest_album = (TextView) findViewById(R.id.more_latest_album);
        latest_albums_grid = (GridView) findViewById(R.id.latest_albums_grid);
    }

    protected void initActionBar() {
        super.initActionBar();
        // The bar starts fully transparent so the header picture shows through; scrollChanged
        // raises the alpha as the page scrolls.
        actionBar.getBackground().setAlpha(0);
        actionBar.setDividerVisible(false);

        View shareView = mLayoutInflater.inflate(R.layout.musiccenter_share_menu_layout, null);
        sharemenu = (ImageView) shareView.findViewById(R.id.share_menu);
        ThemeUtil.setImageResource(mContext, sharemenu, R.drawable.musiccenter_icon_menu_share);
        // Registered under SHARE, so taps come back to onMenuClick with that id.
        actionBar.addMenu(SHARE, shareView);
    }

    @Override
    public void onMenuClick(int id, View view) {
        switch (id) {
            case SHARE:
                goShare();
                break;
            // The -2 id is handled as the back action.
            case -2:
                goBack();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this page re-reads only the follow state, not the whole page.
        getAttention();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for another singer: the id is swapped and the page is reloaded in
        // place.
        singerId = intent.getBundleExtra("extra").getString("singer_id");
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the song rows on every return to the foreground.
        if (hotsongAdapter != null) {
            hotsongAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        content_layout.setPadding(0, 0, 0, Util.toDip(50));
        content_layout.setImageViewToParallax(singer_picture);
        // These tags are the case numbers onClick switches on: 0 follow, 1 more intro, 2 more hot
        // songs, 3 more albums, 4 retry after a failed load.
        attention_singer.setTag(0);
        more_singer_infomation.setTag(1);
        more_hot_songs.setTag(2);
        more_latest_album.setTag(3);
        latest_albums_grid.setFocusable(false);
        hot_songs_list.setFocusable(false);
        hotsongAdapter = new MusicCenterSongListAdapter(layout_4, false, mContext, sign, module_data, true);
        latestalbumAdapter = new MusicCenterAlbumGridAdapter(mContext, sign);
        hot_songs_list.setAdapter(hotsongAdapter);
        hot_songs_list.setDividerHeight(0);
        hot_songs_list.setFooterDividersEnabled(false);
        latest_albums_grid.setAdapter(latestalbumAdapter);
        hot_songs_list.setTag(0);
        latest_albums_grid.setTag(1);
        attention_singer.setOnClickListener(this);
        content_layout.setScrollchangeListenr(this);
        // Tapping the failure layout retries the load through tag 4 in onClick.
        mLoadingFailureLayout.setOnClickListener(this);
        mLoadingFailureLayout.setTag(4);
        getData();
        setListener();
    }

    public boolean checkAttention() {
        // Redraws the button from checkd as it stands and returns that value; getData calls it
        // after issuing its request.
        setAttention(checkd);
        return checkd;
    }

    public void getData() {
        // Same endpoint as getAttention, with the id appended unencoded.
        String url = ConfigureUtils.getUrl(api_data, "music_singer_singer_detail") + "&singer_id=" + singerId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                // An invalid payload and a null parse both switch to the failure layout, whose tap
                // retries through onClick case 4.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    errorView();
                    return;
                }
                bean = JsonUtil.getJsonBean(response, MusicCenterSingerInfoBean.class);

                if (bean == null) {
                    errorView();
                    return;
                }
                // Only the first info entry is used. With no entry, the whole intro block is
                // hidden and checkd keeps its previous value.
                if (bean.getInfos() != null && bean.getInfos().size() > 0) {
                    singer_info_layout.setVisibility(View.VISIBLE);
                    intro = bean.getInfos().get(0);
                    singer_name.setText(intro.getSinger_name());
                    singername = intro.getSinger_name();
                    // For example "12345" becomes 12345, which setFun shows as the fans label
                    // followed by "1万2345".
                    funs = ConvertUtils.toInt(intro.getSinger_fans());
                    setFun(funs);
                    singer_infomation.setText(intro.getSinger_intro());
                    // For example 30 songs gives "(30", then the chief string, then ")".
                    hot_songs_num.setText("(" + intro.getMusic_nums() + getString(R.string.chief) + ")");
                    if (intro.getIndexpic() != null) {

                        // The image's own size is passed along with a target box of full screen
                        // width by 0.8 of that width; a width of 1080 gives 1080 x 864.
                        int width = ConvertUtils.toInt(intro.getIndexpic().getImgwidth());
                        int height = ConvertUtils.toInt(intro.getIndexpic().getImgheight());

                        String imageUrl = intro.getIndexpic().getUrl();
                        ImageLoaderUtil.loadingImg(
                                mContext,
                                singer_picture,
                                ImageLoaderUtil.setImageLoadMap(imageUrl, ImageLoaderUtil.loading_400, Variable.WIDTH,
                                        (int) (Variable.WIDTH * 0.8), width, height), null);
                    }
                    // Any value other than 0 counts as followed here.
                    if (intro.getIfoocus() == 0) {
                        checkd = false;
                    } else {
                        checkd = true;
                    }
                    setAttention(checkd);

                } else {
                    singer_info_layout.setVisibility(View.GONE);
                }
                if (bean.getSongs() != null && bean.getSongs().size() > 0) {
                    singer_hot_song_layout.setVisibility(View.VISIBLE);
                    // Clearing before appending stops rows from piling up when the page reloads
                    // through retry or onNewIntent.
                    hotsongAdapter.clearData();
                    hotsongAdapter.appendData(bean.getSongs());
                    ListViewUtil.setListViewHeightBasedOnChildren(hot_songs_list);
                } else {
                    singer_hot_song_layout.setVisibility(View.GONE);
                }
                if (bean.getAlbums() != null && bean.getAlbums().size() > 0) {
                    singer_latest_album_layout.setVisibility(View.VISIBLE);
                    latestalbumAdapter.clearData();
                    latestalbumAdapter.appendData(bean.getAlbums());
                    ListViewUtil.setGridViewHeightBasedOnChildren(latest_albums_grid);
                } else {
                    singer_latest_album_layout.setVisibility(View.GONE);
                }

                // Hides the loading and failure layouts once all sections are filled; sections
                // with empty lists stay hidden.
                showData();
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                errorView();
            }
        });
        // Runs right after the request is issued and redraws the follow button from the current
        // checkd.
        checkAttention();
    }

    public void getAttention() {
        String url = ConfigureUtils.getUrl(api_data, "music_singer_singer_detail") + "&singer_id=" + singerId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    // Invalid replies and errors are ignored silently, and the button keeps its
                    // last state.
                    return;
                }
                bean = JsonUtil.getJsonBean(response, MusicCenterSingerInfoBean.class);

                if (bean == null) {
                    return;
                }
                if (bean.getInfos() != null && bean.getInfos().size() > 0) {

                    // Only 1 counts as followed here, whereas getData treats any non-zero value as
                    // followed.
                    if (bean.getInfos().get(0).getIfoocus() == 1) {
                        checkd = true;
                    } else {
                        checkd = false;
                    }
                    setAttention(checkd);

                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {

            }
        });
    }

    /**
     * These three methods switch between two overlay layouts: show neither, show the failure one,
     * or show the loading one.
     */
    public void showData() {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    public void errorView() {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.VISIBLE);
    }

    public void loadingView() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the followed label when true; otherwise shows "＋" followed by the follow label.
     */
    public void setAttention(boolean isCheakd) {
        if (isCheakd) {
            attention_singer.setText(getString(R.string.focued));
        } else {
            attention_singer.setText("＋" + getString(R.string.focus));
        }
    }

    private void setListener() {
        more_singer_infomation.setOnClickListener(this);
        more_hot_songs.setOnClickListener(this);
        more_latest_album.setOnClickListener(this);
    }

    public void setFun(int fansCount) {
        // Counts above 10000 are split into ten-thousands and a remainder, e.g. 23456 shows
        // "2万3456". The remainder is not zero-padded, so 20050 shows "2万50". Exactly 10000 falls
        // to the plain branch and shows "10000".
        if (fansCount > 10000) {
            funs_layout.setVisibility(View.VISIBLE);
            singer_funs_num.setText(getString(R.string.fans) + fansCount / 10000 + "万" + fansCount % 10000);
        } else {
            if (fansCount > 0) {
                funs_layout.setVisibility(View.VISIBLE);
                singer_funs_num.setText(getString(R.string.fans) + fansCount);

            } else {
                // Zero or negative counts hide the fan row; this includes a count that drops below
                // one after a cancel.
                singer_funs_num.setText(getString(R.string.fans) + "0");
                funs_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener must carry an Integer tag, or the cast throws.
        int tag = (Integer) v.getTag();
        Bundle bundle;
        switch (tag) {
            case 0:
                // Without a token, the login page opens after a 300 ms delay. Its success callback
                // does nothing, so the follow state is picked up later by onRestart through
                // getAttention.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Util.getHandler(mContext).postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                                @Override
                                public void onLoginSuccess(Context context) {
                                }
                            });
                        }
                    }, 300);
                } else
                    attionOrcancelAttention(Integer.parseInt(singerId));
                break;
            case 1:
                bundle = new Bundle();
                // Passes the first intro entry, so bean must already hold at least one info entry.
                bundle.putSerializable("info", bean.getInfos().get(0));
                Go2Util.startDetailActivity(mContext, sign, "MusicCenterSingerInfo", module_data, bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("singer_id", singerId);
                // Falls back to "0" when no intro has loaded; the target page receives the count
                // as a string.
                bundle.putString("num", intro != null ? intro.getMusic_nums() + "" : "0");
                Go2Util.startDetailActivity(mContext, sign, "MusicCenterSingerHotSong", module_data, bundle);
                break;
            case 3:
                bundle = new Bundle();
                bundle.putString("singer_id", singerId);
                bundle.putString("num", intro != null ? intro.getAlbum_nums() + "" : "0");
                Go2Util.startDetailActivity(mContext, sign, "MusicCenterAlbum", module_data, bundle);
                break;
            case 4:
                // Retry: show the loading layout, then reload the whole page.
                loadingView();
                getData();
                break;
        }

    }

    /**
     * Disables the button until one of the callbacks re-enables it, so a second tap can't send a
     * duplicate request while one is pending. The id comes from Integer.parseInt(singerId), so a
     * non-numeric id throws before this method runs.
     */
    public void attionOrcancelAttention(int id) {
        attention_singer.setEnabled(false);
        if (checkd) {
            // Cancel uses a different endpoint, with the id sent as sid plus type=0; follow sends
            // it as singer_id.
            String url = ConfigureUtils.getUrl(api_data, "music_user_info_cancle_collect") + "&sid=" + id + "&type=0";
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    attention_singer.setEnabled(true);
                    // On an invalid reply, the button is re-enabled but checkd and the count stay
                    // unchanged.
                    if (!ValidateHelper.isHogeValidData(mContext, response)) {
                        return;
                    }
                    CustomToast.showToast(mContext, getString(R.string.cancle_focus_success), 102);
                    // The count shown is computed from funs before it is decremented, so both end
                    // one lower; 10001 becomes 10000 and shows the plain "10000".
                    setFun(funs - 1);
                    funs--;
                    checkd = false;
                    setAttention(checkd);

                }
            }, new HGLNet.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    attention_singer.setEnabled(true);
                    CustomToast.showToast(mContext, getString(R.string.cancle_focus_fail), 101);
                }
            });
        } else {
            String url = ConfigureUtils.getUrl(api_data, "music_singer_singer_focus") + "&singer_id=" + id;
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    attention_singer.setEnabled(true);
                    if (!ValidateHelper.isHogeValidData(mContext, response)) {
                        return;
                    }
                    CustomToast.showToast(mContext, getString(R.string.focus_success), 102);
                    checkd = true;
                    // The same holds for a follow: 10000 becomes 10001 and shows "1万1".
                    setFun(funs + 1);
                    funs++;
                    setAttention(true);

                }
            }, new HGLNet.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                    attention_singer.setEnabled(true);
                    CustomToast.showToast(mContext, getString(R.string.focus_fail), 101);
                }
            });
        }
    }

    @Override
    public void scrollChanged(int left, int top, int oldleft, int oldtop) {
        int alpha;
        // Bands: a top of 11 to 659 gives alpha top/3 (300 gives 100); a top of 10 or less,
        // including negative values, gives 0; 660 and up gives 255 with the title and divider
        // shown. The top<20 branch only catches values of 10 or less, since 11 to 19 already match
        // the first band.
        if (top < 660 && top > 10) {
            alpha = top / 3;
            actionBar.setTitle("");
            actionBar.setDividerVisible(false);
        } else if (top < 20) {
            alpha = 0;
            actionBar.setTitle("");
            actionBar.setDividerVisible(false);
        } else {
            alpha = 255;
            actionBar.setTitle(singername);
            actionBar.setDividerVisible(true);
        }

        actionBar.getBackground().setAlpha(alpha);

        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // The fraction alpha/100, capped at 1, moves the title from white to dark grey over alpha
        // 0 to 100, about top 0 to 300; a top of 150 gives alpha 50 and a colour halfway between.
        int titleColor = (Integer) argbEvaluator.evaluate(Math.min(alpha / 100f, 1f), Color.WHITE, 0xff353535);
        // When the blend yields -149, it is replaced by the dark grey end colour.
        if (titleColor == -149) {
            titleColor = 0xff353535;
        }

        actionBar.setTitleColor(titleColor);
        actionBar.getBackground().setAlpha(alpha);

        // Both icons are re-tinted on every scroll event: white pixels are replaced with the
        // colour in titleColor, so the back and share icons match the title colour.
        Bitmap backBMP = ImageUtils.getBitMapFromResource(mContext, R.drawable.nav_back_2x);
        // toHexString gives eight hex digits including alpha and no '#', e.g. "ff353535" for the
        // dark grey.
        backBMP = ImageUtils.replaceBmColor(backBMP, "#ffffff", Integer.toHexString(titleColor));
        actionBar.getBackView().setBackground(new BitmapDrawable(backBMP));

        Bitmap shareBMP = ImageUtils.getBitMapFromResource(mContext, R.drawable.musiccenter_icon_menu_share);
        shareBMP = ImageUtils.replaceBmColor(shareBMP, "#ffffff", Integer.toHexString(titleColor));
        sharemenu.setImageBitmap(shareBMP);
    }

    public void onEventMainThread(EventBean eventBean) {
        // Events carrying a different sign are dropped before the base class sees them.
        if (eventBean == null || !TextUtils.equals(sign, eventBean.sign)) {
            return;
        }
        super.onEventMainThread(eventBean);
        if (TextUtils.equals(eventBean.action, "Clear")) {
            if (hotsongAdapter != null) {
                hotsongAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(eventBean.action, "RefreshFaver")) {
            // The object must be an Integer position; positions outside the adapter's range are
            // ignored.
            int position = (Integer) eventBean.object;

            if (position >= 0 && position < hotsongAdapter.getCount()) {
                MusicCenterSongBean songBean = (MusicCenterSongBean) hotsongAdapter.getItem(position);
                // Toggles the favourite flag locally: "1" becomes "0", and any other value becomes
                // "1".
                if ("1".equals(songBean.getIfmusic_collect())) {
                    songBean.setIfmusic_collect("0");
                } else {
                    songBean.setIfmusic_collect("1");
                }
                hotsongAdapter.notifyDataSetChanged();
            }
        }
    }

    private void goShare() {
        // Sharing needs a first intro entry and a content URL; without them, the tap does nothing.
        if (bean == null || bean.getInfos() == null || bean.getInfos().size() == 0 || bean.getInfos().get(0) == null
                || TextUtils.isEmpty(bean.getContent_url())) {
            return;
        }
        // This local shadows the field, so this.bean is used below for the content URL and the
        // share map.
        MusicCenterSingerIntroBean bean = this.bean.getInfos().get(0);
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getSinger_name());
        // content and pic_url are added only when present, while title, module and content_url are
        // always set.
        if (!TextUtils.isEmpty(bean.getSinger_intro())) {
            bundle.putString("content", bean.getSinger_intro());
        }

        if (bean.getIndexpic() != null) {
            bundle.putString("pic_url", bean.getIndexpic().getUrl());
        }
        bundle.putString("module", "common");
        bundle.putString("content_url", this.bean.getContent_url());
        Go2Util.goShareActivity(mContext, sign, bundle, this.bean.getShareMap());
    }
}

/*
 * Shows the user's collection as three swipeable fragment pages under a sliding tab strip whose
 * titles carry counts from the music_user_info_nums request. onCreate builds the fixed fragment
 * list and the tab colours. Every onStart, and every "RefreshFaver" event carrying this activity's
 * sign, calls getNumsData, and each of its outcomes ends in adapterModuleData with three titles.
 * adapterModuleData makes the pager adapter on its first call, afterwards hands it the same list
 * again, and restores the last selected page from index.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyFragmentPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.fragment.MusicCenterMySongFragment;
import com.zenbefen.android.factory.fragment.MusicCenterMySongMenuFragment;
import com.zenbefen.android.factory.fragment.MusicCenterMySpecialFragment;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SlidingTabLayout;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心我的收藏
 */
public class MusicCenterMyFavorActivity extends MusicCenterBaseActivity {

    private SlidingTabLayout musiccenter_tag_layout;
    private ViewPager view_pager;
    private MyFragmentPagerAdapter adapter;
    /**
     * Filled once by initData in tab order and shared with the adapter; adapterModuleData passes
     * this same list on later calls, so tab i keeps showing fragment i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Selected tab text and indicator colour, from the module or config colour scheme with #f19149
     * as fallback; defaultColor, with fallback #333333, colours unselected tab text.
     */
    private int titleCheckedColor;
    private int defaultColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_mine_faver_layout);
        assignViews();
        titleCheckedColor = ConfigureUtils.getMultiColorByMain(module_data,
                ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme",
                "#f19149");
        defaultColor = ConfigureUtils.getMultiColor(module_data,
                "attrs/CompColumnBar/columnFontColor", "#333333");
        initData();
        // Sets the tab strip to three quarters of Variable.WIDTH, truncated: a width of 1080 gives
        // 810, and 1081 also gives 810.
        musiccenter_tag_layout.getLayoutParams().width = (int) (Variable.WIDTH * 0.75);
    }

    private void assignViews() {
        musiccenter_tag_layout = (SlidingTabLayout) findViewById(R.id.musiccenter_tag_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override protected void onStart() {
        super.onStart();
        getNumsData();
    }

    @Override protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.my_collect));
    }

    /**
     * Requests the three counts and turns them into tab titles; the refused, parsed, failed-parse
     * and network-error paths each end in adapterModuleData with titles ordered music, special,
     * song menu, matching fragmentList.
     */
    private void getNumsData(){
        String url=ConfigureUtils.getUrl(api_data, "music_user_info_nums");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override public void successResponse(String json) {
                if(!ValidateHelper.isHogeValidData(mContext, json, false)){
                    // A refused answer falls back to the plain titles, as a network error does.
                    String[] arr={getString(R.string.music),
                            getString(R.string.special),
                            getString(R.string.song_menu)};
                    adapterModuleData(arr);
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String songS= JsonUtil.parseJsonBykey(jsonObject,"songs");
                    String albumS=JsonUtil.parseJsonBykey(jsonObject,"albums");
                    String setlistS=JsonUtil.parseJsonBykey(jsonObject,"setlists");
                    // Each title is the label, a space and the count: with songs "12" the first
                    // title is the music label plus " 12", and an empty count leaves the label
                    // with a trailing space.
                    String[] arr={getString(R.string.music)+" "+(Util.isEmpty(songS)?"":songS),
                            getString(R.string.special)+" "+(Util.isEmpty(albumS)?"":albumS),
                            getString(R.string.song_menu)+" "+(Util.isEmpty(setlistS)?"":setlistS)};

                    adapterModuleData(arr);
                }catch (Exception e){
                    // Any parse failure drops all three counts, not just the bad one, and shows
                    // the plain labels.
                    String[] arr={getString(R.string.music),
                            getString(R.string.special),
                            getString(R.string.song_menu)};
                    adapterModuleData(arr);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override public void errorResponse(String errorResponse) {
                String[] arr={getString(R.string.music),
                        getString(R.string.special),
                        getString(R.string.song_menu)};
                adapterModuleData(arr);
            }
        });
    }


    /**
     * Builds the three pages in fixed order, all tied to this activity's sign; the song page gets
     * 1 here, while the recently played screen builds the same class with 2.
     */
    private void initData() {
        fragmentList.clear();
        BaseFragment fragment;
        for (int i = 0; i < 3; i++) {
            fragment = null;
            switch (i) {
                case 0:
                    fragment = new MusicCenterMySongFragment(1,sign);
                    break;
                case 1:
                    fragment = new MusicCenterMySpecialFragment(sign);
                    break;
                case 2:
                    fragment = new MusicCenterMySongMenuFragment(sign);
                    break;
                default:
                    break;
            }
            fragmentList.add(fragment);
        }
    }

    /**
     * Last selected page, kept by the page listener, so a later title refresh returns to that page
     * instead of page 0.
     */
    private int index=0;
    private void adapterModuleData(String[] arr) {
        // Only the first call creates and attaches the adapter; later calls keep it and just call
        // setList.
        if (adapter == null) {
            FragmentManager fm = getSupportFragmentManager();
            adapter = new MyFragmentPagerAdapter(fm, fragmentList);
            view_pager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // Restores the remembered page before the tab strip rebinds to the pager with the new
        // titles.
        view_pager.setCurrentItem(index);
        musiccenter_tag_layout.setIndicatorColor(titleCheckedColor);
        musiccenter_tag_layout.setTextSelectColor(titleCheckedColor);
        musiccenter_tag_layout.setTextUnselectColor(defaultColor);
        musiccenter_tag_layout.setViewPager(view_pager,arr);

        // setOnPageChangeListener holds a single listener, so each refresh replaces the previous
        // one instead of adding another.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                index=position;
                // Only landing on page 0 calls left2Right; other pages just record their position.
                if(position==0){
                    left2Right();
                }

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }





    @Override protected void left2Right() {
        super.left2Right();
    }

    @Override public void onEventMainThread(EventBean event) {
        // Events with no sign or another activity's sign are dropped before the base class sees
        // them.
        if(event==null|| !TextUtils.equals(sign,event.sign))return;
        super.onEventMainThread(event);
        if(TextUtils.equals(event.action,"RefreshFaver")){
            getNumsData();
        }
    }
}

/*
 * Builds a music center screen: a ViewPager with three pages (song menu, singer and mine), whose
 * tab strip of radio buttons is set as the action bar's title view. getContentView inflates the
 * layout, reads the tab title colors and restores the saved play mode. It then sizes the pager,
 * attaches the page listener, and fills fragmentList and the adapter. initActionBar adds a search
 * menu and creates one tab for each entry fragmentList holds at that moment. Swiping a page and
 * tapping a tab both end in changeState, which keeps the highlighted tab in step with the current
 * page.
 */
package com.zenbefen.android.factory;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyFragmentPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.base.MusicCenterBaseFragment;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.constants.MusicCenterApi;
import com.zenbefen.android.factory.fragment.MusicCenterMineFragment;
import com.zenbefen.android.factory.fragment.MusicCenterSingerFragment;
import com.zenbefen.android.factory.fragment.MusicCenterSongMenuFragment;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class ModMusicCenterStyle1Fragment extends MusicCenterBaseFragment {
    /**
     * Menu id registered with the action bar in initActionBar and matched again in onMenuClick to
     * open the search screen.
     */
    public final int MENU_SEARCH = 102;

    private ViewPager mViewPager;
    private MyFragmentPagerAdapter adapter;
    private int titleCheckedColor, titleUnCheckedColor;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Page shown when the adapter is set, and tab highlighted when the tabs are built; nothing in
     * this class changes it from 0.
     */
    private int index = 0;
    /**
     * Tab buttons in page order, so button i belongs to fragmentList entry i; changeState relies
     * on this to pair a page position with a tab.
     */
    private ArrayList<RadioButton> btn_list = new ArrayList<RadioButton>();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        isMainFragment = true;
        mContentView = inflater.inflate(R.layout.musiccenter_layout, null);
        titleUnCheckedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleUnCheckedColor", "#929292");
        // The checked color falls back first to the app-wide navBarTitleColor value and only then
        // to white.
        titleCheckedColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        // initViews must run before setListener and initData, because both of those use
        // mViewPager, which initViews looks up.
        initDefaultData();
        initViews();
        setListener();
        initData();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the drawer main UI, the sliding menu's above-touch mode is set to 0 while this screen
        // is resumed and back to 1 in onStop.
        if (ConfigureUtils.mainUI == MainUI.drawer) {
            if (mContext instanceof BaseSlidingActivity) {
                ((BaseSlidingActivity) mContext).getSlidingMenu().setTouchModeAbove(0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ConfigureUtils.mainUI == MainUI.drawer) {
            if (mContext instanceof BaseSlidingActivity) {
                ((BaseSlidingActivity) mContext).getSlidingMenu().setTouchModeAbove(1);
            }
        }
    }


    private void initDefaultData() {
        // -1 means no play mode has been loaded yet
        if (MusicCenterApi.MUSIC_PLAY_CUR_MODE == -1) {
            // Falls back to mode 0 when no play mode has been saved.
            MusicCenterApi.MUSIC_PLAY_CUR_MODE = mSharedPreferenceService.get(MusicCenterApi.MUSIC_PLAY_MODE, 0);
        }
    }


    private void initData() {
        fragmentList.clear();
        // Builds exactly three pages in a fixed order that must match the tab labels in
        // setActionBarTab (0 song menu, 1 singer, 2 mine).
        for (int i = 0; i < 3; i++) {
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new MusicCenterSongMenuFragment(sign);
                    break;
                case 1:
                    fragment = new MusicCenterSingerFragment(sign);
                    break;
                case 2:
                    fragment = new MusicCenterMineFragment(sign);
                    break;
                default:
                    break;
            }
            fragmentList.add(fragment);
        }

        // Sends the rebuilt list to the pager, either through a new adapter or the existing one.
        adapterModuleData();
    }

    @Override
    protected void initActionBar() {
        ImageView searchImg = new ImageView(mContext);
        ThemeUtil.setImageResource(searchImg, R.drawable.musiccenter_icon_player_palymode_search);
        searchImg.setPadding(Util.toDip(12), Util.toDip(12), Util.toDip(12), Util.toDip(12));
        actionBar.addMenu(MENU_SEARCH, searchImg);
        super.initActionBar();
        // Builds the tabs after super.initActionBar, so they replace whatever title views the base
        // setup placed.
        setActionBarTab();
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        switch (menuId) {
            case MENU_SEARCH:
                Go2Util.startDetailActivity(mContext, sign, "MusicCenterSearch", module_data, null);
                break;
        }
    }

    private void initViews() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.view_pager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // With the pager pinned to the bottom, the margin below lifts its bottom edge by the
        // bottom menu's height.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (!ConfigureUtils.isMoreModule(sign) && isMainFragment) {
            // Applied only on a main fragment outside the "more" module; menuActualHeight is
            // preferred, then menuHeight, then 0.
            params.setMargins(0, 0, 0, Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0))));
        }
        mViewPager.setLayoutParams(params);
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void changeState(int position) {
        // Checking a button inside a RadioGroup unchecks the others in that group; the position
        // must be below btn_list.size().
        btn_list.get(position).setChecked(true);
        for (int i = 0; i < btn_list.size(); i++) {
            int color = titleUnCheckedColor;
            // For example, position 1 gives tab 1 the checked color at 16 and tabs 0 and 2 the
            // unchecked color at 14.
            int size = 14;
            if (i == position) {
                color = titleCheckedColor;
                size = 16;
                btn_list.get(i).setTextColor(color);
                btn_list.get(i).setTextSize(size);
            } else {
                btn_list.get(i).setTextColor(color);
                btn_list.get(i).setTextSize(size);
            }
        }
    }


    private void adapterModuleData() {
        // The first call creates the adapter on the activity's fragment manager; later calls only
        // hand the adapter the refreshed list.
        if (adapter == null) {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            adapter = new MyFragmentPagerAdapter(supportFragmentManager,
                    fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        mViewPager.setCurrentItem(index);
    }

    private void setActionBarTab() {
        btn_list.clear();
        RadioGroup group = new RadioGroup(mContext);
        group.setGravity(Gravity.CENTER);
        group.setOrientation(LinearLayout.HORIZONTAL);
        // The tab strip is 470/750 of the screen width; for a WIDTH of 1080, integer math gives
        // 1080 * 470 / 750 = 676 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH * 470 / 750, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        group.setLayoutParams(params);

        RadioGroup.LayoutParams menuParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.CENTER;
        menuParams.weight = 1;
        menuParams.setMargins(Util.toDip(5), 0, Util.toDip(5), 0);

        for (int i = 0; i < fragmentList.size(); i++) {
            RadioButton button = new RadioButton(mContext);
            button.setGravity(Gravity.CENTER);
            // A transparent drawable hides the radio circle, so each tab shows only its text.
            button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            button.setLayoutParams(menuParams);
            switch (i) {
                case 0:
                    button.setText(getString(R.string.song_menu));
                    break;
                case 1:
                    button.setText(getString(R.string.singer));
                    break;
                case 2:
                    button.setText(getString(R.string.mine));
                    break;
                default:
                    break;
            }
            // These starting size and color values are overwritten by the changeState call after
            // the loop.
            button.setTextSize(16);
            button.setTextColor(titleUnCheckedColor);
            // The tab stores its index as a string; the click handler parses it back, and the page
            // change then fires onPageSelected, which updates the tab styles.
            button.setTag(i + "");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(ConvertUtils.toInt(view.getTag().toString()));
                }

            });
            group.addView(button);
            btn_list.add(button);
        }

        // Highlights the tab for the current index before the group becomes the action bar title.
        changeState(index);
        actionBar.removeTitleViews();
        actionBar.setTitleView(group);
    }

    /**
     * Left empty, so this screen does nothing for this callback.
     */
    @Override
    public void left2Right() {
    }

}

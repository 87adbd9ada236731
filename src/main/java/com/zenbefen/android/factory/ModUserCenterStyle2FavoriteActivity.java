/*
 * Shows the user's saved favorites in three tabs (articles, picture sets, videos) inside a pager,
 * and has an edit mode for picking and deleting items. When the configured attrs/cloudCollection
 * value is "1", lists come from a paged cloud request that needs a user token, and deletions go
 * through FavoriteUtil.removeNetFavor. Otherwise both reads and deletions use the local store
 * through FavoriteUtil. Every load goes through onLoadMore, which is called on resume, on page
 * selection and after a delete, and fills the tab's adapter and its dataBean entry. The selected
 * tab index in currentPosition decides which entries of delete_state and dataBean, which adapter
 * and which row layout the other methods use.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ExtraBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.HogeImageView;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadListener so that each tab's ListViewLayout, registered in initView, calls
 * back into onLoadMore when it wants data.
 */
public class ModUserCenterStyle2FavoriteActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * One ListViewLayout per tab, whose index matches the tab position. It is filled by initView,
     * and resetActionBar and onPageSelected index into it with currentPosition.
     */
    private List<ListViewLayout> listViews;
    /**
     * Holds the most recent load result. It is shared by both load paths and overwritten on each
     * load, and the same instance is stored into dataBean.
     */
    private ArrayList<FavorBean> favorList;
    DataListAdapter adapter;

    /**
     * Ids passed to addLeftView and addMenu and matched again in onMenuClick.
     */
    private static final int leftSelectAll = 11102;
    private static final int rightEdit = 11103;

    private LinearLayout favor_list_layout;
    /**
     * Pager holding one page per tab plus the column tab bar; its page changes update
     * currentPosition.
     */
    private MyDataList pagerView;
    /**
     * Inflated page roots handed to pagerView, one per tab, each containing the matching listViews
     * entry.
     */
    private List<View> views;

    /**
     * Delete button under the lists. It is only made visible in edit mode while the current tab
     * has rows.
     */
    private TextView delete;
    /**
     * Toggled by the right menu item. It decides whether rows show checkboxes and whether the
     * action bar shows select-all.
     */
    private boolean isEdit = false;
    /**
     * Tab position mapped to the data ids selected for deletion on that tab. It is replaced by an
     * empty map when edit mode is left, so selections do not carry over.
     */
    private Map<Integer, List<String>> delete_state;
    /**
     * The list loaded for each tab position (dropped when a reload empties the tab), used to rebind
     * rows and for select-all.
     */
    private Map<Integer, ArrayList<FavorBean>> dataBean;
    /**
     * Index of the selected tab, 0 to 2. It starts at 0 and is changed only in onPageSelected.
     */
    private int currentPosition;
    /**
     * Compared against "1" everywhere it is used; the default "0", or any other value, selects the
     * local store.
     */
    private String isCloudCollection;//是否使用云收藏

    /**
     * Reloads the current tab from offset 0 each time the screen returns to the foreground.
     * deleteFavor also calls this method to refresh after a cloud delete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Guards against an empty tab list before indexing it with currentPosition.
        if (listViews != null && listViews.size() > 0) {
            onLoadMore(listViews.get(currentPosition), true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter2_favorite_layout);
        // Read before initView, because the adapters and onLoadMore branch on it.
        isCloudCollection = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0");
        findViewById(R.id.root).setBackgroundColor(ModuleData.getListBgColor(module_data));
        favor_list_layout = (LinearLayout) findViewById(R.id.favor_list_layout);
        delete = (TextView) findViewById(R.id.delete);
        int color = ModuleData.getButtonBgColor(module_data);
        delete.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(4, color, 0, color));
        // The pager receives the module config and the action bar; tabs and pages are attached
        // later in initView.
        pagerView = new MyDataList(
                mContext
                , 0
                , module_data
                , actionBar);
        pagerView.getCompColumnBarBase().setColumnAverage(true);
        pagerView.enableTabBar(true);
        favor_list_layout.addView(pagerView);

        actionBar.setTitle(Util.getString(R.string.info_myfavor_text));
        delete_state = new HashMap<>();
        dataBean = new HashMap<>();
        // initView must run before resetActionBar, because resetActionBar indexes listViews with
        // currentPosition and would fail on an empty list.
        initView();
        resetActionBar();
    }

    /**
     * Rebuilds the action bar for the current mode. Edit mode gets a select-all label on the left
     * and a finish label on the right; normal mode gets the back view and an edit label. It then
     * rebinds the current tab's rows so their checkboxes appear or disappear.
     */
    protected void resetActionBar() {
        TextView menu_tv = Util.getNewTextView(mContext);
        // Old left views and the edit menu are removed first so that repeated calls replace them
        // instead of stacking new ones.
        actionBar.removeAllLeftView();
        actionBar.removeMenu(rightEdit);
        if (isEdit) {
            TextView tv = Util.getNewTextView(mContext);
            tv.setText(Util.getString(R.string.user_choose_all));
            tv.setTextColor(ModuleData.getNavBarTitleColor(module_data));
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
            actionBar.addLeftView(leftSelectAll, tv, false);
            menu_tv.setText(Util.getString(R.string.user_finish));
            // In edit mode the delete button is only offered when the current tab already shows
            // rows.
            if (listViews.get(currentPosition).getAdapter() != null && listViews.get(currentPosition).getAdapter().getCount() > 0) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
        } else {
            actionBar.removeAllLeftView();
            menu_tv.setText(Util.getString(R.string.user_edit));
            // -2 is the id under which the action bar's own back view is put back.
            actionBar.addLeftView(-2, actionBar.getBackView());
            delete.setVisibility(View.GONE);
        }
        menu_tv.setTextSize(16);
        menu_tv.setGravity(Gravity.CENTER_VERTICAL);
        menu_tv.setPadding(0, 0, Util.toDip(10), 0);
        menu_tv.setTextColor(ModuleData.getNavBarTitleColor(module_data));
        actionBar.addMenu(rightEdit, menu_tv, false);
        // Clearing and re-appending the same loaded list makes appendData call
        // notifyDataSetChanged, so getView runs again and reads the new isEdit value.
        if (listViews.get(currentPosition) != null) {
            if (listViews.get(currentPosition).getAdapter() != null && listViews.get(currentPosition).getAdapter().getCount() > 0) {
                listViews.get(currentPosition).getAdapter().clearData();
                listViews.get(currentPosition).getAdapter().appendData(dataBean.get(currentPosition));
            } else {
                listViews.get(currentPosition).getAdapter().clearData();
            }
        }
    }

    /**
     * Handles the two custom action bar entries and passes every other id to the base activity.
     */
    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            case leftSelectAll:
                // Select-all replaces the current tab's selection with the ids of its last loaded
                // list, then rebinds the rows so every checkbox shows as chosen. Nothing happens
                // if that tab has not loaded yet or has been emptied.
                ArrayList<FavorBean> currentTabList = dataBean.get(currentPosition);
                if (currentTabList != null) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < currentTabList.size(); i++) {
                        list.add(currentTabList.get(i).getData_id());
                    }
                    delete_state.put(currentPosition, list);
                    listViews.get(currentPosition).getAdapter().clearData();
                    listViews.get(currentPosition).getAdapter().appendData(currentTabList);
                }
                break;
            // Leaving edit mode drops every tab's selection by replacing the map. Entering keeps
            // the (empty) map, and resetActionBar then redraws the bar and the rows.
            case rightEdit:
                if (isEdit) {
                    isEdit = false;
                    delete_state = new HashMap<>();
                } else {
                    isEdit = true;
                }
                resetActionBar();
                break;
            default:
                super.onMenuClick(menuId, view);
                break;
        }
    }

    /**
     * Builds one page per tab. The tab tags 1, 2 and 3 are translated into module names in
     * onLoadMore, and the order here must match the position cases 0, 1 and 2 used by the delete
     * handler and getView.
     */
    private void initView() {
        ArrayList<TabData> data = new ArrayList<>();
        data.add(new TabData(Util.getString(R.string.user_collect_article), 1));
        data.add(new TabData(Util.getString(R.string.user_collect_tuji), 2));
        data.add(new TabData(Util.getString(R.string.user_collect_video), 3));

        // Column height comes from module config and defaults to 35; it is converted with toDip
        // before being passed to the list.
        int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);
        views = new ArrayList<>();
        listViews = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            View item_view = mLayoutInflater.inflate(R.layout.usercenter2_favor_views_layout, null);
            ListViewLayout listViewLayout = (ListViewLayout) item_view.findViewById(R.id.listview);
            listViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data));
            listViewLayout.getListView().init(Util.toDip(columnHeight), 8);
            // Registers this activity as the list's load callback, so the list's own load requests
            // arrive in onLoadMore.
            listViewLayout.setListLoadCall(this);
            listViewLayout.setAdapter(new FavoriteAdapter());
            listViewLayout.setTabData(data.get(i));
            listViewLayout.setEmptyImage(R.drawable.favor_nodata_2x);
            // Pull-to-refresh and pull-to-load start off; the cloud path turns loading on again
            // only after a full page arrives.
            listViewLayout.getListView().setPullRefreshEnable(false);
            listViewLayout.getListView().setPullLoadEnable(false);
            listViews.add(listViewLayout);
            views.add(item_view);
        }
        pagerView.setViews(views);
        pagerView.getCompColumnBarBase().setTagsList(data).setColumnAverage(true).showColunmBar();

        delete.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Delete works on the ids selected on the current tab and does nothing when there
                // are none.
                List<String> list = delete_state.get(currentPosition);
                if (list != null && list.size() > 0) {
                    String moudle_id = "";
                    // Tab position is mapped to the same module name that onLoadMore derives from
                    // the tab tag, for example position 1 gives "tuji".
                    switch (currentPosition) {
                        case 0:
                            moudle_id = "news";
                            break;
                        case 1:
                            moudle_id = "tuji";
                            break;
                        case 2:
                            moudle_id = "video";
                            break;
                    }
                    // The ids are joined with a trailing comma and the last character is cut off.
                    // For example, ids "a" and "b" give "a,b," and then "a,b". The size check
                    // above makes sure there is a comma to remove.
                    StringBuilder data_id = new StringBuilder();
                    for (int j = 0; j < list.size(); j++) {
                        data_id.append(list.get(j)).append(",");
                    }

                    String contentIds = data_id.toString().substring(0, data_id.toString().length() - 1);
                    // In cloud mode one bean carries the module name as both the app and mod
                    // unique id, plus every selected id in content_id. The local path hands the id
                    // list to removeFavors as it is.
                    if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
                        //使用云收藏
                        FavorBean bean=new FavorBean();
                        bean.setApp_uniqueid(moudle_id);
                        bean.setMod_uniqueid(moudle_id);
                        bean.setContent_id(contentIds);
                        deleteFavor(bean);
                    }else {
                        FavoriteUtil.removeFavors(fdb,list,moudle_id);
                    }
                    // The selection is emptied in place and the tab is reloaded at once. In cloud
                    // mode deleteFavor reloads again after its success callback.
                    list.clear();
                    delete_state.put(currentPosition, list);
                    onLoadMore(listViews.get(currentPosition), true);
                }
            }
        });
    }

    /**
     * The swipe-back gesture is passed on to the base class only while the tab bar is at its first
     * position; on other tabs it is ignored.
     */
    @Override
    protected void left2Right() {
        if (pagerView != null && pagerView.isNonLeftView()) {
            super.left2Right();
        }
    }

    /**
     * Loads favorites for one tab list. In cloud mode it requests a page from the server and
     * either replaces or extends the rows. In local mode it reads the whole module list from the
     * store. It always ends by calling showData, except when the user has to log in first.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        if (isRefresh) {
            xListLayout.updateRefreshTime();
        }
        // The answer goes to the list asked for, even when another tab is selected by then.
        final DataListAdapter adapter = xListLayout.getAdapter();
        // Position of the requesting list, used for the cloud result. indexOf gives -1 for a list
        // not in listViews, and then no dataBean entry is written.
        final int tab = listViews.indexOf(xListLayout);

        // The tag set in initView picks the module: 1 is news, 2 is tuji and 3 is video. Any other
        // tag leaves the name null.
        String moudle_name = null;
        if ("1".equals("" + xListLayout.getTab().getTag())) {
            moudle_name = "news";
        } else if ("2".equals("" + xListLayout.getTab().getTag())) {
            moudle_name = "tuji";
        } else if ("3".equals("" + xListLayout.getTab().getTag())) {
            moudle_name = "video";
        }

        if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
            //使用云收藏
            if(Util.isEmpty(Variable.SETTING_USER_TOKEN)){
                CustomToast.showToast(mContext, Util.getString(com.zenbefen.android.factory.compbase.R.string.login_first),100);
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                    }
                });
                return;
            }

            HashMap<String, String> value = new HashMap<String, String>();
            value.put("app_uniqueid", moudle_name);
            value.put("orderby", "update_time");
            // A refresh starts at offset "0"; a further page starts after the rows already in the
            // adapter. For example, with 20 rows shown the request asks from "20".
            value.put("offset", String.valueOf(isRefresh ? "0" : adapter.getCount()));
            String mUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "cloudCollection/favorite_show", value);
            mDataRequestUtil.request(mUrl, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    // An invalid or empty response only clears the rows when it is a refresh in
                    // edit mode; dataBean keeps its old entry.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isEdit && isRefresh) {
                            adapter.clearData();
                            adapter.notifyDataSetChanged();
                        }
                        xListLayout.showData(true);
                        return;
                    }
                    // favorList is parsed before the checks, so the shared field holds this page
                    // even when it turns out to be empty.
                    favorList = JsonUtil.getJsonList(response, FavorBean.class);
                    if (favorList != null && favorList.size() > 0) {
                        // A refresh replaces the adapter contents and the tab's dataBean entry; a
                        // further page is added to them.
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        // The adapter copies the page's entries. The prepend below changes only
                        // favorList, so the adapter gets just the new page with no duplicates.
                        adapter.appendData(favorList);
                        // Loading more stays enabled only while a page comes back full. For
                        // example, if DEFAULT_COUNT is 20, a page of 12 turns it off.
                        xListLayout.setPullLoadEnable(favorList.size() >= Variable.DEFAULT_COUNT);
                        // On a further page, the earlier entries are put in front so that dataBean
                        // holds every loaded page in order. For example, 20 stored rows plus a new
                        // page of 5 give a stored list of 25.
                        if (!isRefresh && dataBean.get(tab) != null) {
                            favorList.addAll(0, dataBean.get(tab));
                        }
                        // Only positions 0 to 2 are stored, so a tab of -1 leaves dataBean
                        // untouched.
                        switch (tab) {
                            case 0:
                                dataBean.put(0, favorList);
                                break;
                            case 1:
                                dataBean.put(1, favorList);
                                break;
                            case 2:
                                dataBean.put(2, favorList);
                                break;
                        }
                    } else if (isRefresh) {
                        adapter.clearData();
                        dataBean.remove(tab);
                    }
                    xListLayout.showData(true);
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // The toast text is a fixed literal; the list still leaves its loading state
                    // through showData.
                    CustomToast.showToast(mActivity, "获取数据失败", 0);
                    xListLayout.showData(true);
                }
            });
        }else {
            // Local mode writes into the adapter and dataBean slot of currentPosition, not of the
            // requesting list, and replaces the rows with the module's full list.
            try {
                // Copying into a new ArrayList throws if the store returns null; the catch below
                // takes that case and finally still calls showData.
                favorList = new ArrayList<>(FavoriteUtil.getFavorListByModule(fdb, moudle_name));
                if (favorList != null && favorList.size() > 0) {
                    listViews.get(currentPosition).getAdapter().clearData();
                    listViews.get(currentPosition).getAdapter().appendData(favorList);
                    switch (currentPosition) {
                        case 0:
                            dataBean.put(0, favorList);
                            break;
                        case 1:
                            dataBean.put(1, favorList);
                            break;
                        case 2:
                            dataBean.put(2, favorList);
                            break;
                    }
                } else if (isEdit) {
                    listViews.get(currentPosition).getAdapter().clearData();
                    listViews.get(currentPosition).getAdapter().notifyDataSetChanged();
                    dataBean.remove(currentPosition);
                }
                // The whole local list is already shown, so there is no further page to load.
                xListLayout.setPullLoadEnable(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the read failed, so the list never stays in its loading
                // state.
                xListLayout.showData(true);
            }
        }
    }

    /**
     * Keeps its own list of favorites for one tab. The row layout, module label and image source
     * are chosen from currentPosition and the cloud setting at bind time, not from the item
     * itself.
     */
    private class FavoriteAdapter extends DataListAdapter {
        private String module_id = "";
        private ArrayList<FavorBean> list;
        /**
         * Thumbnail size for article and video rows: 115dp wide, with height = width * 170 / 230.
         * For example, 345px wide gives 345 * 170 / 230 = 255px tall.
         */
        private int imgWidth = Util.toDip(115);
        private int imgHeight = imgWidth * 170 / 230;
        /**
         * Cover size for picture-set rows: screen width minus 20dp, with height set to 0.4 of the
         * width. For example, 1080 - 60 = 1020px wide gives 408px tall.
         */
        private int pic_w = Variable.WIDTH - Util.dip2px(20);
        private int pic_h = (int) (0.4 * pic_w);


        public FavoriteAdapter() {
            list = new ArrayList<>();

        }

        @Override
        public void clearData() {
            list.clear();
        }

        @Override
        public void appendData(ArrayList l) {
            list.addAll(l);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteViewHolder holder = null;
            // Views are looked up and sized once per inflated row, then kept in the holder stored
            // as the view's tag.
            if (convertView == null) {
                holder = new FavoriteViewHolder();
                convertView=mLayoutInflater.inflate(R.layout.usercenter2_favor_list_item_style2, null);
                holder.favorLayout = (LinearLayout) convertView.findViewById(R.id.favor_layout);
                holder.favorCheckboxRl = (RelativeLayout) convertView.findViewById(R.id.favor_checkbox_rl);
                holder.favorCheckbox = (CheckBox) convertView.findViewById(R.id.favor_checkbox);

                holder.favorRootLl = (LinearLayout) convertView.findViewById(R.id.favor_root_ll);
                holder.favorRootLl.setBackgroundResource(R.drawable.mxu_jichu_sytle2_bg);

                holder.favorTagTv = (TextView) convertView.findViewById(R.id.favor_tag_tv);
                holder.favorNewsLayout = (LinearLayout) convertView.findViewById(R.id.favor_news_layout);
                holder.favorNewsPicImg = (RoundedImageView) convertView.findViewById(R.id.favor_news_pic_img);
                // The article and video thumbnail gets its fixed size before any image is loaded.
                holder.favorNewsPicImg.getLayoutParams().height = imgHeight;
                holder.favorNewsPicImg.getLayoutParams().width = imgWidth;
                holder.favorVodPlayImg = (ImageView) convertView.findViewById(R.id.favor_vod_play_img);
                holder.favorNewsTitleTv = (TextView) convertView.findViewById(R.id.favor_news_title_tv);
                holder.favorNewTimeTv = (TextView) convertView.findViewById(R.id.favor_new_time_tv);
                holder.favorPicLayout = (LinearLayout) convertView.findViewById(R.id.favor_pic_layout);
                holder.favorPicTitleTv = (TextView) convertView.findViewById(R.id.favor_pic_title_tv);
                holder.favorPicRl1 = (RelativeLayout) convertView.findViewById(R.id.favor_pic_rl1);
                holder.favorPicImg1 = (HogeImageView) convertView.findViewById(R.id.favor_pic_img1);
                holder.favorCountTvPic = (TextView) convertView.findViewById(R.id.favor_count_tv_pic);
                holder.favorPicTimeTv = (TextView) convertView.findViewById(R.id.favor_pic_time_tv);
                holder.favorPicImg2 = (HogeImageView) convertView.findViewById(R.id.favor_pic_img2);
                holder.favorPicImg3 = (HogeImageView) convertView.findViewById(R.id.favor_pic_img3);

                // The picture-set cover is given the screen-derived size through its
                // RelativeLayout params.
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) holder.favorPicImg1.getLayoutParams();
                mLayoutParams.width = pic_w;
                mLayoutParams.height = pic_h;
                holder.favorPicImg1.setLayoutParams(mLayoutParams);
                convertView.setTag(holder);
            } else {
                holder = (FavoriteViewHolder) convertView.getTag();
            }
            // Extra may be missing; the final copy is what the click listener below checks.
            final FavorBean bean = list.get(position);
            ExtraBean jsonBean = null;
            if(bean!=null){
                jsonBean = bean.getExtra();
            }
            final ExtraBean finalJsonBean = jsonBean;
            // Every row in the list uses the layout of the selected tab: 0 for the article style,
            // 1 for the picture-set style, and 2 for the article style with a play icon.
            switch (currentPosition) {
                case 0:
                    module_id = "news";
                    holder.favorPicLayout.setVisibility(View.GONE);
                    holder.favorNewsLayout.setVisibility(View.VISIBLE);
                    holder.favorVodPlayImg.setVisibility(View.GONE);
                    holder.favorTagTv.setText(Util.getString(R.string.user_news));
                    // Cloud items take their image from indexpic, local items from pic1; no load
                    // is started when the URL is empty.
                    if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
                        if(bean.getIndexpic()!=null && !TextUtils.isEmpty(bean.getIndexpic().getUrl())){
                            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.favorNewsPicImg, imgWidth, imgHeight);
                        }
                    }else {
                        if (!TextUtils.isEmpty(bean.getPic1())) {
                            ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), holder.favorNewsPicImg, imgWidth, imgHeight);
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        holder.favorNewsTitleTv.setText(bean.getTitle());
                    }
                    setSaveText(holder.favorNewTimeTv, bean);
                    break;
                case 1:
                    module_id = "tuji";
                    holder.favorPicLayout.setVisibility(View.VISIBLE);
                    holder.favorNewsLayout.setVisibility(View.GONE);
                    holder.favorTagTv.setText(Util.getString(R.string.user_tuji));
                    if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
                        if(bean.getIndexpic()!=null && !TextUtils.isEmpty(bean.getIndexpic().getUrl())){
                            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.favorPicImg1, pic_w, pic_h);
                        }
                        // In cloud mode the image count comes from extra and defaults to "0" when
                        // empty; the label is the count plus a suffix string. Without extra the
                        // count text is not set.
                        if(jsonBean!=null){
                            String tuji_Count = "0";
                            if (!TextUtils.isEmpty(jsonBean.getTuji_Count())) {
                                tuji_Count = jsonBean.getTuji_Count();
                            }
                            holder.favorCountTvPic.setText(tuji_Count + Util.getString(R.string.user_tu));
                        }
                    }else {
                        if (!TextUtils.isEmpty(bean.getPic1())) {
                            ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), holder.favorPicImg1, pic_w, pic_h);
                        }
                        String tuji_Count = "0";
                        if (!TextUtils.isEmpty(bean.getTuji_Count())) {
                            tuji_Count = bean.getTuji_Count();
                        }
                        holder.favorCountTvPic.setText(tuji_Count + Util.getString(R.string.user_tu));
                    }

                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        holder.favorPicTitleTv.setText(bean.getTitle());
                    }
                    setSaveText(holder.favorPicTimeTv, bean);
                    break;
                case 2:
                    module_id = "video";
                    holder.favorPicLayout.setVisibility(View.GONE);
                    holder.favorNewsLayout.setVisibility(View.VISIBLE);
                    holder.favorVodPlayImg.setVisibility(View.VISIBLE);
                    holder.favorTagTv.setText(Util.getString(R.string.user_video));
                    if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
                        if(bean.getIndexpic()!=null && !TextUtils.isEmpty(bean.getIndexpic().getUrl())){
                            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.favorNewsPicImg, imgWidth, imgHeight);
                        }
                    }else {
                        if (!TextUtils.isEmpty(bean.getPic1())) {
                            ImageLoaderUtil.loadingImg(mContext, bean.getPic1(), holder.favorNewsPicImg, imgWidth, imgHeight);
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        holder.favorNewsTitleTv.setText(bean.getTitle());
                    }
                    setSaveText(holder.favorNewTimeTv, bean);
                    break;
            }

            // In edit mode each row shows a checkbox whose state comes from the current tab's
            // entry in delete_state.
            if (isEdit) {
                holder.favorCheckboxRl.setVisibility(View.VISIBLE);
                holder.favorCheckbox.setButtonDrawable(R.drawable.usercenter2_favor_checkbox_unchoose);
                boolean checked = false;
                List<String> list = delete_state.get(currentPosition);
                if (list != null) {
                    if (list != null && list.contains(bean.getData_id())) {
                        holder.favorCheckbox.setButtonDrawable(R.drawable.usercenter2_favor_checkbox_choosed);
                        checked = true;
                    }
                }
                // The recycled row's listener belongs to its previous item: drop it before
                // setting the state, so that item's id is not added or removed.
                holder.favorCheckbox.setOnCheckedChangeListener(null);
                holder.favorCheckbox.setChecked(checked);

                // Final reference so the listener can change this row's checkbox drawable.
                final FavoriteViewHolder holderRef = holder;
                holder.favorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking adds the row's id to the current tab's list, creating the list
                        // if needed and adding the id only once.
                        if (isChecked) {
                            holderRef.favorCheckbox.setButtonDrawable(R.drawable.usercenter2_favor_checkbox_choosed);
                            List<String> list = delete_state.get(currentPosition);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            if (!list.contains(bean.getData_id())) {
                                list.add(bean.getData_id());
                            }
                            delete_state.put(currentPosition, list);
                        } else {
                            holderRef.favorCheckbox.setButtonDrawable(R.drawable.usercenter2_favor_checkbox_unchoose);
                            List<String> list = delete_state.get(currentPosition);
                            if (list != null) {
                                list.remove(bean.getData_id());
                            }
                            delete_state.put(currentPosition, list);
                        }
                    }
                });
            } else {
                holder.favorCheckboxRl.setVisibility(View.GONE);
            }
            // A tap on a row opens the item; the target depends on the cloud setting and the
            // item's app unique id.
            holder.favorRootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Util.isEmpty(isCloudCollection)&&isCloudCollection.equals("1")){
                        if(finalJsonBean!=null) {
                            Map<String, String> value = new HashMap<String, String>();
                            // Cloud news and picture sets open by id, which is content_id or
                            // data_id when that is empty. The module comes from extra's module_id,
                            // or from the bean's mod_uniqueid when that is empty. Cloud rows
                            // without extra do nothing on tap.
                            if ("news".equals(bean.getApp_uniqueid()) || "tuji".equals(bean.getApp_uniqueid())) {
                                value.put("id", TextUtils.isEmpty(bean.getContent_id())?bean.getData_id():bean.getContent_id());
                                Go2Util.goTo(mContext, Go2Util.join(TextUtils.isEmpty(finalJsonBean
                                                .getModule_id())? bean.getMod_uniqueid() : finalJsonBean.getModule_id()
                                        , "", value), bean.getOutlink(), "", null);
                            } else if ("video".equals(bean.getApp_uniqueid())) {
                                // Cloud videos always open the fixed "guang"/"LiveVideoVodDetail"
                                // route. tv_play is "1" only when the chosen module name is
                                // "tv_play", and the outlink comes from extra instead of the bean.
                                value.put("id", TextUtils.isEmpty(bean.getContent_id())?bean.getData_id():bean.getContent_id());
                                value.put("tv_play", "tv_play".equals(TextUtils.isEmpty(finalJsonBean
                                        .getModule_id()) ? bean.getMod_uniqueid() : finalJsonBean.getModule_id()) ? "1" : "0");
                                Go2Util.goTo(mContext, Go2Util.join("guang", "LiveVideoVodDetail", value),
                                        finalJsonBean.getOutLink(), "", null);
                            }
                        }
                    }else {
                        // Local rows open their own module_id with content_id as the id.
                        Map<String, String> value = new HashMap<String, String>();
                        value.put("id", bean.getContent_id());
                        Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", value), bean.getOutlink(), "", null);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Row views cached by getView so a recycled row skips the lookups.
     */
    private class FavoriteViewHolder {
        LinearLayout favorRootLl;
        LinearLayout favorLayout;
        TextView favorTagTv;
        RelativeLayout favorCheckboxRl;
        CheckBox favorCheckbox;
        LinearLayout favorNewsLayout;
        TextView favorNewsTitleTv;
        LinearLayout favorPicLayout;
        TextView favorPicTitleTv;
        ImageView favorVodPlayImg;
        RoundedImageView favorNewsPicImg;
        RelativeLayout favorPicRl1;
        HogeImageView favorPicImg1;
        HogeImageView favorPicImg2;
        HogeImageView favorPicImg3;
        TextView favorCountTvPic;

        TextView favorNewTimeTv;
        TextView favorPicTimeTv;

    }

    /**
     * 设置收藏时间
     *
     * @param time
     * @param bean
     */
    private void setSaveText(TextView time, FavorBean bean) {
        try {
            // The label is only written when create_time is set, but the time shown is built from
            // update_time.
            if (!TextUtils.isEmpty(bean.getCreate_time())) {
                String update_time = bean.getUpdate_time();
                // A 10-digit value is read as seconds and padded to milliseconds. For example,
                // "1234567890" becomes "1234567890000"; other lengths are passed on as they are.
                if (!TextUtils.isEmpty(update_time) && update_time.length() == 10) {
                    update_time = bean.getUpdate_time() + "000";
                }
                String format = "yyyy-MM-dd HH:mm";
                String change_time = DataConvertUtil.timestampToString(ConvertUtils.toLong(update_time), format);
                // Parse or format errors are swallowed by the empty catch, which leaves the text
                // view as it was.
                time.setText(getResources().getString(com.zenbefen.android.factory.usercenter.R.string.ucenter_store_time) + change_time);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pager that keeps currentPosition, the delete button and the tab data in step with the
     * visible page.
     */
    protected class MyDataList extends SimplePagerView {

        public MyDataList(Context context, int stype, Map<String, String> module_data, HogeActionBar actionBar) {
            super(context, stype, module_data, actionBar);
        }

        @Override
        public void onPageSelected(int page) {
            super.onPageSelected(page);
            // currentPosition must change before the lines below, which read it.
            currentPosition = page;
            if (isEdit) {
                if (listViews.get(currentPosition).getAdapter() != null && listViews.get(currentPosition).getAdapter().getCount() > 0) {
                    Util.setVisibility(delete, View.VISIBLE);
                } else {
                    Util.setVisibility(delete, View.GONE);
                }
            } else {
                Util.setVisibility(delete, View.GONE);
            }
            // Every page switch reloads the new tab from offset 0.
            onLoadMore(listViews.get(currentPosition), true);
        }

        /**
         * True while the tab bar is at its first position; left2Right uses it to allow the swipe
         * back.
         */
        public boolean isNonLeftView() {
            return getCompColumnBarBase().getPosition() == 0;
        }

    }

    /**
     * Sends the cloud removal. On success it shows a toast and, after a 500 ms delay, calls
     * onResume to reload the current tab; on failure it only shows a toast.
     */
    private void deleteFavor(FavorBean mFavorBean) {

        FavoriteUtil.removeNetFavor(mContext, sign, mFavorBean, new FavoriteUtil.FavorListener() {
            @Override
            public void success(String result) {
                CustomToast.showToast(mActivity, com.zenbefen.android.factory.usercenter.R.string.remove_favor_success, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResume();
                    }
                }, 500);

            }

            @Override
            public void error() {
                CustomToast.showToast(mActivity, com.zenbefen.android.factory.usercenter.R.string.remove_favor_fail, 0);
            }
        });

    }
}

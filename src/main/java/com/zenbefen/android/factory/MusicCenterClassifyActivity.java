/*
 * Fetches the music category list from the "music_setlist_category" endpoint of api_data and
 * builds a vertical page from it. The page has an "all" row, then one section per category that
 * has children, each holding a NoScrollGridView of child items. initData runs 100 ms after every
 * onStart, and a tap on the failure layout runs it again. Each run ends in setDataToView, which
 * rebuilds the layout and adapterList from scratch. Every grid adapter receives the same
 * adapterList, and choosing "all" pushes the selection to every adapter, posts a "Classify" event
 * and finishes.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MusicCenterClassifyGridAdapter;
import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterClassifyBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * 音频分类
 */
public class MusicCenterClassifyActivity extends MusicCenterBaseActivity {
    /**
     * Parsed category list from the last successful response; it is replaced on every successful
     * load and read only by setDataToView.
     */
    private ArrayList<MusicCenterClassifyBean> mClassifyList;
    private LinearLayout musiccenter_main_layout;
    private ScrollView musiccenter_main_sc_layout;
    /**
     * One adapter per category section shown, in display order; it is cleared on each rebuild and
     * handed to every adapter it contains.
     */
    private ArrayList<MusicCenterClassifyGridAdapter> adapterList = new ArrayList<>();
    /**
     * Currently selected category id; the field initializer uses the static default, and onCreate
     * then overwrites it from the launch bundle.
     */
    private String cur_classifyid = MUSICCENTER_DEFAULT_CLASSIFY;
    /**
     * Id used for the "all" entry, both when resetting the adapters and when posting the event; it
     * is static and public, so it is shared by every instance.
     */
    public static String MUSICCENTER_DEFAULT_CLASSIFY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_classify_layout);
        assignViews();

        // Bundle.getString yields null when "classify_id" is absent, so cur_classifyid can be null
        // from here on.
        this.cur_classifyid = bundle.getString("classify_id");
        initView();
        setListener();
    }

    private void assignViews() {
        musiccenter_main_sc_layout = (ScrollView) findViewById(R.id.musiccenter_main_sc_layout);
        musiccenter_main_layout = (LinearLayout) findViewById(R.id.musiccenter_main_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The load is posted from onStart rather than onCreate, so the categories are refetched
        // every time the screen becomes visible again.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 100);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.selection_sort));
    }

    private void initView() {
        initBaseViews();
        musiccenter_main_sc_layout.setBackgroundColor(Color.rgb(237, 239, 241));
    }

    private void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view is switched on before the request is re-sent, so the retry
                // shows progress instead of the failure layout.
                showProgressView(false, musiccenter_main_sc_layout);
                initData();
            }
        });
    }

    private void initData() {
        String url = ConfigureUtils.getUrl(api_data , "music_setlist_category");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // Responses that fail the validity check show the failure layout, and
                // mClassifyList keeps its previous value.
                if (!ValidateHelper.isHogeValidData(mContext, json, false)) {
                    showLoadingFailureContainer(false, musiccenter_main_sc_layout);
                    return;
                }
                mClassifyList = JsonUtil.getJsonList(json, MusicCenterClassifyBean.class);
                setDataToView();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                showLoadingFailureContainer(false, musiccenter_main_sc_layout);
            }
        });
    }

    private void setDataToView() {
        // With a null or empty list nothing is rebuilt, and the screen stays in whatever progress
        // or failure state it already had.
        if (mClassifyList == null || mClassifyList.size() == 0) {
            return;
        }
        showContentView(false, musiccenter_main_sc_layout);
        // Views and adapters are cleared because this method runs again after every onStart load;
        // without the clear, sections and stale adapters would pile up.
        musiccenter_main_layout.removeAllViews();
        adapterList.clear();

        //初始化"全部"
        TextView view = new TextView(mContext);
        view.setText(getString(R.string.all));
        view.setGravity(Gravity.CENTER);
        // The "all" row is a full-width 36 dp row with 16 dp side margins and 11 dp top and bottom
        // margins, the same box used for each category section.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(36));
        margin.setMargins(Util.toDip(16), Util.toDip(11), Util.toDip(16), Util.toDip(11));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default id is written to the field and to every adapter before the event is
                // posted, so the adapters hold the reset selection.
                cur_classifyid = MUSICCENTER_DEFAULT_CLASSIFY;
                for (MusicCenterClassifyGridAdapter adapter : adapterList) {
                    adapter.setCur_classifyid(cur_classifyid);
                }
                MusicCenterClassifyBean.MusicCenterClassifyItemBean itemBean = new MusicCenterClassifyBean.MusicCenterClassifyItemBean();
                itemBean.setId(MUSICCENTER_DEFAULT_CLASSIFY);
                itemBean.setTitle(getString(R.string.all));
                EventUtil.getInstance().post(new EventBean(sign, "Classify", itemBean));
                finish();
            }
        });
        musiccenter_main_layout.addView(view, margin);

        for (int i = 0; i < mClassifyList.size(); i++) {
            MusicCenterClassifyBean mClassifyBean = this.mClassifyList.get(i);
            // A category without children is skipped; the later ones are still shown.
            if (mClassifyBean.getChilds() == null || mClassifyBean.getChilds().size() == 0) {
                //没有子分类的情况
                continue;
            }
            // Children are padded with empty items up to a multiple of three. For example, 7
            // children give d = 1, so 2 blanks are added, making 9. The padding goes into the
            // bean's own list, and a second pass over the same list adds nothing because the size
            // is already a multiple of three.
            int d = mClassifyBean.getChilds().size() % 3;
            if (d != 0) {
                for (int j = 0; j < 3 - d; j++) {
                    mClassifyBean.getChilds().add(new MusicCenterClassifyBean.MusicCenterClassifyItemBean());
                }
            }
            // Inflated without a parent, so the margins come only from margin2 when the view is
            // added below.
            View v = mLayoutInflater.inflate(R.layout.musiccenter_classify_item, null);
            ImageView musiccenter_classify_img = (ImageView) v.findViewById(R.id.musiccenter_classify_img);
            TextView musiccenter_classify_name = (TextView) v.findViewById(R.id.musiccenter_classify_name);
            NoScrollGridView musiccenter_classify_item_layout = (NoScrollGridView) v.findViewById(R.id.musiccenter_classify_item_layout);

            musiccenter_classify_name.setText(mClassifyBean.getTitle());
            // The category icon is loaded only when indexpic exists, at 25×25 dp, using the width
            // and height the server reports converted with ConvertUtils.toInt.
            if (mClassifyBean.getIndexpic() != null) {
                int img_width = ConvertUtils.toInt(mClassifyBean.getIndexpic().getImgwidth());
                int img_height = ConvertUtils.toInt(mClassifyBean.getIndexpic().getImgheight());
                ImageLoaderUtil.loadingImg(mContext, musiccenter_classify_img, ImageLoaderUtil.setImageLoadMap(mClassifyBean.getIndexpic().getUrl(), ImageLoaderUtil.loading_50, Util.toDip(25), Util.toDip(25), img_width, img_height), null);
            }
            // Each adapter gets the shared adapterList and the "all" TextView along with the
            // current id, the sign and module_data.
            MusicCenterClassifyGridAdapter adapter = new MusicCenterClassifyGridAdapter(mContext, cur_classifyid, sign, module_data, adapterList, view);
            musiccenter_classify_item_layout.setAdapter(adapter);
            adapter.setCur_classifyid(cur_classifyid);
            adapterList.add(adapter);
            adapter.appendData(mClassifyBean.getChilds());

            // Section height is rows × 36 dp with rows = children / 3, which is exact because of
            // the padding above. For example, 9 children give 3 rows, so the section is 3 ×
            // toDip(36) tall.
            LinearLayout.LayoutParams margin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (mClassifyBean.getChilds().size() / 3) * Util.toDip(36));
            margin2.setMargins(Util.toDip(16), Util.toDip(11), Util.toDip(16), Util.toDip(11));
            // A one-pixel bottom padding is added to each inflated section.
            v.setPadding(0, 0, 0, 1);
            musiccenter_main_layout.addView(v, margin2);
        }
        if (adapterList.size() > 0) {
            adapterList.get(0).setCur_classifyid(cur_classifyid);
        }
    }

}

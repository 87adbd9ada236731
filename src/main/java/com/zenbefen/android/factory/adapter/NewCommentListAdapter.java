/*
 * Adapter for a RecyclerView of CommentBean items. An item whose id is empty becomes a "more hot
 * comments" footer, which opens the comment page with hotCommentMoreBundle; every other item gets
 * a CommentBaseView whose style comes from the app configuration. On each bind the view receives
 * sign, the database, module data, a Bundle shared by all rows, the report reasons, hot-comment
 * details and this adapter as its click listener. The setBundleData overloads, setItemBaseBean and
 * setSite_id fill that shared Bundle, and onReportAction reads it back to send a statistics
 * report. Praise and unpraise callbacks post a list-refresh event keyed on sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.views.CommentBaseView;
import com.zenbefen.android.factory.views.CommentStyle0;
import com.zenbefen.android.factory.views.CommentStyle1;
import com.zenbefen.android.factory.views.CommentStyle2;
import com.zenbefen.android.factory.views.CommentStyle3;
import com.zenbefen.android.factory.views.CommentStyle4;
import com.zenbefen.android.factory.views.CommentStyle5;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class NewCommentListAdapter extends BaseSimpleRecycleAdapter implements CommentBaseView.ICommentItemClickListener {
    private Context mContext;
    private String sign;
    private DataRequestUtil mDataRequestUtil;
    private FinalDb fdb;
    private boolean isNight;
    private ArrayList<ReasonBean> reportList;
    /**
     * The bundle starts empty, so rows bound before setBundleData get no keys. setBundleData
     * replaces it with a new instance, dropping anything setItemBaseBean or setSite_id stored
     * earlier, so those two must be called after it.
     */
    private Bundle bundle = new Bundle();
    private ItemBaseBean itemBaseBean;
    private boolean isShowLink;
    private Map<String, String> moduleData;
    /**
     * Handed to every comment view on bind together with the position and total count; clearData
     * sets it back to 0.
     */
    private int hotCommentSize;
    private boolean isSupportHot;
    private boolean isDefaultStyle;
    //针对外部传入专用
    private Map<String, String> detailApiData;
    /**
     * getAdapterItemViewType returns this for items with an empty id, and both onCreateViewHolder
     * and onBindViewHolder branch on it.
     */
    private static final int COMMENT_VIEWTYPE_FOOTER = 11;//尾部更多view
    private Bundle hotCommentMoreBundle;

    /**
     * This constructor sets none of this adapter's fields, so mContext, sign and moduleData stay
     * null.
     */
    public NewCommentListAdapter(Context con) {
        super(con);
    }

    public NewCommentListAdapter(Context con, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb, boolean isDefaultStyle) {
        // Every other constructor ends up in the six-argument one, with isDefaultStyle false and
        // detailApiData null unless given.
        this(con, mDataRequestUtil, sign, fdb, isDefaultStyle, null);

    }

    public NewCommentListAdapter(Context con, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb) {
        this(con, mDataRequestUtil, sign, fdb, false, null);
    }

    /**
     * 针对外部传入detailApiData用专用
     */
    public NewCommentListAdapter(Context con, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb, Map<String, String> detailApiData) {
        this(con, mDataRequestUtil, sign, fdb, false, detailApiData);
    }

    public NewCommentListAdapter(Context con, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb, boolean isDefaultStyle, Map<String, String> detailApiData) {
        super(con);
        this.mContext = con;
        this.mDataRequestUtil = mDataRequestUtil;
        this.sign = sign;
        this.fdb = fdb;
        this.isDefaultStyle = isDefaultStyle;
        this.detailApiData = detailApiData;
        // Module data is looked up once by sign here, not on each bind.
        moduleData = ConfigureUtils.getModuleData(sign);
    }

    public void setHotCommentMoreBundle(Bundle hotCommentMoreBundle) {
        this.hotCommentMoreBundle = hotCommentMoreBundle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The footer is built in code: a centered 14sp white-backed label with 20dp top and 40dp
        // bottom padding, coloured from attrs/colorScheme with #DC3C38 as the fallback.
        if (viewType == COMMENT_VIEWTYPE_FOOTER) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = Util.getNewTextView(mContext);
            textView.setText(ResourceUtils.getString(R.string.hot_comment_more));
            textView.setBackgroundColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(14);
            textView.setPadding(0, Util.toDip(20), 0, Util.toDip(40));
            textView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/colorScheme","#DC3C38"));
            textView.setLayoutParams(params);
            return new FooterCommentViewHolder(textView);
        } else {
            return new CommentViewHolder(getCommentView(mContext));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        // The footer has no data to bind; its click handler is set when its holder is created.
        if (getAdapterItemViewType(position) == COMMENT_VIEWTYPE_FOOTER) {//尾部不需要赋值处理
            return;
        }
        CommentBaseView commentBaseView = (CommentBaseView) holder.itemView;

        // Each bind reruns the full setup on the view, new or recycled: init, then module data,
        // then initView, then the bundle, data and listeners.
        commentBaseView.init(mContext, sign, fdb);
        commentBaseView.setModuleData(moduleData);
        commentBaseView.initView();
        commentBaseView.setBundle(bundle);
        // With a null or empty report list nothing is passed, so the view keeps whatever report
        // list it already has.
        if (reportList != null && reportList.size() > 0) {
            commentBaseView.setReportList(reportList);
        }
        // The view gets its position, the total item count, hotCommentSize and isSupportHot
        // together with its bean.
        commentBaseView.setData((CommentBean) items.get(position), hotCommentSize, items.size(), position, isSupportHot);
        commentBaseView.setListener((CommentBean) items.get(position));
        commentBaseView.isShowLink(isShowLink);
        commentBaseView.initParams(detailApiData);
        // Registering this adapter sends the view's praise, unpraise, report and reply callbacks
        // to the methods below.
        commentBaseView.setCommentItemListner(this);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CommentViewHolder(view);
    }

    @Override
    public void clearData() {
        super.clearData();
        // Resetting here stops a reloaded list from inheriting the previous list's hot-comment
        // count.
        hotCommentSize = 0;
    }

    class FooterCommentViewHolder extends RVBaseViewHolder {
        public FooterCommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            init();
        }

        private void init() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hotCommentMoreBundle is passed on as is, so it is null unless
                    // setHotCommentMoreBundle was called.
                    Go2Util.goToComment(mContext, sign, false, hotCommentMoreBundle);
                }
            });
        }
    }

    static class CommentViewHolder extends RVBaseViewHolder {

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // TextUtils.isEmpty treats a null id the same as an empty one, so either makes the item a
        // footer.
        if (TextUtils.isEmpty(((CommentBean) items.get(position)).getId())) {
            return COMMENT_VIEWTYPE_FOOTER;
        } else {
            return super.getAdapterItemViewType(position);
        }
    }

    public void setHotCommentSize(int size) {
        hotCommentSize = size;
    }

    protected CommentBaseView getCommentView(Context mContext) {
        // The style name comes from attrs/commentStyle in the configuration, falling back to
        // "default".
        String commentStyle = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/commentStyle", "default");
        // isDefaultStyle overrides the configuration and picks CommentStyle0. Otherwise
        // "CompCommentStyle3", for example, gives CommentStyle3, and any unmatched value,
        // including "default", gives CommentStyle1.
        return isDefaultStyle ? new CommentStyle0(mContext) :
                TextUtils.equals("CompCommentStyle2", commentStyle) ? new CommentStyle2(mContext) :
                        TextUtils.equals("CompCommentStyle3", commentStyle) ? new CommentStyle3(mContext) :
                                TextUtils.equals("CompCommentStyle4", commentStyle) ? new CommentStyle4(mContext) :
                                        TextUtils.equals("CompCommentStyle5", commentStyle) ? new CommentStyle5(mContext) :
                                                new CommentStyle1(mContext);
    }

    public void setSupportHot(boolean isSupportHot) {
        this.isSupportHot = isSupportHot;
    }

    /**
     * isNight is only read when setBundleData runs, so set it first for the night-mode flag to
     * reach the bundle.
     */
    public void setIsNight(boolean isNight) {
        this.isNight = isNight;
    }

    public void setReportList(ArrayList<ReasonBean> reportList) {
        this.reportList = reportList;
        // Rebinding every row hands the new list to views that are already on screen.
        notifyDataSetChanged();
    }

    /**
     * 初始化页面时，将需要的一些字段传递进adapter
     */
    public void setBundleData(String sign, String cmid, String contentid, String mod_id, String app_id, String column_id, String content_title, String cid) {
        // Views that are already bound keep a reference to the old Bundle instance until they are
        // bound again.
        bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("cmid", cmid);
        bundle.putString("content_id", contentid);
        // The content id is stored under both "content_id" and "contentid".
        bundle.putString("contentid", contentid);
        bundle.putString("mod_uniqueid", mod_id);
        bundle.putString("app_uniqueid", app_id);
        bundle.putString("column_id", column_id);
        bundle.putString("content_title", content_title);
        bundle.putString("cid", cid);
        bundle.putBoolean("is_night_mode", isNight);
    }

    public void setBundleData(String sign, String cmid, String contentid, String mod_id, String app_id, String column_id, String content_title, String cid, String column_name, String url, String trs_third_id, String comment_content_id_for_analysis) {
        // The four extra keys are the ones onReportAction reads for column name, URL, third-party
        // id and analysis id; with only the eight-argument overload they read back null.
        setBundleData(sign, cmid, contentid, mod_id, app_id, column_id, content_title, cid);
        bundle.putString("trs_third_id", trs_third_id);
        bundle.putString("column_name", column_name);
        bundle.putString("comment_content_url", url);
        bundle.putString("comment_content_id_for_analysis", comment_content_id_for_analysis);
    }

    public void setItemBaseBean(ItemBaseBean bean) {
        this.itemBaseBean = bean;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The bean is stored in the shared bundle so each comment view receives it through
        // setBundle on its next bind.
        bundle.putSerializable("itemBaseBean", bean);
    }

    public void setSite_id(String site_id) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("site_id", site_id);
    }

    /**
     * 是否显示他人评论、回复、等链接
     */
    public void isShowLink(boolean isShowLink) {
        this.isShowLink = isShowLink;
        // The flag is applied on bind, so every row is rebound to pick it up.
        notifyDataSetChanged();
    }

    @Override
    public void onPraiseAction() {
        // Praise and unpraise post the same event on sign's channel, and receivers of
        // "fresh_comment_list" refresh the list.
        EventUtil.getInstance().post(sign, "fresh_comment_list", "");

    }

    @Override
    public void onUnPraiseAction() {
        EventUtil.getInstance().post(sign, "fresh_comment_list", "");
    }

    @Override
    public void onReportAction() {//数云数据采集
        // The extra parameters are set before the report is sent so they travel with it.
        HGLNewsReport.setExtraDatas(NewsReportExtraUtil.getTRSExtraParams("评论页", "评论举报成功", "评论", "C01"));
        CloudStatisticsShareBean cloudStatisticsShareBean = new CloudStatisticsShareBean();
        cloudStatisticsShareBean.setTitle(bundle.getString("content_title"));
        cloudStatisticsShareBean.setColumn_id(bundle.getString("column_id"));
        cloudStatisticsShareBean.setColumn_name(bundle.getString("column_name"));
        cloudStatisticsShareBean.setContent_id(bundle.getString("comment_content_id_for_analysis"));
        cloudStatisticsShareBean.setTrsThirdId(bundle.getString("trs_third_id"));
        cloudStatisticsShareBean.setShareUrl(bundle.getString("comment_content_url"));
        // The report is built from the shared bundle's keys, tagged with the comment event type,
        // and sent to the TianMuYun platform.
        HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(mContext, "A0090", cloudStatisticsShareBean, String.valueOf(StatsEventType.comment)), "TianMuYun");

    }

    @Override
    public void onReplyAction() {

    }
}

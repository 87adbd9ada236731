/*
 * Builds and binds one comment row, sends praise, un-praise and report requests for it, and opens
 * the reply screen. Call init before initView, because inflation needs the context, and call
 * initView before setData and isShowLink. Call setModuleData or initParams before any praise or
 * report click, since each request URL comes from api_data. The listener hears of praise,
 * un-praise and report after a valid answer, and of a reply right after the comment screen opens.
 */
package com.zenbefen.android.factory.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * One comment row: avatar, name (tagged "Hot" among the hot comments), time, content, praise count,
 * and the reply and report links. Praise and un-praise go to the server (API names comment_praise
 * and comment_unpraise of the module's api, or of the api data handed to initParams), the answer
 * being the comment as it now stands; report sends a reason picked from the report list
 * (comment_report); reply opens the comment module by the link rule. The listener hears of each
 * action the server took.
 */
public class CommentBaseView extends LinearLayout {

    /**
     * Callbacks fire only after the matching action went through: praise and report after a valid
     * server answer, reply once the comment screen has been opened.
     */
    public interface ICommentItemClickListener {
        void onPraiseAction();

        void onUnPraiseAction();

        void onReportAction();

        void onReplyAction();
    }

    protected Context mContext;
    protected String sign;
    protected FinalDb fdb;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected Bundle bundle;
    protected ArrayList<ReasonBean> reportList;
    protected ICommentItemClickListener listener;
    /**
     * The comment currently bound by setData; praise answers compare against it to know whether
     * the row still shows their comment.
     */
    private CommentBean bean;
    private ImageView avatarView;
    private TextView nameView, hotView, timeView, contentView, praiseView, replyView, reportView;

    public CommentBaseView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setPadding(Util.toDip(15), Util.toDip(12), Util.toDip(15), Util.toDip(12));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void init(Context context, String sign, FinalDb fdb) {
        this.mContext = context;
        this.sign = sign;
        this.fdb = fdb;
    }

    /**
     * Replaces api_data with the map parsed from the module's "api" entry, so calling this after
     * initParams discards the api data handed in there.
     */
    public void setModuleData(Map<String, String> moduleData) {
        this.module_data = moduleData;
        this.api_data = ConfigureUtils.toMap(moduleData.get("api"));
    }

    /**
     * Api data a caller hands in instead of the module's.
     */
    public void initParams(Map<String, String> detailApiData) {
        // A null map keeps the current api data.
        if (detailApiData != null) {
            api_data = detailApiData;
        }
    }

    /**
     * Makes the row's views once; a recycled row keeps them.
     */
    public void initView() {
        // Inflating adds children, so a second call on a recycled row returns early and the view
        // fields from the first call stay valid.
        if (getChildCount() > 0) {
            return;
        }
        LayoutInflater.from(mContext).inflate(R.layout.comment_item_layout, this, true);
        avatarView = (ImageView) findViewById(R.id.comment_item_avatar);
        nameView = (TextView) findViewById(R.id.comment_item_name);
        hotView = (TextView) findViewById(R.id.comment_item_hot);
        timeView = (TextView) findViewById(R.id.comment_item_time);
        contentView = (TextView) findViewById(R.id.comment_item_content);
        praiseView = (TextView) findViewById(R.id.comment_item_praise);
        replyView = (TextView) findViewById(R.id.comment_item_reply);
        reportView = (TextView) findViewById(R.id.comment_item_report);
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setReportList(ArrayList<ReasonBean> reportList) {
        this.reportList = reportList;
    }

    public void setCommentItemListner(ICommentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the comment; the first hotCommentSize rows are the hot ones when the list has them.
     */
    public void setData(CommentBean bean, int hotCommentSize, int size, int position, boolean isSupportHot) {
        this.bean = bean;
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), avatarView, R.drawable.info_user_avatar_right, 0, 0);
        Util.setText(nameView, bean.getUsername());
        // The hot tag shows only on the leading hot rows: with hotCommentSize 3, positions 0 to 2
        // get it and position 3 does not; with isSupportHot false, no row does.
        hotView.setVisibility(isSupportHot && position < hotCommentSize ? VISIBLE : GONE);
        timeView.setText(DataConvertUtil.getRefrshTime(DataConvertUtil.timestampToLong(bean.getPub_time()), "yyyy-MM-dd HH:mm"));
        Util.setText(contentView, bean.getContent());
        // The report link shows only when the reason list has entries; chooseReason turns that
        // same list into the dialog's choices.
        reportView.setVisibility(reportList != null && reportList.size() > 0 ? VISIBLE : GONE);
        showPraise();
    }

    /**
     * Shows or hides the reply link.
     */
    public void isShowLink(boolean isShowLink) {
        replyView.setVisibility(isShowLink ? VISIBLE : GONE);
    }

    /**
     * Click handlers act on the bean passed here, not on the field set by setData; pass the same
     * bean, or a praise answer updates a comment that the row does not redraw.
     */
    public void setListener(final CommentBean bean) {
        praiseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(bean);
            }
        });
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy, so reply_id and reply_name go only to this reply and don't stay in the
                // row's own bundle for later clicks.
                Bundle replyBundle = new Bundle(bundle);
                replyBundle.putString("reply_id", bean.getId());
                replyBundle.putString("reply_name", bean.getUsername());
                Go2Util.goToComment(mContext, sign, false, replyBundle);
                if (listener != null) {
                    listener.onReplyAction();
                }
            }
        });
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseReason(bean);
            }
        });
    }

    private void showPraise() {
        // A comment counts as praised only when is_praise is exactly "1"; null or any other value
        // counts as not praised.
        boolean praised = "1".equals(bean.getIs_praise());
        // When Util.isEmpty reports the count empty, "0" is shown instead.
        String num = Util.isEmpty(bean.getPraise_num()) ? "0" : bean.getPraise_num();
        praiseView.setText(mContext.getString(praised ? R.string.comment_praised : R.string.comment_praise, num));
        // A praised comment uses the configured colour scheme, with "#DC3C38" passed as the
        // fallback; a comment not praised is grey.
        praiseView.setTextColor(praised ? ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38")
                : Color.parseColor("#999999"));
    }

    private void praise(final CommentBean bean) {
        // The state at click time picks both the endpoint and which listener callback runs, even
        // if the answer changes the bean.
        final boolean praised = "1".equals(bean.getIs_praise());
        String url = ConfigureUtils.getUrl(api_data, praised ? "comment_unpraise" : "comment_praise") + "&id=" + bean.getId();
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid answer stops here, leaving the bean, the display and the listener
                // untouched.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                CommentBean now = JsonUtil.getJsonBean(response, CommentBean.class);
                // Copies the server's count and praise state into the bean instead of adjusting
                // them locally.
                bean.setPraise_num(now.getPraise_num());
                bean.setIs_praise(now.getIs_praise());
                // Rows are recycled: if setData rebound this row to another comment while the
                // request ran, only the old bean is updated and the display is left alone.
                if (CommentBaseView.this.bean == bean) {
                    showPraise();
                }
                if (listener != null) {
                    if (praised) {
                        listener.onUnPraiseAction();
                    } else {
                        listener.onPraiseAction();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mContext, error);
            }
        });
    }

    private void chooseReason(final CommentBean bean) {
        // Kept in a local variable, so the dialog's index maps into the same list even if
        // setReportList swaps it while the dialog is open.
        final ArrayList<ReasonBean> reasons = reportList;
        // Names go in list order, so which in the dialog callback is also the reason's index.
        String[] names = new String[reasons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = reasons.get(i).getName();
        }
        new AlertDialog.Builder(mContext).setTitle(R.string.comment_report).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                report(bean, reasons.get(which));
            }
        }).show();
    }

    private void report(CommentBean bean, ReasonBean reason) {
        // The reason id and name are URL-encoded, so spaces or an & in a reason don't break the
        // query.
        String url = ConfigureUtils.getUrl(api_data, "comment_report") + "&id=" + bean.getId()
                + "&reason_id=" + Uri.encode(reason.getId()) + "&reason=" + Uri.encode(reason.getName());
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The toast and onReportAction come only after a valid answer.
                if (!ValidateHelper.isHogeValidData(mContext, response)) {
                    return;
                }
                CustomToast.showToast(mContext, R.string.comment_report_success, 0);
                if (listener != null) {
                    listener.onReportAction();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mContext, error);
            }
        });
    }
}

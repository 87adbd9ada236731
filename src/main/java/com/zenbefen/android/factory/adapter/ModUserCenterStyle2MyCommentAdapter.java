/*
 * Binds each MyCommentBean from the inherited items list into a card row. The row shows the
 * commenter's name, a date, an avatar, an optional quoted earlier comment, the comment text and a
 * tappable title of the commented content. getView inflates a row once, applies the card margins
 * and background, hides the bottom divider, and caches the views in a ViewHolder kept as the view
 * tag so recycled rows reuse it. Each text part is hidden when its bean field is empty. Tapping
 * the title opens the content through Go2Util, with an id chosen by module type.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.usercenter2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class ModUserCenterStyle2MyCommentAdapter extends DataListAdapter{

	private String sign;
	private Context mContext;
	
	public ModUserCenterStyle2MyCommentAdapter(Context context,String sign) {
		mContext = context;
		this.sign = sign;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter2_mycomment_item, null);
			viewHolder.mycomment_item_root_ll = (LinearLayout) convertView.findViewById(R.id.mycomment_root_ll);
			viewHolder.mycomment_item_bottom_line = convertView.findViewById(R.id.mycomment_bottom_line);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mycomment_item_root_ll.getLayoutParams();
			
			
			// Margins are set only when the row is first created; recycled rows keep them, so the
			// card spacing of 10 dip at the sides and bottom and none at the top is not reapplied
			// on rebind.
			params.setMargins(Util.toDip(10), 0, Util.toDip(10), Util.toDip(10));
			viewHolder.mycomment_item_root_ll.setBackgroundResource(R.drawable.mxu_jichu_sytle2_bg);
			viewHolder.mycomment_item_bottom_line.setVisibility(View.GONE);
			viewHolder.mycomment_avatar = (CircleImageView) convertView.findViewById(R.id.mycomment_avatar);
			viewHolder.mycomment_item_name = (TextView) convertView.findViewById(R.id.mycomment_item_name);
			viewHolder.mycomment_item_time = (TextView) convertView.findViewById(R.id.mycomment_item_time);
			viewHolder.mycomment_item_pre = (TextView) convertView.findViewById(R.id.mycomment_item_pre);//预留控件
			viewHolder.mycomment_item_mycomment = (TextView) convertView.findViewById(R.id.mycomment_item_mycomment);
			viewHolder.mycomment_item_orcontant= (TextView) convertView.findViewById(R.id.mycomment_item_orcontant);
			
			// Tagging the row lets the else branch recover the cached views without repeating the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the bean is null nothing is rebound, so the row is returned as inflated or as last
		// filled.
		final MyCommentBean bean = (MyCommentBean) items.get(position);
		if(bean!=null){
			viewHolder.mycomment_item_name.setText(bean.getUsername());
			// pub_time is converted to a long timestamp, then formatted by
			// DataConvertUtil.getRefrshTime with the pattern yyyy-MM-dd.
			viewHolder.mycomment_item_time.setText(DataConvertUtil.getRefrshTime(DataConvertUtil.timestampToLong(bean.getPub_time()), "yyyy-MM-dd"));
			// The avatar is requested square at about 10.67% of Variable.WIDTH, truncated to int:
			// a WIDTH of 750 gives 80.025, so 80 by 80.
			int size = (int) (Variable.WIDTH*0.1067);
			// Both member info and its avatar must be non-null; otherwise no load starts and the
			// view keeps its current image.
			if (bean.getMember_info()!=null && bean.getMember_info().getAvatar()!=null) {
				ImageLoaderUtil.loadingImg(mContext, bean.getMember_info().getAvatar().getUrl() , viewHolder.mycomment_avatar, R.drawable.user_icon_info_avatar_default, size, size);
			}
			// The quoted earlier comment shows only when ori_content has text, and
			// setPreCommentText formats it together with its author.
			if(TextUtils.isEmpty(bean.getOri_content())){
				viewHolder.mycomment_item_pre.setVisibility(View.GONE);
			}else {
				viewHolder.mycomment_item_pre.setVisibility(View.VISIBLE);
				setPreCommentText(viewHolder.mycomment_item_pre,bean.getOri_username(),bean.getOri_content());
			}
			if(TextUtils.isEmpty(bean.getContent())){
				viewHolder.mycomment_item_mycomment.setVisibility(View.GONE);
			}else {
				viewHolder.mycomment_item_mycomment.setVisibility(View.VISIBLE);
				viewHolder.mycomment_item_mycomment.setText(bean.getContent());
			}
			if(TextUtils.isEmpty(bean.getContent_title())){
				viewHolder.mycomment_item_orcontant.setVisibility(View.GONE);
			}else {
				viewHolder.mycomment_item_orcontant.setVisibility(View.VISIBLE);
				viewHolder.mycomment_item_orcontant.setText(bean.getContent_title());
				// The listener is replaced on every bind, so it refers to the bean at the current
				// position rather than one from a recycled row.
				viewHolder.mycomment_item_orcontant.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						if(bean != null && bean.getMod_uniqueid() != null){
							Map<String,String> map = new HashMap<>();
							// For vod, news and tuji the target id is cmid; any other module type
							// uses contentid. For example, mod_uniqueid news with cmid 12 is
							// joined with the map {id=12} and passed to Go2Util.goTo.
							if (TextUtils.equals("vod",bean.getMod_uniqueid())||TextUtils.equals("news",bean.getMod_uniqueid()) || TextUtils.equals("tuji",bean.getMod_uniqueid())){
								map.put("id", bean.getCmid());
								Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(),"",map), "", "", null);
							}else {
								map.put("id", bean.getContentid());
								Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(),"",map), "", "", null);
							}
						}
					}
				});
			}
		}
			return convertView;
	}
	
	/**
	 * 设置预留评论内容
	 * @param textView
	 * @param userName
	 * @param textContent
	 */
	private void setPreCommentText(TextView textView,String userName, String textContent){
		// With no user name only the plain content is set. Otherwise the name, a colon and the
		// content are set, with the name and colon in bold.
		if(Util.isEmpty(userName)){
			String text = Util.isEmpty(userName)?"":userName+":";
			text += textContent;
			textView.setText(text);
		}else {
			String text = userName+":"+ textContent;
			SpannableString ss = new SpannableString(text);
			// The bold span runs from 0 to the name length plus one, so for the name Amy it covers
			// 0 to 4, "Amy:". INCLUSIVE_EXCLUSIVE makes text inserted at the start also bold.
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, Util.isEmpty(userName)?0:userName.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
			// LinkMovementMethod makes the TextView pass touches on to any clickable spans in its
			// text.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * Holds the row's views, found once at inflation and reused through the view tag.
	 */
	class ViewHolder {
		LinearLayout mycomment_item_root_ll;
		View mycomment_item_bottom_line;
		CircleImageView mycomment_avatar;
		TextView mycomment_item_name;
		TextView mycomment_item_time;
		TextView mycomment_item_pre;
		TextView mycomment_item_mycomment;
		TextView mycomment_item_orcontant;
	}
}

/*
 * Binds singer beans from the inherited items list into rows that show a round portrait, the name,
 * the alias in parentheses and a fan count. Tapping a row opens that singer's detail page, or
 * shows a connection-error toast when offline. As a SectionIndexer it maps each row to the char
 * code of its bean's first letter. It finds the first row for a letter by scanning items from the
 * top, and supplies no section labels.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MusicCenterSingerBean;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.MusicCenterUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewHolder;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

public class MusicCenterSingerSortAdapter extends DataListAdapter implements
		SectionIndexer {
	private Context mContext;
	private String sign;
	private Map<String, String> module_data;

	public MusicCenterSingerSortAdapter(Context context, String sign,
			Map<String, String> module_data) {
		this.mContext = context;
		this.sign = sign;
		this.module_data = module_data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes every entry in items is a MusicCenterSingerBean; any other type fails this cast.
		final MusicCenterSingerBean bean = (MusicCenterSingerBean) items
				.get(position);
		final View view;
		// Reuses the recycled row when there is one; a new row is inflated without a parent.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.musiccenter_singer_list_item, null);
		} else {
			view = convertView;
		}
		CircleImageView singer_icon = (CircleImageView) ViewHolder.getView(view,
				R.id.singer_icon);
		TextView singer_chinesename = (TextView) ViewHolder.getView(view,
				R.id.singer_chinesename);
		TextView singer_englishname = (TextView) ViewHolder.getView(view,
				R.id.singer_englishname);
		TextView singer_funs = (TextView) ViewHolder.getView(view, R.id.singer_funs);
		singer_chinesename.setText(bean.getSinger_name());
		singer_englishname.setText("(" + bean.getAlias_name() + ")");
		// Above 10000 the count is split into ten-thousands, the wan string and the remainder. For
		// example, 123456 becomes fans + "12" + wan + "3456". Exactly 10000 falls to the next
		// branch.
		if (ConvertUtils.toInt(bean.getSinger_fans()) > 10000) {
			singer_funs.setText(mContext.getString(R.string.fans)
					+ ConvertUtils.toInt(bean.getSinger_fans()) / 10000+ mContext.getString(R.string.wan)
					+ ConvertUtils.toInt(bean.getSinger_fans()) % 10000 );
		} else if (ConvertUtils.toInt(bean.getSinger_fans()) > 0) {
			// Between 1 and 10000 the raw fan string is shown, not the converted int.
			singer_funs.setText(mContext.getString(R.string.fans)
					+bean.getSinger_fans());
		} else {
			// Any value that toInt turns into zero or less is shown as 0.
			singer_funs.setText(mContext.getString(R.string.fans)
					+"0");
		}

		// With a picture, it is loaded into a 44dp square. Without one, the themed default logo is
		// set, so a recycled row does not keep another singer's portrait.
		if (bean.getIndexpic() != null) {
			int imgWidth = ConvertUtils
					.toInt(bean.getIndexpic().getImgwidth());
			int imgHeight = ConvertUtils.toInt(bean.getIndexpic()
					.getImgheight());
			Object loadChoice = ImageLoaderUtil.setImageLoadMap(bean
					.getIndexpic().getUrl(), ImageLoaderUtil.loading_50, Util
					.toDip(44), Util.toDip(44), imgWidth, imgHeight);
			ImageLoaderUtil.loadingImg(mContext, singer_icon, loadChoice, null);
		} else {
			ThemeUtil.setImageResource(mContext, singer_icon,
					R.drawable.default_logo_50);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation only happens while connected; the row stays put otherwise.
				if (Util.isConnected()) {
					String singer_id = "";
					// Prefers the bean's id and falls back to singer_id when id is empty.
					if (!Util.isEmpty(bean.getId())) {
						singer_id = bean.getId();
					} else {
						singer_id = bean.getSinger_id();
					}
					MusicCenterUtil.goSingerDetail(mContext, sign, singer_id);
				} else {
					CustomToast.showToast(mContext,
							mContext.getString(R.string.error_connection), 101);
				}
			}
		});
		return view;
	}

    @Override
	public int getSectionForPosition(int position) {
		// Returns the first char of firstchar as is, not uppercased, so "b" gives 98. An empty
		// firstchar makes charAt throw.
		return ((MusicCenterSingerBean) items.get(position)).getFirstchar().charAt(0);
	}

	/**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan over every row. Section 66 ('B') matches the first bean whose firstchar
        // starts with b or B, because it is uppercased before the compare.
        for (int i = 0; i < getCount(); i++) {
            MusicCenterSingerBean singerbean = (MusicCenterSingerBean) items.get(i);
            char firstChar = singerbean.getFirstchar().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        
        // No bean starts with that letter.
        return -1;
    }
	

	@Override
	public Object[] getSections() {
		// No section objects are provided, so list index overlays have no labels to show.
		return null;
	}

}
